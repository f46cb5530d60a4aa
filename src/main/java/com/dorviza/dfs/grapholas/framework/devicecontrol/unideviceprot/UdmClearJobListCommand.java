/*
 * Request that empties a consumer model's job list and answers with a UdmCommandAnswer.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmClearJobListCommand extends UdmMessageRequest {

	@Override
	public UdmError execute(UdmDeviceModelConsumerInterface model, ConnectionIdentification id,
			MessageContainerSender<UdmMessageBase> respChannel) {
		// No result of clearJobList is inspected, so the answer below is OK in every case.
		model.clearJobList();
		UdmCommandAnswer answer = new UdmCommandAnswer(RespondType.OK, this);
		// The result is the error from sending the answer over respChannel to the connection named
		// by id.
		return respChannel.sendCommand(answer, id);
	}

}
