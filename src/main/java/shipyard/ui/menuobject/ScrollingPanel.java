/*
 * Holds named child widgets on a virtual canvas scrollHeight pixels tall and shows a height-pixel
 * window of it beside a scrollbar. Each frame the children are drawn into an offscreen image,
 * which is blitted shifted up by an offset derived from currentScroll. Click and drag handlers
 * either move the scrollbar handle or convert the pointer to canvas coordinates with that same
 * offset and forward it to every visible child. Children's actions pass through this panel to its
 * owner. The offset formula is repeated in render, both mouse handlers and relativeMouseY, so
 * these must change together.
 */
package shipyard.ui.menuobject;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import shipyard.Shipyard;
import shipyard.ui.DrawHelper;
import shipyard.ui.MenuObjectContainer;

public class ScrollingPanel extends MenuObject implements MenuObjectContainer {
	
	/**
	 * Keyed by name, so adding under an existing name replaces that child. HashMap order means
	 * children are drawn and notified in no fixed order.
	 */
	private Map<String, MenuObject> objects = new HashMap<String, MenuObject>();
	private int scrollHeight;
	
	/**
	 * Handle position in pixels from the top of the track; the mouse handlers keep it in
	 * 0..height-18.
	 */
	private int currentScroll = 0;

	public ScrollingPanel(int posX, int posY, int width, int height, int scrollHeight) {
		super(posX, posY, width, height);
		this.scrollHeight = scrollHeight;
		// Content that fits needs no scrolling, so the handle is hidden and scrollbar clicks are
		// ignored.
		if (scrollHeight <= height) active = false;
	}

	@Override
	public void render(Graphics g) {
		DrawHelper.drawSunkenRectangle(posX - 2, posY - 2, width - 14, height + 4);
		if (scrollHeight > 0) {
			// Children draw at their own posX/posY into this canvas-sized image, so their
			// coordinates are relative to the panel content.
			BufferedImage img = new BufferedImage(width, scrollHeight, BufferedImage.TYPE_INT_ARGB);
			for (MenuObject object : objects.values()) {
				if (object.isVisible())
					object.render(img.getGraphics());
			}
			g.setClip(posX, posY, width - 18, height);
			// The offset is (scrollHeight-height)*currentScroll/(height-18). With height 100 and
			// scrollHeight 300, a handle at 41 gives 200*41/82 = 100 pixels scrolled. A handle at
			// 82 gives all 200 hidden pixels.
			g.drawImage(img, posX, posY - (scrollHeight - height) * currentScroll / (height - 18), Shipyard.instance());
			g.setClip(null);
		}
		
		// The scrollbar track is three slices from the sheet's first column: top cap, stretched
		// middle, bottom cap.
		g.drawImage(Shipyard.getOrLoadImage("ui/scrollbar"), posX + width - 12, posY, posX + width, posY + 12, 0, 0, 12, 12, Shipyard.instance());
		g.drawImage(Shipyard.getOrLoadImage("ui/scrollbar"), posX + width - 12, posY + 12, posX + width, posY + height - 12, 0, 12, 12, 24, Shipyard.instance());
		g.drawImage(Shipyard.getOrLoadImage("ui/scrollbar"), posX + width - 12, posY + height - 12, posX + width, posY + height, 0, 24, 12, 36, Shipyard.instance());
		
		int handleY = currentScroll;
		
		if (active) {
			// The handle is 24 pixels tall, taken from the sheet's second column.
			g.drawImage(Shipyard.getOrLoadImage("ui/scrollbar"), posX + width - 12, posY + handleY, posX + width, posY + handleY + 24, 12, 0, 24, 24, Shipyard.instance());
		}

	}

	@Override
	public void doRender(Graphics g) {
	}

	@Override
	public void onAction(int actionID) {
		// Forwards child actions, such as button presses, to this panel's owner.
		getOwner().onAction(actionID);
	}

	@Override
	public void addObject(String name, MenuObject obj) {
		objects.put(name, obj);
		// Making this panel the owner is what routes the child's onAction calls here.
		obj.setOwner(this);		
	}

	@Override
	public <T extends MenuObject> T getObject(String name, Class<T> cls) {
		// A missing name yields null, and a child of another type makes cast throw
		// ClassCastException.
		return cls.cast(objects.get(name));
	}

	@Override
	public MenuObject getObject(String name) {
		return objects.get(name);
	}

	@Override
	public void onMouseClick(int button, int x, int y, boolean inside) {
		if (!inside) return;
		if (x > posX + width - 12 && x < posX + width && active) {
			// Subtracting 12 centres the 24-pixel handle on the pointer.
			y -= posY + 12;
			currentScroll = y;
			currentScroll = Math.max(0, currentScroll);
			currentScroll = Math.min(height - 18, currentScroll);
			return;
		}
		x -= posX;
		// Adding the scroll offset turns screen y into canvas y, matching where render drew the
		// children.
		y -= posY - (scrollHeight - height) * currentScroll / (height - 18);
		for (MenuObject object : objects.values()) {
			if (!object.isVisible()) continue;
			// Every visible child receives the event, with inside true only when the point is
			// within its bounds, so a widget can react to clicks elsewhere.
			if (x >= object.posX && x <= object.posX + object.width && y >= object.posY && y <= object.posY + object.height) {
				object.onMouseClick(button, x, y, true);
			} else {
				object.onMouseClick(button, x, y, false);
			}
		}
	}

	@Override
	public void onKeyAction(int key) {
	}

	@Override
	public void removeObject(String name) {
		objects.remove(name);
	}

	@Override
	public void onMouseDrag(int button, int x, int y, boolean inside) {
		if (!inside) return;
		if (x > posX + width - 12 && x < posX + width && active) {
			y -= posY + 12;
			currentScroll = y;
			currentScroll = Math.max(0, currentScroll);
			currentScroll = Math.min(height - 18, currentScroll);
			System.out.println(currentScroll + "/" + (height - 18) + "; " 
			+ (scrollHeight * currentScroll / (height - 18)) + "/" + scrollHeight);
			return;
		}
		x -= posX;
		y -= posY - (scrollHeight - height) * currentScroll / (height - 18);
		for (MenuObject object : objects.values()) {
			if (!object.isVisible()) continue;
			if (x >= object.posX && x <= object.posX + object.width && y >= object.posY && y <= object.posY + object.height) {
				object.onMouseDrag(button, x, y, true);
			} else {
				object.onMouseDrag(button, x, y, false);
			}
		}
	}

	@Override
	public int relativeMouseX() {
		return Shipyard.mouseX - posX;
	}

	@Override
	public int relativeMouseY() {
		// Adds the same scroll offset so children reading the pointer get canvas coordinates.
		return Shipyard.mouseY - posY + (scrollHeight - height) * currentScroll / (height - 18);
	}

}
