package com.dorviza.dfs.grapholas.Motor;

import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.button;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.find;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.showing;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.start;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ListeningGravd;
import com.dorviza.dfs.grapholas.Components.DimensionTextField;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMainJobsTest;
import com.dorviza.dfs.grapholas.Tools.DialogAnswer;

import java.awt.Component;
import java.awt.Dialog;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The exposer's jobs on the machine, through MotorDialog as its main method builds and connects
 * it, on a new home whose machine is the gravd stand-in.
 */
public class FocusSearchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	final String[] before = GuiMainJobsTest.folders();
	File home;
	MotorDialog md;
	/** The machine's address in .motor.prop, and the lines of the home's drive table (none without). */
	String server = "127.0.0.1";
	String[] net;
	int port;

	/** The stand-in, a machine of these rc values (name, value), with a job; MotorDialog on a new home connected to it. */
	void connect(String... rc) throws Exception {
		File jobs = tmp.newFolder("jobs");
		Files.write(new File(jobs, "b.par").toPath(), Arrays.asList("PLATE_NAME=ThinPlate", "drumName=Drum600", "PLATE_W=60"));
		port = ListeningGravd.start(jobs, rc);
		home = tmp.newFolder("home");
		Files.write(new File(home, ".motor.prop").toPath(), Arrays.asList("ServerID=" + server, "ServerPort=" + port));
		if (net != null)
			Files.write(new File(home, ".gui.net").toPath(), Arrays.asList(net));
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		md = start(evo);
		waitFor(() -> !md.startingApp && md.model.jobs.size() == 1 && md.evo.plates.indexOf("TestPlate") >= 0);
	}

	@After
	public void disconnect() throws Exception {
		MotorDialogStepRotationTest.close(md);
		GuiMainJobsTest.restoreFolders(before);
	}

	/** Options > Focus (Manual), in the focus window Fine or not, with the plate, and OK: the search is queued first. */
	void queueSearch(boolean fine, String plate) throws Exception {
		// Options > Focus: the machine has an auto focus, so the mode is asked first; Manual
		SwingUtilities.invokeLater(md.miFocus::doClick);
		FocusChooser fc = (FocusChooser) showing(FocusChooser.class);
		SwingUtilities.invokeAndWait(() -> button(fc, md.evo.blang.getText(438)).doClick());
		FocusWindow fw = (FocusWindow) showing(FocusWindow.class);
		SwingUtilities.invokeAndWait(() -> {
			if (fine)
				fw.ui.mtgb[2].doClick();
			fw.model.selectAPlate(md.evo.plates.elementAt(plate));
			fw.model.setEnabled(true);
			fw.ui.mbt[fw.model.OK].doClick();
		});
		waitFor(() -> md.focusId != null && md.model.jobs.isFirstElement(md.focusId) && !md.model.enqueueFocus);
	}

	/** FocusWindow's Start queues the search; once run, the best track chosen gives the new offset. */
	@Test(timeout = 60000)
	public void theFocusSearchIsQueuedRunAndItsBestTrackSaved() throws Exception {
		connect();
		queueSearch(false, "TestPlate");
		// at the focus speed of the defaults
		assertEquals(md.mdef.getFocusSpeed(), md.model.jobs.elementAt(md.focusId).rpm, 0);
		double old = md.mdef.focOffset;
		SwingUtilities.invokeAndWait(md.sp::doStartJob);
		// the machine has run it: the best track of the search is asked for
		answer("12");
		waitFor(() -> md.focusId == null && md.getRunId() == null);
		double offset = old + (12 - md.tracks / 2.0) * md.advance_focus;
		assertEquals(offset, md.mdef.focOffset, 1e-9);
		assertTrue(Files.readAllLines(new File(home, MotorDialog.DEFNAME).toPath()).contains("FOCUSOFFSET.F=" + md.mdef.focOffset));
		// the job left the list and the axes are free again
		assertEquals(1, md.model.jobs.size());
		assertTrue(md.model.axenabled);
	}

	/**
	 * The fine search of a u-fold machine (the focus window's Fine) is a job of fSteps images: at its
	 * end a track beyond them, or 0, is refused and asked again, and the one taken steps the offset
	 * by fFStep from the middle image.
	 */
	@Test(timeout = 120000)
	public void theFineSearchTakesOnlyATrackOfItsImages() throws Exception {
		// its images are made of the installation's Microcell_Focussearch.len
		System.setProperty("GRAPHOLASTOP", new File("install").getAbsolutePath());
		connect("BSL_SYSINFO_ID", "Engraver%245%24u-fold");
		queueSearch(true, "TestPlate");
		double old = md.mdef.focOffset;
		SwingUtilities.invokeAndWait(md.sp::doStartJob);
		for (String beyond : new String[] { "" + (md.mProps.fSteps + 1), "0" }) {
			answer(beyond);
			String refused = DialogAnswer.press(md.evo.blang.getText(18)).get();
			assertTrue("track " + beyond + " refused: " + refused,
					String.valueOf(refused).contains(md.evo.blang.getMessage(815) + " " + md.mProps.fSteps));
		}
		answer("6");
		waitFor(() -> md.focusId == null && md.getRunId() == null);
		double offset = old + (6 - 1 - md.mProps.fSteps / 2) * md.mProps.fFStep;
		assertEquals(offset, md.mdef.focOffset, 1e-9);
		assertTrue(Files.readAllLines(new File(home, MotorDialog.DEFNAME).toPath()).contains("FOCUSOFFSET.F=" + md.mdef.focOffset));
	}

	/**
	 * With a machine of another address the fine search's job is sent by the remote path of the
	 * drive its folder lies on (here a link to the home), not by the local one.
	 */
	@Test(timeout = 120000)
	public void aRemoteMachineGetsTheFineSearchByTheDrivesRemotePath() throws Exception {
		System.setProperty("GRAPHOLASTOP", new File("install").getAbsolutePath());
		File remote = new File(tmp.getRoot(), "remote");
		Files.createSymbolicLink(remote.toPath(), new File(tmp.getRoot(), "home").toPath());
		server = "localhost";
		net = new String[] { "nettbl=data;file:" + remote + "/;" + tmp.getRoot() + "/home/;anonymous;xxx" };
		connect("BSL_SYSINFO_ID", "Engraver%245%24u-fold");
		queueSearch(true, "TestPlate");
		// the URL of the job in the machine's list (107)
		try (Socket s = new Socket("127.0.0.1", port)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			in.readLine(); // the version
			s.getOutputStream().write(("107 ID=" + md.focusId + "\r\n").getBytes());
			String url = in.readLine().replaceFirst(".* URL=(\\S*).*", "$1");
			assertEquals("file:" + remote + "/FocusSearch.par", URLDecoder.decode(url, "UTF-8"));
		}
	}

	/** The search of a plate whose name holds a '+' runs on the machine under that name. */
	@Test(timeout = 60000)
	public void theSearchKeepsThePlatesName() throws Exception {
		connect();
		SwingUtilities.invokeAndWait(() -> md.sendInfo(116,
				" NAME=A%2BB THICKNESS=1.14 SPEED=6 POWER=50 PERI=600 UVM_T=5 UVM_E=10 BRAND=Test ENERGY=5"));
		waitFor(() -> md.evo.plates.indexOf("A+B") >= 0);
		queueSearch(false, "A+B");
		assertEquals("A+B", md.model.jobs.elementAt(md.focusId).getPlateName());
	}

	/**
	 * Cancel pressed while a job runs leaves the desk window ready: the job is gone from its list,
	 * and Home and the position field are on again.
	 */
	@Test(timeout = 60000)
	public void aCancelledJobLeavesTheExposerReady() throws Exception {
		connect();
		SwingUtilities.invokeAndWait(md.sp::doStartJob);
		waitFor(() -> md.getRunId() != null && md.model.getMStatus() == 1);
		Component home = md.ui.myb[md.model.ENGRAVINGPOSINPUT];
		Component position = find(md, DimensionTextField.class, null);
		waitFor(() -> !home.isEnabled() && !position.isEnabled());
		SwingUtilities.invokeAndWait(md.ui.myb[md.model.CANCEL]::doClick);
		waitFor(() -> md.model.jjp.table.getRowCount() == 0);
		waitFor(() -> home.isEnabled() && position.isEnabled());
	}

	/** The axis panel holds the engraving position beside the position field and Home. */
	@Test(timeout = 60000)
	public void theAxisPanelShowsTheEngravingPosition() throws Exception {
		connect();
		JComponent[] p = new JComponent[1];
		SwingUtilities.invokeAndWait(() -> p[0] = md.ui.getAxisPanel(md.model));
		assertTrue(SwingUtilities.isDescendingFrom(md.ui.tf1, p[0]));
	}

	/** Types the value into the input box that shows and presses its OK; it has closed on return. */
	void answer(String value) throws Exception {
		Dialog d = (Dialog) showing(Dialog.class, JTextField.class);
		SwingUtilities.invokeAndWait(() -> ((JTextField) find(d, JTextField.class, null)).setText(value));
		DialogAnswer.press(md.evo.blang.getText(18)).get();
		waitFor(() -> !d.isShowing());
	}
}
