/*
 * Tracks the state of a plate loader module and drives it through a request and reply protocol.
 * Each send method builds a " MODID=… CMD=…" string, records the command in lastCommand and marks
 * the loader busy before passing the string to the dialog. Replies come back through
 * checkXAplInfoCode. It hands them to the back-exposure handler while a query or set is pending,
 * and otherwise splits them into completions (state 0), in-progress replies (negative, non-event)
 * and event or error codes. Completions update the shared flags and often chain the next command,
 * so an automatic start typically runs SET_MODE 1, GET_STATE, an optional INIT followed by another
 * GET_STATE, then LOAD and a job start. Load, unload, init and start are each gated by a
 * conjunction of these flags, so any send that sets isBusy blocks them until a reply clears it.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.aplevt;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.net.URLEncoder;

/**
 * Handles the status of the XA plate loader and sends its commands.
 */
public class XAPlateLoader {

	/**
	 * Dialog that owns the connection; every command goes out through md.sendInfo(Gravd_Commands.CMD_MODCMD, ...) with
	 * md.mOh.modId as MODID.
	 */
	MotorDialog md;

	/**
	 * Set from A_READY in each GET_STATE reply; both tryToLoadPlate and tryToUnLoadPlate require
	 * it.
	 */
	public boolean xaplReady = false;
	/**
	 * Derived from xaplMode in GET_STATE replies and in activateAutomode; deactivateAutomode
	 * clears it locally before the loader confirms.
	 */
	public boolean automatic = false;
	/**
	 * Command whose direct reply (mevent false) is awaited; processActionOK picks its branch from
	 * this value.
	 */
	public int lastCommand = 0;
	/**
	 * Copy of lastCommand taken in actionBusy, used to match event completions (mevent true) to
	 * the command that was running.
	 */
	public int lastAction = 0;
	/**
	 * Set true by every send, cleared at the start of any OK reply, then set again from A_BUSY
	 * when a GET_STATE reply carries params.
	 */
	public boolean isBusy = false; // XAPL is busy
	/**
	 * Set by actionBusy; cleared by an event completion, a GET_STATE reply without A_BUSY, or a
	 * SETPLATEUNLOADED OK.
	 */
	public boolean busyWait = false;
	/**
	 * True when the low byte of params[3] is 0 or on a tray-empty event; tray full, out and manual
	 * events clear it.
	 */
	public boolean trayEmpty = false;
	public boolean drumIsEmpty = false;
	public int xaplMode = 0; // 0 = manual, > 0 = automatic
	/**
	 * Sticky: GET_STATE replies only OR into it, and only a successful INIT clears it.
	 */
	public boolean needInit = false;
	/**
	 * Set once the operator confirms an init in tryInit and cleared by the INIT OK; while true,
	 * loading and unloading are refused.
	 */
	public boolean doInit = false;
	public boolean plateOnDrum = false;
	/**
	 * Set only by the PLATEOK event; cleared by PLATEBAD, by sending LOAD and by load rejections.
	 */
	public boolean plateReady = false;
	/**
	 * Unloading needs it true, while tryStart and initAutomatic treat true as a plate waiting to
	 * leave the drum.
	 */
	public boolean ejectPending = false;
	public boolean jamming = false;
	public boolean wcont; // continue hold "true"
	public boolean isLoading = false;
	public boolean isUnloading = false;
	public boolean starting = true;

	/**
	 * Set by sendSetMode(1); cleared only in the GET_STATE branch once the loader reports
	 * automatic and idle.
	 */
	public boolean requestAutomode = false;
	/**
	 * Keeps the mode value of the last SET_MODE request.
	 */
	public int modeTried = 0;
	/**
	 * Set by plateOnDrumOnAutomaticStart; the next GET_STATE completion consumes it and calls
	 * activateAutomode.
	 */
	public boolean unloadPlateAtAutomaticStart = false;
	/**
	 * Set when tryToLoadPlate requests a drum switch; cleared by the cover-opened CONTINUE or by
	 * drumChangeFailed.
	 */
	public boolean wrongDrumDetected = false;
	public boolean wrongDrumContinue = false;

	// ---------------------------------------------------------------------------------------------------------------
	// Message Codes
	public static final int GET_STATE = 100;
	/**
	 * Each message code goes out as CMD=<code> in the MODCMD string and is also stored in
	 * lastCommand so the reply can be matched.
	 */
	public static final int SET_MODE = 101;
	public static final int GET_ERROR = 102;
	public static final int INIT = 110;
	public static final int ABORT = 111;
	public static final int LOAD = 115;
	public static final int UNLOAD = 116;
	public static final int CONTINUE = 117;
	public static final int EJECT = 119;
	public static final int SETPLATEUNLOADED = 120;
	public static final int ETRAY_RESET = 121;
	public static final int OPEN_COVER = 122;

	// ---------------------------------------------------------------------------------------------------------------
	public static final int E_LOADER_OFFLINE = 0x01;
	// ---------------------------------------------------------------------------------------------------------------
	// status flags (bit mask)
	public static final int A_READY = 0x00000001; // ready
	/**
	 * Bits of params[0] in a GET_STATE reply; only READY, BUSY, NEEDINIT, PLATEONDRUM and WCONT
	 * are read there.
	 */
	public static final int A_ERROR = 0x00000002; // error detected
	public static final int A_BUSY = 0x00000004; // processing command
	public static final int A_WAIT = 0x00000008; // waiting for operator
													// interaction, set
													// together with
													// A_ERROR
	public static final int A_NEEDINIT = 0x00000010;

	/**
	 * Sits in bit 30, far above the other flags: a flags word of 0x40000005 decodes to plate on
	 * drum, busy and ready.
	 */
	public static final int A_PLATEONDRUM = 0x40000000;

	public static final int A_WCONT = 0x00000080;

	public static final int A_LOADING = 0x00000100;
	public static final int A_UNLOADING = 0x00000200;
	public static final int A_SINGLESTEP = 0x00000400;
	public static final int A_ABORTING = 0x00001000;
	public static final int A_INITRUN = 0x00002000;
	public static final int A_EJECTING = 0x00008000;

	// ---------------------------------------------------------------------------------------------------------------
	// loader events
	public static final int APL_EVT_TRAYEMPTY = 26;
	/**
	 * Event codes arrive as nonzero state values and are dispatched in actionStateError; some
	 * serve only to pick a text in translateErrorCode.
	 */
	public static final int APL_EVT_EDRUMVACUUM = 27;
	public static final int APL_EVT_ESHUTTER = 28;
	public static final int APL_EVT_COVER = 29;
	public static final int APL_EVT_LVACUUM = 30;
	public static final int APL_EVT_BACKDOOR = 31;
	public static final int APL_EVT_PLATELOSTUL = 32;

	/**
	 * These codes are read only by translateErrorCode; actionStateError sends them through its
	 * default branch.
	 */
	public static final int APL_EVT_EVACUUM = 18;
	public static final int APL_EVT_EAIR = 19;
	public static final int APL_EVT_BEOVERTEMP = 35;
	public static final int APL_EVT_SIDETRAYOPEN = 36;
	public static final int APL_EVT_NOTPRESENT = 37;
	public static final int APL_EVT_WARMUP = 38;

	public static final int APL_EVT_PLATEOK = 94;
	public static final int APL_EVT_PLATEBAD = 95;
	public static final int APL_EVT_JAMSTOP = 96;
	public static final int APL_EVT_PLATEJAM = 97;
	public static final int APL_EVT_UVLOW = 98;
	public static final int APL_EVT_ABORTED = 99;

	public static final int APL_EVT_TRAYFULL = 80;
	public static final int APL_EVT_TRAYOUT = 81;
	public static final int APL_EVT_TRAYMANUAL = 82;
	public static final int APL_EVT_COVEROPENED = 89;

	/**
	 * Codes above 0x4FF; translateErrorCode gives some of them their own text, and POD also has
	 * its own handling in actionStateError.
	 */
	public static final int APLX_ERROR_PARAMETER = 10001;
	public static final int APLX_ERROR_BADCMD = 10002;
	public static final int APLX_ERROR_MODE = 10004;
	public static final int APLX_ERROR_NOWAIT = 10006;
	public static final int APLX_ERROR_BADFOCUS = 10007;
	public static final int APLX_ERROR_SYS = 10011;

	public static final int APLX_ERROR_DRUMSERVO = 10010;
	public static final int APLX_ERROR_SIDETRAY = 10023;

	public static final int APLX_ERROR_BUSY = 10003;
	public static final int APLX_ERROR_INTERLOCK = 10008;
	public static final int APLX_ERROR_NOPLATE = 10005;
	public static final int APLX_ERROR_JAM = 10009;
	public static final int APLX_ERROR_PLATENR = 10012;
	public static final int APLX_ERROR_PLATENE = 10013;
	public static final int APLX_ERROR_POD = 10014;
	public static final int APLX_ERROR_COVER = 10015;
	public static final int APLX_ERROR_ENCODER = 10016;

	// ---------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------------------------
	public XAPlateLoader(final MotorDialog md, final int eventId, final int modId) {
		// Stores the event and module ids on the dialog's module handler; every command string
		// built later reads modId from there, so this runs before any send.
		this.md = md;
		md.mOh.eventId = eventId;
		md.mOh.modId = modId;

		lastCommand = 0; // init
		starting = true;
		md.menuEnable(true);
	}

	/**
	 * this gets called if an error occured or content has been changed.
	 * 
	 * @param state
	 */
	public void checkXAplInfoCode(int state, final int[] params, final boolean mevent) {
		// Routing order matters: a pending back-exposure query takes priority over a pending
		// back-exposure set, and only when neither is pending is the code a loader reply. Negative
		// states count as in-progress only for direct replies; a negative state with mevent true
		// falls through to actionStateError together with all positive codes.
		System.out.println("checkXAplInfoCode() state=" + state + " this.lastCommand=" + XAPlateLoader.translateStateCode(lastCommand) + " this.lastAction=" + XAPlateLoader.translateStateCode(lastAction));

		System.out.println("checkXAplInfoCode() md.mOh.be_query=" + md.mOh.be_query);
		if (md.mOh.be_query) {
			md.mOh.checkBEInfoCode(md, state, params, mevent);
		} else if (md.mOh.be_setInProgress) {
			md.mOh.checkBECmdCode(md, state, params, mevent);
		} else {
			if (params != null) {
				System.out.println("checkXAplInfoCode() params[0]=" + params[0]);
			}
			if (state == 0) {
				actionDoneOK(params, mevent);
				// After a successful loader reply, optionally chains a back-exposure query;
				// be_query is set first so the next reply is routed to checkBEInfoCode rather than
				// handled here.
				if (md.mOh.queryXapl) {
					String wert = " MODID=" + md.mOh.modId + " CMD=" + ModuleHandler.BE_QUERY;
					md.mOh.be_query = true;
					md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
				}
			} else if ((state < 0) && !mevent) {
				actionBusy();
			} else { // this is an error
				System.out.println("checkXAplInfoCode() got error_code=" + state);
				actionStateError(state, mevent);
			}
		}
	}

	private void actionDoneOK(final int[] params, final boolean mevent) {
		// The display refresh runs after processing so it reflects the updated flags and any
		// command just chained.
		processActionOK(params, mevent);
		md.model.setDisplays();
	}

	private void resetCommands(final boolean mevent) {
		// Other commands to reset
	}

	private void processActionOK(final int[] params, final boolean mevent) {
		// Any OK reply clears isBusy first; the GET_STATE branch may set it again from the
		// loader's own A_BUSY bit.
		int flags = 0;
		if (isBusy) {
			isBusy = false;
		}
		// busyWait, set by actionBusy, is released here only by an event completion, not by a
		// direct reply.
		if (busyWait) {
			if (mevent) {
				busyWait = false;
			}
		}
		// Direct replies belong to lastCommand and event completions to lastAction. For example,
		// LOAD first replies busy, so actionBusy sets lastAction = LOAD; the finishing event is
		// then handled as LOAD even if lastCommand has changed since.
		int command = lastCommand;
		if (mevent) {
			command = lastAction;
		}
		if (command == GET_STATE) {
			md.xaplChange = true;
			boolean glasTableNeedInit;
			// Reply layout: params[0] is the status bit mask, params[1] the mode (0 manual, above
			// 0 automatic), and the low byte of params[3] the tray state, where 0 means empty and
			// 0x08 is treated like A_NEEDINIT. Without params the earlier values, xaplMode
			// included, are kept.
			if (params != null) {
				flags = params[0];
				xaplMode = params[1];
				trayEmpty = (params[3] & 0xFF) == 0;
				glasTableNeedInit = (params[3] & 0xFF) == 0x08;
				isBusy = (flags & A_BUSY) > 0;
				if (!isBusy) {
					busyWait = false;
				}
				// OR-ed in, so a later reply without the bit does not reset needInit.
				needInit |= (flags & A_NEEDINIT) > 0;
				needInit |= glasTableNeedInit;
				xaplReady = (flags & A_READY) > 0;
				plateOnDrum = (flags & A_PLATEONDRUM) > 0;
				wcont = (flags & A_WCONT) > 0;
				isUnloading = false;
				isLoading = false;
			}
			// The two menu items mirror the mode: with xaplMode 2, automatic is true, mi4_6 is
			// checked and mi4_4 cleared.
			automatic = xaplMode > 0;
			md.mi4_4.setSelected(!automatic);
			md.mi4_6.setSelected(automatic);

			System.out.println("processActionOK() GET_STATE done xaplMode=" + xaplMode);
			System.out.println("processActionOK automatic=" + automatic);
			System.out.println("processActionOK() GET_STATE done trayEmpty=" + trayEmpty);
			System.out.println("processActionOK() GET_STATE done isBusy=" + isBusy);
			System.out.println("processActionOK() GET_STATE done needInit=" + needInit);
			System.out.println("processActionOK() GET_STATE done xaplReady=" + xaplReady);
			System.out.println("processActionOK() GET_STATE done plateOnDrum=" + plateOnDrum);
			System.out.println("processActionOK() GET_STATE done plateReady=" + plateReady);

			// Second half of plateOnDrumOnAutomaticStart: the SETPLATEUNLOADED OK triggered this
			// GET_STATE, and the postponed switch to automatic is sent now.
			if (unloadPlateAtAutomaticStart) {
				unloadPlateAtAutomaticStart = false;
				activateAutomode();
			} else if (requestAutomode && !needInit) {
				System.out.println("processActionOK() GET_STATE requestAutomode=" + requestAutomode);
				if (automatic) // might have arrived to auto in a weird way
								// !!!
				{
					System.out.println("processActionOK() GET_STATE is automatic mode");
					if (isBusy) {
						System.out.println("processActionOK() GET_STATE is automatic and BUSY, so send abort");
						sendAbort();
					} else {
						requestAutomode = false;
						System.out.println("processActionOK() GET_STATE is automatic, not busy, so continue to init automode");
						initAutomatic();
					}
				}
			} else if (requestAutomode) {
				// Automatic requested but init needed: tryInit asks the operator, and the INIT
				// completion comes back here through another GET_STATE.
				tryInit();
			}
			resetCommands(mevent);
			md.xaplChange = false;
		} else if (command == SET_MODE) {
			System.out.println("processActionOK() SET_MODE OK");
			resetCommands(mevent);
			// Only SET_MODE 1 sets requestAutomode, so a confirmed switch to automatic is followed
			// by GET_STATE to read the new mode; a switch to manual chains nothing unless an
			// earlier request is still pending.
			if (requestAutomode) {
				System.out.println("processActionOK() SET_MODE requestAutomode=" + requestAutomode + " so send getstate!");
				md.model.stopABar();
				sendGetState();
			}
		} else if (command == SETPLATEUNLOADED) {
			// The loader now counts the drum as empty; GET_STATE re-reads plateOnDrum and the
			// other flags from the loader instead of setting them here.
			busyWait = false;
			resetCommands(mevent);
			sendGetState();
		} else if (command == INIT) {
			// Clearing needInit and doInit unblocks loading and unloading; the following GET_STATE
			// continues any pending automatic request.
			doInit = false;
			needInit = false;
			isUnloading = false;
			isLoading = false;
			System.out.println("processActionOK() INIT done this.requestAutomode=" + requestAutomode);
			md.model.stopABar();
			md.menuEnable(true);
			resetCommands(mevent);
			sendGetState();
		} else if (command == LOAD) {
			// plateOnDrum is set before tryStart because tryStart branches on it; tryStart then
			// starts the first ready job or rejects the start.
			plateOnDrum = true;
			isLoading = false;
			md.model.stopABar();
			resetCommands(mevent);
			tryStart();
		} else if (command == UNLOAD) {
			System.out.println("processActionOK() UNLOAD done");
			// The drum is free again, so tryToLoadPlate may load the next plate at once if one is
			// ready.
			plateOnDrum = false;
			ejectPending = false;
			md.model.stopABar();
			isUnloading = false;
			resetCommands(mevent);
			tryToLoadPlate();
		} else if (command == CONTINUE) {
			System.out.println("processActionOK() CONTINUE OK");
			// wrongDrumContinue is set only by the cover-opened event; the CONTINUE confirmed for
			// it clears both wrong-drum flags.
			if (wrongDrumContinue) {
				wrongDrumContinue = false;
				wrongDrumDetected = false;
			}
		} else if (command == ABORT) {
			System.out.println("checkXAplInfoCode() ABORT OK");
			// With lastAction cleared, a later event completion no longer matches the aborted
			// command, and tryInit can run again if the aborted action was INIT.
			lastAction = 0;
			resetCommands(mevent);
			md.model.stopABar();
		} else if (command == GET_ERROR) {
			// Reply to sendGetError: params[0] holds the error code, which is shown to the
			// operator, who then picks CONTINUE or ABORT through askForCont.
			System.out.println("checkXAplInfoCode() GET_ERROR done. state=0x" + Integer.toHexString(params[0]) + " = " + this.translateErrorCode(params[0]));

			askForCont(md.evo.blang.getMessage(373) + " " + this.translateErrorCode(params[0]));
			if (jamming) {
				jamming = false; // reset status
			}
		}
		md.menuEnable(true);
	}

	// ---------------------------------------------------------------------------------------------------------------

	public void initAutomatic() {
		// Runs once the loader is automatic and idle. A plate on the drum without a pending eject
		// is reported and marked unloaded, and an unload is attempted when the tray is empty. With
		// no plate on the drum, a ready plate is loaded.
		System.out.println("initAutomatic() plateOnDrum=" + plateOnDrum + " ejectPending=" + ejectPending + " starting=" + starting);
		Converter.doBreak();
		if (plateOnDrum) {
			if (!ejectPending) {
				plateOnDrumOnInit();
			}
			if (trayEmpty) {
				tryToUnLoadPlate();
			}
		} else if (plateReady) {
			tryToLoadPlate();
		}
		md.model.setDisplays();
	}

	public void actionBusy() {
		// A negative direct reply means the command was accepted and is still running. The
		// progress bar text depends on the command, and SET_MODE shows a bar only when switching
		// to automatic.
		isBusy = true;
		busyWait = true;
		md.menuEnable(true);
		if (lastCommand == SET_MODE) {
			if (requestAutomode) {
				System.out.println("actionBusy() Set To auto in progress");
				md.model.startABar(md.evo.blang.getMessage(410));
			}
		} else if (lastCommand == LOAD) {
			System.out.println("actionBusy() LOAD in progress");
			md.model.startABar(md.evo.blang.getMessage(376));
		} else if (lastCommand == UNLOAD) {
			System.out.println("actionBusy() UNLOAD in progress");
			md.model.startABar(md.evo.blang.getMessage(377));
		} else if (lastCommand == INIT) {
			System.out.println("actionBusy() Init in progress");
			md.model.startABar(md.evo.blang.getMessage(378));
		}
		// Saved so the later event completion, which arrives with mevent true, is matched to this
		// command in processActionOK.
		lastAction = lastCommand;
		md.model.setDisplays();
	}

	public void actionStateError(final int state, final boolean mevent) {
		boolean okkk;
		System.out.println("actionStateError() state=" + state);
		// Each case reacts to one loader event or error; after any case the displays are
		// refreshed.
		switch (state) {
			case APL_EVT_TRAYEMPTY:
				trayEmpty = true;
				tryToUnLoadPlate();
				break;
			case APL_EVT_EDRUMVACUUM:
				// Drum vacuum lost: automatic is left, then the loader is told the drum is empty,
				// so lastCommand ends as SETPLATEUNLOADED.
				deactivateAutomode();
				plateUnloadFailed();
				break;
			case APL_EVT_LVACUUM:
				// sendSetMode leaves isBusy true, so checkError also sends GET_STATE and
				// lastCommand ends as GET_STATE.
				deactivateAutomode();
				checkError(state, 300);
				break;

			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
			case 75:
			case 76:
			case 77:
			case 78:
			case 79:
				break;
			case APL_EVT_TRAYFULL:
			case APL_EVT_TRAYOUT:
				// Tray refilled or taken out: either way it no longer counts as empty, which
				// blocks unloading.
				trayEmpty = false;
				break;
			case APL_EVT_TRAYMANUAL: // "trayEmpty" or "tray wieder rein"
				// On yes, ETRAY_RESET is sent while GET_STATE is recorded as lastCommand, so the
				// reset's OK reply is processed as a state reply; on no, automatic is left.
				trayEmpty = false;
				final String[] text = new String[4];
				text[1] = md.evo.blang.getMessage(523);
				final String[] bu = new String[2];
				bu[0] = md.evo.blang.getText(704);
				bu[1] = md.evo.blang.getText(705);
				okkk = md.Alarm(text, Alarmbox.CONFIRMATION, bu);
				if (okkk) {
					lastCommand = GET_STATE; // get state
					String wert = " MODID=" + md.mOh.modId + " CMD=" + ETRAY_RESET;
					isBusy = true;
					md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
				} else {
					deactivateAutomode();
				}
				break;
			case APL_EVT_COVEROPENED:
				// After the operator acknowledges, CONTINUE is sent with wrongDrumContinue set, so
				// its OK reply clears both wrong-drum flags.
				final String[] text1 = new String[4];
				text1[0] = md.evo.blang.getMessage(542);
				text1[1] = md.evo.blang.getMessage(543);
				md.Alarm(text1, Alarmbox.ALARM, null);
				String wert = " MODID=" + md.mOh.modId + " CMD=" + CONTINUE;
				wrongDrumContinue = true;
				lastCommand = CONTINUE;
				md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
				break;
			case aplevt.APL_EVT_BE_ATTACHED:
			case aplevt.APL_EVT_BE_DETACHED:
			case aplevt.APL_EVT_BE_START:
			case aplevt.APL_EVT_BE_STOP:
				// Back-exposure attach, detach, start and stop events go to the module handler
				// without params.
				md.mOh.checkBEInfoCode(md, state, null, mevent);
				break;
			case APL_EVT_PLATEOK:
				// Plate ready on the table; ask = true makes the load attempt run the UV check
				// first.
				plateReady = true;
				tryToLoadPlate(true);
				break;
			case APL_EVT_PLATEBAD:
				plateReady = false;
				break;
			case APL_EVT_JAMSTOP:
				// The error code is fetched first; the GET_ERROR reply asks the operator and
				// resets jamming.
				jamming = true;
				sendGetError();
				break;
			case APL_EVT_PLATEJAM:
				askForCont(md.evo.blang.getMessage(406));
				break;
			case APL_EVT_ABORTED:
				// Leaves automatic, reports the abort, then re-reads the loader state.
				deactivateAutomode();
				checkError(state, 300);
				sendGetState();
				break;
			default:
				System.out.println("actionStateError() state=0x" + Integer.toHexString(state) + " , so deactivateAutomode()");
				// A plate-on-drum error marks the drum unloaded before leaving automatic, so
				// lastCommand ends as SET_MODE. Every other code not listed above leaves automatic
				// and shows the translated error.
				if (state == APLX_ERROR_POD) {
					plateOnDrumOnInit();
					deactivateAutomode();
				} else {
					deactivateAutomode();
					checkError(state, 300);
				}
				break;
		}
		md.model.setDisplays();
	}

	public void askForCont(final String itext) {
		boolean okk;
		final String[] text = new String[4];
		// OK on the dialog sends CONTINUE and cancel sends ABORT; message 133 appears as the
		// second line under the given text.
		text[0] = itext;
		text[1] = md.evo.blang.getMessage(133);
		System.out.println("askForCont() message itext=" + itext);
		okk = md.Alarm(text, Alarmbox.CONFIRMATION, null);
		if (okk) {
			sendContinue();
		} else {
			sendAbort();
		}
	}

	public void checkError(final int code, final int itext) {
		// itext is a message number for the first alarm line, and the second line is the
		// translated code. If a command is still marked busy, GET_STATE is sent afterwards.
		System.out.println("checkError got error_code=" + code + " = " + this.translateErrorCode(code));
		final String[] text = new String[4];
		text[0] = md.evo.blang.getMessage(itext);
		text[1] = this.translateErrorCode(code);
		System.out.println("checkError() message=" + text[1]);
		md.Alarm(text, Alarmbox.ALARM, null);
		if (isBusy) {
			sendGetState();
		}
	}

	// /////////////////////////////////////
	// Accions du loader
	// //////////////////////////////////
	public void activateAutomode() {
		// automatic comes from the last reported mode, so it stays false until a GET_STATE shows
		// the loader in automatic; the SET_MODE 1 sent here sets requestAutomode, which drives the
		// chain in processActionOK.
		ejectPending = false;
		automatic = xaplMode > 0;
		System.out.println("Xapl.activateAutomode() this.xaplMode=" + xaplMode + " this.automatic=" + automatic);
		md.model.setDisplays();
		sendSetMode(1);
	}

	public void deactivateAutomode() {
		System.out.println("Xapl.deactivateAutomode() ");
		// automatic is cleared locally at once, before the loader confirms, so load, unload, init
		// and start attempts stop immediately; requestAutomode keeps its value.
		md.model.stopABar();
		automatic = false;
		if (isLoading) {
			isLoading = false;
			md.model.stopABar();
		}
		if (isUnloading) {
			ejectPending = false;
			md.model.stopABar();
			isUnloading = false;
		}
		sendSetMode(0);
		md.model.setDisplays();
	}

	/*
	 * Loader is not able to place the plate!!!
	 */
	public void plateUnloadFailed() {
		// Shows a two-line alarm, then marks the drum unloaded on the loader; the OK reply for
		// that leads to GET_STATE.
		System.out.println("Xapl.plateUnloadFailed() ");
		final String[] txt = new String[3];
		txt[0] = md.evo.blang.getMessage(390);
		txt[1] = md.evo.blang.getMessage(406);
		System.out.println("Xapl.plateUnloadFailed() message=" + txt[0]);
		System.out.println("Xapl.plateUnloadFailed() message=" + txt[1]);
		md.Alarm(txt, Alarmbox.ALARM, null);

		// tell the loader that no plate is on the drum
		resetPlateLoadState();
	}

	public void resetPlateLoadState() {
		// Its OK reply clears busyWait and sends GET_STATE, so plateOnDrum is re-read from the
		// loader rather than cleared here.
		lastCommand = SETPLATEUNLOADED; // NO POD
		String wert = " MODID=" + md.mOh.modId + " CMD=" + SETPLATEUNLOADED;
		isBusy = true;
		md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
	}

	public void plateOnDrumOnInit() {
		// Reports a plate found on the drum and marks the drum unloaded; unlike
		// plateOnDrumOnAutomaticStart, it does not request automatic afterwards.
		System.out.println("Xapl.plateUnloadFailed() ");
		final String[] txt = new String[3];
		txt[0] = md.evo.blang.getMessage(525);
		txt[1] = md.evo.blang.getMessage(406);
		System.out.println("Xapl.plateOnDrumOnInut() message=" + txt[0]);
		System.out.println("Xapl.plateOnDrumOnInut() message=" + txt[1]);
		md.Alarm(txt, Alarmbox.ALARM, null);

		// tell the loader that no plate is on the drum
		resetPlateLoadState();
	}

	public void plateOnDrumOnAutomaticStart() {
		// The flag is set before the send so that, once SETPLATEUNLOADED and the following
		// GET_STATE succeed, processActionOK calls activateAutomode.
		final String[] txt = new String[3];
		txt[0] = md.evo.blang.getMessage(548);
		txt[1] = md.evo.blang.getMessage(543);
		md.Alarm(txt, Alarmbox.ALARM, null);

		// tell the loader that no plate is on the drum, then switch to automatic
		unloadPlateAtAutomaticStart = true;
		resetPlateLoadState();
	}

	public void sendAbort() {
		System.out.println("Xapl.sendAbort() ");
		// Every send follows the same pattern: lastCommand selects the processActionOK branch for
		// the direct reply, and isBusy blocks the flag-gated attempts until a reply clears it.
		lastCommand = ABORT;
		String wert = " MODID=" + md.mOh.modId + " CMD=" + ABORT;
		isBusy = true;
		md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
	}

	public void sendContinue() {
		lastCommand = CONTINUE;
		String wert = " MODID=" + md.mOh.modId + " CMD=" + CONTINUE;
		isBusy = true;
		md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
	}

	public void sendGetState() {
		isBusy = true;
		lastCommand = GET_STATE;
		String wert = " MODID=" + md.mOh.modId + " CMD=" + GET_STATE;
		md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
	}

	public void sendGetError() {
		lastCommand = GET_ERROR;
		String wert = " MODID=" + md.mOh.modId + " CMD=" + GET_ERROR;
		isBusy = true;
		md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
	}

	public void sendSetMode(final int mode) {
		lastCommand = SET_MODE;
		// Only mode 1 sets requestAutomode; mode 0 leaves it as it is.
		modeTried = mode;
		if (mode == 1) {
			requestAutomode = true;
		}
		// The string has two spaces before P0; with modId 3 and mode 1 it reads " MODID=3 CMD=101
		// P0=1".
		String wert = " MODID=" + md.mOh.modId + " CMD=" + SET_MODE + "  P0=" + mode;
		isBusy = true;
		md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
	}

	public void tryStart() {
		// Starts only in automatic with a plate on the drum, no pending eject and a first job
		// whose status is I_READY; an empty job list blocks the start. Without a plate on the
		// drum, a ready plate is loaded instead.
		if (plateOnDrum) {
			boolean start = automatic & plateOnDrum & !ejectPending;
			System.out.println("tryStart() automatic=" + automatic + " plateOnDrum=" + plateOnDrum + " ejectPending=" + ejectPending);
			Jobs.Job first_j;
			System.out.println("tryStart() start=" + start + " md.model.jobs.size()=" + md.model.jobs.size());
			if (md.model.jobs.size() > 0) {
				first_j = md.model.jobs.firstElement();
				start &= (first_j != null) & (first_j.status == Jobs.I_READY);
				System.out.println("tryStart() first_j=" + first_j + " first_j.qid=" + first_j.qid);
			} else {
				start = false;
			}
			System.out.println("tryStart() final: start=" + start);
			if (start) {
				md.log.writeLog("XApl.tryToStartJob( ) now start job!");
				md.sp.doStartJob();
			} else {
				System.out.println("tryStart() Plate is on drum, but start rejected");
			}
		} else if (plateReady) {
			tryToLoadPlate();
		}
	}

	public void drumChangeFailed(final int mode) {
		// mode 0 selects message 539 as the second alarm line and any other value 540; the
		// wrong-drum flags are cleared and automatic is left.
		wrongDrumDetected = false;
		wrongDrumContinue = false;
		final String[] txt = new String[3];
		txt[0] = md.evo.blang.getMessage(538);
		if (mode == 0) {
			txt[1] = md.evo.blang.getMessage(539);
		} else {
			txt[1] = md.evo.blang.getMessage(540);
		}
		txt[2] = md.evo.blang.getMessage(541);
		md.Alarm(txt, Alarmbox.ALARM, null);
		deactivateAutomode();
	}

	public boolean isValidUV(final Jobs.Job j) {
		// Checks run only when the module has UV; otherwise the job passes. Each rejection marks
		// the drum unloaded on the loader and returns false.
		boolean ret = true;
		String[] txt;
		if (md.mOh.hasUV) {
			Converter.doBreak();

			final PlateElement pe = md.evo.plates.elementAt(j.getPlateName());
			final boolean uvSystemEnabled = md.mdef.uv_FrontEnabled;
			final boolean plateHasUVData = pe.hasMainUV();
			// Back UV counts as enabled only when the back unit is attached, present and enabled.
			final boolean uvBESystemEnabled = md.mOh.be_attached && md.mOh.hasBE && md.mOh.be_enable;
			final boolean plateHasUVBEData = pe.hasBackUV();
			boolean wasCancel = false;
			boolean okk;
			final String[] bu = new String[2];
			bu[0] = md.evo.blang.getText(18);
			bu[1] = md.evo.blang.getText(289);

			// A mismatch between the module's front UV setting and the front UV flag in the
			// machine definition rejects the job outright. The back check below is skipped once a
			// rejection has happened, so the operator sees a single alarm.
			if (md.mOh.UV_FrontPar != uvSystemEnabled) {
				txt = new String[3];
				txt[0] = md.evo.blang.getMessage(580);
				txt[1] = md.evo.blang.getMessage(583);
				txt[2] = md.evo.blang.getMessage(582);
				md.Alarm(txt, Alarmbox.ALARM, null);
				ret = false;
				resetPlateLoadState();
				wasCancel = true;
			}
			if (md.mOh.UV_BackPar != uvBESystemEnabled) {
				if (!wasCancel) {
					txt = new String[3];
					txt[0] = md.evo.blang.getMessage(581);
					txt[1] = md.evo.blang.getMessage(583);
					txt[2] = md.evo.blang.getMessage(582);
					md.Alarm(txt, Alarmbox.ALARM, null);
					ret = false;
					resetPlateLoadState();
					wasCancel = true;
				}
			}
			// The plate has front UV data but front UV is off. Outside the dialog's automatic mode
			// the operator may accept the job anyway, unless refuseUVDisbaledUVJobs is set; then
			// only an alarm is shown and okk stays false, so the job is rejected. hasAskedUVFront
			// records the outcome.
			if (plateHasUVData && !uvSystemEnabled && !wasCancel && !md.automatic) {
				txt = new String[3];
				txt[0] = md.evo.blang.getMessage(514);
				txt[1] = md.evo.blang.getMessage(59);
				okk = false;
				if (!md.mProps.refuseUVDisbaledUVJobs) {
					txt[1] = md.evo.blang.getMessage(59);
					okk = md.Alarm(txt, Alarmbox.CONFIRMATION, bu);
				} else {
					md.Alarm(txt, Alarmbox.ALARM, null);
				}
				if (!okk) {
					txt = new String[3];
					txt[0] = md.evo.blang.getMessage(583);
					md.Alarm(txt, Alarmbox.ALARM, null);
					ret = false;
					resetPlateLoadState();
					wasCancel = true;
					md.mOh.hasAskedUVFront = false;
				} else {
					md.mOh.hasAskedUVFront = true;
				}
			}
			System.out.println("DigestServerInfo plateHasUVBEData=" + plateHasUVBEData + " uvBESystemEnabled=" + uvBESystemEnabled + " wasCancel=" + wasCancel);
			// The same question for back UV data, without the refuse option.
			if (plateHasUVBEData && !uvBESystemEnabled && !wasCancel && !md.automatic) {
				txt = new String[3];
				txt[0] = md.evo.blang.getMessage(574);
				txt[1] = md.evo.blang.getMessage(59);
				okk = md.Alarm(txt, Alarmbox.CONFIRMATION, bu);
				if (!okk) {
					txt = new String[3];
					txt[0] = md.evo.blang.getMessage(583);
					md.Alarm(txt, Alarmbox.ALARM, null);
					ret = false;
					resetPlateLoadState();
					md.mOh.hasAskedUVBack = false;
				} else {
					md.mOh.hasAskedUVBack = true;
				}
			}
		}
		return ret;
	}

	public void tryToLoadPlate() {
		tryToLoadPlate(false);
	}

	public void tryToLoadPlate(final boolean ask) {
		// Reads the first job; an empty list or any failure while reading it leaves validJob false
		// because the exception is swallowed. The UV check runs only when ask is true.
		boolean validJob = false;
		Jobs.Job first_j = null;
		try {
			first_j = md.model.jobs.firstElement();
			validJob = (first_j != null) & (first_j.status == Jobs.I_READY);
			if (validJob & ask) {
				validJob &= isValidUV(first_j);
			}
		} catch (final Exception e) {
		}

		// Loading waits while the engraver or focus axis is still positioning.
		final boolean axisBusy = md.getPositioning(Gravd_Commands.ENGRAVER) | md.getPositioning(Gravd_Commands.FOCUS);
		// Every term must hold; for example, a plate already on the drum or an init still running
		// (doInit) blocks the load even in automatic.
		boolean load = automatic & xaplReady & !isBusy & plateReady & !needInit & !doInit & !plateOnDrum & validJob & !axisBusy;
		System.out.println("tryToLoadPlate axisBusy=" + axisBusy + " load=" + load + " automatic=" + automatic + " xaplReady=" + xaplReady + " isBusy=" + isBusy + " plateReady=" + plateReady + " needInit=" + needInit + " doInit="
				+ doInit + " plateOnDrum=" + plateOnDrum);
		DrumEntry de = null;

		// The drum check needs a non-empty drum list and a valid job; otherwise load is forced
		// false below. A negative drumId is read as entry 0.
		boolean hasList = md.evo.ps.getDrumListSize() > 0;
		int n = md.evo.drumId;
		boolean hasAPLCC = md.evo.hasAPL_CC;
		if (hasList && validJob) {
			if (n < 0) {
				n = 0; // if not set, then set to 0
			}
			de = md.evo.ps.getDrumElement(n);
			if (!de.getName().equalsIgnoreCase(first_j.getDrum_Name())) // Loader
																		// is
																		// installed
																		// and
																		// drum
																		// list
																		// seems
																		// correct
																		// and
																		// wrong
																		// drum
																		// is
																		// loaded
			{
				System.out.println("tryToLoadPlate wrong drum: job has " + first_j.getDrum_Name());
				// Without the closed-circuit option the job cannot use this drum, so the plate is
				// rejected and automatic is left. With it, the job's drum name is URL-encoded as
				// UTF-8 and a drum switch is requested, and this attempt does not load.
				if (!hasAPLCC) {
					System.out.println("Wrong drum detectd, Wrong drum for this job seletced, aborting...");
					load = false;
					final String[] txt = new String[3];
					txt[0] = md.evo.blang.getMessage(544);
					md.Alarm(txt, Alarmbox.ALARM, null);
					plateReady = false;
					deactivateAutomode();
				} else {
					String drumName = first_j.getDrum_Name();
					try {
						drumName = URLEncoder.encode(drumName, "UTF-8");
					} catch (final Exception e) {
					}
					wrongDrumDetected = true;
					System.out.println("Wrong drum detectd, switching to this new drum:" + first_j.getDrum_Name());
					md.model.switchToNewDrum(drumName);
					load = false;
				}
			}
		} else {
			load = false;
		}
		if (load) {
			// Height is truncated to an int; thickness is multiplied by 1000 and truncated, so 1.5
			// gives 1500.
			final int height = (int) first_j.getPlateHeight();
			final int thickness = (int) (first_j.thickness * 1000.0);
			final int type = first_j.getPartType();
			boolean abort = false;
			hasAPLCC = false; // closed circuit plates are always rejected here
			System.out.println("tryToLoadPlate Load");
			if (type == 2) // PartCo -> disabled for now
			{
				abort = true;
				System.out.println("tryToLoadPlate Load partco, abort");
			} else {
				if (type == 1) // Closed Circ...
				{
					if (!hasAPLCC) {
						abort = true;
						System.out.println("tryToLoadPlate Load partco, abort no closed circ option");
					} else if (hasList) {
						abort = !de.hasNoTapeInfo(1, thickness);
						System.out.println("tryToLoadPlate Load partcc, abort=" + abort);
					}
				}
			}
			// Since hasAPLCC was forced false, part types 1 and 2 both end here: alarm, plateReady
			// cleared, automatic left.
			if (abort) {
				final String[] txt = new String[3];
				txt[0] = md.evo.blang.getMessage(534);
				md.Alarm(txt, Alarmbox.ALARM, null);
				plateReady = false;
				deactivateAutomode();
				System.out.println("tryToLoadPlate Loading rejected because of partial plate info");
			} else {
				// Height 600.9 and thickness 1.5 give " MODID=<id> CMD=115 P0=1 P1=600 P2=1500".
				// plateReady is cleared when LOAD is sent and is set again only by a PLATEOK
				// event.
				final String wert = " MODID=" + md.mOh.modId + " CMD=" + LOAD + " P0=1" + " P1=" + height + " P2=" + thickness;
				lastCommand = LOAD;
				isBusy = true;
				plateReady = false;
				isLoading = true;
				md.model.setMBEnable(true);
				md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
			}
		} else {
			System.out.println("tryToLoadPlate Loading rejected");
		}
	}

	public void tryToUnLoadPlate() {
		System.out.println("tryToUnLoadPlate() automatic=" + automatic + " trayEmpty=" + trayEmpty + " plateOnDrum=" + plateOnDrum + " ejectPending=" + ejectPending);
		System.out.println("tryToUnLoadPlate() xaplReady=" + xaplReady + " isBusy=" + isBusy + " needInit=" + needInit + " doInit=" + doInit);

		// Unloading needs both an empty tray and a pending eject, besides an idle, ready,
		// initialised loader in automatic with a plate on the drum.
		final boolean unload = automatic & xaplReady & !isBusy & trayEmpty & !needInit & !doInit & plateOnDrum & ejectPending;
		System.out.println("tryToUnLoadPlate() unload=" + unload);
		if (unload) {
			final String wert = " MODID=" + md.mOh.modId + " CMD=" + UNLOAD;
			lastCommand = UNLOAD;
			isBusy = true;
			isUnloading = true;
			md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
		}
	}

	public void tryInit() {
		// The local doInit shadows the field. lastAction != INIT stops a second init from being
		// offered while one is still running. The field is set only after the operator agrees, and
		// it blocks loading until the INIT completes.
		final boolean doInit = needInit & !isBusy & automatic & (lastAction != INIT);
		System.out.println("tryInit() doInit=" + doInit + " needInit=" + needInit + " isBusy=" + isBusy + " this.automatic=" + automatic + " xaplMode=" + xaplMode);
		if (doInit) {
			final String[] text = new String[4];
			boolean okk;
			text[0] = md.evo.blang.getMessage(294);
			text[1] = md.evo.blang.getMessage(295);
			text[2] = md.evo.blang.getMessage(133);
			System.out.println("Xapl.tryInit() message=" + text[0]);
			System.out.println("Xapl.tryInit() message=" + text[1]);
			System.out.println("Xapl.tryInit() message=" + text[2]);
			okk = md.Alarm(text, Alarmbox.CONFIRMATION, null);
			if (okk) {
				this.doInit = true;
				String wert = " MODID=" + md.mOh.modId + " CMD=" + INIT;
				lastCommand = INIT;
				isBusy = true;
				md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
			}
		}
	}

	// ///////////////////////////
	// Functions to translate error messages etc
	// ///////////////////////////
	public static String translateStateCode(final int code) {
		// Used for log output; it also names two codes not declared in this class and returns
		// "Unknown" for any other value, including 0.
		String tmp = "Unknown";
		switch (code) {
			case GET_STATE: // get info or error
				tmp = "GET_STATE";
				break;
			case SET_MODE: // set mode auto or manual
				tmp = "SET_MODE";
				break;
			case GET_ERROR:
				tmp = "GET_ERROR";
				break;
			case INIT:
				tmp = "INIT";
				break;
			case ABORT:
				tmp = "ABORT";
				break;
			case LOAD:
				tmp = "LOAD";
				break;
			case UNLOAD:
				tmp = "UNLOAD";
				break;
			case CONTINUE:
				tmp = "CONTINUE";
				break;
			case EJECT:
				tmp = "EJECT";
				break;
			case 0x8C:
				tmp = "BACKEXP_CMD";
				break;
			case 0x8E:
				tmp = "BE_QUERY";
				break;
		}
		return tmp;
	}

	public String translateErrorCode(final int code) {
		String res = "";
		// Codes 0 to 0xFF are loader events: known ones get their own text, the rest message 379
		// plus the number. Because the range tests run in order, each later range effectively
		// starts where the one before ended: 0x100-0x1FF, 0x200-0x2FF, 0x300-0x3FF and
		// 0x400-0x4FF. For example, 0x150 (336) gets message 381 followed by 336.
		if ((code >= 0) && (code <= 0xFF)) {
			if (code == APL_EVT_EDRUMVACUUM) {
				res = md.evo.blang.getMessage(385);
			} else if (code == APL_EVT_EVACUUM) {
				res = md.evo.blang.getMessage(386);
			} else if (code == APL_EVT_EAIR) {
				res = md.evo.blang.getMessage(387);
			} else if (code == APL_EVT_ESHUTTER) {
				res = md.evo.blang.getMessage(399);
			} else if (code == APL_EVT_COVER) {
				res = md.evo.blang.getMessage(407);
			} else if (code == APL_EVT_LVACUUM) {
				res = md.evo.blang.getMessage(408);
			} else if (code == APL_EVT_BACKDOOR) {
				res = md.evo.blang.getMessage(409);
			} else if (code == APL_EVT_PLATELOSTUL) {
				res = md.evo.blang.getMessage(412);
			} else if (code == APL_EVT_BEOVERTEMP) {
				res = md.evo.blang.getMessage(515);
			} else if (code == APL_EVT_SIDETRAYOPEN) {
				res = md.evo.blang.getMessage(516);
			} else if (code == APL_EVT_NOTPRESENT) {
				res = md.evo.blang.getMessage(517);
			} else if (code == APL_EVT_WARMUP) {
				res = md.evo.blang.getMessage(518);
			} else if (code == APL_EVT_UVLOW) {
				res = md.evo.blang.getMessage(519);
			} else {
				res = md.evo.blang.getMessage(379) + code;
			}
		} else if ((code >= 0x64) && (code <= 0x1FF)) {
			res = md.evo.blang.getMessage(381) + code;
		} else if ((code >= 0xC8) && (code <= 0x2FF)) {
			res = md.evo.blang.getMessage(382) + code;
		} else if ((code >= 0x12C) && (code <= 0x3FF)) {
			res = md.evo.blang.getMessage(383) + code;
		} else if ((code >= 0x190) && (code <= 0x4FF)) {
			res = md.evo.blang.getMessage(380) + code;
		} else if (code == APLX_ERROR_NOPLATE) {
			res = md.evo.blang.getMessage(388);
		} else if (code == APLX_ERROR_PLATENR) {
			res = md.evo.blang.getMessage(389);
		} else if (code == APLX_ERROR_DRUMSERVO) {
			res = md.evo.blang.getMessage(520);
		} else if (code == APLX_ERROR_SIDETRAY) {
			res = md.evo.blang.getMessage(521);
		} else if (code == APLX_ERROR_PLATENE) {
			res = md.evo.blang.getMessage(390);
		} else if (code == APLX_ERROR_POD) {
			res = md.evo.blang.getMessage(391);
		} else if (code == APLX_ERROR_BUSY) {
			res = md.evo.blang.getMessage(396);
		} else {
			res = md.evo.blang.getMessage(384) + code;
		}
		return res;
	}
}
