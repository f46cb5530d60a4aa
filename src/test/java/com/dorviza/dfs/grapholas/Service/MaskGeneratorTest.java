package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NativeFile;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MaskGenerator grows a job's image by the mask border with the tools contour.exe, lenramp and
 * bitblt beside the native library, and writes it as a 1 bit mask.
 */
public class MaskGeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theMaskIsTheImageGrownRoundByTheBorder() throws Exception {
		// 30 lines x 20 dots at 0.1 mm; the block of 1 x 1 mm at line 10, dot 5 is set
		byte[] pix = new byte[30 * 20];
		for (int x = 10; x < 20; x++)
			for (int y = 5; y < 15; y++)
				pix[y * 30 + x] = (byte) 255;
		String len = new File(tmp.getRoot(), "job.len").getPath();
		assertTrue(new NativeFile().bitmapToLen(len, 10.0, 10.0, 0, 0, 30, 20, 30, pix));

		// as StartJob makes the mask of a job: border 2 mm, 254 dpi (10 dots a mm)
		MaskGenerator mg = new MaskGenerator();
		assertTrue(mg.init(len, "job.cdi", null, 2, 254, true, false, false, 4, false));
		assertEquals(1, mg.convert());
		String mask = new File(tmp.getRoot(), "job_mask.len").getPath();
		LenHead lh = new LenHead(mask, null);
		assertEquals(7.0, lh.getXsize(), 1e-3);
		assertEquals(6.0, lh.getYsize(), 1e-3);
		byte[] m = new byte[70 * 60];
		assertTrue(new NativeFile().lenToBitmap(mask, 0, 0, 70, 60, 0, 0, 70, 60, 70, m));
		for (byte b : m)
			assertTrue(b == 0 || b == (byte) 255);
		// the block lies at lines 30-39, dots 25-34: inside, 1.5 mm below and right, 1.7 mm off
		// its corner, 2 mm along the lines and along the dots is mask; 2.1 mm along either, 2.5 mm
		// below and 2.5 mm off its corner is not
		int[][] set = { { 35, 30 }, { 35, 10 }, { 54, 30 }, { 51, 46 }, { 59, 30 }, { 35, 54 } },
				clear = { { 35, 0 }, { 57, 52 }, { 60, 30 }, { 35, 55 } };
		for (int[] p : set)
			assertEquals(p[0] + ":" + p[1], (byte) 255, m[p[1] * 70 + p[0]]);
		for (int[] p : clear)
			assertEquals(p[0] + ":" + p[1], 0, m[p[1] * 70 + p[0]]);
	}
}
