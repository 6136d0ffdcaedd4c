/*
 * Passes reads, available() and close() through to a wrapped stream; when debug is set, read()
 * also prints each value to standard output.
 */
package com.syravex.csv.util;

import java.io.IOException;
import java.io.InputStream;

public class DebugInputStream extends InputStream {

	public int available() throws IOException {
		return in.available();
	}

	public void close () throws IOException {
		in.close();
	}

	public int read() throws IOException {
		int rv = in.read();
		if (debug) {
			// Prints without zero padding, so byte 0x0A shows as a.
			System.out.print(Integer.toHexString(rv & 0xFF));
			System.out.print(' ');
		}
		return rv;
	}
	
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	private boolean debug = false;
	private InputStream in;
	
	public DebugInputStream(InputStream in) {
		this.in = in;
	}

}
