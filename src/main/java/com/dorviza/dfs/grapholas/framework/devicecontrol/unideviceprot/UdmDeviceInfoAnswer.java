/*
 * Reply carrying the UdmDeviceInfo that UdmDeviceInfoRequest read from a consumer model; executing
 * it stores that info in a feeder model.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmDeviceInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFeederInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmDeviceInfoAnswer extends UdmMessageAnswer {

	private final UdmDeviceInfo info;

	public UdmDeviceInfoAnswer(UdmMessageRequest mesg, UdmDeviceInfo devInfo) {
		// Sent with RespondType.DATA, like the other payload-carrying answers here for features,
		// job lists and error queries.
		super(RespondType.DATA, mesg);
		this.info = devInfo;
	}

	public synchronized UdmDeviceInfo getInfo() {
		return info;
	}

	@Override
	public UdmError execute(UdmDeviceModelFeederInterface model, ConnectionIdentification id,
			MessageContainerSender<UdmMessageBase> respChannel) {
		// The feeder model's setDeviceInfo result is returned as is, so a rejected info shows up
		// as this call's error.
		return model.setDeviceInfo(info);
	}

}
