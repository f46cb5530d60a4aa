/*
 * Callback from MessageBase.informListeners with the request and its answer.
 */
package com.dorviza.dfs.grapholas.framework.network;

public interface MessageRequestListener {
	void onAnswerReceived(MessageBase request, MessageBase answer);
}
