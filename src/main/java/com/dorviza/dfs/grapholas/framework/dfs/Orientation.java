/*
 * Side of a target box against which fitIntoBox anchors a box.
 */
package com.dorviza.dfs.grapholas.framework.dfs;

public enum Orientation {
    TOP,
    LEFT,
    BOTTOM,
    RIGHT,
}
