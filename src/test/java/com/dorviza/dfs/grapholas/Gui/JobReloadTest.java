package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ListeningGravd;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A saved job loaded again after one of its images has changed, in the main window behind the
 * licence check (GuiMainJobsTest.LicensedGuiMain): the user is asked whether to load it anyway.
 */
public class JobReloadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	GuiMain gui;
	final Vector<String> dialogs = new Vector<String>();
	final Set<Window> noted = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
	volatile boolean watch = true;
	final String[] before = GuiMainJobsTest.folders();

	/** Answers Yes to each "... anyway?" as the user does here, and closes any other box. */
	void answerDialogs() {
		while (watch) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal() && noted.add(w)) {
					String t = GuiMainJobsTest.texts(w);
					dialogs.add(t);
					AbstractButton yes = t.contains("anyway") ? GuiMainJobsTest.button(w, "Yes") : null;
					// an option pane takes a choice only once it has been shown
					GuiMainJobsTest.sleep(300);
					if (yes != null)
						SwingUtilities.invokeLater(yes::doClick);
					else
						w.dispose();
				}
			GuiMainJobsTest.sleep(100);
		}
	}

	void waitFor(BooleanSupplier b) {
		for (int n = 0; n < 300 && !b.getAsBoolean(); n++)
			GuiMainJobsTest.sleep(100);
		assertTrue(dialogs.toString(), b.getAsBoolean());
	}

	@After
	public void close() {
		for (int n = 0; n < 100 && GuiMainJobsTest.busy(); n++)
			GuiMainJobsTest.sleep(100);
		watch = false;
		if (gui != null)
			gui.dispose();
		GuiMainJobsTest.restoreFolders(before);
	}

	@Test
	public void yesLoadsTheJobWithItsChangedImage() throws Exception {
		File top = tmp.newFolder("top");
		for (String d : new String[] { "lib", "System" }) {
			new File(top, d).mkdirs();
			for (File f : new File("install", d).listFiles())
				Files.copy(f.toPath(), new File(top, d + "/" + f.getName()).toPath());
		}
		File home = tmp.newFolder("home");
		File jobs = tmp.newFolder("jobs");
		int port = ListeningGravd.start(null);
		GuiMainJobsTest.write(new File(home, ".gui.net"),
				"nettbl=jobs;ftp://127.0.0.1/" + jobs + "/;" + jobs + "/;anonymous;xxx");
		GuiMainJobsTest.write(new File(home, ".host.lst"), "127.0.0.1=" + port + ":gravd:Engraver");
		System.setProperty("GRAPHOLASTOP", top.getPath());
		System.setProperty("GrapholasUi", top.getPath());
		System.setProperty("UIDATA", jobs.getPath());
		Thread w = new Thread(this::answerDialogs);
		w.setDaemon(true);
		w.start();
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		SwingUtilities.invokeAndWait(() -> {
			try {
				gui = new GuiMainJobsTest.LicensedGuiMain(evo);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// the machine's plates and drums are in, so the job keeps its drum on reload
		waitFor(() -> gui.evo.connectionEstablished && gui.evo.plates.indexOf("TestPlate") >= 0);

		GuiMainJobsTest.tiff(new File(jobs, "first.tif"), 400, 300);
		GuiMainJobsTest.tiff(new File(jobs, "second.tif"), 500, 250);
		for (String name : new String[] { "first.tif", "second.tif" })
			SwingUtilities.invokeAndWait(() -> new MainMethods().doLoad(gui, jobs + "/" + name, gui.evo, gui,
					gui.am.getActualJobObjectAndSetUI(), true, true));
		gui.am.getActualJobObjectAndSetUI().jFile = "two.cdi";
		SwingUtilities.invokeAndWait(() -> assertEquals(0, new MainMethods().saveJobfile(gui, gui.evo, gui,
				gui.am.getActualJobObjectAndSetUI(), gui.am, "two.cdi", false, -1, null, false)));

		// the second image is made wider; the job is loaded again and Yes is pressed
		GuiMainJobsTest.tiff(new File(jobs, "second.tif"), 600, 250);
		SwingUtilities.invokeAndWait(() -> new MainMethods().loadJob(gui, jobs + "/", "two.cdi"));
		waitFor(() -> !gui.evo.loadingJob && dialogs.toString().contains("Do you want to load the job anyway?"));
		JobObject back = gui.am.getActualJobObjectAndSetUI();
		assertEquals(dialogs.toString(), 2, back.NumberOfImages);
		assertEquals("second.tif", back.p[1].images);
		assertEquals(600 * 25.4 / 1270, back.p[1].gi.getImageWidth(), 0.01);
	}
}
