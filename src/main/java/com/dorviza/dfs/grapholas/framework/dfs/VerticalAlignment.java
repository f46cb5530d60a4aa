package com.dorviza.dfs.grapholas.framework.dfs;

/**
 * Ordinals follow declaration order: LEFT, CENTER, RIGHT, MODULE. The placers treat MODULE like
 * LEFT.
 */
public enum VerticalAlignment {
    LEFT,
    CENTER,
    RIGHT,
    MODULE,
}
