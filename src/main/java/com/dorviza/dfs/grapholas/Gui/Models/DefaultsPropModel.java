package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Models.StateModel;

/**
 * The Class DefaultsPropModel.
 */
public class DefaultsPropModel {


	/** The Constant OK. */
	public final int OK = 0;
	
	/** The Constant CANCEL. */
	public final int CANCEL = 1;
	
	/** The Constant bMax. */
	public final int bMax = 2;
	
	/** The sm. */
	public StateModel sm[];	
	
	/** The mdm. */
	public MergeDataModel mdm; 
	
	/** The padm. */
	public PathDataModel padm;

	/** The pem. */
	public PluginEditModel pem;

	/** The stag so. */
	public boolean stagSO = false;
	
	/** The prop merge titel. */
	public String propMergeTitel="";
	
	/** The prop plug titel. */
	public String propPlugTitel="";
	
	/** The prop patch titel. */
	public String propPatchTitel="";
	
	/** The prop path titel. */
	public String propPathTitel="";
	
	/** The prop xl titel. */
	public String propXLTitel = "";
	
	/** The prop free titel. */
	public String propFreeTitel = "";
	
	/** The has pp option. */
	public boolean hasPPOption = false;
	
	/** The has kongsberg. */
	public boolean hasKongsberg = false;
	
	/** The is pp standalone. */
	public boolean isPPStandalone = false;
	
	/** The has tiff option. */
	public boolean hasTiffOption = false;
	
	/** The hasMicro. */
	public boolean hasMicro = false;
	
	/** The evo. */
	public EnvironmentObject evo = null;
	
	/**
	 * Instantiates a new defaults prop model.
	 */
	public DefaultsPropModel(GuiMain gui, boolean hasPP, boolean hasKong, boolean hasTiff,boolean ppAlone,boolean hasMicro) {
	

		this.hasMicro = hasMicro;
		// Holds only the OK and CANCEL buttons, indexed by those constants.
		sm = new StateModel[bMax];

		// evo must be set before the buttons are built, because their labels come from evo.blang.
		this.evo = gui.evo;
		// Copied once, so later changes to gui.evo.stagSO are not seen here.
		this.stagSO = gui.evo.stagSO;
		
		// Create general buttons 
		int index = 0;
		sm[index] = new StateModel(false,evo.blang.getText(18));
		sm[index].setToolTipText(evo.blang.getHelp(25)); // 0

		index++;
		sm[index] = new StateModel(false,evo.blang.getText(19));
		sm[index].setToolTipText(evo.blang.getHelp(26)); // 1
		
		// The sub-models are built from gui.evo, the same object stored in evo.
		mdm = new MergeDataModel(gui,gui.evo); 
		padm = new PathDataModel(gui.evo);
		pem = new PluginEditModel(gui.evo);
				
		this.hasPPOption = hasPP;
		this.hasKongsberg = hasKong;
		this.isPPStandalone = ppAlone;
		this.hasTiffOption = hasTiff;

		// Titles are read once at construction and stay as they were then.
		propMergeTitel = evo.blang.getText(509);
		propPlugTitel  = evo.blang.getText(575);
		propPatchTitel = evo.blang.getText(510);
		propPathTitel  = evo.blang.getText(528);
		propXLTitel    = evo.blang.getText(565);
		propFreeTitel    = evo.blang.getText(750);
		
	}
}
