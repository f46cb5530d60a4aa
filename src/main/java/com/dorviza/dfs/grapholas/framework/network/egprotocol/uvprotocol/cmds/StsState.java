/*
 * Carries the core's main state as the text "STATE" parameter and applies it to the model. A
 * string that cannot be mapped becomes XPSCoreStates.UNKNOWN rather than an error, so execute only
 * fails when the model rejects the state.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelFeeder;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.Param;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.XPSCoreStates;

public class StsState extends EgMessageUV {

	@Param(protName = "STATE")
	private String stateStr;

	public StsState() {
		super(EgCommandsUV.STSSTATE, EgCommandsUV.STATE, RespondType.DATA);
	}

	public XPSCoreStates getState() {
		try {
			// Removes every occurrence of "MAINSTATE_" before the enum lookup, so "MAINSTATE_X"
			// looks up "X". A null string or a name with no matching constant ends in the catch.
			return XPSCoreStates.valueOf(stateStr.replace("MAINSTATE_", ""));
		} catch (Exception e) {
			logDEBUG("Could not convert string:" + stateStr + " to XPS State!");
			return XPSCoreStates.UNKNOWN;
		}
	}

	@Override
	public UdmError execute(XpsCoreModelFeeder model, ConnectionIdentification id,
			MessageContainerSender<EgMessageUV> respChannel) {
		// UNKNOWN is passed to the model like any other state. Only the model's hasError decides
		// the result.
		if (!model.setState(getState()).hasError()) {
			return UdmError.NOERROR;
		} else {
			return Errors.CANNOTSETVAR.getUdmError("Unable to set XPS State!");
		}
	}

}
