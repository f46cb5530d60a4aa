package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorviza.dfs.grapholas.Models.MaintenanceObject;
import com.dorviza.dfs.grapholas.Models.Printf;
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
		// the help table is read: the question that Mirror X of the main window asks
		assertFalse(evo.blang.getHelp(174).startsWith("Undefined String"));
		// Manage Plates fills the relief range with its two limits
		assertEquals("Relief range: 0.34mm to 0.64mm ",
				new Printf().print(evo.blang.getMessage(993), new String[] { "0.34mm", "0.64mm" }));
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
