/*
 * Turns parsed server messages into changes on the shared GuiMain and its EnvironmentObject, and
 * sends follow-up requests back over the selected MergeConnection or as Cdid commands through
 * gui.gebc. Each gotXXX method overrides a ReceiveEvents callback for one reply or error type. The
 * connection handshake runs in order: gotSTS_VERSION reads the protocol and Grapholas versions and
 * may send CMD_VERSION, gotOK confirms it, then machine parameters, RC values, machine info, drum,
 * plate and configuration lists, and screen and beam tables arrive. Beam tables are fetched one at
 * a time through evo.requestBeamtables and evo.rbIndex. Flags such as askForBeamTable,
 * askForScreenTable, addRemovePlate and expect415response must be set before the matching reply
 * arrives, because the handlers branch on them. Two job collections are kept: evo.jobs for jobs
 * started from this client, and evo.allJobs for the server queue shown in gui.mjt.
 */
package com.dorviza.dfs.grapholas.Gui.com;

import com.dorviza.dfs.grapholas.Com.Cdid_Commands;
import com.dorviza.dfs.grapholas.Com.ConfObject;
import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.Models.TypeWizardModel;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Gui.io.StartJob;
import com.dorviza.dfs.grapholas.JDF.CDIDParameters;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PowerElement;
import com.dorviza.dfs.grapholas.Models.ProfileObject;
import com.dorviza.dfs.grapholas.Motor.Com.DigestServerInfo;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Net.UrlCoder;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.BeamCFGObject;
import com.dorviza.dfs.grapholas.Tools.BlockingPopup;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.DrumListObject;
import com.dorviza.dfs.grapholas.Tools.JListObject;
import com.dorviza.dfs.grapholas.Tools.ModListObject;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.QSort;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

/** <p>
   /** This class does handling for all communication events with the Merge on server side. <p>
   */
   
public class MergeServerCom  extends ReceiveEvents {
	/**
	 * Shared GUI owner; every handler reads and writes its state, its EnvironmentObject gui.evo,
	 * and its panels.
	 */
	GuiMain gui;
	public boolean doTiff = false;

	public MergeServerCom(GuiMain g) {
		gui = g;
	}
	
	/**
	 * Reacts only when the lost host is the active CDI and no permission error has already been
	 * handled, so a connection refused by gotERR_PERM is not reported a second time.
	 */
	public void connectionLost(String ip) {
		int n = gui.HostByName(ip);
		if (n == gui.evo.getCdiIndex() &&!gui.permissionError) gui.lostConnection(ip);
	}

	/**
	 * Same filter as connectionLost: a failure on any other host, or one after a permission error,
	 * is ignored here.
	 */
	public void connectionFailed(String ip) {
		int n = gui.HostByName(ip);
		if (n == gui.evo.getCdiIndex()&&!gui.permissionError) {
			gui.connectionTimeout(ip);
			
		}
	}

	/**
	 * Only the acknowledgement of CMD_VERSION is handled. It is the reply to the CMD_VERSION with
	 * "CLIVER=5.0" that gotSTS_VERSION sends when the server looks like a 4.15 server. It marks
	 * the server as 4.15, clears the pending expectation and only then requests the machine
	 * parameters.
	 */
	public void gotOK(int o_code) {
		System.out.println("mergeServerCom gotOK received! o_code =" + o_code);
		switch (o_code) {
			case Gravd_Commands.CMD_VERSION : // a 4.15 Server
					if (true) {
						System.out.println("415 OK Received !");
						gui.evo.setis415(true);
						// Clearing this flag stops a later STS_VERSION from being treated as a
						// protocol mismatch.
						expect415response=false;
						MergeConnection mc = gui.evo.getSelectedMergeConnection();
						mc.getMachineParams(gui,gui.evo.User);
					}
				break;
		}
	}

	/**
	 * A system error is used as a failed table request: while beam selection is active, a pending
	 * beam or screen table request is ended through noSimpletable or noScreentable. noSimpletable
	 * always quits the GUI and noScreentable with error false only clears its flag. A pending
	 * plate add or remove gets an alarm, and the plate editor is re-enabled.
	 */
	public void gotERR_SYS(int cmd_o) {
		System.out.println("------------ MergeServerCom ERROR_SYS !!!! gui.askForBeamTable=" + gui.askForBeamTable + " gui.evo.useBeamSelectionProtokoll=" + gui.evo.useBeamSelectionProtokoll + " gui.evo.doBeamSelection=" + gui.evo.doBeamSelection(false));

		if (gui.evo.doBeamSelection(false)) {

			if (gui.askForBeamTable) {
				gui.askForBeamTable = false;
				gui.evo.connectionEstablished = false;
				// evo.rbIndex points at the beam table that was being requested when the error
				// came in, so its name goes into the alarm text.
				Quality.ResTable rt = gui.evo.requestBeamtables.elementAt(gui.evo.rbIndex);
				noSimpletable("127.0.0.1", false, rt.fullname);
				gui.oldHost = null;
			}

			else if (true && gui.askForScreenTable) {
				gui.evo.connectionEstablished = false;
				noScreentable("127.0.0.1", false);
				gui.oldHost = null;
			}
		}
		if (gui.addRemovePlate) {
			String txt[] = new String[2];
			txt[0] = gui.evo.blang.getMessage(633);
			Alarmbox al = new Alarmbox(gui.evo, gui, txt , Alarmbox.ALARM);
			gui.addRemovePlate = false;
			// The plate editor is disabled while an add or remove is pending and must be enabled
			// again here, or it stays locked.
			if (gui.rol.pTPanel.pte != null) gui.rol.pTPanel.pte.setEnabled(true);
		}

	}

	/**
	 * Only a permission error on the active CDI counts. It sets permissionError first, which makes
	 * connectionLost and connectionFailed ignore the disconnect that follows, then clears the
	 * connection flags and reports the failure with code 2.
	 */
	public void gotERR_PERM(ReadObject obj) {
		int n = gui.identifySource(obj);
		System.out.println("gotERR_PERM() cdiIndex=" + gui.evo.getCdiIndex() + " n=" + n);
		if (n == gui.evo.getCdiIndex()) {
			gui.permissionError = true;
			gui.evo.connectionEstablished = false;
			gui.connectionPending = false;
			gui.evo.log.writeLog("gotERR_PERM() on active connection !");
			String ip = obj.getNetSock().getRemoteHostAdress();
			gui.busy = false;
		System.out.println("gotERR_PERM() ip=" + ip);
			gui.doFailedConnection(2, null, ip);
		}

	}


	
	/**
	 * The server has no job to report, so the progress bar is set to 100 and hidden, and the frame
	 * is repacked to drop the space it used.
	 */
	public void  gotERR_NOJOB(int o_code) {
		 gui.evo.log.writeLog("MergeServerCom: Error ERR_NOJOB!");
		 gui.prog_value=100;
		 gui.progressBar.setValue(gui.prog_value);
		 gui.progressBar.setVisible(false);
		 gui.pack();
	}

	/**
	 * A busy reply to a plate add or remove, or any busy reply while addRemovePlate is pending,
	 * means the plate list cannot change while a job runs. The editor is restored and re-enabled,
	 * the pending flag is cleared and the wizard goes back to its first page. A busy reply to a
	 * drum command shows an alarm and quits the GUI.
	 */
	public void gotERR_BUSY(int cmd) {
		gui.evo.log.writeLog("MergeServerCom: Error ERR_BUSY=" + cmd);

		if (cmd == Gravd_Commands.CMD_ADDPLATE || cmd == Gravd_Commands.CMD_RMPLATE || gui.addRemovePlate) {
			gui.evo.log.writeLog("MergeServerCom: You are not allowed to change the list while a job is running !");
			String txt[] = new String[2];
			txt[0] = gui.evo.blang.getMessage(25);
			Alarmbox al = new Alarmbox(gui.evo, gui , txt , Alarmbox.ALARM);
			if (gui.rol != null && gui.rol.pTPanel.pte != null && !gui.rol.pTPanel.pte.isEnabled()) {
				// The editor model is put back into mode for the current drum and refilled before
				// the editor is enabled again, so it shows the server's unchanged list.
				gui.rol.pTPanel.pte.model.ptm.setMode(gui.evo.drumId,true);
				gui.rol.pTPanel.pte.model.setValues();
				gui.rol.pTPanel.pte.setEnabled(true);
			}

			if (gui.rol != null && gui.rol.pTPanel.pte != null && !gui.rol.pTPanel.pte.isEnabled())  {
				gui.rol.pTPanel.pte.setEnabled(true);
	
			}
			gui.addRemovePlate=false;
			if (gui.rol.pTPanel.pwiz != null) {
				gui.rol.pTPanel.pwiz.resetToFirstPage();
			}
		}
		else if (cmd == Gravd_Commands.CMD_DRUMCMD) {
			String txt[] = new String[2];
			txt[0] = gui.evo.blang.getMessage(458);
			Alarmbox al = new Alarmbox(gui.evo, gui , txt , Alarmbox.ALARM);
			gui.doQuit();
		}
	}

	/**
	 * o[0] is the failed job id and o[1] the exit code. Jobs unknown in evo.jobs are ignored.
	 * Either way the job is removed from evo.jobs and gui.am.stop is cleared so loading can
	 * continue.
	 */
	public void gotERR_LOADJOB(Object o[]) {
		String err_id = (String)o[0];
		gui.evo.log.writeLog("MergeServerCom: got expected answer: ERR_LOADJOB:" + err_id);
		Jobs.Job j = gui.evo.jobs.elementAt(err_id);
		if (j != null) {
			int exit_c = ((Integer)o[1]).intValue();
			System.out.println("MergeServerCom.ERR_LOADFAIL id=" + err_id+ " exit=" + exit_c);
			String txt[] = new String[3];
			// Exit code bit 0x40 marks a corrupted file. For example, exit code 0x41 takes this
			// branch and 0x01 takes the confirmation branch.
			if ((exit_c & 0x40) != 0) {
				// file is corrupted
				System.out.println("Exitcode=" + exit_c + " The .len file was corrupted !");
				txt[0] = gui.evo.blang.getMessage(151) + j.getUrl();
				txt[1] = gui.evo.blang.getMessage(152);

				Alarmbox al = new Alarmbox(gui.evo, gui , txt , Alarmbox.ALARM);
			}
			else {
				String rs = gui.evo.blang.getMessage(201);
				txt[0] = rs;
				txt[1] = j.getUrl();
				txt[2] = gui.evo.blang.getMessage(126);
				// If the user confirms, CMD_JOBDEBUG is sent; a send failure is dropped silently.
				Alarmbox al = new Alarmbox(gui.evo, gui , txt , Alarmbox.CONFIRMATION);
				if (al.OK) {
					try {
						MergeConnection mc = gui.evo.getSelectedMergeConnection();
						mc.sendInfo(Gravd_Commands.CMD_JOBDEBUG, "");
					}
					catch (Exception e) {}
				}
			}
			gui.evo.jobs.removeElement(j);
			gui.am.stop = false;
		}
	}

	/**
	 * Each entry of res is itself a Vector whose first element is one text line. The lines go
	 * under the header text 37. Entries that are empty or fail to copy are skipped. If no line
	 * survives, message 321 is shown instead.
	 */
	public void gotSTS_TEXT(Vector res) {
		 Vector v = new Vector();
		 v.addElement(gui.evo.blang.getMessage(37));
		 for (int ind=0; ind < res.size(); ind++) {
			 Vector line = (Vector)res.elementAt(ind);
			 System.out.println("STS_TEXT:" + line);
			 try {
				 String in[] = new String[line.size()];
				 line.copyInto(in);
				 String tmpS = in[0];
				 v.addElement(tmpS);	
			 }
			 catch (Exception e) {}
		 }
		if (v.size() > 1) {
			String in[] = new String[v.size()];
			v.copyInto(in);
			Alarmbox al = new Alarmbox(gui.evo, gui , in , Alarmbox.ALARM);
		}
		else {
			String txt[] = new String[3];
			txt[0] = gui.evo.blang.getMessage(321);
			Alarmbox al = new Alarmbox(gui.evo, gui , txt , Alarmbox.MESSAGE);
		}
	}
	
	
	/**
	 * Drops the last dot-separated part and splits the rest at its first dot. For example "10.2.3"
	 * gives tmp "10.2" and the result {"10","2"}. For "10.2" tmp is "10", which has no dot, so the
	 * returned array has two null entries. With no dot at all the result is null. The can-do
	 * checks below read these two entries as major and minor.
	 */
	private String[] getGrapholasVersion(String gv) {
		// get grapholas version
		int index = gv.lastIndexOf(".");
		String ret[] = null;
		if (index >= 0) {
			ret = new String[2];
			String tmp = gv.substring(0,index);
			index = tmp.indexOf(".");
			if (index >= 0){
				ret[0] = tmp.substring(0,index);
				if (index > 0)
				ret[1] = tmp.substring(index+1,tmp.length());
			}
		}
		return ret;
	}
	
	

	/**
	 * Handles the version reply that starts the handshake. o[0] is the protocol version, o[1] the
	 * server OS and o[2] the Grapholas version string. Feature flags are set only when the reply
	 * comes from the active CDI.
	 */
	public void  gotSTS_VERSION(Object o[],  ReadObject obj) {
		int src_index =0;
		boolean virtual = gui.evo.isVirtual();
		if (!virtual)
		src_index = gui.identifySource(obj);
		else {
		// In virtual mode src_index is -1, so the main block runs only if getCdiIndex also returns
		// -1. firstMessage is cleared so no version exchange is started.
		src_index = -1;
			gui.firstMessage = false;
		}
		gui.ip = obj.getResult().elementAt(0);
		System.out.println("gotSTS_VERSION(1) src_index=" + src_index + " cdiIndex=" + gui.evo.getCdiIndex()+ " ip=" + gui.ip);

	 	String ver = (String)o[0];
	 	String host_gver[] = null;
	 	if (o[2] != null) host_gver = getGrapholasVersion((String)o[2]);
		if (src_index == gui.evo.getCdiIndex ()) {
			System.out.println("gotSTS_VERSION(2) The connected CDI was sending");
		 	gui.evo.useBeamSelectionProtokoll = canUseNewProtokoll(ver);
		 	gui.evo.canUseEnergy = canUseEnergySelection(ver);
		 	gui.evo.setis415(gui.evo.isGrapholas415Server(ver));
		 	int pv[] = gui.evo.getProtokollVersion(ver);
		 	gui.evo.is50Protocoll = pv[0] >= 5;
		 	// The protocol version is folded into one number, major*100 + minor. For example, if
		 	// getProtokollVersion gives {4,18}, v is 418 and productivity and advanced max-beam
		 	// support are enabled.
		 	int v = pv[0]*100 + pv[1];
		 	gui.evo.canDoProductivity = (v >= 418);
		 	gui.evo.canDoADVMaxBeams = (v >= 418);
		 	// These four checks take the two-part Grapholas version built by getGrapholasVersion.
		 	// A null o[2] leaves host_gver null, and each check then returns false.
		 	gui.evo.machineAllowsPremount = canDoPremount(host_gver);
		 	gui.evo.machineVersionAllowsFlat = canDoFlat(host_gver);
		 	gui.evo.coreCanDoPlateId = canDoPlateId(host_gver);
		 	gui.evo.setPeBoostValuesSupported(canDoPlateBoostValues(host_gver));
		 	
		 	gui.serverOs = (String)o[1];
		 	// finalizeConnection runs before the job and plate UI is refreshed, so doSelectPlate
		 	// sees the connection as established.
		 	gui.finalizeConnection (gui.evo.getCdiIndex());
		 	JobObject jobO = gui.am.getActualJobObjectAndSetUI();
			gui.evo.log.writeLog("MergeServerCom: connected CDI: serverOs=" + gui.serverOs + " ver=" + ver +  " useBeamSelectionProtokoll=" + gui.evo.useBeamSelectionProtokoll );
			if (gui.rol != null && gui.rol.pTPanel != null) {
				gui.rol.pTPanel.model.ptm.setCanUseEnergy(gui.evo.canUseEnergy);
				gui.rol.pTPanel.doSelectPlate(gui.evo.plates.getDefaultName(), jobO);
				
				
			}
			
			double gver = 0.0;
			if (o[2] != null) gver = getVersion((String)o[2]);
			
			// A Grapholas version of exactly 16.0 is not judged here. lateCheck defers the check
			// to the BSL_SYSINFO_ID RC value, which skips it for Crystal machines. Any other
			// version outside the range allowed by isSufficientGrapholasVersion fails the
			// connection with code 10.
			if (gver == 16.0) gui.lateCheck = true;
			else if (!isSufficientGrapholasVersion(gver))
				gui.doFailedConnection(10, null, gui.ip);
			if (o[2] != null) gui.evo.log.writeLog("MergeServerCom: connected CDI: " + "Grapholas version is:" + (String)o[2] + " is 4.15 server =" +  gui.evo.getis415());
			// These capabilities use the value shortened by getVersion to one decimal. For
			// example, "19.12" becomes 19.1, which enables the boost edit protocol, UTF text (7.1
			// or later) and the 7.0 features.
			gui.is70 = (gver >= 7.0);
			gui.evo.setCanDoBoostEditProtocol(gver >= 19.1);
			gui.evo.serverTalksUtf = (gver>=7.1);
			gui.evo.gversion = gver;
			gui.progressBar.setIndeterminate(false);
		 	gui.prog_value=15;
			gui.progressBar.setValue(gui.prog_value);
			gui.evo.cdiVersion = gver;
			gui.evo.getConnectionType();
			
			// On the first version reply only: a server that is not 4.15 gets a plain CMD_VERSION
			// and the machine parameter request right away. A 4.15 server gets the client protocol
			// version, is marked not 4.15 until gotOK confirms, and expect415response is set.
			if (gui.firstMessage) {
				MergeConnection mc =gui.evo.getSelectedMergeConnection();
	    		String myprotver = "CLIVER=5.0";
	    		gui.firstMessage = false;
	    		System.out.println ("First message! myprotver=" +myprotver);
	    		if (!gui.evo.getis415()) {
	    			mc.sendInfo(Gravd_Commands.CMD_VERSION,null);
	    			mc.getMachineParams(gui,gui.evo.User);
	    			expect415response = false;
	    		}
	    		else {
	    			System.out.println ("----------------415------------------------------------------------");
 					gui.evo.setis415(false);
					expect415response = true;
	    			mc.sendInfo(Gravd_Commands.CMD_VERSION,  myprotver);
	    		}
    		}
	    	else {
	    		// A second version reply while the 4.15 acknowledgement is still awaited means the
	    		// server answered with an older protocol, so the connection is failed with code
	    		// 10.
	    		if (expect415response) {
	    			String txt[] = new String[2];
	    			txt[0] = "Expected 4.15 answer, but got < 4.15. Protokoll mismatch !";
		 			Alarmbox al = new Alarmbox(gui.evo, gui , txt , Alarmbox.ALARM);
		 			gui.doFailedConnection(10, null, gui.ip);
	    		}
	    	}
		}
	}
	
	/**
	 * Set by gotSTS_VERSION after it sends the client protocol version, and cleared by gotOK or by
	 * the plain version path.
	 */
	public boolean expect415response = false;
	
	/**
	 * The version must be at least the core minimum in evo.gsp.gversion and at most
	 * VersionInfo.getMaxUiVersion(). For example, with a range of 10.0 to 20.0, 19.1 passes and
	 * 20.1 fails. disableVersionCheck overrides both limits.
	 */
	private boolean isSufficientGrapholasVersion( double v) {
		boolean coreOk = v >= gui.evo.gsp.gversion;
		boolean uiOk =  v <=  VersionInfo.getMaxUiVersion();
		System.out.println("coreOk=" + coreOk + " uiOk=" + uiOk+ " disableVersionCheck=" + gui.evo.dProp.disableVersionCheck);
		if (gui.evo.dProp.disableVersionCheck) return true;
		return coreOk & uiOk;
	}



	/**
	 * Cuts anything from the first slash, then keeps at most one digit after the first dot before
	 * parsing. For example "19.12.3/x" becomes "19.12.3", then "19.1", then 19.1. "16.0" is kept
	 * whole because index+2 is not less than its length. An unparsable string gives 0.0.
	 */
	private double getVersion(String pv) {
		System.out.println("getVersion() 0. in=" + pv);
		// remove specific parts
		int index = pv.indexOf("/");
		if (index > 0) pv = pv.substring(0,index);
		System.out.println("getVersion() 1. pv=" + pv);
		
		index = pv.indexOf(".");
		if(index>0 && index+2 < pv.length()) {
			pv = pv.substring(0,index+2);
			System.out.println("getVersion() 2. pv=" + pv);
		}
		System.out.println("getVersion() 3. pv=" + pv);
		return Converter.getDouble(pv,0.0);
	}


	/**
	 * o[0] holds the maximum powers and o[1] the beam numbers at the same indexes. Each pair is
	 * stored as a DPoint with x as the beam and y as the power, which is the form checkPowertabs
	 * searches. bp must be at least as long as mp. If either array is missing, the previous table
	 * is kept.
	 */
	public void gotSTS_MAXPOWER(Object o[]) {
		if (o[0] != null && o[1] != null) {
			double mp[] = (double[])o[0];
			double bp[] = (double[])o[1];
			gui.evo.powerTabMaxBeams = new DPoint[mp.length];
			for (int n=0; n < mp.length; n++) {
				gui.evo.powerTabMaxBeams[n] = new DPoint(bp[n], mp[n]);
				gui.evo.log.writeLog("MergeServerCom: powertab-maxpower values =" +  gui.evo.powerTabMaxBeams[n]);
			}
		}
	}



	/**
	 * Sorts the power elements into three groups returned in the order {normal, pixelPlus, speed}.
	 * pixelPlus wins over speedMode when both are set. Normal elements with adv_beam above 1
	 * become the beam configuration. For example, normal adv_beam values 1, 2 and 4 give the
	 * config {2,4}. Empty input returns null and leaves the configuration untouched.
	 */
	public Vector<Vector<PowerElement>> gotSTS_MAXPOWERNEW(Vector<PowerElement> po) {
		Vector<Vector<PowerElement>> ret = null;
		if (po.size() > 0) {
			ret = new Vector<Vector<PowerElement>>();
			Vector<PowerElement> po0 = new Vector<PowerElement>();
			Vector<PowerElement> po1 = new Vector<PowerElement>();
			Vector<PowerElement> po2 = new Vector<PowerElement>();
			for (int n =0; n < po.size(); n++) {
				PowerElement lo = po.elementAt(n);
				// separate the power elements from the normal and the speed-beams
				if (lo.pixelPlus) po1.addElement(lo);
				else if (lo.speedMode) po2.addElement(lo);
				else po0.addElement(lo);
			}
			ret.addElement(po0);
			ret.addElement(po1);
			ret.addElement(po2);
			Vector<Integer> pb = new Vector<Integer>();;
			for (int n=0; n < po0.size(); n++) {
				PowerElement lo = po0.elementAt(n);
				System.out.println("lo.adv_beam=" + lo.adv_beam);
   				if (lo.adv_beam > 1) pb.addElement(new Integer(lo.adv_beam));
			}
   			gui.evo.setBeamConfig(pb);
		}
		return ret;
	}
	
	
	
	/**
	 * Same grouping as gotSTS_MAXPOWERNEW, {normal, pixelPlus, speed}, but static and without
	 * touching the beam configuration. It returns null for an empty list.
	 */
	static public Vector<Vector<PowerElement>> checkPower(Vector<PowerElement> po) {
		Vector<Vector<PowerElement>> ret = null;
		if (po.size() > 0) {
			ret = new Vector<Vector<PowerElement>>();
			Vector<PowerElement> po0 = new Vector<PowerElement>();
			Vector<PowerElement> po1 = new Vector<PowerElement>();
			Vector<PowerElement> po2 = new Vector<PowerElement>();
			for (int n =0; n < po.size(); n++) {
				PowerElement lo = po.elementAt(n);
				// separate the power elements from the normal and the speed-beams
				if (lo.pixelPlus) po1.addElement(lo);
				else if (lo.speedMode) po2.addElement(lo);
				else po0.addElement(lo);
			}
			ret.addElement(po0);
			ret.addElement(po1);
			ret.addElement(po2);
		}
		return ret;
	}

	
	/**
	 * Every beam in every beam configuration must appear as an x value in evo.powerTabMaxBeams,
	 * which is filled by gotSTS_MAXPOWER. The first beam without a match shows messages 357 and
	 * 326 with that beam number and returns false. For example, config {2,4} against power-table
	 * beams {2,3} fails on beam 4.
	 */
	public boolean checkPowertabs() {
		// test if all beams on the beam-table have a power-table entry
		 System.out.println("checkPowertabs: powertab-maxpower gui.getBeamConfigSize()=" + gui.evo.getBeamConfigSize());
		 for (int n=0; n < gui.evo.getBeamConfigSize(); n++) {
			 Vector v = gui.evo.getBeamConfig(n);
			 System.out.println("checkPowertabs: v=" + v);
			 for (int i=0; i < v.size(); i++) {
				 int beam = ((Integer)v.elementAt(i)).intValue();
				 boolean ok = false;
				System.out.println("test beam "+ beam+ " from beamtable: gui.powerTabMaxBeams=" + gui.evo.powerTabMaxBeams);
				for (int q=0; q < gui.evo.powerTabMaxBeams.length; q++) {
					int b = gui.evo.powerTabMaxBeams[q].getX().intValue();
					if (b == beam) {
						System.out.println(" Beam" + beam + " was found ! Power=" + gui.evo.powerTabMaxBeams[q].getY());
						ok=true;
						break;
					}
				}
				if (!ok) {
					String txt[] = new String[3];
					txt[0] = gui.evo.blang.getMessage(357) + " " + beam;
					txt[1] = gui.evo.blang.getMessage(326);
					Alarmbox al = new Alarmbox(gui.evo, gui , txt , Alarmbox.MESSAGE);
					return false;
				}
			 }
		 }
		 return true;
	}


	/**
	 * Reports every image key of the job to the Cdid side as state TIFF, with the job's URL and
	 * id. Null keys and the text "null" are skipped.
	 */
	public void setImagesCompleted(Jobs.Job j)
	{
		for (int n=0; n < j.keys.size(); n++) {
			String key = (String)j.keys.elementAt(n);
			if (key != null && !key.equals("null"))
				gui.gebc.sendCommand(Cdid_Commands.CMD_SETSTATE, "KEY=" + key + " STATE=TIFF" + " HOST=" + j.getUrl() + " QID=" + j.getId());
		}
	}


	/**
	 * Only drum events are read, and they are only logged; other event types are ignored.
	 */
	public void gotSTS_MEVENT(Object o[], boolean broad) {
		String type="";
		if (o!=null) {
			if (o[0]!=null) type  = (String)o[0];
			if (type.equalsIgnoreCase("drum")) {
				int event=-1, info=-1;
				if (o[1]!=null) event  = ((Integer)o[1]).intValue();
				if (o[2]!=null) info = ((Integer)o[2]).intValue();
				System.out.println("gotSTS_MEVENT event=" + event +" on drum id ="+info);
			}
		}
	}

	/**
	 * Broadcast queue entry with the job id in o[0] and the queue position in o[1]. An id unknown
	 * in allJobs gets a new entry, and its details are requested with CMD_GETCURRENT. When allJobs
	 * has to be created first, the lookup is skipped, so the job always counts as new.
	 */
	public void gotSTS_ID(Object o[], boolean broad) {

		String id = null;
		if (o[0] != null) 	id = (String)o[0];
		
		Jobs.Job j = null;
		if (gui.evo.allJobs == null) {
	    	gui.evo.allJobs= new Jobs(gui,gui.evo,gui.mtb );
	    	gui.mjt.addChangeListener(gui.mtb);
    	}
		else j = gui.evo.allJobs.elementAt(id);
		boolean newJob = false;
		if (j == null) {
			j = gui.evo.allJobs.getNewJob();
			j.Id = id;
			 System.out.println("addNewJobToExposeQueue.sts_id a new job-id came up("+ id+ "), new Jobn entry created.");
			newJob = true;
		}
		if (o[1] != null) {
			j.qpos = ((Integer)o[1]).intValue();
		}
		gui.mjt.updateValues(j);
		// The job is added to allJobs even when it came from a lookup in that same collection.
		gui.evo.allJobs.addElement(j);
		if (newJob) {
			MergeConnection mc =gui.evo.getSelectedMergeConnection();
			try {
				mc.sendInfo (Gravd_Commands.CMD_GETCURRENT, id);		
			}
			catch (Exception e) {}
		}
		
	}

	public void gotSTS_ID(String id, boolean broad) {
		gotSTS_ID (id, broad, false);
	}

	
	/**
	 * The server's id for a job this client submitted. A new evo.jobs entry is created only when
	 * the reply is not a broadcast and the id is unknown. That entry takes the pending keys from
	 * evo.keys and the selected host's address, the keys are reported to the Cdid side, and the
	 * hotfolder images carrying those keys get their area values and are removed from the
	 * hotfolders. setToNormal runs in every case.
	 */
	public void gotSTS_ID(String id, boolean broad, boolean tiff)
	{
		JobObject jobO=null;
		gui.evo.jobid = id;
		gui.evo.log.writeLog("MergeServerCom: got expected answer: Id:" + gui.evo.jobid + " broad=" + broad);
		Jobs.Job j = gui.evo.jobs.elementAt(gui.evo.jobid);
		MergeConnection mc =gui.evo.getSelectedMergeConnection();
		if(j == null&&!broad) {
			j = gui.evo.jobs.getNewJob();
			j.setId (gui.evo.jobid);
			j.keys = gui.evo.keys;
			String ip = mc.host.who;
			j.setUrl(MergeConnection.getHostAdress(ip));
			System.out.println("STS_ID id="+gui.evo.jobid+ " url="+j.getUrl());
			if(j.keys!=null){ for (int n=0; n < j.keys.size(); n++) System.out.println("STS_ID key="+j.keys.elementAt(n));}
			gui.evo.jobs.addElement(j);
			UrlCoder uc = new UrlCoder();
			if(j.keys!=null&&j.keys.size()>0) {
				// Waits one second before the keys are sent, and only when there are keys. The
				// send is blocking on the calling thread.
				System.out.println("Now sleep 1 sec before sending the keys to cdid!");
				try {Thread.sleep(1000);}catch(InterruptedException ie){}
			}
			boolean oldjdf = true;
			if (oldjdf&&j.keys != null) {
				for (int n=0; n < j.keys.size(); n++) {
					String key = (String)j.keys.elementAt(n);
					if (key != null && !key.equals("null"))
						gui.gebc.sendCommand(Cdid_Commands.CMD_SETSTATE, "KEY=" + key + " STATE=" + (tiff ? "TIFF" : "CDI") + " HOST=" + j.getUrl() + " QID=" + j.getId());
				}
				System.out.println("STS_ID#########################################################################");
				for (int n=0; n < j.keys.size(); n++)
					System.out.println("STS_ID key="+j.keys.elementAt(n));
				System.out.println("####");
			}
			// After this loop jobO holds the job object of the last hotfolder. It stays null when
			// there is no hotfolder, and is then passed as null to the UI updates below.
			for(int hotindex=0; hotindex < gui.am.getHLSize(); hotindex++) {
				AutoLoad al = (AutoLoad)gui.am.getElementAt(hotindex);
				jobO = al.jobO;
				Vector toDelete = new Vector();
				String jKey = jobO.getUnigueJobId();
				Vector msel = new Vector();
				int netFrame=0;
				for (int n=0; n < jobO.NumberOfImages; n++) {
					System.out.println("STS_ID Hotfolder=" + (hotindex) + " jobO Image=" + jobO.p[n].images + " key="+jobO.p[n].key);
					// mar[0] is the used area and mar[1] the total area, both scaled by 1,000,000
					// before they are sent as the job-wide values.
					double mar[] = jobO.getUsedAreas(gui.evo.def.getKongActive ());
					double used = mar[0]*1000000.0;
					double total = mar[1]*1000000.0;
					// Only images whose key appears in the job's keys, compared without case, are
					// marked for deletion and get the plate values below.
					System.out.println("STS_ID jobO.p[n].key="+jobO.p[n].key +" j.keys="+j.keys);	if(isInKeys(jobO.p[n].key,j.keys)) {
						System.out.println("STS_ID delete this image:" + jobO.p[n].images);
						toDelete.addElement(jobO.p[n].key);
						msel.addElement(new Integer(n));
			  			String key = jobO.p[n].key;
						if(oldjdf) {
			  				double usedPerImage=jobO.getUsed(jobO.p[n],netFrame, gui.evo.def.getKongActive ());
			  				// Five values are set per image: the hotfolder job id, the area used
			  				// by this image, the total used and total areas of the job, and the
			  				// plate name as brand. Each value is URL-encoded through UrlCoder.
			  				gui.gebc.sendCommand(Cdid_Commands.CMD_SETVAL, "KEY=" + key + " NAME=" + CDIDParameters.PLATEJOBID + " VALUE=" + uc.doEncode(jKey));
			  				gui.gebc.sendCommand(Cdid_Commands.CMD_SETVAL, "KEY=" + key + " NAME=" + CDIDParameters.PLATEUSEDAREA + " VALUE=" + uc.doEncode(usedPerImage));
			  				gui.gebc.sendCommand(Cdid_Commands.CMD_SETVAL, "KEY=" + key + " NAME=" + CDIDParameters.PLATETOTALUSEDAREA + " VALUE=" + uc.doEncode(used));
			  				gui.gebc.sendCommand(Cdid_Commands.CMD_SETVAL, "KEY=" + key + " NAME=" + CDIDParameters.PLATETOTALAREA + " VALUE=" + uc.doEncode(total));
			  				gui.gebc.sendCommand(Cdid_Commands.CMD_SETVAL, "KEY=" + key + " NAME=" + CDIDParameters.BRAND + " VALUE=" + uc.doEncode(jobO.getPlateName ()));
			  			}
					}
				}
				System.out.println("STS_ID -----------------------------------------------------------");
				System.out.println("STS_ID "+toDelete.size()+ " images to delete jobO.NumberOfImages"+jobO.NumberOfImages);
				if (toDelete.size() > 0) {
					// The collected image indexes become the multiple selection, so deleteOneEntry
					// removes all of them from this hotfolder job in one call.
					gui.dp.mdl.multSel = msel;
					gui.smn.deleteOneEntry(jobO, 1);
				}
			}
			System.out.println("#############################");
	   		gui.mtb.setValues();
	  		gui.dp.mach(jobO,null);
	  		if (gui.toolB != null && gui.evo.dProp.Cdi_Plate)
	  			gui.toolB.canvas.mach();
		}
		gui.setToNormal(gui,jobO);
	}

  /**
   * Case-insensitive membership test. A null key list, a null key or the literal key "null" never
   * matches.
   */
  private boolean isInKeys(String key, Vector keys) {
	   if(keys==null||key==null||key.equalsIgnoreCase("null"))return false;
	   for(int n=0;n<keys.size();n++) {
			String tmp = (String)keys.elementAt(n);
			if(key.equalsIgnoreCase(tmp))return true;
		}
		return false;
	
}


	/**
	 * Several requests share this reply type, so the content decides what it is. The first line
	 * starting with a known marker selects the case: 1 beam table, 2 new screen table, 3 old
	 * screen table, 4 boost values. Markers are tested line by line, so an earlier line wins over
	 * a later one. With no marker the lines are treated as job parameters. Non-string entries
	 * raise an exception that stops copying, and the lines copied before it are kept.
	 */
	public void gotSTS_FILEDATA(Vector res)	{
		System.out.println("----------> STS_FILEDATA (0) :" +  new Date().getTime() + " res.size()="+ res.size());
		Vector v = new Vector();
		try {
			for (int ind=0; ind < res.size(); ind++) {
				String tmpS = (String)res.elementAt(ind);
				v.addElement(tmpS);
			}
		}
		catch (Exception ex) {ex.printStackTrace();}
		String lines[] = new String[v.size()];
		v.copyInto(lines);
		int which=0;
		for (int ind=0; ind < lines.length; ind++) {
			// analyse which of both commands caused the response
			// check for advbeams
			if (lines[ind].startsWith("ADV_BEAMS")) {
			    which = 1;
			    System.out.println ("STS_FILEDATA: which="+which + " Beam table");
			    break;
			}
			// check for opticcode
			if (lines[ind].startsWith("Optikcode")) {
			    which = 3;
			    System.out.println ("STS_FILEDATA: which="+which + " Old Screen Table");
			    break;
			}
			if (lines[ind].startsWith("NoLinecountBeamselection")) {
			    which = 2;
			    System.out.println ("STS_FILEDATA: which="+which + " New Screen Table");
			    break;
			}
			// check for Boost Values
			if (lines[ind].startsWith("single_pixel_length=")) {
				which = 4;
				System.out.println ("STS_FILEDATA: which="+which + " Boost Values");
				break;
			}
		}
		System.out.println("STS_FILEDATA: which="+which);
		
		MergeConnection mc =gui.evo.getSelectedMergeConnection();
		
		// Beam table reply. If a screen table was still expected, noScreentable is called with
		// error true, which alarms and quits the GUI.
		if (which == 1) {
		 if (gui.askForScreenTable) {
			 noScreentable(mc.address, true);
			 
		}
		else if (gui.askForBeamTable) {
			Quality.ResTable rt = gui.evo.requestBeamtables.elementAt(gui.evo.rbIndex);
			System.out.println ("----------> STS_FILEDATA (0) : Just read "+lines.length+" lines from "+rt.fullname);
			// A load error ends the session through noSimpletable, which always quits. On success
			// the possible simple beams become the beam configuration.
			int err = gui.evo.quality.loadABSBeamTableFromVector(lines,rt.fullname,rt.resolution);
			if (err != 0)
			{
				noSimpletable(mc.address, true, rt.fullname);
				gui.oldHost = null;
			}
			else {
				gui.askForBeamTable = false;
				gui.evo.connectionEstablished = true;
				gui.mtb.model.sm[3].setSelected(gui.evo.userSelectedPartialPlate);
				System.out.println ("----------> STS_FILEDATA (0) : Beamtable read sucessfully !!!!");
				int bms[] = gui.evo.quality.getAllPossibleSimpleBeams(gui.evo.maxBeams,rt.fullname);
				Vector<Integer> pb = new Vector<Integer>();
				for (int nn=0; nn < bms.length; nn++) pb.addElement(new Integer(bms[nn]));
				System.out.println("BeamTable pb="+pb.size() + " requestBeamtables.size() ="+gui.evo.requestBeamtables.size());
				gui.evo.quality.printVector(gui.evo.log);
				
				gui.evo.setBeamConfig(pb);
				// Only the first beam table in the sequence resets the lens panel's beam config.
				if (gui.rol.lend != null && gui.evo.rbIndex == 0){
						gui.rol.lend.model.setBeamconfig(0,0.01);
				}
				
				// Moving rbIndex on and requesting the next table makes each STS_FILEDATA reply
				// trigger the next request until requestBeamtables is used up. For example, with
				// three tables the requests go out at index 0 (elsewhere), then at 1 and 2 from
				// here.
				gui.evo.rbIndex++;
				System.out.println("gui.rbIndex="+gui.evo.rbIndex);
				if (gui.evo.rbIndex < gui.evo.requestBeamtables.size()) {
					rt = gui.evo.requestBeamtables.elementAt(gui.evo.rbIndex);
					mc.getABeamTable(gui,rt.fullname);
				}
				gui.prog_value+=20;
				gui.progressBar.setValue(gui.prog_value);
			}
		} // end gui.askForBeamTable
		// Once the beam table is handled, a batch run is started or continued when a batch path
		// and file are set. Otherwise an empty default job is loaded once, and only when no TIFF
		// device is selected.
		if (gui.bpath != null && gui.bfile != null) {
			if (!gui.gb.active) {
				gui.doBatch();
			}
			else gui.nextCommand();
		}
		else {
			if (gui.evo.getDevIndex() < 0 && !gui.defLoaded){
				gui.loadDefaultJob(false);// creat an empty job
				gui.defLoaded = true;
			}
		}
	} // end which 1
	else if (which == 2 ) {
	     // its a new screentable
	     boolean err = gui.evo.quality.loadQualityTable(v);
	     // The raw screen table is also saved in xmlDir as abs_screentable.qual. noScreentable is
	     // told of an error only when loadQualityTable returns false.
	     Utils.save(gui.evo.xmlDir + File.separator + "abs_screentable.qual", "UTF-8", v);
		 String adress = "";
		 if (mc != null) adress = mc.address;
	     noScreentable(adress, !err);
	     // Rebuilds the list of beam tables to fetch: abs_beamtable.qual first, then every table
	     // the screen table names. rbIndex is reset to 0.
	     gui.evo.requestBeamtables = new Vector();
	     Quality.ResTable rt = gui.evo.quality.getNewResTable();
	     rt.resolution = null;
	     rt.fullname = "abs_beamtable.qual";
	     gui.evo.requestBeamtables.addElement(rt);
	     Quality.ResTable tbl[] = gui.evo.quality.getBeamTables();
	     if (tbl != null) {
	     	for (int nn=0; nn < tbl.length; nn++) gui.evo.requestBeamtables.addElement(tbl[nn]);
	     }
	     for (int nn=0; nn < gui.evo.requestBeamtables.size(); nn++) {
	        rt = gui.evo.requestBeamtables.elementAt(nn);
	        System.out.println("Beamtable "+rt.resolution+" , "+rt.fullname);
	     }
	     
	     gui.prog_value+=20;
	     gui.progressBar.setValue(gui.prog_value);
	     gui.evo.rbIndex=0;
	     rt = gui.evo.requestBeamtables.elementAt(gui.evo.rbIndex);
	     boolean virtual = gui.evo.isVirtual();
	     boolean loadTable=false;
	    // The first beam table is requested only from servers older than 14.1 and only when not
	    // virtual. Newer servers skip the table chain, and the default job is loaded here instead.
	    if (gui.evo.gversion<14.1) {
	      loadTable=true;
	     }
	     if (loadTable && !virtual) mc.getABeamTable(gui,rt.fullname);
	     if (!loadTable && !virtual && gui.evo.getDevIndex() < 0 && !gui.defLoaded){
	     	 gui.loadDefaultJob(false);// creat an empty job
	     	 gui.defLoaded = true;
	     }

	   } // end which 2
     else if (which == 3) {
	     // its an old screentable
	     boolean err = gui.evo.quality.loadOldQualityTable(v);
	     // An old screen table always leads to a request for the single beam table
	     // abs_beamtable.qual.
	     noScreentable(mc.address, !err);
	     gui.evo.requestBeamtables = new Vector();
	     Quality.ResTable rt = gui.evo.quality.getNewResTable();
	     rt.resolution = null;
	     rt.fullname = "abs_beamtable.qual";
	     gui.evo.requestBeamtables.addElement(rt);
	     gui.evo.rbIndex=0;
	     rt = gui.evo.requestBeamtables.elementAt(gui.evo.rbIndex);
	     mc.getABeamTable(gui,rt.fullname);
	} // end which 3
	else if (which == 4) {
		// Boost values replace gui.boost as a new list, and the plate wizard, when open, reloads
		// them.
		gui.boost = new Vector<String>();
 		gui.boost.addAll(v);
 		if (gui.rol.pTPanel.pwiz != null) {
			gui.rol.pTPanel.pwiz.updateBoostValues();
		}
	}
	else { // update values of a job
		updateJobInfoWithPar ( lines);
	}
 } // End of STS_FILEDATA

 /**
  * Parses a job parameter file sent by the server and copies its settings onto the matching
  * allJobs entry. null is returned for empty input, for lines that DigestServerInfo.isParFile does
  * not accept, and for an id not in allJobs. Otherwise the result holds the image names in order.
  */
 private Vector<String> updateJobInfoWithPar ( Object v[]) {
	 
 	if (v==null)return null;
 	if (v.length<=0)return null;
 	String id = DigestServerInfo.isParFile(v);
 	Vector<String> res = null;
 	if (id != null) {
		JobObject jobO = new JobObject(100);
		jobO.setToThisdefault();
		HandlePar job = new HandlePar(gui, gui, gui.evo);
		jobO = job.loadParamsFromVector(jobO, v, 0);
		int index = gui.evo.allJobs.getIndexById(id);
		if (index >= 0) {
			Par p = jobO.getParAt(0);
			double drehzahl = p.engraveRPM;
			double leistung = p.laserPower;
			// A positive orig_pwr means the job carries original values. Those original power and
			// RPM values are shown as laserPower and rpm, while real_power and real_speed keep the
			// values the parameters were run with.
			if (jobO.orig_pwr > 0) {
				drehzahl = jobO.orig_rpm;
				leistung = jobO.orig_pwr;
			}
			Jobs.Job j = gui.evo.allJobs.elementAt(index);
			j.jdf = jobO.jdf;
			j.real_power = p.laserPower;
			j.real_speed = p.engraveRPM;
			j.closedCirc = jobO.closedCirc;
			j.plate_type = jobO.getPlate_type();
			// The plate named by the job must be in evo.plates to give thickness and height.
			PlateElement pe = gui.evo.plates.elementAt(jobO.getPlateName());
			j.thickness = pe.thickness;
			j.setPlateHeight (pe.height);
			j.laserPower = leistung;
			j.rpm = drehzahl;
			j.adv = p.advance;
			j.beams = jobO.advb;
			j.beamtable = p.beamtable;
			if (j != null) j.setDrum_Name(jobO.drumName);
			if (j != null) j.setPartType(jobO.partType);
			try {if (j != null) j.pe = jobO.pe.clone();}catch (Exception e) {}
			j.plane = jobO.plane;
			// A width parsed by HandlePar replaces the job size. Otherwise the size stored before
			// is kept.
			if (job.jobWidth> 0) j.jobsize = job.jobWidth;
			else j.jobsize = j.oldsize;
			gui.evo.allJobs.setElementAt(j, index);
			res = new Vector<String>();
			int idx = 0;
			while (jobO.p[idx].images != null) res.addElement(jobO.p[idx++].images);
			gui.mjt.updateValues(j);
		}
	}
	return res;
 }
 
 
 	/**
 	 * With error set, shows message 330, an extra line for quality error codes 10 or 11, the
 	 * quality table's own lines and message 331, then quits the GUI. In every case it clears
 	 * askForScreenTable, so later table replies are not read as screen tables.
 	 */
 	public void noScreentable(String oldHost, boolean error) {
		if (error) {
			Converter.doBreak();
			int index=0;
			String txt[] = new String[40];
			txt[index++] = gui.evo.blang.getMessage(330);
			if (gui.evo.quality.errorCode == 10) txt[index++] = gui.evo.blang.getMessage(345);
			else if (gui.evo.quality.errorCode == 11) txt[index++] = gui.evo.blang.getMessage(346);
			index = gui.evo.quality.printVector(txt, index);
			txt[index] = gui.evo.blang.getMessage(331);
			Alarmbox al = new Alarmbox(gui.evo, gui , txt , Alarmbox.ALARM);
			gui.doQuit();
		}
		gui.askForScreenTable = false;

	}

	/**
	 * Always ends the session. error only chooses the first line, 327 for a missing table or 332
	 * for a faulty one, followed by the quality lines, the host address and messages 326 and 328.
	 * oldHost is only logged.
	 */
	public void noSimpletable(String oldHost, boolean error, String name) {
		System.out.println("MergeServerCom.noSimpletable() oldHost=" + oldHost + " name=" + name);
		int index=1;
		String txt[] = new String[40];
		if (!error) txt[0] = gui.evo.blang.getMessage(327) + " " + name;
		else txt[0] = gui.evo.blang.getMessage(332) + " " + name;
		index = gui.evo.quality.printVector(txt, 1);
		MergeConnection mc =gui.evo.getSelectedMergeConnection();
		txt[index++] = " Host=" + mc.address;
		txt[index++] = gui.evo.blang.getMessage(326);
		txt[index++] = gui.evo.blang.getMessage(328);
		Alarmbox al = new Alarmbox(gui.evo, gui , txt , Alarmbox.ALARM);
		gui.doQuit();
	}
 

	/**
	 * Builds a lookup from beam count to advance beams. Entries with -1 in either field are
	 * skipped. For example, entries (4,2) and (8,3) give bcfg of length 9 with bcfg[4]=2,
	 * bcfg[8]=3 and every other slot 0. With no valid entries the array has length 1.
	 */
	public void gotSTS_BEAMCFG(BeamCFGObject res[]) {
		int maxcnt =0;
		// find max beams
		for (int ind=0; ind < res.length; ind++) {
			if (res[ind].beams != -1 && res[ind].advb != -1) {
				int bms = res[ind].beams;
				if (bms > maxcnt) maxcnt = bms;
			}
		}
		gui.evo.bcfg = new int[maxcnt+1];
		for (int ind=0; ind < res.length; ind++) {
			if (res[ind].beams != -1 && res[ind].advb != -1) {
				int bms = res[ind].beams;
				int advb = res[ind].advb;
				gui.evo.bcfg[bms] = advb;
			}
		}
	}

	/**
	 * Merges one queue line into jobs. An unknown id gets a new entry unless its qid is HOLD, so
	 * held jobs are not added. Known jobs get owner, priority, qid (or "Null") and the status
	 * derived from qid. The URL is decoded as UTF-8 and set to null when decoding fails.
	 */
	private Jobs processListEntry (Jobs jobs, JListObject res) {
		String id = res.id;
		Jobs.Job j = jobs.elementAt(id);
		if(j==null&&!"HOLD".equalsIgnoreCase(res.qid)) {
			j = jobs.getNewJob();
			j.Id = id;
			j.qid = res.qid;
			jobs.addElement(j);
		}
		if(j != null) {
			j.ip = res.owner;
			j.prio = res.prio;
			if(res.qid != null) {
				j.qid=res.qid;
			}
			else j.qid="Null";
			j.status = Jobs.translateQidToStatus(j.qid);
			if (j != null) {
				try {
					j.u = URLDecoder.decode(res.url, "UTF-8");
				}
				catch (Exception ex) {
					j.u = null;
				}
			}
			j.del.setToolTipText(j.u);
			gui.mjt.updateValues(j);
			
			// Status 30, or 20 to 29, asks the server for the job's parameters. gotSTS_READY and
			// gotSTS_RUN use the same status values.
			if (j.status == 30 ||  (j.status >= 20 && j.status < 30)) {
				MergeConnection mc = gui.evo.getSelectedMergeConnection();
				try {
					mc.sendInfo(Gravd_Commands.CMD_JOBPAR,j.Id);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			jobs.setElementAt(j,id);
		}
		return jobs;
	}
	
	/**
	 * Converts the disk size text into megabytes. For example, "512MB" gives 512, "2GB" gives
	 * 2000, and "4000" with no unit gives 4. An unparsable number becomes -1 before scaling, so
	 * "xGB" gives -1000 and a missing value gives -1.
	 */
	public void gotSTS_DISK(Object o[]) {

		int size=-1;
		if (o[0] != null) {
			String s = (String)o[0];
			int idx = s.indexOf("MB");
			if (idx > 0) {
				 s = s.substring(0,idx);
				 size = Converter.getInt(s,-1);
			}
			else {
				idx = s.indexOf("GB");
				if ( idx > 0) {
					 s = s.substring(0,idx);
					 size = Converter.getInt(s,-1)*1000;
				 }
				else {
					 size = Converter.getInt(s,-1)/1000;
				}
			}
		}
		gui.evo.cdiDiskSize = size;
		
	}
	
 	/**
 	 * Each queue entry goes into allJobs through processListEntry. allJobs and jobs are created on
 	 * first use. evo.jobid is overwritten with every entry, so after the loop it holds the last
 	 * id. An entry with a URL that is also in evo.jobs updates that local job and shows the queued
 	 * message.
 	 */
 	public void gotSTS_LIST(JListObject res[],int cmd_o) {
 	 	 Vector<String> exposeJobs = new Vector<String>();	
		 for (int ind=0; ind < res.length; ind++) {
			  gui.evo.jobid = res[ind].id;
			  if(gui.evo.allJobs==null) {
			    	gui.evo.allJobs= new Jobs(gui,gui.evo,gui.mtb );
			    	gui.mjt.addChangeListener(gui.mtb);
			  }
			  
			  if (gui.evo.jobs == null)
			  gui.evo.jobs = new Jobs(gui,gui.evo,null);
			 
			  Jobs.Job j = gui.evo.jobs.elementAt(gui.evo.jobid);
			  gui.evo.allJobs = processListEntry(gui.evo.allJobs, res[ind]);
			  if (res[ind].url != null && j != null) {
				  j.setUrl(res[ind].url);	
				  j.setByUrl(res[ind].url);	
				  gui.evo.log.writeLog("Sts_List: job " + j.getUrl()  + " eingereiht. id=" +j.getId());
				  gui.mess.setMessage(j.getUrl()+" "+gui.evo.blang.getMessage(10),2,5);
				  gui.evo.jobs.setElementAt(j,gui.evo.jobid);
			  }
			  else {
				 gui.evo.log.writeLog("Sts_List: "+gui.evo.jobid+" not loaded into Merge !");
				 exposeJobs.addElement(gui.evo.jobid);
			  }
		} // loop over res.length
		// The list reply ends the loading phase, so the progress bar is completed and hidden.
		gui.prog_value=100;
		gui.progressBar.setValue(gui.prog_value);
		gui.progressBar.setVisible(false);
		gui.pack();
 	}
 


 /**
  * Fixed slots: o[1] max power, o[4] last circumference, o[14] circumference lock, o[16] drum id,
  * o[17] HD flag, o[19] pdb format version, o[20] security id. A null slot leaves the old value,
  * except the circumference, which becomes 0.0.
  */
 public void gotSTS_GLOBAL_PAR(Object o[]) {
		double tmc=0.0;
		if(o[4]!=null)tmc=((Double)(o[4])).doubleValue();
		gui.lastCircumference = tmc;
		if(o[1]!=null) {
			gui.evo.maxPower= ((Double)(o[1])).doubleValue();
			gui.rol.dpp.drm.tm[0].setMinMax (0.0,  gui.evo.maxPower);
		}
		
		int lockC=0;
		if (o[14] != null) {
			lockC = ((Integer)(o[14])).intValue();
		 	gui.evo.lockCircumference = (lockC > 0);
		}
		
		boolean hasDrumList=false;
		if (o[16] != null) {
			// A drum id of 0 or more means the server keeps a drum list. A drum list overrides the
			// circumference sent here.
			gui.evo.drumId = ((Integer)(o[16])).intValue();
			hasDrumList = (gui.evo.drumId >=0);
		}
		if(o[17]!=null) {
			gui.evo.hasHD=((Integer)(o[17])).intValue()>0;
		}
		
		if (o[20] != null) {
			gui.evo.cdiHasSecuId=((Integer)(o[20])).intValue()>0;
		}
		// The testSecu property forces security id support on whatever the server reports.
		if (gui.evo.dProp.testSecu) gui.evo.cdiHasSecuId = true;
		JobObject jobO=null;
		jobO = gui.am.getActualJobObjectAndSetUI();
		gui.evo.log.writeLog("MergeServerCom: got STS_Global_par defUmfang=" + gui.evo.def.getDefUmfang() +" lastCirc=" + tmc+" maxPower of this machine:"+gui.evo.maxPower);
		// The circumference is taken over only when it is positive, the job is in CDI mode and
		// there is no drum list. An alarm follows only when the drum panel exists, the value
		// differs from the current image's and the job is not in auto mode. For example, 600.0
		// against 610.0 with auto mode 0 shows the alarm with 600.0 converted to the display unit.
		if (tmc>0 && jobO.getCDIMode() && !hasDrumList) {
			gui.evo.def.setDefUmfang(tmc);
			double old = jobO.p[jobO.getImageNr()].getCircumference();
			if (gui.rol != null) {
				DrumEntry de = new DrumEntry("CircumferenceEntry",0.0,0.0,0.0);
				de.setCircumference(gui.evo.def.getDefUmfang());
				gui.rol.dpp.setNewCircumference(de,jobO, gui.evo.dProp.alwaysSelectPlateSize);
				gui.evo.log.writeLog("MergeServerCom: set Roller Values !!!!!");
				gui.rol.setValues(jobO);
				}
			if (gui.rol != null && old != tmc &&  jobO.getAutoMode() == 0) {
				String txt[] = new String[3];
				txt[0] = gui.evo.blang.getMessage(187);
				double d = Converter.mmToUnit (tmc, gui.evo.def.unit);
				txt[1] = gui.evo.blang.getMessage(188) + " " + gui.evo.formatValue(d) + " " + gui.evo.def.unit;
				Alarmbox al = new Alarmbox(gui.evo, gui , txt , Alarmbox.ALARM);
			}
		}
		if (o[19]!=null) {
			gui.evo.pdbfmtver  = ((Double)(o[19])).doubleValue();
		}
		gui.rol.setHostDisplay();
 }
 
 /**
  * Marks the job as running (status 20) in the queue view, and blocks the GUI through lockMerger
  * unless engraving is already flagged.
  */
 public void gotSTS_RUN(String runId) {
	gui.evo.log.writeLog("MergeServerCom:STS_RUN id="+runId);
	Jobs.Job j = gui.evo.allJobs.elementAt(runId);
	if (j != null) {
		j.status=20;
		gui.mjt.myModel.updateTable();
	}
	if (!gui.engraving) lockMerger();
 }
 
 /**
  * The server finished a job. The queue entry gets status 30 and its parameters are requested. A
  * job this client started also has its image log written, results moved, positioned images
  * removed or base files deleted, as its job object asks. Jobs not in evo.jobs stop after the
  * queue update.
  */
 public void gotSTS_READY(String ready_id, int o_cmd) {
	gui.evo.log.writeLog("MergeServerCom:STS_Ready :Received id ="+ready_id);
	try {
		Jobs.Job aj = gui.evo.allJobs.elementAt(ready_id);
		if (aj != null) {
			aj.status=30;
			MergeConnection mc =gui.evo.getSelectedMergeConnection();
			try {
				mc.sendInfo(Gravd_Commands.CMD_JOBPAR,aj.Id);
			}
			catch (Exception e) {}
		
			gui.mjt.myModel.updateTable();
		}
	}
	catch (Exception e) {}
	Jobs.Job j = gui.evo.jobs.elementAt(ready_id);
	if (j == null) return;// already removed
	gui.evo.jobs.removeElement(j);
	JobObject jobO=gui.am.getActualJobObjectAndSetUI();
	StartJob st = new StartJob();
	// The last argument marks CdiType 4 for the image log.
	st.addImageLog ( gui.evo.wklog,jobO, gui.evo.dProp.CdiType == 4);
	if (jobO.getResultDir() != null) {
			st = new StartJob(gui,this,gui.evo,gui,gui.am,false,(ProgressInterface)gui);
			st.doResultMove(jobO);
	}
	if (jobO.getRemovePositioned()) {
		MainMethods mm = new MainMethods();
		mm.doRemoveAllPositioned(gui, gui.am, jobO,false,0,gui.evo);
	}
	if (jobO.cleanUp) {
		System.out.println("Job id=" + ready_id + " ready. Now delete files from list:" + j.getDir()+File.separator + j.getFile());
		st = new StartJob();
		// Each file named in the job's file list has its base files deleted from the job's custom
		// path.
		Vector files = st.loadFileList(j.getDir(),j.getFile());
		for (int nui=0; nui < files.size();nui++){
					System.out.println("Remove at "+nui+" " + files.elementAt(nui) );
					MainMethods mm = new MainMethods();
					MainMethods.deleteAllBaseFiles(jobO.getCustomPath(), files.elementAt(nui).toString() );
		}
		
		
	}
	  gui.evo.allImageFiles = null;
	  gui.evo.jobs.removeElement(j);
	  gui.am.stop = false;
	  // startingAJob is cleared here only for jobs that remove positioned images or clean up.
	  // gotSTS_LOADING clears it for all other jobs, so between them each job clears it once.
	  if (jobO.getRemovePositioned() || jobO.getCleanUp())gui.evo.startingAJob= false;
 }

 /**
  * A held job leaves the queue view. Its cell is cleared before removal.
  */
 public void gotSTS_HOLD(String hold_id) {
		 Jobs.Job j = gui.evo.allJobs.elementAt(hold_id);
		  if(j!=null) {
		 	 	int id = gui.evo.allJobs.indexOf(j);
		 	 	j.cell = null;
		 	 	gui.evo.allJobs.removeElementAt(id);
		 	 	gui.mjt.myModel.updateTable();
		  }
 }
 /**
  * Loading has started, so startingAJob is cleared unless the job still needs the cleanup in
  * gotSTS_READY.
  */
 public void gotSTS_LOADING(String ready_id) {
	gui.evo.log.writeLog("MergeServerCom:STS_LOADING :Received id ="+ready_id);
 	Jobs.Job j = gui.evo.jobs.elementAt(ready_id);
	if (j != null) {
	  	JobObject jobO = gui.am.getActualJobObjectAndSetUI();
		if (!(jobO.getRemovePositioned()  || jobO.getCleanUp())) gui.evo.startingAJob = false;
	}
}
 
 /**
  * A finished or failed job closes the blocking popup opened by lockMerger.
  */
 public void gotSTS_JOBDONE(String id) {
 	releaseMerger();
 }
 
 /**
  * An invalid command error or a parameter error on a drum command both mean the server has no
  * drum list.
  */
 public void gotERR_INVAL(int cmd_o) {
	if (cmd_o==Gravd_Commands.CMD_DRUMCMD) {
		unsupportedDrum();
	}
 }
 
public void gotERR_PAR(int cmd_o) {
		if (cmd_o==Gravd_Commands.CMD_DRUMCMD) {
			unsupportedDrum();
		}
	}
 
 
 /**
  * Falls back to working without server drum parameters. The automat mode is taken from the
  * semi-automatic loader state, and the drum panel is rebuilt and enabled so drums can be picked
  * locally.
  */
 public void unsupportedDrum() {
 	System.out.println("Drum list not supported !!!!" );
	gui.evo.providesDrumParameter = false;
	MergeConnection mc =gui.evo.getSelectedMergeConnection();
	gui.evo.setAutomat(mc.semiAuto);
	gui.rol.dpp.setDrums();
	JobObject jobO = gui.am.getActualJobObjectAndSetUI();
	gui.rol.dpp.refreshUi();
	gui.rol.dpp.selectADrum(jobO);
	gui.rol.dpp.model.setEnabled(true);
 }
 


public void gotERR_JOBFAILED(String id, byte rec[])
{
	releaseMerger();
}

public void gotERR_JOBFAILED(String id)
{
	releaseMerger();
}

/**
 * Clears the queue view before asking for the full list, so the STS_LIST reply rebuilds it from
 * nothing. A send failure leaves the view empty.
 */
private void getList() {
	if(gui.evo.allJobs.size()>0) gui.evo.allJobs.removeAllElements();
	MergeConnection mc =gui.evo.getSelectedMergeConnection();
	try {
		mc.sendInfo (Gravd_Commands.CMD_LIST, null);
	}
	catch (Exception e) {}
}

/**
 * o[0] is the job id, o[1] the new queue position and o[3] the priority. A known job with a
 * position of 0 or more is moved there. Otherwise the whole list is requested again.
 */
public void  gotSTS_REORDER(Object o[]) {
	String reorder_Id = null;
	if (o[0] != null) reorder_Id = (String)o[0];
	int qpos = -1;
	int prio = -1;
	if (o[1] != null) qpos = ((Integer)(o[1])).intValue();
	if (o[3] != null) prio = ((Integer)(o[3])).intValue();
	System.out.println("sts_reorder: qpos=" + qpos);
	Jobs.Job j = null;
	try {
		j = gui.evo.allJobs.elementAt(reorder_Id);
	}
	catch (Exception e) {}
	if (j != null && qpos >= 0) {
		j.prio = prio;
		int id = gui.evo.allJobs.indexOf(j);
		gui.evo.allJobs.removeElementAt(id);
		gui.evo.allJobs.insertElementAt(j, qpos);
		gui.mjt.myModel.updateTable();
	}
	else {
		// unknown job or position, request the whole list again
		MergeConnection mc =gui.evo.getSelectedMergeConnection();
		try {
			mc.sendInfo (Gravd_Commands.CMD_LIST, " ");
		}
		catch (Exception e) {}
	}
 }

 /**
  * Removes the job from the queue view. The second lookup finds a job only if another entry with
  * this id is still listed. If it finds none, the view is cleared and the whole list is requested
  * again.
  */
 public void  gotSTS_JOBREMOVED(String rem_id) {
 
	Jobs.Job aj = gui.evo.allJobs.elementAt(rem_id);
	if (aj != null) {
 			int id = gui.evo.allJobs.indexOf(aj);
 			gui.evo.allJobs.removeElementAt(id);
 			gui.mjt.myModel.updateTable();
 	}
   
	
 	Jobs.Job j = gui.evo.allJobs.elementAt(rem_id);
	if (j==null) {
		gui.evo.allJobs.removeAllElements();
	 	getList(); 
	 	return;
	}
 	gui.evo.allJobs.removeElement(j);
 	gui.mjt.myModel.updateTable();
 }



 /**
  * The value is URL-decoded, split into entries by separator code 44, and each entry split into
  * fields by code 58. The first two fields become x and y, each -1 if unparsable. Entries with
  * fewer than two fields are dropped. The points are then ordered by QSort with its false flag.
  */
 public static Vector<DPoint> setProdBeamPerRes(String va) {
 // productiviy value sent by current server for the productivity box in the drumselection dialog
	Vector<DPoint> prodBeamsPerResolution = new Vector<DPoint>();
	 UrlCoder uc = new UrlCoder();
	 String val = uc.doDecode(va);
	 String v[] = Utils.getSeparatedValuesS(val,44);
	 for (int n=0; n < v.length; n++) {
		 String tmp = v[n];
		 tmp = tmp.trim();
		 String rv[] = Utils.getSeparatedValuesS(tmp,58);
		 if (rv != null && rv.length > 1) {
			 DPoint p = new DPoint(Converter.getDouble(rv[0], -1), Converter.getDouble(rv[1],-1));
			 prodBeamsPerResolution.addElement(p);
	 	} // end rv != null
	}
	DPoint a[] = new DPoint[prodBeamsPerResolution.size()];
	prodBeamsPerResolution.copyInto(a);
	(new QSort()).sort(a, false);
	prodBeamsPerResolution = new Vector<DPoint>();
	for (int n=0; n < a.length; n++) {
		prodBeamsPerResolution.addElement(a[n]);
	}
	System.out.println("prodBeamsPerResolution="  + prodBeamsPerResolution);
	return prodBeamsPerResolution;
 }
 
   /**
    * Parses beams-per-resolution pairs the same way as setProdBeamPerRes and returns them in QSort
    * order. An empty value gives an empty vector.
    */
   public static Vector<DPoint>  setBeamsPerRes(String va) {
 // beam values per resolution sent by the current server
	Vector<DPoint> ret = new Vector<DPoint>();
	 UrlCoder uc = new UrlCoder();
	 String val = uc.doDecode(va);
	 String v[] = Utils.getSeparatedValuesS(val,44);
	 for (int n=0; n < v.length; n++) {
		 String tmp = v[n];
		 tmp = tmp.trim();
		 String rv[] = Utils.getSeparatedValuesS(tmp,58);
		 if (rv != null && rv.length > 1) {
			 DPoint p = new DPoint(Converter.getDouble(rv[0], -1), Converter.getDouble(rv[1],-1));
			 ret.addElement(p);
	 	} // end rv != null
	}
	DPoint a[] = new DPoint[ret.size()];
	ret.copyInto(a);
	(new QSort()).sort(a, false);
	ret = new Vector<DPoint>();
	for (int n=0; n < a.length; n++) {
		ret.addElement(a[n]);
	}
	System.out.println("ret="  + ret);
	return ret;
 }
 

 /**
  * who selects the target list: 0 productivity, 1 UV2, 2 UV2 sleeve, any other value speed. The
  * target list is replaced, filled from the pairs in the value, and sorted by x in ascending
  * order. For example, entries with x values 2540, 1270 and 4000 end as 1270, 2540, 4000.
  */
 public static void setProductivityPerRes(EnvironmentObject evo, String va, int who) {
	if (who == 0) evo.productivity = new Vector<DPoint>();
	else if (who == 1) evo.productivity_uv2 = new Vector<DPoint>();
	else if (who == 2) evo.productivity_uv2_sleeve = new Vector<DPoint>();
	else evo.speedProductivity = new Vector<DPoint>();
	UrlCoder uc = new UrlCoder();
	String val = uc.doDecode(va);
	String v[] = Utils.getSeparatedValuesS(val,44);
	for (int n=0; n < v.length; n++) {
		String tmp = v[n];
		tmp = tmp.trim();
		String rv[] = Utils.getSeparatedValuesS(tmp,58);
		if (rv != null && rv.length > 1) {
			DPoint p = new DPoint(Converter.getDouble(rv[0], -1), Converter.getDouble(rv[1],-1));
			if (who == 0) evo.productivity.addElement(p);
			else  if (who == 1) evo.productivity_uv2.addElement(p);
			else if (who == 2) evo.productivity_uv2_sleeve.addElement(p);
			else evo.speedProductivity.addElement(p);
		} // end rv != null
	} //end v.length
	if (who == 0) {
		Collections.sort(evo.productivity, new Comparator() {
			public int compare(Object o1, Object o2) {
  				return Double.compare(((DPoint)o1).getX(), ((DPoint)o2).getX() /* x since sort ascending */);
  			}
		});
	}
	else if (who == 1) {
		Collections.sort(evo.productivity_uv2, new Comparator() {
			public int compare(Object o1, Object o2) {
  				return Double.compare(((DPoint)o1).getX(), ((DPoint)o2).getX() /* x since sort ascending */);
  			}
  		});
  	}
  	else if (who == 2) {
		Collections.sort(evo.productivity_uv2_sleeve, new Comparator() {
			public int compare(Object o1, Object o2) {
  				return Double.compare(((DPoint)o1).getX(), ((DPoint)o2).getX() /* x since sort ascending */);
  			}
  		});
  	}
	else {
		Collections.sort(evo.speedProductivity, new Comparator() {
			public int compare(Object o1, Object o2) {
  				return Double.compare(((DPoint)o1).getX(), ((DPoint)o2).getX() /* x since sort ascending */);
  			}
  		});
	}
}
 
 


 /**
  * A single RC setting named by o[0], with its text value in o[1]. Names are matched without case.
  * Most branches ignore a null value, and unparsable numbers fall back to the defaults given to
  * Converter. Unknown names are ignored.
  */
 public void gotSTS_RCVALUE(Object o[], boolean broad) {
	String rcname = (String)o[0];

	String val =  (String)o[1];
	gui.evo.log.writeLog("MergeServerCom: --->got STS_RCVALUE rcname="+rcname+ " val="+val);
	
	
	
	if(rcname.equalsIgnoreCase("focushome")) {
		if (val != null) {
			// The value is multiplied by PI to give maxCirc. For example, 300 gives about 942.48.
			gui.evo.maxCirc = ((Double.valueOf (val)).doubleValue())*Math.PI;
			gui.evo.log.writeLog("MergeServerCom: got rcvalue: MAXCIRC ="+gui.evo.maxCirc);
		}
	}

	
	else if (rcname.equalsIgnoreCase("MAXBEAMS_DPI")) {
			if (val != null) {
				gui.evo.beamsPerResolution = setBeamsPerRes(val);
			}
	}
	
	else if (rcname.equalsIgnoreCase("MAX_ADVBEAMS_DPI"))
	{
		if (val != null) {
			gui.evo.advbeamsPerRes = setBeamsPerRes(val);
		}
	}
	
	else if (rcname.equalsIgnoreCase("MAX_ADVBEAMS"))
	{
		if (val != null) {
			gui.evo.maxADVBeams = Converter.getInt(val,20);
		}
	}

	else if (rcname.equalsIgnoreCase("XPS_enabled"))
	{
		boolean xps_active = Converter.checkState(val);
		gui.evo.xps = xps_active;
	}

	
	else if (rcname.equalsIgnoreCase("PRODUCTIVITYBEAM_DPI"))
	{
		if (val != null) {
			gui.evo.prodBeamsPerResolution = setProdBeamPerRes(val);
		}
	}
	
	else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_INIT_SEPRES"))
	{
		// SINGLE_PIXEL_INIT_SEPRES, UI_MAX_PLATE_THICKNESS, MAXGRAVPOS, MAX_ADVSTEPPER_FREQ and
		// GSTEP write static fields of EnvironmentObject, so they affect all environment objects.
		EnvironmentObject.sepRes = Converter.getDouble(val, 4000.0);
	}

	else if (rcname.equalsIgnoreCase("SELECT_BEAMTABLE_UV2"))
	{
		gui.evo.flatBeamTable=val;
	}
	
	/* SINGLE PIXEL PLUS parameters */ 
	
	/* finishBoostMconLen */
	else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_BOOSTMCLEN"))
	{
		if (val != null) {
			gui.mtb.model.setSingle_pixel_boostMcLen(Converter.getDouble(val, 150));
		}
	}
	
	/* finishBoostMcon */
	else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_BOOSTMC"))
	{
		if (val != null) {
			gui.mtb.model.setSingle_pixel_boostMc(Converter.getDouble(val, 150));
		}
	}
	
	/* startBoostMconLen */
	else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_BOOSTMGLEN"))
	{
		if (val != null) {
			gui.mtb.model.setSingle_pixel_boostMgLen(Converter.getDouble(val, 150));
		}
	}
	
	/* startBoostMcon */
	else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_BOOSTMG"))
	{
		if (val != null) {
			gui.mtb.model.setSingle_pixel_boostMg(Converter.getDouble(val, 150));
		}
	}

	else if (rcname.equalsIgnoreCase("BSL_SYSINFO_ID"))
	{
		try {
			String l = URLDecoder.decode(val, "UTF8");
			// The decoded value is split into fields by separator code 36. With at least three
			// fields, field 2 sets u-fold and field 0 marks a Crystal machine. For a non-Crystal
			// machine whose version check was deferred by gotSTS_VERSION (version 16.0), the check
			// runs here and may fail the connection with code 10.
			String[] vals=Utils.getSeparatedValuesS(l,36);
			if(vals!=null && vals.length >= 3){
				gui.uFold = vals[2].equalsIgnoreCase("u-fold");
				gui.evo.isCrystal = vals[0].toLowerCase().startsWith("crystal");
				if(!gui.evo.isCrystal &&  gui.lateCheck && !isSufficientGrapholasVersion(gui.evo.gversion)) {
					gui.doFailedConnection(10, null, gui.ip);
				}
			}
		} catch (Exception e) {}
	}
	
	else if (rcname.equalsIgnoreCase("PRODUCTIVITY"))
	{
		if (val != null) {
			setProductivityPerRes(gui.evo,val,0);	
		}
	}
	
	else if (rcname.equalsIgnoreCase("PRODUCTIVITY_UV2"))
	{
		if (val != null) {
			setProductivityPerRes(gui.evo,val,1);	
		}
	}
	
	else if (rcname.equalsIgnoreCase("PRODUCTIVITY_UV2_SLEEVE"))
	{
		if (val != null) {
			setProductivityPerRes(gui.evo,val,2);	
		}
	}
	

	else if (rcname.equalsIgnoreCase("UI_START_TOFFSET"))
	{
		if (val !=  null) {
			gui.evo.startTOffset = Converter.getDouble(val,10);
		}
	}
	else if (rcname.equalsIgnoreCase("UI_BATCH_TOFFSET"))
	{
		if (val !=  null) {
			gui.evo.batchTOffset = Converter.getDouble(val,10);
		}
	}
	else if (rcname.equalsIgnoreCase("UI_FINISH_TOFFSET"))
	{
		if (val !=  null) {
			gui.evo.finishTOffset = Converter.getDouble(val,15);
		}
	}
	
	else if (rcname.equalsIgnoreCase("UI_DRUM_ACCELERATION"))
	{
		if (val !=  null) {
			gui.evo.drumAcceleration = Converter.getDouble(val,1.5);
		}
	}

	else if (rcname.equalsIgnoreCase("UI_MAX_PLATE_THICKNESS"))
	{
		if (val !=  null) {
			EnvironmentObject.maxLoadThickness = Converter.getDouble(val,100);
		}
	}
	
	else if (rcname.equalsIgnoreCase("UI_DRUM_DECELLERATION"))
	{
		if (val !=  null) {
			gui.evo.drumDeceleration = Converter.getDouble(val,1.5);
		}

	}
	else if (rcname.equalsIgnoreCase("FIRSTSTEP_AS_OFFSET"))
	{
		if (val !=  null) {
			gui.firstStepAsOffset = Converter.checkState(val);
		}
	}
	
	else if (rcname.equalsIgnoreCase("UI_INVERT_ENGRAVING"))
	{
		if (val !=  null) {
			gui.evo.invertEngraving  = Converter.checkState(val);
		}
	}
	
	else if (rcname.equalsIgnoreCase("INTERJOB_SPIN"))
	{
		if (val !=  null) {
			gui.evo.allowBeambatch = Converter.checkState(val);
		}
	}
	
	

	else if (rcname.equalsIgnoreCase("POWER_VALUES"))
	{
		if (val != null) {
			gui.evo.log.writeLog("MergeServerCom: got rcvalue: POWER_VALUES =" + val);
			val = Converter.cleanString(val, 44, 44);
			gui.evo.powerValues = Converter.getValuesFromString(val);
			gui.evo.log.writeLog("MergeServerCom: got rcvalue: POWER_VALUES (2)=" + Converter.getValuesAsString(gui.evo.powerValues));
		}
	}

	else if (rcname.equalsIgnoreCase("LENTICULAR_ADVBEAMS"))
	{
		if (val != null) {
			val = val.trim();
			val = Converter.cleanString(val, 44, 44);
			gui.evo.lenticularBeams = Converter.getValuesFromStringI(val);
			gui.mtb.model.setLenses();
		}
		
	}
	
	else if (rcname.equalsIgnoreCase("APL_PLATE_LENGTH_MAX"))
	{
		if (val != null) {
			gui.evo.aplMaxPlateLength = (Double.valueOf (val)).doubleValue();
		}
	}
	
	else if (rcname.equalsIgnoreCase("APL_PLATE_LENGTH_MIN"))
	{
		if (val != null) {
			gui.evo.aplMinPlateLength = (Double.valueOf (val)).doubleValue();
		}
	}

	else if (rcname.equalsIgnoreCase("PARTIAL_PLATE_RPM"))
	{
		if (val != null) {
			gui.evo.partialPlateRpm = Converter.getInt(val,200);
		}
	}
	
	else if (rcname.equalsIgnoreCase("PARTIAL_PLATE_RPM_2"))
	{
		if (val != null) {
			gui.evo.partialPlateRpm_across = Converter.getInt(val,200);
		}
	}
	
	
	else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_ADVBEAMS")) {
		if (val != null) {
			gui.evo.cuvbeams = Converter.getInt(val,37);
		}
	}
	
	else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_ADVBEAMS_DPI"))
	{
		if (val != null) {
			gui.evo.flatBeamsPerResolution = setBeamsPerRes(val);
		}
	}
	
	else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_LENGTH_FACTOR"))
	{
		if (val != null) {
			gui.evo.singlePixfactor = (int)Converter.getDouble(val,0);
		}
	}

	
	else if (rcname.equalsIgnoreCase("MAX_ADVBEAMS_DPI_SPEED"))
	{
		if (val != null) {
			gui.evo.speedBeamsPerResolution = setBeamsPerRes(val);
		}
	}
	else if (rcname.equalsIgnoreCase("SELECT_BEAMTABLE_SPEED"))
	{
		if (val != null) {
			gui.evo.speed_beamtable = val;
			// Speed mode is on only when the table name is longer than one character.
			gui.evo.speedMode = (val != null && val.length() > 1);
		}
	}

	else if (rcname.equalsIgnoreCase("PRODUCTIVITYBEAM_DPI_SPEED"))
	{
		if (val != null) {
			setProductivityPerRes(gui.evo,val,3);
		}
	}
	

 
	else if (rcname.equalsIgnoreCase("UI_MINRES_SPEED"))
	{
		
		if (val != null) {
			gui.evo.SpeedMinRes = (Double.valueOf (val)).doubleValue();
			gui.evo.log.writeLog("MergeServerCom: got : UI_MINRES_SPEED ="+ gui.evo.SpeedMinRes);
		}
	}
	
	else if (rcname.equalsIgnoreCase("UI_MAXRES_SPEED"))
	{
		if (val != null) {
			gui.evo.SpeedMaxRes = (Double.valueOf (val)).doubleValue();
			gui.evo.log.writeLog("MergeServerCom: got : UI_MAXRES_SPEED ="+ gui.evo.SpeedMaxRes);
		}
	}
	
	
	else if (rcname.equalsIgnoreCase("FIRSTSTEP_MAX")) {
		if (val !=  null) {
			// Integer division by 10, so "805" gives 80 and the default 800 also gives 80.
			gui.firstStepMAx = Converter.getInt(val, 800)/10;
		}
	}
	
	else if (rcname.equalsIgnoreCase("maxdrehzahl"))
	{
		if (val != null) {
			double maxRPM = (Double.valueOf (val)).doubleValue();
			gui.evo.setMaxRpm (maxRPM);
			gui.evo.log.writeLog("MergeServerCom: got : MAXDREHZAHL ="+ maxRPM);
		}
	}

	else if (rcname.equalsIgnoreCase("MAX_ADVSTEPPER_FREQ")) {
		if (val != null) {
			EnvironmentObject.maxAdvStepperFreq = Converter.getInt(val, 13000);
		}
	}

	
	
	else if (rcname.equalsIgnoreCase("GSTEP") && val != null) {
		EnvironmentObject.GSTEP =Converter.getDouble(val, 0.0002);
	}

	
	else if (rcname.equalsIgnoreCase("SKIPOFFCOLOR")) {
		if (val != null) {
			// Only the low 8 bits are kept. For example, 0x1FF gives 0xFF.
			gui.evo.machine_laserOnCol = Converter.getInt(val, 0) & 0xFF;
			gui.evo.log.writeLog("MergeServerCom: got : SKIPOFFCOLOR=0x" + Integer.toHexString(gui.evo.machine_laserOnCol));
		}
	}

	else if (rcname.equalsIgnoreCase("ui_maxres")) {// in DPI
		if (val != null) {
			gui.evo.maxRes = (Double.valueOf (val)).doubleValue();
			gui.evo.log.writeLog("MergeServerCom: got : UI_MAXRES ="+ gui.evo.maxRes);
		}
	}
	else if (rcname.equalsIgnoreCase("ui_minres")){ //in DPI
		if (val != null) {
			gui.evo.minRes = (Double.valueOf (val)).doubleValue();
			gui.evo.log.writeLog("MergeServerCom: got : UI_MINRES ="+gui.evo.minRes);
			// ui_minres also moves the progress bar by 15, and MAXBEAMS below moves it by 20, so
			// they mark handshake progress.
			gui.prog_value+=15;
			gui.progressBar.setValue(gui.prog_value);
		}
	}
	else if (rcname.equalsIgnoreCase("UI_FRAMES")){
		if (val != null) {
			gui.mtb.model.setPlateFramesFromServer(val);
		}
	}

	
	else if (rcname.equalsIgnoreCase("AOM_RISETIME")) {
		if (val != null) {
			gui.evo.schaltzeit =  (Double.valueOf (val)).doubleValue();
			gui.evo.log.writeLog("MergeServerCom: got : AOM_RISETIME ="+ gui.evo.schaltzeit);
		}
	}

	else if (rcname.equalsIgnoreCase("UI_ENERGY_LIMIT")) {// in dpi
		if (val != null) {
			gui.evo.maxEnergyResolution =  (Double.valueOf (val)).doubleValue();
			gui.evo.log.writeLog("MergeServerCom: got : UI_ENERGY_LIMIT ="+ gui.evo.maxEnergyResolution+ " DPI");
		}
	}

	
	else if (rcname.equalsIgnoreCase("MAXPLATETH")) {
		if (val != null) {
			gui.maxPlateThickness =(Double.valueOf (val)).doubleValue();
			gui.evo.log.writeLog("MergeServerCom: got : MAXPLATETH ="+ gui.maxPlateThickness);
		}
	}

	else if (rcname.equalsIgnoreCase("MAXGRAVPOS")) {
		if (val != null) {
			EnvironmentObject.maxAcross =(Double.valueOf (val)).doubleValue();
			gui.evo.log.writeLog("MergeServerCom: got : MAXACROSS ="+ EnvironmentObject.maxAcross);
		}
	}
	
	else if (rcname.equalsIgnoreCase("MAXBEAMS")) {
		gui.prog_value+=20;
		gui.progressBar.setValue(gui.prog_value);
		int mbeam=1;
		// More than one beam means multi-beam. A missing or unparsable value gives one beam. The
		// same count is stored as optic code and as maxBeams, and maxBeams is read later by the
		// beam table handling in gotSTS_FILEDATA.
		if (val == null) gui.multiBeam = false;
		else {
			mbeam = Converter.getInt(val, 1);
			if (mbeam > 1) gui.multiBeam = true;
			else gui.multiBeam = false;
		}
		gui.evo.log.writeLog("MergeServerCom: got : MAXBEAMS ="+ mbeam);
		gui.evo.OptikCode = mbeam;
		gui.evo.maxBeams = mbeam;
		// Non-short-circuit operators: the alarm appears when quality or resolution switching is
		// enabled together with ABS test mode.
		if ((gui.evo.dProp.doQuality | gui.evo.dProp.doResSwitch) & gui.evo.dProp.ABS_TestMode) {
					// alarm user because its a machine protokol
					String txt[] = new String[4];
					txt[0] = gui.evo.blang.getMessage(322);
					txt[1] = gui.evo.blang.getMessage(323);
					Alarmbox al = new Alarmbox(gui.evo, gui , txt , Alarmbox.ALARM);
		}
	}

	else if (rcname.equalsIgnoreCase("ENABLE_BEAM_SELECTION")) {
		// Beam selection is on only when the machine enables it, quality or resolution switching
		// is configured, service mode is off and the server's protocol supports beam selection.
		// useBeamSelectionProtokoll is set by gotSTS_VERSION, so that reply must come first.
		if (val != null) gui.evo.setdoBeamSelection (Converter.checkState(val) & ((gui.evo.dProp.doQuality | gui.evo.dProp.doResSwitch) & !gui.evo.serviceMode & gui.evo.useBeamSelectionProtokoll));
		gui.evo.log.writeLog("got : ENABLE_BEAM_SELECTION="+Converter.checkState(val) + " doBeamSelection="+gui.evo.doBeamSelection(false) +" gui.useBeamSelectionProtokoll="+gui.evo.useBeamSelectionProtokoll);
	}

	else if (rcname.equalsIgnoreCase("PWRSET_USE_SINGLETAB")) {
		if (val != null) gui.evo.singeTabBeam = Converter.getInt (val, 8);
	}

	else if (rcname.equalsIgnoreCase("PRODUCTIVITYBEAM")) {// machine sends information Productivity beam
		if (val != null) gui.evo.setProductivityBeam (Converter.getInt (val, 8));
	}


	else if (rcname.equalsIgnoreCase("REVERT_IMAGE_OUTPUT"))
	{
		if (val != null) {
			gui.evo.revertOutput = Converter.checkState (val);
			gui.evo.log.writeLog("revertOutput="+gui.evo.revertOutput);
		}
	}
	
	else if (rcname.equalsIgnoreCase("VACUUM_DYNAMIC"))
	{
		if(val!=null) {
			gui.evo.enableFilm = Converter.checkState (val);
			// Metal is taken from the local metalBack property, not from the server.
			gui.evo.enableMetal=gui.evo.dProp.metalBack;
			gui.evo.log.writeLog("enableFilm="+ gui.evo.enableFilm+" enableMetal="+gui.evo.enableMetal);
			if (gui.rol.pTPanel != null) {
				JobObject jobO = gui.am.getActualJobObjectAndSetUI();
				gui.rol.dpp.selectADrum(jobO);
			}
		}
	}

	else if (rcname.equalsIgnoreCase("UI_ENHANCERES")) {
		if (val != null) {
			gui.evo.log.writeLog("MergeServerCom: --->from machine: enhanceRes="+ val);
			gui.evo.dProp.enhanceRes =  Converter.checkState (val);
		}
	}

	else if (rcname.equalsIgnoreCase("UI_MINENHANCERES")){ //in DPI
		if (val != null) {
			gui.evo.dProp.minEnhanceRes = Converter.getDouble(val, 1880);
		}
	}
	else if (rcname.equalsIgnoreCase("UI_MAXENHANCERES")){ //in DPI
		if (val != null) {
			gui.evo.dProp.maxEnhanceRes = Converter.getDouble(val, 2880);
		}
	}
	else if (rcname.equalsIgnoreCase("UI_DOENHANCEBEAMS")){
		if (val != null) {
			gui.evo.dProp.setDoEnhanceBeams(Converter.checkState(val));
		}
	}
	else if (rcname.equalsIgnoreCase("UI_ENHANCEBEAMS")){
		if (val != null) {
			gui.evo.dProp.enhanceBeams=Converter.getInt(val,2);
		}
	}
}


/**
 * Resets the XAPL flag and sets it again if any module name starts with "xapl.0". A "sapl.0"
 * module with valid ids, outside virtual mode, has its ids stored on the connection and is sent a
 * module command with CMD=100. The reply comes back through gotSTS_MODINFO.
 */
public void gotSTS_MODLIST(ModListObject res[] ) {
	  String name="";
	  gui.evo.xapl = false;
	  for (int ind=0; ind < res.length; ind++) {
		  String n_s = res[ind].name.toLowerCase();
		  System.out.println("STS_MODLIST name="+name+" modId="+res[ind].modId+" eventId="+res[ind].eventId);
		  if (n_s.startsWith("ploada") || n_s.startsWith("cuv.0")) {
		  		// ignore this
		  }
		  else if (n_s.startsWith("xapl.0")) {
		  	gui.evo.xapl = true;
		  }
		  else  if (n_s.equalsIgnoreCase("sapl.0")) {
				 int id = res[ind].eventId;
				 int mod= res[ind].modId;
				 boolean virtual = gui.evo.isVirtual();
				 if ((id>=0 & mod>=0) &&!virtual){
				 System.out.println("STS_MODLIST Semi APL id="+id+" mod="+mod);
				 	MergeConnection mc =gui.evo.getSelectedMergeConnection();
					mc.semiId = id;
				 	mc.semiModId = mod;
				 	String wert = " MODID="+mc.semiModId+" CMD="+100;
					mc.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
					
				}
				
			}
	  }
}


  /**
   * Reads the semi-automatic loader flags when state is 0. Bit 0x0004 sets busy, 0x4000 sets
   * automatic and 0x08 marks a BE unit. UV becomes true when 0x08 is set and stays true otherwise,
   * and BE is then set to the UV value, replacing the value set a few lines earlier. params must
   * be non-null when state is 0.
   */
  public void checkSemiInfoCode(int state,int[]params) {
	if (params != null)  System.out.println("checkSemiInfoCode() params[0]=" + params[0]);
	if (state == 0) { // ok
		int flags =params[0];
		MergeConnection mc =gui.evo.getSelectedMergeConnection();
		mc.semiBusy = (flags & 0x0004) > 0; 
		mc.semiAuto =(flags & 0x4000 ) > 0; // automatic or manual
		boolean hadBEUnit = (flags & 0x08) > 0;
		gui.evo.setHasBE(mc.semiAuto | hadBEUnit);
		
		System.out.println("ModuleHandler.checkSemiInfoCode() semiBusy=" + mc.semiBusy + " semiAuto=" + mc.semiAuto);
		gui.evo.setHasUV(gui.evo.getHasUV() | (flags & 0x08) > 0 );
		gui.evo.setHasBE(gui.evo.getHasUV());
		gui.evo.setAutomat (mc.semiAuto | hadBEUnit);

	}
 }

 
 /**
  * o[0] is the module id, o[1] the state and o[2] to o[5] up to four parameters, each -1 when
  * absent. Only replies for the semi-automatic module stored by gotSTS_MODLIST go on. They are
  * passed with the state negated, so a raw state of 0 is the ok case.
  */
 public void gotSTS_MODINFO(Object o[], boolean broad) {
 	int state=-600;
 	int modId=-1;
 	if (o[0] != null) modId = ((Integer)(o[0])).intValue();
	if(o[1]!=null) {
		state = ((Integer)(o[1])).intValue();
		int params[] = new int[4];
		for(int ip = 0; ip < params.length; ip++) {
			params[ip] = -1;
			if (o[2 + ip] != null) params[ip] =((Integer)(o[2 + ip])).intValue();
				
			System.out.println("STS_MODINFO raw params["+ip+"]="+params[ip]);
		}
		System.out.println("STS_MODINFO modId="+modId+" state="+state+" p[0]="+params[0]);
		MergeConnection mc =gui.evo.getSelectedMergeConnection();
		int semiModId = mc.semiModId;
		if (modId == semiModId)
			checkSemiInfoCode(-state,params);
	}
 }
 
 
  /**
   * o[0] is the machine type (0 when absent). A positive laser mode in o[9] forces machine type
   * 17. o[16] sets the initial busy state, o[21] allows HD letterpress, and o[17] holds feature
   * flags.
   */
  public void gotSTS_MACHINF(Object []o) {
  	 	if(o[0]!=null) gui.evo.machineType = ((Integer)(o[0])).intValue();
  	 	else gui.evo.machineType = 0;
  	 	
  	 	if (o[9] != null) {
  	 		gui.evo.laser_modus = ((Integer)(o[9])).intValue();
  	 		if (gui.evo.laser_modus > 0) gui.evo.machineType = 17;
  	 	}
  	 	gui.evo.log.writeLog("STS_MACHINF : secuflex="+o[14]);
  	 
		int hs = 0;
  	 	if(o[16]!=null){hs = ((Integer)(o[16])).intValue();setInitBusy(hs);}
  	 	
  	
  	 	if(o[21]!=null) {int v=((Integer)(o[21])).intValue();gui.evo.allowHDLetterpress=(v==1);}
  	 	

  	 	if(o[17]!=null) {
  	 		int fl=((Integer)(o[17])).intValue();
  	 		// hasSinglePixel needs both SINGLE_PIXEL_ADVBEAMS and SINGLE_PIXEL_LENGTH_FACTOR above
  	 		// 0, so those RC values must arrive before this reply. Flag bits 0x01000 and 0x02000
  	 		// give UV and BE. Bit 0x20000 gives FTRT only together with single pixel support.
  	 		gui.evo.hasSinglePixel = (gui.evo.cuvbeams>0)&(gui.evo.singlePixfactor>0);
  	 		gui.evo.setHasUV ((fl & 0x01000)>0);
  	 		gui.evo.setHasBE ((fl & 0x02000)>0);
  	 		gui.evo.setHasFTRT ((fl & 0x20000)>0 & gui.evo.hasSinglePixel);
  	 		gui.evo.log.writeLog("SINGLE_PIXEL_LENGTH_FACTOR="+gui.evo.singlePixfactor+" SINGLE_PIXEL_ADVBEAMS="+gui.evo.cuvbeams+" FTRT bit="+((fl & 0x20000)>0) + " flags=0x" + Integer.toHexString(fl));
  			gui.evo.log.writeLog("hasUV="+gui.evo.getHasUV());
  			gui.evo.log.writeLog("hasBE="+gui.evo.hasBE());
  			gui.evo.log.writeLog("hasFTRT="+gui.evo.getHasFTRT());
  			// forceUV overrides the server flags: UV, FTRT and single pixel on, BE off.
  			if (gui.evo.dProp.forceUV) {
  				gui.evo.setHasUV(true);
  			 	gui.evo.setHasBE(false);
  				gui.evo.setHasFTRT (true);
  				gui.evo.hasSinglePixel=true;
  		 	}
  	 	}
  }
 //---------------------------
 public void gotERR_MCTLRESET() {
 	gui.mctlBusy = false;
 	MergeConnection mc =gui.evo.getSelectedMergeConnection();
 	try {
		mc.sendInfo(Gravd_Commands.CMD_GETMACHINF, null);
	}
	catch (Exception e) {}
 }
//-----------------------------------
 public void setInitBusy(int ib) {
 	boolean ibus = (ib == 1 ? true : false);
 	gui.mctlBusy = ibus;
 }
 
 /**
  * Builds the drum list from the server entries, with up to three speed tables each. A drum with
  * type bit 0x40 is a premount drum and is listed only when premount is available. An entry that
  * fails to convert is skipped and the rest are kept.
  */
 public void gotSTS_DrumLIST(DrumListObject res[]) {
 
 System.out.println("STS_DRUMLIST !!!!!!!!!!!!!!!!!!!!!!!!!!!!");
 Vector<DrumEntry> v = new Vector<DrumEntry>();
 if (res != null) {
 	 for (int ind=0; ind < res.length; ind++) {
 	 	try {
 	 		DrumEntry de = new DrumEntry(res[ind].name, res[ind].xsize, res[ind].ysize, -1.0);
 	 		de.setCircumference(res[ind].circumference);
 	 		de.setDrumType (res[ind].type);
 	 		de.setClamp (res[ind].clamp);
 	 		de.setId (res[ind].id);
 	 		de = digestSpeedEntry (0, de, res[ind].speedvals);
 	 
 	 		if (res[ind].speedvals_cc != null) de = digestSpeedEntry (1, de, res[ind].speedvals_cc);
 	 		if (res[ind].speedvals_co != null) de = digestSpeedEntry (2, de, res[ind].speedvals_co);
 	 		// premount drums are only added if the premount feature is active
 	 		if ((de.getDrumType() & 0x40) > 0) {
 	 			if (gui.evo.hasPreMount) v.addElement(de);
 	 		}
 	 		else v.addElement(de);
 	 	} catch (Exception ex) { ex.printStackTrace();}
		}
	}

	gui.evo.ps.setDrumlist (v);
	// drumId is reset to 0 when it is out of range for the new list, including when the list is
	// empty.
	if (gui.evo.drumId >= v.size() || gui.evo.drumId < 0) gui.evo.drumId = 0;
	boolean isTifDev = (gui.evo.getDevIndex() >= 0 );
    // Drum parameters count as provided only when the list is not empty, TIFF output is not
    // selected and no TIFF device is chosen.
    gui.evo.providesDrumParameter =  (gui.evo.ps.getDrumListSize() > 0 && !gui.evo.def.getMOutTiffSelected() & !isTifDev);
	boolean virtual = gui.evo.isVirtual();
	if (!virtual) {
		MergeConnection mc =gui.evo.getSelectedMergeConnection();
		gui.evo.setAutomat(mc.semiAuto);
	}
	System.out.println("STS_DRUMLIST gui.evo.providesDrumParameter="+gui.evo.providesDrumParameter);
	gui.rol.dpp.setDrums();
	JobObject jobO=null;
	jobO = gui.am.getActualJobObjectAndSetUI();
	gui.rol.dpp.refreshUi();
	// With a TIFF device chosen, its index is cleared in the environment before selectADevice runs
	// with the saved index, and the output type is then chosen again.
	if (!isTifDev) {
			gui.rol.dpp.selectADrum(jobO);
			gui.mtb.model.updateDatabaseModel(jobO);
	}
	else {
			int index   = gui.evo.getDevIndex();
		    gui.evo.setDevIndex(-1);
		    gui.mtb.model.selectADevice(index);
		    gui.mtb.selectOutType ();
	}
	
	// The client uses security ids but the CDI does not support them, so message 789 is shown.
	if (gui.evo.hasSec && ! gui.evo.cdiHasSecuId) {
		String text[] = new String[3];
		text[0] = gui.evo.blang.getMessage(789);
		Alarmbox al = new Alarmbox(gui.evo, gui , text , Alarmbox.ALARM);
	}
  }

  /**
   * who selects the speed table (0, 1 or 2 in gotSTS_DrumLIST). The line is split into groups by
   * separator code 47 and each group into fields by code 44. Field 2 is parsed as t, field 0 as s,
   * and field 1 is passed as text. Groups with fewer than three fields are skipped, and a null
   * line returns de unchanged.
   */
  public static DrumEntry digestSpeedEntry (int who, DrumEntry de, String line) {
  	if (line == null) return de;
  	String nin[] = ReadText.getSeparatedValues(line,47); 
  	 	for (int n=0; n < nin.length; n++) {
  	 		String vars[] = ReadText.getSeparatedValues(nin[n], 44);
  	 		if (vars.length < 3) continue;
  	 		double t =  Converter.getDouble(vars[2], 0.0);
 	 		double s =  Converter.getDouble(vars[0], 0.0);
  	 		
			if (vars.length > 0) de.addSpeedEntry (who, t, s, vars[1]);
  	 	}
  	return de;
  	}
  
  
  
    /**
     * Rebuilds the configuration object line by line. gotSTS_PlateLIST checks plates against its
     * flavor, so this list must arrive before the plate list.
     */
    public void  gotSTS_ConfLIST(Vector res) {
	  gui.evo.co = new ConfObject();
	  for (int n=0; n < res.size(); n++) {
		  String line = (String)res.elementAt(n);
		  gui.evo.co.digestLine(line);
	  }
	  gui.evo.log.writeLog("STS_LISTCONF "+gui.evo.co.toString());
  }

  /**
   * Mode 0 entries are plates, and the first entry's mode 0 clears the plate list before filling.
   * Mode 1 entries are defaults: one clone per brand in the brand text, split by separator code 59
   * and URL-decoded, replaces any default of the same name. Entries without a name, with negative
   * thickness or not valid for the configuration flavor are skipped.
   */
  public void gotSTS_PlateLIST(PlateElement res[]) {
    gui.am.getActualJobObjectAndSetUI();
    System.out.println("STS_LISTPLATE !!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    boolean queryReset=true;// clear list
    Vector<PlateElement> tpl = new Vector<PlateElement>();
    try {
  		for (int ind=0; ind < res.length; ind++) {
  	 		String name = res[ind].name;
  			int mode = res[ind].mode;
  	 		if (queryReset) {
  	 			queryReset = false;
  	 			if (mode == 0) gui.evo.plates.removeAllElements();
  	 		}
  	 			
  			
 			int type = res[ind].type;
 			// A type of 0 is derived from thickness. Thickness 0 or below gives 1 (sleeve) and any
 			// other gives 2. The result is written back into the entry.
 			if (type == 0) {
 				if (res[ind].thickness <= 0) type = 1;// sleeve
 				else type = 2;
 				res[ind].type = type;
 			}
 			boolean list = true;
 				 		
  			if (name != null && res[ind].thickness >= 0.0 && res[ind].isValid(gui.evo.co.flavor))   		 {
  					if (res[ind].mode == 0) gui.evo.plates.addPElement (res[ind]);
  	 				else if (res[ind].mode == 1 ) {//default 
  	 					if (list) {
  	 						String brand = res[ind].brand;
  	 						String all[] = ReadText.getSeparatedValues (brand, 59);
  	 						for (int n=0; n < all.length; n++) {
  	 							PlateElement pe = null;
  	 							try {
  	 								pe = res[ind].clone();
  	 								pe.brand = URLDecoder.decode(all[n], "UTF-8");
  	 								tpl.addElement(pe);
  	 							}
  	 							catch (Exception ex){
  	 								ex.printStackTrace();
  	 							}
  	 						}
  	 					}
  	 					else gui.evo.plateDefaults.addPElement (res[ind]);
  				
  			}
  		}
  		else {
  			System.out.println("STS_LISTPLATE element ignored" + name);
  		}
  		
  		
  	}
  	// A later list replaces the defaults of the same name instead of adding them again.
  	for (int n=0; n < tpl.size(); n++) {
  		while (gui.evo.plateDefaults.remove(tpl.elementAt(n).name)) ;
  	}
  	// A failure inside the loop skips the rest of the entries and the replacement of defaults, but
  	// the list is still sorted and the UI refreshed below.
  	gui.evo.plateDefaults.addAll(tpl);
  } catch (Exception ex) { ex.printStackTrace();}
  
  gui.evo.plates.sort(gui.evo.plates);
  try {
  	gui.rol.pTPanel.model.ptm.setMode(gui.evo.drumId,false);
  } catch(Exception ex) {ex.printStackTrace();}
  // editorActionPending is set elsewhere when the wizard has added or removed a plate. The wizard
  // is reset only once the fresh list has arrived.
  if (editorActionPending && gui.rol.pTPanel.pwiz != null) {// Plate has been added or removed sucessfully. Now continue
  	 	editorActionPending = false;
  	 	gui.rol.pTPanel.pwiz.resetToFirstPage();
  }
  if (gui.jdftable != null) gui.jdftable.model.updateTable();
      	
  	gui.prog_value+=20;
	gui.progressBar.setValue(gui.prog_value);
    if (gui.rol != null && gui.rol.pTPanel.pwiz != null) {
    	gui.rol.pTPanel.pwiz.listReceived();
    }
    	
  }

 /**
  * A running job count in o[1] above 0 blocks the GUI unless it is already flagged as engraving.
  */
 public void gotSTS_JOBCOUNT(Object o[]) {
 	int noRun=0;
 	if (o[1] != null) noRun = ((Integer)(o[1])).intValue();
 	if (!gui.engraving && noRun > 0) lockMerger();
 }

 
 public void gotSTS_APROGRESS(Object o[]){
 }
 
 public void gotSTS_IPROGRESS(Object o[]){
 }
 
 public void gotSTS_MPROGRESS(Object o[]){
 }
 
  /**
   * Blocks only for suite 6 with blockMerger set. It marks engraving, puts the UI into wait state
   * and opens a blocking popup that releaseMerger later closes.
   */
  public void lockMerger() {
	boolean block =gui.evo.suiteNo == 6 && gui.evo.dProp.blockMerger;
	if (block) {
		gui.engraving = true;
		String t[] = new String[3];
		t[0] = gui.evo.blang.getMessage(718);
		t[1] = gui.evo.blang.getMessage(719);
		gui.setToWait(gui, gui.am.getActualJobObjectAndSetUI());
		gui.pop = new BlockingPopup(gui, gui.evo.blang.getText(137), gui.evo.blang.getText(985), t);
	}
}


/**
 * Does nothing unless lockMerger opened the popup, so finish and failure replies can call it at
 * any time.
 */
private void releaseMerger() {
	if (gui.pop != null) {
		gui.engraving = false;
		gui.setToNormal(gui, gui.am.getActualJobObjectAndSetUI());
		gui.pop.setVisible(false);
		gui.pop = null;
	}
}

/**
 * The removal is applied locally only when this client asked for it (addRemovePlate) and plates
 * exist. The plate is removed by name, the list is re-sorted, and the editor or wizard is brought
 * back.
 */
public void gotSTS_RMPLATE(Object o[]) {
	String name = (String)o[0];
	gui.evo.log.writeLog("MergeServerCom: received STS_RMPLATE for "+name);
	
	gui.am.getActualJobObjectAndSetUI();
	if (gui.evo.plates.size() > 0 && gui.addRemovePlate) {
	 	gui.addRemovePlate = false;
		gui.evo.plates.remove(name);
	 	gui.evo.plates.sort(gui.evo.plates);
	 	
	 	if (gui.rol != null && gui.rol.pTPanel.pte != null) {
	 		if (!gui.rol.pTPanel.pte.isEnabled()) {
	 			try {
	 				gui.rol.pTPanel.pte.model.ptm.setMode(gui.evo.drumId,true); 
	 				gui.rol.pTPanel.pte.model.setValues();
	 				System.out.println("MergeServerCom: rmplate: thickness=" + gui.rol.pTPanel.pte.model.plate_t + " type=" + gui.rol.pTPanel.pte.model.type);
	 			}
	 			catch (Exception ex) {
	 				ex.printStackTrace();
	 			}
	 			gui.rol.pTPanel.pte.setEnabled(true);
	 		}
	 			gui.rol.pTPanel.pte.setEnabled(true);
	 	}
	 	else if (gui.rol != null && gui.rol.pTPanel.pwiz != null) {
	 		gui.rol.pTPanel.pwiz.resetToFirstPage();
	 	}
	 	if (gui.jdftable != null) gui.jdftable.updateTable();
	}
}

/**
 * When this client added the plate, the reply data is added to the list and the editor or wizard
 * is updated. Otherwise, as when the reply is a broadcast for another client's change, the full
 * plate list is requested.
 */
public void  gotSTS_ADDPLATE(Object o[], boolean broad) {
	if (gui.addRemovePlate ) {
		gui.addRemovePlate = false;
  	  	gui.evo.plates.addElement(o);
	 	gui.evo.log.writeLog("MergeServerCom:(b)");
	 	gui.evo.plates.sort(gui.evo.plates);
	 	gui.evo.log.writeLog("MergeServerCom:(c)");
	 	
	 	if (gui.rol != null && gui.rol.pTPanel.pte != null) {// old Environment
	 		System.out.println("MergeServerCom old PlateEditor at work !");
	 		if (!gui.rol.pTPanel.pte.isEnabled()) {
	 			gui.evo.log.writeLog("MergeServerCom: update the PlateTypeEditor panel now (1) !");
	 			gui.rol.pTPanel.pte.model.ptm.setMode(gui.evo.drumId, true);
	 			gui.rol.pTPanel.pte.model.setEnabled(true);
	 			gui.rol.pTPanel.pte.model.State = false;
	 			gui.rol.pTPanel.pte.model.setValues();
	 		}
	 		
	 		gui.evo.log.writeLog("MergeServerCom:(d)");
	 		gui.am.getActualJobObjectAndSetUI();
	 		System.out.println("MergeServerCom now enable the editor:");
	 		gui.rol.pTPanel.pte.setEnabled(true);// after successful addition of Plate, set field edit_mode.
	 		if (gui.jdftable != null)gui.jdftable.updateTable();
	 	}
	
		else if (gui.rol != null && gui.rol.pTPanel.pwiz != null) {
			System.out.println("MergeServerCom Plate editor Wizard, now try to reset to first page!");
			gui.rol.pTPanel.pwiz.resetToFirstPage();
			if (gui.rol.pTPanel.pwiz != null) {
				// The wizard asks for the list again, and the reply reaches gotSTS_PlateLIST.
				gui.rol.pTPanel.pwiz.requestList();
			}
		}
		gui.evo.log.writeLog("MergeServerCom:(f)");
	 }
	else {
		MergeConnection mc =gui.evo.getSelectedMergeConnection();
		mc.sendInfo(Gravd_Commands.CMD_PLATELIST, " ");
	}
}

 /**
  * Case-insensitive search of the default plates; returns the first match or null.
  */
 public static PlateElement getDefaultPlate(EnvironmentObject evo, String name) {
	 for (int n=0; n < evo.plateDefaults.size(); n++) {
		PlateElement p = (PlateElement)evo.plateDefaults.elementAt(n);
		if (p.name.equalsIgnoreCase(name)) return p;
	 }
	 return null;
 }


 /**
  * Builds the ADDPLATE arguments as space-separated key=value pairs, using pe.names for keys and
  * URL-encoding the name, brand, base, family and plate id. Optional groups follow the
  * environment's capability flags. A sleeve (type 1) has its thickness set to 0 on pe itself. Any
  * exception gives an empty string.
  */
 public static String getAddPlateParms(EnvironmentObject evo, PlateElement pe) {
		String ret = "";
		System.out.println("pe="+pe.name);
		try {
			boolean isSleeve = pe.type==1;
			if(isSleeve) pe.thickness=0;
			ret = " NAME="+URLEncoder.encode(pe.name, "UTF-8") + " "+pe.names[1]+"="+pe.thickness +
			      " "+pe.names[2]+"="+pe.speed +
			      " "+pe.names[3]+"="+pe.power +
			      " "+pe.names[4]+"="+pe.perimeter +
			      " "+pe.names[6]+"="+pe.type+
			      " "+pe.names[7]+"="+pe.lspec +
			      " "+pe.names[8]+"="+pe.distortion;
			      
			if (pe.brand != null && !pe.brand.equalsIgnoreCase("null"))
				ret += " "+pe.names[9]+"="+URLEncoder.encode(pe.brand, "UTF-8") ;
			else  ret += " "+pe.names[9]+"="+URLEncoder.encode("other", "UTF-8");
			ret += " "+pe.names[10]+"="+pe.getFlags() +
			 	      " "+pe.names[11]+"="+pe.width +
			 	      " "+pe.names[12]+"="+pe.height +
			 	      " "+pe.names[13]+"="+pe.uvm_t+
			 	      " "+pe.names[14]+"="+pe.uvm_e+
			 	      " "+pe.names[15]+"="+pe.uvb_t;
			if (TypeWizardModel.showBEEnergy) ret+= " "+pe.names[16]+"="+pe.uvb_e;
			if (evo.machineVersionAllowsFlat) {
					ret += " "+pe.names[20]+"="+pe.uvm1_t+
				 	      " "+pe.names[21]+"="+pe.uvm1_e +
				 	      " "+pe.names[22]+"="+pe.uvm1_n;
		 	}
			if(evo.allowFlatWithoutPixelPlus()) {
				ret += " "+pe.names[26]+"="+pe.uvm2_t+
			 	      " "+pe.names[27]+"="+pe.uvm2_e +
			 	      " "+pe.names[28]+"="+pe.uvm2_n;					
			}
			if (evo.allowHDLetterpress()) {
				ret += " "+pe.names[29]+"="+pe.uvm3_t+
			 	      " "+pe.names[30]+"="+pe.uvm3_e +
			 	      " "+pe.names[31]+"="+pe.uvm3_n;					
			}
			if (evo.xps) {
				ret += " "+pe.names[32]+"="+pe.uvm4_t+
			 	      " "+pe.names[33]+"="+pe.uvm4_e +
			 	      " "+pe.names[34]+"="+pe.uvm4_n;
			}
			ret += " "+pe.names[17]+"="+pe.want_bc; // now last.	
			if(evo.coreCanDoPlateId && pe.screens != null) {
				 try {ret +=" plateId="+URLEncoder.encode(pe.createPlateIdScreenString(),"UTF-8"); 
				 }catch(UnsupportedEncodingException e) {}
			}
		 	if (evo.getCanDoBoostEditProtocol()) {
				ret += " "+pe.names[36]+"="+pe.boost1;
				ret += " "+pe.names[37]+"="+pe.boost2;
				if (pe.getBoost1Len() > 0)
					ret += " "+pe.names[38]+"="+pe.getBoost1Len();
				if (pe.getBoost2Len() > 0)
					ret += " "+pe.names[39]+"="+pe.getBoost2Len();
			}
		 	if (pe.base != null && !pe.base.equalsIgnoreCase("null"))
		 		ret += " "+pe.names[18]+"="+URLEncoder.encode(pe.base, "UTF-8") ;
		 	if (pe.family != null && !pe.family.equalsIgnoreCase("null"))
		 		ret += " "+pe.names[25]+"="+URLEncoder.encode(pe.family, "UTF-8") ;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			ret = "";
		}
		return ret;
 }

 
 
/**
 * The client name is set first and addRemovePlate is raised before ADDPLATE goes out, so the
 * STS_ADDPLATE or ERR_BUSY reply is known to belong to this client. A 4.15 server gets the full
 * parameter string; older servers get only the basic fields.
 */
public void sendPlate(EnvironmentObject evo, PlateElement pe) {
	MergeConnection mc =evo.getSelectedMergeConnection();
		boolean ok = false;
		try {
			ok = mc.sendInfo(Gravd_Commands.CMD_SETNAME, " NAME="+evo.User+".GUI");
			gui.addRemovePlate = true;
			if(evo.getis415()) {
				ok = mc.sendInfo (Gravd_Commands.CMD_ADDPLATE, getAddPlateParms(evo,pe));
				evo.log.writeLog("CMD_ADDPLATE: Plate values send= |"+getAddPlateParms(evo,pe));
			}
			else {
				ok = mc.sendInfo (Gravd_Commands.CMD_ADDPLATE, " NAME="+ pe.name + " VAL="+pe.thickness+
				" SPEED="+pe.speed+" UI1="+pe.power+" UI2="+pe.perimeter+
			      	" UI3="+pe.type + " UI4="+pe.lspec+" UI5="+pe.distortion );
				evo.log.writeLog("CMD_ADDPLATE: Plate values send= |"+pe.name+"| VAL="+pe.thickness+
				" SPEED="+pe.speed+" UI1="+pe.power+" UI2="+pe.perimeter+
			      	" UI3="+pe.type + " UI4="+pe.lspec+" UI5="+pe.distortion );
			}
			if (!ok) {
				evo.log.writeLog("CMD_ADDPLATE: unable to connect Gravurd ! (Busy?)");
			}
		}
		catch (Exception e) {}
}
	 			

/**
 * Same order as sendPlate: set the client name, raise addRemovePlate, then send RMPLATE.
 * gotSTS_RMPLATE or gotERR_BUSY then clears the flag.
 */
public void removePlate(GuiMain gui, String name) {
	MergeConnection mc =gui.evo.getSelectedMergeConnection();
	gui.evo.log.writeLog("MergeServerCom: remove Plate "+name+" on server:");
	try {
		mc.sendInfo(Gravd_Commands.CMD_SETNAME," NAME="+gui.evo.User+".GUI");
		gui.addRemovePlate = true;
		mc.sendInfo(Gravd_Commands.CMD_RMPLATE," NAME="+name);
  	}
  	catch (Exception e) {}
}

/**
 * Set when the plate wizard waits for a fresh plate list; gotSTS_PlateLIST clears it and resets
 * the wizard.
 */
public boolean editorActionPending = false;

/**
 * Joins the bytes with underscores after the id. For example, id "J1" with bytes {10,0,0,5} gives
 * "_10_0_0_5_", trimmed to "J1_10_0_0_5". Bytes are signed, so 200 prints as -56. An empty array
 * would make the substring fail.
 */
public String getUniqueName(String id, byte rec[]) {
	String ip = "_";
	for (int n=0; n < rec.length; n++) ip += rec[n]+"_";
	ip = ip.substring(0, ip.length()-1);
	return id + ip;
}
 
  /**
   * Splits the version by separator code 46 into major and minor. True from 4.09 on: fields 4 and
   * 09 give true, 4 and 8 give false, 5 and 0 give true. The string needs at least two fields.
   */
  private boolean canUseNewProtokoll(String ver) {
 	String version[] = ReadText.getSeparatedValues(ver, 46);
	int major = Converter.getInt(version[0], 0);
 	int minor = Converter.getInt(version[1], 0);
 	
 	// get 4.09 or greater
 	if (major > 4) return true;
 	if (major == 4 && minor >= 9) return true;
 	return false;
  }


	/**
	 * Same rule as canUseNewProtokoll: energy selection needs version 4.09 or later.
	 */
	private boolean canUseEnergySelection(String ver) {
 	String version[] = ReadText.getSeparatedValues(ver, 46);
	int major = Converter.getInt(version[0], 0);
 	int minor = Converter.getInt(version[1], 0);
 	System.out.println("canUseEnergySelection() major=" + major + " minor="+ minor);
 	// get 4.09 or greater
 	if (major > 4) return true;
 	if (major == 4 && minor >= 9) return true;
 	return false;
  }


  
  /**
   * Needs Grapholas 10.1 or later. For example, {"10","1"} gives true, {"10","0"} false and
   * {"11","0"} true. A null array or any exception gives false.
   */
  private boolean canDoPremount(String ver[]) {
  	if (ver == null) return false;
  	try {
 		int major = Converter.getInt(ver[0], 0);
 		int minor =Converter.getInt(ver[1], 0);
 		System.out.println("canDoPremount() host-Grapholasversion = major=" + major + " minor="+ minor);
 		// version 10.1 ?
 		if (major > 10 ) return true;
  		if (major != 10 || minor < 1) return false;
 	}
 	catch(Exception ex) {return false; }
 	return true;
  }
  
  
   /**
    * Needs Grapholas major version 20 or later. A null array or any exception gives false.
    */
   private boolean canDoPlateBoostValues(String ver[]) {
  	if(ver ==null)return false;
  	try {
 		int major = Converter.getInt(ver[0],0);
 		int minor = Converter.getInt(ver[1],0);
 		// version 20.0 ?
 		if (major > 20 ) return true;
  		if (ver == null || major != 20 || minor < 0) return false;
 	}
 	catch(Exception ex) {return false;}
 	return true;
  }
  
  /**
   * Needs Grapholas 10.2 or later. For example, {"10","1"} gives false and {"10","2"} true.
   */
  private boolean canDoFlat(String ver[]) {
  	if(ver==null)return false;
  	try {
	 		int major = Converter.getInt(ver[0], 0);
 	 		int minor = Converter.getInt(ver[1], 0);
 			System.out.println("canDoPremount() host-Grapholasversion = major=" + major + " minor="+ minor);
 			// version 10.2 ?
 			if (major > 10 ) return true;
  			if (major != 10 || minor < 2) return false;
  	}
  	catch(Exception ex) {return false;}
  	return true;
  }
  
  /**
   * Needs Grapholas 19.1 or later. Minor 0 of version 19 fails, so {"19","0"} gives false and
   * {"19","1"} true.
   */
  private boolean canDoPlateId(String ver[]) {
  	if(ver==null)return false;
  	try {
 		int major = Converter.getInt(ver[0], 0);
 		int minor = Converter.getInt(ver[1], 0);
 		System.out.println("canDoPlateID() host-Grapholasversion = major=" + major + " minor="+ minor);
 		// version 19.1 ?
 		if (major > 19 ) return true;
  		if (major != 19 || minor <= 0) return false;
  	}
  	catch(Exception ex) {return false;}
  	return true;
  }
  

  /**
   * True for major version 7 or later. The minor is read but does not change the result.
   */
  private boolean providesDrumParameter(String ver) {
 	String version[] = ReadText.getSeparatedValues(ver, 46);
	int major =Converter.getInt(version[0], 0);
 	int minor=Converter.getInt(version[1], 0);
 	System.out.println("providesDrumParameter() major=" + major + " minor="+ minor);
 	// ver 7.0 or greater = > true
 	if (major > 6 ) return true;
  	return false;
  }
  
  /**
   * When the first profile reported is active, message 774 with its name and message 749 are shown
   * and the GUI quits. p must hold at least one profile.
   */
  public void gotSTS_Profile(ProfileObject[] p) {
  	if (p[0].isActive()) {
  		String name = p[0].profileName;
  		String text[] = new String [3];
  		text[0] = gui.evo.blang.getMessage(774) + " " + name;
  		text[1] = gui.evo.blang.getMessage(749);
  		Alarmbox al = new Alarmbox(gui.evo, gui , text , Alarmbox.ALARM);
  		gui.doQuit();
  	}
  }
}
