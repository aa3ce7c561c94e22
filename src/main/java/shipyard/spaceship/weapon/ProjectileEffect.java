/*
 * Animates a shot as a sprite flying in toward a target point, then plays an impact animation
 * there, with the frame counts derived from the shot speed.
 */
package shipyard.spaceship.weapon;

import java.awt.Graphics;
import java.awt.Image;

import shipyard.Shipyard;

public class ProjectileEffect extends WeaponEffect {
	
	private Image projectileImg;
	private Image impactImg;
	private int size;
	private int impactFrames;
	private int shotSpeed;
	private int travelFrames;
	
	public ProjectileEffect(Image projImg, Image hitImg, int fxSize, int speed, int impacts) {
		
		projectileImg = projImg;
		impactImg = hitImg;
		
		size = fxSize;
		
		impactFrames = impacts;
		shotSpeed = speed;
		
		// Flight covers a fixed 640 pixels: speed 32 gives 20 travel frames, and speed 0 gives
		// none, so the impact starts at once.
		travelFrames = speed > 0 ? 640 / speed : 0;
		
	}
	
	@Override
	public void render(int x, int y, int dir, double frame,
			Graphics g) {
		
		
		if (frame < this.travelFrames) {
			
			int offX = 0;
			int offY = 0;
			
			if (dir > 0 && dir < 4) {
				
				// The offset shrinks as frame nears travelFrames, so the sprite ends on (x, y); at
				// speed 32 and frame 5 it sits 32 × 15 = 480 pixels back, with dir choosing the
				// sign on each axis.
				offX = (int)(-this.shotSpeed * (this.travelFrames - frame));
				
			} else if (dir > 4) {
				
				offX = (int)(this.shotSpeed * (this.travelFrames - frame));
				
			}
			
			if (dir > 2 && dir < 6) {
				
				offY = (int)(-this.shotSpeed * (this.travelFrames - frame));
				
			} else if (dir < 2 || dir == 7) {
				
				offY = (int)(this.shotSpeed * (this.travelFrames - frame));
				
			}
			
			// The sprite sheet holds one size-wide column per direction, picked by dir.
			g.drawImage(projectileImg, x + offX - (this.size / 2), y + offY - (this.size / 2), x + offX + (this.size / 2), y + offY + (this.size / 2), dir * this.size, 0, (dir + 1) * this.size, this.size, Shipyard.instance());
			
		} else if (frame >= this.travelFrames && frame < this.travelFrames + this.impactFrames) {
			
			int iframe = (int)(frame - this.travelFrames);
			
			g.drawImage(impactImg, x - (this.size / 2), y - (this.size / 2), x + (this.size / 2), y + (this.size / 2), this.size * iframe, 0, this.size * (iframe + 1), this.size, Shipyard.instance());
			
		}
		
	}
	
	@Override
	public int getStatus(int frame) {
		
		// Returns 1 only on the exact impact frame, 2 once the impact animation has run out,
		// otherwise 0.
		if (frame == this.travelFrames) {
			
			return 1;
			
		} else if (frame >= this.travelFrames + this.impactFrames) {
			
			return 2;
			
		} else {
			
			return 0;
			
		}
		
	}
	
}
