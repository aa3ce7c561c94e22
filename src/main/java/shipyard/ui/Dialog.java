/*
 * Draws a modal message box centred on a given point: a nine-slice frame cut from the tooltip
 * image, a bold title, normal-font lines, and a Close button in the bottom-right corner that
 * highlights under the global mouse position. render stores the computed box size. onClick reuses
 * that size to rebuild the same geometry, so a click is tested against the box as last drawn. A
 * hit clears the dialog on the Shipyard instance, and show installs this one.
 */
package shipyard.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import shipyard.Shipyard;

public class Dialog {
	
	public static final Color textColor = new Color(0x00FF22);
	public static final Color hoverTextColor = new Color(0x227700);
	
	
	public final String title;
	public final String[] lines;
	/**
	 * Inner text-area size from the most recent render. Both are zero until render has run, so
	 * onClick before any render computes the button from a zero-sized box.
	 */
	private int width, height;
	
	public Dialog(String title, String...lines) {
		this.title = title;
		this.lines = lines;
	}
	
	private int getMaxLineWidth(Graphics g) {
		int width = g.getFontMetrics(Shipyard.FONT_BOLD_11).stringWidth(title);
		for (String line : lines) {
			width = Math.max(width, g.getFontMetrics(Shipyard.FONT_NORMAL_11).stringWidth(line));
		}
		return width;
	}
	
	public void render(int x, int y, Graphics g) {
		Image img = Shipyard.getOrLoadImage("tooltip");
		g.setColor(textColor);
		g.setFont(Shipyard.FONT_BOLD_11);
		int lheight = g.getFontMetrics().getHeight();
		int width = getMaxLineWidth(g);
		// One line height per body line plus 16 pixels; e.g. 3 lines at a 14-pixel line height
		// give 58.
		int height = lines.length * lheight + 16;
		// Shift the origin so the whole box, including its two 16-pixel borders, is centred on the
		// requested point.
		x -= width / 2 + 16;
		y -= height / 2 + 16;
		this.width = width;
		this.height = height;
		g.drawImage(img, x+16, y+16, x+16+width, y+16+height, 16, 16, 32, 32, Shipyard.instance());
		g.drawImage(img, x, y, x+16, y+16, 0, 0, 16, 16, Shipyard.instance());
		g.drawImage(img, x+16+width, y, x+32+width, y+16, 32, 0, 48, 16, Shipyard.instance());
		g.drawImage(img, x, y+16+height, x+16, y+32+height, 0, 32, 16, 48, Shipyard.instance());
		g.drawImage(img, x+16+width, y+16+height, x+32+width, y+32+height, 32, 32, 48, 48, Shipyard.instance());
		g.drawImage(img, x+16, y, x+16+width, y+16, 16, 0, 32, 16, Shipyard.instance());
		g.drawImage(img, x+16, y+16+height, x+16+width, y+32+height, 16, 32, 32, 48, Shipyard.instance());
		g.drawImage(img, x, y+16, x+16, y+16+height, 0, 16, 16, 32, Shipyard.instance());
		g.drawImage(img, x+16+width, y+16, x+32+width, y+16+height, 32, 16, 48, 32, Shipyard.instance());
		g.drawString(title, x+16, y+16);
		g.setFont(Shipyard.FONT_NORMAL_11);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], x+16, y+16+(i+1)*lheight);
		}
		// The 32x16 Close button sits flush with the inner right edge and straddles the inner
		// bottom edge, 8 pixels above it and 8 pixels into the bottom border.
		int bw = 32, bh = 16;
		int bx = x+width+16-bw;
		int by = y+height+24-bh;
		if (Shipyard.mouseX >= bx && Shipyard.mouseX < bx + bw && Shipyard.mouseY >= by && Shipyard.mouseY < by + bh) {
			g.fillRect(bx, by, bw, bh);
			g.setColor(hoverTextColor);
		} else {
			g.drawRect(bx, by, bw, bh);
		}
		// Centred using the normal font set for the body lines; the text is hover-dark on the
		// filled box, otherwise green beside the outline.
		int tx = bx + (bw-g.getFontMetrics().stringWidth("Close"))/2;
		int ty = by+bh-4;
		g.drawString("Close", tx, ty);
	}

	/**
	 * x and y must be the same centre point passed to render so the button rectangle here matches
	 * the one drawn.
	 */
	public void onClick(int x, int y, int mx, int my) {
		int bw = 32, bh = 16;
		x -= width / 2 + 16;
		y -= height / 2 + 16;
		int bx = x+width+16-bw;
		int by = y+height+24-bh;
		if (mx >= bx && mx < bx + bw && my >= by && my < by + bh) {
			Shipyard.instance().setDialog(null);
		}
	}

	public void show() {
		Shipyard.instance().setDialog(this);
	}

}
