/*
 * Stand-in for the AE server's merge-queue client library (not in this tree, not served
 * by a registry): what the merge-queue service tells its client. Gui/AEServer implements it.
 */
package com.dorviza.dfs.aeclient;

public interface MQ_IEventListener
{
	public void mergeQueueCreated(MQ_TEvent event);

	public void mergeQueueDeleted(MQ_TEvent event);

	public void imagesCreated(MQ_TEvent event);

	public void imagesDeleted(MQ_TEvent event);
}
