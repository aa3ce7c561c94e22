/*
 * Contract for a screen or panel that keeps named menu objects, draws them, reports the mouse in
 * its own coordinates and receives action IDs from them.
 */
package shipyard.ui;

import java.awt.Graphics;

import shipyard.ui.menuobject.MenuObject;

public interface MenuObjectContainer {
	public void addObject(String name, MenuObject obj);

	public MenuObject getObject(String name);
	
	public <T extends MenuObject> T getObject(String name, Class<T> clazz);

	public void removeObject(String name);

	public void doRender(Graphics g);
	
	public int relativeMouseX();
	
	public int relativeMouseY();
	
	public void onAction(int buttonID);
}
