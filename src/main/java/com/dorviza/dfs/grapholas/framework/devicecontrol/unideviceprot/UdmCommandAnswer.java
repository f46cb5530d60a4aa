/*
 * Generic reply that carries only a RespondType and the request it answers; the add-job,
 * clear-list, delete-key and control requests in this package send it.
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

public class UdmCommandAnswer extends UdmMessageAnswer {

	public UdmCommandAnswer(RespondType respondType, UdmMessageRequest respondTo) {
		super(respondType, respondTo);
	}

	@Override
	public UdmError execute(UdmDeviceModelFeederInterface model, ConnectionIdentification id,
			MessageContainerSender<UdmMessageBase> respChannel) {
		// Receiving it changes nothing on the feeder model; all it conveys is the RespondType and
		// request handed to the base constructor.
		return UdmError.NOERROR;
	}

}
