/*
 * Command message for GLOBALTYPE whose key/value parameters map each key to a KeyValueTypes kind.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.keyval;

import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgMessageBase;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;

public class CmdGlobalType extends KeyValParam<KeyValueTypes> {

	public CmdGlobalType() {
		super(EgMessageBase.MessageType.COMMAND, EgCommandsUV.GLOBALTYPE);
	}

}
