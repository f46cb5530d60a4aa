/*
 * Each test runs an XpsServerModel behind a UdmServer on a free port, with an XpsCoreStandIn
 * thread as the device and a UdmClient connected to the server. start wires these in that order
 * and stop takes them down in reverse. The tests send jobs and commands and poll with waitFor
 * until the plate stage and the client's state reach what is expected. The cases are an expose job
 * running to done, the start-up job finishing, RESET clearing a core error, an error for an
 * unknown stage, PAUSE and RESUME starting no second state machine thread, and the server staying
 * in INIT without a core.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.base.UniqueID;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.udm.UdmClient;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.udm.UdmClientSettings;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJob;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.log.UdmJobLogEntry;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStage;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.job.XpsExposeJob;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServerSettings;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmCommands;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.util.UdmClientModelUpdaterSets;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmMessageError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmRunJobCommand;
import com.dorviza.dfs.grapholas.framework.network.Domain;
import com.dorviza.dfs.grapholas.framework.network.RespondError;
import com.dorviza.dfs.grapholas.framework.network.StringSocketSettings;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsUvParameter;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import xpscore.XpsCoreStandIn;

/**
 * XpsServerModel and UdmServer as XpsServerApp joins them, the XPS core stand-in as the device and
 * a UdmClient sending the jobs.
 */
public class XpsServerJobTest {

	/**
	 * core is set to null by serverStaysInInitWhileTheCoreIsMissing, which is why stop checks it.
	 */
	private XpsCoreStandIn core;
	private XpsServerModel model;
	private UdmServer server;
	private UdmClient client;

	@Before
	public void start() throws IOException {
		core = new XpsCoreStandIn(0);
		new Thread(core::run).start();
		// The server side is pointed at the port the core reports through getPort.
		start(core.getPort());
	}

	private void start(int corePort) throws IOException {
		int port;
		// The port is found by binding port 0 and closing the socket at once; the server settings
		// and the client settings then both use it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		UdmServerSettings udmSets = new UdmServerSettings(port);
		model = new XpsServerModel(new XpsServerModelSettings(new Domain("127.0.0.1", corePort), new StringSocketSettings()), udmSets);
		// The model and the UdmServer share udmSets, and the server serves model.getModel().
		server = new UdmServer("XpsTest", model.getModel(), udmSets);
		assertTrue(server.startServer());
		// The model's server side starts only after the UdmServer is up, and the client is created
		// last, so it has a server to connect to.
		model.startServerModel();
		UdmClientSettings clientSets = new UdmClientSettings(new Domain("127.0.0.1", port));
		// The client's automatic model updates are set with these values before the client is
		// created from its settings.
		clientSets.setAutoUpdateSets(new UdmClientModelUpdaterSets(100, 30000, 300000, 1800000));
		client = UdmClient.create("XpsTestClient", clientSets);
		client.startClientThread();
	}

	@After
	public void stop() throws IOException {
		// The client goes first and the core last, the reverse of the order start uses.
		client.stopClient();
		model.stopServerModel();
		server.stopServer();
		if (core != null) {
			core.close();
		}
	}

	@Test
	public void exposeJobFromClientRunsToDoneWhileClientSeesTheState() throws Exception {
		// The first plate stage is the table every test uses.
		PlateStage table = model.getModel().getPlateStages().getList().get(0);
		// The server starts with a job of its own on the table; the client's job follows it.
		waitFor(() -> table.getJob() == UdmJob.NOJOB && client.getActualState() == UdmState.IDLE);
		EgList<XpsUvParameter> exposes = new EgList<>();
		exposes.add(new XpsUvParameter("TestExpose1", 0.3, 5.0, 200.0, 12.0, 1, 0, false));
		exposes.add(new XpsUvParameter("TestExpose2", 0.2, 5.0, 200.0, 12.0, 2, 0, false));

		assertEquals(false, client.runJob(new XpsExposeJob("ClientJob", exposes), table.getId()).hasError());

		Set<UdmState> seen = EnumSet.noneOf(UdmState.class);
		UdmJobInterface[] onTable = new UdmJobInterface[1];
		// Each poll adds the client's state to seen, so PROCESSING is caught even though it
		// passes. The job is copied while it is on the table, because getJob returns NOJOB once it
		// is done.
		waitFor(() -> {
			seen.add(client.getActualState());
			if (table.getJob() != UdmJob.NOJOB) {
				onTable[0] = table.getJob();
			}
			return onTable[0] != null && table.getJob() == UdmJob.NOJOB && client.getActualState() == UdmState.IDLE;
		});
		assertEquals("ClientJob", onTable[0].getUiName());
		boolean done = false;
		// The whole job log is searched for the done message for both exposes.
		for (UdmJobLogEntry entry : onTable[0].getJobLogs()) {
			done |= entry.getMesg().contains("Job is done with 2 exposes");
		}
		assertTrue("job log ends with both exposes done", done);
		assertEquals("job error", false, onTable[0].isOnError());
		assertTrue("client saw " + seen, seen.contains(UdmState.PROCESSING));
	}

	@Test
	public void startUpJobWaitsForTheCoreStateAndRunsToDone() throws Exception {
		PlateStage table = model.getModel().getPlateStages().getList().get(0);
		// The start-up job is taken before it leaves the table, because getJob returns NOJOB
		// afterwards.
		UdmJobInterface startUp = table.getJob();
		waitFor(() -> table.getJob() == UdmJob.NOJOB);
		assertEquals("start-up job error", false, startUp.isOnError());
	}

	@Test
	public void resetFromTheClientAfterACoreErrorLetsTheNextJobRun() throws Exception {
		PlateStage table = model.getModel().getPlateStages().getList().get(0);
		waitFor(() -> table.getJob() == UdmJob.NOJOB && client.getActualState() == UdmState.IDLE);
		EgList<XpsUvParameter> noTime = new EgList<>();
		noTime.add(new XpsUvParameter("NoTime", 0.0, 5.0, 200.0, 12.0, 1, 0, false));
		// The job named NoTime is expected to put the client into ERROR; its result is not
		// checked.
		client.runJob(new XpsExposeJob("NoTimeJob", noTime), table.getId());
		waitFor(() -> client.getActualState() == UdmState.ERROR);

		// RESET must be accepted without error, and the server must come back to IDLE with an
		// empty table before the next job is sent.
		assertEquals(false, client.runCommand(UdmCommands.RESET).hasError());
		waitFor(() -> client.getActualState() == UdmState.IDLE && table.getJob() == UdmJob.NOJOB);
		EgList<XpsUvParameter> exposes = new EgList<>();
		exposes.add(new XpsUvParameter("AfterReset", 0.2, 5.0, 200.0, 12.0, 1, 0, false));
		assertEquals(false, client.runJob(new XpsExposeJob("AfterResetJob", exposes), table.getId()).hasError());
		UdmJobInterface[] onTable = new UdmJobInterface[1];
		waitFor(() -> {
			if (table.getJob() != UdmJob.NOJOB) {
				onTable[0] = table.getJob();
			}
			return onTable[0] != null && table.getJob() == UdmJob.NOJOB;
		});
		assertEquals("AfterResetJob", onTable[0].getUiName());
		assertEquals("job error", false, onTable[0].isOnError());
	}

	@Test
	public void jobForAnUnknownStageIsAnErrorAtTheClient() throws Exception {
		CopyOnWriteArrayList<UdmMessageError> errors = new CopyOnWriteArrayList<>();
		// Rejected commands reach the client as ErrorOnCommand property changes, possibly on
		// another thread, so they go into a thread-safe list.
		client.addPropertyChangeListener(e -> {
			if ("ErrorOnCommand".equals(e.getPropertyName())) {
				errors.add((UdmMessageError) e.getNewValue());
			}
		});
		// The client must be connected before the job is sent.
		waitFor(client::isConnected);

		// A fresh UniqueID matches no plate stage; the returned error must carry ERROR and the
		// rejected UdmRunJobCommand.
		client.runJob(new XpsExposeJob("Lost", new EgList<>()), new UniqueID());

		waitFor(() -> !errors.isEmpty());
		assertEquals(RespondError.ERROR, errors.get(0).getMesgError());
		assertTrue(errors.get(0).getMesg() instanceof UdmRunJobCommand);
	}

	@Test
	public void pauseAndResumeKeepTheOneStateMachineLoop() throws Exception {
		// The commands go straight to the model rather than through the client. Any thread named
		// StateMachineThread that appears after PAUSE and RESUME fails the test.
		Set<Thread> before = stateMachineLoops();
		model.getModel().runCommand(UdmCommands.PAUSE);
		model.getModel().runCommand(UdmCommands.RESUME);

		Set<Thread> started = stateMachineLoops();
		started.removeAll(before);
		assertTrue("loops started by RESUME: " + started, started.isEmpty());
	}

	@Test
	public void serverStaysInInitWhileTheCoreIsMissing() throws Exception {
		// The running core's port is kept before everything is stopped. core is then set to null
		// so the @After stop skips it, and start runs again against that port, where nothing
		// listens now.
		int nobody = core.getPort();
		stop();
		core = null;
		start(nobody);

		waitFor(() -> client.getActualState() == UdmState.INIT);
		// After INIT is reached, a further 300 ms shows the server does not leave it.
		Thread.sleep(300);
		assertEquals(UdmState.INIT, client.getActualState());
	}

	/**
	 * Collects threads by name across the whole JVM, including those of any other model still
	 * running.
	 */
	private static Set<Thread> stateMachineLoops() {
		Set<Thread> loops = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("StateMachineThread")) {
				loops.add(t);
			}
		}
		return loops;
	}

	/**
	 * Re-evaluates the condition every 20 ms for at most 15 seconds and fails with "timed out"
	 * once the deadline has passed. Conditions may record what they see as they run, as the job
	 * tests do.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
