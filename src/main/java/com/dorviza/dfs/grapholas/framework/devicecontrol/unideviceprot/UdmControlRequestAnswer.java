/*
 * Reply carrying a control flag; executing it writes that flag into a feeder model through
 * setHasControl and returns the model's result.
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

public class UdmControlRequestAnswer extends UdmMessageAnswer {
	/**
	 * Fixed at construction, so one answer always reports the same state.
	 */
	private final boolean hasControl;;

	public UdmControlRequestAnswer(UdmMessageRequest mesg, boolean hasControl) {
		// The response type is always OK; not holding control is expressed by hasControl being
		// false rather than by an ERROR type.
		super(RespondType.OK, mesg);
		this.hasControl = hasControl;
	}

	public boolean isHasControl() {
		return hasControl;
	}

	@Override
	public UdmError execute(UdmDeviceModelFeederInterface model, ConnectionIdentification id,
			MessageContainerSender<UdmMessageBase> respChannel) {
		return model.setHasControl(hasControl);
	}

}
