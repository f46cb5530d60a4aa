/*
 * Keeps the label models for a patcher status bar and shows or hides the matching panels in
 * ep.epsui.pan, using the same index constants for both arrays. Setters format a value into a
 * label and make its panel visible only when the value is positive; init resets the counters to
 * zero and hides the progress bar.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.Patcher.EskoPatcher;
import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.text.DecimalFormat;

public class EskoStatusModel {
	public final int LSAVED = 0, JOBNAME = 1, WARNINGS = 2, WARNINGNO = 3, HASTOOL = 4, HASPLOT = 5, SAVED = 6,
			PATCHES = 7, lMax = 8;
	public LabelModel[] lm;
	EskoPatcher ep;

	public EskoStatusModel(EskoPatcher ep) {
		int index;
		this.ep = ep;
		lm = new LabelModel[lMax];
		index = JOBNAME;
		// The job name starts as a row of dashes until setJobName replaces it.
		lm[index] = new LabelModel("------------------------", ep.evo.blang.getText(606));
		lm[WARNINGS] = new LabelModel(Converter.getIcon(ep, ep.evo.glf.nm_warning), " ");
		lm[WARNINGNO] = new LabelModel("0", " ");
		lm[HASTOOL] = new LabelModel(Converter.getIcon(ep, ep.evo.glf.nm_tool), " ");
		lm[HASTOOL].setToolTipText(ep.evo.blang.getHelp(388));
		lm[HASPLOT] = new LabelModel(Converter.getIcon(ep, ep.evo.glf.nm_plot), " ");
		lm[HASPLOT].setToolTipText(ep.evo.blang.getHelp(389));
		index = SAVED;
		lm[index] = new LabelModel(Converter.getIcon(ep, ep.evo.glf.nm_saved), " ");
		lm[index].setToolTipText(ep.evo.blang.getHelp(328));
		index = LSAVED;
		lm[index] = new LabelModel(Converter.getIcon(ep, ep.evo.glf.nm_saved), " ");
		lm[index].setToolTipText(ep.evo.blang.getHelp(328));
		index = PATCHES;
		lm[index] = new LabelModel(Converter.getIcon(ep, ep.evo.glf.nm_patch), " ");
		lm[index].setToolTipText(ep.evo.blang.getHelp(424));
	}

	public void setJobName(String name) {
		lm[JOBNAME].setValue(name);
	}

	public void setHasPlot(boolean b) {
		ep.epsui.pan[HASPLOT].setVisible(b);
	}

	public void setHasTool(boolean b) {
		ep.epsui.pan[HASTOOL].setVisible(b);
	}

	public void setPatches(int n) {
		String disp = " " + n;
		lm[PATCHES].setLabelValue(disp);
		boolean vis = n > 0;
		// The panel shows only for one patch or more; 3 is displayed as " 3".
		ep.epsui.pan[PATCHES].setVisible(vis);
	}

	public void setSaved(double perc) {
		DecimalFormat f = new DecimalFormat("#0.0");
		// Format #0.0 keeps at least one integer digit and one decimal, so 12.345 gives "12.3 %".
		String disp = f.format(perc) + " %";
		lm[LSAVED].setLabelValue(disp);
		boolean vis = perc > 0;
		ep.epsui.pan[LSAVED].setVisible(vis);
	}

	public void setSavedUnit(double amount, String unit) {
		DecimalFormat f = new DecimalFormat("#0.0");
		String disp = f.format(amount) + " " + unit;
		lm[SAVED].setLabelValue(disp);
		boolean vis = amount > 0;
		ep.epsui.pan[SAVED].setVisible(vis);
	}

	public void setWarnings(int overlaps, int collisions) {
		String disp = "" + (overlaps + collisions);
		lm[WARNINGNO].setValue(disp);
		// Overlaps and collisions are summed: 2 and 1 show "3" and make the warning panel visible.
		ep.epsui.pan[WARNINGS].setVisible((overlaps + collisions) > 0);
	}

	public void init() {
		// Zero values hide the saved, saved-unit and warning panels through their setters.
		setSaved(0);
		setSavedUnit(0, "");
		setWarnings(0, 0);
		setHasPlot(false);
		setHasTool(false);
		ep.epsui.progressBar.setVisible(false);
	}
}
