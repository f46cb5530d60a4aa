/*
 * Kinds of job log entry, each mapped to a log level by UdmJobLog2AppLog.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.job.log;

public enum UdmJobLogType {
	SUCCESS, ERROR, WARNING, INFO, DEBUG
}
