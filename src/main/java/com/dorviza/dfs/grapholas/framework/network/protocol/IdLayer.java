package com.dorviza.dfs.grapholas.framework.network.protocol;

import com.dorviza.dfs.grapholas.framework.base.uniqueid.UUIDProvider;
import com.dorviza.dfs.grapholas.framework.serializer.JsonSerializer;

import java.util.UUID;

/**
 * This layer tries to get the id if it does, the message could be transfered,
 * otherwise an "OfferIdentity" would be sent to the lower layer.
 */
public class IdLayer extends ProtocolLayerBase<String, String> {
	private UUIDProvider uuidProv;
	private java.util.UUID offeredId;

	public IdLayer(UUIDProvider idProvider) {
		uuidProv = idProvider;
	}

	public UUIDProvider getIdProvider() {
		return uuidProv;
	}

	public void setIdProvider(UUIDProvider uuidProv) {
		this.uuidProv = uuidProv;
	}

	public java.util.UUID getId() {
		return uuidProv.getUUID();
	}

	public void setId(java.util.UUID uuid) {
		uuidProv.updateUUID(uuid);
		logDEBUGLOW("ID for IdLayer set to:" + uuid);
	}

	@Override
	public boolean send2HigherLayer(String mesg) {
		// When IdLayer is still off, then the id should be set.
		if (getId() == null) {
			// IdLayer still offline, waiting for a Cmd.OfferId
			try {
				JsonSerializer json = new JsonSerializer();
				IdLayerCmd cmd = json.deserializeObject(mesg, IdLayerCmd.class);
				return cmd.runCmd(this);
			} catch (Exception e) {
				logINFO("Expecting id exchange cmd[" + IdLayerCmd.class.getSimpleName() + "], but could not deserialize one!", e);
				return false;
			}
		} else {
			return higherLayer.send2HigherLayer(mesg);
		}
	}

	@Override
	public boolean send2LowerLayer(String mesg) {
		// The outgoing message is neither sent nor kept. A fresh random id is offered instead, and
		// false tells the caller the message was dropped.
		if (getId() == null) {
			// IdLayer still offline, sending an Cmd.OfferId to the lowerlayer.
			sendRequestOffer4Id(UUIDProvider.getRandomId());
			return false;
		} else {
			return lowerLayer.send2LowerLayer(mesg);
		}
	}

	/**
	 * This goes straight to the lower layer and skips the id check, so it also works while no id
	 * is set.
	 */
	public boolean sendRequestOffer4Id(java.util.UUID uid) {
		offeredId = uid;
		JsonSerializer json = new JsonSerializer();
		IdLayerCmd requestOffer = new IdLayerCmd(uid);
		String offerRequest = json.serializeObject(requestOffer);
		return lowerLayer.send2LowerLayer(offerRequest);
	}

	public boolean isOwnOffer(java.util.UUID uid) {
		return uid.equals(offeredId);
	}

}
