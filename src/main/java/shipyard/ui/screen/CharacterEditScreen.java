/*
 * Builds a new player character from colour sliders, choice lists and a name field, previews it,
 * and on Start places the player in the world and saves. Each frame renderBackground copies every
 * widget's value into character, so the preview and the character that gets saved match the
 * controls on screen. The chosen background supplies the lore text and special skill shown beside
 * the preview. onAction handles the Start button, whose action id is 0.
 */
package shipyard.ui.screen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import shipyard.PlayerData;
import shipyard.Shipyard;
import shipyard.character.CharacterBackground;
import shipyard.character.CharacterSkill;
import shipyard.character.PlayerCharacter;
import shipyard.ui.DrawHelper;
import shipyard.ui.menuobject.ListCycleMenu;
import shipyard.ui.menuobject.MenuButton;
import shipyard.ui.menuobject.RGBSlider;
import shipyard.ui.menuobject.TextField;

public class CharacterEditScreen extends Screen {
	
	/**
	 * The character being edited; it comes from playerData and is overwritten from the widgets
	 * every frame.
	 */
	public PlayerCharacter character;
	public PlayerData playerData;
	
	/**
	 * Uses the world's player when a world and a player exist; otherwise it uses a fresh
	 * PlayerData.
	 */
	public CharacterEditScreen() {
		if (Shipyard.getWorld() != null && Shipyard.getPlayer() != null) {
			this.playerData = Shipyard.getWorld().getPlayer();
		}
		if (this.playerData == null) {
			this.playerData = new PlayerData();
		}
		this.character = playerData.getCharacter();
		// Colour sliders are stacked 48 pixels apart in the left column.
		this.addObject("top_rgb", new RGBSlider(10, 0, "Upper Color", 0x2, 0x3, 0x3));
		this.addObject("legs_rgb", new RGBSlider(10, 48, "Lower Color", 0x2, 0x3, 0x3));
		this.addObject("skin_rgb", new RGBSlider(10, 96, "Skin Color", 0xF, 0xE, 0xC));
		this.addObject("hair_rgb", new RGBSlider(10, 144, "Hair Color", 0x1, 0x1, 0x1));
		this.addObject("eyes_rgb", new RGBSlider(10, 192, "Eye Color", 0xA, 0x8, 0x5));
		this.addObject("detail_rgb", new RGBSlider(10, 240, "Detail Color", 0x0, 0x1, 0x1));
		// Each list takes values and matching labels; gender and hairstyle store plain integers.
		this.addObject("gender", new ListCycleMenu<Integer>(400, 24, 128, "Gender", new Integer[] {0, 1}, new String[] {"Male", "Female"}));
		this.addObject("hairstyle", new ListCycleMenu<Integer>(400, 72, 128, "Hairstyle", new Integer[] {0, 1, 2, 3}, new String[] {"Hair 0", "Hair 1", "Hair 2", "Hair 3"}));		
		this.addObject("background", new ListCycleMenu<CharacterBackground>(400, 120, 128, "Background", CharacterBackground.backgroundsList.toArray(new CharacterBackground[] {}), new String[] {"Business", "Military", "Colonist"}));
		this.addObject("name", new TextField(100, 280, 250, "Character Name"));
		this.addObject("start", new MenuButton("Start Game!", 100, 312, 250, 0));
	}
	
	/**
	 * Runs the default constructor first to build the widgets, then swaps in the given player. The
	 * widgets keep their defaults, and the next renderBackground copies them over this character's
	 * appearance and name.
	 */
	public CharacterEditScreen(PlayerData player) {
		this();
		this.playerData = player;
		this.character = player.getCharacter();
	}

	@Override
	public void renderBackground(Graphics g) {
		g.setColor(new Color(0xCCCCCC));
		g.fillRect(0, 0, Shipyard.gamesizeX, Shipyard.gamesizeY);
		// Widget state is copied before drawing, so the preview always shows the current control
		// values.
		this.character.topRGB = this.getObject("top_rgb", RGBSlider.class).getColor();
		this.character.legsRGB = this.getObject("legs_rgb", RGBSlider.class).getColor();
		this.character.skinRGB = this.getObject("skin_rgb", RGBSlider.class).getColor();
		this.character.hairRGB = this.getObject("hair_rgb", RGBSlider.class).getColor();
		this.character.eyesRGB = this.getObject("eyes_rgb", RGBSlider.class).getColor();
		this.character.detailRGB = this.getObject("detail_rgb", RGBSlider.class).getColor();
		this.character.gender = (Integer) this.getObject("gender", ListCycleMenu.class).getSelection();
		this.character.hairstyle = (Integer) this.getObject("hairstyle", ListCycleMenu.class).getSelection();
		this.character.background = (CharacterBackground) this.getObject("background", ListCycleMenu.class).getSelection();
		this.character.name = this.getObject("name", TextField.class).getText();
		Image charImg = this.character.getImage();
		g.setColor(new Color(0x444444));
		DrawHelper.drawSunkenRectangle(200, 10, 128, 256);
		// A dark oval sits behind the large preview; the same image is also drawn at native size
		// in the small frame.
		g.fillOval(205, 15, 118, 246);
		DrawHelper.drawSunkenRectangle(332, 198, 36, 68);
		g.drawImage(charImg, 200, 10, 128, 256, Shipyard.instance());
		g.drawImage(charImg, 334, 200, Shipyard.instance());
		DrawHelper.drawSunkenRectangle(400, 174, 220, 68);
		DrawHelper.drawSunkenRectangle(400, 254, 220, 68);
		g.setColor(Color.WHITE);
		g.setFont(Shipyard.FONT_NORMAL_11);
		String[] lore = this.getBackgroundLore();
		// At most five lore lines fit the box, 12 pixels apart.
		for (int i = 0; i < Math.min(lore.length, 5); i++) {
			g.drawString(lore[i], 404, 186 + 12 * i);
		}
		g.setFont(Shipyard.FONT_BOLD_11);
		CharacterSkill skill = this.getBackgroundSkill();
		g.drawString("Special Skill: " + skill.name, 400, 252);
		g.setFont(Shipyard.FONT_NORMAL_11);
		// Every skill effect description is listed, with no limit on the count.
		for (int i = 0; i < skill.effects.length; i++) {
			g.drawString(skill.effects[i].description, 404, 266 + 12 * i);
		}
	}

	@Override
	public void renderForeground(Graphics g) {
		
	}
	
	private String[] getBackgroundLore() {
		return ((CharacterBackground)this.getObject("background", ListCycleMenu.class).getSelection()).lore;
	}
	
	private CharacterSkill getBackgroundSkill() {
		return ((CharacterBackground)this.getObject("background", ListCycleMenu.class).getSelection()).skill;
	}
	
	@Override
	public void onAction(int actionID) {
		// Action 0 is the Start button. The chosen background's skill is added to the character's
		// skills, then the player is set and spawned in the current sector. The world and its
		// sectors are saved only after that, and then the screen switches to navigation.
		switch (actionID) {
		case 0:
			System.out.println(this.character.name);
			playerData.playerShip.ownerName = this.character.name;
			playerData.playerShip.fillCrew();
			this.character.skills.add(this.character.background.skill);
			Shipyard.getWorld().setPlayer(playerData);
			Shipyard.getWorld().currentSector().spawnPlayer(playerData.playerShip);
			Shipyard.getWorld().saveWorld(Shipyard.getWorld().getDefaultSaveFile());
			Shipyard.getWorld().saveSectors(Shipyard.getWorld().getDefaultSaveFile());
			Shipyard.instance().setScreen(new NavigationScreen(Shipyard.getWorld()));
			break;
		}
	}

}
