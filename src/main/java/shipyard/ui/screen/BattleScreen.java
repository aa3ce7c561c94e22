/*
 * Runs one combat view in which the attacking ship fires its weapons at systems of the target
 * ship, whose hull is drawn on a 16-pixel tile grid. The constructor centres the view and fills a
 * scrolling list with one row per attacker weapon, and clicking a row stores that weapon in
 * selected. A click on a target system with a ready weapon calls doAttack and starts the weapon's
 * effect. onUpdate advances the effect each tick, writes tile damage and then clears it, while
 * renderBackground draws the hull, effect, panels, log and cursor from this shared state. scrollX
 * and scrollY are tile offsets used by every drawing step and hit test.
 */
package shipyard.ui.screen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import shipyard.AudioManager;
import shipyard.Shipyard;
import shipyard.spaceship.ShipStat;
import shipyard.spaceship.Spaceship;
import shipyard.spaceship.SystemInstance;
import shipyard.spaceship.WeaponInstance;
import shipyard.spaceship.weapon.ShipWeapon;
import shipyard.spaceship.weapon.WeaponEffect;
import shipyard.ui.DrawHelper;
import shipyard.ui.menuobject.MenuObject;
import shipyard.ui.menuobject.ScrollingPanel;
import shipyard.world.object.ShipObject;

public class BattleScreen extends Screen {
	
	
	/**
	 * The ship doing the firing; its weapons fill the selection list and its weapon control is
	 * shown in the header.
	 */
	private ShipObject attacker;
	/**
	 * The ship being drawn and fired on; every tile lookup, tooltip and damage write goes to its
	 * ship.
	 */
	private ShipObject target;
	
	/**
	 * View offset in tiles, not pixels: tile (x, y) is drawn at ((x - scrollX) * 16, (y - scrollY)
	 * * 16), and screen points map back by dividing by 16 and adding these.
	 */
	private int scrollX;
	private int scrollY;
	
	/**
	 * Weapon chosen in the list; it is null until a row is clicked, and both the info panel and
	 * firing require it.
	 */
	private WeaponInstance selected;
	
	/**
	 * Top-left pixel of the weapon panel; the scrolling list and the info box are placed relative
	 * to it.
	 */
	private int offX = 16;
	private int offY = 8;
	
	/**
	 * Combat messages, oldest first; only the newest twelve are drawn.
	 */
	List<String> log = new ArrayList<String>();

	/**
	 * Effect now playing, or null when none; onUpdate and rendering both test for null.
	 */
	private WeaponEffect currentEffect = null;

	/**
	 * Ticks since the effect started, advanced in onUpdate.
	 */
	private int effectFrame = 0;

	/**
	 * Tile, in ship coordinates, where the effect plays and where its damage is written.
	 */
	private int effectTX;

	private int effectTY;

	/**
	 * Effect direction in 0 to 7, relative to the target's facing.
	 */
	private int effDir;
	
	public BattleScreen(ShipObject attacker, ShipObject target) {
		this.attacker = attacker;
		this.target = target;
		this.centerView();
		// Content height is 16 pixels per weapon, matching each row's y of 16 times its index.
		ScrollingPanel weaponSelect = new ScrollingPanel(offX + 16, offY + 16, 96, 224, 16 * attacker.ship.weapons.size());
		for (WeaponInstance wep : attacker.ship.weapons) {
			weaponSelect.addObject("wep" + attacker.ship.weapons.indexOf(wep), new WeaponSelectOption(0, 16 * attacker.ship.weapons.indexOf(wep), attacker, wep, this));
		}
		this.addObject("wepselect", weaponSelect);
		
		AudioManager.instance.playMusic("battle");
		
	}
	
	/**
	 * Centres the view on the bounding box of the target's systems. Minimums start at 48 and
	 * maximums at 0, so the first system sets both. Example: systems spanning x 10 to 30 give
	 * width 20, centre 20 and scrollX 0. With no systems the box is inverted: width is -48 and the
	 * centre falls at tile 24.
	 */
	private void centerView() {
		int shipMinX = 48;
		int shipMinY = 48;
		int shipMaxX = 0;
		int shipMaxY = 0;
		for (SystemInstance sys : target.ship.systems) {
			if (sys.posX < shipMinX) {
				shipMinX = sys.posX;
			}
			if (sys.posX + sys.system.getSizeX() > shipMaxX) {
				shipMaxX = sys.posX + sys.system.getSizeX();
			}
			if (sys.posY < shipMinY) {
				shipMinY = sys.posY;
			}
			if (sys.posY + sys.system.getSizeY() > shipMaxY) {
				shipMaxY = sys.posY + sys.system.getSizeY();
			}
		}
		int shipWidth = shipMaxX - shipMinX; //In tiles
		int shipHeight = shipMaxY - shipMinY; //In tiles
		int shipCenterX = shipMinX + shipWidth / 2; //In tiles
		int shipCenterY = shipMinY + shipHeight / 2; //In tiles
		// Offsets of 20 and 11 tiles place the ship centre 20 tiles from the left edge and 11 from
		// the top.
		scrollX = shipCenterX - 20; // In tiles
		scrollY = shipCenterY - 11; // In tiles
	}

	@Override
	public void renderBackground(Graphics g) {
		g.drawImage(Shipyard.getWorld().currentSector().getBackground(), 0, 0, Shipyard.instance());
		Spaceship ship = target.ship;
		for (SystemInstance sys : ship.systems) {
			if (sys.system.getUseExterior()) {
				g.drawImage(sys.system.getExterior(), (sys.posX - scrollX) * 16, (sys.posY - scrollY) * 16, Shipyard.instance());
			}
		}
		// Scans a 48 by 48 block of view cells. The bounds checks keep indexes inside the 0 to 47
		// ship grid whatever the scroll, and a negative tile value means there is no exterior
		// there.
		for (int i = 0; i < 48; i++) {
			for (int j = 0; j < 48; j++) {
				if (i + scrollX <= 47 
						&& i + scrollX >= 0 
						&& j + scrollY <= 47 
						&& j + scrollY >= 0
						&& ship.exteriorTiles[i + scrollX][j + scrollY] >= 0) {
					int t = ship.exteriorTiles[i + scrollX][j + scrollY];
					// Tile numbers pack 24 tiles per image page, laid out 4 wide. Example: t = 53
					// gives page 2, local index 5, column 1 and row 1, so the source is at (16,
					// 16).
					int tpage = (t - t % 24) / 24;
					Image tiles = Shipyard.getOrLoadImage("tiles/" + ShipyardExterior.tilePages[tpage]);
					int dx = 16 * i;
					int dy = 16 * j;
					// Each tile is copied into its own image, so damage can be blended in without
					// touching the shared tile sheet.
					BufferedImage tile = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g2 = (Graphics2D)tile.getGraphics();
					t -= 24 * tpage;
					int sx = (t % 4) * 16;
					int sy = ((t - t % 4) * 4);
					g2.drawImage(tiles, 0, 0, 16, 16, sx, sy, sx + 16, sy + 16, Shipyard.instance());
					// The damage level picks an overlay image by number; at 0 the tile is drawn
					// undamaged.
					if (ship.tileDamage[i + scrollX][j + scrollY] > 0) {
						BufferedImage damage = (BufferedImage) Shipyard.getOrLoadImage("tiledamage/dmg_1x1_" + ship.tileDamage[i + scrollX][j + scrollY]);
						for (int i2 = 0; i2 < 16; i2++) {
							for (int j2 = 0; j2 < 16; j2++) {
								// A damage pixel replaces the tile pixel only where the bitwise
								// AND of both alpha bytes is non-zero, so the overlay keeps to the
								// tile's visible shape.
								if (((tile.getRGB(i2, j2) >> 24) & (damage.getRGB(i2, j2) >> 24) & 0xFF) > 0) {
									tile.setRGB(i2, j2, damage.getRGB(i2, j2));
								}
							}
						}
					}
					g.drawImage(tile, dx, dy, Shipyard.instance());
				}
			}
		}
		// Weapon sheets hold one square frame per direction, each 16 times size pixels wide.
		// Example: size 2 facing 3 reads source x 96 to 128.
		for (WeaponInstance wepi : ship.weapons) {
			ShipWeapon wep = wepi.weapon;
			int dx = (wepi.posX - scrollX) * 16;
			int dy = (wepi.posY - scrollY) * 16;
			g.drawImage(wep.getImage(), 
					dx, dy, dx + 16 * wep.size, dy + 16 * wep.size,
					0 + 16 * wep.size * wepi.direction, 0,
					16 * wep.size * (wepi.direction + 1), 16 * wep.size,
					Shipyard.instance());
		}
		g.setFont(Shipyard.FONT_NORMAL_11);
		g.setColor(Color.WHITE);
		// Interpolates between ticks at ticksPerSecond. For example, 50 ms after the last tick adds
		// 1.5 frames.
		double exactFrame = effectFrame + (Shipyard.ticksPerSecond * (System.currentTimeMillis() - Shipyard.instance().getTickMillis())) / 1000D;
		if (currentEffect != null) {
			// The +8 puts the effect at the centre of the target tile.
			currentEffect.render((effectTX - scrollX) * 16 + 8, (effectTY - scrollY) * 16 + 8, effDir, exactFrame, g);
	
		}
		DrawHelper.drawBeveledRectangle(offX, offY, 128, 256);
		g.drawString("Your Weapons", offX + 8, offY + 12);
		if (this.selected != null) {
			DrawHelper.drawBeveledRectangle(offX, offY + 256, 160, 96);
			DrawHelper.drawSunkenRectangle(offX + 16, offY + 16 + 256, 128, 64);
			ShipWeapon wep = selected.weapon;
			g.drawString(wep.getName(), offX + 8, offY + 256 + 12);
			g.drawString("Type: " + wep.getType().name + "/" + (wep.isTurret ? "Turret" : "Fixed"), offX + 19, offY + 252 + 32);
			g.drawString("Complexity: " + wep.complexity, offX + 19, offY + 252 + 48);
			g.drawString("Base Damage: " + wep.getBaseDamage(), offX + 19, offY + 252 + 64);
			// canFire codes 0 to 3 map to the messages below; any other code colours the text red
			// but shows no message.
			int canFire = selected.canFire(attacker, target);
			g.setColor(canFire == 0 ? new Color(0xFF22) : Color.RED);
			g.setFont(Shipyard.FONT_BOLD_11);
			if (canFire == 0) {
				g.drawString("Ready to fire!", offX + 19, offY + 252 + 80);
			}
			else if (canFire == 1) {
				g.drawString("Wrong direction!", offX + 19, offY + 252 + 80);
			}
			else if (canFire == 2) {
				g.drawString("Already fired!", offX + 19, offY + 252 + 80);
			}
			else if (canFire == 3) {
				g.drawString("Not enough control!", offX + 19, offY + 252 + 80);
			}
		}
		g.setColor(Color.WHITE);
		String str = "Weapon Control: " + attacker.getWeaponControl() + "/" + attacker.getStat(ShipStat.WEAPON);
		g.setFont(Shipyard.FONT_NORMAL_11);
		// Centres the weapon control counter at the top of the screen.
		int tx = (Shipyard.gamesizeX - g.getFontMetrics().stringWidth(str)) / 2;
		g.drawString(str, tx, 16);
		g.setFont(Shipyard.FONT_NORMAL_8);
		// Draws up to twelve log lines right-aligned, with the newest at the bottom and each older
		// one 10 pixels higher.
		for (int i = 0; i < Math.min(12, log.size()); i++) {
			String s = log.get(log.size() - i - 1);
			tx = Shipyard.gamesizeX - g.getFontMetrics().stringWidth(s);
			g.drawString(s, tx, Shipyard.gamesizeY - 10 * i - 4);
		}
		// Snaps the target cursor to the tile under the mouse when that tile belongs to a system.
		if (target.ship.getSystemAtTile(Shipyard.mouseX / 16 + scrollX, Shipyard.mouseY / 16 + scrollY) != null) {
			g.drawImage(Shipyard.getOrLoadImage("ui/target"), Shipyard.mouseX - Shipyard.mouseX % 16, Shipyard.mouseY - Shipyard.mouseY % 16, Shipyard.instance());
		}
	}

	@Override
	public void renderForeground(Graphics g) {
		// Shows the tooltip of the system under the mouse, offset 8 pixels so the cursor does not
		// cover it.
		SystemInstance sys = target.ship.getSystemAtTile(Shipyard.mouseX / 16 + scrollX, Shipyard.mouseY / 16 + scrollY);
		if (sys != null) {
			sys.getTooltip(target).render(Shipyard.mouseX + 8, Shipyard.mouseY + 8, g);
		}
	}
	
	@Override
	public void keyDown(int key) {
		super.keyDown(key);
		// Escape leaves combat for the navigation screen, and space re-centres on the target.
		if (key == KeyEvent.VK_ESCAPE) {
			Shipyard.instance().setScreen(new NavigationScreen(Shipyard.instance().world));
		}
		else if (key == KeyEvent.VK_SPACE) {
			this.centerView();
		}
		else if (key == KeyEvent.VK_UP) {
			scrollY--;
		}
		else if (key == KeyEvent.VK_DOWN) {
			scrollY++;
		}
		else if (key == KeyEvent.VK_LEFT) {
			scrollX--;
		}
		else if (key == KeyEvent.VK_RIGHT) {
			scrollX++;
		}
	}
	
	@Override
	public void mouseDown(int x, int y, int button, int modifiers) {
		super.mouseDown(x, y, button, modifiers);
		// Fires only when the mouse tile holds a system, a weapon is selected and canFire reports
		// 0. The tile comes from the stored mouse position, not from x and y.
		if (target.ship.getSystemAtTile(Shipyard.mouseX / 16 + scrollX, Shipyard.mouseY / 16 + scrollY) != null && selected != null && selected.canFire(attacker, target) == 0) {
			int targetX = Shipyard.mouseX / 16 + scrollX;
			int targetY = Shipyard.mouseY / 16 + scrollY;
			SystemInstance sys = target.ship.getSystemAtTile(targetX, targetY);
			// The log list that renderBackground draws is handed to doAttack.
			attacker.doAttack(sys, target, selected, log);
			this.effectTX = Shipyard.mouseX / 16 + scrollX;
			this.effectTY = Shipyard.mouseY / 16 + scrollY;
			// Adding 8 before the modulo keeps the difference in 0 to 7 for directions in that
			// range. Example: relative direction 2 and target facing 5 give (2 - 5 + 8) % 8 = 5.
			this.effDir = (attacker.getRelativeDirection(target.posX, target.posY) - target.getDirection() + 8) % 8;
			this.currentEffect = this.selected.weapon.effect;
			// A new effect starts from its first frame, even while an earlier one is playing.
			this.effectFrame = 0;
		}
	}
	
	@Override
	public void onUpdate() {
		// Status 1 writes a random damage level from 1 to 3 to the target tile, rerolled on each
		// tick that reports it. Status 2 ends the effect and resets the frame count.
		if (currentEffect != null) {
			effectFrame++;
			int status = currentEffect.getStatus(effectFrame);
			if (status == 1) {
				target.ship.tileDamage[effectTX][effectTY] = new Random().nextInt(3) + 1;
			}
			else if (status == 2) {
				currentEffect = null;
				effectFrame = 0;
			}
		}
	}
	
	/**
	 * One 94 by 16 row of the weapon list. Hovering highlights it, its text is white when the
	 * weapon can fire and red otherwise, and a click inside selects its weapon on the screen.
	 */
	private static class WeaponSelectOption extends MenuObject {
		
		private WeaponInstance weapon;
		private BattleScreen bscr;

		protected WeaponSelectOption(int posX, int posY, ShipObject ship, WeaponInstance weapon, BattleScreen bscr) {
			super(posX, posY, 94, 16);
			this.weapon = weapon;
			this.bscr = bscr;
		}

		@Override
		public void render(Graphics g) {
			// The hover test compares the owner's relative mouse position with this row's bounds,
			// excluding the right and bottom edges.
			if (this.getOwner().relativeMouseX() >= posX && this.getOwner().relativeMouseX() < posX + width &&
					this.getOwner().relativeMouseY() >= posY && this.getOwner().relativeMouseY() < posY + height) {
				g.setColor(new Color(0x555555));
				g.fillRect(posX, posY, width, height);
			}
			g.setColor(weapon.canFire(bscr.attacker, bscr.target) == 0 ? Color.WHITE : Color.RED);
			// Separator line along the row's bottom pixel.
			g.drawLine(0, posY + 15, width, posY + 15);
			g.setFont(Shipyard.FONT_NORMAL_8);
			g.drawString(weapon.weapon.getName(), 0, posY + 12);
		}

		@Override
		public void onMouseClick(int button, int x, int y, boolean inside) {
			if (inside) {
				bscr.selected = weapon;
			}
		}

		@Override
		public void onKeyAction(int key) {
			
		}
		
	}

}
