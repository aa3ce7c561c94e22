/*
 * Plays short sounds and looping background music through one SoundSystem, created in the static
 * block after the Java Sound library and the ogg codec are linked, and shared by every call.
 * Sounds become named sources in that system when loaded and play only while the "sound" option is
 * on. Music files are only remembered in musicLib until playMusic streams one. currentMusic names
 * the playing track, so stopping and volume changes address it. The single instance listens for
 * option changes so a new music volume reaches the playing track.
 */
package shipyard;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import paulscode.sound.SoundSystem;
import paulscode.sound.SoundSystemConfig;
import paulscode.sound.SoundSystemException;
import paulscode.sound.codecs.CodecJOrbis;
import paulscode.sound.libraries.LibraryJavaSound;

import shipyard.options.GameOptionListener;
import shipyard.options.GameOptions;

public class AudioManager implements GameOptionListener {
	public static List<String> soundLib = new ArrayList<String>();
	public static Map<String, File> musicLib = new HashMap<String, File>();
	
	private static String currentMusic;
	public static final AudioManager instance = new AudioManager();
	
	private static SoundSystem soundSystem;
	
	static {
		// instance is declared above this block, so it is already built when registered here.
		GameOptions.addGameOptionListener(instance);
		try {
            SoundSystemConfig.addLibrary( LibraryJavaSound.class );
            SoundSystemConfig.setCodec( "ogg", CodecJOrbis.class );
          } catch( SoundSystemException e ) {
            System.err.println( "error linking with the plug-ins" );
          }
		soundSystem = new SoundSystem();
	}
	
	public void loadSound(String name, File file) throws MalformedURLException {
		// A missing file is reported and skipped without an exception; MalformedURLException can
		// come only from toURL.
		if(!file.exists()) {
			System.out.println("Could not find file \"" + file.getName() + "\"!");
			return;
		}
		
		// Registers a non-looping, non-priority source at the origin, using the file name as
		// identifier, so playSound can later start it by name.
		soundSystem.newSource(false, name, file.toURI().toURL(), file.getName(), false,
				0.0f, 0.0f, 0.0f, 0, 0);
	}
	
	public void loadMusic(String name, File file) throws MalformedURLException {
		if(!file.exists()) {
			System.out.println("Could not find file \"" + file.getName() + "\"!");
			return;
		}
		
		// Nothing is loaded into the sound system yet; a repeated name replaces the earlier file.
		musicLib.put(name, file);
	}
	
	public void playSound(String name) {
		if(!GameOptions.getBoolean("sound")) return;
		soundSystem.play(name);
	}
	
	/**
	 * A name equal to the current track returns without restarting it. Otherwise the current track
	 * is stopped first, so with music off, or with no file loaded under that name, nothing plays
	 * and currentMusic stays null.
	 */
	public void playMusic(String name) {
		if(name.equals(currentMusic)) return;
		stopMusic();
		
		if(!GameOptions.getBoolean("music")) return;
		if(!musicLib.containsKey(name)) return;
		
		try {
			soundSystem.backgroundMusic(name, musicLib.get(name).toURI().toURL(), musicLib.get(name).getName(), true);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		currentMusic = name;
		// Runs after currentMusic is set because setMusicVolume changes the volume of the track
		// named there.
		setMusicVolume(GameOptions.getInteger("vol_music"));
	}
	
	public void stopMusic() {
		if(currentMusic != null) soundSystem.stop(currentMusic);
		currentMusic = null;
	}

	private void setMusicVolume(int vol) {
		// Clamps to 0..100 before scaling, so 150 gives 1.0, -5 gives 0.0 and 40 gives 0.4.
		if(vol > 100) {
			vol = 100;
		} else if(vol < 0) {
			vol = 0;
		}
		
		soundSystem.setVolume(currentMusic, (float)vol / 100f);
	}
	
	@Override
	public void onOptionChanged(String option) {
		if(option.equals("vol_music")) {
			// With no track playing the new volume is not applied here; the next playMusic reads
			// the option itself.
			if(currentMusic != null) setMusicVolume(GameOptions.getInteger(option));
		} else {
			return;
		}
	}
}
