/*
 * Typed list of job log entries, returned by getJobLogs on job log listeners.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.job.log;

import com.dorviza.dfs.grapholas.framework.base.EgList;

public class UdmJobLogList extends EgList<UdmJobLogEntry> {

	private static final long serialVersionUID = 2600924761935012842L;

}
