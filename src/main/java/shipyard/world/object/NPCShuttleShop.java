/*
 * A 6×6 station that only shows a tooltip. It is never interactable, offers no context menu, and
 * has no state to save.
 */
package shipyard.world.object;

import shipyard.PlayerData;
import shipyard.datatree.DataTree;
import shipyard.ui.Tooltip;
import shipyard.ui.menuobject.WorldContextMenu;
import shipyard.world.World;

public class NPCShuttleShop extends NPCStationBase {

	public NPCShuttleShop(Integer posX, Integer posY) {
		super(posX, posY);
		setSize(6, 6);
		setLayer(2);
		setAnimation(0, "object/shuttleshop");
	}

	@Override
	public boolean canPlayerInteract(World world, PlayerData player) {
		// Always false, so no action can reach onPlayerInteraction through this check.
		return false;
	}

	@Override
	public boolean onPlayerInteraction(World world, PlayerData player, int actionID) {
		return false;
	}

	@Override
	public Tooltip getTooltip(World world) {
		return new Tooltip("Shady Steve's Discount Shuttles",
				"You want shuttles? We got shuttles."
		);
	}

	@Override
	public WorldContextMenu getMenu(World world, int indx, int indy) {
		// null means the station offers no context menu.
		return null;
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
