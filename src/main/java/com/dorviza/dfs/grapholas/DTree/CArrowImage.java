package com.dorviza.dfs.grapholas.DTree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * A small transparent image of a filled arrow, used as a drag cue.
 */
public class CArrowImage extends BufferedImage {
	/**
	 * @param w width in pixels
	 * @param h height in pixels
	 * @param direction 2 points left, any other right
	 */
	public CArrowImage(int w, int h, int direction) {
		super(w, h, TYPE_INT_ARGB_PRE);
		Graphics2D g = createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Polygon p = new Polygon();
		if (direction == 2) {
			p.addPoint(0, h / 2); p.addPoint(w - 1, 0); p.addPoint(w - 1, h - 1);
		} else {
			p.addPoint(0, 0); p.addPoint(w - 1, h / 2); p.addPoint(0, h - 1);
		}
		g.setColor(Color.darkGray);
		g.fill(p);
		g.dispose();
	}
}
