/*
 * Draws a row of equal-width tabs and records the selected one in currentTab. A click picks the
 * tab under the pointer by dividing its x offset by the tab width. Callers read currentTab
 * directly to learn the choice.
 */
package shipyard.ui.menuobject;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import shipyard.Shipyard;

public class TabbedMenu extends MenuObject {
	
	private String[] tabs;
	public int currentTab = 0;
	private int tabWidth;
	
	public TabbedMenu(int posX, int posY, int tabWidth, String...tabs) {
		// The width covers all tabs side by side. The clickable height is 16, though tabs are
		// drawn 20 pixels tall.
		super(posX, posY, tabWidth * tabs.length, 16);
		this.tabs = tabs;
		this.tabWidth = tabWidth;
		
	}

	@Override
	public void render(Graphics g) {
		Image tabImg = Shipyard.getOrLoadImage("ui/tabs");
		
		g.setFont(Shipyard.FONT_BOLD_11);
		FontMetrics fm = g.getFontMetrics();
		
		for (int i = 0; i < tabs.length; i++) {
			int tabX = posX + i * tabWidth;
			int tw = fm.stringWidth(tabs[i]);
			
			boolean isCurrentTab = i == currentTab;
			
			// Each tab has 16-pixel caps and a stretched middle. The selected tab uses sheet
			// columns 0-48 and the others use 48-96.
			g.drawImage(tabImg, tabX, posY, tabX + 16, posY + 20, isCurrentTab ? 0 : 48, 0, isCurrentTab ? 16 : 64, 20, Shipyard.instance());
			g.drawImage(tabImg, tabX + tabWidth - 16, posY, tabX + tabWidth, posY + 20, isCurrentTab ? 32 : 80, 0, isCurrentTab ? 48 : 96, 20, Shipyard.instance());
			g.drawImage(tabImg, tabX + 16, posY, tabX + tabWidth - 16, posY + 20, isCurrentTab ? 16 : 64, 0, isCurrentTab ? 32 : 80, 20, Shipyard.instance());
			
			if (!isCurrentTab) {
				g.setColor(new Color(0x888888));
			} else {
				g.setColor(Color.WHITE);
			}
			// Centres the label; e.g. tabWidth 80 and text 30 wide start it at tabX + 25.
			g.drawString(tabs[i], tabX + (tabWidth - tw) / 2, posY + 12);
		}
	}

	@Override
	public void onMouseClick(int button, int x, int y, boolean inside) {
		if (!inside) return;
		x -= posX;
		y -= posY;
		// For example, with tabWidth 80, a click 170 pixels right of posX selects tab 2.
		currentTab = x / tabWidth;
	}

	@Override
	public void onKeyAction(int key) {
	}

}
