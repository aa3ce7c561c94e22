/*
 * Draws a progress screen with logos, a bar, a percentage, a message and a footer. message and
 * progress are public fields, and each frame draws whatever they hold at that moment.
 */
package shipyard.ui.screen;

import java.awt.Color;
import java.awt.Graphics;

import shipyard.Shipyard;

public class LoadingScreen extends Screen {
	
	public static final Color barColor = new Color(0xFF22);
	
	private static final String footer = "Copyright " + (char)0x24B8 + " 2013 Starlight Works - Do not distribute!";
	
	public String message;
	/**
	 * Fraction complete; the bar clamps it at 1, but the percentage text does not.
	 */
	public float progress = 0.0f;

	public LoadingScreen(String message) {
		this.message = message;
	}

	@Override
	public void renderBackground(Graphics g) {
		g.setColor(new Color(0xCCCCCC));
		// The layout is centred on x = 320.
		g.fillRect(0, 0, Shipyard.gamesizeX, Shipyard.gamesizeY);
		
		g.drawImage(Shipyard.getOrLoadImage("biglogo"), 192, 60, Shipyard.instance());
		g.drawImage(Shipyard.getOrLoadImage("loading"), 214, 164, Shipyard.instance());
		g.drawImage(Shipyard.getOrLoadImage("ui/bwg"), 512, 328, Shipyard.instance());
		
		g.setColor(barColor);
		// The bar is up to 200 pixels wide, starting at x 220; progress 0.5 gives 100 pixels and
		// the text "Loading: 50%".
		g.fillRect(220, 170, (int)(200.0f * Math.min(progress, 1.0f)), 20);
		
		g.setColor(Color.WHITE);
		g.setFont(Shipyard.FONT_NORMAL_11);
		String loadText = "Loading: " + (int)(progress * 100.0f) + "%";
		// Each text line is centred on x 320 by subtracting half its width.
		int x = 320 - g.getFontMetrics().stringWidth(loadText) / 2;
		int y = 184;
		g.drawString(loadText, x, y);

		x = 320 - g.getFontMetrics().stringWidth(message) / 2;
		y = 202 + g.getFontMetrics().getHeight() / 2;
		g.drawString(message, x, y);
		
		// The footer is centred horizontally, 16 pixels above the bottom edge.
		g.drawString(footer, (Shipyard.gamesizeX - g.getFontMetrics().stringWidth(footer)) / 2, Shipyard.gamesizeY - 16);
	}

	@Override
	public void renderForeground(Graphics g) {
		
	}

}
