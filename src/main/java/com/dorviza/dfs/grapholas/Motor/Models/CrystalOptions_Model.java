/*
 * Holds the state models behind an options screen: button models in arrays indexed by the constant
 * groups below, value models for the step test, dimension models for two positions, and status
 * labels. The constructor seeds them from the ExposeModel's machine definition and language texts,
 * and setStepValues reloads the step-test values later and asks the options UI to redraw its text.
 * setEnable gates buttons on connection flags and the first job's plate state. addChangeListener
 * attaches one listener to most models, but not to tm or itm. The language methods move the choice
 * between the UI list, evo.langCode and a config file.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalOptionsUi;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.Vector;

import javax.swing.JLabel;

public class CrystalOptions_Model {
	
	/**
	 * Indices into obt; Max is its length, so each of the six slots must be filled by the
	 * constructor.
	 */
	public static final int PREFERENCES = 0;
	public static final int FOCUS = 1;
	public static final int SERVICE = 2;
	public static final int SUPPORT = 3;
	public static final int PLATEEDIT = 4;
	public static final int STEPTEST = 5;
	public static final int Max = 6;
	
	/**
	 * Instance constants indexing togBt; with toggleMax at 1 only TESTEXHAUST exists.
	 */
	public final int TESTEXHAUST = 0;
	public final int toggleMax = 1;
	
	
	/**
	 * Indices into sbt, sized by sMax.
	 */
	public final int MINIMIZE = 0;
	public final int STOOLS = 1;
	public final int QUIT = 2;
	public final int UA0 = 3;
	public final int AUTOMATTOOL = 4;
	public final int sMax = 5;
	
	
	/**
	 * Indices into amBts, sized by the instance field amMax; the static indices run 0 to 9, one
	 * below amMax.
	 */
	public static final int PHLOAD=0;
	public static final int PHUNLOAD=1;
	public static final int PHLOADUV=2;
	public static final int PHRESET=3;
	public static final int PHLOADTOWASHER=4;
	public static final int CDILOAD=5;
	public static final int CDIUNLOAD=6;
	public static final int XPSSTARTEXPOSE=7;
	public static final int STARTWASHER=8;
	public static final int STARTTABLE=9;
	public final int amMax = 10;
	
	
	
	public final int FOCUSB = 0;
	
	public final int fMax = 0;
	
	/**
	 * Indices into pbt, sized by pMax; only CHANGEUNIT is static.
	 */
	public final int CHANGELANGUAGE = 0;
	public final int SETCLOCK = 1;
	public static final int CHANGEUNIT=2;
	public final int CHANGESTEPTEST=3;
	public final int pMax = 4;
	
	
	/**
	 * Indices into tm, sized by dvMAX.
	 */
	public static final int STEPTESTSTART=0;
	public static final int STEPTESTSTEP=1;
	
	public static final int dvMAX = 2;
	
	
	public static final int PBAMOUNT = 0;
	
	public static final int iMax = 1;
	
	/**
	 * Indices into dm, sized by dMax.
	 */
	public static final int LASERPOSITION = 0;
	public static final int STARTPOSITION = 1;
	
	public static final int dMax = 2;
	
	/**
	 * Indices into tbt, sized by tMax.
	 */
	public static final int AUTOHOME = 0;
	public static final int TIMESTAMP = 1;
	public static final int SHOWCLOCK = 2;
	
	public static final int tMax = 3;
	
	/**
	 * Indices into xlLabel, sized by XLMAX.
	 */
	public static final int XLSTATE=0;
	public static final int XLIPCSTATE=1; 
	public static final int XLJOBNAME=2;
	public static final int WASHERBUSYSTATE=3;
	public static final int XLJOBORIENT=4;
	public static final int WASHERSTATE=5;
	public static final int WASHERID=6;
	
	public static final int XLMAX=7;
	
	public DimensionModel dm[];
	
	public DoubleValModel tm[];
	public IntValModel itm[];
	
	public StateModel off;
	
	public StateModel obt[];
	public StateModel sbt[];
	public StateModel fbt[];
	public StateModel pbt[];
	public StateModel tbt[];
	public StateModel togBt[];
	public StateModel amBts[];
	public StateModel lselOk;
	
	boolean autoHomePressed;
	
	public HawkUv_LF lf;
	
	/**
	 * Taken from the machine definition at construction and used as the starting values of the two
	 * dimension models.
	 */
	public double lpos,spos;
	public JLabel[] xlLabel;
	
	/**
	 * Display names from column 1 of EnvironmentObject.ISOEXT, in table order, so a language code
	 * doubles as an index here.
	 */
	Vector<String> languages;
	
	ExposeModel model;
	
	public CrystalOptions_Model(ExposeModel model) {
		this.autoHomePressed=true;
		this.model=model;
		// lpos and spos must be read before dm is built at the end of the constructor.
		lpos=this.model.md.mdef.getAutoHomePos();
		spos=this.model.md.mdef.getAutoStartPos();
		lf=model.hlf;
		off=new StateModel(false, this.model.md.evo.blang.getText(1085));
		off.setIcon(model.hlf.officon);
		obt=new StateModel[Max];
		togBt=new StateModel[toggleMax];
		
		
		pbt=new StateModel[pMax];
		amBts=new StateModel[amMax];
		lselOk=new StateModel(false, this.model.md.evo.blang.getText(18));
		tbt= new StateModel[tMax];
		double start=model.md.mdef.powerbal_singlepixel_start;
		double step=model.md.mdef.powerbal_singlepixel_step;
		int amount=model.md.mdef.powerbal_singlepixel_amount;
		// The strict flag switches all three step-test defaults to the second set; setStepValues
		// repeats this choice and the two must stay in step.
		if(model.md.POWER_ALTTAB_LOOKUP_STRICT) {
			start=model.md.mdef.powerbal_singlepixel_start2;
			step=model.md.mdef.powerbal_singlepixel_step2;
			amount=model.md.mdef.powerbal_singlepixel_amount2;
		}
		
		tm = new DoubleValModel[dvMAX];
		// Start is bounded to 10..1200 and step to 1..40, both shown with the definition's display
		// digits and Post setting.
		tm[STEPTESTSTART]=new DoubleValModel(start,10,1200,this.model.md.evo.def.Displaydigits,this.model.md.evo.def.Post,this.model.md.evo.blang.getText(1008),"");
		tm[STEPTESTSTEP]=new DoubleValModel(step,1,40,this.model.md.evo.def.Displaydigits,this.model.md.evo.def.Post,this.model.md.evo.blang.getText(1009),"");
		
		
		
		itm= new IntValModel[iMax];
		// The pixel amount is bounded to 1..50.
		itm[PBAMOUNT]=new IntValModel(amount,1,50,this.model.md.evo.def.Displaydigits,this.model.md.evo.blang.getText(1010),"");
		
		// justI[10] is the selected icon, justI[12] the unselected one
		boolean sel;
		sel=this.model.md.mdef.getAutoHome();
		tbt[AUTOHOME]=new StateModel(sel, model.hlf.justI[10]);
		tbt[AUTOHOME].setOffIcon(model.hlf.justI[12]);
		
		sel=this.model.md.mdef.showClock;
		tbt[SHOWCLOCK]=new StateModel(sel, model.hlf.justI[10]);
		tbt[SHOWCLOCK].setSelected(sel);
		tbt[SHOWCLOCK].setOffIcon(model.hlf.justI[12]);
		
		// Unlike the other two toggles this one gets justI[3] and no off icon.
		tbt[TIMESTAMP]=new StateModel(this.model.md.mdef.doTimestamp, model.hlf.justI[3]);
		
		// drop the last three characters of the label text
		String s;
		s=this.model.md.evo.blang.getText(56);
		// Throws StringIndexOutOfBoundsException if text 56 is shorter than three characters.
		s=s.substring(0, s.length()-3);
		obt[PREFERENCES]=new StateModel(false, s);
		
		obt[FOCUS]=new StateModel(false, this.model.md.evo.blang.getText(1152));
		obt[SERVICE]=new StateModel(false, this.model.md.evo.blang.getText(944));
		
		// Fixed label, not taken from the language table.
		obt[SUPPORT]=new StateModel(false, "TeamViewer");
		obt[STEPTEST]=new StateModel(false, this.model.md.evo.blang.getText(901));
		obt[PLATEEDIT]=new StateModel(false, this.model.md.evo.blang.getText(887));
		
		togBt[TESTEXHAUST]=new StateModel(false, this.model.md.evo.blang.getText(1035));
		togBt[TESTEXHAUST].setSelected(false);
		
		languages=new Vector<String>();
		for(int n=0; n<EnvironmentObject.ISOEXT.length;n++) {
			String el=EnvironmentObject.ISOEXT[n][1];
			languages.addElement(el);
		}
		
		// langCode must be a valid index into languages, or Vector.elementAt throws
		// ArrayIndexOutOfBoundsException.
		pbt[CHANGELANGUAGE]=new StateModel(false, languages.elementAt(this.model.md.evo.langCode));
		pbt[CHANGELANGUAGE].setIcon(Converter.getIcon(null, this.model.md.evo.glf.Crystal_arrow_Down));
		
		pbt[CHANGEUNIT]=new StateModel(false, this.model.md.evo.def.unit);
		pbt[CHANGEUNIT].setIcon(Converter.getIcon(null, this.model.md.evo.glf.Crystal_arrow_Down));
		
		
		pbt[SETCLOCK]=new StateModel(false, this.model.md.evo.blang.getText(1254));
		
		pbt[CHANGESTEPTEST]=new StateModel(false, this.model.md.evo.blang.getText(1255));

		
		sbt=new StateModel[sMax];
		sbt[MINIMIZE]=new StateModel(false, this.model.md.evo.blang.getText(1146));
		sbt[STOOLS]=new StateModel(false, this.model.md.evo.blang.getText(1182));
		sbt[QUIT]=new StateModel(false, this.model.md.evo.blang.getText(6));
		sbt[UA0]=new StateModel(false, this.model.md.evo.blang.getText(659));
		sbt[AUTOMATTOOL]=new StateModel(false, this.model.md.evo.blang.getText(1213));
		
		amBts[PHLOAD] = new StateModel(false, this.model.md.evo.blang.getText(404));
		amBts[PHUNLOAD] = new StateModel(false, this.model.md.evo.blang.getText(405));
		amBts[PHRESET] = new StateModel(false, this.model.md.evo.blang.getText(23));
		// These labels, and the three from XPSSTARTEXPOSE on, are fixed English text.
		amBts[PHLOADUV] = new StateModel(false, "Load To XPS");
		amBts[PHLOADTOWASHER] = new StateModel(false, "Load To Washer");
		// Reuses texts 404 and 405, so the CDI pair reads the same as PHLOAD and PHUNLOAD.
		amBts[CDILOAD] = new StateModel(false, this.model.md.evo.blang.getText(404));
		amBts[CDIUNLOAD] = new StateModel(false, this.model.md.evo.blang.getText(405));
		amBts[XPSSTARTEXPOSE] = new StateModel(false, "Start XPS Exposure");
		amBts[STARTWASHER] = new StateModel(false, "Start Washer");
		amBts[STARTTABLE] = new StateModel(false, "Start Table");
		
		xlLabel=new JLabel[XLMAX];
		
		// One placeholder label per XL index, text "Label", later meant to show the states those
		// indices name.
		for(int n=0; n<XLMAX;n++) {
			xlLabel[n]=new JLabel("Label");
			xlLabel[n].setFont(this.lf.manualTaskFont_small);
			xlLabel[n].setBackground(Color.white);
			
		}
		
		
		
		dm=new DimensionModel[dMax];
		// Both positions accept 1.0 to 5000.0 in the definition's unit; setNewUnit gets true only
		// when that unit is "mm", compared without case.
		dm[LASERPOSITION]=new DimensionModel(lpos, 1.0,5000.0, this.model.md.evo.blang.getText(1196), this.model.md.evo.def.unit);
		dm[LASERPOSITION].setEditable(true);
		dm[LASERPOSITION].includingUnit=true;
		dm[LASERPOSITION].setNewUnit(this.model.md.evo.def.unit.equalsIgnoreCase("mm"), this.model.md.evo.def.unit);
		dm[STARTPOSITION]=new DimensionModel(spos, 1.0,5000.0, this.model.md.evo.blang.getText(1230), this.model.md.evo.def.unit);
		dm[STARTPOSITION].setEditable(true);
		dm[STARTPOSITION].includingUnit=true;
		dm[STARTPOSITION].setNewUnit(this.model.md.evo.def.unit.equalsIgnoreCase("mm"), this.model.md.evo.def.unit);
		
	}

	/**
	 * Values are pushed before setStepTestString so the UI text is rebuilt from the new numbers;
	 * getOptionsUi() is used without a null check here.
	 */
	public void setStepValues() {
		double start=model.md.mdef.powerbal_singlepixel_start;
		double step=model.md.mdef.powerbal_singlepixel_step;
		int amount=model.md.mdef.powerbal_singlepixel_amount;
		if(model.md.POWER_ALTTAB_LOOKUP_STRICT) {
			start=model.md.mdef.powerbal_singlepixel_start2;
			step=model.md.mdef.powerbal_singlepixel_step2;
			amount=model.md.mdef.powerbal_singlepixel_amount2;
		}
		tm[STEPTESTSTART].setValue(start);
		
		tm[STEPTESTSTEP].setValue(step);
		itm[PBAMOUNT].setValue(amount);
		model.md.ui.getOptionsUi().setStepTestString();
	}

	/**
	 * obt and off follow b directly; the amBts entries below use their own conditions.
	 */
	public void setEnable(boolean b) {
		for(int n=0; n<obt.length;n++) {
			obt[n].setEnabled(b);
		}
		
		off.setEnabled(b);
		boolean en=b;
		// If the job list is empty, the first job has no plate, or any step throws, en becomes
		// false; otherwise the plate's uvm4_e must be at least 3.
		try {
			Jobs.Job j=model.jobs.firstElement();
			PlateElement p=j.pe;
			en=p.uvm4_e>=3;
		}catch(Exception ex) {
			en=false;
		}
		amBts[XPSSTARTEXPOSE].setEnabled(en && model.md.xpsConnected);
		// Washer start also needs the status string to equal "IDLE", ignoring case.
		amBts[STARTWASHER].setEnabled(en && model.getWasherStatus().equalsIgnoreCase("IDLE"));
		
		// The five PH buttons need b plus both connection flags; CDILOAD, CDIUNLOAD and STARTTABLE
		// are not changed by this method.
		en=b && model.md.burConnected && model.md.pconnected;
		amBts[PHLOAD].setEnabled(en);
		amBts[PHUNLOAD].setEnabled(en);
		amBts[PHLOADUV].setEnabled(en);
		amBts[PHRESET].setEnabled(en);
		amBts[PHLOADTOWASHER].setEnabled(en);
	}

	/**
	 * Covers obt, off, sbt, pbt, dm, tbt, amBts, lselOk and togBt.
	 */
	public void addChangeListener(ValueChangeListener li) {
		for(int n=0; n<obt.length;n++) {
			obt[n].addChangeListener(li);
		}
		off.addChangeListener(li);
		
		for(int n=0; n<sbt.length;n++) {
			sbt[n].addChangeListener(li);
		}
		
		for(int n=0; n<pbt.length;n++) {
			pbt[n].addChangeListener(li);
		}
		
		for(int n=0; n<dMax;n++) {
			dm[n].addChangeListener(li);
		}
		
		for(int n=0; n<tMax;n++) {
			tbt[n].addChangeListener(li);
		}
		
		for(int n=0; n<amMax;n++) {
			amBts[n].addChangeListener(li);
		}
		
		lselOk.addChangeListener(li);
		for(int n=0; n<toggleMax;n++) {
			togBt[n].addChangeListener(li);
		}
		
	}

	/**
	 * Compares the list selection with the stored langCode before overwriting it, so the message
	 * and config write happen only on a real change.
	 */
	public void selectNewLanguage() {
		CrystalOptionsUi ui=model.md.ui.getOptionsUi();
		int sel=ui.language.getSelectedRow();
		
		if(sel!=model.md.evo.langCode) {
			String[] txt=new String[3];
			txt[0]=model.md.evo.blang.getMessage(936);
			model.md.Alarm(txt,Alarmbox.MESSAGE,null);
			// config.ini goes under GrapholasTop/lib and holds a [common] section with the English
			// language name and window=hide, saved as UTF-8.
			String libtop = model.md.evo.GrapholasTop + File.separator + "lib" + File.separator;

			String file=libtop+"config.ini";
			Vector<String> v=new Vector<String>();
			v.addElement("#########################");
			v.addElement("[common]");
			v.addElement("language="+model.md.evo.dl.getEnglishName(sel));
			v.addElement("window=hide");
			String charset="UTF-8";
			Utils.save(file, charset, v);
		}
		// The focus model is refreshed whether or not the language changed.
		model.focus_model.setValues();
		model.focus_model.setEnable();
		
		ui.language.setVisible(false);
		// langCode is updated only after the comparison above, which depends on the old value.
		model.md.evo.langCode=sel;
		// The font name comes from getFontName for the chosen language, called with "Verdana" as
		// second argument; the style is bold at the size of prefTitleFont.
		String fname=model.hlf.getFontName(sel, "Verdana");
		Font boldLang=new Font(fname,Font.BOLD,model.hlf.prefTitleFont.getSize());
		
		// The UI button array is indexed with the pbt constant, so it is assumed to follow the
		// same order.
		ui.bts[CHANGELANGUAGE].setFont(boldLang);
		
		System.out.println("Language Font="+boldLang);
		
		// The label is read through the new langCode, which now equals sel.
		pbt[CHANGELANGUAGE].setLabelText(languages.elementAt(model.md.evo.langCode));
	}

	/**
	 * Fills the list only if the options UI exists, but enables the buttons in either case.
	 */
	public void updateLanguages() {
		CrystalOptionsUi ui=model.md.ui.getOptionsUi();
		
		if(ui!=null) {
			ui.language.setData(languages);
			
		}
		setEnable(true);
		
	}

	/**
	 * Reverse of selectNewLanguage: moves the stored langCode into the list selection, skipped
	 * when there is no options UI.
	 */
	public void selectLanguage() {
		CrystalOptionsUi ui=model.md.ui.getOptionsUi();
		
		if(ui!=null) {
			ui.language.setSelectedRow(model.md.evo.langCode);
		}
		
	}
	
}
