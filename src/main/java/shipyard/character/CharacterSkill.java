package shipyard.character;

import java.util.ArrayList;
import java.util.List;

import shipyard.spaceship.ShipStat;
import shipyard.spaceship.StatEffect;

public class CharacterSkill {
	/**
	 * Declared before the skill constants so the list exists when their constructors run.
	 */
	private static final List<CharacterSkill> allSkills = new ArrayList<CharacterSkill>();
	public final int id;
	public final String name;
	public final StatEffect[] effects;

	private CharacterSkill(int id, String name, StatEffect... effects){
		this.id = id;
		this.name = name;
		this.effects = effects;
		// Inserts at index id, so skills must be created with ids 0, 1, 2 in that order. A larger
		// id throws, and a smaller one shifts later skills off their ids.
		allSkills.add(id, this);
	}
	
	public static CharacterSkill getSkill(int id){
		return allSkills.get(id);
	}
	
	public static int getSkillID(CharacterSkill skill){
		// Returns -1 for a skill not in the list.
		return allSkills.indexOf(skill);
	}
	
	/**
	 * Haggle skill
	 * Better prices when buying or selling to merchants.
	 */
	public static final CharacterSkill haggle = 
		new CharacterSkill(0,
			"Haggle",
			new StatEffect(ShipStat.PRICES, -0.05f, StatEffect.EffectType.ADDPERCENT));
	
	/**
	 * Leadership skill
	 * Improved performance by crew when in combat.
	 */
	public static final CharacterSkill leadership = 
		new CharacterSkill(1,
			"Leadership",
			new StatEffect(ShipStat.CREWCOMBAT, 0.2f, StatEffect.EffectType.ADDPERCENT));
	
	/**
	 * Ingenuity skill
	 * Improves crew's ability to repair ship.
	 */
	public static final CharacterSkill ingenuity = 
		new CharacterSkill(2,
			"Ingenuity",
			new StatEffect(ShipStat.REPAIR, 0.2f, StatEffect.EffectType.ADDPERCENT));
}
