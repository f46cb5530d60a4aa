package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The password of the security id, changed in its dialog: old, new and repeated password, then OK
 * or Cancel. Needs a display.
 */
public class ResetDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void cancelKeepsTheOldPasswordAndOkSavesTheNewOne() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		assertTrue(evo.savePawFile("old1"));
		GuiMain gui = new GuiMain(evo);
		for (boolean ok : new boolean[] { false, true })
			SwingUtilities.invokeAndWait(() -> {
				ResetDialog d = new ResetDialog(gui, evo);
				d.tm[d.OLD].setValue(ok ? "old1" : "old-1");
				d.tm[d.NEW].setValue("new2");
				d.tm[d.AGAIN].setValue("new2");
				d.sm[ok ? d.OK : d.CANCEL].setValue(true);
				assertEquals(ok, d.suc);
				assertEquals(ok ? "new2" : "old1", evo.readPawFile());
				d.dispose();
			});
	}
}
