/*
 * Two armor classes whose display name is translated from an armor.<tname>.name key by the
 * language handler.
 */
package shipyard.combat;

import shipyard.Shipyard;

public enum ArmorClass
{
	LIGHT("light"), ARMORED("armored");

	private final String tname;

	private ArmorClass(final String tname)
	{
		this.tname = tname;
	}
	
	public String getFullName() { return Shipyard.getLanguageHandler().translate("armor." + this.tname + ".name");}

	public static final double nonPreferredMultiplier = .5D;
}
