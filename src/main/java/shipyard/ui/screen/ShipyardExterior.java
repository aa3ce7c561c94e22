/*
 * Editor page for painting exterior tiles over a ship. A tile is picked from a paged 4-by-6
 * palette, with a global index of its slot plus 24 times its page. A left click places it into a
 * 16-by-16 tile view offset by the inherited scroll, but only over a system that has no exterior
 * image of its own. Rendering draws the palette, then the ship's systems, tiles and weapons, then
 * stats and prices, then a half-transparent preview under the cursor that is tinted red where
 * placing is refused.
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
import shipyard.ui.menuobject.MenuButton;
import shipyard.ui.menuobject.TextField;
import shipyard.world.object.ShipObject;

/**
 * Exterior edit screen in the Shipyard.
 */
public class ShipyardExterior extends ShipyardBase {
  
  /**
   * Used through the public constructor; it adds the Prev and Next buttons and deactivates the
   * Exterior tab, since this is that page.
   */
  private ShipyardExterior() {
    ship = new Spaceship("New ship");
    addObject("page_prev", new MenuButton("Prev", 21, 141, 40, 0));
    addObject("page_next", new MenuButton("Next", 62, 141, 40, 1));
    toExterior.setActive(false);
  }
  
  public ShipyardExterior(Spaceship ship) {
    this();
    ship.validateTilesAndWeapons();
    // The screen edits a copy, so changes made here leave the passed ship untouched.
    this.ship = ship.copy();
    if (ship.name.length() > 0)
      ((TextField) getObject("shipname")).setText(ship.name);
  }
  
  /**
   * Returns true if the tile can be placed in this position.
   * @param x the X position
   * @param y the Y position
   * @return true if it has a valid system underneath it and the tile can be placed over the tile.
   */
  private boolean canPlaceTile(int x, int y) {
    // The first system whose footprint covers the cell decides; a cell outside every system is
    // refused.
    for (SystemInstance sys : ship.systems) {
      if (x >= sys.posX && x < sys.posX+sys.system.getSizeX() &&
          y >= sys.posY && y < sys.posY+sys.system.getSizeY()) {
        if (sys.system.getUseExterior())
          return false;
        else
          return true;
      }
    }
    return false;
  }
  
  @Override
  public void mouseDown(int x, int y, int button, int modifiers) {
    super.mouseDown(x, y, button, modifiers);
    final int TILE_PAGE_POS_X = 24;
    final int TILE_PAGE_POS_Y = 24;
    final int TILE_PAGE_SIZE_X = 75;
    final int TILE_PAGE_SIZE_Y = 113;
    
    final int PAGE_POS_X = 120;
    final int PAGE_POS_Y = 24;
    final int PAGE_SIZE_X = 256;
    final int PAGE_SIZE_Y = 256;
    if (x >= TILE_PAGE_POS_X && x < TILE_PAGE_POS_X + TILE_PAGE_SIZE_X &&
        y >= TILE_PAGE_POS_Y && y < TILE_PAGE_POS_Y + TILE_PAGE_SIZE_Y) {
      x -= TILE_PAGE_POS_X;
      y -= TILE_PAGE_POS_Y;
      for (int ix = 0; ix < 4; ix++) {
        for (int iy = 0; iy < 6; iy++) {
          // The strict comparisons leave the 19-pixel grid lines unselectable. For example, a
          // click at (50, 45) becomes (26, 21), which matches ix 1 and iy 1, so on page 0 the tile
          // is 1 + 4 + 0 = 5.
          if (x > 19*ix && x < 19*(ix+1) && y > 19*iy && y < 19*(iy+1)) {
            tile = (ix+(4*iy)) + 24*page;
          }
        }
      }
    }
    else if (x >= PAGE_POS_X && x < PAGE_POS_X + PAGE_SIZE_X - 1 &&
             y >= PAGE_POS_Y && y < PAGE_POS_Y + PAGE_SIZE_Y - 1) { // clicked a tile in the ship
      x -= PAGE_POS_X;
      y -= PAGE_POS_Y;
      // Pixels map to grid cells by 16-pixel tiles plus the scroll, so a click at x 200 is 80
      // pixels in and lands on cell 5 + scrollX. The bounds test above leaves out the last pixel
      // row and column of the 256-pixel view.
      int tx = (int) Math.floor(x / 16d) + scrollX;
      int ty = (int) Math.floor(y / 16d) + scrollY;
      if (button == MouseEvent.BUTTON1) { // left click - place
        if (canPlaceTile(tx, ty))
          ship.exteriorTiles[tx][ty] = tile;
      }
    }
  }
  
  @Override
  public void onAction(int actionID) {
    // Shared actions run first; IDs 0 and 1 are this page's Prev and Next, which keep page within
    // the bounds of tilePages.
    super.onAction(actionID);
    switch (actionID) {
    case 0:
      if (page > 0)
        page--;
      break;
    case 1:
      if (page < tilePages.length-1)
        page++;
      break;
    }
  }
  
  @Override
  public void renderForeground(Graphics g) {
    final int PAGE_POS_X = 120;
    final int PAGE_POS_Y = 24;
    final int PAGE_SIZE_X = 256;
    final int PAGE_SIZE_Y = 256;
    int x = Shipyard.mouseX;
    int y = Shipyard.mouseY;
    if (x >= PAGE_POS_X && x < PAGE_POS_X + PAGE_SIZE_X - 1 &&
        y >= PAGE_POS_Y && y < PAGE_POS_Y + PAGE_SIZE_Y - 1) {
      ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
      x -= PAGE_POS_X;
      y -= PAGE_POS_Y;
      x = (int) Math.floor(x / 16d);
      y = (int) Math.floor(y / 16d);
      // The tile index is split into page, then slot, then source pixels: slot % 4 gives the
      // column, and (slot - slot % 4) * 4 equals the row times 16. For example, tile 30 gives page
      // 1, slot 6 and a source position of (32, 16).
      int pg = (tile - (tile % 24)) / 24;
      Image tiles = Shipyard.getOrLoadImage("tiles/" + tilePages[pg]);
      int dx = PAGE_POS_X + (16 * x);
      int dy = PAGE_POS_Y + (16 * y);
      int z = tile - (24*pg);
      int sx = (z % 4) * 16;
      int sy = ((z - (z % 4))) * 4;
      BufferedImage img2 = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
      Graphics g2 = img2.createGraphics();
      g2.drawImage(tiles, 0, 0, 0 + 16, 0 + 16, sx, sy, sx + 16, sy + 16, Shipyard.instance());
      // tint the preview red where the tile can't be placed
      if (!canPlaceTile(x+scrollX, y+scrollY)) {
        // Masking with 0xFFFF0000 keeps the alpha and red channels of each ARGB pixel and clears
        // green and blue.
        for (int xx = 0; xx < img2.getWidth(); xx++) {
          for (int yy = 0; yy < img2.getHeight(); yy++) {
            img2.setRGB(xx, yy, img2.getRGB(xx, yy) & 0xFFFF0000);
          }
        }
      }
      g.drawImage(img2, dx, dy, Shipyard.instance());
      ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
    }
  }
  
  public void renderBackground(Graphics g) {
    // The palette is drawn one pixel inside the click area, with tiles 19 pixels apart, so 3-pixel
    // gaps separate the 16-pixel tiles.
    final int TILE_PAGE_POS_X = 24+1;
    final int TILE_PAGE_POS_Y = 24+1;
    final int PAGE_POS_X = 120;
    final int PAGE_POS_Y = 24;
    final int PAGE_SIZE_X = 256;
    final int PAGE_SIZE_Y = 256;
    g.drawImage(Shipyard.getOrLoadImage("background"), 0, 0, Shipyard.instance());
    int y = 35;
    g.setFont(Shipyard.FONT_NORMAL_11);
    g.setColor(Color.WHITE);
    
    Image tiles = Shipyard.getOrLoadImage("tiles/" + tilePages[page]);
    for (int x = 0; x < 4; x++) {
      for (int z = 0; z < 6; z++) {
        int dx = TILE_PAGE_POS_X + x*19;
        int dy = TILE_PAGE_POS_Y + z*19;
        int sx = x * 16;
        int sy = z * 16;
        g.drawImage(tiles, dx, dy, dx + 16, dy + 16, sx, sy, sx + 16, sy + 16, Shipyard.instance());
      }
    }
    
    // render ship
    g.setClip(PAGE_POS_X, PAGE_POS_Y, PAGE_SIZE_X, PAGE_SIZE_Y);
    // The clip stops systems and weapons that extend past the view from drawing over the rest of
    // the screen.
    for (SystemInstance sys : ship.systems) {
      if (sys.system.getUseExterior())
        g.drawImage(sys.system.getExterior(), PAGE_POS_X + (sys.posX - scrollX) * 16,
            PAGE_POS_Y + (sys.posY - scrollY) * 16, Shipyard.instance());
    }
    for (int x = 0; x < 16; x++) {
      for (int z = 0; z < 16; z++) {
        // Cells holding a negative value are left blank.
        if (ship.exteriorTiles[x + scrollX][z + scrollY] >= 0) {
          int t = ship.exteriorTiles[x + scrollX][z + scrollY];
          int pg = (t - (t % 24)) / 24;
          tiles = Shipyard.getOrLoadImage("tiles/" + tilePages[pg]);
          int dx = PAGE_POS_X + (16 * x);
          int dy = PAGE_POS_Y + (16 * z);
          t -= 24*pg;
          int sx = (t % 4) * 16;
          int sy = ((t - (t % 4))) * 4;
          g.drawImage(tiles, dx, dy, dx + 16, dy + 16, sx, sy, sx + 16, sy + 16, Shipyard.instance());
        }
      }
    }
    for (WeaponInstance wepi : ship.weapons) {
      // A weapon is drawn when its square footprint, size tiles on each side, touches the 16-tile
      // view.
      if (wepi.posX <= scrollX + 16 && wepi.posY <= scrollY + 16 && wepi.posX + wepi.weapon.size >= scrollX
          && wepi.posY + wepi.weapon.size >= scrollY) {
        ShipWeapon wep = wepi.weapon;
        // The weapon image is a horizontal strip of square frames, one per direction; for example,
        // size 2 and direction 3 read the source from x 96 to 128.
        int dx = PAGE_POS_X + ((wepi.posX-scrollX) * 16);
        int dy = PAGE_POS_Y + ((wepi.posY-scrollY) * 16);
        g.drawImage(wep.getImage(), dx, dy, dx + (16*wep.size), dy + (16*wep.size),
            0 + (16*wep.size*wepi.direction), 0, (16*wep.size*(wepi.direction+1)), (16*wep.size), Shipyard.instance());
      }
    }
    g.setClip(null);
    g.drawString("Page " + (page + 1) + " of " + tilePages.length, 24, 16);
    g.setFont(Shipyard.FONT_NORMAL_8);
    g.setColor(textColor);
    for (String str : ship.getStatText()) {
      g.drawString(str, 398, y);
      y += 16;
    }
    g.setColor(Color.WHITE);
    g.drawString("(" + scrollX + ", " + scrollY + ")", 120, 16);
    
    
    ShipObject oldShip = Shipyard.getPlayer().playerShip;
    int tradeIn = oldShip.ship.getSellValue();
    int price = ship.getCost();
    int finalPrice = price - tradeIn;
    int playerMoney = Shipyard.getPlayer().money;
    g.setFont(Shipyard.FONT_NORMAL_11);
    g.drawString("New ship price: " + price + "cr.", 509, 200);
    g.drawString("Trade-in value: " + tradeIn + "cr.", 509, 216);
    // Once set to red, the colour also applies to the "Your money" line below.
    if (price - tradeIn > playerMoney)
      g.setColor(Color.RED);
    g.drawString("Final price: " + finalPrice + "cr.", 509, 232);
    g.drawString("Your money: " + playerMoney + "cr.", 509, 248);
  }
  
  
  /**
   * These are image names under tiles/, in palette page order; the array's length bounds page.
   */
  public static final String[] tilePages = new String[] {"page1", "page2", "page3"};
  
  /**
   * This is the selected palette tile as a global index across pages; it stays 0 until a palette
   * cell is clicked.
   */
  private int tile = 0;
  private int page = 0;
}
