/*
 * Base for device states keyed by UdmState that run a job against the state machine and turn a
 * failed job result into an error set on the machine.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.udm;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobRunResult;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.DeviceContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.DeviceState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public abstract class UdmStateBase<T extends DeviceContext> extends DeviceState<UdmState, T>{
	public UdmStateBase(UdmState state, boolean enableErrorCheck) {
		super(state, enableErrorCheck);
	}

	protected UdmJobRunResult runJob(StateMachine<UdmState, T> sm, UdmJobInterface job){
		UdmJobRunResult res = UdmJobRunResult.RUNNING;
		try {
			res = job.runJob(sm);
			// Only an ERROR result touches the machine. Any other result leaves the machine's
			// error as it was.
			setSmError(sm, job, res);
		} catch (Exception e) {
			logERROR("Error on job:"+job+" state:"+getState()+"!", e);
			// A thrown exception is logged and reported as ERROR, but setSmError is not reached on
			// this path, so the machine's error is not set here.
			res = UdmJobRunResult.ERROR;
		}
		return res;
	}
	
	private void setSmError(StateMachine<UdmState, T> sm, UdmJobInterface job, UdmJobRunResult res){
		if (res == UdmJobRunResult.ERROR){
			// A job that failed without its own error code gets the generic RUNJOBERR error, so
			// NOERROR is not passed on together with an ERROR result.
			if (job.getError() == UdmError.NOERROR){
				sm.setError(Errors.RUNJOBERR.getUdmError());
			} else {
				sm.setError(job.getError());
			}
		}
	}
}
