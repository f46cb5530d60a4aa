/*
 * JUnit test that points the HOME and GRAPHOLASTOP system properties at a temporary folder and the
 * install folder. It builds the calculator on the Swing event thread and feeds item events
 * straight to its handler, then checks the tab pane. restore disposes the window and puts both
 * properties back as they were.
 */
package com.dorviza.dfs.grapholas.Calculator;

import static org.junit.Assert.assertEquals;

import java.awt.event.ItemEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The calculator, opened from another window, takes a language chosen in its menu while its
 * energy calculator is switched off: the seamless table stays its only tab, with its title.
 */
public class GNTCalculatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Values from before the test, null when unset, so that restore can tell whether to clear or
	 * to set each one.
	 */
	private final String home = System.getProperty("HOME"), top = System.getProperty("GRAPHOLASTOP");
	private GNTCalculator c;

	@After
	public void restore() throws Exception {
		if (c != null)
			SwingUtilities.invokeAndWait(c::dispose);
		set("HOME", home);
		set("GRAPHOLASTOP", top);
	}

	/**
	 * System.setProperty rejects a null value, so an unset property is cleared instead.
	 */
	private static void set(String key, String value) {
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}

	@Test
	public void theLanguageIsChosenWithTheEnergyCalculatorOff() throws Exception {
		System.setProperty("HOME", tmp.getRoot().getPath());
		System.setProperty("GRAPHOLASTOP", new File("install").getAbsolutePath());
		SwingUtilities.invokeAndWait(() -> {
			c = new GNTCalculator(new JFrame());
			// The item is unticked first, so that its state matches the DESELECTED event handed to
			// the handler.
			c.mi1_2_1.setState(false);
			c.itemStateChanged(new ItemEvent(c.mi1_2_1, ItemEvent.ITEM_STATE_CHANGED, c.mi1_2_1, ItemEvent.DESELECTED));
			c.itemStateChanged(new ItemEvent(c.mi1_1_2, ItemEvent.ITEM_STATE_CHANGED, c.mi1_1_2, ItemEvent.SELECTED));
		});
		assertEquals(1, c.tabb.getTabCount());
		assertEquals(c.text[6], c.tabb.getTitleAt(0));
	}
}
