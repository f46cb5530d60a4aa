package com.dorviza.dfs.grapholas.Gui.Plugins;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Tools.Line;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * DoubleCutFilter turns the parts of cut lines that other cut lines draw again into moves.
 */
public class DoubleCutFilterTest {

	@Test
	public void twoCutsOnTheSameStretchLeaveTheRestOfALongerCutDrawn() {
		Vector lines = new Vector(Arrays.asList(new Line(0, 0, 100, 0, Line.CUT, 1),
				new Line(0, 0, 60, 0, Line.CUT, 1), new Line(10, 0, 50, 0, Line.CUT, 1)));
		int drawnEnd = 0;
		for (Object o : new DoubleCutFilter().filterLines(lines, 2)) {
			Line l = (Line) o;
			if (l.isDown())
				drawnEnd = Math.max(drawnEnd, Math.max(l.start.x, l.getXEnd()));
		}
		assertEquals(100, drawnEnd);
	}
}
