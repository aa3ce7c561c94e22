package shipyard;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import shipyard.options.GameOptions;
import shipyard.ui.screen.MainMenu;

/** One short test a job of shared/jobs.md, driven through the running game. */
class JobsTest {

	@Test
	void start() throws Exception {
		Shipyard game = Game.start();
		assertInstanceOf(MainMenu.class, game.getCurrentScreen());
		long pngs;
		try (var files = Files.walk(Path.of("img"))) {
			pngs = files.filter(p -> p.toString().endsWith(".png")).count();
		}
		assertEquals(pngs, Shipyard.preloadTotal);
		assertEquals(pngs, Shipyard.preloadCount);
		assertTrue(Shipyard.FONT_BOLD_8.getFamily().startsWith("Silkscreen"));
		assertEquals(55, GameOptions.getInteger("vol_sound"));
		assertTrue(new File(System.getProperty("user.home"), ".shipyard").isDirectory());
	}
}
