/*
 * Holds the editable models behind a clip dialog for one image of a job: numeric fields for the
 * clip rectangle and staggered-cut settings, push buttons, a toggle, a radio group of drawing
 * tools and status labels, each reached through the index constants below. The constructor takes a
 * snapshot of the image's clip rectangle and staggered-cut values so that doCancel can write them
 * back, and then builds every model. addChangeListener attaches one listener to every model.
 * setValues copies the image's current clip into the fields and status bar, and enableChildren
 * works out from the dialog's state which controls can be used. Messages shown with setMessage are
 * hidden again by a daemon timer task after three seconds.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.ClipDialog;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.Color;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.ImageIcon;

public class ClipModel {
    public boolean doHorCutline = true;
    //access to all dimension models
    public final int XSTART = 0, YSTART = 1, XWIDTH = 2, YWIDTH = 3, STAGHEIGHT = 4, STAGHEIGHT2 = 5,
            SHRINK = 6, KSTEP = 7, KDIST = 8, MAX = 9;
    //access to all button models
    public final int OK = 0, CANCEL = 1, SAVE = 2, LOAD = 3, RESET = 4, ZOOMALL = 5,
            MOVELEFT = 6, MOVERIGHT = 7, MOVETOP = 8, MOVEBOTTOM = 9, AUTOCROP = 10, RESETPOINTS = 11, APPLY = 12, FILTERANGLE = 13,
            DETECT = 14, STAGAUTOCROP = 15, DETECTCUT = 16, ENTERGAP = 17, VDRILL = 18,
            ROTATE = 19, bMax = 20;
    //access to all radios
    public final int ZOOMIN = 0, DELETEPOINT = 1, MOVE = 2, INSERT = 3, SHIFT = 4, VERTICAL = 5,
            HORIZONTAL = 6, KONTOUR = 7, CROP = 8, CREATE = 9, RULER = 10, SELECTION = 11, CUTSEL = 12,
            CUTSELH = 13, LINEKONTOUR = 14, rMax = 15;
    //access to all toggle buttons
    public final int SPLIT = 0, tMax = 1;
    public boolean allowWideWeb = false;
    public boolean allowDrill = true;
    //access to all statuses
    public final int SNAME = 0, SWARNING = 1, SSEPS = 2, SSTAGGERED = 3, SINIT = 4, SSEAMLESS = 5,
            SMESSAGE = 6, stMax = 7;

    /**
     * Serves as the upper bound of the shrink field, both at construction and through
     * setMaxShrink, and the shrink tooltip shows it as the maximum.
     */
    public final double defMinShrink = 5.0;
    public double minShrink = defMinShrink;
    //Models
    public DimensionModel[] dm;
    /**
     * bm holds the push buttons indexed OK up to bMax - 1, and tgm holds the toggles indexed by
     * SPLIT; enableChildren sets the enabled state of each.
     */
    public StateModel[] sm, bm, tgm;
    public RadioModel rm;
    /**
     * Both are indexed by radio constant: rbshort holds the shortcut label and rbsh the full
     * tooltip, which is the help text followed by that label in parentheses when the tool has one.
     */
    String[] rbsh, rbshort;
    public ImageIcon[] rimg;
    public ClipDialog cd;
    public boolean enabled = true;
    public boolean State = false;
    boolean positionEntered = false;
    /**
     * When applyJobDone is true, enableChildren disables Cancel.
     */
    public boolean stagMode, applyJobDone = false;
    public ImageIcon zoutIcon, c_zoomIn, c_zoomOut, c_inhibit;
    /**
     * Snapshot taken at construction and refreshed by setStagValues: cc1 and cc2 are the clip
     * start and end x, cc3 and cc4 the start and end y, and the rest are the staggered crop,
     * height and west/east edge and gap values that doCancel writes back.
     */
    double cc1, cc2, cc3, cc4, stcrW, stcrE, westL, eastL, westR, eastR, stH, stH2, wog, wcg, eog, ecg;
    /**
     * Created as a daemon timer, so a pending message-clearing task does not keep the JVM alive.
     */
    Timer timer;
    /**
     * Separation images of the current image. setValues counts them for the status bar, and
     * enableChildren enables Apply only when the vector is non-empty.
     */
    public Vector allImages;
    public ImageIcon detect, detc, entc, vdr, crop;
    /**
     * pixelAreNotClipped decides whether updateClipStatus shows the red warning. ignoreEvents is
     * raised while listeners are registered and while setValues writes the fields.
     */
    public boolean pixelAreNotClipped = true, ignoreEvents = false;
    public EnvironmentObject evo;
    public boolean hasSplitView = true, hasVideoDrill = false;

    public ClipModel(EnvironmentObject evo, ClipDialog cd, boolean stagMode) {
        this.evo = evo;
        allowWideWeb = evo.dProp.allowWideWeb;
        this.hasVideoDrill = evo.hasVideoDrill;
        this.cd = cd;
        this.stagMode = stagMode;
        timer = new Timer(true);
        JobObject jobO = cd.jobO;
        int no = jobO.getImageNr();
        DPoint start = jobO.p[no].gi.getClipStart();
        DPoint end = jobO.p[no].gi.getClipEnd();
        cc1 = start.getX().doubleValue();
        cc2 = end.getX().doubleValue();
        cc3 = start.getY().doubleValue();
        cc4 = end.getY().doubleValue();
        stcrW = jobO.p[no].stagCropW;
        stcrE = jobO.p[no].stagCropE;
        stH = jobO.p[no].stagHeight;
        stH2 = jobO.p[no].stagHeight2;
        westL = jobO.p[no].westLeft;
        westR = jobO.p[no].westRight;
        wog = jobO.p[no].westOGap;
        wcg = jobO.p[no].westIGap;
        eastL = jobO.p[no].eastLeft;
        eastR = jobO.p[no].eastRight;
        eog = jobO.p[no].eastOGap;
        ecg = jobO.p[no].eastIGap;
        boolean unit = evo.def.unit.equalsIgnoreCase("mm");
        jobO.p[no].clipMode = false;
        // Fills allImages before any model is built. setValues and enableChildren read it later.
        initImagesVector(jobO);
        dm = new DimensionModel[MAX];
        int index = 0;
        double d = start.getX().doubleValue();
        // The wide upper bound is temporary: setMinMax further down narrows the rectangle fields
        // to the image size once all four exist.
        dm[index] = new DimensionModel(d, 0, 5.555555E06, unit,
                evo.def.Displaydigits, evo.def.Post, evo.blang.getText(44), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(16));
        // The four rectangle fields must all be created before setMinMax runs, because it reads
        // the current XSTART and YSTART values to bound the widths.
        index = XWIDTH;
        d = jobO.p[no].gi.getClipWidth();
        dm[index] = new DimensionModel(d, 0, 5.555555E06, unit,
                evo.def.Displaydigits, evo.def.Post, evo.blang.getText(48), evo.def.unit);
        dm[index].setClipMethod(true);
        dm[index].setToolTipText(evo.blang.getHelp(18));
        index = YSTART;
        d = start.getY().doubleValue();
        dm[index] = new DimensionModel(d, 0, 5.555555E06, unit,
                evo.def.Displaydigits, evo.def.Post, evo.blang.getText(46), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(17));
        index = YWIDTH;
        d = jobO.p[no].gi.getClipHeight();
        dm[index] = new DimensionModel(d, 0, 5.555555E06, unit,
                evo.def.Displaydigits, evo.def.Post, evo.blang.getText(49), evo.def.unit);
        dm[index].setClipMethod(true);
        dm[index].setToolTipText(evo.blang.getHelp(19));
        setMinMax(jobO.p[no]);
        //values for StaggeredCut
        index = STAGHEIGHT;
        d = jobO.p[no].stagHeight;
        // A stored height of exactly zero is shown as the full image height, for example 400 for a
        // 400-high image.
        if (d == 0) {
            d = jobO.p[no].gi.getImageHeight();
        }
        dm[index] = new DimensionModel(d, 0, jobO.p[no].gi.getImageHeight(), unit,
                evo.def.Displaydigits, evo.def.Post, evo.blang.getText(673), evo.def.unit);
        // Any non-positive stored height is replaced by the image height, so the second field
        // below gets a usable lower bound.
        if (jobO.p[no].stagHeight <= 0) {
            jobO.p[no].stagHeight = jobO.p[no].gi.getImageHeight();
        }
        dm[index].setToolTipText(evo.blang.getHelp(346));
        index = STAGHEIGHT2;
        d = jobO.p[no].stagHeight2;
        if (d == 0) {
            d = jobO.p[no].gi.getImageHeight();
        }
        // The lower bound is the first height after correction, so the second height cannot be set
        // below the first.
        dm[index] = new DimensionModel(d, jobO.p[no].stagHeight, jobO.p[no].gi.getImageHeight(), unit,
                evo.def.Displaydigits, evo.def.Post, evo.blang.getText(708), evo.def.unit);
        // Raises the stored second height to the first when it is not larger. For example, with
        // stagHeight 200 and stagHeight2 150, stagHeight2 becomes 200.
        if (jobO.p[no].stagHeight2 <= jobO.p[no].stagHeight) {
            jobO.p[no].stagHeight2 = jobO.p[no].stagHeight;
        }
        dm[index].setToolTipText(evo.blang.getHelp(378));
        index = SHRINK;
        d = jobO.p[no].stagShrink;
        // d was read before this clamp, so the field is built from the stored value, while the
        // job's negative shrink is reset to zero.
        if (jobO.p[no].stagShrink < 0) {
            jobO.p[no].stagShrink = 0.0;
        }
        dm[index] = new DimensionModel(d, 0.0, defMinShrink, unit,
                evo.def.Displaydigits, evo.def.Post, evo.blang.getText(683), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(348) + " (Max. " + evo.formatValueWithUnit(defMinShrink) + " )");
        // Clamps the current shrink value down to defMinShrink if it is larger.
        setMaxShrink(defMinShrink);
        index = KSTEP;
        d = evo.def.stagStep;
        double maxStep = 5.0;
        // Contour step range is 0.05 to 5.0 in the display unit.
        dm[index] = new DimensionModel(d, 0.05, maxStep, unit,
                evo.def.Displaydigits, evo.def.Post,
                evo.blang.getText(697), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(363) + " (Max. " + evo.formatValueWithUnit(maxStep) + " )");

        index = KDIST;
        d = evo.def.stagDist;
        double maxDist = 5.0;
        // The contour distance may be negative, so the range is symmetric, from -5.0 to 5.0.
        dm[index] = new DimensionModel(d, -maxDist, maxDist, unit,
                evo.def.Displaydigits, evo.def.Post,
                evo.blang.getText(698), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(364) + " (Max. +-" + evo.formatValueWithUnit(maxDist) + " )");
        tgm = new StateModel[tMax];
        index = SPLIT;
        tgm[index] = new StateModel(false, Converter.getIcon(cd, evo.glf.splitView));
        tgm[index].setToolTipText(evo.blang.getHelp(413));
        //Icons
        rimg = new ImageIcon[rMax];
        rimg[ZOOMIN] = Converter.getIcon(cd, evo.glf.crop_zoom_in);
        c_zoomIn = Converter.getIcon(cd, evo.glf.zoomCursor_in);
        c_zoomOut = Converter.getIcon(cd, evo.glf.zoomCursor_out);
        c_inhibit = Converter.getIcon(cd, evo.glf.inhibitCursor);
        rimg[DELETEPOINT] = Converter.getIcon(cd, evo.glf.stag_del);
        rimg[MOVE] = Converter.getIcon(cd, evo.glf.stag_move);
        rimg[INSERT] = Converter.getIcon(cd, evo.glf.stag_insert);
        rimg[SHIFT] = Converter.getIcon(cd, evo.glf.stag_shift);
        rimg[VERTICAL] = Converter.getIcon(cd, evo.glf.stag_vert);
        rimg[HORIZONTAL] = Converter.getIcon(cd, evo.glf.stag_hor);
        rimg[KONTOUR] = Converter.getIcon(cd, evo.glf.stag_contour);
        rimg[LINEKONTOUR] = Converter.getIcon(cd, evo.glf.line_contour);
        rimg[CROP] = Converter.getIcon(cd, evo.glf.stag_crop);
        rimg[CREATE] = Converter.getIcon(cd, evo.glf.stag_create);
        rimg[RULER] = Converter.getIcon(cd, evo.glf.stag_ruler);
        rimg[SELECTION] = Converter.getIcon(cd, evo.glf.selection);
        rimg[CUTSEL] = Converter.getIcon(cd, evo.glf.add_cutl);
        rimg[CUTSELH] = Converter.getIcon(cd, evo.glf.add_cutlV);
        rbsh = new String[rMax];
        rbshort = new String[rMax];
        // These labels appear only inside tooltips. MOVE and CROP both carry F5.
        rbshort[ZOOMIN] = "F9";
        rbshort[DELETEPOINT] = "F7";
        rbshort[MOVE] = "F5";
        rbshort[INSERT] = "F6";
        rbshort[SHIFT] = "F8";
        rbshort[VERTICAL] = "F2";
        rbshort[HORIZONTAL] = "F3";
        rbshort[KONTOUR] = "F4";
        rbshort[CROP] = "F5";
        rbshort[CREATE] = "F10";
        rbshort[RULER] = "CTRL+M";
        rbshort[SELECTION] = "";
        rbshort[CUTSEL] = "";
        rbshort[CUTSELH] = "";
        rbshort[LINEKONTOUR] = "";
        rbsh[ZOOMIN] = evo.blang.getHelp(365) + " (" + rbshort[ZOOMIN] + ")";
        rbsh[DELETEPOINT] = evo.blang.getHelp(342) + " (" + rbshort[DELETEPOINT] + ")";
        rbsh[MOVE] = evo.blang.getHelp(356) + " (" + rbshort[MOVE] + ")";
        rbsh[INSERT] = evo.blang.getHelp(343) + " (" + rbshort[INSERT] + ")";
        rbsh[SHIFT] = evo.blang.getHelp(357) + " (" + rbshort[SHIFT] + ")";
        rbsh[VERTICAL] = evo.blang.getHelp(359) + " (" + rbshort[VERTICAL] + ")";
        rbsh[HORIZONTAL] = evo.blang.getHelp(358) + " (" + rbshort[HORIZONTAL] + ")";
        rbsh[KONTOUR] = evo.blang.getHelp(360) + " (" + rbshort[KONTOUR] + ")";
        rbsh[CROP] = evo.blang.getHelp(361) + " (" + rbshort[CROP] + ")";
        rbsh[CREATE] = evo.blang.getHelp(362) + " (" + rbshort[CREATE] + ")";
        rbsh[RULER] = evo.blang.getHelp(367) + " (" + rbshort[RULER] + ")";
        // Tools with an empty shortcut label use the help text alone, without empty parentheses.
        rbsh[SELECTION] = evo.blang.getHelp(386);
        rbsh[CUTSEL] = evo.blang.getHelp(408);
        rbsh[CUTSELH] = evo.blang.getHelp(503);
        rbsh[LINEKONTOUR] = evo.blang.getHelp(542);
        int def = 0;
        // In staggered mode the default tool is zoom once the cut lines are finished (lineEnd),
        // and CREATE while they are not. Outside staggered mode it is CROP.
        if (stagMode) {
            def = jobO.p[no].lineEnd ? ZOOMIN : CREATE;
        } else {
            def = CROP;
        }
        rm = new RadioModel(def, " ", rimg);
        rm.setToolTipText(rbsh);
        //ButtonModels
        bm = new StateModel[bMax];
        index = OK;
        bm[index] = new StateModel(false, evo.blang.getText(18));
        bm[index].setToolTipText(evo.blang.getHelp(25));
        index = RESETPOINTS;
        bm[index] = new StateModel(false, Converter.getIcon(cd, evo.glf.stag_reset));
        bm[index].setToolTipText(evo.blang.getHelp(341));
        index = DETECT;
        detect = Converter.getIcon(cd, evo.glf.stag_detect);
        crop = Converter.getIcon(cd, evo.glf.nm_autocrop);
        bm[index] = new StateModel(false, detect);
        bm[index].setToolTipText(evo.blang.getHelp(385));
        index = STAGAUTOCROP;
        bm[index] = new StateModel(false, crop);
        bm[index].setToolTipText(evo.blang.getHelp(377));
        index = DETECTCUT;
        detc = Converter.getIcon(cd, evo.glf.cut_sel);
        bm[index] = new StateModel(false, detc);
        bm[index].setToolTipText(evo.blang.getHelp(410));
        index = ENTERGAP;
        entc = Converter.getIcon(cd, evo.glf.ent_sel);
        bm[index] = new StateModel(false, entc);
        bm[index].setToolTipText(evo.blang.getHelp(444));
        index = VDRILL;
        vdr = Converter.getIcon(cd, evo.glf.vDrill);
        bm[index] = new StateModel(false, vdr);
        bm[index].setToolTipText(evo.blang.getHelp(479));
        index = SAVE;
        bm[index] = new StateModel(false, Converter.getIcon(cd, evo.glf.stag_save));
        // The Save tooltip depends on the mode, and only the plain clip mode advertises CTRL+S.
        if (stagMode) {
            bm[index].setToolTipText(evo.blang.getHelp(345));
        } else {
            bm[index].setToolTipText(evo.blang.getHelp(368) + " (CTRL+S)");
        }
        index = LOAD;
        bm[index] = new StateModel(false, Converter.getIcon(cd, evo.glf.stag_load));
        bm[index].setToolTipText(evo.blang.getHelp(344));
        index = APPLY;
        bm[index] = new StateModel(false, evo.blang.getText(681));
        index = CANCEL;
        bm[index] = new StateModel(false, evo.blang.getText(19));
        bm[index].setToolTipText(evo.blang.getHelp(26));
        index = ROTATE;
        bm[index] = new StateModel(false, Converter.getIcon(cd, evo.glf.mtb_rotate));
        bm[index].setToolTipText(evo.blang.getHelp(590));
        index = RESET;
        bm[index] = new StateModel(false, Converter.getIcon(cd, evo.glf.crop_reset));
        bm[index].setToolTipText(evo.blang.getHelp(370));
        index = FILTERANGLE;
        bm[index] = new StateModel(false, Converter.getIcon(cd, evo.glf.stag_filter));
        bm[index].setToolTipText(evo.blang.getHelp(371));
        index = ZOOMALL;
        bm[index] = new StateModel(false, Converter.getIcon(cd, evo.glf.crop_zoom_full));
        bm[index].setToolTipText(evo.blang.getHelp(366) + " (F11)");
        index = MOVELEFT;
        bm[index] = new StateModel(false, Converter.getIcon(cd, evo.glf.zoom_back));
        index = MOVERIGHT;
        bm[index] = new StateModel(false, Converter.getIcon(cd, evo.glf.zoom_ff));
        index = MOVETOP;
        bm[index] = new StateModel(false, Converter.getIcon(cd, evo.glf.move_top));
        index = MOVEBOTTOM;
        bm[index] = new StateModel(false, Converter.getIcon(cd, evo.glf.move_bottom));
        index = AUTOCROP;
        bm[index] = new StateModel(false, Converter.getIcon(cd, evo.glf.a_crop_o));
        bm[index].setToolTipText(evo.blang.getHelp(369) + " (F12)");
    }

    public void initImagesVector(JobObject jobO) {
        // Starts empty, so allImages is non-null even when the job has no images.
        allImages = new Vector();
        int no = jobO.getImageNr();
        if (jobO.NumberOfImages > 0) {
            allImages = Utils.getSepsForJob(jobO.p[no].ipath, jobO.p[no].images);
        }
    }

    /**
     * Refreshes the cancel snapshot for image no and rebounds the height fields. setSTH2MinMax
     * runs after the first height is corrected, so the second height is clamped before it is read
     * into stH2.
     */
    public void setStagValues(JobObject jobO, int no) {
        double height = cd.p.gi.getImageHeight();
        // The first height's range is reset to the full image height before the stored value is
        // checked against it.
        dm[STAGHEIGHT].setMinMax(0.0, height);
        DPoint start = jobO.p[no].gi.getClipStart();
        DPoint end = jobO.p[no].gi.getClipEnd();
        cc1 = start.getX().doubleValue();
        cc2 = end.getX().doubleValue();
        cc3 = start.getY().doubleValue();
        cc4 = end.getY().doubleValue();
        stcrW = jobO.p[no].stagCropW;
        stcrE = jobO.p[no].stagCropE;
        stH = jobO.p[no].stagHeight;
        // A height above the image or not positive is replaced by the image height. For example,
        // with a 400-high image, a stored 500 or 0 becomes 400, both in the snapshot and in cd.p.
        if (stH > height || stH <= 0) {
            stH = height;
            cd.p.stagHeight = height;
        }
        setSTH2MinMax();
        stH2 = jobO.p[no].stagHeight2;
        westL = jobO.p[no].westLeft;
        westR = jobO.p[no].westRight;
        wog = jobO.p[no].westOGap;
        wcg = jobO.p[no].westIGap;
        eastL = jobO.p[no].eastLeft;
        eastR = jobO.p[no].eastRight;
        eog = jobO.p[no].eastOGap;
        ecg = jobO.p[no].eastIGap;
        // Both height fields are updated before the overview is reinitialised.
        dm[STAGHEIGHT].setValue(new Double(stH), true);
        dm[STAGHEIGHT2].setValue(new Double(stH2), true);
        cd.ov.init();
    }

    /**
     * Bounds the second height between the first height and the image height. A value outside that
     * range is reset to the first height; for example, with first height 100, image 400 and second
     * height 50, it becomes 100.
     */
    public void setSTH2MinMax() {
        dm[STAGHEIGHT2].setMinMax(cd.p.stagHeight, cd.p.gi.getImageHeight());
        if (cd.p.stagHeight2 < cd.p.stagHeight || cd.p.stagHeight2 > cd.p.gi.getImageHeight()) {
            cd.p.stagHeight2 = cd.p.stagHeight;
            dm[STAGHEIGHT2].setValue(new Double(cd.p.stagHeight2), true);
            // Once lines are finished, changing the second height rebuilds the bands and then the
            // bottom line from the existing stagLines, in that order.
            if (cd.p.lineEnd) {
                cd.p.stagLines = cd.doBands(cd.p.stagLines);
                cd.p.stagLines = cd.comp.generateBottomLine(cd.p.stagLines);
            }
        }
    }

    /**
     * Uses the current first height as the lower bound, so afterwards the field cannot go below
     * its present value.
     */
    public void setSTHMinMax() {
        dm[STAGHEIGHT].setMinMax(cd.p.stagHeight, cd.p.gi.getImageHeight());
    }

    public void doInitStaggeredCut() {
        //init StaggeredCut
        cd.cancel = false;
        // Clears the cancel flag and resets the working margins to span the whole image width.
        cd.leftMargin = 0.0;
        cd.rightMargin = cd.p.gi.getImageWidth();
        if (stagMode) {
            JobObject jobO = cd.gui.am.getActualJobObjectAndSetUI();
            int no = jobO.getImageNr();
            // While lines are not yet finished, a prompt is shown that the timer removes after
            // three seconds.
            if (!cd.p.lineEnd) {
                setMessage(cd.gui.evo.blang.getMessage(472));
            }
            cd.cp.resetView(jobO, no);
        } else {
            clearMessage();
        }
        cd.repaint();
    }

    public void setMaxShrink(double s) {
        dm[SHRINK].setMinMax(0.0, s);
        // The value is clamped only downward. For example, a shrink of 7.0 with s = 5.0 becomes
        // 5.0, while 3.0 is left unchanged.
        double a = dm[SHRINK].getModelValue();
        if (a > s) {
            dm[SHRINK].setValue(new Double(s), true);
        }
    }

    public void setMinMax(Par p) {
        // The width limits depend on the start fields' current values, so callers set the start
        // values first, as setValues does.
        double iw = p.gi.getImageWidth();
        int index = XSTART;
        dm[index].setMinMax(0, iw);
        index = XWIDTH;
        // Maximum width is the image width minus the x start. For example, an image 1000 wide with
        // x start 200 allows widths up to 800, and the height is handled the same way.
        double w = iw - dm[XSTART].getModelValue();
        dm[index].setMinMax(0, w);
        double ih = p.gi.getImageHeight();
        index = YSTART;
        dm[index].setMinMax(0, ih);
        index = YWIDTH;
        dm[index].setMinMax(0, ih - dm[YSTART].getModelValue());
    }

    /**
     * Unlike setMinMax, this gives each width the full image extent, whatever the start value.
     */
    public void resetMinMax(Par p) {
        double iw = p.gi.getImageWidth();
        int index = XSTART;
        dm[index].setMinMax(0, iw);
        index = XWIDTH;
        double w = iw;
        dm[index].setMinMax(0, w);
        double ih = p.gi.getImageHeight();
        index = YSTART;
        dm[index].setMinMax(0, ih);
        index = YWIDTH;
        dm[index].setMinMax(0, ih);
    }

    public void addChangeListener(ValueChangeListener vcl) {
        // Every model, meaning all nine fields, all bMax buttons, the split toggle and the radio
        // group, gets the same listener. ignoreEvents is true only while they are being
        // registered.
        ignoreEvents = true;
        rm.addChangeListener(vcl);
        dm[XSTART].addChangeListener(vcl);
        dm[XWIDTH].addChangeListener(vcl);
        dm[YSTART].addChangeListener(vcl);
        dm[YWIDTH].addChangeListener(vcl);
        bm[OK].addChangeListener(vcl);
        bm[CANCEL].addChangeListener(vcl);
        bm[ROTATE].addChangeListener(vcl);
        bm[RESET].addChangeListener(vcl);
        tgm[SPLIT].addChangeListener(vcl);
        bm[ZOOMALL].addChangeListener(vcl);
        bm[MOVELEFT].addChangeListener(vcl);
        bm[MOVERIGHT].addChangeListener(vcl);
        bm[MOVETOP].addChangeListener(vcl);
        bm[MOVEBOTTOM].addChangeListener(vcl);
        bm[AUTOCROP].addChangeListener(vcl);
        bm[FILTERANGLE].addChangeListener(vcl);
        dm[STAGHEIGHT].addChangeListener(vcl);
        dm[STAGHEIGHT2].addChangeListener(vcl);
        dm[SHRINK].addChangeListener(vcl);
        dm[KSTEP].addChangeListener(vcl);
        dm[KDIST].addChangeListener(vcl);
        bm[SAVE].addChangeListener(vcl);
        bm[APPLY].addChangeListener(vcl);
        bm[LOAD].addChangeListener(vcl);
        bm[RESETPOINTS].addChangeListener(vcl);
        bm[DETECT].addChangeListener(vcl);
        bm[STAGAUTOCROP].addChangeListener(vcl);
        bm[DETECTCUT].addChangeListener(vcl);
        bm[ENTERGAP].addChangeListener(vcl);
        bm[VDRILL].addChangeListener(vcl);
        ignoreEvents = false;
    }

    public void setUnitLabel() {
        // Only the four rectangle fields follow a unit change here. The staggered fields keep the
        // unit they were given at construction.
        boolean unit = evo.def.unit.equalsIgnoreCase("mm");
        dm[XSTART].setNewUnit(unit, evo.def.unit);
        dm[XWIDTH].setNewUnit(unit, evo.def.unit);
        dm[YSTART].setNewUnit(unit, evo.def.unit);
        dm[YWIDTH].setNewUnit(unit, evo.def.unit);
    }

    public void setStrings() {
        // Each label change is followed by an enable-state event on the same model.
        dm[XSTART].setLabelText(evo.blang.getText(44));
        dm[XSTART].fireEnableStateChanged();
        dm[XWIDTH].setLabelText(evo.blang.getText(48));
        dm[XWIDTH].fireEnableStateChanged();
        dm[YSTART].setLabelText(evo.blang.getText(46));
        dm[YSTART].fireEnableStateChanged();
        dm[YWIDTH].setLabelText(evo.blang.getText(49));
        dm[YWIDTH].fireEnableStateChanged();
        bm[OK].setLabelText(evo.blang.getText(18));
        bm[OK].fireEnableStateChanged(false);
        bm[CANCEL].setLabelText(evo.blang.getText(19));
        bm[CANCEL].fireEnableStateChanged(false);
        bm[RESET].setLabelText(evo.blang.getText(167));
        bm[RESET].fireEnableStateChanged(false);
    }

    public void setValues() {
        // ignoreEvents stays true while the fields and labels are written, and is lowered before
        // setEnabled runs.
        ignoreEvents = true;
        JobObject jobO = cd.jobO;
        int no = jobO.getImageNr();
        //Bounding Box
        DPoint start = jobO.p[no].gi.getClipStart();
        double xs = start.getX().doubleValue();
        dm[XSTART].setValue(new Double(xs), true);
        double xe = jobO.p[no].gi.getClipWidth();
        dm[XWIDTH].setValue(new Double(xe), true);
        double ys = start.getY().doubleValue();
        dm[YSTART].setValue(new Double(ys), true);
        double yh = jobO.p[no].gi.getClipHeight();
        dm[YWIDTH].setValue(new Double(yh), true);
        // Runs after the start values are written, so the width bounds are measured from the new
        // start. For example, with a 1000-wide image and x start 300, the width maximum is 700.
        setMinMax(jobO.p[no]);
        cd.cp.uti.status[SNAME].setText(Converter.getBaseName(cd.p.getImages()));
        // The separation count is the number of separation images plus one for the current image
        // when it is valid. For example, 3 separations and a valid image give 4.
        int sepCount = 0;
        if (allImages != null) {
            sepCount += allImages.size();
        }
        if (cd.validImage) {
            sepCount += 1;
        }
        updateClipStatus();
        cd.cp.uti.status[SSEPS].setText(sepCount + " " + evo.blang.getText(653));
        cd.cp.uti.status[SINIT].setText(evo.blang.getText(679));
        cd.cp.uti.status[SSEAMLESS].setText(evo.blang.getText(680));
        boolean isStag = stagMode;
        // The staggered labels show only in staggered mode. The init hint also needs unfinished
        // lines, the seamless label needs the seamless-file option, and the separation count needs
        // a positive count and stagSO.
        cd.cp.uti.status[SSTAGGERED].setVisible(isStag);
        cd.cp.uti.status[SINIT].setVisible((isStag && !cd.p.lineEnd));
        cd.cp.uti.status[SSEAMLESS].setVisible((isStag && evo.dProp.cutSeamlessFile));
        cd.cp.uti.status[SSEPS].setVisible((sepCount > 0 && isStag && evo.stagSO));
        ignoreEvents = false;
        setEnabled(true);
        cd.repaint();
    }

    public void updateClipStatus() {
        // When clipped pixels exist, the warning is shown in red; otherwise it is hidden and its
        // text is set to blanks in white.
        cd.cp.uti.status[SWARNING].setVisible(!pixelAreNotClipped);
        cd.cp.uti.status[SWARNING].setText(pixelAreNotClipped ? "         "
                : evo.blang.getText(1248));
        cd.cp.uti.status[SWARNING].setForeground(pixelAreNotClipped ? Color.white
                : Color.red);
    }

    public void setMessage(String text) {
        cd.cp.uti.status[SMESSAGE].setText(text);
        cd.cp.uti.status[SMESSAGE].setVisible(true);
        // Each call schedules its own Clear task 3000 ms later on the daemon timer. The task runs
        // on the Timer's background thread.
        timer.schedule(new Clear(), 3000);
    }

    public void clearMessage() {
        cd.cp.uti.status[SMESSAGE].setVisible(false);
    }

    /**
     * True once doCancel has restored the snapshot.
     */
    public boolean getState() {
        return State;
    }

    public void doCancel() {
        double xs = cc1;
        boolean coord = false;
        double xe;
        // coord is false here, so each extent is taken as end minus start and then added back. For
        // example, cc1 = 10 and cc2 = 50 give xe = 40, and the clip end is set to 10 + 40 = 50.
        if (coord) {
            xe = cc2;
        } else {
            xe = cc2 - cc1;
        }
        double ys = cc3;
        double ye;
        if (coord) {
            ye = cc4;
        } else {
            ye = cc4 - cc3;
        }
        // State is raised before the image is restored, so getState reports the cancel.
        State = true;
        int no = cd.jobO.getImageNr();
        cd.jobO.p[no].gi.setXClipStart(xs);
        cd.jobO.p[no].gi.setYClipStart(ys);
        if (coord) {
            cd.jobO.p[no].gi.setXClipEnd(xe);
            cd.jobO.p[no].gi.setYClipEnd(ye);
        } else {
            cd.jobO.p[no].gi.setXClipEnd(xs + xe);
            cd.jobO.p[no].gi.setYClipEnd(ys + ye);
        }
        cd.jobO.p[no].stagCropW = stcrW;
        cd.jobO.p[no].stagCropE = stcrE;
        cd.jobO.p[no].stagHeight = stH;
        cd.jobO.p[no].stagHeight2 = stH2;
        cd.jobO.p[no].westLeft = westL;
        cd.jobO.p[no].westRight = westR;
        cd.jobO.p[no].westOGap = wog;
        cd.jobO.p[no].westIGap = wcg;
        cd.jobO.p[no].eastLeft = eastL;
        cd.jobO.p[no].eastRight = eastR;
        cd.jobO.p[no].eastOGap = eog;
        cd.jobO.p[no].eastIGap = ecg;
        // The cancel flag is set before finalizeClip, which receives it as an argument, and the
        // main window is re-enabled first.
        cd.cancel = true;
        cd.gui.setEnabled(true);
        cd.gui.rol.setEnabled(true);
        cd.gui.mtb.finalizeClip(cd.jobO, cd.cancel, null);
        // When stagSO is set, the dialog is kept open after a cancel.
        if (!evo.stagSO) {
            cd.dispose();
        }
    }

    public void setEnabled(boolean st) {
        enabled = st;
        JobObject jobO = cd.jobO;
        enableChildren(st, jobO);
    }

    /**
     * Rotation is allowed only when neither the current image nor any image returned by
     * findBelongingImages has staggered edit info. When the lookup returns null, only the current
     * image is checked.
     */
    private boolean isRotatable() {
        boolean hasStagInfo = evo.hasStagEditInfo(cd.p);
        int[] imgs = cd.cp.findBelongingImages();
        if (imgs == null) return !hasStagInfo;
        for (int i = 0; i < imgs.length; i++) {
            int n = imgs[i];
            Par p = cd.jobO.p[n];
            boolean hasStagEditInfo = evo.hasStagEditInfo(p);
            hasStagInfo = hasStagInfo | hasStagEditInfo;
        }
        return !hasStagInfo;
    }

    public void enableChildren(boolean b, JobObject jobO) {
        // The zoom and pan buttons need a zoomed view, b and a valid image together.
        boolean zoom = cd.isZoom() & b & cd.validImage;
        boolean hasStag = stagMode;
        boolean hasStagEditInfo = evo.hasStagEditInfo(cd.p);
        boolean extStaggeredCut = evo.extStaggeredCut(cd.p, hasStagEditInfo);
        bm[ZOOMALL].setEnabled(zoom);
        bm[MOVELEFT].setEnabled(zoom);
        bm[MOVERIGHT].setEnabled(zoom);
        bm[MOVETOP].setEnabled(zoom);
        bm[MOVEBOTTOM].setEnabled(zoom);
        // Reset depends only on an existing clip and b, not on image validity.
        bm[RESET].setEnabled(cd.hasClip() & b);
        bm[OK].setEnabled(b & cd.validImage);
        bm[CANCEL].setEnabled(b & !applyJobDone & cd.validImage);
        bm[ROTATE].setEnabled(b && cd.validImage && isRotatable());
        // Since hasStag equals stagMode, the rectangle fields and auto-crop are enabled only
        // outside staggered mode and while b is true.
        boolean nstb = b & !stagMode & !hasStag;
        dm[XSTART].setEnabled(nstb);
        dm[XWIDTH].setEnabled(nstb);
        dm[YSTART].setEnabled(nstb);
        dm[YWIDTH].setEnabled(nstb);
        bm[AUTOCROP].setEnabled(nstb);
        boolean doStag = b & stagMode;
        // Every staggered setting is locked when extStaggeredCut is true. The second height also
        // needs bands to exist.
        dm[SHRINK].setEnabled(!extStaggeredCut & doStag);
        dm[STAGHEIGHT].setEnabled(!extStaggeredCut & doStag);
        dm[STAGHEIGHT2].setEnabled(!extStaggeredCut && doStag && cd.hasBands());
        // Contour step and distance are usable only while a contour tool, KONTOUR or LINEKONTOUR,
        // is the selected radio.
        dm[KSTEP].setEnabled(!extStaggeredCut && doStag &&
                (rm.getSelectedIndex() == KONTOUR
                        || rm.getSelectedIndex() == LINEKONTOUR));
        dm[KDIST].setEnabled(!extStaggeredCut && doStag &&
                (rm.getSelectedIndex() == KONTOUR
                        || rm.getSelectedIndex() == LINEKONTOUR));

        // Lines count as present only when the list is non-empty and both heights are positive.
        // The editing tools below also need finished lines and a valid image.
        boolean hasLines = cd.p.stagLines != null && cd.p.stagLines.size() > 0 && cd.p.stagHeight > 0 && cd.p.stagHeight2 > 0;
        // CREATE is offered only while lines are unfinished, which is the opposite condition from
        // the editing tools.
        rm.setEnabled(cd.validImage & !cd.p.lineEnd & !extStaggeredCut, CREATE);
        //allow modifying already created elements
        boolean allowModify = hasLines & cd.p.lineEnd & cd.validImage;
        rm.setEnabled(allowModify, MOVE);
        rm.setEnabled(allowModify, DELETEPOINT);
        rm.setEnabled(allowModify, INSERT);
        rm.setEnabled(allowModify, SHIFT);
        rm.setEnabled(allowModify, VERTICAL);
        rm.setEnabled(allowModify, HORIZONTAL);
        rm.setEnabled(allowModify, KONTOUR);
        rm.setEnabled(allowModify, SELECTION);
        rm.setEnabled(allowModify, CUTSEL);
        rm.setEnabled(allowModify, CUTSELH);
        rm.setEnabled(allowModify, LINEKONTOUR);
        // The ruler needs only a valid image.
        rm.setEnabled(cd.validImage, RULER);
        bm[FILTERANGLE].setEnabled(doStag & cd.p.lineEnd);
        // When doStag is false, including when b is false, Save depends only on extStaggeredCut.
        // In staggered mode it also needs finished lines.
        bm[SAVE].setEnabled(!extStaggeredCut &
                (!doStag || (doStag && cd.p.lineEnd)));
        bm[LOAD].setEnabled(!extStaggeredCut & doStag & cd.validImage);
        //enable gap entry, if crop info exists
        bm[ENTERGAP].setEnabled(cd.hasStagCropInfo() & cd.validImage);
        bm[VDRILL].setEnabled(doStag & cd.validImage);
        tgm[SPLIT].setEnabled(cd.validImage);
        // Reset points needs a non-null line list, even an empty one.
        bm[RESETPOINTS].setEnabled(doStag && cd.p.stagLines != null &&
                !extStaggeredCut);
        // With finished lines in staggered mode, Detect needs a zoomed view without crop info,
        // auto-crop needs an unzoomed view, and cut detection needs a zoomed view.
        boolean isZoomAndNotCrop = cd.isZoom() && !cd.hasStagCropInfo();
        boolean deEna = (doStag && cd.p.lineEnd);
        bm[DETECT].setEnabled(deEna && isZoomAndNotCrop);
        bm[STAGAUTOCROP].setEnabled(deEna && !cd.isZoom());
        boolean deCutEna = (doStag && cd.p.lineEnd && cd.isZoom());
        bm[DETECTCUT].setEnabled(deCutEna);
        //enable apply only if images of the same staggered job exist
        int cnt = 0;
        // Counts every image of the job, including the current one, whose images belong to the
        // same staggered job as the current image.
        for (int n = 0; n < cd.jobO.NumberOfImages; n++) {
            if (Utils.belongsToStagJob(cd.jobO.p[n].images, cd.p.images, false)) {
                cnt++;
            }
        }
        // Apply needs staggered mode, at least one separation image and at least one matching
        // image.
        bm[APPLY].setEnabled(doStag && allImages.size() > 0 && cnt > 0);
    }

    /**
     * Timer task that hides the message label when it fires.
     */
    class Clear extends TimerTask {

        public void run() {
            clearMessage();
        }
    }
}
