/*
 * Checks that the other end responds. execute touches no model state; it sends a UdmPingAnswer
 * bound to this request back to the connection id and returns the send result. An error from the
 * channel is therefore the only failure this execute can report.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;

public class UdmPingRequest extends UdmMessageRequest {

	@Override
	public UdmError execute(UdmDeviceModelConsumerInterface model, ConnectionIdentification id,
							MessageContainerSender<UdmMessageBase> respChannel) {
		UdmPingAnswer ans= new UdmPingAnswer(this);
		return respChannel.sendCommand(ans, id);
	}
	

}
