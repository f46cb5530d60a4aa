package com.dorviza.dfs.grapholas.HawkUV.Com;

import com.dorviza.dfs.grapholas.Com.GNTHost;
import com.dorviza.dfs.grapholas.Com.ServerInfoListener;

import java.awt.Frame;

/**
 * Host list bound to the one server id given at construction; setHosts always registers that id as
 * the connected server.
 */
public class UVGNTHosts extends GNTHost {
	// name of connected uv cdi server = this is from host if the UV server is connected
	String connectedCDI = null;
	
	String ServerID = null;
	
	String errorinfo;
	Frame parent;
	
	// default timeout of socket writing
    int timeout = 1000;

	
	public UVGNTHosts (Frame parent, String ServerID){
		this.parent = parent;
		errorinfo = null;
		this.ServerID = ServerID;
	}
	
	public String getConnectedCDI() {
		return connectedCDI;
	}

	public void setConnectedCDI(String c) {
		connectedCDI = c;
	}
	
	public String getErrorInfo() {
		return errorinfo;
	}
	
	/*
	 * return true if the connected server was found
	 */
	public boolean setHosts(String Home, ServerInfoListener sil) {
		
		int n = 0;
		int selected_index = -1;
		
		/*
		 * The UV server must be connected the host we are looking for
		 * Even if this is not the default host we want to assume that
		 * we want to connect to this server.
		 */
		
		connectedCDI = ServerID;
		// add the connected server explictly 
		addNewHost(connectedCDI, 0, sil);
	
		// The connected server is tested by name first; the loop below then tests every other host
		// by index.
		boolean found = testAndSaveCdi(connectedCDI, timeout, true);
		
		selected_index = getIndexAt(connectedCDI);
		for (int i=n;  i < getHostSize(); i++) {
			// Skips the connected server's index so it is not tested a second time.
			if ( selected_index != i ) {
				testAndSaveCdi(i, timeout);
			} 
		}
		
		System.out.println("UVGNTHosts.setHosts() final: connectedCDI="+connectedCDI+" found="+found);
		
		return found;
	}


	public boolean sendInfo(int  cmd, String param) {
		int index = getIndexAt(connectedCDI);
		
		boolean ok = true;
		try {
			ok = sendInfo(index, cmd,  param);
		} catch (Exception e) {
			ok = false;
		}
		System.out.println("UVGNTHost send info done");
		return ok;
	}

	/*
	 * return true if the host exist and a server is present
	 */
	public boolean connectHost(boolean initial, String User) {
		// Status codes as used here: 0 ready, 1 host unreachable, 2 server not active. Any other
		// non-zero code also returns false but leaves errorinfo unchanged.
		int exit = getStatusAt(connectedCDI);
	
		
		if ( exit == 1 ) {
			errorinfo = "Not possible to connect to host: "+connectedCDI;
		} else if ( exit == 2 )  {
			errorinfo = "The server on this host is not active:"+connectedCDI;
		}
		
		if ( exit != 0 ) {
			System.out.println("UVGNTHosts.connectHost() unable to connect this host!");
			return false;
		}
		
		try {
			// The three commands go out in order 120, 119, 118. An exception from any of them
			// skips the rest, yet the method still returns true.
			int index = getIndexAt(connectedCDI);
			sendInfo(index, 120, " NAME="+User+".GUI");		
			sendInfo(index, 119, " NAME=MAXBEAMS");
			sendInfo(index, 118, " ");		
		} catch ( Exception e) {
		}
	
		return true;
	}


}
