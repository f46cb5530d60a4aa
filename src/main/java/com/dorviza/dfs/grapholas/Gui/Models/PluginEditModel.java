package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.DimensionModel;

/**
 * Model of the free hand tab of the defaults: the smallest width and height of a free mask
 * rectangle. The values are read from evo.def when the object is built and are written back only
 * by storeValues.
 */
public class PluginEditModel {
	public final int MINWIDTH = 0;
	public final int MINHEIGHT = 1;
	public final int dMax = 2;

	public DimensionModel[] dm;
	public String titleText;
	public EnvironmentObject evo;

	public PluginEditModel(EnvironmentObject evo) {
		this.evo = evo;
		titleText = evo.blang.getText(750);
		boolean unit = evo.def.unit.equalsIgnoreCase("mm");
		dm = new DimensionModel[dMax];
		dm[MINWIDTH] = new DimensionModel(evo.def.freeMinWidth, 1.0, 10000.0, unit,
				evo.def.Displaydigits, evo.def.Post, evo.blang.getText(139), evo.def.unit);
		dm[MINHEIGHT] = new DimensionModel(evo.def.freeMinHeight, 1.0, 10000.0, unit,
				evo.def.Displaydigits, evo.def.Post, evo.blang.getText(143), evo.def.unit);
	}

	public void storeValues() {
		evo.def.freeMinWidth = dm[MINWIDTH].getModelValue();
		evo.def.freeMinHeight = dm[MINHEIGHT].getModelValue();
	}
}
