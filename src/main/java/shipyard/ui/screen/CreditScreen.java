/*
 * Shows a credits page over a randomly chosen sector background, with a Back button that returns
 * to the main menu.
 */
package shipyard.ui.screen;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Random;

import shipyard.Shipyard;
import shipyard.ui.DrawHelper;
import shipyard.ui.menuobject.MenuButton;

public class CreditScreen extends Screen {
	
	/**
	 * Background image names under world/background; one is picked at random.
	 */
	public static final String[] backgrounds = new String[] {"purple1", "blue1", "green1", "orange1"};
	
	/**
	 * Index into backgrounds, fixed in the constructor so the image does not change between
	 * frames.
	 */
	private final int style;
	
	/**
	 * Credit lines, drawn in order, each centred horizontally.
	 */
	public static String[] lines = new String[] {
		"Art & Programming: Alex Marlow -- www.studio.example",
		"Music: Sam Rivera -- All music \u24B8 2014 Sam Rivera, used with permission",
		"Uses Paul Lamb's SoundSystem -- www.paulscode.com"
	};

	
	public CreditScreen() {
		this.addObject("back", new MenuButton("Back", 4, 4, 64, 0));
		this.style = new Random().nextInt(backgrounds.length);
	}

	@Override
	public void renderBackground(Graphics g) {
		g.drawImage(Shipyard.getOrLoadImage("world/background/" + backgrounds[style]), 0, 0, Shipyard.instance());
		DrawHelper.drawFormattedString(Shipyard.gamesizeX/2, 32, "Credits", Shipyard.FONT_BOLD_11, Color.WHITE, DrawHelper.JUSTIFY_CENTER);
		g.setFont(Shipyard.FONT_NORMAL_11);
		// Starts the block so that its lines, 32 pixels apart, sit vertically centred; three lines
		// take 96 pixels.
		int ty = (Shipyard.gamesizeY - 32 * lines.length) / 2;
		for (String line : lines) {
			int tx = (Shipyard.gamesizeX - g.getFontMetrics().stringWidth(line)) / 2;
			g.drawString(line, tx, ty);
			ty += 32;
		}
	}

	@Override
	public void renderForeground(Graphics g) {
		
	}
	
	@Override
	public void onAction(int actionID) {
		// Any action returns to the main menu, and Back is the only button.
		Shipyard.instance().setScreen(new MainMenu());
	}

}
