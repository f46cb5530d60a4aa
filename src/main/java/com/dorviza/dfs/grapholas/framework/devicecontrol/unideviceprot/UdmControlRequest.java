/*
 * Request asking a consumer model to grant control to the connection id, optionally forcing it,
 * and answering with OK or ERROR.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmControlRequest extends UdmMessageRequest {
	/**
	 * Set once in the constructor and passed unchanged to requestControl.
	 */
	private final boolean force;

	public UdmControlRequest() {
		// The no-argument form asks without force.
		this(false);
	};

	public UdmControlRequest(boolean force) {
		this.force = force;
	};

	@Override
	public UdmError execute(UdmDeviceModelConsumerInterface model, ConnectionIdentification id,
			MessageContainerSender<UdmMessageBase> respChannel) {
		RespondType res = RespondType.OK;
		// The connection id is both the party asking for control and the target of the answer.
		if (model.requestControl(id, force).hasError()) {
			res = RespondType.ERROR;
		}
		// The reply is a plain UdmCommandAnswer, so it reports success or failure only, not a
		// hasControl flag.
		UdmMessageAnswer answer = new UdmCommandAnswer(res, this);
		return respChannel.sendCommand(answer, id);
	}

	public boolean isForce() {
		return force;
	}

}
