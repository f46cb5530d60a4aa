package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * PPColors writes the named colour list with the longest names first, each with its RGB value.
 */
public class PPColorsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sortsTheNamesLongestFirstWithTheirColours() throws Exception {
		String[] names = { "Red", "Blue", "Tan" };
		int[] rgb = { 0xff0000, 0x0000ff, 0xd2b48c };
		new PPColors(tmp.getRoot().getPath()).sort(names, rgb);
		// names of one length keep no defined order
		assertEquals("Blue", names[0]);
		for (int n = 0; n < names.length; n++)
			assertEquals(names[n], rgb[n] == 0x0000ff ? "Blue" : rgb[n] == 0xff0000 ? "Red" : "Tan");
	}

	@Test
	public void aUserColourWithoutAbbreviationLeavesTheOthersKnown() throws Exception {
		// as the colour chooser saves two colours, the abbreviation prompt of the second (black)
		// cancelled
		Files.write(new File(tmp.getRoot(), "user.col").toPath(),
				"[colorname]\nKundenton\nKohle\n[abbreviation]\nkt\n[rgb]\n0x1e3c78\n0x0\n".getBytes("UTF-8"));
		PPColors pc = new PPColors(tmp.getRoot().getPath());
		assertTrue(pc.checkNames(new String[] { "Kundenton" }));
		assertEquals(0x1e3c78, pc.getAssignedColor(0));
	}
}
