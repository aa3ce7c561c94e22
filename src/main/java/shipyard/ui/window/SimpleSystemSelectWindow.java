/*
 * Shows a ship's systems on a 48-by-48 tile grid at 6 pixels per tile, colours each system by its
 * damage state, and lets a click pick one for the owning SimpleSystemSelector. renderBackground,
 * renderForeground and mouseDown each recompute the same bounding box and centring offset. All
 * three must change together, or the drawing, the tooltip and the clicks will map to different
 * tiles. A pick calls owner.onSystemSelected and then closes the window.
 */
package shipyard.ui.window;

import java.awt.Color;
import java.awt.Graphics;

import shipyard.Shipyard;
import shipyard.spaceship.SimpleSystemSelector;
import shipyard.spaceship.SystemInstance;
import shipyard.ui.DrawHelper;
import shipyard.ui.Tooltip;
import shipyard.world.object.ShipObject;

public class SimpleSystemSelectWindow extends Window {

	private ShipObject ship;
	private SimpleSystemSelector owner;
	
	public SimpleSystemSelectWindow(ShipObject ship, SimpleSystemSelector owner) {
		super(320, 320);
		this.ship = ship;
		this.owner = owner;
	}

	@Override
	public void renderBackground(Graphics g) {
		DrawHelper.drawBeveledRectangle(0, 0, width, height);
		DrawHelper.drawSunkenRectangle(14, 14, width - 28, height - 28);
		
		// Min starts at 48 and max at 0 so that any system tightens them. With no systems the
		// centre works out to 24 and the offset to zero.
		int shipMinX = 48;
		int shipMinY = 48;
		int shipMaxX = 0;
		int shipMaxY = 0;
		for (SystemInstance sys : ship.ship.systems) {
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
		
		int shipWidth = shipMaxX - shipMinX;
		int shipHeight = shipMaxY - shipMinY;
		// For example, systems spanning x 10..20 give a width of 10 and a centre of 15.
		int shipCenterX = shipMinX + shipWidth/2;
		int shipCenterY = shipMinY + shipHeight/2;
		
		// Moves the ship's centre onto grid tile 24: with centre 15, x = 16 + 6*9 = 70, so a
		// system at posX 10 is drawn from 130 px. Forty-eight tiles of 6 px fill the 288 px inside
		// the frame.
		int x = 16 + 6*(24 - shipCenterX);
		int y = 16 + 6*(24 - shipCenterY);
		for (SystemInstance sys : ship.ship.systems) {
			// Destroyed systems are red and heavily damaged ones yellow, with destroyed winning
			// when both hold.
			Color color = sys.isDestroyed() ? Color.RED : sys.isHeavilyDamaged() ? new Color(0xFFDD00) : new Color(0xFF22);
			g.setColor(color);
			
			// The -1 leaves a one-pixel gap between neighbouring systems.
			g.drawRect(x + 6*sys.posX, y + 6*sys.posY, 6*sys.system.getSizeX() - 1, 6*sys.system.getSizeY() - 1);
		}
		
		// Inverts the drawing mapping: mouse x 130 gives 114/6 = 19, and 19 - 9 is tile 10.
		// Integer division truncates toward zero.
		int x2 = (this.relativeMouseX() - 16)/6 - (24 - shipCenterX);
		int y2 = (this.relativeMouseY() - 16)/6 - (24 - shipCenterY);
		SystemInstance sys = ship.ship.getSystemAtTile(x2, y2);
		
		if (sys != null) {
			Color color = sys.isDestroyed() ? Color.RED : sys.isHeavilyDamaged() ? new Color(0xFFDD00) : new Color(0xFF22);
			g.setColor(color);
			// The hovered system is filled in its state colour over its outline.
			g.fillRect(x + 6*sys.posX, y + 6*sys.posY, 6*sys.system.getSizeX() - 1, 6*sys.system.getSizeY() - 1);
		}
	}

	@Override
	public void renderForeground(Graphics g) {
		int shipMinX = 48;
		int shipMinY = 48;
		int shipMaxX = 0;
		int shipMaxY = 0;
		for (SystemInstance sys : ship.ship.systems) {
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
		
		int shipWidth = shipMaxX - shipMinX;
		int shipHeight = shipMaxY - shipMinY;
		int shipCenterX = shipMinX + shipWidth/2;
		int shipCenterY = shipMinY + shipHeight/2;
		
		int x = (this.relativeMouseX() - 16)/6 - (24 - shipCenterX);
		int y = (this.relativeMouseY() - 16)/6 - (24 - shipCenterY);
		
		SystemInstance sys = ship.ship.getSystemAtTile(x, y);
		
		if (sys != null) {
			Tooltip tt = sys.getTooltip(ship);
			
			tt.render(relativeMouseX() + 8, relativeMouseY() + 8, g);
		}
	}

	@Override
	public void mouseDown(int x, int y, int button, int modifiers) {
		// Menu objects get the click first. The pick then uses the current mouse position rather
		// than x and y, and reacts to any button.
		super.mouseDown(x, y, button, modifiers);
		
		System.out.println("Mouse down in system select window!");
		
		int shipMinX = 48;
		int shipMinY = 48;
		int shipMaxX = 0;
		int shipMaxY = 0;
		for (SystemInstance sys : ship.ship.systems) {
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
		
		int shipWidth = shipMaxX - shipMinX;
		int shipHeight = shipMaxY - shipMinY;
		int shipCenterX = shipMinX + shipWidth/2;
		int shipCenterY = shipMinY + shipHeight/2;
		
		int x2 = (this.relativeMouseX() - 16)/6 - (24 - shipCenterX);
		int y2 = (this.relativeMouseY() - 16)/6 - (24 - shipCenterY);
		SystemInstance sys = ship.ship.getSystemAtTile(x2, y2);
		
		// A click on an empty tile leaves the window open.
		if (sys != null) {
			owner.onSystemSelected(ship, sys);
			Shipyard.instance().destroyWindow();
		}
	}
}
