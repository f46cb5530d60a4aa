/*
 * Lists the run, pause and stop states of an activity.
 */
package com.dorviza.dfs.grapholas.framework.base;

public enum RunState {
	RUN,
	PAUSE,
	STOP;
}
