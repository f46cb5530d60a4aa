/*
 * Lets java.util.logging send records to the shared NetLogger queue. A record whose first
 * parameter is a NetLogMessage is sent through logEncrypted, with only that message's text
 * formatted. Any other record is formatted in full and sent through log. A formatter must be set
 * before publishing, because publish calls it directly.
 */
package com.dorviza.dfs.grapholas.framework.base.netlog;

import com.dorviza.dfs.grapholas.framework.network.Domain;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class NetLogHandler extends Handler {

	private final NetLogger NetLog;

	public NetLogHandler(Domain adresse, String filename) {
		// getInstance returns the one existing NetLogger, so the address and filename take effect
		// only on the first call.
		NetLog = NetLogger.getInstance(adresse, filename, false);
		setLevel(Level.ALL);
	}

	@Override
	/* publish a log record */
	public void publish(LogRecord record) {
		if (record.getParameters() != null && record.getParameters().length > 0
				&& record.getParameters()[0] != null
				&& record.getParameters()[0].getClass().equals(NetLogMessage.class)) {

			NetLogMessage m = (NetLogMessage) record.getParameters()[0];
			// The new record keeps only the level and the message text, and drops the original
			// record's other fields.
			LogRecord encrec = new LogRecord(record.getLevel(), m.getMessage());

			NetLog.logEncrypted(getFormatter().format(encrec));

		} else {
			NetLog.log(getFormatter().format(record));
		}
	}

	public void logHistory(String filename, String message) {
		// A null or empty filename or message is dropped without notice.
		if (filename != null && message != null && !filename.isEmpty() && !message.isEmpty())
			NetLog.logHistory(filename, message);
	}

	public void logHistoryIP(String filename, String message) {
		if (filename != null && message != null && !filename.isEmpty() && !message.isEmpty())
			NetLog.logHistoryIP(filename, message);
	}

	@Override
	public void flush() {
		// Flushing empties the queue and does not send what is in it.
		NetLog.flush();
	}

	@Override
	public void close() throws SecurityException {
		// This stops the shared singleton, and with it every handler that uses it.
		NetLog.stop();

	}

	@Override
	public String toString() {
		return "NetLogHandler [NetLog=" + NetLog + "]";
	}
}
