package com.dorviza.dfs.grapholas.Com;

import java.util.TimerTask;

/**
 * Counts time in 100 ms sleeps. Once counter reaches timeout, it runs the task once on its own
 * thread and stops. For example, with timeout 250 the task fires after the third sleep, when
 * counter is 300.
 */
public class WatchDog implements Runnable
{

	volatile Thread	timerThread;
	private int		sleepTime	= 100;
	private boolean	stop;
	int counter;
	int timeout;

	private TimerTask task;

	public WatchDog(int t, TimerTask tt)
	{

		timeout = t;
		stop = false;

		this.task = tt; // run once the timeout has elapsed

	}

	public void schedule(TimerTask tt)
	{
		// store task
		this.task = tt;
	}

	public void start()
			throws Exception
	{
		counter = 0;
		stop = false;
		if (task == null) {
			throw new Exception("No TimerTask defined !");
		}

		try
		{
			// start our timer thread
			if (timerThread == null)
			{
				timerThread = new Thread(this, " timer");
				timerThread.setDaemon(true);
			}
			if (timerThread != null)
			{
				timerThread.start();
			}
		}
		catch (IllegalThreadStateException ex)
		{
			// timerThread stays set after the task has fired. A second start then rethrows here
			// unless stop() was called first.
			throw ex;

		}

	}

	/**
	 * Stops the timer thread.
	 */
	public void stop()
	{
		timerThread = null;
	}

	/*
	** restart counting the elapsed time
	*/
	public synchronized void reset()
	{
		// Called from another thread, this postpones firing by a full timeout.
		counter = 0;
	}

	public void run()
	{
		// This is the timer thread
		Thread thisThread = Thread.currentThread();

		while (!stop && (timerThread == thisThread))
		{
			try
			{
				System.out.println("################# Watchdog is sleeping now counter="+counter);
				Thread.sleep(sleepTime);
			}
			catch (InterruptedException e)
			{
			}
			// An interrupted sleep still adds a full sleepTime to the count.
			boolean expired;
			synchronized (this)
			{
				counter += sleepTime;
				expired = counter >= timeout;
			}
			if (expired)
			{
				stop = true; // once terminated, it's gone
				if (task != null)
					task.run();

			}
		}
	}

}
