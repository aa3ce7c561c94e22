/*
 * Checks what ShipObject.onNewTurn does after Game.newWorld sets up a fresh world. Each onNewTurn
 * call runs through Game.onEdt on the event thread. The tests cover the refill of moves, the
 * cut-back of crew, the expiry of consumables, and the removal of badly damaged ships, which leave
 * a DebrisField at their position. debrisAt returns null when nothing matches, so a missing field
 * fails at .value.
 */
package shipyard;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import shipyard.item.Item;
import shipyard.spaceship.SystemInstance;
import shipyard.ui.window.GameOverWindow;
import shipyard.world.object.DebrisField;
import shipyard.world.object.ShipObject;
import shipyard.world.object.WorldObject;

/** What ShipObject.onNewTurn does to a ship at the start of every turn. */
class TurnRulesTest {

	private static DebrisField debrisAt(int x, int y) {
		for (WorldObject o : Shipyard.getWorld().currentSector().objects())
			if (o instanceof DebrisField && o.posX == x && o.posY == y) return (DebrisField) o;
		return null;
	}

	@Test
	void movesRefillCrewIsCutBackAndConsumablesRunOut() throws Exception {
		Game.newWorld();
		ShipObject ship = CombatRulesTest.ship(5, 5);
		Shipyard.getWorld().currentSector().addObject(ship);
		// Every system asks for its full crew for next turn, more than the 9 crew on board, so
		// both available-crew counts are expected to end at 0.
		for (SystemInstance sys : ship.ship.systems) sys.nextTurnCrew = sys.system.getMaxCrew();
		ship.movesLeft = 0;
		ship.crew = 9;
		ship.activeConsumables.put(Item.coolant, 1);
		ship.activeConsumables.put(Item.capacitorBank, 1);
		Game.onEdt(ship::onNewTurn);
		assertEquals(ship.getMoveSpeed(), ship.movesLeft);
		assertEquals(0, ship.getAvailableCrew());
		assertEquals(0, ship.getNextTurnAvailableCrew());
		assertTrue(ship.activeConsumables.isEmpty());
		assertTrue(Shipyard.getWorld().currentSector().hasObject(ship));
	}

	@Test
	void shipsBelowFortyPercentBecomeDebrisAndThePlayerPaysWithScrap() throws Exception {
		Shipyard game = Game.newWorld();
		ShipObject healthy = CombatRulesTest.ship(5, 5);
		ShipObject wreck = CombatRulesTest.ship(7, 5);
		Shipyard.getWorld().currentSector().addObject(healthy);
		Shipyard.getWorld().currentSector().addObject(wreck);
		// The two ships are set to 41% and 39% of max hit points, one on each side of the
		// forty-percent line.
		for (SystemInstance sys : healthy.ship.systems) sys.setHitPoints(sys.system.getMaxHP() * 41 / 100);
		for (SystemInstance sys : wreck.ship.systems) sys.setHitPoints(sys.system.getMaxHP() * 39 / 100);
		Game.onEdt(() -> {
			healthy.onNewTurn();
			wreck.onNewTurn();
		});
		assertTrue(Shipyard.getWorld().currentSector().hasObject(healthy));
		assertFalse(Shipyard.getWorld().currentSector().hasObject(wreck));
		// The wreck is replaced by debris worth 60 at its old position (7,5).
		assertEquals(60, debrisAt(7, 5).value);

		ShipObject player = Shipyard.getPlayer().playerShip;
		Shipyard.getPlayer().scrap = 5;
		player.crew = 0;
		// A player ship with no crew ends the game: the window switches to GameOverWindow, and the
		// player's 5 scrap moves into debris at the ship's position.
		Game.onEdt(player::onNewTurn);
		assertInstanceOf(GameOverWindow.class, game.getCurrentWindow());
		assertEquals(0, Shipyard.getPlayer().scrap);
		assertEquals(5, debrisAt(player.posX, player.posY).value);
		Game.toMainMenu();
	}
}
