/*
 * Converts messages between two forms: client messages of type SrcType and message objects of type
 * T. Each form has its own internal handler, and each handler owns a mediator. A client message
 * posted with receiveClientMessage reaches ClientMesgReceiver, which converts it with
 * clientMsg2MsgObject and sends the result on the object mediator. A message object posted with
 * sendMessageObj takes the reverse path through MsgObject2ClientMsg onto the client mediator.
 * Subclasses supply only the two conversions, and outside code registers listeners on whichever
 * side it wants to hear.
 */
package com.dorviza.dfs.grapholas.framework.network;

import com.dorviza.dfs.grapholas.framework.debug.DebugClass;
import com.dorviza.dfs.grapholas.framework.debug.Debuggable;
import com.dorviza.dfs.grapholas.framework.pattern.Listener;
import com.dorviza.dfs.grapholas.framework.pattern.mediator.Mediator;

public abstract class Protocol<SrcType extends MessageBase,T extends MessageBase>
		extends Debuggable {

	/**
	 * Inner-class instances, so each handler's receive can call the enclosing protocol's abstract
	 * conversions and reach the other handler.
	 */
	private final Protocol<SrcType, T>.MesgObjReceiver mesgObjReceiver = new MesgObjReceiver();
	private final Protocol<SrcType, T>.ClientMesgReceiver clMesgReceiver = new ClientMesgReceiver();

	/**
	 * Null until debug is first switched on; afterwards it holds the most recently created debug
	 * stack.
	 */
	private MessageContainerDebugStack<SrcType> dbgListener;

	public Protocol() {
		super(DebugClass.COMMUNICATION);
	}

	/**
	 * Any exception thrown here is caught by ClientMesgReceiver, logged with the message text, and
	 * reported to the caller as false.
	 */
	public abstract MessageContainer<T> clientMsg2MsgObject(
			MessageContainer<SrcType> mesg) throws Exception;

	/**
	 * Any exception thrown here is caught by MesgObjReceiver, logged, and reported as false.
	 */
	public abstract MessageContainer<SrcType> MsgObject2ClientMsg(
			MessageContainer<T> mesg) throws Exception;

	public Mediator<MessageContainer<SrcType>> getClientMsgMediator(){
		return clMesgReceiver.getMediator();
	}
	
	public Mediator<MessageContainer<T>> getObjectMediator(){
		return mesgObjReceiver.getMediator();
	}
	
	private class MesgObjReceiver extends
			ProtocolInternalHdl<T> {

		@Override
		public boolean receive(MessageContainer<T> mesg,
				Object sender) {
			try {
				// The converted client message goes out on the client mediator with the client
				// handler itself named as sender.
				MessageContainer<SrcType> mesgStr = MsgObject2ClientMsg(mesg);
				return clMesgReceiver.send(mesgStr, clMesgReceiver);
			} catch (Exception e) {
				logERROR("Message could not be send!", e);
				return false;
			}
		}

	}

	private class ClientMesgReceiver extends
			ProtocolInternalHdl<SrcType> {

		@Override
		public boolean receive(MessageContainer<SrcType> mesg, Object sender) {
			// A null container or a null payload is never passed to the conversion; it is logged
			// at debug level and gives false.
			if (mesg != null && mesg.getMessage() != null)
				try {
					MessageContainer<T> tmpMesg = clientMsg2MsgObject(mesg);
					return mesgObjReceiver.send(tmpMesg, mesgObjReceiver);
				} catch (Exception e) {
					logERROR("Error on receiving String:"
							+ mesg.getMessage().toString() + "!", e);
					return false;
				}
			else {
				logDEBUG("Received NULL message");
				return false;
			}

		}

	}

	// Registration
	public boolean registerClientMsgReceiver(
			Listener<MessageContainer<SrcType>> stringListener) {
		return clMesgReceiver.addListener(stringListener);
	}
	
	public boolean unregisterClientMsgReceiver(
			Listener<MessageContainer<SrcType>> stringListener) {
		return clMesgReceiver.removeListener(stringListener);
	}

	public boolean registerMessageObjectReceiver(
			Listener<MessageContainer<T>> mesgObjTListener) {
		return mesgObjReceiver.addListener(mesgObjTListener);
	}
	
	public boolean unregisterMessageObjectReceiver(
			Listener<MessageContainer<T>> mesgObjTListener) {
		return mesgObjReceiver.removeListener(mesgObjTListener);
	}

	// sending
	public boolean sendMessageObj(MessageContainer<T> mesgObjT,
			Listener<MessageContainer<T>> sender) {
		// Conversion happens later, when MesgObjReceiver gets this message as a listener of the
		// object mediator.
		return mesgObjReceiver.send(mesgObjT, sender);
	}

	public boolean receiveClientMessage(MessageContainer<SrcType> mesg,
			Listener<MessageContainer<SrcType>> sender) {
		return clMesgReceiver.send(mesg, sender);
	}

	@Override
	public void onDebugChangedOn() {
		// A fresh stack is built each time debug turns on and is added straight to the client-side
		// mediator.
		dbgListener = new MessageContainerDebugStack<SrcType>();
		clMesgReceiver.addListener(dbgListener);
	}

	@Override
	public void onDebugChangedOff() {
		// Removes only the current stack; the field keeps the reference.
		unregisterClientMsgReceiver(dbgListener);
	}
}
