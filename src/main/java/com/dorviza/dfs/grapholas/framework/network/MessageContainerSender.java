package com.dorviza.dfs.grapholas.framework.network;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;

/**
 * Sender interface for outgoing command messages
 *
 * @param <T>
 */
public interface MessageContainerSender<T extends MessageBase> {

	UdmError sendCommand(T cmd, ConnectionIdentification id);

	/**
	 * Without an id, the command goes out with the unknown id, -1.
	 */
	default public UdmError sendCommand(T cmd) {
		return sendCommand(cmd, ConnectionIdentification.getUnknownId()); // send to unknown id
	}
}
