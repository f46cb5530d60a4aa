/*
 * Command message for GLOBAL whose key/value parameters hold string values. It starts with an
 * empty map.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.keyval;

import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgMessageBase;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;

public class CmdGlobal extends KeyValParam<String> {

	public CmdGlobal() {
		super(EgMessageBase.MessageType.COMMAND, EgCommandsUV.GLOBAL);
	}

}
