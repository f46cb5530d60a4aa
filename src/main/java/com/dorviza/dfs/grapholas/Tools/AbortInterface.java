/*
 * Declares one callback, doAbort, for objects that can be told to abort.
 */
package com.dorviza.dfs.grapholas.Tools;

public interface AbortInterface {
	void doAbort();
}
