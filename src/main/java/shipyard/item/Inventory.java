/*
 * Holds a public map from each Item to a count.
 */
package shipyard.item;

import java.util.HashMap;

public class Inventory
{
    public HashMap<Item, Integer> items = new HashMap<Item, Integer>();
}
