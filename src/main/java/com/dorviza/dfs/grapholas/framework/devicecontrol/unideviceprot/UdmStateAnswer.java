/*
 * DATA message carrying a UdmState of the device. UdmStateRequest builds it as the reply to a
 * request, while the one-argument constructor builds it with no request by passing null as the
 * message answered. On receipt, execute stores the state through the feeder model's setActualState
 * and returns that call's result. toString prints the class's simple name followed by the state.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFeederInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmStateAnswer extends UdmMessageAnswer {

	private UdmState state;

	public UdmStateAnswer(UdmState state) {
		this (null, state);
	}

	public UdmStateAnswer(UdmMessageRequest mesg, UdmState state) {
		super(RespondType.DATA, mesg);
		this.state = state;
	}


	public UdmState getState() {
		return state;
	}
	

	@Override
	public UdmError execute(UdmDeviceModelFeederInterface model, ConnectionIdentification id, MessageContainerSender<UdmMessageBase> respChannel) {
		return model.setActualState(this.state);
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName()+":"+this.state;
	}




}
