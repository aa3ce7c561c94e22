/*
 * Draws a horizontal slider with a title above it and a "value/max" readout to its right.
 * Left-button clicks and drags on the track set an integer value within 0..maxValue. Both mouse
 * handlers map the pointer's x to the value with the same arithmetic, with small zones just past
 * each end that snap to 0 or maxValue. render reads value back to place the knob.
 */
package shipyard.ui.menuobject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;

import shipyard.Shipyard;

public class MenuSlider extends MenuObject {
	
	public int value = 0;
	public final int maxValue;
	public final String title;

		public MenuSlider(String title, int posX, int posY, int width, int maxValue) {
		// The extra 8 pixels give the knob room at the right end, so its travel equals the
		// requested width. Height 16 covers the 8-pixel title row and the 8-pixel track row.
		super(posX, posY, width + 8, 16);
		
		this.title = title;
		this.maxValue = maxValue;
	}

	@Override
	public void render(Graphics g) {
		Image img = Shipyard.getOrLoadImage("ui/slider");
		
		int y = posY + 8;

		// The track is three slices from sheet columns 0-8, 8-16 and 16-24: left cap, stretched
		// middle, right cap.
		g.drawImage(img, posX, y, posX + 8, y + 8, 0, 0, 8, 8, Shipyard.instance());
		g.drawImage(img, posX + 8, y, posX + width - 8, y + 8, 8, 0, 16, 8, Shipyard.instance());
		g.drawImage(img, posX + width - 8, y, posX + width, y + 8, 16, 0, 24, 8, Shipyard.instance());
		
		// Scales value into width-8 pixels of travel; e.g. width 108, value 25 of 100 puts the
		// knob at posX + 25.
		int x = (int)((double)posX + (double)value / (double)maxValue * (double)(width - 8));
		
		if (active && maxValue > 0) {
			g.drawImage(img, x, y, x + 8, y + 8, 24, 0, 32, 8, Shipyard.instance());
		}
		
		g.setFont(Shipyard.FONT_NORMAL_8);
		g.setColor(Color.WHITE);
		g.drawString(title, posX, posY + 6);
		String s = value + "/" + maxValue;
		g.drawString(s, posX + width + 1, y + 6);
		
	}

	@Override
	public void onMouseClick(int button, int x, int y, boolean inside) {
		if (button == MouseEvent.BUTTON1) {
			if (y >= posY + 8 && y <= posY + height && inside) {
				// Shifts x so 0 is 4 pixels into the track, the knob centre at value 0. For
				// example, with width 108 and maxValue 100, a click at posX+54 gives x 50 and a
				// value of 50.
				x -= posX + 4;
				// x in -11..-5 snaps to 0 and x in width-3..width+3 snaps to maxValue; otherwise
				// the clamps keep the rounded value in range.
				if (x < -4 && x > -12) {
					value = 0;
				} else if (x > width - 4 && x < width + 4) {
					value = maxValue;
				} else if (inside) {
					value = (int)Math.round((double)x / (double)(width - 8) * (double)maxValue);
					value = Math.max(0, value);
					value = Math.min(maxValue, value);
				}
			}
		}
	}

	@Override
	public void onKeyAction(int key) {
	}

	@Override
	public void onMouseDrag(int button, int x, int y, boolean inside) {
		// Drags test the track bounds directly instead of relying on the inside flag, and accept
		// any button.
		if (y >= posY + 8 && y <= posY + height && x >= posX && x <= posX + width) {
			x -= posX + 4;
			if (x < -4 && x > -12) {
				value = 0;
			} else if (x > width - 4 && x < width + 4) {
				value = maxValue;
			} else if (inside) {
				value = (int)Math.round((double)x / (double)(width - 8) * (double)maxValue);
				value = Math.max(0, value);
				value = Math.min(maxValue, value);
			}
		}
	}

}
