/*
 * Draws a hover box near a point, with a bold title and normal-font lines inside a nine-slice
 * frame from the tooltip image. When the box would run past the game area, it flips to the other
 * side of the point. It has no button, and appendLines can extend its lines after creation,
 * returning the same tooltip for chaining.
 */
package shipyard.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import shipyard.Shipyard;

public class Tooltip {

	public static final Color textColor = new Color(0x00FF22);
	
	public String title;
	public String[] lines;
	
	public Tooltip(String title, String...lines) {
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
		// Only the body lines get reserved height; the title baseline is at y+16, the top of the
		// inner area.
		int height = lines.length * lheight;
		// Flip left or up by the full box size when it would cross the game edge; e.g. with
		// gamesizeX 800, x 700 and width 100, 832 exceeds 800, so x becomes 568.
		if (x+width+32 > Shipyard.gamesizeX)
			x -= width+32;
		if (y+height+32 > Shipyard.gamesizeY)
			y -= height+32;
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
	}

	/**
	 * Copies the existing lines and then the new ones into a fresh array, so an array obtained
	 * earlier from lines keeps its old contents.
	 */
	public Tooltip appendLines(String...lines) {
		List<String> linesList = new ArrayList<>();
		for (String line : this.lines)
			linesList.add(line);
		for (String line : lines)
			linesList.add(line);
		this.lines = linesList.toArray(new String[0]);
		return this;
	}
	
}
