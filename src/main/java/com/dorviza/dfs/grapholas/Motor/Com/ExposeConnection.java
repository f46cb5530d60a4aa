package com.dorviza.dfs.grapholas.Motor.Com;

import com.dorviza.dfs.grapholas.Com.Connection;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.InfoListener;

/**
 * Holds one host connection; host stays null until connectHost runs, so getConnection may return
 * null and connectionLost needs connectHost first.
 */
public class ExposeConnection {
	Connection host;
 
	 
	String address;
	String errorinfo;
	int port;
	boolean debug=false;
	boolean enableRetry=false;
	boolean gravd=true;
	/**
	 * if host is a drum controller and not a gravd request the connection mode as a 1 param. If
	 * gravd=false, the 1 param will just be ignored.
	 * @param machine
	 * @param gravd
	 */
	public ExposeConnection(String machine,int port, boolean debug, boolean enableRetry, boolean gravd) {
		this.debug=debug;
		this.enableRetry=enableRetry;
		this.gravd=gravd;
		errorinfo=null;
		address=machine;
		this.port=port;
	}

	public String getErrorInfo(){
		return errorinfo;
	}
	
	public  Connection getConnection() {
		return host;
	}
	
	public void connectionLost() {
		 host.closeConnection();
	}
	

	/**
	 * Defaults that connectHost overwrites with its own arguments on every call.
	 */
	int timeout=1000;
	int sendTimeout=3000;
	int max;
	String connectedCDI=null;
	/**
	 * connect to the host; subclasses may override and call super to implement their own actions
	 */
	public boolean connectHost(InfoListener info,int timeout, int sendTimeout) {
		boolean found;
		this.timeout=timeout;
		this.sendTimeout=sendTimeout;
		host=new Connection(address,port,info,debug,enableRetry);
		found=host.openSocket(this.timeout);
		if (found){
			if (debug) System.out.println("JdfConnection.setHosts() final: connectedCDI="+address+" found="+found);
			// gravd hosts are initialised with code 305, all others with 0.
			if (gravd) {
				found=host.init( this.timeout,Gravd_Commands.STS_VERSION,this.sendTimeout);
			}
			else {
				found=host.init( this.timeout,0,this.sendTimeout);
			}
		}
		else{
			errorinfo=checkError( host.getStatus());
		}
		return found;	
		
	}
	
	public boolean sendInfo(String info) {
			 
			return sendInfo(-1,info);
	}
	
	public boolean sendInfo(int _code, String info) {
	 
		 
		if (!gravd) System.out.println("Camera send:"+info); 
		return host.sendInfo(_code,info);
	}
	
	public String checkError(int status){
		String error="";
			if (status==1) 
				error="Not possible to connect to host: "+this.address;
			else if(status ==2)
				error="The server on this host is not active:" +this.address;
			// Any other nonzero status returns this generic text; status 0 returns an empty string.
			else if (status!=0) error="JdfConnection.connectHost() unable to connect this host!";
	 
		return error;
	}
	
}
