/*
 * The player's character, which differs only in taking its title from a translated key.
 */
package shipyard.character;

import shipyard.Shipyard;

public class PlayerCharacter extends IngameCharacter {

	@Override
	public String getTitle() {
		return Shipyard.getLanguageHandler().translate("character.title.captain");
	}

}
