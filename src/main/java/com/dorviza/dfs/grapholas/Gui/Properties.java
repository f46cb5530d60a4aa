/*
 * Holds every GUI merge setting as a public field and moves those fields between memory and the
 * property file. Pdefault fills all fields first. The reading constructor then lets ReadText split
 * the file into key/value rows and passes each row through checkKey into value, so a key missing
 * from the file keeps its default. value is the one place that maps a key name to its field: with
 * a non-null value it parses and stores, and in every case it returns the field's text.
 * SaveProperties calls value once per key with null to write the file. The getters and setters
 * touch the same fields directly and change nothing on disk until SaveProperties runs.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The merge properties of the GUI, read from ".gui.prop" in the home folder and written back by
 * SaveProperties. Each line is "key=value", followed by a tab and a "# comment"; a "[unit]" in the
 * comment gives the unit, "@P" marks a key the editor shows but does not change, and "#[Title]"
 * starts a tab of the editor (Service/PropEdit). Keys are the field names, matched without regard
 * to case; unknown keys are ignored.
 */
public class Properties {
	/**
	 * Name of the property file inside PropPath. The reading constructor and SaveProperties both
	 * use this one constant, so changing it moves reads and writes together.
	 */
	public static final String PROPFILE = ".gui.prop";
	/**
	 * Highest laser power the merger offers before the machine reports its own.
	 */
	public static double maxLaserPower = 100.0;

	/**
	 * Home folder with a trailing separator, set only by the reading constructor. The no-argument
	 * constructor leaves it null, and SaveProperties then builds File(null, PROPFILE), which
	 * resolves the bare name against the working directory.
	 */
	public String PropPath;
	/**
	 * Replaced by the local host name when the reading constructor can resolve it; otherwise it
	 * stays "Default". value has no branch for it, so it is never read from or written to the
	 * file.
	 */
	public String Host = "Default";
	/**
	 * Used only in the header SaveProperties writes. With the no-argument constructor it is null,
	 * and the header then shows the text null.
	 */
	String User;
	/**
	 * The same flag goes to ReadText when reading and to EnvironmentObject.getPrintWriter when
	 * writing, so the file is read with the setting it was written with. No key in value changes
	 * it.
	 */
	boolean utf = true;

	// General
	public int CdiType;
	/**
	 * From here on every field has a branch in value and a line in SaveProperties. The key text in
	 * both places is a string literal, so renaming a field does not rename its key.
	 */
	public boolean Cdi_Plate;
	public String ServerID;
	public int ServerPort;
	/**
	 * Milliseconds, as the [mSec] tag on its file line states. The default of 5000 is five
	 * seconds.
	 */
	public int netTimeout;
	public boolean enableRetry;
	public boolean closeConnections;
	public boolean disableVersionCheck;
	public boolean noHTTP;
	public boolean doJDF;
	public int GroVersion;
	public int fontsize;
	public int fsmn;
	public boolean monospaced;
	public boolean forcePPMonoSpacedFont;
	public boolean upper;
	/**
	 * Pattern for dates in the job info. SaveProperties stamps its header with its own fixed
	 * pattern and does not read this field.
	 */
	public String dateFormatString;
	public int htmlStyle;
	public int jobInfoStyle;
	/**
	 * null means no viewer is set. It is written as the text null and read back as null, so an
	 * unset viewer survives a save and reload.
	 */
	public String externalViewer;
	public String onlineCheckAdress;
	public String onlineHelpAdress;
	public String printMedia;
	public int Printresolution;
	/**
	 * The only long field, parsed with Converter.getLong. The unit is bytes, per the [Byte] tag of
	 * its line.
	 */
	public long memoryLimit;
	public int MaxImages;
	public int MaxJobs;
	/**
	 * 0 stands for all images, as the comment written next to the key says.
	 */
	public int maxAutoLoadImages;
	/**
	 * Megabytes, per the [MB] tag of its line. bitMem below uses the same unit.
	 */
	public int maxBufferSize;
	public int optimize;
	public int bitMem;
	public int bit_mode;
	/**
	 * Kept as text, not as a number. value stores any string here except the literal null, so
	 * nothing checks that it parses.
	 */
	public String gifColor;
	public double viewQuality;
	public int enhancePlot;
	public boolean reuseGif;
	public boolean ignoreTiffError;
	public boolean ignoreXMP;
	public boolean useTiffQueues;
	public boolean jobSubDirs;
	public boolean removeSpaceChar;
	public boolean alwaysCopy;
	public boolean alwaysMove;
	public boolean ignoreOverwrite;
	public boolean allowOverwriteOfJobs;
	public boolean allowMultipleExtension;
	public boolean checkForHTM;
	public boolean enableJobRename;
	public boolean autoname;
	public boolean fillAcross;
	public boolean cleanUp;
	public boolean removePositioned;
	public boolean enableQuickStart;
	public boolean enableAutomode;
	public String ResultFolder;
	public String aCropExtension;
	public boolean doAutocrop;
	public boolean virtualAutocrop;
	/**
	 * An int code stored as read. No branch in value limits it to known modes.
	 */
	public int CropMode;
	public int targetFileType;
	public boolean Lenplusplus;
	public boolean T_Export;
	public boolean Raster;
	public boolean autoPlace;
	public boolean ap_xmirr;
	public boolean ap_ymirr;
	public boolean sleeve;
	public boolean doFileNameMatch;
	public boolean ftpProtokoll;
	public boolean respectFreetagSingleLines;
	public boolean noPath;
	public boolean showPar;
	public boolean doView;
	public boolean allowOptions;
	public boolean allowOldPrintDisplay;
	public boolean enableCalculatePlate;
	public boolean enableRecorder;
	public boolean blockMerger;
	public boolean sunStartMode;
	public boolean abortLoadOnIllegalChar;
	public boolean abortOnTextError;
	public boolean abortByResolutionBounds;
	public boolean allowNetworkScan;
	public boolean checkPatchVersion;
	public boolean warnAtHiddenPatches;

	// Merge
	public double maxPlate_w;
	public double maxPlate_t;
	public double maxImg_dist;
	public double minFixedFrame;
	public double h_dist;
	public double circumference;
	public boolean alwaysSelectPlateSize;
	public boolean doAutoFrameCorrection;
	/**
	 * One of the two float fields. Both are parsed through Converter.getDouble and then narrowed
	 * with a cast.
	 */
	public float Merge_line_thickness;
	public float line_thickness;
	public boolean enableAuxBorders;
	public boolean enablePartialClosedCirc;
	public double partialPlateFrame;
	public double partialPlateGain;
	public double snap_threshold;
	public int templateSnap;
	public boolean templateSnapTop;
	public double templateTolerance;
	public boolean allowUnequalResolutions;
	public boolean moveTargetToLabel;
	public boolean metalBack;
	public boolean forceUV;
	public boolean showFlatSpeed;
	public double uvLimitRpm;
	public double maxPlateEnergy;
	public double minUVMT;
	public boolean doSpeedPowerWarning;
	public boolean allowToDeactivatePlateProps;
	public boolean allowWideWeb;
	public double lenticularTolerance;
	public double mermaidXOffset;

	// Beams
	public boolean doQuality;
	public boolean doResSwitch;
	public boolean ABS_TestMode;
	public boolean ABS_ShowStripeInfo;
	public boolean ABS_inheritInfo;
	public boolean ABS_AllowManualLPI;
	public int absLog;
	public boolean enhanceRes;
	public boolean doEnhanceBeams;
	public int enhanceBeams;
	/**
	 * This field and maxEnhanceRes are in DPI, per their file lines. Each is stored as given, with
	 * no check that the minimum stays below the maximum.
	 */
	public double minEnhanceRes;
	public double maxEnhanceRes;
	public boolean snapToPowertab;
	public int selectMethod;
	public boolean selectFromAllColors;
	public boolean enableABSProductivityEnhancement;
	public boolean useDfsDummyPower;
	public boolean testSecu;
	public double lc_tolerance;
	public double ang_tolerance;
	public double lc_area;

	// XL-Cut
	public double xlIncrement;
	public double xlSafeFrame;
	public double xlTolerance;
	public double xlPlotPenSize;
	public boolean xlDebug;
	public boolean xlBCDebug;
	public boolean cutSeamlessFile;
	public boolean mirrorCutFile;
	public int cutMode;
	public double cutGapRepeat;
	public double centerTolerance;
	public double slopeError;
	public double overcutAngle;
	public double ignoreOvercutLenght;
	public boolean oldCoverFilter;
	public boolean deactivateXLCutWarning;
	public boolean copyCadDataToStaggeredCut;
	public boolean doDualACM;
	public double stagRadius;
	public double safeDistance;
	public double minCutLine;
	public boolean allowToImageinKBBar2;
	public boolean debugEmeddedACM;
	public boolean allowOptimzeFreehandContour;
	public boolean doAuto180;
	public double aRcircRatio;
	public int numberOfAutoRotate;
	public double ipcframe;
	public boolean frameDebug;
	public boolean drillDebug;
	public boolean frontMarkDebug;
	public boolean debugACMPP;

	// Patcher
	public boolean ppRotateCCW;
	public boolean ppRotateTool;
	public boolean ppXMirrorTool;
	public boolean ppYMirrorTool;
	public double ppCutOverlap;
	public double ppSmall;
	public double ppMid;
	public double hole;
	public double fourth_holesize;
	public boolean just2Holes;
	public double FAMMFLATRIGHTGAP;
	public double FAMMFLATBOTTOMGAP;
	public int epfs;
	public double avFilterDiff;
	public double avFilterLength;
	public boolean allowMountForMicroCross;
	public boolean doNotMirrorDigitalMountFile;
	public boolean onlyForDrillFrontText;
	public boolean monochromeColorinSingleMode;
	public boolean checkRef;
	/**
	 * One entry per patcher device, sized by EnvironmentObject.PPDEV.length when the object is
	 * created. This initializer runs before any constructor body, so the array already exists when
	 * Pdefault zeroes it. getRegDistance and setRegDistance index it by device number, and
	 * SaveProperties writes it as one comma list.
	 */
	public double[] regDistance = new double[EnvironmentObject.PPDEV.length];

	// Premount
	public boolean doPremount;
	public double pmwfg;
	public double pmStart;
	public double pmEnd;
	public double postCutThickness;
	public double premountPostThickness;
	public double premountRadius;
	public double premount_paper_overlay;
	public double noseLength;
	public int PreMountScaleType;
	public boolean premountBevelCutFirst;
	/**
	 * A nullable path like the other string settings: null is written as the text null and
	 * restored as null.
	 */
	public String pmTemplateFile;
	public double height;
	public double bottomgap;
	public double sidegap;
	public double repeatlength;
	public double sideholewidth;
	public double mcCenterLineHeight;
	public double negFrameGap;

	/**
	 * Defaults only, no file.
	 */
	public Properties() {
		// No file is read here. PropPath, User and Host keep their initial values, and only the
		// setting fields get defaults.
		Pdefault();
	}

	/**
	 * Reads home/.gui.prop; keys the file lacks keep their defaults.
	 *
	 * @param sep the separator between home and the file name
	 */
	public Properties(String home, String user, String sep) {
		// User is stored first, so it is set even when the file is missing and the constructor
		// returns early. It only appears in the header of a later save.
		User = user;
		// Defaults must come before the file is read. checkKey only overwrites the keys the file
		// contains, so every other field keeps the value set here.
		Pdefault();
		try {
			// A failed name lookup is swallowed and Host stays "Default". The file is still read.
			InetAddress iadr = InetAddress.getLocalHost();
			Host = iadr.getHostName();
		} catch (UnknownHostException e) {
		}
		// Example: home "/home/op" with sep "/" becomes PropPath "/home/op/", and the file read is
		// "/home/op/.gui.prop". A home that already ends in sep is used unchanged, so no double
		// separator appears.
		PropPath = home;
		if (!PropPath.endsWith(sep))
			PropPath += sep;
		// '=' is the separator between key and value that ReadText splits on. utf is the same flag
		// SaveProperties writes with.
		ReadText rtxt = new ReadText(PropPath + PROPFILE, '=', utf);
		// getSum gives the number of parsed rows, and zero or less counts as unreadable. A missing
		// file and one without rows both print the same message and leave every default in place.
		int n = rtxt.getSum();
		if (n <= 0) {
			System.out.println("Can not read property file :" + PropPath + PROPFILE + ". Properties set to Default !");
			return;
		}
		// Each row holds the key in column 0 and the value in column 1. A row where either is null
		// is skipped, so its field keeps its default rather than being cleared.
		String[][] result = rtxt.getResult();
		for (int i = 0; i < n; i++) {
			// Both parts are trimmed and stored with query false. The result of checkKey is
			// dropped, so an unknown or misspelt key is ignored without a message. A later row for
			// the same key overrides an earlier one, because rows are applied in file order.
			if (result[i][0] != null && result[i][1] != null)
				checkKey(result[i][0].trim(), result[i][1].trim(), false);
		}
	}

	/**
	 * Resets every setting field, including each regDistance entry. Calling it again on a loaded
	 * object discards all values from the file and from the setters. It leaves PropPath, Host,
	 * User, utf and maxLaserPower untouched.
	 */
	public void Pdefault() {
		// General tab defaults. No assignment here reads another setting field, so their order
		// does not matter.
		CdiType = 2;
		Cdi_Plate = true;
		ServerID = "127.0.0.1";
		// The port comes from the command constant. A ServerPort line in the file is only needed
		// to differ from it.
		ServerPort = Gravd_Commands.DEFPORT;
		netTimeout = 5000;
		enableRetry = false;
		closeConnections = false;
		disableVersionCheck = false;
		noHTTP = false;
		doJDF = false;
		GroVersion = 5;
		fontsize = 12;
		fsmn = 12;
		monospaced = false;
		forcePPMonoSpacedFont = false;
		upper = false;
		// Same text as the fixed pattern SaveProperties uses for its header, but the two are
		// independent. Changing this default does not change the header.
		dateFormatString = "dd MMM yyyy HH:mm:ss";
		htmlStyle = 0;
		jobInfoStyle = 0;
		// A null default. value writes it as the text null, which the reader turns back into null.
		externalViewer = null;
		onlineCheckAdress = "http://www.vendor.example/";
		onlineHelpAdress = "http://www.vendor.example/";
		printMedia = "A4";
		Printresolution = 0;
		// 5000000 bytes, since the [Byte] tag of its file line gives the unit.
		memoryLimit = 5000000;
		MaxImages = 19;
		MaxJobs = 6;
		maxAutoLoadImages = 0;
		maxBufferSize = 200;
		optimize = 1;
		bitMem = 20;
		bit_mode = 0;
		// A string, not a number, so the default is the text "0" and is written back as 0.
		gifColor = "0";
		viewQuality = 1.0;
		enhancePlot = 0;
		reuseGif = true;
		ignoreTiffError = false;
		ignoreXMP = false;
		useTiffQueues = false;
		jobSubDirs = false;
		removeSpaceChar = false;
		alwaysCopy = false;
		alwaysMove = false;
		ignoreOverwrite = false;
		allowOverwriteOfJobs = false;
		allowMultipleExtension = false;
		checkForHTM = true;
		enableJobRename = false;
		autoname = false;
		fillAcross = false;
		cleanUp = false;
		removePositioned = false;
		enableQuickStart = false;
		enableAutomode = false;
		// ResultFolder and aCropExtension start null. They round-trip through the file as the text
		// null.
		ResultFolder = null;
		aCropExtension = null;
		doAutocrop = false;
		virtualAutocrop = false;
		CropMode = 0;
		targetFileType = 0;
		Lenplusplus = false;
		T_Export = false;
		Raster = false;
		autoPlace = false;
		ap_xmirr = false;
		ap_ymirr = false;
		sleeve = false;
		doFileNameMatch = false;
		ftpProtokoll = false;
		respectFreetagSingleLines = false;
		noPath = false;
		showPar = false;
		doView = true;
		allowOptions = false;
		allowOldPrintDisplay = false;
		enableCalculatePlate = false;
		enableRecorder = false;
		blockMerger = false;
		sunStartMode = false;
		abortLoadOnIllegalChar = false;
		abortOnTextError = false;
		abortByResolutionBounds = false;
		allowNetworkScan = false;
		checkPatchVersion = false;
		warnAtHiddenPatches = true;
		// Merge tab defaults. Plate sizes and distances are in mm, per the [mm] tags
		// SaveProperties writes.
		maxPlate_w = 2000.0;
		maxPlate_t = 7.0;
		maxImg_dist = 100.0;
		minFixedFrame = 0.0;
		h_dist = 10.0;
		circumference = 0.0;
		alwaysSelectPlateSize = false;
		doAutoFrameCorrection = false;
		// Float literals, because both line thickness fields are float.
		Merge_line_thickness = 1.0f;
		line_thickness = 1.0f;
		enableAuxBorders = false;
		enablePartialClosedCirc = false;
		partialPlateFrame = 10.0;
		partialPlateGain = 1.0;
		snap_threshold = 1.0;
		templateSnap = 0;
		templateSnapTop = false;
		templateTolerance = 1.0;
		allowUnequalResolutions = false;
		moveTargetToLabel = false;
		metalBack = false;
		forceUV = false;
		showFlatSpeed = false;
		uvLimitRpm = 0.0;
		maxPlateEnergy = 100000.0;
		minUVMT = 0.0;
		doSpeedPowerWarning = true;
		allowToDeactivatePlateProps = false;
		allowWideWeb = false;
		lenticularTolerance = 5.0;
		mermaidXOffset = 0.0;
		// Beams tab defaults. Booleans here start false, except doQuality and ABS_inheritInfo,
		// which start true.
		doQuality = true;
		doResSwitch = false;
		ABS_TestMode = false;
		ABS_ShowStripeInfo = false;
		ABS_inheritInfo = true;
		ABS_AllowManualLPI = false;
		absLog = 0;
		enhanceRes = false;
		doEnhanceBeams = false;
		enhanceBeams = 2;
		// Enhance mode range of 1880 to 2880 DPI. Values read from the file replace these as
		// given.
		minEnhanceRes = 1880.0;
		maxEnhanceRes = 2880.0;
		snapToPowertab = false;
		selectMethod = 0;
		selectFromAllColors = false;
		enableABSProductivityEnhancement = false;
		useDfsDummyPower = false;
		testSecu = false;
		lc_tolerance = 0.5;
		ang_tolerance = 1.0;
		lc_area = 0.0;
		// XL-Cut tab defaults. Lengths are in mm, per the tags on their file lines.
		xlIncrement = 0.025;
		xlSafeFrame = 2.0;
		xlTolerance = 0.1;
		xlPlotPenSize = 0.0;
		xlDebug = false;
		xlBCDebug = false;
		cutSeamlessFile = false;
		mirrorCutFile = false;
		cutMode = 0;
		cutGapRepeat = 0.0;
		centerTolerance = 1.0;
		slopeError = 0.1;
		overcutAngle = 0.0;
		ignoreOvercutLenght = 0.0;
		oldCoverFilter = false;
		deactivateXLCutWarning = false;
		copyCadDataToStaggeredCut = false;
		doDualACM = false;
		stagRadius = 0.0;
		safeDistance = 0.0;
		minCutLine = 1.0;
		allowToImageinKBBar2 = false;
		debugEmeddedACM = false;
		allowOptimzeFreehandContour = false;
		doAuto180 = false;
		aRcircRatio = 0.0;
		numberOfAutoRotate = 0;
		ipcframe = 0.0;
		frameDebug = false;
		drillDebug = false;
		frontMarkDebug = false;
		debugACMPP = false;
		// Patcher tab defaults.
		ppRotateCCW = false;
		ppRotateTool = false;
		ppXMirrorTool = false;
		ppYMirrorTool = false;
		ppCutOverlap = 0.0;
		ppSmall = 50.0;
		ppMid = 150.0;
		hole = 5.0;
		fourth_holesize = 5.0;
		just2Holes = false;
		FAMMFLATRIGHTGAP = 10.0;
		FAMMFLATBOTTOMGAP = 10.0;
		epfs = 12;
		avFilterDiff = 0.5;
		avFilterLength = 5.0;
		allowMountForMicroCross = false;
		doNotMirrorDigitalMountFile = false;
		onlyForDrillFrontText = false;
		monochromeColorinSingleMode = false;
		checkRef = false;
		// Every device starts at 0.0. That is the same value getRegDistance returns for a device
		// number outside the array.
		for (int n = 0; n < regDistance.length; n++)
			regDistance[n] = 0.0;
		// Premount tab defaults.
		doPremount = false;
		pmwfg = 5.0;
		pmStart = 0.0;
		pmEnd = 0.0;
		// The post cut and premount post thickness start at the same 1.14 mm, but they are
		// separate keys and can differ after a read.
		postCutThickness = 1.14;
		premountPostThickness = 1.14;
		premountRadius = 0.0;
		premount_paper_overlay = 0.0;
		noseLength = 0.0;
		PreMountScaleType = 0;
		premountBevelCutFirst = false;
		pmTemplateFile = null;
		height = 5.0;
		bottomgap = 5.0;
		sidegap = 5.0;
		repeatlength = 10.0;
		sideholewidth = 5.0;
		mcCenterLineHeight = 5.0;
		negFrameGap = 0.0;
	}

	/**
	 * Sets the field of key to value. With query the value is not changed, only shown. Returns
	 * false for an unknown key.
	 */
	public boolean checkKey(String key, String value, boolean query) {
		// A null key is rejected before value is called, because value calls equalsIgnoreCase on
		// the key.
		if (key == null)
			return false;
		// Query mode and a null value share one path. value(key, null) only reads, so the field is
		// printed to standard output as key=value and left unchanged.
		if (query || value == null) {
			String v = value(key, null);
			if (v != null)
				System.out.println(key + "=" + v);
			// True means the key is known. An unknown key prints nothing and returns false.
			return v != null;
		}
		// The value is trimmed here too, so callers need not trim it. Example:
		// checkKey("FONTSIZE", " 14 ", false) matches the fontsize branch regardless of case,
		// stores 14 and returns true. checkKey("fontsizes", "14", false) matches no branch and
		// returns false.
		return value(key, value.trim()) != null;
	}

	/**
	 * Sets the field of key to value unless value is null; a value that does not parse keeps the
	 * field. Returns the value of the field as written to the file, null for an unknown key.
	 */
	String value(String key, String value) {
		// Keys are tested in one fixed chain with equalsIgnoreCase, and the first match wins. No
		// two keys differ only by case, so each name reaches exactly one field. Every branch has
		// the same shape: parse and store only when value is not null, then return the field as
		// text built with "" + field. Adding a setting needs a field, a Pdefault line, a branch
		// here and a line in SaveProperties.
		if (key.equalsIgnoreCase("CdiType")) {
			if (value != null)
				CdiType = Converter.getInt(value, CdiType);
			return "" + CdiType;
		} else if (key.equalsIgnoreCase("Cdi_Plate")) {
			if (value != null)
				Cdi_Plate = Converter.checkState(value);
			return "" + Cdi_Plate;
		} else if (key.equalsIgnoreCase("ServerID")) {
			// The literal text null clears the field. A null field is returned as null by the "" +
			// field below, so it is written as null and restored as null on the next read. As a
			// result, a real value spelt null cannot be stored in any string field.
			if (value != null)
				ServerID = value.equals("null") ? null : value;
			return "" + ServerID;
		} else if (key.equalsIgnoreCase("ServerPort")) {
			// Integer keys pass the current field to Converter.getInt as the fallback, so the
			// default from Pdefault stays in place until a usable value arrives.
			if (value != null)
				ServerPort = Converter.getInt(value, ServerPort);
			return "" + ServerPort;
		} else if (key.equalsIgnoreCase("netTimeout")) {
			if (value != null)
				netTimeout = Converter.getInt(value, netTimeout);
			return "" + netTimeout;
		} else if (key.equalsIgnoreCase("enableRetry")) {
			if (value != null)
				enableRetry = Converter.checkState(value);
			return "" + enableRetry;
		} else if (key.equalsIgnoreCase("closeConnections")) {
			if (value != null)
				closeConnections = Converter.checkState(value);
			return "" + closeConnections;
		} else if (key.equalsIgnoreCase("disableVersionCheck")) {
			if (value != null)
				disableVersionCheck = Converter.checkState(value);
			return "" + disableVersionCheck;
		} else if (key.equalsIgnoreCase("noHTTP")) {
			if (value != null)
				noHTTP = Converter.checkState(value);
			return "" + noHTTP;
		} else if (key.equalsIgnoreCase("doJDF")) {
			if (value != null)
				doJDF = Converter.checkState(value);
			return "" + doJDF;
		} else if (key.equalsIgnoreCase("GroVersion")) {
			if (value != null)
				GroVersion = Converter.getInt(value, GroVersion);
			return "" + GroVersion;
		} else if (key.equalsIgnoreCase("fontsize")) {
			// Example: "16" stores 16 and returns "16". Text that does not parse, such as "big",
			// leaves 12 after Pdefault, and 12 is what is returned and later saved.
			if (value != null)
				fontsize = Converter.getInt(value, fontsize);
			return "" + fontsize;
		} else if (key.equalsIgnoreCase("fsmn")) {
			if (value != null)
				fsmn = Converter.getInt(value, fsmn);
			return "" + fsmn;
		} else if (key.equalsIgnoreCase("monospaced")) {
			if (value != null)
				monospaced = Converter.checkState(value);
			return "" + monospaced;
		} else if (key.equalsIgnoreCase("forcePPMonoSpacedFont")) {
			if (value != null)
				forcePPMonoSpacedFont = Converter.checkState(value);
			return "" + forcePPMonoSpacedFont;
		} else if (key.equalsIgnoreCase("upper")) {
			if (value != null)
				upper = Converter.checkState(value);
			return "" + upper;
		} else if (key.equalsIgnoreCase("dateFormatString")) {
			if (value != null)
				dateFormatString = value.equals("null") ? null : value;
			return "" + dateFormatString;
		} else if (key.equalsIgnoreCase("htmlStyle")) {
			if (value != null)
				htmlStyle = Converter.getInt(value, htmlStyle);
			return "" + htmlStyle;
		} else if (key.equalsIgnoreCase("jobInfoStyle")) {
			if (value != null)
				jobInfoStyle = Converter.getInt(value, jobInfoStyle);
			return "" + jobInfoStyle;
		} else if (key.equalsIgnoreCase("externalViewer")) {
			if (value != null)
				externalViewer = value.equals("null") ? null : value;
			return "" + externalViewer;
		} else if (key.equalsIgnoreCase("onlineCheckAdress")) {
			if (value != null)
				onlineCheckAdress = value.equals("null") ? null : value;
			return "" + onlineCheckAdress;
		} else if (key.equalsIgnoreCase("onlineHelpAdress")) {
			if (value != null)
				onlineHelpAdress = value.equals("null") ? null : value;
			return "" + onlineHelpAdress;
		} else if (key.equalsIgnoreCase("printMedia")) {
			if (value != null)
				printMedia = value.equals("null") ? null : value;
			return "" + printMedia;
		} else if (key.equalsIgnoreCase("Printresolution")) {
			if (value != null)
				Printresolution = Converter.getInt(value, Printresolution);
			return "" + Printresolution;
		} else if (key.equalsIgnoreCase("memoryLimit")) {
			// The only key parsed as a long, so a number past the int range is not narrowed to int
			// here.
			if (value != null)
				memoryLimit = Converter.getLong(value, memoryLimit);
			return "" + memoryLimit;
		} else if (key.equalsIgnoreCase("MaxImages")) {
			if (value != null)
				MaxImages = Converter.getInt(value, MaxImages);
			return "" + MaxImages;
		} else if (key.equalsIgnoreCase("MaxJobs")) {
			if (value != null)
				MaxJobs = Converter.getInt(value, MaxJobs);
			return "" + MaxJobs;
		} else if (key.equalsIgnoreCase("maxAutoLoadImages")) {
			if (value != null)
				maxAutoLoadImages = Converter.getInt(value, maxAutoLoadImages);
			return "" + maxAutoLoadImages;
		} else if (key.equalsIgnoreCase("maxBufferSize")) {
			if (value != null)
				maxBufferSize = Converter.getInt(value, maxBufferSize);
			return "" + maxBufferSize;
		} else if (key.equalsIgnoreCase("optimize")) {
			if (value != null)
				optimize = Converter.getInt(value, optimize);
			return "" + optimize;
		} else if (key.equalsIgnoreCase("bitMem")) {
			if (value != null)
				bitMem = Converter.getInt(value, bitMem);
			return "" + bitMem;
		} else if (key.equalsIgnoreCase("bit_mode")) {
			if (value != null)
				bit_mode = Converter.getInt(value, bit_mode);
			return "" + bit_mode;
		} else if (key.equalsIgnoreCase("gifColor")) {
			if (value != null)
				gifColor = value.equals("null") ? null : value;
			return "" + gifColor;
		} else if (key.equalsIgnoreCase("viewQuality")) {
			// The return text uses Double.toString, so the default is written as 1.0, not 1. The
			// same holds for every double key below.
			if (value != null)
				viewQuality = Converter.getDouble(value, viewQuality);
			return "" + viewQuality;
		} else if (key.equalsIgnoreCase("enhancePlot")) {
			if (value != null)
				enhancePlot = Converter.getInt(value, enhancePlot);
			return "" + enhancePlot;
		} else if (key.equalsIgnoreCase("reuseGif")) {
			if (value != null)
				reuseGif = Converter.checkState(value);
			return "" + reuseGif;
		} else if (key.equalsIgnoreCase("ignoreTiffError")) {
			if (value != null)
				ignoreTiffError = Converter.checkState(value);
			return "" + ignoreTiffError;
		} else if (key.equalsIgnoreCase("ignoreXMP")) {
			if (value != null)
				ignoreXMP = Converter.checkState(value);
			return "" + ignoreXMP;
		} else if (key.equalsIgnoreCase("useTiffQueues")) {
			if (value != null)
				useTiffQueues = Converter.checkState(value);
			return "" + useTiffQueues;
		} else if (key.equalsIgnoreCase("jobSubDirs")) {
			if (value != null)
				jobSubDirs = Converter.checkState(value);
			return "" + jobSubDirs;
		} else if (key.equalsIgnoreCase("removeSpaceChar")) {
			if (value != null)
				removeSpaceChar = Converter.checkState(value);
			return "" + removeSpaceChar;
		} else if (key.equalsIgnoreCase("alwaysCopy")) {
			if (value != null)
				alwaysCopy = Converter.checkState(value);
			return "" + alwaysCopy;
		} else if (key.equalsIgnoreCase("alwaysMove")) {
			if (value != null)
				alwaysMove = Converter.checkState(value);
			return "" + alwaysMove;
		} else if (key.equalsIgnoreCase("ignoreOverwrite")) {
			if (value != null)
				ignoreOverwrite = Converter.checkState(value);
			return "" + ignoreOverwrite;
		} else if (key.equalsIgnoreCase("allowOverwriteOfJobs")) {
			if (value != null)
				allowOverwriteOfJobs = Converter.checkState(value);
			return "" + allowOverwriteOfJobs;
		} else if (key.equalsIgnoreCase("allowMultipleExtension")) {
			if (value != null)
				allowMultipleExtension = Converter.checkState(value);
			return "" + allowMultipleExtension;
		} else if (key.equalsIgnoreCase("checkForHTM")) {
			if (value != null)
				checkForHTM = Converter.checkState(value);
			return "" + checkForHTM;
		} else if (key.equalsIgnoreCase("enableJobRename")) {
			if (value != null)
				enableJobRename = Converter.checkState(value);
			return "" + enableJobRename;
		} else if (key.equalsIgnoreCase("autoname")) {
			if (value != null)
				autoname = Converter.checkState(value);
			return "" + autoname;
		} else if (key.equalsIgnoreCase("fillAcross")) {
			if (value != null)
				fillAcross = Converter.checkState(value);
			return "" + fillAcross;
		} else if (key.equalsIgnoreCase("cleanUp")) {
			if (value != null)
				cleanUp = Converter.checkState(value);
			return "" + cleanUp;
		} else if (key.equalsIgnoreCase("removePositioned")) {
			if (value != null)
				removePositioned = Converter.checkState(value);
			return "" + removePositioned;
		} else if (key.equalsIgnoreCase("enableQuickStart")) {
			if (value != null)
				enableQuickStart = Converter.checkState(value);
			return "" + enableQuickStart;
		} else if (key.equalsIgnoreCase("enableAutomode")) {
			if (value != null)
				enableAutomode = Converter.checkState(value);
			return "" + enableAutomode;
		} else if (key.equalsIgnoreCase("ResultFolder")) {
			if (value != null)
				ResultFolder = value.equals("null") ? null : value;
			return "" + ResultFolder;
		} else if (key.equalsIgnoreCase("aCropExtension")) {
			if (value != null)
				aCropExtension = value.equals("null") ? null : value;
			return "" + aCropExtension;
		} else if (key.equalsIgnoreCase("doAutocrop")) {
			if (value != null)
				doAutocrop = Converter.checkState(value);
			return "" + doAutocrop;
		} else if (key.equalsIgnoreCase("virtualAutocrop")) {
			if (value != null)
				virtualAutocrop = Converter.checkState(value);
			return "" + virtualAutocrop;
		} else if (key.equalsIgnoreCase("CropMode")) {
			if (value != null)
				CropMode = Converter.getInt(value, CropMode);
			return "" + CropMode;
		} else if (key.equalsIgnoreCase("targetFileType")) {
			if (value != null)
				targetFileType = Converter.getInt(value, targetFileType);
			return "" + targetFileType;
		} else if (key.equalsIgnoreCase("Lenplusplus")) {
			if (value != null)
				Lenplusplus = Converter.checkState(value);
			return "" + Lenplusplus;
		} else if (key.equalsIgnoreCase("T_Export")) {
			if (value != null)
				T_Export = Converter.checkState(value);
			return "" + T_Export;
		} else if (key.equalsIgnoreCase("Raster")) {
			if (value != null)
				Raster = Converter.checkState(value);
			return "" + Raster;
		} else if (key.equalsIgnoreCase("autoPlace")) {
			if (value != null)
				autoPlace = Converter.checkState(value);
			return "" + autoPlace;
		} else if (key.equalsIgnoreCase("ap_xmirr")) {
			if (value != null)
				ap_xmirr = Converter.checkState(value);
			return "" + ap_xmirr;
		} else if (key.equalsIgnoreCase("ap_ymirr")) {
			if (value != null)
				ap_ymirr = Converter.checkState(value);
			return "" + ap_ymirr;
		} else if (key.equalsIgnoreCase("sleeve")) {
			if (value != null)
				sleeve = Converter.checkState(value);
			return "" + sleeve;
		} else if (key.equalsIgnoreCase("doFileNameMatch")) {
			if (value != null)
				doFileNameMatch = Converter.checkState(value);
			return "" + doFileNameMatch;
		} else if (key.equalsIgnoreCase("ftpProtokoll")) {
			if (value != null)
				ftpProtokoll = Converter.checkState(value);
			return "" + ftpProtokoll;
		} else if (key.equalsIgnoreCase("respectFreetagSingleLines")) {
			if (value != null)
				respectFreetagSingleLines = Converter.checkState(value);
			return "" + respectFreetagSingleLines;
		} else if (key.equalsIgnoreCase("noPath")) {
			if (value != null)
				noPath = Converter.checkState(value);
			return "" + noPath;
		} else if (key.equalsIgnoreCase("showPar")) {
			if (value != null)
				showPar = Converter.checkState(value);
			return "" + showPar;
		} else if (key.equalsIgnoreCase("doView")) {
			if (value != null)
				doView = Converter.checkState(value);
			return "" + doView;
		} else if (key.equalsIgnoreCase("allowOptions")) {
			if (value != null)
				allowOptions = Converter.checkState(value);
			return "" + allowOptions;
		} else if (key.equalsIgnoreCase("allowOldPrintDisplay")) {
			if (value != null)
				allowOldPrintDisplay = Converter.checkState(value);
			return "" + allowOldPrintDisplay;
		} else if (key.equalsIgnoreCase("enableCalculatePlate")) {
			if (value != null)
				enableCalculatePlate = Converter.checkState(value);
			return "" + enableCalculatePlate;
		} else if (key.equalsIgnoreCase("enableRecorder")) {
			if (value != null)
				enableRecorder = Converter.checkState(value);
			return "" + enableRecorder;
		} else if (key.equalsIgnoreCase("blockMerger")) {
			if (value != null)
				blockMerger = Converter.checkState(value);
			return "" + blockMerger;
		} else if (key.equalsIgnoreCase("sunStartMode")) {
			if (value != null)
				sunStartMode = Converter.checkState(value);
			return "" + sunStartMode;
		} else if (key.equalsIgnoreCase("abortLoadOnIllegalChar")) {
			if (value != null)
				abortLoadOnIllegalChar = Converter.checkState(value);
			return "" + abortLoadOnIllegalChar;
		} else if (key.equalsIgnoreCase("abortOnTextError")) {
			if (value != null)
				abortOnTextError = Converter.checkState(value);
			return "" + abortOnTextError;
		} else if (key.equalsIgnoreCase("abortByResolutionBounds")) {
			if (value != null)
				abortByResolutionBounds = Converter.checkState(value);
			return "" + abortByResolutionBounds;
		} else if (key.equalsIgnoreCase("allowNetworkScan")) {
			if (value != null)
				allowNetworkScan = Converter.checkState(value);
			return "" + allowNetworkScan;
		} else if (key.equalsIgnoreCase("checkPatchVersion")) {
			if (value != null)
				checkPatchVersion = Converter.checkState(value);
			return "" + checkPatchVersion;
		} else if (key.equalsIgnoreCase("warnAtHiddenPatches")) {
			if (value != null)
				warnAtHiddenPatches = Converter.checkState(value);
			return "" + warnAtHiddenPatches;
		} else if (key.equalsIgnoreCase("maxPlate_w")) {
			if (value != null)
				maxPlate_w = Converter.getDouble(value, maxPlate_w);
			return "" + maxPlate_w;
		} else if (key.equalsIgnoreCase("maxPlate_t")) {
			if (value != null)
				maxPlate_t = Converter.getDouble(value, maxPlate_t);
			return "" + maxPlate_t;
		} else if (key.equalsIgnoreCase("maxImg_dist")) {
			if (value != null)
				maxImg_dist = Converter.getDouble(value, maxImg_dist);
			return "" + maxImg_dist;
		} else if (key.equalsIgnoreCase("minFixedFrame")) {
			if (value != null)
				minFixedFrame = Converter.getDouble(value, minFixedFrame);
			return "" + minFixedFrame;
		} else if (key.equalsIgnoreCase("h_dist")) {
			if (value != null)
				h_dist = Converter.getDouble(value, h_dist);
			return "" + h_dist;
		} else if (key.equalsIgnoreCase("circumference")) {
			if (value != null)
				circumference = Converter.getDouble(value, circumference);
			return "" + circumference;
		} else if (key.equalsIgnoreCase("alwaysSelectPlateSize")) {
			if (value != null)
				alwaysSelectPlateSize = Converter.checkState(value);
			return "" + alwaysSelectPlateSize;
		} else if (key.equalsIgnoreCase("doAutoFrameCorrection")) {
			if (value != null)
				doAutoFrameCorrection = Converter.checkState(value);
			return "" + doAutoFrameCorrection;
		} else if (key.equalsIgnoreCase("Merge_line_thickness")) {
			// Parsed as double and narrowed by the cast. The fallback is the current float widened
			// to double, and a parsed number beyond float range becomes infinity after the cast.
			if (value != null)
				Merge_line_thickness = (float) Converter.getDouble(value, Merge_line_thickness);
			return "" + Merge_line_thickness;
		} else if (key.equalsIgnoreCase("line_thickness")) {
			if (value != null)
				line_thickness = (float) Converter.getDouble(value, line_thickness);
			return "" + line_thickness;
		} else if (key.equalsIgnoreCase("enableAuxBorders")) {
			if (value != null)
				enableAuxBorders = Converter.checkState(value);
			return "" + enableAuxBorders;
		} else if (key.equalsIgnoreCase("enablePartialClosedCirc")) {
			if (value != null)
				enablePartialClosedCirc = Converter.checkState(value);
			return "" + enablePartialClosedCirc;
		} else if (key.equalsIgnoreCase("partialPlateFrame")) {
			if (value != null)
				partialPlateFrame = Converter.getDouble(value, partialPlateFrame);
			return "" + partialPlateFrame;
		} else if (key.equalsIgnoreCase("partialPlateGain")) {
			if (value != null)
				partialPlateGain = Converter.getDouble(value, partialPlateGain);
			return "" + partialPlateGain;
		} else if (key.equalsIgnoreCase("snap_threshold")) {
			if (value != null)
				snap_threshold = Converter.getDouble(value, snap_threshold);
			return "" + snap_threshold;
		} else if (key.equalsIgnoreCase("templateSnap")) {
			if (value != null)
				templateSnap = Converter.getInt(value, templateSnap);
			return "" + templateSnap;
		} else if (key.equalsIgnoreCase("templateSnapTop")) {
			if (value != null)
				templateSnapTop = Converter.checkState(value);
			return "" + templateSnapTop;
		} else if (key.equalsIgnoreCase("templateTolerance")) {
			if (value != null)
				templateTolerance = Converter.getDouble(value, templateTolerance);
			return "" + templateTolerance;
		} else if (key.equalsIgnoreCase("allowUnequalResolutions")) {
			if (value != null)
				allowUnequalResolutions = Converter.checkState(value);
			return "" + allowUnequalResolutions;
		} else if (key.equalsIgnoreCase("moveTargetToLabel")) {
			if (value != null)
				moveTargetToLabel = Converter.checkState(value);
			return "" + moveTargetToLabel;
		} else if (key.equalsIgnoreCase("metalBack")) {
			if (value != null)
				metalBack = Converter.checkState(value);
			return "" + metalBack;
		} else if (key.equalsIgnoreCase("forceUV")) {
			if (value != null)
				forceUV = Converter.checkState(value);
			return "" + forceUV;
		} else if (key.equalsIgnoreCase("showFlatSpeed")) {
			if (value != null)
				showFlatSpeed = Converter.checkState(value);
			return "" + showFlatSpeed;
		} else if (key.equalsIgnoreCase("uvLimitRpm")) {
			if (value != null)
				uvLimitRpm = Converter.getDouble(value, uvLimitRpm);
			return "" + uvLimitRpm;
		} else if (key.equalsIgnoreCase("maxPlateEnergy")) {
			if (value != null)
				maxPlateEnergy = Converter.getDouble(value, maxPlateEnergy);
			return "" + maxPlateEnergy;
		} else if (key.equalsIgnoreCase("minUVMT")) {
			if (value != null)
				minUVMT = Converter.getDouble(value, minUVMT);
			return "" + minUVMT;
		} else if (key.equalsIgnoreCase("doSpeedPowerWarning")) {
			if (value != null)
				doSpeedPowerWarning = Converter.checkState(value);
			return "" + doSpeedPowerWarning;
		} else if (key.equalsIgnoreCase("allowToDeactivatePlateProps")) {
			if (value != null)
				allowToDeactivatePlateProps = Converter.checkState(value);
			return "" + allowToDeactivatePlateProps;
		} else if (key.equalsIgnoreCase("allowWideWeb")) {
			if (value != null)
				allowWideWeb = Converter.checkState(value);
			return "" + allowWideWeb;
		} else if (key.equalsIgnoreCase("lenticularTolerance")) {
			if (value != null)
				lenticularTolerance = Converter.getDouble(value, lenticularTolerance);
			return "" + lenticularTolerance;
		} else if (key.equalsIgnoreCase("mermaidXOffset")) {
			if (value != null)
				mermaidXOffset = Converter.getDouble(value, mermaidXOffset);
			return "" + mermaidXOffset;
		} else if (key.equalsIgnoreCase("doQuality")) {
			if (value != null)
				doQuality = Converter.checkState(value);
			return "" + doQuality;
		} else if (key.equalsIgnoreCase("doResSwitch")) {
			if (value != null)
				doResSwitch = Converter.checkState(value);
			return "" + doResSwitch;
		} else if (key.equalsIgnoreCase("ABS_TestMode")) {
			if (value != null)
				ABS_TestMode = Converter.checkState(value);
			return "" + ABS_TestMode;
		} else if (key.equalsIgnoreCase("ABS_ShowStripeInfo")) {
			if (value != null)
				ABS_ShowStripeInfo = Converter.checkState(value);
			return "" + ABS_ShowStripeInfo;
		} else if (key.equalsIgnoreCase("ABS_inheritInfo")) {
			if (value != null)
				ABS_inheritInfo = Converter.checkState(value);
			return "" + ABS_inheritInfo;
		} else if (key.equalsIgnoreCase("ABS_AllowManualLPI")) {
			if (value != null)
				ABS_AllowManualLPI = Converter.checkState(value);
			return "" + ABS_AllowManualLPI;
		} else if (key.equalsIgnoreCase("absLog")) {
			if (value != null)
				absLog = Converter.getInt(value, absLog);
			return "" + absLog;
		} else if (key.equalsIgnoreCase("enhanceRes")) {
			if (value != null)
				enhanceRes = Converter.checkState(value);
			return "" + enhanceRes;
		} else if (key.equalsIgnoreCase("doEnhanceBeams")) {
			if (value != null)
				doEnhanceBeams = Converter.checkState(value);
			return "" + doEnhanceBeams;
		} else if (key.equalsIgnoreCase("enhanceBeams")) {
			if (value != null)
				enhanceBeams = Converter.getInt(value, enhanceBeams);
			return "" + enhanceBeams;
		} else if (key.equalsIgnoreCase("minEnhanceRes")) {
			if (value != null)
				minEnhanceRes = Converter.getDouble(value, minEnhanceRes);
			return "" + minEnhanceRes;
		} else if (key.equalsIgnoreCase("maxEnhanceRes")) {
			if (value != null)
				maxEnhanceRes = Converter.getDouble(value, maxEnhanceRes);
			return "" + maxEnhanceRes;
		} else if (key.equalsIgnoreCase("snapToPowertab")) {
			if (value != null)
				snapToPowertab = Converter.checkState(value);
			return "" + snapToPowertab;
		} else if (key.equalsIgnoreCase("selectMethod")) {
			if (value != null)
				selectMethod = Converter.getInt(value, selectMethod);
			return "" + selectMethod;
		} else if (key.equalsIgnoreCase("selectFromAllColors")) {
			if (value != null)
				selectFromAllColors = Converter.checkState(value);
			return "" + selectFromAllColors;
		} else if (key.equalsIgnoreCase("enableABSProductivityEnhancement")) {
			if (value != null)
				enableABSProductivityEnhancement = Converter.checkState(value);
			return "" + enableABSProductivityEnhancement;
		} else if (key.equalsIgnoreCase("useDfsDummyPower")) {
			if (value != null)
				useDfsDummyPower = Converter.checkState(value);
			return "" + useDfsDummyPower;
		} else if (key.equalsIgnoreCase("testSecu")) {
			if (value != null)
				testSecu = Converter.checkState(value);
			return "" + testSecu;
		} else if (key.equalsIgnoreCase("lc_tolerance")) {
			if (value != null)
				lc_tolerance = Converter.getDouble(value, lc_tolerance);
			return "" + lc_tolerance;
		} else if (key.equalsIgnoreCase("ang_tolerance")) {
			if (value != null)
				ang_tolerance = Converter.getDouble(value, ang_tolerance);
			return "" + ang_tolerance;
		} else if (key.equalsIgnoreCase("lc_area")) {
			if (value != null)
				lc_area = Converter.getDouble(value, lc_area);
			return "" + lc_area;
		} else if (key.equalsIgnoreCase("xlIncrement")) {
			if (value != null)
				xlIncrement = Converter.getDouble(value, xlIncrement);
			return "" + xlIncrement;
		} else if (key.equalsIgnoreCase("xlSafeFrame")) {
			if (value != null)
				xlSafeFrame = Converter.getDouble(value, xlSafeFrame);
			return "" + xlSafeFrame;
		} else if (key.equalsIgnoreCase("xlTolerance")) {
			if (value != null)
				xlTolerance = Converter.getDouble(value, xlTolerance);
			return "" + xlTolerance;
		} else if (key.equalsIgnoreCase("xlPlotPenSize")) {
			if (value != null)
				xlPlotPenSize = Converter.getDouble(value, xlPlotPenSize);
			return "" + xlPlotPenSize;
		} else if (key.equalsIgnoreCase("xlDebug")) {
			if (value != null)
				xlDebug = Converter.checkState(value);
			return "" + xlDebug;
		} else if (key.equalsIgnoreCase("xlBCDebug")) {
			if (value != null)
				xlBCDebug = Converter.checkState(value);
			return "" + xlBCDebug;
		} else if (key.equalsIgnoreCase("cutSeamlessFile")) {
			if (value != null)
				cutSeamlessFile = Converter.checkState(value);
			return "" + cutSeamlessFile;
		} else if (key.equalsIgnoreCase("mirrorCutFile")) {
			if (value != null)
				mirrorCutFile = Converter.checkState(value);
			return "" + mirrorCutFile;
		} else if (key.equalsIgnoreCase("cutMode")) {
			if (value != null)
				cutMode = Converter.getInt(value, cutMode);
			return "" + cutMode;
		} else if (key.equalsIgnoreCase("cutGapRepeat")) {
			if (value != null)
				cutGapRepeat = Converter.getDouble(value, cutGapRepeat);
			return "" + cutGapRepeat;
		} else if (key.equalsIgnoreCase("centerTolerance")) {
			if (value != null)
				centerTolerance = Converter.getDouble(value, centerTolerance);
			return "" + centerTolerance;
		} else if (key.equalsIgnoreCase("slopeError")) {
			if (value != null)
				slopeError = Converter.getDouble(value, slopeError);
			return "" + slopeError;
		} else if (key.equalsIgnoreCase("overcutAngle")) {
			if (value != null)
				overcutAngle = Converter.getDouble(value, overcutAngle);
			return "" + overcutAngle;
		} else if (key.equalsIgnoreCase("ignoreOvercutLenght")) {
			if (value != null)
				ignoreOvercutLenght = Converter.getDouble(value, ignoreOvercutLenght);
			return "" + ignoreOvercutLenght;
		} else if (key.equalsIgnoreCase("oldCoverFilter")) {
			if (value != null)
				oldCoverFilter = Converter.checkState(value);
			return "" + oldCoverFilter;
		} else if (key.equalsIgnoreCase("deactivateXLCutWarning")) {
			if (value != null)
				deactivateXLCutWarning = Converter.checkState(value);
			return "" + deactivateXLCutWarning;
		} else if (key.equalsIgnoreCase("copyCadDataToStaggeredCut")) {
			if (value != null)
				copyCadDataToStaggeredCut = Converter.checkState(value);
			return "" + copyCadDataToStaggeredCut;
		} else if (key.equalsIgnoreCase("doDualACM")) {
			if (value != null)
				doDualACM = Converter.checkState(value);
			return "" + doDualACM;
		} else if (key.equalsIgnoreCase("stagRadius")) {
			if (value != null)
				stagRadius = Converter.getDouble(value, stagRadius);
			return "" + stagRadius;
		} else if (key.equalsIgnoreCase("safeDistance")) {
			if (value != null)
				safeDistance = Converter.getDouble(value, safeDistance);
			return "" + safeDistance;
		} else if (key.equalsIgnoreCase("minCutLine")) {
			if (value != null)
				minCutLine = Converter.getDouble(value, minCutLine);
			return "" + minCutLine;
		} else if (key.equalsIgnoreCase("allowToImageinKBBar2")) {
			if (value != null)
				allowToImageinKBBar2 = Converter.checkState(value);
			return "" + allowToImageinKBBar2;
		} else if (key.equalsIgnoreCase("debugEmeddedACM")) {
			if (value != null)
				debugEmeddedACM = Converter.checkState(value);
			return "" + debugEmeddedACM;
		} else if (key.equalsIgnoreCase("allowOptimzeFreehandContour")) {
			if (value != null)
				allowOptimzeFreehandContour = Converter.checkState(value);
			return "" + allowOptimzeFreehandContour;
		} else if (key.equalsIgnoreCase("doAuto180")) {
			if (value != null)
				doAuto180 = Converter.checkState(value);
			return "" + doAuto180;
		} else if (key.equalsIgnoreCase("aRcircRatio")) {
			if (value != null)
				aRcircRatio = Converter.getDouble(value, aRcircRatio);
			return "" + aRcircRatio;
		} else if (key.equalsIgnoreCase("numberOfAutoRotate")) {
			if (value != null)
				numberOfAutoRotate = Converter.getInt(value, numberOfAutoRotate);
			return "" + numberOfAutoRotate;
		} else if (key.equalsIgnoreCase("ipcframe")) {
			if (value != null)
				ipcframe = Converter.getDouble(value, ipcframe);
			return "" + ipcframe;
		} else if (key.equalsIgnoreCase("frameDebug")) {
			if (value != null)
				frameDebug = Converter.checkState(value);
			return "" + frameDebug;
		} else if (key.equalsIgnoreCase("drillDebug")) {
			if (value != null)
				drillDebug = Converter.checkState(value);
			return "" + drillDebug;
		} else if (key.equalsIgnoreCase("frontMarkDebug")) {
			if (value != null)
				frontMarkDebug = Converter.checkState(value);
			return "" + frontMarkDebug;
		} else if (key.equalsIgnoreCase("debugACMPP")) {
			if (value != null)
				debugACMPP = Converter.checkState(value);
			return "" + debugACMPP;
		} else if (key.equalsIgnoreCase("ppRotateCCW")) {
			if (value != null)
				ppRotateCCW = Converter.checkState(value);
			return "" + ppRotateCCW;
		} else if (key.equalsIgnoreCase("ppRotateTool")) {
			if (value != null)
				ppRotateTool = Converter.checkState(value);
			return "" + ppRotateTool;
		} else if (key.equalsIgnoreCase("ppXMirrorTool")) {
			if (value != null)
				ppXMirrorTool = Converter.checkState(value);
			return "" + ppXMirrorTool;
		} else if (key.equalsIgnoreCase("ppYMirrorTool")) {
			if (value != null)
				ppYMirrorTool = Converter.checkState(value);
			return "" + ppYMirrorTool;
		} else if (key.equalsIgnoreCase("ppCutOverlap")) {
			if (value != null)
				ppCutOverlap = Converter.getDouble(value, ppCutOverlap);
			return "" + ppCutOverlap;
		} else if (key.equalsIgnoreCase("ppSmall")) {
			if (value != null)
				ppSmall = Converter.getDouble(value, ppSmall);
			return "" + ppSmall;
		} else if (key.equalsIgnoreCase("ppMid")) {
			if (value != null)
				ppMid = Converter.getDouble(value, ppMid);
			return "" + ppMid;
		} else if (key.equalsIgnoreCase("hole")) {
			if (value != null)
				hole = Converter.getDouble(value, hole);
			return "" + hole;
		} else if (key.equalsIgnoreCase("fourth_holesize")) {
			if (value != null)
				fourth_holesize = Converter.getDouble(value, fourth_holesize);
			return "" + fourth_holesize;
		} else if (key.equalsIgnoreCase("just2Holes")) {
			if (value != null)
				just2Holes = Converter.checkState(value);
			return "" + just2Holes;
		} else if (key.equalsIgnoreCase("FAMMFLATRIGHTGAP")) {
			if (value != null)
				FAMMFLATRIGHTGAP = Converter.getDouble(value, FAMMFLATRIGHTGAP);
			return "" + FAMMFLATRIGHTGAP;
		} else if (key.equalsIgnoreCase("FAMMFLATBOTTOMGAP")) {
			if (value != null)
				FAMMFLATBOTTOMGAP = Converter.getDouble(value, FAMMFLATBOTTOMGAP);
			return "" + FAMMFLATBOTTOMGAP;
		} else if (key.equalsIgnoreCase("epfs")) {
			if (value != null)
				epfs = Converter.getInt(value, epfs);
			return "" + epfs;
		} else if (key.equalsIgnoreCase("avFilterDiff")) {
			if (value != null)
				avFilterDiff = Converter.getDouble(value, avFilterDiff);
			return "" + avFilterDiff;
		} else if (key.equalsIgnoreCase("avFilterLength")) {
			if (value != null)
				avFilterLength = Converter.getDouble(value, avFilterLength);
			return "" + avFilterLength;
		} else if (key.equalsIgnoreCase("allowMountForMicroCross")) {
			if (value != null)
				allowMountForMicroCross = Converter.checkState(value);
			return "" + allowMountForMicroCross;
		} else if (key.equalsIgnoreCase("doNotMirrorDigitalMountFile")) {
			if (value != null)
				doNotMirrorDigitalMountFile = Converter.checkState(value);
			return "" + doNotMirrorDigitalMountFile;
		} else if (key.equalsIgnoreCase("onlyForDrillFrontText")) {
			if (value != null)
				onlyForDrillFrontText = Converter.checkState(value);
			return "" + onlyForDrillFrontText;
		} else if (key.equalsIgnoreCase("monochromeColorinSingleMode")) {
			if (value != null)
				monochromeColorinSingleMode = Converter.checkState(value);
			return "" + monochromeColorinSingleMode;
		} else if (key.equalsIgnoreCase("checkRef")) {
			if (value != null)
				checkRef = Converter.checkState(value);
			return "" + checkRef;
		} else if (key.equalsIgnoreCase("regDistance")) {
			double[] d = value == null ? null : Converter.getValuesFromString(value);
			for (int n = 0; d != null && n < d.length && n < regDistance.length; n++)
				regDistance[n] = d[n];
			// The returned text always holds the whole array as a comma list, whatever part was
			// changed.
			return getValuesAsString(regDistance);
		} else if (key.equalsIgnoreCase("doPremount")) {
			if (value != null)
				doPremount = Converter.checkState(value);
			return "" + doPremount;
		} else if (key.equalsIgnoreCase("pmwfg")) {
			if (value != null)
				pmwfg = Converter.getDouble(value, pmwfg);
			return "" + pmwfg;
		} else if (key.equalsIgnoreCase("pmStart")) {
			if (value != null)
				pmStart = Converter.getDouble(value, pmStart);
			return "" + pmStart;
		} else if (key.equalsIgnoreCase("pmEnd")) {
			if (value != null)
				pmEnd = Converter.getDouble(value, pmEnd);
			return "" + pmEnd;
		} else if (key.equalsIgnoreCase("postCutThickness")) {
			if (value != null)
				postCutThickness = Converter.getDouble(value, postCutThickness);
			return "" + postCutThickness;
		} else if (key.equalsIgnoreCase("premountPostThickness")) {
			if (value != null)
				premountPostThickness = Converter.getDouble(value, premountPostThickness);
			return "" + premountPostThickness;
		} else if (key.equalsIgnoreCase("premountRadius")) {
			if (value != null)
				premountRadius = Converter.getDouble(value, premountRadius);
			return "" + premountRadius;
		} else if (key.equalsIgnoreCase("premount_paper_overlay")) {
			if (value != null)
				premount_paper_overlay = Converter.getDouble(value, premount_paper_overlay);
			return "" + premount_paper_overlay;
		} else if (key.equalsIgnoreCase("noseLength")) {
			if (value != null)
				noseLength = Converter.getDouble(value, noseLength);
			return "" + noseLength;
		} else if (key.equalsIgnoreCase("PreMountScaleType")) {
			if (value != null)
				PreMountScaleType = Converter.getInt(value, PreMountScaleType);
			return "" + PreMountScaleType;
		} else if (key.equalsIgnoreCase("premountBevelCutFirst")) {
			if (value != null)
				premountBevelCutFirst = Converter.checkState(value);
			return "" + premountBevelCutFirst;
		} else if (key.equalsIgnoreCase("pmTemplateFile")) {
			if (value != null)
				pmTemplateFile = value.equals("null") ? null : value;
			return "" + pmTemplateFile;
		} else if (key.equalsIgnoreCase("height")) {
			if (value != null)
				height = Converter.getDouble(value, height);
			return "" + height;
		} else if (key.equalsIgnoreCase("bottomgap")) {
			if (value != null)
				bottomgap = Converter.getDouble(value, bottomgap);
			return "" + bottomgap;
		} else if (key.equalsIgnoreCase("sidegap")) {
			if (value != null)
				sidegap = Converter.getDouble(value, sidegap);
			return "" + sidegap;
		} else if (key.equalsIgnoreCase("repeatlength")) {
			if (value != null)
				repeatlength = Converter.getDouble(value, repeatlength);
			return "" + repeatlength;
		} else if (key.equalsIgnoreCase("sideholewidth")) {
			if (value != null)
				sideholewidth = Converter.getDouble(value, sideholewidth);
			return "" + sideholewidth;
		} else if (key.equalsIgnoreCase("mcCenterLineHeight")) {
			if (value != null)
				mcCenterLineHeight = Converter.getDouble(value, mcCenterLineHeight);
			return "" + mcCenterLineHeight;
		} else if (key.equalsIgnoreCase("negFrameGap")) {
			if (value != null)
				negFrameGap = Converter.getDouble(value, negFrameGap);
			return "" + negFrameGap;
		}
		// No branch matched. null tells checkKey that the key is unknown. In SaveProperties it
		// makes the line show the text null after a key that is not in this chain.
		return null;
	}

	/**
	 * Each number is in Double.toString form. Example: {0.0, 2.5} gives "0.0,2.5", with no spaces.
	 */
	private static String getValuesAsString(double[] d) {
		String s = "";
		// The comma goes before every entry except the first, so no trailing comma is written.
		for (int n = 0; n < d.length; n++)
			s += (n > 0 ? "," : "") + d[n];
		return s;
	}

	/**
	 * Writes all keys to PropPath/.gui.prop, one tab of the editor for each group. Returns false
	 * when the file can not be written.
	 */
	public boolean SaveProperties() {
		// Fixed pattern for the header timestamp only, formatted with the default locale. The
		// dateFormatString setting is not used here.
		SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		try {
			// File(PropPath, PROPFILE) joins folder and name itself, so a trailing separator on
			// PropPath makes no difference. The utf flag matches the one the reading constructor
			// gives ReadText.
			PrintWriter prs = EnvironmentObject.getPrintWriter(new File(PropPath, PROPFILE), utf);
			// Header text: the creation time from datef here, and the user passed to the reading
			// constructor a few lines below.
			prs.println("# Property File for Grapholasnt, GUI, written " + datef.format(new Date()));
			prs.println("# All rights reserved ! ");
			prs.println("# Changes to this File by authorised Personal only !");
			prs.println("# File was generated by user " + User);
			// Each #[Title] line opens an editor tab, and the key lines after it belong to that
			// tab up to the next title. A key moves to another tab by moving its line.
			prs.println("#[General]");
			// Every key line is key=value, then a tab and a # comment. value(key, null) only reads
			// the field, so saving changes nothing in memory. The key literal here must match a
			// branch of value, or the line gets the text null.
			prs.println("CdiType=" + value("CdiType", null) + "\t# Output: 2 = CDI, 4 = files only");
			prs.println("Cdi_Plate=" + value("Cdi_Plate", null) + "\t# Images are placed on a CDI plate");
			prs.println("ServerID=" + value("ServerID", null) + "\t# Address of the machine server");
			// The @P tag marks ServerPort as a key the editor shows but does not change.
			// disableVersionCheck and GroVersion below carry the same tag.
			prs.println("ServerPort=" + value("ServerPort", null) + "\t# @P Port of the machine server");
			prs.println("netTimeout=" + value("netTimeout", null) + "\t# [mSec] Timeout of the server connection");
			prs.println("enableRetry=" + value("enableRetry", null) + "\t# Retry a lost server connection");
			prs.println("closeConnections=" + value("closeConnections", null) + "\t# Close the connections before a new machine is connected");
			prs.println("disableVersionCheck=" + value("disableVersionCheck", null) + "\t# @P Do not compare the versions of machine and UI");
			prs.println("noHTTP=" + value("noHTTP", null) + "\t# Do not use the local http server");
			prs.println("doJDF=" + value("doJDF", null) + "\t# Receive jobs by JDF");
			prs.println("GroVersion=" + value("GroVersion", null) + "\t# @P Version of the machine protocol");
			prs.println("fontsize=" + value("fontsize", null) + "\t# Font size of the windows");
			prs.println("fsmn=" + value("fsmn", null) + "\t# Font size of the labels");
			prs.println("monospaced=" + value("monospaced", null) + "\t# Use the monospaced label font");
			prs.println("forcePPMonoSpacedFont=" + value("forcePPMonoSpacedFont", null) + "\t# Monospaced font in the patcher");
			prs.println("upper=" + value("upper", null) + "\t# EPS texts in upper case");
			// Written as the pattern text, or as null when the field was cleared.
			prs.println("dateFormatString=" + value("dateFormatString", null) + "\t# Format of dates in the job info");
			prs.println("htmlStyle=" + value("htmlStyle", null) + "\t# Style of the html job info");
			prs.println("jobInfoStyle=" + value("jobInfoStyle", null) + "\t# Style of the job info");
			prs.println("externalViewer=" + value("externalViewer", null) + "\t# External viewer of the images");
			prs.println("onlineCheckAdress=" + value("onlineCheckAdress", null) + "\t# Address to check the internet connection");
			prs.println("onlineHelpAdress=" + value("onlineHelpAdress", null) + "\t# Address of the online help");
			prs.println("printMedia=" + value("printMedia", null) + "\t# Paper size of prints");
			prs.println("Printresolution=" + value("Printresolution", null) + "\t# Printer resolution");
			prs.println("memoryLimit=" + value("memoryLimit", null) + "\t# [Byte] Free memory needed to load an image");
			prs.println("MaxImages=" + value("MaxImages", null) + "\t# Maximum number of images of a job");
			prs.println("MaxJobs=" + value("MaxJobs", null) + "\t# Number of old jobs shown");
			// The note says 0 loads all images, matching the Pdefault value.
			prs.println("maxAutoLoadImages=" + value("maxAutoLoadImages", null) + "\t# Images loaded by the hotfolder before a job starts (0 = all)");
			prs.println("maxBufferSize=" + value("maxBufferSize", null) + "\t# [MB] Buffer of the image conversion");
			prs.println("optimize=" + value("optimize", null) + "\t# Optimise the cut: 0 = off, 1 = on");
			prs.println("bitMem=" + value("bitMem", null) + "\t# [MB] Memory of bitblt");
			prs.println("bit_mode=" + value("bit_mode", null) + "\t# Mode of bitblt");
			prs.println("gifColor=" + value("gifColor", null) + "\t# Colour of the gif thumbnails");
			prs.println("viewQuality=" + value("viewQuality", null) + "\t# Quality of the view images");
			prs.println("enhancePlot=" + value("enhancePlot", null) + "\t# Enhancement of the plot images");
			prs.println("reuseGif=" + value("reuseGif", null) + "\t# Reuse existing gif thumbnails");
			prs.println("ignoreTiffError=" + value("ignoreTiffError", null) + "\t# Load tif files with errors");
			prs.println("ignoreXMP=" + value("ignoreXMP", null) + "\t# Ignore the XMP data of the images");
			prs.println("useTiffQueues=" + value("useTiffQueues", null) + "\t# Send tif outputs to the queues");
			prs.println("jobSubDirs=" + value("jobSubDirs", null) + "\t# One folder for each job");
			prs.println("removeSpaceChar=" + value("removeSpaceChar", null) + "\t# Replace spaces in file names");
			prs.println("alwaysCopy=" + value("alwaysCopy", null) + "\t# Always copy the images");
			prs.println("alwaysMove=" + value("alwaysMove", null) + "\t# Always move the images");
			prs.println("ignoreOverwrite=" + value("ignoreOverwrite", null) + "\t# Overwrite existing files without asking");
			prs.println("allowOverwriteOfJobs=" + value("allowOverwriteOfJobs", null) + "\t# Allow to overwrite jobs");
			prs.println("allowMultipleExtension=" + value("allowMultipleExtension", null) + "\t# Allow file names with several extensions");
			prs.println("checkForHTM=" + value("checkForHTM", null) + "\t# Check for the html file of a job");
			prs.println("enableJobRename=" + value("enableJobRename", null) + "\t# Allow to rename jobs");
			prs.println("autoname=" + value("autoname", null) + "\t# Name the jobs automatically");
			prs.println("fillAcross=" + value("fillAcross", null) + "\t# Fill the plate across first");
			prs.println("cleanUp=" + value("cleanUp", null) + "\t# Remove the images after the job");
			prs.println("removePositioned=" + value("removePositioned", null) + "\t# Remove the positioned images");
			prs.println("enableQuickStart=" + value("enableQuickStart", null) + "\t# Quick start of the hotfolder");
			prs.println("enableAutomode=" + value("enableAutomode", null) + "\t# Enable the automatic mode");
			prs.println("ResultFolder=" + value("ResultFolder", null) + "\t# Folder of the results of the hotfolder");
			prs.println("aCropExtension=" + value("aCropExtension", null) + "\t# Extension of the autocrop files");
			prs.println("doAutocrop=" + value("doAutocrop", null) + "\t# Crop the images automatically");
			prs.println("virtualAutocrop=" + value("virtualAutocrop", null) + "\t# Crop virtually");
			prs.println("CropMode=" + value("CropMode", null) + "\t# Mode of the autocrop");
			prs.println("targetFileType=" + value("targetFileType", null) + "\t# Output file type: 1 = tif, 4 = len");
			prs.println("Lenplusplus=" + value("Lenplusplus", null) + "\t# Write compressed len files");
			prs.println("T_Export=" + value("T_Export", null) + "\t# Template export");
			prs.println("Raster=" + value("Raster", null) + "\t# Raster images");
			prs.println("autoPlace=" + value("autoPlace", null) + "\t# Place the images automatically");
			prs.println("ap_xmirr=" + value("ap_xmirr", null) + "\t# Mirror the auto placed images in x");
			prs.println("ap_ymirr=" + value("ap_ymirr", null) + "\t# Mirror the auto placed images in y");
			prs.println("sleeve=" + value("sleeve", null) + "\t# Sleeve option");
			prs.println("doFileNameMatch=" + value("doFileNameMatch", null) + "\t# Match the file names of the separations");
			prs.println("ftpProtokoll=" + value("ftpProtokoll", null) + "\t# Log the ftp transfers");
			prs.println("respectFreetagSingleLines=" + value("respectFreetagSingleLines", null) + "\t# Single lines of the free tags are used");
			prs.println("noPath=" + value("noPath", null) + "\t# Send the file names without path");
			prs.println("showPar=" + value("showPar", null) + "\t# Show the parameter file");
			prs.println("doView=" + value("doView", null) + "\t# Show the images");
			prs.println("allowOptions=" + value("allowOptions", null) + "\t# Options menu");
			prs.println("allowOldPrintDisplay=" + value("allowOldPrintDisplay", null) + "\t# Old print display");
			prs.println("enableCalculatePlate=" + value("enableCalculatePlate", null) + "\t# Calculate the plate in the merger");
			prs.println("enableRecorder=" + value("enableRecorder", null) + "\t# Record the user actions");
			prs.println("blockMerger=" + value("blockMerger", null) + "\t# No merger in the xps suite");
			prs.println("sunStartMode=" + value("sunStartMode", null) + "\t# Start the jobs on the machine at once");
			prs.println("abortLoadOnIllegalChar=" + value("abortLoadOnIllegalChar", null) + "\t# Stop loading at illegal characters");
			prs.println("abortOnTextError=" + value("abortOnTextError", null) + "\t# Stop at text errors");
			prs.println("abortByResolutionBounds=" + value("abortByResolutionBounds", null) + "\t# Stop at resolutions out of bounds");
			prs.println("allowNetworkScan=" + value("allowNetworkScan", null) + "\t# Scan the network for machines");
			prs.println("checkPatchVersion=" + value("checkPatchVersion", null) + "\t# Check the version of patches");
			prs.println("warnAtHiddenPatches=" + value("warnAtHiddenPatches", null) + "\t# Warn at hidden patches");
			// Merge tab: plate limits, frames, snapping and UV values, most of them tagged [mm].
			prs.println("#[Merge]");
			prs.println("maxPlate_w=" + value("maxPlate_w", null) + "\t# [mm] Maximum plate width");
			prs.println("maxPlate_t=" + value("maxPlate_t", null) + "\t# [mm] Maximum plate thickness");
			prs.println("maxImg_dist=" + value("maxImg_dist", null) + "\t# [mm] Maximum image distance");
			prs.println("minFixedFrame=" + value("minFixedFrame", null) + "\t# [mm] Minimum frame");
			prs.println("h_dist=" + value("h_dist", null) + "\t# [mm] Distance of the images");
			prs.println("circumference=" + value("circumference", null) + "\t# [mm] Default circumference (0 = from the defaults)");
			prs.println("alwaysSelectPlateSize=" + value("alwaysSelectPlateSize", null) + "\t# Select the plate size with the circumference");
			prs.println("doAutoFrameCorrection=" + value("doAutoFrameCorrection", null) + "\t# Correct the positions to the frames");
			prs.println("Merge_line_thickness=" + value("Merge_line_thickness", null) + "\t# Line thickness of the display");
			prs.println("line_thickness=" + value("line_thickness", null) + "\t# Line thickness of the patcher display");
			prs.println("enableAuxBorders=" + value("enableAuxBorders", null) + "\t# Auxiliary borders");
			prs.println("enablePartialClosedCirc=" + value("enablePartialClosedCirc", null) + "\t# Partial plates with closed circumference");
			prs.println("partialPlateFrame=" + value("partialPlateFrame", null) + "\t# [mm] Frame of partial plates");
			prs.println("partialPlateGain=" + value("partialPlateGain", null) + "\t# Power gain of partial plates");
			prs.println("snap_threshold=" + value("snap_threshold", null) + "\t# [mm] Snap distance of the plate sizes");
			prs.println("templateSnap=" + value("templateSnap", null) + "\t# Snap of the templates");
			prs.println("templateSnapTop=" + value("templateSnapTop", null) + "\t# Snap the templates to the top");
			prs.println("templateTolerance=" + value("templateTolerance", null) + "\t# [mm] Tolerance of the templates");
			prs.println("allowUnequalResolutions=" + value("allowUnequalResolutions", null) + "\t# Allow images with different resolutions");
			prs.println("moveTargetToLabel=" + value("moveTargetToLabel", null) + "\t# Move the register target to the label");
			prs.println("metalBack=" + value("metalBack", null) + "\t# Metal back plates");
			// Another @P key, so the editor only shows forceUV.
			prs.println("forceUV=" + value("forceUV", null) + "\t# @P Pretend an inline UV unit");
			prs.println("showFlatSpeed=" + value("showFlatSpeed", null) + "\t# Show the speed of flat plates");
			prs.println("uvLimitRpm=" + value("uvLimitRpm", null) + "\t# [rpm] Speed limit of the UV exposure");
			prs.println("maxPlateEnergy=" + value("maxPlateEnergy", null) + "\t# Maximum plate energy");
			prs.println("minUVMT=" + value("minUVMT", null) + "\t# [sec] Minimum UV main time");
			prs.println("doSpeedPowerWarning=" + value("doSpeedPowerWarning", null) + "\t# Warn at speed and power changes");
			prs.println("allowToDeactivatePlateProps=" + value("allowToDeactivatePlateProps", null) + "\t# Allow to deactivate plate properties");
			prs.println("allowWideWeb=" + value("allowWideWeb", null) + "\t# Wide web cutting");
			prs.println("lenticularTolerance=" + value("lenticularTolerance", null) + "\t# [DPI] Tolerance of lenticular resolutions");
			prs.println("mermaidXOffset=" + value("mermaidXOffset", null) + "\t# [mm] Offset of the mermaid marks");
			// Beams tab. ABS_TestMode and testSecu in this group carry @P.
			prs.println("#[Beams]");
			prs.println("doQuality=" + value("doQuality", null) + "\t# Select the beams by quality");
			prs.println("doResSwitch=" + value("doResSwitch", null) + "\t# Switch the beams by resolution");
			prs.println("ABS_TestMode=" + value("ABS_TestMode", null) + "\t# @P Test mode of the beam selection");
			prs.println("ABS_ShowStripeInfo=" + value("ABS_ShowStripeInfo", null) + "\t# Show the stripes of the beam selection");
			prs.println("ABS_inheritInfo=" + value("ABS_inheritInfo", null) + "\t# Keep the beams of the job");
			prs.println("ABS_AllowManualLPI=" + value("ABS_AllowManualLPI", null) + "\t# Allow to enter the lpi");
			prs.println("absLog=" + value("absLog", null) + "\t# Log of the beam selection");
			prs.println("enhanceRes=" + value("enhanceRes", null) + "\t# Enhanced resolution");
			prs.println("doEnhanceBeams=" + value("doEnhanceBeams", null) + "\t# Enhance the beams");
			prs.println("enhanceBeams=" + value("enhanceBeams", null) + "\t# Beams of the enhance mode");
			prs.println("minEnhanceRes=" + value("minEnhanceRes", null) + "\t# [DPI] Minimum resolution of the enhance mode");
			prs.println("maxEnhanceRes=" + value("maxEnhanceRes", null) + "\t# [DPI] Maximum resolution of the enhance mode");
			prs.println("snapToPowertab=" + value("snapToPowertab", null) + "\t# Snap the power to the power table");
			prs.println("selectMethod=" + value("selectMethod", null) + "\t# Method of the beam selection");
			prs.println("selectFromAllColors=" + value("selectFromAllColors", null) + "\t# Select the beams from all colours");
			prs.println("enableABSProductivityEnhancement=" + value("enableABSProductivityEnhancement", null) + "\t# Productivity enhancement of the beam selection");
			prs.println("useDfsDummyPower=" + value("useDfsDummyPower", null) + "\t# Dummy power without machine");
			prs.println("testSecu=" + value("testSecu", null) + "\t# @P Test the security id");
			prs.println("lc_tolerance=" + value("lc_tolerance", null) + "\t# Tolerance of the line count");
			prs.println("ang_tolerance=" + value("ang_tolerance", null) + "\t# Tolerance of the angles");
			prs.println("lc_area=" + value("lc_area", null) + "\t# Area of the line count");
			// XL-Cut tab: cut tolerances, debug switches and auto rotation settings.
			prs.println("#[XL-Cut]");
			prs.println("xlIncrement=" + value("xlIncrement", null) + "\t# [mm] Increment of the cutting table");
			prs.println("xlSafeFrame=" + value("xlSafeFrame", null) + "\t# [mm] Safe frame of the cut");
			prs.println("xlTolerance=" + value("xlTolerance", null) + "\t# [mm] Tolerance of the cut");
			prs.println("xlPlotPenSize=" + value("xlPlotPenSize", null) + "\t# [mm] Pen size of the plot");
			prs.println("xlDebug=" + value("xlDebug", null) + "\t# Debug the cut");
			prs.println("xlBCDebug=" + value("xlBCDebug", null) + "\t# Debug the border cut");
			prs.println("cutSeamlessFile=" + value("cutSeamlessFile", null) + "\t# Cut seamless files");
			prs.println("mirrorCutFile=" + value("mirrorCutFile", null) + "\t# Mirror the cut file");
			prs.println("cutMode=" + value("cutMode", null) + "\t# Mode of the cut");
			prs.println("cutGapRepeat=" + value("cutGapRepeat", null) + "\t# [mm] Gap of repeated cuts");
			prs.println("centerTolerance=" + value("centerTolerance", null) + "\t# [mm] Centre tolerance of the cut filter");
			prs.println("slopeError=" + value("slopeError", null) + "\t# Slope tolerance of the cut filter");
			prs.println("overcutAngle=" + value("overcutAngle", null) + "\t# Angle of the overcut");
			prs.println("ignoreOvercutLenght=" + value("ignoreOvercutLenght", null) + "\t# [mm] Overcut length ignored");
			prs.println("oldCoverFilter=" + value("oldCoverFilter", null) + "\t# Old cover filter");
			prs.println("deactivateXLCutWarning=" + value("deactivateXLCutWarning", null) + "\t# No warning without XL cut");
			prs.println("copyCadDataToStaggeredCut=" + value("copyCadDataToStaggeredCut", null) + "\t# Copy the CAD data to the staggered cut");
			prs.println("doDualACM=" + value("doDualACM", null) + "\t# Two acm files");
			prs.println("stagRadius=" + value("stagRadius", null) + "\t# [mm] Radius of the staggered cut");
			prs.println("safeDistance=" + value("safeDistance", null) + "\t# [mm] Safe distance of the cut");
			prs.println("minCutLine=" + value("minCutLine", null) + "\t# [mm] Shortest cut line");
			prs.println("allowToImageinKBBar2=" + value("allowToImageinKBBar2", null) + "\t# Image in the second bar");
			prs.println("debugEmeddedACM=" + value("debugEmeddedACM", null) + "\t# Write the embedded acm");
			prs.println("allowOptimzeFreehandContour=" + value("allowOptimzeFreehandContour", null) + "\t# Optimise freehand contours");
			prs.println("doAuto180=" + value("doAuto180", null) + "\t# Rotate the images automatically");
			prs.println("aRcircRatio=" + value("aRcircRatio", null) + "\t# Ratio of the auto rotation");
			prs.println("numberOfAutoRotate=" + value("numberOfAutoRotate", null) + "\t# Number of auto rotations");
			prs.println("ipcframe=" + value("ipcframe", null) + "\t# [mm] Frame of the ipc files");
			prs.println("frameDebug=" + value("frameDebug", null) + "\t# Debug the frames");
			prs.println("drillDebug=" + value("drillDebug", null) + "\t# Debug the drill");
			prs.println("frontMarkDebug=" + value("frontMarkDebug", null) + "\t# Debug the front marks");
			prs.println("debugACMPP=" + value("debugACMPP", null) + "\t# Debug the acm of the patcher");
			// Patcher tab, which ends with the regDistance list.
			prs.println("#[Patcher]");
			prs.println("ppRotateCCW=" + value("ppRotateCCW", null) + "\t# Rotate counter clockwise");
			prs.println("ppRotateTool=" + value("ppRotateTool", null) + "\t# Rotate the tool");
			prs.println("ppXMirrorTool=" + value("ppXMirrorTool", null) + "\t# Mirror the tool in x");
			prs.println("ppYMirrorTool=" + value("ppYMirrorTool", null) + "\t# Mirror the tool in y");
			prs.println("ppCutOverlap=" + value("ppCutOverlap", null) + "\t# [mm] Overlap of the cut parts");
			prs.println("ppSmall=" + value("ppSmall", null) + "\t# [mm] Size of small patches");
			prs.println("ppMid=" + value("ppMid", null) + "\t# [mm] Size of middle patches");
			prs.println("hole=" + value("hole", null) + "\t# [mm] Size of the holes");
			prs.println("fourth_holesize=" + value("fourth_holesize", null) + "\t# [mm] Size of the fourth hole");
			prs.println("just2Holes=" + value("just2Holes", null) + "\t# Only two holes");
			prs.println("FAMMFLATRIGHTGAP=" + value("FAMMFLATRIGHTGAP", null) + "\t# [mm] Right gap of FAMM flat");
			prs.println("FAMMFLATBOTTOMGAP=" + value("FAMMFLATBOTTOMGAP", null) + "\t# [mm] Bottom gap of FAMM flat");
			prs.println("epfs=" + value("epfs", null) + "\t# Font size of the EPS control");
			prs.println("avFilterDiff=" + value("avFilterDiff", null) + "\t# [mm] Difference of the av filter");
			prs.println("avFilterLength=" + value("avFilterLength", null) + "\t# [mm] Length of the av filter");
			prs.println("allowMountForMicroCross=" + value("allowMountForMicroCross", null) + "\t# Mount output for micro cross");
			prs.println("doNotMirrorDigitalMountFile=" + value("doNotMirrorDigitalMountFile", null) + "\t# Do not mirror the digital mount file");
			prs.println("onlyForDrillFrontText=" + value("onlyForDrillFrontText", null) + "\t# Front text only for drill");
			prs.println("monochromeColorinSingleMode=" + value("monochromeColorinSingleMode", null) + "\t# One colour in single mode");
			prs.println("checkRef=" + value("checkRef", null) + "\t# Check the reference separation");
			// The only line with several values. getValuesAsString writes one number per device in
			// device order, which is also the order in which value fills regDistance when the file
			// is read.
			prs.println("regDistance=" + value("regDistance", null) + "\t# [mm] Register distance of each device (Split, Plot, ...)");
			// Premount tab, the last group. Every key after this title belongs to it.
			prs.println("#[Premount]");
			prs.println("doPremount=" + value("doPremount", null) + "\t# Premount");
			prs.println("pmwfg=" + value("pmwfg", null) + "\t# [mm] Frame of the premount workflow");
			prs.println("pmStart=" + value("pmStart", null) + "\t# [mm] Safe cut before the plate");
			prs.println("pmEnd=" + value("pmEnd", null) + "\t# [mm] Safe cut after the plate");
			prs.println("postCutThickness=" + value("postCutThickness", null) + "\t# [mm] Thickness of the post cut");
			prs.println("premountPostThickness=" + value("premountPostThickness", null) + "\t# [mm] Thickness of the premount post cut");
			prs.println("premountRadius=" + value("premountRadius", null) + "\t# [mm] Radius of the premount cut");
			prs.println("premount_paper_overlay=" + value("premount_paper_overlay", null) + "\t# [mm] Overlay of the paper");
			prs.println("noseLength=" + value("noseLength", null) + "\t# [mm] Length of the nose");
			prs.println("PreMountScaleType=" + value("PreMountScaleType", null) + "\t# Scale type of the premount");
			prs.println("premountBevelCutFirst=" + value("premountBevelCutFirst", null) + "\t# Bevel cut first");
			prs.println("pmTemplateFile=" + value("pmTemplateFile", null) + "\t# Template of the premount pattern");
			prs.println("height=" + value("height", null) + "\t# [mm] Height of the pattern");
			prs.println("bottomgap=" + value("bottomgap", null) + "\t# [mm] Bottom gap of the pattern");
			prs.println("sidegap=" + value("sidegap", null) + "\t# [mm] Side gap of the pattern");
			prs.println("repeatlength=" + value("repeatlength", null) + "\t# [mm] Repeat of the pattern");
			prs.println("sideholewidth=" + value("sideholewidth", null) + "\t# [mm] Width of the side holes");
			prs.println("mcCenterLineHeight=" + value("mcCenterLineHeight", null) + "\t# [mm] Height of the centre lines");
			prs.println("negFrameGap=" + value("negFrameGap", null) + "\t# [mm] Gap of negative frames");
			// close comes before checkError. PrintWriter records write and close errors instead of
			// throwing them, so the check afterwards reports whether any line or the close itself
			// failed.
			prs.close();
			return !prs.checkError();
		} catch (Exception e) {
			// Anything thrown while building the file or the writer is printed to standard output
			// and reported as false.
			System.out.println("SaveProperties: " + e);
			return false;
		}
	}

	/**
	 * The least distance of the register marks for a patcher device.
	 */
	public double getRegDistance(int dev) {
		// A device that is negative or at least regDistance.length gives 0.0, the same as a device
		// never set, so a caller cannot tell the two apart.
		if (dev < 0 || dev >= regDistance.length)
			return 0.0;
		return regDistance[dev];
	}

	/**
	 * Changes memory only. An out-of-range device is ignored without a message, and a new value
	 * reaches the file only through SaveProperties.
	 */
	public void setRegDistance(int dev, double d) {
		if (dev >= 0 && dev < regDistance.length)
			regDistance[dev] = d;
	}

	/**
	 * Output type code. The file line lists 2 for CDI and 4 for files only; the Pdefault value is
	 * 2.
	 */
	public int getCdiType() {
		return CdiType;
	}

	/**
	 * Getter and setter pair for CropMode, the same field the CropMode key sets.
	 */
	public int getCropMode() {
		return CropMode;
	}

	/**
	 * Like every plain setter below, it assigns the field without checking the value. Nothing is
	 * written until SaveProperties runs.
	 */
	public void setCropMode(int v) {
		CropMode = v;
	}

	/**
	 * Maximum number of images of a job. The default is 19 unless the file gives another.
	 */
	public int getMaxImages() {
		return MaxImages;
	}

	/**
	 * Stored without a bound, so zero or a negative count is kept as given.
	 */
	public void setMaxImages(int v) {
		MaxImages = v;
	}

	/**
	 * Number of old jobs shown. The default is 6.
	 */
	public int getMaxJobs() {
		return MaxJobs;
	}

	public void setMaxJobs(int v) {
		MaxJobs = v;
	}

	/**
	 * Reads the Raster field, whose file key is also Raster. The getter and setter only touch
	 * memory.
	 */
	public boolean getRasterKey() {
		return Raster;
	}

	public void setRasterKey(boolean v) {
		Raster = v;
	}

	/**
	 * T_Export has a getter but no setter here. Besides direct access to the public field, only
	 * value changes it.
	 */
	public boolean getTExportKey() {
		return T_Export;
	}

	/**
	 * Getter only. allowUnequalResolutions changes through value or through the public field.
	 */
	public boolean getAllowUnequalResolutions() {
		return allowUnequalResolutions;
	}

	/**
	 * alwaysCopy and alwaysMove are separate keys. Setting one does not clear the other.
	 */
	public boolean getAlwaysCopy() {
		return alwaysCopy;
	}

	public void setAlwaysCopy(boolean v) {
		alwaysCopy = v;
	}

	public boolean getAlwaysMove() {
		return alwaysMove;
	}

	public void setAlwaysMove(boolean v) {
		alwaysMove = v;
	}

	/**
	 * The x and y mirror flags for auto placed images are separate keys, ap_xmirr and ap_ymirr.
	 */
	public boolean getAp_xmirr() {
		return ap_xmirr;
	}

	public void setAp_xmirr(boolean v) {
		ap_xmirr = v;
	}

	public boolean getAp_ymirr() {
		return ap_ymirr;
	}

	public void setAp_ymirr(boolean v) {
		ap_ymirr = v;
	}

	/**
	 * Getter only, for the autoPlace key.
	 */
	public boolean getAutoPlaceKey() {
		return autoPlace;
	}

	public boolean getAutoname() {
		return autoname;
	}

	public void setAutoname(boolean v) {
		autoname = v;
	}

	/**
	 * Reads bit_mode, the key with the underscore. bitMem is a separate key with its own default
	 * of 20.
	 */
	public int getBitMode() {
		return bit_mode;
	}

	public void setBitMode(int v) {
		bit_mode = v;
	}

	/**
	 * Both accessors touch cleanUp, which starts false.
	 */
	public boolean getCleanUp() {
		return cleanUp;
	}

	public void setCleanUp(boolean v) {
		cleanUp = v;
	}

	public boolean getDoAutocrop() {
		return doAutocrop;
	}

	public void setDoAutocrop(boolean v) {
		doAutocrop = v;
	}

	/**
	 * doEnhanceBeams switches the enhance mode. The beam count itself is the separate enhanceBeams
	 * key, which starts at 2.
	 */
	public boolean getDoEnhanceBeams() {
		return doEnhanceBeams;
	}

	public void setDoEnhanceBeams(boolean v) {
		doEnhanceBeams = v;
	}

	public boolean getDoFileNameMatch() {
		return doFileNameMatch;
	}

	public void setDoFileNameMatch(boolean v) {
		doFileNameMatch = v;
	}

	public boolean getEnableAutomode() {
		return enableAutomode;
	}

	public void setEnableAutomode(boolean v) {
		enableAutomode = v;
	}

	public boolean getEnableAuxBorders() {
		return enableAuxBorders;
	}

	public void setEnableAuxBorders(boolean v) {
		enableAuxBorders = v;
	}

	public boolean getFillAcross() {
		return fillAcross;
	}

	public void setFillAcross(boolean v) {
		fillAcross = v;
	}

	/**
	 * Window font size. The label font size is the separate fsmn key, and both start at 12.
	 */
	public int getFontsize() {
		return fontsize;
	}

	public void setFontsize(int v) {
		fontsize = v;
	}

	/**
	 * Reads ftpProtokoll. The method name capitalises it differently, so search for the field when
	 * tracing file values.
	 */
	public boolean getFTPProtokoll() {
		return ftpProtokoll;
	}

	/**
	 * 0 means all images, per the note on its file line.
	 */
	public int getMaxAutoLoadImages() {
		return maxAutoLoadImages;
	}

	public void setMaxAutoLoadImages(int v) {
		maxAutoLoadImages = v;
	}

	/**
	 * Reads maxImg_dist, in mm. Method and key names differ, so search for maxImg_dist when
	 * tracing file values.
	 */
	public double getMaxImagedist() {
		return maxImg_dist;
	}

	public void setMaxImagedist(double v) {
		maxImg_dist = v;
	}

	/**
	 * Reads maxPlate_w, in mm, with a default of 2000.
	 */
	public double getMaxPlateW() {
		return maxPlate_w;
	}

	public void setMaxPlateW(double v) {
		maxPlate_w = v;
	}

	/**
	 * Getter only. mermaidXOffset is in mm and starts at 0.0.
	 */
	public double getMermaidXOffset() {
		return mermaidXOffset;
	}

	/**
	 * Milliseconds. The setter takes the same unit, and the default is 5000.
	 */
	public int getNetTimeout() {
		return netTimeout;
	}

	public void setNetTimeout(int v) {
		netTimeout = v;
	}

	/**
	 * noPath makes file names go out without their path, per its file line.
	 */
	public boolean getNoPath() {
		return noPath;
	}

	public void setNoPath(boolean v) {
		noPath = v;
	}

	/**
	 * 0 is off and 1 is on, per the file line. Any other int is still stored.
	 */
	public int getOptimize() {
		return optimize;
	}

	public void setOptimize(int v) {
		optimize = v;
	}

	/**
	 * Both accessors touch removePositioned, which starts false.
	 */
	public boolean getRemovePositioned() {
		return removePositioned;
	}

	public void setRemovePositioned(boolean v) {
		removePositioned = v;
	}

	/**
	 * Getter only, for respectFreetagSingleLines.
	 */
	public boolean getRespectFreetagSingleLines() {
		return respectFreetagSingleLines;
	}

	/**
	 * Reads snap_threshold, in mm, with a default of 1.0. There is no setter.
	 */
	public double getSnapThreshold() {
		return snap_threshold;
	}

	/**
	 * templateSnap is an int code, and templateSnapTop below is its separate boolean key.
	 */
	public int getTemplateSnap() {
		return templateSnap;
	}

	public void setTemplateSnap(int v) {
		templateSnap = v;
	}

	public boolean getTemplateSnapTop() {
		return templateSnapTop;
	}

	public void setTemplateSnapTop(boolean v) {
		templateSnapTop = v;
	}

	/**
	 * Template tolerance in mm, with a default of 1.0.
	 */
	public double getTemplateTolerance() {
		return templateTolerance;
	}

	public void setTemplateTolerance(double v) {
		templateTolerance = v;
	}

	/**
	 * View image quality, a double that starts at 1.0.
	 */
	public double getViewQuality() {
		return viewQuality;
	}

	/**
	 * Like the other setters, this only assigns the field. SaveProperties writes it with
	 * Double.toString.
	 */
	public void setViewQuality(double v) {
		viewQuality = v;
	}
}
