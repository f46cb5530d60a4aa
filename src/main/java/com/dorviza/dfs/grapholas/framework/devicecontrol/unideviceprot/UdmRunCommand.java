/*
 * Request that makes the device model run one UdmCommands value. execute passes the stored command
 * to runCommand and maps the outcome to a RespondType. It then sends a UdmCommandAnswer naming
 * this request to the connection id. getCommand exposes the stored command.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmCommands;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmRunCommand extends UdmMessageRequest {
	
	private final UdmCommands command;

	public UdmRunCommand(UdmCommands cmd) {
		this.command = cmd;
	}

	@Override
	public UdmError execute(UdmDeviceModelConsumerInterface model, ConnectionIdentification id,   MessageContainerSender<UdmMessageBase> respChannel) {
		UdmError res=model.runCommand(command);
		// OK is the default, and only a result whose hasError is true turns the reply into ERROR.
		// The UdmError detail is not put into the answer, and the method returns the send result
		// instead.
		RespondType typ=RespondType.OK; 
		if (res.hasError()==true) typ=RespondType.ERROR;
		UdmMessageAnswer answer = new UdmCommandAnswer(typ, this);
		return respChannel.sendCommand(answer, id);	
	}

	public UdmCommands getCommand() {
		return command;
	}


}
