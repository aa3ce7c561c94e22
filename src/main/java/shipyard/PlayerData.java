/*
 * Holds the player's money, scrap, character and ship object. A new game builds the start ship
 * from a design file at position 0,0. A saved game is restored through readData, which finds the
 * ship by its index among the current sector's objects in the static worldTemp, so worldTemp and
 * its sector must be loaded first. getData saves the sector ID and that index in place of the ship
 * itself.
 */
package shipyard;

import java.io.File;
import java.io.IOException;

import shipyard.character.PlayerCharacter;
import shipyard.datatree.DataTree;
import shipyard.spaceship.Spaceship;
import shipyard.world.Sector;
import shipyard.world.World;
import shipyard.world.object.ShipObject;

public class PlayerData {
	
	public int money = 0;
	public int scrap = 0;
	private PlayerCharacter character;
	
	public static World worldTemp;
	public ShipObject playerShip;
	
	public static final File startShipFile = new File("defaults/ships/start_ship.svf");
	
	public PlayerData() {
		// Starting values of 10000 and 500 replace the field defaults of 0.
		this.money = 10000;
		this.scrap = 500;
		
		character = new PlayerCharacter();
		try {
			DataTree startShipData = DataTree.read(startShipFile);
			Spaceship startShip = Spaceship.readShipDesignData(startShipData);
			playerShip = new ShipObject(startShip, 0, 0, 0);
			playerShip.ownerName = character.getName();
		} catch (IOException e) {
			// If the design file can't be read, playerShip stays null while money, scrap and
			// character are still set.
			e.printStackTrace();
			System.out.println("Unable to load default ship.");
		}
	}
	
	public PlayerData(PlayerCharacter character) {
		// this() loads the start ship with ownerName from the default character, so the owner is
		// set again from the one passed in.
		this();
		
		this.character = character;
		if (playerShip != null) playerShip.ownerName = character.getName();
	}
	
	public DataTree getData() {
		DataTree data = new DataTree();
		
		data.setInt("sector", Shipyard.getWorld().currentSector().sectorID());
		data.setInt("playerShipIndex", Shipyard.instance().world.currentSector().objectIndex(playerShip));
		data.setInt("money", this.money);
		data.setInt("scrap", this.scrap);
		data.setGroup("character", character.getData());
		
		return data;
	}
	
	public PlayerData readData(DataTree data) {
		// Reads the character from a "character" group, as getData writes it, or else from the top
		// level of data.
		if(data.hasDatum("character")) character = (PlayerCharacter)new PlayerCharacter().readData(data.getGroup("character"));
		else character = (PlayerCharacter)new PlayerCharacter().readData(data);
		
		Sector sector = worldTemp.currentSector();
		// The index must match the object order saved by getData; anything other than a ShipObject
		// at that index fails the cast.
		playerShip = (ShipObject)sector.objects()[data.getInt("playerShipIndex")];
		playerShip.ownerName = character.getName();
		money = data.getInt("money");
		scrap = data.getInt("scrap");
		
		return this;
	}
	
	public PlayerCharacter getCharacter() {
		return character;
	}
}
