/*
 * Models a ship as a 48 by 48 grid, indexed [x][y], holding placed system instances, mounted
 * weapon instances and two parallel per-tile arrays for exterior tile values and tile damage.
 * Crew, power, mass, stat, cost and HP figures are sums over the systems list, read by the stat
 * text and by isValid. validateSystemPositions drops systems not joined to the first list entry by
 * edge contact, and validateTilesAndWeapons then matches exterior tiles and weapons to the
 * remaining systems, so running it second lets it see the pruned list. getShipDesignData and
 * readShipDesignData carry the whole state through a DataTree, and copy is built on that pair.
 */
package shipyard.spaceship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shipyard.datatree.DataTree;
import shipyard.spaceship.system.ShipSystem;
import shipyard.spaceship.weapon.ShipWeapon;

public class Spaceship {

	public List<SystemInstance> systems;
	public List<WeaponInstance> weapons;
	/**
	 * A value of -1 marks a tile with no exterior; only non-negative entries are saved, and
	 * validateTilesAndWeapons writes 5 into newly covered empty tiles.
	 */
	public int exteriorTiles[][];
	/**
	 * Damage per tile, parallel to exteriorTiles; it is saved only where the exterior value is
	 * non-negative, and repairAll zeroes it.
	 */
	public int tileDamage[][];
	public String name;
	
	public Spaceship(String name) {
		systems = new ArrayList<SystemInstance>();
		weapons = new ArrayList<WeaponInstance>();
		exteriorTiles = new int[48][48];
		tileDamage = new int[48][48];
		// Starts every tile empty; tileDamage keeps Java's default of 0.
		for (int i = 0; i < 48; i++) {
			for (int j = 0; j < 48; j++) exteriorTiles[i][j] = -1;
		}
		this.name = name;
	}
	
	
	/**
	 * Sums every ShipStat over all systems; the first system seeds each key and later ones add to
	 * it. With no systems the map stays empty, so getStatText prints "null" for each stat.
	 */
	private Map<ShipStat, Integer> getStatMap() {
		Map<ShipStat, Integer> stats = new HashMap<ShipStat, Integer>();
		for (SystemInstance si : systems) {
			ShipSystem s = si.system;
			for (ShipStat stat : ShipStat.values()) {
				if (stats.get(stat) == null) {
					stats.put(stat, s.getStat(stat));
				}
				else {
					stats.put(stat, stats.get(stat) + s.getStat(stat));
				}
			}
		}
		return stats;
	}
	
	/**
	 * Adds the base stat of each system definition, so instance penalties and damage are not
	 * applied; returns 0 with no systems.
	 */
	public int getStat(ShipStat stat) {
		int statValue = 0;
		for (SystemInstance sys : systems) {
			statValue += sys.system.getStat(stat);
		}
		return statValue;
	}
	
	/**
	 * Pairs a requirement from the getters below with a capacity from the stat map, e.g. "Crew:
	 * 12/20" when the systems' maximum crews total 12 and their CREW stats total 20.
	 */
	public String[] getStatText() {
		String[] lines = new String[8];
		Map<ShipStat, Integer> stats = getStatMap();
		lines[0] = "Ship Class " + stats.get(ShipStat.CLASS);
		lines[1] = "Crew: " + getCrewReq() + "/" + stats.get(ShipStat.CREW);
		lines[2] = "Reactor: " + getPowerReq() + "/" + stats.get(ShipStat.REACTOR);
		lines[3] = "Pwr/Mass: " + stats.get(ShipStat.ENGINE) + "/" + getTotalMass();
		lines[4] = "Weapons: " + getWeaponReq() + "/" + stats.get(ShipStat.WEAPON);
		lines[5] = "Cargo Cap.: " + stats.get(ShipStat.CARGO);
		lines[6] = "Officer Cap.: " + stats.get(ShipStat.OFFICER);
		lines[7] = "Shuttle Cap.: " + stats.get(ShipStat.SHUTTLE);
		return lines;
	}
	
	/**
	 * Counts the maximum crew each system takes, not the crew currently assigned.
	 */
	public int getCrewReq() {
		int crew = 0;
		for (SystemInstance si : systems) {
			ShipSystem sys = si.system;
			crew += sys.getMaxCrew();
		}
		return crew;
	}
	
	/**
	 * Unlike getCrewReq, this sums the power currently assigned to each instance.
	 */
	public int getPowerReq() {
		int power = 0;
		for (SystemInstance si : systems) {
			power += si.power;
		}
		return power;
	}
	
	public int getTotalMass() {
		int mass = 0;
		for (SystemInstance si : systems) {
			ShipSystem sys = si.system;
			mass += sys.getMass();
		}
		return mass;
	}
	
	public int getWeaponReq() {
		int wc = 0;
		for (WeaponInstance wep : weapons) {
			wc += wep.weapon.complexity;
		}
		return wc;
	}
	
	/**
	 * Only positive engine values count, and the floored ratio truncates: engine 25 over mass 10
	 * gives 2, while 9 over 10 gives 0, which isValid treats as unable to move.
	 */
	public int getMoveSpeedIgnoringPenalties() {
		int speed = 0;
		for (SystemInstance sys : systems) {
			if (sys.system.getStat(ShipStat.ENGINE) > 0) speed += sys.system.getStat(ShipStat.ENGINE);
		}
		return (int) Math.floor(((double) speed / getTotalMass()));
	}
	
	
	/**
	 * Two rectangles are neighbors when they share an edge: the first test has the x offset equal
	 * to one width with overlapping y ranges, the second swaps the axes. The strict overlap test
	 * leaves out corner contact: sys at (0,0) size 2x2 and other at (2,1) size 1x1 give distX -2,
	 * distY -1, a neighbor; other at (2,2) gives distY -2, not one.
	 */
	private SystemInstance[] getSystemNeighbors(SystemInstance sys) {
		List<SystemInstance> neighbors = new ArrayList<SystemInstance>();
		int x = sys.posX, y = sys.posY;
		for (SystemInstance other : systems) {
			if (other == sys) continue;
			int distX = x - other.posX, distY = y - other.posY;
			if ((distX == -sys.system.getSizeX() || distX == other.system.getSizeX()) &&
				distY > -sys.system.getSizeY() && distY < other.system.getSizeY())
				neighbors.add(other);
			else if (distX > -sys.system.getSizeX() && distX < other.system.getSizeX() &&
					(distY == -sys.system.getSizeY() || distY == other.system.getSizeY()))
				neighbors.add(other);
		}
		return neighbors.toArray(new SystemInstance[0]);
	}
	
	
	public void validateSystemPositions() { //Disconnect all orphaned systems from the ship
		if (systems.size() == 0) return;
		
		List<SystemInstance> valid = new ArrayList<SystemInstance>(), checked = new ArrayList<SystemInstance>();
		// The first system in the list anchors the flood fill, so list order decides which group
		// survives.
		SystemInstance bridge = systems.get(0);
		valid.add(bridge);
		int count;
		// Each pass expands every reached but unchecked system; the loop ends on a pass that
		// checks none, after which everything reachable is in valid.
		do {
			count = 0;
			// Iterates a snapshot because valid grows during the pass.
			for (SystemInstance sys : valid.toArray(new SystemInstance[0])) {
				if (checked.contains(sys)) continue;
				for (SystemInstance sys2 : getSystemNeighbors(sys)) {
					if (!valid.contains(sys2)) valid.add(sys2);
				}
				count++;
				checked.add(sys);
			}
		} while (count != 0);
		
		// A snapshot keeps removal from disturbing the iteration.
		for (SystemInstance sys : systems.toArray(new SystemInstance[0])) {
			if (!valid.contains(sys)) {
				systems.remove(sys);
			}
		}
	}
	
	public void validateTilesAndWeapons() { //Clear exterior tiles not covered by an interior system, and remove weapons on cleared tiles
		for (int i = 0; i < 48; i++) {
			for (int j = 0; j < 48; j++) {
				boolean keepTile = false;
				// keepTile turns true only when a covering system does not use the exterior;
				// systems that use it still fill empty tiles with 5, but the tile is reset to -1
				// below unless some other system keeps it.
				for (SystemInstance sys : systems.toArray(new SystemInstance[0])) {
					if (i < sys.posX || i >= (sys.posX + sys.system.getSizeX()) ||
					j < sys.posY || j >= (sys.posY + sys.system.getSizeY()))
						continue;
					if (!sys.system.getUseExterior()) keepTile = true;
					// Existing non-negative tile values are kept; only empty tiles get the
					// default.
					if (exteriorTiles[i][j] >= 0) continue;
					exteriorTiles[i][j] = 5;
				}
				if (!keepTile) exteriorTiles[i][j] = -1;
				// Weapons cover a size by size square, and any one unkept tile under it removes
				// the whole weapon.
				for (WeaponInstance wep : weapons.toArray(new WeaponInstance[0])) {
					if (i >= wep.posX && i < (wep.posX + wep.weapon.size) &&
					j >= wep.posY && j < (wep.posY + wep.weapon.size)) {
						if (keepTile) continue;
						weapons.remove(wep);
					}
				}
			}
		}
	}
	
	public boolean isValid() { //check whether ship has systems and can move
		// The empty check comes first, so the speed sum never runs over an empty list.
		if (systems.isEmpty() || getMoveSpeedIgnoringPenalties() <= 0) return false;
		return true;
	}
	
	/**
	 * Systems and weapons are stored as numbered groups "system0", "weapon0" and so on with their
	 * counts; tiles are stored sparsely as "tile{i}_{j}" only where non-negative.
	 */
	public DataTree getShipDesignData() {
		DataTree tree = new DataTree();
		tree.setString("name", name);
		int syscount = 0;
		DataTree systemsTree = new DataTree();
		for (SystemInstance sys : systems.toArray(new SystemInstance[0])) {
			DataTree sysTree = new DataTree();
			sysTree.setInt("id", sys.system.getID());
			sysTree.setInt("posx", sys.posX);
			sysTree.setInt("posy", sys.posY);
			sysTree.setInt("crew", sys.crew);
			sysTree.setInt("power", sys.power);
			sysTree.setInt("ntcrew", sys.nextTurnCrew);
			sysTree.setInt("ntpower", sys.nextTurnPower);
			sysTree.setInt("hp", sys.getHitPoints());
			systemsTree.setGroup("system" + Integer.toString(syscount), sysTree);
			syscount++;
		}
		int wepcount = 0;
		DataTree weaponsTree = new DataTree();
		for (WeaponInstance wep : weapons.toArray(new WeaponInstance[0])) {
			DataTree wepTree = new DataTree();
			wepTree.setInt("id", wep.weapon.getID());
			wepTree.setInt("posx", wep.posX);
			wepTree.setInt("posy", wep.posY);
			wepTree.setInt("dir", wep.direction);
			wepTree.setBoolean("hasFired", wep.hasFired);
			weaponsTree.setGroup("weapon" + Integer.toString(wepcount), wepTree);
			wepcount++;
		}
		DataTree tilesTree = new DataTree();
		for (int i = 0; i < 48; i++) {
			for (int j = 0; j < 48; j++) {
				if (exteriorTiles[i][j] < 0) continue;
				tilesTree.setInt("tile" + i + "_" + j, exteriorTiles[i][j]);
			}
		}
		DataTree tileDamageTree = new DataTree();
		for (int i = 0; i < 48; i++) {
			for (int j = 0; j < 48; j++) {
				// Damage is keyed on the exterior value, so damage on an empty tile is not saved.
				if (exteriorTiles[i][j] < 0) continue;
				tileDamageTree.setInt("dmg" + i + "_" + j, tileDamage[i][j]);
			}
		}
		tree.setInt("syscount", syscount);
		tree.setInt("wepcount", wepcount);
		tree.setGroup("systems", systemsTree);
		tree.setGroup("weapons", weaponsTree);
		tree.setGroup("tiles", tilesTree);
		tree.setGroup("tiledamage", tileDamageTree);
		
		return tree;
	}
	
	/**
	 * Rebuilds in saved order, so the first system stays the flood-fill anchor. Missing crew or
	 * power read as 0, missing next-turn values copy the current ones, missing HP means full,
	 * unsaved tiles stay -1, and the tile damage group may be absent.
	 */
	public static Spaceship readShipDesignData(DataTree data) {
		Spaceship ship = new Spaceship(data.getString("name"));
		DataTree systemsTree = data.getGroup("systems");
		for (int i = 0; i < data.getInt("syscount"); i++) {
			DataTree sysTree = systemsTree.getGroup("system" + i);
			// The constructor fills crew and power to their maximums, and the lines below
			// overwrite both.
			SystemInstance sys = new SystemInstance(ShipSystem.getSystemByID(sysTree.getInt("id")), sysTree.getInt("posx"), sysTree.getInt("posy"), ship);
			sys.crew = sysTree.hasDatum("crew") ? sysTree.getInt("crew") : 0;
			sys.power = sysTree.hasDatum("power") ? sysTree.getInt("power") : 0;
			sys.nextTurnCrew = sysTree.hasDatum("ntcrew") ? sysTree.getInt("ntcrew") : sys.crew;
			sys.nextTurnPower = sysTree.hasDatum("ntpower") ? sysTree.getInt("ntpower") : sys.power;
			int hp = sysTree.hasDatum("hp") ? sysTree.getInt("hp") : sys.system.getMaxHP();
			sys.setHitPoints(hp);
			ship.systems.add(sys);
		}
		DataTree weaponsTree = data.getGroup("weapons");
		for (int i = 0; i < data.getInt("wepcount"); i++) {
			DataTree wepTree = weaponsTree.getGroup("weapon" + i);
			WeaponInstance wep = new WeaponInstance(ShipWeapon.getWeaponByID(wepTree.getInt("id")), wepTree.getInt("posx"), wepTree.getInt("posy"), wepTree.getInt("dir"));
			wep.hasFired = wepTree.hasDatum("hasFired") ? wepTree.getBoolean("hasFired") : false;
			ship.weapons.add(wep);
		}
		DataTree tilesTree = data.getGroup("tiles");
		for (int i = 0; i < 48; i++) {
			for (int j = 0; j < 48; j++) {
				if (tilesTree.hasDatum("tile" + i + "_" + j)) ship.exteriorTiles[i][j] = tilesTree.getInt("tile" + i + "_" + j);
			}
		}
		if (data.hasDatum("tiledamage")) {
			DataTree tileDamageTree = data.getGroup("tiledamage");
			for (int i = 0; i < 48; i++) {
				for (int j = 0; j < 48; j++) {
					if (tileDamageTree.hasDatum("dmg" + i + "_" + j)) ship.tileDamage[i][j] = tileDamageTree.getInt("dmg" + i + "_" + j);
				}
			}
		}
		return ship;
	}
	
	/**
	 * Returns the first system whose rectangle holds the tile, so list order decides overlaps;
	 * null when none does.
	 */
	public SystemInstance getSystemAtTile(int x, int y) {
		for (SystemInstance sys : systems) {
			if (x < sys.posX || x >= (sys.posX + sys.system.getSizeX())) continue;
			if (y < sys.posY || y >= (sys.posY + sys.system.getSizeY())) continue;
			return sys;
		}
		return null;
	}
	
	/**
	 * Copies by saving and reloading, so definitions are looked up again by ID.
	 */
	public Spaceship copy() {
		return readShipDesignData(getShipDesignData());
	}
	
	public int getTotalSystemHP() {
		int hp = 0;
		for (SystemInstance sys : systems) {
			hp += sys.getHitPoints();
		}
		return hp;
	}
	
	public int getTotalSystemHPMax() {
		int hp = 0;
		for (SystemInstance sys : systems) {
			hp += sys.system.getMaxHP();
		}
		return hp;
	}
	
	/**
	 * Charges price times the missing HP fraction, truncating the running total on each add: price
	 * 100, max HP 40, HP 10 costs 75. It then restores full HP and zeroes every tile's damage.
	 */
	public int repairAll() {
		int cost = 0;
		for (SystemInstance sys : systems) {
			cost += ((float) (sys.system.getMaxHP() - sys.getHitPoints()) / (float) sys.system.getMaxHP()) *
					sys.system.getPrice();
			sys.setHitPoints(sys.system.getMaxHP());
		}
		for (int i = 0; i < tileDamage.length; i++) {
			for (int j = 0; j < tileDamage[0].length; j++) {
				tileDamage[i][j] = 0;
			}
		}
		return cost;
	}
	
	public int getCost() {
		int cost = 0;
		for (SystemInstance sys : systems) {
			cost += sys.system.getPrice();
		}
		return cost;
	}
	
	public int getSellValue() {
		int cost = 0;
		for (SystemInstance sys : systems) {
			// Scales each price by the remaining HP fraction: price 100 at 20 of 40 HP adds 50,
			// and a destroyed system adds 0.
			cost += (sys.system.getPrice() * ((double) sys.getHitPoints() / (double) sys.system.getMaxHP()));
		}
		return cost;
	}
	
	/**
	 * Promotes the next-turn values, floored at 0 but not capped at the maximums.
	 */
	public void updateCrewAndPower() {
		for (SystemInstance sys : systems) {
			sys.crew = Math.max(0, sys.nextTurnCrew);
			sys.power = Math.max(0, sys.nextTurnPower);
		}
	}
}
