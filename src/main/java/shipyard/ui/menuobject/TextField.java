/*
 * A single-line text input that shows a default prompt until focused and tracks a caret. It
 * accepts typed or pasted characters that match a regex filter and fit in the box. Focus comes
 * only from clicks: a click inside gains focus, clearing the prompt, or moves the caret. A click
 * outside drops focus and restores the prompt if the text is empty. Key and character handlers
 * ignore input without focus. cursorPos must stay within 0..text length, because render and the
 * editing methods take substrings at it.
 */
package shipyard.ui.menuobject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shipyard.Shipyard;

public class TextField extends MenuObject {
	/**
	 * 0xff22 has zero red, giving a green with a little blue.
	 */
	public static final Color textColor = new Color(0xff22);
	
	private String text;
	private String filter;
	public int getCursorPos() {
		return cursorPos;
	}

	public void setCursorPos(int cursorPos) {
		// There is no range check here; the value must stay within 0..text length.
		this.cursorPos = cursorPos;
	}

	private int cursorPos;
	private boolean hasFocus = false;
	public final String defText;

	public TextField(int posX, int posY, int width, String defText) {
		super(posX, posY, width, 48);
		this.defText = defText;
		text = defText;
		
		// The default filter "." matches any single character except line terminators.
		filter = ".";
	}
	
	public TextField(int posX, int posY, int width, String defText, String filter) {
		this(posX, posY, width, defText);
		this.filter = filter;
	}
	
	public void setText(String s) {
		text = s;
	}
	
	public String getText() {
		return text;
	}

	@Override
	public void render(Graphics g) {
		Image img = Shipyard.getOrLoadImage("button");
		g.setFont(Shipyard.FONT_NORMAL_11);
		g.setColor(textColor);
		
		// The box is three slices of the button sheet's columns 48-96; the middle slice is drawn
		// only when there is room between the 16-pixel caps.
		g.drawImage(img, posX, posY, posX + 16, posY + 32, 48, 0, 64, 32, Shipyard.instance());
		g.drawImage(img, posX + width - 16, posY, posX + width, posY + 32, 80, 0, 96, 32, Shipyard.instance());
		if (width > 32)
			g.drawImage(img, posX + 16, posY, posX + width - 16, posY + 32, 64, 0, 80, 32, Shipyard.instance());
		
		int tx = posX + 16, ty = posY + 24;

		g.drawString(text, tx, ty);
		
		if (hasFocus()) {
			// The caret's x is the pixel width of the text before cursorPos.
			int cx = posX + 16 + g.getFontMetrics().stringWidth(text.substring(0, cursorPos));

			g.drawLine(cx, posY + 6, cx, posY + 25);
		}

	}

	@Override
	public void onMouseClick(int button, int x, int y, boolean inside) {
		if (button != MouseEvent.BUTTON1) return;
		if (inside) {
			// The first click only focuses and puts the caret at the end; later clicks move it.
			if (!hasFocus()) {
				setHasFocus(true);
				if (text.equals(defText))
					text = "";
				cursorPos = text.length();
			} else if (x < posX + 16) {
				cursorPos = 0;
			} else if (x > posX + 16 + Shipyard.instance().getFontMetrics(Shipyard.FONT_NORMAL_11).stringWidth(text)) {
				cursorPos = text.length();
			} else {
				// Finds the character whose pixel span contains x and puts the caret before it.
				// For "ab" with each letter 7 wide, x 10 past the text start falls in b's span
				// 7..14, giving cursorPos 1.
				for (int i = 0; i < text.length(); i++) {
					String s1 = text.substring(0, i);
					String s2 = text.substring(0, i + 1);
					int x1 = posX + 16 + Shipyard.instance().getFontMetrics(Shipyard.FONT_NORMAL_11).stringWidth(s1);
					int x2 = posX + 16 + Shipyard.instance().getFontMetrics(Shipyard.FONT_NORMAL_11).stringWidth(s2);
					if (x >= x1 && x < x2) {
						cursorPos = i;
					}
				}
			}
			
		} else {
			setHasFocus(false);
			// Leaving an empty field restores the prompt, which the next focusing click clears
			// again.
			if (text.length() == 0) {
				text = defText;
			}
		}
	}
	
	@Override
	public void onKeyAction(int key) {
		if (!hasFocus()) return;
		if (key == KeyEvent.VK_LEFT) {
			if (cursorPos > 0) cursorPos--;
		} else if (key == KeyEvent.VK_RIGHT) {
			if (cursorPos < text.length()) cursorPos++;
		} else {
			System.out.println("Key code = " + key);
		}
	}
	
	@Override
	public void charTyped(char c) {
		if (!hasFocus()) return;
		if (!Character.isDefined(c)) return;
		if (c == '\b') {
			if (cursorPos == 0) return;
			// Backspace removes the character before the caret. Both branches give the same result
			// at the end of the text.
			if (cursorPos == text.length()) {
				text = text.substring(0, cursorPos - 1);
				cursorPos--;
			} else {
				String s1 = text.substring(0, cursorPos - 1);
				String s2 = text.substring(cursorPos);
				text = s1.concat(s2);
				cursorPos--;
			}
		} else  {
			Pattern pattern = Pattern.compile(filter);
	        Matcher matcher = pattern.matcher(String.valueOf(c));
	        // find accepts c when the filter matches anywhere in the one-character string.
	        if (matcher.find()) {
	        	int sw = Shipyard.instance().getFontMetrics(Shipyard.FONT_NORMAL_11).stringWidth(text + c);
				// Keeps the text narrower than the space between the caps, which is width minus
				// 32.
				if (sw < width - 32) {
					String s1 = text.substring(0, cursorPos);
					String s2 = text.substring(cursorPos);
					text = s1 + c + s2;
					cursorPos++;
				}
				
		        
	        }
		}
	}

	@Override
	public void pasteString(String s) {
		if (!hasFocus()) return;
		System.out.println(s);
		for (char c : s.toCharArray()) {
			// The whole paste is dropped if any character fails a full match of the filter.
			if (!Character.toString(c).matches(filter)) return;
		}
		int sw = Shipyard.instance().getFontMetrics(Shipyard.FONT_NORMAL_11).stringWidth(text + s);
		// The width limit is also all-or-nothing: an oversized paste inserts nothing.
		if (sw < width - 32) {
			String s1 = text.substring(0, cursorPos);
			String s2 = text.substring(cursorPos);
			text = s1 + s + s2;
			cursorPos += s.length();
		}
	}

	public boolean hasFocus() {
		return hasFocus;
	}

	private void setHasFocus(boolean hasFocus) {
		this.hasFocus = hasFocus;
	}

}
