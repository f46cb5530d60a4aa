package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Fills a MakroflexObject with a header and hole lines that hold registration mark positions
 * converted from mm to evo.def.unit.
 */
public class Makroflex {
	MakroflexObject mfo;
	EnvironmentObject evo;
	PlatePatcher pp;

	public Makroflex(PlatePatcher _pp) {	
		evo = _pp.evo;
		pp = _pp;
	}
	/** Write Makroflex file 
	 * 
	 * @param jobO
	 * @param v
	 * @param patches
	 * @param count
	 * @param pathfile
	 * @param useCarrierOffset
	 * @param foff
	 * @return
	 */
	public Vector writeControlFile(JobObject jobO, Vector v, 
			Vector patches,int count, String pathfile,boolean useCarrierOffset,
			double foff)
				throws Exception {
		// The output is collected in mfo; this vector is returned as created.
		Vector dhmfiles = new Vector();
		String col;
		boolean single = false;
		int z, mode = evo.def.oldMakroflex ? 1 : 0;
		
		boolean hasHeadder = false;
		String filename, dhm;
				
		// Example: "out/job" gives "out/job.dhm".
		dhm = pathfile + ".dhm";

		mfo = new MakroflexObject(mode,evo.def.writeMakroSepNr,dhm);
		for (int n = 0;n < patches.size();n++) {
			Vector po = (Vector)patches.elementAt(n);
			// v and patches are parallel by index, so v needs at least patches.size() entries.
			col = v.elementAt(n).toString();
			// The header is built once, before the first ink. printHeadder replaces holes, so it
			// must run before any hole is added. With no patches, no header is set.
			if (!hasHeadder) {
				hasHeadder = true;
				filename = pathfile;
				z = pathfile.lastIndexOf(File.separator);
				// A separator at index 0 keeps the whole path. "out/job1" becomes "job1".
				if (z > 0) {
					filename = pathfile.substring(z+1, pathfile.length());
				}
				mfo = printHeadder(mfo,patches,n,filename,jobO.jFile,single,mode);
			}
			mfo = printAllHolesOfOneInk(mfo,jobO,col,po,n,mode,useCarrierOffset,foff);
		}
		return dhmfiles;
	}
	/** Add the holes of a single separation color to the Makroflex object 
	 * 
	 * @param jobO JobObject
	 * @param inkCode Label i.e. "Cyan","721" 
	 * @param po Vector of PatchObjects
	 * @param inkNr Number of ink, sequential 
	 * @param mode 
	 * @param useCarrierOffset 
	 * @param foff 
	 * @return updated MakroflexObject
	 */
	private MakroflexObject printAllHolesOfOneInk(MakroflexObject mfo, JobObject jobO, String inkCode, 
			Vector po, int inkNr,int mode,boolean useCarrierOffset,double foff) {
		
		String line;
		line = "";
		for (int r = 0;r < po.size();r++) {
			PatchObject patO = (PatchObject)po.elementAt(r);
			String color = patO.sepColor;
			color += " index=" + patO.ink;
			// Without macroDummyMarkPatch, each patch makes one line with its pairs tab-separated.
			// With it, each pair makes its own line, and a null pair still adds an empty line.
			if (evo.def.macroDummyMarkPatch == false) {
				line = "";
				for (int s = 0;s < patO.regp.size();s++) {
					RegPair rp = (RegPair)patO.regp.elementAt(s);
					if (rp != null)  {
						line += outputMakroRM(jobO, rp,patO.p,patO.doTranform90,
								patO.cutDim.getY().doubleValue(), patO.cutDim.getX().doubleValue(), patO.paper,
								mode,useCarrierOffset,foff);
						if (s < patO.regp.size()-1) line += "\t";
					}
				}
				line += "\t" + "UNMOUNTED";
				mfo.holeNumber.addElement(new Integer(inkNr));
				mfo.holes.addElement(line);
				System.out.println("printAllHolesOfOneInkMacro() nr=" + inkNr + " line=" + line);
			} else {
				for (int s = 0;s < patO.regp.size();s++) {
					line = "";
					RegPair rp = (RegPair)patO.regp.elementAt(s);
					if (rp != null) {
						line += outputMakroRM(jobO, rp, patO.p,patO.doTranform90,
								patO.cutDim.getY().doubleValue(), patO.cutDim.getX().doubleValue(), patO.paper,
								mode,useCarrierOffset,foff);
						line += "\t";
						// "A " flags a pair whose second mark is a dummy.
						if (rp.getRight().dummy) line += "A ";
						line += "UNMOUNTED";
					}
					mfo.holeNumber.addElement(new Integer(inkNr));
					mfo.holes.addElement(line);
				}
				System.out.println("printAllHolesOfOneInkMacro() nr=" + inkNr + " line=" + line);			
			}
		}
		// In per-patch mode this counts every hole so far across inks. In per-pair mode it grows
		// by patches, not lines, so it can differ from holes.size().
		if (evo.def.macroDummyMarkPatch == false)
			mfo.NumberOfHoles = mfo.holes.size();
		else
			mfo.NumberOfHoles += po.size();
		System.out.println("printAllHolesOfOneInkMacro() NumberOfHoles=" + mfo.NumberOfHoles);
		return mfo;
	}
		
	/** Writes a single registration mark position 
	 * 
	 * @param jobO
	 * @param rp
	 * @param p
	 * @param doTranform90
	 * @param base_h
	 * @param base_w
	 * @param paper
	 * @param mode
	 * @param useCarrierOffset
	 * @param foff
	 * @return The line to be written
	 */
	private String outputMakroRM(JobObject jobO, RegPair rp,Par p,boolean doTranform90,
			double base_h,double base_w,DBox paper,int mode,boolean useCarrierOffset,double foff) {
		
		boolean xm = pp.getXmir(jobO); // Get mirroring state
		
		// This setting overrides the job's mirroring for the mount file.
		if (xm && evo.dProp.doNotMirrorDigitalMountFile) xm = false;
		String line;

		if (xm == false) {
			line = printRM(rp,jobO,doTranform90,p,base_h, 
					mode,useCarrierOffset,foff); //in back,left
		}
		else {
			line = printMirroredRM(rp,jobO,doTranform90,p, base_h, base_w, mode,
					useCarrierOffset,foff); //mirrored
		}
		return line;
	}
	
	/** Format the headder of the Makroflex File
	 * 
	 * @param mfo Makroflex object
	 * @param patches
	 * @param index
	 * @param filename Name of resulting Makroflex File
	 * @param jFile Name of original Mind PDF File
	 * @param single Flag: Single separation only
	 * @param mode 0 =current standard Makroflex file, 1 = old 1A.. etc file (not for single separations)
	 * @return updated Makroflex object
	 */
	private MakroflexObject printHeadder(MakroflexObject mfo, Vector patches, int index, 
			String filename, String jFile, boolean single,int mode) {
		String color, defaultName = "default";
		// hh is a 12-hour clock with no AM/PM marker, and the month name follows the default
		// locale.
		SimpleDateFormat datef = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss");
		long millis = (new Date()).getTime();
		String wert = datef.format(new Date(millis));
		int num = patches.size();
		
		// With single, NumberOfColors is 1 but colors still gets one entry per ink.
		if (single) num = 1;
		
		mfo.FileName = filename;
		
		mfo.jobNumber = jFile; // Original PDF filename (Mind file)

		mfo.Customer = defaultName;
		
		mfo.logonnr = "11111";
		
		mfo.Date= wert;

		mfo.NumberOfColors = num; // Output of separations
		
		mfo.colors = new String[patches.size()];
		
		for (int n = 0;n < patches.size();n++) {
			Vector po = (Vector)patches.elementAt(n);
			color = null;
			int r = 0;
			// Only the first patch names the ink's colour; an ink with no patches leaves null.
			if (r < po.size()) {
				PatchObject patO = (PatchObject)po.elementAt(r);
				color = patO.sepColor;
			}
			mfo.colors[n] = color;
		}

		mfo.ZeroPoint= "0\t0"; //zeropoint, unit and type (...)
		mfo.Unit= evo.def.unit;
		mfo.SourceOfCoordinates= "";
		
		mfo.holes = new Vector();
		return mfo;
	}
	
	/**
	 * Writeout of Registermarks as values in back,left
	 * Punchfingers can be imagined as axis lines 
	 * 
	 * @param rp
	 * @param jobO
	 * @param doTranform90
	 * @param p
	 * @param base_h
	 * @param mode
	 * @param useCarrierOffset
	 * @param foff
	 * @return the text
	 */
	public String printRM(RegPair rp,JobObject jobO, boolean doTranform90,Par p,double base_h,
			int mode,boolean useCarrierOffset,double foff) {

	String line;
	RegisterMark rm,trm;
	DPoint left,right,vectorC,coff,designDim;
	boolean isMastersep;
	double zero_x,yoff,minv;
	
		line = "";
		boolean printMirrored = false;
		boolean noLeadingZero = printMirrored;
		if (pp.minDistance <= 0 & false) {
			System.out.println("printRM() this.minDistance=" + pp.minDistance);
			Converter.doBreak();
			System.exit(1);
		}
		
		rm = rp.getLeft();
		
		left = pp.transformPosition(rm,doTranform90,base_h);
		
		isMastersep = p.sepType == Par.MASTER;
		// Left reg.mark
		String text = rm.getNumberLabel(evo.def.ppDevice,noLeadingZero);
		text = pp.getRmText(text);
		// Diff of Clamps from edge:
		yoff = p.mylarSize.getY().doubleValue() - p.effGripper;
		coff = getOffset( p, useCarrierOffset,foff);
		// Correct by gripper offsets
		if (yoff != 0.0)
			coff.setY(coff.getY().doubleValue() - (yoff));
		// Size of digital mountage
		designDim = getDesignDimension(p, useCarrierOffset);	

		zero_x = 0;
		
		vectorC = null;
		// The zero is the middle of the design width unless patching from bottom left. Example:
		// coff.x 10 and width 400 give 210, and left.x 150 gives X = 60 after negation.
		if (jobO.patchbottomleft == false) 
			zero_x = coff.getX().doubleValue() + designDim.getX().doubleValue()/2;
		else
			zero_x = 0;
		vectorC = new DPoint(-1*(left.getX().doubleValue()-zero_x),left.getY().doubleValue()-coff.getY().doubleValue());
		
		// With gripTop, Y is measured from the opposite edge of the design height.
		if (evo.def.gripTop == true) {
			vectorC.setY((designDim.getY().doubleValue()) - vectorC.getY().doubleValue());
		}
		
		line += text + "\t" +
				Converter.formatDouble(Converter.mmToUnit(vectorC.getX().doubleValue(), evo.def.unit) ,8,3) +
				"\t" + Converter.formatDouble(Converter.mmToUnit(vectorC.getY().doubleValue(), evo.def.unit),8,3); 

		trm = rp.getRight();
		text = trm.getNumberLabel(evo.def.ppDevice,noLeadingZero);
		text = pp.getRmText(text);
		// Second reg.mark
		if (trm.dummy) {
			text = getDummyString(rm);
			minv = pp.minDistance;
			if (evo.def.macroDummyMarkPatch == false) minv += 20;  // distance from marker center to sheet edge
			vectorC.setX(-1*(minv));  
			vectorC.setY(0.0);
		} else {
			right = pp.transformPosition(trm, doTranform90,base_h);
			vectorC = new DPoint(left.getX().doubleValue() - right.getX().doubleValue(),left.getY().doubleValue() - right.getY().doubleValue());
		}
		line += "\t" + text + "\t" +
			Converter.formatDouble(Converter.mmToUnit(vectorC.getX().doubleValue(), evo.def.unit),8,3) +
			"\t" + Converter.formatDouble(Converter.mmToUnit(vectorC.getY().doubleValue(), evo.def.unit),8,3);
		return line;
	}

	/**
	 * Get carrier offset or decoded / calculated position of bottom left corner
	 * 
	 * @param p object
	 * @param useCarrierOffset true = use carrier offset, false = use decoded position
	 * @param foff Offset because of flat (non curved) separation
	 * @return DPoint decoded postion
	 */
	public DPoint getOffset(Par p, boolean useCarrierOffset,double foff) {
		DPoint r = new DPoint(0.0,0.0);
		// The flat correction applies whether or not the carrier offset is used.
		boolean flat = evo.def.getCutMylar();

		if (useCarrierOffset == true)
			r = new DPoint(p.getCarrier_xoff(),p.getCarrier_yoff());

		if (flat == true) { 
			r.setY(r.getY().doubleValue()-foff);
		}
		
		return r;
	}
	/**
	 * Dimension of digital makeup or carrier (non exposed part)
	 * 
	 * @param p object
	 * @param useCarrierOffset Flag
	 * @return surface dimension including non-exposed area
	 */
	public DPoint getDesignDimension(Par p,boolean useCarrierOffset) {
		// Base size by default, carrier design size when the carrier offset is used.
		DPoint r = new DPoint(p.base_w,p.base_h);
		
		if (useCarrierOffset == true) 
			r = new DPoint(p.design_w,p.design_h);
		
		return r;
	}
	
	/** Dummy string from Registermark,
	 * color letter followed by the mark number
	 * @param rm Regmark
	 * @return String
	 */
	private String getDummyString(RegisterMark rm) {
		String label;
		
		// Mark numbers are 0-based; number 4 is written as the colour letter plus "5".
		int no = rm.getNumber()+1;
		label = rm.colorLetter;
		if (no < 10 & false) label += "0";
		label += no;
		return label;
	}
	/**
	 * Writeout of Registermarks as values in back,right (mirrored)
	 * @param rp
	 * @param jobO
	 * @param doTranform90
	 * @param p
	 * @param base_h
	 * @param base_w
	 * @param mode
	 * @param useCarrierOffset
	 * @param foff
	 * @return the text
	 */
	public String printMirroredRM(RegPair rp, JobObject jobO, boolean doTranform90,Par p,double base_h,
			double base_w,int mode,boolean useCarrierOffset,double foff) {
	RegisterMark rm,trm;
	DPoint left,right,vectorC,vectorB,coff,designDim;
	String line = "";
	double zero_x,yoff, diff,minv;
	
		rm = rp.getLeft();
		
		left = pp.transformPosition(rm,doTranform90,base_h);
		
		trm = rp.getRight();
		// Second reg. mark
		right = pp.transformPosition(trm,doTranform90,base_h);

		// Diff of Clamps from edge:
		yoff = p.mylarSize.getY().doubleValue() - p.effGripper;
		coff = getOffset(p,useCarrierOffset,foff);
		if (yoff != 0.0)
			coff.setY(coff.getY().doubleValue() -(yoff));
		
		designDim = getDesignDimension(p, useCarrierOffset);
		
		zero_x = 0.0;
		
		if (jobO.patchbottomleft == false) 
			zero_x = coff.getX().doubleValue() + designDim.getX().doubleValue()/2;
		// Computed as in printRM, then negated back. In bottom-left mode it is also shifted by
		// -base_w; example: left.x 150 gives 150 - base_w.
		vectorC = new DPoint(-1*(left.getX().doubleValue()-zero_x),
			left.getY().doubleValue() - coff.getY().doubleValue());

		if (evo.def.gripTop == true) {
			vectorC.setY((designDim.getY().doubleValue()) - vectorC.getY().doubleValue());
		}
				
		if (jobO.patchbottomleft == true) {
			vectorC.setX(-1*vectorC.getX().doubleValue()-base_w);
		} else {
			vectorC.setX(-1*vectorC.getX().doubleValue());
		}

		vectorB = new DPoint(right.getX().doubleValue()-left.getX().doubleValue(),right.getY().doubleValue() - left.getY().doubleValue());

		// Only the horizontal distance between the marks is used; their Y difference is dropped.
		diff = Math.abs(vectorB.getX().doubleValue());
		// Labels here drop the leading zero, unlike printRM.
		String text = trm.getNumberLabel(evo.def.ppDevice,true);
		text = pp.getRmText(text);
		if (trm.dummy) {
			minv = pp.minDistance;
			if (evo.def.macroDummyMarkPatch == false) minv += 20;  // distance from marker center to sheet edge
			diff = minv;
			text = getDummyString(rm);
		}
		
		// The right mark comes first here, at the left position plus diff. The left mark follows
		// at (-diff, 0).
		vectorC.setX(vectorC.getX().doubleValue() + diff);
		
		line += text + "\t" +
			Converter.formatDouble(Converter.mmToUnit(vectorC.getX().doubleValue(), evo.def.unit),8,3) +
			"\t" + Converter.formatDouble(Converter.mmToUnit(vectorC.getY().doubleValue(), evo.def.unit),8,3);
		// In Macroflex zero is in back left
		text = rm.getNumberLabel(evo.def.ppDevice,true);
		text = pp.getRmText(text);
		line += "\t" + text + "\t" +
			Converter.formatDouble(Converter.mmToUnit(-1d * diff,evo.def.unit),8,3) + /* is negative */
			"\t" + Converter.formatDouble(0d,8,3);
		return line;
	}


}
