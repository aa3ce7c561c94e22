/*
 * Runs the in-game sector view, where the player's ship moves in turns by right-click, keyboard or
 * an auto-path that onUpdate advances. scrollX and scrollY are the world tile shown at the view's
 * top-left, and updateScrollPosition keeps the ship 20 tiles right and 10 tiles down from that
 * corner. mouseDown, renderBackground and renderForeground all turn pixels into tiles the same
 * way: add 8, divide by 16 and floor, because tiles are drawn 8 px up and left of the 16-px grid.
 * Every forward move or turn goes through onPlayerMove, which uses up one of movesLeft. With no
 * moves left, movement input calls newTurn instead.
 */
package shipyard.ui.screen;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import shipyard.AudioManager;
import shipyard.Shipyard;
import shipyard.item.Item;
import shipyard.ui.Dialog;
import shipyard.ui.DrawHelper;
import shipyard.ui.menuobject.Hotbar;
import shipyard.ui.menuobject.MenuButton;
import shipyard.ui.window.CargoHoldWindow;
import shipyard.ui.window.ManageShipWindow;
import shipyard.ui.window.PauseMenuWindow;
import shipyard.ui.window.SectorMapWindow;
import shipyard.ui.window.ViewCharacterWindow;
import shipyard.world.Sector;
import shipyard.world.World;
import shipyard.world.object.ShipObject;
import shipyard.world.object.WorldObject;

public class NavigationScreen extends Screen {
	public World world;
	private int scrollX, scrollY;
	/**
	 * Set by destroyContext() and read only at the end of mouseDown, so a context menu closes
	 * after the click that asked for it has been handled.
	 */
	private boolean destroyContext = false;

	/**
	 * Static, so the F2 grid toggle stays the same across every NavigationScreen instance.
	 */
	public static boolean showGrid = false;

	List<String> log = new ArrayList<String>();

	/**
	 * For objects that are not ships, the minimap ring uses the colour at the object's getLayer()
	 * index.
	 */
	public static final Color[] mapLayerColors = {new Color(0x00FF00), Color.WHITE, new Color(0x888888), new Color(0x88FF)};

	public NavigationScreen(World world) {
		this.world = world;

		// Uses the same offsets as updateScrollPosition, so the view opens centred on the ship.
		scrollX = playerX() - 20;
		scrollY = playerY() - 10;

		this.addObject("menu", new MenuButton("[ESC] Menu", 560, 327, 79, 0).setHotkey(KeyEvent.VK_ESCAPE));
		// The bar is centred at gamesizeX/2 - 240. Each option's number is the action ID sent to
		// onAction: cargo 1, map 2, shipinfo 3, character 4, shuttles 5.
		this.addObject("hotbar", new Hotbar((Shipyard.gamesizeX/2)-240, Shipyard.gamesizeY-40,
				new Hotbar.SimpleHotbarOption("cargo", 1, KeyEvent.VK_H),
				new Hotbar.SimpleHotbarOption("map", 2, KeyEvent.VK_M),
				new Hotbar.SimpleHotbarOption("shuttles", 5, KeyEvent.VK_B),
				new Hotbar.SimpleHotbarOption("shipinfo", 3, KeyEvent.VK_V),
				new Hotbar.SimpleHotbarOption("character", 4, KeyEvent.VK_C)));

		playBackgroundMusic();
	}

	/**
	 * Performs a check as to what kind of background music should play,
	 * and sets appropriate music.
	 */
	private void playBackgroundMusic() {
		// newTurn calls this again, so the track can change from space to battle at the start of a
		// turn.
		if (Shipyard.getPlayer().playerShip.isInCombat()) {
			//If there's a battle, play a battle song
			AudioManager.instance.playMusic("battle");
		} else {
			//If nothing's happening, play a space exploration theme
			AudioManager.instance.playMusic("space");
		}
	}

	public void mouseDown(int x, int y, int button, int modifiers) {
		// The parent handles the click first, so menu objects such as the hotbar still get it.
		super.mouseDown(x, y, button, modifiers);
		// The 8-px shift lines pixels up with tiles. Pixel x 0 to 7 becomes tile 0, and pixel x 8
		// becomes floor(16/16) = 1, which is where tile 1 is drawn (16 - 8 = 8).
		x += 8; y += 8;

		// Only the area above y=320 is the map; clicks below it never pick tiles or objects. The
		// test undoes the shift, so it matches the tooltip's.
		if (y-8<320) {
			// tx and ty are tile positions within the view; scrollX and scrollY are added before
			// any world lookup.
			int tx = (int)Math.floor(x/16.0);
			int ty = (int)Math.floor(y/16.0);

			if (button == MouseEvent.BUTTON3) {
				this.removeObject("context");
				// Gives 0 to 7 clockwise from up (see getTileDirectionRelativeToPlayer).
				int mDir = getTileDirectionRelativeToPlayer(scrollX+tx, scrollY+ty);
				//Shift held: auto-move to the clicked tile
				if ((modifiers & InputEvent.SHIFT_MASK) != 0) {
					setAutoPath(scrollX+tx, scrollY+ty);
				} else {
					// A click does only one thing: a single step forward, or a single 45-degree
					// turn toward the clicked tile. Reaching a tile behind the ship takes several
					// clicks.
					if (world.getPlayer().playerShip.movesLeft>0) {
						//mouse direction
						if (mDir == playerDir()) {
							if (world.getPlayer().playerShip.moveForward()) {
								onPlayerMove();
							}
						} else if (
								(playerDir()>4 && 
								(mDir <= ((playerDir()+4)%8) || mDir > playerDir())) ||
								(playerDir()<=4 && 
								mDir <= playerDir()+4 && mDir > playerDir())) {
									// Turns clockwise (+1) when mDir is within the four steps
									// clockwise of the current heading, otherwise
									// counter-clockwise. Example: heading 6 and mDir 1 gives 1 <=
									// (10 % 8 = 2), so the new heading is 7. Heading 2 and mDir 0
									// fails both tests, so the new heading is 1. The & 7 wraps 0 -
									// 1 to 7.
									world.getPlayer().playerShip.setDirection(((playerDir()+1) & 7));
									onPlayerMove();
								} else {
									world.getPlayer().playerShip.setDirection(((playerDir()-1) & 7));
									onPlayerMove();
								}
					} else {
						// Right-clicking with no moves left ends the turn.
						newTurn();
					}
				}
			} else if (button == MouseEvent.BUTTON1) {
				// While a context menu is open, left-clicks cannot open another; the click only
				// reaches the destroyContext check below.
				if (this.getObject("context")==null) {
					tx += scrollX; ty += scrollY;
					// Searches from layer 0 up, the layer drawn last and so on top. The first
					// interactable object covering the tile gets its menu, and the labelled break
					// stops both loops.
					outerloop:
						for (int layer=0; layer<=World.maxDrawLayer; layer++)
							for (WorldObject obj : world.currentSector().objects()) {
								if (tx >= obj.posX && tx < (obj.posX+obj.getSizeX()) && ty >=obj.posY && ty < (obj.posY+obj.getSizeY())) {
									if (obj.canPlayerInteract(world, world.getPlayer()) && obj.getLayer()==layer) {
										// The menu is placed at the shifted coordinates, 8 px
										// right of and below the actual click.
										this.addObject("context", obj.getMenu(world, x, y));
										break outerloop;
									}
								}
							}
				}
			}
		}


		if (destroyContext) {
			this.removeObject("context");
			destroyContext = false;
		}
	}

	/**
	 * Target tile of the auto-move. setAutoPath records it, and onUpdate steps toward it.
	 */
	private int autoPathX, autoPathY;
	private boolean isAutoPathing = false;
	/**
	 * onUpdate takes a step when the timer is 0, then sets it to 1 and counts it down on the next
	 * update. With a delay of 1, a step happens every second update.
	 */
	private static final int autoPathDelay = 1;
	private int autoPathTimer;

	private void setAutoPath(int i, int j) {
		autoPathX = i;
		autoPathY = j;
		isAutoPathing = true;
	}

	public void updateScrollPosition() {
		// Keeps the ship at view tile (20, 10). This is called after every move or turn.
		scrollX = world.getPlayer().playerShip.posX-20;
		scrollY = world.getPlayer().playerShip.posY-10;
	}

	/**
	 * Culls by tile position. An object is drawn if its right and bottom edges are past the view
	 * origin and its left and top edges are no more than 128 tiles in.
	 */
	private boolean shouldDrawObject(WorldObject obj) {
		if (obj.posX+obj.getSizeX()-scrollX > 0 && (obj.posY+obj.getSizeY())-scrollY > 0
				&& (obj.posX-scrollX) <= 128 && (obj.posY-scrollY) <= 128)
			return true;
		else
			return false;
	}

	@Override
	public void renderBackground(Graphics g) {
		ShipObject playerShip = Shipyard.getPlayer().playerShip;

		//Sector background
		g.drawImage(world.currentSector().getBackground(), 0, 0, Shipyard.instance());

		//Draw alpha level to the current graphics handle (this is grid and out of map boundary indicator alpha)
		((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));

		// The grid and the red out-of-bounds tiles are drawn with the 25% alpha set above.
		if (showGrid) {
			Image grid = Shipyard.getOrLoadImage("grid");
			for (int i=0; i<(Shipyard.gamesizeX/16)+1; i++) {
				for (int j=0; j<(Shipyard.gamesizeY/16)+1; j++) {
					g.drawImage(grid, i*16-8, j*16-8, Shipyard.instance());
				}
			}
		}

		g.setColor(Color.RED);
		// One extra row and column are covered because the -8 offset leaves a partial tile at the
		// right and bottom edges. Tiles outside 0 to mapSize-1 are filled red.
		for (int i=0; i<(Shipyard.gamesizeX/16)+1; i++) {
			for (int j=0; j<(Shipyard.gamesizeY/16)+1; j++) {
				if ((i+scrollX)<0 || (i+scrollX)>=Sector.mapSizeX || (j+scrollY)<0 || (j+scrollY)>=Sector.mapSizeY) {
					g.fillRect(16*i-8, 16*j-8, 16, 16);
				}
			}
		}

		//Revert the graphics context to full alpha level
		((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));

		// Same pixel-to-tile rule as mouseDown, here for the hover box.
		int tx = (int)Math.floor((Shipyard.mouseX+8)/16.0)+scrollX;
		int ty = (int)Math.floor((Shipyard.mouseY+8)/16.0)+scrollY;

		//Draw objects layer by layer and box the first one under the mouse
		g.setColor(new Color(0x00FF22));
		boolean hasSelection = false;
		// Draws the highest layer first so lower layers paint over it. The first object in this
		// order under the mouse gets the box.
		for (int layer=World.maxDrawLayer; layer>=0; layer--) {
			for (WorldObject obj : world.currentSector().objects()) {
				if (shouldDrawObject(obj) && obj.getLayer()==layer) {
					g.drawImage(obj.getFrame(), (obj.posX-scrollX)*16-8, (obj.posY-scrollY)*16-8, Shipyard.instance());
					if (!hasSelection && tx>=obj.posX && tx < (obj.posX+obj.getSizeX()) && ty >=obj.posY && ty < (obj.posY+obj.getSizeY())) {
						hasSelection = true;
						// The outer box starts 3 px outside the tile, and the inner one is inset 2
						// px, giving a double outline. A 1x1 object gets a 21-px outer square.
						int x1 = (16*(obj.posX-scrollX))-3-8;
						int y1 = (16*(obj.posY-scrollY))-3-8;
						int dx = (16*obj.getSizeX()) + 5;
						int dy = (16*obj.getSizeY()) + 5;
						g.drawRect(x1, y1, dx, dy);
						g.drawRect(x1+2, y1+2, dx-4, dy-4);
					}
				}
			}
		}

		// While auto-pathing, the move counter is replaced by a hint for the Space key that
		// cancels it.
		String moveStr = "Moves Remaining: "+playerShip.movesLeft+"/"+playerShip.getMoveSpeed();
		if (isAutoPathing)
			moveStr = "Press [Space] to cancel auto-move";

		g.setColor(Color.WHITE);
		g.setFont(Shipyard.FONT_NORMAL_8);
		int tw = g.getFontMetrics().stringWidth(moveStr);
		int tx2 = (Shipyard.gamesizeX-tw)/2;
		g.drawString(moveStr, tx2, 295);

		//MiniMap rendering
		g.setColor(Color.WHITE);
		// The ring is 255 px wide and centred on (gamesizeX/2, (gamesizeY-40)/2), the same centre
		// used for the markers below.
		g.drawOval((Shipyard.gamesizeX-256)/2, (((Shipyard.gamesizeY-256)-40)/2), 255, 255);


		//Mark detected objects by direction on the minimap ring
		for (WorldObject obj : world.currentSector().objects()) {
			if (playerShip.canDetect(obj)) {
				if (obj instanceof ShipObject) {
					g.setColor(((ShipObject)obj).getIconColor());
				} else {
					g.setColor(mapLayerColors[obj.getLayer()]);
				}
				// Angle from the ship's tile to the object's centre in screen coordinates, with y
				// pointing down. getSizeY()/2 uses integer halves.
				double angle = Math.atan2(obj.posY + obj.getSizeY()/2 - playerShip.posY,
						(obj.posX + obj.getSizeX()/2) - playerShip.posX);
				int x1 = (Shipyard.gamesizeX)/2;
				int y1 = (Shipyard.gamesizeY-40)/2;
				// Each marker is a triangle whose tip touches the ring at radius 128, with a base
				// at radius 120 spread 2 degrees each side, so it points outward at the object.
				int[] xPoints = {x1+(int)(128*Math.cos(angle)),
						x1+(int)(120*Math.cos(angle + 2*Math.PI/180)),
						x1+(int)(120*Math.cos(angle - 2*Math.PI/180))};
				int[] yPoints = {y1+(int)(128*Math.sin(angle)),
						y1+(int)(120*Math.sin(angle + 2*Math.PI/180)),
						y1+(int)(120*Math.sin(angle - 2*Math.PI/180))};

				g.drawPolygon(xPoints, yPoints, 3);
			}
		}

		//Left-side stats block
		g.setFont(Shipyard.FONT_NORMAL_11);
		g.setColor(Color.WHITE);
		g.drawImage(Shipyard.getOrLoadImage("ui/credit"),16,16,Shipyard.instance());
		g.drawImage(Shipyard.getOrLoadImage("ui/scrap"),16,32,Shipyard.instance());

		//We don't need to format ints.
		g.drawString(Integer.toString(this.world.getPlayer().money), 33, 28);
		g.drawString(Integer.toString(this.world.getPlayer().scrap), 33, 44);

		//Hull integrity meter
		Image hpgauge = Shipyard.getOrLoadImage("ui/hpgauge");
		// Draws the gauge frame from source pixels 0-64 at the bottom centre.
		g.drawImage(hpgauge, (Shipyard.gamesizeX-64)/2, Shipyard.gamesizeY-64, (Shipyard.gamesizeX+64)/2, Shipyard.gamesizeY, 0, 0, 64, 64, Shipyard.instance());

		// HP at or below the destruction threshold counts as empty on the gauge. For example, if
		// max is 200 and uselessHP is 50, then 125 HP fills (125-50)/150 = 0.5 of the gauge.
		double uselessHP = ShipObject.shipDestructionThreshold * playerShip.ship.getTotalSystemHPMax();
		double usefulHP = playerShip.ship.getTotalSystemHPMax() - uselessHP;
		double hpFraction = Math.max(0,playerShip.ship.getTotalSystemHP()-uselessHP)/usefulHP;

		// The fill's destination rows and source rows shrink by the same 56*(1-hpFraction), so the
		// fill is cropped from the top rather than scaled.
		g.drawImage(hpgauge, (Shipyard.gamesizeX-48)/2, (int)(Shipyard.gamesizeY-56*hpFraction), (Shipyard.gamesizeX+48)/2, Shipyard.gamesizeY-8,
				72, (int)(8+56*(1-hpFraction)), 120, 56, Shipyard.instance());
		// The label uses raw HP, not the threshold-adjusted fraction, with integer division: 150
		// of 200 shows "75%".
		int hpPercent = 100*playerShip.ship.getTotalSystemHP()/playerShip.ship.getTotalSystemHPMax();
		DrawHelper.drawFormattedString(Shipyard.gamesizeX/2, Shipyard.gamesizeY-28, hpPercent + "%", Shipyard.FONT_BOLD_11, Color.WHITE, DrawHelper.JUSTIFY_CENTER);

		//Draw any active consumables
		int x1 = 100;
		int y1 = 12;
		for (int itemcount=0; itemcount<playerShip.activeConsumables.size(); itemcount++) {
			// The key set is turned into an array on every pass, and icons follow the map's
			// iteration order, 32 px apart, each with its count centred below.
			Item item = (Item)playerShip.activeConsumables.keySet().toArray()[itemcount];
			g.drawImage(Shipyard.getOrLoadImage(item.imgname), x1+32*itemcount, y1+4, Shipyard.instance());
			DrawHelper.drawFormattedString(x1+16+32*itemcount, y1+40, playerShip.activeConsumables.get(item).toString(), Shipyard.FONT_NORMAL_8, Color.WHITE, DrawHelper.JUSTIFY_CENTER);

		}
	}

	@Override
	public void renderForeground(Graphics g) {
		// Shows the tooltip of the lowest-layer object under the mouse that has one, using the
		// same pick order as left-click.
		g.setColor(new Color(0x00FF22));
		int ttx = (int)Math.floor((Shipyard.mouseX+8)/16.0)+scrollX;
		int tty = (int)Math.floor((Shipyard.mouseY+8)/16.0)+scrollY;
		// Nothing is shown while a context menu is open, or below y 320, which is the same map
		// limit mouseDown uses.
		if (this.getObject("context")!=null || Shipyard.mouseY>=320)
			return;
		for (int layer=0; layer<=World.maxDrawLayer; layer++)
			for (WorldObject obj : world.currentSector().objects()) {
				if (ttx>=obj.posX && ttx < (obj.posX+obj.getSizeX()) && tty >=obj.posY && tty < (obj.posY+obj.getSizeY()) && obj.getTooltip(world)!=null
						&& obj.getLayer()==layer) {
					obj.getTooltip(world).render(Shipyard.mouseX+8, Shipyard.mouseY+8, g);
					return;
				}
			}

	}

	/**
	 * Removal is deferred: the menu stays until the end of the next mouseDown.
	 */
	public void destroyContext() {
		this.destroyContext = true;
	}

	/**
	 * Action IDs come from the menu button (0) and the hotbar options (1-5).
	 */
	public void onAction(int actionID) {
		switch (actionID) {
		case 0:
			Shipyard.instance().setWindow(new PauseMenuWindow());
			break;
		case 1:
			Shipyard.instance().setWindow(new CargoHoldWindow(world.getPlayer().playerShip));
			break;
		case 2:
			Shipyard.instance().setWindow(new SectorMapWindow(world.currentSector()));
			break;
		case 3:
			Shipyard.instance().setWindow(new ManageShipWindow());
			break;
		case 4:
			Shipyard.instance().setWindow(new ViewCharacterWindow(Shipyard.getPlayer().getCharacter()));
			break;
		case 5:
			new Dialog("Not Implemented", "This feature is planned for a future update.").show();
			break;
		}
	}

	/**
	 * Handles the grid toggle, turn ending and movement hotkeys.
	 */
	@Override
	public void keyDown(int key) {
		super.keyDown(key);

		// F2 works even during auto-path.
		if (key == KeyEvent.VK_F2)
			showGrid = !showGrid;

		// While auto-pathing, Space cancels it and all movement keys are ignored.
		if (isAutoPathing) {
			if (key == KeyEvent.VK_SPACE) {
				isAutoPathing = false;
			}
		} else {
			if (key == KeyEvent.VK_SPACE) {
				newTurn();
			} else {
				// Left and right turn one step and use a move, and up moves forward. A blocked
				// moveForward uses no move.
				if (world.getPlayer().playerShip.movesLeft>0) {
					if (key == KeyEvent.VK_UP || key == KeyEvent.VK_W) {
						if (world.getPlayer().playerShip.moveForward())
							onPlayerMove();
					} else if (key == KeyEvent.VK_RIGHT || key == KeyEvent.VK_D) {
						world.getPlayer().playerShip.setDirection((playerDir()+1) & 7);
						onPlayerMove();
					} else if (key == KeyEvent.VK_LEFT || key == KeyEvent.VK_A) {
						world.getPlayer().playerShip.setDirection((playerDir()-1) & 7);
						onPlayerMove();
					}
				} else {
					// With zero moves, any movement key ends the turn, the same as Space.
					if (world.getPlayer().playerShip.movesLeft==0 && (key == KeyEvent.VK_LEFT || key == KeyEvent.VK_A || key == KeyEvent.VK_RIGHT 
							|| key == KeyEvent.VK_D || key == KeyEvent.VK_UP || key == KeyEvent.VK_W)) {
						newTurn();
					}
				}
			}
		}
	}

	/**
	 * Example: the tile right of the ship gives atan2 0, (0+450) % 360 = 90, so 2. The tile above
	 * gives -90, which becomes 0. The tile down-left gives 135, which becomes 225, so 5. An angle
	 * of 350 rounds to 8, and % 8 makes it 0.
	 */
	private int getTileDirectionRelativeToPlayer(int tx, int ty) {
		//Translate tile position relative to the player's ship
		tx = tx-playerX();
		ty = ty-playerY();
		//Find angle from the player to the point, and offset by 90 degrees
		double angle = (Math.toDegrees(Math.atan2(ty, tx))+360+90)%360;
		//Round the angle to the nearest of the 8 directions
		return (int)Math.round(8*angle/360.0)%8;
	}

	@Override
	public void onUpdate() {
		// Advances every object's animation frame on every update, whether or not auto-path is
		// active.
		for (WorldObject obj : Shipyard.getWorld().currentSector().objects()) {
			obj.updateFrame();
		}
		ShipObject pship = world.getPlayer().playerShip;

		if (isAutoPathing && autoPathTimer==0) {
			if (world.getPlayer().playerShip.movesLeft>0) {
				//direction toward the auto-move target
				int[][] directions = {{7,0,1},{6,0,2},{5,4,3}};
				int xdir = 1, ydir = 1;
				if (autoPathX < pship.posX)
					xdir = 0;
				else if (autoPathX > pship.posX)
					xdir = 2;
				if (autoPathY < pship.posY)
					ydir = 0;
				else if (autoPathY > pship.posY)
					ydir = 2;
				int mDir = directions[ydir][xdir];
				// Arriving, or a blocked forward move, ends the auto-path. Turns follow the same
				// rule as right-click.
				if (pship.posX == autoPathX && pship.posY == autoPathY) {
					isAutoPathing = false;
				} else if (mDir == playerDir()) {
					if (world.getPlayer().playerShip.moveForward())
						onPlayerMove();
					else
						isAutoPathing = false;
				} else if ((playerDir()>4 && 
						(mDir <= ((playerDir()+4)%8) || mDir > playerDir())) ||
						(playerDir()<=4 && 
						mDir <= playerDir()+4 && mDir > playerDir())) {
					world.getPlayer().playerShip.setDirection(((playerDir()+1) & 7));
					onPlayerMove();
				} else {
					world.getPlayer().playerShip.setDirection(((playerDir()-1) & 7));
					onPlayerMove();
				}
			} else {
				// Out of moves, the turn ends but auto-path stays on, so it continues in the next
				// turn.
				newTurn();
			}
			// Resets the delay after every step or turn end.
			autoPathTimer = autoPathDelay;
		} else if (isAutoPathing && autoPathTimer>0) {
			autoPathTimer--;
		}
	}

	/**
	 * A forward move and a turn each cost one move and re-centre the view.
	 */
	private void onPlayerMove() {
		updateScrollPosition();
		world.getPlayer().playerShip.movesLeft--;
	}

	private void newTurn() {
		// The world's turn runs first, so the music check sees any combat that began in it.
		Shipyard.getWorld().newTurn();
		playBackgroundMusic();
	}

	private int playerX() {
		return world.getPlayer().playerShip.posX;
	}

	private int playerY() {
		return world.getPlayer().playerShip.posY;
	}

	private int playerDir() {
		return world.getPlayer().playerShip.getDirection();
	}
}
