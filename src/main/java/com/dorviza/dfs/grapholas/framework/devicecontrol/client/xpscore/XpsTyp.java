/*
 * Known XPS device types, with UNKNOWN used as the model's reset value.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore;

public enum XpsTyp {
	UNKNOWN, XPS5080, XPS4835, XPS4260
}
