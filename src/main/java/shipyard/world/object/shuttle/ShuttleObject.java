/*
 * Base for units a ship launches onto the sector map: it keeps capacity stats, the home ship link,
 * damage handling and a tinted icon for each facing, and its fuel, speed and HP setters also fill
 * the live counters. spawn places the shuttle on its home ship's tile, records its sector index in
 * the bay slot and takes its crew from the ship. onShuttleRetrieved gives the crew back and
 * refills fuel and hit points. Save data stores the home ship as a sector index, which
 * afterLoading turns back into the object. Names, descriptions and images are looked up by the
 * translator name.
 */
package shipyard.world.object.shuttle;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.List;

import shipyard.PlayerData;
import shipyard.Shipyard;
import shipyard.combat.ArmorClass;
import shipyard.combat.Attackable;
import shipyard.combat.Weapon;
import shipyard.datatree.DataTree;
import shipyard.options.GameOptions;
import shipyard.spaceship.ShuttleBay;
import shipyard.ui.Tooltip;
import shipyard.world.Sector;
import shipyard.world.World;
import shipyard.world.object.AttackableObject;
import shipyard.world.object.ShipObject;
import shipyard.world.object.WorldObject;

/**
 * An object that can be deployed from a {@link ShipObject} to carry out actions
 * outside of the {@link ShipObject}
 *
 */
public abstract class ShuttleObject extends AttackableObject {
	private int fuel;
	private int speed;
	private int maxHP;
	private int crew;

	/**
	 * Number of description lines getDescription translates, under the keys desc0 and desc1.
	 */
	private static final int dlines = 2;

	private ShipObject homeShip;
	public int hitPoints;
	public int fuelRem;
	public int movesRem;
	public int direction;
	/**
	 * Home ship index kept from readSaveData until afterLoading can resolve it.
	 */
	private int tempHomeShipID;
	private String tname = "Unnamed Shuttle";
	public DataTree shuttleData = new DataTree();

	protected ShuttleObject(int posX, int posY) {
		super(posX, posY);
		this.setAnimation(0, "shuttleicon");
		this.setLayer(0);
		this.setSize(1,1);
	}
	
	@Override
	public void onNewTurn() {
		// With no fuel, movesRem is not refilled, so spent moves stay at zero.
		if(fuelRem <= 0) return;
		movesRem = speed;
	}
	
	@Override
	public boolean canPlayerInteract(World world, PlayerData player) {
		// Only the player whose ship is this shuttle's home ship can interact with it.
		if(this.getHomeShip() == player.playerShip)  return true;
		else return false;
	}
	
	@Override
	public Tooltip getTooltip(World world) {
		return new Tooltip(
				getName() + (GameOptions.getBoolean("showdebug") ? 
					" (" + Shipyard.getWorld().currentSector().objectIndex(this) + ")" : ""),
				"Home ship: " + this.getHomeShip().ship.name + " (" + this.getHomeShip().ownerName + ")",
				"Fuel remaining: " + fuelRem + "/" + this.fuel + " turns"
		);
	}

	@Override
	public DataTree getSaveData() {
		DataTree data = new DataTree();
		// Only the live counters and the home ship index are written; the fuel, speed, HP and crew
		// capacities are not.
		data.setInt("homeship", Shipyard.getWorld().currentSector().objectIndex(homeShip));
		data.setInt("hp", hitPoints);
		data.setInt("fuel", fuelRem);
		data.setInt("dir", direction);
		return data;
	}
	
	@Override
	public WorldObject readSaveData(DataTree data) {
		this.tempHomeShipID = data.getInt("homeship");
		this.hitPoints = data.getInt("hp");
		this.fuelRem = data.getInt("fuel");
		this.direction = data.getInt("dir");
		return this;
	}
	
	@Override
	public void afterLoading(Sector sec) {
		homeShip = (ShipObject)sec.objects()[tempHomeShipID];
	}
	
	@Override
	public void attack(WorldObject attacker, Attackable parent, Weapon weapon, List<String> log) {
		// With base damage 45 and a multiplier of 1.0, a matching armor class deals 45; any other
		// class deals 22, as the compound assignment truncates 22.5 back to int. Shuttles here are
		// always LIGHT.
		int damage = (int)(weapon.getBaseDamage()*weapon.getType().systemDamageMult);
		if(weapon.preferredArmor() != this.getArmorClass()) damage *= 0.5;
		hitPoints -= damage;
		if(hitPoints <= 0) {
			Shipyard.getWorld().currentSector().removeObject(this);
		}
	}

	@Override
	public ArmorClass getArmorClass() {
		return ArmorClass.LIGHT;
	}
	
	public boolean moveForward() {
		int nextX = this.posX;
		int nextY = this.posY;
		switch(direction) {
		case 0:
			nextY--;
			break;
		case 1:
			nextY--;
			nextX++;
			break;
		case 2:
			nextX++;
			break;
		case 3:
			nextY++;
			nextX++;
			break;
		case 4:
			nextY++;
			break;
		case 5:
			nextY++;
			nextX--;
			break;
		case 6:
			nextX--;
			break;
		case 7:
			nextY--;
			nextX--;
			break;
		}
		
		if(canMoveTo(nextX, nextY)) {
			posX = nextX;
			posY = nextY;
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Unlike canOccupyTile, this keeps to the map bounds and is blocked by any object on the same
	 * layer, not only by shuttles.
	 */
	private boolean canMoveTo(int x, int y) {
		if(x < 0 || x >= Sector.mapSizeX || y < 0 || y >= Sector.mapSizeY) return false; //Never go off the map
		
		for(WorldObject obj: Shipyard.getWorld().currentSector().objects()) {
			if(obj.getLayer() == this.getLayer() && obj.posX == x && obj.posY == y) return false;
		}
		
		return true;
	}
	
	@Override
	public Image getFrame() {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Color iconColor = new Color(homeShip == Shipyard.getPlayer().playerShip ? 0x00FF00 : 0xCCCCCC);
		// The sheet holds 16-pixel frames side by side, one per direction, so direction 3 copies
		// columns 48 to 63.
		img.getGraphics().drawImage(Shipyard.getOrLoadImage("world/shuttleicon"), 0, 0, 16, 16, 16*direction, 0, 16*(direction+1), 16, Shipyard.instance());
		for(int i = 0;i < img.getWidth();i++) {
			for(int j = 0;j < img.getWidth();j++) {
				// ANDing with the opaque color keeps alpha and only the color bits that are set:
				// the green channel for the player's home ship, and the bits of 0xCCCCCC
				// otherwise.
				img.setRGB(i, j, img.getRGB(i, j) & iconColor.getRGB());
			}
		}
		return img;
	}
	
	public boolean hasEnoughCrew(ShipObject homeShip) {
		// Both the crew available now and the crew available next turn must cover this shuttle's
		// crew.
		if(homeShip.getAvailableCrew() >= this.getCrew() && homeShip.getNextTurnAvailableCrew() >= this.getCrew()) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Spawns the shuttle on the map at the home ship's location, as well as removing crew from the designated home ship.
	 * 
	 * @param homeShip The home ship of the shuttle
	 * @param slot The slot this shuttle is being deployed from
	 */
	protected void spawn(ShipObject homeShip, ShuttleBay.ShuttleSlot slot) {
		this.posX = homeShip.posX;
		this.posY = homeShip.posY;
		Shipyard.getWorld().currentSector().addObject(this);
		// The index exists only after addObject, so this order matters.
		slot.setDeployed(Shipyard.getWorld().currentSector().objectIndex(this));
		homeShip.crew -= getCrew();
	}
	
	public int getFuel() {
		return fuel;
	}

	public void setFuel(int fuel) {
		this.fuel = fuel;
		// Starts full, as onShuttleRetrieved restores it: setFuel(10) yields fuelRem 10.
		this.fuelRem = fuel;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		// Setting speed also fills movesRem, as setMaxHP fills hitPoints, so a new shuttle starts
		// with full counters.
		this.movesRem = speed;
		this.speed = speed;
	}

	public int getMaxHP() {
		return maxHP;
	}

	public void setMaxHP(int maxHP) {
		this.hitPoints = maxHP;
		this.maxHP = maxHP;
	}

	public int getCrew() {
		return crew;
	}

	public void setCrew(int crew) {
		this.crew = crew;
	}

	public ShipObject getHomeShip() {
		return homeShip;
	}

	public void setHomeShip(ShipObject homeShip) {
		this.homeShip = homeShip;
	}
	
	public ShuttleObject setTranslatorName(String tname) {
		this.tname = tname;
		return this;
	}
	
	public Tooltip getTooltip() {
		return new Tooltip(getName(), getDescription());
	}
	
	public String getName() {
		// For the tname lfighter the key is shuttle.lfighter.name.
		return Shipyard.getLanguageHandler().translate("shuttle." + tname + ".name");
	}
	
	public String[] getDescription() {
		String[] desc = new String[ShuttleObject.dlines];
		for(int i = 0;i < ShuttleObject.dlines;i++) {
			desc[i] = Shipyard.getLanguageHandler().translate("shuttle." + tname + ".desc" + i);
		}
		return desc;
	}

	public Image getImage() {
		return Shipyard.getOrLoadImage("shuttle/" + tname);
	}
	
	/**
	 * Tries to launch a given shuttle from a ship to a given WorldObject.
	 * 
	 * @param homeShip The shuttle's home ship
	 * @param target The shuttle's target
	 * @param ss The slot this shuttle is being launched from
	 * @return true on successful launch, false if unsuccessful
	 */
	public abstract boolean tryLaunch(ShipObject homeShip, WorldObject target, ShuttleBay.ShuttleSlot ss);

	public void onShuttleRetrieved(ShipObject homeShip) {
		// Reverses spawn's crew deduction and restores fuel and HP for the next launch.
		homeShip.crew += getCrew();
		this.fuelRem = this.getFuel();
		this.hitPoints = this.getMaxHP();
	}
	
	public boolean canOccupyTile(int x, int y) {
		for(WorldObject obj: Shipyard.getWorld().currentSector().objects()) {
			// Only shuttles block, on any layer, and this shuttle blocks its own tile once it is
			// in the sector.
			if(obj instanceof ShuttleObject && obj.posX == x && obj.posY == y) {
				return false;
			}
		}
		return true;
	}
}
