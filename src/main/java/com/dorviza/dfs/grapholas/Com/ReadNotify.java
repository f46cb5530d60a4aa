/*
 * Callbacks ReadServer uses to pair replies with sent requests.
 */
package com.dorviza.dfs.grapholas.Com;

public interface ReadNotify {
	
	SendObject getAndClearLast();
	
	void clearWatchdog();
}
