/*
 * Contract for one hotbar slot: its hotkey, icon and click action.
 */
package shipyard.ui.menuobject;

import java.awt.Image;

public interface HotbarOption {
	
	public int getHotkey();
	
	public void onAction(Hotbar hotbar);
	
	public Image getIcon();
	
}
