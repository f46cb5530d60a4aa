package com.dorviza.dfs.grapholas.Motor.Com;

import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Motor.CrystalAutomationLogEntry;
import com.dorviza.dfs.grapholas.Motor.FocusDialog;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkExposePanel;
import java.util.Date;

/**
 * Handlers for server events. Most methods use the MotorDialog passed in, but ilPending and
 * focusDone read the md field, so that field must be set before they are called.
 */
public class DigestServerInfo extends ReceiveEvents {


    /**
     * Gates focusDone. When false, the focus result is discarded and the search state is reset.
     */
    boolean jobOK = false;
    MotorDialog md;




    /**
     * this handles a position error. If the focus axis ran into an error during
     * a focus search a warning with the calculated stop focus is shown.
     *
     * @param flgs   array of status flags
     * @param axis   the axis which has an error
     * @param value2 the value of the position error.
     */
    public void doPosError(MotorDialog md, boolean[] flgs, int axis, double value2) {

        // The alarm needs flgs[1] and flgs[2] both set and the error on axis 2. Because && binds
        // looser than &, this reads flgs[1] && (axis == 2 & flgs[2]).
        if (flgs[1] && axis == 2 & flgs[2]) {
            if (md.focusId != null ) { // TODO i think this is allways TRUE
                String[] text = new String[4];
                text[0] = md.evo.blang.getMessage(198) + " " + md.formatValueWithUnit(value2);
                text[1] = md.evo.blang.getMessage(199) + " " + md.formatValueWithUnit(md.tracks * md.advance_focus);
                text[2] = md.evo.blang.getMessage(200);
                double focus_offset = FocusDialog.calculateStopFocus(value2, md.tracks, 1., md.advance_focus, md.umfang, md.plate_t);
                text[3] = md.evo.blang.getMessage(302) + md.formatValueWithUnit(focus_offset);
                md.Alarm(text, 0, null);
            }
        }

        // Sent on every call, whether or not the stop-focus alarm was shown.
        md.sendInfo(169, null);
    }

    public void handlePosdone(MotorDialog md, double value, boolean[] flgs, int axis, boolean value2) {
        // A pending continue on axis 2 goes ahead only if the axis stopped within 0.1 of
        // wfocusPos. The flag is cleared either way, and the early return skips the enable update
        // below.
        if (axis == 2 && md.continuePending) {
            if (Math.abs(value - md.wfocusPos) < 0.1) {
                md.sendInfo(162, null);
                md.sp.doCont();
            }
            md.continuePending = false;
            return;
        }
        // ENGRAVER POSDONE
        // ================
        if (axis == 0) {
            md.log.writeLog("Axis engraver posdone!");

            if (md.model.requestToStartFS) {

                // The request is consumed here, so a later engraver posdone does not start the
                // focus search a second time.
                md.model.requestToStartFS = false;
                this.md.model.startrequested = true;

                md.model.setMBEnable(true);
                md.model.enableStartButton(false);
                md.ui.myb[2].requestFocus();

                md.log.writeLog("Posdone, now start Focussearch!");
                md.sp.doStartJob();
            }
            else {
                md.log.writeLog("Check if we need to start a job! md.startAfterPositioning=" + md.getStartAfterPositioning());

                if (md.getStartAfterPositioning()) {
                    // Cleared before doStartPart2, so a repeated posdone cannot start twice. A
                    // false result from doStartPart2 also resets isStarting.
                    md.setStartAfterPositioning(false);
                    md.log.writeLog("Positioning of head is done now continue to start!");

                    if (!md.sp.doStartPart2()) {
                        md.isStarting = false;
                    }
                } else if (md.mOh.camera_m_state == 3) {
                    System.out.println("handlePosdone() Moving back done, now LOCK COVER !");
                    // Moves the camera state from 3 to 4 and sends " MODID=<cam_modId> CMD=4
                    // P0=1".
                    md.mOh.camera_m_state = 4;
                    md.mOh.cam_lock = true;
                    String wert = " MODID=" + md.mOh.cam_modId + " CMD=" + 4 + " P0=1";
                    md.sendInfo(189, wert);

                }
                else {
                    md.setToNormal(md);
                }
            }

            // On Crystal, an engraver posdone returns here and skips the position-enable
            // calculation below.
            if (md.model.isCrystal) {
                if (md.manualResetPending) {
                    md.manualResetPending = false;
                    md.initMaschine = false;
                    md.moveToHomePos();
                }
                md.model.setHawkUIDisplay();
                return;
            }
        }

        // flgs[6] is the position enable flag
        if (md.evo.machineType == 16)
            flgs[6] = !md.getPositioning(0) & md.model.getMStatus() != 5 & md.model.getMStatus() != 1 & !md.not_yet;
        else
            flgs[6] = !md.getPositioning(0) & !md.getPositioning(2) & md.model.getMStatus() != 5 & md.model.getMStatus() != 1 & !md.not_yet;

        System.out.println("handlePosdone(): enable=" + flgs[6] + " md.positioning[0]=" + md.getPositioning(0) + " md.positioning[2]=" + md.getPositioning(2) + " md.mStatus=" + md.translateStatus(md.model.getMStatus()) + " md.not_yet=" + md.not_yet);

        // Normal state needs both position enable and camera state 0. The axis enable below uses
        // flgs[6] alone.
        if (flgs[6] & md.mOh.camera_m_state == 0) {
            md.setToNormal(md);
        } else
            md.setToWait(md);

        md.log.writeLog("DSI.handlePosdone() axis=" + axis + " ax_enable=" + (flgs[6] & md.mOh.camera_m_state == 0));
        md.log.writeLog("DSI.handlePosdone() flgs[POS_ENA]=" + flgs[6]);
        md.model.setAxEnable(flgs[6], axis);
        md.model.setMBEnable(true);
    }

    /**
     * Display warning that a mirror is set up wrong
     *
     * @param md
     * @param opmask bit mask of the wrongly set mirrors
     */
    public void doMirrorMask(MotorDialog md, int opmask) {
        // Only bits 0 and 1 are checked; higher bits in opmask are ignored.
        int no = 0x0003;
        if ((opmask & no) > 0) {
            String txt[] = new String[4];
            int row = 0;
            txt[row++] = "Incorrect Laser operation mode.";
            if ((opmask & 1) > 0)
                txt[row++] = "Mirror 1 is set wrong.";
            if ((opmask & 2) > 0)
                txt[row++] = "Mirror 2 is set wrong.";
            // The question always follows the last mirror line. With one mirror set wrong, txt[3]
            // stays null.
            txt[row] = "Do you want to continue ?";
            // Mode 2 returns the user's answer. Declining quits the dialog.
            boolean okk = md.Alarm(txt, 2, null);
            if (okk == false)
                md.doQuit();
        }


    }


    private void handleStopId(MotorDialog md,  int stopId,  int ilmask,int esmask,boolean isUvInterlock) {
        // Only positive ids replace stopID, but any nonzero id counts toward stop_amount.
        if (stopId > 0)
            md.stopID= stopId;
        if (stopId != 0) {
            md.stop_amount++;
            md.log.writeLog("The job " + md.getRunId() + " was stopped. Restart may cause an errornous engraving ! stop_amount " + md.stop_amount);
        }

        String[] txt = new String[3];
        txt[0] = null;
        switch (stopId) {
            case 2: // interlock
            case 5:
                md.interlock=ilmask;
                md.log.writeLog(" Machine stopped by Interlock: runinterlocks=0x" + Integer.toHexString(md.interlock));

                md.juststopped = true;
                md.model.setMStatus(2);

                if (md.interlock != 0) {
                    md.tool.beep();
                    md.model.setIndeterminate(false);
                    md.model.updateBar(0, false);
                }
                // The UV error is raised for id 2 only, not for 5.
                if (isUvInterlock && stopId == 2) {
                    md.doUvError();
                }
                break;
            case 7: // limit switch
                md.log.writeLog("handleStopId() md.limit=0x" + Integer.toHexString(md.limit) + " esmask=0x" + Integer.toHexString(esmask));
                // A repeated, unchanged limit mask produces no beep and no alarm.
                if (md.limit != esmask) {
                    md.limit = esmask;
                    if (md.limit != 0) {
                        md.tool.beep();
                    }

                    // During a focus search, reaching a limit is only logged.
                    if (md.focusId!=null) {
                        md.log.writeLog("MCTLSTATE: warning, focussearch reached limit switch !" + Integer.toHexString(md.limit));
                    } else {
                        handleInterlockDisplay(md,stopId);

                        txt[0] = md.evo.blang.getMessage(692);
                        md.Alarm(txt, 0, null);
                    }
                }
                md.log.writeLog("handleStopId() md.limit=" + Integer.toHexString(md.limit));
                break;

            case 8: // waarde 8
            case 10:
            case 11:
                txt[0] = md.evo.blang.getMessage(192);
                md.Alarm(txt, 0, null);
                break;
            case 9:
                txt[0] = md.evo.blang.getMessage(193);
                md.Alarm(txt, 0, null);
                break;
            case 12:
                txt[0] = md.evo.blang.getMessage(194);
                md.Alarm(txt, 0, null);
                break;
            case 13:
                txt[0] = md.evo.blang.getMessage(195);
                md.Alarm(txt, 0, null);
                break;
            case 14:
                txt[0] = md.evo.blang.getMessage(281);
                txt[1] = md.evo.blang.getMessage(282);
                md.Alarm(txt, 0, null);
                break;
            case 15:
                // Id 15 appends the numeric stop id to the message.
                txt[0] = md.evo.blang.getMessage(334) + " " + stopId;
                md.Alarm(txt, 0, null);
                break;
            case 16:
                txt[0] = md.evo.blang.getMessage(713);
                md.Alarm(txt, 0, null);
                break;
            case 17:
                txt[0] = md.evo.blang.getMessage(714);
                md.Alarm(txt, 0, null);
                break;
            case 18:
                txt[0] = md.evo.blang.getMessage(715);
                md.Alarm(txt, 0, null);
                break;
            case 19:
                txt[0] = md.evo.blang.getMessage(716);
                md.Alarm(txt, 0, null);
                break;
            case 20:
                txt[0] = md.evo.blang.getMessage(717);
                md.Alarm(txt, 0, null);
                break;
            default:
                break;
        }
        // Tests md.stopID, not the argument. An earlier stop keeps this branch active when the
        // current id is 0 or negative.
        if (md.exit <= 0 && md.stopID > 0) {
            md.model.setMStatus(2);
            if  (md.model.isCrystal) {
                // userStop is only printed.
                boolean userStop = md.stopID == 3 && md.model.hawkPauseRequested;
                System.out.println("User stop =" + userStop);
                if (md.mdef.AutoOn) { // if the automation is ON, set the failure flag
                    md.autoJobFailed = true;
                    this.md.listener.doCancel();
                    this.md.model.updateUITimeDisplay("");
                }

            }
        }
        // Cleared for every stop id, including unknown ones.
        md.wait = false;

    }


    private int handleStateReply(MotorDialog md, int ilmask) {
        int res = md.interlock;

        if (md.model.getMStatus() == 3) {
            // Example: startMask 0x0F and ilmask 0x12 give 0x02, so status stays 3 and a beep
            // sounds. A zero result sets status 2 if a stop was recorded, otherwise 0.
            res =  md.startMask & ilmask;
            if (res == 0) {
                if (md.stopID > 0)
                    md.model.setMStatus(2);
                else
                    md.model.setMStatus(0);
            } else
                md.tool.beep();

            md.log.writeLog("DigestServerInfo.handleStateReply(). startinterlocks=" + Integer.toHexString(res));

        }
        // detection of user has changed interlock...
        else if (res != (md.startMask & ilmask)) {
            res =  md.startMask & ilmask;
            if (res != 0)
                md.tool.beep();
        }
        return res;
    }

    private int handleEsReply(MotorDialog md, int esmask) {
        int res = md.limit;
        // Beeps only when the limit mask changes to a nonzero value.
        if (res != esmask) {
            res = esmask;
            if (res != 0)
                md.tool.beep();
        }
        return res;
    }

    /*
     * ------------------------------------------------------- handleInterlockDisplay
     *
     * function: it evaluates the errorbits in elvektor and either requests the
     * extended interlock info or updates the interlock display.
     */


    private void handleInterlockDisplay(MotorDialog md,int stopId) {


        int elvektor = md.interlock;
        System.out.println("handleInterlockDisplay() stopId="+stopId);
        if (md.interlock != 0)  // ! bit is detected !
        {
            md.model.setMStatus(3);
            // The start mask is applied unless status is 1 or 2 or juststopped is set. Stop ids 3
            // and 4 always apply it.
            if ((md.model.getMStatus() != 1 && md.model.getMStatus() != 2 && !md.juststopped) || stopId == 3 || stopId == 4) {
                elvektor = md.startMask & md.interlock;
                md.log.writeLog("MotorStatus=" + md.translateStatus(md.model.getMStatus()) + "  use STARTMASK. result=0x" + Integer.toHexString(elvektor));
            }
        }
        // The SystemInterlock !
        md.systemInterlock = elvektor;
        System.out.println("handleInterlockDisplay() elvektor=0x"+Integer.toHexString(elvektor));
        // Bit 7 (0x80) of the system interlock.
        int msk = 128;

        // The non-short-circuit | evaluates all three tests. If any holds, the display waits for
        // the per-laser extended replies instead of being updated here.
        if ((md.evo.isCo2Machine() ) |md.isDLRG() | (md.systemInterlock & msk) > 0) {
            md.log.writeLog("handleInterlockDisplay() Laser Interlock with co2/dlrg machine or Laser-Interlock! elvektor=0x" + Integer.toHexString(elvektor));
            getExtendedInterlockInfo(md, elvektor);
        }
        else {
            md.model.updateInterlockDisplay(new Integer(elvektor));
        }
    }

    public boolean ilPending() {
        // True if any system interlock bit lies in the start or run mask, or any module or UV
        // interlock entry is positive. A null UV array counts as none.
        int startRunMask = md.startMask | md.runMask;
        boolean system = (md.systemInterlock & startRunMask) > 0;
        boolean modul = false;
        for (int n = 0; n < md.m_interlocks.length; n++) {
            modul |= md.m_interlocks[n] > 0;
        }
        boolean uv = false;
        int uvi[] = md.mOh.getUVInterlock(md);
        if (uvi != null) {
            for (int n = 0; n < uvi.length; n++) {
                uv |= uvi[n] > 0;
            }
        }
        boolean open = true;
        open = system | modul | uv;
        return open;

    }

    /**
     * if a co2 or dlrg is attached the interlock register only holds the error
     * bits, so the extended interlock info is requested for every laser.
     *
     * @param elvektor the received interlock
     */
    private void getExtendedInterlockInfo(MotorDialog md, int elvektor) {


        md.getExtendedInterlock = true;
        // The flag and il_count are reset before the requests go out, one per laser as "id=n".
        md.il_count = 0;
        int n;
        try {
            for (n = 0; n < md.numberOfLasers;n++) {
                md.sendInfo(177, "id=" + n);
            }
        } catch (Exception e) {
        }

    }

    public void jobIsDone(MotorDialog md, boolean failed) {

        md.model.setDisplays();
        md.stopID= 0;
        md.barFinalizeMode = false;
        md.model.setMStatus(0);
        md.model.stopABar();
        md.howLong -= new Date().getTime();
        md.exitSeen = true;
        md.model.focus_model.setEnable();
        // Computed for every path but used only in the Crystal branch.
        boolean bSemi = this.md.semiAutoInProgress && !md.model.hawkCancelRequested && !failed;
        System.out.println("DSI.jobIsDone() AutoOn=" + md.mdef.AutoOn + " bSemi=" + bSemi + " semiAutoInProgress=" + this.md.semiAutoInProgress + " hawkCancelRequested=" + md.model.hawkCancelRequested + " failed=" + failed);
        if (md.mdef.AutoOn) {
            if (!failed)
                md.evo.autoLog(new CrystalAutomationLogEntry("CDI", "Exposing was done successful"));
            else
                md.evo.autoLog(new CrystalAutomationLogEntry("CDI", "Exposing failed"));
        }
        if (failed && md.model.isCrystal)
            md.autoError();

        // Only one unload path runs, in this order: xapl, capl on Crystal, sapl, then none.
        if (md.xapl != null) {
            System.out.println("DSI.jobIsDone() manual mode ! automatic=" + md.xapl.automatic);
            md.xapl.ejectPending = true;
            md.xapl.tryToUnLoadPlate();
        } else if (this.md.capl != null && md.model.isCrystal) {
            boolean b = this.md.crystalAutoInProgress && !md.model.hawkCancelRequested && !failed;
            System.out.println("DSI.jobIsDone() isCrystal b=" + b + " crystalAutoInProgress=" + this.md.crystalAutoInProgress + " hawkCancelRequested=" + md.model.hawkCancelRequested + " failed=" + failed);

            HawkExposePanel ui = md.ui.getExposeUi().expose;
            ui.getRunUi().progress.setToDone();
            ui.enableJobBar(false);
            ui.pTask.setZoneDone(ui.getRunUi().globalProgress, 1);
            System.out.println("DSI.jobIsDone() crystalAutoInProgress=" + md.crystalAutoInProgress + " failed=" + failed + " b=" + b + " bSemi=" + bSemi);
            // Auto-home applies on Crystal only when automation is off.
            if (!md.mdef.AutoOn) {
                if (md.mdef.getAutoHome())
                    md.moveToHomePos();
            }
            // Success under automation waits for the next plate handoff, and semi-auto unloads.
            // Otherwise card 0 is shown with automation on, card 1 without.
            if (b) {
                md.setWaitForFreeXPS();
                md.model.setHawkUIDisplay();
            } else if (bSemi) {
                md.setAskingForFreeXPS(false);
                md.unloadPlate();
            } else {
                md.setAskingForFreeXPS(false);
                md.model.setHawkUIDisplay();
                md.ui.getExposeUi().expose.switchToCard( md.model.md.mdef.AutoOn ? 0 : 1);
                if (failed) {
                    System.out.println("DSI.jobIsDone() job failed, do redo-remove!");
                    redoRemove(md);
                }
            }

        }
        else if (md.sapl != null) {
            md.semiAutoInProgress = false;
            if (md.mdef.getAutoHome())
                md.moveToHomePos();
        } else {
            if (md.mdef.getAutoHome())
                md.moveToHomePos();

        }
        // Sent on every path, after the unload handling.
        md.sendInfo(164, null);

    }

    public void stopTicker(MotorDialog md) {
        md.sendInfo(114, "PROGRESS=OFF");
        md.adcState = false;
    }

    public void startTicker(MotorDialog md) {
        if (md.ACDCVALUES) {
            md.sendInfo(114, "PROGRESS=ON");
            md.adcState = true;
        }
    }

    public void focusDone() {
        if (jobOK) {
            if (!md.autoFocusActive) {
                if (!md.model.isCrystal) {
                    if (md.mProps.newFocusDialog) {

                        String txt[] = new String[2];
                        txt[0] = md.evo.blang.getText(184);
                        // The default track is the middle one. In fMode 2, fSteps 10 gives 6.
                        int bt = md.mdef.tracks / 2;
                        if (md.fMode == 2)
                            bt = (md.mProps.fSteps / 2) + 1;

                        int v = -1;
                        boolean abort = false;
                        // ask until a track is selected or the selection is aborted
                        while (v < 0) {
                            v = getBestTrack(bt, txt, 0, md.mdef.tracks);
                            if (v == -9999999) {
                                abort = true;
                                break;
                            }
                        }
                        if (!abort) {
                            // In fMode 2 the chosen track is shifted down by one.
                            if (md.fMode == 2)
                                after(v - 1);
                            else
                                after(v);
                        }

                    } else {
                        FocusDialog fd = new FocusDialog(md, md.evo.blang.getText(185), true);

                        fd.setVisible(true);
                        fd.dispose();
                    }
                } else { // CRYSTAL MODE we set a flag for the display to ask the user for the focus selection.
                    // Crystal defers the choice to the UI: card 7 for fMode 0, card 8 otherwise.
                    md.model.focusSelectionPending = true;
                    if (md.fMode == 0)
                        md.ui.switchToCard(7);
                    else
                        md.ui.switchToCard(8);
                }

            }
        } else {
            // A failed focus on Crystal restores the backed-up laser power and resets the status
            // here.
            if (md.model.isCrystal) {
                md.setDoSearch(false);
                if ((md.evo.isCo2Machine()) & md.co2 != null) {
                    md.co2.setLaserPower(md.depth_backup, md.fstep_backup);
                }
                md.sendInfo(103, null);
                md.model.setMStatus(0);
                md.sendInfo(118, " ");
            }
        }
        // Outside Crystal, the reset runs after every focus, whether it succeeded or not.
        if (!md.model.isCrystal) {
            md.setDoSearch(false);
            if ((md.evo.isCo2Machine()) & md.co2 != null) {
                md.co2.setLaserPower(md.depth_backup, md.fstep_backup);
            }
            md.sendInfo(103, null);
            md.model.setMStatus(0);

            md.sendInfo(118, " ");
        }
    }
}
