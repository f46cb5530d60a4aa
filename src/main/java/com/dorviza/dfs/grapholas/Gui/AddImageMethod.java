package com.dorviza.dfs.grapholas.Gui;

/*
 * Algorithm for calculation of the image addition
 * 
 */
public class AddImageMethod {
	int dep = 0;

	boolean debug = false;

	/**
	 * Sentinel for "no fit found". placeImages resets final_x to it before each search and treats
	 * any smaller value as a found position.
	 */
	final static double POSMAX = 1000000000.0f;

	double p_xmax;

	double p_ymax;

	double leftBorder;

	double bottomBorder;

	double[] width;

	double[] height;

	double[] x_pos;

	double[] y_pos;

	boolean[] isPositioned;

	double final_x;

	double final_y;

	boolean error;

	double usedArea;
	
	int[] place;

	public AddImageMethod(double p_xmax, double p_ymax, double leftBorder, double bottomBorder, double[] width, double height[], double[] x_pos,
			double[] y_pos, boolean[] isPositioned) {
		this.p_xmax = p_xmax;
		this.p_ymax = p_ymax;
		this.leftBorder = leftBorder;
		this.bottomBorder = bottomBorder;
		this.width = width;
		this.height = height;
		this.x_pos = x_pos;
		this.y_pos = y_pos;
		this.isPositioned = isPositioned;
		place = new int[width.length];

	}

	/**
	 * Places the images in the given order; images that do not fit are marked
	 * as not positioned and set the error flag.
	 * 
	 * @param source
	 *            array of indexes of width and height samples
	 * @param mode
	 *            prints placement information when true
	 * @return always true
	 */
	public boolean placeImages(int[] source, boolean mode) {
		double y_position = bottomBorder;
		double x_position = leftBorder;
		error = false;
		final_y = y_position;
		double used = 0;
		int n ;
		for (n = 0; n < source.length; n++) {
			y_position = bottomBorder; // pos of bottomBorder in user coords
			// Each search starts with the image's right edge on p_xmax and its bottom on
			// bottomBorder. slideLeftUp then moves it left and up.
			x_position = p_xmax - width[source[n]]; // = right border

			final_x = POSMAX;

			slideLeftUp(source, n, x_position, y_position);

			if (final_x < POSMAX) {
				x_position = final_x;
				y_position = final_y;
				if (mode)
					System.out.println("Best position x=:" + x_position + " y=" + y_position);

				y_pos[source[n]] = y_position;
				x_pos[source[n]] = x_position;
				isPositioned[source[n]] = true;
				used += width[source[n]] * height[source[n]];
			} else {
				isPositioned[source[n]] = false;
				error = true;
			}
			if (mode && !isPositioned[source[n]])
				System.out.println("placeImages: index " + n + " not positioned");

		} // for
		// Only the order with the largest total placed area so far is copied into place. usedArea
		// starts at 0, so an order that places nothing is never kept.
		if (used > usedArea) {
			usedArea = used;
			place = new int[source.length];
			for(n=0;n<source.length;n++) {
				place[n] = source[n];
			}
			
		}
		return true;

	}

	/**
	 * Slides the image to the left and climbs up over its left neighbours,
	 * remembering the leftmost position where it fits.
	 * 
	 * @return 0 if the image fits; 1 if the image exceeds the region in one
	 *         direction; 2 if it exceeds the region in both directions
	 */
	public int slideLeftUp(int[] source, int n, double x, double y) {
		dep++;
		int b;
		double ymax = bottomBorder + p_ymax;
		// For example, y=10 and height 30 give 40, which is compared against bottomBorder +
		// p_ymax.
		double ye_pos = y + height[source[n]]; // vertical end position

		// This ends the climb: each recursion raises y, so the top eventually passes ymax.
		if (ye_pos > ymax) {// target height is too big
			dep--;
			return 1;
		}
		int z = slideLeft(source, n, y, ye_pos);
		if (z == -1)
			x = this.leftBorder;
		else {

			x = x_pos[source[z]] + width[source[z]];

		}
		b = checkForFit(x, y, ymax, source, n);

		if (b < 2) {

			if (b == 0) {

				// The strict < keeps the first, lowest y among equally left positions.
				if (x < final_x) {
					final_x = x;
					final_y = y;
				}
			}

			// The neighbour overlaps [y, ye_pos), so its top lies above y and y grows on every
			// step when heights are positive.
			if (z != -1) { // a left neighbour exists,
				// climb up on top of it (increment y)

				y = y_pos[source[z]] + height[source[z]];
				if (debug) {
					System.out.println("slideLeftUp depth=" + dep + " climb neighbour up, y=" + y);
					
				}
				slideLeftUp(source, n, x, y);
			}
		}
		dep--;
		return b;
	}

	/**
	 * 
	 * @param y
	 *            like slider 'y' interval
	 * @param ye_pos
	 * @return -1: according to 'y' and 'yie' there is not any object on the
	 *         left side of this object. Otherwise an index of the next left
	 *         neighbor.
	 */
	private int slideLeft(int[] source, int n, double y, double ye_pos) {
		double max_xpos = leftBorder;

		double x = max_xpos;
		int neighbour = -1;

		// Only images earlier in source, already handled in this pass, can block. The one with the
		// rightmost right edge is returned as an index into source.
		for (int i = 0; i < n; i++) {
			if (isPositioned[source[i]]) {
				double yia = y_pos[source[i]]; // lower border position
				double yie = y_pos[source[i]] + height[source[i]];
				if (yie < ye_pos && yie > y || // when upper border of 'i' in
						// interval
						yia >= y && yia < ye_pos || // when yia in interval

						y >= yia && y < yie) { // when 'y' lies inside 'i'

					x = x_pos[source[i]] + width[source[i]];

					if (x > max_xpos) {
						max_xpos = x;
						neighbour = i;
					}
				}
			}
		}
		if (debug)
			System.out.println("slideLeft: found leftmost x position=" + max_xpos);
		return neighbour;
	}

	/**
	 * Counts in how many directions the image at the given position exceeds
	 * the region.
	 * 
	 * @return 0, 1 or 2
	 */
	private int checkForFit(double x, double y, double ymax, int[] source, int n) {

		int res = 0;
		double ye_pos = y + height[source[n]];
		if (ye_pos > ymax) {
			res++;

		}
		// The horizontal limit is p_xmax itself. With x=90, width 20 and p_xmax 100, the right
		// edge is 110, which counts as one overflow.
		double xmax = x + width[source[n]];

		if (xmax > p_xmax) {
			res++;
		}

		return res;
	}
	
}
