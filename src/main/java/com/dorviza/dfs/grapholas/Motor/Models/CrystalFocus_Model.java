/*
 * Builds and keeps the value, state and label models for a crystal focus screen, filled from the
 * exposure model's machine definition, settings and language texts. The constructor creates every
 * model once, with thickness still zero. loadFocusParameter then reads the circumference, plate
 * thickness and limits, marks the parameters as loaded and calls setValues to push the current
 * definition values into the models. setEnable recomputes which buttons are enabled and runs again
 * after loading and after plate list updates. The int constants index the model arrays.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalPlateSelectionUi;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import javax.swing.ImageIcon;

public class CrystalFocus_Model {
	//fbt
	final public int START=0;
	/**
	 * Indices into fbt; fMax sizes that array.
	 */
	final public int CHANGEPLATE=1;
	final public int ADVANCED=2;
	final public int fMax=3;
	//lsel
	final static public int COVER=0;
	/**
	 * VACUUM and LONG share index 1, so lsel[LONG] is the slot lsel[VACUUM] names; lsel[COVER] is
	 * never created and stays null.
	 */
	final static public int VACUUM=1;
	final static public int LEFT=2;
	final static public int RIGHT=3;
	final static public int S_OK=4;
	final static public int VACUUMOFF=5;
	final static public int UNLOAD=6;
	final public int lSMax=7;
	final static public int LABELLEFT=0;
	final static public int LABELRIGHT=1;
	final static public int lLabMax=2;
	///line format
	final static public int LONGSEL=0;
	final static public int LONG=1;
	final static public int SHORT=2;
	final static public int SHORTSEL=3;
	final static public int lineSelMax=4;
	//dsel
	final static public int DCOVER=0;
	/**
	 * dsel[DCOVER] is never created and stays null, like lsel[COVER].
	 */
	final static public int DVACUUM=1;
	final static public int DLEFT=2;
	final static public int DRIGHT=3;
	final static public int D_OK=4;
	final static public int DVACUUMOFF=5;
	final static public int DUNLOAD=6;
	final public int dSMax=7;
	//dim
	final static public int XPOS=0;
	final static public int YPOS=1;
	final static public int HEIGHT=2;
	final static public int WIDTH=3;
	final static public int FOFFSET=4;
	final static public int FSTEP=5;
	final static public int THICKNESS=6;
	final static public int CIRCUMFERENCE=7;
	final static public int DMAx=8;
	//dynamics
	final static public int SPEED=0;
	final static public int POWER=1;
	final static public int dvMAX=2;
	//dyn
	final static public int PLATENAME=0;
	final static public int DRUM=1;
	final static public int dynMax=2;
	public DimensionModel dm[];
	public DimensionModel thick;
	public DoubleValModel tm[];
	public LabelModel stripTyp;
	public LabelModel right;
	public LabelModel up;
	public LabelModel pDisp;
	public LabelModel dyn[];
	public LabelModel lLabel[];
	public StateModel fbt[];
	public StateModel lsel[];
	public StateModel dsel[];
	public StateModel part;
	public StateModel lines;
	public StateModel density;
	public StateModel pselOk;
	public StateModel advOK;
	public HawkUv_LF lf;
	final static public int LINES=0;
	final static public int PATCHES=1;
	//advanced offset
	public double maxAdv=5;
	public DPoint pos;
	public DPoint lasLineDim=new DPoint(0,0);
	/**
	 * Replaced by half of mdef.tracks whenever parameters are loaded or saved.
	 */
	public double bestTrack=10;
	public double dBestTrack=3;
	/**
	 * Set to 1000 by checkOffset and used as the symmetric FOFFSET range.
	 */
	public double offsetMax;
	/**
	 * Zero until loadFocusParameter or saveFocusParameter runs, so the thickness models start at
	 * zero.
	 */
	public double plate_t;
	/**
	 * Circumference used for the YPOS and HEIGHT limits; zero until parameters are loaded or
	 * saved.
	 */
	public double umfang;
	public int p_type;
	public boolean isAdvanced=false;
	public boolean partial;
	public ExposeModel model;
	public ImageIcon denseIc[];
	public ImageIcon linesIC[];
	public CrystalFocus_Model(ExposeModel model)
	{
		this.model=model;	
		lf=model.hlf;
		dyn=new LabelModel[dynMax];
		int i=PLATENAME;
		dyn[i]=new LabelModel(model.md.mdef.focus_plate, model.md.evo.blang.getText(140)+":");
		i=DRUM;
		dyn[i]=new LabelModel("", model.md.evo.blang.getText(141)+":");
		fbt=new StateModel[fMax];
		i=START;
		fbt[i]=new StateModel(false,model.md.evo.blang.getText(18));
		i=CHANGEPLATE;       
		fbt[i]=new StateModel(false,model.md.mdef.focus_plate);
		fbt[i].setIcon(Converter.getIcon(null, model.md.evo.glf.Crystal_arrow));
		i=ADVANCED;
		fbt[i]=new StateModel(false,model.md.evo.blang.getText(1167));
		// True when the configured unit is "mm", case-insensitive; it is passed to each setNewUnit
		// call.
		boolean unit=model.md.evo.def.unit.equalsIgnoreCase("mm");
		thick=new DimensionModel(plate_t, 0, 1000, unit, 8, 3, model.md.evo.blang.getText(142), model.md.evo.def.unit);
		thick.setEditable(false);
		thick.setNewUnit(model.md.evo.def.unit.equalsIgnoreCase("mm"), model.md.evo.def.unit);
		thick.showMil=true;
		thick.includingUnit=true;
		dm=new DimensionModel[DMAx];		
		i=XPOS;
		dm[i]=new DimensionModel(model.acrossPos, 1, 5000, model.md.evo.blang.getText(38), model.md.evo.def.unit);
		dm[i].setEditable(true);
		dm[i].includingUnit=true;
		dm[i].setNewUnit(unit, model.md.evo.def.unit);
		i=YPOS;
		dm[i]=new DimensionModel(model.md.mdef.focus_start, 30, model.md.mdef.focUmfang-20, model.md.evo.blang.getText(38), model.md.evo.def.unit);
		dm[i].setEditable(true);		
		dm[i].includingUnit=true;
		dm[i].setNewUnit(unit, model.md.evo.def.unit);
		i=HEIGHT;
		double max=model.md.mdef.focUmfang-model.md.mdef.fheight;
		dm[i]=new DimensionModel(model.md.mdef.fheight,0,max, model.md.evo.blang.getText(1175), model.md.evo.def.unit);
		dm[i].setEditable(true);
		dm[i].includingUnit=true;
		dm[i].setNewUnit(unit, model.md.evo.def.unit);
		i=WIDTH;
		// The width limit falls as focus speed rises: a speed of 60 gives 180/60 = 3.
		double amax=180/model.md.mdef.getFocusSpeed();
		dm[i]=new DimensionModel(model.md.mdef.focus_adv,0,amax, model.md.evo.blang.getText(181), model.md.evo.def.unit);
		dm[i].setEditable(true);
		dm[i].includingUnit=true;
		dm[i].setNewUnit(unit, model.md.evo.def.unit);
		i=FOFFSET;
		dm[i]=new DimensionModel(model.md.mdef.focOffset,0,model.md.mdef.focUmfang, model.md.evo.blang.getText(59), model.md.evo.def.unit);
		dm[i].setEditable(true);
		dm[i].includingUnit=true;
		dm[i].setNewUnit(unit, model.md.evo.def.unit);
		// Must run after dm[FOFFSET] exists, because it sets that model's range.
		checkOffset();
		i=FSTEP;
		dm[i]=new  DimensionModel(model.md.mdef.focus_fadv,0,maxAdv, model.md.evo.blang.getText(182), model.md.evo.def.unit);
		dm[i].setEditable(true);
		dm[i].includingUnit=true;
		dm[i].setNewUnit(unit, model.md.evo.def.unit);
		i=CIRCUMFERENCE;
		dm[i]=new DimensionModel(model.md.mdef.focUmfang,0,model.md.evo.maxCirc , model.md.evo.blang.getText(57), model.md.evo.def.unit);
		dm[i].includingUnit=true;
		dm[i].setEditable(false);
		dm[i].setNewUnit(unit, model.md.evo.def.unit);
		i=THICKNESS;
		dm[i]=new DimensionModel(plate_t,0,100 , model.md.evo.blang.getText(142), model.md.evo.def.unit);
		dm[i].includingUnit=true;
		dm[i].setEditable(false);
		dm[i].setNewUnit(unit, model.md.evo.def.unit);
		dm[i].showMil=true;
		tm=new DoubleValModel[dvMAX];
		i=SPEED;
		tm[i]=new DoubleValModel(model.md.mdef.getFocusSpeed(),20,model.md.maxRpm,model.md.evo.def.Displaydigits,model.md.evo.def.Post,model.md.evo.blang.getText(60),model.md.evo.blang.getText(62));
		i=POWER;
		tm[i]=new DoubleValModel(model.md.mdef.getFocusPower(), 0, model.md.maxLaserPower,model.md.evo.def.Displaydigits,model.md.evo.def.Post,model.md.evo.blang.getText(188),"W");
		stripTyp=new LabelModel(model.md.mdef.focus_plate, model.md.evo.blang.getText(1168));
		ImageIcon ic=Converter.getIcon(null, model.md.evo.glf.Crystal_r);			
		right=new LabelModel(ic, "");	
		ImageIcon ic2=Converter.getIcon(null, model.md.evo.glf.Crystal_Y);
		up=new LabelModel(ic2, "");
		part=new StateModel(partial, model.md.evo.blang.getText(448));
		ImageIcon icl=Converter.getIcon(null, model.md.evo.glf.Crystal_lines);
		// Lines and density are opposite selections: exactly one starts selected, decided by
		// fMode.
		boolean li=(model.md.fMode==LINES);
		lines=new StateModel(li,icl);
		ImageIcon icd=Converter.getIcon(null, model.md.evo.glf.Crytsal_density);
		density=new StateModel(!li,icd);
		ImageIcon ic3=Converter.getIcon(null,model.md.evo.glf.Crytsal_pos);
		pDisp=new LabelModel(ic3,"");		
		pselOk=new StateModel(false,model.md.evo.blang.getText(18));
		advOK=new StateModel(false,model.md.evo.blang.getText(18));	
		lsel=new StateModel[lSMax];
		i=LONG;
		lsel[i]=new StateModel(false,Converter.getIcon(null,model.hlf.eIconNames[1]));		
		i=VACUUMOFF;
		lsel[i]=new StateModel(false,Converter.getIcon(null,model.hlf.eIconNames[3]));
		i=UNLOAD;
		lsel[i]=new StateModel(false,Converter.getIcon(null,model.hlf.eIconNames[4]));		
		i=LEFT;
		lsel[i]=new StateModel(false,Converter.getIcon(null,model.hlf.focusIconNames[0]));
		i=RIGHT;
		lsel[i]=new StateModel(false,Converter.getIcon(null,model.hlf.focusIconNames[1]));
		i=S_OK;
		lsel[i]=new StateModel(false, model.md.evo.blang.getText(845));
		lLabel=new LabelModel[lLabMax];
		i=LABELLEFT;
		lLabel[i]=new LabelModel(Converter.getIcon(null, model.hlf.focusIconNames[2]),""); 		
		i=LABELRIGHT;	
		lLabel[i]=new LabelModel(Converter.getIcon(null, model.hlf.focusIconNames[3]),"");
		// The four line format icons come from focusIconNames[15] to [18].
		linesIC=new ImageIcon[lineSelMax];	
		for (int n=0;n<linesIC.length;n++)
		{
			linesIC[n]=Converter.getIcon(null, model.hlf.focusIconNames[n+15]);
		}
		
		dsel=new StateModel[dSMax];
		i=DLEFT;
		dsel[i]=new StateModel(false,Converter.getIcon(null, model.hlf.focusIconNames[0]));
		i=DRIGHT;
		dsel[i]=new StateModel(false,Converter.getIcon(null, model.hlf.focusIconNames[1]));
		i=DVACUUMOFF;
		dsel[i]=new StateModel(false,Converter.getIcon(null,model.hlf.eIconNames[3]));	
		i=DUNLOAD;
		dsel[i]=new StateModel(false,Converter.getIcon(null,model.hlf.eIconNames[4]));
		i=DVACUUM;
		dsel[i]=new StateModel(false,Converter.getIcon(null,model.hlf.eIconNames[1]));
		i=D_OK;
		dsel[i]=new StateModel(false, model.md.evo.blang.getText(845));
		
		// Seven icons, one per dsel index, from focusIconNames[8] to [14].
		denseIc=new ImageIcon[dSMax];		
		for (int n=0;n<denseIc.length;n++)
		{			
			denseIc[n]=Converter.getIcon(null, model.hlf.focusIconNames[n+8]);
		}
		setEnable();
	}
	/**
	 * Caps focOffset at 1000 in the definition itself, leaves lower values unchanged, and sets the
	 * FOFFSET range to -1000..1000; the returned offset is not used by the constructor.
	 */
	private double checkOffset() {		
		offsetMax=1000;
		if (model.md.mdef.focOffset>offsetMax)
		{
			model.md.mdef.focOffset=offsetMax;
		}
		dm[FOFFSET].setMinMax(-offsetMax, offsetMax);
		return model.md.mdef.focOffset;		
	}
	private String getTypeText()
	{
		// Picks text 1169 for lines mode and 1170 otherwise.
		return (model.md.fMode==LINES)?model.md.evo.blang.getText(1169):model.md.evo.blang.getText(1170);
	}
	public boolean getExpertMode()
	{
		return isAdvanced;
	}
		
	/**
	 * Copies the machine definition and the loaded umfang and plate_t into the display models,
	 * then selects the matching plate row. It expects loadFocusParameter or saveFocusParameter to
	 * have set umfang first, or the YPOS maximum becomes -20.
	 */
	public void setValues()
	{
			dm[YPOS].setMinMax(0, umfang-20);
			// The flag stays raised for every setValue call below and is cleared at the end.
			model.md.ignoreEvents=true;
			tm[SPEED].setValue(model.md.mdef.getFocusSpeed());
			tm[POWER].setValue(model.md.mdef.getFocusPower());			
			// Raises a start below 30 in the definition itself, so 12 becomes 30 before it is
			// shown.
			if (model.md.mdef.focus_start<30)
			{
				model.md.mdef.focus_start=30;
			}
			dm[YPOS].setValue(model.md.mdef.focus_start,true);
			dm[THICKNESS].setValue(plate_t,true);						
			dm[CIRCUMFERENCE].setValue(umfang,true);						
			dm[HEIGHT].setValue(model.md.mdef.fheight,true);
			dm[WIDTH].setValue(model.md.mdef.focus_adv, true);
			dm[FOFFSET].setValue(model.md.mdef.focOffset, true);
			dm[FSTEP].setValue(model.md.mdef.focus_fadv, true);
			dyn[PLATENAME].setValue(model.md.mdef.focus_plate);
			thick.setValue(plate_t,true);
			fbt[CHANGEPLATE].setLabelText(model.md.mdef.focus_plate);
			stripTyp.setValue(getTypeText());			
			boolean li=(model.md.fMode==LINES);
			lines.setSelected(li);
			density.setSelected(!li);
			selectPlate();
			model.md.ignoreEvents=false;		

	}
	/**
	 * Only for crystal mode: reloads the plate table from the plate list and refreshes enabling;
	 * any exception, including one from getPlateSelectionUi, is swallowed.
	 */
	public void updatePlates() {		
		if (model.isCrystal)
		{
			CrystalPlateSelectionUi ui=model.md.ui.getPlateSelectionUi();
			try
			{
				ui.table.setData(model.md.evo.plates);
				setEnable();
			}
			catch (Exception e)
			{}			
		}		
	}	
	/**
	 * Selects the table row whose plate name matches focus_plate, ignoring case. With no break,
	 * the last match wins, and with no match row 0 is selected; exceptions are ignored.
	 */
	public void selectPlate()
	{		
		try
		{
			CrystalPlateSelectionUi ui=model.md.ui.getPlateSelectionUi();
			PlateElement pe;
			int sel=0;
			for (int n=0;n<model.md.evo.plates.size();n++)
			{
				pe=(PlateElement)model.md.evo.plates.elementAt(n);
				if (pe.getName().equalsIgnoreCase(model.md.mdef.focus_plate))
				{
					sel=n;
				}
			}
			ui.table.setSelectedRow(sel);
		}
		catch (Exception e){}
	}
	/**
	 * Gates the CHANGEPLATE button in setEnable; it becomes true once loadFocusParameter has run.
	 */
	boolean paramsLoaded=false;	
	public void loadFocusParameter()
	{
		System.out.println("loadFocusParameter() md.mdef.focus_start="+model.md.mdef.focus_start+" md.mdef.fheight="+model.md.mdef.fheight);
		DrumEntry de=model.md.evo.ps.getDrumElement(model.md.evo.drumId);
		// drum type 4 is a sleeve
		boolean isSleeve=(de!=null&&de.getDrumType()==4);
		// A missing drum entry or a sleeve uses the definition's focus circumference; any other
		// drum supplies its own circumference.
		if (isSleeve||de==null)
		{				
			umfang=model.md.mdef.focUmfang;
		}
		else
		{
			umfang=de.getCircumference();
		}		
		// Unlike selectPlate, this stops at the first name match; without a match, focus_plateT
		// keeps its previous value.
		if (model.md.mdef.focus_plate!=null)
		{
			PlateElement pe;
			for (int n=0;n<model.md.evo.plates.size();n++)
			{
				pe=(PlateElement)model.md.evo.plates.elementAt(n);
				if (pe.getName().equalsIgnoreCase(model.md.mdef.focus_plate))
				{
					model.md.mdef.focus_plateT=pe.thickness;
					break;
				}
			}
		}
		plate_t=model.md.mdef.focus_plateT;
		p_type=model.md.mdef.p_type;
		partial=model.md.partial;
		// For example, 7 tracks give 3.5.
		bestTrack=model.md.mdef.tracks/2.0;
		tm[POWER].setMinMax(0, model.md.maxLaserPower);
		tm[SPEED].setMinMax(20, model.md.maxRpm);
		// The height limit is the circumference minus the current height: 1000 and 200 allow
		// 0..800.
		double max=umfang-model.md.mdef.fheight;
		dm[HEIGHT].setMinMax(0, max);
		// Set before setEnable so the change plate button can become enabled in the same call.
		paramsLoaded=true;
		setEnable();
		setValues();
	}
	/**
	 * Copies umfang, thickness and plate type from model.md into this object's fields; it writes
	 * nothing back to model.md.
	 */
	public void saveFocusParameter()
	{		
		umfang=model.md.umfang;
		bestTrack=model.md.mdef.tracks/2.0;
		plate_t=model.md.plate_t;
		p_type=model.md.plate_type;
	}
	/**
	 * Every button needs no running search and no pending focus selection; change plate also needs
	 * loaded parameters. Start is recomputed after the loop and so overrides the value set there.
	 */
	public void setEnable()
	{
		boolean b=!model.md.getDoSearch()&& !model.focusSelectionPending;
		for (int n=0;n<fbt.length;n++)
		{
			if (n==CHANGEPLATE)
			{
				fbt[n].setEnabled(b&&paramsLoaded);
			}
			else
			{
				fbt[n].setEnabled(b);
			}
		}
		pselOk.setEnabled(b);
		String defname=model.md.evo.plates.getDefaultName();
		boolean firstIsFocus=false;
		// If reading the first job throws, firstIsFocus stays false.
		try
		{
			Jobs.Job j=model.jobs.firstElement();
			firstIsFocus=j.isFocus();
		}
		catch (Exception e){}
		// Start also needs a first job that is not a focus job and a plate that is non-null,
		// non-empty and not the plate list's default name.
		fbt[START].setEnabled(b&&!firstIsFocus&&model.md.mdef.focus_plate!=null&& !model.md.mdef.focus_plate.equalsIgnoreCase(defname)&& model.md.mdef.focus_plate.length()>0);
	}
	
	/**
	 * Registers one listener on the buttons, all dimension and speed/power models, the selection
	 * states and the lines, density, OK and partial states; thick, the labels and dyn get none.
	 */
	public void addChangeListener(ValueChangeListener li)
	{
		for (int n=0;n<fbt.length;n++)
		{
			fbt[n].addChangeListener(li);
		}
		for (int n=0;n<CrystalFocus_Model.DMAx;n++)
		{
			dm[n].addChangeListener(li);
		}
		for (int n=0;n<lsel.length;n++)
		{
			// Skips the slots the constructor never fills, such as lsel[COVER].
			if (lsel[n]!=null)
			{
				lsel[n].addChangeListener(li);
			}
		}
		for (int n=0;n<dsel.length;n++)
		{
			if (dsel[n]!=null)
			{
				dsel[n].addChangeListener(li);
			}
		}
		for (int n=0;n<tm.length;n++)
		{
			tm[n].addChangeListener(li);
		}
		lines.addChangeListener(li);
		density.addChangeListener(li);
		pselOk.addChangeListener(li);
		advOK.addChangeListener(li);
		part.addChangeListener(li);
	}

}
