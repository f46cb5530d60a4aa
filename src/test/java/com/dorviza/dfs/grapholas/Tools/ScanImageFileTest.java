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

	@Test
	public void theBoxBetweenTheBarsAtLeftAndRightOfATallScan() throws Exception {
		// 200 x 800 dots; bars 10 dots wide, 600 long, 10 dots from the left and the right: their
		// ends lie 100 dots in, deeper than a quarter of the width
		BufferedImage im = new BufferedImage(200, 800, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 200, 800);
		g.setColor(Color.BLACK);
		g.fillRect(10, 100, 10, 600);
		g.fillRect(180, 100, 10, 600);
		g.dispose();
		ImageIO.write(im, "tif", new File(tmp.getRoot(), "tall.tif"));

		String dir = tmp.getRoot().getPath() + "/";
		Box2DD b = new ScanImageFile(dir, "tall.tif").analyse();
		double dot = new LenHead(dir, "tall.tif", null).getAdvance();
		assertEquals(10 * dot, b.getX(), dot);
		assertEquals(100 * dot, b.getY(), dot);
		assertEquals(180 * dot, b.getWidth(), 2 * dot);
		assertEquals(600 * dot, b.getHeight(), 2 * dot);
	}
}
