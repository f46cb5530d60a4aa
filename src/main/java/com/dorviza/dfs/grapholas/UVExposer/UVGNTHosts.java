package com.dorviza.dfs.grapholas.UVExposer;

import com.dorviza.dfs.grapholas.Com.GNTHost;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ServerInfoListener;

import java.awt.Frame;

/**
 * Host list seeded with the configured server; connectedCDI names the host that commands go to.
 */
public class UVGNTHosts extends GNTHost{
	
	UVProperties dProp;
	String connectedCDI=null;                 //This is the host that the user connected to
	String errorinfo;
	Frame parent;
	int timeout=1000;
	
	public UVGNTHosts(Frame parent,UVProperties dProp){
		this.dProp=dProp;
		this.parent=parent;
		errorinfo=null;
		
	}
	
	public String getConnectedCDI(){
		return connectedCDI;
	}
	
	public void setConnectedCDI(String c){
		connectedCDI=c;
	}
	
	public String getErrorInfo(){
		return errorinfo;
	}
	
	public boolean setHosts(String Home,ServerInfoListener sil){
		int n=0;
		int selected_index=-1;
		boolean found;
		connectedCDI=dProp.ServerID; 
		addNewHost(connectedCDI,0,sil);   //Default server
		// The default server is tested first; the loop then tests every other host. The returned
		// found is the default's result.
		found=testAndSaveCdi(connectedCDI,timeout,true);// immediately
		selected_index=getIndexAt(connectedCDI);
		for(int i=n;i<getHostSize();i++){
			if(selected_index!=i){
				testAndSaveCdi(i,timeout);
			}			
		}
		System.out.println("UVGNTHosts.setHosts() final: connectedCDI="+connectedCDI+
				" found="+found);
		return found;
	}
	
	/**
	 * Sends to the connected host; any exception yields false.
	 */
	public boolean sendInfo(int cmd,String param){
		int index=getIndexAt(connectedCDI);
		boolean ok=true;
		try{
			 ok= sendInfo(index,cmd,param);
		}
		catch(Exception e){
			ok=false;
		}
		return ok;
	}
	
	//Returns false if the connected host is not reachable or its server is not active,
	//otherwise sends the user name and initial requests and returns true
	public boolean connectHost(boolean initial,String User){
		int exit=getStatusAt(connectedCDI);
		if(exit==1)
			errorinfo="Not possible to connect to host: "+connectedCDI;
		else if(exit==2)
			errorinfo="The server on this host is not active:"+ connectedCDI;
		// Any non-zero status fails. Per the texts above, 1 means the host is unreachable and 2
		// means its server is inactive.
		if(exit!=0) { 
			System.out.println("UVGNTHosts.connectHost() unable to connect this host!");
			return false;
	    }
		try{
			int index=getIndexAt(connectedCDI);
			// Send failures are ignored; true is returned once the status was 0.
			sendInfo(index,Gravd_Commands.CMD_SETNAME," NAME="+User+".GUI");
			sendInfo(index,Gravd_Commands.CMD_RCVALUE," NAME=MAXBEAMS");
			sendInfo(index,Gravd_Commands.CMD_GLOBAL_PAR," ");
		}
		catch(Exception e){}
		return true;
	}	

	
}
