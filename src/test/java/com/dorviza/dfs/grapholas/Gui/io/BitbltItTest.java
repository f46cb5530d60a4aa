package com.dorviza.dfs.grapholas.Gui.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.LenHead;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * BitbltIt mirrors, inverts and converts an image with the bitblt tool beside the native library.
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
}
