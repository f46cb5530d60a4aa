package com.dorviza.dfs.grapholas.Motor;

import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.button;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.close;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.showing;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.start;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ListeningGravd;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMainJobsTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MotorDialog, as its main builds it, against the gravd stand-in started as a u-fold machine of 2
 * beams: the machine's values reach the exposer, whose Parameters offer the beams, whose Zero
 * Search of a 2-beam job runs, and whose focus window shows the fine focus.
 */
public class MotorDialogBeamsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final String[] before = GuiMainJobsTest.folders();
	private MotorDialog md;

	@After
	public void restore() throws Exception {
		close(md);
		GuiMainJobsTest.restoreFolders(before);
	}

	@Test(timeout = 60000)
	public void aMachineOfTwoBeamsRunsTheZeroSearchOfATwoBeamJob() throws Exception {
		File jobs = tmp.newFolder("jobs");
		Files.write(new File(jobs, "two.par").toPath(), Arrays.asList("PLATE_NAME=TestPlate", "drumName=Drum600",
				"PLATE_W=40", "ADVBEAMS.G=2", "DREHZAHL.G=1200", "ADVANCE.G=0.1", "LASER.V0=50"));
		// the machine's kind, as a user starts the stand-in: -Dgravd.<NAME>=value
		int port = ListeningGravd.start(jobs, "MAXBEAMS", "2", "MAX_ADVBEAMS", "2", "BSL_SYSINFO_ID",
				"Engraver%245%24u-fold");
		File home = tmp.newFolder("home");
		Files.write(new File(home, ".motor.prop").toPath(), Arrays.asList("ServerID=127.0.0.1", "ServerPort=" + port));
		// Zero Search writes its image and par onto the first local drive
		File drive = tmp.newFolder("drive");
		Files.write(new File(home, ".gui.net").toPath(),
				Arrays.asList("nettbl=data;file:" + drive + "/;" + drive + "/;anonymous;xxx"));
		System.setProperty("GRAPHOLASTOP", new File("install").getAbsolutePath());
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		md = start(evo);
		// the exposer set the machine to its beams, and the machine reports them
		waitFor(() -> !md.startingApp && md.model.jobs.size() == 1 && md.beamNo == 2 && md.quality != null);
		assertEquals(2, md.maxBeams);

		// Parameters offers them
		SwingUtilities.invokeLater(md.miSetup::doClick);
		Setup setup = (Setup) showing(Setup.class);
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(setup.combo[0].isShowing());
			assertEquals(2, setup.combo[0].getItemCount());
			setup.bt1.doClick();
		});

		// the fine focus of a u-fold machine
		SwingUtilities.invokeAndWait(() -> {
			FocusWindow fw = new FocusWindow(md);
			assertTrue(fw.ui.mtgb[2].isShowing());
			fw.ui.mbt[fw.model.CANCEL].doClick();
		});

		// Zero Search of the 2-beam job: made with the beams, queued and run
		SwingUtilities.invokeLater(md.mi1_8::doClick);
		NZeroSearch zs = (NZeroSearch) showing(NZeroSearch.class);
		SwingUtilities.invokeAndWait(() -> button(zs, md.evo.blang.getText(18)).doClick());
		waitFor(() -> md.uaoId != null && md.model.jobs.isFirstElement(md.uaoId));
		assertTrue(Files.readAllLines(new File(drive, "Zero_esko_special.par").toPath()).contains("ADVBEAMS.G=2"));
		SwingUtilities.invokeAndWait(() -> md.setEngravingPosition(300));
		waitFor(() -> md.model.acrossPos == 300);
		SwingUtilities.invokeAndWait(() -> md.model.bm[md.model.START].setSelected(true));
		// when it has run, the second step asks where the marks came out
		NZeroSearch marks = (NZeroSearch) showing(NZeroSearch.class);
		SwingUtilities.invokeAndWait(() -> button(marks, md.evo.blang.getText(19)).doClick());
		// and the done job leaves the list
		waitFor(() -> md.model.jobs.size() == 1);
	}
}
