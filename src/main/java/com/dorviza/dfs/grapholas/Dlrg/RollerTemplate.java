/*
 * Loads named parameter presets from dlrg.template in the home directory into a Vector of
 * DlrgObject, keeping at most MAX of them. Parsing follows ParameterFile.ReadFile: each "name" key
 * starts a new object and the keys after it fill that object. Unlike ReadFile, there is no DLRG
 * header check, and parsing starts at the first entry. Each preset's dfo is named after the value
 * with ".len" appended, while its basename keeps the bare value.
 */
package com.dorviza.dfs.grapholas.Dlrg;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.io.File;
import java.util.Vector;

/**
 * This class takes care of loading the templates from the file dlrg.template
 * in the home directory.
 */
public class RollerTemplate {

	/**
	 * The presets read by the last readTemplate call.
	 */
	Vector templates;
	DLRG dlg;
	/**
	 * The cap is checked whenever an entry is stored.
	 */
	final static int MAX = 15;
	/**
	 * Set to the full path at the start of each read, even when the read then fails.
	 */
	String templatefile = null;

	public RollerTemplate(DLRG dlg) {
		this.dlg = dlg;
	}

	// --------------------------------------------------------------------------
	public boolean readTemplate() {
		String val;
		String path = dlg.evo.Home + File.separator;
		String file = "dlrg.template";
		templatefile = path + file;
		// Reset before reading, so a failed read leaves an empty list.
		templates = new Vector();
		boolean utf = true;
		ReadText rtxt = new ReadText(path + file, '=', utf);

		boolean hasOne = false; // will be true, if there is already one entry
		DlrgObject dlO = null;
		String key;
		int nn;
		if ((nn = rtxt.getSum()) <= 0) {
			System.out.println("Can not read property file :" + path + file);
			return false;
		}

		String result[][] = rtxt.getResult();

		// Starts at entry 0 because this file has no header entry.
		for (int n = 0; n < nn; n++) {
			key = result[n][0];
			val = result[n][1];
			if (key.equalsIgnoreCase("name")) {
				// Presets beyond MAX are still parsed but not stored, e.g. the 16th "name" closes
				// the 15th object, which is kept, and every later one is dropped.
				if (hasOne && templates.size() < MAX) { // then add the one, which was not added until now
					templates.addElement(dlO);
				}
				// Example: the value "roll" gives the name "roll.len" and the basename "roll".
				dlO = new DlrgObject(val + ".len");
				dlO.dfo.basename = val;
				hasOne = true;
			} else if (key.equalsIgnoreCase("yRepeats"))
				dlO.yRepeats = Converter.getInt(val, 1);
			else if (key.equalsIgnoreCase("xRepeats"))
				dlO.xRepeats = Converter.getInt(val, 1);
			else if (key.equalsIgnoreCase("Direct"))
				dlO.Direct = Converter.checkState(val);
			else if (key.equalsIgnoreCase("ToolDiameter"))
				dlO.ToolDiameter = Converter.getDouble(val, 0);
			else if (key.equalsIgnoreCase("ScanFileFilter"))
				dlO.ScanFileFilter = Converter.getDouble(val, 0);
			else if (key.equalsIgnoreCase("EffectiveAdvance"))
				dlO.EffectiveAdvance = Converter.getDouble(val, 0.2);
			else if (key.equalsIgnoreCase("EffectiveWidth0"))
				dlO.EffectiveWidth[0] = Converter.getDouble(val, 0);
			else if (key.equalsIgnoreCase("EffectiveWidth1"))
				dlO.EffectiveWidth[1] = Converter.getDouble(val, 0);
			else if (key.equalsIgnoreCase("EffectiveHeight0"))
				dlO.EffectiveHeight[0] = Converter.getDouble(val, 0);
			else if (key.equalsIgnoreCase("EffectiveHeight1"))
				dlO.EffectiveHeight[1] = Converter.getDouble(val, 0);
			else if (key.equalsIgnoreCase("PWidthNonGripper"))
				dlO.PWidthNonGripper = Converter.getDouble(val, 0);
			else if (key.equalsIgnoreCase("PWidthGripper"))
				dlO.PWidthGripper = Converter.getDouble(val, 0);
			else if (key.equalsIgnoreCase("EffImageWidth"))
				dlO.EffImageWidth = Converter.getDouble(val, 0);
			else if (key.equalsIgnoreCase("EffImageHeight"))
				dlO.EffImageHeight = Converter.getDouble(val, 0);

		}
		// The last preset has no following "name", so it is stored here under the same cap.
		if (hasOne && templates.size() < MAX) { // store the last one
			templates.addElement(dlO);
			System.out.println("RollerTemplate.readTemplate() last entry: dlO.dfo.getName()=" + dlO.dfo.basename);
		}
		rtxt = null;
		return true;
	}

}
