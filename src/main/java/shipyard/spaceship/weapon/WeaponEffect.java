/*
 * Base for weapon visuals that are drawn per frame and polled for a status code.
 */
package shipyard.spaceship.weapon;

import java.awt.Graphics;

public abstract class WeaponEffect {
	
	public abstract void render(int x, int y, int dir, double frame, Graphics g);
	
	public abstract int getStatus(int frame);
	
}
