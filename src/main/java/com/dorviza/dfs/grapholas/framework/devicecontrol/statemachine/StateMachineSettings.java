/*
 * Holds the timing and retry values a StateMachine reads: the pass timeout and how often it is
 * checked, the idle time before a forced update, the loop's idle wait, and how many failures in a
 * row are allowed. The constructor loads the defaults, and isValid checks only the idle wait and
 * the retry count.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine;

import com.dorviza.dfs.grapholas.framework.base.Validateable;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;

/**
 * settings for statatemachines
 *
 */
public class StateMachineSettings extends LogBase implements Validateable {

	/**
	 * All values are milliseconds except DEFAULTCHECKSPERTIMEOUTMS, which is a count: a 500 ms
	 * timeout checked 4 times, a 60000 ms scheduled update and a 10000 ms idle wait.
	 */
	public static final int DEFAULTTIMEOUTMS = 500;
	public static final int DEFAULTCHECKSPERTIMEOUTMS = 4;
	public static final int DEFAULTSCHEDULEDUPDATEMS = 1 * 60 * 1000;
	public static final int DEFAULTSTATEUPDATEAFTERMS = 5;
	public static final int DEFAULTNOTHING2DOSLEEPMS = 1 * 10 * 1000;

	private int timeOutMS;
	private int checksPerTimeOutMS;
	
	private int scheduledUpdate;
	private int manStateUpdateAfter;
	private int nothing2DoSleepMS;
	private int errorRetries;

	public synchronized int getScheduledUpdate() {
		return scheduledUpdate;
	}

	public StateMachineSettings() {
		this.setDefaults();
	}

	public void setDefaults() {
		timeOutMS = DEFAULTTIMEOUTMS;
		checksPerTimeOutMS = DEFAULTCHECKSPERTIMEOUTMS;
		scheduledUpdate = DEFAULTSCHEDULEDUPDATEMS;
		manStateUpdateAfter = DEFAULTSTATEUPDATEAFTERMS;
		nothing2DoSleepMS = DEFAULTNOTHING2DOSLEEPMS;
		// With 3, the loop stops after three failed passes in a row.
		errorRetries = 3;
	}

	
	/**
	 * When a state of the statemachine runs for a long time, 
	 * the timeout should fire allready between the checks
	 */
	public int getCheckinterval() {
		// Integer division, so 500 / 4 gives 125 ms. A checks value of 0 throws
		// ArithmeticException, and a result of 0 leaves StateMachine with no timer checks.
		return (timeOutMS / checksPerTimeOutMS);
	}

	public synchronized int getTimeOutMS() {
		return this.timeOutMS;
	}

	public synchronized void setTimeOutMS(int timeOutMS) {
		this.timeOutMS = timeOutMS;
	}

	public synchronized int getChecksPerTimeOut() {
		return this.checksPerTimeOutMS;
	}

	public synchronized void setChecksPerTimeOut(int checksPerTimeOut) {
		this.checksPerTimeOutMS = checksPerTimeOut;
	}
	
	public synchronized void setScheduledUpdate(int scheduledUpdate) {
		this.scheduledUpdate = scheduledUpdate;
	}


	public synchronized int getManStateUpdateAfter() {
		return manStateUpdateAfter;
	}

	public synchronized void setManStateUpdateAfter(int manStateUpdateAfter) {
		this.manStateUpdateAfter = manStateUpdateAfter;
	}

	public int getNothing2DoSleepMS() {
		return nothing2DoSleepMS;
	}

	public void setNothing2DoSleepMS(int nothing2DoSleepMS) {
		this.nothing2DoSleepMS = nothing2DoSleepMS;
	}


	public int getErrorRetries() {
		return errorRetries;
	}

	public void setErrorRetries(int errorRetries) {
		this.errorRetries = errorRetries;
	}
	
	@Override
	public boolean isValid() {
		boolean res = true;
		
		res &= this.nothing2DoSleepMS > 0;
		res &= this.errorRetries > 0;
		
		return res;
	}


}
