package com.dorviza.dfs.grapholas.Tools;

import javax.swing.SwingUtilities;

/**
 * Runs construct on a thread of its own; when it has returned, finished runs on the event thread.
 */
public abstract class SwingWorker
{
	/**
	 * The work, off the event thread.
	 */
	public abstract Object construct();

	/**
	 * Called on the event thread after construct has returned.
	 */
	public void finished()
	{
	}

	public void start()
	{
		Thread t = new Thread(() -> {
			try {
				construct();
			} finally {
				SwingUtilities.invokeLater(() -> finished());
			}
		});
		t.start();
	}
}
