package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DPoint;

/**
 * This is an implementation of the Autoposition internals.
 * <p>
 * The film is filled recursively: an image is placed into the top left corner
 * of a free rectangle, and the remaining space is split into two new
 * rectangles which are filled the same way. The splitting order, the allowed
 * rotation and the order in which images are tried are varied, and the
 * arrangement with the largest filled surface is kept.
 * <div>
 * Splitting methods:
 * <ul>
 * <li>method1: first the area right of the placed image (image height), then
 * the full-width area below it
 * <li>method2: first the area below the placed image (image width), then the
 * full-height area right of it
 * </ul>
 * </div>
 */
public class Fitter {
	/**
	 * Requested rotation modes (NOROT, MAYROT, MUSTROT) and job rotation codes (ROT0 to ROT270).
	 * fit maps ROT0 and ROT180 to NOROT, and ROT90 and ROT270 to MUSTROT.
	 */
	public final int NOROT=0, MAYROT=1, MUSTROT=2, ROT0=3, ROT90=4, ROT180=5, ROT270=6;
	public final int METHOD1=0, METHOD2=1, NOOBJFOUND=-1;
	/**
	 * Image orders for fitImage: V_DIR tries the tallest image first and H_DIR the widest. AV_DIR
	 * and AH_DIR try the largest area first, breaking ties by height or by width.
	 */
	public final int V_DIR=0, H_DIR=1, AV_DIR=2, AH_DIR=3;
	/**
	 * maxcount caps the total number of fill calls in bestfit. maxnewiter caps the number of fills
	 * in a row that bring no improvement.
	 */
	public final int maxtry=5000, maxnewiter=5000, mintry=1, maxcount=2000;
	int mdb_debug = 0;
	MergeObject[] images;
	int[] hors, verts, ahors, averts;
	DPoint minImageDimension,  film;
	double space;
	DPoint v_border,  h_border;
	int jobRotate;
	int numberOfImages = 0;
	int maxIterations;
	boolean accepted, all_merged;
	int filled_percent;
	int minfill;             // fill percentage above which the search stops
	double d_space;
	int nvio;
	int rot_level,  method_level,  dir_level;
	double newsum,  sum;         // bestfill for surface
	double newdv,  dv;           // bestfill for d-values: rightmost used x
	int nobj,  newnobj,  nor;
	int tries;
	AutoPlacer ap;                            // caller module
	FDebug fd;
	boolean debug;               // for filldebug
	/**
	 * Constructor for an image-fitter instance.<br>
	 * Used attributes are:
	 * - images: list of items to be merged (size, and 'placedRotated')
	 * - film: maximum size of plate
	 * - v_border: vertical borders of the plate
	 * - h_border: horizontal borders of the plate
	 * - minfill: if an arrangement is found with a fill level better than this, stop searching [0-100]
	 * - debug - when true, shows internal processing using FDebug
	 */
	public Fitter(AutoPlacer ap, MergeObject[] images, DPoint film, DPoint v_border, DPoint h_border, int minfill, boolean debug) {
		this.debug=debug;
		if(debug) fd = new FDebug(ap.gui);
		this.ap = ap;
		this.images = images;
		this.film = film;
		numberOfImages = maxIterations = images.length;
		minImageDimension = getMinImageDimension();
		space =0;
		this.v_border = v_border;
		this.h_border = h_border;
		// 3 equals ROT0, which fit maps to NOROT. So images whose mode is MUSTROT never fit, and
		// all other images are placed only unrotated.
		jobRotate = ROT0;

		// Margin reserved around each image; with space 0 it is 0.
		d_space = 2 * space;

		// hors is sorted by width and verts by height. fitImage reads verts for V_DIR and hors for
		// H_DIR.
		hors = sortByDimension(V_DIR);
		verts = sortByDimension(H_DIR);
		ahors = sortByDimension(AV_DIR);
		averts = sortByDimension(AH_DIR);

		// -1 matches no recursion depth, so no level is forced to rotate.
		rot_level = -1; // starting from top
		dv = newdv = sum = newsum = 0;
		all_merged = accepted = false;
		tries = 0;
		this.minfill = minfill;
	}
	
	/**
	 * Debug output hook; does nothing.
	 * @param s info text
	 */
	public void typefl(String s) {}
	
	/**
	 * Sorts the image-set by given dimension attribute, largest first.
	 *
	 * @param mode
	 *            specifyes the dimension: 0: x-size, 1: y-size,
	 *            2: area then x-size, 3: area then y-size
	 * @return array of sorted indirect index
	 */
	private int[] sortByDimension(int mode) {
		int[] res = new int[images.length];
		for (int n = 0; n < res.length; n++) res[n] = n;
		quickSort(res, mode, 0, res.length - 1);
		return res;
	}
	
	/**
	 * Fits pictures on plate.
	 * This is the main loop to search for best fits of a number of images
	 * on a given Film. For every image order (dir_level), every recursion
	 * level with forced rotation (rot_level) and every recursion level using
	 * method1 splitting (method_level) a fill is tried. The search stops when
	 * a fill places all images above the minimum fill level, or when the
	 * iteration limits are reached.<br>
	 * A single image is simply placed at the top left corner.
	 *
	 * @return always 0
	 */
	public int bestfit() {
		int index=0;
		int nom = 0;
		if (mdb_debug > 1) typefl("search bestfitting film");
		boolean brk_flag = false;
		// An empty image list also takes this path; no fill is accepted then.
		if (numberOfImages != 1) { // bestfit > 1
			int itt = 0;
			int newitt = 0;
			int fillstat = 0;
			dir_level = V_DIR;
			// Placing calls run at depths 0 to numberOfImages - 1, so levels -1 and numberOfImages
			// force nothing. This gives at most 3 × (n + 2)² fills, e.g. 432 for 10 images.
			int toplevel = numberOfImages + 1;
			dir_level = AV_DIR;
			while (dir_level >= V_DIR) {
				rot_level = 0 - 1;      // 0 is ok
				while (rot_level < toplevel) {
					method_level = 0 - 1; // 0 is ok
					while (method_level < toplevel) {
						fillstat = fill();
						// 2 means every image was placed above minfill; the whole search stops.
						if (fillstat == 2) { // best possible?
							brk_flag = true;
						}
						else if (fillstat == 1) {
							// An improvement restarts the count of fills without progress.
							newitt = 0;
						}
						else if (newitt++ > maxnewiter) {
							brk_flag = true;
						}
						// The search ends on fill number maxcount + 2 at the latest.
						if (itt++ > maxcount) {
							brk_flag = true;
						}
						if (brk_flag) break;
						method_level++;
					}
					if (brk_flag) break;
					rot_level++;
				}
				if (brk_flag) break;
				dir_level--;
			} // dir-level
			return nom;
		} // bestfit > 1
		else { // one image only
			filled_percent = 100; // we fill 100 of maxfill
			nor = 1; // no of rects
			if (mdb_debug > 1) {
				typefl("making # films with prio SINGLE");
			}
			index = 0;
			// A single image goes to the same top left corner that fill starts from, without a
			// check that it fits the film.
			images[index].position.setX(h_border.getX());
			images[index].position.setY(v_border.getY());
			images[index].placedRotated = NOROT;
			images[index].positioned = true;
			return nom;
		} // one image only
	} // bestfit
	
	public boolean merge_accept() {
		// add local accepter
		return true;
	}

	/**
	 * Runs one trial with the current dir, rot and method levels and keeps it if it beats the best
	 * so far. Returns 2 or 1 for an improvement and 0 otherwise.
	 */
	public int fill() {
		accepted = false;
		/* fill image rectangle and iterate to newfill to bag all rectangles */
		DPoint top = new DPoint(h_border.getX().doubleValue(), v_border
				.getY().doubleValue());
		// film is the plate less both borders, so the rectangle starts at (h_border.x, v_border.y)
		// and is film.x wide and film.y high. E.g. plate 1000 × 700, h_border (10, 20) and
		// v_border (5, 15) give film 970 × 680 and (10, 15) to (980, 695).
		DPoint bot = new DPoint(h_border.getX().doubleValue()
				+ film.getX().doubleValue()
				, v_border.getY().doubleValue()
						+ film.getY().doubleValue());
		newfill(top, bot, 0);
		// 'newfill' collects 'newsum' and 'newdv' on tmp_position;
		// if better, accept it, otherwise the previous solution stays
		if ((newsum > sum || (newsum == sum && newdv < dv))
				&&
				merge_accept()) {
			accepted = true;
			dv = newdv;
			sum = newsum;
			nobj = newnobj;
			// Percent of the whole film, truncated; e.g. 350000 covered on 1000 × 700 gives 50. An
			// accepted fill reports at least 2.
			filled_percent = (int) (100 * sum
					/ (film.getX().doubleValue() * film.getY().doubleValue()));
			if (filled_percent < 2) filled_percent = 2;
			nor = nobj;
			if (mdb_debug > 4) {
				typefl("better filled " + filled_percent);
			}
			int q = 0;
			all_merged = true;
			// Copies the winning trial into the live placement. Images this trial left out are
			// reset, so positioned reflects only this trial.
			for (int n = 0; n < numberOfImages; n++) {
				if (images[n].tmp_positioned) {
					if (tries < maxtry - q) tries = maxtry - q;
					images[n].positioned = images[n].tmp_positioned;
					images[n].position.setY(images[n].tmp_position.getY());
					images[n].position.setX(images[n].tmp_position.getX());
					images[n].placedRotated = images[n].tmp_placedRotated;
					if (--q < 0) q = 0;
				} // merged item
				else {
					all_merged = false;
					images[n].positioned = false;
					images[n].placedRotated = NOROT;
				}
			} // shuffle items
		} // accepted
		// Cleared after every fill, accepted or not. fitImage skips images marked tmp_positioned,
		// and the next trial must start with all images free.
		for (int n = 0; n < numberOfImages; n++) {
			images[n].tmp_positioned = false;
			images[n].tmp_placedRotated = NOROT;
			images[n].tmp_position.setX(0.0);
			images[n].tmp_position.setY(0.0);
		}
		newdv = newsum = 0; // reset the trial fill
		newnobj = 0;
		// 2 only when this very fill improved the best, placed every image and exceeded minfill.
		if (accepted && all_merged && filled_percent > minfill)
			return 2;
		else if (accepted) return 1;
		return 0;
	}

	/**
	 * Places the first fitting image into the top left corner of the given
	 * rectangle, then recursively fills the two remaining sub-rectangles.
	 *
	 * @param top
	 *            upper left corner of the rectangle
	 * @param bottom
	 *            lower right corner of the rectangle
	 * @param nivo
	 *            recursion depth
	 */
	// used to set global newnobj and newsum
	public void newfill(DPoint top,DPoint bottom, int nivo) {
		DPoint p1 = new DPoint(0.0, 0.0); // p1..p5: image positioning Points
		DPoint p2 = new DPoint(0.0, 0.0);
		DPoint p3 = new DPoint(0.0, 0.0);
		DPoint p4 = new DPoint(0.0, 0.0);
		DPoint p5 = new DPoint(0.0, 0.0);
		DPoint dim = new DPoint(0.0, 0.0); // space needed for img
		// Only the depth equal to rot_level is forced to rotate; all other depths may rotate.
		int rot = (rot_level == nivo) ? MUSTROT : MAYROT;
		int dir = dir_level;
		int index = -1;
		// fit it
		DPoint area = new DPoint(bottom.getX().doubleValue()
				- top.getX().doubleValue(), bottom.getY().doubleValue()
						- top.getY().doubleValue());
		// Recursion ends here when the rectangle is too small for any free image.
		if ((index = fitImage(area, rot, dir)) == NOOBJFOUND) {
			/* no tile found */
			return;
		}
		newnobj++;
		// Area uses the unrotated size, since rotation does not change it.
		newsum += images[index].dim.getX().doubleValue()
				* images[index].dim.getY().doubleValue();
		images[index].tmp_positioned = true;
		images[index].tmp_position.setY(top.getY().doubleValue()
				+ space);
		images[index].tmp_position.setX(top.getX().doubleValue()
				+ space);
		// putting in space for 2 borders
		if (images[index].tmp_placedRotated != NOROT) {
			dim.setY(images[index].dim.getX());
			dim.setX(images[index].dim.getY());
		}
		else {
			dim.setY(images[index].dim.getY());
			dim.setX(images[index].dim.getX());
		}
		dim.setY(dim.getY().doubleValue()
				+ d_space);
		dim.setX(dim.getX().doubleValue()
				+ d_space);
		if (fd != null) { // must exist then debug show instance
			fd.doUpdate(index, film, h_border, v_border, images, nivo, top,
					bottom, rot, dir, method_level);
		}
		// p1 is the image's bottom left, p2 its top right, p3 below p2 on the rectangle bottom, p4
		// right of p1 on the rectangle edge, p5 the rectangle's bottom right. E.g. rectangle (0,
		// 0)–(100, 80) with a 30 × 20 image gives p1 (0, 20), p2 (30, 0), p3 (30, 80), p4 (100,
		// 20).
		p1.setY(top.getY().doubleValue()
				+ dim.getY().doubleValue());
		p1.setX(top.getX());
		p2.setY(top.getY());
		p2.setX(top.getX().doubleValue()
				+ dim.getX().doubleValue());
		p3.setY(bottom.getY());
		p3.setX(p2.getX());
		p4.setY(p1.getY());
		p4.setX(bottom.getX());
		p5.setY(bottom.getY());
		p5.setX(bottom.getX());
		// Rightmost right edge over the whole trial, used by fill to break ties.
		if (p2.getX().doubleValue() > newdv)
			newdv = p2.getX().doubleValue();
		// Both splits give rectangles that overlap neither each other nor the image. The first one
		// gets first pick of the larger images. In the example, method1 gives 70 × 20 then 100 ×
		// 60, and method2 gives 30 × 60 then 70 × 80.
		if (method_level == nivo) {
			/*
			 * method1: area right of the image first, then the full-width
			 * area below it
			 */
			newfill(p2, p4, nivo + 1);
			newfill(p1, p5, nivo + 1);
		}
		else {
			/*
			 * method2: area below the image first, then the full-height
			 * area right of it
			 */
			newfill(p1, p3, nivo + 1);
			newfill(p2, p5, nivo + 1);
		}
	} // newfill

	/**
	 * Get the first image, in the order given by dir, that fits within the box.
	 * Attribute<br>
	 * tmp_positioned on image is checked - placed images are skipped<br>
	 * allow_rotate on image is passed to the fit check.<br>
	 * @param box
	 *            DPoint holding size of box within working on
	 * @param rot
	 *            how to rotate image: 0=normal only, 1=either, 2=rotated only
	 * @param dir
	 *            image order: 0=verts, 1=hors, 2=averts, otherwise ahors
	 * @return index of found image in attribute 'images', or NOOBJFOUND
	 */
	public int fitImage(DPoint box, int rot, int dir) {
		// no object fits image regardless to rotation angle
		if (rot == NOROT) {
			// Quick rejection against the smallest width and the smallest height over all images.
			// These may come from different images, so passing does not mean any image fits.
			if (box.getY().doubleValue() < minImageDimension
					.getY().doubleValue()
					|| box.getX().doubleValue() < minImageDimension
					.getX().doubleValue()) return NOOBJFOUND;
		}
		else if (rot == MAYROT) {
			// A box too small for every unrotated image is searched again with rotation forced.
			if (box.getY().doubleValue() < minImageDimension.getY()
					.doubleValue()
					|| box.getX().doubleValue() < minImageDimension
					.getX().doubleValue()) return fitImage(box, MUSTROT, dir);
		}
		else if (rot == MUSTROT) {
			// Rotated, widths are compared against the box height and heights against the box
			// width.
			if (box.getY().doubleValue() < minImageDimension.getX()
					.doubleValue()
					|| box.getX().doubleValue() < minImageDimension
					.getY().doubleValue()) return NOOBJFOUND;
		}
		// The first free image in the chosen order that fits wins, so larger images are tried
		// first.
		int index = 0;
		if (dir == V_DIR)
			for (int i = 0; i < numberOfImages; i++) {
				index = verts[i];
				if (!images[index].tmp_positioned
						&& fit(index, box, rot, images[index].allow_rotate
							, jobRotate)) return index;
			}
		else if (dir == H_DIR)
			for (int i = 0; i < numberOfImages; i++) {
				index = hors[i];
				if (!images[index].tmp_positioned
						&& fit(index, box, rot, images[index].allow_rotate
								, jobRotate)) return index;
		}
		else if (dir == AV_DIR)
			for (int i = 0; i < numberOfImages; i++) {
				index = averts[i];
				if (!images[index].tmp_positioned
						&& fit(index, box, rot, images[index].allow_rotate
								, jobRotate)) return index;
		}
		else
			for (int i = 0; i < numberOfImages; i++) {
				index = ahors[i];
				if (!images[index].tmp_positioned
						&& fit(index, box, rot, images[index].allow_rotate
							, jobRotate)) return index;
			}
		return NOOBJFOUND;
	}

	/**
	 * Find fitting orientation.
	 * The requested rotation, the image's own rotation mode and the job
	 * rotation are combined; then it is checked whether the image fits into
	 * the box in the resulting orientation. On success the orientation is
	 * stored in 'tmp_placedRotated'.
	 *
	 *@param index image-index in 'images'
	 *@param box The box to be fit in
	 *@param rot requested rotation: NOROT, MAYROT or MUSTROT
	 *@param mrot rotation mode of the image
	 *@param jrot job rotation
	 *@return true if the image fits
	 */
	public boolean fit(int index, DPoint box, int rot, int mrot, int jrot) {
		// map the job rotation onto the object rotation notation
		if (jrot == ROT0) jrot = NOROT;
		else if (jrot == ROT90) jrot = MUSTROT;
		else if (jrot == ROT180) jrot = NOROT;
		else if (jrot == ROT270) jrot = MUSTROT;

		// An image that must rotate is rejected when the job or the request forbids rotation.
		if (mrot == MUSTROT) {
			if (jrot == NOROT || rot == NOROT) return false;
			rot = MUSTROT;
		}
		else if (mrot == NOROT) { // using only constant orientation:
			if (jrot == MUSTROT || rot == MUSTROT) return false;
			rot = NOROT;
		}
		else { // MAYROT
			// A free image follows a forced request if the job allows it. An open request takes
			// the job rotation.
			if (rot == MUSTROT) {
				if (jrot == NOROT) return false;
				rot = MUSTROT;
			}
			else if (rot == NOROT) {
				if (jrot == MUSTROT) return false;
				rot = NOROT;
			}
			else rot = jrot;
		}
		DPoint imgDimen = new DPoint(images[index].dim.getX().doubleValue()
				+ d_space, images[index].dim.getY().doubleValue() + d_space);
		if (rot == NOROT) {
			// Equal sizes count as fitting, so an image exactly filling the box is accepted.
			if (imgDimen.getX().doubleValue() + d_space <= box.getX()
					.doubleValue()
					&& imgDimen.getY().doubleValue() + d_space <= box
							.getY().doubleValue()) {
				images[index].tmp_placedRotated = NOROT;
				return true;
			}
		} // norot available
		else if (rot == MAYROT) {
			// try normal orientation first, then rotated
			return fit(index, box, rot, NOROT, jrot) || fit(index, box, rot, MUSTROT, jrot);
		}
		else if (rot == MUSTROT
				&& imgDimen.getY().doubleValue() + d_space <= box.getX()
					.doubleValue()
				&& (imgDimen.getX().doubleValue() + d_space <= box.getY()
						.doubleValue())) {
			// tmp_placedRotated is written only on success; newfill reads it right after fitImage.
			images[index].tmp_placedRotated = MUSTROT;
			return true;
		}
		return false;
	} // actual fit
	
	/**
	 * Returns the minimum dimension of all 'images'
	 *
	 * @return DPoint with minimum width and minimum height of all 'images'
	 */
	public DPoint getMinImageDimension() {
		// The start value caps the result. With no images it stays (100000, 100000), and fitImage
		// rejects every smaller box.
		DPoint res = new DPoint(100000.0, 100000.0);
		for (int n = 0; n < numberOfImages; n++) {
			if (images[n].dim.getX().doubleValue() < res.getX()
					.doubleValue()) res.setX(images[n].dim.getX());
			if (images[n].dim.getY().doubleValue() < res.getY()
					.doubleValue()) res.setY(images[n].dim.getY());
		}
		return res;
	}

	/**
	 * Sorts the index array in descending comp order and leaves images untouched. The pivot is
	 * read from the middle slot before any swap.
	 */
	public void quickSort(int[] indirect, int mode, int lo0, int hi0) {
		int lo = lo0;
		int hi = hi0;
		if (hi0 > lo0) {
			DPoint mid = images[indirect[(lo0 + hi0) / 2]].dim;
			while (lo <= hi) {
				// The bounds checks keep lo and hi inside the subrange when many entries equal the
				// pivot.
				while ((lo < hi0) && (comp(mode, images[indirect[lo]].dim, mid) > 0)) {
					lo++;
				}
				while ((hi > lo0) && (comp(mode, images[indirect[hi]].dim, mid) < 0)) {
					hi--;
				}
				if (lo <= hi) {
					swap(indirect, lo, hi);
					lo++;
					hi--;
				}
			}
			if (lo0 < hi) quickSort(indirect, mode, lo0, hi);
			if (lo < hi0) quickSort(indirect, mode, lo, hi0);
		}
	}
	
	/**
	 * compare according sort-rule
	 * <ul>
	 * <li>V_DIR=0, H_DIR=1: simple compare width/height
	 * <li>AV_DIR=2, AH_DIR=3: compare areas first, then width/height
	 * </ul>
	 */
	private double comp(int mode, DPoint a, DPoint b) {
		double c1, c2;
		if (mode == V_DIR || mode == AV_DIR) {
			c1 = a.getX().doubleValue();
			c2 = b.getX().doubleValue();
		}
		else {
			c1 = a.getY().doubleValue();
			c2 = b.getY().doubleValue();
		}
		// Only the sign is used: positive ranks a before b. Equal areas fall back to width or
		// height.
		if (mode > H_DIR) { // check areas
			double a1 = a.getX().doubleValue() * a.getY().doubleValue();
			double a2 = b.getX().doubleValue() * b.getY().doubleValue();
			if (a1 > a2) return 1;
			else if (a1 < a2) return -1;
		}
		return c1 - c2;
	}

	private void swap(int a[], int i, int j) {
		int T;
		T = a[i];
		a[i] = a[j];
		a[j] = T;
	}
}
