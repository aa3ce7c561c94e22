/*
 * A trade window with two tabs over an 8x8 grid of 32-pixel slots that starts at (16, 32). On
 * "Shop Items" a left click buys one unit from the trade post at full price. On "Your Items" it
 * sells one unit from the cargo hold for 75% of the price. Each time the grid is drawn, hovered or
 * clicked, getItems rebuilds the list shown in the current tab, and slot column + 8*row indexes
 * that list. So all three agree on which item is in which slot, and items vanish when their count
 * reaches zero.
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
import shipyard.ui.menuobject.TabbedMenu;
import shipyard.ui.menuobject.TinyButton;
import shipyard.world.object.NPCTradePost;
import shipyard.world.object.ShipObject;

public class ShopWindow extends Window {

	private ShipObject player;
	public final NPCTradePost shop;
	
	public ShopWindow(ShipObject player, NPCTradePost shop) {
		super(288, 304);
		this.player = player;
		this.shop = shop;
		
		addObject("exit", new TinyButton(width-14, 17, "tb_close", 0));
		// The tabs sit at the top of the window, and the bevelled body is drawn from y = 16 so
		// that it starts below them.
		addObject("view", new TabbedMenu(16, 0, 128, "Shop Items", "Your Items"));
	}
	
	@Override
	public void renderBackground(Graphics g) {
		DrawHelper.drawBeveledRectangle(0, 16, 288, 296);
		g.drawImage(Shipyard.getOrLoadImage("ui/cargobg"), 13, 29, Shipyard.instance());
		
		int x = relativeMouseX();
		int y = relativeMouseY();
		
		int slotX = (x-16)/32;
		int slotY = (y-32)/32;
		
		g.setColor(Color.WHITE);
		g.setFont(Shipyard.FONT_NORMAL_11);
		g.drawString("Your Money: "+Shipyard.instance().world.getPlayer().money+"cr.", 16, height-2);
		
		if(x >= 16 && x < 272
		&& y >= 32 && y < 288) {
			((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
			g.fillRect(16+slotX*32, 32+slotY*32, 32, 32);
			((Graphics2D) g).setComposite(AlphaComposite.SrcOver);
		}
		
		g.setFont(Shipyard.FONT_NORMAL_8);
		for(int i = 0; i < 8; i++) {
			for(int j = 0; j < 8; j++) {
				// This loop runs column by column: i is the column and j the row, so column 3, row
				// 2 holds item 19.
				int item = i+8*j;
				Item[] items = getItems();
				// The break ends only the current column, and the next column starts again at row
				// 0. With 10 items, columns 0 to 1 draw two slots each and the rest draw one.
				if(item >= items.length)
					break;
				g.drawImage(Shipyard.getOrLoadImage(items[item].imgname), 16+i*32, 32+j*32, Shipyard.instance());
				// The quantity is right-aligned at the slot's bottom-right corner, with its
				// baseline on the slot's bottom edge.
				int tw = g.getFontMetrics().stringWidth(Integer.toString(getItemQuantity(items[item])));
				g.drawString(Integer.toString(getItemQuantity(items[item])), 16+i*32+32-tw, 32+j*32+32);
			}
		}
	}

	@Override
	public void renderForeground(Graphics g) {
		// The mouse position is made relative to the grid, so the tooltip is placed from grid
		// coordinates plus the grid offset.
		int x = relativeMouseX()-16;
		int y = relativeMouseY()-32;
		
		if(x < 0 || x >= 256
		|| y < 0 || y >= 256)
			return;
		
		int slotX = x/32;
		int slotY = y/32;
		
		Item[] items = getItems();
		int i = slotX+slotY*8;
		
		if(i >= items.length)
			return;
		
		Item item = items[i];
		if(((TabbedMenu) getObject("view")).currentTab == 0) {
			// The shop tab shows the buying price and stock. The other tab shows the sell price,
			// 0.75 * price truncated (price 10 gives 7), and the amount held.
			item.getTooltip()
			    .appendLines("Price: "+item.price+"cr.", shop.inventory.get(item)+" in stock")
			    .render(x+24, y+40, g);
		} else if(((TabbedMenu) getObject("view")).currentTab == 1) {
			item.getTooltip()
			    .appendLines("Selling Price: "+(int)(0.75*item.price)+"cr.", player.inventory.get(item)+" in cargo hold")
			    .render(x+24, y+40, g);
		}
	}
	
	@Override
	public void mouseDown(int x, int y, int button, int modifiers) {
		super.mouseDown(x, y, button, modifiers);
		
		if(x < 16 || x >= 272
		|| y < 32 || y >= 288)
			return;
		
		int slotX = (x-16)/32;
		int slotY = (y-32)/32;
		
		Item[] items = getItems();
		int i = slotX+slotY*8;
		
		if(i >= items.length)
			return;
		
		Item item = items[i];
		
		if(button == MouseEvent.BUTTON1) {
			PlayerData player = Shipyard.instance().world.getPlayer();
			HashMap<Item, Integer> inventory = player.playerShip.inventory;
			if(((TabbedMenu) getObject("view")).currentTab == 0) {
				// Money is checked first. After that, a cargo slot is needed only for an item type
				// not already held, because inventory size counts distinct items against the CARGO
				// stat.
				if(player.money < item.price) {
					new Dialog("Insufficient Credits", "You cannot afford this item.",
					           "It costs "+item.price+" credits, while", "you have "+player.money+" credits.").show();
				}
				else if(!inventory.containsKey(item) && inventory.size() >= player.playerShip.getStat(ShipStat.CARGO)) {
					new Dialog("Insufficient Cargo Space", "You don't have a free cargo slot", "for this item!").show();
				}
				else {
					// Buying moves one unit. A shop entry that reaches 0 is removed, so the item
					// drops out of the Shop Items tab.
					inventory.put(item, (inventory.containsKey(item) ? inventory.get(item) : 0) + 1);
					shop.inventory.put(item, shop.inventory.get(item) - 1);
					if(shop.inventory.get(item) == 0) shop.inventory.remove(item);
					Shipyard.instance().world.getPlayer().money -= item.price;
				}
			}
			else if(((TabbedMenu) getObject("view")).currentTab == 1) {
				// Selling moves one unit back to the shop, and the player's entry is removed at 0.
				// The 0.75 share is added before truncating: 100 money and price 15 give 111.
				shop.inventory.put(item, (shop.inventory.containsKey(item) ? shop.inventory.get(item) : 0) + 1);
				inventory.put(item, inventory.get(item) - 1);
				if(inventory.get(item) == 0) inventory.remove(item);
				player.money = (int) (player.money + item.price*0.75);
			}
		}
	}
	
	/**
	 * Items are listed in Item.allItems order, keeping only those present in the inventory of the
	 * current tab.
	 */
	private Item[] getItems() {
		List<Item> items = new ArrayList<>();
		for(Item item: Item.allItems) {
			if(((TabbedMenu) getObject("view")).currentTab == 0 && shop.inventory.containsKey(item))
				items.add(item);
			else if(((TabbedMenu) getObject("view")).currentTab == 1 && Shipyard.instance().world.getPlayer().playerShip.inventory.containsKey(item))
				items.add(item);
		}
		
		return items.toArray(new Item[0]);
	}

	@Override
	public void onAction(int actionID) {
		switch(actionID) {
		case 0:
			Shipyard.instance().destroyWindow();
			break;
		}
	}
	
	private int getItemQuantity(Item item) {
		return ((TabbedMenu) getObject("view")).currentTab == 0 ? shop.inventory.get(item) : player.inventory.get(item);
	}

}
