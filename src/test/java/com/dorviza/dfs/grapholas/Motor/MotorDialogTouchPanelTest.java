package com.dorviza.dfs.grapholas.Motor;

import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.onEdt;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ListeningGravd;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkExposePanel;
import com.dorviza.dfs.grapholas.Tools.DialogAnswer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The touch panel (isCrystal) through MotorDialog as its main builds it, against the gravd
 * stand-in with a job of a plate without UV values, which it starts by hand: after a refused start
 * and after a cancelled job its exposure area is back on the ready card, with the position field,
 * and after a refused automatic start on the automatic one.
 */
public class MotorDialogTouchPanelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MotorDialog md;
	private File home;

	@Before
	public void connect() throws Exception {
		File jobs = tmp.newFolder("jobs");
		Files.write(new File(jobs, "a.par").toPath(), Arrays.asList("PLATE_NAME=PlainPlate", "drumName=Drum600", "PLATE_W=40"));
		int port = ListeningGravd.start(jobs);
		home = tmp.newFolder("home");
		Files.write(new File(home, ".motor.prop").toPath(),
				Arrays.asList("ServerID=127.0.0.1", "ServerPort=" + port, "isCrystal=true"));
		open();
	}

	/** Starts the panel on the home. */
	void open() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		md = MotorDialogStepRotationTest.start(evo);
		// the panel has started (the modules' last requests are answered before the end), Start on
		waitFor(() -> !md.startingApp && md.mOh.hasCamera && md.model.ebts[md.model.ExposeStart].isEnabled());
	}

	@After
	public void close() throws Exception {
		MotorDialogStepRotationTest.close(md);
	}

	/** Start at 0 mm, below minAcross, is refused: the box says so, and the panel is ready again. */
	@Test(timeout = 120000)
	public void aStartBelowMinAcrossIsRefused() throws Exception {
		Future<String> box = DialogAnswer.press(md.evo.blang.getText(18));
		press(md.model.ExposeStart, () -> expose().getRunUi().isShowing());
		assertTrue(box.get(), box.get().contains(md.evo.blang.getMessage(413)));
		waitFor(() -> !md.model.startrequested);
		assertReady();
	}

	/**
	 * The plate editor saves the job's plate 2.84 mm thick, where the drum's speed table asks for
	 * tape, and the panel starts again: with Automatic on (the stand-in's plate loader) the start is
	 * refused, and the panel is ready again, on the automatic card.
	 */
	@Test(timeout = 120000)
	public void anAutomaticStartOnTapeIsRefused() throws Exception {
		PlateElement pe = md.evo.plates.elementAt("PlainPlate").clone();
		pe.thickness = 2.84;
		SwingUtilities.invokeAndWait(() -> md.dsi.sendPlate(md.evo, pe));
		waitFor(() -> md.evo.plates.elementAt("PlainPlate").thickness == 2.84);
		MotorDialogStepRotationTest.close(md);
		open();
		SwingUtilities.invokeAndWait(() -> md.model.autobt.setSelected(true));
		assertTrue(md.mdef.AutoOn);
		DialogAnswer.press(md.evo.blang.getText(18)); // the positioning warning
		press(md.model.ExposeStart, () -> expose().getRunUi().isShowing());
		Future<String> box = DialogAnswer.press(md.evo.blang.getText(18));
		assertTrue(box.get(), box.get().contains(md.evo.blang.getMessage(1017)));
		waitFor(() -> !md.model.startrequested);
		assertTrue(onEdt(() -> expose().getAutoUi().isShowing()));
	}

	/** Stop pressed while a job runs: the job ends cancelled, and the panel is ready again. */
	@Test(timeout = 120000)
	public void aCancelledJobLeavesThePanelReady() throws Exception {
		SwingUtilities.invokeAndWait(() -> md.setEngravingPosition(300));
		waitFor(() -> md.model.acrossPos == 300);
		press(md.model.ExposeStart, () -> expose().getRunUi().isShowing());
		waitFor(() -> md.getRunId() != null && md.model.getMStatus() == 1);
		press(md.model.ExposeStop, () -> md.model.hawkCancelRequested || md.model.jobs.isEmpty());
		waitFor(() -> md.model.jobs.isEmpty() && md.exit == 1);
		assertReady();
	}

	/**
	 * Presses the button of the exposure area until the press is taken: the machine's events, on a
	 * dispatch thread of their own, pass through the same listener, which drops a press meanwhile.
	 */
	void press(int button, Callable<Boolean> taken) throws Exception {
		do
			SwingUtilities.invokeLater(() -> md.model.ebts[button].setSelected(true));
		while (!onEdt(taken));
	}

	HawkExposePanel expose() {
		return md.ui.getExposeUi().expose;
	}

	/** The ready card of a start by hand shows, with its position field on. */
	void assertReady() throws Exception {
		assertTrue(onEdt(() -> expose().getManualUi().position.isShowing() && md.model.dm[0].isEnabled()));
	}
}
