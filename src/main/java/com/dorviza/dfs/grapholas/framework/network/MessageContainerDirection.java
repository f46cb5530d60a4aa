/*
 * Marks a message container as incoming or outgoing; CommandQueue uses OUTBOUND.
 */
package com.dorviza.dfs.grapholas.framework.network;

public enum MessageContainerDirection {
	INBOUND, OUTBOUND;
}
