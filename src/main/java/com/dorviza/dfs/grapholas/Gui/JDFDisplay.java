package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.JDFStatusModel;
import com.dorviza.dfs.grapholas.Gui.Ui.JDFUi;

/**
 * This class holds the ui for the JDF status display:
 *
 */
public class JDFDisplay {

	public GuiMain gui;
	
	public JDFStatusModel model;
	
	public JDFUi ui;
	
	/**
	 * This is the constructor: It creates the ui from the JDF status model of the gui
	 * @param gui
	 */
	public JDFDisplay(GuiMain gui){
		// Only ui is assigned here, so the gui and model fields stay null. gui.jdfsm must already
		// exist.
		ui = new JDFUi(gui.jdfsm);
	}

}
