package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NativeFile;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MicroCell -i<pattern file> -d<dpi> -s<w:h>: the cell of the pattern file's 0/1 rows, repeated
 * over the size with the bitblt tool beside the native library, into <name>.len beside the file.
 * Needs a screen (the text file reader builds a window owner).
 */
public class MicroCellTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void thePatternIsRepeatedOverTheSize() throws Exception {
		// a cell of 3 x 2 dots at 254 dpi (0.1 mm a dot), repeated 3 times across and twice up
		File txt = tmp.newFile("cell.txt");
		Files.write(txt.toPath(), Arrays.asList("# micro cell", "100", "011"));
		MicroCell mc = new MicroCell(txt.getPath(), 254, 0.9, 0.4);
		assertEquals(0, mc.state);

		File len = new File(tmp.getRoot(), "cell.len");
		LenHead lh = new LenHead(tmp.getRoot().getPath(), len.getName(), null);
		assertEquals(9, lh.getNLines());
		assertEquals(4, lh.getYDots());
		byte[] q = new byte[9 * 4];
		assertTrue(new NativeFile().lenToBitmap(len.getPath(), 0, 0, 9, 4, 0, 0, 9, 4, 9, q));
		// the last row of the file is row 0 of the image
		String[] rows = { "011011011", "100100100", "011011011", "100100100" };
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 9; x++)
				assertEquals(x + ":" + y, rows[y].charAt(x) == '1' ? (byte) 255 : 0, q[y * 9 + x]);
		// the work files are gone
		assertEquals(2, tmp.getRoot().list().length);
	}

	/** A len file named in the pattern file that is not in its folder is reported, not waited for. */
	@Test(timeout = 20000)
	public void aMissingLenFileEndsWithAnError() throws Exception {
		File txt = tmp.newFile("cell.txt");
		Files.write(txt.toPath(), Arrays.asList("name=missing.len", "100", "011"));
		assertEquals(1, new MicroCell(txt.getPath(), 254, 0, 0).state);
	}
}
