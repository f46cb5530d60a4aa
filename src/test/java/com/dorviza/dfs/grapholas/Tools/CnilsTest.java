package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import com.dorviza.dfs.grapholas.Service.RenameTag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Len files and their tags through the native library cnils (stubs/cnils), as the project's own
 * classes read and write them.
 */
public class CnilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A 40 x 20 image, white with a black 8 x 4 block at the top left, as a len file. */
	private File writeLabel() throws Exception {
		BufferedImage im = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics g = im.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 40, 20);
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, 8, 4);
		ConvertBufferedImageToLen conv = new ConvertBufferedImageToLen(true);
		assertFalse(conv.setImage(im));
		File f = new File(tmp.getRoot(), "label.len");
		conv.createLen(f.getPath(), 40, 20, 0.05, 0.1);
		return f;
	}

	@Test
	public void lenFileWrittenFromAnImageIsReadByLenHeadAndRastered() throws Exception {
		File f = writeLabel();
		LenHead lh = new LenHead(tmp.getRoot().getPath(), f.getName(), null);
		assertFalse(lh.getError());
		assertEquals(40, lh.getNLines());
		assertEquals(20, lh.getYDots());
		assertEquals(0.05, lh.getAdvance(), 1e-6);
		assertEquals(10, lh.getYres(), 1e-6);
		assertEquals(2, lh.getYsize(), 1e-6);

		// the whole image at a quarter of its size: row 0 is the top, as the image was drawn
		int[] pix = new int[10 * 5];
		assertTrue(new NativeFile().cfile(f.getPath(), 0, 0, 2, 2, 10, 5, 0, pix));
		assertEquals(0xFF000000, pix[0]);
		assertEquals(0xFF000000, pix[1]);
		assertEquals(0xFFFFFFFF, pix[2]);
		assertEquals(0xFFFFFFFF, pix[10]);
		assertEquals(0xFFFFFFFF, pix[49]);
		// the viewer's cache holds the same pixels at the size it gives
		int[] cache = new int[(40 / 4) * (20 / 4)];
		assertTrue(new NativeFile().loadFile(f.getPath(), cache.length, cache));
		assertArrayEquals(pix, cache);
	}

	@Test
	public void tagsWrittenByWriteAllTagsAreReadAgainAndDeleted() throws Exception {
		File f = writeLabel();
		String dir = tmp.getRoot().getPath();
		LenHead lh = new LenHead(dir, f.getName(), null, 1);
		LenTag story = new LenTag();
		story.name = "_BSL_STORY";
		story.info = new byte[] {0, 10, ':', (byte) 255, 'x'};
		story.size = story.info.length;
		LenTag note = new LenTag();
		note.name = "_BSL_NOTE";
		note.info = "A=1\n".getBytes();
		note.size = note.info.length;
		lh.Tags.add(story);
		lh.Tags.add(note);
		assertTrue(lh.writeAllTags(dir, f.getName()));
		// a read-only LenHead can't write them
		assertFalse(new LenHead(dir, f.getName(), null).writeAllTags(dir, f.getName()));

		LenHead back = new LenHead(dir, f.getName(), null);
		assertEquals(2, back.Tags.size());
		assertArrayEquals(story.info, back.getByName("_BSL_STORY").info);
		assertArrayEquals(note.info, back.getByName("_BSL_NOTE").info);
		assertEquals(40, back.getNLines());

		assertTrue(new LenHead(dir, f.getName(), null, 1).deleteTag(dir, f.getName(), "_bsl_story"));
		back = new LenHead(dir, f.getName(), null);
		assertEquals(1, back.Tags.size());
		assertEquals("_BSL_NOTE", back.Tags.get(0).name);

		assertTrue(RenameTag.modifyTag(dir + File.separator, f.getName(), "_BSL_NOTE", "_BSL_NOTE2"));
		back = new LenHead(dir, f.getName(), null);
		assertEquals(1, back.Tags.size());
		assertArrayEquals(note.info, back.getByName("_BSL_NOTE2").info);
	}

	/** A TIFF file whose header can't be read, as one cut short, is an error, as a len file is. */
	@Test
	public void aTiffWhoseHeaderCannotBeReadIsAnError() throws Exception {
		File f = tmp.newFile("cut.tif");
		java.nio.file.Files.write(f.toPath(), "II*".getBytes());
		assertTrue(new LenHead(tmp.getRoot().getPath(), f.getName(), null).getError());
	}
}
