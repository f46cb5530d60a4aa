/*
 * Extends DPoint with an up/down state flag, one of five position-type constants and an index.
 * isEqual delegates to DPoint's tolerance-based equals. clone copies the three extra fields onto
 * DPoint's clone, and toString adds the state and type after the formatted coordinates.
 */
package com.dorviza.dfs.grapholas.Tools;

/**
 * Schnittpunkt class
 */
public class SPoint extends DPoint {
	public boolean state = false;
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;
	public static final int LASTLEFT = 3;
	public static final int FIRSTRIGHT = 4;
	/**
	 * Stays CENTER unless the four-argument constructor is given a type.
	 */
	public int type = CENTER;
	public int idx;

	public SPoint() {
		this(0, 0, false);
	}

	public SPoint(double x, double y, boolean up) {
		this(x, y, up, CENTER);
	}

	public SPoint(double x, double y, boolean up, int type) {
		super(x, y); // Call the DPoint superclass constructor.
		this.state = up;
		this.type = type;
	}

	/**
	 * All commparisions should use tolerances
	 */
	public boolean isEqual(SPoint p, double tol) {
		return super.equals(p, tol);
	}

	@Override
	public SPoint clone() {
		SPoint p = (SPoint) super.clone();
		p.state = state;
		p.type = type;
		p.idx = idx;
		return p;
	}

	@Override
	public String toString() {
		return "SPoint[" + Converter.formatDouble(getX().doubleValue(), 8, 3)
				+ ", " + Converter.formatDouble(getY().doubleValue(), 8, 3)
				+ "] state=" + state + " type=" + type;
	}
}
