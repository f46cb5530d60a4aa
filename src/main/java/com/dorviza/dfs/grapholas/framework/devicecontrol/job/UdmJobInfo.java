package com.dorviza.dfs.grapholas.framework.devicecontrol.job;

/** A simple class to store all necessary customization stuff for the UDM-JOB-Abstract class.
 *
 */
public class UdmJobInfo {

	/**
	 * These fields are public and mutable. UdmJob getters read them on every call.
	 */
	public boolean automationAvailable;
	public boolean ready2Process;
	public int durationSec;
	
	
	public UdmJobInfo(boolean automationAvaialble, boolean ready2Process, int durationSec) {
		super();
		this.automationAvailable= automationAvaialble;
		this.ready2Process=ready2Process;
		this.durationSec=durationSec;
	}

	/** Creates the default values.
	 * automationAvaialble=false, ready2Process=false, durationSec= 0;
	 */
	public UdmJobInfo() {
		this(false, false, 0);
	}
	

}
