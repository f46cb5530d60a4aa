/*
 * Holds the state of a mask-export dialog. The constructor builds button, checkbox, path,
 * dimension and compression models from the saved defaults in evo.def, and addChangeListener lets
 * one listener subscribe to all of them. storeValues writes the choices back to evo.def. It takes
 * the TIF, negative, mirror and compression choices from the models, but the path, border and
 * resolution from the s_path, d_frame and d_res fields.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.PathModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

public class MaskEditModel {
	/**
	 * OK and CANCEL index bm; TIF, NEG and MIRR index sm; COMPRESSION indexes cm. Each *Max
	 * constant is the length of the matching array.
	 */
	public final int OK=0;
	public final int CANCEL=1;
	public final int bMax=2;
	public StateModel[] sm;
	public StateModel[] bm;
	public PathModel pm;
	public final int TIF=0;
	public final int NEG=1;
	public final int MIRR=2;
	public final int sMax=3;
	public final int COMPRESSION=0;
	public final int cbMax=1;
	public DimensionModel frame;
	public DimensionModel res;
	public String basicString; 
	public ComboModel[] cm; 
	public double d_frame;
	public double d_res;
	public boolean b_neg;
	public boolean b_mirr;
	public boolean b_tif;
	public String s_path;
	public boolean ignoreEvents=false;
	public boolean choosable=false;
	public boolean doCompression=true;
	public EnvironmentObject evo;
	public	int tif_mode=0;
	
	public MaskEditModel(GuiMain gui) {
		this.evo=gui.evo;
		// The TIF choice is offered only outside suite 7 and only when TIF output exists, while
		// suite 7 always compresses.
		choosable=evo.suiteNo!=7&&evo.hasTifOut;
		doCompression=evo.suiteNo==7;
		this.basicString=evo.blang.getText(858);
		boolean	mm=evo.def.unit.equalsIgnoreCase("mm");
		bm=new StateModel[bMax];
		sm=new StateModel[sMax];
		int index=OK;
		bm[index]=new StateModel(false,evo.blang.getText(18));
		bm[index].setToolTipText(evo.blang.getHelp(25));
		index=CANCEL;
		bm[index]=new StateModel(false,evo.blang.getText(19));
		bm[index].setToolTipText(evo.blang.getHelp(26));
		// A stored path that is null, the text "null" or shorter than two characters counts as no
		// path, so the path model starts empty.
		this.s_path=evo.def.maskExportPath; if(s_path==null||s_path.length()<2||s_path.equals("null"))s_path="";
		pm=new PathModel(evo,  s_path,evo.blang.getText(859),evo.blang.getText(513),evo.blang.getText(514),evo.blang.getText(516),false);
		pm.setToolTipText(evo.blang.getHelp(517));
		d_frame=evo.def.maskBorder; 
		// The border is bounded to 0..25.4 in the current unit; mm is true when the unit setting
		// equals "mm", ignoring case.
		frame=new DimensionModel(d_frame,0,25.4,(mm),evo.def.Displaydigits,evo.def.Post,evo.blang.getText(145),evo.def.unit);
		frame.setToolTipText(evo.blang.getHelp(515));
		this.d_res=evo.def.maskDPI;
		// Resolution is held in DPI and bounded to 299..2541.
		res =new DimensionModel(d_res,299,2541,true,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(421),"DPI");
		res.setToolTipText(evo.blang.getHelp(516));
		index=TIF;
		this.b_tif=evo.def.maskTif;
		sm[index]=new StateModel(b_tif,evo.blang.getText(577));
		sm[index].setToolTipText(evo.blang.getHelp(268));
		index=NEG;
		this.b_neg=evo.def.maskNeg;
		sm[index]=new StateModel(b_neg,evo.blang.getText(540));
		sm[index].setToolTipText(evo.blang.getHelp(518));
		index=MIRR;
		this.b_mirr=evo.def.maskMirr;
		sm[index]=new StateModel(b_mirr,evo.blang.getText(97));
		sm[index].setToolTipText(evo.blang.getHelp(519)); 
		java.util.Vector<String> stt=new java.util.Vector<String>(); 
		cm=new ComboModel[cbMax];
		index=COMPRESSION;
		int dflt=0;
		stt=new java.util.Vector<String>();
    	stt.addElement("NONE"); 
  		stt.addElement("PACKBITS");
  		stt.addElement("LZW");
  		stt.addElement("DEFLATE");
  		stt.addElement("DEFAULT");
  		stt.addElement("G4");
  		stt.addElement("G3");
  		// The stored compression is an index into the seven names above, so 2 selects LZW. The
  		// combo is enabled only while TIF output is ticked.
  		int tif_mode=evo.def.maskCompression;
		cm[index]=new ComboModel(stt,dflt,"Tif-Compression:");
		cm[index].setSelectedIndex(tif_mode);
		cm[index].setEnabled(this.b_tif);
	}
	public void addChangeListener(ValueChangeListener vcl) {
		this.bm[OK].addChangeListener(vcl);
		this.bm[CANCEL].addChangeListener(vcl);
	    pm.addChangeListener(vcl);
	    this.sm[TIF].addChangeListener(vcl);
	    this.sm[NEG].addChangeListener(vcl);
	    this.sm[MIRR].addChangeListener(vcl);
	    this.frame.addChangeListener(vcl);
	    this.res.addChangeListener(vcl);
	    cm[COMPRESSION].addChangeListener(vcl);
	}
	
	public void storeValues() {
		this.evo.def.maskExportPath=this.s_path;
		this.evo.def.maskBorder=this.d_frame;
		this.evo.def.maskDPI=this.d_res;
		// The TIF default is written back only when the choice was offered, so suite 7 and setups
		// without TIF output keep their saved value.
		if(choosable)this.evo.def.maskTif=this.sm[TIF].getModelValue();
		this.evo.def.maskNeg=this.sm[NEG].getModelValue();
		this.evo.def.maskMirr=this.sm[MIRR].getModelValue();
		this.evo.def.maskCompression=cm[COMPRESSION].getSelectedIndex();
	}

}
