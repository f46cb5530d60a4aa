/*
 * Builds a polyline offset sideways from an input polyline by a distance s, clipped to the x-range
 * of a box. expandLine turns the points into segments and shifts each segment perpendicular by s.
 * It then joins neighbours one at a time with connectTwoLines, either meeting at their crossing,
 * bevelling far corners, or bridging backward steps with mode -1 segments, and cuts self-crossing
 * loops with checkNegLoop as it goes. deleteAllNegativeLines then drops leftward pieces,
 * checkBounds trims the result to the box's left and right edges, and the segments become points
 * again. The shifted segments and the final result stay in test and closed, which DispPanel scales
 * into an 800 by 500 view together with the raw data points.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.SPoint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Expand {

	/**
	 * Raw input points that DispPanel draws as the blue polyline and scans for its bounds;
	 * painting needs this set with no null entries.
	 */
	DPoint[] data;
	DPoint[] moved;
	/**
	 * Filled by toDPoint with one point per segment start plus the final end point.
	 */
	DPoint[] mline;
	Dimension dim = new Dimension(800, 500);
	DPoint cross;
	/**
	 * Shifted segments from the latest expandLine or expandOLine call, before they are joined;
	 * DispPanel draws them green.
	 */
	Vector<VLine> test;
	/**
	 * Joined and clipped segments from the latest expandLine call, drawn by DispPanel; null until
	 * expandLine has run.
	 */
	Vector<VLine> closed;
	/**
	 * Matching tolerance handed to every VLine and VLineTools this class builds, used when
	 * deciding whether points coincide or lie on a segment.
	 */
	double tolerance = 0.0005;

	/**
	 * Returns the offset polyline as points. n input points give n-1 segments, each shifted by s
	 * and then joined pairwise into res. The first shifted segment seeds res; each later one is
	 * joined to the current last segment, and tmp's first entry (a possibly trimmed copy of that
	 * last segment) replaces it before the rest is appended. Needs at least two raw points, since
	 * firstElement on an empty shift list throws NoSuchElementException.
	 */
	public Vector<SPoint> expandLine(Vector<SPoint> raw, double s, DBox box) {
		Vector<VLine> polygon = toVLine(raw);
		Vector<VLine> shift = shiftLines(polygon, s);
		Vector<VLine> res = new Vector<VLine>();
		test = shift;

		// Kept so the result can be made to start at the original first point when clipping left
		// it further right.
		SPoint leftRoot = raw.firstElement();
		VLine l1 = shift.firstElement();
		res.addElement(l1);
		boolean ok = true;
		for (int index = 1; index < shift.size(); index++) {
			// A null return means the two segments gave no crossing point; joining stops there and
			// res keeps only what was built so far.
			Vector<VLine> tmp = connectTwoLines(l1, shift.elementAt(index), s);

			if (tmp == null) {
				System.out.println("Error on index=" + index);
				ok = false;
				break;
			}
			VLine first = tmp.firstElement();
			res.setElementAt(first, res.size() - 1);
			// Loop checks run after the replacement and after each appended piece, so every new
			// last segment is tested against all earlier ones and any crossing cuts the loop out
			// at once.
			res = checkNegLoop(res);
			for (int n = 1; n < tmp.size(); n++) {
				res.addElement(tmp.elementAt(n));
				res = checkNegLoop(res); // check for loops
			}
			// The next join starts from whatever checkNegLoop left as the last segment, which may
			// be a cut version rather than anything in tmp.
			l1 = res.lastElement();
		}
		// Leftward pieces are removed before clipping because checkBounds finds edge crossings by
		// comparing start and end x.
		res = deleteAllNegativeLines(res);
		closed = checkBounds(res, box);
		// Every point gets the pen of l1, the last segment joined in the loop. If clipping leaves
		// no segments, resu is empty and firstElement below throws NoSuchElementException.
		Vector<SPoint> resu = toSPoint(closed, l1.getPen());
		SPoint nf = resu.firstElement();
		// Example: with raw starting at x=0 and a clipped result starting at x=0.7, leftRoot is
		// prepended so the line still begins at x=0.
		if (nf.getX().doubleValue() > leftRoot.getX().doubleValue())
			resu.insertElementAt(leftRoot, 0);
		return resu;
	}

	/**
	 * Keeps only segments that run left to right and begin at or right of the last kept segment's
	 * end x. A run of skipped segments is replaced by one bridge from that kept end to the next
	 * acceptable start. Example by x: A 0→5, B 5→3, C 3→4, D 6→8 gives A, a bridge 5→6, then D.
	 * The first segment serves as the comparison start even when it is not kept itself.
	 */
	private Vector<VLine> deleteAllNegativeLines(Vector<VLine> in) {
		Vector<VLine> res = new Vector<VLine>();
		int index = 1;
		VLine start = in.firstElement();
		if (start.end.getX().doubleValue() > start.start.getX().doubleValue()) {
			res.addElement(start);
		}
		boolean jump = false;
		while (index < in.size()) {
			VLine l = in.elementAt(index);
			// A segment is skipped if it points leftward or starts left of start's end; vertical
			// segments, with equal x, pass the first test.
			if (l.end.getX().doubleValue() < l.start.getX().doubleValue() || l.start.getX().doubleValue() < start.end.getX().doubleValue()) {
				jump = true;
				index++;
				continue;
			}
			// start only advances here; after a bridge it stays at the earlier segment, so the
			// following segment is still measured against that older end.
			if (!jump) {
				start = l;
				res.addElement(l);
				
			} else {
				// The bridge takes the pen, mode, origin and workflow of the segment it leads
				// into.
				res.addElement(new VLine(start.end, l.start, l.getPen(), l.mode, l.origin, l.workflow));
				res.addElement(l);
				jump = false;
			}
			index++;
		}
		return res;
	}

	/**
	 * Cuts a self-crossing loop. When the last segment crosses an earlier one at index c, segment
	 * c is shortened to end at the crossing, everything after c is dropped, and one segment from
	 * the crossing to the old last end is appended. Example: with 6 segments and a crossing on
	 * index 1, the list becomes index 0, the shortened index 1 and the new closing segment, 3 in
	 * all. The vector is changed in place and also returned.
	 */
	private Vector<VLine> checkNegLoop(Vector<VLine> in) {
		DPoint bcross = checkForCrossPointBackwards(in);
		if (bcross != null) {
			// The index of the crossed segment travels in the crossing point's misc field.
			int c_index = bcross.misc;
			VLine f = in.elementAt(c_index);
			VLine l = in.lastElement();
			VLine nf = new VLine(f.start, new DPoint(bcross.getX().doubleValue(), bcross.getY()
					.doubleValue()), f.getPen(), f.mode, f.origin, f.workflow);
			nf.misc = f.misc;
			nf.tolerance = tolerance;
			in.setElementAt(nf, c_index);
			// Removing from the tail keeps the indexes below c valid; this also drops the old last
			// segment, whose end was saved in l.
			int del = in.size() - c_index - 1;
			for (int n = 0; n < del; n++) {
				in.removeElementAt(in.size() - 1);
			}
			VLine nl = new VLine(new DPoint(bcross.getX().doubleValue(), bcross.getY()
					.doubleValue()), l.end, l.getPen(), l.mode, l.origin, l.workflow);
			nl.misc = l.misc;
			nl.tolerance = tolerance;
			nl.mode = l.mode;
			in.addElement(nl);
		}
		return in;
	}

	/**
	 * Finds a run of segments marked with negative mode. x is the index just before the first such
	 * segment, and y is the first later index whose mode is not negative. Returns null if no
	 * segment is negative, if the first negative one is at index 0 (x would be -1), or if the run
	 * reaches the end of the list.
	 */
	private Point findFirstBackLoop(Vector<VLine> in) {
		int start = -1;
		int end = -1;
		for (int n = 0; n < in.size(); n++) {
			VLine l = in.elementAt(n);
			if (l.mode < 0) {
				start = n - 1;
				break;
			}

		}
		if (start >= 0) {
			for (int index = start + 1; index < in.size(); index++) {
				VLine l = in.elementAt(index);
				if (l.mode >= 0) {
					end = index;
					break;
				}
			}
		}
		if (start >= 0 && end >= 0)
			return new Point(start, end);
		return null;
	}

	/**
	 * Replaces the segments strictly between p.x and p.y with a single segment from the end of p.x
	 * to the start of p.y, carrying p.y's pen and mode. Example: p=(2,6) removes indexes 3 to 5
	 * and inserts the new segment at 3, so the old p.y now sits at 4.
	 */
	private Vector<VLine> removeBackLoop(Vector<VLine> in, Point p, double s) {
		VLine f = in.elementAt(p.x);
		VLine l = in.elementAt(p.y);
		VLine nf = new VLine(f.end, l.start, f.getPen(), f.mode, f.origin, f.workflow);
		nf.misc = f.misc;
		nf.tolerance = tolerance;
		int del = p.y - p.x - 1;
		System.out.println("Remove back loop:" + p);
		// Removing at the same index p.x+1 each time shifts the next element to be removed into
		// that slot.
		for (int n = 0; n < del; n++) {
			in.removeElementAt(p.x + 1);
		}

		in.insertElementAt(new VLine(f.end, l.start, l.getPen(), l.mode, l.origin, l.workflow), p.x + 1);
		return in;
	}

	/**
	 * Joins l1 to the following shifted segment l2 and returns the replacement pieces, whose first
	 * entry stands in for l1. If the two are already connected, the result is l1 and l2. If
	 * pointIsOnLine accepts the crossing, both are trimmed to meet there. If l2 reaches left of
	 * l1's end, a backward bridge is added. Otherwise the join is either a bevel or both segments
	 * extended to the crossing. Returns null when VLineTools finds no crossing.
	 */
	private Vector<VLine> connectTwoLines(VLine l1, VLine l2, double s) {
		VLineTools vlt = new VLineTools(tolerance);
		Vector<VLine> res = new Vector<VLine>();
		l1.tolerance = tolerance;
		// setLine is called on l1 before the VLineTools queries, as is done for every segment
		// elsewhere before crossing tests.
		l1.setLine();
		if (vlt.isConnected(l1, l2)) {
			// Lines are connected, easy task
			res.addElement(l1);
			res.addElement(l2);
		} else {
			DPoint cross = vlt.getCrossPoint(l1, l2);
			if (cross == null) {
				return null;
			}
			if (vlt.pointIsOnLine(l1, l2, cross)) {
				VLine ln1 = new VLine(new DPoint(l1.start.getX().doubleValue(),
						l1.start.getY().doubleValue()), new DPoint(cross.getX().doubleValue(),
						cross.getY().doubleValue()), l1.getPen(), l1.mode, l1.origin, l1.workflow);
				VLine ln2 = new VLine(new DPoint(cross.getX().doubleValue(), cross.getY()
						.doubleValue()), new DPoint(l2.end.getX().doubleValue(), l2.end.getY()
						.doubleValue()), l1.getPen(), l1.mode, l1.origin, l1.workflow);
				// If the crossing falls on l2's end, cross→l2.end would have no length, so the
				// second piece runs from the crossing back to l2.start instead.
				if (ln1.end.equals(ln2.end, this.tolerance)) {
					ln2 = new VLine(new DPoint(cross.getX().doubleValue(), cross.getY()
							.doubleValue()), new DPoint(l2.start.getX().doubleValue(),
							l2.start.getY().doubleValue()), l1.getPen(), l1.mode, l1.origin,
							l1.workflow);
				}
				// ln2 is built with l1's pen, origin and workflow; only its misc and mode are
				// taken from l2.
				ln1.misc = l1.misc;
				ln2.misc = l2.misc;
				ln1.mode=l1.mode;
				ln2.mode=l2.mode;
				res.addElement(ln1);
				res.addElement(ln2);
			} else {
				boolean back = false;
				// Either end of l2 lying left of l1's end means the offset outline steps backwards
				// at this vertex.
				if (l2.start.getX().doubleValue() < l1.end.getX().doubleValue()
						|| l2.end.getX().doubleValue() < l1.end.getX().doubleValue()) {
					// L1-end-->L2-start/end is going backwards
					back = true;
				}

				if (back) {
					VLine t = new VLine(new DPoint(l1.end.getX().doubleValue(), l1.end.getY()
							.doubleValue()), new DPoint(l2.start.getX().doubleValue(), l2.start
							.getY().doubleValue()), l2.getPen(), l2.mode, l2.origin, l2.workflow);
					// Marking both the bridge and l2 with mode -1 lets DispPanel draw them blue
					// and lets findFirstBackLoop find them; l2 is the caller's object, so the mark
					// also shows in the shifted list held in test.
					t.mode = -1;
					l2.mode = -1;
					res.addElement(l1);
					res.addElement(t);
					res.addElement(l2);
				} else {
					// l2.misc holds the unshifted start of l2, which is the original vertex
					// between the two input segments (set in shiftLines), so dist measures how far
					// the crossing lies from that corner.
					VLine dist = new VLine(l2.misc, cross, l2.getPen(), l2.mode,
							l2.origin, l2.workflow);
					double length = dist.length();
					// When the crossing is more than 1.2·|s| from the corner, the join is bevelled
					// instead of extended. Example: with s=1, a crossing 3 units away gives l1,
					// l1.end→np, np→l2.start and a copy of l2; at 1.1 units both segments are
					// simply extended to the crossing.
					if (length > Math.abs(s) * 1.2) {
						// need to add (non-penetrating) line
						DPoint np = dist.getPointOnLine(Math.abs(s));
						VLine ln1 = new VLine(new DPoint(l1.end.getX().doubleValue(), l1.end
								.getY().doubleValue()), new DPoint(np.getX().doubleValue(),
								np.getY().doubleValue()), l1.getPen(), l1.mode, l1.origin, l1.workflow);
						ln1.misc = l1.misc;
						VLine ln2 = new VLine(new DPoint(np.getX().doubleValue(), np.getY()
								.doubleValue()), new DPoint(l2.start.getX().doubleValue(),
								l2.start.getY().doubleValue()), l1.getPen(), l1.mode, l1.origin, l1.workflow);
						ln2.misc = l2.misc;
						VLine ln3 = new VLine(new DPoint(l2.start.getX().doubleValue(),
								l2.start.getY().doubleValue()), new DPoint(l2.end.getX()
								.doubleValue(), l2.end.getY().doubleValue()), l1.getPen(), l1.mode, l1.origin, l1.workflow);
						ln3.misc = l2.misc;
						ln1.mode=l1.mode;
						ln2.mode=l2.mode;
						ln3.mode=l2.mode;
						// l1 is returned unchanged as the first piece, so the caller keeps it as
						// the last segment.
						res.addElement(l1);
						res.addElement(ln1);
						res.addElement(ln2);
						res.addElement(ln3);
					} else {
						VLine ln1 = new VLine(new DPoint(l1.start.getX().doubleValue(),
								l1.start.getY().doubleValue()), new DPoint(cross.getX()
								.doubleValue(), cross.getY().doubleValue()), l1.getPen(), l1.mode, l1.origin, l1.workflow);
						VLine ln2 = null;
						ln2 = new VLine(new DPoint(cross.getX().doubleValue(), cross.getY()
								.doubleValue()), new DPoint(l2.end.getX().doubleValue(),
								l2.end.getY().doubleValue()), l1.getPen(), l1.mode, l1.origin, l1.workflow);
						ln1.misc = l1.misc;
						ln2.misc = l2.misc;
						ln1.mode=l1.mode;
						ln2.mode=l2.mode;
						res.addElement(ln1);
						res.addElement(ln2);
					}

				}
			}
		}
		return res;
	}

	/**
	 * Clips the joined segments to the box's x-range. The last segment crossing the left edge is
	 * cut to start on that edge and becomes the first output. Segments after it are copied up to
	 * the first segment crossing the right edge, which is cut to end on that edge. Without a left
	 * crossing, copying starts after the first leftward segment, or at index 0 if there is none.
	 * Without a right crossing, copying runs to the end.
	 */
	public Vector<VLine> checkBounds(Vector<VLine> in, DBox box) {
		Vector<VLine> res = new Vector<VLine>();
		int start = findLastLeftCrossing(in, box.getX().doubleValue());
		int end = findFirstRightCrossing(in, box.getMaxX().doubleValue());
		if (start >= 0) {
			// left border crossing found
			VLine l1 = in.elementAt(start);
			// Vertical border line at the box's left x, used only to get the crossing point.
			VLine leftB = new VLine(new DPoint(box.getX().doubleValue(), box.getY().doubleValue()),
					new DPoint(box.getX().doubleValue(), box.getMaxY().doubleValue()), 1, l1.mode, l1.origin, l1.workflow);

			l1.setLine();
			leftB.setLine();
			DPoint cross = l1.getCrossPoint(leftB);
			res.addElement(new VLine(cross, l1.end, l1.getPen(), l1.mode, l1.origin, l1.workflow));

		} else {
			start = findLastNegativeLine(in);
			if (start >= 0)
			{
				if (start >= in.size())
					start = in.size() - 1;
			} else
				start = -1;
		}
		VLine last = null;
		if (end >= 0) {
			// right border crossing found
			VLine l1 = in.elementAt(end);
			VLine rightB = new VLine(new DPoint(box.getMaxX().doubleValue(), box.getY()
					.doubleValue()), new DPoint(box.getMaxX().doubleValue(), box.getMaxY()
					.doubleValue()), 1, l1.mode, l1.origin, l1.workflow);
			l1.setLine();
			rightB.setLine();
			DPoint cross = l1.getCrossPoint(rightB);
			// When one segment crosses both edges, its left-cut piece is taken back out of res and
			// the single kept piece runs from the left crossing to the right crossing; the copy
			// loop is then empty because it starts at start+1.
			if (end == start && res.size() > 0)
				last = new VLine(res.remove(0).start, cross, l1.getPen(), l1.mode, l1.origin, l1.workflow);
			else
				last = new VLine(l1.start, cross, l1.getPen(), l1.mode, l1.origin, l1.workflow);
		} else
			end = in.size();
		// Copies the segments strictly between the left cut and the right cut.
		for (int n = start + 1; n < end; n++) {
			res.addElement(in.elementAt(n));
		}
		if (last != null)
			res.addElement(last);
		return res;
	}

	/**
	 * Index of the first segment going from left of right to at or beyond it, or -1.
	 */
	private int findFirstRightCrossing(Vector<VLine> in, double right) {
		int res = -1;
		for (int n = 0; n < in.size(); n++) {
			VLine l = in.elementAt(n);
			if (l.start.getX().doubleValue() < right && l.end.getX().doubleValue() >= right) {
				res = n;
				break;
			}
		}
		return res;
	}

	/**
	 * Index of the last segment going from at or left of left to beyond it, or -1; scanning all
	 * segments keeps the latest match.
	 */
	private int findLastLeftCrossing(Vector<VLine> in, double left) {
		int res = -1;
		for (int n = 0; n < in.size(); n++) {
			VLine l = in.elementAt(n);
			if (l.start.getX().doubleValue() <= left && l.end.getX().doubleValue() > left) {
				res = n;
			}
		}
		return res;
	}

	/**
	 * Returns the index of the first segment whose end x is less than its start x, or -1.
	 */
	private int findLastNegativeLine(Vector<VLine> in) {
		int res = -1;
		for (int n = 0; n < in.size(); n++) {
			VLine l = in.elementAt(n);
			if (l.start.getX().doubleValue() > l.end.getX().doubleValue()) {
				res = n;
				break;
			}
		}
		return res;
	}

	/**
	 * Moves every segment sideways by s and returns new segments; each input segment also gets
	 * this class's tolerance and a setLine call. For a segment with slope m and ang=atan(m), both
	 * branches below give the offset (-s·sin ang, s·cos ang), which for s>0 points towards larger
	 * y. Example: s=1 on (0,0)→(10,10) gives ang=π/4 and the shifted segment
	 * (-0.707,0.707)→(9.293,10.707); a level segment moves up by s.
	 */
	private Vector<VLine> shiftLines(Vector<VLine> in, double s) {
		Vector<VLine> v = new Vector<VLine>();
		double ninty = Math.PI / 2.0;
		for (int n = 0; n < in.size(); n++) {
			VLine l = in.elementAt(n);
			l.tolerance = this.tolerance;
			l.setLine();
			// Only used in the infinte branch: a segment whose start y is below its end y moves by
			// -s in x, any other by +s.
			double dir = l.start.getY().doubleValue() < l.end.getY().doubleValue() ? -1.0 : 1.0;
			double ang = Math.atan(l.m);
			double beta = ang + ninty;
			double dx = 0.0;
			double dy = 0.0;
			// When m equals the infinte marker, the segment is shifted purely in x.
			if (l.m == l.infinte) {
				dy = 0.0;
				dx = s * dir;
			} else if (beta > ninty) {
				dx = -s * Math.sin(ang);
				dy = s * Math.cos(ang);
			} else {
				dx = s * Math.cos(beta);
				dy = s * Math.sin(beta);
			}
			VLine sh = new VLine(new DPoint(l.start.getX().doubleValue() + dx, l.start.getY()
					.doubleValue()
					+ dy), new DPoint(l.end.getX().doubleValue() + dx, l.end.getY().doubleValue()
					+ dy), l.getPen(), l.mode, l.origin, l.workflow);
			// misc remembers the unshifted start point, the original vertex that connectTwoLines
			// measures bevel distances from.
			sh.misc = new DPoint(l.start.getX().doubleValue(), l.start.getY().doubleValue());
			v.addElement(sh);
		}
		return v;
	}

	/**
	 * Walks the shifted segments. Whenever findLastIllegal reports a later segment, the current
	 * segment is kept and the walk jumps straight to that later index, dropping the segments in
	 * between. Example: at n=2, a match at 5 keeps segment 2 and resumes at 5.
	 */
	private Vector<VLine> close2Lines(Vector<VLine> shift, double s) {
		Vector<VLine> v = new Vector<VLine>();
		int n = 0;
		while (n < shift.size()) {
			int index = findLastIllegal(shift, n);
			// findLastIllegal returns either -1 or an index above n, so this test only separates
			// found from not found.
			if (index > n) {
				int diff = index - n;
				VLine l1 = shift.elementAt(n);
				v.addElement(l1);
				n = n + diff;
			} else {
				VLine l1 = shift.elementAt(n);
				v.addElement(l1);
				n++;
			}
		}
		return v;
	}

	/**
	 * Returns the highest index after index whose segment meets the segment at index at a crossing
	 * that isOnLine accepts for it, and which starts left of and ends right of that segment's end
	 * x; returns -1 if none qualifies.
	 */
	private int findLastIllegal(Vector<VLine> shift, int index) {
		int res = -1;
		VLine l = shift.elementAt(index);
		l.tolerance = this.tolerance;
		l.setLine();
		for (int n = index + 1; n < shift.size(); n++) {
			VLine l_r = shift.elementAt(n);
			l_r.tolerance = this.tolerance;
			l_r.setLine();
			DPoint cross = l.getCrossPoint(l_r);
			boolean valid = (cross != null && l.isOnLine(cross)) ? true : false;
			if (valid && l_r.start.getX().doubleValue() < l.end.getX().doubleValue()
					&& l_r.end.getX().doubleValue() > l.end.getX().doubleValue()) {
				res = n;
			}
		}
		return res;
	}

	/**
	 * Looks for an earlier segment, skipping the one directly before, that the last segment
	 * crosses at a point both isOnLine checks accept. Scanning runs from size-3 down to 0 and
	 * overwrites on each hit, so the lowest crossed index wins and the largest loop is cut. Fewer
	 * than three segments give null.
	 */
	private DPoint checkForCrossPointBackwards(Vector<VLine> in) {
		if (in.size() <= 2)
			return null;
		VLine b = in.lastElement();
		b.tolerance = tolerance;
		b.setLine();
		DPoint vcross = null;
		for (int n = in.size() - 3; n >= 0; n--) {
			VLine a = in.elementAt(n);
			a.tolerance = tolerance;
			a.setLine();
			DPoint cross = a.getCrossPoint(b);
			if (cross != null && b.isOnLine(cross) && a.isOnLine(cross)) {

				vcross = new DPoint(cross.getX().doubleValue(), cross.getY().doubleValue());
				// Stores the crossed segment's index in misc for checkNegLoop.
				vcross.misc = n;
			}
		}
		return vcross;

	}

	/**
	 * Shifts the polyline by s, stores the shifted segments in test for the panel and runs
	 * close2Lines on them; the return value is null.
	 */
	public Vector<SPoint> expandOLine(Vector<SPoint> raw, double s) {
		SPoint e = raw.elementAt(0);
		Vector<VLine> polygon = toVLine(raw);
		Vector<VLine> shift = shiftLines(polygon, s);
		test = shift;
		Vector<VLine> closed = close2Lines(shift, s);
		return null;
	}

	public DispPanel getPanel() {
		return new DispPanel();
	}

	/**
	 * Sample polyline with rises, a dip and a tall rectangular step, for trying expandLine and the
	 * panel.
	 */
	public Vector<SPoint> test() {
		Vector<SPoint> res = new Vector<SPoint>();
		res.add(new SPoint(0.0, 300.0, true));
		res.add(new SPoint(30.0, 310.0, true));
		res.add(new SPoint(60.0, 350.0, true));
		res.add(new SPoint(100.0, 310.0, true));
		res.add(new SPoint(120.0, 260.0, true));
		res.add(new SPoint(150.0, 210.0, true));
		res.add(new SPoint(160.0, 310.0, true));
		res.add(new SPoint(200.0, 360.0, true));
		res.add(new SPoint(210.0, 380.0, true));

		res.add(new SPoint(250.0, 380.0, true));
		res.add(new SPoint(290.0, 390.0, true));

		res.add(new SPoint(290.0, 450.0, true));
		res.add(new SPoint(350.0, 450.0, true));
		res.add(new SPoint(350.0, 390.0, true));

		return res;
	}

	public Vector<SPoint> test1() {
		Vector<SPoint> res = new Vector<SPoint>();
		data = new DPoint[5];
		res.add(new SPoint(0.0, 20.0, true));
		res.add(new SPoint(20.0, 30.0, true));
		res.add(new SPoint(50.0, 60.0, true));
		res.add(new SPoint(90.0, 80.0, true));
		res.add(new SPoint(120.0, 85.0, true));
		return res;

	}

	public Vector<SPoint> test2() {
		Vector<SPoint> res = new Vector<SPoint>();
		res.add(new SPoint(200.0, 220.0, true));
		res.add(new SPoint(250.0, 180.0, true));
		res.add(new SPoint(260.0, 180.0, true));
		res.add(new SPoint(260.0, 120.0, true));
		res.add(new SPoint(270.0, 120.0, true));
		res.add(new SPoint(270.0, 180.0, true));

		res.add(new SPoint(300.0, 180.0, true));
		res.add(new SPoint(350.0, 280.0, true));
		res.add(new SPoint(400.0, 280.0, true));
		return res;

	}

	public Vector<SPoint> test5() {
		// small test 
		Vector<SPoint> res = new Vector<SPoint>();

		res.add(new SPoint(0.0, 200.0, true));
		res.add(new SPoint(5.0, 205.0, true));
		res.add(new SPoint(10.0, 200.0, true));
		res.add(new SPoint(15.0, 180.0, true));
		res.add(new SPoint(20.0, 150.0, true));
		res.add(new SPoint(25.0, 190.0, true));
		res.add(new SPoint(30.0, 190.0, true));
		res.add(new SPoint(35.0, 200.0, true));
		res.add(new SPoint(40.0, 260.0, true));
		res.add(new SPoint(45.0, 210.0, true));
		
		Vector<SPoint> v = new Vector<SPoint>();
		// Every sample point is scaled by f=2, so for example (5,205) becomes (10,410); each point
		// keeps its state.
		double f = 2.0;
		for (int n = 0; n < res.size(); n++) {
			SPoint p = res.elementAt(n);
			v.addElement(new SPoint(p.getX().doubleValue() * f, p.getY().doubleValue() * f,
					p.state));
		}
		
		return v;
		
	}

	/**
	 * Four points whose first and third segments cross at (80,120) before scaling, scaled by 2 in
	 * the same way as test5.
	 */
	public Vector<SPoint> test11() {
		Vector<SPoint> res = new Vector<SPoint>();

		res.add(new SPoint(50.0, 100.0, true));
		res.add(new SPoint(110.0, 140.0, true));
		res.add(new SPoint(50.0, 140.0, true));
		res.add(new SPoint(110.0, 100.0, true));
		Vector<SPoint> v = new Vector<SPoint>();
		double f = 2.0;
		for (int n = 0; n < res.size(); n++) {
			SPoint p = res.elementAt(n);
			v.addElement(new SPoint(p.getX().doubleValue() * f, p.getY().doubleValue() * f,
					p.state));
		}
		return v;
		
	}

	public Vector<SPoint> test4() {
		Vector<SPoint> res = new Vector<SPoint>();

		res.add(new SPoint(0.0, 200.0, true));
		res.add(new SPoint(10.0, 200.0, true));
		res.add(new SPoint(15.0, 180.0, true));
		res.add(new SPoint(20.0, 150.0, true));
		res.add(new SPoint(25.0, 190.0, true));
		res.add(new SPoint(30.0, 190.0, true));
		res.add(new SPoint(35.0, 200.0, true));
		res.add(new SPoint(40.0, 260.0, true));
		res.add(new SPoint(45.0, 210.0, true));
		res.add(new SPoint(50.0, 200.0, true));
		res.add(new SPoint(55.0, 160.0, true));
		res.add(new SPoint(60.0, 120.0, true));
		res.add(new SPoint(65.0, 120.0, true));
		res.add(new SPoint(70.0, 130.0, true));
		res.add(new SPoint(75.0, 150.0, true));
		res.add(new SPoint(80.0, 200.0, true));

		res.add(new SPoint(150.0, 200.0, true));
		res.add(new SPoint(200.0, 220.0, true));
		res.add(new SPoint(250.0, 180.0, true));
		res.add(new SPoint(265.0, 180.0, true));
		res.add(new SPoint(265.0, 120.0, true));
		res.add(new SPoint(270.0, 120.0, true));
		res.add(new SPoint(270.0, 180.0, true));

		res.add(new SPoint(300.0, 200.0, true));
		res.add(new SPoint(350.0, 280.0, true));
		res.add(new SPoint(400.0, 280.0, true));
		return res;

	}

	/**
	 * Sample with three nearly coincident points, 0.4 apart in x, between two longer segments.
	 */
	public Vector test3() {
		Vector res = new Vector();
		res.add(new SPoint(0.0, 71.82143678160918, true));
		res.add(new SPoint(71.81223172504245, 64.3736146398977, true));
		res.add(new SPoint(72.21223172504246, 64.36961463989775, true));
		res.add(new SPoint(72.61223172504246, 64.36561463989773, true));
		res.add(new SPoint(129.51470974879874, 16.2087931034483, true));
		return res;
	}

	public Vector test7() {
		Vector res = new Vector();
		res.add(new SPoint(0.0, 401.54915091870004, true));
		res.add(new SPoint(163.88013696693818, 369.79355120378165, true));
		res.add(new SPoint(163.92247914317443, 369.79698678054206, true));
		res.add(new SPoint(215.91495908803208, 386.4087730971753, true));
		res.add(new SPoint(430.0, 400.0, true));
		res.add(new SPoint(433.2030029296875, 402.2074282152881, true));
		return res;
	}

	/**
	 * Narrow steps built from named heights: a 6-unit bump above h1, then a 15-unit one.
	 */
	public Vector<SPoint> test8() {
		double h1 = 400.0;
		Vector<SPoint> res = new Vector<SPoint>();
		res.add(new SPoint(30.0, h1, true));
		res.add(new SPoint(40.0, h1, true));
		double h = 406.0;

		res.add(new SPoint(40.0, h, true));
		res.add(new SPoint(50.0, h, true));
		double x2 = 60.0;
		res.add(new SPoint(x2, h1, true));
		res.add(new SPoint(x2 + 10.0, h1, true));
		double h2 = 415.0;
		res.add(new SPoint(x2 + 10.0, h2, true));
		res.add(new SPoint(x2 + 20.0, h2 - 5.0, true));

		return res;
	}

	/**
	 * Deep notch of width w=5, from x=370 to 375, that dips from y=600 down to 518.
	 */
	public Vector test10() {
		double w = 5.0;
		Vector res = new Vector();
		res.add(new SPoint(321.0, 569.0, true));
		res.add(new SPoint(350.0, 569.0, true));
		res.add(new SPoint(350.0, 600.0, true));
		res.add(new SPoint(370.0, 600.0, true));
		res.add(new SPoint(370.0, 518.0, true));
		res.add(new SPoint(370.0 + w, 518.0, true));
		res.add(new SPoint(370.0 + w, 570.0, true));
		res.add(new SPoint(480.0, 570.0, true));
		res.add(new SPoint(490.0, 580.0, true));
		return res;
	}

	public Vector test9() {
		Vector res = new Vector();
		res.add(new SPoint(321.0, 569.0, true));
		res.add(new SPoint(350.0, 569.0, true));
		res.add(new SPoint(350.0, 600.0, true));
		res.add(new SPoint(370.0, 600.0, true));
		res.add(new SPoint(370.0, 518.0, true));
		res.add(new SPoint(415.0, 518.0, true));
		res.add(new SPoint(415.0, 570.0, true));
		res.add(new SPoint(480.0, 570.0, true));
		return res;
	}

	/**
	 * Turns n connected segments into n+1 points: each segment's start, then the last segment's
	 * end, all with state true and the given pen. An empty list gives an empty result.
	 */
	private Vector<SPoint> toSPoint(Vector<VLine> in, int pen) {
		Vector<SPoint> v = new Vector<SPoint>();
		VLine l;
		for (int n = 0; n < in.size(); n++) {
			l = in.elementAt(n);
			v.addElement(new SPoint(l.start.getX().doubleValue(), l.start.getY().doubleValue(),
					true, pen));
		}
		if (in.size() > 0) {
			l = in.lastElement();
			v.addElement(new SPoint(l.end.getX().doubleValue(), l.end.getY().doubleValue(), true,
					pen));
		}
		return v;
	}

	/**
	 * Same point layout as toSPoint, also kept in the mline field; the list must not be empty,
	 * because lastElement then throws.
	 */
	private DPoint[] toDPoint(Vector<VLine> in) {
		mline = new DPoint[in.size() + 1];
		int n = 0;
		for (n = 0; n < in.size(); n++) {
			VLine l = in.elementAt(n);
			mline[n] = new DPoint(l.start.getX().doubleValue(), l.start.getY().doubleValue());
		}
		VLine l = in.lastElement();
		mline[n] = new DPoint(l.end.getX().doubleValue(), l.end.getY().doubleValue());
		return mline;
	}

	/**
	 * Pairs each point with the next, so n points give n-1 segments, each with pen 1 and the same
	 * fixed mode, origin and workflow values; fewer than two points give an empty list.
	 */
	private Vector<VLine> toVLine(Vector<SPoint> in) {
		Vector<VLine> v = new Vector<VLine>();
		SPoint p, p1;
		for (int n = 1; n < in.size(); n++) {
			p = in.elementAt(n - 1);
			p1 = in.elementAt(n);
			VLine l1 = new VLine(new DPoint(p.getX().doubleValue(), p.getY().doubleValue()),
					new DPoint(p1.getX().doubleValue(), p1.getY().doubleValue()), 1, 0, 6, -1);
			v.addElement(l1);
		}
		return v;
	}

	private Vector<VLine> toVLine(DPoint[] data) {
		Vector<VLine> v = new Vector<VLine>();
		for (int n = 1; n < data.length; n++) {
			VLine l1 = new VLine(new DPoint(this.data[n - 1].getX().doubleValue(),
					this.data[n - 1].getY().doubleValue()), new DPoint(this.data[n].getX()
					.doubleValue(), this.data[n].getY().doubleValue()), 1, 0, 6, -1);
			v.addElement(l1);
		}
		return v;
	}

	/**
	 * Panel that draws data, test and closed. Each paint recomputes bounds and scale, so it always
	 * shows the outer object's current fields.
	 */
	class DispPanel extends JPanel {
		private static final long serialVersionUID = 17865L;

		Dimension minSize, usable, panelSize;
		AlphaComposite composite;
		double delta = 0.0;
		DBox pbounds;
		double zooM;
		Point panelOffset;

		public DispPanel() {
			// minSize is the outer dim object itself, so the panel asks for 800 by 500 unless dim
			// is changed.
			minSize = dim;
			float alpha = 0.55f;
			composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
		}

		public Dimension getMinimumSize() {
			return minSize;
		}

		public Dimension getPreferredSize() {
			return getMinimumSize();
		}

		/**
		 * Grows bounds to also cover every start and end point of the segments; a null list
		 * returns bounds unchanged. The result is a new box given as x, y, width and height.
		 */
		private DBox getVLineBounds(Vector<VLine> in, DBox bounds) {
			if (in == null)
				return bounds;
			double xmin = bounds.getX().doubleValue();
			double xmax = bounds.getMaxX().doubleValue();
			double ymin = bounds.getY().doubleValue();
			double ymax = bounds.getMaxY().doubleValue();
			for (int n = 0; n < in.size(); n++) {
				VLine l = in.elementAt(n);
				DPoint b = l.start;
				if (b.getX().doubleValue() < xmin)
					xmin = b.getX().doubleValue();
				if (b.getX().doubleValue() > xmax)
					xmax = b.getX().doubleValue();
				if (b.getY().doubleValue() < ymin)
					ymin = b.getY().doubleValue();
				if (b.getY().doubleValue() > ymax)
					ymax = b.getY().doubleValue();
				b = l.end;
				if (b.getX().doubleValue() < xmin)
					xmin = b.getX().doubleValue();
				if (b.getX().doubleValue() > xmax)
					xmax = b.getX().doubleValue();
				if (b.getY().doubleValue() < ymin)
					ymin = b.getY().doubleValue();
				if (b.getY().doubleValue() > ymax)
					ymax = b.getY().doubleValue();
			}
			return new DBox(xmin, ymin, xmax - xmin, ymax - ymin);
		}

		private DBox getPBounds() {
			int max = data.length;
			// The initial ±1,000,000 limits are overwritten by the first point whose coordinates
			// lie inside that range.
			double xmin = 1000000.0, xmax = -1000000.0;
			double ymin = 1000000.0, ymax = -1000000.0;
			for (int n = 0; n < max; n++) {
				DPoint b = data[n];
				if (b.getX().doubleValue() < xmin)
					xmin = b.getX().doubleValue();
				if (b.getX().doubleValue() > xmax)
					xmax = b.getX().doubleValue();
				if (b.getY().doubleValue() < ymin)
					ymin = b.getY().doubleValue();
				if (b.getY().doubleValue() > ymax)
					ymax = b.getY().doubleValue();
			}
			DBox bo = new DBox(xmin, ymin, xmax - xmin, ymax - ymin);
			bo = getVLineBounds(test, bo);
			return getVLineBounds(closed, bo);
		}

		/**
		 * Picks the largest scale that fits the bounds into the 800 by 500 area while keeping
		 * proportions, and centres the result. Example: bounds 100 wide and 100 high give
		 * 800/100=8, but 8·100=800 exceeds 500, so zoom becomes 5, the drawn area is 500 by 500
		 * and panelOffset is (150,0). Also sets pbounds, panelOffset and panelSize, which
		 * getCanvasPoint reads.
		 */
		private double findZoom() {
			usable = new Dimension(minSize.width, minSize.height);
			pbounds = getPBounds();
			double image_w = pbounds.getWidth().doubleValue();
			double image_h = pbounds.getHeight().doubleValue();
			double zoom = usable.width / image_w;
			int ylen = (int) (zoom * image_h + 0.5);
			if (ylen > usable.height)
				zoom = (double) usable.height / image_h;
			int rw = (int) (image_w * zoom + 0.5);
			int rh = (int) (image_h * zoom + 0.5);
			System.out.println("Usable=" + usable + " pbounds=" + pbounds);
			panelOffset = new Point((usable.width - rw) / 2, (usable.height - rh) / 2);
			panelSize = new Dimension(rw, rh);
			System.out.println("zoom=" + zoom + " rw=" + rw + " rh=" + rh);
			return zoom;
		}

		private Point getCanvasPoint(DPoint p) {
			return getCanvasPoint(p.getX().doubleValue(), p.getY().doubleValue());
		}

		/**
		 * Maps a world point into panel pixels: its offset from the bounds' corner is scaled by
		 * zooM and rounded, with y flipped so that larger y is drawn higher. Example: with zoom 5,
		 * panelSize height 500 and offset (150,0), the bounds corner maps to (150,500).
		 */
		private Point getCanvasPoint(double x, double y) {
			double rx = x - pbounds.getX().doubleValue();
			double ry = y - pbounds.getY().doubleValue();
			int px = (int) (rx * zooM + 0.5), py = (int) (ry * zooM + 0.5);
			py = panelSize.height - py;
			return new Point(panelOffset.x + px, panelOffset.y + py);
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(Color.white);
			g.fillRect(0, 0, minSize.width, minSize.height);

			int max = data.length;
			// findZoom must run before any getCanvasPoint call, since it sets the bounds, offset
			// and size used for mapping.
			zooM = findZoom();
			g.setColor(Color.white);
			g.fillRect(panelOffset.x, panelOffset.y, panelSize.width, panelSize.height);

			Graphics2D g2 = (Graphics2D) g;
			// The 0.55 alpha composite is set after the background fills, so only the lines and
			// point rings are drawn see-through.
			g2.setComposite(composite);
			int d = 4;
			int d2 = d / 2;

			// Raw data as blue segments with a black ring of d=4 pixels at each point; starting at
			// 1 makes each pair (n-1, n) one segment.
			for (int n = 1; n < max; n++) {
				g.setColor(Color.blue);
				Point bp = getCanvasPoint(data[n].getX().doubleValue(), data[n].getY()
						.doubleValue());
				Point pos = getCanvasPoint(data[n - 1].getX().doubleValue(), data[n - 1].getY()
						.doubleValue());
				g.drawLine(pos.x, pos.y, bp.x, bp.y);
				g.setColor(Color.black);
				g.drawArc(pos.x - d2, pos.y - d2, d, d, 0, 360);
				g.drawArc(bp.x - d2, bp.y - d2, d, d, 0, 360);
			}
			if (test != null) {
				for (int n = 0; n < test.size(); n++) {
					VLine l = test.elementAt(n);
					Point bp = getCanvasPoint(l.start.getX().doubleValue(), l.start.getY()
							.doubleValue());
					Point pos = getCanvasPoint(l.end.getX().doubleValue(), l.end.getY()
							.doubleValue());
					g.setColor(Color.green);
					g.drawLine(bp.x, bp.y, pos.x, pos.y);
					g.setColor(Color.green);
					g.drawArc(pos.x - d2, pos.y - d2, d, d, 0, 360);
					g.drawArc(bp.x - d2, bp.y - d2, d, d, 0, 360);
				}
			}
			if (closed != null) {
				for (int n = 0; n < closed.size(); n++) {
					VLine l = closed.elementAt(n);
					Point bp = getCanvasPoint(l.start.getX().doubleValue(), l.start.getY()
							.doubleValue());
					Point pos = getCanvasPoint(l.end.getX().doubleValue(), l.end.getY()
							.doubleValue());
					// Bridge segments with negative mode are drawn blue, all other result segments
					// red.
					g.setColor(l.mode < 0 ? Color.blue : Color.red);
					g.drawLine(bp.x, bp.y, pos.x, pos.y);
					g.setColor(Color.black);
					g.drawArc(pos.x - d2, pos.y - d2, d, d, 0, 360);
					g.drawArc(bp.x - d2, bp.y - d2, d, d, 0, 360);
				}
			}

		}
	}

	/**
	 * Builds a small stepped profile and copies it into data for drawing. It then expands it by
	 * 1.0 within a box from x=0 to 12.37, stores the points in moved, and shows the panel in a
	 * frame that exits on close.
	 */
	public static void main(String args[]) {
		Expand pl = new Expand();
		
		String path = "d:\\files\\work\\";
		Vector<SPoint> in = new Vector<SPoint>();
		in.addElement(new SPoint(0.0,245.81653994809938,true));
		in.addElement(new SPoint(0.05291666626294454,245.81653994809938,true));
		in.addElement(new SPoint(6.98499994670868,245.81653994809938,true));
		in.addElement(new SPoint(7.037916612971624,250.4837899124911,true));
		in.addElement(new SPoint(7.090833279234569,250.4837899124911,true));
		in.addElement(new SPoint(9.472083261067073,250.4837899124911,true));
		in.addElement(new SPoint(9.524999927330018,245.81653994809938,true));
		in.addElement(new SPoint(9.577916593592962,245.81653994809938,true));
		pl.data = new DPoint[in.size()];
		for (int n = 0; n < in.size(); n++) {
			// The cast requires the SPoint objects to be DPoint instances at run time.
			pl.data[n] = (DPoint) in.elementAt(n);
		}
		
		Vector<SPoint> d = pl.expandLine(in, 1.0, new DBox(0.0,247.08,12.37,12.37));
		if (d != null) {
			pl.moved = new DPoint[d.size()];

			for (int n = 0; n < d.size(); n++) {
				pl.moved[n] = (DPoint) d.elementAt(n);
			}
		}
		JFrame f = new JFrame();
		f.setTitle("Expand Test");
		f.getContentPane().add(pl.getPanel());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}

}
