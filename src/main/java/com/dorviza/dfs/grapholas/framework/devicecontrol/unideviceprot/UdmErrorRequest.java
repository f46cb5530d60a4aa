/*
 * Request that fetches the current error from a consumer model and replies with it in a
 * UdmErrorRequestAnswer.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;

public class UdmErrorRequest extends UdmMessageRequest {

	@Override
	public UdmError execute(UdmDeviceModelConsumerInterface model, ConnectionIdentification id,
			MessageContainerSender<UdmMessageBase> respChannel) {
		// The model's error goes out as a DATA answer, not an ERROR answer, so even a reported
		// fault counts as a successful query.
		UdmErrorRequestAnswer answer = new UdmErrorRequestAnswer(this, model.getError());
		return respChannel.sendCommand(answer, id);
	}

}
