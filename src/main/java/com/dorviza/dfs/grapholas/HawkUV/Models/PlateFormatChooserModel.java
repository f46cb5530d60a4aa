package com.dorviza.dfs.grapholas.HawkUV.Models;

import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

/**
 * Holds button states for a plate-format picker: one toggle per UvPlateElement.pFormats entry plus
 * back and OK. The selectedPlate, selectedFormat and mode fields are set by other code.
 * addChangeListener wires one listener to every button.
 */
public class PlateFormatChooserModel {

	HawkUv_Model model;
	public StateModel[] formatButtons;
	public StateModel obt;
	public StateModel okBt;
	public UvPlateElement selectedPlate=null;
	public String selectedFormat=null;
	public int mode=0;
	
	public PlateFormatChooserModel(HawkUv_Model model) {
		this.model=model;
		obt = new StateModel(false, model.lf.backbt); 
		okBt =   new StateModel(false, model.g.evo.blang.getText(18));
		// Index n matches pFormats[n]; unlike the step-test toggles, these are not disabled here.
		formatButtons=new StateModel[UvPlateElement.pFormats.length];
		for (int n=0;n<formatButtons.length;n++) {
			formatButtons[n]=new StateModel(false,UvPlateElement.pFormats[n]);
			formatButtons[n].setSelected(false);
		}
	}
	public void addChangeListener(ValueChangeListener li) {

		for (int n=0;n<formatButtons.length;n++) {
			formatButtons[n].addChangeListener(li);
		}
		obt.addChangeListener(li);
		okBt.addChangeListener(li);
	}
}
