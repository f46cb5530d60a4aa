package com.dorviza.dfs.grapholas.UVExposer;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.UVExposer.Models.UVExposeModel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Control UV modules.<br>
 */

public class ModuleHandler {
	/**
	 * Module ids used in sendModCommand broadcasts; index 0 and 1 of m must match these cuv names.
	 */
	public static final String UVHead0 = "cuv.0";
	public static final String UVHead1 = "cuv.1";

	public int uvMax = 2;

	double exposeWidth, expSpeed; // Parameters for uv_exposing_parameters
	double intervall, percentdone; // progress timer

	boolean doFinalising = false;
	public boolean moveBusy = false;
	public boolean trigger = false; // start do; expos by photocell-trigger
	public boolean setEnableState = false; // enabled state (check setToWait)
	public boolean start = false; // exposure start requested
	public boolean exposing = false; // exposing ?
	boolean settingCurrent = false; // set working current ?
	boolean setExpar = false; // set expar ?
	boolean setExptime = false; // set exptime ?
	boolean setSa = false; // set sa-setup ?
	boolean run = false; // launch exposing ?
	boolean homing = false; // focus axis is homing
	public int cnt = 0; // counter for uv-modules
	public int secs; // exposing time [sec]
	public boolean userCancelRequest = false;
	public boolean userCancelRequestNeedAck = false;

	boolean errorState = false;
	boolean firstError = false;
	UVModule[] m; // uv modules
	Timer timer;
	EnvironmentObject evo;
	UVExposer ex;
	public boolean busy, enabled, error, allerror;

	/**
	 * Create new UV module handler.
	 * 
	 * @param ex Parent UVExposer.
	 */

	public ModuleHandler(UVExposer ex) {
		this.evo = ex.evo;
		this.ex = ex;
		this.moveBusy = false;

		// m[i] is addressed by the same index the event and info callbacks pass in, so index 0
		// must stay cuv.0 and index 1 cuv.1.
		m = new UVModule[uvMax]; // note index->eventId == cuv index !!
		m[0] = new UVModule(UVHead0);
		m[1] = new UVModule(UVHead1);
		// Needs ex.evo to be set already, because the texts come from evo.blang.
		initModultext();
	}

	/**
	 * Sets the moduleId and eventId for one event.
	 * 
	 * @param index   Index of eventID
	 * @param eventId Event id from topologyScanner
	 * @param modId   Module-id from topology
	 */

	public void setUVIdent(int index, int eventId, int modId) {
		m[index].eventId = eventId;
		m[index].modId = modId;
		// A module counts as present only when both ids are non-negative; only then is the init
		// query chain started.
		m[index].hasUV = (eventId >= 0) & (modId >= 0);
		if (m[index].hasUV) {
			// query info about uv module:
			m[index].uv_query = true;
			m[index].doInit = true;
			try {
				// Starts the init chain that checkUVInfoCode drives reply by reply: 18, 20, 0,
				// then 14 for each supply, then 23 for each supply, then doInit is cleared.
				sendModCommand(index, CUV.CUV_GET_VERSION);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Send the compensated exposure time to the UV module.
	 * @param index
	 * @param time
	 */
	private void sendExpTime(int index, int time) {
		int seconds = secs;
		// Rounds secs times the compensation factor to the nearest second, e.g. 60 * 1.02 + 0.5 =
		// 61.7, which is sent as 61.
		double c = ((double) seconds * ex.dProp.timeCompensation) + 0.5;
		seconds = (int)c;
		
		String wert = " P0=" + seconds;
		System.out.println("sendExpTime() pe.uvm_t=" + seconds);
		sendModCommand(index, CUV.CUV_SET_EXPTIME, wert);
	}

	private void sendExPar(int index) {
		PlateElement pe = ex.model.getActualElement();
		double length = ex.def.joblength; // +margins
		// Widths are fixed point with 65536 units per mm, so a job length of 100.0 mm adds 6553600
		// to the module width.
		int explength = m[index].width + (int) (length * 65536); // Laenge der Belichtung
		double w = m[index].width / 65536; // expwidth+margins
		// Converts a width and an exposure time in seconds to mm/min, e.g. 300 mm over 120 s gives
		// 150 mm/min, sent below as 1500000 (times 10000).
		double expSpeed = w / pe.uvm_t * 60; // [mm/min]
		System.out.println("sendExPar() width=" + w + "[mm] uvm_t=" + pe.uvm_t + " expSpeed=" + expSpeed + "[mm/min]");
		String wert = " P0=" + 0 + " P1=" + explength + " P2=" + (int) (expSpeed * 10000) + " P3=" + 1;

		// Only module 0 sets the width and speed that startExposure prints.
		if (index == 0) {
			exposeWidth = w + length;
			this.expSpeed = expSpeed;
		}
		secs = (int) pe.uvm_t; // exposure time [s]

		System.out.println("sendExPar() exposeWidth=" + exposeWidth + " expSpeed=" + expSpeed + " secs=" + secs);
		sendModCommand(index, CUV.CUV_SET_EXPAR, wert);
	}

	/**
	 * Send all parameters for "start exposing mode" to the UV module.
	 */
	private void sendSaSetup(int index) {
		PlateElement pe = ex.model.getActualElement();
		// ermittle Parameter...
		int mode, startpos;
		int rpm = 0;
		String wert = "";
		mode = 1;
		startpos = (int) (ex.def.xoffset * 65536.0); // Start exposure

		System.out.println("sendSaSetup mode=" + mode + " startpos=" + ex.def.xoffset + " speed="
				+ pe.getSpeed() + "[Rotations]");

		// Perimeter in tenths, rounded, e.g. 123.45 gives 1235.
		int circ = (int) (pe.perimeter * 10.0 + 0.5); // in [mm] for scanhead
		mode = 0;
		startpos = 0;
		// Speed is sent times 10000, e.g. 0.5 gives 5000.
		rpm = (int) (pe.getSpeed() * 10000.0); // Skala entsprechend CUV-Hilfe

		wert = " P0=" + mode + " P1=" + startpos + " P2=" + rpm + " P3=" + circ;
		sendModCommand(index, CUV.CUV_EXPOSE_SA_SETUP, wert);

	}

	/**
	 * Send all parameters for "setting supply current" to the UV module.
	 */
	private void sendCurrent(int index, int supply) {
		PlateElement pe = ex.model.getActualElement();
		double energy, width, scale, z, leds, n, ledsOfthisSupply;
		int numberOfSupplys, In;

		energy = pe.uvm_e; // mJ/cm²

		numberOfSupplys = m[index].supply_count;
		width = ((double) m[index].width) / 65536; // expwidth -->mm

		// Per-supply correction factor from the alignment and scaling values read by commands 14.
		scale = (double) m[index].alignment[supply] / (double) m[index].scaling[supply]; // alignment
		leds = 0; // Number of all leds connected
		for (int n1 = 0; n1 < numberOfSupplys; n1++)
			leds += m[index].leds[n1];
		ledsOfthisSupply = m[index].leds[supply]; // number of leds of the
													// supply

		z = (energy * ledsOfthisSupply * width * scale * pe.getCircumference());
		n = (double) 100 * leds;
		In = (int) (z / n + 0.5); // in [mA]

		System.out.println("sendCurrent for Head=" + index + " supply=" + supply);
		System.out.println("energy=" + energy + " ledsOfthisSupply=" + ledsOfthisSupply + " width=" + width);
		System.out.println(
				"scale=" + scale + " leds=" + leds + " circ=" + pe.getCircumference());
		System.out.println("z=" + z + " n=" + n);
		System.out.println("In=" + In + "[mA]");

		String wert = " P0=" + supply + " P1=" + In;
		sendModCommand(index, CUV.CUV_SET_WORKCURRENT, wert);
	}

	/*
	 * SetSaSetup after work current.
	 */
	public void setSaSetup() {
		System.out.println("####################################################");
		System.out.println("4. SET SA SETUP !");
		this.setSa = true;
		this.cnt = 0;
		// The SA setup goes to every module at once; the next step waits in checkUVEventCode until
		// all of them report a trigger.
		for(int n = 0; n < uvMax; n++) { sendSaSetup(n); }
	}

	/*
	 * Set exposure parameters.
	 */
	public void setExPar() {
		System.out.println("####################################################");
		System.out.println("2. SET EXPAR !");
		ex.model.status = UVExposeModel.EXPOSING;
		this.setExpar = true;
		this.cnt = 0;
		sendExPar(this.cnt);
	}

	public void setExpTime(int time) {
		System.out.println("####################################################");
		System.out.println("2. SET EXPTIME !");
		ex.model.status = UVExposeModel.EXPOSING;
		this.setExptime = true;
		this.secs = time;
		this.cnt = 0;
		// Only module 0 is sent here; the reply to command 21 moves cnt on to the next module and
		// then on to setWorkCurrent.
		sendExpTime(this.cnt, time);
	}

	/*
	 * After exposure parameters/time.
	 */
	public void setWorkCurrent() {
		System.out.println("####################################################");
		System.out.println("3. SET WORK CURRENT !");
		this.settingCurrent = true;
		this.cnt = 0;
		m[this.cnt].loop = 0; // first supply !
		// Starts with supply 0 of module 0. Each reply to command 12 moves to the next supply,
		// then to the next module, then to setSaSetup.
		sendCurrent(this.cnt, m[this.cnt].loop);
	}

	/*
	 * Start exposing.
	 */
	public void startExposure() {
		System.out.println("####################################################");
		System.out.println("5. START EXPOSURE !");
		System.out.println("exposeWidth=" + exposeWidth + " expSpeed=" + expSpeed);

		int dauer = 0; // Dummy // [min]//

		System.out.println("dauer=" + dauer + "[min] secs=" + secs);
		ex.startABar(secs, evo.blang.getText(794) + "...");
		// The bar starts at 1 and gains 1 per tick, so 90 ticks fill the run time. For example,
		// 180 s gives a tick every 2 s.
		intervall = (double) secs / 90; // 1 Prozent
		System.out.println("intervall=" + intervall + " 1% of " + secs);
		percentdone = 1.0;
		// A cancelled Timer cannot be reused, so each exposure gets a new one. It is only
		// scheduled once the modules report that they are exposing.
		timer = new Timer();
		ex.model.status = UVExposeModel.EXPOSING;
		this.start = true;
		for(int n = 0; n < uvMax; n++) { sendModCommand(n, CUV.CUV_EXPOSE_SA_RUN); }
	}

	class Refresh extends TimerTask {
		@Override
		public void run() {
			percentdone += 1;
			ex.updateBar(percentdone);
		}
	}

	/*
	 * Exposing cancel.
	 */
	public void cancelExposure() {
		System.out.println("Cancel Exposure !!!!!!!!");
		for(int n = 0; n < uvMax; n++) { sendModCommand(n, CUV.CUV_ABORT); }
		run = false;
		ex.stopABar();
		if (timer != null) // ..dann stop refresh
			timer.cancel();
	}

	/*
	 * Reset all errors.
	 */
	public void resetErrors() {
		System.out.println("Reset Errors !!!!!!!!");
		for(int n = 0; n < uvMax; n++) { sendModCommand(n, CUV.CUV_RESET_ERROR); }
		run = false;
		if (timer != null) // ..dann stop refresh
			timer.cancel();
	}

	/**
	 * Enable/disable all UV supplys.
	 * @param on
	 */
	public void enableUnits(boolean on) {
		if (!errorState) {
			this.setEnableState = true;
			ex.setToWait();
		}
		for (int n = 0; n < uvMax; n++) {
			if (m[n].hasUV) {
				String wert = " P0=" + (on ? "1" : "0");
				sendModCommand(n, CUV.CUV_SET_ENABLE, wert);
			}
		}
	}

	/**
	 * Sends a command with no parameters.
	 */
	public void sendModCommand(int index, int cmd) {
		sendModCommand(index, cmd, null);
	}

	public void sendModCommand(int index, int cmd, String param) {

		// Check for notbusy for a new command !
		boolean lg = m[index].lastCommand >= 0; // >=0 -> busy
		boolean doRepeat = false & lg; // waiting is disabled

		while (doRepeat) {
			try {
				Thread.sleep(40);
			} catch (InterruptedException ie) {
			}
		} // Wait for unbusy

		// Replies are routed by lastCommand, so it must be set before the broadcast goes out.
		m[index].lastCommand = cmd; // Remember last sended command !

		String wert = " MODID=" + m[index].modId + " CMD=" + cmd;
		if (param != null)
			wert += " " + param;
		System.out.println("sendModCommand CMD=" + CUV.translateCommand(cmd));
		ex.sgh.sendInfo(Gravd_Commands.CMD_MODCMD, wert); // to broadcast
	}

	/**
	 * Check the info/event modules for UV modules.
	 */
	public void checkUnits() {
		// Busy and error are true if any module has the flag. Enabled, trigger and allerror are
		// true only if every module has it.
		busy = false; // All modules no more busy
		enabled = true; // All modules enabled
		error = false; // One module has an error
		trigger = true;
		exposing = false;
		homing = false;
		allerror = true;
		for (int q = 0; q < uvMax; q++)
		{
			allerror &= m[q].uv_error;
			busy |= m[q].doInit;
			enabled &= m[q].uv_enable;
			error |= m[q].uv_error;
			trigger &= m[q].trigger;
			exposing |= m[q].uv_active; // exposing
			homing |= m[q].homing; // homing
			System.out.println("checkUnits() index=" + q + " err=" + m[q].uv_error + " trigger=" + m[q].trigger
					+ " ena=" + m[q].uv_enable + " busy=" + m[q].uv_active);
		}
		// Enable okay ?
		if (enabled != ex.model.sm[ex.model.ENABLE].getModelValue()) {
			ex.model.ignoreEvents = true;
			ex.model.sm[ex.model.ENABLE].setValue(new Boolean(enabled));
			ex.model.ignoreEvents = false;
		}

		// Only when every module is in error after a user cancel. NeedAck makes the next unmapped
		// error code show message 500 once.
		if (allerror & userCancelRequest) {
			resetErrors();
			ex.recalibrateFocusAxis();
			userCancelRequest = false;
			userCancelRequestNeedAck = true;
		}

		ex.model.setEnabled(true);
	}

	/**
	 * Runs checkUnits first, because busy comes from it. Only the first module in error is
	 * reported.
	 */
	public void checkInitDone() {
		checkUnits();
		if (!busy)
		{
			System.out.println("Init of all UV Modules has been done !");
			boolean err = false;
			// check uv errors...
			for (int q = 0; q < uvMax; q++) {
				if (m[q].uv_error) {
					err |= true;
					doUvError(q, m[q].error);
					break;
				}
			}
			if (!err)
				ex.recalibrateFocusAxis(); // start with no error
			ex.model.setEnabled(true);
		}
	}
	
	/**
	 * Check for info code.
	 *  
	 * @param index
	 * @param state
	 * @param params
	 */
	public void checkUVInfoCode(int index, int state, int[] params) {
		// params must be non-null with at least four entries, because this log line reads
		// params[1] to params[3].
		System.out.println("checkUVInfoCode() index=" + index + " state=" + state + " lastCommand="
				+ CUV.translateCommand(m[index].lastCommand) + " params[1]=" + params[1] + " params[2]=" + params[2]
				+ " params[3]=" + params[3]);
		System.out.println("checkUVInfoCode() errorState=" + errorState);
		int par = 0, errcode = 0;
		if (params != null) {
			System.out.println("checkUVInfoCode() params[0]=" + params[0]);
			par = params[0];
			errcode = params[1];
		}
		checkUnits();

		// In error state only the first reply after the error is handled. It shows the error,
		// resets both modules, disables them and returns to idle.
		if (errorState) {
			if (firstError) {
				firstError = false;
				showErrorInfo(errcode);
				sendModCommand(0, CUV.CUV_RESET_ERROR);
				sendModCommand(1, CUV.CUV_RESET_ERROR);
				this.setSa = false;
				this.run = false;
				if (timer != null) // ..dann stop refresh
					timer.cancel();
				ex.stopABar();
				ex.model.status = UVExposeModel.IDLE;
				enableUnits(false);
				ex.setToNormal();
			}
			return;
		}
		
		// FIRST CALL FROM EVENT !
		if (state < 0)// Bedingung muss notbusy sein in diesem Fall !
		{
			// Do clear lastCommand
			m[index].lastCommand = -1; 
		}
		else if (state == 0) {
			// Reply to 18: par holds the version flags, params[1] the supply count and params[2]
			// the type. The per-supply arrays are sized from the supply count.
			if (m[index].lastCommand == CUV.CUV_GET_VERSION)
			{
				m[index].verFlags = par;
				m[index].supply_count = params[1];
				m[index].alignment = new int[m[index].supply_count];
				m[index].scaling = new int[m[index].supply_count];
				m[index].leds = new int[m[index].supply_count];
				m[index].uv_type = params[2];
				// Do next
				m[index].lastCommand = -1; // Do clear lastCommand !
				sendModCommand(index, CUV.CUV_GET_APPERTURE_WIDTH);
			} else if (m[index].lastCommand == CUV.CUV_GET_APPERTURE_WIDTH)
			{
				m[index].width = par;
				m[index].extra_width = params[1];
				// Do next
				m[index].lastCommand = -1; // Do clear lastCommand !
				sendModCommand(index, CUV.CUV_GET_MODE);
			}
			// from 0
			else if (m[index].lastCommand == CUV.CUV_GET_MODE || false)
			{
				m[index].state = par;
				// In this reply, enable is bit 0x100. In the event state word it is bit 0x1.
				m[index].uv_enable = ((par & 0x100) > 0);
				System.out.println("--->checkUVInfoCode() index=" + index + " state=" + par + " uv_enable="
						+ m[index].uv_enable);
				m[index].uv_error = (par & CUV.CUV_STATE_ERROR) > 0;
				// data:
				m[index].error = params[1];
				// Do next //
				m[index].loop = 0;
				m[index].lastCommand = -1; // Do clear lastCommand !
				
				// Outside a run this reply goes on to read the supply alignment. During a run it
				// only reports an error and cancels.
				if(!run) {
					String wert = " P0=" + m[index].loop;
					sendModCommand(index, CUV.CUV_GET_ALIGNMENT, wert);					
				}
				else if (m[index].uv_error) {
					doUvError(index, m[index].error);
					cancelExposure();
				} 
			} else if (m[index].lastCommand == CUV.CUV_GET_ALIGNMENT)
			{
				m[index].alignment[m[index].loop] = par;
				m[index].scaling[m[index].loop] = params[1];
				// Do next
				m[index].loop++;
				m[index].lastCommand = -1; // Do clear lastCommand !
				if (m[index].loop < m[index].supply_count) {
					String wert = " P0=" + m[index].loop;
					sendModCommand(index, CUV.CUV_GET_ALIGNMENT, wert);
				} else {
					m[index].loop = 0; // first supply !
					String wert = " P0=" + m[index].loop;
					sendModCommand(index, CUV.CUV_GET_EMITTER_CONF, wert);
				}
			} else if (m[index].lastCommand == CUV.CUV_GET_EMITTER_CONF)
			{
				// Stored at the supply number the module reports in par, not at loop.
				m[index].leds[par] = params[1];
				// Do next
				m[index].loop++;
				m[index].lastCommand = -1; // Do clear lastCommand !
				if (m[index].loop < m[index].supply_count) {
					String wert = " P0=" + m[index].loop;
					sendModCommand(index, CUV.CUV_GET_EMITTER_CONF, wert);
				} else {
					m[index].doInit = false;
					checkInitDone();
				}
			} 
			else if (m[index].lastCommand == CUV.CUV_RESET_ERROR)
			{
				m[index].lastCommand = -1; // Do clear lastCommand !
				
				m[index].uv_error = false;
				m[index].error = 0;
				
				// Sind alle Head fertig ?				
				checkInitDone();				
			}

			// from user !
			else if (m[index].lastCommand == CUV.CUV_SET_ENABLE)
			{
				m[index].lastCommand = -1; // Do clear lastCommand !
				// Sind alle Enabled ?
				checkUnits();
			} 
			else if (m[index].lastCommand == CUV.CUV_SET_EXPAR & false) // disabled, handled by the fallback branch
			{
				m[index].lastCommand = -1; // Do clear lastCommand !
				this.cnt++;
				System.out.println("this.cnt=" + this.cnt + " uvMax=" + uvMax);
				if (this.cnt < uvMax) {
					sendExPar(this.cnt);
				} else {
					setExpar = false;
					setWorkCurrent();
				}
			}
			else if (m[index].lastCommand == CUV.CUV_SET_EXPTIME || false)
			{
				m[index].lastCommand = -1; // Do clear lastCommand !
				this.cnt++;
				System.out.println("this.cnt=" + this.cnt + " uvMax=" + uvMax);
				if (this.cnt < uvMax) {
					sendExpTime(this.cnt, secs);
				} else {
					setExpar = false;
					setWorkCurrent();
				}
			}
			else if (m[index].lastCommand == CUV.CUV_SET_WORKCURRENT)
			{
				m[index].lastCommand = -1; // Do clear lastCommand !
				m[index].loop++;
				if (m[index].loop < m[index].supply_count) {
					// Uses this.cnt as the module index; it equals index because modules are set
					// one after another.
					sendCurrent(this.cnt, m[index].loop);
				} else {
					this.cnt++;
					// Do next //
					if (this.cnt < uvMax) {
						m[this.cnt].loop = 0; // first supply !
						sendCurrent(this.cnt, m[this.cnt].loop);
					} else {
						// All done !
						this.settingCurrent = false;
						setSaSetup(); // Start exposing...
					}
				}
			}
			else if (m[index].lastCommand == CUV.CUV_EXPOSE_SA_SETUP)
			{
				m[index].lastCommand = -1; // Do clear lastCommand !
			}
			// error or unknown state...
			else
				m[index].lastCommand = -1; // Do clear lastCommand !
		} else {
			// A state above 0 means the module refused the command. It is reset and any exposure
			// is cancelled.
			System.out.println("checkUVInfoCode error on Module " + index);
			m[index].lastCommand = -1; // Do clear lastCommand !
			sendModCommand(index, CUV.CUV_RESET_ERROR);
			cancelExposure();
		}
	}

	// from EVENT...
	public void checkUVEventCode(int index, int state, boolean broad) {
		System.out.println(
				"checkUVEventCode() index=" + index + " state=0x" + Integer.toHexString(state) + " broad=" + broad + " errorState=" + errorState);
		m[index].state = state;
		m[index].uv_enable = (state & CUV.CUV_STATE_ENABLE) > 0;
		m[index].uv_error = (state & CUV.CUV_STATE_ERROR) > 0;
		m[index].trigger = (state & CUV.CUV_STATE_TRIGGER) > 0;
		m[index].uv_expose = (state & CUV.CUV_STATE_EXPOSE) > 0;
		m[index].uv_active = (state & CUV.CUV_STATE_ACTIVE) > 0;
		m[index].homing = (state & CUV.CUV_STATE_HOMING) > 0;

		// Do clear lastCommand if unit is trigger
		if (this.setSa && m[index].trigger) {
			m[index].lastCommand = -1;
		}
		System.out.println("checkUVEventCode() index=" + index + " " + m[index].getBits());

		if (errorState)
			return;

		// Error ?
		if (m[index].uv_error) {
			errorState = true;
			firstError = true;
			// Queries the status so the error code reaches checkUVInfoCode, which shows it once
			// errorState is set.
			sendModCommand(index, CUV.CUV_GET_MODE);
		}

		checkUnits(); // !!!! collects error...

		if (setEnableState) {
			// Waiting ends only on an event from the last module.
			if (index == uvMax - 1) {
				setEnableState = false;
				ex.setToNormal();
			}
		}
		if (setSa) {
			System.out.println("checkUVEventCode() setSa=" + setSa + " trigger[0]=" + m[0].trigger);
		}
		// Start exposing once all units are triggered
		if (setSa && trigger)
		{
			this.setSa = false;
			startExposure(); // Start exposing...
		} else if (this.start && exposing) {
			this.start = false;
			this.run = true;
			ex.beginnProgress(); // Start progress
			ex.setRealJobTime(evo.blang.getText(794), secs);

			// For example, intervall 2.0 gives 2000 ms. If secs is 0 the period is 0, and
			// Timer.schedule throws IllegalArgumentException.
			long intv = (long) (intervall * 1000);
			System.out.println("Timer intervall=" + intv + " [mSec]");
			timer.schedule(new Refresh(), 10, intv); // start timer
		} else if (run & m[index].uv_error) {
			sendModCommand(index, CUV.CUV_GET_MODE);
		}

		else if (run & !exposing) // Exposing is done, even if homing is
									// going !
		{
			System.out.println("Exposing done !!!!!!!!");
			if (timer != null) // ..dann stop refresh
				timer.cancel();
			ex.setIndeterminate(evo.blang.getText(601));
			run = false;
			doFinalising = true;
			// If recalibration does not finish at once, the model waits as MOVEBUSY until an event
			// shows homing has ended.
			if (ex.recalibrateFocusAxis()) {
				homing = false;
				ex.stopABar();
				doFinalising = false;
				ex.model.setEnabled(true);
			} else {
				ex.model.status = UVExposeModel.MOVEBUSY;
			}
		} else if (doFinalising && !homing) // ../no more busy : reset !
		{
			System.out.println("Homing done !!!!!!!!");
			ex.stopABar();
			doFinalising = false;
			ex.model.status = UVExposeModel.IDLE;
			ex.model.setEnabled(true);
		}
	}

	/**
	 * Show an information message about an occurred error.
	 * 
	 * @param code
	 */
	public void showErrorInfo(int code) {
		int no = 0;
		switch (code) {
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
		case 7:
			no = 543;
			break;
		case 31:
			no = 500;
			break;
		default:
			break;
		}
		
		// A user cancel that ended in an unmapped code is shown as message 500, once.
		if(no == 0 && userCancelRequestNeedAck) {
			no = 500;
			userCancelRequestNeedAck = false;
		}

		String[] txt = new String[3];
		if (no != 0) {
			txt[0] = ex.evo.blang.getMessage(513) + " " + code;
			txt[1] = ex.evo.blang.getMessage(no);
		}
		else if (code > 32)
		{
			txt[0] = modulILock[code - 32][0];
			txt[1] = modulILock[code - 32][1];
		}
		else
			txt[0] = " Unknown Error!";
		System.out.println("showErrorInfo() " + txt);		
		new Alarmbox(evo, ex, txt, Alarmbox.ALARM);		
	}

	/**
	 * Error occured, show state message for error.
	 * @param index
	 * @param code
	 */
	public void doUvError(int index, int code) {
		System.out.println("doUvError() code =" + code);
		showErrorInfo(code);
		sendModCommand(index, CUV.CUV_RESET_ERROR);
	}

	/**
	 * Prepare help and description texts.
	 */
	final int ModulMax = 36; // max description
	String[][] modulILock = new String[ModulMax][2];

	private void initModultext() {
		for (int n = 0; n < ModulMax; n++) {
			// Every entry gets a generic text first; selected entries are then overwritten below.
			modulILock[n][0] = ex.evo.blang.getText(483) + " no. " + n; // UV Error
			modulILock[n][1] = ex.evo.blang.getHelp(203); // UV Error info
		}

		// specific module interlock texts
		modulILock[0][0] = ex.evo.blang.getMessage(501);
		modulILock[1][0] = ex.evo.blang.getMessage(502);
		modulILock[1][1] = ex.evo.blang.getHelp(432);
		modulILock[2][0] = ex.evo.blang.getMessage(503);
		modulILock[3][0] = ex.evo.blang.getMessage(504);
		modulILock[4][0] = ex.evo.blang.getMessage(505);
		modulILock[5][0] = ex.evo.blang.getMessage(506);
		modulILock[5][1] = ex.evo.blang.getHelp(433);
		modulILock[6][0] = ex.evo.blang.getMessage(507);
		modulILock[6][1] = ex.evo.blang.getHelp(434);
		modulILock[7][0] = ex.evo.blang.getMessage(508);
		modulILock[7][1] = ex.evo.blang.getHelp(435);
		modulILock[8][0] = ex.evo.blang.getMessage(509);
		modulILock[9][0] = ex.evo.blang.getMessage(510);
		modulILock[9][1] = ex.evo.blang.getHelp(436);
		modulILock[10][0] = ex.evo.blang.getMessage(511);
		modulILock[10][1] = ex.evo.blang.getHelp(437);
		modulILock[11][0] = ex.evo.blang.getMessage(512);
		modulILock[11][1] = ex.evo.blang.getHelp(436);

		modulILock[12][0] = ex.evo.blang.getMessage(563);
		modulILock[12][1] = ex.evo.blang.getHelp(438);
		modulILock[13][0] = ex.evo.blang.getMessage(564);
		modulILock[14][0] = ex.evo.blang.getMessage(565);
		modulILock[15][0] = ex.evo.blang.getMessage(566);
		modulILock[16][0] = ex.evo.blang.getMessage(567);
		modulILock[16][1] = ex.evo.blang.getHelp(439);
	}
}
