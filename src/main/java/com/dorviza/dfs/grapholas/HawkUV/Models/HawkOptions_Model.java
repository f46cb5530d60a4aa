/*
 * Holds the options menu buttons and the power-off button, and applies the language and unit
 * chosen in preferences. selectNewLanguage reads both selections and shows one alarm if either
 * changed. It rewrites config.ini only on a language change, then updates langCode, the title
 * font, the unit text and the language label.
 */
package com.dorviza.dfs.grapholas.HawkUV.Models;

import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_PreferencesUI;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.Font;
import java.io.File;
import java.util.Vector;

public class HawkOptions_Model {

	public StateModel off;	
	/**
	 * Indices into obt; Max is its length.
	 */
	public final int MANAGEPLATES=0;
	public final int STEPTEST=1;
	public final int PREFERENCE=2;
	public final int PINCODE=3;
	public final int SERVICE=4;
	public final int SUPPORT=5;
	public final int CREATEBACKUP=6;
	public final int CHILLERON=7;
	public final int CHILLEROFF=8;
	public final int Max=9;
	public StateModel[] obt;
	
	
	
	public HawkOptions_Model(HawkUv_Model model)
	{
		off=new StateModel(false, model.g.evo.blang.getText(1249));
		off.setIcon(model.lf.officon);
		
		obt=new StateModel[Max]; 

		obt[MANAGEPLATES]=new StateModel(false,model.g.evo.blang.getText(1086));
		obt[STEPTEST]=new StateModel(false,model.g.evo.blang.getText(1087));		
		String s=model.g.evo.blang.getText(56);		
		// Drops the last three characters of text 56; a text shorter than three characters makes
		// substring throw.
		s=s.substring(0,s.length()-3);
		
		obt[PREFERENCE]=new StateModel(false,s);
		obt[PINCODE]=new StateModel(false,model.g.evo.blang.getText(1089));			
		obt[SERVICE]=new StateModel(false,model.g.evo.blang.getText(944));
		obt[SUPPORT]=new StateModel(false,"TeamViewer");
		obt[CREATEBACKUP]=new StateModel(false,model.g.evo.blang.getText(1222));
		obt[CHILLERON]=new StateModel(false,model.g.evo.blang.getText(1259));
		obt[CHILLEROFF]=new StateModel(false,model.g.evo.blang.getText(1260));
	}
	
	public void selectNewLanguage(HawkUv_Model model)
	{
		
		Hawk_PreferencesUI ui=model.g.uih.getPreferencesUi();
		int sel=ui.language.getSelectedRow();
		int selU=ui.myUnits.getSelectedRow();
		
		boolean oldUnit=model.g.def.unit.equalsIgnoreCase("mm");
		// Row 0 of the units list means millimetres.
		boolean newUnit=selU==0;
		
		
		boolean change=sel!=model.g.evo.langCode || (oldUnit!=newUnit);
		
		if(change)
		{
			String[] txt=new String[3];
			txt[0]=model.g.evo.blang.getMessage(936);
			model.g.Alarm(txt, 1, null,false);
		}
	
		if(sel!=model.g.evo.langCode)
		{
			
			// Overwrites lib/config.ini under GrapholasTop with four lines in UTF-8, setting the
			// new language's English name.
			String libtop=model.g.evo.GrapholasTop+File.separator+"lib"+File.separator;
			String file=libtop+"config.ini";
			
			Vector<String> v=new Vector<String>();
			
			v.addElement("#########################");
			v.addElement("[common]");
			v.addElement("language="+model.g.evo.dl.getEnglishName(sel));
			
			v.addElement("window=hide");
			
			String charset="UTF-8";	
			Utils.save(file, charset, v);
		}
		
		model.g.evo.langCode=sel;
		
		
		String fname=model.lf.getFontName(model.g.evo.langCode,model.g.prop.fontName);
		Font boldLang=  new Font(fname,Font.BOLD,model.lf.prefTitleFont.getSize());					
		ui.selLang.setFont(boldLang);
		
		System.out.println("Language Font="+boldLang);
		
		// The unit is stored as text 3 or 4 of blang, while the change check above compares the
		// unit against the literal "mm".
		model.g.def.unit=selU==0 ? model.g.evo.blang.getText(3):model.g.evo.blang.getText(4);
		
		model.selLang.setLabelText(model.languages.elementAt(model.g.evo.langCode));		
				
		
		
	}
	
	/**
	 * Enables or disables every option button together with the off button.
	 */
	public void setEnable(boolean b)
	{
		for(int n=0;n<obt.length;++n)
		{
			obt[n].setEnabled(b);
		}
		
		off.setEnabled(b);
	}
	
	public void addChangeListener(ValueChangeListener li)
	{		
		for(int n=0;n<obt.length;++n)
		{
			obt[n].addChangeListener(li);
		}
		
		off.addChangeListener(li);
	}
	
	
}
