package com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine;

/**
 * base class for state machine context
 * 
 *
 */
public class DeviceContext {
}
