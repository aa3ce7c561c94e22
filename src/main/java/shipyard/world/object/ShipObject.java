/*
 * Represents a spaceship placed on a sector map, wrapping a Spaceship design with position,
 * facing, crew, cargo, upgrades, timed consumables, a shuttle bay and a per-turn budget of moves
 * and weapon control. Every derived number goes through getStat, which sums each system's
 * contribution and then applies consumable and upgrade effects in turn, so speed, cargo, repair,
 * scanner range and power all depend on the current systems and items. onNewTurn advances the
 * ship: it either destroys it into a debris field or ticks consumables, rebalances crew, repairs,
 * and resets moves and weapon control. getSaveData and readSaveData write and read the same keys,
 * and afterLoading must run after a sector is rebuilt so deployed shuttles can be relinked.
 */
package shipyard.world.object;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import shipyard.PlayerData;
import shipyard.Shipyard;
import shipyard.combat.ArmorClass;
import shipyard.combat.Attackable;
import shipyard.combat.Weapon;
import shipyard.datatree.DataTree;
import shipyard.item.Item;
import shipyard.options.GameOptions;
import shipyard.spaceship.ShipStat;
import shipyard.spaceship.ShuttleBay;
import shipyard.spaceship.Spaceship;
import shipyard.spaceship.StatEffect;
import shipyard.spaceship.SystemInstance;
import shipyard.spaceship.WeaponInstance;
import shipyard.ui.Dialog;
import shipyard.ui.Tooltip;
import shipyard.ui.menuobject.WorldContextMenu;
import shipyard.ui.screen.BattleScreen;
import shipyard.ui.window.GameOverWindow;
import shipyard.world.Sector;
import shipyard.world.World;
import shipyard.world.object.shuttle.ShuttleObject;

public class ShipObject extends AttackableObject {
	
	public Spaceship ship;
	/**
	 * Facing is an index 0 to 7; moveForward and getFrame both use it, with 0 moving toward
	 * smaller y.
	 */
	private int direction;	//clockwise starting at north
	private DataTree publicData;
	/**
	 * Total crew aboard; the crew assigned to systems is subtracted from this to get spare crew.
	 */
	public int crew;
	
	public int movesLeft;
	private Color iconColor = Color.YELLOW;
	
	public String ownerName;
	
	public HashMap<Item,Integer> inventory = new HashMap<Item,Integer>();
	public ShuttleBay shuttleBay = new ShuttleBay(0);
	public Item[] upgrades = new Item[8];
	/**
	 * Maps each active consumable to its remaining turns; onNewTurn counts each down and removes
	 * it when it reaches zero.
	 */
	public HashMap<Item,Integer> activeConsumables = new HashMap<Item,Integer>();
	
	public static final String shipicon = "world/shipicon";
	
	public static final int scrapRepairStrength = 5;
	public static final float scrapFraction = 0.1f;
	
	/**
	 * Remaining weapon budget this turn: reset to the WEAPON stat each turn and reduced by each
	 * fired weapon's complexity.
	 */
	private int weaponControl;
	
	public ShipObject(Spaceship ship, int direction, int posX, int posY) {
		this(posX,posY);
		this.ship = ship;
		this.direction = direction%8;
		// The ship must already be set here, since both values are computed from its systems.
		this.movesLeft = getMoveSpeed();
		this.weaponControl = getStat(ShipStat.WEAPON);
	}
	
	/**
	 * Public (Integer, Integer) constructor used by WorldObject.readFullSaveData; ship is left
	 * null until readSaveData fills it.
	 */
	public ShipObject(Integer posX, Integer posY) {
		super(posX,posY);
		this.setSize(1,1);
		this.setLayer(0);
		this.setAnimation(0, "shipicon");
		this.publicData = new DataTree();
	}
	
	@Override
	public boolean canPlayerInteract(World world, PlayerData player) {
		// Only ships other than the player's own ship can be interacted with, and only when within
		// one tile in both x and y of the player's ship, diagonals included.
		if (this != Shipyard.getPlayer().playerShip)
		if (Math.abs(player.playerShip.posX - posX)<=1 & Math.abs(player.playerShip.posY - posY)<=1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onPlayerInteraction(World world, PlayerData player, int actionID) {
		// Action 0 matches the "Attack" menu option and opens a battle between the player's ship
		// and this one; action 1 removes this ship from the current sector.
		if (actionID==0) {
			ShipObject pship = Shipyard.getPlayer().playerShip;
			Shipyard.instance().setScreen(new BattleScreen(pship,this));
		} else if (actionID==1) {
			Shipyard.getWorld().currentSector().removeObject(this);
		}
		return false;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int i) {
		direction = i%8;
	}
	
	@Override
	public Image getFrame() {
		BufferedImage img = new BufferedImage(16,16,BufferedImage.TYPE_INT_ARGB);
		// Cuts the 16-pixel-wide column at 16*direction from the icon sheet, so the sheet holds
		// the eight facings side by side.
		img.getGraphics().drawImage(Shipyard.getOrLoadImage(shipicon), 0, 0, 16, 16, 16*direction, 0, 16*(direction+1), 16, Shipyard.instance());
		for (int i = 0; i<img.getWidth(); i++) {
			for (int j = 0; j<img.getWidth(); j++) {
				// ANDing each pixel with the icon color tints the icon: with yellow (0xFFFFFF00),
				// red, green and alpha are kept and blue is cleared.
				img.setRGB(i, j, img.getRGB(i, j) & iconColor.getRGB());
			}
		}
		return img;
	}

	@Override
	public Tooltip getTooltip(World world) {
		// The percentage truncates: 45 of 60 HP remaining gives (int)(0.75*100) = 75.
		return new Tooltip(
				ship.name + (GameOptions.getBoolean("showdebug") ? " ("+Shipyard.getWorld().currentSector().objectIndex(this)+")" : ""),
				"Owner: "+ownerName,
				"Ship Class " + getStat(ShipStat.CLASS),
				"Total HP: " + ship.getTotalSystemHP() + "/" + ship.getTotalSystemHPMax() + " (" + (int)((float)totalHPRemaining()/(float)totalHPMax()*100f) + "%)"
		);
	}

	@Override
	public WorldContextMenu getMenu(World world, int x, int y) {
		return new WorldContextMenu(x,y,this,
				new WorldContextMenu.ContextOption("Attack","attack",0)
		);
	}

	public Item[] getItems() {
		List<Item> items = new ArrayList<Item>();
		// Walks Item.allItems rather than the map, so the result is in global item order and
		// leaves out entries with a zero amount.
		for (Item item : Item.allItems) {
			if (inventory.containsKey(item) && inventory.get(item)>0) {
				items.add(item);
			}
		}
		return items.toArray(new Item[0]);
	}
	
	@Override
	public DataTree getSaveData() {
		DataTree data = new DataTree();
		data.setInt("direction", direction);
		data.setInt("moves", movesLeft);
		data.setGroup("ship", ship.getShipDesignData());
		data.setInt("itemcount", inventory.size());
		data.setInt("wepCtrl", weaponControl);
		data.setInt("crew", crew);
		
		DataTree items = new DataTree();
		{
			int itemCount = 0;
			for (Item item : inventory.keySet()) {
				DataTree itemTree = new DataTree();
				itemTree.setInt("id", item.itemID);
				itemTree.setInt("amount", inventory.get(item));
				items.setGroup("item"+itemCount, itemTree);
				itemCount++;
			}
			data.setGroup("inventory", items);
			// Overwrites the earlier itemcount with the number of item groups actually written,
			// which readSaveData uses to loop over "item0", "item1" and so on.
			data.setInt("itemcount", itemCount);
		}
		
		{
			DataTree upgrades = new DataTree();
			for (int i = 0; i < 8; i++) {
				if (this.upgrades[i]!=null)
					upgrades.setInt("upgrade_" + i, this.upgrades[i].itemID);
				else
					upgrades.setInt("upgrade_" + i, -1);
			}
			data.setGroup("upgrades", upgrades);
		}
		data.setGroup("public", publicData);
		data.setGroup("shuttlebay",  shuttleBay.getData());
		return data;
	}

	@Override
	public WorldObject readSaveData(DataTree data) {
		this.direction = data.getInt("direction");
		this.movesLeft = data.getInt("moves");
		this.ship = Spaceship.readShipDesignData(data.getGroup("ship"));
		// Older saves without these keys get zero weapon control, and their crew is refilled to
		// the ship's full complement.
		this.weaponControl = data.hasDatum("wepCtrl") ? data.getInt("wepCtrl") : 0;
		if (data.hasDatum("crew"))
			this.crew = data.getInt("crew");
		else
			fillCrew();
		
		int itemCount = data.getInt("itemcount");
		for (int i = 0; i < itemCount; i++) {
			DataTree itemTree = data.getGroup("inventory").getGroup("item"+i);
			// Item IDs are used as indexes into Item.allItems.
			inventory.put(Item.allItems[itemTree.getInt("id")], itemTree.getInt("amount"));
		}
		
		if (data.hasDatum("upgrades")) {
			DataTree upgrades = data.getGroup("upgrades");
			for (int i = 0; i < 8; i++) {
				if (upgrades.getInt("upgrade_" + i) >= 0)
					this.upgrades[i] = Item.allItems[upgrades.getInt("upgrade_" + i)];
			}
		}
		if (data.hasDatum("public"))
			this.publicData = data.getGroup("public");
		if (data.hasDatum("shuttlebay"))
			this.shuttleBay.readData(data.getGroup("shuttlebay"));
		return this;
	}
	
	@Override
	public void afterLoading(Sector sec) {
		shuttleBay.loadDeployedShuttles(sec);
	}

	/**
	 * Cargo capacity is compared with the number of distinct item kinds, not with total amounts,
	 * and each dropped kind is moved as a whole stack.
	 */
	public void dropExcessCargo() {
		boolean dropped = false;
		List<String> lines = new ArrayList<String>();
		lines.add("You do not have enough cargo space for everything in your inventory!");
		lines.add("The following items have been dropped:");
		if (inventory.size()>getStat(ShipStat.CARGO)) {
			ItemCrate crate = new ItemCrate(posX,posY);
			Item[] items = this.getItems();
			boolean needsAdd = true;
			// Reuses a crate already on this tile if one exists (the last one found wins) so
			// dropped items merge into it.
			for (WorldObject obj : Shipyard.instance().world.currentSector().objects()) {
				if (obj instanceof ItemCrate && obj.posX == posX && obj.posY == posY) {
					crate = (ItemCrate)obj;
					needsAdd = false;
				}
			}
			int j = 0;
			// Drops kinds in Item.allItems order until they fit: with a CARGO stat of 3 and 5
			// kinds held, the first 2 kinds go into the crate.
			while (inventory.size()>getStat(ShipStat.CARGO)) {
				Item item = items[j];
				if (crate.inventory.containsKey(item))
					crate.inventory.put(item, crate.inventory.get(item)+inventory.get(item));
				else
					crate.inventory.put(item, inventory.get(item));
				inventory.remove(item);
				lines.add(item.getName());
				dropped = true;
				j++;
			}
			if (needsAdd) Shipyard.instance().world.currentSector().addObject(crate);
		}
		if (dropped) new Dialog("Insufficient Cargo Space", lines.toArray(new String[0])).show();
	}
	
	private boolean canMoveTo(int x, int y) {
		//no moving off of the map
		if (x<0 || x>=Sector.mapSizeX || y<0 || y>=Sector.mapSizeY)
			return false;
		//no moving onto another object on the same layer
		for (WorldObject obj : Shipyard.getWorld().currentSector().objects()) {
			// Objects on other layers do not block movement.
			if (obj.getLayer()==getLayer() && obj.posX == x && obj.posY == y) {
				return false;
			}
		}
		//otherwise it's safe to fly
		return true;
	}
	
	public boolean moveForward() {
		int nextX = posX;
		int nextY = posY;
		// Each case steps one tile in the facing's compass direction, with north as y minus 1; an
		// out-of-range direction leaves the position unchanged, and canMoveTo then rejects it
		// because the ship's own tile is occupied.
		switch(direction) {
		case 0: 		nextY--; 					break;
		case 1: 		nextY--; nextX++; 			break;
		case 2: 						  nextX++;	break;
		case 3: 		nextY++; nextX++;			break;
		case 4: 		nextY++;					break;
		case 5: 		nextY++; nextX--;			break;
		case 6: 						  nextX--;	break;
		case 7: 		nextY--; nextX--;			break;
		}
		if (canMoveTo(nextX,nextY)) {
			posX = nextX; posY = nextY;
			return true;
		}
		return false;
	}

	public void setIconColor(Color c) {
		this.iconColor = c;
	}

	public void resetMoves() {
		this.movesLeft = this.getMoveSpeed();
	}

	/**
	 * Clears all assignments, then crews reactor systems first (those whose base REACTOR stat is
	 * positive), then gives every other system power and crew in list order, each taking the
	 * smaller of its maximum and what remains.
	 */
	public void autoDistributeCrewAndPower() {
		for (SystemInstance sys : ship.systems) {
			sys.crew = 0;
			sys.power = 0;
		}
		for (SystemInstance sys : ship.systems) {
			if (sys.system.getStat(ShipStat.REACTOR)>0) {
				sys.crew = sys.nextTurnCrew = Math.min(sys.system.getMaxCrew(), getAvailableCrew());
			}
		}
		for (SystemInstance sys : ship.systems) {
			if (sys.system.getStat(ShipStat.REACTOR)==0) {
				sys.power = sys.nextTurnPower = Math.min(sys.system.getMaxPower(), getAvailablePower());
				sys.crew = sys.nextTurnCrew = Math.min(sys.system.getMaxCrew(), getAvailableCrew());
			}
		}
	}

	@Override
	public void onNewTurn() {
		// Destroyed when under 40% of total HP or left with no crew: 30 of 100 HP gives 0.3, which
		// is below the threshold.
		if ((float)totalHPRemaining()/(float)totalHPMax()<shipDestructionThreshold || crew==0) {
			Shipyard.getWorld().currentSector().removeObject(this);
			Shipyard.getWorld().currentSector().removeAIController(this);
			// Debris value is 10% of maximum system HP, so 200 HP max yields 20 scrap.
			int scrap = (int) (ship.getTotalSystemHPMax()*scrapFraction);
			PlayerData player = Shipyard.getPlayer();
			if (this.equals(player.playerShip)) {
				Shipyard.instance().setWindow(new GameOverWindow());
				// For the player's ship the debris value is capped by the player's scrap, and that
				// amount is taken from the player.
				scrap = Math.min(scrap, Shipyard.getPlayer().scrap);
				player.scrap -= scrap;
			}
			Shipyard.getWorld().currentSector().addObject(new DebrisField(posX,posY).setValue(scrap));
		}
		else {
			// Stepping back with i-- after a removal keeps the index on the next entry, since the
			// key array is rebuilt on each pass.
			for (int i = 0; i<this.activeConsumables.size(); i++) {
				Item item = (Item) this.activeConsumables.keySet().toArray()[i];
				this.activeConsumables.put(item, this.activeConsumables.get(item)-1);
				if (this.activeConsumables.get(item)==0) {
					this.activeConsumables.remove(item);
					i--;
				}
			}
			ship.updateCrewAndPower();
			
			int i = 0;
			// Takes crew away from the systems one at a time, cycling through the list until
			// assigned crew no longer exceeds the crew aboard.
			while (this.getAvailableCrew()<0) {
				SystemInstance sys = ship.systems.get(i);
				if (sys.crew>0) {
					sys.crew--;
					sys.nextTurnCrew--;
				}
				i++;
				i = i%ship.systems.size();
			}
			
			this.resetMoves();
			for (WeaponInstance wep : ship.weapons) {
				wep.hasFired = false;
			}
			weaponControl = getStat(ShipStat.WEAPON);
			
			for (SystemInstance sys : ship.systems) {
				// Each system heals by the REPAIR stat (starting from a base of 5) times its crew,
				// so 2 crew with no REPAIR bonus restore 10 HP.
				sys.setHitPoints(sys.getHitPoints()+getStat(scrapRepairStrength, ShipStat.REPAIR)*sys.crew);
				if (this.getAvailableCrew()<0)
					sys.crew = Math.max(sys.crew+this.getAvailableCrew(), 0);
			}
			
			// Resizes the shuttle bay each turn, so losing or gaining shuttle capacity takes
			// effect here.
			shuttleBay.setSize(getStat(ShipStat.SHUTTLE));
		}
	}

	public int getWeaponControl() {
		return weaponControl;
	}

	/**
	 * Weapon control can go negative; this method does not check the remaining budget or hasFired
	 * before firing.
	 */
	public void doAttack(Attackable target, Attackable parent, WeaponInstance wep, List<String> log) {
		target.attack(this, parent, wep, log);
		weaponControl-=wep.weapon.complexity;
		wep.hasFired = true;
	}

	@Override
	public void attack(WorldObject attacker, Attackable parent, Weapon weapon, List<String> log) {
	}

	public int totalHPRemaining() {
		int hp = 0;
		for (SystemInstance sys : ship.systems) {
			hp+=sys.getHitPoints();
		}
		return hp;
	}
	
	public int totalHPMax() {
		int hp = 0;
		for (SystemInstance sys : ship.systems) {
			hp+=sys.system.getMaxHP();
		}
		return hp;
	}

	public Color getIconColor() {
		return iconColor;
	}

	/**
	 * Starts from base, adds each system's contribution, then applies every active consumable's
	 * effect and then every upgrade's effect for this stat to the running total, so effects apply
	 * in that order.
	 */
	public int getStat(int base, ShipStat stat) {
		for (SystemInstance sys : ship.systems) {
			base+=sys.getStat(this, stat);
		}
		for (Item item : this.activeConsumables.keySet()) {
			for (StatEffect se : item.stats) {
				if (se.stat==stat) base = se.calculate(base);
			}
		}
		for (Item upgrade : upgrades) {
			if (upgrade!=null)
				for (StatEffect se : upgrade.stats) {
					if (se.stat==stat) base = se.calculate(base);
				}
		}
		return base;
	}

	public int getStat(ShipStat stat) {
		return getStat(0, stat);
	}

	/**
	 * Can be negative when systems hold more crew than are aboard; onNewTurn then strips crew
	 * until this is at least zero.
	 */
	public int getAvailableCrew() {
		int used = 0;
		for (SystemInstance sys : ship.systems) {
			used+=sys.crew;
		}
		return crew - used;
	}

	/**
	 * Power supply is the REACTOR stat, so spare power is that total minus the power assigned to
	 * all systems.
	 */
	public int getAvailablePower() {
		int max = getStat(ShipStat.REACTOR);
		int used = 0;
		for (SystemInstance sys : ship.systems) {
			used+=sys.power;
		}
		return max - used;
	}

	/**
	 * Same as the current figures, but uses the allocations queued for next turn.
	 */
	public int getNextTurnAvailableCrew() {
		int used = 0;
		for (SystemInstance sys : ship.systems) {
			used+=sys.nextTurnCrew;
		}
		return crew - used;
	}

	public int getNextTurnAvailablePower() {
		int max = getStat(ShipStat.REACTOR);
		int used = 0;
		for (SystemInstance sys : ship.systems) {
			used+=sys.nextTurnPower;
		}
		return max - used;
	}

	/**
	 * Engine output divided by total mass, rounded down: 25 engine on mass 10 gives 2 moves per
	 * turn.
	 */
	public int getMoveSpeed() {
		int speed = getStat(ShipStat.ENGINE);
		return (int) Math.floor((double)speed/ship.getTotalMass());
	}

	/**
	 * Counts only systems whose base CREW stat is positive, and uses each one's ship-adjusted CREW
	 * value.
	 */
	public void fillCrew() {
		int max = 0;
		for (SystemInstance sys : ship.systems) {
			if (sys.system.getStat(ShipStat.CREW)>0)
				max += sys.getStat(this, ShipStat.CREW);
		}
		this.crew = max;
	}

	/**
	 * The item must be in the inventory. Quantity is clamped to what is held; returns true when
	 * the whole stack was dropped and the entry removed.
	 */
	public boolean dropItem(Item item, int qty) {
		qty = Math.min(qty, inventory.get(item));
		ItemCrate crate = new ItemCrate(posX,posY);
		boolean needsAdd = true;
		for (WorldObject obj : Shipyard.instance().world.currentSector().objects()) {
			if (obj instanceof ItemCrate && obj.posX == posX && obj.posY == posY) {
				crate = (ItemCrate)obj;
				needsAdd = false;
			}
		}
		if (crate.inventory.containsKey(item))
			crate.inventory.put(item, crate.inventory.get(item)+qty);
		else
			crate.inventory.put(item, qty);
		if (needsAdd) Shipyard.instance().world.currentSector().addObject(crate);
		inventory.put(item, inventory.get(item)-qty);
		if (inventory.get(item)==0) {
			inventory.remove(item);
			return true;
		}
		return false;
	}

	public boolean isInCombat() {
		for (WorldObject obj : Shipyard.getWorld().currentSector().objects()) {
			if (obj instanceof ShipObject) {
				// In combat when any other ship lies strictly within scanner range, measured
				// between positions.
				if (Math.sqrt(Math.pow(obj.posY-posY, 2) + Math.pow(obj.posX-posX, 2))<this.getStat(ShipStat.SCANNER)) {
					if (obj!=this) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public boolean canDetect(WorldObject obj) {
		return obj.canBeDetectedBy(this);
	}

	@Override
	public boolean canBeDetectedBy(ShipObject obj) {
		// Measured from the observer's center (position plus half its size, in integer division)
		// to this ship's position, with range inclusive.
		if (Math.sqrt(Math.pow(obj.posY+obj.getSizeY()/2-posY, 2) + Math.pow(obj.posX+obj.getSizeX()/2-posX, 2))<=obj.getStat(ShipStat.SCANNER)) {
			if (obj!=this) {
				return true;
			}
		}
		return false;
	}

	@Override
	public ArmorClass getArmorClass() {
		return ArmorClass.ARMORED;
	}

	public void retrieveShuttle(ShuttleObject so) {
		Sector sec = Shipyard.getWorld().currentSector();
		boolean success = false;
		for (ShuttleBay.ShuttleSlot slot : shuttleBay.shuttles()) {
			// Only a shuttle that belongs to one of this ship's slots and is still in the current
			// sector is stowed.
			if (so==slot.getShuttle() && sec.objectIndex(so)!=-1) {
				System.out.println("This shuttle belongs in slot " + shuttleBay.shuttles().indexOf(slot));
				Shipyard.getWorld().currentSector().removeObject(so);
				slot.setStowed();
				success = true;
				so.onShuttleRetrieved(this);
				break;
			}
		}
		if (success) System.out.println("Shuttle has returned to home ship.");
		else System.out.println("Shuttle could not be retrieved.");
	}
	
	public DataTree getPublicData() {
		return publicData;
	}

	public void setPublicData(DataTree publicData) {
		this.publicData = publicData;
	}
	
	public boolean allShuttlesStowed() {
		return shuttleBay.allStowed();
	}
	
	
	
	public static final float shipDestructionThreshold = 0.4f;
}
