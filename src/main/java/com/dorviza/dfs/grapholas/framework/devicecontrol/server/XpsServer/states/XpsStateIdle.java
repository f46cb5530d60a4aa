/*
 * Idle state with error checking on: each run looks at the job on the first plate stage and
 * switches to XpsStateProcess as soon as that job is anything other than UdmJob.NOJOB.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJob;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.XpsContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public class XpsStateIdle extends XpsStateBase {

	public XpsStateIdle() {
		super(UdmState.IDLE, true);
		
	}

	@Override
	protected void runStateXps(StateMachine<UdmState, XpsContext> sm) {
		if (xpsTable.getJob() != UdmJob.NOJOB)
			sm.changeState(new XpsStateProcess());
	}

}
