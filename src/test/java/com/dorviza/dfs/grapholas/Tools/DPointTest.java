package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Line ends are joined when their points match within a tolerance; moves are written when points
 * differ.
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

	@Test
	public void equalCoordinatesAreTheSamePointWithoutTolerance() {
		DPoint p = new DPoint(1.5, 2.5);

		assertTrue(p.equals(new DPoint(1.5, 2.5)));
		assertFalse(p.equals(new DPoint(1.5, 2.5000001)));
	}

	@Test
	public void distanceIsEuclidean() {
		assertEquals(5.0, new DPoint(1, 1).distance(new DPoint(4, 5)), 1e-9);
	}
}
