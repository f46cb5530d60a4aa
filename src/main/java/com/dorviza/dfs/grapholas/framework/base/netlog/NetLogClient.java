/*
 * Keeps a TCP connection to a log server alive. run calls readPort over and over, with a
 * two-second sleep after each session or failed attempt. readPort opens a socket, passes each
 * received text line to listeners as a MESSAGE, and closes the socket when the stream ends.
 * Listeners get CONNECTED or NOTCONNECTED only when the connection state flips. Other threads call
 * sendCommand to write lines on the current socket's output stream, and Halt stops the loop.
 */
package com.dorviza.dfs.grapholas.framework.base.netlog;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.network.Domain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

class NetLogClient implements Runnable {

	/**
	 * Connect timeout in milliseconds, handed to Socket.connect.
	 */
	private static final int CONNECTTIMEOUT = 2030;
	private Domain adress;
	/**
	 * The reading thread writes this, and other threads read it through isConnected or change it
	 * from sendCommand.
	 */
	private volatile boolean connected = false;
	/**
	 * Halt clears this, which ends both the retry loop in run and the line loop in readPort.
	 */
	private volatile boolean reading = true;
	private boolean debug = false;

	private OutputStream out;
	private Socket sock;

	private static final int READPORTINTERVAL = 2000; // every two seconds

	/**
	 * A copy-on-write list lets publishMessage iterate without locking while listeners are added
	 * or removed.
	 */
	private final CopyOnWriteArrayList<NetLogListener> listeners = new CopyOnWriteArrayList<>();

	public NetLogClient(Domain adress, boolean debug) {
		this.adress = adress;
		this.debug = debug;
	}

	@Override
	public void run() {
		while (reading) {
			readPort();
			Wait(READPORTINTERVAL); // Wait till next "run"
		}
	}

	public void Halt() {
		reading = false;
		try {
			sock.close();
		} catch (IOException ex) {
			LogBase.log2ConsoleOnly(LogBase.LogLevel.WARNING, "Halt() Exception on sock.close()!", ex, this.getClass());
		}
	}

	private void publishMessage(NetLogMessage mesgIn) {
		// Listeners run on the caller's thread: the reading thread for received lines, or the
		// sending thread after a write error.
		listeners.forEach( l -> {	l.receiveNetLogMessage(mesgIn); });
	}

	public synchronized void addNetLogListener(NetLogListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeNetLogListener(NetLogListener listener) {
		listeners.remove(listener);
	}

	public boolean isConnected() {
		return connected;
	}

	private void setConnected(boolean connected) {
		// Only real transitions are published, so repeated failed reconnects produce one
		// NOTCONNECTED rather than one per retry.
		if (this.connected != connected) {
			this.connected = connected;
			if(this.connected) {
				publishMessage(NetLogMessage.createConnectMessage());
			} else {
				publishMessage(NetLogMessage.createNotConnectMessage());
			}
		}
	}

	/**
	 * Read data from log port
	 */
	public void readPort() {

		try {
			// NO_PROXY makes the socket connect directly, ignoring any system proxy settings.
			sock = new Socket(Proxy.NO_PROXY);
			sock.connect(new InetSocketAddress(adress.getAdress(), adress.getPort()), CONNECTTIMEOUT);

			BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
			// Kept in a field so sendCommand can write on this connection from another thread.
			out = sock.getOutputStream();

			setConnected(true);

			String line;
			// The loop ends when the server closes the stream, since readLine then returns null,
			// or when reading is false. A close by Halt during a blocked readLine ends in an
			// IOException instead.
			while (((line = in.readLine()) != null) & reading) {
				if (debug)
					System.out.println("rec:" + line);

				publishMessage(NetLogMessage.createMessage(line));
			}

			sock.close();
			setConnected(false);

		} catch (UnknownHostException e) {
			setConnected(false);
			if (debug) {
				LogBase.log2ConsoleOnly(LogBase.LogLevel.WARNING, "NetLogClient:UnknownHostException!", e, this);
			}

		} catch (IOException e) {
			// After any I/O failure, run retries after the interval unless Halt has cleared
			// reading.
			setConnected(false);
			if (debug) {
				LogBase.log2ConsoleOnly(LogBase.LogLevel.WARNING, "NetLogClient:IOException!", e, this);
			}
		} finally {
			try {
				sock.close();
			} catch (IOException ex) {
				if (debug) {
					LogBase.log2ConsoleOnly(LogBase.LogLevel.WARNING, "NetLogClient:close IOException!", ex, this);
				}
			}
		}

	}

	/**
	 * Send data to log server
	 */
	public synchronized boolean sendCommand(String command) {
		boolean send = false;
		// A null or empty command returns false without writing, and so does any command sent
		// before the first connection has set out.
		if ((command != null) && (!command.isEmpty()) && (out != null)) {
			if (!sock.isClosed()) {

				send = sendCommand(command.getBytes(StandardCharsets.US_ASCII));

				if (debug) {
					LogBase.log2ConsoleOnly(LogBase.LogLevel.DEBUGLOW, String.format("out:%s\n", command), this);
				}
			}
		}
		return send;
	}

	private boolean sendCommand(byte[] cmd) {
		boolean send = true;
		try {
			out.write(cmd);
			// Each command goes out as one line: "abc" becomes the bytes a, b, c, then 13 and 10
			// (CR LF).
			out.write(13);
			out.write(10);
		} catch (IOException ex) {
			LogBase.log2ConsoleOnly(LogBase.LogLevel.WARNING, "Error on sendCommand!", ex, this);
			// A failed write marks the client disconnected and publishes NOTCONNECTED. The reading
			// thread sets connected again on its next successful connect.
			setConnected(false);
			send = false;
		}
		return send;
	}

	/**
	 * Pause thread for a period of time
	 * 
	 * @param time
	 *            Time in msec; 1000 msec=1sec
	 */
	private void Wait(long time) {
		try {
			// An interrupt is logged and swallowed, so run keeps looping for as long as reading is
			// true.
			Thread.sleep(time);
		} catch (InterruptedException | IllegalMonitorStateException ie) {
			LogBase.log2ConsoleOnly(LogBase.LogLevel.WARNING, "Error on Wait!", ie, this);
		}
	}

	@Override
	public String toString() {
		return "NetLogClient [adress=" + adress + ", connected=" + connected + ", reading=" + reading + ", debug="
				+ debug + ", out=" + out + ", sock=" + sock + ", listeners=" + listeners + "]";
	}
}
