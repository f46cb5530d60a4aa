package com.dorviza.dfs.grapholas.Gui.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenTag;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * StartJob adds the XMP tag to a merged file with bitblt (a tool beside the native library), which
 * writes the file onto itself.
 */
public class StartJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theXmpTagIsAddedToTheMergedFile() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		String len = LenImageTest.lenFile(tmp.getRoot(), "plate.len", 30, 20, 3, 4, 25, 15);
		byte[] before = LenImageTest.pixels(len, 30, 20);

		assertTrue(StartJob.addXMPTag(len, evo, "Flexo"));
		LenHead lh = new LenHead(len, null);
		String xmp = null;
		for (LenTag t : lh.Tags)
			if (t.name.equals("_BSL_XMP"))
				xmp = new String(t.info, "UTF-8");
		assertTrue(xmp, xmp.contains("Flexo"));
		assertArrayEquals(before, LenImageTest.pixels(len, 30, 20));
		assertEquals(false, new File(len + ".xmptag").exists());
	}
}
