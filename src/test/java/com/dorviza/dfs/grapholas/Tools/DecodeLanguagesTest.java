/*
 * Checks that a language name written into config.ini decides which language DecodeLanguages
 * reports on its next construction. The test builds a lib folder under a temporary root, points
 * the GRAPHOLASTOP property at that root, and constructs DecodeLanguages twice: first with only
 * language_config.txt, then after writing config.ini.
 */
package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Service/ChangeLanguage writes the English name of the chosen language into lib/config.ini;
 * every program's start reads it back through DecodeLanguages and lib/language_config.txt.
 */
public class DecodeLanguagesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Read when the test instance is built, before the test changes the property, so restore can
	 * put back exactly what was there.
	 */
	private final String before = System.getProperty("GRAPHOLASTOP");

	@After
	public void restore() {
		// Clearing an unset property keeps later tests from reading the temporary root.
		if (before == null)
			System.clearProperty("GRAPHOLASTOP");
		else
			System.setProperty("GRAPHOLASTOP", before);
	}

	@Test
	public void theLanguageChosenIsTheLanguageOfTheNextStart() throws Exception {
		File lib = tmp.newFolder("lib");
		// The path is relative, so the table is found only when tests run from the project root.
		Files.copy(new File("install/lib/language_config.txt").toPath(), new File(lib, "language_config.txt").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("GRAPHOLASTOP", tmp.getRoot().getPath());
		// no config.ini yet: English
		DecodeLanguages dl = new DecodeLanguages();
		assertEquals(1, dl.getLanguageCode());
		String german = dl.getEnglishName(0);
		assertEquals("German", german);

		// Index 0 names German, so writing its English name back must turn the code from 1 into 0.
		Files.write(new File(lib, "config.ini").toPath(), Arrays.asList("[common]", "language=" + german));
		dl = new DecodeLanguages();
		assertEquals(0, dl.getLanguageCode());
		assertEquals("DE", dl.getIsoCode());
	}
}
