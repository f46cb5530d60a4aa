/*
 * Starts a low-priority thread whose run loop makes a single pass, clears runThread through stop,
 * and returns.
 */
package com.dorviza.dfs.grapholas.Gui;

public class RunBatch implements Runnable {
	private volatile Thread runThread;

	public RunBatch() {

	}

	public void start() {
		try {

			if (runThread == null) {
				runThread = new Thread(this, " start a job");
			}
			if (runThread != null) {
				runThread.setPriority(Thread.MIN_PRIORITY);
				runThread.start();
			}
		} catch (IllegalThreadStateException ex) {
			// A thread that was already started throws here, so the field is cleared and start
			// retries with a new Thread.
			runThread = null;
			start();
		}
	}

	public void stop() {
		runThread = null;
	}

	@Override
	public void run() {
		Thread thisThread = Thread.currentThread();
		boolean flg = true;
		while (runThread == thisThread & flg) {

			flg = false;

			this.stop();
		}

	}
}
