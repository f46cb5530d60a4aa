package com.dorviza.dfs.grapholas.Gui;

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
	public static final String PROPFILE = ".gui.prop";
	/**
	 * Highest laser power the merger offers before the machine reports its own.
	 */
	public static double maxLaserPower = 100.0;

	public String PropPath;
	public String Host = "Default";
	String User;
	boolean utf = true;

	// General
	public int CdiType;
	public boolean Cdi_Plate;
	public String ServerID;
	public int ServerPort;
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
	public String dateFormatString;
	public int htmlStyle;
	public int jobInfoStyle;
	public String externalViewer;
	public String onlineCheckAdress;
	public String onlineHelpAdress;
	public String printMedia;
	public int Printresolution;
	public long memoryLimit;
	public int MaxImages;
	public int MaxJobs;
	public int maxAutoLoadImages;
	public int maxBufferSize;
	public int optimize;
	public int bitMem;
	public int bit_mode;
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
		Pdefault();
	}

	/**
	 * Reads home/.gui.prop; keys the file lacks keep their defaults.
	 *
	 * @param sep the separator between home and the file name
	 */
	public Properties(String home, String user, String sep) {
		User = user;
		Pdefault();
		try {
			InetAddress iadr = InetAddress.getLocalHost();
			Host = iadr.getHostName();
		} catch (UnknownHostException e) {
		}
		PropPath = home;
		if (!PropPath.endsWith(sep))
			PropPath += sep;
		ReadText rtxt = new ReadText(PropPath + PROPFILE, '=', utf);
		int n = rtxt.getSum();
		if (n <= 0) {
			System.out.println("Can not read property file :" + PropPath + PROPFILE + ". Properties set to Default !");
			return;
		}
		String[][] result = rtxt.getResult();
		for (int i = 0; i < n; i++) {
			if (result[i][0] != null && result[i][1] != null)
				checkKey(result[i][0].trim(), result[i][1].trim(), false);
		}
	}

	public void Pdefault() {
		CdiType = 2;
		Cdi_Plate = true;
		ServerID = "127.0.0.1";
		ServerPort = 5542;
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
		dateFormatString = "dd MMM yyyy HH:mm:ss";
		htmlStyle = 0;
		jobInfoStyle = 0;
		externalViewer = null;
		onlineCheckAdress = "http://www.vendor.example/";
		onlineHelpAdress = "http://www.vendor.example/";
		printMedia = "A4";
		Printresolution = 0;
		memoryLimit = 50000000;
		MaxImages = 19;
		MaxJobs = 6;
		maxAutoLoadImages = 0;
		maxBufferSize = 200;
		optimize = 1;
		bitMem = 20;
		bit_mode = 0;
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
		maxPlate_w = 2000.0;
		maxPlate_t = 7.0;
		maxImg_dist = 100.0;
		minFixedFrame = 0.0;
		h_dist = 10.0;
		circumference = 0.0;
		alwaysSelectPlateSize = false;
		doAutoFrameCorrection = false;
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
		doQuality = false;
		doResSwitch = false;
		ABS_TestMode = false;
		ABS_ShowStripeInfo = false;
		ABS_inheritInfo = true;
		ABS_AllowManualLPI = false;
		absLog = 0;
		enhanceRes = false;
		doEnhanceBeams = false;
		enhanceBeams = 2;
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
		for (int n = 0; n < regDistance.length; n++)
			regDistance[n] = 0.0;
		doPremount = false;
		pmwfg = 5.0;
		pmStart = 0.0;
		pmEnd = 0.0;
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
		if (key == null)
			return false;
		String v = getValue(key);
		if (v == null)
			return false;
		if (query || value == null) {
			System.out.println(key + "=" + v);
			return true;
		}
		value = value.trim();
		if (key.equalsIgnoreCase("CdiType")) {
			CdiType = Converter.getInt(value, CdiType);
		} else if (key.equalsIgnoreCase("Cdi_Plate")) {
			Cdi_Plate = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ServerID")) {
			ServerID = value.equals("null") ? null : value;
		} else if (key.equalsIgnoreCase("ServerPort")) {
			ServerPort = Converter.getInt(value, ServerPort);
		} else if (key.equalsIgnoreCase("netTimeout")) {
			netTimeout = Converter.getInt(value, netTimeout);
		} else if (key.equalsIgnoreCase("enableRetry")) {
			enableRetry = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("closeConnections")) {
			closeConnections = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("disableVersionCheck")) {
			disableVersionCheck = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("noHTTP")) {
			noHTTP = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("doJDF")) {
			doJDF = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("GroVersion")) {
			GroVersion = Converter.getInt(value, GroVersion);
		} else if (key.equalsIgnoreCase("fontsize")) {
			fontsize = Converter.getInt(value, fontsize);
		} else if (key.equalsIgnoreCase("fsmn")) {
			fsmn = Converter.getInt(value, fsmn);
		} else if (key.equalsIgnoreCase("monospaced")) {
			monospaced = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("forcePPMonoSpacedFont")) {
			forcePPMonoSpacedFont = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("upper")) {
			upper = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("dateFormatString")) {
			dateFormatString = value.equals("null") ? null : value;
		} else if (key.equalsIgnoreCase("htmlStyle")) {
			htmlStyle = Converter.getInt(value, htmlStyle);
		} else if (key.equalsIgnoreCase("jobInfoStyle")) {
			jobInfoStyle = Converter.getInt(value, jobInfoStyle);
		} else if (key.equalsIgnoreCase("externalViewer")) {
			externalViewer = value.equals("null") ? null : value;
		} else if (key.equalsIgnoreCase("onlineCheckAdress")) {
			onlineCheckAdress = value.equals("null") ? null : value;
		} else if (key.equalsIgnoreCase("onlineHelpAdress")) {
			onlineHelpAdress = value.equals("null") ? null : value;
		} else if (key.equalsIgnoreCase("printMedia")) {
			printMedia = value.equals("null") ? null : value;
		} else if (key.equalsIgnoreCase("Printresolution")) {
			Printresolution = Converter.getInt(value, Printresolution);
		} else if (key.equalsIgnoreCase("memoryLimit")) {
			memoryLimit = Converter.getLong(value, memoryLimit);
		} else if (key.equalsIgnoreCase("MaxImages")) {
			MaxImages = Converter.getInt(value, MaxImages);
		} else if (key.equalsIgnoreCase("MaxJobs")) {
			MaxJobs = Converter.getInt(value, MaxJobs);
		} else if (key.equalsIgnoreCase("maxAutoLoadImages")) {
			maxAutoLoadImages = Converter.getInt(value, maxAutoLoadImages);
		} else if (key.equalsIgnoreCase("maxBufferSize")) {
			maxBufferSize = Converter.getInt(value, maxBufferSize);
		} else if (key.equalsIgnoreCase("optimize")) {
			optimize = Converter.getInt(value, optimize);
		} else if (key.equalsIgnoreCase("bitMem")) {
			bitMem = Converter.getInt(value, bitMem);
		} else if (key.equalsIgnoreCase("bit_mode")) {
			bit_mode = Converter.getInt(value, bit_mode);
		} else if (key.equalsIgnoreCase("gifColor")) {
			gifColor = value.equals("null") ? null : value;
		} else if (key.equalsIgnoreCase("viewQuality")) {
			viewQuality = Converter.getDouble(value, viewQuality);
		} else if (key.equalsIgnoreCase("enhancePlot")) {
			enhancePlot = Converter.getInt(value, enhancePlot);
		} else if (key.equalsIgnoreCase("reuseGif")) {
			reuseGif = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ignoreTiffError")) {
			ignoreTiffError = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ignoreXMP")) {
			ignoreXMP = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("useTiffQueues")) {
			useTiffQueues = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("jobSubDirs")) {
			jobSubDirs = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("removeSpaceChar")) {
			removeSpaceChar = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("alwaysCopy")) {
			alwaysCopy = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("alwaysMove")) {
			alwaysMove = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ignoreOverwrite")) {
			ignoreOverwrite = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("allowOverwriteOfJobs")) {
			allowOverwriteOfJobs = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("allowMultipleExtension")) {
			allowMultipleExtension = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("checkForHTM")) {
			checkForHTM = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("enableJobRename")) {
			enableJobRename = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("autoname")) {
			autoname = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("fillAcross")) {
			fillAcross = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("cleanUp")) {
			cleanUp = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("removePositioned")) {
			removePositioned = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("enableQuickStart")) {
			enableQuickStart = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("enableAutomode")) {
			enableAutomode = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ResultFolder")) {
			ResultFolder = value.equals("null") ? null : value;
		} else if (key.equalsIgnoreCase("aCropExtension")) {
			aCropExtension = value.equals("null") ? null : value;
		} else if (key.equalsIgnoreCase("doAutocrop")) {
			doAutocrop = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("virtualAutocrop")) {
			virtualAutocrop = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("CropMode")) {
			CropMode = Converter.getInt(value, CropMode);
		} else if (key.equalsIgnoreCase("targetFileType")) {
			targetFileType = Converter.getInt(value, targetFileType);
		} else if (key.equalsIgnoreCase("Lenplusplus")) {
			Lenplusplus = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("T_Export")) {
			T_Export = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("Raster")) {
			Raster = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("autoPlace")) {
			autoPlace = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ap_xmirr")) {
			ap_xmirr = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ap_ymirr")) {
			ap_ymirr = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("sleeve")) {
			sleeve = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("doFileNameMatch")) {
			doFileNameMatch = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ftpProtokoll")) {
			ftpProtokoll = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("respectFreetagSingleLines")) {
			respectFreetagSingleLines = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("noPath")) {
			noPath = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("showPar")) {
			showPar = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("doView")) {
			doView = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("allowOptions")) {
			allowOptions = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("allowOldPrintDisplay")) {
			allowOldPrintDisplay = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("enableCalculatePlate")) {
			enableCalculatePlate = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("enableRecorder")) {
			enableRecorder = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("blockMerger")) {
			blockMerger = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("sunStartMode")) {
			sunStartMode = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("abortLoadOnIllegalChar")) {
			abortLoadOnIllegalChar = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("abortOnTextError")) {
			abortOnTextError = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("abortByResolutionBounds")) {
			abortByResolutionBounds = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("allowNetworkScan")) {
			allowNetworkScan = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("checkPatchVersion")) {
			checkPatchVersion = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("warnAtHiddenPatches")) {
			warnAtHiddenPatches = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("maxPlate_w")) {
			maxPlate_w = Converter.getDouble(value, maxPlate_w);
		} else if (key.equalsIgnoreCase("maxPlate_t")) {
			maxPlate_t = Converter.getDouble(value, maxPlate_t);
		} else if (key.equalsIgnoreCase("maxImg_dist")) {
			maxImg_dist = Converter.getDouble(value, maxImg_dist);
		} else if (key.equalsIgnoreCase("minFixedFrame")) {
			minFixedFrame = Converter.getDouble(value, minFixedFrame);
		} else if (key.equalsIgnoreCase("h_dist")) {
			h_dist = Converter.getDouble(value, h_dist);
		} else if (key.equalsIgnoreCase("circumference")) {
			circumference = Converter.getDouble(value, circumference);
		} else if (key.equalsIgnoreCase("alwaysSelectPlateSize")) {
			alwaysSelectPlateSize = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("doAutoFrameCorrection")) {
			doAutoFrameCorrection = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("Merge_line_thickness")) {
			Merge_line_thickness = (float) Converter.getDouble(value, Merge_line_thickness);
		} else if (key.equalsIgnoreCase("line_thickness")) {
			line_thickness = (float) Converter.getDouble(value, line_thickness);
		} else if (key.equalsIgnoreCase("enableAuxBorders")) {
			enableAuxBorders = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("enablePartialClosedCirc")) {
			enablePartialClosedCirc = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("partialPlateFrame")) {
			partialPlateFrame = Converter.getDouble(value, partialPlateFrame);
		} else if (key.equalsIgnoreCase("partialPlateGain")) {
			partialPlateGain = Converter.getDouble(value, partialPlateGain);
		} else if (key.equalsIgnoreCase("snap_threshold")) {
			snap_threshold = Converter.getDouble(value, snap_threshold);
		} else if (key.equalsIgnoreCase("templateSnap")) {
			templateSnap = Converter.getInt(value, templateSnap);
		} else if (key.equalsIgnoreCase("templateSnapTop")) {
			templateSnapTop = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("templateTolerance")) {
			templateTolerance = Converter.getDouble(value, templateTolerance);
		} else if (key.equalsIgnoreCase("allowUnequalResolutions")) {
			allowUnequalResolutions = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("moveTargetToLabel")) {
			moveTargetToLabel = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("metalBack")) {
			metalBack = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("forceUV")) {
			forceUV = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("showFlatSpeed")) {
			showFlatSpeed = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("uvLimitRpm")) {
			uvLimitRpm = Converter.getDouble(value, uvLimitRpm);
		} else if (key.equalsIgnoreCase("maxPlateEnergy")) {
			maxPlateEnergy = Converter.getDouble(value, maxPlateEnergy);
		} else if (key.equalsIgnoreCase("minUVMT")) {
			minUVMT = Converter.getDouble(value, minUVMT);
		} else if (key.equalsIgnoreCase("doSpeedPowerWarning")) {
			doSpeedPowerWarning = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("allowToDeactivatePlateProps")) {
			allowToDeactivatePlateProps = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("allowWideWeb")) {
			allowWideWeb = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("lenticularTolerance")) {
			lenticularTolerance = Converter.getDouble(value, lenticularTolerance);
		} else if (key.equalsIgnoreCase("mermaidXOffset")) {
			mermaidXOffset = Converter.getDouble(value, mermaidXOffset);
		} else if (key.equalsIgnoreCase("doQuality")) {
			doQuality = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("doResSwitch")) {
			doResSwitch = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ABS_TestMode")) {
			ABS_TestMode = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ABS_ShowStripeInfo")) {
			ABS_ShowStripeInfo = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ABS_inheritInfo")) {
			ABS_inheritInfo = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ABS_AllowManualLPI")) {
			ABS_AllowManualLPI = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("absLog")) {
			absLog = Converter.getInt(value, absLog);
		} else if (key.equalsIgnoreCase("enhanceRes")) {
			enhanceRes = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("doEnhanceBeams")) {
			doEnhanceBeams = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("enhanceBeams")) {
			enhanceBeams = Converter.getInt(value, enhanceBeams);
		} else if (key.equalsIgnoreCase("minEnhanceRes")) {
			minEnhanceRes = Converter.getDouble(value, minEnhanceRes);
		} else if (key.equalsIgnoreCase("maxEnhanceRes")) {
			maxEnhanceRes = Converter.getDouble(value, maxEnhanceRes);
		} else if (key.equalsIgnoreCase("snapToPowertab")) {
			snapToPowertab = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("selectMethod")) {
			selectMethod = Converter.getInt(value, selectMethod);
		} else if (key.equalsIgnoreCase("selectFromAllColors")) {
			selectFromAllColors = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("enableABSProductivityEnhancement")) {
			enableABSProductivityEnhancement = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("useDfsDummyPower")) {
			useDfsDummyPower = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("testSecu")) {
			testSecu = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("lc_tolerance")) {
			lc_tolerance = Converter.getDouble(value, lc_tolerance);
		} else if (key.equalsIgnoreCase("ang_tolerance")) {
			ang_tolerance = Converter.getDouble(value, ang_tolerance);
		} else if (key.equalsIgnoreCase("lc_area")) {
			lc_area = Converter.getDouble(value, lc_area);
		} else if (key.equalsIgnoreCase("xlIncrement")) {
			xlIncrement = Converter.getDouble(value, xlIncrement);
		} else if (key.equalsIgnoreCase("xlSafeFrame")) {
			xlSafeFrame = Converter.getDouble(value, xlSafeFrame);
		} else if (key.equalsIgnoreCase("xlTolerance")) {
			xlTolerance = Converter.getDouble(value, xlTolerance);
		} else if (key.equalsIgnoreCase("xlPlotPenSize")) {
			xlPlotPenSize = Converter.getDouble(value, xlPlotPenSize);
		} else if (key.equalsIgnoreCase("xlDebug")) {
			xlDebug = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("xlBCDebug")) {
			xlBCDebug = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("cutSeamlessFile")) {
			cutSeamlessFile = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("mirrorCutFile")) {
			mirrorCutFile = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("cutMode")) {
			cutMode = Converter.getInt(value, cutMode);
		} else if (key.equalsIgnoreCase("cutGapRepeat")) {
			cutGapRepeat = Converter.getDouble(value, cutGapRepeat);
		} else if (key.equalsIgnoreCase("centerTolerance")) {
			centerTolerance = Converter.getDouble(value, centerTolerance);
		} else if (key.equalsIgnoreCase("slopeError")) {
			slopeError = Converter.getDouble(value, slopeError);
		} else if (key.equalsIgnoreCase("overcutAngle")) {
			overcutAngle = Converter.getDouble(value, overcutAngle);
		} else if (key.equalsIgnoreCase("ignoreOvercutLenght")) {
			ignoreOvercutLenght = Converter.getDouble(value, ignoreOvercutLenght);
		} else if (key.equalsIgnoreCase("oldCoverFilter")) {
			oldCoverFilter = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("deactivateXLCutWarning")) {
			deactivateXLCutWarning = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("copyCadDataToStaggeredCut")) {
			copyCadDataToStaggeredCut = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("doDualACM")) {
			doDualACM = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("stagRadius")) {
			stagRadius = Converter.getDouble(value, stagRadius);
		} else if (key.equalsIgnoreCase("safeDistance")) {
			safeDistance = Converter.getDouble(value, safeDistance);
		} else if (key.equalsIgnoreCase("minCutLine")) {
			minCutLine = Converter.getDouble(value, minCutLine);
		} else if (key.equalsIgnoreCase("allowToImageinKBBar2")) {
			allowToImageinKBBar2 = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("debugEmeddedACM")) {
			debugEmeddedACM = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("allowOptimzeFreehandContour")) {
			allowOptimzeFreehandContour = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("doAuto180")) {
			doAuto180 = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("aRcircRatio")) {
			aRcircRatio = Converter.getDouble(value, aRcircRatio);
		} else if (key.equalsIgnoreCase("numberOfAutoRotate")) {
			numberOfAutoRotate = Converter.getInt(value, numberOfAutoRotate);
		} else if (key.equalsIgnoreCase("ipcframe")) {
			ipcframe = Converter.getDouble(value, ipcframe);
		} else if (key.equalsIgnoreCase("frameDebug")) {
			frameDebug = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("drillDebug")) {
			drillDebug = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("frontMarkDebug")) {
			frontMarkDebug = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("debugACMPP")) {
			debugACMPP = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ppRotateCCW")) {
			ppRotateCCW = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ppRotateTool")) {
			ppRotateTool = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ppXMirrorTool")) {
			ppXMirrorTool = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ppYMirrorTool")) {
			ppYMirrorTool = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("ppCutOverlap")) {
			ppCutOverlap = Converter.getDouble(value, ppCutOverlap);
		} else if (key.equalsIgnoreCase("ppSmall")) {
			ppSmall = Converter.getDouble(value, ppSmall);
		} else if (key.equalsIgnoreCase("ppMid")) {
			ppMid = Converter.getDouble(value, ppMid);
		} else if (key.equalsIgnoreCase("hole")) {
			hole = Converter.getDouble(value, hole);
		} else if (key.equalsIgnoreCase("fourth_holesize")) {
			fourth_holesize = Converter.getDouble(value, fourth_holesize);
		} else if (key.equalsIgnoreCase("just2Holes")) {
			just2Holes = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("FAMMFLATRIGHTGAP")) {
			FAMMFLATRIGHTGAP = Converter.getDouble(value, FAMMFLATRIGHTGAP);
		} else if (key.equalsIgnoreCase("FAMMFLATBOTTOMGAP")) {
			FAMMFLATBOTTOMGAP = Converter.getDouble(value, FAMMFLATBOTTOMGAP);
		} else if (key.equalsIgnoreCase("epfs")) {
			epfs = Converter.getInt(value, epfs);
		} else if (key.equalsIgnoreCase("avFilterDiff")) {
			avFilterDiff = Converter.getDouble(value, avFilterDiff);
		} else if (key.equalsIgnoreCase("avFilterLength")) {
			avFilterLength = Converter.getDouble(value, avFilterLength);
		} else if (key.equalsIgnoreCase("allowMountForMicroCross")) {
			allowMountForMicroCross = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("doNotMirrorDigitalMountFile")) {
			doNotMirrorDigitalMountFile = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("onlyForDrillFrontText")) {
			onlyForDrillFrontText = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("monochromeColorinSingleMode")) {
			monochromeColorinSingleMode = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("checkRef")) {
			checkRef = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("regDistance")) {
			double[] d = Converter.getValuesFromString(value);
			for (int n = 0; d != null && n < d.length && n < regDistance.length; n++)
				regDistance[n] = d[n];
		} else if (key.equalsIgnoreCase("doPremount")) {
			doPremount = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("pmwfg")) {
			pmwfg = Converter.getDouble(value, pmwfg);
		} else if (key.equalsIgnoreCase("pmStart")) {
			pmStart = Converter.getDouble(value, pmStart);
		} else if (key.equalsIgnoreCase("pmEnd")) {
			pmEnd = Converter.getDouble(value, pmEnd);
		} else if (key.equalsIgnoreCase("postCutThickness")) {
			postCutThickness = Converter.getDouble(value, postCutThickness);
		} else if (key.equalsIgnoreCase("premountPostThickness")) {
			premountPostThickness = Converter.getDouble(value, premountPostThickness);
		} else if (key.equalsIgnoreCase("premountRadius")) {
			premountRadius = Converter.getDouble(value, premountRadius);
		} else if (key.equalsIgnoreCase("premount_paper_overlay")) {
			premount_paper_overlay = Converter.getDouble(value, premount_paper_overlay);
		} else if (key.equalsIgnoreCase("noseLength")) {
			noseLength = Converter.getDouble(value, noseLength);
		} else if (key.equalsIgnoreCase("PreMountScaleType")) {
			PreMountScaleType = Converter.getInt(value, PreMountScaleType);
		} else if (key.equalsIgnoreCase("premountBevelCutFirst")) {
			premountBevelCutFirst = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("pmTemplateFile")) {
			pmTemplateFile = value.equals("null") ? null : value;
		} else if (key.equalsIgnoreCase("height")) {
			height = Converter.getDouble(value, height);
		} else if (key.equalsIgnoreCase("bottomgap")) {
			bottomgap = Converter.getDouble(value, bottomgap);
		} else if (key.equalsIgnoreCase("sidegap")) {
			sidegap = Converter.getDouble(value, sidegap);
		} else if (key.equalsIgnoreCase("repeatlength")) {
			repeatlength = Converter.getDouble(value, repeatlength);
		} else if (key.equalsIgnoreCase("sideholewidth")) {
			sideholewidth = Converter.getDouble(value, sideholewidth);
		} else if (key.equalsIgnoreCase("mcCenterLineHeight")) {
			mcCenterLineHeight = Converter.getDouble(value, mcCenterLineHeight);
		} else if (key.equalsIgnoreCase("negFrameGap")) {
			negFrameGap = Converter.getDouble(value, negFrameGap);
		}
		return true;
	}

	/**
	 * The value of key as written to the file; null for an unknown key.
	 */
	String getValue(String key) {
		if (key.equalsIgnoreCase("CdiType")) {
			return "" + CdiType;
		} else if (key.equalsIgnoreCase("Cdi_Plate")) {
			return "" + Cdi_Plate;
		} else if (key.equalsIgnoreCase("ServerID")) {
			return "" + ServerID;
		} else if (key.equalsIgnoreCase("ServerPort")) {
			return "" + ServerPort;
		} else if (key.equalsIgnoreCase("netTimeout")) {
			return "" + netTimeout;
		} else if (key.equalsIgnoreCase("enableRetry")) {
			return "" + enableRetry;
		} else if (key.equalsIgnoreCase("closeConnections")) {
			return "" + closeConnections;
		} else if (key.equalsIgnoreCase("disableVersionCheck")) {
			return "" + disableVersionCheck;
		} else if (key.equalsIgnoreCase("noHTTP")) {
			return "" + noHTTP;
		} else if (key.equalsIgnoreCase("doJDF")) {
			return "" + doJDF;
		} else if (key.equalsIgnoreCase("GroVersion")) {
			return "" + GroVersion;
		} else if (key.equalsIgnoreCase("fontsize")) {
			return "" + fontsize;
		} else if (key.equalsIgnoreCase("fsmn")) {
			return "" + fsmn;
		} else if (key.equalsIgnoreCase("monospaced")) {
			return "" + monospaced;
		} else if (key.equalsIgnoreCase("forcePPMonoSpacedFont")) {
			return "" + forcePPMonoSpacedFont;
		} else if (key.equalsIgnoreCase("upper")) {
			return "" + upper;
		} else if (key.equalsIgnoreCase("dateFormatString")) {
			return "" + dateFormatString;
		} else if (key.equalsIgnoreCase("htmlStyle")) {
			return "" + htmlStyle;
		} else if (key.equalsIgnoreCase("jobInfoStyle")) {
			return "" + jobInfoStyle;
		} else if (key.equalsIgnoreCase("externalViewer")) {
			return "" + externalViewer;
		} else if (key.equalsIgnoreCase("onlineCheckAdress")) {
			return "" + onlineCheckAdress;
		} else if (key.equalsIgnoreCase("onlineHelpAdress")) {
			return "" + onlineHelpAdress;
		} else if (key.equalsIgnoreCase("printMedia")) {
			return "" + printMedia;
		} else if (key.equalsIgnoreCase("Printresolution")) {
			return "" + Printresolution;
		} else if (key.equalsIgnoreCase("memoryLimit")) {
			return "" + memoryLimit;
		} else if (key.equalsIgnoreCase("MaxImages")) {
			return "" + MaxImages;
		} else if (key.equalsIgnoreCase("MaxJobs")) {
			return "" + MaxJobs;
		} else if (key.equalsIgnoreCase("maxAutoLoadImages")) {
			return "" + maxAutoLoadImages;
		} else if (key.equalsIgnoreCase("maxBufferSize")) {
			return "" + maxBufferSize;
		} else if (key.equalsIgnoreCase("optimize")) {
			return "" + optimize;
		} else if (key.equalsIgnoreCase("bitMem")) {
			return "" + bitMem;
		} else if (key.equalsIgnoreCase("bit_mode")) {
			return "" + bit_mode;
		} else if (key.equalsIgnoreCase("gifColor")) {
			return "" + gifColor;
		} else if (key.equalsIgnoreCase("viewQuality")) {
			return "" + viewQuality;
		} else if (key.equalsIgnoreCase("enhancePlot")) {
			return "" + enhancePlot;
		} else if (key.equalsIgnoreCase("reuseGif")) {
			return "" + reuseGif;
		} else if (key.equalsIgnoreCase("ignoreTiffError")) {
			return "" + ignoreTiffError;
		} else if (key.equalsIgnoreCase("ignoreXMP")) {
			return "" + ignoreXMP;
		} else if (key.equalsIgnoreCase("useTiffQueues")) {
			return "" + useTiffQueues;
		} else if (key.equalsIgnoreCase("jobSubDirs")) {
			return "" + jobSubDirs;
		} else if (key.equalsIgnoreCase("removeSpaceChar")) {
			return "" + removeSpaceChar;
		} else if (key.equalsIgnoreCase("alwaysCopy")) {
			return "" + alwaysCopy;
		} else if (key.equalsIgnoreCase("alwaysMove")) {
			return "" + alwaysMove;
		} else if (key.equalsIgnoreCase("ignoreOverwrite")) {
			return "" + ignoreOverwrite;
		} else if (key.equalsIgnoreCase("allowOverwriteOfJobs")) {
			return "" + allowOverwriteOfJobs;
		} else if (key.equalsIgnoreCase("allowMultipleExtension")) {
			return "" + allowMultipleExtension;
		} else if (key.equalsIgnoreCase("checkForHTM")) {
			return "" + checkForHTM;
		} else if (key.equalsIgnoreCase("enableJobRename")) {
			return "" + enableJobRename;
		} else if (key.equalsIgnoreCase("autoname")) {
			return "" + autoname;
		} else if (key.equalsIgnoreCase("fillAcross")) {
			return "" + fillAcross;
		} else if (key.equalsIgnoreCase("cleanUp")) {
			return "" + cleanUp;
		} else if (key.equalsIgnoreCase("removePositioned")) {
			return "" + removePositioned;
		} else if (key.equalsIgnoreCase("enableQuickStart")) {
			return "" + enableQuickStart;
		} else if (key.equalsIgnoreCase("enableAutomode")) {
			return "" + enableAutomode;
		} else if (key.equalsIgnoreCase("ResultFolder")) {
			return "" + ResultFolder;
		} else if (key.equalsIgnoreCase("aCropExtension")) {
			return "" + aCropExtension;
		} else if (key.equalsIgnoreCase("doAutocrop")) {
			return "" + doAutocrop;
		} else if (key.equalsIgnoreCase("virtualAutocrop")) {
			return "" + virtualAutocrop;
		} else if (key.equalsIgnoreCase("CropMode")) {
			return "" + CropMode;
		} else if (key.equalsIgnoreCase("targetFileType")) {
			return "" + targetFileType;
		} else if (key.equalsIgnoreCase("Lenplusplus")) {
			return "" + Lenplusplus;
		} else if (key.equalsIgnoreCase("T_Export")) {
			return "" + T_Export;
		} else if (key.equalsIgnoreCase("Raster")) {
			return "" + Raster;
		} else if (key.equalsIgnoreCase("autoPlace")) {
			return "" + autoPlace;
		} else if (key.equalsIgnoreCase("ap_xmirr")) {
			return "" + ap_xmirr;
		} else if (key.equalsIgnoreCase("ap_ymirr")) {
			return "" + ap_ymirr;
		} else if (key.equalsIgnoreCase("sleeve")) {
			return "" + sleeve;
		} else if (key.equalsIgnoreCase("doFileNameMatch")) {
			return "" + doFileNameMatch;
		} else if (key.equalsIgnoreCase("ftpProtokoll")) {
			return "" + ftpProtokoll;
		} else if (key.equalsIgnoreCase("respectFreetagSingleLines")) {
			return "" + respectFreetagSingleLines;
		} else if (key.equalsIgnoreCase("noPath")) {
			return "" + noPath;
		} else if (key.equalsIgnoreCase("showPar")) {
			return "" + showPar;
		} else if (key.equalsIgnoreCase("doView")) {
			return "" + doView;
		} else if (key.equalsIgnoreCase("allowOptions")) {
			return "" + allowOptions;
		} else if (key.equalsIgnoreCase("allowOldPrintDisplay")) {
			return "" + allowOldPrintDisplay;
		} else if (key.equalsIgnoreCase("enableCalculatePlate")) {
			return "" + enableCalculatePlate;
		} else if (key.equalsIgnoreCase("enableRecorder")) {
			return "" + enableRecorder;
		} else if (key.equalsIgnoreCase("blockMerger")) {
			return "" + blockMerger;
		} else if (key.equalsIgnoreCase("sunStartMode")) {
			return "" + sunStartMode;
		} else if (key.equalsIgnoreCase("abortLoadOnIllegalChar")) {
			return "" + abortLoadOnIllegalChar;
		} else if (key.equalsIgnoreCase("abortOnTextError")) {
			return "" + abortOnTextError;
		} else if (key.equalsIgnoreCase("abortByResolutionBounds")) {
			return "" + abortByResolutionBounds;
		} else if (key.equalsIgnoreCase("allowNetworkScan")) {
			return "" + allowNetworkScan;
		} else if (key.equalsIgnoreCase("checkPatchVersion")) {
			return "" + checkPatchVersion;
		} else if (key.equalsIgnoreCase("warnAtHiddenPatches")) {
			return "" + warnAtHiddenPatches;
		} else if (key.equalsIgnoreCase("maxPlate_w")) {
			return "" + maxPlate_w;
		} else if (key.equalsIgnoreCase("maxPlate_t")) {
			return "" + maxPlate_t;
		} else if (key.equalsIgnoreCase("maxImg_dist")) {
			return "" + maxImg_dist;
		} else if (key.equalsIgnoreCase("minFixedFrame")) {
			return "" + minFixedFrame;
		} else if (key.equalsIgnoreCase("h_dist")) {
			return "" + h_dist;
		} else if (key.equalsIgnoreCase("circumference")) {
			return "" + circumference;
		} else if (key.equalsIgnoreCase("alwaysSelectPlateSize")) {
			return "" + alwaysSelectPlateSize;
		} else if (key.equalsIgnoreCase("doAutoFrameCorrection")) {
			return "" + doAutoFrameCorrection;
		} else if (key.equalsIgnoreCase("Merge_line_thickness")) {
			return "" + Merge_line_thickness;
		} else if (key.equalsIgnoreCase("line_thickness")) {
			return "" + line_thickness;
		} else if (key.equalsIgnoreCase("enableAuxBorders")) {
			return "" + enableAuxBorders;
		} else if (key.equalsIgnoreCase("enablePartialClosedCirc")) {
			return "" + enablePartialClosedCirc;
		} else if (key.equalsIgnoreCase("partialPlateFrame")) {
			return "" + partialPlateFrame;
		} else if (key.equalsIgnoreCase("partialPlateGain")) {
			return "" + partialPlateGain;
		} else if (key.equalsIgnoreCase("snap_threshold")) {
			return "" + snap_threshold;
		} else if (key.equalsIgnoreCase("templateSnap")) {
			return "" + templateSnap;
		} else if (key.equalsIgnoreCase("templateSnapTop")) {
			return "" + templateSnapTop;
		} else if (key.equalsIgnoreCase("templateTolerance")) {
			return "" + templateTolerance;
		} else if (key.equalsIgnoreCase("allowUnequalResolutions")) {
			return "" + allowUnequalResolutions;
		} else if (key.equalsIgnoreCase("moveTargetToLabel")) {
			return "" + moveTargetToLabel;
		} else if (key.equalsIgnoreCase("metalBack")) {
			return "" + metalBack;
		} else if (key.equalsIgnoreCase("forceUV")) {
			return "" + forceUV;
		} else if (key.equalsIgnoreCase("showFlatSpeed")) {
			return "" + showFlatSpeed;
		} else if (key.equalsIgnoreCase("uvLimitRpm")) {
			return "" + uvLimitRpm;
		} else if (key.equalsIgnoreCase("maxPlateEnergy")) {
			return "" + maxPlateEnergy;
		} else if (key.equalsIgnoreCase("minUVMT")) {
			return "" + minUVMT;
		} else if (key.equalsIgnoreCase("doSpeedPowerWarning")) {
			return "" + doSpeedPowerWarning;
		} else if (key.equalsIgnoreCase("allowToDeactivatePlateProps")) {
			return "" + allowToDeactivatePlateProps;
		} else if (key.equalsIgnoreCase("allowWideWeb")) {
			return "" + allowWideWeb;
		} else if (key.equalsIgnoreCase("lenticularTolerance")) {
			return "" + lenticularTolerance;
		} else if (key.equalsIgnoreCase("mermaidXOffset")) {
			return "" + mermaidXOffset;
		} else if (key.equalsIgnoreCase("doQuality")) {
			return "" + doQuality;
		} else if (key.equalsIgnoreCase("doResSwitch")) {
			return "" + doResSwitch;
		} else if (key.equalsIgnoreCase("ABS_TestMode")) {
			return "" + ABS_TestMode;
		} else if (key.equalsIgnoreCase("ABS_ShowStripeInfo")) {
			return "" + ABS_ShowStripeInfo;
		} else if (key.equalsIgnoreCase("ABS_inheritInfo")) {
			return "" + ABS_inheritInfo;
		} else if (key.equalsIgnoreCase("ABS_AllowManualLPI")) {
			return "" + ABS_AllowManualLPI;
		} else if (key.equalsIgnoreCase("absLog")) {
			return "" + absLog;
		} else if (key.equalsIgnoreCase("enhanceRes")) {
			return "" + enhanceRes;
		} else if (key.equalsIgnoreCase("doEnhanceBeams")) {
			return "" + doEnhanceBeams;
		} else if (key.equalsIgnoreCase("enhanceBeams")) {
			return "" + enhanceBeams;
		} else if (key.equalsIgnoreCase("minEnhanceRes")) {
			return "" + minEnhanceRes;
		} else if (key.equalsIgnoreCase("maxEnhanceRes")) {
			return "" + maxEnhanceRes;
		} else if (key.equalsIgnoreCase("snapToPowertab")) {
			return "" + snapToPowertab;
		} else if (key.equalsIgnoreCase("selectMethod")) {
			return "" + selectMethod;
		} else if (key.equalsIgnoreCase("selectFromAllColors")) {
			return "" + selectFromAllColors;
		} else if (key.equalsIgnoreCase("enableABSProductivityEnhancement")) {
			return "" + enableABSProductivityEnhancement;
		} else if (key.equalsIgnoreCase("useDfsDummyPower")) {
			return "" + useDfsDummyPower;
		} else if (key.equalsIgnoreCase("testSecu")) {
			return "" + testSecu;
		} else if (key.equalsIgnoreCase("lc_tolerance")) {
			return "" + lc_tolerance;
		} else if (key.equalsIgnoreCase("ang_tolerance")) {
			return "" + ang_tolerance;
		} else if (key.equalsIgnoreCase("lc_area")) {
			return "" + lc_area;
		} else if (key.equalsIgnoreCase("xlIncrement")) {
			return "" + xlIncrement;
		} else if (key.equalsIgnoreCase("xlSafeFrame")) {
			return "" + xlSafeFrame;
		} else if (key.equalsIgnoreCase("xlTolerance")) {
			return "" + xlTolerance;
		} else if (key.equalsIgnoreCase("xlPlotPenSize")) {
			return "" + xlPlotPenSize;
		} else if (key.equalsIgnoreCase("xlDebug")) {
			return "" + xlDebug;
		} else if (key.equalsIgnoreCase("xlBCDebug")) {
			return "" + xlBCDebug;
		} else if (key.equalsIgnoreCase("cutSeamlessFile")) {
			return "" + cutSeamlessFile;
		} else if (key.equalsIgnoreCase("mirrorCutFile")) {
			return "" + mirrorCutFile;
		} else if (key.equalsIgnoreCase("cutMode")) {
			return "" + cutMode;
		} else if (key.equalsIgnoreCase("cutGapRepeat")) {
			return "" + cutGapRepeat;
		} else if (key.equalsIgnoreCase("centerTolerance")) {
			return "" + centerTolerance;
		} else if (key.equalsIgnoreCase("slopeError")) {
			return "" + slopeError;
		} else if (key.equalsIgnoreCase("overcutAngle")) {
			return "" + overcutAngle;
		} else if (key.equalsIgnoreCase("ignoreOvercutLenght")) {
			return "" + ignoreOvercutLenght;
		} else if (key.equalsIgnoreCase("oldCoverFilter")) {
			return "" + oldCoverFilter;
		} else if (key.equalsIgnoreCase("deactivateXLCutWarning")) {
			return "" + deactivateXLCutWarning;
		} else if (key.equalsIgnoreCase("copyCadDataToStaggeredCut")) {
			return "" + copyCadDataToStaggeredCut;
		} else if (key.equalsIgnoreCase("doDualACM")) {
			return "" + doDualACM;
		} else if (key.equalsIgnoreCase("stagRadius")) {
			return "" + stagRadius;
		} else if (key.equalsIgnoreCase("safeDistance")) {
			return "" + safeDistance;
		} else if (key.equalsIgnoreCase("minCutLine")) {
			return "" + minCutLine;
		} else if (key.equalsIgnoreCase("allowToImageinKBBar2")) {
			return "" + allowToImageinKBBar2;
		} else if (key.equalsIgnoreCase("debugEmeddedACM")) {
			return "" + debugEmeddedACM;
		} else if (key.equalsIgnoreCase("allowOptimzeFreehandContour")) {
			return "" + allowOptimzeFreehandContour;
		} else if (key.equalsIgnoreCase("doAuto180")) {
			return "" + doAuto180;
		} else if (key.equalsIgnoreCase("aRcircRatio")) {
			return "" + aRcircRatio;
		} else if (key.equalsIgnoreCase("numberOfAutoRotate")) {
			return "" + numberOfAutoRotate;
		} else if (key.equalsIgnoreCase("ipcframe")) {
			return "" + ipcframe;
		} else if (key.equalsIgnoreCase("frameDebug")) {
			return "" + frameDebug;
		} else if (key.equalsIgnoreCase("drillDebug")) {
			return "" + drillDebug;
		} else if (key.equalsIgnoreCase("frontMarkDebug")) {
			return "" + frontMarkDebug;
		} else if (key.equalsIgnoreCase("debugACMPP")) {
			return "" + debugACMPP;
		} else if (key.equalsIgnoreCase("ppRotateCCW")) {
			return "" + ppRotateCCW;
		} else if (key.equalsIgnoreCase("ppRotateTool")) {
			return "" + ppRotateTool;
		} else if (key.equalsIgnoreCase("ppXMirrorTool")) {
			return "" + ppXMirrorTool;
		} else if (key.equalsIgnoreCase("ppYMirrorTool")) {
			return "" + ppYMirrorTool;
		} else if (key.equalsIgnoreCase("ppCutOverlap")) {
			return "" + ppCutOverlap;
		} else if (key.equalsIgnoreCase("ppSmall")) {
			return "" + ppSmall;
		} else if (key.equalsIgnoreCase("ppMid")) {
			return "" + ppMid;
		} else if (key.equalsIgnoreCase("hole")) {
			return "" + hole;
		} else if (key.equalsIgnoreCase("fourth_holesize")) {
			return "" + fourth_holesize;
		} else if (key.equalsIgnoreCase("just2Holes")) {
			return "" + just2Holes;
		} else if (key.equalsIgnoreCase("FAMMFLATRIGHTGAP")) {
			return "" + FAMMFLATRIGHTGAP;
		} else if (key.equalsIgnoreCase("FAMMFLATBOTTOMGAP")) {
			return "" + FAMMFLATBOTTOMGAP;
		} else if (key.equalsIgnoreCase("epfs")) {
			return "" + epfs;
		} else if (key.equalsIgnoreCase("avFilterDiff")) {
			return "" + avFilterDiff;
		} else if (key.equalsIgnoreCase("avFilterLength")) {
			return "" + avFilterLength;
		} else if (key.equalsIgnoreCase("allowMountForMicroCross")) {
			return "" + allowMountForMicroCross;
		} else if (key.equalsIgnoreCase("doNotMirrorDigitalMountFile")) {
			return "" + doNotMirrorDigitalMountFile;
		} else if (key.equalsIgnoreCase("onlyForDrillFrontText")) {
			return "" + onlyForDrillFrontText;
		} else if (key.equalsIgnoreCase("monochromeColorinSingleMode")) {
			return "" + monochromeColorinSingleMode;
		} else if (key.equalsIgnoreCase("checkRef")) {
			return "" + checkRef;
		} else if (key.equalsIgnoreCase("regDistance")) {
			return getValuesAsString(regDistance);
		} else if (key.equalsIgnoreCase("doPremount")) {
			return "" + doPremount;
		} else if (key.equalsIgnoreCase("pmwfg")) {
			return "" + pmwfg;
		} else if (key.equalsIgnoreCase("pmStart")) {
			return "" + pmStart;
		} else if (key.equalsIgnoreCase("pmEnd")) {
			return "" + pmEnd;
		} else if (key.equalsIgnoreCase("postCutThickness")) {
			return "" + postCutThickness;
		} else if (key.equalsIgnoreCase("premountPostThickness")) {
			return "" + premountPostThickness;
		} else if (key.equalsIgnoreCase("premountRadius")) {
			return "" + premountRadius;
		} else if (key.equalsIgnoreCase("premount_paper_overlay")) {
			return "" + premount_paper_overlay;
		} else if (key.equalsIgnoreCase("noseLength")) {
			return "" + noseLength;
		} else if (key.equalsIgnoreCase("PreMountScaleType")) {
			return "" + PreMountScaleType;
		} else if (key.equalsIgnoreCase("premountBevelCutFirst")) {
			return "" + premountBevelCutFirst;
		} else if (key.equalsIgnoreCase("pmTemplateFile")) {
			return "" + pmTemplateFile;
		} else if (key.equalsIgnoreCase("height")) {
			return "" + height;
		} else if (key.equalsIgnoreCase("bottomgap")) {
			return "" + bottomgap;
		} else if (key.equalsIgnoreCase("sidegap")) {
			return "" + sidegap;
		} else if (key.equalsIgnoreCase("repeatlength")) {
			return "" + repeatlength;
		} else if (key.equalsIgnoreCase("sideholewidth")) {
			return "" + sideholewidth;
		} else if (key.equalsIgnoreCase("mcCenterLineHeight")) {
			return "" + mcCenterLineHeight;
		} else if (key.equalsIgnoreCase("negFrameGap")) {
			return "" + negFrameGap;
		}
		return null;
	}

	private static String getValuesAsString(double[] d) {
		String s = "";
		for (int n = 0; n < d.length; n++)
			s += (n > 0 ? "," : "") + d[n];
		return s;
	}

	/**
	 * Writes all keys to PropPath/.gui.prop, one tab of the editor for each group. Returns false
	 * when the file can not be written.
	 */
	public boolean SaveProperties() {
		SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		try {
			PrintWriter prs = EnvironmentObject.getPrintWriter(new File(PropPath, PROPFILE), utf);
			prs.println("# Property File for Grapholasnt, GUI, written " + datef.format(new Date()));
			prs.println("# All rights reserved ! ");
			prs.println("# Changes to this File by authorised Personal only !");
			prs.println("# File was generated by user " + User);
			prs.println("#[General]");
			prs.println("CdiType=" + getValue("CdiType") + "\t# Output: 2 = CDI, 4 = files only");
			prs.println("Cdi_Plate=" + getValue("Cdi_Plate") + "\t# Images are placed on a CDI plate");
			prs.println("ServerID=" + getValue("ServerID") + "\t# Address of the machine server");
			prs.println("ServerPort=" + getValue("ServerPort") + "\t# @P Port of the machine server");
			prs.println("netTimeout=" + getValue("netTimeout") + "\t# [mSec] Timeout of the server connection");
			prs.println("enableRetry=" + getValue("enableRetry") + "\t# Retry a lost server connection");
			prs.println("closeConnections=" + getValue("closeConnections") + "\t# Close the connections before a new machine is connected");
			prs.println("disableVersionCheck=" + getValue("disableVersionCheck") + "\t# @P Do not compare the versions of machine and UI");
			prs.println("noHTTP=" + getValue("noHTTP") + "\t# Do not use the local http server");
			prs.println("doJDF=" + getValue("doJDF") + "\t# Receive jobs by JDF");
			prs.println("GroVersion=" + getValue("GroVersion") + "\t# @P Version of the machine protocol");
			prs.println("fontsize=" + getValue("fontsize") + "\t# Font size of the windows");
			prs.println("fsmn=" + getValue("fsmn") + "\t# Font size of the labels");
			prs.println("monospaced=" + getValue("monospaced") + "\t# Use the monospaced label font");
			prs.println("forcePPMonoSpacedFont=" + getValue("forcePPMonoSpacedFont") + "\t# Monospaced font in the patcher");
			prs.println("upper=" + getValue("upper") + "\t# EPS texts in upper case");
			prs.println("dateFormatString=" + getValue("dateFormatString") + "\t# Format of dates in the job info");
			prs.println("htmlStyle=" + getValue("htmlStyle") + "\t# Style of the html job info");
			prs.println("jobInfoStyle=" + getValue("jobInfoStyle") + "\t# Style of the job info");
			prs.println("externalViewer=" + getValue("externalViewer") + "\t# External viewer of the images");
			prs.println("onlineCheckAdress=" + getValue("onlineCheckAdress") + "\t# Address to check the internet connection");
			prs.println("onlineHelpAdress=" + getValue("onlineHelpAdress") + "\t# Address of the online help");
			prs.println("printMedia=" + getValue("printMedia") + "\t# Paper size of prints");
			prs.println("Printresolution=" + getValue("Printresolution") + "\t# Printer resolution");
			prs.println("memoryLimit=" + getValue("memoryLimit") + "\t# [Byte] Free memory needed to load an image");
			prs.println("MaxImages=" + getValue("MaxImages") + "\t# Maximum number of images of a job");
			prs.println("MaxJobs=" + getValue("MaxJobs") + "\t# Number of old jobs shown");
			prs.println("maxAutoLoadImages=" + getValue("maxAutoLoadImages") + "\t# Images loaded by the hotfolder before a job starts (0 = all)");
			prs.println("maxBufferSize=" + getValue("maxBufferSize") + "\t# [MB] Buffer of the image conversion");
			prs.println("optimize=" + getValue("optimize") + "\t# Optimise the cut: 0 = off, 1 = on");
			prs.println("bitMem=" + getValue("bitMem") + "\t# [MB] Memory of bitblt");
			prs.println("bit_mode=" + getValue("bit_mode") + "\t# Mode of bitblt");
			prs.println("gifColor=" + getValue("gifColor") + "\t# Colour of the gif thumbnails");
			prs.println("viewQuality=" + getValue("viewQuality") + "\t# Quality of the view images");
			prs.println("enhancePlot=" + getValue("enhancePlot") + "\t# Enhancement of the plot images");
			prs.println("reuseGif=" + getValue("reuseGif") + "\t# Reuse existing gif thumbnails");
			prs.println("ignoreTiffError=" + getValue("ignoreTiffError") + "\t# Load tif files with errors");
			prs.println("ignoreXMP=" + getValue("ignoreXMP") + "\t# Ignore the XMP data of the images");
			prs.println("useTiffQueues=" + getValue("useTiffQueues") + "\t# Send tif outputs to the queues");
			prs.println("jobSubDirs=" + getValue("jobSubDirs") + "\t# One folder for each job");
			prs.println("removeSpaceChar=" + getValue("removeSpaceChar") + "\t# Replace spaces in file names");
			prs.println("alwaysCopy=" + getValue("alwaysCopy") + "\t# Always copy the images");
			prs.println("alwaysMove=" + getValue("alwaysMove") + "\t# Always move the images");
			prs.println("ignoreOverwrite=" + getValue("ignoreOverwrite") + "\t# Overwrite existing files without asking");
			prs.println("allowOverwriteOfJobs=" + getValue("allowOverwriteOfJobs") + "\t# Allow to overwrite jobs");
			prs.println("allowMultipleExtension=" + getValue("allowMultipleExtension") + "\t# Allow file names with several extensions");
			prs.println("checkForHTM=" + getValue("checkForHTM") + "\t# Check for the html file of a job");
			prs.println("enableJobRename=" + getValue("enableJobRename") + "\t# Allow to rename jobs");
			prs.println("autoname=" + getValue("autoname") + "\t# Name the jobs automatically");
			prs.println("fillAcross=" + getValue("fillAcross") + "\t# Fill the plate across first");
			prs.println("cleanUp=" + getValue("cleanUp") + "\t# Remove the images after the job");
			prs.println("removePositioned=" + getValue("removePositioned") + "\t# Remove the positioned images");
			prs.println("enableQuickStart=" + getValue("enableQuickStart") + "\t# Quick start of the hotfolder");
			prs.println("enableAutomode=" + getValue("enableAutomode") + "\t# Enable the automatic mode");
			prs.println("ResultFolder=" + getValue("ResultFolder") + "\t# Folder of the results of the hotfolder");
			prs.println("aCropExtension=" + getValue("aCropExtension") + "\t# Extension of the autocrop files");
			prs.println("doAutocrop=" + getValue("doAutocrop") + "\t# Crop the images automatically");
			prs.println("virtualAutocrop=" + getValue("virtualAutocrop") + "\t# Crop virtually");
			prs.println("CropMode=" + getValue("CropMode") + "\t# Mode of the autocrop");
			prs.println("targetFileType=" + getValue("targetFileType") + "\t# Output file type: 1 = tif, 4 = len");
			prs.println("Lenplusplus=" + getValue("Lenplusplus") + "\t# Write compressed len files");
			prs.println("T_Export=" + getValue("T_Export") + "\t# Template export");
			prs.println("Raster=" + getValue("Raster") + "\t# Raster images");
			prs.println("autoPlace=" + getValue("autoPlace") + "\t# Place the images automatically");
			prs.println("ap_xmirr=" + getValue("ap_xmirr") + "\t# Mirror the auto placed images in x");
			prs.println("ap_ymirr=" + getValue("ap_ymirr") + "\t# Mirror the auto placed images in y");
			prs.println("sleeve=" + getValue("sleeve") + "\t# Sleeve option");
			prs.println("doFileNameMatch=" + getValue("doFileNameMatch") + "\t# Match the file names of the separations");
			prs.println("ftpProtokoll=" + getValue("ftpProtokoll") + "\t# Log the ftp transfers");
			prs.println("respectFreetagSingleLines=" + getValue("respectFreetagSingleLines") + "\t# Single lines of the free tags are used");
			prs.println("noPath=" + getValue("noPath") + "\t# Send the file names without path");
			prs.println("showPar=" + getValue("showPar") + "\t# Show the parameter file");
			prs.println("doView=" + getValue("doView") + "\t# Show the images");
			prs.println("allowOptions=" + getValue("allowOptions") + "\t# Options menu");
			prs.println("allowOldPrintDisplay=" + getValue("allowOldPrintDisplay") + "\t# Old print display");
			prs.println("enableCalculatePlate=" + getValue("enableCalculatePlate") + "\t# Calculate the plate in the merger");
			prs.println("enableRecorder=" + getValue("enableRecorder") + "\t# Record the user actions");
			prs.println("blockMerger=" + getValue("blockMerger") + "\t# No merger in the xps suite");
			prs.println("sunStartMode=" + getValue("sunStartMode") + "\t# Start the jobs on the machine at once");
			prs.println("abortLoadOnIllegalChar=" + getValue("abortLoadOnIllegalChar") + "\t# Stop loading at illegal characters");
			prs.println("abortOnTextError=" + getValue("abortOnTextError") + "\t# Stop at text errors");
			prs.println("abortByResolutionBounds=" + getValue("abortByResolutionBounds") + "\t# Stop at resolutions out of bounds");
			prs.println("allowNetworkScan=" + getValue("allowNetworkScan") + "\t# Scan the network for machines");
			prs.println("checkPatchVersion=" + getValue("checkPatchVersion") + "\t# Check the version of patches");
			prs.println("warnAtHiddenPatches=" + getValue("warnAtHiddenPatches") + "\t# Warn at hidden patches");
			prs.println("#[Merge]");
			prs.println("maxPlate_w=" + getValue("maxPlate_w") + "\t# [mm] Maximum plate width");
			prs.println("maxPlate_t=" + getValue("maxPlate_t") + "\t# [mm] Maximum plate thickness");
			prs.println("maxImg_dist=" + getValue("maxImg_dist") + "\t# [mm] Maximum image distance");
			prs.println("minFixedFrame=" + getValue("minFixedFrame") + "\t# [mm] Minimum frame");
			prs.println("h_dist=" + getValue("h_dist") + "\t# [mm] Distance of the images");
			prs.println("circumference=" + getValue("circumference") + "\t# [mm] Default circumference (0 = from the defaults)");
			prs.println("alwaysSelectPlateSize=" + getValue("alwaysSelectPlateSize") + "\t# Select the plate size with the circumference");
			prs.println("doAutoFrameCorrection=" + getValue("doAutoFrameCorrection") + "\t# Correct the positions to the frames");
			prs.println("Merge_line_thickness=" + getValue("Merge_line_thickness") + "\t# Line thickness of the display");
			prs.println("line_thickness=" + getValue("line_thickness") + "\t# Line thickness of the patcher display");
			prs.println("enableAuxBorders=" + getValue("enableAuxBorders") + "\t# Auxiliary borders");
			prs.println("enablePartialClosedCirc=" + getValue("enablePartialClosedCirc") + "\t# Partial plates with closed circumference");
			prs.println("partialPlateFrame=" + getValue("partialPlateFrame") + "\t# [mm] Frame of partial plates");
			prs.println("partialPlateGain=" + getValue("partialPlateGain") + "\t# Power gain of partial plates");
			prs.println("snap_threshold=" + getValue("snap_threshold") + "\t# [mm] Snap distance of the plate sizes");
			prs.println("templateSnap=" + getValue("templateSnap") + "\t# Snap of the templates");
			prs.println("templateSnapTop=" + getValue("templateSnapTop") + "\t# Snap the templates to the top");
			prs.println("templateTolerance=" + getValue("templateTolerance") + "\t# [mm] Tolerance of the templates");
			prs.println("allowUnequalResolutions=" + getValue("allowUnequalResolutions") + "\t# Allow images with different resolutions");
			prs.println("moveTargetToLabel=" + getValue("moveTargetToLabel") + "\t# Move the register target to the label");
			prs.println("metalBack=" + getValue("metalBack") + "\t# Metal back plates");
			prs.println("forceUV=" + getValue("forceUV") + "\t# @P Pretend an inline UV unit");
			prs.println("showFlatSpeed=" + getValue("showFlatSpeed") + "\t# Show the speed of flat plates");
			prs.println("uvLimitRpm=" + getValue("uvLimitRpm") + "\t# [rpm] Speed limit of the UV exposure");
			prs.println("maxPlateEnergy=" + getValue("maxPlateEnergy") + "\t# Maximum plate energy");
			prs.println("minUVMT=" + getValue("minUVMT") + "\t# [sec] Minimum UV main time");
			prs.println("doSpeedPowerWarning=" + getValue("doSpeedPowerWarning") + "\t# Warn at speed and power changes");
			prs.println("allowToDeactivatePlateProps=" + getValue("allowToDeactivatePlateProps") + "\t# Allow to deactivate plate properties");
			prs.println("allowWideWeb=" + getValue("allowWideWeb") + "\t# Wide web cutting");
			prs.println("lenticularTolerance=" + getValue("lenticularTolerance") + "\t# [DPI] Tolerance of lenticular resolutions");
			prs.println("mermaidXOffset=" + getValue("mermaidXOffset") + "\t# [mm] Offset of the mermaid marks");
			prs.println("#[Beams]");
			prs.println("doQuality=" + getValue("doQuality") + "\t# Select the beams by quality");
			prs.println("doResSwitch=" + getValue("doResSwitch") + "\t# Switch the beams by resolution");
			prs.println("ABS_TestMode=" + getValue("ABS_TestMode") + "\t# @P Test mode of the beam selection");
			prs.println("ABS_ShowStripeInfo=" + getValue("ABS_ShowStripeInfo") + "\t# Show the stripes of the beam selection");
			prs.println("ABS_inheritInfo=" + getValue("ABS_inheritInfo") + "\t# Keep the beams of the job");
			prs.println("ABS_AllowManualLPI=" + getValue("ABS_AllowManualLPI") + "\t# Allow to enter the lpi");
			prs.println("absLog=" + getValue("absLog") + "\t# Log of the beam selection");
			prs.println("enhanceRes=" + getValue("enhanceRes") + "\t# Enhanced resolution");
			prs.println("doEnhanceBeams=" + getValue("doEnhanceBeams") + "\t# Enhance the beams");
			prs.println("enhanceBeams=" + getValue("enhanceBeams") + "\t# Beams of the enhance mode");
			prs.println("minEnhanceRes=" + getValue("minEnhanceRes") + "\t# [DPI] Minimum resolution of the enhance mode");
			prs.println("maxEnhanceRes=" + getValue("maxEnhanceRes") + "\t# [DPI] Maximum resolution of the enhance mode");
			prs.println("snapToPowertab=" + getValue("snapToPowertab") + "\t# Snap the power to the power table");
			prs.println("selectMethod=" + getValue("selectMethod") + "\t# Method of the beam selection");
			prs.println("selectFromAllColors=" + getValue("selectFromAllColors") + "\t# Select the beams from all colours");
			prs.println("enableABSProductivityEnhancement=" + getValue("enableABSProductivityEnhancement") + "\t# Productivity enhancement of the beam selection");
			prs.println("useDfsDummyPower=" + getValue("useDfsDummyPower") + "\t# Dummy power without machine");
			prs.println("testSecu=" + getValue("testSecu") + "\t# @P Test the security id");
			prs.println("lc_tolerance=" + getValue("lc_tolerance") + "\t# Tolerance of the line count");
			prs.println("ang_tolerance=" + getValue("ang_tolerance") + "\t# Tolerance of the angles");
			prs.println("lc_area=" + getValue("lc_area") + "\t# Area of the line count");
			prs.println("#[XL-Cut]");
			prs.println("xlIncrement=" + getValue("xlIncrement") + "\t# [mm] Increment of the cutting table");
			prs.println("xlSafeFrame=" + getValue("xlSafeFrame") + "\t# [mm] Safe frame of the cut");
			prs.println("xlTolerance=" + getValue("xlTolerance") + "\t# [mm] Tolerance of the cut");
			prs.println("xlPlotPenSize=" + getValue("xlPlotPenSize") + "\t# [mm] Pen size of the plot");
			prs.println("xlDebug=" + getValue("xlDebug") + "\t# Debug the cut");
			prs.println("xlBCDebug=" + getValue("xlBCDebug") + "\t# Debug the border cut");
			prs.println("cutSeamlessFile=" + getValue("cutSeamlessFile") + "\t# Cut seamless files");
			prs.println("mirrorCutFile=" + getValue("mirrorCutFile") + "\t# Mirror the cut file");
			prs.println("cutMode=" + getValue("cutMode") + "\t# Mode of the cut");
			prs.println("cutGapRepeat=" + getValue("cutGapRepeat") + "\t# [mm] Gap of repeated cuts");
			prs.println("centerTolerance=" + getValue("centerTolerance") + "\t# [mm] Centre tolerance of the cut filter");
			prs.println("slopeError=" + getValue("slopeError") + "\t# Slope tolerance of the cut filter");
			prs.println("overcutAngle=" + getValue("overcutAngle") + "\t# Angle of the overcut");
			prs.println("ignoreOvercutLenght=" + getValue("ignoreOvercutLenght") + "\t# [mm] Overcut length ignored");
			prs.println("oldCoverFilter=" + getValue("oldCoverFilter") + "\t# Old cover filter");
			prs.println("deactivateXLCutWarning=" + getValue("deactivateXLCutWarning") + "\t# No warning without XL cut");
			prs.println("copyCadDataToStaggeredCut=" + getValue("copyCadDataToStaggeredCut") + "\t# Copy the CAD data to the staggered cut");
			prs.println("doDualACM=" + getValue("doDualACM") + "\t# Two acm files");
			prs.println("stagRadius=" + getValue("stagRadius") + "\t# [mm] Radius of the staggered cut");
			prs.println("safeDistance=" + getValue("safeDistance") + "\t# [mm] Safe distance of the cut");
			prs.println("minCutLine=" + getValue("minCutLine") + "\t# [mm] Shortest cut line");
			prs.println("allowToImageinKBBar2=" + getValue("allowToImageinKBBar2") + "\t# Image in the second bar");
			prs.println("debugEmeddedACM=" + getValue("debugEmeddedACM") + "\t# Write the embedded acm");
			prs.println("allowOptimzeFreehandContour=" + getValue("allowOptimzeFreehandContour") + "\t# Optimise freehand contours");
			prs.println("doAuto180=" + getValue("doAuto180") + "\t# Rotate the images automatically");
			prs.println("aRcircRatio=" + getValue("aRcircRatio") + "\t# Ratio of the auto rotation");
			prs.println("numberOfAutoRotate=" + getValue("numberOfAutoRotate") + "\t# Number of auto rotations");
			prs.println("ipcframe=" + getValue("ipcframe") + "\t# [mm] Frame of the ipc files");
			prs.println("frameDebug=" + getValue("frameDebug") + "\t# Debug the frames");
			prs.println("drillDebug=" + getValue("drillDebug") + "\t# Debug the drill");
			prs.println("frontMarkDebug=" + getValue("frontMarkDebug") + "\t# Debug the front marks");
			prs.println("debugACMPP=" + getValue("debugACMPP") + "\t# Debug the acm of the patcher");
			prs.println("#[Patcher]");
			prs.println("ppRotateCCW=" + getValue("ppRotateCCW") + "\t# Rotate counter clockwise");
			prs.println("ppRotateTool=" + getValue("ppRotateTool") + "\t# Rotate the tool");
			prs.println("ppXMirrorTool=" + getValue("ppXMirrorTool") + "\t# Mirror the tool in x");
			prs.println("ppYMirrorTool=" + getValue("ppYMirrorTool") + "\t# Mirror the tool in y");
			prs.println("ppCutOverlap=" + getValue("ppCutOverlap") + "\t# [mm] Overlap of the cut parts");
			prs.println("ppSmall=" + getValue("ppSmall") + "\t# [mm] Size of small patches");
			prs.println("ppMid=" + getValue("ppMid") + "\t# [mm] Size of middle patches");
			prs.println("hole=" + getValue("hole") + "\t# [mm] Size of the holes");
			prs.println("fourth_holesize=" + getValue("fourth_holesize") + "\t# [mm] Size of the fourth hole");
			prs.println("just2Holes=" + getValue("just2Holes") + "\t# Only two holes");
			prs.println("FAMMFLATRIGHTGAP=" + getValue("FAMMFLATRIGHTGAP") + "\t# [mm] Right gap of FAMM flat");
			prs.println("FAMMFLATBOTTOMGAP=" + getValue("FAMMFLATBOTTOMGAP") + "\t# [mm] Bottom gap of FAMM flat");
			prs.println("epfs=" + getValue("epfs") + "\t# Font size of the EPS control");
			prs.println("avFilterDiff=" + getValue("avFilterDiff") + "\t# [mm] Difference of the av filter");
			prs.println("avFilterLength=" + getValue("avFilterLength") + "\t# [mm] Length of the av filter");
			prs.println("allowMountForMicroCross=" + getValue("allowMountForMicroCross") + "\t# Mount output for micro cross");
			prs.println("doNotMirrorDigitalMountFile=" + getValue("doNotMirrorDigitalMountFile") + "\t# Do not mirror the digital mount file");
			prs.println("onlyForDrillFrontText=" + getValue("onlyForDrillFrontText") + "\t# Front text only for drill");
			prs.println("monochromeColorinSingleMode=" + getValue("monochromeColorinSingleMode") + "\t# One colour in single mode");
			prs.println("checkRef=" + getValue("checkRef") + "\t# Check the reference separation");
			prs.println("regDistance=" + getValue("regDistance") + "\t# [mm] Register distance of each device (Split, Plot, ...)");
			prs.println("#[Premount]");
			prs.println("doPremount=" + getValue("doPremount") + "\t# Premount");
			prs.println("pmwfg=" + getValue("pmwfg") + "\t# [mm] Frame of the premount workflow");
			prs.println("pmStart=" + getValue("pmStart") + "\t# [mm] Safe cut before the plate");
			prs.println("pmEnd=" + getValue("pmEnd") + "\t# [mm] Safe cut after the plate");
			prs.println("postCutThickness=" + getValue("postCutThickness") + "\t# [mm] Thickness of the post cut");
			prs.println("premountPostThickness=" + getValue("premountPostThickness") + "\t# [mm] Thickness of the premount post cut");
			prs.println("premountRadius=" + getValue("premountRadius") + "\t# [mm] Radius of the premount cut");
			prs.println("premount_paper_overlay=" + getValue("premount_paper_overlay") + "\t# [mm] Overlay of the paper");
			prs.println("noseLength=" + getValue("noseLength") + "\t# [mm] Length of the nose");
			prs.println("PreMountScaleType=" + getValue("PreMountScaleType") + "\t# Scale type of the premount");
			prs.println("premountBevelCutFirst=" + getValue("premountBevelCutFirst") + "\t# Bevel cut first");
			prs.println("pmTemplateFile=" + getValue("pmTemplateFile") + "\t# Template of the premount pattern");
			prs.println("height=" + getValue("height") + "\t# [mm] Height of the pattern");
			prs.println("bottomgap=" + getValue("bottomgap") + "\t# [mm] Bottom gap of the pattern");
			prs.println("sidegap=" + getValue("sidegap") + "\t# [mm] Side gap of the pattern");
			prs.println("repeatlength=" + getValue("repeatlength") + "\t# [mm] Repeat of the pattern");
			prs.println("sideholewidth=" + getValue("sideholewidth") + "\t# [mm] Width of the side holes");
			prs.println("mcCenterLineHeight=" + getValue("mcCenterLineHeight") + "\t# [mm] Height of the centre lines");
			prs.println("negFrameGap=" + getValue("negFrameGap") + "\t# [mm] Gap of negative frames");
			prs.close();
			return !prs.checkError();
		} catch (Exception e) {
			System.out.println("SaveProperties: " + e);
			return false;
		}
	}

	/**
	 * The least distance of the register marks for a patcher device.
	 */
	public double getRegDistance(int dev) {
		if (dev < 0 || dev >= regDistance.length)
			return 0.0;
		return regDistance[dev];
	}

	public void setRegDistance(int dev, double d) {
		if (dev >= 0 && dev < regDistance.length)
			regDistance[dev] = d;
	}

	public int getCdiType() {
		return CdiType;
	}

	public int getCropMode() {
		return CropMode;
	}

	public void setCropMode(int v) {
		CropMode = v;
	}

	public int getMaxImages() {
		return MaxImages;
	}

	public void setMaxImages(int v) {
		MaxImages = v;
	}

	public int getMaxJobs() {
		return MaxJobs;
	}

	public void setMaxJobs(int v) {
		MaxJobs = v;
	}

	public boolean getRasterKey() {
		return Raster;
	}

	public void setRasterKey(boolean v) {
		Raster = v;
	}

	public boolean getTExportKey() {
		return T_Export;
	}

	public boolean getAllowUnequalResolutions() {
		return allowUnequalResolutions;
	}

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

	public boolean getAutoPlaceKey() {
		return autoPlace;
	}

	public boolean getAutoname() {
		return autoname;
	}

	public void setAutoname(boolean v) {
		autoname = v;
	}

	public int getBitMode() {
		return bit_mode;
	}

	public void setBitMode(int v) {
		bit_mode = v;
	}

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

	public int getFontsize() {
		return fontsize;
	}

	public void setFontsize(int v) {
		fontsize = v;
	}

	public boolean getFTPProtokoll() {
		return ftpProtokoll;
	}

	public int getMaxAutoLoadImages() {
		return maxAutoLoadImages;
	}

	public void setMaxAutoLoadImages(int v) {
		maxAutoLoadImages = v;
	}

	public double getMaxImagedist() {
		return maxImg_dist;
	}

	public void setMaxImagedist(double v) {
		maxImg_dist = v;
	}

	public double getMaxPlateW() {
		return maxPlate_w;
	}

	public void setMaxPlateW(double v) {
		maxPlate_w = v;
	}

	public double getMermaidXOffset() {
		return mermaidXOffset;
	}

	public int getNetTimeout() {
		return netTimeout;
	}

	public void setNetTimeout(int v) {
		netTimeout = v;
	}

	public boolean getNoPath() {
		return noPath;
	}

	public void setNoPath(boolean v) {
		noPath = v;
	}

	public int getOptimize() {
		return optimize;
	}

	public void setOptimize(int v) {
		optimize = v;
	}

	public boolean getRemovePositioned() {
		return removePositioned;
	}

	public void setRemovePositioned(boolean v) {
		removePositioned = v;
	}

	public boolean getRespectFreetagSingleLines() {
		return respectFreetagSingleLines;
	}

	public double getSnapThreshold() {
		return snap_threshold;
	}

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

	public double getTemplateTolerance() {
		return templateTolerance;
	}

	public void setTemplateTolerance(double v) {
		templateTolerance = v;
	}

	public double getViewQuality() {
		return viewQuality;
	}

	public void setViewQuality(double v) {
		viewQuality = v;
	}
}
