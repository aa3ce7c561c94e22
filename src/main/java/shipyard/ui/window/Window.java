/*
 * Base for windows centred in the game area that hold named menu objects. doRender translates the
 * graphics by the centring offset so that subclasses and objects draw in window-local coordinates.
 * It paints the background, then the visible objects, then the foreground. relativeMouseX and
 * relativeMouseY apply the same offset, and the input methods pass events to every visible object.
 */
package shipyard.ui.window;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import shipyard.Shipyard;
import shipyard.ui.MenuObjectContainer;
import shipyard.ui.menuobject.MenuObject;

public abstract class Window implements MenuObjectContainer {

	/**
	 * HashMap order is unspecified, so objects render and get events in no fixed order. Adding
	 * under an existing name replaces the old object.
	 */
	private Map<String, MenuObject> objects = new HashMap<String, MenuObject>();
	
	public final int width, height;
	
	public Window(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public void mouseDown(int x, int y, int button, int modifiers) {
		for (MenuObject object : objects.values()) {
			if (!object.isVisible()) {
				continue;
			}
			// Bounds are inclusive at both ends, so a 10 px wide object accepts 11 columns. Each
			// visible object is called with a flag telling whether the point lies inside it.
			if (x >= object.posX && x <= object.posX + object.width && y >= object.posY && y <= object.posY + object.height) {
				object.onMouseClick(button, x, y, true);
			} else {
				object.onMouseClick(button, x, y, false);
			}
		}
	}
	
	public void keyDown(int key) {
		// Escape closes the window, but the key is still passed to the objects.
		if (key == KeyEvent.VK_ESCAPE) {
			Shipyard.instance().destroyWindow();
		}
		for (MenuObject object : objects.values()) {
			if (!object.isVisible()) {
				continue;
			}
			object.onKeyAction(key);
		}
	}
	
	public void charTyped(char c) {
		for (MenuObject object : objects.values()) {
			if (!object.isVisible()) {
				continue;
			}
			object.charTyped(c);
		}
	}
	
	@Override
	public final void doRender(Graphics g) {	
		// For example, a 288 px window in a 640 px wide game area starts at x 176.
		int x = (Shipyard.gamesizeX - width)/2;
		int y = (Shipyard.gamesizeY - height)/2;
		
		g.translate(x, y);
		
		this.renderBackground(g);
		for (MenuObject object : objects.values()) {
			if (!object.isVisible()) {
				continue;
			}
			object.render(g);
		}
		this.renderForeground(g);
		
		// Undoing the translation returns the graphics to the caller as it was passed in.
		g.translate(-x, -y);
	}
	
	@Override
	public void addObject(String name, MenuObject obj) {
		this.objects.put(name, obj);
		obj.setOwner(this);
	}
	
	@Override
	public MenuObject getObject(String name) {
		return this.objects.get(name);
	}
	
	@Override
	public <T extends MenuObject> T getObject(String name, Class<T> cls) {
		// The cast throws ClassCastException when the object has another type, and returns null
		// for an unknown name.
		return cls.cast(objects.get(name));
	}
	
	@Override
	public void removeObject(String name) {
		this.objects.remove(name);
	}
	
	@Override
	public void onAction(int actionID) {
		
	}
	
	public abstract void renderBackground(Graphics g);
	public abstract void renderForeground(Graphics g);

	@Override
	public int relativeMouseX() {
		return Shipyard.mouseX - (Shipyard.gamesizeX - this.width)/2;
	}

	@Override
	public int relativeMouseY() {
		return Shipyard.mouseY - (Shipyard.gamesizeY - this.height)/2;
	}
	
	public void mouseDrag(int x, int y, int button, int modifiers) {
		for (MenuObject object : objects.values()) {
			if (!object.isVisible()) {
				continue;
			}
			if (x >= object.posX && x <= object.posX + object.width && y >= object.posY && y <= object.posY + object.height) {
				object.onMouseDrag(button, x, y, true);
			} else {
				object.onMouseDrag(button, x, y, false);
			}
		}
	}
	
	public void onUpdate() {
		
	}
}
