/*
 * Defines items by type, duration, price, optional stat effects and translation keys, and keeps a
 * global registry indexed by id that each constructor fills. The static items register themselves
 * while the class initializes. use applies an item to a ship: a consumable goes into
 * activeConsumables with a turn counter, and an upgrade takes the first free upgrade slot. Both
 * decrement the ship's inventory count and drop the entry at zero; resources are refused.
 */
package shipyard.item;

import java.util.ArrayList;
import java.util.List;

import shipyard.Shipyard;
import shipyard.spaceship.ShipStat;
import shipyard.spaceship.StatEffect;
import shipyard.ui.Dialog;
import shipyard.ui.Tooltip;
import shipyard.world.World;
import shipyard.world.object.ShipObject;

public
class Item
    implements Comparable<Item>
{
    public final String             imgname;
    public final ItemType           type;
    public final int                price;
    public final int                duration;
    public final StatEffect[]       stats;
    public final int itemID;
    private final String name;
    private final String lore;

    /**
     * Valid ids run from 0 to 4095, and a reused id overwrites the earlier entry. This field must
     * stay declared above the static items, because their constructors store into it during class
     * initialization.
     */
    public static Item[] allItems = new Item[4096];
    
    /**
     * Arguments are id, translation stem, type, duration, price and effects; e.g. coolant is id 1,
     * consumable, 5 turns, price 2000, +50% engine.
     */
    public static final Item        crawler =
                new Item(0,"crawler",ItemType.UPGRADE,0,15000,
                                new StatEffect(ShipStat.AWAY,.5f,
                                               StatEffect.EffectType.ADDPERCENT));
    public static final Item        coolant      =
                new Item(1,"coolant",ItemType.CONSUMABLE,5,2000,
                                new StatEffect(ShipStat.ENGINE,.5f,
                                               StatEffect.EffectType.ADDPERCENT));
    public static final Item        capacitorBank =
                new Item(2,"capbank",ItemType.CONSUMABLE,5,5000,
                                new StatEffect(ShipStat.REACTOR,32f,
                                               StatEffect.EffectType.ADDFLAT));
    public static final Item        spareParts   =
                new Item(3,"parts",ItemType.UPGRADE,0,15000,
                                new StatEffect(ShipStat.REPAIR,5f,
                                               StatEffect.EffectType.ADDFLAT));
    public static final Item        processor    = 
                new Item(4,"processor",ItemType.RESOURCE,0,2000);
    public static final Item        crewArmor    = 
                new Item(5,"crewarmor",ItemType.UPGRADE,0,20000,
                                new StatEffect(ShipStat.CREWSURV,.5f,
                                               StatEffect.EffectType.ADDPERCENT));

    /**
     * The name and lore strings given here are passed to the translator as keys by getName and
     * getLore; the image name is supplied separately.
     */
    public

    Item(int id,String name, String lore, ItemType type, int duration, int price,
            String imgname, StatEffect... stats)
    {
        this.name = name;
        this.lore = lore;
        this.imgname = "item/" + imgname;
        this.type = type;
        this.duration = duration;
        this.price = price;
        this.stats = stats;
        Item.allItems[id] = this;
        this.itemID = id;
    }
    
    public

    Item(int id,String tname, ItemType type, int duration, int price,
        StatEffect... stats)
    {
        // Keys are derived from the stem, e.g. coolant gives item.coolant.name, item.coolant.lore
        // and image path item/coolant.
        this.name = "item."+tname+".name";
        this.lore = "item."+tname+".lore";
        this.imgname = "item/" + tname;
        this.type = type;
        this.duration = duration;
        this.price = price;
        this.stats = stats;
        Item.allItems[id] = this;
        this.itemID = id;
    }

    public String getName() {
        return Shipyard.getLanguageHandler().translate(this.name);
    }
    
    public String getLore() {
        return Shipyard.getLanguageHandler().translate(this.lore);
    }
    
    public Tooltip getTooltip()
    {
        // The lines are the type, one description per stat, the duration only for consumables with
        // a positive duration, then the translated lore; the translated name is the title.
        List<String> lines = new ArrayList<String>();

        lines.add("Type: " + type.name);

        for (StatEffect stat : stats)
            lines.add(stat.description);

        if (type == ItemType.CONSUMABLE && duration > 0)
            lines.add("Duration: " + duration + " turns");

        lines.add(getLore());

        return new Tooltip(getName(), lines.toArray(new String[] {}));
    }

    public boolean
    onActivated(World world, ShipObject ship)
    {
        return false;
    }

    @Override
    public int compareTo(Item o)
    {
        // Orders by translated name, so the sort order depends on the current language and items
        // with equal translations compare as equal.
        return this.getName().compareTo(o.getName());
    }

    public boolean use(ShipObject ship)
    {
        if (type == ItemType.RESOURCE)
            return false;

        if (type == ItemType.CONSUMABLE)
        {
            // If this consumable is already active on the ship, a dialog is shown, nothing is
            // consumed, and the method returns false at the end.
            if (!ship.activeConsumables.containsKey(this))
            {
                // The stored counter is one more than duration, e.g. 6 for coolant's 5.
                ship.activeConsumables.put(this, duration + 1);

                // Requires an inventory entry for this item, otherwise unboxing the null count
                // throws NullPointerException; removing the entry at zero keeps zero counts out of
                // the map.
                ship.inventory.put(this, ship.inventory.get(this) - 1);
                if (ship.inventory.get(this) == 0)
                    ship.inventory.remove(this);

                return true;
            }
            else
                new Dialog("Already in Use",
                    "This item is already in use on this ship.").show();

        }
        else if (type == ItemType.UPGRADE)
        {
            // Scans slots in order, and the first empty slot takes the upgrade; only slots before
            // that one are checked for this same upgrade. When all slots hold other upgrades,
            // false is returned with no dialog.
            for (int i = 0; i < ship.upgrades.length; ++i)
            {
                if (ship.upgrades[i] == null)
                {
                    ship.upgrades[i] = this;
                    
                    ship.inventory.put(this, ship.inventory.get(this) - 1);
                    if (ship.inventory.get(this) == 0)
                        ship.inventory.remove(this);

                    return true;
                }
                else if (ship.upgrades[i] == this)
                {
                    new Dialog("Already in Use",
                        "You may not use more than one of the same upgrade.").show();
                    return false;
                }
            }

            return false;
        }

        return false;
    }
}
