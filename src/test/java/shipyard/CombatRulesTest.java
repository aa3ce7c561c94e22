/*
 * Checks combat arithmetic on a small four-system ship: hits go straight to its weapons bay
 * through SystemInstance.attack, crew loss is compared with and without crew armour, and canFire
 * codes are read before and after doAttack spends a shot. ship() builds fresh ships each time, so
 * damage never carries over between tests.
 */
package shipyard;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import shipyard.item.Item;
import shipyard.spaceship.Spaceship;
import shipyard.spaceship.SystemInstance;
import shipyard.spaceship.WeaponInstance;
import shipyard.spaceship.system.ShipSystem;
import shipyard.spaceship.weapon.ShipWeapon;
import shipyard.world.object.ShipObject;

/** Damage and crew loss by weapon type and armour, and when a weapon may fire. */
class CombatRulesTest {

	@BeforeAll
	static void game() throws Exception {
		Game.start();
	}

	/**
	 * The tests read systems.get(1) as the weapons bay; crew is filled to the design's
	 * requirement, which the crew test counts as 13.
	 */
	static ShipObject ship(int x, int y) {
		Spaceship s = new Spaceship("t");
		ShipRulesTest.add(s, ShipSystem.bridgeSm, 0, 0);
		ShipRulesTest.add(s, ShipSystem.weaponSm, 0, 2);
		ShipRulesTest.add(s, ShipSystem.reactorSm, 0, 5);
		ShipRulesTest.add(s, ShipSystem.engineSm, 3, 0);
		ShipObject ship = new ShipObject(s, 0, x, y);
		ship.crew = s.getCrewReq();
		return ship;
	}

	@Test
	void systemDamageFollowsWeaponTypeAndPreferredArmor() {
		ShipObject target = ship(0, 0);
		SystemInstance bay = target.ship.systems.get(1);
		List<String> log = new ArrayList<String>();
		bay.attack(null, target, new WeaponInstance(ShipWeapon.plasmaSm, 0, 0, 0), log);
		// Expected values are cumulative from 200: plasma takes 45, autocannon 12 and torpedo 37,
		// and each hit writes two log lines.
		assertEquals(200 - 45, bay.getHitPoints());
		bay.attack(null, target, new WeaponInstance(ShipWeapon.autocannon, 0, 0, 0), log);
		assertEquals(200 - 45 - 12, bay.getHitPoints());
		bay.attack(null, target, new WeaponInstance(ShipWeapon.torpedo, 0, 0, 0), log);
		assertEquals(200 - 45 - 12 - 37, bay.getHitPoints());
		assertEquals(6, log.size());
		assertEquals(8, bay.crew);
	}

	@Test
	void crewLossGrowsWithDamageAndShrinksWithCrewArmor() {
		ShipObject target = ship(0, 0);
		SystemInstance bay = target.ship.systems.get(1);
		// At 60 HP with 8 crew scheduled, a torpedo leaves 23 HP (60 - 37) and halves the bay's
		// crew to 4; those 4 come off the ship's 13.
		bay.nextTurnCrew = 8;
		bay.setHitPoints(60);
		bay.attack(null, target, new WeaponInstance(ShipWeapon.torpedo, 0, 0, 0), null);
		assertEquals(23, bay.getHitPoints());
		assertEquals(4, bay.crew);
		assertEquals(4, bay.nextTurnCrew);
		assertEquals(13 - 4, target.crew);

		ShipObject armored = ship(0, 0);
		// crewArmor in the first upgrade slot cuts the same hit's loss to 3: the bay keeps 5 and
		// the ship keeps 10.
		armored.upgrades[0] = Item.crewArmor;
		SystemInstance bay2 = armored.ship.systems.get(1);
		bay2.setHitPoints(60);
		bay2.attack(null, armored, new WeaponInstance(ShipWeapon.torpedo, 0, 0, 0), null);
		assertEquals(5, bay2.crew);
		assertEquals(10, armored.crew);
	}

	@Test
	void canFireGivesReadyWrongDirectionFiredAndControlCodes() {
		ShipObject attacker = ship(10, 10);
		ShipObject east = ship(12, 10);
		WeaponInstance turret = new WeaponInstance(ShipWeapon.cannonSm, 0, 0, 5);
		WeaponInstance fixedNorth = new WeaponInstance(ShipWeapon.torpedo, 0, 0, 0);
		WeaponInstance fixedEast = new WeaponInstance(ShipWeapon.torpedo, 0, 0, 2);
		// 0 means ready and 1 means wrong direction: the north-facing torpedo cannot reach a
		// target two tiles east, while the east-facing one can.
		assertEquals(0, turret.canFire(attacker, east));
		assertEquals(1, fixedNorth.canFire(attacker, east));
		assertEquals(0, fixedEast.canFire(attacker, east));
		attacker.doAttack(east.ship.systems.get(0), east, turret, null);
		assertEquals(2, turret.canFire(attacker, east));
		// A shot marks the weapon as fired (code 2) and takes 2 of the 8 weapon control; after a
		// second shot, a medium cannon gets code 3.
		assertEquals(8 - 2, attacker.getWeaponControl());
		attacker.doAttack(east.ship.systems.get(0), east, fixedEast, null);
		assertEquals(3, new WeaponInstance(ShipWeapon.cannonMed, 0, 0, 0).canFire(attacker, east));
	}
}
