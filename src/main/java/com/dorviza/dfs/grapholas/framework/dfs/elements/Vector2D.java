/*
 * Holds a segment between two points of one numeric type, with the first point as the start and
 * the second as the end, and computes its Euclidean length.
 */
package com.dorviza.dfs.grapholas.framework.dfs.elements;

public class Vector2D<T extends Number> {
	private Point2D<T>[] points = (Point2D<T>[]) new Point2D[2];

	public Vector2D(Point2D<T> p1, Point2D<T> p2) {
		points[0] = p1;
		points[1] = p2;
	}

	public Vector2D(T x1, T y1, T x2, T y2) {
		this(new Point2D<T>(x1, y1), new Point2D<T>(x2, y2));
	}

	public Point2D<T> getStartPoint() {
		return points[0];
	}

	public Point2D<T> getEndPoint() {
		return points[1];
	}

	/**
	 * Each coordinate is converted to double before subtracting, so integer points can give a
	 * fractional length; from (0,0) to (3,4) it returns 5.0.
	 */
	public double getLength() {
		Double xSize = this.points[0].getX().doubleValue()
				- this.points[1].getX().doubleValue();
		Double ySize = this.points[0].getY().doubleValue()
				- this.points[1].getY().doubleValue();

		return Math.sqrt((xSize * xSize) + (ySize * ySize));
	}

}
