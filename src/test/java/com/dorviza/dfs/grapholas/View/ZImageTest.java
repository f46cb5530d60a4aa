/*
 * Builds a 3×2 image holding the values 1 to 6, passes it to ZImage.rotateImage and
 * ZImage.mirrorImage, and reads each result back with pixels.
 */
package com.dorviza.dfs.grapholas.View;

import static org.junit.Assert.assertArrayEquals;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

import org.junit.Test;

/**
 * The viewer turns its image a quarter clockwise and mirrors it through ZImage.
 */
public class ZImageTest {

	// 3 wide, 2 high:
	// 1 2 3
	// 4 5 6
	private static int[] pixels(Image im, int w, int h) throws Exception {
		// Grabs w by h pixels in default RGB row order, waits up to 5 seconds, and clears the
		// alpha byte so the values equal the plain numbers that were set.
		PixelGrabber pg = new PixelGrabber(im, 0, 0, w, h, true);
		pg.grabPixels(5000);
		int[] res = (int[]) pg.getPixels();
		for (int i = 0; i < res.length; i++)
			res[i] &= 0xffffff;
		return res;
	}

	@Test
	public void turnsAndMirrors() throws Exception {
		BufferedImage b = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		b.setRGB(0, 0, 3, 2, new int[] { 1, 2, 3, 4, 5, 6 }, 0, 3);
		Canvas c = new Canvas();

		// Turned clockwise the image is 2 wide and 3 high: rows 4 1, 5 2, 6 3.
		assertArrayEquals(new int[] { 4, 1, 5, 2, 6, 3 }, pixels(ZImage.rotateImage(c, b, 90), 2, 3));
		// Mirroring with true reverses each row: 3 2 1, 6 5 4.
		assertArrayEquals(new int[] { 3, 2, 1, 6, 5, 4 }, pixels(ZImage.mirrorImage(c, b, true), 3, 2));
	}
}
