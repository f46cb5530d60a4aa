/*
 * Puts one job in a spool folder, a len image and a par, starts a listening gravd on that folder
 * and opens MotorDialog on a home that points at its port. Once the job is listed and the Time
 * Stamp menu item is enabled, the test clicks the item. It finds the box by its message text and
 * checks that the box reports a length formatted from 40 with the dialog's own unit formatter.
 */
package com.dorviza.dfs.grapholas.Motor;

import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.close;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.start;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.waitFor;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepTestTest.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ListeningGravd;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMainJobsTest;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Time Stamp, from MotorDialog's menu as its main builds it, against the gravd stand-in: the images
 * of the first job in the machine's spool folder are marked, and the box that tells so gives the
 * job's length.
 */
public class MotorDialogTimeStampTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final String[] before = GuiMainJobsTest.folders();
	private MotorDialog md;

	@After
	public void restore() throws Exception {
		close(md);
		GuiMainJobsTest.restoreFolders(before);
	}

	@Test(timeout = 120000)
	public void theStampedJobsLengthIsReported() throws Exception {
		File jobs = tmp.newFolder("jobs");
		Files.copy(new File("install/lib/Microcell_Focussearch.len").toPath(), new File(jobs, "cells.len").toPath());
		// The 40 in the final assertion matches both PLATE_W=40 and ASTOP.G=40.0 of this par, so
		// changing either can change the reported length.
		Files.write(new File(jobs, "stamp.par").toPath(), Arrays.asList("PLATE_NAME=TestPlate", "drumName=Drum600",
				"PLATE_W=40", "NAME=cells.len", "ADVANCE.G=0.02", "ASTOP.G=40.0",
				"UI_TEXT=8:bounds=10.0,10.0,20.0,5.0 yrep=1 totalHeight=5.0 totalWidth=20.0"));
		// Returns the port the gravd listens on, so the server must start before .motor.prop is
		// written with ServerPort.
		int port = ListeningGravd.start(jobs);
		File home = tmp.newFolder("home");
		Files.write(new File(home, ".motor.prop").toPath(), Arrays.asList("ServerID=127.0.0.1", "ServerPort=" + port));
		// the stamp's font
		System.setProperty("GRAPHOLASTOP", new File("install").getAbsolutePath());
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		md = start(evo);
		// The click comes only after this wait, so the item is known to be enabled and the single
		// job and the spool folder are in place.
		waitFor(() -> !md.startingApp && md.model.jobs.size() == 1 && md.spoolDir != null && md.miTimeStamp.isEnabled());

		// invokeLater rather than invokeAndWait lets the test thread go on to poll for the box
		// instead of waiting for the click's handler to return.
		SwingUtilities.invokeLater(md.miTimeStamp::doClick);
		// showing polls every window until a showing JDialog holds this text, and returns that
		// dialog.
		Window done = showing(md.evo.blang.getMessage(677));
		String said = GuiMainJobsTest.texts(done);
		// The box is read and then disposed before the assertion, so a failed check still leaves
		// no window open.
		SwingUtilities.invokeAndWait(done::dispose);
		assertTrue(said, said.contains(md.evo.blang.getMessage(678) + " " + md.formatValueWithUnit(40)));
	}
}
