/*
 * Identifies each of the four client state classes by name.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.states;

public enum ClientStates {
    INIT, RUN, ERROR, RESET;
}
