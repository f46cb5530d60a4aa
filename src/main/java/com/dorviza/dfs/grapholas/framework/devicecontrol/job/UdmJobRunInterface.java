package com.dorviza.dfs.grapholas.framework.devicecontrol.job;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.log.UdmJobLogListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

/**
 * Interface for all job related methods. Defines the basic job-handling an queries.
 *
 */
public interface UdmJobRunInterface extends UdmJobLogListener {
	

	
	/** Starts a Job: A client has 'to do something' (or a part of a "to do something")
	 * This method can be called (re-called) for:
	 * -First execution
	 * -Also for: Define what to do on the 'next' call with resultset of the current job
	 * @param sm the state machine to ensure the {@link UdmState#WORKING} stat during there is running 'commands/jobs'.
	 * @return the {@link UdmJobRunResult} enum representing the state of the job() excecution.
	 * 
	 */	
	public UdmJobRunResult runJob(StateMachine<UdmState, ?> sm);

	
	/** in case of an detected error set it using setError();
	 * @return the current error state or {@link UdmError#NOERROR}.
	 */
	public UdmError getError();
	
	
	
	/** Needed for (re)starting the {@link #runJob(StateMachine)} to do some initialisation like setting values back to 'default'. 
	 * posts :events: RESET
	 * @return true 
	 */
	public boolean resetJob();
	


	
}
