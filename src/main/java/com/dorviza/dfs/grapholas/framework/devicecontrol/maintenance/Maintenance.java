package com.dorviza.dfs.grapholas.framework.devicecontrol.maintenance;

/**
 * This interface is to describe used functionality for a Maintenance object. This can be one equipment like a motor, but
 * also the Device itself or a complete device group
 */
public interface Maintenance {
	/**
	 * Defines whether a maintenance for this object is due now
	 */
	public boolean isMaintenanceDue();

	/**
	 * Returns the number of units (whatever a unit may be) until the next maintenance is due
	 */
	public int tillNextMaintenance();
}
