/*
 * Switches the running interface to another language. doSwitch builds a Language for the given
 * code from the shared ISO table and stores it in the environment object. It returns false if that
 * Language reports an error. Otherwise it sets the button labels, table headers and captions on
 * the model and UI objects from that Language's texts and messages, then returns true.
 */
package com.dorviza.dfs.grapholas.HawkUV;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Language;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_EditPlatesUi;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_ManagePlates;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_ManualMAIN;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_OptionsMain;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_PreferencesUI;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_ServiceUI;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_TeachInUI;

public class SwitchLanguage{
	//-----------------------------------------------------
	Exposer exposer;
	public SwitchLanguage(Exposer exposer){
		this.exposer=exposer;
	}
	//-----------------------------------------------------
	public boolean doSwitch(int iso){
		int lcode=iso;
		// Stored before the error check, so a failed Language stays in evo.blang although false is
		// returned and no label is changed.
		exposer.evo.blang=new Language(lcode,EnvironmentObject.ISOEXT);
 		if (exposer.evo.blang.getError()==true){
 			return false;
 		}
        // Each number below is a text id of this Language. Buttons are reached by fixed array
        // positions, so each array must be at least that long.
        Language blang=exposer.evo.blang;
 		exposer.modelh.setTaskText(blang.getMessage(852));
 		exposer.modelh.readyBt.setLabelText(blang.getText(1145));
 		exposer.modelh.icobt.setLabelText(blang.getText(1146));
 		exposer.modelh.mbt[0].setLabelText(blang.getText(1083));
 		exposer.modelh.svcbts[0].setLabelText(blang.getText(1095));
 		exposer.modelh.svcbts[1].setLabelText(blang.getText(1096));
 		exposer.modelh.svcbts[2].setLabelText(blang.getText(1097));
 		exposer.modelh.svcbts[3].setLabelText(blang.getText(1098));
 		exposer.modelh.svcbts[4].setLabelText(blang.getText(1099));
 		exposer.modelh.svcbts[5].setLabelText(blang.getText(1100));
 		
 		exposer.modelh.teach_model.bt[1].setLabelText(blang.getText(8));
 		exposer.modelh.teach_model.bt[2].setLabelText(blang.getText(283));
 		exposer.modelh.teach_model.bt[3].setLabelText(blang.getText(963));
  		//Plates Aufschriften:
 		exposer.modelh.edit_model.bt[1].setLabelText(blang.getText(18));
 		exposer.modelh.manage_model.bt[0].setLabelText(blang.getText(344));
 		exposer.modelh.manage_model.bt[1].setLabelText(blang.getText(136));
 		exposer.modelh.manage_model.bt[2].setLabelText(blang.getText(1205));
 		//Options Aufschriften:
 		exposer.modelh.options_model.off.setLabelText(blang.getText(1085));
 		exposer.modelh.options_model.obt[0].setLabelText(blang.getText(1086));
 		exposer.modelh.options_model.obt[1].setLabelText(blang.getText(1087));
 		exposer.modelh.options_model.obt[2].setLabelText(blang.getText(1088));
 		exposer.modelh.options_model.obt[3].setLabelText(blang.getText(1089));
 		exposer.modelh.options_model.obt[4].setLabelText(blang.getText(944));
 		exposer.modelh.options_model.obt[5].setLabelText(blang.getText(1094));
 		//Edit Platesui:
 		Hawk_EditPlatesUi ui=exposer.uih.getEditPlatesUi();
 		ui.brands.headder=blang.getText(1093);
 		ui.plates.headder=blang.getText(1084);
 		ui.okLa.setText(blang.getMessage(858));
 		ui.tabLa.setText(blang.getMessage(859));
 		//Options Main:
 		Hawk_OptionsMain oi=exposer.uih.getOptionsMainUi();
 		// The options window title comes from the message texts, as does the task text above, not
 		// from getText.
 		oi.setTitleString(blang.getMessage(856));
 		//Preferences UI:
 		Hawk_PreferencesUI li=exposer.uih.getPreferencesUi();
 		li.language.headder=blang.getText(16);
  		//Hawk ManagePlatesui:
 		Hawk_ManagePlates mi=exposer.uih.getManagePlatesUi();
 		mi.table.headder=blang.getText(1092);
 		//Hawk_ManualStart:
 		Hawk_ManualMAIN man=exposer.uih.getManualStartUi();
 		man.table.headder=blang.getText(1084);
  	    //Hawk Service UI:
 		Hawk_ServiceUI svc=exposer.uih.getServiceUi();
 		svc.tabLa.setText(blang.getText(944));
   		//Hawk:Teach In UI:
 		Hawk_TeachInUI tui=exposer.uih.getTeachInUi();
 		tui.tabLa.setText(blang.getText(1095));
  		tui.plLa.setText(blang.getText(1142));
  		tui.plates.headder=blang.getText(1084);
 		
 		return true;
	}
	
}/** End of Class SwitchLanguage*/
