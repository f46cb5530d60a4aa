package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel;

/**
 * Update priorities with a built-in interval in milliseconds. STATIC is 0 because it is fetched on
 * demand.
 */
public enum UdmModelDataUpdatePrio
{
		STATIC(0),		//Just on Demand... Normally the first time
		LOWPRIO(120000),	//Interval:MS
		MIDPRIO(30000),		//Interval:MS
		HIGHPRIO(5000);		//Interval:MS
		
	
	private final int updateInterval; 
	
	private UdmModelDataUpdatePrio(int updateInterval) 
	{
		this.updateInterval=updateInterval;
	}

	public int getUpdateInterval()
	{
		return updateInterval;
	}
	
}
