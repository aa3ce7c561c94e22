/*
 * Builds the title menu: five buttons whose last constructor argument matches a case in onAction,
 * which swaps to another screen, opens a window or quits. The background is picked at random once,
 * at construction, so it stays the same while this screen is shown. renderBackground draws that
 * background, the logo, a corner image and a centred footer line.
 */
package shipyard.ui.screen;

import java.awt.Color;
import java.awt.Graphics;
import java.io.File;
import java.util.Random;

import shipyard.Shipyard;
import shipyard.ui.menuobject.MenuButton;
import shipyard.ui.window.OptionsWindow;
import shipyard.ui.window.WorldSelectWindow;

public class MainMenu extends Screen {
	private static final String footer = "Copyright " + (char)9400 +" 2014 Example Studio - Do not distribute!";
	/**
	 * Each name is appended to "world/background/" to form the image key, and style indexes this
	 * array.
	 */
	public static final String[] backgrounds = {"purple1","blue1","green1","orange1"};
	private final int style;
	
	public MainMenu() {
		this.addObject("new_game", new MenuButton("ui.main.newgame", 220, 130, 200, 0));
		this.addObject("load_game", new MenuButton("ui.main.loadgame", 220, 163, 200, 1));
		this.addObject("options", new MenuButton("ui.main.options", 220, 196, 200, 3));
		this.addObject("credits", new MenuButton("ui.main.credits", 220, 229, 200, 4));
		this.addObject("quit", new MenuButton("ui.main.exit", 220, 262, 200, 2));
		// nextInt(4) gives 0 to 3, so the index always falls inside backgrounds.
		style = new Random().nextInt(backgrounds.length);
	}

	@Override
	public void renderBackground(Graphics g) {
		g.drawImage(Shipyard.getOrLoadImage("world/background/"+backgrounds[style]), 0, 0, Shipyard.instance());
		g.drawImage(Shipyard.getOrLoadImage("biglogo"),192,60,Shipyard.instance());
		g.drawImage(Shipyard.getOrLoadImage("ui/bwg"),512,328,Shipyard.instance());
		g.setColor(Color.WHITE);
		g.setFont(Shipyard.FONT_NORMAL_11);
		// Centres the footer horizontally, (gamesizeX - text width) / 2, with its baseline 16 px
		// above the bottom edge.
		g.drawString(footer,(Shipyard.gamesizeX-g.getFontMetrics().stringWidth(footer))/2,Shipyard.gamesizeY-16);
	}

	@Override
	public void renderForeground(Graphics g) {
	}

	@Override
	public void onAction(int actionID) {
		switch (actionID) {
		case 0:
			Shipyard.instance().setScreen(new NewWorldScreen());
			break;
		case 1:
			// The world list window is opened on the worlds folder under gameDir.
			Shipyard.instance().setWindow(new WorldSelectWindow(new File(Shipyard.gameDir, "/worlds/")));
			break;
		case 2:
			Shipyard.instance().quitGame();
			break;
		case 3:
			Shipyard.instance().setWindow(new OptionsWindow());
			break;
		case 4:
			Shipyard.instance().setScreen(new CreditScreen());
			break;
		}
	}
}
