/*
 * A popup row of 32-pixel icon buttons offering actions on one world object, with a shared Cancel
 * entry always appended last. render highlights the option under the mouse and prints its name
 * below the row. A left click inside passes that option's actionID to the object's
 * onPlayerInteraction, and starts a new world turn if that returns true. Every click, inside or
 * not, then asks the navigation screen, when it is current, to destroy the menu.
 */
package shipyard.ui.menuobject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import shipyard.Shipyard;
import shipyard.ui.screen.NavigationScreen;
import shipyard.world.object.WorldObject;

public class WorldContextMenu extends MenuObject {
	
	public static class ContextOption {
		public final String name;
		public final String imgname;
		public final int actionID;
		public ContextOption(String name, String imgname, int actionID) {
			this.name = name;
			this.imgname = "ui/context/" + imgname;
			this.actionID = actionID;
		}
		
		public Image getImage() {
			return Shipyard.getOrLoadImage(imgname);
		}
	}
	
	public final ContextOption[] options;
	public final WorldObject obj;
	
	/**
	 * Shared by every menu; its actionID of -1 makes it do nothing but close.
	 */
	private static final ContextOption cancel = new ContextOption("Cancel", "cancel", -1);
	
	public WorldContextMenu(int x, int y, WorldObject obj, ContextOption...options) {
		// One 32-pixel cell per option, plus one for Cancel.
		super(x, y, 32 * (options.length + 1), 32);
		this.obj = obj;
		
		this.options = new ContextOption[options.length + 1];
		for (int i = 0; i < options.length; i++) {
			this.options[i] = options[i];
		}
		this.options[options.length] = cancel;
		
	}

	@Override
	public void render(Graphics g) {
		int x = posX, y = posY;
		
		int mx = Shipyard.mouseX, my = Shipyard.mouseY;
		
		for (ContextOption option : options) {
			// The hover test uses global mouse coordinates, so posX/posY are screen positions.
			if (mx >= x && mx < x + 32 && my >= y && my < y + 32) {
				g.setColor(new Color(0xff22));
				String optname = option.name;
				g.setFont(Shipyard.FONT_NORMAL_8);
				// The name is centred under the whole menu, not under the hovered cell, and placed
				// 40 pixels down, below the 32-pixel row.
				int tx = posX + (width - g.getFontMetrics().stringWidth(optname)) / 2;
				int ty = y + 40;
				g.drawString(optname, tx, ty);
			} else {
				g.setColor(new Color(0x227700));
			}
			
			g.drawRect(x + 1, y + 1, 29, 29);
			
			BufferedImage img = (BufferedImage) option.getImage();
			
			// Tint every non-transparent pixel with the current color
			for (int px = 0; px < img.getWidth(); px++) {
				for (int py = 0; py < img.getHeight(); py++) {
					// Pixels with a zero alpha byte are skipped. All others take the current
					// colour, so the icon shape shows in the highlight or normal colour.
					if (img.getRGB(px, py) >> 24 == 0x00) continue;
					img.setRGB(px, py, g.getColor().getRGB());
				}
			}
			g.drawImage(img, x + 4, y + 4, Shipyard.instance());
			x += 32;
		}

	}

	@Override
	public void onMouseClick(int button, int x, int y, boolean inside) {
		if (inside && button == MouseEvent.BUTTON1) {
			x -= posX;
			y -= posY;
			// The cell index comes from the x offset; e.g. x 70 into the menu picks option 2.
			int o = x / 32;
			if (options[o].actionID != -1) {
				if (obj.onPlayerInteraction(Shipyard.instance().world, Shipyard.instance().world.getPlayer(), options[o].actionID)) {
					Shipyard.instance().world.newTurn();
				}
			}
		}
		// Runs for every click, so clicking anywhere closes the menu.
		if (Shipyard.instance().getCurrentScreen() instanceof NavigationScreen) {
			((NavigationScreen) Shipyard.instance().getCurrentScreen()).destroyContext();
		}
	}

	@Override
	public void onKeyAction(int key) {
	}

}
