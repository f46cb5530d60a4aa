/*
 * Builds an EnvironmentObject on a fresh temporary home, where init must return 0, and checks two
 * paths through it: maintenance values handed to MotorDialog showing up in a MaintenanceTable made
 * later on the same environment, and defaults written by saveDef being read by a second
 * environment's init on the same home.
 */
package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Motor.MaintenanceTable;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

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
		// the machine's maintenance values (338, the answer to 124) as MotorDialog takes them:
		// ExposeEventHandler parses them, DigestServerInfo copies each to its unit's counter
		Vector<String> lines = new Vector<String>(Arrays.asList("TYPE=Laser UP=7200 LEVEL=1 OVERDUE=0 COUNT=1"
				+ " BASE=0 REFDATE=0 WHEN=0 IV=0 DUR=0 FLAGS=1"));
		SwingUtilities.invokeAndWait(() -> {
			MotorDialog md = new MotorDialog(evo);
			// The ReadObject wraps the lines as the reply to command 338; running gotInfo inside
			// invokeAndWait sets the counters before the table below is built.
			md.gotInfo(new ReadObject(null, 338, lines, false, md));
			md.dispose();
		});
		// The new table reads the counters from evo, so its single row comes from the one Laser
		// line given above.
		JTable t = (JTable) new MaintenanceTable(evo).getViewport().getView();
		assertEquals(1, t.getRowCount());
		assertEquals("Laser", t.getValueAt(0, 0));
	}

	@Test
	public void theDefaultsSavedAtQuitAreReadAtTheNextStart() throws Exception {
		File home = tmp.newFolder("home");
		// A folder name with a space and '#' checks that the saved path is read back unchanged.
		File work = tmp.newFolder("jobs #1");
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		evo.def.workingDir = work.getPath();
		evo.def.outTargetPath_m = "/out/mid";
		evo.def.outTargetPath_s = "/out/small";
		evo.def.ppDoImageBox = false;
		// isOk on saveDef's result reports a successful write; only then can the second
		// environment's init read the values.
		assertTrue(evo.def.saveDef(evo.User).isOk());

		EnvironmentObject next = new EnvironmentObject(home.getPath());
		assertEquals(0, next.init());
		assertEquals(work.getPath(), next.def.workingDir);
		assertEquals("/out/mid", next.def.outTargetPath_m);
		assertEquals("/out/small", next.def.outTargetPath_s);
		assertEquals(false, next.def.ppDoImageBox);
	}
}
