/*
 * Reads and writes text job parameter files made of key=value lines, with one block of lines per
 * image and optional hotfolder blocks. saveJob writes a header and then hands each image to a
 * WriteOldPar or WritePar writer, chosen by the environment version. loadJob reads a file, drops
 * its first line and passes the rest to loadParamsFromVector. That method sends each line of the
 * requested hotfolder block to checkCode, and a line without '=' closes the current image through
 * Pfinalize. Parsing state (colour indices, flags, rotation, register marks, line counts) is held
 * in instance fields between these calls and reset at each image boundary. checkImage compares a
 * Par with its image header and sets warning bits, which getErrorDescription turns into messages.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.DispMethods;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.ImageTransferObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.LabelObject;
import com.dorviza.dfs.grapholas.Gui.Language;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegPair;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegisterMark;
import com.dorviza.dfs.grapholas.Gui.PlateSize;
import com.dorviza.dfs.grapholas.Gui.Plugins.RLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VCMark;
import com.dorviza.dfs.grapholas.Gui.PremountLayer;
import com.dorviza.dfs.grapholas.Gui.Raster;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.FileNames;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenOldHead;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.SDBox;
import com.dorviza.dfs.grapholas.Tools.SPoint;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.VerticalAlignment;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Parse state lives in instance fields shared by loadParamsFromVector, checkCode, Pfinalize and
 * setRegPair, so one instance parses one file at a time and its fields carry the state of the
 * image being read.
 */
public class HandlePar {
	/**
	 * The GRAV_*, SCAN_*, NOUV and NOCLAMPCORR bits come from the XFLAGS.G value; getXFlags
	 * decodes only GRAV_MIRROR, GRAV_NOGAPMIR, GRAV_ABSADV, GRAV_MK4, GRAV_RSCALED, GRAV_RIPED,
	 * GRAV_DOTGAIN, GRAV_MODULATOR, GRAV_SLANTING, NOUV and NOCLAMPCORR.
	 */
	public static final int GRAV_MIRROR = 0x1; // Spiegelung des Metallmasters
												// (X oder Y)
	public static final int GRAV_NOGAPMIR = 0x2; // Spiegelung innerhalb einer
													// Drehzahleinstellung
	public static final int GRAV_ABSADV = 0x4; // Engraving and framer use
												// absolute offset for positions
	public static final int SCAN_ABSADV = 0x8; // scanner use absolute offset for
												// positions
	public static final int GRAV_AXMIR = 0x10; // Mirror X axis
	public static final int SCAN_AXMIR = 0x20; // Mirror scan axis
	public static final int GRAV_MK4 = 0x40; // OLD RIP MODE
	public static final int GRAV_RSCALED = 0x80; // RESOLUTION HAS TO BE
													// RESCALED
	public static final int ADVSCALE_F = 0x100; // ADVANCE WILL BE RESCALED
	public static final int GRAV_RIPED = 0x200;
	public static final int GRAV_DOTGAIN = 0x400;
	public static final int GRAV_MODULATOR = 0x800;

	public static final int GRAV_SLANTING = 0x10000;
	public static final int DISABLE_MAIN_UV = 0x20000;
	public static final int DISABLE_BE_UV = 0x80000;
	/**
	 * NOUV is the same bit as DISABLE_MAIN_UV (0x20000), so setNoUV in getXFlags reacts to that
	 * bit alone and not to DISABLE_BE_UV (0x80000).
	 */
	public static final int NOUV = DISABLE_MAIN_UV;
	public static final int NOCLAMPCORR = 0x40000;
	/**
	 * Keeps the low 20 bits; for example 0x1FFFFF & XFLAGS_MASK gives 0xFFFFF, so bits from
	 * 0x100000 upward are cleared before decoding.
	 */
	public static final int XFLAGS_MASK = 0xfffff;
	/**
	 * Lies inside XFLAGS_MASK, but getXFlags does not test it.
	 */
	public static final int JOBABORT_F = 0x1000;

	// C Conversion for EngraveJob warnings:
	public static final int NO_ERROR = 0;
	/**
	 * Warning bits that checkImage ORs or adds into error; getErrorDescription tests each bit and
	 * appends one message per set bit, and NO_ERROR (0) means no bit is set.
	 */
	public static final int TOO_YOUNG = 1; // image is younger as header .len/.evi
	public static final int WRONG_SIZE = 2; // image is to small/big
	public static final int WRONG_RES = 4;
	public static final int WRONG_FLAGS = 8;
	public static final int WRONG_TYPE = 0x10; // modulator/bad length
	public static final int LARGER_CIRC = 0x20; // image engraving higer as plate
												// circumference
	public static final int SCALING = 0x40; // used rip resolution is scaled
	public static final int CRC = 0x80; // Data checksum does not match
	public static final int NOPOWERTAB = 0x100; // beamtable does not match
	public static final int POWEROVERFLOW = 0x200; // power table overflow
	public static final int NOTEXISTING = 0x400; // image does not exist
	public static final int JDFSTATUS = 0x800;
	public static final int PRODUCTIVITY = 0x1000;
	public static final int PRODUCTIVITY_UV2 = 0x2000;
	public static final int PRODUCTIVITY_UV2_SLEEVE = 0x4000;
	public static final int NOADVBEAMS = 0x8000;
	public static final int NOSPEED = 0x10000;
	public static final int NOENERGY = 0x20000;
	public static final int NOPOWER = 0x40000;
	public static final int MISSINGSETTINGS = 0x80000;
	public static final int PRODUCTIVITY_SPEED = 0x100000;
	public static final int MISSINGSPEEDSETTINGS = 0x200000;

	/**
	 * These key strings are matched with exact case by checkCode, unlike many other keys there
	 * that use equalsIgnoreCase.
	 */
	public static final String ADVBEAM = "ADVBEAMS.G";
	public static final String UIVALUE = "UI_VALUE";
	public static final String UITEXT = "UI_TEXT";
	public static final String BEAMTABLE = "BEAMTABLE.G";

	/**
	 * Index values for the number before the first ':' of a UI_VALUE or UI_TEXT line;
	 * assignUIValue and assignUIText switch on them.
	 */
	public static final int UIV_POWER = 0;
	public static final int UIV_SPEED = 1;
	public static final int UIV_DRUM = 2;
	public static final int UIV_PARTTYPE = 3;

	public static final int UIV_WIDTH = 4;
	public static final int UIV_FLAGS = 5;
	public static final int UIV_PLANE = 6;
	public static final int UIV_KEYS = 7;
	public static final int UIV_JOBINFO = 8;
	public static final int UIV_JOBNAME = 9;
	public static final int UIV_LABEL = 10;

	Vector<LineCount> lpis;
	/**
	 * Set from a SOURCE_POSITION comment line; Pfinalize reads it only when lpis is non-null, and
	 * it keeps its value from one image to the next.
	 */
	DPoint pPos;
	/**
	 * Chooses the encoding for the reader and writer obtained from evo and selects the encoding
	 * note in the written header.
	 */
	boolean utf = false;
	/**
	 * regm is the register mark currently being filled by Register_* keys; regp is the most recent
	 * pair built from regv by setRegPair.
	 */
	RegisterMark regm = null;
	RegPair regp = null;
	/**
	 * p_nr and pair_nr come from their keys; pair_nr is copied into every RegPair that setRegPair
	 * builds afterwards.
	 */
	int p_nr;
	int pair_nr;
	/**
	 * Read from Register_flavor and passed to the RegisterMark constructor, so it must appear
	 * before the Register_filename line it is meant to affect.
	 */
	int flavor;
	/**
	 * radiusOffset is read from RADIUSOFFSET.G in cdi mode only; patchHeight is stored in each
	 * RegPair made after it is read.
	 */
	public double radiusOffset = 0;
	public double patchHeight;
	/**
	 * Finished register marks waiting to be grouped into a RegPair, either at a RegPairSize line
	 * or in Pfinalize; both replace it with a new empty vector.
	 */
	Vector regv = new Vector();
	String reg_text = null;
	/**
	 * Raw XFLAGS.G value of the current image, decoded by getXFlags in Pfinalize and reset to 0 at
	 * each image boundary.
	 */
	int flgs = 0;
	/**
	 * rotate and scanO hold the current image's "rotate" and "scanO" keys until Pfinalize applies
	 * them, then they are reset to false.
	 */
	boolean rotate = false;
	DecimalFormat format = new DecimalFormat("#.###");
	boolean scanO = false;
	/**
	 * Colour indices from YCOL1.G, YCOL2.G, UCOL1.G, UGCOL.G, UCOL2.G, ACOL1.G, ACOL2.G and
	 * AGCOL.G; Pfinalize turns each into a boolean through getColor.
	 */
	int ycol1 = 0;
	int ycol2 = 0;
	int ucol1 = 0;
	int ugcol = 0;
	int ucol2 = 0;
	int acol1 = 0;
	int acol2 = 0;
	int agcol = 0;
	/**
	 * dd comes from DREHZAHL.G and becomes p.engraveRPM in Pfinalize; jobWidth comes from UI_VALUE
	 * index UIV_WIDTH.
	 */
	public double dd = 0.0, jobWidth = 0;
	/**
	 * Cleared by loadJob and overwritten by each isSavedInverted line, so it holds the value of
	 * the last such line read.
	 */
	boolean doInvertSeen = false;

	/**********************************************************
	 * Class to read/write CDI Design files (defaults, templates). Also used for
	 * single engraving/framing of images and for job files, e.g. engr.par
	 **********************************************************/

	public boolean invertColorTableWarning = false;
	/**
	 * Name and directory of the last job saved or loaded; saveJob and loadJob set them only on
	 * their successful path.
	 */
	String jFile = null, jPath = null;

	/**
	 * Index of the last image after a load, or -1 when no NAME line was seen.
	 */
	int image_index = -1;
	int NumberOfImages;
	/**
	 * circ comes from UMFANG.G and is not reset between images, so an image without that key gets
	 * the previous value in Pfinalize; width and height come from PLATE_W and PLATE_H in cdi mode;
	 * advance_res is copied from the writer after each image.
	 */
	double width, height, circ = 0., advance_res;
	/**
	 * Bitmask of the warning constants after checkImage, or the writer's error after a failed
	 * save.
	 */
	public int error;

	String errorinfo;

	ReadText rtxt;
	boolean enhanceFlag = false;
	FileNames fna;
	/**
	 * Directory of the job being loaded, ending in a separator; makeAbsolutePath resolves image
	 * paths against it while the file is parsed.
	 */
	String sDir, listname = null;
	/**
	 * Kept between calls so a saveJob call with sap.add set writes to the writer opened by an
	 * earlier call without it.
	 */
	PrintWriter prs = null;
	/**
	 * hotindex numbers the hotfolder blocks written to one file and restarts at 0 for a new file;
	 * selectedIndex takes jobO.selected after block 0 is loaded.
	 */
	int hotindex = 0, selectedIndex = 0;

	/**
	 * Set when a NAME line is read; without it image_index ends as -1.
	 */
	boolean gotOne = false;

	DPoint r_pos;

	/**
	 * Passed as the parent frame to Cklen in checkForRasterParams.
	 */
	JFrame parnt;
	/**
	 * Filled from the sap.rt, sap.ft, sap.jft, sap.externalFlat, sap.speed, sap.speedUV and
	 * sap.forcePlane keys of a loaded file.
	 */
	public boolean rt, ft, externalFlat, jft, speed, speedUV;
	public int forcePlane;
	EnvironmentObject evo;
	UpdateInterface ui;
	/**
	 * Set by saveJob from the job bounds; both become 0 when finding them throws.
	 */
	public double uiwidth, uiheight;

	/**
	 * Constructor for HandlePar
	 */
	public HandlePar(UpdateInterface ui, JFrame par, EnvironmentObject evo) {

		fna = new FileNames();
		this.evo = evo;
		this.ui = ui;
		// The encoding choice is copied once here, so a later change to evo.serverTalksUtf does
		// not affect this instance.
		utf = evo.serverTalksUtf;
	}

	/**
	 * Writes the job as .par, .cdi or _cdi.tmpl file.
	 * 
	 * @return the written file name, or null on failure
	 */
	public String saveJob(PlateSize ps, Vector drives, JobObject jobO, SaveParams sap, CalcObject co) {

		// A batch number of 0 makes the .par name come from the job name cut at its last
		// underscore.
		int batchno = co.batch;
		error = 0;
		// The two bounds differ only by the boolean passed to findJobBounds; bd[0] gives the
		// stored bounds and uiwidth, boundsr[0] gives uiheight.
		Box2D<Double>[] bd = DispMethods.findJobBounds(jobO, evo, true);
		Box2D<Double>[] boundsr = DispMethods.findJobBounds(jobO, evo, false);

		DBox bounds = null;

		try {

			if (bd != null && bd[0] != null) {
				bounds = new DBox(bd[0].getX(), bd[0].getY(), bd[0].getWidth(), bd[0].getHeight());
			}

			// In cdi mode with no bounds found, bounds is null, the call throws, and the catch
			// sets both UI sizes to 0.
			if (sap.cdi)
				uiwidth = bounds.getWidth();

			if (boundsr != null && boundsr[0] != null) {
				uiheight = boundsr[0].getHeight();
			}

		} catch (Exception ex) {
			uiwidth = 0;
			uiheight = 0;
		}

		invertColorTableWarning = false;
		System.out.println("HandlePar:---->laserOnCol=" + sap.laserOnCol);
		evo.setLaserOnColor(sap.laserOnCol); // necessary because of Patcher colorstate

		if (evo.log != null)
			evo.log.writeLog(
					"HandlePar: SaveJob: Dir=" + sap.sDir + " File=" + sap.sFile + " add=" + sap.add + " jobO.NumberOfImages=" + jobO.NumberOfImages);

		// An empty directory or file name ends the save before any file is opened.
		if (sap.sDir.length() == 0 || sap.sFile.length() == 0)
			return null;

		// Strips the template suffix so the name is rebuilt below; "a_cdi.tmpl" becomes "a" and
		// later "a_cdi.tmpl" again.
		if (sap.tpl & sap.sFile.endsWith("_cdi.tmpl"))
			sap.sFile = sap.sFile.substring(0, sap.sFile.length() - "_cdi.tmpl".length());

		if (evo.log != null)
			evo.log.writeLog("HandlePar: SaveJob:Dir=" + sap.sDir + " File=" + sap.sFile);

		String wert = Converter.getBaseName(sap.sFile), base;

		// Suffix choice: templates get "_cdi.tmpl", cdi jobs ".cdi", others ".par".
		if (!sap.tpl) {
			if (!sap.cdi) {
				// For batch 0, "job_3" gives "job.par"; a name whose only underscore is at
				// position 0 is kept whole because id must be above 0.
				if (batchno == 0) {
					String b = Converter.getJobName(sap.sFile);
					int id = b.lastIndexOf("_");
					String b1 = b;
					if (id > 0)
						b1 = b.substring(0, id);
					wert = b1;
					System.out.println("b1=" + b1);
				}
				base = wert + ".par";
			} else
				base = wert + ".cdi";
		} else
			base = wert + "_cdi.tmpl";

		if (evo.log != null)
			evo.log.writeLog("SaveJob: sFile=" + sap.sFile + " basename=" + wert + " result=" + base);

		// Timestamp written into the header comment.
		SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		long millis = new Date().getTime();
		wert = datef.format(new Date(millis));

		File fdes = new File(sap.sDir, base);
		try {
			// Only a fresh save opens the file and writes the header; with sap.add the block is
			// appended to the writer from the earlier call and hotindex keeps counting.
			if (!sap.add) {
				hotindex = 0;

				prs = evo.getPrintWriter(fdes, utf);

				prs.println("##########################################");
				// The header is written as comment lines; loadJob drops the first line, and
				// loadParamsFromVector skips the other '#' lines unless they carry the "# @UI >"
				// prefix.
				prs.println("#" + (utf ? "UTF-8 e.g. \u00e4" : "ANSI"));
				prs.println("# Parameter File for Grapholasnt, GUI.");
				prs.println("# File was generated by user " + sap.user);
				prs.println("# , written " + wert);
				if (!sap.cdi)
					prs.println("# ----------- Gui engraving Parameter:");
				else
					prs.println("# ----------- CDI plate Parameter to be used with bitblt:");
				prs.println("#gravur:$Reversion: " + sap.Reversion + " $");

				// Read back by checkCode in cdi mode into jobO.selected.
				if (sap.cdi)
					prs.println("selectedHotfolder=" + sap.selected);
			}

			// Each block gets the next number; loadParamsFromVector compares it to the index it
			// was asked to load.
			if (sap.cdi) {
				prs.println("hotfolder=" + (hotindex++));
			}

			// A job without images closes the writer and returns null.
			if (jobO.NumberOfImages < 1) {
				if (evo.log != null)
					evo.log.writeLog("No images defined in this job !");
				prs.close();
				return null;
			}

			// Starts with '#', so loading treats it as a comment.
			prs.println("#PSIZE=" + jobO.NumberOfImages);

			if (!sap.cdi) {
				// Written as one line of four numbers per box, all comma separated; two boxes give
				// eight values. No case in checkCode matches "imageArea", so loading ignores it.
				if (sap.allImagePos != null) {
					if (sap.allImagePos.size() > 0) {
						prs.println("########################################");
						prs.print("imageArea=");
						for (int q = 0; q < sap.allImagePos.size(); q++) {
							DBox b = sap.allImagePos.elementAt(q);
							prs.print(Converter.formatDouble(b.getX()) + "," + Converter.formatDouble(b.getY()) + "," + Converter.formatDouble(b.getWidth())
									+ "," + Converter.formatDouble(b.getHeight()));

							if (q < sap.allImagePos.size() - 1)
								prs.print(",");
							else
								prs.println("");
						}

						prs.println("########################################");
					}
				}
			}

			// Builds " key=a,b,c" with a leading space from sap.ids; it stays null when ids is
			// null or empty.
			String allKeys = null;
			if (sap.ids != null)
				for (int n = 0; n < sap.ids.length; n++) {
					if (n == 0)
						allKeys = " key=" + sap.ids[n];
					else
						allKeys = allKeys + "," + sap.ids[n];
				}

			// Joins sap.rInfo with ';', or stays null when there is none.
			String allJobInfo = null;
			if (sap.rInfo != null)
				for (int n = 0; n < sap.rInfo.length; n++) {
					if (n == 0)
						allJobInfo = sap.rInfo[n];
					else
						allJobInfo = allJobInfo + ";" + sap.rInfo[n];
				}

			// Versions below 12.1 use the old writer unless aeTiffMode is set; only the new writer
			// gets the version.
			double ver = evo.gversion;
			boolean oldPar = ver < 12.1;
			if (evo.aeTiffMode)
				oldPar = false;

			// WritePar is assigned to a WriteOldPar variable, so both writers share the print,
			// error and advance_res members used below.
			WriteOldPar wop = null;
			if (oldPar) {
				wop = new WriteOldPar(evo, prs, jobO, sap, fna, drives, bounds);
			} else {
				wop = new WritePar(evo, prs, jobO, sap, fna, drives, bounds);
				wop.version = ver;
			}
			// Each image is written in order; a true result from print, or any exception, closes
			// the writer and returns null, and the error code is copied in the first case.
			for (int n = 0; n < jobO.NumberOfImages; n++) {
				Par p = jobO.p[n];
				try {
					if (wop.print(p, n, co, allKeys, allJobInfo)) {
						error = wop.error;
						prs.close();
						return null;
					}
					advance_res = wop.advance_res;
				} catch (Exception ex) {
					if (evo.log != null)
						evo.log.writeLog("SaveJob: " + ex);
					ex.printStackTrace();
					prs.close();
					return null;
				}
			}
			// The writer is closed at the end of every call that reaches here.
			prs.close();

		} catch (Exception e) {
			if (evo.log != null)
				evo.log.writeLog("SaveJob: " + e);
			e.printStackTrace();
			return null;
		}
		// jFile and jPath are updated only when the whole job was written.
		jFile = base;
		jPath = sap.sDir;
		return base;
	}

	/**
	 * Builds line counts from triples of line count, angle and dot shape.
	 */
	public static LineCount[] getLinecount(String[] v) {
		Vector res = new Vector();
		LenHead lh = new LenHead();
		// Reads the array in steps of three, so its length must be a multiple of three;
		// {"120","45","R"} gives one LineCount with lc 120, angle 45 and dot shape "R".
		for (int n = 0; n < v.length; n += 3) {
			LineCount lc = lh.getNewLineCount();
			lc.lc = Converter.getDouble(v[n], 0.0);
			lc.angle = Converter.getDouble(v[n + 1], 0.0);
			lc.dotshape = v[n + 2];
			res.addElement(lc);
		}
		LineCount[] lpis = new LineCount[res.size()];
		lpis = (LineCount[]) res.toArray(lpis);
		return lpis;
	}

	/**
	 * Sets each listed Par field from its own bit and overwrites it with false when the bit is
	 * absent; 0x401 sets mirror and dotg and clears the rest.
	 */
	private Par getXFlags(Par p, int flgs) {
		// Drops bits above XFLAGS_MASK before any test.
		flgs &= XFLAGS_MASK;
		p.mirror = (flgs & GRAV_MIRROR) > 0;
		p.mirrygap = (flgs & GRAV_NOGAPMIR) > 0;
		p.acrossX = (flgs & GRAV_ABSADV) > 0;
		p.olmk4 = (flgs & GRAV_MK4) > 0;
		p.rscaled = (flgs & GRAV_RSCALED) > 0;
		p.olrip = (flgs & GRAV_RIPED) > 0;
		p.dotg = (flgs & GRAV_DOTGAIN) > 0;
		p.modu = (flgs & GRAV_MODULATOR) > 0;

		p.slant = (flgs & GRAV_SLANTING) > 0;
		p.setNoUV((flgs & NOUV) > 0);
		p.noClampCorr = (flgs & NOCLAMPCORR) > 0;

		return p;
	}

	/**************************************************************
	 * Loads the job file given by sDir + sFile.
	 * 
	 * @return the loaded JobObject
	 **************************************************************/
	public JobObject loadJob(JobObject jobO, String sFile, String sDir, int index) {
		// Joins directory and file by plain concatenation, so sDir must end with a separator; it
		// always loads a job, never a template.
		return loadJob(jobO, sDir + sFile, false, index);
	}

	/**
	 * Loads one hotfolder block (index) of a job file into jobO. For job files, the extension is
	 * replaced by .par, or by .cdi on a CDI plate, whatever extension path had. For templates, any
	 * extension becomes "_cdi.tmpl", so "a/job.xml" gives "a/job_cdi.tmpl". Returns null when path
	 * is null, has no usable name, the file does not exist or it cannot be read.
	 */
	public JobObject loadJob(JobObject jobO, String path, boolean tpl, int index) {
		// The cdi flag picks the file extension and decides which keys checkCode accepts.
		boolean cdi = evo.dProp.Cdi_Plate;

		doInvertSeen = false;

		// Marks the job as loading; loadParamsFromVector clears the mark at its end.
		jobO.setLoadAJob(true); // status when (even the first) .par is loaded

		// Resets the laser-on colour to the environment default, so a cdi_laserOnColor line in the
		// file can override it.
		evo.setLaserOnColor(evo.laserOnCol);

		// Plate type stays 0 unless a JOBTYPE.G line sets it.
		PlateElement pe = new PlateElement();
		pe.type = 0;
		jobO.setPlate_type(pe); // default is to set plate_type=0

		BufferedReader br = null;
		if (path == null)
			return null;

		// For jobs the extension is replaced by .par or .cdi whatever it was; a null from stripExt
		// ends the load.
		if (!tpl) {
			String wert = fna.stripExt(path, '.');
			if (wert == null)
				return null;

			if (!cdi)
				path = wert + ".par";
			else
				path = wert + ".cdi";
		} else {
			// The suffix test is case-insensitive, but the path keeps its case; a path without a
			// dot after position 0 just gets "_cdi.tmpl" appended.
			String wert = path.toLowerCase();
			if (!wert.endsWith("_cdi.tmpl")) {
				int i = path.lastIndexOf(".");
				wert = path;
				if (i > 0)
					wert = path.substring(0, i);

				// strippe der extension des filenames und replace diesen mit "_cdi.tmpl"
				wert = wert + "_cdi.tmpl";
				path = wert;
			}
		}

		// sDir must be set before parsing because makeAbsolutePath uses it for every NAME line.
		sDir = Converter.getPath(path);
		if (!sDir.endsWith(File.separator))
			sDir += File.separator;

		String sFile = Converter.getFileName(path);

		if (evo.log != null)
			evo.log.writeLog("HandlePar: Load Job: " + sDir + sFile);
		File fdes = new File(path);
		// A missing file returns null before anything is read.
		if (!fdes.exists())
			return null;

		InputStreamReader isr;
		try {
			isr = evo.getInputStream(fdes, utf);
			br = new BufferedReader(isr);
		} catch (Exception e) {
			if (evo.log != null)
				evo.log.writeLog("Exception " + e);
			return null;
		}
		String res0;
		Vector v = new Vector();
		try {
			int cnt = 0;
			// Every line but the first is kept; the first line matches the line of '#' characters
			// that saveJob writes first.
			while ((res0 = br.readLine()) != null) {
				if (cnt != 0) {
					v.addElement(res0);
				}

				cnt++;
			}
			br.close();
		} catch (IOException e) {
			if (evo.log != null)
				evo.log.writeLog("ReadText: " + e);
			try {
				br.close();
			} catch (IOException ex) {
			}
			return null;
		}

		Object[] lines = v.toArray();

		// The JobObject passed in is filled in place and returned.
		jobO = loadParamsFromVector(jobO, lines, index);
		jFile = sFile;
		jPath = sDir;
		if (evo.log != null)
			evo.log.writeLog("HandlePar: job loaded: path=" + path + " dir=" + sDir + " file=" + sFile);

		return jobO;
	}

	/**
	 * Walks the lines once, selecting the hotfolder block given by index, and fills jobO.p[0..n];
	 * the image count becomes the last index plus one.
	 */
	public JobObject loadParamsFromVector(JobObject jobO, Object[] lines, int index) {
		boolean next = false;

		// Clears per-image state for the first image; checkCode clears it again at each later
		// image boundary.
		flgs = 0;
		ycol1 = 0;
		ycol2 = 0;
		ucol1 = 0;
		ugcol = 0;
		ucol2 = 0;
		acol1 = 0;
		acol2 = 0;
		agcol = 0;
		rotate = false;
		scanO = false;
		jobO.selectedXLWF = null;
		dd = 0.0;

		next = false;
		String res0;
		int readIndex = 0, n = 0;
		gotOne = false;
		// Lines are split at the first '=', so a value may itself contain '='; "PLATE_X=12.5"
		// gives key "PLATE_X" and value "12.5".
		for (int z = 0; z < lines.length; z++) {
			res0 = (String) lines[z];
			if (!res0.startsWith("#")) {
				int q = res0.indexOf('=');
				String res1;
				if (q >= 0) {
					res1 = res0.substring(q + 1, res0.length());
					res0 = res0.substring(0, q);

					// readIndex starts at 0, so lines before any hotfolder line belong to block 0;
					// lines of other blocks are skipped.
					if (res0.equalsIgnoreCase("hotfolder")) {
						readIndex = Converter.getInt(res1, 0);
						System.out.println("ReadIndex=" + readIndex + " expected:" + index);
						// Reaching the wanted block clears next, so a separator line before it
						// does not start a new image.
						if (readIndex == index)
							next = false;
					}

				} else {
					// A line without '=', such as a blank line, marks an image boundary; each such
					// line in the wanted block, including consecutive ones, advances n by one.
					next = true;
					res1 = null;
				}

				int i;
				// checkCode is called only inside the wanted block; it returns n unchanged for
				// ordinary keys and n+1 after closing an image.
				if (readIndex == index && (i = checkCode(jobO, res0, res1, n, next)) != n) {
					if (i < 0)
						return null;

					next = false;
					n = i;
				}
			} else {
				// Only "# @UI >" comment lines are read, and they are read in every block, not
				// only the wanted one.
				if (SubImageInfo.isUIPrefix(res0)) {// format:# @UI >SOURCE_LINECOUNT='3':8.00@70@ELP;90@70@ELP;120@70@ELP
					res0 = res0.substring("# @UI >".length(), res0.length());// cut all Illustrator Prefix used by
																				// other applications
					if (SubImageInfo.isLinecount(res0)) {
						res0 = res0.substring("SOURCE_LINECOUNT".length() + 1, res0.length());// jetzt im Format
																										// 4:8.00@70.000000@ELP;90@70@ELP;120@70@ELP

						String[] s = ReadText.getSeparatedValues(res0, ':');
						if (s != null && s.length > 1) {
							// The number before ':' is stored in the LineCount's misc field; the
							// rest is parsed by LineCount.getLineCount.
							int imageidx = Converter.getInt(s[0], 0);
							LineCount lc = LineCount.getLineCount(s[1]);
							lc.misc = imageidx;
							if (lpis == null)
								lpis = new Vector();
							lpis.addElement(lc);
						}
					} else if (SubImageInfo.isPosition(res0)) {
						res0 = res0.substring("SOURCE_POSITION".length() + 1, res0.length());

						String[] s = ReadText.getSeparatedValues(res0, ':');
						// Needs at least two ':' separated values, x then y; otherwise pPos keeps
						// its previous value.
						if (s != null && s.length > 1) {
							pPos = new DPoint(Converter.getDouble(s[0], 0.0), Converter.getDouble(s[1], 0.0));
						}
					} else if (SubImageInfo.isDrumName(res0)) {
						res0 = res0.substring("SOURCE_DRUMNAME".length() + 1, res0.length());
						jobO.drumName = res0;
					}
				}
			}
		}
		// The last image has no closing separator, so it is finalized here.
		Pfinalize(jobO.p[n], jobO, n);
		jobO.addSetPos(n, jobO.p[n].gi.isPositioned());

		// With outType above 0 the circumference is the plate height, replacing any UMFANG.G
		// value.
		if (jobO.outType > 0)
			circ = jobO.getPlateHeight(); // setze plateheight und circ automatisch gleich
		jobO.setCircumference(circ);

		// n indexes the last image even when no NAME line was read; gotOne turns that case into
		// -1.
		image_index = n;
		if (!gotOne)
			image_index = -1;

		jobO.setImageNr(n);
		// An empty block still gives one image, because n starts at 0.
		jobO.NumberOfImages = jobO.getImageNr() + 1;

		// Only a load of block 0 updates selectedIndex.
		if (index == 0)
			selectedIndex = jobO.selected;
		if (evo.log != null)
			evo.log.writeLog("HandlePar:index of last image=" + n);

		// Reached only when parsing ends normally.
		jobO.setLoadAJob(false); // status when (even the first) .par is loaded

		return jobO;
	}

	/**
	 * Splits p.images into a file name and a directory resolved against the job directory;
	 * "sub/img.len" with jobdir "/jobs/" gives images "img.len" and ipath from
	 * makeAbsoluteDir("sub/", "/jobs/").
	 */
	public Par makeAbsolutePath(Par p, String jobdir) {
		// Separators are turned into '/' first, so Windows and Unix style paths split the same
		// way.
		String tmp = p.images.replace(File.separatorChar, '/');
		int q = tmp.lastIndexOf('/');
		if (q != -1) {
			p.images = tmp.substring(q + 1, tmp.length());
			p.ipath = tmp.substring(0, q + 1);

			if (jobdir == null)
				return p;

			String jobD = jobdir.replace(File.separatorChar, '/');
			// A directory that already starts with the job directory is made relative first;
			// "/jobs/sub/" becomes "sub/".
			if (p.ipath.startsWith(jobD))
				p.ipath = p.ipath.substring(jobD.length(), p.ipath.length());

			p.ipath = new NetTbl().makeAbsoluteDir(p.ipath, jobdir);
			return p;
		}
		// A bare file name gets the job directory as its path.
		p.ipath = jobdir;
		p.images = tmp;
		return p;

	}

	/**
	 * Applies one key=value line to jobO or to image n and returns the image index to use for the
	 * next line; keys that match no case are ignored.
	 */
	private int checkCode(JobObject jobO, String res0, String res1, int n, boolean next) {
		int tmm;
		boolean cdi = evo.dProp.Cdi_Plate;

		// On a boundary res0 and res1 are not read: the current image is finalized, per-image
		// state is cleared and the next index is returned.
		if (next) // neues Image
		{
			Pfinalize(jobO.p[n], jobO, n);

			jobO.addSetPos(n, jobO.p[n].gi.isPositioned());

			flgs = 0;
			ycol1 = 0;
			ycol2 = 0;
			ucol1 = 0;
			ugcol = 0;
			ucol2 = 0;
			acol1 = 0;
			acol2 = 0;
			agcol = 0;
			rotate = false;
			scanO = false;
			dd = 0.0;
			n++;
			return n;
		} else {

			// Values parsed with Integer.parseInt, Integer.decode or Double.valueOf throw on
			// malformed text, and loadJob does not catch that; Converter calls pass a default as
			// their second argument.
			if (res0.equalsIgnoreCase("sap.rt")) {
				rt = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("sap.ft")) {
				ft = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("sap.jft")) {
				jft = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("sap.externalFlat")) {
				externalFlat = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("sap.speed")) {
				speed = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("sap.speedUV")) {
				speedUV = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("sap.forcePlane")) {
				forcePlane = Converter.getInt(res1, -1);
			} else if (res0.equalsIgnoreCase("cdi_laserOnColor")) {
				evo.setLaserOnColor(Converter.getInt(res1, GetSystemPath.laser_on));
			} else if (res0.equals("NAME")) {
				jobO.p[n].images = res1;
				jobO.p[n] = makeAbsolutePath(jobO.p[n], sDir);

				gotOne = true;
				return n;
			} else if (res0.equals("shortName")) {
				jobO.p[n].shortName = res1;
				// The text "null" or a value of at most one character means no short name.
				if (jobO.p[n].shortName.equals("null") | jobO.p[n].shortName.length() <= 1)
					jobO.p[n].shortName = null;
			}

			else if (res0.equalsIgnoreCase("MAT_DATA"))
				jobO.pe = new PlateElement(res1);

			else if (res0.equals("CRC")) {
				jobO.p[n].crc = res1;
				if (jobO.p[n].crc.equals("null") | jobO.p[n].crc.length() <= 1)
					jobO.p[n].crc = null;
			}

			else if (res0.equalsIgnoreCase("KEY"))
				jobO.p[n].key = res1;
			else if (res0.equalsIgnoreCase("EST_TIME")) {
				System.out.println("Time=" + res1);
				jobO.estTime = Converter.getInt(res1, 0);
			}

			else if (res0.equalsIgnoreCase("CDID_ID"))
				jobO.p[n].cdid_id = res1;

			else if (res0.equalsIgnoreCase("SOURCE_KEY"))
				jobO.p[n].setManualMergeID(res1);
			else if (res0.equals("IS_ONPLATE"))// backwards compatibility
			{
				// Only in cdi mode does the value decide whether the image counts as positioned.
				if (cdi) {
					if (res1.equals("true")) {
						jobO.p[n].gi.setPositioned(true);
						jobO.addSetPos(n, true);
					} else {
						jobO.p[n].gi.setPositioned(false);
						jobO.addSetPos(n, true);
					}
				}
			} else if (res0.equalsIgnoreCase("PLANE.G")) {
				// Relies on jobO.plane starting at -1; planes 2 and 2 give 2, planes 2 then 3 give
				// -1.
				int p = Integer.parseInt(res1);
				if (jobO.plane == -1)
					jobO.plane = p;
				else if (p != jobO.plane)
					jobO.plane = -1; // mixed plates !
			} else if (res0.equalsIgnoreCase("isHidden")) {
				if (cdi)
					jobO.p[n].isHidden = Converter.checkState(res1);

			}

			else if (res0.equalsIgnoreCase("lenticular")) {
				// Lenticular mode is on only when the file, the environment and the defaults all
				// allow it.
				if (cdi)
					evo.def.doLenti = Converter.checkState(res1) && evo.lenticular && evo.def.allowLenti;

			} else if (res0.equalsIgnoreCase("lentires")) {
				if (cdi)
					evo.def.lentiRes = Converter.getDouble(res1, 0.0);

			} else if (res0.equalsIgnoreCase("lentilens")) {
				if (cdi)
					evo.def.lentiLens = Converter.getInt(res1, 0);

			}

			else if (res0.equals("CIRCRES.L")) // Grafapro Param obsolete
			{
				if (cdi)
					jobO.p[n].gi.setVertRes(Double.valueOf(res1));
			} else if (res0.equals("ORDER.I")) // Grafapro Param obsolete
			{
				if (cdi)
					jobO.p[n].order = Integer.parseInt(res1);
			} else if (res0.equals("PLATE_X")) // CDI Plate Param *MUST* be a double
			{
				if (cdi)
					jobO.p[n].gi.setXPosition(Double.valueOf(res1));
			} else if (res0.equals("PLATE_Y")) // CDI Plate Param *MUST* be a double
			{
				if (cdi)
					jobO.p[n].setYStop(Double.valueOf(res1));
			} else if (res0.equalsIgnoreCase("Linecount")) {
				LineCount lc[] = getLinecount(ReadText.getSeparatedValues(res1, ','));
				jobO.p[n].setLPIs(lc);

			} else if (res0.equals("XMPColor")) {
				if (cdi)
					jobO.p[n].xmpcolor = res1;
			} else if (res0.equals("XMPC")) {
				if (cdi) {
					String[] r = Utils.getSeparatedValuesS(res1, ';');
					if (r != null) {
						if (r.length == 3) {
							jobO.p[n].xmpC = new Color(Converter.getInt(r[0], 0), Converter.getInt(r[1], 0), Converter.getInt(r[2], 0));
						}
					}
				}
			}

			else if (res0.equalsIgnoreCase("imageHasLCInfo")) {
				jobO.p[n].imageHasLCInfo = Converter.checkState(res1);

			}

			else if (res0.equals("PLATE_T")) // CDI Plate Param float
			{
				if (cdi)
					jobO.plate_t = Double.valueOf(res1);
			} else if (res0.equals("JOBTYPE.G")) {
				PlateElement pe = new PlateElement();
				pe.type = Integer.parseInt(res1);
				jobO.setPlate_type(pe);

				// Plate types 4 and 6 end up stored as 4.
				if (jobO.getPlate_type() == 4 || jobO.getPlate_type() == 6) {
					pe.type = 4;
					jobO.setPlate_type(pe); // plate types 4 and 6 are stored as 4
				}

				jobO.closedCirc = jobO.getPlate_type() == 6;
			} else if (res0.equals("RADIUSOFFSET.G")) {
				if (cdi)
					radiusOffset = Double.valueOf(res1);

			}

			else if (res0.equals("PLATE_H")) {
				// PLATE_H and PLATE_W also copy the value into this object's height and width
				// fields.
				if (cdi) {
					jobO.setPlateHeight(Double.valueOf(res1));
					height = jobO.getPlateHeight();
				}
			}
			else if (res0.equals("PLATE_W")) {
				if (cdi) {
					jobO.setPlateWidth(Double.valueOf(res1));
					width = jobO.getPlateWidth();
				}
			}

			else if (res0.equals("IMG_DIST")) {
				if (cdi) {
					jobO.setImageDistance(Double.valueOf(res1));
				}
			}

			else if (res0.equals("PLATE_FGAC")) // CDI Plate Param double Grip gap closed circ
			{
				if (cdi)
					jobO.plate_fgac = Double.valueOf(res1);
			} else if (res0.equals("PLATE_FGEC")) {
				if (cdi)
					jobO.plate_fgec = Double.valueOf(res1);
			} else if (res0.equals("PLATE_FGAA")) // CDI Plate Param double Grip gap Across X
			{
				if (cdi)
					jobO.setPlate_fgaa(Double.valueOf(res1));
			} else if (res0.equals("PLATE_FGEA")) {
				if (cdi)
					jobO.plate_fgea = Double.valueOf(res1);
			} else if (res0.equals("PLATE_NAME")) // CDI Plate Param single
			{
				if (cdi) {
					jobO.setPlateName(res1);
					evo.plateName = res1;
				}
			} else if (res0.equals("registerFontW")) { // CDI Plate Param double color coded plate
				if (cdi)
					jobO.registerFontW = Double.valueOf(res1);
			} else if (res0.equals("registerFontH")) // CDI Plate Param double color coded plate
			{
				if (cdi)
					jobO.registerFontH = Double.valueOf(res1);
			} else if (res0.equals("finalFrame")) // old CDI Plate Param on multiple images
			{
				if (cdi)
					jobO.p[n].gi.setFinalFrame(Double.valueOf(res1).doubleValue());
			} else if (res0.equals("lastRes")) {
				if (cdi)
					jobO.lastRes = Double.valueOf(res1);
			} else if (res0.equals("lastCirc")) {
				if (cdi)
					jobO.lastCirc = Double.valueOf(res1);
			} else if (res0.equals("isEnergySelect")) {
				if (cdi)
					jobO.isEnergySelect = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("AuxFrame_left")) {
				if (cdi)
					jobO.setAux_left(Converter.getDouble(res1, 0.0));
			} else if (res0.equalsIgnoreCase("AuxFrame_right")) {
				if (cdi)
					jobO.aux_right = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("AuxFrame_top")) {
				if (cdi)
					jobO.aux_top = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("AuxFrame_bottom")) {
				if (cdi)
					jobO.aux_bottom = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("MAT_INFO")) // MAT_INFO = actual material to be used
			{
				// Outside cdi mode MAT_INFO names the plate; in cdi mode it goes to plateName_,
				// leaving the PLATE_NAME value alone.
				if (!cdi) {
					jobO.setPlateName(res1);
					evo.plateName = res1;
				} else
					evo.plateName_ = res1;
			}

			else if (res0.equals("IMAGE_YDROP"))// Cdi Plate Param IMAGE_YDROP =
												// distance from top of last image
			{
				if (cdi)
					jobO.p[n].gi.yDrop = Double.valueOf(res1);
			} else if (res0.equals("IMAGE_YDROPMODE")) {
				if (cdi)
					jobO.p[n].ydropMode = Integer.parseInt(res1);
			} else if (res0.equals("knifeType")) {
				if (cdi)
					jobO.knifeType = Integer.parseInt(res1);
			} else if (res0.equals("kongActive")) {
				if (cdi)
					jobO.kongActive = Converter.checkState(res1);
			} else if (res0.equals("IMAGE_XDROPMODE")) {
				if (cdi)
					jobO.p[n].xdropMode = Integer.parseInt(res1);
			} else if (res0.equals("selectedHotfolder") && cdi)
				jobO.selected = Integer.parseInt(res1);

			else if (res0.equals("IS_FTP")) // CDI Plate Param boolean
			{
				if (cdi) {
					if (res1.equals("true"))
						jobO.p[n].isFtp = true;
					else
						jobO.p[n].isFtp = false;
				}
			} else if (res0.equalsIgnoreCase("cutfile")) {
				jobO.p[n].cutfile = res1;
				if (jobO.p[n].cutfile.equalsIgnoreCase("null") || jobO.p[n].cutfile.length() < 1)
					jobO.p[n].cutfile = null;
			} else if (res0.equalsIgnoreCase("toolfile")) {
				jobO.p[n].toolfile = res1;
				if (jobO.p[n].toolfile.equalsIgnoreCase("null") || jobO.p[n].toolfile.length() < 1)
					jobO.p[n].toolfile = null;
			} else if (res0.equalsIgnoreCase("isPatched")) {
				jobO.p[n].isPatched = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("pixelPlus")) { // CDI Plate Param int PixelPlus mode
				jobO.p[n].pixelPlus = Converter.checkState(res1);
				// The job-wide pixelplus flag is ORed, so once any image sets it, it stays true
				// for the job.
				jobO.pixelplus |= jobO.p[n].pixelPlus;
			} else if (res0.equalsIgnoreCase("selectedWorkflow")) {
				jobO.selectedWorkflow = Converter.getInt(res1, 5);
			} else if (res0.equalsIgnoreCase("pixelPlus.g")) {
				jobO.pixelplus |= Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("leftPart")) {
				jobO.p[n].leftPart = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("rightPart")) {
				jobO.p[n].rightPart = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("cutPosition")) {
				jobO.p[n].cutPosition = Converter.getDouble(res1, -1);
			} else if (res0.equalsIgnoreCase("patchbottomleft")) {
				jobO.patchbottomleft = Converter.checkState(res1);
			}

			else if (res0.equalsIgnoreCase("PPImportsNegFiles")) {
				jobO.p[n].PPImportsNegFiles = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("numberOfPatches")) {
				jobO.p[n].setNumberOfPatches(Converter.getInt(res1, 0));
			} else if (res0.equalsIgnoreCase("Register_filename")) {
				// The named file's header gives the mark's size; a mark still pending is moved
				// into regv first, so marks stay in file order.
				LenHead lh = new LenHead(res1, null);
				if (lh.getError()) {

				}

				if (regv == null)
					regv = new Vector();
				if (regm != null) {
					regv.addElement(regm);
					regm = null;
				}

				// The mark takes the font size and flavor read so far, so registerFontW,
				// registerFontH and Register_flavor must come before this line.
				regm = new RegisterMark(res1, lh.getXsize(), lh.getYsize(), new DPoint(jobO.registerFontW, jobO.registerFontH), flavor);
			} else if (res0.equalsIgnoreCase("p_nr"))
				p_nr = Converter.getInt(res1, 0);
			else if (res0.equalsIgnoreCase("Register_flavor"))
				flavor = Converter.getInt(res1, 0);
			else if (res0.equalsIgnoreCase("pair_nr"))
				pair_nr = Converter.getInt(res1, 0);

			else if (res0.equalsIgnoreCase("patchHeight"))
				patchHeight = Converter.getDouble(res1, 0.0);

			else if (res0.equalsIgnoreCase("RegPairSize")) {
				// A RegPairSize line closes the current group of marks and attaches it to the
				// current image.
				if (regm != null) {
					regv.addElement(regm);
					regm = null;
				}

				// An empty group adds no pair; a new empty vector is started either way.
				if (regv.size() > 0) {
					regp = setRegPair(regv);

					jobO.p[n].regp.addElement(regp);
				}
				regv = new Vector();
			} else if (res0.equalsIgnoreCase("p_basename")) {
				jobO.p[n].p_basename = res1;
			} else if (res0.equalsIgnoreCase("carrierJobName")) {
				// An empty value or the text "null" means no carrier job name.
				if (res1 != null && res1.length() > 0) {
					if (!res1.equalsIgnoreCase("null"))
						jobO.p[n].carrierJobName = res1;
					else
						jobO.p[n].carrierJobName = null;
				} else
					jobO.p[n].carrierJobName = null;
			} else if (res0.equalsIgnoreCase("drumName")) {
				jobO.drumName = res1;
			} else if (res0.equals("smallFont")) {
				jobO.setMergeLabelFont(Converter.getInt(res1, 1));
			} else if (res0.equalsIgnoreCase("drumType")) {
				jobO.drumType = Integer.parseInt(res1);
			} else if (res0.equalsIgnoreCase("xLWorkflow")) {
				jobO.selectedXLWF = res1;
			} else if (res0.equalsIgnoreCase("basefile")) {
				jobO.p[n].basefile = res1;
			} else if (res0.equalsIgnoreCase("basepath")) {
				jobO.p[n].basepath = res1;
			}

			else if (res0.equalsIgnoreCase("Register_text")) {
				reg_text = res1;
				// This and the other Register_* keys change regm, so they need a Register_filename
				// line before them in the same group.
				regm.setText(res1);
			} else if (res0.equalsIgnoreCase("Register_orig_x")) {
				regm.setOrig_X(Converter.getDouble(res1, 0.0));
			} else if (res0.equalsIgnoreCase("Register_orig_y")) {
				regm.setOrig_Y(Converter.getDouble(res1, 0.0));
			} else if (res0.equalsIgnoreCase("Register_separation_name")) {
				regm.separation_name = res1;
			} else if (res0.equalsIgnoreCase("Register_number")) {
				regm.setNumber(Converter.getInt(res1, 0));
			} else if (res0.equalsIgnoreCase("Register_colorLetter")) {
				regm.colorLetter = res1;
			} else if (res0.equalsIgnoreCase("Register_enableLabel")) {
				regm.enableLabel = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("Register_enableJobName")) {
				regm.enableJobName = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("Register_hasJobName")) {
				regm.hasJobName = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("Register_hasLabel")) {
				regm.setHasLabel(Converter.checkState(res1));
			} else if (res0.equalsIgnoreCase("Register_edit")) {
				regm.setEdit(Converter.checkState(res1));
			} else if (res0.equalsIgnoreCase("Register_mastermark")) {
				regm.masterMark = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("displayJobName")) {
				jobO.p[n].setDisplayJobName(Converter.checkState(res1));
			}

			else if (res0.equalsIgnoreCase("PID_core")) {
				// The PID_* keys create the image's LabelObject when it is missing.
				if (jobO.p[n].getLabelObject() == null)
					jobO.p[n].setLabelObject(new LabelObject());

				jobO.p[n].getLabelObject().setCore(getBox(res1));
			} else if (res0.equalsIgnoreCase("PID_StandartFS")) {
				if (jobO.p[n].getLabelObject() == null)
					jobO.p[n].setLabelObject(new LabelObject());

				jobO.p[n].getLabelObject().setStandartFS(Converter.getDouble(res1, 0.0));
			} else if (res0.equalsIgnoreCase("PID_parIn")) {
				jobO.p[n].jsonString = res1;
			} else if (res0.equalsIgnoreCase("PID_parOut")) {
				jobO.p[n].jsonResult = res1;
			} else if (res0.equalsIgnoreCase("PID_tb")) {
				if (jobO.p[n].getLabelObject() == null)
					jobO.p[n].setLabelObject(new LabelObject());
				jobO.p[n].getLabelObject().setRenderedTextBox(getBox(res1));
			} else if (res0.equalsIgnoreCase("PID_size")) {
				if (jobO.p[n].getLabelObject() == null)
					jobO.p[n].setLabelObject(new LabelObject());
				jobO.p[n].getLabelObject().setSize(getBox(res1));
			} else if (res0.equals("PID_allowToClip")) {
				if (cdi) {
					if (jobO.p[n].getLabelObject() == null)
						jobO.p[n].setLabelObject(new LabelObject());
					// These PID settings go to evo.def, shared by every image, so the last value
					// read wins.
					evo.def.pIdP.allowToClip = Converter.checkState(res1);
				}
			} else if (res0.equals("PID_alwaysInside")) {
				if (cdi) {
					if (jobO.p[n].getLabelObject() == null)
						jobO.p[n].setLabelObject(new LabelObject());
					evo.def.pIdP.alwaysInside = Converter.checkState(res1);
				}
			}

			else if (res0.equalsIgnoreCase("PID_innerFrame")) {
				if (jobO.p[n].getLabelObject() == null)
					jobO.p[n].setLabelObject(new LabelObject());

				// innerFrame is also stored in evo.def, not in the image's LabelObject.
				evo.def.innerFrame = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("PID_possible")) {
				if (jobO.p[n].getLabelObject() == null)
					jobO.p[n].setLabelObject(new LabelObject());

				jobO.p[n].getLabelObject().setEnabled(Converter.checkState(res1));
			} else if (res0.equals("PID_vertAlign")) {
				if (cdi) {
					// Any alignment text other than CENTER, LEFT or RIGHT leaves the previous
					// value.
					if (res1.equalsIgnoreCase("CENTER"))
						evo.def.pIdP.vertAlign = VerticalAlignment.CENTER;
					else if (res1.equalsIgnoreCase("LEFT"))
						evo.def.pIdP.vertAlign = VerticalAlignment.LEFT;
					else if (res1.equalsIgnoreCase("RIGHT"))
						evo.def.pIdP.vertAlign = VerticalAlignment.RIGHT;

				}
			} else if (res0.equalsIgnoreCase("jobLabelFile")) {
				jobO.p[n].setJobLabelFile(res1);
				if (jobO.p[n].getJobLabelFile().equalsIgnoreCase("null") || jobO.p[n].getJobLabelFile().length() < 1)
					jobO.p[n].setJobLabelFile(null);

			} else if (res0.equalsIgnoreCase("actualDisplayName")) {
				jobO.p[n].setActualDisplayName(res1);
			} else if (res0.equalsIgnoreCase("dispPos.x")) {
				// The ".x" key creates the point with y 0, so the ".y" key must follow it; the
				// same order holds for jobLabelSize, finalPatchDimension, mylarSize and
				// defaultFrame.
				jobO.p[n].dispPos = new DPoint(Converter.getDouble(res1, 0.0), 0);
			} else if (res0.equalsIgnoreCase("dispPos.y")) {
				jobO.p[n].dispPos.setY(Converter.getDouble(res1, 0.0));
			} else if (res0.equalsIgnoreCase("jobLabelSize.x")) {
				jobO.p[n].jobLabelSize = new DPoint(Converter.getDouble(res1, 0.0), 0);
			} else if (res0.equalsIgnoreCase("jobLabelSize.y")) {
				jobO.p[n].jobLabelSize.setY(Converter.getDouble(res1, 0.0));
			} else if (res0.equalsIgnoreCase("jobNameOrientation")) {
				jobO.p[n].jobNameOrientation = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("mylarItem")) {
				jobO.mylarItem = res1;
			} else if (res0.equalsIgnoreCase("supportItem")) {
				jobO.supportItem = res1;
			} else if (res0.equalsIgnoreCase("tapeItem")) {
				jobO.tapeItem = res1;
			} else if (res0.equalsIgnoreCase("Register_collision")) {
				regm.collision = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("Register_dummy")) {
				regm.dummy = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("Register_vert")) {
				regm.vert = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("patchxpos")) {
				jobO.p[n].patchxpos = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("patchypos")) {
				jobO.p[n].patchypos = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("finalPatchDimension.x")) {
				// The ".x" key creates the box; ".y", ".w" and ".h" then fill it in.
				jobO.p[n].finalPatchDimension = new DBox(Converter.getDouble(res1, 0.0), 0.0, 0.0, 0.0);
			} else if (res0.equalsIgnoreCase("finalPatchDimension.y")) {
				jobO.p[n].finalPatchDimension.setY(Converter.getDouble(res1, 0.0));
			} else if (res0.equalsIgnoreCase("finalPatchDimension.w")) {
				jobO.p[n].finalPatchDimension.setWidth(Converter.getDouble(res1, 0.0));
			} else if (res0.equalsIgnoreCase("finalPatchDimension.h")) {
				jobO.p[n].finalPatchDimension.setHeight(Converter.getDouble(res1, 0.0));
			} else if (res0.equalsIgnoreCase("mylarSize.x")) {
				jobO.p[n].mylarSize = new DBox(Converter.getDouble(res1, 0.0), 0.0, 0.0, 0.0);
			} else if (res0.equalsIgnoreCase("mylarSize.y")) {
				jobO.p[n].mylarSize.setY(Converter.getDouble(res1, 0.0));
			} else if (res0.equalsIgnoreCase("mylarSize.w")) {
				jobO.p[n].mylarSize.setWidth(Converter.getDouble(res1, 0.0));
			} else if (res0.equalsIgnoreCase("mylarSize.h")) {
				jobO.p[n].mylarSize.setHeight(Converter.getDouble(res1, 0.0));
			} else if (res0.equalsIgnoreCase("centerOffset")) {
				jobO.p[n].centerOffset = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("effGripper")) {
				jobO.p[n].effGripper = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("design_w")) {
				jobO.p[n].design_w = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("design_h")) {
				jobO.p[n].design_h = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("carrier_xoff")) {
				jobO.p[n].setCarrier_xoff(Converter.getDouble(res1, 0.0));
			} else if (res0.equalsIgnoreCase("carrier_yoff")) {
				jobO.p[n].setCarrier_yoff(Converter.getDouble(res1, 0.0));
			} else if (res0.equalsIgnoreCase("carrier_dimX")) {
				jobO.p[n].setCarrier_dimX(Converter.getDouble(res1, 0.0));
			} else if (res0.equalsIgnoreCase("carrier_dimY")) {
				jobO.p[n].setCarrier_dimY(Converter.getDouble(res1, 0.0));
			} else if (res0.equalsIgnoreCase("group_x")) {
				jobO.p[n].group_x = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("group_y")) {
				jobO.p[n].group_y = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("group_width")) {
				jobO.p[n].group_width = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("group_height")) {
				jobO.p[n].group_height = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("resultGroup_width")) {
				jobO.p[n].resultGroup_width = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("resultGroup_height")) {
				jobO.p[n].resultGroup_height = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("resultGroup_x")) {
				jobO.p[n].resultGroup_x = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("resultGroup_y")) {
				jobO.p[n].resultGroup_y = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("resultFramexa")) // no mark, but used !!!
			{
				// The four result frame keys map to setResultFrame slots xa 3, xe 1, ya 2 and ye
				// 0.
				jobO.p[n].gi.setResultFrame(Converter.getDouble(res1, 0.0), 3);
			} else if (res0.equalsIgnoreCase("resultFramexe")) {
				jobO.p[n].gi.setResultFrame(Converter.getDouble(res1, 0.0), 1); // no mark, but used & saved !!!
			} else if (res0.equalsIgnoreCase("resultFrameya")) {
				jobO.p[n].gi.setResultFrame(Converter.getDouble(res1, 0.0), 2); // no mark, but used & saved !!!
			} else if (res0.equalsIgnoreCase("resultFrameye")) {
				jobO.p[n].gi.setResultFrame(Converter.getDouble(res1, 0.0), 0); // no mark, but used & saved !!!
			} else if (res0.equalsIgnoreCase("base_w")) {
				jobO.p[n].base_w = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("base_h")) {
				jobO.p[n].base_h = Converter.getDouble(res1, 0.0);

			} else if (res0.equalsIgnoreCase("group_on_plate_x")) {
				jobO.p[n].group_on_plate_x = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("group_on_plate_y")) {
				jobO.p[n].group_on_plate_y = Converter.getDouble(res1, 0.0);
			} else if (res0.equalsIgnoreCase("cutCoord"))
				jobO.p[n].cutCoord = Converter.getDouble(res1, -1.0);

			else if (res0.equalsIgnoreCase("vertCut")) {
				jobO.p[n].vertCut = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("undercut")) {
				jobO.p[n].undercut = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("isMaster")) {
				jobO.p[n].gi.isMaster = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("isSingleSep")) {
				jobO.p[n].isSingleSep = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("fileModus")) {
				jobO.fileModus = Converter.checkState(res1);
			} else if (res0.equalsIgnoreCase("defaultFrame.x")) {
				// defaultFrame values default to 20.0 when unparsable, unlike most keys here,
				// which default to 0.
				jobO.p[n].defaultFrame = new DBox(Converter.getDouble(res1, 20.0), 0.0, 0.0, 0.0);
			} else if (res0.equalsIgnoreCase("defaultFrame.y")) {
				jobO.p[n].defaultFrame.setY(Converter.getDouble(res1, 20.0));
			} else if (res0.equalsIgnoreCase("defaultFrame.w")) {
				jobO.p[n].defaultFrame.setWidth(Converter.getDouble(res1, 20.0));
			} else if (res0.equalsIgnoreCase("defaultFrame.h")) {
				jobO.p[n].defaultFrame.setHeight(Converter.getDouble(res1, 20.0));
			} else if (res0.equalsIgnoreCase("group")) {
				jobO.p[n].group = Converter.getInt(res1, -1);
			} else if (res0.equalsIgnoreCase("cluster")) {
				jobO.p[n].cluster = Converter.getInt(res1, -1);
			} else if (res0.equalsIgnoreCase("sepType")) {
				jobO.p[n].sepType = Converter.getInt(res1, 0);
			} else if (res0.equals("ACTION"))
				jobO.p[n].action = Integer.parseInt(res1);

			else if (res0.equals("ADVMODE"))
				jobO.p[n].advmode = Integer.parseInt(res1);
			else if (res0.equals("SUPERSKIP")) {
				// Integer.decode also accepts hex such as "0x1"; any value above 0 turns superskip
				// on.
				tmm = Integer.decode(res1).intValue();
				if (tmm > 0)
					jobO.p[n].superskip = true;
				else
					jobO.p[n].superskip = false;
			} else if (res0.equalsIgnoreCase("FILLACROSS"))
				jobO.setFillAcross(Converter.checkState(res1));
			else if (res0.equals("CROPMARKS"))
				jobO.p[n].setCropMarks(Converter.checkState(res1));

			else if (res0.equals("FLAGS.L"))
				jobO.p[n].setFlags(Integer.decode(res1));
			else if (res0.equals("TYPE.L"))
				jobO.p[n].type = Integer.parseInt(res1);
			else if (res0.equals("ADVANCE.L"))
				jobO.p[n].gi.setHorRes(Double.valueOf(res1));
			else if (res0.equalsIgnoreCase("dueDate"))
				jobO.p[n].dueDate = Converter.getLong(res1, 0L);

			else if (res0.equals("XSIZE.L"))
				jobO.p[n].gi.setUnclippedWidth(Double.valueOf(res1));
			else if (res0.equals("YSIZE.L"))
				jobO.p[n].gi.setUnclippedHeight(Double.valueOf(res1));
			else if (res0.equals("FOCUSOFF.G")) {
				// In cdi mode the focus offset is forced to 0 unless evo.serviceMode is set.
				jobO.p[n].Focusoffset = Double.valueOf(res1).doubleValue();
				boolean u = false;
				try {
					u = evo.serviceMode;
				} catch (Exception ex) {

				}

				if (cdi)
					if (!u)
						jobO.p[n].Focusoffset = 0;
			}
			else if (res0.equals("BEAMROTATION.G")) // WARNING: This actually is the offset from ASCALE.G to 360° !
			{
				// Expects two fields separated by '/'; the first becomes rotVal and the second
				// must parse as an int.
				String[] tv = Utils.getSeparatedValuesS(res1, '/');
				jobO.p[n].rotVal = Double.valueOf(tv[0]);

				tmm = Integer.parseInt(tv[1]);
			}
			else if (res0.equals("DREHZAHL.G"))
				dd = Double.valueOf(res1).doubleValue();
			else if (res0.equals("ADVANCE.G"))
				jobO.p[n].advance = Double.valueOf(res1);
			else if (res0.equals("ALT_ADV.G"))
				jobO.p[n].altadv = Double.valueOf(res1);
			else if (res0.equals("YSTART_GAP.G"))
				jobO.p[n].gi.setImageDistance(Double.valueOf(res1).doubleValue(), 2);
			else if (res0.equals("YSTOP_GAP.G")) {
				// YSTOP_GAP sets the label frame only for labels with orientation false, and
				// START_GAP only for true; each also sets an image distance slot (YSTOP 0, STOP 1,
				// YSTART 2, START 3).
				double wf = Double.valueOf(res1).doubleValue();
				if (jobO.p[n].getLabelObject() != null && !jobO.p[n].getLabelOrientation()) {
					jobO.p[n].getLabelObject().setFrame(wf);
				}
				jobO.p[n].gi.setImageDistance(wf, 0);
			} else if (res0.equals("YCOL1.G"))
				ycol1 = Integer.parseInt(res1);
			else if (res0.equals("YCOL2.G"))
				ycol2 = Integer.parseInt(res1);
			else if (res0.equals("UMFANG.G"))
				circ = Double.valueOf(res1).doubleValue();
			else if (res0.equals("USTART.G"))
				jobO.p[n].gi.setYPosition(Double.valueOf(res1));
			else if (res0.equals("USTOP.G"))
				jobO.p[n].setYStop(Double.valueOf(res1));
			else if (res0.equals("UGAP.G"))
				jobO.p[n].gi.setYGap(Double.valueOf(res1));
			else if (res0.equals("YSTART.G"))
				jobO.p[n].gi.setYClipStart(Double.valueOf(res1));
			else if (res0.equals("YSTOP.G"))
				jobO.p[n].gi.setYClipEnd(Double.valueOf(res1));
			else if (res0.equals("UCOL1.G"))
				ucol1 = Integer.parseInt(res1);
			else if (res0.equals("UGCOL.G"))
				ugcol = Integer.parseInt(res1);
			else if (res0.equals("UCOL2.G")) {
				ucol2 = Integer.parseInt(res1);
			} else if (res0.equals("ASTART.G"))
				jobO.p[n].gi.setXClipStart(Double.valueOf(res1));
			else if (res0.equals("ASTOP.G"))
				jobO.p[n].gi.setXClipEnd(Double.valueOf(res1));
			else if (res0.equals("AGAP.G"))
				jobO.p[n].gi.setXGap(Double.valueOf(res1));
			else if (res0.equals("ACOL1.G"))
				acol1 = Integer.parseInt(res1);
			else if (res0.equals("ACOL2.G"))
				acol2 = Integer.parseInt(res1);
			else if (res0.equals("AGCOL.G"))
				agcol = Integer.parseInt(res1);
			else if (res0.equals("GAP_ADV.G"))
				jobO.p[n].gapadvance = Double.valueOf(res1);
			else if (res0.equals("START_GAP.G")) {
				// Mirror of the YSTOP_GAP.G case for the other label orientation.
				double wf = Double.valueOf(res1).doubleValue();
				if (jobO.p[n].getLabelObject() != null && jobO.p[n].getLabelOrientation()) {
					jobO.p[n].getLabelObject().setFrame(wf);
				}
				jobO.p[n].gi.setImageDistance(wf, 3);
			} else if (res0.equals("STOP_GAP.G"))
				jobO.p[n].gi.setImageDistance(Double.valueOf(res1).doubleValue(), 1);
			else if (res0.equals("KB_FRAME1"))
				jobO.p[n].gi.setKBLR(Double.valueOf(res1));
			else if (res0.equals("KB_FRAME2"))
				jobO.p[n].gi.setKBTB(Double.valueOf(res1));
			else if (res0.equals("outType"))
				jobO.outType = Integer.parseInt(res1);
			else if (res0.equals("userSelectedPartialPlate"))
				evo.userSelectedPartialPlate = Converter.checkState(res1);
			// Textile - image zonen
			else if (res0.equals("AXLEN.G"))
				jobO.p[n].gi.setXLength(Double.valueOf(res1).doubleValue());
			else if (res0.equals("AREP.G"))
				jobO.p[n].gi.setXRep(Integer.parseInt(res1));
			else if (res0.equals("UREP.G"))
				jobO.p[n].gi.setYRep(Integer.parseInt(res1));
			else if (res0.equals("SHIFT.G"))
				jobO.p[n].gi.setStagger(Double.valueOf(res1));
			else if (res0.equals("SHIFTOFFS.G"))
				jobO.p[n].gi.setOffset(Double.valueOf(res1));
			else if (res0.equals("SCALE.G"))
				jobO.p[n].gi.setYZoom(Double.valueOf(res1));
			else if (res0.equals("ASCALE.G"))
				jobO.p[n].gi.setXZoom(Double.valueOf(res1));
			else if (res0.equals("XALIGN.G"))
				jobO.p[n].xmode1 = Integer.parseInt(res1);
			else if (res0.equals("YALIGN.G")) {
				// ymode1 is stored on gi, while xmode1 is stored on the Par itself.
				jobO.p[n].gi.ymode1 = Integer.parseInt(res1);
			} else if (res0.equals("FIRSTSKIP.G"))
				jobO.p[n].xoffset = Double.valueOf(res1);
			else if (res0.equals("FILTER.G"))
				jobO.p[n].filter = Integer.parseInt(res1);
			else if (res0.equals("GAINSCALE.G"))
				jobO.p[n].gainscale = Double.valueOf(res1).doubleValue();
			else if (res0.equals("SKIPBLACK.G"))
				jobO.p[n].skipblack = Double.valueOf(res1).doubleValue();
			else if (res0.equals("SKIPWHITE.G"))
				jobO.p[n].skipwhite = Double.valueOf(res1).doubleValue();
			else if (res0.equals("POLANGLE.G"))
				jobO.p[n].polangle = Double.valueOf(res1).doubleValue();
			else if (res0.equals("POSX.W"))
				jobO.p[n].posxw = Double.valueOf(res1);
			else if (res0.equals("POSY.W"))
				jobO.p[n].posyw = Double.valueOf(res1);
			else if (res0.equals("SIZEX.W"))
				jobO.p[n].sizexw = Double.valueOf(res1);
			else if (res0.equals("SIZEY.W"))
				jobO.p[n].sizeyw = Double.valueOf(res1);
			else if (res0.equals("ZOOM.W"))
				jobO.p[n].zoomw = Double.valueOf(res1);
			else if (res0.equals("LASER.V0"))
				jobO.p[n].laserPower = Double.valueOf(res1);
			// varianten + beams

			else if (res0.equals(ADVBEAM)) {

				// The beam count is stored both for the job and for the current image.
				jobO.advb = Integer.parseInt(res1);
				// set normal as default power and advancebeam
				jobO.p[n].bms = Integer.parseInt(res1);
			} else if (res0.equals(UIVALUE)) {
				// Both UI keys carry "index:value", and the index picks the field.
				assignUIValue(res1, jobO);
			} else if (res0.equals(UITEXT)) {
				assignUIText(res1, jobO, n);
			}

			else if (res0.equals(BEAMTABLE))
				jobO.p[n].beamtable = res1;

			else if (res0.equals("isSavedInverted")) {
				// Each image's flag also updates doInvertSeen, so the last image read decides it.
				jobO.p[n].isSavedInverted = Converter.checkState(res1);
				doInvertSeen = jobO.p[n].isSavedInverted;
			}

			else if (res0.equals("isTestform")) {
				jobO.p[n].isTestform = Converter.checkState(res1);
			}

			else if (res0.equals("label_orientation")) // this parameter should be used just for CDI purposes in the upper layers
			{
				jobO.p[n].setLabelOrientation(Converter.checkState(res1));
			} else if (res0.equals("useLabel")) {
				jobO.p[n].setUseLabel(Converter.checkState(res1));

			}
			else if (res0.equals("rotate"))
				rotate = Converter.checkState(res1);
			else if (res0.equals("scanO"))
				scanO = Converter.checkState(res1);
			else if (res0.equals("CH_MAIN.X"))
				jobO.p[n].chmain = Integer.decode(res1).intValue();
			else if (res0.equals("LENGTH.X")) {
				double r = Converter.getDouble(res1, 0.0);
				jobO.p[n].setRamp(r);
			} else if (res0.equals("USER.C"))
				jobO.p[n].User = res1;
			else if (res0.equals("HOST.C"))
				jobO.p[n].Host = res1;
			else if (res0.equals("COLTRANS.G"))
				jobO.p[n].coltrans = res1;
			else if (res0.equals("manualMergeID"))
				jobO.p[n].setManualMergeID(res1);
			else if (res0.equals("manualFolder"))
				jobO.p[n].manualFolder = res1;

			else if (res0.equals("testStripe"))
				jobO.p[n].testStripe = Converter.getInt(res1, 0);
			else if (res0.equals("forceOut"))
				jobO.p[n].forceOut = Converter.getInt(res1, 0);
			else if (res0.equals("isOnHold"))
				jobO.p[n].isOnHold = Converter.checkState(res1);
			else if (res0.equals("allowRotate"))
				jobO.p[n].allowRotate = Converter.getInt(res1, 0);
			else if (res0.equals("ABSPOSITION.G")) {
				// A negative start clears acrossX; Pfinalize later overwrites acrossX from the
				// GRAV_ABSADV bit through getXFlags.
				jobO.p[n].acrossStart = Double.valueOf(res1);
				if (jobO.p[n].acrossStart < 0)
					jobO.p[n].acrossX = false;
				else
					jobO.p[n].acrossX = true;
			} else if (res0.equals("stagHeight"))// staggered plates: the 'stagHeight' param, held in p.stagHeight
				jobO.p[n].stagHeight = Double.valueOf(res1);
			else if (res0.equals("stagHeight2"))// ver2 of the above
				jobO.p[n].stagHeight2 = Double.valueOf(res1);
			else if (res0.equals("westLeft"))
				jobO.p[n].westLeft = Double.valueOf(res1);
			else if (res0.equals("westRight"))
				jobO.p[n].westRight = Double.valueOf(res1);
			else if (res0.equals("westOGap"))
				jobO.p[n].westOGap = Double.valueOf(res1);
			else if (res0.equals("westIGap"))
				jobO.p[n].westIGap = Double.valueOf(res1);
			else if (res0.equals("eastLeft"))
				jobO.p[n].eastLeft = Double.valueOf(res1);
			else if (res0.equals("eastRight"))
				jobO.p[n].eastRight = Double.valueOf(res1);
			else if (res0.equals("eastOGap"))
				jobO.p[n].eastOGap = Double.valueOf(res1);
			else if (res0.equals("eastIGap"))
				jobO.p[n].eastIGap = Double.valueOf(res1);

			else if (res0.equals("stagCropW"))// Cropping for West- stag
				jobO.p[n].stagCropW = Double.valueOf(res1);
			else if (res0.equals("stagCropE"))
				jobO.p[n].stagCropE = Double.valueOf(res1); // cropping for East-
			else if (res0.equals("stagShrink"))// Shrinkage factor
				jobO.p[n].stagShrink = Double.valueOf(res1);
			else if (res0.equalsIgnoreCase("staggeredCutPoint")) {
				if (jobO.p[n].stagLines == null)
					jobO.p[n].stagLines = new Vector();
				// Format "x,y[,state[,type]]"; "10,20,true,2" gives a point at (10,20) with state
				// true and type 2.
				Object stP[] = Converter.sepStringByChar(res1, ","); // parameter read in for the cut lines of the staggered seps
				try {
					// Too few fields or a parse error is swallowed by the catch, and no point is
					// added.
					SPoint cp = new SPoint();
					cp.setX(Converter.getDouble((String) stP[0], 0));
					cp.setY(Converter.getDouble((String) stP[1], 0));
					if (stP.length > 2)
						cp.state = Converter.checkState(((String) stP[2]).trim());
					if (stP.length > 3) {
						cp.type = Converter.getInt(((String) stP[3]).trim(), 1);
						System.out.println("handlePar staglines cp.type=" + cp.type + " val=" + stP[3]);
					}

					jobO.p[n].stagLines.addElement(cp);
				} catch (Exception e) {
				}
			} else if (res0.equalsIgnoreCase("cutLineEntry")) {
				if (jobO.p[n].cutLines == null)
					jobO.p[n].cutLines = new Vector();
				// Needs eight numbers; with fewer the catch drops the entry and the vector may
				// stay empty.
				try {
					// two marks, each given as x,y,width,height
					String[] pts = Utils.getSeparatedValuesS(res1, ',');

					// Both marks are joined into one RLine, first mark then second.
					VCMark mk1 = new VCMark(new DBox(Converter.getDouble(pts[0], 0.0), Converter.getDouble(pts[1], 0.0), Converter.getDouble(pts[2], 0.0),
							Converter.getDouble(pts[3], 0.0)), 6);

					VCMark mk2 = new VCMark(new DBox(Converter.getDouble(pts[4], 0.0), Converter.getDouble(pts[5], 0.0), Converter.getDouble(pts[6], 0.0),
							Converter.getDouble(pts[7], 0.0)), 6);

					RLine rl = new RLine(mk1, 0.04);
					rl.addMark(mk2);

					jobO.p[n].cutLines.addElement(rl);

				} catch (Exception e) {
				}
			} else if (res0.equalsIgnoreCase("lineEnd")) {
				jobO.p[n].lineEnd = Converter.checkState(res1);
			}

			// per image RIP parameter
			else if (res0.equals("RIP.MASTER"))
				jobO.p[n].ripmaster = Integer.parseInt(res1);
			else if (res0.equals("RIP.XMULT"))
				jobO.p[n].ripxmult = Integer.parseInt(res1);
			else if (res0.equals("RIP.YMULT"))
				jobO.p[n].ripymult = Integer.parseInt(res1);
			else if (res0.equals("RIP.RIPBASEMODE"))
				jobO.p[n].ripbasemode = Integer.parseInt(res1);
			else if (res0.equals("RIP.FLAGS"))
				jobO.p[n].ripflags = Integer.decode(res1).intValue();
			else if (res0.equals("RIP.PATTERN")) {
				// Patterns are kept in file order as raw strings; checkForRasterParams converts
				// them in Pfinalize.
				if (jobO.p[n].colors == null)
					jobO.p[n].colors = new Vector();
				jobO.p[n].colors.addElement(res1);
			} else if (res0.equals("XFLAGS.G"))
				flgs = Integer.decode(res1).intValue();
		}
		// n is unchanged here, so the caller stays on the same image.
		return n;
	}

	/**
	 * Stores the value of a UI_VALUE line by its index; the drum, part type and plane indices, and
	 * any unknown index, store nothing.
	 */
	private void assignUIValue(String res1, JobObject jobO) {

		// A null result, when the line has no usable key, leaves everything unchanged.
		String[] vs = ReadText.getKey(res1, ':');
		if (vs == null)
			return;

		int index = -1;
		index = Converter.getInt(vs[0], -1);

		// An unparsable index becomes -1 and matches no case.
		switch (index) {
		case UIV_DRUM:
			break;
		case UIV_PARTTYPE:
			break;

		case UIV_POWER:
			jobO.orig_pwr = Converter.getDouble(vs[1], -1.0);
			break;
		case UIV_SPEED:
			jobO.orig_rpm = Converter.getDouble(vs[1], -1.0);
			break;
		case UIV_WIDTH:
			jobWidth = Converter.getDouble(vs[1], -1.0);
			break;
		case UIV_PLANE:
			break;
		}
	}

	/**
	 * Parses "x:y:w:h"; "1:2:3:4" gives a box at (1,2) sized 3 by 4, and any other field count
	 * gives null.
	 */
	public static Box2D<Double> getBox(String s) {

		Box2D<Double> res = null;

		String[] vars = Utils.getSeparatedValuesS(s, ':');
		if (vars != null && vars.length == 4) {
			double x = Converter.getDouble(vars[0].trim(), 0.0);
			double y = Converter.getDouble(vars[1].trim(), 0.0);
			double w = Converter.getDouble(vars[2].trim(), 0.0);
			double h = Converter.getDouble(vars[3].trim(), 0.0);
			res = new Box2D<Double>(x, y, w, h);
		}

		return res;
	}

	/**
	 * Applies a UI_TEXT line either to the job or to image nn, depending on its index.
	 */
	private void assignUIText(String res1, JobObject jobO, int nn) {
		String[] vs = ReadText.getKey(res1, ':');
		if (vs == null)
			return;

		int index = -1;
		index = Converter.getInt(vs[0], -1);

		switch (index) {
		case UIV_DRUM:
			jobO.drumName = (vs[1]);

			break;
		case UIV_PARTTYPE:
			// Format "type;plateSize=w,h;resPlateSize=w,h";
			// "2;plateSize=100,200;resPlateSize=50,80" gives part type 2, plate 100 by 200 and
			// minimum 50 by 80.
			String[] vars = Utils.getSeparatedValuesS(vs[1], ';');
			jobO.partType = Converter.getInt(vars[0], 0);

			// When a second field is present, the third is read as well, so the two sizes must
			// come together.
			if (vars.length > 1) {
				if (vars[1] != null) {
					String[] pv = Utils.getSeparatedValuesS(vars[1], '=');
					if (pv[0].equalsIgnoreCase("plateSize")) {
						String v = pv[1];
						String[] dv = Utils.getSeparatedValuesS(v, ',');
						if (dv != null && dv.length > 1) {
							jobO.setPlateWidth(Converter.getDouble(dv[0], 0.0));
							jobO.setPlateHeight(Converter.getDouble(dv[1], 0.0));
						}
					}
					pv = Utils.getSeparatedValuesS(vars[2], '=');
					if (pv[0].equalsIgnoreCase("resPlateSize")) {
						String v = pv[1];
						String[] dv = Utils.getSeparatedValuesS(v, ',');
						if (dv != null && dv.length > 1) {
							jobO.min_plate_w = Converter.getDouble(dv[0], 0.0);
							jobO.min_plate_h = Converter.getDouble(dv[1], 0.0);
						}
					}
				}

			}
			break;
		case UIV_FLAGS:
			String val = vs[1];
			// Format "jdf=1,SID=0"; only the value "1" sets a flag, so this example gives jdf true
			// and secuId false.
			String[] keys = Utils.getSeparatedValuesS(val, ',');
			for (int n = 0; n < keys.length; n++) {
				String[] pair = Utils.getSeparatedValuesS(keys[n], '=');
				if (pair[0].equalsIgnoreCase("jdf"))
					jobO.jdf = pair[1].equalsIgnoreCase("1");
				else if (pair[0].equalsIgnoreCase("SID"))
					jobO.secuId = pair[1].equalsIgnoreCase("1");
			}
			break;
		case UIV_JOBINFO:
			jobO.jobInfo = vs[1];
			break;
		case UIV_JOBNAME:
			try {
				// The job name is URL-decoded, so "a%20b" gives "a b"; a decoding failure stores
				// null.
				jobO.p[nn].jobName = URLDecoder.decode(vs[1], "UTF-8");
			} catch (Exception ex) {
				jobO.p[nn].jobName = null;
			}
			break;

		case UIV_LABEL:
			jobO.p[nn].setLabelText(vs[1]);
			break;
		}
	}

	/**
	 * Turns RIP.PATTERN strings of the form "start,end:Xdot" into Raster entries and applies them
	 * to the image's colours.
	 */
	private void checkForRasterParams(Par p) {
		Vector result = new Vector();
		if (p.colors == null)
			return;

		int n;
		String tmp;
		for (n = 0; n < p.colors.size(); n++) {
			tmp = p.colors.elementAt(n).toString();

			// Strings without a ':' after position 0 are skipped.
			int z = tmp.indexOf(":");

			if (z > 0) {

				Raster r = new Raster(0.0);

				// A ',' must come before the ':'; "0,3:rdot1" gives range 0 to 3, dot mode 0 and
				// dot "dot1".
				int s = tmp.indexOf(',');
				String rtmp = tmp.substring(0, s);
				r.rangeStart = Converter.getInt(rtmp, -1);

				rtmp = tmp.substring(s + 1, z);
				r.rangeEnd = Converter.getInt(rtmp, -1);
				tmp = tmp.substring(z + 1, tmp.length());

				// bit 8 and 9 form the dotmode of the globe layer
				// 00: dotrosette 01: sinus 10: barosen and
				// threshold(in barosen and threshold mode the important bit
				// complement is got from bit 0)
				r.dotMode = getDotModeFromString(tmp.substring(0, 1));

				tmp = tmp.substring(1, tmp.length());

				// Only dot modes 0 and 1 keep the dot text; modes 2 and 3 get an empty string.
				if ((r.dotMode == 1) || (r.dotMode == 0))
					r.dot = tmp;
				else
					r.dot = "";

				// Entries whose start does not parse are dropped.
				if (r.rangeStart != -1)
					result.addElement(r);

			}

		}

		// Base mode 0 replaces the colour list by the first parsed raster, so at least one valid
		// entry is needed.
		if (p.ripbasemode == 0) // basemode=0 means just a single color to be
								// used
		{
			p.colors = null;
			p.dotonly = (Raster) result.elementAt(0);
		} else // we have to find out which color has to be assigned for each
		// entry found
		{

			// Otherwise the image's own colours are read through Cklen; if it reports an error,
			// p.colors keeps the raw pattern strings.
			Cklen ck = new Cklen(ui, parnt, evo, null, evo.blang.getText(292) + " " + p.images, p.ipath + p.images, false);
			if (ck.errorCode > 0)
				return;

			// Each image colour takes the dot settings of every range containing its colorIndex;
			// with overlapping ranges the last one wins.
			p.colors = ck.setExistingColors();
			for (n = 0; n < p.colors.size(); n++) {
				Raster r = (Raster) p.colors.elementAt(n);
				for (int z = 0; z < result.size(); z++) {
					Raster res = (Raster) result.elementAt(z);

					if (r.colorIndex >= res.rangeStart && r.colorIndex <= res.rangeEnd) {
						r.dotMode = res.dotMode;
						r.dot = res.dot;
					}
				}
			}
		}
	}

	/**
	 * Maps r, p, b and w in either case to 0, 1, 2 and 3; any other letter gives -1.
	 */
	private int getDotModeFromString(String in) {
		int res = -1;
		if (in.equalsIgnoreCase("r"))
			res = 0;
		else if (in.equalsIgnoreCase("p"))
			res = 1;
		else if (in.equalsIgnoreCase("b"))
			res = 2;
		else if (in.equalsIgnoreCase("w"))
			res = 3;
		return res;
	}

	/**
	 * Directory of the last loaded job with a trailing separator, or null before the first load.
	 */
	public String getDir() {
		return sDir;
	}

	/**
	 * Moves the parse state gathered for one image into p, then clears the register and line count
	 * state for the next image.
	 */
	private boolean Pfinalize(Par p, JobObject jobO, int newNo) {
		// The current circ is applied even when this image had no UMFANG.G line.
		p.setCircumference(circ);
		p.clipUser = true;
		p.yfrascol = getColor(ycol1, evo);
		// Line counts from comment lines also set the image resolution to the advance in both
		// directions and place the image at pPos.
		if (lpis != null) {
			LineCount lp[] = new LineCount[lpis.size()];
			lpis.copyInto(lp);
			p.setLPIs(lp);
			lpis = null;

			p.gi.setImageRes(p.advance, p.advance);
			p.gi.setPositioned(true);
			p.gi.setXPosition(pPos.getX());
			p.gi.setYPosition(pPos.getY());
		}
		p.yfraecol = getColor(ycol2, evo);
		p.ystartcol = getColor(ucol1, evo);
		p.ystopcol = getColor(ucol2, evo);
		p.ygapcol = getColor(ugcol, evo);
		// yall is true only when none of the five y colour flags is set; xall likewise for the
		// three x flags.
		p.yall = !(p.yfrascol | p.yfraecol | p.ystartcol | p.ystopcol | p.ygapcol);

		p.xfrascol = getColor(acol1, evo);
		p.xfraecol = getColor(acol2, evo);
		p.xgapcol = getColor(agcol, evo);
		p.xall = !(p.xfrascol | p.xfraecol | p.xgapcol);

		p.engraveRPM = dd;

		// Runs after all of the image's keys, so flag bits overwrite fields set earlier by keys
		// such as ABSPOSITION.G.
		p = getXFlags(p, flgs);
		p.gi.setRotation(rotate);
		p.setScanOrientation(scanO);
		p.gi.getYLength(0, false, 0.0, true); // init state of true yLength

		checkForRasterParams(p);
		// A pending mark and any marks not yet grouped by RegPairSize form one last pair for this
		// image.
		if (regm != null)
			regv.addElement(regm);

		if (regv.size() > 0) {
			regp = setRegPair(regv);
			p.regp.addElement(regp);
		}
		regm = null;
		regv = new Vector();

		r_pos = null;

		return true;
	}

	/**
	 * Wraps the marks in a RegPair with the pair_nr and patchHeight read so far; those fields are
	 * not reset per image.
	 */
	private RegPair setRegPair(Vector regV) {
		RegPair regp = new RegPair(null, null);
		regp.setRegPairs(regV);
		regp.pair_nr = pair_nr;
		regp.setPatchHeight(patchHeight);
		return regp;
	}

	/**
	 * Returns evo.laser_on for true and evo.laser_off for false.
	 */
	public static int setColor(boolean laserOn, EnvironmentObject evo) {
		boolean invrt = false; // = invert option
		boolean on = laserOn;

		if (invrt)
			on = !laserOn;

		return on ? evo.laser_on : evo.laser_off;
	}

	/**
	 * True only when the index equals evo.laser_on; ycol1 equal to laser_on sets yfrascol.
	 */
	public boolean getColor(int incolor, EnvironmentObject evo) {

		int co = incolor;
		boolean invrt = false;

		boolean ret = (co == evo.laser_on);

		if (invrt)
			ret = !ret;

		return ret;
	}

	/**
	 * Gives "invert" when evo.invertEngraving is set, else "normal".
	 */
	public static String getColTrans(boolean cdi, EnvironmentObject evo) {
		String colr = "normal"; // PS

		if (evo.invertEngraving)
			colr = "invert";

		return colr;
	}

	/**
	 * Gives "invert" when neg and the colour equal laser_on, or when neither holds; neg with
	 * laser_on, or no neg with another colour, gives "invert", the other two cases give "normal".
	 */
	public static String getColorTranslation(boolean neg, int laserOncolor) {
		String tmp = "";

		// & binds tighter than |, so this reads as (neg & on) | (!neg & !on).
		if (neg & (laserOncolor == GetSystemPath.laser_on) | !neg & (laserOncolor != GetSystemPath.laser_on))
			tmp = "invert"; // done by engraving PC !
		else
			tmp = "normal"; // only valid for bitblt, as job stays PS

		return tmp;
	}

	/**
	 * Without a hash and with time 0, neither the size and resolution checks nor the age check
	 * runs.
	 */
	public Par checkImage(Par p, Vector nettbl) {
		return checkImage(p, nettbl, null, 0, null);
	}

	/**
	 * Passes no JDF status, so the JDFSTATUS check is skipped.
	 */
	public Par checkImage(Par p, Vector nettbl, String crc, long time) {
		return checkImage(p, nettbl, crc, time, null);
	}

	/**
	 * Reads the image header, copies its data into p and sets error bits where it differs from p;
	 * null means the image cannot be used, and a Par with bits set means a warning.
	 */
	public Par checkImage(Par p, Vector nettbl, String crc, long time, String jdfstatus)
	{

		// error is cleared on every call, so it reflects only this image.
		error = 0;
		String sDir, sFile;
		sDir = p.ipath;
		sFile = p.images;

		// Rotation and scan orientation are cleared while the header data is applied and put back
		// before the final return.
		boolean rotate = p.gi.getRotation();
		p.gi.setRotation(false);
		boolean scanO = p.getScanOrientation();
		p.setScanOrientation(false);

		// Any status other than NEW sets JDFSTATUS and returns p without reading the image.
		if (jdfstatus != null)
			if (!jdfstatus.equalsIgnoreCase("NEW")) {
				error |= HandlePar.JDFSTATUS;
				return p;
			}

		// An unknown format returns null, while a missing file returns p with NOTEXISTING set.
		if (!Converter.isValidImage(sFile)) {
			if (evo.log != null)
				evo.log.writeLog("checkImage: " + sFile + " is not a known image format");
			return null;
		}

		File imf = new File(sDir, sFile);
		if (!imf.exists()) {
			if (evo.log != null)
				evo.log.writeLog("checkImage: Image does not exist:" + sDir + sFile);
			error |= HandlePar.NOTEXISTING;
			return p;
		}

		// The header is read with the network table, so nettbl may affect where sDir is looked up.
		LenHead lh = new LenHead(sDir, sFile, nettbl);

		if (lh.getError()) {
			if (evo.log != null)
				evo.log.writeLog("checkImage: Can not read headder from:" + sDir + sFile);
			return null;
		}

		LineCount lpis[] = null;
		// Line count information is read with the tolerances from dProp; none, or an empty list,
		// clears imageHasLCInfo and gives null line counts.
		Vector linecount = lh.getLcinfo(evo.dProp.lc_tolerance, evo.dProp.ang_tolerance, evo.dProp.lc_area);

		if (linecount == null) {
			p.imageHasLCInfo = false;
		} else {
			if (linecount.size() > 0) {
				p.imageHasLCInfo = true;
				lpis = new LineCount[linecount.size()];
				for (int a = 0; a < linecount.size(); a++) {
					lpis[a] = (LineCount) linecount.elementAt(a);
				}
			} else
				p.imageHasLCInfo = false;
		}

		// These copies happen before the comparison, so they take the header's values whether the
		// check passes or not.
		p.stco = lh.stco;
		p.setCadChannels(lh.cadChannels);
		p.gstco = lh.gstco; // stochastic screens
		p.gi.pto = lh.pto;
		p.fto = lh.fto;
		p.bsltrans = lh.bsltrans;
		p.crc = lh.getHash();
		p.xmpcolor = lh.inkName;
		p.xmpC = lh.xmpColor;
		if (!evo.dProp.ignoreXMP)
			p.setRipScale(lh.getRipScale());
		else
			p.setRipScale(null);

		p.uniqueId = lh.uniqueId;

		// Hashes "A" and "A" skip the comparisons; "A" and "B" run them and add CRC; a missing
		// hash with time above 0 runs them plus the age test.
		boolean equalCRC = p.crc == null || crc == null || p.crc.equals(crc);
		boolean timecheck = false;
		if (p.crc == null || crc == null)
			timecheck = (time > 0);

		// Only len files have their flags taken from the older header.
		boolean isLen = GetSystemPath.isLenFile(sFile);
		if (isLen) {
			LenOldHead loh = new LenOldHead(sDir, sFile, nettbl);
			if (loh.getError()) {
				if (evo.log != null)
					evo.log.writeLog("checkImage:LenOldHead Can not read headder from:" + sDir + sFile);
				return null;
			}

			p.setFlags(loh.getFlag()); // change possible job related flags
		}

		p.setLPIs(lpis);
		p.iDate = lh.getDate();

		// The non-short-circuit | evaluates both flags; either one triggers the comparisons.
		if (!equalCRC | timecheck) // no crc
		{
			// Sizes may differ by at most 0.0001 before WRONG_SIZE is set.
			double diff1 = Math.abs(p.gi.getImageWidth() - lh.getXsize()), diff2 = Math.abs(p.gi.getImageHeight() - lh.getYsize());

			if (diff1 > 0.0001 || diff2 > 0.0001)
				error |= HandlePar.WRONG_SIZE;

			diff1 = Math.abs(p.getHorRes() - lh.getAdvance());
			// The header gives lines per mm, so 100 gives 0.01 mm to compare with p's vertical
			// resolution.
			diff2 = Math.abs(p.getVertRes() - 1.0 / lh.getYres()); // given in
			// Lp/mm,
			// we
			// need
			// mm/Lp
			if (diff1 > .00001 || diff2 > .00001) {
				error |= HandlePar.WRONG_RES;
				System.out.println("HandlePar.checkImage() Res is not equal !!! diff1=" + diff1 + " diff2=" + diff2);
			}
			boolean diff3 = (p.getFlags() != lh.getFlag());
			if (diff3 & false) {
				System.out.println("-----------------> p.flags=0x" + Integer.toHexString(p.getFlags()) + " lh.getFlag()=0x"
						+ Integer.toHexString(lh.getFlag()));
				error |= HandlePar.WRONG_FLAGS;
			}
			// A type that differs from the header sets WRONG_TYPE.
			if (p.type != lh.getType())
				error |= HandlePar.WRONG_TYPE;
		}

		// The comparisons above must run before these lines, which replace p's size and resolution
		// with the header's values.
		p.gi.setUnclippedImageDimension(lh.getXsize(), lh.getYsize());
		p.gi.setImageRes(lh.getAdvance(), 1.0 / lh.getYres());

		// Both advances take the header's horizontal resolution.
		p.advance = p.getHorRes();
		p.gapadvance = p.advance;

		// only important for ILDD Buffer Requirements / not present in engraving
		// process or output !
		p.type = lh.getType();
		p.wasCompressed = lh.getCompressed(); // information for postprocessing

		// A zero width, zero height or resolution of at most zero returns null.
		if (p.gi.getImageWidth() == 0.0) {
			if (evo.log != null)
				evo.log.writeLog("Error:This image has 0 width !");
			return null;
		}
		if (p.gi.getImageHeight() == 0.0) {
			if (evo.log != null)
				evo.log.writeLog("Error:This image has 0 height !");
			return null;
		}

		if (p.getHorRes() <= 0.0) {
			if (evo.log != null)
				evo.log.writeLog("Error:This image has an invalid advance !");
			return null;
		}

		// Pfinalize sets clipUser, so clips of loaded images are kept here.
		if (!p.clipUser)
			p.gi.resetClips(); // user has not entered parameter

		// The age test applies only when a hash was missing and a time above 0 was given.
		if (timecheck) {
			File f = new File(p.ipath, p.images);
			if (time < f.lastModified()) {
				// Adds 1, the value of TOO_YOUNG, when the file was modified after the given time.
				error++; // define an error in any case
			}
		}

		// Adds the CRC bit (0x80) when the hashes differ.
		if (!equalCRC)
			error += HandlePar.CRC;
		// restore the loaded UI Parameters
		p.gi.setRotation(rotate);
		p.setScanOrientation(scanO);

		return p;
	}

	// ##############Virtual Plate Part ################################
	// ##############Virtual Plate Part ################################

	public Par checkVirtualImage(Par p, ImageTransferObject ito)
	{

		// Takes all geometry from the transfer object's clip and reads no image file.
		DBox clip = ito.getClip();

		// use a fake resolution definition
		p.gi.setImageRes(.01, .01);

		p.gi.setUnclippedImageDimension(clip.getWidth(), clip.getHeight());
		p.gi.setClipStart(clip.getX(), clip.getY());
		// The clip end is set to the clip's width and height, not to x plus width.
		p.gi.setClipEnd(clip.getWidth(), clip.getHeight());
		p.gi.setRotation(ito.rotate != 0);
		// Repeat count and gap are set only for more than one repeat per axis.
		if (ito.xRep > 1) {
			p.gi.setXRep(ito.xRep);
			p.gi.setXGap(ito.xGap);
		}

		if (ito.yRep > 1) {
			p.gi.setYRep(ito.yRep);
			p.gi.setYGap(ito.yGap);
		}

		// viop parameter
		p.manualFolder = ito.folder;
		// Copies queue and test form attributes; isTestForm counts as true above 0.
		p.testStripe = ito.testStripe;
		p.dueDate = ito.dueDate;
		p.isTestform = (ito.isTestForm > 0);
		p.allowRotate = ito.allowRotate;
		p.forceOut = ito.forceOut;
		p.isOnHold = ito.isOnHold;
		p.setManualMergeID(ito.id);

		// Line counts are replaced only when the transfer object has some.
		if (ito.lcs != null)
			p.setLPIs(ito.lcs);
		System.out.println("x-dimension=" + p.gi.getImageWidth());

		return p;
	}

	// ##############Virtual Plate Part ################################
	// ##############Virtual Plate Part ################################

	public String[] getErrorDescription(Language blang, int errorcode) {
		// Holds seven messages, so errorcode may carry at most seven of the bits tested below;
		// unused slots stay null.
		String[] txt = new String[7];

		int i = 0;
		// Messages follow the order of these tests, so 0x82 gives the WRONG_SIZE text, then the
		// CRC text.
		if ((errorcode & TOO_YOUNG) > 0)
			txt[i++] = blang.getMessage(160); // msgTooYoung);

		if ((errorcode & WRONG_SIZE) > 0)
			txt[i++] = blang.getMessage(161); // msgWrongSize);

		if ((errorcode & WRONG_RES) > 0)
			txt[i++] = blang.getMessage(162);// msgWrongRes);

		if ((errorcode & WRONG_TYPE) > 0)
			txt[i++] = blang.getMessage(163); // msgWrongType);

		if ((errorcode & WRONG_FLAGS) > 0)
			txt[i++] = blang.getMessage(164); // msgWrongFlags);

		if ((errorcode & LARGER_CIRC) > 0)
			txt[i++] = blang.getMessage(274); // msgLargerCirc);

		if ((errorcode & SCALING) > 0)
			txt[i++] = blang.getMessage(324); // msgScaling);

		if ((errorcode & CRC) > 0)
			txt[i++] = blang.getMessage(344); // msgCRC);

		if ((errorcode & NOPOWERTAB) > 0)
			txt[i++] = blang.getMessage(355); // msgNoPowerTab);

		if ((errorcode & POWEROVERFLOW) > 0)
			txt[i++] = blang.getMessage(356); // msgPowerOVerflow);

		if ((errorcode & NOTEXISTING) > 0)
			txt[i++] = blang.getMessage(154); // msgNotExisting);

		if ((errorcode & JDFSTATUS) > 0)
			txt[i++] = blang.getMessage(593); // txt593)

		if ((errorcode & PRODUCTIVITY) > 0)
			txt[i++] = blang.getMessage(659);

		if ((errorcode & PRODUCTIVITY_UV2) > 0)
			txt[i++] = blang.getMessage(660);

		if ((errorcode & PRODUCTIVITY_SPEED) > 0)
			txt[i++] = blang.getMessage(1071);

		if ((errorcode & MISSINGSPEEDSETTINGS) > 0)
			txt[i++] = blang.getMessage(1074);

		if ((errorcode & PRODUCTIVITY_UV2_SLEEVE) > 0)
			txt[i++] = blang.getMessage(661);

		if ((errorcode & NOADVBEAMS) > 0)
			txt[i++] = blang.getMessage(668);

		if ((errorcode & NOSPEED) > 0)
			txt[i++] = blang.getMessage(731);

		if ((errorcode & NOENERGY) > 0)
			txt[i++] = blang.getMessage(732);

		if ((errorcode & NOPOWER) > 0)
			txt[i++] = blang.getMessage(733);

		if ((errorcode & MISSINGSETTINGS) > 0)
			txt[i++] = blang.getMessage(1006);

		return txt;
	}

	/**
	 * SaveParams is an inner class, because setRadiusOffset reads this object's evo, so it must be
	 * created through an instance.
	 */
	public SaveParams makeSaveParams() {
		return new SaveParams();
	}

	/**
	 * Holds the options that saveJob and the writers read: target directory and file, mode flags
	 * (cdi, tpl, add), header text, ids, job info and image areas.
	 */
	public class SaveParams {
		/**
		 * add makes saveJob append a block to the file opened by a previous call; tpl and cdi
		 * choose the file suffix.
		 */
		public boolean secuflex, cdi, revertOutput, serverRunsLocal, tpl, add, last, enableFilm, clamp, useBeamSelectionProtokoll, disableUV, disableBEUV,
				rawPar;

		public double uioffset = 0.0;
		public double radiusOffset = 0, snap, maxRpm;
		public int laserOnCol, selected, machineType, partialPlateRpm;
		public String user, Reversion, sDir, sFile;
		public double[] powerValues;
		public Quality.Beamset bs;
		public DPoint[] powerTabMaxBeams = null;
		
		public boolean suppressUv=false, jdf = false, secuId = false;
		public Vector<SDBox> allImagePos = null;
		public double uiwidth = 0,uiheight=0;
		public String[] keys, rInfo, ids;
		public Vector<SubImageInfo> simgs;
		public boolean rt, ft, externalFlat, jft, speed, speedUV;
		public int forcePlane;
		public DPoint boost;
		public int productivityBeam, singeTabBeam;
		public int bRotMaxBeam = 0;

		/**
		 * Sums the premount layer values of the mylar, tape and support items; without evo.pml the
		 * offset is 0.
		 */
		public void setRadiusOffset(JobObject jobO) {
			double val = 0;
			// Each of the three items adds its value from PremountLayer.getValue.
			if (evo.pml != null) {
				val = PremountLayer.getValue(jobO.mylarItem);
				val += PremountLayer.getValue(jobO.tapeItem);
				val += PremountLayer.getValue(jobO.supportItem);
			}

			this.radiusOffset = val;
		}

		public void setRadiusOffset(double val) {
			this.radiusOffset = val;
		}

		/**
		 * Returns the Y of the first entry whose X, as an int, equals beam, or 0; with
		 * {(2,5.5),(3,7)}, beam 3 gives 7 and beam 4 gives 0.
		 */
		public double hasAnEntry(int beam) {

			double res = 0;

			if (powerTabMaxBeams != null) {
				for (int n = 0; n < powerTabMaxBeams.length; n++) {
					int b = powerTabMaxBeams[n].getX().intValue();
					if (b == beam)
						return powerTabMaxBeams[n].getY();
				}
			}
			return res;
		}
	}
}
