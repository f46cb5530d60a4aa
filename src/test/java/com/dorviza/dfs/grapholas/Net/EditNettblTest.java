package com.dorviza.dfs.grapholas.Net;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DialogAnswer;
import com.dorviza.dfs.grapholas.Tools.NetTbl;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * On a home without drives, the drive table editor makes the first drive: its name, its folder,
 * the test in the file dialog, then save. Needs a screen.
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
	}
}
