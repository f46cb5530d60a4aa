package com.dorviza.dfs.grapholas.framework.dfs;

/**
 * Ordinals follow declaration order: LEFT, CENTER, RIGHT.
 */
public enum VerticalAlignment {
    LEFT,
    CENTER,
    RIGHT,
}
