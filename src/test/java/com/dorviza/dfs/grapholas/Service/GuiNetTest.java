package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.NetTbl;

import java.io.File;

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
		g.model.ipm[g.model.DISK].setValue("");
		g.model.ipm[g.model.SUBFOLDER].setValue("data/plates/cyan");
		g.doNextPage();

		NetTbl.Drive d = (NetTbl.Drive) evo.drives.lastElement();
		assertEquals("Plates", d.getName());
		assertEquals(new File("/data/plates/cyan").getPath(), d.getLocalPath());
		g.dispose();
	}
}
