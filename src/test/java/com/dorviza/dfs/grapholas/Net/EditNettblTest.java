package com.dorviza.dfs.grapholas.Net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DialogAnswer;
import com.dorviza.dfs.grapholas.Tools.NetTbl;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * On a home without drives, the drive table editor makes the first drive: its name, its folder,
 * the test in the file dialog, then save; opened again, it shows each drive's disk and folder.
 * Reset drops a new drive again, also where there is none to go back to. Needs a screen.
 */
public class EditNettblTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 30000)
	public void makesTheFirstDrive() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		File plates = tmp.newFolder("plates");
		EditNettbl en = new EditNettbl(evo);

		en.bt3.doClick();
		en.tf.setText("Plates");
		en.tf.postActionEvent();
		en.tf3.setText(plates.getPath().substring(1));
		en.tf3.postActionEvent();
		DialogAnswer.press(evo.blang.getText(18));
		en.bt4.doClick();
		en.bt.doClick();

		NetTbl.Drive d = (NetTbl.Drive) evo.drives.lastElement();
		assertEquals("Plates", d.getName());
		assertEquals(plates.getPath() + File.separator, d.getLocalPath());
		en.dispose();

		// opened again on the drives as GuiNet saves them: the default drive d: (d:\files\) first
		NetTbl none = new NetTbl();
		none.Read(tmp.getRoot() + File.separator, "none", null, evo.Home);
		evo.drives.insertElementAt(none.getDrives().firstElement(), 0);
		new NetTbl().Save(evo.Home + File.separator + ".gui.net", evo.drives);
		en = new EditNettbl(evo);
		assertEquals("d files", en.tf2.getText() + " " + en.tf3.getText());
		en.ch.setSelectedIndex(1);
		assertEquals(plates.getParent() + " plates", en.tf2.getText() + " " + en.tf3.getText());
		en.dispose();
	}

	@Test(timeout = 30000)
	public void resetDropsANewDriveOnAHomeWithoutDrives() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		EditNettbl en = new EditNettbl(evo);

		en.bt3.doClick();
		en.tf.setText("Plates");
		en.tf.postActionEvent();
		en.bt5.doClick();

		assertNull(evo.drives);
		assertTrue(en.bt3.isEnabled());
		en.dispose();
	}
}
