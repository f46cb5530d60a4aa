/*
 * Response message built with the ERRUVBUSY command, but with response type BUSY rather than
 * ERROR.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.response;

import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;

public class CmdErrorUVBusy extends CmdResponse {

	public CmdErrorUVBusy() {
		super(EgCommandsUV.ERRUVBUSY, RespondType.BUSY  );
	}

}
