/*
 * Stand-in for the AE server's merge-queue client library (not in this tree, not served
 * by a registry): an event of the merge-queue service. Its source is the name of the merge queue
 * that it is about.
 */
package com.dorviza.dfs.aeclient;

import java.util.EventObject;

public class MQ_TEvent extends EventObject
{
	public MQ_TEvent(String queueName)
	{
		super(queueName);
	}
}
