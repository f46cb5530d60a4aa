package com.dorviza.dfs.grapholas.Gui.com;

import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.ImageTransferObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.MergeClientErrorCodes;
import com.dorviza.dfs.grapholas.Gui.Models.PlateObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.BSLPreviewInfo;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.XMLWriter;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads the job parameter file of an automated merge job (a "Jobinformation" document, see
 * PlateObject) into the environment and the current AutoLoad job: working folder, job name, plate,
 * drum, output type, XL workflow, crop mode, plate size, circumference, auto placing and the list
 * of images that CreateAEJob or AEAutoArrange then load. It also writes the result documents of
 * such a job.
 */
public class LoadJobParameter {

	public MergeClientErrorCodes errorcode = MergeClientErrorCodes.NOERROR;
	EnvironmentObject evo;
	JobObject jobO;

	public LoadJobParameter(GuiMain gui) {
		evo = gui.evo;
		jobO = ((AutoLoad) gui.am.getActualElement()).jobO;
	}

	/**
	 * Reads file and sets its values. Returns false with errorcode LOADJOBFILE when the file
	 * cannot be read, BADWORKDIR when the working folder does not exist, BADJOBNAME without a job
	 * name, LOADPLATE without a plate and UNKNOWNDRUM when the drum is not in the drum list; a
	 * refused job sets nothing.
	 */
	public boolean init(String file) {
		PlateObject po = new PlateObject(VersionInfo.getUiVersion().getVersionStringShort());
		if (file == null || !new File(file).isFile() || !po.load(file)) {
			errorcode = MergeClientErrorCodes.LOADJOBFILE;
			return false;
		}
		if (po.workDir == null || !new File(po.workDir).isDirectory()) {
			errorcode = MergeClientErrorCodes.BADWORKDIR;
			return false;
		}
		if (po.jobName == null || po.jobName.trim().length() < 1) {
			errorcode = MergeClientErrorCodes.BADJOBNAME;
			return false;
		}
		if (po.pe == null || po.pe.name == null || po.pe.name.length() < 1) {
			errorcode = MergeClientErrorCodes.LOADPLATE;
			return false;
		}
		// A TIFF device has no drums, so the drum name is only checked against a drum list.
		int drumId = -1;
		if (po.drum != null && po.drum.length() > 0 && evo.ps.getDrumListSize() > 0) {
			drumId = evo.ps.getDrumElementIndex(po.drum);
			if (drumId < 0) {
				errorcode = MergeClientErrorCodes.UNKNOWNDRUM;
				return false;
			}
		}
		if (drumId >= 0) {
			evo.drumId = drumId;
			jobO.drumName = po.drum;
		}
		evo.def.workingDir = po.workDir;
		evo.batchModeJobName = po.jobName;
		setPlate(po.pe);
		jobO.setPlateName(po.pe.name);
		evo.exposeMode = po.exposeMode;
		if (po.xlWf != null && po.xlWf.length() > 0)
			evo.def.selectedXLWF = po.xlWf;
		evo.dProp.CropMode = po.cropMarkMode;
		evo.userSelectedPartialPlate = po.partialPlate;
		if (po.circumference > 0)
			jobO.setCircumference(po.circumference);
		if (po.getPlateSize() != null) {
			jobO.setPlateWidth(po.getPlateSize().getWidth());
			jobO.setPlateHeight(po.getPlateSize().getHeight());
		}
		evo.def.autoMode = po.autoMode;
		evo.def.autoRotate = po.autoRot != 0;
		evo.def.autoTimeout = po.autoTime;
		evo.images = po.images;
		return true;
	}

	/**
	 * The plate list of the device: each line is a plate in the key=value form of the plate list
	 * (see AEServer.getPlate). The list replaces the plates known so far.
	 */
	public void doPlateList(Vector<String> v) {
		evo.plates.removeAllElements();
		for (int n = 0; n < v.size(); n++) {
			PlateElement pe = new PlateElement(v.elementAt(n));
			if (pe.name != null)
				evo.plates.addPElement(pe);
		}
		if (evo.plates.size() > 0)
			evo.plates.setDefaultElement(((PlateElement) evo.plates.firstElement()).name);
	}

	private void setPlate(PlateElement pe) {
		evo.plates.removeAllElements();
		evo.plates.addPElement(pe);
		evo.plates.setDefaultElement(pe.name);
	}

	/**
	 * Usage of the plate by the positioned images: used area, waste area (both in square units of
	 * the plate size) and the filled part in percent. Null without a plate area.
	 */
	public static double[] getUsageInfo(EnvironmentObject evo, JobObject jobO) {
		double plate = jobO.getPlateWidth() * jobO.getPlateHeight();
		if (plate <= 0)
			return null;
		double used = 0;
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			Par p = jobO.p[n];
			if (p == null || !p.gi.isPositioned())
				continue;
			used += p.gi.getXLength(0, false, 0.0) * p.gi.getYLength(0, false, 0.0, false);
		}
		double[] v = new double[3];
		v[0] = used;
		v[1] = plate - used;
		v[2] = 100.0 * used / plate;
		return v;
	}

	/**
	 * The job parameter document of the placed job, in the form init reads it back.
	 */
	public static Document createOutput(Vector<ImageTransferObject> images, GuiMain gui, JobObject jobO,
			boolean useOnlyPositionedImages) {
		EnvironmentObject evo = gui.evo;
		PlateObject po = new PlateObject(VersionInfo.getUiVersion().getVersionStringShort());
		po.images = images;
		po.pe = evo.plates.elementAt(jobO.getPlateName());
		po.drum = jobO.drumName;
		po.exposeMode = evo.exposeMode;
		po.xlWf = evo.def.selectedXLWF;
		po.jobName = evo.batchModeJobName;
		po.workDir = evo.def.workingDir;
		po.cropMarkMode = evo.dProp.CropMode;
		po.partialPlate = evo.userSelectedPartialPlate;
		po.circumference = jobO.getCircumference();
		po.Host = evo.actualCDI;
		po.autoMode = evo.def.autoMode;
		po.autoRot = evo.def.autoRotate ? 1 : 0;
		po.autoTime = evo.def.autoTimeout;
		double w = jobO.getPlateWidth();
		double h = jobO.getPlateHeight();
		// frames in the order left, top, right, bottom
		po.setPlateFrames(new DBox(jobO.getFGAA(), jobO.getFGAC(), jobO.getFGEA(), jobO.getFGEC()));
		po.plateBounds = new DPoint(w - jobO.getFGAA() - jobO.getFGEA(), h - jobO.getFGAC() - jobO.getFGEC());
		po.setPlateSize(new DBox(0d, 0d, w, h));
		double[] v = getUsageInfo(evo, jobO);
		if (v != null)
			po.filledPercent = v[2];
		return po.createDoc(useOnlyPositionedImages);
	}

	/**
	 * Writes the files of a calculated job (the aeResults registers of StartJob) as
	 * createResult.xml into resultPath. Returns the written file, or null.
	 */
	public static String writeResult(String[] aeResults, String resultPath, BSLPreviewInfo ptag, String version) {
		if (aeResults == null || resultPath == null)
			return null;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(PlateObject.JOBINFO);
			doc.appendChild(root);
			addNode(doc, root, PlateObject.VERSIONKEY, version);
			addNode(doc, root, PlateObject.JOBNAMEKEY, get(aeResults, 7));
			addNode(doc, root, PlateObject.PARFILEKEY, get(aeResults, 0) + get(aeResults, 1));
			addNode(doc, root, PlateObject.CDIFILEKEY, get(aeResults, 2));
			addNode(doc, root, PlateObject.ACMFILEKEY, get(aeResults, 3));
			addNode(doc, root, PlateObject.HTMFILEKEY, get(aeResults, 4));
			addNode(doc, root, PlateObject.XMLFILEKEY, get(aeResults, 5));
			addNode(doc, root, PlateObject.HTMIMAGEKEY, get(aeResults, 6));
			addNode(doc, root, PlateObject.HOSTKEY, get(aeResults, 8));
			addNode(doc, root, PlateObject.XMLREDIRKEY, get(aeResults, 9));
			Element pre = addNode(doc, root, PlateObject.PREVIEWIMAGE, get(aeResults, 10));
			if (ptag != null) {
				pre.setAttribute("xoff", "" + ptag.xoff);
				pre.setAttribute("yoff", "" + ptag.yoff);
				pre.setAttribute("dpi", "" + ptag.dpi);
				pre.setAttribute("height", "" + ptag.height);
			}
			addNode(doc, root, PlateObject.CROPMARKS, get(aeResults, 11));
			addNode(doc, root, PlateObject.CROPMARKMODE, get(aeResults, 12));
			addNode(doc, root, PlateObject.JDFFILEKEY, get(aeResults, 13));
			addNode(doc, root, PlateObject.CGFFILEKEY, get(aeResults, 14));
			if (!resultPath.endsWith(File.separator))
				resultPath += File.separator;
			String res = resultPath + "createResult.xml";
			XMLWriter.writeDocumentToXml(doc, res);
			return res;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static String get(String[] a, int n) {
		return (n < a.length && a[n] != null) ? a[n] : "";
	}

	private static Element addNode(Document doc, Element root, String name, String val) {
		Element el = doc.createElement(name);
		el.appendChild(doc.createTextNode(val == null ? "" : val));
		root.appendChild(el);
		return el;
	}
}
