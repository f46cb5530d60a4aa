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
		BufferedImage im = new BufferedImage(400, 300, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 400, 300);
		g.setColor(Color.BLACK);
		g.fillRect(40, 30, 320, 10);
		g.fillRect(40, 260, 320, 10);
		g.dispose();
		ImageIO.write(im, "tif", new File(tmp.getRoot(), "scan.tif"));

		String dir = tmp.getRoot().getPath() + "/";
		Box2DD b = new ScanImageFile(dir, "scan.tif").analyse();
		double dot = new LenHead(dir, "scan.tif", null).getAdvance();
		assertEquals(40 * dot, b.getX(), dot);
		assertEquals(30 * dot, b.getY(), dot);
		assertEquals(320 * dot, b.getWidth(), 2 * dot);
		assertEquals(240 * dot, b.getHeight(), 2 * dot);
	}
}
