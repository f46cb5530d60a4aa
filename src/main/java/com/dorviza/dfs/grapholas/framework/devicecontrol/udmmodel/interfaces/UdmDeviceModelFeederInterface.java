/*
 * Write side of a device model, with one setter for each kind of model data plus a control flag.
 * Every setter returns a UdmError instead of throwing. Together with the consumer view it forms
 * UdmDeviceModelFullInterface.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces;

import com.dorviza.dfs.grapholas.framework.devicecontrol.UdmVersionInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.feature.UdmFeatureList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests.InputRequestBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests.InputRequestList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStageList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmDeviceInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public interface UdmDeviceModelFeederInterface extends UdmDeviceModelFuncInterface
{

	public UdmError setVersionInfo(UdmVersionInfo info);
	public UdmError setActualState(UdmState actState);
	public UdmError setDeviceInfo(UdmDeviceInfo deviceInfo);
	public UdmError setFeatures(UdmFeatureList features);
	public UdmError setPlateStages(PlateStageList plateStages);
	public UdmError setJobList(UdmJobList jobList);
	/**
	 * Takes a UdmError as the value to store, which is a separate thing from the UdmError this
	 * method returns as its own outcome.
	 */
	public UdmError setError(UdmError device);
	public UdmError setOpenRequests(InputRequestList inputRequestList);
	/**
	 * Takes a single request, where setOpenRequests takes a whole InputRequestList.
	 */
	public UdmError addOpenRequest(InputRequestBase<?> request);  
	
	/**
	 * Takes only a flag, whereas requestControl in the shared interface also takes the connection
	 * asking for control.
	 */
	public UdmError setHasControl(boolean hasControl);
	
	
}
