/*
 * Lists thirteen states, with UNKNOWN at ordinal zero.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol;

public enum XPSCoreStates
{
	UNKNOWN,
	MAINON,
	HOME,
	IDLE,
	WARMUP,
	EXPOSE,
	STEPTEST,
	UVCALIBRATE,
	MOVEPOS,
	
	SHUTDOWN,
	STOPALL,
	RESET,
	ERROR,
}
