/*
 * Request that reads the device info from a consumer model and sends it back in a
 * UdmDeviceInfoAnswer tied to this request.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;

public class UdmDeviceInfoRequest extends UdmMessageRequest {

	@Override
	public UdmError execute(UdmDeviceModelConsumerInterface model, ConnectionIdentification id,
			MessageContainerSender<UdmMessageBase> respChannel) {
		// The info is read at execute time; whatever getDeviceInfo returns is placed in the answer
		// without any check.
		UdmDeviceInfoAnswer answer = new UdmDeviceInfoAnswer(this, model.getDeviceInfo());
		return respChannel.sendCommand(answer, id);
	}
}
