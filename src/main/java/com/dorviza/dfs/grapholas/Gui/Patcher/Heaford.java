/*
 * Builds the data for a hole-punch control file. writeControlFile starts a new HeafordObject,
 * fills its header from the first patch of each ink group, and then adds one MountObject per
 * register pair, plus extra mounts for surplus marks. Each mount comes from printRM, or from
 * printMirroredRM when the PlatePatcher reports X mirroring for the job. Both scale mark Y by the
 * shared distortion field, transform the mark through the PlatePatcher, shift it by carrier,
 * flat-cut and gripper offsets, and round it in the configured unit. The header step must run
 * first because it creates the mounts vector that later steps append to.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

// Formatiert für die Ausgabe in der HeaFord Control Datei
public class Heaford {

	HeafordObject hfo;
	EnvironmentObject evo;
	PlatePatcher pp;
	String parentDir;
	
	/**
	 * Factor applied to each mark's original Y before transformation. writeControlFile overwrites
	 * it on every call, so it holds the value passed most recently.
	 */
	double distortion = 1.0;
	
	int hcnt = 0;

	public Heaford(PlatePatcher p) {
		super();
		this.evo = p.evo;
		this.pp = p;
		this.hcnt = 0;
	}
	
	
	/**
	 * Groups in patches are indexed in step with inkCodes, so inkCodes needs at least
	 * patches.size() entries or elementAt throws. The result is the caller's res vector, or a new
	 * one if res is null, with this job's directory appended, so repeated calls collect one
	 * directory each.
	 */
	public  Vector<String> writeControlFile(JobObject jobO, Vector inkCodes,Vector patches, int patchcount, String currentPathFile, Vector<String> res, boolean useCarrierOffset, double distortion, double foff)throws Exception
	{
	         parentDir = Converter.getPath(currentPathFile);
	         hfo = new HeafordObject(parentDir,Converter.getFileName(currentPathFile));         
	         this.distortion = distortion;
	     	
	     	// Must precede the loop: printHeadder creates hfo.mounts, which printAllHolesOfOneInk
	     	// appends to.
	     	printHeadder(hfo, patches, jobO.jFile);
	     	
	     	for (int n = 0;n < patches.size();n++)
	     	{
	     		Vector po = (Vector) patches.elementAt(n);
	     		String col = inkCodes.elementAt(n).toString();
	     		printAllHolesOfOneInk(hfo, jobO,col,po,n, useCarrierOffset, foff);
	     	} 
		if (res == null)res =new Vector<String>();
		res.addElement(hfo.jobDir);
		

	return res;
	}

	
	// Alle loecher des gefundenen ink werden gepunscht
	private HeafordObject printAllHolesOfOneInk(HeafordObject mfo, JobObject jobO, String inkCode, Vector po, int inkNr, boolean useCarrierOffset, double fof) {

		// Running pair counter starting at 1. It is used as the pair number only in old mode;
		// otherwise each mount takes the patch number patO.no.
		int pcnt = 1;
		boolean old = evo.def.oldHeaford;
		for (int r = 0;r < po.size();r++)
		{
			PatchObject patO =(PatchObject) po.elementAt(r);
			String color = patO.sepColor;
			color =  color + " index="+ patO.ink;
			// Warnung: Nur ein Ink pro Patch moeglich !!
			for (int s = 0;s < patO.regp.size();s++)
			{
            RegPair rp = (RegPair) patO.regp.elementAt(s);
			if (rp != null)
			{
				// The cut dimensions go in as (Y, X), so the dimension later handed to
				// transformPosition is cutDim X.
				MountObject mount = outputMakroRM(jobO,rp,patO.p,patO.doTranform90,patO.cutDim.getY().doubleValue(),patO.cutDim.getX().doubleValue(),patO.paper, useCarrierOffset, fof);
				if (old) mount.pairNumber = pcnt; else mount.pairNumber = patO.no;
				mfo.mounts.addElement(mount);

				pcnt++;
				//	alle uebrigen des Raster mit dem linken sperren
				if (rp.getSize() > 2 && !old)
				{
					RegisterMark tmp = rp.getMarkAt(RegPair.LEFT); // das linke
					for (int n = 2;n < rp.getSize();n++)
					{
						RegisterMark left = rp.getMarkAt(n);
						// This renumbers the mark held in the pair itself, before cloning, so the
						// clone carries the same number.
						left.setNumber(tmp.getNumber()); 
						// If cloning or mount creation throws, that extra mark is skipped silently
						// and pcnt is not advanced.
						try {
							RegisterMark right = left.clone();
							right.dummy = true;
							RegPair pair = new RegPair(left,right);
							mount = outputMakroRM(jobO,pair,patO.p,patO.doTranform90,patO.cutDim.getY().doubleValue(),patO.cutDim.getX().doubleValue(),patO.paper, useCarrierOffset, fof);
							mount.pairNumber = patO.no;
							mfo.mounts.addElement(mount);
							pcnt++;
						}
						catch (Exception exc)
						{}
					}
				}
			}
			}
		}
		// Adds the number of patches in the group, not the number of mounts. For example, 3
		// patches holding 2 pairs each add 3.
		mfo.NumberOfHoles = mfo.NumberOfHoles + po.size();
		System.out.println("printAllHolesOfOneInk() NumberOfHoles=" +         mfo.NumberOfHoles);
		return mfo;
	}		

	// Waehlt je nach X-Spiegelung die normale oder gespiegelte Ausgabe
	private MountObject outputMakroRM(JobObject jobO, RegPair rp, Par p, boolean doTranform90, double base_h, double base_w, DBox paper, boolean useCarrierOffset,double fof){
	
		boolean xm = pp.getXmir(jobO);

		// The DPoint gets base_h as X and base_w as Y, so dim.getY() is the width both print
		// methods pass to transformPosition.
		DPoint dim = new DPoint(base_h,base_w);          //   Vertikal statt horizontal

           MountObject line = null;
		if (!xm)line = printRM(rp,jobO,doTranform90,p,dim,useCarrierOffset, fof);
		else line = printMirroredRM(rp,jobO,doTranform90,p,dim,base_w,useCarrierOffset, fof);

		return line;
	}
	
	

	private HeafordObject printHeadder(HeafordObject mfo, Vector patches, String jFile) {
		String defaultName = "default";
		SimpleDateFormat datef = new SimpleDateFormat ("dd-MMM-yyyy hh:mm:ss");
		long millis = new Date().getTime();
		String wert = datef.format(new Date(millis));
		int num = patches.size();
   	   	 // Whatever the group count, NumberOfColors ends up 1. The colors and inks arrays below
   	   	 // still get one slot per group.
   	   	 num = 1;
		mfo.jobNumber = jFile;
		mfo.Customer = defaultName;
		mfo.Date = wert;
		mfo.NumberOfColors = num;
             mfo.colors = new String[patches.size()];
             mfo.inks   = new String[patches.size()];
             for (int n = 0;n < patches.size();n++)
             {
     	 		Vector po = (Vector) patches.elementAt(n);
    	 		String color = null;
    	 		String ink = null;
        		int r = 0;
        		// Only the first patch of a group supplies its colour and ink. An empty group
        		// leaves both slots null.
        		if (r < po.size())
        		{
     	 		PatchObject patO = (PatchObject) po.elementAt(r);
    	 		color = patO.sepColor;
     	 		ink = patO.ink;
        		}
	           mfo.colors[n] = color;
	           mfo.inks[n] = ink;
		} 
		mfo.Unit = evo.def.unit;
		// A fresh vector, so mounts from an earlier writeControlFile call on the shared hfo are
		// never carried over.
		mfo.mounts = new Vector();
		return mfo;
	}



	/**
	 * The offset is zero unless carrier offsets are requested. When cut mylar is configured, foff
	 * is subtracted from Y. Example: carrier (10, 5), foff 2 gives (10, 3).
	 */
	public DPoint getOffset(Par p, boolean useCarrierOffset,double foff)
	{
		DPoint r = new DPoint(0,0);
		boolean flat = evo.def.getCutMylar();
		if (useCarrierOffset)r = new DPoint(p.getCarrier_xoff(),p.getCarrier_yoff());
		if (flat)r.setY(r.getY().doubleValue() - foff);
		
		return r;		
	}
	

	/**
	 * Returns the base size normally and the design size when carrier offsets are used, keeping
	 * the reference frame consistent with getOffset.
	 */
	public DPoint getDesignDimension(Par p, boolean useCarrierOffset)
	{
		DPoint r = new DPoint(p.base_w,p.base_h);
		if (useCarrierOffset)r = new DPoint(p.design_w,p.design_h);
		
		return r;		
	}
	
	
			
	
	// 	erzeugt pro Registerpaar eine Zeile
	public MountObject printRM(RegPair rp, JobObject jobO, boolean doTranform90, Par p, DPoint dim, boolean useCarrierOffset, double fof){
		boolean old = evo.def.oldHeaford;
		if ((this.pp.minDistance <= 0) & false)
		{
			System.out.println("printRM() this.minDistance=" + this.pp.minDistance);
			Converter.doBreak();
			System.exit(1);
		}
		RegisterMark rm = rp.getLeft();
		RegisterMark tmp = rm.copyMark();
		tmp.setOrig_X(rm.getOrig_X());
		// Only Y is scaled. For example, an original Y of 100 with distortion 1.002 becomes 100.2
		// before transformation.
		tmp.setOrig_Y(rm.getOrig_Y() * distortion);
		System.out.println("Heaford: printRM() rm.left=" +tmp.getOrigX() + ", " + tmp.getOrig_Y());
		DPoint r = pp.transformPosition(tmp,doTranform90,dim.getY().doubleValue());
		boolean isMastersep = (p.sepType == Par.MASTER);
	
		String text = rm.getNumberLabel(evo.def.ppDevice, true);
		text = pp.getRmText(text);
		
	 double zero_x = 0;	
	// The mylar height beyond the effective gripper lowers the Y origin. Example: mylar Y 600 and
	// effGripper 580 give yoff 20, so an offset Y of 3 becomes -17.
	double yoff = p.mylarSize.getY().doubleValue() - p.effGripper;

	DPoint coff = new DPoint(0,0);
	coff = getOffset(p, useCarrierOffset,fof);
	if (yoff != 0.0)
	{
		coff.setY(coff.getY().doubleValue() - yoff);
	}
	

        DPoint designDim = getDesignDimension(p, useCarrierOffset);

	  // With patchbottomleft, X is measured from 0; otherwise from the design's horizontal centre.
	  // Example: offset X 10 and design width 400 give zero_x 210.
	  if (!jobO.patchbottomleft) zero_x =  coff.getX().doubleValue() + designDim.getX().doubleValue()/2;

	  DPoint vectorC;
	  
	  // Old mode flips the X sign. Y is always measured from the offset origin.
	  if (old) vectorC = new DPoint(-1.0*(r.getX().doubleValue() - zero_x), r.getY().doubleValue() - coff.getY().doubleValue());
	  else vectorC = new DPoint(r.getX().doubleValue() - zero_x, r.getY().doubleValue() - coff.getY().doubleValue());
      // Greifer ist oben
	  if (evo.def.gripTop) vectorC.setY(designDim.getY().doubleValue()  -  vectorC.getY().doubleValue());

	  // Converting, formatting to 3 decimals and parsing back rounds the stored value to what is
	  // written out.
	  String tmpx = Converter.formatDouble(Converter.mmToUnit(vectorC.getX().doubleValue(),evo.def.unit),8,3);
	  String tmpy = Converter.formatDouble(Converter.mmToUnit(vectorC.getY().doubleValue(),evo.def.unit),8,3);
	  DPoint left = new DPoint(Converter.getDouble(tmpx, 0),Converter.getDouble(tmpy, 0));
		
		
		RegisterMark trm = rp.getRight();
		// A dummy partner ignores its own position. The right point becomes a pure X spacing of
		// minDistance plus the device's register distance, negated in old mode, at zero height.
		if (trm.dummy) {
			double minv = this.pp.minDistance;
			//			Dummy mark sollen ausserhalb der Jobspur liegen
						minv += evo.dProp.getRegDistance(evo.def.ppDevice);
		    if (old) vectorC.setX(-1.0*minv); // Entfernung muss beliebig gross genug sein (= bis ausserhalb) auf Haarlemmerlaufrichtung
			else vectorC.setX(minv); // Entfernung muss beliebig gross genug sein (= bis ausserhalb) auf Haarlemmerlaufrichtung
		    vectorC.setY(0); // Gleiche Hoehe
		}
		else {
			RegisterMark rtmp = trm.copyMark();
			rtmp.setOrig_X(trm.getOrig_X());
			rtmp.setOrig_Y(trm.getOrig_Y() * distortion);
			DPoint right = pp.transformPosition(rtmp,doTranform90,dim.getY().doubleValue());
			// Rechte und linke Position zeigen mit der Spitze aufeinander Rechte-Linke
			if (old) vectorC = new DPoint(r.getX().doubleValue() - right.getX().doubleValue(), r.getY().doubleValue() - right.getY().doubleValue()); // Height muss uebereinstimmen
			else vectorC = new DPoint(right.getX().doubleValue()  -r.getX().doubleValue(), r.getY().doubleValue() - right.getY().doubleValue()); // Height muss uebereinstimmen
        }

			tmpx = Converter.formatDouble(Converter.mmToUnit(vectorC.getX().doubleValue(),evo.def.unit),8,3);
			tmpy = Converter.formatDouble(Converter.mmToUnit(vectorC.getY().doubleValue(),evo.def.unit),8,3);
		DPoint right = new DPoint(Converter.getDouble(tmpx, 0),Converter.getDouble(tmpy, 0));
	
						
		// The box records the offset origin and design size used for this mount.
		return new MountObject(left, right,-1,rm.colorLetter,new DBox(coff.getX().doubleValue(),coff.getY().doubleValue(),designDim.getX().doubleValue(),designDim.getY().doubleValue()));
	}

	// Liefert die Spiegelung LINKS wird RECHTS
	public MountObject printMirroredRM(RegPair rp, JobObject jobO, boolean doTranform90, Par p, DPoint dim, double base_w, boolean useCarrierOffset, double fof){
		
		boolean old = evo.def.oldHeaford;

		RegisterMark rm = rp.getLeft();

		RegisterMark tmp = rm.copyMark();
		tmp.setOrig_X(rm.getOrig_X());
		tmp.setOrig_Y(rm.getOrig_Y() * distortion);
		
		
		DPoint left = pp.transformPosition(tmp,doTranform90,dim.getY().doubleValue());
		
		RegisterMark trm = rp.getRight();
		RegisterMark rtmp = trm.copyMark();
		rtmp.setOrig_X(trm.getOrig_X());
		rtmp.setOrig_Y(trm.getOrig_Y() * distortion);
		DPoint right = pp.transformPosition(rtmp,doTranform90,dim.getY().doubleValue());
		
		
		double zero_x = 0;	
		double yoff = p.mylarSize.getY().doubleValue() - p.effGripper;

	DPoint coff = new DPoint(0,0);
	coff = getOffset(p, useCarrierOffset,fof);
	if (yoff != 0.0)
	{
		coff.setY(coff.getY().doubleValue() - yoff);
	}
	

        DPoint designDim = getDesignDimension(p, useCarrierOffset);
		
		if (!jobO.patchbottomleft) zero_x =  coff.getX().doubleValue() + designDim.getX().doubleValue()/2;

		// Jetzt Mitte der Platte		
		DPoint vectorC;
		  // Same origin, centring and gripper handling as printRM, applied to the transformed left
		  // mark.
		  if (old) vectorC = new DPoint(-1.0*(left.getX().doubleValue() - zero_x), left.getY().doubleValue() - coff.getY().doubleValue());
		  else vectorC = new DPoint((left.getX().doubleValue() - zero_x), left.getY().doubleValue() - coff.getY().doubleValue());
		  if (evo.def.gripTop) vectorC.setY(designDim.getY().doubleValue() - vectorC.getY().doubleValue());

		// Mirrors X about the origin. With patchbottomleft, the base width is also subtracted: X
		// 30 and width 400 give -430.
		if (jobO.patchbottomleft) vectorC.setX(-1.0*vectorC.getX().doubleValue() - base_w);		else vectorC.setX(-1.0*vectorC.getX().doubleValue());

		// In new mode the spacing is negative. Example: marks at X 100 and 160 give diff -60 in
		// new mode and 60 in old.
		double diff = Math.abs(right.getX().doubleValue() - left.getX().doubleValue());
        if (!old) diff = -diff;
		if (trm.dummy) {
			double minv = this.pp.minDistance;
			// For a dummy partner, the spacing is minDistance, plus 20 unless macroDummyMarkPatch
			// is set, with the same sign rule as real pairs.
			if (!evo.def.macroDummyMarkPatch) minv +=20 ; // Versatz incl. 20 mm nach hinten
		    if (old) diff =  minv;
			else diff = -minv;
		}
		
		// Shifts the output point by the spacing, so the mirrored partner position becomes the
		// reported left hole.
		vectorC.setX(vectorC.getX().doubleValue() + diff);
		
		String tmpx = Converter.formatDouble(Converter.mmToUnit(vectorC.getX().doubleValue(),evo.def.unit),8,3);
		String tmpy = Converter.formatDouble(Converter.mmToUnit(vectorC.getY().doubleValue(),evo.def.unit),8,3);
		DPoint lefts = new DPoint(Converter.getDouble(tmpx, 0),Converter.getDouble(tmpy, 0));

		// As in printRM, the right point is the spacing to the other hole, here the mirrored left mark.
		tmpx = Converter.formatDouble(Converter.mmToUnit(-1.0*diff,evo.def.unit),8,3);
		// Unlike printRM, the right point reuses the left point's absolute Y instead of a height
		// difference.
		tmpy = Converter.formatDouble(Converter.mmToUnit(vectorC.getY().doubleValue(),evo.def.unit),8,3);
		DPoint rights = new DPoint(Converter.getDouble(tmpx, 0),Converter.getDouble(tmpy, 0));
		
		return new MountObject(lefts, rights,-1,rm.colorLetter,new DBox(coff.getX().doubleValue(),coff.getY().doubleValue(),designDim.getX().doubleValue(),designDim.getY().doubleValue()));
	}



}
