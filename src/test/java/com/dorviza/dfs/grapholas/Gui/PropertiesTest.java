package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The merge properties in .gui.prop, as the GUI reads them and PropEdit and Change write them.
 */
public class PropertiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aPropertyFileIsReadAndWrittenBack() throws Exception {
		File home = tmp.getRoot();
		Files.write(new File(home, ".gui.prop").toPath(), ("#[General]\n" + "netTimeout=1234\t# [mSec] timeout\n"
				+ "CdiType=4\n" + "doJDF=true\n" + "xlIncrement=0.05\n" + "ServerID=cdi-host\n"
				+ "regDistance=1.0,2.5\n" + "externalViewer=null\n").getBytes("UTF-8"));

		Properties p = new Properties(home.getPath(), "tester", File.separator);
		assertEquals(1234, p.netTimeout);
		assertEquals(4, p.getCdiType());
		assertTrue(p.doJDF);
		assertEquals(0.05, p.xlIncrement, 1e-12);
		assertEquals("cdi-host", p.ServerID);
		assertEquals(2.5, p.getRegDistance(1), 1e-12);
		assertNull(p.externalViewer);
		// a key the file does not name keeps its default
		assertEquals(new Properties().MaxImages, p.MaxImages);

		assertTrue(p.checkKey("maximages", "9", false));
		assertFalse(p.checkKey("noSuchKey", "1", false));
		assertTrue(p.SaveProperties());

		Properties q = new Properties(home.getPath(), "tester", File.separator);
		assertEquals(1234, q.netTimeout);
		assertEquals(4, q.CdiType);
		assertTrue(q.doJDF);
		assertEquals("cdi-host", q.ServerID);
		assertEquals(9, q.MaxImages);
		assertArrayEquals(p.regDistance, q.regDistance, 1e-12);
		assertNull(q.externalViewer);

		// the editor takes its tabs and units from the written file
		List<String> lines = Files.readAllLines(new File(home, ".gui.prop").toPath());
		assertTrue(lines.contains("#[General]"));
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("netTimeout=1234\t#") && l.contains("[mSec]")));
	}
}
