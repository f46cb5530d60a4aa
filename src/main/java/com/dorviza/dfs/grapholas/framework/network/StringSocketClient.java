/*
 * Exchanges text lines over a socket using US-ASCII, on a worker loop that links the socket to a
 * mediator. With a Domain the client is standalone: it opens its own connection to that address
 * and reconnects after errors. With an accepted Socket it serves that socket on the server side
 * and does not reconnect. Each pass of the loop reads at most one line, which it wraps as an
 * inbound container and sends on the mediator, and writes at most one container from sendBuffer,
 * which receive fills from mediator traffic. connect starts the worker thread; disConnect only
 * raises the exit flag, and the loop itself unregisters and closes the socket when it ends.
 */
package com.dorviza.dfs.grapholas.framework.network;

import com.dorviza.dfs.grapholas.framework.debug.DebugClass;
import com.dorviza.dfs.grapholas.framework.debug.Debuggable;
import com.dorviza.dfs.grapholas.framework.egutil.LocalDateTimeUtils;
import com.dorviza.dfs.grapholas.framework.egutil.StringUtil;
import com.dorviza.dfs.grapholas.framework.pattern.Listener;
import com.dorviza.dfs.grapholas.framework.pattern.mediator.Mediator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.time.LocalDateTime;
import java.util.LinkedList;

public class StringSocketClient extends Debuggable implements Runnable,
		Listener<MessageContainer<MessageBaseString>>, Connectable {
	private static final String SOCKETCLIENTWORKERNAME = "StringSocketClientWorker";
	private Thread worker;
	private Socket socket = null;
	private BufferedReader input;
	private BufferedWriter output;
	/**
	 * Outbound queue shared between the worker and mediator callers; receive, pollSendBuffer and
	 * the retry-exhaust clear all hold this object's monitor.
	 */
	private LinkedList<MessageContainer<MessageBaseString>> sendBuffer;
	private Mediator<MessageContainer<MessageBaseString>> mediator;
	private final Domain domain;
	/**
	 * Read and written only through the synchronized exitSocket and doExitSocket.
	 */
	private boolean doExit = false;
	private ConnectionIdentification id;
	private StringSocketSettings settings;
	/**
	 * Counts consecutive IO failures; every pass that ends without an IOException puts it back to
	 * 0.
	 */
	private int retries;

	public StringSocketClient(Socket socket,
			Mediator<MessageContainer<MessageBaseString>> mediator,
			StringSocketSettings settings) {
		// Domain is null here, so this client is not standalone; the socket is stored after the
		// delegated constructor has run.
		this((Domain) null, mediator, settings);
		this.socket = socket;

	}

	public StringSocketClient(Domain domain,
			Mediator<MessageContainer<MessageBaseString>> mediator,
			StringSocketSettings settings) {
		super(DebugClass.COMMUNICATION);

		this.domain = domain;
		this.mediator = mediator;
		this.settings = settings;
		initSocketClient();
	}

	private void initSocketClient() {
		sendBuffer = new LinkedList<MessageContainer<MessageBaseString>>();
		// Each client gets a new id; receive compares a message's id with it using !=, which is a
		// reference comparison.
		id = ConnectionIdentification.getNewId();
	}

	private boolean connectSocket(boolean reportError) {
		boolean res = false;
		try {
			// A standalone client opens a new socket; a server-side client wraps the one it was
			// given, and if that socket is null the stream call throws, which is caught and gives
			// false.
			if (isStandAlone()) {
				socket = new Socket(domain.getAdress(), domain.getPort());
			} else {
				res = true;
			}
			
			input = new BufferedReader(new InputStreamReader(
					socket.getInputStream(), "US-ASCII"));
			output = new BufferedWriter(new OutputStreamWriter(
					socket.getOutputStream(), "US-ASCII"));
			res = true;

		} catch (Exception e) {
			if (reportError)
				logDEBUG("Error on connecting to socket:" + getSocketDomain()
						+ "!", e);
			socket = null;
			res = false;
		}
		// Success also requires the socket to report itself connected.
		return isConnected() && res;
	}

	private boolean disconnectSocket() {
		try {
			input.close();
			output.close();
			socket.close();
		} catch (Exception e) {
			logDEBUG("Error on disconnecting socket:" + getSocketDomain() + "!",
					e);
			return false;
		}
		return !socket.isConnected();
	}

	private String readFromSocket() throws IOException {
		return input.readLine();
	}

	private boolean messagedReceived() throws IOException {
		// ready only means some input can be read without blocking; readLine still waits for the
		// end of a line.
		return input.ready();
	}

	private void writeToSocket(String mesg) throws IOException {
		output.write(mesg);
		// The escaped copy of the message is built only when debug is on.
		if (isOnDebug())
			logDEBUGLOW("Send message:" + StringUtil.showSpecialChar(mesg));
		output.flush();
	}

	private boolean startSocket() {
		return startSocket(SOCKETCLIENTWORKERNAME);
	}

	private boolean startSocket(String socketThreadName) {
		// A worker starts only when none exists; run clears worker when its loop ends, so a
		// finished client can be started again, and doExit is reset for that new start.
		if (worker == null) {
			doExit = false;
			worker = new Thread(this, socketThreadName);
			worker.start();
			
			return true;
		}
		return false;
	}

	private boolean stopSocket() {
		if (worker != null) {
			// Only flags the exit; the worker finishes its current pass or sleep and then cleans
			// up.
			exitSocket();
			return true;
		}
		return false;
	}

	public void run() {
		MessageContainer<MessageBaseString> rxMesg;
		MessageBaseString tmp;
		MessageContainer<MessageBaseString> tx;
		// Limits connect-failure logging to once until a connection succeeds again.
		boolean notConnectedReported = false;

		// For as long as the loop runs, mediator traffic reaches receive and is queued for
		// sending.
		mediator.addListener(this);
		connectSocket(!notConnectedReported);
		boolean nothing2Do = true;
		LocalDateTime lastActivity = LocalDateTime.now();
		while (!doExitSocket()) {
			try {
				nothing2Do = true;
				// Reconnection is tried on every pass; after an IO error a server-side client has
				// a null socket, so each attempt fails quietly.
				if (!isConnected()) {
					if (!notConnectedReported)
						logERROR("Socket not connected");
					if (!connectSocket(!notConnectedReported)) {
						if (!notConnectedReported) {
							logERROR("Could not connect to:"
									+ getSocketDomain());
							notConnectedReported = true;
						}
					} else {
						notConnectedReported = false;
						logINFO("Connected to:" + getSocketDomain());
					}
				}
				if (isSocketInitDone()) {
					if (messagedReceived()) {
						// Every incoming line is tagged UNKNOWN, stamped with this client's id,
						// and marked INBOUND.
						tmp = new MessageBaseString(readFromSocket(),
								RespondType.UNKNOWN);
						rxMesg = new MessageContainer<MessageBaseString>(tmp,
								id, MessageContainerDirection.INBOUND);
						if (isOnDebug())
							logDEBUGLOW("Received: " + rxMesg);
						// Naming this client as sender matters: receive rejects any sender that is
						// a StringSocketClient, so inbound lines are not queued back onto sockets.
						mediator.send(rxMesg, this);
						nothing2Do = false;
					}
					tx = pollSendBuffer();
					if (tx != null) {
						writeToSocket(tx.getMessage().getMessage());
						nothing2Do = false;
					}
				}
				// Sleeps only on a pass that moved nothing; with the default settings the idle
				// loop polls about every 50 ms.
				if (nothing2Do) {
					Thread.sleep(settings.getNothing2DoSleepInterval());
					// Inactivity is checked only on idle passes. lastActivity starts when the worker
					// starts, so a connection with no traffic at all also times out.
					checkIfTimeOut(lastActivity);
				} else {
					// Any read or write restarts the inactivity clock.
					lastActivity = LocalDateTime.now();
				}
				retries = 0;
			} catch (InterruptedException exc) {
				exitSocket();
			} catch (IOException exc) {
				logDEBUG("Error on socket:" + getSocketDomain() + "!", exc);
				// Drops the socket so the next pass tries to reconnect, which only a standalone
				// client can do.
				disconnectSocket();
				socket = null;

				try {
					Thread.sleep(settings.getRetryWait());
				} catch (Exception e) {
					logDEBUG("Error on sleep:" + getSocketDomain() + "!", exc);
					if (e instanceof InterruptedException)
						exitSocket();
				}
				retries++;
				// With the defaults (3 retries, 2000 ms wait), the third consecutive IO error
				// triggers this branch after about 6 s of waiting.
				if (retries >= settings.getRetrys()) {
					// A server-side client keeps looping with an empty queue and no socket until
					// the inactivity timeout closes it; a standalone client ends at once.
					if (!isStandAlone()) {
						if (!notConnectedReported)
							logERROR("retries exhausted. Clearing sendbuffer");
						synchronized (this) {
							sendBuffer.clear();
						}
						retries = 0;
					} else {
						logERROR("retries exhausted. Closing client");
						exitSocket();
					}
				}
			}
		}
		// Clearing worker together with the raised exit flag makes isExited true, which lets the
		// server prune this client.
		worker = null;
		mediator.removeListener(this);
		disconnectSocket();
		logDEBUGLOW("Exit socket:" + getSocketDomain());
	}

	private void checkIfTimeOut(LocalDateTime lastActivity) {
		// Standalone clients never time out; only server-side clients close after
		// noActivitySocketClose ms without traffic, which is 300000 ms (5 minutes) by default.
		if (isStandAlone())
			return;
		if (lastActivity != null)
			if ((LocalDateTimeUtils.getMilliSecondsBetw(lastActivity,
					LocalDateTime.now()) >= settings.getNoActivitySocketClose()))
			exitSocket();
	}

	private boolean isSocketInitDone() {
		return socket != null && input != null && output != null;
	}

	private synchronized MessageContainer<MessageBaseString> pollSendBuffer() {
		return sendBuffer.poll();
	}

	public int getRetries() {
		return retries;
	}

	public boolean isConnected() {
		if (socket == null)
			return false;
		else
			return socket.isConnected();
	}

	private synchronized void exitSocket() {
		doExit = true;
	}

	private synchronized boolean doExitSocket() {
		return doExit;
	}

	private boolean isStandAlone() {
		return domain != null;
	}

	/**
	 * Runs on the mediator caller's thread and only queues the message; the worker writes it on a
	 * later pass.
	 */
	public synchronized boolean receive(MessageContainer<MessageBaseString> mesg, Object sender) {
		if (sender instanceof StringSocketClient)
			return false;

		if (!isConnected()) {
			logDEBUGHIGH("Cannot send message. Socket is disconnected! Mesg:"
					+ mesg);
			return false;
		}

		// A server-side client takes only messages carrying its own id or marked broadcast; a
		// standalone client takes every message.
		if (mesg.getConnId() != id && !mesg.isBroadcat() && !isStandAlone())
			return false;

		sendBuffer.addLast(mesg);
		return true;
	}

	public ConnectionIdentification getId() {
		return id;
	}

	public boolean disConnect() {
		return stopSocket();
	}

	public boolean connect() {
		return startSocket();
	}

	public Domain getSocketDomain() {
		if (socket != null) {
			String adress = socket.getRemoteSocketAddress().toString();
			int sep = adress.lastIndexOf(':');
			return new Domain(adress.substring(0, sep), Integer.valueOf(adress.substring(sep + 1)));
		} else if (domain != null)
			return domain;

		return null;

	}

	public void onDebugChangedOn() {
	}

	public void onDebugChangedOff() {
	}

	public ConnectState getConnectState() {
		if (isConnected())
			return ConnectState.CONNECTED;
		else
			return ConnectState.DISCONNECTED;
	}

	public boolean isExited() {
		// A client that was never started also has a null worker, but its exit flag is false, so
		// it is not reported as exited.
		return ((worker == null) && (doExitSocket()));
	}
}
