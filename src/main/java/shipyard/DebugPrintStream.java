/*
 * Writes each printed string to a file with a clock-time prefix and appends the stamped text to
 * the debug window held in Shipyard.debug.
 */
package shipyard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugPrintStream extends PrintStream {

	public DebugPrintStream(File file) throws FileNotFoundException {
		super(file);
	}
	
	@Override
	public void print(String s) {
		super.print(getTimeTag() + s);
		Shipyard.debug.addLine(getTimeTag() + s);
	}
	
	private String getTimeTag() {
		return new SimpleDateFormat("[HH:mm:ss.SSS]").format(new Date());
	}

}
