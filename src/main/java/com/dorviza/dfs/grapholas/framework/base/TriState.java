/*
 * A boolean that can also be unknown.
 */
package com.dorviza.dfs.grapholas.framework.base;

public enum TriState {
	True,
	False,
	Unknown;
}
