/*
 * Lets the player manage their ship in two tabs: tab 0 draws a scaled map of the ship's systems
 * plus a side panel for the selected system's next-turn crew, power and scrap repair, and tab 1
 * shows eight upgrade slots that can be unequipped into cargo. The map is centred on the ship's
 * bounding box, and renderBackground, renderForeground and mouseDown each repeat the same tile
 * math, so all three must stay in step. Clicking a system changes selected and rebuilds its
 * controls through addCrewPowerRepairOptions. CrewPowerSlider writes slider moves straight into
 * the system's nextTurnCrew or nextTurnPower.
 */
package shipyard.ui.window;

import java.awt.Color;
import java.awt.Graphics;

import shipyard.Shipyard;
import shipyard.spaceship.ShipStat;
import shipyard.spaceship.SystemInstance;
import shipyard.ui.Dialog;
import shipyard.ui.DrawHelper;
import shipyard.ui.Tooltip;
import shipyard.ui.menuobject.MenuButton;
import shipyard.ui.menuobject.MenuSlider;
import shipyard.ui.menuobject.TabbedMenu;
import shipyard.ui.menuobject.TinyButton;
import shipyard.world.object.ShipObject;

public class ManageShipWindow extends Window
{
	/**
	 * Captured from Shipyard.getPlayer() at construction; every map, slider and unequip action
	 * works on this ship.
	 */
	ShipObject player;
	MenuButton saveCP;
	/**
	 * The system whose crew, power and repair controls are shown and which is filled in on the
	 * map.
	 */
	SystemInstance selected;

	public ManageShipWindow()
	{
		super(320, 336);
		
		addObject("exit", new TinyButton(width-14, 17, "tb_close", 0));
		addObject("view", new TabbedMenu(16, 0, 144, "Overview", "Upgrades"));
		
		this.player = Shipyard.getPlayer().playerShip;
		// Starts on the first system, so the ship needs at least one system.
		selected = player.ship.systems.get(0);
		
		addCrewPowerRepairOptions(selected);
	}
	
	private void addCrewPowerRepairOptions(SystemInstance sys)
	{
		int sysID = player.ship.systems.indexOf(sys);
		
		addObject("selcrew", new CrewPowerSlider("Crew", 336, 32, 64, sysID, player, CrewPowerSlider.MODE_CREW));
		
		addObject("crew_zero", new TinyButton(408, 64, "tb_zero", 2));
		addObject("crew_fill", new TinyButton(420, 64, "tb_fill", 3));
		
		addObject("selpower", new CrewPowerSlider("Power", 336, 76, 64, sysID, player, CrewPowerSlider.MODE_POWER));
		
		// The slider's maximum is the missing hit points: max 10, current 6 gives 4, and the
		// repair button is inactive at 0.
		MenuSlider repairSlider = new MenuSlider("Repair with Scrap", 336, 140, 64, sys.system.getMaxHP() - sys.getHitPoints());
		addObject("repair", repairSlider);
		addObject("do_repair", new MenuButton("Repair System", 336, 172, 96, 1).setActive(repairSlider.maxValue > 0));
	}

	@Override
	public void renderBackground(Graphics g)
	{
		DrawHelper.drawBeveledRectangle(0, 16, width, height);
		
		// Control visibility is set on every frame, so switching tabs needs no separate handler.
		int tab = getObject("view", TabbedMenu.class).currentTab;
		
		if(tab == 0)
		{
			getObject("repair").setVisible(true);
			getObject("do_repair").setVisible(true);
			getObject("selcrew").setVisible(true);
			getObject("selpower").setVisible(true);
			getObject("crew_zero").setVisible(true);
			getObject("crew_fill").setVisible(true);
		}
		else
		{
			getObject("repair").setVisible(false);
			getObject("do_repair").setVisible(false);
			getObject("selcrew").setVisible(false);
			getObject("selpower").setVisible(false);
			getObject("crew_zero").setVisible(false);
			getObject("crew_fill").setVisible(false);
		}
		
		if(tab == 0)
		{
			DrawHelper.drawSunkenRectangle(14, 30, width - 28, height - 28);
			
			// The bounding box starts at min 48 and max 0 and grows to cover every system's tiles.
			int shipMinX = 48;
			int shipMinY = 48;
			int shipMaxX = 0;
			int shipMaxY = 0;
			
			for(SystemInstance sys : player.ship.systems)
			{
				if(sys.posX < shipMinX)
					shipMinX = sys.posX;
				if(sys.posX + sys.system.getSizeX() > shipMaxX)
					shipMaxX = (sys.posX + sys.system.getSizeX());
				
				if(sys.posY < shipMinY)
					shipMinY = sys.posY;
				if(sys.posY + sys.system.getSizeY() > shipMaxY)
					shipMaxY = (sys.posY + sys.system.getSizeY());
			}
			
			int shipWidth = shipMaxX - shipMinX;
			int shipHeight = shipMaxY - shipMinY;
			
			int shipCenterX = shipMinX + shipWidth/2;
			int shipCenterY = shipMinY + shipHeight/2;
			// Each tile is 6 px and map tile 24 sits at pixel 160, the window centre. Example:
			// systems spanning x 10 to 20 give centre 15, x = 16 + 6 * 9 = 70, and tile 15 lands
			// at 70 + 90 = 160.
			int x = 16 + 6 * (24 - shipCenterX);
			int y = 32 + 6 * (24 - shipCenterY);
			
			for(SystemInstance sys : player.ship.systems)
			{
				// Red marks a destroyed system, yellow a heavily damaged one and green the rest;
				// the same rule colours the hover fill below.
				Color color = sys.isDestroyed() ? Color.RED : (sys.isHeavilyDamaged() ? new Color(0xFFDD00) : new Color(0x00FF22));
				
				g.setColor(color);
				g.drawRect(x + (6 * sys.posX), y + (6 * sys.posY), (6 * sys.system.getSizeX()) - 1, (6 * sys.system.getSizeY()) - 1);
				
				if(sys.equals(selected))
					g.fillRect(x + (6 * sys.posX), y + (6 * sys.posY), (6 * sys.system.getSizeX()) - 1, (6 * sys.system.getSizeY()) - 1);
			}
			
			// Reverses the tile-to-pixel mapping: mouse x 160 gives 144 / 6 = 24, minus 9, which
			// is tile 15 in the example above.
			int x2 = (relativeMouseX() - 16) / 6 - (24 - shipCenterX);
			int y2 = (relativeMouseY() - 32) / 6 - (24 - shipCenterY);
			
			SystemInstance sys = player.ship.getSystemAtTile(x2, y2);
			
			if(sys != null)
			{
				Color color = sys.isDestroyed() ? Color.RED : (sys.isHeavilyDamaged() ? new Color(0xFFDD00) : new Color(0x00FF22));
				
				g.setColor(color);
				g.fillRect(x + (6 * sys.posX), y + (6 * sys.posY), (6 * sys.system.getSizeX()) - 1, (6 * sys.system.getSizeY()) - 1);
			}
			
			DrawHelper.drawBeveledRectangle(320, 16, 128, 204);
			
			String[] lines = { "Changes will take", "effect at the start", "of your next turn." };
			
			g.setColor(Color.WHITE);
			g.setFont(Shipyard.FONT_NORMAL_8);
			
			int linecount = 0;
			
			for(String line : lines)
			{
				g.drawString(line, 332, 118 + (8 * linecount));
				linecount++;
			}
			
			// Each line shows next-turn availability with the current value in brackets.
			g.drawString("Available: " + player.getNextTurnAvailableCrew() + " (" + player.getAvailableCrew() + ")", 332, 60);
			g.drawString("Available: " + player.getNextTurnAvailablePower() + " (" + player.getAvailablePower() + ")", 332, 104);
			
			DrawHelper.drawFormattedString(406, 72, "Quick Crew:", g.getFont(), g.getColor(), DrawHelper.JUSTIFY_RIGHT);		
		}
		if(tab == 1)
		{
			g.setFont(Shipyard.FONT_BOLD_11);
			g.setColor(Color.WHITE);
			
			for(int i=0; i<8; i++)
			{
				// Eight 36-px slots start at width / 2 - 144, so they run from x 16 to 304.
				g.drawImage(Shipyard.getOrLoadImage("ui/itemslot"), width / 2 - 144 + (i * 36), 128, Shipyard.instance());
				
				if(player.upgrades[i] != null)
					g.drawImage(Shipyard.getOrLoadImage(player.upgrades[i].imgname), width / 2 - 144 + (i * 36) + 2, 130, Shipyard.instance());
			}
		}
	}

	@Override
	public void renderForeground(Graphics g)
	{
		int tab = getObject("view", TabbedMenu.class).currentTab;
		
		if(tab == 0)
		{
			int shipMinX = 48;
			int shipMinY = 48;
			int shipMaxX = 0;
			int shipMaxY = 0;
			
			for(SystemInstance sys : player.ship.systems)
			{
				if(sys.posX < shipMinX)
					shipMinX = sys.posX;
				if(sys.posX + sys.system.getSizeX() > shipMaxX)
					shipMaxX = (sys.posX + sys.system.getSizeX());
				
				if(sys.posY < shipMinY)
					shipMinY = sys.posY;
				if(sys.posY + sys.system.getSizeY() > shipMaxY)
					shipMaxY = (sys.posY + sys.system.getSizeY());
			}
			
			int shipWidth = shipMaxX - shipMinX;
			int shipHeight = shipMaxY - shipMinY;
			
			int shipCenterX = shipMinX + shipWidth/2;
			int shipCenterY = shipMinY + shipHeight/2;
			
			int x = (relativeMouseX() - 16) / 6 - (24 - shipCenterX);
			int y = (relativeMouseY() - 32) / 6 - (24 - shipCenterY);
			
			SystemInstance sys = player.ship.getSystemAtTile(x, y);
			
			if(sys != null)
			{
				Tooltip tt = sys.getTooltip(player);
				tt.render(8 + relativeMouseX(), 8 + relativeMouseY(), g);
			}
		}
	}

	@Override
	public void onAction(int actionID)
	{
		switch(actionID)
		{
			case 0:
				Shipyard.instance().destroyWindow();
				break;
			case 1:
				// The controls are rebuilt after repairing so the repair slider's maximum drops to
				// the new missing hit points.
				doScrapRepair(selected, getObject("repair", MenuSlider.class).value);
				addCrewPowerRepairOptions(selected);
				break;
			case 2:
				// The slider value is set by hand so it shows the change.
				getObject("selcrew", CrewPowerSlider.class).value = 0;
				setSelectedSystemCrew(0);
				break;
			case 3:
				// The slider value is computed before setSelectedSystemCrew changes nextTurnCrew,
				// so both read the same free crew. Example: max crew 4, 1 free, 2 already assigned
				// gives min(4, 3) = 3.
				getObject("selcrew", CrewPowerSlider.class).value = Math.min(selected.system.getMaxCrew(), player.getNextTurnAvailableCrew() + selected.nextTurnCrew);
				setSelectedSystemCrew(selected.system.getMaxCrew());
				break;
			default:
				break;
		}
	}

	private void setSelectedSystemCrew(int crew)
	{
		// Caps the system's crew at the free crew plus what it already has, so asking for more
		// than fits assigns all that is free.
		selected.nextTurnCrew = Math.min(crew, player.getNextTurnAvailableCrew() + selected.nextTurnCrew);
	}

	private void doScrapRepair(SystemInstance selected, int value)
	{
		// Changes go to the world player's ship, with the system matched by index.
		SystemInstance sys = Shipyard.getPlayer().playerShip.ship.systems.get(player.ship.systems.indexOf(selected));
		
		// Repair costs one scrap per hit point; a value of 0 passes and changes nothing.
		if(Shipyard.getPlayer().scrap >= value)
		{
			sys.setHitPoints(sys.getHitPoints() + value);
			Shipyard.getPlayer().scrap -= value;
		}
		else
		{
			new Dialog("Insufficient Scrap", "You do not have enough scrap to perform this action.").show();
		}
	}
	
	@Override
	public void mouseDown(int x, int y, int button, int modifiers)
	{
		super.mouseDown(x, y, button, modifiers);
		
		int tab = getObject("view", TabbedMenu.class).currentTab;
		
		if(tab == 0)
		{
			int shipMinX = 48;
			int shipMinY = 48;
			int shipMaxX = 0;
			int shipMaxY = 0;
			
			for(SystemInstance sys : player.ship.systems)
			{
				if(sys.posX < shipMinX)
					shipMinX = sys.posX;
				if(sys.posX + sys.system.getSizeX() > shipMaxX)
					shipMaxX = (sys.posX + sys.system.getSizeX());
				
				if(sys.posY < shipMinY)
					shipMinY = sys.posY;
				if(sys.posY + sys.system.getSizeY() > shipMaxY)
					shipMaxY = (sys.posY + sys.system.getSizeY());
			}
			
			int shipWidth = shipMaxX - shipMinX;
			int shipHeight = shipMaxY - shipMinY;
			
			int shipCenterX = shipMinX + shipWidth/2;
			int shipCenterY = shipMinY + shipHeight/2;
			
			// Must match the mapping used for drawing, or clicks select a different system than
			// the one under the pointer.
			int x2 = (relativeMouseX() - 16) / 6 - (24 - shipCenterX);
			int y2 = (relativeMouseY() - 32) / 6 - (24 - shipCenterY);
			
			SystemInstance sys = player.ship.getSystemAtTile(x2, y2);
			
			if(sys != null)
			{
				selected = sys;
				addCrewPowerRepairOptions(sys);
			}
		}
		else if(tab == 1)
		{
			// Only the row of upgrade slots, y 128 to 163, reacts to clicks.
			if(relativeMouseY() >= 128 && relativeMouseY() < 164)
			{
				for(int i=0; i<8; i++)
				{
					if(relativeMouseX() >= (width / 2) - 144 + (i * 36) && relativeMouseX() < (width / 2) - 144 + ((i+1) * 36))
					{
						if(player.upgrades[i] != null)
						{
							// An unequipped upgrade joins an existing stack if its kind is already
							// held; otherwise it needs a free cargo slot, counted in distinct
							// kinds against the CARGO stat.
							if(player.inventory.containsKey(player.upgrades[i]))
							{
								player.inventory.put(player.upgrades[i], player.inventory.get(player.upgrades[i]) + 1);
								player.upgrades[i] = null;
							}
							else if(player.inventory.size() < player.getStat(ShipStat.CARGO))
							{
								player.inventory.put(player.upgrades[i], 1);
								player.upgrades[i] = null;
							}
							else
							{
								new Dialog("Cargo Hold Full", "Your ship's cargo hold is full. You need to", "drop an item before you can unequip it.").show();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Slider bound to one system's next-turn crew (mode 0, maximum is the system's max crew) or
	 * next-turn power (mode 1, maximum is the system's max power). It is disabled when the maximum
	 * is 0.
	 */
	public static class CrewPowerSlider extends MenuSlider
	{
		public static final int MODE_CREW = 0;
		public static final int MODE_POWER = 1;
		
		private int mode;
		private ShipObject ship;
		private SystemInstance system;

		/**
		 * The range comes from the system's max crew or max power, and the start value from what
		 * is already planned for next turn.
		 */
		public CrewPowerSlider(String title, int posX, int posY, int width, int sysID, ShipObject ship, int mode)
		{
			super(title, posX, posY, width, mode == MODE_CREW ? ship.ship.systems.get(sysID).system.getMaxCrew() : ship.ship.systems.get(sysID).system.getMaxPower());
			this.mode = mode;
			this.ship = ship;
			
			this.system = ship.ship.systems.get(sysID);
			
			switch(mode)
			{
				case MODE_CREW:
					this.value = system.nextTurnCrew;
					break;
				case MODE_POWER:
					this.value = system.nextTurnPower;
					break;
				default:
					break;
			}
			
			// A system that takes no crew or power gets a disabled slider.
			if(maxValue == 0)
				this.active = false;
		}

		@Override
		public void onMouseClick(int button, int x, int y, boolean inside)
		{
			super.onMouseClick(button, x, y, inside);
			
			// Clicks outside the slider leave the system unchanged.
			if(!inside)
				return;
			
			if(mode == MODE_CREW)
			{
				// If the new crew leaves the ship with negative free crew, slider and system step
				// down together until the ship reports a non-negative count.
				system.nextTurnCrew = value;
				
				if(ship.getNextTurnAvailableCrew() < 0)
				{
					while(ship.getNextTurnAvailableCrew() < 0)
					{
						value--;
						system.nextTurnCrew--;
					}
					
					return;
				}
			}
			else if(mode == MODE_POWER)
			{
				// Power is written as set; the panel shows how much power is still available.
				system.nextTurnPower = value;
			}
		}

		@Override
		public void onMouseDrag(int button, int x, int y, boolean inside)
		{
			super.onMouseDrag(button, x, y, inside);
			
			if(!inside)
				return;
			
			// Follows the same rules as onMouseClick, so dragging past the free crew snaps back at
			// once.
			if(mode == MODE_CREW)
			{
				system.nextTurnCrew = value;
				
				if(ship.getNextTurnAvailableCrew() < 0)
				{
					while(ship.getNextTurnAvailableCrew() < 0)
					{
						value--;
						system.nextTurnCrew--;
					}
					
					return;
				}
			}
			else if(mode == MODE_POWER)
			{
				system.nextTurnPower = value;
			}
		}
	}

}
