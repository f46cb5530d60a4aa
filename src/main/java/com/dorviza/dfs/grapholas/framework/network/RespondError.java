/*
 * Failure kinds a response can report.
 */
package com.dorviza.dfs.grapholas.framework.network;

public enum RespondError {
	BUSY,TIMEOUT,RETRIESEXHAUST,ERROR;
}
