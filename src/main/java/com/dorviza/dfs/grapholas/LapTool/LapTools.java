/*
 * Runs a small Swing window that connects to one server at startup and lets the user request its
 * IP list. The constructor reads properties and saved defaults from the home directory, opens a
 * log, hands LapServerCom to LapEventHandler and creates the LapConnection, then connects at once
 * and exits if that fails. The single button sends CMD_IPLIST over the connection, and objects the
 * host sends arrive at gotInfo, which forwards them to the event handler. Closing the window goes
 * through doQuit, which saves the window position, closes the log and exits the JVM.
 */
package com.dorviza.dfs.grapholas.LapTool;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LapTools extends JFrame implements InfoListener, ActionListener  {
	Properties dProp;
	Defaults def;
	LapConnection sgh;
	LapEventHandler evH;
	LapServerCom lsc;
	LogFile log;
	String LOGNAME= "lap.log";
	int LOGMAX= 1000000;
	String DEFNAME= "lap.def";
	String PROPFILE= "lap.prop";
	String SystemPath, Home, User, serverOs, jobid;

	JPanel pane;
	JButton bt;

	/**
	 * Passed as both the connect and the send timeout to LapConnection.connectHost.
	 */
	int timeout= 1000;
	/**
	 * Set true only once connectHost succeeds, and cleared at the start of each attempt.
	 */
	boolean connectionPending;
	boolean debug= false;
	public int gVersion= 10;
	public double maxUiVersion= 10.1;
	public boolean disableCheck= true;
	public String myHost;


	public LapTools() {
		super("LapTools");

		GetSystemPath gsp= new GetSystemPath(null);
		// This runs before def and log are created, so the try blocks in doQuit absorb the
		// failures on those null fields and it still reaches System.exit.
		if (!GetSystemPath.isSufficentJavaVersion()) 
			doQuit();

		SystemPath= gsp.getSystemPath();
		Home= gsp.getHome();
		User=gsp.getUser();   
		// Read in from Properties file in Home Dir....
		dProp= new Properties(Home, User, PROPFILE);
		def= new Defaults();
		// Restores the window position that doQuit saved at the last close; setLocation below uses
		// it.
		def.loadDef(Home+File.separator+DEFNAME);
		myHost= dProp.ServerID;

		log= new LogFile(Home+File.separator+LOGNAME, LOGMAX, true);
		lsc= new LapServerCom(this);
		evH= new LapEventHandler(lsc, true); 
		sgh= new LapConnection(dProp.ServerID, dProp.ServerPort, debug);  
		setLocation(def.Guilocx, def.Guilocy);

		pane= new JPanel();
		pane.setLayout(new BorderLayout());
		bt= new JButton("Click to send IPList");
		bt.addActionListener(this);
		bt.setFont(dProp.font);
		pane.add("North", bt);

		this.setContentPane(pane);
		log.writeLog("Now try to connect to the host.....");

		// Connects inside the constructor, before the window listener is added and before main
		// makes the frame visible, so a failed connect exits the JVM from here.
		connectHost();
		log.writeLog("------------> LapTools is started <---------------");


		addWindowListener ( new WindowAdapter(){
			public void windowClosing ( WindowEvent e ){
				doQuit();
			}
		});

	}

	//---------------------------------------------------------------
	// this Method tries to connect the remote host by an socket,
	// quits the application if that fails
	private boolean connectHost() {
		boolean conect= false;
		connectionPending= false;

		// Passing this as the listener routes everything the host sends to gotInfo.
		if (!sgh.connectHost(this, timeout, timeout)) {
			log.writeLog("LapTool: Not possible to connect to host:"+sgh.address);
			conect=false;
			doQuit();
		} else {
			log.writeLog("LapTool: connectHost: host="+sgh.address);
			connectionPending= true;
			conect=true;
		}
		return conect;
	}

	//	======================================================================
	//		SHOW_WAIT/HIDE_WAIT	
	//	SHOW_WAIT: Wartecursor wird gesetzt
	//	HIDE_WAIT: Cursor wird zurueckgesetzt
	//
	private void setAndEnable(Component Co, boolean wait) {
		// Picks the wait cursor when wait is true and the default cursor otherwise, and applies it
		// to the given component only.
		Cursor cu;
		if (wait)
			cu= Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else
			cu= Cursor.getDefaultCursor();
		Co.setCursor(cu);

		if (isVisible()) {
		}
	}
	public void setToWait(Component Co) {setAndEnable(Co,true);}
	public void setToNormal(Component Co) {setAndEnable(Co,false);}

	public void actionPerformed(ActionEvent ev) {
		Object o= ev.getSource();
		if (o==bt) {
			// Sends the IPLIST command with an empty parameter string.
			sgh.sendInfo(Gravd_Commands.CMD_IPLIST,"");
		}
	}

	// received objects are passed on to the event handler
	public void gotInfo(ReadObject obj) {
		try {
			// Exceptions from the handler are printed and swallowed so they do not propagate back
			// to the caller of gotInfo.
			evH.gotInfo(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	//--------------------------------------------------------------------------
	// doQuit 
	public void doQuit() {

		try {
			// getLocationOnScreen throws if the frame is not showing, and the catch below then
			// skips saving the defaults.
			Point po= this.getLocationOnScreen();
			def.Guilocx= po.x;
			def.Guilocy= po.y;
			if (!def.saveDef(Home+File.separator+DEFNAME, User)) {
				log.writeLog("LapTools:Can not save default settings !");
			}
		} catch (Exception e) {
			System.out.println("Catched Exception:"); //catched only by unexpected exception
			e.printStackTrace();
		}
		try {
			log.writeLog("------------> LapTools WAS CLOSED <---------------");
			log.closeLog();
		} catch (Exception e) {
		}
		// Reached on every path, since both steps above catch their exceptions.
		doExit();
	}

	public void doExit() {
		dispose(); 		// release memory ....
		System.exit(0);
	}

	//-----------------------------------------------------------------
	// - - - -  M E T H O D S  F O R  A L A R M B O X -----------------
	public void doBox(String text) {
		String txt[]= new String[2];
		txt[0]= text;
		txt[1]= "Click on OK";
		new Alarmbox(null,this,txt,Alarmbox.ALARM);
	}

	public static void main (String[] args)  {
		LapTools frame=null;
		try {
			frame = new LapTools();
			frame.pack();
			frame.setVisible(true);  
		} catch (Exception e) {
			// Any exception while constructing or showing the frame ends here: it is reported in a
			// dialog and the JVM exits with status 0.
			System.out.println("Catched Exception in Main.");
			e.printStackTrace();
			System.out.println("Force System.exit() now !");
			if (frame != null) {
				JOptionPane.showMessageDialog(frame, "Catched Exception in Main.\n"+e.toString());
				frame.dispose();
			} else {
				// The constructor failed, so a blank visible frame is created only to parent the
				// message dialog.
				JFrame f= new JFrame();
				f.setVisible(true);
				JOptionPane.showMessageDialog(f, "Catched Exception in Main.\n"+e.toString());
				f.dispose();
			}
			System.exit(0);
		}
	}
	/**
	 * Splits on '.' and compares the first two fields as integers: "4.15" gives 4 and 15, so true;
	 * "4.9" gives minor 9, so false; "5.0" is true through major>4.
	 */
	public boolean isGrapholas415Server(String ver) {
		String[] version= ReadText.getSeparatedValues(ver,'.');
		int major= Converter.getInt(version[0], 0);
		int minor= Converter.getInt(version[1], 0);
		System.out.println("evo.isGrapholas415Server() major="+major+" minor="+minor);
		return major>4 || (major==4 && minor>=15);
	}


}
