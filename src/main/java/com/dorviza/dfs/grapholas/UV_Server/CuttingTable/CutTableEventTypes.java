/*
 * Which model part changed: automation status, IPC state, or job.
 */
package com.dorviza.dfs.grapholas.UV_Server.CuttingTable;

public enum CutTableEventTypes
{
	STATUS, IPC, JOB
}
