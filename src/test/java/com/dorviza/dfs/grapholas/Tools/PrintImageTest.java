package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

/**
 * PrintImage prints the main window's view (its print menu, mode 1) on one page, called as the
 * print system calls it.
 */
public class PrintImageTest {

	/** The view's width and height on paper, in points. */
	private double[] printed(int w, int h, PageFormat page) {
		PrintImage pi = new PrintImage(null, "A4", 300, 0, 1, false, false, null);
		pi.setImage(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB));
		// the print system calls print more than once a page; the first call fits the view
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		assertEquals(Printable.PAGE_EXISTS, pi.print(g, page, 0));
		g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		assertEquals(Printable.PAGE_EXISTS, pi.print(g, page, 0));
		return new double[] { w * g.getTransform().getScaleX(), h * g.getTransform().getScaleY() };
	}

	@Test
	public void aSmallViewIsEnlargedUntilOneSideFillsThePage() throws Exception {
		// Letter, portrait: 468 x 648 pt to print on
		PageFormat page = new PageFormat();
		// wide: the width fills the page
		assertEquals(468.0, printed(1000, 100, page)[0], 0.5);
		// high, on a page turned wider than the view: the height fills the page
		page.setOrientation(PageFormat.LANDSCAPE);
		assertEquals(468.0, printed(100, 1000, page)[1], 0.5);
	}
}
