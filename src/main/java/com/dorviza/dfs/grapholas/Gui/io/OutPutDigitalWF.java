/*
 * Writes the plate-mount outputs for a job: first the patcher's device control file, then plot
 * control files built from virtual plot devices. doDigitalMount copies the original coordinates of
 * every register mark of each visible image. It then lets writeDeviceControl run, which alters
 * them, puts them back, and hands off to the ACM writer or the IScript writer depending on
 * evo.def.IScript. Both writers set the scan orientations, render the separations through a
 * PlotDevice and append the resulting devices to allVds. They then convert allVds into files whose
 * names, or zip paths, go into the mountFiles vector shared with the caller.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Patcher.AVObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.HeafordObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.MakroflexObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.PlatePatcher;
import com.dorviza.dfs.grapholas.Gui.Patcher.PlotDevice;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegPair;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegisterMark;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDToAcm;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDToEps;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDToIScript;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Tools.BSLTransformationObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

public class OutPutDigitalWF {
	
	VirtualPlotDevice cadObject = null;
	VirtualPlotDevice centerLine = null;
	BSLTransformationObject bsltrans = null;
	EnvironmentObject evo;
	boolean debug = false;
	/**
	 * Shared with the caller; every device control file, EPS file, ACM file or zip produced here
	 * is appended, and nothing is removed.
	 */
	Vector mountFiles;
	/**
	 * These three are copied from the patcher by doDigitalMount after writeDeviceControl and stay
	 * null until then.
	 */
	public MakroflexObject mfo;
	public HeafordObject hfo;
	public AVObject avo;
	
	public OutPutDigitalWF(EnvironmentObject evo, VirtualPlotDevice cadObject,VirtualPlotDevice centerLine, BSLTransformationObject bsltrans,Vector mountFiles, boolean debug ) {
		this.evo = evo;
		this.cadObject = cadObject;
		this.bsltrans = bsltrans;
		this.debug = debug;
		this.mountFiles = mountFiles;
		this.centerLine = centerLine;
	}
	
	/**
	 * pa is the output path prefix and mf the mount file name, which are concatenated for the
	 * device control file. The method returns allVds extended with the new plot devices, or
	 * unchanged when no register snapshot exists.
	 */
	public Vector doDigitalMount(PlatePatcher pp, JobObject jobO , String pa, Vector seps, Vector allVds, String mf, boolean []scanO){
		Vector dhmfiles = null;
		DPoint dScale = jobO.getDScale();
		Vector save[] = savePairs(jobO); // save the register pairs, since writing the device control changes the original register pairs.
		dhmfiles = pp.writeDeviceControl(pa+mf,jobO,dScale,evo.log);
		mfo = pp.mfo;
		avo = pp.avo;
		hfo = pp.hfo;
		// A failed device control write is only logged; the plot output below still runs.
		if (dhmfiles == null){
			evo.log.writeLog("Can not save the Mounting device control file! "+ pa+mf);
		}else {
			for (int n =0; n < dhmfiles.size(); n++){
				mountFiles.add(dhmfiles.elementAt(n));
			}
		}
		
		boolean doAcm = false;
		// Plot output runs only with a snapshot, and the original coordinates are restored first
		// so the plot devices are built from the unaltered marks.
		doAcm = save != null;
		if (doAcm){
			restorePairs(jobO,save);
			// IScript false selects the ACM writer, and true selects the IScript/IPC writer.
			if (evo.def.IScript == false){
				allVds = outPutAcm(pp,jobO,pa,seps,allVds,scanO);	
			} else{
				allVds = outPutIpc(pp,jobO,pa,seps,allVds,scanO);
			}
		}
		return allVds;
	}
	/**
	 * Builds the plot devices and converts allVds to IScript files. Each written file is mirrored
	 * and/or rotated as configured, then packed into a zip whose path is recorded.
	 */
	private Vector outPutIpc(PlatePatcher pp, JobObject jobO, String pa, Vector seps, Vector allVds, boolean[]scanO){
		int mountingDevice = evo.def.ppDevice;
		// scanO is indexed per image, so it needs at least NumberOfImages entries or an
		// ArrayIndexOutOfBoundsException is thrown.
		for (int i=0; i <jobO.NumberOfImages; i++){
			jobO.p[i].setScanOrientation(scanO[i]);
		}
		
		// The patcher must carry this object's CAD device and BSL transformation before PlotDevice
		// is built from it.
		pp.cadObject = cadObject;
		pp.bsltrans = bsltrans;
		PlotDevice pdev = new PlotDevice(pp);
		DPoint mScale = jobO.getMScale();
		DPoint dScale = jobO.getDScale();
        int font = 3;
        DPoint fontMetric = new DPoint(evo.getPatcherFont().getActualFontWidth(), evo.getPatcherFont().getActualFontHeight());
        // Only the font height is passed on, truncated to int here; for example, a height of 12.7
        // becomes 12.
        Vector vds = pdev.writePlotDevice(seps, dScale, mScale, jobO, evo.log, fontMetric.getY().intValue(),font,false, centerLine);
       
        // A null result adds nothing, but conversion below still runs on whatever allVds already
        // holds.
        if (vds != null){
        	for (int q= 0; q < vds.size();q++){
        		allVds.addElement(vds.elementAt(q));
        	}
        }	
		   
	    boolean drill = (mountingDevice == EskoPatcherModel.HOLES );
	    boolean split = (mountingDevice == EskoPatcherModel.SPLIT );
	    
		boolean biefebi = mountingDevice == EskoPatcherModel.BIFEBI ?true:false;
		// EPS output is disabled here
		boolean eps = false;
		boolean acm =  !eps;
		if (eps&(drill == false)){
				int fo = font;
		        if (biefebi){
		        	fo = 0; // mountfile: do not set a font size
		        }
				VDToEps vde = new VDToEps(evo); 
				boolean singleEpsfiles = evo.def.singlePlot;
				String type = "Times";
				vde.init(allVds, fo,pa, singleEpsfiles, type, evo.dProp.upper);
				if (vde.convert(false)){
				  evo.log.writeLog("Can not save the EPS-mount control file! "+ pa);
				} 
				Vector v = vde.getWrittenFiles();
				for (int n = 0; n < v.size();n++){
					mountFiles.add(Converter.getFileName(v.elementAt(n).toString()));
				}
		        if (biefebi){ // also write the eps plot file
		        	singleEpsfiles = false;
		        	vde.init(allVds, font,pa, singleEpsfiles,type, evo.dProp.upper);
		        	if (vde.convert(biefebi)){
						  evo.log.writeLog("Can not save the EPS-plot control file! "+ pa);
					} 
		        	Vector va = vde.getWrittenFiles();
					for (int n = 0; n < va.size();n++){
						mountFiles.add(Converter.getFileName(va.elementAt(n).toString()));
					}
		        }
		}
		
		 if ( acm  | drill){// always true since we have acm,
			 	boolean illu = false;
			 	VDToIScript vdc = new VDToIScript(2,jobO.drumName,illu,evo);
				boolean singleACMfiles = evo.def.singlePlot;
				if (drill) {// drilling writes a single file
					singleACMfiles = true;
				}
				// pmwf is true only for the PREMOUNT device.
				boolean pmwf = mountingDevice == EskoPatcherModel.PREMOUNT;
				boolean noctpheadder = true;
				vdc.init(evo,font, allVds, pa, singleACMfiles, evo.dProp.xlIncrement, pmwf, noctpheadder, false);
				boolean optimize = true;
				
				// A true result is treated as a failure and only logged; whatever files were
				// written are still collected below.
				if (vdc.convert(drill,optimize, pmwf,true)){
					  evo.log.writeLog( "Can not save the IPC-plot control file! "+ pa);
				} 
				Vector v = vdc.getWrittenFiles();
				boolean postcut = false;
				for (int n = 0; n < v.size();n++){ // we need to mirror/rotate and then place the files in a zip file
						String aPFile = v.elementAt(n).toString();
						String aPath = Converter.getPath(aPFile);
						String aFile = Converter.getFileName(aPFile);
						// Any file name containing "_post" is flagged as post-cut for the zip.
						postcut = aFile.indexOf("_post")>=0? true: false;
						
						boolean rot = evo.def.landscape;
						boolean mirr = evo.def.mirrBieffebi;
						if (mirr){ // mirror first and then rotate
							aFile = evo.mirrorIPCFile(aPath, aFile, 2, true);
						}
						// Rotation works on the name returned by the mirror step, so a mirrored
						// file is the one rotated.
						if (rot){ 
							aFile= evo.rotateIPCFile(aPath, aFile,2);
						}
						// One zip is made per written file, and its path, not the bare file name,
						// is what is recorded.
						String zip = CombineImages.createPPZipFile(evo,aPath,aFile,jobO,mountingDevice,postcut);
						mountFiles.add(zip);
				}
			   
		}
		return allVds;
	}
	
	/**
	 * Builds the same plot devices as outPutIpc. It writes EPS files when evo.def.PlotDevice is 0
	 * and drilling is off, and ACM files otherwise or whenever drilling.
	 */
	private Vector outPutAcm(PlatePatcher pp, JobObject jobO, String pa, Vector seps, Vector allVds, boolean[]scanO){
		int mountingDevice = evo.def.ppDevice;
		for (int i=0; i <jobO.NumberOfImages; i++){
			jobO.p[i].setScanOrientation(scanO[i]);
		}
		
		pp.cadObject = cadObject;
		pp.bsltrans = bsltrans;
		PlotDevice pdev = new PlotDevice(pp);
		DPoint mScale = jobO.getMScale();
		DPoint dScale = jobO.getDScale();
        int font = 3;
        DPoint fontMetric = new DPoint(evo.getPatcherFont().getActualFontWidth(), evo.getPatcherFont().getActualFontHeight());
        Vector vds = pdev.writePlotDevice(seps, dScale, mScale, jobO, evo.log, fontMetric.getY().doubleValue(),font,false, centerLine);
       
        if (vds != null){
        	for (int q= 0; q < vds.size();q++){
        		allVds.addElement(vds.elementAt(q));
        	}
        }	
		   
	    boolean drill = (mountingDevice == EskoPatcherModel.HOLES );
	    boolean split = (mountingDevice == EskoPatcherModel.SPLIT );
	    
		boolean biefebi = mountingDevice == EskoPatcherModel.BIFEBI ?true:false;
		// Drilling suppresses EPS but still forces ACM through acm | drill, so a HOLES device with
		// PlotDevice 0 yields ACM output only.
		boolean eps = (evo.def.PlotDevice == 0);
		boolean acm =  !eps;
		if (eps&(drill == false)){
				// For BIFEBI two EPS sets are written: a mount set with font 0 and then, as
				// separate files, a plot set with font 3.
				int fo = font;
		        if (biefebi){
		        	fo = 0; // mountfile: do not set a font size
		        }
				VDToEps vde = new VDToEps(evo); 
				boolean singleEpsfiles = evo.def.singlePlot;
				String type = "Times";
				vde.init(allVds, fo,pa, singleEpsfiles, type, evo.dProp.upper);
				// A true result counts as failure and is only logged; the files reported as
				// written are still recorded.
				if (vde.convert(false)){
				  evo.log.writeLog("Can not save the EPS-mount control file! "+ pa);
				} 
				Vector v = vde.getWrittenFiles();
				for (int n = 0; n < v.size();n++){
					// Only bare file names are recorded for EPS output.
					mountFiles.add(Converter.getFileName(v.elementAt(n).toString()));
				}
		        if (biefebi){ // also write the eps plot file
		        	singleEpsfiles = false;
		        	vde.init(allVds, font,pa, singleEpsfiles,type, evo.dProp.upper);
		        	if (vde.convert(biefebi)){
						  evo.log.writeLog("Can not save the EPS-plot control file! "+ pa);
					} 
		        	Vector va = vde.getWrittenFiles();
					for (int n = 0; n < va.size();n++){
						mountFiles.add(Converter.getFileName(va.elementAt(n).toString()));
					}
		        }
		}
		
		 if ( acm  | drill){
			 	VDToAcm vdm = new VDToAcm();
				boolean singleACMfiles = evo.def.singlePlot;
				if (drill) {// drilling writes a single file
					singleACMfiles = true;
				}
				boolean pmwf = mountingDevice == EskoPatcherModel.PREMOUNT;
				boolean noctpheadder = true;
				vdm.init(evo,font, allVds, pa, singleACMfiles, evo.dProp.xlIncrement, pmwf, noctpheadder, false);
				boolean optimize = true;
				
				// The third argument carries the environment's Mylar setting into the ACM
				// conversion.
				if (vdm.convert(drill,optimize, evo.getDoMylar())){
					  evo.log.writeLog( "Can not save the ACM-plot control file! "+pa);
				} 
				Vector v = vdm.getWrittenFiles();
				for (int n = 0; n < v.size();n++){
						String aPFile = v.elementAt(n).toString();
						String aPath = Converter.getPath(aPFile);
						String aFile = Converter.getFileName(aPFile);
						boolean rot = evo.def.landscape;
						if (rot){
							evo.rotateAcmFile(aPath,aFile,false);
						}
						// The recorded name is taken from the path convert reported, stripped to
						// the file name.
						String acF = Converter.getFileName(v.elementAt(n).toString());
						mountFiles.add(acF);
				}
			   
		}
		return allVds;
	}
	/**
	 * Returns one slot per image. A visible image gets a vector of original coordinates, left then
	 * right mark for each pair in regp order, so 2 pairs give [L0, R0, L1, R1]; it is empty when
	 * regp is null. Hidden images keep null.
	 */
	private Vector[] savePairs(JobObject jobO){
		Vector res[] = new Vector[jobO.NumberOfImages];
		for (int n = 0; n < jobO.NumberOfImages; n++){
			if (jobO.p[n].isHidden == false){
				Vector<DPoint> pr = new Vector<DPoint>();
				if (jobO.p[n].regp != null){
					for (int q = 0; q< jobO.p[n].regp.size(); q++){
						RegPair rp = (RegPair)jobO.p[n].regp.elementAt(q);
						RegisterMark l = rp.getLeft();
						RegisterMark r = rp.getRight();
						pr.addElement(new DPoint(l.getOrig_X(),l.getOrig_Y()));
						pr.addElement(new DPoint(r.getOrig_X(),r.getOrig_Y()));
					}
				}// if (regp !=null)
				res[n] = pr;
			}
		}
		return res;
	}
	/**
	 * Writes saved coordinates back in the same left/right order, skipping null slots and images
	 * with no pairs. regp must still hold as many pairs as when saved, or elementAt throws once
	 * the saved points run out.
	 */
	private void restorePairs(JobObject jobO, Vector save[]){
		for (int n = 0; n < save.length; n++){
			if ((save[n]!=null)&&(jobO.p[n].regp != null)){
					int index = 0;
					Vector<DPoint> coords = save[n];
					for (int q = 0; q < jobO.p[n].regp.size(); q++){
						RegPair rp = (RegPair)jobO.p[n].regp.elementAt(q);
						RegisterMark l = rp.getLeft();
						RegisterMark r = rp.getRight();
						DPoint co_l =coords.elementAt(index++);
						DPoint co_r =coords.elementAt(index++);
						l.setOrig_X(co_l.getX());
						l.setOrig_Y(co_l.getY());
						r.setOrig_X(co_r.getX());
						r.setOrig_Y(co_r.getY());
						rp.setLeft(l);
						rp.setRight(r);
						jobO.p[n].regp.setElementAt(rp,q);
					}
			}
		}
	}
}
