/*
 * Drives the staggered cut program through a real start and checks that a copy of a job image
 * keeps its cuts. The first test builds a top folder, a network table and a len image under
 * temporary folders and points the system properties at them. It then starts GuiMain with stagSO
 * set, while a daemon thread answers modal dialogs: it picks the prepared image in the file
 * chooser, and it records and closes any other box. After pressing OK, the test polls until the
 * output len carries the stagger tag. close stops the watcher, disposes both windows and restores
 * the folders noted when the test object was built.
 */
package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Models.GImage;
import com.dorviza.dfs.grapholas.Tools.CADTagObject;
import com.dorviza.dfs.grapholas.Tools.ConvertBufferedImageToLen;
import com.dorviza.dfs.grapholas.Tools.GStaggerCutObject;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenTag;
import com.dorviza.dfs.grapholas.Tools.SPoint;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The staggered cut program (GuiMain -stagso): it asks for an image, and its OK writes the image
 * with its stagger values into Output/staggeredCut/ of the working directory.
 */
public class StaggeredCutTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Holds the text of each modal box, other than a file chooser, that the watcher closed. Each
	 * wait uses it as its failure message, so an unexpected box shows up in the report. It is a
	 * Vector because the watcher thread adds to it while the test thread reads it.
	 */
	final Vector<String> dialogs = new Vector<String>();
	/**
	 * Cleared in close to end the watcher loop; volatile so that the daemon thread sees the
	 * change.
	 */
	volatile boolean watch = true;
	/**
	 * The file to pick in the next file chooser. The watcher takes it and sets it to null, so only
	 * the first chooser is answered and any later chooser stays open.
	 */
	volatile File choose;
	GuiMain stag;
	/**
	 * Taken when the test object is built, before the test changes anything, and handed back to
	 * restoreFolders in close.
	 */
	final String[] before = GuiMainJobsTest.folders();

	/** Chooses the image in the program's file dialog, as a user would; notes any other box. */
	void answerDialogs() {
		while (watch) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
					JFileChooser fc = GuiMainJobsTest.chooser(w);
					if (fc != null && choose != null) {
						File f = choose;
						choose = null;
						// The chooser is driven on the event thread, where Swing components
						// belong; the watcher thread only queues the work.
						SwingUtilities.invokeLater(() -> {
							fc.setSelectedFile(f);
							fc.approveSelection();
						});
					} else if (fc == null) {
						dialogs.add(GuiMainJobsTest.texts(w));
						w.dispose();
					}
				}
			GuiMainJobsTest.sleep(200);
		}
	}

	void waitFor(java.util.function.BooleanSupplier b) {
		// Polls up to 300 times at 100 ms, about 30 seconds, then checks once more, so a timeout
		// fails with the texts of the closed dialogs.
		for (int n = 0; n < 300 && !b.getAsBoolean(); n++)
			GuiMainJobsTest.sleep(100);
		assertTrue(dialogs.toString(), b.getAsBoolean());
	}

	@After
	public void close() throws Exception {
		watch = false;
		if (stag != null)
			SwingUtilities.invokeAndWait(() -> {
				// The cut dialog is disposed before the main window, both on the event thread.
				stag.mtb.cd.dispose();
				stag.dispose();
			});
		GuiMainJobsTest.restoreFolders(before);
	}

	@Test
	public void theOkOfTheFirstImageWritesItWithItsStaggerTag() throws Exception {
		File top = tmp.newFolder("top");
		for (String d : new String[] { "lib", "System" }) {
			new File(top, d).mkdirs();
			for (File f : new File("install", d).listFiles())
				Files.copy(f.toPath(), new File(top, d + "/" + f.getName()).toPath());
		}
		File home = tmp.newFolder("home");
		File jobs = tmp.newFolder("jobs");
		// The .gui.net in home names a job table whose ftp path and local path both lead to the
		// jobs folder.
		GuiMainJobsTest.write(new File(home, ".gui.net"),
				"nettbl=jobs;ftp://127.0.0.1/" + jobs + "/;" + jobs + "/;anonymous;xxx");
		System.setProperty("GRAPHOLASTOP", top.getPath());
		System.setProperty("GrapholasUi", top.getPath());
		System.setProperty("UIDATA", jobs.getPath());
		// A 200 x 100 white image with a black 160 x 60 block, 20 pixels in from each edge.
		BufferedImage im = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics g = im.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 200, 100);
		g.setColor(Color.BLACK);
		g.fillRect(20, 20, 160, 60);
		ConvertBufferedImageToLen conv = new ConvertBufferedImageToLen(true);
		assertFalse(conv.setImage(im));
		// Written into jobs as stag.len; this is the file the watcher will choose.
		conv.createLen(new File(jobs, "stag.len").getPath(), 200, 100, 0.05, 0.05);
		choose = new File(jobs, "stag.len");
		// The watcher runs before GuiMain is built, because the program asks for the image while
		// it starts.
		Thread w = new Thread(this::answerDialogs);
		w.setDaemon(true);
		w.start();

		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		// Set before init, so that the environment starts as the staggered cut program.
		evo.stagSO = true;
		assertEquals(0, evo.init());
		stag = new GuiMain(null, null, null, evo);
		// The dialog existing, inited and holding a valid image shows that the chosen file was
		// loaded.
		waitFor(() -> stag.mtb.cd != null && stag.mtb.cd.isInited && stag.mtb.cd.validImage);
		// OK, as its button presses it
		SwingUtilities.invokeAndWait(() -> stag.mtb.cd.cp.model.bm[stag.mtb.cd.cp.model.OK].fireStateChanged());
		// OK writes below the working directory, which here is the jobs folder.
		File out = new File(jobs, "Output/staggeredCut");
		// The output counts as ready only once its head reads without error and holds
		// SOGSTAGGERTAG; a file that is not yet written fails one of these tests and the poll goes
		// on.
		waitFor(() -> {
			LenHead lh = new LenHead(out.getPath() + File.separator, "stag.len", null);
			return !lh.getError() && lh.Tags != null && lh.getIndexByName(LenHead.SOGSTAGGERTAG) >= 0;
		});
		assertTrue(dialogs.toString(), dialogs.isEmpty());
	}

	/** A copy of an image, as the job makes of each image it places, keeps its stagger and CAD cuts. */
	@Test
	public void aCopiedImageKeepsItsCuts() throws Exception {
		// Two stagger points and one CAD tag with three bytes of info; the copy must hold the same
		// counts and the same bytes.
		GStaggerCutObject sto = new GStaggerCutObject();
		sto.stagLines = new Vector<SPoint>();
		sto.stagLines.addElement(new SPoint(0, 0, true));
		sto.stagLines.addElement(new SPoint(5, 10, true));
		LenTag lt = new LenTag();
		lt.name = "_BSL_CAD_1";
		lt.info = "cut".getBytes();
		lt.size = lt.info.length;
		Par p = new Par();
		p.gi = new GImage(10, 5, false);
		p.gstco = sto;
		p.setCadChannels(new Vector<CADTagObject>());
		p.getCadChannels().addElement(new CADTagObject(lt));
		// copyPar is called on p, with p itself as the argument.
		Par copy = p.copyPar(p);
		assertEquals(2, copy.gstco.stagLines.size());
		assertEquals(1, copy.getCadChannels().size());
		assertEquals("cut", new String(copy.getCadChannels().firstElement().tag.info));
	}
}
