/*
 * Start-up state, with error checking off, that waits for the client's model to be ready and then
 * moves to idle. Substep 0 logs the client and falls through into substep 1 in the same run, and
 * substep 1 polls isModelReady on each run.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelConsumer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.XpsContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public class XpsStateStartUp extends XpsStateBase{
	private boolean warnInitDone = false;
	
	public XpsStateStartUp() {
		super(UdmState.INIT, false);
	}

	@Override
	public void runStateXps(StateMachine<UdmState, XpsContext> sm) {
		XpsCoreModelConsumer client = sm.getContext().getClient();
		
		if (client == null) {
			logERROR("client is null");
			return ;
		}
		
		switch(sm.getSubState()) {
		case 0:
			logINFO("Client:"+client);
			sm.nextSubState();

		case 1:  // wait for init is done
			if (!client.isModelReady().hasError()) {
				logINFO("Client init is done.");
				sm.changeState(new XpsStateIdle());
			} else {
				// The flag makes the not-ready message appear once per state instance rather than
				// on every run.
				if (!warnInitDone) {
					logDEBUGLOW("XPS Core not connected/ready yet!");
					warnInitDone = true;
				}
			}
			break;

		default:
			break;
		}
	}



}
