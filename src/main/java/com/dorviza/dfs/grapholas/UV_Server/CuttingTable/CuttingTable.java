/*
 * Polls a cutting table's REST service on one background thread and mirrors the replies into a
 * CutTableModel, which notifies listeners on changes. Construction starts polling at once: after
 * one second, and then every two seconds, status, IPC state and job are fetched in turn. Any
 * failed request, whether from polling or from the setStatus and sendJobName posts, marks the
 * model disconnected. The getters read the cached model rather than the server.
 */
package com.dorviza.dfs.grapholas.UV_Server.CuttingTable;

import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidIpcState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonAutomationState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonIpcState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonJob;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CuttingTable
{
	private static final int POLLTIME = 2; // seconds
	private static final int DELAYTIME = 1; // seconds
	private CuttingTableRestClient client;
	private CutTableModel model;
	private ScheduledFuture<?> scheduledFuture;
	private ScheduledExecutorService executorService;

	public CuttingTable(String host, int port, int timeout)
	{
		client = new CuttingTableRestClient(host, port, timeout);
		model = new CutTableModel();
		startPoll();
	}

	private void startPoll()
	{
		// Connected is set first so that a failing first poll counts as a loss and fires STATUS.
		setConnected(true);
		executorService = Executors.newSingleThreadScheduledExecutor();
		Runnable task1 = () -> pollRestServer();
		// With a single thread at fixed rate, a poll that runs longer than two seconds delays the
		// next run rather than overlapping it.
		scheduledFuture = executorService.scheduleAtFixedRate(task1, DELAYTIME, POLLTIME, TimeUnit.SECONDS);
	}
	
	public void stopPolling(boolean force)
	{
		// force interrupts a poll in progress. Polling cannot be restarted on this instance,
		// because startPoll runs only from the constructor.
		scheduledFuture.cancel(force);
		executorService.shutdown();
	}

	private void pollRestServer()
	{
		try
		{
			// Fetches run in order and each result reaches the model before the next request; an
			// exception skips the remaining fetches.
			MermaidJsonAutomationState state = client.sendGETStatus();
			model.setState(state);
			MermaidJsonIpcState ipc = client.sendGETIpcStatus();
			model.setIpcState(ipc);
			MermaidJsonJob job = client.sendGETJobName();
			model.setJobName(job);
			setConnected(true);
		}catch(Exception ex)
		{
			// Catching everything keeps the scheduled task alive, since an exception escaping the
			// Runnable would stop all further runs.
			setConnected(false);
		}
	}
	
	public void setStatus(MermaidJsonAutomationState s)
	{
		try
		{
			// A successful post does not set connected back to true; only the next successful poll
			// does.
			client.setStatus(s);
		}catch(Exception ioex)
		{
			setConnected(false);
		}
	}

	public void sendJobName(MermaidJsonJob job)
	{
		try
		{
			client.sendJobName(job);
		}catch(Exception ioex)
		{
			setConnected(false);
		}
	}

	public MermaidState getStatus() throws Exception
	{
		// Until a poll succeeds or a loss is recorded, the model state is null and this throws
		// NullPointerException; after a loss it returns OFFLINE.
		return model.getState().getState();
	}

	/**
	 * IPC state and job are not reset on connection loss, so this method and getJobName return the
	 * last polled values.
	 */
	public MermaidIpcState getIpcStatus() throws Exception
	{
		return model.getIpcState().getState();
	}

	public String getJobName() throws Exception
	{
		return model.getJob().getFileName();
	}
	
	public boolean getConnected()
	{
		return model.getConnected();
	}

	public void setConnected(boolean isConnected)
	{
		model.setConnected(isConnected);
	}
	
	public void addChangeListener(CutTableListener l)
	{
		model.addChangeListener(l);
	}
	
	public static void main(String[] args)
	{
		// The listener is added after construction, while the first poll waits out its one-second
		// delay.
		CuttingTable table = new CuttingTable("localhost", 27016, 5000);
		table.addChangeListener(new CutTableListener()
		{
			@Override
			public void valueChanged(CutTableChangeEvent e)
			{
				CutTableModel m = (CutTableModel) e.getSource();
				if(e.getType() == CutTableEventTypes.STATUS)
				{
					System.out.println("Status " + m.getState().getState());
				}else if(e.getType() == CutTableEventTypes.IPC)
				{
					System.out.println("IPCState " + m.getIpcState().getState());
				}
				else if(e.getType() == CutTableEventTypes.JOB)
				{
					System.out.println("Job " + m.getJob().getFileName());
				}
			}
		});
	}
	
}
