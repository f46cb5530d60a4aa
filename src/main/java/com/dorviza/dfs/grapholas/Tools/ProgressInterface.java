/*
 * Callbacks for a long task with a progress bar: work, finish, update, abort, second bar.
 */
package com.dorviza.dfs.grapholas.Tools;

public interface ProgressInterface
{
	public void doWork();	// do work -> processbar
	public void finishWork();
	public void updateWork(int seconds);
	public void doAbort();
	public void selectSecondBar(String title);
	public void resetSecondBar();
}
