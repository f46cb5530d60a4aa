package com.dorviza.dfs.grapholas.HawkUV.Com;

import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.HawkUV.DigestEvents;
import com.dorviza.dfs.grapholas.HawkUV.Exposer;
import com.dorviza.dfs.grapholas.HawkUV.MaintenanceObject;
import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_MachineStateUi;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.UV_Server.UVS_Commands;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.awt.EventQueue;
import java.net.URLDecoder;
import java.util.Vector;

import javax.swing.JOptionPane;

/*
 * be carefull to order the received data
 * otherwise you have a delayed effect, because all commands run
 * in a single thread
 */
public class UVServerCom extends UVReceiveEvents {

    /**
     * Shared by every handler. Since all commands run on one thread, each handler should return
     * quickly.
     */
    Exposer expose;

    int POS_ABORT = 0;
    int POS_LIMITSWITCH = 1;
    int POS_DIR = 2;
    int POS_CAL = 3;
    int POS_OK = 4;
    int POS_ERROR = 5;
    int POS_ENA = 6;

    public static final boolean listInProtocol = false;

    public UVServerCom(Exposer g) {
        super();
        expose = g;
    }

    @Override
    public void gotOK(int o_code, String plate) {
        // 160 ends the progress display. 153 starts an external exposing only when this UI is not
        // exposing itself, either through expose mode 1 or a running exposing.
        if (o_code == NetCommands.CMD_ABORT) {
            expose.stopProgress();
        } else if (o_code == NetCommands.CMD_EXPOSE &&  plate != null) {
            // start exposing only if it was not started from this UI
            System.out.println("Exposing of plate=" + plate);
            boolean isIntern = expose.modelh.getExposeMode() == HawkUv_Model.TEACHINMODE || expose.modelh.exposing;
            if (!isIntern) {
                expose.modelh.doExternalStart(plate);
            }
        }
    }

    @Override
    public void gotSTS_PING(String msg) {
        // The watchdog may not exist yet, so it is checked for null before being stopped.
        if (expose.watchd != null) {
            expose.watchd.stop();
        }
        System.out.println("Ping received!");
    }

    @Override
    public void gotSTS_VERSION(Object[] o, ReadObject obj) {
        // 0 String (urlconform) Kernel Version
        // 1 String (urlconform) Machine
        // 2 String (urlconform) Comment to SNr
        // 3 String (urlconform) alternate network name
        // 4 int Build Number (internal)
        // 5 String (urlconform) Svn Revision number (our build)
        // 6 String (urlconform) branch (if any)
        // 7 String (like "1200*1200")Maximum plate size
        // 8 int OEM id (maybe)

        String ip = obj.getResult().elementAt(0);

        String ver = (String) o[0]; // kernal
        // A kernel version of 16.2 or above marks the 16.2 protocol.
        if (ver != null) {
        	int[] kv = getVersion(ver);
        	expose.modelh.is162Protocoll = kv[0] > 16 || (kv[0] == 16 && kv[1] >= 2);
        }
        
        String version = VersionInfo.getXpsVersion().getVersionStringShort();               
        expose.evo.writeLog("XPS UI-Version " + version +" B&R kernal protocoll-version="+(expose.modelh.is162Protocoll?"16.2 or above":"16.1.x"));

        version = VersionInfo.getXpsVersion().getVersionString();
        expose.modelh._version = version + " / Kernel Version " + ver;

        getVersion(ver);
        String os = (String) o[1]; // uv machine
        String grapholas = (String) o[2];
        String build = "";
        String rev = "";

        // Build and revision are appended in that order, e.g. "<ui version> / Kernel Version 3.1
        // build 42 Rev. 17".
        if (o[4] != null) {
            Integer I = (Integer) o[4]; // build
            build = "" + I;
            expose.modelh._version += " build " + build;
        }

        if (o[5] != null) {
            rev = (String) o[5];
            String vs = rev;
            try {
                // If decoding fails, the raw revision text is kept.
                vs = URLDecoder.decode(rev, "UTF-8");
            } catch (Exception e) {
            }
            expose.modelh._version += " Rev. " + vs;
        }

        if (o[7] != null) {
            // Field 7 has the form "1200*1200".
            expose.modelh.setMaxFormat((String) o[7]);
        }

        // A non-null alternate network name leads to doInit(true) instead of the normal connect
        // sequence below.
        if (o[3] != null) {
            // not yet initialized
            expose.evo.writeLog("UVServerCom.gotSTS_VERSION o[3] = " + o[3] + " now doInit(true)");
            expose.doInit(true);
        } else {

            // In this sequence the status request (135) is sent last, after the connected flag and
            // state are set.
            expose.sendTimeout = expose.prop.timeout;

            //make the decission to read the config
            expose.getMachineParams(expose.evo.User);

            // init of server
            expose.modelh.init = false;

            expose.connected = true;

            expose.modelh.updateState(); // state

            expose.modelh.resetTimeWasAsked();

            // request the machine status
            expose.usc.pgh.sendInfo(UVS_Commands.CMD_VN_GETSTATUS, "", expose.evo, "CMD_VN_GETSTATUS");

        }
    }

    /**
     * Returns {major, minor}, each falling back to 0. For example "16.2.5" gives {16,2}, "16"
     * gives {16,0} and null gives {0,0}.
     */
    private int[] getVersion(String pv) {
        int ver_major = 0;
        int ver_minor = 0;

        if (pv != null) {
            String[] st = Utils.getSeparatedValuesS(pv, '.');
            if (st[0] != null) {
                ver_major = Converter.getInt(st[0], 0);
            }

            if (st.length > 1 && st[1] != null) {
                ver_minor = Converter.getInt(st[1], 0);
            }
        }

        // return an array for version and subversion
        int[] ret = new int[2];
        ret[0] = ver_major;
        ret[1] = ver_minor;
        return ret;
    }

    @Override
    /*
    * if mode 0 then clear old list
    * else it is only an add to default list
    */
    public void gotSTS_PlateLIST(UvPlateElement[] res) {
        // The first element's mode decides which list is cleared. res must hold at least one
        // element.
        int mode = res[0].mode;

        if (mode == 0) {
            // update plate list
            if (expose.modelh.plates != null) {
                expose.modelh.plates.removeAllElements();
            }
        } else {
            // add to default list
            if (expose.modelh.xplateDefaults != null) {
                expose.modelh.xplateDefaults.removeAllElements();
            }
        }

        // update XxxPlate Object
        /* 0   String or blank PlateName in Server format (url conform)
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
        for (int ind = 0; ind < res.length; ind++) {
            String name = res[ind].name;
            // Entries with a null name are skipped, as are modes other than 0 and 1.
            if (name != null) {
            	UvPlateElement pe = res[ind];
                if (pe.mode == 0) {
                    expose.modelh.plates.addElement(res[ind], false);
                } else if (pe.mode == 1) {
                    addDefaultElements(pe);
                }
            }

        }

        // Only a mode 0 reply sorts the plate list and refreshes the GUI. Default-list replies
        // leave both untouched.
        if (mode == 0) {
            // sort the elements
            expose.modelh.plates.sort();
            // update GUI
            expose.modelh.updatePlates();
            expose.modelh.updatePlates();
        }



    }

    /*
    * add default plates
    * note the plate format is splitted by ";"
    * only available in the UI no writing to the server will be done
     */
    private void addDefaultElements(UvPlateElement pe) {
        // brand holds ';'-separated, URL-encoded names. For example "a;b" adds two clones whose
        // brands are "a" and "b". A failed clone or decode skips only that entry.
        String brand = pe.brand;
        if (brand == null) {
            return;
        }
        String[] all = ReadText.getSeparatedValues(brand, ';');
        for (int n = 0; n < all.length; n++) {
        	UvPlateElement pet = null;
            try {
                pet = pe.clone();
                // set the new name for default
                // only used in UV
                pet.brand = URLDecoder.decode(all[n], "UTF-8");
                expose.modelh.xplateDefaults.addElement(pet, true);
            } catch (Exception e) {
            }
        }
    }

    /*
    * remove is received when the server has trigger a removal of the plate
    * so remove it from the local list
    */
    @Override
    public void gotSTS_PLATE_RM(String name0) {
        expose.evo.writeLog("UVServerCom: received STS_PLATE_RM for " + name0);
        String name = name0;
        // With an empty list nothing is removed. A name that fails to decode is also not removed.
        if (expose.modelh.plates.size() > 0) {
            // The flag is set before the remove call.
            expose.modelh.addRemovePlate = false; // remove from the internal vector
            try {
                name = URLDecoder.decode(name, "UTF-8");

                expose.modelh.plates.remove(name);
                expose.modelh.plates.sort();
                expose.modelh.updatePlates();

                expose.setEnable();
            } catch (Exception e) {
            }
        }

    }

    /*
    * add will be received if a user or the UV client has added a plate to the plate list
     */
    @Override
    public void gotSTS_PLATE_ADD(UvPlateElement pe) {
        expose.evo.writeLog("UVServerCom: received STS_PLATE_ADD for " + pe.name);
        // pe is added to the list, which is then re-sorted and redrawn.
        expose.modelh.plates.addElement(pe, false);
        expose.modelh.plates.sort();
        expose.modelh.updatePlates();
        expose.setEnable();
    }

    @Override
    public void gotSTS_Plate(Object[] o) {
        if (o[0] != null) {
            System.out.println("sts_plate o[0]=" + o[0]);
            expose.modelh.setPlateState((Integer) o[0]);
        }
    }

    /*
    * state received
     */
    @Override
    public void gotSTS_State(Object[] o) {
        if (o[0] != null) {
            String state = (String) o[0];

            expose.evo.writeLog("UVServerCom state=" + state);

            expose.de.stateReceived(state);
        }
    }

    /*
    * gotSTS_JobTime
    * we have received a new job time for the plate
     */
    @Override
    public void gotSTS_JobTime(Object[] o) {
        // Fields: 0 URL-encoded plate name, 1 time, 2 length (0 if absent). Without a name or time
        // nothing is changed.
        if (o[0] != null) {
            String name = (String) o[0];
            try {
                name = URLDecoder.decode(name, "UTF-8");

                int length = 0;
                if (o[2] != null) {
                    length = (Integer) o[2];
                }

                if (o[1] != null) {
                    int time = (Integer) o[1];

                    // first we must find the plate record
                    for (int n = 0; n < expose.modelh.plates.size(); n++) {
                    	UvPlateElement pe = expose.modelh.plates.elementAt(n);
                        // The format name is derived from the reply's length.
                        String format = UvPlateElement.getFormatName(length);
                        if (pe != null) {
                        	// The name match ignores case. The first match ends the search, and
                        	// the GUI is refreshed even if no parameter was updated.
                        	boolean matchServerSend = pe.name.equalsIgnoreCase(name);

                        	if (matchServerSend) {
                                PlateFormat pf = pe.getPlateFormat(format);

                                if (pf != null) {

                                    // Each reply fills estTime of the parameter at the format's
                                    // running counter. For a format with 3 parameters, the third
                                    // reply resets the counter and sends the total back.
                                    int idx = pf.getTCount();

                                    if (pf.getExposePar() != null && idx >= 0 && idx < pf.getExposePar().size()) {

                                        ExposeParams epar = pf.getExposePar().elementAt(idx);
                                        epar.estTime = time;

                                        // increase the host counter
                                        pf.increaseTCount();

                                        // if we looked to all single records in plate
                                        if (pf.getTCount() >= pf.getExposePar().size()) {

                                            // reset the counter
                                            pf.resetTCount();

                                            int jtime = pf.getTotalExposureTime();
                                            pf.setJobTime(jtime);
                                        	
                                            // get the time
                                            String param = " plate=" + (String) o[0] + " time=" + jtime + " length=" + length;
                                            // return the change
                                            expose.usc.pgh.sendInfo(UVS_Commands.STS_UVS_JOBTIME, param, expose.evo, "STS_UVS_JOBTIME");
                                        }
                                    }
                                }
                            	// we found our plate
                            	expose.modelh.updatePlates();
                                return;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /*
    * received info from BUVD
     */
    @Override
    public void fromBUVD(int cmd, String params) {
    }

    /*
    * got error
     */
    @Override
    public void gotERR_PARAM(int o_code) {
        System.out.println("UVServerCom gotERR_PARAM");
        // Only the first of the three lines is filled.
        String[] txt = new String[3];
        txt[0] = expose.evo.blang.getMessage(987);
        expose.Alarm(txt, JOptionPane.ERROR_MESSAGE, null, true);
        // The exposing is closed before the reset command (154) is sent.
        expose.modelh.exposeDone();
        expose.sendInfo(NetCommands.CMD_RESET, "", expose.evo, "CMD_RESET");
    }

    /*
    * error from machine
     */
    @Override
    public void gotSTS_MError(Object[] o) {
        String messg = "Unknown";
        if (o[0] != null) {
            messg = (String) o[0];
            try {
                messg = URLDecoder.decode(messg, "UTF-8");
            } catch (Exception e) {
            }
        }
        // Defaults to a positive number, so a missing code leads to no action; only negative codes
        // are handled.
        int errNo = 1;

        if (o[1] != null) {
            errNo = ((Integer) o[1]).intValue();
        }

        if (errNo < 0) {

        	// The machine state UI's width and font are used to lay out the error text.
        	Hawk_MachineStateUi ui = expose.uih.getMachineStateUi();
        	int e = -errNo;
        	
            expose.modelh.setErrorPending(true, " gotSTS_MError o[0]=" + o[0] + " o[1]=" + o[1]); // error received
        
            //can we do an abort
            if (e >= 1000 && expose.modelh.autoJobActive) {                
                /*
                * we can do abort of plate
                */
                String[] txt = DigestEvents.gotMError(errNo, messg, ui.about.bounds.getWidth().intValue(), ui.about.usedFont, expose.evo);
                expose.modelh.setErrorRec(true);

                expose.modelh.updateState(txt);
            } else {
            	System.out.println(">>>>>>>>>>>>>>>>> MError!!");
                /*
                * now we have an real error so set new state to error and block the rest
                */
                String[] txt = DigestEvents.gotMError(errNo, messg, ui.about.bounds.getWidth().intValue(), ui.about.usedFont, expose.evo);

                expose.modelh.setErrorRec(true);
                // Any other negative code marks the job as failed and ends manual ready.
                expose.modelh.jobErrorExit = true;

                expose.modelh.updateState(txt);

                expose.modelh.doManualReady(false); // end
            }
        } 
    }

    /*
    * for vn_maint
     */
    @Override
    public void gotSTS_MAINT(Object[] o) {
        // A new object is built on every reply, so absent fields keep its initial values. Fields 7
        // and 8 are not read.
        expose.modelh.maint = new MaintenanceObject(expose.evo.blang.getText(326), expose.evo.blang.getText(327));
        // all vars for Maintenance Page
        if (o[0] != null) { // PRZ alert
            expose.modelh.maint.system_prz_alert = (Integer) o[0];
        }
        if (o[1] != null) { // PRZ warn
            expose.modelh.maint.system_prz_warn = (Integer) o[1];
        }
        if (o[2] != null) { // Maintenance counter
            expose.modelh.maint.system_max_counter = (Integer) o[2];
        }
        if (o[3] != null) { // Maintenance interval
            expose.modelh.maint.system_max_interval = (Integer) o[3];
        }
        if (o[4] != null) { // Counter forwarded devices
            expose.modelh.maint.system_counter = (Integer) o[4];
        }
        if (o[5] != null) { // Interval forwarded devices
            expose.modelh.maint.system_interval = (Integer) o[5];
        }
        if (o[6] != null) { // Level sensors
            expose.modelh.maint.system_level = (Integer) o[6];
        }
        if (o[9] != null) { // Counter system actual
            expose.modelh.maint.system_actual = (Integer) o[9];
        }

        expose.modelh.showMaintenance();

        expose.modelh.maint.logMaintDebugInfo(expose.evo.xpslog);

        // The reset runs only when one was requested.
        if (expose.requestResetMaint > 0) {
            expose.modelh.resetMaint();
        }
    }

    /*
    * for global state
     */
    @Override
    public void gotSTS_GLOBAL(Object[] o) {
        expose.evo.writeLog("Got global!");

        // Head and offset default to 0 when absent and are stored only after the enable call.
        double head = 0;
        double offs = 0;

        if (o[1] != null) { // head position
            head = (Double) o[1];
        }
        if (o[2] != null) { // offset
            offs = (Double) o[2];
        }
        if (o[3] != null) { // ILS
            expose.modelh.IDLESPEED = (Double) o[3];
        }
        if (o[4] != null) { // max length of film (< Y position)
            expose.modelh.maxLength = (Double) o[4];
        }
        if (o[6] != null) { // H preheat time
            expose.modelh.preHeatTime = (Integer) o[6];
        }
        if (o[5] != null) { // plate detection bypass
            String val = (String) o[5];
            // Field 5 is a text state, not a number.
            expose.modelh.plateDetectOff = Converter.checkState(val);
        }
        if (o[7] != null) { // factor H0
            expose.modelh.h0fac = (Double) o[7];
        }
        if (o[8] != null) { // factor H1
            expose.modelh.h1fac = (Double) o[8];
        }
        if (o[9] != null) { // factor H2
            expose.modelh.h2fac = (Double) o[9];
        }

        // Serial and power warnings are skipped for an undefined machine type.
        if (!expose.modelh.undefinedMachineType) {
            doSerialAndPowerWarning();
        }
        expose.modelh.setEnable(true);

        expose.modelh.head = head;
        expose.modelh.offset = offs;

        // update GUI

        expose.pack();
    }
    
    boolean warnPower = false;
    boolean warnSerial = false;

    // ----------------------------------------------- serial and power warnings ------------------------------------------------------------
    public void doSerialAndPowerWarning() {
        warnSerial = expose.unkownSerial;
        warnPower = false;
        // A factor counts only when above 0. A value up to 100.0 raises the power warning, e.g.
        // 95.0 does and 0 does not.
        if (expose.modelh.h0fac > 0) {
            warnPower |= expose.modelh.h0fac <= 100.0;
        }
        if (expose.modelh.h1fac > 0) {
            warnPower |= expose.modelh.h1fac <= 100.0;
        }
        if (expose.modelh.h2fac > 0) {
            warnPower |= expose.modelh.h2fac <= 100.0;
        }

        if (warnPower || warnSerial) {
        	// The dialog is built on the event thread, so the receiving thread is not blocked. The
        	// factors are read when it runs.
        	EventQueue.invokeLater(new Runnable() {
        		public void run() {
                    // Five slots fit both warnings: three lines for power (including a blank
                    // separator) and two for serial.
                    String[] txt = new String[5];
                    String t = "";
                    String[] val = new String[3];
                    int idx = 0;
                    if ( warnPower ) {
	                    val[0] = Converter.formatDouble(expose.modelh.h0fac);
	                    val[1] = Converter.formatDouble(expose.modelh.h1fac);
	                    val[2] = Converter.formatDouble(expose.modelh.h2fac);
	                    t = new Printf().print(expose.evo.blang.getMessage(986), val);
	                    txt[idx++] = t;
	                    txt[idx++] = expose.evo.blang.getMessage(90);
	                    txt[idx++] = "";
                    }
                    if ( warnSerial ) {
	                    String[] val2 = new String[1];
	                    val2[0] = expose.hostname;
	                    t = new Printf().print(expose.evo.blang.getMessage(1077), val2);
	                    txt[idx++] = t;
	                    txt[idx++] = expose.evo.blang.getMessage(1078);
                    }
                    expose.Alarm(txt, JOptionPane.INFORMATION_MESSAGE, null, false);
        		}
        	});
        }
    }

    /*
    * xps got an event - for starting stopping or error
     */
    @Override
    public void gotSTS_MEVENT(Vector<Object[]> obj) {
        // Only the first event's fields are unpacked, but the whole list is passed on. An empty
        // list throws NoSuchElementException.
        Object[] o = obj.firstElement();
        String type = (String) o[0];
        String info = (String) o[1];

        // Event and error stay -1 when their fields are absent.
        int event = -1;
        int error = -1;
        if (o[2] != null) {
            event = (Integer) o[2];
        }
        if (o[3] != null) {
            error = (Integer) o[3];
        }
        String params = (String) o[4];
        expose.de.eventReceived(type, info, event, error, params, obj);
    }

    /*
    * someone was trying to send a command but uv was busy
     */
    @Override
    public void gotErr_UVBusy(int cmd_o, int error) {
        // The busy error is only forwarded; it is not handled here.
        expose.de.doUVBusyError(cmd_o, error);
    }

    /*
    * we tried to send a command but photohead was busy
     */
    @Override
    public void gotErr_PHBusy(int cmd_o, int error) {
    }

    @Override
    public void gotERR_NOPLATELIST(int cmd_o) {
    }

    @Override
    public void connectionLost(String ip) {
    }
}
