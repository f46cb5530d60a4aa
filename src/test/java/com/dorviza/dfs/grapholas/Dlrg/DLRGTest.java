package com.dorviza.dfs.grapholas.Dlrg;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DLRG.main builds the window on the environment of the home folder. Needs a display.
 */
public class DLRGTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startsOnAFreshHome() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		// it logs, among others, that the roller templates can not be read
		DLRG d = new DLRG(evo);
		d.dispose();
		d.log.closeLog();
	}
}
