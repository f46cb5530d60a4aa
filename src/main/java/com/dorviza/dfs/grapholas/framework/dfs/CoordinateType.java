/*
 * Selects whether fitIntoBox results stay relative to the target box or are offset by its
 * position.
 */
package com.dorviza.dfs.grapholas.framework.dfs;

public enum CoordinateType {
    RELATIVE,
    ABSOLUTE,
}
