package shipyard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shipyard.ui.screen.NavigationScreen;
import shipyard.world.Sector;
import shipyard.world.SectorHeader;
import shipyard.world.object.NPCTradePost;
import shipyard.world.object.WorldObject;

/**
 * Each instance registers itself by name in commands when it is constructed. The static fields
 * below exist to create and register the built-in commands when the class initializes.
 */
public abstract class DebugCommand {
	/**
	 * This must stay declared above the command fields: static initializers run in order, and each
	 * constructor puts into this map.
	 */
	public static Map<String, DebugCommand> commands = new HashMap<String, DebugCommand>();

	public static final String ARG_INT = "<int>";
	public static final String ARG_STRING = "<string>";
	
	/**
	 * Used for the help text and for the minimum argument count checked by DebugWindow. The values
	 * are not checked, so a non-number given for ARG_INT makes Integer.parseInt throw
	 * NumberFormatException, which DebugWindow reports as an error line.
	 */
	protected String[] argtypes;
	
	/** Command to print a list of available commands. */
	public static final DebugCommand help = new DebugCommand("help") {
		public void execute(String... args) {
			List<String> names = new ArrayList<String>();
			names.addAll(commands.keySet());
			Collections.sort(names);
			String s = "Avaibable commands:\n";
			for(String name : names) {
				s += name;
				// Produces lines such as "tp <int> <int>".
				for(String argtype : commands.get(name).argtypes) {
					s += " " + argtype;
				}
				s += "\n";
			}
			
			System.out.println(s);
		}
	};
	
	/** Prints a description of a command */
	public static final DebugCommand describe = new DebugCommand("describe", ARG_STRING) {
		public void execute(String... args) {
			String name = args[0];
			if(commands.containsKey(name)) {
				String s = name;
				for(String argtype : commands.get(name).argtypes) {
					s += " " + argtype;
				}
				// The key is "command.<name>.desc", e.g. "command.tp.desc". translate returns the
				// key itself when no entry exists.
				s += " -- " + Shipyard.getLanguageHandler().translate("command." + name + ".desc");
				System.out.println(s);
			} else {
				System.out.println("No command by that name exists.");
			}
		}
	};
	
	/** Command to give credits to the player */
	public static final DebugCommand giveCreds = new DebugCommand("givecreds", ARG_INT) {
		public void execute(String... args) {
			// A negative value subtracts; the int sum is not bounded.
			Shipyard.getPlayer().money += Integer.parseInt(args[0]);
			System.out.println("Gave player " + args[0] + " credits.");
		}
	};
	
	/** Command to teleport the player. */
	public static final DebugCommand tp = new DebugCommand("tp", ARG_INT, ARG_INT) {
		public void execute(String... args) {
			int x = Integer.parseInt(args[0]);
			int y = Integer.parseInt(args[1]);
			// Both coordinates must be within 0..127 inclusive.
			if(x >= 0 && y >= 0 && x <= 127 && y <= 127) {
				Shipyard.getPlayer().playerShip.posX = x;
				Shipyard.getPlayer().playerShip.posY = y;
				// The scroll position is refreshed so the navigation view follows the new
				// position.
				if(Shipyard.instance().getCurrentScreen() instanceof NavigationScreen)
					((NavigationScreen)Shipyard.instance().getCurrentScreen()).updateScrollPosition();
				
				System.out.println("Successfully teleported to (" + x + ", " + y + ").");
			} else {
				System.out.println("ERROR: Position must be between (0,0) and (127,127).");
			}
		}
	};
	
	/** Command to warp the player to another sector */
	public static final DebugCommand warp = new DebugCommand("warp", ARG_INT) {
		public void execute(String... args) {
			// Headers are looked up by the parsed ID; an ID outside the list gives null, meaning there
			// is no such sector.
			int id = Integer.parseInt(args[0]);
			SectorHeader sec = id >= 0 && id < Shipyard.getWorld().headers.size() ? Shipyard.getWorld().headers.get(id) : null;
			if(sec != null) {
				Shipyard.getWorld().changePlayerSector(sec.getSectorID());
				System.out.println("Successfully warped to sector " + args[0] + " (" + sec.getName() + ").");
				if(Shipyard.instance().getCurrentScreen() instanceof NavigationScreen)
					((NavigationScreen)Shipyard.instance().getCurrentScreen()).updateScrollPosition();
			} else {
				System.out.println("ERROR: No sector with that ID number.");
			}
		}
	};
	
	/** Command to give scrap to the player */
	public static final DebugCommand giveScrap = new DebugCommand("givescrap", ARG_INT) {
		public void execute(String... args) {
			Shipyard.getPlayer().scrap += Integer.parseInt(args[0]);
			System.out.println("Gave player " + args[0] + " scrap.");
		}
	};
	
	/** Repairs the player's ship */
	public static final DebugCommand repair = new DebugCommand("repair") {
		public void execute(String... args) {
			Shipyard.getPlayer().playerShip.ship.repairAll();
			System.out.println("Ship repaired to full HP.");
		}
	};
	
	/** Fills the player's crewmember slots */
	public static final DebugCommand fillCrew = new DebugCommand("fillcrew") {
		public void execute(String... args) {
			Shipyard.getPlayer().playerShip.fillCrew();
			System.out.println("Crew filled to capacity.");
		}
	};
	
	/** Restocks the shops of the current sector */
	public static final DebugCommand restockShops = new DebugCommand("restock") {
		public void execute(String... args) {
			for(WorldObject obj : Shipyard.getWorld().currentSector().objects()) {
				if(obj instanceof NPCTradePost) {
					((NPCTradePost)obj).restock(System.currentTimeMillis());
				}
			}
			System.out.println("Restocked all shops in current sector.");
		}
	};
	
	/** Lists objects in the current sector. */
	public static final DebugCommand listObjects = new DebugCommand("listobjects") {
		public void execute(String... args) {
			Sector sec = Shipyard.getWorld().currentSector();
			for(WorldObject obj : sec.objects()) {
				System.out.println(obj.getClass().getSimpleName() + " index=" + sec.objectIndex(obj) + " coords=(" + obj.posX + ", " + obj.posY + ")");
			}
		}
	};
	
	/** Kills an object in the current sector. */
	public static final DebugCommand killObject = new DebugCommand("killobject", ARG_INT) {
		public void execute(String... args) {
			// The argument is the index shown by listobjects.
			Shipyard.getWorld().currentSector().removeObject(Integer.parseInt(args[0]));
		}
	};
	
	/**
	 * Registering a name that already exists replaces the earlier command in the map.
	 */
	public DebugCommand(String name, String... argtypes) {
		commands.put(name, this);
		this.argtypes = argtypes;
	}
	
	/** Executes the command */
	public abstract void execute(String... args);
}
