/*
 * Tracks the state of a semi auto plate loader module and exchanges commands and events with it
 * through a MotorDialog. Outgoing commands go through sendSemiCommand, which records the opcode in
 * lastCommand before handing a CMD_MODCMD string to the dialog. Replies come back through
 * checkSemiInfoCode, which only acts on the answer to APLX_GET_STATE, and through
 * checkSemiEventCode, which unpacks event words and updates the automatic flag, plate_info, menu
 * selections and the progress bar on the dialog. The constructor sends APLX_GET_STATE, so the
 * first reply fills in the initial state.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.aplevt;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;

public class SemiApl {

    /**
     * Dialog shared with the caller; every command is sent through it and every state change is
     * written back into its fields and menus.
     */
    MotorDialog md;
    public int eventId;
    public int modId;
    /**
     * Opcode of the most recent command sent; checkSemiInfoCode compares against it to decide
     * whether an info reply answers a state query.
     */
    public int lastCommand = -1;
    public boolean starting = false;
	public boolean requestAutomode = false;
	public boolean isBusy = false;
	public boolean loading = false;
	public boolean unloading = false;
    /**
     * Mode value last passed to sendSetMode; the shown callers use 0 for manual and 2 for
     * automatic.
     */
    public int modeTried = -1;
    
    public boolean coverClosing = false;
	public boolean coverOpening = false;
	public boolean coverOpen = false;
	public boolean coverBusy = false;
	
	public boolean plateLoaded = false;
	
	public boolean semi = false;
	public boolean semiBusy = false;
	
	public boolean isCrystal = false;
	public boolean semiLoading = false;
	public boolean semiUnLoading = false;
	
	public boolean testSemi = true;

    /**
     * Sending APLX_GET_STATE last overwrites the 0 stored in lastCommand, so the reply passes the
     * lastCommand check in checkSemiInfoCode.
     */
    public SemiApl(MotorDialog md, int eventId, int modId) {
        this.md = md;
        isCrystal = md.model.isCrystal;
        this.eventId = eventId;
        this.modId = modId;
        lastCommand = 0;
        starting = true;
        this.md.menuEnable(true);
        md.model.setJobEnable(true);
        sendSemiCommand(aplevt.APLX_GET_STATE, ""); // APLX_GET_STATE
    }
    
    /**
     * Mode 0 is the manual mode; the undefined plate and refused job paths call this after
     * switching the menu to manual.
     */
    public void deactivateAutomode(MotorDialog motorDialog)
	{
		sendSetMode(motorDialog, 0);
	}
    
    /**
     * Mode 2 also sets requestAutomode in sendSetMode; the device confirms with APL_EVT_MODE_AUTO,
     * handled in digestEvent.
     */
    public void activateAutomode(MotorDialog motorDialog)
	{
		sendSetMode(motorDialog, 2);
	}
	/**
	* Decodes class code, opcode and event code of an APL event sent by the
	* semi auto plate loader and reacts on the events relevant for the
	* semi auto state.
	*/
	public void checkSemiEventCode(MotorDialog md, int value, boolean initialPercentPosition) {
		// The event word packs three fields: bits 24 to 31 hold the class code, bits 16 to 23 the
		// opcode and bits 0 to 15 the event code. For example 0x02030005 gives class 2, opcode 3
		// and event 5. The shift is arithmetic, so a word with its top bit set yields a negative
		// class code.
		int classcode =  value >> 24;
		int opcode =     (value >> 16) & 0xff;
		int eventCode =  (value & 0xffff);
		
		System.out.println("SemiApl.checkSemiEventCode() !");
	
		// Raised for the whole decode; it is cleared again before setValues runs, and the
		// MODE_AUTO branch of digestEvent already clears it itself.
		md.saplChange = true;
		
		System.out.println("classcode=" + classcode + " (" + translateClassCode(classcode) + ") eventCode=" + eventCode + " (" + translateEvtCode(eventCode) + ") opcode="+opcode+" ("+translateOpCode(opcode)+") ");
		
		// load or unload command done
		if (((classcode == aplevt.APL_CLASS_DONE && opcode == aplevt.APLX_LOAD) || (classcode == aplevt.APL_CLASS_DONE && opcode == aplevt.APLX_UNLOAD)))
		{
			// A DONE for LOAD or UNLOAD stops the bar whatever the event code, so a failed load
			// ends the bar just like a successful one; the bar is started by APL_EVT_STARTED in
			// digestEvent.
			md.model.stopABar();
		}
		
		System.out.println("Check semi auto events!");
		// Only NOTIFY and DONE events reach digestEvent; WAIT, BE_NOTIFY and BUTTON classes are
		// only logged. Without braces the condition governs just the next line.
		if ((classcode == aplevt.APL_CLASS_NOTIFY) || (classcode == aplevt.APL_CLASS_DONE))
		digestEvent(classcode, eventCode, opcode);
		md.saplChange = false;
		
		md.setValues();
	}
	
	public boolean getCoverBusyState()
	{
		return coverOpening || coverClosing;
	}
	
	/**
	 * Reacts to five event codes and ignores the rest. Plate state is kept in md.model.plate_info:
	 * 1 after an unload event, 2 after a successful load, and 0 when a state reply carries no
	 * plate field; the unload menu entry is enabled only at 2.
	 */
	private void digestEvent(int classCode, int eventCode, int opcode)
	{
        md.log.writeLog("sapl.digestEvent() eventCode="+eventCode+" opcode="+opcode);
        switch (eventCode) {
            case aplevt.APL_EVT_PLATE_UNLOADED: // APL_EVT_PLATE_UNLOADED
            	System.out.println("APL_EVT_PLATE_UNLOADED !");
            	md.model.plate_info = 1;
                break;
            case aplevt.APL_EVT_PLATE_UNDEFINED: // APL_EVT_PLATE_UNDEFINED
            	System.out.println("APL_EVT_PLATE_UNDEFINED !");
            	// An undefined plate is only an error in automatic mode: the operator gets an
            	// alarm, the menu flips to manual and mode 0 is sent to the device.
            	if (md.automatic) {
                    String text[] = {
                        md.evo.blang.getMessage(761),
                        md.evo.blang.getMessage(758), null };
                    md.Alarm(text, Alarmbox.ALARM, null);
                    md.mi4_6.setSelected(false);
                    md.mi4_4.setSelected(true);
                    md.sapl.deactivateAutomode(md);
            	}
                break;
            case aplevt.APL_EVT_SUCCESS: // APL_EVT_SUCCESS
            	
            	// This is the successful return of a plate load command
            	if ( opcode == aplevt.APLX_LOAD && classCode == aplevt.APL_CLASS_DONE ){
            		 System.out.println("APL_EVT_PLATE_LOADED now try to start a Job!");
            		 semiLoading = false;
            		 md.model.plate_info = 2;
            	}
            	// This is the successful return of a plate unload command
            	else if ( opcode == aplevt.APLX_UNLOAD && classCode == aplevt.APL_CLASS_DONE ){
            		 System.out.println("APL_EVT_PLATE_UNLOADED !");
            		 semiUnLoading = false;
            	}
            	
            	break;
            // Mirrors the device's switch to automatic in the menu; saplChange is held true while
            // the two menu items are changed.
            case aplevt.APL_EVT_MODE_AUTO: // APL_EVT_MODE_AUTO
            	md.automatic = true;
            	md.saplChange = true;
            	md.mi4_6.setSelected(md.automatic);
                md.mi4_4.setSelected(!md.automatic );
                md.model.setDisplays();
                md.menuEnable(true);
    			md.model.setJobEnable(true);
    			md.saplChange = false;
            	break;
            case aplevt.APL_EVT_STARTED: // APL_EVT_STARTED
            	// The progress bar text depends on the command that started; it is stopped again
            	// when the matching DONE arrives in checkSemiEventCode.
            	if (opcode == aplevt.APLX_LOAD)
            		md.model.startABar(md.evo.blang.getMessage(376));
            	else if (opcode == aplevt.APLX_UNLOAD)
            		md.model.startABar(md.evo.blang.getMessage(377));
            break;
            default:
            	break;
        	}
	};
	
	/**
	 * Only a reply with state 0 that arrives while APLX_GET_STATE is the last command sent updates
	 * anything. params[0] holds flag bits, params[1] the automatic flag when above zero, and
	 * params[2] the plate state. A reply of two entries leaves plate_info at 0, and a reply of one
	 * entry also leaves md.automatic unchanged.
	 */
	public void checkSemiInfoCode(MotorDialog md, int state, int[] params) {

		if (params != null)
		System.out.println("checkSemiInfoCode() params[0]="+params[0]);
		  if (state == 0 && lastCommand == aplevt.APLX_GET_STATE) {
	            int flags = params[0];
				// Each flag is tested by masking; for flags equal to APL_FLAG_BUSY alone, semiBusy
				// becomes true while loading and unloading become false.
				semiBusy = (flags & aplevt.APL_FLAG_BUSY) > 0;
				
				loading = (flags & aplevt.APL_FLAG_LOADING) > 0;
	            unloading = (flags & aplevt.APL_FLAG_UNLOADING) > 0;
				
	            md.mOh.hasRLanUV = md.pconnected;
	            // Reset first so that a reply without a third entry reports no known plate instead
	            // of keeping the previous value.
	            md.model.plate_info = 0;
	            if (params.length > 1)
	            md.automatic = params[1] > 0;
	            if (params.length > 2)
	            md.model.plate_info = params[2];
	            md.setValues();
	            md.menuEnable(true);
	            md.model.setJobEnable(true);
				System.out.println("SemiApl.checkSemiInfoCode() autoMode="+md.automatic+" plate_info="+md.model.plate_info);
				md.saplChange = true;
	            md.mi4_6.setSelected(md.automatic);
	            md.mi4_4.setSelected(!md.automatic );
	            // unloading needs automatic mode and a loaded plate
	            md.mi4_unload.setEnabled(md.automatic && (md.model.plate_info == 2));
	            md.saplChange = false;
		  }
		  System.out.println("SemiApl.checkSemiInfoCode() this.semiBusy="+semiBusy);
	};
	
	/**
	 * requestAutomode is only ever set to true here, and isBusy is raised before the command goes
	 * out.
	 */
	public void sendSetMode(MotorDialog md, int mode)
 	{
 		modeTried = mode;
 		if (mode == 2) requestAutomode = true;
 		isBusy = true;
 		sendSemiCommand(aplevt.APLX_SET_MODE , "  P0="+mode );
 	}
	
	/**
	* Sends a command with its parameters to the semi auto plate loader module.
	*/

	public void sendSemiCommand(int  opcode, String params){
		
		// Stored before sending so that a reply arriving during or after sendInfo is matched
		// against this command. For modId 3, opcode 5 and params "P0=2" the string is " MODID=3
		// CMD=5 P0=2".
		this.lastCommand =  opcode;
		String wert =  " MODID=" + modId + " CMD=" + opcode + " " + params;
		md.sendInfo(Gravd_Commands.CMD_MODCMD , wert);
	}

	public void tryToLoadPlate8( ) {
		
		// Load is sent with three zero parameters; its progress and result arrive later as STARTED
		// and DONE events.
		sendSemiCommand(aplevt.APLX_LOAD, "P0=0 P1=0 P2=0");
	};
	
	public void tryToUnLoadPlate8() {
		
		sendSemiCommand(aplevt.APLX_UNLOAD, "");
	};
	
	/**
	 * A job may start only if the machine is not initialising, the job list is not empty and
	 * semiAutoInProgress is set. The printed line shows md.automatic, but that flag is not part of
	 * the check.
	 */
	public void tryToStartJob() {
		boolean allowStart = !md.initMaschine;
		allowStart &= !md.model.jobs.isEmpty();
		allowStart &= md.semiAutoInProgress;
		System.out.println("md.initMaschine="+md.initMaschine+" md.model.jobs.isEmpty()="+md.model.jobs.isEmpty()+" md.automatic="+md.automatic);
		System.out.println("allowStart="+allowStart);
		if (allowStart)
		{
			md.log.writeLog("SemiApl.tryToStartJob( ) now start job!");
			// In simulation the job is started through action 6 of md.sc instead of the normal
			// start path.
			if (md.mProps.simulateSemi)
				md.sc.startAction(6);
			else
				md.sp.doStartJob();
		}
		else
		{
	            // A refused start is handled like an undefined plate: alarm, menu back to manual
	            // and mode 0 sent.
	            String text[] = {
	                md.evo.blang.getMessage(757),
	                md.evo.blang.getMessage(758), null };
	            md.Alarm(text, Alarmbox.ALARM, null);
	            md.mi4_6.setSelected(false);
	            md.mi4_4.setSelected(true);
	            md.sapl.deactivateAutomode(md);
		}
	};
	
	/**
	 * Returns an empty string for an unknown class code, unlike the other two translators, which
	 * return "Unknown"; all three only feed the log line in checkSemiEventCode.
	 */
	public String translateClassCode(int classCode)
	{	String ret= "";
		switch (classCode) {
			case aplevt.APL_CLASS_DONE: ret = "APL_CLASS_DONE"; break;
			case aplevt.APL_CLASS_NOTIFY: ret = "APL_CLASS_NOTIFY"; break;
			case aplevt.APL_CLASS_WAIT: ret = "APL_CLASS_WAIT"; break;
			case aplevt.APL_CLASS_BE_NOTIFY: ret = "APL_CLASS_BE_NOTIFY"; break;
			case aplevt.APL_CLASS_BUTTON: ret = "APL_CLASS_BUTTON"; break;
		}
		return ret;
	}
	
	/**
	 * A few codes are matched by bare numbers instead of constants; since Java rejects duplicate
	 * case labels, each of these numbers differs from every named constant listed here.
	 */
	public String translateEvtCode(int evtCode)
	{	String ret= "Unknown";
		switch (evtCode) {
			case aplevt.APL_EVT_SUCCESS: ret = "APL_EVT_SUCCESS";
				break;
			case aplevt.APL_EVT_EINIT: ret = "APL_EVT_EINIT";
				break;
			case 2: ret = "APL_EVT_TRAYEMPTY_SKIPCOUNT";
				break;
			case 3: ret = "APL_EVT_SINGLESTEP_SKIPCOUNT";
				break;
			case 6: ret = "APL_EVT_TRAYFULL_SKIPCOUNT";
				break;
			case 9: ret = "APL_EVT_EPLATELENGTH_SKIPCOUNT";
				break;
			case aplevt.APL_EVT_EPLATELENGTH: ret = "APL_EVT_EPLATELENGTH";
				break;
			case aplevt.APL_EVT_EBUSY: ret = "APL_EVT_EBUSY";
				break;
			case aplevt.APL_EVT_EROTATION: ret = "APL_EVT_EROTATION";
				break;
			case aplevt.APL_EVT_ENOCLAMP: ret = "APL_EVT_ENOCLAMP";
				break;
			case aplevt.APL_EVT_EAGAIN: ret = "APL_EVT_EAGAIN";
				break;
			case aplevt.APL_EVT_EVACUUM: ret = "APL_EVT_EVACUUM";
				break;
			case aplevt.APL_EVT_EAIR: ret = "APL_EVT_EAIR";
				break;
			case aplevt.APL_EVT_ELOADLOCK: ret = "APL_EVT_ELOADLOCK";
				break;
			case aplevt.APL_EVT_EUNLOADLOCK: ret = "APL_EVT_EUNLOADLOCK";
				break;
			case aplevt.APL_EVT_EUNLOADCLAMP: ret = "APL_EVT_EUNLOADCLAMP";
				break;
			case aplevt.APL_EVT_ETRAY_TIMEOUT: ret = "APL_EVT_ETRAY_TIMEOUT";
				break;
			case aplevt.APL_EVT_TRAYEMPTY: ret = "APL_EVT_TRAYEMPTY";
				break;
			case aplevt.APL_EVT_EDRUMVACUUM: ret = "APL_EVT_EDRUMVACUUM";
				break;
			case aplevt.APL_EVT_ESHUTTER: ret = "APL_EVT_ESHUTTER";
				break;
			case aplevt.APL_EVT_ECOVEROPEN: ret = "APL_EVT_ECOVEROPEN";
				break;
			case aplevt.APL_EVT_ELOADVACUUM: ret = "APL_EVT_ELOADVACUUM";
				break;
			case aplevt.APL_EVT_EBACKDOOR: ret = "APL_EVT_EBACKDOOR";
				break;
			case aplevt.APL_EVT_EPLATELOST: ret = "APL_EVT_EPLATELOST";
				break;
			case aplevt.APL_EVT_EPDOWNTOUT: ret = "APL_EVT_EPDOWNTOUT";
				break;
			case aplevt.APL_EVT_EBE_CAL: ret = "APL_EVT_EBE_CAL";
				break;
			case aplevt.APL_EVT_EBE_TEMP: ret = "APL_EVT_EBE_TEMP";
				break;
			case aplevt.APL_EVT_ETRAY_DOOR: ret = "APL_EVT_ETRAY_DOOR";
				break;
			case aplevt.APL_EVT_EBE_UNIT: ret = "APL_EVT_EBE_UNIT";
				break;
			case aplevt.APL_EVT_EBE_TOUT: ret = "APL_EVT_EBE_TOUT";
				break;
			case aplevt.APL_EVT_MODE_MANUAL: ret = "APL_EVT_MODE_MANUAL";
				break;
			case aplevt.APL_EVT_MODE_SEMI: ret = "APL_EVT_MODE_SEMI";
				break;
			case aplevt.APL_EVT_MODE_AUTO: ret = "APL_EVT_MODE_AUTO";
				break;
			case aplevt.APL_EVT_BUV_COVERB: ret = "APL_EVT_BUV_COVERB";
				break;
			case aplevt.APL_EVT_BUV_COVERBFAIL: ret = "APL_EVT_BUV_COVERBFAIL";
				break;
			case aplevt.APL_EVT_STARTED: ret = "APL_EVT_STARTED";
				break;
			case aplevt.APL_EVT_BUV_POSFAIL: ret = "APL_EVT_BUV_POSFAIL";
				break;
			case aplevt.APL_EVT_BUV_STARTPOS: ret = "APL_EVT_BUV_STARTPOS";
				break;
			case aplevt.APL_EVT_BUV_POSDONE: ret = "APL_EVT_BUV_POSDONE";
				break;
			case aplevt.APL_EVT_BUV_CLAMPFAIL: ret = "APL_EVT_BUV_CLAMPFAIL";
				break;
			case aplevt.APL_EVT_BUV_CLAMPMV: ret = "APL_EVT_BUV_CLAMPMV";
				break;
			case aplevt.APL_EVT_BUV_LOCKED: ret = "APL_EVT_BUV_LOCKED";
				break;
			case aplevt.APL_EVT_BUV_LOCKFAIL: ret = "APL_EVT_BUV_LOCKFAIL";
				break;
			case aplevt.APL_EVT_BUV_LOCKTO: ret = "APL_EVT_BUV_LOCKTO";
				break;
			case aplevt.APL_EVT_BUV_RELEASED: ret = "APL_EVT_BUV_RELEASED";
				break;
			case aplevt.APL_EVT_WARMUP_DONE: ret = "APL_EVT_WARMUP_DONE";
				break;
			case aplevt.APL_EVT_BE_ETIMEOUT: ret = "APL_EVT_BE_ETIMEOUT";
				break;
			case aplevt.APL_EVT_STATE_CHANGED: ret = "APL_EVT_STATE_CHANGED";
				break;
			case aplevt.APL_EVT_BE_DONE: ret = "APL_EVT_BE_DONE";
				break;
			case aplevt.APL_EVT_REQUEST_UNLOAD: ret = "APL_EVT_REQUEST_UNLOAD";
				break;
			case aplevt.APL_EVT_TRAYFULL: ret = "APL_EVT_TRAYFULL";
				break;
			case aplevt.APL_EVT_TRAYOUT: ret = "APL_EVT_TRAYOUT";
				break;
			case aplevt.APL_EVT_TRAYMANUAL: ret = "APL_EVT_TRAYMANUAL";
				break;
			case aplevt.APL_EVT_PLATE_LOADED: ret = "APL_EVT_PLATE_LOADED";
				break;
			case aplevt.APL_EVT_PLATE_UNLOADED: ret = "APL_EVT_PLATE_UNLOADED";
				break;
			case aplevt.APL_EVT_PLATE_UNDEFINED: ret = "APL_EVT_PLATE_UNDEFINED";
				break;
			case aplevt.APL_EVT_SINGLESTEP:	ret = "APL_EVT_SINGLESTEP";
				break;
			case aplevt.APL_EVT_DOORMANUAL: ret = "APL_EVT_DOORMANUAL";
				break;
			case aplevt.APL_EVT_BE_ATTACHED: ret = "APL_EVT_BE_ATTACHED";
				break;
			case aplevt.APL_EVT_BE_DETACHED: ret = "APL_EVT_BE_DETACHED";
				break;
			case aplevt.APL_EVT_BE_START: ret = "APL_EVT_BE_START";
				break;
			case aplevt.APL_EVT_BE_STOP: ret = "APL_EVT_BE_STOP";
				break;
			case aplevt.APL_EVT_PLATEOK: ret = "APL_EVT_PLATEOK";
				break;
			case aplevt.APL_EVT_PLATEBAD: ret = "APL_EVT_PLATEBAD";
				break;
			case aplevt.APL_EVT_JAMSTOP: ret = "APL_EVT_JAMSTOP";
				break;
			case aplevt.APL_EVT_PLATEJAM: ret = "APL_EVT_PLATEJAM";
				break;
			case aplevt.APL_EVT_EBE_LOWPOWER: ret = "APL_EVT_EBE_LOWPOWER";
				break;
			case aplevt.APL_EVT_ABORTED:	 ret = "APL_EVT_ABORTED";
				break;
		}
		return ret;
	}
	
	/**
	 * Maps an opcode to its constant name for logging; opcodes not listed return "Unknown".
	 */
	public String translateOpCode(int opCode)
	{	String ret= "Unknown";
		switch (opCode) {
			case  aplevt.APLX_GET_STATE:	ret = "APLX_GET_STATE"; break;
			case  aplevt.APLX_SET_MODE:	ret = "APLX_SET_MODE"; break;
			case  aplevt.APLX_GET_ERROR:	ret = "APLX_GET_ERROR"; break;
			case  aplevt.APLX_GET_TRAY:	ret = "APLX_GET_TRAY"; break;
			case  aplevt.APLX_SET_SINGLESTEP:	ret = "APLX_SET_SINGLESTEP"; break;
			case  aplevt.APLX_INIT:	ret = "APLX_INIT"; break;
			case  aplevt.APLX_ABORT:	ret = "APLX_ABORT"; break;
			case  aplevt.APLX_LOAD:	ret = "APLX_LOAD"; break;
			case  aplevt.APLX_UNLOAD:	ret = "APLX_UNLOAD"; break;
			case  aplevt.APLX_CONTINUE:	ret = "APLX_CONTINUE"; break;
			case  aplevt.APLX_BUV_CLAMP:	ret = "APLX_BUV_CLAMP"; break;
			case  aplevt.APLX_EJECT:	ret = "APLX_EJECT"; break;
			case  aplevt.APLX_REMOVED:	ret = "APLX_REMOVED"; break;
			case  aplevt.APLX_INIT_ETRAY:	ret = "APLX_INIT_ETRAY"; break;
			case  aplevt.APLX_COVERWAIT:	ret = "APLX_COVERWAIT"; break;
			case  aplevt.APLX_SET_LOCKS:	ret = "APLX_SET_LOCKS"; break;
			case  aplevt.APLX_GET_LOCKS:	ret = "APLX_GET_LOCKS"; break;
			case  aplevt.APLX_LOAD_READY:	ret = "APLX_LOAD_READY"; break;
			case  aplevt.APLX_BUV_REGISTER:	ret = "APLX_BUV_REGISTER"; break;
			case  aplevt.APLX_BUV_AIROP:	ret = "APLX_BUV_AIROP"; break;
			case  aplevt.APLX_BUV_LOCKCDI:	ret = "APLX_BUV_LOCKCDI"; break;
			case  aplevt.APLX_BUV_SERVOPOS:	ret = "APLX_BUV_SERVOPOS"; break;
			case  aplevt.APLX_READ_INPUTS:	ret = "APLX_READ_INPUTS"; break;
			case  aplevt.APLX_SET_OUTPUT:	ret = "APLX_SET_OUTPUT"; break;
			case  aplevt.APLX_BUV_DEFPOS:	ret = "APLX_BUV_DEFPOS"; break;
			case  aplevt.APLX_BUV_COVERB:	ret = "APLX_BUV_COVERB"; break;
			case  aplevt.APLX_BACKEXP_CMD:	ret = "APLX_BACKEXP_CMD"; break;
			case  aplevt.APLX_BACKEXP_INFO:	ret = "APLX_BACKEXP_INFO"; break;
			case  aplevt.APLX_BACKEXP_ERRINFO:	ret = "APLX_BACKEXP_ERRINFO"; break;

		}
		return ret;
	}
}
