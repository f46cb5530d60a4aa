/*
 * Answer that CommandQueue sets on a command once it times out.
 */
package com.dorviza.dfs.grapholas.framework.network;

public class MessageTimeout extends MessageBase {

	public MessageTimeout() {
		super(RespondType.TIMEOUT);
	}
}
