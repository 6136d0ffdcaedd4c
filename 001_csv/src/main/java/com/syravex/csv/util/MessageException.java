/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.syravex.csv.util;

public class MessageException extends RuntimeException {
	
	public MessageException(String msg) {
		super(msg);
	}
	
}
