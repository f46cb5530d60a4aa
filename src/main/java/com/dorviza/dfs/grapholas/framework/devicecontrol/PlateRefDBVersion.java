/*
 * Immutable pair of a release number and a release date. Both getters are protected, so only this
 * package and subclasses can read them.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol;

import java.time.LocalDate;

public class PlateRefDBVersion {
    private final int releaseNumber;
    private final LocalDate releaseDate;

    public PlateRefDBVersion(int releaseNumber, LocalDate releaseDate) {
        this.releaseNumber = releaseNumber;
        this.releaseDate = releaseDate;
    }

    protected int getReleaseNumber() {
        return releaseNumber;
    }

    protected LocalDate getReleaseDate() {
        return releaseDate;
    }
}
