package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Calculator.CalcProp;
import com.dorviza.dfs.grapholas.Com.ConfObject;
import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.mctypes;
import com.dorviza.dfs.grapholas.DTree.ImageElement;
import com.dorviza.dfs.grapholas.Gui.Models.CadLayerObject;
import com.dorviza.dfs.grapholas.Gui.Models.DeviceObject;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.WFTemplate;
import com.dorviza.dfs.grapholas.Gui.Patcher.EskoPatcher;
import com.dorviza.dfs.grapholas.Gui.Plugins.AcmToVD;
import com.dorviza.dfs.grapholas.Gui.Plugins.IPCToVD;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDToAcm;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDToIScript;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Gui.io.DSFExplorerInterface;
import com.dorviza.dfs.grapholas.Models.MaintenanceObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PowerElement;
import com.dorviza.dfs.grapholas.Motor.CrystalAutomationLogEntry;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.BSLPreviewInfo;
import com.dorviza.dfs.grapholas.Tools.BSLPreviewObject;
import com.dorviza.dfs.grapholas.Tools.CharCheck;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.DecodeLanguages;
import com.dorviza.dfs.grapholas.Tools.EpsChar;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.GStaggerCutObject;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.PatcherTagObject;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.Constants;
import com.dorviza.dfs.grapholas.framework.base.log.LogConfig;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2D;
import com.dorviza.dfs.grapholas.framework.network.Domain;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * The environment of a running program: paths, the defaults of the home folder (.gui.def), the
 * merge properties (.gui.prop), the language texts, look and feel, logs, plates, drives, devices
 * and the values the machine and the licence deliver. init() builds it and returns 0, or a value
 * above 0 when it can not be built.
 */
public class EnvironmentObject {

	/**
	 * Iso code and name of each language; the row is the language code. Row 1 is the default
	 * language Language falls back to.
	 */
	public static String[][] ISOEXT = {
		{"DE", "Deutsch"}, {"EN", "English"}, {"FR", "Francais"}, {"ES", "Espanol"},
		{"NL", "Nederlands"}, {"IT", "Italiano"}, {"JP", "Japanese"}, {"CN", "Chinese"},
		{"TW", "Traditional Chinese"}};
	/**
	 * The patcher devices, indexed by Deflts.ppDevice.
	 */
	public static final String[] PPDEV = {"Split", "Plot", "3-Hole-Drill", "Macroflex", "Optimount",
		"PreMount", "Heaford", "Analog Paper Mount", "FAMM", "MountCut"};
	/**
	 * The default workflow of each device in PPDEV, read from GRAPHOLASTOP/lib.
	 */
	public static final String[] DEFWORKFLOWS = {"default_split.pwf", "default_plot.pwf",
		"default_drill.pwf", "default_macroflex.pwf", "default_optimount.pwf", "default_premount.pwf",
		"default_heaford.pwf", "default_paper.pwf", "default_famm.pwf", "default_mountcut.pwf"};
	/**
	 * Tif compressions, indexed by the tif mode.
	 */
	public static final String[] compr = {"NONE", "PACKBITS", "LZW", "DEFLATE", "DEFAULT", "G4", "G3"};
	/**
	 * The licence bit of each patcher device (see getPPLics); 0 for devices without a licence.
	 */
	static final int[] PPDEVLIC = {0, 0, 2, 4, 8, 0x20, 0x40, 0x80, 8, 0};

	/** Machine limits delivered by the rc values of the connected machine. */
	public static double maxAcross = 2000.0;
	public static int maxAdvStepperFreq = 13000;
	public static double GSTEP = 0.0002;
	public static double maxLoadThickness = 100.0;
	public static double sepRes = 4000.0;

	public static final String LOGDIR = "log";
	public static final String DEVFILE = "Devices.dvf";

	// ---- paths and system ----
	public GetSystemPath gsp;
	public String Home;
	public String User;
	public String Host;
	public String Os;
	public String JavaVer;
	public String SystemPath;
	public String GrapholasTop;
	public String UiData;
	public String TmpPath;
	public String logdir;
	public String xmlDir;
	public String cdiDir;
	public String actualCDI;
	public String devfileName = DEVFILE;
	public String lenToolTargetPath;
	public Dimension screenSize;
	public Component parent;

	// ---- settings ----
	public Deflts def;
	public Properties dProp;
	public Language blang;
	public DecodeLanguages dl;
	public int langCode = 1;
	public GLF glf;
	public LogFile log;
	public LogFile wklog;
	public LogFile xpslog;
	public CharCheck cc;
	public String fontName = "Helvetica";
	public String monoFontName = "Courier New";
	public int f_style = Font.PLAIN;
	public HashMap<String, EpsChar> map;
	public Vector<String> story = new Vector<String>();
	public Vector<String> warnings;
	public int mergeFontIndex = 0;

	// ---- plates, drives, devices ----
	public Plates plates;
	public Plates plateDefaults;
	public PlateSize ps;
	public PlateSizeDB plateDB;
	public PremountLayer pml;
	public Vector drives;
	public Vector<DeviceObject> devices;
	public Quality quality;
	public ConfObject co;
	public TestTarget tt;
	public Jobs jobs;
	public Jobs allJobs;
	public String jobid;
	/** The maintenance counters, indexed by unit type; the machine fills them (STS_MAINTINFO). */
	public MaintenanceObject[] mCounter = {new MaintenanceObject(MaintenanceObject.SYSTEM),
		new MaintenanceObject(MaintenanceObject.LASER), new MaintenanceObject(MaintenanceObject.UV)};
	public Vector<String> cprofiles;
	public Vector<String> ppCutting = new Vector<String>();
	// the cutting table's tool mappings, the first is a new workflow's; without a table, none
	public Vector<String> mappings = new Vector<String>(Arrays.asList((String) null));
	public Vector<String> ppMapping = new Vector<String>(Arrays.asList((String) null));
	public String[] wfs;
	public String[] iwfs;
	public String plateName;
	public String plateName_;

	// ---- licence, set from MyFormat by the programs; no default opens a feature ----
	public int suiteNo = -1;
	public String suite;
	public int numberOfDays;
	public String kjdghud;
	public boolean hasMergeOption, hasPPOption, hasXLCut, hasHotfolder, hasMakro, hasAV, hasMicro,
			hasHeaford, hasBifebi, hasHole, hasTifOut, hasJDF, hasJDFK, hasEPSPlot,
			hasStaggeredCutOption, hasTemplate, hasPreMount, hasVideoDrill, hasCenterLines,
			hasMicroCross, has45Knife, hasSec, hasLineEditor, lenticular, allowMaskOutPut;
	public boolean isAVLic, isHotLic, isMakroLic, isMicroLic, isHeafordLic, isHoleLic, isTifOutLic,
			isBifebiLic;
	private boolean hasPP_Pid, hasMerge_PID;
	private int[] aeLicense;

	// ---- machine ----
	private Vector<MergeConnection> connections = new Vector<MergeConnection>();
	private int cdiIndex = -1;
	private int devIndex = -1;
	public int connectionType = 0;
	public boolean connectionEstablished;
	public boolean serverRunsLocal = true;
	public boolean serverTalksUtf;
	public int machineType;
	public int laser_modus;
	public double gversion;
	public double cdiVersion;
	public double pdbfmtver;
	public long cdiDiskSize;
	public boolean is415;
	public boolean is50Protocoll;
	public boolean isCrystal;
	public boolean xps;
	public boolean xapl;
	public boolean hasHD;
	public boolean hasPixelPlus;
	public boolean hasSLOCK;
	public boolean hasAPL_CC;
	public boolean hasSinglePixel;
	public boolean canDoADVMaxBeams;
	public boolean canDoProductivity;
	public boolean canUseEnergy;
	public boolean coreCanDoPlateId;
	public boolean machineAllowsPremount;
	public boolean machineVersionAllowsFlat;
	public boolean useBeamSelectionProtokoll;
	public boolean cdiHasSecuId;
	public boolean lockCircumference;
	public boolean providesDrumParameter;
	public boolean serviceMode;
	public boolean enableFilm;
	public boolean enableMetal;
	public boolean enableSleeve;
	public boolean revertOutput;
	public boolean allowBeambatch;
	public boolean invertEngraving;
	public boolean allowHDLetterpress;
	public boolean clamp;
	public boolean speedMode;
	public boolean noDefaultSleeveError;
	public int drumId;
	public int oldDrumId;
	public int OptikCode = 1;
	public int maxBeams = 1;
	public int maxADVBeams;
	public int singeTabBeam = 8;
	public int cuvbeams;
	public int singlePixfactor;
	public int testbeamNo;
	public int rbIndex;
	public int laserOnCol = GetSystemPath.laser_on;
	public int machine_laserOnCol;
	public int laser_on = GetSystemPath.laser_on;
	public int laser_off = GetSystemPath.laser_off;
	public int partialPlateRpm = 200;
	public int partialPlateRpm_across = 200;
	public int partSpeed;
	public int[] bcfg;
	public int[] lenticularBeams;
	public double maxPower;
	public double maxCirc;
	public double maxRes;
	public double minRes;
	public double SpeedMaxRes;
	public double SpeedMinRes;
	public double maxEnergyResolution;
	public double schaltzeit;
	public double aplMinPlateLength;
	public double aplMaxPlateLength;
	public double FOCUSHOME;
	public double CUV_ZOFFSET;
	public double drumAcceleration = 1.5;
	public double drumDeceleration = 1.5;
	public double startTOffset = 10;
	public double batchTOffset = 10;
	public double finishTOffset = 15;
	public double[] powerValues;
	public String flatBeamTable;
	public String speed_beamtable;
	public Vector beamconfig;
	public Vector<DPoint> beamsPerResolution;
	public Vector<DPoint> prodBeamsPerResolution;
	public Vector<DPoint> advbeamsPerRes;
	public Vector<DPoint> flatBeamsPerResolution;
	public Vector<DPoint> speedBeamsPerResolution;
	public Vector<DPoint> productivity;
	public Vector<DPoint> productivity_uv2;
	public Vector<DPoint> productivity_uv2_sleeve;
	public Vector<DPoint> speedProductivity;
	public Vector<Quality.ResTable> requestBeamtables;
	public Vector<PowerElement> pow;
	public Vector<PowerElement> ppow;
	public Vector<PowerElement> spow;
	public DPoint[] powerTabMaxBeams;
	private double maxRpm;
	private int productivityBeam = -1;
	private boolean doBeamSelection;
	private boolean hasUV;
	private boolean hasBE;
	private boolean hasFTRT;
	private boolean automat;
	private boolean canDoBoostEditProtocol;
	private boolean peBoostValuesSupported;
	private boolean fullSizeUVhead;

	// ---- state of the running program ----
	public int aeMode = 0;
	public MergeClientErrorCodes aeError = MergeClientErrorCodes.NOERROR;
	public MergeClientErrorCodes warningCode = MergeClientErrorCodes.NOERROR;
	public String[] aeResults = new String[15];
	public boolean aeTiffMode;
	public boolean manualAEMerger;
	public boolean stagSO;
	public boolean ppSo;
	public boolean isPP;
	public boolean isHTTP;
	public boolean batch;
	public boolean SOloadJob = true;
	public boolean converting;
	public boolean fileExport;
	public boolean loadingJob;
	public boolean startingAJob;
	public boolean previewImageLoading;
	public boolean restartPPWF;
	public boolean requestRecalculateOfEnery;
	public boolean correctPositions;
	public boolean userSelectedPartialPlate;
	public boolean hM_partial;
	public boolean hM_partialCC;
	public boolean ovl_key;
	public boolean copyModifier;
	public boolean unitChange;
	public boolean doMylarPlot;
	public boolean noCadDataUsed;
	public boolean doTestOrForcePosition;
	public boolean doTestMicrodot;
	public boolean debugStripes;
	public boolean debugLinesOnFront;
	public boolean allowDFSExplorer = true;
	public boolean allowBevelFrameForPatch;
	public boolean tiff_xmirr;
	public boolean tiff_ymirr;
	public boolean loadAn;
	public int bevelWarningCount;
	public int exposeMode;
	public int selMask;
	public int xlIndex;
	public int freeTPLIdentifierMethod;
	public int ppTifCompression;
	public int img_Tile_w = 100;
	public double uiwidth;
	public double uiheight;
	public int time;
	public double lastSpeed;
	public int dH;
	public Point dOff;
	public String acmName;
	public String ppacmName;
	public String debugName;
	public String batchModeJobName;
	public String st;
	public String[] ppDebugNames;
	public String[] wsiScreens;
	public boolean[] selState;
	public Vector allImageFiles;
	public Vector keys;
	public Vector<ImageTransferObject> images;
	public CadLayerObject[] cadChannels;
	public DBox defaultFrame;
	public DBox actualMylarSize;
	public DBox originalMylarSize;
	public DBox ppFileBounds;
	public DPoint debugMylarOffset;
	public DPoint plotOffset;
	public Point2D<Double> enclosingSpace;
	public BufferedImage sDisplay;
	public EskoPatcher ep;
	public Object mo;
	public BSLPreviewObject preObj;
	public BSLPreviewInfo ptag;
	public DSFExplorerInterface dfsI;
	private double scale = 1.0;
	private boolean headless;
	private String[] importChannels;
	private DPoint xlOffset;
	private LenFont mergeFont;
	private LenFont patcherFont;
	private LenFont plateIDFont;
	private BufferedImage platepatcherPreviewImage;
	private int numberOfImagesForHeadlessMerge;

	/**
	 * @param home the home folder; null takes the HOME property.
	 */
	public EnvironmentObject(String home) {
		gsp = new GetSystemPath(home);
	}

	/**
	 * For a program that builds its environment from a window: a Component becomes the parent of
	 * the messages, the home is taken from the HOME property.
	 */
	public EnvironmentObject(Object owner) {
		this((String) null);
		if (owner instanceof Component)
			parent = (Component) owner;
	}

	public int init() {
		return init(false);
	}

	/**
	 * Builds the environment from the home folder. Returns 0 when it is built, 1 when the home
	 * folder can be read but not written (no log folder), 2 when the home folder is missing or
	 * can not be read. Missing settings files leave their defaults.
	 *
	 * @param xpsLog also open the log of the UV exposer, xps.log
	 */
	public int init(boolean xpsLog) {
		gsp.getPathes();
		Home = gsp.getHome();
		if (Home == null) {
			System.out.println("EnvironmentObject: no home folder given (-t or -DHOME=)");
			return 2;
		}
		if (Home.endsWith(File.separator) && Home.length() > 1)
			Home = Home.substring(0, Home.length() - 1);
		File hf = new File(Home);
		if (!hf.isDirectory() || !hf.canRead()) {
			System.out.println("EnvironmentObject: home folder " + Home + " does not exist or can not be read");
			return 2;
		}
		User = gsp.getUser();
		Host = gsp.getHost();
		Os = System.getProperty("os.name");
		JavaVer = System.getProperty("java.version");
		SystemPath = gsp.getSystemPath();
		GrapholasTop = gsp.getGrapholasTop();
		if (GrapholasTop == null)
			GrapholasTop = Home + File.separator;
		UiData = gsp.getUidata();
		if (UiData == null)
			UiData = Home + File.separator;
		TmpPath = System.getProperty("java.io.tmpdir");
		xmlDir = Home;

		File ld = new File(Home, LOGDIR);
		if (!ld.isDirectory() && !ld.mkdirs()) {
			System.out.println("EnvironmentObject: can not create " + ld);
			return 1;
		}
		logdir = ld.getPath() + File.separator;
		// the home's parameter folder, where the programs keep their settings and logs (LogBook)
		new File(Home, GetSystemPath.PARDIR).mkdirs();
		log = new LogFile(logdir + "environment.log", 1000000, true);
		if (xpsLog)
			xpslog = new LogFile(logdir + "xps.log", 1000000, false);

		dProp = new Properties(Home, User, File.separator);

		dl = new DecodeLanguages();
		if (!dl.error && dl.getLanguageCode() >= 0 && dl.getLanguageCode() < ISOEXT.length)
			langCode = dl.getLanguageCode();
		blang = new Language(langCode, ISOEXT);
		if (blang.getError())
			log.writeLog("EnvironmentObject: language texts of " + ISOEXT[langCode][0] + " are incomplete");

		def = new Deflts(UiData, stagSO);
		try {
			if (!def.loadDef(Home + File.separator + GetSystemPath.DEFFILE, null, 0, allowDFSExplorer).isOk())
				log.writeLog("EnvironmentObject: " + GetSystemPath.DEFFILE + " not loaded, defaults used");
		} catch (HeadlessException e) {
			// loadDef has read the file; only the check of the window positions needs a screen
			log.writeLog("EnvironmentObject: no screen to check the window positions of " + GetSystemPath.DEFFILE);
		}

		if (GraphicsEnvironment.isHeadless())
			screenSize = new Dimension(1280, 1024);
		else
			screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		glf = new GLF(dProp.getFontsize(), "Batang");
		cc = new CharCheck(FILECHARS.toCharArray(), ILLEGALCHARS.toCharArray(), headless || GraphicsEnvironment.isHeadless());
		cc.setMode(true, false);

		NetTbl ntb = new NetTbl();
		if (!ntb.Read(Home + File.separator, ".gui.net", Host, Home))
			log.writeLog("EnvironmentObject: .gui.net not read, default drive used");
		drives = ntb.getDrives();
		// the home's template folder, where the workflows and job templates are kept
		new File(ntb.getTemplateDrive(drives).getLocalPath()).mkdirs();

		plates = new Plates();
		plates.setDefaultElement(blang.getText(151));
		initPlateSize();
		plateDB = new PlateSizeDB(this, getSelectedDrum(null));
		pml = new PremountLayer(Home, GetSystemPath.PREMOUNTSUPPORT);
		if (!pml.load())
			pml = null;
		quality = new Quality(2);
		devices = new DeviceObject().load(Home + File.separator, devfileName);
		correctPositions = dProp.doAutoFrameCorrection;
		enableSleeve = dProp.sleeve;
		log.writeLog("EnvironmentObject: Home=" + Home + " User=" + User + " Host=" + Host + " language=" + ISOEXT[langCode][0]);
		return 0;
	}

	/** Characters allowed in file names (white list) and not allowed (black list). */
	static final String FILECHARS = "abcdefghijklmnopqrstuvwxyz0123456789-_.+~()[] ";
	static final String ILLEGALCHARS = "\\/:*?\"<>|#%&;";

	// ------------------------------------------------------------------ logs

	/**
	 * Replaces the program log by logdir/name, each file at most max bytes.
	 */
	public void setLogFile(String name, int max) {
		String d = logdir != null ? logdir : Home + File.separator;
		log = new LogFile(d + name, max, true);
	}

	public void writeLog(String s) {
		if (log != null)
			log.writeLog(s);
		else
			System.out.println(s);
	}

	/**
	 * Adds a line to the story of the job being built; startJob writes it into the job.
	 */
	public void addLine(String s) {
		if (story == null)
			story = new Vector<String>();
		story.addElement(s);
		writeLog(s);
	}

	/**
	 * Appends a line with date to logdir/name.log.
	 */
	public void addLog(String name, String line) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		appendLine(new File(logdir, name + ".log"), df.format(new Date()) + ";" + line);
	}

	/**
	 * Like addLog, but the line is stored encrypted with the key of the installation.
	 */
	public void addLogEncrypted(String name, String line) {
		byte[] c = Converter.aesEncrypt(line.getBytes(), getIz(0));
		if (c != null)
			appendLine(new File(logdir, name + ".enc"), Base64.getEncoder().encodeToString(c));
	}

	private void appendLine(File f, String line) {
		try (PrintWriter prs = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f, true), "UTF-8"))) {
			prs.println(line);
		} catch (IOException e) {
			writeLog("EnvironmentObject: can not write " + f + ": " + e);
		}
	}

	public void autoLog(CrystalAutomationLogEntry le) {
		addLog("automation", le.toString());
	}

	/**
	 * Sends the log of the framework parts to the log server at ip (the port of
	 * Constants.LOCALLOGSERVER), into its file xps.log.
	 */
	public void initLogServer(String ip) {
		LogConfig.addServerhandler(new Domain(ip, Constants.LOCALLOGSERVER.getPort()), "xps.log");
		writeLog("EnvironmentObject: log server " + ip);
	}

	public String getLoadfailLogFile() {
		return logdir + GetSystemPath.LOADFAILLOG;
	}

	/**
	 * The key of the installation for the files written with Converter.aesEncrypt: 0 for the
	 * setup files, 1 for the service password.
	 */
	public String getIz(int n) {
		return "dfs" + n + "@" + Home;
	}

	// ------------------------------------------------------------------ files

	public static PrintWriter getPrintWriter(File fdes, boolean utf) {
		return CalcProp.getPrintWriter(fdes, utf);
	}

	public static InputStreamReader getInputStream(File fdes, boolean utf) {
		return ReadText.getInputStream(fdes, utf);
	}

	/**
	 * Returns path when it names a writable folder, else creates def and returns it; null when
	 * neither works.
	 */
	public String checkAndGenerate(String path, String def) {
		if (path != null && !path.equals("null")) {
			File f = new File(path);
			if (f.isDirectory() && f.canWrite())
				return path.endsWith(File.separator) ? path : path + File.separator;
		}
		if (def == null)
			return null;
		File d = new File(def);
		if (d.isDirectory() || d.mkdirs())
			return def.endsWith(File.separator) ? def : def + File.separator;
		writeLog("EnvironmentObject: can not create " + def);
		return null;
	}

	/**
	 * The name of the gif thumbnail beside a len file: name.len gives name.gif.
	 */
	public String getGifThumbnailName(String lenfile) {
		if (lenfile == null)
			return null;
		int i = lenfile.lastIndexOf('.');
		int s = lenfile.lastIndexOf(File.separatorChar);
		if (i > s)
			lenfile = lenfile.substring(0, i);
		return lenfile + GetSystemPath.GIFEXT;
	}

	public String getVerIncPath() {
		return GrapholasTop + GetSystemPath.LIBDIR + File.separator + "ver.inc";
	}

	public String getNotoFontPath() {
		return GrapholasTop + GetSystemPath.LIBDIR + File.separator + "fonts" + File.separator + "NotoSans-Regular.ttf";
	}

	/**
	 * The output paths the program writes to.
	 */
	public Vector<Path> findPaths(boolean all) {
		Vector<Path> v = new Vector<Path>();
		String[] p = {def.getHtmlPath(true), def.getHtmlPath(false), def.tifoutTargetPath,
				def.mountTargetPath, def.previewTargetPath, def.kongTarget, def.maskExportPath, logdir, TmpPath};
		for (String s : p) {
			if (s == null)
				continue;
			File f = new File(s);
			if (f.exists() || all) {
				Path pa = f.toPath();
				if (!v.contains(pa))
					v.addElement(pa);
			}
		}
		return v;
	}

	/**
	 * The drives (roots) the paths lie on; with different true only one path of each drive.
	 */
	public Vector<Path> findDrives(Vector<Path> pa, boolean different) {
		Vector<Path> v = new Vector<Path>();
		Vector<FileStore> stores = new Vector<FileStore>();
		for (Path p : pa) {
			try {
				FileStore fs = Files.getFileStore(p);
				if (different && stores.contains(fs))
					continue;
				stores.addElement(fs);
				v.addElement(p);
			} catch (IOException e) {
			}
		}
		return v;
	}

	/**
	 * Warns when a drive has less than def.discSpaceWarningLevel MB free.
	 */
	public void checkDiscSpace(Vector<Path> dr) {
		long min = (long) def.discSpaceWarningLevel * 1024 * 1024;
		for (Path p : dr) {
			long free = p.toFile().getUsableSpace();
			if (free < min) {
				String[] txt = {"Low disc space on " + p, (free / (1024 * 1024)) + " MB free"};
				writeLog("EnvironmentObject: low disc space on " + p + ": " + free);
				showMessage(txt);
			}
		}
	}

	public void checkWritability(Vector<Path> pa) {
		for (Path p : pa) {
			if (!Files.isWritable(p)) {
				String[] txt = {"Can not write to " + p};
				writeLog("EnvironmentObject: can not write to " + p);
				showMessage(txt);
			}
		}
	}

	private void showMessage(String[] txt) {
		if (!headless && !GraphicsEnvironment.isHeadless())
			new Alarmbox(this, parent instanceof JFrame ? (JFrame) parent : null, txt, Alarmbox.ALARM);
	}

	/**
	 * Verifies path and file names against the characters allowed; shows the message and returns
	 * true when one holds an illegal character. Names on ftp drives (connectionType 1) are
	 * checked against the white list.
	 */
	public boolean checkForIllegalChars(JFrame parnt, String path, String[] fn, boolean doPathCheck,
			boolean doPathAndFileCheck) {
		boolean mode = cc.mode;
		if (connectionType == 1)
			cc.setMode(false, false);
		boolean error = false;
		if (path != null && (doPathCheck || doPathAndFileCheck))
			error = cc.verifyPath(path);
		if (!error && fn != null) {
			for (int n = 0; n < fn.length && !error; n++) {
				if (fn[n] != null)
					error = cc.verifyString(fn[n]);
			}
		}
		if (error)
			cc.doErrorMessage(this, parnt);
		cc.mode = mode;
		return error;
	}

	public boolean getFileMove() {
		return def.getDevMove();
	}

	public boolean getLenTool() {
		return lenToolTargetPath != null;
	}

	/**
	 * Run by the automation engine (aeMode above 0), without a user at the screen.
	 */
	public boolean isVirtual() {
		return aeMode != 0;
	}

	/**
	 * The password of the security id, stored encrypted in .gui.paw; null when none is set.
	 */
	public String readPawFile() {
		byte[] d = readCrypted(new File(Home, ".gui.paw"), getIz(1));
		return d == null ? null : new String(d, StandardCharsets.UTF_8);
	}

	public boolean savePawFile(String paw) {
		return writeCrypted(new File(Home, ".gui.paw"), paw.getBytes(StandardCharsets.UTF_8), getIz(1));
	}

	/**
	 * The counter (0) and the site (1) of the security id, encrypted with the password paw in
	 * .gui.sec; null when the file is missing or paw does not open it.
	 */
	public String[] readCFile(String paw) {
		if (paw == null)
			return null;
		byte[] d = readCrypted(new File(Home, ".gui.sec"), paw);
		if (d == null)
			return null;
		String[] s = new String(d, StandardCharsets.UTF_8).split("\n", -1);
		return s.length < 2 ? null : s;
	}

	public boolean saveCFile(String paw, String[] s) {
		if (paw == null || s == null)
			return false;
		return writeCrypted(new File(Home, ".gui.sec"), String.join("\n", s).getBytes(StandardCharsets.UTF_8), paw);
	}

	/**
	 * The security id given to a newly loaded image: the site read at the start.
	 */
	public String getDefSec() {
		return st;
	}

	private byte[] readCrypted(File f, String key) {
		try {
			if (!f.exists())
				return null;
			return Converter.aesDecrypt(Files.readAllBytes(f.toPath()), key);
		} catch (Exception e) {
			return null;
		}
	}

	private boolean writeCrypted(File f, byte[] data, String key) {
		try {
			byte[] c = Converter.aesEncrypt(data, key);
			if (c == null)
				return false;
			Files.write(f.toPath(), c);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// ------------------------------------------------------------------ formats

	/**
	 * A value already in the display unit, with the digits of the defaults.
	 */
	public String formatValue(double d) {
		return Converter.formatDouble(d, def.Displaydigits, def.getPost());
	}

	/**
	 * A value in mm shown in the display unit, without the unit.
	 */
	public String formatUValue(double mm) {
		return formatValue(Converter.mmToUnit(mm, def.unit));
	}

	/**
	 * A value in mm shown in the display unit, followed by the unit.
	 */
	public String formatValueWithUnit(double mm) {
		return formatUValue(mm) + " " + def.unit;
	}

	public String formatDValue(double d, int post) {
		return Converter.formatDouble(d, def.Displaydigits, post);
	}

	public String formatIValue(int i) {
		return Converter.formatInt(i, def.Displaydigits);
	}

	/**
	 * A value in mm as inch text for the rulers.
	 */
	public static String mmToInch(double mm) {
		return Converter.formatDouble(mm / 25.4, 8, 3);
	}

	// ------------------------------------------------------------------ windows

	public double getScale() {
		return scale;
	}

	public void setScale(double s) {
		scale = s;
	}

	public boolean getHeadless() {
		return headless;
	}

	public void setHeadless(boolean b) {
		headless = b;
	}

	/**
	 * Centres the window w over parnt and keeps it on the screen.
	 */
	public void setNewLocation(Component parnt, Window w) {
		Dimension ws = w.getSize();
		int x, y;
		if (parnt != null && parnt.isShowing()) {
			Point p = parnt.getLocationOnScreen();
			Dimension ps = parnt.getSize();
			x = p.x + (ps.width - ws.width) / 2;
			y = p.y + (ps.height - ws.height) / 2;
		} else {
			x = (screenSize.width - ws.width) / 2;
			y = (screenSize.height - ws.height) / 2;
		}
		if (x + ws.width > screenSize.width)
			x = screenSize.width - ws.width;
		if (y + ws.height > screenSize.height)
			y = screenSize.height - ws.height;
		w.setLocation(Math.max(0, x), Math.max(0, y));
	}

	/**
	 * Zooms window to the size in_w x in_h around mpos, kept inside 0..maxW x 0..maxH.
	 */
	public <B extends Box2D<Double>> B zoomToPoint(B window, Point2D<Double> mpos, double in_w, double in_h,
			double maxW, double maxH) {
		double w = Math.min(in_w, maxW);
		double h = Math.min(in_h, maxH);
		double rx = (mpos.getX() - window.getX()) / window.getWidth();
		double ry = (mpos.getY() - window.getY()) / window.getHeight();
		double x = mpos.getX() - rx * w;
		double y = mpos.getY() - ry * h;
		x = Math.max(0, Math.min(x, maxW - w));
		y = Math.max(0, Math.min(y, maxH - h));
		window.setX(x);
		window.setY(y);
		window.setWidth(w);
		window.setHeight(h);
		return window;
	}

	public static BufferedImage toBufferedImage(Image img) {
		if (img instanceof BufferedImage)
			return (BufferedImage) img;
		img = new ImageIcon(img).getImage();
		BufferedImage bi = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return bi;
	}

	public BufferedImage getPlatepatcherPreviewImage() {
		return platepatcherPreviewImage;
	}

	public void setPlatepatcherPreviewImage(BufferedImage bi) {
		platepatcherPreviewImage = bi;
	}

	/**
	 * Switches the language; the texts are read again.
	 */
	public void setLanguage(int code) {
		if (code < 0 || code >= ISOEXT.length)
			return;
		langCode = code;
		blang = new Language(code, ISOEXT);
	}

	// ------------------------------------------------------------------ fonts

	public LenFont getMergeFont() {
		if (mergeFont == null)
			mergeFont = new LenFont(new Font(fontName, f_style, dProp.fsmn), monoFontName);
		return mergeFont;
	}

	public LenFont getPatcherFont() {
		if (patcherFont == null) {
			patcherFont = new LenFont(new Font(fontName, f_style, dProp.fsmn), monoFontName);
			patcherFont.initialiseFont(0.01, def.smallFont, 0);
		}
		return patcherFont;
	}

	public void setPatcherFont(LenFont f) {
		patcherFont = f;
	}

	public LenFont getPlateIDFont() {
		if (plateIDFont == null) {
			plateIDFont = new LenFont(new Font(fontName, f_style, dProp.fsmn), monoFontName);
			plateIDFont.initialiseFont(0.01, def.smallFont, 0);
		}
		return plateIDFont;
	}

	public void setPlateIDFont(LenFont f) {
		plateIDFont = f;
	}

	/**
	 * The font of the labels; the len fonts are built again with it.
	 */
	public void setSelectedFont(String name) {
		fontName = name;
		mergeFont = null;
		patcherFont = null;
		plateIDFont = null;
	}

	/**
	 * Reads the eps font Font&lt;font&gt;.txt from path (null: the system folder) into map.
	 */
	public boolean loadFonts(int font, String path, boolean upper) {
		return loadFonts(path, "Font" + font + ".txt");
	}

	public boolean loadFonts(String name) {
		return loadFonts(null, name);
	}

	/**
	 * Reads an eps font: "letter=c" starts a letter, the lines up to the next letter are its
	 * codes, lines starting with # are skipped.
	 */
	public boolean loadFonts(String path, String name) {
		if (path == null)
			path = SystemPath;
		if (!path.endsWith(File.separator))
			path += File.separator;
		Vector<String> raw = Utils.readTextFile(path + name, "UTF-8", true);
		if (raw == null || raw.size() == 0)
			return false;
		HashMap<String, EpsChar> m = new HashMap<String, EpsChar>();
		Vector<String> codes = null;
		for (String l : raw) {
			if (l.startsWith("#"))
				continue;
			if (l.startsWith("letter=")) {
				codes = new Vector<String>();
				EpsChar c = new EpsChar(l.substring(7), codes);
				m.put(c.ch, c);
			} else if (codes != null && l.trim().length() > 0) {
				codes.addElement(l);
			}
		}
		if (m.isEmpty())
			return false;
		map = m;
		return true;
	}

	// ------------------------------------------------------------------ connections

	public int getConnectionSize() {
		return connections.size();
	}

	public MergeConnection getMergeConnection(int n) {
		if (n < 0 || n >= connections.size())
			return null;
		return connections.elementAt(n);
	}

	/**
	 * Sets connection n; n equal to the size appends it.
	 */
	public void setMergeConnectionAt(MergeConnection mc, int n) {
		if (n == connections.size())
			connections.addElement(mc);
		else
			connections.setElementAt(mc, n);
	}

	public void setConnections(Vector<MergeConnection> v) {
		connections = v;
	}

	public MergeConnection getSelectedMergeConnection() {
		return getMergeConnection(cdiIndex);
	}

	public int getCdiIndex() {
		return cdiIndex;
	}

	public void setCdiIndex(int n) {
		cdiIndex = n;
	}

	/**
	 * 1 when the working folder lies on an ftp drive, else 0.
	 */
	public int getConnectionType() {
		connectionType = 0;
		if (drives != null && def != null && def.workingDir != null) {
			if (NetTbl.getLocalDrive(drives, def.workingDir) == null)
				connectionType = 1;
		}
		return connectionType;
	}

	/**
	 * Forgets what the previous machine delivered, before the next one is asked; the connection
	 * state and what the machine's version message set stay.
	 */
	public void resetConnectionParameter() {
		providesDrumParameter = false;
		beamsPerResolution = null;
		prodBeamsPerResolution = null;
		advbeamsPerRes = null;
		flatBeamsPerResolution = null;
		speedBeamsPerResolution = null;
		requestBeamtables = null;
		beamconfig = null;
		powerTabMaxBeams = null;
		productivity = null;
		productivity_uv2 = null;
		productivity_uv2_sleeve = null;
		speedProductivity = null;
		flatBeamTable = null;
		speed_beamtable = null;
		rbIndex = 0;
		maxADVBeams = 0;
		cuvbeams = 0;
		productivityBeam = -1;
		doBeamSelection = false;
		hasUV = false;
		hasBE = false;
		hasFTRT = false;
		hasSinglePixel = false;
	}

	/**
	 * "4.15" and "5.0" give true, "4.9" gives false.
	 */
	public boolean isGrapholas415Server(String ver) {
		int[] v = getProtokollVersion(ver);
		return v[0] > 4 || (v[0] == 4 && v[1] >= 15);
	}

	public boolean getis415() {
		return is415;
	}

	public void setis415(boolean b) {
		is415 = b;
	}

	/**
	 * "4.15" gives {4, 15}; parts that are no number give 0.
	 */
	public int[] getProtokollVersion(String ver) {
		int[] v = new int[2];
		if (ver == null)
			return v;
		String[] s = ver.trim().split("\\.");
		v[0] = Converter.getInt(s[0].replaceAll("[^0-9]", ""), 0);
		if (s.length > 1)
			v[1] = Converter.getInt(s[1].replaceAll("[^0-9]", ""), 0);
		return v;
	}

	public boolean getCanDoBoostEditProtocol() {
		return canDoBoostEditProtocol;
	}

	public void setCanDoBoostEditProtocol(boolean b) {
		canDoBoostEditProtocol = b;
	}

	public boolean getPeBoostValuesSupported() {
		return peBoostValuesSupported;
	}

	public void setPeBoostValuesSupported(boolean b) {
		peBoostValuesSupported = b;
	}

	public boolean getHasUV() {
		return hasUV;
	}

	public void setHasUV(boolean b) {
		hasUV = b;
	}

	public boolean hasBE() {
		return hasBE;
	}

	public void setHasBE(boolean b) {
		hasBE = b;
	}

	public boolean getHasFTRT() {
		return hasFTRT;
	}

	public void setHasFTRT(boolean b) {
		hasFTRT = b;
	}

	public boolean getAutomat() {
		return automat;
	}

	public void setAutomat(boolean b) {
		automat = b;
	}

	public boolean getFullSizeUVhead() {
		return fullSizeUVhead;
	}

	public void setFullSizeUVhead(boolean b) {
		fullSizeUVhead = b;
	}

	/**
	 * A full HD machine: HD with the full size UV head.
	 */
	public boolean getFullHD() {
		return hasHD && fullSizeUVhead;
	}

	/**
	 * Flat top without pixel plus: a machine with single pixel exposure and flat top.
	 */
	public boolean allowFlatWithoutPixelPlus() {
		return hasSinglePixel && hasFTRT;
	}

	public boolean allowHDLetterpress() {
		return allowHDLetterpress && hasHD;
	}

	public boolean isCo2Machine() {
		return machineType == mctypes.M_COAX;
	}

	public boolean canDoSpeedMode() {
		return speedMode && speedBeamsPerResolution != null;
	}

	public boolean canDoPlateID() {
		return coreCanDoPlateId && hasMerge_PID;
	}

	public boolean canDoPPPlateID() {
		return hasPP_Pid;
	}

	public boolean getHasPP_Pid() {
		return hasPP_Pid;
	}

	public void setHasPP_Pid(boolean b) {
		hasPP_Pid = b;
	}

	public boolean getHasMerge_PID() {
		return hasMerge_PID;
	}

	public void setHasMerge_PID(boolean b) {
		hasMerge_PID = b;
	}

	public int[] getAeLicense() {
		return aeLicense;
	}

	public void setAeLicense(int[] l) {
		aeLicense = l;
	}

	/**
	 * The unique id of the images is left out by the merger itself (not in AE mode) without the
	 * security id licence.
	 */
	public boolean disableUniqueId() {
		return aeMode == 0 && !hasSec;
	}

	/**
	 * The licence bits of the patcher devices (see PPDEVLIC).
	 */
	public int getPPLics() {
		int l = 0;
		if (hasHole)
			l |= 2;
		if (hasMakro)
			l |= 4;
		if (hasAV)
			l |= 8;
		if (hasMicro)
			l |= 0x10;
		if (hasPreMount)
			l |= 0x20;
		if (hasHeaford)
			l |= 0x40;
		if (hasBifebi)
			l |= 0x80;
		return l;
	}

	public String getSelectedDeviceString() {
		return getSelectedDeviceString(def.ppDevice);
	}

	public String getSelectedDeviceString(int dev) {
		if (dev < 0 || dev >= PPDEV.length)
			return "";
		return PPDEV[dev];
	}

	/**
	 * The Kongsberg cutting table: the XL cut licence, switched on in the defaults (plugins).
	 */
	public boolean hasKongsberg() {
		return hasXLCut && def.d_hasKongsberg;
	}

	public boolean isHeadfordType() {
		return def.ppDevice == EskoPatcherModel.HEAFORD;
	}

	public boolean isMacroflexType() {
		return def.ppDevice == EskoPatcherModel.MACROFLEX;
	}

	// ------------------------------------------------------------------ devices

	public int getDevIndex() {
		return devIndex;
	}

	public void setDevIndex(int n) {
		devIndex = n;
	}

	public int findDevIndex(String name) {
		if (devices == null || name == null)
			return -1;
		for (int n = 0; n < devices.size(); n++) {
			if (name.equalsIgnoreCase(devices.elementAt(n).deviceName))
				return n;
		}
		return -1;
	}

	/**
	 * Without the tif output licence no tif device can be selected.
	 */
	public void filterDeviceList() {
		if (devices == null)
			return;
		DeviceObject d = new DeviceObject();
		for (int n = devices.size() - 1; n >= 0; n--) {
			if (!d.isValid(devices.elementAt(n))) {
				devices.removeElementAt(n);
				if (n < devIndex)
					devIndex--;
			}
		}
		if (!hasTifOut || devIndex >= devices.size())
			devIndex = -1;
	}

	public String getPrintingMethod(int n) {
		if (devices == null || n < 0 || n >= devices.size())
			return null;
		return devices.elementAt(n).printMethod;
	}

	public int getTifCompression(boolean pp) {
		if (pp)
			return ppTifCompression;
		if (devices != null && devIndex >= 0 && devIndex < devices.size())
			return devices.elementAt(devIndex).compression;
		return 0;
	}

	/**
	 * The tif compression goes into the bits above the file type: (0, c) gives c, (c, t) gives
	 * t + c * 256.
	 */
	public static int encodeTifCompression(int compression, int filetype) {
		return filetype + (compression << 8);
	}

	/**
	 * The compressed len type (len++) of a file type.
	 */
	public int encodeLenCompression(int filetype) {
		return filetype | 0x100;
	}

	public String[] getImportChannels() {
		return importChannels;
	}

	public void setImportChannels(String[] s) {
		importChannels = s;
	}

	public DPoint getXlOffset() {
		return xlOffset;
	}

	public void setXlOffset(DPoint p) {
		xlOffset = p;
	}

	public int getNumberOfImagesForHeadlessMerge() {
		return numberOfImagesForHeadlessMerge;
	}

	public void addNumberOfImagesForHeadlessMerge() {
		numberOfImagesForHeadlessMerge++;
	}

	/**
	 * Mylar plot for the mounting devices that print on mylar.
	 */
	public boolean getDoMylar() {
		return doMylarPlot;
	}

	public void setLaserOnColor(int c) {
		laserOnCol = c;
		laser_on = c;
	}

	/**
	 * The colour of laser on in the output: the machine's colour, or for a tif device its own.
	 */
	public void setLaserColor(boolean tif, JobObject jobO) {
		if (tif && jobO != null && jobO.outType > 0)
			setLaserOnColor(GetSystemPath.laser_on);
		else
			setLaserOnColor(machine_laserOnCol != 0 ? machine_laserOnCol : laserOnCol);
	}

	// ------------------------------------------------------------------ beams and productivity

	public boolean doBeamSelection(boolean flat) {
		return doBeamSelection && !flat;
	}

	public void setdoBeamSelection(boolean b) {
		doBeamSelection = b;
	}

	public int getProductivityBeam(double res) {
		if (prodBeamsPerResolution == null || prodBeamsPerResolution.size() == 0)
			return productivityBeam;
		double dpi = res < 1 ? 25.4 / res : res;
		int b = productivityBeam;
		for (int n = prodBeamsPerResolution.size() - 1; n >= 0; n--) {
			DPoint rt = prodBeamsPerResolution.elementAt(n);
			b = rt.getY().intValue();
			if (dpi >= rt.getX())
				break;
		}
		return b;
	}

	public void setProductivityBeam(int b) {
		productivityBeam = b;
	}

	/**
	 * The number of advance beams for a resolution (dpi, or a pitch in mm below 1) from
	 * advbeamsPerRes, or maxADVBeams; never more than max; -1 when neither is known.
	 */
	public int selectADVBeamsByRes(int max, double reso) {
		int res = -1;
		if (reso < 1)
			reso = 25.4 / reso;
		if (advbeamsPerRes != null && advbeamsPerRes.size() > 0) {
			res = advbeamsPerRes.firstElement().getY().intValue();
			for (int n = advbeamsPerRes.size() - 1; n >= 0; n--) {
				DPoint rt = advbeamsPerRes.elementAt(n);
				if (reso >= rt.getX()) {
					res = rt.getY().intValue();
					break;
				}
			}
		} else if (maxADVBeams > 0) {
			res = maxADVBeams;
		}
		if (res > max)
			res = max;
		return res;
	}

	/**
	 * The most beams usable at a resolution (dpi) from beamsPerResolution; max without table.
	 */
	public int selectMaxbeamsByRes(int max, double dpi) {
		if (dpi < 1)
			dpi = 25.4 / dpi;
		if (beamsPerResolution == null || beamsPerResolution.size() == 0)
			return max;
		int res = beamsPerResolution.firstElement().getY().intValue();
		for (int n = beamsPerResolution.size() - 1; n >= 0; n--) {
			DPoint rt = beamsPerResolution.elementAt(n);
			if (dpi >= rt.getX()) {
				res = rt.getY().intValue();
				break;
			}
		}
		return Math.min(res, max);
	}

	/**
	 * Advance beams of a job: flat top uses the UV beams, round the beams of the resolution.
	 */
	public int getAdvBeam(double res, boolean flat) {
		if (flat && cuvbeams > 0)
			return cuvbeams;
		int max = maxBeams;
		if (bcfg != null && maxBeams < bcfg.length)
			max = bcfg[maxBeams];
		int n = selectADVBeamsByRes(max, res);
		return n > 0 ? n : max;
	}

	/**
	 * Drops the beams above nn from a beam list.
	 */
	public Vector clipToMax(Vector bms, int nn) {
		Vector v = new Vector();
		if (bms == null)
			return v;
		for (Object o : bms) {
			if (((Integer) o).intValue() <= nn)
				v.addElement(o);
		}
		return v;
	}

	/**
	 * The beams of beam table rbIndex; the tables follow requestBeamtables.
	 */
	public void setBeamConfig(Vector v) {
		if (beamconfig == null)
			beamconfig = new Vector();
		while (beamconfig.size() <= rbIndex)
			beamconfig.addElement(new Vector());
		beamconfig.setElementAt(v == null ? new Vector() : v, rbIndex);
	}

	public Vector getBeamConfig(int n) {
		if (beamconfig == null || n < 0 || n >= beamconfig.size())
			return new Vector();
		return (Vector) beamconfig.elementAt(n);
	}

	public int getBeamConfigSize() {
		return beamconfig == null ? 0 : beamconfig.size();
	}

	private int beamtableIndex(double dpi) {
		if (requestBeamtables == null)
			return 0;
		for (int n = 0; n < requestBeamtables.size(); n++) {
			Quality.ResTable rt = requestBeamtables.elementAt(n);
			if (rt.resolution != null && dpi >= rt.resolution.getX() && dpi <= rt.resolution.getY())
				return n;
		}
		return 0;
	}

	/**
	 * The beams of the beam table of a resolution (dpi), at most max.
	 */
	public Vector selectBeamtableByRes(double dpi, int max) {
		return clipToMax(getBeamConfig(beamtableIndex(dpi)), max);
	}

	public String getBeamtableNameByRes(double dpi) {
		if (requestBeamtables == null || requestBeamtables.size() == 0)
			return null;
		return requestBeamtables.elementAt(beamtableIndex(dpi)).fullname;
	}

	/**
	 * Secuflex enhance is used between dProp.minEnhanceRes and maxEnhanceRes (dpi).
	 */
	public boolean checkSecuflexEnhance(double res) {
		double dpi = res < 1 ? 25.4 / res : res;
		return dProp.enhanceRes && dpi >= dProp.minEnhanceRes && dpi <= dProp.maxEnhanceRes;
	}

	public double[] checkProductivity(double speed, double power, double dpi, int beams, double circ) {
		return checkProductivity(productivity, speed, power, dpi, beams, circ);
	}

	/**
	 * Limits the speed so that the engraved area per hour stays at the limit of the table (dpi,
	 * sqm/h) for the resolution; the power follows the speed. Returns speed, power and the limit.
	 */
	public double[] checkProductivity(Vector<DPoint> table, double speed, double power, double dpi, int beams,
			double circ) {
		double[] res = {speed, power, 0};
		if (table == null || table.size() == 0 || speed <= 0)
			return res;
		double limit = table.firstElement().getY();
		for (int n = 0; n < table.size(); n++) {
			DPoint p = table.elementAt(n);
			if (dpi >= p.getX())
				limit = p.getY();
		}
		res[2] = limit;
		// m per turn around, m per turn across, turns per hour
		double area = circ / 1000.0 * beams * 25.4 / dpi / 1000.0 * speed * 60.0;
		if (limit > 0 && area > limit) {
			res[0] = speed * limit / area;
			res[1] = power * res[0] / speed;
		}
		return res;
	}

	// ------------------------------------------------------------------ drum

	public void setMaxRpm(double r) {
		maxRpm = r;
	}

	public double getMachineMaxRpm(int mode) {
		return maxRpm;
	}

	/**
	 * The highest speed for a drum and plate thickness: the machine's, or the drum's if lower.
	 */
	public double getMaxRpm(int mode, DrumEntry de, double thickness) {
		double r = maxRpm;
		if (de != null) {
			try {
				double d = de.getSpeedByPlate(mode, thickness);
				if (d > 0 && (r <= 0 || d < r))
					r = d;
			} catch (Exception e) {
			}
		}
		return r;
	}

	/**
	 * Seconds to change the drum speed from rpm a to b.
	 */
	public double getDrumChangeTime(double a, double b) {
		double acc = b > a ? drumAcceleration : drumDeceleration;
		if (acc <= 0)
			return 0;
		return Math.abs(b - a) / 60.0 / acc;
	}

	/**
	 * Seconds to engrave width mm with beams of adv mm at rpm turns per minute.
	 */
	public int getTime(double adv, int beams, double width, double rpm) {
		if (adv <= 0 || beams <= 0 || rpm <= 0)
			return 0;
		return (int) (width / (adv * beams) / rpm * 60.0 + 0.5);
	}

	public DrumEntry getSelectedDrum(JobObject jobO) {
		if (ps == null || ps.getDrumListSize() == 0)
			return null;
		int id = drumId >= 0 && drumId < ps.getDrumListSize() ? drumId : 0;
		return ps.getDrumElement(id);
	}

	public Vector<DrumEntry> getDrumElements() {
		Vector<DrumEntry> v = new Vector<DrumEntry>();
		if (ps != null)
			for (Object o : ps.getDrumlist())
				v.addElement((DrumEntry) o);
		return v;
	}

	// ------------------------------------------------------------------ plates

	/**
	 * Reads the plate sizes of the home folder (plate.siz); entry 0 stays a placeholder.
	 */
	public void initPlateSize() {
		ps = new PlateSize();
		ps.addPlateSizeElement(new DrumEntry("PlateSize", 0, 0, 0));
		ps.loadPlateSizeList(Home + File.separator + GetSystemPath.PSZFILE);
	}

	public void setPlateSizes() {
		if (ps == null)
			initPlateSize();
	}

	public void setPlateSizes(JobObject jobO) {
		setPlateSizes();
		jobO.plIndex = ps.identifyFilm(jobO.getPlateWidth(), jobO.getPlateHeight(), dProp.CdiType != 4);
	}

	public boolean savePartialPlateDB() {
		return plateDB == null || plateDB.savePartialPlates();
	}

	/**
	 * True when the plate lies outside the limits: its callers (StartCheck, DeviceManager) then
	 * refuse the size.
	 */
	public boolean plateSizeOk(double w, double h, double maxW, double maxH) {
		return !(w > 0 && h > 0 && w <= maxW && h <= maxH);
	}

	/**
	 * A plate can be used when its type is available on this machine.
	 */
	public boolean canUsePlate(PlateElement pe) {
		if (pe == null)
			return false;
		switch (pe.type) {
		case Plates.SLEEVE:
			return enableSleeve;
		case Plates.FILM:
			return enableFilm;
		case Plates.METALBACK:
			return enableMetal;
		default:
			return true;
		}
	}

	public boolean imageFitsToJob(ImageElement ie) {
		return imageFitsToJob(ie, plates == null ? null : plates.getDefaultName());
	}

	/**
	 * An image from a JDF job fits when its plate thickness is the one of the plate plateName.
	 */
	public boolean imageFitsToJob(ImageElement ie, String plateName) {
		if (ie == null || ie.jlo == null || plates == null || plateName == null)
			return true;
		PlateElement pe = plates.elementAt(plateName);
		if (pe == null || ie.jlo.thickness <= 0)
			return true;
		return Math.abs(pe.thickness - ie.jlo.thickness) < 0.01;
	}

	/**
	 * The plate of the image's JDF job is one of the plates of the machine.
	 */
	public boolean imageHasKnownPlateType(ImageElement ie) {
		if (ie == null || ie.jlo == null || plates == null)
			return false;
		for (int n = 0; n < plates.size(); n++) {
			PlateElement pe = plates.getElement(n);
			if (ie.jlo.mediaType != null && ie.jlo.mediaType.equalsIgnoreCase(pe.name))
				return true;
			if (ie.jlo.thickness > 0 && Math.abs(pe.thickness - ie.jlo.thickness) < 0.01)
				return true;
		}
		return false;
	}

	public int getSelInd(JobObject jobO) {
		if (plates == null)
			return -1;
		return plates.indexOf(jobO.getPlateName());
	}

	// ------------------------------------------------------------------ workflows

	private String[] listTemplates(String ext) {
		String tpath = new NetTbl().getTemplateDrive(drives).getLocalPath();
		if (aeMode == 3)
			tpath += GetSystemPath.AEXWFS + File.separator;
		String[] l = new File(tpath).list();
		Vector<String> v = new Vector<String>();
		if (l != null)
			for (String s : l)
				if (s.toLowerCase().endsWith(ext))
					v.addElement(s);
		Collections.sort(v);
		String[] r = new String[v.size()];
		v.copyInto(r);
		return r;
	}

	/**
	 * The patcher workflows of the template drive whose device is licensed in lics.
	 */
	public String[] findWFTemplates(int lics) {
		String tpath = new NetTbl().getTemplateDrive(drives).getLocalPath();
		Vector<String> v = new Vector<String>();
		for (String s : listTemplates(".pwf")) {
			WFTemplate wf = new WFTemplate();
			int dev = 1;
			int before = def.ppDevice;
			if (wf.load(tpath, s, this, false))
				dev = wf.ppDevice;
			def.ppDevice = before;
			int bit = dev >= 0 && dev < PPDEVLIC.length ? PPDEVLIC[dev] : 0;
			if (bit == 0 || (lics & bit) > 0)
				v.addElement(s);
		}
		String[] r = new String[v.size()];
		v.copyInto(r);
		return r;
	}

	public String[] findXLTemplates() {
		wfs = listTemplates(".xwf");
		return wfs;
	}

	public int XLwfIndexOf(String name) {
		if (wfs == null)
			findXLTemplates();
		for (int n = 0; name != null && n < wfs.length; n++)
			if (wfs[n].equalsIgnoreCase(name))
				return n;
		return -1;
	}

	public String[] findIMaskTemplates() {
		return listTemplates(".msk");
	}

	/**
	 * The entry of the mask template in the tool bar's mask list, whose entry 0 is the placeholder
	 * (text 714); 0 when there is none.
	 */
	public int findIMaskIndex(String name) {
		if (iwfs == null)
			iwfs = findIMaskTemplates();
		for (int n = 0; name != null && n < iwfs.length; n++)
			if (iwfs[n].equalsIgnoreCase(name))
				return n + 1;
		return 0;
	}

	/**
	 * A job without an XL workflow (or with one that no longer exists) cuts nothing.
	 */
	public void resetXLWorkflow(JobObject jobO, String wf) {
		int i = XLwfIndexOf(wf);
		if (wf == null || i < 0) {
			jobO.selectedXLWF = null;
			jobO.selXLWf = 0;
			jobO.kongActive = false;
			def.kongActive = false;
		} else {
			jobO.selectedXLWF = wfs[i];
			jobO.selXLWf = i + 1;
		}
	}

	/**
	 * Sets the knife of the defaults into the job and the frames the knife needs around each
	 * image, with the final frame ff.
	 */
	public void setKnife(JobObject jobO, double ff) {
		jobO.knifeType = def.knifeType;
		for (int n = 0; n < jobO.NumberOfImages; n++)
			jobO.p[n].gi.setFinalFrame(ff);
		jobO.setExternalFrames(this, ff);
	}

	/**
	 * The frames of the XL cut: set when the job cuts, none otherwise.
	 */
	public void setFtFrames(JobObject jobO) {
		if (jobO == null || jobO.NumberOfImages <= 0)
			return;
		if (jobO.kongActive && jobO.knifeType > 0)
			jobO.setExternalFrames(this, def.finalFrame);
	}

	/**
	 * Patches placed by the patcher bring their own frame (a film gap) and get none from the job.
	 */
	public boolean inhibitFramesForPatches(PatcherTagObject pto) {
		return pto != null && pto.filmgap > 0;
	}

	/**
	 * An undercut image carries _uc in its name.
	 */
	public boolean identifyUndercut(String image) {
		return image != null && Converter.getBaseName(image).toLowerCase().endsWith("_uc");
	}

	/**
	 * A premount image can be plotted when the frame around it holds the register marks.
	 */
	public boolean premountFrameOk(JobObject jobO, int no) {
		Par p = jobO.p[no];
		return p.gi.getFinalFrame() >= 0 && p.getPreMountFinalFrame() >= 0;
	}

	/**
	 * Moves the positioned images so that they keep the distance dist to the plate edges;
	 * mode 1 keeps the images beside each other, mode 2 also corrects their distance.
	 */
	public boolean correctPosition(JobObject jobO, double dist, double ff, int mode, int dir) {
		boolean fit = true;
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			Par p = jobO.p[n];
			if (!p.gi.isPositioned())
				continue;
			DPoint pos = p.gi.getPosition();
			double x = Math.max(pos.getX(), dist);
			double y = Math.max(pos.getY(), dist);
			x = Math.min(x, Math.max(dist, jobO.getPlateWidth() - p.gi.getXLength() - dist));
			y = Math.min(y, Math.max(dist, jobO.getPlateHeight() - p.gi.getYLength() - dist));
			if (p.gi.getXLength() + 2 * dist > jobO.getPlateWidth() || p.gi.getYLength() + 2 * dist > jobO.getPlateHeight())
				fit = false;
			p.gi.setPosition(x, y);
		}
		return fit;
	}

	// ------------------------------------------------------------------ staggered cut and acm

	public boolean hasStagEditInfo(Par p) {
		return p != null && p.gstco != null && p.gstco.stagLines != null && p.gstco.stagLines.size() > 0;
	}

	/**
	 * The stagger cut was made outside (it came with the file) and is not computed here.
	 */
	public boolean extStaggeredCut(Par p, boolean hasStagEditInfo) {
		return !hasStagEditInfo && p != null && p.stco != null;
	}

	/**
	 * Takes the stagger cut g into the image p: heights, crop and the cut line as tool.
	 */
	public Par readGrapholasStaggeredCutInfo(GStaggerCutObject g, Par p, double width, boolean build) {
		if (g == null)
			return p;
		p.gstco = g;
		p.stagHeight = g.stagHeight;
		p.stagHeight2 = g.stagHeight2;
		p.stagShrink = g.stagShrink;
		p.stagCropW = g.stagCropW;
		p.stagCropE = g.stagCropE;
		p.stagLines = g.stagLines;
		p.cutLines = g.cutLines;
		if (build && g.stagLines != null) {
			VirtualPlotDevice vd = new VirtualPlotDevice();
			for (int n = 1; n < g.stagLines.size(); n++)
				vd.doLine(g.stagLines.elementAt(n - 1), g.stagLines.elementAt(n), "stagger", 1, 0, 0);
			p.acmObject = vd;
		}
		return p;
	}

	public JobObject doStaggeredCut(JobObject jobO, int n, Par p, GStaggerCutObject g, boolean b) {
		jobO.p[n] = readGrapholasStaggeredCutInfo(g, p, p.gi.getImageWidth(), true);
		return jobO;
	}

	/**
	 * The cut data (cad layer) of an image for the patcher.
	 */
	public VirtualPlotDevice doCutData(JobObject jobO, int no, Par ca, boolean b) {
		return ca == null ? null : ca.acmObject;
	}

	/**
	 * Writes a tool as acm file dir/name; false on error.
	 */
	public boolean writePlainAcm(String dir, String name, VirtualPlotDevice vplo, boolean single, boolean simple) {
		if (dir == null || vplo == null)
			return false;
		if (!dir.endsWith(File.separator))
			dir += File.separator;
		vplo.setSepname(name);
		vplo.setJobname(name);
		VDToAcm va = new VDToAcm();
		Vector vds = new Vector();
		vds.addElement(vplo);
		va.init(this, 0, vds, dir, single, dProp.xlIncrement, true, simple, false);
		return !va.convert(false, false, false);
	}

	/**
	 * With dProp.xlDebug the tool is written as acm into the log folder.
	 */
	public void debugAcm(String name, VirtualPlotDevice vp) {
		debugAcm(logdir, name, vp);
	}

	public void debugAcm(String dir, String name, VirtualPlotDevice vp) {
		if (dProp.xlDebug && vp != null)
			writePlainAcm(dir, name, vp, true, true);
	}

	/**
	 * Mirrors (mirror above 0) and then rotates the tool by 90 degrees around its bounds.
	 */
	private VirtualPlotDevice transformTool(VirtualPlotDevice vd, boolean rotate, int mirror) {
		if (vd == null)
			return null;
		DBox b = vd.getBoundsFromTool();
		if (mirror > 0)
			b = vd.mirrorTool(mirror, b);
		if (rotate)
			vd.rotateTool(90.0, b);
		return vd;
	}

	private String transformAcm(String path, String file, String ext, boolean newFile, boolean rotate, int mirror) {
		if (!path.endsWith(File.separator))
			path += File.separator;
		AcmToVD av = new AcmToVD(this);
		av.init(path, file);
		VirtualPlotDevice vd = transformTool(av.convert(), rotate, mirror);
		if (vd == null)
			return file;
		String name = newFile ? Converter.getBaseName(file) + ext + ".acm" : file;
		return writePlainAcm(path, name, vd, true, false) ? name : file;
	}

	/**
	 * Rotates an acm file by 90 degrees, into base_r90.acm when newFile; returns the name written.
	 */
	public String rotateAcmFile(String path, String file, boolean newFile) {
		return transformAcm(path, file, "_r90", newFile, true, 0);
	}

	public String mirrorAcmFile(String path, String file, boolean newFile) {
		return transformAcm(path, file, "_mir", newFile, false, 1);
	}

	private String transformIPC(String path, String file, int mode, String ext, boolean rotate, int mirror) {
		if (!path.endsWith(File.separator))
			path += File.separator;
		IPCToVD iv = new IPCToVD(this, mode);
		iv.init(path, file);
		VirtualPlotDevice vd = transformTool(iv.convert(), rotate, mirror);
		if (vd == null)
			return file;
		String name = Converter.getBaseName(file) + ext;
		vd.setSepname(name);
		vd.setJobname(name);
		VDToIScript vi = new VDToIScript(mode, true, this);
		Vector vds = new Vector();
		vds.addElement(vd);
		vi.init(this, 0, vds, path, true, dProp.xlIncrement, true, false, false);
		if (vi.convert(false, false, false))
			return file;
		return ppacmName;
	}

	/**
	 * Rotates an ipc file of the patcher by 90 degrees into an iScript file; returns its name.
	 */
	public String rotateIPCFile(String path, String file, int mode) {
		return transformIPC(path, file, mode, "_r90", true, 0);
	}

	public String mirrorIPCFile(String path, String file, int mode, boolean newFile) {
		return transformIPC(path, file, mode, newFile ? "_mir" : "", false, 1);
	}

	/**
	 * The colour selection of the patcher is not used in single mode and for one-colour jobs.
	 */
	public boolean doNotUseColorSelection(EskoPatcherModel epm) {
		return epm == null || epm.inSingleMode;
	}

	/**
	 * Writes a file of the job info (html) to the printer through the browser of the system.
	 */
	public void printHTMLFile(String file) {
		try {
			if (Desktop.isDesktopSupported())
				Desktop.getDesktop().print(new File(file));
		} catch (Exception e) {
			writeLog("EnvironmentObject: can not print " + file + ": " + e);
		}
	}

	public void printH(String file, String path) {
		if (path != null && !path.endsWith(File.separator))
			path += File.separator;
		printHTMLFile(path == null ? file : path + file);
	}
}
