/*
 * Pause menu with three buttons whose action IDs select what onAction does: 0 closes the menu, 1
 * saves the world and returns to the main menu, and 2 opens OptionsWindow.
 */
package shipyard.ui.window;

import java.awt.Graphics;

import shipyard.Shipyard;
import shipyard.ui.DrawHelper;
import shipyard.ui.menuobject.MenuButton;
import shipyard.ui.screen.MainMenu;

public class PauseMenuWindow extends Window
{
	public PauseMenuWindow()
	{
		super(160, 131);
		
		addObject("options", new MenuButton("Options", 16, 16, 128, 2));
		addObject("save_quit", new MenuButton("Save & Quit to Menu", 16, 49, 128, 1));
		addObject("close", new MenuButton("Back to Game", 16, 82, 128, 0));
	}

	@Override
	public void renderBackground(Graphics g)
	{
		DrawHelper.drawBeveledRectangle(0, 0, width, height);
	}

	@Override
	public void renderForeground(Graphics g)
	{
		
	}

	@Override
	public void onAction(int actionID)
	{
		switch(actionID)
		{
			case 0:
				Shipyard.instance().destroyWindow();
				break;
			case 1:
				// The world is saved before the screen switches to MainMenu, and only then is this
				// window closed.
				Shipyard.getWorld().saveWorld(Shipyard.getWorld().getDefaultSaveFile());
				System.out.println(Shipyard.getWorld().name);
				Shipyard.instance().setScreen(new MainMenu());
				Shipyard.instance().destroyWindow();
				break;
			case 2:
				Shipyard.instance().setWindow(new OptionsWindow());
				break;
			default:
				break;
		}
	}
}
