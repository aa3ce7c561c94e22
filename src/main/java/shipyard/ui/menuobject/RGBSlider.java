/*
 * Lets the user pick a colour from three rows of 16 steps (red, green, blue) drawn over a
 * background image, and packs the steps into an ARGB int. A click sets the step of whichever
 * 4-by-8 cell it hits. getColor turns each 0..15 step into a 0..240 channel.
 */
package shipyard.ui.menuobject;

import java.awt.Color;
import java.awt.Graphics;

import shipyard.Shipyard;

public class RGBSlider extends MenuObject {
	
	private int[] rgb;
	private String label;
	
	public RGBSlider(int posX, int posY, String label, int defRed, int defGreen, int defBlue) {
		super(posX, posY, 17 * 4, 48);
		
		this.label = label;
		// Masking keeps each default within 0..15, the number of cells per row.
		this.rgb = new int[]{defRed&0xf, defGreen&0xf, defBlue&0xf};
	}

	@Override
	public void render(Graphics g) {
		g.drawImage(Shipyard.getOrLoadImage("ui/rgb"), posX, posY + 12, Shipyard.instance());
		
		g.setFont(Shipyard.FONT_BOLD_11);
		g.setColor(Color.WHITE);
		g.drawString(label, posX + 2, posY + 10);
		
		for (int i = 0; i < rgb.length; i++) {
			// Each marker sits 4 pixels per step across and 12 pixels per row down.
			g.drawRect(posX + 4 * rgb[i] + 2, posY + 12 * i + 14, 3, 7);
		}

	}

	@Override
	public void onMouseClick(int button, int x, int y, boolean inside) {
		if (!inside) return;
		x -= posX;
		y -= posY;
		
		for (int i = 0; i < rgb.length; i++) {
			for (int j = 0; j < 16; j++) {
				if (x < 4 * j + 2 || x >= 4 * j + 6 || y < 12 * i + 14 || y >= 12 * i + 22) continue;
				// (x-2)/4 equals j for any x inside cell j.
				rgb[i] = ((x - 2) / 4)&0xf;
			}
		}
	}

	@Override
	public void onKeyAction(int key) {
	}
	
	public int getColor() {
		// Each step times 16 gives its channel; e.g. steps 15, 8, 0 give 0xFFF08000.
		return 0xff000000 + (16 * rgb[0] << 16) + (16 * rgb[1] << 8) + (16 * rgb[2]);
	}

}
