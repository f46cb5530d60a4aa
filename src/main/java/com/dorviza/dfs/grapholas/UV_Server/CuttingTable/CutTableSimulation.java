/*
 * Small runnable harness that starts a CuttingTable poller and logs every change event to standard
 * out. Status and IPC changes are also passed on to the gotStatusChange and gotIPCChange hooks.
 */
package com.dorviza.dfs.grapholas.UV_Server.CuttingTable;

import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidIpcState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidState;

public class CutTableSimulation
{
	private CuttingTable table;
	private MermaidIpcState actualState = MermaidIpcState.UNDEFINED;
	
	public CutTableSimulation(String host, int port, int timeout)
	{
		table = new CuttingTable(host, port, timeout);
		table.addChangeListener(new CutTableListener()
		{
			@Override
			public void valueChanged(CutTableChangeEvent e)
			{
				// CutTableModel sets itself as the event source, so the cast gives access to the
				// current values.
				CutTableModel m = (CutTableModel) e.getSource();
				if(e.getType() == CutTableEventTypes.STATUS)
				{
					System.out.println("Status " + m.getState().getState());
					gotStatusChange(m.getState().getState());
				}else if(e.getType() == CutTableEventTypes.IPC)
				{
					System.out.println("IPCState " + m.getIpcState().getState());
					gotIPCChange(m.getIpcState().getState());
				}
				else if(e.getType() == CutTableEventTypes.JOB)
				{
					System.out.println("Job " + m.getJob().getFileName());
				}
			}
		});
	}
	
	private void gotStatusChange(MermaidState s)
	{
	
	}

	private void gotIPCChange(MermaidIpcState s)
	{
	}

	public static void main(String[] args)
	{
		// The constructor returns at once; the executor's non-daemon poll thread keeps the JVM
		// running.
		new CutTableSimulation("localhost", 27016, 5000);
	}

}
