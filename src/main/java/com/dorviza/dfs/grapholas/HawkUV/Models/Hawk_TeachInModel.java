/*
 * Drives a teach-in screen that edits exposure batches of test plates. updateTable sets
 * TeachFormat to the first entry of model.possibleFormats and fills the plate list. The list holds
 * clones of plates with testPlate 1 that define that format. batchIndex picks one ExposeParams in
 * the selected plate's format list. The add, remove, next and previous methods move batchIndex,
 * refresh the table and the counter label, and add and remove set edited. setEnable turns edited,
 * the selection and the batch count into button states. Deleting takes two steps: removeBatch only
 * raises a confirm alarm and removeBatchPart2 removes the batch.
 */
package com.dorviza.dfs.grapholas.HawkUV.Models;

import com.dorviza.dfs.grapholas.Components.JavaKeyboard;
import com.dorviza.dfs.grapholas.HawkUV.Com.ExposeParams;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Exposer;
import com.dorviza.dfs.grapholas.HawkUV.UVComponents.TeachTableModel;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_TeachInUI;
import com.dorviza.dfs.grapholas.HawkUV.UvPlateList;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class Hawk_TeachInModel {
	
	/**
	 * BACK to ABORT index bt, and Max is its length.
	 */
	public final int BACK = 0;
	public final int OK   = 1;
	public final int START= 2;
	public final int ABORT= 3;

	public final int Max = 4;
	
	/**
	 * NBACK to NACTUAL index nbt; NACTUAL is the label showing the current batch number, and NMax
	 * is the array length.
	 */
	public final int NBACK = 0;
	public final int NFORWARD = 1;
	public final int NADD= 2;
	public final int NDELETE= 3;
	public final int NACTUAL= 4;
	

	public final int NMax = 5;

	public StateModel[] bt;
	public StateModel[] nbt;
	public TeachTableModel tModel;
	public boolean inputMode=false;
	public boolean edited=false;
	String eskotestPlate="Esko_Test_Plate";

	HawkUv_Model model;
	public String selectedBrand;
	/**
	 * Name of the plate format being taught; it stays "Default" until updateTable finds a
	 * non-empty possibleFormats.
	 */
	public String TeachFormat="Default";
	/**
	 * Zero-based position in the selected plate's exposePar list.
	 */
	public int batchIndex=0;
	
	public Hawk_TeachInModel(HawkUv_Model model) {
		this.model=model;
		bt = new StateModel[Max];
		bt[BACK] = new StateModel(false, model.lf.backbt);
		bt[OK] = new StateModel(false, model.g.evo.blang.getText(8));
		bt[START] = new StateModel(false, model.g.evo.blang.getText(283));
		bt[ABORT] = new StateModel(false, model.g.evo.blang.getText(963));
		
		nbt=new StateModel[NMax];
		nbt[NBACK]=new StateModel(false, "<");
		nbt[NFORWARD]=new StateModel(false, ">");
		nbt[NADD]=new StateModel(false, "+");
		nbt[NDELETE]=new StateModel(false, "-");
		nbt[NACTUAL]=new StateModel(false, "0");


		// The unit label uses def.unit for mm, and a fixed "[mil]" for any other unit.
		String r=model.g.evo.blang.getText(1212)+" ["+model.g.def.unit+"]";
		boolean mm=model.g.def.unit.equalsIgnoreCase("mm");
		if (mm==false) {
			r=model.g.evo.blang.getText(1212)+"  [mil]";
		}
		
		String header[] = { "Type","Front UV","Back UV"};

		String[] selNames=new String[7];
		selNames[0]="";
		selNames[1]="Power Density ["+model.g.evo.blang.getText(739)+"]";
		selNames[2]="Pixel Time/pass [sec]";
		selNames[3]="Passes";
		selNames[4]="Main Exposure";
		selNames[5]="Stepped Floor Check";
		selNames[6]=r;
		

		// selLists must have the same length as selNames, one empty entry per row label.
		String[] selLists = new String[selNames.length];
		selLists[0] = "";
		selLists[1] = "";
		selLists[2] = "";
		selLists[3] = "";
		selLists[4] = "";
		selLists[5] = "";
		selLists[6] = "";
		
		tModel = new TeachTableModel(model.lf, null, header, selNames, selLists,
				model.lf.peCellWidth, model.lf.peCellHeight,
				model.lf.peHeadderHeight,model.g.def.unit, TeachFormat);

	}

	public void addChangeListener(ValueChangeListener li) {
		bt[BACK].addChangeListener(li);
		bt[START].addChangeListener(li);
		bt[OK].addChangeListener(li);
		bt[ABORT].addChangeListener(li);
		
		// NACTUAL is given no listener, so the counter only displays.
		nbt[NBACK].addChangeListener(li);
		nbt[NFORWARD].addChangeListener(li);
		nbt[NADD].addChangeListener(li);
		nbt[NDELETE].addChangeListener(li);
	}
	
	public void setEnable(boolean val) {
		Hawk_TeachInUI ui = model.g.uih.getTeachInUi();
		boolean ok=false;
		UvPlateElement pe=null;
		boolean nottest=true;
		int nrBatches=0;
		try {
			Object o = ui.plates.getSelectedObject();
			pe = (UvPlateElement) o;
			// The plate list can be used only while nothing is edited; & on two booleans gives the
			// same result as &&.
			boolean ena=(edited==false)&val;
			ui.plates.enabled=ena; 			
			ui.petab.enabled=val;
			 
			PlateFormat pf = pe.getPlateFormat(TeachFormat);
			if (pf!=null) {
				ok=pf.isValid();
				// Plates admitted by filterPlate all have testPlate 1, so for them nottest is
				// true.
				nottest=pe.testPlate==1;
				nrBatches=pf.getExposePar().size();
			}
		}
		catch (Exception e) {
		}
			// If the try block failed, e.g. on a null selection, ok stays false, nottest true and
			// nrBatches 0, so START, NFORWARD, NDELETE and NACTUAL end disabled and NADD follows
			// val alone.
			model.teach_model.bt[OK].setEnabled(val && pe != null&&model.teach_model.edited);
			model.teach_model.bt[START].setEnabled(val && ok&&model.teach_model.edited);
			model.teach_model.bt[BACK].setEnabled(val&&model.teach_model.edited==false);
			model.teach_model.bt[ABORT].setEnabled(val&&model.teach_model.edited);
			model.teach_model.nbt[NBACK].setEnabled(val&&(batchIndex>0));
			// With 3 batches and batchIndex 2, forward is disabled (2 < 2 is false) and back is
			// enabled.
			model.teach_model.nbt[NFORWARD].setEnabled(val&&(batchIndex<(nrBatches-1)));
			model.teach_model.nbt[NADD].setEnabled(val&&(nottest));
			model.teach_model.nbt[NDELETE].setEnabled(val&&nottest&&(nrBatches>1));
			model.teach_model.nbt[NACTUAL].setEnabled(val&&(pe!=null));
			if (ui != null)
				ui.repaint();
	}
	public void setBatchIndexDisplay() {
		String tmp="";
		// Shown one-based: batchIndex 0 displays "1".
		tmp+=(batchIndex+1);
		nbt[NACTUAL].setLabelText(tmp);
		
	}
	
	public void addBatch() {
		Hawk_TeachInUI ui = model.g.uih.getTeachInUi();
		UvPlateElement pe=null;
			try {
				Object o = ui.plates.getSelectedObject();
				pe = (UvPlateElement) o;
				ExposeParams ep=new ExposeParams();
				// The new batch goes right after the current one; e.g. index 1 of 3 inserts at 2,
				// and index 2 of 3 gives 3, which is appended.
				int newIndex=batchIndex+1;
				
				PlateFormat pf=pe.getPlateFormat(TeachFormat);
				if (pf!=null) {
					// An empty batch list forces position 0, which appends the first batch.
					if (pf.getExposePar().size()<1) {
						newIndex=0;
					}
					if (newIndex>=pf.getExposePar().size())
						pf.getExposePar().addElement(ep);
					else {
						pf.getExposePar().insertElementAt(ep, newIndex);
					}
					batchIndex=newIndex;
					if (pe!=null)
						tModel.updateData(pe, batchIndex);
					setBatchIndexDisplay();
					// edited true enables OK and ABORT and disables BACK and the plate list on the
					// next setEnable.
					edited=true;
				}
			}
			catch (Exception e) {
			}
			
	}
	
	public void removeBatch() {
		Hawk_TeachInUI ui = model.g.uih.getTeachInUi();
		UvPlateElement pe=null;
		try {
			Object o = ui.plates.getSelectedObject();
			pe = (UvPlateElement) o;
			PlateFormat pf=pe.getPlateFormat(TeachFormat);
			if (pf==null) return;
			// A confirm alarm is raised only with more than one batch, so the last batch is never
			// offered for deletion here.
			if (pf.getExposePar().size()>1) {
				String[] txt = new String[2];
				txt[0] = model.g.evo.blang.getMessage(26);
				model.g.Alarm(txt, 2, null, Exposer.DELETEBATCH);
			}
		}
		catch (Exception e) {
		}
	}
	public void removeBatchPart2() {
		Hawk_TeachInUI ui = model.g.uih.getTeachInUi();
		UvPlateElement pe=null;
		try {
			Object o = ui.plates.getSelectedObject();
			pe = (UvPlateElement) o;
			PlateFormat pf=pe.getPlateFormat(TeachFormat); 
			if (pf!=null) {
				// The batch at batchIndex is removed; if it was the last one the index wraps to 0,
				// e.g. 3 batches at index 2 leave 2 batches at index 0.
				pf.getExposePar().removeElementAt(batchIndex);
				if (batchIndex>=pf.getExposePar().size())
					batchIndex=0;
				if (pe!=null)
					tModel.updateData(pe,batchIndex);
				setBatchIndexDisplay();
				edited=true;
			}
		}
		catch (Exception e) {}
		
	}
	
	public void showNextBatch() {
		Hawk_TeachInUI ui = model.g.uih.getTeachInUi();
		UvPlateElement pe=null;
		int nrb=0;
		try {
			Object o = ui.plates.getSelectedObject();
			pe = (UvPlateElement) o;
			PlateFormat pf=pe.getPlateFormat(TeachFormat); 
			if (pf!=null) {
				nrb=pf.getExposePar().size();
				// The index is clamped at the last batch, e.g. 3 batches at index 2 goes to 3 and
				// back to 2.
				batchIndex++;
				if (batchIndex==nrb)
					batchIndex=nrb-1;
				if (pe!=null)
					tModel.updateData(pe,batchIndex);
				setBatchIndexDisplay();
			}
		}
		catch (Exception e) {}
		if (ui != null)
			ui.repaint();
		
	}
	public void showPreviousBatch() {
		Hawk_TeachInUI ui = model.g.uih.getTeachInUi();
		UvPlateElement pe=null;
		try {
			Object o = ui.plates.getSelectedObject();
			pe = (UvPlateElement) o;
				// No format lookup is needed here; the index only has to stay at or above 0.
				batchIndex--;
				if (batchIndex<0)
					batchIndex=0;
				if (pe!=null)
					tModel.updateData(pe,batchIndex);
				setBatchIndexDisplay();
		}
		catch (Exception e) {}
		if (ui != null)
			ui.repaint();
		
	}
	

	public void updateTable() {
		Hawk_TeachInUI ui = model.g.uih.getTeachInUi();
		if (model.possibleFormats!=null && model.possibleFormats.length>0)
			TeachFormat=model.possibleFormats[0];
		// The list is filtered before sorting and handed to the UI, so TeachFormat must be set
		// first.
		UvPlateList list=filterPlate(model.plates);
		list.sort();
		ui.plates.setData(list);
		ui.setTitle();
	}

	private UvPlateList filterPlate(UvPlateList li) {
		UvPlateList ret = new UvPlateList();
		setUserInfo(model.g.evo.blang.getMessage(1039));
		for (int n = 0; n < li.size(); n++) {
			UvPlateElement pe = li.elementAt(n);
			boolean eskoPlate=(pe.testPlate==1);
			
			// Only plates with testPlate 1 that define TeachFormat are listed; a plate whose clone
			// throws is dropped.
			if (eskoPlate && pe.isDefined(TeachFormat)) {// test plate defined for this format
				try {
					ret.addElement(pe.clone());
				} catch (Exception e) {
				}
			}
		}

		return ret;
	}

	public void doAbortEdit() {
		
		Hawk_TeachInUI ui = model.g.uih.getTeachInUi();
		// Rebuilding the list comes before the reset of edited and setEnable, so button states
		// follow the reloaded plates and the cleared flags.
		updateTable();
		ui.petab.updateData(null, 0);
		edited=false;
		model.g.modelh.teachinPending=false;
		setUserInfo("");
		setEnable(true);
	}

	/**
	 * Resets the format's back factor to 1.0, step date to empty, pending to 0 and userModified to
	 * 1, then passes the plate to g.doAddPlate; with no format for TeachFormat only setEnable
	 * runs.
	 */
	public void doAddPlate() {
		Hawk_TeachInUI ui = model.g.uih.getTeachInUi();
		UvPlateElement pe=(UvPlateElement)ui.plates.getSelectedObject();
		PlateFormat pf=pe.getPlateFormat(TeachFormat);
		if (pf!=null) {
			pf.setBackFactor(1.0);
			pf.setStepdate("");
			pf.setPending(0);
			pf.setUserModified(1);
			ui.plates.setSelectedObject(pe);
		
			pe=model.g.doAddPlate(pe);
			ui.petab.updateData(null, 0);
			model.teach_model.edited = false;
			setUserInfo("");
		}
		setEnable(true);
	}

	public void setUserInfo(String s) {
		model.g.uih.getTeachInUi().setMessageString(s);
	}
	
	/**
	 * Opens a numeric keyboard and reads its text after openIt returns. intValues selects keyboard
	 * mode 3 and an Integer result, or mode 2 and a Double. Null or empty text returns null and
	 * leaves edited unchanged. inputMode is true while the keyboard is open.
	 */
	public Object doEnterValue(boolean intValues, String def) {
		int bt_width = 124;
		int bt_height=70;
		inputMode = true;
		model.g.uih.getTeachInUi().repaint();

		JavaKeyboard kb = new JavaKeyboard(null,
				model.g.evo.blang.getText(1143), def, intValues ? 3 : 2,model.g.debug);
		kb.setUndecorated(true);
		kb.clearOnFirstKey();
		
		kb.showQuitButton=true;
		kb.setButtonSize(bt_width, bt_height);
		kb.setButtonLook(false, Color.white);
		kb.setNumeric(true);
		((JPanel)kb.getContentPane()).setBorder(BorderFactory.createLineBorder(Color.black, 1));
		DPoint pos=model.lf.keyPos;
		IBox p = model.lf.getBounds(pos.getX(),pos.getY(), 0, 0);
		
		 
		Point pt=model.g.getLocationOnScreen();

		// The keyboard opens at lf.keyPos mapped through getBounds, offset by the screen location
		// of g.
		kb.setPosition( pt.x+p.getX().intValue(),pt.y+p.getY().intValue());
		kb.setPanelWidth(323);
		kb.dock=false;
		kb.openIt();
		String val = kb.getText();
		kb.dispose();
		kb=null;
		inputMode = false;
		model.g.uih.getTeachInUi().repaint();
		if (val != null && val.length() >= 1) {
			Object ret=null;
			if (intValues==false) {
				ret=new Double(Converter.getDouble(val, 0));
			}
			else {
				ret=new Integer(Converter.getInt(val, 0));
			}
			// Same effect as edited = true.
			edited |= true;
			setUserInfo(model.g.evo.blang.getMessage(940));
			return ret;
		}
		return null;
	}

}
