/*
 * Supported resolutions, each holding its dots-per-inch value as a double.
 */
package com.dorviza.dfs.grapholas.framework.dfs;

public enum ResolutionTypes {
    R2400(2400.0),
    R2540(2540.0),
    R4000(4000.0);

    double dpi;

    public double getResolution() {
        return this.dpi;
    }

    /**
     * Looks the value up by ordinal, so 1 gives R2540; any index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ResolutionTypes getByIndex(int index) {
        return values()[index];
    }

    private ResolutionTypes(double dpi) {
        this.dpi = dpi;
    }
}
