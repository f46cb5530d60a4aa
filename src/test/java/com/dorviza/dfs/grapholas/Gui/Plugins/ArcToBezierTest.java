package com.dorviza.dfs.grapholas.Gui.Plugins;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

import org.junit.Test;

/**
 * The arcs of a tool as the IScript output writes them (VDToIScript.doArc): Bezier pieces made by
 * ArcToBezier.
 */
public class ArcToBezierTest {

	@Test
	public void anArcOf45DegreesStaysOnItsCircle() {
		// radius 100 around (0, 0), counter-clockwise from 0 to 45 degrees
		double e = 100 * Math.sqrt(0.5);
		Vector<BArc> v = new ArcToBezier().createArc(new VArc(new DPoint(100.0, 0.0), new DPoint(e, e),
				new DPoint(0.0, 0.0), false, 9, 0, -1));
		assertEquals(1, v.size());
		BArc b = v.elementAt(0);
		// the middle of the piece
		double x = (b.start.getX() + 3 * b.b1.getX() + 3 * b.b2.getX() + b.end.getX()) / 8;
		double y = (b.start.getY() + 3 * b.b1.getY() + 3 * b.b2.getY() + b.end.getY()) / 8;
		assertEquals(100.0, Math.hypot(x, y), 0.01);
	}
}
