/*
 * Hands objects from any posting thread to one daemon worker thread. The worker passes them to a
 * QueueListener one at a time, in posting order. setQueueListener creates and starts the worker,
 * so it must run before stopWorking. Objects posted earlier wait in the queue until the worker
 * starts.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class EGBlockingQueue
{
	private BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();
	private QueueListener ql;
	private QueueWorker qw=null;
	private boolean terminateRequested = false;
	
	public void setQueueListener(QueueListener ql)
	{
		this.ql = ql;
		qw = new QueueWorker();
		qw.start();
	}
	
	public void stopWorking()
	{
		qw.stop();
	}
	
	/**
	 * Null is refused with false. An interrupted put restores the thread's interrupt flag and
	 * returns false.
	 */
	public boolean postObject(Object entry)
	{
		if (entry == null)
			return false;
		
		try {
			queue.put(entry);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			return false;
		}
		return true;
	}
	
	class QueueWorker implements java.lang.Runnable
	{
		Thread pThread = null;

		public void start()
		{
			try
			{
				if ( pThread == null )
		    	{
		  			pThread = new Thread (this, " produce Messages");
		  			pThread.setDaemon (true);
				}
		    	if ( pThread != null )
		    	{
					pThread.start();
		    	}
			}
			catch (IllegalThreadStateException ex)
			{
				start();
			}	
		}

		/**
		 * Interrupting the thread ends a blocked take() with InterruptedException, which leaves
		 * the run loop.
		 */
		public void stop()
		{
			if (pThread != null)
				pThread.interrupt();
			pThread = null;
		}

		public void run()
		{
	  		try
	  		{
	  			Object ret=null;
		  		while ( !terminateRequested )
				{
	  				ret = queue.take () ;
	  				if (ret != null)
	  					ql.consume(ret);
				}
		  	}
			catch (InterruptedException exc)
			{
				stopWorking();
			}
		}
	}

}
