/*
 * Starts a StringSocketServer on a free loopback port and drives it with plain sockets and a
 * Mediator. One test checks that a client slot is freed again once its connection closes without
 * sending anything. Another test checks that a line from each of two connections reaches the
 * mediator, and that an outbound message addressed by connection id reaches only that connection.
 * A third test checks that connect reports failure when the port is taken. connectTo and waitFor
 * retry in 20 ms steps for up to 5 s.
 */
package com.dorviza.dfs.grapholas.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorviza.dfs.grapholas.framework.pattern.Listener;
import com.dorviza.dfs.grapholas.framework.pattern.mediator.Mediator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
		// The port is taken and released at once so the server can bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// idle connections are closed after 300 ms
		StringSocketServer server = new StringSocketServer(port, 1, 50, new StringSocketSettings(100, 3, 10, 300),
				new Mediator<MessageContainer<MessageBaseString>>());
		// The constructor's arguments 1 and 50 are left as they are; the test relies only on a
		// single slot and the 300 ms idle close.
		server.connect();
		try {
			long end = System.currentTimeMillis() + 5000;
			while (true) {
				// The socket is opened and closed at once, so it sends no data; the loop only
				// retries while the server is not yet listening.
				try (Socket peer = new Socket("127.0.0.1", port)) {
					break;
				} catch (IOException notYetListening) {
					assertTrue("server not listening", System.currentTimeMillis() < end);
					Thread.sleep(20);
				}
			}
			// The server first has to count the connection, and then it must lose it again once it
			// has closed.
			waitFor(server::isConnected);

			waitFor(() -> !server.isConnected());
		} finally {
			// The server is stopped even when a wait times out.
			server.disConnect();
		}
	}

	@Test
	public void aMessageForOneConnectionReachesOnlyThatConnection() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Mediator<MessageContainer<MessageBaseString>> mediator = new Mediator<>();
		List<MessageContainer<MessageBaseString>> received = new CopyOnWriteArrayList<>();
		Listener<MessageContainer<MessageBaseString>> device = (mesg, sender) -> received.add(mesg);
		mediator.addListener(device);
		// Two slots allow both peers at once; the 5000 ms idle time keeps them open during the
		// test.
		StringSocketServer server = new StringSocketServer(port, 2, 50, new StringSocketSettings(100, 3, 10, 5000), mediator);
		server.connect();
		try (Socket a = connectTo(port); Socket b = connectTo(port)) {
			a.getOutputStream().write("from a\r\n".getBytes(StandardCharsets.US_ASCII));
			// Waiting for each line before sending the next keeps received in order, so index 0 is
			// the line from a.
			waitFor(() -> received.size() == 1);
			b.getOutputStream().write("from b\r\n".getBytes(StandardCharsets.US_ASCII));
			waitFor(() -> received.size() == 2);
			MessageContainer<MessageBaseString> fromA = received.get(0);

			// the answer to a goes back with the id its line came in with
			mediator.send(new MessageContainer<>(new MessageBaseString("to a\r\n", RespondType.UNKNOWN),
					fromA.getConnId(), MessageContainerDirection.OUTBOUND), device);

			// a must get the answer within 5 s, without the line end.
			a.setSoTimeout(5000);
			assertEquals("to a", new BufferedReader(new InputStreamReader(a.getInputStream(), StandardCharsets.US_ASCII)).readLine());
			// b passes only if reading it times out after 500 ms; any line it reads fails the
			// test.
			b.setSoTimeout(500);
			try {
				fail("b got " + new BufferedReader(new InputStreamReader(b.getInputStream(), StandardCharsets.US_ASCII)).readLine());
			} catch (SocketTimeoutException nothingForB) {
			}
		} finally {
			server.disConnect();
		}
	}

	@Test
	public void connectOnAPortInUseFails() throws Exception {
		// The port stays held while connect runs, so binding it has to fail.
		try (ServerSocket taken = new ServerSocket(0)) {
			StringSocketServer server = new StringSocketServer(taken.getLocalPort(), 1, 50, new StringSocketSettings(),
					new Mediator<MessageContainer<MessageBaseString>>());
			assertFalse(server.connect());
		}
	}

	private static Socket connectTo(int port) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			try {
				// Retries until the server accepts the connection, failing after 5 s.
				return new Socket("127.0.0.1", port);
			} catch (IOException notYetListening) {
				assertTrue("server not listening", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		// Fails with "timed out" once 5 s have passed without the condition holding.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
