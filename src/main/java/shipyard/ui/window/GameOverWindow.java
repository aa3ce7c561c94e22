/*
 * Game-over dialog offering two ways to recover. One pays for full repairs and is enabled only
 * when the repair cost fits in the player's money; the other replaces the ship with the starting
 * design. Either choice then respawns the player ship in the current sector, closes the window and
 * returns to the navigation screen.
 */
package shipyard.ui.window;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;

import shipyard.PlayerData;
import shipyard.Shipyard;
import shipyard.datatree.DataTree;
import shipyard.spaceship.Spaceship;
import shipyard.ui.Dialog;
import shipyard.ui.DrawHelper;
import shipyard.ui.menuobject.MenuButton;
import shipyard.ui.screen.NavigationScreen;
import shipyard.world.object.ShipObject;

public class GameOverWindow extends Window
{
	public GameOverWindow()
	{
		super(160, 162);
		PlayerData player = Shipyard.getPlayer();
		// repairAll returns the repair cost; calling it on copy() gives the price for enabling the
		// button, while the actual repair runs in onAction.
		addObject("repair", new MenuButton("Pay For Repairs", 16, 81, 128, 0).setActive(player.playerShip.ship.copy().
				repairAll() <= player.money));
		addObject("getdefault", new MenuButton("Get Default Ship", 16, 114, 128, 1));
	}
	
	@Override
	public void renderBackground(Graphics g)
	{
		DrawHelper.drawBeveledRectangle(0, 0, width, height);
		g.setColor(Color.WHITE);
		g.drawString("Your ship has been des-", 16, 16);
		g.drawString("troyed due to having less", 16, 32);
		g.drawString("than 10% HP remaining or", 16, 48);
		g.drawString("all crew are dead.", 16, 64);
	}
	
	@Override
	public void renderForeground(Graphics g){}

	@Override
	public void onAction(int actionID)
	{
		PlayerData player = Shipyard.getPlayer();
		switch(actionID)
		{
		case 0:
			// Repairs the real ship and charges the cost it returns.
			int repairValue = player.playerShip.ship.repairAll();
			player.money -= repairValue;
			new Dialog("Ship Repaired", "All systems repaired to full HP.", "This cost you "+repairValue+" credits.").show();
			break;
		case 1:
			try
			{
				// On an IOException the stack trace is printed and the player keeps the current
				// ship, which is still respawned below.
				DataTree startShipData = DataTree.read(PlayerData.startShipFile);
				Spaceship startShip = Spaceship.readShipDesignData(startShipData);
				player.playerShip = new ShipObject(startShip, 0, 0, 0);
				player.playerShip.fillCrew();
				player.playerShip.ownerName = player.getCharacter().getName();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			break;
		}
		// Runs after either action, so both end by respawning, closing the window and switching to
		// navigation.
		Shipyard.getWorld().currentSector().spawnPlayer(player.playerShip);
		Shipyard.instance().destroyWindow();
		Shipyard.instance().setScreen(new NavigationScreen(Shipyard.getWorld()));
	}

	@Override
	public void keyDown(int key){}
}
