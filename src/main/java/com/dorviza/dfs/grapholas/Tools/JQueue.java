/*
 * Runs one consumer thread that hands each posted object, in posting order, to a QueueListener.
 * Producers call postObject, which appends the object and wakes the thread.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.util.LinkedList;
import java.util.Queue;

public class JQueue extends Thread
{
	private Queue<Object> nachrichten = new LinkedList<Object>();
	QueueListener ql;
	
	/**
	 * Also starts the thread, so it must be called exactly once; a second call throws
	 * IllegalThreadStateException.
	 */
	public void setQueueListener(QueueListener ql)
	{
		this.ql = ql;
		start();
	}

	public synchronized void postObject(Object obj) throws InterruptedException
	{
		System.out.println("JQueue.postObject()");
		nachrichten.add(obj);
		notify();
	}

	public synchronized void verbrauche() throws InterruptedException
	{
		while (nachrichten.size() == 0)
		{
			wait();
		}
		notifyAll();
		// The listener runs while this object's monitor is held, so postObject blocks until
		// consume returns.
		ql.consume(nachrichten.poll());
	}

	public void run()
	{
		System.out.println("JQueue.run()");
		while (true)
		{
			try
			{
				verbrauche();
			}
			catch (InterruptedException e)
			{
				// Interrupting the thread while it waits ends the loop and the thread.
				break;
			}
		}
	}
}
