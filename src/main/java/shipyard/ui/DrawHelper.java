/*
 * Static drawing utilities that paint through the shared Graphics in g, which must be assigned
 * before any drawing call. Two methods draw nine-slice panels from 48x48 sprite sheets split into
 * 16-pixel tiles, one anchors text left, centre or right, and two combine packed 0xRRGGBB colours
 * channel by channel.
 */
package shipyard.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import shipyard.Shipyard;

public abstract class DrawHelper {
	
	/**
	 * Shared target for the drawing helpers; callers assign it, and while it is null each drawing
	 * method throws NullPointerException.
	 */
	public static Graphics g;
	
	
	/**
	 * width and height are the outer size including both 16-pixel borders, so the stretched centre
	 * is width-32 by height-32; sizes under 32 make the tiles overlap.
	 */
	public static void drawBeveledRectangle(int x, int y, int width, int height) {
		Image img = Shipyard.getOrLoadImage("ui/windowbg");
		g.drawImage(img, x+16, y+16, x+width-16, y+height-16, 16, 16, 32, 32, Shipyard.instance()); //center
		
		g.drawImage(img, x, y, x+16, y+16, 0, 0, 16, 16, Shipyard.instance()); //0,0
		g.drawImage(img, x+width-16, y, x+width, y+16, 32, 0, 48, 16, Shipyard.instance()); //0,inf
		g.drawImage(img, x, y+height-16, x+16, y+height, 0, 32, 16, 48, Shipyard.instance()); //inf,0
		g.drawImage(img, x+width-16, y+height-16, x+width, y+height, 32, 32, 48, 48, Shipyard.instance()); //inf,inf
		
		g.drawImage(img, x+16, y, x+width-16, y+16, 16, 0, 32, 16, Shipyard.instance()); //top
		g.drawImage(img, x+16, y+height-16, x+width-16, y+height, 16, 32, 32, 48, Shipyard.instance()); //bottom
		
		g.drawImage(img, x, y+16, x+16, y+height-16, 0, 16, 16, 32, Shipyard.instance()); //left
		g.drawImage(img, x+width-16, y+16, x+width, y+height-16, 32, 16, 48, 32, Shipyard.instance()); //right
	}
	
	/**
	 * Same nine-slice layout and size rules as drawBeveledRectangle, taken from the sunken sprite
	 * sheet.
	 */
	public static void drawSunkenRectangle(int x, int y, int width, int height) {
		Image img = Shipyard.getOrLoadImage("ui/sunken");
		g.drawImage(img, x+16, y+16, x+width-16, y+height-16, 16, 16, 32, 32, Shipyard.instance()); //center
		g.drawImage(img, x, y, x+16, y+16, 0, 0, 16, 16, Shipyard.instance()); //0,0
		g.drawImage(img, x+width-16, y, x+width, y+16, 32, 0, 48, 16, Shipyard.instance()); //0,inf
		g.drawImage(img, x, y+height-16, x+16, y+height, 0, 32, 16, 48, Shipyard.instance()); //inf,0
		g.drawImage(img, x+width-16, y+height-16, x+width, y+height, 32, 32, 48, 48, Shipyard.instance()); //inf,inf
		g.drawImage(img, x+16, y, x+width-16, y+16, 16, 0, 32, 16, Shipyard.instance()); //top
		g.drawImage(img, x+16, y+height-16, x+width-16, y+height, 16, 32, 32, 48, Shipyard.instance()); //bottom
		g.drawImage(img, x, y+16, x+16, y+height-16, 0, 16, 16, 32, Shipyard.instance()); //left
		g.drawImage(img, x+width-16, y+16, x+width, y+height-16, 32, 16, 48, 32, Shipyard.instance()); //right
	}

	public static final int JUSTIFY_LEFT = 0, JUSTIFY_CENTER = 1, JUSTIFY_RIGHT = 2;
	/**
	 * x is the anchor: centre subtracts half the rendered width, right subtracts all of it, and
	 * any other value draws from x as left. With a 60-pixel string at x=100, centre starts at 70
	 * and right at 40.
	 */
	public static void drawFormattedString(int x, int y, String text, Font font, Color color, int justify) {
		g.setColor(color);
		g.setFont(font);
		if (justify == JUSTIFY_CENTER) {
			x -= g.getFontMetrics().stringWidth(text)/2;
		} else if (justify == JUSTIFY_RIGHT) {
			x -= g.getFontMetrics().stringWidth(text);
		}
		g.drawString(text, x, y);
	}

	/**
	 * Adds each 8-bit channel and clamps at 255, dropping any alpha byte; e.g. 0xC08000 plus
	 * 0x80A010 gives red 0x140 clamped to 0xFF, green 0x120 clamped to 0xFF, blue 0x10, so
	 * 0xFFFF10.
	 */
	public static int addColors(int color1, int color2) {
		int newRed = Math.min(((color1 & 0xFF0000)>>16) + ((color2 & 0xFF0000)>>16), 255);
		int newGreen = Math.min(((color1 & 0x00FF00)>>8) + ((color2 & 0x00FF00)>>8), 255);
		int newBlue = Math.min((color1 & 0x0000FF) + (color2 & 0x0000FF), 255);
		return (newRed << 16) + (newGreen << 8) + (newBlue);
	}
	
	/**
	 * Multiplies channels scaled by 1/256, so white on white gives 254 per channel, not 255. A
	 * colour whose alpha byte is zero counts as absent, and the other is returned unchanged, alpha
	 * included; otherwise the result has no alpha byte. E.g. 0xFF808080 times 0xFFFF0000 gives red
	 * (0x80*0xFF)>>8 = 0x7F with zero green and blue, so 0x7F0000.
	 */
	public static int multiplyColors(int color1, int color2) {
		int newRed,newGreen,newBlue;
		if ((color1 & 0xFF000000) == 0x00) {
			return color2;
		} else if ((color2 & 0xFF000000) == 0x00) {
			return color1;
		} else {
			newRed = (((color1 & 0xFF0000) >> 16) * ((color2 & 0xFF0000) >> 16)) >> 8;
			newGreen = (((color1 & 0x00FF00) >> 8) * ((color2 & 0x00FF00) >> 8)) >> 8;
			newBlue = ((color1 & 0x0000FF) * (color2 & 0x0000FF)) >> 8;
			return (newRed << 16) + (newGreen << 8) + newBlue;
		}
	}

}
