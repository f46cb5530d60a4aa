/*
 * Converts the DLRG's list of DlrgObject entries to and from a key=value text file, and prints a
 * readable summary. ReadFile parses through ReadText, requires DLRG as the first entry's value,
 * starts a new object at each "name" key and assigns the keys that follow to it. It then replaces
 * dlg.dlros and resets NumberOfColors and colorNr. WriteFile writes the same keys to a .par file
 * in CustomPath, named after the first entry's basename, and records the path in dlg.hpa.
 * PrintFile sends one or all entries to LPT1, with lengths converted to dlg.unit, and holds the
 * wait state while it does.
 */
package com.dorviza.dfs.grapholas.Dlrg;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Reads, writes and prints the job parameter files.
 *
 */
public class ParameterFile {
	/**
	 * Label printed before each entry's name in PrintFile.
	 */
	String paimgname = "";

	/**
	 * Full path of the file written by the last WriteFile call.
	 */
	String filename;

	public ParameterFile() {
	}

	// ------------------------------------------------------------------------------
	public boolean ReadFile(DLRG dlg, String sPath, String sFile) {
		String key;
		String val;

		DlrgObject dlO;

		boolean utf = true;
		// Splits each line at '=' into key and value.
		ReadText rtxt = new ReadText(sPath + sFile, '=', utf);

		// ------------------------------------------------------------------------------
		int nn;
		// nn is the number of parsed pairs. None returns false without touching dlg.
		if ((nn = rtxt.getSum()) <= 0) {
			return false;
		}

		String result[][] = rtxt.getResult();

		// ------------------------------------------------------------------------------
		// the first entry must identify a DLRG file
		// ------------------------------------------------------------------------------
		if (result[0][1] != null && result[0][1].equalsIgnoreCase("DLRG")) {
			// The list is replaced only after the header check passes, so any other file leaves
			// the previous entries intact.
			dlg.dlros = new Vector();
			dlO = null;
			boolean hasOne = false; // will be true, if there is already one entry
			for (int n = 1; n < nn; n++) {
				key = result[n][0];
				val = result[n][1];
				// Keys are matched case-insensitively. Keys not listed here, such as ImageWidth,
				// fall through every branch and are ignored.
				if (key.equalsIgnoreCase("name")) {
					// A "name" closes the object being filled, so that object is stored before a
					// new one starts.
					if (hasOne) { // then add the one, which was not added until now
						dlg.dlros.addElement(dlO);
					}
					dlO = new DlrgObject(val);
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
				else if (key.equalsIgnoreCase("useRegs"))
					dlO.useRegs = Converter.checkState(val);
				else if (key.equalsIgnoreCase("reg_Size"))
					dlO.setReg_Size(Converter.getDouble(val, 3));
			}
			// The last object has no following "name", so it is stored here.
			if (hasOne) { // store the last one
				dlg.dlros.addElement(dlO);
				System.out.println("ParameterFile.loadJob() last entry: dlO.dfo.getName()=" + dlO.dfo.getName());
			}
			// The colour count follows the number of objects read, and the current colour goes
			// back to the first.
			dlg.NumberOfColors = dlg.dlros.size();
			dlg.colorNr = 1;
			rtxt = null;
			return true;
		} else {
			// Header mismatch: shows message text 71 and returns false.
			dlg.setMessage(dlg.dlanguage.text[71]);
			return false;
		}
	}

	// ------------------------------------------------------------------------------
	public boolean WriteFile(DLRG dlg) {
		String wert;
		// Entries are addressed from 1, as the loop below also shows with n + 1.
		DlrgObject dlO = dlg.getElementAt(1);
		filename = dlg.CustomPath;
		// Example: CustomPath "/jobs" and basename "logo" give "/jobs/logo.par".
		wert = dlO.dfo.basename + ".par";
		// Adds the separator only when CustomPath lacks one, so it is never doubled.
		if (!dlg.CustomPath.endsWith(File.separator))
			filename = dlg.CustomPath + File.separator;
		filename = filename + wert;
		System.out.println("ParameterFile.WriteFile() now save job:" + filename);
		File fdes = new File(filename);

		SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		long millis = new java.util.Date().getTime();
		wert = datef.format(new Date(millis));
		try {
			boolean utf = true;
			PrintWriter prs = EnvironmentObject.getPrintWriter(fdes, utf);
			// The header lines begin with "#" and carry a timestamp and the first entry's name.
			prs.println("# " + dlg.dlanguage.text[62] + " " + wert);
			prs.println("# " + dlO.dfo.getName());
			prs.println("# ");

			// ReadFile compares the first parsed entry's value with DLRG.
			prs.println("id=DLRG");
			// Writes the keys ReadFile reads, with "name" first so the reader starts a new object
			// there. ImageWidth, ImageHeight and the other image fields are not written.
			for (int n = 0; n < dlg.NumberOfColors; n++) {
				dlO = dlg.getElementAt(n + 1);
				wert = dlO.dfo.getName();
				prs.println("name=" + wert);
				prs.println("yRepeats=" + dlO.yRepeats);
				prs.println("xRepeats=" + dlO.xRepeats);
				// Booleans are written as "true" or "false" by string concatenation.
				prs.println("Direct=" + dlO.Direct);
				prs.println("ToolDiameter=" + dlO.ToolDiameter);
				prs.println("ScanFileFilter=" + dlO.ScanFileFilter);
				prs.println("EffectiveAdvance=" + dlO.EffectiveAdvance);
				prs.println("EffectiveWidth0=" + dlO.EffectiveWidth[0]);
				prs.println("EffectiveHeight0=" + dlO.EffectiveHeight[0]);
				prs.println("EffectiveWidth1=" + dlO.EffectiveWidth[1]);
				prs.println("EffectiveHeight1=" + dlO.EffectiveHeight[1]);
				prs.println("PWidthNonGripper=" + dlO.PWidthNonGripper);
				prs.println("PWidthGripper=" + dlO.PWidthGripper);
				prs.println("EffImageWidth=" + dlO.EffImageWidth);
				prs.println("EffImageHeight=" + dlO.EffImageHeight);
				prs.println("reg_Size=" + dlO.getReg_Size());
				prs.println("useRegs=" + dlO.useRegs);
				prs.println("#####################");
			}
			prs.close();
		} catch (Exception e) {
			System.out.println("Write File: " + e);
			return false;
		}
		// Replaces item 0 of hpa with the new path.
		dlg.hpa.removeItem(0);
		dlg.hpa.addItem(filename);
		return true;
	}

	// ------------------------------------------------------------------------------
	public String stripString(String input, char sep) {
		// Returns the input up to and including the first sep, e.g. "a.b.c" with '.' gives "a.".
		// Without sep the input is returned unchanged.
		int i = input.indexOf(sep);
		if (i != -1) {
			i++;
			return input.substring(0, i);
		} else {
			return input;
		}

	}

	// ------------------------------------------------------------------------------
	public boolean PrintFile(DLRG dlg, int num, boolean mode) {
		// The wait state is set first, and both exit paths clear it.
		dlg.setToWait(true);
		int first = num;
		int last;

		// When mode is true, num is ignored and every entry from 1 to NumberOfColors is printed
		// with a separator line. Otherwise only entry num is printed.
		if (mode) {
			first = 1;
			last = dlg.NumberOfColors;
		} else
			last = num;

		DlrgObject dlO;
		Date datum = new Date();
		try {
			// Writes to the device named LPT1 through an ordinary file stream.
			FileOutputStream fos = new FileOutputStream("LPT1");
			PrintWriter prs = new PrintWriter(fos);
			prs.println("# " + dlg.dlanguage.text[62] + " " + datum);
			prs.println("# ");

			int i;
			for (int n = first; n <= last; n++) {
				dlO = dlg.getElementAt(n);
				// Chooses the width/height slot the same way calculatePixels does.
				i = (dlO.Direct) ? 1 : 0;
				prs.println(paimgname + "\t\t\t" + dlO.dfo.getName());
				prs.println(dlg.dlanguage.text[9] + "\t\t" + dlg.NumberOfColors);
				prs.println(dlg.dlanguage.text[10] + "\t\t" + n);
				prs.println(dlg.dlanguage.text[13] + "\t\t" + dlO.yRepeats);
				prs.println(dlg.dlanguage.text[14] + "\t\t" + dlO.xRepeats);
				prs.println(dlg.dlanguage.text[22] + ":\t\t\t\t" + dlO.Direct);
				// Lengths pass through Converter.mmToUnit with dlg.unit and are followed by the
				// unit text.
				prs.println(dlg.dlanguage.text[15] + "\t\t\t"
						+ Converter.mmToUnit(dlO.ToolDiameter, dlg.unit) + dlg.unit);
				prs.println(dlg.dlanguage.text[21] + "\t\t"
						+ Converter.mmToUnit(dlO.ScanFileFilter, dlg.unit) + dlg.unit);
				prs.println(dlg.dlanguage.text[16] + "\t\t"
						+ Converter.mmToUnit(dlO.EffectiveAdvance, dlg.unit) + dlg.unit);
				prs.println(dlg.dlanguage.text[17] + "\t\t"
						+ Converter.mmToUnit(dlO.EffectiveWidth[i], dlg.unit) + dlg.unit);
				prs.println(dlg.dlanguage.text[18] + "\t\t"
						+ Converter.mmToUnit(dlO.EffectiveHeight[i], dlg.unit) + dlg.unit);
				prs.println(dlg.dlanguage.text[11] + "\t\t"
						+ Converter.mmToUnit(dlO.PWidthNonGripper, dlg.unit) + dlg.unit);
				prs.println(dlg.dlanguage.text[12] + "\t\t\t"
						+ Converter.mmToUnit(dlO.PWidthGripper, dlg.unit) + dlg.unit);
				prs.println(dlg.dlanguage.text[96] + "\t\t\t"
						+ Converter.mmToUnit(dlO.EffImageHeight, dlg.unit) + dlg.unit);
				prs.println(dlg.dlanguage.text[97] + "\t\t\t"
						+ Converter.mmToUnit(dlO.EffImageWidth, dlg.unit) + dlg.unit);
				// The register size is printed only for entries that use register marks.
				if (dlO.useRegs)
					prs.println(dlg.dlanguage.text[98] + "\t\t"
							+ Converter.mmToUnit(dlO.getReg_Size(), dlg.unit) + dlg.unit);

				if (mode)
					prs.println("----------------------------------");
			}

			// Form feed at the end of the output.
			prs.print("\f"); // eject
			prs.close();
		} catch (Exception e) {
			System.out.println("Exception occurred: " + e);
			dlg.setToWait(false);
			return false;
		}
		// The wait state is cleared and true is returned after a successful print.
		dlg.setToWait(false);
		return true;
	}
}
