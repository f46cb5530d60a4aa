package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

/**
 * The Class ClipBorderModel.
 */
public class ClipBorderModel {
	/** dm for margins. */
	public final int WEST = 0;
	/**
	 * These are instance constants used as indices into dm (WEST, EAST) and bm (OK, CANCEL,
	 * RESET).
	 */
	public final int EAST = 1;
	public final int MAX  = 2;
	
	/** bm. */
	public final int OK = 0;
	public final int CANCEL  = 1;
	public final int RESET  = 2;
	public final int bMax = 3;
	
	/** The dm. */
	public DimensionModel dm[];
	
	/** The bm. */
	public StateModel    bm[];
	
	/** The ignore events. */
	public boolean ignoreEvents = false;

	/**
	 * Instantiates a new clip border model.
	 *
	 * @param evo the general object
	 * @param par the job parameters
	 */
	public ClipBorderModel(EnvironmentObject evo,Par par) {
		// Any unit other than "mm", ignoring case, gives false.
		boolean unit = evo.def.unit.equalsIgnoreCase("mm");
		
		dm = new DimensionModel[MAX];
		int index = 0;
		double d = par.stagCropW;
		dm[index]  = new DimensionModel(d,0.0,5555.0,unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(717),evo.def.unit); /* Margin West */
		dm[index].setToolTipText(evo.blang.getHelp(383));           
		index++;
		// stagCropE is a position, so the east margin is its distance from the image width. For
		// example width 1000 and stagCropE 950 give 50.
		d = par.gi.getImageWidth()  - par.stagCropE;
		dm[index]  = new DimensionModel(d,0.0,5555.0,unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(718),evo.def.unit); /* Margin East */
		dm[index].setToolTipText(evo.blang.getHelp(383));

		// Create general buttons 
		bm = new StateModel[bMax];
		index = 0;
		bm[index] = new StateModel(false,evo.blang.getText(18));
		bm[index].setToolTipText(evo.blang.getHelp(25)); // 0
		index++;
		bm[index] = new StateModel(false,evo.blang.getText(19));
		bm[index].setToolTipText(evo.blang.getHelp(26)); // 1
		index++;
		bm[index] = new StateModel(false,evo.blang.getText(23));
		bm[index].setToolTipText(evo.blang.getHelp(370)); // 2
	}
	
	/**
	 * Adds the change listener.
	 *
	 * @param vcl the ValueChangeListener
	 */
	public void addChangeListener(ValueChangeListener vcl) {
		// Listeners are attached only to the buttons, not to the margin fields.
		this.ignoreEvents = true;

		bm[OK].addChangeListener(vcl);
		bm[CANCEL].addChangeListener(vcl);
		bm[RESET].addChangeListener(vcl);
	}
}
