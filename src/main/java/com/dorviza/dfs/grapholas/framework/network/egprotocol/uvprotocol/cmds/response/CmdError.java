/*
 * Response message built with the ERRCMD command and response type ERROR; all behaviour comes from
 * CmdResponse.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.response;

import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;

public class CmdError extends CmdResponse {

	public CmdError() {
		super(EgCommandsUV.ERRCMD, RespondType.ERROR  );
	}

}
