package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertEquals;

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
}
