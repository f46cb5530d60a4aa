package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MicroCell -i<pattern file>: a pattern file that is not there is a parameter error (exit 1).
 * Needs a screen (the text file reader builds a window owner).
 */
public class MicroCellTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aMissingPatternFileIsAnError() {
		MicroCell mc = new MicroCell(new File(tmp.getRoot(), "none.txt").getPath(), 2540, 10, 10);
		assertEquals(1, mc.state);
	}
}
