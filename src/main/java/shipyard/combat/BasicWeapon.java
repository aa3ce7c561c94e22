/*
 * Plain Weapon implementation: the constructor stores a base damage, a weapon type and a preferred
 * armor class, and each getter returns its stored value unchanged.
 */
package shipyard.combat;

public class BasicWeapon
    implements Weapon
{
    private int          baseDamage;
    private WeaponType   type;
    private ArmorClass preferredArmor;

    public BasicWeapon(int baseDamage, WeaponType type,
                       ArmorClass preferredArmor)
    {
        this.baseDamage = baseDamage;
        this.type = type;
        this.preferredArmor = preferredArmor;
    }

    @Override
    public int getBaseDamage()
    {
        return baseDamage;
    }

    @Override
    public WeaponType getType()
    {
        return type;
    }

    @Override
    public ArmorClass preferredArmor()
    {
        return preferredArmor;
    }
}
