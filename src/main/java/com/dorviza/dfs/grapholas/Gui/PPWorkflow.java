/*
 * Edits a PlatePatcher workflow in a modal dialog whose panel is a PPWFEditUI built over a
 * WFEditModel. The constructor registers the dialog as change listener on the model and on an
 * XLTable, so control edits reach valueChanged. valueChanged dispatches on the event source,
 * copies the control's value into model.n_wf, sets model.edited, then refreshes the XL table, the
 * two preview views and the enable states. The ignoreEvents and init flags keep nested events from
 * re-entering the handler and keep construction from counting as an edit. deviceSelected sets
 * evo.restartPPWF and hides the dialog so the caller can reopen it, and doWFBackup copies or moves
 * workflow files between directories.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.WFEditModel;
import com.dorviza.dfs.grapholas.Gui.Models.WFTemplate;
import com.dorviza.dfs.grapholas.Gui.Ui.PPWFEditUI;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JavaLenFont;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIdFontSizeDefault;

import java.awt.Dimension;
import java.io.File;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/*

 Window with workflow editor for PlatePatcher


 */


@SuppressWarnings("serial")
public class PPWorkflow extends JDialog implements ValueChangeListener {
    // variables
    public JFrame parnt;
    JPanel pane;
    public WFEditModel model;
    public PPWFEditUI dpu;
    boolean suppressSave = false;
    String bckupDir;
    String tpath;
    /**
     * Set for the length of valueChanged and around the workflow list refill in setNewWf; while
     * true, valueChanged returns at once.
     */
    boolean ignoreEvents = false;
    /**
     * True only while the constructor runs; valueChanged clears model.edited while it is set, so
     * setup never counts as an edit.
     */
    boolean init = true;

    public XLTable xclt;
    public EnvironmentObject evo;


    public PPWorkflow(JFrame owner, EnvironmentObject evo, WFTemplate twf) {
        // Modal dialog (third argument true) titled with UI text 945; setTit later appends the
        // workflow name or template version.
        super(owner, evo.blang.getText(945), true);
        this.parnt = owner;
        this.evo = evo;
        // Cleared on every open; only deviceSelected sets it again, to tell the caller the editor
        // must be reopened.
        this.evo.restartPPWF = false;
        this.init = true;

        this.xclt = new XLTable(this.evo, true);
        // The XL table's sm control raises the event that makes valueChanged write the XL guide
        // HTML.
        this.xclt.addChangeListener(this);
        this.tpath = new NetTbl().getTemplateDrive(this.evo.drives).getLocalPath();

        // The model starts from the globally selected workflow name, the PlatePatcher licences and
        // the optional template twf; init must run before the UI is built from the model.
        this.model = new WFEditModel(this, this.evo.def.selectedWF, this.evo.getPPLics(), twf);
        this.model.init(this.evo);
        this.dpu = new PPWFEditUI(this.model);
        // Registered after init and UI construction, so change events raised by those steps, if
        // any, do not reach valueChanged.
        this.model.addChangeListener(this);
        this.model.setEnable(true);
        this.model.setEnable(evo);

        this.pane = this.dpu;
        JScrollPane scroll = new JScrollPane(this.pane);
        // On screens lower than 800 px the dialog is fixed at 650 px wide and full screen height,
        // and the scroll pane scrolls the content. For example, a 768 px high screen gives a
        // 650×768 dialog, which pack keeps because the preferred size is set explicitly.
        if (this.evo.screenSize.height < 800) {
            int w = 650;
            Dimension d = new Dimension(w, evo.screenSize.height);
            setSize(d);
            this.setPreferredSize(d);
        }
        getContentPane().add(scroll);
        pane.setToolTipText(evo.blang.getText(56));
        this.pack();
        this.setTit();

        // Cleared before the visibility update and positioning, so events from here on count as
        // user edits.
        this.init = false;
        this.dpu.setVisablility();
        this.evo.setNewLocation(parnt, this);
    }


    public void setEnable(boolean st) {
        this.model.setEnable(st);
    }


    @Override
    public void valueChanged(ValueChangeEvent ev) {
        // Two guards: the model's own flag and this dialog's. Setting ignoreEvents next makes
        // change events raised by the setValue calls in the branches below return immediately
        // instead of re-entering this method.
        if (this.model.ignoreEvents) return;
        if (ignoreEvents) return;
        Object o = ev.getSource();

        ignoreEvents = true;

        // The apply button stores the workflow for PlatePatcher through evo. A failure is only
        // printed, and the dialog is hidden either way.
        if (o == model.bm[0]) {
            try {
                this.model.n_wf.setPlatePatcher(evo);
            } catch (Exception ex) {
                System.out.println("Catched Exception:");
                ex.printStackTrace();
            }
            setVisible(false);
        } else if (o == model.bm[1]) {
            model.doNew();

        } else if (o == model.bm[4]) {
            // Deletion happens only when the user confirms message 26.
            String[] txt = new String[3];
            txt[0] = evo.blang.getMessage(26);
            Alarmbox al = new Alarmbox(evo, parnt, txt, Alarmbox.CONFIRMATION);
            if (al.OK) {
                model.doDelete();
            }
        } else if (o == model.bm[3]) {
            model.doSaveAs();

        } else if (o == model.bm[2]) {
            model.doSave();

        } else if (o == this.xclt.sm) {

            // The HTML lines for the workflow name and material info are saved as UTF-8 in
            // evo.Home, with a separator appended if missing. The file is then passed to printH.
            java.util.Vector<String> s = this.xclt.toHTML(this.model.n_wf.wfname, this.model.n_wf.matInfo, true);

            String path = this.evo.Home;
            if (!path.endsWith(File.separator))
                path += File.separator;
            String file = "XL-Guide_channels.html";
            Utils.save(path + file, "UTF-8", s);
            this.evo.printH(file, path);
        } else if (o == this.model.tm) {
            this.model.n_wf.plotIdentifier = (String) this.model.tm.getValue();
            this.model.edited = true;
        } else if (o == this.model.dm[3]) {
            this.model.n_wf.reg_distance = this.model.dm[3].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.dm[1]) {
            this.model.n_wf.filmGap = this.model.dm[1].getModelValue();
            this.model.edited = true;
            //checking model
            if (this.model.n_wf.filmGap < this.model.MINFILMGAP) {
                // A film gap below MINFILMGAP turns crop patches off in both the workflow and
                // checkbox sm[21]. The sm[21] branch does the reverse and raises the gap to the
                // minimum.
                this.model.sm[21].setSelected(false);
                this.model.n_wf.cropPatches = false;
            }
            // Crop mark availability is recomputed from whether the device is FAMM or MOUNTCUT.
            boolean isFamm = this.model.n_wf.ppDevice == EskoPatcherModel.FAMM;
            boolean isMountCut = this.model.n_wf.ppDevice == EskoPatcherModel.MOUNTCUT;
            this.model.enableCropMark(isFamm, isMountCut);
        } else if (o == this.model.dm[2]) {
            this.model.n_wf.setDefFrame(this.model.dm[2].getModelValue());

            // The minimum frame height is the small font size plus 0.5; with PlateID it is
            // replaced by the PID font's mm size plus 1. For example, a PID font of 3.0 mm gives
            // 4.0, so a frame entered as 3.5 is raised to 4.0.
            double fs = JavaLenFont.fontSizes[this.model.n_wf.smallFont] + 0.5;
            if (this.model.n_wf.usePID) {
                int fontIndex = this.model.n_wf.pidFont;
                PlateIdFontSizeDefault fsizeDef = PlateIdFontSizeDefault.identifyIndex(fontIndex);
                double fontSize = fsizeDef.getMMSize();
                fs = fontSize + 1;
            }
            if (this.model.n_wf.getDefFrame() < fs) {
                this.model.dm[2].setValue(new Double(fs), true);

            }
            this.model.edited = true;

        } else if (o == this.model.dm[0]) {
            // Most branches from here copy a single control value into the matching workflow field
            // and set edited, with no range check in this method.
            this.model.n_wf.patchFrame = this.model.dm[0].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.dm[7]) {
            this.model.n_wf.pmExpandX = this.model.dm[7].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.dm[8]) {
            this.model.n_wf.pmExpandY = this.model.dm[8].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.dm[9]) {
            this.model.n_wf.pmMinSizeX = this.model.dm[9].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.dm[10]) {
            this.model.n_wf.pmMinSizeY = this.model.dm[10].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.dm[11]) {
            this.model.n_wf.premountShrink = this.model.dm[11].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[24]) {
            this.model.n_wf.plotWithFourmarks = this.model.sm[24].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.dm[12]) {
            this.model.n_wf.jbar = this.model.dm[12].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[18]) {
            boolean on = this.model.sm[18].getModelValue();
            this.model.n_wf.doMultipleMountOutput = on;
            this.model.edited = true;
        } else if (o == this.model.sm[20]) {
            this.model.n_wf.useSchnitt = this.model.sm[20].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[26]) {
            this.model.n_wf.ppCutCorner = this.model.sm[26].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[14]) {
            // Turning export off clears targetTif and resets rm[0] and the output combo mrg[0] to
            // their first entry. Turning it on while frontReg is set shows warning 605.
            // checkFrontReg then forces or re-enables the front options.
            boolean on = this.model.sm[14].getModelValue();
            this.model.n_wf.export = on;
            if (!on) {
                this.model.n_wf.targetTif = false;
                this.model.rm[0].setValue(new Integer(0));
                this.dpu.mrg[0].setSelectedIndex(0);
            } else if (this.model.n_wf.frontReg) {//warn about frontReg combined with export
                String[] txt = new String[3];
                txt[0] = this.evo.blang.getMessage(605);
                new Alarmbox(this.evo, this.parnt, txt, Alarmbox.MESSAGE);
            }
            this.checkFrontReg();
            this.model.edited = true;
            this.model.setEnable(this.evo);
        } else if (o == this.model.rm[0]) {
            // Index 0 means no TIF target; any other index sets targetTif and enables the TIF mode
            // combo cm[6].
            int sel = this.model.rm[0].getSelectedIndex();
            this.model.n_wf.targetTif = (sel != 0);
            this.model.cm[6].setEnabled(this.model.n_wf.targetTif);
            this.checkFrontReg();
            this.model.edited = true;
        } else if (o == this.model.cm[7]) {
            int sel = this.model.cm[7].getSelectedIndex();
            this.model.n_wf.xlGuideVersion = sel;
            System.out.println("WFEditor XVVersion changed: " + sel);
            this.model.edited = true;

        } else if (o == this.model.cm[5]) {
            // A freshly loaded workflow matches its file, so edited is reset after loading.
            this.doSelectWorkflow();
            this.model.edited = false;
        } else if (o == this.model.tmm) {
            this.model.n_wf.matInfo = (String) this.model.tmm.getValue();
            this.model.edited = true;
        } else if (o == this.model.cm[9]) {				//change Cutting profile
            // Index 0 is the first entry and leaves the profile text alone; index s maps to
            // ppCutting entry s-1, so index 1 picks the first profile.
            int s = this.model.cm[9].getSelectedIndex();
            if (s > 0) {
                String v = this.evo.ppCutting.elementAt(s - 1);
                this.model.tcp.setValue(v);
            }
            this.model.edited = true;
        } else if (o == this.model.tcp) {
            this.model.n_wf.cuttingProfile = (String) this.model.tcp.getValue();
            this.model.edited = true;
        } else if (o == this.model.cm[2]) {				//change device
            // Device index 0 cannot stay in landscape, so landscape is cleared in the workflow and
            // in checkbox sm[22].
            this.model.n_wf.PlotDevice = this.model.cm[2].getSelectedIndex();
            if (this.model.n_wf.PlotDevice == 0 && this.model.n_wf.landscape) {
                this.model.sm[22].setSelected(false); // reset to portrait modus
                this.model.n_wf.landscape = false;
            }
            this.model.edited = true;
        } else if (o == this.model.cm[8]) {	//change famm version
            this.model.n_wf.famvers = this.model.cm[8].getSelectedIndex();
            this.model.edited = true;
        } else if (o == this.model.cm[6]) {
            // The TIF mode is kept both in the model and in the workflow.
            this.model.tif_mode = this.model.cm[6].getSelectedIndex();
            this.model.n_wf.tif_mode = this.model.tif_mode;
            this.model.edited = true;
        } else if (o == this.model.cm[1]) {
            int sel = this.model.cm[1].getSelectedIndex();
            // The combo index picks a display name from regmarks, which getRegMarkRealName turns
            // into the stored name; the PID branch below passes true instead of false.
            this.model.n_wf.regmarkName = (String) this.model.regmarks.elementAt(sel);
            this.model.n_wf.regmarkName = MainMethods.getRegMarkRealName(this.model.n_wf.regmarkName, false);
            this.model.edited = true;
        } else if (o == this.model.cm[11]) {
            int sel = this.model.cm[11].getSelectedIndex();
            this.model.n_wf.pidRegmarkName = (String) this.model.pidRegmarks.elementAt(sel);
            this.model.n_wf.pidRegmarkName = MainMethods.getRegMarkRealName(this.model.n_wf.pidRegmarkName, true);
            this.model.edited = true;
        } else if (o == this.model.cm[3]) {
            this.model.n_wf.smallFont = this.model.cm[3].getSelectedIndex();
            // Same frame rule as the dm[2] branch but from the small font only, for example a font
            // size of 2.5 raises a smaller frame to 3.0.
            double fs = JavaLenFont.fontSizes[this.model.n_wf.smallFont] + 0.5;
            if (this.model.n_wf.getDefFrame() < fs) {//avoid text not fit
                this.model.dm[2].setValue(new Double(fs), true);
            }
            this.model.edited = true;
        } else if (o == this.model.cm[10]) {
            // A PID font change raises the frame height to the font's mm size plus 1 when the
            // frame is smaller.
            this.model.n_wf.pidFont = this.model.cm[10].getSelectedIndex();
            int fontIndex = this.model.n_wf.pidFont;
            PlateIdFontSizeDefault fsizeDef = PlateIdFontSizeDefault.identifyIndex(fontIndex);
            double fontSize = fsizeDef.getMMSize();
            //plus some mm, to make the text fit into the default frame height
            double fs = fontSize + 1;
            if (this.model.n_wf.getDefFrame() < fs) {//avoid text not fit
                this.model.dm[2].setValue(new Double(fs), true);
            }
            this.model.edited = true;
        } else if (o == this.model.cm[4]) {
            // The scale is index plus one, so index 0 stores 1.0 and index 2 stores 3.0.
            this.model.n_wf.regMarkPlotScale = this.model.cm[4].getSelectedIndex() + 1.0;
            this.model.edited = true;
        } else if (o == this.model.dm[4]) {
            this.model.n_wf.bottomBorder = this.model.dm[4].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.dm[6]) {
            this.model.n_wf.pmwfg = this.model.dm[6].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.dm[13]) {
            // Adding 0.5 before the int cast rounds non-negative values to the nearest integer:
            // 9.6 becomes 10, 9.4 becomes 9.
            this.model.n_wf.jobNameFont = (int) (this.model.dm[13].getModelValue() + 0.5);
            this.model.edited = true;
        } else if (o == this.model.dm[5]) {
            this.model.n_wf.minRegDistance = this.model.dm[5].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[16]) {
            this.model.n_wf.doPMShrink = this.model.sm[16].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[30]) {
            // Enabling PlateID switches off front regmark and front text, resets the TIF target
            // selectors and unticks sm[13]. Any exception from selecting mrg[0] is swallowed.
            // Visibility is refreshed whether PID was turned on or off.
            this.model.n_wf.usePID = this.model.sm[30].getModelValue();
            //with PlateID enabled, front regmark and front text are switched off
            if (this.model.n_wf.usePID) {
                this.model.n_wf.frontReg = false;
                this.model.sm[19].setValue(this.model.n_wf.frontReg);
                this.model.n_wf.setFrontText(false);
                this.model.sm[9].setValue(this.model.n_wf.getFrontText());
                this.model.rm[0].setValue(0);
                try {
                    this.dpu.mrg[0].setSelectedIndex(0);
                } catch (Exception ex) {
                }
                this.model.sm[13].setValue(false);
            }
            this.dpu.setVisablility();
            this.model.edited = true;
        } else if (o == this.model.sm[17]) {
            this.model.n_wf.doPMPlot = this.model.sm[17].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[0]) {
            this.model.n_wf.jobNumberOnRegMark = this.model.sm[0].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[22]) {
            this.model.n_wf.landscape = this.model.sm[22].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[1]) {
            // This switch stores no workflow field; it only marks the workflow as edited.
            this.model.edited = true;
        } else if (o == this.model.sm[2]) {
            this.model.n_wf.ppDoImageBox = this.model.sm[2].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[3]) {
            this.model.n_wf.emulsionDown = this.model.sm[3].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[4]) {
            this.model.n_wf.gripTop = this.model.sm[4].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[5]) {
            this.model.n_wf.patchbottomleft = this.model.sm[5].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[6]) {
            this.model.n_wf.simpleEps = this.model.sm[6].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[21]) {
            // With crop patches on, a film gap below MINFILMGAP is raised to the minimum, and
            // dm[1] is updated to show it.
            this.model.n_wf.cropPatches = this.model.sm[21].getModelValue();
            //adjust for crop mark
            if (this.model.n_wf.cropPatches && this.model.n_wf.filmGap < this.model.MINFILMGAP) {
                this.model.n_wf.filmGap = this.model.MINFILMGAP;
                this.model.dm[1].setValue(this.model.n_wf.filmGap, true);
            }
            this.model.edited = true;
        } else if (o == this.model.sm[23]) {
            this.model.n_wf.opaqueTape = this.model.sm[23].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[28]) {
            this.model.n_wf.mirrBieffebi = this.model.sm[28].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[29]) {
            this.model.n_wf.mirrorTif = this.model.sm[29].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[25]) {
            this.model.n_wf.ignoreCollision = this.model.sm[25].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[8]) {
            this.model.n_wf.cutMylar = this.model.sm[8].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[13]) {
            // sm[13] writes the same cropPatches field as sm[21].
            this.model.n_wf.cropPatches = this.model.sm[13].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[9]) {
            this.model.n_wf.setFrontText(this.model.sm[9].getModelValue());
            this.model.edited = true;
        } else if (o == this.model.sm[19]) {
            boolean s = this.model.sm[19].getModelValue();
            this.model.n_wf.frontReg = s;
            // Same warning 605 as when export is turned on while frontReg is set, so either order
            // of enabling the two triggers it.
            if (s && this.model.n_wf.export) {//warn about frontReg combined with export
                String[] txt = new String[3];
                txt[0] = this.evo.blang.getMessage(605);
                new Alarmbox(this.evo, this.parnt, txt, Alarmbox.MESSAGE);
            }
            this.model.edited = true;
        } else if (o == this.model.sm[10]) {
            this.model.n_wf.macroDummyMarkPatch = this.model.sm[10].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[27]) {
            this.model.n_wf.oldHeaford = this.model.sm[27].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[11]) {
            this.model.n_wf.oldMakroflex = this.model.sm[11].getModelValue();
            this.model.edited = true;
        } else if (o == this.model.sm[12]) {
            this.model.n_wf.writeMakroSepNr = this.model.sm[12].getModelValue();
            this.model.edited = true;

        } else if (o == this.model.pm[0]) {				// changed TargetPath
            // Target paths are taken as typed, with no existence check here.
            this.model.n_wf.mountTargetPath = (String) this.model.pm[0].getValue();
            this.model.edited = true;
        } else if (o == this.model.pm[1]) {
            this.model.n_wf.outTargetPath = (String) this.model.pm[1].getValue();
            this.model.edited = true;
        } else if (o == this.model.pm[3]) {
            this.model.n_wf.outTargetPath_s = (String) this.model.pm[3].getValue();
            this.model.edited = true;
        } else if (o == this.model.pm[2]) {
            this.model.n_wf.outTargetPath_m = (String) this.model.pm[2].getValue();
            this.model.edited = true;
        } else if (o == this.model.sm[15]) {
            this.model.n_wf.singlePlot = this.model.sm[15].getModelValue();
            this.model.edited = true;
        }
        // Runs after every event, including sources no branch matched, so the XL table, preview
        // views and enable states always reflect the current n_wf.
        this.xclt.myModel.setPPTable(this.model.n_wf);
        this.dpu.pov.setWorkflow(this.model.n_wf);
        this.dpu.plov.setWorkflow(this.model.n_wf);

        this.model.setEnable(evo);
        this.model.setEnable(true);
        // While the constructor is running, any edit flag set above is cancelled.
        this.model.edited &= !init;
        if (this.model.edited)
            System.out.println("Edited!");

        ignoreEvents = false;
    }


    /**
     * TIF export (export and targetTif both true) cannot be combined with front regmark or front
     * text. In that case both are forced off and their checkboxes disabled. If either had been on,
     * one message shows 603 and/or 636, followed by 604; the array of four is never more than
     * three entries full. Otherwise only sm[19] is re-enabled according to enableFrontReg.
     */
    public void checkFrontReg() {
        boolean isTifOut = this.model.n_wf.export & this.model.n_wf.targetTif;
        if (isTifOut) {
            boolean isset = this.model.n_wf.frontReg;
            this.model.n_wf.frontReg = false;
            this.model.sm[19].setValue(new Boolean(false));
            this.model.sm[19].setEnabled(false);

            boolean issetFT = this.model.n_wf.getFrontText();
            this.model.n_wf.setFrontText(false);
            this.model.sm[9].setValue(new Boolean(false));
            this.model.sm[9].setEnabled(false);

            if (isset || issetFT) {
                String[] txt = new String[4];
                int n = 0;
                if (isset) {
                    txt[n++] = this.evo.blang.getMessage(603);
                }
                //it might give up frontText
                if (issetFT) {
                    txt[n++] = this.evo.blang.getMessage(636);
                }
                txt[n++] = this.evo.blang.getMessage(604);
                new Alarmbox(this.evo, this.parnt, txt, Alarmbox.MESSAGE);
            }
        } else {
            this.model.sm[19].setEnabled(this.model.enableFrontReg());
        }
    }


    /**
     * newMode 2 is set before loadDefaultWf. Message 485 reports success and 486 failure. The
     * editor is then marked for restart and hidden; setNewWf carries on after this returns.
     */
    public void deviceSelected(int devIndex, boolean check) {
        this.model.newMode = 2;
        if (!this.model.loadDefaultWf(evo, check)) {
            new Alarmbox(evo, parnt, evo.blang.getMessage(486), Alarmbox.MESSAGE);
        } else {
            new Alarmbox(evo, parnt, evo.blang.getMessage(485), Alarmbox.MESSAGE);
        }
        this.model.edited = true;
        this.model.setEnable(evo);

        //close the editor so that it gets restarted
        this.evo.restartPPWF = true;
        this.doQuit();
        return;
    }

    /**
     * Index -1 (no selection) does nothing. The name gets a .pwf suffix and is loaded from the
     * template drive. On success the loaded workflow replaces n_wf and is pushed to the controls,
     * views and title; on failure n_wf stays. Frame limits and the FAMM version combo visibility
     * are updated in both cases.
     */
    public void doSelectWorkflow() {
        int selWf = this.model.cm[5].getSelectedIndex();
        if (selWf >= 0) {
            String sel_s = this.model.wfs[selWf];
            if (!sel_s.endsWith(".pwf"))
                sel_s += ".pwf";
            WFTemplate wf = new WFTemplate();

            String tpath = new NetTbl().getTemplateDrive(this.evo.drives).getLocalPath();
            if (wf.load(tpath, sel_s, this.evo, true)) {
                this.model.n_wf = wf;
                this.model.presetMountDir(this.model.n_wf);
                this.model.setValues(evo);
                this.model.selectedWF = sel_s;
                this.model.setEnable(this.model.evo);
                this.dpu.pov.setWorkflow(wf);
                this.dpu.plov.setWorkflow(wf);
                this.setTit();
            }
            this.model.setFrameMinMax();
            boolean isFamm = this.model.n_wf.ppDevice == EskoPatcherModel.FAMM;
            this.dpu.mco[8].la.setVisible(isFamm);
            this.dpu.mco[8].combo.setVisible(isFamm);
        }
    }


    /**
     * Without a template the title shows the workflow's base name; with one it shows the
     * template's UI version.
     */
    public void setTit() {
        if (this.model.twf == null)
            this.setTitle(this.evo.blang.getText(945) + "   ( " + Converter.getBaseName(this.model.n_wf.wfname) + " )");
        else
            this.setTitle(this.evo.blang.getText(945) + "   ( UI Version=" + this.model.twf.version + ")");
    }


    /**
     * Asks for a name and device, then creates the workflow from the device default and saves it.
     * A null name, a name shorter than 2 characters or illegal characters cancel with newMode
     * reset to 0. For example, "Flexo" becomes "Flexo.pwf". The name and device are read once
     * setVisible returns.
     */
    public void setNewWf() {
        Vector delements = this.model.getDeviceElements(this.evo);
        int sel = this.model.getSelectedDevice(this.evo, this.model.n_wf.ppDevice);
        PPWFQuery pq = new PPWFQuery(this, this.parnt, this.evo, delements, sel);
        pq.setVisible(true);
        String name = pq.newWfName;
        if (name == null || name.length() < 2) {
            this.model.newMode = 0;
            this.model.setEnable(true);
            return;
        }
        String[] fn = new String[1];
        fn[0] = name;
        boolean error = this.evo.checkForIllegalChars(this.parnt, null, fn, false, false);
        if (error) {
            this.model.newMode = 0;
            this.model.setEnable(true);
            return;
        }

        this.model.n_wf.ppDevice = this.model.matchDevName(this.evo, (String) this.model.delements.elementAt(pq.newSelDev));
        System.out.println("WFEditor.setNewWf wf.ppDevice=" + this.model.n_wf.ppDevice);

        if (!name.endsWith(".pwf"))
            name += ".pwf";
        this.model.n_wf.wfname = name;
        this.model.selectedWF = name;

        this.model.newMode = 0;
        this.model.edited = true;
        this.model.setEnable(true);

        // Loads the device default into the model and marks the editor for restart; the values are
        // then pushed to the controls and saved under the new name.
        this.deviceSelected(this.model.n_wf.ppDevice, false);
        this.model.setValues(evo);
        this.model.saveWf(this.evo);

        // Set again after saving so that the workflow now in n_wf, and evo.def.selectedWF, carry
        // the new name.
        this.model.n_wf.wfname = name;
        this.evo.def.selectedWF = this.model.n_wf.wfname;

        // Any cm[5] events raised while the workflow list is refilled are dropped by valueChanged
        // rather than loading a workflow.
        this.ignoreEvents = true;
        this.model.setWorkflows(this.model.lics);
        this.ignoreEvents = false;
    }


    /**
     * Copies (in true) or moves (in false) every regular .xwf or .pwf file from sPath to dPath,
     * creating dPath if needed. The copy target is built by plain string concatenation, so dPath
     * is expected to end with a separator. In move mode the source is deleted only after its copy
     * returns; a failed delete is printed and the file stays. A failing file is logged and the
     * loop goes on with the next one.
     */
    public void doWFBackup(String sPath, String dPath, boolean in) {//true = copy, false = move
        String tpath = sPath;
        String bckupDir = dPath;
        System.out.println("EditProp.doWFBackup() bckupDir=" + bckupDir + " in=" + in);
        File b = new File(bckupDir);
        if (!b.exists()) b.mkdirs();

        // collects all workflow files from the source directory
        File s = new File(tpath);

        String[] list = s.list();
        Vector<String> res = new Vector<String>();

        for (int n = 0; n < list.length; n++) {
            File tmp = new File(tpath, list[n]);
            if (tmp.isFile()) {
                if (isWfFile(tmp))
                    res.addElement(list[n]);
            }
        }
        Utils ut = new Utils(this.parnt);

        for (int n = 0; n < res.size(); n++) {
            File source = new File(tpath, res.elementAt(n));  //old file location
            File dest = new File(bckupDir, res.elementAt(n)); //new file location
            try {
                ut.doCopy(source, bckupDir + res.elementAt(n));
                if (!in) {
                    if (!source.delete())
                        System.out.println("EditProp.doWFBackup() " + source + " failed to delete");
                }
            } catch (Exception ex) {
                this.evo.log.writeLog("EditProp.doWFBackup() Exception on file" + source.getPath() + " to " + dest.getPath());
            }
        }
    }


    /**
     * The suffix match is case-sensitive, so "a.PWF" is not treated as a workflow file.
     */
    private boolean isWfFile(File f) {
        String name = f.getName();
        return (name.endsWith(".xwf") || name.endsWith(".pwf"));
    }


    /**
     * Only hides the modal dialog, which returns control to the code that opened it; it does not
     * dispose it.
     */
    public void doQuit() {
        this.setVisible(false);
    }
}
