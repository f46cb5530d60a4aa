/*
 * Washer states that getVNStatus maps text onto, each holding an integer code returned by
 * getState.
 */
package com.dorviza.dfs.grapholas.UV_Server;

public enum WasherStatus
{

	 OFFLINE (0), IDLE (1), BUSY (2), ERROR (3), LOADING (4), LOADDONE (5), UNKNOWN (5), UNLOADING (6), UNLOADED (7); 

	 public int getState() { return state; }
	 
	 private int state = 0;
	 
	 private WasherStatus(int state)
	 {
		this.state = state; 
	 }
	
	
}
