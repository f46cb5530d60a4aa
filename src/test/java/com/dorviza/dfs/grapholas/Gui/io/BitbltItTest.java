package com.dorviza.dfs.grapholas.Gui.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Patcher.PlatePatcher;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.LenHead;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * BitbltIt mirrors, inverts and converts an image with the bitblt tool beside the native library,
 * and cuts a plate image into patches with findarea for the plate patcher.
 */
public class BitbltItTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mirrorsAndConvertsALenFile() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		// 20 lines x 10 dots, one set pixel at line 2, dot 7
		String len = LenImageTest.lenFile(tmp.getRoot(), "a.len", 20, 10, 2, 7);

		BitbltIt b = new BitbltIt(null, evo, null, len, BitbltIt.XMIR, null, 0, false, true, false);
		b.doStart();
		assertFalse(b.error);
		assertEquals(new File(tmp.getRoot(), "a_xmir.len").getPath(), b.getOutputfile());
		byte[] pix = LenImageTest.pixels(b.getOutputfile(), 20, 10);
		assertEquals((byte) 255, pix[7 * 20 + 17]);
		assertEquals(0, pix[7 * 20 + 2]);

		b = new BitbltIt(null, evo, null, len, BitbltIt.LENTIFF, null, 0, false, true, false);
		b.doStart();
		assertFalse(b.error);
		LenHead lh = new LenHead(b.getOutputfile(), null);
		assertEquals(2.0, lh.getXsize(), 1e-3);
		assertEquals(1.0, lh.getYsize(), 1e-3);
		// the TIFF's rows run from the top: dot 7 of 10 is row 2
		BufferedImage im = ImageIO.read(new File(b.getOutputfile()));
		assertEquals(20, im.getWidth());
		assertEquals(0x000000, im.getRGB(2, 2) & 0xFFFFFF);
		assertEquals(0xFFFFFF, im.getRGB(2, 7) & 0xFFFFFF);
	}

	@Test
	public void cutsAPlateImageIntoPatchesThatThePatcherReadsBack() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		// 200 lines x 100 dots (20 x 10 mm): a block of 3 x 2 pixels at line 10, dot 20, and a
		// pixel at line 150, dot 80
		String len = LenImageTest.lenFile(tmp.getRoot(), "plate.len", 200, 100, 10, 20, 11, 20, 12, 20, 10, 21,
				11, 21, 12, 21, 150, 80);

		// as PlatePatcher.doAPatch starts it, with a patch frame of 1 mm
		BitbltIt b = new BitbltIt(null, evo, null, len, BitbltIt.PLATEPATCHER, new double[] { 1.0, 1.0, 0 }, 4, false,
				true, true);
		b.doStart();
		assertFalse(b.error);
		assertEquals(new File(tmp.getRoot(), "plate_000.len").getPath(), b.getOutputfile());
		Method read = PlatePatcher.class.getDeclaredMethod("readInfFile", String.class, DBox.class, DPoint.class,
				DBox.class);
		read.setAccessible(true);
		Vector<?> v = (Vector<?>) read.invoke(new PlatePatcher(null, null, evo), b.basefile + ".inf", null, null, null);
		assertEquals(2, v.size());
		double[][] boxes = { { 1.0, 2.0, 0.3, 0.2 }, { 15.0, 8.0, 0.1, 0.1 } };
		for (int n = 0; n < 2; n++) {
			Par p = (Par) v.elementAt(n);
			double[] box = { p.patchxpos, p.patchypos, p.gi.getImageWidth(), p.gi.getImageHeight() };
			for (int i = 0; i < 4; i++)
				assertEquals(boxes[n][i], box[i], 1e-6);
			// the patch, renamed by the patcher, holds the area's pixels alone
			int w = (int) Math.round(box[2] * 10), h = (int) Math.round(box[3] * 10);
			for (byte px : LenImageTest.pixels(p.ipath + p.images, w, h))
				assertEquals((byte) 255, px);
		}
	}
}
