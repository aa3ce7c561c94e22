/*
 * Describes each weapon type with its damage, damage type, preferred armor, mount size,
 * complexity, turret flag, image name and visual effect, and keeps registered weapons in a static
 * table indexed by ID. Each constant is built with the constructor and then passed to register,
 * which returns the same object so both fit in one expression. Several weapons share the same
 * effect objects.
 */
package shipyard.spaceship.weapon;

import java.awt.Image;

import shipyard.Shipyard;
import shipyard.combat.ArmorClass;
import shipyard.combat.WeaponType;

public class ShipWeapon {
	
	private final int damage;
	
	private final WeaponType type;
	public final ArmorClass preferredArmor;
	
	public final int complexity;
	
	public final int size;
	
	public final boolean isTurret;
	
	public final String imgname;
	
	public final WeaponEffect effect;
	
	/**
	 * Must precede the constants below, since static fields initialise in source order and
	 * register writes into this array; valid IDs run from 0 to 4095.
	 */
	public static ShipWeapon[] allWeapons = new ShipWeapon[4096];
	
	/**
	 * Arguments are projectile image, impact image, sprite size, speed and impact frames; these
	 * effects are declared before the weapons so they are already set when the weapon constants
	 * take them.
	 */
	private static final WeaponEffect basicOrange = new ProjectileEffect(Shipyard.getOrLoadImage("weaponeffect/bullet_orange_s"), Shipyard.getOrLoadImage("weaponeffect/explosion_orange_s"), 16, 32, 8);
	private static final WeaponEffect basicBlue = new ProjectileEffect(Shipyard.getOrLoadImage("weaponeffect/bullet_blue_s"), Shipyard.getOrLoadImage("weaponeffect/explosion_blue_s"), 16, 32, 8);
	private static final WeaponEffect bigOrange = new ProjectileEffect(Shipyard.getOrLoadImage("weaponeffect/bullet_orange_m"), Shipyard.getOrLoadImage("weaponeffect/explosion_orange_m"), 32, 32, 8);
	private static final WeaponEffect bigBlue = new ProjectileEffect(Shipyard.getOrLoadImage("weaponeffect/bullet_blue_m"), Shipyard.getOrLoadImage("weaponeffect/explosion_blue_m"), 32, 32, 8);
	
	/**
	 * Speed 16 gives the torpedo 40 travel frames, against 10 for the railgun at speed 64.
	 */
	private static final WeaponEffect torpedoEffect = new ProjectileEffect(Shipyard.getOrLoadImage("weaponeffect/torpedo"), Shipyard.getOrLoadImage("weaponeffect/explosion_orange_m"), 32, 16, 8);
	private static final WeaponEffect railgunEffect = new ProjectileEffect(Shipyard.getOrLoadImage("weaponeffect/railgun_shell"), Shipyard.getOrLoadImage("weaponeffect/explosion_orange_m"), 32, 64, 8);
	private static final WeaponEffect autocannonEffect = new ProjectileEffect(Shipyard.getOrLoadImage("weaponeffect/small_bullets"), Shipyard.getOrLoadImage("weaponeffect/ricochet"), 16, 24, 8);
	
	public static final ShipWeapon cannonSm = new ShipWeapon("s_cannon", WeaponType.BALLISTIC, ArmorClass.ARMORED, 2, 30, 2, true, basicOrange).register(0);
	public static final ShipWeapon plasmaSm = new ShipWeapon("s_plasma", WeaponType.ENERGY, ArmorClass.ARMORED, 2, 30, 2, true, basicBlue).register(1);
	public static final ShipWeapon autocannon = new ShipWeapon("twinmg", WeaponType.BALLISTIC, ArmorClass.LIGHT, 1, 24, 1, true, autocannonEffect).register(2);
	
	public static final ShipWeapon cannonMed = new ShipWeapon("m_cannon", WeaponType.BALLISTIC, ArmorClass.ARMORED, 3, 50, 5, true, bigOrange).register(3);
	public static final ShipWeapon plasmaMed = new ShipWeapon("m_plasma", WeaponType.ENERGY, ArmorClass.ARMORED, 3, 50, 5, true, bigBlue).register(4);
	public static final ShipWeapon torpedo = new ShipWeapon("torpedo", WeaponType.EXPLOSIVE, ArmorClass.ARMORED, 3, 50, 4, false, torpedoEffect).register(5);
	/**
	 * Fixed mount (isTurret false): a WeaponInstance holding it can fire only along its facing,
	 * and only when getWeaponControl() is at least 10.
	 */
	public static final ShipWeapon railgun = new ShipWeapon("railgun", WeaponType.BALLISTIC, ArmorClass.ARMORED, 5, 200, 10, false, railgunEffect).register(6);
	
	private int wepID;
	
	/**
	 * Does not register; a weapon built here without calling register reports ID 0 from getID and
	 * is absent from allWeapons.
	 */
	public ShipWeapon(String imgname, WeaponType type, ArmorClass preferredArmor, int size, int damage, int complexity, boolean isTurret, WeaponEffect effect) {
		
		this.type = type;
		this.preferredArmor = preferredArmor;
		
		this.damage = damage;
		this.complexity = complexity;
		
		this.size = size;
		this.isTurret = isTurret;
		this.imgname = imgname;
		
		this.effect = effect;
		
	}
	
	/**
	 * Throws on an occupied slot rather than replacing it; an ID outside 0 to 4095 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ShipWeapon register(int newID) {
		
		if (allWeapons[newID] != null) {
			
			throw new IllegalArgumentException("Attempted to register weapon with ID already occupied by another weapon!");
			
		} else {
			
			allWeapons[newID] = this;
			
			wepID = newID;
			
		}
		
		return this;
		
	}
	
	public int getID() {
		
		return wepID;
		
	}
	
	public static ShipWeapon getWeaponByID(int wepID) {
		
		return allWeapons[wepID];
		
	}
	
	public static int totalWeapons() {
		
		int i = 0;
		
		for (ShipWeapon wep : allWeapons) {
			
			if (wep != null) {
				
				i++;
				
			}
			
		}
		
		return i;
		
	}
	
	public Image getImage() {
		
		return Shipyard.getOrLoadImage("weapon/" + imgname);
		
	}
	
	public String getName() {
		
		return Shipyard.getLanguageHandler().translate("weapon." + this.imgname + ".name");
		
	}
	
	public int getBaseDamage() {
		
		return damage;
		
	}
	
	public WeaponType getType() {
		
		return type;
		
	}

}
