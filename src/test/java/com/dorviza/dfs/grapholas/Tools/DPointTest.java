package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Line ends are joined when their points match within a tolerance.
 */
public class DPointTest {

	@Test
	public void pointsMatchWithinTheToleranceOnBothAxes() {
		DPoint p = new DPoint(10.0, 20.0);

		assertTrue(p.equals(new DPoint(10.005, 19.995), 0.01));
		assertTrue(p.equals(new DPoint(10.01, 20.0), 0.01));
		assertFalse(p.equals(new DPoint(10.0, 20.02), 0.01));
		assertFalse(p.equals(new DPoint(9.98, 20.0), 0.01));
	}
}
