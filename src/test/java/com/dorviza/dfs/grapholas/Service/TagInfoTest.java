/*
 * Builds small blank len files with NativeFile and writes tags into them in several ways:
 * MiscTag.writeTag, LenHead's writePreInfo, writePatcherInfo and writeFreeInfo followed by
 * writeAllTags. The tests then read the tags back through TagInfo or LenHead. Most checks are on
 * strings that hold spaces or non-ASCII letters, which must come back unchanged. The last test
 * captures System.out to check the usage text that main prints with no arguments.
 */
package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.Plugins.RLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VCMark;
import com.dorviza.dfs.grapholas.Gui.io.RmLabel;
import com.dorviza.dfs.grapholas.Tools.BSLMiscObject;
import com.dorviza.dfs.grapholas.Tools.BSLPreviewInfo;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.FreeTagObject;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NativeFile;
import com.dorviza.dfs.grapholas.Tools.PatcherTagObject;
import com.dorviza.dfs.grapholas.Tools.SDBox;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TagInfo without an argument tells how to start it; with a len file it lists the file's tags,
 * here the unique id that MiscTag writes and the preview info that a started job writes.
 */
public class TagInfoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theMiscTagOfALenFileIsListed() {
		// The path ends in a slash because the file name is joined to it by plain concatenation.
		String dir = tmp.getRoot().getPath() + "/";
		// An all-zero 20 x 10 bitmap; the 200 bytes match 20 times 10.
		assertTrue(new NativeFile().bitmapToLen(dir + "a.len", 10.0, 10.0, 0, 0, 20, 10, 20, new byte[200]));
		assertTrue(MiscTag.writeTag(dir, "a.len", "ID42", 0));

		TagInfo ti = new TagInfo();
		assertTrue(ti.init(dir, "a.len"));
		// getTagByType returns every parsed tag of the given type; exactly one BSLMISC tag is
		// expected, holding the id written above.
		Vector<Object> misc = ti.getTagByType(TagInfo.BSLMISC);
		assertEquals(1, misc.size());
		assertEquals("ID42", ((BSLMiscObject) misc.elementAt(0)).uniqueId);
	}

	@Test
	public void thePreviewInfoKeepsTheNamesOfTemplateAndImages() {
		String dir = tmp.getRoot().getPath() + "/";
		assertTrue(new NativeFile().bitmapToLen(dir + "a.len", 10.0, 10.0, 0, 0, 20, 10, 20, new byte[200]));
		// The trailing 1 gives a LenHead that may write tags; a LenHead built without it fails
		// writeAllTags in CnilsTest.
		LenHead lh = new LenHead(dir, "a.len", null, 1);
		BSLPreviewInfo info = new BSLPreviewInfo();
		// A non-ASCII letter in the template name and a space in the image name must both survive
		// the write and the read.
		info.tpl = "Gr\u00fcn";
		info.imgs = new SDBox[] { new SDBox("Bild 1.tif", 1.0, 2.0, 3.0, 4.0) };
		// writePreInfo only changes the LenHead; nothing reaches the file until writeAllTags.
		lh.writePreInfo(info);
		assertTrue(lh.writeAllTags(dir, "a.len"));

		TagInfo ti = new TagInfo();
		assertTrue(ti.init(dir, "a.len"));
		BSLPreviewInfo read = (BSLPreviewInfo) ti.getTagByType(TagInfo.BSLPREINFO).elementAt(0);
		assertEquals("Gr\u00fcn", read.tpl);
		assertEquals("Bild 1.tif", read.imgs[0].name);
	}

	@Test
	public void thePatchInfoKeepsAJobNameAndALabelWithSpaces() {
		String dir = tmp.getRoot().getPath() + "/";
		assertTrue(new NativeFile().bitmapToLen(dir + "a.len", 10.0, 10.0, 0, 0, 20, 10, 20, new byte[200]));
		LenHead lh = new LenHead(dir, "a.len", null, 1);
		PatcherTagObject pto = new PatcherTagObject();
		pto.marks = new Vector<>();
		pto.marks.addElement(new DBox(10, 20, 4, 6));
		pto.rlabels = new Vector<>();
		pto.rlabels.addElement(new RmLabel(new DPoint(0, 0), new DPoint(1, 2), "Front Left", false));
		pto.jobname = "Job One";
		// The && means writeAllTags runs only if writePatcherInfo succeeded; either failing fails
		// the assertion.
		assertTrue(lh.writePatcherInfo(pto) && lh.writeAllTags(dir, "a.len"));

		TagInfo ti = new TagInfo();
		assertTrue(ti.init(dir, "a.len"));
		PatcherTagObject read = (PatcherTagObject) ti.getTagByType(TagInfo.PATCHINFO).elementAt(0);
		assertEquals("Job One", read.jobname);
		assertEquals("Front Left", read.rlabels.elementAt(0).label);
	}

	@Test
	public void theFreeInfoKeepsAParentLayoutNameWithASpace() {
		String dir = tmp.getRoot().getPath() + "/";
		assertTrue(new NativeFile().bitmapToLen(dir + "a.len", 10.0, 10.0, 0, 0, 20, 10, 20, new byte[200]));
		LenHead lh = new LenHead(dir, "a.len", null, 1);
		FreeTagObject fto = new FreeTagObject();
		fto.lines = new Vector<>();
		fto.lines.addElement(new RLine(new VCMark(new DBox(1, 2, 3, 4), 6), 5.));
		fto.imageDim = new DPoint(100, 50);
		fto.parent = "Layout A.len";
		assertTrue(lh.writeFreeInfo(fto) && lh.writeAllTags(dir, "a.len"));

		// StartJob loads the parent layout by this name
		assertEquals("Layout A.len", new LenHead(dir + "a.len", null).fto.parent);
	}

	@Test
	public void noArgumentPrintsTheUsage() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Kept so the finally block can restore the console output even if main throws.
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			TagInfo.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// With an empty argument array main is expected to print its usage line and not try to
		// open a file.
		assertTrue(out.toString().contains("Usage TagInfo path+file"));
	}
}
