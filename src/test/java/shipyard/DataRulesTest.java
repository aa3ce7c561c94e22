/*
 * Exercises the game's data layers without the UI: a DataTree written to disk and read back, the
 * UTF-16 language file with {@key} references and {#tag} placeholders, option clamping and
 * persistence in ops.cfg, seeded world generation and trade post restocking. Every test but the
 * DataTree one calls Game.start first, so it runs against the launched game's state.
 */
package shipyard;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;

import shipyard.datatree.DataTree;
import shipyard.options.GameOptions;
import shipyard.world.World;
import shipyard.world.object.NPCTradePost;
import shipyard.world.object.WorldObject;

/** Save format, language file, options and world generation rules. */
class DataRulesTest {

	@Test
	void dataTreeRoundTripsEveryTypeAndNestedGroups() throws Exception {
		DataTree tree = new DataTree();
		tree.setBoolean("bool", true);
		tree.setChar("char", 'q');
		tree.setByte("byte", (byte) -3);
		tree.setShort("short", (short) 1234);
		tree.setInt("int", -56789);
		tree.setLong("long", 1L << 40);
		tree.setFloat("float", 1.5f);
		tree.setDouble("double", -2.25);
		tree.setString("string", "h\u00e9llo");
		DataTree inner = new DataTree();
		DataTree deepest = new DataTree();
		deepest.setInt("x", 7);
		inner.setGroup("deepest", deepest);
		inner.setString("after", "yes");
		tree.setGroup("inner", inner);
		tree.setInt("last", 9);
		// A null string counts as unset: after the round trip hasDatum is false for it, just as
		// for a key never written.
		tree.setString("unset", null);
		// Temp files go in target/, which must already exist or createTempFile throws.
		File f = Files.createTempFile(Path.of("target"), "tree", ".sbd").toFile();
		DataTree.write(tree, f);
		DataTree read = DataTree.read(f);
		assertTrue(read.getBoolean("bool"));
		assertEquals('q', read.getChar("char"));
		assertEquals(-3, read.getByte("byte"));
		assertEquals((short) 1234, read.getShort("short"));
		assertEquals(-56789, read.getInt("int"));
		assertEquals(1L << 40, read.getLong("long"));
		assertEquals(1.5f, read.getFloat("float"));
		assertEquals(-2.25, read.getDouble("double"));
		assertEquals("h\u00e9llo", read.getString("string"));
		assertEquals(7, read.getGroup("inner").getGroup("deepest").getInt("x"));
		assertEquals("yes", read.getGroup("inner").getString("after"));
		assertEquals(9, read.getInt("last"));
		// A missing int reads as 0, without an exception.
		assertEquals(0, read.getInt("missing"));
		assertFalse(read.hasDatum("missing"));
		assertFalse(read.hasDatum("unset"));
	}

	@Test
	void languageFileResolvesKeyReferencesAndDynamicTags() throws Exception {
		Game.start();
		Path file = Files.createTempFile(Path.of("target"), "lang", ".lang");
		// Written as UTF-16, the encoding the handler reads. The rules checked are these: ## lines
		// are comments, {@key} inlines another key's text recursively (a to b to c), an unknown
		// {@key} inserts null, an unknown {#tag} inserts nothing, and an empty value stays empty.
		Files.write(file, String.join("\n", "## comment line", "a=Hi {@b}", "b=Bob {@c}", "c=the third",
				"d=Lost {@nothing}", "", "f=", "e=Hello {#unknown.tag}!").getBytes(StandardCharsets.UTF_16));
		LanguageHandler lang = new LanguageHandler(file.toFile());
		assertEquals("Hi Bob the third", lang.translate("a"));
		assertEquals("Lost null", lang.translate("d"));
		assertEquals("Hello !", lang.translate("e"));
		assertEquals("", lang.translate("f"));
		// An untranslated key comes back as itself.
		assertEquals("no.such.key", lang.translate("no.such.key"));
		assertFalse(lang.hasTranslation("## comment line"));
		// A directory given in place of a language file is rejected.
		assertThrows(IllegalArgumentException.class, () -> new LanguageHandler(new File("target")));
	}

	@Test
	void optionsClampAndSurviveTheFile() throws Exception {
		Game.start();
		// Options live in the real ops.cfg under the game directory, which other tests share, so
		// these three values are saved here and written back in finally.
		int music = GameOptions.getInteger("vol_music");
		int sound = GameOptions.getInteger("vol_sound");
		boolean debug = GameOptions.getBoolean("showdebug");
		try {
			// Volumes are clamped to 0..100 rather than rejected.
			GameOptions.setInteger("vol_music", 150);
			assertEquals(100, GameOptions.getInteger("vol_music"));
			GameOptions.setInteger("vol_music", -5);
			assertEquals(0, GameOptions.getInteger("vol_music"));
			// An unknown option name is ignored without an exception.
			GameOptions.setInteger("no_such_option", 3);
			GameOptions.setInteger("vol_music", 33);
			GameOptions.setInteger("vol_sound", 44);
			GameOptions.setBoolean("showdebug", true);
			GameOptions.writeOptionsToFile();
			// A trailing line with an empty value must not wipe vol_sound: reading back still
			// gives the written 33, 44 and true.
			Files.writeString(new File(Shipyard.gameDir, "ops.cfg").toPath(), "\nvol_sound=\n", StandardOpenOption.APPEND);
			GameOptions.setInteger("vol_music", 1);
			GameOptions.setInteger("vol_sound", 2);
			GameOptions.setBoolean("showdebug", false);
			GameOptions.readOptionsFromFile();
			assertEquals(33, GameOptions.getInteger("vol_music"));
			assertEquals(44, GameOptions.getInteger("vol_sound"));
			assertTrue(GameOptions.getBoolean("showdebug"));
		} finally {
			GameOptions.setInteger("vol_music", music);
			GameOptions.setInteger("vol_sound", sound);
			GameOptions.setBoolean("showdebug", debug);
			GameOptions.writeOptionsToFile();
		}
	}

	@Test
	void theSameSeedGivesTheSameWorld() throws Exception {
		Game.start();
		// Two worlds from seed 1234 with different names must agree on all 50 headers (their IDs
		// and map positions), the sector names, the start sector and its objects; seed 4321 must
		// give other names.
		World a = World.generateWorld(1234, "A");
		World b = World.generateWorld(1234, "B");
		assertEquals(50, a.headers.size());
		assertEquals(a.sectorNames, b.sectorNames);
		assertEquals(a.currentSector().sectorID(), b.currentSector().sectorID());
		for (int i = 0; i < 50; i++) {
			assertEquals(i, a.headers.get(i).getSectorID());
			assertEquals(a.headers.get(i).getMapX(), b.headers.get(i).getMapX());
			assertEquals(a.headers.get(i).getMapY(), b.headers.get(i).getMapY());
		}
		WorldObject[] objsA = a.currentSector().objects(), objsB = b.currentSector().objects();
		assertEquals(objsA.length, objsB.length);
		for (int i = 0; i < objsA.length; i++) {
			assertEquals(objsA[i].getClass(), objsB[i].getClass());
			assertEquals(objsA[i].posX, objsB[i].posX);
			assertEquals(objsA[i].posY, objsB[i].posY);
		}
		assertNotEquals(a.sectorNames, World.generateWorld(4321, "A").sectorNames);
	}

	@Test
	void restockLeavesNoItemAtZeroOnTheShopTab() throws Exception {
		Game.start();
		// Across two hundred seeded trade posts, none may list an item with a count of 0.
		for (long seed = 0; seed < 200; seed++) assertFalse(new NPCTradePost(0, 0, seed).inventory.containsValue(0));
	}
}
