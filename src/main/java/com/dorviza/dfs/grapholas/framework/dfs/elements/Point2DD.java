/*
 * Fixes the generic point to double coordinates, autoboxing both values.
 */
package com.dorviza.dfs.grapholas.framework.dfs.elements;

public class Point2DD extends Point2D<Double> {
	public Point2DD(double x, double y) {
		super(x, y);
	}

}
