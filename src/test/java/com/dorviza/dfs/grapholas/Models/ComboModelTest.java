package com.dorviza.dfs.grapholas.Models;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The list a point combo shows when it has max limits (ComboModel.getFilteredElements, as
 * MyComboBox asks for it after an edit).
 */
public class ComboModelTest {

	/** Points beyond the limits leave, an entry that is no point stays and sorts first. */
	@Test
	public void aPointComboKeepsItsOtherEntriesWithinTheLimits() {
		ComboModel cm = new ComboModel(new Vector<>(Arrays.asList("500 x 400", "Custom", "900 x 400", "300 x 200")), 0, "Size");
		cm.setEditable(true, ComboModel.DPOINT);
		cm.setMaxLimits(new DPoint(600, 600));
		assertEquals(Arrays.asList("Custom", "300 x 200", "500 x 400"), cm.getFilteredElements());
	}
}
