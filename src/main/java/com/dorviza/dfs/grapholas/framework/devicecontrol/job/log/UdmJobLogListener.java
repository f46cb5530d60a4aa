/*
 * Receives job log entries: implementers supply addJobLog(entry) and getJobLogs, and the default
 * helpers build an entry of the matching type and route it to addJobLog(entry).
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.job.log;

public interface UdmJobLogListener {
	public boolean addJobLog(UdmJobLogEntry entry);

	/**
	 * The per-type helpers below call addJobLog(entry) directly, so an implementer that overrides
	 * this overload does not affect them.
	 */
	public default boolean addJobLog(UdmJobLogType type, String mesg) {
		return addJobLog(new UdmJobLogEntry(type, mesg));
	}

	public default boolean addJobLogDEBUG(String mesg) {
		return addJobLog(new UdmJobLogEntry(UdmJobLogType.DEBUG, mesg));
	}

	public default boolean addJobLogERROR(String mesg) {
		return addJobLog(new UdmJobLogEntry(UdmJobLogType.ERROR, mesg));
	}

	public default boolean addJobLogSUCCESS(String mesg) {
		return addJobLog(new UdmJobLogEntry(UdmJobLogType.SUCCESS, mesg));
	}

	public default boolean addJobLogINFO(String mesg) {
		return addJobLog(new UdmJobLogEntry(UdmJobLogType.INFO, mesg));
	}

	public default boolean addJobLogWARN(String mesg) {
		return addJobLog(new UdmJobLogEntry(UdmJobLogType.WARNING, mesg));
	}

	public UdmJobLogList getJobLogs();
}
