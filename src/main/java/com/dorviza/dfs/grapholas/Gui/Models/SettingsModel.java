/*
 * Builds the button, checkbox, dimension and combo models for the settings dialog from the
 * environment defaults in evo.def, and writes the edited values back to them. The constructor
 * reads a stored password through SetUpFile and starts unlocked only when readS returns null. It
 * then seeds each checkbox from a field of evo.def and ends by calling lock. storeValues copies
 * the checkbox, frame and alignment values back into those same evo.def fields, so the two lists
 * must be kept in step. The static alignment helpers convert between VerticalAlignment, combo
 * index 0 to 2 and text.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.SetUpFile;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.framework.dfs.VerticalAlignment;

import java.util.Vector;

/**
 * All models for the settings dialog
 */
public class SettingsModel {
	/**
	 * Indices into sm for the dialog buttons. BMAX is the array length, so a new button needs an
	 * index below it and BMAX raised to match.
	 */
	public final static int OK=0;
	public final static int CANCEL=1;
	public final static int UNLOCK=2;
	public final static int ENTERPW=3;
	public final static int BMAX=4;
	
	/**
	 * Indices into cm, sized by CMAX (33). The constructor fills every slot 0 to 32, and this
	 * matters because lock calls setEnabled on every entry and an empty slot would throw a
	 * NullPointerException.
	 */
	public final static int JDF=0;
	public final static int IMAGEMANIPULATION=1;
	public final static int CROP=2;
	public final static int TEMPLATE=3;
	public final static int TEMPLATEEDIT=4;
	public final static int TEMPLATEONLY=5;
	public final static int TEMPLATETYPELOCK=6;
	public final static int STEPREPEAT=7;
	public final static int STAGCUT=8;
	public final static int LINEEDIT=9;
	public final static int HOTFOLDER=10;
	public final static int ALLOWPREFERENCES=11;
	public final static int ROTATE=12;
	public final static int ALLOWTESTFORM=13;
	public final static int ALLOWPARTIAL=14;
	public final static int ALLOWPARTIALDB=15;
	public final static int ALLOWOVERLAY=16;
	public final static int EDITWF=17;
	public final static int EDITPLATE=18;
	public final static int EDITDEVICE=19;
	public final static int EDITSOURCE=20;
	public final static int EDITPM=21;
	public final static int EDITMASK=22;
	public final static int DOPLATEHANDLING=23;
	public final static int EDITWORKDIR=24;
	public final static int ALLOWLENTICULAR=25;
	public final static int ALWAYSCROPMARKS=26;
	public final static int USEUNIQUEID=27;
	public final static int ALLOWXLDISABLE=28;
	public final static int ALLOWTOADDCAD=29;
	public final static int SHOWDRAGGEDIMAGE=30;
	public final static int ALWAYSINSIDE=31;
	public final static int ALLOWTEXTCLIP=32;
	public final static int CMAX=33;
	
	/**
	 * Index into dm for the inner frame dimension; DMAX is the array length.
	 */
	public final static int INTERNALFRAME=0;
	public final static int DMAX=1;
	
	/**
	 * Index into cb for the text alignment combo, sized by CBMAX. Unlike the other indices it is
	 * an instance constant, so it is reached through an object rather than the class.
	 */
	public final int TEXTORIENTATION=0;
	public final static int CBMAX=1;
	
	
	/**
	 * The model arrays are indexed only by the constants above: sm holds buttons, cm checkboxes,
	 * dm dimensions and cb combos.
	 */
	public StateModel sm[];
	public StateModel cm[];
	public DimensionModel dm[];
	public ComboModel cb[];
	
	public String pw=null;
	public boolean unlocked=false;
	public boolean film=false;
	public EnvironmentObject evo;
	
	public boolean editedPlateId=false;
	
	/**
	 *Constructor 
	 *@param evo Current EnvironmentObject
	 */
	public SettingsModel(EnvironmentObject evo) {
		String tmp[];
		boolean unit;
		int sel;
		
		this.evo=evo;
		film=(evo.suiteNo==7);
		
		// A null result from readS means no password, so the settings start unlocked. The same
		// null test disables the UNLOCK button and picks which label the ENTERPW button shows.
		pw=new SetUpFile().readS(evo);
		unlocked=pw==null;
		
		sm=new StateModel[BMAX];
		sm[OK]=new StateModel(false,evo.blang.getText(18));
		sm[OK].setToolTipText(evo.blang.getHelp(25));
		
		sm[CANCEL]=new StateModel(false,evo.blang.getText(19));
		sm[CANCEL].setToolTipText(evo.blang.getHelp(26));
		
		sm[UNLOCK]=new StateModel(false,evo.blang.getText(475));
		sm[UNLOCK].setEnabled(pw!=null);
		
		sm[ENTERPW]=new StateModel(false,(pw==null) ? evo.blang.getText(870):evo.blang.getText(871));
		
		cm=new StateModel[CMAX];		
		
		cm[HOTFOLDER]=new StateModel(evo.def.d_hasHotfolder,evo.blang.getText(576));
		cm[ALLOWPREFERENCES]=new StateModel(evo.def.allowPref,evo.blang.getText(875));
		
		cm[JDF]=new StateModel(evo.def.d_hasJDF,evo.blang.getText(578));
		cm[IMAGEMANIPULATION]=new StateModel(evo.def.imageManipulation,evo.blang.getText(633));
		cm[CROP]=new StateModel(evo.def.allowCrop,evo.blang.getText(634));
		cm[TEMPLATE]=new StateModel(evo.def.allowTemplate,evo.blang.getText(635));
		cm[TEMPLATEEDIT]=new StateModel(evo.def.allowTemplateEdit,evo.blang.getText(868));
		cm[TEMPLATEONLY]=new StateModel(evo.def.onlyTemplate,evo.blang.getText(874));
		cm[TEMPLATETYPELOCK]=new StateModel(evo.def.lockPlateChangeforTemplate,evo.blang.getText(1017));
		cm[STEPREPEAT]=new StateModel(evo.def.allowStepRepeat,evo.blang.getText(636));
		cm[LINEEDIT]=new StateModel(evo.def.allowLineEdit,evo.blang.getText(862));
		cm[STAGCUT]=new StateModel(evo.def.allowStagCut,evo.blang.getText(672));
		cm[ROTATE]=new StateModel(evo.def.allowRotate,evo.blang.getText(624));
		cm[ALLOWTESTFORM]=new StateModel(evo.def.allowTestform,evo.blang.getText(478));
		cm[ALLOWPARTIAL]=new StateModel(evo.def.allowPartial,evo.blang.getText(448));
		cm[ALLOWPARTIALDB]=new StateModel(evo.def.allowPartialDB,evo.blang.getText(876));
		cm[ALLOWOVERLAY]=new StateModel(evo.def.allowOverlay,evo.blang.getText(898));
		
		cm[ALLOWLENTICULAR]=new StateModel(evo.def.allowLenti,evo.blang.getText(952));
		cm[ALWAYSCROPMARKS]=new StateModel(evo.def.forceCropMarks,evo.blang.getText(954));
		cm[USEUNIQUEID]=new StateModel(evo.def.useUniqueId,evo.blang.getText(959));
		cm[ALLOWXLDISABLE]=new StateModel(evo.def.forceXLCutOn,evo.blang.getText(962));
		cm[ALLOWTOADDCAD]=new StateModel(evo.def.allowAddCut,evo.blang.getText(981));				

		
		cm[EDITWF]=new StateModel(evo.def.allowWFEdit,evo.blang.getText(886));
		cm[EDITPLATE]=new StateModel(evo.def.allowPlateEdit,evo.blang.getText(887));
		cm[EDITDEVICE]=new StateModel(evo.def.allowDevEdit,evo.blang.getText(888));
		cm[EDITSOURCE]=new StateModel(evo.def.allowSourceEdit,evo.blang.getText(889));
		cm[EDITPM]=new StateModel(evo.def.allowPMEdit,evo.blang.getText(891));
		cm[EDITMASK]=new StateModel(evo.def.allowMaskEdit,evo.blang.getText(890));
		cm[DOPLATEHANDLING]=new StateModel(evo.def.allowPlateHandlingEdit,evo.blang.getText(892)); 
		cm[EDITWORKDIR]=new StateModel(evo.def.allowChangeWD,evo.blang.getText(895));
		
		cm[SHOWDRAGGEDIMAGE]=new StateModel(evo.def.showDraggedImage,evo.blang.getText(1281));
		
		cm[ALWAYSINSIDE]=new StateModel(evo.def.pIdP.alwaysInside,evo.blang.getText(1295));
		cm[ALWAYSINSIDE].setToolTipText(evo.blang.getHelp(597));
		cm[ALLOWTEXTCLIP]=new StateModel(evo.def.pIdP.allowToClip,evo.blang.getText(1293));
		cm[ALLOWTEXTCLIP].setToolTipText(evo.blang.getHelp(598));
			
			
		// The unit flag is true when the default unit is "mm", ignoring case. The inner frame
		// value is limited to the range 0 to 200.
		unit=(evo.def.unit.equalsIgnoreCase("mm"));
		dm=new DimensionModel[DMAX];
		dm[INTERNALFRAME]=new DimensionModel(evo.def.innerFrame,0,200,unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(1296),evo.def.unit);		
		dm[INTERNALFRAME].setToolTipText(evo.blang.getHelp(593));
		
		cb=new ComboModel[CBMAX];
		tmp=new String[3];
		// Drops the last character of texts 148 and 149, so a 5-character text yields its first 4.
		// An empty text would call substring(0,-1) and throw StringIndexOutOfBoundsException.
		tmp[0]=evo.blang.getText(148).substring(0,evo.blang.getText(148).length()-1);
		tmp[1]=evo.blang.getText(853);
		tmp[2]=evo.blang.getText(149).substring(0,evo.blang.getText(149).length()-1);
		
		
		// The entries are added in the order LEFT, CENTER, RIGHT so that their positions 0, 1 and
		// 2 match identifyAlignment and getAlignmentEnum(int). storeValues turns the selected
		// index back into an enum through that mapping.
		Vector<String> v=new Vector<String>();
		v.addElement(getAlignmentString(VerticalAlignment.LEFT,tmp));
		v.addElement(getAlignmentString(VerticalAlignment.CENTER,tmp));
		v.addElement(getAlignmentString(VerticalAlignment.RIGHT,tmp));
		sel=identifyAlignment(evo.def.pIdP.vertAlign);
		
		cb[TEXTORIENTATION]=new ComboModel(v,sel,evo.blang.getText(1297));	
		cb[TEXTORIENTATION].setToolTipText(evo.blang.getHelp(594));
		
		
		// Called last, because it needs every cm slot to be filled.
		lock();
	}
	
	/**
	 * Returns a string corresponding to the text orientation
	 * @param t alignment
	 * @param tmp array containing the texts.
	 * @return String containing text
	 */
	public static String getAlignmentString(VerticalAlignment t, String[] tmp) {
		String x=tmp[0];
		// The default branch has no break, so it falls into LEFT; any other value returns tmp[0].
		// tmp needs at least three entries, and a null t throws a NullPointerException at the
		// switch.
		switch(t) {
			default:
				//NOP
				
			case LEFT:
				x=tmp[0];
				break;
				
			case CENTER:
				x=tmp[1];
				break;
				
			case RIGHT:
				x=tmp[2];
				break;
		}
		
		
		return x;
	}

	/**
	 * Returns a int corresponding to the text orientation
	 * @param t alignment
	 * @return int number
	 */
	public static int identifyAlignment(VerticalAlignment t) {
		int x=0;
		// As in getAlignmentString, the default branch falls through to LEFT, so any other value
		// gives 0.
		switch(t) {
			default:
				//NOP
				
			case LEFT:
				x=0;
				break;
				
			case CENTER:
				x=1;
				break;
				
			case RIGHT:
				x=2;
				break;
		}
		
		
		return x;
	}
	
	/**
	 * Returns the alignment enum for an int
	 * @param i number
	 * @return alignment
	 */
	public static VerticalAlignment getAlignmentEnum(int i) {
		VerticalAlignment x;
		
		// The default branch falls into case 0, so any int other than 1 or 2 (for example -1 or 3)
		// gives LEFT. This is also how x is always assigned before the return.
		switch(i) {
			default:
				//NOP
				
			case 0:
				x=VerticalAlignment.LEFT;
				break;
				
			case 1:
				x=VerticalAlignment.CENTER;
				break;
				
			case 2:
				x=VerticalAlignment.RIGHT;
				break;
		}
		
		return x;
	}
	
	/**
	 * Returns the alignment enum for a string
	 * @param t string
	 * @return alignment
	 */
	public static VerticalAlignment getAlignmentEnum(String t) {
		VerticalAlignment x=VerticalAlignment.LEFT;
		
	
		// Matching ignores case, and any other text, such as "left" or "", stays LEFT. A null t
		// throws a NullPointerException.
		if(t.equalsIgnoreCase("CENTER"))
			x=VerticalAlignment.CENTER;
		else if(t.equalsIgnoreCase("RIGHT"))
			x=VerticalAlignment.RIGHT;
		
		
		return x;
	}
	
	/**
	 * Enables or disables the CheckBoxModels depending on the unlock state
	 */
	public void lock() {
		boolean b;
		
		// Every checkbox is enabled when unlocked and disabled otherwise. The buttons, the
		// dimension model and the combo are left as they are.
		b=unlocked;
		for(int i=0;i<cm.length;i++)
			cm[i].setEnabled(b);
	}
	
	/**
	 * Adds a ValueChangeListener.
	 * @param crl Listener
	 */
	public void addChangeListener(ValueChangeListener crl) {
		// Only four buttons, five checkboxes and the frame dimension get the listener. Changes to
		// the other checkboxes and to the combo do not notify it; their values are only read later
		// by storeValues.
		sm[OK].addChangeListener(crl);
		sm[CANCEL].addChangeListener(crl);
		sm[UNLOCK].addChangeListener(crl);
		sm[ENTERPW].addChangeListener(crl);
		cm[TEMPLATE].addChangeListener(crl);
		cm[ALLOWLENTICULAR].addChangeListener(crl);
		cm[IMAGEMANIPULATION].addChangeListener(crl);
		cm[ALWAYSINSIDE].addChangeListener(crl);
		cm[ALLOWTEXTCLIP].addChangeListener(crl);
		dm[INTERNALFRAME].addChangeListener(crl);
	}
	
	/**
	 * Stores the values to the EnvironmentObject
	 */
	public void storeValues() {
		// Writes directly into the shared evo.def, so the new values take effect for every other
		// holder of evo as soon as this returns.
		evo.def.d_hasHotfolder=cm[HOTFOLDER].getModelValue();
		evo.def.imageManipulation=cm[IMAGEMANIPULATION].getModelValue();
		evo.def.allowCrop=cm[CROP].getModelValue();
		evo.def.allowTemplate=cm[TEMPLATE].getModelValue();
		evo.def.allowTemplateEdit=cm[TEMPLATEEDIT].getModelValue();
		evo.def.onlyTemplate=cm[TEMPLATEONLY].getModelValue();
		evo.def.lockPlateChangeforTemplate=cm[TEMPLATETYPELOCK].getModelValue();
		evo.def.allowStepRepeat=cm[STEPREPEAT].getModelValue();
		evo.def.allowLineEdit=cm[LINEEDIT].getModelValue();
		evo.def.allowStagCut=cm[STAGCUT].getModelValue();
		evo.def.allowPref=cm[ALLOWPREFERENCES].getModelValue();
		evo.def.allowRotate=cm[ROTATE].getModelValue();
		evo.def.allowTestform=cm[ALLOWTESTFORM].getModelValue();
		evo.def.allowPartial=cm[ALLOWPARTIAL].getModelValue();
		evo.def.allowPartialDB=cm[ALLOWPARTIALDB].getModelValue();
		evo.def.allowOverlay=cm[ALLOWOVERLAY].getModelValue();
		evo.def.useUniqueId=cm[USEUNIQUEID].getModelValue();
		evo.def.forceXLCutOn=cm[ALLOWXLDISABLE].getModelValue();
		evo.def.allowAddCut=cm[ALLOWTOADDCAD].getModelValue();
		evo.def.allowLenti=cm[ALLOWLENTICULAR].getModelValue();
		evo.def.allowWFEdit=cm[EDITWF].getModelValue();
		evo.def.allowPlateEdit=cm[EDITPLATE].getModelValue();
		evo.def.allowDevEdit=cm[EDITDEVICE].getModelValue();
		evo.def.allowSourceEdit=cm[EDITSOURCE].getModelValue();
		evo.def.allowMaskEdit=cm[EDITMASK].getModelValue();
		evo.def.allowPlateHandlingEdit=cm[DOPLATEHANDLING].getModelValue();
		evo.def.allowPMEdit=cm[EDITPM].getModelValue();
		evo.def.allowChangeWD=cm[EDITWORKDIR].getModelValue();
		evo.def.showDraggedImage=cm[SHOWDRAGGEDIMAGE].getModelValue();
		evo.def.forceCropMarks=cm[ALWAYSCROPMARKS].getModelValue();
		
		evo.def.pIdP.alwaysInside=cm[ALWAYSINSIDE].getModelValue(); 
		evo.def.pIdP.allowToClip=cm[ALLOWTEXTCLIP].getModelValue();
		
		evo.def.innerFrame=dm[INTERNALFRAME].getModelValue();
		// The combo index is mapped through getAlignmentEnum(int), so an index outside 0 to 2 is
		// stored as LEFT.
		evo.def.pIdP.vertAlign=getAlignmentEnum(cb[TEXTORIENTATION].getSelectedIndex());	
	}
	
	/**
	 * Checks whether any of the optional features is available
	 * @return true if any of the optional features is available
	 */
	public boolean hasAny() {
		boolean b;
		
		// The non-short-circuit | evaluates all eight flags, and the result is true if any one of
		// them is set.
		b=(evo.hasXLCut |evo.hasHotfolder | evo.hasTifOut | evo.hasJDF | evo.hasMakro | evo.hasAV | evo.hasMicro | evo.hasHole);
		
		return b;
	}
}//SettingsModel
