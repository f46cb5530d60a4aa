/*
 * Client-side device model: it keeps a local copy of the device's values, filled through the
 * setters, and sends actions to the server as protocol command objects through the UdmClient.
 * Commands, job runs, the Srv job-list methods, clearJobList and control requests each build one
 * command object and hand it to sendCmd; where the method returns a value, that value is the
 * result of sendCmd. The inherited addJob2List and removeJobFromList still edit only the local
 * list. It also keeps a version field, which the base class refuses to set.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel;

import com.dorviza.dfs.grapholas.framework.base.UniqueID;
import com.dorviza.dfs.grapholas.framework.devicecontrol.Type;
import com.dorviza.dfs.grapholas.framework.devicecontrol.UdmVersionInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.udm.UdmClient;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.feature.UdmFeatureList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests.InputRequestBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests.InputRequestList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobKey;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFullInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmAddJobCommand;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmClearJobListCommand;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmControlRequest;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmRemoveJobCommand;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmRunCommand;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmRunJobCommand;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;

public class UdmDeviceModelClient extends UdmDeviceModelBase implements UdmDeviceModelFullInterface {

	private final UdmClient client;
	private UdmModelDataField<UdmVersionInfo> version;
	
	/**
	 * public Constructor
	 * @param client
	 */
	public UdmDeviceModelClient(UdmClient client) {
		// Device info starts with "undefined" placeholder values until setDeviceInfo stores real
		// ones.
		super(new UdmDeviceInfo("undefined", "undefined", Type.UNKNOWN));
		this.client = client;	
		// Starts as NOVERSION until setVersionInfo stores a value.
		this.version = new UdmModelDataField<UdmVersionInfo>(UdmModelDataType.VERSION, UdmVersionInfo.NOVERSION);
	}
	
	
	@Override
	public UdmError setActualState(UdmState state) {
		// Drops the base class's same-state check: a repeated state goes to the field, and the
		// field's setData decides the result instead of NOCHANGEERR.
		return actualState.setData(state);
	}
	
	@Override
	public UdmVersionInfo getVersionInfo(){
		return version.getData();
	}

	
	@Override
	public UdmError runCommand(UdmCommands cmd) {
		UdmRunCommand runCmd = new UdmRunCommand(cmd);
		// The local model is not changed here; the caller gets whatever sendCmd returns.
		return client.sendCmd(runCmd);
	}

	@Override
	public UdmError runJob(UdmJobInterface job, UniqueID plateStageId) {
		UdmRunJobCommand runJob = new UdmRunJobCommand(job, plateStageId);
		return client.sendCmd(runJob);
	}

	@Override
	public UdmError setVersionInfo(UdmVersionInfo info) {
		return this.version.setData(info);
	}

	/**
	 * set deviceinfo
	 * @param inf
	 * @return
	 */
	@Override
	public UdmError setDeviceInfo(UdmDeviceInfo inf){
		return info.setData(inf);
	}
	
	/**
	 * set featurelist
	 * @param featList
	 * @return 
	 */
	@Override
	public UdmError setFeatures(UdmFeatureList featList){
		this.features = featList;
		return UdmError.SUCCESS;
	}
	
	/**
	 * set Error
	 * @param err
	 * @return
	 */
	@Override
	public UdmError setError(UdmError err){
		// NOERROR is refused with CANNOTSETERROR, so this setter can store an error but never
		// clear one.
		if (err != UdmError.NOERROR){
			return error.setData(err);
		}
		return Errors.CANNOTSETERROR.getUdmError("Tried to set error to:"+err);
	}
	
	
	/**
	 * set open inputrequests
	 * @param list
	 * @return
	 */
	@Override
	public UdmError setOpenRequests(InputRequestList list){
		this.openRequests = list;
		return UdmError.SUCCESS;
	}
	
	
	/**
	 * Unlike the inherited addJob2List, this sends an add-job command and does not touch the local
	 * list; removeJobFromListSrv below works the same way for removal.
	 */
	public UdmError addJob2ListSrv(UdmJobInterface job) {
		UdmAddJobCommand cmd = new UdmAddJobCommand(job);
		return client.sendCmd(cmd);
	}
	
	public UdmError removeJobFromListSrv(UdmJobKey key) {
		UdmRemoveJobCommand cmd = new UdmRemoveJobCommand(key);
		return client.sendCmd(cmd);
	}
	
	/**
	 * Unlike the base class, nothing is cleared locally, and the result of sendCmd is dropped
	 * because the method returns void.
	 */
	@Override
	public void clearJobList() {
		UdmClearJobListCommand cmd = new UdmClearJobListCommand();
		client.sendCmd(cmd);			
	}

	/**
	 * The id argument is not used; only the force flag goes into the request.
	 */
	@Override
	public UdmError requestControl(ConnectionIdentification id, boolean force) {
		
		UdmControlRequest cr = new UdmControlRequest(force);
		return client.sendCmd(cr);			
	}
	
	@Override
	public UdmError setHasControl(boolean val) {
		// Accepts any value and ignores it, always reporting NOERROR.
		return UdmError.NOERROR;
	}
	

	@Override
	public UdmError addOpenRequest(InputRequestBase<?> request) {
		return null;
	}

	@Override
	public void onDebugChangedOn() {		
	}
	
	@Override
	public void onDebugChangedOff() {
	}
}
