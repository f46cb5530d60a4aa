/*
 * Queues outbound messages, sends a limited number at a time through a mediator, and matches
 * incoming answers to them by message id. sendCommand adds a command to the pending queue, sent()
 * moves commands into the in-flight queue while the parallel limit allows, and receive() takes
 * answered commands out and tells registered CommandQueueListeners about data, errors and busy
 * answers. A Timer thread calls update() every 500 ms to expire commands past the timeout and send
 * more. update, sent, sendCommand and receive all synchronize on this queue, so the timer thread
 * and callers don't interleave them. exit() cancels the timer.
 */
package com.dorviza.dfs.grapholas.framework.network;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.ModelType;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmErrorSolution;
import com.dorviza.dfs.grapholas.framework.pattern.Listener;
import com.dorviza.dfs.grapholas.framework.pattern.PropertyChangeSender;
import com.dorviza.dfs.grapholas.framework.pattern.mediator.Mediator;

import java.util.Iterator;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CommandQueue<T extends MessageBase> extends PropertyChangeSender implements Listener<MessageContainer<T>>, MessageContainerSender<T> {

	/**
	 * Defaults used by the mediator-only constructor: a 30000 ms timeout, 20 pending commands and
	 * 3 commands in flight at once.
	 */
	public static final int DEFAULTTIMEOUT = 30000;
	public static final int DEFAULTMESGQUEUESIZE = 20;
	public static final int DEFAULTMESGPARALLEL = 3;
	public static final int DEFAULTRETRIES = 3;

	// ~ Instance fields
	// --------------------------------------------------------------------------------------------------------
	protected Queue<MessageContainer<T>> cmdQueue;
	/**
	 * Commands handed to the mediator and waiting for an answer; sent() keeps its size below
	 * mesg2SendParallel, while cmdQueue holds not-yet-sent commands capped by maxQueueMesg in
	 * sendCommand.
	 */
	protected Queue<MessageContainer<T>> cmdQueueSent;

	private Mediator<MessageContainer<T>> mediator;

	/**
	 * Set only by setError and cleared by reset; hasError tests it for null.
	 */
	private UdmError commError;
	private EgList<CommandQueueListener<T>> listener;

	private Timer updateTimer;

	private CommandQueueSettings settings;

	/**
	 * Number of failed sends after which sent() drops a command; a successful send doesn't count.
	 */
	private int retries;

	// ~ Constructors
	// --------------------------------------------------------------------------------------------------------
	/**
	 * Command will try 3 times max to be sent if there is a error
	 *
	 * @param settings
	 * @param mediator
	 */
	public CommandQueue(CommandQueueSettings settings, Mediator<MessageContainer<T>> mediator) {
		this.mediator = mediator;
		// Registers for incoming messages before settings and queues are assigned.
		this.mediator.addListener(this);
		this.settings = settings;
		init();
	}

	private void init() {
		cmdQueue = new ConcurrentLinkedQueue<>();
		cmdQueueSent = new ConcurrentLinkedQueue<>();

		updateTimer = new Timer();
		// new Timer() starts a non-daemon thread, so it keeps running until exit() cancels it.
		updateTimer.schedule(new UpdateTask(this), 0, 500); // every 500ms
		listener = new EgList<CommandQueueListener<T>>();
		setRetries(DEFAULTRETRIES);
	}

	public CommandQueue(Mediator<MessageContainer<T>> mediator) {
		this(new CommandQueueSettings(DEFAULTTIMEOUT, DEFAULTMESGQUEUESIZE, DEFAULTMESGPARALLEL), mediator);
	}

	// ~ Methods
	// ----------------------------------------------------------------------------------------------------------------
	/**
	 * Sends/Transports next commands while the sent queue has free space. A command is dropped once its send tries
	 * reach the retries limit.
	 */
	protected synchronized void sent() {
		// if free space in send queue and commands are present
		while (cmdQueueSent.size() < settings.getMesg2SendParallel() && !cmdQueue.isEmpty()) {
			// peek rather than poll: the command stays at the head until it is sent or dropped, so
			// a failing send is retried by the next loop pass straight away.
			MessageContainer<T> cmd = cmdQueue.peek();
			// With retries at 3, three failed sends in a row give tries 1, 2, 3; the third reaches
			// the limit, listeners get RETRIESEXHAUST and the command is removed, all within one
			// call.
			if (mediator.send(cmd, this)) {
				cmd.markSent();
				cmdQueueSent.add(cmd);
				cmdQueue.remove(cmd);
				continue;
			}
			// Only failed sends count as tries.
			cmd.addSendTry();

			// delete command from both queues once the retries are exhausted
			if (cmd.getSendTries() >= retries) {

				// Listeners are told before the command leaves the queues.
				sendErrorOnCmd(cmd, RespondError.RETRIESEXHAUST);
				cmdQueue.remove(cmd);
				cmdQueueSent.remove(cmd);
			}
		}
	}

	public void exit() {
		// The timer is stopped first so no update() runs on the queues while reset clears them.
		updateTimer.cancel();
		reset();
	}

	/**
	 * Contains cmdQueueSent and cmdQueue for iteration
	 *
	 * @return
	 */
	private EgList<Queue<MessageContainer<T>>> getQeuesList() {
		EgList<Queue<MessageContainer<T>>> queues = new EgList<Queue<MessageContainer<T>>>();
		queues.add(cmdQueueSent);
		queues.add(cmdQueue);
		return queues;
	}

	/**
	 * Checks the in-flight queue first, then the pending one, in the order getQeuesList builds.
	 */
	private void checkForTimedOutCmds() {
		for (Queue<MessageContainer<T>> q : getQeuesList()) {
			Iterator<MessageContainer<T>> iter = q.iterator();
			while (iter.hasNext()) {
				MessageContainer<T> cmd = iter.next();
				// isTimedOut measures from the send time, or from creation if the command was
				// never sent, so pending commands also expire.
				if (cmd.isTimedOut(settings.getTimeOutMS())) {
					// Informs the command's MessageRequestListeners and sets its answer type to
					// TIMEOUT before CommandQueueListeners hear of it.
					cmd.setAnswer(new MessageTimeout()); // set answer to timeout. That will inform listeners from outside about problem.

					// The iterator's remove is used so the queue is changed without breaking the
					// ongoing iteration.
					iter.remove();
					sendErrorOnCmd(cmd, RespondError.TIMEOUT);
					logDEBUG("Command timeout! Command will be removed from queue!" + cmd);
				}
			}
		}
	}

	/**
	 * Checks for timeouts/errors and start sending next command if possible. Call this method over a timer or before/after receiving/sending a new command.
	 */
	private synchronized void update() {
		// Timeouts are removed first so freed in-flight slots can be filled by sent() in the same
		// tick.
		checkForTimedOutCmds();
		sent();
	}

	/**
	 * Update task for timer
	 *
	 */
	private class UpdateTask extends TimerTask {
		/**
		 * Holds the owning queue so run() on the timer thread can call its synchronized update().
		 */
		CommandQueue<T> cmdQueue;

		public UpdateTask(CommandQueue<T> cq) {
			this.cmdQueue = cq;
		}

		@Override
		public void run() {
			cmdQueue.update();
		}
	}

	/**
	 * Scans the whole in-flight queue without stopping early, so if several commands match, the
	 * last one wins; returns null when no sent command has the answer's respond-to id.
	 */
	protected MessageContainer<T> findCommmandForRespondInSentQueue(MessageContainer<T> command) {
		MessageContainer<T> cmd = null;
		Iterator<MessageContainer<T>> iter = cmdQueueSent.iterator();

		/*
		 * Search for command for the received respond message
		 */
		while (iter.hasNext()) {
			MessageContainer<T> tmp = iter.next();
			UUID respondID = command.getMessage().getRespondToID();

			// Matches the answer's respond-to id, set via makeResponseOf, against each sent
			// command's own id.
			if (respondID.equals(tmp.getMessage().getId())) {
				cmd = tmp;
			}
		}

		return cmd;
	}

	/**
	 * Add a command to the queue if free space is available.
	 */
	@Override
	public synchronized UdmError sendCommand(MessageBase mesg, ConnectionIdentification id) {
		// The cast to T is unchecked; the container is marked OUTBOUND.
		MessageContainer<T> cmd = new MessageContainer<T>((T) mesg, id, MessageContainerDirection.OUTBOUND);
		UdmError res = UdmError.NOERROR;

		// Only pending commands count toward the limit; in-flight ones don't. With the default 20,
		// the 21st pending command is rejected with TXQUEUEISFULL.
		if (cmdQueue.size() >= settings.getMaxQueueMesg()) { // If queue full
			logDEBUG("Message queue is full. Message cannot be added:" + cmd);

			res = Errors.TXQUEUEISFULL.getUdmError("Queue size is:" + settings.getMaxQueueMesg());

		} else if (cmdQueue.add(cmd)) {
			cmd.setRespondChannel(this);
			logDEBUGLOW("Message added to queue:" + cmd);
		} else {
			res = Errors.TXUNABLE.getUdmError("Mesg" + mesg + " could not be added to tx qeue");
		}
		// Runs even when the add failed, so sending starts now instead of waiting up to 500 ms for
		// the timer.
		update();
		return res;
	}

	@Override
	public synchronized boolean receive(MessageContainer<T> mesgContain, Object sender) {
		T mesg = mesgContain.getMessage();
		mesgContain.setRespondChannel(this);
		logDEBUGHIGH("Mesg rx:" + mesg.getResponseTyp() + "->" + mesg);

		// NORESPOND messages skip matching and go straight to the listeners.
		if (mesg.getResponseTyp() != RespondType.NORESPOND) {
			MessageContainer<T> cmdContain = null;

			cmdContain = findCommmandForRespondInSentQueue(mesgContain);

			if (cmdContain != null) {

				MessageBase cmd = cmdContain.getMessage();
				// The command may already be gone, for example after a timeout in the same period;
				// this is only logged.
				if (!cmdQueueSent.remove(cmdContain)) {
					logDEBUGLOW("Could not remove cmd from sent queue: " + cmd);
				}

				// Must come before the getAnswerType checks below, because informListeners is what
				// sets the command's answer type.
				cmdContain.setAnswer(mesg); // automatically informs all listeners from command message
				logDEBUGLOW("Received answer[" + mesg.getResponseTyp() + "] for:" + cmd);

				////////// Error type /////
				if (cmd.getAnswerType() == RespondType.ERROR) {
					// Error and busy answers are still forwarded to commandDataReceived below
					// after this notice.
					sendErrorOnCmd(cmdContain, RespondError.ERROR);
				} else if (cmd.getAnswerType() == RespondType.BUSY) {
					sendErrorOnCmd(cmdContain, RespondError.BUSY);
				}
			} else {
				logDEBUGHIGH("Did not find a request/cmd for respond:" + mesg + ". maybe broadcast!");
				// Unmatched answers are dropped, returning false, unless forwarding of unrequested
				// data is enabled (the default in CommandQueueSettings).
				if (!settings.isForwardUnrequestedRxData()) {
					return false;
				}
			}
		}
		// Returns true if any listener accepted the message; false when no listeners are
		// registered.
		return forwardMesg(mesgContain);
	}

	private boolean sendErrorOnCmd(MessageContainer<T> mesg, RespondError err) {
		boolean res = false;
		for (CommandQueueListener<T> listen : this.listener) {
			// The |= form still calls every listener, even after one returns true.
			res |= listen.errorOnCommand(mesg, err);
		}
		return res;
	}

	private boolean forwardMesg(MessageContainer<T> mesg) {
		boolean res = false;
		for (CommandQueueListener<T> listen : this.listener) {
			res |= listen.commandDataReceived(mesg);
		}
		return res;
	}

	public void setError(MessageContainer<T> cmdContain) {
		MessageBase cmd = cmdContain.getMessage();
		UdmErrorSolution sol;
		String mesg = "Error on communication: " + cmd.toString() + "!";
		// BUSY and TIMEOUT answers suggest RETRY; any other answer type, including none yet, gives
		// ABORT.
		if (cmd.getAnswerType() == RespondType.BUSY) {
			sol = UdmErrorSolution.RETRY;
			mesg += "System is busy!";

		} else if (cmd.getAnswerType() == RespondType.TIMEOUT) {
			sol = UdmErrorSolution.RETRY;
			mesg += "System did not respond in time(timeout)!";
		} else {
			sol = UdmErrorSolution.ABORT;
			mesg += "System returned error!";
		}
		// The error is stored for hasError and getError, then fired as a property change named
		// after ModelType.ERROR with a null old value.
		commError = new UdmError(0, mesg, sol);
		this.firePropertyChange(ModelType.ERROR.toString(), null, commError);
	}

	/**********************************************************************************************************************************
	 * listener list methods
	 */
	public boolean registerListener(CommandQueueListener<T> listener) {
		return this.listener.add(listener);
	}

	public boolean unregisterListener(CommandQueueListener<T> listener) {
		return this.listener.remove(listener);
	}

	public void clearAllListener() {
		listener.clear();
	}

	/**
	 * Clears both queues
	 */
	public void clearAllCommands() {
		cmdQueue.clear();
		cmdQueueSent.clear();
	}

	public void reset() {
		// Listeners and the timer are kept; only queued commands and the stored error are cleared.
		clearAllCommands();
		commError = null;
	}

	public boolean hasError() {
		return commError != null;
	}

	public UdmError getError() {
		return commError;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	/**
	 * @return the settings
	 */
	public CommandQueueSettings getSettings() {
		return settings;
	}

	/**
	 * @param settings the settings to set
	 */
	public void setSettings(CommandQueueSettings settings) {
		this.settings = settings;
	}

}
