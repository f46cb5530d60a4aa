package com.dorviza.dfs.grapholas.framework.network;

/**
 * Implementations report their link state through getConnectState and the boolean helpers.
 */
public interface Connectable {

	/**
	 *
	 * @return UNKNOWN, CONNECTED, DISCONNECTED
	 */
	public ConnectState getConnectState();

	public boolean isConnected();

	public boolean disConnect();

	/**
	 * Connect, or re-connect to the connection
	 *
	 * @return
	 */
	public boolean connect();

}
