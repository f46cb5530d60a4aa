/*
 * Holds the shared state of several machine modules (cantilever lock, cover, UV lamp, back
 * exposure, camera, uscan and plate loader) and turns the status, info and event codes they report
 * into flag changes, alarms and follow-up commands. Commands leave through md.sendInfo as
 * CMD_MODCMD strings such as " MODID=<id> CMD=<n> P0=<p>". Before a command is sent, a pending
 * flag such as c_askToReset, uv_query or cam_rotate is set, so that the matching handler can tell
 * which request a state-0 reply completes. Most handlers end by calling md.setValues() or
 * md.model.setDisplays() so the dialog shows the new state. The camera check runs as a chain in
 * which each completed step sends the next command.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.aplevt;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;

/**
 * One instance is built per EnvironmentObject. Handlers reach module fields both directly and
 * through md.mOh, so a change made through one path is visible through the other only when md.mOh
 * is this same instance.
 */
public class ModuleHandler {
	
    //PLATELOADER
    //--------------------------------
    public final static String PLATELOADER = "ploada";
    //--------------------------------
    public final static String APL_IDENT = "apl.0";

    public final static String CANTLEVER_IDENT = "slock";
    public final static String MOTOR_CANTLEVER_IDENT = "slock.0";
    public final static String UV_IDENT = "cuv.0";

    public final static String CAM_IDENT = "vipcam.0";
    public final static String USCAN_IDENT = "uscan.0";
    public final static String XAPL_IDENT = "xapl.0";
    public final static String UVSERVO_IDENT = "servo.1";
    public final static String SAPL_IDENT = "sapl.0";
    public final static String COVER_IDENT = "cover.0";
    public final static String XFOCUS_IDENT = "xfocus";
    public final static String CAPL_IDENT = "capl.0";
    
    /**
     * Not read or written by any method shown here.
     */
    public boolean hasXFocus = false;

    //CANTILEVER
    //--------------------------------
    public static final int CANT_RESET = 1;
    public static final int CANT_UNLOCK = 2;
    public static final int CANT_LOCK = 3;
    public static final int CANT_ABORT = 10;
    public static final int CANT_GETERROR = 11;

    /**
     * Back-exposure commands in setBeEnabledState are addressed to md.mOh.modId, and
     * checkModulInterlock tests against this field second.
     */
    public int eventId = -1;
    public int modId = -1;
    public int xapl_mod;
    public int xap_id;
    public boolean cantilever = false;
    public boolean cantilever_locked = true;
    public boolean canti_reset;
    public boolean cantilever_inactive;
    /**
     * Shared by the cantilever and cover handlers, so whichever handler runs last decides its
     * value.
     */
    public boolean moveBusy;
    public int canti_eventId;
    public int canti_modId;
    /**
     * The three c_ask flags record which cantilever command is outstanding; checkCantiInfoCode
     * clears the matching flag when state 0 arrives.
     */
    public boolean c_askforErrorCode;
    public boolean c_askToReset;
    public boolean c_askToLock;
    public boolean c_askToUnlock;
    public boolean cantiLeverInterlock = false;
    public boolean motorCanti = false;


    //--------------------------------
    
    //COVER
    //--------------------------------
    public int cover_eventId;
    public int cover_modId;
    /**
     * -1 while a close is running, 1 while an open is running, 0 when idle. checkCoverCode uses it
     * to decide moveBusy for state 1.
     */
    public int coverDir = 0;
    public boolean cover = false;
    public boolean coverOpen = false;
    //--------------------------------
    
    
    public int uvIl_s;
    public int uvIl_e;
    
    //UV
    //--------------------------------
    public static final int UV_QUERY = 0;
    public static final int UV_ENABLE = 1;
    public static final int UV_ERRORRESET = 5;
    public boolean hasUV = false;
    public boolean UV_FrontPar = false;
    public boolean UV_BackPar = false;
    public boolean uv_inhibit;
    public boolean uv_lampOn;
    public boolean uv_error = false;
    public boolean hasRLanUV = false;
    public int uv_eventId = -1;
    public int uv_modId = -1;
    /**
     * uv_query and uv_enable mark the outstanding UV request, and doCont asks checkUVInfoCode to
     * resume the paused job after the next query reply.
     */
    public boolean uv_query;
    public boolean uv_enable;
    public boolean doCont;
    public int uvexposeTime = 1;
    public boolean showUvInterlockMessage = true;
    /**
     * Set in checkUVInfoCode as params[3] multiplied by engrAxisRes, so it is in the units of the
     * engraving axis resolution.
     */
    public double uvTriggerPos = 0;
    public boolean uv_servo = false;
    public int uvservo_modId = -1;
    public int uvservo_eventId = -1;
    /**
     * Advances 0 to 3 in checkUVEventCode: lamp on, then homing started, then homing finished.
     */
    public int progressState = 0;
    public int uvCounter;
    public boolean uv_homing;
    //--------------------------------
    
    public double engrAxisRes;
    
    //CAMERA
    //--------------------------------
    public static final int CAM_QUERY = 1;
    public static final int CAM_MOVE = 2;
    public static final int CAM_SETDRUM = 3;
    public static final int CAM_COVER = 4;
    public boolean hasCamera = false;
    public boolean cam_connected = false;
    public int cam_eventId;
    public int cam_modId;
    /**
     * Current step of the camera quality-check chain; checkCameraEventCode reads it to choose the
     * next command.
     */
    public int camera_m_state = CameraModule.IDLE;
    public boolean cam_query;
    public boolean cam_move;
    public boolean cam_rotate;
    public boolean cam_doCalculate;
    public boolean cam_lock;
    /**
     * true when the last move command went toward the drum (P0=1); false when it went away (P0=0).
     */
    public boolean cam_dir = false;
    public boolean cam_atDrum = false;
    //--------------------------------
    
    
    //UScan
    //--------------------------------
    public static final int USCAN_QUERY = 5;
    public int uscan_eventId = -1;
    public int uscan_modId = -1;
    public boolean uscanBusy = false;
    public boolean uscanDisabled = false;
    //--------------------------------
    
    //UV+
    //--------------------------------
    public static final int BACKEXP_CMD = 0x8c; //140
    public boolean hasAskedUVFront = false;
    public boolean hasAskedUVBack = false;
    //--------------------------------
    
    //   H D - A P L
    //--------------------------------
    public final static int BE_QUERY = 0x8e;
    public boolean hasBE = false;
    public boolean be_query = false;
    public boolean be_state = false;
    public boolean be_enable = false;
    public boolean be_setInProgress = false;
    public boolean be_attached = false;
    public boolean be_warmup = false;
    public boolean be_powerscan = false;
    public boolean be_lowpower = false;
    public int be_time = 0;
    /////////////////////////////////////////
    
    
    public static final int COVER_QUERY = 1;
   
    public boolean queryXapl = false;
    public boolean requestToStartAfterSTSReady = false;
    
    EnvironmentObject evo;
    
	public ModuleHandler(EnvironmentObject evo)
	{
		this.evo = evo;
		moveBusy = false;
	}
    
	/**
	 * Reacts to an interlock reported for module modid. The ids are tested in a fixed order and
	 * the first match wins. Only the cantilever and UV branches do anything: the cantilever branch
	 * raises cantiLeverInterlock, and the UV branch sends a UV query so the lamp state can be read
	 * back.
	 */
	public void checkModulInterlock(MotorDialog md, int modid)
	{
		System.out.println("ModuleHandler().checkModulInterlock() modid=" + modid + " uv_modId=" + uv_modId);
		
		if (modid == canti_modId)
		{
			cantiLeverInterlock = true;
		}
		else if (modid == modId)
		{
			
		}
		else if (modid == uv_modId)
		{
			System.out.println("ModuleHandler() UV Interlock:");
			// For uv_modId 3 this builds " MODID=3 CMD=0".
			String wert = new StringBuilder().append(" MODID=").append(uv_modId).append(" CMD=").append(UV_QUERY).toString();
			// Set before sending so that checkUVInfoCode treats the next state-0 reply as the
			// answer to this query.
			uv_query = true;
			md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
		}
		else if (modid == cam_modId)
		{
			
		}
		else if (modid == uscan_modId)
		{
			
		}
	}
	
	/**
	 * Copies md.il over the interlock range held in md.mOh. For uvIl_s=4 and uvIl_e=7 it returns
	 * three entries, il[4] to il[6]. It returns null when the range is empty or reversed. Any
	 * exception is swallowed, so the array can come back partly filled with zeros.
	 */
	public int[] getUVInterlock(MotorDialog md)
	{
		int[] res = null;
		int len = md.mOh.uvIl_e - md.mOh.uvIl_s;
		if (len > 0)
		{
			res = new int[len];
			try
			{
				int index = 0;
				for (int n=md.mOh.uvIl_s;n< md.mOh.uvIl_e;n++)
				{
					res[index] = md.il[n];
					System.out.println("UV Interlocks = 0x"+Integer.toHexString(res[index]));
					index++;
				}
			}
			catch (Exception ex)
			{
				
			}
		}
		return res;
	}
	
	/**
	 * Same range and null rules as getUVInterlock, but copies the mask table md.ilm.
	 */
	public int[] getUVIlMask(MotorDialog md)
	{
		int[] res = null;
		int len = md.mOh.uvIl_e - md.mOh.uvIl_s;
		if (len > 0)
		{
			res = new int[len];
			try
			{
				int index = 0;
				for (int n=md.mOh.uvIl_s;n< md.mOh.uvIl_e;n++)
				{
					res[index] = md.ilm[n];
					index++;
				}
			}
			catch (Exception ex)
			{
				
			}
		}
		return res;
	}
	
	/**
	 * Codes of 32 and above only turn off automode, with no message. Codes 1 to 6 and 31 each map
	 * to their own message number, for example 5 to 562. Any other code leaves no at 0, so
	 * getMessage(0) fills the second line. txt[2] is always left null.
	 */
	public void doUvError(MotorDialog md, int code)
	{
		System.out.println("doUvError() code =" + code);
		int no = 0;
		
		if (code >= 32)
		{
			if (md.xapl != null) md.xapl.deactivateAutomode();
			
			return;
		}
		
		switch (code)
		{
			case 1:
				no = 494;
			break;
			case 2:
				no = 495;
			break;
			case 3:
				no = 496;
			break;
			case 4:
				no = 497;
			break;
			case 5:
				no = 562;
			break;
			case 6:
				no = 499;
			break;
			case 31:
				no = 500;
			break;
			
		}
		
		String[] txt = new String[3];
		txt[0] = md.evo.blang.getMessage(513) + " " + code;
		txt[1] = md.evo.blang.getMessage(no);
		
		md.Alarm(txt, Alarmbox.MESSAGE,  null);
		if (md.xapl != null) md.xapl.deactivateAutomode();
	}
	
	/**
	 * Only code 1 has its own message; every other code falls back to getMessage(0) for the second
	 * line.
	 */
	public void doXAPLError(MotorDialog md, int code)
	{
		System.out.println("doXAplError() code =" + code);
		int no = 0;
		
		
		switch (code)
		{
			case 1:
				no = 494;
			break;
			
		}
		String[] txt = new String[3];
		
		txt[0] = md.evo.blang.getMessage(513) + " " + code;
		txt[1] = md.evo.blang.getMessage(no);
		
		md.Alarm(txt, Alarmbox.MESSAGE,  null);
		
	}
	
	/**
	 * Sends the cantilever reset command. When ask is true the user must confirm first; if they
	 * decline, md.doQuit() is called, and the method still continues past it to send the reset.
	 */
	public void doCantiReset(MotorDialog md, boolean ask)
	{
		Converter.doBreak();
		
		if (ask)
		{
			String[] txt = new String[3];
			txt[0] = md.evo.blang.getMessage(313);
			txt[1] = md.evo.blang.getMessage(315);
			boolean okk;
			String[] bu=new String[2];
			bu[0] = md.evo.blang.getText(18);
			bu[1] = md.evo.blang.getText(6);
			okk = md.Alarm(txt, Alarmbox.CONFIRMATION,  bu);
			
			if (!okk) md.doQuit();
		}
		
		md.model.startABar();
		String wert = new StringBuilder().append(" MODID=").append(md.mOh.canti_modId).append(" CMD=").append(CANT_RESET).toString();
		// The flags are set before the send so that the state-0 reply in checkCantiInfoCode is
		// recognised as reset completion. Clearing cantiLeverInterlock lets the reset be retried
		// after an interlock.
		c_askToReset = true;
		canti_reset = false;
		cantiLeverInterlock = false;
		md.setValues();
		
		md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
	}
	
	
	/**
	 * Interprets a cantilever reply code. A negative code starts a confirmed reset, but only when
	 * motorCanti is set. Codes 1 to 3 (reset, unlock, lock) record the finished action and free
	 * the move. The 0x80 bit of flags marks the module active: flags 0x81 gives
	 * cantilever_inactive false, and flags 0x01 gives true.
	 */
	public void checkErrorCode(MotorDialog md, int code, int flags, boolean broad)
	{
		System.out.println("ModuleHandler.checkErrorCode() code=" + code);
		if (code < 0)
		{
			if (motorCanti) doCantiReset(md, true);
		}
		else if (code == CANT_RESET)
		{
			moveBusy = false;
			md.mOh.canti_reset = true;
		}
		else if (code == CANT_UNLOCK)
		{
			md.mOh.cantilever_locked = false;
			moveBusy = false;
		}
		else if (code == CANT_LOCK)
		{
			moveBusy = false;
			md.mOh.cantilever_locked = true;
		}

		md.mOh.cantilever_inactive = (flags & 0x80) == 0;
		md.mOh.c_askforErrorCode = false;
		md.setValues();
	}
	
	/**
	 * Interprets a cover status. States of 0 or below change nothing. In the range 1 to 99 only
	 * state 1 acts: it clears moveBusy while closing (coverDir -1) and otherwise sets it. 100 is
	 * close done, 102 is open done, and 101 and 103 are close and open starting. After an open
	 * finishes, moveBusy stays true.
	 */
	public void checkCoverCode(MotorDialog md, int state, boolean broad)
	{
		System.out.println("ModuleHandler.checkCoverCode() !");
		
		if (state < 0 || state == 0)
		{
			
		}
		else   //0 o.k, otherwise error
		{
			if ((state > 0) && (state < 100))
			{
				if (state == 1)
				{
					if (coverDir < 0) moveBusy = false;
					else moveBusy = true;
				}
			}
			else if (state == 100)
			{
				moveBusy = false;
				coverOpen = false;
				coverDir = 0;
				System.out.println("ModuleHandler.checkCoverCode() close done");
			}
			else if (state == 102)
			{
				moveBusy = true;
				coverOpen = true;
				coverDir = 0;
				System.out.println("ModuleHandler.checkCoverCode() open done");
			}
			else if (state == 101)
			{
				moveBusy = true;
				coverDir = -1;
				System.out.println("ModuleHandler.checkCoverCode() close starting");
			}
			else if (state == 103)
			{
				moveBusy = true;
				coverDir = 1;
				System.out.println("ModuleHandler.checkCoverCode() open starting");
			}
		}
		md.setValues();
	}
	
	/**
	 * Decodes the cover position flags from params[0]. When state is 0, params must not be null.
	 * Bit 0x80 (unknown) wins over bit 1 (open), which wins over bit 2 (closed): flags 0x03 takes
	 * the open branch. With neither bit set, the cover counts as open and moveBusy is left as it
	 * was.
	 */
	public void checkCoverInfoCode(MotorDialog md, int state, int[] params)
	{
		System.out.println("ModuleHandler.checkCoverInfoCode() state=" + state + " moveBusy=" + moveBusy);
		
		if (params != null) System.out.println("checkCoverInfoCode() params[0]=" + params[0]);

		if (state == 0)
		{
			int flags = params[0];
			boolean open = (flags & 1) > 0;
			boolean close = (flags & 2) > 0;
			boolean unknown = (flags & 0x80) > 0;
			
			System.out.println("ModuleHandler.checkCoverInfoCode() open=" + open + " close=" + close + " unknown=" + unknown);
			
			if (unknown) moveBusy = true;
			else if (open) 
			{
				moveBusy = true;
				coverOpen = true;
			}
			else if (close) 
			{
				moveBusy = false;
				coverOpen = false;
			}
			else if ((!close) & (!open)) coverOpen = true;
			coverDir = 0;
		}
		
		System.out.println("ModuleHandler.checkCoverInfoCode() this.moveBusy=" + moveBusy);
		
		md.setValues();
	}
	
	/**
	 * Drives the cantilever lock state from module info. State 0 completes the pending request,
	 * checked in the order reset, lock, unlock. States 1 to 99 are errors: they clear every
	 * pending request and show a message for 2, 5, 8, 9 or 14. States 100 and above report
	 * activity and the start or end of moves. Negative states only refresh the display.
	 */
	public void checkCantiInfoCode(MotorDialog md, int state, boolean broad)
	{
		System.out.println("ModuleHandler.checkCantiInfoCode(1) state=" + state);
		System.out.println("ModuleHandler.checkCantiInfoCode(1) c_askToReset=" + c_askToReset + 
					" c_askToLock=" + c_askToLock + " c_askToUnlock=" + c_askToUnlock +
				" -- md.canti_reset=" + canti_reset + "  md.cantilever_locked=" + cantilever_locked);
		
		if (state >= 0)
		{
			if (state == 0)
			{
				// Only one pending request is completed per reply; a later flag stays set if an
				// earlier one was also pending.
				if (c_askToReset)
				{
					c_askToReset = false;
					canti_reset = true;
					moveBusy = false;
				}
				else if (c_askToLock)
				{
					c_askToLock = false;
					cantilever_locked = true;
					canti_reset = false;
					moveBusy = false;
				}
				else if (c_askToUnlock)
				{
					c_askToUnlock = false;
					cantilever_locked = false;
					canti_reset = false;
					moveBusy = false;
				}
				md.model.stopABar();
			}
			else if ((state > 0) && (state < 100))
			{
				c_askToReset = false;
				c_askToUnlock = false;
				c_askToLock = false;
				canti_reset = false;
				md.model.stopABar();
				if (state == 2)   //interlock
				{
					String[] txt = new String[3];
					txt[0] = md.evo.blang.getMessage(316);
				    md.Alarm(txt, Alarmbox.MESSAGE,  null);
				}
				else if (state == 8)  //locks in wrong position
				{
					String[] txt = new String[3];
					txt[0] = md.evo.blang.getMessage(317);
				    md.Alarm(txt, Alarmbox.MESSAGE,  null);
				} 
				else if (state == 9)   //plate reset, necessary
				{
					String[] txt = new String[3];
					txt[0] = md.evo.blang.getMessage(318);
				    md.Alarm(txt, Alarmbox.MESSAGE,  null);
				} 
				else if (state == 5)    //command not possible
				{
					String[] txt = new String[3];
					txt[0] = md.evo.blang.getMessage(314);
				    md.Alarm(txt, Alarmbox.MESSAGE,  null);
				} 
				else if (state == 14)
				{
					String[] txt = new String[3];
					txt[0] = md.evo.blang.getMessage(339);
				    txt[1] = md.evo.blang.getMessage(318);
				    md.Alarm(txt, Alarmbox.MESSAGE,  null);
				    moveBusy = false;
				    md.setValues();
				} 
				/////////////////////////////////////////
				if (state != 14) doCantiReset(md, true);
			}
			else if (state == 100)    //cantilever is active now
			{
				cantilever_inactive = false;
			}
			else if (state == 101)   //canti inactive
			{
				cantilever_inactive = true;
				cantilever_locked = true;
			}
			else if (state ==  110)          //slock open
			{
				System.out.println("DigestServerInfo.checkCantiInfoCode() slock open/ unlock started");
				// A lock or unlock that the module starts by itself also sets the pending flag, so
				// the state-0 reply that follows updates cantilever_locked.
				c_askToUnlock = true;
				moveBusy = true;
			}
			else if (state ==  111)          //slock close
			{
				System.out.println("DigestServerInfo.checkCantiInfoCode() lock close/ lock started");
				moveBusy = true;
				c_askToLock = true;
			}
			else if (state ==  112)          //slock reset
			{
				System.out.println("DigestServerInfo.checkCantiInfoCode() slock reset started");
				moveBusy = true;
			}
			else if (state ==  115)          //slock reset done, locked
			{
				System.out.println("DigestServerInfo.checkCantiInfoCode() slock reset done, locked");
				cantilever_locked = true;
				canti_reset = false;
				moveBusy = false;
			}
			else if (state ==  116)          //slock reset done, unlocked
			{
				System.out.println("DigestServerInfo.checkCantiInfoCode() slock reset done, unlocked");
				cantilever_locked = false;
				canti_reset = false;
				moveBusy = false;
			}
			else
			{
				// Any state of 0 or above not listed above marks the cantilever inactive.
				cantilever_inactive = true;
			}
		}
		
		System.out.println("ModuleHandler.checkCantiInfoCode(1) c_askToReset=" + c_askToReset + 
				" c_askToLock=" + c_askToLock + " c_askToUnlock=" + c_askToUnlock +
			" -- md.canti_reset=" + canti_reset + "  md.cantilever_locked=" + cantilever_locked);
		
		md.setValues();
	}
	/////////////////////////////////////////////////////////////////////////
	public void checkInfoCode(MotorDialog md, int state)
	{
		System.out.println("checkInfoCode() state=" + state);
		
		if (state == SemiPlateLoader.S_LOADER_PLATEUNLOADED)   //unloaded
		{
			md.unloaded = true;
			if (md.spl != null) md.spl.setUnloadedState(md.unloaded);
		}
		else if (state == 0)
		{
			if ((md.spl != null) & (!md.stopped) ) md.spl.actionDone(true);
		}
		else if (state < 0 )
		{
			if (md.spl != null) 
			{
				md.spl.abort.setEnabled(true);
				md.spl.setValues();
			}
		}
		else if (state < 100)
		{
			if (state == SemiPlateLoader.E_LOADER_STOPPED)
			{
				System.out.println("checkInfoCode() Plate -loader stopped!");
			}
			else if (state == SemiPlateLoader.E_LOADER_JAM | state == SemiPlateLoader.E_LOADER_DOCK)
			{
				if (md.spl != null) md.spl.setStopped(true);
				System.out.println("checkInfoCode() Plate -loader stopped, because of error!");
			}
			else
			{
				String[] txt = new String[4];
				txt[0] = md.evo.blang.getMessage(280) +" "+ state;
				txt[1] = getPlateLoaderError(state);
				md.Alarm(txt, Alarmbox.ALARM,  null);
			}
			if (md.spl != null) md.spl.actionDone(false);
		}
	}
	
	/**
	 * Returns fixed English text rather than a localized message. Codes not listed give "Unknowm
	 * error".
	 */
	public String getPlateLoaderError(int code)
	{
		String w = "";
		 switch (code)
		  {
		   case SemiPlateLoader.E_LOADER_OFFLINE:
		    w = "Loader is offline !";
		   break;
		   case SemiPlateLoader.E_LOADER_REF:
		    w = "Loader reference error";
		   break;
		   case SemiPlateLoader.E_LOADER_STATE:
		    w = "State error";
		   break;
		   case SemiPlateLoader.E_LOADER_POS:
		    w = "Position error";
		   break;
		   case SemiPlateLoader.E_LOADER_CMD:
		    w = "Command error";
		   break;
		   case SemiPlateLoader.E_LOADER_BUSY:
		    w = "Loader Busy";
		   break;
		   case SemiPlateLoader.E_LOADER_TRAY:
		    w = "Tray error";
		   break;
		   case SemiPlateLoader.E_LOADER_JAM:
		    w = "Loader jammed";
		   break;
		   case SemiPlateLoader.E_LOADER_DOCK:
		    w = "Docking error";
		   break;
		   case SemiPlateLoader.E_LOADER_STOPPED:
		    w = "Loader Stopped";
		   break;
		   case SemiPlateLoader.E_LOADER_BADPARAM:
		    w = "Bad parameter";
		   break;
		   case SemiPlateLoader.E_LOADER_MANUALMODE:
		    w = "Loader is in manual mode.";
		   break;
		   default:
		    w = "Unknowm error";
		   break;
		  }
		return w;
	}
	
	/////////////////////////////////////////////////////////////////////////
	public void checkUVEventCode(MotorDialog md, int state )
	{
		// Bit 0x40000000 separates warnings from status reports. For warnings the low 28 bits give
		// the warning number: 0x40000002 gives 2, which shows messages 724 and 725.
		boolean isWarnEvent = (state & 0x40000000) > 0;
		
		if (isWarnEvent)
		{
			//Warnings
			int no = state & 0xfffffff;
			String[] txt = new String[3];
			switch (no)
			{
				case 1:
					txt[0] = evo.blang.getMessage(722);
					txt[1] = evo.blang.getMessage(723);
					txt[2] = evo.blang.getMessage(728);
				break;
				case 2:
					txt[0] = evo.blang.getMessage(724);
					txt[1] = evo.blang.getMessage(725);
				break;
				case 3:
					txt[0] = evo.blang.getMessage(726);
					txt[1] = evo.blang.getMessage(728);
				break;
				case 4:
					txt[0] = evo.blang.getMessage(727);
					txt[1] = evo.blang.getMessage(728);
				break;
			}
			
			// A warning number outside 1 to 4 leaves txt all null, and the alarm is still raised.
			md.Alarm(txt, Alarmbox.ALARM,  null);
		}
		else
		{
			// The status bits are 0x200 lamp on, 0x100 front UV enabled, 0x2000 homing and 0x20000
			// ignore. For example 0x2300 means lamp on, enabled and homing.
			boolean lampOn = (state & 0x200) > 0;
			boolean enabled = (state & 0x100) > 0;
			boolean homing = (state & 0x2000) > 0;
			boolean ignore = (state & 0x20000) > 0;
			
			
			if (ignore) return;
			
			boolean error = (state & 0x4000) > 0;
			
			// An error counts only while the machine status is 1; it then forces the update below
			// even when no bit has changed.
			boolean engravingUVError = (error) && (md.model.getMStatus() == 1) ;
			
			
			
			// The stored state is updated only when something differs, so repeated identical
			// reports do nothing.
			if ((lampOn != md.mOh.uv_lampOn) | (enabled != md.mdef.uv_FrontEnabled) | (homing != md.mOh.uv_homing) | (engravingUVError))
			{
				boolean enabledStateChanged = enabled != md.mdef.uv_FrontEnabled;
				
				md.mOh.uv_lampOn = lampOn;
				md.mdef.uv_FrontEnabled = enabled;
				md.mOh.uv_homing = homing;
				
				// Because of the else-if chain, each changing report moves progressState on by at
				// most one step. Three reports (lamp on; lamp and homing; lamp without homing)
				// take it from 0 to 1 to 2 to 3.
				if ((md.mOh.progressState == 0) && md.mOh.uv_lampOn)
				{
					md.mOh.progressState = 1;
				}
				else if ((md.mOh.uv_homing) & (md.mOh.progressState == 1))
				{
					md.mOh.progressState = 2;
				}
				else if ((md.mOh.progressState == 2) && !md.mOh.uv_homing)
				{
					md.mOh.progressState = 3;
				}
				
				System.out.println("checkUVEventCode() uv_homing=" + md.mOh.uv_homing + 
						" md.progressState=" + md.mOh.progressState);
				
				System.out.println("checkUVEventCode() md.barFinalizeMode=" + md.barFinalizeMode + " md.uv_lampOn=" + md.mOh.uv_lampOn);
				
				// The lamp going off during bar finalize, or an engraving error, is logged. An
				// alarm is shown only when the error bit is also set.
				if ((md.barFinalizeMode && !md.mOh.uv_lampOn) | (engravingUVError))
				{
					 if (error)
					 {
						String[] txt = new String[4];
						txt[0] = md.evo.blang.getMessage(474);
						
						md.Alarm(txt, Alarmbox.ALARM,  null);
					 }
					 System.out.println("checkUVEventCode() Uv-Lamp went off");
				}
				
				md.log.writeLog("DigestServerInfo.checkUVEventCode() state=" + state + " uv_lampOn=" + md.mOh.uv_lampOn);
				// isChanging is raised around the display and menu-item update and cleared
				// straight after.
				md.isChanging = true;
				md.model.setDisplays();
				md.model.setMBEnable(true);
				md.mi1_20.setState(md.mdef.uv_FrontEnabled);
				md.isChanging = false;
				if (enabledStateChanged & false)
				{
					setBeEnabledState(md, enabled);
				}
			}
		}
	}
	
	/**
	 * Sends the back-exposure on or off command (P0 1 or 0) only when md.xapl exists and back
	 * exposure is present. be_setInProgress stays true until checkBECmdCode receives state 0.
	 */
	public void setBeEnabledState(MotorDialog md, boolean b)
	{
		System.out.println("checkUVInfoCode uv_enable md.xapl=" + md.xapl +" md.mOh.hasBE=" + md.mOh.hasBE );
		
		if ((md.xapl != null) && md.mOh.hasBE )
		{
			String wert = new StringBuilder().append(" MODID=").append(md.mOh.modId).append(" CMD=").append(BACKEXP_CMD).append(" P0=").append(b ? 1 : 0).toString();
			md.mOh.be_setInProgress = true;
			md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
		}
	}
	
	/**
	 * Only a direct reply (not an event) with state 0 changes anything. It takes the enabled state
	 * from params[0] > 0 and copies it into md.mdef.uv_BackEnabled. md must not be null, because
	 * the display is refreshed on every path.
	 */
	public void checkBECmdCode(MotorDialog md, int state, int[] params, boolean isMevent)
	{
		int par = 0;
		if ( params != null) 
		{
			System.out.println("checkBECmdCode() params[0]=" + params[0]);
			par = params[0];
		}
		
		if (!isMevent)
		{
			if (state >= 0)
			{
				if (state == 0)
				{
					be_setInProgress = false;
					be_enable = par > 0;
					md.mdef.uv_BackEnabled = be_enable;
				}
			}
		}
		md.setValues();
		md.model.setDisplays();
	}
	
	/**
	 * Handles back-exposure info and events. md may be null. When params is not null it must have
	 * at least four entries, because params[1] to params[3] are printed first.
	 */
	public void checkBEInfoCode(MotorDialog md, int state, int[] params, boolean isMevent)
	{
		if (md != null) System.out.println("checkBEInfoCode() state=" + state + " md.lastCommand=" + md.lastCommand + " isMevent=" + isMevent);
		
		if (params != null)  System.out.println(" params[1]="+params[1]+" params[2]="+params[2]+" params[3]="+params[3]);
		
		int par = 0;
		
		if ( params != null) 
		{
			System.out.println("checkBEInfoCode() params[0]=" + params[0]);
			par = params[0];
		}
		
		if (state >= 0)
		{
			if (state == 0)
			{
				be_query = false;
				queryXapl = false;
				hasBE = true;
				// Bits of params[0]: 1 enabled, 2 running, 8 attached, 0x10 warmup, 0x20 power
				// scan, 0x40 low power. For example 0x0B means enabled, running and attached.
				be_enable = (par & 1) > 0;
				be_state = (par & 2) > 0;
				be_attached = (par & 8) > 0;
				be_warmup = (par & 0x10) > 0;
				be_powerscan = (par & 0x20) > 0;
				be_lowpower = (par & 0x40) > 0;
				
				
				if ( params != null) 
				{
					be_time = params[3];
				}
				else be_time = 0;
			}
			else 
			{
				if (!isMevent)
				{
					// A non-zero direct reply clears the query and the enabled state. Only the
					// not-supported code also marks back exposure as absent.
					if (state == aplevt.APLX_ERROR_NOSUP) hasBE = false;
					
					
					be_query = false;
					be_enable = false;
				}
				else //interrupts
				{
					switch (state)
					{
						case aplevt.APL_EVT_BE_ATTACHED:
							be_attached = true;
						break;
						case aplevt.APL_EVT_BE_DETACHED:
							be_attached = false;
						break;
						case aplevt.APL_EVT_BE_START:
							be_state = true;
						break;
						case aplevt.APL_EVT_BE_STOP:
							be_state = false;
						break;
					}
				}
			}
		}
		
		if (md != null)
		{
			md.setValues();
			md.model.setDisplays();
		}
		
	}
	
	/////////////////////////////////////////////////////////////////////////
	public void checkUVInfoCode(MotorDialog md, int state, int[] params)
	{
		if (md != null && params != null) System.out.println("checkUVInfoCode() state=" + state + " md.lastCommand=" + md.lastCommand +" params[1]="+params[1]+" params[2]="+params[2]+" params[3]="+params[3]);
		//state: 0 = o.k, otherwise error
		int par = 0;
		int errcode = 0;
		
		if ( params != null) 
		{
			System.out.println("checkUVInfoCode() params[0]=" + params[0]);
			par = params[0];
			errcode = params[1];
		}
		
		System.out.println("checkUVInfoCode() uv_enable=" + uv_enable);

		if (state >= 0)
		{
			if (state == 0)
			{
				if (uv_query)
				{
					uv_query = false;
					uv_inhibit = (par & 2) > 0;
					if (md != null)
					{
						md.mdef.uv_FrontEnabled = (par & 0x100) > 0;
						md.isChanging = true;
						md.model.setDisplays();
						md.mi1_20.setState(md.mdef.uv_FrontEnabled);
						md.isChanging = false;
						
						System.out.println("checkUVInfoCode() showUvInterlockMessage=" + showUvInterlockMessage + " errcode=" + errcode);
						
						if (showUvInterlockMessage && (errcode > 0))
						{
							showUvInterlockMessage = false;
							doUvError(md, errcode);
						}
					}
					uv_error = (par & 0x4000) > 0;
					
					// With doCont set, params must not be null, because params[2] and params[3]
					// are read. For example params[3]=2000 with engrAxisRes=0.005 gives
					// uvTriggerPos 10.0. The job is resumed only after both values are stored.
					if (doCont & (md != null))
					{
						//Hier kommt info vom hd-bas
						uvexposeTime = params[2];
						uvTriggerPos = params[3] * engrAxisRes;
						
						doCont = false;
						System.out.println("checkUVInfoCode() start phase continue md.uvexposeTime=" + uvexposeTime + " md.uvTriggerPos=" + uvTriggerPos);
					 
						md.sendInfo(Gravd_Commands.CMD_CONT, null);
						md.sp.doCont();
					}
				}
				else if (uv_enable)
				{
					uv_enable = false;
				
					if (md != null)
					{
						// The model takes the value that was requested (UV_FrontPar), while the
						// menu item shows the enabled bit the module reported.
						md.mdef.uv_FrontEnabled = UV_FrontPar;
						md.isChanging = true;
						md.model.setDisplays();
						md.mi1_20.setState((par & 0x100) > 0);
						md.isChanging = false;
					}
				}
			}
			else
			{
				// Any non-zero reply drops both pending UV requests, so neither can complete
				// later.
				uv_query = false;
				uv_enable = false;
			}
		}
		
		if (md != null)
		{
			System.out.println("DigestServerInfo.checkInfoCode() md.uv_query=" + uv_query + " md.uv_enable="+uv_enable+ " md.mdef.uv_enabled="+md.mdef.uv_FrontEnabled);
			md.setValues();
		}
	}
	
	//USCAN
	//--------------------------------------------------------
	public void checkUscanEventCode(MotorDialog md, int info)
	{
		int opcode = (info >> 8);
		int err = info & 0xff;
		
		uscanBusy = false;
		md.model.stopABar();
		
		if (md.Uatimer != null) md.Uatimer.stop();
		
		if (err == 0)
		{
			md.menuEnable(true);
			md.setValues();
		}
		else
		{
			switch (opcode)
			{
				case 0:
					{
						
						String[] txt = new String[2];
						txt[0] = md.evo.blang.getMessage(553);
						
						md.dsi.doUa0Popup(1);
					}
				break;
				case 2:
					md.dsi.doUa0Popup(0);
				break;
			}
		}
	}
	
	//CAMERA////////////////////////////////////////////////////////////
	public void checkCameraEventCode(MotorDialog md, int info)
	{
		md.log.writeLog("DigestServerInfo.checkCameraEventCode() info="+info);
		
		int opcode = (info >> 8);
		
		int state = info & 0xff;
		
		md.log.writeLog("DigestServerInfo.checkCameraEventCode() md.cam_query="+cam_query +" md.cam_move="+cam_move +" md.cam_rotate="+cam_rotate+ " cam_lock="+cam_lock);
		
		md.log.writeLog("DigestServerInfo.checkCameraEventCode() opcode="+opcode +" state="+state);
		md.log.writeLog("DigestServerInfo.checkCameraEventCode() md.cam_dir="+cam_dir);
		
		if (state > 0)
		{
			cameraModuleError(md, state);
		}
		else
		{
			switch (opcode)
			{
				case CAM_QUERY:
					cam_query = false;
				break;
				case CAM_SETDRUM:
					System.out.println("checkCameraEventCode(): CAM_SETDRUM state=" + state);
					cam_rotate = false;
					if (state == 0)
					{
						camera_m_state = CameraModule.MOVETODRUM;
						System.out.println("checkCameraEventCode(): Now move head to drum");
						cam_move = true;
						cam_dir = true;//move to the drum
						int dir = cam_dir ? 1 : 0;
						
						String wert = new StringBuilder().append(" MODID=").append(cam_modId).append(" CMD=").append(CAM_MOVE).append(" P0=").append(dir).toString();
						
						// Sleeps for md.mProps.camera_wait milliseconds on the calling thread
						// before the move is sent.
						try
						{  
						     Thread.sleep(md.mProps.camera_wait);
						}
						catch (InterruptedException ex)
						{
						}
						md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
					}
				break;
				case CAM_MOVE:
					System.out.println("checkCameraEventCode(): CAM_MOVE state=" + state + " md.cam_dir" + cam_dir);
					cam_move = false;
					// cam_dir tells which move has just finished, because the reply carries no
					// direction.
					if (cam_dir)   //to drum
					{
						System.out.println("To drum!");
						cam_atDrum = true;
						if (camera_m_state == CameraModule.MOVETODRUM)
						{
							try
					        {  
					             Thread.sleep(md.mProps.camera_wait);
					        }
					        catch (InterruptedException ex)
					        {
					        }
							try
							{
								System.out.println("Now start to measure !");
								String ptype = md.qualityMasterJob.getPlateName();
								// Resolution is 25.4 divided by adv, truncated to int. For adv
								// 0.0625 this gives 406, sent as "CONFIG 406 <plate name>".
								double res = 25.4/md.qualityMasterJob.adv;
								String wert = "CONFIG";
								wert += (" " + (int)res + " " + ptype);
								
								md.camm.expC.sendInfo(wert);
								camera_m_state = CameraModule.MEASURE;
								
								wert = "STARTBRIGHT";
								cam_doCalculate = true;
								
								md.camm.expC.sendInfo(wert);
								
							}
							catch (Exception ex)
							{
								System.out.println("Unable to send camera command error...");
							}
						}
					}
					else   //to machine
					{
						System.out.println("Off drum!");
						cam_atDrum = false;
						// The job is released only after the pull-back, and only once the image
						// calculation has cleared cam_doCalculate.
						if ( (camera_m_state == CameraModule.PULLBACK) & (!cam_doCalculate) )
						{
							//end analyze mode completely
							System.out.println("Camera pulled back and calculation of image done ! ");
							releaseQualityJob(md);
						}
						cam_lock = true;
						// Set after releaseQualityJob, so the state ends as RELEASECOVER even
						// though the release sets it to IDLE.
						camera_m_state = CameraModule.RELEASECOVER;
						System.out.println("Now send to release cover:");
						
						String wert = new StringBuilder().append(" MODID=").append(cam_modId).append(" CMD=").append(CAM_COVER).append(" P0=0").toString();
						//handled asynchron
						md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
					}
				break;
				case CAM_COVER:
					System.out.println("checkCameraEventCode(): CAM_COVER state=" + state);
					if (state == 0)
					{
						cam_lock = false;
						// Only a cover locked as part of the check (LOCKCOVER) goes on to rotate
						// the drum to md.angle; other cover replies just clear cam_lock.
						if (camera_m_state == CameraModule.LOCKCOVER)
						{
							camera_m_state = CameraModule.ROTATEDRUM;
							System.out.println("handlePosdone(): Now rotate drum...");
							cam_rotate = true;
							String wert = new StringBuilder().append(" MODID=").append(cam_modId).append(" CMD=").append(CAM_SETDRUM).append(" P0=").append(md.angle).toString();
							
							md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
						}
					}
				break;
			}
		}
		///////////////////////////////////////////////////////////
	}
	
	/**
	 * Ends the quality check and returns the dialog to normal operation. camera_m_state is set to
	 * IDLE first, so the enable expressions that follow it evaluate to true.
	 */
	public void releaseQualityJob(MotorDialog md)
	{
		camera_m_state = CameraModule.IDLE;
		md.model.setMStatus(0);
		
		md.sendInfo(Gravd_Commands.CMD_NEXT, null);
		md.model.stopABar();
		md.model.setDisplays();
		md.model.setMBValues();
		
		md.menuEnable(true & (camera_m_state == CameraModule.IDLE));
		md.setToNormal(md);
		md.model.setAxEnable(camera_m_state == CameraModule.IDLE, Gravd_Commands.ENGRAVER);
		cam_rotate = false;
		cam_move = false;
		cam_query = false;
		md.doQuality = false;
		md.model.setMBEnable(true & (camera_m_state == CameraModule.IDLE));
	}
	
	/**
	 * Acts only on a state-0 reply while a camera query is pending; it leaves cam_query set. Flag
	 * 1 sends the camera away from the drum (P0=0). Flag 8 waits 5 s and then sends the cover
	 * command with P0=0. Flag 0x10 without flag 1 is only logged.
	 */
	public void checkCameraInfoCode(MotorDialog md, int state, int flags)
	{
		System.out.println("checkCameraInfoCode() state=" + state + " md.lastCommand=" + md.lastCommand);

		if (state >= 0)
		{
			if (state == 0)    //o.k
			{
				if (cam_query)
				{
					if ( (flags & 1) > 0 )
					{
						String wert = new StringBuilder().append(" MODID=").append(cam_modId).append(" CMD=").append(CAM_MOVE).append(" P0=0").toString();
						md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
					}
					if ( (flags & 8) > 0)
					{
						try
				        {  
				             Thread.sleep(5000);
				        }
				        catch (InterruptedException ex)
				        {
				        }
						String wert = new StringBuilder().append(" MODID=").append(cam_modId).append(" CMD=").append(CAM_COVER).append(" P0=0").toString();
						md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
					}
					
					if ((((flags & 1) == 0 ) & ((flags & 0x10) > 0 )))   //disabled, but at drum
					{
						md.log.writeLog("DigestServerInfo.checkCameraInfoCode() camera disabled, but is at drum !");
					}
								
				}
			}
			else
			{
				System.out.println("checkCameraInfoCode() camera module error=" + state);
			}
		}
		md.setValues();
	}
	
	/**
	 * Builds the alarm text from message 335 plus a detail line chosen by code. Codes outside 1 to
	 * 8 leave the detail line null. Codes 6 and 8 also switch to ERRORHANDLING, send the camera
	 * away from the drum, wait 5 s on the calling thread and send the cover command with P0=0.
	 */
	public void cameraModuleError(MotorDialog md, int code)
	{
		
    	String[] txt = new String[3];
		txt[0] = md.evo.blang.getMessage(335);
		
		switch (code)
		{
			case 1:
				txt[1] = md.evo.blang.getMessage(336);
			break;
			case 2:
				txt[1] = md.evo.blang.getMessage(337);
			break;
			case 3:
				txt[1] = md.evo.blang.getMessage(338);
			break;
			case 4:
				txt[1] = md.evo.blang.getMessage(339);
			break;
			case 5:
				txt[1] = md.evo.blang.getMessage(340);
			break;
			case 6:
			case 8:
				if (code == 6) txt[1] = md.evo.blang.getMessage(341);
				else txt[1] = md.evo.blang.getMessage(343);
				
				md.log.writeLog("DigestServerInfo.cameraModuleError() md.camera_m_state=" + camera_m_state);
				
				camera_m_state = CameraModule.ERRORHANDLING;
				
				String wert = new StringBuilder().append(" MODID=").append(cam_modId).append(" CMD=").append(CAM_MOVE).append(" P0=0").toString();
				md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
				
				try
		        {  
		             Thread.sleep(5000);
		        }
		        catch (InterruptedException ex)
		        {
		        }
				
				wert = new StringBuilder().append(" MODID=").append(cam_modId).append(" CMD=").append(CAM_COVER).append(" P0=0").toString();
				md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
				
			break;
			case 7:
				txt[1] = md.evo.blang.getMessage(342);
			break;
	
		}
		
		md.log.writeLog("DigestServerInfo.cameraModuleError() error=" +code + " abort quality check....");
		
		// The alarm and the job release happen only when the current run is the quality-check run.
		if (md.getRunId().equals(md.qualityId))
		{
			md.Alarm(txt, Alarmbox.MESSAGE, null);
			releaseQualityJob(md);
		}
	} 
    
}
