package com.dorviza.dfs.grapholas.Service.DrumEditor;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.util.Vector;

/**
* This class is the model, which contains the different input models and the java beans to be displayed in the list.
*
*/
public class DrumModel {
	
	// These are the models for the different command buttons
	public final int QUIT=0;
	/**
	 * Indexes into bm, with bMax as its length. Each model array has its own numbering from 0, so
	 * the same number picks a different model in dm, cm and cb.
	 */
	public final int NEW=1;
	public final int DELETE=2;		
	public final int NEWOK=3;
	public final int NEWCANCEL=4;
	public final int bMax=5;
	public StateModel bm[];

	// These are the models for the different dimension fields
	public final int CIRCUMFERENCE=0;
	public final int OFFSET=1;
	public final int AUTOSTARTPOS=2;
	public final int dMax=3;
	public DimensionModel dm[];
	
	// These are the models for the different checkboxes
	public final int EDIT=0;
	public final int PREMOUNT=1;
	public final int BOD=2;
	public final int USEAUTOPOS=3;
	public final int cMax=4;
	public StateModel cm[];

	// These are the models for the different combo boxes
	public final int DRUM=0;
	public final int REFDRUMS=1;
	public final int cbMax=2;
	public ComboModel cb[];
	
	public TextInputModel tm;
	/**
	 * Set while models are changed from code, so that listeners can tell these changes from user
	 * input.
	 */
	boolean ignoreEvents=false;//flag to control interbeans communication
	Vector refs;
	String newTitel;
	String nameLabel;
	EnvironmentObject e;
	DrumTool g;

/**
* contructor method
*/	
	public DrumModel(DrumTool g,String selectedDrum) {
            e=g.evo;
            this.g=g;
            newTitel=e.blang.getText(695);
            nameLabel=e.blang.getText(233);
	   
            tm=new TextInputModel("",e.blang.getText(233));
           
	    bm=new StateModel[bMax];
	    int index=QUIT;bm[index]=new StateModel(false,e.blang.getText(6));	//Quit
	    index=NEW;bm[index]=new StateModel(false,e.blang.getText(193));	//Add Button	    
	    index=DELETE;bm[index]=new StateModel(false,e.blang.getText(192));	// Delete Button
	    index=NEWOK;bm[index]=new StateModel(false,e.blang.getText(18));	// OK Button
	    index=NEWCANCEL;bm[index]=new StateModel(false,e.blang.getText(19));	// Cancel Button
	    
	    dm=new DimensionModel[dMax];
	    // unit is true when the display unit is mm, in any case. All three dimension fields share
	    // it.
	    index=CIRCUMFERENCE;boolean unit=e.def.unit.equalsIgnoreCase("mm");dm[index]=new DimensionModel(1.0D,5.0D,20000.0D,unit,e.def.Displaydigits,e.def.Post,e.blang.getText(180),e.def.unit);// Circumference
	    index=OFFSET;dm[index]=new DimensionModel(0.0D,0.0D,20000.0D,unit,e.def.Displaydigits,e.def.Post,e.blang.getText(69),e.def.unit);// Offset
	    index=AUTOSTARTPOS;dm[index]=new DimensionModel(0.0D,0.0D,20000.0D,unit,e.def.Displaydigits,e.def.Post,e.blang.getText(993),e.def.unit);// Autostart position
	   
	    cm=new StateModel[cMax];
	    index=EDIT;cm[index]=new StateModel(false,e.blang.getText(687));	// Edit mode checkbox
	    index=PREMOUNT;cm[index]=new StateModel(false,e.blang.getText(702)); // Premount checkbox
	    index=BOD;cm[index]=new StateModel(false,e.blang.getText(703));    // BOD checkbox 
	   	index=USEAUTOPOS;
	    cm[index]=new StateModel(false,e.blang.getText(994));// Use Autostart Pos.

	    cb=new ComboModel[cbMax];
	    // Both combo boxes start empty with selection 0. setDrums and setRefDrums fill them later.
	    index=0;Vector elements=new Vector();int sel=0;
            
	    cb[index]=new ComboModel(elements,sel,e.blang.getText(141));// Drum Name
	    index=1;elements=new Vector();sel=0;
            
	    cb[index]=new ComboModel(elements,sel,e.blang.getText(696));//Reference Drum 
	}
 
/**
* This method set the reference drums
* @param e The environment parameter, with all the necessary information of the server
* @param v new list to display
*
* returns true if refernce drums are set else false
*/	
	public boolean setRefDrums(EnvironmentObject e,Vector v) {
		// When the server gives no drum parameters, the list is left unchanged and false is
		// returned.
		if(e.providesDrumParameter==false) return false;
		System.out.println("Reflist received!" + v);
		refs=v;
		ignoreEvents=true;
		cb[REFDRUMS].setElements(refs);
		// The selection always goes back to the first reference drum after a new list.
		cb[REFDRUMS].setSelectedIndex(0);
		ignoreEvents=false;
		return true;
	}
/**
* This method sets the external models enable depending on the selected item.
* @param e The environment parameter, with all the necessary information of the server

* 
*/
  public void setEnable( EnvironmentObject e) {
	System.out.println("Model.setEnable() e.drumId="+e.drumId);
    // With no entry for drumId, every drum control is disabled. Edit mode locks the drum choice,
    // New, Delete and Quit. Fields can be edited only in edit mode. Sleeves (type 4) cannot change
    // circumference, premount or the autostart checkbox.
    DrumEntry de=e.ps.getDrumElement(e.drumId);
    boolean en=false;
    boolean sleeve=false;
    boolean edit=cm[0].getModelValue();
    if (de!=null) {
       en=true;
	   sleeve=(de.getDrumType()==4);
    }
    // cm[0] is the EDIT checkbox.
    cb[0].setEnabled(en & !edit);
    // Circumference, premount and autostart are not editable for sleeves
    boolean enNoSleeve=en & !sleeve;
    
    cm[EDIT].setEnabled(en);
    bm[NEW].setEnabled(de!=null & !edit);
    bm[DELETE].setEnabled(en & !edit);
    bm[QUIT].setEnabled(!edit);

    // From here on, en means a drum is present and edit mode is on. enNoSleeve was computed before
    // this line, so it is ANDed with edit again below.
    en&=edit;
    dm[CIRCUMFERENCE].setEnabled(enNoSleeve & edit);
    dm[OFFSET].setEnabled(en);
    cm[PREMOUNT].setEnabled(enNoSleeve & edit);
    cm[BOD].setEnabled(en);
    dm[AUTOSTARTPOS].setEnabled(en);
    cm[USEAUTOPOS].setEnabled(enNoSleeve & edit);
 }
  
/**
* This method adds a change listener for external models
* @param vcl The value change listener for the external models
*/
  public void addChangeListener(ValueChangeListener vcl) {
    bm[QUIT].addChangeListener(vcl);
    cm[EDIT].addChangeListener(vcl);
    cm[PREMOUNT].addChangeListener(vcl);
    cm[BOD].addChangeListener(vcl);
    cb[DRUM].addChangeListener(vcl);

    bm[NEW].addChangeListener(vcl);
    bm[DELETE].addChangeListener(vcl);
    dm[CIRCUMFERENCE].addChangeListener(vcl);
    dm[OFFSET].addChangeListener(vcl);
    dm[AUTOSTARTPOS].addChangeListener(vcl);
    cm[USEAUTOPOS].addChangeListener(vcl);

  }

  /**
   * This method sets the External lists
   * @param e The environment parameter, with all the necessary information of the server
   *
   */	
   	public boolean setDrums(EnvironmentObject e) {
   		if(e.providesDrumParameter==false) return false;
        Vector v=e.ps.getDrumlist();
   		
   		ignoreEvents=true;
        cb[DRUM].setElements(v);
   		// drumId picks the row, so it must match the position of the drum in getDrumlist.
   		cb[DRUM].setSelectedIndex(e.drumId);
   		setDrum(e);
   		return true;
   	}
/**
* This method sets the currently selected Drum to the displayed environment
* @param e The environment parameter, with all the necessary information of the server
*/	
	public void setDrum(EnvironmentObject e) {
		// With no drum selected (drumId -1, as getMachineParams sets it), the fields keep their
		// earlier values.
		if(e.drumId<0) {
			return;
		}
	    ignoreEvents=true;
	    DrumEntry de=e.ps.getDrumElement(e.drumId);
		dm[CIRCUMFERENCE].setValue(new Double(de.getCircumference()),true);
		dm[OFFSET].setValue(new Double(de.getOffset()),true);
		// The drum type carries flag bits: 0x40 premount, 0x80 BOD and 0x100 use autostart
		// position. For example, 0x1C0 sets all three.
		cm[PREMOUNT].setSelected((de.getDrumType()&0x40)>0);
                cm[BOD].setSelected((de.getDrumType()&0x80)>0);
		setEnable(e);
		g.setTitle("DrumTools  Drum Type:"+DrumEntry.translateType(de.getDrumType()));
		dm[AUTOSTARTPOS].setValue(new Double(de.getAutoOffset()),true);
		cm[USEAUTOPOS].setSelected((de.getDrumType()&0x100)>0);
	    ignoreEvents=false;
	}
 
  }
