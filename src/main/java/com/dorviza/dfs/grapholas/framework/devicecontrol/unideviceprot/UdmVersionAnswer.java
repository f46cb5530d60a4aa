/*
 * DATA reply carrying the device's UdmVersionInfo, built against the request it answers. On
 * receipt, execute passes the carried info to the feeder model's setVersionInfo and returns that
 * call's UdmError; the id and respChannel are not used. The field is final and set once in the
 * constructor, and getVersInfo returns it under the object's monitor.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.UdmVersionInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFeederInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmVersionAnswer extends UdmMessageAnswer {

	private final UdmVersionInfo versInfo;

	public UdmVersionAnswer(UdmMessageRequest mesg, UdmVersionInfo versInfo) {
		super(RespondType.DATA, mesg);
		this.versInfo = versInfo;
	}
	public synchronized UdmVersionInfo getVersInfo() {
		return versInfo;
	}
	
	@Override
	public UdmError execute(UdmDeviceModelFeederInterface model, ConnectionIdentification id, MessageContainerSender<UdmMessageBase> respChannel) {
		return model.setVersionInfo(this.versInfo);
	}

}
