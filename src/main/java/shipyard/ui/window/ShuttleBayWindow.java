/*
 * Shows each slot of a shuttle bay as a 128x64 card inside a scrolling panel, two cards per row. A
 * card draws its slot's status and, when the slot is not empty, the shuttle's image and stats.
 * Left-clicking a stowed shuttle whose crew needs are met by the player's ship replaces this
 * window with a targeting window for that slot. The close button reports action 0.
 */
package shipyard.ui.window;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import shipyard.Shipyard;
import shipyard.spaceship.ShuttleBay;
import shipyard.ui.Dialog;
import shipyard.ui.DrawHelper;
import shipyard.ui.menuobject.MenuObject;
import shipyard.ui.menuobject.ScrollingPanel;
import shipyard.ui.menuobject.TinyButton;
import shipyard.world.object.shuttle.ShuttleObject;

public class ShuttleBayWindow extends Window {

	public ShuttleBayWindow(ShuttleBay shuttleBay) {
		super(300, 256);
		
		addObject("exit", new TinyButton(width-14, 1, "tb_close", 0));
		
		// The scroll content is one 64-pixel row per pair of slots, rounded up. For example, 5
		// slots give 3 rows, or 192 pixels.
		ScrollingPanel shuttles = new ScrollingPanel(16, 16, width-26, height-32, (int)(64*Math.ceil(shuttleBay.getSize()/2.0)));
		addObject("shuttles", shuttles);
		
		for(int i = 0; i < shuttleBay.getSize(); i++) {
			// The column is 0 or 1, 128 px apart, and (i-column)/2 is the row. Example: slot 5 is at
			// (128, 128).
			int column = i%2;
			ShuttleSlotCard card = new ShuttleSlotCard(128*column, 64*((i-column)/2), shuttleBay.getShuttleSlot(i), this);
			shuttles.addObject("card"+i, card);
		}
	}
	
	@Override
	public void renderBackground(Graphics g) {
		DrawHelper.drawBeveledRectangle(0, 0, width, height);
	}

	@Override
	public void renderForeground(Graphics g) {}

	@Override
	public void onAction(int actionID) {
		switch(actionID) {
		case 0:
			Shipyard.instance().destroyWindow();
			break;
		}
	}
	
	/**
	 * A card draws and handles clicks for one bay slot, at a position relative to the scrolling
	 * panel.
	 */
	private static class ShuttleSlotCard extends MenuObject {
		
		public ShuttleBay.ShuttleSlot slot;
		
		public ShuttleSlotCard(int posX, int posY, ShuttleBay.ShuttleSlot slot, ShuttleBayWindow window) {
			super(posX, posY, 128, 64);
			
			this.slot = slot;
		}

		@Override
		public void render(Graphics g) {
			g.drawImage(Shipyard.getOrLoadImage("ui/shuttlecard"), posX, posY, Shipyard.instance());
			// getStatus() indexes statusText, so status values must be 0, 1 and 2, in the order
			// Empty, Stowed, Deployed.
			boolean isEmpty = slot.getStatus() == ShuttleBay.STATUS_EMPTY;
			
			g.setFont(Shipyard.FONT_NORMAL_8);
			g.setColor(Color.WHITE);
			
			String[] statusText = new String[] { "Empty", "Stowed", "Deployed" };
			g.drawString(statusText[slot.getStatus()], posX+56, posY+16);
			
			ShuttleObject so = slot.getShuttle();
			
			// A non-empty slot must hold a shuttle, because its image, name and stats are all read
			// from it.
			if(!isEmpty) {
				g.drawImage(slot.getShuttle().getImage(), posX+4, posY+12, Shipyard.instance());
				g.drawString(slot.getShuttle().getName(), posX+3, posY+8);
				g.drawString("Crew: "+so.getCrew(), posX+56, posY+16+10);
				g.drawString("HP: "+so.hitPoints+"/"+so.getMaxHP(), posX+56, posY+16+20);
				g.drawString("Spd.: "+so.getSpeed(), posX+56, posY+16+30);
				g.drawString("Fuel: "+so.getFuel(), posX+56, posY+16+40);
			} else {
				g.drawString("Empty Shuttle Bay", posX+3, posY+8);
			}
		}
		
		@Override
		public void onMouseClick(int button, int x, int y, boolean inside) {
			// Only clicks inside this card are handled.
			if(!inside)
				return;
			
			if(button == MouseEvent.BUTTON1) {
				// A stowed shuttle with enough crew opens targeting. A deployed shuttle with
				// enough crew, or an empty slot, does nothing.
				if(slot.getStatus() == ShuttleBay.STATUS_STOWED
				&& slot.getShuttle().hasEnoughCrew(Shipyard.getPlayer().playerShip))
					Shipyard.instance().setWindow(new ShuttleTargetWindow(slot));
				else if(slot.getShuttle() != null && !slot.getShuttle().hasEnoughCrew(Shipyard.getPlayer().playerShip)) {
					// The crew warning is shown whenever crew is short, for any slot holding a
					// shuttle.
					new Dialog("Not Enough Crew", "You must have "+slot.getShuttle().getCrew()+" free crew to operate this shuttle.",
					           "(Free crew must not be assigned to a system this turn or next turn.)").show();
				}
			}
		}

		@Override
		public void onKeyAction(int key) {}
		
	}

}
