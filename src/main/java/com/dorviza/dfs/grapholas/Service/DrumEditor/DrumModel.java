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
	public final int BT_QUIT=0;
	/**
	 * Indexes into bm, with BT_LAST as its length. Each model array has its own numbering from 0, so
	 * the same number picks a different model in dm, cm and cb.
	 */
	public final int BT_NEW=1;
	public final int BT_DELETE=2;		
	public final int BT_OK=3;
	public final int BT_CANCEL=4;
	public final int BT_LAST=5;
	public StateModel bm[];

	// These are the models for the different dimension fields
	public final int TF_CIRCUM=0;
	public final int TF_OFFSET=1;
	public final int TF_AUTOOFFSET=2;
	public final int TF_LAST=3;
	public DimensionModel dm[];
	
	// These are the models for the different checkboxes
	public final int RB_ENABLE=0;
	public final int RB_PM=1;
	public final int RB_BOD=2;
	public final int RB_AUTOOFFSET=3;
	public final int RB_LAST=4;
	public StateModel cm[];

	// These are the models for the different combo boxes
	public final int CB_DRUMENTRY=0;
	public final int CB_DRUMCHOICE=1;
	public final int CB_LAST=2;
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
           
	    bm=new StateModel[BT_LAST];
	    int index=BT_QUIT;bm[index]=new StateModel(false,e.blang.getText(6));	//Quit
	    index=BT_NEW;bm[index]=new StateModel(false,e.blang.getText(193));	//Add Button	    
	    index=BT_DELETE;bm[index]=new StateModel(false,e.blang.getText(192));	// Delete Button
	    index=BT_OK;bm[index]=new StateModel(false,e.blang.getText(18));	// OK Button
	    index=BT_CANCEL;bm[index]=new StateModel(false,e.blang.getText(19));	// Cancel Button
	    
	    dm=new DimensionModel[TF_LAST];
	    // unit is true when the display unit is mm, in any case. All three dimension fields share
	    // it.
	    index=TF_CIRCUM;boolean unit=e.def.unit.equalsIgnoreCase("mm");dm[index]=new DimensionModel(1.0D,5.0D,20000.0D,unit,e.def.Displaydigits,e.def.Post,e.blang.getText(180),e.def.unit);// Circumference
	    index=TF_OFFSET;dm[index]=new DimensionModel(0.0D,0.0D,20000.0D,unit,e.def.Displaydigits,e.def.Post,e.blang.getText(69),e.def.unit);// Offset
	    index=TF_AUTOOFFSET;dm[index]=new DimensionModel(0.0D,0.0D,20000.0D,unit,e.def.Displaydigits,e.def.Post,e.blang.getText(993),e.def.unit);// Autostart position
	   
	    cm=new StateModel[RB_LAST];
	    index=RB_ENABLE;cm[index]=new StateModel(false,e.blang.getText(687));	// Edit mode checkbox
	    index=RB_PM;cm[index]=new StateModel(false,e.blang.getText(702)); // Premount checkbox
	    index=RB_BOD;cm[index]=new StateModel(false,e.blang.getText(703));    // BOD checkbox 
	   	index=RB_AUTOOFFSET;
	    cm[index]=new StateModel(false,e.blang.getText(994));// Use Autostart Pos.

	    cb=new ComboModel[CB_LAST];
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
		cb[CB_DRUMCHOICE].setElements(refs);
		// The selection always goes back to the first reference drum after a new list.
		cb[CB_DRUMCHOICE].setSelectedIndex(0);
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
	   sleeve=((de.getDrumType() & ~(DrumEntry.PREMOUNT|DrumEntry.USEBOD|DrumEntry.USEAUTOOFFSET))==DrumEntry.SLEEVE);
    }
    // cm[0] is the EDIT checkbox.
    cb[0].setEnabled(en & !edit);
    // Circumference, premount and autostart are not editable for sleeves
    boolean enNoSleeve=en & !sleeve;
    
    cm[RB_ENABLE].setEnabled(en);
    bm[BT_NEW].setEnabled(de!=null & !edit);
    bm[BT_DELETE].setEnabled(en & !edit);
    bm[BT_QUIT].setEnabled(!edit);

    // From here on, en means a drum is present and edit mode is on. enNoSleeve was computed before
    // this line, so it is ANDed with edit again below.
    en&=edit;
    dm[TF_CIRCUM].setEnabled(enNoSleeve & edit);
    dm[TF_OFFSET].setEnabled(en);
    cm[RB_PM].setEnabled(enNoSleeve & edit);
    cm[RB_BOD].setEnabled(en);
    dm[TF_AUTOOFFSET].setEnabled(en);
    cm[RB_AUTOOFFSET].setEnabled(enNoSleeve & edit);
 }
  
/**
* This method adds a change listener for external models
* @param vcl The value change listener for the external models
*/
  public void addChangeListener(ValueChangeListener vcl) {
    bm[BT_QUIT].addChangeListener(vcl);
    cm[RB_ENABLE].addChangeListener(vcl);
    cm[RB_PM].addChangeListener(vcl);
    cm[RB_BOD].addChangeListener(vcl);
    cb[CB_DRUMENTRY].addChangeListener(vcl);

    bm[BT_NEW].addChangeListener(vcl);
    bm[BT_DELETE].addChangeListener(vcl);
    dm[TF_CIRCUM].addChangeListener(vcl);
    dm[TF_OFFSET].addChangeListener(vcl);
    dm[TF_AUTOOFFSET].addChangeListener(vcl);
    cm[RB_AUTOOFFSET].addChangeListener(vcl);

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
        cb[CB_DRUMENTRY].setElements(v);
   		// drumId picks the row, so it must match the position of the drum in getDrumlist.
   		cb[CB_DRUMENTRY].setSelectedIndex(e.drumId);
   		setDrum(e);
   		ignoreEvents=false;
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
		dm[TF_CIRCUM].setValue(new Double(de.getCircumference()),true);
		dm[TF_OFFSET].setValue(new Double(de.getOffset()),true);
		// The drum type carries flag bits: 0x40 premount, 0x80 BOD and 0x100 use autostart
		// position. For example, 0x1C0 sets all three.
		cm[RB_PM].setSelected((de.getDrumType()&DrumEntry.PREMOUNT)>0);
                cm[RB_BOD].setSelected((de.getDrumType()&DrumEntry.USEBOD)>0);
		setEnable(e);
		g.setTitle("DrumTools  Drum Type:"+DrumEntry.translateType(de.getDrumType()));
		dm[TF_AUTOOFFSET].setValue(new Double(de.getAutoOffset()),true);
		cm[RB_AUTOOFFSET].setSelected((de.getDrumType()&DrumEntry.USEAUTOOFFSET)>0);
	    ignoreEvents=false;
	}
 
  }
