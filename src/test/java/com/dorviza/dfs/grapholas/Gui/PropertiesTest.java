package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The merge properties in .gui.prop, as Gui.Change writes them and the programs read them at their
 * next start. Needs a display.
 */
public class PropertiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aKeyChangedByChangeIsReadAtTheNextStart() throws Exception {
		File home = tmp.getRoot();
		Files.write(new File(home, ".gui.prop").toPath(),
				("#[General]\n" + "netTimeout=1234\t# [mSec] timeout\n" + "ServerID=cdi-host\n").getBytes("UTF-8"));

		// Change ends with System.exit: it runs in a JVM of its own, as from its command line
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-DHOME=" + home, "-Djava.library.path=" + System.getProperty("java.library.path"), "-cp",
				System.getProperty("java.class.path"), Change.class.getName(), "-p", "MaxImages=9").inheritIO().start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));

		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		assertEquals(9, evo.dProp.MaxImages);
		assertEquals(1234, evo.dProp.netTimeout);
		assertEquals("cdi-host", evo.dProp.ServerID);
		// the editor takes its tabs and units from the written file
		List<String> lines = Files.readAllLines(new File(home, ".gui.prop").toPath());
		assertTrue(lines.contains("#[General]"));
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("netTimeout=1234\t#") && l.contains("[mSec]")));
	}
}
