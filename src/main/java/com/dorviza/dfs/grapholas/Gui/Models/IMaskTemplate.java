package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.NetTbl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.JFrame;

public class IMaskTemplate {

	public String wfname; // workflow name from file
	public String name; // short name

	public double d_frame; // Frame for mask
	public double d_res; // resolution in DPI for output of mask image for real output
	public boolean b_neg; // negate the mask image for real output
	public boolean b_mirr; // mirror the mask image for real output
	public boolean b_tif; // store as Tiff file for real output or .tif
	public boolean applyToWhite;
	public String s_path; // store data at paths

	public int tif_mode = 0;

	boolean doCompression = true;

	boolean utf = true; // IO is u8

	/**
	 * setIMask and preSetValues must copy the same fields in both directions. The keys in save and
	 * checkKey follow the same set.
	 */
	public void setIMask(EnvironmentObject evo) {
		evo.def.maskExportPath=s_path;
		evo.def.maskBorder=d_frame;
		evo.def.maskDPI=d_res;
		evo.def.maskTif=b_tif;
		evo.def.maskNeg=b_neg;
		evo.def.maskMirr=b_mirr;		
		evo.def.applyToWhite=applyToWhite;	
		evo.def.maskCompression=tif_mode;
	}
	
	public void preSetValues(EnvironmentObject evo) {
		s_path=evo.def.maskExportPath;
		d_frame=evo.def.maskBorder;
		d_res=evo.def.maskDPI;
		b_tif=evo.def.maskTif;
		b_neg=evo.def.maskNeg;
		b_mirr=evo.def.maskMirr;		
		applyToWhite=evo.def.applyToWhite;	
		tif_mode=evo.def.maskCompression;	
	}

	/**
	 * 
	 * @param path
	 * @param file
	 * @return true if succesful
	 */
	public boolean load(String path, String file, EnvironmentObject evo) {
		InputStreamReader isr;
		if (file == null)
			return false;
		File fdes = new File(path, file);
		this.wfname = file;
		this.name = file; // default just the name
		BufferedReader br = null;
		if (fdes.exists() == false) {
			System.out
					.println("Can not Load default, File does not exist ! " + path + file);
			return false;
		}
		try {
			// Requires a non-null file that exists. wfname and name are set to the file name
			// before the existence check.
			isr = EnvironmentObject.getInputStream(fdes, utf);
			br = new BufferedReader(isr);
		} catch (Exception e) {
			System.out.println("Exception " + e);
			return false;
		}
		String st;
		String line;

		// preset values from evo->def
		preSetValues(evo);

		// load
		try {
			while ((st = br.readLine()) != null) {
				line = st;
				// Lines starting with '#' are comments. Unknown keys are ignored.
				if (line.startsWith("#") == true)
					continue;
				checkKey(evo, line);

			} // while
			// set default export path if missing
			preSetIMASKTarget(evo);

			br.close();

		} // try
		catch (IOException e) {
			System.out.println("loadDef in HandlePar.java : " + e);
			try {
				br.close();
			} catch (IOException ex) {
			}
			return false;
		} // catch

		return true;
	}

	/**
	 * write the template file
	 * 
	 * @param path
	 * @param file
	 * @return true if success
	 */
	public boolean save(String path, String file) {
		File fdes = new File(path, file);
		this.wfname = file;
		// Only names ending in .msk are written. wfname is updated even when the name is rejected.
		if (!file.endsWith(".msk"))
			return false;
		try {
			PrintWriter prs = EnvironmentObject.getPrintWriter(fdes, utf);
			prs
					.println("#----------------------------------------------------------------------#");
			prs.println("# IMask WorkFlow Template File for Grapholasnt, GUI.");
			prs.println("# ");
			prs
					.println("#----------------------------------------------------------------------#");

			// Every value ends with a tab, which checkKey uses to end the value. A null path is
			// written as "null".
			prs.println("maskExportPath=" + s_path + "\t# ");
			prs.println("maskBorder=" + d_frame + "\t# ");
			prs.println("maskDPI=" + d_res + "\t# ");
			prs.println("maskTif=" + b_tif + "\t# ");
			prs.println("maskNeg=" + b_neg + "\t# ");
			prs.println("maskMirr=" + b_mirr + "\t# ");
			prs.println("applyToWhite=" + applyToWhite + "\t# ");
			prs.println("maskCompression=" + tif_mode + "\t# ");

			prs.close();
			return true;
		} catch (Exception e) {
			System.out.println("Save(): " + e);
		}
		return false;
	}

	private boolean checkKey(EnvironmentObject evo, String line) {
		int q, ii;
		String value, in;
		double valD;
		int valI;
		boolean found = false;

		q = line.indexOf('=');
		found = false;

		if (q >= 0) {
			// set to next TAB or REM
			ii = line.indexOf('\t', q + 1);
			// The value ends at the first tab. Without a tab after the '=' it ends at
			// '#', otherwise at the end of the line. Example: "maskDPI=300.0\t# " gives the key
			// "maskDPI" and the value "300.0". Keys ignore case.
			if (ii <= 0)
				ii = line.indexOf('#', q + 1);
			if (ii <= 0)
				ii = line.length();
			in = line.substring(q + 1, ii); // the raw value
			line = line.substring(0, q); // Key
			value = in.trim(); // Value
			if (line.equalsIgnoreCase("maskExportPath") == true) {
				// Path
				s_path = value;
				// Reverses the "null" text that save writes for a null path.
				if (s_path.equalsIgnoreCase("null"))
					s_path = null;
				found = true;
			} else if (line.equalsIgnoreCase("maskBorder") == true) {
				// value apply
				valD = Converter.getDouble(value, 0.0);
				d_frame = valD;
				found = true;

			} else if (line.equalsIgnoreCase("maskDPI") == true) {
				// value apply
				valD = Converter.getDouble(value, 0.0);
				d_res = valD;
				found = true;

			} else if (line.equalsIgnoreCase("maskTif") == true) {
				// value apply
				boolean stat = Converter.checkState(value);
				b_tif =stat;
				found = true;				
			} else if (line.equalsIgnoreCase("maskNeg") == true) {
				// value apply
				boolean stat = Converter.checkState(value);
				b_neg =stat;
				found = true;				
			} else if (line.equalsIgnoreCase("maskMirr") == true) {
				// value apply
				boolean stat = Converter.checkState(value);
				b_mirr =stat;
				found = true;				
			} else if (line.equalsIgnoreCase("applyToWhite") == true) {
				// value apply
				boolean stat = Converter.checkState(value);
				applyToWhite =stat;
				found = true;	
			} else if (line.equalsIgnoreCase("maskCompression") == true) {
				// value apply
				valI = Converter.getInt(value, 0);
				tif_mode=valI;
				found = true;		
			}

		}
		return found;
	}

	public String[] askForJobName(JFrame parnt, EnvironmentObject evo,
			String display, String useSuggestion, int mode) {
		// open /save pannel (get the path)
		int gfMode = 16;
		File f;
		String sFile;
		if (evo.dProp.getDoFileNameMatch())
			gfMode |= 0x40;
		if (evo.dProp.getFTPProtokoll())
			gfMode |= 0x80;
		gfMode |= 0x200;
		GFileDialog gfd = new GFileDialog(evo, parnt, evo.SystemPath, evo.blang
				.getText(212), gfMode, evo.dProp.alwaysCopy, evo.dProp.alwaysMove,
				display, false);

		sFile = null;
		gfd.setTimeout(evo.dProp.netTimeout);
		// This initial filter is always overwritten with ".msk" below.
		String filter = ".par";
		String tpath = new NetTbl().getTemplateDrive(evo.drives).getLocalPath();

		// check if directory shall be created if not exist
		if (tpath != null) {
			f = new File(tpath);
			if (f.exists() == false)
				f.mkdirs();
		}

		gfd.setDirectory(tpath);
		gfd.addFilter("*.msk");
		gfd.selectFilter("*.msk");
		filter = ".msk";

		gfd.setVisible(true);
		String sDir = gfd.getDirectory();
		GFileObject[] gfo;

		if ((gfo = gfd.getFile()) != null) {
			sFile = gfo[0].getFilename();
			if (sFile != null) {
				// Spaces become underscores, and the name is forced to end in .msk so save accepts
				// it.
				sFile = sFile.replace(' ', '_');
				if (sFile != null && sFile.endsWith(filter) == false) {
					sFile = Converter.getBaseName(sFile) + filter;
				}
				evo.log.writeLog("Workflow Template selection filename=" + sFile);
			}
		}
		gfd.dispose();
		// The directory is returned even on cancel, in which case the file entry is null.
		String res[] = new String[2];
		res[0] = sDir;
		res[1] = sFile;
		return res;
	}

	public String preSetIMASKTarget(EnvironmentObject evo) {
		// overwrite with defaults and check nulls !
		String outpath = "IMask" + File.separator;
		// Falls back to an IMask subfolder under evo.def.uidata.
		s_path = evo.checkAndGenerate(s_path,
				evo.def.uidata + outpath + "Kongsberg" + File.separator);
		return s_path;

	}

} // class End
