/*
 * Represents one server connection that is also its own AWT event queue, so MachineEvents posted
 * with postObject are dispatched to every registered MachineListener. The constructor builds a
 * server-com object, a MachineEventHandler, a MachineConnection and an InitMachine around the
 * given host and port, and init stores the session settings. connectHost opens the connection with
 * this machine as the InfoListener, so incoming objects reach gotInfo and then the event handler,
 * while sendInfo writes through that connection. The version helpers parse "major.minor" strings
 * and compare them against fixed thresholds.
 */
package com.dorviza.dfs.grapholas.MCL;

import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.util.Vector;

public class Machine extends EventQueue implements InfoListener{

	boolean debug=false;

	MachineServerCom lsc;
	MachineEventHandler evH;
	public MachineConnection sgh;
	public InitMachine iM; 
	LogFile log=null;

	boolean connectionPending=false;
	boolean initPending=false;
	int timeout=30*1000;

	int lastCmd=-1;
	

	/**
	 * Raw Vector of MachineListener; fireComEvent casts each element, so only listeners may be
	 * added.
	 */
	protected Vector listenerArray= new Vector();

	public String myHost=null;


	int myPort=0;

	String User;
	int gVersion=10;
	double maxUiVersion=10.1;
	boolean disableCheck=true;
	public boolean hasPremount;

	private boolean is415=false;
	public boolean found=false;
	public boolean useBeamSelectionProtokoll;
	public boolean canUseEnergy;


	public Machine(String ServerID, int ServerPort, LogFile log, MachineServerCom cp, MachineListener ml){
		
		myHost= ServerID;
		myPort= ServerPort;
		this.log=log;
		
		addMachineListener(ml);

		// When cp is null, the machine creates its own MachineServerCom bound to itself.
		if (cp==null) lsc= new MachineServerCom(this);		
		else		lsc= cp;
		
		evH= new MachineEventHandler(this,log,debug);
		sgh= new MachineConnection(ServerID, ServerPort,debug);  
		
		iM= new InitMachine(this);		
	}

	public void postObject(MachineEvent so) {
		// Queues the event, and this queue's dispatchEvent later hands it to the listeners.
		super.postEvent(so);
	}

	public void dispatchEvent(AWTEvent x) {
		// Every event on this queue is cast to MachineEvent, so only MachineEvents may be posted;
		// any other AWTEvent would raise ClassCastException.
		MachineEvent ev=(MachineEvent)x;

		fireComEvent(ev);
	}
	
	public void init(String User,int gVersion,double maxUiVersion, boolean disableCheck,boolean pm){
		this.User=User;
		this.gVersion=gVersion;
		this.maxUiVersion=maxUiVersion;
		this.disableCheck=disableCheck;
		this.hasPremount=pm;
	}
	/**
	 * this Method tries to connect the remote host by an socket
	 * 
	 * @return true if the connection was established
	 */
	public boolean connectHost() {
		boolean conect=false;
		initPending=true;
		connectionPending= false;
		if (!sgh.connectHost(this, timeout, timeout)) {
			if (log!=null) log.writeLog("Machine: Not possible to connect to host:"+sgh.address);
			conect=false;			
			// A failed connect is reported as a CONNECTIONFAILED ComEvent through the server-com
			// object, and the application keeps running.
			lsc.addComEvent(new ComEvent(myHost, Events.CONNECTION_EVENT,Events.CONNECTIONFAILED,null));
		} else {
			if (log!=null) log.writeLog("Machine: connectHost: host="+sgh.address);
			connectionPending= true;
			conect=true;
		}
		// found mirrors the result of the latest attempt.
		found=conect;
		return conect;
	}
	public void writeLog(String s){
		if (log!=null) log.writeLog(s);
	}

	/**
	 * here the InfoListener get his InfoObject
	 */
	public void gotInfo(ReadObject obj) {
		try {
			evH.gotInfo(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public boolean sendInfo(String param){
		// Sends with command -1, which lastCmd then also holds.
		return sendInfo(-1,param);
	}
	/**
	 * send Info
	 * @param cmd
	 * @param param
	 * @return result of sending
	 */
	public boolean sendInfo(int cmd,String param){
		System.out.println("<- "+evH.translateCode(cmd)+" "+param);
		this.lastCmd=cmd;
		// sgh.host is created only in MachineConnection.connectHost, so connectHost must run
		// before any send.
		return sgh.host.sendInfo(cmd,param);
	}

	/**
	 * register Event Listener of the Machine
	 */
	public void addMachineListener(MachineListener l) { listenerArray.addElement(l);}
	/**
	 * Drops all listeners at once by replacing the Vector.
	 */
	public void removeMachineListener() { listenerArray= new Vector();}
	private void fireComEvent(Object s) {

		for (int i=0; i < listenerArray.size(); i++) {

			MachineListener l = (MachineListener)listenerArray.elementAt(i);
			l.comArrived((MachineEvent)s);
		}
	}

	public boolean isGrapholas415Server(String ver) {
		String[] version= ReadText.getSeparatedValues(ver,'.');
		int major= Converter.getInt(version[0], 0);
		int minor= Converter.getInt(version[1], 0);
		System.out.println("evo.isGrapholas415Server() major="+major+" minor="+minor);
		return major>4 || (major==4 && minor>=15);
	}			
	public boolean getis415() {
		return is415;
	}

	public void setis415(boolean b) {
		System.out.println("setis415 b="+b);
		Converter.doBreak();
		is415=b;
	}
	/**
	 * determine if Version number>=4.9
	 * @param ver version string
	 * @return true for version 4.9 or higher
	 */
	public boolean canUseNewProtokoll(String ver) {
		// Uses the same parse as isGrapholas415Server with threshold 4.9: "4.10" gives minor 10,
		// so true; "3.12" gives false.
		String[] version= ReadText.getSeparatedValues(ver,'.');
		int major= Converter.getInt(version[0], 0);
		int minor= Converter.getInt(version[1], 0);
		
		if (major>4) return true;
		else if (major==4 && minor>=9) return true;
		return false;
	}
	public boolean canUseEnergySelection(String ver) {
		String[] version= ReadText.getSeparatedValues(ver,'.');
		int major= Converter.getInt(version[0], 0);
		int minor= Converter.getInt(version[1], 0);
		System.out.println("canUseEnergySelection() major="+major+" minor="+minor);
		if (major>4) return true;
		else if (major==4 && minor>=9) return true;		
		return false;
	}


}
