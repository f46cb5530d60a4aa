package com.dorviza.dfs.grapholas.framework.network;

import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.framework.pattern.mediator.Mediator;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * The socket server of the device servers: each accepted connection takes a client slot until
 * its client ends.
 */
public class StringSocketServerTest {

	@Test
	public void aConnectionClosedWithoutAnyDataFreesItsSlot() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// idle connections are closed after 300 ms
		StringSocketServer server = new StringSocketServer(port, 1, 50, new StringSocketSettings(100, 3, 10, 300),
				new Mediator<MessageContainer<MessageBaseString>>());
		server.connect();
		try {
			long end = System.currentTimeMillis() + 5000;
			while (true) {
				try (Socket peer = new Socket("127.0.0.1", port)) {
					break;
				} catch (IOException notYetListening) {
					assertTrue("server not listening", System.currentTimeMillis() < end);
					Thread.sleep(20);
				}
			}
			waitFor(server::isConnected);

			waitFor(() -> !server.isConnected());
		} finally {
			server.disConnect();
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
