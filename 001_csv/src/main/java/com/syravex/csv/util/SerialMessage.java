package com.syravex.csv.util;

/**
 * A message that can be executed, flagged as urgent and coalesced by its key.
 */
public interface SerialMessage {
	
	/**
	 * Return true if this is an urgent message.
	 * 
	 * @return true if this is an urgent message.
	 */
	public boolean isUrgent();
	
	/**
	 * Execute whatever this message does.
	 */
	public void execute();
	
	/**
	 * The key by which messages are coalesced.
	 * @return the coalescing key
	 */
	public String getCoalesceKey();

}
