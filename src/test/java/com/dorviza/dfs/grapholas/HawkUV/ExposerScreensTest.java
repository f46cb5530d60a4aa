package com.dorviza.dfs.grapholas.HawkUV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.HawkUV.Com.PlateServerCom;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_UI;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The exposer's touch screens, as its main builds them, before it has reached a UV server (its own
 * is not started: doPlateServer=false): the Edit Plates screen, the format chooser card and the
 * ready card. Needs a display.
 */
public class ExposerScreensTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static String home, top;
	static Exposer g;

	@BeforeClass
	public static void start() throws Exception {
		home = System.getProperty("HOME");
		top = System.getProperty("GRAPHOLASTOP");
		File h = tmp.newFolder("home");
		Files.write(new File(h, "xps.prop").toPath(), Arrays.asList("doPlateServer=false"));
		System.setProperty("HOME", h.getPath());
		System.setProperty("GRAPHOLASTOP", new File("install").getAbsolutePath());
		g = new Exposer();
	}

	@AfterClass
	public static void stop() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// no more tries to reach a UV server that a later test may start
			if (g.htimer != null)
				g.htimer.cancel();
			g.intro.dispose();
			g.dispose();
		});
		set("HOME", home);
		set("GRAPHOLASTOP", top);
	}

	static void set(String key, String value) {
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}

	/**
	 * A default plate of two brands, added, removed and added again from its other brand while
	 * another format is chosen, is stored with that format; the default plates keep their Default
	 * format.
	 */
	@Test
	public void aDefaultPlateAddedAgainTakesTheFormatChosenThen() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			HawkUv_Model m = g.modelh;
			UvPlateElement def = new UvPlateElement().fromProtocoll("NAME=DefPlate BRAND=Test%3BOther mode=1 "
					+ "formatName=Default thickness=1.7 relief=0.7 MainTime=6 MainEnergy=12 BACKEnergy=30 Passes=1 MainExposure=1");
			new PlateServerCom(g).gotSTS_PlateInfo(new UvPlateElement[] { def }, false);
			add(m, "5080", "Test");
			assertNotNull(m.plates.elementAt("DefPlate").findPlateFormat("5080"));
			g.doRemovePlate(m.plates.elementAt("DefPlate"));
			add(m, "4260", "Other");
			assertNotNull(m.plates.elementAt("DefPlate").findPlateFormat("4260"));
			for (int n = 0; n < m.xplateDefaults.size(); n++)
				assertNotNull(m.xplateDefaults.elementAt(n).findPlateFormat("Default"));
		});
	}

	/** Edit Plates: the brand, then its first plate, then OK. */
	static void add(HawkUv_Model m, String format, String brand) {
		m.chosenPlateFormat = format;
		m.edit_model.selectedBrand = brand;
		m.edit_model.updateTable();
		g.uih.getEditPlatesUi().plates.setSelectedRow(0);
		m.edit_model.doAddPlate();
	}

	@Test
	public void theFormatChooserCardIsShown() throws Exception {
		SwingUtilities.invokeAndWait(() -> g.uih.switchToCard(HawkUv_UI.CHOOSEFORMAT));
		assertEquals(HawkUv_UI.CHOOSEFORMAT, g.uih.selCard);
		assertTrue(g.uih.getChooserUi().isVisible());
	}

	/** The ready card's icon blinks, and it is changed on the event thread, as Swing paints. */
	@Test
	public void theReadyIconBlinksOnTheEventThread() throws Exception {
		BlockingQueue<Boolean> onEventThread = new LinkedBlockingQueue<>();
		SwingUtilities.invokeAndWait(() -> {
			g.uih.switchToCard(HawkUv_UI.MANUALREADY);
			for (Component c : g.uih.getManualReadyUi().getComponents())
				if (c instanceof JLabel)
					c.addPropertyChangeListener("icon", e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
		});
		assertEquals(Boolean.TRUE, onEventThread.poll(5, TimeUnit.SECONDS));
		assertEquals(Boolean.TRUE, onEventThread.poll(5, TimeUnit.SECONDS));
	}
}
