/*
 * Keeps game settings in two static maps keyed by option name: integer options with their bounds,
 * and boolean options. init registers the defaults and then overlays saved values from ops.cfg in
 * Shipyard.gameDir. Every setter ignores names that were never added, so options must be added
 * before the file is read. Each accepted set or toggle calls every registered listener with the
 * option's name. writeOptionsToFile saves one name=value line per option, integers first, in
 * HashMap key order.
 */
package shipyard.options;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import shipyard.Shipyard;

public abstract class GameOptions {
    /**
     * Each array is {current, min, max}, and setInteger clamps index 0 into that range, so setting
     * vol_sound to 150 stores 100.
     */
    private static HashMap<String,int[]> optionsInt = new HashMap<String,int[]>();
    private static HashMap<String,Boolean> optionsBoolean = new HashMap<String,Boolean>();
    
    /**
     * Nothing is ever removed, and adding the same listener twice means it is notified twice.
     */
    private static List<GameOptionListener> listeners = new ArrayList<GameOptionListener>();
    
    /**
     * Registers the default options, then loads saved values from disk.
     */
    public static void init() {
        // Pre-defined options
        addBoolean("sound", true);
        addBoolean("music", true);
        
        addBoolean("showdebug", false);
        
        addInteger("vol_sound", 100, 0, 100);
        addInteger("vol_music", 100, 0, 100);
        
        // This must come after the add calls, because setInteger and setBoolean drop any name not
        // yet registered.
        readOptionsFromFile();
    }
    
    public static void writeOptionsToFile() {
        try {
            File file = new File(Shipyard.gameDir + "/ops.cfg");
            BufferedWriter output = new BufferedWriter(new FileWriter(file));
            
            for (String name : optionsInt.keySet()) {
                // Only the current value is written; min and max come back from addInteger on the
                // next start.
                output.write(name + "=" + optionsInt.get(name)[0]);
                output.newLine();
            }
            
            for (String name : optionsBoolean.keySet()) {
                output.write(name + "=" + optionsBoolean.get(name));
                output.newLine();
            }
            
            output.close();
        } catch (IOException e) {
            // Could not write options to file
        }
    }
    
    public static void readOptionsFromFile() {
        try {
            BufferedReader input = new BufferedReader(new FileReader(Shipyard.gameDir + "/ops.cfg"));
            
            for(String s = input.readLine(); (s != null); s = input.readLine()) {
                // Only the text between the first and second '=' is used, so "a=b=c" yields the
                // value "b".
                String[] data = s.split("=");
                // A blank line, or a name with no value, is skipped and leaves that option as it is.
                if (data.length < 2) continue;
                
                System.out.println("\"" + data[0] + "\"");
                System.out.println("\"" + data[1] + "\"");
                
                try {
                    // A value is tried as an int first, and anything else is treated as a boolean.
                    // parseBoolean gives true only for "true" in any case, so "yes" sets false. A
                    // number under a boolean name goes to setInteger, which ignores it, so
                    // "sound=1" leaves sound unchanged.
                    int val = Integer.parseInt(data[1]);
                    setInteger(data[0], val);
                } catch(NumberFormatException e) {
                    boolean val = Boolean.parseBoolean(data[1]);
                    setBoolean(data[0], val);
                }
            }
            
            input.close();
        } catch (IOException e) {
            // A missing file throws FileNotFoundException, which is an IOException, so it ends up
            // here and the defaults stay.
            e.printStackTrace();
        }
    }
    
    public static void addInteger(String name, int def, int min, int max) {
        // Adding a name again keeps its existing value and bounds.
        if (optionsInt.containsKey(name)) return;
        
        optionsInt.put(name, new int[]{def, min, max});
    }
    
    public static void setInteger(String name, int val) {
        if (!optionsInt.containsKey(name)) return;
        
        int[] data = optionsInt.get(name);
        // With bounds 0..100, a value of -5 becomes 0 and 250 becomes 100.
        data[0] = Math.min(Math.max(val, data[1]), data[2]);
        optionsInt.put(name, data);
        
        // Listeners fire even when the clamped value equals the old one.
        onOptionChanged(name);
    }
    
    public static int getInteger(String name) {
        int[] op = optionsInt.get(name);
        // The value is clamped again on read, because addInteger stores the default without
        // checking it against the bounds. An unknown name gives a null array and a
        // NullPointerException.
        return Math.min(Math.max(op[0], op[1]), op[2]);
    }
    
    public static void addBoolean(String name, boolean val) {
        if (optionsBoolean.containsKey(name)) return;
        
        optionsBoolean.put(name, val);
    }
    
    public static void setBoolean(String name, boolean val) {
        if (!optionsBoolean.containsKey(name)) return;
        
        optionsBoolean.put(name, val);
        onOptionChanged(name);
    }
    
    public static void toggleBoolean(String name) {
        if (!optionsBoolean.containsKey(name)) return;
        
        optionsBoolean.put(name, !optionsBoolean.get(name));
        onOptionChanged(name);
    }
    
    public static boolean getBoolean(String name) {
        // An unknown name returns null, and unboxing it throws a NullPointerException.
        return optionsBoolean.get(name);
    }
    
    /**
     * Add a listener to listen for option changes and notify when
     * necessary.  Must implement the GameOptionListener interface
     * to use this method.
     */
    public static void addGameOptionListener(GameOptionListener listener) {
        listeners.add(listener);
    }
    
    private static void onOptionChanged(final String name) {
        // Listeners run synchronously on the caller's thread, in the order they were added.
        for (GameOptionListener l : listeners) {
            l.onOptionChanged(name);
        }
    }
}
