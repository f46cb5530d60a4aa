/*
 * Turns status, error and OK replies from the engraving server into updates on the shared state of
 * the UVExposer it was built with: its evo settings, model, mOh module slots, plate list and the
 * positioning flags for the across axis (index 0) and focus axis (index 2). Connection setup runs
 * through gotSTS_VERSION, which checks the server version and on the first message sends
 * CMD_VERSION; on a 4.15 server it then waits for the OK that gotOK handles before asking for
 * machine parameters. Plate edits go out through sendPlate and removePlate, which set
 * addRemovePlate, and only the STS_ADDPLATE or STS_RMPLATE reply that clears that flag changes the
 * local list. Position messages set the per-axis positioning flags, and handlePosdone puts the UI
 * back to normal only once both axes are idle.
 */
package com.dorviza.dfs.grapholas.UVExposer;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.GNTHost;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DrumListObject;
import com.dorviza.dfs.grapholas.Tools.ModListObject;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.UVExposer.Models.UVExposeModel;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class UVServerCom extends ReceiveEvents {
	/**
	 * Every handler reads and writes fields of this exposer, so this object holds no state of its
	 * own except expect415response.
	 */
	UVExposer expose;

	public UVServerCom(UVExposer exposer) {
		expose = exposer;
	}

	@Override public void gotERR_NOJOB(int cmd) {
		expose.log.writeLog("UVServerCom: Error ERR_NOJOB=" + cmd);
	}

	@Override public void gotERR_BUSY(int cmd) {
		expose.log.writeLog("UVServerCom: Error ERR_BUSY=" + cmd);
		// A busy reply to an add or remove plate command gets an extra log line, because the local
		// list is not changed until the matching STS reply arrives.
		if (cmd == Gravd_Commands.CMD_ADDPLATE || cmd == Gravd_Commands.CMD_RMPLATE) {
			expose.log.writeLog(
					"UVServerCom: You are not allowed to change the list while a job is running !");
		}
	}

	@Override public void gotERR_LOADJOB(Object[] data) {
		String err_id = (String)data[0];
		expose.log.writeLog("UVServerCom: got expected answer: ERR_LOADJOB:" + err_id);
	}

	/**
	 * CMD_VERSION completes the 4.15 handshake begun in gotSTS_VERSION: is415 is set back to true,
	 * expect415response is cleared so a later version message is not taken as a mismatch, and only
	 * now are machine parameters requested.
	 */
	@Override public void gotOK(int o_code) {
		switch (o_code) {
		case Gravd_Commands.CMD_VERSION:
			System.out.println("415 OK Received !");
			expose.evo.is415 = true;
			expose.evo.def.setMOutTiffSelected(false);
			expect415response = false;
			expose.sgh.getMachineParams(expose, expose.evo.User);
			break;
		default:

			break;
		}
	}

	@Override public void gotSTS_VERSION(Object[] data, ReadObject obj) {
		// src_index is always 0, so the block below runs only when the connected CDI index is 0.
		int src_index = 0;
		String ip = (obj.getResult()).elementAt(0);
		System.out.println("gotSTS_VERSION(1) src_index=" + src_index + " cdiIndex=" + expose.evo.getCdiIndex() + " ip=" + ip);

		String ver = (String)data[0];
		if (src_index == expose.evo.getCdiIndex()) {
			System.out.println("gotSTS_VERSION(2) The connected CDI was sending");
			expose.evo.useBeamSelectionProtokoll = canUseNewProtokoll(ver);
			expose.evo.canUseEnergy = canUseEnergySelection(ver);
			expose.evo.is415 = expose.evo.isGrapholas415Server(ver);
			expose.serverOs = (String)data[1];
			// A null data[2] leaves gver at 0.0, and that value still goes through the version
			// check below.
			double gver = 0.0;
			if (data[2] != null) {
				gver = getVersion((String)data[2]);
			}
			if (!isSufficientGrapholasVersion(gver)) {
				expose.doFailedConnection(10);
			}
			if (data[2] != null) {
				// Example: "7.1" gives true and "7.0" gives false; with no data[2] the earlier
				// value of serverTalksUtf is kept.
				expose.evo.serverTalksUtf = gver >= 7.1;
			}
			// On the first version message a pre-4.15 server gets a plain CMD_VERSION, and
			// parameters are requested at once. A 4.15 server gets CLIVER=5.0 and is415 is cleared
			// until gotOK confirms it. If another version message arrives while that OK is still
			// awaited, the connection is failed.
			if (expose.firstMessage) {
				String myprotver = "CLIVER=5.0";
				expose.firstMessage = false;
				System.out.println("First message! myprotver=" + myprotver);
				if (!expose.evo.is415) {
					expose.sgh.sendInfo(Gravd_Commands.CMD_VERSION, null);
					expose.sgh.getMachineParams(expose, expose.evo.User);
					expect415response = false;
				} else {
					System.out.println("----------------415------------------------------------------------");
					expose.evo.is415 = false;
					expect415response = true;
					expose.sgh.sendInfo(Gravd_Commands.CMD_VERSION, myprotver);
				}
			} else if (expect415response) {
				String txt = "Expected 4.15 answer, but got < 4.15. Protokoll mismatch !";
				new Alarmbox(expose.evo, expose, txt, Alarmbox.ALARM);
				expose.doFailedConnection(10);
			}
		}
	}

	/**
	 * Stays true between sending CLIVER=5.0 and receiving the OK for CMD_VERSION.
	 */
	public boolean expect415response = false;

	/**
	 * Passes when v lies in the inclusive range from gsp.gversion to the maximum UI version;
	 * disableVersionCheck accepts any value, but both bounds are still computed and printed first.
	 */
	private boolean isSufficientGrapholasVersion(double v) {
		boolean coreOk = (v >= expose.evo.gsp.gversion);
		boolean uiOk = (v <= VersionInfo.getMaxUiVersion());
		System.out.println("coreOk=" + coreOk + " uiOk=" + uiOk + " disableVersionCheck=" + expose.evo.dProp.disableVersionCheck);
		if (expose.evo.dProp.disableVersionCheck) {
			return true;
		}
		return coreOk & uiOk;
	}

	/**
	 * Cuts the text at the first '/' and keeps one digit after the first '.', so "7.15/x" gives
	 * "7.1" and then 7.1, and "6.99" is truncated to 6.9, not rounded. A '/' or '.' at position 0
	 * is not cut because index must be above 0.
	 */
	private double getVersion(String pv) {
		System.out.println("getVersion() 0. in=" + pv);
		int index = pv.indexOf("/");
		if (index > 0) {
			pv = pv.substring(0, index);// cut tail
		}
		System.out.println("getVersion() 1. pv=" + pv);
		index = pv.indexOf(".");
		if (index > 0 && (index + 2 < pv.length())) {
			pv = pv.substring(0, index + 2);// only one sub digit
			System.out.println("getVersion() 2. pv=" + pv);
		}
		System.out.println("getVersion() 3. pv=" + pv);

		return Converter.getDouble(pv, 0.0);
	}

	@Override public void gotSTS_ID(String id, GNTHost.Cdi gh) {
		expose.jobid = id;
		expose.log.writeLog("UVServerCom: got expected answer: Id:" + expose.jobid);
	}

	/**
	 * Clears xapl and hasUV, then compares each lowercased module name by prefix with the
	 * nameString of the first uvMax slots. One module can fill several slots, and hasUV ends true
	 * only if at least one match was found.
	 */
	@Override public void gotSTS_MODLIST(ModListObject[] res) {
		expose.log.writeLog("UIServerCom: --->got STS_MODLIST-------------------------<<<");
		expose.evo.xapl = false;
		expose.evo.setHasUV(false);
		for (int ind = 0; ind < res.length; ind++) {
			String n_s = res[ind].name.toLowerCase();
			for (int q = 0; q < expose.mOh.uvMax; q++) {
				if (n_s.startsWith(expose.mOh.m[q].nameString)) {
					System.out.println("STS_MODLIST name=" + n_s + " modId=" + res[ind].modId + " eventId=" + res[ind].eventId);
					expose.mOh.setUVIdent(q, res[ind].eventId, res[ind].modId);
					expose.evo.setHasUV(true);
				}
			}
		}
	}

	/**
	 * The state is applied only when data[1] is present, and it is negated before dispatch, so 12
	 * arrives as -12. The four params come from data[2] to data[5], with -1 for each missing one.
	 * Only slots with hasUV and the same modId are updated; a missing data[0] leaves modId at -1.
	 */
	@Override public void gotSTS_MODINFO(Object[] data, boolean broad) {
		int state = -600;
		int modId = -1;
		if (data[0] != null) {
			modId = ((Integer)data[0]);
		}
		if (data[1] != null) {
			state = ((Integer)data[1]);
			int[] params = new int[4];
			for (int ip = 0; ip < params.length; ip++) {
				params[ip] = -1;
				if (data[2 + ip] != null) {
					params[ip] = ((Integer)data[2 + ip]);
				}
			}
			for (int q = 0; q < expose.mOh.uvMax; q++) {
				if (expose.mOh.m[q].hasUV & modId == expose.mOh.m[q].modId) {
					expose.mOh.checkUVInfoCode(q, -state, params);
				}
			}
		}
	}

	/**
	 * FOCUS-OFFSET is only printed. MISC uses event data[1] (default -1) and info data[2] (default
	 * 600) and routes the info to each UV slot whose eventId matches; any other type is ignored.
	 */
	@Override public void gotSTS_MEVENT(Object[] data, boolean broad) {
		System.out.println("gotSTS_MEVENT()");
		String type = "";
		if (data[0] != null) {
			type = (String)data[0];
		}
		if (type.equalsIgnoreCase("FOCUS-OFFSET")) {
			int info = 0;
			if (data[2] != null) {
				info = (Integer)data[2];
			}
			System.out.println("STS_MEvent FOCUS-OFFSET  info=" + info);
		} else if (type.equalsIgnoreCase("MISC")) {
			int event = -1;
			int info = 600;
			if (data[1] != null) {
				event = (Integer)data[1];
			}
			if (data[2] != null) {
				info = (Integer)data[2];
			}
			System.out.println("STS_MEVENT: type=" + type + " event=" + event + " info=" + info);
			for (int q = 0; q < expose.mOh.uvMax; q++) {
				if (expose.mOh.m[q].hasUV & (event == expose.mOh.m[q].eventId)) {
					expose.mOh.checkUVEventCode(q, info, broad);
				}
			}
		}
	}

	public void gotSTS_LIST(Object[] data) { // Stub

	}

	public void gotSTS_READY(String ready_id) {
		expose.log.writeLog("UVServerCom:STS_Ready :Received id =" + ready_id);
	}

	@Override public void gotSTS_LOADING(String ready_id) {
		expose.log.writeLog("UVServerCom:STS_LOADING :Received id =" + ready_id);
	}

	@Override public void gotSTS_JOBREMOVED(String rem_id) {
		expose.log.writeLog("UVServerCom:STS_JOBREMOVED :Received id =" + rem_id);
	}

	/**
	 * The four names are matched ignoring case, and a null val skips them all. maxdrehzahl and
	 * MAXGRAVPOS use Double.valueOf, which throws on text that is not a number. MAXGRAVPOS also
	 * sets the static maxAcross, which is shared by every EnvironmentObject.
	 */
	@Override public void gotSTS_RCVALUE(Object[] data, boolean broad) {
		String rcname = (String)data[0];
		String val = (String)data[1];
		expose.log.writeLog("UIServerCom: --->got STS_RCVALUE rcname=" + rcname + " val=" + val);
		if (rcname.equalsIgnoreCase("maxdrehzahl") && val != null) {
			double maxRPM = Double.valueOf(val).doubleValue();
			expose.evo.setMaxRpm(maxRPM);
			expose.log.writeLog("UIServerCom: got : MAXDREHZAHL =" + maxRPM);
		} else if (rcname.equalsIgnoreCase("MAXGRAVPOS") && val != null) {
			EnvironmentObject.maxAcross = Double.valueOf(val).doubleValue();
			expose.log.writeLog("UIServerCom: got : MAXACROSS =" + EnvironmentObject.maxAcross);
			expose.model.setMaxEngravingPos(EnvironmentObject.maxAcross);
		} else if (rcname.equalsIgnoreCase("FOCUSHOME") && val != null) {
			expose.evo.FOCUSHOME = Converter.getDouble(val, 0.0);
			expose.log.writeLog("UIServerCom: got : FOCUSHOME =" + expose.evo.FOCUSHOME);
		} else if (rcname.equalsIgnoreCase("CUV_ZOFFSET") && val != null) {
			expose.evo.CUV_ZOFFSET = Converter.getDouble(val, 0.0);
			expose.log.writeLog("UIServerCom: got : CUV_ZOFFSET =" + expose.evo.CUV_ZOFFSET);
		}
	}

	/**
	 * The list is rebuilt from scratch. An element is added only when its name is non-null and its
	 * thickness is zero or more; the rest are printed and dropped.
	 */
	@Override public void gotSTS_PlateLIST(PlateElement[] res) {
		expose.evo.plates.removeAllElements();
		for (int ind = 0; ind < res.length; ind++) {
			String name = res[ind].name;
			int type = res[ind].type;
			if (type == 0) {
				if (res[ind].thickness <= 0.0) {
					type = 1;
				} else {
					type = 2;
				}
			}
			if ((null != name) && (res[ind].thickness >= 0.0)) {
				expose.evo.plates.addPElement(res[ind]);
			} else {
				System.out.println("STS_LISTPLATE element ignored" + name);
			}
		}
		// After sorting, the plate tree is reloaded for the current drumId; any exception while
		// refreshing the model is swallowed.
		expose.evo.plates.sort(expose.evo.plates);
		try {
			expose.model.ptm.setMode(expose.evo.drumId, false);
			expose.model.setValues(true);
			expose.model.setEnabled(true);
		} catch (Exception e) {
		}
	}

	/**
	 * Each drum gets its base speed set (0) and, when present, its cc (1) and co (2) sets. An
	 * entry that throws is printed and left out, so v can be shorter than res.
	 */
	@Override public void gotSTS_DrumLIST(DrumListObject[] res) {
		System.out.println("STS_DRUMLIST !!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		Vector v = new Vector();
		if (res != null) {
			for (int ind = 0; ind < res.length; ind++) {
				try {
					DrumEntry de = new DrumEntry(res[ind].name, res[ind].xsize, res[ind].ysize, -1.0);
					de.setCircumference(res[ind].circumference);
					if (((res[ind].type == 1 ? 1 : 0) & 0) != 0) {
						res[ind].type |= 0x40;
					}
					de.setDrumType(res[ind].type);
					de.setId(res[ind].id);
					de = digestSpeedEntry(0, de, res[ind].speedvals);
					if (res[ind].speedvals_cc != null) {
						de = digestSpeedEntry(1, de, res[ind].speedvals_cc);
					}
					if (res[ind].speedvals_co != null) {
						de = digestSpeedEntry(2, de, res[ind].speedvals_co);
					}

					v.addElement(de);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		expose.evo.ps.setDrumlist(v);
		// Keeps drumId inside the new list: with 3 drums and drumId 5 it becomes 0, and an empty
		// or null list also resets it to 0.
		if (expose.evo.drumId >= v.size()) {
			expose.evo.drumId = 0;
		}
	}

	/**
	 * Reads only indices 1, 4, 14, 16 and 17. lastCircumference is written even when data[4] is
	 * null, which gives 0.0, while the other fields keep their old values when their entry is
	 * null.
	 */
	@Override public void gotSTS_GLOBAL_PAR(Object[] data) {
		double tmc = 0.0;
		if (data[4] != null) {
			tmc = (Double)data[4];
		}
		expose.lastCircumference = tmc;
		if (data[1] != null) {
			expose.evo.maxPower = (Double)data[1];
		}
		int lockC = 0;
		if (data[14] != null) {
			lockC = (Integer)data[14];
			expose.evo.lockCircumference = lockC > 0;
		}
		if (data[16] != null) {
			// The drumId set here is range-checked the next time gotSTS_DrumLIST runs.
			expose.evo.drumId = (Integer)data[16];
		}
		if (data[17] != null) {
			expose.evo.hasHD = ((Integer)data[17]) > 0;
		}
	}

	/**
	 * Splits the line into '/'-separated groups and each group into ','-separated fields. For
	 * example, "100,A,2.5/200,B,3" adds (who, t=2.5, s=100, "A") and then (who, t=3, s=200, "B").
	 * Groups with fewer than three fields are skipped.
	 */
	private DrumEntry digestSpeedEntry(int who, DrumEntry de, String line) {
		String[] nin = ReadText.getSeparatedValues(line, '/');
		for (int n = 0; n < nin.length; n++) {
			String[] vars = ReadText.getSeparatedValues(nin[n], ',');
			if (vars.length < 3) continue;
			double t = Converter.getDouble(vars[2], 0.0);
			double s = Converter.getDouble(vars[0], 0.0);
			if (vars.length > 0) {
				de.addSpeedEntry(who, t, s, vars[1]);
			}
		}
		return de;
	}

	/**
	 * True for any major above 4, or for 4 with minor 9 or more: "4.9" and "4.10" pass, "4.8" does
	 * not.
	 */
	private boolean canUseNewProtokoll(String ver) {
		String[] version = ReadText.getSeparatedValues(ver, '.');
		int major = Converter.getInt(version[0], 0);
		int minor = Converter.getInt(version[1], 0);

		if (major > 4) {
			return true;
		}

		if (major == 4 && minor >= 9) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the same major.minor rule as canUseNewProtokoll, with a debug print added.
	 */
	private boolean canUseEnergySelection(String ver) {
		String[] version = ReadText.getSeparatedValues(ver, '.');
		int major = Converter.getInt(version[0], 0);
		int minor = Converter.getInt(version[1], 0);

		System.out.println("canUseEnergySelection() major=" + major + " minor=" + minor);
		if (major > 4) {
			return true;
		}

		if (major == 4 && minor >= 9) {
			return true;
		}
		return false;
	}

	/**
	 * CMD_SETNAME tags the sender as User.GUI before the plate is sent, and addRemovePlate marks
	 * the reply as one this client asked for. A 4.15 server gets keyword fields from
	 * getAddPlateParms; older servers get VAL and UI1 to UI5. ok reflects only the last send, and
	 * exceptions are swallowed.
	 */
	public void sendPlate(UVExposer exposer, PlateElement pe) { // Equates CMD_ADDPLATE
		UVConnection mc = exposer.sgh;
		boolean ok = false;
		try {
			ok = mc.sendInfo(Gravd_Commands.CMD_SETNAME, " NAME=" + exposer.evo.User + ".GUI");
			exposer.addRemovePlate = true;
			if (exposer.evo.is415) {
				ok = mc.sendInfo(Gravd_Commands.CMD_ADDPLATE, getAddPlateParms(pe));
				expose.log.writeLog("CMD_ADDPLATE: Plate values send= |" + getAddPlateParms(pe));
			} else {
				ok = mc.sendInfo(Gravd_Commands.CMD_ADDPLATE, " NAME=" + pe.name + " VAL=" + pe.thickness + " SPEED=" + pe.speed + " UI1=" + pe.power + " UI2=" + pe.perimeter + " UI3="
						+ pe.type + " UI4=" + pe.lspec + " UI5=" + pe.distortion);
				expose.log.writeLog("CMD_ADDPLATE: Plate values send= |" + pe.name + "| VAL=" + pe.thickness + " SPEED=" + pe.speed + " UI1=" + pe.power + " UI2=" + pe.perimeter + " UI3="
						+ pe.type + " UI4=" + pe.lspec + " UI5=" + pe.distortion);
			}
			if (!ok) {
				expose.log.writeLog("CMD_ADDPLATE: unable to connect Gravurd ! (Busy?)");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the same SETNAME and addRemovePlate sequence as sendPlate; the send results are not
	 * checked, and exceptions are only printed.
	 */
	public void removePlate(UVExposer exposer, String name) {
		UVConnection mc = exposer.sgh;
		try {
			expose.log.writeLog("UVServerCom: remove Plate " + name + " on server:");
			mc.sendInfo(Gravd_Commands.CMD_SETNAME, " NAME=" + exposer.evo.User + ".GUI");
			exposer.addRemovePlate = true;
			mc.sendInfo(Gravd_Commands.CMD_RMPLATE, " NAME=" + name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds space-prefixed KEY=value pairs by string concatenation, so a null field is sent as
	 * the text "null".
	 */
	public static String getAddPlateParms(PlateElement pe) {
		String ret = " NAME=" + pe.name + " THICKNESS=" + pe.thickness + " SPEED=" + pe.speed + " POWER=" + pe.power + " PERI=" + pe.perimeter + " JOBTYPE=" + pe.type + " ENERGY=" + pe.lspec
				+ " DIST=" + pe.distortion + " BRAND=" + pe.brand + " FLAGS=" + pe.getFlags() + " WIDTH=" + pe.width + " HEIGHT=" + pe.height + " UVM_T=" + pe.uvm_t + " UVM_E=" + pe.uvm_e
				+ " UVB_T=" + pe.uvb_t + " UVB_E=" + pe.uvb_e + " WANT_BC=" + pe.want_bc;
		return ret;
	}

	/**
	 * Only a removal requested by this client changes the list, and only while the list is
	 * non-empty. The editor reselects the plate under the current tree node and is re-enabled even
	 * if the refresh throws.
	 */
	@Override public void gotSTS_RMPLATE(Object[] data) {
		String name = (String)data[0];
		expose.log.writeLog("UVServerCom: received STS_RMPLATE for " + name);
		if (expose.evo.plates.size() > 0) {
			if (expose.addRemovePlate) {
				expose.addRemovePlate = false;
				expose.evo.plates.remove(name);
				expose.evo.plates.sort(expose.evo.plates);
				if (expose.pte != null) {
					try {
						expose.pte.model.ptm.setMode(expose.evo.drumId, true);
						System.out.println("UVServerCom: rmplate: thickness=" + expose.pte.model.plate_t + " type=" + expose.pte.model.type);
						DefaultMutableTreeNode node = (DefaultMutableTreeNode)expose.pte.model.ptm.getValue();
						PlateElement pe = expose.pte.model.ptm.getPlateFromNode(node);
						if (pe != null) {
							expose.pte.model.selectAPlate(pe.name);
							expose.pte.selectType();
						}
						expose.pte.model.setValues();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					expose.pte.setEnabled(true);
				}
			} else {
				// We don't care: We got informed that a plate has been removed.
			}
		}
	}

	/**
	 * Adds the raw reply data only for this client's own request. The editor model is reloaded
	 * only if the editor was disabled, but the editor is always enabled afterwards.
	 */
	@Override public void gotSTS_ADDPLATE(Object[] data) {
		if (expose.addRemovePlate) {
			expose.addRemovePlate = false;
			expose.evo.plates.addElement(data);
			expose.log.writeLog("UVServerCom:(b)");
			expose.evo.plates.sort(expose.evo.plates);
			expose.log.writeLog("UVServerCom:(c)");
			if (expose.pte != null) {
				if (!expose.pte.isEnabled()) {
					expose.log.writeLog("UVServerCom: update the PlateTypeEditor panel now (1) !");
					expose.pte.model.ptm.setMode(expose.evo.drumId, true);
					expose.pte.model.setEnabled(true);
					expose.pte.model.State = false;
					expose.pte.model.setValues();
				}
				expose.log.writeLog("UVServerCom:(d)");
				System.out.println("UVServerCom now enable the editor:");
				expose.pte.setEnabled(true);
			}
			expose.log.writeLog("UVServerCom:(f)");
		}
	}

	@Override public void gotSTS_POSDONE(Object[] data) {
		int axis = -1;
		if (data[0] != null) {
			axis = ((Integer)data[0]);
		}
		// Only focus-axis completion while setPos is pending applies the exposure settings and
		// leaves positioning mode; other axes are ignored here.
		if (axis == 2 & expose.setPos) {
			expose.setPos = false;
			System.out.println("Focus Axis now in Position for start!");
			expose.mOh.setExPar();// Motor is positioned, set exposure settings now
			expose.setToNormal();
		}
	}

	/**
	 * Expects the axis at data[0], the calibrated flag at data[2] (1 means calibrated), the
	 * maximum at data[5] and the resolution at data[6]. Unboxing a null entry throws. Axis 0
	 * updates only the calibration flag, and other axes are ignored.
	 */
	@Override public void gotSTS_AXISINFO(Object[] data) {
		int ai_ax = ((Integer)data[0]);
		double max_w = ((Double)data[5]);
		double ai_res = ((Double)data[6]);
		boolean ai_cal = ((Integer)data[2]) == 1;
		if (ai_ax == 0) {
			expose.model.acrossCal = ai_cal;
			expose.log.writeLog("sts_axisinfo: acrossCal:" + expose.model.acrossCal);
		} else if (ai_ax == 2) {
			expose.model.maxFocus = max_w;
			expose.model.focusRes = ai_res;
			expose.model.focusCal = ai_cal;
		}
	}

	/**
	 * Only IPROGRESS passes true, which lets digestAxis drop one message while ignorenexprogress
	 * is set.
	 */
	@Override public void gotSTS_IPROGRESS(Object[] data) {
		digestAxis(data, true);
	}

	@Override public void gotSTS_MPROGRESS(Object[] data) {
		digestAxis(data, false);
	}

	@Override public void gotSTS_APROGRESS(Object[] data) {
		digestAxis(data, false);
	}

	@Override public void gotSTS_MCTLPOSITION(Object[] data) {
		int pos_ax = ((Integer)data[0]);
		boolean pos_done = ((Integer)data[2]) == 1;
		double ax_position = ((Double)data[1]);
		// The flag is updated before dispatch so that handlePosdone sees this axis as finished;
		// pos_ax must be a valid index into positioning.
		expose.positioning[pos_ax] = !pos_done;
		int flags = ((Integer)data[3]);

		doMctlPosition(ax_position, flags, pos_ax, pos_done);

	}

	/**
	 * Indices into the array built by setPositionFlags; POS_ENA is not read from the bits but
	 * worked out in handlePosdone.
	 */
	int POS_ABORT = 0;
	int POS_LIMITSWITCH = 1;
	int POS_DIR = 2;
	int POS_CAL = 3;
	int POS_OK = 4;
	int POS_ERROR = 5;
	int POS_ENA = 6;// last

	/**
	 * Example: flags 0x8004 sets POS_CAL (0x04) and POS_ERROR (0x8000) and leaves the other bit
	 * flags false.
	 */
	private boolean[] setPositionFlags(int flags) {
		boolean[] res = new boolean[7];
		res[POS_ABORT] = ((flags & 0x200) != 0);
		res[POS_LIMITSWITCH] = ((flags & 0x100) != 0);
		res[POS_DIR] = ((flags & 0x80000) != 0);
		res[POS_CAL] = ((flags & 0x04) != 0);
		res[POS_OK] = ((flags & 0x20000) != 0);
		res[POS_ERROR] = ((flags & 0x8000) != 0);
		res[POS_ENA] = true;// last
		return res;
	}

	/**
	 * The arguments are not used; the error is followed up by asking the server for state with
	 * CMD_GETES.
	 */
	public void doPosError(boolean[] flgs, int axis, double position) {
		expose.sgh.sendInfo(Gravd_Commands.CMD_GETES, null);
	}

	/**
	 * Unlike gotSTS_POSDONE, the focus branch here does not call setToNormal itself; the combined
	 * check below decides.
	 */
	public void handlePosdone(double position, boolean[] flgs, int axis, boolean pos_done) {
		if (axis == 2) {
			if (expose.setPos) {
				expose.setPos = false;
				System.out.println("Focus Axis now in Position for start!");
				expose.mOh.setExPar();
			}
		} else if (axis == 0) {
			if (expose.startAfterPositioning) {
				expose.startAfterPositioning = false;
			}
		}
		// Normal mode returns only when neither axis is positioning and the model is IDLE; for
		// example, focus done while across still moves leads to setToWait.
		flgs[POS_ENA] = !(expose.positioning[0]) & !(expose.positioning[2]) & expose.model.status == UVExposeModel.IDLE;
		System.out.println("handlePosdone(): enable=" + flgs[POS_ENA] + " expose.positioning[0]=" + expose.positioning[0] + " expose.positioning[2]=" + expose.positioning[2] + " status=" + expose.model.status);
		if (flgs[POS_ENA]) {
			expose.setToNormal();// End positioning
		} else {
			expose.setToWait();// We are still in position mode
		}
	}

	public void doMctlPosition(double position, int flags, int axis, boolean pos_done) {
		boolean[] flgs = setPositionFlags(flags);
		// An error bit takes precedence, so a message that is both done and in error never reaches
		// handlePosdone.
		if (flgs[POS_ERROR]) {
			doPosError(flgs, axis, position);
		}
		else if (pos_done) {
			handlePosdone(position, flgs, axis, pos_done);
		}

		// The across position is recorded whether or not the move is done, and acrossPosBak keeps
		// the previous value.
		if (axis == 0) {
			expose.model.acrossCal = flgs[POS_CAL];
			expose.model.acrossPosBak = expose.model.acrossPos;
			expose.model.acrossPos = position;
			expose.noEvents = true;
			expose.noEvents = false;
		}
	}

	// rvec bit 0 marks the across axis, bit 2 the focus axis
	private void digestAxis(Object[] data, boolean iprogress) {

		// Drops exactly one IPROGRESS message after ignorenexprogress is set, then clears the
		// flag.
		if (iprogress & expose.ignorenexprogress) {
			expose.ignorenexprogress = false;// IPROGRESS
			return;
		}
		int rvec = ((Integer)data[0]);
		if ((rvec & 1) == 0) {
			expose.positioning[0] = false;
		}
		if ((rvec & 4) == 0) {
			expose.positioning[2] = false;
		}
		Object oe = null;
		Object of = null;
		// Positions are read only when some axis bit is set; an index error on a short array
		// leaves both positions null. Example: rvec=4 clears the across flag and updates only
		// focus from data[6].
		if (rvec != 0) {
			try {
				oe = data[4];
				of = data[6];
			} catch (Exception e) {
				oe = null;
				of = null;
			}
		}
		if (oe != null) {
			double ax_position = (((Double)oe)).doubleValue();
			expose.model.acrossPosBak = expose.model.xpos;
			expose.model.xpos = ax_position;
			expose.positioning[0] = (rvec & 1) > 0;
		}
		if (of != null) {
			double af_position = (((Double)of)).doubleValue();
			expose.model.focusPos = af_position;
			expose.positioning[2] = (rvec & 4) > 0;
		}
		if (iprogress) {
			if ((rvec & 1) == 0) {
				expose.positioning[0] = false;
			}
			if ((rvec & 4) == 0) {
				expose.positioning[2] = false;
			}
		}
	}

}
