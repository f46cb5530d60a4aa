/*
 * Declares the callbacks that UVS_EventHandler calls, one per decoded server message. Most are
 * abstract, so a subclass must implement them. A few have default bodies that print a "not
 * implemented" line or do nothing, so a subclass overrides only the messages it needs.
 */
package com.dorviza.dfs.grapholas.UV_Server.Client;

import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;

import java.util.Vector;

public abstract class UVS_ReceiveEvents 
{

	/**
	 * UVS commands and answers ...
	 * 
	 *
	 */
	public abstract void gotOK(Object[] o);
	
	/**
	 * broad is the message's broadcast flag. res holds one element per result line.
	 */
	public void gotSTS_PlateInfo(UvPlateElement[] res, boolean broad)
	{
		System.out.println("PlateInfo not implemented...");
	}
	
	public void gotSTS_PLATE_ADD(UvPlateElement p)
	{
		System.out.println("Plate_Add not implemented...");
	}
	
	public void gotSTS_PLATE_RM(String nameS)
	{
		System.out.println("Plate_Rm not implemented...");
	}
	
	 
	/**
	 * Gets the whole ReadObject as well as the translated fields, so the raw lines and timing are
	 * also available.
	 */
	public abstract void gotSTS_VERSION(Object[] o, ReadObject obj);
	public void gotSTS_PlateLIST(UvPlateElement[] res)
	{
		System.out.println("STS_PlateLIST not implemented...");
	}
	
	
	
	public abstract void gotSTS_UVS_LOCKXPS(Object[] o); 
	public abstract void gotSTS_XPS(String line); 
	public abstract void gotSTS_VN_STATUS(String line);
	public abstract void gotSTS_CUTTABLE_STATUS(String line);
	public abstract void gotSTS_CUTTABLE_IPCSTATUS(String line); 
	public abstract void gotSTS_CUTTABLE_JOBNAME(String line);
	public abstract void gotSTS_VN_ID(String line);
	public abstract void gotSTS_VN_LOADING(String line);
	public abstract void gotSTS_VN_LISTCHANGE(String line);
	
	public abstract void gotERR_VN_PARAM(String line);
	
	public abstract void gotCMD_UVS_EXPOSE(String line);
	
	public abstract void gotSTS_UVS_EXPOSEDONE(Object[] o);  
	public abstract void gotSTS_UVS_GETPLATESTATE(Object[] o); 
	
	public abstract void gotERR_XPS_EXPOSE(int cmd); 
	public abstract void gotSTS_UVS_PLATEWASREMOVED(String line); 
	
	
	public abstract void gotSTS_UVS_XPSSTATE(String line); 
	public abstract void gotSTS_UVS_JOBSTATE(String line); 
	public abstract void gotSTS_UVS_PHSTATE(String line);  
	
	
	
	
	
	public abstract void gotCMD_UVS_GETXPSSTATE(); 
	public abstract void gotCMD_UVS_GETJOBSTATE(String line); 


	public abstract void gotERR_VN_LOADFAIL(int cmd_o, String error); 
	public abstract void gotERR_UVS_PHBUSY(); 


	public abstract void gotSTS_ConnectionLost(String ip);
	public abstract void gotSTS_Connection(String ip);
	
	
	/**
	 * Does nothing by default. The Vector holds the raw result lines.
	 */
	public void gotSTS_LISTCLIENT(Vector res)
	{
		
	}
	
	/**
	 * Called when the socket reports a closed connection, with the ip taken from the first result
	 * line.
	 */
	public void connectionLost(String ip)
	{
		System.out.println("connectionLost not implemented...");
	}
	
	/**
	 * Called on a socket timeout, with the ip taken from the first result line.
	 */
	public void connectionFailed(String ip)
	{
		System.out.println("connectionFailed not implemented...");
	}
}
