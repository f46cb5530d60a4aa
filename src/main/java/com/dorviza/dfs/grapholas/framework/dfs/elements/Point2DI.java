/*
 * Fixes the generic point to integer coordinates, autoboxing both values.
 */
package com.dorviza.dfs.grapholas.framework.dfs.elements;

public class Point2DI extends Point2D<Integer> {
	public Point2DI(int x, int y) {
		super(x, y);
	}
	
}
