package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The texts of the main programs, read from the class path folder System/Gui as EnvironmentObject
 * reads them.
 */
public class LanguageTest {

	@Test
	public void defaultLanguageLoads() {
		Language l = new Language(1, EnvironmentObject.ISOEXT);
		assertFalse(l.getError());
		// a menu title of the main window comes from the file, an entry the file leaves out keeps
		// the loader's text, and the unit labels are always set by the loader
		assertFalse(l.getText(5).startsWith("Undefined String"));
		assertEquals("Undefined String 2", l.getText(2));
		assertEquals("mm", l.getText(3));
	}

	@Test
	public void missingLanguageKeepsDefaultTexts() {
		Language def = new Language(1, EnvironmentObject.ISOEXT);
		String[][] iso = { { "XX", "None" }, EnvironmentObject.ISOEXT[1] };
		Language l = new Language(0, iso);
		assertTrue(l.getError());
		assertEquals(def.getText(5), l.getText(5));

		assertTrue(new Language(iso.length, iso).getError());
	}
}
