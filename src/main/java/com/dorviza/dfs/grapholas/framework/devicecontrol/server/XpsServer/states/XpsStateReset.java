/*
 * Reset state, with error checking off, that works in two substeps. Substep 0 sends a reset to the
 * client and, once the command returns no error, clears the machine's error, removes the table's
 * job and advances. A failed command is only logged and sent again on the next run. Substep 1 goes
 * to idle once the client reports IDLE, or to error while the machine still holds an error.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelConsumer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.XpsContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.XPSCoreStates;

public class XpsStateReset extends XpsStateBase {

	public XpsStateReset() {
		super(UdmState.RESET, false);
		
	}

	@Override
	public void runStateXps(StateMachine<UdmState, XpsContext> sm) {
		XpsCoreModelConsumer client = sm.getContext().getClient();
		switch(sm.getSubState()) {
		// With no break, the reset substep falls straight into case 0, so an unknown substep sends
		// the command in this same run.
		default: // a reset cmd is run again 
			sm.resetSubState();
		case 0: 
			if (!client.doReset().hasError()) {
				sm.resetError();
				// the reset ends the job on the table, as the core's reset ends its expose
				xpsTable.removeJob();
				sm.nextSubState();
			} else {
				logWARN("Reset command did not succeed!");
			}
			break;
		case 1:  // wait for reset is done
			if (client.getState() == XPSCoreStates.IDLE) {
				logDEBUGHIGH("XPS Client is Idle, going to idle state on server!");
				sm.changeState(new XpsStateIdle());
			} else if ( sm.getError() != UdmError.NOERROR) {
				logDEBUGHIGH("XPS Client is still on error after reset, going to error state on server!");
				sm.changeState(new XpsStateError());
			}
			break;
		}
		
	}
}
