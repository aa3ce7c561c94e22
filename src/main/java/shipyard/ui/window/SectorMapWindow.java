/*
 * Draws a map of one sector, scaled to 2 pixels per cell, inside a 256x256 area that starts 16
 * pixels into the window. Objects are painted layer by layer, and ships appear only if the
 * player's ship can detect them, except the player's ship itself. The player's view rectangle and
 * scanner range are drawn on top. The close button reports action 0.
 */
package shipyard.ui.window;

import java.awt.Color;
import java.awt.Graphics;

import shipyard.Shipyard;
import shipyard.spaceship.ShipStat;
import shipyard.ui.menuobject.TinyButton;
import shipyard.world.Sector;
import shipyard.world.World;
import shipyard.world.object.ShipObject;
import shipyard.world.object.WorldObject;

public class SectorMapWindow extends Window {
	
	private Sector sector;
	
	/**
	 * This is indexed by draw layer, so it needs an entry for each layer from 0 up to
	 * World.maxDrawLayer.
	 */
	public static final Color[] mapLayerColors = new Color[] {
		new Color(0xff00), Color.WHITE, new Color(0x888888), new Color(0x88ff)
	};

	public SectorMapWindow(Sector sector) {
		super(288, 288);
		
		this.sector = sector;
		addObject("exit", new TinyButton(width-14, 1, "tb_close", 0));
	}
	
	@Override
	public void renderBackground(Graphics g) {
		g.drawImage(Shipyard.getOrLoadImage("ui/mapbg"), 0, 0, Shipyard.instance());
		
		World world = Shipyard.instance().world;
		ShipObject playerShip = world.getPlayer().playerShip;
		
		// Clipping keeps the map inside its 256-pixel frame, so any cell past 127 on either axis
		// is cut off.
		g.setClip(16, 16, 256, 256);
		// Layers run from the highest down to 0, so layer 0 is painted last and ends up on top.
		for(int layer = World.maxDrawLayer; layer >= 0; layer--)
			for(WorldObject obj: sector.objects()) {
				g.setColor(mapLayerColors[layer]);
				if(layer == obj.getLayer()) {
					if(obj instanceof ShipObject) {
						// A ship the player can't detect is skipped entirely, but the player's own
						// ship is always drawn.
						if(!playerShip.canDetect(obj) && obj != playerShip) continue;
						g.setColor(((ShipObject) obj).getIconColor());
					}
					g.fillRect(16+2*obj.posX, 16+2*obj.posY, 2*obj.getSizeX(), 2*obj.getSizeY());
				}
			}
		
		g.setColor(new Color(0xffff00));
		
		// The player's position is offset by gamesizeX/32 and 320/32 = 10 cells, then scaled to
		// map pixels. For example, with posY 30 the rectangle top is 16+2*(30-10) = 56.
		int scrollX = 16+2*(playerShip.posX - Shipyard.gamesizeX/32);
		int scrollY = 16+2*(playerShip.posY - 320/32);
		
		g.drawRect(scrollX, scrollY, 160/2, 80/2);
		
		g.setColor(Color.WHITE);
		int x = 16+2*playerShip.posX;
		int y = 16+2*playerShip.posY;
		
		// The scanner stat is doubled to convert cells into map pixels, which gives the radius of
		// the range circle around the player.
		int sr = 2*playerShip.getStat(ShipStat.SCANNER);
		
		g.drawOval(x-sr, y-sr, 2*sr-1, 2*sr-1);
		
		// The clip is cleared so that anything drawn later is not confined to the map area.
		g.setClip(null);
	}

	@Override
	public void renderForeground(Graphics g) {
		
	}

	@Override
	public void onAction(int actionID) {
		switch(actionID) {
		case 0:
			Shipyard.instance().destroyWindow();
			break;
		}
	}

}
