package com.dorviza.dfs.grapholas.framework.debug;

/**
 * This enum lists up all classes where debug functionality should be handled.
 * This enums will be handled by the Debugger.
 *
 */
public enum DebugClass {
    COMMUNICATION, APPLICATION, USERINTERFACE, DEVICEMODEL, STATEMACHINE, DEBUGUTIL
}
