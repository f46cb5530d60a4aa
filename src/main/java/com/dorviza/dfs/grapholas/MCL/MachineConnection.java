package com.dorviza.dfs.grapholas.MCL;

import com.dorviza.dfs.grapholas.Com.Connection;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.InfoListener;

//-----------------------------------------------------
// Aufbau und Schliessen einer Socketverbindung zum Server.
public class MachineConnection {
	String connectedCDI=null;
	String errorinfo;

	int max;
	
	/**
	 * Both timeouts are replaced by the arguments of connectHost.
	 */
	int timeout=1000;  // Timeout f. Verbindungsaufbau
	int sendTimeout=3000;
	public String address;
	int port;
	boolean debug=false;
	boolean enableRetry=false;
	
	boolean gravd=true;
	

	Connection host;  // Tool Connection

	//----------------------------------------------------
	// Konstruktor
	public MachineConnection(String machine, int port, boolean d){
		debug=d;
		errorinfo=null;
		address= machine;
		this.port= port;
	}
	//-----------------------------------------------------
	public String getErrorInfo() { return errorinfo;}

	public Connection getConnection() {
		return host;
	}
	//-----------------------------------------------------
	// Verbindung schliessen
	public void connectionLost(){
		// connectHost must have run, or host is null.
		host.closeConnection();
	}
	//-----------------------------------------------------
	// connectTo Host, ein moeglicher GRAVD-Server
	public boolean connectHost(InfoListener sil, int timeout, int sendTimeout) {
		this.timeout=timeout;
		this.sendTimeout=sendTimeout;
		// A new Connection is created on every call; the previous one is not closed here.
		host= new Connection(address, port, sil,debug,enableRetry);

		boolean found=host.openSocket(this.timeout);
		if (!found){
			// errorinfo is only set on failure; on success it keeps its earlier value.
			errorinfo=checkError(host.getStatus());
		}
		else{
			if (debug) System.out.println("MachineConnection.setHosts() final: connectedCDI="+address+" found="+found);
			if (gravd){
				// gravd is never changed in this class, so init always receives 305.
				found= host.init(this.timeout,Gravd_Commands.STS_VERSION,this.sendTimeout);
			} else {
				found= host.init(this.timeout,0,this.sendTimeout);
			}
		}
		return found;
	}
	/**
	 * @param exit connection status
	 * @return error text, empty if the status is ok
	 */
	public String checkError(int exit) {
		String error="";
		if (exit==Connection.NOROUTETOHOST) {
			error= "Not possible to connect to host: "+address;
		} 
		else if (exit==Connection.REFUSED) {
			error="The server on this host is not active:"+address;
		}
		// Any other non-zero status returns this generic text; status 0 returns an empty string.
		else if (exit!=Connection.ALIVE) {
			error= "MachineConnection.connectHost() unable to connect this host!";
		}			
		return error;
	}
	public int getStatus(){
		// Status 2 is reported while no connection has been attempted yet.
		if (host==null) return Connection.REFUSED;
		return host.getStatus();
	}
}
