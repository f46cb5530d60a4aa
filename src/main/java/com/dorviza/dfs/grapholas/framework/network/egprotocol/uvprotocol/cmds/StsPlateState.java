/*
 * Carries a plate loading area state, sent as the integer "STATE" parameter, and applies it to the
 * core model. getState and setState convert between that number and PlateLoadingAreaState through
 * CmdPlateState. execute converts the number and passes the state to the model. Any exception
 * during that step, or an error result from the model, becomes a CANNOTSETVAR error.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.devicecontrol.PlateLoadingAreaState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelFeeder;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.Param;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;

public class StsPlateState extends EgMessageUV {

	@Param(protName = "STATE")
	private int stateNo;

	public StsPlateState() {
		super(EgCommandsUV.STSPLATE, EgCommandsUV.PLATESTATE, RespondType.DATA);
	}

	public PlateLoadingAreaState getState() throws UndefinedPlateStateException {
		return CmdPlateState.int2State(stateNo);
	}

	public void setState(PlateLoadingAreaState state) {
		this.stateNo = CmdPlateState.state2Int(state);
	}

	@Override
	public UdmError execute(XpsCoreModelFeeder model, ConnectionIdentification id,
			MessageContainerSender<EgMessageUV> respChannel) {
		boolean res = false;
		// The catch covers UndefinedPlateStateException from getState and any runtime exception
		// from the model call. In either case res stays false, so the caller gets CANNOTSETVAR
		// instead of an exception.
		try {
			res = !model.setPlateLoadingAreaState(getState()).hasError();
		} catch (Exception e) {
			logERROR("Could not set PlateLoadAreaState!", e);
		}
		if (res) {
			return UdmError.NOERROR;
		} else {
			return Errors.CANNOTSETVAR.getUdmError(getErrText());
		}
	}

	private String getErrText() {
		return "Unable to set PlateLoadingAreaState!";
	}

}
