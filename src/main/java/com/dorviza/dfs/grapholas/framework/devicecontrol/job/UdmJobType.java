package com.dorviza.dfs.grapholas.framework.devicecontrol.job;

/** Determs the type of job to run. Production== the 'standard' handling is expected,
 * calibration (all Devices which support this) or should run debug-code (anything).
 *
 */
public enum UdmJobType {

	/**
	 * This is the type used by constructors that take no type.
	 */
	PRODUCTION, 
	CALIBRATION,
	DEBUG;
	
}
