/*
 * Holds the button models of a workflow editor and, when the environment has the XL cut feature,
 * an XLModel whose edit state drives them. The constructor fills the five-entry sm array and reads
 * the property panel titles from the language texts. setEnable then enables new, delete, save and
 * save-as from the XLModel's newMode, edited flag and the workflow selected in its third combo
 * box, so it needs the XLModel to exist.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Workflows;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

public class WFSModel {
	final public int XLCUT = 0;
	final public int PLATEPATCHER = 1;

	/**
	 * Indexes into sm; bMax, which is 5, gives the array its length.
	 */
	final public int CLOSE = 0;  	
 	final public int NEW = 1; 
 	final public int SAVE = 2; 
 	final public int SAVEAS = 3; 
 	final public int DELETE = 4;
 	final public int bMax = DELETE+1;
 
 	public StateModel sm[];
 	public XLModel xmodel;

    public String propMergeTitel; 
    public String propPlugTitel;
    public String propPatchTitel;
    public String propPathTitel;
    public String propXLTitel;
    
    public boolean hasKongsberg, isPPStandalone;
    public boolean hasTiffOption;
    
    
	public EnvironmentObject evo;
	
	public Workflows w;

	public WFSModel( Workflows w, boolean hasKongsberg, boolean hasTiffOption, boolean isPPStandalone) {
		this.w = w;
	 	sm = new StateModel[ bMax];
	 	
		evo         = w.gui.evo;
		// Slots are filled in the order 0, 2, 1, 3, 4, matching CLOSE, SAVE, NEW, SAVEAS and
		// DELETE, so all five exist before listeners are added.
		int index = 0;
	 	sm[index] = new StateModel( false,  evo.blang.getText(6)); // close
		index = 2;
	 	sm[index] = new StateModel( false,  evo.blang.getText( 22)); // save
		index = 1;
	 	sm[index] = new StateModel( false,  evo.blang.getText(193)); // new
 		index = 3;
	 	sm[index] = new StateModel( false,  evo.blang.getText(480)); // save as
	 	index = 4;
	 	sm[index] = new StateModel( false,  evo.blang.getText(674)); // delete

		if (evo.hasXLCut)
			xmodel = new XLModel( w);
		
	 	this.hasKongsberg = hasKongsberg;
	 	this.isPPStandalone = isPPStandalone;
	 	this.hasTiffOption = hasTiffOption;

	 	propMergeTitel = evo.blang.getText( 509);
	    propPlugTitel = evo.blang.getText( 575);
	    propPatchTitel = evo.blang.getText( 510);
	 	propPathTitel = evo.blang.getText( 528);
	 	propXLTitel = evo.blang.getText( 565);
	}
	
	public void addChangeListener( ValueChangeListener vcl) {
 		sm[SAVE].addChangeListener( vcl);
 		sm[NEW].addChangeListener( vcl);
 		sm[SAVEAS].addChangeListener( vcl);
 		sm[DELETE].addChangeListener( vcl);
 		sm[CLOSE].addChangeListener( vcl);
	}

	/**
	 * newMode 0 without edits enables new, save-as and, for workflows that are not PMXL, delete.
	 * newMode 2 or any edit enables save; newMode 1 without edits disables all four.
	 */
	public void setEnable( boolean b) {
	 	sm[NEW].setEnabled( xmodel.newMode == 0 && !xmodel.edited);

	 	ComboModel[] cm = xmodel.cm;
	 	// workflow combo box of the XL model
	 	int s = cm[2].getSelectedIndex();
		// A selection of -1, or one past the workflow list, yields null instead of an array error.
		String wfS = (s >= 0 && s < xmodel.wfs.length) ? xmodel.wfs[ s] : null;
	 	
	    sm[DELETE].setEnabled( xmodel.newMode == 0 && !w.gui.mtb.model.isPMXLWF( wfS));
	 	sm[SAVE].setEnabled( xmodel.newMode == 2 || xmodel.edited);
	 	sm[SAVEAS].setEnabled( xmodel.newMode == 0 && !xmodel.edited);
	}

}
