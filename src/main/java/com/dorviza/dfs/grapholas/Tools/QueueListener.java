package com.dorviza.dfs.grapholas.Tools;

/**
 * Callback that receives objects handed over through consume.
 */
public interface QueueListener {
	
	/***
	 * Called when an object is handed over to this listener.
	 * @param obj  The object to consume.
	 */
	void consume(Object obj);
}
