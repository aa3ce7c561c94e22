/*
 * Widget occupying a 12-pixel-wide column of a given height; its rendering and input handlers do
 * nothing.
 */
package shipyard.ui.menuobject;

import java.awt.Graphics;

public class MenuScrollBar extends MenuObject {
	
	public MenuScrollBar(int posX, int posY, int height) {
		super(posX, posY, 12, height);
	}

	@Override
	public void render(Graphics g) {

	}

	@Override
	public void onMouseClick(int button, int x, int y, boolean inside) {

	}

    @Override
    public void onKeyAction(int key) {

    }

}
