/*
 * Asks the player for a blueprint name and saves the given ship's design data under that name in
 * the ships folder of the game directory. The Save and Cancel buttons report action IDs 0 and 1 to
 * onAction, and either one closes the window. The typed name is stored inside the saved data and
 * is also turned into the file name.
 */
package shipyard.ui.window;

import java.awt.Color;
import java.awt.Graphics;
import java.io.File;
import java.io.IOException;

import shipyard.Shipyard;
import shipyard.datatree.DataTree;
import shipyard.spaceship.Spaceship;
import shipyard.ui.Dialog;
import shipyard.ui.DrawHelper;
import shipyard.ui.menuobject.MenuButton;
import shipyard.ui.menuobject.TextField;

public class SaveBlueprintWindow extends Window {

	private Spaceship ship;

	public SaveBlueprintWindow(Spaceship ship) {
		super(256, 160);
		this.ship = ship;
		
		addObject("bpname", new TextField(16, 80, 224, "New Blueprint"));
		// The last argument of each button is the action ID that onAction switches on: 0 saves, 1
		// cancels.
		addObject("save", new MenuButton("Save", 16, 113, 111, 0));
		addObject("cancel", new MenuButton("Cancel", 129, 113, 111, 1));
	}
	
	@Override
	public void renderBackground(Graphics g) {
		DrawHelper.drawBeveledRectangle(0, 0, width, height);
		
		g.setFont(Shipyard.FONT_BOLD_11);
		g.setColor(Color.WHITE);
		g.drawString("Enter a name for this blueprint.", 16, 20);
		
		g.setFont(Shipyard.FONT_NORMAL_11);
		g.drawString("If this is the same name as an existing blueprint,", 16, 36);
		g.drawString("it WILL be overwritten! This is not case sensitive", 16, 52);
		g.drawString("and spaces/punctuation don't count.", 16, 68);
	}

	@Override
	public void renderForeground(Graphics g) {
		
	}

	@Override
	public void onAction(int actionID) {
		switch(actionID) {
		case 0:
			// The window closes even when the write fails; a dialog then tells the player.
			saveShip();
			Shipyard.instance().destroyWindow();
			break;
		case 1:
			Shipyard.instance().destroyWindow();
			break;
		}
	}
	
	private void saveShip() {
		// The typed name goes into the data tree itself, so a list of saved ships can show this
		// name rather than the file name.
		DataTree data = this.ship.getShipDesignData();
		String name = this.getObject("bpname", TextField.class).getText();
		data.setString("name", name);
		File shipsDir = new File(Shipyard.gameDir, "/ships/");
		// This creates the folder, and any missing parents, so the first save does not fail on a
		// missing directory.
		shipsDir.mkdirs();
		// The file name is the lower-cased name with each non-word character (anything but a
		// letter, digit or underscore) replaced by an underscore, then ".svf". For example, "My
		// Ship" and "my-ship" both become my_ship.svf, so saving one overwrites the other.
		File f = new File(shipsDir, name.toLowerCase().replaceAll("\\W", "_")+".svf");
		try {
			DataTree.write(data, f);
		} catch(IOException e) {
			// A failed write is printed and reported in a dialog, and nothing is retried.
			e.printStackTrace();
			new Dialog("Save Failed", "The ship could not be saved.").show();
		}
	}

}
