package com.dorviza.dfs.grapholas.Gui.Plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.Models.FreehandLineListener;
import com.dorviza.dfs.grapholas.Tools.ConvertBufferedImageToLen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The line editor's "Turn the contour into a vector" (FreehandTool.doFollowContour): the outline of
 * the region under the click, traced by BitMapToVector.
 */
public class BitMapToVectorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theContourOfASmallImageIsTracedAroundTheRegionClicked() throws Exception {
		// 100 x 100 dots at 600 dpi (far below the 400,000 dots of one viewport), a black square
		// of dots 25 to 74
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

		BitMapToVector bmv = new BitMapToVector();
		try {
			assertTrue(bmv.init(tmp.getRoot().getPath() + File.separator, "square.len", 0.0, 600));
			assertTrue(bmv.find(50 * res, 50 * res));
			Vector<VLine> v = bmv.getLines(bmv.filterForLineEditor(), FreehandLineListener.AUTOKONTOUR);
			assertFalse(v.isEmpty());
			double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
			for (VLine l : v) {
				minX = Math.min(minX, Math.min(l.start.getX(), l.end.getX()));
				maxX = Math.max(maxX, Math.max(l.start.getX(), l.end.getX()));
			}
			// the square's sides, within two dots
			assertEquals(25 * res, minX, 2 * res);
			assertEquals(75 * res, maxX, 2 * res);
		} finally {
			bmv.finalizeIt();
		}
	}
}
