/*
 * Holds the editing state behind a boost editor screen whose first table picks a level (plate,
 * family or brand) and whose second table lists the boost entries that the BoostEditModel keeps
 * for that level. setPlates filters and decodes the plate list, which the right-hand table filter,
 * the add dialogs and the new-entry builders then search. firstSelected and secondSelected choose
 * which Boost is shown, and setValues copies its two power values into the dm value models. Adding
 * takes two calls: doAdd gathers candidate names and switches to the selection card, then doAddOK
 * builds a Boost from the chosen plate's defaults and inserts it. Each add, delete or value change
 * marks the model as modified, and enableChildren uses that flag to switch the save, cancel and
 * back controls.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

import com.dorviza.dfs.grapholas.BoostEditor.Models.Boost;
import com.dorviza.dfs.grapholas.BoostEditor.Models.BoostEditModel;
import com.dorviza.dfs.grapholas.BoostEditor.Models.UndoObject;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Plates;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Ui.BoostSelectionUi;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalBoostEditUi;
import com.dorviza.dfs.grapholas.Motor.Ui.ExposeUi;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;

import java.net.URLDecoder;
import java.util.Vector;

public class CrystalBoostModel {
    /**
     * Indices into bt; fMax is the array length.
     */
    final public int ADD = 0;
    final public int DELETE = 1;
    final public int CANCEL = 2;
    final public int SAVE = 3;
    final public int fMax = 4;

    /**
     * Indices into dm; dvMAX is the array length.
     */
    final public int MICROSCREEN = 0;
    final public int GROOVIE = 1;
    final public int dvMAX = 2;

    /**
     * Values taken by dmodel.firstMode and row numbers of the first table, in the same order as
     * rows.
     */
    final static public int PLATEINDEX = 0;
    final static public int FAMILYINDEX = 1;
    final static public int BRANDINDEX = 2;
	
	/**
	 * Labels of the first table, indexed by PLATEINDEX, FAMILYINDEX and BRANDINDEX.
	 */
	String[] rows = {"Plate", "Family", "Brand"};

    public HawkUv_LF lf;
    ExposeModel model;
    public StateModel[] bt;
    public StateModel pselOk;
    public DoubleValModel[] dm;

    /**
     * Used to URL-decode the brand and family names in setPlates.
     */
    final static public String charset = "UTF-8";
    /**
     * True only while addChangeListener and setValues run, so it marks changes pushed by this
     * class itself.
     */
    public boolean ignoreEvents = false;
    public boolean enabled = true;
    /**
     * Last non-null plate passed to selectAPlate.
     */
    public PlateElement actualPe = null;
	public Boost selBoost = null;
    public BoostEditModel dmodel;
    public Plates plates;
    /**
     * Read by enableChildren and isModified; written only through setModified.
     */
    private boolean modified = false;

    public int fTableSelIndex = 0;
    public int bTableSelIndex = 0;
    
    public EnvironmentObject evo;

    /**
     * dmodel is built from evo before the controls. Every button state starts false, and both
     * value models start at 0 with a range of 0 to 2000.
     */
    public CrystalBoostModel(ExposeModel model){
        this.model = model;
        evo = model.md.evo;
        dmodel = new BoostEditModel(evo);

        pselOk = new StateModel(false, model.md.evo.blang.getText(18));
        lf = model.hlf;

        bt = new StateModel[fMax];
        bt[ADD]       = new StateModel(false, model.md.evo.blang.getText(344));
        bt[DELETE] = new StateModel(false, model.md.evo.blang.getText(674));
        bt[CANCEL]= new StateModel(false, model.md.evo.blang.getText(19));
        bt[SAVE]  = new StateModel(false, model.md.evo.blang.getText(22));

        dm = new DoubleValModel[dvMAX];
        dm[MICROSCREEN] = new DoubleValModel(0.0,0.0,2000.0, model.md.evo.def.Displaydigits, model.md.evo.def.Post, model.md.evo.blang.getText(957),null);
        dm[GROOVIE]     = new DoubleValModel(0.0,0.0,2000.0, model.md.evo.def.Displaydigits, model.md.evo.def.Post, model.md.evo.blang.getText(958),null);
    }

    /**
     * Registers one listener on all seven models: both value models, the four buttons and pselOk.
     */
    public void addChangeListener(ValueChangeListener vcl){
        ignoreEvents = true;
        dm[MICROSCREEN].addChangeListener(vcl);
        dm[GROOVIE].addChangeListener(vcl);
        bt[CANCEL].addChangeListener(vcl);
        bt[SAVE].addChangeListener(vcl);
        bt[ADD].addChangeListener(vcl);
        bt[DELETE].addChangeListener(vcl);
        pselOk.addChangeListener(vcl);
        ignoreEvents = false;
    }

    /**
     * Keeps only plates with a positive uvm1_t or with bit value 2 set in their flags, and
     * URL-decodes brand and family in place. It then replaces the contents of the caller's vector
     * with the kept plates, rebuilds plates with a default element in front, and returns the kept
     * names. For example, three plates where one has uvm1_t 0 and flags 0 give a two-name result,
     * and v shrinks to two elements.
     */
    public Vector<String> setPlates(Vector<PlateElement> v){
	    Vector<PlateElement> tmp = new Vector<PlateElement>();
        for (int n = 0; n < v.size(); n++){
            PlateElement pe = v.elementAt(n);
            boolean pixelPlus = (pe.getFlags() & 2) > 0;
		    if (pe.uvm1_t > 0 || pixelPlus) {
                   String s = pe.brand;
                   // If decoding throws, the raw string is kept. URLDecoder also turns each '+'
                   // into a space.
                   try{
                       s = URLDecoder.decode(s, CrystalBoostModel.charset);
                   }catch(Exception e){
                   }
                   pe.brand = s;
                   s = pe.family;
                   try{
                       s = URLDecoder.decode(s, CrystalBoostModel.charset);
                   }catch(Exception e){
                   }
                   pe.family = s;

                   tmp.addElement(pe);
            }
        }
	// Filters the caller's vector itself, so the caller sees the same filtered list.
	v.removeAllElements();
	v.addAll(tmp);
	Vector<String> elem = new Vector<String> ();
	for (int n = 0; n < v.size(); n++){
	    PlateElement p = v.elementAt(n);
	    elem.addElement(p.name);
	}
	System.out.println ("Plates are filtered");
	// plates is replaced on each call, so later lookups only see this filtered list plus the
	// default element.
	plates = new Plates();
	plates.setDefaultElement(evo.blang.getText(151));
	plates.addAll(v);
	return elem;
    }
	
	/**
	 * The lookup chain depends on firstMode: plate mode tries the plate's own default, then its
	 * family, then its brand; family mode tries family, then brand; brand mode tries brand only.
	 * Whatever matches first is cloned, so the selection is a copy and not the stored entry. If
	 * nothing matches or a lookup throws, the clone of the general default brand is used. Finally
	 * setValues pushes the result into the controls.
	 */
	public void selectAPlate (PlateElement pe){
		Boost bs;
		selBoost = null;
		// A null plate skips every lookup and goes straight to the general default, and actualPe
		// keeps its old value.
		if (pe != null) try {
			actualPe = pe;
			switch (dmodel.firstMode){
				case PLATEINDEX: 
					bs = dmodel.getDefault(pe);
					if (bs != null)
						selBoost = bs.clone();
					else {
						bs = dmodel.getElementByFamily (pe);
						if (bs != null)
							selBoost = bs.clone();
						else {
							bs = dmodel.getDefaultBrand(pe);
							if  (bs != null)
								selBoost = bs.clone();
							else
								selBoost = null;
						}
					}
					break;
				case FAMILYINDEX: bs = dmodel.getElementByFamily (pe);
					if (bs != null)
						selBoost = bs.clone();
					else {
						bs = dmodel.getDefaultBrand(pe);
						if  (bs != null)
							selBoost = bs.clone();
						else				
							selBoost = null;
					}
					break;
				case BRANDINDEX: 	
					bs = dmodel.getDefaultBrand(pe);
					if  (bs != null)
						selBoost = bs.clone();
					else
						selBoost = null;
					break;
			}
		} catch (Exception ex){
			selBoost = null;
		}
		// Reached when every level lookup found nothing or threw. If this fallback also fails,
		// selBoost stays null.
		if (selBoost == null) try {
		    Boost db = dmodel.getDefaultBrand();
			selBoost = db.clone();
		} catch (Exception ex){
			selBoost = null;
		}
		setValues();
	}
	
	/**
	 * A non-zero t is returned unchanged, and 0 is resolved by plate_t. For example, getType(0,
	 * 1.5) gives 2, getType(0, 0) gives 1, and getType(3, 1.5) gives 3.
	 */
	public static int getType (int t, double plate_t){
		int res = t;
		if (t == 0)
			if (plate_t > 0)
				res = 2;
			else 
				res = 1;
		return res;
	}
	
	/**
	 * Copies singlePower to MICROSCREEN and groovePower to GROOVIE with ignoreEvents raised, then
	 * refreshes the control states and the right-hand table. selBoost must be non-null here.
	 */
	public void setValues(){
		int index;
        ignoreEvents = true;
        double db;

        db = selBoost.singlePower;
        index = MICROSCREEN;
        dm[index].setValue(db);

        index = GROOVIE;
        db    = selBoost.groovePower;
        dm[index].setValue(db);
        enableChildren(true);
        setViewdata();
        ignoreEvents = false;
	}
	
	public void setEnabled(boolean st){
	    enabled = st;
        enableChildren(st);
	}

    /**
     * Delete needs b and at least one row in the second table. In brand mode it also needs a row
     * above 0, because row 0 is the default brand (see secondSelected), and doDelete skips that
     * row as well. Save and cancel are on only while modified, and the ExposeModel's back control
     * only while not modified.
     */
    public void enableChildren(boolean b){
        CrystalBoostEditUi ui = model.md.ui.getCrystalBoostEditUi();
        boolean st = b && ui.btable.getRowCount() > 0;
        if (dmodel.firstMode == BRANDINDEX)
            st &= ui.btable.getSelectedRow() > 0;
        bt[DELETE].setEnabled(st);
        bt[SAVE].setEnabled(b && modified);
        bt[CANCEL].setEnabled(b && modified);
        model.boostBack.setEnabled(b && !modified);
    }

    /**
     * Fills the right-hand table with the plates that the selected entry covers. In plate mode
     * that is just the entry's own name, and only when smode is in range; in other modes
     * filterNPlates decides. Exceptions from setData are dropped.
     */
    public void setViewdata(){
		BoostEditModel model = dmodel;
        Vector<String> match = new Vector<String>();
        Boost b;
        if (model.firstMode == PLATEINDEX){
            if (model.name.size() > 0 && model.smode >= 0 && model.smode < model.name.size()){
                b = model.name.elementAt(model.smode);
                match.addElement(b.name);
            }

        }else{
            match = filterNPlates();
        }
        CrystalBoostEditUi ui = this.model.md.ui.getCrystalBoostEditUi();
        try{
            ui.rtable.setData(match);
        }catch(Exception e){}
    }

	/**
	 * Returns an empty list in plate mode or when smode is out of range for the current list. A
	 * plate is listed only if it has no entry of its own by name, because a name entry takes
	 * precedence.
	 */
	private Vector<String> filterNPlates(){
        BoostEditModel model = dmodel;
		Vector<String> match = new Vector<String>();		
		Boost b = null;
		switch (model.firstMode){
            case BRANDINDEX:
                if (model.brand.size() > 0 && model.smode >= 0 && model.smode < model.brand.size()){
                    b = model.brand.elementAt(model.smode);
                    boolean bIsSleeve = (b.jobType == 1);
                    // The default brand entry is recognized by a null brand and the name "default"
                    // in any case.
                    boolean bIsDefault = (b.brand == null && b.name.equalsIgnoreCase("default"));
                    for (int n = 0; n < plates.size(); n++){
                        PlateElement pe = (PlateElement)plates.elementAt(n);
                        // A plate counts as a sleeve when its perimeter is positive. The createNew
                        // methods use the same test to force jobType 1.
                        boolean sleeveType = pe.perimeter > 0.0;
                        boolean plateHasBrand = dmodel.getElementByBrand(pe) != null;
                        boolean plateHasFamily = dmodel.getElementByFamily(pe) != null;
                        boolean plateIsInDB = dmodel.getElementByName(pe)!= null;
                        // Example: brand entry "X" with jobType 0 and a plate with brand "x",
                        // perimeter 0 and no name or family entry is listed. The same plate with a
                        // family entry is dropped. The default entry lists only plates that have
                        // neither a brand nor a family entry.
                        boolean valid = !plateIsInDB;
                        if (bIsDefault)
                            valid &= !plateHasBrand && !plateHasFamily;
                        else{
                            valid &= pe.brand != null && pe.brand.equalsIgnoreCase(b.brand);
                            valid &= !plateHasFamily;
                        }
                        valid &= bIsSleeve == sleeveType;
                        if (valid){
                            match.addElement(pe.name);
                        }
                    }
                }
            break;
            case FAMILYINDEX:
                if (model.family.size() > 0 && model.smode >= 0 && model.smode < model.family.size()){
                    b = model.family.elementAt(model.smode);
                    for (int n = 0; n < plates.size(); n++){
                        PlateElement pe = (PlateElement)plates.elementAt(n);
                        boolean plateIsInDB = dmodel.getElementByName(pe)!= null;
                        boolean valid = !plateIsInDB;
                        // Family matching ignores case and needs a non-null plate family.
                        valid &= pe.family != null && pe.family.equalsIgnoreCase(b.family);
                        if (valid)
                            match.addElement(pe.name);
                    }
                }
            break;
        }
		return match;
	}
	
	/**
	 * First step of adding a plate entry. The candidates are plate names without an entry of their
	 * own. With none, an alarm is shown and the screen stays; otherwise the selection card opens
	 * with the candidates, and doAddOK finishes the add.
	 */
	private void addPlate(){
        Vector<String> elements = getPossiblePlate();
        if (elements.size() <= 0) {
            // Only the first message slot is filled; the second stays null.
            String txt[] = new String[2];
            txt[0] = evo.blang.getMessage(781);
            model.md.Alarm(txt, Alarmbox.ALARM, null);
            return;
        }
        model.md.ui.switchToCard(ExposeUi.BOOSTSELECT);
        BoostSelectionUi ui = model.md.ui.getBoostSelectionUi();
        ui.table.setData(elements);
	}

    /**
     * Second step: builds the entry from the chosen plate, appends it to dmodel.name, marks the
     * model modified and records an UndoObject with list code 2. Code 2 is the same code used for
     * sort and getIndex on the name list. If no plate has that name, nothing changes.
     */
    public void addPlate2(String newPlate){
        CrystalBoostEditUi ui = model.md.ui.getCrystalBoostEditUi();
        Boost b = createNewPlate(newPlate);
        if (b != null) {
            dmodel.name.addElement(b);
            setModified(true);
            dmodel.uo = new UndoObject(2, b, 1);
            // Sorting must come before rebuilding the table and calling getIndex, or the selected
            // row would not match the new entry's position.
            dmodel.sort(dmodel.name, 2);
            Vector<String> data = getSecondTableData();
            ui.btable.setData(data);
            int idx = dmodel.getIndex(b, 2);
            secondSelected(idx);
        }
    }

    /**
     * Stores the flag, shows one of two messages, and re-enables this model's controls and the
     * ExposeModel's. setEnabled always receives true here, so this call also undoes an earlier
     * setEnabled(false).
     */
    public void setModified(boolean b){
        CrystalBoostEditUi ui = model.md.ui.getCrystalBoostEditUi();
        modified = b;
        String s = b ? evo.blang.getMessage(961) : evo.blang.getMessage(962);
        ui.setMessageString(s);
        setEnabled(true);
        model.enableChildren(true);
    }

    public boolean isModified(){
        return modified;
    }

	/**
	 * Same two-step pattern as addPlate, with candidates being family names that have no family
	 * entry yet.
	 */
	private void addFamily(){
        Vector<String> elements = getPossibleFamily();
        if (elements.size() <= 0) {
            String txt[] = new String[2];
            txt[0] = evo.blang.getMessage(780);
            model.md.Alarm(txt, Alarmbox.ALARM, null);
            return;
        }
        model.md.ui.switchToCard(ExposeUi.BOOSTSELECT);
        BoostSelectionUi ui = model.md.ui.getBoostSelectionUi();
        ui.table.setData(elements);
	}

    /**
     * Same as addPlate2 for the family list, which uses list code 1 for the undo record, sort and
     * getIndex.
     */
    public void addFamily2(String newFamily){
        CrystalBoostEditUi ui = model.md.ui.getCrystalBoostEditUi();
        Boost b = createNewFamily(newFamily);
        if (b != null) {
            dmodel.family.addElement(b);
            setModified(true);
            dmodel.uo = new UndoObject(1, b, 1);
            dmodel.sort(dmodel.family, 1);
            Vector<String> data = getSecondTableData();
            ui.btable.setData(data);
            int idx = dmodel.getIndex(b, 1);
            secondSelected(idx);
        }
	}
	
	/**
	 * Same two-step pattern, with candidates being brand names that have no brand entry; it also
	 * prints the plate count.
	 */
	private void addBrand(){
		System.out.println ("Number of Plates:" + plates.size());
        Vector<String> elements = getPossibleBrand();
        if (elements.size() <= 0) {
            String txt[] = new String[2];
            txt[0] = evo.blang.getMessage(779);
            model.md.Alarm(txt, Alarmbox.ALARM, null);
            return;
        }
        model.md.ui.switchToCard(ExposeUi.BOOSTSELECT);
        BoostSelectionUi ui = model.md.ui.getBoostSelectionUi();
        ui.table.setData(elements);
	}

    /**
     * Same as addPlate2 for the brand list with list code 0. These list codes run in the opposite
     * order to PLATEINDEX..BRANDINDEX.
     */
    public void addBrand2(String newBrand){
        CrystalBoostEditUi ui = model.md.ui.getCrystalBoostEditUi();
        Boost b = createNewBrand(newBrand);
        if (b != null) {
            dmodel.brand.addElement(b);
            setModified(true);
            dmodel.uo = new UndoObject(0, b, 1);
            dmodel.sort(dmodel.brand, 0);
            Vector<String> data = getSecondTableData();
            ui.btable.setData(data);
            int idx = dmodel.getIndex(b, 0);
            secondSelected(idx);
        }
    }

    /**
     * Takes the first plate whose brand name matches case-insensitively and copies lengths,
     * jobType and powers from dmodel.getDefault for that plate, or from defaultForAll if there is
     * none. The brand field comes from the found default when one exists. Returns null when no
     * plate matches.
     */
    private Boost createNewBrand(String name){
        PlateElement bpe = null;
        for (int n = 0; n < plates.size(); n++) {
            PlateElement pe = (PlateElement)plates.elementAt(n); // may contain Plates.DEFAULT_PLATE
            if (pe.getBrandName() != null && pe.getBrandName().equalsIgnoreCase(name)) {
                bpe = pe;
                break;
            }
        }
        Boost b = null;
        if (bpe != null){
            Boost def = dmodel.getDefault(bpe);
            String brand = bpe.brand;
            if (def == null) {
                def = dmodel.defaultForAll;
            } else {
                brand = def.brand;
            }
            b = new Boost(bpe.brand);
            b.singleLength = def.singleLength;
            b.grooveLength = def.grooveLength;
            b.brand = brand;
            b.jobType = def.jobType;
            if (bpe.perimeter > 0.0)
                b.jobType = 1;
            b.singlePower = def.singlePower;
            b.groovePower = def.groovePower;
        }
        return b;
    }

    /**
     * Same as createNewBrand but matches the plate name, and the new entry's name is the plate's
     * name.
     */
    private Boost createNewPlate(String name){
        PlateElement bpe = null;
        for (int n = 0; n < plates.size(); n++){
            PlateElement pe = (PlateElement)plates.elementAt(n); // may contain Plates.DEFAULT_PLATE
            if (pe.name != null && pe.name.equalsIgnoreCase(name)){
                bpe = pe;
                break;
            }
        }
        Boost b = null;
        if (bpe != null){
            Boost def = dmodel.getDefault(bpe);
            String pname = bpe.name;
            if (def ==  null)
                def = dmodel.defaultForAll;
            if (pname == null)
                pname = bpe.name;
            b = new Boost(bpe.name);
            b.name        = pname;
            b.singleLength = def.singleLength;
            b.grooveLength = def.grooveLength;
            b.jobType     = def.jobType;
            if (bpe.perimeter > 0.0)
                b.jobType = 1;
            b.singlePower = def.singlePower;
            b.groovePower = def.groovePower;
        }
        return b;
    }

    /**
     * Works on a clone, so clearing the name below leaves the plate stored in plates untouched. If
     * cloning throws, bpe stays null and null is returned.
     */
    private Boost createNewFamily(String name) {
        PlateElement bpe = null;
        int n = 0;
        for (; n < plates.size(); n++){
            PlateElement pe = (PlateElement)plates.elementAt(n); // may contain Plates.DEFAULT_PLATE
            if (pe.family != null && pe.family.equalsIgnoreCase(name)) {
                try {
                    bpe = pe.clone();
                } catch (Exception e) {
                }
                break;
            }
        }
        Boost b = null;
        if (bpe != null) {
            bpe.name = "";// make sure no plate is matched by name
            Boost def = dmodel.getDefault(bpe);
            String family = bpe.family;
            if (def == null) {
                def = dmodel.defaultForAll;
            } else {
                // Takes the family spelling from the found default; a null there falls back to the
                // plate's own family.
                family = def.family;
            }
            if (family == null)
                family = bpe.family;
            b = new Boost(bpe.family);
            b.family = family;
            b.singleLength = def.singleLength;
            b.grooveLength = def.grooveLength;
            b.jobType = def.jobType;
            if (bpe.perimeter > 0.0)
                b.jobType = 1;
            b.singlePower = def.singlePower;
            b.groovePower = def.groovePower;
        }
        return b;
    }

	/**
	 * Distinct plate names, in plates order, that have no name entry yet; null names are skipped.
	 */
	private Vector<String> getPossiblePlate(){
		Vector<String> nB = new Vector<String>();
		for (int n = 0; n < plates.size(); n++){
			PlateElement pe = (PlateElement)plates.elementAt(n);
			String br = pe.name;
			Boost b = dmodel.getElementByName(pe);
			if (b == null && br != null)
				if (!nB.contains(br))
					nB.addElement(br);
		}
		return nB;
	}

	/**
	 * Distinct brand names of plates that have no brand entry, built the same way as
	 * getPossiblePlate.
	 */
	private Vector<String> getPossibleBrand(){
		Vector<String> nB = new Vector<String>();
		for (int n = 0; n < plates.size(); n++){
			PlateElement pe = (PlateElement)plates.elementAt(n);
			String br = pe.getBrandName();
			Boost b = dmodel.getElementByBrand(pe);
			if (b == null && br != null)
				if (!nB.contains(br))
					nB.addElement(br);
		}
		return nB;
	}

	/**
	 * Distinct family names of plates that have no family entry, built the same way.
	 */
	private Vector<String> getPossibleFamily(){
		Vector<String> nB = new Vector<String>();
		for (int n = 0; n < plates.size(); n++){
			PlateElement pe = (PlateElement)plates.elementAt(n);
			String br = pe.family;
			Boost b = dmodel.getElementByFamily(pe);
			if (b == null && br != null)
				if (!nB.contains(br))
					nB.addElement(br);
		}
		return nB;
	}

    /**
     * Deletes the selected row at the current level, re-sorts, reloads the second table and
     * selects the row where the returned entry now sorts. In brand mode row 0, the default brand,
     * is ignored, so idx stays 0.
     */
    public void doDelete(){
        CrystalBoostEditUi ui = model.md.ui.getCrystalBoostEditUi();
		int row = ui.btable.getSelectedRow();
        Boost b = null;
        Vector<String> data = null;
        int idx = 0;
        switch (dmodel.firstMode){
            case PLATEINDEX:
                b = dmodel.deletePlate(row);
                setModified(true);
                dmodel.sort(dmodel.name, 2);
                data = getSecondTableData();
                ui.btable.setData(data);
                idx = dmodel.getIndex(b, 2);
                break;
            case FAMILYINDEX:
                b = dmodel.deleteFamily(row);
                setModified(true);
                dmodel.sort(dmodel.family, 1);
                data = getSecondTableData();
                ui.btable.setData(data);
                idx = dmodel.getIndex(b, 1);
                break;
            case BRANDINDEX:
                if (row > 0) {
                    b = dmodel.deleteBrand(row);
                    setModified(true);
                    dmodel.sort(dmodel.brand, 0);
                    data = getSecondTableData();
                    ui.btable.setData(data);
                    idx = dmodel.getIndex(b, 0);
                }
                break;
        }
        // A negative index from getIndex falls back to selecting the first row.
        if (idx < 0)
            idx = 0;
        secondSelected(idx);
	}

	/**
	 * First step of adding, chosen by the current level.
	 */
	public void doAdd(){
        switch (dmodel.firstMode) {
            case PLATEINDEX:
                addPlate();
                break;
            case FAMILYINDEX:
                addFamily();
                break;
            case BRANDINDEX:
                addBrand();
                break;
        }
	}

    /**
     * Second step: reads the name picked on the selection card and hands it to the add method for
     * the current level.
     */
    public void doAddOK(){
        BoostSelectionUi ui = model.md.ui.getBoostSelectionUi();
        String sel = (String)ui.table.getSelectedObject();
        switch (dmodel.firstMode) {
            case PLATEINDEX:
                addPlate2(sel);
                break;
            case FAMILYINDEX:
                addFamily2(sel);
                break;
            case BRANDINDEX:
                addBrand2(sel);
                break;
        }
    }

    /**
     * Marks the model as modified, which enables save and cancel through setModified.
     */
    public void storeNewValue(int mode){
        setModified(true);
    }

    /**
     * Stores row as smode, then looks up the entry. In brand mode, row 0 maps to the default
     * brand. Unlike selectAPlate, the stored entry itself is selected and not a clone. If no entry
     * is found, the previous selBoost and values stay.
     */
    public void secondSelected(int row){
        Boost b = null;
        dmodel.smode = row;
        switch (dmodel.firstMode){
            case PLATEINDEX:
                b = dmodel.getPlate(row);
            break;
            case FAMILYINDEX:
                b = dmodel.getFamily(row);
            break;
            case BRANDINDEX:
                if (row == 0)
                    b = dmodel.getDefaultBrand();
                else
                    b = dmodel.getBrand(row);
            break;
        }
        if (b != null){
            this.selBoost = b;
            setValues();
        }

        CrystalBoostEditUi ui = model.md.ui.getCrystalBoostEditUi();
        ui.btable.setSelectedRow(row);
        setViewdata();
        enableChildren(true);
    }

    /**
     * firstMode must be set before getSecondTableData, which reads it. The new list then starts
     * with its first row selected.
     */
    public void firstSelected(int row){
        CrystalBoostEditUi ui = model.md.ui.getCrystalBoostEditUi();
        dmodel.firstMode = row;
        Vector<String> data = getSecondTableData();
        ui.btable.setData(data);
        ui.ftable.setSelectedRow(row);
        secondSelected(0);
    }

    /**
     * Builds the second table labels for the current level. Brand entries without a brand show
     * their name instead, as the default brand does.
     */
    public Vector<String> getSecondTableData(){
        Boost j = null;
        Vector<String> res = new Vector<String>();
        switch (dmodel.firstMode) {
            case PLATEINDEX:
                for (int n = 0; n < dmodel.name.size(); n++) {
                    j = dmodel.name.elementAt(n);
                    res.addElement(j.name);
                }
                break;
            case FAMILYINDEX:
                for (int n = 0; n < dmodel.family.size(); n++) {
                    j = dmodel.family.elementAt(n);
                    res.addElement(j.family);
                }
                break;
            case BRANDINDEX:
                for (int n = 0; n < dmodel.brand.size(); n++) {
                    j = dmodel.brand.elementAt(n);
                    if (j.brand == null) {
                        res.addElement(j.name);
                    } else {
                        res.addElement(j.getBrandName());
                    }
                }
            break;
        }
        return res;
    }

    /**
     * Returns a fresh copy of the rows labels.
     */
    public Vector<String> getFirstTableData(){
        Vector<String> res = new Vector<String>();
		for (int n = 0; n < rows.length; n++){
			res.addElement(rows[n]);
		}
        return res;
    }
}
