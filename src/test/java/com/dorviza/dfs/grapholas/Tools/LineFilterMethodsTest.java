package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * The reduction of a traced outline (Gui/Plugins/BitMapToVector, with its radius 0.5, angle 80
 * and error angle 4 degrees): a step of a staircase is dropped, a straight run is kept.
 */
public class LineFilterMethodsTest {

	static Vector<DPoint> line(double... xy) {
		Vector<DPoint> v = new Vector<DPoint>();
		for (int n = 0; n < xy.length; n += 2)
			v.addElement(new DPoint(xy[n], xy[n + 1]));
		return v;
	}

	static String text(Vector<DPoint> v) {
		String s = "";
		for (DPoint p : v)
			s += p.getX() + "," + p.getY() + " ";
		return s.trim();
	}

	@Test
	public void aReducedLineKeepsEachOfItsPointsOnceUpToItsEnd() {
		LineFilterMethods lfm = new LineFilterMethods();
		double range = 80 * Math.PI / 180, limit = 4 * Math.PI / 180;
		// the zigzag of the first four points is taken as one step; the end point stays
		assertEquals("0.0,0.0 0.6,0.1 1.0,0.1",
				text(lfm.lineVectorReduction(line(0, 0, 0.2, 0.1, 0.4, 0, 0.6, 0.1, 1.0, 0.1), 1.0, range, limit)));
		// nothing is dropped from a straight line, and nothing doubled
		assertEquals("0.0,0.0 1.0,0.0 2.0,0.0 3.0,0.0 4.0,0.0",
				text(lfm.lineVectorReduction(line(0, 0, 1, 0, 2, 0, 3, 0, 4, 0), 1.0, range, limit)));
	}
}
