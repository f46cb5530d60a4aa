/*
 * Holds the state behind a step-test screen: button models for expose, measure and one
 * measure-screen action, a thickness input in the display unit, a read-only integer field, the
 * plate table model and one toggle per plate format. setEnable is the central step. It reads the
 * selected table row and looks up that plate's format under model.chosenPlateFormat. It then
 * enables expose and measure from the plate's back energy and pending flag. It also writes a
 * travel-length info line. addChangeListener attaches one listener to every button model.
 */
package com.dorviza.dfs.grapholas.HawkUV.Models;

import com.dorviza.dfs.grapholas.HawkUV.Com.ExposeParams;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.UVComponents.HawkTableModel;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_MeasureUi;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_StepTestUi;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;

public class Hawk_StepTestModel {

	/**
	 * EXPOSE and MEASURE index bt, and Max is its length.
	 */
	public final int EXPOSE = 0;
	public final int MEASURE = 1;
	public final int Max = 2;

	public final int FINISH = 0;

	/**
	 * Length of mbt, whose single entry sits at index 0.
	 */
	public final int mMax = 1;

	public DimensionModel dm;
	public IntValModel im;
	public StateModel[] formatButtons;
	public String selectedFormat=null;
	public String selectedBrand;
	public StateModel[] bt;
	public StateModel[] mbt;
	public HawkTableModel tModel;
	public boolean inputMode = false;
	public boolean edited = false;
	public boolean thicknessWasEntered = false;
	public double th;
	public double defTh;
	public String selectedPlateName = null;
	public int batchNo = 0;

	HawkUv_Model model;

	public Hawk_StepTestModel(HawkUv_Model model) {
		this.model = model;
		im = new IntValModel(0, 0, 999999999,
				model.g.evo.blang.getText(1290), "");
		im.setEditable(false);
		im.setEnabled(true);
		dm = new DimensionModel(0, 0,50.0,
				model.g.evo.blang.getText(1212), model.g.def.unit);
		boolean mm = model.g.def.unit.equalsIgnoreCase("mm");
		dm.setNewUnit(mm, model.g.def.unit);
		dm.includingUnit = true;
		dm.showMil=true;
		dm.setEditable(true);

		if (mm == false) {
			dm.post = 4;
		}

		bt = new StateModel[Max];
		bt[EXPOSE] = new StateModel(false, model.g.evo.blang.getText(1159));
		bt[MEASURE] = new StateModel(false, model.g.evo.blang.getText(1160));

		mbt = new StateModel[mMax];
		mbt[0] = new StateModel(false, model.g.evo.blang.getText(845));

		String header[] = { "Plate Name", "Brand", "Last Check" };
		String[] selNames = null;
		String[] selLists = null;
		tModel = new HawkTableModel(model.lf, null, header, selNames, selLists,
				model.lf.stepCellWidth, model.lf.peCellHeight,
				model.lf.peHeadderHeight, model.lf.stepTableBody.height);
		// Index n of formatButtons matches UvPlateElement.pFormats[n]; every toggle starts
		// unselected and disabled, and nothing in this class enables them.
		formatButtons=new StateModel[UvPlateElement.pFormats.length];
		for (int n=0;n<formatButtons.length;n++) {
			formatButtons[n]=new StateModel(false,UvPlateElement.pFormats[n]);
			formatButtons[n].setSelected(false);
			formatButtons[n].setEnabled(false);
		}
	}

	public void addChangeListener(ValueChangeListener li) {
		bt[EXPOSE].addChangeListener(li);
		bt[MEASURE].addChangeListener(li);
		mbt[0].addChangeListener(li);
		for (int n=0;n<formatButtons.length;n++) {
			formatButtons[n].addChangeListener(li);
		}
	}

	public void updateTable() {

	}

	/**
	 * th takes priority: when both flags are true only message 980 is raised, and when neither is
	 * true no alarm is shown.
	 */
	public void doIllegalEntry(boolean val, boolean th) {
		String t = null;
		if (th)
			t = model.g.evo.blang.getMessage(980);
		else if (val) {
			t = model.g.evo.blang.getMessage(943);
		}
		if (t != null) {
			String[] txt = new String[2];
			txt[0] = t;
			model.g.Alarm(txt, 0, null, true);
		}

	}

	public void setEnable(boolean val) {
		Hawk_StepTestUi ui = model.g.uih.getStepTestUi();
		
		// A row of -1 means nothing is selected, so both expose and measure stay disabled.
		int row = ui.table.getSelectedRow();
		boolean plateIsSelected=(row>=0);
		
		boolean iRequestMeasure = false;
		boolean enableExpose = false;
		if (plateIsSelected) {
			Object o = tModel.getDataByRow(row);
			if (o!=null) {
				UvPlateElement pe = (UvPlateElement) o;
				selectedPlateName=pe.name;
				PlateFormat pf=pe.getPlateFormat(model.chosenPlateFormat);
				if (pf!=null) {
					// Measure is offered only while the format reports pending equal to 1.
					iRequestMeasure = pf.getPending() == 1;
					ExposeParams ep=pf.getMainExposeParams();
					enableExpose = ep.getUsedBackEnergy() > 0.0;
				}
			}
			else 
				selectedPlateName=null;
		} 
		// only plates with back exposure energy can be step tested
		plateIsSelected=plateIsSelected&&enableExpose;

		// Travel length in mm is (distanceOff + distanceOn) * count, then converted to the display
		// unit; e.g. off 2, on 3, count 10 gives 50 mm.
		double l = ((model.g.prop.distanceOff + model.g.prop.distanceOn) * model.g.prop.count);
		double s = Converter.mmToUnit(l, model.g.def.unit);
		ui.setInfoString(model.g.evo.blang.getMessage(905) + " "
				+ Converter.formatDouble(s, 8, 3) + " " + model.g.def.unit);
		
		// Without a chosen plate format neither expose nor measure can be enabled, whatever row is
		// selected.
		boolean formatSelected = model.chosenPlateFormat != null;
		bt[EXPOSE].setEnabled(plateIsSelected && val&&formatSelected);
		bt[MEASURE].setEnabled(plateIsSelected && val && iRequestMeasure&&formatSelected);

		Hawk_MeasureUi hmui = model.g.uih.getMeasureUi();
		// This button ignores the table selection and depends only on val, the measure screen's
		// stm being valid and thicknessWasEntered.
		mbt[0].setEnabled(val && hmui.stm.isValid() && thicknessWasEntered);
		if (ui != null)
			ui.repaint();
	}

}
