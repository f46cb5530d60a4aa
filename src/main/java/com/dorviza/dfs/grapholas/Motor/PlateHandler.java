/*
 * Drives the plate handler automation that moves a plate to the CDI, from it to the XPS exposer
 * and on to the washer, reacting to events and states from the handler and UV server. Boolean
 * flags mark which move is awaited. eventReceived matches each PH PLATESTATE event code against
 * its flag, clears it and triggers the next step through MotorDialog (loadPlate, PHLoadUV,
 * startUVExpose). PHMC errors either start one retry of the table load by sending code 404 to the
 * UV server, or raise an alarm and reset through setPHError and DoPHReset. stateReceived resumes
 * work when the XPS reports idle.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.aplevt;
import com.dorviza.dfs.grapholas.HawkUV.Com.UV_Commands;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkExposePanel;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Exec;
import com.dorviza.dfs.grapholas.UV_Server.UVS_Commands;

import java.util.Vector;

public class PlateHandler {

    MotorDialog md;
    public boolean crystalUnloadingPart1;
    public boolean cystalUnLoadingBUVD;
    public boolean crystalCloseCover;
    public boolean crystalLoadUV;
    /**
     * Never set true within this class; when true, the next MAINSTATE_IDLE in stateReceived ends
     * the UV exposure.
     */
    public boolean uvexposing = false;
    public boolean plateLoaded, plateUnloaded, cystalLoadingBUVD;

    /**
     * Progress states 0 to 10; only these are kept by setState.
     */
    public final static int UNKNOWN = 0;
    public final static int PHMOVETODRUM = 1;
    public final static int PLATELOADING = 2;
    public final static int PLATEEXPOSING = 3;
    public final static int PLATEUNLOADING = 4;
    public final static int WAITFOTXPSFREE = 5;

    public final static int PHLOADTOTABLE = 6;
    public final static int PHMOVETOXPS = 7;
    public final static int XPSEXPOSING = 8;
    public final static int PHMOVETOWASHER = 9;
    public final static int WASHERLOADING = 10;
    
    /**
     * Failure codes 100 to 108; setState logs them but does not store them.
     */
    public final static int PHMOVETODRUMFAILED = 100;
    public final static int LOADFAILED = 101;
    public final static int EXPOSEFAILED = 102;
    public final static int UNLOADFAILED = 103;
    public final static int PHMOVETOTABLEFAILED = 104;
    public final static int PHMOVETOXPSFAILED = 105;
    public final static int XPSEXPOSEFAILED = 106;
    public final static int PHMOVETOWASHERFAILED = 107;
    public final static int WASHERLOADFAILED = 108;

    public boolean crystalLoadToWasher;
    /**
     * Marks that the one table-load retry has started; stateReceived then unloads the CDI at the
     * next idle state.
     */
    public boolean retryLoadToTableActive = false;

    private int automateState = UNKNOWN;
    public static final boolean cdiControlAll = false;

    public PlateHandler(MotorDialog md) {
        this.md = md;
    }

    public void setState(int s) {
    	md.evo.autoLog(new CrystalAutomationLogEntry("CDI", "Set Internal Automation State="
                + s + " (" + translateState(s) + ")"));
    	// setState(3) stores PLATEEXPOSING, while setState(104) is logged as PHMOVETOTABLEFAILED
    	// and automateState keeps its old value.
    	if(s<100) automateState = s; else return;
    }

    public int getState() {
    	return automateState;
    }

    public boolean isBusy() {
        // True while any awaited move is pending: loading to the CDI, unloading from it, or moving
        // to the XPS or to the washer.
        return (cystalLoadingBUVD || cystalUnLoadingBUVD || crystalLoadUV || crystalLoadToWasher);
    }

    public void eventReceived(String type, String info, int event, int notUsed, String params, Vector<Object[]> obj) {
        // The "PH" and "PHMC" checks below are separate ifs, but the strings differ under
        // equalsIgnoreCase, so at most one block runs per call.
        if( type.equalsIgnoreCase("PH") ) {
        	md.log.writeLog("PlateHandler MEvent "+info + ", " + event + " cystalLoadingBUVD=" + cystalLoadingBUVD + " cystalUnLoadingBUVD=" + cystalUnLoadingBUVD +  " crystalLoadUV=" + crystalLoadUV);
            if(info.equalsIgnoreCase("PLATESTATE")) {
                // Each branch needs both its pending flag and its event code (1 loaded, 2
                // unloaded, 3 at XPS, 4 at washer, 99 grabbed), so a code arriving without its
                // flag is ignored.
                if(cystalLoadingBUVD && event == 1) {
                    CrystalAutomationLogEntry lo = new CrystalAutomationLogEntry("XPS", "Got Plate Handler MEvent from XPS", "STS_MEVENT");
                    lo.setEvtCode("Plate Loaded to CDI");
                    md.evo.autoLog(lo);
                    cystalLoadingBUVD = false;

                    // In test mode a finished move ends the test and reports, instead of
                    // continuing the sequence; events 2 and 3 follow the same pattern.
                    if(md.model.runTestMode) {
                    	md.model.runTestMode = false;
                        md.model.setAutoTestInfo("Plate Handler has loaded the plate in front of the Crystal Cdi");
                        return;
                    }
                    md.loadPlate();
                } else if(cystalUnLoadingBUVD && event == 2) {
                    cystalUnLoadingBUVD = false;
                    plateUnloaded = true;
                    CrystalAutomationLogEntry le = new CrystalAutomationLogEntry("XPS", "Got Plate Handler MEvent from XPS", "STS_MEVENT");
                    le.setEvtCode("Plate Unloaded from CDI");
                    md.evo.autoLog(le);
                    // Air goes off once the plate is unloaded; event 99 turned it on when the
                    // plate was grabbed.
                    switchCompressedAir(0);

                    if(md.model.runTestMode) {
                    	md.model.runTestMode = false;
                        md.model.setAutoTestInfo("Plate Handler has unloaded the plate from the Crystal Cdi");
                        return;
                    }
                    md.PHLoadUV();
                } else if(crystalLoadUV && event == 3 )  {
                    crystalLoadUV = false;
                    CrystalAutomationLogEntry le = new CrystalAutomationLogEntry("XPS", "Got Plate Handler MEvent from XPS", "STS_MEVENT");
                    le.setEvtCode("Plate was moved to XPS");
                    md.evo.autoLog(le);

                    if(md.model.runTestMode) {
                    	md.model.runTestMode = false;
                        md.model.setAutoTestInfo("Plate Handler has moved the plate to the XPS");
                        return;
                    }
                    
                    HawkExposePanel ui = md.ui.getExposeUi().expose;
                    ui.pTask.setActive(false);
                    ui.getRunUi().globalProgress.setValue(100);
                    ui.getRunUi().globalProgress.setEnabled(false);

                    // Only an automatic job moves on to UV exposure; the state is set to
                    // XPSEXPOSING before startUVExpose runs.
                    if(md.getAutoJob() != null) {
                        md.dsi.redoRemove(md);
                        md.pHandler.setState(XPSEXPOSING);
                        md.startUVExpose(md.getAutoJob());
                    }

                    md.crystalAutoInProgress = false;
                    md.model.setHawkUIDisplay();
                } else if(crystalLoadToWasher && event == 4 )  {
                    // Reaching the washer only records WASHERLOADING and logs it; no further step
                    // starts here.
                    crystalLoadToWasher = false;
                    md.pHandler.setState(WASHERLOADING); //10
                    CrystalAutomationLogEntry le = new CrystalAutomationLogEntry("XPS", "Got Plate Handler MEvent from XPS", "STS_MEVENT");
                    le.setEvtCode("Plate was moved to Washer");
                    md.evo.autoLog(le);
                } else if(cystalUnLoadingBUVD && event == 99) {
                    CrystalAutomationLogEntry le = new CrystalAutomationLogEntry("XPS", "Got Plate Handler MEvent from XPS", "STS_MEVENT");
                    le.setEvtCode("Plate was grabbed");
                    md.evo.autoLog(le);
                    switchCompressedAir(1);
                }

            } else if( info.equalsIgnoreCase("STATUS")) {
                // Status codes 2 and 8 both count as a finished reset.
                if(event == 2 || event == 8 ) {
                    md.model.setAutoTestInfo("Plate Handler Reset done.");
                }
            } else if( info.equalsIgnoreCase("ERROR")) {
            }
        }

        if(type.equalsIgnoreCase("PHMC") ) {
            if(info.equalsIgnoreCase("ERROR")) {
                if(automateState == PHLOADTOTABLE) {
                    // PhTrycount allows one retry. The first failure while loading to the table
                    // sends 404 to the UV server; a later failure in that state is not handled
                    // here.
                    if(md.PhTrycount == 0) {
                        md.PhTrycount = 1;
                        retryLoadToTableActive = true;

                        CrystalAutomationLogEntry lo = new CrystalAutomationLogEntry("CDI", "PlateHandler Load to table failed, prepare to send to XPS", UV_Commands.translateCode(404),
                                null, null, null, null, null);
                        md.evo.autoLog(lo);

                        md.sendUVServerInfo(UVS_Commands.CMD_UVS_XPS, "404");
                    }
                }
                else {
                    String[] txt = new String[3];
                    // Math.abs shows the event's magnitude, so a negative code prints without its
                    // sign; txt[2] stays null.
                    txt[0] = md.evo.blang.getMessage(890) + " " + Math.abs(event);
                    txt[1] = md.evo.blang.getMessage(303);
                    md.Alarm(txt, Alarmbox.ALARM, null);
                    // setPHError switches the air off and logs the failure for the current move;
                    // DoPHReset then clears the flags and sends 404.
                    setPHError();
                    DoPHReset(true);
                    if( md.getAutoJob() != null ) {
                    	md.dsi.redoRemove(md);
                    }
                }
            }
        }
    }

    public void switchCompressedAir(int on) {
        // on == 1 switches the air on, and any other value switches it off. The batch route prints
        // failures rather than throwing them.
        if(md.mProps.UseWingAirBat) {

            Exec e = new Exec();
            try {
                if(on == 1) {
                    e.exec("c:\\esko\\Grapholas\\bin\\airon.bat");
                } else {
                    e.exec("c:\\esko\\Grapholas\\bin\\airoff.bat");
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // 138 = air on, 139 = air off
            if(on == 1) {
                md.capl.sendSemiCommand(aplevt.APLX_WINGAIRON, " ");
            } else {
                md.capl.sendSemiCommand(aplevt.APLX_WINGAIROFF, " ");
            }
        }
    }

    public void setPHError() {

        // Air is switched off in every case, including states with no failure code below.
        switchCompressedAir(0);

        // Only the four movement states map to failure codes; any other state is left as is.
        switch(automateState) {
        case PHMOVETODRUM:
            setState(PHMOVETODRUMFAILED); // 100
        	break;
        case PHLOADTOTABLE:
            setState(PHMOVETOTABLEFAILED);	// 104
        	break;

        case PHMOVETOXPS:
            setState(PHMOVETOXPSFAILED);
        	break;

        case PHMOVETOWASHER:
            setState(PHMOVETOWASHERFAILED);
        	break;
        }
    }

    public void stateReceived(String state) {
        // Only MAINSTATE_IDLE is acted on; other states are ignored.
        if(state.equalsIgnoreCase("MAINSTATE_IDLE")) {
            // An exposure in progress takes precedence, so a pending table-load retry is not
            // continued on that idle state.
            if(uvexposing) { // it was the exposing process
                uvexposing = false;
                md.evo.writeLog(">>>>>>>>>>>>>>> PlateHandler: XPS was exposing now MAINSTATE_IDLE");
                md.model.setHawkUIDisplay();
                md.model.updateHawkUVTable(md.evo.blang.getMessage(901));

                if(md.model.runTestMode) {
                	md.model.runTestMode = false;
                }
            } else if(retryLoadToTableActive) {
                // Continues the retry begun by the PHMC error branch by unloading the plate from
                // the CDI.
                md.PHUnloadCDI();
            }
        }
    }

    public void UvError(int err) {
        String[] txt = new String[3];
        // Unlike the PHMC error path, UvError and PhError skip setPHError, so the air is not
        // switched and no failure state is logged before the reset.
        txt[0] = md.evo.blang.getMessage(891) + " " + Math.abs(err);
        txt[1] = md.evo.blang.getMessage(303);
        md.Alarm(txt, Alarmbox.ALARM, null);
        DoPHReset(true);
    }

    public void PhError(int err) {
        String[] txt = new String[3];
        txt[0] = md.evo.blang.getMessage(1151) + " " + Math.abs(err);
        txt[1] = md.evo.blang.getMessage(303);
        md.Alarm(txt, Alarmbox.ALARM, null);
        DoPHReset(true);
    }

    public void DoPHReset(boolean reset) {

    	md.log.writeLog("PlateHandler.DoPHReset() !");
        
        // The washer flag is left as is, so the check below still sees whether the failing move
        // was to the washer.
        cystalLoadingBUVD = false;
        md.model.hasPHError = false;
        crystalUnloadingPart1 = false;
        cystalUnLoadingBUVD = false;
        plateLoaded = false;
        plateUnloaded = false;
        crystalLoadUV = false;
        // With reset true the UV server is sent code 404, as in the table-load retry.
        if( reset ) {
	        CrystalAutomationLogEntry lo = new CrystalAutomationLogEntry("CDI", "Prepare to send to XPS", UV_Commands.translateCode(404),
	                null, null, null, null, null);
	        md.evo.autoLog(lo);
	        md.sendUVServerInfo(UVS_Commands.CMD_UVS_XPS, "404");
        }

        if( md.model.runTestMode ) {
        	md.model.runTestMode = false;
        	md.model.setAutoTestInfo("Plate Handler was resetted now!");
        }

        md.model.setMStatus(0);

        md.model.setMBValues();
        md.menuEnable(true);
        md.model.enableStartButton(true);
        // A failure while moving to the washer only prints a message; any other failure goes
        // through md.autoError.
        if(crystalLoadToWasher){
            System.out.println("PlateHandler error on moving to washer");
        }
        else md.autoError();
        md.model.setHawkUIDisplay();
    }

    public String translateState(int n) {
        // Codes without a constant map to an empty string.
        String ret="";
        switch(n) {
        case UNKNOWN:
            ret="UNKNOWN";
            break;
        case PHMOVETODRUM:
            ret="PHMOVETODRUM";
            break;
        case PLATELOADING:
            ret="PLATELOADING";
            break;
        case PLATEEXPOSING:
            ret="PLATEEXPOSING";
            break;
        case PLATEUNLOADING:
            ret="PLATEUNLOADING";
            break;
        case WAITFOTXPSFREE:
            ret="WAITFOTXPSFREE";
            break;
        case PHLOADTOTABLE:
            ret="PHLOADTOTABLE";
            break;
        case PHMOVETOXPS:
            ret="PHMOVETOXPS";
            break;
        case XPSEXPOSING:
            ret="XPSEXPOSING";
            break;
        case PHMOVETOWASHER:
            ret="PHMOVETOWASHER";
            break;
        case WASHERLOADING:
            ret="WASHERLOADING";
            break;
        case PHMOVETODRUMFAILED:
            ret="PHMOVETODRUMFAILED";
            break;
        case LOADFAILED:
            ret="LOADFAILED";
            break;
        case EXPOSEFAILED:
            ret="EXPOSEFAILED";
            break;
        case UNLOADFAILED:
            ret="UNLOADFAILED";
            break;
        case PHMOVETOTABLEFAILED:
            ret="PHMOVETOTABLEFAILED";
            break;
        case PHMOVETOXPSFAILED:
            ret="PHMOVETOXPSFAILED";
            break;
        case XPSEXPOSEFAILED:
            ret="XPSEXPOSEFAILED";
            break;
        case PHMOVETOWASHERFAILED:
            ret="PHMOVETOWASHERFAILED";
            break;
        case WASHERLOADFAILED:
            ret="WASHERLOADFAILED";
            break;
        }
        return ret;
    }
}
