package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;

public class SemiApl {

    MotorDialog md;
    public int eventId;
    public int modId;
    public int lastCommand = -1;
    public boolean starting = false;
	public boolean requestAutomode = false;
	public boolean isBusy = false;
	public boolean loading = false;
	public boolean unloading = false;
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

    public SemiApl(MotorDialog md, int eventId, int modId) {
        this.md = md;
        // Read once here, so later changes to the model flag are not seen.
        isCrystal = md.model.isCrystal;
        this.eventId = eventId;
        this.modId = modId;
        // sendSemiCommand below replaces this with 100, so the first state reply is accepted.
        lastCommand = 0;
        starting = true;
        this.md.menuEnable(true);
        md.model.setJobEnable(true);
        sendSemiCommand(100, ""); // APLX_GET_STATE
    }
    
    public void deactivateAutomode(MotorDialog motorDialog)
	{
		sendSetMode(motorDialog, 0);
	}
    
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
		// Arithmetic shift keeps the sign, so a value with the top bit set gives a negative class
		// code. For example, 0x00730000 gives class 0, opcode 0x73 = 115 (load) and event 0, which
		// is a successful load.
		int classcode =  value >> 24;
		int opcode =     (value >> 16) & 0xff;
		int eventCode =  (value & 0xffff);
		
		System.out.println("SemiApl.checkSemiEventCode() !");
	
		// saplChange stays true while the event is handled. Case 52 in digestEvent clears it early
		// itself.
		md.saplChange = true;
		
		System.out.println("classcode=" + classcode + " (" + translateClassCode(classcode) + ") eventCode=" + eventCode + " (" + translateEvtCode(eventCode) + ") opcode="+opcode+" ("+translateOpCode(opcode)+") ");
		
		// load or unload command done
		if (((classcode == 0 && opcode == 115) || (classcode == 0 && opcode == 116)))
		{
			md.model.stopABar();
		}
		
		System.out.println("Check semi auto events!");
		// Only done and notify classes change state. Other classes are just logged before
		// setValues runs.
		if ((classcode == 1) || (classcode == 0))
		digestEvent(classcode, eventCode, opcode);
		md.saplChange = false;
		
		md.setValues();
	}
	
	public boolean getCoverBusyState()
	{
		// Cover counts as busy while either opening or closing is in progress.
		return coverOpening || coverClosing;
	}
	
	private void digestEvent(int classCode, int eventCode, int opcode)
	{
        md.log.writeLog("sapl.digestEvent() eventCode="+eventCode+" opcode="+opcode);
        switch (eventCode) {
            case 84: // APL_EVT_PLATE_UNLOADED
            	System.out.println("APL_EVT_PLATE_UNLOADED !");
            	// plate_info: 0 is reset, 1 is unloaded, 2 is loaded. Unloading is enabled only at
            	// 2.
            	md.model.plate_info = 1;
                break;
            case 85: // APL_EVT_PLATE_UNDEFINED
            	System.out.println("APL_EVT_PLATE_UNDEFINED !");
            	// An undefined plate in automatic mode raises an alarm and falls back to mode 0.
            	if (md.automatic) {
                    String text[] = {
                        md.evo.blang.getMessage(761),
                        md.evo.blang.getMessage(758), null };
                    md.Alarm(text, 0, null);
                    md.mi4_6.setSelected(false);
                    md.mi4_4.setSelected(true);
                    md.sapl.deactivateAutomode(md);
            	}
                break;
            case 0: // APL_EVT_SUCCESS
            	
            	// This is the successful return of a plate load command
            	if ( opcode == 115 && classCode == 0 ){
            		 System.out.println("APL_EVT_PLATE_LOADED now try to start a Job!");
            		 semiLoading = false;
            		 md.model.plate_info = 2;
            	}
            	// This is the successful return of a plate unload command
            	else if ( opcode == 116 && classCode == 0 ){
            		 System.out.println("APL_EVT_PLATE_UNLOADED !");
            		 semiUnLoading = false;
            	}
            	
            	break;
            // Mirrors the mode in both menu items and re-enables menus and jobs. saplChange is
            // raised around the changes.
            case 52: // APL_EVT_MODE_AUTO
            	md.automatic = true;
            	md.saplChange = true;
            	md.mi4_6.setSelected(md.automatic);
                md.mi4_4.setSelected(!md.automatic );
                md.model.setDisplays();
                md.menuEnable(true);
    			md.model.setJobEnable(true);
    			md.saplChange = false;
            	break;
            case 59: // APL_EVT_STARTED
            	// Started event opens the progress bar with a load or unload text. The matching
            	// done reply closes it.
            	if (opcode == 115)
            		md.model.startABar(md.evo.blang.getMessage(376));
            	else if (opcode == 116)
            		md.model.startABar(md.evo.blang.getMessage(377));
            break;
            default:
            	break;
        	}
	};
	
	public void checkSemiInfoCode(MotorDialog md, int state, int[] params) {

		if (params != null)
		System.out.println("checkSemiInfoCode() params[0]="+params[0]);
		  // Only a reply to a state query is interpreted. Any command sent afterwards overwrites
		  // lastCommand, so a late state reply is ignored.
		  if (state == 0 && lastCommand == 100) {
	            int flags = params[0];
				// Flag bits: 4 is busy, 0x100 is loading, 0x200 is unloading.
				semiBusy = (flags & 4) > 0;
				
				loading = (flags & 0x100) > 0;
	            unloading = (flags & 0x200) > 0;
				
	            md.mOh.hasRLanUV = md.pconnected;
	            // plate_info resets to 0 unless a third parameter supplies it. Automatic mode
	            // keeps its old value when there is no second parameter.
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
	
	public void sendSetMode(MotorDialog md, int mode)
 	{
 		// Remembers the requested mode. requestAutomode is set only for mode 2 and is not cleared
 		// here.
 		modeTried = mode;
 		if (mode == 2) requestAutomode = true;
 		isBusy = true;
 		sendSemiCommand(101 , "  P0="+mode );
 	}
	
	/**
	* Sends a command with its parameters to the semi auto plate loader module.
	*/

	public void sendSemiCommand(int  opcode, String params){
		
		// Recorded before sending so the reply can be matched in checkSemiInfoCode.
		this.lastCommand =  opcode;
		// For example, modId 3, opcode 115 and "P0=0 P1=0 P2=0" give " MODID=3 CMD=115 P0=0 P1=0
		// P2=0".
		String wert =  " MODID=" + modId + " CMD=" + opcode + " " + params;
		md.sendInfo(Gravd_Commands.CMD_MODCMD , wert);
	}

	public void tryToLoadPlate8( ) {
		
		sendSemiCommand(115, "P0=0 P1=0 P2=0");
	};
	
	public void tryToUnLoadPlate8() {
		
		sendSemiCommand(116, "");
	};
	
	public void tryToStartJob() {
		// Starting needs no machine init, at least one job and semi auto in progress. The printed
		// md.automatic plays no part in the decision.
		boolean allowStart = !md.initMaschine;
		allowStart &= !md.model.jobs.isEmpty();
		allowStart &= md.semiAutoInProgress;
		System.out.println("md.initMaschine="+md.initMaschine+" md.model.jobs.isEmpty()="+md.model.jobs.isEmpty()+" md.automatic="+md.automatic);
		System.out.println("allowStart="+allowStart);
		if (allowStart)
		{
			md.log.writeLog("SemiApl.tryToStartJob( ) now start job!");
			// With simulation on, the action is started instead of a real job.
			if (md.mProps.simulateSemi)
				md.sc.startAction(6);
			else
				md.sp.doStartJob();
		}
		else
		{
	            // Refusal raises an alarm, unselects automatic in the menu and sends mode 0.
	            String text[] = {
	                md.evo.blang.getMessage(757),
	                md.evo.blang.getMessage(758), null };
	            md.Alarm(text, 0, null);
	            md.mi4_6.setSelected(false);
	            md.mi4_4.setSelected(true);
	            md.sapl.deactivateAutomode(md);
		}
	};
	
	/**
	 * Unknown class codes give an empty string, unlike the other translators, which give
	 * "Unknown".
	 */
	public String translateClassCode(int classCode)
	{	String ret= "";
		switch (classCode) {
			case 0: ret = "APL_CLASS_DONE"; break;
			case 1: ret = "APL_CLASS_NOTIFY"; break;
			case 2: ret = "APL_CLASS_WAIT"; break;
			case 3: ret = "APL_CLASS_BE_NOTIFY"; break;
			case 4: ret = "APL_CLASS_BUTTON"; break;
		}
		return ret;
	}
	
	public String translateEvtCode(int evtCode)
	{	String ret= "Unknown";
		switch (evtCode) {
			case 0: ret = "APL_EVT_SUCCESS";
				break;
			case 1: ret = "APL_EVT_EINIT";
				break;
			case 2: ret = "APL_EVT_TRAYEMPTY_SKIPCOUNT";
				break;
			case 3: ret = "APL_EVT_SINGLESTEP_SKIPCOUNT";
				break;
			case 6: ret = "APL_EVT_TRAYFULL_SKIPCOUNT";
				break;
			case 9: ret = "APL_EVT_EPLATELENGTH_SKIPCOUNT";
				break;
			case 10: ret = "APL_EVT_EPLATELENGTH";
				break;
			case 11: ret = "APL_EVT_EBUSY";
				break;
			case 12: ret = "APL_EVT_EROTATION";
				break;
			case 13: ret = "APL_EVT_ENOCLAMP";
				break;
			case 14: ret = "APL_EVT_EAGAIN";
				break;
			case 18: ret = "APL_EVT_EVACUUM";
				break;
			case 19: ret = "APL_EVT_EAIR";
				break;
			case 20: ret = "APL_EVT_ELOADLOCK";
				break;
			case 21: ret = "APL_EVT_EUNLOADLOCK";
				break;
			case 23: ret = "APL_EVT_EUNLOADCLAMP";
				break;
			case 24: ret = "APL_EVT_ETRAY_TIMEOUT";
				break;
			case 26: ret = "APL_EVT_TRAYEMPTY";
				break;
			case 27: ret = "APL_EVT_EDRUMVACUUM";
				break;
			case 28: ret = "APL_EVT_ESHUTTER";
				break;
			case 29: ret = "APL_EVT_ECOVEROPEN";
				break;
			case 30: ret = "APL_EVT_ELOADVACUUM";
				break;
			case 31: ret = "APL_EVT_EBACKDOOR";
				break;
			case 32: ret = "APL_EVT_EPLATELOST";
				break;
			case 33: ret = "APL_EVT_EPDOWNTOUT";
				break;
			case 34: ret = "APL_EVT_EBE_CAL";
				break;
			case 35: ret = "APL_EVT_EBE_TEMP";
				break;
			case 36: ret = "APL_EVT_ETRAY_DOOR";
				break;
			case 37: ret = "APL_EVT_EBE_UNIT";
				break;
			case 38: ret = "APL_EVT_EBE_TOUT";
				break;
			case 50: ret = "APL_EVT_MODE_MANUAL";
				break;
			case 51: ret = "APL_EVT_MODE_SEMI";
				break;
			case 52: ret = "APL_EVT_MODE_AUTO";
				break;
			case 57: ret = "APL_EVT_BUV_COVERB";
				break;
			case 58: ret = "APL_EVT_BUV_COVERBFAIL";
				break;
			case 59: ret = "APL_EVT_STARTED";
				break;
			case 60: ret = "APL_EVT_BUV_POSFAIL";
				break;
			case 61: ret = "APL_EVT_BUV_STARTPOS";
				break;
			case 62: ret = "APL_EVT_BUV_POSDONE";
				break;
			case 63: ret = "APL_EVT_BUV_CLAMPFAIL";
				break;
			case 64: ret = "APL_EVT_BUV_CLAMPMV";
				break;
			case 65: ret = "APL_EVT_BUV_LOCKED";
				break;
			case 66: ret = "APL_EVT_BUV_LOCKFAIL";
				break;
			case 67: ret = "APL_EVT_BUV_LOCKTO";
				break;
			case 68: ret = "APL_EVT_BUV_RELEASED";
				break;
			case 70: ret = "APL_EVT_WARMUP_DONE";
				break;
			case 71: ret = "APL_EVT_BE_ETIMEOUT";
				break;
			case 72: ret = "APL_EVT_STATE_CHANGED";
				break;
			case 73: ret = "APL_EVT_BE_DONE";
				break;
			case 74: ret = "APL_EVT_REQUEST_UNLOAD";
				break;
			case 80: ret = "APL_EVT_TRAYFULL";
				break;
			case 81: ret = "APL_EVT_TRAYOUT";
				break;
			case 82: ret = "APL_EVT_TRAYMANUAL";
				break;
			case 83: ret = "APL_EVT_PLATE_LOADED";
				break;
			case 84: ret = "APL_EVT_PLATE_UNLOADED";
				break;
			case 85: ret = "APL_EVT_PLATE_UNDEFINED";
				break;
			case 88:	ret = "APL_EVT_SINGLESTEP";
				break;
			case 89: ret = "APL_EVT_DOORMANUAL";
				break;
			case 90: ret = "APL_EVT_BE_ATTACHED";
				break;
			case 91: ret = "APL_EVT_BE_DETACHED";
				break;
			case 92: ret = "APL_EVT_BE_START";
				break;
			case 93: ret = "APL_EVT_BE_STOP";
				break;
			case 94: ret = "APL_EVT_PLATEOK";
				break;
			case 95: ret = "APL_EVT_PLATEBAD";
				break;
			case 96: ret = "APL_EVT_JAMSTOP";
				break;
			case 97: ret = "APL_EVT_PLATEJAM";
				break;
			case 98: ret = "APL_EVT_EBE_LOWPOWER";
				break;
			case 99:	 ret = "APL_EVT_ABORTED";
				break;
		}
		return ret;
	}
	
	public String translateOpCode(int opCode)
	{	String ret= "Unknown";
		switch (opCode) {
			case  100:	ret = "APLX_GET_STATE"; break;
			case  101:	ret = "APLX_SET_MODE"; break;
			case  102:	ret = "APLX_GET_ERROR"; break;
			case  103:	ret = "APLX_GET_TRAY"; break;
			case  104:	ret = "APLX_SET_SINGLESTEP"; break;
			case  110:	ret = "APLX_INIT"; break;
			case  111:	ret = "APLX_ABORT"; break;
			case  115:	ret = "APLX_LOAD"; break;
			case  116:	ret = "APLX_UNLOAD"; break;
			case  117:	ret = "APLX_CONTINUE"; break;
			case  118:	ret = "APLX_BUV_CLAMP"; break;
			case  119:	ret = "APLX_EJECT"; break;
			case  120:	ret = "APLX_REMOVED"; break;
			case  121:	ret = "APLX_INIT_ETRAY"; break;
			case  122:	ret = "APLX_COVERWAIT"; break;
			case  123:	ret = "APLX_SET_LOCKS"; break;
			case  124:	ret = "APLX_GET_LOCKS"; break;
			case  125:	ret = "APLX_LOAD_READY"; break;
			case  126:	ret = "APLX_BUV_REGISTER"; break;
			case  127:	ret = "APLX_BUV_AIROP"; break;
			case  128:	ret = "APLX_BUV_LOCKCDI"; break;
			case  129:	ret = "APLX_BUV_SERVOPOS"; break;
			case  130:	ret = "APLX_READ_INPUTS"; break;
			case  131:	ret = "APLX_SET_OUTPUT"; break;
			case  132:	ret = "APLX_BUV_DEFPOS"; break;
			case  133:	ret = "APLX_BUV_COVERB"; break;
			case  141:	ret = "APLX_BACKEXP_CMD"; break;
			case  143:	ret = "APLX_BACKEXP_INFO"; break;
			case  144:	ret = "APLX_BACKEXP_ERRINFO"; break;

		}
		return ret;
	}
}
