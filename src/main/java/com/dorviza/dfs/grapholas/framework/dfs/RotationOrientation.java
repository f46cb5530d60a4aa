/*
 * Quarter-turn rotations, each storing its angle in degrees.
 */
package com.dorviza.dfs.grapholas.framework.dfs;

public enum RotationOrientation {
    ROTATED0(0),
    ROTATED90(90),
    ROTATED180(180),
    ROTATED270(270);

    private final int degree;

    RotationOrientation(int degree) {
        this.degree = degree;
    }

    public int getDegree() {
        return degree;
    }

    /**
     * Converts degrees to radians; for example, ROTATED90 gives 90 × π/180 ≈ 1.5708.
     */
    public double getRad() {
        return (double) degree * (Math.PI / 180.0);
    }
}
