/*
 * Horizontal bar of 40-pixel icon slots, each backed by a HotbarOption, that fires an option on a
 * left click inside its slot or when its hotkey is pressed. SimpleHotbarOption turns a slot into
 * an action ID sent to the bar's owner, with its icon loaded from the hotbar sprite folder.
 */
package shipyard.ui.menuobject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import shipyard.Shipyard;

public class Hotbar extends MenuObject {
	
	public static class SimpleHotbarOption implements HotbarOption {
		
		private String iconName;
		private int hotkey;
		private int actionID;
		
		public SimpleHotbarOption(String iconName, int actionID, int hotkey) {
			this.iconName = iconName;
			this.actionID = actionID;
			this.hotkey = hotkey;
		}

		@Override
		public void onAction(Hotbar hotbar) {
			hotbar.getOwner().onAction(actionID);
		}

		@Override
		public int getHotkey() {
			return hotkey;
		}

		@Override
		public Image getIcon() {
			return Shipyard.getOrLoadImage("ui/hotbar/" + iconName);
		}
		
	}
	
	private HotbarOption[] ops;
	public Hotbar(int posX, int posY, HotbarOption...ops) {
		// Width grows by 40 pixels per option; height is fixed at 40.
		super(posX, posY, 40 * ops.length, 40);
		this.ops = ops;
	}

	@Override
	public void render(Graphics g) {
		Image bg = Shipyard.getOrLoadImage("ui/hotbar/bg");
		g.translate(posX, posY);
		for (int i = 0; i < ops.length; i++) {
			// Background column: left end cap for the first slot, right cap for the last, middle
			// otherwise; a single option gets the left cap because the first test wins.
			int sx = 40;
			if (i == 0) {sx = 0;}
			else if (i == ops.length-1) {sx = 80;}
			g.drawImage(bg, 40*i, 0, 40*i+40, 40, sx, 0, sx+40, 40, Shipyard.instance());
			g.drawImage(ops[i].getIcon(), 4+i*40, 4, Shipyard.instance());
			g.setColor(Color.WHITE);
			g.setFont(Shipyard.FONT_NORMAL_8);
			String s = KeyEvent.getKeyText(ops[i].getHotkey());
			int tx = 40*i+20-g.getFontMetrics().stringWidth(s)/2;
			// The key name is centred over its slot at baseline -2, above the bar's top edge.
			g.drawString(s, tx, -2);
		}
		g.translate(-posX, -posY);
	}

	@Override
	public void onMouseClick(int button, int x, int y, boolean inside) {
		if (button != MouseEvent.BUTTON1 || !inside)
			return;
		x -= posX;
		y -= posY;
		for (int i = 0; i < ops.length; i++) {
			// Slot i is hit from 4+40i up to 43+40i horizontally and 4 to 35 vertically, offset 4
			// pixels like the icon.
			if (x >= 4+40*i && x < 4+40*(i+1) && y >= 4 && y < 36) {
				ops[i].onAction(this);
			}
		}
	}

	@Override
	public void onKeyAction(int key) {
		// Every option sharing the key fires, not just the first.
		for (HotbarOption op : ops) {
			if (key == op.getHotkey())
				op.onAction(this);
		}
	}

}
