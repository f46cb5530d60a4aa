package com.dorviza.dfs.grapholas.Gui.Plugins;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Cf2Converter reads a CF2 tool file into the bounding box and its lines and arcs in mm.
 */
public class Cf2ConverterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void inchMacroCalledTwiceIsScaledOnceForEachCall() throws Exception {
		File cf2 = tmp.newFile("tool.cf2");
		Files.write(cf2.toPath(), Arrays.asList("ui", "sub,m1", "l,0,0,0,1,0,2,0,0,0", "end", "main",
				"c,m1,0,0,0,1,1", "c,m1,1,0,0,1,1"));
		Vector values = new Cf2Converter().convertCf2(cf2.getPath(), 0, 0, null);
		assertEquals(76.2, ((VLine) values.elementAt(2)).end.getX(), 1e-9);
	}
}
