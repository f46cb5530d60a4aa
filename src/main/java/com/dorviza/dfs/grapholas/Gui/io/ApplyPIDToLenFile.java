/*
 * Applies plate-ID screening to chosen rectangles of a .len/.lenx image. Each area is clipped into
 * a temporary file and screened with ScreenLenfile, then all screened pieces are pasted back over
 * the original at their offsets into a new file. The constructor validates the file, reads its
 * header, takes PID areas from it and records the folder. doScreening then runs the clip, screen
 * and combine loop. Both external image operations go through NilsC.cscj with "bitblt", and a
 * reply starting with "!" counts as failure.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.Models.PlateIdResolution;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.framework.dfs.ResolutionTypes;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;

import java.io.File;
import java.util.Vector;

public class ApplyPIDToLenFile {
	private String					lenFile		= null;
	private String					path		= null;
	private PidScreenErrors			error		= PidScreenErrors.NOERROR;
	private LenHead					lh;
	private Vector<Box2D<Double>>	areas;
	private String					resultingName	= null;

	/**
	 * Sets ILLEGALFILE for a wrong extension (checked case-insensitively) and a header error code
	 * if the header cannot be read. Sets NOLICENSE when the header has PIDs but no licence is
	 * given; without PIDs, areas stays null.
	 */
	public ApplyPIDToLenFile(String pathfile, boolean hasLicense) {
		this.lenFile = pathfile;
		String tmp = pathfile.toLowerCase();
		if (!tmp.endsWith(".len") && !tmp.endsWith(".lenx")) {
			this.error = PidScreenErrors.ILLEGALFILE;
		} else {
			lh = new LenHead(lenFile, null);
			if (lh.getError()) {
				this.error = PidScreenErrors.LENHEADDERNOTACCABLE;
			} else {
				if (lh.pto != null && lh.pto.hasPID()) {
					this.areas = lh.pto.getPidAreas();
					if (!hasLicense) {
						this.error = PidScreenErrors.NOLICENSE;
					}
				}
				this.path = Converter.getPath(lenFile);
			}
		}
	}

	/**
	 * Given areas replace the header's areas only when the constructor found no error, so under
	 * NOLICENSE the header's areas are kept.
	 */
	public ApplyPIDToLenFile(String pathfile, Vector<Box2D<Double>> areas, boolean hasLicense) {
		this(pathfile, hasLicense);
		if (error == PidScreenErrors.NOERROR) {
			this.areas = areas;
		}
	}

	public PidScreenErrors doScreening(String screenFile, PlateIdResolution[] pidResolutions) {
		// Resets any constructor error, so screening proceeds regardless of NOLICENSE.
		this.error = PidScreenErrors.NOERROR;
		if (screenFile == null) {
			this.error = PidScreenErrors.NOSCREENFILE;
			return this.error;
		}
		// Converts the advance to dots per inch, treating it as millimetres; for example, an
		// advance of 0.0254 gives 1000.
		double dpi = 25.4 / lh.getAdvance();
		PlateIdResolution selectedResolution = RegisterLabel.identifyResolution(dpi, pidResolutions);
		boolean is4000DPI = selectedResolution.getType() == ResolutionTypes.R4000;
		Vector<String> files = new Vector<String>();
		// The index n names the temporary clip and pairs each screened file with
		// areas.elementAt(n) when combining, so both vectors stay in the same order.
		for (int n = 0; n < areas.size(); n++) {
			String areaFile = null;
			String cutOut = this.cutOut(areas.elementAt(n), n);
			if (this.error != PidScreenErrors.NOERROR) {
				return this.error;
			}
			ScreenLenfile sl = new ScreenLenfile(cutOut, screenFile, is4000DPI);
			// On failure, the current clip and every earlier screened output are deleted before
			// returning.
			PidScreenErrors okk = sl.doCombine(null);
			if (okk != PidScreenErrors.NOERROR) {
				this.error = okk;
				new File(cutOut).delete();
				for (int k = 0; k < files.size(); k++) {
					new File(files.elementAt(k)).delete();
				}
				return this.error;
			}
			areaFile = sl.getOutFile();
			files.addElement(areaFile);
			File c = new File(cutOut);
			c.delete();
		}
		// Yields null and sets COMBINEPIDSFAILED if the paste fails; the screened temporaries are
		// deleted either way.
		this.resultingName = combinePIDWithImage(this.lenFile, files, areas);
		for (int n = 0; n < files.size(); n++) {
			File f = new File(files.elementAt(n));
			f.delete();
		}
		return this.error;
	}

	private String combinePIDWithImage(String image, Vector<String> pids, Vector<Box2D<Double>> areas) {
		String command = "bitblt";
		String param = image + " rop=replace ";
		for (int n = 0; n < pids.size(); n++) {
			String scr = pids.elementAt(n);
			Box2D<Double> b = areas.elementAt(n);
			// For image a.lenx and one area at (10,20), param becomes "a.lenx rop=replace
			// offset=10.0:20.0 s0  == a.lenx_tmpname.lenx".
			param += "offset=" + b.getX() + ":" + b.getY() + " ";
			param += scr + " ";
		}
		String oName = image + "_tmpname.lenx";
		param += " == " + oName;
		String rt = new NilsC(null).cscj(command, param);
		if (rt.startsWith("!")) {
			this.error = PidScreenErrors.COMBINEPIDSFAILED;
			oName = null;
		}
		return oName;
	}

	private String cutOut(Box2D<Double> b, int idx) {
		String fb = Converter.getFileName(lenFile);
		String base = Converter.getBaseName(fb);
		String tmpFile = path + base + "_sd886fg_" + idx + ".lenx";
		String command = "bitblt";
		// The clip uses corner coordinates x:y:maxX:maxY, not width and height.
		String param = " clip=" + b.getX() + ":" + b.getY() + ":" + b.getMaxX() + ":" + b.getMaxY() + " " + lenFile
				+ " == " + tmpFile;
		String rt = new NilsC(null).cscj(command, param);
		// On failure, returns null and sets AREACLIPFAILED, which doScreening checks right after
		// the call.
		if (rt.startsWith("!")) {
			this.error = PidScreenErrors.AREACLIPFAILED;
			tmpFile = null;
		}
		return tmpFile;
	}

	public boolean hasPidAreas() {
		return this.areas != null && this.areas.size() > 0;
	}

	public PidScreenErrors getError() {
		return error;
	}

	public String getOutname() {
		return this.resultingName;
	}
}
