/*
 * Area2D fixed to Integer sides, boxing the primitive arguments.
 */
package com.dorviza.dfs.grapholas.framework.dfs.elements;

public class Area2DI extends Area2D<Integer> {
    public Area2DI(int width, int height) {
        super(width, height);
    }
}
