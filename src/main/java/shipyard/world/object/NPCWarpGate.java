/*
 * A 5×5 gate that opens the warp window for a ship inside its footprint. It does so only when all
 * of the ship's shuttles are stowed; otherwise it shows a dialog explaining why leaving is
 * blocked. The gate keeps no saved state.
 */
package shipyard.world.object;

import shipyard.PlayerData;
import shipyard.Shipyard;
import shipyard.datatree.DataTree;
import shipyard.ui.Dialog;
import shipyard.ui.Tooltip;
import shipyard.ui.menuobject.WorldContextMenu;
import shipyard.ui.menuobject.WorldContextMenu.ContextOption;
import shipyard.ui.window.WarpGateWindow;
import shipyard.world.World;

public class NPCWarpGate extends NPCStationBase {

	public static String[] frames = {"world/object/warpgate1", "world/object/warpgate2"};

	public NPCWarpGate(Integer posX, Integer posY) {
		super(posX, posY);
		setSize(5, 5);
		setLayer(2);
		setAnimation(5, "object/warpgate1", "object/warpgate2");
	}

	/**
	 * Same footprint test as the other stations: x must lie from posX up to but not including
	 * posX+5, and likewise on y.
	 */
	@Override
	public boolean canPlayerInteract(World world, PlayerData player) {
		int x = player.playerShip.posX, y = player.playerShip.posY;
		return x >= posX && x < posX + getSizeX() && y >= posY && y < posY + getSizeY();
	}

	@Override
	public boolean onPlayerInteraction(World world, PlayerData player, int actionID) {
		if (actionID == 0) {
			// Leaving the sector is blocked while any shuttle is deployed, and a dialog explains
			// why.
			if (player.playerShip.allShuttlesStowed()) {
				Shipyard.instance().setWindow(new WarpGateWindow());
			} else {
				new Dialog("Shuttles Away",
						"You may not leave this sector while you",
						"have one or more shuttles deployed."
				).show();
			}
		}
		// Returns false for every action, including a successful opening of the warp window.
		return false;
	}

	@Override
	public Tooltip getTooltip(World world) {
		return new Tooltip("Warp Gate",
				"Type: Station",
				"Alliance: Neutral"
		);
	}

	@Override
	public WorldContextMenu getMenu(World world, int indx, int indy) {
		return new WorldContextMenu(indx, indy, this,
				new ContextOption("Warp", "warp", 0)
		);
	}

	@Override
	public DataTree getSaveData() {
		return null;
	}

	@Override
	public WorldObject readSaveData(DataTree root) {
		return this;
	}

}
