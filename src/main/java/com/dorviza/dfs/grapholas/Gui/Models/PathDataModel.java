/*
 * Builds editable path and flag models from the stored settings in evo.def, with labels and
 * tooltips taken from evo.blang, and writes the edited values back when storeValues is called. The
 * constructor reads each stored path, normalises it and wraps it in a PathModel. The three
 * directory paths live in pm, indexed by the directory constants. The HTML and stag paths get
 * their own models. Two StateModels hold the export-stag and job-subfolder flags. Nothing reaches
 * evo.def until storeValues runs, which copies every model's current value back into it.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.PathModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;

public class PathDataModel {
	/**
	 * Index constants into pm; pMax sizes the array, so any new directory index must stay below
	 * pMax or the constructor's assignment overflows.
	 */
	public final int PREVIEWDIR = 0;
	public final int MICROCROSSMOUNTDIR = 1;
	public final int REDODIR = 2;

	public final int pMax = 3;

	public StateModel cb;
	public StateModel tb;
	public PathModel[] pm;
	public PathModel hpm;
	public PathModel stag;

	boolean useTiffQueue;
	public String basicString;
	public String tiffString;
	public String microString;

	public EnvironmentObject evo;

	/**
	 * creates and initiates all Path models
	 * 
	 * @param evo
	 */
	public PathDataModel(EnvironmentObject evo) {
		useTiffQueue = false;
		this.evo = evo;
		// Copied once at construction, so later changes to evo.dProp are not seen by
		// getUseTiffQueue.
		useTiffQueue = evo.dProp.useTiffQueues;

		basicString = evo.blang.getText(613);
		tiffString = evo.blang.getText(577);
		microString = evo.blang.getText(905);

		pm = new PathModel[pMax];
		String tmp;
		int index;
		// preview target path
		index = PREVIEWDIR;
		tmp = evo.def.previewTargetPath;
		// A null value, one shorter than two characters (for example "C"), or the literal text
		// "null" becomes "", so each PathModel starts with a non-null string.
		if (tmp == null || tmp.length() < 2 || tmp.equals("null"))
			tmp = "";
		pm[index] = new PathModel(evo, tmp, evo.blang.getText(512), evo.blang.getText(513), evo.blang.getText(514), evo.blang.getText(512), false);
		pm[index].setToolTipText(evo.blang.getHelp(247));

		// target path for Redo devices
		index = REDODIR;
		tmp = evo.def.ppRedoPath;
		if (tmp == null || tmp.length() < 2 || tmp.equals("null"))
			tmp = "";
		pm[index] = new PathModel(evo, tmp, evo.blang.getText(685), evo.blang.getText(513), evo.blang.getText(514), evo.blang.getText(516), false);
		pm[index].setToolTipText(evo.blang.getHelp(349));

		// Microcrossmount path
		index = MICROCROSSMOUNTDIR;
		tmp = evo.def.microPath;
		if (tmp == null || tmp.length() < 2 || tmp.equals("null"))
			tmp = "";
		pm[index] = new PathModel(evo, tmp, evo.blang.getText(904), evo.blang.getText(513), evo.blang.getText(514), evo.blang.getText(904), false);
		pm[index].setToolTipText(evo.blang.getHelp(531));
		// Html path
		tmp = evo.def.getHtmlPath(true);
		if (tmp == null || tmp.length() < 2 || tmp.equals("null"))
			tmp = "";
		hpm = new PathModel(evo, tmp, evo.blang.getText(570), evo.blang.getText(513), evo.blang.getText(514), evo.blang.getText(610), false);
		hpm.setToolTipText(evo.blang.getHelp(301));

		// Stagfile path
		tmp = evo.def.stagPath;
		if (tmp == null || tmp.length() < 2 || tmp.equals("null"))
			tmp = "";
		stag = new PathModel(evo, tmp, evo.blang.getText(965), evo.blang.getText(513), evo.blang.getText(514), evo.blang.getText(834), false);
		stag.setToolTipText(evo.blang.getHelp(537));

		// Both flags start from the current settings: cb from the export-stag setting and tb from
		// the job-subfolder setting.
		cb = new StateModel(evo.def.getExportStag(), evo.blang.getText(507));
		cb.setToolTipText(evo.blang.getHelp(493));

		tb = new StateModel(evo.def.useJobSubfolder, evo.blang.getText(1025));
		tb.setToolTipText(evo.blang.getHelp(553));
	}

	/**
	 * Only the two flag models get the listener, so edits to the path models are not reported
	 * through it.
	 */
	public void addChangeListener(ValueChangeListener l) {
		cb.addChangeListener(l);
		tb.addChangeListener(l);
	}

	public boolean getUseTiffQueue() {

		return useTiffQueue;
	}

	public void storeValues() {
		// Each cast assumes the model holds a String; any other value type throws
		// ClassCastException partway through, after earlier fields were already written.
		evo.def.previewTargetPath = (String) pm[PREVIEWDIR].getValue();
		evo.def.setHtmlPath((String) hpm.getValue(), true);
		evo.def.stagPath = (String) stag.getValue();
		evo.def.setExportStag(cb.getModelValue());
		evo.def.useJobSubfolder = tb.getModelValue();
		evo.def.ppRedoPath = (String) pm[REDODIR].getValue();
		evo.def.microPath = (String) pm[MICROCROSSMOUNTDIR].getValue();
	}

	/**
	 * A path model whose setValue passes the incoming text through Converter.getInkName, so the
	 * stored value is the converted name rather than the raw input.
	 */
	class MyPathModel extends PathModel {

		public MyPathModel(String plate, EnvironmentObject evo) {
			super(evo, plate, evo.blang.getText(542), evo.blang.getText(513), evo.blang.getText(514), evo.blang.getText(542), false);

		}

		@Override
		public void setValue(Object v) throws IllegalArgumentException {
			// A non-String argument fails here with ClassCastException before anything is stored.
			String val = (String) v;
			String identifier = Converter.getInkName(val);

			super.setValue(identifier);
		}

	}

}
