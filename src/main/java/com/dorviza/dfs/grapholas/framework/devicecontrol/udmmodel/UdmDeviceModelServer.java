/*
 * Server-side device model that keeps the base class's local values and hands command execution,
 * job runs, version lookup and control requests to a UdmDeviceModelFuncInterface supplied at
 * construction.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel;

import com.dorviza.dfs.grapholas.framework.base.UniqueID;
import com.dorviza.dfs.grapholas.framework.devicecontrol.UdmVersionInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.feature.UdmFeatureList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFuncInterface;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;

public class UdmDeviceModelServer extends UdmDeviceModelBase{

	private final UdmDeviceModelFuncInterface funcRunner;
	
	/**
	 * The three constructors mirror the base constructors and only add the function runner, which
	 * each delegating method below calls straight into.
	 */
	public UdmDeviceModelServer(UdmFeatureList features, UdmJobList jobList, UdmDeviceInfo info, UdmDeviceModelFuncInterface funcRunner) {
		super(features, jobList, info);
		this.funcRunner = funcRunner;
	}

	public UdmDeviceModelServer(UdmDeviceInfo info, UdmDeviceModelFuncInterface funcRunner) {
		super(info);
		this.funcRunner = funcRunner;
	}

	public UdmDeviceModelServer(UdmDeviceModelFuncInterface funcRunner) {
		super();
		this.funcRunner = funcRunner;
	}

	@Override
	public UdmError runCommand(UdmCommands cmd) {
		UdmError res = funcRunner.runCommand(cmd);
		// A successful command clears the stored error. For example, a RESET that returns a result
		// without error after a failure leaves the error field at its reset value, while a failing
		// command leaves the old error in place.
		if (!res.hasError()){
			resetError();
		}
		return res;
	}

	@Override
	public UdmError runJob(UdmJobInterface job, UniqueID plateStageId) {
		return funcRunner.runJob(job, plateStageId);
	}

	@Override
	public UdmVersionInfo getVersionInfo() {
		return funcRunner.getVersionInfo();
	}

	@Override
	public UdmError requestControl(ConnectionIdentification id, boolean force) {
		return funcRunner.requestControl(id, force);
	}

	@Override
	public void onDebugChangedOn() {
	}
	
	@Override
	public void onDebugChangedOff() {		
	}
}
