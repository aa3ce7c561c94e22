/*
 * Stand-in for the sound library's exception type (see README, "Stand-ins"): the checked
 * exception that SoundSystemConfig's set-up calls declare.
 */
package paulscode.sound;

public class SoundSystemException extends Exception {
	private static final long serialVersionUID = 1L;

	public SoundSystemException(String message) {
		super(message);
	}
}
