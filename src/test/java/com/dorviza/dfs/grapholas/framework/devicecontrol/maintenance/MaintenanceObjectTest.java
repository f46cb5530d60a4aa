package com.dorviza.dfs.grapholas.framework.devicecontrol.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.framework.devicecontrol.maintenance.MaintenanceCounter.CounterTyp;

import org.junit.Test;

/**
 * A machine part is due for maintenance as soon as one of its counters is, and the next
 * maintenance is as far as its nearest counter.
 */
public class MaintenanceObjectTest {

	@Test
	public void theNearestCounterDecides() {
		MaintenanceObject motor = new MaintenanceObject("motor");
		assertFalse(motor.isMaintenanceDue());
		assertEquals(0, motor.tillNextMaintenance());

		motor.getMaintCounter().add(new MaintenanceCounter(1000, 1400, 500, CounterTyp.ABSOLUTETIME));
		motor.getMaintCounter().add(new MaintenanceCounter(0, 300, 365, CounterTyp.CALENDERTIME));
		assertFalse(motor.isMaintenanceDue());
		assertEquals(65, motor.tillNextMaintenance());

		motor.getMaintCounter().add(new MaintenanceCounter(0, 20, 10, CounterTyp.ABSOLUTETIME));
		assertTrue(motor.isMaintenanceDue());
		assertEquals(-10, motor.tillNextMaintenance());
	}
}
