/*
 * Response message built with the ERRPARAM command and response type ERROR; everything else comes
 * from CmdResponse.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.response;

import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;

public class CmdErrorParam extends CmdResponse {

	public CmdErrorParam() {
		super(EgCommandsUV.ERRPARAM, RespondType.ERROR  );
	}

}
