/*
 * A log record holding a level and a message, which reports its level as a LogBase.LogLevel, also
 * in toString.
 */
package com.dorviza.dfs.grapholas.framework.base.log;

import java.util.logging.Level;
import java.util.logging.LogRecord;

public class EgLogRecord extends LogRecord {
	
	private static final long serialVersionUID = 5476488227093405644L;

	public EgLogRecord(Level level, String msg) {
		super(level, msg);
	}
	
	/**
	 * Levels other than WARNING, INFO, FINE, FINER and FINEST come back as ERROR.
	 */
	public LogBase.LogLevel getLogLevel() {
		return LogBase.getLogLevel(this.getLevel());
	}

	@Override
	public String toString() {
		return "EgLogRecord[" + getLogLevel() + "]:" + this.getMessage();
	} 
	

	
}
