package com.dorviza.dfs.grapholas.framework.dfs.elements;

/**
 * Resolution in x and in y, e.g. pixels per unit.
 */
public class Resolution2D<T extends Number> extends Point2D<T> {
    public Resolution2D(T x, T y) {
        super(x, y);
    }
}
