package com.dorviza.dfs.grapholas.framework.devicecontrol.job;

/** The run-result of a {@link UdmJob}.<p>
 * This is only handled by running the runJob() method.
 *
 */
public enum UdmJobRunResult {

	/**Nothing Special. Still working - start the job again to continue.*/
	RUNNING,
	/**Job is finished. If multiple query by the client, the same value is returned until the jobs-workflow finishes.*/
	DONE, 
	/**Something went wrong. Calling runJob() repetitively doesn't have any effect. Job should be removed and/or stopped.*/
	ERROR;
	
}
