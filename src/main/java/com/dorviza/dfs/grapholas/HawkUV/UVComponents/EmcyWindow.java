/*
 * Opens a non-modal, undecorated dialog centred over its parent, showing the first text line in a
 * 20-point font above a second fixed label. A timer task advances the arc start angle every tick
 * and repaints. The inner MyPanel draws all text lines in the top two thirds and a rotating red
 * arc in the bottom third, using the shared start, anil, font and lines fields. quit hides the
 * dialog and cancels the timer.
 */
package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EmcyWindow extends JDialog {
	private static final long serialVersionUID = 1566664L;
	/**
	 * Replaced by the constructor's size argument. Layout, centring and painting all use this
	 * field rather than the actual window size.
	 */
	Dimension mySize = new Dimension(600, 200);
	int frame = 10;
	String[] t;
	JFrame parnt;
	Timer timer;
	/**
	 * Timer period in milliseconds.
	 */
	int tick = 50;
	int start = 100;
	/**
	 * Arc extent in degrees. A negative value sweeps clockwise, so three quarters of the circle is
	 * drawn.
	 */
	int anil = -270;
	Font font;
	int lines;

	public EmcyWindow(JFrame parnt, String[] text, Dimension size) {
		super(parnt, false);

		this.t = text;
		this.mySize = size;
		this.parnt = parnt;

		Animate ani = new Animate();
		timer = new Timer();
		// The first step runs after 200 ms, then one runs every tick.
		timer.schedule(ani, 200, tick);

		this.setUndecorated(true);

		this.setMyNewLayout();
		this.pack();
		// Called after pack, but the centring uses mySize.
		this.setLocation();
		this.setVisible(true);
	}

	public void quit() {
		this.setVisible(false);
		// Cancelling the timer ends its thread. Hiding alone would leave the animation running.
		timer.cancel();

	}

	/**
	 * If getLocationOnScreen throws, d stays the screen size and p stays 300,300. For example, an
	 * 800x480 dialog on a 1024x768 screen then lands at x = 300 + (1024-800)/2 = 412.
	 */
	public void setLocation() {
		Point p = new Point(300, 300);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		try {
			p = parnt.getLocationOnScreen();
			d = parnt.getSize();
		} catch (Exception e) {

		}
		// With the parent found, the dialog is centred inside the parent's bounds instead.
		int x = p.x + (d.width - this.mySize.width) / 2;
		int y = p.y + (d.height - this.mySize.height) / 2;
		this.setLocation(x, y);
	}

	private void setMyNewLayout() {
		font = new Font("Arial", Font.PLAIN, 20);

		JPanel p = new JPanel();
		p.setSize(mySize);
		p.setMinimumSize(mySize);
		p.setPreferredSize(mySize);
		p.setMaximumSize(mySize);

		p.setLayout(new BorderLayout());
		// Only t[0] is shown here, so text needs at least one element.
		JLabel la = new JLabel(t[0], JLabel.CENTER);
		la.setFont(font);
		p.add("Center", la);
		p.add("South", new JLabel("Hallo", JLabel.CENTER));

		p.setBorder(BorderFactory.createLineBorder(Color.black));
		this.setContentPane(p);

	}

	class Animate extends TimerTask {

		public void run() {

			// Steps of 10 degrees. start passes 360, then 370 resets to 0, so one full turn from 0
			// takes 37 ticks, or about 1.85 s.
			start += 10;
			if (start > 360)
				start = 0;
			repaint();

		}
	}

	class MyPanel extends JPanel {
		private static final long serialVersionUID = 189764L;

		public MyPanel() {
			this.setSize(mySize);
			this.setMinimumSize(mySize);
			this.setPreferredSize(mySize);
			this.setMaximumSize(mySize);
			this.setLayout(null);

			this.setFont(font);
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(Color.white);
			g.fillRect(0, 0, mySize.width, mySize.height);

			// The bottom third is kept for the arc. For an 800x480 size that is 160 px, leaving
			// 320 px, which becomes 300 px after the two 10 px frames; each line then gets 300 /
			// lines pixels.
			int reserved = mySize.height / 3;
			int h = mySize.height - reserved;

			g.setFont(font);
			h -= 2 * frame;
			int lh = h / lines;

			int w = mySize.width - 2 * frame;

			g.setColor(Color.black);

			int x = frame, y = frame;

			FontMetrics fm = g.getFontMetrics();
			int fh = fm.getHeight();

			for (int n = 0; n < lines; n++) {

				int offy = (lh - fh) / 2 + fm.getAscent();
				if (t[n] != null) {
					int fw = fm.stringWidth(t[n]);
					int offx = (w - fw) / 2;

					g.drawString(t[n], x + offx, y + offy);
					// y advances only for non-null lines, so a null entry takes no slot.
					y += lh;
				}

			}

			y = h + frame; // move y to start of animated circle

			// For 480 px height the circle is 150 px wide, offset (780-150)/2 = 315 px
			// horizontally and (160-150)/2 = 5 px vertically.
			int cw = reserved - frame;
			int ch = cw;

			int offx = (w - cw) / 2;
			int offy = (reserved - ch) / 2;

			Graphics2D g2 = (Graphics2D) g;
			Stroke lw = new BasicStroke(3);
			g2.setStroke(lw);
			g2.setColor(Color.red);

			g2.drawArc(x + offx, y + offy, cw, ch, start, anil);

		}
	}

	public static void main(String[] args) {

		new EmcyWindow(new JFrame(), new String[] {
				" Dies ist ein Test", "Please be patient!" }, new Dimension(
				800, 480));
	}
}
