/*
 * Plays through each job of the game as a player would, on the one game instance that Game.start
 * launches. Most tests begin a fresh world with Game.newWorld, then press keys, click screen or
 * window coordinates and type text through Game, and check the game's state directly or through
 * Game.field reflection. start() carries @Order(1) under the order-annotation orderer, so it runs
 * first and sees the untouched startup state. The helpers find the player's ship and sector
 * objects, remove stray ships and build pirates from the default designs.
 */
package shipyard;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import shipyard.ai.AIShipController;
import shipyard.ai.HostileShipController;
import shipyard.character.CharacterSkill;
import shipyard.datatree.DataTree;
import shipyard.item.Item;
import shipyard.options.GameOptions;
import shipyard.spaceship.ShipStat;
import shipyard.spaceship.ShuttleBay;
import shipyard.spaceship.Spaceship;
import shipyard.spaceship.SystemInstance;
import shipyard.ui.menuobject.TextField;
import shipyard.ui.screen.*;
import shipyard.ui.window.*;
import shipyard.world.Sector;
import shipyard.world.SectorHeader;
import shipyard.world.World;
import shipyard.world.object.*;

/** One short test a job of shared/jobs.md, driven through the running game. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Order(1)
class JobsTest {

	private static ShipObject ship() {
		return Shipyard.getPlayer().playerShip;
	}

	private static Sector sector() {
		return Shipyard.getWorld().currentSector();
	}

	/**
	 * Returns the first object of that class in the sector's object order, or null when there is
	 * none.
	 */
	private static <T extends WorldObject> T find(Class<T> cls) {
		for (WorldObject o : sector().objects()) if (cls.isInstance(o)) return cls.cast(o);
		return null;
	}

	/** Removes every ship but the player's, so a random pirate does not put the player in combat. */
	private static void clearPirates() throws Exception {
		// Runs on the Swing event thread through invokeAndWait, the thread Game delivers input on,
		// so the sector never changes in the middle of a handled event. The AI controller is
		// removed too, so no controller is left driving a ship that has gone from the sector.
		Game.onEdt(() -> {
			for (WorldObject o : sector().objects()) {
				if (o instanceof ShipObject && o != ship()) {
					sector().removeObject(o);
					sector().removeAIController((ShipObject) o);
				}
			}
		});
	}

	/** Teleports onto a station and opens its context menu. */
	private static void openStation(WorldObject station) throws Exception {
		// The tp command puts the ship on the station's own tile, so tile 0, 0 from the ship is
		// the station and the click opens its context menu; pirates are cleared after the jump, at
		// the new position.
		Game.command("tp " + station.posX + " " + station.posY);
		clearPirates();
		Game.clickTile(0, 0);
	}

	private static ShipObject pirate(String design, int x, int y) throws Exception {
		// Reads a design from defaults/ships/<design>.svf, fills its crew to the design's
		// requirement and lets autoDistributeCrewAndPower place crew and power before the ship is
		// added anywhere.
		ShipObject p = new ShipObject(Spaceship.readShipDesignData(DataTree.read(new File("defaults/ships/" + design + ".svf"))), 0, x, y);
		p.crew = p.ship.getCrewReq();
		p.autoDistributeCrewAndPower();
		return p;
	}

	private static SystemInstance system(ShipObject s, String name) {
		// Finds a system by its display name and returns the first match, or null.
		for (SystemInstance sys : s.ship.systems) if (sys.system.getName().equals(name)) return sys;
		return null;
	}

	@Test
	@Order(1)
	void start() throws Exception {
		Shipyard game = Game.start();
		assertInstanceOf(MainMenu.class, game.getCurrentScreen());
		long pngs;
		// Counts every .png under img/, subfolders included; the preload total and the preload
		// count must both equal it.
		try (var files = Files.walk(Path.of("img"))) {
			pngs = files.filter(p -> p.toString().endsWith(".png")).count();
		}
		assertEquals(pngs, Shipyard.preloadTotal);
		assertEquals(pngs, Shipyard.preloadCount);
		assertTrue(Shipyard.FONT_BOLD_8.getFamily().startsWith("Silkscreen"));
		// 55 is the value Game.start wrote to ops.cfg before launching, which shows the options
		// were read at startup.
		assertEquals(55, GameOptions.getInteger("vol_sound"));
	}

	@Test
	void newWorld() throws Exception {
		Shipyard game = Game.start();
		Game.toMainMenu();
		// 300, 140 is New Game on the main menu; the screen keeps its preview world in the private
		// field world.
		Game.click(300, 140);
		Screen screen = game.getCurrentScreen();
		World first = (World) Game.field(screen, "world");
		assertEquals(50, first.headers.size());
		// 460, 170 makes a new random preview, which must have other sector names.
		Game.click(460, 170);
		assertNotEquals(first.sectorNames, ((World) Game.field(screen, "world")).sectorNames);
		Game.click(300, 170);
		// Twenty-five backspaces empty the seed field; typing 4x2 leaves 42 because letters are
		// dropped, and the preview becomes World.generateWorld(42, "New World").
		Game.type("\b".repeat(25) + "4x2");
		assertEquals("42", screen.getObject("seed", TextField.class).getText());
		assertEquals(World.generateWorld(42, "New World").sectorNames, ((World) Game.field(screen, "world")).sectorNames);
		// Typing into the name field at 300, 40 renames the preview world; 300, 235 then goes back
		// to the main menu.
		Game.click(300, 40);
		Game.type("Zed");
		assertEquals("Zed", ((World) Game.field(screen, "world")).name);
		Game.click(300, 235);
		assertInstanceOf(MainMenu.class, game.getCurrentScreen());
	}

	@Test
	void characterCreation() throws Exception {
		CharacterEditScreen screen = Game.toCharacterScreen();
		// Each click steps one choice; the asserts below expect gender 1, hairstyle 1 and the
		// skill leadership instead of the default haggle seen in viewCharacter.
		Game.click(520, 54);
		Game.click(520, 102);
		Game.click(520, 150);
		Game.nameCaptain(screen, "Bea");
		Game.click(120, 320);
		Shipyard game = Game.start();
		assertInstanceOf(NavigationScreen.class, game.getCurrentScreen());
		assertEquals(1, screen.character.gender);
		assertEquals(1, screen.character.hairstyle);
		assertEquals(List.of(CharacterSkill.leadership), Shipyard.getPlayer().getCharacter().skills);
		// A new game places the ship at the centre of the start sector's warp gate with 16 crew.
		assertEquals(sector().getWarpGateCenterX(), ship().posX);
		assertEquals(sector().getWarpGateCenterY(), ship().posY);
		assertEquals(16, ship().crew);
		File dir = Shipyard.getWorld().getDefaultSaveFile();
		// The save folder is the world name with its space replaced by an underscore, and each of
		// the 50 sectors gets its own sector<i>.sbd.
		assertEquals(new File(Shipyard.gameDir, "worlds/Test_World"), dir);
		assertTrue(new File(dir, "world.sbd").isFile() && new File(dir, "player.sbd").isFile());
		for (int i = 0; i < 50; i++) assertTrue(new File(dir, "sector" + i + ".sbd").isFile());
	}

	@Test
	void navigate() throws Exception {
		Game.newWorld();
		// 40, 40 with pirates cleared gives room to move without combat.
		Game.command("tp 40 40");
		clearPirates();
		ShipObject s = ship();
		int speed = s.getMoveSpeed();
		// Two moves are spent below, so the ship needs at least two.
		assertTrue(speed >= 2);
		// RIGHT turns the ship to direction 1 and costs one move; W then moves one tile that way,
		// from 40, 40 to 41, 39, costing the second.
		Game.key(KeyEvent.VK_RIGHT);
		assertEquals(1, s.getDirection());
		assertEquals(speed - 1, s.movesLeft);
		Game.key(KeyEvent.VK_W);
		assertEquals(41, s.posX);
		assertEquals(39, s.posY);
		assertEquals(speed - 2, s.movesLeft);
		// SPACE ends the turn and refills the moves.
		Game.key(KeyEvent.VK_SPACE);
		assertEquals(speed, s.movesLeft);
		// The view follows the ship, which is drawn at 316, 156 with 16-pixel tiles, so this right
		// click lands one tile right and one up: the ship goes from 41, 39 to 42, 38.
		Game.click(316 + 16, 156 - 16, MouseEvent.BUTTON3, 0);
		assertEquals(42, s.posX);
		assertEquals(38, s.posY);
		// A right click with Shift held, four tiles east, travels there over time, so the test
		// waits for 46, 38 instead of asserting at once.
		Game.click(316 + 16 * 4, 156, MouseEvent.BUTTON3, InputEvent.SHIFT_DOWN_MASK);
		Game.waitFor(() -> s.posX == 46 && s.posY == 38);
		boolean grid = NavigationScreen.showGrid;
		Game.key(KeyEvent.VK_F2);
		assertNotEquals(grid, NavigationScreen.showGrid);
		// With the mouse over the ship's own tile, a render pass must run without an exception.
		Shipyard.mouseX = 316;
		Shipyard.mouseY = 156;
		Game.render();
		// On a shipyard's tile a left click opens the menu, which the screen holds as its context
		// object.
		NPCShipyard yard = find(NPCShipyard.class);
		Game.command("tp " + yard.posX + " " + yard.posY);
		Game.clickTile(0, 0);
		assertNotNull(Shipyard.instance().getCurrentScreen().getObject("context"));
	}

	@Test
	void cargoHold() throws Exception {
		Shipyard game = Game.newWorld();
		ShipObject s = ship();
		// The cargo list shows the crawler in the first row at y 62 and the coolant 48 pixels
		// below.
		s.inventory.put(Item.coolant, 2);
		s.inventory.put(Item.crawler, 1);
		Game.key(KeyEvent.VK_H);
		assertInstanceOf(CargoHoldWindow.class, game.getCurrentWindow());
		// Using coolant moves one unit out of the inventory and activates it with 6 left; using it
		// again while it is active is refused with a dialog.
		Game.click(260, 62 + 48);
		assertEquals(6, s.activeConsumables.get(Item.coolant));
		assertEquals(1, s.inventory.get(Item.coolant));
		Game.click(260, 62 + 48);
		assertEquals("Already in Use", Game.dialog());
		Game.closeDialog();
		// Using the crawler fills upgrade slot 0; a right click then drops the remaining coolant,
		// now in the first row, into a new crate on the ship's tile.
		Game.click(260, 62);
		assertEquals(Item.crawler, s.upgrades[0]);
		Game.click(260, 62, MouseEvent.BUTTON3, 0);
		assertTrue(s.inventory.isEmpty());
		ItemCrate crate = find(ItemCrate.class);
		assertEquals(s.posX, crate.posX);
		assertEquals(1, crate.inventory.get(Item.coolant));
		s.inventory.put(Item.spareParts, 3);
		// Escape and H reopen the hold, and a middle click moves the whole stack of 3 spare parts
		// into the crate already there.
		Game.key(KeyEvent.VK_ESCAPE);
		Game.key(KeyEvent.VK_H);
		Game.click(260, 62, MouseEvent.BUTTON2, 0);
		assertEquals(3, crate.inventory.get(Item.spareParts));
		assertTrue(s.inventory.isEmpty());
	}

	@Test
	void sectorMap() throws Exception {
		Shipyard game = Game.newWorld();
		Game.key(KeyEvent.VK_M);
		assertInstanceOf(SectorMapWindow.class, game.getCurrentWindow());
		// The map's pixels start at 176 + 16, 36 + 16 with 2 per tile; the ship's spot must be
		// yellow once alpha is masked off.
		int rgb = Game.render().getRGB(176 + 16 + 2 * ship().posX, 36 + 16 + 2 * ship().posY);
		assertEquals(0xFFFF00, rgb & 0xFFFFFF);
	}

	@Test
	void manageShip() throws Exception {
		Shipyard game = Game.newWorld();
		ShipObject s = ship();
		SystemInstance bay = system(s, "Small Weapons Bay");
		bay.setHitPoints(150);
		s.upgrades[0] = Item.crawler;
		s.crew = 20;
		// Listed engines first, as a ship built engines first is: its first systems are the bottom-most.
		s.ship.systems.add(0, s.ship.systems.remove(5));
		s.ship.systems.add(0, s.ship.systems.remove(5));
		Game.key(KeyEvent.VK_V);
		assertInstanceOf(ManageShipWindow.class, game.getCurrentWindow());
		// These clicks use window-relative coordinates: the bay's tile is selected first, then the
		// controls set its crew to its maximum, its power to 2, its crew to 0 and then to 8.
		Game.clickWindow(163, 161);
		assertSame(bay, Game.field(game.getCurrentWindow(), "selected"));
		Game.clickWindow(404, 44);
		assertEquals(bay.system.getMaxCrew(), bay.nextTurnCrew);
		Game.clickWindow(372, 88);
		assertEquals(2, bay.nextTurnPower);
		Game.clickWindow(414, 70);
		assertEquals(0, bay.nextTurnCrew);
		Game.clickWindow(426, 70);
		assertEquals(8, bay.nextTurnCrew);
		// Repairing the 50 missing hit points (150 of 200) costs 50 scrap from the starting 500; a
		// second repair, with nothing missing, costs none.
		Game.clickWindow(404, 152);
		Game.clickWindow(350, 180);
		assertEquals(200, bay.getHitPoints());
		assertEquals(450, Shipyard.getPlayer().scrap);
		Game.clickWindow(350, 180);
		assertEquals(450, Shipyard.getPlayer().scrap);
		// The tab at 170, 8 lists upgrades, and clicking the crawler there takes it out of slot 0
		// and back into the cargo.
		Game.clickWindow(170, 8);
		Game.clickWindow(20, 140);
		assertNull(ship().upgrades[0]);
		assertEquals(1, ship().inventory.get(Item.crawler));
	}

	@Test
	void viewCharacter() throws Exception {
		Shipyard game = Game.newWorld();
		Game.key(KeyEvent.VK_C);
		ViewCharacterWindow w = (ViewCharacterWindow) game.getCurrentWindow();
		shipyard.character.IngameCharacter c = (shipyard.character.IngameCharacter) Game.field(w, "character");
		// The title is Captain plus the name, and a character made with the defaults has haggle as
		// its only skill.
		assertEquals("Captain Ada", c.getTitle());
		assertEquals(List.of(CharacterSkill.haggle), c.skills);
		Game.render();
	}

	@Test
	void shuttles() throws Exception {
		Game.newWorld();
		Game.key(KeyEvent.VK_B);
		// B, the shuttle key, only shows a dialog.
		assertEquals("Not Implemented", Game.dialog());
		Game.closeDialog();
	}

	@Test
	void pauseMenu() throws Exception {
		Shipyard game = Game.newWorld();
		// Escape opens the pause menu; 270, 204 resumes, 270, 138 opens the options and 332, 267
		// closes them.
		Game.key(KeyEvent.VK_ESCAPE);
		assertInstanceOf(PauseMenuWindow.class, game.getCurrentWindow());
		Game.click(270, 204);
		assertNull(game.getCurrentWindow());
		Game.key(KeyEvent.VK_ESCAPE);
		Game.click(270, 138);
		assertInstanceOf(OptionsWindow.class, game.getCurrentWindow());
		Game.click(332, 267);
		assertNull(game.getCurrentWindow());
		// Save & Quit at 270, 171 writes player.sbd, so the money set just before must be found in
		// it.
		Shipyard.getPlayer().money = 777;
		Game.key(KeyEvent.VK_ESCAPE);
		Game.click(270, 171);
		assertInstanceOf(MainMenu.class, game.getCurrentScreen());
		assertEquals(777, DataTree.read(new File(game.world.getDefaultSaveFile(), "player.sbd")).getInt("money"));
		// A new world with the same name reuses the same save folder.
		Game.newWorld();
		Path worldFile = new File(game.world.getDefaultSaveFile(), "world.sbd").toPath();
		// world.sbd is replaced by a non-empty folder, so writing it fails and the Save Failed
		// dialog shows; finally removes the folder so later tests can save.
		Files.delete(worldFile);
		Files.createDirectories(worldFile.resolve("locked"));
		try {
			Game.key(KeyEvent.VK_ESCAPE);
			Game.click(270, 171);
			assertEquals("Save Failed", Game.dialog());
			Game.closeDialog();
		} finally {
			Files.delete(worldFile.resolve("locked"));
			Files.delete(worldFile);
		}
	}

	@Test
	void options() throws Exception {
		Shipyard game = Game.start();
		Game.toMainMenu();
		Game.click(300, 205);
		assertInstanceOf(OptionsWindow.class, game.getCurrentWindow());
		Game.click(332, 267);
		Game.newWorld();
		Game.key(KeyEvent.VK_ESCAPE);
		Game.click(270, 138);
		boolean debug = GameOptions.getBoolean("showdebug");
		// Sets the music volume to 40, toggles show debug and closes with 220, 270, which writes
		// ops.cfg.
		Game.click(252, 80);
		Game.click(216, 156);
		Game.click(220, 270);
		assertEquals(40, GameOptions.getInteger("vol_music"));
		assertEquals(!debug, GameOptions.getBoolean("showdebug"));
		String cfg = Files.readString(new File(Shipyard.gameDir, "ops.cfg").toPath());
		assertTrue(cfg.contains("vol_music=40"));
		// The playing track's volume follows the option, so 40 becomes 0.4.
		assertEquals(0.4f, musicVolume(), 1e-6);
		// Put back so later tests start from full music volume and the old debug setting.
		GameOptions.setInteger("vol_music", 100);
		GameOptions.setBoolean("showdebug", debug);
	}

	/** The volume the sound system holds for the track AudioManager is playing. */
	static float musicVolume() throws Exception {
		// Reads private fields by reflection: AudioManager's static soundSystem, its sources map,
		// the entry keyed by the current track name, and that source's volume.
		Object system = Game.field(AudioManager.class, "soundSystem");
		Map<?, ?> sources = (Map<?, ?>) Game.field(system, "sources");
		return (Float) Game.field(sources.get(Game.field(AudioManager.class, "currentMusic")), "volume");
	}

	@Test
	void loadGame() throws Exception {
		Shipyard game = Game.newWorld();
		// Builds a state to restore: money, scrap, cargo, a crate, a debris field of value 7 and a
		// pirate with its hostile controller.
		Game.command("tp 60 60");
		clearPirates();
		ShipObject s = ship();
		Shipyard.getPlayer().money = 1234;
		Shipyard.getPlayer().scrap = 99;
		s.inventory.put(Item.coolant, 2);
		sector().addObject(new ItemCrate(61, 60, Item.spareParts, 3));
		sector().addObject(new DebrisField(59, 60).setValue(7));
		ShipObject p = pirate("pirate_scout", 100, 100);
		sector().addObject(p);
		sector().addAIController(new HostileShipController(p));
		int sectorID = sector().sectorID();
		// Save & Quit, then 300, 170 on the main menu opens the world list.
		Game.key(KeyEvent.VK_ESCAPE);
		Game.click(270, 171);
		Game.click(300, 170);
		WorldSelectWindow list = (WorldSelectWindow) game.getCurrentWindow();
		// Rows are 16 pixels apart, so the world's row is found from its index in the window's
		// list.
		int row = ((List<?>) Game.field(list, "worldNames")).indexOf("Test World");
		Game.click(314, 36 + 16 * row);
		assertInstanceOf(NavigationScreen.class, game.getCurrentScreen());
		assertEquals(sectorID, sector().sectorID());
		assertEquals(60, ship().posX);
		assertEquals(1234, Shipyard.getPlayer().money);
		assertEquals(99, Shipyard.getPlayer().scrap);
		assertEquals(2, ship().inventory.get(Item.coolant));
		assertEquals(3, find(ItemCrate.class).inventory.get(Item.spareParts));
		assertEquals(7, find(DebrisField.class).value);
		// Loading restores the sector's AI controllers as well as its objects: exactly one, and
		// hostile.
		Map<?, ?> ai = (Map<?, ?>) Game.field(sector(), "AIControllers");
		assertEquals(1, ai.size());
		assertInstanceOf(HostileShipController.class, ai.values().iterator().next());
		// From the main menu list, 232 on the same row opens the delete window and 230, 163
		// confirms; the save folder is then gone and the list is shown again.
		Game.toMainMenu();
		Game.click(300, 170);
		Game.click(232, 40 + 16 * row);
		assertInstanceOf(WorldDeleteWindow.class, game.getCurrentWindow());
		Game.click(230, 163);
		assertFalse(game.world.getDefaultSaveFile().exists());
		assertInstanceOf(WorldSelectWindow.class, game.getCurrentWindow());
	}

	@Test
	void credits() throws Exception {
		Shipyard game = Game.start();
		Game.toMainMenu();
		// 300, 240 is Credits; 20, 15 goes back.
		Game.click(300, 240);
		assertInstanceOf(CreditScreen.class, game.getCurrentScreen());
		Game.render();
		Game.click(20, 15);
		assertInstanceOf(MainMenu.class, game.getCurrentScreen());
	}

	@Test
	void shipyardStation() throws Exception {
		Shipyard game = Game.newWorld();
		openStation(find(NPCShipyard.class));
		// Option 0 of a shipyard's menu enters the interior designer.
		Game.contextOption(0, 0, 0);
		assertInstanceOf(ShipyardInterior.class, game.getCurrentScreen());
		// The palette's page arrows: 80, 150 goes forward and 40, 150 goes back.
		Game.click(80, 150);
		assertEquals(1, Game.field(game.getCurrentScreen(), "page"));
		Game.click(40, 150);
		assertEquals(0, Game.field(game.getCurrentScreen(), "page"));
		// 560, 95 starts an empty design.
		Game.click(560, 95);
		ShipyardBase yard = (ShipyardBase) game.getCurrentScreen();
		Spaceship design = (Spaceship) Game.field(yard, "ship");
		assertTrue(design.systems.isEmpty());
		// Each pair of clicks picks a system from the palette and then places it on the grid; each
		// placement adds one system.
		Game.click(50, 32);
		Game.click(160, 64);
		Game.click(50, 64);
		Game.click(288, 192);
		assertEquals(1, design.systems.size());
		Game.click(160, 96);
		assertEquals(2, design.systems.size());
		// Two systems do not make a valid ship, so the next step is refused.
		Game.click(560, 128);
		assertEquals("Invalid Spacecraft", Game.dialog());
		Game.closeDialog();
		Game.click(50, 96);
		Game.click(208, 64);
		assertEquals(3, design.systems.size());
		// Two right clicks on the same placed tile take the third system off again.
		Game.click(208, 64, MouseEvent.BUTTON3, 0);
		Game.click(208, 64, MouseEvent.BUTTON3, 0);
		assertEquals(2, design.systems.size());
		Game.click(50, 96);
		Game.click(208, 64);
		// Names the design Hauler, then 250, 290 goes on to the exterior.
		Game.click(150, 330);
		Game.type("Hauler");
		assertEquals("Hauler", design.name);
		Game.click(250, 290);
		assertInstanceOf(ShipyardExterior.class, game.getCurrentScreen());
		Game.click(51, 32);
		Game.click(160, 96);
		design = (Spaceship) Game.field(game.getCurrentScreen(), "ship");
		// Painting one exterior tile sets exteriorTiles[2][4] to 1; design is re-read from each
		// new screen's ship field.
		assertEquals(1, design.exteriorTiles[2][4]);
		Game.click(330, 290);
		assertInstanceOf(ShipyardWeapons.class, game.getCurrentScreen());
		design = (Spaceship) Game.field(game.getCurrentScreen(), "ship");
		Game.click(50, 32);
		// The weapon placed after the middle click has direction 1; two right clicks remove it
		// again.
		Game.click(10, 10, MouseEvent.BUTTON2, 0);
		Game.click(160, 96);
		assertEquals(1, design.weapons.size());
		assertEquals(1, design.weapons.get(0).direction);
		Game.click(160, 96, MouseEvent.BUTTON3, 0);
		Game.click(160, 96, MouseEvent.BUTTON3, 0);
		assertTrue(design.weapons.isEmpty());
		Game.click(50, 32);
		Game.click(160, 96);
		// Each click at 80, 250 scrolls one step; after 32 steps, 376, 32 places a weapon on the
		// far side, and 32 clicks at 40, 250 scroll back.
		Game.click(80, 250);
		assertEquals(1, Game.field(game.getCurrentScreen(), "scrollX"));
		for (int i = 1; i < 32; i++) Game.click(80, 250);
		Game.click(376, 32);
		assertEquals(1, design.weapons.size());
		for (int i = 0; i < 32; i++) Game.click(40, 250);
		// On saving, the name typed into the window becomes ships/hauler.svf in lower case.
		Game.click(560, 30);
		Game.clickWindow(26, 90);
		Game.type("Hauler");
		Game.clickWindow(30, 120);
		File saved = new File(Shipyard.gameDir, "ships/hauler.svf");
		assertTrue(saved.isFile());
		// The load window lists shipFiles at 16 pixels a row; loading the saved design brings back
		// its weapon, and the small button at the row's left, followed by 30, 40, deletes the
		// file.
		Game.click(560, 62);
		ShipSelectWindow select = (ShipSelectWindow) game.getCurrentWindow();
		int row = ((List<?>) Game.field(select, "shipFiles")).indexOf(saved);
		Game.clickWindow(90, 20 + 16 * row);
		assertEquals(1, ((Spaceship) Game.field(game.getCurrentScreen(), "ship")).weapons.size());
		Game.click(560, 62);
		Game.clickWindow(8, 24 + 16 * row);
		Game.clickWindow(30, 40);
		assertFalse(saved.exists());
		Game.key(KeyEvent.VK_ESCAPE);
		// Taking away 20000 credits makes the build too expensive; adding 20000 back restores the
		// starting 10000.
		Game.command("givecreds -20000");
		Game.click(560, 128);
		assertEquals("Too Expensive", Game.dialog());
		Game.closeDialog();
		Game.command("givecreds 20000");
		ship().inventory.put(Item.coolant, 1);
		// Buying costs 1250 and credits the old ship's sell value, which is read before the swap;
		// the old cargo is left behind in a crate.
		int tradeIn = ship().ship.getSellValue();
		Game.click(560, 128);
		assertEquals(10000 - 1250 + tradeIn, Shipyard.getPlayer().money);
		assertEquals(3, ship().ship.systems.size());
		assertEquals("Ada", ship().ownerName);
		assertTrue(ship().inventory.isEmpty());
		assertEquals(1, find(ItemCrate.class).inventory.get(Item.coolant));
		Game.closeDialog();
		Game.click(160, 96, MouseEvent.BUTTON3, 0);
		Game.click(160, 96, MouseEvent.BUTTON3, 0);
		assertEquals(1, ship().ship.weapons.size());
		// 560, 160 leaves the yard.
		Game.click(560, 160);
		assertInstanceOf(NavigationScreen.class, game.getCurrentScreen());
	}

	@Test
	void shipyardRepairAndScrap() throws Exception {
		Shipyard game = Game.newWorld();
		NPCShipyard yard = find(NPCShipyard.class);
		openStation(yard);
		// Option 1 repairs: with nothing damaged it only reports so, 100 missing hit points cost
		// 250 credits from 10000, and with 100 credits the repair is refused.
		Game.contextOption(0, 0, 1);
		assertEquals("No Damage", Game.dialog());
		Game.closeDialog();
		system(ship(), "Small Weapons Bay").setHitPoints(100);
		openStation(yard);
		Game.contextOption(0, 0, 1);
		assertEquals("Ship Repaired", Game.dialog());
		assertEquals(10000 - 250, Shipyard.getPlayer().money);
		Game.closeDialog();
		system(ship(), "Small Weapons Bay").setHitPoints(100);
		Shipyard.getPlayer().money = 100;
		openStation(yard);
		Game.contextOption(0, 0, 1);
		assertEquals("Can't Afford", Game.dialog());
		Game.closeDialog();
		Shipyard.getPlayer().money = 1000;
		openStation(yard);
		Game.contextOption(0, 0, 2);
		assertInstanceOf(BuySellScrapWindow.class, game.getCurrentWindow());
		// Emptying the buy field and buying does nothing, so scrap stays at 500; asking for 999
		// with 1000 credits buys only the 50 the money covers, so scrap costs 20 a unit.
		Game.click(260, 164);
		Game.type("\b");
		Game.click(350, 164);
		assertEquals(500, Shipyard.getPlayer().scrap);
		Game.click(260, 164);
		Game.type("999");
		Game.click(350, 164);
		assertEquals(550, Shipyard.getPlayer().scrap);
		assertEquals(0, Shipyard.getPlayer().money);
		// Selling 99999 sells all 550 held, at 15 credits each.
		Game.click(260, 212);
		Game.type("99999");
		Game.click(350, 212);
		assertEquals(0, Shipyard.getPlayer().scrap);
		assertEquals(550 * 15, Shipyard.getPlayer().money);
		Game.key(KeyEvent.VK_ESCAPE);
		openStation(yard);
		// A pirate 5 tiles away blocks station services with Cannot Interact.
		sector().addObject(pirate("pirate_scout", ship().posX + 5, ship().posY));
		Game.contextOption(0, 0, 1);
		assertEquals("Cannot Interact", Game.dialog());
		Game.closeDialog();
	}

	@Test
	void tradePost() throws Exception {
		Shipyard game = Game.newWorld();
		NPCTradePost shop = find(NPCTradePost.class);
		// Five of every item are stocked so that each row exists; the rows are 32 pixels apart.
		for (Item item : Item.allItems) if (item != null) shop.inventory.put(item, 5);
		openStation(shop);
		Game.contextOption(0, 0, 0);
		assertInstanceOf(ShopWindow.class, game.getCurrentWindow());
		// The first row's item costs more than 10000 credits; the second, coolant, costs 2000 and
		// moves one unit from the shop to the cargo.
		Game.click(192 + 10, 70);
		assertEquals("Insufficient Credits", Game.dialog());
		Game.closeDialog();
		Game.click(234, 70);
		assertEquals(1, ship().inventory.get(Item.coolant));
		assertEquals(8000, Shipyard.getPlayer().money);
		assertEquals(4, shop.inventory.get(Item.coolant));
		// With a processor added, the hold has no room for the third row's item.
		ship().inventory.put(Item.processor, 1);
		Game.click(266, 70);
		assertEquals("Insufficient Cargo Space", Game.dialog());
		Game.closeDialog();
		// 326, 36 is the sell tab; selling the coolant pays 1500, so 8000 becomes 9500.
		Game.click(326, 36);
		Game.click(202, 70);
		assertNull(ship().inventory.get(Item.coolant));
		assertEquals(9500, Shipyard.getPlayer().money);
		Game.key(KeyEvent.VK_ESCAPE);
		openStation(shop);
		// Option 1 is not implemented and only shows a dialog.
		Game.contextOption(0, 0, 1);
		assertEquals("Feature Coming Soon", Game.dialog());
		Game.closeDialog();
	}

	@Test
	void academy() throws Exception {
		Game.newWorld();
		// Academy option 0 refills the crew to the ship's CREW stat.
		ship().crew = 3;
		openStation(find(NPCAcademy.class));
		Game.contextOption(0, 0, 0);
		assertEquals("Crew Refilled", Game.dialog());
		Game.closeDialog();
		assertEquals(ship().ship.getStat(ShipStat.CREW), ship().crew);
	}

	@Test
	void warpGate() throws Exception {
		Shipyard game = Game.newWorld();
		NPCWarpGate gate = find(NPCWarpGate.class);
		// A bay with one deployed shuttle blocks the warp; it is cleared here by giving the ship
		// an empty bay.
		ship().shuttleBay.setSize(1);
		ship().shuttleBay.putShuttle(ShuttleBay.ShuttleSlot.deployed(0), 0);
		openStation(gate);
		Game.contextOption(0, 0, 0);
		assertEquals("Shuttles Away", Game.dialog());
		Game.closeDialog();
		ship().shuttleBay = new ShuttleBay(0);
		openStation(gate);
		Game.contextOption(0, 0, 0);
		assertInstanceOf(WarpGateWindow.class, game.getCurrentWindow());
		Sector from = sector();
		// The warp map is drawn from 192, 52 at one pixel per map unit; clicking the current
		// sector keeps the window open.
		Game.click(192 + from.mapX, 52 + from.mapY);
		assertSame(from, sector());
		assertInstanceOf(WarpGateWindow.class, game.getCurrentWindow());
		SectorHeader to = null;
		// Picks a sector within 32 map units, taking the last such header in the list.
		for (SectorHeader h : game.world.headers) {
			double d = Math.hypot(h.getMapX() - from.mapX, h.getMapY() - from.mapY);
			if (d > 0 && d < 32) to = h;
		}
		// Warping puts the ship at the new sector's gate centre and closes the window.
		Game.click(192 + to.getMapX(), 52 + to.getMapY());
		assertEquals(to.getSectorID(), sector().sectorID());
		assertEquals(sector().getWarpGateCenterX(), ship().posX);
		assertEquals(sector().getWarpGateCenterY(), ship().posY);
		assertNull(game.getCurrentWindow());
		// The sector left behind is saved without any ship object, the player's included.
		Sector saved = Sector.readFromFile(from.sectorID(), World.getSectorFile(game.world.getDefaultSaveFile(), from.sectorID()));
		for (WorldObject o : saved.objects()) assertFalse(o instanceof ShipObject);
	}

	@Test
	void itemCrate() throws Exception {
		Shipyard game = Game.newWorld();
		ShipObject s = ship();
		Game.command("tp 30 30");
		s.inventory.put(Item.coolant, 1);
		s.inventory.put(Item.capacitorBank, 1);
		// The ship already holds coolant and a capacitor bank, which leaves room for more coolant
		// but not for the 3 spare parts.
		ItemCrate crate = new ItemCrate(31, 30, Item.coolant, 2, Item.spareParts, 3);
		sector().addObject(crate);
		clearPirates();
		Game.clickTile(1, 0);
		// Take all (option 0) moves what fits, 2 coolant making 3, reports the rest and leaves it
		// in the crate.
		Game.contextOption(1, 0, 0);
		assertEquals(3, s.inventory.get(Item.coolant));
		assertEquals("Insufficient Cargo Space", Game.dialog());
		Game.closeDialog();
		assertEquals(Map.of(Item.spareParts, 3), crate.inventory);
		clearPirates();
		Game.clickTile(1, 0);
		// Option 1 opens the crate window; taking the spare parts from it is refused the same way.
		Game.contextOption(1, 0, 1);
		assertInstanceOf(ItemCrateWindow.class, game.getCurrentWindow());
		Game.clickWindow(26, 42);
		assertEquals("Insufficient Cargo Space", Game.dialog());
		Game.closeDialog();
		// The tab at 150, 8 shows the ship's cargo, where 58, 42 stores the capacitor bank in the
		// crate; back on the crate's tab, each click takes one spare part.
		Game.clickWindow(150, 8);
		Game.clickWindow(58, 42);
		assertNull(s.inventory.get(Item.capacitorBank));
		Game.clickWindow(20, 8);
		for (int i = 0; i < 3; i++) Game.clickWindow(58, 42);
		assertEquals(3, s.inventory.get(Item.spareParts));
		assertEquals(Map.of(Item.capacitorBank, 1), crate.inventory);
		// Closing leaves the crate in place because it still holds the capacitor bank.
		Game.clickWindow(280, 22);
		assertNull(game.getCurrentWindow());
		assertTrue(sector().hasObject(crate));
		// A crate emptied by take all is removed from the sector.
		ItemCrate small = new ItemCrate(29, 30, Item.coolant, 1);
		sector().addObject(small);
		clearPirates();
		Game.clickTile(-1, 0);
		Game.contextOption(-1, 0, 0);
		assertEquals(4, s.inventory.get(Item.coolant));
		assertFalse(sector().hasObject(small));
	}

	@Test
	void debrisField() throws Exception {
		Game.newWorld();
		Game.command("tp 30 30");
		DebrisField debris = new DebrisField(30, 31).setValue(42);
		sector().addObject(debris);
		clearPirates();
		Game.clickTile(0, 1);
		// Salvaging adds the field's value to scrap (500 + 42 = 542) and removes the field.
		Game.contextOption(0, 1, 0);
		assertEquals(542, Shipyard.getPlayer().scrap);
		assertFalse(sector().hasObject(debris));
	}

	@Test
	void battle() throws Exception {
		Shipyard game = Game.newWorld();
		Game.command("tp 30 30");
		clearPirates();
		ShipObject target = pirate("pirate_scout", 31, 30);
		sector().addObject(target);
		Game.clickTile(1, 0);
		// Option 0 on a ship starts a battle, along with the battle music.
		Game.contextOption(1, 0, 0);
		BattleScreen battle = (BattleScreen) game.getCurrentScreen();
		assertEquals("battle", Game.field(AudioManager.class, "currentMusic"));
		// 40, 32 selects the first weapon and 344, 152 fires it at the target's tile 21, 17.
		Game.click(40, 32);
		SystemInstance bay = target.ship.getSystemAtTile(21, 17);
		Game.click(344, 152);
		// The hit takes 30 from the bay and 2 of the 8 weapon control, and writes two log lines;
		// the weapon then reports itself as fired.
		assertEquals(200 - 30, bay.getHitPoints());
		assertEquals(6, ship().getWeaponControl());
		assertEquals(2, ((List<?>) Game.field(battle, "log")).size());
		assertEquals(2, ship().ship.weapons.get(0).canFire(ship(), target));
		// The tile damage shown on the target appears only some time after the hit, so the test
		// waits for it.
		Game.waitFor(() -> target.ship.tileDamage[21][17] > 0);
		Game.render();
		// RIGHT scrolls the view one step and SPACE resets it; Escape leaves the battle.
		Game.key(KeyEvent.VK_RIGHT);
		assertEquals(1, Game.field(battle, "scrollX"));
		Game.key(KeyEvent.VK_SPACE);
		assertEquals(0, Game.field(battle, "scrollX"));
		Game.key(KeyEvent.VK_ESCAPE);
		assertInstanceOf(NavigationScreen.class, game.getCurrentScreen());
	}

	@Test
	void piratesAndTurns() throws Exception {
		Shipyard game = Game.newWorld();
		Game.command("tp 10 10");
		clearPirates();
		Map<?, ?> ai = (Map<?, ?>) Game.field(sector(), "AIControllers");
		// Ends turns until a pirate spawns, at most 600; crew is reset before each one so losses
		// cannot end the game.
		for (int turn = 0; ai.isEmpty() && turn < 600; turn++) {
			ship().crew = 16;
			Game.key(KeyEvent.VK_SPACE);
		}
		// A spawned pirate is armed and owned by Pirates.
		ShipObject spawned = ((AIShipController) ai.values().iterator().next()).ship;
		assertFalse(spawned.ship.weapons.isEmpty());
		assertEquals("Pirates", spawned.ownerName);
		clearPirates();
		// Three pirates far off, at x 116 to 120 and y 120, survive 100 turns, so their
		// controllers stay.
		for (int i = 0; i < 3; i++) {
			ShipObject p = pirate("pirate_scout", 120 - 2 * i, 120);
			sector().addObject(p);
			sector().addAIController(new HostileShipController(p));
		}
		for (int turn = 0; turn < 100; turn++) Game.key(KeyEvent.VK_SPACE);
		assertEquals(3, ai.size());
		clearPirates();
		// A corsair two tiles east, facing direction 6, closes in and fires within one turn.
		ShipObject hunter = pirate("pirate_corsair", 12, 10);
		sector().addObject(hunter);
		sector().addAIController(new HostileShipController(hunter));
		hunter.setDirection(6);
		int hp = ship().totalHPRemaining();
		Game.key(KeyEvent.VK_SPACE);
		assertTrue(Math.abs(hunter.posX - 10) <= 1, "the pirate closes in");
		assertTrue(ship().totalHPRemaining() < hp, "the pirate fires");
		// A ship with no crew leaves the sector at the next turn and becomes debris worth a tenth
		// of its total system hit points.
		hunter.crew = 0;
		Game.key(KeyEvent.VK_SPACE);
		assertFalse(sector().hasObject(hunter));
		assertEquals(hunter.ship.getTotalSystemHPMax() / 10, find(DebrisField.class).value);
		clearPirates();
		// The player losing all crew ends the game; 270, 219 starts over with 16 crew under the
		// same owner.
		ship().crew = 0;
		Game.key(KeyEvent.VK_SPACE);
		assertInstanceOf(GameOverWindow.class, game.getCurrentWindow());
		Game.click(270, 219);
		assertInstanceOf(NavigationScreen.class, game.getCurrentScreen());
		assertEquals(16, ship().crew);
		assertEquals("Ada", ship().ownerName);
		Game.key(KeyEvent.VK_SPACE);
		assertNull(game.getCurrentWindow());
		// Cutting every system to a quarter of its hit points also ends the game; 270, 186 pays
		// for a full repair, whose cost is taken from repairAll on a copy so the real ship stays
		// damaged until paid.
		for (SystemInstance sys : ship().ship.systems) sys.setHitPoints(sys.getHitPoints() / 4);
		Game.key(KeyEvent.VK_SPACE);
		assertInstanceOf(GameOverWindow.class, game.getCurrentWindow());
		int cost = ship().ship.copy().repairAll();
		int money = Shipyard.getPlayer().money;
		Game.click(270, 186);
		assertEquals(money - cost, Shipyard.getPlayer().money);
		assertEquals(ship().totalHPMax(), ship().totalHPRemaining());
		assertTrue(sector().hasObject(ship()));
	}

	@Test
	void debugConsole() throws Exception {
		Shipyard game = Game.newWorld();
		// F12 shows the console and a second F12 hides it; commands still run through
		// Game.command.
		Game.key(KeyEvent.VK_F12);
		assertTrue(Shipyard.debug.isVisible());
		Game.key(KeyEvent.VK_F12);
		assertTrue(Game.command("help").contains("tp <int> <int>"));
		assertTrue(Game.command("describe tp").contains("tp <int> <int> -- Teleports"));
		assertTrue(Game.command("describe nothing").contains("No command by that name exists."));
		assertTrue(Game.command("nothing").contains("\"nothing\" is not a recognized command."));
		// Errors and help text come back as the console's printed output.
		assertTrue(Game.command("tp 1").contains("ERROR: Too few arguments for this command."));
		Game.command("givecreds 5");
		Game.command("givescrap 3");
		// A new game starts with 10000 credits and 500 scrap.
		assertEquals(10005, Shipyard.getPlayer().money);
		assertEquals(503, Shipyard.getPlayer().scrap);
		Game.command("tp 10 12");
		assertEquals(10, ship().posX);
		assertEquals(12, ship().posY);
		// Teleport bounds are 0 to 127 on both axes; warp rejects IDs out of range in both
		// directions.
		assertTrue(Game.command("tp 128 0").contains("ERROR: Position must be between (0,0) and (127,127)."));
		assertTrue(Game.command("warp 999").contains("ERROR: No sector with that ID number."));
		assertTrue(Game.command("warp -1").contains("ERROR: No sector with that ID number."));
		// Warps to sector 0 or 1, whichever is not current.
		int other = sector().sectorID() == 0 ? 1 : 0;
		assertTrue(Game.command("warp " + other).contains("Successfully warped"));
		assertEquals(other, sector().sectorID());
		ship().ship.systems.get(0).setHitPoints(1);
		Game.command("repair");
		assertEquals(ship().totalHPMax(), ship().totalHPRemaining());
		ship().crew = 1;
		Game.command("fillcrew");
		assertEquals(16, ship().crew);
		NPCTradePost shop = find(NPCTradePost.class);
		shop.inventory.clear();
		Game.command("restock");
		assertFalse(shop.inventory.isEmpty());
		// listobjects prints each object's class with its index; killobject removes the object
		// along with its AI controller.
		String list = Game.command("listobjects");
		assertTrue(list.contains("NPCTradePost index=" + sector().objectIndex(shop)));
		ShipObject pirate = pirate("pirate_scout", 40, 40);
		sector().addObject(pirate);
		sector().addAIController(new HostileShipController(pirate));
		Game.command("killobject " + sector().objectIndex(pirate));
		assertFalse(sector().hasObject(pirate));
		assertFalse(((Map<?, ?>) Game.field(sector(), "AIControllers")).containsKey(pirate));
		assertInstanceOf(NavigationScreen.class, game.getCurrentScreen());
	}

	@Test
	void screenshotAndDebugInfo() throws Exception {
		Game.newWorld();
		File shots = new File(Shipyard.gameDir, "screenshots");
		// list() is null before the folder exists; the screenshot file appears only after F1 is
		// handled, so the test waits for one more file.
		int before = shots.list() == null ? 0 : shots.list().length;
		Game.key(KeyEvent.VK_F1);
		Game.waitFor(() -> shots.list() != null && shots.list().length == before + 1);
		boolean debug = GameOptions.getBoolean("showdebug");
		// F3 toggles show debug, which appends the object index to tooltip titles; the second F3
		// restores the setting.
		Game.key(KeyEvent.VK_F3);
		assertEquals(!debug, GameOptions.getBoolean("showdebug"));
		String title = ship().getTooltip(Shipyard.getWorld()).title;
		assertEquals(!debug, title.endsWith("(" + sector().objectIndex(ship()) + ")"));
		Game.key(KeyEvent.VK_F3);
	}

	@Test
	void music() throws Exception {
		Shipyard game = Game.newWorld();
		Game.command("tp 30 30");
		clearPirates();
		// After a quiet turn, the space track plays.
		Game.key(KeyEvent.VK_SPACE);
		clearPirates();
		assertEquals("space", Game.field(AudioManager.class, "currentMusic"));
		GameOptions.setInteger("vol_music", 30);
		ShipObject p = pirate("pirate_scout", 40, 30);
		sector().addObject(p);
		// With a pirate in the sector the next turn asks for battle music, and with that track out
		// of the library nothing plays; the finally puts it back.
		File battle = AudioManager.musicLib.remove("battle");
		try {
			Game.key(KeyEvent.VK_SPACE);
			assertNull(Game.field(AudioManager.class, "currentMusic"));
		} finally {
			AudioManager.musicLib.put("battle", battle);
		}
		// With the track back, the next turn plays it at the volume of 30 set before, giving 0.3.
		Game.key(KeyEvent.VK_SPACE);
		assertEquals("battle", Game.field(AudioManager.class, "currentMusic"));
		assertEquals(0.3f, JobsTest.musicVolume(), 1e-6);
		GameOptions.setInteger("vol_music", 100);
		clearPirates();
		openStation(find(NPCShipyard.class));
		// Entering the shipyard switches to its track; Escape returns to navigation.
		Game.contextOption(0, 0, 0);
		assertEquals("shipyard", Game.field(AudioManager.class, "currentMusic"));
		Game.key(KeyEvent.VK_ESCAPE);
		assertInstanceOf(NavigationScreen.class, game.getCurrentScreen());
	}

	@Test
	void crashReport() throws Exception {
		// Both reports must carry a stack trace through Shipyard.
		assertTrue(read(crash(false).resolve("crash.txt").toFile()).contains("at shipyard.Shipyard."));
		assertTrue(read(crash(true).resolve("out.txt").toFile()).contains("at shipyard.Shipyard."));
	}

	/**
	 * Starts the game in a folder without img/, so the start fails, and waits for the crash report:
	 * in crash.txt, or on the console when a folder stands where crash.txt would be made.
	 */
	private static Path crash(boolean noFile) throws Exception {
		// A second JVM runs Shipyard with user.home and the working folder set to a temp folder
		// that has the language file but no img/.
		Path dir = Files.createTempDirectory(Path.of("target"), "crash");
		Files.createDirectories(dir.resolve("lang"));
		Files.copy(Path.of("lang/en_us.lang"), dir.resolve("lang/en_us.lang"));
		// A non-empty folder named crash.txt keeps the report from being written, so it must reach
		// the console, which goes into out.txt together with stderr.
		if (noFile) Files.createDirectories(dir.resolve("crash.txt/locked"));
		Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + dir.toAbsolutePath(), "-cp", System.getProperty("java.class.path"), "shipyard.Shipyard")
				.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
		File report = dir.resolve(noFile ? "out.txt" : "crash.txt").toFile();
		try {
			// read returns an empty string until the file exists, so waitFor polls for up to
			// Game's 60 seconds; the process is killed either way.
			Game.waitFor(() -> read(report).contains("If you get the same error"));
		} finally {
			game.destroyForcibly();
		}
		return dir;
	}

	private static String read(File f) {
		try {
			return Files.readString(f.toPath());
		} catch (Exception e) {
			return "";
		}
	}
}
