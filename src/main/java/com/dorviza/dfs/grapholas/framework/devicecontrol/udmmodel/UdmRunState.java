/*
 * Run sub-states: running, waiting for data or to continue, and paused.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel;

public enum UdmRunState
{
	RUNNING,
	WAIT4DATA,
	WAIT4CONTINUE,
	PAUSED
}
