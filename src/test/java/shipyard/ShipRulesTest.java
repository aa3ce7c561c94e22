/*
 * Checks the ship rules by building Spaceship layouts by hand, then asserting on validation, on
 * stats read through a ShipObject wrapper, and on repair and sell prices. Game.start runs once
 * before any test, and each test builds its own ship, so no ship state carries between tests. The
 * expected numbers pin the current rule values, so changing a system's stats or a penalty formula
 * means updating them here.
 */
package shipyard;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import shipyard.item.Item;
import shipyard.spaceship.ShipStat;
import shipyard.spaceship.Spaceship;
import shipyard.spaceship.SystemInstance;
import shipyard.spaceship.WeaponInstance;
import shipyard.spaceship.system.ShipSystem;
import shipyard.spaceship.weapon.ShipWeapon;
import shipyard.world.object.ShipObject;

/** The ship design and stat rules that the shipyard, navigation and battle rest on. */
class ShipRulesTest {

	@BeforeAll
	static void game() throws Exception {
		Game.start();
	}

	/**
	 * Appends straight to the systems list without any placement check, so a test can place an
	 * invalid layout and then call the validate methods itself.
	 */
	static SystemInstance add(Spaceship s, ShipSystem sys, int x, int y) {
		SystemInstance si = new SystemInstance(sys, x, y, s);
		s.systems.add(si);
		return si;
	}

	@Test
	void validationRemovesOrphansUncoveredTilesAndTheirWeapons() {
		Spaceship s = new Spaceship("t");
		assertFalse(s.isValid());
		SystemInstance bridge = add(s, ShipSystem.bridgeSm, 0, 0);
		SystemInstance reactor = add(s, ShipSystem.reactorSm, 0, 2);
		SystemInstance corner = add(s, ShipSystem.cargo, 3, 4);
		add(s, ShipSystem.cargo, 10, 10);
		// The cargo at (3,4) and the one at (10,10) are expected to go, leaving bridge and reactor
		// in their original order.
		s.validateSystemPositions();
		assertEquals(List.of(bridge, reactor), s.systems);
		// Bridge and reactor alone are not yet a valid ship; the engine added next makes it valid,
		// and the dropped cargo stays dropped.
		assertFalse(s.isValid());
		add(s, ShipSystem.engineSm, 3, 0);
		assertTrue(s.isValid());
		assertFalse(s.systems.contains(corner));

		s.exteriorTiles[20][20] = 3;
		s.exteriorTiles[0][0] = 3;
		s.exteriorTiles[1][2] = 7;
		s.weapons.add(new WeaponInstance(ShipWeapon.autocannon, 20, 20, 0));
		WeaponInstance kept = new WeaponInstance(ShipWeapon.cannonSm, 0, 2, 0);
		s.weapons.add(kept);
		// Expected outcome: the unknown tiles at (20,20) and (0,0) reset to -1, tile 7 at (1,2) is
		// kept, (0,2) becomes 5, and only the weapon at (0,2) survives.
		s.validateTilesAndWeapons();
		assertEquals(-1, s.exteriorTiles[20][20]);
		assertEquals(-1, s.exteriorTiles[0][0]);
		assertEquals(7, s.exteriorTiles[1][2]);
		assertEquals(5, s.exteriorTiles[0][2]);
		assertEquals(List.of(kept), s.weapons);
	}

	@Test
	void statsTakeCrewPowerDamageAndShortagePenalties() {
		Spaceship s = new Spaceship("t");
		add(s, ShipSystem.bridgeSm, 0, 0);
		SystemInstance reactor = add(s, ShipSystem.reactorSm, 0, 2);
		SystemInstance engine = add(s, ShipSystem.engineSm, 3, 0);
		ShipObject ship = new ShipObject(s, 0, 0, 0);
		assertEquals(20, ship.getStat(ShipStat.ENGINE));
		engine.crew = 0;
		assertEquals(0, ship.getStat(ShipStat.ENGINE));
		engine.crew = 1;
		engine.power = 2;
		// Full crew gives 20 and zero crew gives 0; with one crew and power 2 the engine reads 10.
		assertEquals(10, ship.getStat(ShipStat.ENGINE));
		engine.power = 4;
		engine.setHitPoints(30);
		assertEquals(10, ship.getStat(ShipStat.ENGINE));
		engine.setHitPoints(100);
		reactor.crew = 1;
		assertEquals(8, ship.getStat(ShipStat.REACTOR));
		add(s, ShipSystem.weaponSm, 3, 4);
		// The weapon bay draws more than the reactor supplies, leaving -2 power, and the engine is
		// then cut to 8/10 of 20, which is 16.
		assertEquals(-2, ship.getAvailablePower());
		assertEquals(20 * 8 / 10, ship.getStat(ShipStat.ENGINE));
		engine.damage(500);
		// Damage beyond the remaining hit points stops at 0, and a destroyed engine gives 0.
		assertEquals(0, engine.getHitPoints());
		assertEquals(0, ship.getStat(ShipStat.ENGINE));
		assertEquals(1, ship.getStat(ShipStat.CLASS));
	}

	@Test
	void consumablesAndUpgradesChangeStats() {
		Spaceship s = new Spaceship("t");
		add(s, ShipSystem.bridgeSm, 0, 0);
		add(s, ShipSystem.reactorSm, 0, 2);
		add(s, ShipSystem.engineSm, 3, 0);
		ShipObject ship = new ShipObject(s, 0, 0, 0);
		ship.activeConsumables.put(Item.coolant, 3);
		ship.activeConsumables.put(Item.capacitorBank, 3);
		ship.upgrades[2] = Item.spareParts;
		// With both consumables active, the engine goes from 20 to 30 and the reactor reads 48.
		assertEquals(30, ship.getStat(ShipStat.ENGINE));
		assertEquals(48, ship.getStat(ShipStat.REACTOR));
		assertEquals(10, ship.getStat(ShipObject.scrapRepairStrength, ShipStat.REPAIR));
	}

	@Test
	void repairCostAndSellValueFollowTheMissingShare() {
		Spaceship s = new Spaceship("t");
		SystemInstance engine = add(s, ShipSystem.engineSm, 0, 0);
		SystemInstance bay = add(s, ShipSystem.weaponSm, 3, 0);
		engine.setHitPoints(40);
		bay.setHitPoints(150);
		s.tileDamage[1][1] = 2;
		// The sell value is 575 here, against a cost of 1000 for the undamaged design.
		assertEquals(200 + 375, s.getSellValue());
		assertEquals(1000, s.getCost());
		// Repairing a copy charges 425 (300 + 125) but leaves the original engine at 40 hit
		// points; repairing the original then restores it, clears tile damage, and a second repair
		// costs 0.
		assertEquals(300 + 125, s.copy().repairAll());
		assertEquals(40, engine.getHitPoints());
		assertEquals(425, s.repairAll());
		assertEquals(100, engine.getHitPoints());
		assertEquals(0, s.tileDamage[1][1]);
		assertEquals(0, s.repairAll());
	}
}
