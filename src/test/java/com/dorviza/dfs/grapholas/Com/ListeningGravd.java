package com.dorviza.dfs.grapholas.Com;

import gravd.GravdStandIn;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * For tests: the gravd stand-in on a free port of this machine, started with the jobs of a folder
 * (or none) and, as a user starts a machine of another kind with -Dgravd.<NAME>=value, the rc
 * values given in pairs of name and value (the properties are cleared again). Its server binds
 * the port on a thread of its own after the constructor has returned, so the port is handed on
 * once it takes connections.
 */
public final class ListeningGravd {

	public static int start(File jobs, String... rc) throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		try {
			for (int n = 0; n < rc.length; n += 2)
				System.setProperty("gravd." + rc[n], rc[n + 1]);
			new GravdStandIn(port, jobs);
		} finally {
			for (int n = 0; n < rc.length; n += 2)
				System.clearProperty("gravd." + rc[n]);
		}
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
