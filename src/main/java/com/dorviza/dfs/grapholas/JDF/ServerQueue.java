/*
 * Runs a daemon worker thread that takes entries from the inherited queue in arrival order and
 * hands each to dispatchEvent. Subclasses override dispatchEvent. postEvent appends an entry, and
 * activate starts the worker.
 */
package com.dorviza.dfs.grapholas.JDF;

public class ServerQueue extends SimpleQueue {
	QueueWorker qw=null;
	
	public void activate() {
		qw=new QueueWorker();
		qw.start();
	}
	
	public void dispatchEvent(Object event) {
		System.out.println("ServerQueue.dispatchEvent() not overwritten !!!");
	}
	
	public void postEvent(Object event){
		AddQueueEntry(event);
	}
	
	class QueueWorker implements Runnable {
		Thread queueThread=null;
		
		public void start()
		{
			try
			{
				if (queueThread == null) {
					queueThread = new Thread(this, "ServerQueue Read");
					queueThread.setDaemon(true);
				}
				if (queueThread != null) {
					queueThread.start();
				}
			} catch( IllegalThreadStateException ex ) {
				start();
			}
		}

		public void stop()
		{
			queueThread = null;
		}
		
		public void run() {
			Object queEntry;
			boolean cont=true;
			
			// A stopped queue ends the loop through the exception. Any other Throwable from
			// dispatchEvent is only printed, so one failing event does not end the worker.
			while (cont && IsActive()) {
				try {
					queEntry = GetHeadEntry();
					dispatchEvent(queEntry);
					queEntry=null;
				} catch (SimpleQueueNotActiveException e) {
					e.printStackTrace();
					cont=false;
				} catch (Throwable t) {
					System.out.println("ServerQueue.run thrown="+t);
				}
			}
			// Clears the thread reference and wakes any thread waiting on this worker.
			synchronized (this) {
				queueThread = null;
				notifyAll();
			}
		}
	}
}
