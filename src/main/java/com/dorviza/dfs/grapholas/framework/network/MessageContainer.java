package com.dorviza.dfs.grapholas.framework.network;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/**
 * Wraps one message with its connection id, send and answer times, answer type and send-try count
 * for use by CommandQueue.
 */
public class MessageContainer<MesgType extends MessageBase> {

	/**
	 * Command/message that was sent to the mellet
	 */
	private final MesgType message;

	/**
	 * Time date when this object was create/instanciated
	 */
	private final LocalDateTime creation;

	/**
	 * Time date when this command was sent to the mellet/MUX-USB (Mellet is connected)
	 */
	private LocalDateTime sent;

	/**
	 * Time date when this command was answered
	 */
	private LocalDateTime answered;

	/**
	 * The id of the client
	 */
	private final ConnectionIdentification connId;

	/**
	 * The type of the respond (OK, BUSY, ...) etc
	 */
	private RespondType respondType;

	/**
	 * Counts sending tries
	 */
	private int sendTries;

	private MessageContainerSender<MesgType> respondChannel;

	/**
	 * Construct a command with the given message.
	 *
	 * @param mesg The command/message sent to mellet
	 */
	public MessageContainer(MesgType mesg, ConnectionIdentification id, MessageContainerDirection direction) {
		this.creation = LocalDateTime.now();
		this.message = mesg;
		this.sendTries = 0;
		this.connId = id;
	}

	/**
	 * Returns underlying message
	 *
	 * @return
	 */
	public synchronized MesgType getMessage() {
		return message;
	}

	/**
	 * Return the time date of the creation of the command object.
	 *
	 * @return
	 */
	public LocalDateTime getCreationDateTime() {
		return this.creation;
	}

	/**
	 *
	 * @return milliseconds sinc creation
	 */
	public long getMillisSinceCreation() {
		return ChronoUnit.MILLIS.between(this.creation, LocalDateTime.now());
	}

	/**
	 * Marks this as sent (with now() as sending time)
	 */
	public void markSent() {
		// Overwrites any earlier send time, so timeouts count from the latest send.
		this.sent = LocalDateTime.now();
	}

	/**
	 * mesg must not be null. Its response type becomes this container's respond type before
	 * request listeners are notified.
	 */
	public void setAnswer(MessageBase mesg) {
		this.respondType = mesg.getResponseTyp();
		this.answered = LocalDateTime.now();
		message.informListeners(mesg);
	}

	/**
	 * Return the time point when this command was sent or null/not yet sent!
	 *
	 * @return
	 */
	public LocalDateTime getSent() {
		return this.sent;
	}

	/**
	 * Is flagged/marked as sent (normally over the connection)
	 *
	 * @return
	 */
	public boolean wasSent() {
		return this.sent != null;
	}

	/**
	 *
	 * @return milliseconds sinc sending
	 * @throws NotYetSendedException
	 */
	public long getMillisSinceSent() throws NotYetSendedException {
		if (wasSent()) {
			return ChronoUnit.MILLIS.between(this.sent, LocalDateTime.now());
		} else {
			throw new NotYetSendedException();
		}

	}

	/**
	 *
	 * @return nanoseconds sinc sending
	 * @throws NotYetSendedException
	 */
	public long getNanosSinceSent() throws NotYetSendedException {
		if (wasSent()) {
			return ChronoUnit.NANOS.between(this.sent, LocalDateTime.now());
		} else {
			throw new NotYetSendedException();
		}
	}

	/**
	 * Counts from the send time when sent, otherwise from creation. With timeout 3000, a command
	 * sent 3000 ms ago is timed out. A timeout of 0 or less is always reached.
	 */
	public boolean isTimedOut(int timeout) {
		boolean res = false;
		try {
			res = this.getMillisSinceSent() >= timeout;
		} catch (Exception e) {
			res = this.getMillisSinceCreation() >= timeout;
		}

		return res;
	}

	/**
	 * Returns the time point when this message was answered
	 *
	 * @return
	 */
	public LocalDateTime getAnswered() {
		return answered;
	}

	/**
	 * Is answered meaning the answer was arrived
	 *
	 * @return
	 */
	public synchronized boolean wasAnswered() {
		return this.answered != null;
	}

	public RespondType getRespond() {
		return respondType;
	}

	public void setRespond(RespondType respond) {
		this.respondType = respond;
	}

	/**
	 * CommandQueue counts successful and failed sends alike.
	 */
	public synchronized void addSendTry() {
		this.sendTries++;
	}

	public synchronized int getSendTries() {
		return this.sendTries;
	}

	/**
	 * Set to 0
	 */
	public synchronized void resetSendTries() {
		this.sendTries = 0;
	}

	public synchronized ConnectionIdentification getConnId() {
		return connId;
	}

	public boolean isBroadcat() {
		return connId.isBroadcast();
	}

	@Override
	public String toString() {
		String res = "";
		res += message.toString();
		return res;
	}

	public MessageContainerSender<MesgType> getRespondChannel() {
		return this.respondChannel;
	}

	public void setRespondChannel(MessageContainerSender<MesgType> respondChannel) {
		this.respondChannel = respondChannel;
	}

}
