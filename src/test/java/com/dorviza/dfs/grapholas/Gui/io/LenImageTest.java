package com.dorviza.dfs.grapholas.Gui.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NativeFile;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LenImage hands a len file to the image tools beside the native library: lentogif for the preview
 * GIF, bitblt with a control file to thicken an image.
 */
public class LenImageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A len file of w lines x h dots, 0.1 mm a pixel, with the dots of set[] (line, dot pairs) black. */
	static String lenFile(File dir, String name, int w, int h, int... set) {
		byte[] pix = new byte[w * h];
		for (int i = 0; i < set.length; i += 2)
			pix[set[i + 1] * w + set[i]] = (byte) 255;
		String f = new File(dir, name).getPath();
		assertEquals(true, new NativeFile().bitmapToLen(f, 10.0, 10.0, 0, 0, w, h, w, pix));
		return f;
	}

	static byte[] pixels(String f, int w, int h) {
		byte[] pix = new byte[w * h];
		assertEquals(true, new NativeFile().lenToBitmap(f, 0, 0, w, h, 0, 0, w, h, w, pix));
		return pix;
	}

	LenImage lenImage() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		return new LenImage(null, evo, null, 1.0, null, 0, 1, false);
	}

	@Test
	public void thePreviewGifShowsTheImageWithItsFirstDotAtTheBottom() throws Exception {
		// 300 lines x 120 dots; the black block holds the first 100 lines and the lower half
		int[] block = new int[2 * 100 * 60];
		for (int i = 0, x = 0; x < 100; x++)
			for (int y = 0; y < 60; y++, i += 2) {
				block[i] = x;
				block[i + 1] = y;
			}
		String len = lenFile(tmp.getRoot(), "a.len", 300, 120, block);
		String gif = new File(tmp.getRoot(), "a.gif").getPath();
		LenImage li = lenImage();

		assertEquals("a.gif", li.convertImageToGif(gif, len, 30, 12, 0.1, 10, 2, "0"));
		BufferedImage im = ImageIO.read(new File(gif));
		// prezoom 0.1234 and matrix zoom 6: a GIF pixel stands for about 49 len pixels
		assertEquals(6, im.getWidth());
		assertEquals(2, im.getHeight());
		assertEquals(0x000000, im.getRGB(0, 1) & 0xFFFFFF);
		assertEquals(0x000000, im.getRGB(1, 1) & 0xFFFFFF);
		assertEquals(0xFFFFFF, im.getRGB(0, 0) & 0xFFFFFF);
		assertEquals(0xFFFFFF, im.getRGB(5, 1) & 0xFFFFFF);
	}

	@Test
	public void enhancingOrsTheImageOntoItselfShiftedDiagonally() throws Exception {
		String len = lenFile(tmp.getRoot(), "b.len", 20, 10, 10, 5);
		LenHead lh = new LenHead(len, null);
		DBox prop = new DBox(lh.getAdvance(), 1.0 / lh.getYres(), lh.getXsize(), lh.getYsize());

		String res = lenImage().enhanceImage(len, prop, 2);
		assertNotNull(res);
		assertEquals(false, new File(tmp.getRoot(), ".enhance.bb").exists());
		byte[] pix = pixels(res, 20, 10);
		for (int y = 0; y < 10; y++)
			for (int x = 0; x < 20; x++) {
				boolean set = (x == 10 && y == 5) || (Math.abs(x - 10) == 1 && Math.abs(y - 5) == 1);
				assertEquals(x + ":" + y, set ? (byte) 255 : 0, pix[y * 20 + x]);
			}
	}
}
