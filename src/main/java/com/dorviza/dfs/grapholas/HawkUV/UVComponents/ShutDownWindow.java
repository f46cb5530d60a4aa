/*
 * Shows a modal, undecorated white box with the given text lines centred in its upper two thirds
 * and a red three-quarter arc in the lower third that a timer keeps turning. The constructor
 * starts the timer, sizes the box to the widest line, hides the mouse cursor and centres the box
 * on the owner. Because the dialog is modal, setVisible(true) blocks its caller until quit stops
 * the timer and hides the box.
 */
package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ShutDownWindow extends JDialog {
	private static final long serialVersionUID = 1566664L;
	Dimension mySize = new Dimension(600, 200);
	int frame = 10;
	String[] t;
	JFrame parnt;
	Timer timer;
	int tick = 50;
	/**
	 * start is the arc's start angle in degrees, moved by Animate; anil is its extent, negative so
	 * the 270-degree arc is drawn clockwise.
	 */
	int start = 100, anil = -270;
	Font font;
	int lines;

	public ShutDownWindow(JFrame parnt, String[] text) {
		super(parnt, true);
		t = text;
		this.parnt = parnt;
		Animate ani = new Animate();
		timer = new Timer();
		// First tick after 200 ms, then one every tick = 50 ms.
		timer.schedule(ani, 200, tick);
		setUndecorated(true);
		// setMyLayout must run before setLocation, because it sets the mySize.width that the
		// centring uses.
		setMyLayout();
		hideCursor();
		pack();
		setLocation();
	}
	
	public void hideCursor(){
		// A new ARGB image is fully transparent, so this cursor is invisible over the content
		// pane.
		BufferedImage cursorImg = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		 Cursor blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImg, new Point(0, 0), "blank cursor");
		 getContentPane().setCursor(blankCursor);
	}

	/**
	 * Hides rather than disposes; a cancelled Timer cannot be scheduled again.
	 */
	public void quit() {
		timer.cancel();
		setVisible(false);
	}

	public void setLocation() {
		Point p = new Point(50, 50);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize(); 

		try {
			// The location is read first, so if it fails, the screen size is used
			// with the fallback position (50,50).
			p = parnt.getLocationOnScreen();
			d = parnt.getSize();
		} catch (Exception e) {
		}

		// Example: an owner at (0,0) sized 1366x800 and a 320x200 box give (523, 300).
		int x = p.x + (d.width - mySize.width) / 2;
		int y = p.y + (d.height - mySize.height) / 2;
		setLocation(x, y);
	}

	private void setMyLayout() {
		font = new Font("Arial", Font.PLAIN, 20);

		BufferedImage bi = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB); // A
																				// virtual
																				// image
																				// to
																				// get
																				// a
																				// graphic
																				// with
																				// font
																				// metrics
		FontMetrics fm = bi.getGraphics().getFontMetrics(font);
		// Only non-null entries count as lines and toward the width; a widest line of 300 pixels
		// gives a box 320 wide, while the height stays 200. paintComponent divides by lines, so at
		// least one entry must be non-null.
		lines = t.length;
		int idx = 0, max = 0;

		for (int n = 0; n < lines; n++)
			if (t[n] != null) {
				int width = fm.stringWidth(t[n]);
				if (width > max)
					max = width;
				idx++;
			}
		lines = idx;
		mySize.width = max + 2 * frame;

		MyPanel p = new MyPanel();
		p.setBorder(BorderFactory.createLineBorder(Color.black));
		this.setContentPane(p);
	}

	class Animate extends TimerTask {
		int dir = 1;

		public void run() {
			// From 100 the angle climbs 5 per tick; past 360 it resets to 0 and reverses, so each
			// later sweep to 365 or -365 takes 73 ticks, about 3.65 s.
			start += dir * 5;

			if (start > 360 | start < -360) {
				dir *= -1;
				start = 0;
			}

			repaint();
		}
	}

	class MyPanel extends JPanel {
		private static final long serialVersionUID = 189764L;

		public MyPanel() {
			setSize(mySize);
			setPreferredSize(mySize);
			setMaximumSize(mySize);
			setLayout(null);
			setFont(font);
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(Color.white); // Fill background
			g.fillRect(0, 0, mySize.width, mySize.height);
			// With height 200, reserved is 66 for the arc; the text area of 134 minus both frames
			// leaves 114, so two lines each get a 57-pixel slot.
			int reserved = mySize.height / 3;
			int h = mySize.height - reserved; // height of the text area
			int w, x, y, offx, offy;
			int lh, fw, fh;

			
			
			FontMetrics fm;
			g.setFont(font);

			h -= 2 * frame; // Minus frame twice
			lh = h / lines; 
			w = mySize.width - 2 * frame;

			g.setColor(Color.black);
			x = frame;
			y = frame;
			fm = g.getFontMetrics();
			fh = fm.getHeight();

			// null entries are skipped, so walk the whole text array
			for (int n = 0; n < t.length; n++) {
				// Baseline that centres the font height in its slot; y advances only for drawn
				// lines, so the slots stay contiguous.
				offy = ((lh - fh) / 2) + fm.getAscent();
				if (t[n] != null) {
					fw = fm.stringWidth(t[n]);
					offx = (w - fw) / 2;
					g.drawString(t[n], x + offx, y + offy);
					y += lh;
				}
			}

			Graphics2D g2;

			int cw, ch;
			// The arc square is reserved - frame = 56 pixels wide, centred across w and starting 5
			// pixels below row h + frame, at row 129 for height 200.
			y = h + frame;
			cw = reserved - frame;
			ch = cw;
			offx = (w - cw) / 2;
			offy = (reserved - ch) / 2;

			g2 = (Graphics2D) g;
			Stroke lw = new BasicStroke(3);
			g2.setStroke(lw);
			g2.setColor(Color.red);

			g2.drawArc(x + offx, y + offy, cw, ch, start, anil);
		}

	}

	public static void main(final String[] args) {
		ShutDownWindow l = new ShutDownWindow(new JFrame(), new String[] {
				" Dies ist ein Test", "Please be patient!" });
		l.setVisible(true);
	}
}
