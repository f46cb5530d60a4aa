/*
 * Serves /api/v1/status from a JDK HttpServer on a free loopback port. The handler records any
 * POST body and always answers with the same PLATEREADY JSON, sent under a status code the test
 * can change. A new client is built for each call. One test reads and posts the table state; the
 * other sets the code to 500 and expects IllegalResponseCodeException naming it.
 */
package com.dorviza.dfs.grapholas.UV_Server.CuttingTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonAutomationState;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The cutting table client against a REST server on 127.0.0.1: GET reads the table state,
 * POST sends it, and a reply code outside 2xx is an error.
 */
public class CuttingTableRestClientTest {

	private HttpServer server;
	/**
	 * Volatile because the handler writes posted and reads code on a server thread, while the test
	 * thread reads posted and sets code.
	 */
	private volatile String posted;
	private volatile int code = 200;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port; client() reads it back from the server
		// address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/v1/status", (HttpExchange ex) -> {
			if ("POST".equals(ex.getRequestMethod())) {
				InputStream is = ex.getRequestBody();
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				is.transferTo(bo);
				// The body is stored before the reply goes out, so posted is already set when the
				// client's POST returns.
				posted = bo.toString("UTF-8");
			}
			byte[] body = "{\"State\":\"PLATEREADY\",\"InformationString\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
			// The length must match the bytes written. code is read on every request, so a test
			// can change it before calling.
			ex.sendResponseHeaders(code, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
	}

	@After
	public void stop() {
		// A delay of 0 stops the server at once, so the next test's server starts on a fresh port.
		server.stop(0);
	}

	private CuttingTableRestClient client() {
		return new CuttingTableRestClient("127.0.0.1", server.getAddress().getPort(), 2000);
	}

	@Test
	public void readsAndSendsTheTableState() throws Exception {
		MermaidJsonAutomationState st = client().sendGETStatus();
		assertEquals(MermaidState.PLATEREADY, st.getState());
		assertEquals("ok", st.getInformationString());

		client().setStatus(new MermaidJsonAutomationState("load", MermaidState.PLATELOADING));
		assertTrue(posted, posted.contains("\"State\":\"PLATELOADING\""));
	}

	@Test
	public void replyCodeOutside2xxIsAnError() throws Exception {
		code = 500;
		try {
			client().sendGETStatus();
			fail("500 accepted");
		} catch (IllegalResponseCodeException e) {
			// The message must carry the rejected code.
			assertTrue(e.getMessage(), e.getMessage().contains("500"));
		}
	}
}
