/*
 * Response message built with the ERRBADCONFIG command and response type ERROR; everything else
 * comes from CmdResponse unchanged.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.response;

import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;

public class CmdErrorBadConfig extends CmdResponse {

	public CmdErrorBadConfig() {
		super( EgCommandsUV.ERRBADCONFIG, RespondType.ERROR  );
	}

}
