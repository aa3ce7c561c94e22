/*
 * Pop-up that trades scrap for credits at fixed unit prices. Two text fields hold the buy and sell
 * amounts, and renderBackground shows their cost and value. After each keystroke, charTyped clamps
 * the focused field to what the player can afford or owns. onAction applies the trade to
 * PlayerData and resets that field to 0.
 */
package shipyard.ui.window;

import java.awt.Color;
import java.awt.Graphics;

import shipyard.PlayerData;
import shipyard.Shipyard;
import shipyard.ui.DrawHelper;
import shipyard.ui.menuobject.MenuButton;
import shipyard.ui.menuobject.TextField;
import shipyard.ui.menuobject.TinyButton;

public class BuySellScrapWindow extends Window
{
	/**
	 * Credits paid per scrap bought.
	 */
	public static final int scrapBuyPrice = 20;
	/**
	 * Credits received per scrap sold; with the buy price at 20, a buy-then-sell round trip loses
	 * 5 credits per unit.
	 */
	public static final int scrapSellPrice = 15;
	
	/**
	 * For popping up the window.
	 */
	public BuySellScrapWindow()
	{
		super(160, 112);
		addObject("exit", new TinyButton(width-14, 17, "tb_close", 0));
		addObject("buy_amount", new TextField(16, 32, 64, "0", "\\d"));
		addObject("buy", new MenuButton("Buy", 96, 32, 48, 1));
		addObject("sell_amount", new TextField(16, 80, 64, "0", "\\d"));
		addObject("sell", new MenuButton("Sell", 96, 80, 48, 2));
	}
	
	@Override
	public void renderBackground(Graphics g)
	{
		DrawHelper.drawBeveledRectangle(0, 16, width, height);
		
		TextField buyField = (TextField)getObject("buy_amount");
		TextField sellField = (TextField)getObject("sell_amount");
		g.setFont(Shipyard.FONT_NORMAL_11);
		g.setColor(Color.WHITE);
		// When the text does not parse, as when it is empty or too long for an int, the line is
		// simply not drawn.
		try
		{
			g.drawString("Cost: "+(Integer.parseInt(buyField.getText())*scrapBuyPrice)+" cr.", 16, 74);
		}
		catch(NumberFormatException e){}
		try
		{
			g.drawString("Value: "+(Integer.parseInt(sellField.getText())*scrapSellPrice)+" cr.", 16, 122);
		}
		catch(NumberFormatException e){}
	}
	
	@Override
	public void renderForeground(Graphics g){}
	
	@Override
	public void charTyped(char c)
	{
		super.charTyped(c);
		TextField buyField = (TextField)getObject("buy_amount"), sellField = (TextField)getObject("sell_amount");
		if(buyField.hasFocus())
			try
			{
				// The cast to long keeps amount*20 from overflowing int before the comparison;
				// with 130 credits and 7 typed, 140 > 130, so the field becomes floor(130/20) = 6.
				if((long)Integer.parseInt(buyField.getText())*scrapBuyPrice > Shipyard.getPlayer().money)
				{
					buyField.setText(Integer.toString((int)Math.floor(Shipyard.getPlayer().money/(double)scrapBuyPrice)));
					buyField.setCursorPos(buyField.getText().length());
				}
			}
			catch(NumberFormatException e)
			{
				// Text that fails to parse, such as more digits than an int holds, loses its last
				// character.
				if(buyField.getText().length() > 0)
				{
					buyField.setText(buyField.getText().substring(0, buyField.getText().length()-1));
					buyField.setCursorPos(buyField.getText().length());
				}
			}
		else if(sellField.hasFocus())
			try
			{
				// Selling is capped at the scrap the player owns.
				if(Integer.parseInt(sellField.getText()) > Shipyard.getPlayer().scrap)
				{
					sellField.setText(Integer.toString(Shipyard.getPlayer().scrap));
					sellField.setCursorPos(sellField.getText().length());
				}
			}
			catch(NumberFormatException e)
			{
				if(sellField.getText().length() > 0)
				{
					sellField.setText(sellField.getText().substring(0, sellField.getText().length()-1));
					sellField.setCursorPos(sellField.getText().length());
				}
			}
	}
	
	@Override
	public void onAction(int actionID)
	{
		TextField buyField = (TextField)getObject("buy_amount");
		TextField sellField = (TextField)getObject("sell_amount");
		PlayerData player = Shipyard.getPlayer();
		switch(actionID)
		{
		case 0:
			// Action 0 comes from the close button.
			Shipyard.instance().destroyWindow();
			break;
		case 1:
			// The amounts come from fields already clamped in charTyped. Each field is reset to 0
			// after its trade, and an emptied field trades nothing.
			if(buyField.getText().isEmpty()) break;
			player.scrap += Integer.parseInt(buyField.getText());
			player.money -= Integer.parseInt(buyField.getText())*scrapBuyPrice;
			getObject("buy_amount", TextField.class).setText("0");
			break;
		case 2:
			if(sellField.getText().isEmpty()) break;
			player.scrap -= Integer.parseInt(sellField.getText());
			player.money += Integer.parseInt(sellField.getText())*scrapSellPrice;
			getObject("sell_amount", TextField.class).setText("0");
			break;
		}
	}
}
