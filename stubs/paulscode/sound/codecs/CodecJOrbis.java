/*
 * Stand-in marker for the sound library's Ogg Vorbis codec (see README, "Stand-ins"). The
 * decoding itself is done by the vorbis SPI from Maven Central, which Java Sound finds on the
 * classpath.
 */
package paulscode.sound.codecs;

public class CodecJOrbis {
}
