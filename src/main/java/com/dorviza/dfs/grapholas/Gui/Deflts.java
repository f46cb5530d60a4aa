/*
 * Keeps the GUI's settings as fields of one object and moves them between memory and a line-based
 * "key=value" text file. loadDef first resets a subset of fields through setDefaults, then passes
 * every line not starting with '#' to checkKey. checkKey splits off the key, cuts the value at the
 * first tab or '#', and assigns the matching field. Afterwards loadDef clamps a few values and
 * pulls stored window positions back onto the screen in checkPosError. saveDef writes the fields
 * back under the same key names, usually with a tab- or '#'-led note after the value, so checkKey
 * can read its own output. The checkPathes overloads fill output folder fields from defaults below
 * uidata and return early while uidata is still null.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.Models.MergeDataModel;
import com.dorviza.dfs.grapholas.Gui.Models.SettingsModel;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.framework.dfs.elements.EgFont;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIDPropertiesText;
import com.dorviza.dfs.grapholas.framework.result.EGOperationResultSimple;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * One instance carries both user preferences and installation switches. Its public fields can be
 * assigned directly, so the accessor pairs enforce no rules; only getPost, getViewMode and the
 * html path selector compute anything.
 */
public class Deflts {

	/**
	 * Instance constant, not static, so code reaches it through a Deflts object; nothing in this
	 * class reads it.
	 */
	final public String CHARSET = "UTF-8";
	/**
	 * Instance constants with the values 0, 1 and 3; the value 2 is not used in this group.
	 */
	final public int PERMUTATION = 0;
	final public int RANDOM = 1;
	final public int MDBI = 3;
	/**
	 * Font handed to pIdP at construction, so each Deflts builds its own font and plate-ID text
	 * settings.
	 */
	EgFont f = new EgFont("NotoSans-Regular", 12, 1);
	/**
	 * Three of its members round-trip through the file: saveDef writes vertAlign, alwaysInside and
	 * allowToClip as "orientation", "alwaysInside" and "allowToClip", and checkKey reads them back
	 * under the same keys.
	 */
	public PlateIDPropertiesText pIdP  =new PlateIDPropertiesText(f);
	/**
	 * Saved and read under the key "internalFrame". checkKey passes 0 as the second argument to
	 * Converter.getDouble while the initializer is 1, and setDefaults does not touch it.
	 */
	public double innerFrame = 1;// is in mm and refers to the inner plate
									// ruler
	public static final int OUTERBOUNDS = 0;
	/**
	 * Static grouping codes 0, 1 and 2, shared by every instance; they are not read or written in
	 * this class.
	 */
	public static final int SINGLEIMAGES = 1;
	public static final int STAGGERBOUNDS = 2;

	/**
	 * These four values line up with the autoMode note in saveDef, "0=quick 1=place opt. 2=cut
	 * opt."; MDB adds 3.
	 */
	public final int QUICK = 0;
	public final int PLACE = 1;
	public final int CUT = 2;
	public final int MDB = 3;

	/**
	 * Written by saveDef only when non-null. checkKey accepts both "server_ip" and "CdId_ip" and
	 * stores the lower-cased, trimmed value.
	 */
	public String server_ip = null;
	/**
	 * Stored lower-cased and trimmed by checkKey, so case in the build text is lost on reload.
	 */
	public String BuildNo;
	/**
	 * Column widths as one comma-separated string. saveDef follows it with two spaces and '#', so
	 * checkKey cuts at the '#' and the trimmed val drops those spaces.
	 */
	public String jdftablesizes = "20,180,80,50,50,50";
	/**
	 * Set only when loadDef reaches its end without an error return; getName returns it.
	 */
	public String filename = null;
	/**
	 * When non-null, saveDef copies its first five entries over the frame fields before writing:
	 * index 0 to last_plate_fgac, 1 to last_plate_fgaa, 2 to last_plate_fgec, 3 to last_plate_fgea
	 * and 4 to last_img_dist. The array needs at least five elements.
	 */
	double[] frameBackup = null;
	
	/**
	 * The file that saveDef writes to. loadDef records it before it checks whether the file
	 * exists, so a failed load still aims the next save at the same path.
	 */
	public String defFile;
	/**
	 * Read from the lower-cased, trimmed val; the second argument 5 matches this initializer.
	 */
	public int autoTimeout = 5; // seconds
	public int maskCompression = 0;
	/**
	 * Circumference, exposed through both getCircumference and getDefUmfang. setDefaults sets
	 * 1250, and it is saved and read under the key "UMFANG.G".
	 */
	private double defUmfang;
	/**
	 * setDefaults sets it to 500; it has no key in saveDef or checkKey, so it never comes from the
	 * file.
	 */
	public double defSpeed;
	/**
	 * The initializer is 25, but checkKey passes 0.0 as the second argument; setDefaults does not
	 * reset it.
	 */
	public double premountCutDistance = 25; // Gap required for post-cutting
	public double defPower;
	public boolean export = false;
	/**
	 * Stored under the key "pp_landscape" rather than its field name.
	 */
	public boolean landscape = false;
	public boolean mirrBieffebi = false;
	public boolean doMultipleMountOutput = false;
	public boolean useSchnitt = false;
	public boolean olmk4 = false;
	/**
	 * Read from the key "Invert" but not written by saveDef, so only a hand-edited file can change
	 * it.
	 */
	public boolean defInvert = true;
	public boolean enableAcmFilter = true;
	/**
	 * Per the note, a scale in the range 0.1 to 1.0; no code here enforces that range.
	 */
	public double premountShrink = 0.0; // scale value [0.1 .... 1.0]
	public double jbar = 20.0; // y offset for the jobname
	public double ramp = 0.0; // software MK4 ramp [degree]
	public boolean doPMShrink = false;
	public boolean doPMPlot = false;
	public boolean filterByDate = false;
	/**
	 * Private and used through getUsePID and setUsePID; saveDef and checkKey both go through those
	 * accessors.
	 */
	private boolean usePID = false;
	public boolean simpleEps = false;
	public boolean roundMounter = false;
	public boolean ppCropmark = false;
	public boolean opaqueTape = false;

	public boolean PPImportsNegFiles = false;
	public boolean ppExportsNeg = false;
	public boolean ppExportsRot = false;
	public boolean includeEPS = false;
	public boolean targetTif;
	public boolean negativeFrame;
	private boolean devMove = false;
	public boolean displayname = false;
	public boolean dualout = false;
	/**
	 * Read from the key "Mirror" and never saved.
	 */
	public boolean defMirror = false;
	public boolean dbaseSelected = false;
	public boolean oldMakroflex = false;
	public boolean IScript = false;
	public boolean macroDummyMarkPatch = false;
	public boolean oldHeaford = false;
	public boolean ignoreCollision = true;
	public boolean doDFSExplorer = false;
	public boolean showDraggedImage = true;
	public String licence;
	public String fontName = "Arial";
	private boolean frontText = false;
	public boolean frontReg = false;
	private boolean mergeFronttext = true;
	/**
	 * saveDef writes it even when null, as "partPlateItem=null". checkKey stores the raw text with
	 * no null check, so after a reload it holds the four-letter string "null" instead of null.
	 */
	public String partPlateItem = null; // the item which was last selected.

	/**
	 * Saved with a tab-led note; the second argument for a bad value is 0.
	 */
	public int xlGuideVersion = 0;

	public int chmain;

	/**
	 * Index saved as "pidFont". checkKey passes 2 as the second argument, while the field itself
	 * starts at 0.
	 */
	public int pidFont;
	public boolean dots = false;
	/**
	 * defplate_h, defplate_w and defplate_t are the values setDefaults copies into the
	 * last_plate_* fields, and checkKey passes them as the second argument when reading plate_h,
	 * plate_w and plate_t.
	 */
	public double defplate_h = 600;
	public double defplate_w = 800;
	public double defplate_t = 1.14; // plate thickness
	public double defimg_dist = 0;

	/**
	 * Frame defaults copied by setDefaults into last_plate_fgac through last_plate_fgea; checkKey
	 * passes each as the second argument for its key.
	 */
	public double def_plate_fgac = 5;
	public double def_plate_fgec = 5;
	public double def_plate_fgaa = 0;
	public double def_plate_fgea = 0;
	/**
	 * checkKey passes the current sleeve_width as the second argument, and setDefaults leaves it
	 * alone.
	 */
	public double sleeve_width;
	/**
	 * Copied into last_plate_name by setDefaults; it is never saved itself.
	 */
	public String def_plate_name = "other";
	/**
	 * The three mask flags are saved without notes and read with Converter.checkState; none of
	 * them is reset by setDefaults.
	 */
	public boolean maskTif;
	public boolean maskNeg;
	public boolean maskMirr;
	public boolean applyToWhite = false; // If true: Mask is applied in defined
											// color white
	public String maskExportPath;
	/**
	 * Like maskExportPath, checkKey maps "null" or any value shorter than two characters back to
	 * null.
	 */
	public String selMaskWF = null;

	/**
	 * checkKey passes 10.0 as the second argument for maskBorder and 600.0 for maskDPI.
	 */
	public double maskBorder;
	public double maskDPI;
	/**
	 * setDefaults sets the loopback address; read raw and saved unconditionally.
	 */
	public String connectedCDI;
	/**
	 * setDefaults sets it to null. saveDef writes it even then, and checkKey maps "null" or any
	 * value shorter than two characters back to null.
	 */
	public String selectedDevice;
	
	/**
	 * The last_plate_* fields are the values actually saved. setDefaults seeds them from the def*
	 * fields, the file overrides them, setObject copies them from a job, and saveDef may replace
	 * the frame ones from frameBackup.
	 */
	public double last_plate_t;
	public double last_plate_h;
	public double last_plate_w;
	public double last_img_dist;
	public double last_plate_fgac;
	public double last_plate_fgec;
	public double last_plate_fgaa;
	public double last_plate_fgea;
	/**
	 * setDefaults sets 30.0, and loadDef raises anything below 1.0 to 1.0 after parsing; for
	 * example, a file value of 0.5 ends as 1.0.
	 */
	public double patchFrame;
	public String last_plate_name;
	/**
	 * Reading "bottomBorder" assigns both bottomBorder and topBorder the same value; topBorder has
	 * no key of its own in saveDef.
	 */
	public double bottomBorder = 0;
	public double topBorder = 0;
	/**
	 * The four band gaps are matched with case-sensitive equals in checkKey, unlike most keys, and
	 * each gets 0.02 as the second argument.
	 */
	public double westOGap;
	public double westIGap;
	public double eastOGap;
	public double eastIGap;

	/**
	 * The initializer and setDefaults both use 2, but checkKey passes 5.0 as the second argument.
	 */
	public double cornerRadius = 2;

	/**
	 * setDefaults sets lenPath and workingDir to uidata. After loading, lenPath falls back to
	 * workingDir when null, and workingDir falls back to uidata when the directory is missing.
	 */
	public String lenPath = null;
	public String workingDir = null;
	public boolean matchC = false;
	public boolean showRuler = true;
	public boolean autoLoadJob = true;

	/**
	 * An hour offset added to the current time for saveDef's header stamp; the two-argument
	 * constructor sets it to 0.
	 */
	public int timezone;
	/**
	 * The initializer is 1000, but checkKey passes 100000 as the second argument.
	 */
	public int discSpaceWarningLevel = 1000;
	/**
	 * The initializer is 11, but checkKey passes 12 as the second argument.
	 */
	public int worklogmode = 11;
	public int archiveDay = 0; // day of month when html files for job.arc are
								// archived. 0 is turn off.
	public int PlotDevice = 0;

	/**
	 * Saved and read under the key "FammVersion"; its note in saveDef reads 0 as round and 1 as
	 * flat.
	 */
	public int famvers;// to enable different behavior depending on the FAMM
							// version
	public String mylarItem = "";
	public String tapeItem = "";
	public String supportItem = "";
	/**
	 * Per its saved note, seconds per megabyte for bitblt; setDefaults and checkKey both use 1.7.
	 */
	public double bitTimeFactor;
	/**
	 * Saved and read under the key "IMAGE_REPCUT".
	 */
	public int repCutMode; // on szl files.., 0 = none, 1 = minimize size, 2 =
							// minimize cut distance
	public int archiveInterval = 1; // index into MergeDataModel.archiveValues,
									// 0 turns it off
	public static int Language;

	/**
	 * setDefaults sets 1 and circMode 0; both are saved with notes and read as ints.
	 */
	public int speedMode;
	public int circMode;
	public int ppDevice = 0;
	/**
	 * Read from rawValue, so any spaces before a tab or '#' are kept as part of the name.
	 */
	public String selectedWF = "Undefined";
	public String selectedXLWF = "Undefined";// the selected XL-Cut workflow
	public boolean fileMode = false;

	/**
	 * Used through getBleed and setBleed. Its key "bleed" is matched case-sensitively, and saveDef
	 * writes two spaces and '#' after it, so the raw value keeps trailing spaces.
	 */
	private double bleed = 0; // border used for autocrop
	/**
	 * stagStep and stagDist use case-sensitive keys. For stagDist checkKey passes 0.02 as the
	 * second argument, although the field starts at 0.5.
	 */
	public double stagStep = 0.4;
	public double stagDist = 0.5;
	/**
	 * checkKey passes 5.0 as the second argument and replaces negative results with 1.0; zero is
	 * kept.
	 */
	public double freeMinWidth = 20.0;// minimal width for a free mask rect.
	public double freeMinHeight = 20.0;// minimal height for a free mask rect.

	/**
	 * A negative file value becomes 1.0; zero is kept.
	 */
	public double regMarkPlotScale = 1.0;
	// If true: Patches will be cropped to the minimum possible size.
	public boolean cropPatches = true;
	/**
	 * setDefaults sets it to true; no key reads or writes it.
	 */
	public boolean superSkip;
	/**
	 * Private and used through getCropMark and setCropMark; setDefaults sets it to false.
	 */
	private boolean cropMark;
	public boolean doLenti;
	/**
	 * setDefaults sets "mm", and checkKey reads it raw. getPost tests only the "mm" prefix, so any
	 * other text adds one digit.
	 */
	public String unit;

	/**
	 * setDefaults does not reset it; checkKey passes 0 as the second argument.
	 */
	public int autoMode = 0;
	public boolean autoRotate = false;
	private boolean cutMylar = false;
	public boolean uniqueIdOrientation = false;

	/**
	 * The premount expand and minimum-size keys are matched case-sensitively and get 0.0 as the
	 * second argument.
	 */
	public double pmExpandX;
	public double pmExpandY;// specifies by how much the Mylar width or height
							// for the premount
	public double pmMinSizeX;
	public double pmMinSizeY;// specifies minimal Patch size for premount option

	/**
	 * setDefaults sets 8 and Post 3, and checkKey passes the same values as second arguments.
	 */
	public int Displaydigits;
	/**
	 * The stored count of decimals; getPost adds one for non-mm units and getRPost returns it
	 * unchanged.
	 */
	public int Post;
	public int Adigits;
	/**
	 * The saved note says the delay is in msec; setDefaults sets 6.
	 */
	public int aHelpDelay;
	public int hdepth;
	/**
	 * saveDef writes ON or OFF rather than true or false, and checkKey parses both forms through
	 * Converter.checkState.
	 */
	public boolean aHelp;
	public boolean lockCirc;
	private boolean dispNeg;
	private boolean nxtifmir = false;
	public boolean w_move;
	public boolean pp_nxtifmir = false;
	public boolean check_images;
	public boolean sleeve_option;
	/**
	 * Private. getViewMode overrides it to 1 for a premount child, while getRawViewMode returns it
	 * as stored.
	 */
	private int viewMode;
	/**
	 * Display size, brought into range by checkPosError after loading; setDefaults sets 700 by
	 * 550.
	 */
	public int SdCgrx;
	public int SdCgry;
	/**
	 * Dialog positions, checked against the screen by checkPosError; setDefaults sets them from
	 * literals times a scale of 1.0.
	 */
	public int Guilocx;
	public int Guilocy;
	public int Rlocx;
	public int jRlocx;
	public int Rlocy;
	public int jRlocy;
	public int Clocx;
	public int Clocy;

	/**
	 * The flags gripTop, emulsionDown and allowToImageinSecondBar below are saved without notes,
	 * so their lines end at the value.
	 */
	public boolean patchbottomleft;
	public boolean gripTop;
	public boolean emulsionDown;
	public boolean allowToImageinSecondBar;
	/**
	 * Private, with getExportStag and setExportStag.
	 */
	private boolean exportStag;
	private String htmlPath; // if defined, the html stuff is exported to the
								// given directory
	private String aeHtmlPath; // In arch-edit mode.
	/**
	 * Filled by checkPathes only when stagSO is true.
	 */
	public String stagPath; // if defined, the staggered cut will be exported to
							// the given directory
	public double defFrame = 10; // minimal Frame around a Patch
	/**
	 * Not saved, loaded or reset anywhere in this class.
	 */
	public double find_radius = 5;
	/**
	 * A file value of 40 or less becomes 40.
	 */
	public double reg_distance = 400; // [mm] distance between 2 regmarks of AV
										// machines
	public boolean jobNumberOnRegMark = true;
	public boolean plotWithFourmarks = true;
	public boolean useJobSubfolder = true;
	public boolean ppDoImageBox = true; // if true the bounding box will be shown
										// after a crop has been done.
	public boolean writeMakroSepNr = true; // If true the separation numbers will
											// be filled into the Makroflex
											// ident-code.
	private String regmarkName = "reg_502.len";
	/**
	 * Has no key in the file, so only setPIDRegmarkName changes it from this initializer.
	 */
	private String pidRegmarkName = "PID_reg_505.LENx";
	/**
	 * setDefaults sets 6, but checkKey passes 0 as the second argument.
	 */
	public int numberOfMarks = 6;// includes the jobname-mark
	/**
	 * Output folders. checkPathes fills mountTargetPath, previewTargetPath, tifoutTargetPath,
	 * ppRedoPath and microPath; saveDef writes each only when non-null.
	 */
	public String mountTargetPath;
	public String previewTargetPath;
	public String tifoutTargetPath;
	public String outTargetPath_s;
	public String outTargetPath_m;
	public String outTargetPath;// len output in File Mode for PlatePatcher
	public String ppRedoPath;
	public String microPath;

	/**
	 * Saved with its note; setDefaults does not reset it.
	 */
	public boolean singlePlot = true;
	/**
	 * Saved only when non-null; checkKey maps "null" and values shorter than two characters back
	 * to null.
	 */
	public String plotIdentifier = null;// tehnical ink name to be used for the
										// plot-job
	public String matInfo = "";
	/**
	 * cuttingProfile and mapping follow the same null rules as plotIdentifier.
	 */
	public String cuttingProfile;
	public String mapping;
	/**
	 * Negative values are raised to 0.0 after loading.
	 */
	public double filmGap; // additional gap for patches if potentially required.
	/**
	 * setDefaults and checkKey both use 2540.0; negative values are raised to 0.0 after loading.
	 */
	public double lentiRes; // lenticular resolution for Makroflex
	public int lentiLens = 4; // number of lenses for Makroflex lenticular
								// output
	public int smallFont;
	public int mergeLabelFont;
	public int jobNameFont = 0; // font for left registermark (jobname)
	public boolean PreviewWithImages;
	public boolean HQ_tiff = false;

	/**
	 * Base directory for default output folders. Both checkPathes overloads append File.separator
	 * to it when missing, which changes the field itself.
	 */
	public String uidata = null;
	/**
	 * kongTarget and kongTarget2 are saved even when null, as "null", which checkKey maps back to
	 * null.
	 */
	public String kongTarget = null;
	public String kongTarget2 = null;
	/**
	 * Unlike regmarkName, a short or "null" value becomes null rather than "reg_502.len".
	 */
	public String usedReg = "reg_502.len";
	/**
	 * Saved unconditionally and mapped back to null on reload when it reads "null".
	 */
	public String XLtestTarget;

	/**
	 * setDefaults sets 5.0, but checkKey passes 0.0 as the second argument.
	 */
	public double left_reserve = 5; // in mm
	/**
	 * Per its saved note, register marks on both sides of the plate.
	 */
	public boolean bothSides = false; // true for sleeve jobs.
	/**
	 * Private, with getVertical_Alignment and setVertical_Alignment.
	 */
	private boolean Vertical_Alignment = true; // If true try to find the image
												// on a links adjusted plate,
												// else bottom align.

	public boolean kongActive = false;
	/**
	 * Per its saved note, underscores become spaces in table text.
	 */
	public boolean kb_translate = true;
	public boolean xlOptimize = true; // If false the output is in a lines and
										// col representation encapsulated within
										// b and f tags.

	public int textChannel = 3; // knife channel for the text.
	/**
	 * Saved with a note: 0 is straight and 1 is 15 degrees.
	 */
	public int knifeType = 0; // knife style, 0 = straight
	/**
	 * checkKey passes 0 as the second argument, while the field starts at 90.
	 */
	public int textRotation = 90;// can be 0 or 90.
	public double finalFrame = 0;// frame from cut to end of image.
	/**
	 * checkKey passes 0.5, the same as this initializer.
	 */
	public double cutGap = 0.5;// gap between cuts, 0 can lead to cutting proble
								// at 50%.
	public double textHeight = 5.0; // [mm]
	/**
	 * textHeight and textWidth start at 5.0, but checkKey passes 1.0 as the second argument.
	 */
	public double textWidth = 5.0; // [mm]
	/**
	 * Matched case-sensitively in checkKey and reset to 0.0 by setDefaults.
	 */
	public double cornerX;
	public double cornerY;
	public int kt_orientation = 0; // 0 = centered, 1 = top-aligned, 2
									// bottom-aligned
	public int lineMode;	
	/**
	 * Both flags are set to false by setDefaults and read from their own keys.
	 */
	public boolean useArc, addDate;
	/**
	 * Starts true here, but setDefaults sets it to false before every load.
	 */
	public boolean ppUseArc = true;
	/**
	 * setDefaults resets both mirror flags and kong_text_mirror to false.
	 */
	public boolean kong_mirrorX, kong_mirrorY;
	public boolean kong_text_mirror;
	public boolean kong_rotate;
	public boolean mirrorJobname;
	public boolean textAsBarcode = false;

	/**
	 * Among these d_has* flags only d_hasHotfolder is saved and loaded; the others keep their
	 * initial true.
	 */
	public boolean d_hasKongsberg = true;
	public boolean d_hasDrill = true;
	public boolean d_hasTifOut = true;
	public boolean d_hasMakro = true;
	public boolean d_hasMicro = true;
	public boolean d_hasAV = true;
	public boolean d_hasHeaford = true;
	public boolean d_hasBifebi = true;
	/**
	 * Private flags behind the MOut and PPOut tif accessors, both saved and loaded by name.
	 */
	private boolean outMTiffSelected = false;
	private boolean outPPTiffSelected = false;

	public DrumEntry oldDrum;

	// ---------- Part relating to installation options: ----------------
	public boolean imageManipulation = false;// globally enables image
												// manipulation
	public boolean allowCrop = true;// when global image manipulation is on ->
									// enables cropping
	public boolean allowTemplate = false;
	/**
	 * Read with Converter.checkState under its own name, like each neighbouring allow* flag.
	 */
	public boolean allowTemplateEdit = false;
	/**
	 * Saved without a note, so the line ends at the value.
	 */
	public boolean lockPlateChangeforTemplate = true; // If true the plate can
														// not be changed when a
														// template was loaded.
	public boolean onlyTemplate = false; // If true: It is only possible to load
											// a template.
	public boolean allowStepRepeat = false;
	/**
	 * Like the other installation switches, loaded only from the file.
	 */
	public boolean allowLineEdit = true;
	/**
	 * Saved in the options section without a note.
	 */
	public boolean allowStagCut = true;
	/**
	 * Neither saved nor loaded, so it keeps true.
	 */
	public boolean d_hasJDF = true;
	/**
	 * The only d_has* flag that saveDef writes and checkKey reads.
	 */
	public boolean d_hasHotfolder = true;
	/**
	 * The allow*, force* and useUniqueId switches below each have a key of the same name.
	 */
	public boolean allowPref = true;
	/**
	 * When false, loadDef forces autoRotate to false after parsing.
	 */
	public boolean allowRotate = true;
	/**
	 * Saved with its note and read under the same name.
	 */
	public boolean allowTestform = true;
	/**
	 * allowPartial and allowPartialDB are separate keys.
	 */
	public boolean allowPartial = true;
	/**
	 * Read under its own name; setDefaults does not reset it.
	 */
	public boolean allowPartialDB = true;
	/**
	 * Its saved note says it allows selecting lenticular output.
	 */
	public boolean allowLenti = true;
	/**
	 * Saved with its note and read under the same name.
	 */
	public boolean allowWFEdit = true;
	/**
	 * Read under its own name like the other edit switches.
	 */
	public boolean allowPlateEdit = true;
	/**
	 * Read under its own name like the other edit switches.
	 */
	public boolean allowDevEdit = true;
	/**
	 * Read under its own name like the other edit switches.
	 */
	public boolean allowSourceEdit = true;
	/**
	 * Read under its own name like the other edit switches.
	 */
	public boolean allowMaskEdit = true;
	/**
	 * Its saved note says it allows loading and saving jobs.
	 */
	public boolean allowPlateHandlingEdit = true;
	/**
	 * Read under its own name like the other edit switches.
	 */
	public boolean allowPMEdit = true;
	/**
	 * Its saved note says it allows editing the working directory.
	 */
	public boolean allowChangeWD = true;
	/**
	 * Saved with its note and read under the same name.
	 */
	public boolean allowOverlay = true;
	/**
	 * Saved with its note and read under the same name.
	 */
	public boolean forceCropMarks = false;
	/**
	 * Saved with its note and read under the same name.
	 */
	public boolean useUniqueId = false; // If true use the unique id images for
										// plain text output.
	public boolean forceXLCutOn = false;// no toggle button for xl-cut
	/**
	 * Read under its own name; setDefaults does not reset it.
	 */
	public boolean allowAddCut = true;
	/**
	 * Set only by the two-argument constructor; it decides whether either checkPathes fills
	 * stagPath.
	 */
	boolean stagSO = false;

	/**
	 * Returns dispNeg, which setDefaults sets to false and the key "dispNeg" overrides.
	 */
	public boolean getDispNeg() {
		return dispNeg;
	}

	public void setDispNeg(boolean b) {
		dispNeg = b;
	}

	/**
	 * Backed by the field nxtifmir, saved under the key "nxtifmir".
	 */
	public boolean getTifMir() {
		return nxtifmir;
	}

	public void setTifMir(boolean b) {
		nxtifmir = b;
	}

	/**
	 * Backed by outPPTiffSelected, which is saved under its own name.
	 */
	public boolean getPPOutTiffSelected() {
		return outPPTiffSelected;
	}

	public void setPPOutTiffSelected(boolean v) {
		outPPTiffSelected = v;
	}

	/**
	 * Backed by outMTiffSelected, which is saved under its own name.
	 */
	public boolean getMOutTiffSelected() {
		return outMTiffSelected;
	}

	/**
	 * Checks the output paths and generates missing ones below uidata.
	 * 
	 * @param drives
	 */
	public void checkPathes(Vector drives, int timeout, Language blang, boolean excludeTif, boolean excludeXL,
			boolean excludePP, boolean excludeIMASK, EnvironmentObject evo) {
		// This overload tests the drives argument, while the other tests evo.drives. timeout and
		// blang are not read, and evo must be non-null because checkAndGenerate is called on it.
		if (drives == null)
			return;
		if (uidata == null)
			return;
		// The field keeps the appended separator, so later concatenations such as uidata +
		// "Output" form a real subfolder.
		if (!uidata.endsWith(File.separator))
			uidata += File.separator;
		// Every default below becomes uidata + "Output" + separator + name + separator.
		String outpath = "Output" + File.separator;
		// aeHtmlPath is resolved first. If checkAndGenerate returns null, the working directory is
		// used, so neither html path ends up null unless workingDir is null too.
		String hPath = evo.checkAndGenerate(aeHtmlPath, uidata + outpath + "html" + File.separator);
		if (hPath == null)
			hPath = workingDir;
		setHtmlPath(hPath, false);
		// htmlPath gets the same default folder as aeHtmlPath, so both can resolve to one
		// Output/html directory.
		hPath = evo.checkAndGenerate(htmlPath, uidata + outpath + "html" + File.separator);
		if (hPath == null)
			hPath = workingDir;
		setHtmlPath(hPath, true);
		// The staggered-cut folder is filled only for an instance built with stagSO true.
		if (stagSO) {
			stagPath = evo.checkAndGenerate(stagPath, uidata + outpath + "staggeredCut" + File.separator);
		}
		// The exclude flags leave the matching fields untouched: excludePP skips mount, preview
		// and redo, excludeTif skips tif, excludeXL skips both Kongsberg targets and excludeIMASK
		// skips mask.
		if (!excludePP)
			mountTargetPath = evo.checkAndGenerate(mountTargetPath, uidata + outpath + "mount" + File.separator);

		if (!excludeTif)
			tifoutTargetPath = evo.checkAndGenerate(tifoutTargetPath, uidata + outpath + "tif" + File.separator);

		if (!excludePP)
			previewTargetPath = evo.checkAndGenerate(previewTargetPath, uidata + outpath + "preview" + File.separator);

		if (!excludeXL)
			kongTarget = evo.checkAndGenerate(kongTarget, uidata + outpath + "Kongsberg" + File.separator);

		if (!excludeXL)
			kongTarget2 = evo.checkAndGenerate(kongTarget2, uidata + outpath + "Kongsberg90" + File.separator);

		if (!excludePP)
			ppRedoPath = evo.checkAndGenerate(ppRedoPath, uidata + outpath + "PatcherRedo" + File.separator);

		if (!excludeIMASK)
			maskExportPath = evo.checkAndGenerate(maskExportPath, uidata + outpath + "mask" + File.separator);
		// microPath is filled even when excludePP is set, and its default is the same Output/mount
		// folder as mountTargetPath.
		microPath = evo.checkAndGenerate(microPath, uidata + outpath + "mount" + File.separator);
	}

	/**
	 * @param v
	 *            The outMTiffSelected to set.
	 */
	public void setMOutTiffSelected(boolean v) {
		outMTiffSelected = v;
	}

	/**
	 * local true selects htmlPath, false selects aeHtmlPath.
	 */
	public void setHtmlPath(String s, boolean local) {
		if (local)
			this.htmlPath = s;
		else
			aeHtmlPath = s;
	}

	/**
	 * Same selector as setHtmlPath: true gives htmlPath, false gives aeHtmlPath.
	 */
	public String getHtmlPath(boolean local) {
		return local ? htmlPath : aeHtmlPath;
	}

	/**
	 * @return Returns the viewMode, always 1 for a premount child.
	 */
	public int getViewMode(Par p) {
		// p must be non-null; a premount child always gets 1 whatever viewMode holds.
		boolean premountchild = p.isPreMountChild();
		return premountchild ? 1 : viewMode;
	}

	/**
	 * @return Returns the viewMode.
	 */
	public int getRawViewMode() {
		// Returns the stored value without the premount override applied in getViewMode.
		return viewMode;
	}

	/**
	 * @param v
	 *            The viewMode to set.
	 */
	public void setViewMode(int v) {
		// Only the stored value changes; getViewMode can still return 1 for a premount child.
		viewMode = v;
	}

	/**
	 * Leaves uidata null and stagSO false, so both checkPathes overloads return early until uidata
	 * is assigned.
	 */
	public Deflts() {

	}

	/**
	 * Fields are not reset here; loadDef calls setDefaults later, and that uses the uidata stored
	 * here for lenPath and workingDir.
	 */
	public Deflts(String uidata, boolean stagSO) {
		super();
		// The header stamp in saveDef adds timezone hours, so 0 keeps the JVM time unchanged.
		this.timezone = 0;
		this.stagSO = stagSO;

		this.uidata = uidata;
		}

	/**
	 * Returns last_plate_name, the name that saveDef writes as "plate_name".
	 */
	public String getNPlateName() {
		return last_plate_name;
	}

	public void setNPlateName(String in) {
		this.last_plate_name = in;
	}

	public String getConnectedCDI() {
		return connectedCDI;
	}

	public boolean getMatchC() {
		return matchC;
	}

	/**
	 * unit must be non-null, which setDefaults ensures. For example, Post 3 with unit "mm" gives
	 * 3, while unit "inch" gives 4.
	 */
	public int getPost() {
		if (unit.startsWith("mm"))
			return Post;
		else
			return Post + 1;

	}

	/**
	 * The stored count without the unit adjustment, as saved under "Post".
	 */
	public int getRPost() {
		return Post;
	}

	public void setRPost(int n) {
		Post = n;

	}

	/**
	 * The field is spelled "licence" and so is its key; setDefaults sets it to null, and saveDef
	 * skips the line while it is null.
	 */
	public String getLicense() {
		return licence;
	}

	public void setLicense(String li) {
		licence = li;
	}

	public String getLenPath() {
		return lenPath;
	}

	public String getWorkingDir() {
		return workingDir;
	}

	public boolean getDots() {
		return dots;
	}

	public boolean getDevMove() {
		return devMove;
	}

	public void setDevMove(boolean b) {
		devMove = b;
	}

	public boolean getExportStag() {
		return exportStag;
	}

	public void setExportStag(boolean b) {
		exportStag = b;
	}

	/**
	 * Same field as getDefUmfang.
	 */
	public double getCircumference() {
		return defUmfang;
	}

	public double getPatchFrame() {
		return patchFrame;
	}

	public void setPatchFrame(double v) {
		patchFrame = v;
	}

	public void setCircumference(double c) {
		defUmfang = c;
	}

	/**
	 * Passes null drives and a timeout of 0 to the four-argument form.
	 */
	public EGOperationResultSimple loadDef(String path, boolean allowDFSExplorer) {
		return loadDef(path, null, 0, allowDFSExplorer);
	}

	/**
	 * Only the fields named here are reset. Every other field keeps its current value, so a second
	 * load into the same instance carries over settings whose keys are missing from the new file.
	 */
	public void setDefaults() {
		licence = null;
		defUmfang = 1250;
		defSpeed = 500;
		cornerY = 0.0;
		cornerX = 0.0;
		left_reserve = 5.0;
		kong_mirrorX = false;
		useArc = false;
		addDate = false;
		ppUseArc = false;
		kong_mirrorY = false;
		kong_text_mirror = false;
		mirrorJobname = false;
		kong_rotate = false;
		bottomBorder = 0;
		cornerRadius = 2.0;

		// The last_* plate values are copied from the def* fields, so changing a def* value before
		// a load changes what a file without plate keys produces.
		last_plate_h = defplate_h;
		last_plate_w = defplate_w;
		last_plate_t = defplate_t;
		last_img_dist = defimg_dist;
		last_plate_fgac = def_plate_fgac;
		last_plate_fgec = def_plate_fgec;
		last_plate_fgaa = def_plate_fgaa;
		last_plate_fgea = def_plate_fgea;
		last_plate_name = def_plate_name;
		patchFrame = 30.0;
		PPImportsNegFiles = false;
		ppExportsNeg = false;
		includeEPS = false;
		targetTif = false;
		// The loopback address is the value before any "connectedCDI" line is read.
		connectedCDI = "127.0.0.1";
		selectedDevice = null;

		bitTimeFactor = 1.7;
		SdCgrx = 700;
		SdCgry = 550;
		// Language is static, so this reset affects every Deflts instance.
		Language = 1;
		speedMode = 1;
		circMode = 0;
		superSkip = true;
		cropMark = false;
		doLenti = false;
		unit = "mm";
		autoRotate = false;
		Displaydigits = 8;
		Post = 3;
		viewMode = 0;
		aHelpDelay = 6;
		hdepth = 4;
		aHelp = true;
		lockCirc = false;
		dispNeg = false;
		w_move = false;
		check_images = false;
		sleeve_option = false;
		// With scale 1.0 the casts below leave the literals unchanged, for example Guilocx 20 and
		// jRlocx 200.
		double scale = 1.0;
		Guilocx = (int) (20.0 * scale);
		Guilocy = (int) (5.0 * scale);
		Rlocx = (int) (100.0 * scale);
		Rlocy = (int) (80.0 * scale);
		jRlocx = (int) (200.0 * scale); // for the jdf Dialog
		jRlocy = (int) (100.0 * scale); // for the jdf Dialog
		Clocx = (int) (15.0 * scale);
		Clocy = (int) (15.0 * scale);
		// Both take uidata, which is null for an instance built with the no-argument constructor.
		lenPath = workingDir = uidata;
		matchC = false;
		smallFont = 0;
		mergeLabelFont = 1;
		jobNameFont = 0;
		jobNumberOnRegMark = true;
		plotWithFourmarks = true;
		PreviewWithImages = true;
		numberOfMarks = 6;
		// Paths are cleared so that keys missing from the file leave them null for checkPathes to
		// fill from defaults.
		aeHtmlPath = null;
		stagPath = null;
		htmlPath = null;
		mountTargetPath = null;
		previewTargetPath = null;
		tifoutTargetPath = null;
		outTargetPath_s = null;
		outTargetPath_m = null;
		ppRedoPath = null;
		microPath = null;
		filmGap = 0.0;
		lentiRes = 2540.0;
		lentiLens = 4;
	}

	/**
	 * drives and timeout are not read in this body. The order is fixed: reset, read every line,
	 * then sanitize.
	 */
	public EGOperationResultSimple loadDef(String path, Vector drives, int timeout, boolean allowDFSExplorer) {
		BufferedReader br = null;

		EGOperationResultSimple res = new EGOperationResultSimple();

		// defFile is recorded and the defaults are applied before the existence check, so even a
		// missing file leaves the instance reset and aimed at this path for saveDef.
		File fdes = new File(path);
		defFile = path;
		setDefaults();
		// A missing file returns an error result, but the fields already hold the setDefaults
		// values.
		if (fdes.exists() == false) {
			res = EGOperationResultSimple.error("Can not Load default, File does not exist !");
			System.out.println(res.getMesg());
			return res;
		}
		try {

			InputStreamReader isr = EnvironmentObject.getInputStream(fdes, true);
			br = new BufferedReader(isr);

		} catch (Exception e) {
			// Any failure to open the reader returns an error before any line is parsed.
			res = EGOperationResultSimple.error("FileNotFoundException:" + e.getMessage());
			System.out.println(res.getMesg());
			return res;
		}
		try {
			String line;
			// Lines starting with '#' are skipped. checkKey's found result is ignored, so unknown
			// keys and lines without '=' pass silently.
			while ((line = br.readLine()) != null) {
				if (line.startsWith("#"))
					continue;
				checkKey(line, allowDFSExplorer);
			}
			// The reader is closed here and again in finally; a second close on a BufferedReader
			// has no effect.
			br.close();
		} catch (IOException e) {
			res = EGOperationResultSimple.error("IOException" + e.getMessage());
			System.out.println(res.getMesg());
			return res;
		} catch (Exception ex) {
			res = EGOperationResultSimple.error("loadDef : " + ex.getMessage());
			System.out.println(res.getMesg());
			return res;
		} finally {
			try {
				br.close();
			} catch (IOException e) {
			}
		}

		// If workingDir is null, for example after "workingDir=null", new File throws a
		// NullPointerException, which the catch turns into uidata as well.
		try {
			File fi = new File(workingDir);
			if (!fi.exists()) {
				workingDir = uidata;
			}
		} catch (Exception ex) {
			System.out.println("unable to generate default directories..." + workingDir);
			workingDir = uidata;
		}

		// Do some checks:
		if (patchFrame < 1.0)
			patchFrame = 1.0;
		// Like the patchFrame floor of 1.0, these steps replace negative filmGap and lentiRes with
		// 0.0.
		if (filmGap < 0.0)
			filmGap = 0.0;
		if (lentiRes < 0.0)
			lentiRes = 0.0;
		// Runs after the workingDir check, so lenPath falls back to a working directory that
		// exists.
		if (lenPath == null)
			lenPath = workingDir;

		// Applied after parsing, so the key order in the file does not matter: allowRotate false
		// always wins over autoRotate true.
		if (!allowRotate) {
			autoRotate = false;
		}
		// Needs a screen; Toolkit.getScreenSize throws HeadlessException in a headless JVM, and
		// that call is outside the try blocks.
		checkPosError(); // test for correctness of screen geometry.

		// Reached only on success, so getName keeps the previous file name after a failed load.
		this.filename = path;
		return res;
	}

	/**
	 * Checks the output paths and generates missing ones below uidata.
	 */
	public void checkPathes(boolean excludeTif, boolean excludeXL, boolean excludePP, boolean excludeIMASK,
			EnvironmentObject evo) {
		// Unlike the other overload, this one tests evo.drives and stores checkAndGenerate's
		// results as returned, with no workingDir fallback for the html paths.
		if (evo.drives == null)
			return;
		if (uidata == null)
			return;
		if (!uidata.endsWith(File.separator))
			uidata += File.separator;

		String outpath = "Output" + File.separator;
		// aeHtmlPath and htmlPath share the default Output/html folder.
		setHtmlPath(evo.checkAndGenerate(aeHtmlPath, uidata + outpath + "html" + File.separator), false);
		setHtmlPath(evo.checkAndGenerate(htmlPath, uidata + outpath + "html" + File.separator), true);
		// Filled only when the instance was built with stagSO true.
		if (stagSO) {
			stagPath = evo.checkAndGenerate(stagPath, uidata + outpath + "staggeredCut" + File.separator);
		}
		// The exclude flags work as in the other overload.
		if (!excludePP)
			mountTargetPath = evo.checkAndGenerate(mountTargetPath, uidata + outpath + "mount" + File.separator);

		if (!excludeTif)
			tifoutTargetPath = evo.checkAndGenerate(tifoutTargetPath, uidata + outpath + "tif" + File.separator);

		if (!excludePP)
			previewTargetPath = evo.checkAndGenerate(previewTargetPath, uidata + outpath + "preview" + File.separator);

		if (!excludeXL)
			kongTarget = evo.checkAndGenerate(kongTarget, uidata + outpath + "Kongsberg" + File.separator);

		if (!excludeXL)
			kongTarget2 = evo.checkAndGenerate(kongTarget2, uidata + outpath + "Kongsberg90" + File.separator);

		if (!excludePP)
			ppRedoPath = evo.checkAndGenerate(ppRedoPath, uidata + outpath + "PatcherRedo" + File.separator);

		if (!excludeIMASK)
			maskExportPath = evo.checkAndGenerate(maskExportPath, uidata + outpath + "mask" + File.separator);
		// Filled regardless of excludePP, with the same default folder as mountTargetPath.
		microPath = evo.checkAndGenerate(microPath, uidata + outpath + "mount" + File.separator);
	}

	public String getDefaultTifPath(EnvironmentObject evo) {
		String outpath = "Output" + File.separator;
		return evo.checkAndGenerate(tifoutTargetPath, uidata + outpath + "tif" + File.separator);
	}

	/**
	 * Writes every setting in the "key=value<tab># note" form that checkKey parses. The user name
	 * goes into a '#' header, which loadDef skips.
	 */
	public EGOperationResultSimple saveDef(String user) {
		// Used only for the stamp in the '#' header lines, which loadDef ignores.
		SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");

		EGOperationResultSimple res = EGOperationResultSimple.ok();

		// Hours become milliseconds; for example, timezone 2 adds 2 * 60 * 60 * 1000 = 7,200,000
		// ms before formatting.
		long millis = new Date().getTime() + timezone * 60 * 60 * 1000;
		String wert = datef.format(new Date(millis));

		// defFile comes from loadDef, so saving needs an earlier load call.
		File fdes = new File(defFile);

		// Overwrites the in-memory frame values, not just the written ones, so the copied values
		// stay after saving.
		if (frameBackup != null) {
			last_plate_fgac = frameBackup[0];
			last_plate_fgaa = frameBackup[1];
			last_plate_fgec = frameBackup[2];
			last_plate_fgea = frameBackup[3];
			last_img_dist = frameBackup[4];
		}
		try {

			PrintWriter prs = EnvironmentObject.getPrintWriter(fdes, true);

			// Header lines begin with '#' so loadDef skips them on reload.
			prs.println("# Default File for Grapholasnt, GUI.");
			prs.println("# File was generated by user " + user);
			prs.println("# , written " + wert);
			prs.println("# ----------- Gui Default:");
			// Written without a note; checkKey reads it back lower-cased.
			prs.println("BuildNo=" + BuildNo);
			prs.println("UMFANG.G=" + defUmfang);
			// Fills lenPath in the field itself, not only in the output.
			if (lenPath == null)
				lenPath = workingDir;
			// The tab before the note is what checkKey cuts at, so a path containing a tab or '#'
			// would be cut short on reload.
			prs.println("lenPath=" + lenPath + "\t# path of the len files");
			prs.println("workingDir=" + workingDir + "\t# the working directory");
			// Separated by spaces and '#'; checkKey cuts at the '#' and trims, because server_ip
			// is read from val.
			if (server_ip != null)
				prs.println("server_ip=" + server_ip + "  # Cdid Server ip");
			if (jdftablesizes != null)
				prs.println("jdftablesizes=" + jdftablesizes + "" + "  # column sizes of the jdftable");

			// The raw value keeps a trailing space before the '#'; checkKey trims it before
			// parsing and clamps it to the range of MergeDataModel.archiveValues.
			prs.println("archiveInterval=" + archiveInterval
					+ " # how often the autoarchiving should run [days from list=-1, 14, 30, 60, 90, 120], 0 to turn it off");
			prs.println("MATCHCASE=" + matchC + "\t# if true case has to match for the file extension.");
			prs.println("negativeFrame=" + negativeFrame + "\t# if true the left axial start gap will be engraved");
			prs.println("showRuler=" + showRuler + "\t# if true show the ruler.");
			prs.println("autoLoadJob=" + autoLoadJob + "\t# if true load the last job on start.");
			prs.println("archiveDay=" + archiveDay + "\t# Day, when the AutoArchive of html files has been done.");

			// Plate lines have no note, so checkKey takes the value up to the end of the line.
			prs.println("plate_h=" + last_plate_h);
			prs.println("plate_w=" + last_plate_w);
			prs.println("plate_t=" + last_plate_t);
			prs.println("img_dist=" + last_img_dist);
			prs.println("olmk4=" + olmk4);
			prs.println("chmain=" + chmain);

			// Key name differs from the field repCutMode.
			prs.println("IMAGE_REPCUT=" + repCutMode);
			prs.println("plate_fgac=" + last_plate_fgac);
			prs.println("plate_fgec=" + last_plate_fgec);
			prs.println("plate_fgaa=" + last_plate_fgaa);
			prs.println("plate_fgea=" + last_plate_fgea);
			prs.println("sleeve_width=" + sleeve_width);
			prs.println("plate_name=" + last_plate_name);
			// Skipped while licence is null, so a reload keeps the null that setDefaults set.
			if (licence != null)
				prs.println("licence=" + licence);

			prs.println("fontName=" + fontName);
			prs.println("connectedCDI=" + connectedCDI);
			prs.println("selectedDevice=" + selectedDevice);
			prs.println("bitTimeFactor=" + bitTimeFactor + "\t\t# Seconds per 1 mByte of data to process by bitblt");

			prs.println("worklogmode=" + worklogmode + "\t\t# Display mode for Worklog.");
			prs.println("SdCgrx=" + SdCgrx + "\t\t# Display x size");
			prs.println("SdCgry=" + SdCgry + "\t\t# Display y size");
			// Static field, so the value saved is shared across instances.
			prs.println("Language=" + Language + "\t# the used language code");
			prs.println("speedMode=" + speedMode + "\t# ModeUnit for Speed (m/sec RPM)");
			prs.println("circMode=" + circMode + "\t# Roller Circumference or Diameter Input");
			prs.println("cropMark=" + cropMark
					+ "\t# if true, machine adds cropmarks at the corners of the image distance frame");
			prs.println("doLenti=" + doLenti + "\t# if true,expose using lenticular parameters");
			// Separated by a space and '#'; read from val, which trims the space.
			prs.println("autoTimeout=" + autoTimeout + " # [sec] seconds for timeout on autoplace option");
			prs.println("devMove=" + devMove + "\t# if true, files will be moved from ftp, else copied.");
			prs.println("displayname=" + displayname + "\t# if true, the image name will be shown on the thumbnail.");

			prs.println("unit=" + unit + "\t\t\t# the used unit");
			prs.println("autoMode=" + autoMode
					+ "\t\t# How to do the autoplacement 0=quick 1=place opt. 2=cut opt.");
			prs.println("autoRotate=" + autoRotate + "\t\t# If true, try to rotate files above a certain value");
			prs.println("hdepth=" + hdepth + "\t\t\t# the depth of the history list");
			prs.println("Displaydigits=" + Displaydigits + "\t\t# Number of Digits to be displayed");
			prs.println("Post=" + Post + "\t\t# Nachkommastellen");
			prs.println("viewMode=" + viewMode + "\t\t# How to display Images");
			prs.println("discSpaceWarningLevel=" + discSpaceWarningLevel
					+ "\t\t# [mByte] disc space below this value will create a warning");
			prs.println("aHelpDelay=" + aHelpDelay + "\t\t# Active Help delay in msec");
			prs.println("ppExportsNeg=" + ppExportsNeg
					+ "\t# If true PlatePatcher exports negative files, else positives.");
			// Key "pp_landscape" maps to the field landscape.
			prs.println("pp_landscape=" + landscape
					+ "\t# If true PlatePatcher write a 90\u00b0 rotated mylar acm-file");

			prs.println("includeEPS=" + includeEPS
					+ "\t# If true PlatePatcher adds a eps file to the MOM file if possible");
			prs.println("mirrBieffebi=" + mirrBieffebi + "\t# If true PlatePatcher mirrored mylar acm-file");
			prs.println("maskCompression=" + maskCompression + "\t# I-Mask Tif compression ");
			prs.println("targetTif=" + targetTif
					+ "\t# If true and in PlatePatcher stand alone mode, generate tif-output ");

			// Written as ON or OFF, unlike most flags, which are written as true or false.
			if (aHelp)
				prs.println("aHelp=ON\t\t# Active Help for Grapholas enable/disable");
			else
				prs.println("aHelp=OFF\t\t# Active Help for Grapholas enable/disable");

			if (lockCirc)
				prs.println("lockCirc=ON\t\t# Lock Circumference field enable/disable");
			else
				prs.println("lockCirc=OFF\t\t# Lock Circumference field enable/disable");

			// The private fields dispNeg and nxtifmir are written directly here.
			prs.println("dispNeg=" + dispNeg + "\t\t# If true, set the plate-background for negative images.");
			prs.println("nxtifmir=" + nxtifmir + "\t\t# If true, resulting output tiff files are mirrored.");
			prs.println("pp_nxtifmir=" + pp_nxtifmir
					+ "\t\t# If true, resulting platepatcher output tiff files are mirrored.");

			// w_move and check_images also use ON or OFF.
			if (w_move)
				prs.println("w_move=ON\t\t# Enable/disable movement of Roller window with merger");
			else
				prs.println("w_move=OFF\t\t# Enable/disable movement of Roller window with merger");

			if (check_images)
				prs.println("check_images=ON\t\t# Enable/disable cklen for image at start");
			else
				prs.println("check_images=OFF\t\t# Enable/disable cklen for image at start");
			// partPlateItem is written even when null and comes back as the string "null".
			prs.println("dbaseSelected=" + dbaseSelected + "\t# Partial Plate database is selected");
			prs.println("partPlateItem=" + partPlateItem + "\t# Partial Plate item which was seleted last");
			prs.println("Guilocx=" + Guilocx + "\t# rel. Position of Merger x");
			prs.println("Guilocy=" + Guilocy + "\t# rel. Position of Merger y");
			prs.println("Rlocx=" + Rlocx + "\t# rel. Position of RollerDialog x");
			prs.println("Rlocy=" + Rlocy + "\t# rel. Position of RollerDialog y");
			prs.println("jRlocx=" + jRlocx + "\t# rel. Position of JDFDialog x");
			prs.println("jRlocy=" + jRlocy + "\t# rel. Position of JDFDialog y");
			// Goes through getBleed; the two spaces before '#' stay in the raw value on reload.
			prs.println("bleed=" + getBleed() + "" + "  # Border used for Autocrop");
			// Each html path line is skipped while its path is null, so checkPathes supplies a
			// default on the next run.
			if (htmlPath != null)
				prs.println("htmlPath=" + htmlPath + "\t# to this location we copy the job.htm files");
			if (aeHtmlPath != null)
				prs.println("aeHtmlPath=" + aeHtmlPath + "\t# to this location we copy the job.htm files in ae-mode");
			// Written only when set; checkPathes fills it only for stagSO instances.
			if (stagPath != null)
				prs.println("stagPath=" + stagPath + "\t# to this location we copy the staggered cut files (SO only)");
			// The four gap keys that follow are matched case-sensitively when read back.
			prs.println("exportStag=" + exportStag + "\t# If selected staggered cut files will be exported. (SO only)");
			prs.println("stagStep=" + stagStep + "" + "  # Step for Staggered Cut Contour Tool.");
			prs.println("stagDist=" + stagDist + "\t# Offset from contour.");
			prs.println("westOGap=" + westOGap + "\t# Gap for bands in Staggered Cut.");
			prs.println("westIGap=" + westIGap + "\t# Gap for bands in Staggered Cut.");
			prs.println("eastOGap=" + eastOGap + "\t# Gap for bands in Staggered Cut.");
			prs.println("eastIGap=" + eastIGap + "\t# Gap for bands in Staggered Cut.");

			// The private frontText and mergeFronttext fields are written directly.
			prs.println("frontText=" + frontText + " \t\t# If true, write text on the front-side of the plate !");
			prs.println("mergeFronttext=" + mergeFronttext
					+ "\t# If true, write text on the front-side of the plate for Merge-jobs!");

			prs.println("xlGuideVersion=" + xlGuideVersion + "\t# The minimal installed version of xl-Guide");
			// The three premount item lines separate the note with a space and '#', and checkKey
			// reads them back lower-cased.
			prs.println("mylarItem=" + mylarItem + " # selected item of the mylar combo box (pre-mount !)");
			prs.println("tapeItem=" + tapeItem + " # selected item of the mylar combo box (pre-mount !)");
			prs.println("supportItem=" + supportItem + " # selected item of the mylar combo box (pre-mount !)");
			prs.println("uniqueIdOrientation=" + uniqueIdOrientation
					+ "\t# If true, expose text on the top,else left side of the image");

			// Section marker starting with '#', skipped on load.
			prs.println("#-----------PlatePatcher Values: -----------------");
			prs.println("singlePlot=" + singlePlot
					+ "\t# If true write all plot info (acm or eps) in one file, else per separation");
			prs.println("cutMylar=" + cutMylar + "\t# If true cut the bounding box of a Plot-Workflow acm file, else draw!");
			prs.println("cropPatches=" + cropPatches
					+ "\t# If true Patches will be cropped to their minimum size");
			prs.println("PlotDevice=" + PlotDevice + "\t# Which Plot-Device to use 0=eps, 1=acm (XL-Cut)");
			// The key "FammVersion" maps to the field famvers.
			prs.println("FammVersion=" + famvers + "\t# Which FAMM-Device to use 0=ROUND, 1=FLAT");

			prs.println("ppUseArc=" + ppUseArc + "\t# If this is true, arcs will be cut.");
			prs.println("addDate=" + addDate + "\t# If this is true, a date will be added to the jobname.");
			prs.println("numberOfMarks=" + numberOfMarks + "\t# Number of free marks");
			prs.println("PreviewWithImages=" + PreviewWithImages + "\t# If true, do PP-preview with images.");
			prs.println("premountCutDistance=" + premountCutDistance + "\t# Gap required for post-cutting");

			// Optional output paths are written only when non-null; a missing key keeps the null
			// from setDefaults.
			if (mountTargetPath != null)
				prs.println("mountTargetPath=" + mountTargetPath + "\t# to this location we copy the dhm files");
			if (previewTargetPath != null)
				prs.println("previewTargetPath=" + previewTargetPath + "\t# to this location we copy the preview files!");
			if (tifoutTargetPath != null)
				prs.println("tifoutTargetPath=" + tifoutTargetPath + "\t# to this location we copy the resulting tif file!");
			// Written as "tifoutTargetPath_m" and "tifoutTargetPath_s"; checkKey accepts these and
			// the outTargetPath_* spellings.
			if (outTargetPath_m != null)
				prs.println("tifoutTargetPath_m=" + outTargetPath_m
						+ "\t# to this location we copy the resulting mid-size tif files!");
			if (outTargetPath_s != null)
				prs.println("tifoutTargetPath_s=" + outTargetPath_s
						+ "\t# to this location we copy the resulting small-size tif files!");
			// The key "lenoutTargetPath" maps to the field outTargetPath.
			if (outTargetPath != null)
				prs.println("lenoutTargetPath=" + outTargetPath
						+ "\t# to this location we copy the resulting len files in File Mode for PlatePatcher!");
			if (plotIdentifier != null)
				prs.println("plotIdentifier=" + plotIdentifier + "\t# technical ink name for the plot!");

			// matInfo starts as "", which is written as "matInfo=" with a note. Reading it back
			// gives an empty raw value, shorter than two characters, so the field becomes null and
			// later saves skip the line.
			if (matInfo != null)
				prs.println("matInfo=" + matInfo + "\t# Mat info for XL-Cut");
			if (cuttingProfile != null)
				prs.println("cuttingProfile=" + cuttingProfile + "\t# cuttingProfile info for iscript");

			if (mapping != null)
				prs.println("mapping=" + mapping + "\t# mapping info for iscript");

			if (ppRedoPath != null)
				prs.println("ppRedoPath=" + ppRedoPath + "\t# Redo path for PlatePatcher.");
			if (microPath != null)
				prs.println("microPath=" + microPath + "\t# Export Path for Microcross mount files.");
			// The two spaces before '#' stay in the raw value on reload.
			prs.println("bottomBorder=" + bottomBorder + "" + "  # Mount offset, maximum distance to bottom of image.");
			prs.println("filmGap=" + filmGap + "\t# additional gap for patches");
			prs.println("lentiRes=" + lentiRes + "\t#resolution for lenticular output");
			prs.println("lentiLens=" + lentiLens + "\t#number of lenses for lenticular output");
			prs.println("oldMakroflex=" + oldMakroflex + "\t#\tIf true use the old Makroflex format");
			prs.println("macroDummyMarkPatch=" + macroDummyMarkPatch
					+ " # If true, do the dummy-mark patch, else not.");
			prs.println("oldHeaford=" + oldHeaford + " # If true, do the old Heaford format (left dir is positive).");

			prs.println("ignoreCollision=" + ignoreCollision + "\t# If true, ignore that rm's overlap the image.");
			prs.println("doDFSExplorer=" + doDFSExplorer + "\t# If true start the dfsexplorer on startup of merge.");
			prs.println("showDraggedImage=" + showDraggedImage + "\t# If true show image content while dragging.");
			prs.println("writeMakroSepNr=" + writeMakroSepNr
					+ "\t# If true the separations will be counted, else set to 0.");
			prs.println("regMarkPlotScale=" + regMarkPlotScale + "\t# To enlarge the registermarks on the mylar.");

			// A reload raises any value of 40 or less to 40.
			prs.println("reg_distance=" + reg_distance + "\t# Distance between vertical register-marks with AV-machines");
			prs.println("defFrame=" + defFrame + "\t# minimal Frame around a Patch");
			prs.println("smallFont=" + smallFont + "\t\t#\t[0-3] used fonts to label the Register-marks");
			prs.println("mergeLabelFont=" + mergeLabelFont + "\t\t#\t[0-4] used fonts to label the images");
			prs.println("cornerRadius=" + cornerRadius + "\t\t#\tRadius for corners on Mylar");

			prs.println("jobNameFont=" + jobNameFont + "\t\t# Font size for the jobname (mylar)");
			prs.println("jobNumberOnRegMark=" + jobNumberOnRegMark + "\t\t# If true, add jobname to left Registermark.");
			prs.println("plotWithFourmarks=" + plotWithFourmarks + "\t\t# If true, use only 5 Register-Marks for PlotWF.");
			prs.println("ppDoImageBox=" + ppDoImageBox + "\t# if true, Bounding Box of Images (Patches) is shown, else not");
			// Loading raises any value below 1.0 to 1.0.
			prs.println("patchFrame=" + patchFrame + "\t\t# The radius PlatePatcher uses to split an image");
			prs.println("useJobSubfolder=" + useJobSubfolder
					+ "\t\t# if true, use job-name subfolder for redo dir of patches");

			prs.println("ppDevice=" + ppDevice + "\t# Device for PlatePatcher output");
			prs.println("selectedWF=" + selectedWF + "\t# Selected Workflow.");

			prs.println("fileMode=" + fileMode + "\t# File mode for PlatePatcher");
			// The private regmarkName is written directly; a short or "null" value comes back as
			// "reg_502.len".
			prs.println("regmarkName=" + regmarkName + "\t# Name of the used RegisterMark for PlatePatcher");
			prs.println("patchbottomleft=" + patchbottomleft
					+ "\t# Zero at bottom left or center, device 0=Makroflex");

			prs.println("IScript=" + IScript + "\t# If true output ipc format, else acm");

			// These three flags have no note, so their values run to the end of the line.
			prs.println("gripTop=" + gripTop);
			prs.println("emulsionDown=" + emulsionDown);
			prs.println("allowToImageinSecondBar=" + allowToImageinSecondBar);

			prs.println("pmExpandX=" + pmExpandX
					+ " \t\t# Expand the width of the mylar for premount to this value [mm]");
			prs.println("pmExpandY=" + pmExpandY
					+ " \t\t# Expand the height of the mylar for premount to this value [mm]");
			prs.println("pmMinSizeX=" + pmMinSizeX + " \t\t# Minimal Patch size for Premount [mm]");
			prs.println("pmMinSizeY=" + pmMinSizeY + " \t\t# Minimal Patch size for Premount [mm]");
			prs.println("jbar=" + jbar + " \t\t# YOffset for jobname with premount");
			prs.println("premountShrink=" + premountShrink
					+ " \t\t# Shrink value for 2nd acm file, only used with Premount workflow");
			prs.println("ramp=" + ramp + " \t\t# Software MK4");
			prs.println("doPMShrink=" + doPMShrink + " \t\t# If true, do PM-Shrink!");
			// Written through getUsePID; read back through setUsePID.
			prs.println("usePID=" + getUsePID() + " \t\t# If true, do Plate ID with Patches!");
			prs.println("pidFont=" + pidFont + " \t\t# index of plate of font!");
			prs.println("filterByDate=" + filterByDate + " \t\t# If true, filter filedialog by date");
			prs.println("doPMPlot=" + doPMPlot + " \t\t# If true, do PM-Plot!");
			prs.println("simpleEps=" + simpleEps
					+ "\t# If true, a simple eps will be written, if not a nice eps will be written.");
			// The only d_has* flag that is written.
			prs.println("d_hasHotfolder=" + d_hasHotfolder + "\t# set this option active if true");
			prs.println("allowPref=" + allowPref + "\t# It true allow to change Merge's settings");
			prs.println("allowRotate=" + allowRotate + "\t# It true allow to rotate images ");

			prs.println("allowTestform=" + allowTestform + "\t# If true show the Testform- button");

			prs.println("allowPartial=" + allowPartial + "\t# If true allow to select Partial Plates");
			prs.println("allowPartialDB=" + allowPartialDB + "\t# If true allow to select Partial Plates from a database");

			prs.println("allowWFEdit=" + allowWFEdit + "\t# If true allow to edit workflows");
			prs.println("allowLenti=" + allowLenti + "\t# If true allow to select Lenticular output");
			prs.println("allowPlateEdit=" + allowPlateEdit + "\t# If true allow to edit plates");
			prs.println("allowDevEdit=" + allowDevEdit + "\t# If true allow to edit output devices");
			prs.println("allowSourceEdit=" + allowSourceEdit + "\t# If true allow to edit data sources");
			prs.println("allowMaskEdit=" + allowMaskEdit + "\t# If true allow to edit mask output");
			prs.println("allowPlateHandlingEdit=" + allowPlateHandlingEdit + "\t# If true allow to load and save jobs");
			prs.println("allowPMEdit=" + allowPMEdit + "\t# If true allow to edit premount support values");
			prs.println("allowChangeWD=" + allowChangeWD + "\t# If true allow to edit the working dir");
			prs.println("allowOverlay=" + allowOverlay + "\t# If true allow to overlapp images");
			prs.println("forceCropMarks=" + forceCropMarks + "\t# If true force cropmarks on all images");
			prs.println("useUniqueId=" + useUniqueId + "\t# If true enable the usage of unique id tags");
			prs.println("forceXLCutOn=" + forceXLCutOn + "\t# If true xl-cut can not be disabled");
			prs.println("allowAddCut=" + allowAddCut + "\t# If true new CAD Channels can be added in PlatePatcher");
			prs.println("roundMounter=" + roundMounter + "\t# If true AV mount files are generated for mounting in the round");
			prs.println("ppCropmark=" + ppCropmark + "\t# If true crop marks are added in PlatePatcher");
			prs.println("opaqueTape=" + opaqueTape + "\t# If true the tape is not transparent (plot wf)");

			// The private tif selection flags are written under their own names.
			prs.println("outMTiffSelected=" + outMTiffSelected + "\t# Merge output tif if true");
			prs.println("outPPTiffSelected=" + outPPTiffSelected + "\t# PlatePrep output tif if true");

			// Section marker, skipped on load.
			prs.println("#---------- Kongsberg controls: --------");
			// Written even when null, as "kongTarget=null", which checkKey maps back to null.
			prs.println("kongTarget=" + kongTarget
					+ "\t# Where to move the acm file, null or empty to do nothing");
			prs.println("kongTarget2=" + kongTarget2
					+ "\t# Where to move the 90\u00b0 acm file, null or empty to do nothing");

			// Written even when null and mapped back to null on reload.
			prs.println("XLtestTarget=" + XLtestTarget
					+ "\t# if defined, try to position a test-target into the KB-frame");
			prs.println("left_reserve=" + left_reserve + "\t# Space for Registermarks, Jobname");

			prs.println(
					"knifeType=" + knifeType + "\t# Kongsberg-table knife style 0=straight, 1 = 15\u00b0 etc...");
			// A short or "null" value comes back as null, unlike regmarkName.
			prs.println("usedReg=" + usedReg + "\t# Kongsberg register mark. (a len-file !)");
			// The private field is written directly under its own name.
			prs.println("Vertical_Alignment=" + Vertical_Alignment
					+ "\t# If true, the Registermarks are at the left, else bottom of Plate");
			prs.println("bothSides=" + bothSides + "\t# If true, the Registermarks will appear on both sides of the plate.");
			prs.println("dualout=" + dualout + "\t# If true, the acm file will be generated twice (normal and 90\u00b0)");
			prs.println(
					"kongActive=" + kongActive + "\t# If true, We generate a Kongsberg acm file, else not !");

			prs.println("cornerX=" + cornerX + "\t\t# Kongsberg-table corner control, x component.");
			prs.println("cornerY=" + cornerY + "\t\t# Kongsberg-table corner control, y component.");
			prs.println(
					"textChannel=" + textChannel + "\t# Kongsberg-table Knife-channel for the text output.");
			prs.println("textRotation=" + textRotation + "\t# Kongsberg-table text-orientation.");
			prs.println("finalFrame=" + finalFrame + "\t# Kongsberg-table frame from cut to end of image.");
			prs.println("cutGap=" + cutGap
					+ "\t# Kongsberg-table gap when cutting the image e.g. +1mm leaves a 1mm land area on each line.");
			prs.println("textHeight=" + textHeight + "\t# Kongsberg-table text height [mm].");
			prs.println("textWidth=" + textWidth + "\t# Kongsberg-table text width / char [mm].");
			prs.println("lineMode=" + lineMode
					+ "\t# Kongsberg-table text output, line mode 0=multiple lines, 1=front part, 2=last part, 3=Remove center.");
			// The note uses string concatenation but still follows a tab, so checkKey cuts at the
			// tab.
			prs.println(
					"kt_orientation=" + kt_orientation + "\t# Text orientation, " + "0=centered, 1=top, 2=Bottom");
			prs.println("kb_translate=" + kb_translate + "\t# Kongsberg-table if true, translate '_' to ' '.");
			prs.println("kong_mirrorX=" + kong_mirrorX + "\t# If this is true, we do an x-mirror of the map file.");
			prs.println("kong_mirrorY=" + kong_mirrorY + "\t# If this is true, we do an y-mirror of the map file.");
			prs.println("mirrorJobname=" + mirrorJobname + "\t# If this is true, we mirror the jobname in the reserved area.");
			prs.println(
					"kong_text_mirror=" + kong_text_mirror + "\t# If this is true, we mirror the plotted text.");
			prs.println("kong_rotate=" + kong_rotate + "\t# If this is true, we output landscape instead of portait.");
			prs.println("useArc=" + useArc + "\t# If this is true, arcs will be cut, not octagons.");
			prs.println("selectedXLWF=" + selectedXLWF + "\t# Selected XL Cut Workflow.");
			prs.println(
					"enableAcmFilter=" + enableAcmFilter + "\t# If true, do additional filtering to avoid plate-lifting.");

			// Section marker, skipped on load.
			prs.println("#---- Barcode options: ----");
			prs.println("textAsBarcode=" + textAsBarcode + "\t# If this is true, the text will be written as Barcode39");

			// From here on most values have no note and run to the end of the line.
			prs.println("#---- Options selection ----");
			prs.println("imageManipulation=" + imageManipulation);
			prs.println("allowCrop=" + allowCrop);
			prs.println("allowTemplate=" + allowTemplate);
			prs.println("allowTemplateEdit=" + allowTemplateEdit);
			prs.println("lockPlateChangeforTemplate=" + lockPlateChangeforTemplate);
			prs.println("onlyTemplate=" + onlyTemplate);
			prs.println("allowStepRepeat=" + allowStepRepeat);
			prs.println("allowLineEdit=" + allowLineEdit);
			prs.println("allowStagCut=" + allowStagCut);
			prs.println("freeMinWidth=" + freeMinWidth);
			prs.println("freeMinHeight=" + freeMinHeight);
			prs.println("maskTif=" + maskTif);
			prs.println("maskNeg=" + maskNeg);
			prs.println("maskMirr=" + maskMirr);
			prs.println("applyToWhite=" + applyToWhite);
			// Written even when null; checkKey maps "null" back to null.
			prs.println("maskExportPath=" + maskExportPath);
			prs.println("selMaskWF=" + selMaskWF);
			prs.println("maskBorder=" + maskBorder);
			prs.println("maskDPI=" + maskDPI);
			// orientation, alwaysInside and allowToClip come from pIdP, and innerFrame goes under
			// the key "internalFrame".
			prs.println("orientation="+pIdP.vertAlign);
			prs.println("alwaysInside=" + pIdP.alwaysInside);
			prs.println("allowToClip="+ pIdP.allowToClip);
			prs.println("internalFrame=" + innerFrame);

			// The file is closed only on this path.
			prs.close();

		} catch (Exception e) {
			// Any exception, not only IOException, becomes the error result.
			res = EGOperationResultSimple.error("IOException SaveDef: " + e);
			System.out.println(res.getMesg());
		}
		return res;
	}

	/**
	 * A margin of 200 pixels is taken off each screen dimension. For a 1920 by 1080 screen, xmax
	 * is 1720 and ymax is 880.
	 */
	private void checkPosError() { // check position data
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		int frame = 200;
		int xmax = d.width - frame;
		int ymax = d.height - frame;
		xmax = d.width - frame;

		// Diagnostic output of the screen size and main window position before any correction.
		System.out.println("d=" + d + " Guilocx=" + Guilocx + " Guilocy=" + Guilocy);

		System.out.println("xmax=" + xmax + " ymax=" + ymax);
		// The screen size is read again and overwrites xmax and ymax with the same values.
		Toolkit tool = Toolkit.getDefaultToolkit();
		Dimension fstScreen = tool.getScreenSize();
		xmax = fstScreen.width - frame;
		ymax = fstScreen.height - frame;

		// Both main window coordinates go to 0 together when either is out of range. For example,
		// Guilocx 1800 on the screen above resets both, even if Guilocy was valid.
		if (Guilocx < 0 || Guilocx > xmax || Guilocy < 0 || Guilocy > ymax) {
			Guilocx = 0;
			Guilocy = 0;
		}

		// Each dialog coordinate is reset on its own: the Roller dialog to 10 and the JDF dialog
		// to 50.
		if (Rlocx < 0 || Rlocx > xmax)
			Rlocx = 10;
		if (Rlocy < 0 || Rlocy > ymax)
			Rlocy = 10;
		if (jRlocx < 0 || jRlocx > xmax)
			jRlocx = 50;
		if (jRlocy < 0 || jRlocy > ymax)
			jRlocy = 50;

		// The display size may be up to twice the usable screen area.
		double fwidthMax = 2.0 * xmax;
		double fheightMax = 2.0 * ymax;

		// Widths outside 200 to 2 * xmax become xmax; with xmax 1720, a width of 4000 or 150
		// becomes 1720. Height works the same way with ymax.
		if (SdCgrx > fwidthMax || SdCgrx < frame)
			SdCgrx = xmax;
		if (SdCgry > fheightMax || SdCgry < frame)
			SdCgry = ymax;

		System.out.println("New: Guilocx=" + Guilocx + " Guilocy=" + Guilocy);
	}

	/**
	 * Returns the path of the last successful load, or null before one.
	 */
	public String getName() {
		return filename;
	}

	/**
	 * Copies the job's plate geometry into the last_* fields so the next save stores it.
	 */
	public void setObject(JobObject o) {
		last_plate_t = o.plate_t;
		last_plate_h = o.getPlateHeight();
		last_plate_w = o.getPlateWidth();
		last_img_dist = o.getImageDistance();
		last_plate_fgac = o.plate_fgac;
		last_plate_fgec = o.plate_fgec;
		last_plate_fgaa = o.getPlate_fgaa();
		last_plate_fgea = o.plate_fgea;
		last_plate_name = o.getPlateName();
		// lenPath changes only when the job has one, but workingDir takes the job's custom path
		// unconditionally, even null.
		if (o.lenPath != null)
			lenPath = o.lenPath;
		workingDir = o.getCustomPath();
	}

	/**
	 * Parses one "key=value" line of the defaults file and applies the value.
	 * 
	 * @return true if the key was recognized
	 */
	public boolean checkKey(String line, boolean dFSExplorerAllowed) throws Exception {
		// Only the first '=' splits the line, so a value may itself contain '='.
		int eq = line.indexOf('=');
		// Stays 1.0, so the window position arguments below equal their literals.
		double scale = 1.0;
		boolean found = false;

		// A line without '=' matches nothing and returns false; a line starting with '=' gives an
		// empty key that matches none of the branches.
		if (eq >= 0) {
			// The value ends at the first tab after the "=". If there is none, it ends at the first
			// "#" after it, and otherwise at the end of the line. For
			// example, "patchFrame=30.0\t\t# The radius" gives "30.0", while
			// "jdftablesizes=20,180,80,50,50,50  # column sizes" gives "20,180,80,50,50,50  " with
			// the trailing spaces kept.
			int end = line.indexOf('\t', eq + 1);
			// Both searches start after '=', so indexOf returns either -1 or a positive index, and
			// "<= 0" only means "not found".
			if (end <= 0)
				end = line.indexOf('#', eq + 1);
			if (end <= 0)
				end = line.length();
			// key and line hold the same key text, and raw and rawValue the same untrimmed value;
			// branches use them interchangeably.
			String rawValue = line.substring(eq + 1, end);
			line = line.substring(0, eq);
			String key = line;
			String raw = rawValue;
			String val;
			// val is the lower-cased, trimmed value. Keys read through val lose case, while keys
			// read through rawValue keep case and surrounding spaces.
			try {
				val = raw.toLowerCase().trim();
			} catch (Exception e) {
				val = "";
			}
			// The first matching branch wins. Most keys compare ignoring case, but some, such as
			// stagDist, the gaps, pmExpand*, cornerX, cornerY, bleed and stagStep, use equals and
			// need exact case.
			if (line.equalsIgnoreCase("UMFANG.G")) {
				// The second argument matches setDefaults' 1250.
				defUmfang = Converter.getDouble(rawValue, 1250);
				found = true;
			} else if (line.equalsIgnoreCase("plate_h")) {
				// The def* fields are passed as the second argument, as in setDefaults.
				last_plate_h = Converter.getDouble(rawValue, defplate_h);
				found = true;
			} else if (line.equalsIgnoreCase("plate_w")) {
				last_plate_w = Converter.getDouble(rawValue, defplate_w);
				found = true;
			} else if (line.equalsIgnoreCase("plate_t")) {
				last_plate_t = Converter.getDouble(rawValue, defplate_t);
				found = true;
			} else if (line.equals("stagDist")) {
				stagDist = Converter.getDouble(rawValue, 0.02);
				found = true;
			} else if (line.equals("westOGap")) {
				westOGap = Converter.getDouble(rawValue, 0.02);
				found = true;
			} else if (line.equals("westIGap")) {
				westIGap = Converter.getDouble(rawValue, 0.02);
				found = true;
			} else if (line.equals("eastOGap")) {
				eastOGap = Converter.getDouble(rawValue, 0.02);
				found = true;
			} else if (line.equalsIgnoreCase("premountShrink")) {
				premountShrink = Converter.getDouble(rawValue, 0.0);
				found = true;
			} else if (line.equalsIgnoreCase("ramp")) {
				ramp = Converter.getDouble(rawValue, 0.0);
				found = true;
			} else if (line.equalsIgnoreCase("jbar")) {
				jbar = Converter.getDouble(rawValue, 0.0);
				found = true;
			} else if (line.equalsIgnoreCase("doPMShrink")) {
				doPMShrink = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("usePID")) {
				// Goes through the setter, like saveDef's getUsePID.
				setUsePID(Converter.checkState(rawValue));
				found = true;
			} else if (line.equalsIgnoreCase("pidFont")) {
				// 2 here versus a field default of 0.
				pidFont = Converter.getInt(rawValue, 2);
				found = true;
			} else if (line.equalsIgnoreCase("filterByDate")) {
				filterByDate = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("doPMPlot")) {
				doPMPlot = Converter.checkState(rawValue);
				found = true;
			} else if (line.equals("eastIGap")) {
				eastIGap = Converter.getDouble(rawValue, 0.02);
				found = true;
			} else if (line.equalsIgnoreCase("img_dist")) {
				last_img_dist = Converter.getDouble(rawValue, defimg_dist);
				found = true;
			} else if (key.equalsIgnoreCase("autoTimeout")) {
				// Reads from val, so spaces before a '#' note are trimmed.
				autoTimeout = Converter.getInt(val, 5);
				found = true;
			} else if (line.equalsIgnoreCase("PlotDevice")) {
				PlotDevice = Converter.getInt(val, 0);
				found = true;
			} else if (line.equalsIgnoreCase("FammVersion")) {
				famvers = Converter.getInt(val, 0);
				found = true;
			} else if (line.equalsIgnoreCase("CdId_ip")) {
				server_ip = val;
				found = true;
			} else if (line.equalsIgnoreCase("server_ip")) {
				server_ip = val;
				found = true;
			} else if (line.equalsIgnoreCase("BuildNo")) {
				// Stored lower-cased, like every string read from val.
				BuildNo = val;
				found = true;
			} else if (line.equalsIgnoreCase("jdftablesizes")) {
				jdftablesizes = val;
				found = true;
			} else if (line.equalsIgnoreCase("olmk4")) {
				olmk4 = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("chmain")) {
				chmain = Converter.getInt(rawValue, 0);
				found = true;
			} else if (line.equalsIgnoreCase("mylarItem")) {
				// The three premount items are stored lower-cased.
				mylarItem = val;
				found = true;
			} else if (line.equalsIgnoreCase("tapeItem")) {
				tapeItem = val;
				found = true;
			} else if (line.equalsIgnoreCase("supportItem")) {
				supportItem = val;
				found = true;
			} else if (line.equals("pmExpandY")) {
				pmExpandY = Converter.getDouble(rawValue, 0.0);
				found = true;
			} else if (line.equals("pmExpandX")) {
				pmExpandX = Converter.getDouble(rawValue, 0.0);
				found = true;
			} else if (line.equals("pmMinSizeX")) {
				pmMinSizeX = Converter.getDouble(rawValue, 0.0);
				found = true;
			} else if (line.equals("pmMinSizeY")) {
				pmMinSizeY = Converter.getDouble(rawValue, 0.0);
				found = true;
			} else if (line.equalsIgnoreCase("plate_fgac")) {
				last_plate_fgac = Converter.getDouble(rawValue, def_plate_fgac);
				found = true;
			} else if (line.equalsIgnoreCase("IMAGE_REPCUT")) {
				repCutMode = Converter.getInt(rawValue, 0);
				found = true;
			} else if (line.equalsIgnoreCase("plate_fgec")) {
				last_plate_fgec = Converter.getDouble(rawValue, def_plate_fgec);
				found = true;
			} else if (line.equalsIgnoreCase("plate_fgaa")) {
				last_plate_fgaa = Converter.getDouble(rawValue, def_plate_fgaa);
				found = true;
			} else if (line.equalsIgnoreCase("plate_fgea")) {
				last_plate_fgea = Converter.getDouble(rawValue, def_plate_fgea);
				found = true;
			} else if (line.equalsIgnoreCase("sleeve_width")) {
				// The current value is passed as the second argument, where the other plate keys
				// pass a def* field.
				sleeve_width = Converter.getDouble(rawValue, sleeve_width);
				found = true;
			} else if (line.equalsIgnoreCase("bitTimeFactor")) {
				bitTimeFactor = Converter.getDouble(rawValue, 1.7);
				found = true;
			} else if (line.equalsIgnoreCase("patchFrame")) {
				// Matches the setDefaults value; loadDef later raises values below 1.0.
				patchFrame = Converter.getDouble(rawValue, 30.0);
				found = true;
			} else if (line.equalsIgnoreCase("archiveInterval")) {
				// The value is trimmed, then clamped into the index range of
				// MergeDataModel.archiveValues. With a six-entry array, 9 becomes 5 and -3 becomes
				// 0.
				archiveInterval = Converter.getInt(rawValue.trim(), 1);
				if (archiveInterval < 0)
					archiveInterval = 0;
				if (archiveInterval >= MergeDataModel.archiveValues.length)
					archiveInterval = MergeDataModel.archiveValues.length - 1;
				found = true;
			} else if (line.equalsIgnoreCase("frontText")) {
				frontText = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("mergeFronttext")) {
				mergeFronttext = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("left_reserve")) {
				// 0.0 here, while setDefaults uses 5.0.
				left_reserve = Converter.getDouble(rawValue, 0.0);
				found = true;
			} else if (line.equals("cornerX")) {
				cornerX = Converter.getDouble(rawValue, 0.0);
				found = true;
			} else if (line.equals("cornerY")) {
				cornerY = Converter.getDouble(rawValue, 0.0);
				found = true;
			} else if (line.equalsIgnoreCase("bottomBorder")) {
				// One key feeds both borders.
				topBorder = bottomBorder = Converter.getDouble(rawValue, 0.0);
				found = true;
			} else if (line.equalsIgnoreCase("cornerRadius")) {
				// 5.0 here, while the initializer and setDefaults use 2.
				cornerRadius = Converter.getDouble(rawValue, 5.0);
				found = true;
			} else if (line.equalsIgnoreCase("SdCgrx")) {
				SdCgrx = Converter.getInt(rawValue, 700);
				found = true;
			} else if (line.equalsIgnoreCase("xlGuideVersion")) {
				xlGuideVersion = Converter.getInt(rawValue, 0);
				found = true;
			} else if (line.equalsIgnoreCase("SdCgry")) {
				SdCgry = Converter.getInt(rawValue, 550);
				found = true;
			} else if (line.equalsIgnoreCase("Language")) {
				// Language is static, so loading any instance changes it for all of them.
				Language = Converter.getInt(rawValue, 1);
				found = true;
			} else if (line.equalsIgnoreCase("cutMylar")) {
				cutMylar = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("uniqueIdOrientation")) {
				// Trimmed first, unlike the other checkState calls on rawValue.
				uniqueIdOrientation = Converter.checkState(rawValue.trim());
				found = true;
			} else if (line.equalsIgnoreCase("singlePlot")) {
				singlePlot = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("cropPatches")) {
				cropPatches = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("Displaydigits")) {
				Displaydigits = Converter.getInt(rawValue, 8);
				found = true;
			} else if (line.equalsIgnoreCase("Post")) {
				Post = Converter.getInt(rawValue, 3);
				found = true;
			} else if (line.equalsIgnoreCase("viewMode")) {
				viewMode = Converter.getInt(rawValue, 0);
				found = true;
			} else if (line.equalsIgnoreCase("discSpaceWarningLevel")) {
				// 100000 here, while the field starts at 1000.
				discSpaceWarningLevel = Converter.getInt(rawValue, 100000);
				found = true;
			} else if (line.equalsIgnoreCase("aHelpDelay")) {
				aHelpDelay = Converter.getInt(rawValue, 6);
				found = true;
			} else if (line.equalsIgnoreCase("speedMode")) {
				speedMode = Converter.getInt(rawValue, 1);
				found = true;
			} else if (line.equals("bleed")) {
				// Goes through setBleed; the key is case-sensitive.
				setBleed(Converter.getDouble(rawValue, 0.0));
				found = true;
			} else if (line.equals("stagStep")) {
				stagStep = Converter.getDouble(rawValue, 0.4);
				found = true;
			} else if (line.equalsIgnoreCase("circMode")) {
				circMode = Converter.getInt(rawValue, 0);
				found = true;
			} else if (line.equalsIgnoreCase("ppDevice")) {
				ppDevice = Converter.getInt(rawValue, 0);
				found = true;
			} else if (line.equalsIgnoreCase("selectedWF")) {
				// Stored raw, keeping case and any spaces before the cut point.
				selectedWF = rawValue;
				found = true;
			} else if (line.equalsIgnoreCase("selectedXLWF")) {
				selectedXLWF = rawValue;
				found = true;
			} else if (line.equalsIgnoreCase("fileMode")) {
				fileMode = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("simpleEps")) {
				simpleEps = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("roundMounter")) {
				roundMounter = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("ppCropmark")) {
				ppCropmark = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("opaqueTape")) {
				opaqueTape = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("hdepth")) {
				hdepth = Converter.getInt(rawValue, 4);
				found = true;
			} else if (line.equalsIgnoreCase("worklogmode")) {
				// 12 here, while the field starts at 11.
				worklogmode = Converter.getInt(rawValue, 12);
				found = true;
			} else if (line.equalsIgnoreCase("archiveDay")) {
				// Trimmed before parsing, like archiveInterval.
				archiveDay = Converter.getInt(rawValue.trim(), 0);
				found = true;
			} else if (line.equalsIgnoreCase("textChannel")) {
				textChannel = Converter.getInt(rawValue, 0);
				found = true;
			} else if (line.equalsIgnoreCase("maskCompression")) {
				maskCompression = Converter.getInt(rawValue, 0);
				found = true;
			} else if (line.equalsIgnoreCase("knifeType")) {
				knifeType = Converter.getInt(rawValue, 0);
				found = true;
			} else if (line.equalsIgnoreCase("textRotation")) {
				// 0 here, while the field starts at 90.
				textRotation = Converter.getInt(rawValue, 0);
				found = true;
			} else if (line.equalsIgnoreCase("textHeight")) {
				// 1.0 here, while the field starts at 5.0.
				textHeight = Converter.getDouble(rawValue, 1.0);
				found = true;
			} else if (line.equalsIgnoreCase("finalFrame")) {
				finalFrame = Converter.getDouble(rawValue, 0.0);
				found = true;
			} else if (line.equalsIgnoreCase("cutGap")) {
				cutGap = Converter.getDouble(rawValue, 0.5);
				found = true;
			} else if (line.equalsIgnoreCase("textWidth")) {
				textWidth = Converter.getDouble(rawValue, 1.0);
				found = true;
			} else if (line.equalsIgnoreCase("kt_orientation")) {
				kt_orientation = Converter.getInt(rawValue, 0);
				found = true;
			} else if (line.equalsIgnoreCase("lineMode")) {
				lineMode = Converter.getInt(rawValue, 0);
				found = true;
			} else if (line.equalsIgnoreCase("Guilocx")) {
				// With scale 1.0 these arguments equal 20, 5, 100 and 80. The jRloc keys reuse 100
				// and 80, not the 200 and 100 that setDefaults uses.
				Guilocx = Converter.getInt(rawValue, (int) (20.0 * scale));
				found = true;
			} else if (line.equalsIgnoreCase("Guilocy")) {
				Guilocy = Converter.getInt(rawValue, (int) (5.0 * scale));
				found = true;
			} else if (line.equalsIgnoreCase("Rlocx")) {
				Rlocx = Converter.getInt(rawValue, (int) (100.0 * scale));
				found = true;
			} else if (line.equalsIgnoreCase("Rlocy")) {
				Rlocy = Converter.getInt(rawValue, (int) (80.0 * scale));
				found = true;
			} else if (line.equalsIgnoreCase("jRlocx")) {
				jRlocx = Converter.getInt(rawValue, (int) (100.0 * scale));
				found = true;
			} else if (line.equalsIgnoreCase("jRlocy")) {
				jRlocy = Converter.getInt(rawValue, (int) (80.0 * scale));
				found = true;
			} else if (line.equalsIgnoreCase("lenPath")) {
				lenPath = rawValue;
				// Uses a non-short-circuit '|', so both tests run. Any value shorter than two
				// characters, such as "/", becomes null, and loadDef then falls back to
				// workingDir.
				if (lenPath.length() < 2 | lenPath.equals("null"))
					lenPath = null;
				found = true;
			} else
			if (line.equalsIgnoreCase("maskExportPath")) {
				// Same null rule as lenPath.
				maskExportPath = rawValue;
				if (maskExportPath.length() < 2 | maskExportPath.equals("null"))
					maskExportPath = null;
				found = true;
			} else
			if (line.equalsIgnoreCase("selMaskWF")) {
				// Same null rule as lenPath.
				selMaskWF = rawValue;
				if (selMaskWF.length() < 2 | selMaskWF.equals("null"))
					selMaskWF = null;
				found = true;
			} else if (line.equalsIgnoreCase("workingDir")) {
				workingDir = rawValue;
				// A null here ends as uidata after loadDef's directory check.
				if (workingDir.length() < 2 | workingDir.equals("null"))
					workingDir = null;
				found = true;
			} else if (line.equalsIgnoreCase("plate_name")) {
				// Stored raw with no null rule; a saved "plate_name=null" would come back as the
				// string "null".
				last_plate_name = rawValue;
				found = true;
			} else if (line.equalsIgnoreCase("licence")) {
				// Stored raw; saveDef writes it only when non-null.
				licence = rawValue;
				found = true;
			} else if (line.equalsIgnoreCase("fontName")) {
				fontName = rawValue;
				found = true;
			} else if (line.equalsIgnoreCase("connectedCDI")) {
				// Stored raw with no null rule.
				connectedCDI = rawValue;
				found = true;
			} else if (line.equalsIgnoreCase("partPlateItem")) {
				// No null rule, so the saved text "null" is kept as a string.
				partPlateItem = rawValue;
				found = true;
			} else if (line.equalsIgnoreCase("selectedDevice")) {
				selectedDevice = rawValue;
				// Same null rule as lenPath, which reverses saveDef writing "selectedDevice=null".
				if (selectedDevice.length() < 2 | selectedDevice.equals("null"))
					selectedDevice = null;
				found = true;
			} else if (line.equalsIgnoreCase("unit")) {
				// Stored raw; getPost tests only the "mm" prefix.
				unit = rawValue;
				found = true;
			} else if (line.equalsIgnoreCase("autoMode")) {
				// Read from rawValue, unlike autoTimeout, which uses val.
				autoMode = Converter.getInt(rawValue, 0);
				found = true;
			} else if (line.equalsIgnoreCase("patchbottomleft")) {
				patchbottomleft = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("autoRotate")) {
				autoRotate = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("emulsionDown")) {
				emulsionDown = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowToImageinSecondBar")) {
				allowToImageinSecondBar = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("exportStag")) {
				exportStag = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("gripTop")) {
				gripTop = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("MATCHCASE")) {
				matchC = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("maskTif")) {
				maskTif = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("maskNeg")) {
				maskNeg = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("maskMirr")) {
				maskMirr = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("applyToWhite")) {
				applyToWhite = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("showRuler")) {
				showRuler = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("autoLoadJob")) {
				autoLoadJob = Converter.checkState(rawValue);
				found = true;

			} else if (line.equalsIgnoreCase("Mirror")) {
				// Key "Mirror" maps to defMirror; saveDef has no matching line.
				defMirror = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("dbaseSelected")) {
				dbaseSelected = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("oldMakroflex")) {
				oldMakroflex = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("IScript")) {
				IScript = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("macroDummyMarkPatch")) {
				macroDummyMarkPatch = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("oldHeaford")) {
				oldHeaford = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("ignoreCollision")) {
				ignoreCollision = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("doDFSExplorer")) {
				// Even a true value is overridden when the caller passed allowDFSExplorer false.
				doDFSExplorer = Converter.checkState(rawValue);
				if (!dFSExplorerAllowed)
					doDFSExplorer = false;
				found = true;
			} else if (line.equalsIgnoreCase("showDraggedImage")) {
				showDraggedImage = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("writeMakroSepNr")) {
				writeMakroSepNr = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("Invert")) {
				// Key "Invert" maps to defInvert; saveDef has no matching line.
				defInvert = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("enableAcmFilter")) {
				enableAcmFilter = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("devMove")) {
				devMove = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("displayname")) {
				displayname = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("cropMark")) {
				cropMark = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("doLenti")) {
				doLenti = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("ppExportsNeg")) {
				ppExportsNeg = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("pp_landscape")) {
				// Key "pp_landscape" maps to landscape.
				landscape = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("mirrBieffebi")) {
				mirrBieffebi = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("includeEPS")) {
				includeEPS = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("negativeFrame")) {
				negativeFrame = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("targetTif")) {
				targetTif = Converter.checkState(rawValue);
				found = true;

			} else if (line.equalsIgnoreCase("aHelp")) {
				aHelp = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("lockCirc")) {
				lockCirc = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("dispNeg")) {
				dispNeg = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("nxtifmir")) {
				nxtifmir = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("pp_nxtifmir")) {
				pp_nxtifmir = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("check_images")) {
				check_images = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("w_move")) {
				w_move = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("outMTiffSelected")) {
				// Reads into the private field that saveDef writes.
				outMTiffSelected = Converter.checkState(rawValue);
				found = true;
			} else
		
			if (line.equalsIgnoreCase("outPPTiffSelected")) {
				outPPTiffSelected = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("d_hasDrill") & false) { // never matches, d_hasDrill stays enabled
				d_hasDrill = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("d_hasHotfolder")) {
				// The only d_has* key that checkKey reads.
				d_hasHotfolder = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowPref")) {
				allowPref = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowRotate")) {
				// loadDef applies this after parsing to force autoRotate off.
				allowRotate = Converter.checkState(rawValue);
				found = true;

			} else if (line.equalsIgnoreCase("allowTestform")) {
				allowTestform = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowPartial")) {
				allowPartial = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowLenti")) {
				allowLenti = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowPartialDB")) {
				allowPartialDB = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowWFEdit")) {
				allowWFEdit = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowPlateEdit")) {
				allowPlateEdit = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowDevEdit")) {
				allowDevEdit = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowSourceEdit")) {
				allowSourceEdit = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowMaskEdit")) {
				allowMaskEdit = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowPlateHandlingEdit")) {
				allowPlateHandlingEdit = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("useUniqueId")) {
				useUniqueId = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("forceXLCutOn")) {
				forceXLCutOn = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowAddCut")) {
				allowAddCut = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowPMEdit")) {
				allowPMEdit = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowChangeWD")) {
				allowChangeWD = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowOverlay")) {
				allowOverlay = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("forceCropMarks")) {
				forceCropMarks = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("kong_mirrorX")) {
				kong_mirrorX = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("useArc")) {
				useArc = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("addDate")) {
				addDate = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("ppUseArc")) {
				ppUseArc = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("kong_mirrorY")) {
				kong_mirrorY = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("kong_text_mirror")) {
				kong_text_mirror = Converter.checkState(rawValue);
				found = true;

			} else if (line.equalsIgnoreCase("mirrorJobname")) {
				mirrorJobname = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("kong_rotate")) {
				kong_rotate = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("textAsBarcode")) {
				textAsBarcode = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("imageManipulation")) {
				imageManipulation = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowCrop")) {
				allowCrop = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowTemplate")) {
				allowTemplate = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowTemplateEdit")) {
				allowTemplateEdit = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("lockPlateChangeforTemplate")) {
				lockPlateChangeforTemplate = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("onlyTemplate")) {
				onlyTemplate = Converter.checkState(rawValue);
				found = true;

			} else if (line.equalsIgnoreCase("allowStepRepeat")) {
				allowStepRepeat = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowLineEdit")) {
				allowLineEdit = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("allowStagCut")) {
				allowStagCut = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("Vertical_Alignment")) {
				// Private field assigned directly.
				Vertical_Alignment = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("bothSides")) {
				bothSides = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("dualout")) {
				dualout = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("kongActive")) {
				kongActive = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("kb_translate")) {
				kb_translate = Converter.checkState(rawValue);
				found = true;
			} else if (line.equalsIgnoreCase("htmlPath")) {
				// Goes through the html setters; unlike the branches below, this uses a
				// short-circuit '||', so getHtmlPath runs on a non-null value.
				setHtmlPath(raw, true);
				if (getHtmlPath(true).length() < 2 || getHtmlPath(true).equals("null"))
					setHtmlPath(null, true);
				found = true;
			} else if (line.equalsIgnoreCase("aeHtmlPath")) {
				setHtmlPath(raw, false);
				if (getHtmlPath(false).length() < 2 || getHtmlPath(false).equals("null"))
					setHtmlPath(null, false);
				found = true;
			} else if (line.equalsIgnoreCase("stagPath")) {
				// Same null rule as the other paths; the lines below read from raw.
				stagPath = raw;
				if (stagPath.length() < 2 | stagPath.equals("null"))
					stagPath = null;
				found = true;
			} else if (key.equalsIgnoreCase("mountTargetPath")) {
				mountTargetPath = raw;
				if (mountTargetPath.length() < 2 | mountTargetPath.equals("null"))
					mountTargetPath = null;
				found = true;
			} else if (key.equalsIgnoreCase("previewTargetPath")) {
				previewTargetPath = raw;
				if (previewTargetPath.length() < 2 | previewTargetPath.equals("null"))
					previewTargetPath = null;
				found = true;
			} else if (key.equalsIgnoreCase("tifoutTargetPath")) {
				tifoutTargetPath = raw;
				if (tifoutTargetPath.length() < 2 | tifoutTargetPath.equals("null"))
					tifoutTargetPath = null;
				found = true;
			} else if (key.equalsIgnoreCase("outTargetPath_s") || key.equalsIgnoreCase("tifoutTargetPath_s")) {
				outTargetPath_s = raw;
				if (outTargetPath_s.length() < 2 | outTargetPath_s.equals("null"))
					outTargetPath_s = null;
				found = true;
			} else if (key.equalsIgnoreCase("outTargetPath_m") || key.equalsIgnoreCase("tifoutTargetPath_m")) {
				outTargetPath_m = raw;
				if (outTargetPath_m.length() < 2 | outTargetPath_m.equals("null"))
					outTargetPath_m = null;
				found = true;
			} else if (key.equalsIgnoreCase("lenoutTargetPath")) {
				outTargetPath = raw;
				if (outTargetPath.length() < 2 | outTargetPath.equals("null"))
					outTargetPath = null;
				found = true;
			} else if (key.equalsIgnoreCase("ppRedoPath")) {
				ppRedoPath = raw;
				if (ppRedoPath.length() < 2 | ppRedoPath.equals("null"))
					ppRedoPath = null;
				found = true;
			} else if (key.equalsIgnoreCase("microPath")) {
				microPath = raw;
				if (microPath.length() < 2 | microPath.equals("null"))
					microPath = null;
				found = true;
			} else if (key.equalsIgnoreCase("plotIdentifier")) {
				plotIdentifier = raw;
				if (plotIdentifier.length() < 2 | plotIdentifier.equals("null"))
					plotIdentifier = null;
				found = true;
			} else if (key.equalsIgnoreCase("matInfo")) {
				// Turns the empty value written from "" into null.
				matInfo = raw;
				if (matInfo.length() < 2 | matInfo.equals("null"))
					matInfo = null;
				found = true;
			} else if (key.equalsIgnoreCase("cuttingProfile")) {
				cuttingProfile = raw;
				if (cuttingProfile.length() < 2 | cuttingProfile.equals("null"))
					cuttingProfile = null;
				found = true;

			} else if (key.equalsIgnoreCase("mapping")) {
				mapping = raw;
				if (mapping.length() < 2 | mapping.equals("null"))
					mapping = null;
				found = true;
			} else if (key.equalsIgnoreCase("regmarkName")) {
				// Short or "null" values fall back to the initial mark name instead of null.
				regmarkName = raw;
				if (regmarkName.length() < 2 | regmarkName.equals("null"))
					regmarkName = "reg_502.len";
				found = true;

			} else if (key.equalsIgnoreCase("kongTarget")) {
				kongTarget = raw;
				if (kongTarget.length() < 2 | kongTarget.equals("null"))
					kongTarget = null;
				found = true;
			} else if (key.equalsIgnoreCase("XLtestTarget")) {
				XLtestTarget = raw;
				if (XLtestTarget.length() < 2 | XLtestTarget.equals("null"))
					XLtestTarget = null;
				found = true;
			} else if (key.equalsIgnoreCase("kongTarget2")) {
				kongTarget2 = raw;
				if (kongTarget2.length() < 2 | kongTarget2.equals("null"))
					kongTarget2 = null;
				found = true;
			} else if (key.equalsIgnoreCase("usedReg")) {
				// Unlike regmarkName, a short value becomes null here.
				usedReg = raw;
				if (usedReg.length() < 2 | usedReg.equals("null"))
					usedReg = null;
				found = true;
			} else if (key.equalsIgnoreCase("reg_distance")) {
				// Lower-cased val is fine for a number. Values of 40 or less become 40, so 25
				// becomes 40.
				reg_distance = Converter.getDouble(val, 400.0);
				if (reg_distance <= 40.0)
					reg_distance = 40.0;
				found = true;
			} else if (key.equalsIgnoreCase("regMarkPlotScale")) {
				// A negative result becomes 1.0, while zero is kept.
				regMarkPlotScale = Converter.getDouble(val, 1.0);
				if (regMarkPlotScale < 0.0)
					regMarkPlotScale = 1.0;
				found = true;
			} else if (key.equalsIgnoreCase("freeMinWidth")) {
				// Negative results become 1.0; the 5.0 passed here differs from the field's 20.0.
				freeMinWidth = Converter.getDouble(val, 5.0);
				if (freeMinWidth < 0.0)
					freeMinWidth = 1.0;
				found = true;
			} else if (key.equalsIgnoreCase("freeMinHeight")) {
				freeMinHeight = Converter.getDouble(val, 5.0);
				if (freeMinHeight < 0.0)
					freeMinHeight = 1.0;
				found = true;
			} else if (key.equalsIgnoreCase("defFrame")) {
				defFrame = Converter.getDouble(val, 10.0);
				found = true;
			} else if (key.equalsIgnoreCase("maskBorder")) {
				maskBorder = Converter.getDouble(val, 10.0);
				found = true;
			} else if (key.equalsIgnoreCase("maskDPI")) {
				maskDPI = Converter.getDouble(val, 600.0);
				found = true;
			} else if (key.equalsIgnoreCase("numberOfMarks")) {
				// 0 here, while setDefaults uses 6.
				numberOfMarks = Converter.getInt(val, 0);
				found = true;
			} else if (key.equalsIgnoreCase("smallFont")) {
				smallFont = Converter.getInt(val, 1);
				found = true;
			} else if (key.equalsIgnoreCase("mergeLabelFont")) {
				mergeLabelFont = Converter.getInt(val, 1);
				found = true;
			} else if (key.equalsIgnoreCase("jobNameFont")) {
				jobNameFont = Converter.getInt(val, 0);
				found = true;
			} else if (key.equalsIgnoreCase("jobNumberOnRegMark")) {
				jobNumberOnRegMark = Converter.checkState(val);
				found = true;
			} else if (key.equalsIgnoreCase("plotWithFourmarks")) {
				plotWithFourmarks = Converter.checkState(val);
				found = true;
			} else if (key.equalsIgnoreCase("useJobSubfolder")) {
				useJobSubfolder = Converter.checkState(val);
				found = true;
			} else if (key.equalsIgnoreCase("ppDoImageBox")) {
				ppDoImageBox = Converter.checkState(val);
				found = true;
			} else if (key.equalsIgnoreCase("PreviewWithImages")) {
				PreviewWithImages = Converter.checkState(val);
				found = true;
			} else if (key.equalsIgnoreCase("filmGap")) {
				// filmGap and lentiRes are clamped by loadDef after parsing.
				filmGap = Converter.getDouble(val, 0.0);
				found = true;
			} else if (key.equalsIgnoreCase("lentiRes")) {
				lentiRes = Converter.getDouble(val, 2540.0);
				found = true;
			} else if (key.equalsIgnoreCase("lentiLens")) {
				lentiLens = Converter.getInt(val, 4);
				found = true;
			} else if (key.equalsIgnoreCase("premountCutDistance")) {
				// 0.0 here, while the initializer is 25.
				premountCutDistance = Converter.getDouble(val, 0.0);
				found = true;
			}
			else if(key.equalsIgnoreCase("orientation")) {
				// The alignment is parsed from lower-cased text by SettingsModel.getAlignmentEnum.
				pIdP.vertAlign=SettingsModel.getAlignmentEnum(val);
				found = true;		
			}
			else if(key.equalsIgnoreCase("alwaysInside")) {
				pIdP.alwaysInside=Converter.checkState(val);
				found = true;					
			}
			else if(key.equalsIgnoreCase("allowToClip")) {
				pIdP.allowToClip=Converter.checkState(val);
				found = true;		
			}
			else if(key.equalsIgnoreCase("internalFrame")) {
				// 0 here, while the initializer is 1.
				innerFrame=Converter.getDouble(val, 0);
				found = true;		
			}

		}
		// True only when a branch matched; loadDef ignores the result.
		return found;
	}

	/**
	 * Private frontText, saved under "frontText".
	 */
	public boolean getFrontText() {
		return frontText;
	}

	public void setFrontText(boolean v) {
		this.frontText = v;
	}

	public void setMergeFronttext(boolean b) {
		this.mergeFronttext = b;
	}

	/**
	 * Private mergeFronttext, saved under "mergeFronttext".
	 */
	public boolean getMergeFronttext() {
		return mergeFronttext;
	}

	/**
	 * left_reserve is public and also readable directly.
	 */
	public double getLeft_reserve() {
		return left_reserve;
	}

	/**
	 * Saved and read under "Vertical_Alignment".
	 */
	public boolean getVertical_Alignment() {
		return Vertical_Alignment;
	}

	public boolean getKongActive() {
		return kongActive;
	}

	public void setLeft_reserve(double v) {
		left_reserve = v;
	}

	public void setVertical_Alignment(boolean b) {
		Vertical_Alignment = b;
	}

	public void setKongActive(boolean b) {
		kongActive = b;
	}

	/**
	 * Same field as getCircumference and setCircumference.
	 */
	public double getDefUmfang() {
		return defUmfang;
	}

	public void setDefUmfang(double d) {
		defUmfang = d;
	}

	public boolean getCutMylar() {
		return cutMylar;
	}

	public void setCutMylar(boolean b) {
		cutMylar = b;
	}

	/**
	 * A short or "null" file value gives "reg_502.len" here.
	 */
	public String getRegmarkName() {
		return regmarkName;
	}

	public void setRegmarkName(String r) {
		regmarkName = r;
	}

	/**
	 * The only way to change pidRegmarkName, since it has no file key.
	 */
	public void setPIDRegmarkName(String r) {
		pidRegmarkName = r;
	}

	public String getPIDRegmarkName() {
		return pidRegmarkName;
	}

	/**
	 * @return Returns the cropMark.
	 */
	public boolean getCropMark() {
		return cropMark;
	}

	/**
	 * @param b
	 *            The cropMark to set.
	 */
	public void setCropMark(boolean b) {
		cropMark = b;
	}

	/**
	 * saveDef writes bleed through this getter.
	 */
	public double getBleed() {
		return bleed;
	}

	public void setBleed(double bleed) {
		this.bleed = bleed;
	}

	/**
	 * Backs the "usePID" key in both directions.
	 */
	public boolean getUsePID() {
		return usePID;
	}

	public void setUsePID(boolean usePID) {
		this.usePID = usePID;
	}
}
