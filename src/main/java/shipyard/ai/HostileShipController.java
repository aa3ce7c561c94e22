/*
 * Drives a pirate ship for one turn. If the player's ship is within distance 32, it spends its
 * moves either turning one step toward the player or moving forward when already facing them. Once
 * it is adjacent, it fires every weapon that can fire. Direction codes run 0 toward smaller posY,
 * 2 toward larger posX, 4 toward larger posY and 6 toward smaller posX, with the odd codes on the
 * diagonals.
 */
package shipyard.ai;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import shipyard.Shipyard;
import shipyard.spaceship.WeaponInstance;
import shipyard.world.Sector;
import shipyard.world.World;
import shipyard.world.object.ShipObject;

public class HostileShipController extends AIShipController {

	public HostileShipController(ShipObject ship) {
		super(ship);
		ship.setIconColor(Color.RED);
		ship.ownerName = "Pirates";
	}

	@Override
	public void takeTurn(Sector sec) {
		ship.autoDistributeCrewAndPower();
		int shipDir;
		World world = Shipyard.getWorld();
		ShipObject player = world.getPlayer().playerShip;
		//Check if player is in aggro range
		if(isPlayerInRange()){
			
			//If so, move toward player, and if in attack range, try to attack
			while(ship.movesLeft > 0){
				shipDir = ship.getDirection();
				// Rows are indexed by the y relation and columns by the x relation. For example, a
				// player at smaller x and larger y gives directions[2][0] = 5. Equal positions
				// give the centre cell, 0.
				int[][] directions = { {7, 0, 1}, {6, 0, 2}, {5, 4, 3}};
				int xDir = 1, yDir = 1;
				if(player.posX < ship.posX){
					xDir = 0;
				} else if(player.posX > ship.posX){
					xDir = 2;
				}
				if(player.posY < ship.posY){
					yDir = 0;
				} else if(player.posY > ship.posY){
					yDir = 2;
				}
				int relDir = directions[yDir][xDir];
				if(shipDir == relDir){
					// A blocked move ends the loop with moves still unspent.
					if(!ship.moveForward()){
						break;
					}
					ship.movesLeft--;
					continue;
				} else {
					// Turns +1 when the target lies within the four codes ahead in that direction,
					// otherwise -1, and & 7 wraps the result. For example, shipDir 6 and relDir 1:
					// (6+4)%8 = 2 and 1 <= 2, so it turns to 7. For shipDir 2 and relDir 7, 7 > 6,
					// so it turns to 1.
					if((shipDir > 4 && (relDir <= (shipDir + 4) % 8 || relDir > shipDir)) || (shipDir <= 4 && relDir <= shipDir + 4 && relDir > shipDir)){
						ship.setDirection((shipDir + 1) & 7);
					} else {
						ship.setDirection((shipDir - 1) & 7);
					}
					// A turn costs one move, the same as a step forward.
					ship.movesLeft--;
					continue;
				}
			}
			// This counts diagonal neighbours as adjacent.
			if(Math.abs(player.posX - ship.posX) <= 1 && Math.abs(player.posY - ship.posY) <= 1){
				attackPlayer();
			}
		}
		
	}
	private void attackPlayer() {
		Random rand = new Random();
		ShipObject playerShip = Shipyard.getPlayer().playerShip;
		// The weapon list is rebuilt on each pass, so every shot rechecks all weapons. Firing
		// stops only when none reports canFire code 0. Both the target subsystem and the weapon
		// are chosen uniformly at random.
		while(!getUseableWeapons().isEmpty()){
			List<WeaponInstance> canFire = getUseableWeapons();
			int subpartID = rand.nextInt(playerShip.ship.systems.size());
			WeaponInstance wep = canFire.get(rand.nextInt(canFire.size()));
			ship.doAttack(playerShip.ship.systems.get(subpartID), playerShip, wep, null);
			System.out.println("Attacked player with " + wep.weapon.getName() + "!");
		}
	}
	private List<WeaponInstance> getUseableWeapons() {
		ShipObject playerShip = Shipyard.getPlayer().playerShip;
		List<WeaponInstance> canFire = new ArrayList<WeaponInstance>();
		for(WeaponInstance wep : ship.ship.weapons){
			// canFire runs up to twice more per weapon for this log line and the test below; code
			// 0 is treated as able to fire.
			System.out.println(wep.weapon.getName() + (wep.canFire(ship, playerShip) == 0 ? " can" : " can't") + " fire! Code: " + wep.canFire(ship, playerShip));
			if(wep.canFire(ship, playerShip) == 0){
				canFire.add(wep);
			}
		}
		return canFire;
	}
	
	/**
	 * Check if the player is within aggro range
	 * @return true if so
	 */
	public boolean isPlayerInRange(){
		ShipObject player = Shipyard.getWorld().getPlayer().playerShip;
		int xDist = ship.posX - player.posX;
		int yDist = ship.posY - player.posY;
		// This is straight-line distance. For example, dx 20 and dy 25 give about 32.02, which is
		// out of range.
		double radius = Math.sqrt(Math.pow(xDist, 2) + Math.pow(yDist, 2));
		if(radius <= 32){
			return true;
		}
		return false;
	}
}
