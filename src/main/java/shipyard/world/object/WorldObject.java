/*
 * Base type for every object placed on a sector map, holding tile position, size, draw layer and a
 * looping frame animation. Subclasses supply interaction, tooltip, menu and save hooks.
 * getFullSaveData wraps a subclass's data with position, index and a numeric class ID.
 * readFullSaveData uses that ID to rebuild the object through its public (Integer, Integer)
 * constructor before handing it the saved data.
 */
package shipyard.world.object;

import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import shipyard.PlayerData;
import shipyard.Shipyard;
import shipyard.datatree.DataTree;
import shipyard.ui.Tooltip;
import shipyard.ui.menuobject.WorldContextMenu;
import shipyard.world.Sector;
import shipyard.world.World;
import shipyard.world.object.shuttle.FighterObject;

public abstract class WorldObject {
	
	public int posX, posY;
	private String[] imgNames;
	private int sizeX, sizeY;
	private int framePause;
	private int layer;
	private int frame = 0, frameCounter = 0;
	
	private int index;
	
	/**
	 * These two maps are kept in step by registerObjectClassID; an object's class must be
	 * registered before it is saved.
	 */
	private static HashMap<Integer,Class<? extends WorldObject>> IDToClassMap = new HashMap<Integer,Class<? extends WorldObject>>();
	private static HashMap<Class<? extends WorldObject>,Integer> classToIDMap = new HashMap<Class<? extends WorldObject>,Integer>();
	
	static {
		// These IDs are written into save data, so changing an existing number makes saved objects
		// load as a different class.
		registerObjectClassID(ShipObject.class, 0);
		registerObjectClassID(NPCShipyard.class, 1);
		registerObjectClassID(NPCTradePost.class, 2);
		registerObjectClassID(NPCWarpGate.class, 3);
		registerObjectClassID(ItemCrate.class, 4);
		registerObjectClassID(Planet.class, 5);
		registerObjectClassID(NPCAcademy.class, 6);
		registerObjectClassID(NPCShuttleShop.class, 7);
		registerObjectClassID(FighterObject.LightFighterObject.class, 8);
		registerObjectClassID(FighterObject.HeavyFighterObject.class, 9);
		registerObjectClassID(DebrisField.class, 10);
	}
	
	protected WorldObject(Integer posX, Integer posY) {
		this.posX = posX;
		this.posY = posY;
	}
	
	public final DataTree getFullSaveData() {
		DataTree data = new DataTree();
		data.setInt("posX", this.posX);
		data.setInt("posY", this.posY);
		data.setInt("index", getIndex());
		// The class must be registered here, or the lookup yields null and unboxing it fails.
		data.setInt("classID", classToIDMap.get(this.getClass()));
		if (getSaveData()!=null)
			data.setGroup("data", getSaveData());
		return data;
	}
	
	public static final WorldObject readFullSaveData(DataTree data) {
		int classID = data.getInt("classID");
		int posX = data.getInt("posX");
		int posY = data.getInt("posY");
		int index = data.getInt("index");
		WorldObject obj;
		try {
			// Requires a public constructor taking two Integer arguments; if reflection fails, the
			// stack trace is printed and null is returned.
			obj = IDToClassMap.get(classID).getConstructor(Integer.class,Integer.class).newInstance(posX,posY);
			obj.index = index;
			if (data.hasDatum("data"))
				obj.readSaveData(data.getGroup("data"));
			return obj;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void registerObjectClassID(Class<? extends WorldObject> c, int i) {
		IDToClassMap.put(i,c);
		classToIDMap.put(c,i);
	}
	
	public final void updateFrame() {
		// Single-image objects never animate, which also avoids the modulo by a framePause that
		// may be zero.
		if (imgNames.length==1) return;
		frameCounter++;
		// Advances one frame every framePause calls; with framePause 3, frames change on every
		// third call and wrap after the last image.
		frameCounter%=framePause;
		if (frameCounter==0) {
			frame++;
			frame%=imgNames.length;
		}
	}
	
	public Image getFrame() {
		return Shipyard.getOrLoadImage("world/"+imgNames[frame]);
	}
	
	public abstract boolean canPlayerInteract(World world, PlayerData player);
	public abstract boolean onPlayerInteraction(World world, PlayerData player, int actionID);
	public abstract Tooltip getTooltip(World world);
	public abstract WorldContextMenu getMenu(World world, int x, int y);
	public abstract DataTree getSaveData();
	public abstract WorldObject readSaveData(DataTree data);

	public int getSizeX() {
		return sizeX;
	}

	protected void setSize(int sizeX, int sizeY) {
		this.sizeX = sizeX;
		this.sizeY = sizeY;
	}

	public int getSizeY() {
		return sizeY;
	}

	public int getLayer() {
		return layer;
	}

	protected void setLayer(int layer) {
		this.layer = layer;
	}

	protected void setAnimation(int framePause, String... imgNames) {
		this.framePause = framePause;
		this.imgNames = imgNames;
	}

	public int getIndex() {
		return index;
	}
	
	public void onNewTurn() {
	}

	public int getRelativeDirection(int tileX, int tileY) {
		int dx = tileX - posX;
		int dy = tileY - posY;
		// Shifts atan2's angle (y grows downward) so north is 0 and angles run clockwise: a target
		// straight east gives 0+360+90 = 450, then 90 after the modulo.
		double angle = (Math.toDegrees(Math.atan2(dy,dx))+360+90)%360;
		// Rounds to the nearest eighth of a turn, matching ShipObject's facings: 90 degrees gives
		// 2, and 350 degrees rounds to 8, which wraps to 0.
		return (int) Math.round(angle*8/360)%8;
	}

	public void afterLoading(Sector sec) {
	}

	public boolean canBeDetectedBy(ShipObject obj) {
		return true;
	}
}
