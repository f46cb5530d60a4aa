/*
 * Actions shared by the feeder and consumer views. reset and pause are default methods that call
 * runCommand with the matching UdmCommands constant, so an implementation handles them through
 * runCommand alone.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces;

import com.dorviza.dfs.grapholas.framework.base.UniqueID;
import com.dorviza.dfs.grapholas.framework.devicecontrol.UdmVersionInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmCommands;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;

public interface UdmDeviceModelFuncInterface
{

	public UdmError runCommand(UdmCommands command); 
	
	public UdmError runJob(UdmJobInterface job,UniqueID id);
	
	public UdmVersionInfo getVersionInfo();

	public default UdmError reset()
	{
		return runCommand(UdmCommands.RESET);
	}
	
	public default UdmError pause()
	{
		return runCommand(UdmCommands.PAUSE);
	}

	/**
	 * The boolean sets which control state the given connection asks for.
	 */
	public UdmError requestControl(ConnectionIdentification conId, boolean control); 
	
	
}
