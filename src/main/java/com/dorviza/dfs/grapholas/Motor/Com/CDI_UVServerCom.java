/*
 * Keeps a client's view of the UV server in step with the server's status messages, holding the
 * server's plate list in uvPlates and mapping it onto the local plate table. Each got* callback
 * parses its message, usually into key=value pairs through getKeys, and then updates connection
 * flags, model fields, the automation log or the UI of the shared MotorDialog. Plate-list answers
 * rebuild or merge uvPlates, and matchPlateLists then sets or clears the uvm4_* values on matching
 * local plates and sends each changed plate on. Many status types are passed on to the
 * BUVD_ServerCom helper, which is built with this object. A successful version answer checks the
 * minimum version, marks the connection up and sends a fixed series of initial requests.
 */
package com.dorviza.dfs.grapholas.Motor.Com;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Gui.Plates;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UVServerCommand;
import com.dorviza.dfs.grapholas.HawkUV.Com.UV_Commands;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Motor.CrystalAutomationLogEntry;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkExposeUi;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.UV_Server.Client.UVS_ReceiveEvents;
import com.dorviza.dfs.grapholas.UV_Server.ServerProperties;
import com.dorviza.dfs.grapholas.UV_Server.UVS_Commands;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Receives UV server events and writes the results into the MotorDialog given to the constructor;
 * every handler reads or changes that shared dialog state.
 */
public class CDI_UVServerCom extends UVS_ReceiveEvents {

	/**
	 * checkVersion accepts a server version only when its number, after the first character is
	 * dropped, is at least this value.
	 */
	public static final double minVersion = 1.1;
	/**
	 * Compared without regard to case against the "state" value of washer and cutting-table status
	 * lines; any other value counts as present.
	 */
	public static final String NOTEXISTING = "NOTEXISTING";

	MotorDialog expose;
	BUVD_ServerCom buvd;

	/**
	 * Mirror of the server's plate list, keyed by plate name; it is replaced or merged in
	 * gotSTS_PlateInfo and read by the lookup and matching methods.
	 */
	public Vector<UvPlateElement> uvPlates;
	/**
	 * Taken from element 7 of the version answer; it keeps its old value when that element is
	 * null.
	 */
	String clientID = null;
	boolean testBRActive = false;

	/**
	 * Creates the helper with this object, so the helper can call back into this class; uvPlates
	 * starts empty so the lookups work before the first plate answer arrives.
	 */
	public CDI_UVServerCom(MotorDialog g) {
		expose = g;
		buvd = new BUVD_ServerCom(this);
		uvPlates = new Vector<UvPlateElement>();
	}

	/**
	 * Matches names ignoring case but without trimming, so " A" and "a" count as different plates
	 * here; returns the first match or -1.
	 */
	private int indexOfPlate(UvPlateElement p) {
		int ret = -1;
		for (int n = 0; n < uvPlates.size(); n++) {
			UvPlateElement pe = uvPlates.elementAt(n);
			if (pe.name.equalsIgnoreCase(p.name)) {
				ret = n;
				break;
			}
		}
		return ret;
	}

	public int getNumberOfXPSPlates() {
		return uvPlates.size();
	}

	/*
	 * Dispatches a status line from the B&R core on the XPS by its leading command code.
	 */
	@Override
	public void gotSTS_XPS(String line) {
		// Splits on single spaces, so the first token is the command code and the later tokens may
		// include a "jobid=" entry.
		String[] res = Utils.getSeparatedValuesS(line, ' ');
		expose.log.writeLog("On CDI-> gotSTS_XPS() " + line);
		System.out.println("CDI_UVServerCom.gotSTS_XPS() line=" + line);
		if (res != null && res.length > 0) {
			// A code that cannot be read as a number falls back to 0 and matches no branch below,
			// so the line is only logged.
			int cmd = Converter.getInt(res[0], 0);
			String jobId = getId(res);
			if (jobId != null) {
				System.out.println("CDI_UVServerCom.gotSTS_XPS() jobId=" + jobId);
			}
			// Every status line is logged before dispatch, including codes that no branch handles.
			CrystalAutomationLogEntry lo = new CrystalAutomationLogEntry("XPS", "UVServer got Info from B&R Core",
					UV_Commands.translateCode(cmd), null, null, line, jobId, null);
			expose.evo.autoLog(lo);
			if (cmd == 207) {
				buvd.gotErr_UVBusy(cmd);
			} else if (cmd == 208) {
				buvd.gotErr_PHBusy(cmd);
			} else if (cmd == 202) {
				buvd.gotErr_Param(cmd);
			} else if (cmd == 300) {
				// This code marks the core as connected, just as a "BUVD" connection event does.
				expose.burConnected = true;
				updateAUi();

			} else if (cmd == 320) {
				// Each parse branch turns the split tokens into an Object array and hands it to
				// the matching helper method.
				UVServerCommand sc = new UVServerCommand(false);
				Object[] o = sc.checkSTSPlate(res);
				buvd.gotSTS_Plate(o);
			} else if (cmd == 301) {
				UVServerCommand sc = new UVServerCommand(false);
				Object[] o = sc.checkStsState(res);
				buvd.gotSTS_State(o);
			} else if (cmd == 370) {
				UVServerCommand sc = new UVServerCommand(false);
				Object[] o = sc.checkStsMError(res);
				buvd.gotSTS_MError(o);
			} else if (cmd == 381) {
				UVServerCommand sc = new UVServerCommand(false);
				Object[] o = sc.checkStsPHState(res);
				buvd.gotSTS_PHstate(o);
			} else if (cmd == 380) {
				UVServerCommand sc = new UVServerCommand(false);
				Object[] o = sc.checkStsMEvent(res);
				// gotSTS_MEVENT takes a list of events, so the single parsed event is wrapped in a
				// one-element Vector.
				Vector<Object[]> evobj = new Vector<>();
				evobj.addElement(o);
				buvd.gotSTS_MEVENT(evobj);
			}
		}

	}

	@Override
	public void gotSTS_UVS_LOCKXPS(Object[] o) {
	}

	/**
	 * Lowercases each token before testing it, so the key matches in any case but the returned
	 * value is also lowercase: "JobId=AB12" yields "ab12". The first matching token wins; with
	 * none, the result is null.
	 */
	public String getId(String[] res) {
		String r = null;
		for (int n = 0; n < res.length; n++) {
			String t = res[n].toLowerCase();
			if (t.startsWith("jobid=")) {
				r = t.substring("jobid=".length(), t.length());
				break;
			}
		}
		return r;
	}

	@Override
	public void gotSTS_LISTCLIENT(Vector res) {

		System.out.println(">> Clients actually connect to the UV-Server: <<");
		for (int n = 0; n < res.size(); n++) {
			String line = (String) res.elementAt(n);
			System.out.println();
			// The "Name=" prefix is matched with case, and the rest is matched without case by
			// prefix, so "Name=XPSExposer2" also sets xpsConnected. This handler only ever sets
			// the flag to true.
			if (line.startsWith("Name=")) {
				String t = line.substring("Name=".length(), line.length()).toLowerCase();
				if (t.startsWith("xpsexposer")) {
					expose.xpsConnected = true;
					updateAUi();
				}
			}
		}
	}

	@Override
	public void gotERR_XPS_EXPOSE(int cmd) {
		// Not handled.
	}

	@Override
	public void gotCMD_UVS_GETJOBSTATE(String line) {
	}

	@Override
	public void gotSTS_UVS_JOBSTATE(String line) {
	}

	@Override
	public void gotSTS_VN_LISTCHANGE(String line) {
	}

	@Override
	public void gotSTS_VN_STATUS(String line) {
		// A state of "NOTEXISTING" means there is no washer.
		String s = null;
		// The loop has no break, so if "state" appears twice the last value wins.
		ArrayList<String[]> params = getKeys(line);
		for (int n = 0; n < params.size(); n++) {
			String[] pair = params.get(n);
			if (pair[0].equalsIgnoreCase("state")) {
				s = pair[1];
			}
		}

		// The washer counts as present unless the state equals NOTEXISTING, and model.cst[3] is
		// enabled to match.
		expose.model.setHasWasher(!(s.equalsIgnoreCase(NOTEXISTING)));
		expose.model.cst[3].setEnabled(expose.model.getHasWasher());
		expose.model.setWasherStatus(s);
		expose.model.setWasherState(s);
		expose.model.options_model.setEnable(true);
	}

	@Override
	public void gotSTS_VN_ID(String line) {
		// Reads the washer load state and the plate id.
		String s = null;
		// If no "id" key is present, or its value cannot be parsed, the id stays 0; a missing
		// loadState is passed on as null.
		int id = 0;
		ArrayList<String[]> params = getKeys(line);
		for (int n = 0; n < params.size(); n++) {
			String[] pair = params.get(n);
			if (pair[0].equalsIgnoreCase("loadState")) {
				s = pair[1];
			} else if (pair[0].equalsIgnoreCase("id")) {
				id = Converter.getInt(pair[1], 0);
			}
		}
		expose.model.setWasherId(s, id);
	}

	@Override
	public void gotSTS_CUTTABLE_STATUS(String line) {
		// A state of "NOTEXISTING" means there is no cutting table.
		CrystalAutomationLogEntry lo = new CrystalAutomationLogEntry("XPS", "UV Server got status info from cutting table",
				"", null, null, null, null, line);
		expose.evo.autoLog(lo);
		String s = null;
		ArrayList<String[]> params = getKeys(line);
		for (int n = 0; n < params.size(); n++) {
			String[] pair = params.get(n);
			if (pair[0].equalsIgnoreCase("state")) {
				s = pair[1];
			}
		}
		// The cutting table uses the same presence rule as the washer, with model.cst[4] enabled
		// to match.
		expose.model.setHasCutTable(!(s.equalsIgnoreCase(NOTEXISTING)));
		expose.model.cst[4].setEnabled(expose.model.getHasCutTable());
		expose.model.setTableStatus(s);
		expose.model.setTableState(s);
	}

	@Override
	public void gotSTS_CUTTABLE_IPCSTATUS(String line) {
		CrystalAutomationLogEntry lo = new CrystalAutomationLogEntry("XPS", "UV Server got ipc status info from cutting table",
				"", null, null, null, null, line);
		expose.evo.autoLog(lo);
		String s = null;
		ArrayList<String[]> params = getKeys(line);
		for (int n = 0; n < params.size(); n++) {
			String[] pair = params.get(n);
			if (pair[0].equalsIgnoreCase("state")) {
				s = pair[1];
			}
		}
		expose.model.setTableIpcState(s);
	}

	@Override
	public void gotSTS_CUTTABLE_JOBNAME(String line) {
		CrystalAutomationLogEntry lo = new CrystalAutomationLogEntry("XPS", "UV Server got ipc job-name info from cutting table",
				"", null, null, null, null, line);
		expose.evo.autoLog(lo);
		String s = null;
		// The orientation defaults to 0 when the key is missing and is mapped through
		// ServerProperties before it is stored along with the name.
		int orient = 0;
		ArrayList<String[]> params = getKeys(line);
		for (int n = 0; n < params.size(); n++) {
			String[] pair = params.get(n);
			if (pair[0].equalsIgnoreCase("name")) {
				s = pair[1];
			} else if (pair[0].equalsIgnoreCase("Orientation")) {
				orient = Converter.getInt(pair[1], 0);
			}
		}
		expose.model.setTableJobName(s, ServerProperties.getIpcOrientation(orient));
	}

	/**
	 * Be informed, that the UV-Server now has a connection to 'who': the B&R core or the XPS UI.
	 */
	@Override
	public void gotSTS_Connection(String who) {
		System.out.println("-----------> Uvserver got connection to a new client:" + who);
		// Client names are compared without regard to case; names other than these two change
		// nothing.
		if (who != null && who.equalsIgnoreCase("BUVD")) {
			System.out.println("Uvserver got connection to the buvd (B&R core) on the xps");
			expose.burConnected = true;
			updateAUi();
		} else if (who != null && who.equalsIgnoreCase("XPSExposer")) {
			System.out.println("Uvserver got connection to the XPS");
			expose.xpsConnected = true;
			updateAUi();
		}
	}

	/**
	 * Be informed, that the connection to 'name' is lost. This can be the B&R core, the XPS UI or the
	 * UV-Server itself.
	 */
	@Override
	public void gotSTS_ConnectionLost(String name) {
		// A null name is ignored without any log entry.
		if (name != null) {
			String who = name;
			expose.log.writeLog("!!!!!!!!!!!!!! >>>>>>>>>>>>>> Connection to " + who + " was lost.<<<<<<<<<<<<<");
			if (who.equalsIgnoreCase("BUVD")) {
				System.out.println("Uvserver lost connection to the buvd (B&R core) on the xps");
				expose.burConnected = false;
				expose.evo.autoLog(new CrystalAutomationLogEntry("UV-Server", "UV Server lost connection to B&R"));
				updateAUi();
			} else if (who.equalsIgnoreCase("XPSExposer")) {
				System.out.println("UVServer reported, that the xps-ui was shut down!");
				expose.xpsConnected = false;
				expose.evo.autoLog(new CrystalAutomationLogEntry("UV-Server", "UV Server got info that XPS-UI was shutdown"));
				updateAUi();
			} else if (who.equalsIgnoreCase("UVS")) {
				System.out.println("CDI lost connection to the UV-SERVER");
				updateCState(false);
				expose.evo.autoLog(new CrystalAutomationLogEntry("CDI", "CDI lost connection to UV-Server"));
				connectionLost(expose.model.xps_ps_ip);
			}
		}
	}

	@Override
	public void gotERR_VN_PARAM(String line) {
	}

	@Override
	public void gotCMD_UVS_EXPOSE(String line) {
	}

	@Override
	public void connectionLost(String ip) {
		// Also used when the server link drops; it clears the flags, refreshes the UI and asks the
		// dialog to reconnect.
		expose.xpsConnected = false;
		expose.evo.autoLog(new CrystalAutomationLogEntry("CDI", "Conection to UV-Server (XPS) was lost"));
		updateCState(false);
		expose.restartPConnection();
	}

	@Override
	public void connectionFailed(String ip) {
		// Same as connectionLost but writes no automation log entry.
		expose.xpsConnected = false;
		updateCState(false);
		expose.restartPConnection();
	}

	/**
	 * Writes "Offline" only while xpsConnected is false; any other status text comes from
	 * gotSTS_UVS_XPSSTATE, so this method never restores it.
	 */
	public void updateAUi() {
		if (!expose.xpsConnected) {
			expose.model.xpsStatus = "Offline";
		}
		expose.model.setValues();
		expose.model.updateHawkUVTable("");
		expose.ui.getAutoToolUi().repaint();
	}

	/**
	 * Passing false clears both peer flags and sets the washer status to "OFFLINE"; passing true
	 * sets only pconnected, and the peer flags wait for their own events.
	 */
	private void updateCState(boolean b) {
		if (!b) {
			expose.burConnected = false;
			expose.xpsConnected = false;
			expose.model.setWasherStatus("OFFLINE");
		}
		expose.pconnected = b;
		updateAUi();
	}

	@Override
	public void gotSTS_VERSION(Object[] o, ReadObject obj) {
		// Element 0 is the version string; elements 7 and 9, when not null, give the client id and
		// the format that findPlateFormat uses in place of "Default".
		String ver = (String) o[0];
		if (o[7] != null) {
			clientID = (String) o[7];
		}
		if (o[9] != null) {
			expose.xpsFormat = (String) o[9];
		}
		System.out.println("On CDI: PlateServer from xps " + expose.model.xps_ps_ip + " is now connected! clientID=" + clientID);
		expose.evo.autoLog(new CrystalAutomationLogEntry("CDI", "Conection to UV-Server (XPS) was established"));
		boolean hasSemi = expose.capl != null || expose.mProps.testCapl;
		String t;
		// conn is read before updateCState(true) sets pconnected. When hasSemi is true, err stays
		// "" and the table gets "" either way; when it is false, conn is also false and the table
		// gets "No SEMI module".
		boolean conn = expose.pconnected && hasSemi;

		// If the version is too old, the user confirms or refuses. Refusing quits the dialog;
		// confirming keeps it open with pconnected false. Either way the method returns before any
		// initial request is sent.
		if (!checkVersion(ver)) {
			String[] text = new String[2];
			t = expose.evo.blang.getMessage(1031);
			String[] values = new String[1];
			values[0] = ver;
			text[0] = (new Printf()).print(t, values);
			text[1] = expose.evo.blang.getMessage(59);
			boolean okk = expose.Alarm(text, Alarmbox.CONFIRMATION, null);
			if (!okk) {
				expose.doQuit();
			} else {
				expose.model.updateHawkUVTable("");
				expose.pconnected = false;
			}
			return;
		}

		updateCState(true);
		expose.model.updateAutoStatusInfo();
		testBRActive = true;
		// Initial requests to the UV-Server after connecting.
		expose.sendUVServerInfo(UVS_Commands.CMD_UVS_XPS, "120");
		expose.sendUVServerInfo(UVS_Commands.CMD_UVS_PLATEINFO, "");
		expose.sendUVServerInfo(UVS_Commands.CMD_VN_GETSTATUS, "");
		expose.sendUVServerInfo(UVS_Commands.CMD_UVS_GETXPSSTATE, "");
		expose.sendUVServerInfo(UVS_Commands.CMD_UVS_IDENTIFY_CLIENT, "client=CDIExposer");
		expose.sendUVServerInfo(UVS_Commands.CMD_UVS_LISTCLIENTS, " ");
		expose.sendUVServerInfo(UVS_Commands.CMD_UVS_GETPLATESTATE, " ");
		expose.sendUVServerInfo(UVS_Commands.CMD_TABLE_GETSTATUS, "");
		// This extra command is sent only when the resetPHOnConnect property is set.
		if (expose.mProps.resetPHOnConnect) {
			expose.sendUVServerInfo(UVS_Commands.CMD_UVS_XPS, "404");
		}
		expose.model.enableChildren(true);
		expose.ui.getExposeUi().expose.setVisability();
		String err = "";
		if (!hasSemi) {
			err = "No SEMI module";
		}
		// Any exception from the table refresh is caught and ignored, so it cannot undo the
		// connection set up above.
		try {
			expose.model.updateHawkUVTable(conn ? "" : err);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the index of the UV plate whose trimmed name equals 'p' (ignoring case), or -1.
	 */
	public int findIndexOf(String p) {
		int idx = -1;
		if (p == null) {
			return idx;
		}
		for (int n = 0; n < uvPlates.size(); n++) {
			UvPlateElement pe = uvPlates.elementAt(n);
			if (pe == null) {
				continue;
			}
			try {
				String uvname = Plates.stripLeadingOrTrailingSpace(pe.name);
				if (uvname.equalsIgnoreCase(p)) {
					idx = n;
					break;
				}
			} catch (Exception e) {

			}
		}
		return idx;
	}

	/**
	 * Same untrimmed, case-insensitive match as indexOfPlate, but a null p returns -1 and any
	 * exception during the comparison skips that entry.
	 */
	public int findIndexOf(UvPlateElement p) {
		int idx = -1;
		if (p == null) {
			return idx;
		}
		for (int n = 0; n < uvPlates.size(); n++) {
			UvPlateElement pe = uvPlates.elementAt(n);
			try {
				if (pe.name.equalsIgnoreCase(p.name)) {
					idx = n;
					break;
				}
			} catch (Exception e) {

			}
		}
		return idx;
	}

	@Override
	public void gotOK(Object[] o) {
	}

	@Override
	public void gotSTS_PlateInfo(UvPlateElement[] res, boolean broad) {
		// A non-broadcast answer replaces the whole list.
		if (uvPlates == null || !broad) {
			uvPlates = new Vector<UvPlateElement>();
		}
		for (int n = 0; n < res.length; n++) {
			UvPlateElement p = res[n];
			int idx = indexOfPlate(p);
			if (idx < 0) {
				uvPlates.addElement(p);
			} else {
				uvPlates.setElementAt(p, idx);
			}
		}
		// The local plate flags are synced again after every plate-list update.
		matchPlateLists();
	}

	@Override
	public void gotSTS_PLATE_ADD(UvPlateElement p) {
		// Update the plate list.
		expose.sendUVServerInfo(UVS_Commands.CMD_UVS_PLATEINFO, "");
	}

	@Override
	public void gotSTS_PLATE_RM(String nameS) {
		// Update the plate list.
		expose.sendUVServerInfo(UVS_Commands.CMD_UVS_PLATEINFO, "");
	}

	/*
	 * o[0] is the state as Integer, o[1] an optional info text.
	 */
	@Override
	public void gotSTS_UVS_GETPLATESTATE(Object[] o) {
		// A null state is passed on as 0 and a null info as null.
		int state = 0;
		String info = null;
		if (o[0] != null) {
			state = ((Integer) o[0]).intValue();
		}
		if (o[1] != null) {
			info = (String) o[1];
		}
		expose.model.gotStateChange(state, info);
	}

	@Override
	public void gotSTS_UVS_EXPOSEDONE(Object[] o) {
		// Success is reported only when element 0 equals 1; a null or any other value logs the
		// plate state as "FAILED".
		boolean ok = false;
		if (o[0] != null) {
			int i = ((Integer) o[0]).intValue();
			ok = (i == 1);
		}
		boolean autoModeActive = expose.CrystalAutomatic && !expose.model.runTestMode;
		System.out.println("Motor.com.CDI_UVServerCom.gotSTS_UVS_EXPOSEDONE ok=" + ok
						+ " autoModeActive=" + autoModeActive + " washerStatus="
						+ expose.model.getWasherStatus().toString());
		CrystalAutomationLogEntry le = new CrystalAutomationLogEntry("XPS",
						"UV Server got info, that a xps exposure was done");
		le.setPlateState(ok ? "OK" : "FAILED");
		expose.evo.autoLog(le);
	}

	@Override
	public void gotERR_VN_LOADFAIL(int cmd_o, String error) {
		CrystalAutomationLogEntry lo = new CrystalAutomationLogEntry("XPS",
						"UV Server got info, that loading the plate into the washer failed",
						UVS_Commands.translateOpCode(cmd_o), null, null, null, null, error);
		expose.evo.autoLog(lo);
	}

	/**
	 * Splits the line on spaces and each token on '=', and keeps only tokens that give at least
	 * two parts: "state=READY x id=7" gives [state, READY] and [id, 7]. Any exception stops the
	 * loop and returns the pairs collected so far.
	 */
	private ArrayList<String[]> getKeys(String line) {
		ArrayList<String[]> res = new ArrayList<>();
		try {
			if (line != null) {
				String[] params = Utils.getSeparatedValuesS(line, ' ');
				if (params != null) {
					for (int n = 0; n < params.length; n++) {
						String[] pair = Utils.getSeparatedValuesS(params[n], '=');
						if (pair != null && pair.length > 1) {
							res.add(pair);
						}
					}
				}
			}
		} catch (Exception e) {

		}
		return res;
	}

	@Override
	public void gotERR_UVS_PHBUSY() {
		System.out.println("Motor.com.CDI_UVServerCom() gotERR_UVS_PHBUSY ph-command was rejected!");
		expose.evo.autoLog(new CrystalAutomationLogEntry("XPS", "UVS_PHBUSY ph-command was rejected!"));
	}

	@Override
	public void gotSTS_VN_LOADING(String line) {
		expose.evo.autoLog(new CrystalAutomationLogEntry("XPS",
						"UV Server got info, that loading into the washer is started", null, null, null, line, null, null));

	}

	@Override
	public void gotSTS_UVS_PLATEWASREMOVED(String line) {
		// Acts only in automatic mode with a washer plate set; it logs that plate's name, then
		// clears it and refreshes the table.
		if (expose.CrystalAutomatic && expose.washerPlate != null) {

			expose.evo.autoLog(new CrystalAutomationLogEntry("XPS",
							"UV Server got info, that the plate on the xps was removed", null, expose.washerPlate.name, null, line,
							null, null));
			expose.washerPlate = null;
			expose.model.updateHawkUVTable("");
		}
	}

	@Override
	public void gotSTS_UVS_XPSSTATE(String line) {
		String s = null;

		ArrayList<String[]> params = getKeys(line);
		for (int n = 0; n < params.size(); n++) {
			String[] pair = params.get(n);
			if (pair[0].equalsIgnoreCase("state")) {
				s = pair[1];
			}
		}
		// Without a "state" key, the stored status and the UI stay unchanged.
		if (s != null) {
			expose.model.xpsStatus = s;
			HawkExposeUi ui = expose.ui.getExposeUi();
			ui.expose.updateXPSState();
		}

	}

	@Override
	public void gotCMD_UVS_GETXPSSTATE() {
	}

	@Override
	public void gotSTS_UVS_PHSTATE(String line) {
		String s = null;
		ArrayList<String[]> params = getKeys(line);
		for (int n = 0; n < params.size(); n++) {
			String[] pair = params.get(n);
			if (pair[0].equalsIgnoreCase("state")) {
				s = pair[1];
			}
		}
		// The plate handler status is stored, shown and logged only when a "state" key is present.
		if (s != null) {
			expose.model.PHStatus = s;
			HawkExposeUi ui = expose.ui.getExposeUi();
			ui.expose.updatePHState();
			expose.evo.autoLog(new CrystalAutomationLogEntry("XPS",
							"UV Server got info, that the Plater Handler state has changed", null, null, null, line, null, null));
		}
	}

	/*
	 * Compare the list of plates from evo with the list of plates supplied by the xps-UV-Server: set the
	 * Crystal-UV-flavor on matching plates and clear it from plates that are not on the xps-list.
	 */
	public void matchPlateLists() {
		// Step one: local plates whose base matches no server plate have their values cleared if
		// uvm4_e is positive.
		Vector<PlateElement> res = getByXPSPlates(false);
		if (res != null && res.size() > 0) {
			for (int n = 0; n < res.size(); n++) {
				PlateElement pe = res.elementAt(n);
				if (pe.uvm4_e > 0) {
					// plate has the flavor but is no longer in the xps-list
					System.out.println("Plate " + pe + " was removed from crystal UV flavor. ");
					clearCrystalFlavor(pe);
				}
			}
		}

		// Step two: every local plate whose name matches a trimmed server plate name is checked
		// against the dialog's current plate format.
		String format = expose.plateFormat;
		for (int n = 0; n < uvPlates.size(); n++) {
			UvPlateElement p = uvPlates.elementAt(n);

			Plates plates = expose.evo.plates;
			String name = plates.stripLeadingOrTrailingSpace(p.name);
			Vector<PlateElement> xps = expose.evo.plates.getPlatesByPlateName(name);

			for (int q = 0; q < xps.size(); q++) {
				PlateElement pe = xps.elementAt(q);
				if (format != null) {
					if (format.equalsIgnoreCase("default")) {
						format = expose.plateFormat;
					}
					PlateFormat i = findPlateFormat(format, p);
					if (i != null) {
						// plate has correct format.
						if (pe.uvm4_e <= 0) {
							System.out.println("Plate " + pe + " was added to crystal UV flavor.");
							pe.uvm4_e = 3;
							pe.uvm4_t = (int) p.width;
							PlateFormat pf = p.getPlateFormat(format);
							pe.uvm4_n = pf.getTotalExposureTime();
							expose.log.writeLog("On Crystal CDI: Activate Crystal UV flag for plate:" + pe.name);
							expose.dsi.sendPlate(expose, pe, false);
						}
					} else {
						// UV format different.
						clearCrystalFlavor(pe);
					}
				} else {
					// No plate format set
					clearCrystalFlavor(pe);
				}
			}
		}
		// Sent once after all the changes, whether or not any plate changed.
		expose.sendInfo(Gravd_Commands.CMD_PLATELIST, " ");
	}

	/**
	 * A format named "Default" is compared as expose.xpsFormat, or as the literal fallback when
	 * that is null. With formats ["Default", "B"] and xpsFormat "A", asking for "A" returns the
	 * first entry. The first match wins; with none, the result is null.
	 */
	public PlateFormat findPlateFormat(String s, UvPlateElement p) {
		for (int n = 0; n < p.formats.size(); n++) {
			PlateFormat pf = p.formats.elementAt(n);
			String f = pf.getFormatName();
			if (f.equalsIgnoreCase("Default")) {
				if (expose.xpsFormat != null) {
					f = expose.xpsFormat;
				} else {
					f = "5080";
				}
			}
			if (f.equalsIgnoreCase(s)) {
				return pf;
			}
		}
		return null;
	}

	/**
	 * Zeroes all three values and sends the plate every time, even when they were already zero.
	 */
	private void clearCrystalFlavor(PlateElement pe) {
		pe.uvm4_e = 0;
		pe.uvm4_t = 0;
		pe.uvm4_n = 0;
		expose.log.writeLog("On Crystal CDI: Clear Crystal UV flag for plate:" + pe.name);
		expose.dsi.sendPlate(expose, pe, false);
	}

	/*
	 * @param match true returns the evo plates in the xps-list, false those not in it
	 */
	private Vector<PlateElement> getByXPSPlates(boolean match) {
		Vector<PlateElement> ret = new Vector<PlateElement>();
		for (int z = 0; z < expose.evo.plates.size(); z++) {
			PlateElement pe = (PlateElement) expose.evo.plates.elementAt(z);
			if (!match) {
				if (!isInList(pe.base)) {
					ret.addElement(pe);
				}
			} else {
				if (isInList(pe.base)) {
					ret.addElement(pe);
				}
			}
		}
		return ret;
	}

	/**
	 * Uses a server plate's baseName, or its name when baseName is null, and matches ignoring case
	 * without trimming; a null base never matches.
	 */
	private boolean isInList(String base) {
		boolean ret = false;
		for (int n = 0; n < uvPlates.size(); n++) {
			UvPlateElement pu = uvPlates.elementAt(n);
			String puBase = pu.baseName;
			if (puBase == null) {
				puBase = pu.name;
			}
			if (base != null && puBase != null && puBase.equalsIgnoreCase(base)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Drops the first character and reads the rest as a number, with 0.0 as the default given to
	 * Converter. For example "v1.0" gives 1.0, which is below 1.1, so the check fails. Any
	 * exception, such as an empty string, also gives false.
	 */
	private boolean checkVersion(String ver) {
		boolean ok = false;
		try {
			String t = ver.substring(1, ver.length());
			double v = Converter.getDouble(t, 0.0);
			ok = v >= minVersion;
		} catch (Exception e) {

		}
		return ok;
	}

	/**
	 * Trims the local base name and looks it up with findIndexOf(String), which trims the stored
	 * names too, so " X " matches a server plate named "x"; returns null when there is no match.
	 */
	public UvPlateElement matchPateDataBases(PlateElement p) {
		UvPlateElement pe = null;
		String base = Plates.stripLeadingOrTrailingSpace(p.base);
		int idx = findIndexOf(base);
		if (idx >= 0) {
			pe = uvPlates.elementAt(idx);
		}
		return pe;
	}
}
