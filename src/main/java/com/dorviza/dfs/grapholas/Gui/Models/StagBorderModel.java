/*
 * Holds the models for the stagger border dialog: four gap values taken from the given Par, plus
 * OK and Cancel buttons. Each gap is a DimensionModel shown in the default unit and limited to
 * -100 to 5555, so negative gaps are allowed. Nothing here writes the edited gaps back to p; that
 * is left to the code that uses dm.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

/**
 * The Model for the Stagger border dialog
 */
public class StagBorderModel {
	/**
	 * Indices into dm for the west and east outer and inner gaps; MAX is the array length.
	 */
	public final int WESTOUTER=0;
	public final int WESTINNER=1;
	public final int EASTOUTER=2;
	public final int EASTINNER=3;
	public final int MAX=4;
	
	/**
	 * Indices into bm; bMax is its length.
	 */
	public final int OK=0;
	public final int CANCEL=1;
	public final int bMax=2;
	
	public DimensionModel[] dm;
	public StateModel[] bm;
	
	public boolean ignoreEvents=false;
	
	/**
	 * Constructor
	 * @param evo EnvironmentObject
	 * @param p Current stagger lines
	 */
	public StagBorderModel(EnvironmentObject evo,Par p) {
		boolean unit;
		double d;
		unit=(evo.def.unit.equalsIgnoreCase("mm"));
		
		dm=new DimensionModel[MAX];
		d=p.westOGap;
		dm[WESTOUTER]=new DimensionModel(d,-100,5555,unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(710),evo.def.unit);		
		dm[WESTOUTER].setToolTipText(evo.blang.getHelp(379));
		
		d=p.westIGap;
		dm[WESTINNER]=new DimensionModel(d,-100,5555,unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(709),evo.def.unit);		
		dm[WESTINNER].setToolTipText(evo.blang.getHelp(379));
		
		d=p.eastOGap;
		dm[EASTOUTER]=new DimensionModel(d,-100,5555,unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(712),evo.def.unit);		
		dm[EASTOUTER].setToolTipText(evo.blang.getHelp(379));
		
		d=p.eastIGap;
		dm[EASTINNER]=new DimensionModel(d,-100,5555,unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(711),evo.def.unit);		
		dm[EASTINNER].setToolTipText(evo.blang.getHelp(379));
		
		
		bm=new StateModel[bMax];
		bm[OK]=new StateModel(false,evo.blang.getText(18));
		bm[OK].setToolTipText(evo.blang.getHelp(25));
		
		bm[CANCEL]=new StateModel(false,evo.blang.getText(19));		
		bm[CANCEL].setToolTipText(evo.blang.getHelp(26));
	}
	
	
	/**
	 * Adds a listener to the status-models
	 * @param vcl Listener
	 */
	public void addChangeListener(ValueChangeListener vcl) {
		// ignoreEvents starts false and is set true when a listener is added; nothing in this
		// class sets it back to false.
		ignoreEvents=true;
		
		
		bm[OK].addChangeListener(vcl);
		bm[CANCEL].addChangeListener(vcl);
	}
}//StagBorderModel
