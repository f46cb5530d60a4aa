package com.dorviza.dfs.grapholas.JDF;

import com.dorviza.dfs.grapholas.Net.NetSocket;

import java.util.Vector;

/**
 * An answer or timeout report from a socket. time is filled in later through setSendObject or
 * setRoundTime.
 */
public class ReadJDFObject {
	public int code,time;							// code = (e.g. STS_JDFLIST) | time= normal communication time (ping) or timeout
	public NetSocket soc;
	public Vector result;
	public boolean broadcast;
	public SendJDFObject so;
	public Object source;
	
	/**
	 * 
	 * @param soc - The Netsocket from where the incoming info is received
	 * @param code - The answer
	 * @param res - Vector of Strings
	 * @param broadcast - broadcast sent or not
	 * @param source - The originator of this object
	 */
	public ReadJDFObject(NetSocket soc,int code,Vector res,boolean broadcast,Object source) {
		this.code=code;
		this.soc=soc;
		this.broadcast=broadcast;
		result=res;
		this.source=source;
	}
	
	/**
	 * Links the answer to the request it belongs to.
	 */
	public void setSendObject(SendJDFObject so,int time) {
		this.so=so;
		this.time=time;
	}

	public void setRoundTime(int time) {
		this.time=time;
	}

	public String toString() {
		return "code="+code;
	}
	
}
