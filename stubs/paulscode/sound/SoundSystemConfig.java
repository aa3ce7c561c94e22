/*
 * Stand-in for the sound library's configuration (see README, "Stand-ins"). Only the calls the
 * game makes. The stand-in SoundSystem always plays through Java Sound, which finds the Ogg decoder
 * on the classpath, so there is nothing to record here.
 */
package paulscode.sound;

public class SoundSystemConfig {
	public static void addLibrary(Class<?> library) throws SoundSystemException {
	}

	public static void setCodec(String extension, Class<?> codec) throws SoundSystemException {
	}
}
