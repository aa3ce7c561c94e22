/*
 * A one-tile pile of scrap that the player can salvage from any adjacent tile, diagonals included.
 * Salvaging adds its value to the player's scrap and removes the field from the current sector.
 * Only the value is saved and restored.
 */
package shipyard.world.object;

import shipyard.PlayerData;
import shipyard.datatree.DataTree;
import shipyard.ui.Tooltip;
import shipyard.ui.menuobject.WorldContextMenu;
import shipyard.ui.menuobject.WorldContextMenu.ContextOption;
import shipyard.world.World;

public class DebrisField extends WorldObject {

	/**
	 * The value of this debris field.
	 */
	public int value;
	
	public DebrisField(Integer posX, Integer posY) {
		super(posX, posY);
		setSize(1, 1);
		setLayer(1);
		setAnimation(0, "object/debris");
	}

	/**
	 * Both distances are non-negative, so their bitwise OR is at most 1 only when each is 0 or 1.
	 * For example, dx=1 and dy=1 give 1|1=1, which is allowed, while dx=2 and dy=0 give 2, which
	 * is rejected.
	 */
	@Override
	public boolean canPlayerInteract(World world, PlayerData player) {
		return (Math.abs(posX - player.playerShip.posX)
				| Math.abs(posY - player.playerShip.posY))
				<= 1;
	}

	@Override
	public boolean onPlayerInteraction(World world, PlayerData player, int actionID) {
		// Only action 0, the Salvage option, does anything; any other id leaves the field in place
		// and returns false.
		if (actionID == 0) {
			player.scrap += value;
			world.currentSector().removeObject(this);
			return true;
		}
		return false;
	}

	@Override
	public Tooltip getTooltip(World world) {
		return new Tooltip("Debris Field", "Scrap value: " + value);
	}

	@Override
	public WorldContextMenu getMenu(World world, int indx, int indy) {
		return new WorldContextMenu(indx, indy, this,
				new ContextOption("Salvage", "loot", 0)
		);
	}
	
	@Override
	public DataTree getSaveData() {
		DataTree data = new DataTree();
		data.setInt("value", value);
		return data;
	}

	@Override
	public WorldObject readSaveData(DataTree root) {
		value = root.getInt("value");
		return this;
	}
	
	public DebrisField setValue(int v) {
		value = v;
		return this;
	}

}
