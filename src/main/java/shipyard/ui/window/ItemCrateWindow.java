/*
 * Shows the contents of an item crate or of the player's ship cargo as an 8x8 grid of 32-pixel
 * slots, and moves one unit of an item between them per left click. The "view" tab picks the side:
 * tab 0 lists and takes from the crate, tab 1 lists and gives from the ship. Each frame, getItems
 * rebuilds the slot list from Item.allItems, so drawing, tooltips and clicks all map a slot index
 * to the same item. Closing the window removes the crate from the current sector once it is empty.
 */
package shipyard.ui.window;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import shipyard.PlayerData;
import shipyard.Shipyard;
import shipyard.item.Item;
import shipyard.spaceship.ShipStat;
import shipyard.ui.Dialog;
import shipyard.ui.DrawHelper;
import shipyard.ui.Tooltip;
import shipyard.ui.menuobject.TabbedMenu;
import shipyard.ui.menuobject.TinyButton;
import shipyard.world.object.ItemCrate;
import shipyard.world.object.ShipObject;

public class ItemCrateWindow extends Window
{
	/**
	 * Read only by getItemQuantity for tab 1 counts; item lists and transfers use the world
	 * player's ship inventory instead.
	 */
	private ShipObject player;
	public final ItemCrate crate;

	public ItemCrateWindow(ShipObject player, ItemCrate crate)
	{
		super(288, 320);
		this.player = player;
		this.crate = crate;

		// Action 0 is handled in onAction; tab 0 of "view" is the crate and tab 1 the ship.
		addObject("exit", new TinyButton(width-14, 17, "tb_close", 0));
		addObject("view", new TabbedMenu(16, 0, 128, "Crate Items", "Your Items"));
	}

	@Override
	public void renderBackground(Graphics g)
	{
		DrawHelper.drawBeveledRectangle(0, 16, 288, 288);
		g.drawImage(Shipyard.getOrLoadImage("ui/cargobg"), 13, 29, Shipyard.instance());
		
		int x = relativeMouseX();
		int y = relativeMouseY();
		
		// Slots start at (16, 32) and are 32 px square, so a mouse at (80, 70) gives slot column
		// 2, row 1.
		int slotX = (x - 16) / 32;
		int slotY = (y - 32) / 32;
		
		g.setColor(Color.WHITE);
		g.setFont(Shipyard.FONT_NORMAL_11);
		
		// The highlight is drawn only inside the 256x256 grid area.
		if(x >= 16 && x < 272 && y >= 32 && y < 288)
		{
			((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
			g.fillRect((slotX * 32) + 16, (slotY * 32) + 32, 32, 32);
			((Graphics2D)g).setComposite(AlphaComposite.SrcOver);
		}
		
		g.setFont(Shipyard.FONT_NORMAL_8);
		
		for(int i=0; i<8; i++)
		{
			for(int j=0; j<8; j++)
			{
				// Slots fill row by row: column i, row j holds index i + 8j. Once an index passes
				// the list end, every later row in that column does too, so break only ends this
				// column.
				int item = i + (8 * j);
				Item[] items = getItems();
				
				if(item < items.length)
				{
					g.drawImage(Shipyard.getOrLoadImage(items[item].imgname), (i * 32) + 16, (j * 32) + 32, Shipyard.instance());
					
					// The count is right-aligned to the slot's right edge and drawn on its bottom
					// line.
					int tw = g.getFontMetrics().stringWidth(Integer.toString(getItemQuantity(items[item])));
					
					g.drawString(Integer.toString(getItemQuantity(items[item])), 48 + (i * 32) - tw, 32 + (j * 32) + 32);
				}
				else
				{
					break;
				}
			}
		}
	}

	@Override
	public void renderForeground(Graphics g)
	{
		int x = relativeMouseX() - 16;
		int y = relativeMouseY() - 32;
		
		if(x >= 0 && x < 256 && y >= 0 && y < 256)
		{
			int slotX = x / 32;
			int slotY = y / 32;
			
			Item[] items = getItems();
			
			// Example: mouse at (100, 100) gives x 84, y 68, slot (2, 2), index 18, and the
			// tooltip at (108, 108), 8 px past the pointer.
			int i = slotX + (slotY * 8);
			
			if(i < items.length)
			{
				Item item = items[i];
				Tooltip t = item.getTooltip();
				t.render(x+24, y+40, g);
			}
		}
	}
	
	@Override
	public void mouseDown(int x, int y, int button, int modifiers)
	{
		super.mouseDown(x, y, button, modifiers);
		
		// Uses the same grid bounds and slot math as the renderers, so a click hits the drawn
		// item.
		if(x >= 16 && x < 272 && y >= 32 && y < 288)
		{
			int slotX = (x - 16) / 32;
			int slotY = (y - 32) / 32;
			
			Item[] items = getItems();
			
			int i = slotX + (slotY * 8);
			
			if(i < items.length)
			{
				Item item = items[i];
				
				if(button == MouseEvent.BUTTON1)
				{
					PlayerData player = Shipyard.instance().world.getPlayer();
					HashMap<Item, Integer> inventory = player.playerShip.inventory;
					
					if(((TabbedMenu)getObject("view")).currentTab == 0)
					{
						// Cargo limits distinct item kinds, not units: a kind already held always
						// fits, and a new kind needs fewer kinds than the CARGO stat.
						if(inventory.containsKey(item) || inventory.size() < player.playerShip.getStat(ShipStat.CARGO))
						{
							inventory.put(item, inventory.containsKey(item) ? inventory.get(item) + 1 : 1);
							crate.inventory.put(item, crate.inventory.get(item) - 1);
							
							// Dropping the entry at zero makes the kind vanish from getItems, so
							// the slots after it shift left.
							if(crate.inventory.get(item) == 0)
								crate.inventory.remove(item);
						}
						else
						{
							new Dialog("Insufficient Cargo Space", "You don't have a free cargo slot", "for this item!").show();
						}
					}
					else if(((TabbedMenu)getObject("view")).currentTab == 1)
					{
						// Moving into the crate needs no free slot, and the ship entry is removed
						// at zero like the crate's.
						crate.inventory.put(item, crate.inventory.containsKey(item) ? crate.inventory.get(item) + 1 : 1);
						inventory.put(item, inventory.get(item) - 1);
						
						if(inventory.get(item) == 0)
							inventory.remove(item);
					}
				}
			}
		}
	}
	
	private Item[] getItems()
	{
		List<Item> items = new ArrayList<Item>();
		
		// Order follows Item.allItems, so slot positions stay the same while quantities change.
		for(Item item : Item.allItems)
		{
			if(((TabbedMenu)getObject("view")).currentTab == 0 && crate.inventory.containsKey(item))
				items.add(item);
			else if(((TabbedMenu)getObject("view")).currentTab == 1 && Shipyard.instance().world.getPlayer().playerShip.inventory.containsKey(item))
				items.add(item);
		}
		
		return items.toArray(new Item[0]);
	}

	@Override
	public void onAction(int actionID)
	{
		switch(actionID)
		{
			case 0:
				Shipyard.instance().destroyWindow();
				
				// An emptied crate leaves the sector only when the window is closed through this
				// action.
				if(crate.inventory.size() == 0)
					Shipyard.instance().world.currentSector().removeObject(crate);
				break;
			default:
				break;
		}
	}

	private int getItemQuantity(Item item)
	{
		return ((TabbedMenu)getObject("view")).currentTab == 0 ? crate.inventory.get(item) : player.inventory.get(item);
	}
}
