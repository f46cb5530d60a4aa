/*
 * Asks for the device's current state. execute reads getActualState from the consumer model when
 * the request is handled and wraps the value in a UdmStateAnswer tied to this request. It sends
 * the answer to the connection id and returns the send result.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;

public class UdmStateRequest extends UdmMessageRequest {

	public UdmStateRequest() {}

	@Override
	public UdmError execute(UdmDeviceModelConsumerInterface deviceModel, ConnectionIdentification id,
							MessageContainerSender<UdmMessageBase> respChannel) {
		UdmStateAnswer answer = new UdmStateAnswer (this, deviceModel.getActualState());
		return respChannel.sendCommand(answer, id);
	}





}
