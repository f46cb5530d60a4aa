/*
 * Paints a 40×20 image white with its left half black, converts it to a len file and opens Bitblt
 * on it. It clicks View Input Image on the event thread and checks that the ScreenView it opens
 * holds about 50 in b_val[0]. item finds a menu entry by its text and is also used by
 * ScreenViewPanelsTest.
 */
package com.dorviza.dfs.grapholas.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.dorviza.dfs.grapholas.Bit.Bitblt;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.ConvertBufferedImageToLen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The viewer that Bitblt's View > View Input Image opens shows the share of set pixels of the
 * image. Needs a display.
 */
public class ScreenViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void bitbltShowsItsInputImageWithItsCoverage() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		BufferedImage b = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics g = b.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 40, 20);
		g.setColor(Color.black);
		g.fillRect(0, 0, 20, 20);
		ConvertBufferedImageToLen conv = new ConvertBufferedImageToLen(true);
		assertFalse(conv.setImage(b));
		conv.createLen(new File(tmp.getRoot(), "half.len").getPath(), 40, 20, 0.05, 0.1);

		// A one-element array lets the event thread lambda hand the found view back to the test
		// thread.
		ScreenView[] v = new ScreenView[1];
		SwingUtilities.invokeAndWait(() -> {
			Bitblt bit = new Bitblt(evo, false, tmp.getRoot().getPath() + File.separator, "half.len");
			item(bit.getJMenuBar(), "View Input Image").doClick();
			for (Window w : Window.getWindows())
				if (w instanceof ScreenView && w.isShowing())
					v[0] = (ScreenView) w;
			bit.dispose();
		});
		assertNotNull(v[0]);
		// The window is disposed before the value is checked, so a failed check leaves no window
		// open.
		v[0].dispose();
		// 20 of 40 columns are black, 400 of 800 pixels, so 50 is expected within 1.
		assertEquals(50.0, v[0].b_val[0], 1.0);
	}

	/**
	 * Scans each menu's direct items in menu bar order and returns the first whose text equals
	 * text exactly. Null menus and null items, such as separators, are skipped. Items of nested
	 * submenus are not searched, and null comes back when nothing matches.
	 */
	static JMenuItem item(JMenuBar mb, String text) {
		for (int m = 0; m < mb.getMenuCount(); m++) {
			JMenu menu = mb.getMenu(m);
			for (int i = 0; menu != null && i < menu.getItemCount(); i++)
				if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
					return menu.getItem(i);
		}
		return null;
	}
}
