/*
 * Console window with a read-only log fed through addLine and a one-line command field. Enter
 * splits the field on spaces, looks up the first word in DebugCommand.commands and runs it with
 * the rest as arguments, then adds the text to a history that Up and Down recall. Both the frame
 * and the field send key events to keyPressed, where F12 hides the window.
 */
package shipyard;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DebugWindow extends JFrame implements KeyListener {
	private static final long serialVersionUID = -7935708534863353043L;
	
	public static final Font debugFont = new Font(Font.MONOSPACED, Font.PLAIN, 12);
	
	private JTextArea text;
	private JScrollPane scroll;
	private JTextField command;
	
	private List<String> commandHistory = new ArrayList<String>();
	private int historyPos = 0;
	
	public DebugWindow() {
		BorderLayout bl = new BorderLayout();
		getContentPane().setLayout(bl);
		setFocusable(true);
		this.addKeyListener(this);
		
		text = new JTextArea(20, 100);
		text.setFont(debugFont);
		text.setEditable(false);
		scroll = new JScrollPane(text);
		add(scroll, BorderLayout.CENTER);
		
		command = new JTextField(100);
		command.setFont(debugFont);
		command.addKeyListener(this);
		add(command, BorderLayout.SOUTH);
		
		pack();
		setResizable(false);
		setTitle("Shipyard Debug");
	}
	
	public void addLine(String s) {
		text.append(s + "\n");
		// Moving the caret to the end keeps the scroll pane on the newest line.
		text.setCaretPosition(text.getDocument().getLength());
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_F12) {
			this.setVisible(false);
		} else if(e.getKeyCode() == KeyEvent.VK_ENTER) {
			doDebugCommand();
		}
		// Example with history [a, b] and historyPos 2: Up shows b at 1, Up shows a at 0, Down
		// shows b again, and a further Down stays on b.
		if(e.getKeyCode() == KeyEvent.VK_UP) {
			if(historyPos > 0) {
				historyPos--;
				command.setText(commandHistory.get(historyPos));
			}
		} else if(e.getKeyCode() == KeyEvent.VK_DOWN) {
			if(historyPos < commandHistory.size() - 1) {
				historyPos++;
				command.setText(commandHistory.get(historyPos));
			}
		} else {
			// Any other key, Enter included, puts historyPos one past the newest entry, so the
			// next Up starts from the latest command.
			historyPos = commandHistory.size();
		}
	}

	@Override
	public void keyReleased(KeyEvent arg0) {
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
	}
	
	private void doDebugCommand() {
		// Repeated spaces give empty arguments, and empty text gives one empty word, so nothing
		// matches and an error is printed.
		String[] commandParts = command.getText().split(" ");
		
		String[] args = new String[commandParts.length-1];
		for(int i=1; i<commandParts.length; i++) {
			args[i-1] = commandParts[i];
		}
		
		DebugCommand dc = DebugCommand.commands.get(commandParts[0]);
		if(dc == null) {
			System.out.println("ERROR: \"" + commandParts[0] + "\" is not a recognized command.");
		} else if(dc.argtypes.length <= args.length) { 
			try {
				dc.execute(args);
			} catch(NumberFormatException e) {
				System.out.println("ERROR: Arguments must be whole numbers.");
			}
		} else if(dc.argtypes.length > args.length) {
			System.out.println("ERROR: Too few arguments for this command.");
		}
		
		// Failed and unknown commands are stored in the history too.
		commandHistory.add(command.getText());
		historyPos = commandHistory.size();
		command.setText("");
	}
}
