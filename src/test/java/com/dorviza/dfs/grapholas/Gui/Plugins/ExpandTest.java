package com.dorviza.dfs.grapholas.Gui.Plugins;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.SPoint;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * Expand offsets a scanned contour and clips it to the x range of the scanned port.
 */
public class ExpandTest {

	@Test
	public void contourWiderThanThePortEndsAtItsRightEdge() {
		Vector<SPoint> raw = new Vector<SPoint>(Arrays.asList(
				new SPoint(0.0, 0.0, true, 1), new SPoint(10.0, 0.0, true, 1)));
		Vector<SPoint> res = new Expand().expandLine(raw, 1.0, new DBox(2.0, -5.0, 6.0, 10.0));
		assertEquals(8.0, res.lastElement().getX(), 1e-9);
	}
}
