/*
 * Loads one or more image files into a job, one slot of jobO.p per image. It takes the sources
 * given by the caller, picked in a file dialog, or widened to all separations that share the
 * chosen file's job name. Each file is copied to the job's target directory, converted, cropped,
 * rotated or clipped as its header tags require, then checked and previewed. The doStart overloads
 * set shared state and either call doWork and finishWork directly or hand this object to a
 * ProgressWork as its ProgressInterface. Control then runs doLoad, startToLoad, loadLoop,
 * loadImage and loadAnImage, while errors collect in errorinfo and renames in renameVector until
 * startToLoad reports them.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Ftp.FTPListObject;
import com.dorviza.dfs.grapholas.Ftp.FtpObject;
import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.FreeHandTools;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.ImageTransferObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.LabelObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.Models.CadLayerMap;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.FrameOrientation;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Patcher.CorrectMarksForCut;
import com.dorviza.dfs.grapholas.Service.TagConverter;
import com.dorviza.dfs.grapholas.Service.XMPToRipInfo;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.FreeTagObject;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

/**
 * Implements ProgressInterface so it can act as its own progress target when the caller passes
 * none, and so a ProgressWork can drive it.
 */
public class LoadImage implements ProgressInterface {
	ProgressWork sw;
	/**
	 * Set to this in the constructor and replaced in doStart by any non-null interface from the
	 * caller; every selectSecondBar, resetSecondBar and updateWork call in the loading path goes
	 * through it.
	 */
	ProgressInterface pi = null;
	EnvironmentObject evo;
	/**
	 * A job label equal to this text, ignoring case, counts as having no label.
	 */
	private static final String NULLSTRING = "null";
	/**
	 * t_path is the directory files are copied from, targetDir the one they are copied into, and
	 * s_path the directory handed to doStart.
	 */
	public String t_path, targetDir, s_path, bfile;
	GFileObject[] gfo;
	public JobObject jobO;
	/**
	 * denyDouble asks the copy step to refuse a file whose name is already loaded; multi lets the
	 * dialog select several files.
	 */
	public boolean err, ignore, multi, forceCopy, denyDouble;
	public Vector<String> errorinfo = new Vector<String>();
	/**
	 * onlyCopy holds companion files that are copied but not loaded as images; killList holds the
	 * queued ones absent from the source listing, which get deleted from targetDir.
	 */
	public Vector onlyCopy, killList;
	boolean copy;
	boolean noProgress;
	String key = null;
	JFrame parnt;
	public ImageTransferObject ito;

	public boolean virtual = false;
	public boolean dragDropCopy = true;
	public boolean fileDragDrop = false;

	UpdateInterface uif;
	public boolean cancel, patcher, loadGif, isPP, isDnD;

	/**
	 * percent is the running progress value and pw_step the share of 100 added by each addStep
	 * call; loadLoop sets both.
	 */
	double percent = 0;
	double pw_step;
	private boolean lenToolMode = false;
	/**
	 * Counts frame warnings; it is set to zero only in the constructor, so the patch frame alarm
	 * in loadAnImage shows at most once per LoadImage.
	 */
	int wcnt = 0;
	boolean batch;
	boolean wasRenamed = false;
	/**
	 * Element 0 holds the name before an illegal-character rename and element 1 the name after it.
	 */
	String[] renamed;
	int patchCount = 1;
	/**
	 * File names recorded during a load; finishWork hands them to jobO.rec.
	 */
	Vector<String> rec = new Vector<String>();
	/**
	 * Lines of the form "old --> new", one per rename, shown in a message box once loading ends.
	 */
	Vector<String> renameVector;
	String path;

	public LoadImage(JFrame parnt, EnvironmentObject evo, UpdateInterface uif, JobObject jobO, boolean ignore, boolean multi, boolean noProgress) {
		this.ignore = ignore;
		this.multi = multi;
		this.parnt = parnt;
		this.loadGif = true;
		// The file move setting is read once here; startToLoad reads it again and restores it when
		// it finishes.
		copy = evo.getFileMove();
		this.noProgress = noProgress;
		this.jobO = jobO;
		this.evo = evo;
		this.uif = uif;
		wcnt = 0;
		pi = this;
	}

	/**
	 * In patcher mode the first file's repCount is set to count in loadLoop, auto crop is
	 * suppressed and files whose tags carry lines are refused.
	 */
	public void setPatcher(boolean p, boolean loadGif, int count) {
		this.patcher = p;
		this.patchCount = count;
		this.loadGif = loadGif;
	}

	public void doStart(String dir, String file, String key, String id, ProgressInterface pif, boolean forceCopy, boolean isPP, boolean batch) throws Exception {
		// Wraps a single file into a one-element array and reuses the array overload, failing
		// early on a null directory, a null name or a file that does not exist.
		this.gfo = new GFileObject[1];
		if (dir == null) {
			throw new Exception("Source directory is null!");
		}
		if (file == null) {
			throw new Exception("Source file is null!");
		}
		File fi = new File(dir, file);
		if (!fi.exists()) {
			throw new Exception("File not found!" + dir + file);
		}
		this.gfo[0] = new GFileObject(Converter.getFileName(file), 0, false, " ");
		// The key and id travel with the entry and end up in the slot's key and cdid_id fields in
		// loadAnImage.
		this.gfo[0].setKey(key, id);
		doStart(dir, gfo, pif, forceCopy, isPP, batch);
	}

	public void doStart(String dir, GFileObject[] gfo, ProgressInterface pif, boolean forceCopy, boolean isPP, boolean batch) throws Exception {
		// This overload always refuses duplicate names.
		doStart(dir, gfo, pif, forceCopy, isPP, batch, true);
	}

	public void doStart(String dir, GFileObject[] gfo, ProgressInterface pif, boolean forceCopy, boolean isPP, boolean batch, boolean denyDouble) throws Exception {
		this.gfo = gfo;
		this.denyDouble = denyDouble;
		// rec is reset for every start, so finishWork only reports files from this run.
		rec = new Vector<String>();
		this.isPP = isPP;
		this.batch = batch;
		s_path = dir;
		// Without an ImageTransferObject the loader depends on the environment and the update
		// callback, so their absence is fatal.
		if (ito == null) {
			if (evo == null || uif == null) {
				throw new Exception("EnvironmentObject or UpdateInterface is null!");
			}
		}
		if (pif == null) {
			pi = this;
		} else {
			pi = pif;
		}
		cancel = false;
		this.forceCopy = forceCopy;
		// With noProgress the whole load runs inside this call. Otherwise it is handed to a
		// ProgressWork that gets this object as its ProgressInterface.
		if (noProgress) {
			doWork();
			finishWork();
		} else {
			sw = new ProgressWork(parnt, (ProgressInterface) this, evo.glf, 2);
			boolean timer = false;
			if (timer) {
				sw.init(true, 4000, 100, evo.blang.getText(592), evo.blang.getText(419), evo.blang.getText(128));
			} else {
				sw.init(false, 0, 100, evo.blang.getText(592), evo.blang.getText(419), evo.blang.getText(128));
			}
			// An exception from startWork is printed and not rethrown, so doStart returns
			// normally.
			try {
				sw.startWork();
			} catch (Exception ex) {
				System.out.println("Failed !");
			}
		}
	}

	// extracted Loader
	public boolean doLoad(UpdateInterface ui) {
		// Reset for every load because loadImageForPlatePatcher and getSepsForJob fill and then
		// filter it.
		this.onlyCopy = new Vector();
		String sDir = "";
		// The user is asked for files when no list is set or in batch mode. Otherwise the
		// directory from doStart is used, and a plate-patcher drag and drop is widened to the
		// job's separations.
		if (this.gfo == null || batch) {
			if (evo.stagSO) {
				sDir = this.askForStagImages();
			} else {
				sDir = this.askForImages();
			}
		} else {
			sDir = this.s_path;
			if (this.gfo != null && this.isPP && this.isDnD) {
				this.gfo = this.loadImageForPlatePatcher(this.s_path, this.gfo[0].getFilename());
				if (this.gfo == null) {
					String[] txt = new String[1];
					txt[0] = this.getErrorInfo();
					new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
					this.evo.log.writeLog(txt[0]);
					sDir = null;
				}
			}
		}
		if (sDir == null) {
			return false;
		}
		String targetDir = sDir;
		boolean askFordir = false;
		if (this.jobO.jPath == null) {
			if (sDir.startsWith("ftp://")) {
				askFordir = true;
			} else {
				this.jobO.jPath = sDir;
			}
		} else if (!this.jobO.jPath.equals(sDir)) {
			targetDir = this.jobO.jPath;
		}
		if (askFordir) {
			Utils ut = new Utils(this.parnt);
			// A cancelled or failed directory choice aborts the load before anything is copied.
			targetDir = ut.askForDir(this.evo, this.jobO.lenPath, false);
			if (targetDir == null) {
				String[] txt = new String[2];
				txt[0] = "Not possible to select output dir.";
				txt[1] = ut.errorinfo;
				new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
				return false;
			}
			this.jobO.jPath = targetDir;
		}
		// The environment's file move flag is passed as the copy mode; startToLoad may still
		// override it.
		this.startToLoad(sDir, this.jobO, this.gfo, targetDir, askFordir, this.evo.getFileMove(), ui);
		return true;
	}

	private String askForImages() {
		String sDir = null;
		GFileDialog gfd = null;
		if (!batch) {
			// LOAD_MULTI is added to the mode, while the file name match and FTP options are ORed
			// into it as flags.
			int gfMode = GFileDialog.MULTIFILTER;
			if (multi) {
				gfMode += GFileDialog.LOAD_MULTI;
			}
			if (evo.dProp.getDoFileNameMatch()) {
				gfMode |= GFileDialog.DOFILENAME;
			}
			if (evo.dProp.getFTPProtokoll()) {
				gfMode |= GFileDialog.FTPPROTOKOLL;
			}
			gfd = new GFileDialog(evo, parnt, evo.SystemPath, evo.blang.getText(7), gfMode, evo.dProp.alwaysCopy, evo.dProp.alwaysMove, evo.blang.getText(465) + " " + jobO.getCustomPath() + " ", false);

			// A job in auto mode opens the dialog in its custom path; otherwise the default load
			// path is used.
			if (jobO.getAutoMode() != 0) {
				jobO.lenPath = jobO.getCustomPath();
			} else {
				jobO.lenPath = evo.def.lenPath;
			}

			// If presetDirectory returns true, the dialog is not shown and the load is abandoned.
			if (gfd.presetDirectory(jobO.lenPath, evo.dProp.netTimeout)) {
				return null;
			}
			gfd.setImageFilter();
			if ((evo.dProp.CdiType == 2) & false) {
				gfd.addGrapholasImageFilter(".jdf");
			}
			if (this.evo.def != null) {
				gfd.setDefaults(this.evo.def.matchC);
			}
			gfd.lockEvents(false);
			gfd.setVisible(true);
			// The chosen directory and the match-case setting are kept in the defaults so the next
			// dialog opens there.
			sDir = gfd.getDirectory();
			if (this.evo.def != null) {
				this.evo.def.matchC = gfd.getMatchCase();
				if (sDir != null) {
					this.evo.def.lenPath = sDir;
				}
			}
			this.gfo = gfd.getFile();
			gfd.dispose();
		} else
			sDir = s_path;
		// A cancelled dialog or an empty selection yields null, which makes doLoad return false.
		if (sDir == null || sDir.length() <= 0 || this.gfo == null || this.gfo.length <= 0) {
			return null;
		}
		// In single-file mode the chosen file is widened to its whole job: through
		// Utils.getSepsForJob for stagSO job loading, otherwise through the plate-patcher listing.
		// A null result shows the first error and cancels.
		if (!multi) {
			boolean stagsoLoadJob = evo.stagSO && evo.SOloadJob;
			if (stagsoLoadJob) {
				this.gfo = loadImageForStagSO(sDir, gfo[0].getFilename());
				if (this.gfo == null) {
					String[] txt = new String[1];
					txt[0] = this.getErrorInfo();
					new Alarmbox(evo, parnt, txt, Alarmbox.ALARM);
					evo.log.writeLog(txt[0]);
					sDir = null;
				}
			} else {
				this.gfo = loadImageForPlatePatcher(sDir, gfo[0].getFilename());
				if (this.gfo == null) {
					String[] txt = new String[1];
					txt[0] = this.getErrorInfo();
					new Alarmbox(evo, parnt, txt, Alarmbox.ALARM);
					evo.log.writeLog(txt[0]);
					sDir = null;
				}
			}
		}
		gfd = null;
		return sDir;
	}

	/**
	 * Single-file chooser limited to image types. The chosen directory becomes the working
	 * directory and the job's path, load path and custom path.
	 */
	private String askForStagImages() {
		String sDir = null;
		String path = this.evo.def.workingDir;
		Utils ut = new Utils();
		String tmp = ut.askForAFile(this.parnt, path, this.evo.blang.getText(159), new MyFilter(), true);
		if (tmp == null) {
			return tmp;
		}
		this.gfo = new GFileObject[1];
		sDir = Converter.getPath(tmp);
		String file = Converter.getFileName(tmp);
		this.gfo[0] = new GFileObject(file, 0, false, " ");

		this.evo.def.workingDir = sDir;
		this.jobO.jPath = sDir;
		this.jobO.lenPath = sDir;
		this.jobO.setCustomPath(sDir);
		// With SOloadJob set, the file is widened to its separations, the same as in askForImages.
		if (this.evo.SOloadJob) {
			this.gfo = loadImageForStagSO(sDir, gfo[0].getFilename());
			if (this.gfo == null) {
				String[] txt = new String[1];
				txt[0] = this.getErrorInfo();
				new Alarmbox(evo, parnt, txt, Alarmbox.ALARM);
				evo.log.writeLog(txt[0]);
				sDir = null;
			}
		}
		return sDir;
	}

	/**
	 * Accepts directories as well as image files so the user can still move through folders in the
	 * chooser.
	 */
	class MyFilter extends FileFilter {
		public boolean accept(File file) {
			return GetSystemPath.isImageFiletype(file.getName()) || file.isDirectory();
		}

		public String getDescription() {
			return "*.len";
		}
	}

	/**
	 * Returns the chosen file first and then each name from Utils.getSepsForJob. For example, two
	 * separations give an array of three entries.
	 */
	private GFileObject[] loadImageForStagSO(String sDir, String file) {
		Vector v = Utils.getSepsForJob(sDir, file);
		GFileObject[] ret = new GFileObject[v.size() + 1];
		ret[0] = new GFileObject(file, 0, false, " ");
		int idx = 1;
		for (int n = 0; n < v.size(); n++) {
			String s = (String) v.elementAt(n);
			ret[idx] = new GFileObject(s, 0, false, " ");
			idx++;
		}
		return ret;
	}
	/**
	 * With a plot identifier set, each distinct job name queues three companion files into
	 * onlyCopy: jobname, an underscore, the identifier and the job extension, plus jobname.cf2 and
	 * jobname.cff. All of them are given a size of 1000000.
	 */
	private GFileObject[] loadImageForPlatePatcher(String sDir, String file) {
		GFileObject[] gfo = new GFileObject[1];
		gfo[0] = new GFileObject(file, 0, false, " ");
		if (this.evo.def.plotIdentifier != null) {
			File xfi = null;
			String toolF = null;
			String cutF = null;
			Vector v = getJobsFromList(gfo);
			for (int q = 0; q < v.size(); q++) {
				GFileObject mfo = (GFileObject) v.elementAt(q);
				cutF = mfo.jobname + "_" + this.evo.def.plotIdentifier + mfo.extension;
				xfi = new File(sDir, cutF);
				this.onlyCopy.addElement(new GFileObject(cutF, 1000000, false, ""));
				toolF = mfo.jobname + ".cf2";
				xfi = new File(sDir, toolF);
				this.onlyCopy.addElement(new GFileObject(toolF, 1000000, false, ""));
				toolF = mfo.jobname + ".cff";
				xfi = new File(sDir, toolF);
				this.onlyCopy.addElement(new GFileObject(toolF, 1000000, false, ""));
			}
		}
		// getSepsForJob also drops queued companions that are absent from the directory. When it
		// finds at least one separation, the result holds one entry per separation; with no match
		// or a failed FTP connect, the single chosen file is returned.
		Vector seps = getSepsForJob(this.onlyCopy, gfo, sDir);
		if ((seps != null) && (seps.size() > 0)) {
			boolean isFtp = sDir.startsWith("ftp://");
			boolean exists = true;
			if (!isFtp) {
				File fi = new File(sDir);
				fi.exists();
			}
			if (exists) {
				gfo = new GFileObject[seps.size()];
				for (int id = 0; id < seps.size(); id++) {
					String fname = (String) seps.elementAt(id);
					gfo[id] = new GFileObject(fname, 0, false, " ");
				}
			}
		}
		return gfo;
	}

	/**
	 * Case-insensitive lookup that returns the spelling found in the list, or null when no element
	 * matches, for example with an empty list.
	 */
	public String getGFileObject(String file, String[] list) {
		int n = 0;
		while (n < list.length) {
			if (list[n].equalsIgnoreCase(file)) {
				return list[n];
			}
			n++;
		}
		return null;
	}

	private void startToLoad(String filedir, JobObject jobO, GFileObject[] gfo, String targetDir, boolean copy, UpdateInterface ui) {
		// This overload never asks for a target directory.
		startToLoad(filedir, jobO, gfo, targetDir, false, copy, ui);
	}

	private void startToLoad(String filedir, JobObject jobO, GFileObject[] gfo, String targetDir, boolean askFordir, boolean cpy, UpdateInterface ui) {
		// The current move setting is saved in copy so it can be restored at the end, since
		// setDevMove below changes it for the duration of the load.
		this.copy = this.evo.getFileMove();
		// forceCopy turns the move flag off, and a file drag and drop then replaces whatever was
		// chosen with dragDropCopy, so the drag-and-drop setting wins.
		if (this.forceCopy) {
			cpy = false;
		}
		if (this.fileDragDrop) {
			cpy = this.dragDropCopy;
		}
		this.evo.def.setDevMove(cpy);
		t_path = filedir;
		this.jobO = jobO;
		this.gfo = gfo;
		this.targetDir = targetDir;
		this.renameVector = new Vector<String>();
		err = this.loadLoop(ui);
		// Every collected error message is shown together; if none was recorded, a generic message
		// is used instead.
		if (err) {
			String[] txt = this.getMErrorInfo();
			if (txt == null) {
				txt = new String[1];
				txt[0] = this.evo.blang.getMessage(307);
			}
			new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
			if (this.evo.log != null) {
				this.evo.log.writeLog(txt[0]);
			}
		}
		// Illegal-character renames are reported in a separate message box even when the load
		// succeeded.
		if (this.renameVector.size() > 0) {
			String[] txt = new String[this.renameVector.size() + 2];
			int idx = 0;
			txt[idx++] = this.evo.blang.getMessage(746);
			txt[idx++] = this.evo.blang.getMessage(747);
			for (int n = 0; n < this.renameVector.size(); n++) {
				txt[idx++] = this.renameVector.elementAt(n);
			}
			new Alarmbox(this.evo, this.parnt, txt, Alarmbox.MESSAGE);
		}
		jobO = this.jobO;
		targetDir = this.targetDir;
		// After a failed load into a directory the user just picked, the job path is cleared so
		// the next load asks again.
		if (askFordir && err) {
			jobO.jPath = null;
		}
		if (!err) {
			// On success the load path points at the directory the files now sit in.
			jobO.lenPath = targetDir;
			if (this.evo.mo != null) {
				if (this.parnt instanceof GuiMain) {
				}
				this.evo.mo = null;
			}
		}
		this.evo.def.setDevMove(copy);
	}

	/**
	 * Connects to an FTP source and changes into the path of the URL. The drive entry for the URL
	 * is looked up in evo.drives. Any failing step shows an alarm and returns null: building the
	 * connection, connecting, logging in, entering the login directory or entering the URL path.
	 */
	private FtpObject connectHost(String dir) {
		URL ur = null;
		try {
			ur = new URL(dir);
		} catch (MalformedURLException me) {
			System.out.println("LoadImage.connectHost(): " + me);
			ur = null;
			return null;
		}
		NetTbl nt = new NetTbl();
		NetTbl.Drive d = nt.getLocalDrive(this.evo.drives, dir);
		if (d != null) {
			String user = d.getLoginName();
			String passwd = d.getPassWord();
			// A blank login name becomes anonymous and a blank password gets a fixed default.
			if (user == null || user.equals("")) {
				user = "anonymous";
			}
			if (passwd == null || passwd.equals("")) {
				passwd = "xxx";
			}
			FtpObject ft = new FtpObject(dir, this.evo.drives, this.evo.dProp.netTimeout, this.evo.dProp.getFTPProtokoll() ? 1 : 0);
			if (ft.getError()) {
				System.out.println("LoadImage.connectHost() ftp.getHost() failed !");
				String[] txt = new String[2];
				txt[0] = ft.getHost() + this.evo.blang.getMessage(121);
				txt[1] = ft.getErrorInfo();
				new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
				return null;
			}
			if (!ft.connectHost()) {
				String[] txt = new String[2];
				txt[0] = ft.getHost() + this.evo.blang.getMessage(121);
				txt[1] = ft.getErrorInfo();
				new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
				return null;
			}
			if (!ft.login(user, passwd)) {
				String[] txt = new String[2];
				txt[0] = user + this.evo.blang.getMessage(122);
				txt[1] = ft.getErrorInfo();
				new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
				return null;
			}
			if (!ft.setDir()) {
				String[] txt = new String[2];
				txt[0] = ft.getLoginPath() + this.evo.blang.getMessage(123);
				txt[1] = ft.getErrorInfo();
				new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
				return null;
			}
			if (!ft.setDir(ur.getFile())) {
				System.out.println("LoadImage.connectHost() can not set dir " + ur.getFile());
				String[] txt = new String[2];
				txt[0] = ur.getFile() + " can not be set ! Reason:";
				txt[1] = ft.getErrorInfo();
				new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
				return null;
			}
			return ft;
		}
		// The URL matches no configured drive.
		System.out.println("LoadImage.connectHost() ftp.getHost() failed !");
		String[] txt = new String[2];
		txt[0] = dir + " Unidentified Path !";
		new Alarmbox(this.evo, this.parnt, txt, Alarmbox.ALARM);
		return null;
	}

	/**
	 * Lists the directory and returns the names whose job name equals the chosen file's job name
	 * (ignoring case) and whose image type matches its extension. Names already in others and the
	 * file named base + "_cdi" + type are left out. It also splits onlyCopy into entries present
	 * in the listing and a killList of absent ones.
	 */
	private Vector getSepsForJob(Vector others, GFileObject[] gfo, String sDir) {
		int n = 0;
		String base = gfo[0].jobname;
		String type = gfo[0].extension.toLowerCase();
		String calcfile = base + "_cdi" + type;
		String[] li = null;
		// For plate-patcher loads the chosen file is recorded here, since loadAnImage skips
		// recording in that mode.
		if (this.isPP) {
			this.rec.addElement(gfo[0].getFilename());
		}
		if (sDir.startsWith("ftp://")) {
			FtpObject ft = this.connectHost(sDir);
			if (ft == null) {
				System.out.println("LoadImage.getSepsForJob() no host could be connected !");
				return null;
			}
			li = listFtpFiles(ft);
		} else {
			File xfi = new File(sDir);
			li = xfi.list();
		}
		Vector res = new Vector();
		for (n = 0; n < li.length; n++) {
			String tmp = Converter.getJobName(li[n]);
			if (tmp.equalsIgnoreCase(base) && Converter.isImageType(li[n], type) && !imageIsInVector(others, li[n]) && !li[n].equalsIgnoreCase(calcfile)) {
				res.addElement(li[n]);
			}
		}
		Vector vc = new Vector();
		Vector kill = new Vector();
		for (n = 0; n < this.onlyCopy.size(); n++) {
			GFileObject gf = (GFileObject) this.onlyCopy.elementAt(n);
			if (isInList(li, gf.getFilename())) {
				vc.addElement(gf);
			} else {
				kill.addElement(gf);
			}
		}
		this.onlyCopy = vc;
		this.killList = kill;
		return res;
	}

	/**
	 * Returns file names only and skips directories; a null listing gives an empty array.
	 */
	public String[] listFtpFiles(FtpObject ft) {
		int records;
		FTPListObject[] data;
		if ((data = ft.listDir(null)) == null) {
			System.out.println("GFIleDialog, can not list subdir " + ft.getLoginPath());
			records = 0;
		} else {
			records = data.length;
		}
		int n = 0;
		Vector res = new Vector();
		for (int s = 0; s < records; s++) {
			if (!(data[s].dir)) {
				res.addElement(data[s].name);
			}
		}
		String[] r = new String[res.size()];
		for (n = 0; n < res.size(); n++) {
			r[n] = (String) res.elementAt(n);
		}
		return r;
	}

	/**
	 * Keeps the first entry for each job name, compared ignoring case, so each job queues its
	 * companion files once.
	 */
	private Vector getJobsFromList(GFileObject[] gfo) {
		Vector res = new Vector();
		for (int n = 0; n < gfo.length; n++) {
			if (!isInVector(res, gfo[n].jobname)) {
				res.addElement(gfo[n]);
			}
		}
		return res;
	}

	private boolean isInList(String[] v, String name) {
		for (int n = 0; n < v.length; n++) {
			if (v[n].equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	private boolean isInVector(Vector v, String name) {
		int n = 0;
		while (n < v.size()) {
			if (((GFileObject) v.elementAt(n)).jobname.equalsIgnoreCase(name)) {
				return true;
			}
			n++;
		}
		return false;
	}

	private boolean imageIsInVector(Vector v, String name) {
		int n = 0;
		while (n < v.size()) {
			if (((GFileObject) v.elementAt(n)).getFilename().equalsIgnoreCase(name)) {
				return true;
			}
			n++;
		}
		return false;
	}

	public boolean notifyDFSExplorer = true;

	/**
	 * Copies one file to targetDir, converts and tag-processes it, fills slot jobO.NumberOfImages,
	 * then applies frame and plate settings and notifies ui. Returns false on failure with
	 * messages in errorinfo. It returns true for companion files, empty crop results and a refused
	 * duplicate, in which case cancel is set.
	 */
	public boolean loadAnImage(JobObject jobO, String sDir, GFileObject gfo, String targetDir, boolean noProgress, UpdateInterface ui, int count, boolean notifyDFSExplorer, boolean denyDouble) throws Exception {
		this.notifyDFSExplorer = notifyDFSExplorer;
		this.wasRenamed = false;
		this.renamed = new String[2];
		// Plate-patcher files are recorded in getSepsForJob instead.
		if (!this.isPP) {
			this.rec.addElement(gfo.getFilename());
		}
		this.path = sDir;
		// Cleared so getErrorInfo reports messages from this image; addErrorInfo creates a new
		// vector on demand.
		errorinfo = null;
		if (pi == null) {
			throw new Exception("No progressInterface defined !");
		}
		String sFile = gfo.getFilename();
		jobO.lenPath = sDir;
		boolean hasXLLicense = evo.hasXLCut;
		boolean doSubProgressWindows = false;
		boolean deny = false;
		if (deny) {
			addErrorInfo(this.evo.blang.getMessage(593) + " " + gfo.filename);
			return false;
		}
		pi.selectSecondBar(evo.blang.getText(348) + "...");
		// The duplicate check in the copy step is only requested when the name is already in the
		// job and duplicates are refused.
		boolean isLoadedInMerge = isLoadedInMerge(jobO, gfo.getFilename());
		String name = "";
		if (!this.virtual) {
			name = new MainMethods().doCopyOneFile(parnt, evo, pi, jobO, sDir, gfo, targetDir, ignore, evo.dProp.removeSpaceChar, !doSubProgressWindows, isLoadedInMerge & denyDouble);
			pi.resetSecondBar();
			addStep();
			// A null name means the copy did not happen. With duplicates refused this is treated
			// as a quiet stop: cancel ends loadLoop without an error alarm.
			if (name == null) {
				if (denyDouble) {
					cancel = true;
					return true;
				}
				return false;
			}
			// From here on the copied file in targetDir is the source.
			evo.TmpPath = sDir = targetDir;
			evo.cc.setMode(true, false);
			// verifyString returns true when the name has characters to replace. The load then
			// either aborts or renames the file to the replaced name, deleting any file already
			// using that name.
			boolean b = evo.cc.verifyString(name);
			if (b) {
				if (evo.dProp.abortLoadOnIllegalChar) {
					addErrorInfo(evo.blang.getMessage(746));
					addErrorInfo(name + "   " + evo.cc);
					return false;
				} else {
					File fi = new File(sDir, name);
					renamed[0] = name;
					int n = 10;
					String nna = evo.cc.getReplacedString();
					File nfi = new File(sDir, nna);
					if (nfi.exists()) {
						nfi.delete();
					}
					if (!fi.renameTo(nfi)) {
						return false;
					}
					name = nna;
					wasRenamed = true;
					renamed[1] = nna;
					renameVector.addElement(renamed[0] + " --> " + renamed[1]);
				}
			}
		} else {
			// A virtual image is not copied and takes its name from the transfer object.
			name = ito.filename;
		}
		gfo.setFilename(name);
		String extension = Converter.getFileType(gfo.getFilename(), true);
		// Tool and cut companion files are only copied and take no image slot.
		if (extension.startsWith(".cf2") || extension.startsWith(".cff") || extension.startsWith(".acm")) {
			return true;
		}
		if (!virtual) {
			if ((sFile = convertToLen(jobO, targetDir, gfo.getFilename(), isPP, ui)) == null) {
				return false;
			}
		}
		jobO.lenFile = sFile;
		Vector linecount = null;
		boolean allowCrop = false, virtualAutocrop = false;
		LenHead lh = null;
		if (!virtual) {
			// The XMP conversion runs on the copied file before its header is read. Header read
			// mode is 0 for TIFF files and 1 for everything else.
			XMPToRipInfo.convert(targetDir + jobO.lenFile);
			int readMode = Converter.isImageType(sFile, ".tif") ? 0 : 1;
			lh = new LenHead(targetDir, jobO.lenFile, evo.drives, readMode);
			if (lh.getError()) {
				if (evo.log != null) {
					evo.log.writeLog("LoadImage.loadAnImage(): Can not read headder from:" + targetDir + jobO.lenFile);
				}
				addErrorInfo(evo.blang.getMessage(45) + targetDir + jobO.lenFile);
				return false;
			}
			// Line count info is read with the configured tolerances and later stored on the Par
			// as LPIs.
			linecount = lh.getLcinfo(evo.dProp.lc_tolerance, evo.dProp.ang_tolerance, evo.dProp.lc_area);
			// When bit value 8 of the header type is set, the selected mask is cleared. Such files
			// are rejected further down if they also carry patch, free tag or template data, or if
			// FTRT is not enabled.
			boolean isFTRT = (lh.getType() & 8) > 0;
			if (isFTRT) {
				this.evo.def.selMaskWF = null;
			}
			boolean isBaginLH = false;
			if (lh.fto != null) {
				boolean valid = (lh.fto.lines != null && lh.fto.lines.size() > 0) || (lh.fto.vline != null && lh.fto.vline.size() > 0);
				// In patcher mode an image whose free tag has lines is refused.
				if (patcher & valid) {
					addErrorInfo(this.evo.blang.getMessage(555));
					return false;
				}
				// An embedded tag counts only when its mode matches and the matching license flag
				// is set: bag with center lines, registration with micro cross, drill holes with
				// video drill.
				isBaginLH = lh.fto.lines != null && lh.fto.lines.size() > 0 && (lh.fto.mode == FreeTagObject.BAGSOLUTION) && evo.hasCenterLines;
			}
			boolean isReginLH = false;
			if (lh.fto != null) {
				isReginLH = lh.fto.lines != null && lh.fto.lines.size() > 0 && (lh.fto.mode == FreeTagObject.REGSOLUTION) && evo.hasMicroCross;
			}
			boolean isDrillinLH = false;
			if (lh.fto != null) {
				isDrillinLH = lh.fto.holes != null && lh.fto.holes.size() > 0 && (lh.fto.mode == FreeTagObject.DRILLHOLES) && evo.hasVideoDrill;
			}
			boolean hasFTLicense = evo.hasCenterLines || evo.hasMicroCross || evo.hasVideoDrill;
			FreeHandTools tool = new FreeHandTools(evo);
			String btpl = null;
			// A template is only looked up with one of the three licenses, and a line-editor tag
			// disables it.
			if (hasFTLicense) {
				btpl = tool.identifyTemplate(jobO.lenFile);
			}

			if (lh.fto != null && lh.fto.mode == FreeTagObject.LINEEDITOR) {
				btpl = null;
			}
			boolean tplBag = false;
			boolean tplReg = false;
			boolean tplDrill = false;
			FreeTagObject tplft = null;
			boolean hasFto = false;
			if (btpl != null) {
				// The template's tag replaces the header's tag. Its image size must match within
				// 0.04 on each axis: for example, a header width of 100.00 against a template
				// width of 100.05 differs by 0.05 and fails. If loadFromFile fails, the three
				// template flags stay false.
				double tol = 0.04;
				tplft = new FreeTagObject();
				lh.fto = tplft;
				String path = Converter.getPath(btpl);
				String file = Converter.getFileName(btpl);
				if (tplft.loadFromFile(path, file)) {
					tplBag = tplft.mode == FreeTagObject.BAGSOLUTION && evo.hasCenterLines;
					tplReg = tplft.mode == FreeTagObject.REGSOLUTION && evo.hasMicroCross && tplft.mountDevice == 0;
					tplDrill = tplft.mode == FreeTagObject.DRILLHOLES && evo.hasVideoDrill;
					double diff = lh.getXsize() - tplft.imageDim.getX().doubleValue();
					double diffy = lh.getYsize() - tplft.imageDim.getY().doubleValue();
					if (Math.abs(diff) > tol || Math.abs(diffy) > tol) {
						if (tplReg) {
							addErrorInfo(evo.blang.getText(905));
						}
						if (tplBag) {
							addErrorInfo(evo.blang.getText(1063));
						}
						if (tplDrill) {
							addErrorInfo(evo.blang.getText(1064));
						}
						addErrorInfo(evo.blang.getMessage(545));
						addErrorInfo(evo.blang.getText(1065) + ": " + file);
						addErrorInfo(evo.blang.getText(209) + " :" + jobO.lenFile);
						return false;
					}
				}
				// With a template, only bag or registration templates that jobO accepts as valid
				// count as free tag data.
				hasFto = (tplBag | tplReg) && jobO.isValidFto(lh.fto);
			} else {
				hasFto = isBaginLH || isReginLH || isDrillinLH;
			}
			if (isFTRT && (lh.pto != null || lh.fto != null || btpl != null || !this.evo.getHasFTRT())) {
				addErrorInfo(evo.blang.getMessage(644) + " " + lh.file);
				return false;
			}
			boolean pmMother = false;
			if (lh.pto != null) {
				pmMother = lh.pto.regNumber == EskoPatcherModel.MOTHER;
			}
			boolean pmChild = false;
			if (lh.pto != null) {
				pmChild = lh.pto.ppDev == EskoPatcherModel.PREMOUNT && lh.pto.regNumber != EskoPatcherModel.MOTHER;
			}
			// Auto crop is allowed only without patch marks and for images that are not premount
			// mother or child images or embedded bag images.
			allowCrop = lh.pto == null || lh.pto.marks.size() <= 0;
			allowCrop &= !pmMother && !pmChild && !isBaginLH;
			virtualAutocrop = evo.dProp.virtualAutocrop;
			boolean hasStagInfo = (lh.stco != null || lh.gstco != null);
			// As & binds tighter than |, this reads (not virtual and not stag) or virtual.
			// Staggered-cut info therefore blocks cropping only when virtual auto crop is off.
			allowCrop &= !virtualAutocrop & !hasStagInfo | virtualAutocrop;
			allowCrop &= evo.dProp.doAutocrop && !patcher && !hasFto;
			DPoint minSize = new DPoint(evo.def.freeMinWidth, evo.def.freeMinHeight);
			boolean hasCadInfo = false;
			// Any exception while checking the CAD channels counts as having no CAD data.
			try {
				hasCadInfo = lh.cadChannels != null && lh.cadChannels.size() > 0;
			} catch (Exception ex) {
			}
			boolean isMergeSuite = evo.suiteNo == 6;
			// Automatic 180 degree rotation runs only for images without CAD, stag or free tag
			// data. If the job name already ends in _r18, the user must confirm first.
			if (isMergeSuite && !hasCadInfo && !hasStagInfo && !hasFto && evo.dProp.doAuto180) {
				String jobname = Converter.getBaseName(jobO.lenFile);
				boolean doRot = true;
				if (jobname.endsWith("_r18")) {
					String[] txt = new String[2];
					txt[0] = evo.blang.getMessage(756);
					Alarmbox al = new Alarmbox(evo, parnt, txt, Alarmbox.CONFIRMATION);
					if (!al.OK) {
						doRot = false;
					}
				}
				if (doRot) {
					if ((sFile = do180Rotate(jobO, targetDir, jobO.lenFile)) == null) {
						addErrorInfo(evo.blang.getMessage(755) + targetDir + jobO.lenFile);
						return false;
					}
				}
			}
			if (evo.log != null) {
				evo.log.writeLog("Cad Tag found:" + hasCadInfo + " copyCadDataToStaggeredCut=" + evo.dProp.copyCadDataToStaggeredCut + " isPP=" + this.isPP + " hasStaggeredCutOption=" + evo.hasStaggeredCutOption);
			}
			// Only the first matching branch runs, in this order: CAD tag conversion, physical
			// auto crop, bag clip, registration crop, drill file.
			if (hasCadInfo && evo.dProp.copyCadDataToStaggeredCut && !isPP && evo.hasStaggeredCutOption) {
				CadLayerMap clm = new CadLayerMap();
				String ink = Converter.getInkName(lh.file);
				// Layers are mapped using the lowercased ink name; if the conversion reports an
				// error, sFile keeps the previous name.
				if (ink != null && ink.length() > 0) {
					ink = ink.toLowerCase();
					evo.cadChannels = clm.identifyAllLayers(ink, lh.cadChannels);
				}
				TagConverter tg = new TagConverter(targetDir + jobO.lenFile, evo.cadChannels, evo);
				if (!tg.getError()) {
					sFile = tg.getOutname();
				}
			} else if (!virtualAutocrop && allowCrop) {
				if ((sFile = doAutocrop(jobO, targetDir, jobO.lenFile)) == null) {
					addErrorInfo(evo.blang.getMessage(393) + targetDir + jobO.lenFile);
					return false;
				}
			} else if (isBaginLH || tplBag) {
				// A template tag has its clip cleared so the clip on the design is computed again.
				if (tplBag) {
					lh.fto = tplft;
					lh.fto.clip = null;
				}
				if (lh.fto.clip == null) {
					DBox res = tool.doClipOnDesign(targetDir + jobO.lenFile, lh.fto.lines, lh.fto.imageDim, minSize, lh.fto.bleedx, lh.fto.bleedy, lh.fto.penMode);
					if (res == null) {
						addErrorInfo("Not possible to generate file for CenterLines solution" + targetDir + jobO.lenFile);
						return false;
					}
					sFile = tool.resName;
					jobO.lenFile = tool.resName;
					// The generated file replaces the loaded one, and its header is read again so
					// later steps see its tags.
					lh = new LenHead(targetDir, jobO.lenFile, evo.drives, 1);
					if (lh.getError()) {
						System.out.println("Error reading LenHeadder on file :" + targetDir + sFile);
						addErrorInfo("Not possible to generate file for Bag solution" + targetDir + jobO.lenFile);
						return false;
					}
					System.out.println("lh.fto.resSize=" + lh.fto.resSize);
				}
			} else if (isReginLH || tplReg) {
				if (tplReg) {
					lh.fto = tplft;
					lh.fto.clip = null;
				}
				if (lh.fto.clip == null) {
					DBox clip = null;
					DBox resCrop = null;
					DBox lcenter = null;
					lcenter = lh.fto.lockCenter;
					// A locked center becomes the crop clip; without one the clip stays null.
					if (lcenter != null) {
						clip = new DBox(lcenter.getX().doubleValue(), lcenter.getY().doubleValue(), lcenter.getWidth()
								.doubleValue(), lcenter.getHeight().doubleValue());
					}
					double bx = lh.fto.bleedx, by = lh.fto.bleedy;
					int pen = 15;
					// Protected images have all fix and lock flags cleared before the protected
					// crop is made.
					if (lh.fto.protectImage) {
						lh.fto.fixHorRight = lh.fto.fixHorLeft = lh.fto.fixVertBottom = lh.fto.fixVertTop = lh.fto.lockHor = lh.fto.lockVert = false;
					}

					lh.fto.parent = jobO.lenFile;
					if (lh.fto.protectImage) {
						resCrop = tool.createRMCroppedFileProtect(targetDir, jobO.lenFile, lh.fto, clip, minSize, bx, by, lh.fto.penMode,
								pen, lh.getAdvance());
					} else {
						resCrop = tool.createRMCroppedFile(targetDir, jobO.lenFile, lh.fto, clip, minSize, bx, by, lh.fto.penMode, pen,
								lh.getAdvance());
					}
					if (resCrop == null) {
						addErrorInfo(evo.blang.getMessage(642));
						addErrorInfo(tool.einfo);
						return false;
					}
					sFile = tool.resName;
					jobO.lenFile = tool.resName;
					// An empty crop result leaves the image out, but the call still counts as a
					// success.
					if (sFile == null) {
						if (evo.log != null) {
							evo.log.writeLog("Empty cropped file " + jobO.lenFile + " was ignored.");
						}
						return true;
					}
					lh = new LenHead(targetDir, jobO.lenFile, evo.drives, 1);
					if (lh.getError()) {
						System.out.println("Error reading LenHeadder on file :" + targetDir + sFile);
						addErrorInfo(evo.blang.getMessage(642));
						return false;
					}
					System.out.println("protect=" + lh.fto.protectImage);
				}
			} else if ((isDrillinLH || tplDrill) && tplDrill) {
				lh.fto = tplft;
				lh.fto.clip = null;
				boolean ok = tool.createDrillFile(targetDir, jobO.lenFile, lh.fto);
				if (!ok) {
					addErrorInfo("Not possible to generate file for Drill Solution" + targetDir + jobO.lenFile);
					return false;
				}
				sFile = tool.resName;
				jobO.lenFile = tool.resName;
				if (sFile == null) {
					if (evo.log != null) {
						evo.log.writeLog("Empty cropped file " + jobO.lenFile + " was ignored.");
					}
					return true;
				}
				lh = new LenHead(targetDir, jobO.lenFile, evo.drives, 1);
				if (lh.getError()) {
					System.out.println("Error reading LenHeadder on file :" + targetDir + sFile);
					addErrorInfo("Not possible to generate file for Video Drill solution" + targetDir + jobO.lenFile);
					return false;
				}
			}
			// sFile holds the name of the last file produced, which becomes the job's file.
			jobO.lenFile = sFile;
		}
		// calc Position
		if (jobO.NumberOfImages < 0) {
			jobO.NumberOfImages = 0;
		}
		// The new image goes into the next free slot; a slot past the end of jobO.p fails the
		// load.
		int newNo = jobO.NumberOfImages;
		try {
			jobO.p[newNo].ipath = sDir;
			jobO.p[newNo].images = sFile;
			jobO.p[newNo].isFtp = false;
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			addErrorInfo(this.evo.blang.getMessage(394) + " " + newNo);
			if (this.evo.log != null) {
				this.evo.log.writeLog(getErrorInfo());
			}
			return false;
		} // end of try-catch
		jobO.p[newNo] = AutoLoad.checkScanOrientation(jobO.p[newNo], jobO.p[newNo].images, this.evo.dProp);
		Par ca = null;
		boolean labelSet = false;
		try {
			// Any exception from here to the undercut check leaves ca null, which is reported as
			// an invalid image.
			HandlePar job = new HandlePar(uif, parnt, evo);
			if (!this.virtual) {
				ca = job.checkImage(jobO.p[newNo], evo.drives);
				// Transfer object values override the checked image: position, rotation, due date,
				// test form, frames, clip and repetitions.
				if (ito != null) {
					ca.gi.setPosition(ito.pos);
					ca.gi.setPositioned(ito.getIsPositioned() == 1);
					if (ito.getIsPositioned() == 1) {
						evo.addNumberOfImagesForHeadlessMerge();
					}
					ca.gi.setRotation(false);
					ca.dueDate = ito.dueDate;
					ca.isTestform = ito.isTestForm > 0;
					if (ito.frameIsValid()) {
						jobO.setImageDistance(ito.getFrame(FrameOrientation.EAST));
						ca.gi.setImageDistance(ito.getFrame(FrameOrientation.NORTH), ito.getFrame(FrameOrientation.SOUTH),
								ito.getFrame(FrameOrientation.EAST), ito.getFrame(FrameOrientation.WEST));
					}
					if (ito.getClip() != null) {
						DBox clip = ito.getClip();
						ca.gi.setClipStart(clip.getX().doubleValue(), clip.getY().doubleValue());
						// The clip is stored as start and end corners: a clip at 10,20 sized 30 by
						// 40 ends at 40,60.
						ca.gi.setClipEnd(clip.getX().doubleValue() + clip.getWidth().doubleValue(), clip.getY().doubleValue() + clip.getHeight().doubleValue());
					}
					ca.gi.setRotation(ito.rotate != 0);
					// Repetitions and gaps are only applied for counts above 1.
					if (ito.xRep > 1) {
						ca.gi.setXRep(ito.xRep);
						ca.gi.setXGap(ito.xGap);
					}
					if (ito.yRep > 1) {
						ca.gi.setYRep(ito.yRep);
						ca.gi.setYGap(ito.yGap);
					}
					ca.gi.setFontHeight(ito.innerFrame);
					ca.setLabelText(ito.joblabel);
					// A label is used only when it is longer than two characters and is not the
					// text null: "AB" gives no label, "ABC" does.
					ca.setUseLabel(ito.joblabel != null && ito.joblabel.length() > 2 && !ito.joblabel.equalsIgnoreCase(NULLSTRING));
					ca.setLabelOrientation(ito.labelOrientation != 0); // Hz or vert
					ca.setLabelObject(new LabelObject());
					boolean pid = ito.getPidEnable();
					boolean isPatch = jobO.p[newNo].gi.isValidPatch();
					// PID rules: in len tool mode PID is off. Otherwise a patch forces PID on, PID
					// without a patch fails the load, and PID is dropped when the patch has none.
					// The label object is enabled only for a patch with PID.
					if (!lenToolMode) {
						if (!pid && isPatch) {
							ito.setPidEnable(true);
							pid = true;
						}
						if (pid) {
							if (!isPatch) {
								addErrorInfo(evo.blang.getMessage(1140) + " " + newNo);
								if (evo.log != null) {
									evo.log.writeLog(getErrorInfo());
								}
								return false;
							}
							boolean patchHasPid = ca.gi.pto.hasPID();
							if (!patchHasPid) {
								pid = false;
							}
						}
					} else {
						pid = false;
					}
					ca.getLabelObject().setEnabled(isPatch && pid);
					labelSet = true;
				}
			} else {
				ca = job.checkVirtualImage(jobO.p[newNo], ito);
				ca.setLabelText(ito.joblabel);
				ca.setUseLabel(ito.joblabel != null && ito.joblabel.length() > 2 && !ito.joblabel.equalsIgnoreCase(NULLSTRING));
				ca.setLabelOrientation(ito.labelOrientation != 0);
				labelSet = true;
			}
			jobO.p[newNo].undercut = evo.identifyUndercut(jobO.p[newNo].images);
		} catch (Exception ex) {
			ex.printStackTrace();
			ca = null;
		}
		if (ca == null) {
			if (evo.log != null) {
				evo.log.writeLog("MainMethods.loadAnImage" + jobO.p[newNo].ipath + jobO.p[newNo].images + " is not a valid Image (from checklen) !");
			}
			addErrorInfo(jobO.p[newNo].ipath + jobO.p[newNo].images + " " + evo.blang.getMessage(3));
			return false;
		}
		if (!virtual) {
			LineCount[] lcs = null;
			// Line counts become an LPI array; with none, null is set.
			if (linecount != null && linecount.size() > 0) {
				lcs = new LineCount[linecount.size()];
				for (int a = 0; a < linecount.size(); a++) {
					lcs[a] = (LineCount) linecount.elementAt(a);
				}
				ca.imageHasLCInfo = true;
			}
			ca.setLPIs(lcs);
		}
		// The unique id is cleared and taken from the checked image unless unique ids are
		// disabled; a default security id overrides both.
		jobO.p[newNo].setRipScale(ca.getRipScale());
		String uI = ca.uniqueId;
		jobO.p[newNo].uniqueId = null;
		if (evo.isVirtual()) {
			jobO.p[newNo].setLabelText(ca.getLabelText());
		}
		boolean isMerger = evo.disableUniqueId();
		if (!isMerger) {
			jobO.p[newNo].uniqueId = uI;
		}
		if (evo.hasSec) {
			jobO.p[newNo].uniqueId = evo.getDefSec();
		}
		jobO.p[newNo].bsltrans = ca.bsltrans;
		if (evo.log != null) {
			if (!evo.hasSec) {
				evo.log.writeLog("LoadImage ripScale=" + ca.getRipScale() + " uniqueId=" + jobO.p[newNo].uniqueId);
			} else {
				evo.log.writeLog("LoadImage ripScale=" + ca.getRipScale() + " default secuId=" + jobO.p[newNo].uniqueId);
			}
		}
		// Staggered cut processing runs on the job before the checked data is copied into the
		// slot.
		jobO = evo.doStaggeredCut(jobO, newNo, ca, ca.gstco, false);
		jobO.p[newNo] = jobO.p[newNo].copyPar(ca);
		jobO.addSetPos(newNo, jobO.p[newNo].gi.isPositioned());
		// In aeMode 2 the slot gets the transfer object's id as its manual merge id; otherwise it
		// gets the file's key.
		if (evo.aeMode == 2) {
			jobO.p[newNo].setManualMergeID(ito.id);
		} else {
			jobO.p[newNo].key = gfo.getJKey();
		}
		jobO.p[newNo].cdid_id = gfo.getJID();
		// Virtual auto crop clips the Par itself instead of writing a cropped file.
		if (!this.virtual && virtualAutocrop && allowCrop) {
			jobO.p[newNo] = doAutoClip(jobO.p[newNo]);
		}
		// The count is compared before it is incremented. With MaxImages 10 and a count of 10, the
		// test passes, the count becomes 11 and is clamped back to 10, and the load fails. With a
		// count of 9 it simply becomes 10.
		if ((jobO.NumberOfImages++) >= evo.dProp.MaxImages) {
			jobO.NumberOfImages = evo.dProp.MaxImages;
			if (evo.log != null) {
				evo.log.writeLog("Too many Images !");
			}
			addErrorInfo(evo.blang.getMessage(4));
			return false;
		}
		jobO.setImageNr(jobO.NumberOfImages - 1);
		jobO.View = true;
		pi.selectSecondBar(evo.blang.getText(594));
		int vmode = 0;
		// Patcher images use view mode 0.
		if (!patcher) {
			vmode = evo.def.getViewMode(jobO.p[jobO.getImageNr()]);
		}
		LenImage li = new LenImage(parnt, evo, pi, evo.getScale(), jobO.p[jobO.getImageNr()], jobO.getImageNr(), vmode, patcher);
		double quality = evo.dProp.viewQuality;
		if (patcher & false) {
			quality = 1;
		}
		// The preview is rendered at view quality unless it is disabled or the image is virtual;
		// in that case a ready image from the transfer object is used if one exists.
		if (loadGif && !virtual) {
			li.convert(quality);
		} else if (ito != null && ito.pImage != null) {
			li.setImage(ito.pImage);
		}
		if (ito != null && ito.resolution > 0) {
			// Dots per inch become millimetres per dot: 254 dpi gives 25.4 / 254 = 0.1.
			double res = 25.4 / ito.resolution;
			li.p.gi.setImageRes(res, res);
		}
		pi.resetSecondBar();
		jobO.p[jobO.getImageNr()] = li.p;
		jobO.setEdit(true);
		int no = jobO.getImageNr();
		if (!this.virtual) {
			jobO.p[no].gi.pto = lh.pto;
			if (jobO.p[no].gi.pto != null) {
				// A patch with a cut coordinate is split. The first file (count 0) is clipped from
				// its start to cut plus overlap, and the others from cut minus overlap to the
				// original end. With bounds 0 to 1000, cut 500 and overlap 10, that gives 0 to 510
				// and 490 to 1000.
				if (jobO.p[no].gi.pto.cutCoord > 0 && !CorrectMarksForCut.do2ndGenerationCut) {
					jobO.p[no].leftPart = (count == 0);
					DBox bounds = jobO.p[no].gi.getClipBounds();
					double orig_end = bounds.getMaxX().doubleValue();
					double cut = jobO.p[no].gi.pto.cutCoord;
					double overlap = evo.dProp.ppCutOverlap;
					if (jobO.p[no].leftPart) {
						jobO.p[no].gi.setClipStart(bounds.getX().doubleValue(), bounds.getY().doubleValue());
						double end = cut + overlap;
						jobO.p[no].gi.setClipEnd(end, bounds.getMaxY().doubleValue());
						System.out.println("left bounds =" + jobO.p[no].gi.getClipBounds());
					} else {
						double start = cut - overlap;
						jobO.p[no].gi.setClipStart(start, bounds.getY().doubleValue());
						jobO.p[no].gi.setClipEnd(orig_end, bounds.getMaxY().doubleValue());
						System.out.println("right bounds =" + jobO.p[no].gi.getClipBounds());
					}
				}
			}
			jobO.p[no].fto = lh.fto;
		} // !virtual
		double img_dist = jobO.getImageDistance();
		boolean isPatched = jobO.p[no].gi.isValidPatch();
		double patchFrame = 0;
		// Patched images may drop the image distance, and their film gap is taken off both bevel
		// frames, with a floor of 0: a frame of 5 with gap 2 gives 3, and with gap 6 gives 0.
		if (isPatched) {
			boolean noFrame = evo.inhibitFramesForPatches(jobO.p[no].gi.pto);
			if (noFrame) {
				img_dist = 0;
			}
			patchFrame = jobO.p[no].gi.pto.filmgap;
		}
		double nx = jobO.getKongFrame(jobO.knifeType, jobO.plate_t, false, no);
		double ny = jobO.getKongFrame(jobO.knifeType, jobO.plate_t, true, no);
		boolean frameOK = isPatched && patchFrame < nx && wcnt == 0;
		if (nx < patchFrame) {
			nx = 0;
		} else {
			nx -= patchFrame;
		}
		if (ny < patchFrame) {
			ny = 0;
		} else {
			ny -= patchFrame;
		}
		// Without this permission the bevel frames are zero for every image, patched or not.
		if (!evo.allowBevelFrameForPatch) {
			ny = nx = 0;
		}
		boolean frameError = false;
		// A patch whose film gap is smaller than the frame leaves the image unpositioned on Cdi
		// plates and shows the warning once.
		if (frameOK && !evo.isPP) {
			wcnt++;
			String[] txt = new String[2];
			txt[0] = evo.blang.getMessage(481);
			new Alarmbox(evo, parnt, txt, Alarmbox.ALARM);
			frameError = true;
		}
		// Later images take engraving settings from the previous slot. On Cdi plates they also get
		// frames and crop marks (never on patched images), and the previous label orientation when
		// no label was set from the transfer object.
		if (no > 0) {
			int nn = jobO.getImageNr() - 1;
			jobO.p[no].acrossX = jobO.p[nn].acrossX;
			jobO.p[no].acrossStart = jobO.p[nn].acrossStart;
			jobO.p[no].engraveRPM = jobO.p[nn].engraveRPM;
			jobO.p[no].Focusoffset = jobO.p[nn].Focusoffset;
			jobO.p[no].setCircumference(jobO.p[nn].getCircumference());
			jobO.p[no].superskip = jobO.p[nn].superskip;
			jobO.p[no].laserPower = jobO.p[nn].laserPower;
			if (evo.dProp.Cdi_Plate) {
				jobO.p[no].gi.setImageDistance(img_dist);
				jobO.p[no].gi.setFinalFrame(evo.def.finalFrame);
				jobO.p[no].gi.setKBLR(nx);
				jobO.p[no].gi.setKBTB(ny);
				if (frameError) {
					jobO.p[no].gi.setPositioned(false);
					jobO.addSetPos(no, false);
				}
				boolean crop = jobO.p[nn].getCropMarks() | evo.def.forceCropMarks;
				jobO.p[no].setCropMarks(crop && !isPatched); // disallow Cropmarks if image is patched
				if (!labelSet) {
					jobO.p[no].setLabelOrientation(jobO.p[nn].getLabelOrientation());
				}
			}
		} else if (jobO.template != null) {
			jobO.p[no].engraveRPM = evo.def.defSpeed;
			jobO.p[no].laserPower = evo.def.defPower;
			jobO.p[no].gi.setImageDistance(jobO.template.getImageDistance());
			jobO.p[no].setCircumference(jobO.getCircumference());
		} else {
			jobO.p[no].superskip = evo.def.superSkip;
			// The first image without a template uses default settings. Its image distance comes
			// from the job only when no transfer object has set one, and forced crop marks are
			// skipped on premount drums.
			if (ito == null) {
				jobO.p[no].gi.setImageDistance(img_dist);
			}
			jobO.p[no].gi.setFinalFrame(evo.def.finalFrame);
			jobO.p[no].gi.setKBLR(nx);
			jobO.p[no].gi.setKBTB(ny);
			if (evo.def.forceCropMarks) {
				DrumEntry de = evo.ps.getDrumElement(jobO.drumName);
				boolean isPremountDrum = false;
				if (de != null) {
					isPremountDrum = (de.getDrumType() & DrumEntry.PREMOUNT) > 0;
				}
				jobO.p[no].setCropMarks(!isPremountDrum);
			}
		}
		boolean kongOn = evo.def.kongActive & evo.def.knifeType > 0;
		jobO.tmpjlo = gfo.jlo;
		evo.setFtFrames(jobO);
		// The callback receives the slot index of the finished image.
		if (ui != null) {
			ui.imageLoaded(jobO, no, this.notifyDFSExplorer);
		}
		li = null;
		return true;
	}

	/**
	 * Runs BitbltIt mode 3 on the file and returns only the output file name, or null when it
	 * produced none. Either way one progress step is added.
	 */
	public String doAutocrop(JobObject jobO, String dir, String sFile) {
		String localPath = dir;
		boolean noProgress = true;
		pi.selectSecondBar(evo.blang.getText(593));
		BitbltIt rota = new BitbltIt(parnt, evo, pi, localPath + sFile, 3, null, 2, false, noProgress, false);
		rota.doStart();
		String res = rota.outputfile;
		if (rota.outputfile != null) {
			res = Converter.getFileName(res);
		}
		pi.resetSecondBar();
		addStep();
		return res;
	}

	/**
	 * Same flow as doAutocrop with BitbltIt mode 14; a null result fails the load.
	 */
	public String do180Rotate(JobObject jobO, String dir, String sFile) {
		String localPath = dir;
		boolean noProgress = true;
		pi.selectSecondBar(evo.blang.getText(600));
		int mode = 14;
		BitbltIt rota = new BitbltIt(parnt, evo, pi, localPath + sFile, mode, null, 2, false, noProgress, false);
		rota.doStart();
		String res = rota.outputfile;
		if (rota.outputfile != null) {
			res = Converter.getFileName(res);
		}
		pi.resetSecondBar();
		addStep();
		return res;
	}

	public Par doAutoClip(Par p) {
		AutoCropWithLines acwl = new AutoCropWithLines(evo);
		// A failed crop is only printed; the Par is returned in either case.
		if (!acwl.doCrop(p, evo.def.getBleed())) {
			System.out.println("doAutoClip() failed !");
		}
		return p;
	}

	/**
	 * Returns the name to load from dir, or null with an error. Outside plate-patcher mode only
	 * valid images pass unchanged. In that mode TIFF files are converted by BitbltIt mode 6, with
	 * 128 added when TIFF errors are ignored.
	 */
	public String convertToLen(JobObject jobO, String dir, String sFile, boolean isPlatePatcher, UpdateInterface ui) {
		if (!isPlatePatcher) {
			if (Converter.isValidImage(sFile)) {
				return sFile;
			}
		} else {
			String tmp = Converter.getLowerCaseExtension(sFile);
			if (tmp.startsWith(".tif")) {
				int mode = 6;
				if (evo.dProp.ignoreTiffError) {
					mode += 128;
				}
				// convert(.tif) to .lenFormat!
				BitbltIt tiflen = new BitbltIt(parnt, evo, pi, dir + sFile, mode, null, 2,
						false, false, false);
				tiflen.doStart();
				if (tiflen.outputfile != null) {
					// With several outputs, every output except the last is loaded here as its own
					// image, with count 1 so a cut patch becomes a right part. The last output is
					// returned for the caller: for example, three outputs load two here and return
					// the third.
					if (tiflen.v.size() <= 0) {
						sFile = tiflen.outputfile;
						sFile = Converter.getFileName(sFile);
					} else {
						for (int i = 0; i < tiflen.v.size() - 1; i++) {
							String file = (String) tiflen.v.elementAt(i);
							GFileObject rgo = new GFileObject(file, 22222, false, "");
							try {
								if (!loadAnImage(jobO, dir, rgo, dir, this.noProgress, ui, 1, this.notifyDFSExplorer, this.denyDouble)) {
									return null;
								}
								sFile = file;
							} catch (Exception ex) {
								ex.printStackTrace();
								return null;
							}
						}
						sFile = (String) tiflen.v.elementAt(tiflen.v.size() - 1);
					}
					return sFile;
				}
				// A conversion without an output file returns null without adding an error
				// message.
				return null;
			} else if (Converter.isValidImage(sFile)) {
				return sFile;
			}
		}
		addErrorInfo("Unknown File Type.");
		return null;
	}

	private boolean loadImage(UpdateInterface ui, String s_path, Runtime ruti, GFileObject gf, int i, int q, boolean denyDouble) {
		boolean err = false;
		// Below the configured free memory, the load stops with an alarm that counts the files not
		// yet loaded: five files at index 2 report 3. ui is told the load failed and true is
		// returned as an error.
		if (ruti.freeMemory() < evo.dProp.memoryLimit) {
			String[] txt = new String[5];
			addErrorInfo(evo.blang.getMessage(360));
			err = true;
			txt[0] = this.getErrorInfo();
			txt[1] = evo.blang.getMessage(361);
			txt[2] = " ";
			txt[3] = evo.blang.getMessage(362) + " " + gf;
			int diff = (gfo.length - i);
			if (diff > 0) {
				txt[4] = diff + " " + evo.blang.getMessage(363);
			}
			new Alarmbox(evo, parnt, txt, Alarmbox.ALARM);
			evo.log.writeLog(this.getErrorInfo());
			ui.loadFailed(jobO);
			return true;
		} else {
			try {
				// Any exception from loadAnImage counts as an error.
				err = !loadAnImage(jobO, s_path, gf, targetDir, noProgress, ui, q, this.notifyDFSExplorer, denyDouble);
			} catch (Exception ex) {
				ex.printStackTrace();
				err = true;
			}
		}
		return err;
	}
	public static boolean isLoadedInMerge(JobObject jobO, String file) {
		boolean r = false;
		// Space characters are replaced as in the copy step before the name is compared, ignoring
		// case, with slots 0 to NumberOfImages - 1.
		String name = MainMethods.replaceSpaceChar(file);
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if (name.equalsIgnoreCase(jobO.p[n].images)) {
				r = true;
				break;
			}
		}
		return r;
	}

	private boolean loadLoop(UpdateInterface ui) {
		boolean err = false;
		// Progress budget: 2 steps per image, or 3 with auto crop, plus one per companion file.
		// For example, one companion and two single images with auto crop give 1 + 2 × 3 = 7
		// units, so each step adds about 14.29.
		int stepsPerImage = 2;
		if (evo.dProp.doAutocrop) {
			stepsPerImage++;
		}
		int cnt = 0;
		// In patcher mode the first file is loaded patchCount times.
		if (patcher) {
			this.gfo[0].repCount = patchCount;
		}
		for (int i = 0; i < this.gfo.length; i++) {
			cnt += this.gfo[i].repCount;
		}
		int amount = onlyCopy.size();
		amount += cnt * stepsPerImage;
		pw_step = 100.0 / (double) amount;
		percent = 0;
		Runtime ruti = Runtime.getRuntime();
		try {
			// Check if there are files with only copy and no convert
			if (!err) {
				// onlyCopy contains all files, which look like one loaded
				// file, but should be only copied !
				for (int i = 0; i < onlyCopy.size(); i++) {
					if (cancel) {
						System.out.println("Loading of images was cancelled !");
						break;
					}
					GFileObject gfo = (GFileObject) onlyCopy.elementAt(i);
					boolean isLoadedInMerge = isLoadedInMerge(jobO, gfo.getFilename());
					if (err = !justCopy(gfo, isLoadedInMerge)) {
						cancel = true;
						break;
					}
					this.ignore = true;
				}
				// Queued companion files that are absent from the source are removed from the
				// target so stale copies do not remain.
				if (killList != null) {
					for (int i = 0; i < killList.size(); i++) {
						GFileObject gfo = (GFileObject) killList.elementAt(i);
						File fi = new File(targetDir, gfo.getFilename());
						if (fi.exists()) {
							fi.delete();
						}
					}
				}
			}
			if (!err) {
				for (int i = 0; i < this.gfo.length; i++) {
					String s_path = this.t_path;
					// The first repetition copies from the source directory; later repetitions
					// reuse the file already in targetDir.
					for (int q = 0; q < this.gfo[i].repCount; q++) {
						if (q > 0) {
							s_path = this.targetDir;
						}
						boolean denyDouble = this.denyDouble;
						// Duplicates are refused only when aeMode is 0 and the file is not
						// repeated.
						denyDouble &= evo.aeMode == 0;
						denyDouble &= this.gfo[i].repCount <= 1; // deny if no repetitions
						err = loadImage(ui, s_path, ruti, this.gfo[i], i, q, denyDouble);
						if (cancel) {
							System.out.println("Loading of images was cancelled !");
							break;
						}
						if (err) {
							break;
						}
						// A rename is written back into the entry so later repetitions use the new
						// name.
						if (wasRenamed) {
							this.gfo[i].setFilename(renamed[1]);
						}
						this.ignore = true;
						addStep();
						if (i > 0) {
							this.ignore = true;
						}
					}
					if (err || cancel) {
						return err;
					}
				}
			}
		} catch (OutOfMemoryError me) {
			me.printStackTrace();
			String[] txt = new String[1];
			txt[0] = "Memory error, too many images ! ";
			addErrorInfo("Memory error, too many images !");
			err = true;
			evo.log.writeLog(this.getErrorInfo());
		}
		return err;
	}

	private void addStep() {
		percent += pw_step;
		pi.updateWork((int) percent);
	}

	/**
	 * Copies one companion file with the same illegal-character handling as loadAnImage and adds
	 * two progress steps. Returns false when the copy yielded no name or the rename failed.
	 */
	private boolean justCopy(GFileObject gf, boolean isLoadedInMerge) {
		pi.selectSecondBar(evo.blang.getText(348) + "...");
		renamed = new String[2];
		String name = new MainMethods().doCopyOneFile(parnt, evo, pi, jobO, t_path, gf, targetDir, ignore, evo.dProp.removeSpaceChar, noProgress, isLoadedInMerge);
		evo.cc.setMode(true, false);
		boolean b = evo.cc.verifyString(name);
		if (b) {
			if (evo.dProp.abortLoadOnIllegalChar) {
				addErrorInfo(evo.blang.getMessage(746));
				addErrorInfo(name + "   " + evo.cc);
				return false;
			} else {
				File fi = new File(targetDir, name);
				renamed[0] = name;
				String nna = evo.cc.getReplacedString();
				File nfi = new File(targetDir, nna);
				if (nfi.exists()) {
					nfi.delete();
				}
				if (!fi.renameTo(nfi)) {
					return false;
				}
				name = nna;
				wasRenamed = true;
				renamed[1] = nna;
				renameVector.addElement(renamed[0] + " --> " + renamed[1]);
			}
		}
		pi.resetSecondBar();
		addStep();
		addStep();
		return (name != null);
	}

	/**
	 * Tells uif that loading starts, then runs the full load with it as the update callback.
	 */
	public void doWork() {
		if (uif != null) {
			uif.startLoad();
		}
		doLoad(uif);
	}

	/**
	 * Hands the recorded file names to the job and reports completion to uif.
	 */
	public void finishWork() {
		jobO.rec = this.rec;
		if (uif != null) {
			uif.loadDone(jobO);
		}
		sw = null;
	}

	/**
	 * Only sets the flag; loadLoop checks it between files, so a file already in progress still
	 * finishes.
	 */
	public void doAbort() {
		cancel = true;
	}

	/**
	 * The progress calls do nothing when no ProgressWork exists, as in noProgress mode.
	 */
	public void updateWork(int v) {
		if (sw != null) {
			sw.setValue(v);
		}
	}

	public void selectSecondBar(String note) {
		if (sw != null) {
			sw.setSelectedBar(1, note);
		}
	}

	public void resetSecondBar() {
		if (sw != null) {
			sw.resetBar(1);
			sw.setSelectedBar(0);
		}
	}

	/**
	 * Creates the vector on demand, since loadAnImage sets it to null.
	 */
	public void addErrorInfo(String t) {
		if (errorinfo == null) {
			errorinfo = new Vector();
		}
		errorinfo.addElement(t);
	}

	/**
	 * Returns only the first message; getMErrorInfo returns all of them.
	 */
	public String getErrorInfo() {
		if (errorinfo != null && errorinfo.size() > 0) {
			return errorinfo.firstElement();
		}
		return null;
	}

	public String[] getMErrorInfo() {
		if (errorinfo != null && errorinfo.size() > 0) {
			String[] r = new String[errorinfo.size()];
			errorinfo.copyInto(r);
			return r;
		}
		return null;
	}

	/**
	 * In this mode the PID handling for patches in loadAnImage is switched off.
	 */
	public void setLenToolMode() {
		this.lenToolMode = true;
	}
}
