/*
 * Callbacks StringSocketServer makes when it adds a client or removes an exited one.
 */
package com.dorviza.dfs.grapholas.framework.network;

public interface SocketServerEventInteface {

	public void onNewClient(StringSocketClient client);
	public void onExitClient(StringSocketClient client);
}
