/*
 * Forwards each job log entry straight to the application log instead of storing it: the entry
 * type is mapped to a log level, the text is prefixed with the job's UI name and entry type, and
 * the log is tagged with the job's class.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.job.log;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase.LogLevel;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;

public class UdmJobLog2AppLog implements UdmJobLogListener {

	private final UdmJobInterface job;

	public UdmJobLog2AppLog(UdmJobInterface job) {
		this.job = job;
	}

	@Override
	public boolean addJobLog(UdmJobLogEntry entry) {
		String logStr = getLogString(entry);
		LogLevel level = getLogLevel4Entry(entry);
		LogBase.staticLog(level, logStr, job.getClass());
		return true;
	}

	/**
	 * DEBUG maps to DEBUGHIGH, ERROR and WARNING to the same-named levels, and SUCCESS and INFO to
	 * INFO; any other type keeps the DEBUGLOW default.
	 */
	public LogLevel getLogLevel4Entry(UdmJobLogEntry entry) {
		LogLevel level = LogLevel.DEBUGLOW;
		switch (entry.getType()) {
		case DEBUG:
			level = LogLevel.DEBUGHIGH;
			break;
		case ERROR:
			level = LogLevel.ERROR;
			break;
		case SUCCESS:
		case INFO:
			level = LogLevel.INFO;
			break;
		case WARNING:
			level = LogLevel.WARNING;
			break;
		default:
			break;
		}
		return level;

	}

	/**
	 * This returns a new list of log entries. Since this logger logs directly to the AppLog it has no internal list
	 */
	@Override
	public UdmJobLogList getJobLogs() {
		return new UdmJobLogList();
	}

	/**
	 * For a job whose UI name is "Press" and an ERROR entry "jam", this gives "Press:ERROR->jam".
	 */
	protected String getLogString(UdmJobLogEntry entry) {
		StringBuilder strBld = new StringBuilder();
		strBld.append(job.getUiName());
		strBld.append(":");
		strBld.append(entry.getType());
		strBld.append("->");
		strBld.append(entry.getMesg());
		return strBld.toString();

	}

}
