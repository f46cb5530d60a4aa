/*
 * Covers the hotfolder editor's save and read round trip and the command file written with it. The
 * list and command file paths are static fields on Main.Prefs, so each test sets them before Save
 * or Read. The first test saves a blank folder and a fully set one with two filters, reads the
 * list into a new object and compares it field by field. It then searches the command text for the
 * folder's name, the filter chain and the output extension. The other tests cover a list file
 * without a final line break and an empty list.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The editor's list file and the command file it writes for the hotfolder service.
 */
public class HFolderListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// a file that can't be written is told in a box, which waits for an answer
	@Test(timeout = 30000)
	public void savedListReadsBackAndGivesTheCommandFile() throws Exception {
		File home = tmp.getRoot();
		// These static paths are shared by every Save and Read in the class; the command file goes
		// into a subfolder the temporary folder does not hold yet.
		Main.Prefs.sSave = new File(home, "hotfolder.dat").getPath();
		Main.Prefs.sCommand = new File(home, ".par/hotfolder.cfg").getPath();

		HFolder h = new HFolder();
		h.sName = "My Folder";
		h.sInPath = new File(home, "in").getPath();
		h.sOutPath = new File(home, "out").getPath();
		h.bDelErr = true;
		h.iFiletype = HFolder.TIFFILE;
		h.Descr = "first line\nsecond line";
		h.Info.PlateMan = "maker";
		h.Info.SleeveX = 120.5;
		h.Info.SetPriority(2);
		h.FListe.AddFilter(h.FListe.GetNewFilter(FilterList.FROTATE));
		h.FListe.AddFilter(h.FListe.GetNewFilter(FilterList.FTIFTOLEN));
		HFolderList list = new HFolderList();
		// A default folder comes first, so the edited one is read back at index 1.
		list.add(new HFolder());
		list.add(h);
		list.Save();

		HFolderList read = new HFolderList();
		read.Read();
		assertEquals(2, read.GetSize());
		HFolder r = read.get(1);
		assertEquals("My Folder", r.sName);
		assertEquals(h.sInPath, r.sInPath);
		assertEquals(h.sOutPath, r.sOutPath);
		assertTrue(r.bDelErr);
		assertEquals(HFolder.TIFFILE, r.iFiletype);
		// The two-line description reads back with a line break after its last line as well.
		assertEquals("first line\nsecond line\n", r.Descr);
		assertEquals("maker", r.Info.PlateMan);
		assertEquals(120.5, r.Info.SleeveX, 0);
		assertEquals(2, r.Info.GetPriority());
		assertEquals(2, r.FListe.GetSize());
		assertEquals("Rotate", r.FListe.GetFilter(0).GetName());
		assertEquals(FilterList.CHECK_OK, r.FListe.Check());
		assertTrue(new File(h.sInPath, "CONF/JDFInfo.txt").exists());

		String cmd = new String(Files.readAllBytes(new File(Main.Prefs.sCommand).toPath()), StandardCharsets.UTF_8);
		// The space in the folder's name appears as an underscore in the command file.
		assertTrue(cmd.contains("  name=My_Folder\n  okfolder=OK\n"));
		// the filters run as a chain from the input file to the output file
		assertTrue(cmd.contains("    act=rotate_tiled -a 90 -i %i -o %1\n"
				+ "    act=bitblt %1 == type=len %2\n"
				+ "    act=%mv %2 %o\n"));
		assertTrue(cmd.contains("    dstext=.len\n"));
	}

	// a list file edited by hand often ends without a line break
	@Test(timeout = 30000)
	public void lastLineWithoutLineBreakIsRead() throws Exception {
		File save = tmp.newFile("hotfolder.dat");
		// UTF-16 output starts with a byte order mark, and the count line is last with no line
		// break after it.
		Files.write(save.toPath(), "[HOTFOLDER]\nHotfolderCount=1".getBytes(StandardCharsets.UTF_16));
		Main.Prefs.sSave = save.getPath();
		HFolderList read = new HFolderList();
		read.Read();
		assertEquals(1, read.GetSize());
	}

	@Test
	public void emptyListLeavesTheSavedFilesAlone() throws Exception {
		File save = tmp.newFile("hotfolder.dat");
		Main.Prefs.sSave = save.getPath();
		Main.Prefs.sCommand = new File(tmp.getRoot(), "hotfolder.cfg").getPath();
		new HFolderList().Save();
		assertEquals(0, save.length());
		assertFalse(new File(Main.Prefs.sCommand).exists());
	}
}
