/*
 * Stores job log entries in an in-memory list and returns that same list from getJobLogs, so
 * holders of it see later additions.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.job.log;

public class UdmJobLogger implements UdmJobLogListener {

	private UdmJobLogList logs = new UdmJobLogList();

	@Override
	public boolean addJobLog(UdmJobLogEntry entry) {
		return logs.add(entry);
	}

	@Override
	public UdmJobLogList getJobLogs() {
		return logs;
	}

	@Override
	public boolean addJobLog(UdmJobLogType type, String mesg) {
		return false;
	}

}
