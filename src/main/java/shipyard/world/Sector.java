/*
 * Holds one sector: its world objects in an ordered list, the AI controllers steering some ships,
 * the warp gate center and a background style. generate builds a sector from a seeded random
 * source, and readFromFile rebuilds one from the DataTree that writeToFile saved, then lets each
 * object finish loading against the sector. List positions are the save keys and the stored player
 * ship index, so removing an object shifts later ones. doAITurn may spawn a pirate, then runs
 * every controller.
 */
package shipyard.world;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import shipyard.Shipyard;
import shipyard.ai.AIShipController;
import shipyard.ai.HostileShipController;
import shipyard.datatree.DataTree;
import shipyard.spaceship.Spaceship;
import shipyard.ui.Dialog;
import shipyard.world.object.NPCAcademy;
import shipyard.world.object.NPCShipyard;
import shipyard.world.object.NPCShuttleShop;
import shipyard.world.object.NPCTradePost;
import shipyard.world.object.NPCWarpGate;
import shipyard.world.object.Planet;
import shipyard.world.object.ShipObject;
import shipyard.world.object.WorldObject;

public class Sector {

	/**
	 * style indexes this array; getBackground turns the entry into an image path.
	 */
	public static final String[] sectorStyles = new String[] {"purple1", "blue1", "green1", "orange1"};

	public static final File[] pirateShipFiles = new File[] {new File("defaults/ships/pirate_scout.svf"), new File("defaults/ships/pirate_corsair.svf")};

	/**
	 * Saved in this order: writeToFile stores entry n under "object" + n.
	 */
	private List<WorldObject> objects = new ArrayList<WorldObject>();

	/**
	 * Keyed by the ship each controller steers; writeToFile looks objects up here to save a
	 * controller ID, and removeObject drops the entry with its object.
	 */
	private Map<ShipObject, AIShipController> AIControllers = new HashMap<ShipObject, AIShipController>();

	public final int mapX, mapY;

	public final String name;

	//The map inside a sector is 128x128 in size
	public static final int mapSizeX = 128, mapSizeY = 128;

	/**
	 * Set only by spawnPlayer, so it stays -1 in a sector that was read from a file.
	 */
	private int playerShipID = -1;

	private int warpGateCenterX, warpGateCenterY;

	private int style;

	private int sectorID;

	private Sector(int sectorID, int x, int y, String name) {
		this.sectorID = sectorID;
		mapX = x;
		mapY = y;
		this.name = name;
	}


	private Sector(int sectorID, int mapX, int mapY, String name, int wgx, int wgy, int style) {
		this(sectorID, mapX, mapY, name);
		warpGateCenterX = wgx;
		warpGateCenterY = wgy;
		this.style = style;
	}


	/**
	 * All values come from one Random seeded with seed, so a seed rebuilds the same sector only
	 * while the order of draws below stays unchanged.
	 */
	public static Sector generate(int sectorID, int mapX, int mapY, String name, long seed) {
		Random random = new Random(seed);
		Sector sector = new Sector(sectorID, mapX, mapY, name);
		sector.style = random.nextInt(sectorStyles.length);

		//Lock the warp gate to a random position
		// (have it be within the bounds of the map but not on the edges)
		sector.warpGateCenterX = 5 + random.nextInt(Sector.mapSizeX - 10);
		// 5 + nextInt(118) gives a center from 5 to 122, so the gate, placed 2 cells up and left
		// of it, starts at 3 or more.
		sector.warpGateCenterY = 5 + random.nextInt(Sector.mapSizeY - 10);
		//Add a warp gate centered on that position
		sector.addObject(new NPCWarpGate(sector.warpGateCenterX - 2, sector.warpGateCenterY - 2));


		//Add a shipyard in a random size-locked position
		sector.addObject(new NPCShipyard(random.nextInt(mapSizeX - 8), random.nextInt(mapSizeY - 8)));
		sector.addObject(new NPCTradePost(random.nextInt(mapSizeX - 6), random.nextInt(mapSizeY - 6), seed));
		sector.addObject(new NPCAcademy(random.nextInt(mapSizeX - 6), random.nextInt(mapSizeY - 6)));
		sector.addObject(new NPCShuttleShop(random.nextInt(mapSizeX - 6), random.nextInt(mapSizeY - 6)));
		//Add a random amount of planets, 0 to 4, drawn once
		for (int i = 0, planets = random.nextInt(5); i < planets; i++) {
			sector.addObject(Planet.generate(random));
		}

		return sector;
	}


	public void writeToFile(File f) {
		DataTree data = new DataTree();

		data.setString("name", name);
		data.setInt("mapX", mapX);
		data.setInt("mapY", mapY);

		data.setInt("wgx", warpGateCenterX);
		data.setInt("wgy", warpGateCenterY);

		data.setInt("style", style);

		DataTree objectData = new DataTree();
		for (WorldObject obj: objects) {
			DataTree objData = obj.getFullSaveData();
			if (AIControllers.containsKey(obj)) {
				objData.setInt("ai", AIShipController.getIDForClass(AIControllers.get(obj).getClass()));
			}
			// indexOf yields the list position, so keys run object0, object1 and on without gaps,
			// which readFromFile's loop depends on.
			objectData.setGroup("object" + objects.indexOf(obj), objData);
		}
		data.setGroup("objects", objectData);

		try {
			DataTree.write(data, f);
		}
		catch (IOException e) {
			e.printStackTrace();
			new Dialog("Save Failed", "The sector could not be saved.").show();
		}
	}


	public static Sector readFromFile(int sectorID, File f) throws IOException {
		DataTree data = DataTree.read(f);

		Sector sec = new Sector(sectorID, data.getInt("mapX"), data.getInt("mapY"), data.getString("name"), data.getInt("wgx"), data.getInt("wgy"), data.getInt("style"));
		sec.objects = new ArrayList<WorldObject>();

		DataTree objectData = data.getGroup("objects");
		// Reading stops at the first missing key, so a gap in the numbering would drop every later
		// object.
		for (int i = 0; objectData.hasDatum("object" + i); i++) {
			DataTree objData = objectData.getGroup("object" + i);
			WorldObject obj = WorldObject.readFullSaveData(objData);
			sec.objects.add(obj);
			//If the object was a ship with an AI controller, add the controller to the map
			if (obj instanceof ShipObject && objData.hasDatum("ai")) {
				sec.addAIController(AIShipController.generateFromClassID(objData.getInt("ai"), (ShipObject)obj));
			}
		}
		// Runs only after all objects and controllers are in place, so each object's afterLoading
		// sees the whole sector.
		sec.afterLoading();

		return sec;
	}


	private void afterLoading() {
		for (WorldObject obj: objects) {
			obj.afterLoading(this);
		}
	}


	public void addObject(WorldObject obj) {
		objects.add(obj);
	}

	public void replaceObject(WorldObject obj1, WorldObject obj2) {
		int index = objects.indexOf(obj1);
		// If obj1 is absent, indexOf gives -1 and set throws IndexOutOfBoundsException; the
		// controller map is left as it was.
		objects.set(index, obj2);
	}


	/**
	 * Later objects move down one index. The object's AI controller, if any, goes too.
	 */
	public void removeObject(WorldObject obj) {
		objects.remove(obj);
		AIControllers.remove(obj);
	}


	public void removeObject(int index) {
		// Goes through the object overload so the AI controller is removed as well.
		removeObject(objects.get(index));
	}


	public int objectIndex(WorldObject obj) {
		return objects.indexOf(obj);
	}


	public WorldObject[] objects() {
		// A new array, so adding or removing objects does not change one already handed out.
		return objects.toArray(new WorldObject[0]);
	}


	public int getWarpGateCenterX() {
		return warpGateCenterX;
	}


	public int getWarpGateCenterY() {
		return warpGateCenterY;
	}


	public void spawnPlayer(ShipObject pship) {
		// The ship arrives on the warp gate center, not at its earlier position.
		pship.posX = warpGateCenterX;
		pship.posY = warpGateCenterY;
		addObject(pship);
		System.out.println(playerShipID);
		// addObject appends, so this is the last index: 7 if seven objects were already present.
		playerShipID = objectIndex(pship);
		//Print player ship ID
		System.out.println(playerShipID);
	}


	public Image getBackground() {
		return Shipyard.getOrLoadImage("world/background/" + sectorStyles[style]);
	}


	public int sectorID() {
		return sectorID;
	}


	public void addAIController(AIShipController aic) {
		System.out.println("Adding AI controller for object with index " + objectIndex(aic.ship));
		// A second controller for the same ship replaces the first.
		AIControllers.put(aic.ship, aic);
	}


	public void removeAIController(AIShipController aic) {
		AIControllers.remove(aic.ship);
	}


	public void removeAIController(ShipObject ship) {
		AIControllers.remove(ship);
	}


	protected void doAITurn() {
		// Unseeded, so pirate spawns differ from run to run, unlike generate.
		Random rand = new Random();
		//Add a random pirate ship if there are not many pirates present
		if (AIControllers.size() < 3) {
			//Average interval between spawns is 20 turns
			if (rand.nextInt(20) == 0) {
				try {
					Spaceship ship = Spaceship.readShipDesignData(DataTree.read(pirateShipFiles[rand.nextInt(pirateShipFiles.length)]));
					// Placed anywhere in the 128 by 128 map; the value passed first is drawn from
					// 0 to 7.
					ShipObject shipObj = new ShipObject(ship, rand.nextInt(8), rand.nextInt(mapSizeX), rand.nextInt(mapSizeY));
					// Crew is set to the design's requirement before it is distributed, and moves
					// are reset last.
					shipObj.crew = shipObj.ship.getCrewReq();
					shipObj.autoDistributeCrewAndPower();
					shipObj.resetMoves();
					addObject(shipObj);
					// Registering the controller makes this pirate count toward the limit of 3
					// checked above.
					addAIController(new HostileShipController(shipObj));
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// A pirate spawned above takes its turn right away too.
		for (AIShipController aic: AIControllers.values()) {
			aic.takeTurn(this);
		}
	}


	public boolean hasObject(WorldObject obj) {
		return objects.contains(obj);
	}


	/**
	 * Does nothing here; World.changePlayerSector calls it right after spawnPlayer.
	 */
	public void onPlayerEntered() {}
}
