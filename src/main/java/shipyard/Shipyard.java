/*
 * Runs the game in a Swing panel. main builds the single static instance, starts a 30-per-second
 * tick timer and a 100 ms frame-counting timer, and opens the frame. It then calls run on the main
 * thread, which preloads every PNG under img/ behind a loading screen and afterwards repaints
 * without end. Each frame is drawn at half the panel size into an offscreen image and scaled up by
 * two. Input goes to the dialog, window or screen that is open, and images are cached by absolute
 * path in a synchronized map reached through the static instance.
 */
package shipyard;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import shipyard.options.GameOptions;
import shipyard.ui.Dialog;
import shipyard.ui.DrawHelper;
import shipyard.ui.screen.LoadingScreen;
import shipyard.ui.screen.MainMenu;
import shipyard.ui.screen.Screen;
import shipyard.ui.window.Window;
import shipyard.world.World;

public class Shipyard extends JPanel implements Runnable, MouseListener, 
		MouseMotionListener, KeyListener {
	private static final long serialVersionUID = -2461167764321059302L;
	public static final String version = "Pre-Alpha 0.8.1a";

	private static List<String> preloadQueue = new ArrayList<String>();
	public static int preloadCount, preloadTotal;
	public static File gameDir;
	
	static {
        // The game directory is APPDATA\.shipyard on Windows and user.home/.shipyard elsewhere;
        // mkdirs creates it, including parents, if it is missing.
        if (System.getProperty("os.name").toLowerCase().contains("win")) {
        	gameDir = new File(System.getenv("APPDATA") + "\\.shipyard\\");
        	System.out.println(System.getenv("APPDATA"));
        	System.out.println(gameDir.getAbsolutePath());
        }
        else gameDir = new File(System.getProperty("user.home") + "/.shipyard/");
        gameDir.mkdirs();
        
        lang = new LanguageHandler(new File("lang/en_us.lang"));
	}
	
	/**
	 * The back buffer is created lazily on the first update, at the panel size of that moment, and
	 * is reused for every later frame.
	 */
	private Image dbImage;
	private Graphics dbg;

	// The preload on the main thread and painting on the event thread both fill this cache.
	private Map<String, Image> loadedImages = Collections.synchronizedMap(new HashMap<String, Image>());
	/**
	 * Set in main before init, and image lookups dereference it, so the frame's icon loading in
	 * GameWindow only works because init runs after construction.
	 */
	private static Shipyard instance;
	private static LanguageHandler lang;

	/**
	 * Logical canvas size, half of the 1280x720 preferred panel size; all rendering and the
	 * right-aligned text use these coordinates.
	 */
	public static int gamesizeX = 640;
	public static int gamesizeY = 360;
	
	/**
	 * Mouse position in logical coordinates, written by the run loop and read by paint and the
	 * input handlers.
	 */
	public static int mouseX;
	public static int mouseY;
	
	private Screen currentScreen;
	private Dialog currentDialog;
	private Window currentWindow;
	public World world;

	private static GameWindow window;

	public static final Font FONT_NORMAL_8 = getFont("slkscr").deriveFont(8f);
	public static final Font FONT_NORMAL_11 = new Font("SansSerif", Font.PLAIN, 11);
	
	public static final Font FONT_BOLD_8 = getFont("slkscrb").deriveFont(8f);
	public static final Font FONT_BOLD_11 = new Font("SansSerif", Font.BOLD, 11);
	
	public static final DebugWindow debug = new DebugWindow();
	
	private boolean takeScreenshot = false;
	private boolean drawCursor = true;
	private static Timer timer;
	
	/**
	 * Ten 100 ms buckets of painted frames. paint increments the last one, and CalculateFPS sums
	 * them and shifts them along.
	 */
	private int lastTenFrames[] = new int[10];
	private int framerate = 0;
	
	private long tickMillis = 0;
	/**
	 * The tick period is 1000 / 30 = 33 ms in integer division, so ticks actually run about 30.3
	 * times a second.
	 */
	public static final int ticksPerSecond = 30;
	
	public static void main(String[] args) {
		File log = new File("debug.txt");
		try {
			// All later System.out logging goes to debug.txt in the working directory.
			System.setOut(new DebugPrintStream(log));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			instance = new Shipyard();
			
			timer = new Timer();
			// Both timers start before init, so early ticks can run with no screen or window set;
			// tick checks for null.
			timer.scheduleAtFixedRate(new Ticker(instance), 0, 1000 / ticksPerSecond);
			timer.scheduleAtFixedRate(new CalculateFPS(instance), 0, 100);		
			instance.init();
			// run is called directly, so preloading and the repaint loop occupy the main thread,
			// not a new one.
			instance.run();
		} catch (Exception e) {
			new CrashWindow(e).setVisible(true);
			window.dispose();
		}
	}
	
	/**
	 * Registers input listeners, applies the system look and feel (failures are only logged),
	 * opens the frame around the panel, loads options, then registers the three music tracks.
	 */
	public void init() {
		setFocusable(true);
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		
		this.setPreferredSize(new Dimension(1280, 720));
		window = new GameWindow();
		window.add(this);
		window.pack();
		window.setVisible(true);
		window.setResizable(false);
		window.setSize(window.getWidth() - 10, window.getHeight() - 10);
		System.out.println("Starting game with window size " + window.getWidth() + "x" + window.getHeight());
		GameOptions.init();
		
		try {
			AudioManager.instance.loadMusic("space", new File("mus/space.ogg"));
			AudioManager.instance.loadMusic("shipyard", new File("mus/shipyard.ogg"));
			AudioManager.instance.loadMusic("battle", new File("mus/battle.ogg"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		LoadingScreen screen = new LoadingScreen("Preloading Images");
		currentScreen = screen;

		File dir = new File("img/");
		System.out.println(dir.getAbsolutePath());
		for (File f : listFilesRecursive(dir)) {
			if (f.getName().endsWith(".png")) preloadQueue.add(f.getAbsolutePath());
		}
		
		preloadCount = 0;
		preloadTotal = preloadQueue.size();
		for (String s : preloadQueue) {
			prepareImage(getOrLoadImageAbsolute(s), this);
			preloadCount++;
			// Progress is the fraction of images loaded, e.g. 50 of 200 gives 0.25.
			screen.progress = (float) preloadCount / (float) preloadTotal;
			repaint();
		}
		
		currentScreen = new MainMenu();
		
		while (true) {
			try {
				// getMousePosition returns null while the pointer is outside the panel; the
				// swallowed exception keeps the last position. Dividing by two maps panel pixels
				// to the 640x360 canvas.
				mouseX = getMousePosition().x / 2;
				mouseY = getMousePosition().y / 2;
			} catch (NullPointerException e) {}
			repaint();
			// The loop never returns; leaving the game goes through System.exit.
			Thread.yield();
		}
	}
	
	@Override
	public void update(Graphics g) {
	    if(dbImage == null) {
	        dbImage = new BufferedImage(getSize().width, getSize().height, BufferedImage.TYPE_USHORT_555_RGB);
	        dbg = dbImage.getGraphics();
	    }
	    // Clears the buffer to the background colour before paint draws into it, then copies the
	    // result to the real graphics.
	    dbg.setColor(getBackground());
	    dbg.fillRect(0, 0, getSize().width, getSize().height);
	    dbg.setColor(getForeground());
	    paint(dbg);
	    g.drawImage(dbImage, 0, 0, this);
	}
	
	@Override
	public void paint(Graphics graphics) {
		lastTenFrames[9]++;
		// A fresh half-size ARGB image is made each frame; everything below draws into it, and it
		// is scaled to the full panel at the end.
		BufferedImage main = new BufferedImage(getWidth() / 2, getHeight() / 2, BufferedImage.TYPE_INT_ARGB);
		Graphics g = main.getGraphics();
		
		// Screens draw through this shared static Graphics, so it must be set before doRender.
		DrawHelper.g = g;
		if (currentScreen != null) currentScreen.doRender(g);
		
		g.setFont(FONT_NORMAL_11);
		g.setColor(Color.WHITE);
		String v = "Shipyard " + version;
		// Right-aligns against the canvas width; a string 100 pixels wide starts at x = 540.
		int x = gamesizeX - g.getFontMetrics().stringWidth(v);
		int y = 9;
		g.drawString(v, x, y);
		
		x = gamesizeX - g.getFontMetrics().stringWidth(framerate + " FPS");
		y = 21;
		g.drawString(framerate + " FPS", x, y);
		
		// An open window dims everything under it with a 50% black fill; the composite is reset to
		// opaque before the window draws itself.
		if (currentWindow != null) {
			((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			g.setColor(new Color(0));
			g.fillRect(0, 0, gamesizeX, gamesizeY);
			((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
			currentWindow.doRender(g);
		}
		
		// A quarter of the panel size is the centre of the half-size canvas, e.g. (320, 180) for
		// 1280x720; mousePressed passes the same origin to onClick so hit-testing matches.
		if (currentDialog != null) currentDialog.render(getWidth() / 4, getHeight() / 4, g);
		
		if (drawCursor)
			g.drawImage(getOrLoadImage("ui/cursor"), mouseX, mouseY, this);
		
		graphics.drawImage(main, 0, 0, getWidth(), getHeight(), this);
		
		// F1 sets the flag on the event thread and the next paint consumes it; the shot is saved
		// at full panel size and named from the date plus epoch milliseconds.
		if (takeScreenshot) {
			try {
				new File(gameDir, "screenshots/").mkdirs();
				BufferedImage bi = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
				bi.getGraphics().drawImage(main, 0, 0, getWidth(), getHeight(), this);
				Date date = new Date();
				File f = new File(gameDir, "screenshots/scrn_" + new SimpleDateFormat("yyyy_MM_dd_").format(date) + date.getTime() + ".png");
				System.out.println("Saved screenshot: " + f.getName());
				ImageIO.write(bi, "png", f);
			} catch (IOException e) {
				e.printStackTrace();
			}
			takeScreenshot = false;
		}
	}
	
	/**
	 * Takes a name relative to img/ without extension, e.g. "ui/cursor" becomes the absolute path
	 * of img/ui/cursor.png, the same key the preload uses.
	 */
	public static Image getOrLoadImage(String s) {
		return getOrLoadImageAbsolute(new File("img/" + s + ".png").getAbsolutePath());
	}
	
	/**
	 * A failed read stores null, which get cannot tell from an absent key, so the read is tried
	 * again on each later call. Lookup and insert are separate steps, so two threads can both read
	 * one file; the later put replaces the earlier.
	 */
	public static Image getOrLoadImageAbsolute(String s) {
		Image img = instance.loadedImages.get(s);
		if (img == null) {
			System.out.println("Loading image: " + s);
			try {
				img = ImageIO.read(new File(s));
			} catch (IOException e) {
				e.printStackTrace();
			}
			instance.loadedImages.put(s, img);
		}
		return img;
	}
	
	/**
	 * Runs run on a new thread whose uncaught errors show a crash window and quit the game.
	 */
	public void start() {
		Thread th = new Thread(this);
		th.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				new CrashWindow(e).setVisible(true);
				instance.quitGame();
			}
		});
		th.start();
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent arg0) {
		// Hides the system pointer with a transparent 1x1 cursor so that only the cursor image
		// drawn in paint shows; mouseExited restores the system pointer.
		setCursor(Toolkit.getDefaultToolkit().createCustomCursor(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), new Point(0, 0), "BlankCursor"));
		drawCursor = true;
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		setCursor(Cursor.getDefaultCursor());
		drawCursor = false;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// An open dialog takes every press. Only the left button reaches it, and nothing beneath
		// it gets the event.
		if (currentDialog != null) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				currentDialog.onClick(getWidth() / 4, getHeight() / 4, mouseX, mouseY);
			}
			return;
		} else if (currentWindow != null) {
			currentWindow.mouseDown(currentWindow.relativeMouseX(), currentWindow.relativeMouseY(), e.getButton(), e.getModifiers());
			return;
		}
		currentScreen.mouseDown(mouseX, mouseY, e.getButton(), e.getModifiers());
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {}
	
	public static Shipyard instance() {
		return instance;
	}
	
	public Screen getCurrentScreen() {
		return currentScreen;
	}
	
	public void setScreen(Screen s) {
		currentScreen = s;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Ctrl+V pastes clipboard text into the current screen even when a window is open, and the
		// V key still falls through to the keyDown chain below.
		if (e.getKeyCode() == KeyEvent.VK_V && e.isControlDown()) {
			try {
				String str = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
				currentScreen.pasteString(str);
			} catch (HeadlessException e1) {
				e1.printStackTrace();
			} catch (UnsupportedFlavorException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		// F12, F1 and F3 are handled globally and never forwarded to a window or screen.
		if (e.getKeyCode() == KeyEvent.VK_F12) {
			debug.setVisible(!debug.isVisible());
		} else if (e.getKeyCode() == KeyEvent.VK_F1) {
			takeScreenshot = true;
		} else if (e.getKeyCode() == KeyEvent.VK_F3) {
			GameOptions.toggleBoolean("showdebug");
		} else if (currentWindow != null) {
			currentWindow.keyDown(e.getKeyCode());
		} else {
			currentScreen.keyDown(e.getKeyCode());
		}
	}

	@Override
	public void keyReleased(KeyEvent arg0) {}
	
	@Override
	public void keyTyped(KeyEvent e) {
		// Backspace is character 8, which isIdentifierIgnorable treats as ignorable, so it is let
		// through explicitly along with the printable characters.
		if (!Character.isIdentifierIgnorable(e.getKeyChar()) || e.getKeyChar() == '\b') {
			if (currentWindow != null) {
				currentWindow.charTyped(e.getKeyChar());
			} else {
				currentScreen.charTyped(e.getKeyChar());
			}
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (currentWindow != null) {
			currentWindow.mouseDrag(currentWindow.relativeMouseX(), currentWindow.relativeMouseY(), e.getButton(), e.getModifiers());
			return;
		}
		currentScreen.mouseDrag(mouseX, mouseY, e.getButton(), e.getModifiers());
	}

	@Override
	public void mouseMoved(MouseEvent arg0) {}
	
	/**
	 * Entries are passed straight to getOrLoadImageAbsolute, so they must be absolute paths and be
	 * added before run iterates the queue; adding during that loop fails with
	 * ConcurrentModificationException.
	 */
	public static void markImageForPreload(String imgname) {
		preloadQueue.add(imgname);
	}
	
	/**
	 * Saves options, stops both timers, then disposes the frame and exits the JVM.
	 */
	public void quitGame() {
		GameOptions.writeOptionsToFile();
		timer.cancel();
		window.quitGame();
	}
	
	public void setDialog(Dialog d) {
		currentDialog = d;
	}
	
	public void setWindow(Window w) {
		currentWindow = w;
	}
	
	public void destroyWindow() {
		setWindow(null);
	}
	
	/**
	 * Loads a TrueType font from the classpath under /fonts/ and returns null if reading or
	 * parsing fails.
	 */
	private static Font getFont(String fname) {
		try {
			return Font.createFont(Font.TRUETYPE_FONT, Shipyard.class.getResourceAsStream("/fonts/" + fname + ".ttf"));
		} catch (FontFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Window getCurrentWindow() {
		return currentWindow;
	}
	
	public static LanguageHandler getLanguageHandler() {
		return lang;
	}
	
	/**
	 * Depth-first; only regular files are returned, and directories are descended into rather than
	 * listed.
	 */
	private List<File> listFilesRecursive(File dir) {
		List<File> files = new ArrayList<File>();
		for (File f : dir.listFiles()) {
			if (f.isFile()) files.add(f);
			else if (f.isDirectory()) files.addAll(listFilesRecursive(f));
		}
		return files;
	}
	
	public static World getWorld() {
		return instance().world;
	}
	
	/**
	 * Requires world to have been set.
	 */
	public static PlayerData getPlayer() {
		return instance.world.getPlayer();
	}
	
	private static class Ticker extends TimerTask {
		private Shipyard game;
		
		public Ticker(Shipyard game) {
			this.game = game;
		}
		
		@Override
		public void run() {
			game.tick();
		}
	}
	
	/**
	 * Runs on the Timer thread, concurrently with painting on the event thread, and records when
	 * the latest tick began.
	 */
	private void tick() {
		tickMillis = System.currentTimeMillis();
		if (currentScreen != null) currentScreen.onUpdate();
		if (currentWindow != null) currentWindow.onUpdate();
	}
	
	public long getTickMillis() {
		return tickMillis;
	}
	
	private static class CalculateFPS extends TimerTask {
		private Shipyard game;
		
		public CalculateFPS(Shipyard game) {
			this.game = game;
		}
		
		@Override
		public void run() {
			// Summing ten 100 ms buckets gives frames in about the last second; six frames per
			// bucket gives 60. The oldest bucket is then dropped and a zeroed one becomes the
			// newest.
			game.framerate = 0;
			for (int frames : game.lastTenFrames) game.framerate += frames;
			int[] newLastFrames = new int[10];
			for (int i = 0; i < newLastFrames.length - 1; i++) newLastFrames[i] = game.lastTenFrames[i + 1];
			game.lastTenFrames = newLastFrames;
		}
	}
	
	/**
	 * Closing the frame, or calling quitGame, disposes it and exits the JVM. Icons are loaded
	 * through the shared image cache.
	 */
	private static class GameWindow extends JFrame {
		private static final long serialVersionUID = 1L;

		protected GameWindow() {
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					dispose();
					System.exit(0);
				}
			});
			this.setTitle("Shipyard");
			List<Image> icons = new ArrayList<Image>();
			icons.add(getOrLoadImage("icon16"));
			icons.add(getOrLoadImage("icon32"));
			icons.add(getOrLoadImage("icon64"));
			icons.add(getOrLoadImage("icon256"));
			this.setIconImages(icons);
		}
		
		public void quitGame() {			
			dispose();
			System.exit(0);
		}
	}
}
