/*
 * Builds a ShowPreView while evo.previewImageLoading is true and checks that it shows while
 * loading is still under way. Then it publishes a preview object through evo.preObj, clears the
 * loading flag, and polls until the window's preO holds that same object. The finally block clears
 * the flag and quits the window, so a failed assertion leaves no window open.
 */
package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.awt.image.BufferedImage;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The exposer opens a job's preview while the machine still sends its image (JJobPanel,
 * ExposeValueListener): the window answers meanwhile and shows the image once it has come. Needs a
 * screen.
 */
public class ShowPreViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 30000)
	public void theWindowAnswersWhileThePreviewLoadsAndThenShowsIt() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		BSLPreviewInfo info = new BSLPreviewInfo();
		info.imgs = new SDBox[] { new SDBox("a.len", 1.0, 2.0, 3.0, 4.0) };
		evo.previewImageLoading = true;
		ShowPreView[] sp = new ShowPreView[1];
		// The one-element array carries the window out of the lambda, which can capture only
		// effectively final locals.
		SwingUtilities.invokeAndWait(() -> sp[0] = new ShowPreView(new JFrame(), evo, null, info, null));
		SwingUtilities.invokeLater(() -> sp[0].setVisible(true));
		try {
			// isShowing is asked on the event thread, so the five-second wait also fails if that
			// thread is blocked while loading.
			FutureTask<Boolean> shown = new FutureTask<>(() -> sp[0].isShowing());
			SwingUtilities.invokeLater(shown);
			assertTrue(shown.get(5, TimeUnit.SECONDS));

			BSLPreviewObject pre = new BSLPreviewObject();
			pre.image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
			// preObj is set before the flag drops, so anything that sees loading end can already
			// find the object.
			evo.preObj = pre;
			evo.previewImageLoading = false;
			long end = System.currentTimeMillis() + 5000;
			// Polls in 50 ms steps for at most five seconds; assertSame then fails if the object
			// never arrived.
			while (sp[0].preO != pre && System.currentTimeMillis() < end)
				Thread.sleep(50);
			assertSame(pre, sp[0].preO);
		} finally {
			evo.previewImageLoading = false;
			SwingUtilities.invokeAndWait(() -> sp[0].doQuit());
		}
	}
}
