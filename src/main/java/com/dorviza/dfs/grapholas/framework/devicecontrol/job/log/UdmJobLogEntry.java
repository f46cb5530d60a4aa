/*
 * Immutable job log record holding a type, a message and the local time of its creation.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.job.log;

import java.time.LocalDateTime;

public class UdmJobLogEntry {
	private final UdmJobLogType type;
	/**
	 * Stamped when the entry object is constructed.
	 */
	private final LocalDateTime dateTime = LocalDateTime.now();;
	private final String mesg;

	public UdmJobLogEntry(UdmJobLogType type, String mesg) {
		this.type = type;
		this.mesg = mesg;
	}

	public UdmJobLogType getType() {
		return type;
	}

	public LocalDateTime getDateTime() {
		return dateTime;
	}

	public String getMesg() {
		return mesg;
	}

}
