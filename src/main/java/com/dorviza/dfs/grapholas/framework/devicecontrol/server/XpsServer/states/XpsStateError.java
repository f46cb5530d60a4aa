/*
 * Error state, built with UdmState.ERROR and the error check off, whose runStateXps does nothing,
 * so no transition out of it starts from this class.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.XpsContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public class XpsStateError extends XpsStateBase {

	public XpsStateError() {
		super(UdmState.ERROR, false);
		
	}


	@Override
	public void runStateXps(StateMachine<UdmState, XpsContext> sm) {	}

	
	
}
