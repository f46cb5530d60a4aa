/*
 * Device states from disconnected and init through idle, processing, error, halted, reset and
 * unknown.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel;

public enum UdmState
{
	DISCONNECTED,
	INIT,
	IDLE,
	PROCESSING,
	ERROR,
	HALTED,
	RESET,
	UNKNOWN
	
}
