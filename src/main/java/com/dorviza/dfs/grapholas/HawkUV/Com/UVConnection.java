/*
 * Holds the address and port of one connection, opens it with connectHost and sends commands over
 * it with sendInfo. connectHost first waits sleep seconds, then opens the socket and, if that
 * succeeds, initialises the link. On a socket failure errorinfo gets a text from checkError. host
 * stays null until connectHost runs, and until then sendInfo only prints an error.
 */
package com.dorviza.dfs.grapholas.HawkUV.Com;

import com.dorviza.dfs.grapholas.Com.Connection;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.awt.Frame;

public class UVConnection{
	
	String connectedCDI=null;
	String errorinfo;
	
	Frame parent=null;

	int max;
	int timeout=1000;
	public int sendTimeout=3000;
	public String address;
	public String caller;
	public int port;
	/**
	 * Delay in seconds before every connect attempt; 15 gives a 15000 ms wait.
	 */
	public int sleep = 15;
	boolean debug=false;
	boolean showWatchDogMessage=false;
	
	int cmd=0;
	
	public Connection host;

	public UVConnection(String machine,int port,boolean d,boolean showMessage) {

		debug=d;
		showWatchDogMessage=showMessage;
		errorinfo=null;
		this.address=machine;
		this.port=port;
	}
	public String getErrorInfo(){
		return errorinfo;
	}
	public Connection getConnection(){
		return host;
	}
	
	
	public boolean connectHost(InfoListener sil,int timeout,int sendTimeout){
		

		this.timeout=timeout;
		this.sendTimeout=sendTimeout;
				
		try{
			// An interrupt ends the wait early, and the connect goes ahead.
			Thread.sleep(sleep*1000);
		}catch (InterruptedException e){
			
		}
		host = new Connection(address,port,sil,debug,false);
		boolean found=host.openSocket(timeout);
		
		if (!found){
			errorinfo=checkError(host.getStatus());
		}else{
			System.out.println("!!!!!!!!!!!!! UVConnection.connectHost() Now a new Connection was created! caller="+caller);
			if (debug) System.out.println("JdfConnection.setHosts() final: connectedCDI="+address+" found="+found);
			// found now reflects init, which receives the timeouts and the code 108. A socket that
			// opens but fails init returns false with errorinfo unchanged.
			found=host.init(timeout,108,sendTimeout);
			
		}
		
		return found;
		
	}
	
	public boolean sendInfo (int cmd,String param,EnvironmentObject evo,String Scommand){
		
		// Logging is skipped only for command 100 while showWatchDogMessage is false; the single |
		// still gives a logical or here.
		if (cmd != 100 |showWatchDogMessage){
			evo.writeLog("HawkUV.Com.UVConnection.sendInfo() :<- "+Scommand + " "+param);
		}
			this.cmd=cmd;
			if (host==null) {
				System.out.println("HawkUV.Com.UVConnection.sendInfo() error, host=null!");
			}else{
				host.sendInfo(cmd,param);
			}
			// Returns true in every case, including when host is null.
			return true;
		

	}
	
	public String checkError(int exit){
		
		String error="";
		
		 // 1 and 2 get their own texts, and 0 gives an empty string.
		 if (exit==1) {
			error="Not possible to connect to host: "+address;
		}else if (exit==2){
			error="The server on this host is not active:"+address;
		}
		// Any other nonzero status returns this generic text.
		else if (exit!=0) error="UVConnection.connectHost() unable to connect this host!";
		return error;
		
	}	

}
