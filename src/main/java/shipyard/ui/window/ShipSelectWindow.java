/*
 * Lists the saved ships in a folder by the name stored inside each .svf file, one 16-pixel row
 * each, up to 16 rows. Left-clicking a row loads that design, repairs it and hands it to the
 * current ShipyardBase screen. Each row's small button reports action 100+i and opens a delete
 * confirmation for that row. The two lists are parallel and share indices across rendering, clicks
 * and actions.
 */
package shipyard.ui.window;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import shipyard.Shipyard;
import shipyard.datatree.DataTree;
import shipyard.spaceship.Spaceship;
import shipyard.ui.DrawHelper;
import shipyard.ui.menuobject.MenuButton;
import shipyard.ui.menuobject.TinyButton;
import shipyard.ui.screen.ShipyardBase;

public class ShipSelectWindow extends Window {

	/**
	 * An entry is added to both lists only after its file has been read, so index i always pairs a
	 * file with its name.
	 */
	List<File> shipFiles = new ArrayList<>();
	List<String> shipNames = new ArrayList<>();
	
	File shipsDir;
	
	public ShipSelectWindow(File shipsDir) {
		super(192, 328);
		
		this.shipsDir = shipsDir;
		addObject("exit", new MenuButton("Cancel", 16, 280, 160, 0));
		
		// listFiles returns null if the path isn't a readable directory, in which case the window
		// offers only Cancel.
		if(shipsDir.listFiles() == null)
			return;
		
		for(File f: shipsDir.listFiles()) {
			System.out.println(f.getName());
			if(f.getName().endsWith(".svf")) {
				try {
					// A file that fails to read is printed and left out of both lists.
					DataTree data = DataTree.read(f);
					shipNames.add(data.getString("name"));
					shipFiles.add(f);
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Delete buttons are capped at 16, matching the rows that are drawn. Row i's button
		// reports action 100+i.
		for(int i = 0; i < 16 && i < shipFiles.size(); i++) {
			addObject("delete"+i, new TinyButton(2, 18+16*i, "tb_close", 100+i));
		}
	}

	@Override
	public void renderBackground(Graphics g) {
		DrawHelper.drawBeveledRectangle(0, 0, width, height);
		
		g.drawImage(Shipyard.getOrLoadImage("ui/worlds"), 13, 13, Shipyard.instance());
		
		g.setFont(Shipyard.FONT_NORMAL_11);
		g.setColor(new Color(0xff22));
		
		FontMetrics fm = g.getFontMetrics();
		for(int i = 0; i < Math.min(shipFiles.size(), 16); i++) {
			String s = shipNames.get(i);
			// Row i covers x 16 to 175 and y from 16*i+16 up to 16*i+32. For example, mouse y 50
			// falls in row 2 (48 to 63), and that row's name gets arrow markers.
			if(relativeMouseX() >= 16 && relativeMouseX() < 176) {
				if(relativeMouseY() >= 16*i+16 && relativeMouseY() < 16*i+32) {
					s = '\u25ba' + " "+s+" " + '\u25c4';
				}
			}
			// The name is centred in the 160-pixel column that starts at x = 16, and its baseline
			// sits 12 pixels below the row top.
			int x = 16+(160-fm.stringWidth(s))/2;
			int y = 28+16*i;
			g.drawString(s, x, y);
		}
	}

	@Override
	public void renderForeground(Graphics g) {}
	
	@Override
	public void mouseDown(int x, int y, int button, int modifiers) {
		super.mouseDown(x, y, button, modifiers);
		
		if(button != MouseEvent.BUTTON1)
			return;
		
		// This uses the same row hit test as renderBackground, so a click loads the row that is
		// highlighted.
		for(int i = 0; i < Math.min(shipFiles.size(), 16); i++) {
			if(relativeMouseX() >= 16 && relativeMouseX() < 176) {
				if(relativeMouseY() >= 16*i+16 && relativeMouseY() < 16*i+32) {
					try {
						Spaceship ship = Spaceship.readShipDesignData(DataTree.read(shipFiles.get(i)));
						ship.repairAll();
						((ShipyardBase)Shipyard.instance().getCurrentScreen()).setShip(ship);
						Shipyard.instance().destroyWindow();
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onAction(int actionID) {
		switch(actionID) {
		case 0:
			Shipyard.instance().destroyWindow();
			break;
		}
		
		// IDs from 100 up belong to the delete buttons, and subtracting 100 gives the row index.
		if(actionID >= 100) {
			int i = actionID-100;
			
			if(i < shipFiles.size()) {
				if(shipFiles.get(i) == null) return;
				Shipyard.instance().setWindow(new ShipDeleteWindow(shipNames.get(i), shipFiles.get(i)));
			}
		}
	}

}
