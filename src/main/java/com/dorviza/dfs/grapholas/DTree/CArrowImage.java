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
	public static final int ARROW_UP = 0;
	public static final int ARROW_DOWN = 1;
	public static final int ARROW_LEFT = 2;
	public static final int ARROW_RIGHT = 3;

	/**
	 * @param w width in pixels
	 * @param h height in pixels
	 * @param direction ARROW_UP, ARROW_DOWN, ARROW_LEFT or ARROW_RIGHT
	 */
	public CArrowImage(int w, int h, int direction) {
		super(w, h, TYPE_INT_ARGB_PRE);
		Graphics2D g = createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Polygon p = new Polygon();
		switch (direction) {
			case ARROW_UP:
				p.addPoint(w / 2, 0); p.addPoint(w - 1, h - 1); p.addPoint(0, h - 1);
				break;
			case ARROW_DOWN:
				p.addPoint(0, 0); p.addPoint(w - 1, 0); p.addPoint(w / 2, h - 1);
				break;
			case ARROW_LEFT:
				p.addPoint(0, h / 2); p.addPoint(w - 1, 0); p.addPoint(w - 1, h - 1);
				break;
			default:
				p.addPoint(0, 0); p.addPoint(w - 1, h / 2); p.addPoint(0, h - 1);
				break;
		}
		g.setColor(Color.darkGray);
		g.fill(p);
		g.dispose();
	}
}
