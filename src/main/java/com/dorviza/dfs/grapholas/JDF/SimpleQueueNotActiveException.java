/*
 * Thrown when a SimpleQueue head read finds the queue inactive or stopped.
 */
package com.dorviza.dfs.grapholas.JDF;

public class SimpleQueueNotActiveException extends Exception
{
	public SimpleQueueNotActiveException(String s)
	{
		super(s);
	}
}
