/*
 * A shuttle type that answers the ShuttleObject launch, interaction and menu hooks with fixed
 * results: tryLaunch and onPlayerInteraction return false, and getMenu returns null.
 */
package shipyard.world.object.shuttle;

import shipyard.PlayerData;
import shipyard.spaceship.ShuttleBay;
import shipyard.ui.menuobject.WorldContextMenu;
import shipyard.world.World;
import shipyard.world.object.ShipObject;
import shipyard.world.object.WorldObject;

public class AwayTeamShuttleObject extends ShuttleObject {
	protected AwayTeamShuttleObject(Integer posX, Integer posY) {
		super(posX, posY);
	}

	@Override
	public boolean tryLaunch(ShipObject homeShip, WorldObject target, ShuttleBay.ShuttleSlot slot) {
		// A false result means spawn is never called, so no crew leaves the home ship.
		return false; //Not implemented yet
	}

	@Override
	public boolean onPlayerInteraction(World world, PlayerData player, int actionID) {
		return false; //Not implemented yet
	}

	@Override
	public WorldContextMenu getMenu(World world, int x, int y) {
		return null; //Not implemented yet
	}
}
