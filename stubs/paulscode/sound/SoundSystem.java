/*
 * Stand-in for the sound library's SoundSystem (see README, "Stand-ins"), written from the calls
 * AudioManager makes. Each named source is an Ogg file that Java Sound opens through the vorbis
 * SPI, converts to 16-bit signed PCM and writes to a SourceDataLine on a daemon thread, looping
 * for background music. Where the machine has no sound device, it says so once and goes on.
 */
package paulscode.sound;

import java.io.BufferedInputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

public class SoundSystem {
	private final Map<String, Source> sources = new HashMap<String, Source>();

	public void newSource(boolean priority, String name, URL url, String identifier, boolean loop,
			float x, float y, float z, int attModel, float rollOff) {
		sources.put(name, new Source(url, identifier, loop));
	}

	public void play(String name) {
		Source source = sources.get(name);
		if (source != null) source.start();
	}

	public void backgroundMusic(String name, URL url, String identifier, boolean loop) {
		stop(name);
		Source source = new Source(url, identifier, loop);
		sources.put(name, source);
		source.start();
	}

	public void stop(String name) {
		Source source = sources.get(name);
		if (source != null) source.stop();
	}

	public void setVolume(String name, float volume) {
		Source source = sources.get(name);
		if (source != null) source.setVolume(volume);
	}

	private static class Source implements Runnable {
		private final URL url;
		private final String identifier;
		private final boolean loop;
		private volatile float volume = 1f;
		private volatile SourceDataLine line;
		private volatile Thread thread;

		Source(URL url, String identifier, boolean loop) {
			this.url = url;
			this.identifier = identifier;
			this.loop = loop;
		}

		synchronized void start() {
			stop();
			thread = new Thread(this, "Sound: " + identifier);
			thread.setDaemon(true);
			thread.start();
		}

		synchronized void stop() {
			Thread t = thread;
			thread = null;
			if (t != null) t.interrupt();
			SourceDataLine l = line;
			if (l != null) l.stop();
		}

		void setVolume(float volume) {
			this.volume = Math.max(0f, Math.min(1f, volume));
			applyVolume();
		}

		private void applyVolume() {
			SourceDataLine l = line;
			if (l == null || !l.isControlSupported(FloatControl.Type.MASTER_GAIN)) return;
			FloatControl gain = (FloatControl) l.getControl(FloatControl.Type.MASTER_GAIN);
			float db = volume <= 0f ? gain.getMinimum() : (float) (20.0 * Math.log10(volume));
			gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
		}

		@Override
		public void run() {
			Thread self = Thread.currentThread();
			do {
				try (AudioInputStream encoded = AudioSystem.getAudioInputStream(new BufferedInputStream(url.openStream()))) {
					AudioFormat in = encoded.getFormat();
					AudioFormat pcm = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, in.getSampleRate(), 16,
							in.getChannels(), in.getChannels() * 2, in.getSampleRate(), false);
					AudioInputStream decoded = AudioSystem.getAudioInputStream(pcm, encoded);
					SourceDataLine l;
					try {
						l = AudioSystem.getSourceDataLine(pcm);
						l.open(pcm);
					} catch (Exception e) {
						System.out.println("No sound device: " + identifier + " is not played.");
						return;
					}
					line = l;
					applyVolume();
					l.start();
					byte[] buffer = new byte[4096];
					// The vorbis decoder may return 0 bytes before the end, which only -1 marks.
					for (int n = decoded.read(buffer); n != -1 && thread == self; n = decoded.read(buffer)) {
						l.write(buffer, 0, n);
					}
					l.drain();
					l.close();
					line = null;
				} catch (Exception e) {
					System.out.println("Could not play " + identifier + ": " + e);
					return;
				}
			} while (loop && thread == self);
		}
	}
}
