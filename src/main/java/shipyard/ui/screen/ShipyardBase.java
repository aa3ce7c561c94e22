/*
 * Shared base for the shipyard editing pages: it builds the common buttons and name field, maps
 * their action IDs to page switches, scrolling, save and load windows, leaving and ship
 * construction, and holds the edited ship and scroll offset. Switching pages builds a new screen
 * for the same ship and carries the scroll across with setScroll. Building charges the cost minus
 * the current ship's trade-in, then swaps the new ship into the sector.
 */
package shipyard.ui.screen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashMap;

import shipyard.AudioManager;
import shipyard.Shipyard;
import shipyard.spaceship.ShipStat;
import shipyard.spaceship.Spaceship;
import shipyard.ui.Dialog;
import shipyard.ui.menuobject.MenuButton;
import shipyard.ui.menuobject.TextField;
import shipyard.ui.window.SaveBlueprintWindow;
import shipyard.ui.window.ShipSelectWindow;
import shipyard.world.World;
import shipyard.world.object.ShipObject;

/**
 * Handles the base Shipyard screen. This screen handles the interior, exterior, and weapons pages.
 */
public abstract class ShipyardBase extends Screen {
  public static final Color textColor = new Color(0xFF22);
  
  /**
   * Constructs a new Shipyard screen.
   */
  protected ShipyardBase() {
    // The three tab buttons are field initializers, which run before this constructor body, so
    // they already exist when they are registered here. The last argument of each button is the
    // action ID handled in onAction.
    addObject("to_int", toInterior);
    addObject("to_ext", toExterior);
    addObject("to_wep", toWeapons);
    addObject("scroll_up", new MenuButton(up, 41, 207, 41, 4));
    addObject("scroll_down", new MenuButton(down, 42, 273, 41, 5));
    addObject("scroll_left", new MenuButton(left, 21, 240, 40, 6));
    addObject("scroll_right", new MenuButton(right, 62, 240, 40, 7));
    addObject("save_ship", new MenuButton("Save Ship", 509, 21, 120, 8));
    addObject("load_ship", new MenuButton("Load Ship", 509, 54, 120, 9));
    addObject("new_ship", new MenuButton("New Ship", 509, 87, 120, 10));
    addObject("leave_shipyard", new MenuButton("Leave Shipyard", 509, 153, 120, 12));
    addObject("build", new MenuButton("Build Ship", 509, 120, 120, 13));
    addObject("shipname", new TextField(140, 320, 350, "New Ship"));
    AudioManager.instance.playMusic("shipyard");
  }
  
  /**
   * Renders the background.
   */
  public abstract void renderBackground(Graphics g);
  
  /**
   * Renders the foreground.
   */
  public abstract void renderForeground(Graphics g);
  
  public final void setShip(Spaceship ship) {
    this.ship = ship;
  }
  
  public void onAction(int actionID) {
    switch (actionID) {
    // Interior/exterior/weapons menu
    case 100:
      // The new page takes the current ship and keeps the scroll offset, so the view does not
      // jump.
      Shipyard.instance().setScreen(new ShipyardInterior(ship).setScroll(scrollX, scrollY));
      break;
    case 101:
      Shipyard.instance().setScreen(new ShipyardExterior(ship).setScroll(scrollX, scrollY));
      break;
    case 102:
      Shipyard.instance().setScreen(new ShipyardWeapons(ship).setScroll(scrollX, scrollY));
      break;
    // Scrolling
    case 4:
      // Each press moves one tile, and the scroll offsets stay between 0 and 32 on each axis.
      if (scrollY > 0)
        scrollY--;
      break;
    case 5:
      if (scrollY < 32)
        scrollY++;
      break;
    case 6:
      if (scrollX > 0)
        scrollX--;
      break;
    case 7:
      if (scrollX < 32)
        scrollX++;
      break;
    case 8: // Save...
      Shipyard.instance().setWindow(new SaveBlueprintWindow(ship));
      break;
    case 9: // Load...
      Shipyard.instance().setWindow(new ShipSelectWindow(new File(Shipyard.gameDir, "/ships/")));
      break;
    case 10: // New ship
      Shipyard.instance().setScreen(new ShipyardInterior());
      break;
    case 12:
      Shipyard.instance().setScreen(new NavigationScreen(Shipyard.instance().world));
      break;
    case 13:
      tryBuildShip();
      break;
    }
  }
  
  public void charTyped(char c) {
    super.charTyped(c);
    // This runs after the field has handled the character, so the ship's name includes the edit
    // just made.
    ship.name = ((TextField) getObject("shipname")).getText();
  }
  
  /**
   * Sets the scroll position for the screen.
   * @param x the X scroll.
   * @param y the Y scroll.
   * @return this (for chaining)
   */
  public Screen setScroll(int x, int y) {
    // Any value except 32 is masked to its low five bits, so 33 becomes 1 and -1 becomes 31; 32 is
    // kept as it is, so the largest scroll that onAction allows survives a page switch.
    if (x != 32)
      scrollX = x & 0x1F;
    else
      scrollX = x;
    if (y != 32)
      scrollY = y & 0x1F;
    else
      scrollY = y;
    return this;
  }
  
  public void keyDown(int key) {
    // This override does not call super, so menu objects on these pages never receive key presses;
    // Escape leaves for the navigation screen.
    if (key == KeyEvent.VK_ESCAPE) {
      Shipyard.instance().setScreen(new NavigationScreen(Shipyard.instance().world));
    }
  }
  
  /**
   * Tries to build the ship, performs required validation checks.
   * @return True if the ship was built, false if not
   */
  private boolean tryBuildShip() {
    // check if the ship is valid
    if (!ship.isValid()) {
      new Dialog("Invalid Spacecraft", "This ship will not work! Either you do not have",
          "enough engine power for this ship, or there are", "no systems placed.").show();
      return false;
    }
    // check if the player can afford it
    if (ship.getCost() - Shipyard.getPlayer().playerShip.ship.getSellValue() > Shipyard.getPlayer().money) {
      // The final price is the cost minus the current ship's sell value. For example, a cost of
      // 5000, a trade-in of 2000 and 2500 credits gives 3000 > 2500, so the build is refused. A
      // trade-in above the cost gives a negative price, which always passes this check.
      new Dialog("Too Expensive", "You can't afford to build this ship.",
          "Your money: " + Shipyard.getPlayer().money + "cr.", "Cost of new ship: " + ship.getCost() + "cr.",
          "Trade-in value of current ship: " + Shipyard.getPlayer().playerShip.ship.getSellValue() + "cr.",
          "Final price: " + (ship.getCost() - Shipyard.getPlayer().playerShip.ship.getSellValue()) + "cr.")
          .show();
      return false;
    }
    // we can build it
    World world = Shipyard.getWorld();
    ShipObject oldShip = world.getPlayer().playerShip;
    // The built ship uses a copy, so later edits on this screen do not change it; it keeps the old
    // ship's heading and position.
    ShipObject newShip = new ShipObject(ship.copy(), oldShip.getDirection(), oldShip.posX, oldShip.posY);
    newShip.ownerName = Shipyard.getPlayer().getCharacter().getName();
    // Money is taken before the dialog text is built, so the dialog's last line shows the
    // remaining balance.
    Shipyard.getPlayer().money -= ship.getCost() - oldShip.ship.getSellValue();
    new Dialog("Ship Constructed", "Your new ship was built successfully.",
        "Cost of new ship: " + ship.getCost() + "cr.",
        "Trade-in value of current ship: " + oldShip.ship.getSellValue() + "cr.",
        "Final price: " + (ship.getCost() - oldShip.ship.getSellValue()) + "cr.",
        "You have " + Shipyard.getPlayer().money + " credits remaining.").show();
    newShip.inventory = (HashMap) oldShip.inventory.clone();
    newShip.crew = newShip.ship.getStat(ShipStat.CREW);
    // carry over upgrades
    newShip.upgrades = oldShip.upgrades.clone();
    // Crew, inventory and upgrades are assigned above, so these two calls see the new ship's final
    // state.
    newShip.autoDistributeCrewAndPower();
    newShip.dropExcessCargo();
    // give remaining movement
    newShip.movesLeft = Math.min(oldShip.movesLeft, newShip.getMoveSpeed());
    // replace ship in overworld
    world.currentSector().replaceObject(oldShip, newShip);
    world.getPlayer().playerShip = newShip;
    return true;
  }
  
  /**
   * These are the tile offsets of the editing view into the ship grid, which onAction keeps
   * between 0 and 32.
   */
  protected int scrollX = 0;
  protected int scrollY = 0;
  protected MenuButton toInterior = new MenuButton("Interior", 140, 284, 79, 100);
  protected MenuButton toExterior = new MenuButton("Exterior", 220, 284, 79, 101);
  protected MenuButton toWeapons = new MenuButton("Weapons", 300, 284, 79, 102);
  protected Spaceship ship;
  public static final String right = String.valueOf((char) 0x25BA);
  public static final String left = String.valueOf((char) 0x25C4);
  public static final String up = String.valueOf((char) 0x25B2);
  public static final String down = String.valueOf((char) 0x25BC);
}
