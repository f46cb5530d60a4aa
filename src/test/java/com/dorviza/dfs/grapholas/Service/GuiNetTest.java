/*
 * Drives the GuiNet drive wizard through its model without clicking. rm picks the wizard's branch
 * (1 adds a drive, 0 works on the list of existing drives in these tests), and doNextPage moves on
 * a page. The ipm entries are the page fields, and fireStateChanged on an sm entry acts as a
 * button press. Results are checked in evo.drives, or in a fresh EnvironmentObject after the
 * wizard has stored them.
 */
package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DialogAnswer;
import com.dorviza.dfs.grapholas.Tools.NetTbl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The drive wizard makes a new local drive from the sub-folder field. Needs a screen.
 */
public class GuiNetTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aNewDriveKeepsItsSubFolders() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		GuiNet g = new GuiNet(evo, null, true);
		g.model.rm.setValue(1);
		g.doNextPage();
		g.model.ipm[g.model.DRIVENAME].setValue("Plates");
		g.doNextPage();
		// With an empty disk, the sub-folder data/plates/cyan becomes the local path
		// /data/plates/cyan, in the platform's separator form.
		g.model.ipm[g.model.DISK].setValue("");
		g.model.ipm[g.model.SUBFOLDER].setValue("data/plates/cyan");
		g.doNextPage();

		// The new drive is expected at the end of evo.drives.
		NetTbl.Drive d = (NetTbl.Drive) evo.drives.lastElement();
		assertEquals("Plates", d.getName());
		assertEquals(new File("/data/plates/cyan").getPath(), d.getLocalPath());
		g.dispose();
	}

	/** A drive added in this session lies behind the reserved drives: Remove takes that drive. */
	@Test
	public void removeTakesTheDrivePickedInTheList() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		GuiNet g = new GuiNet(evo, null, true);
		g.model.rm.setValue(1);
		g.doNextPage();
		g.model.ipm[g.model.DRIVENAME].setValue("Plates");
		g.doNextPage();
		g.model.ipm[g.model.SUBFOLDER].setValue("plates");
		g.doNextPage();
		// Counted after the add, so the remove below must leave exactly one fewer.
		int drives = evo.drives.size();

		g.model.rm.setValue(0);
		g.doNextPage();
		// after the placeholder and the default drive d:
		g.model.cm.setSelectedIndex(2);
		g.model.sm[g.model.REMOVE].fireStateChanged();

		List<String> names = new ArrayList<>();
		for (Object d : evo.drives)
			names.add(((NetTbl.Drive) d).getName());
		assertEquals(drives - 1, names.size());
		assertFalse(names.toString(), names.contains("Plates"));
		// The reserved TEMPLATE and RASTER drives must survive the removal.
		assertTrue(names.toString(), names.contains(NetTbl.TEMPLATE) && names.contains(NetTbl.RASTER));
		g.dispose();
	}

	/** Disk /parent and Subfolder jobs: Test, OK in the folder dialog, Finish, Quit; then reopened. */
	@Test(timeout = 30000)
	public void aTestedDriveKeepsItsFolderAndReopensSo() throws Exception {
		File home = tmp.newFolder("home");
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		File jobs = tmp.newFolder("jobs");
		GuiNet g = new GuiNet(evo, null, true);
		g.model.rm.setValue(1);
		g.doNextPage();
		g.model.ipm[g.model.DRIVENAME].setValue("Jobs");
		g.doNextPage();
		// The disk is the parent of the jobs folder and the sub-folder is "jobs", so together they
		// make the jobs folder's path.
		g.model.ipm[g.model.DISK].setValue(jobs.getParent());
		g.model.ipm[g.model.SUBFOLDER].setValue("jobs");
		// Queues the answer for the dialog that the Test press below opens.
		DialogAnswer.press(evo.blang.getText(18));
		g.model.sm[g.model.TEST].fireStateChanged();
		g.doNextPage();
		g.model.sm[g.model.QUIT].fireStateChanged();

		// A fresh EnvironmentObject reads the drive table from the home folder, so the drive must
		// have been stored by Quit.
		evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		// after the default drive d:
		assertEquals(jobs.getPath() + File.separator, ((NetTbl.Drive) evo.drives.elementAt(1)).getLocalPath());
		g = new GuiNet(evo, null, true);
		g.model.rm.setValue(0);
		g.doNextPage();
		// Picks Jobs in the list (after the placeholder and d:); two more pages reach the fields,
		// where the stored path is split back into disk and sub-folder.
		g.model.cm.setSelectedIndex(2);
		g.doNextPage();
		g.doNextPage();
		assertEquals(jobs.getParent(), g.model.ipm[g.model.DISK].getValue());
		assertEquals("jobs", g.model.ipm[g.model.SUBFOLDER].getValue());
		g.dispose();
	}
}
