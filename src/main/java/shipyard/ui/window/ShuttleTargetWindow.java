/*
 * Lets the player pick a world object in the current sector as a shuttle's launch target, using a
 * scrollable view at 16 pixels per tile. The constructor starts the view around the player ship,
 * and onUpdate scrolls it while the mouse rests near an edge. renderBackground draws the objects
 * in view and outlines the one under the mouse. A left click closes the window and passes the
 * object under it to the shuttle's tryLaunch, along with the slot. Drawing and hit-testing share
 * the same -8 pixel offset, so changing it in one place means changing it in all.
 */
package shipyard.ui.window;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import shipyard.Shipyard;
import shipyard.spaceship.ShuttleBay;
import shipyard.ui.DrawHelper;
import shipyard.world.World;
import shipyard.world.object.WorldObject;
import shipyard.world.object.shuttle.ShuttleObject;

public class ShuttleTargetWindow extends Window {

	public World world;
	
	public ShuttleObject shuttle;
	public ShuttleBay.ShuttleSlot slot;
	
	private int scrollX = 0;
	private int scrollY = 0;
	
	public ShuttleTargetWindow(ShuttleBay.ShuttleSlot slot) {
		super(288, 288);
		
		this.shuttle = slot.getShuttle();
		this.slot = slot;
		
		world = Shipyard.getWorld();
		// Starting 9 tiles up and left puts the ship's tile at 9*16 - 8 = 136..152 px, across the
		// view's centre at 144.
		scrollX = Shipyard.getPlayer().playerShip.posX - 9;
		scrollY = Shipyard.getPlayer().playerShip.posY - 9;
	}

	@Override
	public void renderBackground(Graphics g) {
		DrawHelper.drawBeveledRectangle(0, 0, 288, 288);
		DrawHelper.drawSunkenRectangle(14, 14, 260, 260);
		
		g.setClip(16, 16, 256, 256);
		g.drawImage(world.currentSector().getBackground(), 16, 16, Shipyard.instance());
		
		g.setColor(new Color(0xFF22));
		
		// Inverse of the draw offset: tile t is drawn from (t - scroll)*16 - 8, so mouse x 136
		// gives floor(144/16) = 9, which is tile scrollX + 9.
		int tileX = (int) Math.floor((this.relativeMouseX() + 8) / 16.0) + scrollX;
		int tileY = (int) Math.floor((this.relativeMouseY() + 8) / 16.0) + scrollY;
		
		// Each layer highlights at most one hovered object, and still draws all of its objects.
		for (int layer = World.maxDrawLayer; layer >= 0; layer--) {
			// Layers run from World.maxDrawLayer down to 0, so layer 0 is painted last and sits on
			// top.
			boolean highlighted = false;
			for (WorldObject obj : world.currentSector().objects()) {
				if (!this.shouldDrawObject(obj)) {
					continue;
				}
				if (obj.getLayer() == layer) {
					g.drawImage(obj.getFrame(), (obj.posX - scrollX) * 16 - 8, (obj.posY - scrollY) * 16 - 8, Shipyard.instance());
					
					if (!highlighted && tileX >= obj.posX && tileX < obj.posX + obj.getSizeX() && tileY >= obj.posY && tileY < obj.posY + obj.getSizeY()) {
						// The outline starts 3 px outside the image. For a 1x1 object dx is 21, so
						// it ends 3 px past the 16 px tile, and the second rectangle is inset 2 px
						// to make a double border.
						int x1 = 16 * (obj.posX - scrollX) - 3 - 8;
						int y1 = 16 * (obj.posY - scrollY) - 3 - 8;
						int dx = 16 * obj.getSizeX() + 5;
						int dy = 16 * obj.getSizeY() + 5;
						g.drawRect(x1, y1, dx, dy);
						g.drawRect(x1 + 2, y1 + 2, dx - 4, dy - 4);
						highlighted = true;
					}
				}
			}
		}
		g.setClip(null);
	}
	
	@Override
	public void renderForeground(Graphics g) {
	}

	@Override
	public void mouseDown(int x, int y, int button, int modifiers) {
		if (button == MouseEvent.BUTTON1) {
			super.mouseDown(x, y, button, modifiers);
			// Only clicks inside the 256 px view pick a target.
			if (x < 16 || x >= 272 || y < 16 || y >= 272) return;
			
			// Adding 8 undoes the -8 draw offset, so the tile formula matches the one in
			// renderBackground.
			x += 8;
			y += 8;
			
			int tileX = (int) Math.floor((x) / 16.0) + scrollX;
			int tileY = (int) Math.floor((y) / 16.0) + scrollY;
			
			for (int layer = 0; layer <= World.maxDrawLayer; layer++) {
				for (WorldObject obj : world.currentSector().objects()) {
					// The first object in sector order whose footprint covers the tile is chosen,
					// and the window closes before the launch runs.
					if (tileX >= obj.posX && tileX < obj.posX + obj.getSizeX() && tileY >= obj.posY && tileY < obj.posY + obj.getSizeY()) {
						Shipyard.instance().destroyWindow();

						shuttle.tryLaunch(Shipyard.getPlayer().playerShip, obj, slot);
						return;
					}
				}
			}
		}
	}
	
	@Override
	public void onUpdate() {
		int x = this.relativeMouseX();
		int y = this.relativeMouseY();
		
		System.out.println(this.relativeMouseX() + ", " + this.relativeMouseY());
		
		// While the mouse is in the view, it scrolls one tile per update: back within 16 px of the
		// left or top edge (16..31), forward past 256.
		if (x >= 16 && x < 272 && this.relativeMouseY() >= 16 && this.relativeMouseY() < 272) {
			if (x < 16 + 16) {
				this.scrollX--;
			} else if (x > 256) {
				this.scrollX++;
			}
			
			if (y < 16 + 16) {
				this.scrollY--;
			} else if (y > 256) {
				this.scrollY++;
			}
		}
	}
	
	private boolean shouldDrawObject(WorldObject obj) {
		// Objects are kept when they reach past the scroll origin and start at most 128 tiles
		// after it, and the same test gates the highlight.
		if (obj.posX + obj.getSizeX() - scrollX > 0 && obj.posY + obj.getSizeY() - scrollY > 0 && obj.posX - scrollX <= 128 && obj.posY - scrollY <= 128) {
			return true;
		}
		return false;
	}
}
