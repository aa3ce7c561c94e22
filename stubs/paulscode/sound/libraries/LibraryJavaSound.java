/*
 * Stand-in marker for the sound library's Java Sound output (see README, "Stand-ins"). The
 * stand-in SoundSystem always plays through Java Sound.
 */
package paulscode.sound.libraries;

public class LibraryJavaSound {
}
