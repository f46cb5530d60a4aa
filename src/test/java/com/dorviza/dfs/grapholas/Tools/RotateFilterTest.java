package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import org.junit.Test;

/**
 * Turns and mirrors of a 3 x 2 image, as LenImage and ZImage filter their images.
 */
public class RotateFilterTest {

	// 3 wide, 2 high:
	// 1 2 3
	// 4 5 6
	private static final int[] IMAGE = { 1, 2, 3, 4, 5, 6 };

	private int[] filter(ImageFilter f, int w, int h) throws Exception {
		int[] src = new int[IMAGE.length];
		for (int i = 0; i < src.length; i++)
			src[i] = 0xff000000 | IMAGE[i];
		Image im = Toolkit.getDefaultToolkit()
				.createImage(new FilteredImageSource(new MemoryImageSource(3, 2, src, 0, 3), f));
		PixelGrabber pg = new PixelGrabber(im, 0, 0, -1, -1, true);
		pg.grabPixels(5000);
		assertEquals(w, pg.getWidth());
		assertEquals(h, pg.getHeight());
		int[] res = (int[]) pg.getPixels();
		for (int i = 0; i < res.length; i++)
			res[i] &= 0xffffff;
		return res;
	}

	@Test
	public void quarterTurnsClockwise() throws Exception {
		assertArrayEquals(new int[] { 4, 1, 5, 2, 6, 3 }, filter(new RotateFilter(90), 2, 3));
		assertArrayEquals(new int[] { 6, 5, 4, 3, 2, 1 }, filter(new RotateFilter(180), 3, 2));
		assertArrayEquals(new int[] { 3, 6, 2, 5, 1, 4 }, filter(new RotateFilter(-90), 2, 3));
	}

	@Test
	public void mirrors() throws Exception {
		assertArrayEquals(new int[] { 3, 2, 1, 6, 5, 4 }, filter(new MirrorFilter(true), 3, 2));
		assertArrayEquals(new int[] { 4, 5, 6, 1, 2, 3 }, filter(new MirrorFilter(false), 3, 2));
	}
}
