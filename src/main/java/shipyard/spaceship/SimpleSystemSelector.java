package shipyard.spaceship;

import shipyard.world.object.ShipObject;

/**
 * Receives the ship system chosen by the player.
 */
public interface SimpleSystemSelector {
    /**
     * Called with the selection result.
     * 
     * @param returnObj - the object to return to
     * @param system - the system that was selected
     */
    public abstract void onSystemSelected(ShipObject returnObj, SystemInstance system);
}
