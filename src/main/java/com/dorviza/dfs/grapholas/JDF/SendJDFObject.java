/*
 * Carries one outgoing command, its text, its originator and the send time in milliseconds.
 */
package com.dorviza.dfs.grapholas.JDF;

public class SendJDFObject  {
	public int code;
	public String message;
	public Object source;
	public long sendTime;
	
	/**
	 * Code -1 sends only the message text.
	 */
	public SendJDFObject(Object source,String message) {
		this(source,-1,message);
	}
	
	public SendJDFObject(Object source,int code,String message) {
		this.code=code;
		this.message=message;
		this.source=source;
	}
	
	public void setTime(long t) {
		sendTime=t;
	}
}
