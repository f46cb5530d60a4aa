/*
 * Receives parsed server answers as ReceiveEvents callbacks. The error callbacks and the list
 * callbacks only print a line to standard output, and most status callbacks do nothing.
 */
package com.dorviza.dfs.grapholas.JDF;

import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Tools.IPListObject;
import com.dorviza.dfs.grapholas.Tools.JDFListObject;

public class JdfServerCom extends ReceiveEvents {

	private void print(String info) {
		System.out.println(info);
	}

	public void connectionLost(String ip) {
		print("JdfServerCom: Error Connection lost"+ip);
	}
	
	public void connectionFailed(String ip) {
		print("JdfServerCom: Error Connection failed");
	}

	public void gotERR_NOTFOUND() {
		print("JdfServerCom: Error ERR_NOTFOUND");
	}

	public void gotERR_AGAIN() {
		print("JdfServerCom: Error ERR_AGAIN");
	}

	public void gotERR_INVAL() {
		print("JdfServerCom: Error ERR_INVAL");
	}

	public void gotERR_PAR() {
		print("JdfServerCom: Error ERR_PAR");
	}
	
	/**
	 * ERR_PERM and ERR_STATE receive the whole ReadObject, so they can print its command code.
	 * ERR_SYS and ERR_FAULT get only the int code.
	 */
	public void gotERR_PERM(ReadObject obj) {
		print("JdfServerCom: Error ERR_PERM cmd="+obj.getCode());
	}
	
	public void gotERR_STATE(ReadObject obj) {
		print("JdfServerCom: Error ERR_STATE cmd="+obj.getCode());
	}
	
	public void gotERR_DEADLOCK() {
		print("JdfServerCom: Error ERR_DEADLOCK");
	}
	
	public void gotERR_SYS(int cmd) {
		print("JdfServerCom: Error ERR_SYS cmd="+cmd);
	}
	
	public void gotERR_FAULT(int cmd) {
		print("JdfServerCom: Error ERR_FAULT cmd="+cmd);
	}

	public void gotERR_NOTSUP() {
		print("JdfServerCom: Error ERR_NOTSUP");
	}
	
	/**
	 * Expects o to hold at least one element, with a String first; otherwise the cast or the index
	 * fails.
	 */
	public void gotSTS_VERSION(Object[] o,ReadObject obj) {
		String ver=(String)o[0];
		print("JdfServerCom: serverOs="+ver);
	}

	/**
	 * These status handlers ignore their payload.
	 */
	public void gotSTS_STATE(Object[] o) {
	}

	public void gotSTS_STATEHOST(Object[] o) {
	}

	public void gotSTS_STATEJOB(Object[] o) {
	}

	public void gotSTS_JDFJOBCOUNT(Object[] o) {
	}

	public void gotSTS_EMPTY(Object[] o) {
	}
	
	public void gotSTS_JDFJOB(Object[] o) {
	}
	
	public void gotSTS_CDILIST(CDIListObject[] res) {
		for(int n=0;n<res.length;n++) 
			print("JdfServerCom: gotSTS_CDILIST "+res[n]);
	}
	
	public void gotSTS_QLIST(QListObject[] res) {
		for(int n=0;n<res.length;n++) 
			print("JdfServerCom: gotSTS_QLIST "+res[n]);
	}
	
	/**
	 * Prints a header line first, then each entry numbered from 0, so two entries give "Line0 …"
	 * and "Line1 …".
	 */
	public void gotSTS_JDFLIST(JDFListObject[] lobs) {
		print("JdfServerCom:");
		for(int n=0;n<lobs.length;n++) 
			print("Line"+n+" gotSTS_LIST "+lobs[n]);
	}
	
	public void gotSTS_JDFIPLIST(IPListObject[] res) {
		for(int n=0;n<res.length;n++) 
			print("JdfServerCom: gotSTS_IPLIST "+res[n]);
	}
}
