package com.dorviza.dfs.grapholas.framework.devicecontrol.maintenance;

public class MaintenanceCounter implements Maintenance {

	/**
	 * Kind of counter. The counter's arithmetic treats both kinds the same.
	 */
	public enum CounterTyp {
		CALENDERTIME,

		ABSOLUTETIME
	}

	private final CounterTyp type;
	private final int interval;
	private final int actualCounter;
	private final int lastMaintCounter;

	/**
	 * 
	 * @param lastMaintenance    Counter of the last maintenance
	 * @param actual             Actual counter
	 * @param maintInterval      Interval since last maintenance where a new maintenance is due
	 * @param type               Counter Type (see CounterTyp)
	 */
	public MaintenanceCounter(int lastMaintenance, int actual, int maintInterval, CounterTyp type) {
		this.interval = maintInterval;
		this.actualCounter = actual;
		this.lastMaintCounter = lastMaintenance;
		this.type = type;
	}

	public int getInterval() {
		return interval;
	}

	public int getActualCounter() {
		return actualCounter;
	}

	public int getLastMaintCounter() {
		return lastMaintCounter;
	}

	public CounterTyp getType() {
		return type;
	}

	@Override
	public int tillNextMaintenance() {
		// Example: last 1000, interval 500, actual 1400 leaves 100. At actual 1600 the result is
		// -100, meaning overdue.
		return lastMaintCounter + interval - actualCounter;
	}

	@Override
	public boolean isMaintenanceDue() {
		// Due from exactly zero remaining onward.
		return tillNextMaintenance() <= 0;
	}

}
