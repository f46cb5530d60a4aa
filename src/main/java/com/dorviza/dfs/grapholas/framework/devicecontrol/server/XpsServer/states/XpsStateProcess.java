/*
 * Processing state that runs the first plate stage's job one step per state-machine run. A DONE
 * result removes the job from the stage and returns to idle. An ERROR result stores the job's
 * error in the model but stays in this state, and any other result just waits for the next run.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobRunResult;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.XpsContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public class XpsStateProcess extends XpsStateBase {

	public XpsStateProcess() {
		super(UdmState.PROCESSING, true);
	}

	@Override
	public void runStateXps(StateMachine<UdmState, XpsContext> sm) {
		// run job 
		UdmJobInterface job = null;
		try { 
			job = xpsTable.getJob();
			
			UdmJobRunResult res = job.runJob(sm);
			if (res == UdmJobRunResult.ERROR) {
				sm.getContext().getModel().setError(job.getError());
			} else if (res == UdmJobRunResult.DONE) {				
				xpsTable.removeJob();
				sm.changeState(new XpsStateIdle());
			}
			
		} catch (Exception e) {
			String err = "Error on running job:" + job.toString(); 
			this.logERROR(err, e);
			job.addJobLogERROR(err);
			// An error already recorded on the job takes precedence over a generic RUNJOBERR built
			// from the message.
			sm.getContext().getModel().setError(job.isOnError() ? job.getError() : Errors.RUNJOBERR.getUdmError(err));
		}
	}
	

}
