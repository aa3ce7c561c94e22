/*
 * Fighter shuttles fly toward a target one tile per move each turn and strike it once adjacent.
 * They then turn back and are retrieved when they reach their home ship. tryLaunch sets the home
 * ship and target and spawns the fighter; for a ship target it first picks system 0, then opens a
 * selection window whose onSystemSelected callback replaces that choice. Targets are saved as
 * sector object indexes and held in temporary fields by readSaveData until afterLoading resolves
 * them, so loading needs both calls in that order. The nested classes only set stats and the
 * weapon.
 */
package shipyard.world.object.shuttle;

import shipyard.PlayerData;
import shipyard.Shipyard;
import shipyard.combat.ArmorClass;
import shipyard.combat.BasicWeapon;
import shipyard.combat.Weapon;
import shipyard.combat.WeaponType;
import shipyard.datatree.DataTree;
import shipyard.spaceship.ShuttleBay;
import shipyard.spaceship.SimpleSystemSelector;
import shipyard.spaceship.SystemInstance;
import shipyard.ui.Dialog;
import shipyard.ui.menuobject.WorldContextMenu;
import shipyard.ui.window.SimpleSystemSelectWindow;
import shipyard.world.Sector;
import shipyard.world.World;
import shipyard.world.object.AttackableObject;
import shipyard.world.object.ShipObject;
import shipyard.world.object.WorldObject;

public abstract class FighterObject extends ShuttleObject implements SimpleSystemSelector {
	/**
	 * Set by launch, recall or loading; onNewTurn reads its position on every move while fuel
	 * remains, so it must be set by then.
	 */
	private AttackableObject target;
	private SystemInstance targetSystem;
	private Weapon weapon;
	
	private int tempTargetID;
	private int tempTargetSystemID;
	
	public FighterObject(Integer posX, Integer posY) {
		super(posX, posY);
	}
	
	@Override
	public void onNewTurn() {
		super.onNewTurn();
		
		if(fuelRem > 0) {
			while(movesRem > 0) {
				movesRem--;
				// Direction is recomputed on each step: 0 is y-1 and the values go clockwise in
				// 45-degree steps, so 2 is x+1, 4 is y+1 and 6 is x-1.
				direction = getRelativeDirection(target.posX, target.posY);
				int tempPosX = posX;
				int tempPosY = posY;
				switch(direction) {
				case 0:
					tempPosY--;
					break;
				case 1:
					tempPosY--;
					tempPosX++;
					break;
				case 2:
					tempPosX++;
					break;
				case 3:
					tempPosY++;
					tempPosX++;
					break;
				case 4:
					tempPosY++;
					break;
				case 5:
					tempPosY++;
					tempPosX--;
					break;
				case 6:
					tempPosX--;
					break;
				case 7:
					tempPosY--;
					tempPosX--;
					break;
				}
				// Only another shuttle blocks the step; if the step is blocked the fighter stays
				// put, but the move is still spent.
				if(canOccupyTile(tempPosX, tempPosY)) {
					posX = tempPosX;
					posY = tempPosY;
				}
								
				// Adjacent includes diagonals, so a fighter at (5,5) reaches a target at (6,4).
				if(Math.abs(posX - target.posX) <= 1 && Math.abs(posY - target.posY) <= 1) {
					if(target == getHomeShip()) {
						getHomeShip().retrieveShuttle(this);
						// Once retrieved, the fighter moves no further this turn.
						break;
					}
					// A ship takes the hit on the chosen system and a shuttle takes it on itself;
					// either way the fighter then retargets its home ship and stops for the turn.
					if(target instanceof ShipObject) {
						targetSystem.attack(this, target, weapon, null);
					}else if(target instanceof ShuttleObject) {
						target.attack(this, null, weapon, null);
					}
					target = getHomeShip();
					break;
				}
			}
		}else {
			System.out.println("Shuttle is out of fuel at (" + posX + ", " + posY + ").");
			if(Math.abs(posX - getHomeShip().posX) <= 1 && Math.abs(posY - getHomeShip().posY) <= 1) {
				getHomeShip().retrieveShuttle(this);
			}
		}
		
		// Fuel drops each turn whether or not the fighter moved, so fuel 10 gives ten turns with
		// moves, after which the out-of-fuel branch runs.
		fuelRem--;
	}
	
	public void setTargetShip(ShipObject target, SystemInstance system) {
		this.target = target;
		this.targetSystem = system;
	}
	
	public void setTargetShuttle(ShuttleObject target) {
		this.target = target;
	}

	@Override
	public boolean tryLaunch(ShipObject homeShip, WorldObject target, ShuttleBay.ShuttleSlot slot) {
		if(!canOccupyTile(homeShip.posX, homeShip.posY)) {
			new Dialog("Tile Already Occupied", "There is already a shuttle where", "this shuttle would be deployed.").show();
			return false;
		}
		this.setHomeShip(homeShip);
		
		if(target instanceof ShipObject) {
			// System 0 holds the place until the player picks a system in the window; spawn runs
			// first so the fighter is already in the sector when the window opens.
			setTargetShip((ShipObject)target, ((ShipObject)target).ship.systems.get(0));
			spawn(homeShip, slot);
			System.out.println("Target is a ship. Creating system select window.");
			Shipyard.instance().setWindow(new SimpleSystemSelectWindow((ShipObject)target, this));
			return true;
		}else if(target instanceof ShuttleObject) {
			setTargetShuttle((ShuttleObject)target);
			spawn(homeShip, slot);
			return true;
		}else {
			new Dialog("Incompatible Target", "This shuttle can't do anything with this target.").show();
			return false;
		}
	}

	@Override
	public WorldContextMenu getMenu(World world, int x, int y) {
		return new WorldContextMenu(x, y, this, new WorldContextMenu.ContextOption("Recall to Ship", "shuttle_recall", 0));
	}

	@Override
	public boolean onPlayerInteraction(World world, PlayerData player, int actionID) {
		switch(actionID) {
		// Action 0 is the only option getMenu offers; recall just retargets the home ship, and the
		// flight back takes the following turns.
		case 0: //Recall shuttle
			this.target = getHomeShip();
		}
		return false;
	}

	@Override
	public WorldObject readSaveData(DataTree data) {
		super.readSaveData(data);
		tempTargetID = data.getInt("target");
		if(data.hasDatum("isTargetShip") && data.getBoolean("isTargetShip")) {
			tempTargetSystemID = data.getInt("tsystem");
		}
		return this;
	}

	@Override
	public DataTree getSaveData() {
		DataTree data = super.getSaveData();
		data.setInt("target", Shipyard.getWorld().currentSector().objectIndex(target));
		data.setBoolean("isTargetShip", target instanceof ShipObject);
		if(target instanceof ShipObject) {
			data.setInt("tsystem", ((ShipObject)target).ship.systems.indexOf(targetSystem));
		}
		return data;
	}
	
	@Override
	public void afterLoading(Sector sec) {
		super.afterLoading(sec);
		target = (AttackableObject)sec.objects()[tempTargetID];
		// A home-ship target is never attacked, so no system is restored for it.
		if(target instanceof ShipObject && target != this.getHomeShip()) {
			targetSystem = ((ShipObject)target).ship.systems.get(tempTargetSystemID);
		}
	}
	
	protected void setWeapon(Weapon weapon) {
		this.weapon = weapon;
	}

	@Override
	public void onSystemSelected(ShipObject ship, SystemInstance system) {
		targetSystem = system;
	}

	public static class LightFighterObject extends FighterObject {
		public LightFighterObject(Integer posX, Integer posY) {
			super(posX, posY); //System automatically resets fuelRem and hitPoints, not to worry
			this.setFuel(10);
			this.setSpeed(4);
			this.setMaxHP(100);
			this.setCrew(1);
			this.setTranslatorName("lfighter");
			// Fuel 10 starts fuelRem at 10, with 4 moves per turn.
			this.setWeapon(new BasicWeapon(40, WeaponType.BALLISTIC, ArmorClass.LIGHT));
		}
	}
	
	public static class HeavyFighterObject extends FighterObject {
		public HeavyFighterObject(Integer posX, Integer posY) {
			super(posX, posY);
			this.setFuel(15);
			this.setSpeed(2);
			this.setMaxHP(150);
			this.setCrew(2);
			this.setTranslatorName("hfighter");
			this.setWeapon(new BasicWeapon(50, WeaponType.BALLISTIC, ArmorClass.ARMORED));
		}
	}
}
