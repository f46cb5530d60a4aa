/*
 * Binds a toolbar model and its UI to the job currently shown in the GUI. The constructor builds
 * MergeToolBarModel, registers this object as value and menu-select listener on many models,
 * attaches right-click info popups to combo boxes and then applies the start-up workflow
 * selections. valueChanged is the central dispatcher: it matches the event source against entries
 * of the model's sm, bm, cm, dm and dvm arrays and routes each one to a do... method or to an
 * inline update of the actual JobObject. Image operations act on the indices returned by
 * model.getSelectedIndicees. The clip, staggered-cut and line-editor dialogs call back into
 * finalizeClip and updateBar, and the fields cd, ft, aw, sw, percent and pw_step carry state
 * between a dialog or worker and those callbacks.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Components.MyComboBox;
import com.dorviza.dfs.grapholas.Components.PlateInfo;
import com.dorviza.dfs.grapholas.Gui.Models.DeviceObject;
import com.dorviza.dfs.grapholas.Gui.Models.IMaskTemplate;
import com.dorviza.dfs.grapholas.Gui.Models.MergeToolBarModel;
import com.dorviza.dfs.grapholas.Gui.Models.PSComboElement;
import com.dorviza.dfs.grapholas.Gui.Models.PSElement;
import com.dorviza.dfs.grapholas.Gui.Models.XLTemplate;
import com.dorviza.dfs.grapholas.Gui.Patcher.EskoPatcher;
import com.dorviza.dfs.grapholas.Gui.Plugins.Quote;
import com.dorviza.dfs.grapholas.Gui.Ui.AEMergeQueueViewUI;
import com.dorviza.dfs.grapholas.Gui.Ui.MergeToolBarUi;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Gui.io.AutoCropWithLines;
import com.dorviza.dfs.grapholas.Gui.io.BitbltIt;
import com.dorviza.dfs.grapholas.Models.AlternateChangeEvent;
import com.dorviza.dfs.grapholas.Models.AlternateChangeListener;
import com.dorviza.dfs.grapholas.Models.MenuSelectEvent;
import com.dorviza.dfs.grapholas.Models.MenuSelectListener;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Esko_Intro;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.GStaggerCutObject;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressCallbackListener;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;
import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.View.ScreenView;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DD;
import com.dorviza.dfs.grapholas.framework.version.EGVersion;
import com.dorviza.dfs.grapholas.framework.version.EGVersionFactory;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Timer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Receives value changes and menu selections from the toolbar model and from panels reachable
 * through gui, and progress callbacks from the line editor. It owns the model and ui it builds,
 * while job data lives in the JobObject returned by gui.am.getActualJobObjectAndSetUI().
 */
public class MergeToolBar implements ValueChangeListener, MenuSelectListener, ProgressCallbackListener {

    /**
     * Marker for no index: loop variables start with it, and selectHostIndex uses it when no
     * connection was active before.
     */
    public static final int INVALID = -1;
    /**
     * Operation codes handed to gui.replaceOriginal: doXMirr passes XMIRR (1), doYMirr passes
     * YMIRR (2) and doInvert passes INVERT (3).
     */
    int ROTATE = 0, XMIRR = 1, YMIRR = 2, INVERT = 3;
    public MergeToolBarModel model;
    public MergeToolBarUi ui;
    /**
     * Last value taken from model.sm[11]; valueChanged passes it to flPanel.doOrientation.
     */
    public boolean vert = false;
    public static final boolean useLabelOnButton = false;
    GuiMain gui;
    /**
     * Dialog opened by doClip or doStag. finalizeClip reads its cancel flag and cp state, and
     * finishCropping drops it unless gui.evo.stagSO is set.
     */
    ClipDialog cd = null;
    /**
     * Created as a daemon timer at the end of the constructor, so it does not keep the JVM alive.
     */
    Timer timer;
    /**
     * Auto-crop worker and its progress window, kept in fields because addStep and
     * ACropWorker.updateWork reach them while the crop runs.
     */
    ACropWorker aw = null;
    ProgressWork sw;
    /**
     * Progress of an auto crop. doWork resets percent to 0 and sets pw_step to 100 / (images * 2),
     * and doAutoClip adds pw_step twice per image. With 3 selected images pw_step is 16.67, and
     * six steps reach 100.
     */
    double percent;
    double pw_step;
    /**
     * Line editor opened by doLineEditor. finalizeLineEditor reads its error flag, apply flags and
     * file lists, and updateBar clears it.
     */
    FreehandTool ft = null;
    /**
     * Info popups created on a right-button press over the mask, tif and XL combo boxes and
     * disposed on the matching release.
     */
    IMaskInfo mi;
    TifInfo ti;
    XLInfo xi;
    /**
     * True when the default unit text equals blang.getText(3), ignoring case. It is passed to
     * MyComboBox.getPPValue whenever plate-size strings from cm[5] are parsed.
     */
    boolean mm = true;

    /**
     * Builds the model first. If that throws, an alarm is shown, gui.doQuit() is called and the
     * constructor returns with ui and timer still null. Listener wiring and the mask workflow list
     * are done while model.ignoreEvents is true, and the flag is cleared only after MergeToolBarUi
     * exists, so valueChanged returns early for the selections made here.
     */
    public MergeToolBar(GuiMain dw) {
        gui = dw;

        mm = gui.evo.def.unit.equalsIgnoreCase(gui.evo.blang.getText(3));
        try {
            model = new MergeToolBarModel(gui);
        } catch (Exception ex) {
            ex.printStackTrace();
            new Alarmbox(gui.evo, gui, gui.evo.blang.getMessage(754), Alarmbox.MESSAGE);
            gui.doQuit();
            return;
        }
        model.ignoreEvents = true;
        model.addChangeListener(this);
        // Reacts only to events whose flag b is true. It then calls gui.dp.mach(), and any
        // exception thrown there is dropped.
        model.tm.addStateListener(new StateChangeListener() {

            public void stateChanged(StateChangeEvent e) {
                if (e.b == false) {
                    return;
                }
                try {
                    gui.dp.mach();
                } catch (Exception e1) {
                }
            }
        });

        // Every combo below reports through menuSelected, which only copies the event's selected
        // flag into gui.comboSelected. That flag is reset to false after registration.
        model.cm[0].addMenuSelectListener(this);
        model.cm[6].addMenuSelectListener(this);
        model.cm[1].addMenuSelectListener(this);
        model.cm[3].addMenuSelectListener(this);
        model.cm[2].addMenuSelectListener(this);
        model.cm[5].addMenuSelectListener(this);
        gui.rol.dpp.drm.cm[0].addMenuSelectListener(this);
        gui.rol.dpp.drm.cm[1].addMenuSelectListener(this);
        gui.rol.dpp.drm.cm[2].addMenuSelectListener(this);
        gui.rol.dpp.drm.cm[3].addMenuSelectListener(this);
        gui.rol.flPanel.lpm.cm[0].addMenuSelectListener(this);

        gui.rol.lend.model.cm[0].addMenuSelectListener(this);
        gui.rol.repPanel.model.cm[0].addMenuSelectListener(this);
        gui.comboSelected = false;

        // Fills cm[3] before MergeToolBarUi is built from the model, and while events are still
        // ignored, so the preselected mask workflow does not trigger doSelectIMaskWorkflow at this
        // point.
        setIMaskWorkflows();
        ui = new MergeToolBarUi(model);
        model.ignoreEvents = false;

        // The listener goes on the combo and on each child component, because Swing delivers a
        // press to the deepest component under the pointer, such as the arrow button, and not to
        // its parent.
        IMaskMouse imm = new IMaskMouse();
        ui.dcp[3].combo.addMouseListener(imm);
        Component c1[] = ui.dcp[3].combo.getComponents();
        for (int i = 0; i < c1.length; i++) {
            c1[i].addMouseListener(imm);
        }

        TifMouse timm = new TifMouse();
        c1 = ui.dcp[0].combo.getComponents();
        for (int i = 0; i < c1.length; i++) {
            c1[i].addMouseListener(timm);
        }
        ui.dcp[0].combo.addMouseListener(timm);

        MyMouseAdapter mma = new MyMouseAdapter();
        ui.ptc.addMouseListener(mma);

        XLMouse xm = new XLMouse();
        ui.dcp[1].combo.addMouseListener(xm);
        c1 = ui.dcp[1].combo.getComponents();
        for (int i = 0; i < c1.length; i++) {
            c1[i].addMouseListener(xm);
        }

        // Fetches the actual job once for the start-up selections. The XL workflow is applied only
        // when evo.hasXLCut is set, and the mask workflow only when evo.allowMaskOutPut is set;
        // the laser colour is set either way.
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        if (model.evo.hasXLCut) {
            doSelectWorkflow(jobO);
        }
        if (model.evo.allowMaskOutPut) {
            doSelectIMaskWorkflow();
        }
        model.evo.setLaserColor(model.evo.hasTifOut, jobO);
        // Alternate action of bm[13]: after confirmation it resets the clips of all selected
        // images, but the question is asked only when the current image is clipped.
        model.bm[13].addAlternateStateListener(new AlternateChangeListener() {

            public void alternatePerformed(AlternateChangeEvent e) {
                System.out.println("Reset!");
                try {
                    JobObject jobO = gui.am.getActualJobObjectAndSetUI();
                    int no = jobO.getImageNr();
                    Par p = jobO.p[no];
                    // Clipped means the clip differs from the full image in either axis, for
                    // example a clip width of 800 in an image 1000 wide. An unclipped current
                    // image ends the action without a dialog.
                    boolean clipped = (p.gi.getClipWidth() != p.gi.getImageWidth())
                            || (p.gi.getClipHeight() != p.gi.getImageHeight());
                    if (clipped) {
                        String[] txt = new String[2];
                        txt[0] = gui.evo.blang.getMessage(602);
                        Alarmbox al = new Alarmbox(gui.evo, gui, txt, Alarmbox.CONFIRMATION);
                        if (al.OK) {
                            no = -1;
                            int[] nos = model.getSelectedIndicees(jobO);
                            pw_step = 100d / (nos.length * 2);

                            for (int q = 0; q < nos.length; q++) {
                                no = nos[q];
                                // Each selected image loses its clip and is marked unpositioned,
                                // and addSetPos records the same false state on the job, so these
                                // images have to be placed again.
                                jobO.p[no].gi.resetClips();
                                jobO.p[no].gi.setPositioned(false);
                                jobO.addSetPos(no, false);
                            }
                            gui.refreshUI(jobO);

                        }
                    }
                } catch (Exception e1) {
                }

            }
        });

        // Host enabling and setValues run last, when model and ui both exist; the timer is created
        // after them.
        ui.enableHost(model);

        setValues();
        timer = new Timer(true);
    }

    public JPanel getUI() {
        return ui.toolBar;
    }

    /**
     * These four methods only delegate to the model.
     */
    public void setStrings() {
        model.setStrings();
    }

    public void setUnitLabel() {
        model.setUnitLabel();
    }

    public void setValues() {
        model.setValues();
    }

    public void setEnabled(boolean b) {
        model.setEnabled(b);
    }

    /**
     * Initialises lf with the image, font size fs and font index, then measures the label text.
     * The length is only returned, not stored, and any exception from the font gives 0.
     * valueChanged stores the result in strlength.
     */
    public double setLabelStrLength(Par p, LenFont lf, int index, int fs) {
        double len = 0d;
        try {
            lf.initialiseFont(p, fs, index);
            len = lf.getStringLength(p.getLabelText());
        } catch (Exception e) {
            len = 0d;
        }
        return len;
    }

    /**
     * Central dispatcher. The event source is compared by identity against the model's arrays and
     * a few outside models, and only the first match acts. The actual job and its current image
     * index are resolved once before dispatch, so every branch works on the same image.
     */
    public void valueChanged(ValueChangeEvent e) {

        // Returns while the model is being updated by code (ignoreEvents) or while gui.updHost is
        // set, so values pushed into the models do not come back as user actions.
        if (model.ignoreEvents || gui.updHost) {
            return;
        }
        Object o = e.getSource();

        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        int no = jobO.getImageNr();

        // Computed before any branch because the sm[16] and cm[4] branches use it to decide
        // whether the plate is selected again.
        boolean doBeamsel = gui.evo.doBeamSelection(false);

        if (o == model.sm[2]) {
            boolean st = model.sm[2].getModelValue();
            setManualState(st);

        } else if (o == gui.mjt) {
            if (gui.mjt.eventType == 1) {
                System.out.println("Delete Job!");
            } else if (gui.mjt.eventType == 2) {
                System.out.println("To Top");
            }

        } else if (o == model.tm) {
            if (model.tm.isEnabled() == false) {
                return;
            }
            // Ignored while tm is disabled. An empty model value falls back to the text of
            // ui.mtf.ptf. When both are empty, for example after the user erases the whole text,
            // the label text is cleared and label use is turned off.
            String wert = (String) model.tm.getValue();
            if (wert.length() <= 0) {
                wert = ui.mtf.ptf.getText();
            }
            if (wert.length() > 0) {
                jobO.p[no].setLabelText(wert);
            } else {
                jobO.p[no].setLabelText("");
                jobO.p[no].setUseLabel(false);
            }
            // The string length is measured again with the merge font after every text change,
            // before the display image is reset and label use is applied.
            jobO.p[no].strlength = setLabelStrLength(jobO.p[no], gui.evo.getMergeFont(), gui.evo.mergeFontIndex, jobO.getMergeLabelFont());
            jobO.resetDispImage();
            if ((jobO.p[no].getLabelText() != null) && (jobO.p[no].getLabelText().length() > 0)) {
                gui.rol.flPanel.doUseLabel(jobO, true, no);
            } else {
                gui.rol.flPanel.doUseLabel(jobO, false, no);
            }
            gui.dp.mach();

        } else if (o == model.sm[0]) {
            // ignoreEvents is set before the clears so that no setSelected call re-enters
            // valueChanged and clears the source member again. It is reset after ui.updateBars.
            model.ignoreEvents = true;
            model.sm[1].setSelected(false);
            model.sm[4].setSelected(false);
            model.sm[6].setSelected(false);
            model.sm[8].setSelected(false);
            model.sm[9].setSelected(false);
            model.sm[7].setSelected(false);
            ui.updateBars();
            model.ignoreEvents = false;
        } else if (o == model.sm[1]) {
            model.ignoreEvents = true;
            model.sm[0].setSelected(false);
            model.sm[4].setSelected(false);
            model.sm[6].setSelected(false);
            model.sm[8].setSelected(false);
            model.sm[9].setSelected(false);
            model.sm[7].setSelected(false);
            ui.updateBars();
            model.ignoreEvents = false;
        } else if (o == model.sm[4]) {
            model.ignoreEvents = true;
            model.sm[0].setSelected(false);
            model.sm[1].setSelected(false);
            model.sm[6].setSelected(false);
            model.sm[8].setSelected(false);
            model.sm[9].setSelected(false);
            model.sm[7].setSelected(false);
            ui.updateBars();
            model.ignoreEvents = false;

        } else if (o == model.sm[6]) {
            model.ignoreEvents = true;
            model.sm[0].setSelected(false);
            model.sm[1].setSelected(false);
            model.sm[4].setSelected(false);
            model.sm[8].setSelected(false);
            model.sm[9].setSelected(false);
            model.sm[7].setSelected(false);
            ui.updateBars();
            model.ignoreEvents = false;
        } else if (o == model.sm[8]) {
            model.ignoreEvents = true;
            model.sm[0].setSelected(false);
            model.sm[1].setSelected(false);
            model.sm[4].setSelected(false);
            model.sm[6].setSelected(false);
            model.sm[9].setSelected(false);
            model.sm[7].setSelected(false);
            ui.updateBars();
            model.ignoreEvents = false;
        } else if (o == model.sm[9]) {
            model.ignoreEvents = true;
            model.sm[0].setSelected(false);
            model.sm[1].setSelected(false);
            model.sm[4].setSelected(false);
            model.sm[6].setSelected(false);
            model.sm[8].setSelected(false);
            model.sm[7].setSelected(false);
            ui.updateBars();
            model.ignoreEvents = false;
        } else if (o == model.sm[7]) {
            model.ignoreEvents = true;
            model.sm[0].setSelected(false);
            model.sm[1].setSelected(false);
            model.sm[4].setSelected(false);
            model.sm[6].setSelected(false);
            model.sm[8].setSelected(false);
            model.sm[9].setSelected(false);
            ui.updateBars();
            model.ignoreEvents = false;
        } else if (o == model.sm[10]) {
            model.gui.rol.flPanel.doUseLabel(jobO, model.sm[10].getModelValue());
            jobO.resetDispImage();
            gui.dp.mach();
        } else if (o == model.sm[19]) {
            model.setPlateIdUsage(jobO, model.sm[19].getModelValue());
            jobO.resetDispImage();
            gui.dp.mach();
        } else if (o == model.sm[11]) {
            vert = model.sm[11].getModelValue();
            model.gui.rol.flPanel.doOrientation(jobO, vert);
            jobO.resetDispImage();
            gui.dp.mach();
        } else if (o == model.sm[14]) {
            model.gui.rol.repPanel.doSelectSeamless(jobO, model.sm[14].getModelValue());
            jobO.resetDispImage();
        } else if (o == model.sm[15]) {
            model.gui.evo.def.dbaseSelected = model.sm[15].getModelValue();
            ui.updateBars();
            gui.dp.mach();
        } else if (o == model.sm[16]) {
            boolean b = model.sm[16].getModelValue();
            model.gui.evo.def.doLenti = b;
            model.cm[4].setEnabled(b);
            model.dm[0].setEnabled(b);
            if (!doBeamsel) {
                gui.rol.pTPanel.doSelectPlate(jobO.getPlateName(), jobO);
            }
        } else if (o == model.sm[3]) {
            boolean isPartial = model.sm[3].getModelValue();
            doPartialPlate(isPartial, jobO);
        } else if (o == model.cm[5]) {
            PSComboElement item = (PSComboElement) model.cm[5].getValue();
            boolean isPartial = model.sm[3].getModelValue();
            if (model.gui.evo.def.allowPartialDB && isPartial) {
                selectApartialPlateEntry(item, jobO);
            }
        } else if (o == model.bm[19]) {
            Point2DD p = gui.evo.plateDB.getManualPlateSize();
            if (p != null) {
                gui.evo.plateDB.addPartialPlate(p);
            }
            model.setEnabled(true);
        } else if (o == model.bm[21]) {
            System.out.println("Add autotext");
            model.addAllAutoText(jobO);
        } else if (o == model.bm[22]) {
            System.out.println("Delete autotext");
            model.deleteAllAutoText(jobO);
        } else if (o == model.sm[18]) {
            model.queueView = model.sm[18].getModelValue();
            gui.dsetTitle();
            gui.setEnable(true, jobO);
            model.loadedSet = false;
            if (model.queueView) {
                model.switchToQueueView(jobO);
            } else {
                model.switchToMergeView(jobO);
            }
            gui.dp.mach();
        } else if (o == model.bm[25]) {
            model.refreshImageSet();
        } else if (o == model.bm[20]) {
            int index = model.cm[5].getSelectedIndex();
            PSComboElement item = (PSComboElement) model.cm[5].getValue();
            Point2DD value = MyComboBox.getPPValue(item.display, mm);
            Point pt = gui.evo.plateDB.identifyEntry(new Point2DD(value.getX().doubleValue(), value.getY().doubleValue()), item.type);
            int who = pt.x;
            index = pt.y;
            if (who == PSElement.DATABASE) {
                gui.evo.plateDB.deletePartialPlate(index);
                model.ignoreEvents = true;
                model.cm[5].setSelectedIndex(0);
                item = (PSComboElement) model.cm[5].getValue();
                model.ignoreEvents = false;
                selectApartialPlateEntry(item, jobO);
            }
        } else if (o == model.sm[5]) {
            model.gui.rol.flPanel.doSelectCropMarks(jobO, model.sm[5].getModelValue());
            jobO.resetDispImage();
            gui.dp.mach();

        } else if (o == model.sm[13]) {
            model.gui.rol.lend.doOverlyAction(jobO, model.sm[13].getModelValue());
            model.enableChildren(true, jobO);
        } else if (o == model.sm[17]) {
            jobO.p[no].olmk4 = model.sm[17].getModelValue();
            gui.evo.def.olmk4 = jobO.p[no].olmk4;
            jobO.p[no].setRamp(gui.evo.def.ramp);
            jobO.setEdit(true);
            for (int n = 0; n < jobO.NumberOfImages; n++) {
                jobO.p[n].chmain = gui.evo.def.chmain;
                jobO.p[n].setRamp(gui.evo.def.ramp);
                jobO.p[n].olmk4 = gui.evo.def.olmk4;
            }
            model.dvm[0].setValue(model.setChMain(jobO.p[no].chmain));
            model.dm[1].setValue(jobO.p[no].getRamp(), true);
            setRampLimit(jobO);
            model.enableChildren(true, jobO);
        } else if (o == model.dm[1]) {
            double r = model.dm[1].getModelValue();
            jobO.p[no].setRamp(r);
            gui.evo.def.ramp = jobO.p[no].getRamp();
            for (int n = 0; n < jobO.NumberOfImages; n++) {
                jobO.p[n].setRamp(gui.evo.def.ramp);
            }
        } else if (o == model.dm[2]) {
            double r = model.dm[2].getModelValue();
            gui.evo.def.sleeve_width = r;
            double tmp = jobO.getPlateWidth();
            if (!gui.rol.dpp.setPlateWidth(jobO, no, r, tmp)) {
                System.out.println("PlatePanel.doSelectPlateSize() cannot change width!");
                String[] txt = new String[2];
                txt[0] = gui.evo.blang.getMessage(263) + " " + gui.evo.formatValueWithUnit(r);
                txt[1] = gui.evo.blang.getMessage(264) + " " + gui.evo.formatValueWithUnit(gui.evo.dProp.maxPlate_w);
                new Alarmbox(gui.evo, gui, txt, Alarmbox.ALARM);
                jobO.setPlateWidth(tmp);
            }
            gui.dp.mach();
        } else if (o == model.dvm[0]) {
            jobO.p[no].chmain = model.getChMain(model.dvm[0].getModelValue());
            if (gui.firstStepAsOffset) {
                if (jobO.p[no].chmain > gui.firstStepMAx * 10) {
                    jobO.p[no].chmain = gui.firstStepMAx * 10;
                }
            } else {
                if (jobO.p[no].chmain > 1000) {
                    jobO.p[no].chmain = 1000;
                }
            }
            gui.evo.def.chmain = jobO.p[no].chmain;
            for (int n = 0; n < jobO.NumberOfImages; n++) {
                jobO.p[n].chmain = gui.evo.def.chmain;
            }
        } else if (o == model.bm[6]) {
            doStart();

        } else if (o == model.bm[17]) {
            model.gui.rol.lend.setNewImageposition(jobO);

        } else if (o == model.bm[1]) {
            doView(jobO);
        } else if (o == model.bm[0]) {
            doClip(jobO);
            jobO.resetDispImage();
        } else if (o == model.bm[14]) {
            doStag(jobO);
            jobO.resetDispImage();
        } else if (o == model.bm[18]) {
            doLineEditor(jobO);
            jobO.resetDispImage();
        } else if (o == model.bm[13]) {
            doAcrop(jobO);
            jobO.resetDispImage();
        } else if (o == model.bm[2]) {
            doXMirr(jobO);
            jobO.resetDispImage();
        } else if (o == model.bm[3]) {
            doYMirr(jobO);
            jobO.resetDispImage();
        } else if (o == model.bm[4]) {
            doInvert(jobO);
            jobO.resetDispImage();
        } else if (o == model.bm[5]) {
            doRotate(jobO);
            jobO.resetDispImage();
        } else if (o == model.bm[8]) {
            doLoad(jobO);
        } else if (o == model.bm[9]) {
            MainMethods newBasic = new MainMethods();
            newBasic.saveJobfile(gui, gui.evo, gui, jobO, gui.am, jobO.jFile, false, -1, null, false);
        } else if (o == model.bm[7]) {
            doAbout();
        } else if (o == model.bm[11]) {
            doPreviousHotFolder();
        } else if (o == model.bm[10]) {
            doNextHotFolder();
        } else if (o == model.bm[15]) {
            jobO.p[jobO.getImageNr()].order++;
            gui.dp.mach();
            model.enableChildren(true, jobO);
            jobO.setEdit(true);
        } else if (o == model.bm[16]) {
            jobO.p[jobO.getImageNr()].order--;
            gui.dp.mach();
            model.enableChildren(true, jobO);
            jobO.setEdit(true);
        } else if (o == model.bm[12]) {
            doEskoPatcher();
        } else if (o == model.cm[0]) {
            System.out.println("A Device item was selected");
            int myHost = model.cm[0].getSelectedIndex();
            gui.gb.addSelectHostCommand(myHost);
            selectHostIndex(myHost);
        } else if (o == model.cm[6]) {
            int myHost = model.cm[6].getSelectedIndex();
            model.doSelectHost(myHost);
        } else if (o == model.cm[1]) {
            doSelectWorkflow(jobO);
        } else if (o == model.cm[3]) {
            doSelectIMaskWorkflow();
        } else if (o == model.cm[4]) {
            int sel = model.cm[4].getSelectedIndex();
            gui.evo.def.lentiLens = model.lenses[sel];
            if ((model.gui.evo.def.doLenti) && (!doBeamsel)) {
                gui.rol.pTPanel.doSelectPlate(jobO.getPlateName(), jobO);
            }
        } else if (o == model.dm[0]) {
            gui.evo.def.lentiRes = model.dm[0].getModelValue();
        } else if ((model.evo.allJobs != null) && (e.getSource() instanceof StateModel)) {
            Jobs.Job j = model.evo.allJobs.elementAt(gui.mjt.selRow);
            boolean run = (j.status == Jobs.I_RUN) || (j.status == Jobs.I_RUNFINWAIT);
            StateModel sm = (StateModel) o;
            if ((sm.getMisc() == 1) && (j.del.isEnabled() == true)) {
                if (run == false) {
                    MergeConnection mc = gui.evo.getSelectedMergeConnection();
                    try {
                        mc.sendInfo(Gravd_Commands.CMD_DELETE, j.Id);
                    } catch (Exception e2) {
                    }
                }
            } else if ((sm.getMisc() == 2) && (j.up.isEnabled() == true)) {
                System.out.println("Button = up");

            }
        }
    }

    /**
     * Switches partial-plate mode, then refreshes the maximum size and bars. When it is turned on
     * with the partial database allowed, the manual size is first set to the full plate size and
     * that size is applied, so the plate starts at full size. The database receives 1 for on and 0
     * for off before the controls are enabled.
     */
    public void doPartialPlate(boolean b, JobObject jobO) {
        model.gui.rol.dpp.selectPartialPlate(jobO, b);
        model.setMaxPartialSize();
        ui.updateBars();
        if ((b) && (model.gui.evo.def.allowPartialDB)) {
            Point2DD fp = gui.evo.plateDB.getFullPlateSize();
            gui.evo.plateDB.setManualPlateSize(fp);
            Point2DD value = gui.evo.plateDB.getManualPlateSize();
            if (value != null) {
                model.gui.rol.dpp.setPlateSize(jobO, value.getX().doubleValue(), value.getY().doubleValue());
            }
        }
        gui.mstb.setPartialPlate(jobO);
        model.evo.plateDB.fireModelChanged((b) ? 1 : 0);
        model.setEnabled(true);
        gui.dp.mach();

    }

    /**
     * Parses the entry's display text using mm and applies that size to the plate before anything
     * else. When identifyEntry reports source 1 or -1, the combo moves back to entry 0 with events
     * suppressed, so no second selection event is handled.
     */
    public void selectApartialPlateEntry(PSComboElement item, JobObject jobO) {
        Point2DD value = MyComboBox.getPPValue(item.display, mm);
        Point pt = gui.evo.plateDB.identifyEntry(new Point2DD(value.getX().doubleValue(), value.getY().doubleValue()), item.type);
        int who = pt.x;
        model.gui.rol.dpp.setPlateSize(jobO, value.getX().doubleValue(), value.getY().doubleValue());

        gui.dp.mach();
        model.ignoreEvents = true;

        if ((who == 1) || (who == -1)) {
            model.cm[5].setSelectedIndex(0);
        }

        model.setEnabled(true);
        model.ignoreEvents = false;

    }

    /**
     * Maps a cm[0] index to either a connection or a device. The index is raised by one; values
     * below the connection count select that connection, and larger ones select device myHost -
     * count - 1. With 3 connections, index 0 selects connection 1 and index 4 selects device 1. In
     * suite 7 the device index is the raw combo index. Both paths end with selectOutType and
     * resetPidFlavor.
     */
    public void selectHostIndex(int myHost) {
        int oldconnected = INVALID;
        gui.oldHost = null;
        // A selected device clears the connection index first, so gui.oldHost is filled only when
        // a connection was active before this call.
        if (model.evo.getDevIndex() >= 0) {
            model.evo.setCdiIndex(-1);
        }
        if (model.evo.getCdiIndex() > -1) {
            // old was Drum connection
            MergeConnection mc = model.evo.getSelectedMergeConnection();
            oldconnected = model.evo.getCdiIndex();
            gui.oldHost = mc.address;
        }

        String ip = "Unknown";
        System.out.println("selected=" + myHost + " con.size=" + gui.evo.getConnectionSize());
        ++myHost;
        boolean cdiSelected = myHost < gui.evo.getConnectionSize();
        if (cdiSelected == false) {
            int index = myHost - gui.evo.getConnectionSize() - 1;
            boolean film = (gui.evo.suiteNo == 7);
            if (film) {
                index = model.cm[0].getSelectedIndex();
            }
            DeviceObject obj = gui.evo.devices.elementAt(index);
            model.evo.setCdiIndex(-1);
            gui.evo.def.selectedDevice = obj.deviceName;
            boolean preSel = true;
            if (preSel |= index != model.evo.getDevIndex()) {
                model.selectADevice(index);
                if ((!film) && (gui.evo.aeMode == 0)) {
                    model.selectAHost(0, "127.0.0.1", true);
                }
            }
        } else {
            MergeConnection mc = gui.evo.getMergeConnection(myHost);
            ip = mc.address;
            model.evo.setDevIndex(-1);
            gui.evo.def.selectedDevice = null;
            // Choosing the already established connection only refreshes the hosts menu. Any other
            // choice empties the drum list and selects the host without saving.
            if ((myHost == oldconnected) && gui.evo.connectionEstablished) {
                model.updateHostsMenu();
            } else {
                gui.evo.ps.setDrumlist(new Vector<Integer>());
                boolean save = false;
                model.selectAHost(myHost, ip, save);
            }
        }
        JobObject jobO = selectOutType();

        model.resetPidFlavor(jobO);
    }

    /**
     * The upper ramp limit is 200 times the smallest resolution found in the job, so 0.01 gives
     * 2.0; the lower limit is 0.
     */
    public void setRampLimit(JobObject jobO) {
        double minres = model.findMinresolution(jobO);
        double maxRamp = 200 * minres;

        model.dm[1].setMinMax(0d, maxRamp);
    }

    /**
     * Refreshes output-dependent state for the actual job and returns it, even when a step fails;
     * the exception is printed and the later steps are skipped. Drum parameters are offered only
     * when the drum list is not empty and tiff output is not selected. Negative display is set
     * only with tif output, an outType above 0 and the laser colour equal to
     * GetSystemPath.laser_off.
     */
    public JobObject selectOutType() {

        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        boolean sel;
        gui.evo.providesDrumParameter = (gui.evo.ps.getDrumListSize() > 0) && (gui.evo.def.getMOutTiffSelected() == false);
        try {
            sel = gui.evo.hasTifOut && (jobO.outType > 0);
            gui.evo.def.setDispNeg(sel & (gui.evo.laserOnCol == GetSystemPath.laser_off));
            gui.rol.dpp.setDrums();
            ui.enableHost(model);

            gui.rol.setHostDisplay();
            gui.rol.dpp.refreshUi();
            gui.rol.dpp.selectADrum(jobO);
            gui.rol.pTPanel.setEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (jobO);
    }

    /**
     * Records the auto-crop command for the current image, then hands a new ACropWorker to
     * ProgressWork with its texts taken from blang. A failure to start is only printed.
     */
    public void doAcrop(JobObject jobO) {

        gui.gb.addAutoCropCommand(jobO.getImageNr());
        aw = new ACropWorker(jobO);
        sw = new ProgressWork(gui, aw, gui.evo.glf, 1);
        sw.init(false, 0, 100, gui.evo.blang.getText(592), gui.evo.blang.getText(593), gui.evo.blang.getText(128));
        try {
            sw.startWork();
        } catch (Exception ex) {
            System.out.println("Failed !");
        }
    }

    /**
     * Adds one step and passes the truncated percent to the worker. With pw_step at 16.67 the
     * values sent start 16, 33, 50.
     */
    private void addStep() {
        System.out.println("AddStep() percent =" + percent);
        percent += pw_step;
        aw.updateWork((int) percent);
    }


    /**
     * Applies the workflow chosen in cm[1]. The XL state is set to true only for an index above 0
     * while def.d_hasKongsberg and evo.hasXLCut are both true; a failure while reading the combo
     * leaves index 0. An active selection loads the template and anything else goes to
     * resetXLWorkflow. Frames, knife type, energy, label ids and pixels are then refreshed on both
     * paths.
     */
    public void doSelectWorkflow(JobObject jobO) {
        if (!gui.evo.loadingJob) {
            // The bevel warning count restarts on a user selection, but not while a job is being
            // loaded.
            gui.evo.bevelWarningCount = 0;
        }
        int selWf = 0;
        String selWfn = null;
        try {
            selWf = model.cm[1].getSelectedIndex();
            selWfn = (String) model.cm[1].getValue();
            setXLState(jobO, (selWf > 0) && gui.evo.def.d_hasKongsberg && gui.evo.hasXLCut);
        } catch (Exception e) {
        }
        int no = jobO.getImageNr();
        boolean isPreMountChild = jobO.p[no].isPreMountChild();

        if (selWf > 0 & gui.evo.def.getKongActive()) {

            String sel_s = selWfn;

            // Names without the .xwf extension get it appended, so both display forms load the
            // same template file, and the full name is stored in def.selectedXLWF.
            if (sel_s.endsWith(".xwf") == false) {
                sel_s += ".xwf";
            }
            gui.evo.def.selectedXLWF = sel_s;
            XLTemplate wf = new XLTemplate();
            String tpath = new NetTbl().getTemplateDrive(gui.evo.drives).getLocalPath();
            if (wf.load(tpath, sel_s, gui.evo)) {
                wf.setXLCut(gui.evo);
                gui.gb.addSelectWorkFlowCommand(sel_s);
                // A pre-mount child picks its own knife type. A negative choice keeps the current
                // default, and without a 45 knife any choice falls back to type 0.
                if (isPreMountChild) {
                    int type = jobO.choosePremountKnife(jobO.p[no]);
                    if (type >= 0) {
                        if (gui.evo.has45Knife == false) {
                            type = 0;
                        }
                        gui.evo.def.knifeType = type;
                    }
                }
                jobO.knifeType = gui.evo.def.knifeType;
                jobO.left_reserve = gui.evo.def.getLeft_reserve();
                setValues();
                if (gui.dp != null) {
                    // getCdiPixels returns the job that the rest of the block uses. Merge front
                    // text follows the template flag but stays off for images whose gi.pto is set.
                    jobO = gui.dp.getCdiPixels(jobO);
                    setNewKnifeState(jobO, gui.evo.def.knifeType);
                    for (int q = 0; q < jobO.NumberOfImages; q++) {
                        boolean isPatched = false;
                        if (jobO.p[q].gi.pto != null) {
                            isPatched = true;
                        }
                        jobO.p[q].gi.setMergeFrontText(wf.mergeFronttext & (!isPatched));
                    }
                    gui.dp.mach();
                }

            }
        } else {
            gui.evo.resetXLWorkflow(jobO, selWfn);
        }
        // These steps run whether the template was loaded or the workflow was reset.
        gui.evo.setFtFrames(jobO);
        if (gui.mstb != null) {
            gui.mstb.setKnifeType();
        }
        if (gui.evo.requestRecalculateOfEnery) {
            gui.rol.pTPanel.recalulateEnergy(jobO);
        }
        // Every image has its label frame id set again after the workflow change.
        for (int n = 0; n < jobO.NumberOfImages; n++) {
            gui.setUniqueIdForLabelFrame(jobO, n);
        }
        if (gui.dp != null) {
            gui.dp.getCdiPixels(jobO);
            gui.dp.mach();
        }
        try {
            if (gui.evo.def.kongActive & false) {
                for (int n = 0; n < jobO.NumberOfImages; n++) {
                    if (gui.rol.repPanel.model.im[0].getModelValue() > 1) {
                        gui.rol.repPanel.model.im[0].setValue(1);
                    }
                    if (gui.rol.repPanel.model.im[1].getModelValue() > 1) {
                        gui.rol.repPanel.model.im[1].setValue(1);
                    }
                }
            }
            gui.rol.repPanel.model.enableChildren(true, jobO);
            gui.mstb.setCutRep(jobO);
        } catch (Exception e) {
        }

    }

    /**
     * Rebuilds cm[3] from the mask templates found by evo: entry 0 is blang text 714, followed by
     * each template's base name. def.selMaskWF is matched against the full template entry,
     * ignoring case, and its position plus one is selected; no match selects 0. With templates
     * a.msk and b.msk and a default of B.MSK, index 2 is selected. Returns whether any template
     * exists.
     */
    public boolean setIMaskWorkflows() {
        gui.evo.iwfs = gui.evo.findIMaskTemplates();
        int index = 3;
        Vector<String> elements = new Vector<String>();
        int selw = 0;
        String self = gui.evo.def.selMaskWF;
        elements.add(gui.evo.blang.getText(714));
        for (int n = 0; n < gui.evo.iwfs.length; n++) {
            elements.add(Converter.getBaseName(gui.evo.iwfs[n]));
            if ((self != null) && (self.equalsIgnoreCase(gui.evo.iwfs[n]))) {
                selw = n + 1;
            }
        }
        this.model.cm[index].setElements(elements);
        this.model.cm[index].setSelectedIndex(selw);
        return (gui.evo.iwfs.length > 0);
    }


    /**
     * Index 0 of cm[3] means no mask workflow and clears def.selMaskWF. Any other entry gets .msk
     * appended when it is missing and is stored as the default before loading. setIMask and
     * setValues run only when the template loads.
     */
    public void doSelectIMaskWorkflow() {
        int selWf = 0;
        String selWfn = null;
        try {
            selWf = this.model.cm[3].getSelectedIndex();
            selWfn = (String) model.cm[3].getValue();
        } catch (Exception e) {
        }

        if (selWf > 0) {
            String sel_s = selWfn;
            if (sel_s.endsWith(".msk") == false) {
                sel_s += ".msk";
            }
            gui.evo.def.selMaskWF = sel_s;
            IMaskTemplate wf = new IMaskTemplate();
            String tpath = new NetTbl().getTemplateDrive(gui.evo.drives).getLocalPath();
            if (wf.load(tpath, sel_s, gui.evo)) {
                wf.setIMask(gui.evo);
                setValues();
            }
        } else { // No selection
            gui.evo.def.selMaskWF = null;
        }

    }

    /**
     * Records the patcher command, then keeps the new patcher in gui.ep.
     */
    public void doEskoPatcher() {
        gui.gb.addPlatePatcherCommand();
        gui.ep = new EskoPatcher(gui);
    }

    /**
     * Steps back one hotfolder and stops at 0, then switches to that element and refreshes its
     * values.
     */
    public void doPreviousHotFolder() {
        gui.index--;
        if (gui.index < 0) {
            gui.index = 0;
        }
        AutoLoad al = (AutoLoad) gui.am.getElementAt(gui.index);

        gui.am.switchHotfolderObject(al);
        gui.am.setValues();
    }

    /**
     * Steps forward and stops at the last element, so with 4 hotfolders and index 3 the index
     * stays 3.
     */
    public void doNextHotFolder() {
        gui.index++;
        if (gui.index > gui.am.getHLSize() - 1) {
            gui.index = gui.am.getHLSize() - 1;
        }
        AutoLoad al = (AutoLoad) gui.am.getElementAt(gui.index);

        gui.am.switchHotfolderObject(al);
        gui.am.setValues();
    }

    /**
     * Stores the new state. When the state changes and evo.correctPositions is off, every image is
     * marked unpositioned on its gi and on the job, so all of them have to be placed again.
     * gui.dp.mach() and the canvas mach() run only when gui.dp exists.
     */
    public void setXLState(JobObject jobO, boolean st) {
        boolean old = gui.evo.def.getKongActive();
        gui.evo.def.setKongActive(st);
        if ((old != st) && (!gui.evo.correctPositions)) {
            for (int n = 0; n < jobO.NumberOfImages; n++) {
                jobO.p[n].gi.setPositioned(false);
                jobO.addSetPos(n, false);
            }
        }
        if (gui.dp != null) {
            gui.dp.mach();
            gui.toolB.canvas.mach();
        }
    }

    /**
     * Stores the knife type in the defaults and applies it with the default final frame. The
     * canvas and gui.dp calls are skipped when gui.dp is null.
     */
    public void setNewKnifeState(JobObject jobO, int st) {
        gui.evo.def.knifeType = st;
        gui.evo.setKnife(jobO, gui.evo.def.finalFrame);
        if (gui.dp != null) {
            gui.toolB.canvas.mach();
            gui.dp.mach();
        }
    }

    /**
     * The manual flag also sets the hold state of the hotfolders. Their values and list are
     * refreshed before the GUI is enabled again for the actual job.
     */
    public void setManualState(boolean st) {
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        gui.isManual = st;
        System.out.println("ToolsPanel() now selected hotfolder:" + gui.am.getHotfolderIndex());
        gui.am.setHold(gui.isManual);
        gui.am.setValues();
        gui.am.displayAllHotfolders();
        gui.setEnable(true, jobO);
    }

    /**
     * bm[8] is disabled before any path runs. Without drives the network setup is opened instead
     * of a load. Otherwise the merge view loads through MainMethods with progress and overwrite
     * checks on, and the queue view uses doLoadVirtual.
     */
    public void doLoad(JobObject jobO) {
        model.bm[8].setEnabled(false);
        boolean noProgress = false;
        boolean ignoreOverwrite = false;
        if (gui.evo.drives == null) {
            gui.setNet(jobO);
        } else {
            if (!model.queueView) {
                new MainMethods().doLoad(gui, null, gui.evo, gui, jobO, noProgress, ignoreOverwrite);
            } else {
                doLoadVirtual();
            }
        }
    }

    /**
     * The queue dialog is kept in gui.aq; cancelling it skips LoadVirtual.
     */
    public void doLoadVirtual() {
        gui.aq = new AEMergeQueueViewUI(gui);
        if (gui.aq.cancel) {
            return;
        }
        new LoadVirtual(gui);
    }

    /**
     * Toggles the rotation of each selected image and checks its placement again. The current
     * image index is moved to each image in turn so that calls reading getImageNr act on it, and
     * the saved index is restored at the end.
     */
    public void doRotate(JobObject jobO) {
        int no = INVALID;
        int[] nos = model.getSelectedIndicees(jobO);
        DisplayRules dr = new DisplayRules(gui, gui.evo, gui);
        int oldNo = jobO.getImageNr();
        for (int q = 0; q < nos.length; q++) {
            no = nos[q];
            gui.gb.addRotateCommand(no);
            jobO.p[no].gi.ymode1 = 1;

            // An existing label is removed before rotating and set up again afterwards, so it is
            // rebuilt for the new orientation. setUseLabel(true) keeps the flag that the re-add
            // check reads.
            if (jobO.p[no].useLabel()) {
                gui.rol.flPanel.removeTextLabel(jobO, no);
                jobO.p[no].setUseLabel(true); // Keep the button or image state
                System.out.println("doRotate() removed f=" + jobO.p[no].gi);
            }

            boolean b = jobO.p[no].gi.getRotation();
            b = !b;
            jobO.p[no].gi.setRotation(b);
            // reset the label
            if (jobO.p[no].useLabel()) {
                gui.rol.flPanel.doUseLabel(jobO, jobO.p[no].useLabel(), no);
            }
            gui.evo.dfsI.imageRotated(no, b);
            gui.dp.mach();
            gui.dp.setValues();
            jobO.setImageNr(no); // Select this ..
            // The border check uses the rotated size. If a positioned image fails it, or fails
            // setImage while ovl_key is off, a message is shown; only with ovl_key off is the
            // image also unpositioned.
            boolean st1 = dr.checkPlateBorders(jobO.p[no], jobO.getPlateWidth(), jobO.getPlateHeight(), jobO.knifeType);
            JobObject templ = jobO.template;
            if (jobO.p[no].gi.isPositioned()) {


                boolean st2 = dr.setImage(jobO, templ);
                if ((!st1) || ((gui.evo.ovl_key == false) && (!st2))) {
                    if (gui.evo.ovl_key == false) {
                        jobO.p[no].gi.setPositioned(false);
                        jobO.addSetPos(no, false);
                    }
                    gui.mess.setMessage(gui.evo.blang.getMessage(75), 1, 5);
                }
            }
        }

        jobO.setImageNr(oldNo); // Back to old selection
        gui.toolB.canvas.mach();
        gui.dp.mach();
        gui.setValues(jobO);
        gui.toolB.resizeVert();
    }

    /**
     * The flip runs with rotation cleared. The saved rotation is then set back, and on success the
     * original is replaced with code XMIRR. BitbltIt gets mode 0 here, 1 in doYMirr and 2 in
     * doInvert.
     */
    public void doXMirr(JobObject jobO) {
        int no = INVALID;
        int[] nos = model.getSelectedIndicees(jobO);
        String localPath;
        String[] txt = new String[3];
        txt[0] = gui.evo.blang.getHelp(174);
        txt[1] = gui.evo.blang.getMessage(133);
        // One confirmation covers every selected image, and declining changes nothing.
        Alarmbox al = new Alarmbox(gui.evo, gui, txt, Alarmbox.CONFIRMATION);
        if (al.OK) {

            for (int q = 0; q < nos.length; q++) {
                no = nos[q];
                // The image file is addressed as the local form of its ipath plus the file name.
                localPath = new NetTbl().toLocalPath(jobO.p[no].ipath);
                ProgressInterface pif = null;

                boolean wasRot = jobO.p[no].gi.getRotation();
                jobO.p[no].gi.setRotation(false);
                BitbltIt rota = new BitbltIt(gui, gui.evo, pif, localPath + jobO.p[no].images, 0, null, 2, false, false, false);
                rota.doStart();
                jobO.p[no].gi.setRotation(wasRot);

                // Without an output file the image is left unchanged.
                if (rota.outputfile != null) {
                    gui.replaceOriginal(no, rota.outputfile, XMIRR, jobO);
                }

            }
        }
    }

    /**
     * Same flow as doXMirr, with help text 175 and mode 1; the result is stored under code YMIRR.
     */
    public void doYMirr(JobObject jobO) {
        int no = INVALID;
        int[] nos = model.getSelectedIndicees(jobO);
        String localPath;
        String[] txt = new String[3];
        txt[0] = gui.evo.blang.getHelp(175);
        txt[1] = gui.evo.blang.getMessage(133);
        Alarmbox al = new Alarmbox(gui.evo, gui, txt, Alarmbox.CONFIRMATION);
        if (al.OK) {

            for (int q = 0; q < nos.length; q++) {
                no = nos[q];
                localPath = new NetTbl().toLocalPath(jobO.p[no].ipath);
                ProgressInterface pif = null;

                boolean wasRot = jobO.p[no].gi.getRotation();
                jobO.p[no].gi.setRotation(false);
                BitbltIt rota = new BitbltIt(gui, gui.evo, pif, localPath + jobO.p[no].images, 1, null, 2, false, false, false);
                rota.doStart();
                jobO.p[no].gi.setRotation(wasRot);

                if (rota.outputfile != null) {
                    gui.replaceOriginal(no, rota.outputfile, YMIRR, jobO);
                }
            }
        }
    }

    /**
     * Works like doXMirr with mode 2 and code INVERT, but the image's rotation is not cleared
     * before BitbltIt runs.
     */
    public void doInvert(JobObject jobO) {
        int no = INVALID;
        int[] nos = model.getSelectedIndicees(jobO);
        String localPath;
        String[] txt = new String[3];
        txt[0] = gui.evo.blang.getHelp(176);
        txt[1] = gui.evo.blang.getMessage(133);
        Alarmbox al = new Alarmbox(gui.evo, gui, txt, Alarmbox.CONFIRMATION);
        if (al.OK) {

            for (int q = 0; q < nos.length; q++) {
                no = nos[q];
                localPath = new NetTbl().toLocalPath(jobO.p[no].ipath);
                ProgressInterface pif = null;
                BitbltIt rota = new BitbltIt(gui, gui.evo, pif, localPath + jobO.p[no].images, 2, null, 2, false, false, false);
                rota.doStart();

                if (rota.outputfile != null) {
                    gui.replaceOriginal(no, rota.outputfile, INVERT, jobO);
                }
            }
        }
    }

    /**
     * Starts the job of the actual hotfolder element, not a job passed in, and disables the GUI
     * first. In queue view the manual merge job is started and the GUI is enabled again here.
     * Otherwise JobFile is cleared, the send route is computed, the start command is recorded and
     * MainMethods.startJob receives the element's fset and the optimize setting.
     */
    public void doStart() {
        AutoLoad aal = (AutoLoad) gui.am.getActualElement();
        JobObject jobO = aal.jobO;
        gui.setEnable(false, jobO);
        if (gui.mtb.model.queueView) {
            gui.mtb.model.doStartManualMergeJob(jobO);
            gui.setEnable(true, jobO);
        } else {
            System.out.println("-<-<-<-<-< Now start job from index=" + gui.am.getHotfolderIndex() + " Name=>" + aal.getName() + "<");
            System.out.println("-<-<-<-<-< TargetHost:" + aal.jobO.getTargetHost() + " jobO.outType=" + jobO.outType);

            jobO.JobFile = null;
            int[] send = null;
            boolean pp = false;
            send = gui.getSendWay(false, jobO, true, pp);
            boolean useSavedJobo = false;
            gui.gb.addStartCommand(true);

            MainMethods mm = new MainMethods();
            mm.startJob(gui, jobO, aal.fset, useSavedJobo, send, gui.evo.dProp.optimize);
        }
    }

    /**
     * With alt_key set, a Quote is opened and the flag is cleared. The screen view opens only when
     * gui.isMerger() is true and shows the multi-selection from gui.dp.mdl.
     */
    public void doView(JobObject jobO) {
        if (gui.dp.mdl.alt_key) {
            new Quote(gui);
            gui.dp.mdl.alt_key = false;
        }
        if (gui.isMerger()) {
            doScreenView(jobO, gui.dp.mdl.multSel, true, false);
        }

    }

    /**
     * Only checks that the path exists.
     */
    private boolean isValidImage(String i) {
        return new File(i).exists();
    }

    /**
     * Builds quoted file arguments for a viewer, and every path uses the ipath of the current
     * image, also for other selected images. A null selection means the current image alone. In
     * image mode multSel holds image indices and viewPlot adds the current cut file; in text mode
     * its elements are file names appended to that path. Files that do not exist are skipped.
     */
    public void doScreenView(JobObject jobO, Vector multSel, boolean mode, boolean viewPlot) {
        String localPath = new NetTbl().toLocalPath(jobO.p[jobO.getImageNr()].ipath);
        System.gc();
        int max = 1;
        if (multSel != null) {
            max = multSel.size();
        } else {
            multSel = new Vector<Integer>();
            multSel.addElement(new Integer(jobO.getImageNr()));
        }
        Vector<String> ifile = new Vector<String>();
        if (mode) { //ImageView
            for (int q = 0; q < max; q++) {
                int el = ((Integer) multSel.elementAt(q)).intValue();
                if (isValidImage(localPath + jobO.p[el].images)) {
                    ifile.addElement("\"" + localPath + jobO.p[el].images + "\"");
                }
            }
            if (viewPlot) {
                String cutf = jobO.p[jobO.getImageNr()].cutfile;
                if (isValidImage(cutf)) {
                    ifile.addElement("\"" + cutf + "\"");
                }
            }
        } else { //TextView
            for (int q = 0; q < max; q++) {
                if (isValidImage(localPath + multSel.elementAt(q))) {
                    ifile.addElement("\"" + localPath + multSel.elementAt(q) + "\"");
                }
            }

        }
        // For exactly one existing image in image mode, a -c option carries the clip x, y, width,
        // height and total width, followed by -o and -r flags.
        if ((multSel.size() == 1) & mode & !ifile.isEmpty()) {
            int el = ((Integer) multSel.elementAt(0)).intValue();
            DPoint start = jobO.p[el].gi.getClipStart();
            double xoff = start.getX().doubleValue();
            double yoff = start.getY().doubleValue();
            double w = jobO.p[el].gi.getClipWidth();
            double h = jobO.p[el].gi.getClipHeight();
            double totw = jobO.p[el].gi.getImageWidth();
            boolean scanO = AutoLoad.getScanOrientation(ifile.firstElement(), gui.evo.dProp);
            boolean rot = jobO.p[el].gi.getRotation();
            // The clip is transposed when exactly one of scan orientation and rotation is true.
            // For an image 1000 wide and 600 high with clip start (100, 50) and a clip of 400 by
            // 200, xoff becomes 600 - 50 - 200 = 350, yoff becomes 100, w 200, h 400 and totw 600.
            if (((scanO & (!rot)) | (rot & (!scanO)))) {
                xoff = jobO.p[el].gi.getImageHeight() - yoff - h;
                yoff = start.getX().doubleValue();
                w = h;
                h = jobO.p[el].gi.getClipWidth();
                totw = jobO.p[el].gi.getImageHeight();
            }
            // With scan orientation set, the rotation flag sent to the viewer is inverted.
            if (scanO) {
                rot = !rot;
            }

            // Values use Java double formatting, so the example above gives
            // -c350.0:100.0:200.0:400.0:600.0. With scan orientation true and no rotation, the
            // flags read -otrue -rtrue.
            String param = "-c" + xoff + ":" + yoff + ":" + w + ":" + h + ":" + totw;
            param += " -o" + scanO;
            param += " -r" + rot;
            ifile.addElement(param);
        }

        // A configured external viewer gets the arguments joined by spaces through NilsC.cscj;
        // otherwise a ScreenView window opens on the same list.
        if (gui.evo.dProp.externalViewer != null) {
            String vpar = "";
            for (int n = 0; n < ifile.size(); n++) {
                vpar += ifile.elementAt(n) + " ";
            }
            NilsC nc = new NilsC(null);
            nc.cscj(gui.evo.dProp.externalViewer + " ", vpar);
        } else {
            String[] ifi = new String[ifile.size()];
            ifile.copyInto(ifi);
            ScreenView viw = new ScreenView(gui.evo, ifi);
            viw.setChild();
            viw.pack();
            viw.setVisible(true);
            viw = null;
            ifile = null;
        }

    }

    /**
     * Called once per image from ACropWorker.doWork, so aw is set. The two addStep calls match
     * pw_step = 100 / (images * 2). A failed crop is only printed, and the image is returned
     * either way.
     */
    public Par doAutoClip(Par p) {
        AutoCropWithLines acwl = new AutoCropWithLines(gui.evo);
        addStep();
        if (acwl.doCrop(p, gui.evo.def.getBleed()) == false) {
            System.out.println("doAutoClip() failed !");
        }
        addStep();
        return (p);

    }

    /**
     * Puts the GUI into its wait state and opens the clip dialog in plain clip mode; results come
     * back through finalizeClip. An empty stagger line list is set to null first, so the dialog
     * sees no stagger data rather than an empty list.
     */
    public void doClip(JobObject jobO) {
        gui.setToWait(gui, jobO);
        int no = jobO.getImageNr();
        // Check if the Stagger info is realistic
        if ((jobO.p[no].stagLines != null) && (jobO.p[no].stagLines.size() <= 0)) {
            jobO.p[no].stagLines = null;
        }
        boolean doStag = false;
        cd = new ClipDialog(gui, gui.evo.blang.getText(51), jobO, doStag);

    }

    /**
     * Opens the line editor on the current image with the arguments path plus file, "0" and "Gui".
     * Other images are offered when their clip size differs from the current one by less than its
     * horizontal resolution in both axes, they are not rotated and they are not the current index.
     * Each file name appears once, and with a resolution of 0.1, clips of 100.00 and 100.05 match.
     * Results return through updateBar.
     */
    public void doLineEditor(JobObject jobO) {
        gui.setToWait(gui, jobO);
        String[] mod = new String[3];
        int no = jobO.getImageNr();
        mod[0] = jobO.p[no].ipath + jobO.p[no].images;
        mod[1] = "0";
        mod[2] = "Gui";
        Vector<String> ires = new Vector<String>();
        DPoint size = new DPoint(jobO.p[no].gi.getClipWidth(), jobO.p[no].gi.getClipHeight());
        for (int n = 0; n < jobO.NumberOfImages; n++) {
            String image = jobO.p[n].images;
            DPoint nsize = new DPoint(jobO.p[n].gi.getClipWidth(), jobO.p[n].gi.getClipHeight());
            double diffx = Math.abs(size.getX().doubleValue() - nsize.getX().doubleValue());
            double diffy = Math.abs(size.getY().doubleValue() - nsize.getY().doubleValue());
            boolean sizeOk = (diffx < jobO.p[no].gi.getHorRes());
            sizeOk &= (diffy < jobO.p[no].gi.getHorRes());
            if ((n != no) && sizeOk && (jobO.p[n].gi.getRotation() == false)) {
                if (!ires.contains(image)) {
                    ires.addElement(jobO.p[n].images);
                }
            }
        }
        String[] otherImages = new String[ires.size()];
        ires.copyInto(otherImages);
        ft = new FreehandTool(mod, gui.evo, otherImages, this, true);
        System.out.println("TEST!");
    }

    /**
     * Progress callback from the line editor. At 100 or more the result is applied, and an alarm
     * is shown if that fails; ft is cleared after each call.
     */
    public void updateBar(double percent) {
        if (percent >= 100) {
            if (!finalizeLineEditor()) {
                new Alarmbox(gui.evo, gui, gui.evo.blang.getMessage(576), Alarmbox.MESSAGE);
            }
        }
        ft = null;
    }

    /**
     * Collects the edited file when justApply is set and the applied files when applyToJob is set;
     * with none, the job is left unchanged and the wait state ends. Every job image using one of
     * the files gets the name set again and its free-form data read again from the file header. A
     * header that cannot be read is logged and returns false at once.
     */
    public boolean finalizeLineEditor() {
        System.out.println("finalizeLineEditor() ");
        if (ft.error) {
            return (false);
        }
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        Vector<String> files = new Vector<String>();
        if (ft.justApply) {
            files.addElement(ft.lh.file);
        }
        if (ft.applyToJob) {
            files.addAll(ft.appliedFiles);
        }
        if (files.size() <= 0) {
            gui.setToNormal(gui, jobO);
            return (true);
        }
        for (int n = 0; n < files.size(); n++) {
            String tmp = files.elementAt(n);
            int index[] = jobO.findFilesInJob(tmp);
            for (int i = 0; i < index.length; i++) {
                int idx = index[i];
                jobO.p[idx].images = tmp;
                String pathfile = jobO.p[idx].ipath + jobO.p[idx].images;
                LenHead lh = new LenHead(jobO.p[idx].ipath, jobO.p[idx].images, null, 1);
                if (lh.getError()) {
                    if (gui.evo.log != null) {
                        gui.evo.log.writeLog("LenImage.doLineEditor() Can not read headder from:" + pathfile);
                    }
                    return (false);
                }
                jobO.p[idx].fto = lh.fto;
            }
        }
        gui.refreshUI(jobO);
        gui.setToNormal(gui, jobO);
        return (true);

    }

    /**
     * Saves the stagger settings of the current image before opening the dialog, so finalizeClip
     * can restore them when the staggered-cut edit is cancelled.
     */
    public void doStag(JobObject jobO) {
        saveStagInfo(jobO);
        gui.setToWait(gui, jobO);
        int no = jobO.getImageNr();
        if ((jobO.p[no].stagLines != null) && (jobO.p[no].stagLines.size() <= 0)) {
            jobO.p[no].stagLines = null;
        }
        boolean doStag = true;
        cd = new ClipDialog(gui, gui.evo.blang.getText(672), jobO, doStag);
    }

    /**
     * Snapshot written by saveStagInfo and read by restoreStagInfo.
     */
    GStaggerCutObject s_sto;

    /**
     * The two line vectors are cloned, which copies the lists but shares their elements, so adding
     * or removing lines in the dialog does not reach the snapshot. The scalar fields are copied.
     */
    private void saveStagInfo(JobObject jobO) {
        int no = jobO.getImageNr();
        s_sto = new GStaggerCutObject();
        if (jobO.p[no].stagLines != null) {
            s_sto.stagLines = (Vector) jobO.p[no].stagLines.clone();
        }
        if (jobO.p[no].cutLines != null) {
            s_sto.cutLines = (Vector) jobO.p[no].cutLines.clone();
        }
        s_sto.stagHeight = jobO.p[no].stagHeight;
        s_sto.stagHeight2 = jobO.p[no].stagHeight2;
        s_sto.westLeft = jobO.p[no].westLeft;
        s_sto.westRight = jobO.p[no].westRight;
        s_sto.westOGap = jobO.p[no].westOGap;
        s_sto.westIGap = jobO.p[no].westIGap;
        s_sto.eastLeft = jobO.p[no].eastLeft;
        s_sto.eastRight = jobO.p[no].eastRight;
        s_sto.eastOGap = jobO.p[no].eastOGap;
        s_sto.eastIGap = jobO.p[no].eastIGap;
        s_sto.stagCropW = jobO.p[no].stagCropW;
        s_sto.stagCropE = jobO.p[no].stagCropE;
        s_sto.stagShrink = jobO.p[no].stagShrink;
        s_sto.lineEnd = jobO.p[no].lineEnd;

    }

    /**
     * Puts the snapshot back on the current image, including the cloned vectors, and also sets it
     * as the image's gstco. It must follow a saveStagInfo for the same image.
     */
    private void restoreStagInfo(JobObject jobO) {
        int no = jobO.getImageNr();
        jobO.p[no].stagLines = s_sto.stagLines;
        jobO.p[no].cutLines = s_sto.cutLines;
        jobO.p[no].stagHeight = s_sto.stagHeight;
        jobO.p[no].stagHeight2 = s_sto.stagHeight2;
        jobO.p[no].westLeft = s_sto.westLeft;
        jobO.p[no].westRight = s_sto.westRight;
        jobO.p[no].westOGap = s_sto.westOGap;
        jobO.p[no].westIGap = s_sto.westIGap;
        jobO.p[no].eastLeft = s_sto.eastLeft;
        jobO.p[no].eastRight = s_sto.eastRight;
        jobO.p[no].eastOGap = s_sto.eastOGap;
        jobO.p[no].eastIGap = s_sto.eastIGap;
        jobO.p[no].stagCropW = s_sto.stagCropW;
        jobO.p[no].stagCropE = s_sto.stagCropE;
        jobO.p[no].stagShrink = s_sto.stagShrink;
        jobO.p[no].lineEnd = s_sto.lineEnd;
        jobO.p[no].gstco = s_sto;


    }

    /**
     * Takes the result from cd. Because | binds tighter than &&, clipUser becomes true only when
     * the dialog was not cancelled and either the image was already user-clipped or cp reports a
     * changed state. A cancelled dialog therefore always leaves it false.
     */
    public void finalizeClip(JobObject jobO, boolean cancel, Vector<String> modifiedFiles) {
        int no = jobO.getImageNr();
        jobO.p[no].clipUser = !(cd.cancel) && jobO.p[no].clipUser | (cd.cp.getState());
        jobO.p[no].clipMode = cd.cp.getMode();
        boolean stag = cd.cp.model.stagMode;
        finalizeClip(jobO, cancel, stag, false, modifiedFiles);

    }

    /**
     * Applies a finished clip or stagger edit to the current image. A user clip clears yStop,
     * updates the repeat panel or runs CircCheck and AcrossCheck, drops any label core and records
     * a crop command. A confirmed stagger result is stored in the image and written into .len
     * headers, while a cancel restores the snapshot. The staggered cut is recalculated unless it
     * is external, modified files are exported when stagSO is set, and finishCropping ends the
     * wait state.
     */
    public void finalizeClip(JobObject jobO, boolean cancel, boolean stag, boolean batch, Vector<String> modifiedFiles) {
        int no = jobO.getImageNr();
        boolean hasStagEditInfo = gui.evo.hasStagEditInfo(jobO.p[no]);
        boolean extStaggeredCut = gui.evo.extStaggeredCut(jobO.p[no], hasStagEditInfo);

        DPoint start = jobO.p[no].gi.getClipStart();
        DPoint end = jobO.p[no].gi.getClipEnd();
        gui.evo.log.writeLog("Clip() liefert: X:" + start.getX() + ", " + end.getX()
                + ", Y:" + start.getY() + ", " + end.getY() + ", geaendert=" + jobO.p[no].clipUser + ", der Mode ist:" + jobO.p[no].clipMode);

        if (jobO.p[no].clipUser) {
            jobO.p[no].setYStop(0);
            if (gui.rol.repPanel != null && gui.evo.dProp.Cdi_Plate) {
                jobO.p[no].gi.ymode1 = 1;
                gui.rol.repPanel.model.updateValues(jobO.p[no], jobO);
            }
            if (gui.evo.dProp.Cdi_Plate == false) {
                CircCheck ld = new CircCheck(gui, jobO, no);
                ld.setGui(gui);
                AcrossCheck ad = new AcrossCheck(jobO.p[jobO.getImageNr()]);
                jobO.p[jobO.getImageNr()] = ad.setGui(jobO.p[jobO.getImageNr()]);
            }
            start = jobO.p[no].gi.getClipStart();
            end = jobO.p[no].gi.getClipEnd();
            DBox box = new DBox(start.getX().doubleValue(), start.getY().doubleValue(), end.getX().doubleValue(), end.getY().doubleValue());
            if ((jobO.p[no].getLabelObject() != null) && (jobO.p[no].getLabelObject().getCore() != null)) {
                jobO.p[no].getLabelObject().setCore(null);
            }
            gui.gb.addCropCommand(box, no);
            gui.evo.log.writeLog("Clip ystop=" + jobO.p[no].getYStop());
        }
        if (stag) {
            if (cancel == false) {
                // The new object references the image's current vectors, not copies.
                GStaggerCutObject sto = new GStaggerCutObject();
                sto.stagLines = jobO.p[jobO.getImageNr()].stagLines;
                sto.cutLines = jobO.p[jobO.getImageNr()].cutLines;
                sto.stagHeight = jobO.p[jobO.getImageNr()].stagHeight;
                sto.stagHeight2 = jobO.p[jobO.getImageNr()].stagHeight2;
                sto.westLeft = jobO.p[jobO.getImageNr()].westLeft;
                sto.westRight = jobO.p[jobO.getImageNr()].westRight;
                sto.westOGap = jobO.p[jobO.getImageNr()].westOGap;
                sto.westIGap = jobO.p[jobO.getImageNr()].westIGap;
                sto.eastLeft = jobO.p[jobO.getImageNr()].eastLeft;
                sto.eastRight = jobO.p[jobO.getImageNr()].eastRight;
                sto.eastOGap = jobO.p[jobO.getImageNr()].eastOGap;
                sto.eastIGap = jobO.p[jobO.getImageNr()].eastIGap;
                sto.stagCropW = jobO.p[jobO.getImageNr()].stagCropW;
                sto.stagCropE = jobO.p[jobO.getImageNr()].stagCropE;
                sto.stagShrink = jobO.p[jobO.getImageNr()].stagShrink;
                sto.lineEnd = jobO.p[jobO.getImageNr()].lineEnd;

                String path = jobO.p[jobO.getImageNr()].ipath;
                if (!path.endsWith(File.separator)) {
                    path += File.separator;
                }
                String pathfile = path + jobO.p[jobO.getImageNr()].images;
                String na = jobO.p[jobO.getImageNr()].images.toLowerCase();
                boolean isLen = GetSystemPath.isLenFile(na);

                boolean del = false;
                // For .len files the _BSL_CHIST tag is removed and bsltrans is cleared. Without an
                // external staggered cut, the old _BSL_GSTAGGER tag is replaced by the new data,
                // and free-form data is written when present. A header read error is only logged.
                if (isLen) {
                    LenHead lh = new LenHead(path, jobO.p[jobO.getImageNr()].images, gui.evo.drives, 1);
                    if (lh.getError()) {
                        if (gui.evo.log != null) {
                            gui.evo.log.writeLog("LenImage.getOneImage() Can not read headder from:" + pathfile);
                        }
                    } else {
                        int index = lh.getIndexByName("_BSL_CHIST");
                        if (index >= 0) {
                            lh.deleteTag(lh.path, lh.file, "_BSL_CHIST");
                            lh.Tags.removeElementAt(index);
                            jobO.p[jobO.getImageNr()].bsltrans = null;
                        }

                        if (extStaggeredCut == false) {
                            int si = lh.getIndexByName("_BSL_GSTAGGER");
                            if (si >= 0) {
                                lh.Tags.removeElementAt(si);
                                del = true;
                            }
                            lh.writeGStaggeredCutInfo(sto);
                        }

                        if (jobO.p[jobO.getImageNr()].fto != null) {
                            lh.writeFreeInfo(jobO.p[jobO.getImageNr()].fto);
                        }
                        if (lh.writeAllTags(lh.path, lh.file) == false) {
                            System.out.println("Save() Not possible to store the tags !");
                        }

                    }
                    // The old stagger tag is also deleted from the file after the tags are
                    // written, but only when one was found before.
                    if (del) {
                        lh.deleteTag(lh.path, lh.file, "_BSL_GSTAGGER");
                    }
                }
                if (extStaggeredCut == false) {
                    jobO.p[jobO.getImageNr()].gstco = sto;
                }
                // Other images using the same file name, ignoring case, get the same staggered
                // cut; an exception for one of them is dropped and the loop continues.
                no = jobO.getImageNr();
                String actname = jobO.p[no].images;
                for (int n = 0; n < jobO.NumberOfImages; n++) {
                    if ((n != no) && actname.equalsIgnoreCase(jobO.p[n].images)) {
                        try {
                            jobO = gui.evo.doStaggeredCut(jobO, n, jobO.p[n], sto, false);
                        } catch (Exception e) {
                        }
                    }
                }

            } else {
                restoreStagInfo(jobO);
            }
        }
        try {
            if (extStaggeredCut == false) {
                jobO = gui.evo.doStaggeredCut(jobO, jobO.getImageNr(), jobO.p[jobO.getImageNr()],
                        jobO.p[jobO.getImageNr()].gstco, false);
            }
        } catch (Exception e) {
        }
        // With stagSO set, each modified file is copied from the current image's directory to
        // def.stagPath, which is created when missing, with the clip dialog as parent window.
        if ((gui.evo.stagSO) && (modifiedFiles != null)) {
            JFrame par = cd;
            boolean noProgress = true;
            String exportPath = gui.evo.def.stagPath;
            File fi = new File(exportPath);
            if (fi.exists() == false) {
                fi.mkdirs();
            }
            ProgressInterface pif = null;
            String sDir = jobO.p[jobO.getImageNr()].ipath, sFile;
            for (int n = 0; n < modifiedFiles.size(); n++) {
                sFile = modifiedFiles.elementAt(n);
                File sf = new File(sDir, sFile);
                GFileObject gf = new GFileObject(sFile, sf.length(), false, null);

                new MainMethods().doCopyOneFile(par, gui.evo, pif, jobO, sDir, gf, exportPath, true, false, noProgress, false);
            }
        }
        finishCropping();
    }

    /**
     * Resets the font frame of the current image, calls gui.dp.mach() and leaves the wait state.
     * cd stays set while stagSO is on.
     */
    public void finishCropping() {
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        gui.rol.flPanel.setFrameForFont(jobO, jobO.getImageNr(), true);

        gui.dp.mach();
        if (gui.evo.stagSO == false) {
            cd = null;
        }
        gui.setToNormal(gui, jobO);
    }

    public void doAbout() {
        String[] text = new String[14];
        text[0] = gui.evo.blang.getCopyRightInformation();
        text[1] = VersionInfo.getUiVersion().getVersionStringShort();
        if (gui.evo.enableSleeve & false) {
            text[1] += " >Sleeve<";
        }

        int ind = 2;
        EGVersion coreVer = EGVersionFactory.fromIncFile(gui.evo.getVerIncPath());
        if (coreVer.isValid()) {
            text[ind++] = "Date: " + coreVer.getDateString() + "   " + coreVer.getTimeString();
        }


        text[ind++] = gui.evo.blang.getMessage(223);
        text[ind++] = gui.evo.blang.getMessage(224);
        text[ind++] = gui.evo.blang.getMessage(225);

        Esko_Intro intro = new Esko_Intro(gui.evo.glf, gui, gui.myf);
        intro.init(coreVer, gui.evo.suiteNo, 3, 22, text);
    }

    /**
     * ProgressInterface for the auto crop, in which only doWork, updateWork and finishWork do
     * anything. finishWork ends the wait state and runs gui.nextCommand.
     */
    class ACropWorker implements ProgressInterface {

        JobObject jobO;

        public ACropWorker(JobObject jobO) {
            this.jobO = jobO;
        }

        public void finishWork() {
            gui.setToNormal(gui, jobO);
            gui.nextCommand();
        }

        public void resetSecondBar() {
        }

        public void selectSecondBar(String note) {
        }

        public void doAbort() {
        }

        public void updateWork(int v) {
            if (sw != null) {
                sw.setValue(v);
            }
        }

        /**
         * Sets the GUI to wait and resets progress. It then crops each selected image, resets its
         * font frame and runs positionChecker with the position read after cropping and the
         * image's positioned flag.
         */
        public void doWork() {
            gui.setToWait(gui, jobO);
            int no = INVALID, q;
            int[] nos = model.getSelectedIndicees(jobO);
            pw_step = 100d / (nos.length * 2);
            percent = 0d;

            for (q = 0; q < nos.length; q++) {
                no = nos[q];
                jobO.p[no] = doAutoClip(jobO.p[no]);
                DPoint oldPos = jobO.p[no].gi.getPosition();

                gui.rol.flPanel.setFrameForFont(jobO, no, true);
                gui.dp.positionChecker(no, oldPos.getX().doubleValue(), oldPos.getY().doubleValue(), jobO.p[no].gi.isPositioned());
                gui.dp.mach();
            }

        }
    }

    /**
     * Only copies the event's selection flag into gui.comboSelected.
     */
    public void menuSelected(MenuSelectEvent e) {
        gui.comboSelected = e.selected;
    }

    /**
     * Shows TifInfo while the right button is held over the cm[0] combo, and only when a device is
     * selected. The popup point is the component's screen location plus the event point, so a
     * component at (200, 300) clicked at (15, 8) gives (215, 308).
     */
    class TifMouse extends MouseAdapter {

        public TifMouse() {
        }

        @Override
        public void mousePressed(MouseEvent e) {

            if (model.cm[0].isEnabled() == false) {
                return;
            }
            int index = gui.evo.getDevIndex();
            boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK;
            if (right & (index >= 0)) {
                ComponentEvent co = (ComponentEvent) (e);
                Component comp = co.getComponent();
                Point po = comp.getLocationOnScreen();
                ti = new TifInfo(gui, gui.evo, new Point(po.x + e.getPoint().x, po.y + e.getPoint().y), index);              //do Tiff Info
            }

        }

        /**
         * Disposing on release means the popup is visible only while the button is pressed.
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            if (ti != null) {
                ti.dispose();
                ti = null;
            }
        }
    }

    /**
     * Same pattern for cm[3]: the mask info shows only when a mask workflow is stored in the
     * defaults.
     */
    class IMaskMouse extends MouseAdapter {

        public IMaskMouse() {
        }

        @Override
        public void mousePressed(MouseEvent e) {

            if (model.cm[3].isEnabled() == false) {
                return;
            }
            boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK;
            boolean show = model.evo.def.selMaskWF != null;
            if (show & right) {
                ComponentEvent co = (ComponentEvent) (e);
                Component comp = co.getComponent();
                Point po = comp.getLocationOnScreen();
                mi = new IMaskInfo(gui, gui.evo, new Point(po.x + e.getPoint().x, po.y + e.getPoint().y));                //do Mask Info
            }

        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (mi != null) {
                mi.dispose();
                mi = null;
            }
        }
    }

    /**
     * Plate info popup over ui.ptc. It is shown on a single right press while the plate control is
     * enabled and the job's plate exists and is not a default element.
     */
    class MyMouseAdapter extends MouseAdapter {

        PlateInfo pi;

        @Override
        public void mousePressed(MouseEvent e) {
            if (model.gui.rol.pTPanel.model.ptm.isEnabled() == false) {
                return;
            }

            JobObject jobO = model.gui.am.getActualJobObjectAndSetUI();
            PlateElement pe = model.evo.plates.elementAt(jobO.getPlateName());
            boolean def = pe != null && model.gui.evo.plates.isDefaultElement(pe.name);

            boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK;
            if ((def == false) && (pe != null) & right && (e.getClickCount() == 1)) { // PlateInfo Dialog
                ComponentEvent co = (ComponentEvent) (e);
                Component comp = co.getComponent();
                Point po = comp.getLocationOnScreen();

                pi = new PlateInfo(model.gui, model.gui.evo, pe, new Point(po.x + e.getPoint().x, po.y + e.getPoint().y));
            }

        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (pi != null) {
                pi.dispose();
                pi = null;
            }
        }
    }

    /**
     * XL info popup over cm[1], shown only when a workflow above index 0 is selected.
     */
    class XLMouse extends MouseAdapter {

        public XLMouse() {
        }

        @Override
        public void mousePressed(MouseEvent e) {

            if (model.cm[1].isEnabled() == false) {
                return;
            }
            boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK;
            boolean show = model.cm[1].getSelectedIndex() > 0;
            if (show & right) {
                ComponentEvent co = (ComponentEvent) (e);
                Component comp = co.getComponent();
                Point po = comp.getLocationOnScreen();
                xi = new XLInfo(gui, gui.evo, new Point(po.x + e.getPoint().x, po.y + e.getPoint().y));
            }

        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (xi != null) {
                xi.dispose();
                xi = null;
            }
        }
    }
}
