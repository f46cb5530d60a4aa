package com.dorviza.dfs.grapholas.Motor;

import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.button;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.close;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.showing;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.start;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ListeningGravd;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMainJobsTest;

import devices.camera.CameraStandIn;

import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Quality Search from MotorDialog's menu, as its main builds it, against the gravd stand-in (its
 * camera module) and the measuring camera's stand-in: the job of the test image is made, sent and
 * run, the camera measures the strip, the Camera Display shows the measurement, and at its OK the
 * job leaves the list and the axes are free again.
 */
public class QualitySearchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final String[] before = GuiMainJobsTest.folders();
	private MotorDialog md;
	private CameraStandIn camera;

	@After
	public void restore() throws Exception {
		close(md);
		if (camera != null)
			camera.close();
		GuiMainJobsTest.restoreFolders(before);
	}

	@Test(timeout = 120000)
	public void theCameraMeasuresTheQualityJobAndTheJobLeaves() throws Exception {
		File jobs = tmp.newFolder("jobs");
		// the job whose values the search takes: 1000 lines an inch
		Files.write(new File(jobs, "first.par").toPath(), Arrays.asList("PLATE_NAME=TestPlate", "drumName=Drum600",
				"PLATE_W=40", "ADVANCE.G=0.0254", "DREHZAHL.G=600", "LASER.V0=50", "ADVBEAMS.G=1"));
		int port = ListeningGravd.start(jobs);
		int cameraPort;
		try (ServerSocket free = new ServerSocket(0)) {
			cameraPort = free.getLocalPort();
		}
		camera = new CameraStandIn(cameraPort);
		camera.start();
		File home = tmp.newFolder("home");
		Files.write(new File(home, ".motor.prop").toPath(), Arrays.asList("ServerID=127.0.0.1", "ServerPort=" + port));
		// the test image's job is written into UIDATA, a folder on a drive of the drive table
		Files.write(new File(home, ".gui.net").toPath(),
				Arrays.asList("nettbl=data;file:" + tmp.getRoot() + "/;" + tmp.getRoot() + "/;anonymous;xxx"));
		System.setProperty("UIDATA", tmp.newFolder("quality").getPath());
		System.setProperty("GRAPHOLASTOP", new File("install").getAbsolutePath());
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		md = start(evo, m -> m.mProps.camera_port_rxtx = cameraPort);
		// the machine's camera module connects the camera
		waitFor(() -> !md.startingApp && md.model.jobs.size() == 1 && md.mOh.cam_connected && md.miQuality.isEnabled()
				&& md.model.jobs.firstElement().circ > 0 && md.model.jobs.firstElement().beams > 0);

		SwingUtilities.invokeLater(md.miQuality::doClick);
		QualitySearch qs = (QualitySearch) showing(QualitySearch.class);
		SwingUtilities.invokeAndWait(() -> button(qs, md.evo.blang.getText(18)).doClick());
		waitFor(() -> md.qualityId != null && md.model.jobs.elementAt(md.qualityId) != null);
		SwingUtilities.invokeAndWait(() -> md.setEngravingPosition(300));
		waitFor(() -> md.model.acrossPos == 300);
		SwingUtilities.invokeAndWait(() -> {
			int row = md.model.jobs.indexOf(md.model.jobs.elementAt(md.qualityId));
			if (row > 0) {
				md.model.jjp.table.setRowSelectionInterval(row, row);
				md.model.bm[md.model.TOTOP].setSelected(true);
			}
		});
		waitFor(() -> md.model.jobs.firstElement().Id.equals(md.qualityId) && md.model.jobs.firstElement().getDrum_Name() != null);
		SwingUtilities.invokeAndWait(() -> md.model.bm[md.model.START].setSelected(true));

		// run, the cover locked, the drum turned and the camera at the drum: it measures the strip
		JDialog[] found = new JDialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && "Camera Display".equals(((JDialog) w).getTitle()))
					found[0] = (JDialog) w;
			return found[0] != null;
		});
		JDialog display = found[0];
		String shown = MotorDialogStepRotationTest.onEdt(() -> GuiMainJobsTest.texts(display));
		assertTrue(shown, shown.contains("Stripes: 8") && shown.contains("Halftone: 50.0"));
		// the machine is kept until the measurement is seen
		assertFalse(md.model.axenabled);
		SwingUtilities.invokeAndWait(() -> button(display, "OK").doClick());

		// the job is done (103): it leaves the list, and Home and the position come back on
		waitFor(() -> md.qualityId == null && md.model.jobs.size() == 1 && md.model.axenabled);
		assertEquals(0, md.mOh.camera_m_state);
	}
}
