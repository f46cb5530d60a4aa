package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;

import java.awt.Point;

/**
 * Integer version of a 2D box
 * @see Box2D
 */
@Deprecated
public class IBox extends Box2D<Integer> implements Cloneable {

	/**
	 * Sentinel X value: checkIfTwoBoxesOverlap returns null when either box starts at this X.
	 */
	public final int invalid = -1000000;

	public IBox(int x, int y, int w, int h) {
		super(x, y, w, h);
	}

	public IBox clone() throws CloneNotSupportedException {
		return (IBox) super.clone();
	}

	/**
	 * checks, if point is in this box
	 */
	public boolean isInBox(Point p) {
		boolean in = false;
		// Half-open test: points on the left and top edges are inside, points at getMaxX or
		// getMaxY are outside. E.g. box (0,0,10,10) contains (0,0) but not (10,5).
		if (p.x >= getX() && p.x < getMaxX() && p.y >= getY() && p.y < getMaxY()) {
			in = true;
		}
		return (in);
	}

	/**
	 * return a box, that is the overlapp (intersection) of two boxes
	 * and null if its overlapsize is 0;
	 */
	public IBox checkIfTwoBoxesOverlap(IBox b) {

		IBox ret = null;

		// its not so easy: so just compare x-width and y-width in two functions
		if ((this.getX() == invalid) ||
				(b.getX() == invalid)) {
			return (null);
		}

		int[] res = null;

		int[] vals = compareVectors(new Point(this.getX(), this.getWidth()),
				new Point(b.getX(), b.getWidth()));

		if (vals != null) {
			res = new int[6];
			res[0] = vals[0]; // x-overlap (signed)
			res[2] = vals[1]; // x-start
			res[4] = vals[2]; // x-length (signed)
		}
		else {
			// no overlap
			return (null);
		}

		// Only reached when the x ranges overlap; if the y ranges do not overlap, ret stays null.
		vals = compareVectors(new Point(this.getY(), this.getHeight()),
				new Point(b.getY(), b.getHeight()));

		if (vals != null) {
			res[1] = vals[0]; // y-overlap (signed)
			res[3] = vals[1]; // y-start
			res[5] = vals[2]; // y-length (signed)
			ret = new IBox(res[2], res[3], Math.abs(res[4]), Math.abs(res[5]));
		}

		return (ret);

	}

	/**
	 * Vector overlap calculation of two vectors given as (start, length)
	 * in the x and y of a point.
	 *
	 * Function is designed as helper for checkIfTwoBoxesOverlap
	 *
	 * Return: null if there is no overlap, else
	 *
	 * [0] = distance from the later start to the end of the earlier vector, signed
	 * [1] = start of overlap
	 * [2] = length of overlap, signed
	 *
	 * The sign is positive if a starts after b, negative otherwise.
	 */
	private int[] compareVectors(Point a, Point b) {
		Point p1, p2;
		int signum = 0;

		// p1 is always the vector with the smaller start
		if (a.x > b.x) {
			p1 = b;
			p2 = a;
			signum = 1;
		}
		else {
			p1 = a;
			p2 = b;
			signum = -1;
		}

		int[] res = null;

		// diff
		int dx = (p1.x + p1.y - p2.x);

		if (dx > 0) {

			// found overlap
			// dx = dx of 1st vec.
			// ox = dx of 2nd vect.
			int ox = dx;

			dx *= signum;

			// so, now calculate the length of 2nd vector, either
			// it is shorter than 1st or longer
			if (p2.x + p2.y < p1.x + p1.y) {
				ox = p2.y;
			}

			ox *= signum;

			res = new int[3];

			res[0] = dx;
			res[1] = p2.x;
			res[2] = ox;

		}

		return (res);

	}

	public String toString() {
		return ("IBox[" + getX() + ", " + getY() + ", " + getWidth() + ", " + getHeight() + "]");
	}

}
