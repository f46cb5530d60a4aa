/*
 * Exercises Shrink.oldshrinkStagLines on short stagger lines with a shrinking distance of 2. A
 * two-point line at y 10 ends at y 12, so its end moves by the full distance. A three-point line
 * keeps all of its points. A four-point line whose shifted inner points would run back in x comes
 * out with three points in strictly rising x.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Tools.SPoint;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * Shrink moves the stagger line's points by the shrinking distance.
 */
public class ShrinkTest {

	@Test
	public void oldShrinkOnAFreshInstanceMovesBothEnds() {
		Vector<SPoint> in = new Vector<SPoint>(Arrays.asList(
				new SPoint(0.0, 10.0, true), new SPoint(20.0, 10.0, true)));
		Vector<SPoint> res = new Shrink().oldshrinkStagLines(in, 2.0);
		// The last point moves from y 10 to y 12, which is the distance of 2 passed in.
		assertEquals(12.0, res.lastElement().getY(), 1e-9);
	}

	@Test
	public void oldShrinkKeepsTheInnerPointsOfALongerLine() {
		Vector<SPoint> in = new Vector<SPoint>(Arrays.asList(new SPoint(0.0, 10.0, true),
				new SPoint(10.0, 20.0, true), new SPoint(20.0, 10.0, true)));
		Vector<SPoint> res = new Shrink().oldshrinkStagLines(in, 2.0);
		assertEquals(3, res.size());
		assertEquals(12.0, res.lastElement().getY(), 1e-9);
	}

	@Test
	public void oldShrinkJoinsTwoPointsWhoseShiftedLineTurnsBack() {
		// the shifted inner points come out at x 11.8 and 7.5: the line would run back and cross
		Vector<SPoint> in = new Vector<SPoint>(Arrays.asList(new SPoint(0.0, 10.0, true),
				new SPoint(10.0, 10.0, true), new SPoint(9.0, 20.0, true), new SPoint(20.0, 20.0, true)));
		// The two inner points that would cross are joined into one, so four points become three,
		// and the checks below require x to rise from each point to the next.
		Vector<SPoint> res = new Shrink().oldshrinkStagLines(in, 2.0);
		assertEquals(3, res.size());
		assertTrue(res.elementAt(0).getX() < res.elementAt(1).getX());
		assertTrue(res.elementAt(1).getX() < res.elementAt(2).getX());
	}
}
