package com.dorviza.dfs.grapholas.framework.devicecontrol.job;

import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

/**Helper class for the client to handle incoming Jobs from Client.
 *
 */
public class UdmJobClient extends UdmJob {
	/**
	 * This is separate from the timing held in UdmJobBase. getJobDurationLeftSec reads this one,
	 * while getTiming still returns the base value.
	 */
	final private UdmJobTiming timing;

	/**
	 * @param key the job-key.
	 * @param uiName the ui-name of the job.
	 * @param uiSubName the sub-name of the job.
	 * @param info the basic job info-object.
	 * @param timing the timing information of the job.
	 */
	public UdmJobClient(UdmJobKey key, String uiName, String uiSubName, UdmJobInfo info, UdmJobTiming timing) {
		super(key, uiName, uiSubName, info);
		this.timing=timing;
	}

	/**
	 * This snapshots the other job's key, names, flags and duration at construction time. Later
	 * changes to that job are not copied.
	 */
	public UdmJobClient(UdmJobInterface job) {
		super(job.getKey(), job.getUiName(), job.getUiSubName(), new UdmJobInfo(job.isAutomationAvailable(), job.isReady2Process(), job.getJobDurationSec()));
		this.timing=job.getTiming();
	}
	
	@Override
	public int getJobDurationLeftSec() {

		return this.timing.getSecondsLeft();
	}
	
	@Override
	public String getString() {
		// nothing to return as helper-class only.
		return null;
	}

	/**
	 * This always returns ERROR; the class only carries job data for display.
	 */
	@Override
	public UdmJobRunResult runJob(StateMachine<UdmState, ?> sm) {
		logERROR("Tried to runJob: "+ this.getClass().getSimpleName()+"! class is intended as info container only!");
	return UdmJobRunResult.ERROR;

	}
	

}
