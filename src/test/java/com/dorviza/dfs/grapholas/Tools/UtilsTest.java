package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Utils.readTextFile takes the charset of a text file from its byte order mark, as the language
 * selection does with config.ini (Service/ChangeLanguage).
 */
public class UtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aUtf16FileIsReadByItsByteOrderMark() throws Exception {
		File f = tmp.newFile("config.ini");
		// as Windows writes "Unicode" text: FF FE, then little-endian UTF-16
		Files.write(f.toPath(), "\ufeff[common]\nlanguage=Fran\u00e7ais\n".getBytes(StandardCharsets.UTF_16LE));
		assertEquals(Arrays.asList("[common]", "language=Fran\u00e7ais"), Utils.readTextFile(f.getPath(), null, true));
	}
}
