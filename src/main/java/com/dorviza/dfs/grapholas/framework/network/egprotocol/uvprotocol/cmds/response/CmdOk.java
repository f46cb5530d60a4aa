/*
 * Response for the OK command with response type OK; unlike the error responses shown, it
 * overrides execute.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.response;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelFeeder;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;

public class CmdOk extends CmdResponse {

	public CmdOk() {
		super(EgCommandsUV.OK, RespondType.OK  );
	}
	@Override
	public UdmError execute(XpsCoreModelFeeder model, ConnectionIdentification id,
			MessageContainerSender<EgMessageUV> respChannel) {
		// Returns NOERROR without using the model, the connection id or the response channel, so
		// an OK sends nothing back.
		return UdmError.NOERROR;
	}

}
