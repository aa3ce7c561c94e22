/*
 * Defines weapon damage types and a shared static table that maps integer IDs to weapons. Each
 * weapon is built with fixed stats and then placed in its table slot by register. The constants at
 * the end register themselves at IDs 0 to 6 when the class loads. Image and display name both come
 * from imgname through Shipyard.
 */
package shipyard.spaceship;

import java.awt.Image;

import shipyard.Shipyard;

public class ShipWeapon {

	public static enum WeaponType {
		BALLISTIC("Ballistic", 1F, 1F),
		ENERGY("Energy", 1.3F, 0.7F),
		EXPLOSIVE("Explosive", 0.5F, 1.5F);
		
		public final String name;
		/** Damage multiplier against ship systems */
		public final float systemDamageMult;
		/** Damage multiplier against crew members */
		public final float crewDamageMult;
		
		private WeaponType(String n, float s, float c) {
			name = n;
			systemDamageMult = s;
			crewDamageMult = c;
		}
	}
	
	/**
	 * The size caps valid IDs at 0 to 4095; any other ID makes register or getWeaponByID throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static ShipWeapon[] allWeapons = new ShipWeapon[4096];
	
	public final WeaponType type;
	public final String imgname;
	public final int damage;
	public final int complexity;
	public final int size;
	public final boolean isTurret;
	
	/**
	 * Stays 0 until register runs, so an unregistered weapon reports the same ID as cannonSm.
	 */
	private int wepID;
	
	public ShipWeapon(String imgn, WeaponType type, int s, int dmg, int cplx, boolean turret) {
		this.type = type;
		damage = dmg;
		complexity = cplx;
		size = s;
		isTurret = turret;
		imgname = imgn;
	}
	
	public ShipWeapon register(int id) {
		// A duplicate ID is rejected rather than replacing the earlier weapon.
		if (allWeapons[id] != null) {
			throw new IllegalArgumentException("Attempted to register weapon with ID already occupied by another weapon!");
		} else {
			allWeapons[id] = this;
			wepID = id;
			return this;
		}
	}
	
	public int getID() {
		return wepID;
	}
	
	public static ShipWeapon getWeaponByID(int wepID) {
		// Returns null for an empty slot.
		return allWeapons[wepID];
	}
	
	public static int totalWeapons() {
		int total = 0;
		// Scans every slot, so IDs need not be contiguous; after the seven constants below this
		// returns 7.
		for (ShipWeapon wep : allWeapons) {
			if (wep != null) total++;
		}
		return total;
	}
	
	public Image getImage() {
		return Shipyard.getOrLoadImage("weapon/" + imgname);
	}
	
	public String getName() {
		// For imgname "railgun" the key is "weapon.railgun.name".
		return Shipyard.getLanguageHandler().translate("weapon." + imgname + ".name");
	}
	
	/**
	 * These must stay below allWeapons, because static initializers run in source order and
	 * register needs the array already created.
	 */
	public static final ShipWeapon cannonSm = new ShipWeapon("s_cannon", WeaponType.BALLISTIC, 2, 20, 2, true).register(0);
	public static final ShipWeapon plasmaSm = new ShipWeapon("s_plasma", WeaponType.ENERGY, 2, 40, 2, true).register(1);
	public static final ShipWeapon twinRifle = new ShipWeapon("twinmg", WeaponType.BALLISTIC, 1, 12, 1, true).register(2);
	public static final ShipWeapon cannonMed = new ShipWeapon("m_cannon", WeaponType.BALLISTIC, 3, 50, 5, true).register(3);
	public static final ShipWeapon plasmaMed = new ShipWeapon("m_plasma", WeaponType.ENERGY, 3, 50, 5, true).register(4);
	public static final ShipWeapon torpeo = new ShipWeapon("torpedo", WeaponType.EXPLOSIVE, 3, 20, 2, false).register(5);
	public static final ShipWeapon railgun = new ShipWeapon("railgun", WeaponType.BALLISTIC, 5, 200, 10, false).register(6);

}
