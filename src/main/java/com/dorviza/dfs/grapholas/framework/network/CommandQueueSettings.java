package com.dorviza.dfs.grapholas.framework.network;

/**
 * Settings for command queue
 *
 */
public class CommandQueueSettings {

	/**
	 * No-argument defaults. CommandQueue's own defaults are 30000 ms, 20 queued and 3 parallel.
	 */
	private static final int DEFAULTTIMEOUTMS = 3000;
	private static final int DEFAULTMAXQUEUEMESG = 100;
	private static final int DEFAULTMESG2SENDPARALLEL = 50;

	/**
	 * Compared with >= in MessageContainer.isTimedOut, so 0 times out at the first check.
	 */
	private int timeOutMS;
	private int maxQueueMesg;
	/**
	 * At zero or less, sent() never sends, so every command ends by timeout.
	 */
	private int mesg2SendParallel;
	/**
	 * Message response from other communication side will be sent to listener also without a request from the listener
	 */
	private boolean forwardUnrequestedRxData;

	/**
	 * Create a new command queue settings object.
	 *
	 * @param timeOutMS         The timeout time for a request. After time out CommandQueue listeners will be informed over a timeout @see RespondError.Timeout
	 * @param maxQueueMesg      The maximum messages in tx queue until new messages will be rejected(el. Queue is full)
	 * @param mesg2SendParallel Messages which will be parallel sent
	 *
	 */
	public CommandQueueSettings(int timeOutMS, int maxQueueMesg, int mesg2SendParallel) {
		this.timeOutMS = timeOutMS;
		this.maxQueueMesg = maxQueueMesg;
		this.mesg2SendParallel = mesg2SendParallel;
		// Both constructors enable forwarding of unmatched answers.
		forwardUnrequestedRxData = true;
	}

	public CommandQueueSettings() {
		this(DEFAULTTIMEOUTMS, DEFAULTMAXQUEUEMESG, DEFAULTMESG2SENDPARALLEL);
	}

	/**
	 * Returns timeout time form a message from tx to response of the other side with +ack=receiving on other side
	 *
	 * @return
	 */
	public int getTimeOutMS() {
		return timeOutMS;
	}

	public void setTimeOutMS(int timeOutMS) {
		this.timeOutMS = timeOutMS;
	}

	public int getMaxQueueMesg() {
		return maxQueueMesg;
	}

	public void setMaxQueueMesg(int maxQueueMesg) {
		this.maxQueueMesg = maxQueueMesg;
	}

	public int getMesg2SendParallel() {
		return mesg2SendParallel;
	}

	public void setMesg2SendParallel(int mesg2SendParallel) {
		this.mesg2SendParallel = mesg2SendParallel;
	}

	public boolean isForwardUnrequestedRxData() {
		return forwardUnrequestedRxData;
	}

	public void setForwardUnrequestedRxData(boolean forwardUnrequestedRxData) {
		this.forwardUnrequestedRxData = forwardUnrequestedRxData;
	}

}
