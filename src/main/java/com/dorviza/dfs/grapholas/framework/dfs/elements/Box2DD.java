/*
 * Box2D fixed to Double coordinates, with constructors taking primitives, another Double box, or a
 * position and a size.
 */
package com.dorviza.dfs.grapholas.framework.dfs.elements;

public class Box2DD extends Box2D<Double> {
    public Box2DD(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    Box2DD(Box2D<Double> b) {
        this(b.getX(), b.getY(), b.getWidth(), b.getHeight());
    }

    public Box2DD(Point2D<Double> pos, Area2D<Double> size) {
        this(pos.getX(), pos.getY(), size.getWidth(), size.getHeight());
    }
}
