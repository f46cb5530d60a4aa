package com.dorviza.dfs.grapholas.framework.base.log;

import com.dorviza.dfs.grapholas.framework.base.stack.FixSizedStack;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * This log handler keeps the log data in ram and does not use any log file. It
 * is for debug only (connecting loggers etc.). Because log file are not modified at all the log data is not persistent.
 *
 */
public class DebugLogHandler extends Handler{
	
	/**
	 * Used only by the no-argument constructor.
	 */
	private static final int DEFAULTLOGS2KEEP = 10000;
	
	private final FixSizedStack<EgLogRecord> logs;
	
	/**
	 * Creates a new DebugLogHandler that keeps last log2Keep 
	 */
	public DebugLogHandler(int log2Keep) {
		logs = new FixSizedStack<EgLogRecord>(log2Keep);
	}
	
	/**
	 * Creates a new DebugLogHandler that keeps 10000 logs.
	 */
	public DebugLogHandler() {
		this(DEFAULTLOGS2KEEP);
	}

	@Override
	public void close() throws SecurityException {
		logs.clear();		
	}

	@Override
	public void flush() {
	}

	@Override
	public void publish(LogRecord record) {
		// Only level and message are kept; the record's parameters, thrown exception and timestamp
		// are dropped. This handler's own level is never checked, so every record the logger
		// passes in is stored.
		logs.push(new EgLogRecord(record.getLevel(), record.getMessage())); 
	}
	
	public void clearLogs() {
		logs.clear();
	}
	
	public FixSizedStack<EgLogRecord> getLogs(){
		// Returns the live stack, so later publishes and clears are visible to the caller.
		return logs;
	}

	@Override
	public String toString() {
		return "DebugLogHandler [logs=" + logs + "]";
	}


}
