/*
 * Builds and queues a focus search job. doWork copies a template len image from the installation
 * lib folder into the user data folder, stamps a numbered label onto one copy per focus step, and
 * gathers these copies into a single par job whose steps carry focus offsets spread around zero.
 * The job is saved through HandlePar and handed to the job server with an add command. The class
 * runs as a ProgressInterface under ProgressWork: doStart launches the work, doWork sets the
 * shared ok flag, and finishWork reports failure using the messages gathered by isPossible. Each
 * generated file is listed in md.tempFiles so removeLocalJob can delete it later.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.io.CalcObject;
import com.dorviza.dfs.grapholas.Gui.io.CombineImages;
import com.dorviza.dfs.grapholas.Gui.io.ExposeParameter;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.dfs.Orientation;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * Erzeugt einen Focussuchjob.
 **/

public class MicroCellFocusJob implements ProgressInterface {
    MotorDialog md = null;
    Jobs.Job j;
    /**
     * Filled only by isPossible; finishWork shows its lines when ok is false, and shows nothing if
     * isPossible was never called.
     */
    Vector<String> errorInfo = null;
    /**
     * Created by doStart and set to null in finishWork, so progress calls that arrive after
     * finishing are ignored.
     */
    ProgressWork sw;
    double totalLength;
    FocusWindow fw;
    public static String jobName = "FocusSearch";

    public MicroCellFocusJob(MotorDialog md, Jobs.Job j) {
        this.md = md;
        this.j = j;
    }

    /**
     * The list always begins with message 669 as a heading line. The check fails only when no user
     * data folder is set, because doWork copies the template into that folder.
     */
    public boolean isPossible() {
        boolean ok = true;
        errorInfo = new Vector<String>();
        errorInfo.addElement(md.evo.blang.getMessage(669));
        if (md.evo.UiData == null) {
            errorInfo.addElement(md.evo.blang.getMessage(673));
            ok = false;
        }
        return ok;
    }

    public void doStart() {
        sw = new ProgressWork(md, this, md.evo.glf, 1);
        sw.init(false, 0, 100, md.evo.blang.getText(592), md.evo.blang.getText(419), null);
        // Exceptions from startWork are only printed, so the caller cannot tell that the work did
        // not start.
        try {
            sw.startWork();
        } catch (Exception ex) {
            System.out.println("Failed !");
        }
    }

    /**
     * Starts true and is cleared by doWork when the template copy is missing or addFocusJob fails;
     * finishWork reads it after the work ends.
     */
    boolean ok = true;

    @Override
    public void doWork() {
        // UiData is joined directly to the file name, so it must already end with a separator.
        String zerotop = md.evo.GrapholasTop + File.separator + "lib" + File.separator;
        String lenfile = "Microcell_Focussearch.len";
        String targetDir = md.evo.UiData;
        Converter.copyFile(zerotop + lenfile, targetDir + lenfile);
        File fdes = new File(targetDir + lenfile);
        // The copy result is checked through the file itself. On failure ok is cleared, so
        // finishWork can raise an alarm.
        if (!fdes.exists()) {
            System.out.println("error copying file " + zerotop + lenfile);
            ok = false;
            return;
        }
        // Replaces any earlier list. The copied template is recorded first so removeLocalJob
        // deletes it together with the labelled copies.
        md.tempFiles = new Vector<String>();
        md.tempFiles.addElement(targetDir + lenfile);
        ok = addFocusJob(targetDir + lenfile);

    }

    @Override
    public void finishWork() {
        sw = null;
        // An alarm appears only on failure with a non-empty message list; a prior isPossible call
        // guarantees at least message 669.
        if (!ok) {
            if (errorInfo != null && errorInfo.size() > 0) {
                String txt[] = new String[errorInfo.size()];
                errorInfo.copyInto(txt);
                md.Alarm(txt, Alarmbox.ALARM, null);
            }
        }
    }

    @Override
    public void doAbort() {
    }

    @Override
    public void updateWork(int v) {
        if (sw != null) {
            sw.setValue(v);
        }
    }

    @Override
    public void selectSecondBar(String note) {
        // second bar
        if (sw != null) {
            sw.setSelectedBar(1, note);
        }
    }

    @Override
    public void resetSecondBar() {
        if (sw != null) {
            sw.resetBar(1);
            sw.setSelectedBar(0);
        }
    }

    // writes a copy of the image with the step number as label
    private String modifyFile(String actualFile, int actual, double hres, DBox imageBounds, int yrep, double yHeight,
            boolean hasJobInfo) {
        // The output goes to the source folder, named base name, underscore, step number, then the
        // source extension. The bitblt call draws the source at the origin and the label inverted
        // at y equal to the image height plus a 12 field height, on background 255. Only the file
        // name is returned; on any failure the source file name comes back, so that step falls
        // back to the unlabelled image.
        String sPath = Converter.getPath(actualFile);
        String sFile = Converter.getFileName(actualFile);
        String sBase = Converter.getBaseName(sFile);
        String ext = Converter.getFileType(sFile);
        String name = sBase + "_" + actual + ext;
        String labelfile = doLabel(" " + actual, sPath, hres);
        if (labelfile == null) {
            return sFile;
        }
        double fieldHeight = 12;
        String command = "bitblt";
        String param = " ";
        param += "offset=0.0:0.0 " + actualFile + " ";
        double xoffset = 0;
        double yoffset = yHeight + fieldHeight;
        // Used only with job info; createImages passes false, so the label always sits below the
        // image.
        if (hasJobInfo && imageBounds.getY().doubleValue() > yoffset) {
            yoffset = imageBounds.getY().doubleValue();
        }
        param += "offset=" + xoffset + ":" + yoffset + " color=invert " + labelfile + " ";
        param += " == bg=255 " + sPath + name;
        String rt = (new NilsC(null)).cscj(command, param);
        // A result starting with "!" is treated as an error. The label file is deleted in both
        // branches because only the merged image is kept.
        if (rt.startsWith("!")) {
            System.out.println(" Unable to create the modified mother");
            File fdes = new File(labelfile);
            fdes.delete();
            return sFile;
        } else {
            // Recorded so removeLocalJob deletes the labelled copy.
            md.tempFiles.add(sPath + name);
            File fdes = new File(labelfile);
            fdes.delete();
        }
        return name;
    }

    /**
     * Renders the text with merge font index 0 at resolution hres, then converts it to a len file
     * with top orientation inside path. Returns that file's path, or null when the font cannot be
     * set up or the text cannot be converted, in which case modifyFile skips labelling.
     */
    public String doLabel(String text, String path, double hres) {
        String labelfile = null;
        int fontindex = 0;
        if (!md.evo.getMergeFont().initialiseFont(hres, fontindex, -1)) {
            return null;
        }
        boolean upperCase = true;
        String error = "";
        // regenerate the label
        if (!md.evo.getMergeFont().convertText(text, path, upperCase)) {
            // problems to create the outfile
            System.out.println("doLabel: Can not generate the Label-lenfile" + md.evo.getMergeFont().getOutFile());
            return null;
        }
        labelfile = CombineImages.convertTextToLen(md.evo, error, md.evo.getMergeFont().getOutFile(), Orientation.TOP,
                path, upperCase);
        return labelfile;
    }

    // creates one labelled image per focus step
    public Par[] createImages(String lenfile) {

        // Splits at the last separator; if there is none, or it is the first character, path stays
        // empty and file is the whole name.
        String path = "";
        String file = lenfile;
        int i = lenfile.lastIndexOf(File.separator);
        if (i > 0) {
            file = lenfile.substring(i + 1, lenfile.length());
            path = lenfile.substring(0, i + 1);
        }
        System.out.println("MicroCellFocusJob.createJob() lenfile=" + lenfile + " path=" + path + " file=" + file);
        LenHead lh = new LenHead(lenfile, null);
        // A header that cannot be read raises message 227 and returns null, which makes
        // addFocusJob fail.
        if (lh.getError()) {
            System.out.println("MicroCellFocusJob.createJob(): Can not read headder from " + lenfile);
            String txt[] = new String[2];
            txt[0] = md.evo.blang.getMessage(227) + " " + lenfile;
            md.Alarm(txt, Alarmbox.MESSAGE, null);
            return null;
        }
        // One Par per focus step, counted by mProps.fSteps. Every step is built from the same
        // template header.
        Par p[] = new Par[md.mProps.fSteps];
        DBox imageBounds = new DBox(0.0, 0.0, lh.getXsize(), lh.getYsize());
        for (int n = 0; n < md.mProps.fSteps; n++) {
            // Step labels start at 1. The header advance serves as the horizontal resolution for
            // the label font.
            String image = modifyFile(lenfile, n + 1, lh.getAdvance(), imageBounds, 1, lh.getYsize(), false);
            if (image == null) {
                return null;
            }
            // The labelled copy's header is read again because drawing the label below the image
            // can change its size, and that size becomes the unclipped dimension.
            LenHead lhc = new LenHead(path + image, null);
            if (lhc.getError()) {
                System.out.println("MicroCellFocusJob.createJob(): Can not read headder from " + path + image);
                String txt[] = new String[2];
                txt[0] = md.evo.blang.getMessage(227) + " " + path + image;
                md.Alarm(txt, Alarmbox.MESSAGE, null);
                return null;
            }

            p[n] = new Par();
            p[n].Pdefault();
            p[n].setIPath(path);
            p[n].setImages(image);
            p[n].gi.setUnclippedImageDimension(lhc.getXsize(), lhc.getYsize());
            // Horizontal resolution is the advance and vertical resolution is the reciprocal of
            // yres, both from the template.
            p[n].gi.setImageRes(lh.getAdvance(), 1.0 / lh.getYres());
            p[n].advance = lh.getAdvance();
            p[n].Preset();
            System.out.println("this.j.plate_type=" + this.j.getPlateType());
            // Circumference, speed and power come from the job this dialog was opened for.
            p[n].setCircumference(this.j.getCircumference());
            p[n].setSpeed(this.j.getRealSpeed());
            p[n].setLaserPower(this.j.getRealPower());
            p[n].setColorTrans("normal");
        }
        return p;
    }

    /**
     * Returns -1 for jobs that are not flat-top. For flat-top jobs it starts from evo.cuvbeams and
     * lets the per-resolution list pick the beam when that list is non-empty.
     */
    private int selectUsedBeam(EnvironmentObject evo, double xres, int maxBeams, boolean isFTJob) {
        double min_res_x = xres;
        double dpires = 25.4 / min_res_x;
        int usedBeam = -1;
        if (isFTJob) {
            usedBeam = evo.cuvbeams;
            if ((evo.flatBeamsPerResolution != null) && (evo.flatBeamsPerResolution.size() > 0)) {

                usedBeam = ExposeParameter.selectFlatBeamsByRes(evo.flatBeamsPerResolution, min_res_x, usedBeam, evo);
            }
        }
        return usedBeam;
    }

    public boolean addFocusJob(String lenfile) {
        Par p[] = createImages(lenfile);
        if (p == null) {
            return false;
        }
        // create a par file that runs all pages in one job
        JobObject jobO = new JobObject(md.evo.dProp.getMaxImages());
        AutoLoad hot = new AutoLoad(md.evo.dProp.getMaxImages(), md.evo);
        hot.createDefaultObject(null, md.evo.def, md.evo.dProp, null, null);
        // Offsets are kept as integer thousandths (0.05 becomes 50) so repeated adding gathers no
        // rounding error. With 5 steps oneSide is 2 and the start is -100, giving -0.1, -0.05, 0,
        // 0.05, 0.1. With 4 steps the offsets run -0.1 to 0.05, one more below zero than above.
        double ffstep = 0.05;
        int fstep = (int) (ffstep * 1000.0);
        int oneSide = p.length / 2;
        // focus offsets run symmetrically around zero
        int ifpos = -oneSide * fstep;
        double xpos = 0;
        double gap = 2.0;
        for (int n = 0; n < p.length; n++) {
            double pos = ((double) ifpos) / 1000.0;
            p[n].Focusoffset = pos;
            // Every step is placed at x 0 and the same start y, ends after its clip height, and
            // keeps a gap of 2.0 to the next image.
            p[n].gi.setPosition(xpos, md.umf_start);

            p[n].setYStop(md.umf_start + p[n].gi.getClipHeight());
            p[n].gi.setPositioned(true);
            jobO.setParAtIndex(p[n], n);
            p[n].gi.setImageDistance(gap, false, 1);
            xpos = 0;
            ifpos += fstep;
        }
        // job0 will hold all images
        String tmppl = md.evo.def.getNPlateName();
        md.evo.def.setNPlateName(this.j.getPlateName());
        jobO.setNumberOfImage(p.length);
        HandlePar job = new HandlePar(md.uda, md, md.evo);
        PlateElement tmp = new PlateElement();
        tmp.type = this.j.getPlateType();
        jobO.setPlate_type(tmp);
        PlateElement pe = md.evo.plates.elementAt(this.j.getPlateName());
        int p_type = pe.getType();
        // Plate type 1 with a closed circumference becomes type 6; any other type becomes 4 when
        // the dialog is in partial mode; otherwise the job's own type stays.
        if ((p_type == 1) && this.j.getClosedCirc()) {
            tmp.type = 6;
            jobO.setPlate_type(tmp);
        } else if ((p_type != 1) && md.partial) {
            tmp.type = 4;
            jobO.setPlate_type(tmp);
        }

        jobO.setPlateName(this.j.getPlateName());
        // Drum data is copied only when the drum entry is found; otherwise the job keeps its
        // defaults.
        DrumEntry de = md.evo.ps.getDrumElement(md.evo.drumId);
        if (de != null) {
            jobO.setCircumference(de.getCircumference());
            jobO.drumName = de.getName();
            jobO.drumType = de.getDrumType();
        }
        jobO.orig_pwr = j.getPower();
        jobO.orig_rpm = j.getSpeed();
        String name = "FocusSearch";

        System.out.println("jobO.plate_type=" + jobO.getPlate_type());
        // Any extension is cut before ".par" is appended, so the name becomes FocusSearch.par.
        int i = name.lastIndexOf(".");
        if (i > 0) {
            name = name.substring(0, i);
        }
        name = name + ".par";
        String bname = name;

        // The dpi value derives from the first image's horizontal resolution, e.g. 25.4 / 0.01
        // gives 2540, and picks the beam table stored on the job.
        double min_res_x = jobO.p[0].getHorRes();
        double dpires = 25.4 / min_res_x;
        String tablename = md.evo.getBeamtableNameByRes(dpires);
        this.j.beamtable = tablename;

        Quality.Beamset bs = null;
        if (md.enableBeamSelection | true) {
            // calc the beams
            String beamtable = this.j.getBeamtable();
            // Takes the last entry of the possible simple beams for the job's beam table.
            int beamconfig[] = md.quality.getAllPossibleSimpleBeams(md.maxBeams, beamtable);
            int beam = beamconfig[beamconfig.length - 1];
            bs = md.quality.getSimpleBeam(beam, md.maxBeams, beamtable);
        }
        System.out.println("MicroCellFocusJob: md.enableBeamSelection=" + md.enableBeamSelection + " bs=" + bs);
        boolean disableUV = md.mOh.hasUV || md.mOh.hasRLanUV;
        boolean disableBEUV = md.mOh.hasUV || md.mOh.hasRLanUV;
        boolean cl = false;
        if (de != null) {
            cl = de.isClamp();
        }

        HandlePar.SaveParams sap = job.makeSaveParams();
        // plane is fixed at 1, so isFTJob comes out true and the beam set is taken from the flat
        // beam table.
        jobO.plane = 1;
        boolean ft = true;
        boolean rt = false;
        boolean jft = false;
        boolean isFTJob = false;
        if (jobO.plane < 0) {
            isFTJob = ft && !rt && !jft;
        } else {
            isFTJob = (jobO.plane == 1);
        }
        int usedBeam = selectUsedBeam(md.evo, min_res_x, md.maxBeams, isFTJob);
        if (!isFTJob) {
            sap.bs = md.evo.quality.getSimpleBeam(usedBeam, md.evo.OptikCode, tablename);
        } else {
            // a flattop zoning is used so select a flattopbeamtable
            sap.bs = md.evo.quality.getSimpleBeam(usedBeam, md.evo.OptikCode, GetSystemPath.FLATBEAMTABLE);
        }

        sap.setRadiusOffset(md.radiusOffset);
        sap.secuflex = false;
        sap.suppressUv = true;
        sap.cdi = false;
        sap.rawPar = false;
        sap.revertOutput = md.revertOutput;
        sap.serverRunsLocal = true;
        sap.tpl = false;
        sap.add = false;
        sap.last = true;
        sap.enableFilm = md.enableFilm;
        sap.clamp = cl;
        sap.useBeamSelectionProtokoll = true;
        sap.disableUV = disableUV;
        sap.disableBEUV = disableBEUV;
        sap.laserOnCol = md.laserOnCol;
        sap.selected = 0;
        sap.machineType = md.evo.machineType;
        sap.partialPlateRpm = md.partialPlateRpm;
        sap.singeTabBeam = md.singeTabBeam;
        sap.productivityBeam = md.productivityBeam;
        sap.user = md.evo.User;
        sap.Reversion = VersionInfo.getMajorVerString();
        sap.sDir = p[0].getIPath();
        sap.sFile = name;
        sap.snap = md.evo.dProp.getSnapThreshold();
        sap.maxRpm = -1.0;
        sap.powerValues = null;
        // These override the singeTabBeam and productivityBeam values copied from md above, so the
        // saved job uses 8 and 0.
        sap.singeTabBeam = 8;
        sap.productivityBeam = 0;
        // The partial-plate flag is set to the dialog's partial mode only while saveJob runs and
        // restored on both outcomes.
        boolean b = md.evo.userSelectedPartialPlate;
        md.evo.userSelectedPartialPlate = md.partial;
        CalcObject co = new CalcObject();
        co.batch = -1;
        // saveJob returns the saved file name or null. On null the alarm lists message 178, the
        // intended path, then each error description from the handler.
        if ((name = job.saveJob(md.evo.ps, md.evo.drives, jobO, sap, co)) == null) {
            String[] t = job.getErrorDescription(md.evo.blang, job.error);
            int l = 0;
            if ((t != null) && (t.length > 0)) {
                l = t.length;
            }
            String txt[] = new String[3 + l];
            int idx = 0;
            txt[idx++] = md.evo.blang.getMessage(178);// save problem
            txt[idx++] = p[0].getIPath() + bname;
            for (int n = 0; n < l; n++) {
                txt[idx++] = t[n];
            }
            md.Alarm(txt, Alarmbox.ALARM, null);
            md.evo.def.setNPlateName(tmppl);
            md.evo.userSelectedPartialPlate = b;
            return false;
        }
        md.evo.userSelectedPartialPlate = b;
        // add the file to the server
        String f = name;
        // the remote path of the created file
        String netPath = "";
        // The server counts as local only when ServerID is exactly 127.0.0.1. For a local server
        // the net path is then replaced by a local URL of the image folder.
        boolean serverRunsLocal = true;
        String serverHostID = md.mProps.ServerID;
        if (!serverHostID.equals("127.0.0.1")) {
            serverRunsLocal = false;
        }
        if (serverRunsLocal) {
            netPath = (new NetTbl()).getNetPath(md.evo.drives, p[0].getIPath());
        } else {
            netPath = (new NetTbl()).getRemotePath(md.evo.drives, p[0].getIPath(), false);
        }
        String path = p[0].getIPath();
        if (serverRunsLocal) netPath = NetTbl.toLocalURL(path);
        md.log.writeLog("MicroCellFocusJob.createJob(): noPath=" + md.evo.dProp.getNoPath() + " netPath=" + netPath);
        if (netPath != null) {
            // The job name is set to the user name plus ".ZERO" before the add command.
            md.sendInfo(Gravd_Commands.CMD_SETNAME, " NAME=" + md.evo.User + ".ZERO");
            if (f.endsWith(".par")) {
                String uString = null;
                try {
                    URL ur;
                    // A valid URL is sent with mode=4; a malformed one falls back to the raw path
                    // with pri=9. Protocol 50 needs the "URL=" prefix.
                    ur = new URL(netPath + f);
                    uString = ur.toExternalForm() + " mode=" + 4;
                } catch (MalformedURLException e) {
                    // not ok but try it
                    uString = netPath + f + " pri=9";
                    md.log.writeLog("MicroCellFocusJob.createJob(): " + e + ", use " + uString);
                }
                if ((md.evo.is50Protocoll)) {
                    uString = "URL=" + uString;
                }
                md.log.writeLog("MicroCellFocusJob.createJob() send cmd_add mit :" + uString);
                md.sendInfo(Gravd_Commands.CMD_ADD, " " + uString);
                md.log.writeLog("createJob() job :netPath=" + netPath + ", file=" + f + " eingereiht, using URL="
                        + uString);
            } else {
                // A saved name that does not end in ".par" is not queued; message 60 is shown, yet
                // the method still returns true.
                String txt[] = new String[2];
                txt[0] = md.evo.blang.getMessage(60);
                md.Alarm(txt, Alarmbox.ALARM, null);
            }
            md.evo.def.setNPlateName(tmppl);
            return true;
        }
        // Reached when no net path exists for the image folder; message 1010 is formatted with
        // that folder.
        String txt[] = new String[2];
        String val[] = new String[1];
        val[0] = p[0].getIPath();
        txt[0] = (new Printf()).print(md.evo.blang.getMessage(1010), val);
        md.Alarm(txt, Alarmbox.ALARM, null);
        md.evo.def.setNPlateName(tmppl);
        md.evo.userSelectedPartialPlate = b;
        return false;
    }

    /**
     * Turns a Windows-style path into a file URL: colons become "|", the backslash-separated parts
     * are joined with "/", and "file:/" is put in front, so C:\jobs\a.par becomes
     * file:/C|/jobs/a.par. The add command carries pri=9 adel=0, fineJobWasSend is set first, and
     * the result is always true.
     */
    public static boolean sendJob(MotorDialog md, String job) {
        String uString = null;
        String netPath = job;
        netPath = netPath.replaceAll(":", "|");
        String[] dirs = Utils.getSeparatedValuesS(netPath, '\\');
        String pa = "";
        for (int n = 0; n < dirs.length; n++) {
            if (n < (dirs.length - 1)) {
                pa += dirs[n] + "/";
            } else {
                pa += dirs[n];
            }
        }
        netPath = "file:/" + pa; // vermeide / | problem
        try {
            URL ur;
            ur = new URL(netPath);
            uString = ur.toExternalForm() + " pri=9 adel=0";
        } catch (MalformedURLException e) {
            // not ok but try it
            uString = netPath + " pri=9";
            md.log.writeLog("Steptest.sendJob(): " + e + ", use " + uString);
        }
        if ((md.evo.is50Protocoll)) {
            uString = "URL=" + uString;
        }
        md.fineJobWasSend = true;
        md.sendInfo(Gravd_Commands.CMD_ADD, " " + uString);
        return true;
    }

    /**
     * Deletes each listed file and drops the list; does nothing when the list is null. A failed
     * delete is not reported.
     */
    public static void removeLocalJob(MotorDialog md) {
        if (md.tempFiles != null) {
            for (int n = 0; n < md.tempFiles.size(); n++) {
                File f = new File(md.tempFiles.elementAt(n));
                f.delete();
            }
            md.tempFiles = null;
        }
    }
}
