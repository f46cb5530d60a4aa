/*
 * Carries a host, an event type and code from Events, optional parameters and a broadcast flag;
 * toString renders them, for example CONNECTION_EVENT@h CONNECTIONFAILED (B) p0=x, and adds p1 and
 * p2 only when they exist and are non-null.
 */
package com.dorviza.dfs.grapholas.MCL;

public class ComEvent {
	public int eventType;
	public int eventCode;
	public Object[] params;
	public String host;
	
	boolean broad;
	
	public ComEvent(String host, int type, int c, Object[] o) {
		this(host, type, c, o,false);
	}
	
	public ComEvent(String host, int type, int c, Object[] o, boolean broad) {
		eventCode=c;
		params=o;
		this.broad=broad;
		this.host=host;
		eventType=type;
	}

	public String toString() {
		String t= Events.translateType(eventType)+"@"+host;
		t= t+" "+Events.translate(eventType,eventCode);
		if (broad) t=t+" (B)";
		if (params!=null) {
			t= t+" p0="+params[0];
			if (params.length>1 && params[1]!=null)
				t= t+" p1="+params[1];
			if (params.length>2 && params[2]!=null)
				t= t+" p2="+params[2];
		}
		return t;
	}
}
