/*
 * Draws the sector map and warps the player to a nearby sector when its dot is clicked. Sectors
 * closer than 32 map units are linked: links from the current sector are green and the rest grey.
 * The dot under the mouse gets a yellow marker and a name tooltip. A warp changes the player's
 * sector, replaces the screen with a NavigationScreen for the world, and closes the window.
 */
package shipyard.ui.window;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import shipyard.Shipyard;
import shipyard.ui.Tooltip;
import shipyard.ui.menuobject.TinyButton;
import shipyard.ui.screen.NavigationScreen;
import shipyard.world.Sector;
import shipyard.world.SectorHeader;
import shipyard.world.World;

public class WarpGateWindow extends Window {

	public static final String[] greekLetters = { "Alpha", "Beta", "Gamma",
			"Delta", "Epsilon", "Zeta", "Eta", "Theta", "Iota", "Kappa",
			"Lambda", "Mu", "Nu", "Omicron", "Pi", "Rho", "Sigma", "Tau",
			"Upsilon", "Phi", "Chi", "Psi", "Omega" };
	
	public WarpGateWindow() {
		super(288, 288);
		
		this.addObject("exit", new TinyButton(this.width - 14, 1, "tb_close", 0));
	}

	Random random = new Random(128);
	
	@Override
	public void renderBackground(Graphics g) {
		World world = Shipyard.instance().world;
		List<SectorHeader> headers = Shipyard.instance().world.headers;
		
		g.drawImage(Shipyard.getOrLoadImage("ui/warpgatebg"), 0, 0, Shipyard.instance());
		
		List<SectorHeader> finished = new ArrayList<SectorHeader>();
		
		// The headers list is indexed by the current sector's ID.
		SectorHeader cs = world.headers.get(world.currentSector().sectorID());
		
		g.setColor(new Color(0x00FF00));
		// Every header within 32 units, the current one included, gets a green line from the
		// current sector.
		for (SectorHeader h : headers) {
			if (Math.sqrt(Math.pow(cs.getMapX() - h.getMapX(), 2) + Math.pow(cs.getMapY() - h.getMapY(), 2)) < 32) {
				g.drawLine(16 + cs.getMapX(), 16 + cs.getMapY(), 16 + h.getMapX(), 16 + h.getMapY());
			}
		}
		
		// Marking the current sector finished first stops the grey pass from drawing over its
		// green links.
		finished.add(cs);
		
		// Dots are 3 px wide at map position + 15, which centres them on line ends at + 16.
		g.fillRect(15 + cs.getMapX(), 15 + cs.getMapY(), 3, 3);
		
		g.setColor(new Color(0x666666));
		
		for (SectorHeader s : headers) {
			if (s.equals(cs)) {
				continue;
			}
			
			for (SectorHeader q : headers) {
				if (Math.sqrt(Math.pow(s.getMapX() - q.getMapX(), 2) + Math.pow(s.getMapY() - q.getMapY(), 2)) < 32) {
					// Each pair is drawn once, because links to sectors already handled were drawn
					// from their other end.
					if (!finished.contains(q)) {
						g.drawLine(16 + s.getMapX(), 16 + s.getMapY(), 16 + q.getMapX(), 16 + q.getMapY());
					}
				}
			}
			
			finished.add(s);
			g.fillRect(15 + s.getMapX(), 15 + s.getMapY(), 3, 3);
		}
		
		g.setColor(new Color(0xFFFF00));
		for (SectorHeader h : headers) {
			// A sector counts as hovered when the mouse, in map coordinates, lies from 3 below to
			// under 3 above it on both axes.
			if (this.relativeMouseX() - 16 >= h.getMapX() - 3 && this.relativeMouseX() - 16 < h.getMapX() + 3 && this.relativeMouseY() - 16 >= h.getMapY() - 3 && this.relativeMouseY() - 16 < h.getMapY() + 3) {
				g.fillRect(15 + h.getMapX(), 15 + h.getMapY(), 3, 3);
				g.drawOval(13 + h.getMapX(), 13 + h.getMapY(), 6, 6);
			}
		}
	}

	@Override
	public void mouseDown(int x, int y, int button, int modifiers) {
		super.mouseDown(x, y, button, modifiers);
		
		List<SectorHeader> headers = Shipyard.instance().world.headers;
		Sector cs = Shipyard.instance().world.currentSector();
		
		for (SectorHeader h : headers) {
			// Only other sectors closer than 32 units can be chosen, so a click on the current
			// sector does not warp.
			boolean isInRange = h.getSectorID() != cs.sectorID() && Math.sqrt(Math.pow(cs.mapX - h.getMapX(), 2) + Math.pow(cs.mapY - h.getMapY(), 2)) < 32;
			
			if (isInRange && this.relativeMouseX() - 16 >= h.getMapX() - 3 && this.relativeMouseX() - 16 < h.getMapX() + 3 && this.relativeMouseY() - 16 >= h.getMapY() - 3 && this.relativeMouseY() - 16 < h.getMapY() + 3) {
				Shipyard.instance().world.changePlayerSector(h.getSectorID());
				Shipyard.instance().setScreen(new NavigationScreen(Shipyard.instance().world));
				Shipyard.instance().destroyWindow();
			}
		}
	}
	
	@Override
	public void renderForeground(Graphics g) {
		List<SectorHeader> headers = Shipyard.instance().world.headers;
		
		for (SectorHeader h : headers) {
			if (this.relativeMouseX() - 16 >= h.getMapX() - 3 && this.relativeMouseX() - 16 < h.getMapX() + 3 && this.relativeMouseY() - 16 >= h.getMapY() - 3 && this.relativeMouseY() - 16 < h.getMapY() + 3) {
				
				new Tooltip(h.getName()).render(this.relativeMouseX() + 8, this.relativeMouseY() + 8, g);
			}
		}
	}

	@Override
	public void onAction(int actionID) {
		switch (actionID) {
		case 0:
			// Action 0 comes from the close button.
			Shipyard.instance().destroyWindow();
			break;
		}
	}
}
