/*
 * Base for messages, carrying a random UUID, a creation time, the response type the message
 * represents and, for answers, the id of the message answered. An answer is linked to its request
 * via makeResponseOf. When the answer arrives, informListeners records the answer's response type
 * as this message's answer type and calls each registered MessageRequestListener with both
 * messages.
 */
package com.dorviza.dfs.grapholas.framework.network;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.egutil.LocalDateTimeUtils;

import java.time.LocalDateTime;
import java.util.UUID;

public class MessageBase extends LogBase {

	private final UUID id;
	private UUID respondToID;
	private final LocalDateTime created;
	/**
	 * Null until informListeners runs; CommandQueue reads it to spot ERROR and BUSY answers.
	 */
	private RespondType AnswerIsTypeOfResponse; // The response which is element of this command/mesg
	private final RespondType responseTyp;

	private EgList<MessageRequestListener> listeners;

	public MessageBase(RespondType responseTyp) {
		this.id = UUID.randomUUID();
		listeners = new EgList<MessageRequestListener>();
		this.responseTyp = responseTyp;
		this.created = LocalDateTime.now();
	}

	public synchronized RespondType getResponseTyp() {
		return responseTyp;
	}

	public synchronized RespondType getAnswerType() {
		return AnswerIsTypeOfResponse;
	}

	public UUID getId() {
		return id;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}

	/**
	 * Never returns null, so callers can call equals on the result without a null check.
	 */
	public UUID getRespondToID() {
		if (respondToID == null) {
			return new UUID(0, 0);
		}
		return respondToID;
	}

	/**
	 * Passing null unlinks the message so it no longer answers anything.
	 */
	public void makeResponseOf(MessageBase message) {
		if (message != null) {
			respondToID = message.getId();
		} else {
			respondToID = null;
		}
	}

	public LocalDateTime getCreated() {
		return created;
	}

	public long getAgeMillis() {
		return LocalDateTimeUtils.getMilliSecondsBetw(created, LocalDateTime.now());
	}

	public void informListeners(MessageBase mesg) {
		// Only the field write holds the lock; listeners run outside it and already see the new
		// answer type.
		synchronized (this) {
			AnswerIsTypeOfResponse = mesg.getResponseTyp();
		}
		for (MessageRequestListener l : listeners) {
			l.onAnswerReceived(this, mesg);
		}
	}

	public boolean addMessageRequestListener(MessageRequestListener l) {
		return listeners.add(l);
	}

	public boolean removeMessageRequestListener(MessageRequestListener l) {
		return listeners.remove(l);
	}

	public void removeAllMessageRequestListener() {
		listeners.clear();
	}

}
