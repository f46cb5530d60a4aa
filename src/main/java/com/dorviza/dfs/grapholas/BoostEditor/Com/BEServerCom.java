/*
 * Receives parsed server replies through the ReceiveEvents callbacks and applies them to the
 * editor state reached through the BoostEdit instance: it logs errors, negotiates the protocol
 * version after connecting, and rebuilds the plate and profile lists before refreshing the
 * editor's models. On the first STS_VERSION it either sends CMD_VERSION with no payload and
 * requests machine parameters, or, for a 4.15 server, sends CLIVER and waits for the OK that gotOK
 * handles. The expect415response field carries that pending state between the two callbacks.
 */
package com.dorviza.dfs.grapholas.BoostEditor.Com;

import com.dorviza.dfs.grapholas.BoostEditor.BoostEdit;
import com.dorviza.dfs.grapholas.Com.GNTHost;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.ProfileObject;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class BEServerCom extends ReceiveEvents {

	/**
	 * Editor whose log, evo state, sgh sender and models every callback reads or writes.
	 */
	BoostEdit expose;

	// Offsets for diagnostics result array

	int POS_ABORT = 0;
	int POS_LIMITSWITCH = 1;
	int POS_DIR = 2;
	int POS_CAL = 3;
	int POS_OK = 4;
	int POS_ERROR = 5;
	int POS_ENA = 6;

	public BEServerCom(BoostEdit exp) {
		super();
		expose = exp;

	}


	@Override
	public void gotERR_NOJOB(int cmd) {
		expose.log.writeLog("UVServerCom: Error ERR_NOJOB=" + cmd);

	}

	@Override
	public void gotERR_BUSY(int cmd) {
		expose.log.writeLog("UVServerCom: Error ERR_BUSY=" + cmd);
		// CMD_ADDPLATE falls through to CMD_RMPLATE, so both print the same message; other
		// commands get only the generic log line.
		switch (cmd) {
		case Gravd_Commands.CMD_ADDPLATE:

		case Gravd_Commands.CMD_RMPLATE:
			expose.log.writeLog("UVServerCom: You are not allowed to change the list while a job is running !");
			break;
		}// switch

	}



	@Override
	public void gotERR_LOADJOB(Object[] args) {

		// The first argument is cast to String, so any other type there throws ClassCastException.
		String errId = (String) args[0];
		expose.log.writeLog("UVServerCom: got expected answer: ERR_LOADJOB:" + errId);
	}

	@Override
	public void gotOK(int oCode) {
		switch(oCode) {
		case Gravd_Commands.CMD_VERSION:
			System.out.println("415 OK Received !");
			// Confirms the CLIVER payload sent from gotSTS_VERSION. It restores is415, which was
			// cleared before sending, and turns off TIFF output. Clearing expect415response keeps
			// a later STS_VERSION from counting as a mismatch, and only then are machine
			// parameters requested.
			expose.evo.is415 = true;
			expose.evo.def.setMOutTiffSelected(false);
			expect415response = false;
			expose.sgh.getMachineParams(expose, expose.evo.User);
			break;
		}
	}

	@Override
	public void gotSTS_VERSION(Object[] info, ReadObject hm) {
		String ver;
		// src_index never changes, so the block below runs only while getCdiIndex() returns 0.
		int src_index = 0;
		// The IP is read from the first result element and used only in the printout.
		String ip = hm.getResult().elementAt(0);
		System.out.println("gotSTS_VERSION(1) src_index=" + src_index + " cdiIndex=" + expose.evo.getCdiIndex()+ " ip=" + ip);

		// info holds the version string at [0], the server OS at [1] and an optional version
		// string at [2] that getVersion parses.
		ver = (String) info[0];
		if ((src_index == expose.evo.getCdiIndex())) {
			System.out.println("gotSTS_VERSION(2) The connected CDI was sending");
			expose.evo.useBeamSelectionProtokoll = canUseNewProtokoll(ver);
			expose.evo.canUseEnergy = canUseEnergySelection(ver);
			expose.evo.is415 = expose.evo.isGrapholas415Server(ver);
			expose.serverOs = (String) info[1];
			// If info[2] is null, gver stays 0, and the check below compares 0 against the minimum
			// version.
			double gver = 0;
			if (info[2] != null) {
				gver = getVersion((String) info[2]);
			}
			if( !isSufficientGrapholasVersion(gver) ) expose.doFailedConnection(10);
			// serverTalksUtf changes only when info[2] is present: "7.1" gives true and "7.0"
			// gives false.
			if (info[2] != null)
				expose.evo.serverTalksUtf = (gver >= 7.1) ? true : false;

			if (expose.firstMessage) {
				String myprotver = "CLIVER=5.0";
				expose.firstMessage = false;
				System.out.println("First message! myprotver=" + myprotver);
				if (!expose.evo.is415) {
					expose.sgh.sendInfo(Gravd_Commands.CMD_VERSION, null);
					expose.sgh.getMachineParams(expose, expose.evo.User);
					expect415response = false;
				} else {
					// For a 4.15 server, is415 stays false until gotOK confirms the CLIVER
					// request.
					System.out.println("----------------415------------------------------------------------");
					expose.evo.is415 = false;
					expect415response = true;
					expose.sgh.sendInfo(Gravd_Commands.CMD_VERSION, myprotver);
				}
			} else if (expect415response) {
				// A further STS_VERSION while the 415 OK is still pending means the server
				// answered the old way, so an alarm is shown and the connection fails.
				String txt = "Expected 4.15 answer, but got < 4.15. " + 
						"Protokoll mismatch !";
				new Alarmbox(expose.evo, expose, txt, Alarmbox.ALARM);
				expose.doFailedConnection(10);
			}
		}
	}


	public boolean expect415response = false;


	private boolean isSufficientGrapholasVersion(double v){
		// Accepts v only within [gsp.gversion, getMaxUiVersion()], unless disableVersionCheck is
		// set.
		boolean coreOk = v >= expose.evo.gsp.gversion;
		boolean uiOk   = v <= VersionInfo.getMaxUiVersion();
		System.out.println("coreOk="+coreOk + " uiOk="+uiOk+" disableVersionCheck="+expose.evo.dProp.disableVersionCheck);
		if(expose.evo.dProp.disableVersionCheck) return true;
		return coreOk & uiOk;
	}

	private double getVersion(String pv) {
		System.out.println("getVersion() 0. in=" + pv);
		// For "7.12.3/x" the text is cut at '/' to "7.12.3". The dot is at index 1 and 3 < 6, so
		// it becomes "7.1" and yields 7.1. A leading '/' or '.' is not cut, and unparsable text
		// gives 0.0.
		int index = pv.indexOf("/");
		if (index > 0)
			pv = pv.substring(0, index);
		System.out.println("getVersion() 1. pv=" + pv);
		index = pv.indexOf(".");
		if (index > 0 && index + 2 < pv.length()) {
			pv = pv.substring(0, index + 2);
			System.out.println("getVersion() 2. pv=" + pv);
		}
		System.out.println("getVersion() 3. pv=" + pv);
		return Converter.getDouble(pv, 0.0);
	}

	@Override
	public void gotSTS_ID(String id, GNTHost.Cdi gh) {

		expose.jobid = id;
		expose.log.writeLog("UVServerCom: got expected answer: Id:" + expose.jobid);
	}

	public void gotSTS_PlateLISTOld(PlateElement[] res) {
		int type;
		// Entries are kept only when the name is non-null and the thickness is at least 0. After
		// sorting, the plates are copied out and re-added in order, then the table is refreshed,
		// row 0 selected and the window packed.
		expose.evo.plates.removeAllElements();

		for (int ind = 0; ind < res.length; ind++) {
			String name = res[ind].name;

			type = res[ind].type;
			if (type == 0)
				if (res[ind].thickness <= 0.0) {
					type = 1;
				} else {
					type = 2;
				}
			if (name != null && res[ind].thickness >= 0.0) {
				expose.evo.plates.addPElement(res[ind]);
			} else {
				System.out.println("STS_LISTPLATE element ignored" + name);
			}
		}
		expose.evo.plates.sort(expose.evo.plates);
		Vector<PlateElement> v = new Vector<PlateElement>();

		for (int n = 0; n < expose.evo.plates.size(); n++) {
			v.addElement((PlateElement) expose.evo.plates.elementAt(n));
		}
		expose.evo.plates.removeAllElements();
		expose.evo.plates.addAll(v);

		expose.model.bModel.updateTable();
		expose.model.firstSelected(0);
		expose.pack();
	}


	@Override
	public void gotSTS_Profile(ProfileObject[] profiles) {
		// profiles[0] is a header carrying numberOfProfiles, and the real profiles start at index
		// 1, so an empty array throws.
		int pNo = profiles[0].numberOfProfiles;
		
		if(pNo > 0){
			Vector<ProfileObject> tmp = new Vector<ProfileObject>();
			for(int n=1; n<profiles.length; n++) tmp.addElement(profiles[n]);
			Collections.sort(tmp, new Comparator() {
		        @Override
				@SuppressWarnings({ "unchecked", "rawtypes" })
				public int compare(Object first, Object second) {
		            ProfileObject c1 = (ProfileObject)first;
		            ProfileObject c2 = (ProfileObject)second;
		            if (c1.profileName == null || c2.profileName == null)
		            	return (c1.profileName == null ? 1 : 0) - (c2.profileName == null ? 1 : 0);
		            return c1.profileName.compareTo(c2.profileName);
		        }
		    });
			ProfileObject[] sp = new ProfileObject[profiles.length];
			sp[0] = profiles[0];
			for(int n=1; n<sp.length; n++) sp[n] = tmp.elementAt(n-1);
			expose.profile = sp;
			// selProfile becomes the last active named profile. If none is active, it keeps its
			// previous value.
			for(int n=1; n<sp.length; n++){
				if(sp[n].profileName!=null){
					if(sp[n].isActive()) expose.selProfile = n;
				}
			}
			expose.dmodel.load(expose.profile, expose.selProfile );
		}else if(pNo==0){
			// A count of 0 reloads the existing profile array unchanged, and a negative count does
			// nothing.
			expose.dmodel.load(expose.profile, expose.selProfile );
		}
	}
		
	

	@Override
	public void gotSTS_PlateLIST(PlateElement[] res) {
		int mode = 0;
		if (res.length > 0)
			mode = res[0].mode;
		int type;
		boolean queryReset = true;
		Vector<PlateElement> tpl = new Vector<PlateElement>();

		for (int ind = 0; ind < res.length; ind++) {
			String name = res[ind].name;
			mode = res[ind].mode;
			// The target list is cleared only once, chosen by the first element's mode: 0 clears
			// plates, anything else clears plateDefaults.
			if (queryReset) {
				queryReset = false;
				if (mode == 0) {
					expose.evo.plates.removeAllElements();
				} else {
					expose.evo.plateDefaults.removeAllElements();
				}
			}
			type = res[ind].type;
			if (type == 0)
				if (res[ind].thickness <= 0.0) {
					type = 1;
				} else {
					type = 2;
				}
			// list is never changed, so every mode 1 entry goes through the brand split below, and
			// entries with any other mode are not stored.
			boolean list = true;

			if (name != null && res[ind].thickness >= 0.0) {

				if (res[ind].mode == 0) {
					expose.evo.plates.addPElement(res[ind]);

				} else if (res[ind].mode == 1) {
					if (list) {

						// brand is a ';'-separated list of URL-encoded names, and each name gets
						// its own clone. "A%20B;C" becomes two defaults, "A B" and "C". A failed
						// clone or decode drops only that brand.
						String brand = res[ind].brand;
						String[] all = ReadText.getSeparatedValues(brand, ';');
						for (int n = 0; n < all.length; n++) {
							PlateElement pe = null;
							try {

								pe = res[ind].clone();
								pe.brand = URLDecoder.decode(all[n], "UTF-8");;
								tpl.addElement(pe);
							} catch (Exception e) {
							}
						}
					} else {
						expose.evo.plateDefaults.addPElement(res[ind]);
					}
				}
			} else {
				System.out.println("STS_LISTPLATE element ignored" + name);
			}
		}
		// tpl is never null, so plateDefaults is re-sorted even for a mode 0 batch.
		if (tpl != null) {
			expose.evo.plateDefaults.addAll(tpl);
			expose.evo.plateDefaults.sort(expose.evo.plateDefaults);
		}
		if (mode == 0) {

			Vector<PlateElement> v = new Vector<PlateElement>();

			for (int n = 0; n < expose.evo.plates.size(); n++) {
				v.addElement((PlateElement) expose.evo.plates.elementAt(n));
			}
			expose.evo.plates.removeAllElements();
			expose.evo.plates.addAll(v);

			expose.model.bModel.updateTable();
			expose.model.firstSelected(0);
			expose.model.setViewdata();
			expose.pack();
		}

	}

	/**
	 * analyse if a server can work with the new protokoll
	 */
	private boolean canUseNewProtokoll(String ver) {
		// "4.9.2" gives 4 and 9, so true. "4.10" gives minor 10, so true. "3.12" gives false.
		String[] version = ReadText.getSeparatedValues(ver, '.');
		int major = Converter.getInt(version[0], 0);
		int minor = Converter.getInt(version[1], 0);
		if (major > 4)
			return true; // if major version 5 or more, assume that the new protokoll is used
		if (major == 4 && minor >= 9)
			return true; // if version 4.9 or more, assume that the new protokoll is used
		return false;
	}


	/**
	 * Uses the same 4.9 threshold as canUseNewProtokoll.
	 */
	private boolean canUseEnergySelection(String ver) {
		String[] version = ReadText.getSeparatedValues(ver, '.');
		int major = Converter.getInt(version[0], 0);
		int minor = Converter.getInt(version[1], 0);
		System.out.println("canUseEnergySelection() major=" + major + " minor=" + minor);
		if (major > 4)
			return true; // if major version 5 or more, assume that energy selection is available
		if (major == 4 && minor >= 9)
			return true; // if version 4.9 or more, assume that energy selection is available
		return false;
	}

	/**
	 * creates the parameter string of a plate element to send it to the server
	 */
	public static String getAddPlateParms(PlateElement pe) {
		String ret;
		// The result starts with a space and holds KEY=value pairs joined by string concatenation,
		// so a null brand appears as BRAND=null.
		ret = " NAME=" + pe.name + " THICKNESS=" + pe.thickness + " SPEED=" + pe.speed + " POWER=" + pe.power + 
				" PERI=" + pe.perimeter + " JOBTYPE=" + pe.type + " ENERGY=" + pe.lspec + " DIST=" + pe.distortion + 
				" BRAND=" + pe.brand + " FLAGS=" + pe.getFlags() + " WIDTH=" + pe.width + " HEIGHT=" + pe.height
				+ " UVM_T=" +pe.uvm_t + " UVM_E=" +pe.uvm_e + " UVB_T=" +pe.uvb_t+ " UVB_E=" +pe.uvb_e +" WANT_BC="+pe.want_bc;

		return ret;

	}

}
