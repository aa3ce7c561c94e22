/*
 * A placed copy of a ShipSystem at a grid position on one Spaceship, holding its HP, crew and
 * power, plus next-turn crew and power that Spaceship.updateCrewAndPower promotes. getStat chains
 * a ship-wide power shortfall penalty, crew and power ratios and a halving when heavily damaged;
 * getTooltip runs 100 through the same penalty methods to show percentages. As an Attackable it
 * takes weapon hits that lower HP and kill crew both here and on the parent ShipObject.
 */
package shipyard.spaceship;

import java.util.ArrayList;
import java.util.List;

import shipyard.combat.ArmorClass;
import shipyard.combat.Attackable;
import shipyard.combat.Weapon;
import shipyard.spaceship.system.ShipSystem;
import shipyard.ui.Tooltip;
import shipyard.world.object.ShipObject;
import shipyard.world.object.WorldObject;

public class SystemInstance implements Attackable {
	
	public final ShipSystem system;
	public final int posX, posY;

	/**
	 * setHitPoints caps this at max HP and damage floors it at 0.
	 */
	private int hitPoints;
	public int crew;
	public int power;
	public int nextTurnCrew;
	public int nextTurnPower;
	
	private Spaceship owner;
	
	public SystemInstance(ShipSystem sys, int px, int py, Spaceship owner) {
		system = sys;
		posX = px;
		posY = py;
		hitPoints = sys.getMaxHP();
		// A new instance starts fully crewed and powered, while the next-turn fields start at 0.
		crew = sys.getMaxCrew();
		power = sys.getMaxPower();
		this.owner = owner;
	}
	
	public int getHitPoints() {
		return hitPoints;
	}
	
	public void setHitPoints(int hp) {
		hitPoints = Math.min(hp, system.getMaxHP());
	}
	
	/**
	 * Stats marked ignorePenalties return the base value even when destroyed. Otherwise each
	 * integer step truncates: base 10, crew 3 of 4 gives 7, power 1 of 2 gives 3, and heavy damage
	 * halves that to 1.
	 */
	public int getStat(ShipObject ship, ShipStat type) {
		if (type.ignorePenalties) return system.getStat(type);
		if (hitPoints <= 0) return 0;
		int stat = applyNoPowerPenalty(system.getStat(type), ship, type);
		stat = applyCrewPenalty(stat, type);
		stat = applyPowerPenalty(stat, type);
		if (isHeavilyDamaged()) stat *= 0.5;
		return stat;
	}
	
	public Tooltip getTooltip(ShipObject ship) {
		List<String> stats = new ArrayList<String>();
		for (ShipStat stat : ShipStat.values()) {
			if (stat.isHidden) continue;
			if (system.getStat(stat) <= 0) continue;
			if (stat == ShipStat.CLASS) stats.add("Ship Class " + system.getStat(stat));
			else {
				stats.add("+" + getStat(ship, stat) + " " + stat.abbr);
				if (stat.ignorePenalties) continue;
				if (hitPoints <= 0) {
					stats.add("System Destroyed");
					continue;
				}
				if (system.getMaxCrew() > 0 && crew < system.getMaxCrew()) {
					// Running 100 through the penalty gives the percentage lost, e.g. crew 3 of 4
					// shows -25%.
					int crewPenalty = 100 - applyCrewPenalty(100, stat);
					stats.add("Undercrewed: -" + crewPenalty + "%");
				}
				if (system.getMaxPower() > 0 && power < system.getMaxPower()) {
					int powerPenalty = 100 - applyPowerPenalty(100, stat);
					stats.add("Underpowered: -" + powerPenalty + "%");
				}
				if (ship.getAvailablePower() < 0 && stat != ShipStat.REACTOR) {
					int noPowerPenalty = 100 - applyNoPowerPenalty(100, ship, stat);
					stats.add("Ship Cannot Provide Power: -" + noPowerPenalty + "%");
				}
				if (isHeavilyDamaged()) {
					stats.add("Heavily Damaged: -50%");
				}
			}
		}
		Tooltip tt = new Tooltip(system.getName(),
				hitPoints + "/" + system.getMaxHP() + " HP",
				"Crew: " + crew + "/" + system.getMaxCrew(),
				"Power: " + power + "/" + system.getMaxPower());
		tt.appendLines(stats.toArray(new String[0]));
		return tt;
	}
	
	public boolean isHeavilyDamaged() {
		// True at or below 30% of max HP, e.g. 12 or less when the max is 40.
		if (hitPoints <= 0.3 * system.getMaxHP()) return true;
		return false;
	}
	
	public int applyCrewPenalty(int value, ShipStat stat) {
		if (system.getMaxCrew() == 0 || crew == system.getMaxCrew()) return value;
		if (stat.ignorePenalties) return value;
		return value * crew / system.getMaxCrew();
	}
	
	public int applyPowerPenalty(int value, ShipStat stat) {
		if (system.getMaxPower() == 0 || power == system.getMaxPower()) return value;
		// REACTOR is exempt so a reactor's output is not scaled by its own power supply.
		if (stat.ignorePenalties || stat == ShipStat.REACTOR) return value;
		return value * power / system.getMaxPower();
	}
	
	private int applyNoPowerPenalty(int value, ShipObject ship, ShipStat stat) {
		if (stat == ShipStat.REACTOR) return value;
		// When the ship's available power is negative, non-reactor stats shrink by reactor output
		// over the Spaceship's power requirement, e.g. 30 over 40 turns 8 into 6.
		if (ship.getAvailablePower() < 0) return value * ship.getStat(ShipStat.REACTOR) / ship.ship.getPowerReq();
		return value;
	}
	
	public boolean isDestroyed() {
		if (hitPoints <= 0) return true;
		return false;
	}
	
	public void damage(int damage) {
		hitPoints -= damage;
		if (hitPoints < 0) hitPoints = 0;
	}

	/**
	 * parent must be a ShipObject. System damage is base damage times the type's multiplier,
	 * halved when the armor class differs. Crew damage uses HP after the hit: base 10, crew
	 * multiplier 1, max HP 40, HP 10, crew 4 of 4 gives 10*10*4/160 = 2.5, sqrt floored to 1, then
	 * divided by the parent's CREWSURV figure over 100 and capped at current crew.
	 */
	@Override
	public void attack(WorldObject attacker, Attackable parent, Weapon weapon, List<String> log) {
		//Apply damage
		int damage = (int) (weapon.getBaseDamage() * weapon.getType().systemDamageMult);
		if (weapon.preferredArmor() != getArmorClass()) damage *= 0.5;
		damage(damage);
		//Apply crew damage
		double crewDamage = weapon.getBaseDamage() * weapon.getType().crewDamageMult;
		crewDamage *= Math.max(system.getMaxHP() - (getHitPoints() + system.getMaxHP()/2), 0) * crew;
		crewDamage /= Math.max(system.getMaxHP() * system.getMaxCrew(), 1);
		crewDamage = Math.floor(Math.sqrt(crewDamage));
		crewDamage /= ((ShipObject) parent).getStat(100, ShipStat.CREWSURV)/100.0;
		crewDamage = Math.min(crewDamage, crew);
		crew -= crewDamage;
		// nextTurnCrew is reduced too, so the loss survives updateCrewAndPower.
		nextTurnCrew = Math.max(0, nextTurnCrew - (int) crewDamage);
		((ShipObject) parent).crew -= crewDamage;
		//Combat log
		String msg1 = "Dealt " + damage + " HP damage and " + crewDamage + " crew damage to " + owner.name + "'s " + system.getName() + "!";
		String msg2 = owner.name + "'s " + system.getName() + " has " + getHitPoints() + " HP remaining.";
		System.out.println(msg1);
		System.out.println(msg2);
		if (log != null) {
			log.add(msg1);
			log.add(msg2);
		}
	}

	@Override
	public ArmorClass getArmorClass() {
		return ArmorClass.ARMORED;
	}
	
}
