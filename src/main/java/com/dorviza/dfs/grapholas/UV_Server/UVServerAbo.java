/*
 * Holds the one client subscribed to periodic parameter broadcasts, plus an on/off flag.
 * UVServer's timer polls isEnable, which needs both the flag and a client, and sends
 * getBUVDParamsStr.
 */
package com.dorviza.dfs.grapholas.UV_Server;

public class UVServerAbo
{
	private String client = null;
	private boolean enable;
	
	public UVServerAbo(String client, boolean enable)
	{
		this.client = client;
		this.enable = enable;
	}
	
	public String getClient()
	{
		return client;
	}
	
	public void setClient(String client)
	{
		this.client = client;
	}
	
	public boolean isEnable()
	{
		return enable && client != null;
	}
	
	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}
	
	/**
	 * For example, enabled with client "c7" this gives "abo=1 client=c7".
	 */
	public String  getBUVDParamsStr()
	{
		String res ="abo=";
		if (enable) res += "1"; else res += "0";
		res += " client=";
		res += client;
		return res;
	}
	
	public void reset()
	{
		enable = false;
		client = null;
	}
}
