/*
 * Maintains the UV server's connection to the BUVD server and relays its messages to the UV
 * server's own clients. waitForBUVDServertoBeAlive checks whether the host is reachable and, until
 * it is, repeats the check on a timer. BUVDServerIsAlive then builds fresh connection objects, and
 * connectTheBUVDServer connects on the AWT event thread, retrying after 4 seconds on failure.
 * Incoming messages arrive in gotInfo, where they are prefixed with 331 and the job id and then
 * either sent to one client or broadcast. A timeout or closed code leads to doConnectionLost,
 * which broadcasts a 316 notice and starts the reachability wait again. The connected flag,
 * written from timer, event and listener threads, gates sendInfo.
 */
package com.dorviza.dfs.grapholas.UV_Server;

import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReadServer;
import com.dorviza.dfs.grapholas.HawkUV.Com.NetCommands;
import com.dorviza.dfs.grapholas.HawkUV.Com.UVEventHandler;
import com.dorviza.dfs.grapholas.HawkUV.Com.UVReceiveEvents;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.EventQueue;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

public class Buvd_Client implements InfoListener {

	UVServer uvServer;
	boolean hostAlive = false;
	boolean connected = false;
	boolean connectionRefused;
	boolean showWatchDogMessage;

	Timer htimer;
	String ip;
	int port;
	int timeout;
	boolean doPing = false;

	Timer heartbeat;
	public BUVDServerCom xsc;
	public UVEventHandler xevH;

	public UClConnection cgh;

	public Buvd_Client(UVServer g, String ip, int port, int timeout) {
		uvServer = g;
		this.ip = ip;
		this.port = port;
		this.timeout = timeout;

	}

	@Override
	public void gotInfo(ReadObject obj) {
		// Only the first element of the result is forwarded as the parameters.
		String params = obj.getResult().elementAt(0);
		System.out.println("UV_Server.Buvd_Client() got " + obj.getCode());


		String line = obj.getCode() +" "+params;

		String reply= "331 "+line; //this to indicate that this is a broadcast, so clients do not see some messages twice

		// The job id is appended only when it is longer than two characters.
		if (uvServer.getJobId() != null)
			if (uvServer.getJobId().length() > 2)
				reply=reply+" jobId="+uvServer.getJobId();
		
		System.out.println("UVServer from B&R, send as reply:" + reply);

		if ((obj.getCode() == ReadServer.TIMEOUT) || (obj.getCode() == ReadServer.CLOSED)) {

			doConnectionLost(obj);

		} else {
			// All messages are dropped while connectionRefused is set.
			if (!connectionRefused) {

				boolean broadcast = obj.isBroadcast();

				if(obj.getCode() == NetCommands.STS_STATE)
					System.out.println("State");

				// Replies carrying a client id go to that client, falling back to a broadcast if
				// the send fails. Replies with no client id, and true broadcasts, go to every
				// client. An STS_VERSION reply with no client id also marks the link connected and
				// records the format.
				if (!broadcast) {
					String clientID = null;
					if (obj.getSendObj() != null) {
						clientID = obj.getSendObj().clientId;
					}

					if (clientID != null) {
						if (!uvServer.Server.sendReply(reply, clientID))
							uvServer.Server.sendBroadcast(reply);
					} else {
						if (obj.getCode() == NetCommands.STS_VERSION) {
							connected = true;
							uvServer.setXpsFormat(getFormat(params));
							System.out.println(
									"UV_Server.Buvd_Client(); got sts_version, now connected to B&R, clients="
											+ uvServer.Server.getSize() + " xps-format=" + uvServer.getXpsFormat());
						}
						uvServer.Server.sendBroadcast(reply);
					}
				} else {
					uvServer.Server.sendBroadcast(reply);
				}

			}
		}

	}

	// read the format, e.g. a manta from the sts-version-reply
	private String getFormat(String in) {
		String fmt = null;
		String[] params = Utils.getSeparatedValuesS(in, ' ');
		if ((params != null) && (params.length > 0)) {
			for (int n = 0; n < params.length; n++) {
				String[] tmp = Utils.getSeparatedValuesS(params[n], '=');
				if (tmp[0].equalsIgnoreCase("Product")) {
					fmt = tmp[1];
					fmt = fmt.substring(3, fmt.length());
				}

			}
		}

		return fmt;
	}

	/**
	 * Returns false without sending while not connected, so callers learn that nothing went out.
	 */
	public synchronized boolean sendInfo(int cmd, String param, String Scommand, String clientID) {
		if (connected)
			return cgh.sendInfo(cmd, param, uvServer.evo, Scommand, clientID);
		return false;
	}

	/**
	 * When the host is unreachable, a timer runs the check 1 ms later and then every 5001 ms. Once
	 * the host answers, the next tick calls BUVDServerIsAlive, which cancels this timer. Ticks do
	 * nothing once connected is set.
	 */
	public void waitForBUVDServertoBeAlive() {
		hostAlive = hostAvailabilityCheck(ip, port);
		System.out.println("connectCserver() " + ip + " hostAlive=" + hostAlive);
		if (hostAlive == false) {
			if (htimer != null)
				htimer.cancel();
			htimer = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					if (!connected) {
						if (!hostAlive) {
							hostAlive = hostAvailabilityCheck(ip, port);
						} else {
							BUVDServerIsAlive();
						}
					}
				}
			};

			htimer.schedule(task, 1, 5001);

		} else {
			System.out.println("connectBUVDServer() host is alive, now call gotHostConnection()");
			BUVDServerIsAlive();
		}
	}

	/**
	 * Uses InetAddress.isReachable with the configured timeout, so the port argument is only
	 * printed. An IOException counts as unreachable.
	 */
	private boolean hostAvailabilityCheck(String ip, int TCP_SERVER_PORT) {
		boolean r = false;
		try {
			r = InetAddress.getByName(ip).isReachable(timeout);
			System.out.println("Test if this host is alive:" + ip + " @" + TCP_SERVER_PORT);
		} catch (IOException e) {
		}
		return r;
	}

	/**
	 * The connect runs on the AWT event thread. On failure, restartBUVDConnection sleeps there for
	 * 4 seconds and then queues another attempt. The 10-second ping timer starts only when doPing
	 * is set.
	 */
	public void connectTheBUVDServer() {
		if (connected)
			return;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				cgh.sleep = 1;
				System.out.println(
						"UVServer.connectTheBUVDServer(): Try to connect the xps kernel at " + cgh.address + "@" + cgh.port);
				cgh.caller = "Buvd_Client on UVServer to B&R Server";
				boolean conn = cgh.connectHost(Buvd_Client.this, 0, timeout);
				if (conn == false) {
					connected = false;
					System.out.println("UVServer.connectTheBUVDServer(): failed Connection!");
					restartBUVDConnection();
				} else {
					System.out.println("UVServer.connectTheBUVDServer() connected!");
					connected = true;

					long intervall = 10000;
					if (doPing) {
						heartbeat = new Timer();
						heartbeat.schedule(new HTimer(), intervall, intervall);
					}
				}
			}
		});
	}

	/**
	 * Cancels the reachability timer and replaces the event handler and connection with new
	 * instances before connecting, so no state from an earlier connection is reused.
	 */
	public void BUVDServerIsAlive() {
		if (htimer != null)
			htimer.cancel();
		xsc = new BUVDServerCom();
		xevH = new UVEventHandler(xsc, false, showWatchDogMessage, uvServer.evo);
		cgh = new UClConnection(ip, port, uvServer.isDebug(), showWatchDogMessage);

		uvServer.evo.writeLog("Exposer init 2!");

		connected = false;
		connectTheBUVDServer();

	}

	/**
	 * Blocks the calling thread for 4 seconds and ignores interruption. It retries only if no
	 * connection was made meanwhile.
	 */
	public void restartBUVDConnection() {
		try {
			Thread.sleep(4000);
		} catch (InterruptedException e1) {
		}
		if (connected == false) {
			uvServer.evo.writeLog("Exposer.restartPlateConnection().");
			connectTheBUVDServer();
		}
	}

	class HTimer extends TimerTask {
		public void run() {
			cgh.sendInfo(NetCommands.CMD_PING, "", uvServer.evo, "CMD_PING", "");
		}
	}

	/**
	 * Errors while closing, including a missing connection object, are swallowed. The finally
	 * block always broadcasts the 316 notice and restarts the reachability wait.
	 */
	public void doConnectionLost(ReadObject obj) {
		connected = false;
		System.out.println("Buvd_Client.doConnectionLost() BUVD code=" + obj.getCode());

		try {
			if(cgh.host.isAlive()) {
				System.out.println("Buvd_Client closing live connection now");
				cgh.host.closeConnection();
			}
		} catch (Exception e) {
			// it is already closed
		}
		finally {
			uvServer.Server.sendBroadcast("316 who=BUVD");
			waitForBUVDServertoBeAlive();
		}

	}

	/**
	 * Receives decoded BUVD events. Only STS_VERSION acts: it broadcasts "125 " and marks the link
	 * connected.
	 */
	class BUVDServerCom extends UVReceiveEvents {
		public BUVDServerCom() {
		}

		public void gotSTS_VERSION(Object o[], ReadObject obj) {
			System.out.println("STS_VERSION on UVServer BUVD client received");
			uvServer.Server.sendBroadcast("125 ");
			connected = true;

		}

		@Override
		public void connectionLost(String ip) {
			System.out.println("connectionLost not implemented...");
		}

		@Override
		public void connectionFailed(String ip) {
			System.out.println("connectionFailed not implemented...");
		}

		@Override
		public void gotErr_UVBusy(int cmd_o, int errCode) {
		}

		@Override
		public void gotErr_PHBusy(int cmd_o, int errCode) {
		}

	}

}
