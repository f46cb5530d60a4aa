/*
 * Routes every value change from the exposure dialog's buttons, toggles, number fields and combo
 * boxes to actions on the shared MotorDialog `md`: commands sent through sendInfo, UI card
 * switches, confirmation boxes, and edited values written into md.mdef or the sub-models.
 * valueChanged drops an event while it is still handling an earlier one or while any of several
 * ignore flags is set, so values it writes back into controls do not come round again. Start
 * requests go through startAJob, which the start branch may defer while a drum switch runs,
 * recording that in startWhenDrumWasSelected and exposing it through the accessor pair. startAJob
 * picks fully automatic, local CDI automatic, semi-automatic or manual start, and the fully
 * automatic path branches on mProps.autoStep into one of the startAt methods. doCancel handles the
 * stop button and picks its action by which subsystem is busy.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Gui.Plates;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Ui.SetClock_Ui;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Models.CrystalOptions_Model;
import com.dorviza.dfs.grapholas.Motor.Models.CrystalPlateEditModel;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalFocusDensitySelectionUi;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalFocusSelectionUi;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalOptionsUi;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalPlateSelectionUi;
import com.dorviza.dfs.grapholas.Motor.Ui.ExposeCardPanel;
import com.dorviza.dfs.grapholas.Motor.Ui.ExposeUi;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkExposePanel;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkExposeUi;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ShowPreView;
import com.dorviza.dfs.grapholas.UV_Server.UVS_Commands;

public class ExposeValueListener implements ValueChangeListener {
	/**
	 * Dialog whose model, UI, settings (mdef) and machine links every handler here reads and
	 * changes; it is passed in once through the constructor.
	 */
	MotorDialog md;

	public ExposeValueListener(MotorDialog md) {
		this.md = md;
	}

	/**
	 * Re-entry guard: valueChanged sets it before dispatching and clears it at the end, and each
	 * early return that skips that end clears it itself.
	 */
	private boolean busy = false;
	/**
	 * Set by the start branch when the first job needs a drum other than the one now selected on a
	 * crystal machine; in that case the start waits and is not run at once.
	 */
	private boolean startWhenDrumWasSelected = false;
	/**
	 * Remembers whether the pending start came from bm[16], so startAJob still knows it when it
	 * runs after a deferred drum switch.
	 */
	private boolean startSemi = false;

	/**
	 * With status 7 the whole machine state is read again and shown; any other status clears
	 * interlock and limit to 0 and asks for the interlock with CMD_GETIL.
	 */
	private void updateMachineState() {
		if (md.model.getMStatus() == 7) {
			System.out.println("MotorStatus() button 1 status =UNfexposestartKNOWN");
			md.getMachineState(true);
			md.setValues();
		} else {
			System.out.println("updateMachineState() button 1 status=" + md.model.getMStatus()
					+ " md.mOh.cantiLeverInterlock=" + md.mOh.cantiLeverInterlock);

			// Only logged: true when either of the two low bits is set, e.g. systemInterlock 5
			// gives 5 & 3 = 1, so true.
			boolean coverInterl = ((md.systemInterlock & 3) > 0);

			System.out.println("MotorStatus() button 1 coverInterl=" + coverInterl);

			// Until another part of the dialog sets interlock again, the bm[12] branch ANDs its
			// masks with 0 and shows 0.
			md.interlock = 0;
			md.sendInfo(Gravd_Commands.CMD_GETIL, null);
			md.limit = 0;
		}

	}

	/**
	 * Returns at once while busy or while any of the four ignore flags is set. Otherwise it
	 * compares the event source by identity against the model's controls in one if-else chain, so
	 * only the first matching branch runs and the order of the tests decides which action a
	 * control gets.
	 */
	@Override
	public void valueChanged(ValueChangeEvent e) {
		if (busy)
			return;
		if (md.model.isChanging)
			return;
		if (md.ignoreEvents)
			return;
		if (md.model.boost_model.ignoreEvents)
			return;
		if (md.model.plateModel.getIgnoreEvents())
			return;
		// Any event fired by setValue calls inside the branches below is dropped from here until
		// busy is cleared at the end.
		busy = true;
		Object o = e.getSource();

		if (md.model.isCrystal) {

		}
		// bm[7] and st_obt[0] both lead to the same refresh of the machine state.
		if (o == md.model.bm[7]) {
			updateMachineState();
		} else if (o == md.model.bm[15]) {
			// The menu item stays disabled only while the request is sent, because it is enabled
			// again straight after.
			md.mi1_8.setEnabled(false);
			md.maintinfoRequested = true;
			md.sendInfo(Gravd_Commands.CMD_MAINTINFO, "");
			md.mi1_8.setEnabled(true);
		} else if (o == md.model.bm[12]) {
			int elvektor;
			// && binds tighter than ||, so this reads (status not 1, not 2 and not juststopped) or
			// stopID == 3; status 1 with stopID 3 still uses startMask.
			if (md.model.getMStatus() != 1 && md.model.getMStatus() != 2
					&& !md.juststopped || md.stopID == 3) {
				elvektor = md.startMask & md.interlock;
				md.log.writeLog("MotorStatus=" + md.translateStatus(md.model.getMStatus())
						+ "  use STARTMASK. result=0x" + Integer.toHexString(elvektor));
			} else {
				elvektor = md.runMask & md.interlock;
			}
			// The value passed is the masked interlock; bm[8] calls the overload with no argument.
			md.model.updateInterlockDisplay(new Integer(elvektor));

		} else if (o == md.model.bm[8]) {
			md.model.updateInterlockDisplay();

		} else if (o == md.model.bm[2] || o == md.model.ajbts[ExposeModel.ETOP]) {
			// Uses the table row; on crystal machines the model's selected index replaces it. -1
			// (nothing selected) skips the command.
			int i = md.model.jjp.table.getSelectedRow();
			if (md.model.isCrystal)
				i = md.model.getSelectedJobIndex();

			if (i >= 0) {
				Jobs.Job j = md.model.jobs.elementAt(i);
				md.sendInfo(Gravd_Commands.CMD_REORDER, " ID=" + j.Id);
			}

		} else if (o == md.model.autobt) {
			// Flips AutoOn; setAutoOption then derives ForceAutoOn from it and the first job, and
			// updates labels, icon, pedal lock and card.
			md.mdef.AutoOn = !md.mdef.AutoOn;
			setAutoOption();
		} else if (o == md.model.forceAuto) {
			// The force-auto toggle acts only when all plates are allowed for XPS and the control
			// is enabled.
			if (md.mProps.allowAllPlatesForXPS) {
				if (md.model.forceAuto.isEnabled()) {
					md.mdef.ForceAutoOn = !md.mdef.ForceAutoOn;
					setAutoOption();
				}
			}
		} else if (o == md.model.focus_model.lsel[0] || o == md.model.focus_model.dsel[0]) {
			// open or close the cover
			if (md.pHandler != null && md.sapl != null) {
				// The plate handler is reset without its full reset (false) before the cover
				// moves; the direction follows sapl.coverOpen.
				md.pHandler.DoPHReset(false);
				boolean open = (md.sapl.coverOpen);
				if (open) {
					md.closeCover();
				} else {
					md.openCover();
				}
			}
		} else if (o == md.model.abts[ExposeModel.EVACON] || o == md.model.focus_model.lsel[1] || o == md.model.focus_model.dsel[1]) {
			// vacuum on
			if (md.sapl != null || md.capl != null) {
				// When either loader link exists, vacuum goes through md.switchVacuum; without one
				// the model switches it directly and menus are enabled again.
				md.switchVacuum(true);
			} else {
				md.model.doVacuum(true);
				md.menuEnable(true);
			}
		} else if (o == md.model.abts[ExposeModel.EVACOFF] || o == md.model.focus_model.lsel[5] || o == md.model.focus_model.dsel[5]) {
			// vacuum off
			if (md.sapl != null || md.capl != null) {
				md.switchVacuum(false);
			} else {
				md.model.doVacuum(false);
				md.menuEnable(true);
			}
		} else if (o == md.model.abts[ExposeModel.ELOAD]) {
			// loadplate
			md.manualLoading = true;
			// manualLoading is set first so loadPlate runs as a manual load; the time display is
			// blanked.
			md.model.updateUITimeDisplay("");
			md.loadPlate();
		} else if (o == md.model.abts[ExposeModel.ELOCK]) {
			System.out.println("Lock Drum!");
			md.toggleLockDrum();
		} else if (o == md.model.abts[ExposeModel.EUNLOAD] || o == md.model.focus_model.lsel[6] || o == md.model.focus_model.dsel[6]) {
			// unloadplate
			md.manualLoading = true;
			// Unload follows the same steps as the load branch: manualLoading set and the time
			// display blanked before the call.
			md.model.updateUITimeDisplay("");
			md.unloadPlate();

		} else if (o == md.model.st_obt[0]) {
			updateMachineState();
		} else if (o == md.model.st_obt[1]) {
			// Before the reset dialog, a pending "PH error but plate OK" is reported once, with
			// the auto job's base name filled into message 1101, and the flag is cleared.
			if (md.PHErrorButPlateOK && md.getAutoJob() != null) {
				md.PHErrorButPlateOK = false;
				String[] txt = new String[3];
				String t = md.evo.blang.getMessage(1101);
				String[] values = { md.getAutoJob().pe.base };
				t = (new Printf()).print(t, values);
				txt[0] = t;
				md.Alarm(txt, Alarmbox.MESSAGE, null);

			}
			// reset
			boolean resetPH = true;
			// The CDI is always reset; a running semi-automatic job keeps the plate handler from
			// being reset.
			boolean resetCDI = true;
			if (md.semiAutoInProgress) {
				resetPH = false;
				resetCDI = true;
			}
			// Seven slots cover the longest message: 1095, 1096, 1097, 1098, blank, 59, blank when
			// all conditions hold; unused slots stay null.
			String[] txt = new String[7];
			int idx = 0;
			txt[idx++] = md.evo.blang.getMessage(1095);
			if (resetCDI) {
				txt[idx++] = md.evo.blang.getMessage(1096);
				if (md.model.isCrystal) {
					txt[idx++] = md.evo.blang.getMessage(1097);

				}
			}

			if (resetPH && md.pconnected && md.mdef.AutoOn) {
				txt[idx++] = md.evo.blang.getMessage(1098);
			}

			txt[idx++] = "";
			txt[idx++] = md.evo.blang.getMessage(59);
			txt[idx++] = "";

			String[] bt = new String[2];
			bt[0] = md.evo.blang.getText(467);
			bt[1] = md.evo.blang.getText(289);

			// Only when Alarm returns true does the reset run; otherwise nothing changes.
			boolean okk = md.Alarm(txt, Alarmbox.CONFIRMATION, bt);
			if (okk) {
				// The three mbt buttons act as one group: exactly one is selected, here mbt[0]
				// with the EXPOSE card.
				md.model.mbt[2].setSelected(false);
				md.model.mbt[0].setSelected(true);
				md.model.mbt[1].setSelected(false);
				md.ui.switchToCard(ExposeUi.EXPOSE);
				md.manualResetPending = true;

				if (resetCDI) {
					// Recalibration of every axis is sent first and the dialog is then marked as
					// initialising.
					md.sendInfo(Gravd_Commands.CMD_RECAL, "AX=ALL");
					md.machineInitialising();
				}
				if (resetPH) {
					String[] s = new String[1];
					s[0] = "";
					// The interlock text is cleared with one empty line before the plate handler
					// gets its full reset and the machine state is read again.
					md.ui.getMachineUi().setInterlockString(s);
					md.pHandler.DoPHReset(true);
					updateMachineState();
				}

				// If the list is empty, or the first job's qid is null, the exception is swallowed
				// and no cancel is sent; a first job in "run-fail" or "run-busy" (any case) is
				// cancelled.
				try {
					Jobs.Job j = md.model.jobs.firstElement();
					if (j.qid.equalsIgnoreCase("run-fail") || (j.qid.equalsIgnoreCase("run-busy"))) {
						md.sendInfo(Gravd_Commands.CMD_CANCEL, null);
					}
				} catch (Exception ex) {
				}
			}

		} else if (o == md.model.options_model.obt[CrystalOptions_Model.PLATEEDIT]) {
			md.ui.switchToCard(ExposeUi.PLATEEDITOR);
		} else if (o == md.model.options_model.togBt[0]) {
			// EXCLUSIVE=ON and EXCLUSIVE=OFF bracket the port command, so the order of these three
			// sends must stay; OP is 1 when the toggle is selected and 0 otherwise.
			md.exclusive = true;
			boolean sel = md.model.options_model.togBt[0].getModelValue();
			md.sendInfo(Gravd_Commands.CMD_SETATTR, "EXCLUSIVE=ON");
			int mask;
			boolean ste;

			mask = 48;
			ste = sel;
			md.sendInfo(Gravd_Commands.CMD_SETPORTS, "PORTS=" + mask + " OP=" + ((ste) ? 1 : 0));
			md.exclusive = false;
			md.sendInfo(Gravd_Commands.CMD_SETATTR, "EXCLUSIVE=OFF");
		} else if (o == md.model.options_model.obt[CrystalOptions_Model.STEPTEST]) {
			// The step-test button is disabled and failDetected cleared before the test; only the
			// menus are enabled again afterwards, not the button.
			md.model.options_model.obt[CrystalOptions_Model.STEPTEST].setEnabled(false);
			md.dsi.failDetected = false;
			md.doSteptest();
			md.menuEnable(true);

		} else if (o == md.model.bm[1] || o == md.model.ajbts[ExposeModel.EREMOVE]) {
			// remove job
			int i = md.model.jjp.table.getSelectedRow();
			if (md.model.isCrystal)
				i = md.model.getSelectedJobIndex();
			md.model.setJobEnable(true);
			if (i >= 0) {
				Jobs.Job j = md.model.jobs.elementAt(i);
				String[] txt = new String[2];
				// The name shown is cut at the first "_cdi" past position 0, e.g. "plate_cdi_01"
				// gives "plate"; a name starting with "_cdi" is kept whole.
				String t = Converter.getBaseName(j.file);
				int idx = t.indexOf("_cdi");
				if (idx > 0)
					t = t.substring(0, idx);
				txt[0] = md.evo.blang.getMessage(27) + "( " + t + " )";
				String[] bt = new String[2];
				bt[0] = md.evo.blang.getText(467);
				bt[1] = md.evo.blang.getText(289);
				boolean okk = md.Alarm(txt, Alarmbox.CONFIRMATION, bt);
				// Declining returns at once, so busy has to be cleared here because the normal
				// reset at the end of valueChanged is skipped.
				if (okk) {

				} else {
					busy = false;
					return;
				}
				md.log.writeLog("ActionEvent confirmed remove of job " + j.Id);
				md.removeId = j.Id;
				// Grouping is (first row and status 4 or 6) or qid "run-done", so a "run-done" job
				// in any row is removed with CMD_NEXT and status 0 rather than CMD_DELETE.
				if ((i == 0) && ((md.model.getMStatus() == 4)
						|| (md.model.getMStatus() == 6)) || (j.qid.equalsIgnoreCase("run-done"))) {
					md.sendInfo(Gravd_Commands.CMD_NEXT, null);
					md.model.setMStatus(0);
					md.model.setDisplays();
					md.menuEnable(true);
				} else {
					md.sendInfo(Gravd_Commands.CMD_DELETE, j.Id);
				}

				try {
					// When the removed first job is the one a focus, power, zero or step-rotation
					// run is tied to, only the first matching id is released; the catch covers a
					// null removeId.
					if (i == 0 && md.removeId.equals(md.focusId)) {
						md.log.writeLog("ActionEvent REMOVE job with " + j.Id + " was focus :" + md.focusId);
						md.focusId = "noJob"; // if just computing, retry, do
												// not block
						md.setDoSearch(false); // try to reformulate
					} else if (i == 0 && md.removeId.equals(md.powerId)) {
						md.powerId = "noJob"; // if just computing, retry, do
												// not block
						md.doPower = false; // try to reformulate
					} else if (i == 0 && md.removeId.equals(md.zeroId)) {
						md.zeroId = "noJob"; // if just computing, retry,do not
												// block
						md.doZero = false;
					} else if (i == 0 && md.removeId.equals(md.stepRotId)) {
						md.stepRotId = null;
						md.doZero = false;
					}
				} catch (Exception ex) {
				}
				md.model.setJobEnable(true);
			}

		} else if (o == md.model.bm[6] || o == md.model.ajbts[ExposeModel.EINFO]) {
			// preview
			int i = md.model.jjp.table.getSelectedRow();

			if (md.model.isCrystal)
				i = md.model.getSelectedJobIndex();

			if (i >= 0) {
				Jobs.Job j = md.model.jobs.elementAt(i);

				// A preview needs preInfo; if a preview URL exists, the image is requested with
				// CMD_GET_LENTAG and previewImageLoading is set before the window opens.
				if (j.preInfo != null) {
					// show preview for the Job preInfo
					if (j.previewUrl != null) {
						md.evo.previewImageLoading = true;
						md.sendInfo(Gravd_Commands.CMD_GET_LENTAG, j.previewUrl);
					}

					ShowPreView sp = new ShowPreView(md, md.evo, j, j.preInfo, j.preObj);

					sp.setVisible(true);
					// preObj is released once setVisible returns, so the next preview starts
					// without it.
					j.preObj = null;
					sp = null;

				}
			}
		} else if (o == md.model.focus_model.fbt[1]) {
			md.ui.switchToCard(ExposeUi.PLATESELECTION);
		} else if (o == md.model.options_model.pbt[0]) {
			md.ui.getOptionsUi().language.setVisible(true);
		} else if (o == md.model.options_model.pbt[CrystalOptions_Model.CHANGEUNIT]) {
			CrystalOptionsUi ui = md.ui.getOptionsUi();
			ui.myUnits.setVisible(true);
			ui.myUnits.requestFocus();
		} else if (o == md.model.options_model.tbt[CrystalOptions_Model.SHOWCLOCK]) {
			md.model.md.mdef.showClock = md.model.options_model.tbt[CrystalOptions_Model.SHOWCLOCK].getModelValue();
			System.out.println("ShowClock=" + md.model.md.mdef.showClock);
		} else if (o == md.model.options_model.pbt[1]) {
			md.ui.switchToCard(ExposeUi.SETCLOCK);
		} else if (o == md.model.focus_model.fbt[2]) {
			md.ui.switchToCard(ExposeUi.ADVANCEDFOCUS);
		} else if (o == md.model.focus_model.fbt[0]) {
			// Power
			boolean i = md.ignoreEvents;
			md.ignoreEvents = true;
			double old = md.mdef.getFocusPower();
			double p = md.model.limitFocusPower(md.mdef.getFocusPower(), md.model.focus_model.umfang);
			md.model.focus_model.tm[1].setValue(p);
			md.mdef.setFocusPower(p);
			md.ignoreEvents = i;
			if (old == md.mdef.getFocusPower()) {
				md.model.doStartFocusSearch();
			}
		} else if (o == md.model.focus_model.advOK) {
			md.ui.switchToCard(ExposeUi.FOCUSSEARCH);

		} else if (o == md.model.focus_model.part) {
			md.model.focus_model.partial = md.model.focus_model.part.getModelValue();
		} else if (o == md.model.options_model.dm[CrystalOptions_Model.LASERPOSITION]) {
			md.model.options_model.lpos = md.model.options_model.dm[CrystalOptions_Model.LASERPOSITION].getModelValue();
			md.ui.getOptionsUi().lpos.repaint();
			md.mdef.setAutoHomePos(md.model.options_model.lpos);

		} else if (o == md.model.options_model.dm[CrystalOptions_Model.STARTPOSITION]) {
			md.model.options_model.spos = md.model.options_model.dm[CrystalOptions_Model.STARTPOSITION].getModelValue();
			md.ui.getOptionsUi().spos.repaint();
			md.mdef.setAutoStartPos(md.model.options_model.spos);
		} else if (o == md.model.options_model.tbt[CrystalOptions_Model.AUTOHOME]) {
			md.mdef.setAutoHome(md.model.options_model.tbt[CrystalOptions_Model.AUTOHOME].getModelValue());
		} else if (o == md.model.options_model.tbt[CrystalOptions_Model.TIMESTAMP]) {
			md.mdef.doTimestamp = md.model.options_model.tbt[CrystalOptions_Model.TIMESTAMP].getModelValue();
		} else if (o == md.model.focus_model.dm[1]) {
			md.mdef.focus_start = md.model.focus_model.dm[1].getModelValue();
			md.ui.getFocusUi().posy.repaint();
		} else if (o == md.model.focus_model.dm[2]) {
			md.mdef.fheight = md.model.focus_model.dm[2].getModelValue();
			md.ui.getAdvanvedFocusUi().pos[2].repaint();
		} else if (o == md.model.focus_model.dm[3]) {
			md.mdef.focus_adv = md.model.focus_model.dm[3].getModelValue();
			md.ui.getAdvanvedFocusUi().pos[3].repaint();
		} else if (o == md.model.focus_model.dm[4]) {
			md.mdef.focOffset = md.model.focus_model.dm[4].getModelValue();
			md.ui.getAdvanvedFocusUi().pos[4].repaint();
		} else if (o == md.model.focus_model.dm[5]) {
			md.mdef.focus_fadv = md.model.focus_model.dm[5].getModelValue();
			md.ui.getAdvanvedFocusUi().pos[5].repaint();
		} else if (o == md.model.focus_model.tm[0]) {
			// Speed
			boolean b = md.model.isChanging;
			md.model.isChanging = true;
			double s = md.model.limitFocusSpeed(md.model.focus_model.tm[0].getModelValue(),
					md.model.focus_model.umfang);
			md.model.focus_model.tm[0].setValue(s);
			md.ui.getAdvanvedFocusUi().dd[0].repaint();
			md.mdef.setFocusSpeed(s);
			md.model.isChanging = b;
		} else if (o == md.model.focus_model.tm[1]) {
			// Power
			boolean b = md.model.isChanging;
			md.model.isChanging = true;
			double p = md.model.limitFocusPower(md.model.focus_model.tm[1].getModelValue(),
					md.model.focus_model.umfang);
			md.model.focus_model.tm[1].setValue(p);
			md.mdef.setFocusPower(p);
			md.ui.getAdvanvedFocusUi().dd[1].repaint();
			md.model.isChanging = b;
		} else if (o == md.model.focus_model.lines) {
			// lines and density are kept mutually exclusive: lines sets fMode 0, density sets
			// fMode 1.
			md.fMode = 0;
			md.model.focus_model.lines.setValue(true);
			md.model.focus_model.density.setValue(false);
		} else if (o == md.model.focus_model.density) {
			md.fMode = 1;
			md.model.focus_model.lines.setValue(false);
			md.model.focus_model.density.setValue(true);

		} else if (o == md.model.focus_model.lsel[2]) {
			// bestTrack is kept within 1..mdef.tracks, one step per press.
			md.model.focus_model.bestTrack -= 1;
			if (md.model.focus_model.bestTrack < 1)
				md.model.focus_model.bestTrack = 1;
			CrystalFocusSelectionUi ui = md.ui.getFocusSelectionUi();
			ui.updateDisp();

		} else if (o == md.model.focus_model.lsel[3]) {
			md.model.focus_model.bestTrack += 1;
			double max = md.mdef.tracks;
			if (md.model.focus_model.bestTrack > max)
				md.model.focus_model.bestTrack = max;
			CrystalFocusSelectionUi ui = md.ui.getFocusSelectionUi();
			ui.updateDisp();

		} else if (o == md.model.focus_model.dsel[3]) {
			// DENSITY
			md.model.focus_model.dBestTrack += 1;
			// dBestTrack is kept within 0..fSteps-1, e.g. fSteps 10 gives a maximum of 9.
			double max = md.mProps.fSteps - 1;
			if (md.model.focus_model.dBestTrack > max)
				md.model.focus_model.dBestTrack = max;
			CrystalFocusDensitySelectionUi ui = md.ui.getFocusDensitySelectionUi();
			ui.updateDisp();

		}

		else if (o == md.model.focus_model.dsel[2]) {
			// DENSITY
			md.model.focus_model.dBestTrack -= 1;
			if (md.model.focus_model.dBestTrack < 0)
				md.model.focus_model.dBestTrack = 0;
			CrystalFocusDensitySelectionUi ui = md.ui.getFocusDensitySelectionUi();
			ui.updateDisp();

		} else if (o == md.model.focus_model.lsel[4] || o == md.model.focus_model.dsel[4]) {
			// Ok
			if (md.mdef.focus_adv <= 0 || md.mdef.tracks <= 0) {
				String[] txt = new String[2];
				txt[0] = md.evo.blang.getMessage(937);
				md.Alarm(txt, Alarmbox.MESSAGE, null);
			} else {
				// fMode 2 passes dBestTrack; any other fMode passes bestTrack, both cut to int.
				if (md.fMode == 2) {
					int v = (int) (md.model.focus_model.dBestTrack);
					md.dsi.after(v);
				} else {
					int vv = (int) (md.model.focus_model.bestTrack);
					System.out.println("user selected best Track as:" + vv);
					md.dsi.after(vv);
				}
			}
			// Ends the selection: the search flag and pending flag are cleared, CO2 laser power is
			// restored from the backups, the machine is told to go on (CMD_NEXT, GLOBAL_PAR) and
			// the view returns to EXPOSE.
			md.setDoSearch(false);

			md.model.focusSelectionPending = false;
			if (md.evo.isCo2Machine() & md.co2 != null) {
				md.co2.setLaserPower(md.depth_backup, md.fstep_backup);
			}
			md.sendInfo(Gravd_Commands.CMD_NEXT, null);
			md.model.setMStatus(0);
			md.sendInfo(Gravd_Commands.CMD_GLOBAL_PAR, " ");
			md.model.mbt[2].setSelected(false);
			md.model.mbt[0].setSelected(true);
			md.model.mbt[1].setSelected(false);
			md.ui.switchToCard(ExposeUi.EXPOSE);
		} else if (o == md.model.focus_model.pselOk) {
			CrystalPlateSelectionUi ui = md.ui.getPlateSelectionUi();
			// The selected plate's name becomes the focus plate and its thickness goes to the
			// focus model before its values and enabled states are refreshed.
			PlateElement pe = (PlateElement) ui.table.getSelectedObject();
			md.mdef.focus_plate = pe.name;
			md.model.focus_model.plate_t = pe.thickness;
			md.model.focus_model.setValues();
			md.model.focus_model.setEnable();
			md.ui.switchToCard(ExposeUi.FOCUSSEARCH);
		} else if (o == md.model.options_model.off) {
			md.requestShutdown = true;
			md.doQuitWithInquire();
		} else if (o == md.model.options_model.obt[CrystalOptions_Model.SERVICE]) {
			md.ui.switchToCard(ExposeUi.SERVICE);
		} else if (o == md.model.options_model.obt[CrystalOptions_Model.PREFERENCES]) {
			md.ui.switchToCard(ExposeUi.PREFERENCES);
		} else if (o == md.model.options_model.obt[CrystalOptions_Model.FOCUS]) {
			md.ui.switchToCard(ExposeUi.FOCUSSEARCH);
		} else if (o == md.model.boost_model.bt[3]) {
			// Leaving the boost editor writes the profile with print and printHTML only if it was
			// modified, then clears the flag.
			if (md.model.boost_model.isModified()) {
				md.model.boost_model.dmodel.print(md.model.profile, md.model.selProfile);
				md.model.boost_model.dmodel.printHTML(md.evo, md.model.boost_model.plates, true);
				md.model.boost_model.setModified(false);
			}
			md.ui.switchToCard(ExposeUi.TOOLS);

		} else if (o == md.model.boost_model.bt[2]) {
			// Reloads the profile from dmodel and selects the first entry, dropping unsaved edits.
			md.model.boost_model.dmodel.load(md.model.profile, md.model.selProfile);
			md.model.boost_model.firstSelected(0);
			md.model.boost_model.setModified(false);
			md.ui.switchToCard(ExposeUi.TOOLS);

		} else if (o == md.model.boost_model.bt[1]) {
			md.model.boost_model.doDelete();
		} else if (o == md.model.boost_model.bt[0]) {
			md.model.boost_model.doAdd();
		} else if (o == md.model.boost_model.dm[0]) {
			// Both power fields write into the selected boost entry and store it with
			// storeNewValue(0).
			double v = md.model.boost_model.dm[0].getModelValue();
			md.model.boost_model.selBoost.singlePower = v;
			md.model.boost_model.storeNewValue(0);
		} else if (o == md.model.boost_model.dm[1]) {
			md.model.boost_model.selBoost.groovePower = md.model.boost_model.dm[1].getModelValue();
			md.model.boost_model.storeNewValue(0);
		} else if (o == md.model.plateModel.bt[CrystalPlateEditModel.ADDP]) {
			md.model.plateModel.updateBrand();
			md.model.plateModel.setPlateAddInprogress(true);
			md.ui.switchToCard(ExposeUi.ADDPLATE);
		} else if (o == md.model.plateModel.ok) {
			md.model.plateModel.askForAliasName();
		} else if (o == md.model.plateModel.tbt[CrystalPlateEditModel.STANDART]) {
			md.model.plateModel.setStandart();
		} else if (o == md.model.plateModel.tbt[CrystalPlateEditModel.PIXELP]) {
			md.model.plateModel.setPixelP();
		} else if (o == md.model.plateModel.tbt[CrystalPlateEditModel.SPEED]) {
			md.model.plateModel.setSpeedMode();

		} else if (o == md.model.plateModel.bt[CrystalPlateEditModel.REMOVEP]) {
			String[] txt = new String[1];
			txt[0] = md.evo.blang.getMessage(1128);

			String[] bt = new String[2];
			bt[0] = md.evo.blang.getText(467);
			bt[1] = md.evo.blang.getText(289);
			boolean okk = md.Alarm(txt, Alarmbox.CONFIRMATION, bt);
			if (okk) {
				md.model.plateModel.removePlate();
			}

		} else if (o == md.model.plateModel.bt[CrystalPlateEditModel.MODIFY]) {
			md.model.plateModel.setEditable(true);
			md.model.plateModel.setEnable(true);

		} else if (o == md.model.plateModel.bt[CrystalPlateEditModel.SAVE]) {
			md.model.plateModel.saveValues();
			md.model.plateModel.savePlate();
		} else if (o == md.model.plateModel.mscreen) {
			md.model.plateModel.setBoost1Value();
		} else if (o == md.model.plateModel.groovy) {
			md.model.plateModel.setBoost2Value();
		} else if (o == md.model.plateModel.energy) {
			md.model.plateModel.setEnergyValue();
		} else if (o == md.model.plateModel.thDm) {
			md.model.plateModel.setThicknessValue();
		} else if (o == md.model.editAddBack) {
			md.model.plateModel.setEditAddBack();
		} else if (o == md.model.editBack) {
			md.model.plateModel.setEditBack();
		} else if (o == md.model.options_model.obt[CrystalOptions_Model.SUPPORT]) {
			md.model.doTeamviewer();
		} else if (o == md.model.svcBack || o == md.model.optiBack || o == md.model.focBack
				|| o == md.model.boostBack) {
			md.ui.switchToCard(ExposeUi.TOOLS);
		} else if (o == md.model.autoBack) {
			md.ui.switchToCard(ExposeUi.SERVICE);
		} else if (o == md.model.focAdvBack || o == md.model.plateBack) {
			md.ui.switchToCard(ExposeUi.FOCUSSEARCH);
		} else if (o == md.model.boostSelBack) {
			md.ui.switchToCard(ExposeUi.BOOSTEDITOR);
		} else if (o == md.model.boost_model.pselOk) {
			md.ui.switchToCard(ExposeUi.BOOSTEDITOR);
			md.model.boost_model.doAddOK();
		} else if (o == md.model.langBack || o == md.model.clkBack) {
			md.ui.switchToCard(ExposeUi.PREFERENCES);
		} else if (o == md.model.clkSet) {

			SetClock_Ui ui = md.ui.getClockUi();
			ui.setNewTime();

			md.ui.setClock();
			md.ui.switchToCard(ExposeUi.PREFERENCES);
		} else if (o == md.model.amPm) {
			md.mdef.h24 = md.model.amPm.getModelValue();
			System.out.println("24h=" + md.mdef.h24);
		} else if (o == md.model.focusSelBack || o == md.model.lineSelBack || o == md.model.densiSelBack) {
			md.ui.switchToCard(ExposeUi.EXPOSE);
		} else if (o == md.model.options_model.sbt[0]) {
			md.setState(1);
		} else if (o == md.model.options_model.sbt[1]) {
			md.model.doServiceTool();
		} else if (o == md.model.options_model.sbt[3]) {
			md.doZeroSearch(1);
		} else if (o == md.model.options_model.sbt[4]) {
			md.ui.switchToCard(ExposeUi.AUTOTOOL);
		} else if (o == md.model.options_model.sbt[2]) {
			md.doQuitWithInquire();
		} else if (o == md.model.cm[0]) {
			// cm[0]'s index selects the drum; cm[1]'s index picks from defocusValues, e.g. index 2
			// of [0.0, 0.05, 0.1] sends " DEFOCUS=0.1".
			md.model.switchToNewDrum(md.model.cm[0].getSelectedIndex());
		} else if (o == md.model.cm[1]) {
			int sel = md.model.cm[1].getSelectedIndex();
			Double d = md.model.defocusValues.elementAt(sel);
			md.sendInfo(Gravd_Commands.CMD_GLOBAL_PAR, " DEFOCUS=" + d.doubleValue());
		} else if (o == md.model.bm[0] || o == md.model.abts[ExposeModel.EHOME]) {
			md.moveToHomePos();
		} else if (o == md.model.dm[0]) {
			md.setEngravingPosition(md.model.dm[0].getModelValue());
		} else if (o == md.model.bm[3] || o == md.model.ebts[0] || o == md.model.bm[16]) {
			// start
			boolean semi = (o == md.model.bm[16]);

			Jobs.Job j = (md.model.jobs.size() > 0) ? md.model.jobs.firstElement() : null;
			if (j != null) {
				String drum = j.getDrum_Name();
				if (drum != null) {
					startSemi = semi;
					String actualDrum = md.evo.ps.getDrumElement(md.evo.drumId).getName();

					// the job needs another drum: switch first, start when the drum was selected
					if (!drum.equalsIgnoreCase(actualDrum) && md.model.isCrystal) {
						this.startWhenDrumWasSelected = true;
						md.model.switchToNewDrum(drum);
					} else {
						startAJob();
					}
				}
			}
		} else if (o == md.model.mbt[0]) {
			// Switching to the expose tab also clears pending Hawk cancel and pause requests.
			md.model.mbt[2].setSelected(false);
			md.model.mbt[1].setSelected(false);
			md.model.mbt[0].setSelected(true);
			md.model.hawkCancelRequested = false;
			md.model.hawkPauseRequested = false;
			md.ui.switchToCard(ExposeUi.EXPOSE);
		} else if (o == md.model.mbt[2]) {
			md.model.mbt[0].setSelected(false);
			md.model.mbt[1].setSelected(false);
			md.model.mbt[2].setSelected(true);

			// With a focus selection pending, the tools tab shows the line selection for fMode 0
			// and the density selection otherwise; a modified boost profile reopens its editor.
			if (md.model.focusSelectionPending) {
				if (md.fMode == 0) {
					md.ui.switchToCard(ExposeUi.FOCUSSELECTION);
				} else {
					md.ui.switchToCard(ExposeUi.FOCUSDENSITYSELECTION);
				}
			} else {
				if (md.model.boost_model.isModified()) {
					md.ui.switchToCard(ExposeUi.BOOSTEDITOR);
				} else {
					md.ui.switchToCard(ExposeUi.TOOLS);
				}
			}
		} else if (o == md.model.mbt[1]) {
			md.model.mbt[1].setSelected(true);
			md.model.mbt[0].setSelected(false);
			md.model.mbt[2].setSelected(false);
			md.ui.switchToCard(ExposeUi.MACHINESTATE);
		} else if (o == md.model.bm[4] || o == md.model.ebts[2]) {
			// pause
			System.out.println("ActionEvent stop!, mStatus=" + md.translateMStatus(md.model.getMStatus()));
			System.out.println("ActionEvent stop md.positioning[Gravd_Commands.ENGRAVER]="
					+ md.getPositioning(Gravd_Commands.ENGRAVER) + " md.positioning[Gravd_Commands.FOCUS]="
					+ md.getPositioning(Gravd_Commands.FOCUS) + " md.newJobStarted=" + md.newJobStarted);

			// Pause: requests a stop, disables both stop and pause buttons, stops the timer and
			// the saver, and on crystal machines ends both automatic flags and shows text 1072.
			md.requestToStop = true;
			md.model.hawkPauseRequested = true;
			md.model.ebts[1].setEnabled(false);
			md.model.ebts[2].setEnabled(false);

			if (md.mTim != null)
				md.mTim.stop();
			md.semiAutoInProgress = false;
			md.quitSaver();
			if (md.model.isCrystal) {
				md.crystalAutoInProgress = false;
				md.semiAutoInProgress = false;
				md.ui.getExposeUi().expose.setTimeString(md.evo.blang.getText(1072));
				md.ui.getExposeUi().expose.setActionLabel(md.evo.blang.getText(1072));
			}
			if ((md.model.getMStatus() == 5) || (md.model.getMStatus() == 1) || (md.model.getMStatus() == 2)) {
				if (!md.newJobStarted) {

					// The non-short-circuit | is true when either axis is positioning; only the
					// moving axes lose their wanted-position flag before CMD_SUSPEND.
					if ((md.getPositioning(Gravd_Commands.ENGRAVER) | md.getPositioning(Gravd_Commands.FOCUS))) {
						System.out.println("Axis movement suspended");

						if (md.getPositioning(Gravd_Commands.ENGRAVER)) {
							md.model.wantAPosition = false;
						}
						if (md.getPositioning(Gravd_Commands.FOCUS)) {
							md.model.wantFPosition = false;
						}

						md.sendInfo(Gravd_Commands.CMD_SUSPEND, null);
					}
					md.setToWait(md);
				} else if ((md.getPositioning(Gravd_Commands.ENGRAVER) && md.getPositioning(Gravd_Commands.FOCUS))
						|| md.newJobStarted) {
					md.log.writeLog("ActionEvent stop, nothing to be stopped !");

				} else {
					md.log.writeLog("Machine Panel: Stop Positioning now, send Cancel:");
					md.sendInfo(Gravd_Commands.CMD_CANCEL, null);
				}
			}
		} else if (o == md.model.bm[5] || o == md.model.ebts[1]) {
			// stop
			CrystalAutomationLogEntry lo = new CrystalAutomationLogEntry("#----------------------------",
					"Stop Button Pressed!");
			// The stop is logged to the automation log only with AutoOn; doCancel does the work.
			if (md.mdef.AutoOn)
				md.evo.autoLog(lo);
			doCancel();
		} else if (o == md.model.tm[0]) {
			// Toggles the job list between collapsed and expanded; a collapsed list shows the
			// "show" text, and validate lays the dialog out again.
			md.model.coll = !md.model.coll;
			md.ui.bot.setCollapsed(md.model.coll);
			String txt = md.model.coll ? md.model.showJobText : md.model.hideJobText;
			md.ui.mtb[0].setText(txt);
			md.validate();
		} else if (o == md.model.options_model.amBts[CrystalOptions_Model.PHLOAD] || o == md.model.options_model.amBts[CrystalOptions_Model.PHUNLOAD]
				|| o == md.model.options_model.amBts[CrystalOptions_Model.PHLOADUV] || o == md.model.options_model.amBts[CrystalOptions_Model.PHLOADTOWASHER]
				|| o == md.model.options_model.amBts[CrystalOptions_Model.PHRESET] || o == md.model.options_model.amBts[CrystalOptions_Model.CDILOAD]
				|| o == md.model.options_model.amBts[CrystalOptions_Model.CDIUNLOAD] || o == md.model.options_model.amBts[CrystalOptions_Model.XPSSTARTEXPOSE]
				|| o == md.model.options_model.amBts[CrystalOptions_Model.STARTWASHER] || o == md.model.options_model.amBts[CrystalOptions_Model.STARTTABLE]) {
			// Each of the ten automation test buttons runs runTestMode with the constant of the
			// same name.
			if (o == md.model.options_model.amBts[CrystalOptions_Model.PHLOAD])
				md.runTestMode(CrystalOptions_Model.PHLOAD);
			else if (o == md.model.options_model.amBts[CrystalOptions_Model.PHUNLOAD])
				md.runTestMode(CrystalOptions_Model.PHUNLOAD);
			else if (o == md.model.options_model.amBts[CrystalOptions_Model.PHLOADUV])
				md.runTestMode(CrystalOptions_Model.PHLOADUV);
			else if (o == md.model.options_model.amBts[CrystalOptions_Model.PHLOADTOWASHER])
				md.runTestMode(CrystalOptions_Model.PHLOADTOWASHER);
			else if (o == md.model.options_model.amBts[CrystalOptions_Model.PHRESET])
				md.runTestMode(CrystalOptions_Model.PHRESET);
			else if (o == md.model.options_model.amBts[CrystalOptions_Model.CDILOAD])
				md.runTestMode(CrystalOptions_Model.CDILOAD);
			else if (o == md.model.options_model.amBts[CrystalOptions_Model.CDIUNLOAD])
				md.runTestMode(CrystalOptions_Model.CDIUNLOAD);
			else if (o == md.model.options_model.amBts[CrystalOptions_Model.XPSSTARTEXPOSE])
				md.runTestMode(CrystalOptions_Model.XPSSTARTEXPOSE);
			else if (o == md.model.options_model.amBts[CrystalOptions_Model.STARTWASHER])
				md.runTestMode(CrystalOptions_Model.STARTWASHER);
			else if (o == md.model.options_model.amBts[CrystalOptions_Model.STARTTABLE])
				md.runTestMode(CrystalOptions_Model.STARTTABLE);
		}

		// Cleared on every path through the chain that does not return early.
		busy = false;
	}

	/**
	 * Runs a start request: resets the drum lock, logs, disables the auto toggle and enables stop,
	 * clears the step-test failure, shows maintenance and optional positioning notices and asks
	 * about tape. It then picks fully automatic, local CDI automatic, semi-automatic or manual
	 * start. Every rejection path raises an alarm, clears busy and startrequested, re-enables the
	 * children and returns.
	 */
	public void startAJob() {
		boolean semi = startSemi;
		md.model.resetDrumLock();

		CrystalAutomationLogEntry lo = new CrystalAutomationLogEntry("#----------------------------",
				"Start Button Pressed");

		if (md.mdef.AutoOn)
		{
            md.evo.autoLog(lo);
        }
		// this button will be disabled as soon it is pressed.
		md.model.autobt.setEnabled(false);

		md.model.ebts[1].setEnabled(true);

		md.dsi.failDetected = false; // clear for new step test

		md.sp.doMaintenanceStartWarning();

		boolean showPositioning = (md.model.isCrystal && md.mdef.AutoOn && md.mProps.showPositioningWarning);

		if (showPositioning) {
			md.sp.doPositionInfo();
		}
		md.model.startrequested = true;

		// doTapeInfo result 2 aborts the start and 1 means tape; an exception is reported with
		// message 1137 and treated as 2.
		int tap = 0;
		try {
			tap = md.sp.doTapeInfo(!md.mdef.AutoOn);
		} catch (Exception ex) {
			String[] txt = new String[1];
			txt[0] = md.evo.blang.getMessage(1137);
			md.Alarm(txt, Alarmbox.ALARM, null);
			// we have to enable menus and buttons to have the panel usable
			// after a possible cancel
			tap = 2;
		}

		if (tap == 2) {
			busy = false;
			md.model.enableChildren(true);
			md.model.startrequested = false;
			return;
		}
		boolean tape = (tap == 1);
		boolean isCrystalJob = false;
		Jobs.Job j = null;
		String jobname = "";
		// With no first job, j stays null and jobname "", and the job counts as not crystal;
		// ForceAutoOn makes any job count as crystal.
		try {
			j = md.model.jobs.firstElement();
			isCrystalJob = md.model.hasCrystalUv(j) || md.mdef.ForceAutoOn;

			jobname = j.file;
		} catch (Exception ex) {
			isCrystalJob = false;
		}

		// Full automation needs all three: e.g. AutoOn with pconnected false falls through to the
		// CDI, semi or manual branches.
		md.CrystalAutomatic = (md.pconnected && md.mdef.AutoOn && isCrystalJob);

		if (md.model.isCrystal) {
			HawkExposePanel ui = md.ui.getExposeUi().expose;
			ui.switchToCard(ExposeCardPanel.RUN); // expose run card 
			md.model.initTimes();
		}
		if (md.CrystalAutomatic) {
			try {

				md.setAutoJob(j);
				String format = md.plateFormat;
				/* search plate with the known name */
				String baseName;
				int idx;
				PlateFormat pf;
				boolean plateKnown = false;
				boolean formatKnown = false;
				boolean plateValid = false;
				String upName="";
				// The plate is looked up by its stripped base name, then by md.plateFormat or else
				// the plate's default format; the plate can be exposed only when exposable()
				// returns 0.
				baseName = Plates.stripLeadingOrTrailingSpace(j.getPlateBaseName());

				idx = md.psc.findIndexOf(baseName);
				if (idx >= 0) {
					plateKnown = true;
					UvPlateElement up = md.psc.uvPlates.elementAt(idx);
					upName = up.name;
					pf = up.findPlateFormat(format); // can be null
					if (pf == null) {
						pf = up.hasDefaultFormat();
						formatKnown = (pf != null);
						upName = up.name;
					} else {
						formatKnown = true;
					}
					if (formatKnown) {
						int mode = pf.exposable();
						plateValid = (mode == 0);
					}
				} else {
					plateKnown = formatKnown = plateValid = false;
				}
				String[] txt;
				// Unknown plate, unknown format and a plate that cannot be exposed are checked in
				// this order; each rejects the start with its own messages and shows the AUTO
				// card.
				if (!plateKnown) {
					txt = new String[3];
					String t = md.evo.blang.getMessage(1103);
					// fill the format with the correct value
					String values[] = {baseName};
					t = (new Printf()).print(t, values);
					txt[0] = t;
					txt[1] = md.evo.blang.getMessage(1104);
					md.Alarm(txt, Alarmbox.ALARM, null);
					busy = false;
					md.ui.getExposeUi().expose.switchToCard(ExposeCardPanel.AUTO);
					md.model.enableChildren(true);
					md.model.startrequested = false;
					return;
				} else if (!formatKnown) {
					txt = new String[3];
					String t = md.evo.blang.getMessage(1068);
					// fill the format with the correct value
					String values[] = {j.pe.name, format};
					t = (new Printf()).print(t, values);
					txt[0] = t;
					txt[1] = md.evo.blang.getMessage(1105);
					md.Alarm(txt, Alarmbox.ALARM, null);
					busy = false;
					md.ui.getExposeUi().expose.switchToCard(ExposeCardPanel.AUTO);
					md.model.enableChildren(true);
					md.model.startrequested = false;
					return;
				} else if (!plateValid) {
					txt = new String[3];
					String t = md.evo.blang.getMessage(1099);
					// fill the format with the correct values 
					String values[] = {upName};
					t = (new Printf()).print(t, values);

					txt[0] = t;
					txt[1] = md.evo.blang.getMessage(1100);
					md.Alarm(txt, Alarmbox.ALARM, null);
					busy = false;
					md.ui.getExposeUi().expose.switchToCard(ExposeCardPanel.AUTO);
					md.model.enableChildren(true);
					md.model.startrequested = false;
					return;
				}

			} catch (Exception ex) {
				ex.printStackTrace();

				String[] txt = new String[3];
				txt[0] = "Cannot use the saved PlateElement, aborting start";

				md.Alarm(txt, Alarmbox.ALARM, null);
				busy = false;
				md.model.enableChildren(true);
				if (md.model.isCrystal)
					md.ui.getExposeUi().expose.switchToCard(md.mdef.AutoOn ? ExposeCardPanel.AUTO : ExposeCardPanel.MANUAL);
				md.model.startrequested = false;
				return;
			}
			// In full automation a tape job is rejected only after the plate checks pass.
			if (tape) {
				String[] txt = new String[3];
				txt[0] = md.evo.blang.getMessage(1117);
				md.Alarm(txt, Alarmbox.ALARM, null);
				busy = false;
				md.model.enableChildren(true);
				if (md.model.isCrystal)
					md.ui.getExposeUi().expose.switchToCard(md.mdef.AutoOn ? ExposeCardPanel.AUTO : ExposeCardPanel.MANUAL);
				md.model.startrequested = false;
				return;
			}
			// Automation state from a previous run is reset before the new job starts.
			md.autoJobFailed = false;
			md.waitForFreeXPSToUnloadFromCDI = false;
			md.crystalAutoInProgress = true;
			md.cystalErrorpending = false;
			md.PhTrycount = 0;
			md.pHandler.retryLoadToTableActive = false;

			// With plate state 0, message 981 is shown and the UV server is told state=1
			// info=Imaging before the table is refreshed.
			if (md.plateState == 0) {

				String[] txt = new String[3];
				txt[0] = md.evo.blang.getMessage(981);

				md.Alarm(txt, Alarmbox.MESSAGE, null);
				md.sendUVServerInfo(UVS_Commands.CMD_UVS_SETPLATESTATE, "state=1 info=Imaging");
                md.model.updateHawkUVTable("");


            }
			md.log.writeLog("Full Automatic job started! " + jobname);
			md.evo.autoLog(lo);

			// autoStep 1 to 5 start at the given step; any other value, e.g. 0, starts with
			// PHLoadCdi.
			if (md.mProps.autoStep == 5) {
				startXPSAutoStep5();
			} else if (md.mProps.autoStep == 1) {
				startAtStep1();
			} else if (md.mProps.autoStep == 2) {
				startAtStep2();
			} else if (md.mProps.autoStep == 3) {
				startAtStep3();
			} else if (md.mProps.autoStep == 4) {
				startAtStep4();
			} else {
				md.PHLoadCdi();
			}
		} else if (md.mdef.AutoOn && md.capl != null) {
			if (tape) {
				String[] txt = new String[3];
				txt[0] = md.evo.blang.getMessage(1017);
				md.Alarm(txt, Alarmbox.ALARM, null);
				busy = false;
				md.model.enableChildren(true);
				if (md.model.isCrystal)
					md.ui.getExposeUi().expose.switchToCard(md.mdef.AutoOn ? ExposeCardPanel.AUTO : ExposeCardPanel.MANUAL);
				md.model.startrequested = false;
				return;
			}
			md.log.writeLog("Semi Automatic job started " + jobname);
			lo = new CrystalAutomationLogEntry("CDI", "Local Automatic job start button pressed",
					null, j.pe.name, j.file, null, j.Id, null);
			md.evo.autoLog(lo);
			md.semiAutoInProgress = true;
			md.loadPlate();
		} else if (md.mdef.AutoOn && md.sapl != null && semi) {
			if (tape) {
				String[] txt = new String[3];
				txt[0] = md.evo.blang.getMessage(1017);
				md.Alarm(txt, Alarmbox.ALARM, null);
				busy = false;
				md.model.enableChildren(true);
				if (md.model.isCrystal)
					md.ui.getExposeUi().expose.switchToCard(md.mdef.AutoOn ? ExposeCardPanel.AUTO : ExposeCardPanel.MANUAL);
				md.model.startrequested = false;
				return;
			}
			md.semiAutoInProgress = true;
			md.loadPlate();
		} else {
			md.semiAutoInProgress = false;
			// The across position must be within 0.1 of minAcross: minAcross 50 with acrossPos
			// 49.95 gives 0.05 and starts; 49.8 gives 0.2 and is rejected.
			double diff = md.mProps.minAcross - md.model.acrossPos;
			if (diff > 0.1) {
				String[] txt = new String[3];
				txt[0] = md.evo.blang.getMessage(413);
				txt[1] = "Min. " + md.formatValueWithUnit(md.mProps.minAcross);
				md.Alarm(txt, Alarmbox.ALARM, null);
				md.model.enableChildren(true);
				if (md.model.isCrystal)
					md.ui.getExposeUi().expose.switchToCard(md.mdef.AutoOn ? ExposeCardPanel.AUTO : ExposeCardPanel.MANUAL);

				busy = false;
				md.model.startrequested = false;
				return;
			}
			md.log.writeLog("Manual job started! " + jobname);
			md.model.setMBEnable(true);
			md.model.enableStartButton(true);
			md.ui.myb[2].requestFocus();
			md.sp.doStartJob();

		}
		// Reached only by start paths that did not return early; the start button is disabled once
		// the start has gone out.
		md.model.enableStartButton(false);
	}

	public void setAutoOption() {
		// ForceAutoOn is ORed with AutoOn when the first job is crystal and ANDed with it
		// otherwise; e.g. AutoOn false with a non-crystal job gives false. An empty list counts as
		// non-crystal, and a failure here still lets the UI update below.
		HawkExposePanel ui = md.ui.getExposeUi().expose;
		Jobs.Job j;
		boolean isCrystalJob = false;
		try {
			j = null;

			if (md.model.jobs.size() > 0) {
				j = md.model.jobs.firstElement();

				isCrystalJob = md.model.hasCrystalUv(j);
			}

			if (isCrystalJob) {
				md.mdef.ForceAutoOn |= md.mdef.AutoOn; // one shot
			} else {
				md.mdef.ForceAutoOn &= md.mdef.AutoOn; // remove one-shot
			}
		} catch (Exception ex) {
		}

		// The panel, pedal lock, icon, labels and card all follow the new AutoOn and ForceAutoOn
		// values, and the start button is enabled again.
		ui.setAutoState(md.mdef.AutoOn);
		ui.setFullAutoState(md.mdef.ForceAutoOn);

		md.lockPedal(md.mdef.AutoOn);
		ui.auto.setIcon(md.mdef.AutoOn ? md.model.hlf.gv_3 : md.model.hlf.gv_4);
		md.model.autobt.setLabelText(
				md.mdef.AutoOn ? md.evo.blang.getText(1231) : md.evo.blang.getText(1232));
		md.model.forceAuto.setLabelText(md.mdef.ForceAutoOn ? md.evo.blang.getText(1285) : md.evo.blang.getText(1286));
		System.out.println("md.mdef.AutoOn=" + md.mdef.AutoOn);
		md.model.enableStartButton(true);
		md.model.setMBEnable(true);
		ui.auto.repaint();
		ui.switchToCard(md.mdef.AutoOn ? ExposeCardPanel.AUTO : ExposeCardPanel.MANUAL);
	}

	/**
	 * called from the stop button
	 */
	public void doCancel() {
		// Releases the list lock and marks a Hawk cancel before any branch runs; both stop and
		// pause buttons are disabled.
		if (md.listlock){
            md.listlock=false;
        }
		md.model.hawkCancelRequested = true;

		md.model.ebts[1].setEnabled(false);
		md.model.ebts[2].setEnabled(false);
		md.model.startrequested = false;
		// On crystal machines text 1073 is shown, progress becomes indeterminate, the XPS is
		// unlocked through the UV server when pgh exists, and the progress task is reset.
		if (md.model.isCrystal) {
			HawkExposeUi hui = md.ui.getExposeUi();
			hui.expose.setActionLabel(md.evo.blang.getText(1073));
			hui.expose.setTimeString(md.evo.blang.getText(1073));
			if (hui.expose.getRunUi().progress != null) {
				hui.expose.getRunUi().progress.setIndeterminate(true);
			}
			if (md.pgh != null) {
				md.sendUVServerInfo(UVS_Commands.CMD_UVS_LOCKXPS, " lock=0");
			}
			if (hui.expose.pTask != null) {
				hui.expose.pTask.reset(hui.expose.getRunUi().globalProgress);

			}

		}
		// First match wins: busy loader abort, busy plate handler reset, a full automatic job not
		// running on gravd, then engraver or focus positioning, else job abort; the last three
		// differ only in their log text and all send CMD_CANCEL.
		if (md.model.cAplBusy()) { /* we do not want to pause, but to abort */
			md.abortCApl();
			md.dsi.redoRemove(md);

		} else if (md.model.isCrystal && (md.pHandler.isBusy())) {
			md.pHandler.DoPHReset(true);
			md.model.setMStatus(0);
			md.model.setJobEnable(true);
			md.menuEnable(true);

			md.model.setMBValues();
			// In either simulation mode the simulator is also set inactive with -1.
			boolean sim = (md.mProps.simulateCrystalAuto || md.mProps.simulateCrystalSemi);
			if (sim) {
				md.sc.setActive(-1);
			}
			md.dsi.redoRemove(md);
		} else if (!md.model.gravdIsBusyWithJob() && md.crystalAutoInProgress) {
			// cancel a full automatic job, gravd is not busy with it
			md.pHandler.DoPHReset(true);
			md.model.cancelGranted();

		} else if (md.getPositioning(Gravd_Commands.ENGRAVER)) { /* stop positioning */
			md.log.writeLog("Machine Panel: Stop engraver axis Positioning now, send Cancel:");
			if (md.mTim != null) {
				md.mTim.stop();
			}
			md.quitSaver();
			md.sendInfo(Gravd_Commands.CMD_CANCEL, null);
		} else if (md.getPositioning(Gravd_Commands.FOCUS)) { /* stop positioning */
			md.log.writeLog("Machine Panel: Stop focus Positioning now, send Cancel:");
			if (md.mTim != null) {
				md.mTim.stop();
			}
			md.quitSaver();
			md.sendInfo(Gravd_Commands.CMD_CANCEL, null);
		} else { /* abort a running job */
			md.log.writeLog("Machine Panel: Abort Job, send cancel:");
			if (md.mTim != null) {
				md.mTim.stop();
			}
			md.quitSaver();
			md.sendInfo(Gravd_Commands.CMD_CANCEL, null);
		}
		// Checked after every branch: a busy-waiting xapl is sent an abort as well.
		if (md.xapl != null && md.xapl.busyWait) {
			md.xapl.sendAbort();
		}

	}




	public void startXPSAutoStep5() {
		// Starts UV exposure for the auto job if there is one; crystalAutoInProgress is cleared
		// either way and the display refreshed.
		if (md.getAutoJob() != null) {

			md.startUVExpose(md.getAutoJob());

		}
		md.crystalAutoInProgress = false;
		md.model.setHawkUIDisplay();
	}

	/**
	 * the complete Path APLLoad, APLUnload, start manual
	 */
	public void startAtStep1() {
		// Clears the BUVD loading flag before the plate is loaded.
		md.pHandler.cystalLoadingBUVD = false;
		md.loadPlate();
	}

	/**
	 * simulate the pConn
	 */
	public void startAtStep2() {
	
		// Sets the CDI loader flags as if the plate had just loaded, clears the footer and lets
		// the loader try to start the job.
		md.capl.coverOpening = false;
		md.capl.coverClosing = false;
		md.capl.crystalPlateLoading = false;
		md.capl.plateLoaded = true;
		String[] t = new String[1];
		t[0] = "";
		md.model.setFootText(t);
		md.model.setHawkUIDisplay();
		md.menuEnable(true);
		md.log.writeLog("APL_EVT_PLATE_LOADED now try to start a Job!");
		md.capl.tryToStartJob();

	}

	/**
	 * the Path APLLoad only, start manual
	 */
	public void startAtStep3() {
		// Clears the footer and cover flags, then unloads the plate.
		String[] t = new String[1];
		t[0] = "";
		md.model.setFootText(t);
		md.capl.coverOpening = false;
		md.capl.coverClosing = false;
		md.model.setHawkUIDisplay();
		md.menuEnable(true);
		md.unloadPlate();
	}

	/**
	 * simulate base only
	 */
	public void startAtStep4() {
		// Marks the plate as unloaded on the CDI loader, then hands over to PHUnloadCDI.
		String[] t = new String[1];
		t[0] = "";
		md.model.setFootText(t);
		md.capl.coverOpening = false;
		md.capl.coverClosing = false;
		md.capl.crystalPlateUnloading = false;
		md.capl.plateUnloaded = true;

		md.model.setHawkUIDisplay();
		md.menuEnable(true);
		md.PHUnloadCDI();
	}

	/**
	 * Accessors for the deferred-start flag that the start branch sets when it switches drums
	 * first.
	 */
	public boolean isStartWhenDrumWasSelected() {
		return startWhenDrumWasSelected;
	}

	public void setStartWhenDrumWasSelected(boolean startWhenDrumWasSelected) {
		this.startWhenDrumWasSelected = startWhenDrumWasSelected;
	}

}
