/*
 * JUnit test that starts a JDK HttpServer on a local port and records the path and query of each
 * request under /http-server. It then checks what addPath sends after query.
 */
package com.dorviza.dfs.grapholas.Com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpLiveQueryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** As the main program asks its http server: re-export, then the html folder added, both on the server given. */
	@Test
	public void addPathGoesToTheServerGiven() throws Exception {
		List<String> asked = new ArrayList<>();
		// Port 0 lets the system pick a free port, which is read back from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/http-server", x -> {
			asked.add(x.getRequestURI().getPath() + "?" + x.getRequestURI().getQuery());
			// A length of 0 asks for a chunked body, and closing the exchange ends it empty.
			x.sendResponseHeaders(200, 0);
			x.close();
		});
		server.start();
		try {
			HttpLiveQuery hlq = new HttpLiveQuery("127.0.0.1", server.getAddress().getPort());
			String ui = tmp.getRoot().getPath();
			assertTrue(hlq.query(ui));
			assertTrue(hlq.addPath(ui, "/jobs/html"));
			// Index 1 is the request from addPath, since query sent the first one.
			assertEquals("/http-server/add?name=html-jobs&path=/jobs/html", asked.get(1));
		} finally {
			server.stop(0);
		}
	}
}
