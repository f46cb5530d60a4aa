/*
 * Reply to a UdmPingRequest, sent as DATA with no payload. Receiving it needs no model update, so
 * execute leaves the model, id and respChannel untouched.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFeederInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmPingAnswer extends UdmMessageAnswer {

	public UdmPingAnswer(UdmMessageRequest respondTo) {
		super(RespondType.DATA, respondTo);
	}

	@Override
	public UdmError execute(UdmDeviceModelFeederInterface model, ConnectionIdentification id, MessageContainerSender<UdmMessageBase> respChannel) {
		// NOERROR is returned unconditionally, so handling a ping answer never produces an error.
		return UdmError.NOERROR;		
	}


}
