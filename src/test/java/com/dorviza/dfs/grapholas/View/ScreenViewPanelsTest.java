/*
 * open prepares an environment with EnvironmentObject, writes a 40×20 image as a len file and
 * opens Bitblt on it on the event thread. It then clicks View Input Image and keeps the ScreenView
 * that appears in v, which both tests and close use. close stops the view's timer and disposes it
 * after each test. One test records on which thread the pan panel's label changes its icon. The
 * other sends F12 to the image panel's listeners before and after displayImage and expects
 * measuring to switch each time.
 */
package com.dorviza.dfs.grapholas.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Bit.Bitblt;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.ConvertBufferedImageToLen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The panels of the viewer that Bitblt's View > View Input Image opens: the pan panel's blinking
 * clip and the image panel's keys. Needs a display.
 */
public class ScreenViewPanelsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	ScreenView v;

	private ScreenView open() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		// init must return 0 before Bitblt is given the environment.
		assertEquals(0, evo.init());
		BufferedImage b = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics g = b.getGraphics();
		g.setColor(Color.black);
		g.fillRect(0, 0, 20, 20);
		ConvertBufferedImageToLen conv = new ConvertBufferedImageToLen(true);
		// The test requires setImage to return false before the len file is written.
		assertFalse(conv.setImage(b));
		conv.createLen(new File(tmp.getRoot(), "half.len").getPath(), 40, 20, 0.05, 0.1);
		SwingUtilities.invokeAndWait(() -> {
			Bitblt bit = new Bitblt(evo, false, tmp.getRoot().getPath() + File.separator, "half.len");
			ScreenViewTest.item(bit.getJMenuBar(), "View Input Image").doClick();
			// Every open window is checked; if several ScreenViews are showing, the last one in
			// the list is kept. Bitblt is disposed while the viewer stays open.
			for (Window w : Window.getWindows())
				if (w instanceof ScreenView && w.isShowing())
					v = (ScreenView) w;
			bit.dispose();
		});
		// The check runs after invokeAndWait, on the test thread, so a missing view fails here as
		// a plain assertion.
		assertNotNull(v);
		return v;
	}

	@After
	public void close() throws Exception {
		// v stays null when open failed or was never called, and then there is nothing to close.
		if (v != null)
			SwingUtilities.invokeAndWait(() -> {
				v.diw.stopTimer();
				v.dispose();
			});
	}

	@Test
	public void thePanPanelBlinksOnTheEventThread() throws Exception {
		open();
		List<Boolean> onEdt = new CopyOnWriteArrayList<Boolean>();
		// The listener is registered on the event thread; each icon change then records whether it
		// ran on the event dispatch thread.
		SwingUtilities.invokeAndWait(() -> v.diw.panpanel.la.addPropertyChangeListener("icon",
				e -> onEdt.add(SwingUtilities.isEventDispatchThread())));
		// The wait gives the blink at least one chance to change the icon; an empty list means no
		// change was seen.
		Thread.sleep(1600);
		assertFalse(onEdt.isEmpty());
		assertFalse(onEdt.contains(false));
	}

	@Test
	public void f12SwitchesMeasuringAlsoAfterTheImageIsShownAgain() throws Exception {
		open();
		// The two presses, the redisplay and both asserts all run in one event thread task, in
		// this order.
		SwingUtilities.invokeAndWait(() -> {
			pressF12();
			assertTrue(v.measureLineCount);
			// Invert and the other tool bar buttons show the image anew
			v.displayImage();
			pressF12();
			assertFalse(v.measureLineCount);
		});
	}

	/** As the panel hands a pressed key to its key listeners. */
	private void pressF12() {
		// The event has sip as its source and goes straight to each registered listener, so no
		// keyboard focus is needed.
		KeyEvent e = new KeyEvent(v.sip, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
				KeyEvent.VK_F12, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : v.sip.getKeyListeners())
			l.keyPressed(e);
	}
}
