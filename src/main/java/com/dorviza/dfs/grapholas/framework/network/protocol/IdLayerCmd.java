package com.dorviza.dfs.grapholas.framework.network.protocol;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;

import java.util.UUID;

public class IdLayerCmd extends LogBase {
	private java.util.UUID id;
	public IdLayerCmd(java.util.UUID id) {
		this.id = id;
	}

	/**
	 * The offered id is adopted only if the layer has none. The layer answers with its current id,
	 * unless the offer answers its own one.
	 */
	public boolean runCmd(IdLayer layer) {
		// If no id is set yet, adopt the offered one.
		java.util.UUID returnedUUID = layer.getId();
		if (returnedUUID == null) {
			layer.setId(id);
			// The peer already holds the id this layer offered, so no further offer is sent.
			if (layer.isOwnOffer(id))
				return true;
			returnedUUID = layer.getId();
		}
		// Offer my own id, as answer to the foreign one
		return layer.sendRequestOffer4Id(returnedUUID);
	}
}
