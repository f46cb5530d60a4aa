/*
 * Writes one image's record of a job parameter (.par) file as key=value lines to a shared
 * PrintWriter, including the engraving speed and laser power it works out for that image. print
 * resets the error bitmask and clears the image's rotation and scan orientation. It then passes
 * speed and power through a chain of corrections: beam-table correction, partial-plate reduction,
 * a speed-up capped by maximum power, AOM and advance-stepper speed limits, and productivity
 * tables, several of which scale power in proportion to speed. It writes the beam, speed, advance
 * and laser lines and calls printConst, which writes geometry, frames, colours, RIP patterns and
 * flag words, and restores rotation and scan orientation. Several checks stop early and return
 * true, some of them recording a bit in the error field; every such path closes the writer except
 * the one for a missing productivity table.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.mctypes;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegPair;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegisterMark;
import com.dorviza.dfs.grapholas.Gui.Plugins.RLine;
import com.dorviza.dfs.grapholas.Gui.Raster;
import com.dorviza.dfs.grapholas.Gui.com.MergeServerCom;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.FileNames;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.SPoint;

import java.io.File;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * One instance is bound to a writer, job, save parameters and drive list, and print is called once
 * per image index n. The fields p, error and advance_res are overwritten on each call, so read
 * them right after the call whose result they describe.
 */
public class WriteOldPar {

    /**
     * Source of the machine limits (maxPower, schaltzeit, beam counts), the plate list, the
     * productivity tables and the optional log, which is null-checked before most writes.
     */
    EnvironmentObject evo;
    PrintWriter prs;
    JobObject jobO;
    Par p;
    /**
     * Save options for this run. Its cdi, rawPar and tpl flags select which corrections and which
     * block of printConst run.
     */
    HandlePar.SaveParams sap;
    FileNames fna;
    /**
     * Drive list handed to NetTbl, both to make image paths relative and to locate the raster
     * drive where dot files are read.
     */
    Vector drives;
    /**
     * Used for log text and for UI_VALUE=0. It keeps at most three decimals, so 12.34567 prints as
     * 12.346 and 5.0 prints as 5.
     */
    DecimalFormat format = new DecimalFormat("#.###");
    /**
     * Only tested for null: when present, print adds the UI_VALUE=4 width line.
     */
    DBox bounds;
    /**
     * Bitmask of HandlePar error bits (PRODUCTIVITY, PRODUCTIVITY_UV2, PRODUCTIVITY_UV2_SLEEVE,
     * LARGER_CIRC, SCALING). It is reset to zero at the start of print, so it describes only the
     * most recent call.
     */
    int error;
    /**
     * The advance value last written as ADVANCE.G. It may differ from p.advance after the dot-file
     * lookup or the enhance halving in print.
     */
    public double advance_res;
    public double version;

    /**
     * Only stores references. The image parameters p are supplied later, per call, through print.
     */
    public WriteOldPar(EnvironmentObject evo, PrintWriter prs, JobObject jobO, HandlePar.SaveParams sap,
                       FileNames fna, Vector drives, DBox bounds) {
        this.evo = evo;
        this.prs = prs;
        this.jobO = jobO;
        this.sap = sap;
        this.fna = fna;
        this.drives = drives;
        this.bounds = bounds;
    }

    /**
     * n is the image's index in the job; printConst uses it for UISHIFT and the "+" separator.
     * allKeys and allJobInfo go to UI_TEXT lines only when the environment's gversion is at least
     * 10.2. Returns true when it stops before printConst; otherwise it returns false.
     */
    public boolean print(Par p, int n, CalcObject co, String allKeys, String allJobInfo) throws Exception {

        boolean errorState = false;
        // Cleared on every call so that bits from a previous image do not make this one look
        // failed.
        error = 0x0;
        this.p = p;

        boolean rotateFlag = false;
        boolean scanO = false;
        // The #REF comment line carries the image file name after passing it through fna.stripExt
        // with '.' as the separator.
        String ref = fna.stripExt(p.images, '.');
        prs.println("#REF=" + ref);
        // Relative image directory for the NAME line; the cdi and serverRunsLocal arguments are
        // not read by getImagePath.
        String netPath = getImagePath(sap.cdi, sap.sDir, p.ipath, sap.serverRunsLocal, drives);

        // Rotation and scan orientation are saved and then cleared on p, so all geometry below is
        // written unrotated; printConst puts them back at its end.
        rotateFlag = p.gi.getRotation();
        scanO = p.getScanOrientation();
        boolean oldtplRot = rotateFlag;
        p.gi.setRotation(false);
        p.setScanOrientation(false);
        // For templates that were rotated, the rotation stays on in p.gi while rotateFlag is set
        // to false, so "rotate=false" is written and the non-CDI rotate abort in printConst cannot
        // trigger. Example: tpl and rotation true give rotateFlag false, gi rotation true, and
        // oldtplRot true for the restore.
        if (sap.tpl && rotateFlag) {
            rotateFlag = false;
            p.gi.setRotation(true);
        }
        //This handles the Lenticular Workflow
        boolean lenticular = evo.def.doLenti;
        //-----------------------------------------//
        if (!sap.tpl) {
            // Non-template jobs name the image as the relative directory from getImagePath
            // followed directly by the image file name.
            prs.println("NAME=" + netPath + p.images);
        } else {
            prs.println("NAME=template");
        }

        // Negative plane values write no PLANE.G line at all.
        if (jobO.plane >= 0) {
            prs.println("PLANE.G=" + jobO.plane);
        }
        // File.length returns 0 for a file that does not exist, so FILESIZE=0 is written in that
        // case; the empty catch only swallows exceptions thrown while reading the size.
        try {
            File fi = new File(p.ipath, p.images);
            long fSize = fi.length();
            prs.println("FILESIZE=" + fSize);
        } catch (Exception ex2) {
        }

        //Get the drum entry to find out whether it is a premount drum
        DrumEntry ce = evo.ps.getDrumElement(evo.drumId);
        boolean isPremountDrum = false;
        if (ce != null) {
            // A drum counts as premount when its type has the DrumEntry.PREMOUNT bit set. An
            // unknown drum id (null entry) leaves it false, which later decides where FOCUSOFF is
            // written.
            isPremountDrum = (ce.getDrumType() & DrumEntry.PREMOUNT) > 0;
        }

        double drehzahl = p.engraveRPM;
        double leistung;
        // On the CDI side the power is taken from the job's first image rather than from this
        // image.
        if (!sap.cdi) {
            leistung = p.laserPower;
        } else {
            leistung = jobO.p[0].laserPower;
        }

        // for partial plate power correction :
        double orig_rpm = drehzahl;
        // orig_rpm and orig_pwr keep the job values apart from the corrected drehzahl and
        // leistung. Only the partial-plate and rawPar branches change them, and they are written
        // as UI_VALUE 0 and 1.
        double orig_pwr = leistung;
        // -----
        int advb = -1;
        // The single & evaluates both sides, but each is a plain boolean test, so logging still
        // happens only when not CDI and a log exists.
        if (!sap.cdi & evo.log != null) {
            evo.log.writeLog("jobO.plane=" + jobO.plane + " serviceMode=" + evo.serviceMode);
        }
        //take care: in advance module beams is from 1..MAX_BEAMS !!!
        if (jobO.plane < 1 && !evo.serviceMode && !lenticular) {
            // For round jobs (plane below 1) outside service and lenticular modes, the beam count
            // comes from the advance resolution. Lenticular jobs use the lens count instead.
            // Otherwise advb stays at -1, meaning no beam count has been picked yet.
            advb = evo.selectADVBeamsByRes(evo.maxBeams, p.advance);
        } else if (lenticular) {
            advb = evo.def.lentiLens;
        }
        if (!sap.cdi & evo.log != null) {
            evo.log.writeLog("************** Speed and Power calculation: *****************");
            evo.log.writeLog("Original values from job:" + drehzahl + "[RPM] power=" + format.format(leistung) + "[W] advb=" + advb);
        }
        // Targets for step 4 below: speed is pushed back up to this value (the job's speed, or the
        // partial-plate speed) as long as power stays at or below evo.maxPower.
        double fourthmaxSpeed = orig_rpm;
        double fourthmaxPower = evo.maxPower;
        // Beam-table correction runs only outside CDI, with a beam selection present and without
        // rawPar. In that case advb always becomes the selection's beam count, unless the job is
        // lenticular.
        if (!sap.cdi & sap.bs != null & !sap.rawPar) {
            advb = sap.bs.adv_beams;
            if (lenticular) {
                advb = evo.def.lentiLens;
            }
            if (evo.log != null) {
                evo.log.writeLog("Adv_beams=" + sap.bs.adv_beams + " singleTabBeam-limit=" + sap.singeTabBeam + " productivityBeam=" + sap.productivityBeam + " advb=" + advb);
            }
            // Without power tables the same choice is made as below, just without the extra
            // logging. A productivityBeam of zero or less selects the single-tab-beam method,
            // which only ever lowers speed; otherwise the productivity-beam method lowers either
            // speed or power.
            if (sap.powerTabMaxBeams == null) {
                //backwards compatibility, powertabs were not found
                DPoint resd = null;
                if (sap.productivityBeam <= 0) {
                    resd = correctPowerForsingeTabBeam(leistung, drehzahl, p.engraveRPM, sap);
                } else {
                    resd = correctPowerForproductivityBeam(leistung, drehzahl, p.engraveRPM, advb, sap);
                }
                leistung = resd.getX();
                drehzahl = resd.getY();
            } else {
                for (int qz = 0; qz < sap.powerTabMaxBeams.length; qz++) {
                    if (evo.log != null) {
                        evo.log.writeLog("productivityBeam[" + sap.powerTabMaxBeams[qz].getX().intValue() + "]=" + sap.powerTabMaxBeams[qz].getY() + "[W]");
                    }
                }
                // Both helper methods return a DPoint holding power in X and speed in Y.
                if (sap.productivityBeam <= 0) {
                    if (evo.log != null) {
                        evo.log.writeLog("HandlePar.SaveJob() no productivityBeam, use singeTabBeam Method.");
                    }
                    DPoint resd = correctPowerForsingeTabBeam(leistung, drehzahl, p.engraveRPM, sap);
                    leistung = resd.getX();
                    drehzahl = resd.getY();
                } else {
                    if (evo.log != null) {
                        evo.log.writeLog("HandlePar.SaveJob() productivityBeam is defined:" + sap.productivityBeam);
                    }
                    if (sap.productivityBeam > 0) {
                        if (evo.log != null) {
                            evo.log.writeLog("HandlePar.SaveJob() use productivity beam.");
                        }
                        DPoint resd = correctPowerForproductivityBeam(leistung, drehzahl, p.engraveRPM, advb, sap);
                        leistung = resd.getX();
                        drehzahl = resd.getY();
                    }
                }
            }
        } else {
            if (evo.log != null) {
                evo.log.writeLog("Un-corrected values: power=" + format.format(leistung) + "[W] speed=" + drehzahl + "[rpm] advb=" + advb);
            }
        }
        // Plate type code as understood by identifyPlateType; the partial-plate branch may replace
        // it with 4 or 6.
        int type = jobO.getPlate_type();
        // JOBTYPE lines are written here only when film is enabled outside CDI and rawPar; the
        // rawPar block further down writes its own pair.
        if (sap.enableFilm & !sap.cdi & !sap.rawPar) {

            if (evo.userSelectedPartialPlate) {
                // partType 2 maps to 4 (PARTIALPLATE) and every other partType maps to 6
                // (PARTIALPLATE_CC).
                type = jobO.partType == 2 ? 4 : 6;
                if (evo.log != null) {
                    evo.log.writeLog("---- Partial Plate detected: -----");
                    evo.log.writeLog("POWER_VALUES = " + Converter.getValuesAsString(sap.powerValues));
                }
                //only reduce plate speed
                if (drehzahl > sap.partialPlateRpm) {
                    if (evo.log != null) {
                        evo.log.writeLog("Original Power=" + orig_pwr + " leistung=" + leistung);
                    }
                    // The gain is applied before the speed reduction. Example: 10 W at 400 rpm,
                    // gain 1.2 and partialPlateRpm 200 gives 12 W, then 12 × 200 / 400 = 6 W at
                    // 200 rpm.
                    leistung *= evo.dProp.partialPlateGain;
                    if (evo.log != null) {
                        evo.log.writeLog("With partialPlateGain=" + evo.dProp.partialPlateGain + " result=" + leistung);
                    }
                    // Power is scaled by the same ratio as speed, keeping power per revolution
                    // constant.
                    leistung *= sap.partialPlateRpm / drehzahl;
                    drehzahl = sap.partialPlateRpm;
                    fourthmaxSpeed = sap.partialPlateRpm;
                    // Snapping can replace the interpolated power with a table value and lower the
                    // speed further. fourthmaxSpeed follows it, so step 4 does not raise the speed
                    // again.
                    if (evo.dProp.snapToPowertab) {
                        DPoint snapvalues = snapToPowertab(leistung, drehzahl, sap.powerValues, sap.partialPlateRpm);
                        leistung = snapvalues.getX();
                        drehzahl = snapvalues.getY();
                        fourthmaxSpeed = snapvalues.getY();
                    } else {
                        if (evo.log != null) {
                            evo.log.writeLog("HandlePar.SaveJob() power for partial plates is found by interpolation!");
                        }
                    }
                    if (evo.log != null) {
                        evo.log.writeLog("HandlePar.SaveJob() Final values for partial plate: power=" + format.format(leistung) + "[W] speed=" + drehzahl + "[rpm]");
                    }

                    // for partial plate power correction:
                    orig_pwr *= sap.partialPlateRpm / orig_rpm;
                    // The UI values are scaled to the partial-plate speed without the gain.
                    // Example: orig 10 W at 400 rpm becomes 5 W at 200 rpm for UI_VALUE 0 and 1.
                    orig_rpm = sap.partialPlateRpm;
                    // ----
                } else {
                    if (evo.log != null) {
                        evo.log.writeLog("Plate-speed " + drehzahl + "[rpm] is lower than partial plate speed " + sap.partialPlateRpm + "[rpm], so just keep it !");
                    }

                    // The speed target is still set to the partial-plate speed, so step 4 raises a
                    // slower speed up to it. Example: 150 rpm with a 200 rpm limit becomes 200 rpm
                    // with power × 200/150.
                    fourthmaxSpeed = sap.partialPlateRpm;
                    // for partial plate power correction:
                    //slow down on plateSpeed was used, correct power
                    if (orig_rpm > sap.partialPlateRpm) {
                        // This case arises when the beam correction lowered the speed below the
                        // limit although the job speed was above it; the UI power is scaled the
                        // same way as in the other branch.
                        orig_pwr = (orig_pwr * sap.partialPlateRpm / orig_rpm);
                    }
                    orig_rpm = sap.partialPlateRpm;
                    // ----
                }
            }
            // The commented-out line keeps the type name for old parsers, while JOBTYPE.G carries
            // the number for new ones.
            prs.println("# JOBTYPE.G=" + identifyPlateType(type)); // for old par-parsers

            PlateElement pe = evo.plates.elementAt(jobO.getPlateName());
            int t = type;
            // A plate-list entry of type 5 overrides the written number as METALBACK; the # line
            // above still names the plate type that was computed.
            if (pe != null && pe.type == 5 & !sap.cdi) {
                t = 5; //metalback
            }

            prs.println("JOBTYPE.G=" + t); //for new par-parsers
        }
        // Step 4 runs under the same conditions as the beam-table correction. It can undo a speed
        // reduction from that correction by trading it for power, up to fourthmaxPower.
        if (!sap.cdi & sap.bs != null & !sap.rawPar) {

            //max power corr 1 power
            if (evo.log != null) {
                evo.log.writeLog("HandlePar.SaveJob() step 4: maxSpeed=" + fourthmaxSpeed + "maxPower=" + fourthmaxPower);
            }
            // Example: 300 rpm with target 400 and 30 W becomes 400 rpm at 40 W. With maxPower 35
            // the check below then gives 400 × 35 / 40 = 350 rpm at 35 W.
            if (drehzahl < fourthmaxSpeed) {
                leistung *= fourthmaxSpeed / drehzahl;
                drehzahl = fourthmaxSpeed;
                if (evo.log != null) {
                    evo.log.writeLog("HandlePar.SaveJob() step 4: first increase speed: " + drehzahl + " power for that:" + format.format(leistung));
                }
                // The speed is lowered in proportion so that the power-to-speed ratio set above is
                // kept while power is held at the maximum.
                if (leistung > fourthmaxPower) {
                    drehzahl *= fourthmaxPower / leistung;
                    leistung = fourthmaxPower;
                    if (evo.log != null) {
                        evo.log.writeLog("HandlePar.SaveJob() step 4: that power was too hight. use speed:" + drehzahl + " power:" + format.format(leistung));
                    }
                }
            }
            // ---------------Patch for shot time-------------------------------------------------------
        }
        // schaltzeit is the environment's switching time. The limit falls as schaltzeit or
        // circumference grows and rises with vertical resolution.
        double schaltzeit = evo.schaltzeit;
        // Example arithmetic: 6E07 × 0.01 / 1000 / 1 = 600. A zero schaltzeit gives Infinity,
        // which never triggers the cap.
        double aom_speed = 6E07 * p.getVertRes() / p.getCircumference() / schaltzeit;
        if (evo.log != null) {
            evo.log.writeLog("HandlePar.SaveJob() Schaltzeit=" + schaltzeit + " aom_speed =" + format.format(aom_speed));
        }
        // The AOM cap is skipped on CDI and in service mode; when it applies, power is scaled by
        // the same ratio as speed.
        if (drehzahl > aom_speed && !sap.cdi && !evo.serviceMode) {
            if (evo.log != null) {
                evo.log.writeLog("HandlePar.SaveJob() selected speed=" + drehzahl + " larger than aom-speed !");
            }
            leistung *= aom_speed / drehzahl;
            drehzahl = aom_speed;
            if (evo.log != null) {
                evo.log.writeLog("HandlePar.SaveJob() corrected power=" + format.format(leistung) + "[W] speed=" + drehzahl + "[rpm]");
            }
        }

        // ub is the beam count used only for the stepper limit. When no beam count was picked,
        // plane 1 uses the CUV beam count and other planes ask getAdvBeam with the job's last
        // resolution.
        int ub = advb;
        if (advb < 0) {
            if (evo.log != null) {
                evo.log.writeLog("Get Adv Beam: used resolution=" + jobO.lastRes);
            }
            if (jobO.plane == 1) {
                ub = evo.cuvbeams;
            } else {
                // In this branch jobO.plane == 1 is always false, so getAdvBeam is asked for a
                // non-flat beam count.
                ub = evo.getAdvBeam(jobO.lastRes, jobO.plane == 1);
            }
        }
        // Example arithmetic: GSTEP 0.001, frequency 10000, vertRes 0.01 and 4 beams give 0.001 ×
        // 60 × 10000 / 0.01 / 4 = 15000 rpm. A ub of 0 gives Infinity in double arithmetic, so no
        // cap applies.
        double maxstepperRpm = EnvironmentObject.GSTEP * 60.0 * EnvironmentObject.maxAdvStepperFreq / p.getVertRes() / ub;
        if (evo.log != null) {
            evo.log.writeLog("maxAdvStepperFreq=" + format.format(EnvironmentObject.maxAdvStepperFreq) + " gstep=" + EnvironmentObject.GSTEP + " resulting max-speed =" + format.format(maxstepperRpm));
        }
        // Same pattern as the AOM cap: the speed is clamped and power scaled by the same ratio,
        // except on CDI and in service mode.
        if (drehzahl > maxstepperRpm && !sap.cdi && !evo.serviceMode) {
            if (evo.log != null) {
                evo.log.writeLog("HandlePar.SaveJob() selected speed=" + drehzahl + " larger than speed calculated from MAX_ADVSTEPPER_FREQ!(" + format.format(maxstepperRpm) + "rpm)");
            }
            leistung *= maxstepperRpm / drehzahl;
            drehzahl = maxstepperRpm;
            if (evo.log != null) {
                evo.log.writeLog("HandlePar.SaveJob() corrected power=" + format.format(leistung) + "[W] speed=" + drehzahl + "[rpm]");
            }
        }
        //---------------Patch for shot time/aom_speed end--------------------------------------------
        if (sap.rawPar) {
            // rawPar throws away every correction above and writes the stored job and image values
            // unchanged, with the beam count taken only from the beam selection.
            orig_pwr = jobO.orig_pwr;
            orig_rpm = jobO.orig_rpm;
            drehzahl = p.engraveRPM;
            leistung = p.laserPower;
            advb = -1;
            if (sap.bs != null) {
                advb = sap.bs.adv_beams;
            }
            if (!sap.cdi & evo.log != null) {
                evo.log.writeLog("sap.rawPar advb=" + advb);
            }
            // The film block above is skipped for rawPar, so this pair is written here whether or
            // not film is enabled, using the unmodified plate type.
            prs.println("# JOBTYPE.G=" + identifyPlateType(type)); // for old par-parsers

            PlateElement pe = evo.plates.elementAt(jobO.getPlateName());
            int t = type;
            if (pe != null && pe.type == 5 & !sap.cdi) {
                t = 5; //metalback
            }

            prs.println("JOBTYPE.G=" + t); //for new par-parsers
        }
        // CUV beam count used when a flat (plane 1) job is converted below; a negative value
        // aborts that conversion.
        int flatBeam = evo.cuvbeams;
        String parBeamtable = null;
        int parBeam = -1;
        // Without the beam-selection protocol, parBeam stays -1 and no BEAMTABLE, UI_VALUE or
        // UI_TEXT 2/3/5/6 lines are written.
        if (sap.useBeamSelectionProtokoll) {
            parBeam = advb;
            System.out.println("parBeam=" + parBeam);
            if (sap.bs != null) {
                parBeamtable = sap.bs.tablename;
            }
            // The UI lines carry the uncorrected job values (adjusted only for partial plates),
            // not the speed and power actually written later.
            prs.println("UI_VALUE=0:" + format.format(orig_pwr));
            // The cast truncates, so 399.9 rpm is written as 399.
            prs.println("UI_VALUE=1:" + (int) orig_rpm);
            if (bounds != null) {
                prs.println("UI_VALUE=4:" + sap.uiwidth);
            }

            // Radiusoffset - focusoff for first UI protokoll
            double val = -1.0;
            if (isPremountDrum) {
                // PreMountScaleType 0 and 1 write half the radius offset, 2 writes zero and 3
                // writes the full value; any other type writes no RADIUSOFFSET line. Example:
                // offset 0.4 gives 0.2 for types 0 and 1, and FOCUSOFF 0.8.
                switch (evo.dProp.PreMountScaleType) {
                    case 0:
                    case 1:
                        prs.println("RADIUSOFFSET.G=" + sap.radiusOffset / 2.0);
                        break;
                    case 2:
                        prs.println("RADIUSOFFSET.G=0.0");
                        break;
                    case 3:
                        prs.println("RADIUSOFFSET.G=" + sap.radiusOffset);
                        break;
                }
                // This is the only FOCUSOFF line for premount drums; print skips its own later
                // FOCUSOFF line for them.
                prs.println("FOCUSOFF.G=" + sap.radiusOffset * 2.0);
            }
            //------------------------
            prs.println("UI_TEXT=6:" + jobO.plane);
            prs.println("UI_TEXT=2:" + jobO.drumName);
            prs.println("UI_TEXT=3:" + jobO.partType);
            // The flags are joined with no separator, so both set gives "JDF=1SID=1".
            String uiflags = "";
            if (sap.jdf) {
                uiflags += "JDF=1";
            }
            if (sap.secuId) {
                uiflags += "SID=1";
            }
            prs.println("UI_TEXT=5:" + uiflags);

            if (!sap.cdi & evo.log != null) {
                evo.log.writeLog("UIVALUE UIV_POWER=" + format.format(orig_pwr));
                evo.log.writeLog("UIVALUE UIV_SPEED=" + (int) orig_rpm);
                if (val >= 0) {
                    evo.log.writeLog("RADIUSOFFSET.G=" + val);
                }
                evo.log.writeLog("UITEXT UIV_DRUM=" + jobO.drumName);
                evo.log.writeLog("UITEXT partType=" + jobO.partType);

            }
        }

        // The server address is prefixed to the key list; the line is written only when allKeys is
        // non-null.
        String keys = "cdid=" + evo.def.server_ip + allKeys;

        if (evo.gversion >= 10.2) {
            if (allKeys != null) {
                prs.println("UI_TEXT=7:" + keys);
            }
            if (allJobInfo != null) {
                prs.println("UI_TEXT=8:" + allJobInfo);
            }
        }
        prs.println("ADVMODE=" + p.advmode);
        // SUPERSKIP is written as all bits set or all clear.
        if (p.superskip) {
            prs.println("SUPERSKIP=0xff");
        } else {
            prs.println("SUPERSKIP=0x00");
        }
        // These bits are ORed into p's own flags, so they stay set on p after this call and appear
        // in FLAGS.L.
        if (sap.disableUV) {
            p.setFlags(p.getFlags() | 0x20000);
        }
        if (sap.disableBEUV) {
            p.setFlags(p.getFlags() | 0x80000);
        }
        // Integer.toHexString writes lowercase hex without padding, e.g. flags 0x20000 give
        // "FLAGS.L=0x20000".
        prs.println("FLAGS.L=0x" + Integer.toHexString(p.getFlags()));
        prs.println("TYPE.L=" + p.type);
        double adv = p.advance;
        // In ripbasemode 0 the advance comes from the dot file's header on the raster drive. Any
        // exception, including a missing drive or file, keeps p.advance.
        if (p.ripbasemode == 0) {
            try {
                String tpath = new NetTbl().getRasterDrive(drives).getLocalPath();
                LenHead lh = new LenHead(tpath, p.dotonly.dot, drives);
                adv = lh.getAdvance();
            } catch (Exception ex) {
            }
        }

        boolean enhanceFlag = false; //don't use on CDI Side
        // The enhance check is never made on the CDI side; when it succeeds outside CDI the
        // advance is halved, e.g. 0.02 becomes 0.01.
        if (!sap.cdi) {
            enhanceFlag = evo.checkSecuflexEnhance(p.getHorRes());
        }
        if (enhanceFlag) {
            adv /= 2.0;
        }
        // When a device index is set (doTif), the productivity limits below are skipped entirely.
        boolean doTif = evo.getDevIndex() >= 0;
        if (!sap.cdi && !evo.serviceMode && !doTif) {
            double[] prod = null;
            boolean hasRoundP = evo.productivity != null && evo.productivity.size() > 0;
            boolean hasFlatP = evo.productivity_uv2 != null && evo.productivity_uv2.size() > 0;
            boolean hasFlatSleeveP = evo.productivity_uv2_sleeve != null && evo.productivity_uv2_sleeve.size() > 0;

            // This local flags a missing table for the early return, while the field error
            // collects the matching HandlePar bit for the caller.
            int error = 0;
            if (evo.canDoProductivity & this.error == 0) {

                int beam = advb;
                // A picked beam count is used as is; otherwise it is derived from the advance, and
                // flat (plane 1) jobs are converted to the CUV beam count.
                if (advb < 0) {
                    beam = evo.getAdvBeam(adv, jobO.plane == 1);
                    if (jobO.plane == 1) { //for UVSleeve: all productivity parameters are set to cuv-beams instead of adv-beams!
                        // A negative CUV beam count closes the writer and returns true without
                        // setting an error bit.
                        if (flatBeam < 0) {
                            evo.log.writeLog("CUV_FLATROUND_ADVBEAM is not defined !");
                            prs.close();
                            return true;
                        }
                        // Power is scaled by the ratio of beam counts and then capped by lowering
                        // speed. Example: 20 W, flatBeam 8, beam 4 gives 40 W; with maxPower 30
                        // the speed is multiplied by 30/40 and power becomes 30 W.
                        double tp = leistung * flatBeam / beam;
                        if (tp > evo.maxPower) {
                            drehzahl = drehzahl * evo.maxPower / tp;
                            tp = evo.maxPower;
                        }
                        leistung = tp;
                        beam = flatBeam;
                        parBeam = flatBeam;
                        // Flat jobs therefore always write the flat beam table and the CUV beam
                        // count, even when the beam-selection protocol is off.
                        parBeamtable = GetSystemPath.FLATBEAMTABLE;
                    }
                }
                // Round jobs use evo.productivity; other planes use the flat or flat-sleeve table
                // chosen from the plate list.
                if (jobO.plane < 1) {
                    if (hasRoundP) //round image on drum
                    {
                        // 25.4 / adv turns the advance into lines per inch (the log calls it DPI),
                        // e.g. adv 0.0254 gives 1000.
                        prod = evo.checkProductivity(drehzahl, leistung, 25.4 / adv, beam, jobO.getCircumference());
                    } else {
                        error = 1;
                        this.error |= HandlePar.PRODUCTIVITY;
                    }
                } else {
                    //ask PlateList
                    PlateElement pe = evo.plates.elementAt(jobO.getPlateName());
                    // A plate-list entry of type 1 (SLEEVE in identifyPlateType) selects the
                    // sleeve table; an unknown plate counts as not a sleeve.
                    boolean sleeve = false;
                    if (pe != null) {
                        sleeve = (pe.type == 1);
                    }
                    if (!sleeve) {
                        if (hasFlatP) {
                            prod = evo.checkProductivity(evo.productivity_uv2, drehzahl, leistung, 25.4 / adv, beam, jobO.getCircumference());
                        } else {
                            error = 2;
                            this.error |= HandlePar.PRODUCTIVITY_UV2;
                        }
                    } else {
                        if (hasFlatSleeveP) { //flatUVSleeve
                            prod = evo.checkProductivity(evo.productivity_uv2_sleeve, drehzahl, leistung, 25.4 / adv, beam, jobO.getCircumference());
                        } else {
                            error = 3;
                            this.error |= HandlePar.PRODUCTIVITY_UV2_SLEEVE;
                        }
                    }
                }
                // A missing table returns true here without closing the writer and without writing
                // the remaining lines; the error field tells which table was missing.
                if (error > 0) {
                    return true;
                }
                // checkProductivity returns speed in [0], power in [1] and the table limit in [2];
                // speed and power replace the current values whether or not the table changed
                // them.
                double pSpeed = prod[0];
                double pPower = prod[1];

                leistung = pPower;
                drehzahl = pSpeed;
                if (evo.log != null) {
                    evo.log.writeLog("-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-");
                    evo.log.writeLog("Productivity for " + 25.4 / adv + " DPI is too high limit from table is:" + format.format(prod[2]) + " sqm/h");
                    evo.log.writeLog("speed corrected to:" + format.format(drehzahl) + " rpm, power to:" + format.format(leistung) + " W");
                    evo.log.writeLog("-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-");
                }
            }

        }
        if (!sap.cdi & evo.log != null) {
            evo.log.writeLog("DREHZAHL.G=" + (int) drehzahl);
            evo.log.writeLog("LASER.V0=" + format.format(leistung));
            evo.log.writeLog("******************************************************************");
        }
        // A beam table name exists only from the beam selection under the protocol, or from the
        // flat conversion above.
        if (parBeamtable != null) {
            prs.println("BEAMTABLE.G=" + parBeamtable);
            if (!sap.cdi & evo.log != null) {
                evo.log.writeLog("BEAMTABLE=" + parBeamtable);
            }
        }
        // -1 is written when no beam count was chosen for the protocol.
        prs.println("ADVBEAMS.G=" + parBeam);
        if (!sap.cdi & evo.log != null) {
            evo.log.writeLog("ADVBEAM=" + parBeam);
        }
        // The final speed is truncated to whole rpm, e.g. 349.9 is written as 349.
        prs.println("DREHZAHL.G=" + (int) drehzahl);
        // ADVANCE.L is the horizontal resolution, while ADVANCE.G below is the advance after the
        // dot-file lookup and enhance halving.
        prs.println("ADVANCE.L=" + p.getHorRes());
        prs.println("XSIZE.L=" + p.gi.getImageWidth());
        prs.println("YSIZE.L=" + p.gi.getImageHeight());
        //Radiusoffset
        boolean doFoff = true;
        // When the protocol is off and the drum is premount, no FOCUSOFF line is written at all.
        if (isPremountDrum) {
            doFoff = false;
        } // for premount drums, the offset is already in the par-file for Scaling purposes, so use
        // it there only (above) !
        if (doFoff) {
            prs.println("FOCUSOFF.G=" + p.Focusoffset);                             //for parsing routines
        }
        // The same advance value is written twice and kept in advance_res for later reads by the
        // caller.
        prs.println("ADVANCE.G=" + adv);
        advance_res = adv;                 //for parsing routines
        prs.println("ALT_ADV.G=" + adv);
        // Power is written as a full double here, while the log uses the three-decimal format.
        prs.println("LASER.V0=" + leistung);
        // printConst writes the rest of the record and restores rotation and scan orientation. Its
        // true/false result is not passed on by print; the error field shows its failures.
        printConst(p, netPath, rotateFlag, scanO, lenticular, n, oldtplRot, sap);
        return errorState;
    }

    /**
     * Only jobPath, imagePath and drives are read. The result is relative to the job directory
     * when NetTbl can relate the two, and the absolute image path otherwise.
     */
    public String getImagePath(boolean cdi, String jobPath, String imagePath, boolean serverRunsLocal, Vector drives) {
        String netPath = "";

        NetTbl ntb = new NetTbl();
        netPath = ntb.makeRelativeDir(jobPath, imagePath, drives);
        // A null result from makeRelativeDir means no relation was found, so the image path is
        // used unchanged.
        if (netPath == null) {
            netPath = imagePath;
        } else {
            // Forward slashes are turned into the platform separator, e.g. "jobs/img" becomes
            // "jobs\img" on Windows.
            netPath = netPath.replace('/', File.separatorChar);
        }
        return netPath;
    }

    /**
     * Each entry gives "lc, angle, dotshape", and entries are joined by a comma without a space,
     * so two entries read "a, b, c,d, e, f". A null array gives an empty string.
     */
    private String printLinecounts(LineCount[] v) {
        String sdisp = "";

        if (v == null) {
            return sdisp;
        }
        for (int n = 0; n < v.length; n++) {
            sdisp += v[n].lc;
            sdisp += ", " + v[n].angle;
            sdisp += ", " + v[n].dotshape;
            if (n < v.length - 1) {
                sdisp += ",";
            }
        }
        return sdisp;
    }

    /**
     * Only speed changes here; power is passed through. Nothing changes unless the selected beam
     * count exceeds a positive single-tab beam limit.
     */
    private DPoint correctPowerForsingeTabBeam(double leistung, double drehzahl, double engraveRPM, HandlePar.SaveParams sap) {

        if (sap.bs.adv_beams > sap.singeTabBeam && sap.singeTabBeam > 0) { //correct speed down :
            if (evo.log != null) {
                evo.log.writeLog("Using " + sap.bs.adv_beams + " > single Beam Tab value (" + sap.singeTabBeam + ")");
            }
            // Example: 8 beams with a limit of 4 halves 1000 rpm to 500; a correction factor of
            // 0.9 then gives 450.
            drehzahl *= (double) sap.singeTabBeam / (double) sap.bs.adv_beams;
            if (evo.log != null) {
                evo.log.writeLog("First correct value by beams: speed=" + drehzahl + "[rpm]");
            }
            drehzahl *= sap.bs.correction;
            if (evo.log != null) {
                evo.log.writeLog("Second correct value by correction factor: speed=" + drehzahl + "[rpm]");
            }
            // A negative result or one above sap.maxRpm is discarded and the job's engraveRPM is
            // used instead.
            if (drehzahl < 0 || drehzahl > sap.maxRpm) {
                if (evo.log != null) {
                    evo.log.writeLog("HandlePar.SaveJob() invalid resulting speed:" + drehzahl + "RPM , use original speed:" + engraveRPM + " RPM");
                }
                drehzahl = engraveRPM;
            } else {
                if (evo.log != null) {
                    evo.log.writeLog("Corrected values: power=" + format.format(leistung) + "[W] speed=" + drehzahl + "[rpm]");
                }
            }
            if (evo.log != null) {
                evo.log.writeLog("HandlePar.SaveJob() use " + drehzahl + " RPM for engraving.");
            }
        }
        return new DPoint(leistung, drehzahl);
    }

    /**
     * Callers reach this only with productivityBeam above zero, so the divisions cannot be by
     * zero. More beams than the productivity beam lower the speed; otherwise the power is lowered.
     */
    private DPoint correctPowerForproductivityBeam(double leistung, double drehzahl, double engraveRPM, int advb, HandlePar.SaveParams sap) {
        double orig_pwr = leistung;
        // Speed is reduced exactly as in the single-tab method, with the same fallback to
        // engraveRPM when the result is out of range.
        if (advb > sap.productivityBeam) { // correct speed down
            if (evo.log != null) {
                evo.log.writeLog("Using " + advb + " > productivityBeam Beam Tab value (" + sap.productivityBeam + ")");
            }
            drehzahl *= (double) sap.productivityBeam / (double) advb;
            if (evo.log != null) {
                evo.log.writeLog("First correct value by beams: speed=" + drehzahl + "[rpm]");
            }
            drehzahl *= sap.bs.correction;
            if (evo.log != null) {
                evo.log.writeLog("Second correct value by correction factor: speed=" + drehzahl + "[rpm]");
            }
            if (drehzahl < 0 || drehzahl > sap.maxRpm) {
                if (evo.log != null) {
                    evo.log.writeLog("HandlePar.SaveJob() invalid resulting speed:" + drehzahl + "RPM , use original speed " + engraveRPM);
                }
                drehzahl = engraveRPM;
            } else {
                if (evo.log != null) {
                    evo.log.writeLog("Corrected values: power=" + format.format(leistung) + "[W] speed=" + drehzahl + "[rpm]");
                }
            }
            if (evo.log != null) {
                evo.log.writeLog("HandlePar.SaveJob() use " + drehzahl + " RPM for engraving.");
            }
        } else { //corect power down
            // Example: 4 beams against a productivity beam of 8 halves 20 W to 10 W; equal counts
            // leave power unchanged.
            leistung *= (double) advb / (double) sap.productivityBeam;

            if (evo.log != null) {
                evo.log.writeLog("HandlePar.SaveJob() adv_beams are below or equal productivityBeam, so power changes from " + orig_pwr + " to " + leistung + "W");
            }
        }

        return new DPoint(leistung, drehzahl);
    }

    /**
     * Returns the input power and speed unchanged when no table entry is found or when even the
     * first entry is too fast.
     */
    private DPoint snapToPowertab(double leistung, double drehzahl, double[] powerValues, double partialPlateRpm) {
        DPoint res = new DPoint(leistung, drehzahl);
        if (evo.log != null) {
            evo.log.writeLog("partial Plate Rpm=" + partialPlateRpm + "[rpm] power=" + leistung + "[W] speed=" + drehzahl + "[rpm]");
        }
        //try to find best match of power entry in .gravurrc file
        int n = findBestPowerMatch(leistung, powerValues);
        if (n < 0) {
            if (evo.log != null) {
                evo.log.writeLog("No power value from .gravurrc found ! Keeping original values.");
            }
            return res; //no power value found! (maybe .gravurrc does not contain any power values !)
        }
        // Keeping power / speed constant, the speed for the matched table power is derived. Since
        // drehzahl equals the partial-plate speed here, any table power above leistung exceeds the
        // limit.
        double power = powerValues[n];
        // Example: table {5, 8, 12}, 7 W at 200 rpm with limit 200. The nearest entry 8 gives
        // 228.6 rpm, so index 0 is tried: 5 W at 142.9 rpm is returned.
        double speed = drehzahl * power / leistung;
        if (evo.log != null) {
            evo.log.writeLog("Best matching power value from .gravurrc =" + power + "[W] speed for this=" + speed + "[rpm]");
        }
        //speed must be reduced, because power should be constant!
        while (n >= 0 && speed > partialPlateRpm) {
            ///look for lower power
            if (evo.log != null) {
                evo.log.writeLog("Speed for that power is higher as partial Plate Rpm, so choose next power value and calculate speed again!");
            }
            // Index 0 that is still too fast ends the search with the original values.
            if (n == 0) {
                if (evo.log != null) {
                    evo.log.writeLog("It is not possible to go lower in power. No more power values in .gravuurc !");
                }
                return res;
            }
            n--;
            power = powerValues[n];
            speed = drehzahl * power / leistung;
            if (evo.log != null) {
                evo.log.writeLog("New reduced values: power=" + power + "[W] speed for this=" + speed + "[rpm]");
            }
        }

        // The returned pair is a table power and the speed that keeps the original power-to-speed
        // ratio.
        res = new DPoint(power, speed);
        return res;
    }

    /**
     * Returns the index of the entry closest to leistung, or -1 when there is none.
     */
    private int findBestPowerMatch(double leistung, double[] powerValues) {
        // Differences of 100000 or more never count as a match.
        double min = 100000.0;
        int res_index = -1;
        try {
            for (int n = 0; n < powerValues.length; n++) {
                double diff = Math.abs(powerValues[n] - leistung);
                // The strict comparison keeps the first of two equally close entries.
                if (diff < min) {
                    min = diff;
                    res_index = n;
                }
            }
        } catch (Exception ex) {
            // A null array throws inside the loop and ends up here, giving -1 just like an empty
            // array.
            res_index = -1;
        }
        return res_index;
    }

    /**
     * Maps the plate type value to the name of the plate type.
     * This function has to be updated as soon as a new type of plates is added.
     *
     * @param type Type of the plate
     * @return String name of the plate type
     */
    public static String identifyPlateType(int type) {
        // Values outside 0–6 return lowercase "undefined", which differs from the "UNDEFINED"
        // written for 0.
        String tmp = "undefined";
        switch (type) {
            case 0:
                tmp = "UNDEFINED";
                break;
            case 1:
                tmp = "SLEEVE";
                break;
            case 2:
                tmp = "PLATE";
                break;
            case 3:
                tmp = "FILM";
                break;
            case 4:
                tmp = "PARTIALPLATE";
                break;
            case 5:
                tmp = "METALBACK";
                break;
            case 6:
                tmp = "PARTIALPLATE_CC";
                break;
        }
        return tmp;
    }

    /**
     * ripbasemode 0 writes a single pattern line for the dot file. Mode 1 writes one line per run
     * of colour indices sharing a dot mode; any other mode, or mode 1 without colours, writes
     * nothing.
     */
    private void doRipParameters(Par p, PrintWriter prs, Vector drives) {

        //PATTERN lines belong to Color!!
        if (p.ripbasemode == 0) {
            // The range and dot file come straight from p.dotonly, with "r" as the mode letter.
            prs.println("RIP.PATTERN=" + p.dotonly.rangeStart + "," + p.dotonly.rangeEnd + ":" + "r" + p.dotonly.dot);
        } else if (p.ripbasemode == 1 && p.colors != null) {

            Raster r = null;
            Raster oldR = null;
            LenHead lh = null;
            Vector v = new Vector();
            int n;
            // Every index 0–255 first gets a default Raster, so indices that have no colour entry
            // still fall into some run.
            for (n = 0; n < 256; n++) {
                r = new Raster(0.0, n, 2, null);
                v.addElement(r);
            }
            // Each colour is placed at its own colorIndex, which must lie in 0–255 or setElementAt
            // throws. A later colour with the same index replaces an earlier one.
            for (n = 0; n < p.colors.size(); n++) {
                r = (Raster) p.colors.elementAt(n);
                v.setElementAt(r, r.colorIndex);
            }
            // rangeStart and rangeEnd are written into the Raster objects themselves, including
            // those taken from p.colors.
            oldR = (Raster) v.elementAt(0);
            oldR.rangeStart = oldR.colorIndex;
            oldR.rangeEnd = oldR.colorIndex;

            // ripx and ripy keep their last values when a run has no dot file, so a later b/w line
            // can reuse values read for an earlier run.
            double ripy = 0;
            double ripx = 0;
            // Runs are split only on a change of dotMode. Adjacent indices with the same mode but
            // different dot files merge into one line that uses the first run's dot.
            for (n = 1; n < v.size(); n++) {
                r = (Raster) v.elementAt(n);
                // Example: if indices 0–9 share one mode and 10–255 another, the loop prints 0,9
                // when it reaches 10, and the final print after the loop emits 10,255.
                if (r.dotMode != oldR.dotMode) {
                    if (oldR.dotMode == 0 || oldR.dotMode == 1) {
                        if (oldR.dot != null) {
                            String tpath = new NetTbl().getRasterDrive(drives).getLocalPath();
                            lh = new LenHead(tpath, oldR.dot, drives);
                            ripx = lh.getAdvance();
                            ripy = 1.0 / lh.getYres();
                        }
                    }
                    // The finished run is printed before oldR moves on to the new raster.
                    printPatternLine(prs, oldR.rangeStart, oldR.rangeEnd, oldR.dotMode, ripx, ripy, oldR.dot);
                    oldR = r;
                    oldR.rangeStart = r.colorIndex;
                    oldR.rangeEnd = r.colorIndex;
                } else {
                    // Same mode: the current run is extended to this index.
                    oldR.rangeEnd = r.colorIndex;
                }
            }
            // The last run is never closed inside the loop, so it is measured and printed here.
            if (oldR.dotMode == 0 || oldR.dotMode == 1) {
                if (oldR.dot != null) {
                    String tpath = new NetTbl().getRasterDrive(drives).getLocalPath();
                    lh = new LenHead(tpath, oldR.dot, drives);
                    ripx = lh.getAdvance();
                    ripy = 1.0 / lh.getYres();
                }
            }
            // Same output as inside the loop, for the final run.
            printPatternLine(prs, oldR.rangeStart, oldR.rangeEnd, oldR.dotMode, ripx, ripy, oldR.dot);
        }

    }

    /**
     * Modes 0–3 get the letters r, p, b and w; any other dot mode writes no line.
     */
    private void printPatternLine(PrintWriter prs, int range_start, int range_end, int dotmode, double ripx, double ripy, String file) {
        switch (dotmode) {
            case 0:
                prs.println("RIP.PATTERN=" + range_start + "," + range_end + ":" + "r" + file);
                break;
            case 1:
                prs.println("RIP.PATTERN=" + range_start + "," + range_end + ":" + "p" + file);
                break;
            // Modes 2 and 3 write fixed leading fields followed by ripx and ripy, with "48"
            // appended directly after ripy.
            case 2:
                prs.println("RIP.PATTERN=" + range_start + "," + range_end + ":" + "b" + "0,0,0.5," + ripx + "," + ripy + "48");
                break;
            case 3:
                prs.println("RIP.PATTERN=" + range_start + "," + range_end + ":" + "w" + "0,0,0.5," + ripx + "," + ripy + "48");
                break;
        }
    }

    /**
     * Builds the XFLAGS word by ORing one HandlePar bit per enabled option; no bits set gives 0.
     */
    private int setXFlags(Par p, boolean revertOutput, boolean cdi, boolean noUv, boolean noBEUV, boolean disableFrontUV) {

        int co = 0;
        // Mirroring is forced by revertOutput outside CDI even when the image is not mirrored.
        if (p.mirror | (revertOutput & !cdi)) {
            co |= HandlePar.GRAV_MIRROR;
        }
        if (p.mirrygap) {
            co |= HandlePar.GRAV_NOGAPMIR;
        }
        if (p.acrossX) {
            co |= HandlePar.GRAV_ABSADV;
        }
        if (p.olmk4) {
            co |= HandlePar.GRAV_MK4;
        }
        if (p.olrip) {
            co |= HandlePar.GRAV_RIPED;
        }
        if (p.dotg) {
            co |= HandlePar.GRAV_DOTGAIN;
        }
        if (p.modu) {
            co |= HandlePar.GRAV_MODULATOR;
        }
        if (p.slant) {
            co |= HandlePar.GRAV_SLANTING;
        }
        if (disableFrontUV) {
            co |= HandlePar.DISABLE_MAIN_UV;
        }
        if (p.noClampCorr) {
            co |= HandlePar.NOCLAMPCORR;
        }
        if (noUv) {
            co |= HandlePar.NOUV;
        }
        if (noBEUV) {
            co |= HandlePar.DISABLE_BE_UV;
        }
        return co;
    }

    /**
     * Returns true after closing the writer when the rotate check, the circumference check or the
     * scaling check fails; otherwise it returns false after restoring p's rotation and scan
     * orientation.
     */
    public boolean printConst(Par p, String netPath, boolean rotateFlag, boolean scanO, boolean lenticular, int n, boolean oldtplRot, HandlePar.SaveParams sap) {
        if (!sap.cdi & lenticular) { //   the LENTICULAR has to disable the slanted layers
            prs.println("NOSLANT.G=1"); //or the image will not be printed correctly !
        }
        if (sap.cdi) //CDI needs all information here , so it can print infos
        {
            // Only the CDI side writes this block of interface state (job settings, plate data,
            // patch and register values).
            prs.println("outType=" + jobO.outType);
            prs.println("sap.rt=" + sap.rt);
            prs.println("sap.ft=" + sap.ft);
            prs.println("sap.jft=" + sap.jft);
            prs.println("sap.externalFlat=" + sap.externalFlat);
            prs.println("sap.speed=" + sap.speed);
            prs.println("sap.speedUV=" + sap.speedUV);
            prs.println("sap.forcePlane=" + sap.forcePlane);
            //old par's had no undercut yet
            prs.println("undercut=" + p.undercut);
            if (evo.providesDrumParameter) {
                prs.println("userSelectedPartialPlate=" + evo.userSelectedPartialPlate);
            }
            prs.println("cdi_laserOnColor=" + evo.laserOnCol);
            prs.println("drumName=" + jobO.drumName);              // the drum-name
            prs.println("lenticular=" + evo.def.doLenti);      // added for Lenticular
            prs.println("lentires=" + evo.def.lentiRes);        // added for Lenticular
            prs.println("lentilens=" + evo.def.lentiLens);      // added for Lenticular
            prs.println("xLWorkflow=" + evo.def.selectedXLWF);
            prs.println("kongActive=" + evo.def.kongActive);    // added for external KONG
            prs.println("drumType=" + jobO.drumType);

            prs.println("KB_FRAME1=" + p.gi.getKBLR());         // the knockout Frame values
            prs.println("KB_FRAME2=" + p.gi.getKBTB());
            prs.println("shortName=" + p.shortName);            // short jobname
            prs.println("dueDate=" + p.dueDate);     // Release-Date
            prs.println("CRC=" + p.crc);        // CRC32 , for TIFF-File only
            prs.println("KEY=" + p.key);                        // URL of server for TIF-job only
            prs.println("CDID_ID=" + p.cdid_id);                  // ID of server for TIF-job only
            // The staggered-cut and cut-line values are written only for images Converter
            // recognises as TIFF.
            if (Converter.isImageType(p.images, ".tif")) {
                prs.println("stagHeight=" + p.stagHeight);          // staggered TIF Parameters
                prs.println("stagHeight2=" + p.stagHeight2);
                prs.println("westLeft=" + p.westLeft);
                prs.println("westRight=" + p.westRight);
                prs.println("westOGap=" + p.westOGap);
                prs.println("westIGap=" + p.westIGap);
                prs.println("eastLeft=" + p.eastLeft);
                prs.println("eastRight=" + p.eastRight);
                prs.println("eastOGap=" + p.eastOGap);
                prs.println("eastIGap=" + p.eastIGap);
                prs.println("stagCropW=" + p.stagCropW);
                prs.println("stagCropE=" + p.stagCropE);
                prs.println("stagShrink=" + p.stagShrink);
                // Each staggered point is written as x, y, state, type.
                if (p.stagLines != null) {
                    for (int cn = 0; cn < p.stagLines.size(); cn++) {
                        SPoint cu = p.stagLines.elementAt(cn);
                        prs.println("staggeredCutPoint=" + cu.getX() + ", " + cu.getY() + ", " + cu.state + ", " + cu.type);
                    }
                }
                if (p.cutLines != null) {
                    for (int cn = 0; cn < p.cutLines.size(); cn++) {
                        RLine cu = p.cutLines.elementAt(cn);
                        // Each cut line lists both marks' boxes as x, y, width, height.
                        prs.println("cutLineEntry=" + cu.mark1.box.getX() + "," + cu.mark1.box.getY() + "," + cu.mark1.box.getWidth() + "," + cu.mark1.box.getHeight() + "," + cu.mark2.box.getX() + "," + cu.mark2.box.getY() + "," + cu.mark2.box.getWidth() + "," + cu.mark2.box.getHeight());
                    }
                }
                prs.println("lineEnd=" + p.lineEnd);
            }

            prs.println("CIRCRES.L=" + p.getVertRes());
            prs.println("IS_ONPLATE=" + p.gi.isPositioned());

            prs.println("isHidden=" + p.isHidden);                  // display invisible in BSE

            prs.println("ORDER.I=" + p.order);                     //foldingOrder
            prs.println("PLATE_X=" + p.gi.getPosition().getX());
            prs.println("PLATE_Y=" + p.getYStop());
            // plate dimensions
            prs.println("PLATE_T=" + jobO.plate_t);
            prs.println("PLATE_H=" + jobO.getPlateHeight());
            prs.println("PLATE_W=" + jobO.getPlateWidth());
            prs.println("IMG_DIST=" + jobO.getImageDistance());
            prs.println("knifeType=" + jobO.knifeType);              //Knife-Settings
            prs.println("PLATE_FGAC=" + jobO.plate_fgac);            //Front grippers circ.
            prs.println("PLATE_FGEC=" + jobO.plate_fgec);            //Front Grippers edge
            prs.println("PLATE_FGAA=" + jobO.getPlate_fgaa());       //Front grippers axle
            prs.println("PLATE_FGEA=" + jobO.plate_fgea);            //Front Grippers edge (I think Axle)
            prs.println("smallFont=" + jobO.getMergeLabelFont());     //smallfontSize

            // An empty or missing plate name falls back to the plate list's default name.
            String pname = jobO.getPlateName();
            if (pname == null || pname.length() < 1) {
                pname = evo.plates.getDefaultName();
            }
            prs.println("PLATE_NAME=" + pname);

            prs.println("lastRes=" + jobO.lastRes);                //the job`s  resolution (for fullplane jobs)
            prs.println("lastCirc=" + jobO.lastCirc);
            prs.println("isEnergySelect=" + jobO.isEnergySelect);
            prs.println("patchbottomleft=" + jobO.patchbottomleft);
            prs.println("AuxFrame_left=" + jobO.getAux_left());
            prs.println("AuxFrame_right=" + jobO.aux_right);
            prs.println("AuxFrame_top=" + jobO.aux_top);
            prs.println("AuxFrame_bottom=" + jobO.aux_bottom);
            prs.println("FILLACROSS=" + jobO.getFillAcross());
            prs.println("IS_FTP=" + p.isFtp);
            prs.println("IMAGE_YDROP=" + p.gi.yDrop);
            prs.println("IMAGE_YDROPMODE=" + p.ydropMode);
            prs.println("IMAGE_XDROPMODE=" + p.xdropMode);
            prs.println("CROPMARKS=" + p.getCropMarks());

            prs.println("isSavedInverted=" + p.isSavedInverted);
            prs.println("isTestform=" + p.isTestform);
            prs.println("label_orientation=" + p.getLabelOrientation());
            prs.println("useLabel=" + p.useLabel());
            prs.println("rotate=" + rotateFlag);
            prs.println("scanO=" + scanO);
            prs.println("Linecount=" + printLinecounts(p.getLPIs()));
            if (p.xmpcolor != null) {
                prs.println("XMPColor=" + p.xmpcolor);
            }		//only for Test, if fore/background colors are in cutmarks
            if (p.xmpC != null) {
                prs.println("XMPC=" + p.xmpC.getRed() + ";" + p.xmpC.getGreen() + ";" + p.xmpC.getBlue());
            }
            prs.println("imageHasLCInfo=" + p.imageHasLCInfo);
            prs.println("sepType=" + p.sepType);

            //sleeve printing
            prs.println("isSingleSep=" + p.isSingleSep);

            //direct copy from Job
            prs.println("fileModus=" + jobO.fileModus);           //modus of flat or sleeve handling
            prs.println("mylarItem=" + jobO.mylarItem);
            prs.println("tapeItem=" + jobO.tapeItem);
            prs.println("supportItem=" + jobO.supportItem);

            if (p.defaultFrame != null) {
                prs.println("defaultFrame.x=" + p.defaultFrame.getX());
                prs.println("defaultFrame.y=" + p.defaultFrame.getY());
                prs.println("defaultFrame.w=" + p.defaultFrame.getWidth());
                prs.println("defaultFrame.h=" + p.defaultFrame.getHeight());
            }

            prs.println("finalFrame=" + p.gi.getFinalFrame());
            prs.println("pixelPlus=" + p.pixelPlus);
            //---------------------------------PATCH VALUES-----------------------------------------

            if (p.isPatched || p.sepType == Par.MASTER) {
                // This block is written for patched images and for master separations.
                prs.println("# PATCH VALUES:");
                prs.println("registerFontW=" + jobO.registerFontW);
                prs.println("registerFontH=" + jobO.registerFontH);

                prs.println("cutfile=" + p.cutfile);
                prs.println("toolfile=" + p.toolfile);

                prs.println("isPatched=" + p.isPatched);
                prs.println("leftPart=" + p.leftPart);
                prs.println("rightPart=" + p.rightPart);
                prs.println("cutPosition=" + p.cutPosition);
                prs.println("p_basename=" + p.p_basename);
                prs.println("carrierJobName=" + p.carrierJobName);
                prs.println("basefile=" + p.basefile);
                prs.println("basepath=" + p.basepath);
                prs.println("group_x=" + p.group_x);
                prs.println("group_y=" + p.group_y);
                prs.println("group=" + p.group);
                prs.println("cluster=" + p.cluster);     //only jobs of the same cluster shall be printed together
                prs.println("isMaster=" + p.gi.isMaster);        //List-Entry of a multi-image job (the first)
                prs.println("group_width=" + p.group_width);
                prs.println("group_height=" + p.group_height);
                prs.println("resultGroup_x=" + p.resultGroup_x);
                prs.println("resultGroup_y=" + p.resultGroup_y);
                prs.println("resultGroup_width=" + p.resultGroup_width);
                prs.println("resultGroup_height=" + p.resultGroup_height);
                prs.println("resultFramexa=" + p.gi.getResultFrame(3));
                prs.println("resultFramexe=" + p.gi.getResultFrame(1));
                prs.println("resultFrameya=" + p.gi.getResultFrame(2));
                prs.println("resultFrameye=" + p.gi.getResultFrame(0));
                prs.println("base_w=" + p.base_w);
                prs.println("base_h=" + p.base_h);
                prs.println("group_on_plate_x=" + p.group_on_plate_x);
                prs.println("group_on_plate_y=" + p.group_on_plate_y);
                prs.println("cutCoord=" + p.cutCoord);
                prs.println("vertCut=" + p.vertCut);

                prs.println("PPImportsNegFiles=" + p.PPImportsNegFiles);
                prs.println("numberOfPatches=" + p.getNumberOfPatches());
                prs.println("design_w=" + p.design_w);
                prs.println("design_h=" + p.design_h);
                prs.println("carrier_xoff=" + p.getCarrier_xoff());
                prs.println("carrier_yoff=" + p.getCarrier_yoff());
                prs.println("carrier_dimX=" + p.getCarrier_dimX());
                prs.println("carrier_dimY=" + p.getCarrier_dimY());
                prs.println("patchxpos=" + p.patchxpos);
                prs.println("patchypos=" + p.patchypos);
                if (p.finalPatchDimension != null) {
                    prs.println("finalPatchDimension.x=" + p.finalPatchDimension.getX());
                    prs.println("finalPatchDimension.y=" + p.finalPatchDimension.getY());
                    prs.println("finalPatchDimension.w=" + p.finalPatchDimension.getWidth());
                    prs.println("finalPatchDimension.h=" + p.finalPatchDimension.getHeight());
                }
                if (p.mylarSize != null) {
                    prs.println("mylarSize.x=" + p.mylarSize.getX());
                    prs.println("mylarSize.y=" + p.mylarSize.getY());
                    prs.println("mylarSize.w=" + p.mylarSize.getWidth());
                    prs.println("mylarSize.h=" + p.mylarSize.getHeight());
                }
                prs.println("centerOffset=" + p.centerOffset);
                prs.println("effGripper=" + p.effGripper);

                //--------------------------------RegPairs and Register marks---------------------------------------------------------------------------
                for (int q = 0; q < p.regp.size(); q++) {
                    // The label lines after the marks sit inside the pair loop, so they are
                    // repeated once per register pair, and not at all when there are no pairs.
                    RegPair rp = (RegPair) p.regp.elementAt(q);
                    prs.println("RegPairSize=" + rp.getSize());
                    prs.println("pair_nr=" + rp.pair_nr);
                    prs.println("patchHeight=" + rp.getPatchHeight());
                    for (int z = 0; z < rp.getSize(); z++) {
                        RegisterMark rm = rp.getMarkAt(z);
                        if (rm != null) {
                            prs.println("Register_flavor=" + rm.flavor);
                            prs.println("Register_filename=" + rm.filename);
                            prs.println("Register_text=" + rm.getText());
                            prs.println("Register_orig_x=" + rm.getOrig_X());
                            prs.println("Register_orig_y=" + rm.getOrig_Y());
                            prs.println("Register_separation_name=" + rm.separation_name);
                            prs.println("Register_number=" + rm.getNumber());
                            prs.println("Register_hasLabel=" + rm.hasLabel);
                            prs.println("Register_dummy=" + rm.dummy);
                            prs.println("Register_vert=" + rm.vert);
                            prs.println("Register_colorLetter=" + rm.colorLetter);
                            prs.println("Register_enableLabel=" + rm.enableLabel);
                            prs.println("Register_enableJobName=" + rm.enableJobName);
                            prs.println("Register_hasJobName=" + rm.hasJobName);
                            prs.println("Register_edit=" + rm.getEdit());
                            prs.println("Register_mastermark=" + rm.masterMark);
                            prs.println("Register_collision=" + rm.collision);

                            prs.println("#---------#");
                        }
                    }
                    // Written with every pair, so a reader sees the latest copy after each pair.
                    prs.println("displayJobName=" + p.getDisplayJobName());
                    prs.println("actualDisplayName=" + p.getActualDisplayName());
                    if (p.dispPos != null) {
                        prs.println("dispPos.x=" + p.dispPos.getX());
                        prs.println("dispPos.y=" + p.dispPos.getY());
                    }
                    prs.println("jobNameOrientation=" + p.jobNameOrientation);
                    prs.println("jobLabelFile=" + p.getJobLabelFile());

                    if (p.jobLabelSize != null) {
                        prs.println("jobLabelSize.x=" + p.jobLabelSize.getX());
                        prs.println("jobLabelSize.y=" + p.jobLabelSize.getY());
                    }
                }

                prs.println("# PATCH END:");
            }
            //-----------------------------------------------------------------------------------------------------------------
        } else //note: if the module is not cdi several Values must be changed or disabled !!
        {
            // Outside CDI, everything in this branch is skipped for the M_DLRG machine type,
            // including the rotate check.
            if (sap.machineType != mctypes.M_DLRG) {
                prs.println("MAT_INFO=" + jobO.getPlateName());
                PlateElement pe = evo.plates.elementAt(jobO.getPlateName());
                if (pe != null) {
                    // The UV width and gain of the plate-list entry are overwritten with those of
                    // its base's default plate before MAT_DATA is built, so the change stays in
                    // the plate list.
                    PlateElement dpe = MergeServerCom.getDefaultPlate(evo, pe.base);
                    if (dpe != null) {
                        pe.uvm1_spix_width = dpe.uvm1_spix_width;
                        pe.uvm1_spix_gain = dpe.uvm1_spix_gain;
                    }
                    prs.println("MAT_DATA=" + MergeServerCom.getAddPlateParms(evo, pe));
                }

                // A rotation that is still set but was never applied to the image aborts here with
                // the writer closed and no error bit set.
                if (rotateFlag && !p.wasRotated) //XCUT: have to paint a picture with vertical borders rotated
                {
                    System.out.println("GrapholasNT-error! Rotate Flag is still set when writing a .par-file ! Aborting...");
                    prs.close();
                    return true;
                }
            }
        }
        // All remaining lines are written for both CDI and non-CDI output.
        prs.println("ACTION=" + p.action);

        // Reverted output outside CDI writes frame 0 as start and frame 2 as stop; normal output
        // swaps them.
        if (sap.revertOutput && !sap.cdi) {
            prs.println("YSTART_GAP.G=" + p.gi.getFrame(0));
            prs.println("YSTOP_GAP.G=" + p.gi.getFrame(2));
        } else if (sap.cdi) {
            // CDI writes the real frames 2 and 0 instead of the working frames.
            prs.println("YSTART_GAP.G=" + p.gi.getRealFrame(2));
            double f = p.gi.getRealFrame(0);
            prs.println("YSTOP_GAP.G=" + f);
        } else {
            prs.println("YSTART_GAP.G=" + p.gi.getFrame(2));
            prs.println("YSTOP_GAP.G=" + p.gi.getFrame(0));
        }
        // Colour values go through HandlePar.setColor before they are written; the same conversion
        // is used for every colour line below.
        int co = HandlePar.setColor(p.yfrascol, evo);
        if (evo.log != null) {
            evo.log.writeLog("Save.par: yAnfangcol=" + p.yfrascol + " yStop  col=" + p.yfraecol + " co=" + co);
        }
        prs.println("YCOL1.G=" + co);
        co = HandlePar.setColor(p.yfraecol, evo);
        prs.println("YCOL2.G=" + co);
        prs.println("UMFANG.G=" + p.getCircumference());
        // Reverted output outside CDI mirrors the range around the circumference. Example:
        // circumference 1000, start 100 and stop 300 become start 700 and stop 900.
        double start = p.gi.getPosition().getY();
        double stop = p.getYStop();
        if (sap.revertOutput && !sap.cdi) {
            start = p.getCircumference() - stop;
            stop = p.getCircumference() - p.gi.getPosition().getY();
        }
        prs.println("USTART.G=" + start);
        // Only outType 0 has its stop checked against the circumference.
        boolean checkIt = jobO.outType == 0;
        // Tolerance is half the vertical resolution, e.g. 0.01 for a vertRes of 0.02.
        double range = p.getVertRes() / 2.0;
        // Example with range 0.01: a stop of 1000.005 on a circumference of 1000 is clamped to
        // 1000, while 1000.05 sets LARGER_CIRC and aborts.
        if (stop > p.getCircumference() && checkIt) {
            if (evo.log != null) {
                evo.log.writeLog("HandlePar: SaveJob: ystop is larger than Circumference ! ystop=" + stop + " Circumference=" + p.getCircumference());
            }
            if (evo.log != null) {
                evo.log.writeLog("HandlePar: How is this possible: ystart=" + start + " ylength=" + p.gi.getYLength());
            }
            if (evo.log != null) {
                evo.log.writeLog("HandlePar: p.imheight=" + p.gi.getClipHeight() + " ygap =" + p.gi.getYGap());
            }
            double diff = stop - p.getCircumference();
            if (diff <= range) {
                //correct this!
                stop = p.getCircumference();
                if (evo.log != null) {
                    evo.log.writeLog("HandlePar: error is less than half a pixel, correct silently!");
                }
            } else {
                // The abort leaves the record unfinished after USTART.
                error |= HandlePar.LARGER_CIRC;
                prs.close();
                return true;
            }
        }
        prs.println("USTOP.G=" + stop);
        // The clip start and end supply the Y values below and, later, the axial ASTART and ASTOP.
        DPoint Cend = p.gi.getClipEnd();
        DPoint Cstart = p.gi.getClipStart();

        prs.println("UGAP.G=" + p.gi.getYGap());
        prs.println("YSTART.G=" + Cstart.getY());
        prs.println("YSTOP.G=" + Cend.getY());
        //CHECK START AND STOP VALUES HERE:
        if (!sap.cdi) {
            // Outside CDI, the written length must match the frames plus every repeat of gap and
            // image within half a pixel.
            double length = stop - start;
            System.out.println("HandlePar: ----------- >length=" + length + " stop=" + stop + " start=" + start + " <-------------");
            // Example: vertical frame 20, gap 5, clip height 95 and 3 repeats give 20 + 100 × 3 =
            // 320; a length of 320.004 passes with range 0.01.
            double efl = p.gi.getVerticalFrame(); //efl=Effective Frame Length
            efl += (p.gi.getYGap() + p.gi.getClipHeight()) * p.gi.getYRep();
            System.out.println("HandlePar() ----------- > efl (Frames+Image(s))=" + efl);
            double diff = Math.abs(length - efl);
            // A mismatch sets SCALING, closes the writer and returns true.
            if (diff > range) {
                error |= HandlePar.SCALING;
                prs.close();
                return true;
            }
        }

        co = HandlePar.setColor(p.ystartcol, evo);
        prs.println("UCOL1.G=" + co);
        co = HandlePar.setColor(p.ygapcol, evo);
        prs.println("UGCOL.G=" + co);
        co = HandlePar.setColor(p.ystopcol, evo);
        prs.println("UCOL2.G=" + co);
        prs.println("ASTART.G=" + Cstart.getX());
        prs.println("ASTOP.G=" + Cend.getX());
        prs.println("AGAP.G=" + p.gi.getXGap());
        co = HandlePar.setColor(p.xfrascol, evo);
        prs.println("ACOL1.G=" + co);
        co = HandlePar.setColor(p.xfraecol, evo);
        prs.println("ACOL2.G=" + co);
        co = HandlePar.setColor(p.xgapcol, evo);
        prs.println("AGCOL.G=" + co);
        prs.println("GAP_ADV.G=" + p.gapadvance);
        // CDI writes the real frame 3; other output adds the image's X position to frame 3.
        if (sap.cdi) {
            double f = p.gi.getRealFrame(3);
            prs.println("START_GAP.G=" + f);
        } else {

            double gap = p.gi.getPosition().getX() + p.gi.getFrame(3); //start gap
            prs.println("START_GAP.G=" + gap);
        }
        prs.println("STOP_GAP.G=" + p.gi.getFrame(1));

        prs.println("AXLEN.G=" + p.gi.getXLength());
        prs.println("AREP.G=" + p.gi.getXRep());
        prs.println("UREP.G=" + p.gi.getYRep());
        // Outside CDI the offset is written with its sign flipped.
        if (sap.cdi) {
            prs.println("SHIFT.G=" + p.gi.getStagger());
            prs.println("SHIFTOFFS.G=" + p.gi.getOffset());
        } else {
            prs.println("SHIFT.G=" + p.gi.getStagger());
            prs.println("SHIFTOFFS.G=" + -p.gi.getOffset());
            // UISHIFT comes only with the job's first image.
            if (n == 0) {
                prs.println("UISHIFT.G=" + sap.uioffset);
            }
        }
        prs.println("SCALE.G=" + p.gi.getYZoom()); //z.B. 0.8
        prs.println("ASCALE.G=" + p.gi.getXZoom()); //z.B. 0.8
        prs.println("XALIGN.G=" + p.xmode1);
        //outside CDI, vertical alignment 5 is written as '3' with slant enabled
        co = p.gi.ymode1;
        // This must come before XFLAGS: setting p.slant here makes setXFlags add GRAV_SLANTING,
        // and slant stays set on p afterwards.
        if (co == 5 && !sap.cdi) {
            co = 3;
            p.slant = true;
        }
        prs.println("YALIGN.G=" + co);
        prs.println("FIRSTSKIP.G=" + p.xoffset);
        prs.println("FILTER.G=" + p.filter);
        prs.println("GAINSCALE.G=" + p.gainscale);
        prs.println("SKIPBLACK.G=" + p.skipblack);
        prs.println("SKIPWHITE.G=" + p.skipwhite);
        prs.println("POLANGLE.G=" + p.polangle);
        prs.println("POSX.W=" + p.posxw);
        prs.println("POSY.W=" + p.posyw);
        prs.println("SIZEX.W=" + p.sizexw);
        prs.println("SIZEY.W=" + p.sizeyw);
        prs.println("ZOOM.W=" + p.zoomw);
        prs.println("CH_MAIN.X=" + p.chmain);
        // The ramp value is written as LENGTH.X.
        double r_l = p.getRamp();
        prs.println("LENGTH.X=" + r_l);
        prs.println("USER.C=" + sap.user);

        // With a device index set, the host is that device's entry; otherwise it is the configured
        // host.
        if (evo.getDevIndex() >= 0) {
            prs.println("HOST.C=" + evo.devices.elementAt(evo.getDevIndex()));
        } else {
            prs.println("HOST.C=" + evo.dProp.Host);
        }

        System.out.println("HandlePar: check colorcode: old code=" + p.coltrans);
        System.out.println("HandlePar: check colorcode: cdi=" + sap.cdi + " invertEngraving=" + evo.invertEngraving + " isSavedInverted=" + p.isSavedInverted);
        // The written colour code comes from HandlePar.getColTrans, not from p.coltrans, which
        // only appears in the console output.
        String colr = HandlePar.getColTrans(sap.cdi, evo);
        prs.println("COLTRANS.G=" + colr);
        if (evo.log != null) {
            evo.log.writeLog("HandlePar:save: coltrans=" + colr);
        }

        // CDI alone records the manual merge and hold state.
        if (sap.cdi) {
            prs.println("manualMergeID=" + p.getManualMergeID());
            prs.println("manualFolder=" + p.manualFolder);
            prs.println("testStripe=" + p.testStripe);
            prs.println("forceOut=" + p.forceOut);
            prs.println("isOnHold=" + p.isOnHold);
            prs.println("allowRotate=" + p.allowRotate);
        }
        // -1 marks an image without an absolute across position.
        if (p.acrossX) {
            prs.println("ABSPOSITION.G=" + p.acrossStart);
        } else {
            prs.println("ABSPOSITION.G=-1");
        }
        prs.println("RIP.MASTER=" + p.ripmaster);
        prs.println("RIP.XMULT=" + p.ripxmult);
        prs.println("RIP.YMULT=" + p.ripymult);
        prs.println("RIP.RIPBASEMODE=" + p.ripbasemode);
        prs.println("RIP.FLAGS=0x" + Integer.toHexString(p.ripflags));

        // RIP pattern lines follow only for images with olrip set, the same flag that adds
        // GRAV_RIPED to XFLAGS.
        if (p.olrip) {
            doRipParameters(p, prs, drives);
        }
        // CHECK IF FRONT UV OFF is needed
        prs.println("XFLAGS.G=0x" + Integer.toHexString(setXFlags(p, sap.revertOutput, sap.cdi, sap.disableUV, sap.disableBEUV, sap.suppressUv)));

        // "+" separates images, so none follows the last one. Example: with three images it
        // follows indices 0 and 1.
        if (n < jobO.NumberOfImages - 1) {
            prs.println("+");
        }
        // Rotation is restored to rotateFlag, which for templates is false, so templates then take
        // oldtplRot; scan orientation gets its saved value.
        p.gi.setRotation(rotateFlag);
        if (sap.tpl) {
            p.gi.setRotation(oldtplRot);
        }
        p.setScanOrientation(scanO);

        return false;
    }

}
