package com.dorviza.dfs.grapholas.Com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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

	/**
	 * With retry on, the unanswered command is sent again each time its watchdog runs out, and
	 * the timeout is reported after the last retry.
	 */
	@Test(timeout = 20000)
	public void anUnansweredCommandIsSentAgainWithRetry() throws Exception {
		BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(10);
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Connection c = new Connection("127.0.0.1", server.getLocalPort(), ro -> codes.add(ro.getCode()), false, true);
			assertTrue(c.openSocket(1000));
			assertTrue(c.init(1000, 300, 100));
			try (Socket s = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
				s.setSoTimeout(5000);
				assertEquals("300 ", in.readLine());
				assertEquals("300 ", in.readLine());
				assertEquals(Integer.valueOf(ReadServer.TIMEOUT), codes.poll(5, TimeUnit.SECONDS));
			}
			c.closeConnection();
		}
	}

	/**
	 * GravDServerTest serves its port (5549) until the server stops, echoes each line, and greets
	 * each client while it tells the others of one that has left.
	 */
	@Test(timeout = 20000)
	public void theTestServerServesUntilItStops() throws Exception {
		Thread main = new Thread(() -> {
			try {
				GravDServerTest.main(new String[0]);
			} catch (Exception e) {
			}
		});
		main.start();
		Socket s = null;
		while (s == null)
			try {
				s = new Socket("127.0.0.1", 5549);
			} catch (java.net.ConnectException e) {
				Thread.sleep(50);
			}
		try (Socket c = s; BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()))) {
			assertEquals("100 WELCOME", in.readLine());
			PrintWriter out = new PrintWriter(c.getOutputStream());
			out.print("120 a b\r\n");
			out.flush();
			assertEquals("100 REC=120_a_b", in.readLine());
			assertTrue(main.isAlive());
			// clients come and go while the server tells the others of each one that has left
			for (int n = 0; n < 300; n++)
				try (Socket k = new Socket("127.0.0.1", 5549);
						BufferedReader r = new BufferedReader(new InputStreamReader(k.getInputStream()))) {
					k.setSoTimeout(5000);
					for (String l = r.readLine(); !"100 WELCOME".equals(l); l = r.readLine())
						assertTrue(l, l.startsWith("101 Client disconnected"));
				}
		}
		GravDServerTest.Server.stopServer();
		main.join(5000);
		assertFalse(main.isAlive());
	}
}
