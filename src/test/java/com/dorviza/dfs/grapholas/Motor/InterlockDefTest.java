package com.dorviza.dfs.grapholas.Motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The interlock defaults (.interlock.def) read from their file of name=value lines. */
public class InterlockDefTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A value with a space before its comment, or after it, is read, and so are the keys after it. */
	@Test
	public void valuesWithSpacesAreRead() throws Exception {
		File f = new File(tmp.getRoot(), ".interlock.def");
		Files.write(f.toPath(), Arrays.asList("# interlocks", "FLOWLASER1=5 # laser 1", "SHR1=7 ", "SHR2=3"));
		InterlockDef d = new InterlockDef();
		assertTrue(d.loadDef(f.getPath()));
		assertEquals(5, d.FLOWLASER1);
		assertEquals(7, d.SHR1);
		assertEquals(3, d.SHR2);
	}
}
