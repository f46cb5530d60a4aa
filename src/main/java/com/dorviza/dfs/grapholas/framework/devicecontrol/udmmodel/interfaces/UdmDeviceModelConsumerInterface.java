/*
 * Client-facing view of a device model that reads device info, features, state, errors, open
 * requests and plate stages, and edits the job list. runJob by key resolves the job through
 * getJobList. It then hands that job to the job-based runJob declared in the shared functional
 * interface. Any other failure comes back as a UdmError rather than an exception.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces;

import com.dorviza.dfs.grapholas.framework.base.UniqueID;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.feature.UdmFeatureList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests.InputRequestList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJob;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobKey;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStageList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmDeviceInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public interface UdmDeviceModelConsumerInterface extends UdmDeviceModelFuncInterface
{
	
	public UdmDeviceInfo getDeviceInfo();
	public UdmFeatureList getFeatures();
	public UdmJobList getJobList();
	public UdmError addJob2List(UdmJobInterface job);
	public UdmError removeJobFromList(UdmJobKey key);
	public void clearJobList();
	public UdmError getError();
	public InputRequestList getOpenRequests();
	public UdmState getActualState();
	public PlateStageList getPlateStages();
	
	
	public default UdmError runJob(UdmJobKey key,UniqueID id)
	{
		UdmJobList jl=getJobList();
		UdmJobInterface ji=jl.getJob(key);
		// getJob signals a missing key with the UdmJob.NOJOB sentinel, compared by identity rather
		// than against null. getJobList must not return null here, or the lookup above throws.
		if (ji!=UdmJob.NOJOB)
		{
			return runJob(ji, id);
		} else
			return Errors.RUNJOBERR.getUdmError("Cannot find job with key:"+key);
		
	}
	

}
