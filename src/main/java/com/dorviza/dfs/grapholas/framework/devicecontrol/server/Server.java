/*
 * Runs a string-socket server whose protocol hands received objects back to the subclass, which
 * implements MessageContainerListener. The constructor builds the StringSocketServer from the
 * Settings and subscribes this instance to the protocol's object mediator. startServer() only
 * connects the socket. startServer(true) and startServerThread also keep a ServerRunner polling
 * the shared volatile isExited flag once a second, until exit() or stopServer() sets it. Socket
 * event interfaces and the connected-client list are passed straight through to the socket server.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server;

import com.dorviza.dfs.grapholas.framework.FwVersionInfo;
import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.debug.DebugClass;
import com.dorviza.dfs.grapholas.framework.debug.Debuggable;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageBase;
import com.dorviza.dfs.grapholas.framework.network.MessageBaseString;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerListener;
import com.dorviza.dfs.grapholas.framework.network.Protocol;
import com.dorviza.dfs.grapholas.framework.network.SocketServerEventInteface;
import com.dorviza.dfs.grapholas.framework.network.StringSocketServer;
import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;

import java.beans.PropertyChangeSupport;

public abstract class Server<CommObjClass extends MessageBase, Settings extends ServerSettings>
	extends Debuggable implements MessageContainerListener<CommObjClass> {
	

    /**
     * Written by exit() and stopServer() from any thread and read by the runner loop, hence
     * volatile.
     */
    private volatile boolean isExited;
    private final String name;
    private final EGSimpleVersion version;
    protected PropertyChangeSupport propChange;
    private final Protocol<MessageBaseString, CommObjClass> protocol;
    private final Settings settings;

    private final StringSocketServer serverSocket;

    public Server(String name, Protocol<MessageBaseString, CommObjClass> prot, Settings settings) {
	super(DebugClass.APPLICATION);
	this.name = name;
	isExited = false;
	version = FwVersionInfo.getVers();
	this.settings = settings;
	protocol = prot;
	// Port, client limit and accept timeout are read once here, so later setter calls on the
	// settings object do not change this socket server.
	serverSocket = new StringSocketServer(settings.getPort(), settings.getMaxClients(),
		settings.getSocketAcceptTimeout(), settings.getSocketSettings(), protocol.getClientMsgMediator());
	
	propChange = new PropertyChangeSupport(this);
	// Subscribing to the object mediator is how the subclass's MessageContainerListener callbacks
	// get called.
	protocol.getObjectMediator().addListener(this);
    }

    public void exit() {
	isExited = true;
    }
    
    private class ServerRunner implements Runnable {
	
	private Server<CommObjClass, Settings> srv;

	public ServerRunner(Server<CommObjClass, Settings> srv) {
	    this.srv = srv;
	}

	@Override
	public void run() {
	    // If connecting fails, the runner returns at once without polling.
	    if (startServer() == true) {
		while (!srv.isExited) {
		    if (Thread.currentThread().isInterrupted())
			break;
		    try {
			// Polling every 1000 ms means a stop request is noticed up to about a second later.
			Thread.sleep(1000);
		    } catch (InterruptedException e) {
			logINFO("Server" + name + " exited!", e);
			break;
		    }
		}
	    }
	}

	public boolean startServer() {
	    return srv.connectServer();
	}

    }

    public boolean startServer() {
	return startServer(false);
    }
    
    /**
     * With blocking true, the caller's thread runs the connect-and-poll loop and gets true only
     * after the loop ends. Otherwise it only connects and returns the connect result.
     */
    public boolean startServer(boolean blocking) {
	ServerRunner srvRunner = new ServerRunner(this);
	if(blocking == true) {
	    srvRunner.run();
	    return true;
	} else {
	    return srvRunner.startServer();
	}
    }

    public boolean startServerThread() {
	ServerRunner srvRunner = new ServerRunner(this);
	// The thread does the connect and the polling in the background. The returned true only says
	// the thread was started.
	Thread th = new Thread(srvRunner, "Server Thread");
	th.start();
	return true;
    }

    /**
     * Only sets the exit flag; a polling runner leaves its loop within about a second.
     */
    public boolean stopServer() {
	this.isExited = true;
	return true;
    }

    private boolean connectServer() {
	logINFO("Server" + name + " starting");
	return serverSocket.connect();
    }

    public Settings getSettings() {
	return settings;
    }

    public String getName() {
	return name;
    }

    public EGSimpleVersion getVersion() {
	return version;
    }

    public Protocol<MessageBaseString, CommObjClass> getProtocol() {
	return protocol;
    }
    
    public EgList<ConnectionIdentification> getConnectedClientsId(){
	return serverSocket.getConnectedIds();
    }
    
    public boolean addSocketServerEventIface(SocketServerEventInteface iface) {
	return serverSocket.addEvenInterface(iface);
    }
    
    public boolean removeSocketServerEventIface(SocketServerEventInteface iface) {
	return serverSocket.removeEvenInterface(iface);
    }
    
    public void clearAllSocketServerEventIface() {
	serverSocket.clearAllEvenInterface();
    }


}
