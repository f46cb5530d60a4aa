package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.DispMethods;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.PlateIdResolution;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Patcher.CorrectMarksForCut;
import com.dorviza.dfs.grapholas.Gui.Patcher.PlatePatcher;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegPair;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegisterMark;
import com.dorviza.dfs.grapholas.Gui.PlateIdBase;
import com.dorviza.dfs.grapholas.Service.LenTools;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.PatcherTagObject;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIDPropertiesText;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * This is the patcher class for creating group images or patches.
 */
public class CreatePatches {

    /** variable for environment */
    EnvironmentObject evo;
    /** vector for putting register mark positions and labels */
    Vector rMarks;

    /** Vector for putting patcher infos (Name of file, and so on) */
    Vector pinfos;

    boolean tiff_xmirr;

    boolean tiff_ymirr;
    /** name of parent file for UV-Creation in PREMOUNT */
    String preMountMotherModifiedName;

    /** pointer to combine images method and variables */
    CombineImages ci;

    /**
     * The environment is taken from ci, so ci and its evo must be set.
     */
    public CreatePatches(CombineImages ci) {
        this.ci = ci;

        evo = ci.evo;
    }

    /**
     * Creates group images or patches, depending on what the HandlePar file tells.
     *
     * @param min_res - minimum resolution
     * @param co - pointer to calculation object - also needed to store data
     * @param job - the job file containing path informations
     * @param pa - name of the par file describing the job
     * @param ojob - JobObject describing the job
     * @param qbs - beamset describing the laser for the plot of the group images
     * @param noProgress - no ProgressIndicator
     * @param pidP - PlateID placement Props
     * @param pidO - PlateID placement
     * @param pidResolutions - PlateID resolutions
     * @param so - start object, tells whether the output is rotated
     *
     * @return true if everything is ok
     */
    public boolean createPatches(double min_res, CalcObject co, HandlePar job, String pa, JobObject ojob, Quality.Beamset qbs,
            boolean noProgress, PlateIDPropertiesText pidP,
            PlateIdBase pidO, PlateIdResolution[] pidResolutions, StartObject so) {
        JobObject jobO = ojob;

        // Everything is okay

        boolean ok = true;

        ci.illuPatches = new Vector();
        ci.illuParent = new Vector();
        // Examine which layers are affected:

        // For progressInformation:

        double perc = 0.0;
        // Progress advances one step per processed client. The step is set again once the
        // clients are known.
        double step = 100.0 / (double) jobO.NumberOfImages;

        // get the files which have already been patched in a job

        int[] patched = findPatchedFiles(jobO, co.fmode);

        // and also those which have been patched but are hidden. These
        // Layers will not be re-patched, but their coordinates in the
        // new job will be changed due to the new master. This is done
        // in a later stage.

        int[] hidden = findHiddenFiles(jobO);

        // search for the different jobs on the plate

        String[] jobs = findJobNames(jobO);

        // search for those files, which need to be patched

        int[] nonPatched = findNotPatchedFiles(jobO, jobs, co.fmode);

        // And combine the lists

        int[] clients = combineLists(patched, nonPatched);

        // Remove those which do not need registration

        Vector tmpV = new Vector();
        // Clients come patched first, then unpatched. Only those with a nonzero sepType are kept,
        // in that order.
        for (int i = 0; i < clients.length; i++) {
			System.out.println("client " + i + "=" + jobO.p[clients[i]].images);
            int n = clients[i];
            if ((jobO.p[n]).sepType != Par.SIMPLE) {
                tmpV.add(new Integer(n));
            }
        }

        clients = new int[tmpV.size()];
        for (int i = 0; i < tmpV.size(); i++) {
            clients[i] = ((Integer) tmpV.elementAt(i)).intValue();
        }

        int max = clients.length;
        step = 100.0 / (double) max;

        // Deactivate border arrows while calculation time

        double frame_c = jobO.plate_fgac;

        double frame_a = jobO.getPlate_fgaa();

        // The border arrows are zeroed for the calculation. They are restored at the end of
        // the method.
        jobO.plate_fgac = 0.0;

        jobO.setPlate_fgaa(0.0);

        // Remember the master position

        DPoint[] pos = new DPoint[jobO.NumberOfImages];
        // The saved positions are needed because every client is moved to the origin in the loop
        // below. They are put back after the loop.
        boolean[] isPos = new boolean[jobO.NumberOfImages];

        for (int n = 0; n < jobO.NumberOfImages; n++) {
            if ((jobO.p[n]).gi.isMaster) {
                pos[n] = new DPoint((jobO.p[n]).group_on_plate_x, (jobO.p[n]).group_on_plate_y);
            } else {
                pos[n] = (jobO.p[n]).gi.getPosition();
            }

            isPos[n] = (jobO.p[n]).gi.isPositioned();

            boolean tif = (co.mode[0] & MainMethods.TARGETTIFCONV) > 0;

            if (tif) {
                (jobO.p[n]).setCropMarks(evo.def.ppCropmark);
            } else {
                (jobO.p[n]).setCropMarks(evo.def.ppCropmark);
            }
        }

        String jFile = jobO.jFile;
        String base = Converter.getBaseName(jFile);
        String ext = Converter.getFileType(jFile, false);

        co.cropfiles = null;

        // Remove labels

        for (int n = 0; n < jobO.NumberOfImages; n++) {
            jobO.p[n].setLabelObject(null);
        }

        co.kro = null;

        // This is part of a group image calculation

        co.illu = true;

        // Vector for merging information

        ci.fileModeFiles = new Vector();

        DispMethods dm = new DispMethods(null);

        rMarks = new Vector(); // Container for produced register-marks
        pinfos = new Vector();

        preMountMotherModifiedName = null;

        // Only one mother is needed for the PreMount device, which must be modified after usage, due to the missing
        // patches !

        if (evo.def.ppDevice == EskoPatcherModel.PREMOUNT) {
            if (!modifiyPremountMother(job, jobO, hidden)) {
                ok = false;
            }
        }

        // we need to change the postition, to get the image before the cut, and after the cut

        int Imax = jobO.NumberOfImages;

        // Split images overlap across the cut. With a cut at 500 and an overlap of 5, the left
        // part ends at 505 and the right part starts at 495. The right part's patch x is then
        // shifted by the cut position.
        for (int q = 0; q < Imax; q++) {
            (jobO.p[q]).gi.getClipBounds();

            double cutP = (jobO.p[q]).cutPosition;

            if ((jobO.p[q]).leftPart) {
                (jobO.p[q]).gi.setXClipEnd(cutP + evo.dProp.ppCutOverlap);
                (jobO.p[q]).gi.setImageDistance(0.0, 1);
            } else if ((jobO.p[q]).rightPart) {
                (jobO.p[q]).gi.setXClipStart(cutP - evo.dProp.ppCutOverlap);
                (jobO.p[q]).patchxpos += cutP;
                (jobO.p[q]).gi.setImageDistance(0.0, 3);
            }
        }

        Vector allUsedImages = new Vector();
        String dpath = null;
        String jobName = null;

        for (int i = 0; i < max; i++) {
            // The job file is reset because it is renamed to the per-patch name further down on
            // every pass.
            jobO.jFile = jFile;

            // Physically deactivate all layers, which run on the plate
            // except the one actually processed

            int actual = clients[i];

            // Only the current client stays positioned, so each calculatePlate call renders
            // exactly one patch.
            for (int n = 0; n < jobO.NumberOfImages; n++) {
                (jobO.p[n]).gi.setPositioned(false);
                jobO.addSetPos(n, false);
            }

            dpath = (jobO.p[actual]).ipath;
            jobName = (jobO.p[actual]).p_basename;

            (jobO.p[actual]).gi.setPositioned(true);
            jobO.addSetPos(actual, true);

            // Make sure that the actual layer is in the upper left corner

            if ((jobO.p[actual]).gi.isMaster) {
                (jobO.p[actual]).group_on_plate_x = 0.0;
                (jobO.p[actual]).group_on_plate_y = 0.0;

                dm.setMasterPosition(jobO, actual);
            } else {
                (jobO.p[actual]).gi.setPosition(0.0, 0.0);
            }

            String pparnt = (jobO.p[actual]).basefile;

            ci.fileModeFiles.addElement((jobO.p[actual]).images);

            // get a new basefile name

            co.jobbase = Converter.getBaseName(pparnt) + "_" + (i + 1);

            jobO.jFile = co.jobbase + ext;
            job.jFile = jobO.jFile;
            job.jPath = jobO.getCustomPath();

            // transport the toolfile name

            co.toolfile = (jobO.p[actual]).toolfile;

            // Do the plate calculation.

			System.out.println("createPatches() this is patch Nr " + i + " jobO.jFile=" + jobO.jFile + " tool=" + jobO.p[actual].toolfile);

            // The calculation object is replaced by the returned one. Everything after this uses
            // the new co.
            co = ci.calculatePlate(ci.pif, min_res, co, job, pa, jobO, qbs, noProgress, -1, false, pidP, pidO, pidResolutions);

            // Use this to keep track of used plots

            allUsedImages.addElement(co.test);

            if (false & i == 1) {
                System.exit(1);
            }

            ok &= co.ok;

            // Leaving the loop still restores the saved positions, the job file name and the borders.
            if (!ok) {
                break;
            }

            // Now for single Layer jobs, process the image to find the
            // crop-coordinates and create a master-image with them

            boolean masterSep = (jobO.p[actual]).sepType == Par.MASTER;
            boolean isRef = (jobO.p[actual]).sepType == Par.REFERENZ;

            // Autocropping runs only on device 1, for master separations (sepType 2) or references
            // (sepType 3), and only after a successful calculation.
            if (co.ok && ((masterSep) || isRef) && evo.def.ppDevice == EskoPatcherModel.PLOT) {

                String file = ci.outname;
                // The path is the output folder and the rotation is taken from the first image,
                // while the file is the output just written.
                String path = job.jPath;

                // Find the autocrop-values

                MainMethods mm = new MainMethods();
                DBox clips = mm.doAutoClip(1, path, file, evo,
                        (jobO.p[0]).gi.getRotation());

                if (clips != null) {
                    double maxw = (jobO.p[actual]).gi.getImageWidth();
                    double maxh = (jobO.p[actual]).gi.getImageHeight();

                    LenHead lh = new LenHead(path, file, evo.drives, 1);

                    if (lh.getError()) {
                        System.out.println("CombineImages() Not possible to open file:" + job.jPath + " "
                                + (jobO.p[0]).basefile);
                    } else {
                        maxw = lh.xsize;
                        maxh = lh.ysize;
                    }

                    // Now do a crop of the file

                    System.out.println("CombineImage.calculatePlate() clips=" + clips);
                    System.out.println("xframea=" + jobO.p[actual].gi.getFrame(3) + ", " + jobO.p[actual].gi.getFrame(2));

                    double gap = evo.def.filmGap;

                    double w = clips.getWidth() - clips.getX();
                    double h = clips.getHeight() - clips.getY();

                    // The offsets are taken from the unwidened clip relative to the left and top
                    // frame. For example, a clip x of 120 with a left frame of 20 puts the patch
                    // at x 100.
                    double cxoff = clips.getX() - jobO.p[actual].gi.getFrame(3); // xframea;
                    double cyoff = clips.getY() - jobO.p[actual].gi.getFrame(2); // yframea;

                    // The clip is widened by the film gap, then limited to the file's size and to
                    // a non-negative origin.
                    clips.setX(clips.getX() - gap);
                    clips.setY(clips.getY() - gap);
                    clips.setWidth(clips.getWidth() + gap);
                    clips.setHeight(clips.getHeight() + gap);

                    if (clips.getWidth() > maxw) {
                        clips.setWidth(maxw);
                    }

                    if (clips.getHeight() > maxh) {
                        clips.setHeight(maxh);
                    }

                    if (clips.getX() < 0) {
                        clips.setX(0.0);
                    }

                    if (clips.getY() < 0) {
                        clips.setY(0.0);
                    }

                    String acr = "_acrop";
                    String mbase = Converter.getBaseName(file);
                    String fType = Converter.getFileType(file);

                    if (evo.dProp.aCropExtension != null) {
                        acr = evo.dProp.aCropExtension;
                    }

                    String tmp = mbase + acr + fType;

                    String command = "bitblt";
                    String param;

                    param = " clip=" + clips.getX() + ":" + clips.getY() + ":" + clips.getWidth() + ":" + clips.getHeight() + " ";
                    param = param + " \"" + path + file + "\" == ";
                    param = param + " \"" + path + tmp + "\"";

                    String rt = null;
                    // do the command

                    System.out.println("CreatePatches.createPatches() try this:" + command + param);
                    rt = new NilsC(null).cscj(command, param);

                    System.out.println(" rt=" + rt);

                    // A reply starting with "!" means the bitblt failed. The break still runs the
                    // restore code after the loop.
                    if (rt.startsWith("!")) {
                        System.out.println(" unable to create the cropped master sep");
                        ok = false;
                        break;
                    }

                    // now replace the source file by the cropped one

                    File fi = new File(path, tmp);
                    File nfi = new File(path, file);

                    // The uncropped output is deleted and the cropped file takes its name, so
                    // later steps keep using ci.outname.
                    nfi.delete();
                    fi.renameTo(nfi);

                    // Adjust Patchposition

                    (jobO.p[actual]).patchxpos = cxoff;
                    (jobO.p[actual]).patchypos = cyoff;

                    // and try to adjust size
                    (jobO.p[actual]).gi.setUnclippedImageDimension(w, h);
                    (jobO.p[actual]).gi.setImageDistance(gap);

                }
            }

            // Now modify the rgrl-tags

            LenHead lh = new LenHead(job.jPath, ci.outname, evo.drives, 1);

            if (lh.getError()) {
                ok = false;
                break;
            }

            PatcherTagObject pto = new PatcherTagObject();

            (jobO.p[actual]).patchName = jobO.getCustomPath() + ci.outname;

            pto.uiVersion = pto.readVersion(VersionInfo.getUiVersion().getVersionStringShort());
            pto.jobBasename = Converter.getJobName((jobO.p[actual]).p_basename);
            pto.separationName = (jobO.p[actual]).basefile;
            pto.regLetter = RegisterLabel.getRegLetter((jobO.p[actual]).regp);
            pto.regNumber = RegisterLabel.getRegNumber((jobO.p[actual]).regp);
            // We transport the jobLabel into the tiff-File Tag

            String jtext = (jobO.p[actual]).getActualDisplayName();

            System.out.println("Actual=" + actual + " jtext=" + jtext);
            // The job label is sent only when the layer shows its job name.
            if (!(jobO.p[actual]).getDisplayJobName()) {
                jtext = null;
            }

            // if we use PID, we must transfer the print area
            // parameters into the patch

            if (evo.def.getUsePID()) {
                pto.setPidAreas(((jobO.p[actual]).gi.getPidAreas()));
            } else {
                pto.setPidAreas(new Vector());
            }

            pto.jobname = jtext;

            String usedName = pto.jobname;

            if (evo.def.ppDevice == EskoPatcherModel.HOLES) {
                pto.setPatchJobLabel((jobO.p[actual]).patchJobText);
                usedName = pto.getPatchJobLabel();
                // For drilling, the cut is converted into patch coordinates. For example, cut 800,
                // patch x 300 and left frame 10 give 510. This happens only when a cut exists and
                // the second-generation cut is off.
                if ((jobO.p[actual]).cutCoord > 0 && !CorrectMarksForCut.do2ndGenerationCut) {
                    double leftFrame = jobO.p[actual].gi.getFrame(3);
                    pto.cutCoord = ((jobO.p[actual]).cutCoord - jobO.p[actual].patchxpos) + leftFrame;
                }
            }

            System.out.println("Joblabel i=" + i + " jtext=" + jtext + " patchJobLabel=" + pto.getPatchJobLabel());

            pto.frontText = evo.def.getFrontText();
            pto.frontReg = evo.def.frontReg;
            pto.doPlot = evo.def.doPMPlot;
            pto.postCut = evo.def.doPMShrink;

            // Adapt the font strength
            double hres = (jobO.p[actual]).gi.getHorRes();

            evo.getPatcherFont().initialiseFont(hres, evo.def.smallFont, 0);

            // Front text uses font type 1, otherwise font type 3.
            pto.fontType = pto.frontText ? 1 : 3;
            pto.rotText = co.ppRot;

            if (co.jobLabelPos != null) {
                pto.txpos = co.jobLabelPos.getX();
                pto.typos = co.jobLabelPos.getY();
            }

            System.out.println("Joblabel pos for " + (jobO.p[actual]).images + " pos=" + pto.txpos + "mm, " + pto.typos + "mm");

            // Monospaced style must be set before fs_x and fs_y are read. The front-text width
            // below relies on equal character widths.
            evo.getPatcherFont().setMonospacedStyle(true);

            pto.fs_x = evo.getPatcherFont().getActualFontWidth();
            pto.fs_y = evo.getPatcherFont().getActualFontHeight();
            pto.fontIndex = evo.getPatcherFont().getFontIndex();

            // limit the number of characters

            double pw = lh.xsize;
            double textlength = 0.0;

            if (usedName != null) {
                if (!pto.frontText) {
                    textlength = evo.getPatcherFont().getActualFontWidth(usedName);
                } else {
                    textlength = usedName.length() * pto.fs_x;
                }

                // for real fonts we must calculate the font width accordingly

                if (textlength > pw) {

                    // This is how many letters fit in the patch width. For example, width 200 with
                    // a character width of 8 gives 25.
                    int noLetters = (int) (pw / evo.getPatcherFont().getActualFontWidth());

                    usedName = usedName.substring(0, noLetters);

                    textlength = evo.getPatcherFont().getActualFontWidth(usedName);
                }

                if (evo.def.ppDevice == EskoPatcherModel.HOLES) {
                    pto.setPatchJobLabel(usedName);
                } else {
                    pto.jobname = usedName;
                }
            }

            // rotate the jobname if this is wanted (see flag)

            if (pto.rotText && co.jobLabelPos != null) {
                pto.txpos = pto.typos;
                pto.typos = lh.xsize - co.jobLabelPos.getX() - textlength;
            }

            pto.ppDev = evo.def.ppDevice;
            pto.plotDevice = evo.def.PlotDevice;

            pto.filmgap = evo.def.filmGap;

            // we need that for plotting a marker

            if (ci.marksPosPerPatch != null && ci.marksPosPerPatch[actual] != null) {
                pto.xpos = ci.marksPosPerPatch[actual].getX();
                pto.ypos = ci.marksPosPerPatch[actual].getY();
            }

            System.out.println("pto.xpos=" + pto.xpos + ", " + pto.ypos + " jtext=" + jtext + " filmgap=" + pto.filmgap);

            pto.marks = new Vector();
            pto.rlabels = new Vector();

            for (int q = 0; q < ci.marksPerPatch.size(); q++) {
                RmLabel ppos = ci.marksPerPatch.elementAt(q);

                double reg_x = ppos.reg_x;

                // Right parts shift their marks by the cut overlap, the same as the shift applied
                // in doPlatePatch.
                if ((jobO.p[actual]).rightPart) {
                    reg_x += evo.dProp.ppCutOverlap;
                }

                pto.marks.addElement(new DBox(reg_x, ppos.reg_y, ppos.reg_w, ppos.reg_h));
                pto.rlabels.addElement(ppos);
            }

            // The existing CAD tags are captured before the new tags are written, so that only
            // these older ones are deleted afterwards.
            Vector cads = lh.getAllCadTags();

            System.out.println("pto.jobname=" + pto.jobname);

            // Transport a detailed work-flow description

            if ((evo.ep != null) && (evo.ep.wf != null)) {
                // If cloning the workflow fails, the tag is written without it.
                try {
                    pto.wf = evo.ep.wf.clone();
                } catch (Exception e) {
                }
            }

            lh.writePatcherInfo(pto);

            if (!lh.writeAllTags(lh.path, lh.file)) {
                System.out.println("CombineImages() Not possible to store the tags !");
                ok = false;
                break;
            }

            if (!lh.deleteTags(cads)) {
                ok = false;
            }

            // Now the XMP-Tags
            Vector v = null;

            // we need to reflect a possible rotation

            double w = lh.getXsize();
            double h = lh.getYsize();

            // A rotated output swaps width and height in the XMP data.
            if (so.doRot) {
                w = lh.getYsize();
                h = lh.getXsize();
            }

            // The XMP tag is derived from the source separation when it opens. Otherwise a fresh
            // tag is created.
            LenHead lho = new LenHead((jobO.p[actual]).basepath, (jobO.p[actual]).basefile,
                    evo.drives, 0);

            if (!lho.getError()) {
                v = LenTools.modifyXmpTag(lho, w, h);
            }

            if (v == null) {
                v = LenTools.createXmpTag(lh, VersionInfo.getUiVersion().getVersionStringShort(),
                        null, w, h);
            }

            boolean okk = lh.writeXMPInfo(v);

            if (okk) {
                lh.writeAllTags(lh.path, lh.file);
            } else {
                okk = false;
            }

            // do a check copy of the file

            CombineImages.doBackupCopy(evo, ci.parent, jobO, evo.def.ppRedoPath, co.redoPath, job.jPath, ci.outname);

            // This is the same mode bit that selects tif output. If conversion fails, the error is
            // only logged and the len name is kept.
            if ((co.mode[0] & MainMethods.TARGETTIFCONV) > 0) {
				System.out.println("createPatches() now convert to tiff !");

				String rest = StartJob.convertLenToTif(evo, ci.parent, ci.pif, job.jPath + ci.outname, jobO, noProgress);

                if (rest == null) {
                    evo.log.writeLog("CombineImages.calculatePlate() Error converting to tif:" + job.jPath + ci.outname);
                } else {
                    ci.outname = Converter.getFileName(rest);
                }
            }

            // These four vectors receive one entry per produced patch, so their indexes stay
            // aligned.
            if (ci.outname != null) {
                ci.illuParent.add(pparnt);
                ci.illuPatches.add(ci.outname);
                // This stores a reference to ci.marksPerPatch, not a copy.
                rMarks.add(ci.marksPerPatch);
                pinfos.add(pto);
            }

            if (ci.pif != null) {
                perc += step;
                ci.pif.updateWork((int) perc);
            }
        }

        // The check receives every used plot, plus the path and job name of the last client
        // processed. With no clients, both are null.
        CheckImageAmount cb = new CheckImageAmount(allUsedImages, jobName, dpath);

        // It runs only when every calculation succeeded, so a failed one keeps its error code. If
        // the check throws, processing continues and hiddenPatches is left unset.
        if (co.ok) {
            try {
                if (!cb.check()) {
                    ok = false;
                    co.ok = false;
                    co.setError_no(JobCreationErrorCodes.WRONGPATCHPOSITION);
                } else {
                    co.hiddenPatches = cb.getHiddenImages();
                }
            } catch (Exception ex) {
                // if we cannot check just go on
                evo.log.writeLog("CreatePatches: not possible to check for patch amount");
            }
        }

        // Make sure that the filenames is always the same

        co.parfile = base + "_cdi" + ".par";

        // Now put the layers back to the original position

        for (int n = 0; n < jobO.NumberOfImages; n++) {
            // This restores the positions and the positioned flags saved before the loop.
            if ((jobO.p[n]).gi.isMaster) {
                (jobO.p[n]).group_on_plate_x = pos[n].getX();
                (jobO.p[n]).group_on_plate_y = pos[n].getY();

                dm.setMasterPosition(jobO, n);
            } else {
                (jobO.p[n]).gi.setPosition(pos[n].getX(), pos[n].getY());
            }

            (jobO.p[n]).gi.setPositioned(isPos[n]);
            jobO.addSetPos(n, isPos[n]);
        }

        jobO.jFile = jFile;
        job.jFile = jobO.jFile;

        // Restore border
        jobO.plate_fgac = frame_c;
        jobO.setPlate_fgaa(frame_a);

        return ok;
    }

//--------------------------------------------------------------------------------/

    /**
     * Just find and return all hidden Files in a plate
     *
     * @param jobO
     * @return indexes of the hidden Files
     */
    private int[] findHiddenFiles(JobObject jobO) {
        // Analyse those layers, which are valid for the valid job
        Vector files = new Vector();
        int i;
        for (i = 0; i < jobO.NumberOfImages; i++) {
            // Hidden layers that are patched or are master separations are collected here, limited
            // to group masters and ungrouped layers.
            if (((jobO.p[i].isPatched || jobO.p[i].sepType == Par.MASTER)
                    && jobO.p[i].isHidden)
                    && ((jobO.p[i].gi.isMaster) | (jobO.p[i].group < 0))) {
                files.addElement(new Integer(i));
            }
        }

        // Put it into the int array again

        int[] res = new int[files.size()];
        for (int n = 0; n < res.length; n++) {
            res[n] = ((Integer) files.elementAt(n)).intValue();
        }

        return res;
    }

//---------------------------------------------------------------------------------/

    /**
     * Just find and return all patched Files in a plate
     *
     * @param jobO
     * @return indexes of the patched Files
     */
    private int[] findPatchedFiles(JobObject jobO, boolean fmode) {
        // Analyse those layers, which are valid for the valid job

        Vector files = new Vector();
        int i;
        for (i = 0; i < jobO.NumberOfImages; i++) {

            // In file mode, every layer counts as positioned.
            boolean FileisPos = (jobO.p[i].gi.isPositioned() | fmode);

            if (((jobO.p[i].isPatched || jobO.p[i].sepType == Par.MASTER) && (FileisPos && !jobO.p[i].isHidden))
                    && ((jobO.p[i].gi.isMaster) | (jobO.p[i].group < 0))) {
                files.addElement(new Integer(i));
            }
        }

        // Put it into the int array again

        int[] res = new int[files.size()];
        for (int n = 0; n < res.length; n++) {
            res[n] = ((Integer) files.elementAt(n)).intValue();
        }

        return res;
    }

    /**
     * method to find names of different jobs on a plate.
     *
     * @param jobO - the JobObject
     *
     * @return a String-Array with the Jobnames found in the JobObject
     */
    private String[] findJobNames(JobObject jobO) {
        // This gives the job names in first-seen order, with repeats dropped.
        Vector res = new Vector();
        for (int i = 0; i < jobO.NumberOfImages; i++) {
            String jobname = CombineImages.getJobName(jobO.p[i]);
            if (!CombineImages.isDuplicate(jobname, res)) {
                res.addElement(jobname);
            }
        }
        // convert to array
        String[] tmp = new String[res.size()];
        res.copyInto(tmp);
        return tmp;
    }

    /**
     * Method called during patcher calculation for finding non patched files, grouped by their job names.
     *
     * @param jobO - the JobObject
     * @param jobs - the jobnames to compare to the job in the job-File
     * @param fmode - whether to include files that are not positioned
     *
     * @return indexes of the non patched files
     */
    private int[] findNotPatchedFiles(JobObject jobO, String[] jobs, boolean fmode) {
        Vector files = new Vector();

        // Indexes are grouped by job name in the order of jobs. The name match ignores case.
        for (int n = 0; n < jobs.length; n++) {


            int i;
            for (i = 0; i < jobO.NumberOfImages; i++) {
                boolean FileisPos = (jobO.p[i].gi.isPositioned() | fmode);

                // Unlike the patched list, this list does not skip hidden layers or non-master
                // group members.
                if (!jobO.p[i].isPatched && FileisPos) {
                    String imagename = CombineImages.getJobName(jobO.p[i]);

                    if (imagename.equalsIgnoreCase(jobs[n])) {
                        files.addElement(new Integer(i));
                    }
                }

            }
        }            // convert again into int-array

        int[] res = new int[files.size()];
        for (int n = 0; n < res.length; n++) {
            res[n] = ((Integer) files.elementAt(n)).intValue();
        }

        return res;
    }

    /**
     * Writes the register marks, their labels and the job label of a patch into the bitblt command stream.
     *
     * @param co - the calculation object
     * @param prs - the PrintWriter we are putting information into about Labels, IMages and Patching props
     * @param image_x - X-Position of the patch
     * @param image_y - Y-Position of the patch
     * @param p - the Par file containing data about the patch to be placed to the plate
     * @param no - index of the patch, used to store its patch position
     * @param doTranform90 - do the 90 degree transformation
     * @param neg - if the patches transferred are negatives
     * @param isTiffType - is the file we are converting from a tif-file ?
     * @param preview - is this a Preview
     *
     * @return smallest coordinates of the written marks, or null if the image is a non-master group member
     */
    public DPoint doPlatePatch(CalcObject co, PrintWriter prs, double image_x,
            double image_y, Par p, int no,
            boolean doTranform90, boolean neg, boolean isTiffType, boolean preview) {

        // Non-master members of a group produce no marks, and callers receive null.
        if (!p.gi.isMaster && p.group >= 0) {
            return null;
        }

        boolean drill = (evo.def.ppDevice == EskoPatcherModel.HOLES);
        boolean plotCut = (evo.def.ppDevice == EskoPatcherModel.PLOT);

        PlatePatcher pp = new PlatePatcher(ci.ui, ci.parent, evo);

        // now set the patch-bounds

        DBox patch = new DBox(0.0, 0.0, 0.0, 0.0);
        DBox frame = new DBox(0.0, 0.0, 0.0, 0.0);

        pp.setBounds(p, doTranform90, frame, patch, p.gi.isMaster);

        // These are sentinel minimums. If no mark or label is written, the method returns (100000,
        // 100000).
        double bx = 100000.0;
        double by = 100000.0;

        double reg_x = image_x;
        double reg_y = image_y;

        // Remember the patch position of this image

        ci.marksPosPerPatch[no] = new DPoint(patch.getX(), patch.getY());

        DPoint vB;
        DPoint markV;

        // Here create a Point for the Jobname-Label

        DPoint lab = new DPoint(image_x, image_y);

        for (int z = 0; z < p.regp.size(); z++) {
            RegPair rp = (RegPair) p.regp.elementAt(z);

            for (int q = 0; q < rp.getSize(); q++) {
                RegisterMark rm = rp.getMarkAt(q);
                if (rm != null) {
                    // The mark is made relative to the patch origin and then moved into the frame.
                    // For example, mark x 150, patch x 100 and frame x 10 give 60. With image x
                    // 1000 and a mark width of 20, reg_x is 1050.
                    vB = new DPoint(rm.getOrig_X() - patch.getX(), rm.getOrig_Y() - patch.getY());
                    markV = new DPoint(frame.getX() + vB.getX(), frame.getY() + vB.getY());

                    // we have now the position of the mark in relation
                    // of the image position, so we can determine the
                    // new position of the Marker by adding the image
                    // position

                    reg_x = image_x + markV.getX() - rm.getXSize() / 2.0;

                    if (p.rightPart) {
                        reg_x += evo.dProp.ppCutOverlap;
                    }

                    reg_y = image_y + markV.getY() - rm.getYSize() / 2.0;

                    // write the marker

                    lab = rm.getLabelOffset();
                    lab.setX(lab.getX() + reg_x);
                    lab.setY(lab.getY() + reg_y);

                    // For Plotter we fake all four register marks, so we have the possibility to trim each patch. To
                    // get the name of the Register marks, we must copy that stuff here.

                    boolean helpRM = (evo.def.ppDevice == EskoPatcherModel.PLOT) && evo.def.plotWithFourmarks;

                    // Collect the labels of the marks
                    if (!rm.dummy) {
                        if (rm.hasLabel || helpRM || drill || rm.getEdit()) {

                            DPoint markI = new DPoint(image_x + markV.getX(), image_y + markV.getY());
                            DPoint labelPos = new DPoint(lab.getX(), lab.getY());
                            RmLabel rl = new RmLabel(markI, labelPos, rm.getText(), rm.vert);

                            // if we fake the four marks we have to output the label just for the first one

                            if (helpRM && (z > 0)) {
                                rl.label = "";
                            }

                            rl.w = rm.getLabelWidth();
                            rl.h = rm.getLabelHeight();
                            rl.reg_w = rm.getXSize();
                            rl.reg_h = rm.getYSize();

                            ci.marksPerPatch.addElement(rl);
                        }
                    }

                    // It is possible to switch off the collision problem

                    boolean hasCollision = rm.collision && !evo.def.ignoreCollision;

                    if (!rm.dummy && !hasCollision) {
                        String tmp = "color=";
                        tmp += HandlePar.getColorTranslation(neg, evo.laserOnCol);

                        // keep track of the smallest coordinates

                        if (reg_x < bx) {
                            bx = reg_x;
                        }

                        if (reg_y < by) {
                            by = reg_y;
                        }

                        DPoint rmpos = null;

                        DPoint labPos = null;

                        boolean debugFM = evo.dProp.frontMarkDebug;
                        boolean plotNoReg = false;

                        boolean test = evo.dProp.drillDebug | debugFM;

                        // Nothing is written to the stream for drilling, except in a preview or
                        // with a debug flag.
                        if ((!drill || preview) || (test)) {
                            // Now put the register-Mark into the image

                            boolean addMark = (!evo.def.frontReg) | (evo.def.frontReg && debugFM);

                            if (plotCut) {
                                addMark &= !plotNoReg;
                            }

                            // And expand the coordinate-range if the LabelReg-File
                            // is big

                            if (lab.getX() < bx) {
                                bx = lab.getX();
                            }

                            if (lab.getY() < by) {
                                by = lab.getY();
                            }

                            if (addMark) {
                                prs.println(tmp + " offset=" + reg_x + ":" + reg_y);
                                prs.println("rop=replace level=255 layer=" + p.order);
                                prs.println("\"" + rm.filename + "\"");

                                // output the label file of the mark
                                if (rm.getRegLabelFile() != null && !drill) {
                                    // Labels are OR-ed onto positives and replace the pixels on
                                    // negatives.
                                    String trop = "or";

                                    if (neg) {
                                        trop = "replace";
                                    }

                                    prs.println(tmp + " offset=" + lab.getX() + ":" + lab.getY());
                                    prs.println("rop=" + trop + " level=255 layer=" + p.order);
                                    prs.println("\"" + rm.getRegLabelFile() + "\"");

                                }
                            }

                            if (rm.getRegLabelFile() != null && !drill) {
                                labPos = new DPoint(lab.getX(), lab.getY());
                            }

                            DPoint dim = null;
                        }
                    }
                }
            }
        }

        // Now put jobLabel into the file (if exists)

        boolean doJobLabel = p.getDisplayJobName();

        // The job label needs both the display flag and a position.
        if (doJobLabel && p.dispPos != null) {
            vB = new DPoint(p.dispPos.getX() - patch.getX(), p.dispPos.getY() - patch.getY());
            markV = new DPoint(frame.getX() + vB.getX(), frame.getY() + vB.getY());

            System.out.println("vB=" + vB + " markV=" + markV);

            lab.setX(image_x + markV.getX());
            lab.setY(image_y + markV.getY());

            // This position is recorded even when the label is front text and not drawn.
            // createPatches uses it for the patch tag.
            co.jobLabelPos = new DPoint(lab.getX(), lab.getY());

            if (!evo.def.getFrontText()) {
                String trop = "or";

                if (neg) {
                    trop = "replace";
                }

                String tmp = "color=";
                tmp += HandlePar.getColorTranslation(neg, evo.laserOnCol);

                prs.println(tmp + " offset=" + lab.getX() + ":" + lab.getY());
                prs.println("rop=" + trop + " level=255 layer=" + p.order);

                // since mirroring will change the origin for the text
                // we add the remark, that we should make sure, the mirroring should be done properly

                if (isTiffType & false) {
                    if (tiff_xmirr) {
                        prs.println("mirror=X ");
                    }

                    if (tiff_ymirr) {
                        prs.println("mirror=Y ");
                    }
                }

                prs.println("\"" + p.getJobLabelFile() + "\"");

            }
        }

        return new DPoint(bx, by);
    }

    /**
     * Check if an index is already contained in an array.
     *
     * @param a - The array containing old indexes
     * @param b - the new index
     *
     * @return whether this index is duplicated in a
     */
    private boolean isDuplicate(int[] a, int b) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] == b) {
                return true;
            }
        }
        return false;
    }

    /**
     * Just adds normal integer to int-arrays
     *
     * @param a - the old File-Array
     * @param b - the extension Array
     *
     * @return combined Array
     */
    private int[] combineLists(int[] a, int[] b) {

        Vector files = new Vector();

        // The result is all of a first, then the elements of b that are not in a, in their order.
        // Repeats within b are kept.
        for (int i = 0; i < b.length; i++) {
            if (!isDuplicate(a, b[i])) {
                files.addElement(new Integer(b[i]));
            }
        }

        int[] res = new int[a.length + files.size()];

        int n;
        for (n = 0; n < a.length; n++) {
            res[n] = a[n];
        }

        for (int i = 0; i < files.size(); i++) {
            res[n] = ((Integer) files.elementAt(i)).intValue();
            n++;
        }

        return res;
    }

    /** In the Premount workflow we have only one mother, where all patches are put to. */
    private boolean modifiyPremountMother(HandlePar job, JobObject jobO, int[] hidden) {
        // The first image's file is used as the single mother.
        String PMparentName = (jobO.p[0]).basefile;
        DBox mylar = (jobO.p[0]).mylarSize;

        boolean ok = true;

        // convert a tif mother to Len

        if (Converter.isImageType(PMparentName, ".tif")) {

            System.out.println("CombineImages() Convert the mother to .len !");

            int mode = 6;

            if (evo.dProp.ignoreTiffError) {
                mode += 128;
            }

            BitbltIt tiflen = new BitbltIt(ci.parent, evo, null, job.jPath + PMparentName,
                    mode, null, evo.getTifCompression(evo.isPP), false, true, true);

            tiflen.doStart();

            if (tiflen.outputfile == null) {
                System.out.println("CombineImages() Tif-Len conversion for Premount failed !");
                return false;
            } else {
                // The conversion's output replaces the mother name from here on. The image's
                // basefile is unchanged.
                PMparentName = Converter.getFileName(tiflen.outputfile);
            }

            System.out.println("CombineImages() Tif-len conversion done ! file now:" + (jobO.p[0]).basefile);
        }

        LenHead lh = new LenHead(job.jPath, PMparentName, evo.drives, 1);

        if (lh.getError()) {
            System.out.println("CombineImages() Not possible to open mother file:" + job.jPath + " "
                    + (jobO.p[0]).basefile);
            return false;
        }

        DBox orig = new DBox(0.0, (jobO.p[0]).getCarrier_yoff(), lh.getXsize(), lh.getYsize());

        // Now do a modification of the existing mother: chop off the part below the master and erase the
        // layers from the plot that have been hidden

        boolean hasHiddenPatches = hidden.length > 0;

        // and create the new filename

        String resName = Converter.getBaseName(PMparentName) + "_master.len";

        // bottom gap is the remaining distance to the bottom

        double greifer;
        // The gripper distance is how far the film's top edge sits below the mother's top edge. If
        // it is smaller than the bottom gap, the shortfall becomes grOffset and the bottom gap is
        // stored as 0. For example, mylar y 30 and carrier offset 10 give 20; with a bottom gap of
        // 25, dd is -5, so grOffset becomes 5 and dd becomes 0.
        greifer = mylar.getY() - orig.getY();

        double grOffset = 0.0;

        double dd;

        dd = greifer - evo.dProp.bottomgap;

        if (dd < 0.0) {
            grOffset = Math.abs(dd);
            dd = 0.0;
        }

        double off = 0.0;

        // The offset is set to minus the bottom gap regardless of the gripper distance.
        evo.setXlOffset(new DPoint(off, -evo.dProp.bottomgap));

        String command;
        String param;
        String rt;
        String sMoth;

        if (hasHiddenPatches) {
            // First its necessary to erase the hidden files

            DBox[] erase = new DBox[hidden.length];
            // Each hidden patch's erase box is widened by one pixel advance horizontally and by
            // 1/yres vertically on every side. Each dimension therefore grows by twice that
            // amount.
            double xres = (lh.getAdvance());
            double yres = 1.0 / (lh.getYres());

            for (int i = 0; i < hidden.length; i++) {
                int index = hidden[i];
                erase[i] = new DBox((jobO.p[index]).patchxpos,
                        (jobO.p[index]).patchypos,
                        (jobO.p[index]).gi.getImageWidth(),
                        (jobO.p[index]).gi.getImageHeight());

                // and broaden the rectangle to avoid artefacts

                erase[i].setX(erase[i].getX() - xres);
                erase[i].setWidth(erase[i].getWidth() + 2.0 * xres);
                erase[i].setY(erase[i].getY() - yres);
                erase[i].setHeight(erase[i].getHeight() + 2.0 * yres);

                System.out.println("CombineImages() name=" + PMparentName + " erase=" + erase[i]);
            }

            sMoth = job.jPath + PMparentName;

            command = "bitblt";

            param = " \"" + sMoth + "\"";

            // first erase the hidden files from the original mother
            for (int i = 0; i < erase.length; i++) {
                // These fill operations come before "==", so the hidden patches are blanked in the
                // source before the result is cut out.
                param += " rop=fill offset=" + erase[i].getX() + ":" + erase[i].getY()
                        + " " + erase[i].getWidth() + ":" + erase[i].getHeight();
            }

            param += " == ";

            // The result starts grOffset lower and is grOffset shorter than the mother. The
            // mother's width is kept and the file is written as resName.
            param += "offset=" + off + ":" + grOffset + " size=" + lh.getXsize() + ":" + (lh.getYsize() - grOffset);
            param += " \"" + job.jPath + resName + "\"";

            rt = null;

            // do the command

            System.out.println("CombineImage.calculatePlate() try this:" + command + param);
            rt = new NilsC(null).cscj(command, param);

            System.out.println(" rt=" + rt);

            if (rt.startsWith("!")) {
                System.out.println(" Unable to create the modified mother");
                ok = false;
                return ok;
            }
        } else {
            command = "bitblt";
            sMoth = job.jPath + PMparentName;
            param = " \"" + sMoth + "\"";

            // Pick up that space, to set the gap to the bottom

            param += " == ";
            param += "offset=" + off + ":" + grOffset + " size=" + lh.getXsize() + ":" + (lh.getYsize() - grOffset);
            param += " \"" + job.jPath + resName + "\"";

            rt = new NilsC(null).cscj(command, param);
            System.out.println(" rt=" + rt);

            if (rt.startsWith("!")) {
                System.out.println(" Unable to create the modified mother");
                ok = false;
                return ok;
            }
        }

        // now modify the mother rgrl and XPL value

        lh = new LenHead(job.jPath, resName, evo.drives, 1);

        if (lh.getError()) {
            System.out.println("CombineImages() Not possible to open mother file:" + job.jPath + " "
                    + (jobO.p[0]).basefile);
            ok = false;
            return ok;
        }

        // Save in File

        PatcherTagObject pto = new PatcherTagObject();
        pto.uiVersion = pto.readVersion(VersionInfo.getUiVersion().getVersionStringShort());
        pto.jobBasename = Converter.getJobName((jobO.p[0]).p_basename);
        pto.separationName = (jobO.p[0]).basefile;
        // A mother is marked by the register letter "Mother" and the number -999 rather than by
        // real register values.
        pto.regLetter = "Mother";
        pto.regNumber = EskoPatcherModel.MOTHER;
        // The left gap is half the width difference minus the film's x offset. For example, mylar
        // width 1000, mother width 800 and x 20 give 80.
        pto.pmMother_leftGap = (mylar.getWidth() - orig.getWidth()) / 2.0 - mylar.getX();
        pto.pmMother_bottomGap = dd;

        pto.ppDev = evo.def.ppDevice;
        pto.plotDevice = evo.def.PlotDevice;
        pto.filmgap = evo.def.filmGap;
        pto.doPlot = evo.def.doPMPlot;
        pto.postCut = evo.def.doPMShrink;

        pto.fontType = 4;
        pto.marks = new Vector();

        // Since we write a special mother-tag, we must also modify the cad-Tag of the mother

        lh.writePatcherInfo(pto);

        // The CAD tags present now are deleted after the tags are written.
        Vector cads = lh.getAllCadTags();

        if (!lh.writeAllTags(lh.path, lh.file)) {
            System.out.println("CombineImages() Not possible to store the tags !" + lh.path + lh.file);
            ok = false;

        }

        if (!lh.deleteTags(cads)) {
            ok = false;
        }
        // This name is set only after both bitblt calls have succeeded. It is still set if the
        // later tag writing fails.
        preMountMotherModifiedName = resName;
        return ok;
    }
}// class end
