/*
 * Backs the plate editor and the add-plate screen. It keeps value models for thickness, the two
 * boost values and energy, plus three toggles that map to plate flag bits. It fills them from the
 * selected PlateElement and copies edits back into that element. The table selection sets
 * actualPe, and setDisplayValues loads the models with events suppressed. The set*Value handlers
 * each write one field back and mark the plate edited. setEnable recomputes button and field
 * states from edit mode, selection and validity, and runs after edits and mode changes. Plates are
 * sent, added (askForAliasName) and removed through model.md.dsi, and setEditBack picks between
 * save, remove or reload when the editor is left.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Components.JavaKeyboard;
import com.dorviza.dfs.grapholas.Gui.Plates;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalAddPlateUi;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalPlateEditUi;
import com.dorviza.dfs.grapholas.Motor.Ui.ExposeUi;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;

import java.awt.Color;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CrystalPlateEditModel {
    /**
     * Plate operation.
     */
    public static final int ADDP   = 0;
    /**
     * Indices into bt; btMax is the array length, so any new button index must stay below it.
     */
    public static final int REMOVEP= 1;
    public static final int MODIFY = 2;
    public static final int SAVE   = 3;
    public static final int UPDATELIST   = 4;
    public static final int btMax        = 5;
    /**
     * Indices into tbt, each toggle bound to one plate flag bit: STANDART to 8, PIXELP to 2, SPEED
     * to 256; tMax is the array length.
     */
    public static final int STANDART=0;
    public static final int PIXELP=1;
    public static final int SPEED=2;
    public static final int tMax=3;
    /**
     * Parent model giving access to md (UI cards, language texts, device interface, log) and the
     * tab buttons mbt.
     */
    ExposeModel model;
    public DimensionModel dm;
    /**
     * Thickness of actualPe in the configured unit; only editable while editing a plate whose base
     * is defname.
     */
    public DimensionModel thDm;
    public IntValModel []intVal;
    public StateModel []bt;
    public StateModel []tbt;
    /**
     * mscreen carries boost1, groovy carries boost2 and energy carries lspec of the plate being
     * edited.
     */
    public DoubleValModel mscreen;
    public DoubleValModel groovy;
    public DoubleValModel energy;
    /**
     * Enabled only while a plate is chosen in the add editor, that is while actualAddPe is
     * non-null.
     */
    public StateModel ok;
    private boolean cancel;
    /**
     * Dirty flag read by setEditBack to decide whether to offer saving before leaving.
     */
    private boolean isEdited=false;
    /**
     * Localized label used as the first brand entry, as the name of the template plate and as the
     * base value isDefaultElement tests for.
     */
    private String defname;
    private String selectedBrand=null;
    private boolean hasPlateDefaults=false;
    /**
     * Edit mode: while true the table is locked, the tab buttons are disabled and Save can be
     * enabled.
     */
    private boolean isEditable=false;
    /**
     * Plate currently shown; most handlers dereference it without a null check, so it must be set
     * before they run.
     */
    private PlateElement actualPe=null;
    /**
     * Plate picked in the add editor; askForAliasName clones it into the new plate.
     */
    private PlateElement actualAddPe=null;
    /**
     * True only inside setDisplayValues, so listeners can tell model updates made by code from
     * user input via getIgnoreEvents.
     */
    private boolean ignoreEvents=false;
    /**
     * True when the configured unit is "mm"; passed along when the thickness is displayed.
     */
    private boolean unit=true;
    /**
     * Set while a newly added plate is not yet saved; leaving the editor then removes that plate
     * after confirmation.
     */
    private boolean plateAddInprogress=false;
    public static boolean showGrid=false;
    /**
     * Needs model.md.evo with its texts, unit, device properties and model.hlf icons already set
     * up; all value fields start read-only because isEditable is false.
     */
    public CrystalPlateEditModel(ExposeModel model) {
        this.model=model;
        unit=model.md.evo.def.unit.equalsIgnoreCase("mm");
        defname=model.md.evo.blang.getText(151);
        thDm = new DimensionModel(0, 0, 50,
                                  model.md.evo.blang.getText(142),
                                  model.md.evo.def.unit);
        thDm.setNewUnit(model.md.evo.def.unit.equalsIgnoreCase("mm"),
                        model.md.evo.def.unit);
        thDm.includingUnit=true;
        thDm.showMil=true;
        thDm.setEditable(false);

        // Labels are created in the same order as ADDP to UPDATELIST, so the indices and texts
        // stay paired.
        bt=new StateModel[btMax];
        bt[0]=new StateModel(false,model.md.evo.blang.getText(344));
        bt[1]=new StateModel(false,model.md.evo.blang.getText(136));
        bt[2]=new StateModel(false,model.md.evo.blang.getText(1255));
        bt[3]=new StateModel(false,model.md.evo.blang.getText(22));
        bt[4]=new StateModel(false,model.md.evo.blang.getText(1205));
        ok=new StateModel(false,model.md.evo.blang.getText(18));
        mscreen=new DoubleValModel(0,0,15000,
                                   model.md.evo.blang.getText(957),
                                   "");
        mscreen.setEditable(isEditable);
        groovy=new DoubleValModel(0,0,15000,
                                  model.md.evo.blang.getText(958),
                                  "");

        groovy.setEditable(isEditable);
        // The upper bound of energy comes from the device property maxPlateEnergy.
        energy=new DoubleValModel(0,0,model.md.evo.dProp.maxPlateEnergy,
                                  model.md.evo.blang.getText(487),
                                  "");
        energy.setEditable(isEditable);
        // Each toggle uses the same pair of on and off icons.
        tbt=new StateModel[tMax];
        tbt[STANDART]=new StateModel(false,model.hlf.justI[10]);
		tbt[STANDART].setOffIcon(model.hlf.justI[12]);
        tbt[PIXELP]  =new StateModel(false,model.hlf.justI[10]);
		tbt[PIXELP].setOffIcon(model.hlf.justI[12]);
        tbt[SPEED]   =new StateModel(false,model.hlf.justI[10]);
		tbt[SPEED].setOffIcon(model.hlf.justI[12]);
    }
    public void setSelectedBrand(String s){
        selectedBrand=s;
    }
    /**
     * A non-positive boost1 is marked invalid only when flag bit 2 is set. For example, boost1 0
     * with flags 2 is invalid, but with flags 0 it is valid. setIsEdited then reruns setEnable.
     */
    public void setBoost1Value(){
        actualPe.boost1=mscreen.getModelValue();
        int flags=actualPe.getFlags();
        boolean useFlat=(flags & 2)>0;
        mscreen.setValueIsValid(actualPe.boost1>0 || useFlat == false);
        setIsEdited(true);
    }
    public void setBoost2Value(){
        actualPe.boost2=groovy.getModelValue();
        int flags=actualPe.getFlags();
        boolean useFlat=(flags & 2)>0;
        groovy.setValueIsValid(actualPe.boost2>0|| useFlat == false);
        setIsEdited(true);
    }
    /**
     * Energy is valid only when positive; thickness below uses the same rule.
     */
    public void setEnergyValue(){
        actualPe.lspec=energy.getModelValue();
        energy.setValueIsValid(actualPe.lspec>0);
        setIsEdited(true);
    }
    public void setThicknessValue(){
        actualPe.thickness=thDm.getModelValue();
        thDm.setValueIsValid(actualPe.thickness>0);
        setIsEdited(true);
    }
    /**
     * Leaves the add screen without adding: clears the in-progress flag and the add choice, then
     * returns to the plate editor card.
     */
    public void setEditAddBack(){
        System.out.println("setEditAddBack");
        setPlateAddInprogress(false);
        actualAddPe=null;
        setEnable(true);
        model.md.ui.switchToCard(ExposeUi.PLATEEDITOR);
    }
    public void setEditBack(){
        // Nothing is shown, so the editor only drops edit mode and returns to the tools card
        // without contacting the device.
        if(actualPe == null){
            setEditable(false);
            setIsEdited(false);
            model.md.ui.switchToCard(ExposeUi.TOOLS);
            return;
        }
        String name = actualPe.getName();
        // A freshly added plate that was never saved: if the user declines, the method returns and
        // the editor stays open; otherwise the plate is deleted from the device.
        if(this.isPlateAddInprogress() == true){
            String txt[]=new String[1];
            txt[0]=model.md.evo.blang.getMessage(1127);
            int cntyna=2;
            String bt[]=new String[cntyna];
            bt[0]=model.md.evo.blang.getText(467);
            bt[1]=model.md.evo.blang.getText(289);
            boolean okk=model.md.Alarm(txt,cntyna,bt);
            if(okk == false){
                return;
            }
            model.setRequestToSwitchToToolsCard(true);
            this.removePlate(name);
        }else if(getIsEdited()){
            // An invalid plate skips the save prompt and is handled like a declined save.
            boolean validPlate=isValid(actualPe,model.md.evo.hasSinglePixel);
            boolean okk=validPlate;
            if(okk){
              String[] txt = new String[2];
              txt[0] = model.md.evo.blang.getMessage(1122);
              txt[1] = model.md.evo.blang.getMessage(1123);
              int cntyna = 2;
              String[] bt = new String[cntyna];
              bt[0] = model.md.evo.blang.getText(467);
              bt[1] = model.md.evo.blang.getText(289);
              okk = model.md.Alarm(txt, cntyna,
                                   bt);
            }
            if(okk){
                model.setRequestToSwitchToToolsCard(true);
                savePlate();
            } else if(isPlateAddInprogress()) {
                model.setRequestToSwitchToToolsCard(true);
                this.removePlate(name);
            } else {
              // Declined edit of an existing plate: the plate-list command is sent instead of
              // saving.
              model.md.sendInfo(Gravd_Commands.CMD_PLATELIST," ");
            }
        }
        // Shared cleanup for every path that did not return. setEditable(false) runs before
        // setIsEdited, so the final setEnable already sees non-edit mode.
        CrystalPlateEditUi ui = model.md.ui.getCrystalPlateEditUi();
        ui.table.resetSelection();
        resetAddEditor();
        setEditable(false);
        setIsEdited(false);
        // The switch request set above is cleared, since the card change is made directly on the
        // next line.
        model.setRequestToSwitchToToolsCard(false);
        model.md.ui.switchToCard(ExposeUi.TOOLS);
    }
    public void resetAddEditor(){
        CrystalAddPlateUi aui = model.md.ui.getCrystalAddPlateUi();
        aui.brands.resetSelection();
        aui.plates.resetSelection();
        actualAddPe=null;
    }
    /**
     * Writes the STANDART toggle into flag bit 8; with flags 0 and the toggle on, flags become 8.
     */
    public void setStandart(){
        int flags=actualPe.getFlags();
        flags=setBitValue(tbt[STANDART].getModelValue(),flags,8);
        actualPe.setFlags(flags);
        setIsEdited(true);
    }
    /**
     * Both boost validities are re-evaluated from the new toggle state, because whether a zero
     * boost is allowed depends on this switch.
     */
    public void setPixelP(){
        int flags=actualPe.getFlags();
        flags=setBitValue(tbt[PIXELP].getModelValue(),flags,2);
        groovy.setValueIsValid(actualPe.boost2>0||tbt[PIXELP].getModelValue()== false);
        mscreen.setValueIsValid(actualPe.boost1>0||tbt[PIXELP].getModelValue()== false);
        actualPe.setFlags(flags);
        setIsEdited(true);
    }
    /**
     * Writes the SPEED toggle into flag bit 256.
     */
    public void setSpeedMode(){
        int flags=actualPe.getFlags();
        flags=setBitValue(tbt[SPEED].getModelValue(),flags,256);
        actualPe.setFlags(flags);
        setIsEdited(true);
    }
    /**
     * A failed send is logged and shown to the user, and the edit state is then kept.
     */
    public void savePlate() {
        // Edit mode is closed and plateWasSaved is set before the send, so the failure branch has
        // to reset plateWasSaved.
        setEditable(false);
        model.md.plateWasSaved=true;
        model.setRequestToSwitchToEditCard(true);
        setPlateAddInprogress(false);
        try{
            model.md.dsi.sendPlate(model.md.evo,actualPe);
        }catch(Exception ex){
            model.md.plateWasSaved=false;
            model.md.log.writeLog("Not possible to send plate:"+actualPe);
            String[] txt = new String[1];
            txt[0] = "Not possible to send plate: "+actualPe.getName();
            model.md.Alarm(txt,Alarmbox.ALARM,null);
            return;
        }
        // Only a successful send clears the dirty flag and the add editor.
        setIsEdited(false);
        setEditable(false);
        resetAddEditor();
    }
    /**
     * Requires actualPe to be set.
     */
    public void removePlate(){
        String name = actualPe.getName();
        removePlate(name);
    }
    /**
     * The name is URL-encoded as UTF-8 before being passed on, so names with spaces or special
     * characters arrive escaped.
     */
    public void removePlate(String name) {
        setPlateAddInprogress(false);
        try {
            model.md.dsi.removePlate(URLEncoder.encode(name, "UTF-8"));
        } catch (Exception ex) {
            ;
        }
    }
    public void setActualAddPe(PlateElement pe){
        actualAddPe=pe;
    }
    public void setActualPe(PlateElement pe){
        actualPe=pe;
    }
    public PlateElement getActualPe(){
        return actualPe;
    }
    public boolean getIgnoreEvents(){
        return ignoreEvents;
    }
    public void setPlateAddInprogress(boolean b){
        plateAddInprogress=b;
    }
    public boolean isPlateAddInprogress(){
        return plateAddInprogress;
    }
    /**
     * Sets isEdited directly instead of through setIsEdited, so setInfoString is not called, but
     * enable states are still recomputed; the three setters below behave the same way.
     */
    public void setThickness(String s){
        isEdited=true;
        thDm.setValue(s, true);
        setEnable(true);
    }
    public double getThickness(){
        return thDm.getModelValue();
    }
    public void setMicroScreen(String s){
        isEdited=true;
        mscreen.setValue(s);
        setEnable(true);
    }
    public double getMicroScreen(){
        return mscreen.getModelValue();
    }
    public void setGroovy(String s){
        isEdited=true;
        groovy.setValue(s);
        setEnable(true);
    }
    public double getGroovy(){
        return groovy.getModelValue();
    }
    public void setEnergy(String s){
        isEdited=true;
        energy.setValue(s);
        setEnable(true);
    }
    public double getEnergy(){
        return energy.getModelValue();
    }
    /**
     * Copies all four values and all three toggles into actualPe at once. Unlike the single-field
     * handlers, it neither validates nor marks the plate edited.
     */
    public void saveValues(){
        actualPe.lspec=energy.getModelValue();
        actualPe.thickness=thDm.getModelValue();
        actualPe.boost1=mscreen.getModelValue();
        actualPe.boost2=groovy.getModelValue();
        int flags=actualPe.getFlags();
        boolean useFlat=tbt[PIXELP].getModelValue();
        boolean useO100=tbt[SPEED].getModelValue();
        boolean showStandard=tbt[STANDART].getModelValue();
        flags=setBitValue(useFlat,flags,2);
        flags=setBitValue(useO100,flags,256);
        flags=setBitValue(showStandard,flags,8);
        actualPe.setFlags(flags);
    }
    /**
     * For example, setBitValue(true, 5, 2) gives 7 and setBitValue(false, 7, 2) gives 5.
     */
    public int setBitValue(boolean b,int in,int mask){
        // Only bits present in mask change; all other bits of in pass through unchanged.
        if(b){
            in|=mask;
        }else{
            in&=~mask;
        }
        return in;
    }
    public Object getSelectedPlate(){
        CrystalPlateEditUi ui=model.md.ui.getCrystalPlateEditUi();
        return ui.table.getSelectedObject();
    }
    /**
     * b acts as a master switch over all computed states. The mix of & and && gives the same
     * result here, since every operand is a plain boolean.
     */
    public void setEnable(boolean b){
        bt[UPDATELIST].setEnabled(b);
        CrystalPlateEditUi ui=model.md.ui.getCrystalPlateEditUi();
        boolean isDefElement=false;
        boolean hasSelection=false;
        boolean hasAddSelection=actualAddPe!=null;
        boolean isValidPe=false;
        // Any failure reading the selection, such as a selected object that is not a PlateElement,
        // counts as having no selection.
        try{
            Object ob=ui.table.getSelectedObject();
            PlateElement pe=(PlateElement)ob;
            if(pe!= null){
                isDefElement=isDefaultElement(pe);
                hasSelection=true;
                isValidPe=isValid(pe, model.md.evo.hasSinglePixel);
            }
        }catch(Exception ex){
            isDefElement=false;
            hasSelection=false;
            isValidPe=false;
        }
        // Add, Remove and Modify are offered only outside edit mode, and Remove and Modify also
        // need a selection.
        bt[ADDP].setEnabled(b&(!isEditable));
        bt[REMOVEP].setEnabled(b&hasSelection&(!isEditable));
        bt[MODIFY].setEnabled(b&hasSelection&&!isEditable);
        boolean allowToLeaveTab=(!isEditable);
        // The three tab buttons are disabled while editing, so the user cannot leave the tab with
        // unsaved edits.
        model.mbt[0].setEnabled(allowToLeaveTab);
        model.mbt[1].setEnabled(allowToLeaveTab);
        model.mbt[2].setEnabled(allowToLeaveTab);
        // Save needs edit mode and a valid selected plate. For example, a pixel-plus plate with
        // boost1 15 on a pixel-capable machine fails isValid, so Save stays disabled.
        boolean canDoSave=b&(isEditable&isValidPe);
        bt[SAVE].setEnabled(canDoSave);
        if(ui!= null && ui.table!=null){
            thDm.setEnabled(b&hasSelection);
        }
        mscreen.setEnabled(b&hasSelection);
        groovy.setEnabled(b&hasSelection);
        energy.setEnabled(b&hasSelection);
        for(int n=0;n<tMax;n++){
            tbt[n].setEnabled(b&hasSelection&isEditable);
        }
        // Thickness can only be changed on plates derived from the default template.
        thDm.setEditable(isEditable&&isDefElement);
        mscreen.setEditable(isEditable);
        groovy.setEditable(isEditable);
        energy.setEditable(isEditable);
        ok.setEnabled(hasAddSelection);
    }
    public boolean getIsEdited(){
        return isEdited;
    }
    /**
     * Every single-field handler goes through here, so validity and button states follow each edit
     * immediately.
     */
    public void setIsEdited(boolean b){
        isEdited=b;
        setInfoString(actualPe);
        setEnable(true);
    }
    /**
     * isEditable is assigned before setEnable runs, because setEnable reads it to decide every
     * button.
     */
    public void setEditable(boolean b){
        CrystalPlateEditUi ui=model.md.ui.getCrystalPlateEditUi();
        isEditable=b;
        ui.table.setEnable(!isEditable);
        thDm.setEditable(isEditable &&
                         (this.isDefaultElement(actualPe) == true));
        mscreen.setEditable(isEditable);
        groovy.setEditable(isEditable);
        energy.setEditable(isEditable);
        model.md.ui.getCrystalPlateEditUi().repaint();
        setEnable(true);
    }
    public boolean isEditable(){
        return isEditable;
    }
    public void setInfoString(PlateElement pe){
    }
    /**
     * Keeps plates of type 0, 2 and 3; type 1, which isValid treats as a sleeve, is left out.
     */
    private Vector<PlateElement> filterUserPlates(Plates p){
        Vector<PlateElement> ret = new Vector<PlateElement>();
        for(int n=0;n<p.size();n++){
            PlateElement pe=(PlateElement)p.elementAt(n);
            if(pe.type==0 || pe.type==2 || pe.type==3){
              ret.addElement(pe);
            }
        }
        return ret;
    }
    /**
     * Rebuilds the table and reselects by name, using nameToBeSelected or else the current
     * selection. Matching ignores case and the last match wins. If no row matches, no row is
     * reselected and actualPe keeps the current selection or its previous value.
     */
    public void updatePlates(String nameToBeSelected){
        Vector<PlateElement> userPlates=this.filterUserPlates(model.md.evo.plates);
        CrystalPlateEditUi ui=model.md.ui.getCrystalPlateEditUi();
        Vector d=new Vector();
        String name = null;
        int selRow = ui.table.getSelectedRow();
        if(nameToBeSelected == null) {
          if(selRow >= 0){
            Object o = ui.table.getSelectedObject();
            if(o != null){
              PlateElement pe = (PlateElement)o;
              name = pe.name;
              actualPe = pe;
            }
          }
        } else {
          name = nameToBeSelected;
        }
        int s=-1;
        int idx=0;
        for(PlateElement pe : userPlates){
            if(pe.name.equalsIgnoreCase(name)){
                s=idx;
            }
            d.addElement(pe);
            idx++;
        }
        ui.table.setData(d);
        if(s >= 0){
            ui.table.setSelectedRow(s);
            ui.table.scrollToSelectedRow(s);
            Object o = ui.table.getSelectedObject();
            actualPe = (PlateElement)o;
            setInfoString((PlateElement)o);
            setDisplayValues((PlateElement)o);
        }
        setInfoString(actualPe);
        setEnable(true);
    }
    /**
     * Returns false for null. When flag bit 2 (or flat UV) applies on a pixel-capable machine,
     * both boosts must exceed 20. For example, boost1 25 and boost2 10 fail, while on other
     * machines the boosts are ignored. Sleeves (type 1) need a positive circumference instead of a
     * thickness, and every plate needs a positive lspec.
     */
    public static boolean isValid(PlateElement pe, boolean machineCanDoPixelPlus){
        boolean ok=false;
        if(pe != null){
            boolean useFlat=(pe.getFlags() & 2)>0|| pe.hasFlatUV();
            if(useFlat && machineCanDoPixelPlus){
                ok=pe.boost1>20 && pe.boost2>20;
            }else{
                ok=true;
            }
            boolean isSleeve = pe.type == 1;
            if(isSleeve == false){
                ok&=pe.thickness>0 & pe.lspec>0;
            } else {
                ok &= pe.getCircumference() > 0 & pe.lspec > 0;
            }
        }
        return ok;
    }
    public void setDisplayValues(){
        setDisplayValues(actualPe);
    }
    /**
     * The speed toggle shows off when the device cannot do speed mode even if bit 256 is set, so a
     * later saveValues or setSpeedMode writes the bit as displayed.
     */
    public void setDisplayValues(PlateElement pe){
        ignoreEvents=true;
        System.out.println("th="+pe.getThickness());
        thDm.setValue(pe.getThickness(), unit);
        thDm.setValueIsValid(pe.getThickness()>0);
        int flags=pe.getFlags();
        boolean useFlat = (flags & 2)>0;
        mscreen.setValue(new Double(pe.boost1));
        mscreen.setValueIsValid(pe.boost1>0|| useFlat == false);
        groovy.setValue(new Double(pe.boost2));
        groovy.setValueIsValid(pe.boost2>0 || useFlat == false);
        energy.setValue(pe.lspec);
        energy.setValueIsValid(pe.lspec>0);
        boolean canDoSpeedMode=model.md.evo.canDoSpeedMode();
        boolean useO100 = (flags & 0x100)>0 && canDoSpeedMode;
        boolean showStandard=(flags & 8)>0;
        tbt[STANDART].setValue(showStandard);
        tbt[PIXELP].setValue(useFlat);
        tbt[SPEED].setValue(useO100);
        setInfoString(pe);
        ignoreEvents=false;
    }
    /**
     * One listener receives changes from every button, toggle and value model; it should check
     * getIgnoreEvents to skip the updates made by setDisplayValues.
     */
    public void addChangeListener(ValueChangeListener li){
        for(int n=0;n<bt.length;n++){
            bt[n].addChangeListener(li);
        }
        ok.addChangeListener(li);
        for(int n=0;n<tbt.length;n++){
            tbt[n].addChangeListener(li);
        }
        mscreen.addChangeListener(li);
        groovy.addChangeListener(li);
        energy.addChangeListener(li);
        thDm.addChangeListener(li);
    }
    /**
     * Distinct brands of the user-type default plates, sorted by case-sensitive compareTo, with
     * defname inserted first. Without defaults only defname is returned. The duplicate check is
     * case-sensitive, so names differing only in case both appear.
     */
    private Vector<String> filterBrand() {
        hasPlateDefaults=model.md.evo.plateDefaults != null && model.md.evo.plateDefaults.size()>0;
        Vector<String> brand = new Vector<String>();
        Vector<PlateElement> elements=hasPlateDefaults ? filterUserPlates(model.md.evo.plateDefaults) : new Vector<PlateElement>();
        String t;
        if (hasPlateDefaults == true)
          for (PlateElement pe:elements) {
              t = pe.brand;
              if (t != null && brand.contains(t) == false) {
                brand.addElement(t);
              }
            }
        Collections.sort(brand,
                         new Comparator<String>() {
                             public int compare(String o1, String o2) {
                                 return(o1.compareTo(o2));
                             }
                         }
                         );
        brand.insertElementAt(defname, 0);
        return brand;
    }
    /**
     * A plate counts as default-derived when its base equals defname, ignoring case.
     */
    public boolean isDefaultElement(PlateElement pe){
        return pe != null && (pe.base != null && pe.base.equalsIgnoreCase(defname) == true);
    }
    /**
     * The template entry is a copy of actualPe when cloning succeeds, otherwise a fixed fallback
     * plate, renamed to defname. Brands match ignoring case, so a null brand yields only the
     * template. The result is sorted by name, and the template goes first when withDef is true.
     */
    public Vector<PlateElement> getPlatesByBrand(String brand,boolean withDef){
        hasPlateDefaults=model.md.evo.plateDefaults != null && model.md.evo.plateDefaults.size()>0;
        Vector<PlateElement> res = new Vector<PlateElement>();
        Vector<PlateElement> elements=hasPlateDefaults ? filterUserPlates(model.md.evo.plateDefaults) : new Vector<PlateElement>();
        PlateElement def=new PlateElement("",0,1024,3.2,30,2);
        try{
            def=actualPe.clone();
        }catch(Exception ex){
        }
        def.name=defname;
        if(hasPlateDefaults == true){
            for(PlateElement pe : elements){
                boolean addit=false;
                if(pe.brand != null){
                    addit = pe.brand.equalsIgnoreCase(brand);
                }
                if(addit == true){
                    res.addElement(pe);
                }
            }
        }
        java.util.Collections.sort(res,
                                   new Comparator<PlateElement>() {
                                       public int compare(PlateElement o1,
                                                          PlateElement o2) {
                                           return(o1.name.compareTo(o2.name));
                                       }
                                   }
                                   );
        if(withDef==true){
            res.insertElementAt(def,0);
        }
        return res;
    }
    public void updateEditTable() {
        CrystalAddPlateUi ui = model.md.ui.getCrystalAddPlateUi();
        Vector<PlateElement> list = getPlatesByBrand(selectedBrand, true);
        ui.plates.setData(list);
    }
    public void updateBrand(){
        CrystalAddPlateUi ui=model.md.ui.getCrystalAddPlateUi();
        Vector<String> list=filterBrand();
        ui.brands.setData(list);
    }

    /**
     * Returns false when no add choice exists or the entered name is already taken. A name of at
     * most one character, or none, adds nothing but still returns true, and so does a failed send,
     * which is only logged.
     */
    public boolean askForAliasName(){
      if(actualAddPe == null){
        return false;
      }
      String title = model.md.evo.blang.getMessage(1121);
      String def = actualAddPe.getName();
      int bt_width = 91;
      int bt_height = 80;
      cancel = false;
      JavaKeyboard kb = new JavaKeyboard(null,
        title,
        def,
        4,
        true);
      kb.setUndecorated(true);
      kb.showQuitButton = true;
      kb.setButtonSize(bt_width, bt_height);
      kb.setButtonLook(false, Color.white);
      kb.setNumeric(false);
      ( (JPanel) kb.getContentPane()).setBorder(BorderFactory.
        createLineBorder(Color.black
                         , 1));
      kb.setPanelWidth(650);
      kb.setPosition(0, 5);
      kb.dock = false;
      kb.openIt();
      String val = kb.getText();
      kb.dispose();
      kb = null;
      boolean ok = true;
      if(cancel == false && (val != null && val.length()>1)){
          PlateElement p = model.getPlateByName(val);
          if(p != null){
            ok = false;
            String[] txt = new String[1];
            txt[0] = model.md.evo.blang.getMessage(634);
            model.md.Alarm(txt,Alarmbox.ALARM,null);
          } else {
            // base is set on the template before cloning, so the copy inherits it; choosing the
            // defname entry therefore makes the new plate default-derived and its thickness
            // editable.
            actualAddPe.base = actualAddPe.getName();
            try {
              actualPe = actualAddPe.clone();
              actualPe.name = val;
              model.setRequestToSwitchToEditCard(true);
              model.md.dsi.sendPlate(model.md.evo,actualPe);
            } catch (Exception ex) {
              model.md.log.writeLog("Not possible to send plate:"+actualAddPe);
            }
          }
        }
        return ok;
    }
}
