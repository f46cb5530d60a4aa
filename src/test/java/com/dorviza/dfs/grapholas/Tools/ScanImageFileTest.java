package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ScanImageFile finds the image between the bars of a TIFF scan.
 */
public class ScanImageFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theBoxBetweenTheBarsAtTopAndBottomOfATiffScan() throws Exception {
		// 400 x 300 dots; bars 320 dots long, 10 high, 30 dots from the top and the bottom
		assertBox(new int[] { 40, 30, 320, 240 }, 400, 300, 40, 30, 320, 10, 40, 260, 320, 10);
	}

	@Test
	public void theBoxBetweenTheBarsAtLeftAndRightOfATallScan() throws Exception {
		// 200 x 800 dots; bars 10 dots wide, 600 long, 10 dots from the left and the right: their
		// ends lie 100 dots in, deeper than a quarter of the width
		assertBox(new int[] { 10, 100, 180, 600 }, 200, 800, 10, 100, 10, 600, 180, 100, 10, 600);
	}

	/** Scans a white TIFF of w x h dots with the two black bars (x, y, width, height) and checks the box found, in dots. */
	void assertBox(int[] box, int w, int h, int... bars) throws Exception {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.BLACK);
		g.fillRect(bars[0], bars[1], bars[2], bars[3]);
		g.fillRect(bars[4], bars[5], bars[6], bars[7]);
		g.dispose();
		File f = tmp.newFile("scan.tif");
		ImageIO.write(im, "tif", f);

		String dir = tmp.getRoot().getPath() + "/";
		Box2DD b = new ScanImageFile(dir, f.getName()).analyse();
		double dot = new LenHead(dir, f.getName(), null).getAdvance();
		assertEquals(box[0] * dot, b.getX(), dot);
		assertEquals(box[1] * dot, b.getY(), dot);
		assertEquals(box[2] * dot, b.getWidth(), 2 * dot);
		assertEquals(box[3] * dot, b.getHeight(), 2 * dot);
	}
}
