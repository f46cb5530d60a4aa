/*
 * Receiving side for three values read from the cutting table's REST service: automation state,
 * IPC state and job. CutTableModel implements it and notifies listeners on changes.
 */
package com.dorviza.dfs.grapholas.UV_Server.CuttingTable;

import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonAutomationState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonIpcState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonJob;

public interface CutTableInterface
{
	public abstract void setState(MermaidJsonAutomationState state);

	public abstract void setIpcState(MermaidJsonIpcState s);

	public abstract void setJobName(MermaidJsonJob s);
}
