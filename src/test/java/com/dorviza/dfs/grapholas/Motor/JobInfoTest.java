/*
 * Checks that the info window of a queued job shows its job type when the plate has no laser
 * energy. A par file goes into the folder ListeningGravd serves, and a direct socket request gives
 * that plate ENERGY=0 and JOBTYPE=2. MotorDialog is then started on a home that points at that
 * port. Once the job and its plate element are loaded, JobInfo is built on the dispatch thread,
 * and its JOBTYPE field must read PLATE.
 */
package com.dorviza.dfs.grapholas.Motor;

import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.close;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.onEdt;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.start;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.waitFor;
import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Com.ListeningGravd;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.awt.Point;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The info window of a listed job, built as the job list's right click builds it, on MotorDialog
 * against the gravd stand-in.
 */
public class JobInfoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MotorDialog md;

	@After
	public void end() throws Exception {
		// Ends the connection but keeps the window; close returns at once when the test failed
		// before md was set.
		close(md);
	}

	/** A plate without laser energy shows its job type, as one with energy does. */
	@Test(timeout = 120000)
	public void aPlateWithoutEnergyShowsItsJobType() throws Exception {
		File jobs = tmp.newFolder("jobs");
		Files.write(new File(jobs, "a.par").toPath(), Arrays.asList("PLATE_NAME=NoEnergy", "drumName=Drum600", "PLATE_W=40"));
		int port = ListeningGravd.start(jobs);
		// The request runs on its own short connection, which try-with-resources closes before
		// MotorDialog connects.
		try (Socket s = new Socket("127.0.0.1", port); Scanner in = new Scanner(s.getInputStream())) {
			in.nextLine(); // the version
			s.getOutputStream().write("116 NAME=NoEnergy THICKNESS=1.14 SPEED=6 POWER=50 PERI=600 JOBTYPE=2 ENERGY=0\r\n".getBytes());
			in.nextLine(); // 200
		}
		File home = tmp.newFolder("home");
		Files.write(new File(home, ".motor.prop").toPath(), Arrays.asList("ServerID=127.0.0.1", "ServerPort=" + port));
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		md = start(evo);
		// Polls on the dispatch thread every 50 ms until startup is over and the single job has
		// its plate element.
		waitFor(() -> !md.startingApp && md.model.jobs.size() == 1 && md.model.jobs.elementAt(0).pe != null);
		JobInfo info = onEdt(() -> new JobInfo(md, md.evo, md.model.jobs.elementAt(0), 0, new Point()));
		assertEquals("PLATE", onEdt(() -> info.val[info.JOBTYPE].getText()));
		// onEdt takes a Callable, so the block returns null to have the window disposed on the
		// dispatch thread.
		onEdt(() -> {
			info.dispose();
			return null;
		});
	}
}
