/*
 * An 8×8 station offering three services to a ship inside its footprint: the ship editor screen, a
 * full paid repair, and the scrap trading window. Every service is refused, with a dialog, while
 * the player's ship is in combat. The station keeps no saved state.
 */
package shipyard.world.object;

import shipyard.PlayerData;
import shipyard.Shipyard;
import shipyard.datatree.DataTree;
import shipyard.ui.Dialog;
import shipyard.ui.Tooltip;
import shipyard.ui.menuobject.WorldContextMenu;
import shipyard.ui.menuobject.WorldContextMenu.ContextOption;
import shipyard.ui.screen.ShipyardInterior;
import shipyard.ui.window.BuySellScrapWindow;
import shipyard.world.World;

public class NPCShipyard extends NPCStationBase {

	/**
	 * Image names repeat so that one image fills several consecutive animation slots. shipyard1
	 * holds 8 of the 23 slots and shipyard7 holds 7.
	 */
	private static final String[] frames = {
		"object/shipyard1", "object/shipyard1", "object/shipyard1",
		"object/shipyard1", "object/shipyard1", "object/shipyard1",
		"object/shipyard1", "object/shipyard1", "object/shipyard2",
		"object/shipyard3", "object/shipyard4", "object/shipyard5",
		"object/shipyard6", "object/shipyard7", "object/shipyard7",
		"object/shipyard7", "object/shipyard7", "object/shipyard7",
		"object/shipyard7", "object/shipyard7", "object/shipyard8",
		"object/shipyard9", "object/shipyard10"
	};

	public NPCShipyard(Integer posX, Integer posY) {
		super(posX, posY);
		setSize(8, 8);
		setLayer(2);
		setAnimation(2, frames);
	}

	@Override
	public boolean canPlayerInteract(World world, PlayerData player) {
		int x = player.playerShip.posX, y = player.playerShip.posY;
		return x >= posX && x < posX + getSizeX() && y >= posY && y < posY + getSizeY();
	}

	/**
	 * Outside combat this returns true for any action id. In combat it only shows the refusal
	 * dialog and returns false.
	 */
	@Override
	public boolean onPlayerInteraction(World world, PlayerData player, int actionID) {
		if (!player.playerShip.isInCombat()) {
			if (actionID == 0)
				Shipyard.instance().setScreen(new ShipyardInterior(player.playerShip.ship));
			else if (actionID == 1) {
				// The cost comes from repairing a copy, so the real ship stays damaged unless the
				// player can pay. For example, a cost of 150 with 100 money leaves both the ship
				// and the money untouched.
				int repairValue = player.playerShip.ship.copy().repairAll();
				if (repairValue <= player.money) {
					player.playerShip.ship.repairAll();
					player.money -= repairValue;
					// A zero cost still passes the affordability check and subtracts nothing, so
					// the dialog only changes to say the ship has no damage.
					if (repairValue > 0) {
						new Dialog("Ship Repaired",
								"All systems repaired to full HP.",
								"This cost you " + repairValue + " credits."
						).show();
					} else {
						new Dialog("No Damage",
								"Your ship is undamaged. There is nothing to repair."
						).show();
					}
				} else {
					new Dialog("Can't Afford",
							"You can't afford to repair your ship here."
					).show();
				}
			}
			else if (actionID == 2) Shipyard.instance().setWindow(new BuySellScrapWindow());
			return true;
		} else {
			new Dialog("Cannot Interact", "You may not edit your ship while in combat.").show();
			return false;
		}
	}

	@Override
	public Tooltip getTooltip(World world) {
		return new Tooltip("Ships Co. Shipyard",
				"Type: Station",
				"Alliance: Neutral",
				"\"Welcome to Ships Co., your one-stop shop for",
				"all your spacecraft-building needs!\""
		);
	}

	@Override
	public WorldContextMenu getMenu(World world, int indx, int indy) {
		return new WorldContextMenu(indx, indy, this,
				new ContextOption("Edit Ship", "edit", 0),
				new ContextOption("Repair", "repair", 1),
				new ContextOption("Buy/Sell Scrap", "scrap", 2)
		);
	}

	@Override
	public DataTree getSaveData() {
		// No state to save; returns null rather than an empty tree.
		return null;
	}

	@Override
	public WorldObject readSaveData(DataTree root) {
		return this;
	}

}
