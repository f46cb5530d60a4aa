/*
 * Base for messages whose parameters form a map from key to value of type T, carried through the
 * @ParamList field. Both constructors install an empty HashMap, so getKeyVals returns a usable map
 * until setKeyVals replaces it.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.keyval;

import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgMessageBase;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.ParamList;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;

import java.util.HashMap;
import java.util.Map;

public class KeyValParam<T> extends EgMessageUV {

	@ParamList
	private Map<String, T> keyVals;

	public KeyValParam(EgMessageBase.MessageType type, EgCommandsUV command) {
		super(type, command);
		setKeyVals(new HashMap<String, T>());
	}

	public KeyValParam(EgCommandsUV command, EgCommandsUV commandResponded, RespondType rType) {
		super(command, commandResponded, rType);
		setKeyVals(new HashMap<String, T>());
	}

	public Map<String, T> getKeyVals() {
		return keyVals;
	}

	/**
	 * Stores the given reference as is, so later changes to the caller's map show in this message.
	 * Passing null makes getKeyVals return null.
	 */
	public void setKeyVals(Map<String, T> keyVals) {
		this.keyVals = keyVals;
	}

}
