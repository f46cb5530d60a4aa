/*
 * Builds stroke glyphs as flat int arrays for a plotting or PostScript-style renderer. The
 * constructor chooses one of two vertical layouts, and every glyph getter reads the size fields it
 * settles. Each getter returns a fresh array of (command, x, y) triples, so callers may modify the
 * result. In the default layout, letters rise from a baseline at y 20 so descenders can drop
 * toward y 0. With caps set, the baseline is 0 and glyphs fill the full 0 to 100 height.
 */
package com.dorviza.dfs.grapholas.Tools;

/**
 * Stroke font. Each glyph is a sequence of (command, x, y) triples: CN moves
 * to the absolute point (x, y), CO draws a line by the offset (x, y).
 */
public class EpsFont1 {

	/**
	 * These command codes are the values a consumer compares against the first element of each
	 * triple.
	 */
	private static final int CN = 1;
	private static final int CO = 2;

	/**
	 * The x and y grids split the width and height into eight steps, and d splits the space below
	 * the baseline into two steps. The glyph getters below do not read these grids.
	 */
	int increments = 8;
	int descendInc = 2;
	int x[] = new int[increments];
	int y[] = new int[increments];
	int d[] = new int[descendInc];
	final int Vertical = 100;
	/**
	 * This field is not final because the caps layout resets it to 0.
	 */
	int ZEROLINE = 20;

	// x going from 0 to 40
	final int H = 40;

	// y going from ZEROLINE to 100
	int V = Vertical - ZEROLINE;

	/**
	 * Field initializers run before the constructor body, so these values first use ZEROLINE 20:
	 * H75 30, V75 60, H2 20, V2 40, H4 10, V4 20, V752 30, V35 48. Integer division truncates
	 * them.
	 */
	int H75 = 3 * H / 4;
	int V75 = 3 * V / 4;
	int H2 = H / 2;
	int V2 = V / 2;
	int H4 = H / 4;
	int V4 = V / 4;
	int V752 = V75 / 2;
	int H5 = H / 5;
	int V5 = V / 5;
	int H3 = H / 3;
	int V3 = V / 3;
	int V35 = 3 * V / 5;
	int Base = ZEROLINE;

	/**
	 * With caps, only the V-based sizes and Base are recomputed, for example V 100, V75 75, V2 50,
	 * V4 25, V752 37. The H-based sizes stay as they are because H is final and unchanged.
	 */
	public EpsFont1(boolean caps) {
		// This fills x with 0, 5, 10 … 35, so the last step stops short of H.
		for (int n = 0; n < increments; n++)
			x[n] = H * n / increments;
		if (caps) {
			ZEROLINE = 0;
			V = Vertical - ZEROLINE;
			V75 = 3 * V / 4;
			V2 = V / 2;
			V4 = V / 4;
			V752 = V75 / 2;
			H5 = H / 5;
			V5 = V / 5;
			H3 = H / 3;
			V3 = V / 3;
			V35 = 3 * V / 5;
			Base = ZEROLINE;
		}
		// This loop must run after the caps branch because it reads V. It gives 0, 10 … 70 by
		// default, or 0, 12, 25, 37 … 87 in caps, where integer division truncates.
		for (int n = 0; n < increments; n++)
			y[n] = V * n / increments;
		// The d grid is 0, 10 by default and 0, 0 in caps, where Base is 0.
		for (int n = 0; n < descendInc; n++)
			d[n] = Base * n / descendInc;
	}

	/**
	 * Traced in caps: the stroke goes up (0,0)→(0,100), across to (40,100), and down to (40,0).
	 * The pen then jumps to (40,50) and draws the crossbar back to (0,50).
	 */
	public int[] getA() {
		return new int[] { CN, 0, Base, CO, 0, V, CO, H, 0, CO, 0, -V, CN, H,
				Base + V2, CO, -H, 0 };
	}

	/**
	 * The first subpath draws the stem and the upper bowl. The second restarts at absolute (0,0)
	 * and draws the lower bowl by adding H75+H4, which returns it to x 40.
	 */
	public int[] getB() {
		return new int[] { CN, 0, Base, CO, 0, V, CO, H75, 0, CO, H4, -V4, CO,
				-H4, -V4, CO, -H75, 0, CN, 0, 0, CO, H75, 0, CO, H4, V4, CO,
				-H4, V4 };
	}

	public int[] getC() {
		return new int[] { CN, H, Base, CO, -H75, 0, CO, -H4, V4, CO, 0, V2,
				CO, H4, V4, CO, H75, 0 };
	}

	public int[] getD() {
		return new int[] { CN, 0, Base, CO, 0, V, CO, H75, 0, CO, H4, -V4, CO,
				0, -V2, CO, -H4, -V4, CO, -H75, 0 };
	}

	public int[] getE() {
		return new int[] { CN, H, Base, CO, -H, 0, CO, 0, V, CO, H, 0, CN, 0,
				V2, CO, H, 0 };
	}

	public int[] getF() {
		return new int[] { CN, 0, Base, CO, 0, V, CO, H, 0, CN, 0, V2, CO, H,
				0 };
	}

	/**
	 * This starts mid-glyph at (H2,V2) and draws the inner bar outward before going around the
	 * letter counter-clockwise.
	 */
	public int[] getG() {
		return new int[] { CN, H2, V2, CO, H2, 0, CO, 0, -V4, CO, -H4, -V4,
				CO, -H2, 0, CO, -H4, V4, CO, 0, V2, CO, H4, V4, CO, H75, 0 };
	}

	public int[] getH() {
		return new int[] { CN, 0, Base, CO, 0, V, CN, H, V, CO, 0, -V, CN, H,
				V2, CO, -H, 0 };
	}

	public int[] getI() {
		return new int[] { CN, H2, Base, CO, 0, V, CN, H4, V, CO, H2, 0, CN,
				H4, 0, CO, H2, 0 };
	}

	public int[] getJ() {
		return new int[] { CN, H, V, CO, 0, -V75, CO, -H4, -V4, CO, -H2, 0,
				CO, -H4, V4 };
	}

	public int[] getK() {
		return new int[] { CN, 0, Base, CO, 0, V, CN, H, V, CO, -H, -V2, CO, H,
				-V2 };
	}

	public int[] getL() {
		return new int[] { CN, 0, V, CO, 0, -V, CO, H, 0 };
	}

	public int[] getM() {
		return new int[] { CN, 0, Base, CO, 0, V, CO, H2, -V2, CO, H2, V2, CO,
				0, -V };
	}

	public int[] getN() {
		return new int[] { CN, 0, Base, CO, 0, V, CO, H, -V, CO, 0, V };
	}

	/**
	 * In caps the eight offsets sum to zero, so the octagon closes:
	 * (0,25)→(0,75)→(10,100)→(30,100)→(40,75)→(40,25)→(30,0)→(10,0)→(0,25).
	 */
	public int[] getO() {
		return new int[] { CN, 0, V4, CO, 0, V2, CO, H4, V4, CO, H2, 0, CO, H4,
				-V4, CO, 0, -V2, CO, -H4, -V4, CO, -H2, 0, CO, -H4, V4 };
	}

	public int[] getP() {
		return new int[] { CN, 0, Base, CO, 0, V, CO, H75, 0, CO, H4, -V4, CO,
				-H4, -V4, CO, -H75, 0 };
	}

	/**
	 * This is the octagon from getO plus a tail from the lower middle (20,V4) down and right by
	 * (H2,-V4).
	 */
	public int[] getQ() {
		return new int[] { CN, 0, V4, CO, 0, V2, CO, H4, V4, CO, H2, 0, CO, H4,
				-V4, CO, 0, -V2, CO, -H4, -V4, CO, -H2, 0, CO, -H4, V4, CN, H2,
				V4, CO, H2, -V4 };
	}

	public int[] getR() {
		return new int[] { CN, 0, Base, CO, 0, V, CO, H75, 0, CO, H4, -V4, CO,
				-H4, -V4, CO, -H75, 0, CO, H, -V2 };
	}

	public int[] getS() {
		return new int[] { CN, 0, V4, CO, H4, -V4, CO, H2, 0, CO, H4, V4, CO,
				-H4, V4, CO, -H2, 0, CO, -H4, V4, CO, H4, V4, CO, H2, 0, CO,
				H4, -V4 };
	}

	public int[] getT() {
		return new int[] { CN, H2, Base, CO, 0, V, CN, 0, V, CO, H, 0 };
	}

	public int[] getU() {
		return new int[] { CN, 0, V, CO, 0, -V75, CO, H4, -V4, CO, H2, 0, CO,
				H4, V4, CO, 0, V75 };
	}

	public int[] getV() {
		return new int[] { CN, 0, V, CO, H2, -V, CO, H2, V };
	}

	public int[] getW() {
		return new int[] { CN, 0, V, CO, H4, -V, CO, H4, V2, CO, H4, -V2, CO,
				H4, V };
	}

	/**
	 * This draws two full diagonals that cross at the centre.
	 */
	public int[] getX1() {
		return new int[] { CN, 0, Base, CO, H, V, CN, 0, V, CO, H, -V };
	}

	public int[] getY1() {
		return new int[] { CN, H2, Base, CO, 0, V2, CO, H2, V2, CN, H2, V2, CO,
				-H2, V2 };
	}

	public int[] getZ() {
		return new int[] { CN, 0, V, CO, H, 0, CO, -H, -V, CO, H, 0 };
	}

	/**
	 * In caps this draws a short flag from (10,75) to (30,100), then a full-height stem down to
	 * (30,0).
	 */
	public int[] getZ1() {
		return new int[] { CN, H4, V75, CO, H2, V4, CO, 0, -V };
	}

	public int[] getZ2() {
		return new int[] { CN, 0, V75, CO, H4, V4, CO, H2, 0, CO, H4, -V4, CO,
				-H, -V75, CO, H, 0 };
	}

	public int[] getZ3() {
		return new int[] { CN, 0, V, CO, H75, 0, CO, H4, -V4, CO, 0, -V2, CO,
				-H4, -V4, CO, -H75, 0, CN, 0, V2, CO, H, 0 };
	}

	public int[] getZ4() {
		return new int[] { CN, 0, V, CO, 0, -V2, CO, H, 0, CN, H75, V, CO, 0,
				-V };
	}

	public int[] getZ5() {
		return new int[] { CN, 0, Base, CO, H75, 0, CO, H4, V4, CO, -H4, V4,
				CO, -H75, 0, CO, 0, V2, CO, H, 0 };
	}

	public int[] getZ6() {
		return new int[] { CN, H, V, CO, -H75, 0, CO, -H4, -V4, CO, 0, -V2,
				CO, H4, -V4, CO, H2, 0, CO, H4, V4, CO, -H4, V4, CO, -H75, 0 };
	}

	public int[] getZ7() {
		return new int[] { CN, 0, V, CO, H75, 0, CO, -H75, -V, CN, H4, V2, CO,
				H2, 0 };
	}

	public int[] getZ8() {
		return new int[] { CN, H75, V2, CO, -H2, 0, CO, -H4, V4, CO, H4, V4,
				CO, H2, 0, CO, H4, -V4, CO, -H4, -V4, CO, H4, -V4, CO, -H4,
				-V4, CO, -H2, 0, CO, -H4, V4, CO, H4, V4 };
	}

	public int[] getZ9() {
		return new int[] { CN, H, V2, CO, -H75, 0, CO, -H4, V4, CO, H4, V4,
				CO, H2, 0, CO, H4, -V4, CO, 0, -V4, CO, -H2, -V2 };
	}

	public int[] getZ0() {
		return new int[] { CN, H4, Base, CO, -H4, V4, CO, 0, V2, CO, H4, V4,
				CO, H2, 0, CO, H4, -V4, CO, 0, -V2, CO, -H4, -V4, CO, -H2, 0,
				CO, H2, V };
	}

	/**
	 * This draws a single horizontal stroke on the baseline. getSM below draws the same stroke at
	 * mid-height V2.
	 */
	public int[] getSU() {
		return new int[] { CN, 0, Base, CO, H, 0 };
	}

	public int[] getSM() {
		return new int[] { CN, 0, V2, CO, H, 0 };
	}

	/**
	 * This draws the crossing diagonals of getX1 plus a horizontal bar through the middle.
	 */
	public int[] getSS() {
		return new int[] { CN, 0, Base, CO, H, V, CN, 0, V, CO, H, -V, CN, 0,
				V2, CO, H, 0 };
	}

	public int[] getFSlash() {
		return new int[] { CN, 0, Base, CO, H, V };
	}

	/**
	 * This draws a closed rectangle of half-height V2 resting on the baseline.
	 */
	public int[] getSF() {
		return new int[] { CN, 0, Base, CO, 0, V2, CO, H, 0, CO, 0, -V2, CO,
				-H, 0 };
	}

	/**
	 * The lowercase getters add Base to absolute y values so letters sit on the baseline, with
	 * x-height V75 above it. Traced by default: (0,80)→(40,80)→(40,20)→(0,20)→(0,60)→(40,60).
	 */
	public int[] geta() {
		return new int[] { CN, 0, V75 + Base, CO, H, 0, CO, 0, -V75, CO, -H, 0,
				CO, 0, V2, CO, H, 0 };
	}

	public int[] getb() {
		return new int[] { CN, 0, V + Base, CO, 0, -V, CO, H, 0, CO, 0, V75,
				CO, -H, 0 };
	}

	public int[] getc() {
		return new int[] { CN, H, V75 + Base, CO, -H, 0, CO, 0, -V75, CO, H, 0 };
	}

	public int[] getd() {
		return new int[] { CN, H, V + Base, CO, 0, -V, CO, -H, 0, CO, 0, V75,
				CO, H, 0 };
	}

	public int[] gete() {
		return new int[] { CN, 0, V4 + Base, CO, H, 0, CO, 0, V2, CO, -H, 0,
				CO, 0, -V75, CO, H, 0 };
	}

	public int[] getf() {
		return new int[] { CN, H75, V + Base, CO, -H4, -V4, CO, 0, -V75, CN,
				H4, V2 + Base, CO, H2, 0 };
	}

	/**
	 * The descender uses an offset of -V75-Base so it ends at absolute y 0. By default:
	 * (40,20)→(0,20)→(0,80)→(40,80)→(40,0)→(0,0).
	 */
	public int[] getg() {
		return new int[] { CN, H, Base, CO, -H, 0, CO, 0, V75, CO, H, 0, CO, 0,
				-V75 - Base, CO, -H, 0 };
	}

	public int[] geth() {
		return new int[] { CN, 0, V + Base, CO, 0, -V, CN, 0, V2 + Base, CO, H,
				0, CO, 0, -V2 };
	}

	public int[] geti() {
		return new int[] { CN, H2, V + Base, CO, 0, -V4, CN, H2, V2 + Base, CO,
				0, -V2 };
	}

	public int[] getj() {
		return new int[] { CN, H2, V + Base, CO, 0, -V4, CN, H2, V2 + Base, CO,
				0, -V2 - Base, CO, -H2, 0 };
	}

	public int[] getk() {
		return new int[] { CN, 0, V + Base, CO, 0, -V, CN, H, V2 + Base, CO,
				-H, -V4, CO, H, -V4 };
	}

	public int[] getl() {
		return new int[] { CN, H4, V + Base, CO, H4, 0, CO, 0, -V, CN, H4, Base,
				CO, H2, 0 };
	}

	public int[] getm() {
		return new int[] { CN, 0, Base, CO, 0, V75, CO, H, 0, CO, 0, -V75, CN,
				H2, Base, CO, 0, V75 };
	}

	public int[] getn() {
		return new int[] { CN, 0, Base, CO, 0, V75, CO, H75, 0, CO, 0, -V75 };
	}

	public int[] geto() {
		return new int[] { CN, 0, Base, CO, 0, V75, CO, H, 0, CO, 0, -V75, CO,
				-H, 0 };
	}

	public int[] getp() {
		return new int[] { CN, 0, Base, CO, H, 0, CO, 0, V75, CO, -H, 0, CO, 0,
				-V75 - Base };
	}

	public int[] getq() {
		return new int[] { CN, H, Base, CO, -H, 0, CO, 0, V75, CO, H, 0, CO, 0,
				-V75 - Base };
	}

	public int[] getr() {
		return new int[] { CN, H4, Base, CO, 0, V75, CO, H75, 0, CO, 0, -V4 };
	}

	/**
	 * By default the two V752 rises of 30 each add up to the x-height of 60.
	 */
	public int[] gets() {
		return new int[] { CN, 0, Base, CO, H, 0, CO, 0, V752, CO, -H, 0, CO,
				0, V752, CO, H, 0 };
	}

	public int[] gett() {
		return new int[] { CN, H2, Base, CO, 0, V, CN, H4, V75 + Base, CO, H2,
				0 };
	}

	public int[] getu() {
		return new int[] { CN, 0, V75 + Base, CO, 0, -V75, CO, H, 0, CO, 0,
				V75 };
	}

	public int[] getv() {
		return new int[] { CN, 0, V75 + Base, CO, H2, -V75, CO, H2, V75 };
	}

	public int[] getw() {
		return new int[] { CN, 0, V75 + Base, CO, H4, -V75, CO, H4, V75, CO,
				H4, -V75, CO, H4, V75 };
	}

	public int[] getx() {
		return new int[] { CN, 0, V75 + Base, CO, H, -V75, CN, 0, Base, CO, H,
				V75 };
	}

	/**
	 * This is the v shape plus a tail that drops from (H2,Base) down by Base to y 0.
	 */
	public int[] gety() {
		return new int[] { CN, 0, V75 + Base, CO, H2, -V75, CO, H2, V75, CN,
				H2, Base, CO, 0, -Base };
	}

	public int[] getz() {
		return new int[] { CN, 0, V75 + Base, CO, H, 0, CO, -H, -V75, CO, H, 0 };
	}
}
