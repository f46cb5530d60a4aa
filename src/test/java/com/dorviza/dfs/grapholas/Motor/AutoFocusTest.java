package com.dorviza.dfs.grapholas.Motor;

import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.close;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.showing;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.start;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ListeningGravd;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DialogAnswer;

import java.awt.event.FocusEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Auto Focus of the exposer, through MotorDialog as its main method builds and connects it, on a new
 * home whose machine, the gravd stand-in, has an auto focus.
 */
public class AutoFocusTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MotorDialog md;
	private int port;

	@After
	public void leave() throws Exception {
		close(md);
	}

	/**
	 * Focus > Auto Focus with a circumference of .circ.def and a plate: once the search has run, the
	 * offset is the focus the machine measured above that drum and plate, and no track is asked for.
	 */
	@Test(timeout = 90000)
	public void autoFocusTakesTheMachinesMeasuredFocusAsTheOffset() throws Exception {
		File jobs = tmp.newFolder("jobs");
		Files.write(new File(jobs, "a.par").toPath(), Arrays.asList("PLATE_NAME=TestPlate", "drumName=Drum600", "PLATE_W=40"));
		port = ListeningGravd.start(jobs);
		File home = tmp.newFolder("home");
		Files.write(new File(home, ".motor.prop").toPath(), Arrays.asList("ServerID=127.0.0.1", "ServerPort=" + port));
		Files.write(new File(home, ".circ.def").toPath(), Arrays.asList("Drum600=600", "Sleeve500=500"));
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		md = start(evo);
		waitFor(() -> !md.startingApp && md.model.jobs.size() == 1 && md.evo.plates.indexOf("TestPlate") >= 0
				&& md.evo.ps.getDrumElement(md.evo.drumId) != null);

		// Focus asks for the mode (modal), then Auto Focus opens its window (modal too)
		SwingUtilities.invokeLater(md.miFocus::doClick);
		FocusChooser fc = (FocusChooser) showing(FocusChooser.class);
		SwingUtilities.invokeLater(fc.auto::doClick);
		AutoFocus af = (AutoFocus) showing(AutoFocus.class);
		SwingUtilities.invokeAndWait(() -> {
			af.ch1.setSelectedItem("Sleeve500");
			af.ch.setSelectedItem("TestPlate");
			af.bt.doClick();
		});
		assertEquals(500, md.umfang, 0);
		assertEquals(1.14, md.plate_t, 0);
		waitFor(() -> md.focusId != null && md.model.jobs.isFirstElement(md.focusId) && !md.model.enqueueFocus);
		SwingUtilities.invokeAndWait(md.sp::doStartJob);
		waitFor(() -> md.focusId.equals(md.getRunId()));

		// at its end no track is asked for: the new offset is shown
		String message = DialogAnswer.press(md.evo.blang.getText(18)).get();
		waitFor(() -> md.focusId == null && md.getRunId() == null && !md.autoFocusActive);
		double measured = Double.parseDouble(globalValue("AFPOSITION"));
		double offset = measured - 500 / Math.PI - 2 * 1.14;
		assertEquals(offset, md.mdef.focOffset, 1e-9);
		assertTrue(message, message.contains(md.formatValueWithUnit(offset)));
		assertEquals(1, md.model.jobs.size());
	}

	/**
	 * The thickness of the plate "other", typed in inches while the display unit is inch, reaches
	 * MotorDialog in millimetres, as every other length of the search.
	 */
	@Test(timeout = 90000)
	public void aThicknessTypedInInchesIsTakenInMillimetres() throws Exception {
		port = ListeningGravd.start(tmp.newFolder("jobs"));
		File home = tmp.newFolder("home");
		Files.write(new File(home, ".motor.prop").toPath(), Arrays.asList("ServerID=127.0.0.1", "ServerPort=" + port));
		Files.write(new File(home, ".circ.def").toPath(), Arrays.asList("Drum600=600"));
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		md = start(evo);
		waitFor(() -> !md.startingApp && md.evo.plates.indexOf("TestPlate") >= 0
				&& md.evo.ps.getDrumElement(md.evo.drumId) != null);
		md.evo.def.unit = "inch";

		SwingUtilities.invokeLater(md.miFocus::doClick);
		FocusChooser fc = (FocusChooser) showing(FocusChooser.class);
		SwingUtilities.invokeLater(fc.auto::doClick);
		AutoFocus af = (AutoFocus) showing(AutoFocus.class);
		SwingUtilities.invokeAndWait(() -> {
			af.ch.setSelectedIndex(0);
			af.tf10.setText("0.05");
			af.focusLost(new FocusEvent(af.tf10, FocusEvent.FOCUS_LOST));
			af.bt.doClick();
		});
		assertEquals(1.27, md.plate_t, 1e-9);
	}

	/** A value of the machine's global values (118, answered 326). */
	String globalValue(String name) throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			in.readLine(); // the version
			out.print("118 \r\n");
			out.flush();
			for (String w : in.readLine().split(" "))
				if (w.startsWith(name + "="))
					return w.substring(name.length() + 1);
			return null;
		}
	}
}
