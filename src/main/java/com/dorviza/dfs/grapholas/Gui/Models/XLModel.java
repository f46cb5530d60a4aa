/*
 * Backs the XL-Cut workflow editor. It loads an XLTemplate for the selected workflow name from the
 * template drive and wraps the template's settings in dimension, state, combo, text and path
 * models. It later copies the model values back into the template for saving, or into evo.def as
 * defaults. The constructor builds the models and then calls setValues and enableChildren. After
 * user changes, doLogic applies the rules between toggles, rebuilds the text orientation combo and
 * re-enables controls. doNew, doSave, doSaveAs and doDelete manage the workflow list and, when
 * evo.aeMode is 3, also pass saves and deletes to the AE service.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.Workflows;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.PathModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.Color;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Holds the models the editor panels bind to, each reached through one of the int constants below;
 * the constants are array slots, not values stored in the template.
 */
public class XLModel {
	
/**
 * Slots in dm, the DimensionModel array; the constructor sizes dm to 7 and fills slots 0 to 6.
 */
public final int LRESERVE = 0;
public final int CORNERX =1;
public final int CORNERY =2;
public final int THEIGHT =3;
public final int TWIDTH  =4;
public final int FINALF  =5;
public final int CUTGAP  =6;
public final int MAX     =7;

/**
 * Slots in sm, which is sized by sMax so each flag from 0 to 17 has its own StateModel.
 */
public final int MIRRTEXT=0;
public final int TEXTBARCODE= 1;
public final int VERTICAL   = 2;
public final int BOTHSIDES  = 3;
public final int TEXTROT    = 4;
public final int TRANSLATE  = 5;
public final int MIRRX      = 6;
public final int MIRRY      = 7;
public final int ROT        = 8;
public final int OPTIMIZE   = 9;
public final int FRONTTEXT  = 10;
public final int SIMPLETEXT = 11;
public final int ACMFILTER  = 12;
public final int MIRRJOBNAME= 13;
public final int DUALOUT    = 14;
public final int ARCS       = 15;
public final int ADDDATE    = 16;
public final int USE2NDBAR  = 17;
public final int sMax       = 18;

/**
 * Slots in cm, which the constructor sizes to 6, one per combo constant from LINEMODE to
 * TESTTARGET.
 */
public final int LINEMODE=0;
public final int RMARK=1;
public final int WORKFLOWS=2;
public final int CUTTING = 3;
public final int PLOTDEVICE =4;
public final int TESTTARGET =5;
public final int cMax=6;


/**
 * Slots in dbm, the combos that show an icon beside each entry; dbm is sized by dbMax.
 */
public final int KNIFE=0;
public final int FTORIENT=1;

public final int dbMax=2;

public PathModel kpm;
public PathModel kpm2;
public DimensionModel dm[];
public StateModel sm[];
public StateModel bm[];
public ComboModel cm[];
public ComboModel dbm[];

public TextInputModel  tmm;

/**
 * knifes and kAngles are parallel arrays, so the index identifyKnife returns selects both the
 * label and the angle, e.g. 1 gives 45°.
 */
public static String knifes[] = {"Vertical" , "45°"};
public static double kAngles[] = { 90.0, 45.0};

public String orientation[] = { "Center", "Top", "Bottom"};

public String ftorientation[] = { "Bottom Left", "Bottom Center", "Bottom Right",
		"Left Top", "Left Center", "Left Bottom" };

/**
 * Labels for the LINEMODE combo; the selected index is what saveWf stores as wf.lineMode.
 */
public String lines[] = {"Multiple Lines", "Cut Right", "Cut Left", "Cut Center"};

/**
 * 0 means browsing existing workflows and 2 means a new workflow is being created; enableChildren
 * counts both as edit mode but enables the WORKFLOWS combo only at 0.
 */
public int newMode=0;

public String basicText;
public String selectedWF;
public String wfText;

public String text;

/**
 * True while setValues or addChangeListener fill or wire the models, and false again when they
 * return.
 */
public boolean ignoreEvents = false;

/**
 * Marks unsaved changes; doSave and doSaveAs set it to the inverse of the save result, and
 * setValues raises it when it moves an old cutting profile into matInfo.
 */
public boolean edited = false;

public String frameTitel  = "XL-Cut Workflow Editor" ;

public String mat;
public EnvironmentObject evo;
/**
 * Template file names from evo.findXLTemplates, refreshed by setXLWorkflows; the WORKFLOWS combo
 * lists their base names in the same order, so a combo index is also an index into wfs.
 */
public String wfs[];
/**
 * Registration file names found under the lib directory; they are the RMARK combo's entries and
 * the list setValues looks wf.usedReg up in.
 */
Vector rm_elements;

public ImageIcon ctim[];
public ImageIcon cotim[];
public ImageIcon ftim[];

/**
 * Labels for the eight front-text orientations, parallel to ftim; entries 6 and 7 are listed only
 * when setTextOCombo allows the centre positions.
 */
String ftl[] =  new String[8];
Vector ftt;

/**
 * The template being edited; after the constructor it is never null, because every failed load is
 * replaced by a new XLTemplate.
 */
public XLTemplate wf     = null;

/**
 * Raised by doDelete once a workflow has been deleted.
 */
public boolean suppressSave = false;

/**
 * Recomputed whenever selectedWF changes; while it is true, enableChildren disables the mirroring,
 * ACM filter, front text and date toggles.
 */
public boolean isPremount = false;  // 工作流名称以 "Premount" 开头

Vector<ImageIcon> imft;

Workflows w;

public Color bgColor;
	
	/**
	 * Picks the workflow to edit, loads it, and then builds every model from the template's
	 * fields. Names are tried in this order: the saved default evo.def.selectedXLWF, then the
	 * first template found, then a new template preset from evo and named after selectedWF. The
	 * state models must exist before setTextOCombo and enableChildren read them. setValues then
	 * pushes wf into the finished models.
	 */
	public XLModel(Workflows w) {
		this.w = w;
		evo = w.gui.evo;
		bgColor = evo.glf.bg;
		basicText = evo.blang.getText(611);
		wfText    = evo.blang.getText(686);
		mat = evo.blang.getText(719);
		text  = evo.blang.getText(612);
		wfs = evo.findXLTemplates();
		// With no templates on the drive, the name becomes Undefined.xwf after the suffix step
		// below.
		if (wfs.length > 0) {
			selectedWF = evo.def.selectedXLWF;
		} else {
			selectedWF = "Undefined";
		}
		if (selectedWF == null) {
			selectedWF = "Undefined";
		}
		// Template names are handled with their .xwf suffix, e.g. a stored default Cut1 becomes
		// Cut1.xwf.
		if (!selectedWF.endsWith(".xwf")) {
			selectedWF =selectedWF + ".xwf";
		}
		
		String tpath = (new NetTbl()).getTemplateDrive(evo.drives).getLocalPath();
		wf = new XLTemplate();
		// selectedWF is non-null here; a failed load drops the template so that the fallback below
		// can try the first listed name.
		if ( (selectedWF != null) && !wf.load(tpath, selectedWF, evo)) {
			wf = null;
		}
		if (wf == null) {
			wf = new XLTemplate();
			if (wfs.length > 0) {
				selectedWF = wfs[0];
				if (!wf.load(tpath, selectedWF, evo)) {
					wf = new XLTemplate();
				}
			}
			// Without a template that loads, the editor starts from the defaults.
			if (wf.name == null) {
				// preSetValues fills the fields from evo, and both name fields take selectedWF so
				// that a later save uses that file name.
				wf.preSetValues(evo, false);
				wf.name = wf.wfname = selectedWF;
			}
		}
		isPremount = selectedWF.startsWith("Premount");

			int index = LRESERVE;
			dm = new DimensionModel[7];
			// unit is true for millimetres; each DimensionModel also gets the display digits and
			// the unit label.
			boolean unit = evo.def.unit.equalsIgnoreCase("mm");
			// Left reserve is the only dimension with a lower bound of 1.0; the others below start
			// at 0.0, and all of them are capped at 20000.0.
			dm[index] = new DimensionModel(wf.left_reserve, 1.0,20000.0, unit, evo.def.Displaydigits, evo.def.Post,evo.blang.getText(551), evo.def.unit);// 左边距
			dm[index].setToolTipText(evo.blang.getHelp(283));

			index = CORNERX;
			dm[index] = new DimensionModel(wf.cornerX, 0.0,20000.0, unit, evo.def.Displaydigits, evo.def.Post,evo.blang.getText(552), evo.def.unit);// 版面左下角x
			dm[index].setToolTipText(evo.blang.getHelp(284));

			index = CORNERY;
			dm[index] = new DimensionModel(wf.cornerY, 0.0,20000.0, unit, evo.def.Displaydigits, evo.def.Post,evo.blang.getText(553) ,evo.def.unit);// 版面左下角y
			dm[index].setToolTipText(evo.blang.getHelp(285));

			index = TWIDTH;
			dm[index] = new DimensionModel(wf.textWidth, 0.0,20000.0, unit, evo.def.Displaydigits, evo.def.Post,evo.blang.getText(554), evo.def.unit);// Barcode Breite
			dm[index].setToolTipText(evo.blang.getHelp(286));

			index = THEIGHT;
			dm[index] = new DimensionModel(wf.textHeight, 0.0,20000.0, unit, evo.def.Displaydigits, evo.def.Post,evo.blang.getText(555), evo.def.unit);// Barcode Höhe
			dm[index].setToolTipText(evo.blang.getHelp(287));

			index = FINALF;
			dm[index] = new DimensionModel(wf.finalFrame, 0.0,20000.0, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(584), evo.def.unit);// Final-Frame
			dm[index].setToolTipText(evo.blang.getHelp(307));

			index=CUTGAP;
			double maxgap = 50.0;  // mm
			// Cut gap is the only dimension that may be negative, from -50.0 to 50.0.
			dm[index] = new DimensionModel(wf.cutGap, -maxgap, maxgap, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(585), evo.def.unit);// Cut-Gap
			dm[index].setToolTipText(evo.blang.getHelp(308));

			// 状态模型
			sm = new StateModel[sMax];
			// The sm slots are filled out of index order, but all 18 indices below sMax receive a
			// model before anything reads them.
			index=MIRRTEXT;
			sm[index] = new StateModel(wf.kong_text_mirror, evo.blang.getText(558) );// Jobname-Text mitlaufen 
			sm[index].setToolTipText(evo.blang.getHelp(291));

			index=MIRRJOBNAME;
			sm[index] = new StateModel(wf.mirrorJobname, evo.blang.getText(864));  // mirror job-name
			sm[index].setToolTipText(evo.blang.getHelp(522));

			index=DUALOUT;
			sm[index] = new StateModel(wf.dualout, evo.blang.getText(1048));  // double-out
			sm[index].setToolTipText(evo.blang.getHelp(571));
			
			index=ARCS;
			sm[index] = new StateModel(wf.useArc, evo.blang.getText(1051));  // Arc's
			sm[index].setToolTipText(evo.blang.getHelp(573));
			
			index=ADDDATE;
			sm[index] = new StateModel(wf.addDate, evo.blang.getText(1062));  // add Date string
			sm[index].setToolTipText(evo.blang.getHelp(582));

			index=SIMPLETEXT;
			sm[index] = new StateModel(wf.simpleEps, evo.blang.getText(790));  // simple Text
			sm[index].setToolTipText(evo.blang.getHelp(456));
			
			index=ACMFILTER;
			sm[index] = new StateModel(wf.enableAcmFilter, evo.blang.getText(818));  // ACM-Filter
			sm[index].setToolTipText(evo.blang.getHelp(476));

			index=TEXTBARCODE;
			sm[index] = new StateModel(wf.textAsBarcode, evo.blang.getText(559));// Jobname-Text als Barcode 
			sm[index].setToolTipText(evo.blang.getHelp(290));

			index=VERTICAL;
			sm[index] = new StateModel(wf.Vertical_Alignment, evo.blang.getText(560) ); // Vertikale Ausrichtung
			sm[index].setToolTipText(evo.blang.getHelp(292));

			index=USE2NDBAR;
			sm[index] = new StateModel(wf.allowToImageinSecondBar, evo.blang.getText(1304) ); // Use Second Barcode
			sm[index].setToolTipText(evo.blang.getHelp(600));
			
			index=BOTHSIDES;
			sm[index] = new StateModel(wf.bothSides, evo.blang.getText(567) );// Both Sides 双面
			sm[index].setToolTipText(evo.blang.getHelp(298));

			index=TEXTROT;
			// The template stores an angle, so the toggle is on only for exactly 90; saveWf writes
			// back either 90 or 0.
			sm[index] = new StateModel(wf.textRotation==90, evo.blang.getText(561));// Jobname-Text 90 Grad gedreht  杂志标题旋转90 度
			sm[index].setToolTipText(evo.blang.getHelp(293));
			
			// Final Frame Text merge 
			index=FRONTTEXT;
			sm[index] = new StateModel(wf.mergeFronttext, evo.blang.getText(727));// Front-Text einfügen  插入前端的文本
			sm[index].setToolTipText(evo.blang.getHelp(391));


			index=TRANSLATE;
			sm[index] = new StateModel(wf.kb_translate, evo.blang.getText(562) );// Translate to left  移至左侧
			sm[index].setToolTipText(evo.blang.getHelp(294));

			index=MIRRX;
			sm[index] = new StateModel(wf.kong_mirrorX, evo.blang.getText(563) );// Mirror X
			sm[index].setToolTipText(evo.blang.getHelp(295));

			index=MIRRY;
			sm[index] = new StateModel(wf.kong_mirrorY, evo.blang.getText(564) );// Mirror Y
			sm[index].setToolTipText(evo.blang.getHelp(296));

			index=ROT;
			sm[index] = new StateModel(wf.kong_rotate, evo.blang.getText(589) );// Kistenbezug, rotate every 2nd
			sm[index].setToolTipText(evo.blang.getHelp(311));

			index=OPTIMIZE;
			sm[index] = new StateModel( wf.xlOptimize, evo.blang.getText(586) );// Optimize2
			sm[index].setToolTipText(evo.blang.getHelp(309));

			cm = new ComboModel[6];
			index=WORKFLOWS;
			Vector elements = new Vector();
			
			// Created empty; setXLWorkflows fills it from the template list and selects
			// selectedWF.
			cm[index] = new ComboModel(elements, 0, evo.blang.getText(686) );
			cm[index].setToolTipText(evo.blang.getHelp(380));
			setXLWorkflows();
			
			index=CUTTING;
			// Entry 0 is a heading label and entry 1 is Auto, so the profile at evo.cprofiles
			// index k sits at combo index k+2, the offset setValues relies on.
			Vector e = new Vector();
			e.addElement(evo.blang.getText(1162));   // Finishing-Profile:
			e.addElement("Auto");
			if (evo.cprofiles != null) {
				e.addAll(evo.cprofiles);
			}
			cm[index] = new ComboModel(e, 0, evo.blang.getText(1156) );
			cm[index].setToolTipText(evo.blang.getHelp(586));
			
			index=PLOTDEVICE;
			elements = new Vector();
			elements.add("X-Guide");
			elements.add("IPC");
			// Index 0 is X-Guide and 1 is IPC, matching wf.xlDevice; elsewhere device 1 is treated
			// as IScript.
			int sel = wf.xlDevice;
			cm[index] = new ComboModel(elements, sel, evo.blang.getText(1163));

			index=TESTTARGET;
			elements = new Vector();
			
			// Entry 0 means no test target, so a target's index from findSelection is shifted by
			// one; e.g. a target found at 2 selects entry 3, and -1 (not found) selects entry 0.
			elements.add( evo.blang.getText(357) );
			if (!evo.tt.isEmpty()) {
				elements.addAll( evo.tt.getSelections() );
			}
			sel = evo.tt.findSelection(wf.XLtestTarget);
			if (sel==-1) sel = 0;
			else sel++;
			cm[index] = new ComboModel(elements, sel, evo.blang.getText(1289));

			index=LINEMODE;
			elements = new Vector();
			for (int i = 0; i < lines.length; i++) {
				elements.addElement(lines[i]);
			}
			cm[index] = new ComboModel(elements, wf.lineMode, evo.blang.getText(557) );
			cm[index].setToolTipText(evo.blang.getHelp(289));
			
			//添加材料的text panel
			tmm=new TextInputModel(wf.matInfo, evo.blang.getText(719));
			tmm.setToolTipText(evo.blang.getHelp(384));
			

			
			index=RMARK;
			// Registration files are collected from the lib directory under GrapholasTop.
			String libtop = evo.GrapholasTop + File.separator + "lib"+File.separator;
			MainMethods mm = new MainMethods();
			rm_elements = mm.getAllRegfiles(libtop, false);
			String usedReg = wf.usedReg;
			// If the template's file is unknown and registration files exist, the first file
			// replaces the template's value.
			boolean valid = MainMethods.regExists(rm_elements,usedReg);
			if (!valid && rm_elements.size()>0) {
				usedReg = (String) rm_elements.elementAt(0);
			}
	
			// If rm_elements is empty there is no replacement name, and indexOf gives -1.
			sel = rm_elements.indexOf(usedReg);
			System.out.println("XLModel used reg sel="+sel);
			cm[index] = new ComboModel(rm_elements, sel, evo.blang.getText(572));// registration mark
			cm[index].setToolTipText(evo.blang.getHelp(303));
			
			
			// combo models
			//下拉菜单刀子的类型
			dbm = new ComboModel[dbMax];
			// Only the KNIFE slot of ctim and cotim is filled; they hold the vertical and 45
			// degree knife icons.
			ctim = new ImageIcon[2];
			ctim[KNIFE] = Converter.getIcon(w.gui, evo.glf.nm_xl_0);
			cotim = new ImageIcon[2];
			cotim[KNIFE] = Converter.getIcon(w.gui, evo.glf.nm_xl_45);

			//刀子拐角
			index=KNIFE;
			Vector el = new Vector();
			el.addElement(evo.blang.getText(656));// Vertikal
			// Without a 45 degree knife the combo has a single entry, so the selection below is
			// forced to 0 instead of wf.knifeType.
			if (evo.has45Knife) {
				el.addElement(evo.blang.getText(657));// 45 Grad
			}
			Vector<ImageIcon> ims = new Vector();
			ims.addElement(ctim[index]);
			if (evo.has45Knife) {
				ims.addElement(cotim[index]);
			}
			sel = (evo.has45Knife)? wf.knifeType : 0;
			System.out.println("XLModel.init()  wf.knifeType="+ sel);
			dbm[index] = new ComboModel(el,ims,sel,  evo.blang.getText(571));// Messer
			dbm[index].setArrow(Converter.getIcon(w.gui, evo.glf.nm_arrowbt));

			index=FTORIENT;
			// Icons 0 to 5 are edge positions and 6 and 7 the centre positions, in the same order
			// as ftl.
			ftim = new ImageIcon[8];
			ftim[0] = Converter.getIcon(w.gui, evo.glf.ft_bot_lft);
			ftim[1] = Converter.getIcon(w.gui, evo.glf.ft_bot_cent);
			ftim[2] = Converter.getIcon(w.gui, evo.glf.ft_bot_rght);
			ftim[3] = Converter.getIcon(w.gui, evo.glf.ft_lft_top);
			ftim[4] = Converter.getIcon(w.gui, evo.glf.ft_lft_cent);
			ftim[5] = Converter.getIcon(w.gui, evo.glf.ft_lft_bot);
			ftim[6] = Converter.getIcon(w.gui, evo.glf.ft_center);//vertical center (only listed if mirroring is on and front text is off)
			ftim[7] = Converter.getIcon(w.gui, evo.glf.ft_center_v); //horizontal center (only listed if mirroring is on and front text is off)
			
			
			ftl[0] = evo.blang.getText(729);//Text links unten 
			ftl[1] = evo.blang.getText(730);//Text mittig unten 
			ftl[2] = evo.blang.getText(731);//Text rechts unten 
			ftl[3] = evo.blang.getText(732);//Text links oben
			ftl[4] = evo.blang.getText(733);//Text Seitlich links mittig
			ftl[5] = evo.blang.getText(734);//Text seitlich links unten 
			ftl[6] = evo.blang.getText(853);//Vertikal Mitte 
			ftl[7] = evo.blang.getText(854);//Horizontal Mitte 
			
			
			// All eight labels and icons are listed at first; setTextOCombo, called right after,
			// trims the labels to what the current toggles allow.
			imft = new Vector<ImageIcon>();
			sel = wf.kt_orientation;
			ftt = new Vector();
			for (int n=0; n<ftim.length; n++) {
				ftt.addElement(ftl[n]);
				imft.addElement(ftim[n]);
			}
			
			dbm[index] = new ComboModel(ftt,imft,sel,  evo.blang.getText(728));// Kistenbezug:
			dbm[index].setArrow(Converter.getIcon(w.gui, evo.glf.nm_arrowbt));

			setTextOCombo();
			
			
			//string model
			String kongTarget = wf.kongTarget;
			// A value shorter than two characters, or the literal text null, is treated as no
			// target directory.
			if (kongTarget==null || kongTarget.length()<2 || kongTarget.equals("null")) {
				kongTarget = "";
			} 
		    kpm = new PathModel(evo, kongTarget, evo.blang.getText(549), evo.blang.getText(513), evo.blang.getText(514), evo.blang.getText(609), false);// Zielverzeichnis   浏览  创建文件夹    移除
		    kpm.setToolTipText(evo.blang.getHelp(297));
			
		    kongTarget = wf.kongTarget2;
			if (kongTarget==null || kongTarget.length()<2 || kongTarget.equals("null")) {
				kongTarget = "";
			}
			kpm2 = new PathModel(evo, kongTarget, evo.blang.getText(1049), evo.blang.getText(513), evo.blang.getText(514), evo.blang.getText(609), false);
			kpm2.setToolTipText(evo.blang.getHelp(572));
		    
			setValues();
			enableChildren();

		
	}
	
	/**
	 * Rebuilds the front-text orientation choices from the current toggles. The centre positions 6
	 * and 7 are offered only when mirroring is on and front text is off. All eight icons stay in
	 * imft, but only the allowed labels go into ftt. A stored centre position that is no longer
	 * allowed resets both the selection and wf.kt_orientation to 0. For example, orientation 7
	 * with both mirrors off gives six labels and selection 0.
	 */
	public void setTextOCombo() {
		// rebuild ft elements and combo
		
		boolean front = sm[FRONTTEXT].getModelValue();
		boolean mirr = sm[MIRRX].getModelValue() || sm[MIRRY].getModelValue();
		boolean hasCenter = !front & mirr;
		
		int index = FTORIENT;
		imft = new Vector<ImageIcon>();
		ftt = new Vector();
		for (int n=0; n<ftim.length; n++) {
			imft.addElement(ftim[n]);
			if (n<6) {
				ftt.addElement(ftl[n]);
			} else if (n>=6 && hasCenter) {
				ftt.addElement(ftl[n]);
			}
		}
		int sel = wf.kt_orientation;
		if (sel>=6 && (!hasCenter)) {
			sel = 0;
			wf.kt_orientation = 0;
		}
		dbm[index].setElements(ftt, sel);
	}
	
	/**
	 * Removes the selected template file from the template drive, and in aeMode 3 also from the AE
	 * service; selectedWF is left unchanged for the caller to update.
	 */
	public void deleteWF(EnvironmentObject evo) {
		String tpath = (new NetTbl()).getTemplateDrive(evo.drives).getLocalPath();
		File f = new File(tpath, selectedWF);
		f.delete();
		if (evo.aeMode ==3) deleteOnAeServer(selectedWF);
		
	}
	
	/**
	 * Refreshes wfs and the WORKFLOWS combo. The entry whose file name matches selectedWF,
	 * ignoring case, is selected, or entry 0 if none matches. Returns whether any template exists.
	 */
	public boolean setXLWorkflows() {
		wfs = evo.findXLTemplates();
		int index = WORKFLOWS;
		Vector elements = new Vector();
		int selw = 0;
		String self = selectedWF;
		for (int n=0; n<wfs.length; n++) {
			elements.add(Converter.getBaseName(wfs[n]));
			// The comparison uses the full file name, while the combo shows base names.
			if (self.equalsIgnoreCase(wfs[n])) selw = n;
		}
		
		cm[index].setElements(elements);
		cm[index].setSelectedIndex(selw);
		
		return (wfs.length > 0);
	}
	
	/**
	 * Copies the models into wf without writing anything, because the null argument skips the
	 * save.
	 */
	public boolean saveWf()
	{
		return saveWf(null);
	}
	
	/**
	 * Copies every model value into wf, then writes wf to the template drive as selectedWF when
	 * evo is given. The parameter shadows the field, so the null check concerns the argument only.
	 * Returns the save result, or true when nothing was written.
	 */
	public boolean saveWf(EnvironmentObject evo)
	{
    	System.out.println("SaveXLWF "+selectedWF);
    	
    	wf.knifeType = dbm[KNIFE].getSelectedIndex();
    	wf.matInfo=(String) tmm.getValue();   // 材料
    	wf.cuttingProfile=(String) tmm.getValue();
        // Needs at least one mapping, since firstElement throws on an empty vector.
        wf.mapping= w.gui.evo.mappings.firstElement(); 
        wf.left_reserve = dm[LRESERVE].getModelValue();
        wf.cornerX = dm[CORNERX].getModelValue();
        wf.cornerY = dm[CORNERY].getModelValue();
        wf.textWidth = dm[TWIDTH].getModelValue();
        wf.textHeight = dm[THEIGHT].getModelValue();
        wf.finalFrame = dm[FINALF].getModelValue();
        wf.cutGap = dm[CUTGAP].getModelValue();
        wf.xlDevice = cm[PLOTDEVICE].getSelectedIndex();
        // Combo entry 0 means no test target and is saved as null; any other entry saves its text.
        int idx = cm[TESTTARGET].getSelectedIndex();
        if (idx==0) {
        	wf.XLtestTarget=null;
        } else {
        	wf.XLtestTarget = cm[TESTTARGET].getModelValueAsString();
        }
        
        int sel = cm[LINEMODE].getSelectedIndex();
        wf.lineMode =  sel;
    	wf.kt_orientation = dbm[FTORIENT].getSelectedIndex();
    	// The RMARK value is one of the registration file names in rm_elements.
    	wf.usedReg = (String) cm[RMARK].getValue();
    	wf.Vertical_Alignment = (Boolean) (sm[VERTICAL].getValue());
    	wf.allowToImageinSecondBar = (Boolean) (sm[USE2NDBAR].getValue());
    	wf.bothSides = (Boolean) (sm[BOTHSIDES].getValue());
    	boolean b = (Boolean) (sm[TEXTROT].getValue());
    	wf.textRotation = (b==true)? 90 : 0;
    	wf.kb_translate = (Boolean) (sm[TRANSLATE].getValue());
    	wf.kong_text_mirror = (Boolean) (sm[MIRRTEXT].getValue());
    	wf.mirrorJobname = (Boolean) (sm[MIRRJOBNAME].getValue());
    	wf.dualout = (Boolean) (sm[DUALOUT].getValue());
    	wf.useArc = (Boolean) (sm[ARCS].getValue());
    	wf.addDate = (Boolean) (sm[ADDDATE].getValue());
    	wf.simpleEps = (Boolean) (sm[SIMPLETEXT].getValue());
    	wf.enableAcmFilter = (Boolean) (sm[ACMFILTER].getValue());
    	wf.textAsBarcode = (Boolean) (sm[TEXTBARCODE].getValue());
    	wf.kong_rotate = (Boolean) (sm[ROT].getValue());
    	wf.xlOptimize = (Boolean) (sm[OPTIMIZE].getValue());
    	wf.kong_mirrorX = (Boolean) (sm[MIRRX].getValue());
    	wf.kong_mirrorY = (Boolean) (sm[MIRRY].getValue());

    	wf.mergeFronttext = (Boolean) (sm[FRONTTEXT].getValue());
    	wf.kongTarget = (String) kpm.getValue();
    	wf.kongTarget2 = (String) kpm2.getValue();

	    if (evo!=null) {
		String tpath = (new NetTbl()).getTemplateDrive(evo.drives).getLocalPath();
		return wf.save(tpath, selectedWF, evo);
	    }
	    return true;
	}
	
	/**
	 * Registers the same listener on every model this class owns: all dimension, state and combo
	 * models plus the text model and both path models. ignoreEvents stays raised for the whole
	 * registration.
	 */
	public void addChangeListener(ValueChangeListener vcl) {
		ignoreEvents = true;
		sm[ROT].addChangeListener(vcl);
    	sm[VERTICAL].addChangeListener(vcl);
    	sm[USE2NDBAR].addChangeListener(vcl);
    	cm[WORKFLOWS].addChangeListener(vcl);
    	cm[PLOTDEVICE].addChangeListener(vcl);
    	cm[TESTTARGET].addChangeListener(vcl);
    	dbm[KNIFE].addChangeListener(vcl);
    	dm[LRESERVE].addChangeListener(vcl);
    	dm[CORNERX].addChangeListener(vcl);
    	dm[CORNERY].addChangeListener(vcl);
    	dm[TWIDTH].addChangeListener(vcl);
    	dm[THEIGHT].addChangeListener(vcl);
    	dm[FINALF].addChangeListener(vcl);
    	dm[CUTGAP].addChangeListener(vcl);
    	dm[CUTGAP].addChangeListener(vcl);
    	sm[MIRRTEXT].addChangeListener(vcl);
    	sm[MIRRJOBNAME].addChangeListener(vcl);
    	sm[DUALOUT].addChangeListener(vcl);
    	sm[ARCS].addChangeListener(vcl);
    	sm[ADDDATE].addChangeListener(vcl);
    	sm[SIMPLETEXT].addChangeListener(vcl);
    	sm[ACMFILTER].addChangeListener(vcl);
    	sm[FRONTTEXT].addChangeListener(vcl);
    	sm[TEXTBARCODE].addChangeListener(vcl);
    	sm[BOTHSIDES].addChangeListener(vcl);
    	sm[TEXTROT].addChangeListener(vcl);
    	sm[TRANSLATE].addChangeListener(vcl);
    	sm[MIRRX].addChangeListener(vcl);
    	sm[MIRRY].addChangeListener(vcl);
    	sm[OPTIMIZE].addChangeListener(vcl);
    	dbm[FTORIENT].addChangeListener(vcl);
    	cm[LINEMODE].addChangeListener(vcl);
    	cm[RMARK].addChangeListener(vcl);
    	cm[CUTTING].addChangeListener(vcl);
    	tmm.addChangeListener(vcl);
    	kpm.addChangeListener(vcl);
    	kpm2.addChangeListener(vcl);
    	
    	ignoreEvents = false;
	}
	
	/**
	 * Writes the current model values into evo.def as defaults, whereas saveWf writes them into
	 * wf. The plot device is stored only as the boolean IScript, which is true for index 1 (IPC).
	 */
	public void storeValues() {
		
		evo.def.knifeType = dbm[KNIFE].getSelectedIndex();
		evo.def.usedReg = (String)cm[RMARK].getValue();

        System.out.println("evo.def.kt_orientation="+evo.def.kt_orientation);

		String tmp = (String)cm[LINEMODE].getValue();
		evo.def.lineMode = identifyLineMode(tmp);
    	evo.def.kt_orientation = dbm[FTORIENT].getSelectedIndex();
    	
		evo.def.left_reserve = dm[LRESERVE].getModelValue();
		evo.def.cornerX = dm[CORNERX].getModelValue();
		evo.def.cornerY = dm[CORNERY].getModelValue();
		evo.def.textHeight = dm[THEIGHT].getModelValue();
		evo.def.textWidth = dm[TWIDTH].getModelValue();
		evo.def.finalFrame = dm[FINALF].getModelValue();
		evo.def.cutGap = dm[CUTGAP].getModelValue();
		evo.def.setVertical_Alignment( (Boolean) (sm[VERTICAL].getValue()));
		evo.def.allowToImageinSecondBar = (Boolean) (sm[USE2NDBAR].getValue());
		evo.def.bothSides = (Boolean) (sm[BOTHSIDES].getValue());
		boolean b = (Boolean) (sm[TEXTROT].getValue());
		evo.def.textRotation = (b==true)? 90 : 0;
		evo.def.kb_translate = (Boolean) (sm[TRANSLATE].getValue());
		evo.def.kong_text_mirror = (Boolean) (sm[MIRRTEXT].getValue());
		evo.def.mirrorJobname = (Boolean) (sm[MIRRJOBNAME].getValue());
		evo.def.dualout = (Boolean) (sm[DUALOUT].getValue());
		evo.def.useArc = (Boolean) (sm[ARCS].getValue());
		int dev = cm[PLOTDEVICE].getSelectedIndex();
		evo.def.IScript = (dev == 1);
       	// As in saveWf, TESTTARGET entry 0 maps to null and any other entry to its text.
       	dev = cm[TESTTARGET].getSelectedIndex();
       	if (dev==0) {
       		evo.def.XLtestTarget=null;
       	} else {
       		evo.def.XLtestTarget = cm[TESTTARGET].getModelValueAsString();
       	}
       	
    	evo.def.addDate = (Boolean) (sm[ADDDATE].getValue());
    	evo.def.simpleEps = (Boolean) (sm[SIMPLETEXT].getValue());
    	evo.def.enableAcmFilter = (Boolean) (sm[ACMFILTER].getValue());
    	evo.def.setMergeFronttext((Boolean) (sm[FRONTTEXT].getValue()));
    	evo.def.textAsBarcode = (Boolean) (sm[TEXTBARCODE].getValue());
    	evo.def.kong_rotate = (Boolean) (sm[ROT].getValue());
    	evo.def.kong_mirrorX = (Boolean) (sm[MIRRX].getValue());
    	evo.def.kong_mirrorY = (Boolean) (sm[MIRRY].getValue());
    	evo.def.kongTarget = (String) kpm.getValue();
    	evo.def.kongTarget2 = (String) kpm2.getValue();
		
	}
	
	/**
	 * Loads wf into the models while ignoreEvents is on. The IScript branch follows wf.xlDevice,
	 * which is set into PLOTDEVICE below.
	 */
	public void setValues() {
		ignoreEvents = true;
	    sm[ROT].setValue( wf.kong_rotate);
	    sm[OPTIMIZE].setValue( wf.xlOptimize);
	    int selI = 0;
	    
	    // Captured before the branch below may clear wf.cuttingProfile, so the combo lookup still
	    // sees the old name.
	    String s =  wf.cuttingProfile;
	    boolean IScript = (wf.xlDevice == 1);
	    if (IScript) {
		    // A profile name of at least two characters is moved into matInfo and cleared, and
		    // edited is raised so the change is kept on the next save.
		    if (wf.cuttingProfile != null && wf.cuttingProfile.length() > 1) {
		    	tmm.setValue( wf.cuttingProfile);
		    	wf.matInfo = wf.cuttingProfile;
		    	wf.cuttingProfile = null;
		    	edited = true;
		    }
		    
		    if (s==null) s="";
	    	// A null evo.cprofiles finds no profile. "Auto" maps to 1, and an unknown or empty name
	    	// maps to 0. A profile at cprofiles index k maps to k+2, so the first profile selects
	    	// entry 2.
	    	selI = (evo.cprofiles != null) ? evo.cprofiles.indexOf(s) : -1;
	    	if (s.equalsIgnoreCase("Auto")) selI=1;
	    	else if (selI==-1) selI=0;
	    	else selI+=2;
		    cm[CUTTING].setSelectedIndex(selI);
		    // Auto leaves the material text empty; any other selection shows matInfo.
		    if (selI==1) tmm.setValue("");
		    else {
			    if (wf.matInfo != null) tmm.setValue(wf.matInfo);
			    else tmm.setValue("");
		    }
	    } else {
		    if (wf.matInfo != null) tmm.setValue(wf.matInfo);
		    else tmm.setValue("");
	    }
	    
	    int sel = wf.xlDevice;
	    cm[PLOTDEVICE].setSelectedIndex( sel );
	    sel = evo.tt.findSelection(wf.XLtestTarget);
	    // Same shift as in the constructor: a target that is not found selects entry 0, and a
	    // found one its index plus one.
	    if (sel<0) sel = 0;
	    else sel++;
	    cm[TESTTARGET].setSelectedIndex( sel );
	    sm[VERTICAL].setValue( wf.Vertical_Alignment);
	    sm[USE2NDBAR].setValue( wf.allowToImageinSecondBar);
		sm[MIRRX].setValue( wf.kong_mirrorX);
		sm[MIRRY].setValue( wf.kong_mirrorY);
		dm[LRESERVE].setValue( wf.left_reserve, true);
    	dm[CORNERX].setValue( wf.cornerX, true);
    	dm[CORNERY].setValue( wf.cornerY, true);
    	dm[TWIDTH].setValue( wf.textWidth, true);
    	dm[THEIGHT].setValue( wf.textHeight, true);
    	dm[FINALF].setValue( wf.finalFrame, true);
    	dm[CUTGAP].setValue( wf.cutGap, true);
    	sm[BOTHSIDES].setValue( wf.bothSides);
		sm[TEXTROT].setValue(wf.textRotation == 90);
		cm[LINEMODE].setSelectedIndex( wf.lineMode);
		dbm[FTORIENT].setSelectedIndex( wf.kt_orientation);
		// The name is looked up directly, with no fallback to the first file, so a name missing
		// from rm_elements gives -1.
		sel=rm_elements.indexOf(wf.usedReg);
		System.out.println("XLModel.setValues()  RMARK sel="+sel);
		cm[RMARK].setSelectedIndex(sel);
    	sm[TRANSLATE].setValue( wf.kb_translate);
    	sm[MIRRTEXT].setValue( wf.kong_text_mirror);
    	sm[MIRRJOBNAME].setValue( wf.mirrorJobname);
    	sm[DUALOUT].setValue( wf.dualout);
    	sm[ARCS].setValue( wf.useArc);
    	sm[ADDDATE].setValue( wf.addDate);
    	sm[SIMPLETEXT].setValue( wf.simpleEps);
    	sm[ACMFILTER].setValue( wf.enableAcmFilter);
    	sm[FRONTTEXT].setValue( wf.mergeFronttext);
    	sm[TEXTBARCODE].setValue( wf.textAsBarcode);
       	
    	System.out.println("XLModel.setValues()  wf.knifeType="+ wf.knifeType);
    	dbm[KNIFE].setSelectedIndex(  wf.knifeType);
    	kpm.setValue( wf.kongTarget);
    	kpm2.setValue( wf.kongTarget2);

	    // Recomputed because setWfName and doSaveAs change selectedWF before calling this method.
	    isPremount = selectedWF.startsWith("Premount");
		enableChildren();
		ignoreEvents = false;
	}
	
	/**
	 * Enforces the rules between toggles after a change, and each step reads the results of the
	 * steps before it. Dual output clears vertical alignment and rotation. Vertical alignment
	 * clears Mirror X, and rotation then clears vertical alignment; without vertical alignment
	 * Mirror Y is cleared. Any mirroring clears front text and resets the knife, and no mirroring
	 * clears mirrored text and the date. Front text clears rotation, mirrored text and barcode
	 * text. Example: vertical, Mirror X and rotation on gives Mirror X off and vertical off, with
	 * Mirror Y unchanged.
	 */
	public void doLogic() {

		boolean b = (Boolean)sm[VERTICAL].getValue();
		boolean dual = sm[DUALOUT].getModelValue();
		boolean rot = sm[ROT].getModelValue();
		
		if (dual) {
			if (b) sm[VERTICAL].setValue(new Boolean(false));
			if (rot) sm[ROT].setValue(new Boolean(false));
		}
		
		// Re-read because the dual-output step may have just cleared it.
		b = (Boolean)sm[VERTICAL].getValue();
		if (b) {
			sm[MIRRX].setValue(new Boolean(false));
			boolean r = (Boolean)sm[ROT].getValue();
			if (r) sm[VERTICAL].setValue(new Boolean(false));
		} else {
			sm[MIRRY].setValue(new Boolean(false));
		}

		boolean mirrX = ((Boolean)sm[MIRRX].getValue()).booleanValue();
		boolean mirrY =((Boolean)sm[MIRRY].getValue()).booleanValue();
		boolean mirr  = (mirrX | mirrY);
		if (mirr) {
			sm[FRONTTEXT].setValue(new Boolean(false));//FRONTTEXT
			// Resets both wf and the combo to the vertical knife, which enableChildren keeps
			// disabled while mirroring is on.
			wf.knifeType = 0;
			dbm[KNIFE].setSelectedIndex(wf.knifeType);
		} else {
			sm[MIRRTEXT].setValue(new Boolean(false));
			sm[ADDDATE].setValue(new Boolean(false));
		}
		
		// Read after the mirroring step, which may have just cleared front text.
		boolean isFT = ((Boolean)sm[FRONTTEXT].getValue()).booleanValue();
		if (isFT) {
			sm[TEXTROT].setValue(new Boolean(false));
			sm[MIRRTEXT].setValue(new Boolean(false));
			sm[TEXTBARCODE].setValue(new Boolean(false));
		}
		
		// The mirror and front-text toggles decide whether the centre orientations are offered, so
		// the combo is rebuilt once the toggles are settled.
		setTextOCombo();
		
		enableChildren();
	}
	
	/**
	 * Sets each control's enabled state from newMode, the current toggles, isPremount, the plot
	 * device and evo.aeMode. It also relabels the corner fields for arc mode. It changes no toggle
	 * values, so it can run after any update.
	 */
	public void enableChildren() {
		
		
		// Editing is allowed both while browsing (0) and while creating (2).
		boolean editMode = newMode == 0 || newMode == 2;
		
		boolean mirrX = ((Boolean)sm[MIRRX].getValue()).booleanValue();
		boolean mirrY = ((Boolean)sm[MIRRY].getValue()).booleanValue();
		boolean mirr = (mirrX | mirrY);
		boolean b = (Boolean)sm[ROT].getValue();
		boolean dual = sm[DUALOUT].getModelValue();
		
		boolean isFT = ((Boolean)sm[FRONTTEXT].getValue()).booleanValue();

		// In aeMode 3 the browse buttons of both target-directory fields are disabled.
		boolean check = true;
        if (evo.aeMode ==3 ) {  // AE... 远程服务器档案读取 汇出
	        check = false;
        }

    	// A knife other than vertical can't be chosen while mirroring, which matches the reset in
    	// doLogic.
    	dbm[KNIFE].setEnabled(!mirr);

    	sm[VERTICAL].setEnabled( editMode & !b & !dual);
    	
		// b now holds vertical alignment: Mirror X is usable only without it and Mirror Y only
		// with it.
		b = (Boolean)sm[VERTICAL].getValue();
    	sm[MIRRX].setEnabled( !isPremount & editMode & !b );
    	sm[MIRRY].setEnabled( !isPremount & editMode & b );

    	cm[WORKFLOWS].setEnabled(newMode==0);
    	dm[LRESERVE].setEnabled( editMode);
    	boolean arc = (Boolean)sm[ARCS].getModelValue();
    	// With arcs on, the CORNERX field gets a different label and help text, and the CORNERY
    	// field is hidden and disabled.
    	String la = (arc)? evo.blang.getText(1052) : evo.blang.getText(552);
    	System.out.println("Arcs="+arc+" la="+la);
    	dm[CORNERX].setEnabled(editMode);
    	dm[CORNERX].setLabelText(la);
    	// Any exception while reaching the panels through w.dpu is swallowed, so that the model
    	// updates below still run.
    	try {
    		w.dpu.kbu.kdsp2.browse.setEnabled(check);
        	w.dpu.kbu.kdsp.browse.setEnabled(check);
        	w.dpu.kbu.dtp[CORNERX].la.setText(la);
    		w.dpu.kbu.dtp[CORNERY].la.setVisible(!arc);
    		String help = (arc)? evo.blang.getHelp(574) : evo.blang.getHelp(284);
    		w.dpu.kbu.dtp[CORNERX].setToolTipText(help);
    		w.dpu.kbu.dtp[CORNERX].la.setToolTipText(help);
    		w.dpu.kbu.dtp[CORNERY].setVisible(!arc);
    	} catch (Exception ee) {
    	}
    	dm[CORNERY].setEnabled(editMode && !arc);
    	// Text size, rotation, line mode, translate and the text options apply only to mirrored
    	// output without front text.
    	dm[TWIDTH].setEnabled(editMode & !isFT & mirr);
    	dm[THEIGHT].setEnabled(editMode & !isFT & mirr);
    	dm[FINALF].setEnabled(editMode);
    	dm[CUTGAP].setEnabled(editMode);
    	
		boolean IScript = (cm[PLOTDEVICE].getSelectedIndex() == 1);
    	int csel = cm[CUTTING].getSelectedIndex();
    	// Material text is editable for X-Guide, and for IPC only while the cutting combo is on
    	// its heading entry 0.
    	boolean matEnabled = (!IScript)? true :
    		   (IScript && (csel == 0));
    			
    	tmm.setEnabled(editMode && matEnabled);
    	cm[CUTTING].setEnabled(editMode && IScript);
    	
    	// Without test targets the combo holds only its no-target entry and stays disabled.
    	cm[TESTTARGET].setEnabled(editMode && !evo.tt.isEmpty());
    	sm[BOTHSIDES].setEnabled(editMode);
    	sm[TEXTROT].setEnabled(editMode & !isFT & mirr);
    	cm[LINEMODE].setEnabled(editMode& !isFT & mirr);
    	dbm[FTORIENT].setEnabled(editMode);
    	cm[RMARK].setEnabled(editMode);
    	sm[TRANSLATE].setEnabled(editMode & !isFT & mirr);
    	sm[MIRRTEXT].setEnabled(editMode & !isFT & mirr);
    	sm[SIMPLETEXT].setEnabled(editMode & !isFT & mirr );
    	sm[ACMFILTER].setEnabled(editMode & !isPremount );
    	sm[FRONTTEXT].setEnabled(editMode & !mirr & !isPremount);
    	sm[ADDDATE].setEnabled(editMode & mirr & !isPremount );

    	sm[TEXTBARCODE].setEnabled(editMode & !isFT & mirr);

    	sm[ROT].setEnabled(editMode & !dual);
	}
	
	/**
	 * Returns the index of the last knife label equal to in, ignoring case, or 0 if none matches,
	 * which includes a null argument.
	 */
	public int identifyKnife(String in) {
		int res = 0;
		for (int i=0; i<knifes.length; i++) {
			if (knifes[i].equalsIgnoreCase(in)) {
				res = i;
			}
		}
		return res;
	}
	
	/**
	 * Same lookup over orientation: an unmatched or null name gives 0, which is Center.
	 */
	public int identifyOrientation(String in) {
		int res = 0;
		for (int i=0; i<orientation.length; i++) {
			if (orientation[i].equalsIgnoreCase(in)) {
				res = i;
			}
		}
		return res;
	}
	
	public int identifyLineMode(String in) {
		int res = 0;
		for (int i=0; i<lines.length; i++) {
			if (lines[i].equalsIgnoreCase(in)) {
				res = i;
			}
		}
		// always "Cut Center", whatever matched
		res = 3;
		return res;
	}
	
	
	/**
	 * Asks for a workflow name and applies it when it has at least two characters and
	 * evo.checkForIllegalChars reports no error. The .xwf suffix is added if missing, e.g. Test
	 * becomes Test.xwf. setValues then reloads the models from wf under the new name. Returns
	 * false on cancel, on a name that is too short, or on a rejected name.
	 */
	private boolean setWfName() {
		Utils ut = new Utils(w.gui);
    	
		String name = ut.doInputPane(evo.blang.getMessage(484));//Q_XLWFNAME
		if (name==null || name.length()<2) {
			return false;
		}
		String [] fn = new String[1];
		fn[0] = name;
		boolean error = evo.checkForIllegalChars(w.gui, null, fn, false, false);
		
		if (!error) {
			if (!name.endsWith(".xwf")) {
				name = name + ".xwf";
			}
			wf.wfname = name;
			selectedWF = name;
			setValues();
			isPremount = selectedWF.startsWith("Premount");
			return true;
		}
		return false;
	}
	
	/**
	 * Starts a new workflow from the current settings. newMode 2 allows editing, and the cutting
	 * profile and plot device are cleared so the new template starts on X-Guide without a profile.
	 * If naming fails, those two fields, newMode and edited are restored. Otherwise the template
	 * is saved at once under the new name, and doSave puts newMode back to 0.
	 */
	public void doNew() {

		newMode = 2;
		boolean ed = edited;

		w.setEnable(true);
		enableChildren();
		String cp = wf.cuttingProfile;
		int dev = wf.xlDevice;
		wf.cuttingProfile=null;
		wf.xlDevice = 0;
		
		if (!setWfName()) {
			wf.cuttingProfile = cp;
			wf.xlDevice = dev;
			newMode = 0;
			edited = ed;
			w.setEnable(true);
			enableChildren();
			return;
		}
			
		edited = true;
		doSave();
		// doSave sets edited to the inverse of its result; here it is raised again after the save.
		edited = true;
		w.setEnable(true); // 二次检查，状态更新

	}
	
	/**
	 * Refuses to delete the last remaining template and shows a message instead. Otherwise it
	 * deletes the selected file, refreshes the list, and makes the combo's current entry the
	 * selected workflow, or the first template when that index is negative.
	 */
	public void doDelete() {
		String[] wfs = w.gui.evo.findXLTemplates();
		if (wfs.length <= 1) {
			new Alarmbox(w.gui.evo, w.gui, evo.blang.getMessage(487), Alarmbox.MESSAGE);
			
		} else {
			deleteWF(w.gui.evo);
			
			suppressSave = true;
			setXLWorkflows();
			int selWf = cm[WORKFLOWS].getSelectedIndex();
			
			// this.wfs holds the list refreshed after the deletion
			String sel_s = this.wfs[0];
			if (selWf >= 0) {
				sel_s = this.wfs[selWf];
			}
			// Makes sure the new selection carries the .xwf suffix, as selectedWF does everywhere
			// else.
			if (!sel_s.endsWith(".xwf")) {
				sel_s +=".xwf";
			}
			selectedWF = sel_s;
			edited = false;
		}
	}
		
	/**
	 * Saves the settings under a newly entered name; only a cancelled dialog (null) stops it.
	 * After the save, and in aeMode 3 the upload to the AE service, the list is refreshed and
	 * edited records whether the save failed.
	 */
	public void doSaveAs() {
		Utils ut = new Utils(w.gui);
    	
		String name = ut.doInputPane(evo.blang.getMessage(484));//Q_XLWFNAME
		if (name == null) {
			return;
		}
		
			if (!name.endsWith(".xwf")) {
				name = name + ".xwf";
			}
			wf.wfname = name;
			selectedWF = name;
			setValues();
			enableChildren();
			boolean ok = saveWf(evo);
	        if (ok && evo.aeMode ==3) {  // AE... 远程服务器档案读取 汇出
	        	sendToAeServer(name);
	        }
			setXLWorkflows();
			edited = !ok;
	}
	
	
	/**
	 * Writes wf under selectedWF and sends it to the AE service in aeMode 3 if the save worked. It
	 * then returns the editor to browse mode and refreshes the workflow list; edited stays true
	 * only if the save failed.
	 */
	public void doSave() {
		boolean ok = saveWf(evo);
        if (ok && evo.aeMode ==3) {  // AE... 远程服务器档案读取 汇出
        	sendToAeServer(selectedWF);
        }
		newMode = 0;
		enableChildren();
		setXLWorkflows();
		edited = !ok;

	}

	
	/**
	 * Reads the named template back as UTF-8 lines, appends a separator line and hands the lines
	 * to the AE service under name. The AE-WFS subfolder is used only when aeMode is 3, the only
	 * case in which doSave and doSaveAs call this method. Exceptions from the service are ignored.
	 */
	public void sendToAeServer(String name) {
		Vector<String> lines = new Vector();
		String tpath = (new NetTbl()).getTemplateDrive(evo.drives).getLocalPath();
		if (evo.aeMode == 3) {
			tpath += "AE-WFS"+File.separator;
		}
		lines = Utils.readTextFile(tpath+name, "UTF-8", true);
		lines.addElement("#------------------");
		try {
			w.gui.aes.aeService.saveCuttingSpecification(name, lines);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Asks the AE service to delete the named specification; exceptions are swallowed, so deleteWF
	 * returns normally even if the service call fails.
	 */
	public void deleteOnAeServer(String name) {
		try {
			w.gui.aes.aeService.deleteCuttingSpecification(name);
		} catch (Exception e) {
			
		}
	}

}
