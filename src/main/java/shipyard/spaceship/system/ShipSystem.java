/*
 * Defines each kind of ship system with its footprint, crew and power requirements, price, mass,
 * hit points and stat bonuses, and keeps every instance in a static table indexed by ID. The
 * constants below register themselves while the class initialises, so a lookup by ID finds them
 * once the class has loaded. Images and display names are fetched by building keys from
 * translatorName.
 */
package shipyard.spaceship.system;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import shipyard.Shipyard;
import shipyard.spaceship.ShipStat;
import shipyard.spaceship.Spaceship;
import shipyard.spaceship.SystemInstance;

public class ShipSystem {
	
	/**
	 * Declared before the constants so the table already exists when their constructors call
	 * register; IDs must fall in 0 to 1023 or the array access throws.
	 */
	public static ShipSystem[] allSystems = new ShipSystem[1024];
	
	// Default 1x1 ship system.
	private int sizeX = 1;
	private int sizeY = 1;
	
	private int shipClass = 1;
	
	private int ccReq;
	private int rpReq;
	
	private int price;
	private int mass;
	private int maxHP;
	
	private final Map<ShipStat, Integer> stats = new HashMap<ShipStat, Integer>();
	
	private String translatorName;
	
	private boolean useExterior;
	private boolean isBridge;
	
	private int sysID;
	
	/**
	 * Arguments after the size class come in stat/value pairs, giving this bridge CLASS 1 and
	 * SCANNER 32 on a 3 by 2 footprint; the chained flag setters run after the constructor has
	 * already registered it under ID 0.
	 */
	public static final ShipSystem bridgeSm = new ShipSystem("bridge_s", 0, 100, 3, 2, 2, 2, 500, 4, 0, ShipStat.CLASS, 1, ShipStat.SCANNER, 32).setUseExterior().setBridge();
	
	public static final ShipSystem weaponSm = new ShipSystem("weapons_s", 1, 200, 3, 3, 8, 4, 500, 6, 1, ShipStat.WEAPON, 8);
	public static final ShipSystem reactorSm = new ShipSystem("reactor_s", 2, 200, 3, 2, 2, 0, 250, 4, 1, ShipStat.REACTOR, 16);
	
	public static final ShipSystem crewSm = new ShipSystem("crew_s", 3, 100, 3, 4, 0, 0, 300, 4, 1, ShipStat.CREW, 16);
	public static final ShipSystem engineSm = new ShipSystem("engine_s", 4, 100, 3, 4, 1, 4, 500, 0, 1, ShipStat.ENGINE, 20).setUseExterior();
	
	public static final ShipSystem bridgeMed = new ShipSystem("bridge_m", 5, 200, 5, 4, 6, 6, 1000, 4, 0, ShipStat.CLASS, 2, ShipStat.SCANNER, 32).setUseExterior().setBridge();
	
	public static final ShipSystem weaponMed = new ShipSystem("weapons_m", 6, 400, 3, 6, 16, 4, 1200, 10, 2, ShipStat.WEAPON, 16);
	public static final ShipSystem reactorMed = new ShipSystem("reactor_m", 7, 400, 3, 3, 5, 0, 600, 6, 2, ShipStat.REACTOR, 32);
	
	public static final ShipSystem crewMed = new ShipSystem("crew_m", 8, 200, 3, 6, 0, 0, 800, 5, 2, ShipStat.CREW, 24);
	public static final ShipSystem engineMed = new ShipSystem("engine_m", 13, 200, 3, 5, 2, 8, 1200, 0, 2, ShipStat.ENGINE, 40).setUseExterior();
	
	public static final ShipSystem cargo = new ShipSystem("cargo", 9, 50, 1, 1, 0, 0, 50, 0, 1, ShipStat.CARGO, 1);
	/**
	 * No trailing pairs, so getStat returns 0 for every stat on a corridor.
	 */
	public static final ShipSystem corridor = new ShipSystem("corridor", 10, 10, 1, 1, 0, 0, 0, 0, 1);
	
	public static final ShipSystem officerQtrs = new ShipSystem("officer", 11, 50, 2, 1, 0, 0, 250, 1, 1, ShipStat.OFFICER, 1);
	public static final ShipSystem shuttleBay = new ShipSystem("shuttle", 12, 100, 2, 2, 0, 0, 500, 4, 1, ShipStat.SHUTTLE, 1).setUseExterior();
	
	public ShipSystem(String translatorName, int sysID, int maxHP, int width, int length, int ccReq, int rpReq, int price, int mass, int sizeClass, Object... objs) {
		
		this.translatorName = translatorName;
		
		this.setMaxHP(maxHP);
		
		this.setSizeX(width);
		this.setSizeY(length);
		
		this.setCcReq(ccReq);
		this.setRpReq(rpReq);
		
		this.setPrice(price);
		this.setMass(mass);
		
		this.setShipClass(sizeClass);
		
		// Reads objs two at a time as (ShipStat, Integer); an odd count throws
		// ArrayIndexOutOfBoundsException and other types throw ClassCastException.
		for (int i = 0; i < objs.length; i += 2) {
			
			this.stats.put((ShipStat)objs[i], (Integer)objs[i + 1]);
			
		}
		
		// Registration comes last so the object is fully populated before it appears in
		// allSystems; a taken ID throws instead of replacing the existing system.
		this.register(sysID);
		
	}
	
	public boolean getUseExterior() {
		
		return useExterior;
		
	}
	
	public Image getInterior() {
		
		return Shipyard.getOrLoadImage("system/interior/" + translatorName);
		
	}
	
	public Image getExterior() {
		
		return Shipyard.getOrLoadImage("system/exterior/" + translatorName);
		
	}
	
	private void register(int newID) {
		
		if (allSystems[newID] != null) {
			
			throw new IllegalArgumentException("Attempted to register system with ID already occupied by another system!");
			
		} else {
			
			allSystems[newID] = this;
			
			sysID = newID;
			
		}
		
		
	}
	
	public int getID() {
		
		return sysID;
		
	}
	
	public static ShipSystem getSystemByID(int sysID) {
		
		return allSystems[sysID];
		
	}
	
	/**
	 * Counts non-null slots across all 1024 entries, so the total holds even if registered IDs are
	 * not contiguous.
	 */
	public static int totalSystems() {
		
		int i = 0;
		
		for (ShipSystem sys : allSystems) {
			
			if (sys != null) {
				
				i++;
				
			}
			
		}
		
		return i;
		
	}
	
	public String getName() {
		
		return Shipyard.getLanguageHandler().translate("system." + translatorName + ".name");
		
	}
	
	public void applyEffects(Spaceship ship, SystemInstance instance) {
		
		
		
	}
	
	/**
	 * Returns this so it can be chained onto a constructor call; being private, only the constants
	 * declared here can use it.
	 */
	private ShipSystem setUseExterior() {
		
		useExterior = true;
		
		return this;
		
	}
	
	public ShipSystem setBridge() {
		
		isBridge = true;
		
		return this;
		
	}
	
	public int getSizeY() {
		return sizeY;
	}

	private void setSizeY(int sizeY) {
		this.sizeY = sizeY;
	}

	public int getSizeX() {
		return sizeX;
	}

	private void setSizeX(int sizeX) {
		this.sizeX = sizeX;
	}

	/**
	 * Returns the rpReq constructor argument; for weaponMed that is 4, while getMaxCrew below
	 * returns its ccReq of 16.
	 */
	public int getMaxPower() {
		return rpReq;
	}

	private void setRpReq(int rpReq) {
		this.rpReq = rpReq;
	}

	public int getMaxCrew() {
		return ccReq;
	}

	private void setCcReq(int ccReq) {
		this.ccReq = ccReq;
	}

	public int getMaxHP() {
		return maxHP;
	}

	private void setMaxHP(int maxHP) {
		this.maxHP = maxHP;
	}

	public int getMass() {
		return mass;
	}

	private void setMass(int mass) {
		this.mass = mass;
	}

	public boolean isBridge() {
		return isBridge;
	}

	public int getShipClass() {
		return shipClass;
	}

	private void setShipClass(int shipClass) {
		this.shipClass = shipClass;
	}

	public int getPrice() {
		return price;
	}

	private void setPrice(int price) {
		this.price = price;
	}
	
	/**
	 * Falls back to 0 for any stat the system never listed; reactorMed gives REACTOR 32 and 0 for
	 * everything else.
	 */
	public int getStat(ShipStat stat) {
		
		return this.stats.get(stat) != null ? this.stats.get(stat) : 0;
		
	}

}
