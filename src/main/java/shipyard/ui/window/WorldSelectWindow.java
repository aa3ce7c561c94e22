/*
 * Lists saved worlds in a pop-up and lets the player open or delete one. The constructor scans
 * each subdirectory of the worlds directory for a world.sbd file. It fills two parallel lists of
 * folders and display names, and these share their indices with the drawn rows, the click hit test
 * and the delete buttons. Only the first 16 worlds get a row and a button.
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
import shipyard.ui.DrawHelper;
import shipyard.ui.menuobject.MenuButton;
import shipyard.ui.menuobject.TinyButton;
import shipyard.ui.screen.NavigationScreen;
import shipyard.world.World;

public class WorldSelectWindow extends Window {

	/**
	 * Index i here and in worldNames is the same world, shown in row i, with a delete button whose
	 * action ID is 100 + i.
	 */
	List<File> worldFiles = new ArrayList<File>();
	List<String> worldNames = new ArrayList<String>();

	public WorldSelectWindow(File worldsDir) {
		super(192, 328);
		// The final 0 is the action ID that onAction answers by closing the window.
		addObject("exit", new MenuButton("Cancel", 16, 280, 160, 0));
		if (worldsDir.listFiles() != null) {
			for (File f: worldsDir.listFiles()) {
				if (f.isDirectory()) {
					File worldFile = new File(f, "world.sbd");
					if (worldFile.exists()) {
						try {
							DataTree data = DataTree.read(worldFile);
							//Only list worlds whose name could be read, so both lists stay aligned
							worldNames.add(data.getString("name"));
							worldFiles.add(f);
						}
						catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Buttons sit at x 2, left of the names; world 3, for example, gets "delete3" with ID
			// 103 at y 66.
			for (int i = 0; i < 16 && i < worldFiles.size(); i++) {
				addObject("delete" + i, new TinyButton(2, 18 + 16 * i, "tb_close", 100 + i));
			}
		}
	}

	@Override
	public void renderBackground(Graphics g) {
		DrawHelper.drawBeveledRectangle(0, 0, width, height);

		g.drawImage(Shipyard.getOrLoadImage("ui/worlds"), 13, 13, Shipyard.instance());
		g.setFont(Shipyard.FONT_NORMAL_11);
		g.setColor(new Color(0xFF22));
		FontMetrics fm = g.getFontMetrics();
		//TODO: Implement scrolling?
		for (int i = 0; i < Math.min(worldFiles.size(), 16); i++) {
			String s = worldNames.get(i);
			// Row i spans y from 16 * i + 16 up to 16 * i + 32 in the 160 pixel column starting at
			// x 16, so a cursor at y 50 is in row 2; mouseDown repeats this test, so the
			// highlighted row is the one loaded.
			if (relativeMouseX() >= 16 && relativeMouseX() < 176 && relativeMouseY() >= 16 * i + 16 && relativeMouseY() < 16 * i + 32) {
				s = '\u25BA' + " " + s + " " + '\u25C4';
			}
			// Centers the text in the column: a name 60 pixels wide gives x = 16 + 50 = 66.
			int x = 16 + (160 - fm.stringWidth(s)) / 2;
			int y = 28 + 16 * i;
			g.drawString(s, x, y);
		}

	}

	@Override
	public void renderForeground(Graphics g) {
	}

	@Override
	public void mouseDown(int x, int y, int button, int modifiers) {
		super.mouseDown(x, y, button, modifiers);
		if (button != MouseEvent.BUTTON1) {
			return;
		}
		for (int i = 0; i < Math.min(worldFiles.size(), 16); i++) {
			if (relativeMouseX() >= 16 && relativeMouseX() < 176 && relativeMouseY() >= 16 * i + 16 && relativeMouseY() < 16 * i + 32) {
				try {
					Shipyard.instance().world = World.loadWorld(worldFiles.get(i));
					// loadWorld returns null after showing its own dialog when the save format
					// differs; the window closes either way.
					if (Shipyard.instance().world != null) {
						Shipyard.instance().setScreen(new NavigationScreen(Shipyard.instance().world));
					}
					Shipyard.instance().destroyWindow();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onAction(int actionID) {
		switch (actionID) {
		case 0:
			Shipyard.instance().destroyWindow();
			break;
		}
		//If a delete button was clicked
		if (actionID >= 100) {
			//Calculate the index of the deleted world
			int i = actionID - 100;
			//If the world hasn't been deleted
			if (i < worldFiles.size() && worldFiles.get(i) != null) {
				//Pop up the delete window
				Shipyard.instance().setWindow(new WorldDeleteWindow(worldNames.get(i), worldFiles.get(i)));
			}
		}
	}

}
