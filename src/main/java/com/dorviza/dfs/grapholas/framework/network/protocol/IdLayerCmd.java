package com.dorviza.dfs.grapholas.framework.network.protocol;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;

import java.util.UUID;

public class IdLayerCmd extends LogBase {
	private java.util.UUID id;
	public IdLayerCmd(java.util.UUID id) {
		this.id = id;
	}

	/**
	 * The offered id is adopted only if the layer has none. Either way the layer answers with its
	 * current id.
	 */
	public boolean runCmd(IdLayer layer) {
		// If no id is set yet, adopt the offered one.
		java.util.UUID returnedUUID = layer.getId();
		if (returnedUUID == null) {
			layer.setId(id);
			returnedUUID = layer.getId();
		}
		// Offer my own id, as answer to the foreign one
		return layer.sendRequestOffer4Id(returnedUUID);
	}
}
