/*
 * Holds the listening port, client limit, accept timeout, a sleep duration and the string-socket
 * settings that Server reads when it builds its socket server, and checks them in isValid. The
 * port-only constructor fills in defaults: ServerSettings(8080) gives 20 clients, a 5000 accept
 * timeout, a 1000 sleep and fresh StringSocketSettings.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server;

import com.dorviza.dfs.grapholas.framework.base.Validateable;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.network.StringSocketSettings;

public class ServerSettings extends LogBase implements Validateable {

    private static final int DEFAULTMAXCLIENTS = 20;
    private static final int DEFAULTTHREADSLEEP = 1000;
    private static final int DEFAULSOCKETACCEPTTIMEOUT = 5000;

    /**
     * port, maxClients and blockSleepDuration are read and written under the instance lock;
     * socketAcceptTimeout and socketSettings are not.
     */
    private int port, maxClients, blockSleepDuration, socketAcceptTimeout;
    private StringSocketSettings socketSettings;

    public ServerSettings(StringSocketSettings socketSettings, int port, int maxClients, int socketAcceptTimeout) {
	this.socketSettings = socketSettings;
	this.port = port;
	this.maxClients = maxClients;
	blockSleepDuration = DEFAULTTHREADSLEEP;
	this.socketAcceptTimeout = socketAcceptTimeout;
    }

    public ServerSettings(int port) {
	this(new StringSocketSettings(), port, DEFAULTMAXCLIENTS, DEFAULSOCKETACCEPTTIMEOUT);
    }

    public synchronized int getPort() {
	return port;
    }

    public synchronized void setPort(int port) {
	this.port = port;
    }

    public synchronized int getMaxClients() {
	return maxClients;
    }

    public synchronized void setMaxClients(int maxClients) {
	this.maxClients = maxClients;
    }

    public synchronized int getBlockSleepDuration() {
	return blockSleepDuration;
    }

    public synchronized void setBlockSleepDuration(int blockSleepDuration) {
	this.blockSleepDuration = blockSleepDuration;
    }

    public StringSocketSettings getSocketSettings() {
	return socketSettings;
    }

    public void setSocketSettings(StringSocketSettings socketSettings) {
	this.socketSettings = socketSettings;
    }

    public int getSocketAcceptTimeout() {
	return socketAcceptTimeout;
    }

    public void setSocketAcceptTimeout(int socketAcceptTimeout) {
	this.socketAcceptTimeout = socketAcceptTimeout;
    }
    
    @Override
    public boolean isValid() {
	// Only the port, the client count and the socket settings are checked. Port 0 or a negative
	// client count fails, while maxClients 0 passes. A null socketSettings throws inside the try,
	// which is logged and turned into false.
	boolean res = true;
	try {
	    res &= port > 0;
	    res &= maxClients >=0;
	    res &= socketSettings.isValid();
	} catch (Exception e) {
	    logERROR("Invalid settings",e);
	    res = false;
	}
	
	return res;
    }

}
