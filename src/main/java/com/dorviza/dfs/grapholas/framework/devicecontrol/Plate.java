/*
 * Immutable pair of a numeric plate id and its alias, readable only from this package or
 * subclasses.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol;

public class Plate {
    private final int id;
    private final String alias;

    public Plate(int id, String alias) {
        this.id = id;
        this.alias = alias;
    }

    protected int getId() {
        return id;
    }

    protected String getAlias() {
        return alias;
    }
}
