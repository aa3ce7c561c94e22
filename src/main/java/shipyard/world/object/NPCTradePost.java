/*
 * A 6×6 trading station whose stock maps items to counts. The seeded constructor fills that stock
 * at creation. A ship inside the footprint can open the shop window on this post. Save data uses
 * the same numbered id/amount groups plus a count as the item crate.
 */
package shipyard.world.object;

import java.util.HashMap;
import java.util.Random;

import shipyard.PlayerData;
import shipyard.Shipyard;
import shipyard.datatree.DataTree;
import shipyard.item.Item;
import shipyard.ui.Dialog;
import shipyard.ui.Tooltip;
import shipyard.ui.menuobject.WorldContextMenu;
import shipyard.ui.menuobject.WorldContextMenu.ContextOption;
import shipyard.ui.window.ShopWindow;
import shipyard.world.World;

public class NPCTradePost extends NPCStationBase {

	public HashMap<Item, Integer> inventory = new HashMap<Item, Integer>();

	/**
	 * Stocks the post right away, so equal seeds give equal stock.
	 */
	public NPCTradePost(int posX, int posY, long seed) {
		this(Integer.valueOf(posX), Integer.valueOf(posY));
		restock(seed);
	}

	public NPCTradePost(Integer posX, Integer posY) {
		super(posX, posY);
		setSize(6, 6);
		setLayer(2);
		setAnimation(0, "object/shop");
	}

	public void restock(long seed) {
		// Seeding java.util.Random makes the stock reproducible: the same seed and the same
		// catalogue always give the same counts.
		Random rand = new Random(seed);
		// Null slots in Item.allItems are skipped. Each item gets 0 to 99, and an item that gets 0
		// is out of stock. Existing counts are overwritten, but items absent here are not removed.
		for (Item item : Item.allItems) {
			if (item != null) inventory.put(item, rand.nextInt(100));
		}
		inventory.values().removeIf(count -> count == 0);
	}

	@Override
	public boolean canPlayerInteract(World world, PlayerData player) {
		int x = player.playerShip.posX, y = player.playerShip.posY;
		return x >= posX && x < posX + getSizeX() && y >= posY && y < posY + getSizeY();
	}

	/**
	 * Returns false for every action id, even after opening the shop.
	 */
	@Override
	public boolean onPlayerInteraction(World world, PlayerData player, int actionID) {
		if (actionID == 0) {
			Shipyard.instance().setWindow(new ShopWindow(player.playerShip, this));
		}
		if (actionID == 1) {
			new Dialog("Feature Coming Soon", "Pillaging is not yet implemented.").show();
		}
		return false;
	}

	@Override
	public Tooltip getTooltip(World world) {
		return new Tooltip("Merchants' Guild United Trade Post",
				"Type: Station",
				"Alliance: Neutral",
				"\"Merchants' Guild United: The experts in",
				"interstellar price-gouging since 2518!\""
		);
	}

	@Override
	public WorldContextMenu getMenu(World world, int indx, int indy) {
		return new WorldContextMenu(indx, indy, this,
				new ContextOption("Shop", "trade", 0),
				new ContextOption("Pillage", "attack", 1)
		);
	}

	@Override
	public DataTree getSaveData() {
		DataTree data = new DataTree();
		DataTree items = new DataTree();
		int itemCount = 0;
		// Keys are written in map iteration order, numbered item0 upward. The matching itemcount
		// lets readSaveData know how many groups to read.
		for (Item item : inventory.keySet()) {
			DataTree itemTree = new DataTree();
			itemTree.setInt("id", item.itemID);
			itemTree.setInt("amount", inventory.get(item));
			items.setGroup("item" + itemCount, itemTree);
			itemCount++;
		}
		data.setGroup("inventory", items);
		data.setInt("itemcount", itemCount);
		return data;
	}

	@Override
	public WorldObject readSaveData(DataTree root) {
		// Entries are put into the existing map and nothing is cleared first. On a post built with
		// a seed, items that are missing from the save keep their restocked counts.
		int itemCount = root.getInt("itemcount");
		for (int i = 0; i < itemCount; i++) {
			DataTree itemTree = root.getGroup("inventory").getGroup("item" + i);
			// The saved id is used as an index into Item.allItems, so it must match that item's
			// position in the catalogue.
			inventory.put(Item.allItems[itemTree.getInt("id")],
					itemTree.getInt("amount"));
		}
		return this;
	}

}
