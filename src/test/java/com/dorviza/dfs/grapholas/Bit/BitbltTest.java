/*
 * JUnit tests that drive the Bitblt window through its fields and handlers. Each test first builds
 * an environment in a temporary home folder, where init must return 0, and sets it headless. It
 * then opens a window and checks one of four things: the menu language, the image list, the job
 * history menu, or the saved window position and a resolution field. Each test disposes the window
 * at its end.
 */
package com.dorviza.dfs.grapholas.Bit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.NativeFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Bitblt builds its window on the environment of a fresh home folder; its message boxes go to the
 * error listeners (headless). Needs a display and the native library.
 */
public class BitbltTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared setup for the tests that need no files in the home folder. The two tests that write
	 * save files repeat these steps inline, because their file must exist before the constructor
	 * runs.
	 */
	private Bitblt start(String path, String image) throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		evo.setHeadless(true);
		return new Bitblt(evo, true, path, image);
	}

	@Test(timeout = 60000)
	public void choosingTheLanguageInOptionsRelabelsTheWindow() throws Exception {
		Bitblt b = start(null, null);
		// The test expects a click on mi2_1_2 to set language 1, tick the item and retitle the
		// window with blang's text for that language.
		b.mi2_1_2.doClick();
		assertEquals(1, b.language);
		assertTrue(b.mi2_1_2.getState());
		assertEquals(b.blang.getText(1), b.getTitle());
		b.dispose();
	}

	@Test(timeout = 60000)
	public void anImageThatCannotBeReadTakesNoPlaceInTheList() throws Exception {
		File jobs = tmp.newFolder("jobs");
		// Writes card.len into the jobs folder. The call must succeed before the window opens, so
		// that the file can be loaded later.
		assertTrue(new NativeFile().bitmapToLen(new File(jobs, "card.len").getPath(), 10.0, 10.0, 0, 0, 8, 8, 8,
				new byte[64]));
		String dir = jobs.getPath() + File.separator;
		// gone.len is never written, so starting on it must leave the image list at zero.
		Bitblt b = start(dir, "gone.len");
		assertEquals(0, Bitblt.dot.NumberOfImages);
		// Loading the file that exists adds it to the list and makes it the current entry of
		// inames.
		assertTrue(b.checkImage(dir, "card.len", true));
		assertEquals(1, Bitblt.dot.NumberOfImages);
		assertEquals("card.len", Bitblt.dot.inames[Bitblt.dot.imageNr]);
		b.dispose();
	}

	@Test(timeout = 60000)
	public void startsWithMoreSavedJobsInItsHistoryThanItLists() throws Exception {
		// five jobs saved before; the default lists four of them
		File jobs = tmp.newFolder("jobs");
		String hist = "";
		// Writes five empty job files, and their paths, one per line, form the history text.
		for (int n = 1; n <= 5; n++) {
			File job = new File(jobs, "job" + n + ".job");
			Files.write(job.toPath(), new byte[0]);
			hist += job.getPath() + "\n";
		}
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		evo.setHeadless(true);
		// The history is written after init and before the window is built, so the constructor
		// finds it in .bblt.sav.
		Files.write(new File(evo.Home, ".bblt.sav").toPath(), hist.getBytes("UTF-8"));
		Bitblt b = new Bitblt(evo, true, null, null);
		int listed = 0;
		// Counts only the items of m1 whose text ends in job and a digit, with or without .job, so
		// other entries of the menu are left out.
		for (Component c : b.m1.getMenuComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().matches(".*job\\d(\\.job)?"))
				listed++;
		assertEquals(4, listed);
		b.dispose();
	}

	@Test(timeout = 60000)
	public void startsWhereAnOlderSaveFileWithoutTheMemoryKeysPutIt() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		evo.setHeadless(true);
		// The file holds the language, the window position and molocx, but no momem key, so the
		// test expects the constructor to fall back to 64.
		Files.write(new File(evo.Home, ".bit.def").toPath(), "Language=1\nBitlocx=120\nBitlocy=90\nmolocx=10\n".getBytes("UTF-8"));
		Bitblt b = new Bitblt(evo, true, null, null);
		assertEquals(new Point(120, 90), b.getLocation());
		assertEquals(64, b.bitdef.momem);
		b.dispose();
	}

	@Test(timeout = 60000)
	public void leavingTheXResolutionShownAsAPitchKeepsTheResolution() throws Exception {
		Bitblt b = start(null, null);
		// 10 lines per mm, shown as a pitch of 0.1 mm
		Bitblt.dot.resX = 10.0;
		Bitblt.dot.resXtype = 1;
		// setValues fills the fields from dot, so the X field shows the pitch before focus is
		// lost.
		b.outputPanel.setValues();
		// the resolution panel is the third of the output panel, the X resolution its first field
		Container res = (Container) b.outputPanel.getComponent(2);
		JTextField resX = null;
		for (Component c : res.getComponents())
			if (resX == null && c instanceof JTextField)
				resX = (JTextField) c;
		// Losing focus makes the panel read the shown pitch back. The resolution must come back as
		// 10 within 1e-6, not be turned into some other value.
		b.outputPanel.focusLost(new FocusEvent(resX, FocusEvent.FOCUS_LOST));
		assertEquals(10.0, Bitblt.dot.resX, 1e-6);
		b.dispose();
	}
}
