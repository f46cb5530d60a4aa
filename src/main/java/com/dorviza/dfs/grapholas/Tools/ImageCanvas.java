package com.dorviza.dfs.grapholas.Tools;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
 * ImageCanvas shows an Image scaled to fit.
 * 
 * Small previews are scaled so that the longer side is 100 pixels; larger
 * images are shrunk when they would reach beyond 800x600 from their screen
 * position.
 */

public class ImageCanvas extends Canvas {

	Image im;

	int w = 200;
	int h = 200;

	// indicator for small or large image
	boolean small;

	// font
	Font fon;

	public ImageCanvas(Image im, boolean small) {
		super();
		this.im = im;
		this.small = small;

		// font definition
		fon = new Font("Helvetica", 0, 12);
		setFont(fon);

		repaint();

	}

	public void setImage(Image im, boolean small) {

		this.small = small;

		this.im = im;

		if (im != null) {

			// get stored width
			w = im.getWidth(this);
			h = im.getHeight(this);

			// getLocationOnScreen throws IllegalComponentStateException unless the canvas is
			// showing, so call setImage only once it is on screen.
			Point p = getLocationOnScreen();

			int nw = w;
			int nh = h;

			// E.g. a 400x200 preview becomes 100x50, a 200x400 one 50x100.
			if (small) {
				// smallish -- the longer side is scaled to 100 pixels
				if (w > h) {
					nw = 100;
					double d = ((double) nw / w);
					nh = (int) ((double) h * d);
				}
				else {
					nh = 100;
					double d = ((double) nh / h);
					nw = (int) ((double) w * d);
				}
			}
			else {
				// Only one side is scaled: width first, height only when width fits. E.g. at x=100
				// a 900 wide image gets nw = 650.
				if (p.x + w > 800) {
					nw = 800 - p.x - 50;
					double d = ((double) nw / w);
					nh = (int) ((double) h * d);
				}
				else if (p.y + h > 600) {
					nh = 600 - p.y - 30;
					double d = ((double) nh / h);
					nw = (int) ((double) w * d);
				}

			}

			w = nw;
			h = nh;
			setSize(w, h);
		}

		repaint();

	}

	/**
	 * Does the update on repaint
	 * 
	 */

	public void paint(Graphics g) {
		update(g);
	}

	/**
	 * Paints the image scaled to the current size of the canvas
	 */
	public void update(Graphics g) {

		// Size is read again here, so drawing follows layout changes and not only the values from
		// setImage.
		w = getSize().width;
		h = getSize().height;

		// if no image is available, show a red cross
		if (im == null) {
			g.setColor(Color.white);
			g.fillRect(0, 0, w, h);
			g.setColor(Color.red);
			g.drawLine(0, 0, w, h);
			g.drawLine(0, h, w, 0);
		}

		// just image painting
		else {
			g.drawImage(im, 0, 0, w, h, this);
			g.setColor(Color.black);
		}

	}

	public Dimension getMinimumSize() {
		return new Dimension(w, h);
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

}
