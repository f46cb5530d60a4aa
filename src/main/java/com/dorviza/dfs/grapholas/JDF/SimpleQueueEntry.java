/*
 * Holds a single task description object and returns it as given; the class is Serializable.
 */
package com.dorviza.dfs.grapholas.JDF;

import java.io.Serializable;

public class SimpleQueueEntry implements Serializable {
	
	private Object iTaskDescription;

	public SimpleQueueEntry(Object taskDescription)
	{
		iTaskDescription = taskDescription;
	}
	
	public Object GetTaskDescription()
	{
		return iTaskDescription;
	}
}
