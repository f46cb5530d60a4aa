/*
 * Feeds iScript lines to IPCToVD, after init on a fresh home, and reads the tool it produces. A
 * MoveTo opens a path and names its layer, and a LineTo of type Corner draws a segment. The first
 * test shows each segment getting the pen of the layer named on its MoveTo: Knife 8 gives 8 and
 * Pen 9 gives 9. The second test shows that a LineTo without a type only moves the current point.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An iScript file names the layer of each path; IPCToVD looks the name up in the channel list
 * (System/IPCChannels.txt, through Gui/IScriptMap) and draws the path with the channel's pen.
 */
public class IPCToVDTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void namedLayersGetTheirPens() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		IPCToVD iv = new IPCToVD(evo, 1);
		iv.init();
		VirtualPlotDevice vd = iv.convert(new Vector<String>(Arrays.asList(
				"MoveTo 0.0, 0.0,Open, Knife 8", "LineTo 100.0, 0.0,Corner",
				"MoveTo 10.0, 10.0,Open, Pen 9", "LineTo 90.0, 40.0,Corner")));
		Vector<?> tool = vd.getTool();
		// There are two drawn segments, one for each MoveTo that is followed by a Corner LineTo.
		assertEquals(2, tool.size());
		assertEquals(8, ((VLine) tool.elementAt(0)).getPen());
		assertEquals(9, ((VLine) tool.elementAt(1)).getPen());
	}

	@Test
	public void lineToWithoutTypeOnlyMoves() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		IPCToVD iv = new IPCToVD(evo, 1);
		iv.init();
		VirtualPlotDevice vd = iv.convert(new Vector<String>(Arrays.asList(
				"MoveTo 0.0, 0.0,Open, Knife 8", "LineTo 50.0, 0.0", "LineTo 100.0, 0.0,Corner")));
		Vector<?> tool = vd.getTool();
		// Only the last LineTo draws. The untyped one moves the point to x 50, so the single
		// segment runs from 50 to 100 and not from 0.
		assertEquals(1, tool.size());
		assertEquals(50.0, ((VLine) tool.elementAt(0)).start.getX(), 1e-9);
	}
}
