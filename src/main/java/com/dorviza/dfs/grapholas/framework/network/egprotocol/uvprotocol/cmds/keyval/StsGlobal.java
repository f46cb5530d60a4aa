/*
 * Data response STSGLOBAL answering GLOBAL, with string values keyed by name in the inherited map.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.keyval;

import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;

public class StsGlobal extends KeyValParam<String> {

	public StsGlobal(final EgCommandsUV command) {
		super(EgCommandsUV.STSGLOBAL, EgCommandsUV.GLOBAL, RespondType.DATA);
	}
}
