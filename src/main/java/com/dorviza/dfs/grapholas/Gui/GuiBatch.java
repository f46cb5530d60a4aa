/*
 * Drives the application from a text batch file and can also record user actions as batch lines
 * for later replay. init reads the file g.bpath/g.bfile into the lines queue, and nextCommand
 * takes the first line, splits it at '=' into a key and a parameter, and calls the matching
 * do-method on the shared GuiMain. Most handlers call nextCommand again when they finish, so the
 * whole file runs as a chain; handlers that start longer work return without doing so, and the
 * next line runs only when nextCommand is called again from outside. The isPP flag splits commands
 * into Merge-mode and PlatePatcher-mode sets, and doError stops the chain when a rule is broken.
 * The add-methods write lines in the same format the do-methods parse, but only while record is
 * true.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Patcher.RegSelObject;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.util.Vector;

public class GuiBatch {
    /**
     * Keys that start a batch line, written as "key" or "key=parameter". nextCommand compares all
     * of them case-insensitively except CALCULATE, which is tested with a case-sensitive
     * startsWith so that "calculate debug" also matches.
     */
    public static final String SELECTWD = "selectWorkDir";
    public static final String SELECTWF = "selectWorkflow";
    public static final String SELCROPMARK = "selectCropMarks";
    public static final String SELECTPLATE = "selectPlate";
    public static final String SETFRAME = "setFrame";
    public static final String AUTOPLACE = "autoplace";
    public static final String ROTATE = "rotate";
    public static final String AUTOCLIP = "autoClip";
    public static final String CROP = "crop";
    public static final String NEWPLATE = "newPlate";
    public static final String CALCULATE = "calculate";
    public static final String QUIT = "quit";
    public static final String SETPOS = "setPos";
    public static final String SETPOSN = "setPosN";
    public static final String NOBATCH = "noBatch";
    public static final String SELECTHOST = "selectHost";
    public static final String SELECTDRUM = "selectDrum";
    public static final String SELECTJOBNAME = "selectJobname";
    public static final String SELECTPARTIALPLATE = "selectPartial";
    public static final String SELECTPARTIALPLATECC = "selectPartialCC";
    public static final String SETMYLAR = "setMylar";
    public static final String PATCHER = "PlatePatcher";
    public static final String ANALYSE = "analyse";
    public static final String SETRADIUS = "setRadius";
    public static final String GROUP = "Group";
    public static final String SELECTINK = "SelectInk";
    public static final String SETMOUNTS = "setMountScale";
    public static final String SETRIPS = "setRipScale";
    public static final String SETMULTI = "setMultiPatch";
    public static final String MANUALLYSETMARK = "SetRegistermark";
    public static final String MANUALLYADDMARK = "AddRegistermark";
    public static final String REMOVEOVERLAP = "removeOverlaps";


    /**
     * While false, addCommand drops everything, so records stays empty and saveRecord writes an
     * empty list.
     */
    boolean record = false;
    GuiMain g;
    /**
     * True while the queue still held a line when nextCommand was last entered, including the line
     * just taken.
     */
    public boolean active;
    public boolean error;
    /**
     * True while PlatePatcher mode is active; most handlers refuse to run in the wrong mode and
     * call doError instead.
     */
    public boolean isPP;
    /**
     * Queue of batch lines still to run; null until a batch file is read, which makes nextCommand
     * a no-op.
     */
    Vector<String> lines;
    /**
     * Recorded lines in the order the add-methods were called.
     */
    Vector<String> records;
    /**
     * The line currently being run; doError shows it as the last command.
     */
    String l;
    /**
     * Text shown by doError; set by the mode guards just before they call it.
     */
    String errorMessage="";

    public GuiBatch(GuiMain g) {
        this.g = g;
        records = new Vector<String>();
    }


    /**
     * Starts batch mode only if the batch file exists; otherwise lines stays null and nothing
     * runs.
     */
    public void init() {
        File f = new File(g.bpath, g.bfile);
        if (f.exists()) {
            doBatch(f);
        }
    }

    private void doBatch(File f) {
        // Reads the whole file into the queue up front, and the first command runs right away.
        lines = Utils.readTextFile(f, "ASCII", true);
        nextCommand();
    }


    /**
     * path and file are joined with no separator, so path must already end with one.
     */
    public void saveRecord(String path, String file) {
        Utils.save(path + file, "ASCII", records);
    }

    /**
     * Runs one queued line and, through the handlers, usually the rest. Each synchronous handler
     * calls back into this method, so a long file nests one stack frame per line until the queue
     * empties.
     */
    public void nextCommand() {
        boolean ok=true;
        if (lines == null) return;
        // Computed before the line is removed, so it stays true while the last line runs.
        active = (lines.size() > 0);


        if (lines.size() > 0) {
            l = lines.firstElement();
            lines.removeElementAt(0);
            // r[0] is the key and r[1] the parameter. Most handlers read r[1] directly, so those
            // keys need a parameter after '='.
            String[] r = Utils.getSeparatedValuesS(l,'=');
            if (r!=null && r.length>0 ){
                r[0]=r[0].trim();

                if (r[0].equalsIgnoreCase(SELECTWD)) {
                    // Only selectWorkDir reports failure through ok; the other handlers stop the
                    // chain themselves through doError.
                    ok=doSelectWorkDir(r[1]);
                }
                else if (r[0].equalsIgnoreCase(SELECTWF)) {
                    doSelectWorkflow(r[1]);
                }
                else if (r[0].equalsIgnoreCase(SELCROPMARK)) {
                    // Passes the current CropMode back in, so a batch line only switches crop
                    // marks on or off and never changes the mode.
                    doSelectCropMarks(g.evo.dProp.CropMode, Converter.checkState(r[1]));
                }
                else if (r[0].equalsIgnoreCase(SELECTPLATE)) {
                    doSelectPlate(r[1]);
                }
                else if (r[0].equalsIgnoreCase(SETFRAME)) {
                    doSetFrame(Converter.getDouble(r[1], 0));
                }
                else if (r[0].equalsIgnoreCase(AUTOPLACE)) {
                    // With no parameter autoplace gets "0", which doAutoPlace turns into true for
                    // smn.doAutoplace.
                    String par="0";
                    if (r.length>1)par=r[1];
                    doAutoPlace(par);
                }
                else if (r[0].equalsIgnoreCase(ROTATE)) {
                    // The "-1" default makes doRotate keep the job's current image instead of
                    // selecting one.
                    String par="-1";
                    if (r.length>1)par=r[1];
                    doRotate(par);
                }
                else if (r[0].equalsIgnoreCase(AUTOCLIP)) {
                    String par="-1";
                    if (r.length>1)par=r[1];
                    doAutoClip(par);
                }
                else if (r[0].equalsIgnoreCase(CROP)) {
                    doCrop(r[1]);
                }
                else if (r[0].equalsIgnoreCase(SETMYLAR)) {
                    doMylarSize(r[1]);
                }
                else if (r[0].equalsIgnoreCase(NEWPLATE)) {
                    doNewPlate();
                }                else if (r[0].equalsIgnoreCase(PATCHER)) {
                    doPatcher();
                }
                else if (r[0].startsWith(CALCULATE)) {
                    // Accepts both "calculate debug" and "calculate=debug". The space-split word
                    // is taken first, and an '=' parameter overrides it when present.
                    String[] c = Utils.getSeparatedValuesS(l,' ');
                    String deb=null;
                    if (c.length>1)deb=c[1].trim();
                    if (r.length>1)deb=r[1].trim();
                    doCalculate(deb);
                }
                else if (r[0].equalsIgnoreCase(QUIT)) {
                    quit();
                }
                else if (r[0].equalsIgnoreCase(SETPOS)) {
                    doSetPosition(r[1]);
                }
                else if (r[0].equalsIgnoreCase(SETPOSN)) {
                    doSetNPosition(r[1]);
                }
                else if (r[0].equalsIgnoreCase(ANALYSE)) {
                    doAnalyse();
                }
                else if (r[0].equalsIgnoreCase(SETRADIUS)) {
                    doSetRadius(r[1]);
                }
                else if (r[0].equalsIgnoreCase(SELECTHOST)){
                    doSelectHostIndex(r[1]);

                }
                else if (r[0].equalsIgnoreCase(SELECTDRUM)){
                    doSelectDrum(r[1]);

                }
                else if (r[0].equalsIgnoreCase(SELECTJOBNAME)){
                    doSelectJobname(r[1]);

                }
                else if (r[0].equalsIgnoreCase(SELECTPARTIALPLATECC)){
                    doSelectPartialCC(Converter.checkState(r[1]));
                }
                else if (r[0].equalsIgnoreCase(SELECTPARTIALPLATE)){
                    doSelectPartial(Converter.checkState(r[1]));
                }
                else if (r[0].equalsIgnoreCase(SELECTINK)){
                    doSelectInk(r[1]);
                }
                else if (r[0].equalsIgnoreCase(GROUP)){
                    doGroup(r[1]);
                }
                else if (r[0].equalsIgnoreCase(MANUALLYSETMARK)){
                    doMoveMark(r[1]);
                }
                else if (r[0].equalsIgnoreCase(SETMOUNTS)){
                    doMountScale(r[1]);
                }
                else if (r[0].equalsIgnoreCase(SETRIPS)){
                    doRipScale(r[1]);
                }
                else if (r[0].equalsIgnoreCase(SETMULTI)){
                    doSwitchMulti(r[1]);
                }
                else if (r[0].equalsIgnoreCase(REMOVEOVERLAP)){
                    doRemoveOverlap();
                }
                else if (r[0].equalsIgnoreCase(NOBATCH)) {
                    // Empties the queue so the chain ends after this line.
                    lines = new Vector<String>();
                }
                else {
                    // Any unknown key is treated as a file path and loaded only if it exists.
                    // Otherwise the line is skipped without advancing the chain.
                    File fi = new File(r[0]);
                    if (fi.exists()) {
                        doLoadFile(r[0]);
                    }
                }
            }else{
                // A line that splits into nothing, such as an empty line, is skipped by moving
                // straight to the next one.
                nextCommand();
            }

            if (!ok){
                doError();
            }
        }
    }
 /**
  * Marks the batch as failed and clears the queue so no further line runs. It then shows an alarm
  * box with the failing line and the current errorMessage.
  */
 public void doError(){
     error=true;
     lines = new Vector<String>();
     String []txt = new String[] {"Error in Batch processing!",
                           "Last command : "+l,
                           errorMessage
     };
     new Alarmbox(g.evo,g,txt,Alarmbox.ALARM);
 }
    /**
     * Sets the mount scale on the group images from the parameter.
     */
    private void doMountScale(String value) {
        double scale = Converter.getDouble(value,0);
         g.ep.getGroupImages().setMountScale(scale);
        nextCommand();
    }

    /**
     * Sets the RIP scale on the group images from the parameter.
     */
    private void doRipScale(String value) {
        double scale = Converter.getDouble(value,0);
        g.ep.getGroupImages().setRipScale(scale);
        nextCommand();
    }

    /**
     * Selects the given index in the first combo of the patcher toolbar model.
     */
    private void doSwitchMulti(String value) {
   int selected = Converter.getInt(value,0);
        ComboModel[] cm = g.ep.epm.ptbm.cm;
        cm[0].setSelectedIndex(selected);
        nextCommand();
    }

    /**
     * Parameter "row,column,flag", as written by addSelectCommand. The flag is stored as a Boolean
     * in that cell of the ink table model.
     */
    private void doSelectInk(String value) {
        String[] r = Utils.getSeparatedValuesS(value,',');
        int sel = Converter.getInt(r[0],0);
        int col = Converter.getInt(r[1],0);
        boolean b = Converter.checkState(r[2]);
        g.ep.epm.tabelModel.setValueAt(new Boolean(b),sel,col);
        nextCommand();
    }

    /**
     * Parameter is a comma list of indexes, as written by addGroupCommand. The list replaces the
     * group panel selection before the group event fires with false; doRemoveOverlap fires the
     * same event with true.
     */
    private void doGroup(String value) {
        if (!isPP) {
            errorMessage = "Group is only possible when the PlatePatcher mode is active!";
            doError();
            return;
        }
        String[] r = Utils.getSeparatedValuesS(value,',');
        Vector<Integer>sel = new Vector<Integer>();
        for (int n=0;n<r.length;n++){
            sel.addElement(new Integer(Converter.getInt(r[n],0)));
        }
        g.ep.getGroupImages().getGroupPanel().gml.sel = sel;
        g.ep.getGroupImages().doGroupEvent(false);
        nextCommand();
    }
    /**
     * Replays a register-mark move written by moveMark. The parameter has up to six ';' groups:
     * the mark object with seven fields, the register point x,y, the selection box x,y,w,h, the
     * direction, the drag-frame flag and the comma list of selected indexes. Groups that are
     * absent keep their null, zero or false defaults.
     */
    private void doMoveMark(String value) {
        if (!isPP) {
            errorMessage = "Group is only possible when the PlatePatcher mode is active!";
            doError();
            return;
        }
        String[] r = Utils.getSeparatedValuesS(value,';');
        RegSelObject regmove = null;
        DPoint regPoint=null;
        DBox regSel = null;
        int dir =0;
        boolean dragFrame=false;
        Vector sel = new Vector ();
        for (int n=0;n<r.length;n++){
            // The group's position decides which value it fills, so the order must match moveMark.
            switch (n){
                case 0:
                     String t = r[n];
                     String[] vals = Utils.getSeparatedValuesS(t,',');
                     regmove = new RegSelObject(Converter.getInt(vals[0],0),
                                                Converter.getInt(vals[1],0),
                                                Converter.getInt(vals[2],0),
                                                Converter.checkState(vals[3]),
                                                new DPoint(Converter.getDouble(vals[4],0),Converter.getDouble(vals[5],0)),
                                                Converter.checkState(vals[6])
                                                );
                    break;
                case 1:
                    t = r[n];
                    vals = Utils.getSeparatedValuesS(t,',');
                    regPoint = new DPoint(Converter.getDouble(vals[0],0),Converter.getDouble(vals[1],0));
                    break;
                case 2:
                    t = r[n];
                    vals = Utils.getSeparatedValuesS(t,',');
                    regSel = new DBox(Converter.getDouble(vals[0],0), Converter.getDouble(vals[1],0), Converter.getDouble(vals[2],0), Converter.getDouble(vals[3],0));
                    break;
                case 3:
                    t = r[n];
                    dir =Converter.getInt(t,0);
                    break;
                case 4:
                    t = r[n];
                    dragFrame = Converter.checkState(t);
                    break;
                case 5:
                    t = r[n];
                    vals = Utils.getSeparatedValuesS(t,',');
                    for (int q=0;q<vals.length;q++){
                        sel.addElement(new Integer(Converter.getInt(vals[q],0)));
                    }

            }
        }
        // The handler returns here without calling nextCommand, so the chain stops after a mark
        // move.
        g.ep.getGroupImages().getGroupPanel().gml.setNewRmPosition(regmove,regPoint,regSel,dir,dragFrame,sel,true);
        g.ep.getGroupImages().setValues(sel);
        g.ep.getGroupImages().getGroupPanel().showSelected(sel);
        g.ep.getGroupImages().getGroupPanel().isChanging = false;

    }


    /**
     * Selects the drum by number on the dpp panel.
     */
    public void doSelectDrum(String value) {
        int no = Converter.getInt(value,0);
        g.rol.dpp.selectDrum(no);
        nextCommand();
    }

    /**
     * The raw parameter is stored as the batch-mode job name without trimming.
     */
    public void doSelectJobname(String value) {
         g.evo.batchModeJobName = value;
        nextCommand();

    }


    /**
     * Applies the partial-plate state to the current job and stores it in hM_partialCC. Like
     * doSelectPartial, it does not advance the chain.
     */
    public void doSelectPartialCC(boolean b) {
        AutoLoad al = (AutoLoad)g.am.getActualElement();
        JobObject jobO= al.jobO;
        g.mtb.doPartialPlate(b,jobO);
        g.evo.hM_partialCC = b;
    }
    public void doSelectPartial(boolean b) {
        AutoLoad al = (AutoLoad)g.am.getActualElement();
        JobObject jobO= al.jobO;
        g.mtb.doPartialPlate(b,jobO);
        g.evo.hM_partial = b;
    }

    /**
     * Selects the host by index and does not call nextCommand.
     */
    private void doSelectHostIndex(String value) {
        int no = Converter.getInt(value,0);
        g.mtb.selectHostIndex(no);

    }

    /**
     * Parameter "x,y,w,h[,center]", as written by addSetMylar. When the fifth value is missing,
     * center is 0. Refused unless the cutMylar option is on.
     */
    private void doMylarSize(String value) {
          if (!g.evo.def.getCutMylar()){
            errorMessage = "SetMylar is only possible with cutMylar option enabled!";
           doError();
           return;
        }

        String[] r = Utils.getSeparatedValuesS(value,',');
        double x = Converter.getDouble(r[0],0);
        double y = Converter.getDouble(r[1],0);
        double w = Converter.getDouble(r[2],0);
        double h = Converter.getDouble(r[3],0);
        double center=0;
        if (r.length>4)center= Converter.getDouble(r[4],0);
        g.ep.getGroupImages().setMylarSize(center,new DBox(x,y,w,h));
        nextCommand();
    }
    /**
     * PlatePatcher only; the value goes into the first dimension model of the patcher toolbar.
     */
    private void doSetRadius(String value) {
       if (!isPP){
           errorMessage = "SetRadius is only possible when the PlatePatcher mode is active!";
           doError();
           return;
        }

        double radius = Converter.getDouble(value,0);
        DimensionModel[] dm = g.ep.epm.ptbm.dm;
        dm[0].setValue(radius,true);
        nextCommand();
   }

    /**
     * Marks patch generation as busy and starts patch output. The chain does not continue here.
     */
    private void doAnalyse() {
        if (!isPP){
            errorMessage = "Analyse is only possible when the PlatePatcher mode is active!";
            doError();
            return;
        }
        g.ep.busyGeneratingPatches = true;
        g.ep.epm.startPatchOutput();

    }

    private void doRemoveOverlap() {
        if (!isPP){
            errorMessage = "Remove Overlaps is only possible when the PlatePatcher mode is active!";
            doError();
            return;
        }
        g.ep.getGroupImages().doGroupEvent(true);
        nextCommand();
    }


    /**
     * Switches to PlatePatcher mode. A second patcher line while the mode is active is an error.
     * The next line waits for a later call to nextCommand.
     */
    private void doPatcher() {
        if (isPP){
            errorMessage = "PlatePatcher is already active !";
            doError();
            return;
        }
        isPP = true;
        g.mtb.doEskoPatcher();

    }



    /**
     * Merge mode only. It closes editing on the current job and starts a new job at the
     * highlighted index.
     */
    private void doNewPlate() {
        if (isPP){
            errorMessage = "newPlate is only possible in Merge mode, not in PlatePatcher mode !";
            doError();
            return;
        }
        AutoLoad al = (AutoLoad) g.am.getActualElement();
        JobObject jobO= al.jobO;
        jobO.setEdit(false);
        g.smn.doNewJob(jobO,g.am.getHLIndex(),true);
        isPP = false;
        nextCommand();
    }

    /**
     * Parameter "x,y,w,h[,image]" sets a user clip on one image of the current job; the image
     * defaults to the job's current one. Example: "10,20,100,50,2" clips image 2 from (10,20) to
     * (110,70).
     */
    private void doCrop(String par) {
         if (isPP){
            errorMessage = "crop is only possible in Merge mode, not in PlatePatcher mode !";
            doError();
            return;
        }

        AutoLoad al = (AutoLoad) g.am.getActualElement();
        JobObject jobO= al.jobO;

        String[] r = Utils.getSeparatedValuesS(par,',');
        double x = Converter.getDouble(r[0],0);
        double y = Converter.getDouble(r[1],0);
        double w = Converter.getDouble(r[2],0);
        double h = Converter.getDouble(r[3],0);
        int no = jobO.getImageNr();
        if (r.length >4)no = Converter.getInt(r[4],0);
        jobO.p[no].clipUser = true;
        jobO.p[no].clipMode = false;
        jobO.p[no].gi.setClipStart(x,y);
        jobO.p[no].gi.setClipEnd(x+w,y+h);
        g.mtb.finalizeClip(jobO,false, false,true,null);
        nextCommand();

    }

    /**
     * A non-negative parameter first makes that image current and drops it from the multiple
     * selection; a negative one rotates the current image.
     */
    private void doRotate(String tmp) {
        if (isPP){
            errorMessage = "rotate is only possible in Merge mode, not in PlatePatcher mode !";
            doError();
            return;
        }
        AutoLoad al = (AutoLoad) g.am.getActualElement();
        JobObject jobO= al.jobO;
        int m = Converter.getInt(tmp,0);
        if (m>=0) {
            jobO.setImageNr(m);
            g.dp.mdl.removeMultipleSelection(m);
        }
        g.mtb.doRotate(jobO);
        jobO.resetDispImage();
        nextCommand();
    }

    /**
     * Same image selection as doRotate, then runs the automatic crop. It does not call
     * nextCommand.
     */
    private void doAutoClip(String tmp) {
         if (isPP){
            errorMessage = "autoclip is only possible in Merge mode, not in PlatePatcher mode !";
            doError();
            return;
        }
        AutoLoad al = (AutoLoad) g.am.getActualElement();
        JobObject jobO= al.jobO;
        int m = Converter.getInt(tmp,0);
         if (m>=0) {
             jobO.setImageNr(m);
             g.dp.mdl.removeMultipleSelection(m);
         }
        g.mtb.doAcrop(jobO);
        jobO.resetDispImage();
    }

    /**
     * Returns false when the folder does not exist; nextCommand then calls doError.
     */
    public boolean doSelectWorkDir(String dir) {

        File fi = new File (dir);
        if (!fi.exists()) return false;

        g.smn.doBatchSelectWorkDir(dir);

        nextCommand();
        return true;
    }

    /**
     * The workflow name goes to the patcher in PlatePatcher mode and to the toolbar model
     * otherwise.
     */
    public void doSelectWorkflow(String wf) {
        if (isPP){
            g.ep.doSelectWorkflow(wf);
        }else {
            g.mtb.model.setXLWorkflows(wf);
        }
        nextCommand();
    }

    /**
     * Merge mode only. It selects the plate on the plate panel for the current job, then refreshes
     * the panel model and the toolbar plate type from that job.
     */
    public void doSelectPlate(String dir) {
         if (isPP){
            errorMessage = "selectPlate is only possible in Merge mode, not in PlatePatcher mode !";
            doError();
            return;
        }
         AutoLoad al = (AutoLoad) g.am.getActualElement();
         JobObject jobO= al.jobO;
         g.rol.pTPanel.doSelectPlate(dir,jobO);
         g.rol.pTPanel.model.setValues(jobO);
         g.mstb.setPlateType(jobO);
        nextCommand();

    }

    /**
     * The mode is stored only when marks are turned on. The job's CropMarks flag is set and its
     * display image is reset so the change shows.
     */
    public void doSelectCropMarks(int mode, boolean on) {
        AutoLoad al = (AutoLoad) g.am.getActualElement();
        JobObject jobO= al.jobO;
        if (on)g.evo.dProp.CropMode=mode;
        g.rol.flPanel.doSelectCropMarks(jobO,on);
        jobO.CropMarks=on;
        jobO.resetDispImage();
        nextCommand();

    }


    /**
     * Merge mode only; the frame value goes into the fifth dimension model of the layout panel.
     */
    private void doSetFrame(double frame) {
       if (isPP){
            errorMessage = "setFrame is only possible in Merge mode, not in PlatePatcher mode !";
            doError();
            return;
        }
        DimensionModel[] dm = g.rol.flPanel.model.dm;
        dm[4].setValue(frame,true);
        nextCommand();

    }

    /**
     * Parameter "x,y" gives the new position of the job's current image.
     */
    private void doSetPosition(String in) {
       if (isPP){
            errorMessage = "setPos is only possible in Merge mode, not in PlatePatcher mode !";
            doError();
            return;
        }
        AutoLoad al = (AutoLoad)g.am.getActualElement();
        JobObject jobO= al.jobO;
        String[] r = Utils.getSeparatedValuesS(in,',');
        double x = Converter.getDouble(r[0],0);
        double y = Converter.getDouble(r[1],0);
        g.rol.lend.setNewImageposition(jobO,x,y);
        nextCommand();
    }
 /**
  * Parameter "image,x[,y]", as written by addSetPosCommand; y defaults to 0. A negative x marks
  * the image as not positioned instead of moving it. Example: "2,-1.0" selects image 2, clears its
  * positioned flag and refreshes the UI.
  */
 private void doSetNPosition(String in) {
    if (isPP){
        errorMessage = "setPos is only possible in Merge mode, not in PlatePatcher mode !";
        doError();
        return;
     }
     AutoLoad al = (AutoLoad)g.am.getActualElement();
     JobObject jobO= al.jobO;
     String[] r = Utils.getSeparatedValuesS(in,',');
     int no = (int)Converter.getDouble(r[0],0);
     double x = Converter.getDouble(r[1],0);
     double y = 0;
     if (r.length>2)y=Converter.getDouble(r[2],0);
     jobO.setImageNr(no);
     if (x>=0){
         g.rol.lend.setNewImageposition(jobO, x, y);
     }else{
          jobO.p[no].gi.setPositioned(false);
          jobO.addSetPos(no,false);
          g.refreshUI(jobO);
     }
    nextCommand();
}

    /**
     * 0 requests the default placement, passed to smn.doAutoplace as true; any other number passes
     * false. The chain does not continue here.
     */
    private void doAutoPlace(String par) {
        if (isPP){
            errorMessage = "autoplace is only possible in Merge mode, not in PlatePatcher mode !";
            doError();
            return;
        }

        int m = Converter.getInt(par,0);
        AutoLoad al = (AutoLoad) g.am.getActualElement();
        JobObject jobO= al.jobO;
        g.smn.doAutoplace(jobO,m==0);


    }



    /**
     * "send" in Merge mode starts the toolbar action instead of calculating, and "debug" turns on
     * debug output for the calculation. In PlatePatcher mode the option is ignored and patches are
     * created. None of the branches calls nextCommand.
     */
    public void doCalculate(String option) {
        boolean debug=false;
        boolean send=false;
        if (option!=null){
           debug = option.equalsIgnoreCase("debug");
           send = option.equalsIgnoreCase("send");
        }

        if (isPP){
            g.ep.createPatches(true);
        }
        else{
            if (!send){
                g.smn.doCalculate(debug,true);
            }else{
                g.mtb.doStart();
            }
        }


    }

    /**
     * In PlatePatcher mode it leaves that mode and quits the patcher; otherwise it quits the main
     * window.
     */
    private void quit() {
        if (isPP){
            isPP = false;
            g.ep.doQuit();
        }else {
            g.doQuit();
        }

    }

    /**
     * Loads the file into the patcher or opens it in the main window, depending on the mode,
     * without advancing the chain.
     */
    private void doLoadFile(String pathfile) {
        if (isPP){
            g.ep.doLoad(pathfile, true,false);
        }else{
          g.smn.batchOpen(pathfile);
        }
    }




    /**
     * Records the given text as a bare line with no '=', which replays as a file path to load.
     */
    public void addLoadCommand(String c) {
         addCommand(c,null);
    }


    /**
     * Records the image number. Replay makes that image current unless the number is negative.
     */
    public void addAutoCropCommand(int no) {
         addCommand(AUTOCLIP,""+no);
    }


    public void addSelectWorkFlowCommand(String par) {
        addCommand(SELECTWF,par);

    }

    public void addRotateCommand(int no) {
        addCommand(ROTATE,""+no);
    }

    /**
     * Records "x,y,w,h,image", the full form doCrop accepts.
     */
    public void addCropCommand(DBox box,int no) {
          String par = box.getX()+","+box.getY()+","+box.getWidth()+","+box.getHeight()+","+no;
          addCommand(CROP,par);
    }

    /**
     * Writes "image,x,y" for a positioned image and "image,-1.0" otherwise; the negative x tells
     * doSetNPosition to clear the position.
     */
    public void addSetPosCommand(DPoint p, boolean isPositioned, int no) {
        String pos = no+",";
        pos += (isPositioned)?p.getX()+","+p.getY():"-1.0";
        addCommand(SETPOSN,pos);
    }

    /**
     * Writes 1 for auto2 and 0 otherwise, the reverse of the boolean doAutoPlace passes on.
     */
    public void addAutoplaceCommand(boolean auto2) {
        addCommand(AUTOPLACE,""+((auto2)?1:0));
    }

    public void addSelectWorkDirCommand(String path) {
        addCommand(SELECTWD,path);

    }

    public void addSelectPlateCommand(String plate) {
        addCommand(SELECTPLATE,plate);
    }
    public void addSelectHostCommand(int index) {
    addCommand(SELECTHOST,""+index);
    }
    public void addSelectDrumCommand(int index) {
        addCommand(SELECTDRUM,""+index);
    }



    /**
     * Without expose the parameter is empty, so addCommand writes plain "calculate"; with expose
     * it writes "calculate=send".
     */
    public void addStartCommand(boolean expose) {
        addCommand(CALCULATE,((expose)?"send":""));
    }

    public void addQuitCommand() {
        addCommand(QUIT,null);
    }

    public void addNewCommand() {
        addCommand(NEWPLATE,null);
    }

    public void addPlatePatcherCommand() {
        addCommand(PATCHER,null);
    }

    public void addAnalyseCommand() {
        addCommand(ANALYSE,null);
    }

    /**
     * Joins the indexes with commas and no trailing comma. Example: [1,4,7] gives "Group=1,4,7".
     */
    public void addGroupCommand(Vector<Integer>sel) {
        String pos = "";
        for (int n=0;n<sel.size();n++){
            pos += sel.elementAt(n).intValue();
            if (n<sel.size()-1)pos+=",";
        }
        addCommand(GROUP,pos);
    }

    /**
     * Writes the flag as "true" or "false" for Converter.checkState on replay.
     */
    public void addSelectCommand(int sel, int col, boolean b) {
        addCommand(SELECTINK,""+sel+","+col+","+b);
    }

    /**
     * Always writes the center as a fifth value, so replay never falls back to its default of 0.
     */
    public void addSetMylar(DBox box,double center) {
        String par=box.getX()+","+box.getY()+","+box.getWidth()+","+box.getHeight()+","+center;
        addCommand(SETMYLAR,par);
    }

    public void addMountScale(double v) {
         addCommand(SETMOUNTS,""+v);
    }
    public void addRipScale(double v) {
            addCommand(SETRIPS,""+v);
       }

    public void addSwitchMulti(int b) {
          addCommand(SETMULTI,""+b);
     }

    public void addRemoveOverlap() {
        addCommand(REMOVEOVERLAP,null);
    }

    /**
     * Builds the ';'-grouped text that doMoveMark parses, in the same order. Nothing is recorded
     * when the mark, point or selection is null.
     */
    public void moveMark(RegSelObject r,DPoint regPoint, DBox regSel,int dir, boolean dragFrame,Vector <?>sel) {
        String tmp="";
        if (r==null||regPoint==null||sel==null) return;
        tmp+=r.index+","+r.rp_index+","+r.rm_index+","+r.masterMark+","+r.pressOffset.getX()+","+r.pressOffset.getY()+","+r.isRightCut+";";
        tmp+=regPoint.getX()+","+regPoint.getY()+";";
        tmp+=regSel.getX()+","+regSel.getY()+","+regSel.getWidth()+","+regSel.getHeight()+";";
        tmp+=dir+";";
        tmp+=dragFrame+";";
        for (int n=0;n<sel.size();n++){
            tmp+=sel.elementAt(n).toString();
            if (n<sel.size()-1)tmp+=",";
        }
        addCommand(MANUALLYSETMARK,tmp);
    }

    public void addSetRadius(double v) {
            addCommand(SETRADIUS,""+v);
         }

    /**
     * A null or empty parameter gives a bare key; otherwise the line is "key=parameter", matching
     * the '=' split in nextCommand.
     */
    public void addCommand(String c, String par) {
         if (record){
             String t = c;
             if (par!=null&&par.length()>0)t+="="+par;
             records.addElement(t);
         }
    }
}
