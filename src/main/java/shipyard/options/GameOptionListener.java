/*
 * Callback that GameOptions invokes with an option's name after each set or toggle.
 */
package shipyard.options;

public abstract interface GameOptionListener {
    public abstract void onOptionChanged(final String name);
}
