/*
 * Drives a cutting-table server end to end on the loopback address. A UDM server and client talk
 * over one free port, and the model's REST API listens on another port. tableRequest plays the
 * table against that REST API, and CuttingTableRestClient plays the automation side. Each test
 * posts table states to ipcstatus, then polls with waitFor until the automation status, the state
 * machine or the plate stage reaches the expected value. start brings up the UDM server, then the
 * model, then the client, and stop shuts them down in the reverse order.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.UV_Server.CuttingTable.CuttingTableRestClient;
import com.dorviza.dfs.grapholas.UV_Server.CuttingTable.IllegalResponseCodeException;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.udm.UdmClient;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.udm.UdmClientSettings;
import com.dorviza.dfs.grapholas.framework.devicecontrol.feature.UdmFeatureList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJob;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStage;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonAutomationState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonJob;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServerSettings;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmCommands;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;
import com.dorviza.dfs.grapholas.framework.network.Domain;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * CutTableServerModel and UdmServer as CutTableAutomationServer joins them; the table speaks to the
 * REST API, the automation side through UV_Server's CuttingTableRestClient.
 */
public class CutTableServerJobTest {

	/**
	 * The object under test; its getModel() is what the UdmServer serves, and it holds the plate
	 * stages the jobs are sent to.
	 */
	private CutTableServerModel model;
	private UdmServer server;
	private UdmClient client;
	/**
	 * Base URL ending in "/api/v1/", so tableRequest only appends a path such as "ipcstatus" or
	 * "ipcfilename".
	 */
	private String api;
	/**
	 * Talks to the same REST port as api, but through the automation side's calls.
	 */
	private CuttingTableRestClient automation;

	@Before
	public void start() throws IOException {
		// Both ports come from the operating system through freePort, so parallel runs do not have
		// to agree on fixed numbers.
		int udmPort = freePort();
		int restPort = freePort();
		api = "http://127.0.0.1:" + restPort + "/api/v1/";
		automation = new CuttingTableRestClient("127.0.0.1", restPort, 2000);
		UdmServerSettings udmSets = new UdmServerSettings(udmPort);
		// The REST domain carries the http scheme, while the UDM client's domain further down has
		// none; udmSets is shared with the UdmServer so both use udmPort.
		model = new CutTableServerModel(new CutTableServerModelSettings(new Domain("http://127.0.0.1", restPort), 10, new UdmFeatureList()), udmSets);
		server = new UdmServer("CutTest", model.getModel(), udmSets);
		// The server has to start before the model, and both must report success or the test fails
		// here.
		assertTrue(server.startServer());
		assertTrue(model.startServerModel());
		client = UdmClient.create("CutTestClient", new UdmClientSettings(new Domain("127.0.0.1", udmPort)));
		client.startClientThread();
	}

	@After
	public void stop() {
		client.stopClient();
		model.stopServerModel();
		server.stopServer();
	}

	@Test
	public void cuttingJobRunsToDoneAsTheTableWalksItsStates() throws Exception {
		table("READYFORPLATE");
		// Jobs go to the second plate stage of the model's list (index 1).
		PlateStage cutStage = model.getModel().getPlateStages().getList().get(1);
		// The table is already READYFORPLATE, and the job is only sent once the client is
		// connected and the state machine has reached IDLE.
		waitFor(() -> client.isConnected() && model.getSm().getCurrentState() == UdmState.IDLE);

		// A job that runJob rejects would make hasError true; the plate name is "plate7" with LEFT
		// orientation.
		assertEquals(false, client.runJob(new MermaidIpcJob("plate7", IpcOrientation.LEFT), cutStage.getId()).hasError());

		waitFor(() -> automation.sendGETStatus().getState() == MermaidState.PLATEINGRABPOSITION);
		// The table reads the plate name followed by the orientation's letter, so "plate7" with
		// LEFT becomes "plate7L".
		assertEquals("plate7L", tableRequest("GET", "ipcfilename", null));
		table("READYTOPULLPLATE");
		waitFor(() -> automation.sendGETStatus().getState() == MermaidState.PLATEREADY);
		// PROCESSINGJOB and then NOTINMERMAIDMODE are posted back to back; the final wait only
		// checks the end result.
		table("PROCESSINGJOB");
		table("NOTINMERMAIDMODE");
		// Once the table has left its mode, the stage has to drop its job and the state machine
		// has to return to INIT.
		waitFor(() -> cutStage.getJob() == UdmJob.NOJOB && model.getSm().getCurrentState() == UdmState.INIT);
	}

	@Test
	public void resetAfterATableErrorBringsTheServerBackForTheNextJob() throws Exception {
		table("READYFORPLATE");
		PlateStage cutStage = model.getModel().getPlateStages().getList().get(1);
		waitFor(() -> client.isConnected() && model.getSm().getCurrentState() == UdmState.IDLE);
		// An ERROR posted by the table has to reach the UDM client as its ERROR state.
		table("ERROR");
		waitFor(() -> client.getActualState() == UdmState.ERROR);
		// The table is ready again before RESET is sent, and the server is expected to reach IDLE
		// only after the reset.
		table("READYFORPLATE");

		assertEquals(false, client.runCommand(UdmCommands.RESET).hasError());
		waitFor(() -> client.getActualState() == UdmState.IDLE);
		// The second job uses TOP, so the table's file name below ends in "T".
		assertEquals(false, client.runJob(new MermaidIpcJob("plate8", IpcOrientation.TOP), cutStage.getId()).hasError());
		waitFor(() -> automation.sendGETStatus().getState() == MermaidState.PLATEINGRABPOSITION);
		assertEquals("plate8T", tableRequest("GET", "ipcfilename", null));
		table("READYTOPULLPLATE");
		waitFor(() -> automation.sendGETStatus().getState() == MermaidState.PLATEREADY);
		table("PROCESSINGJOB");
		table("NOTINMERMAIDMODE");
		waitFor(() -> cutStage.getJob() == UdmJob.NOJOB && model.getSm().getCurrentState() == UdmState.INIT);
	}

	@Test
	public void automationSideSetsTheJobAndStateTheTableReads() throws Exception {
		// With no UDM job at all, the automation side sets the job and its state directly.
		automation.sendJobName(new MermaidJsonJob("plate9", IpcOrientation.TOP, "uv server"));
		automation.setStatus(new MermaidJsonAutomationState("uv server", MermaidState.PLATEINGRABPOSITION));

		assertEquals("plate9T", tableRequest("GET", "ipcfilename", null));
		// The automation side reads the name back without the orientation letter that the table
		// sees.
		assertEquals("plate9", automation.sendGETJobName().getFileName());
		assertEquals(MermaidState.PLATEINGRABPOSITION, automation.sendGETStatus().getState());
		table("READYTOPULLPLATE");
		// The state the table posted can be read from the automation side.
		assertEquals(MermaidIpcState.READYTOPULLPLATE, automation.sendGETIpcStatus().getState());
	}

	@Test
	public void unknownStateOrJobWithoutOrientationIsABadRequest() throws Exception {
		automation.sendJobName(new MermaidJsonJob("plate9", IpcOrientation.TOP, "uv server"));

		// The exception's message ends with the HTTP code, so " 400" shows that the unknown state
		// "FLYING" was refused.
		assertTrue(assertThrows(IllegalResponseCodeException.class, () -> automation.sendPOST("{\"State\":\"FLYING\"}")).getMessage().endsWith(" 400"));
		// A job with a null orientation is refused the same way.
		assertTrue(assertThrows(IllegalResponseCodeException.class, () -> automation.sendJobName(new MermaidJsonJob("plate5", null, ""))).getMessage().endsWith(" 400"));

		// Neither refused request replaced the job set before them.
		assertEquals("plate9T", tableRequest("GET", "ipcfilename", null));
	}

	private void table(String ipcState) throws Exception {
		// The table reports its state as the JSON object {"State":"<state>"}.
		tableRequest("POST", "ipcstatus", "{\"State\":\"" + ipcState + "\"}");
	}

	/** A request as the table sends it; returns the body of the reply. */
	private String tableRequest(String method, String path, String json) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(api + path).openConnection();
		con.setRequestMethod(method);
		// Only requests with a body need output enabled and a JSON content type; GETs pass null.
		if (json != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json");
			con.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		}
		// Any code other than 200 fails with the method and path as the message.
		assertEquals(method + " " + path, 200, con.getResponseCode());
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static int freePort() throws IOException {
		// Port 0 lets the system choose; the socket is closed again so the server can bind that
		// port.
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Conditions are polled every 20 ms for up to 60 s; an exception thrown by the condition
		// ends the test at once.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
