package com.dorviza.dfs.grapholas.Com;

import gravd.GravdStandIn;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * For tests: the gravd stand-in on a free port of this machine, started with the jobs of a folder
 * (or none). Its server binds the port on a thread of its own after the constructor has returned,
 * so the port is handed on once it takes connections.
 */
public final class ListeningGravd {

	public static int start(File jobs) throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		new GravdStandIn(port, jobs);
		for (int n = 0;; n++)
			try (Socket s = new Socket("127.0.0.1", port)) {
				return port;
			} catch (ConnectException e) {
				if (n == 500)
					throw e;
				Thread.sleep(20);
			}
	}
}
