/*
 * Reply carrying the UdmFeatureList a consumer model returned to UdmFeatureRequest; executing it
 * hands the list to a feeder model through setFeatures.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.feature.UdmFeatureList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFeederInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmFeatureAnswer extends UdmMessageAnswer {

	private final UdmFeatureList feature;

	public UdmFeatureAnswer(UdmMessageRequest mesg, UdmFeatureList feature) {
		// Marked DATA since the feature list is the payload.
		super(RespondType.DATA, mesg);
		this.feature = feature;
	}

	/**
	 * Returns the same list reference the answer holds; no copy is made here.
	 */
	public UdmFeatureList getFeature() {
		return feature;
	}

	@Override
	public UdmError execute(UdmDeviceModelFeederInterface model, ConnectionIdentification id,
			MessageContainerSender<UdmMessageBase> respChannel) {
		// The model's result is passed through unchanged as the outcome of execute.
		return model.setFeatures(feature);

	}

}
