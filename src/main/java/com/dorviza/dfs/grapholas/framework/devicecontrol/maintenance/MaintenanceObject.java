package com.dorviza.dfs.grapholas.framework.devicecontrol.maintenance;

import com.dorviza.dfs.grapholas.framework.base.EgList;

/**
 * A Maintenance object can have several maintenance counters like calender time, absolute counter. It can by a machine
 * part, eg. a motor or a roller set or the complete printer or device
 */
public class MaintenanceObject implements Maintenance {

	private EgList<MaintenanceCounter> maintCounter = new EgList<>();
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
	 * The smallest remaining value of all counters, negative when overdue, and 0 without counters.
	 */
	@Override
	public int tillNextMaintenance() {
		Integer res = null;
		for (MaintenanceCounter mc : maintCounter) {
			int t = mc.tillNextMaintenance();
			if (res == null || t < res) {
				res = t;
			}
		}
		return res == null ? 0 : res;
	}

}
