/*
 * Builds a debug archive for a job. It makes a reduced copy of the job that holds only the
 * positioned images and saves it as testJob.cdi, then saves an auto-arrange result for that copy.
 * Next it collects run-folder configuration files, workflow templates and a plate/drum text file
 * into one list and hands the list to ZipLogs. All of this happens in the constructor.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.SpeedEntry;
import com.dorviza.dfs.grapholas.Gui.com.AEAutoArrange;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Service.ZipLogs;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.io.File;
import java.util.Vector;

public class ZipJob {

	public ZipJob(JobObject jO, GuiMain gui) {
		
		JobObject jobO = new JobObject(1000);
		
		// make a copy
		jobO.presetJobObject(jO);
		
		Vector<String> files = new Vector<String>();

		// prepare save of job
		jobO.p = new Par[jO.NumberOfImages];
		
		int index = 0;
		String path = jO.jPath;
		files.addElement(path + jO.jFile);

		// add jobfiles
		for(int n=0; n<jO.NumberOfImages; n++) {
			boolean pos = jO.p[n].gi.isPositioned();
			if (pos) {
				jobO.p[index] = jO.p[n].copyPar(jO.p[n]);
				String im = jO.p[n].ipath + jO.p[n].images;
				// The contains check stops an image file from being listed twice when several
				// entries point to the same file.
				if (!files.contains(im)) {
					files.addElement(im);
				}
				index++;
			}
		}
		
		jobO.NumberOfImages = index;

		jobO.jFile = "testJob.cdi";
		new MainMethods().saveJobfile(gui,  gui.evo, gui, jobO, gui.am, jobO.jFile, false, -1, null, false);
		// This list entry assumes the copy was written into the original job's jPath under the
		// fixed name.
		files.addElement(path + jobO.jFile);
		
		// the AA result
		AEAutoArrange auto = new AEAutoArrange(gui);
		auto.mode = 1;
		// The shared evo takes the debug job's name before saveResult runs, and it is not set back
		// afterwards.
		gui.evo.batchModeJobName = jobO.jFile;
		String resFile = auto.saveResult(jobO.getCustomPath(), jobO, true);
		
		files.addElement(resFile);
		
		// setup zipper
		ZipLogs zi = new ZipLogs(gui, gui.evo);
		zi.setBackupName("JobDebug_[");
		zi.setPathes(gui.evo.gsp.getGrapholasTop(), jobO.getCustomPath());
		// These paths are built from zi.sourceFolder, so they must come after setPathes.
		String runDir = zi.sourceFolder + "run" + File.separator;
		String tplDir = runDir 	+ "Template" + File.separator;
		
		// add the dynamic collected files
		files.addElement(runDir + ".gui.def");
		files.addElement(runDir + ".gui.prop");
		files.addElement(runDir + ".gui.net");
		files.addElement(runDir + ".host.lst");
		files.addElement(runDir + "product.txt");
		files.addElement(runDir + "Devices.dvf");
		files.addElement(runDir + "xml" + File.separator + "abs_screentable.qual");
		files.addElement(runDir + "xml" + File.separator + "CDI_Parameter.xml");
		
		// The XL workflow is added only when kongActive is set, while the selected workflow is
		// added only if its file exists in the template folder.
		if(gui.evo.def.kongActive) {
			files.addElement(tplDir + gui.evo.def.selectedXLWF);
		}

		String pwf = gui.evo.def.selectedWF;
		File fi = new File(tplDir + pwf);
		if(fi.exists()) {
			files.addElement(tplDir + pwf);
		}
		
		// Add Plate_Drum_data.txt
		String pddata = doPlateDrumData(jobO, gui);
		// A null result means the plate/drum file was not written; the archive is still built
		// without it.
		if(pddata != null) {
			files.addElement(pddata);
		}
		
		zi.files = files;
		zi.mode = 1;
		zi.startZip();
	}

	/**
	 * Writes UTF-8 key=value lines into the job's custom path and returns that file path, or null
	 * if saving fails or any exception occurs. The version line is always written, while the plate
	 * and drum sections appear only when the current plate name and evo.drumId resolve to entries.
	 */
	private String doPlateDrumData(JobObject jobO, GuiMain gui) {
		String res = null;
		
		try {
			String path = jobO.getCustomPath();
			
			int p_index = gui.evo.plates.indexOf(jobO.getPlateName());
			PlateElement pe = gui.evo.plates.getElement(p_index);
			
			DrumEntry de = gui.evo.ps.getDrumElement( gui.evo.drumId);
			
			Vector<String> data = new Vector<String>();
			data.addElement("UI-Version="+VersionInfo.getUiVersion().getVersionStringShort());
			data.addElement("");

			// Plate data...
			if(pe != null) {
				data.addElement("Plate name="+pe.getName());
				data.addElement("Thickness="+pe.thickness);
				data.addElement("Perimeter="+pe.getCircumference());
				data.addElement("Energy="+pe.lspec);
				// Flags are written in hex, so a value of 10 appears as "Flags=0xa".
				data.addElement("Flags="+"0x"+Integer.toHexString(pe.getFlags()));
				data.addElement("Distortion="+pe.distortion);
				data.addElement("Family="+pe.family);
				data.addElement("Brand="+pe.brand);
				data.addElement("Type="+pe.type);
				data.addElement("UVMT="+pe.uvm_t);
				data.addElement("UVME="+pe.uvm_e);
				data.addElement("UVBT="+pe.uvb_t);
				data.addElement("UVBE="+pe.uvb_e);
				data.addElement("UVM1T="+pe.uvm1_t);
				data.addElement("UVM1E="+pe.uvm1_e);
			}

			// drum data...
			if(de != null) {
				data.addElement("");
				data.addElement("Drum Name="+de.getName());
				data.addElement("Clamp="+de.getClamp());
				data.addElement("Circumference="+de.getCircumference());
				data.addElement("X-Size="+de.getXsize());
				data.addElement("Y-Size="+de.getYsize());
				data.addElement("Offset="+de.getOffset());
				data.addElement("Drum-Type="+de.getDrumType()+"  ("+DrumEntry.translateType(de.getDrumType())+")");
			
				// Speed tables 1, 2 and 0 are written in that order, each under its own header,
				// with one "x:y" line per entry; a null table is skipped.
				Vector<SpeedEntry> v = de.getSpeedtable(1);
				if(v != null) {
					data.addElement("Speed PARTCC:");
					for(int n=0; n<v.size(); n++) {
						SpeedEntry sp = v.elementAt(n);
						data.addElement(sp.getX()+":"+sp.getY());
					}
				}
				
				v = de.getSpeedtable(2);
				if(v != null) {
					data.addElement("Speed PARTCO:");
					for(int n=0; n<v.size(); n++) {
						SpeedEntry sp = v.elementAt(n);
						data.addElement(sp.getX()+":"+sp.getY());
					}
				}
				
				v = de.getSpeedtable(0);
				if(v != null) {
					data.addElement("Speed DRUM:");
					for(int n=0; n<v.size(); n++) {
						SpeedEntry sp = v.elementAt(n);
						data.addElement(sp.getX()+":"+sp.getY());
					}
				}
			}
			res = path + "Plate_Drum_data.txt";
			boolean b = Utils.save(res, "UTF-8", data);
			if(!b) {
				res = null;
			}
		}
		catch(Exception e) { 
			res = null;
		}
		
		return(res);
	}
}
