package com.dorviza.dfs.grapholas.Motor.Com;

import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Com.mctypes;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.com.MergeServerCom;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Tools.BeamCFGObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.Tools.Utils;
import java.net.URLDecoder;
import java.util.Date;

/**
 * Handles the replies and status messages that the server sends back to the
 * motor dialog, and the plate and queue updates that follow from them.
 */
public class DigestServerInfo extends ReceiveEvents {
    /**
     * This must be set before any callback arrives, because every handler uses it without a null
     * check.
     */
    MotorDialog md = null;

    @Override
    public void gotSTS_RUN(String runId) {
        if (md.evo.machineType == 16) {
            md.sendInfo(113, null);
        }

        md.setRunId(runId);
        md.vorspin = true;
        md.setValues();

        md.ignoreFailed = true;
        md.model.setMStatus(5);
        md.isStarting = false;
        md.model.setMBEnable(true);
        md.stop_amount = 0;
        // This is the run start time in milliseconds, used as a reference for elapsed time.
        md.howLong = new Date().getTime();
        md.mmdone = 0;
        md.log.writeLog("CMD_RUN was answered with STS_RUN, server is using:" + md.beamNo + " Beams.");
        md.model.setDisplays();
        md.exit = 0;
        // The job entry is marked busy with exit 0 and then written back under the same run id.
        Jobs.Job j = md.model.jobs.elementAt(md.getRunId());
        j.qid = "run-busy";
        j.exit = 0;
        md.model.jobs.setElementAt(j, md.getRunId());

        int dauer = 0;
        if (md.model.isCrystal) {
            md.ui.getExposeUi().expose.getRunUi().progress.setEnabled(true);
        }
        if (md.getRunId().equals(md.powerId) && md.doPower) {
            System.out.println("Sts_run: Powersearch: estTime=" + j.estTime);
            dauer = j.estTime;
            // Power search fills in defaults when the job has no estimate. With estTime 0 and 4
            // beams, the duration becomes 240 and jobsize becomes 20.
            if(j.jobsize <= 0) j.jobsize= 20;
            if (dauer <= 0) dauer = 60 * md.beamNo;
            md.model.dau = dauer;
            // This keeps the progress duration from going negative.
            if (md.model.dau < 0) md.model.dau = 1;
            md.model.startABar();
            md.mmdone = 0;
        } else if (md.getRunId().equals(md.focusId) && md.getDoSearch()) {
            // Focus search always runs the progress bar for a fixed 30, regardless of the job's
            // estimate.
            md.model.dau = 30;
            md.model.startABar();
            md.mmdone = 0;
            if (md.model.isCrystal)
                md.ui.getExposeUi().expose.getRunUi().progress.setValue(2);
        } else {
            initProgressBar(md);
        }
        md.model.setAxEnable(false);
        md.model.setJobEnable(false);
        md.menuEnable(false);
        md.setToNormal(md);
    }

    @Override
    public void gotSTS_BEAMCFG(BeamCFGObject[] res) {
        // This first pass only finds the largest valid beam count. Entries whose beams or advb is
        // -1 are skipped in both passes.
        int maxcnt = 0;
        for (int ind = 0; ind < res.length; ind++) {
            if (res[ind].beams != -1 && res[ind].advb != -1) {
                int bms = res[ind].beams;
                if (bms > maxcnt) maxcnt = bms;
            }
        }
        // The array is sized one past the largest beam count so that count can be used directly as
        // an index. For example, entries with 4 and 8 beams give a length of 9 and fill only
        // bcfg[4] and bcfg[8]. Every other slot stays 0. An empty reply leaves a single zero slot.
        md.bcfg = new int[maxcnt + 1];
        for (int ind = 0; ind < res.length; ind++) {
            if (res[ind].beams != -1 && res[ind].advb != -1) {
                int bms = res[ind].beams;
                int advb = res[ind].advb;
                md.bcfg[bms] = advb;
                System.out.println("STS_BEAMCFG md.bcfg[" + bms + "]=" + advb);
            }
        }
    }

    @Override
    public void gotSTS_RCVALUE(Object[] o, boolean broad) {
        String rcname = (String) o[0];
        String va = (String) o[1];

        if (rcname.equalsIgnoreCase("maxdrehzahl") && va != null) {
            // A non-numeric value throws here. Focus speed is clamped down to the new maximum but
            // never raised.
            md.maxRpm = Double.valueOf(va);
            double fspeed = md.mdef.getFocusSpeed();
            if (fspeed > md.maxRpm) {
                md.mdef.setFocusSpeed(md.maxRpm);
            }
            md.log.writeLog("DigestServerInfo.checkMessage(): got : MAXDREHZAHL =" + md.maxRpm);
        } else if (rcname.equalsIgnoreCase("PRODUCTIVITY") && va != null) {
            MergeServerCom.setProductivityPerRes(md.evo, va, 0);
        } else if (rcname.equalsIgnoreCase("SYSTEMTYPE") && va != null) {
            md.systemType = va;
            // If no name matches, idx stays -1 and plateFormat keeps its previous value. Only
            // indices 9, 10 and 13 change it.
            int idx = -1;
            for (int n = 0; n < mctypes.Mctl_Systypes_Names.length; n++) {
                if (mctypes.Mctl_Systypes_Names[n] != null && va.equalsIgnoreCase(mctypes.Mctl_Systypes_Names[n])) {
                    idx = n;
                    break;
                }
            }
            // the index of the system type selects the plate format
            switch (idx) {
                case 9:
                    md.plateFormat = UvPlateElement.pFormats[0];
                    break;
                case 10:
                    md.plateFormat = UvPlateElement.pFormats[2];
                    break;
                case 13:
                    md.plateFormat = UvPlateElement.pFormats[1];
                    break;
            }
        } else if (rcname.equalsIgnoreCase("PRODUCTIVITY_UV2") && va != null) {
            MergeServerCom.setProductivityPerRes(md.evo, va, 1);
        } else if (rcname.equalsIgnoreCase("PRODUCTIVITY_UV2_SLEEVE") && va != null) {
            MergeServerCom.setProductivityPerRes(md.evo, va, 2);
        } else if (rcname.equalsIgnoreCase("PRODUCTIVITYBEAM_DPI_SPEED") && va != null) {
            MergeServerCom.setProductivityPerRes(md.evo, va, 3);
        } else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_BOOSTMCLEN") && va != null) {
            md.model.setSingle_pixel_boostMcLen(Converter.getDouble(va, 150));
        } else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_BOOSTMC") && va != null) {
            md.model.setSingle_pixel_boostMc(Converter.getDouble(va, 150));
        } else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_BOOSTMGLEN") && va != null) {
            md.model.setSingle_pixel_boostMgLen(Converter.getDouble(va, 150));
        } else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_BOOSTMG") && va != null) {
            md.model.setSingle_pixel_boostMg(Converter.getDouble(va, 150));
        } else if (rcname.equalsIgnoreCase("SELECT_BEAMTABLE_UV2")) {
            // Unlike most keys, this one is stored even when the value is null.
            md.evo.flatBeamTable = va;
        } else if (rcname.equalsIgnoreCase("UI_MAX_PLATE_THICKNESS") && va != null) {
            EnvironmentObject.maxLoadThickness = Converter.getDouble(va, 6.35);
        } else if (rcname.equalsIgnoreCase("POWER_ALTTAB_LOOKUP_STRICT")) {
            if (va != null) {
                md.POWER_ALTTAB_LOOKUP_STRICT = Converter.checkState(va);
                if (md.model.isCrystal) {
                    md.model.options_model.setStepValues();
                }
            }
        } else if (rcname.equalsIgnoreCase("UI_UNLOADTIME")) {
            if (va != null) {
                int t = Converter.getInt(va, 8);
                // The server value only seeds the list when it is null or empty. Existing unload
                // times are never overwritten. The same applies to load times below.
                if (md.mdef.ulTimes == null || md.mdef.ulTimes.size() == 0) {
                    md.mdef.ulTimes = md.mdef.addTime(t, md.mdef.ulTimes);
                }
            }
        } else if (rcname.equalsIgnoreCase("UI_LOADTIME")) {
            if (va != null) {
                int tl = Converter.getInt(va, 8);
                if (md.mdef.lTimes == null || md.mdef.lTimes.size() == 0) {
                    md.mdef.lTimes = md.mdef.addTime(tl, md.mdef.lTimes);
                }
            }
        } else if (rcname.equalsIgnoreCase("UI_XPSLOADTIME")) {
            if (va != null) {
                md.xpsloadTime = Converter.getInt(va, 8);
            }
        } else if (rcname.equalsIgnoreCase("PWRSET_USE_SINGLETAB")) {
            if (va != null) {
                md.singeTabBeam = Converter.getInt(va, 8);
            }
        } else if (rcname.equalsIgnoreCase("COVER_TAILSTOCK_OPEN_MODE")) {
            if (va != null) {
                md.showCantilever = Converter.getInt(va, 0) < 2;
            }
            // Visibility is recomputed even when no value arrived, using the cantilever flag
            // together with the current showCantilever.
            md.m2.setVisible(md.mOh.cantilever & md.showCantilever);
        } else if (rcname.equalsIgnoreCase("BSL_SYSINFO_ID")) {
            try {
                // Any exception here, including a null value, is swallowed and leaves devName and
                // uFold as they were. At least three fields are needed: field 0 is the device name
                // and field 2 decides u-fold.
                String l2 = URLDecoder.decode(va, "UTF8");
                String[] vals = null;
                vals = Utils.getSeparatedValuesS(l2, 36);
                if (vals != null && vals.length >= 3) {
                    md.model.devName = vals[0];
                    md.model.uFold = vals[2].equalsIgnoreCase("u-fold");
                }
            } catch (Exception e) {
            }
            // testUFold forces u-fold on regardless of what the server reported.
            if (md.testUFold) {
                md.model.uFold = true;
            }
        } else if (rcname.equalsIgnoreCase("HOMEGRAVUR")) {
            md.model.homeGravur = Converter.checkState(va);
            // Auto home is selected if either the local setting or the server's HOMEGRAVUR asks
            // for it.
            boolean sel = md.mdef.getAutoHome() || md.model.homeGravur;
            if (md.autoHome != null && !md.model.isCrystal) {
                // isChanging is held true while the checkbox is set from code. It is then restored
                // to its previous value rather than cleared, so a change already in progress stays
                // marked.
                boolean bchState = md.isChanging;
                md.isChanging = true;
                md.autoHome.setSelected(sel);
                md.isChanging = bchState;
            }
        } else if (rcname.equalsIgnoreCase("XPS_IP")) {
            md.model.xps_ps_ip = va;
        } else if (rcname.equalsIgnoreCase("XPS_enabled")) {
            md.model.xps_active = Converter.checkState(va);
            md.evo.xps = md.model.xps_active;
            if (md.model.isCrystal) {
                md.ui.getServiceUi().setVisability();
            }
        } else if (rcname.equalsIgnoreCase("PRODUCTIVITYBEAM")) {
            if (va != null) {
                md.productivityBeam = Converter.getInt(va, 8);
            }
        } else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_ADVBEAMS") && va != null) {
            md.evo.cuvbeams = Converter.getInt(va, 37);
        } else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_ADVBEAMS_DPI") && va != null) {
            setFlatResBeams(va);
        } else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_LENGTH_FACTOR") && va != null) {
            // The cast truncates, so 2.7 becomes 2.
            md.evo.singlePixfactor = (int) Converter.getDouble(va, 0);
        } else if (rcname.equalsIgnoreCase("MAXBEAMS_DPI") && va != null) {
            setBeamsPerRes(va, false);
        } else if (rcname.equalsIgnoreCase("MAX_ADVBEAMS_DPI") && va != null) {
            setBeamsPerRes(va, true);
        } else if (rcname.equalsIgnoreCase("MAX_ADVBEAMS") && va != null) {
            md.evo.maxADVBeams = Converter.getInt(va, 20);
        } else if (rcname.equalsIgnoreCase("maxbeams")) {
            if (va == null)
                md.maxBeams = 1;
            else {
                try {
                    md.maxBeams = Integer.parseInt(va);
                } catch (NumberFormatException e) {
                    md.maxBeams = 1;
                }
            }
            // A null, unparsable or non-positive maxbeams value is treated as 1 and forces a
            // single beam.
            if (md.maxBeams <= 1) md.beamNo = 1;
            md.log.writeLog("DigestServerInfo.checkMessage() RCVALUE MAXBEAMS=" + md.maxBeams);

            // What is sent depends on allowManualBeamSelection and serviceMode. These are set by
            // the ENABLE_BEAM_SELECTION and SERVICEMODE values, so the outcome depends on whether
            // those arrived first. In service mode nothing is sent.
            if (!md.allowManualBeamSelection && !md.serviceMode) {
                md.log.writeLog("DigestServerInfo.checkMessage() set max-beam No.:" + md.maxBeams);
                md.sendInfo(118, "BEAMS=" + md.maxBeams + " RELOAD=-1 WEAVE=-1 JITTER=-1 BALANCE= PHASE=");
            } else {
                if (md.allowManualBeamSelection && !md.serviceMode) {
                    String Sbal = "", SPhase = "";
                    int[] beamconfig = ((md.quality.getAllPossibleSimpleBeams(md.maxBeams, "abs_beamtable.qual")));
                    System.out.println("beamconfig=" + beamconfig);
                    // This takes the last entry of the simple beam table for maxBeams, so the
                    // table is expected to return at least one entry.
                    int beam = beamconfig[beamconfig.length - 1];
                    Quality.Beamset bs = md.quality.getSimpleBeam(beam, md.maxBeams, "abs_beamtable.qual");
                    md.log.writeLog("DigestServerInfo.checkMessage() set max-beam No. from beamtable:" + beam);
                    String send = "BEAMS=" + bs.beam + " RELOAD=" + bs.reload + " WEAVE=" + bs.weave + " JITTER=" + bs.jitter;
                    if (bs.balance != null)
                        Sbal = Converter.getValuesAsString(bs.balance);
                    send += " BALANCE=" + Sbal;
                    if (bs.phase != null)
                        SPhase = Converter.getValuesAsString(bs.phase);
                    send += " PHASE=" + SPhase;
                    System.out.println("DigestServerInfo.gotSTS_RCVALUE() send=" + send);
                    md.sendInfo(118, send);
                }
            }
            md.log.writeLog("DigestServerInfo.checkMessage(): got : maxBeams =" + md.maxBeams);
        } else if (rcname.equalsIgnoreCase("SERVICEMODE")) {
            md.serviceMode = Converter.checkState(va);
            md.log.writeLog("DigestServerInfo.checkMessage(): got : SERVICEMODE=" + md.serviceMode);
            if (md.serviceMode) {
                String[] txt = new String[3];
                txt[0] = md.evo.blang.getMessage(96);
                txt[1] = md.evo.blang.getMessage(794);
                txt[2] = md.evo.blang.getMessage(90);
                md.Alarm(txt, 0, null);
                md.doQuit();
            }
        } else if (rcname.equalsIgnoreCase("AUTOFOCUS") && va != null) {
            md.autofocus = Converter.checkState(va);
            System.out.println("---------------------->>> AutoFocus=" + md.autofocus);
        } else if (rcname.equalsIgnoreCase("SKIPOFFCOLOR") && va != null) {
            // Only the low 8 bits are kept, so 300 becomes 44.
            md.laserOnCol = (Converter.getInt(va, 0)) & 0xff;
        } else if (rcname.equalsIgnoreCase("CUV_ENABLE_FLATROUND") && va != null) {
            md.evo.setFullSizeUVhead(Converter.checkState(va));
        } else if (rcname.equalsIgnoreCase("FIRSTSTEP_AS_OFFSET") && va != null) {
            md.firstStepAsOffset = Converter.checkState(va);
            if (md.co2 != null & md.firstStepAsOffset & md.firstStepMAx != 100) {
                md.co2.updateStepControl();
            }
        } else if (rcname.equalsIgnoreCase("FIRSTSTEP_MAX") && va != null) {
            // The server value is divided by 10, so the default 800 becomes 80. The step control
            // is refreshed only in offset mode and when the maximum is not 100.
            md.firstStepMAx = (Converter.getInt(va, 800) / 10);
            if (md.co2 != null & md.firstStepAsOffset & md.firstStepMAx != 100) {
                md.co2.updateStepControl();
            }
        } else if (rcname.equalsIgnoreCase("REVERT_IMAGE_OUTPUT") && va != null) {
            md.revertOutput = Converter.checkState(va);
            md.log.writeLog("revertOutput=" + md.revertOutput);
        } else if (rcname.equalsIgnoreCase("VACUUM_DYNAMIC") && va != null) {
            md.enableFilm = Converter.checkState(va);
            md.log.writeLog("------------ > VACUUM_DYNAMIC: enableFilm=" + md.enableFilm);
        } else if (rcname.equalsIgnoreCase("HEADS") && va != null) {
            md.heads = Converter.getInt(va, 1);
        } else if (rcname.equalsIgnoreCase("LASER_MAX") && va != null) {
            md.max_heads = Converter.getInt(va, 1);
            if (md.isDLRG()) {//otherwise we don't touch it
                md.numberOfLasers = md.max_heads;
                // The arrays are sized one past the head count so that index max_heads is valid.
                // Head count and interlocks are changed only on DLRG.
                md.m_interlocks = new int[md.max_heads + 1];
                md.cur_interlocks = new int[md.max_heads + 1];
            }
            md.log.writeLog("DLRG Number of Heads=" + md.max_heads);
        } else if (rcname.equalsIgnoreCase("PARTIAL_PLATE_RPM") && va != null) {
            md.partialPlateRpm = Converter.getInt(va, 200);
            md.log.writeLog("------------ > PARTIAL_PLATE_RPM: partialPlateRpm=" + md.partialPlateRpm);
        } else if (rcname.equalsIgnoreCase("ENABLE_BEAM_SELECTION") && va != null) {
            // This starts true, so in service mode manual selection always stays allowed. Outside
            // service mode it follows ENABLE_BEAM_SELECTION.
            md.allowManualBeamSelection = true;
            md.enableBeamSelection = Converter.checkState(va);
            if (!md.enableBeamSelection && !md.serviceMode) {
                md.allowManualBeamSelection = false;
            }
            md.useSimpleTable = (!md.serviceMode);
            md.log.writeLog("----->>>> serviceMode=" + md.serviceMode + " useSimpleTable=" + md.useSimpleTable + " allowManualBeamSelection=" + md.allowManualBeamSelection);
        }
    }

    @Override
    public void gotSTS_DEPTH(Object[] o) {
        // Null parts of the reply keep the old values, but the displays are refreshed either way.
        if (o[0] != null)
            md.depth = (Double) o[0];
        if (o[1] != null)
            md.fstep = (Double) o[1];
        if (md.co2 != null) {
            md.co2.setDisplay(md.depth);
            md.co2.setStepDisplay(md.fstep);
        }
    }

    @Override
    public void gotSTS_REORDER(Object[] o) {
        String result = null;
        if (o[0] != null) result = (String) o[0];
        md.model.setJobEnable(false);
        int qpos = -1, prio = -1;
        if (o[1] != null)
            qpos = ((Integer) o[1]).intValue();
        if (o[3] != null)
            prio = ((Integer) o[3]).intValue();
        int count = 0;
        // With count fixed at 0, this branch never runs.
        if (o[2] != null && count > 0) {
            Jobs.translateQidToStatus((String) o[2]);
        }
        md.model.moveToTop(result, qpos, prio);
        Jobs.Job j = md.model.jobs.elementAt(result);
        PlateElement pe = md.evo.plates.elementAt(j.getPlateName());
        // YOFFSET is reset only for a plate with positive thickness whose job is now at the top,
        // and only if an offset is currently set.
        if (pe.getThickness() > 0 && md.model.jobs.isTop(j)) {
            if (md.yOffset != 0.0)
                md.sendInfo(118, " YOFFSET=0.0");
        }
        md.model.updateQueue();
        md.model.setJobEnable(true);
        // Once a focus or power job has been reordered, it no longer blocks starting.
        if (result.equals(md.focusId) || result.equals(md.powerId)) {
            md.model.enqueueFocus = false;
            md.model.enableStartButton(true);
            if (md.model.uta != null)
                md.model.uta.update();
        }
        // The pending reorder marker is cleared only by the reply for that same job.
        if (md.model.reorderID != null)
            if (result.equals(md.model.reorderID))
                md.model.reorderID = null;

        // Any status other than 1, 2, 5, 6 or 8 is reset to 0. Only 0 later counts as idle.
        if (md.model.getMStatus() != 1 &&
                md.model.getMStatus() != 5 &&
                md.model.getMStatus() != 2 &&
                md.model.getMStatus() != 8 &&
                md.model.getMStatus() != 6) {
            md.model.setMStatus(0);
        }
        md.model.setDisplays();
        md.model.updateAutoStatusInfo();
        boolean idle = md.model.getMStatus() == 0;
        // On Crystal, the dialog is idle only if capl is also not busy. Only then is the auto
        // option applied.
        if (md.model.isCrystal)
            idle &= (!md.capl.getBusyState());
        if (md.model.isCrystal && idle) {
            md.listener.setAutoOption();
        }
        md.menuEnable(true);
    }

    public void sendPlate(MotorDialog md, PlateElement pe, boolean last) {
        try {
            // The name is sent before the plate itself. Any failure while sending is silently
            // dropped, and the plate is not added.
            md.sendInfo(120," NAME="+md.evo.User+".GUI");
            md.addRemovePlate = true;
            // Only the last plate of a batch allows the plate list to be requested again
            // afterwards.
            md.suppressToAskForPlateList = !last;
            if (md.evo.getis415()) {
                md.sendInfo(116, MergeServerCom.getAddPlateParms(md.evo, pe));
                md.evo.log.writeLog("CMD_ADDPLATE: Plate values send= |" + MergeServerCom.getAddPlateParms(md.evo, pe));
            } else {
                md.sendInfo(116, " NAME=" + pe.name + " VAL=" + pe.thickness + " SPEED=" + pe.speed + " UI1=" + pe.power + " UI2=" + pe.perimeter + " UI3=" + pe.type + " UI4=" + pe.lspec + " UI5=" + pe.distortion);
                md.evo.log.writeLog("CMD_ADDPLATE: Plate values send= |" + pe.name + "| VAL=" + pe.thickness + " SPEED=" + pe.speed + " UI1=" + pe.power + " UI2=" + pe.perimeter + " UI3=" + pe.type + " UI4=" + pe.lspec + " UI5=" + pe.distortion);
            }
        } catch (Exception ee) {
        }
    }
}
