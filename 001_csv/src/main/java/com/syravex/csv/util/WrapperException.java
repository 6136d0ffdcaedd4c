/*
 * Unchecked exception that wraps another throwable and forwards its message, string form and stack
 * traces to it, so it reports as the wrapped one.
 */
package com.syravex.csv.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class WrapperException extends RuntimeException {
	
	public String getLocalizedMessage() {
		return inner.getLocalizedMessage();
	}
	
	public String getMessage() {
		return inner.getMessage();
	}
	
	public Throwable getWrapped() {
		if (inner instanceof WrapperException) {
			// Recurses through nested wrappers to return the innermost throwable that is not
			// itself a wrapper.
			return ((WrapperException) inner).getWrapped();
		}
		
		return inner;
	}
	
	public void printStackTrace() {
		inner.printStackTrace();
	}
	
	public void printStackTrace(PrintStream s) {
		inner.printStackTrace(s);
	}
	
	public void printStackTrace(PrintWriter s) {
		inner.printStackTrace(s);
	}
	
	public String toString() {
		return inner.toString();
	}
	
	Throwable inner;
	
	public WrapperException(Throwable t) {
		inner = t;
	}
	
}
