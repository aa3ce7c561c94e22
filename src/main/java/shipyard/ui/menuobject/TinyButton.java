/*
 * A 12-pixel icon button that draws a shared frame with a named icon inset 3 pixels. On any
 * mouse-button click inside it while active, it sends its actionID to its owner's onAction.
 */
package shipyard.ui.menuobject;

import java.awt.Graphics;

import shipyard.Shipyard;

public class TinyButton extends MenuObject {
	
	public final String icon;
	public final int actionID;
	
	public TinyButton(int posX, int posY, String icon, int actionID) {
		super(posX, posY, 12, 12);
		this.icon = icon;
		this.actionID = actionID;
	}

	@Override
	public void render(Graphics g) {
		g.drawImage(Shipyard.getOrLoadImage("ui/tiny/tinybutton"), posX, posY, Shipyard.instance());
		g.drawImage(Shipyard.getOrLoadImage("ui/tiny/" + icon), posX + 3, posY + 3, Shipyard.instance());
	}

	@Override
	public void onMouseClick(int button, int x, int y, boolean inside) {
		if (inside && active) {
			// Relies on an owner having been set, as a container's addObject does.
			getOwner().onAction(actionID);
		}
	}

	@Override
	public void onKeyAction(int key) {
	}

}
