package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Tools.BSLMiscObject;
import com.dorviza.dfs.grapholas.Tools.NativeFile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TagInfo without an argument tells how to start it; with a len file it lists the file's tags,
 * here the unique id that MiscTag writes.
 */
public class TagInfoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theMiscTagOfALenFileIsListed() {
		String dir = tmp.getRoot().getPath() + "/";
		assertTrue(new NativeFile().bitmapToLen(dir + "a.len", 10.0, 10.0, 0, 0, 20, 10, 20, new byte[200]));
		assertTrue(MiscTag.writeTag(dir, "a.len", "ID42", 0));

		TagInfo ti = new TagInfo();
		assertTrue(ti.init(dir, "a.len"));
		Vector<Object> misc = ti.getTagByType(TagInfo.BSLMISC);
		assertEquals(1, misc.size());
		assertEquals("ID42", ((BSLMiscObject) misc.elementAt(0)).uniqueId);
	}

	@Test
	public void noArgumentPrintsTheUsage() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			TagInfo.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString().contains("Usage TagInfo path+file"));
	}
}
