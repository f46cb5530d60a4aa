/*
 * Thrown by MessageContainer timing methods when the container was never marked sent.
 */
package com.dorviza.dfs.grapholas.framework.network;

public class NotYetSendedException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotYetSendedException() {
		super("The command message was not sended yet!");
	}

}
