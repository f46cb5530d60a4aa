/*
 * Edits named mask-export templates, stored as .msk files in the template drive's local folder,
 * through a workflow combo, save, quit, new and remove buttons, and the same kinds of models as
 * the single-setting dialog. The constructor loads a template into wf, or builds one from evo.def,
 * then creates the models from wf, fills the workflow list and pushes wf into the models.
 * setValues moves wf into the models, and storeValues copies resolution and border back into wf
 * and saves it under selectedWF. setIMaskWorkflows rereads the list from disk, while edited and
 * valid decide through enableChildren whether Save and the combo are available.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.MaskWFEditor;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.PathModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;

public class MaskEditWFModel {
	public final int SAVE=0;
	public final int QUIT=1;
	public final int NEW=2;
	public final int REMOVE=3;
	public final int bMax=4;
	public StateModel[] sm;
	public StateModel[] bm;
	public PathModel pm;
	public final int TIF=0;
	public final int NEG=1;
	public final int MIRR=2;
	public final int APPLYTOWHITE=3;
	public final int sMax=4;
	public final int COMPRESSION=0;
	public final int WORKFLOW=1;
	public final int cbMax=2;
	public DimensionModel frame;
	public DimensionModel res;
	public String basicString; 
	public ComboModel[] cm; 
	public boolean ignoreEvents=false;
	public boolean choosable=false;
	public boolean doCompression=true;
	public boolean edited=false;
	public EnvironmentObject evo;
	public	boolean suppressSave=false;
	public	String tpath;
	public	String selectedWF;
	public	String[] wfs;
	/**
	 * Owning dialog: its gui supplies evo, and its ui, when set, holds the workflow combo that
	 * enableChildren shows or hides.
	 */
	MaskWFEditor cd;
	boolean mm;
	public IMaskTemplate wf=null;
	/**
	 * False while wf was built from defaults or when no templates are found; it keeps Save
	 * disabled.
	 */
	boolean valid;
	
	public MaskEditWFModel(MaskWFEditor cd) {
		this.cd=cd;
		this.evo=cd.gui.evo;
		 //setup standard-workflow from current setup
		this.mm=evo.def.unit.startsWith("mm");
		this.tpath=new NetTbl().getTemplateDrive(evo.drives).getLocalPath();
		wfs=evo.findIMaskTemplates();
		// The chosen name is the first template found, or "Default". ".msk" is appended if
		// missing, so "Default" becomes "Default.msk".
		if(wfs.length>0)selectedWF=wfs[0];else selectedWF="Default"; //pick first if there is...
		if(!selectedWF.endsWith(".msk"))selectedWF+=".msk";
        if(this.selectedWF!=null) {
        	wf=new IMaskTemplate();
        	if(!wf.load(this.tpath, this.selectedWF,evo))wf=null;
        }
        // Retries with the raw first list entry, which differs from the first attempt only when
        // that entry lacked the ".msk" suffix.
        if(wf==null&&wfs.length>0) {
        	selectedWF=wfs[0];
        	wf=new IMaskTemplate();
        	if(!wf.load(this.tpath, this.selectedWF,evo))wf=null;
        }
        // When no template loads, one is built from the saved defaults and written to disk under
        // selectedWF, and valid stays false so enableChildren keeps Save disabled.
        if(wf==null) {
        	valid=false;
        	wf=new IMaskTemplate();
        	wf.s_path=evo.def.maskExportPath;
        	wf.d_frame=evo.def.maskBorder; 
        	wf.d_res=evo.def.maskDPI;
        	wf.b_tif=evo.def.maskTif;
        	wf.b_neg=evo.def.maskNeg;
        	wf.b_mirr=evo.def.maskMirr;
        	wf.applyToWhite=evo.def.applyToWhite;
        	wf.tif_mode=evo.def.maskCompression;
        	// the models that storeValues reads are not built yet
        	wf.save(tpath, selectedWF);
        }else valid=true;
        
		this.choosable=evo.suiteNo!=7&&evo.hasTifOut;
		this.doCompression=evo.suiteNo==7;
		this.basicString=evo.blang.getText(858);
		boolean	mm=evo.def.unit.equalsIgnoreCase("mm");
		
		bm=new StateModel[this.bMax];
		sm=new StateModel[this.sMax];
		int index=this.SAVE;
		bm[index]=new StateModel(false,evo.blang.getText(22));
		index=this.QUIT;
		bm[index]=new StateModel(false,evo.blang.getText(96));
		index=this.NEW;
		bm[index]=new StateModel(false,evo.blang.getText(193));
		index=this.REMOVE;
		bm[index]=new StateModel(false,evo.blang.getText(192));
		if(wf.s_path==null||wf.s_path.length()<2||wf.s_path.equals("null"))wf.s_path="";
		pm=new PathModel(evo,  wf.s_path,evo.blang.getText(859),evo.blang.getText(513),evo.blang.getText(514),evo.blang.getText(516),false);
		pm.setToolTipText(evo.blang.getHelp(517));
		frame=new DimensionModel(wf.d_frame,0,25.4,(mm),evo.def.Displaydigits,evo.def.Post,evo.blang.getText(145),evo.def.unit);
		frame.setToolTipText(evo.blang.getHelp(515));
		res =new DimensionModel(wf.d_res,299,2541,true,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(421),"DPI");
		res.setToolTipText(evo.blang.getHelp(516));
		index=TIF;
		sm[index]=new StateModel(wf.b_tif,evo.blang.getText(577));
		sm[index].setToolTipText(evo.blang.getHelp(268));
		index=NEG;
		sm[index]=new StateModel(wf.b_neg,evo.blang.getText(540));
		sm[index].setToolTipText(evo.blang.getHelp(518));
		index=MIRR;
		sm[index]=new StateModel(wf.b_mirr,evo.blang.getText(97));
		sm[index].setToolTipText(evo.blang.getHelp(519)); 
		index=APPLYTOWHITE;
		sm[index]=new StateModel(wf.applyToWhite,evo.blang.getText(900));
		sm[index].setToolTipText(evo.blang.getHelp(530)); 
		java.util.Vector<String> stt=new java.util.Vector<String>(); 
		cm=new ComboModel[cbMax];
		index=this.COMPRESSION;
		int dflt=0;
		stt=new java.util.Vector<String>();
		// Compression names come from EnvironmentObject.compr, so wf.tif_mode is an index into
		// that array.
		for(int n = 0; n< EnvironmentObject.compr.length; n++) {
			stt.addElement( EnvironmentObject.compr[n]);			   
		}
		cm[index]=new ComboModel(stt,dflt,evo.blang.getText(899));
		cm[index].setSelectedIndex(wf.tif_mode);
		cm[index].setEnabled(wf.b_tif);
		
		index=this.WORKFLOW;
		stt=new java.util.Vector<String>();
		cm[index]=new ComboModel(stt,dflt,evo.blang.getText(686));
    	// The workflow combo starts empty; setIMaskWorkflows below replaces its elements and
    	// selection.
    	cm[index].setValue(evo.def.selMaskWF);
		setIMaskWorkflows();
		this.setValues();
		// edited is cleared after setValues so that a freshly loaded template does not count as
		// changed.
		this.edited=false;
		this.enableChildren();
	}
	
	public void setValues() {
		// ignoreEvents is true only while wf's values are pushed into the models, marking these
		// changes as programmatic.
		this.ignoreEvents=true;
    	this.pm.setValue(wf.s_path);
    	this.frame.setValue(wf.d_frame,this.mm);
    	this.res.setValue(wf.d_res,true);
    	this.sm[TIF].setValue(wf.b_tif);
    	this.sm[NEG].setValue(wf.b_neg);
    	this.sm[MIRR].setValue(wf.b_mirr);
    	this.sm[APPLYTOWHITE].setValue(wf.applyToWhite);
		this.cm[COMPRESSION].setSelectedIndex(wf.tif_mode);
		this.ignoreEvents=false;
	}
	
 
	
	private void setWfName() {
		Utils ut=new Utils(cd.gui);
    	String name= ut.doInputPane(this.evo.blang.getMessage(484));
    	// A null result, a name shorter than two characters or one with illegal characters leaves
    	// wf and selectedWF unchanged.
    	if(name!=null&&name.length()>=2) {
    		String[] fn=new String[1];
    		fn[0]=name;
    		boolean error=evo.checkForIllegalChars(this.cd.gui, null, fn, false,false);
    		if(error)return;
    		if(!name.endsWith(".msk"))name+=".msk";
        	// The new template starts from IMaskTemplate's own defaults, not from the current
        	// models, and on suite 7 TIF is forced on.
        	wf=new IMaskTemplate();
   		    boolean film=evo.suiteNo==7;
   		    if(film)wf.b_tif=true; //force tiff on film
        	wf.wfname=name;
        	selectedWF=name;
        	this.setValues();
    	}
	}
	
	public void doNew() {
		 //need a new workflowname
		this.enableChildren();
		this.setWfName();
     	this.edited=true;
     	// storeValues saves wf to disk under selectedWF, so the new file exists before the list is
     	// reread and can be selected.
     	this.storeValues();
     	setIMaskWorkflows();
     	this.edited=true;
	}
	
	public boolean setIMaskWorkflows() {
	   	wfs=evo.findIMaskTemplates();
	   	int index=WORKFLOW;
    	java.util.Vector<String> stt=new java.util.Vector<String>(); 
    	int selw=0;
    	String self=selectedWF;
    	for(int n=0;n<wfs.length;n++) {
    		stt.add( Converter.getBaseName(wfs[n]));
    		// Matching ignores case and compares against full file names; when nothing matches,
    		// the first entry is selected. Example: selectedWF "b.msk" with the list
    		// {"a.msk","B.msk"} selects index 1.
    		if(self.equalsIgnoreCase(wfs[n]))selw=n;
    	}
    	this.cm[index].setElements(stt);
		this.cm[index].setSelectedIndex(selw);
		valid=wfs.length>0;
		return wfs.length>0;
   }
	public boolean deleteWF(EnvironmentObject evo) {
		 // Deletes the file named selectedWF in tpath and returns File.delete's result, which is
		 // false when the file was not removed.
		 File f=new File(tpath,this.selectedWF);
		 return f.delete();
    }
	
	public void doDelete() {
		// The list is reread only when deletion succeeds. The new selection is then taken from the
		// combo's index into that list, with ".msk" added when missing.
		String[] wfs=evo.findIMaskTemplates();
		if(deleteWF(evo))wfs=evo.findIMaskTemplates();
		this.suppressSave=true;
		this.setIMaskWorkflows();
		int selWf=this.cm[this.WORKFLOW].getSelectedIndex();
		String sel_s=wfs[0];
		if(selWf>=0)sel_s=wfs[selWf];
		if(!sel_s.endsWith(".msk"))sel_s+=".msk";
		this.selectedWF=sel_s;
		this.edited=false;
		this.valid=this.wfs.length>0;
	}
	
	public void addChangeListener(ValueChangeListener vcl) {
		this.bm[SAVE].addChangeListener(vcl);
		this.bm[QUIT].addChangeListener(vcl);
		this.bm[NEW].addChangeListener(vcl);
		this.bm[REMOVE].addChangeListener(vcl);
	    pm.addChangeListener(vcl);
	    this.sm[TIF].addChangeListener(vcl);
	    this.sm[NEG].addChangeListener(vcl);
	    this.sm[MIRR].addChangeListener(vcl);
	    this.sm[APPLYTOWHITE].addChangeListener(vcl);
	    this.frame.addChangeListener(vcl);
	    this.res.addChangeListener(vcl);
	    cm[COMPRESSION].addChangeListener(vcl);
	    cm[WORKFLOW].addChangeListener(vcl);
	}
	
	public void enableChildren() {
		// Remove is enabled only with at least two templates, so the last one cannot be removed
		// from here. Save requires both edited and valid.
		this.bm[REMOVE].setEnabled(this.wfs.length>1);
		this.bm[SAVE].setEnabled(this.edited&valid); //never save editing default...
		this.cm[COMPRESSION].setEnabled(this.wf.b_tif);
		boolean vis=valid;
		// The workflow combo is shown only while valid; this step is skipped when cd.ui is null.
		if(this.cd.ui!=null)this.cd.ui.combo[1].combo.setVisible(vis);
	}
	
	public void storeValues() {
		// Only resolution and border are copied from the models here; the other wf fields keep
		// whatever was last assigned to them.
		wf.d_res=res.getModelValue();
		wf.d_frame=frame.getModelValue();
		wf.save(tpath, selectedWF);
	 	edited=false;
	}

}
