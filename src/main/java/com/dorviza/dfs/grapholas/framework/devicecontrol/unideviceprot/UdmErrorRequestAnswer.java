/*
 * Reply carrying the error read by UdmErrorRequest; executing it copies that error into a feeder
 * model through setError.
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

public class UdmErrorRequestAnswer extends UdmMessageAnswer {

	private final UdmError error;

	public UdmError getError() {
		return error;
	}

	public UdmErrorRequestAnswer(UdmMessageRequest respondTo, UdmError error) {
		// DATA marks the error as payload, unlike UdmErrorAnswer, whose ERROR type marks a failed
		// request.
		super(RespondType.DATA, respondTo);
		this.error = error;
	}

	@Override
	public UdmError execute(UdmDeviceModelFeederInterface model, ConnectionIdentification id,
			MessageContainerSender<UdmMessageBase> respChannel) {
		// Returns the result of setError, not the carried error, so a carried fault does not make
		// execute fail unless the model reports one.
		return model.setError(error);
	}

}
