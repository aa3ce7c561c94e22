/*
 * Holds a screen's menu objects in a map keyed by id and passes each input event, paste and render
 * pass to the visible ones. Mouse events go to every visible object with a flag saying whether the
 * point lies inside its bounds, so objects can also react to clicks elsewhere. Rendering draws the
 * subclass background, then the objects, then the subclass foreground, but the foreground only
 * while no window is open.
 */
package shipyard.ui.screen;

import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

import shipyard.Shipyard;
import shipyard.ui.MenuObjectContainer;
import shipyard.ui.menuobject.MenuObject;

/**
 * A screen. Contains objects.
 */
public abstract class Screen implements MenuObjectContainer {
  
  protected Screen() {
  }
  
  /**
   * Called whenever the mouse is clicked (onMouseDown).
   */
  public void mouseDown(int x, int y, int button, int modifiers) {
    for (MenuObject object : objects.values()) {
      if (!object.isVisible())
        continue;
      // The bounds test includes both edges, so an object of width w accepts w+1 pixel columns,
      // from posX to posX+w.
      if (x >= object.posX && x <= object.posX+object.width && y >= object.posY && y <= object.posY+object.height)
        object.onMouseClick(button, x, y, true);
      else
        object.onMouseClick(button, x, y, false);
    }
  }
  
  /**
   * Called whenever the mouse is dragged.
   */
  public void mouseDrag(int x, int y, int button, int modifiers) {
    for (MenuObject object : objects.values()) {
      if (!object.isVisible())
        continue;
      if (x >= object.posX && x <= object.posX+object.width && y >= object.posY && y <= object.posY+object.height)
        object.onMouseDrag(button, x, y, true);
      else
        object.onMouseDrag(button, x, y, false);
    }
  }
  
  /**
   * Called when a key is pressed.
   */
  public void keyDown(int key) {
    for (MenuObject object : objects.values()) {
      if (object.isVisible())
        object.onKeyAction(key);
    }
  }
  
  /**
   * Called whenever a character is typed.
   */
  public void charTyped(char c) {
    for (MenuObject object : objects.values()) {
      if (object.isVisible())
        object.charTyped(c);
    }
  }
  
  @Override
  public final void doRender(Graphics g) {
    renderBackground(g);
    // Objects are visited in HashMap iteration order rather than the order they were added, so
    // overlapping objects have no fixed drawing order.
    for (MenuObject object : objects.values()) {
      if (object.isVisible())
        object.render(g);
    }
    if (Shipyard.instance().getCurrentWindow() == null)
      renderForeground(g);
  }
  
  @Override
  public void addObject(String id, MenuObject obj) {
    // Reusing an id replaces the earlier object in the map; the new object is then told that this
    // screen owns it.
    objects.put(id, obj);
    obj.setOwner(this);
  }
  
  @Override
  public MenuObject getObject(String id) {
    return objects.get(id);
  }
  
  @Override
  public <T extends MenuObject> T getObject(String id, Class<T> cls) {
    // A missing id casts to null; an entry of another type makes cast throw ClassCastException.
    return cls.cast(objects.get(id));
  }
  
  @Override
  public void removeObject(String id) {
    objects.remove(id);
  }
  
  public final void pasteString(String str) {
    for (MenuObject obj : objects.values()) {
      if (obj.isVisible())
        obj.pasteString(str);
    }
  }
  
  /**
   * Called each frame.
   */
  public void onUpdate() {
  }
  
  @Override
  public void onAction(int actionID) {
    
  }
  
  /**
   * Renders the background, below the objects.
   */
  public abstract void renderBackground(Graphics g);
  
  /**
   * Renders the foreground, above the objects.
   */
  public abstract void renderForeground(Graphics g);
  
  private Map<String,MenuObject> objects = new HashMap<String, MenuObject>();
  
  @Override
  public int relativeMouseX() {
    // No offset is applied, so objects on a screen see the global mouse position.
    return Shipyard.mouseX;
  }
  
  @Override
  public int relativeMouseY() {
    return Shipyard.mouseY;
  }
}
