package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import static org.junit.Assert.assertThrows;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The exposer's warning windows with a blinking icon: once a window is closed, its blink timer is
 * cancelled, so its thread no longer keeps the program alive. Needs a display.
 */
public class BlinkingWindowsTest {

	/** A cancelled timer refuses any new task. */
	static void assertCancelled(Timer t) {
		assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() {
			public void run() {
			}
		}, 1000));
	}

	@Test
	public void anAlertWindowThatIsDisposedStopsBlinking() throws Exception {
		AlertWindow[] w = new AlertWindow[1];
		SwingUtilities.invokeAndWait(() -> {
			w[0] = new AlertWindow(new JFrame(), "Alarm", new String[] { "OK" }, new String[] { "Door open" }, 0, null, false);
			w[0].dispose();
		});
		assertCancelled(w[0].timer);
	}

	@Test
	public void aPopUpClosedWithItsButtonStopsBlinking() throws Exception {
		PopUp[] p = new PopUp[1];
		SwingUtilities.invokeAndWait(() -> {
			p[0] = new PopUp(new JFrame(), "Alarm", "Quit", new String[] { "Please wait..." }, new Dimension(800, 480));
			button(p[0].getContentPane()).doClick();
		});
		assertCancelled(p[0].timer);
	}

	static JButton button(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JButton)
				return (JButton) k;
			if (k instanceof Container && button((Container) k) != null)
				return button((Container) k);
		}
		return null;
	}
}
