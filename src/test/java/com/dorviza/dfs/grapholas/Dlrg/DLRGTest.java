package com.dorviza.dfs.grapholas.Dlrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.io.File;
import java.nio.file.Files;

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
		DLRG d = new DLRG(evo);
		d.dispose();
		d.log.closeLog();
		// its log in the home, among others that the roller templates can not be read
		String log = new String(Files.readAllBytes(new File(evo.Home, ".dlrg0.log").toPath()), "UTF-8");
		assertTrue(log, log.contains("Templatefile not readable"));
		assertTrue(log, log.contains("DLRG is now running."));
	}
}
