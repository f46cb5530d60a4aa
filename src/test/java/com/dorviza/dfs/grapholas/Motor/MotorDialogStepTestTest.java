package com.dorviza.dfs.grapholas.Motor;

import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.close;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.start;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.ListeningGravd;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMainJobsTest;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.io.CalcObject;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Motor.Models.CrystalOptions_Model;
import com.dorviza.dfs.grapholas.Tools.NetTbl;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Step Test on the touch panel (isCrystal), through MotorDialog as its main builds it, against the
 * gravd stand-in: the first job, whose par the main program's Gui/io/HandlePar wrote, is copied
 * from the machine's spool folder, made into steps of rising power and sent back, and the machine
 * runs the steps.
 */
public class MotorDialogStepTestTest {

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
	public void stepTestMakesTheStepsOfTheSentJobAndTheMachineRunsThem() throws Exception {
		int port = ListeningGravd.start(null);
		File home = tmp.newFolder("home"), data = tmp.newFolder("data");
		Files.write(new File(home, ".motor.prop").toPath(),
				Arrays.asList("ServerID=127.0.0.1", "ServerPort=" + port, "isCrystal=true"));
		Files.write(new File(home, ".gui.net").toPath(),
				Arrays.asList("nettbl=data;file:" + data + "/;" + data + "/;anonymous;xxx"));
		System.setProperty("GRAPHOLASTOP", new File("install").getAbsolutePath());
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		// the steps are made in the working folder
		evo.UiData = data + "/";
		md = start(evo);
		waitFor(() -> !md.startingApp && md.spoolDir != null && md.evo.ps.getDrumElement(md.evo.drumId) != null
				&& md.evo.plates.indexOf("PlainPlate") >= 0);

		// a job of the main program: one len image on a flat plate, sent to the machine
		Files.copy(new File("install/lib/Microcell_Focussearch.len").toPath(), new File(data, "cells.len").toPath());
		SwingUtilities.invokeAndWait(() -> md.sendInfo(100, " URL=" + saveFlatJob(data, "cells.len")));
		waitFor(() -> md.model.jobs.size() == 1 && md.model.jobs.firstElement().plane == 1);
		String parent = md.model.jobs.firstElement().Id;

		// Options > Step Test
		SwingUtilities.invokeAndWait(() -> md.model.options_model.obt[CrystalOptions_Model.STEPTEST].setSelected(true));
		// the parent job leaves, the steps come in
		waitFor(() -> md.stepTestId != null && md.model.jobs.size() == 1
				&& md.model.jobs.firstElement().Id.equals(md.stepTestId));
		assertTrue(parent + " " + md.stepTestId, !parent.equals(md.stepTestId));
		// as the machine spooled them (the local copy is removed once the machine has the job)
		List<String> steps = Files.readAllLines(new File(md.spoolDir, md.stepTestId + ".par").toPath(),
				StandardCharsets.UTF_8);
		assertEquals(md.mdef.powerbal_singlepixel_amount, steps.stream().filter(l -> l.startsWith("NAME=")).count());
		// told so, in a box that the user closes
		Window ready = showing("The job is ready.");
		SwingUtilities.invokeAndWait(ready::dispose);

		// started, the machine runs the steps to their end
		SwingUtilities.invokeAndWait(() -> md.setEngravingPosition(300));
		waitFor(() -> md.model.acrossPos == 300);
		SwingUtilities.invokeAndWait(md.sp::doStartJob);
		waitFor(() -> md.getRunId() != null);
		waitFor(() -> md.getRunId() == null && md.model.getMStatus() != 6);
	}

	/** The job's par as the main program writes it, through Gui/io/HandlePar; its URL. */
	String saveFlatJob(File data, String image) {
		HandlePar hp = new HandlePar(md.uda, md, md.evo);
		JobObject jobO = new JobObject(2);
		jobO.setToThisdefault();
		Par p = jobO.getParAt(0);
		p.setImages(image);
		p.setIPath(data + "/");
		p = p.copyPar(hp.checkImage(p, md.evo.drives));
		p.gi.setPosition(10, 10);
		p.setYStop(10 + p.gi.getClipHeight());
		p.gi.setPositioned(true);
		p.setColorTrans("normal");
		jobO.setParAt(p, 0);
		jobO.setNumberOfImage(1);
		jobO.plane = 1;
		jobO.setPlateName("PlainPlate");
		DrumEntry de = md.evo.ps.getDrumElement(md.evo.drumId);
		jobO.drumName = de.getName();
		jobO.setCircumference(de.getCircumference());
		HandlePar.SaveParams sap = hp.makeSaveParams();
		sap.serverRunsLocal = true;
		sap.last = true;
		sap.useBeamSelectionProtokoll = true;
		sap.user = md.evo.User;
		sap.sDir = data + "/";
		sap.sFile = "flat.par";
		sap.maxRpm = -1;
		// the placed image, as the main program's Start Job (Gui/io/SaveCDIFile) hands it on
		double w = p.gi.getImageWidth(), h = p.gi.getImageHeight();
		sap.rInfo = new String[] { "bounds=10.0,10.0," + w + "," + h + " yrep=1 totalHeight=" + h + " totalWidth=" + w };
		CalcObject co = new CalcObject();
		co.batch = -1;
		assertEquals("flat.par", hp.saveJob(md.evo.ps, md.evo.drives, jobO, sap, co));
		return new NetTbl().getNetPath(md.evo.drives, data + "/") + "flat.par";
	}

	/** The showing box that holds the text. */
	static Window showing(String text) throws Exception {
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && GuiMainJobsTest.texts(w).contains(text))
					found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}
}
