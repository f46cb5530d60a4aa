package com.dorviza.dfs.grapholas.Gui.Plugins;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The premount pattern placed from the template System/pm_version1.cfg, with the values of
 * PreMountPattern.main: the centre cut-out and a side hole on each side of it.
 */
public class PreMountPatternTest {

	@Test
	public void theTemplatePlacesItsHoles() {
		PreMountPattern pl = new PreMountPattern(null, 0.01);
		pl.init(1000, 0, 6.3, 10.5, 50, 216, 10, 0, "pm_version1.cfg");
		PreMountPattern.MountHole[] holes = pl.getHoles(false);
		assertEquals(3, holes.length);
		assertEquals(284.0, holes[0].center.getX(), 1e-9);
		assertEquals(500.0, holes[1].center.getX(), 1e-9);
		assertEquals(716.0, holes[2].center.getX(), 1e-9);
	}

	@Test
	public void aTemplateThatCanNotBeReadFallsBackToTheRepeat() {
		PreMountPattern pl = new PreMountPattern(null, 0.01);
		pl.init(1000, 0, 6.3, 10.5, 50, 216, 10, 0, "missing.cfg");
		PreMountPattern.MountHole[] holes = pl.getHoles(false);
		// the centre cut-out and two side holes on each side, a repeat length (216) apart
		assertEquals(5, holes.length);
		assertEquals(68.0, holes[0].center.getX(), 1e-9);
	}
}
