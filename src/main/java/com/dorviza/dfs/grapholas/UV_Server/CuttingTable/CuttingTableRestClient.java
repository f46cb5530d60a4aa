/*
 * Client for the cutting table's REST endpoints that builds the status, IPC-status and job URLs
 * once. GET replies are turned into Mermaid JSON objects through a JsonSerializer, and status and
 * job objects are serialized and posted. RestClient does the network work; this class only chooses
 * URLs and converts to and from JSON, passing every exception on to the caller.
 */
package com.dorviza.dfs.grapholas.UV_Server.CuttingTable;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.base.log.LogConfig;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonAutomationState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonIpcState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonJob;
import com.dorviza.dfs.grapholas.framework.serializer.JsonSerializer;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

public class CuttingTableRestClient
{
	private static final String PATH = "/api/v1/";
	private static final String STATUS = "status";
	private static final String IPCSTATUS = "ipcstatus";
	private static final String JOB = "job";
	private final String statusUrl;
	private final String ipcUrl;
	private final String jobUrl;
	private JsonSerializer js = new JsonSerializer();
	private RestClient rClient;

	public CuttingTableRestClient(String host, int port, int timeout)
	{
		rClient = new RestClient(timeout);
		statusUrl = "http://" + host + ":" + port + PATH + STATUS;
		ipcUrl = "http://" + host + ":" + port + PATH + IPCSTATUS;
		jobUrl = "http://" + host + ":" + port + PATH + JOB;

		GsonBuilder builder = js.getBuilder();
		// Sets Gson's upper camel case naming on the serializer's builder, under which a field
		// fileName maps to the JSON name FileName.
		builder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
	}

	public void setStatus(MermaidJsonAutomationState state) throws Exception
	{
		String params = js.serializeObject(state);
		sendPOST(params);
	}

	public void sendJobName(MermaidJsonJob job) throws Exception
	{
		String params = js.serializeObject(job);
		sendPOSTJob(params);
	}

	public MermaidJsonAutomationState sendGETStatus() throws Exception
	{
		// All three GETs go through rClient.sendGETStatus with a different URL, and the reply text
		// is deserialized into the requested class.
		String s = rClient.sendGETStatus(statusUrl);
		return js.deserializeObject(s, MermaidJsonAutomationState.class);
	}

	public MermaidJsonIpcState sendGETIpcStatus() throws Exception
	{
		String s = rClient.sendGETStatus(ipcUrl);
		return js.deserializeObject(s, MermaidJsonIpcState.class);
	}

	public MermaidJsonJob sendGETJobName() throws Exception
	{
		String s = rClient.sendGETStatus(jobUrl);
		return js.deserializeObject(s, MermaidJsonJob.class);
	}

	public void sendPOST(String params) throws Exception
	{
		// Status posts go to the same URL as status reads; there is no post for IPC state.
		rClient.sendPOST(statusUrl, params);
	}
	
	public void sendPOSTJob(String params) throws Exception
	{
		rClient.sendPOST(jobUrl, params);
	}
		
	public String getStatusUrl()
	{
		return statusUrl;
	}

	public static void main(String[] args)
	{
		// One-shot check against a local server with a timeout of 1000, logging at DEBUGLOW to the
		// console.
		CuttingTableRestClient r = new CuttingTableRestClient("localhost", 27016, 1000);
		LogConfig.addConsoleHandler();
		LogConfig.setLogLevel(LogBase.LogLevel.DEBUGLOW);
		try
		{
			MermaidJsonAutomationState state = r.sendGETStatus();
			System.out.println(state);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
