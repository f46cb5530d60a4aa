package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ACMDirChange reads a plot and marks the lines of its pen on the top and the bottom edge, here of
 * a 100 x 50 mm rectangle that lies away from the origin (x 100 to 200 mm, y 0 to 50 mm). Needs a
 * screen (the environment's file reader builds a window owner).
 */
public class ACMDirChangeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void marksTheTopAndBottomEdgeOfAPlotAwayFromTheOrigin() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		File plot = tmp.newFile("input.plt");
		Files.write(plot.toPath(), ("%INCM0.01\nM37\nP10\nG1\nD2X10000Y0\nD1X20000Y0\nD1X20000Y5000\n"
				+ "D1X10000Y5000\nD1X10000Y0\nM0\n").getBytes(StandardCharsets.US_ASCII));

		ACMDirChange ad = new ACMDirChange(evo, plot.getParent() + File.separator, plot.getName(), true, true, 10);
		ad.read();
		ad.markHorLine(true, 0);
		ad.markHorLine(false, 0);

		// drawn in this order: the bottom edge, the right, the top and the left one
		assertEquals(4, ((VLine) ad.vd.tool.elementAt(0)).mode);
		assertEquals(3, ((VLine) ad.vd.tool.elementAt(2)).mode);
	}
}
