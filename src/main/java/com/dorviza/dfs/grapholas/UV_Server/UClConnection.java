package com.dorviza.dfs.grapholas.UV_Server;

import com.dorviza.dfs.grapholas.Com.Connection;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.HawkUV.Com.NetCommands;

import java.awt.Frame;

public class UClConnection  {
	String connectedCDI = null;
	String errorinfo;
	Frame parent = null;
	int max;
	int timeout = 1000;
	public int sendTimeout = 3000;
	public String address;
	public String caller;
	public int port;
	public int sleep = 15; //default is 15s
	boolean debug = false;
	boolean showWatchDogMessage = false;
	
	int cmd = 0;
                                               
	/** Class constuctor.
	 * @param machine the host to connect to
	 * @param port the port of the host
	 */
	public UClConnection(String machine, int port,boolean debug,boolean showMessage) {
		this.debug = debug;
		this.showWatchDogMessage = showMessage;
		errorinfo = null;
		this.address = machine;
		this.port = port;
	}
	/** Gets the error message, resulting from the host connection.
	 */
	public String getErrorInfo() {
		return errorinfo;
	}
	
	public Connection getConnection() {
		return host;
	}
	
	public ClientConnection host;

	/**
	 * Waits the configured sleep time, then tries to connect to the host and initializes the connection.
	 * @param firstSocketTimeoutMsec the timeout after which the socket open request is done and the program continues. 
	 * @return true if the connection was opened and initialized
	 */
	public boolean connectHost(InfoListener infoListener,int firstSocketTimeoutMsec, int sendTimeout) {

				// firstSocketTimeoutMsec is kept in timeout and used both for opening the socket
				// and for init.
				timeout = firstSocketTimeoutMsec;
				this.sendTimeout = sendTimeout;
				try {
					 // Every call first blocks for sleep seconds, so the default of 15 means 15000
					 // ms before any connect attempt.
					 Thread.sleep(sleep*1000);
				} catch(InterruptedException e) {
					}	
				
				// host is replaced on every call, also when the socket then fails to open, so
				// getConnection returns that unopened connection.
				host = new ClientConnection(address, port, infoListener, debug,false);
				
				boolean found = host.openSocket(timeout);
				if (!found) {
					errorinfo = checkError(host.getStatus());
				} else {
					System.out.println("!!!!!!!!!!!!! UVConnection.connectHost() Now a new Connection was created! caller="+caller);
					if (debug) System.out.println("JdfConnection.setHosts() final: connectedCDI=" + address + " found=" + found);
					found = host.init(timeout, 108, sendTimeout);

				}
				// true only when both openSocket and init succeed.
				return found; 
			}

	/**
	 * Sends to the host the job or information with the specified command and parameters.
	 * @param command the command id 
	 * @param param the command parameters, ; separated 
     * @param evo used for logging
     * @param Scommand command descriptive text
     * @param clientId evo.application
     *  @return always true
	 */
	public boolean sendInfo(int command, String param,EnvironmentObject evo,  String Scommand, String clientId) {
		boolean b = true;
		// Command 100 is logged only when showWatchDogMessage is set; all other commands are
		// always logged.
		if ((command!=NetCommands.CMD_PING) | showWatchDogMessage) evo.writeLog("HawkUV.Com.UVConnection.sendInfo() :<- "+Scommand);
		cmd = command;
		// Without a host nothing is sent and true is still returned.
		if (host==null) {
			System.out.println("HawkUV.Com.UVConnection.sendInfo() error, host=null!");
		} else {
			host.sendInfo(command,param,clientId);
		}
		return b;
	}
	
	/**
	 * Convertes an integer error code into a human resdable error message.
	 * @param exit  the error code
	 * @return the error message, empty if exit is 0
	 */
	public String checkError(int exit) {
		String error = "";
		if (exit==Connection.NOROUTETOHOST) {
				error = "Not possible to connect to host: " + address;
		} else if (exit==Connection.REFUSED) {
				error = "The server on this host is not active:" + address;
		}
		// Any other nonzero code returns this generic text; 0 returns an empty string.
		else if (exit!=Connection.ALIVE) {
			error = "UVConnection.connectHost() unable to connect this host!";
		}
		return error; 
	}
}
