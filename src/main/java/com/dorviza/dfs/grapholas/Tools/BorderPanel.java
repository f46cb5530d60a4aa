package com.dorviza.dfs.grapholas.Tools;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * AWT panel with a line border of the given thickness, an empty gap inside it and an optional
 * title on the top line; the AWT counterpart of JBorderPanel.
 */
public class BorderPanel extends Panel {

	private int gap = 2;

	private int thickness = 1;

	private String text = null;

	private Color color = Color.black;

	public BorderPanel() {
		this(2, 1);
	}

	/**
	 * @param gap       distance between the border and the contents
	 * @param thickness thickness of the line
	 */
	public BorderPanel(int gap, int thickness) {
		this.gap = gap;
		this.thickness = thickness;
	}

	/**
	 * Title drawn into the top line, in the panel's font.
	 */
	public void setText(String text) {
		this.text = text;
		invalidate();
		repaint();
	}

	/**
	 * Colour of the line and the title; the panels show red while they are disabled.
	 */
	public void setColor(Color color) {
		this.color = color;
		repaint();
	}

	public Insets getInsets() {
		int top = thickness + gap;
		// A title needs the height of its font above the contents.
		if (text != null && getFont() != null) {
			FontMetrics fm = getFontMetrics(getFont());
			top = Math.max(thickness, fm.getHeight()) + gap;
		}
		return new Insets(top, thickness + gap, thickness + gap, thickness + gap);
	}

	public void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		int y = 0;
		FontMetrics fm = null;
		if (text != null) {
			fm = g.getFontMetrics();
			// The line runs through the middle of the title.
			y = fm.getHeight() / 2;
		}
		g.setColor(color);
		for (int n = 0; n < thickness; n++)
			g.drawRect(n, y + n, w - 1 - 2 * n, h - 1 - y - 2 * n);
		if (fm != null) {
			int tx = thickness + gap + 4;
			g.setColor(getBackground());
			g.fillRect(tx - 2, 0, fm.stringWidth(text) + 4, fm.getHeight());
			g.setColor(color);
			g.drawString(text, tx, fm.getAscent());
		}
		super.paint(g);
	}
}
