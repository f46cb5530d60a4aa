/*
 * Response message built with the ERRSYS command and response type ERROR; everything else comes
 * from CmdResponse.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.response;

import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;

public class CmdErrorSys extends CmdResponse {

	public CmdErrorSys() {
		super(EgCommandsUV.ERRSYS, RespondType.ERROR  );
	}

}
