package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.io.LenImage;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Single mode image area of the EskoPatcher: the separations of the job lie on top of each other,
 * each drawn with the alpha rule set by changeRule, scaled to fit the center size of the patcher.
 * The thumbnails are read by a worker thread into lenImages, so the window stays responsive while
 * they load.
 */
public class EskoImageDisplay extends JPanel {

	private static final long serialVersionUID = 1L;
	EskoPatcher ep;
	JobObject jobO;
	/** the current image of the job, null when none is shown */
	public Par p;
	public ImageCache lenImages = new ImageCache();
	/** true while the worker reads thumbnails */
	public volatile boolean workerBusy = false;
	AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER);
	float alpha = 1f;
	private volatile Thread worker;

	public EskoImageDisplay(EskoPatcher ep) {
		this.ep = ep;
		setBackground(Color.white);
	}

	/**
	 * alpha must lie in 0..1, or AlphaComposite.getInstance throws IllegalArgumentException.
	 */
	public void changeRule(float a) {
		alpha = a;
		ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
		repaint();
	}

	public void loadImage(JobObject jobO) {
		this.jobO = jobO;
		int no = jobO == null ? -1 : jobO.getImageNr();
		p = (no >= 0 && jobO.NumberOfImages > 0) ? jobO.p[no] : null;
		repaint();
	}

	/** Drops the thumbnails of the job images nos from the cache. */
	public void removeLenImages(int[] nos) {
		for (int n = 0; jobO != null && n < nos.length; n++) {
			String name = imageName(jobO, nos[n]);
			if (name != null)
				lenImages.removeImage(name);
		}
	}

	/**
	 * Reads the thumbnails of all images of the job that are not in lenImages yet; each one read
	 * repaints the display.
	 */
	public void startWorker() {
		final JobObject job = (jobO != null) ? jobO : ep.epm.ptbm.jobO;
		final ImageCache cache = lenImages;
		if (job == null)
			return;
		jobO = job;
		synchronized (this) {
			worker = null;
			workerBusy = true;
		}
		worker = new Thread("EskoImageDisplay worker") {
			public void run() {
				try {
					readAll();
				} finally {
					synchronized (EskoImageDisplay.this) {
						if (worker == this)
							workerBusy = false;
					}
				}
			}

			private void readAll() {
				LenImage li = new LenImage(ep.evo);
				for (int n = 0; n < job.NumberOfImages && worker == this; n++) {
					String name = imageName(job, n);
					if (name == null || cache.hasImage(name))
						continue;
					Image im = li.getOneImage(name, 0D, 0, false);
					if (im != null) {
						cache.addImage(im, name);
						repaint();
					}
				}
			}
		};
		worker.start();
	}

	private String imageName(JobObject job, int n) {
		if (job.p[n] == null || job.p[n].images == null)
			return null;
		String path = (job.p[n].ipath != null) ? job.p[n].ipath : "";
		return path + job.p[n].images;
	}

	public Dimension getMinimumSize() {
		return ep.centerSize;
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (jobO == null)
			return;
		Graphics2D g2 = (Graphics2D) g;
		g2.setComposite(ac);
		int w = getWidth();
		int h = getHeight();
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			String name = imageName(jobO, n);
			Image im = (name != null) ? lenImages.getImage(name) : null;
			if (im == null)
				continue;
			int iw = im.getWidth(this);
			int ih = im.getHeight(this);
			if (iw <= 0 || ih <= 0)
				continue;
			// same scale for both axes, so the image keeps its proportions
			double s = Math.min((double) w / iw, (double) h / ih);
			g2.drawImage(im, 0, 0, (int) (iw * s), (int) (ih * s), this);
		}
	}
}
