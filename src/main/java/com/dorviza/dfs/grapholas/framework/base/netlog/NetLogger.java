package com.dorviza.dfs.grapholas.framework.base.netlog;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.egutil.StringUtil;
import com.dorviza.dfs.grapholas.framework.network.Domain;

import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sender side: log calls queue command strings, and a daemon thread sends them through
 * NetLogClient while connected and holds them while paused.
 */
class NetLogger implements Runnable, NetLogListener{
	
	private static final int CMDLOG = 395;
	private static final int CMDLOGDEBUG = 396;
	
	/**
	 * Upper bound on queued commands; when it is passed, the whole queue is dropped, not just the
	 * oldest.
	 */
	private static final int MAXMESSAGECOUNT = 1000;

	private volatile boolean running = true;
	/**
	 * Starts paused, so nothing is sent until the client reports its first connection.
	 */
	private volatile boolean paused = true;
	private final Object pauseLock = new Object();

	private final ConcurrentLinkedDeque<String> incoming = new ConcurrentLinkedDeque<>();

	private final String logFilePath;

	private final NetLogClient network;
	
	private final CopyOnWriteArrayList<NetLogListener> listeners = new CopyOnWriteArrayList<>();

	private boolean warned = false;

	private static NetLogger INSTANCE = null;

	/**
	 * NetLog allows multiple Loggers to log to one Log with a synchronized write
	 * one at a time. This class is singleton as only one NetLogger per VM is used.
	 * 
	 * @param adr
	 *            Adress of log server
	 * @param filename
	 *            File name of log including path
	 * @param debug
	 *            Debugging
	 * @return NetLogger
	 */
	public static synchronized NetLogger getInstance(Domain adr, String filename, boolean debug) {
		// Only the first call's arguments are used; later calls return the existing instance
		// whatever they pass.
		if (INSTANCE == null) {
			INSTANCE = new NetLogger(adr, filename, debug);
		}
		return INSTANCE;
	}

	private NetLogger(Domain adr, String filename, boolean debug) {

		/* Logfile */
		logFilePath = filename;

		/* Network Thread */
		network = new NetLogClient(adr, debug);
		// Registered before the thread starts, so the first CONNECTED event cannot be missed.
		network.addNetLogListener(this);
		Thread net = new Thread(network);
		net.setName(NetLogClient.class.getName());
		// Daemon threads let the JVM exit without stop being called.
		net.setDaemon(true);
		net.start();

		/* Logging Sender Thread */
		Thread sender = new Thread(this);
		sender.setName(NetLogger.class.getName());
		sender.setDaemon(true);
		sender.start();
	}

	@Override
	public void run() {
		while (running) {
			waitWhilePaused();
			waitForMessage();

		}
		LogBase.log2ConsoleOnly(LogBase.LogLevel.INFO, "NetLogger exit", this.getClass());
	}

	private void waitForMessage() {
		String m;
		try {
			synchronized (incoming) {
				// Waits for a notify from triggerQueue only when nothing is queued; commands already
				// queued are sent at once.
				if (incoming.isEmpty() && running) {
					incoming.wait(); // waits till triggerQueue()
				}
				while (!incoming.isEmpty() && !paused) {
					m = incoming.poll();
					if (!network.sendCommand(m)) {
						if (m != null && !m.isEmpty()) {
							// A failed command goes back to the head, keeping the order, and is
							// retried after reconnecting.
							incoming.addFirst(m);
						}
						break;
					}
				}
			}
		} catch (InterruptedException ex) {
			LogBase.log2ConsoleOnly(LogBase.LogLevel.WARNING, "Exception on waitForMessage!", ex, this);
		}
	}

	/**
	 * Wait till endPause()
	 */
	private void waitWhilePaused() {
		// paused is rechecked after every wake-up, so a spurious wake-up cannot start sending.
		synchronized (pauseLock) {
			while (paused) {
				try {
					pauseLock.wait(); // waits till endPause()
				} catch (InterruptedException ex) {
					LogBase.log2ConsoleOnly(LogBase.LogLevel.WARNING, "Exception on waitWhilePaused!", ex, this);
				}
			}
		}
	}

	public void stop() {
		// Queued commands are discarded, not sent.
		incoming.clear();
		running = false;
		endPause();
		triggerQueue();
		network.Halt();
	}

	/*
	 * Encodes the message to URL format. No new lines in the message allowed.
	 */
	public void log(String message) {
		// Example: log("started") with logFilePath "app.log" gives "395 source=app.log
		// message=started". The source is not encoded.
		addMessage(String.format("%d source=%s message=%s", NetLogger.CMDLOG, logFilePath,
				StringUtil.urlEncode(StringUtil.removeLineBreakAtEndOfLine(message))));
	}

	/*
	 * Encodes the message to URL format. No new lines in the message allowed.
	 */
	public void logEncrypted(String message) {
		// Same layout as log, with command 396.
		addMessage(String.format("%d source=%s message=%s", NetLogger.CMDLOGDEBUG, logFilePath,
				StringUtil.urlEncode(StringUtil.removeLineBreakAtEndOfLine(message))));
	}

	public void logHistory(String filename, String message) {
		addMessage(String.format("%d source=%s message=%s", NetLogger.CMDLOG, filename,
				StringUtil.urlEncode(StringUtil.removeLineBreakAtEndOfLine(message))));
	}

	public void logHistoryIP(String filename, String message) {
		addMessage(String.format("%d source=%s message=%s", NetLogger.CMDLOGDEBUG, filename,
				StringUtil.urlEncode(StringUtil.removeLineBreakAtEndOfLine(message))));		
	}

	/**
	 * 
	 * @param m message for logserver
	 */
	private synchronized void addMessage(String m) {
		// Queued even while paused; it is sent after the next connect.
		incoming.add(m);
		if (!paused) {
			// warned makes the not-connected warning print once per outage, and the reconnect note
			// once when sending resumes.
			if (warned) {
				warned = false;
				LogBase.log2ConsoleOnly(LogBase.LogLevel.INFO, "Connected to logserver", this.getClass());
			}
			triggerQueue();
		} else {
			if (!warned) {
				warned = true;
				LogBase.log2ConsoleOnly(LogBase.LogLevel.WARNING, "Not connected to logserver", this.getClass());
			}
		}
		if (!running) {
			LogBase.log2ConsoleOnly(LogBase.LogLevel.WARNING, "Can not send during idle", this.getClass());
		}
		// Checked after adding, so the 1001st queued command clears everything, including itself.
		if (incoming.size() > MAXMESSAGECOUNT) {
			incoming.clear();
			LogBase.log2ConsoleOnly(LogBase.LogLevel.ERROR, "Message queue filling up -> cleared", this.getClass());
		}

	}

	@Override
	public void receiveNetLogMessage(NetLogMessage m) {
		switch (m.getType()) {
		case CONNECTED: {
			LogBase.log2ConsoleOnly(LogBase.LogLevel.INFO, "Connected to logserver", this.getClass());
			// endPause wakes the sender, and triggerQueue then drains the commands queued during
			// the outage.
			endPause();
			triggerQueue();
			break;
		}
		case NOTCONNECTED: {
			// The sender stops draining at its next check of paused.
			paused = true;
			LogBase.log2ConsoleOnly(LogBase.LogLevel.WARNING, "Connection to logserver lost", this.getClass());
			break;
		}
		default: {
			// ignore on NetLogger, only listeners need to know
		}
		}
		// Every event, including received lines, is passed on to this logger's own listeners.
		publishMessage(m);
	}

	private void endPause() {
		paused = false;
		synchronized (pauseLock) {
			pauseLock.notify();
		}		
	}

	private void triggerQueue() {
		synchronized (incoming) {
			incoming.notify();
		}
	}
	
	public synchronized void addNetLogListener(NetLogListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeNetLogListener(NetLogListener listener) {
		listeners.remove(listener);
	}

	private void publishMessage(NetLogMessage message) {
		listeners.forEach(l -> {l.receiveNetLogMessage(message);});
	}

	public void flush() {
		// Discards queued commands instead of sending them.
		incoming.clear();
	}

	@Override
	public String toString() {
		return "NetLogger [logFilePath=" + logFilePath + ", network=" + network + "]";
	}

}
