/*
 * Event carrying one complete reply read from a socket: its numeric code, collected text lines,
 * source socket and broadcast flag. For non-broadcast replies it can also carry the matching
 * SendObject and the elapsed time. Its AWT event id is 1001.
 */
package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.Net.NetSocket;

import java.awt.AWTEvent;
import java.util.Vector;

//class ReadObject
public class ReadObject extends AWTEvent {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The -1 default is always overwritten by the constructor. ReadServer itself uses -1 for lines
	 * without a numeric code.
	 */
	private int code		= -1;
	private Vector<String> result;
	private NetSocket soc;
	private boolean broadcast;
	/**
	 * Milliseconds between sending the matching SendObject and receiving this reply. ReadServer
	 * sets -1 when no send was pending.
	 */
	private int time;
	private SendObject so;
	private Object source;
	
	public ReadObject(NetSocket s, int code, Vector<String> result, boolean b, Object source) {
		super(source, 1001);
		this.code = code;
		soc = s;
		broadcast = b;
		this.result = result;
		this.source = source;
	}
	
	/**
	 * Attaches the matching request and its round-trip time together.
	 */
	public void setSendObject(SendObject so, int time) {
		setSendObj(so);
		setTime(time);
	}

	public String toString() { return "code=" + code; }
	
	/**
	 * @return int
	 */
	public int getCode() { return code; }
	
	/**
	 * @return Vector<String>
	 */
	public Vector<String> getResult() { return result; }
	
	public NetSocket getNetSock() { return soc; }
	
	public boolean isBroadcast() { return broadcast; }
	
	public int getTime() { return time; }
	
	public void setTime(int time) { this.time = time; }
	
	public SendObject getSendObj() { return so; }
	
	public void setSendObj(SendObject so) { this.so = so; }

        public Object getSource() {
            return source;
        }
}
