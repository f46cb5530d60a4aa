/*
 * Asks for the model's open input requests. execute reads getOpenRequests from the consumer model
 * and packs the result into a UdmOpenRequestsAnswer tied to this request. It returns whatever
 * respChannel.sendCommand reports for delivery to the connection id. The class has only the
 * implicit no-argument constructor.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;

public class UdmOpenRequestsRequest extends UdmMessageRequest {

	@Override
	public UdmError execute(UdmDeviceModelConsumerInterface model, ConnectionIdentification id,
							MessageContainerSender<UdmMessageBase> respChannel) {
		UdmOpenRequestsAnswer answer = new UdmOpenRequestsAnswer (this, model.getOpenRequests());
		return respChannel.sendCommand(answer, id);
	}

}
