/*
 * Holds the screen geometry, fonts and icons for a Hawk UV touch UI, layered on the HawkLandF
 * look-and-feel base. Most fields are position and size boxes (DBox, IBox, DPoint, Dimension)
 * given fixed values by field initializers. The constructor then runs init(dim) and sets font
 * sizes and icons through setFullHd or setHd, depending on screenRes. After that it centres the
 * manual-panel boxes on a common x line and builds every font from one chosen family. The fonts
 * need the sizes set by those two methods, so that call has to come before any Font is created.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

public class HawkUv_LF extends HawkLandF {

	public Point manTabPos = new Point(10, 5); 
	/**
	 * Read only while the field initializers run, so jobTableBody, tableHead, tableRow and
	 * stepTableBody all copy 26; changing this value later does not resize those Dimensions.
	 */
	int tableWidth = 26; 
	public Dimension jobTableBody = new Dimension(tableWidth, 33);
	public Dimension tableHead = new Dimension(tableWidth, 3);
	public Dimension tableRow = new Dimension(tableWidth, 4); 	
	
	public DBox manualTaskArea = new DBox(39, 9, 30, 5);  // top of the manual panel
	public IBox manualStartArea = new IBox(49, 24, 13, 5); // rectangle of color X (START)
	public DBox formatButton = new DBox(41, 5, 10, 3); // Format button on Manual Panel
	public DBox manageFormatButton = new DBox(39, 9, 10, 3); // Manage Formats button on menue Panel
	
	
	

	public DBox moveButtonLeft = new DBox(62, 37.2, 6, 4); // go home button

	/**
	 * The x values of these three boxes are replaced in the constructor, which centres each one on
	 * x = 38; only their y, width and height come from here.
	 */
	public DBox manualPanelTaskArea = new DBox(29, 7, 28, 1); // Text JOB running
	public DBox manualPanelProgressArea = new DBox(30, 14, 17, 16); // Progress bar!
	public DBox manualPanelTimeArea = new DBox(31, 29.5, 18, 1); // e.g. 10:15
																	
	/**
	 * Its x is also recomputed: 38 - 12/2 gives 32.
	 */
	public IBox manualStopArea = new IBox(58, 35, 12, 6);

	public DBox kreis = new DBox(0.5, 0.5, 16, 16);

	public Color manualPanelBGColor = egDispBG;
												

	// MANUAL-READY Panel
	public DBox manualReadyInfoArea = new DBox(0, 7, 40, 4);
	/**
	 * Re-centred in the constructor: a width of 44 gives x = 38 - 22 = 16.
	 */
	public DBox manualReadyTaskArea = new DBox(0, 35, 44, 2);
	/**
	 * Re-centred as well: a width of 28 gives x = 24.
	 */
	public DBox manualReadyIconArea = new DBox(0, 9, 28, 28);
	
	/**
	 * Width 12, so centring places it at x = 32.
	 */
	public DBox manualReadyButton = new DBox(0, 38, 12, 3);

	public DBox optionsTitleArea = new DBox(3.5, 5.5, 26, 2);
	public DBox optionsAboutArea = new DBox(3.6, 8, 52, 15);

	public DBox optionsOffBT = new DBox(57.5, 8, 16, 15);

	public DBox optionsOptBT = new DBox(3.5, 26, 16, 5);

	public DBox serviceBT = new DBox(19.5, 12.4, 18, 5);
	public DBox serviceMinBT = new DBox(64, 37, 9, 3);

	// TEACH Panel

	double tbtW = 8.7;
	/**
	 * Shared y anchor for the teach panel: tableButtons lands at 5.5, teachPeTab at 9.0 and navPos
	 * at 15.5.
	 */
	double tabY = 9.0;
	public DBox tableButtons = new DBox(46, tabY-3.5, 4, 3);

	public DPoint teachPeTab = new DPoint(38, tabY);
	public DPoint navPos = new DPoint(70, tabY+6.5);
	public double navGap = 2.0;
	public DBox teachTableLabel = new DBox(11, 5, 20, 1.9);
	/**
	 * Derived from teachPeTab, which must be declared above it, and sits 6 units higher at (38,
	 * 3.0).
	 */
	public DBox teachPlateLabel = new DBox(teachPeTab.getX(), teachPeTab.getY()-6.0, 20, 1.9);
	
	double sbtY = 38.0;
	
	// TeachSave Area-Group
	public DBox teachSaveBT = new DBox(38.0, sbtY, tbtW, 3.0);
	/**
	 * The x values of the start and abort buttons are overwritten in the constructor, which chains
	 * them after teachSaveBT with a 2.4 gap; only their y and size come from here.
	 */
	public DBox teachStartBT = new DBox(48.0, sbtY, tbtW, 3.0);
	public DBox teachAbortBT = new DBox(57.0, sbtY, tbtW, 3.0);

	public Point teachPlateTBLPos = new Point(11, 9); 
	int teachTableWidth = 20; 
	public Dimension teachTableBody = new Dimension(teachTableWidth, 29);
	public Dimension teachTableHead = new Dimension(teachTableWidth, 3);
	public Dimension teachTableRow = new Dimension(teachTableWidth, 3); 

	public DBox warnArea = new DBox(36.0, 31.0, 35.0, 5.0);
	
	/**
	 * Column widths of the plate table: one 15-unit column followed by two 8-unit columns.
	 */
	public double[] peCellWidth = new double[] { 15.0, (double) 8, (double) 8 };
	public double peCellHeight = 3.0;
	public double peHeadderHeight = 3.0;
	
	public DPoint keyPos = new DPoint(38.5, 24.0);
	
	public DBox manageBackBT = new DBox(1.0, 4, 7, 7); // go home/back button

	public DPoint plateDim = new DPoint(29, 23.5);
	public DPoint platePos = new DPoint(47.5, 17);
	
	// Menue MENUE Panel
	public Point mmTabPos = new Point(9, 9); 
	int mmTableWidth = 25; 
	public Dimension mmTableBody = new Dimension(mmTableWidth, 28);
	public Dimension mmTableHead = new Dimension(mmTableWidth, 3);
	public Dimension mmTableRow = new Dimension(mmTableWidth, 4); 

	public DBox actionBT = new DBox(36.0, 12.0, 10.0, 5.0);
	public DBox manInfoArea = new DBox(48, 29, 28, 13);

	public Point brandTBLPos = new Point(11, 9); 
	int brandTableWidth = 20; 
	public Dimension brandTableBody = new Dimension(brandTableWidth, 28);
	public Dimension brandTableHead = new Dimension(brandTableWidth, 3);
	public Dimension brandTableRow = new Dimension(brandTableWidth, 3);

	public Point plateTBLPos = new Point(33, 9); 
	public DBox editOKBT = new DBox(55.0, 13.0, 12.0, 5.0);

	/**
	 * Follows editOKBT and sits 3.5 units above it, at (55, 9.5).
	 */
	public DBox okLabel = new DBox(editOKBT.getX(), editOKBT.getY() - 3.5, 20, 3);
	/**
	 * Anchored to the brand table, 2 units above it, at (11, 7).
	 */
	public DBox tableLabel = new DBox(brandTBLPos.x, brandTBLPos.y-2, 60, 1.9);

	public DBox langCombo = new DBox(26, 15, 10, 3);  // language switch on tablet		

	public Point langTabPos = new Point(11, 11); 
	
	int ltableWidth = 18; 
	public Dimension langTableBody = new Dimension(ltableWidth, 25);
	public Dimension lTableHead = new Dimension(ltableWidth, 4);
	public Dimension lTableRow = new Dimension(ltableWidth, 3);

	public Point unitTabPos = new Point(35, 11); 

	/**
	 * The unit table copies the language table width, so both tables come out 18 wide.
	 */
	int utableWidth = ltableWidth; 
	public Dimension unitTableBody = new Dimension(utableWidth, 6);
	public Dimension uTableHead = new Dimension(utableWidth, 4);
	public Dimension uTableRow = new Dimension(utableWidth, 3);

	public DBox okButton = new DBox(60, 36, 8, 4);
	
	public DBox setClkBt = new DBox(40, 36, 8, 4);
	
	
	public double[] stepCellWidth = new double[] { 15.0, 15.0, 15.0 };
	public DBox stepBT = new DBox(50.5, 13, 18, 5);  // edit Steps button for Infodruck
	public DPoint stepPeTab = new DPoint(2, 13);
	
	/**
	 * Uses the job-table width of 26 but a shorter height of 28.
	 */
	public Dimension stepTableBody = new Dimension(tableWidth, 28); // for teaching (height!)
	
	public DBox measureBT = new DBox(30, 37, 18, 4);
	public DBox measureCard = new DBox(6.5, 15, 63.5, 18);
    public DBox stepWArea = new DBox(63, 21, 12, 12);
	public DBox measureInfoArea = new DBox(10, 10, 70, 4);

 	public DBox thicknessIn = new DBox(62,14,7,3);
	public DBox uokButton = new DBox(33.5, 36.0, 8.0, 4.0);
	public DBox uCanButton = new DBox(43.5, 36.0, 8.0, 4.0);
	
	// for updates
	public DBox updateInfoArea = new DBox(11.5, 11, 46, 15);
	public DBox backupInfoArea = new DBox(11.5, 11, 46, 7);
	public DBox backupProgressArea = new DBox(21, 21, 23, 10);
	
	// measure-start infos
	public DBox stepStartInfoArea = new DBox(9, 10.5, 59, 6);
	public DBox pinLb = new DBox(20.5, 8, 50, 2);
	
    public String moveLeftIcon;
	public String moveRightIcon;
	public String infoIcon;

	/**
	 * Filled in the constructor with the job-name font and the plate font, and returned as-is by
	 * getFonts.
	 */
	Font[] fonts;

	

	/**
	 * Set only by setFullHd or setHd and read afterwards, when the constructor builds the manual
	 * fonts.
	 */
	int manualTaskFontSize;
	int manualProgressTimeFontSize;

	public Font manualTaskFont;
	public Font manualTaskFont_small;

	public Font manualTimerFont;
	public Font manualTaskFontBold;

	public Font UVtableJobName;
	public Font UVtablePlate;
	
	public ImageIcon validCheck;
	public ImageIcon inValidCheck;
	
	public ImageIcon xpsFloorCheck;
	public ImageIcon xpsRelief;

	/**
	 * The order matters here: super, then init(dim), then the resolution-specific sizes, then the
	 * fonts that read those sizes, then the layout adjustments.
	 */
	public HawkUv_LF(String unit, int lang, String moreFont) {
		super(unit, lang);

		init(dim);

		// font sizes depend on the screen resolution
		if (screenRes == FULLHD)
			setFullHd();
		else
			setHd();

		// Common centre line; each box below gets x = c - width / 2, so a box keeps its width and
		// is centred on 38.
		int c = 38;
		manualPanelProgressArea.setX(c - manualPanelProgressArea.getWidth() / 2.0);
		manualPanelTimeArea.setX(c - manualPanelTimeArea.getWidth() / 2.0);
		manualPanelTaskArea.setX(c - manualPanelTaskArea.getWidth() / 2.0);
		manualStopArea.setX(c - manualStopArea.getWidth() / 2);

		manualReadyInfoArea.setX(c - manualReadyInfoArea.getWidth() / 2.0);
		manualReadyTaskArea.setX(c - manualReadyTaskArea.getWidth() / 2.0);
		manualReadyIconArea.setX(c - manualReadyIconArea.getWidth() / 2.0);

		manualReadyButton.setX(c - manualReadyButton.getWidth() / 2.0);

		// Stored in the inherited tableFontName, so every font below shares this family.
		tableFontName = getFontName(lang, moreFont);

		manualTaskFont = new Font(tableFontName, Font.PLAIN, manualTaskFontSize);
		// Seven points below the regular task font, e.g. 30 - 7 = 23 on full HD and 24 - 7 = 17 on
		// HD.
		manualTaskFont_small = new Font(tableFontName, Font.PLAIN, manualTaskFontSize - 7);
		manualTimerFont = new Font(tableFontName, Font.BOLD, manualProgressTimeFontSize);
		manualTaskFontBold = new Font(tableFontName, Font.BOLD, manualTaskFontSize);
		UVtableJobName = new Font(tableFontName, Font.PLAIN, tableElementFontSize);
		// Prints both the requested and the actual face name, because Java's Font falls back to a
		// default family when the requested name is not installed.
		System.out.println("Font for UI, tried: " + tableFontName);
		System.out.println("Font for UI, used: " + UVtableJobName.getFontName() + 
				" size="+UVtableJobName.getSize()+" style="+UVtableJobName.getStyle() + " (Bold=" + Font.BOLD + ")");
		actionBtFont = new Font(tableFontName, Font.PLAIN, actionButtonFontSize);
		UVtablePlate = new Font(tableFontName, Font.PLAIN, tableElementFontSize2);
		tableHeadder = new Font(tableFontName, Font.BOLD, tableHeadderFontSize);
		menueFont = new Font(tableFontName, Font.PLAIN, menuFontSize);

		
		// Reads egDispBG again after init(dim) has run, so the colour reflects its value at this
		// point rather than at field initialization.
		manualPanelBGColor = egDispBG;
		
		fonts = new Font[2];
		fonts[0] = UVtableJobName;
		fonts[1] = UVtablePlate;
		
		double gap = 2.4;
		// Each button starts a 2.4 gap to the right of the previous one's getMaxX, so resizing
		// teachSaveBT or tbtW shifts the other two along with it.
		teachStartBT.setX(teachSaveBT.getMaxX() + gap);
		teachAbortBT.setX(teachStartBT.getMaxX() + gap);

		// Plain file names; the icons themselves are loaded elsewhere from these strings.
		moveLeftIcon = "home.png";
		moveRightIcon = "home_right.png";
		infoIcon = "XPS_Info2.png";
		
		xpsFloorCheck = Converter.getIcon(null, "XPS-Floor_check.png");
		xpsRelief = Converter.getIcon(null, "XPS-Relief_change.png");
	}
	
	/**
	 * The precedence runs as follows: Verdana by default, then moreFont if it is non-null, but
	 * languages 7 to 9 and language 10 override both. For example, lang 8 with moreFont "X" yields
	 * getChineseFontName(), while lang 3 with a null moreFont yields Verdana.
	 */
	public String getFontName(int lang, String moreFont) {
		// font settings ....................................
		String tfn = "Verdana";
		if (moreFont != null) // new font
			tfn = moreFont;

		if (lang > 6 && lang < 10) // Chinese
			tfn = getChineseFontName();
		else if (lang == 10) // ko
			tfn = getKoreanFontName();
		return tfn;
	}
	
	/**
	 * The local screenRes hides the inherited field and is forced to 72, so every factor screenRes
	 * / 72.0 equals 1 and each size is the literal value: 26 * 72 / 72 = 26.
	 */
	private void setFullHd() {
		int screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
		screenRes = 72;
		tableElementFontSize = (int) Math.round(26.0 * screenRes / 72.0);
																		
		tableElementFontSize2 = (int) Math.round(24.0 * screenRes / 72.0); // used
																		// for
																		// plate
																		// names
																		// in
																		// table
		tableHeadderFontSize = (int) Math.round(24.0 * screenRes / 72.0);
		menuFontSize = (int) Math.round(30.0 * screenRes / 72.0);
		exposerHeadderFontSize = tableHeadderFontSize;
		exposerTaskFontSize = (int) Math.round(26.0 * screenRes / 72.0);
		manualTaskFontSize = (int) Math.round(30.0 * screenRes / 72.0);

		manualProgressTimeFontSize = (int) Math.round(30.0 * screenRes / 72.0);

		exposerTimerFontSize = (int) Math.round(26.0 * screenRes / 72.0);
		exposerRemainingFontSize = (int) Math.round(26.0 * screenRes / 72.0);

		topFrame = 10;

		// Builds the display icon paths by prefixing the folder; e_iconNames must be at least as
		// long as eicons.
		for (int n = 0; n < eicons.length; n++)
			e_iconNames[n] = "HawkFullHD/" + eicons[n];

		officon = Converter.getIcon(null, "HawkFullHD/on_off_icon.png");

		backbt = Converter.getIcon(null, "HawkFullHD/Back-button.png");

		selected = Converter.getIcon(null, "HawkFullHD/enter-pin-code-1.png");
		deselected = Converter.getIcon(null, "HawkFullHD/enter-pin-code-2.png");
		
		// Both resolution branches load the same check icons.
		validCheck = Converter.getIcon(null, "e_kreis_gruen.gif");
		inValidCheck = Converter.getIcon(null, "e_kreis_rot.gif");
	}

	/**
	 * Smaller literal sizes than full HD, with the same forced factor of 1: the table header is
	 * 19, the manual task font 24 and the timer 42.
	 */
	private void setHd() {
		int screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
		screenRes = 72;

		tableHeadderFontSize = (int) Math.round(19.0 * screenRes / 72.0);
		tableElementFontSize = (int) Math.round(20.0 * screenRes / 72.0);
		tableElementFontSize2 = (int) Math.round(19.0 * screenRes / 72.0);
		menuFontSize = (int) Math.round(21.0 * screenRes / 72.0);
		exposerHeadderFontSize = tableHeadderFontSize;
		exposerTaskFontSize = (int) Math.round(18.0 * screenRes / 72.0);
		exposerTimerFontSize = (int) Math.round(18.0 * screenRes / 72.0);
		exposerRemainingFontSize = (int) Math.round(18.0 * screenRes / 72.0);

		topFrame = 4;

		for (int n = 0; n < eicons.length; n++)
			e_iconNames[n] = "HawkFullHD/" + eicons[n];

		officon = Converter.getIcon(null, "HawkHD/on_off_icon.png");

		backbt = Converter.getIcon(null, "HawkHD/Back-button.png");

		selected = Converter.getIcon(null, "HawkHD/enter-pin-code-1.png");
		deselected = Converter.getIcon(null, "HawkHD/enter-pin-code-2.png");

		// The options icons are assigned only in this branch; on full HD they keep whatever value
		// they already had.
		options_desel = Converter.getIcon(null, "HawkFullHD/Options_0.png");
		options_sel = Converter.getIcon(null, "HawkFullHD/Options_1.png");

		manualTaskFontSize = (int) Math.round(24.0 * screenRes / 72.0);
		manualProgressTimeFontSize = (int) Math.round(42.0 * screenRes / 72.0);

		validCheck = Converter.getIcon(null, "e_kreis_gruen.gif");
		inValidCheck = Converter.getIcon(null, "e_kreis_rot.gif");
	}

	/**
	 * Returns the internal array itself rather than a copy, so any changes a caller makes to it
	 * are seen by this object.
	 */
	public Font[] getFonts() {
		return fonts;
	}
	
}
