/*
 * Builds the cutting-table control file for a positioned job, either as an ACM file or, when
 * evo.def.IScript is set, as a .cgf file zipped with a JDF file into a .dfscut file.
 * writePositionControlFile is the entry point: it saves hole marks, computes the job bounds and
 * builds a MergeACM. It then uses initPoints to add each ungrouped positioned image as a single
 * cut, a step-and-repeat grid or a staggered contour. After checking the MergeACM text-error bits,
 * it hands the result to doAcm or doIPC. The fields warnDone, diagonal, doShiftToZero, zx, zy,
 * zero and offsetVector carry state between these calls. setReserveFiles separately creates
 * register-stripe reserve files and stores the resulting cutter offset in evo.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.MediaSizes;
import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.Box2DType;
import com.dorviza.dfs.grapholas.Gui.DispMethods;
import com.dorviza.dfs.grapholas.Gui.DisplayRules;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.IScriptLog;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.LenFont;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.XLTemplate;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.io.CalcObject;
import com.dorviza.dfs.grapholas.Gui.io.CombineImages;
import com.dorviza.dfs.grapholas.Gui.io.StaggeredRepeat;
import com.dorviza.dfs.grapholas.Gui.io.UpdateInterface;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.Line;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;

import java.awt.Point;
import java.util.Vector;

/**
 * Writes ACM and IPC plot control files for Kongsberg cutting tables.
 */
public class KongsBerg {

    final String COMMENT = "%%C ";
    final String MESSAGE = "%%M ";
    final String INCREMENT = "%INCM";
    final String INCREMENTI = "%INCI";
    final String ABSOLUTE = "M37";
    final String LINE = "G1";
    final String X = "X";
    final String Y = "Y";
    final String I = "I";
    final String J = "J";
    final String PENDOWN = "D1";
    final String PENUP = "D2";
    final String DRILL = "D3";
    final String END = "M0";
    final String PEN = "P";
    final String ROTATE = "R";
    final String HEIGHT = "H";
    static final String TEXT = "T";
    final String GO = "G1";
    final String ARC = "G2";
    final String ARCN = "G3";
    final String LINENUMBER = "N";
    final String STATE = "D";
    final String LINESTYLE = "G";
    final String MAKRO = "M";
    final String MATERIAL = "%MAT";

    boolean utf = false;

    /**
     * Codes for the error field; NOERROR is its starting value, and setReserveFiles overwrites it
     * with the stripe generator's error after each reserve file it creates.
     */
    static final int NOERROR = 0;
    static final int NOREGISTERMARK = 1;
    static final int NOLABEL = 2;
    static final int NORESULT = 3;
    static final int TOOSMALL = 4;

    static final int NOCONTROL = 5;
    static final int NOROTATE = 6;
    static final int TESTTARGETNOTFOUND = 7;

    public final boolean doOld = false;
    public final int CENTERED = 0;
    public final int TOPLEFT = 1;

    public final int DRILLOBJECT = -10;
    public static final int PLOTLINEOBJECT = -20;
    public static final int REGLINEOBJECT = -30;
    /**
     * Passed to every doReserveFile call in setReserveFiles; the environment constructor sets it
     * to 0 while useRDBll is true, so an instance made with the no-argument constructor keeps 1.
     */
    public int mark_orientation = 1;

    /**
     * When true, initPoints ignores the given zero point and the nearest image, and takes the
     * origin from the job bounds' lower-left corner moved inward by the final frame of image 0.
     */
    public boolean useRDBll = true;

    public final boolean doFilter = true;

    EnvironmentObject evo;
    UpdateInterface ui;
    public boolean debug = false;
    /**
     * Origin chosen by initPoints; it is copied into MergeACM.zx/zy and passed to the debug
     * display, so it reflects the most recent initPoints pass.
     */
    public double zx, zy;
    /**
     * zero is set by initPoints from its argument and replaced in setReserveFiles by the stripe
     * generator's output; setReserveFiles reads zero[0] and zero[1] and offsetVector[0] to
     * offsetVector[3], so those arrays must be that long when it uses them.
     */
    public DPoint[] zero = null,
            offsetVector = null;
    public int error = NOERROR;
    /**
     * Default cutting direction handed to MergeACM and the converters; writePositionControlFile
     * inverts it when mirroring is on in X or Y.
     */
    public boolean CCWDEF = true;
    public double borderGap = 1.0;
    public boolean bevelKnife = false;
    /**
     * Diagonal corner from the GUI, or null when writePositionControlFile rejects it; doAcm and
     * doIPC pass it to the converter as diag.
     */
    DPoint diagonal = null;
    /**
     * Copy of the writePositionControlFile argument, kept so doAcm and doIPC can hand it to their
     * converter.
     */
    boolean doShiftToZero = false;

    /**
     * Leaves evo and ui null, so only methods that touch neither, such as getFrames and getLine,
     * can be used on such an instance.
     */
    public KongsBerg() {
    }

    /**
     * evo must be non-null because its debug flag is read at once; ui is needed later by
     * initPoints and the debug output.
     */
    public KongsBerg(EnvironmentObject ev, UpdateInterface u) {
        evo = ev;
        ui = u;
        debug = evo.dProp.xlDebug;
        if (useRDBll) {
            mark_orientation = 0;
        }
    }

    /**
     * Reset at the start of each writePositionControlFile call, so the knife-type repeat alarms in
     * initPoints appear at most once per call, even across the second IScript pass.
     */
    boolean warnDone = false;

    /**
     * Returns true when no image is positioned or once a file has been written, and false when
     * initPoints fails or an error alarm stops the run; mode and tiffWorkflow are only used on the
     * IScript path.
     */
    public boolean writePositionControlFile(boolean doShiftToZero,
                                            String pathfile,
                                            JobObject jobO,
                                            DPoint[] zero,
                                            DPoint[] offsetV,
                                            LogFile log,
                                            DPoint corner,
                                            double inc,
                                            int tolerance,
                                            boolean fakeRotate,
                                            int mode,
                                            boolean tiffWorkflow) {
        warnDone = false;
        // Mirroring on either axis flips the cutting direction; for example, with CCWDEF true and
        // only kong_mirrorX set, ccw becomes false.
        boolean mirr = evo.def.kong_mirrorX | evo.def.kong_mirrorY;
        boolean rotFt = evo.def.kong_rotate;
        // fakeRotate forces rotation for this run; the saved rotFt value is written back on the
        // no-positioned-image return and after the file has been written.
        if (fakeRotate) {
            evo.def.kong_rotate = true;
        }
        this.doShiftToZero = doShiftToZero;
        boolean ccw = CCWDEF;

        if (mirr) {
            ccw = !CCWDEF;
        }
        boolean flg = false;
        int z;
        // flg is the OR of isPositioned over all images; if none is positioned there is nothing to
        // cut, so the call succeeds without writing anything.
        for (z = 0; z < jobO.NumberOfImages; z++) {
            flg |= jobO.p[z].gi.isPositioned();
        }
        if (!flg) {
            evo.def.kong_rotate = rotFt;
            return true;
        }
        Vector<DBox>[] holes = new Vector[jobO.NumberOfImages];
        //Preparation of PPDev to survive a second init()
        for (z = 0; z < jobO.NumberOfImages; z++) {
            boolean valid = (jobO.p[z] != null);
            if (valid && jobO.p[z].gi.pto != null) {
                //We have a predevice
                Par p = jobO.p[z];
                if (p.gi.isPositioned()) {
                    //pre-device type 2 keeps its marks as holes
                    if (p.gi.pto.ppDev == EskoPatcherModel.HOLES) {
                        // The marks are copied into new DBox objects built from their numbers, so
                        // the saved list shares no boxes with pto.marks; the IScript branch puts
                        // this copy back before the second MergeACM init. Entries stay null for
                        // images without a HOLES device.
                        holes[z] = new Vector<DBox>();
                        if (p.gi.pto.marks != null) {
                            for (int n = 0; n < p.gi.pto.marks.size(); n++) {
                                DBox b = p.gi.pto.marks.elementAt(n);
                                holes[z].addElement(new DBox(
                                        b.getX().doubleValue(),
                                        b.getY().doubleValue(),
                                        b.getWidth().doubleValue(),
                                        b.getHeight().doubleValue()));
                            }
                        }
                    }
                }//positioned
            }//preDevice
        }


        // Read from the job as passed in, before AutoLoad.checkMixMode may hand back a different
        // job object that the rest of the method uses.
        boolean premountChildren = jobO.isPChildPositioned(-1);
        jobO = AutoLoad.checkMixMode(jobO);
        Box2D<Double>[] bd = DispMethods.findJobBounds(jobO, evo, true);
        // bounds stays null when findJobBounds finds none; otherwise it is a DBox copy of the
        // first returned box and is passed to MergeACM, initPoints and the converters.
        DBox bounds = null;
        if (bd != null) {
            bounds = new DBox(bd[0].getX().doubleValue(),
                    bd[0].getY().doubleValue(),
                    bd[0].getWidth().doubleValue(),
                    bd[0].getHeight().doubleValue());
        }
        int knife = jobO.knifeType;

        // MergeACM must be initialised with the bounds and offset vector before initPoints adds
        // image objects to it.
        MergeACM macm = new MergeACM(evo, jobO, knife, inc, zero, ccw, debug);


        macm.init(bounds, offsetV);
        //Check if we have to remove the page border, the diagonal point
        //defined in GUI
        if (((corner.getX().doubleValue() <= 0 && corner.getY().doubleValue() <= 0)) | ((corner.getX().doubleValue() < 0) | (corner.getY().doubleValue() < 0))) {
            corner = null;
        }
        diagonal = corner;
        // initPoints returns null when no origin can be found or when MergeACM rejects a single or
        // staggered image; the method then stops without an alarm.
        Vector coord = initPoints(jobO, inc, zero, evo.def.left_reserve, bounds, macm);
        if (coord == null) {
            return false;
        }

        //textError bits: 1 = fatal, 2 = visible/bounds, 4 = patch version
        boolean fatalerror = ((macm.textError & MergeACM.OUTOFBOUNDS) > 0);
        boolean boundserror = ((macm.textError & MergeACM.OVERLAPPING) > 0);
        boolean versionerror = ((macm.textError & MergeACM.VERSIONERROR) > 0);
        //Test on versions error
        if (evo.dProp.checkPatchVersion) {
            if (versionerror) {
                int e_nr = macm.errors.size();
                if (e_nr > 15) {
                    e_nr = 15;
                }
                int idx = 0;
                String[] txt = new String[4 + e_nr];
                txt[idx++] = evo.blang.getMessage(743);
                for (int n = 0; n < e_nr; n++) {
                    txt[idx++] = macm.errors.elementAt(n);
                }
                txt[idx++] = "";
                txt[idx++] = evo.blang.getMessage(737);
                txt[idx++] = evo.blang.getMessage(331);
                new Alarmbox(evo, null, txt, Alarmbox.ALARM);
                return false;
            }
        }
        // An out-of-bounds error takes the first message slot ahead of overlapping. With
        // abortOnTextError the run stops after the alarm; otherwise the user is asked, and the run
        // stops unless OK is chosen.
        if (boundserror || fatalerror) {
            String[] txt = new String[4];
            if (fatalerror) {
                txt[0] = evo.blang.getMessage(735);
            } else {
                txt[0] = evo.blang.getMessage(738);
            }
            txt[1] = evo.blang.getMessage(736);
            txt[2] = evo.blang.getMessage(737);
            if (evo.dProp.abortOnTextError) {
                txt[3] = evo.blang.getMessage(331);
                new Alarmbox(evo, null, txt, Alarmbox.ALARM);
                return false;
            } else {
                txt[3] = evo.blang.getMessage(59);
                Alarmbox al = new Alarmbox(evo, null, txt, Alarmbox.CONFIRMATION);
                if (!al.OK) {
                    return false;
                }
            }
        }

        // The ACM path uses the MergeACM already filled above, records the written file name in
        // evo.acmName and restores the rotation flag.
        if (!evo.def.IScript) {
            doAcm(macm, bounds, premountChildren, knife, ccw, pathfile, jobO, mirr, inc);
            evo.acmName = Converter.getFileName(pathfile);
            evo.def.kong_rotate = rotFt;
        } else {
            //Reset the markDevice after the first init()
            if (holes != null) {
                // Only images with a HOLES device and a saved copy get their marks replaced, so
                // the second init starts from the marks as they were before the first init.
                for (z = 0; z < jobO.NumberOfImages; z++) {
                    if (jobO.p[z] != null) {
                        if (jobO.p[z].gi.pto != null) {
                            if (jobO.p[z].gi.pto.ppDev == EskoPatcherModel.HOLES) {
                                if (holes[z] != null) {
                                    jobO.p[z].gi.pto.marks = holes[z];
                                }
                            }
                        }
                    }
                }
            }
            //Do IPC
            macm = new MergeACM(evo, jobO, knife, inc, zero, ccw, debug);
            // A fresh MergeACM is built and filled again by initPoints with diagonal reset from
            // the corner; warnDone is not reset, so knife alarms already shown in the first pass
            // stay silent.
            macm.init(bounds, offsetV);
            diagonal = corner;
            coord = initPoints(jobO, inc, zero, evo.def.left_reserve, bounds, macm);
            doIPC(macm, bounds, premountChildren, knife, ccw, pathfile, jobO, mirr, inc, mode, tiffWorkflow);
            evo.def.kong_rotate = rotFt;
        }
        return true;
    }

    /**
     * Writes the ACM file through VDToAcm and always returns true; a failed conversion is only
     * logged.
     */
    public boolean doAcm(MergeACM macm,
                         DBox bounds, boolean premountChildren, int knife,
                         boolean ccw, String pfile, JobObject jobO,
                         boolean mirr, double inc) {
        VDToAcm vdm = new VDToAcm();
        // The converter gets only the width and height of the job bounds, so bounds must be
        // non-null here.
        vdm.boundingBox = new DPoint(bounds.getWidth().doubleValue(), bounds.getHeight().doubleValue());
        vdm.premountChildren = premountChildren;
        vdm.kong_mirrorX = evo.def.kong_mirrorX;
        vdm.kong_rotate = evo.def.kong_rotate;
        vdm.setKnife(knife);

        vdm.ccw = ccw;
        vdm.diag = diagonal;
        vdm.xlSafeFrame = evo.dProp.xlSafeFrame;
        vdm.doShiftToZero = doShiftToZero;

        vdm.textscale = 1;

        boolean singleACMfiles = true;
        // Font 1 is chosen when simpleEps is set, otherwise 0.
        int font = evo.def.simpleEps ? 1 : 0;

        vdm.init(evo, font, null/*DTrafoBase*/, pfile, singleACMfiles, evo.dProp.xlIncrement, false, false, debug);

        // The order matters: cut objects are collected, translated into the converter, then output
        // into macm.vplo, and only then are the plate thickness, premount and comments added to
        // vplo.
        Vector cuts = macm.getAllCutObjects();

        macm.translatePars(vdm, cuts);

        macm.outPutObjects(mirr);

        macm.vplo.setPlateThickness(jobO.plate_t);
        //Add a premount after the cut
        if (premountChildren) {
            // A premount pass after the cut is added only when children are premounted and a knife
            // type above 0 is set.
            if (jobO.knifeType > 0) {
                macm.addPremountAfterCut();
            }
        }

        boolean optimize = true;
        // In debug mode the UI receives the tool, the increment and the origin computed by
        // initPoints.
        if (debug) {
            ui.setKongDebugInfo(macm.vplo.getTool(), inc, zx, zy);
        }
        boolean doMylar = false;
        boolean useClips = macm.useClips;

        // These comments go into the plot data before conversion: the workflow name, then the raw
        // lines of the workflow template between begin and end markers if the template loads, then
        // the host name.
        macm.vplo.addComment("Workflow=" + evo.def.selectedXLWF);
        XLTemplate wf = new XLTemplate();
        String tpath = new NetTbl().getTemplateDrive(evo.drives).getLocalPath();
        Vector v = wf.loadRaw(tpath, evo.def.selectedXLWF, evo);
        if (v != null) {
            macm.vplo.addComment("---------- XL-Cut workflow parameter <Begin>: --------");
            for (int n = 0; n < v.size(); n++) {
                macm.vplo.addComment((String) v.elementAt(n));
            }
            macm.vplo.addComment("---------- XL-Cut workflow parameter <End>: --------");
        }
        macm.vplo.addComment("DFS=" + evo.Host);

        // A true result from convertForPlateCut is treated as failure and only logged.
        if (vdm.convertForPlateCut(macm.vplo, macm.reservedAreas, optimize, premountChildren, doMylar/*mylar*/, useClips)) {
            evo.log.writeLog("Can not save the ACM-plot control file! " + pfile);
        }
        return true;
    }


    /**
     * Writes the IPC control file (.cgf) and its JDF file and zips both
     * into a .dfscut file.
     */
    public boolean doIPC(MergeACM macm,
                         DBox bounds, boolean premountChildren, int knife,
                         boolean ccw, String pfile, JobObject jobO,
                         boolean mirr, double inc, int mode,
                         boolean tiffWorkflow) {
        // The control file keeps the directory and base name of pfile but always ends in .cgf; the
        // JDF and .dfscut files later use the same path and base name.
        String path = Converter.getPath(pfile);
        String file = Converter.getFileName(pfile);
        String base = Converter.getBaseName(file);
        String pathfile = path + base + ".cgf";
        // Unlike doAcm, the converter here is built with the mode, the job's drum name, the TIFF
        // workflow flag and the environment.
        VDToIScript vdm = new VDToIScript(mode, jobO.drumName, tiffWorkflow, evo);
        vdm.boundingBox = new DPoint(bounds.getWidth().doubleValue(), bounds.getHeight().doubleValue());
        vdm.premountChildren = premountChildren;
        vdm.kong_mirrorX = evo.def.kong_mirrorX;
        vdm.kong_rotate = evo.def.kong_rotate;
        vdm.setKnife(knife);

        vdm.ccw = ccw;
        vdm.diag = diagonal;
        vdm.xlSafeFrame = evo.dProp.xlSafeFrame;
        vdm.doShiftToZero = doShiftToZero;

        vdm.textscale = 1;

        boolean singleACMfiles = true;
        int font = evo.def.simpleEps ? 1 : 0;

        vdm.init(evo, font, null/*DTrafoBase*/, pathfile, singleACMfiles, evo.dProp.xlIncrement, false, false, debug);

        Vector cuts = macm.getAllCutObjects();

        macm.translatePars(vdm, cuts);

        macm.outPutObjects(mirr);

        macm.vplo.setPlateThickness(jobO.plate_t);
        //Add a premount after the cut
        if (premountChildren) {
            if (jobO.knifeType > 0) {
                macm.addPremountAfterCut();
            }
        }

        boolean optimize = true;
        if (debug) {
            ui.setKongDebugInfo(macm.vplo.getTool(), inc, zx, zy);
        }
        boolean doMylar = false;
        boolean useClips = macm.useClips;

        macm.vplo.addComment("Workflow=" + evo.def.selectedXLWF);
        XLTemplate wf = new XLTemplate();
        String tpath = new NetTbl().getTemplateDrive(evo.drives).getLocalPath();
        Vector v = wf.loadRaw(tpath, evo.def.selectedXLWF, evo);
        if (v != null) {
            macm.vplo.addComment("---------- XL-Cut workflow parameter <Begin>: --------");
            for (int n = 0; n < v.size(); n++) {
                macm.vplo.addComment((String) v.elementAt(n));
            }
            macm.vplo.addComment("---------- XL-Cut workflow parameter <End>: --------");
        }
        macm.vplo.addComment("DFS=" + evo.Host);

        String zipfile = null;
        // The JDF and zip file are only produced when the .cgf conversion succeeded.
        if (vdm.convertForPlateCut(macm.vplo, macm.reservedAreas, optimize, premountChildren, doMylar/*mylar*/, useClips)) {
            evo.log.writeLog("Can not save the ACM-plot control file! " + pathfile);
        } else {
            KBJdfCreator kbJdf = new KBJdfCreator(path, base + ".jdf");
            //Write JDF file
            String[] params = new String[7];
            // JDF parameters by slot: 0 hex-encoded .cgf name, 1 media type, 2 plate thickness
            // times 1000, 3 dimension string, 4 mapping, 5 mirror flag, 6 cutting profile.
            params[0] = CombineImages.ToHex(base + ".cgf");
            PlateElement pe = evo.plates.elementAt(jobO.getPlateName());
            // The thickness is scaled by 1000 and turned into a string by concatenation; for
            // example, a thickness of 2.0 gives "2000.0".
            params[2] = "" + pe.thickness * 1000.0;
            // A second bounds lookup with false as last argument; its first box supplies the width
            // and height that are sent as the plate dimension.
            Box2DType[] boundsr = DispMethods.findJobBounds(jobO, evo, false);
            DPoint wbnds = new DPoint(boundsr[0].getWidth().doubleValue(), boundsr[0].getHeight().doubleValue());
            boolean useFullFormat = false;
            // For part type 0, the drum circumference selects a standard media size; if one is
            // known, its full width and height replace the job bounds and no frame is added.
            if (jobO.partType == 0) {
                // send full plate size for single format
                DrumEntry de = evo.ps.getDrumElement(jobO.drumName);
                if (de != null) {
                    MediaSizes s = MediaSizes.getByCircumference(de.getCircumference());
                    if (s != MediaSizes.MEDIA_UNKNOWN) {
                        useFullFormat = true;
                        wbnds.setX(s.getWidth());
                        wbnds.setY(s.getHeight());
                    }
                }
            }

            // Otherwise the IPC frame is added once to each dimension; for example, 800 by 600
            // with ipcframe 20 becomes 820 by 620.
            if (!useFullFormat) {
                //add the IPC frame to the job bounds
                wbnds.setX(wbnds.getX().doubleValue() + evo.dProp.ipcframe);
                wbnds.setY(wbnds.getY().doubleValue() + evo.dProp.ipcframe);
            }
            params[3] = KBJdfCreator.getDimensionString(wbnds);
            vdm.getDimension();
            params[1] = "Flexo Plate";
            String plate = jobO.getPlateName();
            // The profile is cuttingProfile, or matInfo when that is null; "Auto" in any case is
            // replaced by the plate name.
            String s = evo.def.cuttingProfile;
            if (s == null) {
                s = evo.def.matInfo;
            }
            if (s.equalsIgnoreCase("Auto")) {
                s = plate;
            }
            params[6] = s;
            // Premounted children always override the chosen profile with a fixed premount
            // profile.
            if (premountChildren) {
                params[6] = "Flexo Plate PreMount";
            }
            params[4] = evo.def.mapping;
            // The mirror flag is "1" when either mirror axis is on, else "0".
            params[5] = mirr ? "1" : "0";
            boolean isFlexoPlate = (jobO.isFlexoPlate());
            Area2D<Double> dim = KBJdfCreator.getDimension(wbnds);

            // zipfile is set whenever the conversion succeeded, even if JDF creation or zipping
            // fails, so evo.acmName then names the .dfscut file in those cases too.
            boolean ok = kbJdf.create(params, isFlexoPlate, dim);
            zipfile = path + base + ".dfscut";
            if (ok) {
                if (!kbJdf.zipFiles(path + base + ".jdf", pathfile, zipfile, false)) {
                    evo.log.writeLog("Can not create the IPC zip file:" + zipfile);
                }
            }
        }//data ok
        // If the conversion failed, evo.acmName keeps its earlier value, and that value is what
        // gets logged below.
        if (zipfile != null) {
            evo.acmName = Converter.getFileName(zipfile);
        }
        // The IScript log entry is written on every call, whatever the outcome of the conversion.
        IScriptLog lg = new IScriptLog(evo);
        lg.addLog(evo.acmName);
        return true;
    }

    /**
     * Debug dump listing only the VText entries of v, with their text, pen and start; other
     * objects are skipped.
     */
    private void printTextObjects(String s, Vector v) {
        System.out.println(s + ":");
        for (int n = 0; n < v.size(); n++) {
            Object o = v.elementAt(n);
            if (o instanceof VText) {
                VText t = (VText) o;
                System.out.println("VText: " + t.text + " pen=" + t.pen + " start=" + t.start);
            }
        }
    }

    /**
     * Returns the position of the eligible image nearest to (0,0), or null when there is none;
     * ties keep the earlier image because the comparison is strict.
     */
    private DPoint findLeftBottomImage(JobObject jobO) {
        double zero_x = 0.0;
        double zero_y = 0.0;
        int found = -1;
        double bestRadius = 10000000000.0;
        double xpos, ypos;
        for (int z = 0; z < jobO.NumberOfImages; z++) {
            // Eligible images are positioned and either group masters or ungrouped; masters use
            // the group position instead of their own.
            if (jobO.p[z].gi.isPositioned() & (jobO.p[z].gi.isMaster | jobO.p[z].group < 0)) {
                if (!jobO.p[z].gi.isMaster) {
                    DPoint pos = jobO.p[z].gi.getPosition();
                    xpos = pos.getX().doubleValue();
                    ypos = pos.getY().doubleValue();
                } else {
                    xpos = jobO.p[z].group_x;
                    ypos = jobO.p[z].group_y;
                }
                // The squared distance is enough for the comparison; for example, (10,10) gives
                // 200 and beats (0,20), which gives 400.
                double radius = xpos * xpos + ypos * ypos;
                if (radius < bestRadius) {
                    bestRadius = radius;
                    found = z;
                    zero_x = xpos;
                    zero_y = ypos;
                }//IF
            }//IF
        }//for
        DPoint dp = null;
        if (found >= 0) {
            dp = new DPoint(zero_x, zero_y);
        }
        return dp;
    }


    /**
     * Fixes the cutting origin, then adds each ungrouped positioned image to macm as a single,
     * step-and-repeat or staggered cut. It returns null when no origin is found or MergeACM
     * rejects an image.
     */
    private Vector initPoints(JobObject jobO, double inc,
                              DPoint[] zero, double left_reserve,
                              DBox bounds,
                              MergeACM macm) {
        this.zero = zero;
        // Any knife type above 0 marks the knife as bevelled for this instance.
        bevelKnife = jobO.knifeType > 0;
        DPoint
                botLeft;
        // Default origin: zero[0] when it is given, otherwise the image nearest to (0,0); useRDBll
        // below replaces either choice.
        if (zero != null && zero[0] != null) {
            botLeft = zero[0];
        } else {
            botLeft = findLeftBottomImage(jobO);
        }
        boolean mirr = evo.def.kong_mirrorX | evo.def.kong_mirrorY;
        if (useRDBll) {//Take the origin from the job bounds
            double kblr = 0.0;
            double kbtb = 0.0;
            double finalFrame = 0.0;
            // Any failure while reading the frames of image 0 leaves them at 0, so the origin
            // falls back to the bare bounds corner.
            try {
                if (jobO.NumberOfImages > 0) {
                    kblr = jobO.p[0].gi.getKBLR();
                    kbtb = jobO.p[0].gi.getKBTB();
                    finalFrame = jobO.p[0].gi.getFinalFrame();
                }
            } catch (Exception ex) {
                //do nothing
            }
            // For example, bounds starting at (100,50) with a final frame of 3 give the origin
            // (103,53).
            botLeft = new DPoint(bounds.getX().doubleValue() + finalFrame, bounds.getY().doubleValue() + finalFrame);
            if (mirr &(doOld & false)) {
                botLeft.setX(botLeft.getX().doubleValue() - kblr);
                botLeft.setY(botLeft.getY().doubleValue() - kbtb);
            }
        }
        // A null origin can only remain here when useRDBll is false and neither zero[0] nor an
        // eligible image exists.
        if (botLeft == null) {
            return null;
        }

        // The origin is stored both here and in macm, so both see the same value for this pass.
        zx = botLeft.getX().doubleValue();
        zy = botLeft.getY().doubleValue();
        macm.zx = zx;
        macm.zy = zy;
        Vector v = new Vector();

        DPoint textSize = new DPoint(evo.def.textWidth, evo.def.textHeight);
        DisplayRules dr = new DisplayRules(null, evo, ui);
        // Sizes are recalculated before sorting and before outer bounds are read, so both use
        // current image sizes.
        ui.recalculateSize(jobO);
        int[] imgsIndex = sortImageObjects(jobO);
        int knifeType = jobO.knifeType;
        boolean kong_active = evo.def.getKongActive();
        Box2DD bc;
        // imgsIndex[z] is the image's index in the job and z its place in the cut order; both go
        // to MergeACM. Although the test also names masters, only positioned images with group < 0
        // pass it, because isMaster must be false.
        for (int z = 0; z < imgsIndex.length; z++) {
            Par p = jobO.p[imgsIndex[z]];
            // The orientation is set on every image in the order, including the ones the test
            // below skips.
            p.gi.mftOrientation = evo.def.kt_orientation;
            Vector vv = new Vector();
//		add image to the cut manager
            if (p.gi.isPositioned() & (p.gi.isMaster | p.group < 0) && (!p.gi.isMaster)) {
//		get the image bounds
                DBox box;
                // When mirroring, the outer bounds are taken with knife type 0 instead of the
                // job's knife type.
                if (!mirr) {
                    bc = p.gi.getOuterBounds(jobO.knifeType, kong_active, true);
                    box = new DBox(bc.getX().doubleValue(), bc.getY().doubleValue(), bc.getWidth().doubleValue(), bc.getHeight().doubleValue());
                } else {
                    bc = p.gi.getOuterBounds(0, kong_active, true);
                    box = new DBox(bc.getX().doubleValue(), bc.getY().doubleValue(), bc.getWidth().doubleValue(), bc.getHeight().doubleValue());
                }
                // The final frame is removed on all four sides; for example, (10,20,100,80) with a
                // frame of 2 becomes (12,22,96,76).
                box.setX(box.getX().doubleValue() + p.gi.getFinalFrame());
                box.setY(box.getY().doubleValue() + p.gi.getFinalFrame());

                box.setWidth(box.getWidth().doubleValue() - 2 * p.gi.getFinalFrame());
                box.setHeight(box.getHeight().doubleValue() - 2 * p.gi.getFinalFrame());
                // For a 90-degree transform, the width takes the height and the height becomes the
                // image's X length.
                if (jobO.doTranform90) {
                    box.setWidth(box.getHeight());
                    box.setHeight(Double.valueOf(p.gi.getXLength()));
                }

                boolean canRep;
                // Step-and-repeat is only possible without stagger and without a Y drop.
                canRep = p.gi.getStagger() == 0.0 & p.gi.yDrop == 0.0;
                boolean doStepRepeat = canRep && (p.gi.getXRep() > 1 || p.gi.getYRep() > 1);
                boolean hasReps = p.gi.getXRep() > 1 || p.gi.getYRep() > 1;
                int repCutType = evo.def.repCutMode;//0=single, 1=step&repeat, 2=real repeat
                // mode 0 means a single cut; it only changes when the repeat mode allows it for
                // this image.
                int mode = 0;
                p.cMode = mode;
                // In step-and-repeat mode, a knife type above 0 raises a once-per-run alarm and
                // leaves the image as a single cut. A staggered or dropped image raises an alarm
                // every time and is also cut as a single. Only the remaining images get mode 1.
                if (hasReps && repCutType == 1) {
                    //Step-repeat mode
                    if (jobO.knifeType > 0) {
                        if (!warnDone) {
                            String[] txt = new String[2];
                            txt[0] = evo.blang.getMessage(530);
                            txt[1] = evo.blang.getMessage(1062);
                            new Alarmbox(evo, null, txt, Alarmbox.ALARM);
                        }
                        warnDone = true;
                    } else if (!canRep) {
                        String[] txt = new String[2];
                        txt[0] = evo.blang.getMessage(1065);
                        txt[1] = evo.blang.getMessage(1062);
                        new Alarmbox(evo, null, txt, Alarmbox.ALARM);
                        warnDone = true;
                    } else {
                        mode = 1;
                    }
                } else if (hasReps && repCutType == 2) {
                    //real repeat mode
                    if (jobO.knifeType > 0) {
                        // In real-repeat mode, a knife type above 0 again raises a once-per-run
                        // alarm and falls back to a single cut; otherwise the image is cut as a
                        // staggered contour.
                        if (!warnDone) {
                            String[] txt = new String[2];
                            txt[0] = evo.blang.getMessage(1063);
                            txt[1] = evo.blang.getMessage(1062);
                            new Alarmbox(evo, null, txt, Alarmbox.ALARM);
                        }
                        warnDone = true;
                    } else {
                        mode = 2;
                    }
                }//type of repeat

                // Mode 1 splits the image into one cut cell per repeat.
                if (mode == 1) {
                    //Create repeat entries
                    cutRepeatedImage(p, imgsIndex[z], z, box, bounds, macm, knifeType);
                } else if (mode == 2) {
                    //Create repeat entries for staggered images
                    DPoint frame2 = new DPoint(0, 0);
                    // Mode 2 hands MergeACM the contour lines around the staggered repeats,
                    // together with the full outer bounds, where the final frame is not removed,
                    // and a zero frame offset.
                    Vector<VLine> tool = cutStaggerBounds(p, bounds);
                    bc = p.gi.getOuterBounds(jobO.knifeType, kong_active, true);
                    DBox sBounds = new DBox(bc.getX().doubleValue(), bc.getY().doubleValue(), bc.getWidth().doubleValue(), bc.getHeight().doubleValue());
                    if (!macm.addImageObject(p, imgsIndex[z], bounds, z, sBounds, frame2, 0, knifeType, tool)) {
                        return null;
                    }
                } else {
                    //Single image
                    DPoint frame = new DPoint(p.gi.getFrame(GFrame.WEST), p.gi.getFrame(GFrame.SOUTH));
                    // A single cut uses the frame-reduced box, with the west and south frames as
                    // the image offset inside it.
                    if (!macm.addImageObject(p, imgsIndex[z], bounds, z, box, frame, 0, knifeType, null)) {
                        return null;
                    }
                }
                if (vv != null) {
                    v = vv;
                }
            }//IF isPositioned
        }//FOR z...
        return v;
    }


    /**
     * Builds one closed outline around a staggered repeat as a list of lines, starting at (0,0). A
     * forward pass walks the tops of the columns from left to right, and a backward pass walks
     * their bottoms from right to left. pos must hold xrep columns of yrep positions each.
     */
    private Vector<VLine> cutStaggerBounds(Par p, DBox bounds) {
        //Cut special lines around a staggered assembly
        StaggeredRepeat sr = new StaggeredRepeat();
        // Positions come from StaggeredRepeat with a tolerance of 0.001; only the first and last
        // position of each column are used below.
        int xrep = p.gi.getXRep();
        int yrep = p.gi.getYRep();
        DPoint[][] pos = sr.getRepPositions(p.gi, 0.001);
        double imh = p.gi.getClipHeight();
        double imw = p.gi.getClipWidth();
        Vector<VLine> tool = new Vector<VLine>();
        // All lines share pen 11 and origin 5; the fourth VLine argument varies between 1 and 4 by
        // segment, with 3 used for the split vertical edges.
        int pen = 11;
        int origin = 5;
        double x = 0;
        double y = 0;
        // The forward pass rises or falls at each column to that column's top, which is the last
        // image's y plus the image height plus the north frame, and then runs right.
        for (int r = 0; r < xrep; r++) {
            int lastY = yrep - 1;
            DPoint first = pos[r][0];
            DPoint last = pos[r][lastY];
            // The first column's left edge is split at mid-height into two lines from the middle;
            // for example, a top at 50 + 40 + 5 = 95 gives lines from 47.5 down to 0 and from 47.5
            // up to 95.
            if (r == 0) {
                double ye = last.getY().doubleValue() + imh + p.gi.getFrame(GFrame.NORTH);
                double h = ye - y;
                double h2 = h / 2;
                VLine v = new VLine(new DPoint(x, y + h2), new DPoint(x, y), pen, 3, origin, -1);
                tool.addElement(v);
                VLine v1 = new VLine(new DPoint(x, y + h2), new DPoint(x, ye), pen, 3, origin, -1);
                tool.addElement(v1);
                y = ye;
                double xe = first.getX().doubleValue() + imw + p.gi.getXGap() / 2.0;
                VLine vh = new VLine(new DPoint(x, y), new DPoint(xe, y), pen, 1, origin, -1);
                tool.addElement(vh);
                x = xe;
            } else if (r < xrep - 1) {
                // Inner columns end their top run half a gap to the right of the column's last
                // image.
                double ye = last.getY().doubleValue() + imh + p.gi.getFrame(GFrame.NORTH);
                VLine vy = new VLine(new DPoint(x, y), new DPoint(x, ye), pen, 1, origin, -1);
                tool.addElement(vy);
                y = ye;
                double xe = last.getX().doubleValue() + imw + p.gi.getXGap() / 2.0;
                VLine v = new VLine(new DPoint(x, y), new DPoint(xe, y), pen, 1, origin, -1);
                tool.addElement(v);
                x = xe;
            } else {
                // The last column's top run ends at its right edge, which is the image width plus
                // the east frame.
                double ye = last.getY().doubleValue() + imh + p.gi.getFrame(GFrame.NORTH);
                VLine vy = new VLine(new DPoint(x, y), new DPoint(x, ye), pen, 1, origin, -1);
                tool.addElement(vy);
                y = ye;
                double xe = last.getX().doubleValue() + imw + p.gi.getFrame(GFrame.EAST);
                VLine v = new VLine(new DPoint(x, y), new DPoint(xe, y), pen, 1, origin, -1);
                tool.addElement(v);
                x = xe;
            }
        }
        // The backward pass drops at each column to its bottom, which is the first image's y minus
        // the south frame, and then runs left.
        for (int r = xrep - 1; r >= 0; r--) {
            DPoint first = pos[r][0];
            if (r == 0) {
                // The first column closes the outline at its left edge, which is the first image's
                // x minus the west frame.
                double ye = first.getY().doubleValue() - p.gi.getFrame(GFrame.SOUTH);
                VLine v = new VLine(new DPoint(x, y), new DPoint(x, ye), pen, 4, origin, -1);
                tool.addElement(v);
                y = ye;
                double xe = first.getX().doubleValue() - p.gi.getFrame(GFrame.WEST);
                VLine vh = new VLine(new DPoint(x, y), new DPoint(xe, y), pen, 2, origin, -1);
                tool.addElement(vh);
                x = xe;
            } else if (r < xrep - 1) {
                // Inner columns run left to half a gap before their first image.
                double ye = first.getY().doubleValue() - p.gi.getFrame(GFrame.SOUTH);
                VLine vy = new VLine(new DPoint(x, y), new DPoint(x, ye), pen, 2, origin, -1);
                tool.addElement(vy);
                y = ye;
                double xe = first.getX().doubleValue() - p.gi.getXGap() / 2.0;
                VLine v = new VLine(new DPoint(x, y), new DPoint(xe, y), pen, 2, origin, -1);
                tool.addElement(v);
                x = xe;
            } else {
                // The rightmost column's vertical edge is split at mid-height like the left edge,
                // so each side of the outline has two lines meeting in its middle.
                double ye = first.getY().doubleValue() - p.gi.getFrame(GFrame.SOUTH);
                double h = y - ye;
                double h2 = h / 2;
                VLine v = new VLine(new DPoint(x, y - h2), new DPoint(x, y), pen, 3, origin, -1);
                tool.addElement(v);
                VLine v1 = new VLine(new DPoint(x, y - h2), new DPoint(x, ye), pen, 3, origin, -1);
                tool.addElement(v1);
                y = ye;
                double xe = first.getX().doubleValue() - p.gi.getXGap() / 2.0;
                VLine v2 = new VLine(new DPoint(x, y), new DPoint(xe, y), pen, 2, origin, -1);
                tool.addElement(v2);
                x = xe;
            }
        }


        // The lines are returned without any shift by the origin or the image position.
        return tool;
    }


    /**
     * Cuts a step-and-repeat image into xrep times yrep cells placed from the box corner. Each
     * cell is the image plus its share of gaps and frames, and the frame point is the image's
     * offset inside the cell. Cells are numbered column by column in cnt, and z and n are passed
     * through as the job index and the cut-order position.
     */
    private void cutRepeatedImage(Par p, int z, int n,
                                  DBox box, DBox bounds,
                                  MergeACM macm, int knifeType) {
        double rx = 0;
        double w = 0;
        double h = 0;
        double imw = p.gi.getClipWidth();
        double imh = p.gi.getClipHeight();

        int cnt = 0;
        //Row
        for (int xr = 0; xr < p.gi.getXRep(); xr++) {
            // Edge columns take their outer frame plus half a gap, inner columns a full gap, and a
            // lone column the whole horizontal frame. For example, xrep 3, width 100, west 5, east
            // 7 and gap 10 give widths 110, 110 and 112 at x offsets 0, 110 and 220, each with an
            // image offset of 5.
            double ry = 0;
            double framex = 0;
            //Image width in repeat
            if (p.gi.getXRep() == 1) {
                w = p.gi.getHorizontalFrame();//in case of a single, we also have its frame
                framex = p.gi.getFrame(GFrame.WEST);
            } else if (xr == 0) {
                w = p.gi.getFrame(GFrame.WEST) + p.gi.getXGap() / 2.0;
                framex = p.gi.getFrame(GFrame.WEST);
            } else if (xr == p.gi.getXRep() - 1) {
                w = p.gi.getXGap() / 2.0 + p.gi.getFrame(GFrame.EAST);
                framex = p.gi.getXGap() / 2.0;
            } else {
                w = p.gi.getXGap();
                framex = p.gi.getXGap() / 2.0;
            }
            w += imw;
            //Column
            for (int yr = 0; yr < p.gi.getYRep(); yr++) {
                // Rows follow the same rule with the south and north frames and the Y gap; ry
                // restarts at 0 for each column.
                double framey = 0;
                //Image height in repeat
                if (p.gi.getYRep() == 1) {
                    h = p.gi.getVerticalFrame();//in case of a single, we also have its frame
                    framey = p.gi.getFrame(GFrame.SOUTH);
                } else if (yr == 0) {
                    h = p.gi.getFrame(GFrame.SOUTH) + p.gi.getYGap() / 2.0;
                    framey = p.gi.getFrame(GFrame.SOUTH);
                } else if (yr == p.gi.getYRep() - 1) {
                    h = p.gi.getYGap() / 2.0 + p.gi.getFrame(GFrame.NORTH);
                    framey = p.gi.getYGap() / 2.0;
                } else {
                    h = p.gi.getYGap();
                    framey = p.gi.getYGap() / 2.0;
                }
                h += imh;

                // The results of addImageObject are not checked here, and cnt keeps counting
                // across columns, so the last cell gets xrep*yrep-1.
                DBox rBox = new DBox(box.getX().doubleValue() + rx, box.getY().doubleValue() + ry, w, h);
                macm.addImageObject(p, z, bounds, n, rBox, new DPoint(framex, framey), cnt, knifeType, null);
                //advance y for next repeat
                ry += h;
                cnt++;
            }//yr
            //advance x for next repeat
            rx += w;
        }//xr
    }

    /**
     * Returns the job indices in cut order. Without xlOptimize, every image is listed in job
     * order, including unpositioned ones. With it, images are picked repeatedly by
     * findNextPlotImage, and only positioned masters and ungrouped images are listed.
     */
    private int[] sortImageObjects(JobObject jobO) {
        int[] dealt = new int[jobO.NumberOfImages];
//		sort the images by position if xlOptimize is set
        Vector res = new Vector();
        int n;
        for (n = 0; n < jobO.NumberOfImages; n++) {
            // 1 marks an image as already handled, so unpositioned images are excluded from the
            // picking from the start.
            dealt[n] = jobO.p[n].gi.isPositioned() ? 0 : 1;
            if (!evo.def.xlOptimize) {
                res.addElement(new Integer(n));
            }
        }
        // There is one pick per image; a pick of -1 means no candidate is left and adds nothing.
        if (evo.def.xlOptimize) {
            for (n = 0; n < jobO.NumberOfImages; n++) {
                int index = findNextPlotImage(jobO.NumberOfImages, jobO.p, dealt);
                if (index >= 0) {
                    dealt[index] = 1;
                    res.addElement(new Integer(index));
                }
            }
        }
        int[] imgsIndex = new int[res.size()];
        for (n = 0; n < res.size(); n++) {
            imgsIndex[n] = ((Integer) res.elementAt(n)).intValue();
        }
        return imgsIndex;
    }

    /**
     * Picks an unhandled eligible image by scanning with <= tests on x and then on y, so ties go
     * to the later image; it returns -1 when none qualifies.
     */
    private int findNextPlotImage(int amount, Par[] p, int[] dealt) {
        int found = -1;
        double xpos, ypos;
        double bestXPos = 10000000000.0;
        double bestYPos = 10000000000.0;
        for (int z = 0; z < amount; z++) {
            if ((dealt[z] == 0) && (p[z].gi.isPositioned() & (p[z].gi.isMaster | p[z].group < 0))) {
                if (!p[z].gi.isMaster) {
                    DPoint pos = p[z].gi.getPosition();
                    xpos = pos.getX().doubleValue();
                    ypos = pos.getY().doubleValue();
                } else {
                    xpos = p[z].group_x;
                    ypos = p[z].group_y;
                }
                // bestXPos is updated even when the y test fails. For example, A(10,50), B(10,20)
                // and C(5,80) in that order return B: C lowers bestXPos, but its y of 80 is above
                // 20.
                if (xpos <= bestXPos) {
                    bestXPos = xpos;
                    if (ypos <= bestYPos) {
                        bestYPos = ypos;
                        found = z;
                    }//IF
                }//IF
            }//IF
        }//for
        return found;
    }

    /**
     * Debug dump of every Line with its object number.
     */
    private void printLines(Vector lines) {
        System.out.println("--------- Lines, " + lines.size() + " elements --------- ");
        for (int n = 0; n < lines.size(); n++) {
            Line l = (Line) lines.elementAt(n);
            System.out.println("n=" + n + " " + l + " obj=" + l.objectNr);
        }
        System.out.println("-----------------------------------------------------------");

    }

    /**
     * Prints the lines from index-w to index+w, clipped to the vector; for example, index 2 and w
     * 5 on four lines print 0 to 3, and an empty vector prints only the separator.
     */
    private void printLines(Vector lines, int index, int w) {
        int s = index - w;
        if (s < 0) {
            s = 0;
        }
        int e = index + w;
        if (e >= lines.size()) {
            e = lines.size() - 1;
        }
        for (int n = s; n <= e; n++) {
            Line l = (Line) lines.elementAt(n);
            System.out.println("n=" + n + " " + l + " obj=" + l.objectNr);
        }
        System.out.println("-----------------------------------------------------------");
    }

    /**
     * Creates the reserve object for one stripe, generates its register reserve files, and updates
     * zero, offsetVector, error and the cutter offset in evo. In horizontal alignment, every
     * stripe after the first copies stripe 0's results, so stripe 0 must be set up first.
     */
    public CalcObject setReserveFiles(CalcObject co, LenFont lf,
                                      double min_res, String libtop,
                                      String jobname, JobObject jobO,
                                      String home) {
        System.out.println("setReserveFiles() batchNo=" + co.batch + " numberOfStripes=" + co.numberOfStripes);
        int index = 0;
        // A negative batch number is treated as stripe 0.
        if (co.batch >= 0) {
            index = co.batch;
        }
        co.kro[index] = new KongsbergReserveObject();
        co.kro[index].vertical = evo.def.getVertical_Alignment();
        // With three stripes, stripe 0 is first, stripe 2 last and stripe 1 centre; with one
        // stripe, stripe 0 is both first and last but not centre.
        co.kro[index].firstSide = (index == 0);
        co.kro[index].lastSide = (index == co.numberOfStripes - 1);
        co.kro[index].centerSide = (index > 0 && index < co.numberOfStripes - 1);
        boolean landscape = evo.def.kong_rotate;
        boolean mirr = evo.def.kong_mirrorX | evo.def.kong_mirrorY;

        // Only fr[0], the largest left/right frame, is used, and only for rotated horizontal
        // layouts.
        double[] fr = getFrames(jobO);
        GenerateXLRegisterStripe gxs = new GenerateXLRegisterStripe(evo);
        // In vertical alignment, the first stripe gets the first reserve file and the last stripe
        // the second one, the latter only when bothSides is set.
        if (co.kro[index].vertical) {
            //Vertical Alignment
            if (co.kro[index].firstSide) {
                // The current zero and offsetVector are passed in, and the generator's results
                // replace them right after, so a later call sees the updated values.
                co.kro[index].reserveFileName1 = gxs.doReserveFile(lf, landscape,
                        co.kro[index].vertical, min_res, libtop, jobname, jobO, home, false,
                        co.getJobBounds(), co.jobFrame, zero, offsetVector, mark_orientation,
                        evo.dProp.moveTargetToLabel);
                error = gxs.error;
                zero = gxs.zeroG;
                offsetVector = gxs.offsetVectorG;
                LenHead lh = new LenHead(co.kro[index].reserveFileName1, null);
                // If the header cannot be read, the file name is cleared, but the reserve bounds
                // are still built from the header object's sizes.
                if (lh.getError() == true) {
                    System.out.println("Kongsberg.setReserveFiles(): Can not read headder from " + co.kro[index].reserveFileName1);
                    co.kro[index].reserveFileName1 = null;
                }
                co.kro[index].reserveBounds1 = new DBox(0, 0, lh.getXsize(), lh.getYsize());
                // The start and end points and the first two offset vectors come from this first
                // reserve file.
                co.kb_start = zero[0];
                co.kb_end = zero[1];
                co.kb_offV1 = offsetVector[0];
                co.kb_offV2 = offsetVector[1];
                // The cutter offset starts at the end point when rotated and at the start point
                // otherwise.
                if (evo.def.kong_rotate) {
                    evo.setXlOffset(new DPoint(zero[1].getX().doubleValue(), zero[1].getY().doubleValue()));
                } else {
                    evo.setXlOffset(new DPoint(zero[0].getX().doubleValue(), zero[0].getY().doubleValue()));
                }
                // Mirroring moves the offset down in Y by the final frame and by the job's FGAC
                // value.
                if (mirr) {
                    DPoint xo = evo.getXlOffset();
                    xo.setY(xo.getY().doubleValue() - evo.def.finalFrame);
                    xo.setY(xo.getY().doubleValue() - jobO.getFGAC());
                    evo.setXlOffset(xo);
                }
            }
            // The second file is created with true as its side flag and supplies offset vectors 2
            // and 3.
            if (co.kro[index].lastSide && evo.def.bothSides) {
                co.kro[index].reserveFileName2 = gxs.doReserveFile(lf, landscape,
                        co.kro[index].vertical, min_res, libtop, jobname, jobO, home, true,
                        co.getJobBounds(), co.jobFrame,
                        zero, offsetVector, mark_orientation,
                        evo.dProp.moveTargetToLabel);
                error = gxs.error;
                zero = gxs.zeroG;
                offsetVector = gxs.offsetVectorG;
                co.kb_offV3 = offsetVector[2];
                co.kb_offV4 = offsetVector[3];
                LenHead lh = new LenHead(co.kro[index].reserveFileName2, null);
                if (lh.getError() == true) {
                    System.out.println("Kongsberg.setReserveFiles(): Can not read headder from " + co.kro[index].reserveFileName2);
                    co.kro[index].reserveFileName2 = null;
                }
                co.kro[index].reserveBounds2 = new DBox(0, 0, lh.getXsize(), lh.getYsize());
            }
        }//vertical
        else {
            //Horizontal Alignment
            if (index == 0) {
                // Only stripe 0 generates files in horizontal alignment; the code below handles
                // the offset and the optional second file.
                co.kro[index].reserveFileName1 = gxs.doReserveFile(lf, landscape,
                        co.kro[index].vertical, min_res, libtop, jobname,
                        jobO, home, false,
                        co.getJobBounds(), co.jobFrame, zero, offsetVector,
                        mark_orientation,
                        evo.dProp.moveTargetToLabel);
                error = gxs.error;
                zero = gxs.zeroG;
                offsetVector = gxs.offsetVectorG;
                LenHead lh = new LenHead(co.kro[index].reserveFileName1, null);
                if (lh.getError() == true) {
                    System.out.println("Kongsberg.setReserveFiles(): Can not read headder from "
                            + co.kro[index].reserveFileName1);
                    co.kro[index].reserveFileName1 = null;
                }
                co.kro[index].reserveBounds1 = new DBox(0.0, 0.0, lh.getXsize(), lh.getYsize());
                co.kb_start = zero[0];
                co.kb_end = zero[1];
                co.kb_offV1 = offsetVector[0];
                co.kb_offV2 = offsetVector[1];
                // When rotated, the offset starts at zero[0]. With X mirroring it is moved right
                // by fr[0] and FGAA; otherwise it is moved left by the final frame and fr[0].
                if (evo.def.kong_rotate) {
                    evo.setXlOffset(new DPoint(zero[0].getX().doubleValue(),
                            zero[0].getY().doubleValue()));

                    if (evo.def.kong_mirrorX) {
                        DPoint xo = new DPoint(zero[0].getX().doubleValue() + fr[0], zero[0].getY().doubleValue());
                        xo.setX(xo.getX().doubleValue() + jobO.getFGAA());
                        evo.setXlOffset(xo);
                    } else {
                        DPoint xo = evo.getXlOffset();
                        xo.setX(xo.getX().doubleValue() - evo.def.finalFrame);
                        xo.setX(xo.getX().doubleValue() - fr[0]);
                        evo.setXlOffset(xo);
                    }
                } else {
                    // Unrotated, the offset is zero[0], moved left by the final frame and FGAA
                    // only under X mirroring.
                    DPoint xo = new DPoint(zero[0].getX().doubleValue(), zero[0].getY().doubleValue());
                    if (evo.def.kong_mirrorX) {
                        xo.setX(xo.getX().doubleValue() - evo.def.finalFrame);
                        xo.setX(xo.getX().doubleValue() - jobO.getFGAA());
                    }
                    evo.setXlOffset(xo);
                }
                if (evo.def.bothSides) {
                    // The mark boxes are taken before the second doReserveFile call, so they hold
                    // the generator's values from the first file.
                    co.kro[index].firstMarkBox = gxs.firstMarkBox;
                    co.kro[index].secondMarkBox = gxs.secondMarkBox;
                    co.kro[index].reserveFileName2 = gxs.doReserveFile(lf, landscape,
                            co.kro[index].vertical, min_res, libtop, jobname, jobO, home, true,
                            co.getJobBounds(), co.jobFrame, zero, offsetVector,
                            mark_orientation,
                            evo.dProp.moveTargetToLabel);
                    error = gxs.error;
                    zero = gxs.zeroG;
                    offsetVector = gxs.offsetVectorG;
                    lh = new LenHead(co.kro[index].reserveFileName2, null);
                    if (lh.getError() == true) {
                        System.out.println("Kongsberg.setReserveFiles(): Can not read headder from " + co.kro[index].reserveFileName2);
                        co.kro[index].reserveFileName2 = null;
                    }
                    co.kb_offV3 = offsetVector[2];
                    co.kb_offV4 = offsetVector[3];
                    co.kro[index].reserveBounds2 = new DBox(0.0, 0.0, lh.getXsize(), lh.getYsize());
                } else {
                    co.kro[index].reserveFileName2 = null;
                }
            }//i 0
            else {
                // Later stripes share stripe 0's files, bounds and mark boxes; they are not
                // copied.
                co.kro[index].reserveFileName1 = co.kro[0].reserveFileName1;
                co.kro[index].reserveFileName2 = co.kro[0].reserveFileName2;
                co.kro[index].reserveBounds1 = co.kro[0].reserveBounds1;
                co.kro[index].reserveBounds2 = co.kro[0].reserveBounds2;
                co.kro[index].firstMarkBox = co.kro[0].firstMarkBox;
                co.kro[index].secondMarkBox = co.kro[0].secondMarkBox;
            }
        }//Horizontal
        // The first stripe's offset always gains FGAC in Y, and in X it gains FGAA only when not
        // rotated, since the rotated branch adds and then subtracts it. For example, (10,20) with
        // FGAC 2 and FGAA 3 becomes (13,22), or (10,22) when rotated.
        if (co.kro[index].firstSide) {
            DPoint xo = evo.getXlOffset();
            if (!evo.def.kong_rotate) {
                xo.setY(xo.getY().doubleValue() + jobO.getFGAC());
                xo.setX(xo.getX().doubleValue() + jobO.getFGAA());
            } else {
                xo.setY(xo.getY().doubleValue() + jobO.getFGAC());
                xo.setX(xo.getX().doubleValue() + jobO.getFGAA());
                xo.setX(xo.getX().doubleValue() - jobO.getFGAA());
            }
            evo.setXlOffset(xo);
        }
        System.out.println("Kongsberg.setReserveFiles(): co.kb_offV1=" + co.kb_offV1 + " co.kb_offV2=" + co.kb_offV2);
        return co;
    }


    /**
     * Returns the largest left/right frame, top/bottom frame and final frame found among
     * positioned images, in that order; all three stay 0 when no image is positioned.
     */
    public double[] getFrames(JobObject jobO) {
        double[] ret = new double[3];

        ret[0] = 0.0;
        ret[1] = 0.0;
        ret[2] = 0.0;
        for (int n = 0; n < jobO.NumberOfImages; n++) {
            if (jobO.p[n].gi.isPositioned()) {
                if (jobO.p[n].gi.getKBLR() > ret[0]) {
                    ret[0] = jobO.p[n].gi.getKBLR();
                }//IF
                if (jobO.p[n].gi.getKBTB() > ret[1]) {
                    ret[1] = jobO.p[n].gi.getKBTB();
                }//IF
                if (jobO.p[n].gi.getFinalFrame() > ret[2]) {
                    ret[2] = jobO.p[n].gi.getFinalFrame();
                }//IF
            }//IF
        }//for
        return ret;
    }//getFrames()


    /**
     * Builds a Line from a start point, width, height, pen state and pen.
     */
    public Line getLine(Point start, int w, int h, int down, int pen) {
        return new Line(start, w, h, down, pen);
    }

}//class
