package com.dorviza.dfs.grapholas.Motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ListeningGravd;
import com.dorviza.dfs.grapholas.Com.Send;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMainJobsTest;
import com.dorviza.dfs.grapholas.Models.PlateElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A window of the exposer opened from MotorDialog's menu, as its main builds it, against the gravd
 * stand-in: Step Rotation queues its job, the job runs, and the step chosen afterwards is sent to
 * the machine.
 */
public class MotorDialogStepRotationTest {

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
	public void stepRotationQueuesItsJobAndSendsTheChosenStep() throws Exception {
		File jobs = tmp.newFolder("jobs");
		Files.write(new File(jobs, "first.par").toPath(), Arrays.asList("PLATE_NAME=TestPlate", "drumName=Drum600", "PLATE_W=40"));
		int port = ListeningGravd.start(jobs);
		File home = tmp.newFolder("home");
		Files.write(new File(home, ".motor.prop").toPath(), Arrays.asList("ServerID=127.0.0.1", "ServerPort=" + port));
		// the job's images are written into the home, which lies on a drive of the drive table
		Files.write(new File(home, ".gui.net").toPath(),
				Arrays.asList("nettbl=data;file:" + tmp.getRoot() + "/;" + tmp.getRoot() + "/;anonymous;xxx"));
		System.setProperty("GRAPHOLASTOP", new File("install").getAbsolutePath());
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		md = start(evo);
		waitFor(() -> md.model.jobs.size() == 1 && md.evo.ps.getDrumElement(md.evo.drumId) != null);
		// the machine values tell an auto focus: Focus asks for its mode first
		assertTrue(md.autofocus);

		SwingUtilities.invokeAndWait(md.miStepRotation::doClick);
		StepRotationWindow w = (StepRotationWindow) showing(StepRotationWindow.class);
		SwingUtilities.invokeAndWait(() -> {
			PlateElement pe = md.evo.plates.elementAt("TestPlate");
			w.model.updatePlateDisplay(pe);
			w.model.selectAPlate(pe);
			w.model.setEnabled(true);
			button(w, md.evo.blang.getText(18)).doClick();
		});
		// made, saved and sent to the machine, where it waits in the list
		waitFor(() -> md.stepRotId != null && md.model.jobs.elementAt(md.stepRotId) != null);
		SwingUtilities.invokeAndWait(() -> md.setEngravingPosition(300));
		waitFor(() -> md.model.acrossPos == 300);
		SwingUtilities.invokeAndWait(() -> {
			// To Top, unless the machine put it there when it was ready
			int row = md.model.jobs.indexOf(md.model.jobs.elementAt(md.stepRotId));
			if (row > 0) {
				md.model.jjp.table.setRowSelectionInterval(row, row);
				md.model.bm[md.model.TOTOP].setSelected(true);
			}
		});
		// first, and with its values (its drum name), as a user sees them before pressing Start
		waitFor(() -> md.model.jobs.firstElement().Id.equals(md.stepRotId) && md.model.jobs.firstElement().getDrum_Name() != null);
		SwingUtilities.invokeAndWait(() -> md.model.bm[md.model.START].setSelected(true));

		// at its end the exposer asks which step came out best (1 to 5)
		JDialog ask = (JDialog) showing(JDialog.class, JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) find(ask, JTextField.class, null)).setText("4");
			button(ask, md.evo.blang.getText(18)).doClick();
		});
		waitFor(() -> "25.0/1".equals(rcValue(port, "BEAMROTATION")));
		// and the done job leaves the list
		waitFor(() -> md.model.jobs.size() == 1);
	}

	/** An rc value of the stand-in on this port (119), URL-decoded; null without one. */
	static String rcValue(int port, String name) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			in.readLine(); // the version
			out.print("119 NAME=" + name + "\r\n");
			out.flush();
			for (String w : in.readLine().split(" "))
				if (w.startsWith("VAL="))
					return URLDecoder.decode(w.substring(4), StandardCharsets.UTF_8);
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * MotorDialog on this home as its main builds it: shown and connecting to its machine, with the
	 * settings given made before it connects.
	 */
	@SafeVarargs
	public static MotorDialog start(EnvironmentObject evo, Consumer<MotorDialog>... settings) throws Exception {
		MotorDialog[] md = new MotorDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			md[0] = new MotorDialog(evo);
			for (Consumer<MotorDialog> s : settings)
				s.accept(md[0]);
			md[0].pack();
			md[0].setVisible(true);
			md[0].connectHost();
		});
		return md[0];
	}

	/**
	 * Ends the connection, the window stays: the machine's events, on a dispatch thread of their own,
	 * may still be building it, and a dispose meanwhile can throw; the watchdog of a request still
	 * unanswered ends too, or its timeout alarms over the next test's window.
	 */
	static void close(MotorDialog md) throws Exception {
		if (md == null)
			return;
		Send pending = md.sgh.getConnection().getSers();
		SwingUtilities.invokeAndWait(md.sgh::connectionLost);
		pending.clearWatchdog();
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		while (!onEdt(c))
			Thread.sleep(50);
	}

	static <T> T onEdt(Callable<T> c) throws Exception {
		Object[] r = new Object[1];
		Exception[] e = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception ex) {
				e[0] = ex;
			}
		});
		if (e[0] != null)
			throw e[0];
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}

	/** The showing window of this type (holding a component of the type inside, if given). */
	static Window showing(Class<?> type, Class<?>... holding) throws Exception {
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && (holding.length == 0 || find(w, holding[0], null) != null))
					found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}

	static AbstractButton button(Container c, String text) {
		return (AbstractButton) find(c, AbstractButton.class, text);
	}

	static Component find(Container c, Class<?> type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
				return k;
			if (k instanceof Container) {
				Component f = find((Container) k, type, text);
				if (f != null)
					return f;
			}
		}
		return null;
	}
}
