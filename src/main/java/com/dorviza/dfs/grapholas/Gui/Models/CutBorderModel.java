package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Plugins.RLine;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.DPoint;

/**
 * The Class CutBorderModel.
 */
public class CutBorderModel {
	/** dm for the cut line. */
	public final int WIDTH = 0;
	/**
	 * WIDTH and POSITION index dm. OK, CANCEL and RESET index bm.
	 */
	public final int POSITION = 1;
	public final int MAX  = 2;
	
	/** bm. */
	public final int OK = 0;
	public final int CANCEL  = 1;
	public final int RESET  = 2;
	public final int bMax = 3;
	
	/** The dm. */
	public DimensionModel dm[];
	
	/** The bm. */
	public StateModel    bm[];
	
	/** The ignore events. */
	public boolean ignoreEvents = false;
	
	/** orientation. */
	public boolean vert = false;
	
	/** The line number (index) */
	public int idx = -1;

	/**
	 * Instantiates a new cutline rubber zone model for the indexth line.
	 *
	 * @param evo the evo
	 * @param par the par
	 * @param idx the index of the cut line
	 */
	public CutBorderModel(EnvironmentObject evo,Par par,int idx) {
		boolean unit = evo.def.unit.equalsIgnoreCase("mm");
		
		dm = new DimensionModel[MAX];
		this.idx = idx;
		int index = 0;
		// idx must be a valid index into par.cutLines, or this throws.
		RLine l = par.cutLines.elementAt(idx);
		this.vert = l.vert;
		double d = l.mark1.box.getWidth().doubleValue();
		// Widths below minCutLine are shown as 0.
		if (d < evo.dProp.minCutLine) {
			d = 0.0;
		}
		dm[index]  = new DimensionModel(d,0.0,5555.0,unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(752),evo.def.unit); /* Width */
		dm[index].setToolTipText(evo.blang.getHelp(409));           
		index++;
		DPoint start = par.gi.getClipStart();
		DPoint end = par.gi.getClipEnd();
		// A vertical line is positioned along x within the clip's x range. A horizontal line uses
		// y.
		if (vert) {
			d = l.mark1.box.getX().doubleValue();
			dm[index]  = new DimensionModel(d,start.getX().doubleValue(),end.getX().doubleValue(),unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(38)+" (x)",evo.def.unit); /* Position */
		} else {
			d = l.mark1.box.getY().doubleValue();
			dm[index]  = new DimensionModel(d,start.getY().doubleValue(),end.getY().doubleValue(),unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(38)+" (y)",evo.def.unit); /* Position */
		}
		dm[index].setToolTipText(evo.blang.getHelp(411));

		// Create general buttons 
		bm = new StateModel[bMax];
		index = 0;
		bm[index] = new StateModel(false,evo.blang.getText(18));
		bm[index].setToolTipText(evo.blang.getHelp(25)); // 0
		index++;
		bm[index] = new StateModel(false,evo.blang.getText(19));
		bm[index].setToolTipText(evo.blang.getHelp(26)); // 1
		index++;
		// The third button keeps index RESET but takes its label and help from texts 136 and 412.
		bm[index] = new StateModel(false,evo.blang.getText(136));
		bm[index].setToolTipText(evo.blang.getHelp(412)); // 2
	}
	
	/**
	 * Adds the change listener.
	 *
	 * @param vcl the ValueChangeListener
	 */
	public void addChangeListener(ValueChangeListener vcl) {
		// Only the three buttons get the listener. The width and position fields do not.
		this.ignoreEvents = true;

		bm[OK].addChangeListener(vcl);
		bm[CANCEL].addChangeListener(vcl);
		bm[RESET].addChangeListener(vcl);
	}
}
