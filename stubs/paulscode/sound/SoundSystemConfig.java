/*
 * Stand-in for the sound library's configuration (see README, "Stand-ins"). Only the calls the
 * game makes: it records the chosen output library and the codec for each file extension.
 */
package paulscode.sound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundSystemConfig {
	private static final List<Class<?>> libraries = new ArrayList<Class<?>>();
	private static final Map<String, Class<?>> codecs = new HashMap<String, Class<?>>();

	public static void addLibrary(Class<?> library) throws SoundSystemException {
		if (library == null) throw new SoundSystemException("No library given");
		libraries.add(library);
	}

	public static void setCodec(String extension, Class<?> codec) throws SoundSystemException {
		if (extension == null || codec == null) throw new SoundSystemException("No codec given");
		codecs.put(extension.toLowerCase(), codec);
	}
}
