/*
 * Weapon-placement screen of the shipyard. A paged list of seven weapon names on the left picks an
 * entry of ShipWeapon.allWeapons, and clicks on the 16x16-tile view of the ship's exterior add or
 * remove WeaponInstances on this screen's ship. renderBackground draws the list, the exterior
 * systems, tiles and placed weapons, the ship stats and the price comparison. renderForeground
 * draws a translucent placement preview, green or red per canPlaceWeapon, or else a tooltip over
 * the list. mouseDown and onAction change the selected, direction and page fields that both render
 * methods read.
 */
package shipyard.ui.screen;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import shipyard.Shipyard;
import shipyard.spaceship.Spaceship;
import shipyard.spaceship.SystemInstance;
import shipyard.spaceship.WeaponInstance;
import shipyard.spaceship.weapon.ShipWeapon;
import shipyard.ui.Tooltip;
import shipyard.ui.menuobject.MenuButton;
import shipyard.ui.menuobject.TextField;
import shipyard.world.object.ShipObject;

public class ShipyardWeapons extends ShipyardBase
{
	/**
	 * -1 means nothing is selected; placement and the preview both need a value of 0 or more, and
	 * a right click in the grid resets it to -1.
	 */
	private int selected = -1;// The ShipWeapon selected to add
	/**
	 * Stays in 0..7 because the middle button steps it modulo 8; it is used as the frame index
	 * into the weapon image strip.
	 */
	private int direction = 0;// The direction the weapon is facing
	/**
	 * Page p shows weapons 7p through 7p+6.
	 */
	private int page = 0;// The page currently being scrolled to
	
	/**
	 * For adding the various UI-related things.
	 */
	private ShipyardWeapons()
	{
		super();
		// The previous and next buttons
		addObject("page_prev", new MenuButton("Prev", 21, 141, 40, 0));
		addObject("page_next", new MenuButton("Next", 62, 141, 40, 1));
		toWeapons.setActive(false);
	}

	/**
	 * @param ship The ship currently being customized
	 */
	public ShipyardWeapons(Spaceship ship)
	{
		this();
		ship.validateTilesAndWeapons();
		this.ship = ship.copy();
		if(ship.name.length() > 0)
			((TextField)getObject("shipname")).setText(ship.name);
	}
	
	@Override
	public void onAction(int actionID)
	{
		super.onAction(actionID);
		switch(actionID)
		{
		case 0:
			if(page > 0)
				page--;
			break;
		case 1:
			// The last page index is ceil(total/7)-1; with 15 weapons that is ceil(2.14)-1 = 2, so
			// pages 0..2 exist. With no weapons the limit is -1 and page stays 0.
			if(page < (int)Math.ceil(ShipWeapon.totalWeapons()/7.0)-1)
				page++;
			break;
		}
	}
	
	@Override
	public void renderBackground(Graphics g)
	{
		g.drawImage(Shipyard.getOrLoadImage("shipyard_interior"), 0, 0, Shipyard.instance());
		g.setColor(textColor);
		g.setFont(Shipyard.FONT_NORMAL_8);
		for(int i = 0; i < 7; i++)
		{
			// Black out if nothing goes there
			if(i + 7*page >= ShipWeapon.totalWeapons())
			{
				// An empty slot gets a 75x15 translucent dark-green box instead of a name.
				BufferedImage overlay = new BufferedImage(75, 15, BufferedImage.TYPE_INT_ARGB);
				Graphics g1 = overlay.createGraphics();
				g1.setColor(new Color(0, 34, 0, 136));
				g1.fillRect(0, 0, 75, 15);
				g.drawImage(overlay, 24, 25+16*i, Shipyard.instance());
			}
			else
			{
				int wepID = i+7*page;
				String wepname = ShipWeapon.allWeapons[wepID].getName();
				// Names wider than 73 pixels are cut to their first 12 characters plus "...".
				if(g.getFontMetrics().stringWidth(wepname) > 73)
					wepname = wepname.substring(0, 12)+"...";
				g.drawString(wepname, 25, 35+16*i);
			}
		}
		// Clip to the 256x256 ship view so systems and weapons partly scrolled out of view do not
		// spill over the rest of the screen; the clip is cleared after the weapons are drawn.
		g.setClip(120, 24, 256, 256);
		for(SystemInstance sys : ship.systems)
		{
			if(sys.system.getUseExterior())
				g.drawImage(sys.system.getExterior(), 120+(sys.posX - scrollX)*16, 24+(sys.posY - scrollY)*16, Shipyard.instance());
		}
		// Negative tile IDs mean no exterior tile, so nothing is drawn there.
		for(int i = 0; i < 16; i++)
			for(int j = 0; j < 16; j++)
				if(ship.exteriorTiles[i+scrollX][j+scrollY] >= 0)
				{
					// i,j is current rendered tile
					int t = ship.exteriorTiles[i+scrollX][j+scrollY];// t contains tile ID
					// Each tile sheet holds 24 tiles; for t = 53, tpage = (53-5)/24 = 2 and the
					// local index becomes 5.
					int tpage = (t-t%24)/24;
					Image tiles = Shipyard.getOrLoadImage("tiles/"+ShipyardExterior.tilePages[tpage]);
					int dx = 120+i*16, dy = 24+j*16;
					t -= tpage*24;
					// Sheets are 4 tiles wide: local index 5 gives sx = 1*16 = 16 and sy = (5-1)*4
					// = 16, i.e. column 1, row 1.
					int sx = (t%4*16), sy = (t-t%4)*4;
					g.drawImage(tiles, dx, dy, dx+16, dy+16, sx, sy, sx+16, sy+16, Shipyard.instance());
				}
		// Draw the weapons onscreen
		for(WeaponInstance wepi : ship.weapons)
		{
			// Rough bounds test that skips weapons lying wholly outside the visible window;
			// anything partly inside is drawn and the clip trims it.
			if(wepi.posX <= scrollX+16 && wepi.posY <= scrollY+16 && wepi.posX+wepi.weapon.size >= scrollX &&
					wepi.posY+wepi.weapon.size >= scrollY)
			{
				ShipWeapon wep = wepi.weapon;
				int dx = 120+(wepi.posX-scrollX)*16, dy = 24+(wepi.posY-scrollY)*16;
				// The weapon image is a strip of square frames, 16*size pixels each, one per
				// direction; a size-2 weapon facing direction 2 takes source x 64 to 96.
				g.drawImage(wep.getImage(), dx, dy, dx+16*wep.size, dy+16*wep.size, 0+16*wep.size*wepi.direction, 0,
						16*wep.size*(wepi.direction+1), 16*wep.size, Shipyard.instance());
			}
		}
		g.setClip(null);
		
		g.setFont(Shipyard.FONT_NORMAL_8);
		g.setColor(textColor);
		// Draw the ship stats
		int y = 35;
		for(String str : ship.getStatText())
		{
			g.drawString(str, 398, y);
			y += 16;
		}
		
		// Position
		g.setColor(Color.WHITE);
		g.drawString("("+scrollX+", "+scrollY+")", 120, 16);
		
		// Trade-in value and such
		ShipObject oldShip = Shipyard.getPlayer().playerShip;
		// The final price is the new ship's cost minus the sell value of the player's current
		// ship, shown in red when it exceeds the player's money.
		int tradeIn = oldShip.ship.getSellValue();
		int price = ship.getCost();
		int playerMoney = Shipyard.getPlayer().money;
		g.setFont(Shipyard.FONT_NORMAL_11);
		g.drawString("New ship price: "+price+"cr.", 509, 200);
		g.drawString("Trade-in value: "+tradeIn+"cr.", 509, 216);
		if(price - tradeIn > playerMoney)
			g.setColor(Color.RED);
		g.drawString("Final price: "+(price-tradeIn)+"cr.", 509, 232);
		g.drawString("Your money: "+playerMoney+"cr.", 509, 248);
	}
	
	@Override
	public void renderForeground(Graphics g)
	{
		int x = Shipyard.mouseX, y = Shipyard.mouseY;
		// The preview needs both the mouse over the ship view and a selected weapon; otherwise the
		// list area may show a tooltip.
		if(x >= 120 && x <= 376 && y >= 24 && y <= 280 && selected >= 0)
		{
			// Draw the tile
			((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			// Tile under the mouse relative to the view; scroll is added only when checking
			// placement.
			int tileX = (int)Math.floor((x-120)/16.0), tileY = (int)Math.floor((y-24)/16.0);
			ShipWeapon wep = ShipWeapon.allWeapons[selected];
			int dx = 120+tileX*16, dy = 24+tileY*16;
			Image img = wep.getImage();
			BufferedImage img2 = new BufferedImage(img.getWidth(Shipyard.instance()), img.getHeight(Shipyard.instance()),
					BufferedImage.TYPE_INT_ARGB);
			img2.createGraphics().drawImage(img, 0, 0, null);
			g.setColor(new Color(0x00ff22));
			if(!canPlaceWeapon(tileX+scrollX, tileY+scrollY, wep))
				g.setColor(Color.RED);
			g.fillRect(dx, dy, 16*wep.size, 16*wep.size);
			g.drawImage(img2, dx, dy, dx+16*wep.size, dy+16*wep.size, 0+16*wep.size*direction, 0,
					16*wep.size*(direction+1), 16*wep.size, Shipyard.instance());
			
			((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
		}
		else if(x >= 24 && x <= 99 && y >= 24 && y <= 136)
			for(int i = 0; i < 7; i++)
				if(y >= 24+16*i && y < 40+16*i)
				{
					// Slots past the end of the weapon list show no tooltip.
					if(i+7*page >= ShipWeapon.totalWeapons())
						return;
					int wepID = i+7*page;
					ShipWeapon wep = ShipWeapon.allWeapons[wepID];
					if(wep == null)
						return;
					Tooltip tooltip = new Tooltip(wep.getName(), "Type: "+wep.getType().name+"/"+(wep.isTurret?"Turret":"Fixed"),
							"Complexity: "+wep.complexity, "Damage: "+wep.getBaseDamage(),
							"Prefers "+wep.preferredArmor.getFullName().toLowerCase()+" targets",
							"Dimensions: "+wep.size+"x"+wep.size);
					tooltip.render(x+8, y+8, g);
				}
	}

	@Override
	public void mouseDown(int x, int y, int button, int modifiers)
	{
		super.mouseDown(x, y, button, modifiers);
		// The middle button rotates the placement direction from any position, wrapping 7 back to
		// 0.
		if(button == MouseEvent.BUTTON2)
			direction = (direction+1)%8;
		// The list has 7 rows, each 16 pixels tall, starting at y = 24.
		if(x >= 24 && x <= 99 && y >= 24 && y <= 136 && button == MouseEvent.BUTTON1)
		{
			for(int i = 0; i < 7; i++)
				if(y >= 24+16*i && y < 40+16*i)
				{
					if(i+7*page >= ShipWeapon.totalWeapons())
						return;
					int wepID = i+7*page;
					if(ShipWeapon.allWeapons[wepID] != null)
						selected = wepID;
				}
		}
		else if(x >= 120 && x <= 376 && y >= 24 && y <= 280)
		{
			x -= 120;
			y -= 24;
			// Grid coordinates include scroll: x = 170 with scrollX = 3 gives floor(50/16)+3 = 6.
			int tileX = (int)Math.floor(x/16.0)+scrollX, tileY = (int)Math.floor(y/16.0)+scrollY;
			if(button == MouseEvent.BUTTON1)
			{
				if(selected < 0)
					return;
				ShipWeapon wep = ShipWeapon.allWeapons[selected];
				if(canPlaceWeapon(tileX, tileY, wep))
					ship.weapons.add(new WeaponInstance(wep, tileX, tileY, direction));
			}
			else if(button == MouseEvent.BUTTON3)
			{
				// With nothing selected, a right click deletes every weapon whose footprint covers
				// the tile; with a selection it only clears the selection.
				if(selected < 0)
				{
					// Iterating a snapshot array lets weapons be removed from the list inside the
					// loop.
					for(WeaponInstance wep : ship.weapons.toArray(new WeaponInstance[0]))
						if(tileX >= wep.posX && tileX < wep.posX+wep.weapon.size && tileY >= wep.posY &&
								tileY < wep.posY+wep.weapon.size)
							ship.weapons.remove(wep);
					return;
				}
				selected = -1;
			}
		}
	}
	
	/**
	 * @param tileX The top-left x component
	 * @param tileY The top-left y component
	 * @param wep The weapon being placed
	 * @return Whether or not the weapon can be placed at this location.
	 */
	private boolean canPlaceWeapon(int tileX, int tileY, ShipWeapon wep)
	{
		// Every tile of the size x size footprint must lie on the 48x48 grid, be an exterior tile
		// (>= 0), must not lie under a system drawn on the exterior, and must not overlap an
		// existing weapon.
		for(int i = tileX; i < tileX+wep.size; i++)for(int j = tileY; j < tileY+wep.size; j++)
		{
			if(i >= 48 || j >= 48 || ship.exteriorTiles[i][j] < 0)
				return false;
			for(SystemInstance sys : ship.systems.toArray(new SystemInstance[0]))
				if(i >= sys.posX && i < sys.posX+sys.system.getSizeX() && j >= sys.posY && j < sys.posY+sys.system.getSizeY())
					if(sys.system.getUseExterior())
						return false;
			for(WeaponInstance wep1 : ship.weapons.toArray(new WeaponInstance[0]))
				if(i >= wep1.posX && i < wep1.posX+wep1.weapon.size && j >= wep1.posY && j < wep1.posY+wep1.weapon.size)
					return false;
		}
		return true;
	}
}
