/*
 * Accepts TCP connections on one port on its own thread and serves each connection with a
 * server-side StringSocketClient. These clients run in a fixed pool of maxClients threads and
 * share the server's mediator and settings. connect binds the port and starts the accept thread.
 * run waits on accept with a timeout so that, between connections, it can prune exited clients and
 * see the exit flag; disConnect sets the flag and joins the thread. The client list is guarded by
 * CLIENTACCESS, and registered SocketServerEventInteface listeners are called, with that lock
 * held, when a client is added or pruned.
 */
package com.dorviza.dfs.grapholas.framework.network;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.debug.DebugClass;
import com.dorviza.dfs.grapholas.framework.debug.Debuggable;
import com.dorviza.dfs.grapholas.framework.pattern.mediator.Mediator;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class StringSocketServer extends Debuggable implements Connectable,
		Runnable {

	private final static int SHUTDOWNWAITSEC = 5;

	private final int port;
	private final int maxClients;
	private final Mediator<MessageContainer<MessageBaseString>> mediator;
	private final int acceptTimeOut;
	private Thread serverThread;
	private ServerSocket serverSocket;
	/**
	 * Volatile so the accept thread sees the write made by disConnect.
	 */
	private volatile boolean exit;
	private ExecutorService pool;
	private StringSocketSettings settings;
	private EgList<StringSocketClient> clients;
	/**
	 * Lock for clients; the accept loop, pruning and getConnectedIds hold it.
	 */
	private Object CLIENTACCESS;
	private EgList<SocketServerEventInteface> ssIface;

	public StringSocketServer(
			int port,
			int maxClients,
			int acceptTimeOut,
			StringSocketSettings settings,
			Mediator<MessageContainer<MessageBaseString>> mediator) {
		super(DebugClass.COMMUNICATION);
		this.port = port;
		this.maxClients = maxClients;
		this.mediator = mediator;
		this.settings = settings;
		this.acceptTimeOut = acceptTimeOut;
		clients = new EgList<StringSocketClient>();
		// Each admitted client occupies a pool thread until its loop ends, so pool size matches
		// the client limit.
		pool = Executors.newFixedThreadPool(maxClients);
		ssIface = new EgList<SocketServerEventInteface>();
		CLIENTACCESS = new Object();
	}

	public int getPort() {
		return port;
	}

	public void run() {
		try {
			// The timeout makes accept throw SocketTimeoutException periodically, letting the loop
			// prune clients and notice exit; a value of 0 would block until a connection arrives.
			serverSocket.setSoTimeout(acceptTimeOut);
			logINFO("Created server port on:" + port);

		} catch (Exception e) {
			logERROR("Error on server socket creation!", e);
			// Setting it up failed, so the loop is skipped.
			exit = true;
		}

		while (!exit) {
			try {
				Socket clientSocket = serverSocket.accept();
				// Pruning before the count check frees the slots of exited clients for this
				// connection.
				checkForDeadClients();
				synchronized (CLIENTACCESS) {
					// Example: with maxClients 2 and two live clients, a third connection is
					// closed right away.
					if (clients.size() < maxClients) {

						logINFO("New client on port:" + port + " Client "
								+ clients.size() + "/" + maxClients);
						StringSocketClient sssc = new StringSocketClient(
								clientSocket, mediator, settings);
						clients.add(sssc);
						// The client runs on a pool thread without connect(), so its worker field
						// stays null and isExited turns true as soon as its exit flag is set.
						pool.execute(sssc);
						onNewClient(sssc);
						sssc = null;

					} else {
						logWARN("Connection denied on port:" + port
								+ ". Max clients reached!(" + maxClients + ")");
						clientSocket.close();
					}
				}
			} catch (SocketTimeoutException e) {
				checkForDeadClients();
			} catch (Exception e) {
				logERROR("Error on server socket accept!", e);
			}
		}
		try {
			if (serverSocket != null)
				serverSocket.close();
			// shutdownNow interrupts the client threads, which end their loops when a sleep is
			// interrupted; the server then waits up to 5 s for them.
			pool.shutdownNow();
			pool.awaitTermination(SHUTDOWNWAITSEC, TimeUnit.SECONDS);
			logINFO("Server socket " + port + " closed!");

		} catch (IOException | InterruptedException e) {
			logERROR("Error on server socket close!", e);
		}
	}

	private void checkForDeadClients() {
		synchronized (CLIENTACCESS) {
			Iterator<StringSocketClient> it =clients.iterator();
			while(it.hasNext()){
				StringSocketClient client = it.next();
				if(client.isExited()){
					it.remove();
					if(ssIface != null)
						onExitClient(client);
					logDEBUGLOW("Removed dead client:"+client);
				}
			}

		}

	}

	private void onNewClient(StringSocketClient client) {
		for(SocketServerEventInteface iface:ssIface)
			iface.onNewClient(client);
	}
	
	private void onExitClient(StringSocketClient client) {
		for(SocketServerEventInteface iface:ssIface)
			iface.onExitClient(client);
	}

	@Override
	public boolean isConnected() {
		// Counts listed clients without the lock, including exited ones that have not been pruned
		// yet.
		return (clients.size() > 0);
	}

	@Override
	public boolean disConnect() {
		// Requires a connect() that gave true. Blocks until the accept loop ends, which can take
		// up to acceptTimeOut ms with no new connection.
		exit = true;
		try {
			// Needs a prior successful connect, since serverThread is set there; this can block up
			// to acceptTimeOut ms while no connection arrives.
			serverThread.join();
		} catch (InterruptedException e) {
			logERROR("Error on disConnect. Join created exception!", e);
		}
		return true;
	}

	@Override
	public boolean connect() {
		// The port is bound here, so a port that cannot be bound (e.g. in use) gives false and
		// starts no accept thread.
		try {
			serverSocket = new ServerSocket(port);
		} catch (IOException e) {
			logERROR("Error on server socket creation!", e);
			return false;
		}
		serverThread = new Thread(this, "ServerSocket:" + port);
		serverThread.start();
		return true;
	}

	public StringSocketSettings getSettings() {
		return settings;
	}

	public void setSettings(StringSocketSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onDebugChangedOn() {
	}

	@Override
	public void onDebugChangedOff() {
	}

	@Override
	public ConnectState getConnectState() {
		if (isConnected())
			return ConnectState.CONNECTED;
		else
			return ConnectState.DISCONNECTED;
	}

	public EgList<ConnectionIdentification> getConnectedIds() {
		// Copies the ids under the lock, so callers get a snapshot that later client changes do
		// not affect.
		EgList<ConnectionIdentification> ids = new EgList<ConnectionIdentification>(
				maxClients);
		synchronized (CLIENTACCESS) {
			for (StringSocketClient client : clients) {
				ids.add(client.getId());
			}
		}
		return ids;
	}

	public boolean addEvenInterface(SocketServerEventInteface srvEventIface) {

		// The listeners are called on the accept thread while CLIENTACCESS is held.
		return ssIface.add(srvEventIface);
	}
	
	public boolean removeEvenInterface(SocketServerEventInteface srvEventIface) {
		
		return ssIface.remove(srvEventIface);
	}
	
	public void clearAllEvenInterface(){
		ssIface.clear();
	}

}
