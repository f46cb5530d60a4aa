package com.dorviza.dfs.grapholas.framework.debug.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.framework.debug.Debugger;
import com.dorviza.dfs.grapholas.framework.debug.DebuggerContainer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.XpsServerModel;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.XpsServerModelSettings;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServerSettings;
import com.dorviza.dfs.grapholas.framework.network.Domain;
import com.dorviza.dfs.grapholas.framework.network.StringSocketSettings;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The debug server shows the fields of the object it looks into and keeps those added to its
 * watch list; /udm lists a device server's model, /udm/<n> shows it, and changeValue sets a field.
 */
public class DebugServerTest {

	/** The object the pages look into, as a server application holds its model. */
	public static class Root {
		public int counter = 42;
		public XpsServerModel server;

		public void count() {
			counter++;
		}
	}

	private final Root root = new Root();

	private DebugServer server;
	private int port;

	@Before
	public void startServer() throws IOException {
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// an XPS server model as XpsServerApp makes it, its core not running
		root.server = new XpsServerModel(new XpsServerModelSettings(new Domain("127.0.0.1", port), new StringSocketSettings()),
				new UdmServerSettings(port));
		Debugger debugger = new Debugger(new DebuggerContainer(root, "TestRoot", 0, null));
		server = new DebugServer(new DebugServerContext(debugger, new Domain("http://127.0.0.1", port)));
		assertTrue(server.startServer());
	}

	@After
	public void stopServer() {
		server.stopServer();
		root.server.stopModel();
	}

	@Test
	public void classTreeShowsTheFieldsAndWatchListTakesThem() throws IOException {
		assertTrue(get("/investigate").contains("<td>42</td>"));

		get("/investigate/counter?add=1");

		assertTrue(get("/watch").contains("<td>counter</td>"));
	}

	@Test
	public void udmPageListsTheModelAndChangeValueSetsTheField() throws IOException {
		assertTrue(get("/udm").contains("UdmDeviceModelServer"));

		get("/changeValue?var=counter&val=5");

		assertEquals(5, root.counter);
	}

	@Test
	public void udmItemPageShowsTheDeviceAndEachStagesJob() throws IOException {
		// Other tests' models may be listed too: the page of ours is the one with its start job.
		int listed = get("/udm").split("href=\"/udm/").length - 1;
		String page = "";
		for (int i = 0; i < listed && !page.contains("XPSTABLE: MyFirstExpose"); i++) {
			page = get("/udm/" + i);
		}
		assertTrue(page, page.contains("<td>XPS Server</td>") && page.contains("XPSTABLE: MyFirstExpose"));
	}

	@Test
	public void specialUiRunsAMethodOnlyForTheRequestThatNamesIt() throws IOException {
		get("/specialUi/changeVal?obj=&method=count");
		assertEquals(43, root.counter);

		// the same page again without a query names no method
		((HttpURLConnection) new URL("http://127.0.0.1:" + port + "/specialUi/changeVal").openConnection()).getResponseCode();

		assertEquals(43, root.counter);
	}

	private String get(String path) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		assertEquals(path, 200, con.getResponseCode());
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
