package com.dorviza.dfs.grapholas.JDF;

/**
 * Calling getAndClearLast in JDFSend frees the permit for the next send.
 */
public interface ReadJNotify {
	
	/**
	 * get the last SendJDFObject and clear the timer.
	 * 
	 * @return the last SendJDFObject
	 */
	public SendJDFObject getAndClearLast();

}
