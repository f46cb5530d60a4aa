/*
 * Hands posted objects to a listener on one daemon thread: postObject adds to an unbounded queue,
 * and the consumer takes each item in arrival order. setQueueListener must come first, since it
 * starts the thread.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BQueue {

	private BlockingQueue queue;
	private Thread consumer;
	QueueListener ql;
	private volatile boolean qstop=false;

	public BQueue() {
		queue = new LinkedBlockingQueue();
		consumer = new Thread(new Runnable() {
			public void run() {
				while (!qstop) {
					try {
						Object obj = queue.take();
						ql.consume(obj);
					} 
					catch(InterruptedException ie) {
						ie.printStackTrace();
					}
				}
			}
		});
		consumer.setDaemon(true);
	}


	public void setQueueListener(QueueListener ql)
	{
		this.ql = ql;
		qstop   = false;
		// A Thread can be started only once, so a second call throws IllegalThreadStateException.
		consumer.start();
	}


	public void stopWorking()
	{
		qstop = true;
		consumer.interrupt();
	}


	public synchronized void postObject(Object obj) throws InterruptedException {
		queue.add(obj);
	}

}
