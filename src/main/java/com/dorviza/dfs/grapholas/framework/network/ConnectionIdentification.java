/*
 * Wraps an integer client id where 0 means broadcast, -1 unknown, and getNewId hands out
 * increasing ids starting at 1.
 */
package com.dorviza.dfs.grapholas.framework.network;

/**
 * Class for identification a connection
 *
 */
public class ConnectionIdentification {

	private static final int BROADCASTID = 0;
	private static final int UNKNOWNID = -1;

	/**
	 * Shared by all instances; only the private constructor reads and increments it.
	 */
	private static int clientIdCounter = 1; // starts with 1. 0 is a reserved id!

	private final int clientId;

	public ConnectionIdentification(int clientId) {
		this.clientId = clientId;
	}

	private ConnectionIdentification() {
		this.clientId = clientIdCounter++;
	}

	/**
	 * Synchronized on the class so concurrent callers each get a distinct counter value; the
	 * public int constructor bypasses the counter.
	 */
	public static synchronized ConnectionIdentification getNewId() {
		return new ConnectionIdentification();
	}

	public static ConnectionIdentification getBroadcastId() {
		return new ConnectionIdentification(ConnectionIdentification.BROADCASTID);
	}

	public static ConnectionIdentification getUnknownId() {
		return new ConnectionIdentification(ConnectionIdentification.UNKNOWNID);
	}

	public synchronized int getClientId() {
		return clientId;
	}

	public boolean isBroadcast() {
		return clientId == BROADCASTID;
	}

	@Override
	public String toString() {
		String res = "[" + getClass().getSimpleName() + "]:" + clientId;

		if (clientId == BROADCASTID) {
			res += "(BROADCASTID)";
		}

		if (clientId == UNKNOWNID) {
			res += "(UNKNOWNID)";
		}

		return res;
	}

}
