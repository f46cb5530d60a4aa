/*
 * Names the two sides, left and right.
 */
package com.dorviza.dfs.grapholas.framework.base;

public enum LeftRight {
	LEFT,
	RIGHT;
}
