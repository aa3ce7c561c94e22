/*
 * Edits the game options: two volume sliders from 0 to 100 and a debug checkbox, loaded from
 * GameOptions when the window opens. Apply (action 0) writes the values back and saves them to
 * file; any other action closes the window without applying.
 */
package shipyard.ui.window;

import java.awt.Graphics;

import shipyard.Shipyard;
import shipyard.options.GameOptions;
import shipyard.ui.DrawHelper;
import shipyard.ui.menuobject.MenuButton;
import shipyard.ui.menuobject.MenuCheckBox;
import shipyard.ui.menuobject.MenuSlider;

public class OptionsWindow extends Window
{
	public OptionsWindow()
	{
		super(256, 256);
		
		addObject("apply", new MenuButton("Apply", 16, 208, 111, 0));
		addObject("exit", new MenuButton("Exit", 129, 208, 111, 1));
		
		addObject("vol_music", new MenuSlider("Music Volume", 16, 16, 100, 100));
		addObject("vol_sound", new MenuSlider("Sound Volume", 16, 56, 100, 100));
		addObject("showdebug", new MenuCheckBox(16, 96, "Show Debug Information", false));
		
		// Runs after the controls exist, since it writes their values by key.
		readOptions();
	}

	private void readOptions()
	{
		getObject("vol_music", MenuSlider.class).value = GameOptions.getInteger("vol_music");
		getObject("vol_sound", MenuSlider.class).value = GameOptions.getInteger("vol_sound");
		getObject("showdebug", MenuCheckBox.class).isChecked = GameOptions.getBoolean("showdebug");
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
		if(actionID == 0)
		{
			// The window stays open after applying.
			applyOptions();
		}
		else
		{
			// Closing does not apply pending changes.
			Shipyard.instance().destroyWindow();
		}
	}

	private void applyOptions()
	{
		GameOptions.setInteger("vol_music", getObject("vol_music", MenuSlider.class).value);
		GameOptions.setInteger("vol_sound", getObject("vol_sound", MenuSlider.class).value);
		GameOptions.setBoolean("showdebug", getObject("showdebug", MenuCheckBox.class).isChecked);
		
		GameOptions.writeOptionsToFile();
	}
}
