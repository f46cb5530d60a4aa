/*
 * Remedies attached to errors; only UNDEFINED may later be replaced by overrideSolution.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.error;

public enum UdmErrorSolution {
    RETRY,
    ABORT,
    MANUALINTERVENT,

    UNDEFINED,
    ;
}
