/*
 * Inventory window that lists the player ship's items as 48-pixel cards in a scrolling panel,
 * sorted by Item's natural order. Each ItemCard uses or drops its item on a click, then calls
 * rebuildItemList so the panel reflects the changed inventory.
 */
package shipyard.ui.window;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shipyard.Shipyard;
import shipyard.item.Item;
import shipyard.ui.DrawHelper;
import shipyard.ui.menuobject.MenuObject;
import shipyard.ui.menuobject.ScrollingPanel;
import shipyard.ui.menuobject.TinyButton;
import shipyard.world.object.ShipObject;

public class CargoHoldWindow extends Window
{
	private ShipObject player;
	
	public CargoHoldWindow(ShipObject player)
	{
		super(172, 288);
		this.player = player;
		addObject("exit", new TinyButton(width-14, 1, "tb_close", 0));
		// The panel's content height is 48 pixels per distinct item.
		ScrollingPanel items = new ScrollingPanel(16, 16, width-26, height-32, 48*player.inventory.size());
		addObject("items", items);
		List<Item> itemsAlpha = new ArrayList<Item>();
		itemsAlpha.addAll(player.inventory.keySet());
		// Sorting makes the card order stable across rebuilds rather than following the map's key
		// order.
		Collections.sort(itemsAlpha);
		int counter = 0;
		for(Item item : itemsAlpha)
		{
			ItemCard card = new ItemCard(0, 48*counter, item, player, this);
			items.addObject("item_"+counter, card);
			counter++;
		}
	}
	
	@Override
	public void renderBackground(Graphics g)
	{
		DrawHelper.drawBeveledRectangle(0, 0, width, height);
	}
	
	@Override
	public void renderForeground(Graphics g)
	{
		
	}
	
	@Override
	public void onAction(int actionID)
	{
		switch(actionID)
		{
		case 0:
			Shipyard.instance().destroyWindow();
			break;
		}
	}
	
	/**
	 * Builds a fresh panel from the current inventory and adds it under the same "items" key as
	 * the constructor.
	 */
	public void rebuildItemList()
	{
		ScrollingPanel items = new ScrollingPanel(16, 16, width-26, height-32, 48*player.inventory.size());
		addObject("items", items);
		List<Item> itemsAlpha = new ArrayList<Item>();
		itemsAlpha.addAll(player.inventory.keySet());
		Collections.sort(itemsAlpha);
		int counter = 0;
		for(Item item : itemsAlpha)
		{
			ItemCard card = new ItemCard(0, 48*counter, item, player, this);
			items.addObject("item_"+counter, card);
			counter++;
		}
	}
	
	private static class ItemCard extends MenuObject
	{
		public Item item;
		public ShipObject ship;
		private CargoHoldWindow window;
		
		public ItemCard(int posX, int posY, Item item, ShipObject ship, CargoHoldWindow window)
		{
			super(posX, posY, 128, 48);
			this.item = item;
			this.ship = ship;
			this.window = window;
		}
		
		@Override
		public void render(Graphics g)
		{
			g.drawImage(Shipyard.getOrLoadImage("ui/itemcard"), posX, posY, Shipyard.instance());
			g.drawImage(Shipyard.getOrLoadImage(item.imgname), posX+4, posY+12, Shipyard.instance());
			g.setFont(Shipyard.FONT_NORMAL_8);
			g.setColor(Color.WHITE);
			g.drawString(item.getName(), posX+3, posY+8);
			// The stack count is right-aligned so its right edge sits at posX+36.
			int tw = g.getFontMetrics().stringWidth(Integer.toString(ship.inventory.get(item)));
			g.drawString(Integer.toString(ship.inventory.get(item)), posX+36-tw, posY+42);
		}
		
		@Override
		public void onMouseClick(int button, int x, int y, boolean inside)
		{
			if(!inside)
				return;
			// A left click uses one item and always rebuilds; a right click drops one and a middle
			// click drops the whole stack, each rebuilding only when dropItem returns true.
			if(button == MouseEvent.BUTTON1)
			{
				item.use(ship);
				window.rebuildItemList();
			}
			else if(button == MouseEvent.BUTTON3)
			{
				if(ship.dropItem(item, 1))
					window.rebuildItemList();
			}
			else if(button == MouseEvent.BUTTON2)
				if(ship.dropItem(item, ship.inventory.get(item)))
					window.rebuildItemList();
		}

		@Override
		public void onKeyAction(int key){}
	}
}
