/*
 * Three connection states, as returned by Connectable.getConnectState.
 */
package com.dorviza.dfs.grapholas.framework.network;

public enum ConnectState {
	UNKNOWN, CONNECTED, DISCONNECTED
}
