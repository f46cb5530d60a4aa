/*
 * Specialises the generic box to integer coordinates, building it from four ints, from another
 * integer box, or from a point plus an area.
 */
package com.dorviza.dfs.grapholas.framework.dfs.elements;

public class Box2DI extends Box2D<Integer> {
	public Box2DI( int x, int y, int width, int height ) {
		super( Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(width), Integer.valueOf(height) );
	}

	Box2DI( Box2D<Integer> b ) {
		this( b.getX(), b.getY(), b.getWidth(), b.getHeight() );
	}

	public Box2DI( Point2D<Integer> pos, Area2D<Integer> size ) {
		this( pos.getX(), pos.getY(), size.getWidth(), size.getHeight() );
	}

}
