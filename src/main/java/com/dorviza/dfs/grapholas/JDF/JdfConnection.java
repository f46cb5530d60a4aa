/*
 * Manages one connection to a server at a fixed address and port. connectHost builds a JConnection
 * and opens its socket. On success it initialises the connection with the version command; on
 * failure it turns the socket status into an error text for getErrorInfo. Every other method uses
 * the host that connectHost created, so connectHost must run first.
 */
package com.dorviza.dfs.grapholas.JDF;

import com.dorviza.dfs.grapholas.Com.Cdid_Commands;
import com.dorviza.dfs.grapholas.Com.InfoListener;

import java.awt.Frame;

public class JdfConnection {
	String connectedCDI=null,ServerID,errorinfo;
	Frame parent=null;
	int max,timeout=1000,sendTimeout=0;
	String address;
	int port;
	boolean debug=false;
	JConnection host;
	
	public JdfConnection(String ServerID,String machine,int port, boolean d) {
		debug=d;
		errorinfo=null;
		this.ServerID=ServerID;
		this.address=machine;
		this.port=port;
	}

	public String getErrorInfo() {
		return errorinfo;
	}
	
	public JConnection getConnection() {
		return host;
	}
	
	public void connectionLost() {
		System.out.println("JdfConnection: Error Connection lost");
		host.closeConnection();
	}
	
	public boolean isConnected() {
		return host.status==JConnection.ALIVE;
	}
	
	/**
	 * Each call replaces host with a new JConnection. The socket is opened with the 1000 ms
	 * timeout. init runs only if the socket opened, and the result then reflects init instead.
	 */
	public boolean connectHost(InfoListener sil) {
		int exit;
		boolean found=false;
		host=new JConnection(address,port,sil,debug);
		found=host.openSocket(timeout);
		if(found==false) {
			exit=host.getStatus();
			errorinfo=checkError(exit);
		} else {
			if(debug)System.out.println("JdfConnection.setHosts() final: connectedCDI="+address+" found="+found);
			found=host.init(timeout,Cdid_Commands.CMD_VERSION,sendTimeout);				// The sendTimeout is used for JDFSend, in order to determine if the
																	// other site answers at all
		}
		return found;
	}
	
	/**
	 * Always returns true, whatever host.sendInfo does.
	 */
	public boolean sendInfo(int cmd,String param) {
		host.sendInfo(cmd,param);
		return true;
	}
	
	public String checkError(int exit) {
		// Exit 0 returns an empty string, exits 1 and 2 their own text, any other the generic one.
		String error="";
		if(exit==JConnection.NOROUTETOHOST) 
			error="Not possible to connect to host: "+address;		 	
		else if(exit==JConnection.REFUSED)
			error="The server on this host is not active:"+address; 
		else if(exit!=JConnection.ALIVE) 
			error="JdfConnection.connectHost() unable to connect this host!"; 
		return error;
	}
}
