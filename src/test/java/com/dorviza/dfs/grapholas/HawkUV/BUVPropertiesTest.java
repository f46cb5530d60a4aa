/*
 * Checks that BUVProperties.loadProperties skips a comment line that starts with a blank and still
 * reads the values that follow it.
 */
package com.dorviza.dfs.grapholas.HawkUV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The exposer's properties file, as Exposer reads it at its start.
 */
public class BUVPropertiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void anIndentedCommentIsSkippedAndTheValuesAfterItAreRead() throws Exception {
		File f = tmp.newFile("buv.prop");
		// Line one is a comment after a blank. Line two ends in a tab and a trailing # comment,
		// which must not spoil timeout=4000.
		Files.write(f.toPath(), " # timeout=500 was too short\ntimeout=4000\t# [ms]\nuvServerIp=10.1.1.2\n".getBytes());
		BUVProperties p = new BUVProperties();
		assertTrue(p.loadProperties(f.getPath()));
		assertEquals(4000, p.timeout);
		assertEquals("10.1.1.2", p.uvServerIp);
	}
}
