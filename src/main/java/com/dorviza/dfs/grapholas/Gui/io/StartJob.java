/*
 * Starts a prepared job from the GUI and carries it through to output. doStart validates the
 * StartObject with StartCheck, then gets the job file in one of two ways: doActualJob saves the
 * current job, or doSavedJob reuses or picks a saved .par file. It can then build the plate
 * parameter file with CombineImages (doCdiMode) and convert the output (doConvert). Last, it
 * either sends the job over the selected MergeConnection (doSendJob), copies results to target
 * folders (doNotSendJob), or handles per-patch output (doFileMode). The later steps read fields
 * that doStart and doCdiMode fill, such as workDone, myParfile, allusedFiles and invalidExtension,
 * so they depend on that order. Failures reach the caller as so.error, set through doErrorExit.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.NetworkAdapter;
import com.dorviza.dfs.grapholas.Gui.DispMethods;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.FreeHandTools;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.Hotfolder;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.MergeClientErrorCodes;
import com.dorviza.dfs.grapholas.Gui.Models.DeviceObject;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.PlateIdResolution;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Patcher.AVObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.HeafordObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.MakroflexObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.PatchSep;
import com.dorviza.dfs.grapholas.Gui.PlateIdBase;
import com.dorviza.dfs.grapholas.Gui.Plugins.KongsbergReserveObject;
import com.dorviza.dfs.grapholas.Gui.SetUpFile;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Gui.com.MergeServerCom;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Service.Calculator;
import com.dorviza.dfs.grapholas.Service.LenTools;
import com.dorviza.dfs.grapholas.Service.MaskGenerator;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.BSLPreviewInfo;
import com.dorviza.dfs.grapholas.Tools.BSLPreviewObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.FreeTagObject;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.ImageObject;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenTag;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.SDBox;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIDPropertiesText;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * One instance carries the state of one start: doStart resets and refills its fields, and the
 * private helpers read them. Running two doStart calls on one instance at the same time would mix
 * their file lists and progress values.
 */
public class StartJob implements Runnable {
	/**
	 * The thread that start() creates; run() keeps looping only while this field still points at
	 * the running thread.
	 */
	Thread startThread;
	public MakroflexObject mfo;
	public AVObject avo;
	public HeafordObject hfo;
	boolean utf = true;
	/**
	 * When false, doNonCDIJob deletes each calculated file from the job folder after it has been
	 * renamed and copied.
	 */
	public boolean KEEPCALCULATEDFILES = true;
	/**
	 * Set by doFileMode to the patch file names it passed to doNonCDIJob, in illuPatches order.
	 */
	public String[] allFiModeFiles = null;
	/**
	 * Parallel to the patch names in doFileMode: entry q holds the parent separation of patch q,
	 * taken from ci.illuParent.
	 */
	public String[] parentResult = null;
	/**
	 * Set to true by doErrorExit, which returns it so callers can write the result straight into
	 * so.error.
	 */
	public boolean error = false;
	/**
	 * Holds the inverse of doNonCDIJob's result after a transfer; doStart resets it to false
	 * whenever it builds the job info page.
	 */
	public boolean abort;
	/**
	 * The job folder joined with the name of the HTML info page, set in doJobInfo.
	 */
	public String jobDocFile;
	/**
	 * Cleared at the start of doStart and later set to the job file name that jobO holds after the
	 * optional CDI step.
	 */
	public String cdifile;
	/**
	 * List of PatchSep groups built by doFileMode, one group per run of consecutive patches that
	 * share a parent separation.
	 */
	public Vector patj;
	/**
	 * Passed on to most calls. When true, doCdiMode uses kmode 2 and skips mask and debug output,
	 * and doNonCDIJob targets outTargetPath.
	 */
	boolean isPP = false;
	EnvironmentObject evo;
	ProgressInterface pif;
	UpdateInterface ui;
	Hotfolder hotf;
	JFrame parnt;
	MergeServerCom msc;

	/**
	 * Running progress percentage sent to pif. One full CDI start adds 5, 3, 3, 20, 20, 11, 20 and
	 * 4, reaching 86 before the final fixed 95.
	 */
	int workDone = 0;
	/**
	 * Suffix appended to output names while they are transferred and removed again in doNonCDIJob.
	 * doConvert sets it to "tmp" when the job asks for renaming and the output is not local.
	 */
	String invalidExtension = null;
	/**
	 * Starts as the chosen job file name; doCdiMode replaces it with the parameter file name that
	 * CreateCdiPar or the batch path produced.
	 */
	String myParfile = null;
	/**
	 * Files that belong to the job. They are written to the .fili list by sendCDIJob and deleted
	 * from the job folder when jobO.cleanUp is set.
	 */
	Vector allusedFiles = null;
	/**
	 * Input image files of the calculated job, taken from ci.allInputFiles. They are also copied
	 * into evo when the job is sent.
	 */
	Vector allImageFiles = null;
	/**
	 * Keys matching allImageFiles, from ci.allImageKeys. They end up in evo.keys for the send and
	 * TIFF paths.
	 */
	Vector allImageKeys = null;

	/**
	 * Leaves evo, pif, ui, hotf and msc null, so doStart needs the full constructor.
	 * getIndexFromName, isInVector, saveFileList and loadFileList use none of these fields.
	 */
	public StartJob() {
	}

	/**
	 * Stores the collaborators that doStart and its helpers use: the parent frame for dialogs, the
	 * merge server link, the shared environment, UI callbacks, hotfolder, the PP flag and the
	 * progress bars.
	 */
	public StartJob(JFrame parnt, MergeServerCom msc, EnvironmentObject evo, UpdateInterface ui, Hotfolder hotf,
			boolean isPP, ProgressInterface pif) {
		this.ui = ui;
		this.hotf = hotf;
		this.parnt = parnt;
		this.isPP = isPP;
		this.pif = pif;
		this.evo = evo;
		this.msc = msc;
	}

	/**
	 * Fills so.pa and so.f for a start from a saved job. With no JobFile it shows a load dialog
	 * limited to *.par and sets so.error if the user cancels or no folder is reachable. With a
	 * JobFile it takes the job's custom path and file name without a dialog.
	 */
	private StartObject doSavedJob(final StartObject so, final JobObject jobO, final String display) {
		if (so.actualjob.JobFile == null) {
			// The dialog mode is a bit mask: LOAD is always set, and DOFILENAME and FTPPROTOKOLL
			// are ORed in when the display properties ask for them.
			int gfMode = GFileDialog.LOAD;
			// set the match mode
			if (evo.dProp.getDoFileNameMatch()) {
				gfMode |= GFileDialog.DOFILENAME;
			}
			if (evo.dProp.getFTPProtokoll()) {
				gfMode |= GFileDialog.FTPPROTOKOLL;
			}
			final GFileDialog gfd = new GFileDialog(this.evo, this.parnt, this.evo.SystemPath,
					this.evo.blang.getText(211), gfMode, this.evo.dProp.alwaysCopy,
					this.evo.dProp.alwaysMove, display, false);
			gfd.setTimeout(this.evo.dProp.netTimeout);
			// If the job's custom path cannot be opened, the dialog falls back to its root. If
			// that fails too, the start ends as an error before any dialog is shown.
			if (!gfd.setDirectory(so.actualjob.getCustomPath())) {
				final String tmjp = gfd.getRoot();
				if (!gfd.setDirectory(tmjp)) {
					this.evo.log.writeLog("MainMethods.startJob() Drive: " + tmjp + " not accesible!");
					so.error = this.doErrorExit(so.actualjob);
					return so;
				}
			}
			gfd.setFilename("");
			gfd.addFilter("*.par");
			gfd.selectFilter("*.par");
			if (this.evo.def != null) {
				// The match-case default is taken from evo.def before the dialog opens and written
				// back afterwards, so the user's choice carries over to the next start.
				gfd.setDefaults(this.evo.def.matchC);
			}

			gfd.setVisible(true);
			so.pa = gfd.getDirectory();
			if (this.evo.def != null) {
				this.evo.def.matchC = gfd.getMatchCase();
			}
			GFileObject[] gfo;
			// Only the first selected file is used; a null array from getFile means nothing was
			// chosen.
			if ((gfo = gfd.getFile()) != null) {
				so.f = gfo[0].getFilename();
			} else {
				so.f = null;
			}
			gfd.dispose();
			if (so.pa == null || so.f == null) {
				so.error = this.doErrorExit(so.actualjob);
				return so;
			}
			// The chosen folder always becomes the target path; in CDI mode it also becomes the
			// custom path where the calculated files are written.
			if (jobO.getCDIMode()) {
				jobO.setCustomPath(so.pa);
			}
			jobO.setTargetPath(so.pa);
		} else {
			// The chained assignments also copy the folder and file name back into actualjob.jPath
			// and jFile, which later steps read.
			so.pa = so.actualjob.jPath = so.actualjob.getCustomPath();
			so.f = so.actualjob.jFile = so.actualjob.JobFile;
		}
		return so;
	}

	/**
	 * Saves the edited job through MainMethods.saveJobfile and reports the saved location in so.pa
	 * and so.f. If the save returns nonzero, an alarm is shown and so.error is set. The file name
	 * always ends in .cdi: a name without it is rebuilt from Converter.getBaseName plus ".cdi".
	 */
	private StartObject doActualJob(final StartObject so, final String display) {
		this.evo.log.writeLog("StartJob: file was edited, save it! power=" + so.actualjob.p[0].laserPower);
		final MainMethods mm = new MainMethods();
		final boolean tpl = false;
		final String sugg = so.suggestedName;

		// A suggested name replaces the job file name before saving, so the job is saved as, for
		// example, "plate7.cdi" for the suggestion "plate7".
		if (sugg != null) {
			so.actualjob.JobFile = so.actualjob.jFile = sugg + ".cdi";
		}
		final int reslt = mm.saveJobfile(this.parnt, this.evo, this.ui, so.actualjob, this.hotf,
				so.actualjob.JobFile, tpl, display, sugg, so.noHot, this.isPP, -1, so, false);
		final boolean error = reslt != 0;

		if (error) {
			final String[] tx = new String[3];
			tx[0] = this.evo.blang.getMessage(178);
			tx[1] = this.evo.blang.getMessage(303);
			new Alarmbox(this.evo, this.parnt, tx, Alarmbox.ALARM);
		}
		if (error) {
			so.error = this.doErrorExit(so.actualjob);
			return so;
		}

		so.pa = so.actualjob.jPath;
		so.f = so.actualjob.jFile;
		if (so.f != null && !so.f.endsWith(".cdi")) {
			so.f = Converter.getBaseName(so.f) + ".cdi";
		}
		return so;
	}

	/**
	 * Runs one full start and returns the same StartObject with results in so.pa, so.f, so.result,
	 * so.kf and related fields. Every failure in a helper returns early with so.error true. If
	 * StartCheck rejects the start, the method returns with so.error unchanged from the caller. A
	 * completed run always returns so.error false.
	 */
	public StartObject doStart(StartObject so, PlateIdResolution[] pidResolutions, PlateIDPropertiesText pidP,
			PlateIdBase pidO) {
		this.cdifile = null;
		// The job copy that is calculated and sent; presetJobObject later fills it from actualjob,
		// so the UI's job is not the object that doCdiMode rebuilds.
		final JobObject jobO = new JobObject(this.evo.dProp.MaxImages);
		jobO.setToThisdefault();

		// Marks a start in progress. doErrorExit, the StartCheck rejection below and a successful
		// send in doSendJob clear it again.
		this.evo.startingAJob = true;
		this.workDone = 0;
		this.workDone += 5;
		this.pif.updateWork(this.workDone);

		// Each start begins with an empty used-file list. doCdiMode swaps in the list of
		// positioned files that CombineImages collected.
		this.allusedFiles = new Vector();

		// CDI plate mode comes from the display properties but is turned off when a saved job is
		// started, so doCdiMode only runs for freshly saved jobs.
		boolean cdi = this.evo.dProp.Cdi_Plate;
		File di = new File(so.actualjob.getCustomPath());
		long avail = di.getFreeSpace();
		// Free space is logged in units of 1,000,000 bytes, so 2,500,000,000 free bytes are logged
		// as 2500.
		this.evo.log.writeLog(di.getPath() + " available disc-space: " + (avail / 1000000) + " mByte");
		di = new File(this.evo.Home);
		avail = di.getFreeSpace();
		this.evo.log.writeLog(this.evo.Home + " available disc-space: " + (avail / 1000000) + " mByte");

		// A single CombineImages serves the whole start. doCdiMode, doConvert, doFileMode and the
		// transfer steps all read the preview, mount, file and error lists it collects.
		CombineImages ci = null;
		ci = new CombineImages(this.evo, this.ui);
		ci.setParent(this.parnt, this.pif);

		// create a logging path for this job and write basic files :
		ci.doLogDir(so.pa, so.f, this.evo.logdir);

		// in case of error, startOK returns true and the start is aborted
		final StartCheck sc = new StartCheck(this.parnt, this.evo, this.isPP);
		if (sc.startOK(so, ci, pidResolutions)) {
			this.evo.startingAJob = false;
			this.evo.warnings = sc.warnings;
			return so;
		}

		jobO.presetJobObject(so.actualjob); // store environment to jobO

		// The test needs every bit of CDIJOB in send[0]. The label then shows the selected merge
		// connection's address, or only the text if no connection can be obtained.
		final boolean doSend = (so.send[0] & MainMethods.CDIJOB) == MainMethods.CDIJOB;
		String display = null;
		if (doSend) {
			try {
				final MergeConnection mc = this.evo.getSelectedMergeConnection();
				display = this.evo.blang.getText(238) + " " + mc.address + " ";

			} catch (final Exception e) {
				display = this.evo.blang.getText(238);
			}
		}
		final String sugg = so.suggestedName;
		// The suggested name is set before saving or selecting, so the name doActualJob receives
		// already ends in .cdi.
		if (sugg != null) {
			so.actualjob.JobFile = so.actualjob.jFile = sugg + ".cdi";
		}

		// doActualJob saves the job when no saved job is used; so.pa and so.f then come from
		// actualjob.jPath and jFile, otherwise from doSavedJob.
		if (!so.useSavedJob) {
			so = this.doActualJob(so, display);
			if (so.error) {
				return so;
			}
		} else {
			cdi = false;
			so = this.doSavedJob(so, jobO, display);
			if (so.error) {
				return so;
			}
		}
		// From here so.pa and so.f name the job folder and file, whichever of the two paths
		// produced them.
		this.workDone += 3;
		this.pif.updateWork(this.workDone);
		this.evo.log.writeLog("StartJob: this job=: file=" + so.pa + so.f);

		// The UI is prepared before the parameter handler is created, so undo information reflects
		// the job as it was before calculation.
		this.ui.beginStart(jobO); // prepare the UI for undo and Start...
		final HandlePar job = new HandlePar(this.ui, this.parnt, this.evo);
		jobO.jFile = so.f;
		job.jPath = so.pa;
		final String jobBasename = Converter.getBaseName(jobO.jFile);
		System.out.println(
				"mainMethods.startJob() " + "job-path=" + job.jPath + " jobname=" + so.f + " jobBasename=" + jobBasename);

		// get the local address of the host and check client and server hostID
		this.evo.serverRunsLocal = true;
		String serverHostID = "";

		if ((so.send[0] & MainMethods.CDIJOB) == MainMethods.CDIJOB) {
			this.evo.serverRunsLocal = true;
			serverHostID = this.evo.gsp.getLocalHostDefaultString();
			try {
				final MergeConnection mc = this.evo.getSelectedMergeConnection();
				this.evo.serverRunsLocal = mc.isLocalHost();
				serverHostID = mc.address;
			} catch (final Exception e) {
			}
		}
		// Results of an earlier start are cleared, so the output file names below stay null unless
		// doCdiMode sets them.
		this.allImageFiles = null;
		this.allImageKeys = null;
		so.kf = null;
		so.kf2 = null;
		so.kf_jdf = null;
		so.kf_cgf = null;
		this.myParfile = so.f;
		// create the cdi_plate_Job file if needed...
		if (cdi) {
			so = this.doCdiMode(so, jobO, job, ci, pidP, pidO, pidResolutions);
			if (so.error) {
				return so;
			}
		}

		this.workDone += 11;
		this.pif.updateWork(this.workDone);
		// The log folder is written again because doCdiMode may have replaced myParfile with the
		// calculated parameter file name.
		ci.doLogDir(so.pa, this.myParfile, this.evo.logdir);

		this.invalidExtension = null;
		// so.result becomes a one-element list holding CombineImages' output name. doConvert may
		// replace it with converted names, and doNotSendJob transfers whatever it lists.
		final String outN = ci.resLen;
		so.result = new String[1];
		so.result[0] = outN;
		this.cdifile = jobO.jFile;
		// check here the output to tiff format !

		final boolean illu = ci.illuPatches != null;
		// Conversion runs only when the CONVERT bit is set, CDI mode was used, and the run is
		// neither per-patch output nor a pmChildren job.
		if ((so.send[0] & MainMethods.CONVERT) == MainMethods.CONVERT && cdi && !illu && !ci.pmChildren) {
			so = this.doConvert(so, jobO);
			if (so.error) {
				return so;
			}
		}

		System.out.println("startJob (3) conversion done, send=0x" + Integer.toHexString(so.send[0]));
		// write mount files for positioned registration images
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if (jobO.p[n].gi.isPositioned()) {
				final String file = jobO.p[n].images;
				final LenHead lh = new LenHead(jobO.getCustomPath() + file, null);
				if (lh.getError() || lh.fto == null) {
					continue;
				}
				final boolean isReginLH = lh.fto.lines != null && lh.fto.lines.size() > 0 && lh.fto.mode == FreeTagObject.REGSOLUTION
						&& this.evo.hasMicroCross;

				if (isReginLH && lh.fto.mountDevice > 0) {
					// The paper size is the image size placed at the origin, in the units the free
					// tag stores.
					final DBox paperSize = new DBox(0.0, 0.0, lh.fto.imageDim.getX().doubleValue(),
							lh.fto.imageDim.getY().doubleValue());
					final FreeHandTools ft = new FreeHandTools(this.evo);
					final double thickness = jobO.plate_t;
					final String mfile = ft.writeMountFile(lh.fto.mountDevice,
							jobO.getCustomPath() + lh.fto.parent, paperSize, lh.fto.patchSize, lh.fto.lines,
							lh.fto.scale, thickness);
					final String exportPath = this.evo.def.microPath;
					if (exportPath != null && mfile != null) {
						final JFrame par = this.parnt;
						final boolean noProgress = true;
						final String sPath = Converter.getPath(mfile);
						final String sFile = Converter.getFileName(mfile);
						final File sf = new File(sPath, sFile);
						final GFileObject gf = new GFileObject(sFile, sf.length(), false, null);
						// The copy is followed by deleting the source, so a successful export
						// leaves the mount file only in microPath.
						new MainMethods().doCopyOneFile(par, this.evo, this.pif, jobO, sPath, gf, exportPath, true,
								false, noProgress, false);
						if (sf.exists()) {
							sf.delete();
						}

					}
				}
			}
		}

		// The LOCAL bit together with sunStartMode unlocks the circumference and sends the current
		// one to the connection. Any exception, including not having a connection, also skips the
		// kongActive file moves in the same block.
		final boolean sun = (so.send[0] & MainMethods.LOCAL) == MainMethods.LOCAL && this.evo.dProp.sunStartMode;
		JFrame pframe = this.parnt;
		if (so.parnt != null) {
			pframe = so.parnt;
		}
		if (sun) {
			try {
				final MergeConnection mc = this.evo.getSelectedMergeConnection();
				// unlock the circumference on the Kongsberg CAD
				mc.sendInfo(Gravd_Commands.CMD_GLOBAL_PAR, " LOCKCIRC=0 LASTCIRC=" + jobO.p[0].getCircumference());
				if (this.evo.def.kongActive) {
					this.moveJobFile(pframe, jobO, so.pa, so.kf, this.evo.def.kongTarget, this.isPP);
					if (so.kf2 != null) {
						this.moveJobFile(pframe, jobO, so.pa, so.kf2, this.evo.def.kongTarget2, this.isPP);
					}
				}
			} catch (final Exception e) {
			}
		}
		boolean done = false;
		this.evo.log.writeLog("StartJob pmChildren=" + ci.pmChildren);
		// Local or pmChildren starts finish here. doErrorExit is used to clear evo.startingAJob
		// and sets this.error. The so.error it sets is overwritten with false before doStart
		// returns.
		if ((so.send[0] & MainMethods.LOCAL) == MainMethods.LOCAL || ci.pmChildren) {
			if (ci.pmChildren) {
				if (this.evo.def.kongActive) {
					this.moveJobFile(pframe, jobO, so.pa, so.kf, this.evo.def.kongTarget, this.isPP);
					if (so.kf2 != null) {
						this.moveJobFile(pframe, jobO, so.pa, so.kf2, this.evo.def.kongTarget2, this.isPP);
					}
				}
			}
			done = true;
			this.pif.updateWork(95);
			so.error = this.doErrorExit(so.actualjob);
		}

		// create the job - info page...
		JobInfoHtml jih = null;

		final boolean inAEMode = this.evo.isVirtual();
		// The job info page is built in sunStartMode, in virtual mode, or for any start not
		// finished above, but never for per-patch output.
		if (this.evo.dProp.sunStartMode || !done || inAEMode) {
			if (!illu) {
				jih = this.doJobInfo(jobBasename, jih, so, jobO);
			} // not for illustrator plugin !
			this.workDone += 4;
			this.pif.updateWork(this.workDone);
			this.abort = false;
		}
		// store names to the aeResults registers....
		this.evo.aeResults[0] = so.pa;
		this.evo.aeResults[1] = so.f;
		this.evo.aeResults[2] = so.suggestedName + "_cdi.par";
		this.evo.aeResults[3] = so.kf;
		this.evo.aeResults[13] = so.kf_jdf;
		this.evo.aeResults[14] = so.kf_cgf;

		this.evo.aeResults[7] = so.suggestedName;
		// Crop marks are stored as "1" or "0"; if the first image entry is missing, slot 11 keeps
		// its previous value.
		try {
			this.evo.aeResults[11] = jobO.p[0].getCropMarks() ? "1" : "0";
		} catch (final Exception e) {
		}
		this.evo.aeResults[12] = "" + this.evo.dProp.CropMode;

		// Only unfinished starts are transferred: per-patch output first, then a CDIJOB send,
		// otherwise a copy to the target folders.
		if (!done) {
			System.out.println("startJob (3b) Illu=" + illu);
			if (illu) {
				so = this.doFileMode(jobO, so, ci, so.pa, illu, jih);
			} else if ((so.send[0] & MainMethods.CDIJOB) == MainMethods.CDIJOB) {
				System.out.println("startJob CDIJOB to Gravurd!");
				so = this.doSendJob(so, jobO, ci, job);
				if (so.error) {
					return so;
				}
			} else {
				so = this.doNotSendJob(so, jobO, ci);
				if (so.error) {
					return so;
				}
			}
		}

		this.pif.updateWork(95);
		// in case of CdiMode, remove all positioned files from the ImageQueue and
		// optionally from the disc !
		final boolean notSend = illu | (so.send[0] & MainMethods.TARGETTIFCONV) > 0;

		// With CdiType 4, notSend or pmChildren, positioned images are cleaned up (job files and
		// queue entries for per-patch output, all positioned entries otherwise). Otherwise only
		// the quick-start image log is written, and only when the start was not finished early.
		final boolean sok = this.evo.dProp.CdiType == 4 || notSend || ci.pmChildren;
		if (sok) {
			if (illu) {
				if (jobO.cleanUp) {
					this.removeJobFiles(so, ci, jobO);
				}
				if (jobO.getRemovePositioned()) {
					this.removeCalculatedImagesFromQueue(so.actualjob, ci.fileModeFiles);
				}
			} else if (jobO.getRemovePositioned()) {
				new MainMethods().doRemoveAllPositioned(this.ui, this.hotf, so.actualjob, this.isPP, 0, this.evo);
			}
		} else {
			if (this.evo.dProp.enableQuickStart && !done) {
				this.addImageLog(this.evo.wklog, jobO, this.evo.dProp.CdiType == 4);
			}
		}
		this.ui.finishStart(jobO, so.actualjob, ci.outsave, sok, so.send, notSend, this.isPP);

		so.error = false;
		return so;
	}

	/**
	 * Copies the calculated output to its target through doNonCDIJob. If that succeeds, it moves
	 * previews and mount files, notifies the merge server for TIFF conversion jobs, and moves the
	 * kongActive files. It never sets so.error, so a failed copy only shows in this.abort.
	 */
	private StartObject doNotSendJob(final StartObject so, final JobObject jobO, final CombineImages ci) {
		this.pif.selectSecondBar(this.evo.blang.getText(601));
		this.abort = !this.doNonCDIJob(so, this.myParfile, jobO, so.pa, so.result, this.invalidExtension,
				this.allusedFiles, this.allImageFiles, this.allImageKeys, false, this.isPP);
		JFrame pframe = this.parnt;
		if (so.parnt != null) {
			pframe = so.parnt;
		}
		if (!this.abort) {
			this.doPreviewMove(pframe, jobO, so.pa, ci.pImages, ci.mountFiles, so.firstPass, this.isPP, null);
			if ((so.send[0] & MainMethods.TARGETTIFCONV) > 0) {
				// The image keys gathered in doCdiMode become the environment's keys, so the TIFF
				// status updates below refer to this job's images.
				this.evo.keys = this.allImageKeys;
				final String jid = jobO.getUnigueJobId();
				if (this.msc != null) {
					this.msc.doTiff = true;
				}
				// Java's & evaluates both sides, so getCdiIndex is called even without a server
				// link. The status calls run only with a link and a CDI index of at least zero.
				if ((this.msc != null & this.evo.getCdiIndex() >= 0)) {
					// send Info About the CDI Preview Image...
					this.msc.gotSTS_ID(jid, false, true);
					// update the DBT status of the preview images
					final Jobs.Job j = this.evo.jobs.elementAt(this.evo.jobid);
					this.msc.gotSTS_READY(jid, 0);
					this.msc.setImagesCompleted(j);
				}
			}

			if (this.evo.def.kongActive) {
				this.moveJobFile(pframe, jobO, so.pa, so.kf, this.evo.def.kongTarget, this.isPP);
				if (so.kf2 != null) {
					this.moveJobFile(pframe, jobO, so.pa, so.kf2, this.evo.def.kongTarget2, this.isPP);
				}
			}
		}
		this.pif.resetSecondBar();
		return so;

	}

	/**
	 * Sends the parameter file over the merge connection with sendCDIJob. If the send fails, it
	 * shows an alarm, marks the connection as lost, tells the UI and ends the start as an error.
	 * After a good send it moves previews, mount files and the kongActive files the same way as a
	 * local transfer.
	 */
	private StartObject doSendJob(final StartObject so, final JobObject jobO, final CombineImages ci,
			final HandlePar job) {
		final boolean ok = this.sendCDIJob(so.pa, this.myParfile, job, this.allusedFiles, this.allImageFiles,
				this.allImageKeys);
		if (!ok) { // abort we have to reset the whole environment....
			final String[] txt = new String[5];
			txt[0] = this.evo.blang.getMessage(333);
			new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
			this.evo.connectionEstablished = false;
			this.ui.sendConnectionError();
			so.error = this.doErrorExit(so.actualjob);
			return so;
		} else {
			// only set to false here when server was successfully started !
			this.evo.dProp.enableQuickStart = true;
			if (true != false) {
				this.evo.startingAJob = false;
			}
		}
		JFrame pframe = this.parnt;
		if (so.parnt != null) {
			pframe = so.parnt;
		}
		this.doPreviewMove(pframe, jobO, so.pa, ci.pImages, ci.mountFiles, so.firstPass, this.isPP, null);

		if (this.evo.def.kongActive) {
			this.moveJobFile(pframe, jobO, so.pa, so.kf, this.evo.def.kongTarget, this.isPP);
			if (so.kf2 != null) {
				this.moveJobFile(pframe, jobO, so.pa, so.kf2, this.evo.def.kongTarget2, this.isPP);
			}
		}
		return so;
	}

	/**
	 * Builds the job info page in the job folder and moves its HTML and XML files to the HTML
	 * path. It then copies the job preview and the GIF thumbnails of visible, unpatched positioned
	 * images into images/<basefile>/ below that path. It records these locations in evo.aeResults.
	 */
	private JobInfoHtml doJobInfo(final String jobBasename, JobInfoHtml jih, final StartObject so,
			final JobObject jobO) {
		String hfile = jobBasename;
		final boolean localMode = this.evo.aeMode == 0;
		if (this.evo.dProp.enableJobRename) {
			// With job renaming on, an existing page name in the HTML folder can be replaced by
			// the next free version that Converter returns; a null answer keeps the base name.
			final String t = Converter.findNewFileVersion(this.evo.def.getHtmlPath(localMode), hfile);
			if (t != null) {
				hfile = t;
			}
		}
		JFrame pframe = this.parnt;
		if (so.parnt != null) {
			pframe = so.parnt;
		}
		this.jobDocFile = so.pa + hfile;
		// give the name and location of the document that records the job's parameter
		jih = new JobInfoHtml(this.evo, this.evo.dProp.jobInfoStyle, so.pa, so.forcePlane, hfile, jobO, null);
		final boolean doImageHtml = true;
		// string to store all Images into the imagedirectory for the Image
		// preview
		if (this.jobDocFile != null) {
			final boolean noProg = true;
			// With an HTML path "/h/" and basefile "job1", the images go to "/h/images/job1/" on a
			// system whose separator is '/'.
			final String imageTargetDir = this.evo.def.getHtmlPath(localMode) + "images" + File.separator
					+ jih.basefile + File.separator;
			this.evo.aeResults[6] = imageTargetDir;
			this.evo.aeResults[4] = jih.htmlName;
			this.evo.aeResults[5] = jih.xmlName;
			this.evo.aeResults[8] = this.evo.cdiDir;
			// Slot 10 is read before it is overwritten below, so the new preview entry is the old
			// entry's file name placed in the new image folder.
			String imagefile = Converter.getFileName(this.evo.aeResults[10]);
			File iPath = null;
			if (doImageHtml) {
				iPath = new File(imageTargetDir);
			}
			// iPath is always set here because doImageHtml is constant true; mkdirs creates the
			// whole images/<basefile> chain if needed.
			if (!iPath.exists()) {
				iPath.mkdirs();
			}

			if (jih.htmlName != null) {
				this.moveJobFile(pframe, jobO, so.pa, jih.htmlName, this.evo.def.getHtmlPath(localMode), noProg);
			}
			if (jih.xmlName != null) {
				this.moveJobFile(pframe, jobO, so.pa, jih.xmlName, this.evo.def.getHtmlPath(localMode), noProg);
			}
			if (iPath != null) {
				final String preview = jih.getPreviewImagename();
				final File fi = new File(jih.path + preview);
				if (fi.exists()) {
					this.copyJobFile(pframe, jobO, so.pa, preview, imageTargetDir, noProg, true);
				}
				imagefile = imageTargetDir + imagefile;
				// store the preview to
				this.evo.aeResults[10] = imagefile;
				// store all thumbnails to the specified directory
				int n;
				for (n = 0; n < jobO.NumberOfImages; n++) {
					// Hidden and patched images get no thumbnail copy; only images still
					// positioned on the plate are shown on the page.
					if (jobO.p[n].gi.isPositioned() && !jobO.p[n].isHidden && !jobO.p[n].isPatched) {
						final String gif = this.evo.getGifThumbnailName(jobO.p[n].images);
						this.copyJobFile(pframe, jobO, so.pa, gif, imageTargetDir, noProg, true);
					}
				}

			}
		}
		return jih;
	}

	/**
	 * Converts the calculated output with doOutputConversion and replaces so.result with the
	 * converted names. A null first name means nothing matched the requested format and ends the
	 * start as an error. When renaming applies, "tmp" is appended straight after the name, so
	 * "out.tif" becomes "out.tiftmp".
	 */
	private StartObject doConvert(final StartObject so, final JobObject jobO) {
		if ((so.send[0] & MainMethods.LOCAL) != MainMethods.LOCAL) {
			if (jobO.getRenameFlag()) {
				this.invalidExtension = "tmp";
			}
		}
		this.pif.selectSecondBar(this.evo.blang.getText(599));
		final String outN = so.result[0];
		// convert all
		so.result = this.doOutputConversion(this.pif, jobO, so.send, so.pa, outN, this.invalidExtension, true);
		this.pif.resetSecondBar();

		if (so.result[0] == null) {
			so.error = this.doErrorExit(so.actualjob);
			return so;
		}
		this.workDone += 20;
		this.pif.updateWork(this.workDone);
		return so;
	}

	/**
	 * Builds the plate parameter file for the current job. It prepares jobO with CombineImages and
	 * fills a CalcObject from the start settings. It then calculates either a batch job or a
	 * single job through CreateCdiPar, runs the special outputs and writes preview information
	 * into the output's len header. Optional mask, debug and parameter views follow. Any failure
	 * unpositions nothing except in the initJobO case, shows a message and sets so.error.
	 */
	public StartObject doCdiMode(final StartObject so, JobObject jobO, final HandlePar job, final CombineImages ci,
			PlateIDPropertiesText pidP, PlateIdBase pidO, PlateIdResolution[] pidResolutions) {
		System.out.println("mainMethods.startJob. vor createCDIPar:  actualJob:");

		// If CombineImages cannot prepare the job, every image of the UI job is unpositioned so
		// the queue shows it free again, and the start ends.
		jobO = ci.initJobO(jobO, job, so.pa, so.f, so.firstPass, this.isPP);
		if (jobO == null) {
			int n;
			for (n = 0; n < so.actualjob.NumberOfImages; n++) {
				so.actualjob.p[n].gi.setPositioned(false);
				so.actualjob.addSetPos(n, false);
			}
			so.error = this.doErrorExit(so.actualjob);
			return so;
		}
		final int forcePlane = job.forcePlane;
		final boolean rt = job.rt;
		final boolean ft = job.ft;
		final boolean jft = job.jft;
		// get all edge - polygons of all positioned images
		ImageObject[] noPos = DoBeamSelection.getAllBounds(this.evo, this.evo.OptikCode, jobO, this.evo.quality);

		// 2 in PP mode, 1 without Kongsberg mirroring, 0 otherwise
		int kmode = 1;
		if (this.isPP) {
			kmode = 2;
		} else if (!this.evo.def.kong_mirrorX & !this.evo.def.kong_mirrorY) {
			kmode = 1;
		} else {
			kmode = 0;
		}
		// The CalcObject carries every setting the calculation needs. Fields set to null, false or
		// zero here are filled by the calculation itself, such as the parameter file name, hidden
		// patch count and error state.
		CalcObject co = new CalcObject();
		co.redoPath = so.redoDir;
		co.didAskForPartialPlate = false;
		co.cropfiles = null;
		co.optimize = so.optimize;
		co.plateDueDate = so.actualjob.getDueDate();
		co.kro = null;
		co.fmode = this.ui.isIllu();
		co.knifeType = jobO.knifeType;
		co.mode = so.send;
		co.illu = false;
		co.syspath = this.evo.Home + File.separator;
		co.jobfile = so.f;
		co.parfile = null;
		co.pdev = 0;
		co.batch = -1;
		co.jobbase = Converter.getBaseName(so.f);
		co.jobbasename = so.jobbasename;
		co.outDimension = new DBox(0.0, 0.0, 0.0, 0.0);
		co.patchbottomleft = jobO.patchbottomleft;
		co.emulsionDown = this.evo.def.emulsionDown;
		co.gripTop = this.evo.def.gripTop;
		co.allVds = so.allVds;
		co.ppRot = so.doRot;
		co.allImagePos = ci.allImagePositions;
		co.forcePlane = forcePlane;
		co.allowToOverwrite2ndBorder = this.evo.def.allowToImageinSecondBar;
		// Without a usable base name no output names can be built, so the start stops with an
		// alarm that names the file.
		if (co.jobbase == null) {
			final String[] txt = new String[4];
			txt[0] = "illegal jobname !!" + so.f;
			System.out.println("illegal jobname !!" + so.f);
			new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
			so.error = this.doErrorExit(so.actualjob);
			return so;
		}
		this.workDone += 3;
		this.pif.updateWork(this.workDone);
		// getTotal PlateSize...
		this.ui.recalculateSize(jobO);
		final Box2D<Double>[] bd = DispMethods.findJobBounds(jobO, this.evo, true);
		if (bd != null) {
			co.setJobBounds(new DBox(bd[0].getX().doubleValue(), bd[0].getY().doubleValue(),
					bd[0].getWidth().doubleValue(), bd[0].getHeight().doubleValue()));
			co.jobFrame = new DBox(bd[1].getX().doubleValue(), bd[1].getY().doubleValue(),
					bd[1].getWidth().doubleValue(), bd[1].getHeight().doubleValue());
		}
		// plane from the job flags, -1 if none is set
		int plane = -1;
		// The job flags take precedence in the order rt, ft, jft, so with ft and jft both set the
		// plane is 1.
		if (rt) {
			plane = 0;
		} else if (ft) {
			plane = 1;
		} else if (jft) {
			plane = 2;
		}

		// if no flag is set, take the plane of the start object
		if (plane == -1) {
			plane = so.forcePlane;
		}
		// Timing and speed statistics are reset so the calculation below reports values for this
		// job only.
		this.evo.time = 0;
		this.evo.lastSpeed = 0.0;
		// analyse here if a BATCH - mode is useable for this job !
		if (ci.canDoBatchMode(jobO, this.evo.quality, co.mode, plane)) {
			co = ci.createBeamBatchJob(this.pif, noPos, jobO, co, job, so.pa, true, plane, so.noUv, kmode, so, pidP,
					pidO, pidResolutions);
			ci.flushCropImages();
		} else {
			co.kro = new KongsbergReserveObject[1];
			final CreateCdiPar ccp = new CreateCdiPar(ci);
			co = ccp.createCdiPar(jobO, co, this.pif, job, so.pa, true, plane, so.noUv, kmode, so, pidP, pidO,
					pidResolutions);
			ci.flushCropImages();
			this.evo.debugName = Converter.getFileName(ci.outputfile);
			so.preMountMotherModifiedName = co.preMountMotherModifiedName;

			final boolean localMode = this.evo.aeMode == 0;
			// In local mode, hidden patches raise a confirmation with their count filled into the
			// message by Printf. Declining ends the start as an error.
			if (co.hiddenPatches > 0 && this.evo.dProp.warnAtHiddenPatches && localMode) {
				final String[] txt = new String[2];
				txt[0] = this.evo.blang.getMessage(1116);
				final String[] v = new String[1];
				v[0] = "" + co.hiddenPatches;
				final Printf pr = new Printf();
				txt[0] = pr.print(txt[0], v);
				txt[1] = this.evo.blang.getMessage(59);
				JFrame dw = this.parnt;
				// The dialog is anchored on the GuiMain's ep window when the parent is a GuiMain.
				// A null parent or any other frame type throws inside the try and leaves the
				// parent frame.
				try {
					GuiMain gu = (GuiMain) this.parnt;
					dw = gu.ep;
				} catch (Exception e) {
				}
				Alarmbox al = new Alarmbox(this.evo, dw, txt, Alarmbox.CONFIRMATION);
				if (al.OK == false) {
					so.error = this.doErrorExit(so.actualjob);
					return so;
				}
			}

		}

		this.workDone += 20;
		this.pif.updateWork(this.workDone);
		this.evo.log.writeLog("########### StartJob() ci.createCdiPar() done, co.ok=" + co.ok + " errocode="
				+ co.getError_no());
		// A failed calculation reports through doError, which also records warnings and the
		// calculation error code for virtual mode.
		if (!co.ok) {
			this.doError(co, ci, jobO);
			so.error = this.doErrorExit(so.actualjob);
			return so;
		}
		System.out.println("StartJob kb_start=" + co.kb_start);
		this.pif.selectSecondBar(this.evo.blang.getText(598));
		// The CAD object and BSL transformation of the start are handed over before
		// doSpecialOutput, which writes the extra output files such as the kongfile names read
		// below.
		ci.cadObject = so.cadObject;
		ci.bsltrans = so.bsltrans;
		ci.doSpecialOutput(this.pif, jobO, job, co, so, true, kmode);
		so.allVds = co.allVds;
		this.pif.resetSecondBar();
		this.workDone += 20;
		this.pif.updateWork(this.workDone);

		so.kf = ci.kongfile;
		so.kf2 = ci.kongfile2;
		so.kf_jdf = ci.kf_jdf;
		so.kf_cgf = ci.kf_cgf;

		// doSpecialOutput can clear co.ok as well; this second failure is reported through
		// doNextError, which only shows the alarm.
		if (!co.ok) {
			this.doNextError(co, ci, jobO);
			so.error = this.doErrorExit(so.actualjob);
			return so;
		}
		// allusedFiles now points at CombineImages' own vector, so adding the job and parameter
		// file names also changes ci.allpositionedFiles.
		this.allImageFiles = ci.allInputFiles;
		this.allImageKeys = ci.allImageKeys;
		this.allusedFiles = ci.allpositionedFiles;
		this.allusedFiles.addElement(so.f);
		if (ci != null) {
			this.myParfile = co.parfile;
		}
		if (this.myParfile != null) {
			this.allusedFiles.addElement(this.myParfile);
		}
		// store the preview into the LenHead file...
		final String file = Converter.getFileName(ci.outputfile);
		// The len header of the calculated output is reopened from the custom path to receive the
		// preview and position information.
		final LenHead lh = new LenHead(jobO.getCustomPath(), file, this.evo.drives, 1);

		// The preview is stored only when a display offset exists. The BSL preview object is
		// written as JPEG, then the offset, resolution, height, scale, cut workflow, template and
		// image positions.
		if (!lh.getError() && this.evo.dOff != null) {
			// convert BSL-Preview-structure to network format
			final BSLPreviewObject bpo = new BSLPreviewObject();
			lh.writePreviewObject(bpo, this.evo.sDisplay, "jpeg");
			// now store the preview-info into the len-file of the
			// positioned image, as evo.ptag variable will
			// be overwritten...
			// create an internal object that holds all the info
			final BSLPreviewInfo bpi = new BSLPreviewInfo();
			bpi.xoff = this.evo.dOff.x;
			bpi.yoff = this.evo.dOff.y;
			// The resolution comes from the header's advance in millimetres: an advance of 0.0254
			// gives (1 / 0.0254) × 25.4 = 1000 dpi, and 0.0847 gives 299.88, truncated to 299.
			final int dpi = (int) ((1.0 / (lh.getAdvance())) * 25.4);
			bpi.dpi = dpi;
			bpi.height = this.evo.dH;
			bpi.scale = this.evo.getScale();
			try {
				if (this.evo.hasXLCut) {
					bpi.xlwf = Converter.getBaseName(this.evo.def.selectedXLWF);
				} else {
					bpi.xlwf = null;
				}
			} catch (final Exception ex) {
				bpi.xlwf = null;
			}
			// A job without a template throws when its file name is read, which leaves tpl null.
			try {
				bpi.tpl = Converter.getBaseName(so.actualjob.template.jFile);
				System.out.println("StartJob : template=" + so.actualjob.template.jFile);
			} catch (final Exception ex) {
				bpi.tpl = null;
			}
			bpi.imgs = new SDBox[ci.allImagePositions.size()];
			ci.allImagePositions.copyInto(bpi.imgs);
			lh.writePreInfo(bpi);
			final boolean ok = lh.writeAllTags(lh.path, lh.file);
			if (!ok) {
				System.out.println("StartJob() Not possible to store the tags !" + lh.path + lh.file);
			}
			this.evo.ptag = bpi; // only needed for Mask Output !
		}
		// Mask output needs a selected mask workflow and is never made in PP mode. A negative
		// border or non-positive DPI only raises a warning; the generator still runs with those
		// values.
		if (!this.isPP && this.evo.allowMaskOutPut && this.evo.def.selMaskWF != null) {
			if (this.evo.def.maskBorder < 0 || this.evo.def.maskDPI <= 0) {
				final String[] txt = new String[2];
				txt[0] = this.evo.blang.getMessage(650);
				txt[1] = evo.blang.getText(145) + "=" + this.evo.def.maskBorder + " "
						+ this.evo.blang.getText(421) + "=" + this.evo.def.maskDPI;
				new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
			}

			this.pif.selectSecondBar(this.evo.blang.getText(878));
			MaskGenerator lb = new MaskGenerator();
			lb.setProgressInterface(this.pif);
			if (lb.init(jobO.jPath + this.evo.debugName, jobO.jFile, this.evo.def.maskExportPath,
					this.evo.def.maskBorder, this.evo.def.maskDPI, !this.evo.def.maskNeg, this.evo.def.maskTif,
					this.evo.def.maskMirr, this.evo.def.maskCompression, this.evo.def.applyToWhite)) {
				final int state = lb.convert();
				System.out.println("state=" + state);
			}
			this.pif.resetSecondBar();
		}
		// The debug view opens only outside PP and headless mode. The branch with an XL offset
		// also prints the names it uses.
		if (!this.isPP && this.evo.debugStripes && this.evo.debugName != null && this.evo.getXlOffset() != null
				&& !this.evo.getHeadless()) {
			new DebugAcm(this.parnt, this.evo, jobO.getCustomPath(), false);
			System.out.println(
					"acmName=" + this.evo.acmName + " debugName=" + this.evo.debugName + " xlOffset=" + this.evo.getXlOffset());
		} else if (!this.isPP && this.evo.debugStripes && this.evo.debugName != null && !this.evo.getHeadless()) {
			new DebugAcm(this.parnt, this.evo, jobO.getCustomPath(), false);
		}
		// With showPar set and an output type below 1, the calculated parameter file opens in the
		// Calculator for inspection.
		if (!this.isPP && this.evo.dProp.showPar && jobO.outType < 1) {
			final String pathfile = jobO.getCustomPath() + this.myParfile;
			new Calculator(this.evo, pathfile, true);
		}

		this.evo.log.writeLog("StartJob(): outjob=" + so.f + " myParfile=" + this.myParfile);
		return so;
	}

	/**
	 * Handles per-patch output. It optionally rotates each patch in place and groups patches by
	 * parent separation into patj. It then writes the patcher objects CombineImages prepared and
	 * copies the patch files with doNonCDIJob. Previews, mount files and the backup copies of the
	 * info page follow.
	 */
	private StartObject doFileMode(final JobObject jobO, final StartObject so, final CombineImages ci,
			final String pa, final boolean illu, JobInfoHtml jih) {
		// An empty or missing preview target path clears the job's target path, so the transfer
		// below falls back to the path that doNonCDIJob picks.
		if (this.evo.def.previewTargetPath == null || this.evo.def.previewTargetPath.length() < 1) {
			jobO.setTargetPath(null); // always force to the job-path....
		} else {
			jobO.setTargetPath(this.evo.def.previewTargetPath);
		}
		int n, q;
		// The patch list and parent list are copied side by side, so ci.illuParent must have at
		// least as many entries as ci.illuPatches.
		final String[] result = new String[ci.illuPatches.size()];
		this.parentResult = new String[ci.illuPatches.size()];
		System.out.println("illupatches=" + ci.illuPatches);
		System.out.println("illuParent=" + ci.illuParent);
		for (q = 0; q < ci.illuPatches.size(); q++) {
			result[q] = (String) ci.illuPatches.elementAt(q);
			this.parentResult[q] = ci.illuParent.elementAt(q).toString();

		}
		this.patj = new Vector(); // holds the patches...
		String parnt = null;
		// A single space as the previous parent forces the first patch to open a new group.
		String sold = " ";
		PatchSep pats = null;
		PatchSep patp = null;
		final String redoDir = so.redoDir;

		if (result != null && result.length > 0) {
			if (so.doRot) {
				this.pif.selectSecondBar(this.evo.blang.getText(600));
			}
			double perc = 0;
			final double stp = 100.0 / result.length;
			for (n = 0; n < result.length; n++) {
				if (so.doRot) {
					final boolean noProgress = true;
					boolean err = false;
					System.out.println("StartJob.() Rotate outputfile=" + result[n]);
					final Rotate rota = new Rotate(null, this.parnt, this.evo, "Rotate an image", noProgress, this.evo.isPP);
					// The rotated result replaces the original patch file under the same name. If
					// the rename fails, the unrotated file stays in place.
					rota.doRotate(jobO.getCustomPath() + result[n]);
					if (rota.outputfile != null) {
						final File xfi = new File(rota.outputfile);
						if (xfi.exists()) {
							// target ...
							final File nfi = new File(jobO.getCustomPath(), result[n]);
							if (nfi.exists()) {
								nfi.delete();
							}

							if (!xfi.renameTo(nfi)) {
								err = true;
							}
						}
					}
				}
				parnt = this.parentResult[n];
				// Only consecutive patches with the same parent share a group: parents A, A, B, A
				// give three groups, sized 2, 1 and 1. Names are compared ignoring case.
				if (!sold.equalsIgnoreCase(parnt)) {
					if (pats != null) {
						this.patj.addElement(pats);
						pats = null;
					}
					final LenHead lh = new LenHead(jobO.getCustomPath() + parnt, null);
					// If a parent's header cannot be read, no group exists for it and its patches
					// are read but not added to patj.
					if (lh.getError()) {
						System.out.println("StartJob() Separation=" + Converter.getBaseName(parnt) + " invalid");
					} else {
						pats = new PatchSep(parnt, lh.getXsize(), lh.getYsize());
						pats.preViewFileName = Converter.getBaseName(parnt) + ".jpg";
					}
					sold = parnt;
				}
				final LenHead lh = new LenHead(jobO.getCustomPath() + result[n], null);
				if (lh.getError()) {
					System.out.println("StartJob() patch=" + result[n] + " invalid");
				} else {
					patp = new PatchSep(result[n], lh.getXsize(), lh.getYsize());
					if (pats != null) {
						pats.addElement(patp);
					}
				}
				// Progress steps by 100 divided by the patch count and is capped at 99. Three
				// patches report 33, 66 and then 99 instead of 99.99.
				if (so.doRot) {
					perc += stp;
					if (perc > 99) {
						perc = 99;
					}
					System.out.println("StartJob() perc=" + perc);
					this.pif.updateWork((int) perc);
				}
			}
			if (so.doRot) {
				this.pif.resetSecondBar();
			}
			if (pats != null) {
				this.patj.addElement(pats);
			}
			// Here we have now all used Patches for this Separation-
			// job...

		}
		this.workDone += 10;
		this.pif.updateWork(this.workDone);
		this.mfo = ci.mfo;
		this.avo = ci.avo;
		this.hfo = ci.hfo;

		if (this.mfo != null) {
			this.mfo.write();
		}
		if (this.hfo != null) {
			if (!this.hfo.write(this.evo.def.oldHeaford)) {
				final String[] txt = new String[2];
				txt[0] = this.evo.blang.getMessage(531);
				new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
			}
			// The job folders written by hfo are added to the mount list, so doPreviewMove moves
			// them with the other mount files.
			for (n = 0; n < this.hfo.jobDirs.length; n++) {
				ci.mountFiles.addElement(this.hfo.jobDirs[n]);
			}
		}
		if (this.avo != null) {
			final boolean isFamm = this.evo.def.ppDevice == EskoPatcherModel.FAMM;
			this.avo.write(isFamm);
		}
		this.allFiModeFiles = result;
		System.out.println("workDone=" + this.workDone);
		// The patch files become the transfer list, replacing the single calculated output used by
		// the non-patch path.
		this.abort = !this.doNonCDIJob(so, this.myParfile, jobO, pa, result, this.invalidExtension, this.allusedFiles,
				this.allImageFiles, this.allImageKeys, illu, this.isPP);
		System.out.println("startJob (3c1) this.abort=" + this.abort);

		JFrame pframe = this.parnt;
		if (so.parnt != null) {
			pframe = so.parnt;
		}
		if (!this.abort) {
			this.doPreviewMove(pframe, jobO, pa, ci.pImages, ci.mountFiles, so.firstPass, this.isPP, redoDir);
		}
		// The info page files are backed up to the redo path only when doStart built a page.
		if (jih != null) {
			CombineImages.doBackupCopy(this.evo, ci.parent, jobO, this.evo.def.ppRedoPath, redoDir, pa, jih.xmlName);
			CombineImages.doBackupCopy(this.evo, ci.parent, jobO, this.evo.def.ppRedoPath, redoDir, pa, jih.htmlName);
		}
		return so;
	}

	/**
	 * Deletes the base files of every image used by per-patch output, including master groups,
	 * cut, tool and base files and the job file. Names found in the job's image list are deleted
	 * from that image's folder; any other entry is split into path and file name.
	 */
	private void removeJobFiles(final StartObject so, final CombineImages ci, final JobObject jobO) {
		Vector mfiles = this.createAListOfAllImagesFromUsedImages(so.actualjob, ci.fileModeFiles);
		mfiles = this.addToolCutFiles(so.actualjob, mfiles, ci.fileModeFiles);
		for (int t = 0; t < mfiles.size(); t++) {
			final int index = this.getIndexFromName(jobO, (String) mfiles.elementAt(t));
			if (index >= 0) {
				new MainMethods();
				MainMethods.deleteAllBaseFiles(jobO.p[index].ipath, jobO.p[index].images);
			} else {
				final String ne = (String) mfiles.elementAt(t);
				if (ne != null) {
					new MainMethods();
					MainMethods.deleteAllBaseFiles(Converter.getPath(ne), Converter.getFileName(ne));
				}
			}

		}

	}

	/**
	 * Shows an alarm for a failure after special output unless the code is NOERROR or WARNING. The
	 * lines come from ci.errorInfo when present, otherwise from a generic line plus the code's own
	 * message. An unknown plate puts the plate name between the code's message and the next
	 * message. The txt array has room for 40 lines.
	 */
	private void doNextError(final CalcObject co, final CombineImages ci, final JobObject jobO) {
		final JobCreationErrorCodes error_no = co.getError_no();
		if (error_no != JobCreationErrorCodes.NOERROR && error_no != JobCreationErrorCodes.WARNING) {
			// something failed, show error-message
			this.evo.log.writeLog("StartJob() Can not load the cdi_Plate parameter !");
			final String[] txt = new String[40];
			int en = 0;
			if (ci.errorInfo == null) {
				txt[en++] = this.evo.blang.getMessage(61);
				if (error_no == JobCreationErrorCodes.UNKNOWNPLATE) {
					txt[en++] = this.evo.blang.getMessage(error_no.getErrNo()) + " '" + jobO.getPlateName() + "' "
							+ this.evo.blang.getMessage(error_no.getErrNo() + 1);
				} else {
					txt[en++] = this.evo.blang.getMessage(error_no.getErrNo());
				}
			} else {
				for (int n1 = 0; n1 < ci.errorInfo.length; n1++) {
					if (ci.errorInfo[n1] != null) {
						txt[en++] = ci.errorInfo[n1];
					}
				}
			}
			new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
		}
	}

	/**
	 * Builds the same alarm as doNextError, with extra messages for a missing label object, wrong
	 * patch position, missing result and failed plate ID. Every line is also added to
	 * evo.warnings, and evo.aeError is set to CALCULATION before the alarm is shown.
	 */
	private void doError(final CalcObject co, final CombineImages ci, final JobObject jobO) {
		final JobCreationErrorCodes error_no = co.getError_no();
		if (error_no != JobCreationErrorCodes.NOERROR && error_no != JobCreationErrorCodes.WARNING) {
			// something failed, show error-message
			this.evo.log.writeLog("StartJob() Can not load the cdi_Plate parameter !");
			final String[] txt = new String[40];
			int en = 0;
			if (ci.errorInfo == null) {
				txt[en++] = this.evo.blang.getMessage(61);
				if (error_no == JobCreationErrorCodes.UNKNOWNPLATE) {
					txt[en++] = this.evo.blang.getMessage(error_no.getErrNo()) + " '" + jobO.getPlateName() + "' "
							+ this.evo.blang.getMessage(error_no.getErrNo() + 1);
				} else if (error_no == JobCreationErrorCodes.NOLABELOBJECT) {
					txt[en++] = this.evo.blang.getMessage(error_no.getErrNo());
					txt[en++] = this.evo.blang.getMessage(792);
				} else if (error_no == JobCreationErrorCodes.WRONGPATCHPOSITION) {
					txt[en++] = this.evo.blang.getMessage(1134);
				} else if (error_no == JobCreationErrorCodes.NORESULTCREATED) {
					txt[en++] = this.evo.blang.getMessage(1114);
				} else if (error_no == JobCreationErrorCodes.PLATEIDFAILED) {
					txt[en++] = this.evo.blang.getMessage(1139);
					txt[en++] = co.pidE.getErrorMessage();
				} else {
					txt[en++] = this.evo.blang.getMessage(error_no.getErrNo());
				}
			} else {
				for (int n1 = 0; n1 < ci.errorInfo.length; n1++) {
					if (ci.errorInfo[n1] != null) {
						txt[en++] = ci.errorInfo[n1];
					}
				}
			}
			if (this.evo.warnings == null) {
				this.evo.warnings = new Vector();
			}
			for (int n = 0; n < txt.length; n++) {
				if (txt[n] != null) {
					this.evo.warnings.addElement(txt[n]);
				}
			}
			this.evo.aeError = MergeClientErrorCodes.CALCULATION;
			new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
		}
	}

	/**
	 * Clears the start-in-progress flag and returns true, so every error path can write so.error =
	 * doErrorExit(...) in one step.
	 */
	private boolean doErrorExit(final JobObject actualjob) {
		this.evo.startingAJob = false;
		this.error = true;
		return this.error;
	}

	/**
	 * Compares ignoring case; every element must be a non-null String for the cast and comparison
	 * to work.
	 */
	private boolean isInVector(final Vector jobs, final String res) {
		for (int i = 0; i < jobs.size(); i++) {
			final String tmp = (String) jobs.elementAt(i);
			if (tmp.equalsIgnoreCase(res)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first of the NumberOfImages entries whose image name matches, ignoring case;
	 * name must not be null.
	 */
	public int getIndexFromName(final JobObject jobO, final String name) {
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if (name.equalsIgnoreCase(jobO.p[n].images)) {
				return n;
			}
		}
		// not found
		return -1;
	}

	/**
	 * Removes from the image queue every image used by per-patch output, with masters expanded to
	 * their whole group. It deletes the entries through MainMethods, takes the new count from
	 * mm.maxN and lets finalizeAfterImageDelete update the job. It returns false only when the
	 * file list is null.
	 */
	public boolean removeCalculatedImagesFromQueue(JobObject jobO, final Vector fileModeFiles) {
		if (fileModeFiles == null) {
			return false;
		}
		int n;
		MainMethods mm = new MainMethods();
		// 1 create all files that were positioned by reading Mastermode files...
		final Vector images = this.createAListOfAllImagesFromUsedImages(jobO, fileModeFiles);
		if (images == null) {
			return false;
		}
		// 2 compare these files with all files in the ImageQueue...
		final Vector pos = new Vector();
		for (n = 0; n < images.size(); n++) {
			final String file = (String) images.elementAt(n);
			final int index;
			if ((index = this.getIndexFromName(jobO, file)) >= 0) {
				pos.addElement(new Integer(index));
			}
		}
		// remove these files from the ImageQueue !
		final int[] nos = new int[pos.size()];
		for (n = 0; n < pos.size(); n++) {
			nos[n] = ((Integer) pos.elementAt(n)).intValue();
		}

		jobO.p = mm.deleteEntry(this.hotf, jobO.p, nos, jobO.NumberOfImages, jobO.getImageDistance(), this.isPP);
		jobO.NumberOfImages = mm.maxN;
		jobO = mm.finalizeAfterImageDelete(this.ui, jobO);
		mm = null;
		return true;
	}

	/**
	 * Adds to mfiles the cut and tool file names of each used image as stored, then the image's
	 * base file and the job file with the custom path in front. An entry already present, compared
	 * ignoring case, is not added twice. fileModeFiles must not be null.
	 */
	public Vector addToolCutFiles(final JobObject jobO, Vector mfiles, final Vector fileModeFiles) {
		String file;
		for (int n = 0; n < fileModeFiles.size(); n++) {
			file = (String) fileModeFiles.elementAt(n);
			final int index;
			if ((index = this.getIndexFromName(jobO, file)) >= 0) {
				if (jobO.p[index].cutfile != null && !this.isInVector(mfiles, jobO.p[index].cutfile)) {
					mfiles.addElement(jobO.p[index].cutfile);
				}
				if (jobO.p[index].toolfile != null && !this.isInVector(mfiles, jobO.p[index].toolfile)) {
					mfiles.addElement(jobO.p[index].toolfile);
				}
				if (jobO.p[index].basefile != null) {
					file = jobO.getCustomPath() + jobO.p[index].basefile;
					if (!this.isInVector(mfiles, file)) {
						mfiles.addElement(file);
					}
				}
			}
		}
		if (jobO.jFile != null) {
			file = jobO.getCustomPath() + jobO.jFile;
			if (!this.isInVector(mfiles, file)) {
				mfiles.addElement(file);
			}
		}
		return mfiles;
	}

	/**
	 * Maps used file names to queue image names. A master image is replaced by all images of its
	 * group, and a name not found in the job is dropped. It returns null only for a null input.
	 */
	public Vector createAListOfAllImagesFromUsedImages(final JobObject jobO, final Vector fileModeFiles) {
		if (fileModeFiles == null) {
			return null;
		}
		final Vector res = new Vector();
		for (int n = 0; n < fileModeFiles.size(); n++) {
			String file = (String) fileModeFiles.elementAt(n);
			final int index;
			if ((index = this.getIndexFromName(jobO, file)) >= 0) {
				if (jobO.p[index].gi.isMaster) {
					final Vector v = this.getImagesForMaster(jobO, index);
					for (int q = 0; q < v.size(); q++) {
						file = (String) v.elementAt(q);
						res.addElement(file);
					}
				} else {
					res.addElement(file);
				}
			}
		}
		return res;
	}

	/**
	 * Collects every image whose job name (from Converter.getJobName) matches the master's and
	 * whose group number equals the master's. The master itself is included.
	 */
	private Vector getImagesForMaster(final JobObject jobO, final int index) {
		final String jobname = Converter.getJobName(jobO.p[index].images);
		final int mg = jobO.p[index].group;
		String tmp;
		final Vector res = new Vector();
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			tmp = Converter.getJobName(jobO.p[n].images);
			if (tmp.equalsIgnoreCase(jobname)) {
				if (mg == jobO.p[n].group) {
					res.addElement(jobO.p[n].images);
				}
			}
		}
		return res;
	}

	/**
	 * Chooses the output format from the bits in mode[0]. With TARGETLEN alone, a .len output
	 * keeps its name and gets the invalid suffix. With TARGETGRO, .gro is kept, .tif converts to
	 * GRO and .len goes through TIFF to GRO. With a TIFF bit, .tif is renamed and .len becomes
	 * TIFF. doRename then appends the suffix where possible and strips paths.
	 */
	public String[] doOutputConversion(final ProgressInterface pif, final JobObject jobO, final int[] mode,
			final String pa, final String name, final String invalidExtension, final boolean noProgress) {
		String[] resultingNames = null; // max 2 output names
		// get the file type ...
		final String pathname = pa + name;
		final String tmp = Converter.getLowerCaseExtension(name);
		if ((mode[0] & MainMethods.TARGETLEN) > 0 && (mode[0] & MainMethods.TARGETTIFCONV) <= 0) {
			// pure len output...
			if (tmp.startsWith(".len")) {
				// ok, we have to rename the output-file
				resultingNames = new String[1];
				resultingNames[0] = name;
				this.moveToInvalid(pa + resultingNames[0], invalidExtension);
			}
		} else if ((mode[0] & MainMethods.TARGETTIF) <= 0 && (mode[0] & MainMethods.TARGETTIFCONV) <= 0) {
			if ((mode[0] & MainMethods.TARGETGRO) > 0) {
				if (tmp.startsWith(".gro")) {
					resultingNames = new String[1];
					resultingNames[0] = name;
					// A GRO output is returned as is, skipping the rename step that the other
					// cases pass through.
					return resultingNames;
				} // do nothing !
				else if (tmp.startsWith(".tif")) {
					resultingNames = this.convertTifToGro(pathname, jobO);
				} else if (tmp.startsWith(".len")) {
					resultingNames = new String[1];
					// LEN to GRO runs in two steps; the intermediate TIFF name becomes the input
					// of convertTifToGro.
					resultingNames[0] = StartJob.convertLenToTif(this.evo, this.parnt, pif, pathname, jobO, noProgress);
					resultingNames = this.convertTifToGro(resultingNames[0], jobO);
				}
			}
		} else if (tmp.startsWith(".tif")) {
			// ok, we have to rename the output-file
			resultingNames = new String[1];
			resultingNames[0] = name;
			this.moveToInvalid(pa + resultingNames[0], invalidExtension);
		} else if (tmp.startsWith(".len")) {
			resultingNames = new String[1];
			// With debug stripes on, the .len output is kept and its full path is returned instead
			// of a TIFF.
			if (!this.evo.debugStripes) {
				resultingNames[0] = StartJob.convertLenToTif(this.evo, this.parnt, pif, pathname, jobO, noProgress);
			} else {
				resultingNames[0] = pathname;
			}
		}
		// When no case applies, a one-element array with a null entry is returned, which doConvert
		// treats as a failed conversion.
		if (resultingNames == null) {
			return new String[1];
		}
		// including a rename, if requested
		return this.doRename(resultingNames, invalidExtension);
	}

	/**
	 * Returns the network path the remote server uses for folder pa, or null after an alarm. It
	 * fails when NetworkAdapter finds no path, or when the server needs HTTP (gversion 12.0 or
	 * higher and noHTTP off) but the connection type is not 2. For example, type 1 with gversion
	 * 12.5 is refused.
	 */
	private String getRemoteNetpath(final int remoteType, final String pa) {

		final boolean needHttp = (this.evo.gversion >= 12.0) & !this.evo.dProp.noHTTP;
		final boolean doHttp = remoteType == 2;

		final String netPath = NetworkAdapter.getRemoteIP(pa, this.evo.getSelectedMergeConnection(), this.evo.drives, doHttp);

		if (netPath == null) {
			new Alarmbox(this.evo, this.parnt, this.evo.blang.getMessage(1160), Alarmbox.ALARM);
			return null;
		}
		if (!doHttp && needHttp) {
			new Alarmbox(this.evo, this.parnt, this.evo.blang.getMessage(712), Alarmbox.ALARM);
			return null;
		}
		return netPath;
	}

	/**
	 * @param pa            path of the parfile
	 * @param f             file of the parfile
	 * @param job           the jobparameter
	 * @param allusedFiles  the files used by the job
	 * @param allImageFiles all image files
	 * @param allImageKeys  all keys for the image files
	 * @return false if the job could not be sent
	 */
	private boolean sendCDIJob(final String pa, final String f, final HandlePar job, final Vector allusedFiles,
			final Vector allImageFiles, final Vector allImageKeys) {
		this.evo.log.writeLog("MainMethods.sendCDIJob(): path=" + pa + ", file=" + f + " check images before start="
				+ this.evo.def.check_images);
		String netPath = "";
		final NetTbl ntb = new NetTbl();
		final int type = this.evo.connectionType;
		MergeConnection mc = null;
		if (type == 0) {
			netPath = ntb.getNetPath(this.evo.drives, pa);
			// now remove the "file:/" prefix !
			netPath = netPath.substring("file:/".length(), netPath.length());
			final char ch = netPath.charAt(0);
			if (ch == '/') {
				netPath = netPath.substring(1, netPath.length());
				netPath = "file:/%2f" + netPath;
			} else {
				netPath = ntb.getNetPath(this.evo.drives, pa);
				netPath = ntb.getFileURLUriEncoded(netPath);
			}
		} else { // remote....
			netPath = this.getRemoteNetpath(type, pa);
		}
		this.evo.log.writeLog("MainMethods.startJob(): serverRunsLocal=" + this.evo.serverRunsLocal + " noPath="
				+ this.evo.dProp.noPath + " netPath=" + netPath);

		if (netPath == null) {
			return false;
		}

		// send the job to the connected CDI
		try {
			mc = this.evo.getSelectedMergeConnection();
			// Setting the client name also tests the link; any exception here means there is no
			// usable connection and the send fails.
			mc.sendInfo(Gravd_Commands.CMD_SETNAME, " NAME=" + this.evo.User + ".GUI");
		} catch (final Exception e) {
			System.out.println("MainMethods.startJob UNABLE TO COMMUNICATE WITH CONNECTED CDI !");
			return false;
		}

		// Only parameter files ending in .par can be queued on the server.
		if (!f.endsWith(".par")) {
			final String[] txt = new String[2];
			txt[0] = this.evo.blang.getMessage(60);
			new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
			return false;
		}
		try {
			String uString = null;
			// The URL object only checks the path. The string sent uses the UTF-8 URL-encoded file
			// name, so "my job.par" is sent as "my+job.par".
			final URL ur = new URL(netPath + f);
			uString = ur.toExternalForm();
			uString = netPath + URLEncoder.encode(f, "UTF-8");

			// check if beam-enhancement should be used for this job
			if (job.enhanceFlag & this.evo.dProp.getDoEnhanceBeams()) {
				uString += " f=beams=" + this.evo.dProp.enhanceBeams;
			}
			String send = null;
			if (send != null) {
				this.evo.log.writeLog(send);
			}
			this.evo.log.writeLog("send cmd_add mit :" + uString);

			this.evo.allImageFiles = allImageFiles;
			this.evo.keys = allImageKeys;
			boolean ok = false;
			mc = this.evo.getSelectedMergeConnection();
			try {
				// A counter is read from the setup file and saved incremented after the add
				// command, whether or not the server accepted it. An exception here fails the
				// send.
				int ol = new SetUpFile().read(this.evo);
				// The newer protocol expects the job location as a URL= parameter.
				if (this.evo.is50Protocoll) {
					uString = "URL=" + uString;
				}
				ok = mc.sendInfo(Gravd_Commands.CMD_ADD, " " + uString);
				ol++;
				new SetUpFile().save(this.evo, ol);

			} catch (final Exception e) {
				ok = false;
				return false;
			}

			// A refused send shows the alarm and returns false. True is returned after a
			// malformed URL or unsupported encoding below.
			if (!ok) {
				final String[] txt = new String[3];
				txt[0] = this.evo.blang.getMessage(248);
				txt[1] = this.evo.blang.getMessage(249);
				new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
				return false;
			}
			// create a file with all used files
			this.saveFileList(allusedFiles, pa, f);
			return true;
		} catch (final MalformedURLException e) {
			final String uString = netPath + f;
			this.evo.log.writeLog("MainMethods.startJob(): " + e + ", use " + uString);
			final String[] txt = new String[3];
			txt[0] = this.evo.blang.getMessage(17);
			txt[1] = e.toString();
			new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
			return true;

		} catch (final UnsupportedEncodingException ue) {
			final String uString = netPath + f;
			this.evo.log.writeLog("MainMethods.startJob(): " + ue + ", use " + uString);
			final String[] txt = new String[3];
			txt[0] = this.evo.blang.getMessage(17);
			txt[1] = ue.toString();
			new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
			return true;
		}
	}

	/**
	 * Copies the output files in outN from pa to the target folder and removes any invalid suffix.
	 * It logs the images, moves results to the result folder and removes temporary files. It
	 * returns false when the target is refused, a queue path or header is missing, the first copy
	 * fails or a rename fails. An exception is printed and still returns true.
	 */
	private boolean doNonCDIJob(final StartObject so, final String parF, final JobObject jobO, final String pa,
			final String[] outN, final String invalidExtension, final Vector allusedFiles, final Vector allImageFiles,
			final Vector allImageKeys, final boolean illu, boolean noProgress) {
		int z;
		final int[] mode = so.send;
		final String jobbasename = so.jobbasename;
		// find out the target dir...
		String targetDir = null;
		final boolean tif = (mode[0] & MainMethods.TARGETTIFCONV) > 0;
		boolean useQueue = false;

		// when exporting to file, allways export the file to the local directory
		if (this.evo.fileExport) {
			targetDir = jobO.getCustomPath();
		} else if (this.evo.aeMode == 2) {
			targetDir = jobO.getCustomPath();
		} else if (tif | illu) {
			if (!illu | tif) {
				noProgress = true;
				if (!this.isPP) {
					targetDir = this.evo.def.tifoutTargetPath;
				} else {
					targetDir = this.evo.def.outTargetPath; // always to ppQueue
				}
				if (this.evo.dProp.useTiffQueues && this.isPP) {
					if (targetDir == null || this.evo.def.outTargetPath_s == null
							|| this.evo.def.outTargetPath_m == null) {
						System.out.println("doNonCDIJob() not all pathes are valid, abort !");
						return false;
					}
					useQueue = true;
				}
			} else {
				if (this.isPP) {
					targetDir = this.evo.def.outTargetPath;
				} else {
					targetDir = jobO.getCustomPath();
				}
			}
		} else {
			targetDir = jobO.getTargetPath();
		}
		// Without a target the user is asked for a folder; cancelling or an empty answer stops the
		// transfer.
		if (targetDir == null) {
			targetDir = new Utils(this.parnt).askForDir(this.evo, jobO.getCustomPath(), false);
			if (targetDir == null || targetDir.length() <= 0) {
				return false;
			}
		}
		JFrame par;
		final boolean noWarning = false;
		try {
			String resDir;
			String ress;
			boolean abort = false;
			double perc = 0;
			final int amount = outN.length;
			final double pstep = 100.0 / amount;
			if (this.pif != null) {
				this.pif.selectSecondBar(this.evo.blang.getText(348));
			}
			for (z = 0; z < outN.length; z++) {
				// Files are copied only when the target differs from the custom path as an exact
				// string; otherwise they stay where they are and only the rename below applies.
				if (!targetDir.equals(jobO.getCustomPath())) {
					final File sf = new File(pa, outN[z]);
					final GFileObject gf = new GFileObject(outN[z], sf.length(), false, null);
					if (useQueue) // decide target...
					{
						// In queue mode each file goes by the larger of its header sizes. With
						// ppSmall 500 and ppMid 1000, a size of 700 goes to the medium queue.
						// targetDir keeps the last choice for the next file.
						LenHead lh = new LenHead(pa + outN[z], null);
						if (lh.getError()) {
							System.out.println("doNonCDIJob()  Can not read headder from " + pa + outN[z]);
							return false;
						}
						double size = lh.getXsize();
						if (lh.getYsize() > size) {
							size = lh.getYsize();
						}
						lh = null;
						if (size <= this.evo.dProp.ppSmall) {
							targetDir = this.evo.def.outTargetPath_s;
						} else if (size <= this.evo.dProp.ppMid) {
							targetDir = this.evo.def.outTargetPath_m;
						} else {
							targetDir = this.evo.def.tifoutTargetPath;
						}
					}

					resDir = targetDir;
					System.out.println("jobbasename=" + jobbasename + " isPP=" + this.isPP);
					if (!useQueue && this.evo.dProp.jobSubDirs && this.isPP) {
						resDir = StartJob.doSubDir(this.evo, targetDir, jobbasename);
					}

					par = this.parnt;
					if (so.parnt != null) {
						par = so.parnt;
					}
					// Warnings are suppressed after the first file or when evo.ppSo is set. A
					// failed copy of the first file aborts the whole transfer.
					ress = new MainMethods().doCopyOneFile(par, this.evo, this.pif, jobO, pa, gf, resDir,
							z != 0 || this.evo.ppSo, false, noProgress, false);
					if (z == 0 && ress == null) {
						abort = true;
						break;
					}
				}

				// if location is equal pathname, that means local mode
				// or directly queued, then we have to to more, as
				// renaming still has to occur.
				if (invalidExtension != null) {
					String origN = outN[z];
					boolean ok = true;
					if (outN[z].endsWith(invalidExtension)) {
						origN = outN[z].substring(0, outN[z].length() - invalidExtension.length());
						final File gh = new File(targetDir, origN);
						gh.delete();
						if (!new MainMethods().renameAFile(this.parnt, this.evo, targetDir, outN[z], origN, true)) {
							ok = false;
						}
					}
					File sf = new File(pa, outN[z]);
					if (sf.exists()) {
						sf.renameTo(new File(pa, origN));
					}
					if (!this.KEEPCALCULATEDFILES) {
						sf = new File(pa, origN);
						sf.delete();
					}
					if (!ok) {
						return false;
					}
				}

				perc += pstep;
				if (this.pif != null) {
					this.pif.updateWork((int) perc);
				}
			}
			if (this.pif != null) {
				this.pif.resetSecondBar();
			}
			if (abort) {
				return false;
			}
			this.addImageLog(this.evo.wklog, jobO, this.evo.dProp.CdiType == 4);
			if (jobO.getResultDir() != null) {
				this.doResultMove(jobO);
			}
			// clean up: remove the par-file of the job
			System.out.println("doNonCDIJob() fileExport=" + this.evo.fileExport + " TARGETTIFCONV=" + ((mode[0] & MainMethods.TARGETTIFCONV) > 0)
					+ " illu=" + illu);
			// Java gives | higher precedence than &&, so cleanup runs when not exporting and
			// either TIFF conversion or per-patch output applies. The parameter file is only
			// deleted in aeMode 0.
			if (!this.evo.fileExport && (mode[0] & MainMethods.TARGETTIFCONV) > 0 | illu) {

				try {
					System.out.println("doNonCDIJob() pa=" + pa + " parF=" + parF);
					File ffi = new File(pa, parF);
					if (ffi.exists() && this.evo.aeMode == 0) {
						ffi.delete();
					} // remove the par-file

					for (int nui = 0; nui < outN.length; nui++) {
						if (outN[nui] != null & false) {
							new MainMethods();
							MainMethods.deleteAllBaseFiles(pa, outN[nui]);
						}
					}
				} catch (final Exception ex) {
					System.out.println("doNonCDIJob() not possible to cleanup tiff job!");
				}
			}
			// With cleanUp set, every used file is deleted from the job folder, and the UI history
			// is refreshed after each entry.
			if (jobO.cleanUp) {
				for (int nui = 0; nui < allusedFiles.size(); nui++) {
					if (allusedFiles.elementAt(nui) != null) {
						final File ffi = new File(pa, allusedFiles.elementAt(nui).toString());
						if (ffi.exists()) {
							ffi.delete();
						}
					}
					this.ui.updateHistory(jobO.getCustomPath());
				}
			}
			return true;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * Returns targetDir with the job name as a subfolder when useJobSubfolder is set, creating the
	 * folder if missing. targetDir must end with a separator: "/out/" and "job1" give
	 * "/out/job1/".
	 */
	public static String doSubDir(final EnvironmentObject evo, final String targetDir, final String filename) {
		// check if a subfolder "jobname" does exist and create one if necessary
		// return targetDir+subdir
		String cbase = filename;
		String resDir = targetDir;

		if (evo.def.useJobSubfolder) {
			resDir += cbase + File.separator;
		}

		final File rF = new File(resDir);
		if (!rF.exists()) {
			rF.mkdirs();
		}
		return resDir;
	}

	/**
	 * Moves one file from pa to targetDir by copying with the device move flag on, then restores
	 * the previous flag. It returns false for a null or empty target, a target equal to the custom
	 * path, a failed copy or an exception.
	 */
	private boolean moveJobFile(final JFrame pframe, final JobObject jobO, final String pa, final String file,
			final String targetDir, final boolean noProgress) {

		if ((file == null | targetDir == null)) {
			return false;
		}
		if (targetDir.length() < 1) {
			return false;
		}

		boolean ok = true;
		final boolean move = this.evo.getFileMove();
		this.evo.def.setDevMove(true);
		final boolean noWarning = false;
		String tmp = null;
		try {

			if (!targetDir.equals(jobO.getCustomPath())) {
				final File sf = new File(pa, file);
				final GFileObject gf = new GFileObject(file, sf.length(), false, null);
				// The copy is told whether the file is loaded in the merge view, and MainMethods
				// acts on that flag.
				boolean isLoadedInMerge = LoadImage.isLoadedInMerge(jobO, gf.getFilename());
				tmp = new MainMethods().doCopyOneFile(pframe, this.evo, this.pif, jobO, pa, gf, targetDir, noWarning,
						false, noProgress,isLoadedInMerge);
			}
		} catch (final Exception e) {
			System.out.println("moveJobFile() Exception " + e);
		}
		ok = tmp != null;
		this.evo.def.setDevMove(move);
		return ok;
	}

	/**
	 * Same as moveJobFile but with the device move flag off, so the source stays in place;
	 * noWarning is passed through from the caller.
	 */
	private boolean copyJobFile(final JFrame pframe, final JobObject jobO, final String pa, final String file,
			final String targetDir, final boolean noProgress, final boolean noWarning) {

		if ((file == null | targetDir == null)) {
			return false;
		}
		if (targetDir.length() < 1) {
			return false;
		}

		boolean ok = true;
		final boolean move = this.evo.getFileMove();
		this.evo.def.setDevMove(false);
		String tmp = null;
		try {
			if (!targetDir.equals(jobO.getCustomPath())) {
				final File sf = new File(pa, file);
				final GFileObject gf = new GFileObject(file, sf.length(), false, null);
				boolean isLoadedInMerge = LoadImage.isLoadedInMerge(jobO, gf.getFilename());
				tmp = new MainMethods().doCopyOneFile(pframe, this.evo, this.pif, jobO, pa, gf, targetDir, noWarning,
						false, noProgress,isLoadedInMerge);
			}
		} catch (final Exception e) {
			System.out.println("moveJobFile() Exception " + e);
		}
		ok = tmp != null;
		this.evo.def.setDevMove(move);
		return ok;
	}

	// copy to preview, move to mount and backup...

	private boolean doPreviewMove(final JFrame pframe, final JobObject jobO, final String pa, final Vector preview,
			final Vector mount, final boolean firstPass, final boolean noProgress, final String redoDir) {
		if (preview == null) {
			return true;
		}
		String targetDir = this.evo.def.previewTargetPath;

		final boolean move = this.evo.getFileMove();
		boolean doMove = true;
		this.evo.def.setDevMove(doMove);
		final CombineImages ci = new CombineImages(this.evo, this.ui);
		// move patch-previews if needed to any external device
		int n;
		for (n = 0; n < preview.size(); n++) {
			try {
				if (!targetDir.equals(jobO.getCustomPath())) {
					final String tmp = preview.elementAt(n).toString();
					System.out.println("-------------doPreviewMove(1): copy this:" + pa + tmp + " to dir=" + targetDir);
					final File sf = new File(pa, tmp);
					final GFileObject gf = new GFileObject(tmp, sf.length(), false, null);
					this.backupAndCopy(pframe, ci, jobO, redoDir, targetDir, pa, gf, noProgress, true);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		// move all mount files to its location, also doing a backup...
		for (n = 0; n < mount.size(); n++) {
			targetDir = this.evo.def.mountTargetPath;
			try {
				final String tmp = mount.elementAt(n).toString();
				// For devices other than SPLIT, PLOT, PREMOUNT, HOLES and MOUNTCUT, .acm and
				// .dfscut files go to a plot subfolder of the mount path, created if missing.
				if (this.evo.def.ppDevice != EskoPatcherModel.SPLIT && this.evo.def.ppDevice != EskoPatcherModel.PLOT
						&& this.evo.def.ppDevice != EskoPatcherModel.PREMOUNT && this.evo.def.ppDevice != EskoPatcherModel.HOLES
						&& this.evo.def.ppDevice != EskoPatcherModel.MOUNTCUT
						&& (tmp.endsWith(".acm") || tmp.endsWith(".dfscut"))) {
					targetDir = targetDir + "plot" + File.separator;
					final File fi = new File(targetDir);
					if (!fi.exists()) {
						fi.mkdirs();
					}
				}
				if (!targetDir.equals(jobO.getCustomPath())) {
					final File sf = new File(pa, tmp);
					final GFileObject gf = new GFileObject(tmp, sf.length(), false, null);
					// Mount files are moved only for .eps files after the first pass; all others
					// are copied.
					doMove = !firstPass & gf.getFilename().endsWith(".eps");
					this.backupAndCopy(pframe, ci, jobO, redoDir, targetDir, pa, gf, noProgress, doMove);
				}
			} catch (final Exception e) {
			}
		}
		this.evo.def.setDevMove(move);
		return true;
	}

	/**
	 * Writes the backup copy with the device move flag off so the source survives. It then copies
	 * or moves to targetDir depending on move, and leaves the flag set to move for the caller to
	 * restore.
	 */
	private void backupAndCopy(final JFrame pframe, final CombineImages ci, final JobObject jobO, final String redoDir,
			final String targetDir, final String pa, final GFileObject gf, final boolean noProgress,
			final boolean move) {
		final boolean noWarning = true;
		boolean doMove = false;
		this.evo.def.setDevMove(doMove);
		// do a backUp copy if needed
		CombineImages.doBackupCopy(this.evo, ci.parent, jobO, this.evo.def.ppRedoPath, redoDir, pa, gf.getFilename());
		doMove = move;
		this.evo.def.setDevMove(doMove);
		new MainMethods().doCopyOneFile(pframe, this.evo, this.pif, jobO, pa, gf, targetDir, noWarning, false, noProgress,false);
	}

	/**
	 * Appends the suffix straight to the name, so "out.tif" with "tmp" becomes "out.tiftmp". It
	 * returns true when the file exists, even if the rename itself fails, and true at once for a
	 * null suffix.
	 */
	private boolean moveToInvalid(final String pathname, final String invext) {
		if (invext == null) {
			return true;
		}
		File f = new File(pathname);
		if (f.exists()) {
			final File nf = new File(pathname + invext);
			f.renameTo(nf);
			f = new File(pathname + invext);
			return true;
		}
		System.out.println("moveToInvalid() file does not exist. :" + pathname);
		return false;
	}

	// we convert the input tiff file here to the gro format...
	private String[] convertTifToGro(final String pathname, final JobObject jobO) {
		int bitmo = 10;
		if (this.evo.dProp.GroVersion == 5) {
			bitmo = 10;
		} else {
			bitmo = 11;
		}
		final ProgressInterface pif = null;
		final BitbltIt tifgro = new BitbltIt(this.parnt, this.evo, pif, pathname, bitmo, null,
				this.evo.getTifCompression(this.isPP), false, false,this.isPP);
		tifgro.doStart();
		final String[] result = new String[2];
		result[0] = tifgro.getOutputfile();
		result[1] = pathname;
		return result;
	}

	/**
	 * Converts a len file to TIFF with BitbltIt mode 7 and the environment's TIFF compression. The
	 * source len is deleted only when an output name came back. If the selected device has a print
	 * method, an XMP tag naming it is added to the TIFF.
	 */
	public static String convertLenToTif(final EnvironmentObject evo, final JFrame parnt, final ProgressInterface pif,
			final String pathname, final JobObject jobO, final boolean noProgress) {
		String result = null;
		System.out.println("StartJob.convertToTif() now start conversion !pathname=" + pathname);
		BitbltIt lentif;
		lentif = new BitbltIt(parnt, evo, pif, pathname, 7, null, evo.getTifCompression(evo.isPP), false, noProgress,evo.isPP);
		lentif.doStart();
		result = lentif.getOutputfile();
		if (result != null) {
			final File f = new File(pathname);
			f.delete();
		}
		String printMethod = null;
		if (evo.getDevIndex() >= 0) {
			final DeviceObject tmpD = evo.devices.elementAt(evo.getDevIndex());
			printMethod = tmpD.printMethod;
		}
		if (printMethod != null)
			if (!StartJob.addXMPTag(result, evo, printMethod)) {
				evo.log.writeLog("Error adding xmp info!");
			}

		return result;
	}

	/**
	 * Builds an XMP tag from the file's header, the UI version and the print method, and writes it
	 * to a temporary ".xmptag" file. It then runs bitblt to merge it into the same file in place.
	 * A null reply or one starting with "!" counts as failure, and the temporary file is deleted
	 * either way.
	 */
	public static boolean addXMPTag(final String inFile, final EnvironmentObject evo, final String printMethod) {
		boolean ok = true;
		final LenHead lh = new LenHead(inFile, null);
		final Vector<String> xmp = LenTools.createXmpTag(lh, VersionInfo.getUiVersion().getVersionStringShort(), printMethod, lh.getXsize(), lh.getYsize());
		final LenTag tag = lh.createTag(xmp, "_BSL_XMP");
		final String tmpFile = inFile + ".xmptag";
		if (!tag.writeToFile(tmpFile)) {
			evo.log.writeLog("Not possible to write xmp file for " + inFile);
			ok = false;
		} else {
			final String newin = inFile;
			final String outputfile = inFile;
			final String param = "-T\"" + tmpFile + "\" \"" + newin + "\" == \"" + outputfile + "\"";
			final String rt = new NilsC(null).cscj("bitblt ", param);
			if (rt == null || rt.startsWith("!")) {
				evo.log.writeLog("Not possible to  add xmp info to file" + outputfile);
				ok = false;
			}
			final File fi = new File(tmpFile);
			fi.delete();
		}
		return ok;
	}

	/**
	 * Appends the suffix to each file on disk, keeps the old name where renameTo fails, and
	 * returns bare file names without paths. A null entry returns the input array as it is, paths
	 * and all.
	 */
	private String[] doRename(final String[] name, final String invalidExtension) {
		final String[] results = new String[name.length];
		for (int n = 0; n < name.length; n++) {
			String tmp = name[n];
			if (tmp == null) {
				return name;
			}
			// rename the output-file to an invalid file extension
			File sf = new File(tmp);
			if (invalidExtension != null) {
				tmp = tmp + invalidExtension;
				if (!sf.renameTo(new File(tmp))) {
					tmp = name[n];
				}
			}

			// remove the pathname from the file
			results[n] = Converter.getFileName(tmp);
		}
		return results;
	}

	/**
	 * Writes "<base>.fili" next to the job file: a '#' header line, one used file per line, and
	 * the list file's own name last. For "job1.par" the list is "job1.fili" if getBaseName strips
	 * the extension. It returns false on any write error.
	 */
	public boolean saveFileList(final Vector allusedFiles, final String pa, final String f) {
		String tmp = Converter.getBaseName(f);
		tmp = tmp + ".fili";
		final File fdes = new File(pa, tmp);
		PrintWriter prs;
		try {
			prs = EnvironmentObject.getPrintWriter(fdes, this.utf);
			prs.println("# Used file list from job:" + f);
			for (int n = 0; n < allusedFiles.size(); n++) {
				prs.println(allusedFiles.elementAt(n).toString());
			}
			prs.println(tmp);
			prs.close();
		} catch (final Exception e) {
			System.out.println("MainMethods.saveFileList(): " + e);
			return false;
		}
		return true;
	}

	/**
	 * Reads the .fili list back, skipping lines that start with '#', so the result ends with the
	 * list file's own name. A null argument, a missing file or an open error gives an empty
	 * vector; a read error returns the lines read so far.
	 */
	public Vector loadFileList(final String pa, final String f) {
		final Vector result = new Vector();
		if (pa != null && f != null) {
			String tmp = Converter.getBaseName(f);
			tmp = tmp + ".fili";
			final File fdes = new File(pa, tmp);
			if (!fdes.exists()) {
				System.out.println(
						"StartJob.loadFileList() No File-List file existent !(" + pa + File.separator + tmp + ")");
				return result;
			}

			final InputStreamReader isr;
			BufferedReader br;
			try {
				isr = EnvironmentObject.getInputStream(fdes, this.utf);
				br = new BufferedReader(isr);
			} catch (final Exception e) {
				System.out.println("StartJob.loadFileList() Exception " + e);
				return result;
			}
			try {
				while ((tmp = br.readLine()) != null) {
					if (!tmp.startsWith("#")) {
						result.addElement(tmp);
					}
				}
				br.close();
			} catch (final IOException e) {
				System.out.println("StartJob.loadFileList() " + e);
				return result;
			}

		}
		return result;
	}

	// write input-image, outputfile...

	public void addImageLog(final LogFile log, final JobObject jobO, final boolean flexmerge) {
		// One timestamp is shared by all lines of this call, so every image of the job logs the
		// same time.
		final long time = new Date().getTime();
		if (this.ui == null) {
			return;
		}
		// updating the used/possible area info
		this.ui.recalculateSize(jobO);
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			final Par p = jobO.p[n];
			if (p.gi.isPositioned()) {
				if (jobO.jFile == null) {
					Converter.doBreak();
				}
				// Each positioned image adds one comma-led line: time, job file, image folder,
				// image name, RPM, circumference, laser power, used area, total area and plate
				// name.
				String line = "," + time + "," + jobO.jFile + "," + p.ipath + "," + p.images;
				line = line + "," + this.evo.formatValue(p.engraveRPM) + ","
						+ this.evo.formatValue(jobO.getCircumference()) + "," + this.evo.formatValue(p.laserPower);
				// add mergeLog specific info
				if (flexmerge | true) // always write...
				{
					// getUsedAreas returns the used area at index 0 and the total area at index 1,
					// counting kongActive space when that flag is on.
					final double[] mar = jobO.getUsedAreas(this.evo.def.kongActive);
					final double used = mar[0];
					final double total = mar[1];
					line = line + "," + this.evo.formatValue(used);
					line = line + "," + this.evo.formatValue(total);
				}
				line = line + "," + jobO.getPlateName();
				log.writeLog(line);
			}
		}
	}

	/**
	 * Moves every positioned image into a subfolder of its own folder named after the last segment
	 * of the job's result folder. "/data/results/" gives "results", so "/img/a.len" goes to
	 * "/img/results/a.len". A file already there is replaced, and a failed move is only logged.
	 */
	public void doResultMove(final JobObject jobO) {
		String tmp;
		this.evo.log.writeLog("MainMethods.doResultMove() result-folder=" + jobO.getResultDir());
		tmp = jobO.getResultDir();
		try {
			// remove the last character if it is a pathSeparator
			if (tmp.endsWith(File.separator)) {
				tmp = tmp.substring(0, tmp.length() - 1);
			}
			final int q = tmp.lastIndexOf(File.separator);
			if (q >= 0) {
				tmp = tmp.substring(q + 1, tmp.length());
			}
		} catch (final Exception e) {
			this.evo.log.writeLog("MainMethods.doResultMove() invalid Result Folder:" + jobO.getResultDir());
			return;
		}

		for (int n = 0; n < jobO.NumberOfImages; n++) {
			final Par p = jobO.p[n];
			if (jobO.p[n].gi.isPositioned()) {
				String rPath = p.ipath;
				if (rPath.endsWith(File.separator)) {
					rPath = rPath.substring(0, rPath.length() - 1);
				}
				rPath = rPath + File.separator + tmp;
				File tf = new File(rPath);
				if (!tf.exists()) {
					tf.mkdir();
				}
				final File sf = new File(p.ipath, p.images);
				tf = new File(rPath, p.images);
				if (tf.exists()) {
					tf.delete();
				}
				if (!sf.renameTo(tf)) {
					this.evo.log.writeLog("MainMethods.doResultMove() unable to move the file:" + p.ipath
							+ p.images + " to the result directory !");
				}
			}
		}
	}

	/**
	 * Creates the worker thread on the first call and starts it.
	 */
	public void start() {
		try {
			if (this.startThread == null) {
				this.startThread = new Thread(this, " start to create a new image");
			}
			if (this.startThread != null) {
				this.startThread.start();
			}
		} catch (final IllegalThreadStateException ex) {
			this.start();
		}
	}

	/**
	 * Dropping the reference ends run's loop at its next check.
	 */
	public void stop() {
		this.startThread = null;
	}

	@Override
	public void run() {
		// The loop body runs once: stop clears startThread, so the loop ends on its next check and
		// the thread finishes without further work.
		final Thread thisThread = Thread.currentThread();
		boolean flg = true;
		while ((this.startThread == thisThread) & flg) {
			flg = false;
			this.stop();
		}
	}

}
