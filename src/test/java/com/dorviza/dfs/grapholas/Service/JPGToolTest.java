package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertArrayEquals;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

import org.junit.Test;

/**
 * JPGTool's filter turns the image a quarter to the left with "Rotate Left". Needs a screen.
 */
public class JPGToolTest {

	@Test
	public void rotateLeftTurnsCounterClockwise() throws Exception {
		// 3 wide, 2 high:
		// 1 2 3
		// 4 5 6
		BufferedImage b = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		b.setRGB(0, 0, 3, 2, new int[] { 1, 2, 3, 4, 5, 6 }, 0, 3);
		JPGTool t = new JPGTool();
		t.rotl = true;
		Image im = t.doRGBFilter(b);

		PixelGrabber pg = new PixelGrabber(im, 0, 0, 2, 3, true);
		pg.grabPixels(5000);
		int[] res = (int[]) pg.getPixels();
		for (int i = 0; i < res.length; i++)
			res[i] &= 0xffffff;
		assertArrayEquals(new int[] { 3, 6, 2, 5, 1, 4 }, res);
		t.dispose();
	}
}
