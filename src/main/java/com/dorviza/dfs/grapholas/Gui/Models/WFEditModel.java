/*
 * Keeps the editing state of one workflow template (a WFTemplate held in n_wf) for a PPWorkflow
 * window, as arrays of button, state, dimension, combo, path and radio models addressed by the int
 * constants below. The calls must come in order: the constructor, then init, which loads the
 * template and runs initModel, setValues and setEnable in that order, and only then
 * addChangeListener, since it uses arrays that initModel creates. initModel and setValues copy
 * template and default values into the models, and saveWf copies them back and writes the template
 * file to the template drive. setEnable switches each model on or off from the selected device,
 * the license bit mask lics and newMode. The doNew, doSave, doSaveAs and doDelete handlers drive
 * newMode, edited and the workflow list that the WORKFLOW combo shows.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.PPWorkflow;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Models.PathModel;
import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.JavaLenFont;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIdFontSizeDefault;

import java.awt.Color;
import java.io.File;
import java.util.Vector;

public class WFEditModel {

    /**
     * Indices into bm, the button models; bMax is that array's length. The constant groups below
     * reuse the same small numbers, but each group only ever indexes its own array.
     */
    public final int CLOSE=0;
    public final int NEW=1;
    public final int SAVE=2;
    public final int SAVEAS=3;
    public final int DELETE=4;
    public final int bMax=5;
    public double MINFILMGAP=1.0;
    /**
     * Index into rm and, in setValues, into the window's w.dpu.mrg radio groups; rMax is the
     * length of rm.
     */
    public final int EXPORTMODE=0;
    public final int rMax=1;
    /**
     * Indices into cm, the combo models; cbMax (12) is its length. The values run from 1 because
     * no combo uses index 0.
     */
    public final int REGISTERMARK=1;
    public final int PLOTDEVICE=2;
    public final int SMALLFONT=3;
    public final int REGSCALE=4;
    public final int WORKFLOW=5;
    public final int COMPRESSION=6;
    public final int XLVERSION=7;
    public final int FAMM=8;
    public final int CUTTING=9;
    public final int PIDFONT=10;
    public final int PIDREGISTERMARK=11;
    public final int cbMax=12;
    /**
     * Indices into sm, the checkbox state models; sMax (31) is its length. setEnable also uses
     * some of them to index the window's w.dpu.mcb checkboxes, so the two arrays have to keep the
     * same order.
     */
    public final int ADDJOBNO=0;
    public final int EPSPATH=1;
    public final int SHOWBOX=2;
    public final int EMULSION=3;
    public final int TOPGRIP=4;
    public final int PBOTTOMLEFT=5;
    public final int SIMPLEEPS=6;
    public final int ROUNDMOUNTER=7;
    public final int CUTMYLAR=8;
    public final int FRONTTEXT=9;
    public final int MULTILINE=10;
    public final int OLDMAKRO=11;
    public final int MAKNUMR=12;
    public final int CROPPATCHES=13;
    public final int EXPORT=14;
    public final int SINGLEPLOT=15;
    public final int DOPMCUT=16;
    public final int DOPMPLOT=17;
    public final int DUALOUT=18;
    public final int FRONTREG=19;
    public final int USECUT=20;
    public final int CROPMARK=21;
    public final int LANDSCAPE=22;
    public final int OPAQUETAP=23;
    public final int ALWAYS4MArks=24;
    public final int IGNORECOLLISION=25;
    public final int CUTROUNDCORNER=26;
    public final int OLDHEAFORDFORMAT=27;
    public final int MIRRORBIEFIPLOT=28;
    public final int MIRRORTIF=29;
    public final int DOPID=30;
    public final int sMax=31;
    /**
     * Indices into dm, the dimension models; MAX (15) is its length.
     */
    public final int RADIUS=0;
    public final int FILMGAP=1;
    public final int DEFFRAME=2;
    public final int REGDISTANCE=3;
    public final int BOTTOMBORDER=4;
    public final int MINREGDIST=5;
    public final int PMWFG=6;
    public final int EXPANDX=7;
    public final int EXPANDY=8;
    public final int PMMINX=9;
    public final int PMMINY=10;
    public final int PMSHRINK=11;
    public final int JBAR=12;
    public final int JOBFONT=13;
    public final int CORNERRADIUS=14;
    public final int MAX=15;
    /**
     * Indices into pm, the path models; pMax is its length.
     */
    public final int MOUNTDIR=0;
    public final int LENDIR=1;
    public final int OUTDIRM=2;
    public final int OUTDIRS=3;
    public final int pMax=4;
    /**
     * Model arrays and single models are all created in initModel and stay null until init has
     * run.
     */
    public StateModel[] bm;
    public DimensionModel[] dm;
    public StateModel[] sm;
    public ComboModel[] cm;
    public TextInputModel tm;
    public TextInputModel tmm;
    public TextInputModel tcp;
    public LabelModel lm;
    public PathModel[] pm;
    public RadioModel[] rm;
    /**
     * Radio labels and radio help texts, sized [rMax][2] and filled by setRadioStrings.
     */
    String[][] rbs;
    String[][] rbsh;
    /**
     * Entries of the SMALLFONT combo. Only the selected index is stored in the template as
     * smallFont, and identifyFonts turns a text back into that index.
     */
    public String[] fonts = {"5 mm", "4 mm", "3.5 mm", "2 mm", "1.75 mm"};
    String[] types = {"Automatic", "DFS-Font1", "DFS-Font2", "DFS-Font3"};
    /**
     * Plot-device menu texts in menu order. "EPS" is present only when evo.hasEPSPlot is set, so a
     * menu position can differ from the device index saved in the template (0 EPS, 1 X-Guide, 2
     * IPC).
     */
    String[] plotDevs;
    /**
     * Clone of the template as loaded from file. It is kept only when no template object was
     * passed in, and it is null if cloning fails.
     */
    public WFTemplate oldwf = null;
    /**
     * Template under edit. Every model is filled from it and written back to it, and loadDefaultWf
     * can replace it with a whole new object.
     */
    public WFTemplate n_wf = null;
    /**
     * File names of the register marks and PID register marks found in the lib directory. The
     * combos show display names in the same order, so a combo index is also an index into these
     * vectors.
     */
    public Vector regmarks;
    /**
     * Device names offered for the current license bits, built by getDeviceElements. Positions
     * here are not PPDEV indices; getSelectedDevice translates between the two.
     */
    public Vector delements;
    public Vector pidRegmarks;
    /**
     * License bit mask: bit 1 marks standalone (export is forced on), and bits 2, 4, 8, 0x20, 0x40
     * and 0x80 each unlock one device.
     */
    public int lics;
    /**
     * 0 for normal editing and NEW after doNew. setEnable also treats the value SAVE as edit mode.
     */
    public int newMode = 0;
    public String modeTitel;
    public String pmount;
    public String styleTitle;
    public String commonTitle;
    public String miscTitle;
    public String techInk;
    public String frameTitel;
    public String wfLabel;
    public String mat;
    public String selectedWF = null;
    /**
     * Raised while initModel and setValues fill the models and lowered at their end; doNew lowers
     * it as well.
     */
    public boolean ignoreEvents = false;
    public EnvironmentObject evo;
    public boolean edited = false;
    public boolean suppressSave = false;
    /**
     * Template file names listed in the WORKFLOW combo, each ending in .pwf. When a template
     * object was passed in, the array holds only that template's name.
     */
    public String[] wfs;
    public int tif_mode = 0;
    public PPWorkflow w;
    public Color bg;
    /**
     * Template object passed to the constructor, or null. When it is set, its vwfname replaces the
     * selected name, no file lookup is done, and the New, Delete and Save As buttons stay off.
     */
    public WFTemplate twf;

    /**
     * Only stores its arguments; the models are built later, in init.
     */
    public WFEditModel(PPWorkflow w, String selWF, int lics, WFTemplate twf){
        this.w = w;
        this.twf = twf;
        // A passed-in template overrides whatever name the caller selected.
        if (twf != null) {
            selWF = twf.vwfname;
        }
        // Takes the window background. If that call throws, for example because w is null, light
        // gray is used so construction still completes.
        try {
            bg = w.getBackground();
        } catch (Exception ex){
            bg = Color.lightGray;
        }
        this.lics = lics;
        selectedWF = selWF;
    }

    /**
     * Resolves which template to edit, builds all models from it and sets their values and enabled
     * states. It needs evo with language texts, drives and defaults in place.
     */
    public void init(EnvironmentObject evo){
//init
        this.evo = evo;
        // With a passed-in template the list holds just its own name; otherwise the names come
        // from the template drive for the current licenses.
        if (twf != null){
            wfs = new String[1];
            wfs[0] = selectedWF;
        } else {
            wfs = evo.findWFTemplates(lics);
        }
        // The button models get their texts in the order CLOSE, SAVE, NEW, SAVEAS, DELETE, but
        // each is stored at its own index.
        bm = new StateModel[bMax];
        int index = CLOSE;
        bm[index] = new StateModel(false, evo.blang.getText(6));
        index = SAVE;
        bm[index] = new StateModel(false, evo.blang.getText(22));
        index = NEW;
        bm[index] = new StateModel(false, evo.blang.getText(193));
        index = SAVEAS;
        bm[index] = new StateModel(false, evo.blang.getText(480));
        index = DELETE;
        bm[index] = new StateModel(false, evo.blang.getText(674));
        // File names carry the .pwf extension, so "Standard" becomes "Standard.pwf" before it is
        // compared with wfs and loaded.
        if (!selectedWF.endsWith(".pwf")){
            selectedWF += ".pwf";
        }
        String tpath = new NetTbl().getTemplateDrive(evo.drives).getLocalPath();
        // delements must be built before loadDefaultWf and initModel, because getSelectedDevice
        // searches it.
        delements = getDeviceElements(evo);
//get template for init and default
        n_wf = new WFTemplate();
        if (twf != null){
//use template object for virtual real
            n_wf = twf;
        } else {
            // A failed load clears n_wf, which leads into the fallback chain below.
            if (selectedWF!=null && !n_wf.load(tpath, selectedWF, evo, true)){
                n_wf = null;
            }
        }
        // Fallback chain: first the first listed template, then a default plot template. An empty
        // wfs throws an index exception at wfs[0], and a load failure throws
        // IllegalStateException; both end in the catch block.
        if (n_wf == null){
//not found
            try {
                selectedWF = wfs[0];
                n_wf = new WFTemplate();
                if (!n_wf.load(tpath, selectedWF, evo, true)){
                    throw new IllegalStateException("Template could not be loaded: "+selectedWF);
                }
            } catch (Exception ex){
                // Last resort: preset values with the plot device, overwritten by the library
                // default for that device. If that default also fails to load, n_wf keeps the
                // preset values; the result is stored as DefaultPlot.pwf and marked edited.
                selectedWF = "DefaultPlot.pwf";
                n_wf = new WFTemplate();
                n_wf.preSetValues(evo);
                n_wf.ppDevice = EskoPatcherModel.PLOT;
                evo.def.selectedWF = selectedWF;
                // start is true so that setValues is skipped, because the models are not built yet
                // at this point.
                loadDefaultWf(evo, true, true);
                wfs = new String[1];
                wfs[0] = selectedWF;
                edited = true;
                n_wf.save(tpath, selectedWF);
            }
        } else {
            //keep if twf is not set
            if (twf == null){
                // The clone is kept only for templates loaded from file; a passed-in template is
                // edited as is.
                try {
                    oldwf = n_wf.clone();
                } catch (CloneNotSupportedException ex){
                    oldwf = null;
                }
            }
        }
        // The order matters: setValues needs the models from initModel, and setEnable reads the
        // radio and combo selections that setValues has made.
        initModel(evo);
        setValues(evo);
        setEnable(evo);
    }

    /**
     * Removes the file named by selectedWF from the template drive's local path. The models and
     * n_wf are left untouched.
     */
    public void deleteWF(EnvironmentObject evo){
        String tpath = new NetTbl().getTemplateDrive(evo.drives).getLocalPath();
        File f = new File(tpath, selectedWF);
        f.delete();
    }

    /**
     * Copies every model value into n_wf, then saves it under selectedWF on the template drive and
     * returns the result of that save. It must run after init, since every model array is read.
     */
    public boolean saveWf(EnvironmentObject evo){
        System.out.println("SaveWF defFrame="+dm[DEFFRAME].getModelValue());
        n_wf.setDefFrame(dm[DEFFRAME].getModelValue());
        n_wf.filmGap = dm[FILMGAP].getModelValue();
        n_wf.patchFrame = dm[RADIUS].getModelValue();
        n_wf.pmExpandX = dm[EXPANDX].getModelValue();
        n_wf.pmExpandY = dm[EXPANDY].getModelValue();
        n_wf.pmMinSizeX = dm[PMMINX].getModelValue();
        n_wf.pmMinSizeY = dm[PMMINY].getModelValue();
        n_wf.premountShrink = dm[PMSHRINK].getModelValue();
        n_wf.jbar = dm[JBAR].getModelValue();
        n_wf.pmwfg = dm[PMWFG].getModelValue();
        n_wf.minRegDistance = dm[MINREGDIST].getModelValue();
        n_wf.bottomBorder = dm[BOTTOMBORDER].getModelValue();
        n_wf.reg_distance = dm[REGDISTANCE].getModelValue();
        // The job font is stored as an int rounded to the nearest whole value: 3.6 gives (int)4.1
        // = 4, and 3.4 gives 3.
        n_wf.jobNameFont = (int)(dm[JOBFONT].getModelValue()+0.5);
        n_wf.cornerRadius = dm[CORNERRADIUS].getModelValue();
        n_wf.matInfo = (String)tmm.getValue();
        n_wf.cuttingProfile = (String)tcp.getValue();
        n_wf.mapping = evo.ppMapping.firstElement();
        // An out-of-range selection, such as -1 with an empty list, leaves the previously stored
        // register mark name in n_wf.
        int sel = cm[REGISTERMARK].getSelectedIndex();
        if (sel>=0 && sel<regmarks.size()){
            n_wf.regmarkName = (String)regmarks.elementAt(sel);
        }
        sel = cm[PIDREGISTERMARK].getSelectedIndex();
        if (sel>=0 && sel<pidRegmarks.size()){
            n_wf.pidRegmarkName = (String)pidRegmarks.elementAt(sel);
        }
        // Font choices are stored as combo indices, not as their texts.
        n_wf.smallFont = cm[SMALLFONT].getSelectedIndex();
        n_wf.pidFont = cm[PIDFONT].getSelectedIndex();
        // The combo holds the scales 1 to 5 at indices 0 to 4, so index 2 is stored as 3.0.
        n_wf.regMarkPlotScale = cm[REGSCALE].getSelectedIndex()+1.0;
        // The menu position is turned into the saved device index, which does not depend on
        // whether EPS is listed.
        n_wf.PlotDevice = getEPSSaveIndex();
        n_wf.famvers = cm[FAMM].getSelectedIndex();
        n_wf.tif_mode = cm[COMPRESSION].getSelectedIndex();
        n_wf.xlGuideVersion = cm[XLVERSION].getSelectedIndex();
        n_wf.setFrontText(sm[FRONTTEXT].getModelValue());
        n_wf.frontReg = sm[FRONTREG].getModelValue();
        n_wf.macroDummyMarkPatch = sm[MULTILINE].getModelValue();
        n_wf.oldHeaford = sm[OLDHEAFORDFORMAT].getModelValue();
        n_wf.mirrBieffebi = sm[MIRRORBIEFIPLOT].getModelValue();
        n_wf.mirrorTif = sm[MIRRORTIF].getModelValue();
        n_wf.oldMakroflex = sm[OLDMAKRO].getModelValue();
        n_wf.writeMakroSepNr = sm[MAKNUMR].getModelValue();
        n_wf.cutMylar =sm[CUTMYLAR].getModelValue();
        n_wf.cropPatches = sm[CROPPATCHES].getModelValue();
        n_wf.jobNumberOnRegMark = sm[ADDJOBNO].getModelValue();
        n_wf.mountTargetPath = (String)pm[MOUNTDIR].getValue();
        n_wf.outTargetPath = (String)pm[LENDIR].getValue();
        n_wf.outTargetPath_s = (String)pm[OUTDIRS].getValue();
        n_wf.outTargetPath_m = (String)pm[OUTDIRM].getValue();
        n_wf.ppDoImageBox = sm[SHOWBOX].getModelValue();
        n_wf.patchbottomleft = sm[PBOTTOMLEFT].getModelValue();
        n_wf.roundMounter = sm[ROUNDMOUNTER].getModelValue();
        n_wf.ppCropmark = sm[CROPMARK].getModelValue();
        n_wf.opaqueTape = sm[OPAQUETAP].getModelValue();
        n_wf.ignoreCollision = sm[IGNORECOLLISION].getModelValue();
        n_wf.ppCutCorner = sm[CUTROUNDCORNER].getModelValue();
        n_wf.usePID = sm[DOPID].getModelValue();
        n_wf.plotWithFourmarks = sm[ALWAYS4MArks].getModelValue();
        n_wf.landscape = sm[LANDSCAPE].getModelValue();
        n_wf.simpleEps = sm[SIMPLEEPS].getModelValue();
        n_wf.emulsionDown = sm[EMULSION].getModelValue();
        n_wf.gripTop = sm[TOPGRIP].getModelValue();
        n_wf.doPMShrink = sm[DOPMCUT].getModelValue();
        n_wf.doPMPlot = sm[DOPMPLOT].getModelValue();
        n_wf.export = sm[EXPORT].getModelValue();
        n_wf.doMultipleMountOutput = sm[DUALOUT].getModelValue();
        n_wf.useSchnitt = sm[USECUT].getModelValue();
        n_wf.singlePlot = sm[SINGLEPLOT].getModelValue();
        String tpath = new NetTbl().getTemplateDrive(evo.drives).getLocalPath();
        // The environment is attached to the template before save is called.
        n_wf.evo = evo;
        return n_wf.save(tpath, selectedWF);
    }

    /**
     * Registers one listener on every editable model, including the five buttons. It must be
     * called after init, since all these arrays are created in initModel.
     */
    public void addChangeListener(ValueChangeListener vcl){
        dm[REGDISTANCE].addChangeListener(vcl);
        dm[FILMGAP].addChangeListener(vcl);
        dm[DEFFRAME].addChangeListener(vcl);
        dm[RADIUS].addChangeListener(vcl);
        cm[WORKFLOW].addChangeListener(vcl);
        sm[SINGLEPLOT].addChangeListener(vcl);
        sm[EXPORT].addChangeListener(vcl);
        sm[DUALOUT].addChangeListener(vcl);
        sm[USECUT].addChangeListener(vcl);
        rm[EXPORTMODE].addChangeListener(vcl);
        tm.addChangeListener(vcl);
        tmm.addChangeListener(vcl);
        tcp.addChangeListener(vcl);
        cm[CUTTING].addChangeListener(vcl);
        cm[PLOTDEVICE].addChangeListener(vcl);
        cm[COMPRESSION].addChangeListener(vcl);
        cm[XLVERSION].addChangeListener(vcl);
        cm[FAMM].addChangeListener(vcl);
        cm[REGISTERMARK].addChangeListener(vcl);
        cm[PIDREGISTERMARK].addChangeListener(vcl);
        cm[SMALLFONT].addChangeListener(vcl);
        cm[PIDFONT].addChangeListener(vcl);
        cm[REGSCALE].addChangeListener(vcl);
        dm[BOTTOMBORDER].addChangeListener(vcl);
        dm[PMWFG].addChangeListener(vcl);
        dm[MINREGDIST].addChangeListener(vcl);
        dm[JOBFONT].addChangeListener(vcl);
        dm[CORNERRADIUS].addChangeListener(vcl);
        dm[EXPANDX].addChangeListener(vcl);
        dm[EXPANDY].addChangeListener(vcl);
        dm[PMMINX].addChangeListener(vcl);
        dm[PMMINY].addChangeListener(vcl);
        dm[PMSHRINK].addChangeListener(vcl);
        dm[JBAR].addChangeListener(vcl);
        sm[ADDJOBNO].addChangeListener(vcl);
        sm[EPSPATH].addChangeListener(vcl);
        sm[SHOWBOX].addChangeListener(vcl);
        sm[EMULSION].addChangeListener(vcl);
        sm[TOPGRIP].addChangeListener(vcl);
        sm[PBOTTOMLEFT].addChangeListener(vcl);
        sm[SIMPLEEPS].addChangeListener(vcl);
        sm[ROUNDMOUNTER].addChangeListener(vcl);
        sm[CROPMARK].addChangeListener(vcl);
        sm[OPAQUETAP].addChangeListener(vcl);
        sm[IGNORECOLLISION].addChangeListener(vcl);
        sm[CUTROUNDCORNER].addChangeListener(vcl);
        sm[DOPID].addChangeListener(vcl);
        sm[ALWAYS4MArks].addChangeListener(vcl);
        sm[LANDSCAPE].addChangeListener(vcl);
        sm[CUTMYLAR].addChangeListener(vcl);
        sm[CROPPATCHES].addChangeListener(vcl);
        sm[FRONTTEXT].addChangeListener(vcl);
        sm[FRONTREG].addChangeListener(vcl);
        sm[MULTILINE].addChangeListener(vcl);
        sm[OLDHEAFORDFORMAT].addChangeListener(vcl);
        sm[MIRRORBIEFIPLOT].addChangeListener(vcl);
        sm[MIRRORTIF].addChangeListener(vcl);
        sm[OLDMAKRO].addChangeListener(vcl);
        sm[MAKNUMR].addChangeListener(vcl);
        sm[DOPMCUT].addChangeListener(vcl);
        sm[DOPMPLOT].addChangeListener(vcl);
        pm[MOUNTDIR].addChangeListener(vcl);
        pm[LENDIR].addChangeListener(vcl);
        pm[OUTDIRS].addChangeListener(vcl);
        pm[OUTDIRM].addChangeListener(vcl);
        bm[CLOSE].addChangeListener(vcl);
        bm[NEW].addChangeListener(vcl);
        bm[SAVE].addChangeListener(vcl);
        bm[SAVEAS].addChangeListener(vcl);
        bm[DELETE].addChangeListener(vcl);
    }

    /**
     * Builds every model from n_wf, from the defaults in evo.def, from the texts in evo.blang and
     * from the files on disk. It must run after n_wf and delements are set.
     */
    private void initModel(EnvironmentObject evo){
        ignoreEvents = true;
//titles
        pmount = evo.blang.getText(823);
        modeTitel = evo.blang.getText(402);
        styleTitle  = evo.blang.getText(691);
        commonTitle = evo.blang.getText(611);
        miscTitle  = evo.blang.getText(692);
        techInk = evo.blang.getText(542);
        mat = evo.blang.getText(719);
        frameTitel = evo.blang.getText(693);
        wfLabel = evo.blang.getText(694);
//Textfield
        tm = new TextInputModel(n_wf.plotIdentifier, evo.blang.getText(661));
        tm.setToolTipText(evo.blang.getHelp(355));
        tmm = new TextInputModel(n_wf.matInfo, evo.blang.getText(719));
        tmm.setToolTipText(evo.blang.getHelp(384));
        tcp = new TextInputModel(n_wf.cuttingProfile, evo.blang.getText(1156));
        tcp.setToolTipText(evo.blang.getHelp(586));
//Combos
        cm = new ComboModel[cbMax];
//plotDevice
        int index = PLOTDEVICE;
        Vector elements = new Vector();
        // Without EPS plotting, X-Guide moves to menu position 0 and IPC to 1.
        if (evo.hasEPSPlot){
            elements.add("EPS");
        }
        elements.add("X-Guide");
        elements.add("IPC");
        plotDevs = new String[elements.size()];
        for (int n=0; n<elements.size(); n++){
            plotDevs[n] = elements.elementAt(n).toString();
        }
        // plotDevs must be filled before getEPSSelection, which searches it.
        int sel = getEPSSelection(n_wf.PlotDevice);
        cm[index] = new ComboModel(elements, sel, evo.blang.getText(661));
//Compression
        index = COMPRESSION;
        elements = new Vector();
        elements.addElement("NONE");
        elements.addElement("PACKBITS");
        elements.addElement("LZW");
        elements.addElement("DEFLATE");
        elements.addElement("DEFAULT");
        elements.addElement("G4");
        elements.addElement("G3");
        tif_mode = n_wf.tif_mode;
        cm[index] = new ComboModel(elements, sel, "Tif-Compression:");
        // The compression selection comes from the template's tif_mode, as an index into the list
        // NONE to G3.
        cm[index].setSelectedIndex(tif_mode);
//XL Version
        index = XLVERSION;
        elements = new Vector();
        // XL-Guide versions come from GetSystemPath.xlVers, and the stored xlGuideVersion is an
        // index into that list.
        for (int i=0; i<GetSystemPath.xlVers.length; i++){
            elements.addElement(GetSystemPath.xlVers[i]);
        }
        cm[index] = new ComboModel(elements, n_wf.xlGuideVersion, evo.blang.getText(819));
        cm[index].setToolTipText(evo.blang.getHelp(477));
//Famm
        index = FAMM;
        elements = new Vector();
        elements.addElement("AV FAMM Round");
        elements.addElement("AV FAMM Flat");
        cm[index] = new ComboModel(elements, n_wf.famvers, evo.blang.getText(1034));
        cm[index].setToolTipText(evo.blang.getHelp(557));
//Cutting Template
        index = CUTTING;
        // A fixed translated entry sits at index 0, and the cutting profiles follow from index 1.
        // setValues relies on that +1 offset, and setEnable enables the free-text profile field
        // only while index 0 is chosen.
        Vector e = new Vector();
        e.addElement(evo.blang.getText(1162));
        if (evo.ppCutting!=null) {
            e.addAll(evo.ppCutting);
        }
        cm[index] = new ComboModel(e, 0, evo.blang.getText(1156));
        cm[index].setToolTipText(evo.blang.getHelp(586));
//Registermarks
        index = REGISTERMARK;
        // Register mark files are read from the lib directory under evo.GrapholasTop; the false
        // and true flags pick plain or PID marks.
        String libtop = evo.GrapholasTop+File.separator+"lib"+File.separator;
        regmarks = MainMethods.getAllRegfiles(libtop,false);        
        String regmarkName = evo.def.getRegmarkName();
        // A default name that is not in the list falls back to the first file. With an empty list
        // the name stays, and identifyRegmark returns 0.
        boolean valid = MainMethods.regExists(regmarks, evo.def.getRegmarkName());
        if (!valid && regmarks.size()>0){
            regmarkName = (String)regmarks.elementAt(0);
        }
        sel = identifyRegmark(regmarkName);
        Vector rDisp = new Vector();
        // Display names are added in file order so that combo indices stay aligned with regmarks.
        for (int n=0; n<regmarks.size(); n++){
            rDisp.addElement(MainMethods.getRegmarkDisplayName((String)regmarks.elementAt(n),false));
        }
        cm[index] = new ComboModel(rDisp, sel, evo.blang.getText(511));
        cm[index].setToolTipText(evo.blang.getHelp(246));
//PID Registermarks
        index = PIDREGISTERMARK;
        pidRegmarks = MainMethods.getAllRegfiles(libtop,true);
        regmarkName = evo.def.getPIDRegmarkName();
        valid = MainMethods.regExists(pidRegmarks, evo.def.getPIDRegmarkName());
        if (!valid && pidRegmarks.size()>0){
            regmarkName = (String)pidRegmarks.elementAt(0);
        }
        sel = identifyPIDRegmark(regmarkName);
        Vector rPDisp = new Vector();
        for (int n=0; n<pidRegmarks.size(); n++){
            rPDisp.addElement(MainMethods.getRegmarkDisplayName((String)pidRegmarks.elementAt(n),true));
        }
        cm[index] = new ComboModel(rPDisp, sel, evo.blang.getText(511));
        cm[index].setToolTipText(evo.blang.getHelp(246));
//Small font
        index = SMALLFONT;
        elements = new Vector();
        for (int i=0; i<fonts.length; i++){
            elements.addElement(fonts[i]);
        }
        // The initial small-font choice comes from evo.def; setValues later replaces it with the
        // template's own smallFont.
        sel = evo.def.smallFont;
        cm[index] = new ComboModel(elements, sel, evo.blang.getText(515));
        cm[index].setToolTipText(evo.blang.getHelp(248));
//PID Font
        index = PIDFONT;
        // Entries are the dot sizes of PlateIdFontSizeDefault in declaration order, and the stored
        // pidFont is an index into that order.
        Vector<Integer> fs = new Vector<Integer>();
        for(PlateIdFontSizeDefault fontsize : PlateIdFontSizeDefault.values()){
            fs.addElement(fontsize.getDotSize());
        }
        sel = n_wf.pidFont;
        cm[index] = new ComboModel(fs, sel, evo.blang.getText(515));
        cm[index].setToolTipText(evo.blang.getHelp(602));
//reg mark plot size
        index = REGSCALE;
        elements = new Vector();
        for (int i=0; i<5; i++){
            elements.addElement(i+1);
        }
        // The default scale 1.0 to 5.0 becomes combo index 0 to 4, so 3.0 selects index 2.
        sel = (int)evo.def.regMarkPlotScale-1;
        cm[index] = new ComboModel(elements, sel, evo.blang.getText(707));
        cm[index].setToolTipText(evo.blang.getHelp(376));
//Labels
        lm = new LabelModel(getDevString(), evo.blang.getText(495));
//Dimensions
        dm = new DimensionModel[MAX];
        // Dimensions are shown in millimetres when the default unit equals "mm" ignoring case.
        boolean unit = evo.def.unit.equalsIgnoreCase("mm");
//filmgap
        index = FILMGAP;
//minimum dimensions depend on default
        dm[index] = new DimensionModel(n_wf.filmGap, 0.0, 2000.0, unit,
                evo.def.Displaydigits, evo.def.Post, evo.blang.getText(518), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(251));
//defframe
        index = DEFFRAME;
        // The smallest entry of JavaLenFont.fontSizes (the last one) is the lower bound for the
        // default frame. setFrameMinMax later lowers it to 0 for the split device.
        double minFont = JavaLenFont.fontSizes[JavaLenFont.fontSizes.length-1];
//minimum dimensions depend on default
        dm[index] = new DimensionModel(n_wf.getDefFrame(), minFont, 2000.0, unit,
                evo.def.Displaydigits, evo.def.Post, evo.blang.getText(520), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(253));
        //jobfont
        index = JOBFONT;
//minimum dimensions depend on default
        dm[index] = new DimensionModel(n_wf.jobNameFont, 0.0, 50.0, unit,
                evo.def.Displaydigits, evo.def.Post, evo.blang.getText(863), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(521));
        //cornerradius
        index = CORNERRADIUS;
//minimum dimensions depend on default
        dm[index] = new DimensionModel(n_wf.cornerRadius, 0.0, 50.0, unit,
                evo.def.Displaydigits, evo.def.Post, evo.blang.getText(1052), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(574));
//reg offset
        index = REGDISTANCE;
        dm[index] = new DimensionModel(n_wf.reg_distance, 20.0, 2000.0, unit, evo.def.Displaydigits,
                evo.def.Post, evo.blang.getText(519), evo.def.unit);
        // The drill case needs both the device name PPDEV[2] and license bit 2, and it only
        // changes which help text REGDISTANCE shows.
        int dev = getSelectedDevice(evo, n_wf.ppDevice);
        String devString = (String)delements.elementAt(dev);
        boolean isDrill = devString.equalsIgnoreCase(EnvironmentObject.PPDEV[2])
                &(lics&2)>0;
        //Adjust PP_Drill Label
        if (!isDrill){
            dm[index].setToolTipText(evo.blang.getHelp(252));
        } else {
            dm[index].setToolTipText(evo.blang.getHelp(374));
        }
//bottom border
        index = BOTTOMBORDER;
        dm[index] = new DimensionModel(n_wf.bottomBorder, 0.0, 2000.0, unit, evo.def.Displaydigits,
                evo.def.Post, evo.blang.getText(614), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(330));
//Patchsurrounding
        index = RADIUS;
        dm[index] = new DimensionModel(n_wf.patchFrame, 5.0, 2000.0, unit, evo.def.Displaydigits,
                evo.def.Post, evo.blang.getText(369), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(273));
//pmwfg
        index = PMWFG;
        dm[index] = new DimensionModel(n_wf.pmwfg, 0.0, 50, unit, evo.def.Displaydigits,
                evo.def.Post, evo.blang.getText(689), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(353));
//expandx
        index = EXPANDX;
        dm[index] = new DimensionModel(n_wf.pmExpandX, 0.0, 10000, unit, evo.def.Displaydigits,
                evo.def.Post, evo.blang.getText(759), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(420));
//expandy
        index = EXPANDY;
        dm[index] = new DimensionModel(n_wf.pmExpandY, 0.0, 10000, unit, evo.def.Displaydigits,
                evo.def.Post, evo.blang.getText(760), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(421));
        // The FAMM device changes only the help texts of the two minimum-size fields.
        boolean isFamm = devString.equalsIgnoreCase(EnvironmentObject.PPDEV[8]);
//pmminx
        index = PMMINX;
        dm[index] = new DimensionModel(n_wf.pmMinSizeX, 0.0, 10000, unit, evo.def.Displaydigits,
                evo.def.Post, evo.blang.getText(804), evo.def.unit);
        dm[index].setToolTipText(isFamm?evo.blang.getHelp(559):evo.blang.getHelp(468));
//pmminy
        index = PMMINY;
        dm[index] = new DimensionModel(n_wf.pmMinSizeY, 0.0, 10000, unit, evo.def.Displaydigits,
                evo.def.Post, evo.blang.getText(805), evo.def.unit);
        dm[index].setToolTipText(isFamm?evo.blang.getHelp(560):evo.blang.getHelp(469));
//pmshrink
        index = PMSHRINK;
        // Premount shrink is the only dimension with a negative lower bound, -1000, so it can also
        // grow the size.
        dm[index] = new DimensionModel(n_wf.premountShrink, -1000, 10000, unit, evo.def.Displaydigits,
                evo.def.Post, evo.blang.getText(785), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(441));
//jbar
        index = JBAR;
        dm[index] = new DimensionModel(n_wf.jbar, 0.0, 30, unit, evo.def.Displaydigits,
                evo.def.Post, evo.blang.getText(822), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(481));
//min reg dist
        index = MINREGDIST;
        dm[index] = new DimensionModel(n_wf.minRegDistance, 0.0, 200, unit, evo.def.Displaydigits,
                evo.def.Post, evo.blang.getText(497), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(261));
//checkbox
        sm = new StateModel[sMax];
//AddJobno
        index = ADDJOBNO;
        sm[index] = new StateModel(n_wf.jobNumberOnRegMark, evo.blang.getText(521));
        sm[index].setToolTipText(evo.blang.getHelp(254));
//DTP-EPS-Verzeichnis der Lenexdatei
        index = EPSPATH;
        // This checkbox always starts unchecked, and saveWf does not read it.
        sm[index] = new StateModel(false, evo.blang.getText(524));
        sm[index].setToolTipText(evo.blang.getHelp(257));
//Show Box
        index = SHOWBOX;
        sm[index] = new StateModel(n_wf.ppDoImageBox, evo.blang.getText(525));
        sm[index].setToolTipText(evo.blang.getHelp(258));
//Emulsion down
        index = EMULSION;
        sm[index] = new StateModel(n_wf.emulsionDown, evo.blang.getText(420));
        sm[index].setToolTipText(evo.blang.getHelp(318));
//TopGrip
        index = TOPGRIP;
        sm[index] = new StateModel(n_wf.gripTop, evo.blang.getText(423));
        sm[index].setToolTipText(evo.blang.getHelp(319));
//Vorrichtung unten links
        index = PBOTTOMLEFT;
        sm[index] = new StateModel(n_wf.patchbottomleft, evo.blang.getText(367));
        sm[index].setToolTipText(evo.blang.getHelp(271));
//Simple EPS
        index = SIMPLEEPS;
        sm[index] = new StateModel(n_wf.simpleEps, evo.blang.getText(669));
        sm[index].setToolTipText(evo.blang.getHelp(338));
//Round Mounter
        index = ROUNDMOUNTER;
        sm[index] = new StateModel(n_wf.roundMounter, evo.blang.getText(670));
        sm[index].setToolTipText(evo.blang.getHelp(339));
//Cropmark
        index = CROPMARK;
        sm[index] = new StateModel(n_wf.ppCropmark, evo.blang.getText(866));
        sm[index].setToolTipText(evo.blang.getHelp(524));
//Tape opaque
        index = OPAQUETAP;
        sm[index] = new StateModel(n_wf.opaqueTape, evo.blang.getText(960));
        sm[index].setToolTipText(evo.blang.getHelp(536));
//Ignore scaling collisions
        index = IGNORECOLLISION;
        sm[index] = new StateModel(n_wf.ignoreCollision, evo.blang.getText(969));
        sm[index].setToolTipText(evo.blang.getHelp(538));
//Round Corner mounting cutting
        index = CUTROUNDCORNER;
        sm[index] = new StateModel(n_wf.ppCutCorner, evo.blang.getText(1051));
        sm[index].setToolTipText(evo.blang.getHelp(574));
//use PID
        index = DOPID;
        sm[index] = new StateModel(n_wf.usePID, evo.blang.getText(1291));
        sm[index].setToolTipText(evo.blang.getHelp(599));
//Always 4 marks
        index = ALWAYS4MArks;
        sm[index] = new StateModel(n_wf.plotWithFourmarks, evo.blang.getText(966));
        sm[index].setToolTipText(evo.blang.getHelp(589));
//landscape
        index = LANDSCAPE;
        sm[index] = new StateModel(n_wf.landscape, evo.blang.getText(589));
        sm[index].setToolTipText(evo.blang.getHelp(311));
//Export
        index = EXPORT;
        sm[index] = new StateModel(false, evo.blang.getText(507));
        sm[index].setToolTipText(evo.blang.getHelp(266));
//standalone license always exports
        boolean isStandalone = (lics&1)>0;
        n_wf.export = n_wf.export|isStandalone;
        sm[index].setSelected(n_wf.export);
//Cut in 2 pieces for makroformat
        index = DUALOUT;
        sm[index] = new StateModel(n_wf.doMultipleMountOutput, evo.blang.getText(836));
        sm[index].setToolTipText(evo.blang.getHelp(494));
//use cut marks 4 patches
        index = USECUT;
        sm[index] = new StateModel(n_wf.useSchnitt, evo.blang.getText(848));
        sm[index].setToolTipText(evo.blang.getHelp(505));
//single plot
        index = SINGLEPLOT;
        sm[index] = new StateModel(n_wf.singlePlot, evo.blang.getText(724));
        sm[index].setToolTipText(evo.blang.getHelp(387));
//Cut regmarks
        index = DOPMCUT;
        sm[index] = new StateModel(n_wf.doPMShrink, evo.blang.getText(786));
        sm[index].setToolTipText(evo.blang.getHelp(442));
//Use premounted regmarks for plot
        index = DOPMPLOT;
        sm[index] = new StateModel(n_wf.doPMPlot, evo.blang.getText(787));
        sm[index].setToolTipText(evo.blang.getHelp(443));
//Cut Mylar only
        index = CUTMYLAR;
        sm[index] = new StateModel(n_wf.cutMylar, evo.blang.getText(688));
        sm[index].setToolTipText(evo.blang.getHelp(352));
//Cut patches
        index = CROPPATCHES;
        sm[index] = new StateModel(n_wf.cropPatches, evo.blang.getText(706));
        sm[index].setToolTipText(evo.blang.getHelp(375));
//execute frontText macro
        index = FRONTTEXT;
        sm[index] = new StateModel(n_wf.getFrontText(), evo.blang.getText(701));
        sm[index].setToolTipText(evo.blang.getHelp(373));
//Front Registermarks
        index = FRONTREG;
        sm[index] = new StateModel(n_wf.frontReg, evo.blang.getText(837));
        sm[index].setToolTipText(evo.blang.getHelp(495));
//Multiline
        index = MULTILINE;
        // The next five checkboxes start from evo.def rather than from the template; setValues
        // then sets them from n_wf.
        sm[index] = new StateModel(evo.def.macroDummyMarkPatch, evo.blang.getText(608));
        sm[index].setToolTipText(evo.blang.getHelp(329));
//Old heafortformat
        index = OLDHEAFORDFORMAT;
        sm[index] = new StateModel(evo.def.oldHeaford, evo.blang.getText(1053));
        sm[index].setToolTipText(evo.blang.getHelp(575));
//Mirror for Bieffebi
        index = MIRRORBIEFIPLOT;
        sm[index] = new StateModel(evo.def.mirrBieffebi, evo.blang.getText(1055));
        sm[index].setToolTipText(evo.blang.getHelp(835));
//Mirror to match nx_tiff
        index = MIRRORTIF;
        sm[index] = new StateModel(evo.def.pp_nxtifmir, evo.blang.getText(1247));
        sm[index].setToolTipText(evo.blang.getHelp(1049));
//Old Makroflexformat
        index = OLDMAKRO;
        sm[index] = new StateModel(evo.def.oldMakroflex, evo.blang.getText(529));
        sm[index].setToolTipText(evo.blang.getHelp(299));
//Makroflex Separation Nr
        index = MAKNUMR;
        sm[index] = new StateModel(evo.def.writeMakroSepNr, evo.blang.getText(569));
        sm[index].setToolTipText(evo.blang.getHelp(300));
//template
        pm = new PathModel[pMax];
//Lenex file auf der Mounttisch drive
        index = MOUNTDIR;
        // The mount path model starts from the default path. presetMountDir fills only n_wf's own
        // path, and setValues later shows that one.
        String mountPath = evo.def.mountTargetPath;
        presetMountDir(n_wf);
        pm[index] = new PathModel(evo, mountPath, evo.blang.getText(516), evo.blang.getText(513),
                evo.blang.getText(514), evo.blang.getText(516), false);
        pm[index].setToolTipText(evo.blang.getHelp(249));
        index = LENDIR;//Pfad Lenex file
        String outTargetPath = evo.def.outTargetPath;
        // A null path, one shorter than two characters, or the literal text "null" is shown as
        // empty; for example "C" becomes "".
        if (outTargetPath==null || outTargetPath.length()<2 || outTargetPath.equals("null")){
            outTargetPath = "";
        }
        pm[index] = new PathModel(evo, outTargetPath, evo.blang.getText(526), evo.blang.getText(513),
                evo.blang.getText(514), evo.blang.getText(526), false);
        pm[index].setToolTipText(evo.blang.getHelp(259));
        index = OUTDIRM;
         //Lenex and Matrix files
        String label = evo.blang.getText(526);
        // With tiff queues in use, the two output path labels get distinct suffixes.
        if (evo.dProp.useTiffQueues) {
            label += evo.blang.getText(544);
        }
        String outTargetPath_m = evo.def.outTargetPath_m;
        if (outTargetPath_m==null || outTargetPath_m.length()<2 || outTargetPath_m.equals("null")){
            outTargetPath_m = "";
        }
        pm[index] = new PathModel(evo, outTargetPath_m, label, evo.blang.getText(513),
                evo.blang.getText(514), label, false);
        pm[index].setToolTipText(evo.blang.getHelp(260));
        index = OUTDIRS;
        //Lenex and Matrix files
        label = evo.blang.getText(526);
        if (evo.dProp.useTiffQueues) {
            label += evo.blang.getText(543);
        }
        String outTargetPath_s = evo.def.outTargetPath_s;
        if (outTargetPath_s==null || outTargetPath_s.length()<2 || outTargetPath_s.equals("null")){
            outTargetPath_s = "";
        }
        pm[index] = new PathModel(evo, outTargetPath_s, label, evo.blang.getText(513),
                evo.blang.getText(514), label, false);
        pm[index].setToolTipText(evo.blang.getHelp(260));
//ExportMode
//Radio
        rm = new RadioModel[rMax];
        setRadioStrings(evo);
        index = EXPORTMODE;
        // This changes evo.def itself. Suite 7 forces Tif output on, but a missing Tif output
        // forces it off afterwards, so the second check wins when both apply.
        boolean onlyTif = evo.suiteNo==7;
        if (onlyTif){
            evo.def.targetTif = true;
        }
        if (!evo.hasTifOut){
            evo.def.targetTif = false;
        }
        // Radio index 1 is Tif output and 0 is Len/Lenx.
        sel = evo.def.targetTif?1:0;
        rm[index] = new RadioModel(sel, "", rbs[index]);
        rm[index].setToolTipText(rbsh[index]);
//Workflows
        index = WORKFLOW;
        elements = new Vector();
        int s = 0;
        // The workflow combo is created empty and filled by setWorkflows; when no template is
        // found, wfs is set to null.
        cm[index] = new ComboModel(elements, s, evo.blang.getText(686));
        cm[index].setToolTipText(evo.blang.getHelp(350));
        if (!setWorkflows(lics)){
            wfs = null;
        }
        // Runs last because it needs both dm and delements.
        setFrameMinMax();
        ignoreEvents = false;
    }

    /**
     * Check if to write into tiffchannel queues
     * @return true if tiff queues are used
     */
    public boolean getUseTiffQueue (){
        return evo.dProp.useTiffQueues;
    }

    /**
     * Preset the mountDir for new workflows
     * @param wf: WFTemplate
     */
    public void presetMountDir (WFTemplate wf) {
        // Replaces an unset mount path (null, shorter than two characters, or the text "null")
        // with the preset from wf.preSetMountDir. It uses the field evo, so it needs init to have
        // run.
        if (wf.mountTargetPath==null || wf.mountTargetPath.length()<2 || wf.mountTargetPath.equals("null")){
            wf.mountTargetPath=null;
            wf.mountTargetPath = wf.preSetMountDir(evo);
        }
    }

    /**
     * menu and template save is different
     * @param savedDevIndex device index as saved in the template
     * @return index in the plot device menu
     */
    private int getEPSSelection(int savedDevIndex){
        // Maps the saved device index to its menu position by name. Without EPS, saved 2 (IPC)
        // gives position 1, and saved 0 (EPS) finds no match and gives 0, which is X-Guide. Any
        // other saved value also gives 0.
        String s = null;
        int ret = 0;
        switch (savedDevIndex){
            case 0 : s="EPS";      break;
            case 1 : s="X-Guide";  break;
            case 2 : s="IPC";      break;
        }
        if (s!=null){
            for (int n=0; n<plotDevs.length; n++){
                if (plotDevs[n].equalsIgnoreCase(s)){
                    ret = n;
                    return ret;
                }
            }
            return ret;
        }
        return ret;
    }

    /**
     * Reverse of getEPSSelection: with the menu [X-Guide, IPC], position 0 is saved as 1. It needs
     * a valid selection, since the index goes straight into plotDevs.
     */
    private int getEPSSaveIndex (){
        int i = cm[PLOTDEVICE].getSelectedIndex();
        String s = plotDevs[i];
        if (s.equalsIgnoreCase("EPS")) {
            i = 0;
        } else {
            if (s.equalsIgnoreCase("X-Guide")) {
                i = 1;
            } else {
                if (s.equalsIgnoreCase("IPC")) {
                    i = 2;
                }
            }
        }
        return i;
    }

    /**
     * The selected text is compared rather than the index, so the result does not depend on
     * whether EPS is listed.
     */
    private boolean isIPC() {
        int i = cm[PLOTDEVICE].getSelectedIndex();
        return plotDevs[i].equalsIgnoreCase("IPC");
    }

    private boolean isEps(){
        int i = cm[PLOTDEVICE].getSelectedIndex();
        return plotDevs[i].equalsIgnoreCase("EPS");
    }

    /**
     * Refreshes the names from the drive unless a template object is being edited, then shows
     * their base names and selects the current one. It returns false and leaves the combo
     * unchanged when there are no names.
     */
    public boolean setWorkflows(int lic){
        if (twf == null) {
            wfs = evo.findWFTemplates(lic);
        }
        int index = WORKFLOW;
        Vector elements = new Vector();
        int selw = 0;
        String self = selectedWF;
        if (wfs.length<=0){
            return false;
        }
        for (int n=0; n<wfs.length; n++){
            elements.add(Converter.getBaseName(wfs[n]));
            // Full file names, .pwf included, are compared ignoring case. The last match wins, and
            // no match selects entry 0.
            if (self.equalsIgnoreCase(wfs[n])){
                selw = n;
            }
        }
        cm[index].setElements(elements);
        cm[index].setSelectedIndex(selw);
        return (wfs.length>0);
    }

    /**
     * Pushes every n_wf value into the models and syncs the window's export radio. It returns
     * early, right after raising ignoreEvents, when there is no window.
     */
    public void setValues(EnvironmentObject evo){
        ignoreEvents = true;
        if (w == null){
            return;
        }
        dm[DEFFRAME].setValue(new Double(n_wf.getDefFrame()), true);
        dm[FILMGAP].setValue(new Double(n_wf.filmGap), true);
        dm[RADIUS].setValue(new Double(n_wf.patchFrame), true);
        dm[EXPANDX].setValue(new Double(n_wf.pmExpandX), true);
        dm[EXPANDY].setValue(new Double(n_wf.pmExpandY), true);
        dm[PMMINX].setValue(new Double(n_wf.pmMinSizeX), true);
        dm[PMMINY].setValue(new Double(n_wf.pmMinSizeY), true);
        dm[PMSHRINK].setValue(new Double(n_wf.premountShrink), true);
        dm[JBAR].setValue(new Double(n_wf.jbar), true);
        dm[JOBFONT].setValue(new Double(n_wf.jobNameFont), true);
        dm[PMWFG].setValue(new Double(n_wf.pmwfg), true);
        dm[MINREGDIST].setValue(new Double(n_wf.minRegDistance), true);
        dm[CORNERRADIUS].setValue(new Double(n_wf.cornerRadius), true);
        dm[BOTTOMBORDER].setValue(new Double(n_wf.bottomBorder), true);
        dm[REGDISTANCE].setValue(new Double(n_wf.reg_distance), true);
        int sel = this.getSelectedDevice(evo, n_wf.ppDevice);
        lm.setValue(getDevString());
        tm.setValue(n_wf.plotIdentifier);
        if (n_wf.matInfo!=null){
            tmm.setValue(n_wf.matInfo);
        } else {
            tmm.setValue("");
        }
        if (n_wf.cuttingProfile!=null){
            tcp.setValue(n_wf.cuttingProfile);
        } else {
            tcp.setValue("");
        }
        String s = n_wf.cuttingProfile;
        // The combo index is the profile's list position + 1 to skip the fixed first entry. A
        // profile that is not in the list gives -1 + 1 = 0, and a profile at list position 2 gives
        // 3.
        int selI = this.evo.ppCutting==null ? 0 : this.evo.ppCutting.indexOf(s)+1;
        cm[CUTTING].setSelectedIndex(selI);        
        String regmarkName = n_wf.regmarkName;
        // The same fallback as in initModel: an unknown name selects the first register mark file.
        boolean valid = MainMethods.regExists(regmarks, regmarkName);
        if (!valid && regmarks.size()>0){
            regmarkName = (String)regmarks.elementAt(0);
        }
        sel = identifyRegmark(regmarkName);
        cm[REGISTERMARK].setSelectedIndex(sel);
        regmarkName = n_wf.pidRegmarkName;
        valid = MainMethods.regExists(pidRegmarks, regmarkName);
        if (!valid && pidRegmarks.size()>0){
            regmarkName = (String)pidRegmarks.elementAt(0);
        }
        sel = identifyPIDRegmark(regmarkName);
        cm[PIDREGISTERMARK].setSelectedIndex(sel);
        sel = n_wf.smallFont;
        cm[SMALLFONT].setSelectedIndex(sel);
        sel = n_wf.pidFont;
        cm[PIDFONT].setSelectedIndex(sel);
        sel = getEPSSelection(n_wf.PlotDevice);
        cm[PLOTDEVICE].setSelectedIndex(sel);
        sel = n_wf.famvers;
        cm[FAMM].setSelectedIndex(sel);
        sel = n_wf.tif_mode;
        cm[COMPRESSION].setSelectedIndex(sel);
        cm[XLVERSION].setSelectedIndex(n_wf.xlGuideVersion);
        // The stored scale 1.0 to 5.0 maps to combo index 0 to 4.
        sel = (int)n_wf.regMarkPlotScale-1;
        cm[REGSCALE].setSelectedIndex(sel);
        sm[CUTMYLAR].setSelected(n_wf.cutMylar);
        sm[CROPPATCHES].setSelected(n_wf.cropPatches);
        sm[DOPMCUT].setSelected(n_wf.doPMShrink);
        sm[DOPMPLOT].setSelected(n_wf.doPMPlot);
        sm[FRONTTEXT].setSelected(n_wf.getFrontText());
        sm[FRONTREG].setSelected(n_wf.frontReg);
        sm[OLDMAKRO].setSelected(n_wf.oldMakroflex);
        sm[MAKNUMR].setSelected(n_wf.writeMakroSepNr);
        sm[MULTILINE].setSelected(n_wf.macroDummyMarkPatch);
        sm[OLDHEAFORDFORMAT].setSelected(n_wf.oldHeaford);
        sm[MIRRORBIEFIPLOT].setSelected(n_wf.mirrBieffebi);
        sm[MIRRORTIF].setSelected(n_wf.mirrorTif);
        sm[ADDJOBNO].setSelected(n_wf.jobNumberOnRegMark);
        sm[SHOWBOX].setSelected(n_wf.ppDoImageBox);
        sm[PBOTTOMLEFT].setSelected(n_wf.patchbottomleft);
        sm[ROUNDMOUNTER].setSelected(n_wf.roundMounter);
        sm[CROPMARK].setSelected(n_wf.ppCropmark);
        sm[OPAQUETAP].setSelected(n_wf.opaqueTape);
        sm[IGNORECOLLISION].setSelected(n_wf.ignoreCollision);
        sm[CUTROUNDCORNER].setSelected(n_wf.ppCutCorner);
        sm[DOPID].setSelected(n_wf.usePID);
        sm[ALWAYS4MArks].setSelected(n_wf.plotWithFourmarks);
        sm[this.LANDSCAPE].setSelected(n_wf.landscape);
        sm[SIMPLEEPS].setSelected(n_wf.simpleEps);
        sm[EMULSION].setSelected(n_wf.emulsionDown);
        sm[TOPGRIP].setSelected(n_wf.gripTop);
        System.out.println("WFModel n_wf.mountTargetPath="+n_wf.mountTargetPath);
        pm[MOUNTDIR].setValue(n_wf.mountTargetPath);
        pm[LENDIR].setValue(n_wf.outTargetPath);
        pm[OUTDIRS].setValue(n_wf.outTargetPath_s);
        pm[OUTDIRM].setValue(n_wf.outTargetPath_m);
        int em = n_wf.targetTif?1:0;
        sm[EXPORT].setValue(new Boolean(n_wf.export));
        sm[DUALOUT].setValue(new Boolean(n_wf.doMultipleMountOutput));
        sm[USECUT].setValue(new Boolean(n_wf.useSchnitt));
        sm[SINGLEPLOT].setValue(new Boolean(n_wf.singlePlot));
        rm[EXPORTMODE].setValue(em);
        // The template's import channels are pushed into the window's environment.
        w.evo.setImportChannels(n_wf.importChannels);
        // Errors from the window's radio groups are swallowed, so ignoreEvents is still lowered
        // afterwards.
        try {
            w.dpu.mrg[EXPORTMODE].setSelectedIndex(em);
        } catch (Exception ex){
        }
        ignoreEvents = false;
    }

    /**
     * The split device (PPDEV[0]) allows a default frame of 0; any other device has the smallest
     * font size as its minimum. The maximum is 2000 in both cases.
     */
    public void setFrameMinMax(){
        int dev = getSelectedDevice(evo, n_wf.ppDevice);
        String devString = (String)delements.elementAt(dev);
        boolean isSplit = devString.equalsIgnoreCase(EnvironmentObject.PPDEV[0]);
//Check Patchsurrounding on 0mm for split devices
        double minFont = JavaLenFont.fontSizes[JavaLenFont.fontSizes.length-1];
        dm[DEFFRAME].setMinMax(isSplit?0:minFont, 2000);
    }

    /**
     * Device name for the template's device index, as it appears in delements.
     */
    private String getDevString(){
        int dev = getSelectedDevice(evo, n_wf.ppDevice);
        return (String)delements.elementAt(dev);
    }

    /**
     * True only for the plot device PPDEV[1] with PID off. When doPremount is set,
     * getSelectedDevice maps plot to premount, so the result is false.
     */
    public boolean enableFrontReg(){
        int dev = getSelectedDevice(evo, n_wf.ppDevice);
        String devString = (String)delements.elementAt(dev);
        boolean isPlot = devString.equalsIgnoreCase(EnvironmentObject.PPDEV[1]);
        return isPlot&&!n_wf.usePID;
    }

    /**
     * Works out device flags from the device name, each combined with editMode and, where needed,
     * with a license bit, then enables or disables every model and sets some window checkboxes
     * visible. Every call recomputes the whole state from n_wf and the current selections.
     */
    public void setEnable(EnvironmentObject evo){
//Active while not in NewMode
        boolean editMode = (newMode==0 || newMode==SAVE)?true:false;
        int dev = getSelectedDevice(evo, n_wf.ppDevice);
        String devString = (String)delements.elementAt(dev);
        boolean isPreMount = devString.equalsIgnoreCase(EnvironmentObject.PPDEV[5]);
        // isPlot includes premount, while onlyPlot is the plot device alone.
        boolean isPlot = editMode&(devString.equalsIgnoreCase(EnvironmentObject.PPDEV[1])
                ||isPreMount);
        boolean onlyPlot = editMode&(devString.equalsIgnoreCase(EnvironmentObject.PPDEV[1]));
        boolean isMakro = editMode&devString.equalsIgnoreCase(EnvironmentObject.PPDEV[3])
                &(lics&4)>0;
        boolean isDrill = editMode&devString.equalsIgnoreCase(EnvironmentObject.PPDEV[2])
                &(lics&2)>0;
        boolean isSplit = editMode&devString.equalsIgnoreCase(EnvironmentObject.PPDEV[0]);
        boolean isAv = editMode&devString.equalsIgnoreCase(EnvironmentObject.PPDEV[4])
                &(lics&8)>0;
        boolean isFamm =editMode&devString.equalsIgnoreCase(EnvironmentObject.PPDEV[8])
		        &(lics&8)>0;
        boolean isHeaf = editMode&devString.equalsIgnoreCase(EnvironmentObject.PPDEV[6])
                &(lics&0x40)>0;
        boolean isBifi = editMode&devString.equalsIgnoreCase(EnvironmentObject.PPDEV[7])
                &(lics&0x80)>0;
        boolean isMountCut = editMode&devString.equalsIgnoreCase(EnvironmentObject.PPDEV[9]);
        // Register marks apply to makro, AV, FAMM, heaford, bieffebi and plain plot, but not to
        // premount.
        boolean useRegmarks = isMakro|isAv|((isPlot&!isPreMount)|isHeaf|isBifi|isFamm);
        int sel = rm[EXPORTMODE].getSelectedIndex();
        // Tif export means the second radio option with the export box checked.
        boolean isTifExport = (sel>0)&&sm[EXPORT].getModelValue();
        sm[ALWAYS4MArks].setEnabled(isPlot&&!isPreMount);//enable only for Plot
        // Errors from the window's checkboxes are swallowed, so the model states below are still
        // set.
        try {
            if (w.dpu != null) {
                w.dpu.mcb[ALWAYS4MArks].setVisible(isPlot & !isPreMount);
            }
            boolean enColl = editMode & !isDrill & !isPreMount & !isSplit & !isMountCut;
            sm[IGNORECOLLISION].setEnabled(enColl);
            if (w.dpu != null) {
                w.dpu.mcb[IGNORECOLLISION].setVisible(enColl);
                w.dpu.mcb[OPAQUETAP].setVisible(onlyPlot);
                w.dpu.mcb[MIRRORBIEFIPLOT].setVisible(isBifi);
            }
        } catch (Exception ex){}

        pm[MOUNTDIR].setEnabled(editMode&!isSplit);//only write output path
        pm[LENDIR].setEnabled(editMode);//only write output path
        pm[OUTDIRS].setEnabled(editMode);//only write output path
        pm[OUTDIRM].setEnabled(editMode);//only write output path
        sm[DOPID].setEnabled(editMode&&evo.getHasPP_Pid());//enable only for PID licensed
        dm[DEFFRAME].setEnabled(editMode&!isSplit);//Check Patchsurrounding on 0mm for split
        dm[FILMGAP].setEnabled(editMode);
        dm[RADIUS].setEnabled(editMode&!isMountCut);
        dm[EXPANDX].setEnabled(editMode&isPreMount);//only valid for premount
        dm[EXPANDY].setEnabled(editMode&isPreMount);//only valid for premount
        dm[PMMINX].setEnabled(editMode&(isPreMount||isFamm));    //only valid for premount and famm
        dm[PMMINY].setEnabled(editMode&(isPreMount||isFamm));    //only valid for premount and famm
        dm[PMSHRINK].setEnabled(editMode&isPreMount);
        dm[JBAR].setEnabled(editMode&isPreMount);
        dm[JOBFONT].setEnabled(editMode);
        sm[DOPMCUT].setEnabled(editMode&isPreMount);//only valid for premount
        sm[DOPMPLOT].setEnabled(editMode&isPreMount);//only valid for premount
        dm[CORNERRADIUS].setEnabled(editMode&&n_wf.ppCutCorner);//only valid for round corner cutting
        tm.setEnabled(editMode);
        boolean IScript = isIPC();
        tmm.setEnabled(editMode&!isSplit&&!IScript);
        int csel = cm[CUTTING].getSelectedIndex();
        // The free-text cutting profile is editable only for IPC and only while the cutting combo
        // is on its fixed first entry.
        tcp.setEnabled(editMode&&!isSplit&&IScript&&csel==0);
        cm[CUTTING].setEnabled(editMode&&!isSplit&&IScript);
        dm[BOTTOMBORDER].setEnabled(editMode&isAv);
        cm[SMALLFONT].setEnabled(editMode&!isSplit);
        cm[PIDFONT].setEnabled(editMode&n_wf.usePID);
        // This combo ignores editMode and stays on in NEW mode except for premount, mount-cut and
        // split.
        cm[REGSCALE].setEnabled(!isPreMount&&!isMountCut&&!isSplit);
        cm[REGISTERMARK].setEnabled(editMode&!isPreMount&!isSplit&!isMountCut&!n_wf.usePID);
        cm[PIDREGISTERMARK].setEnabled(editMode&!isPreMount&!isSplit&!isMountCut&n_wf.usePID);
        dm[REGDISTANCE].setEnabled((useRegmarks|isDrill)&!isPreMount);
        cm[PLOTDEVICE].setEnabled(editMode);
        cm[FAMM].setEnabled(isFamm);
        cm[COMPRESSION].setEnabled(n_wf.targetTif);
        cm[XLVERSION].setEnabled(editMode);
        cm[WORKFLOW].setEnabled(newMode==0);
        sm[CUTMYLAR].setEnabled(!isPreMount&&!isMountCut);
        sm[CROPPATCHES].setEnabled(editMode&&!isPreMount&&!isFamm&&!isMountCut&&!n_wf.usePID);
        dm[PMWFG].setEnabled(isPreMount);
        sm[FRONTTEXT].setEnabled(!isPreMount&&!isHeaf&&!isSplit&&!n_wf.usePID);
        dm[MINREGDIST].setEnabled(editMode&!isSplit&!isDrill&!isPreMount&&!isMountCut);
        sm[ADDJOBNO].setEnabled(editMode&!isSplit&!isBifi&!isPreMount);
        sm[SHOWBOX].setEnabled(!isPreMount);
        sm[PBOTTOMLEFT].setEnabled(isMakro);
        sm[MULTILINE].setEnabled(isMakro);
        sm[OLDHEAFORDFORMAT].setEnabled(isHeaf);
        sm[MIRRORBIEFIPLOT].setEnabled(isBifi);
        sm[MIRRORTIF].setEnabled(isTifExport);
        sm[OLDMAKRO].setEnabled(isMakro);
        sm[MAKNUMR].setEnabled(isMakro);
        sm[ROUNDMOUNTER].setEnabled(isBifi);
        boolean isEPS = isEps();
	    sm[LANDSCAPE].setEnabled(!isEPS);
	    // isFamm is passed as false, so only premount and mount-cut turn crop marks off.
	    enableCropMark(false, isMountCut);
        sm[SIMPLEEPS].setEnabled(isPlot&!n_wf.doPremount);
        System.out.println("useRegmarks="+useRegmarks);
        sm[EMULSION].setEnabled(useRegmarks&&!isHeaf);
        sm[this.TOPGRIP].setEnabled(useRegmarks&&!isPreMount&&!isHeaf);
        sm[this.OPAQUETAP].setEnabled(editMode&!isPreMount);
        sm[EPSPATH].setEnabled(isPlot&!isPreMount);
        sm[DUALOUT].setEnabled(editMode&(isMakro|isAv));
        sm[USECUT].setEnabled(editMode&(isMakro|isHeaf|isPlot));
        sm[EXPORT].setEnabled(editMode&!evo.ppSo);
        // (isDrill|isPlot)&!isDrill reduces to isPlot, and with !isPreMount this leaves only the
        // plot device.
        sm[SINGLEPLOT].setEnabled(editMode&(isDrill|isPlot)&!isPreMount&!isDrill);
        boolean onlyTif = evo.suiteNo==7;
        // From here on editMode also excludes premount and drill; only the export radio reads it
        // after this.
        editMode &=!isPreMount&!isDrill;
        // Option 0 is off for the Tif-only suite 7, and option 1 needs export on and PID off.
        rm[EXPORTMODE].setEnabled(editMode&!onlyTif,0);
        rm[EXPORTMODE].setEnabled(editMode&n_wf.export
                &!n_wf.usePID,1);
        sm[FRONTREG].setEnabled(enableFrontReg());
    }

    /**
     * Crop marks are off for FAMM, premount or mount-cut. Premount is worked out here from the
     * template's device rather than taken as an argument.
     */
    public void enableCropMark(boolean isFamm, boolean isMountCut){
	int dev = getSelectedDevice(evo, n_wf.ppDevice);
	    String devString = this.delements.elementAt(dev).toString();
	    boolean isPreMount = devString.equalsIgnoreCase(EnvironmentObject.PPDEV[5]);
        sm[CROPMARK].setEnabled(!isFamm&&!isPreMount&&!isMountCut);
    }
    /**
     * set to standard workflow
     * @param evo
     * @return true if ok, otherwise false
     */
    public boolean loadDefaultWf(EnvironmentObject evo, boolean check){
        // Loads the standard workflow for the current device with start false, so the models are
        // refreshed afterwards.
        return loadDefaultWf(evo, false, check);
    }

    /**
     * set to standard workflow and display
     * @param evo
     * @param start
     * @return true if ok, otherwise false
     */
    public boolean loadDefaultWf(EnvironmentObject evo, boolean start, boolean check){
        // Loads the library default for the template's device: the device name maps to its PPDEV
        // index, and that index picks the name in DEFWORKFLOWS. On a failed load it returns false
        // and n_wf is unchanged; start true skips setValues for callers that run before the models
        // exist.
        String tpath = evo.gsp.getGrapholasTop()+File.separator+"lib"+File.separator;
        int sel = getSelectedDevice(evo, n_wf.ppDevice);
        String selName = (String) delements.elementAt(sel);
        System.out.println("Now select default wf for "+selName);
        sel = matchDevName(evo, selName);
        WFTemplate def = new WFTemplate();
        String name = EnvironmentObject.DEFWORKFLOWS[sel];
        if (!def.load(tpath, name, evo, check)){
            return false;
        }
        // With evo.ppSo set, the default always exports.
        if (evo.ppSo){
            def.export = true;
        }
        n_wf = def;
        if (!start){
            setValues(evo);
        }
        return true;
    }

    /**
     * Get index of selected string
     * @param evo
     * @param name
     * @return
     */
    public int matchDevName(EnvironmentObject evo, String name){
        // Case-insensitive search in PPDEV; an unknown name gives 0, the first device.
        for (int n=0; n<evo.PPDEV.length; n++){
            if (evo.PPDEV[n].equalsIgnoreCase(name)){
                return n;
            }
        }
        return 0;
    }

    /**
     * Always lists PPDEV[0], PPDEV[1] and PPDEV[9], and adds the others by license bit in this
     * order: 2, 3, 4, 6, 7, 5. For lics = 0x22 the list is PPDEV 0, 1, 2, 5, 9, so PPDEV[5] sits
     * at position 3.
     */
    public Vector getDeviceElements(EnvironmentObject evo){
        Vector elements = new Vector();
        elements.add(evo.PPDEV[0]);
        elements.add(evo.PPDEV[1]);
        if ((lics&2)>0){
            elements.add(evo.PPDEV[2]);
        }
        if ((lics&4)>0){
            elements.add(evo.PPDEV[3]);
        }
        if ((lics&8)>0){
            elements.add(evo.PPDEV[4]);
        }
        if ((lics&0x40)>0){
            elements.add(evo.PPDEV[6]);
        }
        if ((lics&0x80)>0){
            elements.add(evo.PPDEV[7]);
        }
        if ((lics&0x20)>0){
            elements.add(evo.PPDEV[5]);
        }
//no license
        elements.add(evo.PPDEV[9]);
        return elements;
    }

    /**
     * Select the first entry that is matching the selected index
     * @param evo
     * @return
     */
    public int getSelectedDevice (EnvironmentObject evo, int dev){
        // Takes a PPDEV index and returns its position in delements, mapping plot to premount when
        // the template has doPremount set. For lics = 0x22, dev 1 with doPremount becomes PPDEV[5]
        // at position 3. An unlicensed device gives 0, i.e. PPDEV[0]; n_wf must be non-null.
        String d = getSelectedDeviceString(evo, dev);
//Maps devts to pp-premount
        if (d.equalsIgnoreCase(getSelectedDeviceString(evo, 1))&&n_wf.doPremount){
            d = getSelectedDeviceString(evo, 5);
        }
        for (int n=0; n<this.delements.size(); n++){
            String e = (String)delements.elementAt(n);
            if (e.equalsIgnoreCase(d)){
                return n;
            }
        }
        return 0;
    }

    /**
     * Direct lookup, so an index outside PPDEV throws.
     */
    public String getSelectedDeviceString(EnvironmentObject evo, int dev){
        return evo.PPDEV[dev];
    }

    /**
     * The export radio has two options: the fixed label "Len/Lenx" and the translated Tif label,
     * each with its help text.
     */
    public void setRadioStrings(EnvironmentObject evo){
        rbs = new String[rMax][2];
        rbsh = new String[rMax][2];
        int index = EXPORTMODE;
        rbs[index][0] = "Len/Lenx";
        rbs[index][1] = evo.blang.getText(508);
        rbsh[index][0] = evo.blang.getHelp(267);
        rbsh[index][1] = evo.blang.getHelp(268);
    }

    /**
     * Case-insensitive search; the last match wins, and no match gives 0. identifyPIDRegmark works
     * the same way on pidRegmarks.
     */
    public int identifyRegmark(String in){
        int res = 0;
        for (int i=0; i<regmarks.size(); i++){
            String tmp = (String)regmarks.elementAt(i);
            if (tmp.equalsIgnoreCase(in)){
                res = i;
            }
        }
        return res;
    }

    public int identifyPIDRegmark(String in){
        int res = 0;
        for (int i=0; i<pidRegmarks.size(); i++){
            String tmp = (String)pidRegmarks.elementAt(i);
            if (tmp.equalsIgnoreCase(in)){
                res = i;
            }
        }
        return res;
    }

    /**
     * Maps a font text to its combo index, so "3.5 mm" gives 2; an unknown text gives 0.
     */
    public int identifyFonts(String in){
        int res = 0;
        for (int i=0; i<fonts.length; i++){
            if (fonts[i].equalsIgnoreCase(in)){
                res = i;
            }
        }
        return res;
    }

    /**
     * Fills an unset mount path, then saves. On failure it returns with newMode and edited
     * unchanged; on success it goes back to normal mode, re-enables the models and reloads the
     * workflow list.
     */
    public void doSave() {
        presetMountDir(n_wf);
        System.out.println("WFModel this.selectedWF="+this.selectedWF);
        if (!this.saveWf(evo)) {
            return;
        }
        newMode = 0;
        this.setEnable(evo);
        setWorkflows(lics);
        edited = false;
    }

    /**
     * Enters NEW mode, which disables the edit fields through setEnable, then lets the window set
     * up the new workflow.
     */
    public void doNew (){
        ignoreEvents = false;
        newMode=NEW;
        this.setEnable(evo);
//go to update order
        w.setNewWf();
    }

 /**
 * Delete current workflow, unless it is the last one.
 */
    public void doDelete() {
        // The local list shadows the field wfs. Deletion is refused when at most one template
        // exists, so at least one template file remains.
        String[] wfs = evo.findWFTemplates(lics);
        if (wfs.length <= 1){
            new Alarmbox(evo, w.parnt, evo.blang.getMessage(487), Alarmbox.MESSAGE);
        } else {
            // suppressSave is raised and edited cleared before the file goes, then the list is
            // reloaded and the window selects a workflow.
            suppressSave = true;
            edited = false;
            deleteWF(evo);
            setWorkflows(lics);
            w.doSelectWorkflow();
        }
    }

    /**
     * Asks for a name; null or empty cancels. A missing .pwf is appended ("Test" gives
     * "Test.pwf"), and the name goes into n_wf, selectedWF and the defaults before saving. edited
     * ends true only when the save fails.
     */
    public void doSaveAs (){
        Utils ut = new Utils(w.parnt);
        String name = ut.doInputPane(evo.blang.getMessage(484));
        if (name!=null && name.length()>0){
            if(!name.endsWith(".pwf")){
                name = name + ".pwf";
            }
            edited=false;
            n_wf.wfname=name;
            selectedWF=name;
            evo.def.selectedWF=selectedWF;
            setValues(evo);
            edited = !saveWf(evo);
            setEnable(evo);
            setWorkflows(lics);
        }
    }

    /**
     * for global case: set save and Save as enabled
     * @param b
     */
    public void setEnable(boolean b) {
//for global enabling
        bm[NEW].setEnabled((twf==null)&(newMode==0)&!edited);
        // New and Save As need a file-based template in normal mode with no unsaved edits, and
        // Delete needs only the first two. Save is on for a passed-in template, in SAVE mode, or
        // when edited; & binds tighter than ||, so the middle term is (twf==null)&(newMode==SAVE).
        bm[DELETE].setEnabled((twf==null)&(newMode==0));
        bm[SAVEAS].setEnabled((twf==null)&(newMode==0)&!edited);
        bm[SAVE].setEnabled((twf!=null)||(twf==null)&(newMode==SAVE)||edited);
    }
}
