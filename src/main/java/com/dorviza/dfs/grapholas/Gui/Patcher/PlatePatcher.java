/*
 * Cuts one or more colour separations into separate patch images, gives each patch register marks
 * and frame sizes for the selected mounting device, and later writes the device control files and
 * an EPS tool overlay from the finished job. doPlatePatcher picks the separations and starts the
 * PPatch worker. Its doWork runs patchAllSeps, which sends each patched separation through
 * doPatchFiles, doAPatch, a BitbltIt pass whose .inf list is read by loadPatchedFiles and
 * readInfFile, and setPatcherValues, where generateFirstRegMarkSet places the marks. finishWork
 * then hands the collected result to grouping. Frame sizes, the resolved cut and tool paths, the
 * base names and the progress counters are instance fields written by earlier steps and read by
 * later ones, so the steps only give correct results in this order.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.DispMethods;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.LenFont;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.GroupImagesModel;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Plugins.EPS;
import com.dorviza.dfs.grapholas.Gui.Plugins.InvalidTransformException;
import com.dorviza.dfs.grapholas.Gui.Plugins.PreMountPattern;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Gui.Properties;
import com.dorviza.dfs.grapholas.Gui.io.BitbltIt;
import com.dorviza.dfs.grapholas.Gui.io.LoadImage;
import com.dorviza.dfs.grapholas.Gui.io.Rotate;
import com.dorviza.dfs.grapholas.Gui.io.UpdateInterface;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.BSLTransformationObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWindow;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIdFontSizeDefault;

import java.awt.Image;
import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JFrame;

/*
	PATCHED				sepType=1
	MASTER:				sepType=2

	AV=4
*/
public class PlatePatcher {
	/**
	 * Read from evo.dProp.ppRotateCCW in the constructor and passed to rotateValueVector when
	 * addToolFile writes a rotated tool.
	 */
	protected boolean ROTATECCW=true;
	/**
	 * Passed to setDevMove while loadPatchedFiles loads patch images; the previous file-move
	 * setting is restored on every exit from that method.
	 */
	private static final boolean USETEMPDIR = true;	
	public static final int DOEPSFILE = 1;
	/**
	 * South frame written by setPatcherValues when there are no marks and no film gap, and the
	 * device is SPLIT with front text enabled; all other frame sides are zero then.
	 */
	public static double splitftframe=5;
	public static final boolean noLeadingZero = true;
	public static final boolean CLOCKWISE = false;
	public String regmarkName;
	TemplateSepObject tso = null;
	public VirtualPlotDevice cadObject = null;
	public BSLTransformationObject bsltrans = null;
	public Image img;
	/**
	 * Frame sizes on the x and y sides; the constructor, setDevice and setFrame recompute them,
	 * and setFrame copies them into each patch's image distances.
	 */
	public double defaultXframe, defaultYframe;
	/**
	 * Threshold on the patch height (image plus vertical frame) at or above which Macroflex-type
	 * setups place marks north and south instead of west and east; taken from reg_distance.
	 */
	double limitratio = 200;
	public boolean askForCut, askForTool;
	/**
	 * Copied from the GroupImages result in groupingDone; patchAllSeps leaves OK false, so only
	 * grouping sets it to true.
	 */
	public boolean OK, Cancel;
	/**
	 * Stays -1 until groupingDone copies the grouping rotation; nowGroupTheResult passes the
	 * current value on.
	 */
	public int rot = -1;
	/**
	 * Resolved plot and tool paths. getPatchBaseDimension may replace cutFile by its rotated copy,
	 * and loadPatchedFiles stamps both into every loaded patch.
	 */
	public String  cutFile, toolFile;
	public String cutF;
	public int usedMarkIndex = 0;
	int errType = 0;
	String errorinfo = null;
	/**
	 * Set by loadPatchedFiles to the pptemp folder below the job's custom path once patches are
	 * loaded there.
	 */
	public String pptdir = null;
	/**
	 * Minimum distance between the west and east marks for the device. setDevice sets it, to zero
	 * when there are no marks, and setFrame widens the x frames when the marks would sit closer.
	 */
	public double minDistance = 0;
	String libtop;
	EskoPatcherModel epm;
	JFrame parnt;
	ProgressWindow  pw;
	private JobObject test = null;
	String patchfile;
	/**
	 * Pixel size from the plot file header, set by getPatchBaseDimension. readInfFile uses it as
	 * the carrier dimension of each patch, falling back to the design box when it is null.
	 */
	DPoint carr_dim = null;
	boolean hasLcInfo;
	LineCount lpis[];
	boolean scanO,hasPlot;
	/**
	 * Name, file and path of the separation currently being patched; doPatchFiles and setBaseNames
	 * set them, and the later load and copy steps stamp them into each patch.
	 */
	String basename, basefile, basepath;
	String masterColorletter;
	double base_w,base_h;
	boolean debug = false;
 	/**
 	 * Gap between frame edge and mark; setDevice and setFrame change it, and the mark positions in
 	 * firstSetForNonHoles and doTopBottomMarks add it as an inset.
 	 */
 	public double bordergap;
	public HeafordObject hfo = null;
	public MakroflexObject mfo = null;
 	public AVObject avo = null;
 	public EnvironmentObject evo;
 	public UpdateInterface ui;
 	Thread loadThread;
 	public PPatch ppa;
 	/**
 	 * Share of the progress bar for one step, and the running total; doPlatePatcher sets them and
 	 * addStep advances them.
 	 */
 	double pw_step;
 	double percent;	
	/**
	 * mastersep holds the index of the MASTER separation. It is -1 until patchAllSeps finds one,
	 * or holds the single selected index when only one separation is processed.
	 */
	public int mastersep, teststep;
	/**
	 * Header of the register mark file, read once by setPatcherValues and reused for later
	 * patches; it stays null when the read fails, so the next call tries again.
	 */
	LenHead rMarkFile = null;
				
	/**
	 * Initial frames are defFrame plus filmGap on both axes, so defFrame 10 and filmGap 2 give 12;
	 * setDevice replaces these once the device and mark mode are known. With plate IDs enabled,
	 * the PID register mark name is used instead of the normal one.
	 */
	public PlatePatcher(UpdateInterface ui, JFrame parnt, EnvironmentObject evo) {
		this.evo = evo;
		this.parnt = parnt;
		this.ui = ui;
		defaultXframe = defaultYframe = evo.def.defFrame;
		bordergap = evo.def.filmGap;
		defaultXframe+=bordergap;
		defaultYframe+=bordergap;
		regmarkName = evo.def.getRegmarkName();
		if (evo.def.getUsePID()) {
			regmarkName = evo.def.getPIDRegmarkName();
		}

		limitratio = evo.def.reg_distance;
		libtop = evo.GrapholasTop+File.separator+"lib"+File.separator;
		ROTATECCW = evo.dProp.ppRotateCCW;
	}


	/**
	 * Prepares the separations and starts the background patch worker, returning true at once
	 * while patching goes on in PPatch; returns false only when no colour index is selected. With
	 * multi set, every separation in epm.idx that is neither a single separation nor SIMPLE is
	 * patched; otherwise only the job's current image is.
	 */
	public boolean doPlatePatcher(GuiMain gui, JobObject jobO, boolean multi, EskoPatcherModel epm, int countStart) {
		JobObject mySeps;
		int no = jobO.getImageNr();
		System.out.println("epm.tabelModel.separations.length="+epm.tabelModel.separations.length);
		this.tso = new TemplateSepObject(epm, jobO);
		this.epm = epm;

		Cancel = false;
		pptdir = null;
		System.out.println("-------------->doPlatePatcher() jobO.imageNr="+ jobO.getImageNr()+" name="+jobO.p[no].images);
		cutF = jobO.p[no].cutfile;
		String toolF = jobO.p[no].toolfile;
		jobO.p[no].toolfile = toolF;
		toolFile = toolF;
		
		// setDevice runs before the tool check so the frame sizes match the device and the mark
		// mode of the current GUI state.
		boolean noMarks = gui.hasNoMarks();
		double minRegd = evo.dProp.getRegDistance(evo.def.ppDevice);
		setDevice(evo.def.ppDevice, noMarks, minRegd);

		// The tool file is kept only when a cut file exists and the tool board model reports one;
		// otherwise both the image and the field get null.
		if (cutF == null || !epm.ptbm.hasToolFile) toolF = null;
		jobO.p[no].toolfile = toolF;
		toolFile = toolF;

		if (epm.clt.getColorIndex() < 0) {
			return false;
		}
		int myIdx[] = new int[1];
		myIdx[0] = no;
		int stand = jobO.getImageNr();
		// Two passes over epm.idx: the first counts the qualifying separations to size myIdx, and
		// the second fills it. A MASTER separation also becomes the source of the base width and
		// height.
		if (multi) {
			//add all seps of one job
			int index = 0;
			for (int n = 0; n < epm.idx.length; n++) {
				if (!jobO.p[epm.idx[n]].isSingleSep && jobO.p[epm.idx[n]].sepType != Par.SIMPLE) {
					index++;
				}
			}	
			myIdx= new int [index];
			index = 0;
			for (int n = 0; n < epm.idx.length; n++) {
				System.out.println("PP.doPlatePatch septype="+jobO.p[epm.idx[n]].sepType);
				if (!jobO.p[epm.idx[n]].isSingleSep && jobO.p[epm.idx[n]].sepType != Par.SIMPLE) {
					myIdx[index++] = epm.idx[n];
				}
				if (jobO.p[epm.idx[n]].sepType == Par.MASTER) {
					stand = epm.idx[n];
				}
				System.out.println("jobO.p[pd.idx[n]].sepType="+jobO.p[epm.idx[n]].sepType);
			}						
		}		
		// The base size comes from the MASTER separation when multi mode found one, and otherwise
		// from the current image.
		base_w = jobO.p[stand].gi.getImageWidth();
		base_h = jobO.p[stand].gi.getImageHeight();	
		// mySeps is a fresh job that collects the patched results; it takes the defaults of the
		// active AutoLoad element and the source job's custom path.
		mySeps = new JobObject(evo.dProp.MaxImages);
		AutoLoad alo = (AutoLoad)gui.am.getActualElement();
		mySeps.setToDefault(alo.fset);
		mySeps.setCustomPath(jobO.getCustomPath());
		mySeps.NumberOfImages = 0;
		askForCut = true;
		askForTool = true;
		mastersep = -1;
		
		//init progress steps
		int amount = myIdx.length*2+2+1;
		System.out.println("amount="+amount);
		pw_step = 100.0/(double)amount;
		percent = 0;
		ppa = new PPatch(epm, no, myIdx, jobO, mySeps);
		teststep = 0;
		// The colour letter is stored in the worker; patchAllSeps itself reads the letters from
		// epm.clt.
		ppa.startPatch(countStart, epm.clt.getColorLetter());
		return true;
	}
	
	/**
	 * Clears every group and cluster number so grouping starts from single patches, then
	 * initialises the grouping view with the result, the master colour letter and the optional
	 * plot image, and applies the rotation held in rot.
	 */
	public void nowGroupTheResult(EskoPatcher ep, JobObject mySeps, JobObject jobO, int myIdx[], int countStart, Image img, boolean hasPlot) {
		//ensure no Groups
		for (int q=0; q<mySeps.NumberOfImages; q++) {
			mySeps.p[q].group = -1;
			mySeps.p[q].cluster = -1;
		}
		ep.getGroupImages().init(mySeps, jobO, myIdx, true, masterColorletter, img, hasPlot, countStart, ep.centerSize);
		ep.setRot(rot);
		ep.refreshGi();
	}			
	
	/**
	 * Runs on the worker. It finds the patch base box from the plot or CAD data, then walks myIdx,
	 * cutting PATCHED separations into patches and copying every other one unchanged into mySeps.
	 * Last, it loads a raster plot image when there is no vector plot. Returns mySeps, or null
	 * when a font or patch step fails.
	 */
	private JobObject patchAllSeps(ProgressInterface pif, EskoPatcherModel epm, int no, int myIdx[], JobObject jobO, JobObject mySeps) {
		addStep();		
		this.epm = epm;
	
		ppa.selectSecondBar(evo.blang.getText(595));
		// Falls back to the full image size at the origin when no base box can be read.
		DBox dd = getPatchBaseDimension(pif, epm.gui, jobO, jobO.p[no].images, jobO.p[no].gi.getRotation(), cutF, no);
		ppa.resetSecondBar();
		addStep();
		if (dd == null) {
			dd = new DBox(0, 0, jobO.p[no].gi.getImageWidth(), jobO.p[no].gi.getImageHeight());
		}
		//test all separations on the board !
		boolean patch;
		boolean initFont = true;
		jobO.patchbottomleft = evo.def.patchbottomleft;
		for (int n=0; n<myIdx.length; n++) {
			String colorLetter = null;
			patch = true;
			// The letter is read before nextColorLetter advances it, so the separations in myIdx
			// get successive letters in order.
			colorLetter = epm.clt.getColorLetter();
			int z = myIdx[n];
			epm.clt.nextColorLetter();
			
			jobO.p[z].smallFont = evo.getPatcherFont().getFontIndex();
			// initFont stays true, so the font is set up for each separation; a null font size
			// aborts the whole run.
			if (initFont) {
				if (setPlatePatcherFont(jobO.p[z], evo)==null) {
					OK = false;
					return null;
				}
			}
			// PATCHED separations go through doPatchFiles, which appends one entry per cut patch
			// to mySeps; the base names it set are then written back to the source image.
			if (patch && jobO.p[z].sepType == Par.PATCHED) {
				mySeps = doPatchFiles(pif, epm.gui, jobO, z, colorLetter, mySeps, dd);
				if (mySeps == null) {
					OK = false;
					return null;
				}
				jobO.p[z].basefile = basefile;
				jobO.p[z].basepath = basepath;
				jobO.p[z].p_basename = Converter.getBaseName(jobO.p[z].images);
			}
			else {
				jobO.p[z].setCarrier_xoff(dd.getX().doubleValue());
				jobO.p[z].setCarrier_yoff(dd.getY().doubleValue());
				jobO.p[z].design_w = dd.getWidth().doubleValue();	
				jobO.p[z].design_h = dd.getHeight().doubleValue();	
				jobO.p[z] = setPatcherValues(epm.gui, epm.ho, jobO, jobO.p[z],  jobO.p[z], jobO.p[z].getScanOrientation(), jobO.doTranform90,  colorLetter, 1, basename, true, true,  evo.getPatcherFont());	
				jobO.p[z].p_basename = Converter.getBaseName(jobO.p[z].images);
				jobO.p[z].basefile = jobO.p[z].images;
				jobO.p[z].basepath = jobO.p[z].ipath;
				// The colour letter is remembered for grouping.
				if (jobO.p[z].sepType == Par.MASTER) {
					mastersep = myIdx[n];
					masterColorletter = colorLetter;
				}
				int myNo = mySeps.NumberOfImages;
				mySeps.p[myNo] = mySeps.p[myNo].copyPar(jobO.p[z]);
				mySeps.p[myNo].p_basename = Converter.getBaseName(jobO.p[z].images);
				mySeps.p[myNo].base_w = base_w;
				mySeps.p[myNo].base_h = base_h;
	
				myNo++;
				mySeps.NumberOfImages = myNo;
				addStep();
			}
		}

		// A single selected separation counts as the master even when it is not of type MASTER.
		if (myIdx.length == 1) {
			mastersep = myIdx[0];
		}
		img = null;
		System.out.println("PlatePatcher cutFile="+cutFile+" mastersep="+mastersep);

		cadObject = epm.ptbm.cadObject;
		bsltrans = epm.ptbm.bsltrans;
		// A tool file or CAD object counts as a vector plot; only without one is the raster cut
		// file loaded as an image for display.
		boolean hasVectorPlot = toolFile != null || cadObject != null;
		//load plot-file
		hasPlot = hasVectorPlot;
		if (cutFile != null && !hasVectorPlot) {
			ppa.selectSecondBar(evo.blang.getText(601));
				BitbltIt rota = new BitbltIt(epm.gui, evo, pif, cutFile, BitbltIt.SINGLEGIF, null, 2, epm.posNegChange, true, true);		
				rota.doStart();
			// posNegChange is consumed by this load and cleared so later loads do not apply it
			// again.
			if (epm.posNegChange) {
				epm.posNegChange = false;
			}
				img = rota.img;
				
				ppa.resetSecondBar();
				hasPlot = true;			
			}	
			
		addStep();
	
		OK = false;
		return mySeps;				 
	}	
	
		
	/**
	 * Copies the name, base name and path of a source patch into the shared base fields used by
	 * later loads.
	 */
	private void setBaseNames(Par p) {
		basefile = p.images;
		basename = Converter.getBaseName(p.images);
		basepath = p.ipath;
	}
	
	/**
	 * Sets up an empty job for the patches of separation no, records its base names, copies the
	 * resolved cut and tool paths into it and passes on to doAPatch. frame holds the patch frame
	 * in its first two entries and find_radius in the third.
	 */
	private JobObject doPatchFiles(ProgressInterface pif, GuiMain gui, JobObject jobO, int no, String colorLetter, JobObject mySeps, DBox dd) {	
		//load the single seps
		test = new JobObject(evo.dProp.MaxImages);
		AutoLoad alo = (AutoLoad)gui.am.getActualElement();
		test.setToDefault(alo.fset);
		test.setCustomPath(jobO.getCustomPath());
		System.out.println("doPatchFiles() jobO="+jobO+" no="+no+" NumberOfImages = "+jobO.NumberOfImages);
		
		String basename = Converter.getBaseName(jobO.p[no].images);
		basefile = jobO.p[no].images;
		this.basename = basename;
		basepath = jobO.p[no].ipath;
	
		double frame[] = new double[3];
		frame[0] = evo.def.getPatchFrame();
		frame[1] = evo.def.getPatchFrame();
		frame[2] = evo.def.find_radius;
		jobO.p[no].cutfile = cutFile;
		jobO.p[no].toolfile = toolFile;
		jobO.patchbottomleft = evo.def.patchbottomleft;
	
		lpis= jobO.p[no].getLPIs();
		hasLcInfo = jobO.p[no].imageHasLCInfo;
		mySeps = doAPatch(gui.ep, pif,no,jobO,mySeps, frame, dd, colorLetter);
		if (mySeps == null) {
			mySeps = null;
			test = null;
		}
		return mySeps;
	}

	/**
	 * Cuts one separation into patches and appends them to mySeps. It rotates the source first
	 * when its image is rotated, runs BitbltIt in PLATEPATCHER mode, loads the patches named in
	 * the .inf list beside its output through loadPatchedFiles, and trims each by the plot line
	 * thickness. Returns null after an alarm on any failure, or when the result would exceed
	 * MaxImages entries.
	 */
	private JobObject doAPatch(EskoPatcher ep, ProgressInterface pif, int no, JobObject jobO, JobObject mySeps, double frame[], DBox dd, String colorLetter) {
		boolean scanO,noProgress;
		noProgress = true;
		NetTbl nt = new NetTbl();
		String localPath = nt.toLocalPath(jobO.p[no].ipath);

		
		// The rotated output replaces the image name in the source, so later steps read the
		// rotated file.
		if (jobO.p[no].gi.getRotation()) {
			Rotate rota = new Rotate(pif, ep, evo, "Rotate an image", noProgress, evo.isPP);
			rota.doRotate(localPath+jobO.p[no].images); 
			if (rota.outputfile == null) {
				String txt[] = new String[3];
				txt[0] = "Error rotating the file !";
				txt[1] = localPath+jobO.p[no].images;
				new Alarmbox(ep.gui.evo, ep, txt, Alarmbox.ALARM);
				return null;
			}	
			else {
				String res[] = MainMethods.splitString(rota.outputfile);
				jobO.p[no].images = res[1];
				jobO.p[no].wasRotated = true;
			}
		}
		scanO = jobO.p[no].getScanOrientation();
		//get correct position of the $carr-file
		DBox tb = getToolBaseDimension(ep.epm, jobO, jobO.p[no].images, toolFile, no);
		System.out.println("PP.doAPatch() dd="+dd+ " tb="+tb);
		if (tb != null) {
			jobO.p[no].toolfile = toolFile;
		}
		else {
			jobO.p[no].toolfile = null;
		}
		
			ppa.selectSecondBar(evo.blang.getText(595));
		
		//load the step 1
		BitbltIt rota = new BitbltIt(ep, evo, ppa, localPath+jobO.p[no].images, BitbltIt.PLATEPATCHER, frame, 4, false , noProgress, true);
		rota.doStart();
			ppa.resetSecondBar();
		addStep();
		
		// On a failed cut the source loses both its cut file and its tool file.
		if (rota.outputfile == null | rota.error) {
			jobO.p[no].toolfile = null;		
			jobO.p[no].cutfile = null;
			return null; //error
		}
		// The .inf list sits next to the cut output and shares its base name.
		String patchfile = rota.basefile+".inf";
		boolean isSingleSep = jobO.p[no].isSingleSep;
		
		//load the step 2
			ppa.selectSecondBar(evo.blang.getText(419));
		test = loadPatchedFiles(ep.epm.gui, test, patchfile, dd, carr_dim, scanO, basename, basefile, basepath, colorLetter,hasLcInfo, lpis, null);
			ppa.resetSecondBar();
		addStep();		
		// errType 2 is set when hole placement fails in generateFirstRegMarkSet, so the alarm
		// shows a separate message for that case.
		if (test == null) {
			String txt[] = new String[3];
			if (this.errType == 2) {
				txt[0] = evo.blang.getMessage(438);
			}
			else {
				txt[0] = evo.blang.getMessage(426);
			}
			txt[1] = errorinfo;
			new Alarmbox(evo, ep, txt, Alarmbox.ALARM);
			return null;
		}
	
		// Entries are appended after those already collected, so several separations share one
		// result job.
		int myNo = mySeps.NumberOfImages;
		// MaxImages limits the number of entries in the result job.
		for (int q=0; q<test.NumberOfImages; q++) {
			if (myNo >= evo.dProp.MaxImages) {
				String txt[] = new String[3];
				txt[0] = evo.blang.getMessage(394)+" "+evo.dProp.MaxImages;
				new Alarmbox(evo, ep, txt, Alarmbox.ALARM);
				
				return null;
			}			
			mySeps.p[myNo]= mySeps.p[myNo].copyPar(test.p[q]);
			mySeps.p[myNo].sepType = Par.PATCHED;
			mySeps.p[myNo].p_basename = basename;
			mySeps.p[myNo].isSingleSep = isSingleSep;
			mySeps.p[myNo].basefile = basefile;
			mySeps.p[myNo].basepath = basepath;
				
			// Without CAD channels the plot box is wider than the tool box by the line thickness;
			// half of it moves the offset in, and the full amount shrinks the size. A plot 302
			// wide over a tool 300 wide moves the offset by 1 and shrinks the width by 2. A
			// missing tool box throws inside the try and leaves the thickness at 0, and a negative
			// value is clamped to 0.
			DBox plotDim = new DBox(mySeps.p[myNo].getCarrier_xoff(), mySeps.p[myNo].getCarrier_yoff(), mySeps.p[myNo].design_w, mySeps.p[myNo].design_h);
			double lineThickness = 0;
			if (mySeps.p[myNo].getCadChannels() == null || mySeps.p[myNo].getCadChannels().size() <1) {
				try {
				lineThickness = (plotDim.getWidth().doubleValue()-tb.getWidth().doubleValue());
				}catch (Exception e){}
				if (lineThickness <0) lineThickness = 0;
			}
			mySeps.p[myNo].setCarrier_xoff(mySeps.p[myNo].getCarrier_xoff()+lineThickness/2);
			mySeps.p[myNo].setCarrier_yoff(mySeps.p[myNo].getCarrier_yoff()+lineThickness/2);
			mySeps.p[myNo].design_w-= lineThickness;	
			mySeps.p[myNo].design_h-= lineThickness;		
				
			myNo++;
				
		}			
		mySeps.NumberOfImages = myNo;
		test = null;	
			
		return mySeps;			
		}

	//special method for area - selection, allows multiple sets of regmarks
	public JobObject doAreaPatch(EskoPatcher ep, DBox area, GroupImages.patchO patch, JobObject jobO, JobObject mySeps, Par prototype) {
		// Unlike doAPatch, this copies the carrier and design size from the source patch
		// unchanged, takes the colour letter from the first left mark, and offsets every loaded
		// patch by the area origin. Returns null when the source has no register pairs.
		epm = ep.epm;
		test = new JobObject(evo.dProp.MaxImages);
		// Every slot of the temporary job starts as a copy of the prototype, so loaded patches
		// inherit its settings.
		for (int i = 0; i < evo.dProp.MaxImages; i++) {
			test.p[i] = new Par();
			test.p[i] = prototype.copyPar(prototype);
		}
		test.setCustomPath(jobO.getCustomPath());
		setBaseNames(patch.patch);
		if (patch.patch.regp != null && patch.patch.regp.size() >= 1) {
			String colorLetter = "";
			// The first pair with a left mark supplies the colour letter, which stays empty when
			// no pair has one.
			for (int n = 0; n < patch.patch.regp.size(); n++) {
				RegPair rp = (RegPair)patch.patch.regp.elementAt(n);
				RegisterMark rm = rp.getLeft();
				if (rm != null) {
					colorLetter = rm.colorLetter;
					break;
				}
			}
			// mothersep points back at the image the patch was cut from; that image is cut again
			// here.
			int no = patch.mothersep;
			
			double frame[] = new double[3];
			frame[0] = evo.def.getPatchFrame();
			frame[1] = evo.def.getPatchFrame();
			frame[2] = evo.def.find_radius;
			DBox dd = new DBox(patch.patch.getCarrier_xoff(), patch.patch.getCarrier_yoff(), patch.patch.getCarrier_dimX(), patch.patch.getCarrier_dimY());
			
			boolean scanO,noProgress;
			noProgress = true;
			NetTbl nt = new NetTbl();
			String localPath = nt.toLocalPath(jobO.p[no].ipath);
	
			// Same rotation step as in doAPatch, but without a progress window.
			if (jobO.p[no].gi.getRotation()) {
				Rotate rota = new Rotate(null, ep, evo, "Rotate an image", noProgress, evo.isPP);
				rota.doRotate(localPath+jobO.p[no].images); 
				if (rota.outputfile == null) {
					String txt[] = new String[3];
					txt[0] = "Error rotating the file !";
					txt[1] = localPath+jobO.p[no].images;
					new Alarmbox(evo, ep, txt, Alarmbox.ALARM);
					return null;
				}	
				else {
					String res[] = MainMethods.splitString(rota.outputfile);
					jobO.p[no].images = res[1];
					jobO.p[no].wasRotated = true;
				}
			}
			scanO = jobO.p[no].getScanOrientation();
			
			//load the step 1
			BitbltIt rota = new BitbltIt(ep, evo, ppa, localPath+jobO.p[no].images, BitbltIt.PLATEPATCHERAREA, frame, 4, false , noProgress, true);
			rota.setPatchArea(area);
			rota.doStart();			
			if (rota.outputfile == null | rota.error) {
				jobO.p[no].toolfile = null;		
				jobO.p[no].cutfile = null;
				return null; //error
			}
			String patchfile = rota.basefile+".inf";
			
			//load the step 2
			test = loadPatchedFiles(ep.epm.gui, test, patchfile, dd, carr_dim, scanO, basename, basefile, basepath, colorLetter,hasLcInfo, lpis, area);
			if (test == null) {
				String txt[] = new String[3];
				if (this.errType == 2) {
					txt[0] = evo.blang.getMessage(438);
				}
				else {
					txt[0] = evo.blang.getMessage(426);
				}
				txt[1] = errorinfo;
				new Alarmbox(evo, ep, txt, Alarmbox.ALARM);
				return null;
			}
			int myNo = mySeps.NumberOfImages;
			for (int q=0; q<test.NumberOfImages; q++) {
				if (myNo >= evo.dProp.MaxImages) {
					String txt[] = new String[3];
					txt[0] = evo.blang.getMessage(394)+" "+evo.dProp.MaxImages;
					new Alarmbox(evo, ep, txt, Alarmbox.ALARM);
					return null;
				}			
				mySeps.p[myNo]= mySeps.p[myNo].copyPar(test.p[q]);
				mySeps.p[myNo].sepType = Par.PATCHED;
				mySeps.p[myNo].p_basename = patch.patch.p_basename;
				mySeps.p[myNo].isSingleSep = patch.patch.isSingleSep;
				mySeps.p[myNo].basefile = patch.patch.basefile;
				mySeps.p[myNo].basepath = patch.patch.basepath;
				mySeps.p[myNo].setCarrier_xoff(patch.patch.getCarrier_xoff());
				mySeps.p[myNo].setCarrier_yoff(patch.patch.getCarrier_yoff());
				mySeps.p[myNo].design_w = patch.patch.design_w;	
				mySeps.p[myNo].design_h = patch.patch.design_h;	
				// The job name label is refreshed for each new entry because its settings come
				// from the prototype.
				ep.getGroupImages().setJobnameLabel(mySeps.p[myNo], mySeps.p[myNo].getDisplayJobName());
				myNo++;
			}			
			mySeps.NumberOfImages = myNo;
			test = null;					
			return mySeps;			
		}
		return null;
	}
	
	/**
	 * Each call adds one share to the bar; the total is truncated, so three steps of 11.11 show as
	 * 33.
	 */
	private void addStep() {
		teststep++;
		percent+=pw_step;
		ppa.updateWork((int) percent);				
	}
	

	/**
	 * Progress callbacks for one patch run. startPatch opens a ProgressWork with a second bar,
	 * doWork runs patchAllSeps with inputs locked, and finishWork unlocks, clears the worker and
	 * passes the result to grouping, or straight to groupingDone when patching failed.
	 */
	public class PPatch  implements ProgressInterface {
		ProgressWork sw;
		public JobObject jobO;
		public JobObject mySeps;
		int[] myIdx;
		int countStart;
		int no;
		String colorLetter;
		EskoPatcherModel epm;
		
		public PPatch(EskoPatcherModel epm, int no, int myIdx[],  JobObject jobO, JobObject mySeps) {
			this.jobO = jobO;
			this.mySeps = mySeps;
			this.myIdx = myIdx;
			this.epm = epm;
			this.no = no;
		}
		
		public void startPatch(int countStart, String colorLetter) {
			this.countStart = countStart;
			this.colorLetter = colorLetter;
			sw = new ProgressWork(epm.gui.ep, this, evo.glf, 2);
			sw.init(false, 0, 100, evo.blang.getText(592), evo.blang.getText(595), null);
			// A failure to start is only printed to the console.
			try {
			  	sw.startWork();
			}
			catch (Exception ex) {
				System.out.println("Failed !");
			}
		}
		
		public void doWork() {
			// Inputs stay locked until finishWork or groupingDone releases them.
			epm.gui.lockAllInputs = true;
			mySeps = patchAllSeps(this, epm, no, myIdx, jobO,  mySeps);
			// The first patch's carrier box becomes the model's plot size.
			if (mySeps != null && mySeps.NumberOfImages > 0) {
				epm.plotSize = new DBox(mySeps.p[0].getCarrier_xoff(), mySeps.p[0].getCarrier_yoff(), mySeps.p[0].design_w, mySeps.p[0].design_h);		
			}
		}

		public void finishWork() {
			epm.gui.lockAllInputs = false;	
			// Clearing sw turns later updateWork and bar calls into no-ops.
			sw = null;
			System.out.println("Loading of all Patches has been done.");
			epm.gui.ep.busyGeneratingPatches = false;
			if (mySeps != null) {
				nowGroupTheResult(epm.gui.ep, mySeps, jobO, myIdx, countStart, img, hasPlot);
			}
			else {
				groupingDone(jobO);
			}
			// nextCommand is called on both paths.
			epm.gui.gb.nextCommand();
		}

		public void doAbort() {}
		/**
		 * Each bar call checks sw first, so calls before startPatch or after finishWork do
		 * nothing.
		 */
		public void updateWork(int v) {if (sw != null) sw.setValue(v);}
		public void selectSecondBar(String note) {if (sw != null) sw.setSelectedBar(1, note);}
		public void resetSecondBar() {if (sw != null) {sw.resetBar(1); sw.setSelectedBar(0);}}

		
		/**
		 * Reads the grouping outcome: copies OK, Cancel and the rotation from GroupImages, keeping
		 * the old rotation if reading it throws, then finalizes the job when a result exists.
		 * Inputs are unlocked again when finalizing reports an error or there was no result.
		 */
		public void groupingDone(JobObject jobO) {
			this.jobO = jobO;
			if (epm.gui.ep.getGiError()) {
				String txt[] = new String[2];
				txt[0] = PlatePatcher.this.evo.blang.getMessage(438);
				new Alarmbox(PlatePatcher.this.evo, epm.gui.ep, txt, Alarmbox.ALARM);
			}
			System.out.println("PlatePatcher().groupingDone OK="+OK+ " Cancel="+Cancel+" rot="+rot);
			GroupImages gi = epm.gui.ep.getGroupImages();
			OK = gi.OK;
			Cancel = gi.Cancel;
			try {
				rot = gi.gim.rot;
			}
			catch (Exception e) {}
			boolean err=false;
			if (mySeps != null) {
				err = epm.finalizePatching(this.jobO);
			}
			else {err = true;}
			if (err) {
				epm.gui.lockAllInputs = false;
			}
		}
	}
	
	
	/**
	 * Bounding box of the images listed in v whose group equals group, from the smallest patch x
	 * and y to the largest right and lower edge. The bounds start at plus and minus 100000, so an
	 * empty group yields a box whose width and height are -200000.
	 */
	public DBox findGroupBounds(DispMethods dm, JobObject jobO, Vector v, int group) { 
		double max_x= -100000;
		double max_y= -100000;
		double min_x= 100000;
		double min_y= 100000;
		double y_st,tmp;
		for (int i = 0; i < v.size(); i++) {
			int n = ((Integer)v.elementAt(i)).intValue();
			if (group == jobO.p[n].group) {
				y_st = DispMethods.getYPatchpos(jobO.p[n]);
				tmp = jobO.p[n].getPatchXPosition()+
						jobO.p[n].gi.getImageWidth();
				if (tmp > max_x) {
					max_x = tmp;
				}
				tmp = y_st+jobO.p[n].gi.getImageHeight();
				if (tmp > max_y) max_y = tmp;
				if (jobO.p[n].getPatchXPosition() < min_x) {
					min_x =jobO.p[n].getPatchXPosition();
				}
				if (y_st < min_y) min_y = y_st;
			}					
		}		
		return new DBox(min_x, min_y, max_x-min_x, max_y-min_y);
	}
	
	/**
	 * Box covering the bounds of every non-dummy mark of image z, or a zero box when it has none;
	 * p.regp must not be null here.
	 */
	public DBox findRMBounds(JobObject jobO, int z) { 
		Par p = jobO.p[z];
		DBox res = new DBox(0, 0, 0, 0);
		double minx = 10000000000l;
		double miny = 10000000000l;
		double maxx = -10000000000l;
		double maxy = -10000000000l;
	
		for (int n=0; n<p.regp.size(); n++) {
			RegPair rp = (RegPair)p.regp.elementAt(n);
			for (int q=0; q<rp.getSize(); q++) {
				RegisterMark rm = rp.getMarkAt(q);
				if (!rm.dummy) {
					DBox bnds = rm.getBounds();
					if (bnds.getX().doubleValue() < minx) {
						minx = bnds.getX().doubleValue();
					}
					if (bnds.getY().doubleValue() < miny) {
						miny = bnds.getY().doubleValue();
					}
					if (bnds.getMaxX().doubleValue() > maxx) {
						maxx = bnds.getMaxX().doubleValue();
					}
					if (bnds.getMaxY().doubleValue() > maxy) {
						maxy = bnds.getMaxY().doubleValue();
					}
				}
			}
		}
		if (minx < 10000000000l) {
			res = new DBox(minx, miny, maxx-minx, maxy-miny);
		}
		return res;
	}

	/**
	 * Like findRMBounds, but across several images and over mark origins rather than mark bounds,
	 * so a single mark gives a zero-size box at its origin. Images without register pairs are
	 * skipped, and im must hold at least one index.
	 */
	public DBox findGlobalRMBounds(JobObject jobO, int im[]) {
		int z = im[0];
		DBox res = new DBox(0, 0, 0, 0);
		double minx = 10000000000l;
		double miny = 10000000000l;
		double maxx = -10000000000l;
		double maxy = -10000000000l;
		for (int zz=0; zz<im.length; zz++) {
			z = im[zz];
			Par p = jobO.p[z];
			if (p.regp != null) {
				for (int n=0; n<p.regp.size(); n++) {
					RegPair rp = (RegPair)p.regp.elementAt(n);
					for (int q=0; q<rp.getSize(); q++) {
						RegisterMark rm = rp.getMarkAt(q);
						if (!rm.dummy) {
							DPoint bnds = new DPoint(rm.getOrig_X(), rm.getOrig_Y());
							if (bnds.getX().doubleValue() < minx) {
								minx = bnds.getX().doubleValue();
							}
							if (bnds.getY().doubleValue() < miny) {
								miny = bnds.getY().doubleValue();
							}
							if (bnds.getX().doubleValue() > maxx) {
								maxx = bnds.getX().doubleValue();
							}
							if (bnds.getY().doubleValue() > maxy) {
								maxy = bnds.getY().doubleValue();
							}
						}
					}
				}
			}
		}
		if (minx < 10000000000l) {
			res = new DBox(minx, miny, maxx-minx, maxy-miny);
		}
		return res;
	}
	
	/**
	 * The tool counts as rotated when the image is, inverted by ppRotateTool for file tools; CAD
	 * tools follow the image rotation only. A rotated image with ppRotateTool on and no CAD gives
	 * false.
	 */
	public boolean isToolRotated(Par p, Properties dProp, boolean cad) {
		boolean isRot = p.gi.getRotation();		
		if (dProp.ppRotateTool && !cad) isRot = !isRot;
		return isRot;
	}
	
	
	/**
	 * Finds the patch base box. With CAD channels the box comes from the tool; otherwise it comes
	 * from the plot file's .inf list, which must hold exactly one element. Returns null when the
	 * plot path is missing or "null", or the file cannot be rotated or read, or the box has a
	 * negative side. It also sets carr_dim and cutFile and writes the cut path into the first
	 * AutoLoad element.
	 */
	private DBox getPatchBaseDimension(ProgressInterface pif, GuiMain gui, JobObject jobO,  String file, boolean rot, String cutF, int no) {
		System.out.println("PlatePatcher.getPatchBaseDimension() cutfile="+cutF);
		String cutFile, basef;
		DBox dd = null;	
		if (jobO.p[no].getCadChannels() != null) {
			DBox tb = getToolBaseDimension(gui.ep.epm, jobO, jobO.p[no].images, toolFile, no);
			jobO.patchbottomleft = evo.def.patchbottomleft;
			if (tb != null) dd = new DBox(tb.getX().doubleValue(), tb.getY().doubleValue(), tb.getWidth().doubleValue(), tb.getHeight().doubleValue());
			return dd;
		}
		// An image name without an extension, or one starting with the dot, yields null.
		int n = file.lastIndexOf(".");
		if (n <= 0) {
			return dd;
		}
		cutFile = cutF;
		boolean invaldCut = false;
		invaldCut = cutFile == null;
		if (!invaldCut) invaldCut = cutFile.equals("null");
		if (invaldCut) return null;
		File cf = new File(cutFile);
		if (!cf.exists()) {
			System.out.println("PlatePatcher.getPatchBaseDimension() Plot file "+cf.getName()+ " does not exist !");
			return null;
		}
		AutoLoad al = (AutoLoad)gui.am.getElementAt(0);
		al.fset.cutfile = cutFile;
		this.cutFile = cutFile;
		// A rotated copy that exists and is not older than the plot file is reused instead of
		// rotating again.
		if (rot) {
			basef = Rotate.splitString(cutFile);
			if (checkIfFileExistsAndIsValid(cutFile, basef)) {
				cutFile = basef;
				this.cutFile = basef;
				System.out.println("PlatePatcher.getPatchBaseDimension() rotated file already exists !");
			}
			else {
				boolean noProgress = true;
				Rotate rota = new Rotate(pif, gui, evo, "Rotate an image", noProgress, evo.isPP);
				rota.doRotate(cutFile); 
				if (rota.outputfile == null) {
					System.out.println("PlatePatcher.getPatchBaseDimension() cannot rotate plot-file!");
					return null;
				}
				this.cutFile = cutFile = rota.outputfile;	
			}
		}
		basef = Converter.getBaseName(cutFile);

		String infFile = basef+".inf";

		LenHead lh = new LenHead(cutFile, evo.drives);
		if (lh.getError()) {
			gui.evo.log.writeLog("PlatePatcher.getPatchBaseDimension() Can not read headder from:"+cutFile);
			return null;
		}
		// Header size of the plot file, later used as the carrier size of every patch.
		carr_dim = new DPoint(lh.getXsize(), lh.getYsize());
		System.out.println("PlatePatcher.carr_dim ="+carr_dim+" on file="+cutFile);
		String patchfile;
		// A fresh PATCHBASE pass runs only when no .inf at least as new as the plot file exists.
		if (!checkIfFileExistsAndIsValid(cutFile, infFile)) {
			boolean noProgress = true;
	 		BitbltIt rota = new BitbltIt(gui, evo, ppa, cutFile, BitbltIt.PATCHBASE, null, 4, false, noProgress, true);
			rota.doStart();	
	 
			dd = new DBox();
			patchfile = rota.basefile+".inf";
		}
		else {
			System.out.println("PlatePatcher.getPatchBaseDimension() valid inf file exists!");
			patchfile = infFile;
		}
		Vector v = readInfFile(patchfile, null, null, null);
		if (v  == null) {
			System.out.println("Error reading the inf-file.");
			return null;
		}
		else if (v.size()!=1) {
			System.out.println("Error. more than one element on carrier file !.");
			return null;
		}
		Par p = (Par)v.elementAt(0);
		// The position and size of the single element are taken after the scan orientation check
		// on the plot file.
		p = AutoLoad.checkScanOrientation(p, cutFile, evo.dProp);
		
		dd = new DBox(p.patchxpos, p.patchypos, p.gi.getImageWidth(), p.gi.getImageHeight());
		jobO.patchbottomleft = evo.def.patchbottomleft;
		if (dd.getX().doubleValue() < 0 || dd.getY().doubleValue() < 0 || dd.getWidth().doubleValue() < 0 || dd.getHeight().doubleValue() < 0) {
			dd = null;
		}
		return dd;
	}

	/**
	 * True when reading tool bounds from the CAD object does not throw; otherwise true only when
	 * the tool file exists and converts. Like getToolBaseDimension, it records the tool path in
	 * the first AutoLoad element and in toolFile.
	 */
	private boolean hasCad(EskoPatcherModel epm, JobObject jobO, String file, String toolF, int no) {
		boolean hasCad=false;
		boolean useCadData = false;
		DBox mdd=null;
		try {
			mdd = epm.ptbm.cadObject.getBoundsFromTool();
			useCadData = mdd != null;
			hasCad = true;
		}
		catch (Exception e) {}
		if (!useCadData) {
			int n = file.lastIndexOf(".");
			if (n <= 0) {
				return hasCad;
			}
			boolean validTool=false;
			validTool = toolF != null;	
			if (validTool) validTool = !toolF.equals("null");
			String toolFile = toolF;
			if (!validTool) {
				return hasCad;
			}
			File cf = new File(toolFile);
			if (!cf.exists()) {
				return hasCad;
			}
			AutoLoad al = (AutoLoad)epm.gui.am.getElementAt(0);
			al.fset.toolfile = toolFile;
			this.toolFile= toolFile;
	
			Vector values=null;
			try {
				values = (new MainMethods()).convertCf2(toolFile, 1, 0, this.evo);
				hasCad=true;
			} catch (InvalidTransformException ex) {
				return hasCad;
			}	
		} // if (!useCadData) 	
		return hasCad;		
	}
	
	/**
	 * Tool box from the CAD object's tool bounds when available, else from the first element of
	 * the converted tool file. For a rotated tool x and y swap, so (10, 20, 300, 400) becomes (20,
	 * 10, 400, 300). Returns null for a missing or "null" path, a failed conversion or a box with
	 * a negative side; failed conversions also raise an alarm.
	 */
	private DBox getToolBaseDimension(EskoPatcherModel epm, JobObject jobO, String file, String toolF, int no) {
		System.out.println("PlatePatcher.getToolBaseDimension() file="+toolF);
		System.out.println("PlatePatcher.getToolBaseDimension() CadData="+epm.ptbm.cadObject);

		DBox mdd=null;
		boolean useCadData = false;
		try {
			VirtualPlotDevice tr = epm.ptbm.cadObject;
			System.out.println("PlatePatcher.getToolBaseDimension() CadData bb="+tr.getBoundingBox());
			System.out.println("PlatePatcher.getToolBaseDimension() CadData bb from Tool="+tr.getBoundsFromTool());
			mdd = tr.getBoundsFromTool();
			useCadData = mdd != null;
		}
		catch (Exception e) {}
		boolean rot = isToolRotated(jobO.p[no], evo.dProp, useCadData);
		if (!useCadData) {
			int n = file.lastIndexOf(".");
			if (n <= 0) {
				return mdd;
			}
			boolean validTool=false;
			validTool = toolF != null;	
			if (validTool) validTool = !toolF.equals("null");
			String toolFile = toolF;
			if (!validTool) {
				return null;
			}
			File cf = new File(toolFile);
			if (!cf.exists()) {
				System.out.println("PlatePatcher.getToolBaseDimension() Tool file "+cf.getName()+ " does not exist !");
				return null;
			}
			AutoLoad al = (AutoLoad)epm.gui.am.getElementAt(0);
			al.fset.toolfile = toolFile;
			this.toolFile= toolFile;
	
			Vector values=null;
			try {
				values = (new MainMethods()).convertCf2(toolFile, 1, 0, this.evo);
			} catch (InvalidTransformException ex) {
				String txt[] = new String[3];
				txt[0] = evo.blang.getMessage(478);
				txt[1] = evo.blang.getMessage(479);
				txt[2] = toolFile;
				new Alarmbox(evo, epm.gui.ep, txt, Alarmbox.ALARM);
			}	
			if (values != null) {
				mdd = (DBox)values.elementAt(0);
				if (rot) {
					mdd = new DBox(mdd.getY().doubleValue(),mdd.getX().doubleValue(), mdd.getHeight().doubleValue(), mdd.getWidth().doubleValue());
				}
				if (mdd.getX().doubleValue() < 0 || mdd.getY().doubleValue() < 0 || mdd.getWidth().doubleValue() < 0 || mdd.getHeight().doubleValue() < 0) {
					mdd = null;
				}
			}
			else {
				String txt[] = new String[3];
				txt[0] = evo.blang.getMessage(477);
				txt[1] = toolFile;
				new Alarmbox(evo, epm.gui.ep, txt, Alarmbox.ALARM);
			}
		} // if (!useCadData) 	
		return mdd;
	}

	/**
	 * A derived file counts as valid when it exists and is not older than its source; a missing
	 * source reports lastModified 0, so then any existing derived file passes.
	 */
	private boolean checkIfFileExistsAndIsValid(String  oldFile, String file) {
		File old = new File(oldFile);
		File neu = new File(file);
		if (!neu.exists()) {
			return false;
		}
		if (neu.lastModified()< old.lastModified()) {
			return false;
		} 
		return true;
	}
	
	/**
	 * Sets frame sizes, minimum mark distance and border gap for a device. PREMOUNT uses defFrame
	 * plus filmGap on both axes and leaves the other values alone. Without marks, or for SPLIT,
	 * gap and distance become zero and the frames become defFrame, else filmGap for SPLIT, else 0.
	 * MOUNTCUT uses defFrame plus filmGap in x and a fixed 5 in y; other devices add filmGap to
	 * defFrame on both axes, so 10 and 2 give 12 and 12.
	 */
	public void setDevice(int devCode, boolean noMarks, double minRegDistance) {
		if (devCode == EskoPatcherModel.PREMOUNT) {
			defaultXframe = defaultYframe = evo.def.defFrame+evo.def.filmGap;
		}
		else {
			if (noMarks | devCode == EskoPatcherModel.SPLIT) { //no marks
				minDistance = 0;
				bordergap = 0;
				if (evo.def.defFrame > 0) {
					defaultXframe = defaultYframe = evo.def.defFrame;
				}
				else {
					if (evo.def.filmGap > 0 && devCode == EskoPatcherModel.SPLIT) {
						defaultXframe = defaultYframe = evo.def.filmGap;
					}
					else {
						defaultXframe = defaultYframe = 0 ;
					}
				}
			}
			else {
				if (devCode == EskoPatcherModel.MOUNTCUT) {
					defaultYframe =  5.0;
					defaultXframe =  evo.def.defFrame;					
					minDistance = minRegDistance;
					bordergap = evo.def.filmGap;
					defaultXframe+=bordergap;
				}
				else {
					defaultXframe = defaultYframe =  evo.def.defFrame;
					minDistance = minRegDistance;
					bordergap = evo.def.filmGap;
					defaultXframe+=bordergap;
					defaultYframe+=bordergap;
				}
			}
		}
	}

	/**
	 * Sets up the patcher font for patch p and returns its character size, or null when
	 * initialising fails, which makes the callers abort. Without plate IDs it returns the actual
	 * font width and height, with the height in place of the width when frontReg is set. With
	 * plate IDs it uses the configured PID font size at the patch's horizontal resolution and
	 * returns text width and font height.
	 */
	public static DPoint setPlatePatcherFont(Par p, EnvironmentObject evo) {
		DPoint fontSize = null;
		if (!evo.def.getUsePID()) {
			p.smallFont = evo.getPatcherFont().getFontIndex();
			if (evo.getPatcherFont().initialiseFont(p, p.smallFont, 0)) {
				fontSize = new DPoint(evo.getPatcherFont().getActualFontWidth(), evo.getPatcherFont().getActualFontHeight());
				if (evo.def.frontReg) {
					fontSize.setX(fontSize.getY());
				}				
			}
			else {
				fontSize = null;
			}
		}
		else {
			int pidFontIndex = evo.def.pidFont;
			PlateIdFontSizeDefault fs = PlateIdFontSizeDefault.identifyIndex(pidFontIndex);
			
			evo.getPlateIDFont().getJavaLenFont().setFontSize(fs.getDotSize());
			boolean ok = evo.getPlateIDFont().getJavaLenFont().initialiseFont(p.getHorRes(), fs.getMMSize() , 0);
			if (ok) {
				fontSize = new DPoint(evo.getPlateIDFont().getJavaLenFont().getActualTextWidth(),evo.getPlateIDFont().getJavaLenFont().getActualFontHeight() );
			}
			else {
				fontSize = null;
			}
		}
		return fontSize;
	}
	
	/**
	 * Reads the .inf list and loads each listed patch image into jobO through LoadImage, with the
	 * pptemp folder as target. It then sets register marks and frames on each patch and stamps the
	 * base names, cut and tool paths and line count data into it. Returns jobO, or null with
	 * errorinfo set when reading, font set-up, loading or mark generation fails; the file-move
	 * setting changed for the load is restored on every path.
	 */
	public JobObject loadPatchedFiles(GuiMain gui, JobObject jobO, String file, DBox dd, DPoint carr_dim, boolean scanO, String basename, String basefile, String basepath, String colorLetter, boolean imageHasLCInfo, LineCount  lpis[], DBox area) {
		boolean err;
		GFileObject gfo;
		String targetDir;
		int no;
		
		// The plot header size held in the carr_dim field serves as the carrier size of each
		// entry.
		Vector<Par> v = readInfFile(file, dd, this.carr_dim, area);
		if (v  == null) {
			System.out.println("Error reading the inf-file.");
			return null;
		}
		createPatcherDebugFile(v, basepath, basename);
		LoadImage mm = new LoadImage(gui, evo, null, null, true, false, true);
		mm.setPatcher(true, false, 1);
		int max = v.size();
		// The local step and total shadow the fields of the same name, so ppa gets a 0 to 100
		// value for this list alone; four patches step it by 25.
		double pw_step= 100.0/(double)max;
		double percent = 0;
		
		boolean move = gui.evo.getFileMove();
		targetDir = jobO.getCustomPath();	
		// Patch images go to a pptemp folder below the custom path, which is created when it does
		// not exist.
		if (!targetDir.endsWith(File.separator)) targetDir+=File.separator;
		targetDir+="pptemp"+File.separator;
		File f = new File(targetDir);
		if (!f.exists()) f.mkdir();
		
		this.pptdir = targetDir;
		evo.def.setDevMove(USETEMPDIR);
		jobO.patchbottomleft = evo.def.patchbottomleft;
		DPoint fontSize = null;
		int ident = 0;
		Par p = v.elementAt(0);
		// The font size is computed once from the first entry and reused for every patch.
		fontSize = setPlatePatcherFont(p, evo);
			
		if (fontSize==null) {
			evo.def.setDevMove(move);
			OK = false;
			return null;
		}
		for (int i=0; i<max;i++) {
			p = v.elementAt(i);
			gfo = new GFileObject(p.images, 500L, false, null);
			try {
				err = !mm.loadAnImage(jobO, p.ipath, gfo, targetDir, false, gui, 1, false, true);
			}
			catch (Exception ex){
				ex.printStackTrace();
				err = true;
			}
		
			if (err) {
				System.out.println("PlatePatcher.loadPatchedFiles() 3 error !");
				//error loading the file
				if (mm.errorinfo != null) {
					errorinfo = mm.getErrorInfo();
				}
				else {
					errorinfo = "Unable to load the image:"+p.ipath+p.images;
				}
				evo.def.setDevMove(move);
				return null;
			}
			// After a load, getImageNr is read as the slot of the image just loaded, which
			// receives the base names and a running patch identifier starting at 0.
			no = jobO.getImageNr();
			jobO.p[no].p_basename = basename;
			jobO.p[no].basefile = basefile;
			jobO.p[no].basepath = basepath;
			jobO.p[no].patchIdentifier = ident;
			ident++;
			gui.dp.getCdiPixels(jobO);
			LenFont lf = evo.getPatcherFont();
			if (evo.def.getUsePID()) {
				lf = evo.getPlateIDFont();
			}
			// Uses the plate ID font when plate IDs are on and the patcher font otherwise; max,
			// the number of listed patches, becomes the patch count of each.
			p = setPatcherValues(gui, epm.ho, jobO, p, jobO.p[jobO.getImageNr()], scanO, jobO.doTranform90,  colorLetter, max, basename, false, true, lf);
			jobO.registerFontW = fontSize.getX().doubleValue();
			jobO.registerFontH = fontSize.getY().doubleValue();
			
			if (p == null) {
				evo.def.setDevMove(move);
				return null;
			}
			
			// The finished settings are copied back into the slot, with a copy of their image
			// geometry.
			jobO.p[no] = p.copyPar(p);
			jobO.p[no].gi = p.gi.copy();
			jobO.p[no].p_basename = basename;
			jobO.p[no].base_w = base_w;
			jobO.p[no].base_h = base_h;
			jobO.p[no].PPImportsNegFiles = evo.def.PPImportsNegFiles;
			jobO.p[no].cutfile = cutFile;
			jobO.p[no].toolfile = toolFile;
			jobO.p[no].setLPIs(lpis);
			jobO.p[no].imageHasLCInfo = imageHasLCInfo;
			percent += pw_step;
			if (ppa != null) {
				ppa.updateWork((int) percent);
			}
		}
	
		gui.refreshUI(jobO);
		evo.def.setDevMove(move);
		return jobO;
	}
	
	// ----------------- Debug.. -----------------------------------------------
	public static void createPatcherDebugFile(Vector<Par> v, String basepath, String basename) {
		String debugFile = basepath+"pptemp\\"+basename+".dbg";
		Vector <String> dbg = new Vector <String>();
		for (int n=0; n<v.size(); n++) {
			Par p = v.elementAt(n);
			dbg.addElement("name="+p.images);
			dbg.addElement("patchxpos="+p.patchxpos);
			dbg.addElement("patchypos="+p.patchypos);			
		}
		new Utils();
		Utils.save(debugFile, "UTF-8", dbg);
	}

	/**
	 * Grows the frame around a patch so its marks fit, then writes the four frame sides into res
	 * as image distances: x start to index 3, x end to 1, y start to 2 and y end to 0. For
	 * PREMOUNT the frame is at least defFrame plus filmGap and at least the mark size. With marks,
	 * drilling and MOUNTCUT devices make x room for mark, h_dist and filmGap; other devices widen
	 * x, and y when marks go north and south, to the mark size plus gap.
	 */
	private Par setFrame(Par res, int rawPPDevice, DPoint size, boolean northSouthMarks, boolean noMarks) {
		boolean drill = evo.def.ppDevice == EskoPatcherModel.HOLES;
		if (evo.def.ppDevice == EskoPatcherModel.PREMOUNT) {
			defaultYframe =  evo.def.defFrame+evo.def.filmGap;
			defaultXframe =  evo.def.defFrame + evo.def.filmGap;
			if (defaultXframe < size.getX().doubleValue()) defaultXframe = size.getX().doubleValue();
			if (defaultYframe < size.getY().doubleValue()) defaultYframe = size.getY().doubleValue();
		}		
		else {
					
			if (!noMarks & (rawPPDevice != EskoPatcherModel.SPLIT)) {
				if (drill) {
					defaultYframe =  evo.def.defFrame;
					defaultXframe =  evo.def.defFrame;
					if (defaultXframe < size.getX().doubleValue() + evo.dProp.h_dist + evo.def.filmGap) defaultXframe = size.getX().doubleValue() + evo.dProp.h_dist+ evo.def.filmGap;
					if (defaultYframe < size.getY().doubleValue() + evo.dProp.h_dist + evo.def.filmGap) defaultYframe = size.getY().doubleValue() + evo.dProp.h_dist+ evo.def.filmGap;
					bordergap = evo.def.filmGap;
				}
				else if (rawPPDevice == EskoPatcherModel.MOUNTCUT) {
					defaultYframe =  0;
					defaultXframe =  evo.def.defFrame;					
					if (defaultXframe < size.getX().doubleValue() + evo.dProp.h_dist+ evo.def.filmGap) defaultXframe = size.getX().doubleValue() + evo.dProp.h_dist+ evo.def.filmGap;
					bordergap = evo.def.filmGap;
				}	
				else {
					if (size.getX().doubleValue()> defaultXframe - bordergap) {
						defaultXframe = bordergap + size.getX().doubleValue();
					}
					if (northSouthMarks && size.getY().doubleValue()> defaultYframe - bordergap) {
						defaultYframe = bordergap + size.getY().doubleValue();
					}									
				}		
			}
			
			
		}
		double xframea = defaultXframe;
		double yframea = defaultYframe;
		double xframee = defaultXframe;
		double yframee = defaultYframe;

		// Except for MOUNTCUT, the y frame is at least the border gap.
		if  (rawPPDevice != EskoPatcherModel.MOUNTCUT && yframea < bordergap) yframea = yframee = bordergap;
		double xw = res.gi.getImageWidth();
		if (res.gi.isMaster) xw = res.group_width;
		double yh = res.gi.getImageHeight();
		if (res.gi.isMaster) yh = res.group_height;

		// dist is the free width between the west and east marks. With defaultXframe 12, width
		// 100, mark 6 and gap 2 it is 24+100-6-4 = 114; below a minDistance of 150, both x frames
		// become 2 + 3 + (150-100)/2 = 30.
		double dist = 2*defaultXframe + xw - size.getX().doubleValue() - 2*bordergap;
		if (dist < minDistance) {
			xframea = bordergap + (size.getX().doubleValue()/2.0) + (minDistance - xw)/2.0;
			xframee = xframea;
		}
		boolean  isFamm = rawPPDevice == EskoPatcherModel.FAMM;
		// PREMOUNT widens the frames until the plate reaches the minimum size: a width of 100 with
		// frames of 12 gives 124, and a 200 minimum sets both x frames to (200-100)/2 = 50.
		if (rawPPDevice == EskoPatcherModel.PREMOUNT) {
			double w = xw + 2*xframea;
			double h = yh + 2*yframea;
			DPoint minSize = new DPoint(evo.def.pmMinSizeX, evo.def.pmMinSizeY);
			if (w < minSize.getX().doubleValue()) {
				double xg = (minSize.getX().doubleValue() - xw)/2.0;
				xframea = xg;
				xframee = xg;
			}
			if (h < minSize.getY().doubleValue()) {
				double yg = (minSize.getY().doubleValue() - yh)/2.0;
				yframea = yg;
				yframee = yg;				
			}
		}
		else if (isFamm) {
			DBox frames = new DBox(xframea, yframea, xframee, yframee);
			DBox image =  new DBox(res.gi.getPosition().getX().doubleValue(), res.gi.getPosition().getY().doubleValue(), xw, yh) ;
			DBox resFrame = FammMode.setFammFrame(evo, frames, image, size, new DPoint(defaultXframe,defaultYframe), new DPoint(bordergap,bordergap));
			xframea = resFrame.getX().doubleValue();
			yframea = resFrame.getY().doubleValue();
			xframee = resFrame.getWidth().doubleValue();
			yframee = resFrame.getHeight().doubleValue();
		}
		res.gi.setImageDistance(xframea, 3);
		res.gi.setImageDistance(xframee, 1);
		res.gi.setImageDistance(yframea, 2);
		res.gi.setImageDistance(yframee, 0);
		// MOUNTCUT replaces both y frames by the border gap.
		if (rawPPDevice == EskoPatcherModel.MOUNTCUT) {
			res.gi.setImageDistance(bordergap, 2);
			res.gi.setImageDistance(bordergap, 0);
		}
		return res;
	}


	/**
	 * Prepares patch res from source p. It refreshes the device frames, copies position, carrier
	 * and design geometry when initRMs is set, decides north/south marks from the height, then
	 * generates the register marks and frames. Returns res, or null when the register mark file
	 * cannot be read (errorinfo set, errType 1) or mark generation returns null.
	 */
	public Par  setPatcherValues(GuiMain gui, Holes ho, JobObject jobO, Par p, Par res,
					boolean scanO, boolean doTranform90, 
					String colorLetter, int max, String basename, boolean mastersep, boolean initRMs, LenFont font) {

		DPoint fontSize = new DPoint(font.getActualFontWidth(), font.getActualFontHeight());
		// With frontReg the character width is replaced by its height, and ho gets a copy of that
		// size.
		if (evo.def.frontReg) {
			fontSize.setX(fontSize.getY());
		}
		ho.fontSize =  new DPoint(fontSize.getX().doubleValue(), fontSize.getY().doubleValue());
		if (evo.def.frontReg) {				
			ho.fontSize.setX(fontSize.getY());
			fontSize.setX(ho.fontSize.getX());
		}
		boolean noMarks = gui.hasNoMarks();
		boolean fMode = gui.fileMode;
		
		double minRegd = evo.dProp.getRegDistance(evo.def.ppDevice);
		setDevice(evo.def.ppDevice, noMarks, minRegd);
		if (initRMs) {
			// In file mode the laser power is set to 1.0.
			if (fMode) res.laserPower = 1.0;
			res.setScanOrientation(scanO);
			res.patchxpos = p.patchxpos;
			res.patchypos = p.patchypos;
			res.setCarrier_xoff(p.getCarrier_xoff());
			res.setCarrier_yoff(p.getCarrier_yoff());
			res.setCarrier_dimX(p.getCarrier_dimX());
			res.setCarrier_dimY(p.getCarrier_dimY());
			res.design_w = p.design_w;
			res.design_h = p.design_h;
			res.isPatched = true;
			res.setNumberOfPatches(max);
			res.setUseLabel(false);
			res.smallFont = font.getFontIndex();
		}		

		double ylen;
		// A master uses the group height; the vertical frame is added either way.
		if (p.gi.isMaster) ylen = p.group_height;
		else ylen = p.gi.getImageHeight();
		ylen += p.gi.getVerticalFrame();

		boolean northSouthMarks = false;
		if (gui.evo.isMacroflexType()) {
			System.out.println("setPatcherValues() limitratio="+limitratio);
			if (ylen >= limitratio) {
				northSouthMarks = true;
			}		
		}

		String mark = libtop+regmarkName;
		if (rMarkFile == null ) {
			rMarkFile = new LenHead(mark, null);
			if (rMarkFile.getError()) {			
				rMarkFile = null;
				errorinfo = "Unable to acess the register-mark file:"+mark;
				errType = 1;					
				return null;
			}
		}
		// Marks and frames are only generated when initRMs is set; otherwise res is returned
		// unchanged.
		if (initRMs) {
			res = gui.dp.getOneCdiPixelSet(res, jobO);
			res = generateFirstRegMarkSet(ho, res,  basename, ylen, doTranform90, colorLetter, mastersep, northSouthMarks, noMarks, p.design_h, mark, new DPoint(rMarkFile.getXsize(), rMarkFile.getYsize()), fontSize);
			if (res == null) {
				return res;
			}
		
			res.setCropMarks(!fMode);
			// Without marks and without a film gap, all frames drop to zero except an optional
			// south frame for SPLIT with front text, and crop marks are switched off; PREMOUNT
			// keeps its frame.
			boolean useFrameWithSplit = (evo.def.filmGap>0); //keep frame if we have bordergap
			if (noMarks && !useFrameWithSplit && evo.def.ppDevice != EskoPatcherModel.PREMOUNT) {
				res.gi.setImageDistance(0, 3);
				res.gi.setImageDistance(0, 1);
				boolean splitWithFt = evo.def.getFrontText() && evo.def.ppDevice == EskoPatcherModel.SPLIT;
				res.gi.setImageDistance(splitWithFt ? PlatePatcher.splitftframe: 0 , 2);
				res.gi.setImageDistance(0, 0);
				res.setCropMarks(false);
			}
	
			// The job name shows when job numbers on marks are on and the GUI allows marks, or for
			// SPLIT with front text.
			res.setDisplayJobName(evo.def.jobNumberOnRegMark&& !gui.noMarkWF() || (evo.def.ppDevice == EskoPatcherModel.SPLIT && evo.def.getFrontText()));
			GroupImages gi = gui.ep.getGroupImages();
			gi.setJobnameLabel(res, res.getDisplayJobName());
		}
		return res;
	}

	/**
	 * Number of extra mark pairs along the patch height; a reg_distance of 40 or less is written
	 * back to the settings as 40. A height up to one distance gives 0 and up to two gives 1. Above
	 * that the count is 1 plus the whole number of distances in space, which is half the height
	 * less the gap and half a mark. Height 500, distance 100, gap 2 and mark 6 give space 245 and
	 * a count of 3. A master plot separation always gets 0.
	 */
	private int getAvMarks(RegisterMark trm, double ylen, boolean masterPlotSep) {
		double rg_size = trm.getYSize();
		double oneUnit = rg_size;
		double yt = ylen/2.0;
		double space = yt -bordergap -rg_size/2.0;
		int avcnt = 0;
		if (evo.def.reg_distance <=40) evo.def.reg_distance = 40;
		double distance = evo.def.reg_distance; //where to position horizontal marks
		boolean old=false;
		if (old) {
			double var = space/distance;
			avcnt = (int)var;
			if (masterPlotSep) avcnt = 0;
			if (avcnt > 0) ylen = space/avcnt - 2*(oneUnit+bordergap);
		}
		else {
			if (ylen <= distance) {
				avcnt = 0;
			}
			else if (ylen <= distance*2) {
				avcnt = 1;
			}
			else {
				double var = space/distance;
				avcnt = 1+(int)var;
				if (masterPlotSep) avcnt = 0;
				if (avcnt > 0) ylen = space/avcnt - 2*(oneUnit+bordergap);
			}
			if (masterPlotSep) avcnt = 0;
			if (avcnt > 0) ylen = space/avcnt - 2*(oneUnit+bordergap);			
		}
		return avcnt;
	}
	/**
	 * Builds the register marks for patch res. It measures a west template mark, sets the frame
	 * through setFrame, and takes frame, patch box and effective size from setBounds. It then
	 * places marks with firstSetForNonHoles or, for the HOLES device, with the given Holes object.
	 * For HOLES the mark size becomes the hole size and north/south marks are forced; a null from
	 * hole placement sets errType 2.
	 */
	public Par generateFirstRegMarkSet(Holes ho, Par res, String basename, double ylen, boolean doTranform90, String colorLetter, 
								boolean mastersep, boolean northSouthMarks, boolean noMarks, double design_h, String mark, DPoint size, DPoint fontSize) {

		res.regp = new Vector<RegPair>();
		RegisterMark trm = new RegisterMark(mark, size.getX().doubleValue(),size.getY().doubleValue(), fontSize, RegisterMark.WEST); 
		System.out.println("generateFirstRegMarkSet: basename="+basename+" evo.def.ppDevice="+evo.def.ppDevice+" colorLetter="+colorLetter);
		trm.setLabelProperties(true, true, basename, colorLetter);
		trm.setLabel(evo.def.ppDevice, evo.def.jobNumberOnRegMark, true);
		trm.masterMark = mastersep;
		trm.setTextFontDimension(fontSize);
		double rg_size = trm.getYSize();
		if (rg_size <= 0) rg_size = 5;
		boolean makroflex = evo.isMacroflexType();

		if (evo.def.ppDevice == EskoPatcherModel.HOLES) {
			size =  new DPoint (evo.dProp.hole, evo.dProp.hole);
			northSouthMarks = true;
		}
		res = setFrame(res, evo.def.ppDevice, size, northSouthMarks, noMarks);
		boolean masterPlotSep= evo.def.ppDevice == EskoPatcherModel.PLOT  && mastersep;

		DBox patch=new DBox(0,0,0,0);
		DBox frame= new DBox(0,0,0,0);
		DPoint effDim = setBounds(res, doTranform90, frame, patch, false);

		int avcnt = 0;
		// Extra side mark pairs are only counted for non-Macroflex setups without opaque tape.
		if (!makroflex && !evo.def.opaqueTape) {
			avcnt = getAvMarks(trm, ylen, masterPlotSep);
		}

		String base = basename;
		if (evo.def.ppDevice != EskoPatcherModel.HOLES) {
			res = firstSetForNonHoles(res, mark, size, 
					  frame, patch, effDim,  design_h, 
					  colorLetter, mastersep, northSouthMarks, base, avcnt, fontSize);
		}
		else {	
			res = ho.setHoles(res, true, colorLetter, basename, mark, size, patch, frame, effDim, evo.def.reg_distance);
			if (res == null) {
				errType = 2;			
			}
		}
		return res;
	}
	
	/**
	 * Frame box of the last FAMM patch built by firstSetForNonHoles, null for other devices; the
	 * extra FAMM mark pairs are fitted inside it.
	 */
	DBox famBox = null;
	
	/**
	 * Places the marks of a non-hole device. A west/east pair sits at mid effective height, or at
	 * the top corners inset by the corner radius for MOUNTCUT, and FAMM replaces that pair and the
	 * frame with its own layout. Then come top and bottom marks where allowed. Last comes a lower
	 * corner pair for MOUNTCUT, extra side pairs spread over the height, or north and south marks,
	 * each paired with a dummy.
	 */
	private Par firstSetForNonHoles(Par res, String mark, DPoint size, 
							  DBox frame, DBox patch, DPoint effDim, 
							  double design_h, String colorLetter, 
							  boolean mastersep, boolean northSouthMarks, String base, int avcnt, DPoint fontSize) {
		boolean masterPlotSep= evo.def.ppDevice == EskoPatcherModel.PLOT  && mastersep;
		boolean macroflex = evo.isMacroflexType();
		boolean isFamm = evo.def.ppDevice == EskoPatcherModel.FAMM;
		boolean isMountCut = evo.def.ppDevice == EskoPatcherModel.MOUNTCUT;
		boolean av = evo.def.ppDevice == EskoPatcherModel.AVFLEXOLOGIC || isFamm;
		boolean isHf = evo.isHeadfordType();
		boolean isLeft = res.leftPart;
		boolean isRight = res.rightPart;
		double arc = 0;
		if (evo.def.ppUseArc) arc = evo.def.cornerRadius;
				
		RegisterMark wrm = new RegisterMark(mark, size.getX().doubleValue(), size.getY().doubleValue(), fontSize, RegisterMark.WEST);
		wrm.setLabelProperties(true, true, base, colorLetter);
		wrm.setLabel(evo.def.ppDevice, evo.def.jobNumberOnRegMark, true);
		wrm.setTextFontDimension(fontSize);
		famBox = null;

		// offy is half the effective height; the west mark's y is the patch y plus this.
		double offy =  effDim.getY().doubleValue()/2.0;
		
		if (isMountCut) {
			wrm.enableLabel = false;
			wrm.setText("1");
			wrm.setOrig_X( patch.getX().doubleValue()-frame.getX().doubleValue()+wrm.getXSize()/2.0+bordergap);
			wrm.setOrig_Y( patch.getY().doubleValue()+wrm.getYSize()/2.0+arc);
		}
		else {
			wrm.setOrig_X(patch.getX().doubleValue()-frame.getX().doubleValue()+wrm.getXSize()/2.0+bordergap);
			wrm.setOrig_Y(patch.getY().doubleValue()+ offy);
		}

		// A master plot separation measures the west mark from the patch edge without subtracting
		// the frame.
		if (masterPlotSep) {
			wrm.setOrig_X(patch.getX().doubleValue()+wrm.getXSize()/2.0+bordergap);
		}
		wrm.masterMark = mastersep;	
		
		// For the right part of a split patch, the west mark moves to 4 past the cut position.
		double cpos = patch.getX().doubleValue()+res.cutPosition;
		if (isRight) {
			wrm.setOrig_X(cpos+wrm.getXSize()/2.0+4);
		}
		
		RegisterMark erm = new RegisterMark(mark, size.getX().doubleValue(), size.getY().doubleValue(), fontSize, RegisterMark.EAST);
		erm.setLabelProperties(true, false, base, colorLetter);
		erm.setLabel(evo.def.ppDevice, evo.def.jobNumberOnRegMark, true);		
		
		if (isMountCut) {
			erm.enableLabel = false;
			erm.setText("");
			erm.setOrig_X(wrm.getOrig_X()+patch.getWidth().doubleValue()-2*bordergap-erm.getXSize());
			erm.setOrig_Y(wrm.getOrig_Y());
		}
		else {
			// The east mark mirrors the west one across the patch width: west x 8, width 300, gap
			// 2 and mark width 6 put it at 8+300-4-6 = 298.
			erm.setOrig_X(wrm.getOrig_X()+patch.getWidth().doubleValue()-2*bordergap-erm.getXSize());
			erm.setOrig_Y(wrm.getOrig_Y());
		}
		
		if (masterPlotSep) {
			erm.setOrig_X(patch.getX().doubleValue()+patch.getWidth().doubleValue()-(frame.getX().doubleValue()+frame.getWidth().doubleValue()+erm.getXSize()/2.0+bordergap));
		}
		erm.masterMark = mastersep;			
		erm.setTextFontDimension(fontSize);

		// For the left part the east mark moves to 4 before the cut; for the right part it is
		// measured from the part's own width.
		if (isLeft) {
			erm.setOrig_X(cpos- 4-erm.getXSize()/2.0);
		}
		else if (isRight) {
			double plen = patch.getWidth().doubleValue()- res.cutPosition - frame.getX().doubleValue() - frame.getWidth().doubleValue();
			double borderdist= plen- 4-erm.getXSize()/2.0;
			erm.setOrig_X(wrm.getOrig_X()+borderdist+frame.getWidth().doubleValue()-bordergap-erm.getXSize()/2.0);
		}
		// FammMode supplies the mark pair and the frame, and famBox records the frame box for the
		// extra pairs placed below.
		if (isFamm) {
			FammMode fm = new FammMode(evo, bordergap, evo.def.defFrame, minDistance);
			RegisterMark rs[] =fm.getDefaultFammMarks(patch, frame, wrm, erm, effDim, res.getDisplayJobName());
			famBox = new DBox(patch.getX().doubleValue()-frame.getX().doubleValue(), patch.getY().doubleValue()-frame.getY().doubleValue(), patch.getWidth().doubleValue(), patch.getHeight().doubleValue());
			res.gi.setImageDistance(frame.getX().doubleValue(), 3);
			res.gi.setImageDistance(frame.getWidth().doubleValue(), 1);
			res.gi.setImageDistance(frame.getY().doubleValue(), 2);
			res.gi.setImageDistance(frame.getHeight().doubleValue(), 0);
			wrm =rs[0];
			erm = rs[1];			
		}
				
		RegPair pair = new RegPair(wrm, erm);
		// A master separation records its design height on the pair, which getAllPatchObjects
		// later reads as the patch height.
		if (mastersep) pair.setPatchHeight(design_h);
		res.regp.addElement(pair);
		
		// Top and bottom marks are skipped for Macroflex, AV, FAMM, Heaford and MOUNTCUT devices,
		// and for plots that use four marks.
		boolean plotWithFourmarks = evo.def.plotWithFourmarks && evo.def.ppDevice == EskoPatcherModel.PLOT;
		boolean allow = !macroflex && !av && ! isHf;
		if (allow) allow = !isMountCut;
		if (allow && !plotWithFourmarks && !isMountCut) {
			res.regp = doTopBottomMarks(res, erm, res.regp, patch,  frame, fontSize); //predefined mount-holes
		}	
		// Side pairs are added only without north/south marks and without four-mark plots;
		// otherwise north and south marks replace them.
		if (!northSouthMarks && ! plotWithFourmarks) {
			if (isMountCut) {
				RegisterMark lrm = new RegisterMark(mark, size.getX().doubleValue(), size.getY().doubleValue(), fontSize, RegisterMark.WEST);
				lrm.setLabelProperties(true, true, base, colorLetter);
				lrm.setLabel(evo.def.ppDevice, evo.def.jobNumberOnRegMark, true);
				lrm.setTextFontDimension(fontSize);
				lrm.hasLabel = false;
				lrm.setText("");
				// MOUNTCUT adds a lower pair at the patch height less twice the gap, inset by half
				// a mark and the corner radius, at the same x values as the upper pair.
				double h=patch.getHeight().doubleValue() - 2*bordergap;
				double ty=patch.getY().doubleValue()+h-lrm.getYSize()/2.0-arc;
				lrm.setOrig_X(wrm.getOrig_X());
				lrm.setOrig_Y(ty);
								
				RegisterMark rrm = new RegisterMark(mark, size.getX().doubleValue(), size.getY().doubleValue(), fontSize, RegisterMark.EAST);
				rrm.setLabelProperties(true, false, base, colorLetter);
				rrm.setLabel(evo.def.ppDevice, evo.def.jobNumberOnRegMark, true);
				rrm.hasLabel = false;
				rrm.setText("");
				rrm.setOrig_X(erm.getOrig_X());
				rrm.setOrig_Y(ty);
				
				pair = new RegPair(lrm, rrm);
				res.regp.addElement(pair);
			}
			else {
				if (!evo.isMacroflexType()) {
					// One pair goes near the lower edge and one near the upper edge, each half a
					// mark and a gap inside. diffy, the distance from the centre pair to the lower
					// pair, sets the spacing of the rest.
					if (avcnt > 0) {
						DPoint markDim = new DPoint(size.getX().doubleValue(), size.getY().doubleValue());
						DPoint xPos = new DPoint(wrm.getOrig_X(), erm.getOrig_X());
						double start_y = patch.getY().doubleValue();
						double height = patch.getHeight().doubleValue()-frame.getY().doubleValue()-frame.getHeight().doubleValue();
						double ypos = start_y+height-wrm.getYSize()/2.0-bordergap;
						// FAMM places these pairs inside famBox. With famvers 0 a pair is added
						// only when more than a third of reg_distance is free, halfway to the box
						// edge; otherwise the pairs sit a quarter and three quarters of the free
						// space below the centre mark.
						boolean fammRound = evo.def.famvers == 0;
						if (isFamm) {
							if (fammRound) {
								double h = famBox.getMaxY().doubleValue() - wrm.getOrig_Y();
								if (h > evo.def.reg_distance/3.0) {
									ypos = wrm.getOrig_Y() + h/2.0;
									pair = getNonLabelPair(patch, frame, mark, markDim, fontSize, base, colorLetter, xPos, ypos, mastersep);
									res.regp.addElement(pair);
								}								
							}
							else {
								double hr = famBox.getMaxY().doubleValue() - (wrm.getOrig_Y() + wrm.getYSize()); //free space to  bottom
								double h = hr/2.0; 
								ypos = wrm.getOrig_Y() +  h/2.0;
								pair = getNonLabelPair(patch, frame, mark, markDim, fontSize, base, colorLetter, xPos, ypos, mastersep);
								res.regp.addElement(pair);								
							}
						}
						else {
							pair = getNonLabelPair(patch, frame, mark, markDim, fontSize, base, colorLetter, xPos, ypos, mastersep);
							res.regp.addElement(pair);		
						}
		
						double diffy = ypos-wrm.getOrig_Y();
						ypos = patch.getY().doubleValue()+wrm.getYSize()/2.0+bordergap;
						if (isFamm) {
							if (fammRound) {
								double h = wrm.getOrig_Y() - famBox.getY().doubleValue();
								if (h > evo.def.reg_distance/3.0) {
									ypos = famBox.getY().doubleValue() + h/2.0;
									pair = getNonLabelPair(patch, frame, mark, markDim, fontSize, base, colorLetter, xPos, ypos, mastersep);
									res.regp.addElement(pair);
								}								
							}
							else {
								double hr = famBox.getMaxY().doubleValue() - (wrm.getOrig_Y() + wrm.getYSize()); //free space to  bottom
								double h = hr/2.0; 
								ypos = wrm.getOrig_Y() + h + h/2.0; 
								pair = getNonLabelPair(patch, frame, mark, markDim, fontSize, base, colorLetter, xPos, ypos, mastersep);
								res.regp.addElement(pair);								
							}
						}
						else {
							pair = getNonLabelPair(patch, frame, mark, markDim, fontSize, base, colorLetter, xPos, ypos, mastersep);
							res.regp.addElement(pair);		
						}
						
						// The remaining avcnt-1 pairs lie symmetric about the centre at multiples
						// of diffy/avcnt: centre 150, lower pair at 290 and a count of 3 give
						// pairs at 150 plus and minus 46.7 and 93.3.
						if (avcnt > 1 && !isFamm) {
							double dy = diffy/avcnt;
							for (int n=0; n<avcnt-1; n++) {
								double y = (n+1)*dy;
								ypos = wrm.getOrig_Y()-y;
								pair = getNonLabelPair(patch, frame, mark, markDim, fontSize, base, colorLetter, xPos, ypos, mastersep);
								res.regp.addElement(pair);		
								ypos = wrm.getOrig_Y()+y;
								pair = getNonLabelPair(patch, frame, mark, markDim, fontSize, base, colorLetter, xPos, ypos, mastersep);
								res.regp.addElement(pair);		
							}	
						}
					}
				}	
			}	
		}
		else {
			// Each north or south mark is centred over the effective width, or over its part of a
			// split patch, and paired with an unlabelled dummy because a RegPair holds two marks;
			// labels are hidden for four-mark plots.
			RegisterMark lrm = new RegisterMark(mark, size.getX().doubleValue(), size.getY().doubleValue(), fontSize, RegisterMark.NORTH);
			lrm.setLabelProperties(true, false, base, colorLetter);
			lrm.setLabel(evo.def.ppDevice, evo.def.jobNumberOnRegMark, true);
			double wi = effDim.getX().doubleValue();
			double posX = patch.getX().doubleValue();
			if (res.leftPart) {
				wi = res.cutPosition;
			}
			else if (res.rightPart) {
				posX = cpos;
				wi = patch.getWidth().doubleValue()-res.cutPosition;
			}
			lrm.setOrig_X(posX+wi/2.0);
			// The NORTH mark sits half a mark and a gap inside the high-y frame edge; the SOUTH
			// mark below mirrors it at the low-y edge.
			lrm.setOrig_Y(patch.getY().doubleValue()+patch.getHeight().doubleValue()-frame.getHeight().doubleValue()-lrm.getYSize()/2.0-bordergap);
			lrm.vert = false;
			lrm.masterMark = mastersep;
			lrm.setTextFontDimension(fontSize);
			lrm.setHasLabel(!plotWithFourmarks);

			RegisterMark rrm = new RegisterMark(mark, size.getX().doubleValue(), size.getY().doubleValue(), fontSize, RegisterMark.NORTH);
			rrm.setLabelProperties(false, false, base, colorLetter);
			rrm.dummy = true;
			rrm.vert = false;
			rrm.masterMark = mastersep;
			rrm.setTextFontDimension(fontSize);

			pair = new RegPair(lrm, rrm);
			res.regp.addElement(pair);

			lrm = new RegisterMark(mark, size.getX().doubleValue(), size.getY().doubleValue(), fontSize, RegisterMark.SOUTH);
			lrm.setLabelProperties(true, false, base, colorLetter);
			lrm.setLabel(evo.def.ppDevice, evo.def.jobNumberOnRegMark, true);
			lrm.setOrig_X(posX+wi/2.0);
			lrm.setOrig_Y(patch.getY().doubleValue()-frame.getY().doubleValue()+lrm.getYSize()/2.0+bordergap);
			lrm.vert = false;
			lrm.masterMark = mastersep;
			lrm.setTextFontDimension(fontSize);
			lrm.setHasLabel(!plotWithFourmarks);					

			rrm = new RegisterMark(mark, size.getX().doubleValue(), size.getY().doubleValue(), fontSize, RegisterMark.SOUTH);
			rrm.setLabelProperties(false, false, base, colorLetter);
			rrm.dummy = true;
			rrm.vert = false;
			rrm.masterMark = mastersep;
			rrm.setTextFontDimension(fontSize);
			
			pair = new RegPair(lrm, rrm);
			res.regp.addElement(pair);					
		}
	
		return res;
	}
	
	/**
	 * Adds editable, unlabelled marks along the top and bottom of a patch or split part, each
	 * paired with a dummy. Nothing is added when the width less both frames is under reg_distance;
	 * with opaque tape or Heaford the spacing becomes that width less 20. PreMountPattern yields
	 * the x centres, which are shifted by the part start less the west frame.
	 */
	private Vector<RegPair> doTopBottomMarks(Par res, RegisterMark rm, Vector<RegPair> regp, 	DBox patch, DBox frame, DPoint fontSize) {
		double cpos = patch.getX().doubleValue()+res.cutPosition;
		double wi = patch.getWidth().doubleValue();
		double posX = patch.getX().doubleValue();
		if (res.leftPart) {
			wi = res.cutPosition;
		}
		else if (res.rightPart) {
			posX = cpos;
			wi = patch.getWidth().doubleValue()-res.cutPosition;
		}
		
		double dist = evo.def.reg_distance;
		double w = wi - frame.getX().doubleValue() - frame.getWidth().doubleValue();
		if (w < dist) return regp;
		if (evo.def.opaqueTape || evo.isHeadfordType()) {
			dist = w-20.0;
		}
		PreMountPattern pm = new PreMountPattern();
		double ypos = 0.0;
		pm.init(wi, ypos, rm.getYSize(), 0, dist/2.0, dist,  rm.getXSize(), 0, null);
		PreMountPattern.MountHole mh[] = pm.getHoles(false);
		// The first loop places NORTH marks half a mark and a gap inside the low-y edge and the
		// second places SOUTH marks at the high-y edge, so all NORTH pairs come before all SOUTH
		// pairs in regp.
		for (int n=0; n<mh.length; n++) {
			PreMountPattern.MountHole m = mh[n];
			RegisterMark adm= new RegisterMark(rm.filename, rm.getXSize(), rm.getYSize(), fontSize, RegisterMark.NORTH);
			adm.setLabelProperties(false, false, rm.separation_name, rm.colorLetter);
			adm.setTextFontDimension(fontSize);
			adm.masterMark = false;
			adm.setHasLabel(false);
			adm.setEdit(true);
			adm.setOrig_X(m.center.getX().doubleValue()-frame.getX().doubleValue()+posX);
			adm.setOrig_Y(patch.getY().doubleValue()-frame.getY().doubleValue()+adm.getYSize()/2.0+bordergap);
			RegisterMark dm = new RegisterMark(rm.filename, rm.getXSize(), rm.getYSize(), fontSize, RegisterMark.NORTH);
			dm.setLabelProperties(false, false,  rm.separation_name, rm.colorLetter);
			dm.setTextFontDimension(fontSize);
			dm.masterMark = false;
			dm.setHasLabel(false);
			dm.dummy = true;
			
			RegPair pair = new RegPair(adm, dm);
			regp.addElement(pair);
		}

		for (int n=0; n<mh.length; n++) {
			PreMountPattern.MountHole m = mh[n];
			RegisterMark adm= new RegisterMark(rm.filename, rm.getXSize(), rm.getYSize(), fontSize, RegisterMark.SOUTH);
			adm.setLabelProperties(false, false, rm.separation_name, rm.colorLetter);
			adm.setTextFontDimension(fontSize);
			adm.masterMark = false;
			adm.setHasLabel(false);
			adm.setEdit(true);
			adm.setOrig_X(m.center.getX().doubleValue()-frame.getX().doubleValue()+posX);
			adm.setOrig_Y(patch.getY().doubleValue()+patch.getHeight().doubleValue()-frame.getHeight().doubleValue()-adm.getYSize()/2.0-bordergap);
			RegisterMark dm = new RegisterMark(rm.filename, rm.getXSize(), rm.getYSize(), fontSize, RegisterMark.SOUTH);
			dm.setLabelProperties(false, false,  rm.separation_name, rm.colorLetter);
			dm.setTextFontDimension(fontSize);
			dm.masterMark = false;
			dm.setHasLabel(false);
			dm.dummy = true;
			
			RegPair pair = new RegPair(adm, dm);
			regp.addElement(pair);
		}				
		return regp;					
	}
	
	/**
	 * Unlabelled west/east pair at ypos; xpos packs both x values, the west one in its x and the
	 * east one in its y.
	 */
	private RegPair getNonLabelPair(DBox patch, DBox frame, String mark, DPoint markDim, DPoint fontSize, String basename, String colorLetter,  
							DPoint xpos, double ypos, boolean mastersep) {
		RegisterMark lrm = new RegisterMark(mark, markDim.getX().doubleValue(), markDim.getY().doubleValue(), fontSize, RegisterMark.WEST);
		lrm.setLabelProperties(false, false, basename, colorLetter);
		
		lrm.setOrig_X(xpos.getX().doubleValue());
		lrm.setOrig_Y(ypos);
		lrm.setHasLabel(false);
		lrm.masterMark = mastersep;
		lrm.setTextFontDimension(fontSize);

		RegisterMark rrm = new RegisterMark(mark, markDim.getX().doubleValue(), markDim.getY().doubleValue(), fontSize, RegisterMark.EAST);
		rrm.setLabelProperties(false, false, basename, colorLetter);
		rrm.setOrig_X(xpos.getY().doubleValue());
		rrm.setOrig_Y(lrm.getOrig_Y());
		rrm.setHasLabel(false);
		rrm.masterMark = mastersep;
		rrm.setTextFontDimension(fontSize);
		return new RegPair(lrm, rrm);
	}

	/**
	 * Fills frame and patch for patch p and returns its effective size. The four frame sides come
	 * from the GFrame values, or from the result frames when mode is set. Without the 90-degree
	 * transform, frame x and width take west and east and y and height take south and north; with
	 * it the axes swap. A master uses its group box; other patches use image lengths, and the
	 * effective size is that length less both frames, so 120 with frames of 10 gives 100.
	 */
	public static DPoint setBounds(Par p, boolean doTranform90, DBox frame, DBox patch, boolean mode) {
		DBox f =  new DBox(p.gi.getFrame(GFrame.WEST), p.gi.getFrame(GFrame.EAST), p.gi.getFrame(GFrame.SOUTH), p.gi.getFrame(GFrame.NORTH));
		if (mode) {
			f =  new DBox(p.gi.getResultFrame(3), p.gi.getResultFrame(1), p.gi.getResultFrame(2), p.gi.getResultFrame(0));
		}
		DPoint effDim = new DPoint(0, 0);

		if (!doTranform90) {
			frame.setX(f.getX());
			frame.setWidth(f.getY());
			frame.setY(f.getWidth());
			frame.setHeight(f.getHeight());
		}
		else {
			frame.setX(f.getWidth());
			frame.setWidth(f.getHeight());
			frame.setY(f.getX());
			frame.setHeight(f.getY());
		}
		DBox pt = new DBox(p.group_x, p.group_y, p.getTotalGroupWidth(), p.getTotalGroupHeight());
		double gh = p.group_height;
		if (mode) {
			pt = new DBox(p.resultGroup_x, p.resultGroup_y, p.getResultingTotalGroupWidth(), p.getResultingTotalGroupHeight());
			gh = pt.getHeight().doubleValue()-p.gi.getResultFrame(2) -p.gi.getResultFrame(0);
		}
		if (p.gi.isMaster) {
			if (!doTranform90) {
				patch.setWidth(pt.getWidth());	
				patch.setHeight(pt.getHeight());
				patch.setX(pt.getX());
				patch.setY(pt.getY());
				effDim.setX(p.group_width);
				effDim.setY(p.group_height);				
			}
			else {
				patch.setWidth(pt.getHeight());	
				patch.setHeight(pt.getWidth());
				// Transformed masters mirror y into x: base_h 500, group y 100 and group height
				// 200 give x 200.
				patch.setX(p.base_h-pt.getY().doubleValue()-gh);
				patch.setY(pt.getX());
				effDim.setX(p.group_height);
				effDim.setY(p.group_width);				
			}	
		}
		else {
			p.gi.getXLength(0, false, 0);
			p.gi.getYLength(0, false, 0, true);
			patch.setWidth(p.gi.getXLength());	
			patch.setHeight(p.gi.getYLength());
			patch.setX(p.patchxpos);
			patch.setY(p.patchypos);
			effDim.setX(p.gi.getXLength()-frame.getX().doubleValue()-frame.getWidth().doubleValue());
			effDim.setY(p.gi.getYLength()-frame.getY().doubleValue()-frame.getHeight().doubleValue());
		}	
		return effDim;
	}

	/**
	 * Parses a .inf list into one Par per patch. Lines starting with # are skipped, and total=N in
	 * any case sets the expected count. Other lines longer than 10 characters read as xpos:ypos,
	 * tab, x_size:y_size, tab, full image path; 12.5:30 tab 100:80 tab dir/p_1.tif gives position
	 * 12.5, 30, size 100 by 80, path dir/ and name p_1.tif. A malformed line, a parse exception or
	 * fewer entries than total returns null with errorinfo set.
	 */
	private Vector readInfFile(String file, DBox dd, DPoint carrier_dim, DBox area) {
		String tmp;
		String  res0;
		int max = 0;
		int i,n;
		double xpos,ypos;
		double x_size,y_size;
		Par p;
		String key = "total=";
		String imagename;
		File fin, fi;
		String name, base;
		Vector v;
		
		if (file == null) return null;
		if (area == null) area = new DBox(0, 0, 0 , 0);
		File fdes = new File(file);
		if (!fdes.exists()) {
			System.out.println("Can not read the .inf file, File "+file+" does not exist !");
			errorinfo = "Can not read the .inf file, File "+file+" does not exist !";
			return null;
		}		
		imagename = null;
		v = new Vector();
		Vector<String> vr = Utils.readTextFile(file, "UTF-8", true);
		if (vr.size() <= 0) {
			errorinfo = "Empty inf file ";
			return null;
		}
		try {			
			for (n = 0;n <vr.size(); n++) {
				res0 = vr.elementAt(n);
				if (!res0.startsWith("#")) {
					tmp = res0.toLowerCase();
					if (tmp.startsWith(key)) {
						max = Converter.getInt(tmp.substring(key.length(), tmp.length()), 0);
					}
					else {
						if (tmp.length() > 10) {	
							i = res0.indexOf(":");
							if (i <= 0) {
								errorinfo = "Invalid xpos value:"+tmp;
								return null;
							}
							tmp = res0.substring(0,i);
							xpos = Converter.getDouble(tmp, -1);

							res0 = res0.substring(i+1, res0.length());
							i = res0.indexOf("\t");
							if (i <= 0) {
								errorinfo = "Invalid ypos value:"+tmp;
								return null;
							}
							tmp = res0.substring(0,i);
							ypos = Converter.getDouble(tmp, -1);
						
							res0 = res0.substring(i+1, res0.length());
							i = res0.indexOf(":");
							if (i <= 0) {
								errorinfo = "Invalid x_size value:"+tmp;
								return null;
							}
							tmp = res0.substring(0,i);
							x_size = Converter.getDouble(tmp, -1);

							res0 = res0.substring(i+1, res0.length());
							i = res0.indexOf("\t");
							if (i <= 0) {
								errorinfo = "Invalid y_size value:"+tmp;
								return null;
							}
							tmp = res0.substring(0,i);
							y_size = Converter.getDouble(tmp, -1);

							res0 = res0.substring(i+1, res0.length());
							imagename = res0;
							i = imagename.lastIndexOf(File.separator);	
							if (imagename == null || i <= 0) {
								errorinfo = "Invalid filename:"+imagename;
								return null;
							}
							p=new Par();
							p.Pdefault();
							// Each image is renamed on disk with a random number added after its
							// base name before it is used.
							p.ipath = imagename.substring(0, i+1);
							p.images = imagename.substring(i+1,imagename.length());
							fi = new File(p.ipath, p.images);
							base =  Converter.getBaseName(p.images);
							name = base+getRnd()+Converter.getFileType(p.images); 
							fin = new File(p.ipath,name);
							fi.renameTo(fin);
							p.images = name;
							// Positions are shifted by the area origin, which is zero when no area
							// is given.
							p.patchxpos = area.getX().doubleValue()+xpos;
							p.patchypos = area.getY().doubleValue()+ypos;
							p.gi.setUnclippedImageDimension(x_size, y_size);

							// With a base box, each patch gets its offset and design size, and the
							// carrier size from carrier_dim or, when that is null, from the box
							// size.
							if (dd != null) {
								p.setCarrier_xoff(dd.getX().doubleValue());
								p.setCarrier_yoff(dd.getY().doubleValue());
								p.design_w = dd.getWidth().doubleValue();	
								p.design_h = dd.getHeight().doubleValue();	
								if (carrier_dim == null) {
									carrier_dim = new DPoint(dd.getWidth().doubleValue(), dd.getHeight().doubleValue());
								}
								p.setCarrier_dimX(carrier_dim.getX().doubleValue());
								p.setCarrier_dimY(carrier_dim.getY().doubleValue());
							}
							v.addElement(p);		
						}
					}
				}
			}
		}
		catch (Exception e) { 
			errorinfo = "readInfFile : "+e;
			return null;
		}
		if (v.size() < max) {
			errorinfo = "Not all of the files were detected, expected: "+max+" but is "+v.size();
			return null;
		}
					
		return v;
	}

	/**
	 * Random integer from 0 to 998.
	 */
	private int getRnd() {
		double rnd = 999*Math.random();
		return (int)rnd;
	}
	
	/**
	 * Creates an empty TMP_EPS.eps in path, then writes the tool of colour col into it, mirrored
	 * for the tool and offset by the paper origin of patO. Returns the file path, or null when the
	 * file cannot be created or the user declines after a failed tool write.
	 */
	public String writeSingleEPSControl(String path, String col, DPoint mScale, JobObject jobO, LogFile log, int fs, int fontType, Par p, PatchObject patO) {
		jobO = AutoLoad.checkMixMode(jobO);
		jobO.checkTransForm90();
		String pathfile=null;
		DPoint shift = new DPoint(0,0);			
		String name = "";			
		name = "TMP_EPS";
		name+=".eps";
		pathfile = path+name; 
			
		int fontS = fontType-1;
		if (fontS <0) fontS = 0;
		EPS eps = new EPS(evo, pathfile, fontS, "Times",evo.dProp.upper);
		try {
			eps.openWrite();
			eps.doClose();
		}
		catch (Exception e) {
			log.writeLog("writeEPSControl file: catched:" + e.toString());
			e.printStackTrace();
			return null;
		}
		int mirr = setMirror(jobO, 1);
		
		boolean filter = false;
		//  open first file
		if (!addToolFile(pathfile, filter, jobO, col, shift, mScale, mirr, new DPoint(patO.paper.getX().doubleValue(), patO.paper.getY().doubleValue()))) {
			String txt[] = new String[2];
			txt[0] = evo.blang.getMessage(288)+" ("+pathfile+")";
			txt[1] = evo.blang.getMessage(59);
			Alarmbox al = new Alarmbox(evo, epm.gui.ep, txt, Alarmbox.CONFIRMATION);
			if (!al.OK) return null;
		}
		return pathfile;
	}
	
	/**
	 * EPS name built from the job base name of the first colour's separation plus .eps; null when
	 * no colour or separation is found, since any exception only leaves pathfile null.
	 */
	public String getEpsFileName(String path, Vector seps, JobObject jobO) {
		String pathfile=null;		
		String name = "";			

		Vector v = findAllColors (jobO, seps);
		try {
			int z=0;
			if (z < v.size()) {
				String col = v.elementAt(z).toString();
				String sep_name = getSepByColor(jobO, col, seps);
				name = getJobBaseName(sep_name);
				name+=".eps";
				pathfile = path+name; 
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return pathfile;
	}

	/**
	 * Mirror code: 1 for x, 2 for y, 3 for both. Mode 1 flips each axis again when its tool mirror
	 * setting is on, so x mirroring with ppYMirrorTool on gives 3.
	 */
	public int setMirror(JobObject jobO, int mode) {
		int m = 0;
		boolean xmir = getXmir(jobO);
		boolean ymir = getYmir(jobO);
		if (mode == 1 && evo.dProp.ppXMirrorTool) xmir = !xmir;
		if (mode == 1 && evo.dProp.ppYMirrorTool) ymir = !ymir;
		if (xmir) m++;
		if (ymir) m+=2;
		return m;
	}	
	
	/**
	 * p_basename of the first patched, MASTER or reference image carrying a mark of the ink; null
	 * when there is none.
	 */
	public String getSepByColor(JobObject jobO, String inkCode, Vector sep) {
		for (int z=0; z<jobO.NumberOfImages; z++) {
			if ((jobO.p[z].isPatched || jobO.p[z].sepType == Par.MASTER || jobO.p[z].sepType == Par.REFERENZ)  && startsWithInk(jobO.p[z], inkCode)) {
				return jobO.p[z].p_basename;
			}				
		}
		return null;
	}	
	/**
	 * Writes the mounting control files for the finished job and returns the names of the files
	 * written, or null on any exception. It collects the colours, the highest patch number and the
	 * patch objects per ink, and computes a y correction for flat cut mylar. It then writes
	 * AV/FAMM, Heaford or Makroflex output by device, with extra Heaford output when multiple
	 * mount output is on.
	 */
	public Vector writeDeviceControl(String pathfile, JobObject jobO, DPoint mScale, LogFile log) {
		Par p=null;
		boolean noMarks = ui.hasNoMarks();
		// With macroDummyMarkPatch, the device frames are first refreshed from the GUI mark mode.
		if (evo.def.macroDummyMarkPatch) {
			int dev=evo.def.ppDevice;
			double dist = evo.dProp.getRegDistance(evo.def.ppDevice);
			setDevice(dev, noMarks, dist);	
		}
		int z;
		// p is the first patched image; it supplies the carrier offset for the flat correction.
		for (z=0; z<jobO.NumberOfImages; z++) {
			if (jobO.p[z].isPatched) {
				p = jobO.p[z];
				break;
			}
		}	

		jobO = AutoLoad.checkMixMode(jobO);
		jobO.checkTransForm90();

		Vector v = findAllColors(jobO);
		String col=null;
		String dhm=null;
		Vector dhmfiles = new Vector();

		// count starts at -1 and ends as the highest left pair number over all PATCHED images of
		// all colours.
		int count=-1;
		for (z=0; z<v.size(); z++) {
			col = v.elementAt(z).toString();
			count = findHighestPatchNr(jobO, col, count);
		}
	
		boolean roundMounter = (evo.def.ppDevice == EskoPatcherModel.AVFLEXOLOGIC && evo.def.roundMounter) || (evo.def.ppDevice == EskoPatcherModel.FAMM && evo.def.roundMounter);
		Vector patches = getAllPatchObjects(jobO, v, count, mScale, roundMounter);

		boolean flat = evo.def.getCutMylar();
		double foff = 0;
		// The offset is the carrier y after scaling less the carrier y before: y 100 at scale 0.98
		// gives about 102.04, so foff is about 2.04.
		if (flat) {
			double tmp = p.getCarrier_yoff()/mScale.getY().doubleValue();
			foff = tmp - p.getCarrier_yoff();
		}
		col = null;
		try {
			switch (evo.def.ppDevice) {
				case EskoPatcherModel.AVFLEXOLOGIC:
				case EskoPatcherModel.FAMM:
					String eps = null;
					evo.def.useSchnitt = false;
					int zeroIndex = getIndexOfFQImage(jobO, v);
					// For AV and FAMM, an EPS with the tool is written only when enabled, the
					// origin image has a tool file and at least one patch object exists.
					if (evo.def.includeEPS) {
						int fontS = 3;
						if (zeroIndex>=0 && jobO.p[zeroIndex].toolfile != null) {
							if (patches.size() > 0) {
								Vector po = (Vector)patches.elementAt(0);
								if (po.size() > 0) {
									PatchObject patO = (PatchObject)po.elementAt(0);
									eps = writeSingleEPSControl(Converter.getPath(pathfile), v.elementAt(0).toString(), mScale, jobO, evo.log, evo.dProp.epfs, fontS, p, patO);
								}
							}
						}
					}
					// The control file name is the given path with .mom appended; only its file
					// name goes into the returned list.
					dhm =pathfile+".mom";
					AVFlexo av = new AVFlexo(evo);
					av.writeAVControlFile(jobO, dhm, v, eps, patches, count, mScale, foff);	
					dhmfiles.add(Converter.getFileName(dhm));
					avo = av.avo;
					if (eps != null) {
						new File(eps);
					}
							
					if (evo.def.doMultipleMountOutput) {
						double dist=1.0;
						boolean useDistortion=false;
						if (avo != null & useDistortion) {
							if (avo.patches.size() > 0) {
								AVPatch avp = (AVPatch)avo.patches.firstElement();
								dist=avp.vdist;
							}
						}						
						dhmfiles = doHeafordControl(jobO, v, patches, dhmfiles, count, pathfile, evo.def.useSchnitt, dist, foff);
					}
					break;
				case EskoPatcherModel.HEAFORD:
					dhmfiles = doHeafordControl(jobO, v, patches, dhmfiles, count, pathfile, evo.def.useSchnitt, 1.0, foff);
					break;
				default:
					Makroflex mf = new Makroflex(this);
					dhmfiles = mf.writeControlFile(jobO, v, patches, count, pathfile,evo.def.useSchnitt, foff);
					mfo = mf.mfo;
					if (evo.def.doMultipleMountOutput) {
						dhmfiles = doHeafordControl(jobO, v, patches, dhmfiles, count, pathfile, evo.def.useSchnitt, 1.0, foff);
					}
					break;
			}

			return dhmfiles;
		} catch (Exception e) {
			log.writeLog("writeMacroflexControl file: catched:" + e.toString());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes Heaford control output and keeps its result object in hfo; returns null on any
	 * exception.
	 */
	private Vector doHeafordControl(JobObject jobO, Vector v, Vector patches, Vector dhmfiles, int count, String pathfile, boolean useSchnitt, double distortion, double foff) {
		try {
			Heaford hf = new Heaford(this);
			dhmfiles = hf.writeControlFile(jobO, v, patches, count, pathfile, dhmfiles, useSchnitt, distortion, foff);
			hfo = hf.hfo;
			return dhmfiles;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Paper box of the origin image. Its origin is the x and width of the default frame. Its size
	 * is the carrier size, scaled down by mScale when doScale is set, with the frame's x and y
	 * added to the width and its width and height added to the height.
	 */
	private DBox findGlobalPaperByFrame(JobObject jobO, Vector v, DPoint mScale, boolean doScale) {
		int zeroIndex = -1;
		int z = 0;
		zeroIndex = getIndexOfFQImage(jobO, v);
		z = zeroIndex;				
		DPoint carrier_dim = new DPoint(jobO.p[z].getCarrier_dimX(), jobO.p[z].getCarrier_dimY());
		if (doScale) {
			 carrier_dim = new DPoint(carrier_dim.getX().doubleValue()/mScale.getX().doubleValue(), carrier_dim.getY().doubleValue()/mScale.getY().doubleValue());
		}
		DPoint vg = new DPoint(jobO.p[z].defaultFrame.getX().doubleValue(), jobO.p[z].defaultFrame.getWidth().doubleValue());
		
		DPoint glo_dim = new DPoint(carrier_dim.getX().doubleValue()+jobO.p[z].defaultFrame.getX().doubleValue()+jobO.p[z].defaultFrame.getY().doubleValue(), 
				carrier_dim.getY().doubleValue()+jobO.p[z].defaultFrame.getWidth().doubleValue()+jobO.p[z].defaultFrame.getHeight().doubleValue());
		return new DBox(vg.getX().doubleValue(), vg.getY().doubleValue(), glo_dim.getX().doubleValue(), glo_dim.getY().doubleValue());
	}
	
	/**
	 * Prints the pair number and the left mark's number and text of each pair to the console.
	 */
	public void printRegisterInfo(Vector rps) {
		System.out.println("PP().printRegisterInfo() ------------>rps.size()="+rps.size());
		for (int zz=0; zz<rps.size(); zz++) {
			RegPair rp = (RegPair)rps.elementAt(zz);
			RegisterMark lrm = rp.getLeft();
			System.out.println("PP() pair_nr"+rp.pair_nr+" number="+lrm.getNumber()+" text="+lrm.getText());
		}
	}

	/**
	 * Index of the first image, by ink order and then image order, that is a group master or
	 * ungrouped and is not of type MASTER; -1 when there is none.
	 */
	private int getIndexOfFQImage(JobObject jobO, Vector v) {
		int zeroIndex = -1;
		for (int n=0; n<v.size(); n++) {
			String inkCode = v.elementAt(n).toString();
			int im[] = getAllPatchesOfOneInk(jobO, inkCode);
			for (int zz = 0; zz<im.length; zz++) {
				int z = im[zz];
				if ((jobO.p[z].gi.isMaster || jobO.p[z].group < 0) && jobO.p[z].sepType != Par.MASTER && zeroIndex < 0) {
					zeroIndex = z; //find origin FQ point
					break;
				}	
			}
			if (zeroIndex>=0) return zeroIndex;
		}
		return zeroIndex;
	}
	
	/**
	 * One vector of PatchObjects per ink, in ink order, all sharing the paper box; hidden images
	 * and images without pairs are skipped. A MASTER separation yields one object per run of pairs
	 * with the same pair number, sized by the group width and the pair's patch height. Other
	 * images yield one object with all their pairs, sized by the group box for masters or by the
	 * image lengths otherwise.
	 */
	private Vector getAllPatchObjects(JobObject jobO, Vector v, int count, DPoint mScale, boolean doScale) {
		Vector res = new Vector();

		DBox global = findGlobalPaperByFrame( jobO, v, mScale, doScale);
			
		for (int n=0; n<v.size(); n++) {
			String inkCode = v.elementAt(n).toString();
			int z = 0;
			int im[] = getAllPatchesOfOneInk(jobO, inkCode);
			DBox bb;
			Vector po = new Vector();
			PatchObject patO;
			Vector regp;
			int p_nr;
			String sepColor;
			DBox fb, patch;
			for (int zz=0; zz<im.length; zz++) {
				z = im[zz];
				regp = jobO.p[z].regp;
				if (regp.size() > 0 && !jobO.p[z].isHidden) {
					boolean isMasterSep = jobO.p[z].sepType == Par.MASTER;
					DPoint cutDim = new DPoint(jobO.p[z].design_w, jobO.p[z].design_h); 
					sepColor = getColor(jobO.p[z].p_basename);
					if (isMasterSep) {
						Vector ve = splitIntoPatches(jobO.p[z].regp);
						for (int q=0; q<ve.size(); q++) {
							Vector rep = (Vector)ve.elementAt(q);
							RegPair rp = (RegPair)rep.elementAt(0);
							patch =  new DBox(jobO.p[z].patchxpos, jobO.p[z].patchypos,jobO.p[z].getTotalGroupWidth(), rp.getPatchHeight());
							p_nr = rp.getNumber(RegPair.LEFT);
							bb = new DBox(jobO.p[z].gi.getFrame(GFrame.WEST), jobO.p[z].gi.getFrame(GFrame.EAST), jobO.p[z].gi.getFrame(GFrame.SOUTH), jobO.p[z].gi.getFrame(GFrame.NORTH));
							fb = GroupImagesModel.getPatchBounds(jobO.p[z]);
				
							patO = new PatchObject(jobO.p[z], jobO.doTranform90, patch, cutDim, global, rep, inkCode, sepColor, p_nr, doScale, mScale, fb);
							patO.fileName = jobO.p[z].patchName;
							po.addElement(patO);
						}
					}
					else {
						RegPair rp = (RegPair)jobO.p[z].regp.elementAt(0);
						p_nr = rp.getNumber(RegPair.LEFT);
						if (jobO.p[z].gi.isMaster) {
							patch =  new DBox(jobO.p[z].patchxpos, jobO.p[z].patchypos, jobO.p[z].getTotalGroupWidth(), jobO.p[z].getTotalGroupHeight());
						}
						else {
							patch =  new DBox(jobO.p[z].patchxpos, jobO.p[z].patchypos, jobO.p[z].gi.getXLength(), jobO.p[z].gi.getYLength());
						}
						System.out.println("PlatePatcher.getAllPatchObjects() ink="+inkCode+" add patch nr="+p_nr+" patch="+patch);
						bb = new DBox(jobO.p[z].gi.getFrame(GFrame.WEST), jobO.p[z].gi.getFrame(GFrame.SOUTH), jobO.p[z].gi.getFrame(GFrame.EAST), jobO.p[z].gi.getFrame(GFrame.NORTH));
						fb = GroupImagesModel.getPatchBounds(jobO.p[z]);
				
						patO = new PatchObject(jobO.p[z], jobO.doTranform90, patch, cutDim, global, regp, inkCode, sepColor, p_nr, doScale, mScale, fb);
						patO.fileName = jobO.p[z].patchName;
						po.addElement(patO);
					}
				}
			}
			res.add(po);
		}
		return res;
	}

	/**
	 * Text after the last underscore, so job_12_C gives C; the whole name when there is no
	 * underscore or it is the first character.
	 */
	public String getColor(String name) {
		String color = name;
		int x = name.lastIndexOf("_");
		if (x > 0) {
			color = color.substring(x+1, color.length());
		}
		return color;
	}
	
	/**
	 * Mode 0 writes with println when lf is set; other modes end the line with a carriage return
	 * only.
	 */
	private void doOutput(PrintWriter prs, String line, int mode, boolean lf) {
		if (mode == 0) {
			if (lf) {
				prs.println(line);
			}
			else {
				prs.print(line);
			}				
		}
		else {
			String ld = "\r";
			if (lf) {
				prs.print(line+ld);
			}
			else {
				prs.print(line);
			}
		}						
	}


		
	/**
	 * Starts from the first colour letter and adds, per image, at most the first left or right
	 * letter not yet covered; null when no patched, MASTER or reference image has a mark. Coverage
	 * is a prefix test, so C1 counts as covered by C.
	 */
	public Vector findAllColors(JobObject jobO) {
		Par p=null;
		
		Vector result = getFirstColorLetter(jobO, null);
		if (result.size() <= 0) return null;
		for (int n=0; n<jobO.NumberOfImages; n++) {
			p = jobO.p[n];
			for (int z=0; z<p.regp.size(); z++) {
				RegPair rp = (RegPair)p.regp.elementAt(z);
				RegisterMark lrm = rp.getLeft();
				RegisterMark rrm = rp.getRight();
				if (lrm != null) {
					if (!containsCode(result, lrm.colorLetter)) {
						result.addElement(lrm.colorLetter);
						break;
					}
				}				
				else if (rrm != null) {
					if (!containsCode(result, rrm.colorLetter)) {
						result.addElement(rrm.colorLetter);
						break;
					}
				}				
			}
		}
		return result;
	}
	/**
	 * True when the image name starts with any entry of seps.
	 */
	private boolean isInSep(Par p, Vector seps) {
		boolean res = false;
		for (int n=0; n<seps.size(); n++) {
			if (p.images.startsWith(seps.elementAt(n).toString())) {
				return true;
			}
		}
		return res;
	}
	
	/**
	 * Vector with at most one element: the letter of the first left mark, or else right mark, of
	 * the first patched, MASTER or reference image, limited to names matching seps when seps is
	 * given.
	 */
	public Vector getFirstColorLetter(JobObject jobO, Vector seps) {
		boolean sp;
		
		Vector result = new Vector();
		boolean init=false;
		for (int n=0; n<jobO.NumberOfImages; n++) {
			Par p = jobO.p[n];
			sp = true;
			if (seps != null) {
				sp = isInSep(p, seps);
			}
		
			if ((p.isPatched || p.sepType == Par.MASTER || p.sepType == Par.REFERENZ) & sp) {
				for (int z=0; z<p.regp.size(); z++) {
					RegPair rp = (RegPair)p.regp.elementAt(z);
					RegisterMark lrm = rp.getLeft();
					RegisterMark rrm = rp.getRight();
					if (lrm != null) {
						result.addElement(lrm.colorLetter);
						init = true;
						break;
					}				
					else if (rrm != null) {
						result.addElement(rrm.colorLetter);
						init = true;
						break;
					}							
				}	
			}
			if (init) break;
		}
		return result;
	}

	/**
	 * Like the one-argument findAllColors, but the test uses the pair text of that side while the
	 * mark's letter is what gets added; only the first letter is limited to seps.
	 */
	public Vector findAllColors(JobObject jobO, Vector seps) {
		Vector result = getFirstColorLetter(jobO, seps);
		if (result.size() <= 0) return null;

		for (int n=0; n<jobO.NumberOfImages; n++) {
			Par p = jobO.p[n];
		
			for (int z=0; z<p.regp.size(); z++) {
				RegPair rp = (RegPair)p.regp.elementAt(z);
				RegisterMark lrm = rp.getLeft();
				RegisterMark rrm = rp.getRight();
				if (lrm != null) {
					if (!containsCode(result, rp.getText(RegPair.LEFT))) {
						result.addElement(lrm.colorLetter);
						break;
					}
				}				
				else if (rrm != null) {
					if (!containsCode(result, rp.getText(RegPair.RIGHT))) {
						result.addElement(rrm.colorLetter);
						break;
					}
				}				
			}
		}
		return result;
	}
	
	/**
	 * A null or "null" text counts as present, so it is never added; otherwise it is present when
	 * it starts with an entry.
	 */
	private boolean containsCode(Vector result, String text) {
		if (text == null || text.equals("null")) return true;
		for (int q=0; q<result.size(); q++) {
			String tmp = result.elementAt(q).toString();
			if (text.startsWith(tmp)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Union of two boxes: (0, 0, 10, 10) and (5, -2, 10, 5) give (0, -2, 15, 12).
	 */
	public DBox findMaxBounds(DBox rmBB, DBox bb) {
		DBox res = new DBox(100000, 100000, -100000, -100000);
		if (bb.getX().doubleValue() <= rmBB.getX().doubleValue()) {
			res.setX(bb.getX());
		}
		else {
			res.setX(rmBB.getX());
		}
		if (bb.getY().doubleValue() <= rmBB.getY().doubleValue()) {
			res.setY(bb.getY());
		}
		else {
			res.setY(rmBB.getY());
		}
		double bbe = bb.getMaxX().doubleValue();
		double rmBBe = rmBB.getMaxX().doubleValue();

		if (bbe >= rmBBe) {
			res.setWidth(bbe-res.getX().doubleValue());
		}
		else {
			res.setWidth(rmBBe-res.getX().doubleValue());
		}
		bbe = bb.getMaxY().doubleValue();
		rmBBe = rmBB.getMaxY().doubleValue();

		if (bbe >= rmBBe) {
			res.setHeight(bbe-res.getY().doubleValue());
		}
		else {
			res.setHeight(rmBBe-res.getY().doubleValue());
		}		
		return res;
	}
	
	/**
	 * Index form of getSepByColor; -1 when there is none.
	 */
	public int getParNoFromInkCode(JobObject jobO, String inkCode) {
		int res = -1;
		for (int z=0; z<jobO.NumberOfImages; z++) {
			if ((jobO.p[z].isPatched || jobO.p[z].sepType == Par.MASTER || jobO.p[z].sepType == Par.REFERENZ) && startsWithInk(jobO.p[z], inkCode)) {
				res = z;
				break;
			}
		}
		return res;
	}

	/**
	 * Keeps the first element, the bounding box, plus only two-point segments that are nearly
	 * axis-parallel and long. A coordinate differing by less than avFilterDiff snaps in place to
	 * the end point, and the segment stays when it snapped on an axis and its longer side exceeds
	 * avFilterLength. A segment from (0, 0) to (0.1, 50) with a limit of 0.2 becomes vertical with
	 * length 50.
	 */
	private Vector filterToolFile(Vector values) {
		double diff;
		if (values == null) return null;
		Vector res = new Vector();
		for (int n=0; n<values.size(); n++) {
			if (n > 0) {
				Object obj[] = (Object[])values.elementAt(n);
				if (obj.length == 2) {
					DPoint start = (DPoint)obj[0];
					DPoint end = (DPoint)obj[1];
					diff = Math.abs(start.getX().doubleValue()-end.getX().doubleValue());
					boolean hor = false;
					if (diff < evo.dProp.avFilterDiff) {
						start.setX(end.getX());
						hor = true;
					}
					boolean vert = false;
					diff =Math.abs(start.getY().doubleValue()- end.getY().doubleValue());				
					if (diff < evo.dProp.avFilterDiff) {
						start.setY(end.getY());
						vert = true;
					}
					double height = Math.abs(start.getY().doubleValue()- end.getY().doubleValue());
					double width = Math.abs(start.getX().doubleValue()-end.getX().doubleValue());
					if (height > width) diff = height;
					else diff = width;
					if (diff > evo.dProp.avFilterLength && (vert || hor)) {
						res.addElement(values.elementAt(n));
					}
				}
			}
			else res.addElement(values.elementAt(n));
		}
		return res;
	}
		
	/**
	 * Carrier offset of image z; the 90-degree transform swaps the axes and flips y against the
	 * carrier x size, so x offset 20, y offset 30, size 500 and design height 100 give (30, 380).
	 */
	public DPoint getOffset(JobObject jobO, int z) {
		DPoint offset;
		if (jobO.doTranform90) {
			offset = new DPoint(jobO.p[z].getCarrier_yoff(), jobO.p[z].getCarrier_xoff());
			offset.setY(jobO.p[z].getCarrier_dimX()-offset.getY().doubleValue() - jobO.p[z].design_h);
		}
		else {
			offset = new DPoint(jobO.p[z].getCarrier_xoff(), jobO.p[z].getCarrier_yoff());	
		}
		return offset;
	}	

	/**
	 * Design box of the plot device's image, placed at its carrier offset.
	 */
	public DBox getJobDimension(VirtualPlotDevice vplo, JobObject jobO) {
		int z = vplo.getImageNr();
		DPoint offset = getOffset(jobO, z);
		return new DBox(offset.getX().doubleValue(), offset.getY().doubleValue(), jobO.p[z].design_w, jobO.p[z].design_h);
	}

	
	/**
	 * True when the current image names a cut file that exists.
	 */
	public boolean hasPlotFile(JobObject jobO) {
		boolean hasPlot = false;
		if (jobO == null) return hasPlot;
		int no = jobO.getImageNr();
		if (jobO.p[no].cutfile == null) return hasPlot;
		System.out.println("jobO.p[n].cutfile="+jobO.p[no].cutfile);
		if (jobO.NumberOfImages > 0) {
				String pathfile = jobO.p[no].cutfile;
				File xfi = new File(pathfile);
				if (xfi.exists()) {
					hasPlot = true;
				}
		}			
		return hasPlot;
	}
	private boolean addToolFile(String pathfile, boolean filter, JobObject jobO, String inkCode, DPoint shift, DPoint scale, int mirr) {
		return addToolFile(pathfile,  filter,  jobO,  inkCode,  shift,  scale,  mirr, null);
	}

	// read first tool file found matching the color
	private boolean addToolFile(String pathfile, boolean filter, JobObject jobO, String inkCode, DPoint shift, DPoint scale, int mirr, DPoint off) {
		// Inserts the tool of an ink into an existing EPS between % toolstart and % toolend
		// markers. The tool comes from the job's tool file, offset by getOffset unless off is
		// given, or from the CAD tool with its bounding box put first and no offset. A missing
		// tool file counts as success; an unknown ink, a missing EPS, a failed conversion or CAD
		// read, or an EPS that cannot be opened returns false.
		int no = getParNoFromInkCode(jobO, inkCode);
		if (no < 0) return false;
		boolean useCadData = false;
		try {
			useCadData = cadObject!= null;
		}
		catch (Exception e) {}
		Vector values=null;
		DPoint offset=new DPoint(0, 0);
		
		if (!useCadData) {	
			String toolF = getCutfileFromJob(jobO, jobO.p[no].images, false);
			File xfi = new File(toolF == null ? "" : toolF);
			if (!xfi.exists()) toolF=null;					
			if (toolF == null) {
				return true;
			}
			try {
				values = (new MainMethods()).convertCf2(toolF, 0 , 0, this.evo);
			} catch (InvalidTransformException e) {}	
			if (values == null) {
				return false;  //not found
			}
			offset = getOffset(jobO, no);
			if (off != null) offset=off;
		}
		else {
			try {
				values = cadObject.getTool();
			}
			catch (Exception e) {}																 
			if (values == null) {
				return false;
			}
			values.insertElementAt(cadObject.getBoundingBox(),0); 
		}
		boolean isRot = isToolRotated(jobO.p[no], evo.dProp, useCadData);
		if (filter) {
			values=filterToolFile(values);
		}
		if (values == null) {
			return false;
		}

		// The first element is the bounding box; for a rotated tool its axes are swapped to match
		// the rotated values.
		DBox dd = (DBox)values.elementAt(0); //first is bounding box
		if (isRot) {
			dd = new DBox(dd.getY().doubleValue(), dd.getX().doubleValue(), dd.getHeight().doubleValue(), dd.getWidth().doubleValue());
		}
		int fontS = 0;
		if (evo.def.simpleEps) fontS = 1;
		
		EPS eps = new EPS(evo, pathfile, fontS, "Times",evo.dProp.upper);
		File fi = new File(pathfile);
		if (!fi.exists()) {
			return false;
		}
		//  open file for read
		try {
			eps.openRead();
			
		}
		catch (Exception e) {
			System.out.println("openEPSControl file: catched:" + e.toString());
			return false;
		}
		// The read pass checks for an existing tool section, and seeks the EPS end when there is
		// none, before the write pass copies up to the separation start, inserts the tool and
		// copies the rest.
		if (eps.hasToolFile()) {
			System.out.println("PlatePatcher: eps: found existing tool.");
		}
		else {
			System.out.println("PlatePatcher: eps: add tool-file to file.");
			eps.findEPSEnd();
		}
		// open file for write
		try {
			eps.openWrite();
		}
		catch (Exception e) {
			System.out.println("openEPSControl file: catched:" + e.toString());
			return false;
		}
		eps.writeUntilSepStart();
		eps.addElement("% toolstart");
		if (isRot) values = eps.rotateValueVector(values,ROTATECCW);
		eps.writeValueVector(values, scale, offset, shift, mirr);
		eps.addElement("% toolend");
		eps.writeFromSepEnd();
		eps.prs.close();
		return true;
	}	
	
	/**
	 * X mirroring is on when exactly one of emulsion down and grip top is set; y mirroring follows
	 * grip top alone.
	 */
	public boolean getXmir(JobObject jobO) {
		return  (evo.def.emulsionDown & !evo.def.gripTop | (!evo.def.emulsionDown & evo.def.gripTop));
	}
	
	public boolean getYmir(JobObject jobO) {
		return evo.def.gripTop;
	}	
	
	/**
	 * Letter of the first non-null mark.
	 */
	public String getRegLetter(Vector regp) {
		for (int z=0; z<regp.size(); z++) {
			RegPair rp = (RegPair)regp.elementAt(z);
			for (int q=0; q<rp.getSize(); q++) {
				RegisterMark trm = rp.getMarkAt(q);
				if (trm != null) {
					return trm.colorLetter;
				}
			}
		}
		return null;
	}	
	/**
	 * Number of the first non-null mark whose number is 0 or more; 0 when there is none.
	 */
	public int getRegNumber(Vector regp) {
		for (int z=0; z<regp.size(); z++) {
			RegPair rp = (RegPair)regp.elementAt(z);
			for (int q=0; q<rp.getSize(); q++) {
				RegisterMark trm = rp.getMarkAt(q);
				if (trm != null) {
					if (trm.getNumber() >= 0) {
						return trm.getNumber();
					}
				}
			}
		}
		return 0;	
	}
	
	/**
	 * Indices of all patched, MASTER or reference images that carry a mark of the ink, in job
	 * order.
	 */
	public int[] getAllPatchesOfOneInk(JobObject jobO, String inkCode) {
		Vector imgs = new Vector();
		for (int z=0; z<jobO.NumberOfImages; z++) {
			if ((jobO.p[z].isPatched || jobO.p[z].sepType == Par.MASTER || jobO.p[z].sepType == Par.REFERENZ)  && startsWithInk(jobO.p[z], inkCode)) {
				imgs.addElement(new Integer(z));
			}				
		}
		int im[] = new int[imgs.size()];
		for (int z=0; z<imgs.size(); z++) {
			im[z] = ((Integer)imgs.elementAt(z)).intValue();
		}
		return im;
	}

	/**
	 * Raises count to the highest left pair number among the PATCHED images of the ink.
	 */
	private int findHighestPatchNr(JobObject jobO, String inkCode, int count) {
		int n;
		int im[] = getAllPatchesOfOneInk(jobO, inkCode);
		for (int zz = 0; zz<im.length; zz++) {
			int z = im[zz];
			if (jobO.p[z].sepType == Par.PATCHED && jobO.p[z].regp.size() > 0) {
				for (n=0; n<jobO.p[z].regp.size(); n++) {
					RegPair rp = (RegPair)jobO.p[z].regp.elementAt(n);
					if (rp != null) {
						int tmp = rp.getNumber(RegPair.LEFT);
						if (tmp > count) {
							count = tmp;
						}
					}
				}
			}
		}
		return count;
	}

	/**
	 * Splits pairs into runs of consecutive equal pair numbers: numbers 1, 1, 2, 2, 1 give [1, 1],
	 * [2, 2], [1]. regp needs at least one element.
	 */
	private Vector splitIntoPatches(Vector regp) {
		Vector res = new Vector();
		Vector tmp =  new Vector();
		int a=0;
		RegPair rp;
		int old=0;
		
		rp = (RegPair)regp.elementAt(0);	
		old = a = rp.pair_nr;

		for (int n=0; n<regp.size(); n++) {
			rp = (RegPair)regp.elementAt(n);			
			a = rp.pair_nr;
			if (a != old) {
				old = a;
				res.addElement(tmp);
				tmp = new Vector();
				tmp.addElement(rp);
			} 
			else {
				tmp.addElement(rp);
			}			
		}
		if (tmp.size() > 0){
			res.addElement(tmp);
		}
		return res;
	}

	/**
	 * Renumbers both sides of the pairs from index 1 on, starting a new number at each change:
	 * count 4 and numbers 7, 7, 9 give 5, 5, 6. Pair 0 keeps its numbers.
	 */
	private Vector correctMasterSep(Vector regp, int count) {
		int no=0, old = -1;
		
		for (int n=1; n<regp.size(); n++) {
			RegPair rp = (RegPair)regp.elementAt(n);
			no = rp.getNumber(RegPair.LEFT);
			
			if (old != no) {
				old = no;
				count++;
			}
			rp.setNumber(RegPair.LEFT, count);
			rp.setNumber(RegPair.RIGHT, count);
			regp.setElementAt(rp, n);
		}		
		return regp;
	}

	/**
	 * Returns the pairs ordered by falling left mark y, using repeated selection from a clone so
	 * regp itself keeps its order.
	 */
	public Vector sortByHeight(Vector regp) {
		Vector in = (Vector)regp.clone();
		Vector res = new Vector();
		
		int next;
		
		while (in.size() > 0) {
			next = findLargestMember(in);
			res.addElement(in.elementAt(next));
			in.removeElementAt(next);
		}
		return res;
	}

	/**
	 * Index of the pair with the largest left mark y; the first wins on ties, and values of
	 * -100000 or less give 0.
	 */
	private int findLargestMember(Vector regp) {
		double max = -100000;
		RegPair rp=null;
		RegisterMark rm;
		int index=0;
		
		for (int n=0; n<regp.size(); n++) {
			rp = (RegPair)regp.elementAt(n);
			rm = rp.getLeft();
			if (rm.getOrig_Y() > max) {
				index = n;
				max = rm.getOrig_Y();	
			}
		}
		return index;
	}

	/**
	 * Mark position; with the 90-degree transform it becomes (y, base_h - x).
	 */
	public DPoint transformPosition(RegisterMark rm, boolean doTranform90, double base_h) {
		DPoint r = new DPoint(rm.getOrigX(), rm.getOrig_Y()); 
		if (doTranform90) {
			double tmp= rm.getOrigX();
			tmp = base_h - tmp;
			r = new DPoint(rm.getOrig_Y(), tmp);			
		}
		return r;
	}
	/**
	 * Text before the first space; text starting with a space is kept whole.
	 */
	public String getRmText(String in) {
		int n = in.indexOf(" ");
		if (n > 0) {
			in = in.substring(0, n);
		}
		return in;
	}
	public double getMinDist() {
		return this.minDistance;
	}

	/**
	 * Maps 0 to 3, 1 to 2, 2 to 0 and 3 to 1; other values pass unchanged.
	 */
	public static int convertOrientation(int orientation) {
		int rmo = orientation;
		switch (orientation) {
			case 0: rmo = 3; break;
			case 1: rmo = 2; break;
			case 2: rmo = 0; break;
			case 3: rmo = 1; break;
			default:break;
		}
		return rmo;
	}
	/**
	 * True when any mark in p's pairs has the ink as its colour letter, ignoring case; an exact
	 * match, not a prefix test.
	 */
	private boolean startsWithInk(Par p, String inkCode) {
		for (int n=0; n<p.regp.size(); n++) {
			RegPair rp = (RegPair)p.regp.elementAt(n);
			RegisterMark lrm = rp.getLeft();
			RegisterMark rrm = rp.getRight();
			if (lrm != null && lrm.colorLetter.equalsIgnoreCase(inkCode)) {
				return true;
			}
			else if (rrm != null && rrm.colorLetter.equalsIgnoreCase(inkCode) ) {
				return true;
			}				
		}
		return false;
	}	
	
	/**
	 * First non-empty cut file, or tool file when cut is false, among the images of the same job
	 * as name; null when there is none or name has no job base.
	 */
	public String getCutfileFromJob(JobObject jobO, String name, boolean cut) {
		Vector v = getAllImagesOfOneJob(jobO, name);
		if (v == null) return null;
		String res=null;
		for (int n=0; n<v.size(); n++) {
			int q = ((Integer)v.elementAt(n)).intValue();
			if (cut) {
				if (jobO.p[q].cutfile == null) {
					res = null;
				}
				else if (jobO.p[q].cutfile.length() > 0) {
					res = jobO.p[q].cutfile;
					return res;	
				}
				else {res = null;}
			}
			else {
				if (jobO.p[q].toolfile == null) {
					res = null;
				}
				else if (jobO.p[q].toolfile.length() > 0) {
					res = jobO.p[q].toolfile;
					return res;	
				}
				else {
					res = null;
				}
			}
		}		
		return res;
	}
	
	/**
	 * Indices of the images whose names start with the job base of name, or null when name has no
	 * underscore after its first character.
	 */
	public Vector getAllImagesOfOneJob(JobObject jobO, String name) {
		Vector v = new Vector();
		String jobbase = getJobBaseName(name);
		if (jobbase == null) return null;
		String tmp;
		for (int z=0; z<jobO.NumberOfImages; z++) {
			tmp = jobO.p[z].images;
			if (tmp.startsWith(jobbase)) {
				v.addElement(new Integer(z));
			}
		}
		return v;
	}

	/**
	 * Text before the last underscore, so job_12_C.tif gives job_12; null when there is no
	 * underscore or it is the first character.
	 */
	public String getJobBaseName(String in) { //returns the job-name
		int n = in.lastIndexOf("_");
		String res=null;
		if (n >0 ) res = in.substring(0,n);
		return res;
	}

	//returns the indices of all separations of one job
	//if name includes a color, only this separation will be parsed
	//without patches
	public int[] getAllSepsOfOneJob(JobObject jobO, String job_name) {
		return getAllSepsOfOneJob(jobO, job_name, false);	
	}
	/**
	 * One index per colour for the job. Names must start with job_name, patched images are skipped
	 * unless asked for, and the colour is the text after job_name and an underscore up to the next
	 * underscore. A later image is dropped when an accepted one already starts with job_name,
	 * underscore and colour, so job_C.tif keeps out job_C_1.tif.
	 */
	public int[] getAllSepsOfOneJob(JobObject jobO, String job_name,  boolean includePatchedFiles) {
		int n,index;
		boolean b;
		Vector v = new Vector();
		for (n=0; n<jobO.NumberOfImages; n++) {	
			b = jobO.p[n].images.startsWith(job_name);
			if (!includePatchedFiles) {
				b &= !jobO.p[n].isPatched;
			}
			if (b) {
				String col1;
				col1 = "";
				try {
					col1 = jobO.p[n].images.substring(job_name.length()+1, jobO.p[n].images.length());
					index = col1.indexOf("_");
					if (index >= 0) {
						col1 = col1.substring(0, index);
					}
					col1 = Converter.getBaseName(col1);
				}
				catch(Exception e) {}
				//remove any file that starts with this substring
				if (isNotinList(jobO, v, job_name+"_"+col1)) {
					v.addElement(new Integer(n));
				}
			}
		}
		
		int res[] = new int [v.size()];
		for (int n1=0; n1<v.size(); n1++) {
			res[n1] = ((Integer)v.elementAt(n1)).intValue();
		}
		return res;
	}
	
	/**
	 * False when any listed image starts with name.
	 */
	public boolean isNotinList(JobObject jobO, Vector v,  String name) {
		for (int n=0; n<v.size(); n++) {
			int col = ((Integer)v.elementAt(n)).intValue();			
			if (jobO.p[col].images.startsWith(name)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Job part of a base name such as job_12_C, which gives job_12; the input unchanged when there
	 * is no underscore after the first character.
	 */
	public String getJobName(String in) {
		String job_name = in;
		String tmp;
		int id;
					
		tmp = Converter.getBaseName(job_name);
		id = tmp.lastIndexOf("_");
		if (id > 0) {
			job_name = tmp.substring(0, id);	
		}
		return job_name;					
	}

	/**
	 * Ink part of a base name: job_12_C gives C; the input unchanged otherwise.
	 */
	public String getInkName(String in) {
		String color_name = in;
		String tmp;
		int id;
					
		tmp = Converter.getBaseName(color_name);
		id = tmp.lastIndexOf("_");
		if (id > 0) {
			color_name = tmp.substring(id+1, tmp.length());	
		}
		return color_name;					
	}
}
