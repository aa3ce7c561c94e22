/*
 * Lets the player set a world name and seed, and regenerates a World from them whenever the seed
 * changes through the New Seed button or typing. renderBackground draws that world's sectors as a
 * map preview, with the current sector marked. Next stores the world on Shipyard and moves to
 * character editing; Back returns to the title screen.
 */
package shipyard.ui.screen;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import shipyard.Shipyard;
import shipyard.ui.menuobject.MenuButton;
import shipyard.ui.menuobject.MenuCheckBox;
import shipyard.ui.menuobject.TextField;
import shipyard.world.SectorHeader;
import shipyard.world.World;

public class NewWorldScreen extends Screen {
	Random random = new Random();
	World world;
	
	public NewWorldScreen() {
		this.addObject("worldname", new TextField(288,32,256,"New World"));
		// The preview needs a world at once, so a seed is made and a world is generated in the
		// constructor.
		long seed = Math.abs(random.nextLong());
		this.addObject("seed", new TextField(288,160,160,"","\\d"));
		this.getObject("seed", TextField.class).setText(Long.toString(seed));
		// The name comes from the field's starting text, "New World".
		world = World.generateWorld(seed, this.getObject("worldname", TextField.class).getText());
		this.addObject("newseed", new MenuButton("New Seed", 449, 160, 95, 0));
		this.addObject("start", new MenuButton("Next", 288, 193, 256, 1));
		this.addObject("menu", new MenuButton("Back to Title", 288, 226, 256, 2));
		this.addObject("honorable", new MenuCheckBox(288, 80, "Honorable Captain Mode - Go down with your ship! (Not Implemented)", false));
		this.addObject("tutorial", new MenuCheckBox(288, 112, "Show Building Tutorial (Not Implemented)", true));
	}

	@Override
	public void renderBackground(Graphics g) {
		g.setColor(new Color(0xCCCCCC));
		g.fillRect(0, 0, Shipyard.gamesizeX, Shipyard.gamesizeY);
		g.drawImage(Shipyard.getOrLoadImage("ui/galaxypreview"), 13, 29, Shipyard.instance());
		// Draws each sector as a 3x3 square offset by (16, 32), and joins sectors closer than 32
		// map units. The finished list makes each pair get only one line.
		List<SectorHeader> headers = world.headers;
		List<SectorHeader> finished = new ArrayList<SectorHeader>();
		g.setColor(new Color(0x666666));
		for (SectorHeader s : headers) {
			for (SectorHeader q : headers) {
				if (Math.sqrt(Math.pow(s.getMapX()-q.getMapX(),2)+Math.pow(s.getMapY()-q.getMapY(),2)) < 32 && !finished.contains(q))
					g.drawLine(16+s.getMapX(), 32+s.getMapY(), 16+q.getMapX(), 32+q.getMapY());
			}
			finished.add(s);
			g.fillRect(15+s.getMapX(), 31+s.getMapY(), 3, 3);
		}
		// Draws the current sector in green over the grey squares.
		int x = world.currentSector().mapX, y = world.currentSector().mapY;
		g.setColor(new Color(0x00FF00));
		g.fillRect(x+15, y+31, 3, 3);
	}

	@Override
	public void renderForeground(Graphics g) {
		
	}

	@Override
	public void onAction(int actionID) {
		switch (actionID) {
		case 0:
			long seed = Math.abs(random.nextLong());
			this.getObject("seed", TextField.class).setText(Long.toString(seed));
			world = World.generateWorld(seed, this.getObject("worldname", TextField.class).getText());
			break;
		case 1:
			// The world is stored on Shipyard before the screen changes.
			Shipyard.instance().world = world;
			Shipyard.instance().setScreen(new CharacterEditScreen());
			break;
		case 2:
			//Go back to the main menu
			Shipyard.instance().setScreen(new MainMenu());
			break;
		}
	}
	
	@Override
	 public void charTyped(char chr) {
		// The parent runs first so the focused field already holds the new character.
		super.charTyped(chr);
		TextField seedField = this.getObject("seed",TextField.class);
		TextField nameField = this.getObject("worldname",TextField.class);
		if (seedField.hasFocus() || nameField.hasFocus()) {
			try {
				// Regenerates from the current name and seed after every keystroke in either
				// field.
				world = World.generateWorld(Long.parseLong(seedField.getText()), nameField.getText());
				System.out.println(nameField.getText());
			} catch (NumberFormatException e) {
				if (seedField.getText().length()>0) {
					seedField.setText(seedField.getText().substring(0, seedField.getText().length()-1));
					seedField.setCursorPos(seedField.getText().length());
				}
			}
		}
	}

}
