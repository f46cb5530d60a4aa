package com.dorviza.dfs.grapholas.Gui.Plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.ConvertBufferedImageToLen;
import com.dorviza.dfs.grapholas.Tools.DBox;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The staggered cut's scan of an image (BitMapToVector), on a LEN file made as
 * BitMapToVectorTest makes it.
 */
public class StaggeredScanTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 30000)
	public void aScanSplitIntoStripesNarrowerThanOneStepEnds() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		// 100 x 100 dots at 600 dpi, a black square of dots 25 to 74
		double res = 25.4 / 600;
		BufferedImage im = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics g = im.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 100);
		g.setColor(Color.BLACK);
		g.fillRect(25, 25, 50, 50);
		ConvertBufferedImageToLen conv = new ConvertBufferedImageToLen(true);
		assertFalse(conv.setImage(im));
		conv.createLen(new File(tmp.getRoot(), "square.len").getPath(), 100, 100, res, res);

		StaggeredScan ss = new StaggeredScan(evo, null);
		assertTrue(ss.init(tmp.getRoot().getPath() + File.separator, "square.len", 0));
		// a tenth of the image fits into the buffer: stripes of 0.42 mm, below the step of 1 mm
		evo.dProp.maxBufferSize = 1000;
		assertTrue(ss.scan(new DBox(0.0, 0.0, ss.size.getWidth(), ss.size.getHeight()), 1.0, res, 0.0));
		assertFalse(ss.result.isEmpty());
	}
}
