/*
 * Three weapon categories, each with a display name and fixed system and crew damage multipliers,
 * e.g. explosive is 0.75 system and 1.0 crew.
 */
package shipyard.combat;

public enum WeaponType {
	
	BALLISTIC("Ballistic",1.0f,0.25f), 
	ENERGY("Energy",1.5f,0.05f), 
	EXPLOSIVE("Explosive",0.75f,1.0f);
	
	public final String name;
	public final float systemDamageMult;
	public final float crewDamageMult;
	
	private WeaponType(String name, float systemDamageMult,
			float crewDamageMult) {
		this.name = name;
		this.systemDamageMult = systemDamageMult;
		this.crewDamageMult = crewDamageMult;
	}
}
