package com.dorviza.dfs.grapholas.HawkUV.Com;

import com.dorviza.dfs.grapholas.Com.GNTHost;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Tools.IPListObject;

import java.util.Vector;

/**
 * Base receiver for server replies. Every handler except the two busy errors has a default that
 * only prints, so subclasses override just what they need. gotErr_UVBusy and gotErr_PHBusy must
 * always be implemented.
 */
public abstract class UVReceiveEvents  {

	
	public UVReceiveEvents() {}
	
	/*
	 * commands
	 */
	
	/*
	 * got a ok from a server
	 */
	public void gotOK(int code, GNTHost.Cdi gh) {
		System.out.println("OK not implemented...");
	}
	
	/*
	 * got a OK from the server with additional info
	 */
	public void gotOK(int code, String plate) {
		System.out.println("OK not implemented...");
	}

	/*
	 * connection lost of an other server
	 */
	public void connectionLost(String ip) {
		System.out.println("connectionLost not implemented...");
	}
	
	
	/*
	 * connection failed from the own server
	 */
	public void connectionFailed(String ip) {
		System.out.println("connectionFailed not implemented...");
	}
	
	
	/* intern */
	
	/*
	 * generic pass through 
	 * to receive commands that are not known for this 
	 * class
	 */
	
	public void passThrough(ReadObject obj, int o_cmd) {
		System.out.println("passThrough not implemented...");
	}
	
	/*
	 * STS_PlateInfo - received a new plate info
	 */
	public void gotSTS_PlateInfo(UvPlateElement[] res) {
		System.out.println("XPS: STS_PlateInfo (list reply) Not implemented...");
	}
	public void gotSTS_PlateInfo(Object[] o) {
		// The overloads are separate methods. Overriding one leaves the other printing this
		// default.
		System.out.println("XPS: STS_PlateInfo 2 Not implemented...");
	}

	/*
	 * STS_PLATE
	 */
	public void gotSTS_Plate(Object[] o) {
		System.out.println("XPS: STS_Plate Not implemented...");
	}

	
	
	
	public void gotSTS_JobTime(Object[] o) {
		System.out.println("XPS: STS_Jobtime Not implemented...");

	}
	
	public void gotSTS_MError(Object[] o) {
		System.out.println("XPS: STS_MError Not implemented...");
	}
	
	
	public void gotSTS_VERSION(Object[] o, ReadObject obj) {
		System.out.println("STS_VERSION Not implemented...");
	}
	
	
	
	public void gotSTS_IPLIST(Object[] o) {
		// Separate from the IPListObject[] overload below; each must be overridden on its own.
		System.out.println("STS_IPLIST old method Not implemented...");
	}

	
	
	public void gotSTS_IPLIST(IPListObject[] res) {
		System.out.println("-------------------- STS_IPLIST Not implemented...");
	}

	public void gotSTS_PING(String key) {
		System.out.println("-------------------- STS_PING Not implemented...");
	}
	
	
	public void gotSTS_State(Object[] o) {
		System.out.println("STS_STATE Not implemented...");
	}

	
	/*
	 * STS_PlateLIST 
	* //  0	String or blank	PlateName in Server format (url conform)
		//	1	Integer			Mode for this plate
		//						0 plate
		//						1 default 
		//						Note if mode = 1 the PlateName is the branch of the 
		//						default plate without the 1st 8 bytes (see defaults)	
		//	2	String (url conf)	Thicknesses (url conf) times 10 (even numbers). If 
		//						the field does not exist (mode=1) this table is incomplete
		//	3	String (url conf)	List of plate names (url conf) for this plate mode=1 onl
		//	n	...
	 */
	public void gotSTS_PlateLIST(UvPlateElement[] res) {
		// For mode 1 entries the name is a branch of a default plate, not a full plate name.
		System.out.println("STS_PLATE_LIST Not implemented...");
	}
	
	public void gotSTS_PLATE_RM(String name) {
		System.out.println("STS_PLATE_RM Not implemented...");
	}

	public void gotSTS_PLATE_ADD(UvPlateElement lo) {
		System.out.println("STS_PLATE_ADD Not implemented...");
	}
	
	/*
	 * STS_UVPARAMETER
	 * parameter uv - not implemented now
	 */
	public void gotSTS_UVPARAMETER(Object[] o) {
		System.out.println("STS_UVPARAMETER Not implemented...");
	}
	
	public void gotSTS_EVENTS(Object[] o) {
		System.out.println("STS_EVENTS Not implemented...");
	}

	public void gotSTS_MAINT(Object[] o) {
		System.out.println("STS_MAINT Not implemented...");
	}
		
	public void gotSTS_GLOBAL(Object[] o) {
		System.out.println("STS_GLOBAL Not implemented...");
	}

	public void gotSTS_EXPOSE(Object[] o) {
		System.out.println("STS_EXPOSE Not implemented...");
	}

	
	/*
	 * STS_MEVENT
	 * 0	String (urlconform)	Name of upd client not implemented in current server version...
	 * 1	String (urlconform)	Event Key
	 * 2	Integer				Module number
	 * 3	Integer				Error number
	 * 4	String (urlconform)	Params if any (one string)
	 */
	public void gotSTS_MEVENT(Vector<Object[]> o) {
		 // Receives a list of field arrays, one per event, each in the layout above.
		 System.out.println("STS_MEVENT Not implemented...");
	}
	

	public void gotERR_CMD(int o_code) {
		// Only this default prints the reply code; the other error defaults drop it.
		System.out.println("ERR_CMD Not implemented... o_code="+o_code);
	}
	
	public void gotERR_PARAM(int o_code) {
		System.out.println("ERR_PARAM Not implemented...");
	}
	
	public void gotERR_NOTRAY(int o_code) {
		System.out.println("ERR_NOTRAY Not implemented...");
	}

	
	public void gotERR_NOPLATELIST(int o_code) {
		System.out.println("ERR_NOPLATELIST Not implemented...");
	}
	
	public void gotERR_PLATE_NOTFOUND(int o_code) {
		System.out.println("ERR_PLATE_NOTFOUND Not implemented...");
	}
	
	
	public void gotERR_SYS(int o_code) {
		System.out.println("ERR_SYS Not implemented...");
	}
	
	/*
	 * we have a exposing or jobweiterschalten(?) - is running
	 */
	public abstract void gotErr_UVBusy(int cmd, int error);
	
	/*
	 * we have a process running on a photohead - cant do an other action
	 */
	public abstract void gotErr_PHBusy(int cmd, int error);
	
	/*
	 * got some message from the server for the other apps on this server 
	 */
	public void fromBUVD(int cmd, String params) {
		System.out.println("fromBUVD() Not implemented...");
	}

}
