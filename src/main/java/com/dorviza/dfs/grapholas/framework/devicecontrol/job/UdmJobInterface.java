package com.dorviza.dfs.grapholas.framework.devicecontrol.job;

import com.dorviza.dfs.grapholas.framework.base.PropertyChangeSenderIntface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.log.UdmJobLogListener;

/** 'Virtual' class to define any means to change the state of the workingstate-setter. Defines the tool abstraction and the structure a (framework) UDM-JOB has to follow.
 * A Action ('Job') can be based on a {@link UdmCommandMachine} (to allow UDM-independent controlling based on a * {@link UdmJobKey}) or can be a 
 * a job which is defined IN the UDM-client with client (or device specific ) hardware interaction.
 * Allows to create a any-friendly representation of a job and the jobs change-state. No internal functionality is given.
 * The actual run-employee is {@link UdmJob} based on this class which adds a abstract layer of implementation to provide basic functionality.
 * Use {@link UdmJob} to create a custom-job as framework-support is added.
 * 
 *
 */
public interface UdmJobInterface extends UdmJobRunInterface, PropertyChangeSenderIntface{
	
	/**
	 * This sentinel is returned for duration left when no timing is set.
	 */
	public static final int NOTIME=-1;

	
	/**
	 * @return the key of the job as given by the framework. If isDelegatable() or whatever - ensure, the {@link UdmJobKey} used by server and all clients is the same!
	 */
	public UdmJobKey getKey();
	
	/*
	 * @return the uiName of the job as given by the framework
	 */
	public String getUiName();
	
	/**
	 * @return the uiSubName of the job as given by the framework. empty("") if nothing.
	 */
	public String getUiSubName();

	/**
	 * @return the full name, which could be used for logging.
	 */
	public String getLogName();
	
	/** see {@link UdmJobInfo} constructor.
	 * @return the automationAvailable flag
	 */
	public boolean isAutomationAvailable();
	
	/** see {@link UdmJobInfo} constructor.
	 * @return the durationSec value
	 */
	public int getJobDurationSec();
	
	/** {@link UdmJobInterface#getJobDurationSec()}
	 * Work on the {@link UdmJobTiming} to get all info needed.
	 * @return the left time needed to run the job. {@link #NOTIME} if no timing is set.
	 */
	default int getJobDurationLeftSec() {
		// This is an identity check, so only the NOTIMING instance itself counts as "no timing".
		// Any other timing object reports its seconds left, which may be negative.
		if (this.getTiming() == UdmJobTiming.NOTIMING) {
			return NOTIME;
		}
		return this.getTiming().getSecondsLeft();
	}
	
	/** see {@link UdmJobInfo} constructor.
	 * @return the ready2Process flag
	 */
	public boolean isReady2Process();

	/**by default a {@link UdmJobType#PRODUCTION} needed for the job to be used.
	 * @return the type of the job.
	 */
	public UdmJobType getJobType();

	/** Gives the String representation of the Job. Typically used for debugging.
	 * @return the String representation of the job.
	 */
	public String getString();
	
	/** Adds a log listener.
	 * @param listener
	 * @return true if list was changed by adding
	 */
	public boolean addJobLogListener(UdmJobLogListener listener);
	
	/** get the error state of the job:<p>
	 * -NO Error: Running fine<p>
	 * -Error:  Something HARD went wrong (e.g. in Progress a 'completed' feedback was missing, or hard-Break)<p>
	 * -Warning: Something Soft went wrong, but runs 'fine' (e.g. in Progress a 'error/warning' feedback (product safe?) was missing, or soft-Break)
	 * @return the state regarding the expected behavior of the job. Default {@link UdmError#NOERROR}
	 */
	@Override
	public UdmError getError();
	
	/** Easy access to job-timing date. This is a collection of information for a client to build some 'timer' display and so on.
	 * @return all the timing information concerning the run time of the job.
	 */
	public UdmJobTiming getTiming();
	
	/**
	 * @return true if {@link #getError()} returns -not- {@link UdmError#NOERROR}
	 */
	default boolean isOnError() {
		// This uses equals, so an error equal to NOERROR also counts as no error.
		return !this.getError().equals(UdmError.NOERROR);
	}
	
}
