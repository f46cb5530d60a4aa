/*
 * Four orientations, each mapped to a fixed rotation in degrees.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable;

/**
 * Orientation with its rotation in degrees.
 */
public enum IpcOrientation {
    TOP(0), BOTTOM(180), LEFT(90), RIGHT(270);

    /**
     * Boxed from the int constructor argument, so getRotationDegree never returns null.
     */
    private Integer rotationDegree;

    IpcOrientation(final int rotDegree) {
        this.rotationDegree = rotDegree;
    }

    public Integer getRotationDegree() {
        return rotationDegree;
    }
}
