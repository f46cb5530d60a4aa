package com.dorviza.dfs.grapholas.Tools;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;

/**
 * AWT panel that shows one image at its top left corner and asks for the image's size.
 */
public class ImagePanel extends Panel {

	Image im;

	public ImagePanel(Image im) {
		this.im = im;
		if (im == null)
			return;
		// Waits for the image so its size is known for the layout.
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(im, 0);
		try {
			tracker.waitForAll();
		} catch (InterruptedException e) {
			System.out.println("error waiting for Images !");
		}
	}

	public void paint(Graphics g) {
		if (im != null)
			g.drawImage(im, 0, 0, this);
	}

	public Dimension getPreferredSize() {
		if (im == null)
			return new Dimension(0, 0);
		return new Dimension(Math.max(im.getWidth(this), 0), Math.max(im.getHeight(this), 0));
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
}
