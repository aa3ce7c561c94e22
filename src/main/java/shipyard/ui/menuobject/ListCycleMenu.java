/*
 * Labelled selector that shows one name from a parallel array and steps through the options when
 * the arrow ends of its bar are clicked, wrapping at both ends. names[i] labels options[i].
 * getSelection returns the chosen option, and getSelectionID returns its index.
 */
package shipyard.ui.menuobject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import shipyard.Shipyard;

public class ListCycleMenu<T> extends MenuObject {
	
    T[] options;
	String[] names;
	String title;
	/**
	 * Index into both arrays; setSelection takes any value, so callers must keep it within
	 * 0..length-1.
	 */
	private int selection;

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public int getSelectionID() {
        return selection;
    }

	public ListCycleMenu(int posX, int posY, int width, String title, T[] options, String[] names) {
		// Fixed height 48: a 16-pixel title strip above a 32-pixel bar.
		super(posX, posY, width, 48);
		if (options.length != names.length)
			throw new IllegalArgumentException("Option and name arrays must match in size!");
		this.options = options;
		this.names = names;
		this.title = title;
	}

	@Override
	public void render(Graphics g) {
		Image img = Shipyard.getOrLoadImage("button");
		g.setColor(Color.WHITE);
		g.drawImage(img, posX, posY+16, posX+32, posY+48, 0, 64, 32, 96, Shipyard.instance());
		g.drawImage(img, posX+width-32, posY+16, posX+width, posY+48, 48, 64, 80, 96, Shipyard.instance());
		g.drawImage(img, posX+32, posY+16, posX+width-32, posY+48, 32, 64, 48, 96, Shipyard.instance());
		g.setFont(Shipyard.FONT_BOLD_11);
		g.drawString(title, posX+2, posY+14);
		g.setFont(Shipyard.FONT_NORMAL_11);
		int tx = posX + (width-g.getFontMetrics().stringWidth(names[selection]))/2;
		int ty = posY+36;
		g.drawString(names[selection], tx, ty);
	}

	@Override
	public void onMouseClick(int button, int x, int y, boolean inside) {
		x -= posX;
		// Only the bar below the title strip reacts; its left 16 and right 16 pixels step down or
		// up. E.g. with 3 options, a left click at selection 0 wraps to 2. Any mouse button
		// counts.
		if (inside && y-posY >= 16) {
			if (x < 16) {
				selection--;
				if (selection < 0) {
					selection = options.length-1;
				}
			} else if (x >= width-16) {
				selection++;
				if (selection >= options.length) {
					selection = 0;
				}
			}
		}
	}

    public T getSelection() {
        return options[selection];
    }

	@Override
	public void onKeyAction(int key) {

	}

}
