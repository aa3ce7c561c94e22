/*
 * Clickable 32-pixel-high button drawn from three slices of the button sprite, with its label
 * translated when the language handler has an entry. A click inside while active sends actionID to
 * the owning container, while a matching hotkey sends it to the current screen. Hover lightening
 * reads the owner's relative mouse, so the owner must be set before render.
 */
package shipyard.ui.menuobject;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import shipyard.Shipyard;

public class MenuButton extends MenuObject {

	public final int posX, posY, width, actionID;
	public final String name;
	/**
	 * -1 means no hotkey; setHotkey only replaces it while it is still -1, so the first key set
	 * stays.
	 */
	private int hotkeyCode = -1;
	
	public MenuButton(String name, int posX, int posY, int width, int actionID) {
		super(posX, posY, width, 32);
		if (Shipyard.getLanguageHandler().hasTranslation(name)) {
			this.name = Shipyard.getLanguageHandler().translate(name);
		} else {
			this.name = name;
		}
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.actionID = actionID;
	}

	@Override
	public void render(Graphics g) {
		Image img = Shipyard.getOrLoadImage("button");
		// Active buttons use sprite row 0, inactive ones row 32.
		int sy = active ? 0 : 32;
		g.drawImage(img, posX, posY, posX+16, posY+32, 0, sy, 16, sy+32, Shipyard.instance());
		g.drawImage(img, posX+width-16, posY, posX+width, posY+32, 32, sy, 48, sy+32, Shipyard.instance());
		// At a width of 32 or less, the two 16-pixel caps cover the button and no middle is
		// stretched.
		if (width > 32) {
			g.drawImage(img, posX+16, posY, posX+width-16, posY+32, 16, sy, 32, sy+32, Shipyard.instance());
		}
		g.setFont(Shipyard.FONT_BOLD_11);
		g.setColor(Color.WHITE);
		
		// Label centred horizontally, with its baseline at font height plus 4 from the top.
		int tx = posX+width/2-g.getFontMetrics().stringWidth(name)/2;
		int ty = posY+g.getFontMetrics().getHeight()+4;
		g.drawString(name, tx, ty);
		
		//if mouse hovering lighten image
		int mouseX = this.getOwner().relativeMouseX();
		int mouseY = this.getOwner().relativeMouseY();
		// A 25% white overlay lightens the button under the mouse, then full opacity is restored
		// so later drawing is unaffected.
		if (active && mouseX >= posX && mouseX < posX + width && mouseY >= posY && mouseY < posY + 32) {
			((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25F));
			g.setColor(Color.WHITE);
			g.fillRect(posX+1, posY+1, width-2, 30);
			((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1F));
		}
	}

	public MenuButton setHotkey(int keyCode) {
		if (this.hotkeyCode == -1)
			this.hotkeyCode = keyCode;
		return this;
	}

	@Override
	public void onMouseClick(int button, int x, int y, boolean inside) {
		// Any mouse button triggers the action.
		if (inside && active) {
            this.getOwner().onAction(actionID);
		}
	}

    @Override
    public void onKeyAction(int key) {
        // Matching keys go to the current screen through the instance, not to the owner. An
        // inactive button ignores its hotkey, as it ignores clicks.
        if (key == hotkeyCode && active) {
			//Execute on current screen via instance
            Shipyard.instance().getCurrentScreen().onAction(actionID);
        }
    }
	
}
