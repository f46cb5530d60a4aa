package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Models.MaintenanceObject;
import com.dorviza.dfs.grapholas.Motor.MaintenanceTable;

import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The environment that every program builds from its home folder with new
 * EnvironmentObject(home).init().
 */
public class EnvironmentObjectTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theMaintenanceTableShowsTheCountersTheMachineEnabled() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		// STS_MAINTINFO delivers a counter of the laser; DigestServerInfo copies it to its unit
		Object[] v = new Object[11];
		v[0] = "Laser";
		v[1] = Integer.valueOf(7200);
		v[2] = Integer.valueOf(1);
		v[10] = Integer.valueOf(1);
		MaintenanceObject mo = new MaintenanceObject(v);
		evo.mCounter[mo.type].setValues(mo);

		JTable t = (JTable) new MaintenanceTable(evo).getViewport().getView();
		assertEquals(1, t.getRowCount());
		assertEquals("Laser", t.getValueAt(0, 0));
	}
}
