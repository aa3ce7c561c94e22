/*
 * A 6×6 station that refills the player's crew when the ship sits inside its footprint. Refilling
 * sets the crew count to the ship's CREW stat and costs nothing. The academy has no saved state,
 * so it writes an empty tree and reading leaves it unchanged.
 */
package shipyard.world.object;

import shipyard.PlayerData;
import shipyard.datatree.DataTree;
import shipyard.spaceship.ShipStat;
import shipyard.ui.Dialog;
import shipyard.ui.Tooltip;
import shipyard.ui.menuobject.WorldContextMenu;
import shipyard.ui.menuobject.WorldContextMenu.ContextOption;
import shipyard.world.World;

public class NPCAcademy extends NPCStationBase {

	public NPCAcademy(Integer posX, Integer posY) {
		super(posX, posY);
		setSize(6, 6);
		setLayer(2);
		setAnimation(20,
				"object/academy1", "object/academy2", "object/academy3",
				"object/academy4", "object/academy5", "object/academy6"
		);
	}

	@Override
	public boolean canPlayerInteract(World world, PlayerData player) {
		// The ship has to lie within the station's tiles, from posX up to but not including
		// posX+sizeX, and likewise on y. With posX=10 and size 6, x may be 10 to 15.
		int x = player.playerShip.posX, y = player.playerShip.posY;
		return x >= posX && x < posX + getSizeX() && y >= posY && y < posY + getSizeY();
	}

	@Override
	public boolean onPlayerInteraction(World world, PlayerData player, int actionID) {
		// The dialog is shown before the crew is set. Any action other than 0 changes nothing and
		// returns false.
		if (actionID == 0) {
			new Dialog("Crew Refilled",
					"Your ship now has a full crew. No cost",
					"in current version. (This will change!)"
			).show();
			player.playerShip.crew = player.playerShip.ship.getStat(ShipStat.CREW);
			return true;
		}
		return false;
	}

	@Override
	public Tooltip getTooltip(World world) {
		return new Tooltip("Imperial Academy of Astronautics",
				"One of many fine universities flying the IAA banner.",
				"Crew and officers are trained here."
		);
	}

	@Override
	public WorldContextMenu getMenu(World world, int indx, int indy) {
		return new WorldContextMenu(indx, indy, this,
				new ContextOption("Fill Crew", "crew", 0)
		);
	}

	@Override
	public DataTree getSaveData() {
		return new DataTree();
	}

	@Override
	public WorldObject readSaveData(DataTree root) {
		return this;
	}

}
