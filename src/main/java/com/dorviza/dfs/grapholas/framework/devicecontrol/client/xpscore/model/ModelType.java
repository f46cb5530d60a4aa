/*
 * Kinds of model data or action, ending with UNDEFINED.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model;

public enum ModelType {
	STATE, VERSION, ERROR, DEVICECONFIG, PLATELOADING, RESET, COMMAND, UNDEFINED
}
