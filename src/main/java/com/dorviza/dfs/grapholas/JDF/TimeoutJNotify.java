package com.dorviza.dfs.grapholas.JDF;

/**
 * JDFSend's watchdog calls this on its Timer thread, not on the queue thread.
 */
public interface TimeoutJNotify {

	public void addTimeout(ReadJDFObject re);		// this can be invoked if a timeout occurs
	
}
