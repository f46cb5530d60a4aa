/*
 * Builds a one-image job from an image file on disk, fills it with engraving settings taken from a
 * template Par, and writes it out as a job control file through HandlePar.saveJob. saveCdiPar
 * first loads and checks the image, then copies positioning and machine values into the new job.
 * It then walks the positioned images of the working job to build per-image keys, ids, region
 * strings and SubImageInfo records. Plate, drum and machine settings go into a SaveParams object
 * before the save. The CalcObject carries the outcome back to the caller: ok, error number and
 * parfile. The saved name stays readable through getOutJob, and errorInfo holds user-facing
 * messages after some failures.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.PlateSize;
import com.dorviza.dfs.grapholas.Gui.Properties;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Quality;

import java.util.Vector;

import javax.swing.JFrame;

/**
* Class for saving data as CDI file
*/

public class SaveCDIFile {
	boolean debug;
	EnvironmentObject evo;
	JFrame parent;
	/**
	 * Filled with message lines on a drum, save or user-abort failure; null until then and never
	 * reset, so it can hold text from an earlier call.
	 */
	String[] errorInfo = null;
	/**
	 * Passed unchanged into SaveParams.uioffset for every save.
	 */
	double uioffset;
	private String outjob;

	/**
	 * parent must be a GuiMain, because saveCdiPar casts it to reach the language messages when
	 * the save fails.
	 */
	public SaveCDIFile(EnvironmentObject evo, JFrame parent, boolean debug, double uioffset) {
		this.debug = debug;
		this.parent = parent;
		this.evo = evo;
		this.uioffset = uioffset;
	}

	/**
	 * Null before the first save and after a failed saveJob; otherwise the control file name that
	 * saveJob returned.
	 */
	public String getOutJob() {
		return outjob;
	}

	/**
	* Function saves data as Job
	*
	* @param co calculation object for this job
	* @param ps plate size
	* @param workJob JobObject to be saved
	* @param revertOutput should output be reverted?
	* @param savepar Par
	* @param user user id
	* @param cdi is it cdi?
	* @param serverRunsLocal local server running?
	* @param Reversion version number
	* @param job HandlePar
	* @param dir output directory
	* @param file filename to be saved
	* @param dProp Properties of GUI
	* @param tbl color table 
	* @param enableFilm enables film
	* @param machineType machine type
	* @param clamp enables clamp
	* @param partialPlateRpm partial plate rpm value
	* @param qbs Quality.Beamset
	* @param noUv engrave without uv
	*
	* @return CalcObject created calculation object after saving everything
	*/
	public CalcObject saveCdiPar(CalcObject co, PlateSize ps, JobObject workJob, boolean revertOutput, Par savepar, String user, boolean cdi, boolean serverRunsLocal, 
		String Reversion, HandlePar job, String dir, String file, Properties dProp, Vector tbl, boolean enableFilm, int machineType, boolean clamp, int partialPlateRpm,
		Quality.Beamset qbs, boolean noUv) {
		// Starts from the working job's settings and then reduces them to a single image; the
		// fields below are copied after the defaults are applied so they keep workJob's values.
		JobObject jobO = new JobObject(dProp.MaxImages); // created job :
		jobO.presetJobObject(workJob);
		jobO.setToThisdefault();
		jobO.NumberOfImages = 1;

		jobO.plane = workJob.plane;
		jobO.pixelplus = workJob.pixelplus;
		jobO.selectedWorkflow = workJob.selectedWorkflow;
		jobO.outType = workJob.outType;
		if (debug == true) {
			System.out.println("CombineImages.saveCdiFile()  jobO:");
			CombineImages.displayJobInfo(jobO);
		}

		// Image slot 0 is reset and pointed at dir + file, with user clipping off, before the
		// image check loads it.
		jobO.p[0].Pdefault();
		jobO.p[0].ipath = dir;
		jobO.p[0].images = file;
		jobO.p[0].clipUser = false;

		Par cp;
		DPoint end;
		// A null result means the file is not a usable image; the method returns with co.ok false
		// and no job is written.
		cp = job.checkImage(jobO.p[0], tbl);
		if (cp == null) { // Check failed: no change made
			evo.log.writeLog("CombineImages.saveCdiPar(): checkImage failed " + dir + file + " is not a valid Image !");
			co.ok = false;
			return co;
		}
		end = cp.gi.getClipEnd();
		if (debug)
			System.out.println(">>> CombineImages.saveCdiFile() von Datei: cp.clipxe=" + end.getX() + " cp.clipye=" + end.getY());
		int no;
		// NumberOfImages was forced to 1, so no is 0 and every p[no] below is the same slot as
		// p[0].
		no = jobO.NumberOfImages - 1;
		jobO.setImageNr(no);
		jobO.p[jobO.getImageNr()] = jobO.p[jobO.getImageNr()].copyPar(cp);
		jobO.p[jobO.getImageNr()].Preset(); // ab jetzt alles aus Par-struktur

		if (debug == true) {
			System.out.println("CombineImages.saveCdiFile()  Bild geladen nun ist jobO:");
			CombineImages.displayJobInfo(jobO);
		}
		

		// Directories given as ftp URLs are rejected, but only after the image has already been
		// checked.
		if (dir.startsWith("ftp://")) {
			evo.log.writeLog("Somethings wrong this file shall not be an ftp file !");
			co.ok = false;
			return co;
		}
		// The image is placed at the top (y = 0) and runs its full height and width, so the job
		// covers exactly the loaded image.
		jobO.p[no].gi.setYPosition(0.0);
		if (job.doInvertSeen == true) {
			jobO.p[no].isSavedInverted = true;
		}
		if (debug)
			System.out.println(">>> CombineImages.saveCdiFile() job.doInvertSeen=" + job.doInvertSeen + " jobO.p[no].isSavedInverted=" + jobO.p[no].isSavedInverted);
		jobO.p[no].setYStop(jobO.p[no].gi.getImageHeight());
		jobO.p[no].gi.setPositioned(true);
		jobO.addSetPos(no, true);

		jobO.p[no].gi.setXLength(jobO.p[no].gi.getImageWidth());
		// ab jetzt alles durch savepar schon preseted
		jobO.p[no].User = user;
		jobO.p[no].acrossX = savepar.acrossX;
		jobO.p[no].superskip = savepar.superskip;
		jobO.p[no].acrossStart = savepar.acrossStart;
		jobO.p[no].engraveRPM = savepar.engraveRPM;
		jobO.p[no].Focusoffset = savepar.Focusoffset;

		jobO.p[no].setCircumference(savepar.getCircumference());
		jobO.p[no].laserPower = savepar.laserPower;

		// Converts the lenticular resolution into the advance value; for example, lentiRes 100
		// gives 25.4 / 100 = 0.254.
		if (evo.def.doLenti)
			jobO.p[no].advance = 25.4 / evo.def.lentiRes;

		jobO.p[no].gi.setImageDistance(0.0);
		jobO.p[no].gi.setFinalFrame(0.0);
		jobO.p[no].gi.setKBLR(0.0);
		jobO.p[no].gi.setKBTB(0.0);
		jobO.p[no].chmain = savepar.chmain;
		jobO.p[no].setRamp(savepar.getRamp());

		jobO.p[no].ripbasemode = savepar.ripbasemode;
		jobO.p[no].ripmaster = savepar.ripmaster;
		jobO.p[no].ripxmult = savepar.ripxmult;
		jobO.p[no].ripymult = savepar.ripymult;
		jobO.p[no].ripflags = savepar.ripflags;
		jobO.p[no].dotonly = savepar.dotonly;
		jobO.p[no].mirror = savepar.mirror;
		jobO.p[no].mirrygap = savepar.mirrygap;

		jobO.p[no].acrossX = savepar.acrossX;
		jobO.p[no].olmk4 = savepar.olmk4;
		jobO.p[no].olrip = savepar.olrip;
		jobO.p[no].dotg = savepar.dotg;
		jobO.p[no].modu = savepar.modu;
		jobO.p[no].slant = savepar.slant;
		// Only the value 5 is carried over from the template; any other ymode1 leaves the reset
		// value in place.
		if (savepar.gi.ymode1 == 5)
			jobO.p[0].gi.ymode1 = 5;
		if (debug == true) {
			DPoint Cend = jobO.p[no].gi.getClipEnd();
			System.out.println(">>> CombineImages.saveCdiFile() rotate=" + jobO.p[no].gi.getRotation() + " adv=" + jobO.p[no].getHorRes());
			System.out.println(">>> CombineImages.saveCdiFile() clipxe=" + Cend.getX() + " clipye=" + Cend.getY());
			System.out.println("CombineImages.saveCdiFile()  savepar angewendet,  nun ist jobO:");
			CombineImages.displayJobInfo(jobO);
		}
		// jobO must be transfered and stored into diskfile:
		double[] res = CombineImages.findMinMaxresolution(jobO.p, jobO.NumberOfImages);
	
		GuiMain gui = (GuiMain) parent;

		HandlePar.SaveParams sap = job.makeSaveParams();
		// keys and ids stay null unless at least one valid entry is found in the loop below.
		sap.keys = null;
		sap.ids = null;
		Vector<String> tmp = new Vector<String>();
		Vector<String> ctmp = new Vector<String>();
		Vector<String> rtmp = new Vector<String>();
		sap.simgs = new Vector<SubImageInfo>();

		// In aeMode 2 the manual merge id replaces the image key as the identifier.
		boolean aeids = (evo.aeMode==2);
		boolean testKey = false;

		// Only positioned images of the working job count. Keys of one character or fewer and cdid
		// ids that are empty, one character or the text "null" are skipped, so tmp and ctmp can be
		// shorter than rtmp and simgs, and their indices need not match.
		for (int n = 0; n < workJob.NumberOfImages; n++) {
			if (workJob.p[n].gi.isPositioned()) {
				String k = workJob.p[n].key;
				if (aeids)
					k = workJob.p[n].getManualMergeID();
				if (testKey) {
					k = workJob.p[n].images + "_TESTAEID";
				}
				if (k != null && k.length() > 1)
					tmp.addElement(k);
				String sS;
				sS = workJob.p[n].cdid_id;
				if (sS != null && sS.length() > 1 && !sS.equalsIgnoreCase("null"))
					ctmp.addElement(workJob.p[n].cdid_id);
				DBox bnds = workJob.p[n].gi.getClipBounds();
				int yrep = workJob.p[n].gi.getYRep();
				// The total extents include repeats and the final frame, and the knife layout when
				// knifeType is above 0, so they can be larger than the clip bounds kept in
				// imagebounds.
				double yheight = workJob.p[n].gi.getYLength(0, workJob.knifeType > 0, workJob.p[n].gi.getFinalFrame(), false);
				double xwidth = workJob.p[n].gi.getXLength(0, workJob.knifeType > 0, workJob.p[n].gi.getFinalFrame());
				// Builds a text such as "bounds=10.0,20.0,100.0,50.0 yrep=2 totalHeight=300.0
				// totalWidth=100.0" from position, clip size, repeat count and total extents.
				String rt = "bounds=" + workJob.p[n].gi.getPosition().getX() + "," + workJob.p[n].gi.getPosition().getY() + "," + bnds.getWidth() + ","
						+ bnds.getHeight();
				rt += " yrep=" + yrep;
				rt += " totalHeight=" + yheight;
				rt += " totalWidth=" + xwidth;
				rtmp.addElement(rt);

				// Frame side 3 gives the x offset and side 2 the y offset; with a knife layout,
				// the KBLR and KBTB margins are added on top.
				DPoint offset = new DPoint(workJob.p[n].gi.getFrame(3), workJob.p[n].gi.getFrame(2));
				if (workJob.knifeType > 0) {
					offset.setX(offset.getX() + workJob.p[n].gi.getKBLR());
					offset.setY(offset.getY() + workJob.p[n].gi.getKBTB());
				}
				// Unlike imagebounds, these bounds use the total extents, so they cover all
				// repeats.
				DBox bounds = new DBox(workJob.p[n].gi.getPosition().getX(), workJob.p[n].gi.getPosition().getY(), xwidth, yheight);
				SubImageInfo sif = new SubImageInfo(workJob.p[n].images, bounds);
				sif.offset = offset;
				sif.yrepeats = yrep;
				sif.xrepeats = workJob.p[n].gi.getXRep();
				sif.imagebounds = bnds;

				// xmp-Daten für Kartouche oder Auswertestation
				sif.isRotated = workJob.p[n].gi.getRotation();
				sif.key = k;
				sif.dueDate = workJob.p[n].dueDate;
				sif.cdidid = workJob.p[n].cdid_id;
				sif.lcs = workJob.p[n].getLPIs();
				sif.color = workJob.p[n].xmpcolor;
				sif.col = workJob.p[n].xmpC;
				sap.simgs.addElement(sif);
			}
		}
		if (tmp.size() > 0) {
			sap.keys = new String[tmp.size()];
			tmp.copyInto(sap.keys);
		}
		if (ctmp.size() > 0) {
			sap.ids = new String[ctmp.size()];
			ctmp.copyInto(sap.ids);
		}
		// rInfo is only assigned when regions exist; otherwise it keeps whatever makeSaveParams
		// put there.
		if (rtmp.size() > 0) {
			sap.rInfo = new String[rtmp.size()];
			rtmp.copyInto(sap.rInfo);
		}

		// letzte entscheidungen durch save_params

		sap.secuflex = evo.dProp.enhanceRes;
		sap.cdi = cdi;
		sap.revertOutput = revertOutput;

		sap.serverRunsLocal = serverRunsLocal;
		sap.tpl = false;
		sap.suppressUv = noUv;
		// add false with last true makes this one complete job rather than a part added to
		// another.
		sap.add = false;
		sap.last = true;
		sap.enableFilm = enableFilm;
		sap.clamp = clamp;
		sap.useBeamSelectionProtokoll = evo.useBeamSelectionProtokoll;
		sap.disableUV = false;
		sap.disableBEUV = false;
		sap.rawPar = false;
		// Must run before laserOnCol is read on the next line, because it sets the laser colour
		// for this job.
		evo.setLaserColor(evo.hasTifOut, jobO);
		sap.laserOnCol = evo.laserOnCol;
		sap.selected = 0;
		sap.machineType = machineType;
		sap.partialPlateRpm = partialPlateRpm;
		sap.singeTabBeam = evo.singeTabBeam;
		sap.productivityBeam = evo.getProductivityBeam(res[0]);
		sap.user = user;
		sap.Reversion = Reversion;
		sap.sDir = dir;
		sap.sFile = file;
		sap.snap = dProp.snap_threshold;

		sap.allImagePos = co.allImagePos;

		PlateElement pe = evo.plates.elementAt(jobO.getPlateName());
		DrumEntry de = null;
		// When the environment provides drum parameters, the job's drum name must resolve; if it
		// does not, the save stops with UNKNOWNDRUM.
		if (evo.providesDrumParameter) {
			de = evo.ps.getDrumElement(jobO.drumName);
			if (de == null) {
				evo.log.writeLog("CombineImages.saveCdiPar(): XDrum-Name could not be resolved " + jobO.drumName);
				errorInfo = new String[1];
				errorInfo[0] = evo.blang.getMessage(331); // Not able to save job file !
				co.setError_no(JobCreationErrorCodes.UNKNOWNDRUM);
				co.ok = false;
				return co;
			}
			// For premount drums, the mylar, support and tape items are put on the job first, so
			// they are in place when setRadiusOffset receives it.
			if ((de.getDrumType() & DrumEntry.PREMOUNT) > 0) {
				jobO.mylarItem = evo.def.mylarItem;
				jobO.supportItem = evo.def.supportItem;
				jobO.tapeItem = evo.def.tapeItem;
				sap.setRadiusOffset(jobO);
			}

		}
		// de is null here when no drum parameters are provided; the plate thickness still goes in.
		sap.maxRpm = evo.getMaxRpm(0, de, pe.getThickness());

		sap.powerValues = evo.powerValues;
		sap.bs = qbs;
		sap.uiwidth = evo.uiwidth;
		sap.uiheight = evo.uiheight;
		sap.uioffset = uioffset;
		sap.powerTabMaxBeams = evo.powerTabMaxBeams;
		sap.jdf = workJob.jdf;

		sap.secuId = evo.hasSec; // secu-version is stored here:

		int flags = pe.getFlags();
		// Bit tests on the plate flags; the uv options are only enabled when the matching time
		// value is also above 0.
		sap.externalFlat = (flags & PlateElement.FLATONLY) > 0;
		sap.speed = (flags & PlateElement.FLATONLY) > 0;
		sap.rt = pe.uvm_t > 0.0 && (flags & PlateElement.USEROUNDUV) > 0;
		sap.ft = pe.uvm1_t > 0.0 && (flags & PlateElement.USEFULLHDUV) > 0;
		sap.jft = pe.uvm2_t > 0.0 && (flags & PlateElement.FLATONLY) > 0;

		// A null result means the control file was not written; errorInfo is then built from the
		// handler's error code.
		co.parfile = job.saveJob(ps, tbl, jobO, sap, co);
		outjob = co.parfile;
		if (outjob == null) {
			evo.log.writeLog("SaveCdiPar:SaveJob of job : " + dir + outjob + " not possible !");
			errorInfo = job.getErrorDescription(gui.evo.blang, job.error);
			co.ok = false;
			co.setError_no(JobCreationErrorCodes.CONTROLFILECREATIONFAILED);
			return co;
		}
		// The file has already been written at this point; if the user declines the
		// inverted-engraving confirmation, co.ok becomes false but parfile and outjob still hold
		// the saved name.
		if (job.invertColorTableWarning) {
			String[] txt = new String[3];
			txt[0] = evo.blang.getMessage(460);
			Alarmbox al = new Alarmbox(evo, parent, txt, Alarmbox.CONFIRMATION);
			if (!al.OK) {
				evo.log.writeLog("User aborted because of inverted engraving !");
				evo.log.writeLog("invertEngraving=" + evo.invertEngraving + " isSavedInverted=" + jobO.p[0].isSavedInverted);
				errorInfo = new String[1];
				errorInfo[0] = evo.blang.getMessage(331); // Not able to save JOB file !
				co.ok = false;
				co.setError_no(JobCreationErrorCodes.CONTROLFILECREATIONFAILED);
				return co;
			}
		}
		if (debug)
			System.out.println("TEST ------> JOB: " + dir + outjob + " ystart=" + jobO.p[no].gi.getPosition().getY() + "ystartgap=" + jobO.p[no].gi.getFrame(2) +  " <-------");
		// On success co.ok is left as the caller passed it, with parfile set to the saved job.
		return co;
	}
}
