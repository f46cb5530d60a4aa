/*
 * Stand-in for the AE server's merge-queue client library (not in this tree, not served
 * by a registry). The real service is a server that commands other machines and is not rebuilt:
 * this factory hands out a service that answers from a folder on this machine (see
 * MQ_TFolderService), given by the system property aeclient.folder, by default the folder
 * "aeserver" in the user's home.
 */
package com.dorviza.dfs.aeclient;

import java.io.File;

public class MQ_TServiceFactory
{
	private static MQ_TServiceFactory instance;

	public static synchronized MQ_TServiceFactory getInstance()
	{
		if (instance == null)
			instance = new MQ_TServiceFactory();
		return instance;
	}

	/**
	 * host names the server the real client would connect to; here it is only kept for messages.
	 * clientId marks the merge queues this client uses.
	 */
	public MQ_IService getMergeQueueService(String host, String clientId)
	{
		String dir = System.getProperty("aeclient.folder",
				System.getProperty("user.home") + File.separator + "aeserver");
		return new MQ_TFolderService(new File(dir), host, clientId);
	}
}
