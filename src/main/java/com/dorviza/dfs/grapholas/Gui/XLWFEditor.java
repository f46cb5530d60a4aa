/*
 * Keeps the workflow editor's controls and the workflow model ep.dpm.xmodel in step by listening
 * to every value change the model reports. Each change from a known source marks the workflow as
 * edited, and some also rerun doLogic or enableChildren. Every change that is not ignored then
 * ends in the same tail: it clears the model's ignoreEvents flag, re-enables the panel, saves, and
 * pushes the current workflow into the overview and the table. A change on cm[2] switches
 * workflows: the previous one is saved with evo if it was edited, and doSelectWorkflow loads the
 * newly chosen template from the template drive.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.MyDropPanel;
import com.dorviza.dfs.grapholas.Gui.Models.XLTemplate;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.NetTbl;

import javax.swing.JPanel;

public class XLWFEditor  extends JPanel implements ValueChangeListener {
	private static final long serialVersionUID = 1287233L;
	
	JPanel pane;
	EnvironmentObject evo;
	
	boolean ignoreEvents;
	
	Workflows ep;
	int lics;
	
	/**
	 * The mdb[0] combo and label are shown only when the model is not premounted. Registering here
	 * is what routes later model changes to valueChanged, and the table starts out showing the
	 * model's current workflow.
	 */
	public XLWFEditor(Workflows ep) {
		this.ep = ep;
		this.evo = ep.gui.evo;
		
		boolean vis =  ! (ep.dpm.xmodel.isPremount);
		ep.dpu.kbu.mdb[0].combo.setVisible(vis);
		ep.dpu.kbu.mdb[0].la.setVisible(vis);
		

		ep.dpm.xmodel.addChangeListener(this);
		ep.xlt.myModel.setXLTable(ep.dpm.xmodel.wf);
	}

	/**
	 * Each source is matched by reference identity (==), so only the exact model instances held by
	 * xmodel select a branch; a source that matches none still runs the common tail below.
	 */
	public void valueChanged(ValueChangeEvent e) {
		
		// Any event that arrives while xmodel.ignoreEvents is set returns here, skipping the save
		// and refresh tail; the tail is the only place in this class that clears the flag again.
		if(ep.dpm.xmodel.ignoreEvents) {
			return;
		}
		Object o = e.getSource();
		
		if(o == ep.dpm.xmodel.sm[8]) {
			ep.dpm.xmodel.edited = true;
			ep.dpm.xmodel.doLogic();
		}
		else if(o == ep.dpm.xmodel.sm[2]) {
			ep.dpm.xmodel.edited = true;
			ep.dpm.xmodel.doLogic();
		}
		else if(o == ep.dpm.xmodel.sm[17]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.sm[10]) {
			ep.dpm.xmodel.edited = true;
			// The flag is raised before doLogic and enableChildren, so any change event that
			// reaches this listener while they run returns at the top instead of re-entering this
			// chain.
			ep.dpm.xmodel.ignoreEvents = true;
			ep.dpm.xmodel.doLogic();
			ep.dpm.xmodel.enableChildren();
		}
		else if(o == ep.dpm.xmodel.sm[16]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.cm[2]) {
			// A workflow change on cm[2] first saves the previous workflow with evo if it was
			// edited, unless suppressSave skips this one change (after a delete) and is cleared;
			// edited is cleared afterwards because the newly loaded workflow has no unsaved changes.
			if(!ep.dpm.xmodel.suppressSave) {
				if(ep.dpm.xmodel.edited) {
					ep.dpm.xmodel.saveWf(ep.gui.evo);
				}
			}
			else {
				ep.dpm.xmodel.suppressSave = false;
			}
			doSelectWorkflow();
			ep.dpm.xmodel.edited = false;
		}
		else if(o == ep.dpm.xmodel.cm[3]) {
			// Entries 0 and 1 copy the shown value's text; from index 2 on, the index is offset by
			// two into evo.cprofiles, so selected index 3 takes cprofiles element 1.
			int s = ep.dpm.xmodel.cm[3].getSelectedIndex();
			Object ob = ep.dpm.xmodel.cm[3].getValue();
			if(s > 1) {
				String v = evo.cprofiles.elementAt(s-2);
				ep.dpm.xmodel.tmm.setValue(v);
			}
			else {
				ep.dpm.xmodel.tmm.setValue(""+ob.toString());
			}
			ep.dpm.xmodel.enableChildren();
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.cm[4]) {
			ep.dpm.xmodel.enableChildren();
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.cm[5]) {
			ep.dpm.xmodel.enableChildren();
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.kpm) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.kpm2) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.tmm) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.dm[0]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.dbm[1]) {
			ep.dpm.xmodel.edited = true;
			ep.dpm.xmodel.enableChildren();
		}
		else if(o == ep.dpm.xmodel.dm[1]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.dm[2]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.dm[4]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.dm[3]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.dm[5]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.dm[6]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.sm[0]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.sm[13]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.sm[11]) {	
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.sm[12]) {	
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.sm[1]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.sm[14]) {
			ep.dpm.xmodel.edited = true;
			ep.dpm.xmodel.doLogic();
		}
		else if(o == ep.dpm.xmodel.sm[15]) {
			ep.dpm.xmodel.edited = true;
			ep.dpm.xmodel.enableChildren();
		}
		else if(o == ep.dpm.xmodel.sm[3]) {
			// A message box with text 579 appears only when sm[3] becomes selected; deselecting
			// just marks the workflow as edited.
			boolean sel = ep.dpm.xmodel.sm[3].getModelValue();
			if(sel) {
				String[] txt = new String[4];
				txt[0] = evo.blang.getMessage(579);
				new Alarmbox(ep.gui.evo, ep.gui, txt, Alarmbox.MESSAGE);
			}
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.sm[4]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.sm[5]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.sm[6]) {
			ep.dpm.xmodel.ignoreEvents = true;
			ep.dpm.xmodel.doLogic();
			ep.dpm.xmodel.enableChildren();
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.sm[7]) {
			ep.dpm.xmodel.ignoreEvents = true;
			ep.dpm.xmodel.doLogic();
			ep.dpm.xmodel.enableChildren();
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.sm[9]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.cm[0]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.cm[1]) {
			ep.dpm.xmodel.edited = true;
		}
		else if(o == ep.dpm.xmodel.dbm[0]) {
			ep.dpm.xmodel.edited = true;
		}
		
		
		// From here on, the code runs for every event that was not ignored, including sources that
		// matched no branch.
		ep.dpm.xmodel.ignoreEvents = false;
		ep.dpm.setEnable(true);
		ep.dpm.xmodel.saveWf();
		
		// The overview and the table are handed xmodel.wf again, so after a cm[2] switch they show
		// the newly loaded workflow.
		ep.dpu.kbu.xlov.setWorkflow(ep.dpm.xmodel.wf);
		ep.xlt.myModel.setXLTable(ep.dpm.xmodel.wf); 
		return;
	}
	
	
	/**
	 * A selected index of -1 from cm[2] means nothing is chosen and leaves everything unchanged;
	 * otherwise the index is looked up in xmodel.wfs.
	 */
	public void doSelectWorkflow() {
		int selWf = ep.dpm.xmodel.cm[2].getSelectedIndex();
		if(selWf >= 0) {
			String sel_s = ep.dpm.xmodel.wfs[selWf];
			// The name gets the template extension if it lacks it, so "Press" becomes "Press.xwf".
			if(!sel_s.endsWith(".xwf")) {
				sel_s += ".xwf";
			}
			XLTemplate wf = new XLTemplate();
			NetTbl nt = new NetTbl();
			String tpath = nt.getTemplateDrive(ep.gui.evo.drives).getLocalPath();
			// The model switches workflow and takes its values only when the load succeeds; on
			// failure the previous workflow stays, but doLogic and the title update below still
			// run.
			if(wf.load(tpath, sel_s, ep.gui.evo)) {
				ep.dpm.xmodel.wf = wf;
				ep.dpm.xmodel.selectedWF = sel_s;
				ep.dpm.xmodel.setValues();
			}
			
			// Visibility is re-evaluated after loading so it follows the premount state of
			// whatever workflow the model now holds.
			boolean vis =  ! (ep.dpm.xmodel.isPremount);
			ep.dpu.kbu.mdb[0].combo.setVisible(vis);
			ep.dpu.kbu.mdb[0].la.setVisible(vis);
			
			
			ep.dpm.xmodel.doLogic();
			ep.setTit();
		}
		return;
	}
	
}
