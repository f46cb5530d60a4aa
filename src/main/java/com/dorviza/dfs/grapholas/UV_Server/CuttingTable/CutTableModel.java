/*
 * Holds the latest cutting-table state, IPC state and job, and notifies registered listeners only
 * when a setter sees a changed value. CuttingTable's poll thread feeds the setters and also sets
 * the connected flag. A drop from connected to disconnected swaps in an offline state and fires
 * STATUS.
 */
package com.dorviza.dfs.grapholas.UV_Server.CuttingTable;

import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonAutomationState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonIpcState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonJob;

import java.util.Vector;

public class CutTableModel implements CutTableInterface
{
	private MermaidJsonAutomationState state;
	private MermaidJsonIpcState ipcState;
	private MermaidJsonJob job;
	/**
	 * Vector's add and get are synchronized, so listeners can be added while the poll thread is
	 * firing events.
	 */
	private Vector<CutTableListener> listenerArray = new Vector<CutTableListener> ();
	private volatile boolean connected = false;

	public void addChangeListener(CutTableListener l)
	{
		listenerArray.addElement(l);
	}

	private void fireCutTableEvent(CutTableEventTypes type)
	{
		// Each listener gets its own event object and is called on the thread that ran the setter.
		for (int i = 0; i < listenerArray.size(); i++)
		{
			CutTableListener l = listenerArray.elementAt(i);
			CutTableChangeEvent e = new CutTableChangeEvent(this, type);
			l.valueChanged(e);
		}
	}

	@Override
	public void setState(MermaidJsonAutomationState state)
	{
		// The first value always fires; later ones fire only when getState() differs, so repeated
		// polls of the same state stay silent. The argument must be non-null.
		boolean stateChange = (this.state == null || this.state.getState() != state.getState());
		this.state = state;
		// Data Changed fire Event
		if (stateChange)
		{
			fireCutTableEvent(CutTableEventTypes.STATUS);
		}
	}

	@Override
	public void setIpcState(MermaidJsonIpcState s)
	{
		boolean stateChange = (ipcState == null || ipcState.getState() != s.getState());
		ipcState = s;
		if (stateChange)
		{
			fireCutTableEvent(CutTableEventTypes.IPC);
		}
	}

	@Override
	public void setJobName(MermaidJsonJob s)
	{
		// Job changes compare file names ignoring case, so "A.job" followed by "a.job" fires
		// nothing.
		boolean stateChange = (job == null || !job.getFileName().equalsIgnoreCase(s.getFileName()));
		job = s;
		if (stateChange)
		{
			fireCutTableEvent(CutTableEventTypes.JOB);
		}
	}

	public MermaidJsonAutomationState getState()
	{
		return state;
	}

	public MermaidJsonIpcState getIpcState()
	{
		return ipcState;
	}

	public MermaidJsonJob getJob()
	{
		return job;
	}

	public boolean getConnected()
	{
		return connected;
	}

	public void setConnected(boolean isConnected)
	{
		boolean wasLost;
		// The flag is read and updated under the lock so concurrent calls see a single transition;
		// listeners are called only after the lock is released.
		synchronized (this)
		{
			wasLost = (connected && !isConnected);
			connected = isConnected;
			if(wasLost)
			{
				// Only a true-to-false transition replaces the state with an offline "Lost" state.
				// Reconnecting fires nothing here; the next setState with a different state fires
				// STATUS.
				state = new MermaidJsonAutomationState("Lost",MermaidState.OFFLINE);
			}
		}
		if(wasLost)
		{
			fireCutTableEvent(CutTableEventTypes.STATUS);
		}
	}
}
