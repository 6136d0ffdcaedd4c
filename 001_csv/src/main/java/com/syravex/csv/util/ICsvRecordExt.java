package com.syravex.csv.util;

/**
 * Implemented by objects that must be notified whenever their parent record changes.
 */
public interface ICsvRecordExt {
	
	/**
	 * Called when the parent record has been changed.
	 */
	public void recordChanged();
	
}
