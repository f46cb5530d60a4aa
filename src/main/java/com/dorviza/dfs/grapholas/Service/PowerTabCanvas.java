package com.dorviza.dfs.grapholas.Service;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Draws one row of a power table of PowerTabView: one bar per beam, scaled to the largest value
 * of the table, with the value over each bar.
 */
public class PowerTabCanvas extends JPanel {
	Dimension size;
	Font font;
	PowerTabView.PowerTable ptab = null;
	int row = 0;

	public PowerTabCanvas(Dimension d, int fontsize, Color bg) {
		size = d;
		font = new Font("Courier", Font.PLAIN, fontsize);
		setBackground(bg);
		setPreferredSize(d);
		setMinimumSize(d);
	}

	/**
	 * Chooses the table and the row to draw; repaint shows it.
	 */
	public synchronized void setTable(PowerTabView.PowerTable ptab, int row) {
		this.ptab = ptab;
		this.row = row;
	}

	protected synchronized void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int lh = fm.getHeight();
		int w = getWidth();
		int h = getHeight();
		g.setColor(Color.black);
		if (ptab == null) {
			g.drawString("No row shown: choose a table and Display", 10, lh);
			return;
		}
		g.drawString("Power " + ptab.pwr + "   Row " + row + " of " + ptab.size + "   Beams " + ptab.beams
				+ "   Max " + ptab.maxPowervalue, 10, lh);
		if (ptab.beams <= 0) return;
		int top = 2 * lh;
		int bottom = h - lh - 4;
		int slot = (w - 20) / ptab.beams;
		int max = ptab.maxPowervalue > 0 ? ptab.maxPowervalue : 1;
		for (int b = 0; b < ptab.beams; b++) {
			int v = ptab.power[row][b];
			int bh = (int) ((long) (bottom - top) * Math.min(v, max) / max);
			int x = 10 + b * slot;
			g.setColor(Color.blue);
			g.fillRect(x + 1, bottom - bh, Math.max(1, slot - 2), bh);
			g.setColor(Color.black);
			String s = Integer.toString(v);
			if (fm.stringWidth(s) < slot) g.drawString(s, x + (slot - fm.stringWidth(s)) / 2, bottom - bh - 2);
			String nr = Integer.toString(b);
			if (fm.stringWidth(nr) < slot) g.drawString(nr, x + (slot - fm.stringWidth(nr)) / 2, bottom + lh);
		}
	}
}
