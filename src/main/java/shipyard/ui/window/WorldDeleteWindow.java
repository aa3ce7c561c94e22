/*
 * Asks for confirmation before deleting a saved world. Yes deletes the world folder's entries and
 * then the folder, and either button reopens the world selection window for the worlds directory.
 */
package shipyard.ui.window;

import java.awt.Color;
import java.awt.Graphics;
import java.io.File;

import shipyard.Shipyard;
import shipyard.ui.DrawHelper;
import shipyard.ui.menuobject.MenuButton;

public class WorldDeleteWindow extends Window {

	String text;
	File worldFile;
	
	public WorldDeleteWindow(String worldName, File worldFile) {
		super(232, 112);
		this.addObject("no", new MenuButton("No", 16, 64, 200, 0));
		// Yes sends action 1 and No sends action 0, and only 1 deletes.
		this.addObject("yes", new MenuButton("Yes", 16, 31, 200, 1));
		
		this.text = "Permanently delete " + worldName + "?";
		this.worldFile = worldFile;
	}

	@Override
	public void renderBackground(Graphics g) {
		DrawHelper.drawBeveledRectangle(0, 0, this.width, this.height);
		
		g.setFont(Shipyard.FONT_NORMAL_11);
		g.setColor(Color.WHITE);
		// Centres the prompt horizontally using the current font's width.
		int x = (this.width - g.getFontMetrics().stringWidth(this.text))/2;
		g.drawString(this.text, x, 20);
	}

	@Override
	public void renderForeground(Graphics g) {
		
	}
	
	@Override
	public void onAction(int actionID) {
		switch(actionID) {
		case 1:
			this.deleteWorld(worldFile);
			break;
		}
		Shipyard.instance().setWindow(new WorldSelectWindow(new File(Shipyard.gameDir, "/worlds/")));
	}
	
	private void deleteWorld(File f) {
		// Each direct entry is deleted first, then the folder itself.
		for (File f1 : f.listFiles()) {
			f1.delete();
		}
		f.delete();
	}

}
