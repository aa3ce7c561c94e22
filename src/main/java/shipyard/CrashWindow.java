package shipyard;

import java.awt.Font;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CrashWindow extends JFrame {
	private static final long serialVersionUID = 7578692122080329385L;
	
	private JTextArea text;
	private JScrollPane scroll;
	
	private PrintStream log;
	
	/**
	 * Every string printed to log goes to crash.txt, or to the console when crash.txt can't be
	 * made, and is also shown in the text area, so the window and the file carry the same report.
	 */
	public CrashWindow(Throwable e) {
		setFocusable(true);
		boolean toFile = true;
		try {
			log = new CrashPrintStream("crash.txt", this);
		} catch (FileNotFoundException e1) {
			// Without crash.txt the report goes to the console, and still to the window.
			toFile = false;
			log = new CrashPrintStream(System.err, this);
		}
		text = new JTextArea(20, 100);
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		text.setEditable(false);
		text.setWrapStyleWord(true);
		scroll = new JScrollPane(text);
		
		add(scroll);
		pack();
		setResizable(false);
		setTitle("Shipyard has crashed!");
		log.println("Shipyard has encountered a critical error!");
		log.println("======================================================================");
		log.println("Game version: " + Shipyard.version);
		log.println("Java version: " + System.getProperty("java.version"));
		log.println("Java error report:");
		log.println("======================================================================");
		e.printStackTrace(log);
		log.println("======================================================================");
		log.println("If you get the same error more than once, submit a copy of this report\n"
				+ "and a description of what you were doing to the developer.");
		// crash.txt is closed once the report is in it; the console stays open.
		if (toFile) log.close();
	}
	
	/**
	 * Moving the caret to the end makes the scroll pane follow the newest line.
	 */
	private void addLine(String s) {
		text.append(s + "\n");
		text.setCaretPosition(text.getDocument().getLength());
	}
	
	/**
	 * Overrides print(String) so each printed string is written to the file and also appended to
	 * the window.
	 */
	private static class CrashPrintStream extends PrintStream {
		CrashWindow cw;

		public CrashPrintStream(String file, CrashWindow cw)
				throws FileNotFoundException {
			super(file);
			this.cw = cw;
		}
		
		public CrashPrintStream(OutputStream out, CrashWindow cw) {
			super(out);
			this.cw = cw;
		}
		
		@Override
		public void print(String s) {
			super.print(s);
			cw.addLine(s);
		}
		
	}
}
