package com.dorviza.dfs.grapholas.framework.devicecontrol.maintenance;

import com.dorviza.dfs.grapholas.framework.base.EgList;

/**
 * A Maintenance object can have several maintenance counters like calender time, absolute counter. It can by a machine
 * part, eg. a motor or a roller set or the complete printer or device
 */
public class MaintenanceObject implements Maintenance {

	private EgList<MaintenanceCounter> maintCounter;
	private final String name;

	public MaintenanceObject(String name) {
		this.name = name;
	}

	public EgList<MaintenanceCounter> getMaintCounter() {
		return maintCounter;
	}

	public String getName() {
		return name;
	}

	/**
	 * Due as soon as any single counter is due. With no counters it is false.
	 */
	@Override
	public boolean isMaintenanceDue() {
		boolean res = false;
		for (MaintenanceCounter mc : maintCounter) {
			res |= mc.isMaintenanceDue();
		}
		return res;
	}

	/**
	 * Starts at 0, so the result is never negative and is 0 without counters.
	 */
	@Override
	public int tillNextMaintenance() {
		int res = 0;
		for (MaintenanceCounter mc : maintCounter) {
			res = Math.max(res, mc.tillNextMaintenance());
		}
		return res;
	}

}
