/*
 * Wraps one ShipWeapon as a mounted copy with its own grid position, facing and fired flag, and
 * passes damage, type and preferred armor through to that weapon so a mount can act as a combat
 * Weapon.
 */
package shipyard.spaceship;

import shipyard.combat.ArmorClass;
import shipyard.combat.Weapon;
import shipyard.combat.WeaponType;
import shipyard.spaceship.weapon.ShipWeapon;
import shipyard.world.object.ShipObject;

public class WeaponInstance implements Weapon {
	
	public final ShipWeapon weapon;
	public final int posX;
	public final int posY;
	
	public int direction = 0;
	
	public boolean hasFired = false;
	
	public WeaponInstance(ShipWeapon wep, int x, int y, int dir) {
		direction = dir % 8;
		weapon = wep;
		posX = x;
		posY = y;
	}
	
	/**
	 * Returns 0 when firing is allowed, else the code of the first failing check: 1 if a
	 * non-turret mount does not face the target, 2 if it already fired, 3 if the unit's weapon
	 * control is below the weapon's complexity. Example: a ship facing 6 with mount direction 3
	 * aims at (6+3)%8 = 1.
	 */
	public int canFire(ShipObject unit, ShipObject target) {
		
		if (!weapon.isTurret
				&& (unit.getDirection() + direction) % 8 != unit.getRelativeDirection(target.posX, target.posY)) {
			
			return 1;
			
		} else if (this.hasFired) {
			
			return 2;
			
		} else if (unit.getWeaponControl() < weapon.complexity) {
			
			return 3;
			
		} else {
			
			return 0;
			
		}
		
		
		
	}
	
	public int getSystemDamage() {
		
		int dmgBase = weapon.getBaseDamage();
		
		dmgBase *= weapon.getType().systemDamageMult;
		
		//TODO Affect by modifiers and multiply out.
		
		return dmgBase;
		
	}
	
	public int getCrewDamage() {
		
		int dmgBase = weapon.getBaseDamage();
		
		dmgBase *= weapon.getType().crewDamageMult;
		
		//TODO Affect by modifiers and multiply out.
		
		return dmgBase;
		
	}
	
	@Override
	public int getBaseDamage() {
		
		return weapon.getBaseDamage();
		
	}
	
	@Override
	public WeaponType getType() {
		
		return weapon.getType();
		
	}
	
	@Override
	public ArmorClass preferredArmor() {
		
		return weapon.preferredArmor;
		
	}

}
