/*
 * Reply carrying a full job list; executing it replaces the model's job list with the carried one
 * and reports which jobs could not be added.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFeederInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmJobListAnswer extends UdmMessageAnswer {

	private final UdmJobList jobList;

	public UdmJobListAnswer(UdmMessageRequest mesg, UdmJobList jobList) {
		super(RespondType.DATA, mesg);
		this.jobList = jobList;
	}

	public synchronized UdmJobList getJobList() {
		return jobList;
	}

	/**
	 * The feeder model must also implement UdmDeviceModelConsumerInterface, because it is cast to
	 * that type to clear and refill the list; otherwise the cast throws ClassCastException.
	 */
	@Override
	public UdmError execute(UdmDeviceModelFeederInterface model, ConnectionIdentification id,
			MessageContainerSender<UdmMessageBase> respChannel) {
		((UdmDeviceModelConsumerInterface) model).clearJobList();
		// The list is cleared first, so after a failure the model holds only the jobs that were
		// added; res turns false at the first failure but the loop still tries every job.
		boolean res = true;
		String notAdded = "Jobs not added:";
		for (UdmJobInterface job : jobList.getList()) {
			UdmError addRes = ((UdmDeviceModelConsumerInterface) model).addJob2List(job);
			if (addRes.hasError()) {
				// Example: jobs with UI names A, B and C where B fails give "Jobs not added:B,"
				// with a trailing comma, and the loop goes on to add C.
				notAdded = notAdded + job.getUiName() + ",";
				res = false;
			}
		}
		// An empty carried list leaves the model's job list empty and returns NOERROR.
		if (res) {
			return UdmError.NOERROR;
		} else {
			return Errors.ADDJOBERR.getUdmError(notAdded);
		}

	}

}
