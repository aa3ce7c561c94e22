package shipyard.world.object;

import java.util.List;

import shipyard.PlayerData;
import shipyard.combat.ArmorClass;
import shipyard.combat.Attackable;
import shipyard.combat.Weapon;
import shipyard.datatree.DataTree;
import shipyard.ui.Tooltip;
import shipyard.ui.menuobject.WorldContextMenu;
import shipyard.world.World;

/**
 * For all WorldObjects that can be attacked
 * by the player, whether that be an enemy ship,
 * asteroid, or something the player can accidentally destroy.
 */
public abstract class AttackableObject extends WorldObject implements Attackable {

	protected AttackableObject(Integer posX, Integer posY) {
		super(posX, posY);
	}

	/**
	 * Redeclaring these methods as abstract forces every concrete subclass to supply its own
	 * combat, armor, interaction, tooltip, menu and save behaviour, even where WorldObject or
	 * Attackable might otherwise provide it.
	 */
	@Override
	public abstract void attack(WorldObject attacker, Attackable target, Weapon weapon, List<String> output);

	@Override
	public abstract ArmorClass getArmorClass();

	@Override
	public abstract boolean canPlayerInteract(World world, PlayerData player);

	@Override
	public abstract boolean onPlayerInteraction(World world, PlayerData player, int actionID);

	@Override
	public abstract Tooltip getTooltip(World world);

	@Override
	public abstract WorldContextMenu getMenu(World world, int indx, int indy);

	@Override
	public abstract DataTree getSaveData();

	@Override
	public abstract WorldObject readSaveData(DataTree root);

}
