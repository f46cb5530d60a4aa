/*
 * Drives a crystal plate loader module for a MotorDialog and keeps its load, unload and cover
 * state. Commands go out through sendSemiCommand, which tags each message with modId and records
 * the opcode in lastCommand. Replies come back two ways. checkSemiInfoCode reads a state reply,
 * but only when lastCommand is APLX_GET_STATE. checkSemiEventCode unpacks a packed event word and
 * passes notify and done events to digestEvent, which fans out to eventSuccess or eventError. A
 * successful load can start a job through tryToStartJob. Failures go through loadFailed,
 * unLoadFailed or errorExit, which raise alarms, clear the flags on the dialog and switch
 * automation off. The translate methods only turn codes into names for logs.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.aplevt;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Motor.Ui.ExposeCardPanel;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkExposePanel;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;

public class CrystalSemiApl
{
    /**
     * Owning dialog, set once in the constructor; every UI, model, log and alarm action in this
     * class goes through it.
     */
    private MotorDialog md;

    /**
     * modId is written into every outgoing command as MODID=; eventId is only stored here.
     */
    public int eventId,modId;

    /**
     * Opcode of the most recent command sent. checkSemiInfoCode treats a zero info code as a state
     * reply only while this equals APLX_GET_STATE, so any command sent before that reply arrives
     * changes how the reply is read.
     */
    public int lastCommand=-1;

    /**
     * requestAutomode and isBusy are set only by sendSetMode; loading and unloading are filled
     * from the flag bits of a state reply.
     */
    public boolean starting=false,requestAutomode=false,isBusy=false,loading,unloading;

    /**
     * Last mode passed to sendSetMode, or -1 if none has been sent yet.
     */
    public int modeTried=-1;
    /**
     * These two cover flags and the two crystalPlate loading/unloading flags together make up
     * getBusyState; the event, success and failure handlers clear them.
     */
    public boolean coverClosing=false;
    public boolean coverOpening=false;
    /**
     * Set true when a load or unload completes, by either the plate event or the DONE success
     * path.
     */
    public boolean plateLoaded=false;
    public boolean plateUnloaded=false;
    public boolean crystalPlateLoading=false;
    public boolean crystalPlateUnloading=false;
    public boolean crystalPlateLoadError8=false;
    public boolean coverOpen=false;
    public boolean coverBusy=false;
    /**
     * Decides whether the time from mdef.stopTimeMeasurement is kept in the load or unload time
     * list; it is cleared after every success and on each failure path.
     */
    public boolean validMeasurement=false;
    /**
     * semiBusy holds the busy bit from the last state reply.
     */
    public boolean semi=false,semiBusy=false,testSemi=true;

    /**
     * Enables the menu and jobs, then asks the module for its state straight away, so the first
     * info reply is parsed as a state answer.
     */
    public CrystalSemiApl(MotorDialog m,int cid,int mid)
    {
        md=m;
        eventId=cid;
        modId=mid;
        lastCommand=0;

        // lastCommand was just set to 0, but the state query below overwrites it with
        // APLX_GET_STATE before this constructor returns.
        starting=true;
        md.menuEnable(true);
        md.model.setJobEnable(true);

        //100 = APLX_GET_STATE
        sendSemiCommand(aplevt.APLX_GET_STATE,"");

    }//end Constructor

    /**
     * Sends mode 0; tryToStartJob calls this through md.sapl when a job cannot be started.
     */
    public void deactivateAutomode(MotorDialog m)
    {
        sendSetMode(m,0);
    }//end deactivateAutomode

    /**
     * Sends mode 2, which also sets requestAutomode in sendSetMode.
     */
    public void activateAutomode(MotorDialog m)
    {
        sendSetMode(m,2);
    }//end activateAutomode

    /**
     * Handles one packed event word. The saplChange flag and setValues are called on the passed
     * dialog m, while digestEvent works on the stored md.
     */
    public void checkSemiEventCode(MotorDialog m,int co,boolean queue)
    {
        System.out.println("CemiApl.checkSemiEventCode() !");

        // Top byte is the class, the next byte the opcode and the low 16 bits the event. Example:
        // co=(1<<24)|(135<<16)|5 gives classcode 1, opcode 135, eventCode 5. The shift is
        // arithmetic, so a word with the top bit set yields a negative classcode.
        int classcode=(co >> 24);
        int opcode=(co >> 16)&255;
        int eventCode=(co & 65535);

        // Stays true for the whole handling and is lowered before m.setValues() runs.
        m.saplChange=true;

        // Unknown event or op codes print as Unknown, while an unknown class prints as an empty
        // string. Just after this, a DONE-class word for a crystal load or unload stops the
        // activity bar whatever its event code, so an error result stops it too.
        System.out.println("classcode="+classcode+" ("+translateClassCode(classcode)+") eventCode="+eventCode+" ("+translateEvtCode(eventCode)+") opcode="+opcode+" ("+translateOpCode(opcode)+") ");

        //class 0 = APL_CLASS_DONE, opcode 135/136 = APLX_LOADCRYSTAL/APLX_UNLOADCRYSTAL
        if((classcode==aplevt.APL_CLASS_DONE) && (opcode==aplevt.APLX_LOADCRYSTAL || opcode==aplevt.APLX_UNLOADCRYSTAL))m.model.stopABar();

        System.out.println("Check semi auto events!");

        // WAIT, BE_NOTIFY and BUTTON classes are only printed, never digested.
        if(classcode==aplevt.APL_CLASS_NOTIFY || classcode==aplevt.APL_CLASS_DONE)
        {
            digestEvent(classcode,eventCode,opcode);
        }//end if(classcode==APL_CLASS_NOTIFY...

        m.saplChange=false;

        m.setValues();
    }//end checkSemiEventCode

    /**
     * True while any cover move or crystal plate transfer flag is still set.
     */
    public boolean getBusyState()
    {
        return (coverOpening || coverClosing || crystalPlateLoading || crystalPlateUnloading);
    }//end getBusyState

    /**
     * Logs the event and writes an automation log entry, then reacts by event code. Event codes
     * without a case here are logged but change nothing.
     */
    private void digestEvent(int classCode,int eventCode,int opcode)
    {
        md.log.writeLog("capl.digestEvent() eventCode="+eventCode+" ("+translateEvtCode(eventCode)+") opcode="+opcode);

        CrystalAutomationLogEntry le=new CrystalAutomationLogEntry("CDI","Got CrystalSemiAPL Event",translateEvtCode(eventCode));

        le.setOpCode(translateOpCode(opcode));
        le.setEvtCode(translateEvtCode(eventCode));

        md.evo.autoLog(le);

        switch(eventCode)
        {
            // What success means depends on the opcode and class; see eventSuccess.
            case aplevt.APL_EVT_SUCCESS:eventSuccess(opcode,classCode);break;

            // Starts the activity bar with a message chosen by opcode; checkSemiEventCode stops it
            // when the DONE word for the same opcode arrives.
            case aplevt.APL_EVT_STARTED:
                if(opcode==aplevt.APLX_LOADCRYSTAL)
                {
                    md.model.startABar(md.evo.blang.getMessage(376));
                }//end if(opcode==APLX_LOADCRYSTAL
                else if(opcode==aplevt.APLX_UNLOADCRYSTAL)
                {
                    md.model.startABar(md.evo.blang.getMessage(377));
                }//end if(opcode==APLX_UNLOADCRYSTAL
            break;

            // The main APL opening drops any job the model has memorized.
            case aplevt.APL_EVT_CAPL_MAIN_OPEN:md.model.resetMemorizedJob();break;

            case aplevt.APL_EVT_CRYSTAL_ERROR:
                eventError(opcode,classCode);
            break;

            // An open cover only counts as a failure during a crystal load; loadFailed gets
            // message 767 as the alarm header.
            case aplevt.APL_EVT_ECOVEROPEN:
                if(opcode==aplevt.APLX_LOADCRYSTAL){loadFailed(true,md.evo.blang.getMessage(767));}
            break;

            // Plate loaded: clear the transfer flags, blank the footer with a single empty line,
            // refresh the display and re-enable the menu. Unlike the DONE success path, this does
            // not try to start a job.
            case aplevt.APL_EVT_PLATE_LOADED:
                coverOpening=false;
                coverClosing=false;
                crystalPlateLoading=false;
                plateLoaded=true;
                String []t=new String[1];
                t[0]="";
                md.model.setFootText(t);
                md.model.setHawkUIDisplay();
                md.menuEnable(true);
            break;

            // Mirror of the loaded case for unloading; it likewise does no follow-up step.
            case aplevt.APL_EVT_PLATE_UNLOADED:
                System.out.println("APL_EVT_PLATE_UNLOADED !");

                coverOpening=false;
                coverClosing=false;
                crystalPlateUnloading=false;
                plateUnloaded=true;

                t=new String[1];
                t[0]="";
                md.model.setFootText(t);
                md.model.setHawkUIDisplay();
                md.menuEnable(true);
            break;
        }//end switch(eventCode)
    }//end digestEvent

    /**
     * Clears the cover flags, then reacts by opcode. The common tail at the end runs for every
     * opcode, including ones with no branch.
     */
    private void eventError(int opcode,int classCode)
    {
        coverOpening=false;
        coverClosing=false;

        // A load failure raises the alarm with no header.
        if(opcode==aplevt.APLX_LOADCRYSTAL)
        {
            loadFailed(true);
        }//end if(opcode==APLX_LOADCRYSTAL
        else if(opcode==aplevt.APLX_UNLOADCRYSTAL)
        {
            System.out.println("APLX_UNLOADCRYSTAL failed!");
            unLoadFailed(true);
        }//end if(opcode==APLX_UNLOADCRYSTAL
        else if(opcode==aplevt.APLX_INIT)
        {
            // Init failure: automation and the finger state are switched off and an alarm is
            // shown. machineInitDone still runs, so the init sequence is finished even on error.
            md.mdef.AutoOn=false;
            md.model.fingerOK=false;
            md.model.setInitFinger(false);
            md.listener.setAutoOption();

            // Only the first two entries are filled; the third stays null when passed to Alarm.
            String []txt=new String[3];

            txt[0]=md.evo.blang.getMessage(1043);
            txt[1]=md.evo.blang.getMessage(730);

            md.Alarm(txt,Alarmbox.ALARM,null);

            md.machineInitDone();
            md.log.writeLog("MEvent machineInitDone()");

        }//end else if(opcode==APLX_INIT
        else if(opcode==15)
        {
            // Each of these numeric opcodes picks its own message text (1142 to 1148) and goes
            // through errorExit. Info code 15 in checkSemiInfoCode uses the same message 1142.
            errorExit(md.evo.blang.getMessage(1142));
        }//end else if(opcode==15)
        else if(opcode==10000)
        {
            errorExit(md.evo.blang.getMessage(1143));
        }//end else if(opcode==10000)
        else if(opcode==1)
        {
            errorExit(md.evo.blang.getMessage(1144));
        }//end else if(opcode==1)
        else if(opcode==10007)
        {
            errorExit(md.evo.blang.getMessage(1145));
        }//end else if(opcode==10007)
        else if(opcode==10001)
        {
            errorExit(md.evo.blang.getMessage(1146));
        }//end else if(opcode==10001)
        else if(opcode==11)
        {
            errorExit(md.evo.blang.getMessage(1147));
        }//end else if(opcode==11)
        else if(opcode==10002)
        {
            errorExit(md.evo.blang.getMessage(1148));
        }//end else if(opcode==10002)

        // Common tail: blank the footer, refresh, re-enable the menu and force automation off.
        // This runs even after errorExit already turned AutoOn off.
        String []t=new String[1];
        t[0]="";
        md.model.setFootText(t);
        md.model.setHawkUIDisplay();
        md.menuEnable(true);

        md.mdef.AutoOn=false;
        md.listener.setAutoOption();
    }//end eventError

    /**
     * Shows the given text with message 730 below it. It then clears the loading, manual,
     * crystal-auto, semi-auto, measurement and finger state and switches automation off. The cover
     * flags are left to the caller.
     */
    private void errorExit(String out)
    {
        String []txt=new String[3];

        txt[0]=out;
        txt[1]=md.evo.blang.getMessage(730);

        md.Alarm(txt,Alarmbox.ALARM,null);

        crystalPlateLoading=false;
        md.manualLoading=false;
        md.crystalAutoInProgress=false;
        validMeasurement=false;
        md.semiAutoInProgress=false;
        md.model.fingerOK=false;
        md.model.setInitFinger(false);
        md.mdef.AutoOn=false;
        md.listener.setAutoOption();
    }//end errorExit

    /**
     * Load and unload success count only with DONE class; init success is handled whatever the
     * class.
     */
    private void eventSuccess(int opcode,int classCode)
    {
        String []t;
        t=new String[1];
        if(opcode==aplevt.APLX_LOADCRYSTAL && classCode==aplevt.APL_CLASS_DONE)
        {
            coverOpening=false;
            coverClosing=false;
            crystalPlateLoading=false;

            // Marks progress zone 0 as done for a load; the unload path marks zone 2.
            HawkExposePanel ui=md.ui.getExposeUi().expose;
            ui.pTask.setZoneDone(ui.getRunUi().globalProgress,0);

            plateLoaded=true;

            t=new String[1];
            t[0]="";
            md.model.setFootText(t);

            // In semi-auto the display refresh is skipped here, because tryToStartJob follows
            // below.
            if(!md.semiAutoInProgress)md.model.setHawkUIDisplay();

            md.menuEnable(true);

            md.log.writeLog(">>>>>>>>>>>>>>>>> APL_EVT_PLATE_LOADED manualLoading="+md.manualLoading);
            md.log.writeLog("md.CrystalAutomatic="+md.CrystalAutomatic+" md.manualLoading="+md.manualLoading+" md.semiAutoInProgress="+md.semiAutoInProgress);

            // The stopwatch is stopped on every successful load, but its value is kept only when
            // validMeasurement was set.
            int lt=md.mdef.stopTimeMeasurement();

            if(validMeasurement) md.mdef.lTimes=md.mdef.addTime(lt,md.mdef.lTimes);

            validMeasurement=false;

            // Only the first matching branch runs, in this order: test mode, then full automatic
            // without manual loading, then semi-auto, then manual loading. Example:
            // CrystalAutomatic and manualLoading both true skip the second branch, and
            // semiAutoInProgress is checked next.
            if(md.model.runTestMode)
            {
                md.model.runTestMode=false;
                md.model.setAutoTestInfo("The plate was now loaded to the cdi's drum!");
            }//end if(md.model.runTestMode...
            else if(md.CrystalAutomatic && !md.manualLoading)
            {
                md.log.writeLog("APL_EVT_PLATE_LOADED now try to start a Job!");
                tryToStartJob();
            }//end else if(md.CrystalAutomatic && !md.manualLoading
            else if(md.semiAutoInProgress)
            {
                md.log.writeLog("APL_EVT_PLATE_LOADED now try to start a Job!");
                tryToStartJob();
            }//end else if(md.semiAutoInProgress)
            else if(md.manualLoading)
            {
                md.log.writeLog("APL_EVT_PLATE_LOADED manual load done.");
                // Returns the expose panel to the auto or manual card depending on AutoOn.
                md.ui.getExposeUi().expose.switchToCard(md.model.md.mdef.AutoOn?ExposeCardPanel.AUTO:ExposeCardPanel.MANUAL);
                md.manualLoading=false;
                md.model.setHawkUIDisplay();
            }//end else if(md.manualLoading
        }//end if(opcode==APLX_LOADCRYSTAL
        else if(opcode==aplevt.APLX_UNLOADCRYSTAL && classCode==aplevt.APL_CLASS_DONE)
        {
            md.log.writeLog("APL_EVT_PLATE_UNLOADED !");
            t=new String[1];
            t[0]="";
            md.model.setFootText(t);

            coverOpening=false;
            coverClosing=false;
            crystalPlateUnloading=false;

            HawkExposePanel ui=md.ui.getExposeUi().expose;
            ui.pTask.setZoneDone(ui.getRunUi().globalProgress,2);

            plateUnloaded=true;

            // After an unload the memorized job is dropped before the display is refreshed.
            md.model.resetMemorizedJob();
            md.model.setHawkUIDisplay();

            md.menuEnable(true);

            // Returns to the crystal home position only when automation is on and auto-home is
            // configured.
            if(md.mdef.AutoOn && md.mdef.getAutoHome())md.setCrystalHomePosition();

            int ult=md.mdef.stopTimeMeasurement();

            if(validMeasurement) md.mdef.ulTimes=md.mdef.addTime(ult,md.mdef.ulTimes);

            validMeasurement=false;

            if(md.model.runTestMode)
            {
                md.model.runTestMode=false;
                md.model.setAutoTestInfo("The plate was now un-loaded from the cdi's drum!");
            }//end if(md.model.runTestMode...
            else if(md.CrystalAutomatic && !md.manualLoading)
            {
                // In full automatic, the next step is to wait until the XPS is free before
                // continuing.
                md.pHandler.setState(PlateHandler.WAITFOTXPSFREE);
                md.setWaitForFreeXPSToUnloadToCDI();
            }//end else if(md.CrystalAutomatic && !md.manualLoading
            else if(md.semiAutoInProgress)
            {
                // Reports the semi-auto run as finished to the model.
                md.model.semiDone(false,true);
            }//end if(md.semiAutoInProgress
            else if(md.manualLoading)
            {
                md.manualLoading=false;
                md.ui.getExposeUi().expose.switchToCard(md.model.md.mdef.AutoOn?ExposeCardPanel.AUTO:ExposeCardPanel.MANUAL);
                md.model.setHawkUIDisplay();
            }//end else if(md.manualLoading)
        }//end else if(opcode==APLX_UNLOADCRYSTAL
        else if(opcode==aplevt.APLX_INIT)
        {
            // Init success marks the finger as OK and completes the init sequence.
            md.model.fingerOK=true;
            md.model.setInitFinger(false);

            md.machineInitDone();
            md.log.writeLog("MEvent machineInitDone()");
        }//end else if(opcode==APLX_INIT
    }//end eventSuccess

    /**
     * Same as loadFailed(error, null), so the alarm has no header line.
     */
    public void loadFailed(boolean error)
    {
        loadFailed(error,null);
    }//end loadFailed

    /**
     * Resets load state, shows an optional alarm and moves the plate handler to LOADFAILED before
     * calling autoError. Cleanup happens whether or not error is true.
     */
    public void loadFailed(boolean error,String header)
    {
        System.out.println("APLX_LOADCRYSTAL failed!");

        validMeasurement=false;

        int idx;

        // Only the first footer entry is set to empty; the other two stay null.
        String []t=new String[3];
        t[0]="";
        md.model.setFootText(t);
        crystalPlateLoading=false;
        coverOpening=false;
        md.model.hawkCancelRequested=false;
        md.ui.getExposeUi().expose.pTask.setActive(false);

        String []txt=new String[3];

        idx=0;

        // Example: with header null, txt[0] is message 538; with a header, txt[0] is the header
        // and txt[1] is message 538. The remaining slots stay null.
        if(header!=null)txt[idx++]=header;
        txt[idx++]=md.evo.blang.getMessage(538);

        if(error)md.Alarm(txt,Alarmbox.ALARM,null);

        // A manual load also resets the panel's sTask, if there is one, and reports the semi run
        // as failed.
        if(md.manualLoading)
        {
            HawkExposePanel expose=md.ui.getExposeUi().expose;

            if(expose.sTask!=null)
            {
                expose.sTask.reset();
            }//end if(expose.sTask
            md.model.semiDone(true,false);

        }//end if(md.manualLoading)
        md.manualLoading=false;

        md.pHandler.setState(PlateHandler.LOADFAILED);
        md.autoError();
    }//end loadFailed

    /**
     * Unload counterpart of loadFailed. The alarm line names the automatic job's base, and the
     * memorized job is dropped.
     */
    public void unLoadFailed(boolean error)
    {
        crystalPlateUnloading=false;

        validMeasurement=false;

        md.ui.getExposeUi().expose.pTask.setActive(false);
        md.model.hawkCancelRequested=false;

        String[]txt=new String[3];

        txt[0]=md.evo.blang.getMessage(390);

        // When an automatic job exists, message 1102 is formatted by Printf with the job's base as
        // its one argument and becomes the second alarm line.
        if(md.getAutoJob()!=null)
        {
            String t=md.evo.blang.getMessage(1102);
            String []pr=new String[1];
            Printf p=new Printf();
            pr[0]=md.getAutoJob().pe.base;

            t=p.print(t,pr);

            txt[1]=t;
        }//end if(md.getAutoJob()!=null)

        if(error)md.Alarm(txt,Alarmbox.ALARM,null);

        if(md.manualLoading)
        {
            HawkExposePanel expose=md.ui.getExposeUi().expose;

            if(expose.sTask!=null)expose.sTask.reset();

            md.model.semiDone(true,false);
        }//end if(md.manualLoading)
        md.manualLoading=false;

        md.pHandler.setState(PlateHandler.UNLOADFAILED);
        md.model.resetMemorizedJob();
        md.autoError();
    }//end unLoadFailed

    /**
     * A zero code right after APLX_GET_STATE is parsed as state: par[0] holds flag bits, par[1]
     * the automatic mode and par[2] the plate info. That branch reads par[0] with no null check,
     * so such replies need a non-empty array.
     */
    public void checkSemiInfoCode(MotorDialog m,int semiIC,int par[])
    {
        int i;

        if(par!=null)System.out.println("CrystalSemiApl.checkSemiInfoCode() params[0]="+par[0]);

        //answer to APLX_GET_STATE (100)
        if(semiIC==0 && lastCommand==aplevt.APLX_GET_STATE)
        {
            i=par[0];

            // Each flag is true when its bit is set in par[0].
            semiBusy=((i&aplevt.APL_FLAG_BUSY)>0);

            loading=((i&aplevt.APL_FLAG_LOADING)>0);

            unloading=((i&aplevt.APL_FLAG_UNLOADING)>0);

            md.mOh.hasRLanUV=md.pconnected;

            // plate_info is reset first, so a reply without par[2] leaves it at 0; a reply without
            // par[1] leaves md.automatic unchanged.
            md.model.plate_info=0;

            if(par.length>1)md.automatic=(par[1]>0);

            if(par.length>2)md.model.plate_info=par[2];

            md.setValues();

            md.menuEnable(true);
            md.model.setJobEnable(true);

            System.out.println("SemiApl.checkSemiInfoCode() autoMode="+md.automatic+" plate_info="+md.model.plate_info);

            // The two mode items get opposite selection, and unload is enabled only in automatic
            // mode with plate_info 2. Example: par={x,1,2} selects mi4_6 and enables unload;
            // par={x,1} gives plate_info 0 and disables unload.
            md.saplChange=true;

            md.mi4_6.setSelected(md.automatic);
            md.mi4_4.setSelected(!md.automatic);
            md.mi4_unload.setEnabled(md.automatic && (md.model.plate_info==2));
            md.saplChange=false;
        }//end if(semiIC==0...
        else if(semiIC>=0)
        {
            if(semiIC>0)
            {
                if(semiIC==15)
                {
                    md.model.fingerOK=false;
                    md.model.setInitFinger(false);

                    md.initMaschine=false;

                    md.model.uta.update();

                    errorExit(md.evo.blang.getMessage(1142));
                }//end if(semiIC==15
            }//end if(semiIC>0
        }//end else if(semiIC>=0

        System.out.println("SemiApl.checkSemiInfoCode() this.semiBusy="+this.semiBusy);
    }//end checkSemiInfoCode

    /**
     * Records the mode, flags a request for mode 2, marks this object busy and sends the mode as
     * P0. Example: mode 2 sends "  P0=2".
     */
    public void sendSetMode(MotorDialog m,int mode)
    {
        modeTried=mode;

        if(mode==2)requestAutomode=true;

        isBusy=true;

        //101 = APLX_SET_MODE
        sendSemiCommand(aplevt.APLX_SET_MODE,"  P0="+mode);
    }//end sendSetMode

    /**
     * lastCommand is updated before sending, so the next info reply is matched to this command.
     * Example: modId 3, comm 101 and wert "  P0=2" give " MODID=3 CMD=101   P0=2".
     */
    public void sendSemiCommand(int comm,String wert)
    {
        lastCommand=comm;

        String msg=" MODID="+modId+" CMD="+comm+" "+wert;

        md.sendInfo(Gravd_Commands.CMD_MODCMD,msg);

        CrystalAutomationLogEntry lo=new CrystalAutomationLogEntry("CDI","Send Crystal Semi Command",translateOpCode(comm),null,null,wert,null,null);

        md.evo.autoLog(lo);
    }//end sendSemiCommand

        /**
         * Sends APLX_LOAD with all three parameters set to zero.
         */
        public void tryToLoadPlate8()
        {
            //115 = APLX_LOAD
            sendSemiCommand(aplevt.APLX_LOAD,"P0=0 P1=0 P2=0");
        }//end tryToLoadPlate8

        /**
         * Sends APLX_UNLOAD with no parameters.
         */
        public void tryToUnLoadPlate8()
        {
            //116 = APLX_UNLOAD
            sendSemiCommand(aplevt.APLX_UNLOAD,"");
        }//end tryToUnLoadPlate8

        /**
         * A job starts only if the machine is not initializing, jobs are queued, full or semi
         * automation is active, and no manual load is running. Otherwise the user is alarmed and
         * the mode is switched back to manual.
         */
        public void tryToStartJob()
        {
            boolean allowStart;

            allowStart=(md.initMaschine==false);
            allowStart&=!md.model.jobs.isEmpty();
            // &= binds looser than ||, so the whole OR is combined. Example: CrystalAutomatic
            // false with semiAutoInProgress true keeps allowStart true.
            allowStart&=md.CrystalAutomatic || md.semiAutoInProgress;
            allowStart&=md.manualLoading==false;

            System.out.println("md.initMaschine="+md.initMaschine+" md.model.jobs.isEmpty()="+md.model.jobs.isEmpty()+" md.automatic="+md.automatic);

            System.out.println("allowStart="+allowStart);

            if(allowStart)
            {
                md.log.writeLog("CrystalSemiApl().tryToStartJob now starting job!");
                HawkExposePanel ui=md.ui.getExposeUi().expose;
                // Activates the run progress display before the start request.
                ui.getRunUi().progress.setActive();
                md.sp.doStartJob();
            }//end if(allowStart)
            else
            {
                // Refusal shows messages 757 and 758, selects the manual menu item and sends mode
                // 0 when md.sapl exists.
                String []txt=new String[3];

                txt[0]=md.evo.blang.getMessage(757);
                txt[1]=md.evo.blang.getMessage(758);

                md.Alarm(txt,Alarmbox.ALARM,null);

                md.mi4_6.setSelected(false);
                md.mi4_4.setSelected(true);

                if(md.sapl!=null)md.sapl.deactivateAutomode(md);
            }//end else
        }//end tryToStartJob

    /**
     * Name of a class code for logs; unknown codes give an empty string.
     */
    public String translateClassCode(int code)
    {
        String ret="";

        switch(code)
        {
            case aplevt.APL_CLASS_DONE:ret="APL_CLASS_DONE";break;
            case aplevt.APL_CLASS_NOTIFY:ret="APL_CLASS_NOTIFY";break;
            case aplevt.APL_CLASS_WAIT:ret="APL_CLASS_WAIT";break;
            case aplevt.APL_CLASS_BE_NOTIFY:ret="APL_CLASS_BE_NOTIFY";break;
            case aplevt.APL_CLASS_BUTTON:ret="APL_CLASS_BUTTON";break;
        }//end switch(code)

        return(ret);
    }//end translateClassCode

    /**
     * Name of an event code for logs and log entries, or Unknown. The raw labels 2, 3, 6 and 9
     * compile only because no aplevt constant in this switch has those values, since Java rejects
     * duplicate case labels.
     */
    public String translateEvtCode(int code)
    {
        String ret="Unknown";

        switch(code)
        {
            case aplevt.APL_EVT_SUCCESS:ret="APL_EVT_SUCCESS";break;
            case aplevt.APL_EVT_EINIT:ret="APL_EVT_EINIT";break;
            case aplevt.APL_EVT_EBUSY:ret="APL_EVT_EBUSY";break;
            case aplevt.APL_EVT_EROTATION:ret="APL_EVT_EROTATION";break;
            case aplevt.APL_EVT_ENOCLAMP:ret="APL_EVT_ENOCLAMP";break;
            case aplevt.APL_EVT_EAGAIN:ret="APL_EVT_EAGAIN";break;
            case aplevt.APL_EVT_EPLATELENGTH:ret="APL_EVT_EPLATELENGTH";break;
            case aplevt.APL_EVT_SINGLESTEP:ret="APL_EVT_SINGLESTEP";break;
            case aplevt.APL_EVT_EVACUUM:ret="APL_EVT_EVACUUM";break;
            case aplevt.APL_EVT_EAIR:ret="APL_EVT_EAIR";break;
            case aplevt.APL_EVT_ELOADLOCK:ret="APL_EVT_ELOADLOCK";break;
            case aplevt.APL_EVT_EUNLOADLOCK:ret="APL_EVT_EUNLOADLOCK";break;
            case aplevt.APL_EVT_EUNLOADCLAMP:ret="APL_EVT_EUNLOADCLAMP";break;
            case aplevt.APL_EVT_ETRAY_TIMEOUT:ret="APL_EVT_ETRAY_TIMEOUT";break;
            case aplevt.APL_EVT_ESHUTTER:ret="APL_EVT_ESHUTTER";break;
            case aplevt.APL_EVT_ECOVEROPEN:ret="APL_EVT_ECOVEROPEN";break;
            case aplevt.APL_EVT_REQUEST_UNLOAD:ret="APL_EVT_REQUEST_UNLOAD";break;
            case aplevt.APL_EVT_PLATEOK:ret="APL_EVT_PLATEOK";break;
            case aplevt.APL_EVT_PLATEBAD:ret="APL_EVT_PLATEBAD";break;
            case aplevt.APL_EVT_PLATE_UNLOADED:ret="APL_EVT_PLATE_UNLOADED";break;
            case aplevt.APL_EVT_PLATE_LOADED:ret="APL_EVT_PLATE_LOADED";break;
            case aplevt.APL_EVT_STATE_CHANGED:ret="APL_EVT_STATE_CHANGED";break;
            case aplevt.APL_EVT_CRYSTAL_EMPTY:ret="APL_EVT_CRYSTAL_EMPTY";break;
            case aplevt.APL_EVT_CRYSTAL_ERROR:ret="APL_EVT_CRYSTAL_ERROR";break;
            case aplevt.APL_EVT_MODE_MANUAL:ret="APL_EVT_MODE_MANUAL";break;
            case aplevt.APL_EVT_MODE_SEMI:ret="APL_EVT_MODE_SEMI";break;
            case aplevt.APL_EVT_MODE_AUTO:ret="APL_EVT_MODE_AUTO";break;
            case aplevt.APL_EVT_ABORTED:ret="APL_EVT_ABORTED";break;
            case aplevt.APL_EVT_STARTED:ret="APL_EVT_STARTED";break;
            case aplevt.APL_EVT_WARMUP_DONE:ret="APL_EVT_WARMUP_DONE";break;
            case aplevt.APL_EVT_BE_ETIMEOUT:ret="APL_EVT_BE_ETIMEOUT";break;
            case aplevt.APL_EVT_BE_DONE:ret="APL_EVT_BE_DONE";break;
            case aplevt.APL_EVT_BE_ATTACHED:ret="APL_EVT_BE_ATTACHED";break;
            case aplevt.APL_EVT_BE_DETACHED:ret="APL_EVT_BE_DETACHED";break;
            case aplevt.APL_EVT_BE_START:ret="APL_EVT_BE_START";break;
            case aplevt.APL_EVT_BE_STOP:ret="APL_EVT_BE_STOP";break;
            case aplevt.APL_EVT_PLATEJAM:ret="APL_EVT_PLATEJAM";break;
            case aplevt.APL_EVT_JAMSTOP:ret="APL_EVT_JAMSTOP";break;
            case aplevt.APL_EVT_EBE_LOWPOWER:ret="APL_EVT_EBE_LOWPOWER";break;

            case aplevt.APL_EVT_PLATE_UNDEFINED:ret="APL_EVT_PLATE_UNDEFINED";break;
            case 2:ret="APL_EVT_TRAYEMPTY_SKIPCOUNT";break;
            case 3:ret="APL_EVT_SINGLESTEP_SKIPCOUNT";break;
            case 6:ret="APL_EVT_TRAYFULL_SKIPCOUNT";break;
            case 9:ret="APL_EVT_EPLATELENGTH_SKIPCOUNT";break;
            case aplevt.APL_EVT_EDRUMVACUUM:ret="APL_EVT_EDRUMVACUUM";break;
            case aplevt.APL_EVT_ELOADVACUUM:ret="APL_EVT_ELOADVACUUM";break;
            case aplevt.APL_EVT_EBACKDOOR:ret="APL_EVT_EBACKDOOR";break;
            case aplevt.APL_EVT_EPLATELOST:ret="APL_EVT_EPLATELOST";break;
            case aplevt.APL_EVT_EPDOWNTOUT:ret="APL_EVT_EPDOWNTOUT";break;
            case aplevt.APL_EVT_EBE_CAL:ret="APL_EVT_EBE_CAL";break;
            case aplevt.APL_EVT_EBE_TEMP:ret="APL_EVT_EBE_TEMP";break;
            case aplevt.APL_EVT_ETRAY_DOOR:ret="APL_EVT_ETRAY_DOOR";break;
            case aplevt.APL_EVT_EBE_UNIT:ret="APL_EVT_EBE_UNIT";break;
            case aplevt.APL_EVT_EBE_TOUT:ret="APL_EVT_EBE_TOUT";break;
            case aplevt.APL_EVT_TRAYEMPTY:ret="APL_EVT_TRAYEMPTY";break;
            case aplevt.APL_EVT_DOORMANUAL:ret="APL_EVT_DOORMANUAL";break;
            case aplevt.APL_EVT_CAPL_MAIN_OPEN:ret="APL_EVT_CAPL_MAIN_OPEN";break;


            case aplevt.APL_EVT_BUV_COVERB:ret="APL_EVT_BUV_COVERB";break;
            case aplevt.APL_EVT_BUV_COVERBFAIL:ret="APL_EVT_BUV_COVERBFAIL";break;
            case aplevt.APL_EVT_BUV_POSFAIL:ret="APL_EVT_BUV_POSFAIL";break;
            case aplevt.APL_EVT_BUV_STARTPOS:ret="APL_EVT_BUV_STARTPOS";break;
            case aplevt.APL_EVT_BUV_POSDONE:ret="APL_EVT_BUV_POSDONE";break;
            case aplevt.APL_EVT_BUV_CLAMPFAIL:ret="APL_EVT_BUV_CLAMPFAIL";break;
            case aplevt.APL_EVT_BUV_CLAMPMV:ret="APL_EVT_BUV_CLAMPMV";break;
            case aplevt.APL_EVT_BUV_LOCKED:ret="APL_EVT_BUV_LOCKED";break;
            case aplevt.APL_EVT_BUV_LOCKFAIL:ret="APL_EVT_BUV_LOCKFAIL";break;
            case aplevt.APL_EVT_BUV_LOCKTO:ret="APL_EVT_BUV_LOCKTO";break;
            case aplevt.APL_EVT_BUV_RELEASED:ret="APL_EVT_BUV_RELEASED";break;
            case aplevt.APL_EVT_TRAYFULL:ret="APL_EVT_TRAYFULL";break;
            case aplevt.APL_EVT_TRAYOUT:ret="APL_EVT_TRAYOUT";break;
            case aplevt.APL_EVT_TRAYMANUAL:ret="APL_EVT_TRAYMANUAL";break;
        }//end switch(code)

        return(ret);
    }//end translateEvtCode

    /**
     * Name of an opcode, or Unknown. It is used both for sent commands and for received events.
     */
    public String translateOpCode(int code)
    {
        String ret="Unknown";

        switch(code)
        {
            case aplevt.APLX_VACOFF:ret="APLX_VACOFF";break;
            case aplevt.APLX_WINGAIROFF:ret="APLX_WINGAIROFF";break;
            case aplevt.APLX_WINGAIRON:ret="APLX_WINGAIRON";break;

            case aplevt.APLX_GET_STATE:ret="APLX_GET_STATE";break;
            case aplevt.APLX_SET_MODE:ret="APLX_SET_MODE";break;
            case aplevt.APLX_GET_ERROR:ret="APLX_GET_ERROR";break;
            case aplevt.APLX_GET_TRAY:ret="APLX_GET_TRAY";break;
            case aplevt.APLX_SET_SINGLESTEP:ret="APLX_SET_SINGLESTEP";break;
            case aplevt.APLX_INIT:ret="APLX_INIT";break;
            case aplevt.APLX_ABORT:ret="APLX_ABORT";break;
            case aplevt.APLX_LOAD:ret="APLX_LOAD";break;
            case aplevt.APLX_UNLOAD:ret="APLX_UNLOAD";break;
            case aplevt.APLX_CONTINUE:ret="APLX_CONTINUE";break;
            case aplevt.APLX_BUV_CLAMP:ret="APLX_BUV_CLAMP";break;
            case aplevt.APLX_EJECT:ret="APLX_EJECT";break;
            case aplevt.APLX_REMOVED:ret="APLX_REMOVED";break;
            case aplevt.APLX_INIT_ETRAY:ret="APLX_INIT_ETRAY";break;
            case aplevt.APLX_COVERWAIT:ret="APLX_COVERWAIT";break;
            case aplevt.APLX_SET_LOCKS:ret="APLX_SET_LOCKS";break;
            case aplevt.APLX_GET_LOCKS:ret="APLX_GET_LOCKS";break;
            case aplevt.APLX_LOAD_READY:ret="APLX_LOAD_READY";break;
            case aplevt.APLX_BUV_REGISTER:ret="APLX_BUV_REGISTER";break;
            case aplevt.APLX_BUV_AIROP:ret="APLX_BUV_AIROP";break;
            case aplevt.APLX_BUV_LOCKCDI:ret="APLX_BUV_LOCKCDI";break;
            case aplevt.APLX_BUV_SERVOPOS:ret="APLX_BUV_SERVOPOS";break;
            case aplevt.APLX_READ_INPUTS:ret="APLX_READ_INPUTS";break;
            case aplevt.APLX_SET_OUTPUT:ret="APLX_SET_OUTPUT";break;
            case aplevt.APLX_BUV_DEFPOS:ret="APLX_BUV_DEFPOS";break;
            case aplevt.APLX_BUV_COVERB:ret="APLX_BUV_COVERB";break;
            case aplevt.APLX_LOADCRYSTAL:ret="APLX_LOADCRYSTAL";break;
            case aplevt.APLX_UNLOADCRYSTAL:ret="APLX_UNLOADCRYSTAL";break;
            case aplevt.APLX_BACKEXP_CMD:ret="APLX_BACKEXP_CMD";break;
            case aplevt.APLX_BACKEXP_INFO:ret="APLX_BACKEXP_INFO";break;
            case aplevt.APLX_BACKEXP_ERRINFO:ret="APLX_BACKEXP_ERRINFO";break;
        }//end switch(code)

        return(ret);
    }//end translateOpCode
}
