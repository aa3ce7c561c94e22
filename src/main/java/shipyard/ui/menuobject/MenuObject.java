/*
 * Base for menu widgets: fixed position and size, active and visible flags, and a back-reference
 * to the owning container. Subclasses must draw and handle clicks and keys; drag, typing and paste
 * default to doing nothing.
 */
package shipyard.ui.menuobject;

import java.awt.Graphics;

import shipyard.ui.MenuObjectContainer;

public abstract class MenuObject {

	public final int posX, posY, width, height;
	public boolean active = true;
	private boolean visible = true;
	/**
	 * Null until setOwner is called; subclasses that call getOwner need it set first.
	 */
	private MenuObjectContainer owner;

	protected MenuObject(int posX, int posY, int width, int height) {
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
	}

	public MenuObject setActive(boolean active) {
		this.active = active;
		return this;
	}

	public abstract void render(Graphics g);
	
	public abstract void onMouseClick(int button, int x, int y, boolean inside);
	
	public void onMouseDrag(int button, int x, int y, boolean inside) {}
	
	public abstract void onKeyAction(int key);

	public void charTyped(char c) {}

	public void pasteString(String s) {}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public MenuObjectContainer getOwner() {
		return owner;
	}

	public void setOwner(MenuObjectContainer owner) {
		this.owner = owner;
	}

}
