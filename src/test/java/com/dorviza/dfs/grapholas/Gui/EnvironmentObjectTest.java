package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Models.MaintenanceObject;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Motor.MaintenanceTable;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GuiMain.main builds the environment with new EnvironmentObject(home).init() and stops when the
 * result is above 0.
 */
public class EnvironmentObjectTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void initReadsTheDefaultsAndPropertiesOfTheHome() throws Exception {
		File home = tmp.newFolder("home");
		Files.write(new File(home, ".gui.def").toPath(), "UMFANG.G=777.5\t# circumference\n".getBytes("UTF-8"));
		Files.write(new File(home, ".gui.prop").toPath(), "MaxImages=7\t# images\n".getBytes("UTF-8"));

		EnvironmentObject evo = new EnvironmentObject(home.getPath());

		assertEquals(0, evo.init());
		assertEquals(home.getPath(), evo.Home);
		assertEquals(777.5, evo.def.getDefUmfang(), 1e-9);
		assertEquals(7, evo.dProp.MaxImages);
		// the help table is read: the question that Mirror X of the main window asks
		assertFalse(evo.blang.getHelp(174).startsWith("Undefined String"));
		// nothing but the licence check opens a licensed feature
		assertFalse(evo.hasMergeOption || evo.hasPPOption || evo.hasXLCut || evo.hasTifOut || evo.hasSec);
		// the texts are read too: Manage Plates fills the relief range with its two limits
		assertEquals("Relief range: 0.34mm to 0.64mm ",
				new Printf().print(evo.blang.getMessage(993), new String[] { "0.34mm", "0.64mm" }));
	}

	@Test
	public void initFailsOnAMissingOrUnreadableHome() throws Exception {
		File missing = new File(tmp.getRoot(), "none");
		assertTrue(new EnvironmentObject(missing.getPath()).init() > 0);

		File notAFolder = tmp.newFile("home");
		assertTrue(new EnvironmentObject(notAFolder.getPath()).init() > 0);
	}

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
