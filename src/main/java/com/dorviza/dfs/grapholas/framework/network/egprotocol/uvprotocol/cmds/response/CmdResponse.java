/*
 * Base for command responses: it reads the answered command code and an optional error code, and
 * maps that code back to its EgCommandsUV constant.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.response;

import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.Param;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;

public class CmdResponse extends EgMessageUV{

	@Param(protName="CMD")
	private int commandResponse;
	/**
	 * Optional in the message; when absent the int field reads as 0.
	 */
	@Param(protName="ERR", isMandatory=false)
	private int code;
	
	public CmdResponse(EgCommandsUV command, RespondType resType) {
		super(command, resType);
	}
	
	@Override
	public EgCommandsUV getCommandResponded() {
		// Linear search of all constants: null when no code matches, and the first declared match
		// wins on duplicates.
		for(EgCommandsUV cmd: EgCommandsUV.values())
			if(cmd.getCommandCode()==commandResponse)
				return cmd;
		return null;
	}
	public int getErrorCode() {
		return code;
	}
}
