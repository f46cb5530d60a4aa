/*
 * Checks the matrix editor's image against len files and its undo. A 30 by 12 matrix with two
 * pixels set is saved, and its header and raw dots are read with the len helpers. A fresh image
 * loaded through setRes must then hold the same pixels. A circle drawn over a corner must undo to
 * the exact earlier bytes. The last test opens a len file from the working folder by its bare name
 * under a temporary HOME.
 */
package com.dorviza.dfs.grapholas.MEditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DialogAnswer;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NativeFile;

import java.awt.Point;
import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MEditor saves its matrix as a len file and opens it again, the right way up: the canvas draws row
 * 0 at the top, and the len file has its first dot at the bottom.
 */
public class MeditImageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savedMatrixOpensWithTheSamePixels() {
		String dir = tmp.getRoot().getPath() + "/";
		MeditImage m = new MeditImage(dir, "m.len");
		m.x_pixel = 30;
		m.y_pixel = 12;
		m.x_res = 0.02;
		m.y_res = 25;
		assertTrue(m.setNewMatrix());
		// The arguments are value, column, row: this pixel sits at column 3, row 2.
		m.writePixel((byte) 255, 3, 2);
		m.writePixel((byte) 7, 29, 11);
		assertTrue(m.saveMatrix());

		LenHead lh = new LenHead(dir, "m.len", null);
		// The header gives the width, 30, as its line count and the height, 12, as dots per line.
		assertEquals(30, lh.getNLines());
		assertEquals(12, lh.getYDots());
		byte[] dots = new byte[30 * 12];
		assertTrue(new NativeFile().lenToBitmap(dir + "m.len", 0, 0, 30, 12, 0, 0, 30, 12, 30, dots));
		// Row 2 from the top is row 12 - 1 - 2 = 9 from the bottom, so the dot is at 9 * 30 + 3 =
		// 273.
		assertEquals((byte) 255, dots[9 * 30 + 3]);
		MeditImage back = new MeditImage(dir, "m.len");
		assertTrue(back.setRes(lh));
		assertEquals(0.02, back.x_res, 1e-6);
		assertEquals((byte) 255, back.getPixel(3, 2));
		assertEquals((byte) 7, back.getPixel(29, 11));
		assertEquals((byte) 0, back.getPixel(4, 2));
	}

	@Test
	public void undoOfACircleAtTheEdgeRestoresThePixels() {
		MeditImage m = new MeditImage(tmp.getRoot().getPath() + "/", "c.len");
		m.x_pixel = 20;
		m.y_pixel = 16;
		assertTrue(m.setNewMatrix());
		m.writePixel((byte) 5, 0, 0);
		m.writePixel((byte) 9, 19, 15);
		byte[] before = m.pix.clone();
		// its box reaches past the top and the left edge and wraps to the other side
		assertTrue(m.drawCircle(new Point(1, 1), 3, (byte) 255));
		assertFalse(Arrays.equals(before, m.pix));
		Point p = m.undo();
		assertArrayEquals(before, m.pix);
		// The point is the box's corner (1 - 3, 1 - 3) = (-2, -2) wrapped by the 20 by 16 size: 20
		// - 2 = 18 and 16 - 2 = 14.
		assertEquals(new Point(18, 14), p);
	}

	@Test
	public void aLenFileNamedWithoutItsFolderOpensFromTheWorkingFolder() throws Exception {
		// The name is unique per run because the file is written into the process's working folder
		// and deleted in the finally block.
		String name = "medit" + System.nanoTime() + ".len";
		MeditImage m = new MeditImage(new File("").getAbsolutePath() + "/", name);
		m.x_pixel = 30;
		m.y_pixel = 12;
		assertTrue(m.setNewMatrix());
		assertTrue(m.saveMatrix());
		// A clone, so that HOME and GRAPHOLASTOP, set below, are put back afterwards.
		Properties before = (Properties) System.getProperties().clone();
		System.setProperty("HOME", tmp.newFolder("home").getPath());
		System.setProperty("GRAPHOLASTOP", new File("install").getAbsolutePath());
		try {
			EnvironmentObject evo = new EnvironmentObject(System.getProperty("HOME"));
			evo.init();
			// a load that fails shows an error box
			DialogAnswer.press("OK");
			Medit me = new Medit(evo, name);
			me.dispose();
			assertNotNull(me.medim);
			assertEquals(30, me.medim.x_pixel);
		} finally {
			new File(name).delete();
			System.setProperties(before);
		}
	}
}
