package com.dorviza.dfs.grapholas.Com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A client connection whose first command the server leaves unanswered reports a timeout once
 * its send watchdog runs out.
 */
public class ConnectionTest {

	@Test
	public void anUnansweredCommandIsReportedAsTimeout() throws Exception {
		BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(10);
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Connection c = new Connection("127.0.0.1", server.getLocalPort(), ro -> codes.add(ro.getCode()), false, false);
			assertTrue(c.openSocket(1000));
			long t0 = System.currentTimeMillis();
			assertTrue(c.init(1000, 300, 100));

			assertEquals(Integer.valueOf(ReadServer.TIMEOUT), codes.poll(5, TimeUnit.SECONDS));
			assertTrue(System.currentTimeMillis() - t0 >= 100);
			c.closeConnection();
		}
	}
}
