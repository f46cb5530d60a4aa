package com.dorviza.dfs.grapholas.framework.devicecontrol.job;

import com.dorviza.dfs.grapholas.framework.devicecontrol.model.ModelList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmModelDataType;

/** The supervisor has a set of jobs to run.
 *
 */
public class UdmJobList extends ModelList<UdmJobInterface> {
	
	
	public UdmJobList() {		
		super(UdmModelDataType.JOBLIST);
	}

	/** get a JOB by key
	 * @param key the key to get a {@link UdmJob}.
	 * @return the job from the current joblist or {@link UdmJob#NOJOB}. To check if NOJOB or not, compare result with {@link UdmJob#NOJOB}
	 */
	public UdmJobInterface getJob(UdmJobKey key) {
		// This is a linear scan that returns the first job with an equal key.
		for (UdmJobInterface job : list) {
			if (job.getKey().equals(key)) {
				return job;
			}
		}
		
		return UdmJob.NOJOB;
	}
	
	/** removes a request. Removes the {@link PropertyChangeListener}!
	 * @param key the key to look for.
	 * @return true if the list was changed. false when the key was not found.
	 */
	public boolean remove(UdmJobKey key) {

		UdmJobInterface job = getJob(key);
		
		if (job == UdmJob.NOJOB) {
			return false;
		}
		
		// This list is detached as a listener of the job before removal, so the job stops
		// notifying it.
		job.removePropertyChangeListener(this);
		return list.remove(job);
	}
	

	@Override
	public String toString() {
		return getClass().getSimpleName() +": jobs in list:"+this.list.size();
	}
	

	
}
