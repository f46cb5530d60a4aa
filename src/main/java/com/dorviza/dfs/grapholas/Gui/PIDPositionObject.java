/*
 * Pairs a Box2D of Double values with a double frame value; both are set only in the constructor
 * and read through getters.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;

public class PIDPositionObject {
    private Box2D<Double> box;
    private double frame;

    public PIDPositionObject(Box2D<Double> box, double frame) {
        this.box = box;
        this.frame = frame;
    }

    public double getFrame() {
        return frame;
    }

    public Box2D<Double> getBox() {
        return box;
    }
}
