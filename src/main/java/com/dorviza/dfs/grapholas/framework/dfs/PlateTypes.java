/*
 * Plate kinds, each with a fixed integer code equal to its declaration position, from UNDEFINED at
 * 0 to PARTIALPLATE_CC at 6.
 */
package com.dorviza.dfs.grapholas.framework.dfs;

public enum PlateTypes {
    UNDEFINED(0),
    SLEEVE(1),
    PLATE(2),
    FILM(3),
    PARTIALPLATE(4),
    METALBACK(5),
    PARTIALPLATE_CC(6);

    int type;

    public int getType() {
        return this.type;
    }

    private PlateTypes(int type) {
        this.type = type;
    }
}
