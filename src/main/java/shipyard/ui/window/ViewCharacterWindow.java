/*
 * Displays one character's portrait, name, title and skills with their stat effects, and closes on
 * its close button or on Escape.
 */
package shipyard.ui.window;

import java.awt.Color;
import java.awt.Graphics;

import shipyard.Shipyard;
import shipyard.character.CharacterSkill;
import shipyard.character.IngameCharacter;
import shipyard.spaceship.StatEffect;
import shipyard.ui.DrawHelper;
import shipyard.ui.menuobject.TinyButton;

public class ViewCharacterWindow extends Window {

	IngameCharacter character;
	
	public ViewCharacterWindow(IngameCharacter character) {
		super(256, 256);
		this.character = character;
		
		// The button reports action ID 0, which onAction maps to closing the window.
		this.addObject("exit", new TinyButton(this.width - 14, 1, "tb_close", 0));
	}

	@Override
	public void renderBackground(Graphics g) {
		DrawHelper.drawBeveledRectangle(0, 0, this.width, this.height);
		DrawHelper.drawSunkenRectangle(16, 16, 36, 68);
		g.drawImage(this.character.getImage(), 16 + 2, 16 + 2, Shipyard.instance());
		
		g.setColor(Color.WHITE);
		g.setFont(Shipyard.FONT_BOLD_11);
		g.drawString(this.character.name, 64, 24);
		g.setFont(Shipyard.FONT_NORMAL_11);
		g.drawString(this.character.getTitle(), 64, 36);
		
		g.setFont(Shipyard.FONT_BOLD_11);
		g.drawString("Skills", 32, 80 + 16);
		int line = 0;
		// Each skill name and each of its effects takes one 12 px line from y 108, so a skill with
		// two effects uses three lines. Effects are indented 8 px.
		int lh = 12;
		int lstart = 92 + 16;
		for (CharacterSkill skill : this.character.skills) {
			g.setFont(Shipyard.FONT_BOLD_11);
			g.drawString(skill.name, 16, lstart + lh*line);
			line++;
			
			g.setFont(Shipyard.FONT_NORMAL_11);
			for (StatEffect effect : skill.effects) {
				g.drawString(effect.description, 24, lstart + lh*line);
				line++;
			}
		}
	}

	@Override
	public void renderForeground(Graphics g) {
		
	}
	
	@Override
	public void onAction(int actionID) {
		switch (actionID) {
		case 0:
			Shipyard.instance().destroyWindow();
			break;
		}
	}

}
