/*
 * Value kinds used as the map values of the GLOBALTYPE command and its response.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.keyval;

public enum KeyValueTypes {
	INTEGER, REAL, BOOL;
}
