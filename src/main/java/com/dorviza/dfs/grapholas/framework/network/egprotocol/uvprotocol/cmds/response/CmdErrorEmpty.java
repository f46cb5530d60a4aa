/*
 * Response message built with the ERREMPTY command and response type ERROR; everything else comes
 * from CmdResponse.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.response;

import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;

public class CmdErrorEmpty extends CmdResponse {

	public CmdErrorEmpty() {
		super(EgCommandsUV.ERREMPTY, RespondType.ERROR  );
	}

}
