/*
 * Listener interface for MessageContainer objects carrying U messages.
 */
package com.dorviza.dfs.grapholas.framework.network;

import com.dorviza.dfs.grapholas.framework.pattern.Listener;

public interface MessageContainerListener<U extends MessageBase> extends Listener<MessageContainer<U>> {

}
