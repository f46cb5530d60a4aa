/*
 * Area2D fixed to Double sides, boxing the primitive arguments.
 */
package com.dorviza.dfs.grapholas.framework.dfs.elements;

public class Area2DD extends Area2D<Double> {
    public Area2DD(double width, double height) {
        super(width, height);
    }
}
