/*
 * A modal dialog that edits the output device list and the server connection list held by the
 * GUI's environment object, and saves both when it closes. The constructor first copies the
 * current devices and device index so they can be restored later. It then builds a
 * DeviceManagerModel and a DeviceManagerUI, and registers itself as the model's change listener.
 * Every control reports to valueChanged, which acts according to which control fired. A connection
 * test starts a progress thread and waits in a nested event loop until gotInfo or setStatus clears
 * the model's connectionPending flag.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Com.Connection;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Gui.Models.DeviceManagerModel;
import com.dorviza.dfs.grapholas.Gui.Models.DeviceObject;
import com.dorviza.dfs.grapholas.Gui.Ui.DeviceManagerUI;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.awt.Cursor;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.Timer;

/**
 * The DeviceManager.java is used to create or edit devices
 * filed in the variable "devices".
 * This is done by a subclass named DeviceObject.java.<br>
 * Additionally this class allows you to add, test and edit the servers.
 * On quit the modified devices and servers are saved.
 *
 */
public class DeviceManager extends JDialog implements Runnable, InfoListener, ValueChangeListener {

    private static final long serialVersionUID = 187263 ;
	public DeviceManagerUI dmu;

    /**
     * Length limit for the progress text in run: once the dotted string grows past it, it starts
     * again from its initial form.
     */
    public final int MAX = 40;
    DeviceManagerModel model;

    /**
     * True when the host was taken from the scan list (cm[3]), false when it was typed in through
     * bm[5].
     */
    boolean validIpEntry = false;

    /**
     * Copy of evo.devices taken at construction; it is put back if writing the device file fails
     * and the user does not choose to stay in the dialog.
     */
    Vector<DeviceObject> devs;
    /**
     * Device index at construction, restored together with devs.
     */
    int di;
    /**
     * Last status handed to setStatus; doTest reads it once the wait for the test connection ends.
     */
    int returnStatus = -1;
    
    /** The environment vo. */
    EnvironmentObject evo; 
    
    /** The gui. */
    GuiMain gui;
    
    /** is this a child dialog? */
    boolean child;

    int x,y;	

  
	/**
     * Creates a new instance of DeviceManager.
     */
    public DeviceManager() {
    	this((GuiMain) null,0);
    }

    /**
     * Creates a new child instance of DeviceManager.
     */
    public DeviceManager(int ind) {
    	this((GuiMain) null,ind);
    }

    /**
	 * Instantiates a new device manager.
	 *
	 * @param dw the parent GuiMain object (GrapholasDW)
	 */
	public DeviceManager(GuiMain dw) {
    	this(dw,0);
    }
 
	/**
	 * Instantiates a new device manager.
	 * @param dw the parent GuiMain object (GrapholasDW)
	 * @param ind gives the index of the device (server)
	 */
	public DeviceManager(GuiMain dw, int ind) {
		
		// Modal dialog owned by the main window, so the caller blocks until it is disposed.
		super(dw,true);
    	gui=dw;
    	evo=gui.evo;
		//--keep a copy of the devices
		devs = new Vector<DeviceObject>();
		// A null device list leaves the copy empty.
		if (evo.devices!=null) 
			devs.addAll(evo.devices);
		
		//--remember the device index
		di = evo.getDevIndex();	
		
		//--construct the ui
    	setTitle(evo.blang.getText(745));
    	// Every constructor ends up here, so doQuit will dispose the dialog.
    	child=true;

    	/** create the initial model */
    	model = new DeviceManagerModel(gui, this, ind);
    	
    	/** create the ui */
    	dmu = new DeviceManagerUI(model);
    	
    	/** the model will inform us on all relevant changes. */
    	model.addChangeListener(this);

    	/** create the intial screen */
    	getContentPane().add(dmu);
   
    	model.setEnable(true);
    	pack();
    	// Positions the packed dialog relative to the main window.
    	gui.evo.setNewLocation(gui,this);

	}
	
    /**
     * The event-loop of all the buttons.
     * @param ev
     */
	public void valueChanged(ValueChangeEvent ev) {
		
		// Drops events that arrive while checkSize has set the flag; the flag is cleared again at
		// the end of this method.
		if (model.ignoreEvents) return;
    	Object source = ev.getSource();
    	
    	if (source ==model.bm[2] ) {
    		doQuitWithInquire() ;  
    	} else if (source ==model.bm[5]) {
    		// New host: setIPName is asked repeatedly until it yields a non-null newHost, and a
    		// false return aborts the entry.
    		model.newHost=null;
    		model.newSelected=true;
    		validIpEntry=false;
    		model.testOK =1;
			model.newHost=null;
			boolean abort = false;
    		while (model.newHost==null) {
    			if (!model.setIPName()) {
    	    		abort=true;
    	    		model.newSelected=false;
    				break;
    			}
    		}
    		if (! abort) { 
    			newHost(model.newHost);
    		} else {
    			// After an abort, restores the normal cursor and re-enables the controls.
    			setToWait(false);
    		}

    	} else if (source ==model.bm[9]) {
    		model.doScan() ;  
    	} else if (source ==model.bm[4]) {
    		model.doDeleteHost() ;
    	} else if (source ==model.bm[8]) {
    		model.doDeleteDevice() ;  
    	} else if (source ==model.pm[0]) {
    		if (model.tmpD!=null) {
    			model.tmpD.outputPath = (String) model.pm[0].getValue();
    			model.dedit=true;
    		}
    	} else if (source ==model.bm[0]) { 
    			String alias = "";
    			MergeConnection mc =null;
    			
    			// If the selection cannot be read as a connection (for example an empty list), the
    			// catch switches to new-entry mode so the pending newAlias is used.
    			try {
    				mc=(MergeConnection) model.cdiConns.elementAt(model.selectedIndex);
     			} catch (Exception ex) {
    				model.newSelected=true;
    			}
    		
    			if (model.newSelected) {
    				alias=model.newAlias;
    			} else {  
    				alias=mc.getAliasName();
     			}
    			model.addElement(model.newHost,alias,model.testOK);
       			// The added entry becomes the selection; with 3 connections before the add, the
       			// index becomes 3.
       			model.selectedIndex=model.cdiConns.size()-1;
       			model.setNewConnectionElements();
       			model.newSelected=false;
    			dmu.lab[model.HOSTDISP].setVisible(false);
  			model.edit=true;

   	} else if (source ==model.bm[3]) { 	
  			MergeConnection mc =null;
   			if (! model.newSelected) {
   				mc=(MergeConnection) model.cdiConns.elementAt(model.selectedIndex);
			} else {
    			// A new, not yet added host is tested through a temporary connection built from
    			// newHost and newPort.
    			mc = new MergeConnection(gui.pme,model.newHost,model.newPort,gui.debug,gui.evo.dProp.enableRetry,"");
			}
			// Stores the status, or 10 plus the status if the user declined to continue.
			model.testOK = doTest(mc);
  	} else if (source ==model.bm[1]) { 	
  			// Cancel discards either a pending new host or a pending new device, re-selecting the
  			// previously selected device.
  			if (model.newSelected) {
  				model.newSelected=false;
  				model.newHost=null;
  				model.testOK=1;
  			} else if (model.newTifSelected){
  				model.newTifSelected=false;
  				model.selectDevice(model.selDevIndex);
  			}
   	} else if (source ==model.bm[10]) {
  			MergeConnection mc = model.newSelected ? null : (MergeConnection) model.cdiConns.elementAt(model.selectedIndex);
  			String s = model.newSelected ? model.newAlias : mc.getAliasName(); 
  	  			if (model.newSelected) {
  	  				s = model.newAlias;
  	  			};
  			// A duplicate alias raises an alarm and is replaced by an empty alias.
  			if (model.isDouble(s)) {
  	   			String []txt=new String[1];
   	   			txt[0]=evo.blang.getMessage(1075);
  				new Alarmbox(evo,gui, txt,Alarmbox.ALARM);
  				s="";
  			}
  			if (model.newSelected) {
  				model.newAlias=s;
  			} else {
  				mc.setAlias(s);
  	   			model.cdiConns.setElementAt(mc,model.selectedIndex);
  			}
   	} else if (source ==model.tm[0]) { 	
    		model.tmpD.printMethod = (String) model.tm[0].getValue();
   			model.dedit=true;
  	} else if (source ==model.tm[1]) { 	
  			String s = (String) model.tm[1].getValue(); 
  			MergeConnection mc =(MergeConnection) model.cdiConns.elementAt(model.selectedIndex);
  			if (model.newSelected) {
  				model.newAlias=s;
  			} else {
  				mc.setAlias(s);
  			}
  			model.edit=true;
   	} else if (source ==model.cm[3]) { 	
			//--take the selected scanned host
			InetAddress ia = (InetAddress) model.cdis.elementAt(model.cm[3].getSelectedIndex());
			String hname = ia.getHostName();
			int i = hname.indexOf(".");
			if ( i >=0) {
				hname=hname.substring(0, i);
			}
			 model.newHost=hname;
			 model.newSelected=true;
			//--now test the connection 
			validIpEntry=true;
			// Starts at 0 here, whereas manual entry starts at 1.
			model.testOK =0;
 			newHost(model.newHost);
			model.removeFronCdisList(hname);

   	} else if (source ==model.cm[0]) { 	
  			model.selectedIndex=model.cm[0].getSelectedIndex();
  			MergeConnection mc =(MergeConnection) model.cdiConns.elementAt(model.selectedIndex);
  			// Shows the alias of the newly selected connection in the alias field.
  			model.tm[1].setValue(mc.getAliasName());
   	} else if (source ==model.sm[model.NEGATIVE]) { 	
   		if (model.tmpD!=null) {
   			model.tmpD.negative = model.sm[model.NEGATIVE].getModelValue();
  			model.dedit=true;
   		}
  	} else if (source ==model.sm[model.MIRRORTIF]) { 	
   		if (model.tmpD!=null) {
   			model.tmpD.mirrorTif = model.sm[model.MIRRORTIF].getModelValue();
  			model.dedit=true;
   		}
   	} else if (source ==model.cm[1]) { 	
  			int index = model.cm[1].getSelectedIndex();
  			// The current device is saved before switching, so its edits carry over to the new
  			// selection.
  			model.saveDevice();
  			model.selectDevice(index);
  	} else if (source ==model.bm[7]) { 	
  			//--save print entry if any 
  			model.saveDevice();
  			// New device: a blank device gets the default output path, and setDevName asks for its
  			// name. A null name cancels; otherwise the device is saved, shown and selected.
  			model.newTifSelected=true;
  			model.tmpD= new DeviceObject();
  			model.tmpD.outputPath=evo.def.tifoutTargetPath;
  			model.setDevName();
  			if (model.tmpD.deviceName==null) {
  				model.newTifSelected=false;
  				model.tmpD=null;
  			} else {
  				int sel = model.saveDevice();
   				model.dedit=true;
  				model.setDeviceDisplay();
  				model.selectDevice(sel);
  			}
  			// Cleared in both branches.
  			model.newTifSelected=false;
  	} else if (source ==model.dm[model.WIDTH]) { 	
  			if (model.tmpD!=null) {
  	  			model.tmpD.setWidth(model.dm[model.WIDTH].getModelValue());
  				// Any width or height change is followed by the plate size check.
  				checkSize();
 				model.dedit=true;
  			}
 	} else if (source ==model.dm[model.HEIGHT]) { 	
			if (model.tmpD!=null) {
				model.tmpD.setHeight(model.dm[model.HEIGHT].getModelValue());
				checkSize();
				model.dedit=true;
			}
	} else if (source ==model.cm[2]) { 	
		if (model.tmpD!=null) {
			// The compression is stored as the combo index.
			model.tmpD.compression=model.cm[2].getSelectedIndex();
			model.dedit=true;
		}
	}	
    	//--enabling all buttons:
    	model.setEnable(true);

    	// Re-enables the controls and lifts the event suppression set by checkSize.
    	model.ignoreEvents=false;
	}
	
	/**
	 * Landscape means width greater than height, and in that case the two limits swap. For suite
	 * 1, when plateSizeOk returns true, an alarm shows both limits and the limits are written into
	 * the height and width fields while events are suppressed.
	 */
	private void checkSize() {

		model.ignoreEvents=true;
		
		//--limit the plate size, depending on the orientation
		boolean landscape = model.tmpD.getWidth()> model.tmpD.getHeight();
		// Default limits for portrait, where height is not less than width.
		double maxH = 1219.1999999999998;
		double maxW = 930.0000000419999;
		if (landscape) {
			maxH = 930.0000000419999;
			maxW = 1219.1999999999998;
		}

		if (evo.suiteNo == 1 && evo.plateSizeOk(model.tmpD.getWidth(),model.tmpD.getHeight(),maxW,maxH)) {
			String[] txt = new String[4];
			txt[0] = evo.blang.getMessage(557) + " " + evo.suite;
			txt[1] = evo.blang.getMessage(556) + " " + evo.formatValueWithUnit(maxW) + " x " + evo.formatValueWithUnit(maxH);
			new Alarmbox(evo,gui,txt,Alarmbox.ALARM);
			model.dm[model.HEIGHT].setValue(maxH,true);
			model.dm[model.WIDTH].setValue(maxW,true);
		}
	}

	/**
	 * Shows the host, then tries to resolve its address. A host already present in cdiConns raises
	 * an alarm and resets the entry; otherwise it is tested over a new connection. A wait cursor
	 * is shown throughout.
	 */
	private void newHost(String wert) {
		setToWait(true);
		model.lm[model.HOSTDISP].setValue(wert);
		dmu.lab[model.HOSTDISP].setVisible(true);

		MainMethods mm = new MainMethods();
		//--first try to get the inetaddress:
		byte[] nraw=mm.getRawIP(wert);
		System.out.println("ManageHosts.checkInput: get the inet-adrr:");
		if (nraw==null) {
			String []txt=new String[2];
			txt[0]=evo.blang.getMessage(182)+wert;
		} 
		// --control duplicates
		if (!mm.isDuplicate(wert,model.cdiConns)) {
			model.edit = model.edit | true;
			System.out.println("ManageHosts.checkInput: now get a new Host: "
					+ wert);
			// --now, create a connection to that host, connect and init.
			MergeConnection mc = new MergeConnection(gui.pme,wert,model.newPort,gui.debug,gui.evo.dProp.enableRetry,"");
			System.out.println("ManageHosts.checkInput: now test the new Host.");
			model.testOK=doTest(mc);
			// Marks a host that has been tested but not yet added to the list.
			model.newHostPending = true;
		} else {
			System.out.println("Duplicate Host, try again!");
			String[] txt = new String[2];
			txt[0] = wert + " " + evo.blang.getMessage(207);
			new Alarmbox(evo,gui,txt,Alarmbox.ALARM);
			model.newSelected=false;
			model.newHost=null;
			dmu.lab[model.HOSTDISP].setVisible(false);
		}
		setToWait(false);
	}
	
	private void setToWait(boolean wait) {
		Cursor cu;
		if (wait) {
			cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		} else {
			cu = Cursor.getDefaultCursor();
		}
		setCursor(cu);
		// Disables the whole dialog as well as the model's controls while waiting.
		setEnabled(!wait);
		model.setEnable(!wait);
} 	

	public void gotInfo(ReadObject obj) {

		int status = Connection.UNKNOWN;
		// Replies count only while a test is pending: ERR_PERM maps to PERMISSION, and any other
		// reply code maps to ALIVE.
		if (  model.connectionPending ) {
			if (obj.getCode() ==Gravd_Commands.ERR_PERM) {
				status = Connection.PERMISSION;
			} else {
				status = Connection.ALIVE;
			}
			setStatus(status);
		}
	}

	/**
	 This info is delivered from the tread associated with the new host
	 */
	public void setStatus(int status) {
		System.out.println("ManageHosts().setStatus() on " + model.mconn.address + " status=" + status);
		// Hands the status to doTest, drops the test connection, and clears the pending flag so
		// doTest's wait ends. stop then ends the progress animation.
		returnStatus = status;
		model.mconn.connectionLost();
		model.connectionPending = false;
		stop();
	}

	/**
	 * Tests the connection and reports the result to the user.
 	 * @return - the connection status, or 10 plus the status
     *        if the user declined to go on
	 */
	public int doTest(MergeConnection mc) {
		int exit;
		int testOK=0;
		testHostConnection(mc);
		
		// ----wait here for the connection thread to quit
		if (model.connectionPending) {
			// The secondary loop keeps events dispatching while this call blocks, and a timer
			// checks the pending flag every 100 ms. If connectHost already failed and setStatus
			// ran, the wait is skipped.
			final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			Timer poll = new Timer(100, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!model.connectionPending) loop.exit();
				}
			});
			poll.start();
			loop.enter();
			poll.stop();
		} 
		exit = returnStatus;
		testOK=exit;
		//AlarmBox の設定
		String id = mc.address;
		// NOROUTETOHOST gives an alarm, while REFUSED and PERMISSION ask for confirmation, where
		// declining turns status s into 10+s. Any other status is reported as a host that
		// answered.
		if (exit == Connection.NOROUTETOHOST) {
			String []txt=new String[2];
			txt[0]=evo.blang.getMessage(182)+id;
			new Alarmbox(evo,gui, txt,Alarmbox.ALARM);
		}  else if ( exit==Connection.REFUSED) {
			String []txt=new String[2];
			txt[0]=evo.blang.getMessage(183)+" "+id;
			txt[1]=evo.blang.getMessage(184);   
			String []butt=new String[2];
			butt[0]=evo.blang.getText(308); butt[1]=evo.blang.getText(309); 
			Alarmbox al = new Alarmbox(evo,gui, txt,Alarmbox.CONFIRMATION,butt);
			if(!al.OK) {testOK = 10+exit;}
		} else if ( exit == Connection.PERMISSION) {
			String []txt=new String[3];
			txt[0]=evo.blang.getMessage(351)+" "+id;
			txt[1]=evo.blang.getMessage(352);   
			txt[2]=evo.blang.getMessage(184);   
			String []butt=new String[2];
			butt[0]=evo.blang.getText(308); butt[1]=evo.blang.getText(309); 
			Alarmbox al = new Alarmbox(evo,gui, txt,Alarmbox.CONFIRMATION,butt);
			if(!al.OK) {testOK = 10+exit;}
		} else {  //the host answered
			String []txt=new String[2];
			txt[0]=evo.blang.getMessage(185)+id;
			new Alarmbox(evo,gui, txt,Alarmbox.MESSAGE);
		}
		return testOK;
	} 
	
	private void testHostConnection(MergeConnection mc) {
		// The progress thread starts before connectHost, and the pending flag is set first, so a
		// quick reply through gotInfo is not ignored.
		start();
		model.mconn=mc;
		int status = 0;
 		model.connectionPending = true;
 		model.mconn.init(gui.evo.User,22, VersionInfo.getMaxUiVersion(),gui.evo.dProp.disableVersionCheck,gui.evo.hasPreMount);
		// This dialog is passed as the listener, with netTimeout used for both timeouts. A false
		// return delivers the connection's own status at once.
		if (!model.mconn.connectHost(this,gui.evo.dProp.netTimeout,gui.evo.dProp.netTimeout)) { // error detected
			status = model.mconn.getStatus();
			setStatus(status);
		}
	}
	
	//------------------- display something -----------------------------

	// start a separate thread to display something ...
	//=========================================================

	/**
	 * Starts the thread showing the connection progress.
	 */
	public void start(){
		// Resets the progress text for each test.
		model.pg="Try to connect .";
		try {
		// A thread is created only when none is stored; run keeps looping only while the stored
		// thread is the one running it.
		if(model.connectThread == null){
			model.connectThread = new Thread(this," test connection");
		         }
		if(model.connectThread != null){
			model.connectThread.start();
		}
		} catch (IllegalThreadStateException ex) {
			start();
		}
	}
	public void stop(){
		System.out.println("ManageHost: stopping");
		model.lm[model.DISPLAY].setValue("");
		// Clearing the reference ends the run loop at its next check.
		model.connectThread = null;
	}
	
	//=========================================================
	// this is the actual threads run command ...
	//=========================================================
	public void run(){
		Thread thisThread = Thread.currentThread();
		// Every timeconstant ms, " ." is appended. "Try to connect ." has 16 characters, so it
		// grows 18, 20 up to 42, goes past 40, and starts over.
		while(model.connectThread == thisThread){
			try{
				Thread.sleep(model.timeconstant);
			}catch (InterruptedException e) {}
			model.pg=model.pg+" .";
			if(model.pg.length()>this.MAX) model.pg= "Try to connect .";
			model.lm[model.DISPLAY].setValue(model.pg);
		}
	}
	/**
	 * While quit the modification must be saved.
	 */
	private void doQuitWithInquire() {
		// Nothing is written unless edit or dedit is set; doQuit runs in every case except a
		// failed device save that the user answers with OK.
		String []txt=new String[2];
		txt[0]=evo.blang.getMessage(180); txt[1]=evo.blang.getMessage(128);    
		String []butt=new String[2];
		if (
				model.edit | model.dedit
		) {
			boolean ok=true;
			if (ok) {
				// Device changes: the current device is saved first, then the whole list is
				// written to the device file in the home directory.
				if (model.dedit) { //save the devices
					model.saveDevice();
					String userPath = evo.Home+File.separator; 
					if (evo.devices!=null ) {
						if(!new DeviceObject().save(evo.devices,userPath,evo.devfileName)) {
							txt[0]=evo.blang.getMessage(577);txt[1]=evo.blang.getMessage(578);
							butt[0]=evo.blang.getText(445); butt[1]=evo.blang.getText(19);
							Alarmbox al = new Alarmbox(evo,gui, txt,Alarmbox.CONFIRMATION,butt);
							// OK leaves the dialog open; otherwise the devices and index copied at
							// construction are restored.
							if (al.OK) {return;}
							//restore the previous devices and index
							evo.devices=devs;
							evo.setDevIndex(di);
						}
					} else { //kill the Device property file 
						// With no device list, the index becomes -1 and the device file is
						// deleted.
						evo.setDevIndex(-1);
						File fi= new File(userPath,evo.devfileName );
						fi.delete();
					} 
				}
				//--now save the new File
				if (model.edit) {
					// Server changes write the connection list to the home directory.
					new MainMethods().saveServers(gui,gui.evo.Home+File.separator,gui.evo.blang.getMessage(181),model.cdiConns);
				}
			}
		}
		doQuit(); 
		
	} 
	
	private void doQuit() {
		// child is set by the constructor, so the dialog is disposed here.
		if (child){
			super.dispose();
		}
	}
}
