package shipyard;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import shipyard.ui.screen.CharacterEditScreen;
import shipyard.ui.screen.MainMenu;

/**
 * Starts the game once per test JVM through Shipyard.main and drives it as a player would: game
 * coordinates, mouse buttons, keys and typed characters go through the game's own listeners on the
 * Swing event thread.
 */
public final class Game {
	private static boolean started;

	public static synchronized Shipyard start() throws Exception {
		if (!started) {
			started = true;
			Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			new Robot().mouseMove(screen.width - 1, screen.height - 1);
			File options = new File(System.getProperty("user.home"), ".shipyard/ops.cfg");
			options.getParentFile().mkdirs();
			java.nio.file.Files.writeString(options.toPath(), "vol_sound=55\n");
			Thread game = new Thread(() -> Shipyard.main(new String[0]), "game");
			game.setDaemon(true);
			game.start();
			waitFor(() -> Shipyard.instance() != null && Shipyard.instance().getCurrentScreen() instanceof MainMenu);
		}
		return Shipyard.instance();
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	public static void click(int x, int y) throws Exception {
		click(x, y, MouseEvent.BUTTON1, 0);
	}

	public static void click(int x, int y, int button, int modifiers) throws Exception {
		Shipyard game = start();
		onEdt(() -> {
			Shipyard.mouseX = x;
			Shipyard.mouseY = y;
			game.mousePressed(new MouseEvent(game, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), modifiers,
					x * 2, y * 2, 1, false, button));
		});
	}

	public static void key(int code) throws Exception {
		Shipyard game = start();
		onEdt(() -> game.keyPressed(new KeyEvent(game, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code,
				KeyEvent.CHAR_UNDEFINED)));
	}

	public static void type(String text) throws Exception {
		Shipyard game = start();
		for (char c : text.toCharArray()) {
			onEdt(() -> game.keyTyped(new KeyEvent(game, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
					KeyEvent.VK_UNDEFINED, c)));
		}
	}

	/** Types a line into the F12 debug console and returns what it printed. */
	public static String command(String line) throws Exception {
		start();
		DebugWindow debug = Shipyard.debug;
		JTextField field = (JTextField) debug.getContentPane().getComponent(1);
		JTextArea text = (JTextArea) ((JScrollPane) debug.getContentPane().getComponent(0)).getViewport().getView();
		String[] out = new String[1];
		onEdt(() -> {
			int before = text.getDocument().getLength();
			field.setText(line);
			debug.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			out[0] = text.getText().substring(before);
		});
		return out[0];
	}

	/** Back to the main menu with nothing open, as after Save & Quit. */
	public static void toMainMenu() throws Exception {
		Shipyard game = start();
		onEdt(() -> {
			game.setDialog(null);
			game.destroyWindow();
			game.setScreen(new MainMenu());
		});
	}

	/** Main menu > New Game > the name "Test World" > Next, into character creation. */
	public static CharacterEditScreen toCharacterScreen() throws Exception {
		toMainMenu();
		click(300, 140);
		click(300, 40);
		type("Test World");
		click(300, 200);
		return (CharacterEditScreen) start().getCurrentScreen();
	}

	/** Types the captain's name and waits for the screen to draw it into the character. */
	public static void nameCaptain(CharacterEditScreen screen, String name) throws Exception {
		click(120, 290);
		type(name);
		waitFor(() -> name.equals(screen.character.name));
	}

	/** New world and character "Ada" with the defaults, then Start Game, into navigation. */
	public static Shipyard newWorld() throws Exception {
		nameCaptain(toCharacterScreen(), "Ada");
		click(120, 320);
		return start();
	}

	/** Clicks at a point given in the open window's own coordinates. */
	public static void clickWindow(int x, int y) throws Exception {
		shipyard.ui.window.Window w = start().getCurrentWindow();
		click((Shipyard.gamesizeX - w.width) / 2 + x, (Shipyard.gamesizeY - w.height) / 2 + y);
	}

	/** Left click on the navigation tile dx, dy away from the player's ship (the view follows it). */
	public static void clickTile(int dx, int dy) throws Exception {
		click(316 + 16 * dx, 156 + 16 * dy);
	}

	/** Picks option i of the context menu that a click on tile dx, dy opened. */
	public static void contextOption(int dx, int dy, int i) throws Exception {
		click(340 + 16 * dx + 32 * i, 180 + 16 * dy);
	}

	public static String dialog() throws Exception {
		shipyard.ui.Dialog d = (shipyard.ui.Dialog) field(start(), "currentDialog");
		return d == null ? null : d.title;
	}

	public static void closeDialog() throws Exception {
		Shipyard game = start();
		onEdt(() -> game.setDialog(null));
	}

	public static Object field(Object target, String name) throws Exception {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		for (; c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target instanceof Class ? null : target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Draws the current screen and window into a 640x360 image, as paint does. */
	public static java.awt.image.BufferedImage render() throws Exception {
		Shipyard game = start();
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(Shipyard.gamesizeX, Shipyard.gamesizeY,
				java.awt.image.BufferedImage.TYPE_INT_ARGB);
		onEdt(() -> {
			java.awt.Graphics g = img.getGraphics();
			shipyard.ui.DrawHelper.g = g;
			game.getCurrentScreen().doRender(g);
			if (game.getCurrentWindow() != null) game.getCurrentWindow().doRender(g);
		});
		return img;
	}
}
