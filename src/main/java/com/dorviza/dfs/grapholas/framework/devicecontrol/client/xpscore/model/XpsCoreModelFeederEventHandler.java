/*
 * Keeps polling the XPS core while the client is in init or run. Each pass through resender sends
 * a CmdState, a CmdPlateState and a CmdPing. Each is sent only when none has been sent yet, or
 * when the last one is at least the resend interval old and its answer type is not NORESPOND. The
 * last command of each kind is kept for that age check, and onReset drops them so the next pass
 * sends all three afresh.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.ClientEventHandler;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.XPSCoreFeeder;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdPing;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdPlateState;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdState;

public class XpsCoreModelFeederEventHandler implements ClientEventHandler {

	private final XPSCoreFeeder client;
	private CmdState lastStateCmd ;
	private CmdPlateState lastPlateStateCmd ;
	private CmdPing lastPing;
	private final int resendIntervalMS;
	
	public XpsCoreModelFeederEventHandler(XPSCoreFeeder client, int reSendIntervalMS) {
		this.client = client;
		this.resendIntervalMS = reSendIntervalMS;
	}

	@Override
	public UdmError onInit() {
		// In init nothing is sent until the socket is connected; NOTCONNECTEDERR is returned
		// instead.
		if (client.isConnected()) {
			return resender();
		} else {
			return Errors.NOTCONNECTEDERR
					.getUdmError("Core is not connected staying on init");
		}
	}
	

	
	@Override
	public UdmError onRun() {
		return resender(); 
	}

	@Override
	public UdmError onError() {
		return UdmError.NOERROR;
	}

	@Override
	public UdmError onReset() {
		lastStateCmd =null;
		lastPlateStateCmd =null;
		lastPing=null;
		return UdmError.NOERROR;
	}

	private UdmError resender() {
		if (shouldBeSend(lastStateCmd)) {
			lastStateCmd = new CmdState();
			client.sendCmd(lastStateCmd);
		}
		
		if (shouldBeSend(lastPlateStateCmd)) {
			lastPlateStateCmd = new CmdPlateState();
			client.sendCmd(lastPlateStateCmd);
		}
		
		if (shouldBeSend(lastPing)) {
			lastPing = new CmdPing();
			client.sendCmd(lastPing);
		}
		
		return UdmError.NOERROR;
	}
	
	/**
	 * With the 5000 ms interval from createClient, a ping aged 6000 ms is resent and one aged 3000
	 * ms is not. One whose answer type is NORESPOND is never resent, whatever its age.
	 */
	private boolean shouldBeSend(EgMessageUV mesg) {
		if (mesg == null) {
			return true;
		} else {
			if ((mesg.getAgeMillis()>=resendIntervalMS)
					&& mesg.getAnswerType()!= RespondType.NORESPOND) {
				return true;
			}
		}
		return false;
	}
}
