package shipyard.combat;

import java.util.List;

import shipyard.world.object.WorldObject;

/**
 * An interface for all classes that can be attacked in some way.
 */
public interface Attackable
{
    /**
     * The target is typed as Attackable, so its armor class is available to implementations.
     */
    public void
    attack(WorldObject attacker, Attackable target, Weapon weapon,
           List<String> messages);

    public ArmorClass getArmorClass();
}
