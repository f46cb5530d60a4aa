/*
 * Writes mount-cut output for a job. A MountCutDevice built from the patcher turns the separations
 * into virtual plot devices, which are appended to allVds. allVds is then converted either to ACM
 * files or, when evo.def.PlotDevice is 2, to IScript files packed one per zip. Output names and
 * zip paths go into the mountFiles vector shared with the caller.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.MountCutDevice;
import com.dorviza.dfs.grapholas.Gui.Patcher.PlatePatcher;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDToAcm;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDToIScript;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Tools.BSLTransformationObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

public class OutPutMountWF {
	
	VirtualPlotDevice cadObject = null;
	VirtualPlotDevice centerLine = null;
	BSLTransformationObject bsltrans = null;
	EnvironmentObject evo;
	boolean debug = false;
	Vector mountFiles;
	
	public OutPutMountWF(EnvironmentObject evo, VirtualPlotDevice cadObject,VirtualPlotDevice centerLine, BSLTransformationObject bsltrans,Vector mountFiles, boolean debug ) {
		this.evo = evo;
		this.centerLine = centerLine;
		this.cadObject = cadObject;
		this.bsltrans = bsltrans;
		this.debug = debug;
		this.mountFiles = mountFiles;
	}
	
	/**
	 * Returns null, leaving allVds and mountFiles untouched, when the mount-cut device produces
	 * nothing; otherwise it returns allVds extended with the new devices.
	 */
	public Vector doMountCut(PlatePatcher pp, JobObject jobO , String pa, Vector seps, Vector allVds){
		DPoint mScale = jobO.getMScale();
		DPoint dScale = jobO.getDScale();
		int mountingDevice = evo.def.ppDevice;
        int font = 3;
		// The patcher must carry this object's CAD device and BSL transformation before
		// MountCutDevice is built from it.
		pp.cadObject = cadObject;
		pp.bsltrans = bsltrans;
		MountCutDevice mdev = new MountCutDevice(pp);
		DPoint fontMetric = new DPoint(evo.getPatcherFont().getActualFontWidth(), evo.getPatcherFont().getActualFontHeight());
        Vector vds = mdev.writeMountCutDevice(seps, dScale, mScale, jobO, evo.log, fontMetric.getY().doubleValue(),font, centerLine);
        
        if (vds == null){
        	return null;
        }
        boolean debug = false;
        // When enabled, each device's debug lines are dumped to a text file, and any exception
        // during the dump is caught so output continues.
        if ((vds !=null)&&(debug == true)){
        	File fdes = new File("C:\\users\\user1\\vd_debug.txt");
        	try {
        		boolean utf = false;
        		PrintWriter prs = 	EnvironmentObject.getPrintWriter(fdes,utf);
        		for (int n = 0; n < vds.size(); n++){
        			VirtualPlotDevice vplo = (VirtualPlotDevice)vds.elementAt(n);
            		Vector db = vplo.getDebugInfo();
            		for (int i=0; i < db.size(); i++){
            			prs.println(db.elementAt(i));
            		}
        		}
        		prs.close();
        	} catch (Exception ex){
        		
        	}
        }
        
        if (vds != null){
        	for (int q= 0; q < vds.size();q++){
        		allVds.addElement(vds.elementAt(q));
        	}
        }	
		   
		// This overwrites the shared evo.def.IScript flag, so later code reading it, including
		// doDigitalMount's writer choice, sees the value set here.
		evo.def.IScript = (evo.def.PlotDevice == 2);
	    boolean iscript = evo.def.IScript;
	    // Mount-cut output never drills and never uses the premount flag.
	    boolean drill = false;
			 	if (! iscript){
			 		VDToAcm vdm = new VDToAcm();
			 		boolean singleACMfiles = evo.def.singlePlot;
			 		boolean pmwf = false;
			 		boolean noctpheadder = true;
			 		vdm.init(evo,font, allVds, pa, singleACMfiles, evo.dProp.xlIncrement, pmwf, noctpheadder, false);
			 		boolean optimize = true;
			 		// A true result counts as failure and is only logged; files written so far are
			 		// still recorded.
			 		if (vdm.convert(drill,optimize, pmwf,evo.getDoMylar())){
			 			evo.log.writeLog( "Can not save the ACM-plot control file! "+pa);
			 		} 
			 		Vector v = vdm.getWrittenFiles();
			 		for (int n = 0; n < v.size();n++){
			 			String aPFile = v.elementAt(n).toString();
			 			String aPath = Converter.getPath(aPFile);
			 			String aFile = Converter.getFileName(aPFile);
			 			boolean rot = evo.def.landscape;
			 			boolean mirr = evo.def.mirrBieffebi;
			 			if (mirr){ // mirror first and then rotate
			 				aFile = evo.mirrorAcmFile(aPath, aFile, true);
			 			}
			 			// The rotated name replaces the mirrored one, so the name recorded is that
			 			// of the last transformation applied.
			 			if (rot){ 
			 				aFile = evo.rotateAcmFile(aPath,aFile,false);
			 			}
						mountFiles.add(aFile);
			 		}
			 	} else if (iscript){
			 		boolean illu = false;
				 	VDToIScript vdc = new VDToIScript(2,illu,evo);
					// The IScript branch always writes a single file, whatever the single-plot
					// setting is.
					boolean singleACMfiles = true;
					boolean pmwf = false;
					boolean noctpheadder = true;
					vdc.init(evo,font, allVds, pa, singleACMfiles, evo.dProp.xlIncrement, pmwf, noctpheadder, false);
					boolean optimize = true;
					if (vdc.convert(drill,optimize, pmwf,evo.getDoMylar())){
						  evo.log.writeLog( "Can not save the ipc-plot control file! "+ pa);
					} 
					Vector v = vdc.getWrittenFiles();
					boolean postcut = false;
					for (int n = 0; n < v.size();n++){ // we need to mirror/rotate and then place the files in a zip file
							String aPFile = v.elementAt(n).toString();
							String aPath = Converter.getPath(aPFile);
							String aFile = Converter.getFileName(aPFile);
							// Any file name containing "_post" is flagged as post-cut when the zip
							// is built.
							postcut = aFile.indexOf("_post")>=0? true: false;
							
							boolean rot = evo.def.landscape;
							boolean mirr = 	evo.def.mirrBieffebi;
							if (mirr){ // mirror first and then rotate
								aFile = evo.mirrorIPCFile(aPath, aFile, 2, true);
							}
							if (rot){ 
								aFile= evo.rotateIPCFile(aPath, aFile,2);
							}
							// One zip is made per written file, and its path is recorded.
							String zip = CombineImages.createPPZipFile(evo,aPath,aFile,jobO,mountingDevice,postcut);
							mountFiles.add(zip);
					}
			 	}
		return allVds;
	}
	
}
