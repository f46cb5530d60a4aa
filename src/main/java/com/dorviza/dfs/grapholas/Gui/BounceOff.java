package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * bounceOff
 * Creates a set of Coordinates that shifts overlapping objects by a minimal distance in X or Y, such that they touch,
 * but do not overlap.
 * Uses tolerances so that overlaps below a small amount are ignored.
 */

public class BounceOff {
	Dimension minSize = new Dimension(800, 500);
	DPoint tolerance = new DPoint(0.01, 0.01);
	DPoint plateSize = null;
	Vector<DBox> originals = null;
	Vector<DBox> data = null;
	DBox corrected;
	DispPanel disp;
	int MAXSTACK = 700; // recursion limit
	/**
	 * Used as an x coordinate to mark a box as dropped, so any box with x exactly -1000 is skipped
	 * by every pass.
	 */
	public static final double INVALID = -1000;

	public BounceOff() {
		disp = getPanel();
	}

	/**
	 * Moves all boxes by one common offset so none lies left of or below bounds, then drops those
	 * past the far edges. Dropped boxes keep their slot with x INVALID.
	 */
	public DBox[] shiftForPlateBounds(Vector<GrapholasImage> old, DBox bounds) { // returns a set of shifted Boxes without changing the originals
		boolean debug = false;
		boolean step = false;

		originals = new Vector<DBox>(); // clear the originals List
		DBox[] orig = new DBox[old.size()];
		DBox res = null;
		DPoint tol = null;
		for (int n = 0; n < old.size(); n++) {
			GrapholasImage t = old.elementAt(n);
			DBox tmp = t.getOuterBounds();
			if (tol == null) tol = t.tolerance;
			orig[n] = new DBox(tmp.getX(), tmp.getY(), tmp.getWidth(), tmp.getHeight(), t.index);
			orig[n].misc = t.misc;
			originals.addElement(new DBox(tmp.getX(), tmp.getY(), tmp.getWidth(), tmp.getHeight())); // for debug
		}
		// diffx and diffy become the largest distances any box lies left of or below the bounds
		// origin. Boxes flagged 0x01 or 0x02 are ignored on that side. Example: bounds x 20 and a
		// box at x 5 give diffx 15, and every valid box moves right by 15.
		double diffx = 0, diffy = 0;
		for (int n = 0; n < orig.length; n++) {
			DBox tmp = orig[n];
			if (tmp.getX() == INVALID) continue;

			boolean isInLeftAux = (tmp.misc & 0x01) > 0;
			if (tmp.getX() < bounds.getX() && !isInLeftAux) {
				double d = bounds.getX() - tmp.getX();
				if (d > diffx) diffx = d;
			}

			boolean isInBottomAux = (tmp.misc & 0x02) > 0;
			if (tmp.getY() < bounds.getY() && !isInBottomAux) {
				double d = bounds.getY() - tmp.getY();
				if (d > diffy) diffy = d;
			}
		}

		if (diffx > 0 || diffy > 0) {
			// shift all valid boxes by the largest out of bounds distance
			for (int n = 0; n < orig.length; n++) {
				DBox tmp = orig[n];
				if (tmp.getX() == INVALID) continue;

				System.out.println("-->Move Box no " + n);
				res = new DBox(tmp.getX(), tmp.getY(), tmp.getWidth(), tmp.getHeight(), tmp.getType(), tmp.b);

				res.setX(res.getX() + diffx);
				res.setY(res.getY() + diffy);

				data = new Vector<DBox>(); // build the overlap List
				for (int q = 0; q < orig.length; q++)
					data.addElement(orig[q]);
				corrected = res; // show the moved Box
				if (debug) disp.repaint();
				orig[n] = new DBox(res.getX(), res.getY(), res.getWidth(), res.getHeight(), res.getType());
				orig[n].b = res.b;
				orig[n].misc = tmp.misc;
				if (debug && step) {
					String[] txt = {"Klick for next"};
					new Alarmbox(null, null, txt, Alarmbox.ALARM);
				}
			}
		}
		correctForDimension(orig, new DPoint(bounds.getMaxX(), bounds.getMaxY()), tol);
		return orig;
	}

	/**
	 * Grows each box by the amount its target image is larger, pushes the boxes it then overlaps
	 * by that same amount along x or y, and drops boxes that end up outside bounds. The result has
	 * one entry per old image.
	 */
	public DBox[] checkFrameAndBounds(Vector<GrapholasImage> old, Vector<GrapholasImage> target, DPoint bounds) { // returns a set of corrected Boxes without changing the originals
		boolean debug = false;
		boolean step = false;

		originals = new Vector<DBox>(); // clear the originals List
		DPoint[] off = generateOffVector(old, target, false);
		DBox[] orig = new DBox[old.size()];
		boolean tuNix = true;
		DPoint tol = null;
		for (int n = 0; n < old.size(); n++) {
			GrapholasImage t = old.elementAt(n);
			DBox tmp = t.getOuterBounds();
			// The position carries the invalid mark from an earlier pass. Copying it onto the
			// outer box keeps that box skipped.
			if (t.position.getX() == INVALID) tmp.setX(INVALID);
			if (tol == null) tol = t.tolerance;
			orig[n] = new DBox(tmp.getX(), tmp.getY(), tmp.getWidth(), tmp.getHeight(), t.index);
			orig[n].misc = t.misc;
			originals.addElement(new DBox(tmp.getX(), tmp.getY(), tmp.getWidth(), tmp.getHeight())); // for debug
		}

		DBox res = null;
		// Boxes already beyond the bounds are invalidated first, so they neither grow nor get
		// pushed.
		correctForDimension(orig, bounds, tol);	// correct for dimension
		for (int n = 0; n < orig.length; n++) {
			DBox tmp = orig[n];
			if (tmp.getX() == INVALID) continue;
			res = new DBox(tmp.getX(), tmp.getY(), tmp.getWidth(), tmp.getHeight(), tmp.getType(), tmp.b);
			res.setWidth(res.getWidth() + off[n].getX());
			// Reset only before the X pass; the Y pass continues with whatever count the X pass
			// leaves.
			xcnt = 0;
			correctXOverlapping(n, res, orig, off[n].getX());
			if (res.getX() == INVALID) orig[n].setX(INVALID);

			// Height grows only after the X pass, so the X pass tests the box at its old height.
			res.setHeight(res.getHeight() + off[n].getY());
			correctYOverlapping(n, res, orig, off[n].getY());
			if (res.getX() == INVALID) orig[n].setX(INVALID);

			data = new Vector<DBox>();	// build the overlap List
			for (int q = 0; q < orig.length; q++)
				data.addElement(orig[q]);
			corrected = res;	// show the moved Box
			if (debug) disp.repaint();
			orig[n] = new DBox(res.getX(), res.getY(), res.getWidth(), res.getHeight(), res.getType());
			orig[n].b = res.b;
			orig[n].misc = tmp.misc;
			if (debug && step) {
				String[] txt = {"Klick for next"};
				new Alarmbox(null, null, txt, Alarmbox.ALARM);
			}
		}
		// Pushed boxes may now run past the bounds; those are invalidated here.
		correctForDimension(orig, bounds, tol);	// correct for dimension
		return orig;
	}

	public DPoint[] generateOffVector(Vector<GrapholasImage> old, Vector<GrapholasImage> target, boolean verify) {
		DPoint[] off = new DPoint[old.size()];
		boolean tuNix = true;
		for (int n = 0; n < old.size(); n++) {
			GrapholasImage t = old.elementAt(n);
			DBox tmp = t.getOuterBounds();
			GrapholasImage ne = target.elementAt(n);
			DBox tne = ne.getOuterBounds();
			off[n] = new DPoint(tne.getWidth() - tmp.getWidth(),
					tne.getHeight() - tmp.getHeight());
			// Shrinking is clamped to zero, so a smaller image never pulls its neighbours in.
			// target must hold at least as many images as old.
			if (off[n].getX() < 0) off[n].setX(0.0);
			if (off[n].getY() < 0) off[n].setY(0.0);
			if (off[n].getX() > 0 || off[n].getY() > 0) tuNix = false;
		}
		// null only when verify is set and no image grew; with verify false an array is always
		// returned.
		if (tuNix & verify) return null;
		return off;
	}

	// correct for dimension
	private void correctForDimension(DBox[] in, DPoint dim, DPoint tol) {
		// With no boxes the callers leave tol null, but this loop then never reads it.
		for (int n = 0; n < in.length; n++) {
			if (in[n].getX() == INVALID) continue;
			double xoff = dim.getX() - in[n].getMaxX();
			double yoff = dim.getY() - in[n].getMaxY();

			boolean isInTopAux = (in[n].misc & 0x8) > 0;
			boolean isInRightpAux = (in[n].misc & 0x4) > 0;
			// A side passes if it ends inside the limit, overshoots by less than the tolerance, or
			// is flagged as lying in an aux area (0x4 right, 0x8 top). Example: limit 2032, right
			// edge 2032.005 and tolerance 0.01 pass. Failing either side marks the whole box
			// INVALID.
			boolean xok = isInRightpAux | xoff > 0 | Math.abs(xoff) < tol.getX();
			boolean yok = isInTopAux | yoff > 0 | Math.abs(yoff) < tol.getY();
			if (!xok || !yok) in[n].setX(INVALID);
		}
	}

	public int xcnt;

	// correct for X overlapping; recursive
	private void correctXOverlapping(int o, DBox in, DBox[] orig, double off) {
		if (in.getX() == INVALID) return;
		xcnt++;
		// xcnt counts nested calls across both the X and Y passes. Beyond MAXSTACK the box at that
		// depth is marked INVALID instead of recursing further, which also ends push cycles.
		if (xcnt > MAXSTACK) {
			in.setX(INVALID);
			return;
		}
		for (int n = 0; n < orig.length; n++) {
			if (n == o) continue;
			if (orig[n].getX() == INVALID) continue;
			double diff[] = checkIfTwoBoxesOverlap(in, orig[n]);
			if (diff != null && diff[0] != 0) {
				// correct overlappings
				orig[n].setX(orig[n].getX() + off);
				correctXOverlapping(n, orig[n], orig, off);
			}
		}
		xcnt--;
	}

	// correct for Y overlapping; recursive
	private void correctYOverlapping(int o, DBox in, DBox[] orig, double off) {
		if (in.getX() == INVALID) return;
		xcnt++;
		if (xcnt > MAXSTACK) {
			in.setX(INVALID);
			return;
		}
		for (int n = 0; n < orig.length; n++) {
			if (n == o) continue;
			if (orig[n].getX() == INVALID) continue;
			double diff[] = checkIfTwoBoxesOverlap(in, orig[n]);
			if (diff != null && diff[1] != 0) {
				// correct overlappings
				orig[n].setY(orig[n].getY() + off);
				correctYOverlapping(n, orig[n], orig, off);
			}
		}
		xcnt--;
	}

	/**
	 * bounce the indicated box out of any occupied areas
	 *
	 * @param in		a list of boxes on the plate
	 * @param orig	the index of the box to bounce
	 * @param plateBounds	the plate bounds; no bounce in X is done to the left of them
	 * @return a corrected position
	 */
	public DBox bounce(Vector<DBox> in, int orig, DBox plateBounds) {
		DBox[] b = new DBox[in.size()];
		in.copyInto(b);
		DBox ret = new DBox(b[orig].getX(), b[orig].getY(), b[orig].getWidth(), b[orig].getHeight());
		DPoint bounceOffset = bLoop(b, orig,plateBounds);
		int cnt = 0;
		int limit = 40;
		// Each pass moves the box by one bounce vector and recomputes the overlaps against the
		// unmoved other boxes.
		while ((bounceOffset != null) && (cnt < limit)) {
			b[orig].setX(b[orig].getX() + bounceOffset.getX());
			b[orig].setY(b[orig].getY() + bounceOffset.getY());
			bounceOffset = bLoop(b, orig,plateBounds);
			cnt++;
		}

		DBox res = new DBox(b[orig].getX(), b[orig].getY(), b[orig].getWidth(), b[orig].getHeight());
		// copyInto copies references, so b[orig] is the vector's own element and was moved in
		// place. A fresh box at the saved start position replaces it, but anyone still holding the
		// old element sees the moved coordinates.
		in.setElementAt(new DBox(ret.getX(), ret.getY(), ret.getWidth(), ret.getHeight()), orig); // restore original
		// The loop ends when no overlap is left or after 40 moves. Reaching 40 gives null, whether
		// or not the last move cleared the overlaps.
		if (cnt >= 40) res = null;

		return res;
	}

	/**
	 * run one bounce iteration
	 *
	 * @param b		an array of boxes on the plate
	 * @param orig	the index of the box to bounce
	 * @param plateBounds	the plate bounds
	 * @return a corrected position for just one iteration
	 */
	private DPoint bLoop(DBox[] b, int orig,DBox plateBounds) {
		Vector<OverlapObject> over = getAllOverlapping(b, orig,plateBounds);
		if (over.size() <= 0) return null;

		DPoint vec = createBounceVector2(over, new DPoint(b[orig].getWidth(), b[orig].getHeight()));
		return new DPoint(vec.getX(), vec.getY());
	}

	public class OverlapObject {
		int index;
		DPoint diff;
		boolean dox, doy;

		public OverlapObject(int n, DPoint p) {
			super();
			index = n;
			diff = p;
			dox = false;
			doy = false;
		}

		public String toString() {
			return "Index=" + index + " diff=" + diff;
		}
	}


	public DPoint createBounceVector2(Vector<OverlapObject> over, DPoint dim) {
		double mx = 10000000000.0;
		double my = 10000000000.0;
		double tmp;

		for (int n = 0; n < over.size(); n++) {
			OverlapObject overlap = over.elementAt(n);
			tmp = Math.abs(overlap.diff.getX());
			// Per axis the signed shift with the smallest magnitude is kept, so one step may leave
			// larger overlaps for the next iteration.
			if (tmp < mx) mx = overlap.diff.getX();
			tmp = Math.abs(overlap.diff.getY());
			if (tmp < my) my = overlap.diff.getY();
		}
		// Only one axis moves per iteration: x when its shift is nonzero and smaller in size than
		// the y shift, else y. A zero x shift comes from getAllOverlapping refusing a move past
		// the plate's left edge. Example: overlaps (-4, 30) and (6, -2) give mx -4 and my -2, so
		// the move is (0, -2).
		if (mx != 0 && Math.abs(mx) < Math.abs(my)) my = 0;
		else mx = 0;
		return new DPoint(mx, my);
	}

	public DPoint createBounceVector(Vector<OverlapObject> over, DPoint dim) {
		double mx = 10000000000.0;	// min values on X and Y for register distance
		double my = 10000000000.0;
		double tmp;

		for (int n = 0; n < over.size(); n++) {
			OverlapObject oo = over.elementAt(n);
			tmp = Math.abs(oo.diff.getX());
			// This variant only considers shifts up to half the box size. It takes its direction
			// from the smallest such shift and then uses the largest shift in that direction on
			// each axis.
			if (tmp < mx && tmp <= dim.getX() / 2) mx = oo.diff.getX();

			tmp = Math.abs(oo.diff.getY());
			if (tmp < my && tmp <= dim.getY() / 2) my = oo.diff.getY();
		}
		boolean xdir, ydir;
		xdir = mx < 0 ? false : true;
		ydir = my < 0 ? false : true;
		double x = 0;	// shift 0,0 = no move
		double y = 0;
		for (int n = 0; n < over.size(); n++) {
			OverlapObject oo = over.elementAt(n);
			boolean dirMatches;
			tmp = Math.abs(oo.diff.getX());
			dirMatches = xdir ? oo.diff.getX() >= 0 : oo.diff.getX() < 0;
			if (dirMatches && tmp > Math.abs(x) && tmp <= dim.getX() / 2) x = oo.diff.getX();

			dirMatches = ydir ? oo.diff.getY() >= 0 : oo.diff.getY() < 0;
			tmp = Math.abs(oo.diff.getY());
			if (dirMatches && tmp > Math.abs(y) && tmp <= dim.getY() / 2) y = oo.diff.getY();
		}

		return new DPoint(x, y);
	}

	/**
	 * Creates a list of overlap information
	 */
	public Vector<OverlapObject> getAllOverlapping(DBox[] p, int n, DBox plateBounds) {
		double[] diff = new double[2];
		OverlapObject overlap = null;
		DBox a = p[n];
		DBox b = null;
		Vector v = new Vector();
		for (int i = 0; i < p.length; i++) {
			b = p[i];
			if (i == n) continue;
			diff = checkIfTwoBoxesOverlap(a, b);
			if (diff != null) {
				// An x shift that would put the box left of the plate edge is zeroed, which forces
				// createBounceVector2 to move in y instead.
				double bounce_XPos =  a.getX() + diff[0];
				if (bounce_XPos < plateBounds.getX())
					diff[0] = 0;
				overlap = new OverlapObject(i, new DPoint(diff[0], diff[1]));
				v.addElement(overlap);
			}
		}
		return v;
	}

	/**
	 * check for overlap, if so, return the amounts needed to shift one out of the other
	 *
	 * @param a, b	the indicated boxes
	 * @return fill shift array with x, y amounts to shift out again or null for no overlap
	 */
	public double[] checkIfTwoBoxesOverlap(DBox a, DBox b) {
		// A box whose x is INVALID never overlaps anything. The result holds the x and y shifts in
		// slots 0 and 1, the overlap starts in 2 and 3 and the overlap lengths in 4 and 5. It is
		// non-null only when both axes overlap.
		if (a.getX() == INVALID || b.getX() == INVALID) return null;
		double[] res = null;
		double[] span = compareMVectors(new DisplayRules.mVector(a.getX(), a.getWidth()),
				new DisplayRules.mVector(b.getX(), b.getWidth()),
				tolerance.getX());
		if (span != null) {
			res = new double[6];
			res[0] = span[0];
			res[2] = span[1];
			res[4] = span[2];
			span = compareMVectors(new DisplayRules.mVector(a.getY(), a.getHeight()),
					new DisplayRules.mVector(b.getY(), b.getHeight()),
					tolerance.getY());
			if (span != null) {
				res[1] = span[0];
				res[3] = span[1];
				res[5] = span[2];
			} else res = null;
		}

		return res;
	}

	/**
	 * check for and note any overlap in mVectors
	 *
	 * @param a, b		the mVectors
	 * @param tolerance tolerance to ignore in the check (overlaps below this amount are 0)
	 * @return fill return array with 3 values: shift off, absolute start and length of overlap in this direction or null for no overlap
	 */
	private double[] compareMVectors(DisplayRules.mVector a, DisplayRules.mVector b, double tolerance) {
		// assume this will never be called with a = b

		DisplayRules.mVector p1, p2;
		double sign;
		// The earlier-starting span becomes p1. The sign makes res[0] the move for a: when a
		// starts later it moves forward (+), otherwise back (-); equal starts count as a first.
		// Example: a = 0..10, b = 6..16 gives dx 4 and res[0] = -4, which puts a's end at 6.
		if (a.start > b.start) {
			p1 = b;
			p2 = a;
			sign = 1;
		} else {
			p1 = a;
			p2 = b;
			sign = -1;
		}
		double dx = ((p1.start + p1.length) - p2.start);
		// Gaps or overlaps within the tolerance count as touching, so two boxes whose edges are up
		// to 0.01 apart are not reported.
		if (Math.abs(dx) <= tolerance) dx = 0;
		double[] res = null;
		if (dx > 0) {
			res = new double[3];
			double ox = dx;	// the overlap up to the end of p1, unless p2 ends inside p1
			dx *= sign;		// correct direction
			// When p2 lies wholly inside p1, the overlap length is p2's own length. Example: p1 =
			// 0..10 and p2 = 5..8 give dx 5 but ox 3.
			if (p2.start + p2.length < p1.start + p1.length)
				ox = p2.length;	// the length of p2 if p1 spans the rest
			ox = ox * sign;		// correct direction
			res[0] = dx;
			res[1] = p2.start;
			res[2] = ox;
		}
		return res;
	}

	/****************************************/

	public Vector<DBox> getTestData5() {
		Vector<DBox> data = new Vector<DBox>();

		data.addElement(new DBox(330.0, 420.0, 657.246, 466.284));
		data.addElement(new DBox(5.0, 357.234, 433.203, 458.161));
		data.addElement(new DBox(460.189, 0.0, 357.246, 466.284));
		data.addElement(new DBox(817.435, 0.0, 357.234, 455.189));
		data.addElement(new DBox(5.0, 0.0, 455.189, 357.234));
		data.addElement(new DBox(5.0, 815.395, 433.203, 458.161));

		return data;
	}

	public Vector<DBox> getTestData1() {
		Vector<DBox> data = new Vector<DBox>();
		data.addElement(new DBox(325.482, 282.536, 455.189, 357.234));
		data.addElement(new DBox(5.0, 0.0, 466.284, 357.246));
		data.addElement(new DBox(33.904, 357.246, 338.738, 390.604));
		return data;
	}

	public Vector<DBox> getResizeData1() { // for single move from fraglist
		Vector<DBox> data = new Vector<DBox>();
		plateSize = new DPoint(2032, 1290.94);
		data.addElement(new DBox(481.284, 0.0, 443.203, 468.161, 0, false));
		data.addElement(new DBox(924.487, 0.0, 367.246, 500.0, 0, false));
		data.addElement(new DBox(924.487, 500.0, 367.234, 465.189, 0, false));

		data.addElement(new DBox(5.0, 367.246, 465.189, 367.234, 0, false));
		data.addElement(new DBox(481.284, 944.445, 60.0, 160.001, 0, false));
		data.addElement(new DBox(5.0, 0.0, 476.284, 367.246, 0, false));
		data.addElement(new DBox(481.284, 468.161, 367.246, 476.284, 0, false));  // newly resized  

		data.addElement(new DBox(5.0, 734.48, 443.203, 468.161, 0, false));
		data.addElement(new DBox(5.0, 1202.641, 98.231, 49.772, 0, false));
		data.addElement(new DBox(5.0, 1252.412, 34.994, 38.484, 0, false));
		data.addElement(new DBox(1291.733, 0.0, 229.736, 440.0, 0, false));
		data.addElement(new DBox(1291.733, 440.0, 229.736, 468.161, 0, false));  // newly resized          

		return data;
	}

	public Vector<DBox> getResizeData2() { // for single move from fraglist
		Vector<DBox> data = new Vector<DBox>();
		plateSize = new DPoint(2032, 1290.94);
		data.addElement(new DBox(485.284, 0.0, 447.203, 472.161, 0, false));
		data.addElement(new DBox(932.487, 0.0, 371.246, 480.284, 1, false));
		data.addElement(new DBox(924.487, 480.284, 371.234, 469.189, 2, false));
		data.addElement(new DBox(5.0, 371.246, 469.189, 371.234, 3, false));
		data.addElement(new DBox(481.284, 952.445, 64.0, 164.001, 4, false));
		data.addElement(new DBox(5.0, 0.0, 480.284, 371.246, 5, false));
		data.addElement(new DBox(481.284, 472.161, 371.246, 480.284, 6, false));  // newly resized  

		data.addElement(new DBox(5.0, 742.48, 447.203, 472.161, 7, false));
		data.addElement(new DBox(5.0, 1214.641, 102.231, 53.772, 8, false));
		data.addElement(new DBox(1303.733, 472.161, 38.994, 42.484, 9, false));
		data.addElement(new DBox(1303.733, 472.161, 233.736, 472.161, 10, false));
		data.addElement(new DBox(1303.733, 472.161, 233.736, 472.161, 11, false));  // newly resized          

		return data;
	}

	public Vector<DBox> getTestData2() {
		Vector<DBox> data = new Vector<DBox>();
		data.addElement(new DBox(183.083, 386.509, 338.738, 390.604));
		data.addElement(new DBox(463.359, 472.4, 455.189, 357.234));
		data.addElement(new DBox(5.0, 0.0, 466.284, 357.246));
		return data;
	}

	public Vector<DBox> getTestData3() {
		Vector<DBox> data = new Vector<DBox>();
		data.addElement(new DBox(246.372, 271.235, 338.738, 390.604));
		data.addElement(new DBox(463.359, 472.4, 455.189, 357.234));
		data.addElement(new DBox(5.0, 0.0, 466.284, 357.246));
		return data;
	}

	public Vector<DBox> getTestData4() {
		Vector<DBox> data = new Vector<DBox>();
		data.addElement(new DBox(427.195, 409.112, 455.189, 357.234));
		data.addElement(new DBox(472.095, 103.973, 466.284, 357.246));
		data.addElement(new DBox(133.357, 101.713, 338.738, 390.604));
		return data;
	}

	public Vector<DBox> getTestData6() {
		Vector<DBox> data = new Vector<DBox>();
		data.addElement(new DBox(259.933, 309.66, 50.0, 150.001));
		data.addElement(new DBox(0.0, 390.604, 455.189, 357.234));
		data.addElement(new DBox(343.738, 0.0, 466.284, 357.246));
		data.addElement(new DBox(5.0, 0.0, 338.738, 390.604));
		return data;
	}

	// ---- Display class ------------------------
	class DispPanel extends JPanel {
		private static final long serialVersionUID = 17764865;
		Dimension usable;
		AlphaComposite composite;
		DBox pbounds;
		/**
		 * This runs while the panel is built, before any data is set, so it returns 1.0 with
		 * pbounds null. paintComponent recomputes the zoom on every paint.
		 */
		double zooM = findZoom();
		Point panelOffset;

		public DispPanel() {
			super();
			float alpha = (float) 0.55; //any value from 0.0 to 1.0.
			composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
		}

		@Override
		public Dimension getMinimumSize() {
			return minSize;
		}

		@Override
		public Dimension getPreferredSize() {
			return getMinimumSize();
		}

		private DBox getPBounds() {
			if (data == null)
				return null;
			int max = data.size();
			double xmin = 1000000, xmax = -1000000;
			double ymin = 1000000, ymax = -1000000;
			final double SLOP = 0;
			for (int n = 0; n < max; n++) {
				DBox l = data.elementAt(n);
				if (l == null)
					continue;
				if (l.getX() < xmin) xmin = l.getX();
				if (l.getX() > xmax) xmax = l.getX();
				if (l.getY() < ymin) ymin = l.getY();
				if (l.getY() > ymax) ymax = l.getY();
				if (l.getMaxX() < xmin) xmin = l.getMaxX();
				if (l.getMaxX() > xmax) xmax = l.getMaxX();
				if (l.getMaxY() < ymin) ymin = l.getMaxY();
				if (l.getMaxY() > ymax) ymax = l.getMaxY();
			}
			// A known plate size overrides the extent of the boxes.
			if (plateSize != null) return new DBox(0, 0, plateSize.getX(), plateSize.getY());
			return new DBox(xmin - SLOP, ymin - SLOP, (xmax - xmin) + 2 * SLOP, ymax - ymin + 2 * SLOP);
		}

		private double findZoom() {
			final int delta = 0;
			pbounds = getPBounds(); // outer frame
			int frame = 10;	// safety frame
			usable = new Dimension(minSize.width - 2 * frame, minSize.height - 2 * frame);
			if (pbounds == null) return 1.0;
			double image_w = pbounds.getWidth();
			double image_h = pbounds.getHeight() + delta;
			// Fit the width first, then refit to the height if the scaled height would not fit.
			// Example: a plate of 2032 x 1290.94 in 780 x 480 gives 0.384 by width and 496 rows,
			// too tall, so the zoom becomes 0.372 and the image is 756 x 480, offset by (22, 10).
			double zoom = usable.width / image_w;
			int ylen = (int) (zoom * image_h + 0.5);
			if (ylen > usable.height) zoom = usable.height / image_h;

			int rw = (int) (image_w * zoom + 0.5);
			int rh = (int) (image_h * zoom + 0.5);
			panelOffset = new Point((minSize.width - rw) / 2, (minSize.height - rh) / 2);
			return zoom;
		}

		private Point getCanvasPoint(DPoint p) {
			return getCanvasPoint(p.getX(), p.getY());
		}

		private Point getCanvasPoint(double x, double y) {
			int px = (int) ((x - pbounds.getX()) * zooM + 0.5);
			int tmp = (int) ((y - pbounds.getY()) * zooM + 0.5);
			// The y axis is flipped so that larger model y is drawn higher on screen.
			int py = (int) (pbounds.getHeight() * zooM + 0.5) - tmp;
			return new Point(panelOffset.x + px, panelOffset.y + py);
		}

		private Point getCanvasDimension(double x, double y) {
			int px = (int) (x * zooM + 0.5);
			int py = (int) (y * zooM + 0.5);
			return new Point(px, py);
		}

		public void setData(Vector v) {
			data = v;
			pbounds = getPBounds();
			repaint();
		}

		private void paintObject(Graphics2D g, Vector<DBox> o, int dx, int dy, Color col) {
			int max = o.size();
			for (int n = 0; n < max; n++) {
				DBox l = o.elementAt(n);
				if (l == null)
					continue;
				g.setColor(col);
				Point bp = getCanvasPoint(l.getX(), l.getY());
				Point pos = getCanvasPoint(l.getMaxX(), l.getMaxY());
				int w = pos.x - bp.x;
				int h = pos.y - bp.y;
				g.drawRect(bp.x + 1, pos.y + 1, w - 2, -h - 2);
				g.setColor(Color.black);
				g.drawLine(bp.x, bp.y, bp.x + w, bp.y);
				g.drawLine(bp.x + w, bp.y, bp.x + w, bp.y + h);
				g.drawLine(bp.x + w, bp.y + h, bp.x, bp.y + h);
				g.drawLine(bp.x, bp.y + h, bp.x, bp.y);
			}
		}

		private void paintNObject(Graphics g, Vector<DBox> o, int dx, int dy, Color col) {
			int max = o.size();
			for (int n = 0; n < max; n++) {
				DBox l = o.elementAt(n);
				if (l == null) continue;
				g.setColor(col);
				Point bp = getCanvasPoint(l.getX(), l.getY());
				Point pos = getCanvasPoint(l.getMaxX(), l.getMaxY());
				int w = pos.x - bp.x;
				int h = pos.y - bp.y;
				g.drawLine(bp.x, bp.y, bp.x + w, bp.y);
				g.drawLine(bp.x + w, bp.y, bp.x + w, bp.y + h);
				g.drawLine(bp.x + w, bp.y + h, bp.x, bp.y + h);
				g.drawLine(bp.x, bp.y + h, bp.x, bp.y);
				g.setColor(Color.black);
				g.drawString("" + n, bp.x + w / 2, bp.y + h / 2);
			}
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(Color.white); // draw nice white
			g.fillRect(0, 0, minSize.width, minSize.height);
			if (pbounds == null)
				return;
			Graphics2D g2 = (Graphics2D) g;
			g2.setComposite(composite);
			zooM = findZoom();

			int dy = 0;
			int dx = 0;

			if (plateSize != null) {
				Point bp = getCanvasDimension(plateSize.getX(), plateSize.getY());
				Point pos = getCanvasPoint(0, 0);
				g.setColor(Color.black);
				// With y flipped, the plate's top edge lies its scaled height above the origin
				// row.
				g.drawRect(pos.x, pos.y - bp.y, bp.x, bp.y);
			}

			if (originals != null)
				paintNObject(g2, originals, dx, dy, Color.black);

			if (data != null)
				paintObject(g2, data, dx, dy, Color.green);

			if (corrected != null) {
				g.setColor(Color.red);
				Point bp = getCanvasPoint(corrected.getX(), corrected.getY());
				Point pos = getCanvasPoint(corrected.getMaxX(), corrected.getMaxY());
				int w = pos.x - bp.x;
				int h = bp.y - pos.y;
				g.drawRect(bp.x, pos.y, w, h);
			}
		}
	}

	// ---- Display class ------------------ end
	/**
	 * Get a new panel to display move
	 */
	public DispPanel getPanel() {
		return new DispPanel();
	}

	public static void main(String[] args) {
		BounceOff pl = new BounceOff();
		Vector test = null;

		boolean doHalfAutomatedMove = false;
		if (doHalfAutomatedMove) {
			test = pl.getTestData5();
			pl.disp.setData(test);
			DBox plateBounds = new DBox(10, 10, 800, 1200);
			pl.corrected = pl.bounce(test, 0, plateBounds);
			JFrame f = new JFrame();
			f.setTitle("BounceOff using DBoxes");
			f.getContentPane().add(pl.disp);
			f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			f.pack();
			f.setVisible(true);
		} else {
			// this sequence demonstrates how to do an automatic move
			// you need to fill the Grapholas image arrays with the image Boxes etc.

			test = pl.getResizeData1(); // for grapholas,this will be the fraglist boxes plus the resized Box and og set to zero

			// step 1: show the Boxes in the test frame

			pl.disp.setData(test);
			JFrame f = new JFrame();
			f.setTitle("BounceOff using DBoxes");
			f.getContentPane().add(pl.disp);
			f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			f.pack();
			f.setVisible(true);

			Vector<GrapholasImage> bim = new Vector<GrapholasImage>();
			Vector<GrapholasImage> nim = new Vector<GrapholasImage>();

			for (int n = 0; n < test.size(); n++) {
				DBox b = (DBox) test.elementAt(n);
				// old position
				boolean isPatched = false;
				GrapholasImage tmp = new GrapholasImage(new DPoint(b.getX(), b.getY()), b.getWidth(), b.getHeight(), n, isPatched, true);
				double sideStart = 0.0;
				double sideEnd = 0.0;
				double sideValue = 0.0;
				tmp.setSide(0, sideStart, sideEnd, sideValue);
				tmp.setSide(2, sideStart, sideEnd, sideValue);
				tmp.setSide(3, sideStart, sideEnd, sideValue);
				tmp.setSide(1, sideStart, sideEnd, sideValue);
				bim.addElement(tmp);
				// new position
				sideValue = 10.0;
				GrapholasImage tt = new GrapholasImage(new DPoint(b.getX(), b.getY()), b.getWidth(), b.getHeight(), n, isPatched, true);
				tt.setSide(0, sideStart, sideEnd, sideValue);
				tt.setSide(2, sideStart, sideEnd, sideValue);
				tt.setSide(3, sideStart, sideEnd, sideValue);
				tt.setSide(1, sideStart, sideEnd, sideValue);
				nim.addElement(tt);
			}

			DBox bounds = new DBox(20, 30, pl.plateSize.getX(), pl.plateSize.getY());
			// note that the size was adjusted to create the new frame with
			// 20, 30 as upper right corner; x2= size-x1
			bounds.setWidth(bounds.getWidth() - bounds.getX());
			bounds.setHeight(bounds.getHeight() - bounds.getY());
			// move the frame away from its 0,0 corner
			DBox[] t = pl.shiftForPlateBounds(bim, bounds);

			for (int n = 0; n < bim.size(); n++) {
				// Boxes invalidated by the shift carry x INVALID into their position, which
				// checkFrameAndBounds then honours.
				bim.elementAt(n).setPosition(t[n].getX(), t[n].getY()); // write in until next move
				nim.elementAt(n).setPosition(t[n].getX(), t[n].getY()); // write in until next move
			}

			t = pl.checkFrameAndBounds(bim, nim, pl.plateSize);

			// get the new Boxes from the return Vector
			for (int n = 0; n < t.length; n++)
				if (t[n] != null) pl.data.addElement(t[n]);

			pl.corrected = null;
			pl.disp.repaint();
		}
	}
}
