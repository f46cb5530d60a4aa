/*
 * Data response STSGLOBALTYPE answering GLOBALTYPE, mapping each key to its KeyValueTypes kind.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.keyval;

import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;

public class StsGlobalType extends KeyValParam<KeyValueTypes> {

	public StsGlobalType() {
		super(EgCommandsUV.STSGLOBALTYPE, EgCommandsUV.GLOBALTYPE, RespondType.DATA);
	}
}
