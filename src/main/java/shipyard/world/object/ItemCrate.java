package shipyard.world.object;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import shipyard.PlayerData;
import shipyard.Shipyard;
import shipyard.datatree.DataTree;
import shipyard.item.Item;
import shipyard.spaceship.ShipStat;
import shipyard.ui.Dialog;
import shipyard.ui.Tooltip;
import shipyard.ui.menuobject.WorldContextMenu;
import shipyard.ui.menuobject.WorldContextMenu.ContextOption;
import shipyard.ui.window.ItemCrateWindow;
import shipyard.world.World;

public class ItemCrate extends WorldObject {

	public HashMap<Item, Integer> inventory = new HashMap<Item, Integer>();

	/**
	 * Holds a map of items to amounts that an adjacent player can take all at once or browse in a
	 * window. Taking everything moves stacks into the ship's inventory as far as cargo allows. The
	 * crate leaves the current sector only once it is emptied; any leftovers are reported in a
	 * dialog. Save data stores each entry as an id/amount group plus a count, and loading reads
	 * the same layout back.
	 */
	public ItemCrate(Integer posX, Integer posY) {
		super(posX, posY);
		setSize(1, 1);
		setLayer(1);
		setAnimation(0, "object/crate");
	}

	/**
	 * Arguments must alternate an Item and an Integer amount. A wrong type fails the cast, and an
	 * odd count fails when it reaches for the missing amount.
	 */
	public ItemCrate(int posX, int posY, Object... items) {
		this(posX, posY);
		for (int i = 0; i < items.length; i += 2) {
			inventory.put((Item)items[i], (Integer)items[i + 1]);
		}
	}

	@Override
	public boolean canPlayerInteract(World world, PlayerData player) {
		return Math.abs(player.playerShip.posX - posX) <= 1
				&& Math.abs(player.playerShip.posY - posY) <= 1;
	}

	/**
	 * Returns true for every action id, including ids that match neither case.
	 */
	@Override
	public boolean onPlayerInteraction(World world, PlayerData player, int actionID) {
		switch (actionID) {
		case 0:
			lootAll(player);
			break;
		case 1:
			Shipyard.instance().setWindow(new ItemCrateWindow(player.playerShip, this));
			break;
		}
		return true;
	}

	@Override
	public Tooltip getTooltip(World world) {
		// The array has one header line plus one line per entry, filled in the order that getItems
		// returns them.
		String[] lines = new String[inventory.size() + 1];
		lines[0] = "Contains:";
		int line = 1;
		for (Item item : getItems()) {
			lines[line] = inventory.get(item) + "x " + item.getName();
			line++;
		}
		return new Tooltip("Item Crate", lines);
	}

	@Override
	public WorldContextMenu getMenu(World world, int indx, int indy) {
		return new WorldContextMenu(indx, indy, this,
				new ContextOption("Loot All", "loot", 0),
				new ContextOption("View Items", "list", 1)
		);
	}


	/**
	 * Walks the global item catalogue and keeps the items that the crate holds, so the result
	 * follows catalogue order rather than map order. It returns a snapshot array, so callers can
	 * remove entries from the map while looping over it.
	 */
	private Item[] getItems() {
		List<Item> items = new ArrayList<Item>();
		for (Item item : Item.allItems) {
			if (inventory.containsKey(item)) items.add(item);
		}
		return items.toArray(new Item[0]);
	}


	/**
	 * Cargo capacity counts distinct item kinds, not amounts. Items the ship already carries
	 * always stack, whatever the capacity. For example, with CARGO 3, a ship holding 2 kinds and a
	 * crate with 2 new kinds takes the first kind, which brings it to 3, and leaves the second
	 * behind.
	 */
	public void lootAll(PlayerData player) {
		ShipObject pship = player.playerShip;
		for (Item item : getItems()) {
			if (pship.inventory.containsKey(item)) {
				pship.inventory.put(item, pship.inventory.get(item) + inventory.get(item));
				inventory.remove(item);
			}
			else if (!pship.inventory.containsKey(item)
					&& pship.inventory.size() < pship.getStat(ShipStat.CARGO)) {
				pship.inventory.put(item, inventory.get(item));
				inventory.remove(item);
			}
		}
		// Anything still in the map was refused, so the crate stays in the sector with those items
		// and their names are listed.
		if (!inventory.isEmpty()) {
			String[] lines = new String[inventory.size() + 2];
			lines[0] = "Your ship does not have enough cargo space!";
			lines[1] = "The following items were left behind:";
			int i = 2;
			for (Item item : getItems()) {
				lines[i] = item.getName();
				i++;
			}
			new Dialog("Insufficient Cargo Space", lines).show();
		} else {
			Shipyard.instance().world.currentSector().removeObject(this);
		}
	}

	@Override
	public DataTree getSaveData() {
		DataTree data = new DataTree();
		DataTree items = new DataTree();
		int itemCount = 0;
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
		// Each id is used as an index into Item.allItems. Entries are put into the existing map,
		// so they merge with anything already there.
		int itemCount = root.getInt("itemcount");
		for (int i = 0; i < itemCount; i++) {
			DataTree itemTree = root.getGroup("inventory").getGroup("item" + i);
			inventory.put(Item.allItems[itemTree.getInt("id")],
					itemTree.getInt("amount"));
		}
		return this;
	}

}
