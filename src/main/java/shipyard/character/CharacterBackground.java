package shipyard.character;

import java.util.ArrayList;
import java.util.List;

/**
 * This defines backgrounds that can be given to the player character, 
 * and the resulting effect.
 *
 */
public class CharacterBackground {
	/**
	 * This must be declared above the background constants, because static fields initialise in
	 * order and register() would otherwise add to a null list. List position is the saved
	 * background ID (Business 0, Military 1, Colonist 2), so append new backgrounds rather than
	 * reorder them.
	 */
	public static List<CharacterBackground> backgroundsList = new ArrayList<CharacterBackground>();
	
	public String name; //user-visible name of the background
	public String style; //base name of the jacket type to use
	public String[] lore; //lines describing the character's original profession and reason for becoming captain
	
	/**
	 * This is the skill gained by this character's background.
	 */
	public CharacterSkill skill;
	
	/**
	 * Business background
	 */
	public static CharacterBackground business =
		new CharacterBackground("Business", "formal", CharacterSkill.haggle,
			"Hailing from a family of wealthy merchants,",
			"you grew tired of your safe and easy life.",
			"Rather than ride your parents' coattails,",
			"you bought a small ship and set out to make",
			"your own fortune.").register();
	
	/**
	 * Military background
	 */
	public static CharacterBackground military = 
		new CharacterBackground("Military", "army", CharacterSkill.leadership,
			"A promising young officer straight out",
			"of the Academy, your superiors saw great",
			"potential in you. Looking to test your abilities,",
			"they place you in command of a patrol ship",
			"in a remote sector known for smuggling.").register();
	
	/**
	 * Colonist background
	 */
	public static CharacterBackground colonist = 
		new CharacterBackground("Colonist", "colonist", CharacterSkill.ingenuity,
			"Born in a small colony in a remote sector,",
			"it has always been your dream to travel",
			"the stars. After years of hard work, you",	
			"and a few friends were able to restore a",
			"junkyard rust-bucket to flyable condition.").register();
		
	/**
	 * Constructor for Background
	 * @param name Name of background
	 * @param style jacket/hat to use
	 * @param skill skill gained from this background
	 * @param lore lines of the background's description
	 */
	public CharacterBackground(String name, String style, CharacterSkill skill, String... lore){
		this.name = name;
		this.style = style;
		// The varargs array is kept as is, so an array passed in directly stays shared with the
		// caller.
		this.lore = lore;
		this.skill = skill;
	}
	
	/**
	 * Only registered backgrounds can be saved. Registering twice adds a duplicate, and indexOf
	 * then returns the first position.
	 */
	public CharacterBackground register(){
		backgroundsList.add(this);
		return this;
	}	
}
