/*
 * Abstract base for requests that carry a job key, kept final and read directly by subclasses such
 * as UdmDeleteJobKeyCommand.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobKey;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;

public abstract class UdmJobKeyCommand extends UdmMessageRequest {

	protected final UdmJobKey jobKey;

	public UdmJobKeyCommand(UdmJobKey key) {
		this.jobKey = key;
	}

	public UdmJobKey getJobKey() {
		return jobKey;
	}

}
