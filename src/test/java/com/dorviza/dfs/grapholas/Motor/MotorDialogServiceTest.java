package com.dorviza.dfs.grapholas.Motor;

import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.close;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.showing;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.start;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ListeningGravd;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Service's Apply, opened from MotorDialog's menu as its main builds it, against the gravd
 * stand-in: the selected job's values are written into its par file in the spool folder that the
 * machine reports, and the machine runs the job with them.
 */
public class MotorDialogServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MotorDialog md;

	@After
	public void end() throws Exception {
		close(md);
	}

	@Test(timeout = 120000)
	public void applyWritesTheValuesIntoTheSpooledPar() throws Exception {
		File jobs = tmp.newFolder("jobs");
		Files.write(new File(jobs, "first.par").toPath(), Arrays.asList("PLATE_NAME=TestPlate", "drumName=Drum600",
				"PLATE_W=40", "ADVANCE.G=0.05", "DREHZAHL.G=200", "ADVBEAMS.G=1", "LASER.V0=8", "JOBTYPE.G=2", "FOCUSOFF.G=0"));
		int port = ListeningGravd.start(jobs);
		File home = tmp.newFolder("home");
		Files.write(new File(home, ".motor.prop").toPath(), Arrays.asList("ServerID=127.0.0.1", "ServerPort=" + port));
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		md = start(evo);
		// the machine reports its spool folder, an absolute path
		waitFor(() -> md.model.jobs.size() == 1 && md.model.jobs.firstElement().circ > 0 && md.spoolDir != null
				&& !md.startingApp && md.mOh.hasCamera);
		assertTrue(md.spoolDir, new File(md.spoolDir).isAbsolute());

		SwingUtilities.invokeAndWait(md.miService::doClick);
		ServiceWindow w = (ServiceWindow) showing(ServiceWindow.class);
		SwingUtilities.invokeAndWait(() -> {
			w.model.tm[0].setValue(600.0);
			w.model.tm[1].setValue(2.0);
			w.model.bm[0].setSelected(true);
		});
		String id = md.model.jobs.firstElement().Id;
		List<String> par = Files.readAllLines(new File(md.spoolDir, id + ".par").toPath(), StandardCharsets.UTF_8);
		assertTrue(par.toString(), par.containsAll(Arrays.asList("DREHZAHL.G=600.0", "LASER.V0=2.0")));
		// started, the machine runs the job at its new speed: 40 mm at 0.05 mm a turn and 600 rpm
		SwingUtilities.invokeAndWait(() -> md.setEngravingPosition(300));
		waitFor(() -> md.model.acrossPos == 300);
		SwingUtilities.invokeAndWait(() -> md.model.bm[md.model.START].setSelected(true));
		waitFor(() -> md.jobDauer == 80);
	}
}
