/*
 * Wraps one Mediator per message type and registers itself as a listener of it in the constructor,
 * so a subclass's receive gets every message sent through that mediator. send, addListener,
 * removeListener and getListener all delegate to the same mediator, so outside listeners and the
 * subclass share one channel.
 */
package com.dorviza.dfs.grapholas.framework.network;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.pattern.Listener;
import com.dorviza.dfs.grapholas.framework.pattern.mediator.Mediator;

abstract class ProtocolInternalHdl<T extends MessageBase> implements
Listener<MessageContainer<T>> {

	private final Mediator<MessageContainer<T>> mediator;
	
	public ProtocolInternalHdl(){
		mediator = new Mediator<MessageContainer<T>>();
		mediator.addListener(this);
	}
	
	public Mediator<MessageContainer<T>> getMediator() {
		return mediator;
	}


	public boolean send(MessageContainer<T> mesg, Listener<MessageContainer<T>> sender){
		return mediator.send(mesg, sender);
	}


	public boolean addListener(Listener<MessageContainer<T>> listener) {
		return mediator.addListener(listener);
	}


	public boolean removeListener(Listener<MessageContainer<T>> listener) {
		return mediator.removeListener(listener);
	}


	public EgList<Listener<MessageContainer<T>>> getListener() {
		return mediator.getListeners();
	}
}
