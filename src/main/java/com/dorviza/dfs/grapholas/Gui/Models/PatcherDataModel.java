/*
 * Holds the models for the patcher settings: one combo for the small font size and four on/off
 * states, each labelled and given a tooltip from evo.blang. The constructor loads their initial
 * values from evo.def and evo.dProp, and storeValues copies the chosen values back into the same
 * fields. The index constants address the sm and cm arrays.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.util.Vector;

public class PatcherDataModel {

	/**
	 * These are the slots in sm, and sMax is its length.
	 */
	public final int OLDMAKRO = 0;
	public final int MAKNUMR = 1;
	public final int MULTILINE = 2;
	public final int JOBSUBDIR = 3;
	public final int sMax = 4;

	/**
	 * Slot in cm; cMax is its length.
	 */
	public final int SMALLFONT = 0;
	public final int cMax = 1;

	public final int PREVIEWDIR = 0;
	public final int MOUNTDIR = 1;
	public final int LENDIR = 2;
	public final int TIFDIR = 3;
	public final int TIFDIRM = 4;
	public final int TIFDIRS = 6;
	public final int TECHINK = 7;
	public final int pMax = 8;

	public String basicText;
	public String macroFlex;
	public String av;
	public String plot;
	public DimensionModel[] dm;
	public StateModel[] sm;
	public ComboModel[] cm;
	public Vector regmarks;

	/**
	 * These are the combo entries; a font's position in this array is the value kept in
	 * evo.def.smallFont.
	 */
	public String[] fonts = { "4 mm","3.5 mm", "2 mm", "1.75 mm"};
	String avText;
	String makroText;
	public EnvironmentObject evo;

	public PatcherDataModel(EnvironmentObject evo) {
		this.evo = evo;
		basicText = evo.blang.getText(611);
		macroFlex = evo.blang.getText(579);
		av = evo.blang.getText(580);
		plot = evo.blang.getText(615);
		avText = "AvFlexologic";
		makroText = "Makroflex";
		cm = new ComboModel[cMax];
		int index = 0;
		Vector<String> elements  = new Vector<String>();
		for (int i = 0; i < fonts.length; i++) {
			elements.addElement(fonts[i]);
			
		}

		// The stored setting is used directly as the initially selected index into fonts.
		int sel = evo.def.smallFont;
		cm[index] = new ComboModel(elements, sel, evo.blang.getText(515));
		cm[index].setToolTipText(evo.blang.getHelp(248));

		sm = new StateModel[sMax];
		// Each slot is filled by its own constant, so the order of these blocks does not matter.
		index = OLDMAKRO;
		sm[index] = new StateModel(evo.def.oldMakroflex, evo.blang
				.getText(529));
		sm[index].setToolTipText(evo.blang.getHelp(299));
		index = MAKNUMR;
		sm[index] = new StateModel(evo.def.writeMakroSepNr,
				evo.blang.getText(569));
		sm[index].setToolTipText(evo.blang.getHelp(300));
		index = JOBSUBDIR;
		sm[index] = new StateModel(evo.dProp.jobSubDirs,
				evo.blang.getText(604));
		sm[index].setToolTipText(evo.blang.getHelp(327));
		index = MULTILINE;
		sm[index] = new StateModel(evo.def.macroDummyMarkPatch,
				evo.blang.getText(608));
		sm[index].setToolTipText(evo.blang.getHelp(329));
	}

	public void setValues() {
	}

	public void addChangeListener(ValueChangeListener vcl) {
	}

	/**
	 * The combo yields the label text, which identifyFonts turns back into an index. The four
	 * states are unboxed as Booleans, so a non-Boolean value throws ClassCastException.
	 */
	public void storeValues() {
		String tmp = (String) cm[SMALLFONT].getValue();
		evo.def.smallFont = identifyFonts(tmp);
		evo.def.oldMakroflex = ((Boolean) sm[OLDMAKRO].getValue())
				.booleanValue();
		evo.def.writeMakroSepNr = ((Boolean) sm[MAKNUMR].getValue())
				.booleanValue();
		evo.dProp.jobSubDirs = ((Boolean) sm[JOBSUBDIR].getValue())
				.booleanValue();
		evo.def.macroDummyMarkPatch = ((Boolean) sm[MULTILINE].getValue())
				.booleanValue();
	}

	public String getAVText() {
		return avText;
	}

	public String getMakroText() {
		return makroText;
	}

	/**
	 * regmarks is not assigned in this class and must be set before this is called. Matching
	 * ignores case and keeps the last hit, and no match returns 0.
	 */
	public int identifyRegmark(String in) {
		int res = 0;
		for (int i = 0; i < regmarks.size(); i++) {
			String tmp = (String) regmarks.elementAt(i);
			if (tmp.equalsIgnoreCase(in))
				res = i;
		}
		return res;
	}

	/**
	 * Matching ignores case and keeps the last hit, and no match gives 0. So "2 MM" gives 2, while
	 * "5 mm" maps to the same index as "4 mm".
	 */
	public int identifyFonts(String in) {
		int res = 0;
		for (int i = 0; i < fonts.length; i++) {
			if (fonts[i].equalsIgnoreCase(in))
				res = i;
		}
		return res;
	}
}
