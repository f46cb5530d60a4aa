/*
 * Turns a plate layout into plot and mount control files for the configured plot and mounting
 * devices. doPlotWf first sets each image's scan orientation and builds a PlotDevice from the
 * PlatePatcher, which yields one virtual plot device per separation. Depending on the mounting
 * device and the plot device setting, those devices are then converted to EPS files, ACM files or
 * IScript files packed into zip archives. Every written file name is appended to the mountFiles
 * vector passed to the constructor, which the caller shares. The method returns the plot device
 * vector, or null when writing the plot devices fails.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Patcher.PlatePatcher;
import com.dorviza.dfs.grapholas.Gui.Patcher.PlotDevice;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDToAcm;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDToEps;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDToIScript;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Tools.BSLTransformationObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

public class OutPutPlotWF {
	
	VirtualPlotDevice cadObject = null;
	VirtualPlotDevice centerLine = null;
	BSLTransformationObject bsltrans = null;

	EnvironmentObject evo;
	boolean debug = false;
	
	Vector mountFiles;

	public OutPutPlotWF(EnvironmentObject evo, VirtualPlotDevice cadObject,
			VirtualPlotDevice centerLine,  BSLTransformationObject bsltrans,
			 Vector mountFiles,	boolean debug) {
		
		this.evo=evo;
		this.centerLine=centerLine;
		this.cadObject=cadObject;
		this.bsltrans=bsltrans;
		this.debug=debug;

		this.mountFiles=mountFiles;
	}
	

	/**
	 * @param pa: Path where the Dfs files will be stored 
	 * @param jobO: JobObject the information is stored in (scaling, header ...)
	 * @param seps: Vector if the PlotDevice , one magenta device per separation
	 * @param scanO: orientation of the scans
	 * 
	 * 
	 **/	
	public Vector doPlotWf(PlatePatcher pp, JobObject jobO, String pa, Vector seps, 
			Vector aVPlots, boolean scanO[]) {
		


	     // Expects scanO to have at least jobO.NumberOfImages entries; a shorter array throws
	     // ArrayIndexOutOfBoundsException.
	     DPoint mScale = jobO.getMScale();
	     DPoint dScale = jobO.getDScale();
	     int mountingDevice= evo.def.ppDevice;
	     int font = 3;     
	     for (int i = 0; i < jobO.NumberOfImages; i++) {
	           jobO.p[i].setScanOrientation(scanO[i]);          
	     }

	     // The CAD object and transformation are set on the patcher before the PlotDevice is built
	     // from it.
	     pp.cadObject = cadObject;
		 pp.bsltrans = bsltrans;
		 PlotDevice pdev = new PlotDevice(pp);
			
		 DPoint fontMetric = new DPoint (
				 evo.getPatcherFont().getActualFontWidth(), 
				 evo.getPatcherFont().getActualFontHeight());

         Vector vds = pdev.writePlotDevice(seps, dScale, mScale, jobO, evo.log, 
        		 fontMetric.getY(), font, false, centerLine);
         
         // Null means the plot devices could not be written, so no device is added and no file is
         // produced.
         if (vds == null)
        	 return null;

	     /**debugging **/
    	 debug = false;

	     if (vds != null && debug) {
	    	 File fdes = new File ("C:\\users\\someuser\\vd_debug.txt");
	    	
             try {
         		boolean utf = false;
        		PrintWriter prs = EnvironmentObject.getPrintWriter(fdes, utf);
        		VirtualPlotDevice vplo = null;
        		for (int n = 0; n < vds.size(); n++) {
        			vplo = (VirtualPlotDevice)vds.elementAt(n);
        			Vector db = vplo.getDebugInfo();
        			for (int i = 0; i < db.size(); i++)
        				prs.println(db.elementAt(i));
        		}
        		prs.close();		
        		
	         } catch (Exception e) {} 
	     }
	     
	     // The new devices are added to the caller's vector, so the caller sees them even when a
	     // later branch replaces the local reference.
	     if (vds != null) {
	    	 for (int q = 0; q < vds.size(); q++) {
	    		  aVPlots.addElement(vds.elementAt(q));
	    	 }
	     }
	     
		 // Example: with ppDevice HOLES and PlotDevice 1, eps is false and acm is true, so only
		 // the ACM branch runs, with single files forced.
		 boolean drill = mountingDevice == EskoPatcherModel.HOLES;
	     boolean split = mountingDevice == EskoPatcherModel.SPLIT;
	     boolean biefebi = mountingDevice == EskoPatcherModel.BIFEBI;
		 boolean eps = evo.def.PlotDevice == 0;
		 boolean acm = !eps;
		 // Side effect: the IScript choice is written back into the shared settings and read again
		 // below.
		 evo.def.IScript = evo.def.PlotDevice == 2;

		 // BIFEBI forces EPS output but leaves acm unchanged, so BIFEBI always reaches both the
		 // EPS branch and the ACM/IScript branch.
		 if (biefebi)
			 eps=true;
		 
		 // Drilling suppresses EPS output even when PlotDevice is 0.
		 if (eps & !drill) {
	    	 int fo = font;
	    	 boolean ignoreTool = false;
	    	 
	    	 // For BIFEBI the mount file is written with font 0 and tool information ignored.
	    	 if (biefebi) {
	    		 fo = 0;
	    		 ignoreTool = true;
	    	 }
			 
	    	 VDToEps vde = new VDToEps(evo);
	    	 vde.ignoreTool = ignoreTool;
	    	 
	    	 boolean singleEpsfiles = evo.def.singlePlot;
	    	 String type = "Times";
		     vde.init(aVPlots, fo, pa, singleEpsfiles, type, evo.dProp.upper);

		     // A true result from convert is logged as a failure to save.
		     if (vde.convert(false))
		    	 evo.log.writeLog("Can not save the EPS-mount control file! " + pa);
		     
		     Vector v = vde.getWrittenFiles(); 

		     for (int n = 0; n < v.size(); n++) {
		    	 // Only the bare file names are collected; the directory part is dropped.
		    	 mountFiles.add (Converter.getFileName(v.elementAt(n).toString()));
		     }
		     
		     // Second BIFEBI pass: the same PlotDevice rewrites the separations with centre marks,
		     // into one combined EPS plot file with font 2 and upper set.
		     if (biefebi) {
		    	 pdev.addBiefebiCentermarks = true;
		    	 Vector pvds = pdev.writePlotDevice(seps, dScale, mScale, jobO, evo.log, fontMetric.getY(), font, false, centerLine);
		    	 Vector pallVds = new Vector();	      
		    	 if (pvds != null) {
		    		 for (int q = 0; q < pvds.size(); q++) {
		    			 VirtualPlotDevice vp = (VirtualPlotDevice)pvds.elementAt(q);
		    			 pallVds.addElement(vp);
		    		 }
		    	 }
		    	 
		    	 singleEpsfiles = false;
		    	 int fnt = 2;
		    	 boolean upper = true;
			     vde.init(pallVds, fnt, pa, singleEpsfiles, type, upper);
			     vde.ignoreTool = ignoreTool;
			     
			     if (vde.convert(biefebi))
			    	 evo.log.writeLog("Can not save the EPS-plot control file! " + pa);
			     Vector va = vde.getWrittenFiles(); 
			     for (int n = 0; n < va.size(); n++) {
			    	 mountFiles.add (Converter.getFileName(va.elementAt(n).toString()));
			     }

		     }
	     }
	     if (acm || drill || biefebi) {
	    	 
	    	 boolean iscript = evo.def.IScript;
	    	 
	    	 // A fresh PlotDevice is built so the centre-mark flag set above does not carry into
	    	 // this third pass, which uses the true flag.
	    	 if (biefebi) {
	    		 pp.cadObject = cadObject;
	    		 pp.bsltrans = bsltrans;
	    		 pdev = new PlotDevice(pp);
	    			
	    		 fontMetric = new DPoint (
	    				 evo.getPatcherFont().getActualFontWidth(), 
	    				 evo.getPatcherFont().getActualFontHeight());

	             Vector bvds = pdev.writePlotDevice(seps, dScale, mScale, jobO, evo.log, 
	            		 fontMetric.getY(), font, true, centerLine);
	             if (bvds == null)
	            	 return null;
	    		 
	    		 
	    		 // The local reference now points to a new vector, so the caller's vector keeps
	    		 // the earlier devices while the returned one holds only these.
	    		 aVPlots = new Vector();
	    		 if (bvds != null) {
	    			 for (int q = 0; q < bvds.size(); q++) {
	    				 VirtualPlotDevice vp = (VirtualPlotDevice)bvds.elementAt(q);
	    				 // Example: dScale (1.0, 2.0) gives a tool scale of (1.0, 0.5).
	    				 vp.setToolScale(new DPoint(dScale.getX(), 1/ dScale.getY()));
	    				 aVPlots.addElement(vp);
	    			 }
	    		 }
	    	 }
	    	 
	    	 if (!iscript) {
	    		 VDToAcm vdm = new VDToAcm();
	    		 boolean singleACMfiles = evo.def.singlePlot;
	    		 // Drilling always writes one ACM file per device, whatever singlePlot says.
	    		 if (drill)
	    		   singleACMfiles = true;

	    		 boolean pmwf = mountingDevice == EskoPatcherModel.PREMOUNT;
	    		 boolean noctpheadder=true;
	    		 vdm.init(evo, font, aVPlots, pa, singleACMfiles, evo.dProp.xlIncrement,
	    				 pmwf, noctpheadder, false);
	    		 boolean optimize = true;
	    	 
	    		 if (vdm.convert(drill, optimize, pmwf, evo.getDoMylar()))
	    			 evo.log.writeLog("Can not save the ACM-plot control file! " + pa);
	    		 Vector v = vdm.getWrittenFiles();
	    	 
			     for (int n = 0; n < v.size(); n++) {
		    		 String aPFile = v.elementAt(n).toString();
		    		 String aPath = Converter.getPath(aPFile);
		    		 String aFile = Converter.getFileName(aPFile);
	    			 
	    			 /** check if mirror **/
	    			 boolean rot = evo.def.landscape;
	    			 boolean mirr = evo.def.mirrBieffebi;

	    			 // Mirroring runs before rotation, and each step returns the name of the new
	    			 // file in the same directory.
	    			 if (mirr)
	    				 aFile = evo.mirrorAcmFile(aPath, aFile, true);
	    			 if (rot)
	    				 aFile = evo.rotateAcmFile(aPath, aFile, false);
	    			 
	    			 mountFiles.add (aFile);
	    		 }
	    	 }
	    	 
	    	 
	    	 else if (iscript) {
	    		 boolean illu = false;
		    	 VDToIScript vdc = new VDToIScript(2, illu, evo);
	    		 boolean singleACMfiles = evo.def.singlePlot;
	    		 if (drill)
	    		   singleACMfiles = true;

	    		 boolean pmwf = mountingDevice == EskoPatcherModel.PREMOUNT;
	    		 boolean noctpheadder =true;
	    		 vdc.init(evo, font, aVPlots, pa, singleACMfiles, evo.dProp.xlIncrement,
	    				 pmwf, noctpheadder, false);
	    		 boolean optimize = true;
	    	 
	    		 if (vdc.convert(drill, optimize, pmwf, evo.getDoMylar()))
	    			 evo.log.writeLog("Can not save the ACM-plot control file! " + pa);
	    		 Vector v = vdc.getWrittenFiles();
	    		 boolean postcut = false;
	    		 
			     for (int n = 0; n < v.size(); n++) {
		    		 String aPFile = v.elementAt(n).toString();
		    		 String aPath = Converter.getPath(aPFile);
		    		 String aFile = Converter.getFileName(aPFile);
		    		 
		    		 // A file name containing "_post" marks a post-cut file, which is passed on to
		    		 // the zip step.
		    		 postcut = aFile.indexOf("_post") >= 0;
		    		 /** check if mirror **/
		    		 boolean rot = evo.def.landscape;
		    		 boolean mirr = evo.def.mirrBieffebi;

		    		 if (mirr)
		    			 aFile = evo.mirrorIPCFile(aPath, aFile, 2, true);

		    		 if (rot)
	    				 aFile = evo.rotateIPCFile(aPath, aFile, 2);
		    		 
		    		 /** here one should check if ignorereg or so is OK ! **/
		    		 String zip = CombineImages.createPPZipFile(evo, aPath, aFile, jobO, mountingDevice, postcut);
	    	    	 
		    		 // For IScript output the zip archive is recorded as the mount file, not the
		    		 // script itself.
		    		 mountFiles.add (zip);
	    		 }
	    	 }
	    	 
	    	 
	     }
		 // In the BIFEBI case this is the vector built in the third pass, not the one the caller
		 // passed in.
		 return aVPlots;
	}
	
}
