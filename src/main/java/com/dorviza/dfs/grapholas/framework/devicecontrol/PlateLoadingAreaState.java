/*
 * States a plate loading area can be in: UNNOWN, FREE or OCCUPIED.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol;

public enum PlateLoadingAreaState {
    UNNOWN,
    FREE,
    OCCUPIED
}
