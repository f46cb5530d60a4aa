package com.dorviza.dfs.grapholas.Motor;

import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.button;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.onEdt;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.rcValue;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.showing;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ListeningGravd;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMainJobsTest;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.NativeFile;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DLRG from MotorDialog's menu, as its main builds it, against the gravd stand-in as a DLRG machine
 * with two lasers: the job of an image, on the two heads chosen, is saved beside it, sent with the
 * head count and run, and when it has left the list Home and the position are on again.
 */
public class MotorDialogDlrgTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final String[] folders = GuiMainJobsTest.folders();
	private MotorDialog md;

	@After
	public void restore() throws Exception {
		MotorDialogStepRotationTest.close(md);
		GuiMainJobsTest.restoreFolders(folders);
	}

	@Test(timeout = 120000)
	public void aDlrgJobRunsAndHomeComesBackOn() throws Exception {
		int port = ListeningGravd.start(null, "MCTYPE", "16", "LASER_MAX", "2");
		File home = tmp.newFolder("home"), drive = tmp.newFolder("drive");
		Files.write(new File(home, ".motor.prop").toPath(), Arrays.asList("ServerID=127.0.0.1", "ServerPort=" + port));
		Files.write(new File(home, ".gui.net").toPath(), Arrays.asList("nettbl=data;file:" + drive + "/;" + drive + "/;anonymous;xxx"));
		// the plate of the job, a plate of the machine with an energy
		Files.write(new File(home, ".gui.def").toPath(), Arrays.asList("plate_name=TestPlate"));
		new File(home, "set").mkdir();
		Files.write(new File(home, "set/roller.set").toPath(), Arrays.asList("FULLSETNAME=Roller", "MODE=direct",
				"ROLLERDIAMETER=100", "STARTGAP=20", "HEADCOUNT=1", "ADVANCE=0.1", "SPEED=10", "XOFFSET=0", "DISTANCEPE=10"));
		// the image: 4 x 4 mm, 0.1 mm a dot
		assertTrue(new NativeFile().bitmapToLen(new File(drive, "card.len").getPath(), 10, 10, 0, 0, 40, 40, 40, new byte[1600]));
		System.setProperty("GRAPHOLASTOP", new File("install").getAbsolutePath());
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		md = MotorDialogStepRotationTest.start(evo);
		waitFor(() -> !md.startingApp && md.miDlrg.isVisible());

		SwingUtilities.invokeLater(md.miDlrg::doClick);
		GFileDialog gfd = (GFileDialog) showing(GFileDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			gfd.setFilename("card.len");
			button(gfd, md.evo.blang.getText(18)).doClick();
		});
		Dlrg d = (Dlrg) showing(Dlrg.class);
		// two heads, offered as the machine has two lasers
		SwingUtilities.invokeAndWait(() -> button(d, "2").doClick());
		SwingUtilities.invokeLater(() -> button(d, md.evo.blang.getText(18)).doClick());
		// saved beside the image and sent: the box says so
		Window queued = showing(Window.class, JOptionPane.class);
		assertTrue(new File(drive, "card.par").length() > 0);
		SwingUtilities.invokeAndWait(() -> button(queued, md.evo.blang.getText(18)).doClick());
		waitFor(() -> md.model.jobs.size() == 1);
		assertEquals("2", rcValue(port, "HEADS"));

		SwingUtilities.invokeAndWait(() -> md.setEngravingPosition(300));
		waitFor(() -> md.model.acrossPos == 300);
		SwingUtilities.invokeAndWait(() -> md.model.bm[md.model.START].setSelected(true));
		// it runs to its end and leaves the list: Home and the position are on again
		waitFor(() -> md.getRunId() == null && md.model.jobs.size() == 0);
		assertTrue(onEdt(() -> md.model.abts[ExposeModel.EHOME].isEnabled() && md.model.bm[md.model.ENGRAVINGPOSINPUT].isEnabled()));
	}
}
