/*
 * Callback that CutTableModel invokes synchronously for each detected change.
 */
package com.dorviza.dfs.grapholas.UV_Server.CuttingTable;

import java.util.EventListener;

public interface CutTableListener extends EventListener
{
	public abstract void valueChanged (CutTableChangeEvent e);
}
