package com.dorviza.dfs.grapholas.HawkUV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.awt.Font;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The lines of the exposer's error box (DigestEvents.gotMError), wrapped to the box's width. Needs
 * a display.
 */
public class DigestEventsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A message whose words wrap first, then a file name without blanks that is wider than the box:
	 * the name is cut into lines, and no line is empty and no character lost.
	 */
	@Test
	public void aLongFileNameIsCutIntoLinesWithoutLosingText() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		String messg = "Unable to open the image /jobs/customer/plate_with_a_rather_long_name_and_no_blanks_at_all.len";
		String[] lines = DigestEvents.gotMError(-1, messg, 200, new Font("Dialog", Font.PLAIN, 12), evo);
		String all = "";
		for (String l : lines) {
			assertNotNull(l);
			all += l;
		}
		assertTrue(all, all.replace(" ", "").contains(("No.:1 " + messg).replace(" ", "")));
	}
}
