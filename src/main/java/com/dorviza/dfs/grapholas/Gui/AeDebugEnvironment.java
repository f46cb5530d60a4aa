package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.PlateObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.XMLWriter;

import java.io.File;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
* Debug environment for a task folder.
*
* The class locates the sandbox folder, the mergeclient job XML and the device folder
* below the given work directory and writes a modified copy of the job XML.
* 
* The debug class has one parameter: work directory which should point to the task folder.
* 
*/

public class AeDebugEnvironment {
	public static final String SANDBOX = "hm-sandbox";
	public static final String JOBXML = "cjrequest.xml";
	public static final String PROCESSINGDATA = "processing-data";
	public static final String MERGEENVIRONMENT = "mergeclient";
	public static final String RUNDIR = "run";
	public static final String CDIIDENT = "CDI_";
	public static final String TIFIDENT = "TIFF_";

	private String sandBoxPath = null;
	public String workDir;
	public String file;
	public String deviceDir; // path like hm-sandbox/CDI_...
	public String runDir; // path like hm-sandbox/mergeclient.../run
	public String xmlFile = null;
	private String path;

	public boolean doTif = false; // if TIFF process

	public AeDebugEnvironment(String path) {
		this.path = path;
	}

	/**
	 * Looks for the sandbox folder, directly or below the processing data folder,
	 * and creates a result XML file from the job XML.
	 * 
	 * @return True, if a result XML file was created. The file is located in the same folder where the JOBXML is located. 
	 */
	public boolean init() {

		File fi = new File(path);
		workDir = path;

		// File.list returns null when path is not a readable directory.
		String[] list = fi.list();
		int cdi = DebugCreateMergeTask.lookFor(list, SANDBOX);
		// The sandbox is searched directly under path first, then one level below the
		// processing-data folder.
		if (cdi < 0) {
			int sb = DebugCreateMergeTask.lookFor(list, PROCESSINGDATA);
			if (sb >= 0) {
				String sandTop = path + File.separator + list[sb] + File.separator;
				File fle = new File(sandTop);
				list = fle.list();
				cdi = DebugCreateMergeTask.lookFor(list, SANDBOX);
				if (cdi < 0) {
					System.out.println("Error, no '" + SANDBOX + "' folder was found in this directory");
					return false;
				} // if
				sandBoxPath = sandTop + list[cdi] + File.separator;
			} else
				sandBoxPath = null;
		} // if
		else {
			sandBoxPath = workDir + File.separator + list[cdi] + File.separator;
		}

		if (sandBoxPath != null) { // have a sandbox folder...
			return loadAEJob(fi, list, cdi, sandBoxPath); 
		} // if
		else {
			return false;
		}
	}

	/**
	 * Finds the job XML and the device folder in the sandbox and writes the result XML.
	 * 
	 * @return True, if the result was created
	 */
	private boolean loadAEJob(File fi, String[] list, int cdi, String sandBoxPath) {

		Object[] options = { "OK" };

		String hpath;
		// workDir becomes an absolute path ending in a separator. sandBoxPath already ends in one,
		// so folder names are appended directly.
		workDir = fi.getAbsolutePath();
		if (!workDir.endsWith(File.separator))
			workDir += File.separator;

		hpath = sandBoxPath;

		File nf = new File(hpath);
		list = nf.list();

		int mc = DebugCreateMergeTask.lookFor(list, MERGEENVIRONMENT);
		if (mc < 0) {
			System.out.println("Error, no '" + MERGEENVIRONMENT + "' folder was found in this directory");
			return false;
		} // if

		String clientPath = hpath + list[mc] + File.separator;// path for
		// mergeclient
		// trees

		clientPath += RUNDIR + File.separator + JOBXML;
		File xfi = new File(clientPath);

		if (!xfi.exists()) {

			System.out.println("Error, no '" + JOBXML + "' file was found in this directory");
			return false;
		}
		file = clientPath;

		setPathes(workDir);

		File sand = new File(hpath);
		list = sand.list();
		// CDI_ folders take precedence. doTif becomes true only when none exists and a TIFF_
		// folder is looked for instead.
		int idx = DebugCreateMergeTask.lookFor(list, CDIIDENT);
		if (idx < 0) {
			doTif = true; // looking for TIFF_
			idx = DebugCreateMergeTask.lookFor(list, TIFIDENT);
			if (idx < 0) {
				System.out.println("Error, no 'device_' folder was found in the sandbox folder");
				return false;
			}
		}

		PlateObject rd = new PlateObject("16.0");

		// xmlFile is null when writing failed, and init then returns false.
		xmlFile = saveResult(rd);

		return xmlFile != null;

	}

	private String saveResult(PlateObject rd) {
		rd.load(file);

		rd.workDir = workDir; // save work directory to the PlateObject, for
		// access

		Document doc = rd.createDoc(false);

		String path = Converter.getPath(file);
		// The output name is appended directly to the string returned for the job XML's path.
		String res = path + "modified.xml";

		try {
			XMLWriter.writeDocumentToXml(doc, res);
		} catch (TransformerException ex) {

			res = null;
			System.out.println("Error " + MergeClientErrorCodes.UNABLEWRITINGRESULT);

		}
		return res;
	}

	private void setPathes(String str) {
		String tmp[] = new File(str).list();

		// Any exception in this block, such as a null listing, is ignored, leaving deviceDir and
		// runDir unchanged.
		try {
			if (sandBoxPath != null) { // means that a
				// sandbox folder was found
				String d = sandBoxPath;
				tmp = new File(d).list();
				String cdi = null;
				String env = null;
				// A CDI_ folder takes precedence over TIFF_ folders. Among several matches the
				// File.list order decides, and that order is not specified.
				for (int n = 0; n < tmp.length; n++) {
					String t = tmp[n].toLowerCase();

					// Names are lower-cased first, so the prefixes match in any case.
					// MERGEENVIRONMENT is already lower case.
					if (t.startsWith(CDIIDENT.toLowerCase()) || (cdi == null && t.startsWith(TIFIDENT.toLowerCase())))
						cdi = tmp[n];
					else if (t.startsWith(MERGEENVIRONMENT))
						env = tmp[n];
				} // for
				if (cdi != null)
					deviceDir = d + File.separator + cdi + File.separator;
				if (env != null)
					runDir = d + File.separator + env + File.separator + RUNDIR + File.separator;
			}
			System.out.println("Selected Image path: " + str);
		} catch (Exception e) {
		} // try
	}

}
