/*
 * Response kinds; StringSocketClient tags every line it reads as UNKNOWN.
 */
package com.dorviza.dfs.grapholas.framework.network;

public enum RespondType {
	OK,ERROR,BUSY,DATA,TIMEOUT,NORESPOND,UNKNOWN;
}
