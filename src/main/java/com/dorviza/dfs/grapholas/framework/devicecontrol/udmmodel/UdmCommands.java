/*
 * The four control commands that a device model can be asked to run.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel;

public enum UdmCommands {
	RESET, STOP, PAUSE, RESUME
}
