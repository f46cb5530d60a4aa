/*
 * Kinds of device or process step, with UNKNOWN for unclassified ones.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol;

public enum Type {
    UNKNOWN,
    ENGRAVER,
    UVEXPOSER,
    PLATEWASHER,
    PLATECUTTER,
    PLATEMOUNTER,
    PLATETRANSPORT,
    MANUALPROCESS,
    AUTOMATION
}
