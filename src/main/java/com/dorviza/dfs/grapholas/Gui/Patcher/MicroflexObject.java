/*
 * Collects a mounting job's colors, inks, hole count and mounts, then writes them as a file of
 * "name;TYPE;value" lines. addObject merges another HeafordObject's colors, inks, holes and mounts
 * into this one. write() checks the mount count and calls writeCSV, which writes a comment header,
 * the job-wide fields and then one block per plate. parentDir is the output directory for every
 * file, and the name passed to writeCSV is resolved inside it.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class MicroflexObject {

	/**
	 * Mount limit per file: write() rejects larger jobs and passes this as the plate-slot count to
	 * writeCSV.
	 */
	public static final int MAXREG = 40;

	public int mode = 0;
	public String CSVFILENAME = "JOBDATA.CSV";
	public String jobNumber;
	public String Customer;
	public String Date;
	public int NumberOfColors;
	public String colors[];
	public String inks[];
	/**
	 * Written as Plate_Thickness; paperSize supplies Cylinder_Width and must be non-null before
	 * writeCSV, which dereferences it.
	 */
	double plate_t;
	DBox paperSize;

	String PlateType = "1";
	String PressType = "0";
	String CarrierSizeX = "0";
	String CarrierSizeY = "0";
	String TapeThickness = "0.1";
	String FirstCuttingDieDistance = "0";
	String FirstPrintDistance = "0";
	String Unit = "mm";
	int NumberOfHoles;
	public String FileName;
	String jobDir;
	public String jobDirs[];
	String parentDir;
	String CREATOR;
	Vector<MountObject> mounts;

	/**
	 * FileName joins parentDir and jobDir with no separator, whereas writeCSV builds its path with
	 * File(dir, file).
	 */
	public MicroflexObject(String parentDir, String jobDir) {
		// Both arrays start null and addObject reads their lengths, so they must be assigned
		// before the first merge.
		colors = inks = null;
		this.jobDir = jobDir;
		this.parentDir = parentDir;
		FileName = parentDir + jobDir;
		mounts = new Vector<MountObject>();
		CREATOR = "DFS_" + VersionInfo.getUiVersion().getVersionStringShort();
		CREATOR = Microflex.checkSyntax(CREATOR);

	}

	/**
	 * Appends the other object's entries after this object's own, keeping their order. For
	 * example, 2 own inks and 1 merged ink give NumberOfColors 3. It always returns true.
	 */
	public boolean addObject(HeafordObject mobj) {
		String[] col;
		String[] ink;
		Converter.doBreak();
		col = new String[this.colors.length + mobj.colors.length];
		int cnt = 0;
		for (int n = 0; n < this.colors.length; n++) {
			col[cnt++] = this.colors[n];
		}
		for (int n = 0; n < mobj.colors.length; n++) {
			col[cnt++] = mobj.colors[n];
		}
		this.colors = col;
		ink = new String[this.inks.length + mobj.inks.length];
		cnt = 0;
		for (int n = 0; n < this.inks.length; n++) {
			ink[cnt++] = this.inks[n];
		}
		for (int n = 0; n < mobj.inks.length; n++) {
			ink[cnt++] = mobj.inks[n];
		}
		this.inks = ink;
		// cnt holds the ink total here, so NumberOfColors follows the inks array rather than the
		// colors array.
		NumberOfColors = cnt;
		NumberOfHoles += mobj.NumberOfHoles;
		// Builds a fresh Vector, so mounts becomes a new object and the other object's Vector is
		// left untouched.
		Vector hol = new Vector();
		for (int n = 0; n < mounts.size(); n++)
			hol.addElement(mounts.elementAt(n));
		for (int n = 0; n < mobj.mounts.size(); n++)
			hol.addElement(mobj.mounts.elementAt(n));
		this.mounts = hol;
		return true;

	}

	private void doOutput(PrintWriter prs, String line) {
		prs.println(line);
	}

	/**
	 * With at most MAXREG mounts, writes a single file named jobDir and records that name in
	 * jobDirs. With more mounts, or if writeCSV fails, it returns false and jobDirs keeps its
	 * previous value.
	 */
	public boolean write() {
		if (mounts.size() <= MAXREG) {
			if (!writeCSV(mounts, 0, MAXREG, jobDir))
				return false;
			jobDirs = new String[1];
			jobDirs[0] = jobDir;
			return true;
		}
		return false;
	}

	/**
	 * Returns false only if opening the writer throws; later println calls are not checked, and
	 * the method returns true after close. The Name field uses the base name of file.
	 */
	public boolean writeCSV(Vector<MountObject> m, int start, int stop, String file) {
		String dir = parentDir;
		String filename = Converter.getBaseName(file);
		File fdes = new File(dir, file);
		PrintWriter prs;
		try {
			boolean utf = false;
			prs = EnvironmentObject.getPrintWriter(fdes, utf);
		} catch (Exception ex) {
			return false;
		}
		// This timestamp appears only in the comment header; the Date_Time field is written as a
		// fixed value.
		SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		long millis = new Date().getTime();
		String wert = datef.format(new Date(millis));
		double plateSize = this.plate_t;
		double width = this.paperSize.getWidth().doubleValue();
		double height = this.paperSize.getHeight().doubleValue();
		doOutput(prs, "//###############################################################################################;;");
		doOutput(prs, "// MaschineNo.: Microflex 3 ");
		doOutput(prs, "// Comment: MF3.2 ");
		doOutput(prs, "//  ");
		doOutput(prs, "// " + wert);
		doOutput(prs, "//###############################################################################################;; ");
		doOutput(prs, "JobData_1.Name;STRING;" + filename);
		doOutput(prs, "JobData_1.Creator;STRING;" + CREATOR);
		doOutput(prs, "JobData_1.Date_Time;DATE_AND_TIME;Thu Jan 1 00:00:00 1970");
		doOutput(prs, "JobData_1.Numbers_of_Cylinder;DINT;1.0");
		// Needs at least one entry in colors, or indexing colors[0] fails.
		doOutput(prs, "JobData_1.Cylinder_Color;STRING;" + this.colors[0]);
		doOutput(prs, "JobData_1.Cylinder_Type;DINT;1.0");
		doOutput(prs, "JobData_1.Cylinder_Width;REAL;" + Converter.formatDouble(width, 8, 2));
		doOutput(prs, "JobData_1.Cylinder_BCD;REAL;60.0");
		doOutput(prs, "JobData_1.Cylinder_Fix_Point;REAL;0.0");
		doOutput(prs, "JobData_1.Plates_Around;DINT;1.0");
		doOutput(prs, "JobData_1.Plates_Across;DINT;1.0");
		doOutput(prs, "JobData_1.Stagger_Type;DINT;6.0");
		doOutput(prs, "JobData_1.Metric0_Inch1;BOOL;0");
		doOutput(prs, "JobData_1.Repeat_Lenght;REAL;0.0");
		doOutput(prs, "JobData_1.Plate_Thickness;REAL;" + Converter.formatDouble(plateSize, 8, 2));
		doOutput(prs, "JobData_1.Tape_Thickness;REAL;0.0");
		doOutput(prs, "JobData_1.Mounting_Position;REAL;0.0");
		doOutput(prs, "JobData_1.Proof_Impression;REAL;0.0");
		doOutput(prs, "JobData_1.Job_Zero_Point;REAL;0.0");
		doOutput(prs, "JobData_1.Proof_Print_Offset;REAL;0.0");
		doOutput(prs, "JobData_1.Proof_Lenght;REAL;0.0");
		doOutput(prs, "JobData_1.EXT_02;REAL;0.0");
		doOutput(prs, "JobData_1.EXT_03;REAL;0.0");
		doOutput(prs, "JobData_1.EXT_04;REAL;0.0");
		doOutput(prs, "JobData_1.EXT_05;REAL;0.0");
		doOutput(prs, "JobData_1.EXT_06;REAL;0.0");
		doOutput(prs, "JobData_1.EXT_07;REAL;0.0");
		doOutput(prs, "JobData_1.EXT_08;REAL;0.0");
		doOutput(prs, "JobData_1.EXT_09;REAL;0.0");
		doOutput(prs, "JobData_1.EXT_10;REAL;0.0");

		// plate 0 is always written empty; mounts follow from index 1
		DPoint left = new DPoint(0, 0);
		DPoint right = new DPoint(0, 0);
		DBox patch = new DBox(0, 0, 0, 0);
		outPutPatch(prs, 0, left, right, patch);
		// Slots past the mount list are written as zeros. For example, with 3 mounts and stop 40,
		// Plate[1..3] come from the mounts and Plate[4..40] are zero, giving 41 blocks including
		// Plate[0].
		for (int n = 0; n < stop; n++) {
			if (n < m.size()) {
				MountObject mo = m.elementAt(n);
				left = mo.leftMark;
				right = mo.rightMark;
				patch = mo.patch;
			} else {
				left = new DPoint(0, 0);
				right = new DPoint(0, 0);
				patch = new DBox(0, 0, 0, 0);
			}
			outPutPatch(prs, n + 1, left, right, patch);
		}
		prs.close();
		return true;
	}

	/**
	 * Writes nine lines per plate: Delta takes the right mark's X and Stagger takes the left
	 * mark's Y. patch must be non-null because its size is read directly.
	 */
	private void outPutPatch(PrintWriter prs, int index, DPoint left, DPoint right, DBox patch) {
		doOutput(prs, "JobData_1.Plate[" + index + "].Plate_Width;REAL;" + Converter.formatDouble(patch.getWidth().doubleValue(), 8, 2));
		doOutput(prs, "JobData_1.Plate[" + index + "].Plate_Height;REAL;" + Converter.formatDouble(patch.getHeight().doubleValue(), 8, 2));
		doOutput(prs, "JobData_1.Plate[" + index + "].Left;REAL;" + Converter.formatDouble(left.getX().doubleValue(), 8, 2));
		doOutput(prs, "JobData_1.Plate[" + index + "].Delta;REAL;" + Converter.formatDouble(right.getX().doubleValue(), 8, 2));
		doOutput(prs, "JobData_1.Plate[" + index + "].Stagger;REAL;" + Converter.formatDouble(left.getY().doubleValue(), 8, 2));
		doOutput(prs, "JobData_1.Plate[" + index + "].Stagger_D;REAL;0.0");
		doOutput(prs, "JobData_1.Plate[" + index + "].Spare_1;REAL;0.0");
		doOutput(prs, "JobData_1.Plate[" + index + "].Spare_2;REAL;0.0");
		doOutput(prs, "JobData_1.Plate[" + index + "].Spare_3;REAL;0.0");
	}

}
