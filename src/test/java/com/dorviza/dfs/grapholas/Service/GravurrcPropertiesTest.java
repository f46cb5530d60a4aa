/*
 * Reads and saves a .gravurrc through GravurrcProperties with the HOME property pointed at a
 * temporary folder. open() sets HOME before every construction, and restoreHome puts the earlier
 * value back after each test. The tests cover continued lines, later entries that replace earlier
 * ones, the sticky marker, lookup that ignores case, and saving twice.
 */
package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Tools.GetSystemPath;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The machine's rc file <HOME>/.gravurrc as the rc editor reads and saves it.
 */
public class GravurrcPropertiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Read when JUnit builds the test instance, which happens before the test changes HOME; a null
	 * here means HOME was unset and is cleared again afterwards.
	 */
	private final String home = System.getProperty("HOME");

	@After
	public void restoreHome() {
		if (home == null)
			System.clearProperty("HOME");
		else
			System.setProperty("HOME", home);
	}

	private GravurrcProperties open() {
		System.setProperty("HOME", tmp.getRoot().getPath());
		String file = tmp.getRoot().getPath() + File.separator + GravurrcEditor.GRAVURRC;
		return new GravurrcProperties(new GetSystemPath(tmp.getRoot().getPath()), file);
	}

	@Test
	public void entriesAreReadWithContinuationAndStickyFlag() throws Exception {
		File rc = new File(tmp.getRoot(), ".gravurrc");
		// The file holds four keys. RBF_VERSION's trailing backslash joins "12" with the tab-led
		// "34" to give "1234". UI_MINRES comes twice; the second one, below the sticky marker,
		// wins with value 1200 and flag 1. FASTMOVE = ON is also sticky and reads as true. The
		// lookup of "maxbeams" shows that getKey ignores case.
		Files.write(rc.toPath(), Arrays.asList("# comment", "MAXBEAMS=\t4", "RBF_VERSION=12\\", "\t34", "UI_MINRES=1000",
				"## [sticky -- values below will *never* be (auto) changed on update]", "FASTMOVE = ON", "UI_MINRES=1200"));
		GravurrcProperties p = open();
		assertEquals(4, p.allKeys.length);
		assertEquals("1200", p.getKey("UI_MINRES").value);
		assertEquals(1, p.getKey("UI_MINRES").flags);
		assertEquals(4, p.getKey("maxbeams").i_val);
		assertEquals("1234", p.getKey("RBF_VERSION").value);
		assertEquals(0, p.getKey("MAXBEAMS").flags);
		assertEquals(1, p.getKey("FASTMOVE").flags & 1);
		assertTrue(p.getKey("FASTMOVE").b_val);

		// Only i_val is changed here; the read back with value "8" shows that saving writes the
		// number back. No .gravurrc.tmp file may be left after the save.
		p.getKey("MAXBEAMS").i_val = 8;
		assertTrue(p.SaveProperties());
		assertFalse(new File(tmp.getRoot(), ".gravurrc.tmp").exists());
		GravurrcProperties back = open();
		assertEquals("8", back.getKey("MAXBEAMS").value);
		assertEquals("1234", back.getKey("RBF_VERSION").value);
		assertEquals(1, back.getKey("FASTMOVE").flags & 1);
		assertEquals("1200", back.getKey("UI_MINRES").value);
	}

	@Test
	public void aSecondSaveKeepsEveryEntry() throws Exception {
		File rc = new File(tmp.getRoot(), ".gravurrc");
		Files.write(rc.toPath(), Arrays.asList("MAXBEAMS=\t4",
				"## [sticky -- values below will *never* be (auto) changed on update]", "FASTMOVE = ON"));
		GravurrcProperties p = open();
		// A second save must neither drop nor duplicate entries or the sticky flag; the read-back
		// still finds exactly 2 keys.
		assertTrue(p.SaveProperties());
		assertTrue(p.SaveProperties());

		GravurrcProperties back = open();
		assertEquals(2, back.allKeys.length);
		assertEquals("4", back.getKey("MAXBEAMS").value);
		assertEquals(1, back.getKey("FASTMOVE").flags & 1);
	}
}
