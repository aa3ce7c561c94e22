/*
 * Asks the player to confirm deleting one saved ship file. Yes (action 1) deletes the file. Every
 * action, Yes or No, replaces this window with a new ship-select window over the ships folder,
 * which lists the folder again.
 */
package shipyard.ui.window;

import java.awt.Color;
import java.awt.Graphics;
import java.io.File;

import shipyard.Shipyard;
import shipyard.ui.DrawHelper;
import shipyard.ui.menuobject.MenuButton;

public class ShipDeleteWindow extends Window {

	String text;
	File shipFile;
	
	public ShipDeleteWindow(String shipName, File shipFile) {
		super(232, 112);
		// "Yes" sits above "No", and each button's last argument is the action ID checked in
		// onAction.
		addObject("no", new MenuButton("No", 16, 64, 200, 0));
		addObject("yes", new MenuButton("Yes", 16, 31, 200, 1));
		text = "Permanently delete "+shipName+"?";
		this.shipFile = shipFile;
	}

	@Override
	public void renderBackground(Graphics g) {
		DrawHelper.drawBeveledRectangle(0, 0, width, height);
		
		g.setFont(Shipyard.FONT_NORMAL_11);
		g.setColor(Color.WHITE);
		
		// The prompt is centred in the window width. For example, text 100 pixels wide in a
		// 232-pixel window starts at x = 66.
		int x = (width-g.getFontMetrics().stringWidth(text))/2;
		g.drawString(text, x, 20);
	}

	@Override
	public void renderForeground(Graphics g) {
		
	}

	@Override
	public void onAction(int actionID) {
		if(actionID == 1)
			shipFile.delete();
		
		// A new ShipSelectWindow reads the folder again, so a deleted file no longer appears and a
		// kept one stays.
		Shipyard.instance().setWindow(new ShipSelectWindow(new File(Shipyard.gameDir, "/ships/")));
	}

}
