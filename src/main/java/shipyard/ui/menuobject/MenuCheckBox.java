/*
 * Toggle with a label drawn to its right; the sprite's left 16-pixel cell shows unchecked and the
 * next shows checked. Only the 16x16 box is its declared size.
 */
package shipyard.ui.menuobject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import shipyard.Shipyard;

public class MenuCheckBox extends MenuObject {

	private String label;
	public boolean isChecked;
	
	public MenuCheckBox(int posX, int posY, String label, boolean isChecked) {
		super(posX, posY, 16, 16);
		this.label = label;
		this.isChecked = isChecked;
	}

	@Override
	public void render(Graphics g) {
		Image img = Shipyard.getOrLoadImage("ui/checkbox");
		g.drawImage(img, posX, posY, posX+16, posY+16, isChecked ? 16 : 0, 0,
                isChecked ? 32 : 16, 16, Shipyard.instance());
		g.setColor(Color.WHITE);
		g.setFont(Shipyard.FONT_NORMAL_11);
		g.drawString(label, posX+18, posY+12);
	}

	@Override
	public void onMouseClick(int button, int x, int y, boolean inside) {
		// Any mouse button toggles when the container reports the click as inside.
		if (inside) {
			isChecked = !isChecked;
		}
	}

    @Override
    public void onKeyAction(int key) {

    }

}
