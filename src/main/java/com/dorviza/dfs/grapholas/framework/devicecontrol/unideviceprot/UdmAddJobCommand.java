/*
 * Request that adds the carried job to a consumer model's job list and reports the outcome back
 * over the respond channel in a UdmCommandAnswer tied to this request.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmAddJobCommand extends UdmJobInterfaceCommand {

	public UdmAddJobCommand(UdmJobInterface job) {
		super(job);
	}

	@Override
	public UdmError execute(UdmDeviceModelConsumerInterface model, ConnectionIdentification id,
			MessageContainerSender<UdmMessageBase> respChannel) {
		RespondType res = RespondType.OK;
		// Only the error flag of addJob2List is kept; its details are dropped, so the peer sees
		// just OK or ERROR.
		if (model.addJob2List(job).hasError()) {
			res = RespondType.ERROR;
		}
		UdmCommandAnswer answer = new UdmCommandAnswer(res, this);
		// The returned error is that of sending the answer, not of adding the job.
		return respChannel.sendCommand(answer, id);
	}

}
