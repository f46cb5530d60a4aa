package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * This class overrides the paint methods to paint the progress bar as a
 * rounded, black outlined bar with black text.
 */

public class UVProgressbarUI extends BasicProgressBarUI {

	private Rectangle r = new Rectangle();
	private String s;
	private boolean indeterminate;



	/**
	 * The flag is set before paintString, so getStringPlacement centers the text for this mode.
	 */
	protected void paintIndeterminate(Graphics g, JComponent c) {
		
		indeterminate=true;
		
		
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		
		
		Rectangle vr = new Rectangle();
		
		SwingUtilities.calculateInnerArea(c, vr);
		g.setColor(Color.white);
		g.fillRect(vr.x, vr.y, vr.width, vr.height);
		r = getBox(r);
		final int ra = 20;

		g.setColor(progressBar.getForeground());
		// r is the bouncing box from getBox, with corner arc 20. Width and height minus 1 keep the
		// outline stroke inside the box.
		RoundRectangle2D round = new RoundRectangle2D.Float(r.x,r.y,r.width-1,r.height-1,ra,ra);
		g2d.fill(round);
		  // Draw the outline of the bouncing box
		 
		  g2d.setColor(Color.black);
		  g2d.draw(round);
		
		Insets insets = c.getInsets();
		Rectangle or = c.getBounds();
		
		if (progressBar.isStringPainted()) {
			// An empty string is not painted at all.
			if (!progressBar.getString().equals("")) {
				paintString(g, 0, 0, or.width, or.height,
						getAmountFull(insets, or.width, or.height), insets);
			}
		}
	}

	protected void paintDeterminate(Graphics g, JComponent c) {
		
		Dimension d = c.getSize();
		indeterminate=false;
		int f = getAmountFull(c.getInsets(), d.width, d.height);


		final int ra = 20;

		  Graphics2D g2d = (Graphics2D) g;  
		  g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		  RenderingHints.VALUE_ANTIALIAS_ON);
		  g2d.setColor(progressBar.getForeground());
		  // Only the filled part f, from getAmountFull, is drawn. The text is still placed against
		  // the full width d.width.
		  RoundRectangle2D round = new RoundRectangle2D.Float(0,0,f-1,d.height-1,ra,ra);
		  g2d.fill(round);
		  g2d.setColor(Color.black);
		  g2d.draw(round);
		  			
		if (progressBar.isStringPainted()) {
			paintString(g, 0, 0, d.width, d.height, f, c.getInsets());
		}
		
	}

	/**
	 * Overrides base method to determine the placement of the string:
	 * centered for an indeterminate bar, right aligned otherwise.
	 * 
	 * @param g
	 *            g::Grpahics - Graphics object
	 * @param String
	 *            s - String, progress bar text
	 * @param int x
	 *            - x- offset of progress bar - irrelevant here
	 * @param int y -
	 *            y offset, irrelevant here
	 * @param int width - progress bar width
	 * @param int height - progress bar height
	 * @return pt::Point
	 */

	protected Point getStringPlacement(Graphics g, String s, int x, int y,
			int width, int height) {
		Point p = new Point(0, 0);
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(s);
		int h = fm.getAscent() + fm.getDescent();

		// This is the baseline of vertically centered text. For height 20, ascent 10 and descent
		// 4, h is 14 and y is 3+14-4=13.
		p.y = (height - h) / 2 + h - fm.getDescent();
		if (indeterminate) {
			p.x = (width - w) / 2;
		} else {
			
			// Set the x component so that the line is written on the right end of
			// the bar with some margin.
			// In this case 8 but then this might not look nice also :-(
			p.x = (width-w) -8;
		}
		return p;
	}

	protected void paintString(Graphics g, int x, int y, int width, int height, int amountFull, Insets b) {
		g.setColor(Color.black);
		s = this.progressBar.getString();
		Point p = getStringPlacement(g, s, x, y, width, height);

		g.drawString(s, p.x, p.y);
	}

}
