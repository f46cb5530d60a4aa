/*
 * Copies each line of the vector into arr in normalized form and orders arr in place, using a
 * recursive quicksort with the middle element as pivot. hor chooses between start x and start y as
 * the key. Lines with equal keys may end up in any order.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

public class Sort {
	// Sorts normalized lines by the x or y coordinate of their start point.

	VLine[] arr;
	boolean sortHDir = false;

	public Sort(Vector<VLine> com1,boolean hor) {
		arr = new VLine[com1.size()];
		for (int n = 0; n < com1.size(); n++) {
			VLine l = com1.elementAt(n);
			arr[n] = l.normalize(l);
		}
		sortHDir = hor;
		sort(arr);
	}

	public void quickSort(VLine a[], int lo0, int hi0) {
		int lo = lo0;
		int hi = hi0;
		if (hi0 > lo0) {
			VLine mid = a[(lo0 + hi0) / 2];
			while (lo <= hi) {
				// The comparisons are strict, so both scans stop at elements equal to the pivot,
				// and equal keys get swapped while the scans still meet.
				while ((lo < hi0) && isLess(a[lo], mid)) {
					++lo;
				}
				while ((hi > lo0) && (isGreater(a[hi], mid))) {
					--hi;
				}
				if (lo <= hi) {
					swap(a, lo, hi);
					++lo;
					--hi;
				}
			}
			if (lo0 < hi)
				quickSort(a, lo0, hi);
			if (lo < hi0)
				quickSort(a, lo, hi0);
		}
	}

	private boolean isLess(VLine a, VLine b) {
		boolean ret = false;
		if (sortHDir) {
			ret = a.start.getX() < b.start.getX();
		} else {
			ret = a.start.getY() < b.start.getY();
		}
		return ret;
	}

	private boolean isGreater(VLine a, VLine b) {
		boolean ret = false;
		if (sortHDir) {
			ret = a.start.getX() > b.start.getX();
		} else {
			ret = a.start.getY() > b.start.getY();
		}
		return ret;
	}

	private void swap(VLine a[], int i, int j) {
		VLine T;
		// Swapping stores fresh copies made by getLine, so after sorting arr may hold new VLine
		// objects rather than the ones normalize returned.
		T = getLine(a[i]);
		a[i] = getLine(a[j]);
		a[j] = T;
	}

	private VLine getLine(VLine l) {
		return new VLine(new DPoint(l.start.getX(), l.start.getY()),
				new DPoint(l.end.getX(), l.end.getY()), l.getPen(),
				l.mode, l.origin, l.workflow);
	}

	public void sort(VLine a[]) {
		quickSort(a, 0, a.length - 1);
	}
}
