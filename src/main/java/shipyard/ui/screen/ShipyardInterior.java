/*
 * Provides the shipyard screen for laying out a ship's internal systems on a 48x48 tile grid, seen
 * through a 16x16-tile window that is offset by the inherited scrollX and scrollY. A paged palette
 * on the left lists seven systems per page. Left-clicking a palette row stores the system index in
 * selected, and left-clicking the grid then places that system if canPlaceSystem allows it.
 * Right-clicking the grid removes the system under the cursor, or clears the selection if one is
 * held. Rendering shows the palette, a half-transparent placement preview tinted red when
 * placement is invalid, the tiles that are out of reach for the ship class, and the ship's price
 * weighed against the player's trade-in value and money.
 */
package shipyard.ui.screen;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import shipyard.Shipyard;
import shipyard.spaceship.ShipStat;
import shipyard.spaceship.Spaceship;
import shipyard.spaceship.SystemInstance;
import shipyard.spaceship.system.ShipSystem;
import shipyard.ui.Tooltip;
import shipyard.ui.menuobject.MenuButton;
import shipyard.ui.menuobject.TextField;
import shipyard.world.object.ShipObject;

public class ShipyardInterior extends ShipyardBase {
	
	/**
	 * Index into ShipSystem.allSystems of the system to place, or -1 when nothing is selected.
	 */
	private int selected = -1;
	/**
	 * Zero-based palette page; page p shows indices 7*p through 7*p+6.
	 */
	private int page = 0;
	
	public ShipyardInterior() {
		ship = new Spaceship("New ship");
		// Action IDs 0 and 1 here are the cases handled in onAction.
		addObject("page_prev", new MenuButton("Prev", 21, 141, 40, 0));
		addObject("page_next", new MenuButton("Next", 62, 141, 40, 1));
		toInterior.setActive(false);
	}
	
	public ShipyardInterior(Spaceship ship) {
		this();
		ship.validateTilesAndWeapons();
		// Edits go to the result of copy(), not to the ship passed in, and validation runs on the
		// passed ship first.
		this.ship = ship.copy();
		this.ship.repairAll();
		// An empty name leaves the text field as it is; this requires the object named "shipname"
		// to be a TextField.
		if (ship.name.length() > 0) ((TextField)this.getObject("shipname")).setText(ship.name);
	}
	
	@Override
	public void mouseDown(int x, int y, int button, int modifiers) {
		super.mouseDown(x, y, button, modifiers);
		// Palette rows are 16 px tall starting at y=24, so y=60 hits row 2 (56 to 71); on page 1
		// that is system 9.
		if (x >= 24 && x <= 99 && y >= 24 && y <= 136 && button == MouseEvent.BUTTON1) {
			for (int i = 0; i < 7; i++) {
				if (y >= 24 + i*16 && y < 24+16 + i*16) {
					if (i + 7*page >= ShipSystem.totalSystems()) return;
					int sysID = i + 7*page;
					// Clicking an unavailable or null entry keeps the previous selection.
					if (ShipSystem.allSystems[sysID] != null && isSystemAvailable(ShipSystem.allSystems[sysID])) {
						this.selected = sysID;
					}
				}
			}
		}
		else if (x >= 120 && x <= 376 && y >= 24 && y <= 280) {
			// Pixel offsets become tiles of 16 px plus the scroll offset, so x=150 gives tile
			// 1+scrollX.
			x -= 120; y -= 24;
			int tileX = (int)Math.floor(x/16D) + scrollX;
			int tileY = (int)Math.floor(y/16D) + scrollY;
			if (button == MouseEvent.BUTTON1) {
				if (this.selected < 0) return;
				ShipSystem sys = ShipSystem.allSystems[this.selected];
				if (canPlaceSystem(tileX, tileY, sys)) {
					ship.systems.add(new SystemInstance(sys, tileX, tileY, ship));
					// The selection is cleared after a bridge is placed, because isSystemAvailable
					// rejects a bridge once any system exists.
					if (sys.isBridge()) this.selected = -1;
				}
			}
			else if (button == MouseEvent.BUTTON3) {
				if (this.selected < 0) {
					for (int i = 0; i < ship.systems.size(); i++) {
						SystemInstance sys = ship.systems.get(i);
						if (tileX >= sys.posX && tileX < sys.posX + sys.system.getSizeX() && tileY >= sys.posY && tileY < sys.posY + sys.system.getSizeY()) {
							// A bridge can only be removed when it is the only system left.
							// Placement prevents overlaps, so normally only one instance covers
							// the clicked tile.
							if (!sys.system.isBridge() || this.ship.systems.size() <= 1) ship.systems.remove(i);
						}
					}
					// This runs after every right-click removal attempt, even when nothing was
					// removed.
					ship.validateSystemPositions();
				}
				else {
					this.selected = -1;
				}
			}
		}
	}
	
	@Override
	public void onAction(int actionID) {
		super.onAction(actionID);
		switch (actionID) {
		case 0: {
			if (page > 0) page--;
			break;
		}
		case 1: {
			// The last page is ceil(total/7)-1, so with 15 systems the page index stops at 2.
			if (page < (int)Math.ceil(ShipSystem.totalSystems()/7D)-1) page++;
			break;
		}
		}
	}
	
	@Override
	public void renderForeground(Graphics g) {
		int x = Shipyard.mouseX;
		int y = Shipyard.mouseY;
		if (x >= 120 && x <= 376 && y >= 24 && y <= 280 && this.selected >= 0) {
			((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));
			// These tiles are relative to the screen. Scroll is added only for the placement
			// check, so the preview stays aligned with the view.
			int tileX = (int)Math.floor((x-120)/16D);
			int tileY = (int)Math.floor((y-24)/16D);
			ShipSystem sys = ShipSystem.allSystems[this.selected];
			int dx = 120+tileX*16;
			int dy = 24+tileY*16;
			Image interior = sys.getInterior();
			// The interior image is redrawn into a separate ARGB buffer so the red tint never
			// changes the image shared by the system.
			BufferedImage copy = new BufferedImage(interior.getWidth(Shipyard.instance()), interior.getHeight(Shipyard.instance()), BufferedImage.TYPE_INT_ARGB);
			copy.createGraphics().drawImage(interior, 0, 0, null);
			// Keep only alpha and red channels to tint an invalid placement red
			if (!this.canPlaceSystem(tileX + this.scrollX, tileY + this.scrollY, sys)) {
				for (int i = 0; i < copy.getWidth(); i++) for (int j = 0; j < copy.getHeight(); j++) {
					// Masking with ~0xFFFF clears the green and blue bytes, so 0xFF80C040 becomes
					// 0xFF800000.
					copy.setRGB(i, j, ((BufferedImage)interior).getRGB(i, j) & ~0xFFFF);
				}
			}
			g.drawImage(copy, dx, dy, Shipyard.instance());
			((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0F));
		}
		else if (x >= 24 && x <= 99 && y >= 24 && y <= 136) {
			for (int i = 0; i < 7; i++) {
				if (y >= 24 + i*16 && y < 24+16 + i*16) {
					if (i + 7*page >= ShipSystem.totalSystems()) return;
					int sysID = i + 7*page;
					ShipSystem sys = ShipSystem.allSystems[sysID];
					if (sys == null) return;
					List<String> stats = new ArrayList<String>();
					// Only stats greater than zero are listed, and CLASS gets its own wording
					// instead of a "+N" bonus.
					for (ShipStat stat : ShipStat.values()) {
						if (sys.getStat(stat) > 0) {
							if (stat == ShipStat.CLASS) stats.add("Ship Class " + sys.getStat(stat));
							else stats.add("+" + sys.getStat(stat) + " " + stat.abbr);
						}
					}
					String[] info = {
						"Min. Class: " + sys.getShipClass(),
						"Max HP: " + sys.getMaxHP(),
						"Crew: " + sys.getMaxCrew() + " Power: " + sys.getMaxPower(),
						"Mass: " + sys.getMass(),
						"Dimensions: " + sys.getSizeX() + "x" + sys.getSizeY(),
						"Cost: " + sys.getPrice() + "cr."
					};
					Tooltip tooltip = new Tooltip(sys.getName());
					tooltip.appendLines(stats.toArray(new String[0]));
					tooltip.appendLines(info);
					tooltip.render(x+8, y+8, g);
				}
			}
		}
	}
	
	@Override
	public void renderBackground(Graphics g) {
		g.drawImage(Shipyard.getOrLoadImage("shipyard_interior"), 0, 0, Shipyard.instance());
		g.setColor(textColor);
		g.setFont(Shipyard.FONT_NORMAL_8);
		// Rows past the last system, and rows whose system is unavailable, get the same
		// translucent dark overlay.
		for (int i = 0; i < 7; i++) {
			if (i + 7*page >= ShipSystem.totalSystems()) {
				BufferedImage overlay = new BufferedImage(75, 15, BufferedImage.TYPE_INT_ARGB);
				Graphics overlayG = overlay.createGraphics();
				overlayG.setColor(new Color(0x00, 0x22, 0x00, 0x88));
				overlayG.fillRect(0, 0, 75, 15);
				g.drawImage(overlay, 24, 25 + i*16, Shipyard.instance());
			}
			else {
				int sysID = i + 7*page;
				String sysname = ShipSystem.allSystems[sysID].getName();
				// Drops characters from the end until the name plus "..." is under 74 px. If no
				// prefix fits, the full name is drawn.
				if (g.getFontMetrics().stringWidth(sysname) > 73) {
					for (int j = sysname.length()-1; j > 0; j--) {
						String newname = sysname.substring(0, j) + "...";
						if (g.getFontMetrics().stringWidth(newname) < 74) {
							sysname = newname;
							break;
						}
					}
				}
				g.drawString(sysname, 25, 35 + i*16);
				if (!isSystemAvailable(ShipSystem.allSystems[sysID])) {
					BufferedImage overlay = new BufferedImage(75, 15, BufferedImage.TYPE_INT_ARGB);
					Graphics overlayG = overlay.createGraphics();
					overlayG.setColor(new Color(0x00, 0x22, 0x00, 0x88));
					overlayG.fillRect(0, 0, 75, 15);
					g.drawImage(overlay, 24, 25 + i*16, Shipyard.instance());
				}
			}
		}
		int ty = 35;
		for (String line : ship.getStatText()) {
			g.drawString(line, 398, ty);
			ty += 16;
		}
		// Clipping to the 256x256 grid keeps scrolled-out systems and shading from being drawn
		// over the rest of the screen.
		g.setClip(120, 24, 256, 256);
		if (ship.systems.size() > 0) {
			((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25F));
			int shipclass = ship.getStat(ShipStat.CLASS);
			// The bounds start inverted (min 48, max 0) so that the first instance sets them.
			int shipMinX = 48, shipMinY = 48, shipMaxX = 0, shipMaxY = 0;
			for (SystemInstance inst : ship.systems) {
				if (inst.posX < shipMinX) shipMinX = inst.posX;
				if (inst.posX + inst.system.getSizeX() > shipMaxX) shipMaxX = inst.posX + inst.system.getSizeX();
				if (inst.posY < shipMinY) shipMinY = inst.posY;
				if (inst.posY + inst.system.getSizeY() > shipMaxY) shipMaxY = inst.posY + inst.system.getSizeY();
			}
			g.setColor(Color.RED);
			// A visible tile is shaded red when including it would stretch the ship past 16*class
			// tiles. With class 1, minX 10 and maxX 14, columns -2 through 25 stay clear.
			for (int i = scrollX; i < scrollX + 16; i++) for (int j = scrollY; j < scrollY + 16; j++) {
				if (shipMaxX - i > 16 * shipclass || i - shipMinX + 1 > 16 * shipclass || shipMaxY - j > 16 * shipclass || j - shipMinY + 1 > 16 * shipclass) {
					g.fillRect(120 + 16 * (i - scrollX), 24 + 16 * (j - scrollY), 16, 16);
				}
			}
			((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0F));
			for (SystemInstance sys : ship.systems) {
				int x = 120+(sys.posX-scrollX)*16;
				int y = 24+(sys.posY-scrollY)*16;
				g.drawImage(sys.system.getInterior(), x, y, Shipyard.instance());
			}
		}
		g.setClip(null);
		g.setColor(Color.WHITE);
		g.drawString("(" + scrollX + ", " + scrollY + ")", 120, 16);
		ShipObject oldShip = Shipyard.getPlayer().playerShip;
		int tradeIn = oldShip.ship.getSellValue();
		int price = ship.getCost();
		int playerMoney = Shipyard.getPlayer().money;
		g.setFont(Shipyard.FONT_NORMAL_11);
		g.drawString("New ship price: " + price + "cr.", 509, 200);
		g.drawString("Trade-in value: " + tradeIn + "cr.", 509, 216);
		// The red colour also carries over to the "Your money" line drawn after it.
		if (price - tradeIn > playerMoney) g.setColor(Color.RED);
		g.drawString("Final price: " + (price-tradeIn) + "cr.", 509, 232);
		g.drawString("Your money: " + playerMoney + "cr.", 509, 248);
	}
	
	private boolean canPlaceSystem(int x, int y, ShipSystem sys) {
		if (!isSystemAvailable(sys)) return false;
		// Systems must end within the 48-tile grid on the right and bottom edges.
		if (x + sys.getSizeX() > 48 || y + sys.getSizeY() > 48) return false;
		for (SystemInstance other : this.ship.systems) {
			int distX = x - other.posX;
			int distY = y - other.posY;
			// These are rectangle intersection tests. A 2x2 system at (5,5) against a 3x1 system
			// at (4,6) gives distX=1 in (-2,3) and distY=-1 in (-2,1), so the placement is
			// rejected.
			if (distX > -sys.getSizeX() && distX < other.system.getSizeX() && distY > -sys.getSizeY() && distY < other.system.getSizeY()) return false;
		}
		if (this.ship.systems.size() > 0) {
			boolean isConnected = false;
			int shipclass = this.ship.getStat(ShipStat.CLASS);
			int shipMinX = 48, shipMinY = 48, shipMaxX = 0, shipMaxY = 0;
			for (SystemInstance placed : this.ship.systems) {
				if (placed.posX < shipMinX) shipMinX = placed.posX;
				if (placed.posX + placed.system.getSizeX() > shipMaxX) shipMaxX = placed.posX + placed.system.getSizeX();
				if (placed.posY < shipMinY) shipMinY = placed.posY;
				if (placed.posY + placed.system.getSizeY() > shipMaxY) shipMaxY = placed.posY + placed.system.getSizeY();
				int rx = x - placed.posX;
				int ry = y - placed.posY;
				// Connected when touching an existing system along an edge
				if (((rx == -sys.getSizeX() || rx == placed.system.getSizeX()) && ry > -sys.getSizeY() && ry < placed.system.getSizeY()) ||
					(rx > -sys.getSizeX() && rx < placed.system.getSizeX() && (ry == -sys.getSizeY() || ry == placed.system.getSizeY()))) {
					// Corner-only contact does not count. For a 2x2 system at (0,0), a 1x1 at
					// (2,1) connects (rx=2, ry=1), but a 1x1 at (2,2) does not.
					isConnected = true;
				}
			}
			if (!isConnected) return false;
			// The span including the new system must stay within 16*class. With class 1, minX 0
			// and a 3-wide system at x=14, 14+3-0=17 rejects it.
			if (shipMaxX - x > 16 * shipclass || x + sys.getSizeX() - shipMinX > 16 * shipclass || shipMaxY - y > 16 * shipclass || y + sys.getSizeY() - shipMinY > 16 * shipclass) return false;
		}
		return true;
	}
	
	private boolean isSystemAvailable(ShipSystem sys) {
		// An empty ship accepts only a bridge, and once any system exists no further bridge is
		// offered.
		if (sys.isBridge() && this.ship.systems.size() > 0) return false;
		if (!sys.isBridge() && this.ship.systems.size() == 0) return false;
		// The ship's current class must reach the system's minimum class.
		if (this.ship.getStat(ShipStat.CLASS) < sys.getShipClass()) return false;
		return true;
	}
	
}
