package com.dorviza.dfs.grapholas.framework.dfs.elements;

import java.util.Objects;

/**
 * Generic x and y position.
 */
public class Point2D<T extends Number> {
    private T x;

    private T y;

    public Point2D(T x, T y) {
        this.x = x;
        this.y = y;
    }

    public T getX() {
        return x;
    }
    public void setX(T x) {
        this.x = x;
    }

    public T getY() {
        return y;
    }
    public void setY(T y) {
        this.y = y;
    }

    /**
     * Euclidean distance in double, e.g. (0,0) to (3,4) gives 5.
     */
    public double distance(Point2D<T> p) {
        double dx = this.x.doubleValue() - p.x.doubleValue();
        double dy = this.y.doubleValue() - p.y.doubleValue();
        return Math.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * Overload, not an override of Object.equals; both coordinates must be the same values.
     */
    public boolean equals(Point2D<T> p) {
        return (Objects.equals(this.x, p.x) && Objects.equals(this.y, p.y));
    }

    /**
     * Both coordinates may differ by at most tolerance.
     */
    public boolean equals(Point2D<T> p, double tolerance) {
        return (Math.abs(this.x.doubleValue() - p.x.doubleValue()) <= tolerance) && (Math.abs(this.y.doubleValue() - p.y.doubleValue()) <= tolerance);
    }

    public String toString() {
        if (getX().getClass() == Integer.class) {
            return this.getClass().getSimpleName() + "[x:" + getX() + ", y:" + getY() + "]";
        } else {
            return this.getClass().getSimpleName() + "[x: " + String.format("%.3f", getX().doubleValue()) + ", y: " + String.format("%.3f", getY().doubleValue()) + "]";
        }
    }
}
