/*
 * Keeps a two-way registry between integer IDs and AI controller subclasses, so a ship's
 * controller can be stored by number and rebuilt later by reflection. The static block registers
 * HostileShipController as ID 0 when the class loads. Each controller drives one fixed ship
 * through takeTurn.
 */
package shipyard.ai;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import shipyard.world.Sector;
import shipyard.world.object.ShipObject;

public abstract class AIShipController {
	private static Map<Integer, Class<? extends AIShipController>> IDToClassMap = new HashMap<Integer, Class<? extends AIShipController>>();
	private static Map<Class<? extends AIShipController>, Integer> classToIDMap = new HashMap<Class<? extends AIShipController>, Integer>();
	
	static {
		registerControllerClass(HostileShipController.class, 0);
	}
	
	public final ShipObject ship;
	public AIShipController(ShipObject ship){
		this.ship = ship;
	}
	public abstract void takeTurn(Sector sec); 
	
	/**
	 * Both maps are written together. Registering a used ID or class again replaces that key, but
	 * the other map keeps its old pairing.
	 */
	public static final void registerControllerClass(Class<? extends AIShipController> cls, int classID){
		IDToClassMap.put(classID, cls);
		classToIDMap.put(cls, classID);
	}
	public static final int getIDForClass(Class<? extends AIShipController> cls){
		// The Integer is unboxed, so a class that was never registered throws a
		// NullPointerException here.
		return classToIDMap.get(cls);
	}
	public static final Class<? extends AIShipController> getClassForID(int classID){
		return IDToClassMap.get(classID);
	}
	public static AIShipController generateFromClassID(int classID, ShipObject ship){
		try {
			// Needs a public constructor taking a ShipObject. Reflection errors are printed and
			// null is returned, but an unknown ID throws a NullPointerException, which is not
			// caught.
			return IDToClassMap.get(classID).getConstructor(ShipObject.class).newInstance(ship);
		} catch (InstantiationException | IllegalAccessException
				| IllegalArgumentException | InvocationTargetException
				| NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
		return null;
	}
}
