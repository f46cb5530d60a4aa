/*
 * Holds the timing and retry values a StringSocketClient reads on each pass. These are the wait
 * after an IO error, the number of consecutive failures before giving up, the idle sleep per pass,
 * and the idle time before a server-side client closes. All values are in milliseconds except the
 * retry count. isValid accepts any values.
 */
package com.dorviza.dfs.grapholas.framework.network;

import com.dorviza.dfs.grapholas.framework.base.Validateable;

public class StringSocketSettings implements Validateable {

	private static final int DEFAULTRETRYWAIT = 2000;
	private static final int DEFAULTSLEEPINTERVAL = 50;
	private static final int DEFAULTNOACTIVITYCLOSEINTERVAL = 300000;

	private int retryWait;
	private int retrys;
	private int nothing2DoSleepInterval;
	private int noActivitySocketClose;

	public StringSocketSettings(int retryWait, int retrys,
			int nothing2DoSleepInterval, int noActivitySocketClose) {
		this.retryWait = retryWait;
		this.retrys = retrys;
		this.nothing2DoSleepInterval = nothing2DoSleepInterval;
		this.noActivitySocketClose = noActivitySocketClose;
	}

	public StringSocketSettings() {
		// With these defaults a standalone client gives up after three consecutive IO errors,
		// about 6 s of retry waits, and a server-side client closes after 300000 ms (5 minutes)
		// without traffic.
		this(DEFAULTRETRYWAIT, 3, DEFAULTSLEEPINTERVAL,
				DEFAULTNOACTIVITYCLOSEINTERVAL);
	}

	public int getRetryWait() {
		return retryWait;
	}

	public void setRetryWait(int retryWait) {
		this.retryWait = retryWait;
	}

	public int getRetrys() {
		return retrys;
	}

	public void setRetrys(int retrys) {
		this.retrys = retrys;
	}

	public int getNothing2DoSleepInterval() {
		return nothing2DoSleepInterval;
	}

	public void setNothing2DoSleepInterval(int nothing2DoSleepInterval) {
		this.nothing2DoSleepInterval = nothing2DoSleepInterval;
	}

	public int getNoActivitySocketClose() {
		return noActivitySocketClose;
	}

	public void setNoActivitySocketClose(int noActivitySocketClose) {
		this.noActivitySocketClose = noActivitySocketClose;
	}

	@Override
	public boolean isValid() {
		return true;
	}

}
