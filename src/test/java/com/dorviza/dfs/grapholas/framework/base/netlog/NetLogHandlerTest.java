package com.dorviza.dfs.grapholas.framework.base.netlog;

import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.framework.network.Domain;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import org.junit.Test;

/**
 * A server's log, as LogConfig hands it to the log server: what was logged while the log server
 * was not there is sent when it comes.
 */
public class NetLogHandlerTest {

	@Test
	public void logOfTheOutageIsSentWhenTheLogServerComes() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// One NetLogger serves the whole VM: a program that an earlier test built may have made it
		// for its own log server, so this test starts afresh, as a server's first log does.
		Field instance = NetLogger.class.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		instance.set(null, null);
		NetLogHandler handler = new NetLogHandler(new Domain("127.0.0.1", port), "test.log");
		handler.setFormatter(new SimpleFormatter());
		try (ServerSocket logServer = new ServerSocket()) {
			handler.publish(new LogRecord(Level.INFO, "before the log server"));
			logServer.bind(new InetSocketAddress("127.0.0.1", port));
			logServer.setSoTimeout(10000);
			try (Socket client = logServer.accept()) {
				client.setSoTimeout(10000);
				String line = new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
				assertTrue(line, line.startsWith("395 source=test.log ") && line.contains("before+the+log+server"));
			}
		} finally {
			handler.close();
		}
	}
}
