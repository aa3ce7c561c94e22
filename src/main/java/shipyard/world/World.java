package shipyard.world;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import shipyard.PlayerData;
import shipyard.Shipyard;
import shipyard.datatree.DataTree;
import shipyard.ui.Dialog;
import shipyard.world.object.WorldObject;

/**
 * A world has sector headers for every sector but only one fully loaded sector at a time.
 */
public class World {

	public static final short worldFormatVersion = 0;

	public static final int maxDrawLayer = 3;

	public static final String[] greekLetters =
		{"Alpha", "Beta", "Gamma", "Delta", "Epsilon", "Zeta", "Eta", "Theta", "Iota", "Kappa", "Lambda", "Mu",
		"Nu", "Omicron", "Pi", "Rho", "Sigma", "Tau", "Upsilon", "Phi", "Chi", "Psi", "Omega"};

	private List<Sector> tempSectors;
	public List<SectorHeader> headers = new ArrayList<SectorHeader>();

	public List<String> sectorNames = new ArrayList<String>();

	private Sector sector;

	private PlayerData player;


	public final String name;

	private long seed;

	private World(String name) {
		this.name = name;
	}


	public static World generateWorld(long seed, String name) {
		List<Sector> sectors = new ArrayList<Sector>();
		Random random = new Random(seed);
		World world = new World(name);
		world.seed = seed;
		// Sector 0 is the core at (128, 128). The distance limits in generateSector are measured
		// from it.
		world.generateSectors(50, random, sectors);
		//Pick a random start sector
		Sector startSector = sectors.get(random.nextInt(sectors.size()));
		world.sector = startSector;

		//Store sectors in the world temporarily
		world.tempSectors = sectors;

		return world;
	}


	public void newTurn() {
		System.out.println("Starting new turn!");
		for (WorldObject obj: sector.objects()) {
			obj.onNewTurn();
		}

		sector.doAITurn();
	}


	public Sector currentSector() {
		return sector;
	}


	/**
	 * Try to change to the sector with the given index.
	 * @param sectorID The ID of the sector the player is moving to.
	 * @return true if the sector-change was successful, or false otherwise.
	 */
	public boolean changePlayerSector(int sectorID) {
		// This local shadows the field. The field is replaced only after the old sector is saved.
		Sector sector;
		try {
			//TODO: Make sector-loading more robust and clean
			//Load the new sector from the world directory
			sector = Sector.readFromFile(sectorID, getSectorFile(getDefaultSaveFile(), sectorID));
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		//Remove the player's ship from the old sector and save it
		this.sector.removeObject(getPlayer().playerShip);
		this.sector.writeToFile(getSectorFile(getDefaultSaveFile(), this.sector.sectorID()));

		//Place the ship in the new sector
		sector.spawnPlayer(getPlayer().playerShip);
		sector.onPlayerEntered();
		//Close any open window (to, for example, close the system map)
		Shipyard.instance().destroyWindow();

		this.sector = sector;
		return true;
	}


	private void generateSectors(int sectorCount, Random random, List<Sector> sectors) {
		sectorNames.add("Galactic Core");
		Sector core = Sector.generate(0, Sector.mapSizeX, Sector.mapSizeY, "Galactic Core", random.nextLong());
		sectors.add(core);
		headers.add(new SectorHeader(core));
		//Generate random sectors (up to sectorCount total in the list)
		for (int nextSectorID = 1; nextSectorID < sectorCount;) {
			//Pick any random existing sector
			Sector s = sectors.get(random.nextInt(sectors.size()));
			//Try to generate a nearby sector
			if (generateSector(nextSectorID, s.mapX, s.mapY, random, sectors)) {
				//If that succeeds, increment the current sector index
				nextSectorID++;
			}
		}
	}


	private boolean generateSector(int sectorID, int x, int y, Random random, List<Sector> sectors) {
		int nearbySectors = 0;
		boolean isTooClose = false;
		// Angle in radians. Values beyond ±π still work because cos and sin repeat.
		double angle = random.nextGaussian() * Math.PI;
		//Offset the position by a random distance in the chosen direction
		int radius = random.nextInt(8) + 24;
		x += (int)(radius * Math.cos(angle));
		y += (int)(radius * Math.sin(angle));
		//Count nearby sectors and check if the new sector would be too close to an existing one
		for (Sector s: sectors) {
			if (Math.sqrt(Math.pow(s.mapX - x, 2) + Math.pow(s.mapY - y, 2)) < 32) {
				nearbySectors++;
			}
			if (Math.sqrt(Math.pow(s.mapX - x, 2) + Math.pow(s.mapY - y, 2)) < 12) {
				isTooClose = true;
			}
		}
		//Check the radius from the central sector
		int totalRadius = (int)Math.sqrt(Math.pow(x - Sector.mapSizeX, 2) + Math.pow(y - Sector.mapSizeY, 2));
		//If appropriate, accept the new sector and add it to the set
		if (nearbySectors < 4 && nearbySectors > 0 && !isTooClose && totalRadius < 96) {
			String s;
			do {
				// There are 23 × 1000 = 23000 possible names, for example "Gamma-417".
				s = greekLetters[random.nextInt(greekLetters.length)] + "-" + random.nextInt(1000);
			}
			//Repeat if the name was used before
			while (sectorNames.contains(s));
			sectorNames.add(s);
			Sector sec = Sector.generate(sectorID, x, y, s, random.nextLong());
			// nextSectorID only grows on success, so sectors.size() equals sectorID here. The call
			// appends, and list index equals sector ID.
			sectors.add(sectorID, sec);
			headers.add(new SectorHeader(sec));
			return true;
		}
		return false;
	}


	public void saveWorld(File worldDir) {
		System.out.println("World directory is: " + worldDir);
		worldDir.mkdirs();

		DataTree worldData = new DataTree();
		worldData.setShort("format", worldFormatVersion);
		worldData.setString("name", name);
		worldData.setLong("seed", seed);

		// loadWorld reads sector0 to sector(sectorcount-1), so this must match the files written.
		worldData.setInt("sectorcount", headers.size());
		worldData.setInt("currentsector", sector.sectorID());

		try {
			DataTree.write(worldData, new File(worldDir, "world.sbd"));
			DataTree.write(player.getData(), new File(worldDir, "player.sbd"));
		}
		catch (IOException e) {
			e.printStackTrace();
			// The player is told, and the sector is not written beside a missing world file.
			new Dialog("Save Failed", "The world could not be saved.").show();
			return;
		}

		// Written under getDefaultSaveFile(), which may differ from worldDir.
		currentSector().writeToFile(getSectorFile(getDefaultSaveFile(), currentSector().sectorID()));
	}


	public void saveSectors(File worldDir) {
		for (Sector sec: tempSectors) {
			// The list index equals the sector ID, so names match getSectorFile.
			sec.writeToFile(new File(worldDir, "sector" + tempSectors.indexOf(sec) + ".sbd"));
		}
		//De-allocate temporary sectors to free memory
		tempSectors = null;
	}


	public static World loadWorld(File worldDir) throws IOException {
		// A missing path is created rather than rejected before the check below.
		worldDir.mkdirs();
		if (!worldDir.isDirectory()) {
			throw new IllegalArgumentException("File must be a directory!");
		}
		DataTree worldData = DataTree.read(new File(worldDir, "world.sbd"));
		// Returns null on a version mismatch, so callers must check for null.
		if (!(worldData.hasDatum("format") && worldData.getShort("format") == worldFormatVersion)) {
			new Dialog("Mismatched World Version", "This world is using a different save format version", "than your copy of Shipyard.",
					"Current version: " + worldFormatVersion + " World version: " + worldData.getShort("format")).show();
			return null;
		}

		int currentSectorID = worldData.getInt("currentsector");

		List<SectorHeader> headers = new ArrayList<SectorHeader>();

		for (int i = 0; i < worldData.getInt("sectorcount"); i++) {
			System.out.println("Loading sector " + i);
			SectorHeader sec = SectorHeader.getHeaderByID(worldDir, i);
			headers.add(sec);
		}

		Sector sec = Sector.readFromFile(currentSectorID, getSectorFile(worldDir, currentSectorID));

		World world = new World(worldData.getString("name"));
		world.seed = worldData.getLong("seed");
		world.sector = sec;
		world.headers = headers;

		// Exposes the world being built to PlayerData only while readData runs.
		PlayerData.worldTemp = world;
		world.setPlayer(new PlayerData().readData(DataTree.read(new File(worldDir, "player.sbd"))));
		PlayerData.worldTemp = null;
		System.out.println("Player ship index: " + sec.objectIndex(world.getPlayer().playerShip));

		return world;
	}


	public static File getSectorFile(File worldDir, int currentSectorID) {
		return new File(worldDir, "sector" + currentSectorID + ".sbd");
	}


	public PlayerData getPlayer() {
		return player;
	}


	public void setPlayer(PlayerData player) {
		this.player = player;
	}


	public File getDefaultSaveFile() {
		// Non-word characters become underscores: "My World!" gives "My_World_".
		return new File(Shipyard.gameDir + "/worlds/", name.replaceAll("\\W", "_"));
	}


}
