/*
 * Takes status and error messages that arrive already split into values and routes them through
 * the shared `CDI_UVServerCom` instance. Most messages go to its expose object's plate handler,
 * automation log, model and UIs. Busy errors and machine events are passed straight to the plate
 * handler. The table-load retry spans two calls: `gotSTS_MError` sets `retryLoadToTableActive` and
 * sends a plate-handler reset. A later `gotSTS_PHstate` with IDLE then clears the flag and unloads
 * the CDI.
 */
package com.dorviza.dfs.grapholas.Motor.Com;

import com.dorviza.dfs.grapholas.HawkUV.Com.NetCommands;
import com.dorviza.dfs.grapholas.HawkUV.Com.UV_Commands;
import com.dorviza.dfs.grapholas.HawkUV.DigestEvents;
import com.dorviza.dfs.grapholas.Motor.CrystalAutomationLogEntry;
import com.dorviza.dfs.grapholas.Motor.Ui.AutoToolUi;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalMachineUi;
import com.dorviza.dfs.grapholas.UV_Server.UVS_Commands;

import java.net.URLDecoder;
import java.util.Vector;

/**
 * Handles the messages received from the XPS socket and forwards them to the plate handler.
 */
public class BUVD_ServerCom {

    /**
     * Every callback reads its state through this object, so `com` and `com.expose` must be set
     * before any message arrives.
     */
    CDI_UVServerCom com;

    public BUVD_ServerCom(CDI_UVServerCom com) {
        this.com = com;
    }

    //forward the UV busy error to the plate handler
    public void gotErr_UVBusy(int cmd) {
        System.out.println("Motor.Com.BUVD_ServerCom.gotErr_UVBusy() from:"+cmd);
        // Always passes 0; the command code that caused the error is only printed.
        com.expose.pHandler.UvError(0);
    }

    //forward the PH busy error to the plate handler
    public void gotErr_PHBusy(int cmd) {
        System.out.println("Motor.Com.BUVD_ServerCom.gotErr_PHBusy() from:"+cmd);
        com.expose.pHandler.PhError(0);
    }

    public void gotErr_Param(int  data) {
    }

    /**
     * data[0] = 1: the xps table is free, otherwise occupied
     * @param data
     */
    public void gotSTS_Plate(Object[] data) {

        int state = 0;

        if(data[0] != null) {

            // The value must be an `Integer`. State 1 gives the "free" text, and any other value,
            // such as 2 or 0, gives the "occupied" text.
            state = (Integer)data[0];

            String stateTxt = "B&R core informs, that the xps table is occupied (2)";

            if(state == 1) {
                stateTxt = "B&R core informs, that the xps table is free (1)";
            }

           System.out.println("gotSTS_Plate state="+state+" com.expose.washerPlate="+com.expose.washerPlate);
            CrystalAutomationLogEntry le = new CrystalAutomationLogEntry("XPS",stateTxt,"STS_Plate",null,null,"state="+state,null,null);
            com.expose.evo.autoLog(le);

            // One-shot flag: only the first plate status after `testBRActive` is set marks the
            // connection as up and refreshes the UI.
            if(com.testBRActive) {
                com.testBRActive = false;
                com.expose.burConnected = true;
                com.updateAUi();
            }

        }
    }

    public void gotSTS_State(Object[] data) {
        if(data[0] != null) {
            String state = (String)data[0];
            com.expose.evo.writeLog(">>>>>>>>>>>>>>> XPSServerCom state="+state);
            //inform the plate handler
            if(com.expose.pHandler != null) {
                com.expose.pHandler.stateReceived(state);
            }
        }
    }

    public void gotSTS_PHstate(Object[] data) {

        // `data[0]` must be a non-null `String`; the comparison below ignores case.
        String type = (String)data[0];

        //after a failed table load, unload the CDI once the plate handler is idle again
        if(type.equalsIgnoreCase("IDLE") && com.expose.pHandler.retryLoadToTableActive) {
            // Cleared before unloading, so a repeated IDLE status does not unload the CDI a second
            // time.
            com.expose.pHandler.retryLoadToTableActive = false;

            com.expose.PHUnloadCDI();
        }
    }

    public void gotSTS_MError(Object[] data) {

        String messg = "Unknown";

        if(data[0] != null) {
            messg = (String)data[0];
            try {
                // If decoding fails, the raw text is kept. On success, for example, "Axis%20fault"
                // becomes "Axis fault".
                messg = URLDecoder.decode(messg, "UTF-8");
            } catch (Exception e) {
            }
        }
        // Defaults to a positive value, so a missing error number skips all error handling below.
        int errNo = 1;

        if(data[1] != null) {
            errNo = (Integer)data[1];
        }

        if(errNo < 0) {

            AutoToolUi ui = com.expose.ui.getAutoToolUi();

            int state = com.expose.pHandler.getState();

            //is the plate handler busy with a crystal operation?
            boolean PH_CDI_busy = (com.expose.pHandler.cystalLoadingBUVD
                    || com.expose.pHandler.cystalUnLoadingBUVD
                    || com.expose.pHandler.crystalLoadUV);

            boolean doPHError = PH_CDI_busy;

            if(doPHError) {
                //first failure while loading the plate to the table: retry once
                if (state == 6 && com.expose.PhTrycount == 0) {
                    CrystalAutomationLogEntry le = new CrystalAutomationLogEntry("XPS","PlateHandler failed to move the plate to the table, retrying...","STS_MError",null,null,messg,null,null);
                    com.expose.evo.autoLog(le);
                    com.expose.PhTrycount = 1;
                    com.expose.pHandler.retryLoadToTableActive = true;
                    com.expose.evo.autoLog(new CrystalAutomationLogEntry("CDI","Got MError, prepare to send to XPS-Server",UV_Commands.translateCode(404),null,null,null,null,null));
                    com.expose.sendUVServerInfo(UVS_Commands.CMD_UVS_XPS, ""+NetCommands.CMD_PHRESET);

                } else {

                    // Formats the message into text lines sized to the width of the auto-tool info
                    // panel.
                    String[] txt = DigestEvents.gotMError(errNo,messg,ui.info.bounds.getWidth().intValue(),ui.info.usedFont,com.expose.evo);
                    //log
                    CrystalAutomationLogEntry le = new CrystalAutomationLogEntry("XPS","PlateHandler error","STS_MError",null,null,messg,null,null);
                    le.setErrNo(""+errNo);

                    boolean plateOK = false;
                    // A failure in state 6 or 7 is recorded as an error where the plate is still
                    // OK.
                    if(state == 6 || state == 7) {
                        plateOK = true;
                    }
                    com.expose.evo.autoLog(le);

                    String t = "";

                    if(txt != null) {

                        // Null entries are skipped, and the lines are joined with no separator.
                        for(int n=0; n < txt.length; n++) {
                            if(txt[n] != null) {
                                t = t + txt[n];
                            }
                        }
                        com.expose.model.setAutoTestInfo(t);

                    //put on machineUI
                    CrystalMachineUi mui = com.expose.ui.getMachineUi();
                    // Formats the text again for the machine UI's width, still using the auto-tool
                    // UI font.
                    txt =  DigestEvents.gotMError(errNo, messg, mui.ilstate.bounds.getWidth().intValue(), ui.info.usedFont,com.expose.evo);

                    // Both flags are set before `doPHError` runs, so that call can see them.
                    com.expose.cystalErrorpending = true;
                    com.expose.PHErrorButPlateOK = plateOK;

                        com.expose.doPHError(txt);

                        //clean up the running job
                        if(com.expose.getAutoJob() != null) {
                            // Job cleanup runs only when an auto job exists.
                            com.expose.dsi.redoRemove(com.expose);
                            com.expose.setToNormal(com.expose);
                        }

                    }
                }//else
            }
        }
        // Runs for every error message, including ones with non-negative error numbers.
        com.expose.model.runTestMode = false;
    }//~gotSTS_MError

    // notify handler upon any machine event
    public void gotSTS_MEVENT(Vector<Object[]> events) {

        // The vector must not be empty. Only the head entry is unpacked, and the whole vector is
        // still passed on.
        Object[] fromHead = events.firstElement();

        String type = (String)fromHead[0];
        String info = (String)fromHead[1];
        int event = -1;
        int error = -1;
        if(fromHead[2] != null) {
            // The event and error codes stay at -1 when the head entry leaves them null.
            event = (Integer)fromHead[2];
        }
        if(fromHead[3] != null) {
            error = (Integer)fromHead[3];
        }
        String params = (String)fromHead[4];

        com.expose.pHandler.eventReceived(type,info,event,error,params,events);
    }

}
