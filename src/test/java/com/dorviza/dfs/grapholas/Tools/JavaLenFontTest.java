/*
 * Checks the boolean result of JavaLenFont.convertText: a label of blanks is accepted and leaves a
 * file at the path in lenfile, while an empty label is refused. Each test initialises the font
 * with the same arguments and disposes it afterwards.
 */
package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Labels (LabelImageFile, TimeStamp) are written as len files from text drawn in an AWT font.
 */
public class JavaLenFontTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aLabelOfBlanksIsWrittenAsALenFile() throws Exception {
		JavaLenFont jlf = new JavaLenFont(null, "Monospaced");
		jlf.initialiseFont(1d / 4000, 5d, 0);
		assertTrue(jlf.convertText("   ", tmp.getRoot().getPath(), true));
		assertTrue(new File(jlf.lenfile).isFile());
		jlf.dispose();
	}

	@Test
	public void anEmptyLabelIsRefusedSoTheCallerWritesNone() throws Exception {
		JavaLenFont jlf = new JavaLenFont(null, "Monospaced");
		jlf.initialiseFont(1d / 4000, 5d, 0);
		// A false result tells the caller that no file was written.
		assertFalse(jlf.convertText("", tmp.getRoot().getPath(), true));
		jlf.dispose();
	}
}
