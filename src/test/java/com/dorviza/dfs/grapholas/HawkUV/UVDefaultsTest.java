/*
 * Saves a defaults file holding a service password and a master PIN into a temporary folder, then
 * loads it into a fresh object and checks that both values come back.
 */
package com.dorviza.dfs.grapholas.HawkUV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The exposer's defaults file xps.def, as Exposer saves and loads it.
 */
public class UVDefaultsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theServicePasswordAndMasterPinAreKeptInTheFile() throws Exception {
		String f = new File(tmp.getRoot(), "xps.def").getPath();
		UVDefaults d = new UVDefaults();
		d.pw = "1234";
		d.masterPin = "9876";
		assertTrue(d.saveDef(f, "test"));
		// The load goes into a new instance, so the values can only have come from the file.
		UVDefaults r = new UVDefaults();
		assertTrue(r.loadDef(f));
		assertEquals("1234", r.pw);
		assertEquals("9876", r.masterPin);
	}
}
