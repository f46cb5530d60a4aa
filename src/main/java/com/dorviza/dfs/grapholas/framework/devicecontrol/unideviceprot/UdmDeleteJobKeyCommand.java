/*
 * Request that removes the job identified by the inherited jobKey from a consumer model's list and
 * replies with OK or ERROR in a UdmCommandAnswer.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobKey;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmDeleteJobKeyCommand extends UdmJobKeyCommand {

	public UdmDeleteJobKeyCommand(UdmJobKey key) {
		super(key);
	}
	
	@Override
	public UdmError execute(UdmDeviceModelConsumerInterface model, ConnectionIdentification id,
			MessageContainerSender<UdmMessageBase> respChannel) {
		RespondType res = RespondType.OK;
		// Any error from removeJobFromList turns the answer into ERROR; the error's details are
		// not forwarded.
		if (model.removeJobFromList(jobKey).hasError()) {
			res = RespondType.ERROR;
		}
		UdmCommandAnswer answer = new UdmCommandAnswer(res, this);
		// Returns the send result, so a failed removal still yields the send's error, not the
		// removal's.
		return respChannel.sendCommand(answer, id);
	}

}
