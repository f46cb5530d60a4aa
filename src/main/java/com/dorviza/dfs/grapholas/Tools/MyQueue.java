/*
 * Unbounded FIFO hand-off between posting threads and one daemon worker thread that passes each
 * entry to a QueueListener. postObject adds an entry and calls sem.release(). dispatchObject
 * removes the head under this object's lock and, when the queue is empty, calls sem.acquire()
 * before retrying. The worker starts only when setQueueListener is called.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Com.Semaphore;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class MyQueue
{
	LinkedList queue;
	boolean stop;
	Semaphore sem;
	QueueListener ql;
	QueueWorker qw		= null;
	
    boolean read;

	public MyQueue(boolean read)
	{
		this.read = read;
		queue	  	= new LinkedList();
		sem 		= new Semaphore(0);
	}
	
	public void setQueueListener(QueueListener ql)
	{
		this.ql 	= ql;
		this.activate();
	}
	
	private void activate()
	{
		qw = new QueueWorker();
		qw.start();
	}

	public void stopWorking()
	{
		qw.stop();
	}

	
	synchronized public boolean postObject(Object entry)
	{
		System.out.println("MyQueue("+(read?"read":"send")+").postObject() entry="+entry);
	
		boolean suc = false;
		// Null entries are refused and return false, since dispatchObject treats null as nothing
		// removed.
		if(entry == null) return suc;
		queue.add(entry);
		sem.release();
		suc = true;
		System.out.println("MyQueue("+(read?"read":"send")+").postObject() entry added, semaphore released !");
		return suc;
	}

	
	public Object dispatchObject()
	{
		Object ret = null;
	
		while (ret==null)
		{
			try
			{
				synchronized (this)
				{
					System.out.println("MyQueue("+(read?"read":"send")+").dispatchObject() number of objects in queue:"+queue.size());
					// LinkedList.remove() throws NoSuchElementException when the queue is empty.
					// The catch runs outside the synchronized block, so postObject can still take
					// the lock while this thread waits on the semaphore.
					ret = queue.remove();
				}
			}
			catch(NoSuchElementException ex)
			{
				ret = null;
				System.out.println("MyQueue("+(read?"read":"send")+").dispatchObject() queue empty: aquire semaphore");
				sem.acquire();
			}
	
		}
		System.out.println("MyQueue("+(read?"read":"send")+").dispatchObject() obj="+ret);
		return ret;
	}
	
	
	class QueueWorker implements Runnable
	{
		Thread pThread			 	= null;
		

		public void start()
		{
			System.out.println("MyQueue("+(read?"read":"send")+").start()");
			stop = false;
			try
			{
				if(pThread == null)
				{
					pThread		= new Thread(this," produce Messages");
					pThread.setDaemon(true);
				}
		    	if (pThread!=null)
		    	{
		    		pThread.start();
		    	}
			}
			catch (IllegalThreadStateException ex )
			{
				start();
			}
		}

	 	/**
	 	 * Clearing pThread ends the run loop at its next check, which comes only after the current
	 	 * dispatchObject call has returned an entry.
	 	 */
	 	public void stop()
		{
			pThread				= null;
		}
		
		public void run() 
		{
    		Thread thisThread	= Thread.currentThread();

    		while (!stop && pThread == thisThread ) 
    		{
	        	System.out.println("MyQueue("+(read?"read":"send")+").QueueWorker() call dispatchObject()");
	        	Object obj = dispatchObject();
	        	System.out.println("MyQueue("+(read?"read":"send")+").QueueWorker() now consume obj from queue:"+obj);
	        	if(obj!=null)
	        	ql.consume(obj);
	    	}
	    	stop();
		}
	}
}
