package shipyard.item;

public enum ItemType
{
    UPGRADE("Upgrade"),RESOURCE("Resource"),CONSUMABLE("Consumable");
    
    /**
     * A fixed English label shown in item tooltips, not translated.
     */
    public final String name;
    
    private ItemType(String name)
    {
        this.name = name;
    }
}
