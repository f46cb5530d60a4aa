/*
 * Abstract base for requests that carry one job, holding it in a final protected field for
 * subclasses such as UdmAddJobCommand to use in execute.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;

public abstract class UdmJobInterfaceCommand extends UdmMessageRequest {
	protected final UdmJobInterface job;

	public UdmJobInterfaceCommand(UdmJobInterface job) {
		this.job = job;
	}

	public UdmJobInterface getJob() {
		return job;
	}
}
