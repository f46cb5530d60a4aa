/*
 * Holds the editable settings for a text and cut layout as three arrays of UI models: dimensions,
 * on/off states and combo choices. Each model is seeded from evo.def and labelled from evo.blang
 * when the object is built. The int constants index into those arrays. storeValues writes every
 * model back into evo.def, while setValues and enableChildren keep the ROT, VERTICAL, MIRRX and
 * MIRRY states consistent with one another. The identify methods turn a displayed string back into
 * the index stored in evo.def.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.io.File;
import java.util.Vector;

public class XLDataModel{

	/**
	 * Indices into dm, with MAX as its length; a new dimension needs its own index below MAX and
	 * MAX raised to match.
	 */
	public final int LRESERVE=0;
	public final int CORNERX=1;
	public final int CORNERY=2;
	public final int THEIGHT=3;
	public final int TWIDTH=4;
	public final int FINALF=5;
	public final int CUTGAP=6;
	public final int MAX=7;
	
	/**
	 * Indices into sm, with sMax as its length.
	 */
	public final int MIRRTEXT=0;
	public final int TEXTBARCODE=1;
	public final int VERTICAL=2;
	public final int BOTHSIDES=3;
	public final int TEXTROT=4;
	public final int TRANSLATE=5;
	public final int MIRRX=6;
	public final int MIRRY=7;
	public final int ROT=8;
	public final int OPTIMIZE=9;
	public final int sMax=10;

	/**
	 * Indices into cm, with cMax as its length.
	 */
	public final int TCHANNEL=0;
    public final int TALIGN=1;
	public final int LINEMODE=2;
	public final int RMARK=3;
	public final int cMax=4;
	
	public DimensionModel dm[];
	public StateModel sm[];
	public ComboModel cm[];
	/**
	 * knifes and kAngles are paired by position, so "45°" sits at index 1 with 45.0.
	 */
	public static String[] knifes={"Vertical","45\u00b0"};
	public static double[] kAngles={90.0,45.0};
	/**
	 * orientation and lines are stored in evo.def by position and read back as combo selections,
	 * so reordering them changes what saved values mean.
	 */
	public String[] orientation={"Center","Top","Bottom"};
	public String basicText;
	public String text;
	public String[] lines={"Multiple Lines","Cut Right","Cut Left","Cut Center"};
	public boolean ignoreEvents=false;
	public EnvironmentObject evo;
	
	public XLDataModel(EnvironmentObject evoin){
		super();
		evo=evoin;
		
		basicText=evo.blang.getText(611);
		text=evo.blang.getText(612);
		dm=new DimensionModel[MAX];
		// True when the configured unit is "mm" in any letter case; it is passed to every
		// DimensionModel.
		boolean unit=(evo.def.unit.equalsIgnoreCase("mm"));
		
		dm[LRESERVE]=new DimensionModel(evo.def.left_reserve,1,20000,unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(551),evo.def.unit);//left reserve space
		dm[LRESERVE].setToolTipText(evo.blang.getHelp(283)); //left reserve space for text
		
		dm[CORNERX]=new DimensionModel(evo.def.cornerX,0,20000,unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(552),evo.def.unit);//cornerx
		dm[CORNERX].setToolTipText(evo.blang.getHelp(284));
		
		dm[CORNERY]=new DimensionModel(evo.def.cornerY,0,20000,unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(553),evo.def.unit);//cornery
		dm[CORNERY].setToolTipText(evo.blang.getHelp(285));

		dm[TWIDTH]=new DimensionModel(evo.def.textWidth,0,20000,unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(554),evo.def.unit);//Maximum text length
		dm[TWIDTH].setToolTipText(evo.blang.getHelp(286));
		
		dm[THEIGHT]=new DimensionModel(evo.def.textHeight,0,20000,unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(555),evo.def.unit);//Maximum text height
		dm[THEIGHT].setToolTipText(evo.blang.getHelp(287));
		
		dm[FINALF]=new DimensionModel(evo.def.finalFrame,0,20000,unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(584),evo.def.unit);//Final frame
		dm[FINALF].setToolTipText(evo.blang.getHelp(307));
		
		// The cut gap is the only dimension allowed below zero (-10 to 10); the left reserve has a
		// minimum of 1, and every other dimension has a minimum of 0.
		dm[CUTGAP]=new DimensionModel(evo.def.cutGap,-10,10,unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(585),evo.def.unit);//Cut Gap
		dm[CUTGAP].setToolTipText(evo.blang.getHelp(308));
		
		sm=new StateModel[sMax];
		
		sm[MIRRTEXT]=new StateModel(evo.def.kong_text_mirror,evo.blang.getText(558));  //mirror text
		sm[MIRRTEXT].setToolTipText(evo.blang.getHelp(291));
		
		sm[TEXTBARCODE]=new StateModel(evo.def.textAsBarcode,evo.blang.getText(559));  //text as barcode
		sm[TEXTBARCODE].setToolTipText(evo.blang.getHelp(290));
		
		sm[VERTICAL]=new StateModel(evo.def.getVertical_Alignment(),evo.blang.getText(560)); //vertical alignment
		sm[VERTICAL].setToolTipText(evo.blang.getHelp(292));
		
		sm[BOTHSIDES]=new StateModel(evo.def.bothSides,evo.blang.getText(567));
		sm[BOTHSIDES].setToolTipText(evo.blang.getHelp(298)); //cut text on both sides
		
		// Only a stored rotation of exactly 90 checks this box; storeValues writes back 90 or 0,
		// so any other saved angle becomes 0.
		sm[TEXTROT]=new StateModel((evo.def.textRotation==90),evo.blang.getText(561)); //rotate text
		sm[TEXTROT].setToolTipText(evo.blang.getHelp(293)); //rotate text by 90 degrees
		
		sm[TRANSLATE]=new StateModel(evo.def.kb_translate,evo.blang.getText(562)); //translate back
		sm[TRANSLATE].setToolTipText(evo.blang.getHelp(294));
		
		sm[MIRRX]=new StateModel(evo.def.kong_mirrorX,evo.blang.getText(563)); //mirror x
		sm[MIRRX].setToolTipText(evo.blang.getHelp(295));
		
		sm[MIRRY]=new StateModel(evo.def.kong_mirrorY,evo.blang.getText(564)); //mirror y
		sm[MIRRY].setToolTipText(evo.blang.getHelp(296));
		
		sm[ROT]=new StateModel(evo.def.kong_rotate,evo.blang.getText(589)); //Rotate
		sm[ROT].setToolTipText(evo.blang.getHelp(311));
		
		sm[OPTIMIZE]=new StateModel(evo.def.xlOptimize,evo.blang.getText(586));
		sm[OPTIMIZE].setToolTipText(evo.blang.getHelp(309));

		cm=new ComboModel[cMax];
		// The channel list is "Disabled" followed by Integers 0 to 15, 17 entries in all.
		Vector elements=new Vector();
		elements.addElement("Disabled");
		for(int r=0;r<16;r++){
			elements.addElement(new Integer(r));
		}
		// index 0 is "Disabled", so channel n sits at n+1
		int sel=evo.def.textChannel+1;
		cm[TCHANNEL]=new ComboModel(elements,sel,evo.blang.getText(550)); //Select Channel
		cm[TCHANNEL].setToolTipText(evo.blang.getHelp(282));

		elements=new Vector();
		for(int i=0;i<orientation.length;i++){
			elements.addElement(orientation[i]);	
		}
		
		// kt_orientation is used directly as the selection index, so it must be 0, 1 or 2.
		cm[TALIGN]=new ComboModel(elements,evo.def.kt_orientation,evo.blang.getText(556));//Text Alignment
		cm[TALIGN].setToolTipText(evo.blang.getHelp(288));

		elements=new Vector();
		for(int i=0;i<lines.length;i++){
			elements.addElement(lines[i]);	
		}
		
		cm[LINEMODE]=new ComboModel(elements,evo.def.lineMode,evo.blang.getText(557));
		cm[LINEMODE].setToolTipText(evo.blang.getHelp(289)); //Line Cutting Mode
		
		// The register choices are the files found under the lib folder below GrapholasTop.
		String libtop = evo.GrapholasTop + File.separator+"lib" + File.separator;
	    elements = new MainMethods().getAllRegfiles(libtop,false);
	    String usedReg=evo.def.usedReg;
	    boolean valid=MainMethods.regExists(elements,evo.def.usedReg);
	    // If the saved name is not found, the first listed file is used instead; if the list is
	    // empty, usedReg is left as it was and indexOf yields a selection of -1.
	    if(!valid&&elements.size()>0){
	    	usedReg=(String)elements.elementAt(0);
	    }
	    sel=elements.indexOf(usedReg);
		cm[RMARK]=new ComboModel(elements,sel,evo.blang.getText(572));
		cm[RMARK].setToolTipText(evo.blang.getHelp(303));
		// Run once here so the initial enabled states match the loaded ROT and VERTICAL values.
		enableChildren();
		
	}
	
	/**
	 * Only the ROT and VERTICAL states report to the listener; changes to every other model do not
	 * reach it.
	 */
	public void addChangeListener(ValueChangeListener vcl){
			sm[ROT].addChangeListener(vcl);
			sm[VERTICAL].addChangeListener(vcl);	
	}
	
	public void storeValues(){
		// An Integer entry r is stored directly as channel r, which undoes the +1 offset applied
		// in the constructor.
		int va=-1;
		try{
			// "Disabled" is not an Integer, leaving the channel at -1
			va=((Integer)cm[TCHANNEL].getValue()).intValue();
		}catch(Exception ie){}
		evo.def.textChannel=va;
		evo.def.usedReg=(String)cm[RMARK].getValue();
		// An unmatched string maps to index 0 in identifyOrientation and identifyLineMode.
		String tmp=(String)cm[TALIGN].getValue();
		evo.def.kt_orientation=identifyOrientation(tmp);
		tmp=(String)cm[LINEMODE].getValue();
		evo.def.lineMode=identifyLineMode(tmp);
		evo.def.left_reserve=dm[LRESERVE].getModelValue();
		evo.def.cornerX=dm[CORNERX].getModelValue();
		evo.def.cornerY=dm[CORNERY].getModelValue();
		evo.def.textHeight=dm[THEIGHT].getModelValue();
		evo.def.textWidth=dm[TWIDTH].getModelValue();
		evo.def.finalFrame=dm[FINALF].getModelValue();
		evo.def.cutGap=dm[CUTGAP].getModelValue();
		// These casts assume every StateModel returns a Boolean from getValue.
		evo.def.setVertical_Alignment(((Boolean)sm[VERTICAL].getValue()).booleanValue());
		evo.def.bothSides=((Boolean)sm[BOTHSIDES].getValue()).booleanValue();
		boolean b=((Boolean)sm[TEXTROT].getValue()).booleanValue();
		evo.def.textRotation=b?90:0;
		evo.def.kb_translate=((Boolean)sm[TRANSLATE].getValue()).booleanValue();
		evo.def.kong_text_mirror=((Boolean)sm[MIRRTEXT].getValue()).booleanValue();
		evo.def.textAsBarcode=((Boolean)sm[TEXTBARCODE].getValue()).booleanValue();
		evo.def.kong_rotate=((Boolean)sm[ROT].getValue()).booleanValue();
		evo.def.kong_mirrorX=((Boolean)sm[MIRRX].getValue()).booleanValue();
		evo.def.kong_mirrorY=((Boolean)sm[MIRRY].getValue()).booleanValue();
		evo.def.xlOptimize=((Boolean)sm[OPTIMIZE].getValue()).booleanValue();
	}
	
	/**
	 * If VERTICAL is on, MIRRX is cleared, and VERTICAL itself is turned off when ROT is also on;
	 * otherwise MIRRY is cleared. For example, with ROT and VERTICAL both on, MIRRX and VERTICAL
	 * become false and MIRRY keeps its value, but enableChildren then disables it.
	 */
	public void setValues(){
		boolean b=((Boolean)sm[VERTICAL].getValue()).booleanValue();
		if(b){
			sm[MIRRX].setValue(new Boolean(false));
			boolean r=((Boolean)sm[ROT].getValue()).booleanValue();
			if(r){
				sm[VERTICAL].setValue(new Boolean(false));
			}
		}else{
			sm[MIRRY].setValue(new Boolean(false));
		}
		enableChildren();
	}
	
	/**
	 * ROT is read first and VERTICAL second, so the VERTICAL value read is the one after any
	 * change in setValues; MIRRX and MIRRY are always enabled opposite to each other.
	 */
	public void enableChildren(){
		boolean b=((Boolean)sm[ROT].getValue()).booleanValue();
		sm[VERTICAL].setEnabled(!b);
		b=((Boolean)sm[VERTICAL].getValue()).booleanValue();
		sm[MIRRX].setEnabled(!b);
		sm[MIRRY].setEnabled(b);
	}
	
	/**
	 * The last case-insensitive match wins, and a null or unknown string returns 0, which cannot
	 * be told apart from a match on the first entry.
	 */
	public int identifyKnife(String in){
		int res=0;
		for(int i=0;i<knifes.length;i++){
			if(knifes[i].equalsIgnoreCase(in))res=i;
		}
		return res;
	}
	
    public int identifyOrientation(String in){
		
		int res=0;
		for(int i=0;i<orientation.length;i++){
			if(orientation[i].equalsIgnoreCase(in))res=i;
		}
		return res;
	}
    
    public int identifyLineMode(String in){

		int res=0;
		for(int i=0;i<lines.length;i++){
			if(lines[i].equalsIgnoreCase(in))res=i;
		}
		return res;
	}
    
}
