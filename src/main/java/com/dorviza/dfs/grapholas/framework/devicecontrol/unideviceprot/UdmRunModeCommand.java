/*
 * Request that carries one RunState, fixed at construction and read through a synchronized getter.
 * execute touches neither the model nor respChannel, so no answer goes back to the sender. Instead
 * it returns an error from Errors.NOTIMPLEMENTED whose text names the runtime class.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.base.RunState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;

public class UdmRunModeCommand extends UdmMessageRequest {

	private final RunState runMode;


	public UdmRunModeCommand(RunState runMode) {
		this.runMode = runMode;
	}


	public synchronized RunState getRunMode() {
		return runMode;
	}


	@Override
	public UdmError execute(UdmDeviceModelConsumerInterface model, ConnectionIdentification id,
							MessageContainerSender<UdmMessageBase> respChannel) {
		// getClass gives the runtime type, so a subclass that inherits this method gets its own
		// simple name in the message.
		return Errors.NOTIMPLEMENTED.getUdmError("Func:"+
				this.getClass().getSimpleName()+
				".execute() is not implemented.(Called base class!)");
	}

	



}
