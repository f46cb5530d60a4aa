/*
 * Backs a plate selection panel: a plate tree, a thickness field, name and brand text models and
 * one button model, all built from the job the automatic controller reports as current. setValues
 * loads the thickness and tree selection from a job while ignoreEvents is true, and setStrings and
 * setUnitLabel refresh texts and units. enableChildren decides what can be edited from the
 * selected plate, the job's template and image keys, engraving and queue view; setEnabled fetches
 * the current job itself before delegating to it.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.Automatic;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PlateTreeModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.Dimension;

import javax.swing.tree.DefaultMutableTreeNode;

public class TypePlateModel {
 	/**
 	 * Array indexes; dMax, tMax and iMAX give the array lengths 1, 2 and 1.
 	 */
 	public int THICKNESS = 0;  	
 	public int dMax = THICKNESS + 1;

 	public int NAME = 0;  	
 	public int BRAND = 1;   	
 	public int tMax = BRAND + 1;
 	
 	public int ISPEED = 0;  	
 	public int iMAX = ISPEED + 1;
	

 	public boolean FIXEDGAP 	= false; 

    public PlateTreeModel ptm;
 	
 	public DimensionModel dm[];
 	public StateModel bm;
 	public TextInputModel tm[];
 	public IntValModel idim[];
 	
    public EnvironmentObject evo;
	    
 	GuiMain gui;

    Automatic am;
	boolean enabled=true;
	public boolean ignoreEvents = false;
	
	public TypePlateModel( GuiMain gui, Automatic am) {
		evo         = gui.evo;
		this.am     = am;
		this.gui    = gui;
		
    	JobObject jobO = am.getActualJobObjectAndSetUI();
    	
		ptm = new PlateTreeModel(evo, new Dimension(900,490), 10, evo.canUseEnergy, false);
	    ptm.setToolTipText(gui.evo.blang.getHelp(100));

		boolean unit = evo.def.unit.equalsIgnoreCase("mm");
		        
		int numDisplaydigits = evo.def.Displaydigits;
		
		dm = new DimensionModel[dMax];

	 	// Thickness starts from the current job's value rather than from the plate entry.
	 	dm[THICKNESS] = new DimensionModel( jobO.plate_t, 
	 								     0.0, 
	 									 evo.dProp.maxPlate_t, 
	 									 unit, numDisplaydigits, evo.def.Post, evo.blang.getText(142),evo.def.unit);
	 	dm[THICKNESS].setToolTipText( evo.blang.getHelp(94));

	 	tm = new TextInputModel[tMax];
	 	PlateElement pe = evo.plates.elementAt( jobO.getPlateName());
	 	
	 	// Name and brand are shown with a leading space.
	 	tm[NAME] = new TextInputModel( (" "+pe.name), evo.blang.getText(150), null);
	 	tm[BRAND] = new TextInputModel( (" "+pe.brand), evo.blang.getText(740)+":", null);


        idim = new IntValModel[iMAX];
 
	 	bm = new StateModel( false,  evo.blang.getText(190));
	 	bm.setToolTipText( evo.blang.getHelp(113));
	}
	
	public void addChangeListener( ValueChangeListener vcl) {
        ptm.addChangeListener( vcl);
 		dm[THICKNESS].addChangeListener( vcl);
 		bm.addChangeListener( vcl);
	}
	
	public void setUnitLabel() {
		boolean unit = evo.def.unit.equalsIgnoreCase("mm");
		dm[THICKNESS].setNewUnit( unit, evo.def.unit);
	}
	
	/**
	 * After each relabel the model fires its enable-state change, together with a fresh tooltip,
	 * so text changes reach the same listeners that enabling does.
	 */
	public void setStrings() {
	 	dm[THICKNESS].setLabelText( evo.blang.getText(142));
		dm[THICKNESS].fireEnableStateChanged( );
	    dm[THICKNESS].setToolTipText( evo.blang.getHelp(94));
	    
	    ptm.setLabelText( evo.blang.getText(150));  // label for the plate name table
	    ptm.fireEnableStateChanged( false);
	    ptm.setToolTipText( evo.blang.getHelp(100));
	    
	 	bm.setLabelText( evo.blang.getText(190));
		bm.fireEnableStateChanged( false );
		bm.setToolTipText( evo.blang.getHelp(113));
		
	 	tm[NAME].setLabelText( evo.blang.getText(150));
		tm[NAME].fireEnableStateChanged( false);
	 	tm[BRAND].setLabelText( evo.blang.getText(740)+":");
		tm[BRAND].fireEnableStateChanged( false);
	}
	
	public void setValues( JobObject jobO) {
		ignoreEvents = true;
		dm[THICKNESS].setValue( new Double( jobO.plate_t), true);
	 	PlateElement pe = evo.plates.elementAt( jobO.getPlateName());
		ptm.setValue( new DefaultMutableTreeNode( pe));
		ignoreEvents = false;
	}
	

	public void enableChildren( boolean b, JobObject jobO) {
		// isOther becomes true only when the tree's selected node resolves to a default element of
		// the plate list.
		boolean isOther = false;
		Object o = ptm.getValue();
		
		if (o != null) 
		{
		    DefaultMutableTreeNode node = (DefaultMutableTreeNode) ptm.getValue();
		    PlateElement pe = ptm.getPlateFromNode(node);
		    if (pe != null) 
		    {
		        isOther = this.evo.plates.isDefaultElement( pe.getName() );
		    }
		}

        // Thickness is editable only for a default element, with no template, in CDI mode, and
        // when enabling is requested.
        boolean st = b & isOther & jobO.template == null & jobO.getCDIMode();
        
		dm[THICKNESS].setEnabled( st);
		boolean sleeveTemplate = false;
		boolean isTempate = jobO.template != null;
		
		if( jobO.template != null )
		    sleeveTemplate = (jobO.template.drumType & 4) > 0; // sleeve drum bit

		boolean hasJDFJob = false;
		// An empty key or the text "null" in any case counts as no key. For example, keys "",
		// "NULL" and "A1" make hasJDFJob true because of "A1".
		for (int n = 0; n < jobO.NumberOfImages; n++) 
		{
			String key = jobO.p[n].key;
			if (key != null && (key.length() < 1 || key.equalsIgnoreCase("null")))
			    key = null;
			if (key !=null) 
			    hasJDFJob = true;
        }
		

		// A template blocks plate changes only while lockPlateChangeforTemplate is set.
		boolean notTemplate = !isTempate;
		if (!evo.def.lockPlateChangeforTemplate)
		    notTemplate = true;
		
		// The tree stays locked during engraving, for jobs with image keys, for sleeve templates
		// and in queue view.
		ptm.setEnabled( ! gui.engraving 
				        && ! hasJDFJob 
				        && b && !sleeveTemplate && notTemplate
				        && !gui.mtb.model.queueView);

		bm.setEnabled( b && jobO.getCDIMode() 
		               && !gui.mtb.model.queueView );
	}
	

	/**
	 * Takes the job from the controller each call, so it always reflects the currently active job.
	 */
	public void setEnabled( boolean st) {
		JobObject jobO= am.getActualJobObjectAndSetUI();
		enabled=st;
		enableChildren( st, jobO);
	}
}
