/*
 * Holds the display settings for a Swing user interface: layout boxes measured in grid cells on a
 * virtual 1920x1080 canvas, colours, fonts, icon file names and the icons loaded from them. The
 * constructor sets the colours and then calls init to derive the pixel scale from the static panel
 * size dim. It then picks the Full HD or HD set of font sizes and icon folders, probes the
 * installed fonts, builds every Font and loads the icons through Converter. Other code turns cell
 * coordinates into pixels with getSizeX, getSizeY and getBounds, using the shared scale. The last
 * helpers convert millimetre values into the chosen unit for display.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.TintFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class HawkLandF 
{
	public static final boolean loadedFont=false;
	public int blinkTime=600;//ms
	public int wheelIncrement = 10;

	public int MINFONTSIZE=8;
	public int YmenuOffset=0;
	public int hmenu=0;
	public DBox menuLogoArea=new DBox(61.2,0.6,24,2);
	public DBox menuClockArea=new DBox(66.2,0.5,6,2);
	public DBox menuVacuumArea=new DBox(62.2,0.5,10,2);
	public DBox menuPositionArea = new DBox(53.2, 0.5, 10, 2);
	/**
	 * Virtual design canvas; every cell layout is expressed against this size, and scale maps it
	 * onto the real panel size dim.
	 */
	public Dimension vDim = new Dimension(1920, 1080);
	/**
	 * Pixels per grid cell on the virtual canvas, so the canvas is 1920/25 = 76.8 cells wide and
	 * 1080/25 = 43.2 cells high.
	 */
	public Dimension vGrid = new Dimension(25, 25);
	/**
	 * Static, so every instance shares it; init derives scale from it, and setDimForUipane shrinks
	 * its height in place.
	 */
	public static Dimension dim = new Dimension(1366, 768);
	public static Dimension dimRaw = new Dimension(1366, 768);
    DPoint pDim=new DPoint(345, 194);
    public static final int gridW=77;
    public static final int gridH=43;
    
	public ImageIcon logo;
	public ImageIcon ready_a;
	public ImageIcon ready_b;
	public ImageIcon ready_c;
	public ImageIcon ready_d;
	public ImageIcon officon;
	public ImageIcon backbt;
	public ImageIcon selected;
	public ImageIcon deselected;
	public ImageIcon a_up;
	public ImageIcon a_down;
	public ImageIcon showClkIcon;
	public ImageIcon amPmBt;
	public ImageIcon amPmBt_off;

	public String tableFontName;
	public String unit;

	public int tableElementFontSize;
	public int tableElementFontSize2;
	public int actionButtonFontSize;
	public int tableHeadderFontSize;
	public int menuFontSize;

    public Font tableJobName;
    public Font actionBtFont;
    public Font tablePlate;
    public Font tableHeadder;
    public Font menueFont;
    
    public Font exposerHeadderFont;
    public Font exposerTaskFont;
    public Font exposerPlateFont;
    public Font exposerTimerFont;
    public Font exposerRemainingFont;
    public Font manualTaskFont;
    public Font prefTitleFont;
    
    public static final Color limeGreen = new Color(0xADBE1B);
    public static final Color limeGreen2 = new Color(0xbdce2B);
    public static final Color limeGreen3 = new Color(0x8d9e0b);
    
    public final Color egDispBG = new Color(0xe9eaea);
	public final Color egRowBG = new Color(0xf9f9f9);
	public final Color egBlack = new Color(0x313131);
	public final Color egOutLine = new Color(0xbfbfbf);
	public final Color white = Color.white;
	public final Color black = Color.black;
	public final Color bright = new Color(0xe1e1e1);
	/**
	 * Alpha values for getOpaqueColor on the 0 to 255 scale, e.g. 40% of 255 is 102 and 90% is
	 * 229.5, which is stored as 230.
	 */
	public final int percent90=230;
	public final int percent80=204;
	public final int percent70=179;
	public final int percent40=102;
	public final int percent30=77;
	public final int percent25=64;
	public final int percent10=26;

	public Color displayBg;
	public Color tableBg;
	public Color tableBg2;
	public Color tableSelBGColor;
	public Color tableFgJobName;
	public Color tableFgPlate;

	public Color tableBgHeadder;
	public Color tableFgHeadder;
	public Color menuBGcolor;
	public Color menuFGcolor;
	public Color menuSelColor;
	public Color menuSelFGColor;
	public Color menuSepcolor;
	public Color menuDispColor = new Color(67,67,67);
	public Color menuDispFGColor = new Color(142,142,142);
	public Color buttonEnaBGcolor;
	public Color buttonEnaFGColor;
	public Color buttonDisBGcolor;
	public Color buttonDisFGColor;

	public Color exposePanelBGColor;
	public Color exposePanelFGColor;
	public Color exposePanelSelColor;
	public Color exposePanelHeadBGColor;
	public Color exposePanelHeadFGColor;
	public Color arrowColor;
	public Color arrowSelColor;

	public int tableLeftIconGap=2;
	public int tableRightMinGap=1;

	//main view
	public Dimension jobMTableBody=new Dimension(27, 22);//colums and number of elements that fit.
	/**
	 * Width in columns and height in rows, in grid cells.
	 */
	public Dimension tableHead=new Dimension(27, 3);//colums and number of elements that fit.
	public Dimension tableRow=new Dimension(27, 4);//colums and number of elements that fit.
	public int topFrame=4;

	public Dimension nextTableBody=new Dimension(27, 4);//colums and number of elements that fit.
	public Dimension uvTableBody=new Dimension(22, 4);//colums and number of elements that fit.
	public Dimension doneTableBody=new Dimension(22, 22);//colums and number of elements that fit.
	public Dimension menuButtons = new Dimension(13, 3);
	/**
	 * Button sizes in grid cells as x = width and y = height.
	 */
	public DPoint buttons=new DPoint(6.5,4);
	public DPoint Tbuttons=new DPoint(5.5,4.5);
	public DPoint ebuttons=new DPoint(5.75,3);
	public DPoint largeButtons=new DPoint(11.0,3);

	//expose panel - Arrow position
    public IBox positionLabel = new IBox(3, 3, 9, 2);
    /**
     * Positions here are whole grid cells, unlike the DBox fields, which allow fractions of a
     * cell.
     */
    public IBox positionEntry = new IBox(3, 5, 8, 2);
    public Dimension arrow=new Dimension(3,1); //Rows and colomns
    
	//expose panel
    public IBox exposePanel=new IBox(32, 5, 43, 38);
    /**
     * Each DBox below is x, y, width, height in cells; the DPoint and Dimension fields give sizes
     * in cells.
     */
    public Dimension exposePanelHeadder=new Dimension(23,3); //Rows and colomns
    public DBox exposePanelTaskArea=new DBox(1,1,41,6); //x, y, width, height in grid units
    public DBox exposePanelPNameArea=new DBox(1,20,41,3); //x, y, width, height in grid units
    public DBox exposePanelPSizeArea=new DBox(1,25,41,3); //x, y, width, height in grid units
    public int taskTopGap = 10;
	public DBox exposePanelTimeArea=new DBox(1,16,41,3); //x, y, width, height in grid units
	public double eCol1W=13.0;
	public double eCol2W=17;
	public double eCol3W=13;
	public double egap=0;
	public DBox exposePanelLoadArea=new DBox(0, 15.5, 41, 2); //x, y, width, height in grid units
	public DBox exposePanelProgressArea=new DBox(0,19.5,12,10); //x, y, width, height in grid units
	public DBox exposePanelLoadProgressArea=new DBox(0,20.5,8,8); //x, y, width, height in grid units
	public DBox exposePanelUnloadProgressArea=new DBox(0,20.5,8,8); //x, y, width, height in grid units
	public DBox exposePanelRTimeArea=new DBox(10,31,23,3); //x, y, width, height in grid units
	public Dimension exposeStartButton=new Dimension(9,6); //Rows and colomns
	public Dimension exposeStopButton=new Dimension(7,6); //Rows and colomns
	public Dimension exposePanelButtonAreaPosition=new Dimension(0,9); //Rows and colomns

	public int exposerHeadderFontSize;
	public int exposerTaskFontSize;
	public int exposerTimerFontSize;
	public int exposerRemainingFontSize;
	public int prefTitleFontSize;
	
	public DBox exposeXPSTaskArea=new DBox(1,30,20,3);
	public DBox exposeWasherTaskArea=new DBox(22,30,20,3);

	//position input panel
    public IBox exposePanelPosInput=new IBox(1,27,30,3);
	
    public DPoint servicePin=new DPoint(28, 14);
	public DBox pinLB=new DBox(41,14,1.6,1.2);
	public DBox pinMessage=new DBox(41,12,30,1.5);
	public DBox manageKeyBT=new DBox(41,17,6,5);
	
    /**
     * Row and column anchors shared by the focus boxes below; they must be declared before those
     * boxes, or the boxes would be built from the default 0.
     */
    public double row1=13;
    public double row2=17;
    public double row3=21;
    public double row4=30;
    public double row5=36;
    public double row1h=3.5;
    public double row4h=2;
    public double col1=7;
    public double col1a=18.5;
    public double col2=22;
    public double col3=46;
    public double col3W=12.0;
    public double fyGap=5;

    /**
     * Built from col2, row1 and row1h, so at construction it is at x = 22, y = 13, with height
     * 3.5.
     */
    public DBox focusButtons=new DBox(col2, row1, 23, row1h);
    public DBox focusLabel=new DBox(col1, row1, 7, row1h);
    public DBox focusValue=new DBox(col2, row1, 10, row1h);

    /**
     * The cast truncates row1, so the position is (11, 13).
     */
    public Point plateTabPos=new Point(11,(int)row1);
    public DBox plateSelOK=new DBox(58,30,10,4);

    public DBox advOkBt=new DBox(60,33,13,5);
    /**
     * Column and row anchors for the box below, which indexes into them during field
     * initialisation.
     */
    public double[] advCol={11,18,21,37,47};
    public double[] advRow={12,20};

    public double dispH=2;
    public double inpH=3;
    public double dispW=8;
    public double inpW=11;
    public double dispyGap=1;

    /**
     * Frames the columns and rows above with a one-cell margin: x = 11-1 = 10, y = 12-1 = 11,
     * width = 47+11+1-10 = 49, height = 2*2+2*1+1 = 7 cells.
     */
    public DBox infoBox=new DBox(advCol[0] -1, advRow[0] -1, advCol[4] +inpW +1 -(advCol[0] -1), 2*dispH +2*dispyGap +1);
	public Color infoBG=new Color(250,250,250);
    
	public DBox linesInfoArea=new DBox(9, 11, 44, 6);
    
	public DBox linesDisplay=new DBox(13.6, 19, 34.8, 15.0);
	public DBox lineSelBt=new DBox(13, 36, 6.2, 3.0);
	public DBox linesFinishBT=new DBox(57, 33, 11.0, 6.0);
    public double linesBtGap=1.2;

	public double p_col0=4;
	public double p_col1=19;
	public double p_col2=44;
	public double p_col3=53;
	/**
	 * The p_col values are declared above so these boxes see them during field initialisation.
	 */
	public DBox prefLangSel=new DBox(p_col0, 11.5, 9.0, 2.0);
	public DBox prefLangCb=new DBox(p_col1, 11.0, 18, 3);
	public DBox prefTimeS=new DBox(p_col2, 10.5, 18.0, 2.0);
	public DBox prefTimeCB=new DBox(p_col3, 13, 2.0, 2.0);
	/**
	 * Reuses the x of prefLangSel and prefLangCb, so these must stay declared after those boxes.
	 */
	public DBox prefLPos=new DBox(prefLangSel.getX(), 16.5, 16.0, 2);
	public DBox prefLTf=new DBox(prefLangCb.getX(), 19.0, 19, 3);
	public DBox prefLla=new DBox(prefLangSel.getX(), 19.5, 19.0, 2);
	public DBox prefAHTog=new DBox(40, 23.0, 2.0, 2.0);
	
	//calibration panel
	public Point unitCDITabPos=new Point((int)p_col0, 32);
	/**
	 * Shared width for the three table dimensions below, so they stay aligned.
	 */
	int uCDItableWidth=22;
	public Dimension unitCDITableBody=new Dimension(uCDItableWidth, 4);
	public Dimension uCDITableHead=new Dimension(uCDItableWidth, 3);
	public Dimension uCDITableRow=new Dimension(uCDItableWidth, 2);

	//boost panel;
	int brow=11;
	/**
	 * All three tables start on the same row, brow = 11.
	 */
	public Point boostFTabPos=new Point(4, brow);
	public Point boostBTabPos=new Point(21, brow);
	public Point boostCTabPos=new Point(58, brow);
	public Dimension boostTableBody=new Dimension(15, 23);
	public Dimension boostTableHead=new Dimension(15, 3);
	public Dimension boostTableRow=new Dimension(15, 3);
	public DBox boostValue=new DBox(42, 12.5, 10, 2.5);
	/**
	 * Half of a boost table row wide and one row high, from integer fields: 15/2.0 = 7.5 by 3
	 * cells.
	 */
	public DBox boostButtonPos=new DBox(38.5, 39, boostTableRow.width/2.0,boostTableRow.height);
	public DBox boostWarnArea=new DBox(38, 21, 18, 13);
	
	public String menuExpose;
	public String menuMerge;
	public String menuHistory;
	public String menuOption;
	
	/**
	 * Copied as they are into eIconNames by the constructor, with no resolution folder prefix.
	 */
	public String[] emicons={"plate_load.png", 
			"vacuum_on.png", 
			"home.png",
			"vacuum_off_2018.png",
			"drum_not_locked.png",
			"plate_unpload.png"};
	public String unLockIcon="drum_locked.png";
	public String positionImageIcon="Crystal_Load_place_Image.PNG";
	public String[] ejmicons={"delete.png",
			"move_to_top.png",
			"info.png"
			};
	
	
	/**
	 * Base names that setFullHd or setHd prefix with a folder into justIconNames, which the
	 * constructor loads into justI in the same order.
	 */
	public String[] justicons={
			"uv larger.png",
			"uv.png",
			"Radio_1.png",
			"Pref_Toggle_1.png",
			"Toggle_1_autohome.png",
			"AE_Icon.gif",
			"Toggle_Auto_off.gif",
			"Toggle_Auto_on.gif",
			"Auto_Ok.gif",
			"Auto_OFF.gif",
			"Toggle_1a.png",
			"Laser_Park_Position.png",
			"Toggle_0.png",
	};
	/**
	 * Indexes into justicons and justI; each value matches the position of its file in justicons,
	 * so the two lists must be reordered together.
	 */
	public final int H_UV_LARGE=0;
	public final int H_UV=1;
	public final int RADIO=2;
	public final int TOGGLE=3;
	public final int AUTOHOME=4;
	public final int AEJOB=5;
	public final int AutoMaticOn=6;
	public final int AutoMaticOff=7;
	public final int AutoOn=8;
	public final int AutoOff=9;
	public final int TOGGLEON=10;
	public final int LASERPOS=11;
	public final int TOGGLEOFF=12;

	/**
	 * Loaded icons, one per justIconNames entry, indexed by the constants above.
	 */
	public ImageIcon[] justI;
	
	public String[] eicons={"start.png", 
			                "Stop.gif", 
			                "Pause.gif", 
			                "startAuto.gif"};
	//time job View;
	public String[] ticons={"UV3_Shutdown.gif", 
	                        "UV3_Service.gif",	 
				            "Pause.gif"};
	
	public String[] fIcons={"Arrow_left.png",
			                "Arrow_right.png",
			                "CF_L_Mirrored.png",
			                "CF_R_Mirrored.png",
			                "CF_Laser_Lines_Gap.png",
			                "CF_Laser_Lines_Height.png",
			                "CF_Position_Strip_S.png",
			                "CF_Postion_Strip.png",
			                "CF_Select_Density_1.png",
			                "CF_Select_Density_2.png",
			                "CF_Select_Density_3.png",
			                "CF_Select_Density_4.png",
			                "CF_Select_Density_5.png",
			                "CF_Select_Density_6.png",
			                "CF_Select_Density_7.png",
			                "CF_Select_LongTrack_1.png",
			                "CF_Select_LongTrack_2.png",
			                "CF_Select_ShortTrack_0.png",
			                "CF_Select_ShortTrack_1.png",
			                "CF_Strip_Type_DensityPatches_0.png",
			                "CF_Strip_Type_DensityPatches_1.png",
			                "CF_Strip_Type_LaserLines_0.png",
			                "CF_Strip_Type_LaserLines_1.png",
	};
	
	public String[] e_iconNames; //the main icon for the expose panel
	public String[] toolIconNames;
	public String[] focusIconNames;
	public String[] justIconNames;
	public String[] eIconNames; //the tool buttons for the expose panel
	public String[] ejIconNames;
	
	                        
	public Font[] cfonts;

	
	/**
	 * Ratio of real panel pixels to virtual canvas pixels per axis; set by init and read by every
	 * getSize and getCell method.
	 */
	public DPoint scale;
	public IBox toDoList;
	public IBox nextList;
	
	
	/**
	 * Chooses between setFullHd and setHd in the constructor; init sets it to HD when the width it
	 * receives is 1366.
	 */
	public int screenRes;
    public int FULLHD=0;
    public int HD=1;
    public ImageIcon red_Icon;
	public ImageIcon gv_1;
	public ImageIcon gv_2;
	public ImageIcon gv_3;
	public ImageIcon gv_4;
	public ImageIcon gv_5;
	public ImageIcon gv_6;
	public ImageIcon crystalStartScreen;
	public boolean TouchPadDevice=false;
	public ImageIcon options_desel;
	public ImageIcon options_sel;
	public ImageIcon stepTest;
	public int manualTaskFontSize;

	
	
	/**
	 * Sets colours, fixes the scale, picks the resolution set, resolves the font family and then
	 * builds fonts and icons; unit is kept for the formatting helpers, and langCode only affects
	 * the font family.
	 */
	public HawkLandF (String unit, int langCode)
	{
		// Default, which init below can change to HD before the resolution set is chosen.
		screenRes=FULLHD;
		
		this.unit = unit;
		// The icon loading calls in this constructor all go through Converter.getIcon with a null
		// first argument.
		crystalStartScreen=Converter.getIcon(null, "CDI_Crystal_Start.png");
		
		// The name arrays are sized from their source lists before setFullHd or setHd and the copy
		// loops fill them.
		ejIconNames=new String[ejmicons.length];
		eIconNames=new String[emicons.length];
		justIconNames=new String[justicons.length];
		e_iconNames=new String[eicons.length];
		toolIconNames=new String[ticons.length];
		focusIconNames=new String[fIcons.length];

		// The colours derived through getOpaqueColor keep black or egDispBG in RGB and only change
		// the alpha.
		displayBg=egDispBG;
		tableBg=white;
		tableBg2=egRowBG;
		tableFgJobName=new Color(51,51,51);
		tableFgPlate=new Color(153, 153, 153);

		// Black at alpha 102, i.e. 40% coverage.
		tableBgHeadder=getOpaqueColor(black, percent40);

		tableFgHeadder=new Color(229,229,229);
		tableSelBGColor=new Color(200,200,200);
		menuSepcolor=getOpaqueColor(egDispBG, percent25);
		menuBGcolor=egBlack;
		menuFGcolor=egDispBG;
		menuSelColor=egDispBG;
		menuSelFGColor=black;
		buttonEnaBGcolor=limeGreen;
		buttonEnaFGColor=white;
		buttonDisBGcolor=displayBg;
		buttonDisFGColor=white;;
		
		exposePanelBGColor=white;
		exposePanelFGColor=new Color(51,51,51);

		
		exposePanelSelColor=limeGreen;
		exposePanelHeadBGColor=getOpaqueColor(black, percent30);
		exposePanelHeadFGColor=new Color(229,229,229);

		arrowColor=getOpaqueColor(black, percent40);
		arrowSelColor=limeGreen;

		// Must run before the resolution branch, since it sets scale and may set screenRes; with
		// dim still at its default width of 1366 it selects HD.
		init(dim);
		red_Icon=Converter.getIcon(null, "e_kreis_rot.gif");
		gv_1=Converter.getIcon(null, "GV_AX.png");
		gv_2=Converter.getIcon(null, "GV_VAC.png");
		gv_3=Converter.getIcon(null, "GV_AutoOn.png");
		gv_4=Converter.getIcon(null, "GV_AutoOff.png");
		// Derived from the already loaded gv_3 and gv_4 images through makeOffImage, so those two
		// must load first.
		gv_5=new ImageIcon(makeOffImage(gv_3.getImage()));
		gv_6=new ImageIcon(makeOffImage(gv_4.getImage()));
		
		// Fills the font sizes and the prefixed icon name arrays; both must be set before the Font
		// objects and justI are built below.
		if(screenRes==FULLHD)
		{
			setFullHd();
		}
		else
		{
			setHd();
		}

		// Copies the tool, expose and job icon names without any folder prefix.
		for(int n=0;n<ticons.length;n++)
		{
			toolIconNames[n]=ticons[n];
		}
		for(int n=0;n<eIconNames.length;n++)
		{
			eIconNames[n]=emicons[n];
		}
		for(int n=0;n<ejIconNames.length;n++)
		{
			ejIconNames[n]=ejmicons[n];
		}

        //language dependent icons and fonts!
		tableFontName = "Verdana Bold";
		// Scans the installed font family names for an exact case-insensitive match of "Verdana
		// Bold", printing each name checked and stopping at the first match.
		boolean knownFont = false;

        // Get the local graphics environment (contains collection of all the fonts available to the platform)
        GraphicsEnvironment gfxEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Get the font list from this environment
        String[] fonts = gfxEnv.getAvailableFontFamilyNames();
        // loop through this list, searching for the font
        for(int i = 0;i < fonts.length;i++){
            // print the font name
            System.out.println(fonts[i]);
            // Only equality is tested, so a family such as "Verdana Bold Italic" does not count as
            // a match.
            if(fonts[i].equalsIgnoreCase(tableFontName))
            {
                knownFont = true;
                break;
            }
        }
		
		// Set nowhere else in the constructor, so the check below always builds tableJobName.
		boolean found=false;

        // The fallback is applied before the language override, so codes 7 to 10 replace whichever
        // family was chosen here.
        if(knownFont==false)
        {
        	tableFontName="Verdana";
        }
        // Codes 7, 8 and 9 take the Chinese family and code 10 takes the Korean one; every other
        // code keeps the Verdana choice.
        if(langCode>6&&langCode<10)
        {
        	tableFontName =getChineseFontName();
        }
        else if(langCode==10)
        {
        	tableFontName=getKoreanFontName();
        }

        // Style 0 is Font.PLAIN and 1 is Font.BOLD; the sizes come from setFullHd or setHd, except
        // exposerPlateFont, which is always 36.
        if(!found)
        {
	        tableJobName = new Font(tableFontName, 0, tableElementFontSize);
        }
		actionBtFont=new Font(tableFontName, 0, actionButtonFontSize);
        tablePlate = new Font(tableFontName, 0, tableElementFontSize2);
        tableHeadder = new Font(tableFontName, 1, tableHeadderFontSize);
        menueFont = new Font(tableFontName, 0, menuFontSize);
        exposerPlateFont = new Font(tableFontName, 1, 36);
        exposerHeadderFont = new Font(tableFontName, 1, exposerHeadderFontSize);
        exposerTaskFont = new Font(tableFontName, 0, exposerTaskFontSize);
        exposerTimerFont = new Font(tableFontName, 0, exposerTimerFontSize);
        exposerRemainingFont = new Font(tableFontName, 1, exposerRemainingFontSize);
        prefTitleFont = new Font(tableFontName, 1, prefTitleFontSize);
     

        // Loads one icon per prefixed name, so the resolution folder chosen above decides which
        // files are read.
        justI=new ImageIcon[justIconNames.length];
        for(int n=0;n<justIconNames.length;n++)
        {
        	justI[n]=Converter.getIcon(null, justIconNames[n]);
        }
		logo=Converter.getIcon(null, "Esko_Logo_10.jpg");
		ready_a=Converter.getIcon(null, "Ready_a.gif");
		ready_b=Converter.getIcon(null, "Ready_c.gif");
		ready_c=Converter.getIcon(null, "Ready_c1.gif");
		ready_d=Converter.getIcon(null, "Ready_d.gif");
		officon=Converter.getIcon(null, "OffIcon.gif");
		backbt=Converter.getIcon(null, "BackBt.gif");
		selected=Converter.getIcon(null, "Selected.gif");
		deselected=Converter.getIcon(null, "Deselected.gif");
		options_desel=Converter.getIcon(null, "HawkFullHD/Options_0.png");
		options_sel=Converter.getIcon(null, "HawkFullHD/Options_1.png");
		stepTest=Converter.getIcon(null, "HawkFullHD/steptest.png");

		// Built after the icon loading, but its size was also set by setFullHd or setHd.
		manualTaskFont = new Font(tableFontName, 0, manualTaskFontSize);
        a_up=Converter.getIcon(null, "HawkFullHD/Arrow_up.gif");
        a_down=Converter.getIcon(null, "HawkFullHD/Arrow_down.gif");
		showClkIcon=Converter.getIcon(null, "Show_Clock2.gif");
		amPmBt=Converter.getIcon(null, "HawkFullHD/CB_on.gif");
		amPmBt_off=Converter.getIcon(null, "HawkFullHD/CB_off.gif");
		// Holds the same Font objects as tableJobName and tablePlate, so it must be filled only
		// after those fonts are built.
		cfonts=new Font[2];
		cfonts[0]=tableJobName;
		cfonts[1]=tablePlate;
	}
	
	//reduces the available height by the menu height
	public void setDimForUipane()
	{
		// Uses the current scale; with the default 768 pixel height, getSizeY(3) =
		// (int)(75*0.7111+0.5) = 53, so dim becomes 1366x715; scale is not recomputed here.
		hmenu=getSizeY(menuButtons.height);
		dim=new Dimension(dim.width, dim.height-hmenu);
	}
	/**
	 * Casts the given Graphics and adds the desktop font rendering hints when the platform
	 * provides them; a Graphics that is not a Graphics2D makes the cast throw ClassCastException.
	 */
	public Graphics2D getGraphics2D(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
	
		// The awt.font.desktophints property holds the platform text antialiasing settings, or
		// null when it has none.
		Map<?,?> renderingHints =
		(Map<?,?>)(Map<?,?>) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		
		if (renderingHints != null) {
		g2d.addRenderingHints(renderingHints);
		}
		return g2d;
	}

	/**
	 * The constructor calls this for language codes 7 to 9.
	 */
	public String getChineseFontName() {

		return "Takao";
	}

	/**
	 * The constructor calls this for language code 10; it returns the same family as
	 * getChineseFontName.
	 */
	public String getKoreanFontName() {

		return "Takao";
	}


    /**
     * Converts a cell box into a pixel box; each part is scaled and rounded on its own, so the
     * pixel width of adjacent boxes can differ by one from the gap between their positions.
     */
    public IBox getBounds(int cx, int cy, int cw, int ch)
    {
    	// Only the y position is shifted by YmenuOffset cells; the height is unchanged, and
    	// getMBounds skips this shift.
    	cy-=YmenuOffset;

        return new IBox(getSizeX(cx), getSizeY(cy),getSizeX(cw),getSizeY(ch) );
    }
    
    /**
     * Same as the int version but allows fractional cells, e.g. a y of 0.5 cells.
     */
    public IBox getBounds(double cx, double cy, double cw, double ch)
    {
    	cy-=YmenuOffset;
        return new IBox(getSizeX(cx), getSizeY(cy),getSizeX(cw),getSizeY(ch) );
    }
    
    /**
     * Like getBounds but without the YmenuOffset shift.
     */
    public IBox getMBounds(double cx, double cy, double cw, double ch)
    {
        return new IBox(getSizeX(cx), getSizeY(cy),getSizeX(cw),getSizeY(ch) );
    }
    
    /**
     * Cells times 25 virtual pixels times scale, rounded half up; e.g. with a panel width of 1366,
     * 10 cells give 250*0.7115 = 177.9, which becomes 178.
     */
    public int getSizeX(double cells)
    {
        double d=cells*vGrid.width;
        return (int)(d*scale.getX()+0.5) ;
    }

    /**
     * Same rounding on the vertical axis; with a height of 768, 3 cells give 75*0.7111 = 53.3,
     * which becomes 53.
     */
    public int getSizeY(double cells)
    {
        double d=cells*vGrid.height;
        return (int)(d*scale.getY()+0.5) ;
    }
    
    /**
     * Int overload, so int arguments such as in getBounds(int,...) resolve here, with the same
     * arithmetic as the double version.
     */
    public int getSizeX(int cells)
    {
        double d=cells*vGrid.width;

        return (int)(d*scale.getX()+0.5) ;
    }
    
    /**
     * Builds a new image by running the source image through a TintFilter with black and the
     * arguments 1 and 2; the JPanel only supplies createImage.
     */
    private Image makeOffImage(Image i)
    {
		Image im2 = new JPanel().
				createImage(new FilteredImageSource(i.getSource(), 
				new TintFilter(Color.black, 1, 2)));

		return im2;
		
    }

    /**
     * Int overload of getSizeY with the same arithmetic.
     */
    public int getSizeY(int cells)
    {
        double d=cells*vGrid.height;
        return (int)(d*scale.getY()+0.5) ;
    }
    
    /**
     * Inverse of getSizeX, returning fractional cells: 178 pixels at the 1366 width give
     * 178/17.79, about 10.01 cells.
     */
    public double getCellX(int pos)
    {
    	return pos/(vGrid.width*scale.getX());
    }

    /**
     * Inverse of getSizeY, e.g. 53 pixels at the 768 height give 53/17.78, about 2.98 cells.
     */
    public double getCellY(int pos)
    {
    	return pos/(vGrid.height*scale.getY());
    }
    
    /**
     * Sets scale from the static dim; with a null argument it first replaces dim with the screen
     * size.
     */
    public void init(Dimension d)
    {
    	// When d is not null, only its width is read below; the scale itself always comes from
    	// dim.
    	if(d==null)
    	{
    		d=Toolkit.getDefaultToolkit().getScreenSize();
   	       dim= new Dimension(d.width,d.height);
    	}
    	// For the default 1366x768 panel this gives 0.7115 by 0.7111.
    	scale=new DPoint(dim.width/(double)vDim.width, dim.height/(double)vDim.height);
    	
    	// Only a width of exactly 1366 switches to HD; every other width leaves screenRes
    	// unchanged.
    	if(d.width==1366)
			screenRes=HD;
    }
    /**
     * Font sizes for the larger layout, plus icon names under the HawkFullHD folder.
     */
    private void setFullHd()
    {
    	// The local variable hides the field, and the queried resolution is replaced by 72, so
    	// each factor 72/72 is 1.
    	int screenRes=Toolkit.getDefaultToolkit().getScreenResolution();
    	screenRes=72;
    	
    	// With the factor of 1 each size equals its base number, e.g. 22 for action buttons and 30
    	// for the menu.
    	actionButtonFontSize=(int)Math.round(22.0*screenRes/72.0);
    	tableElementFontSize=(int)Math.round(26.0*screenRes/72.0);
    	tableElementFontSize2=(int)Math.round(24.0*screenRes/72.0);
    	tableHeadderFontSize=(int)Math.round(24.0*screenRes/72.0);
    	menuFontSize=(int)Math.round(30.0*screenRes/72.0);
    	exposerHeadderFontSize=tableHeadderFontSize;
    	exposerTaskFontSize=(int)Math.round(26.0*screenRes/72.0);
    	exposerTimerFontSize=(int)Math.round(26.0*screenRes/72.0);
    	exposerRemainingFontSize=(int)Math.round(36.0*screenRes/72.0);
    	prefTitleFontSize=(int)Math.round(26.0*screenRes/72.0);
    	topFrame=10;
		 // Prefixes every base name with its folder; these arrays were sized from the same source
		 // lists in the constructor.
		 for (int n=0;n<justicons.length;n++)
			{
				justIconNames[n]="HawkFullHD/"+justicons[n];
			}
		 for (int n=0;n<eicons.length;n++)
			{
				e_iconNames[n]="HawkFullHD/"+eicons[n];
			}
		 for (int n=0;n<fIcons.length;n++)
			{
				focusIconNames[n]="HawkFullHD/"+fIcons[n];
			}
		 manualTaskFontSize=(int)Math.round(30.0*screenRes/72.0);
    }
    /**
     * Smaller font sizes for the HD layout; the same 72 override makes each size equal its base
     * number, e.g. 17 for table headers.
     */
    private void setHd()
    {
    	int screenRes=Toolkit.getDefaultToolkit().getScreenResolution();
    	
    	screenRes=72;
    	// exposerRemainingFontSize is 70 here against 36 in setFullHd, so it is the one size that
    	// grows in the smaller layout.
    	tableHeadderFontSize=(int)Math.round(17.0*screenRes/72.0);
    	actionButtonFontSize=(int)Math.round(16.0*screenRes/72.0);
    	tableElementFontSize=(int)Math.round(18.0*screenRes/72.0);
    	tableElementFontSize2=(int)Math.round(17.0*screenRes/72.0);
    	menuFontSize=(int)Math.round(21.0*screenRes/72.0);
    	exposerHeadderFontSize=tableHeadderFontSize;
    	exposerTaskFontSize=(int)Math.round(18.0*screenRes/72.0);
    	exposerTimerFontSize=(int)Math.round(18.0*screenRes/72.0);
    	exposerRemainingFontSize=(int)Math.round(70.0*screenRes/72.0);
    	prefTitleFontSize=(int)Math.round(18.0*screenRes/72.0);

    	topFrame=4;
		 for (int n=0;n<justicons.length;n++)
			{
				justIconNames[n]="HawkHD/"+justicons[n];
			}
		 for (int n=0;n<eicons.length;n++)
			{
				e_iconNames[n]="HawkFullHD/"+eicons[n];
			}
		 for (int n=0;n<fIcons.length;n++)
			{
				focusIconNames[n]="HawkFullHD/"+fIcons[n];
			}
		 manualTaskFontSize=(int)Math.round(24.0*screenRes/72.0);
    }
    
    /**
     * Returns a new colour with the same RGB and op as alpha from 0 (transparent) to 255 (opaque);
     * values outside that range make the Color constructor throw IllegalArgumentException.
     */
    public Color getOpaqueColor(Color c,int op)
    {
    	return new Color(c.getRed(), c.getGreen(),c.getBlue(),op);
    }
    
    /**
     * v is in millimetres; it is converted into unit by Converter, formatted with post passed as
     * the digit count, and the unit text is appended.
     */
    public String formatValueWithUnit(double v , int post)
    {
    	double d=Converter.mmToUnit(v,unit);
    	return Converter.formatDouble(d, 8, post)+unit;
    }
    /**
     * Formats both axes in the same unit, joined by "x" with no spaces and the unit given only
     * once at the end.
     */
    public String getSizeInUnit(DPoint p, int post) {
		double d1 = Converter.mmToUnit(p.getX(), unit);
		double d2 = Converter.mmToUnit(p.getY(), unit);
		String ret =  Converter.formatDouble(d1, 8, post) + "x"
				+ Converter.formatDouble(d2, 8, post) + unit;

		return ret;
	}

    /**
     * Rounds each axis half up to a whole number (for non-negative values), e.g. 210.6 by 297.4
     * become "211 x 297" followed by the unit.
     */
    public String getSizeInUnitI(DPoint p) 
    {
		int d1 = (int)(Converter.mmToUnit(p.getX(), unit)+0.5);
		int d2 = (int)(Converter.mmToUnit(p.getY(), unit)+0.5);
		return d1 + " x " + d2 + unit;
	}
}
