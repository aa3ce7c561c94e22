/*
 * Contract for weapons: base damage, weapon type and preferred armor class.
 */
package shipyard.combat;

public interface Weapon
{
    public int getBaseDamage();
    public WeaponType getType();
    public ArmorClass preferredArmor();
}
