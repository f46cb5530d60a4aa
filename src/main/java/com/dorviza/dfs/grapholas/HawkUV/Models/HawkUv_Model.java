/*
 * Holds the shared state behind the plate exposer's touch screens and carries out the actions
 * those screens trigger. The state covers the button StateModels, the plate lists, the exposure
 * and error flags and the chosen plate format. An expose job passes checkMainSet, checkBackEnergy
 * and, for step tests, checkBatchNumber, then runs through doExposeStart. At the end, exposeDone
 * calls doManualReady to build the result texts, log usage and report to the UV server, and
 * doPlateRemoved later brings everything back to idle. setEnable and updateState recompute button
 * states and status texts from the shared flags, and most state changes end in one of them. Side
 * tasks cover plate-list updates and system backups from a detected drive, warm start and shutdown
 * through a local BRControl link, and usage logging.
 */
package com.dorviza.dfs.grapholas.HawkUV.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.HawkUV.BRInterface.BRService.BRControl;
import com.dorviza.dfs.grapholas.HawkUV.Com.ExposeParams;
import com.dorviza.dfs.grapholas.HawkUV.Com.NetCommands;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Exposer;
import com.dorviza.dfs.grapholas.HawkUV.MaintenanceObject;
import com.dorviza.dfs.grapholas.HawkUV.UVComponents.PopUp;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_UI;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_BackupUi;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_CFloor_StartUi;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_ManagePlates;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_ManualMAIN;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_ManualProgress;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_ManualReady;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_OptionsMain;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_PreferencesUI;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_StepTestUi;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_TeachInUI;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_UpdateListUi;
import com.dorviza.dfs.grapholas.HawkUV.UvPlateList;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.ProgressUpdateInterface;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Service.ExportPlates;
import com.dorviza.dfs.grapholas.Service.ZipLogs;
import com.dorviza.dfs.grapholas.Tools.AutoDetectDrive;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.UV_Server.UVS_Commands;
import com.dorviza.dfs.grapholas.UV_Server.UVServer;
import com.dorviza.dfs.grapholas.UV_Server.WasherStatus;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DI;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The MVC-Model for the plate exposing machine
 */
public class HawkUv_Model
    implements ProgressUpdateInterface
{
    // ----- variables ----------------------------------------------------
    
	public static final int EXPOSEIDLE = -1;
	/**
	 * These values, together with EXPOSEIDLE, are what exMode holds. doPlateRemoved chooses the
	 * card to return to from them, and checkMainSet and checkBackEnergy treat TEACHINMODE
	 * specially.
	 */
	public static final int REGULAREXPOSE = 0;
	public static final int TEACHINMODE = 1;
	public static final int FLOORCHECK = 2;
	
	/**
	 * Read and written only through setExposeMode and getExposeMode. doExposeStart sets it only
	 * after checkMainSet passes, and doPlateRemoved puts it back to EXPOSEIDLE.
	 */
	private int exMode = EXPOSEIDLE;

	/**
	 * Set to 0 when a job starts and to 1000 by doManualReady and doReset.
	 * updateWithRemainingTimeInfoFromBuvd reads exStep - 1 as the index of the zone that is
	 * running.
	 */
	public int exStep = 0;
    public static int IDLE= 0;
    public static int MOVEBUSY= 1;
    public static int EXPOSING= 2;
    
    /**
     * Index into ebts; eMax is the length of that array.
     */
    public final int ExposeStart = 0;
    public final int eMax = 1;
    
    /**
     * Indexes into mvBts; moveMax is the length of that array.
     */
    public final int MOVELEFT= 0;
    public final int MOVERIGHT= 1;
    public final int moveMax= 2;

    /**
     * Index into pebts; ePMax is the length of that array.
     */
    public final int ExposeStop=0;
    public final int ePMax = 1;

    /**
     * Indexes into svcbts. SERVICETOOL is written in hex but equals 8, so svcMax of 9 covers
     * indexes 0 to 8.
     */
    public final int TEACHIN = 0;
    public final int WARMSTART = 1;
    public final int MAINTSYS = 2;
    public final int MAINTUV = 3;
    public final int VNCSVC = 4;
    public final int VNCSEC = 5;
    public final int VNCPH = 6;
    public final int EXITUI = 7;
    public final int SERVICETOOL = 0x08;
    public final int svcMax = 9;

    /**
     * Static indexes into stBt, whose length is stMax.
     */
    public final static int RESET = 0;
    public final static int RESETWASHER = 1;
    public final static int SERVICE = 2;
    public final static int TEAMVIEWER = 3;
    public final static int stMax = 4;

    /**
     * OK and Cancel indexes for the update dialog buttons in ubt.
     */
    public final int UOK=0;
    public final int UCANCEL=1;
    public final int uMax=2;
    

    /**
     * OK and Cancel indexes for the backup dialog buttons in bbt.
     */
    public final int BOK=0;
    public final int BCANCEL=1;
    public final int bMax=2;
    

    /**
     * Built in the constructor before any StateModel that needs its icons or back-button labels.
     * set() also uses it to turn layout coordinates into pixel bounds.
     */
    public HawkUv_LF lf= null;
    public Exposer g;
    /**
     * plates feeds the tables, and updatePlates filters it by the chosen format. xplateDefaults is
     * read only by showMaintenance and isCertified.
     */
    public UvPlateList plates;
    public UvPlateList xplateDefaults;
    public boolean addRemovePlate=false;
    
    /**
     * idle, error, exposing and exposeStepTest decide which text updateState shows on the
     * machine-state card.
     */
    public boolean idle = true;
    public boolean timeSet8=false;
    public boolean	exposing = false;
	public boolean exposeStepTest = false;
    public boolean	locked = false;
    public boolean error = false;
    public boolean moving=false;
    public boolean jobErrorExit = false;
    protected boolean errorRec = false;
    
    /**
     * Total exposure time of the plate for the job's format. doExposeStart sets it and passes it
     * to the progress bar.
     */
    public int expectedExposureTime = 0;
    
    public int selectedCard = 0;
    
    /**
     * Washer state. ERROR and IDLE change the ready-card texts in doManualReady, and updateState
     * prints its name.
     */
    public WasherStatus vnStatus = WasherStatus.UNKNOWN;
    /**
     * Last value set by setStatus: "Error", "Busy", "Idle" or "Unknown".
     */
    public String myStatus = "UNDEFINED";
    /**
     * Stays null until setBlackList receives a list. While it is null, isOnBlacklist returns
     * false.
     */
    private Vector<String> serialBlack;
    
    /**
     * Plate of the current job, set by doExposeStart, doExternalStart and startStepTest.
     * doManualReady reads its name, and updateWithRemainingTimeInfoFromBuvd needs it to be
     * non-null.
     */
    UvPlateElement actualPe;
    public UvPlateElement measureElement;
    
    /**
     * All button arrays are built in the constructor. addChangeListener relies on that and must be
     * called afterwards.
     */
    public StateModel mbt[] = null;
    public StateModel ebts[] = null;
    public StateModel pebts[] = null;
    public StateModel svcbts[] = null;

    public StateModel stBt[] = null;
    public StateModel ubt[] = null;

    public StateModel bbt[] = null;

    public StateModel mvBts[] = null;
    public StateModel readyBt= null;
    public StateModel svcBack= null;
    public StateModel langBack= null;
    public StateModel icobt= null;
    public StateModel stepBack=null;
    
    public StateModel measureBack=null;
    public StateModel LangokBt = null;
    public StateModel LangSetClk= null;
    public StateModel updateBack = null;
    public StateModel floorStartBack=null;
    public StateModel startCFH = null;
    public StateModel pinInBack = null;
    public StateModel bupBack = null;
    public StateModel clkBack = null;
    public StateModel clkSet = null;
    public StateModel amPm = null;
    public StateModel showCk= null;
    public StateModel showFmt = null;
    public StateModel enableReliefInput = null;
    public StateModel reliefInfo = null;
    public StateModel selUni = null;
    public StateModel selLang = null;
    /**
     * cm holds the language names from column 1 of EnvironmentObject.ISOEXT. unitsS holds two
     * labels whose order (mm first, mil second) matches the row selectUnit picks.
     */
    public Vector<String> cm = null;
    public Vector<String> unitsS = null;

    public HawkOptions_Model options_model=null;
    public HawkManage_Model manage_model = null;
    public HawkEdit_Model edit_model = null;
    public Hawk_TeachInModel teach_model = null;
    public Hawk_StepTestModel step_model = null;
    public StateModel globalFormatButtons[] = null;

    /**
     * Value ranges are set in the constructor: 0 to 500 for userBE and 0 to 999999999 for both
     * batch models.
     */
    public  DoubleValModel userBE = null;   // userBackExposure
    public  IntValModel userBatch = null;
    public  IntValModel userNewBatch = null;

    /**
     * Built in the constructor from g.evo.Home. The CSV file holds the usage log, the json file
     * the JSON usage data, and historyFile the job history.
     */
    public String usagelogfile = null;
    public String historyFile = null;
    String usagelogfileJson = null;
    public String IPAdress=null;
    /**
     * Empty until setJobId is called from doExposeStart.
     */
    private String jobID = "";
    
    public boolean autoJobActive= false;
    
    public String dbVersion = "";
    public boolean usePopUps = false;
    public boolean vnLoadbusy = false;
    public boolean vnLoadFail = false;

    public boolean manualMode = true;
    public boolean startPhase = false;
    public boolean autoMode = false;
    public boolean automatOn=false;
    
    /**
     * Set to true around selection changes made by the code itself, so listeners can tell them
     * apart from user input. Callers restore the previous value or reset it to false afterwards.
     */
    public boolean ignoreEvents=false;
    public boolean initialising, setPosBusy, homing, mUvOn, autoBusy , driveCal, isAutomat, init;

    public boolean steptestJobRunning = false;
    
    public boolean undefinedMachineType = false;
    /**
     * Values for plateState.
     */
    public final static int PlateIDLE = 0;
    public final static int PARTIALEXPOSED = 1;
    public final static int EXPOSED = 2;
    public int plateState = PlateIDLE;
    public int actualTotalTime = 0;
    
    /**
     * maxWidth starts at 2000 and is replaced by setMaxFormat. setEnable compares it with 2000,
     * 1500 and 850 to enable the three global format buttons.
     */
    public double head = 0;
    public double offset = 0;
    public double maxWidth = 2000;
    public double minWidth = 0;
    public double maxCurrent = 50;
    public double IDLESPEED = 000;
    public double maxLength = 0;

    
    public double h0fac;
    public double h1fac;
    public double h2fac;

    /**
     * remainingTime is set by updateWithRemainingTimeInfoFromBuvd and counted down by
     * decreaseByOnePeriod, which never lets it drop below 2.
     */
    public int time8;
    public int remainingTime;
    public int preHeatTime;
    
    public boolean plateDetectOff;
    
    /**
     * Change these through setUserUnlocked and setServiceUnlocked, which also refresh the three
     * screens that depend on them. serviceUnlocked starts from g.prop.serviceModeEnabled.
     */
    public boolean userUnlocked = false;
    public boolean serviceUnlocked = false;
    public boolean initBusy = false;
    public boolean abortPending = false;
    private boolean errorPending = false; // If there is an user visible error that makes this plate "unusable"
    private boolean autoErrorPending = false; // If there is a hidden error (not user visible) that makes this plate "unusable"
    private boolean abortRequested = false; // The job was aborted, the plate is marked "unusable"
    /**
     * Together with an abort, a pending error or a job error exit, this makes doManualReady append
     * an extra line to the ready text.
     */
    public boolean exposePending = false;
    public boolean userStartedExposure = false;
    /**
     * Equals the fromCDI flag of the last doExposeStart. It decides whether STS_UVS_EXPOSEDONE is
     * sent and whether the washer state counts in doManualReady and setEnable.
     */
    public boolean autoStartRequested = false;
    
    public boolean resetPending = false;
    public boolean teachinPending = false;
    
    /**
     * setMaxFormat clears it only when the product's format is not pFormats[2] and
     * g.prop.allowPlateFormats is set.
     */
    public boolean plateFormatsNotPossible = true;
    
    public boolean hasViaNord = false;
    
    public boolean viaNordConnected = false;
    
    public int langCode;
    
    /**
     * 0 means unlocked. Any other value, set by lockStateChanged, blocks the start button, the
     * move buttons and two of the main-menu buttons in setEnable.
     */
    public int lockState = 0;
    public int resetTry = 0;

    /**
     * 1 means idle and 2 means busy. setPlateStateBusy and resetPlateState send the value as
     * CMD_PLATESTATE STATE=n, while setPlateState changes it without sending.
     */
    private int plateOnXPS_State = 1;
    
    /**
     * setMaxFormat sets product to the transmitted product text, or to an empty string when none
     * arrives. It appears in the undefined-machine message and the about lines.
     */
    public String _version ="";
    public String product = "Test";
    public boolean is162Protocoll = false;
    public boolean allowToDisableFormats = true;
    
	Utils ut;
	public MaintenanceObject maint = null;
    Vector<String> languages = null;
    
    /**
     * Null until setMaxFormat or selectFormat runs. While it is null, setEnable keeps the start
     * button off, and updatePlates falls back to "Default".
     */
    public String chosenPlateFormat = null;
    /**
     * Filled by setMaxFormat from the machine width. Element 0 is the fallback format wherever one
     * is needed, so isCertified and askAllPlateExposeTimes depend on it being set.
     */
    public String[] possibleFormats = null;
    
    /**
     * Evaluated once, when the model is created.
     */
    boolean admin = Exposer.isAdmin();
    
    /**
     * Created by setUsageLog. It is written to the logs by addUsage when doManualReady runs or
     * when a start throws.
     */
    UserData.LogEntry usageLE = null;
    public DimensionModel relief_dm;
    
    // ----- constructors -------------------------------------------------

    public HawkUv_Model(Exposer g)
    {
       	// The order matters: lf must exist before the StateModels that use its labels and icons,
       	// and languages must be filled before selLang reads the entry at g.evo.langCode.
       	this.g = g;
       	setExposeMode(EXPOSEIDLE);
       	String fontName = g.prop.fontName;
       	// For language code 10 the font name comes from the font in g.evo.glf instead of
       	// g.prop.fontName.
       	if(g.evo.langCode == 10)
       	{
       		fontName = g.evo.glf.getFont().getFontName();
       	}
        lf= new HawkUv_LF(g.def.unit,g.evo.langCode,fontName);
        lf.TouchPadDevice = g.prop.TouchPadDevice;
        usagelogfile = g.evo.Home + File.separator + "xps_usage.csv";
        usagelogfileJson = g.evo.Home + File.separator + "xps_usage.json";
        historyFile = g.evo.Home + File.separator + "XPS-Job.log"; 
        languages = new Vector<String>();
        
    	// Copies column 1 of every ISOEXT row. g.evo.langCode must be a valid index into this
    	// list, or building selLang below throws.
    	for(int n=0;n<EnvironmentObject.ISOEXT.length;n++)
    	{
    		String el = EnvironmentObject.ISOEXT[n][1];
    		languages.addElement(el);
    	} // enof for
        
        // The sub-models get this model so they can read its fields. addChangeListener forwards
        // listener registration to each of them.
        options_model = new HawkOptions_Model(this);
        manage_model = new HawkManage_Model(this);
        edit_model = new HawkEdit_Model(this);
        teach_model = new Hawk_TeachInModel(this);
        step_model  = new Hawk_StepTestModel(this);
        serviceUnlocked = g.prop.serviceModeEnabled;
        plates = new UvPlateList();
        xplateDefaults = new UvPlateList();
        plates.setDefaultElement(g.evo.blang.getText(151));
        readyBt = new StateModel(false,g.evo.blang.getText(1145));
        svcBack = new StateModel(false,lf.backbt);
        pinInBack = new StateModel(false,lf.backbt);
        stepBack = new StateModel(false,lf.backbt);
        
        langBack = new StateModel(false,lf.backbt);
        updateBack = new StateModel(false,lf.backbt);
        measureBack = new StateModel(false,lf.backbt);
        floorStartBack = new StateModel(false,lf.backbt);
        bupBack = new StateModel(false,lf.backbt);
        clkBack = new StateModel(false,lf.backbt);
        clkSet = new StateModel(false,g.evo.blang.getText(22));
        // The am/pm toggle starts in the state of g.def.h24.
        amPm = new StateModel(g.def.h24,lf.amPmBt);
        amPm.setOffIcon(lf.amPmBt_off);
        selLang = new StateModel(false, languages.elementAt(g.evo.langCode));
        selLang.setIcon(Converter.getIcon(null, g.evo.glf.Crystal_arrow_Down));
        selUni = new StateModel(false, g.def.unit);
        selUni.setIcon(Converter.getIcon(null, g.evo.glf.Crystal_arrow_Down));
        
        userBE = new DoubleValModel(0.0,0.0,500.0,
                        g.evo.blang.getText(738),
                        g.evo.blang.getText(739));
        userBatch = new IntValModel(0,0,999999999,
                        g.evo.blang.getText(1290),
                        "");
        userNewBatch = new IntValModel(0,0,999999999,
                        g.evo.blang.getText(1290),
                        "");


        // The three preference toggles share the on icon justI[10] and the off icon justI[12], and
        // take their initial selection from the saved defaults.
        boolean sel = g.def.showClock;
        showCk = new StateModel(sel,lf.justI[10]);
        showCk.setSelected(sel);
        showCk.setOffIcon(lf.justI[12]);
        sel = g.def.showFormat;
        showFmt = new StateModel(sel,lf.justI[10]);
        showFmt.setSelected(sel);
        showFmt.setOffIcon(lf.justI[12]);
        sel = g.def.changeReliefOnMainCard;
        enableReliefInput = new StateModel(sel,lf.justI[10]);
        enableReliefInput.setSelected(sel);
        enableReliefInput.setOffIcon(lf.justI[12]);
        
        
        LangokBt = new StateModel(false,g.evo.blang.getText(18));
        LangSetClk = new StateModel(false,g.evo.blang.getText(1239));
        
        icobt = new StateModel(false,g.evo.blang.getText(1146));
        startCFH = new StateModel(false,g.evo.blang.getText(1159));
        
        // The three main-menu buttons. Only mbt[2] gets a separate icon for its inactive state.
        mbt= new StateModel[3];
        mbt[0]= new StateModel(false,g.evo.blang.getText(1083));
        mbt[1]= new StateModel(false,g.evo.blang.getText(1183));
        mbt[2]= new StateModel(false,g.evo.blang.getText(20));
        mbt[2].setInactiveIcon(lf.options_desel);


        stBt = new StateModel[stMax];
        stBt[RESET]= new StateModel(false,g.evo.blang.getText(23));
        stBt[RESETWASHER]= new StateModel(false,g.evo.blang.getText(1305)); // Reset Washer
        stBt[SERVICE] = new StateModel(false,g.evo.blang.getText(944));
        stBt[TEAMVIEWER] = new StateModel(false,g.evo.blang.getText(1094));

        ubt = new StateModel[2];
        ubt[UOK]= new StateModel(false,g.evo.blang.getText(18));
        ubt[UCANCEL]= new StateModel(false,g.evo.blang.getText(19));

        bbt = new StateModel[2];
        bbt[BOK]= new StateModel(false,g.evo.blang.getText(18));
        bbt[BCANCEL]= new StateModel(false,g.evo.blang.getText(19));
                
        // Each ebts button gets icon e_iconNames[n]. The stop button in pebts below uses
        // e_iconNames[1], the entry after the start icon.
        ebts= new StateModel[eMax];
        for(int n= 0;n<eMax;n++)
        ebts[n]= new StateModel(false,
                            Converter.getIcon(this.g,lf.e_iconNames[n]));

        mvBts= new StateModel[moveMax];
        mvBts[MOVELEFT]= new StateModel(false,
                            Converter.getIcon(this.g,lf.moveLeftIcon));

        mvBts[MOVERIGHT]= new StateModel(false,
                            Converter.getIcon(this.g,lf.moveRightIcon));

        reliefInfo = new StateModel(false, Converter.getIcon(this.g,lf.infoIcon));

        // One unselected button per entry of UvPlateElement.pFormats, labelled with the format
        // name. setMaxFormat later selects one, and getFormatByName finds buttons by these labels.
        globalFormatButtons = new StateModel[UvPlateElement.pFormats.length];
    	for(int n=0;n<globalFormatButtons.length;n++)	{
    		globalFormatButtons[n] = new StateModel(false,UvPlateElement.pFormats[n]);
    		boolean isel = false; 
    		globalFormatButtons[n].setSelected(isel);
    	}

        // The relief input starts at 0 within the range 0 to 50. It is switched to mm or mil
        // handling from the saved unit, with units shown in the text.
        relief_dm = new DimensionModel(0.0,0.0,50.0,true,8,2,
				g.evo.blang.getText(1198),
				g.def.unit); // 'Relief' has a special format

		relief_dm.setNewUnit(g.def.unit.equalsIgnoreCase("mm"), g.def.unit);

		relief_dm.includingUnit = true;
		relief_dm.showMil = true;
		relief_dm.useFormat = true; // Also use format in mm 

		relief_dm.setEditable(true);
                   
        pebts= new StateModel[ePMax];
        pebts[ExposeStop]= new StateModel(false,
                Converter.getIcon(this.g,lf.e_iconNames[1]));
        
        
        // Slots 0 to 8 are filled in index order. setEnable loops over all svcMax of them, so each
        // slot must hold a model.
        svcbts= new StateModel[svcMax];
        svcbts[TEACHIN]= new StateModel(false,g.evo.blang.getText(1095));
        svcbts[WARMSTART]= new StateModel(false,g.evo.blang.getText(1096));
        svcbts[MAINTSYS]= new StateModel(false,g.evo.blang.getText(1097));
        svcbts[MAINTUV]= new StateModel(false,g.evo.blang.getText(1098));
        svcbts[VNCSVC]= new StateModel(false,g.evo.blang.getText(1099));
        svcbts[VNCSEC]= new StateModel(false,g.evo.blang.getText(1100));
        svcbts[VNCPH]= new StateModel(false,g.evo.blang.getText(1154));
        svcbts[EXITUI]= new StateModel(false,g.evo.blang.getText(6));
        svcbts[SERVICETOOL]= new StateModel(false,g.evo.blang.getText(1182));
        
        // Holds the same names as languages. updateLanguages hands this vector to the preferences
        // language table.
        cm = new Vector<String>();
        int length = EnvironmentObject.ISOEXT.length;
        for(int n=0;n<length;n++)
        {
        	String el = EnvironmentObject.ISOEXT[n][1];
        	cm.addElement(el);
        } // enof for
        
        unitsS = new Vector<String>();
        unitsS.addElement(g.evo.blang.getText(3)); // mm
        unitsS.addElement(g.evo.blang.getText(4)); // mil
    }
    
    /**
     * Shows the relief value of the selected plate for the chosen format in a one-button dialog.
     * When manualPage is false the selection comes from the manual start table, and when it is
     * true from the manage-plates table. Without a selection it returns and shows nothing. If the
     * plate has no such format, disp and box stay null and the dialog still appears.
     */
    public void doReliefInfo(boolean manualPage)
    {
    	String disp = null;
    	Object ob =null;
    	Box2DI box = null;
		UvPlateElement pe;
    	if(!manualPage)
    	{
    		Hawk_ManualMAIN mp = g.uih.getManualStartUi();
        	ob = mp.table.getSelectedObject();
    	}
    	else // Manage plates
    	{
    		Hawk_ManagePlates mp = g.uih.getManagePlatesUi();
    		ob = mp.table.getSelectedObject();
    	}
    	
    	if(ob==null) return;
    	else 
    	{
    		pe= (UvPlateElement)ob;
    	}
		PlateFormat pf = null;
		if(pe != null)
    	{
			String format = chosenPlateFormat;
			pf = pe.getPlateFormat(format);
			if(pf!= null)
			{
				disp = getDisplayValue(pf.getRelief());
		    	box = new Box2DI(490,264,110,50);
			}
    	}
		String[] txt = new String[1];
		int idx = 0;
		txt[idx++] = "";

		String[] options = new String[1];
		options[0] = g.evo.blang.getText(18);  // Okay
		g.Alarm(txt, lf.xpsRelief, box , disp, 1, options, false);
    }
    
    /**
     * Converts a relief value given in mm into the user's unit. For mm it prints two decimals and
     * the unit, so v = 1.5 gives "1.50 mm". For any other unit the text comes from
     * DimensionModel.getMilValue.
     */
    private String getDisplayValue(double in)
    {
    	double v =Converter.mmToUnit(in,g.def.unit);
    	
		String disp = Converter.formatDouble(v,8,2);
		
		boolean mm = g.def.unit.equalsIgnoreCase("mm");
		
		if (mm)
		{
			int post = 2;
			disp = String.format("%."+post+"f", v);
			disp += " "+g.def.unit;
		}
		else
		{
			disp = DimensionModel.getMilValue(v);
		}
		
		return disp;
    }
    
    /**
     * Runs on every plate selection. The relief field and its info button are enabled only when
     * the selected plate has the given format and that format uses back energy. A missing
     * selection throws inside the try, and the catch then disables both controls.
     */
    public void setDisplayValues(String format)
    {
    	// Sets the actual displaying value when a new plate is selected
    	try
    	{
    		Hawk_ManualMAIN ui = g.uih.getManualStartUi();
        	Object ob = ui.table.getSelectedObject();
        	
    		UvPlateElement pe = (UvPlateElement)ob;
    		PlateFormat pf = pe.getPlateFormat(format);
    		if(pf!=null)
    		{
    			
    			if(pf.hasBackEnergy()) // If this plate uses back energy / has a relief input value
    			{
    				relief_dm.setValue(pf.getRelief(),true);
    				relief_dm.setEnabled(true);
    				// Whether the relief value may be typed in on the main card follows the saved
    				// preference, even while the field is enabled.
    				relief_dm.setEditable(g.def.changeReliefOnMainCard);
    				reliefInfo.setEnabled(true);
    			}
    			else
    			{
    				relief_dm.setEnabled(false);
    				reliefInfo.setEnabled(false);
    			}
    		}
    		else
    		{
    			relief_dm.setEnabled(false);
    			reliefInfo.setEnabled(false);
    		}
    	}
    	catch(Exception ex)
    	{
    		relief_dm.setEnabled(false);
    		reliefInfo.setEnabled(false);
    	}
    }
    
    

	public UvPlateElement getActualPe()
	{
		return actualPe;
	}
	
	
	/**
	 * While the format selection is hidden and the possible formats are known, the argument is
	 * ignored and possibleFormats[0] is used. The result is stored in both the model and g.def,
	 * and all tables are then refreshed through updatePlates.
	 */
	public void selectFormat(String f)
	{
		if(!g.def.showFormat && possibleFormats!=null)
		{
			f = possibleFormats[0];
		}
		chosenPlateFormat = f;
    	g.def.format = f; // save to properties
    	updatePlates();
	}
	
	
	
	/**
	 * Scans the plates for one with more than one format. If one exists, the show-format toggle is
	 * forced on and locked, along with the matching preferences control. ignoreEvents is held true
	 * during the change so listeners ignore it, then restored to its previous value. The return
	 * value says whether such a plate was found. g.def.showFormat itself is left alone.
	 */
	public boolean enableFormatOption()
	{
		boolean b = ignoreEvents;
		ignoreEvents = true;
		
		boolean sel = g.def.showFormat;
			
		allowToDisableFormats = true;
		boolean hasMultipleFormats = false;
		for(int n=0;n<plates.size();n++)
    	{
			UvPlateElement pe = plates.elementAt(n);
			if(pe.formats.size() > 1)
			{
				allowToDisableFormats = false;
				hasMultipleFormats = true;
				break;
			}
    	}
		
		if(!allowToDisableFormats)
		{
			sel = true;
		}
		
		showFmt.setSelected(sel);
		g.uih.setVisability();
		showFmt.setEnabled(allowToDisableFormats);
		g.uih.getPreferencesUi().fLa.setEnabled(allowToDisableFormats);
		
		
        ignoreEvents = b;
        
        return hasMultipleFormats;
	}
    
	/**
	 * Only the controls listed here report to li. WARMSTART, VNCSVC, VNCSEC and VNCPH are not
	 * registered.
	 */
	public void addChangeListener(ValueChangeListener li) 
    {
		options_model.addChangeListener(li);
		manage_model.addChangeListener(li);
		edit_model.addChangeListener(li);
		teach_model.addChangeListener(li);
		step_model.addChangeListener(li);

		// Only the first three format buttons are registered here, so pFormats must have at least
		// three entries.
		globalFormatButtons[0].addChangeListener(li);
		globalFormatButtons[1].addChangeListener(li);
		globalFormatButtons[2].addChangeListener(li);
		

        stBt[RESET].addChangeListener(li);
		stBt[RESETWASHER].addChangeListener(li);
		stBt[SERVICE].addChangeListener(li);
		stBt[TEAMVIEWER].addChangeListener(li);

        ebts[0].addChangeListener(li);
        mvBts[MOVELEFT].addChangeListener(li);
		mvBts[MOVERIGHT].addChangeListener(li);

		mbt[0].addChangeListener(li);
		mbt[2].addChangeListener(li);
		mbt[1].addChangeListener(li);

        pebts[0].addChangeListener(li);

		readyBt.addChangeListener(li);
		svcbts[TEACHIN].addChangeListener(li);
		svcbts[EXITUI].addChangeListener(li);
		svcbts[MAINTSYS].addChangeListener(li);
		svcbts[MAINTUV].addChangeListener(li);
		svcbts[SERVICETOOL].addChangeListener(li);
		svcBack.addChangeListener(li);
		pinInBack.addChangeListener(li);
		langBack.addChangeListener(li);
		updateBack.addChangeListener(li);
		bupBack.addChangeListener(li);
		clkBack.addChangeListener(li);
		clkSet.addChangeListener(li);
		amPm.addChangeListener(li);
		showCk.addChangeListener(li);
		enableReliefInput.addChangeListener(li);
		showFmt.addChangeListener(li);
		floorStartBack.addChangeListener(li);
		icobt.addChangeListener(li);
		stepBack.addChangeListener(li);
		measureBack.addChangeListener(li);
		reliefInfo.addChangeListener(li);
		LangokBt.addChangeListener(li);
		LangSetClk.addChangeListener(li);
		startCFH.addChangeListener(li);
		ubt[UOK].addChangeListener(li);
		ubt[UCANCEL].addChangeListener(li);
		bbt[BOK].addChangeListener(li);
		bbt[BCANCEL].addChangeListener(li);
		selLang.addChangeListener(li);
		selUni.addChangeListener(li);
	} // enof
	
	/**
	 * Stores the flag and refreshes the visibility of the manage-plates, PIN entry and service
	 * screens that depend on it.
	 */
	public void setServiceUnlocked(boolean b)
	{
		serviceUnlocked = b;
		g.uih.getManagePlatesUi().setVisability();
		g.uih.getEnterPinUi().setVisability();
		g.uih.getServiceUi().setVisability();
	}
	
	/**
	 * Same refresh as setServiceUnlocked, for the user unlock flag.
	 */
	public void setUserUnlocked(boolean b)
	{
		userUnlocked = b;
		g.uih.getManagePlatesUi().setVisability();
		g.uih.getEnterPinUi().setVisability();
		g.uih.getServiceUi().setVisability();
	}

	// ----- general methods ---------------------------------------------- 
    
    public void doPlateRemoved()
    {

    	// Clears the job flags, the table selection and the plate state. The XPS is told the plate
    	// is idle through resetPlateState.
    	userStartedExposure = false;
		jobErrorExit = false;
    	Hawk_ManualMAIN ui=  g.uih.getManualStartUi();
		ui.resetTableSelection();
		resetPlateState();
		exposing = false;
		exposeStepTest = false;
		Hawk_ManualProgress pui=  g.uih.getManualProgressUi();
		// The start value must be reset before setAnimation below reads it.
		pui.progress.start = 0;
		
    
    	abortPending = false; // If the plate is removed, the global error is always gone
    	setErrorPending(false, null);
		pui.progress.setAnimation(pui.progress.start,pui.progress.diff);
		// The exposure mode is read here to choose the card to return to: teach-in goes to the
		// teach-in plate card, floor check to the step test card, and anything else to the manual
		// start card.
		if(getExposeMode() == TEACHINMODE || teachinPending)
		{
			setExposeMode(EXPOSEIDLE);
			g.goToTools();
			g.uih.switchToCard(HawkUv_UI.TEACHINPLATE);
		}
		else if(getExposeMode() == FLOORCHECK)
		{
			g.goToTools();
			setExposeMode(EXPOSEIDLE);
			g.uih.switchToCard(HawkUv_UI.STEPTEST);
		}
		else
		{
			g.goToExpose();
			g.uih.switchToCard(HawkUv_UI.MANUALSTART);
		}
		
		// Both are cleared before updateState. Otherwise updateState would still see the error and
		// switch to the machine-state card, and a later error would show a stale message.
		setErrorRec(false);
		errorMessage = null;
		
		updateState();

		 // set back the state for the XPS to "idle"
		String param = "state=1 info=IDLE";
		g.usc.pgh.sendInfo(UVS_Commands.CMD_UVS_SETPLATESTATE, param, g.evo, "CMD_UVS_SETPLATESTATE");
		// The mode is reset again here because in the regular-expose branch it is still set until
		// this point.
		setExposeMode(EXPOSEIDLE);
    }
    
    public void doManagePlates()
    {
		g.uih.switchToCard(HawkUv_UI.MANAGEPLATES);

    }
    
    
    public void doEnterServicemode()
    {
    	g.uih.switchToCard(HawkUv_UI.SERVICECARD);

    }
    
    public void doCheckFloorheight()
    {
    	g.uih.switchToCard(HawkUv_UI.STEPTEST);

    }
    
    public void doSetPincode()
    {
    	g.uih.switchToCard(HawkUv_UI.ENTERPIN);
    }
    
    
    public void doAddPlates()
    {
    	updatePlates();
		g.uih.switchToCard(HawkUv_UI.EDITPLATES);
    }
   
    /**
     * Only asks for confirmation. The answer is handled by the Exposer under the code STOPCONF.
     */
    public void doManualStop()
    {
		String[] txt = new String[2];
		
		txt[0] = g.evo.blang.getMessage(862);  // Do you really want to interrupt the expose job? 

		String[] bts = new String[2];
		bts[0] = g.evo.blang.getText(18); // ok
		bts[1] = g.evo.blang.getText(19); 
		g.Alarm(txt, 2, bts, Exposer.STOPCONF);
    }
    
    /**
     * Builds the ready card once a job ends. The info text names the plate, the task text covers
     * the washer, the usage entry is logged and, for automatic jobs, the result goes to the
     * caller. With switchToCard false, only the texts and states are updated and the card stays
     * where it is.
     */
    public void doManualReady(boolean switchToCard)
    {
		exposing = false;
		exposeStepTest = false;
		exStep = 1000;
		
		if(switchToCard)
		{
			// Marks the first main-menu button as selected before the card change at the end.
			mbt[0].setSelected(true);
		}
		
		boolean vnError = (vnStatus == WasherStatus.ERROR);
		// The base text depends on an abort. Below, a pending error without an abort, or a job
		// error exit, replaces it with the scrap message, because the plate may not be fully
		// exposed. For example, an abort with exposePending set gives text 994 followed by text
		// 996.
		String text = abortRequested ? g.evo.blang.getMessage(994) : g.evo.blang.getMessage(854);
		System.out.println("doManualReady() errorPending="+getErrorPending()+" abortRequested="+abortRequested+" exposePending="+exposePending+" autoStartRequested="+autoStartRequested+" jobErrorExit="+jobErrorExit);
		if (getErrorPending() && !abortRequested || jobErrorExit) // its a user visible error, we dont know if the plate is exposed to 100%
		{
			text = g.evo.blang.getMessage(997); //  put the plate to the scrap
		}
		if (exposePending && (abortRequested || getErrorPending() || jobErrorExit))
    	{
    		text += g.evo.blang.getMessage(996);
    	}

		String t="";
		String[] values = new String[1];
		// With no current plate the info text stays empty.
		if(actualPe!=null)
		{
			values[0] = actualPe.name;
			Printf pr = new Printf();
			t = pr.print(text, values);
		}
		setReadyInfoText(t);
		
		// ok ignores jobErrorExit and depends only on the abort and error flags. The same value
		// goes into the usage log and into the ok=1 or ok=0 result sent to the caller.
		boolean ok = !abortRequested && !getErrorPending();
		if(usageLE!=null)
		{
			usageLE.setSuccess(ok);
	 		addUsage(usageLE);
		}
		
		// Results are sent to the calling program if the job was started automatically
		if(autoStartRequested)
		{
			String msg = " ok="+(ok ? "1":"0");
			g.usc.pgh.sendInfo(UVS_Commands.STS_UVS_EXPOSEDONE, msg, g.evo, "STS_UVS_EXPOSEDONE");
		}
		
		// The washer is considered only for jobs that were started automatically. For a manual job
		// hasVN is forced to false and autoStartRequested is cleared.
		boolean respectViaNord = autoStartRequested;
		boolean hasVN = hasViaNord;
		if(!respectViaNord)
		{
			hasVN=false;
		}
		
		// autoStartRequested stays set only when the job was automatic and a washer is present, so
		// setEnable keeps taking the washer into account for the ready button.
		if(!autoStartRequested || !hasVN)
			autoStartRequested = false;
		
		if(!autoStartRequested && hasVN && !abortRequested && !getErrorPending())
		{
			if(vnStatus == WasherStatus.IDLE)
			{
				text = g.evo.blang.getMessage(1002);
				vnLoadFail = false;
				vnLoadbusy = true;
			}
			else
			{
				if(vnError)
				{
					readyBt.setEnabled(true);
					text = g.evo.blang.getMessage(1152);
				}
				else
				{
					text = g.evo.blang.getMessage(1008);
				}
				
			}
		}
		else if(respectViaNord && hasVN && ok) // If the auto start is requested and a washer is there and the job succeeded
		{
			if(vnError)
			{
				text = g.evo.blang.getMessage(1152);
			}
				else
			{
				text = g.evo.blang.getMessage(1008);
			}
	    	
		}
		else
		{
			text = g.evo.blang.getMessage(855);
		}
		
	   // Buttons are re-enabled before the task text and the card visibility are updated.
	   setEnable(true);
		setReadyTaskText(text);
		
	    Hawk_ManualReady u = g.uih.getManualReadyUi();
	    System.out.println("autoErrorPending="+getAutoErrorPending());
	    u.setVisability();
	    
		if(switchToCard)
			g.uih.switchToCard(HawkUv_UI.MANUALREADY);
    }
        
    /**
     * Starts the plate selected on the manual start card. The back-energy check uses
     * g.modelh.chosenPlateFormat, while the start itself uses the format argument. A failed check
     * re-enables events and the UI and returns without sending any state. Exceptions, such as
     * those from a missing selection, are only logged.
     */
    public void doManualStart(int mode, String format) 
    {
        try
        {
        	// starts the expose
        	Hawk_ManualMAIN ui=  g.uih.getManualStartUi();
        	UvPlateElement pe = (UvPlateElement)ui.table.getSelectedObject();
    		boolean ok = checkBackEnergy(mode,pe,g.modelh.chosenPlateFormat,false);
    		
    		if(!ok)
    		{
    			g.modelh.ignoreEvents=false;
    			g.setEnable();
    			return;
    		}
        	doExposeStart(mode, pe,false,"",format);
        	
        }
        catch(Exception ex)
        {
            g.evo.writeLog("Manual Start failed! ");
        }
    }
   
	public void setExposeMode(int m)
	{
		exMode = m;
	}
	
	public int getExposeMode()
	{
		return exMode;
	}

	
	/**
	 * Compares case-insensitively with every possible format. It returns false while
	 * possibleFormats is null; once it is set, s must not be null.
	 */
	public boolean isAPossibleFormat(String s)
	{
		boolean ret = false;
		if(possibleFormats!=null)
		{
			for(int n=0;n<possibleFormats.length;n++)
			{
				if(s.equalsIgnoreCase(possibleFormats[n]))
				{
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Configures the machine from the product text, expected to be "xps" followed by a format
	 * name. For f = "XPSabc", t starts with "xps" and the format part is "abc". A null f, a text
	 * without that prefix, or a format with no positive size marks the machine type as undefined.
	 */
	public void setMaxFormat(String f)
	{
		String t="";
		if(f!=null)
		{
			t = f.toLowerCase();
			product = f;
		}
		else // no product was transmitted
		{
			product= "";
		}	
		if((f!=null) && (t.startsWith("xps")))
		{
			String format = f.substring(3,f.length());
			boolean lowConfigLevel = false;
			
			// The format pFormats[2], or plate formats being disabled in the properties, hides the
			// format selection and marks plate formats as impossible.
			if((format.equalsIgnoreCase(UvPlateElement.pFormats[2]) || !g.prop.allowPlateFormats))
			{	
				lowConfigLevel = true;
			}
			
			
			if (lowConfigLevel)
			{
				g.def.showFormat = false;
				plateFormatsNotPossible = true;
			}
			else
			{
				plateFormatsNotPossible = false;
			}

			
			maxWidth = UvPlateElement.getFormatSize(format);
			
			// The early return leaves possibleFormats and chosenPlateFormat as they were.
			if(maxWidth <= 0)
			{
				undefinedMachineType = true;
				return;
			}
			
			possibleFormats = UvPlateElement.getPossibleFormats(maxWidth);
			
			chosenPlateFormat = possibleFormats[0];
			// Plates that carry only a format named "Default" are renamed to the first format this
			// machine supports.
			for(int n=0;n<plates.size();n++)
	    	{
				UvPlateElement pe = plates.elementAt(n);
	    		if(pe.formats.size()==1)
	    		{
	    			String s = pe.formats.firstElement().getFormatName();
	    			if(s.equalsIgnoreCase("Default"))
	    			{
	    				pe.formats.firstElement().setFormatName(chosenPlateFormat);
	    			}
	    		}
	    	}
			
			// selF is the saved format if this machine supports it, otherwise the first possible
			// one. "Default", or a hidden format selection, also falls back to the first. selF
			// only decides which global button is selected. The format passed on to selectFormat
			// at the end is chosenPlateFormat, which is still possibleFormats[0].
			String selF = possibleFormats[0];
			if(isAPossibleFormat(g.def.format))
			{
				selF = g.def.format;
			}
			
			if(selF.equalsIgnoreCase("Default") || !g.def.showFormat)
			{
				selF = possibleFormats[0];
			}
			
			int idx = -1;
			for(int n=0;n<globalFormatButtons.length;n++)	{
	    		if(selF.equalsIgnoreCase(UvPlateElement.pFormats[n]))
	    		{
	    			idx = n;
	    			break;
	    		}
			}
			
			if(idx >= 0)
			{
				globalFormatButtons[idx].setSelected(true);
			}
			
			boolean hasMultipleFormats = enableFormatOption();
			
			if(hasMultipleFormats && !g.def.showFormat) // If any plate has multiple formats, the format selection is shown
			{											// unless plate formats are not possible on this xps
				g.def.showFormat = !plateFormatsNotPossible;
			}
			selectFormat(chosenPlateFormat);
		}
		else
		{
			undefinedMachineType = true;
		}
					
	}

	/**
	 * Looks up a format button by its label, ignoring case, and returns its index or -1.
	 */
	public int getFormatByName(String name)
	{
		for(int n=0;n<globalFormatButtons.length;n++)
    	{
			String s = globalFormatButtons[n].getLabelText();
			
			if(s.equalsIgnoreCase(name))
			{
				return n;
			}
    	}
		return -1;
	}
	
	/**
	 * The format counts as having a main exposure if any of its expose parameter sets has type
	 * set. In teach-in mode the check is skipped. A missing format counts as having no main
	 * exposure and, outside teach-in, raises the alarm and returns false.
	 */
	public boolean checkMainSet(int mode, UvPlateElement pe, String format)
	{
		boolean hasMain = false;
		PlateFormat pf = pe.getPlateFormat(format);
		if( pf != null)
		{
			if ((pf.getExposePar() != null))
	        {
	    		for(int n=0;n<pf.getExposePar().size();n++)
	        	{
	        		hasMain |= pf.getExposePar().elementAt(n).type;
	        	}
	        }
		}
		
		
		if(mode != TEACHINMODE && !hasMain)
		{
			String[] txt = new String[3];
    		txt[0] = g.evo.blang.getMessage(990); // No Mainexposure set
    		txt[1] = g.evo.blang.getMessage(331); // Please first define the main expose parameters.
    		
			g.Alarm(txt,1,null,true);
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true when the back energy is acceptable. One parameter set with a used back energy
	 * of 0 passes at once. Otherwise the smallest positive energy over all sets goes to
	 * doBackEnergyWarning. In teach-in mode the raw back energy is compared. Outside teach-in,
	 * main-exposure sets use the value from g.calcBEPower. Any negative value makes the method
	 * return false without a warning.
	 */
	public boolean checkBackEnergy(int mode,UvPlateElement pe, String format, boolean stepTest)
	{
		PlateFormat pf = pe.getPlateFormat(format);
		// Stays at this value when no positive energy is found, and doBackEnergyWarning then
		// checks it against the upper limit. For energies 0, 12.5 and 8, min becomes 8.
		double min = 10000000;
		boolean ti = (mode == TEACHINMODE);
		boolean abort = false;
		boolean ok = false;
		// Without a format with this name the shortcut is skipped and the null check further
		// down applies.
		if(pf != null && pf.getExposePar().size()==1)
		{
			ExposeParams ep = pf.getExposePar().firstElement();
			double used_energy = ep.getUsedBackEnergy();
			
			if(used_energy==0) // If there is no BE required also no automatic BE is set, everything is allright.
			{
				ok= true;
			}
		}
		
		if(!ok)
		{
			if(pf != null)
			{
				if(pf.getExposePar() != null)
				{
					for(int n=0;n<pf.getExposePar().size();n++)
					{
						ExposeParams ep = pf.getExposePar().elementAt(n);
						double used_energy = ep.getUsedBackEnergy();
						
						boolean type = ep.type;
						if(ti) used_energy = ep.getBackEnergy(); // The power intensity is to be used for the comparison
						if(type && !ti) used_energy = g.calcBEPower(pe,(mode==REGULAREXPOSE),true,false,format); // main exposure and not teach in mode, calculate the value with the BE current
						
						if((used_energy < min) && (used_energy > 0))
						{
							min = used_energy;
						}
						if(used_energy<0)
						{
							abort = true;
						}
					}
				}
			}
					
			if(!abort)
			{
				ok = doBackEnergyWarning(min,stepTest);
			}
		}
			
		return ok;
	}
	
	/**
	 * Passes only when the format exists, has expose parameters and a new batch number of 0 or
	 * more, so a negative number means none was entered. Otherwise it shows an alarm and returns
	 * false.
	 */
	public boolean checkBatchNumber(int mode,UvPlateElement pe, String format,boolean stepTest)
	{
		PlateFormat pf = pe.getPlateFormat(format);
		
		boolean ok = false;
		
		
		if(pf != null)
			if(pf.getExposePar()!=null)
			{
				ok = pf.getUserNewBatchNumber()>= 0;
			}
		
		if(!ok)
		{
			String[] txt = new String[2];
    		txt[0] = g.evo.blang.getMessage(1084); // You must enter the material batch number!
			g.Alarm(txt,0,null,true);
		}
		return ok;
			
	}
	
	/**
	 * A null list keeps the previous blacklist. Any other list replaces it with its trimmed
	 * entries of at least six characters.
	 */
	public void setBlackList(Vector<String> r)
	{
		if(r==null)
		{
			return;
		}
		serialBlack = new Vector<String>();
		for(int n=0;n<r.size();n++)
		{
			String tmp =r.elementAt(n).trim();
			if(tmp != null)
			{
				if(tmp.length() >= 6)
				{
					serialBlack.addElement(tmp);
				}
			}
		}
	}
	
	/**
	 * Case-insensitive search for g.serialNo. It returns false while either the list or the serial
	 * number is null.
	 */
	private boolean isOnBlacklist()
	{
		boolean ok = false;
		
		if(serialBlack == null || g.serialNo == null) return ok;
		
		for(int n=0;n<serialBlack.size();n++)
		{
			String tmp = serialBlack.elementAt(n);
			
			if(tmp.equalsIgnoreCase(g.serialNo))
			{
				ok = true;
				break;
			}
		}
		
		return ok;
	}
	
	/**
	 * The allowed range is from limit up to g.prop.BackExposureMax, both ends included. A value
	 * outside it shows both bounds with three decimals and the energy unit, then returns false.
	 */
	public boolean doBackEnergyWarning(double d, boolean steptest)
	{
		boolean ok = true;
		
		boolean blacklisted = isOnBlacklist();

		double limit = g.prop.BackExposureMin;
		if(blacklisted)
		{
			limit =  g.prop.BackExposureMinimalValue; // For Blacklisted, there is an extended value
		}
		
		// For step tests the minimum is scaled by 100 / powerStart. With a minimum of 2.0 and
		// powerStart of 50, the limit becomes 4.0. With a positive limit, a powerStart of 0 makes
		// the limit infinite, so every value fails.
		if(steptest) // If this is a step test job, we adjust the minimal 
		{
			limit *= 100.0/g.prop.powerStart;
		}
		
		boolean validBackEnergy = d >= limit && d <= g.prop.BackExposureMax;
		if (!validBackEnergy)
		{
			String[] txt = new String[2];
        	
			String[] values = new String[2];
			values[0] = Converter.formatDouble(limit,8,3)+" "+g.evo.blang.getText(739);
			values[1] = Converter.formatDouble(g.prop.BackExposureMax,8,3)+" "+g.evo.blang.getText(739);
			
			Printf pr = new Printf();
    		txt[0] =  g.evo.blang.getMessage(1076);
    		
    		
    		txt[1] = pr.print(g.evo.blang.getMessage(974), values);
			g.Alarm(txt,0,null,true);
			ok = false;
		}
		return ok;
	}
	
    
    /**
     * Returns false when a check fails or an exception is thrown, and true once the job has been
     * handed to g.doStartMulti. autoStartRequested and jobErrorExit are set before anything else,
     * so even a failed start leaves them describing this attempt.
     */
    public boolean doExposeStart(int mode,UvPlateElement pe, boolean fromCDI, String jobID, String format) 
    {
    	boolean ok = true;
    	autoStartRequested = fromCDI;
    	jobErrorExit = false;
    	// The Exposing state is sent before any check below, and an early false return sends the
    	// idle state back.
    	g.usc.pgh.sendInfo(UVS_Commands.CMD_UVS_SETPLATESTATE, "state=2 info=Exposing", g.evo, "CMD_UVS_SETPLATESTATE");
        try
        {
        	  if(!checkMainSet(mode,pe,format))
        	  {
        		  g.usc.pgh.sendInfo(UVS_Commands.CMD_UVS_SETPLATESTATE, "state=1 info=IDLE", g.evo, "CMD_UVS_SETPLATESTATE");
        		  return false;
        	  }
              // The mode is set only after checkMainSet passes. actualPe is set before
              // isStartPossible, which receives the same plate.
              setExposeMode(mode);
        	
        	actualPe=pe;

    		if(!g.isStartPossible(pe,fromCDI,format))
    		{
    			g.usc.pgh.sendInfo(UVS_Commands.CMD_UVS_SETPLATESTATE, "state=1 info=IDLE", g.evo, "CMD_UVS_SETPLATESTATE");
    			return false;
    		}
    		
        	// Teach-in mode also sets teachinPending, so doPlateRemoved returns to the teach-in
        	// card.
        	if(mode == TEACHINMODE) teachinPending = true;
    		
    		expectedExposureTime = pe.getTotalExposureTime(format);
			g.uih.getManualProgressUi().progress.startProgress(expectedExposureTime);

			String text = g.evo.blang.getMessage(853);
			String t="";
			String[] values = new String[1];
			if(pe!=null)
			{
				values[0] = pe.name;
				Printf pr = new Printf();
				t = pr.print(text, values);
			}
			
			setProgressTaskText(t);
			
			g.uih.getManualProgressUi().progress.setProgressValue();
        
			// The job flags are set before doStartMulti, which must stay the last step.
			// setPlateStateBusy also reports the busy state to the XPS, and the CMD_MAINT request
			// goes out with every start.
			exposing = true;
			
			setJobId(jobID);
			autoJobActive = fromCDI;
			exStep = 0;
			setPlateStateBusy(); // also tells the state to the XPS
			g.sendInfo(NetCommands.CMD_MAINT, "", g.evo, "CMD_MAINT");
			g.uih.getManualProgressUi().progress.resetRadar();
			g.doStartMulti();
			
        }
        catch(Exception ex)
        {
        	// A start that throws still records the prepared usage entry as failed.
        	if(usageLE!=null)
			{
				usageLE.setSuccess(false);
		 		addUsage(usageLE);
			}
            g.evo.writeLog("Manual Start failed! ");
            ok = false;
        }
        return ok;
    }
    
    /**
     * Looks up the plate by name, ignoring case, and without a break, so the last match wins. It
     * then only prepares the progress display with the time for the "Default" format and marks the
     * plate busy. No checks run and doStartMulti is not called. An unknown name changes nothing.
     */
    public void doExternalStart(String plate)
    {
    	try
        {
    		g.uih.getManualStartUi();
			UvPlateElement pe = null;
			
			for(int n=0;n<plates.size();n++)
    		{
    			UvPlateElement p = plates.elementAt(n);
    			if(p.name.equalsIgnoreCase(plate))
    			{
    				pe=plates.elementAt(n);
    			}
    		}
    		
    		if (pe != null)
    		{
    			actualPe=pe;

				g.uih.getManualProgressUi().progress.startProgress(pe.getTotalExposureTime("Default"));
				String text = g.evo.blang.getMessage(853);
				String t="";
				String[] values = new String[1];
				if(pe!=null)
				{
					values[0] = pe.name;
					Printf pr = new Printf();
					t = pr.print(text, values);
				}
				setPlateStateBusy(); // Tells also the state to the XPS
				setProgressTaskText(t);

				g.uih.getManualProgressUi().progress.setProgressValue();
    		
				exposing = true;
    		}
        	
        }
        catch(Exception ex)
        {
            g.evo.writeLog("External Start failed! ");
        }
    }
    
    /**
     * Resets the backup dialog to waiting. A new drive detector then calls BackupDriveListener
     * once a drive is inserted. The detector reference in add is shared with startUpdate.
     */
    public void startBackup()
    {
    	Hawk_BackupUi ui=  g.uih.getBackupUi();
        ui.setMessageString(g.evo.blang.getMessage(1012)); // Waiting for backup drive
        
        bbt[BOK].setEnabled(false);
        bbt[BCANCEL].setEnabled(true);
    	
        ustate = 0;

        add = new AutoDetectDrive();
        drb = new BackupDriveListener();
    	add.waitForNotifying(drb);
    }
    
    /**
     * Update and backup progress: 0 waiting, 1 drive found, 2 update file accepted, 3 no usable
     * file. usrc and utgt are the source and target that checkUpdateFile sets for doUpdate.
     */
    int ustate = 0;
    public String usrc = null;
    public String utgt = null;


    /**
     * Resets the update dialog. OK stays disabled until DriveListener has found a usable file on
     * the inserted drive.
     */
    public void startUpdate()
    {
    	Hawk_UpdateListUi ui=  g.uih.getUpdateListUi();
        ui.setMessageString(g.evo.blang.getMessage(951)); // please insert USB drive
        
        ubt[UOK].setEnabled(false);
        ubt[UCANCEL].setEnabled(true);
        
        ustate = 0;

        add = new AutoDetectDrive();
        dr = new DriveListener();
    	add.waitForNotifying(dr);
    }
    
    /**
     * Copies the chosen plate file over the installed one. When either path is null no copy
     * happens and the success branch runs. On success a dialog lists three fixed lines followed by
     * each release note, so two notes give five lines. OK is disabled afterwards in both cases.
     */
    public void doUpdate()
    {
    	boolean ok = true;

    	Hawk_UpdateListUi ui=  g.uih.getUpdateListUi();
    	
    	if(usrc != null && utgt != null)
    	{
    		File fi = new File(usrc);
    		
    		ok = doCopy(fi,utgt);
    	}
    	
        if(!ok)
        {
        	ui.setMessageString(g.evo.blang.getMessage(958)+ " " + g.evo.blang.getMessage(960)); // copy failed
        	
        }
        else
        {	
        	ui.setMessageString(g.evo.blang.getMessage(959) + " " + g.evo.blang.getMessage(960)); // copy succeeded

        	int tmax = 3;

        		if(releaseNotes != null)
        		{
        			if(releaseNotes.size()>0)
        			{
            			tmax += releaseNotes.size();
        			}
        		}
        	String[] txt = new String[tmax];

    		int cnt = 0;
    		txt[cnt++] = g.evo.blang.getMessage(936); 
    		txt[cnt++] = g.evo.blang.getMessage(965); 
    		txt[cnt++] = "";
    		
    		for(int n=0;n<releaseNotes.size();n++)
        	{
       			txt[cnt++] = releaseNotes.elementAt(n);
        	}
        	
			g.Alarm(txt,1,null,true);
        }
        
        ubt[UOK].setEnabled(false);
        
    }
    
    /**
     * Returns false on any exception. An existing target is replaced.
     */
    private boolean doCopy(File source, String outname)
    {
    	boolean ok = true;
    	try
    	{
    		File target = new File(outname);
    		Files.copy(source.toPath(),target.toPath(),StandardCopyOption.REPLACE_EXISTING);
            
    	}
    	catch(Exception ex)
    	{
    		ok = false;
    	}
    	return ok;
    }

    /**
     * Installed plate-list version, recorded when checkUpdateFile accepts an update.
     */
    public double  oldversionOfDefList = 0;
    
    String pfile = null;
    String drive = null;
    
    /**
     * Stores the drive in a field that the worker thread reads, then returns at once. The thread
     * runs the backup tool twice, first with save=SystemBackup_ and a timestamp, then with the
     * extra ph argument. It then zips lib, run and Log to the drive and reports through
     * backUpComplete.
     */
    public void doBackupNow(String drive)
    {
        // runs BRSetup.jar, then zips the system folders to the drive
    	this.drive = drive;
		Thread worker = new Thread() 
		{ 
			public void run() 
			{ 
				String file = "SystemBackup_";
		    	pfile =  HawkUv_Model.this.drive + file;
		    	String zipfile = HawkUv_Model.this.drive + file;
				
				// A timestamp of the form dd_MMM_yy_HH-mm-ss keeps each backup name unique to the
				// second.
				SimpleDateFormat datef = new SimpleDateFormat("dd_MMM_yy_HH-mm-ss");
				long millis = new Date().getTime();
				String wert = datef.format(new Date(millis));

				 String path = HawkUv_Model.this.g.evo.gsp.getGrapholasTop();
				 String cmdP = path+"\\UI\\BRSetup.jar";
				 NilsC x;

				 String setCmd = path+"\\JRE\\bin\\java.exe -jar "+cmdP+" save=SystemBackup_"+wert;
				 System.out.println(setCmd);
				 x = new NilsC(null);
				 x.cscj(setCmd,"");

				 setCmd = path+"\\JRE\\bin\\java.exe -jar "+cmdP+" ph save=SystemBackup_"+wert;
				 System.out.println(setCmd+" ");

				 x = new NilsC(null);
				 x.cscj(setCmd,"");
		                 
				 String[] paths = new String[3];
				 paths[0] = "lib\\";
				 paths[1] = "run\\";
				 paths[2] = "Log\\";

				 zipfile = doMyBackup(path,paths,HawkUv_Model.this.drive,file);
				 backUpComplete(zipfile);
			} 
		}; 
		worker.start();
    }
    
    /**
     * Copies lib and run from sP into the bckup work folder under sP. Log is copied from the
     * folder built out of every path component of sP except the last. The three entries of paths
     * are rewritten to work-folder paths for the zip, and the work folder is deleted afterwards.
     * Returns the drive path joined to the zip's backup name.
     */
    private String doMyBackup(String sP,String[] paths,String path, String target)
    {
    	if(!sP.endsWith(File.separator))
    	{
    		sP+=File.separator;
    	}
    	String tempP = sP + "bckup\\"; // Work folder

    	String tP = tempP;
    	
		// sP ends with a separator at this point, so the subfolder names can be appended directly.
		Converter.copyDirs(sP+paths[0], tP+paths[0]);
		Converter.copyDirs(sP+paths[1], tP+paths[1]);

		String rP = "";

		Vector<String> mF = Converter.getPathComponents(sP);
    	
		for(int n =0;n<mF.size()-1;n++)
    	{
			rP = rP+ mF.elementAt(n)+File.separator;
    	}

		Converter.copyDirs(rP + paths[2], tP + paths[2]);
		
		ZipLogs zl = new ZipLogs();
		zl.setBackupName(target);
		zl.setPathes(tP,target);
		zl.sourcePrefix = tP;
		paths[0] = tP+paths[0];
		paths[1] = tP+paths[1];
		paths[2] = tP+paths[2];

		zl.createZip(paths,path,zl.backupName,false); // without encryption
		Converter.deleteDirectory(new File(tP));
		return path + zl.backupName;
    }
    
    /**
     * Among the files on the drive whose names start with "ReleasedPlates", picks the one whose
     * getInkName part parses to the largest integer. Names that do not parse get -10, which never
     * beats the starting max, so they are skipped. The file is accepted only when its version is
     * positive and not lower than the installed ReleasedPlates.db2. Acceptance sets ustate to 2,
     * stores the release notes newer than the installed version, and returns true.
     */
    private boolean checkUpdateFile(File drive)
    {
    	boolean ok = false;
    	boolean found = false;
    	Hawk_UpdateListUi ui=  g.uih.getUpdateListUi();
		Vector<String> updateFile = new Vector<String>();
		
		try
		{
			String[] files = drive.list(); 
			
			for(int n=0;n<files.length;n++)
			{
				File fi = new File(files[n]);
				if(!fi.isDirectory())
				{
					String s = fi.getName();
					if(s.startsWith("ReleasedPlates"))
					{
						updateFile.addElement(s);
					}
				}
			}
			
    	}
    	
		catch(Exception ex)
		{
			// A failed listing leaves the candidate list empty, which ends in the not-found
			// message below.
			ok = false;
		}
		
		// updateFile contains all the candidate files, find the highest version
		int max = -10;
		String file = null;
		for(int n =0;n<updateFile.size();n++)
		{
			String s = updateFile.elementAt(n);
			
			String tmp = Converter.getInkName(s);
			
			
			int v =Converter.getInt(tmp,-10);
			
			if(v > max)
			{
				max = v;
				file = s;
			}
		}
		
		System.out.println("The best version found: "+file);
		
		if(file != null)
		{
			found = true;
			
			ExportPlates ep = new ExportPlates();
			
			String path = g.evo.gsp.getHome();
			if(!path.endsWith(File.separator))
			{
		    	path+=File.separator;
		    }
			
			String sPath = drive.getPath();
			if(!sPath.endsWith(File.separator))
			{
				sPath+=File.separator;
			}
			String sName = file;
			usrc = sPath + sName;
			double v = ep.getVersion(usrc);
			Vector<String> relNotes = new Vector<String>();
			if(ep.rel!=null) relNotes.addAll(ep.rel);
			
			// A file with no positive version counts as found but returns false, and the message
			// shown stays as it was.
			if(v > 0) // If the import file has a valid version
			{
				String system = g.evo.GrapholasTop;
				if(!system.endsWith(File.separator))
		    	{
					system+=File.separator;
		    	}

				String plateDef = system+"lib\\"+"ReleasedPlates.db2"; 
				double v0 = ep.getVersion(plateDef);
				utgt = plateDef;
					
				
				// An import older than the installed list is refused with both versions shown.
				// Equal or newer versions are accepted.
				if(v0 > v)
				{
					String[] values = new String[2];
					values[0] = ""+v;
					values[1] = ""+v0;
					String t = new Printf().print(g.evo.blang.getMessage(955), values);
					
					ui.setMessageString(t+ " " + g.evo.blang.getMessage(960));
					ok = false;
				}
				else // All conditions for import have been fulfilled!
				{
					oldversionOfDefList = v0;
					ok = true;

					String[] values = new String[2];
					values[0] = ""+v0;
					values[1] = ""+v;
					
					String t = new Printf().print(g.evo.blang.getMessage(957), values);
					
					releaseNotes = ep.filterByVersion(relNotes,v0); // keep only the release notes newer than the installed version
					ui.setMessageString(t);
					ustate = 2;
				}
			}
		} 
		
		if(!found)
		{
			ui.setMessageString(g.evo.blang.getMessage(954)+ " "+g.evo.blang.getMessage(956) + " " + g.evo.blang.getMessage(960)); // no files found.
			ok = false;
		}
    	return ok;
    }	
    
    public AutoDetectDrive add;
    DriveListener dr;
    BackupDriveListener drb;
    
    public Vector<String> releaseNotes = null;
    
    /**
     * Handles drive events during an update. Only an insertion (misc == 1) is handled, and the
     * detector is stopped after the first one.
     */
    class DriveListener implements ValueChangeListener
	{
		public void valueChanged(ValueChangeEvent e)
		{
			Hawk_UpdateListUi ui=  g.uih.getUpdateListUi();
	        if(e.misc==1) // inserted
	        {
	        	ui.setMessageString(g.evo.blang.getMessage(952)); // Searching for the update file
	        	ustate = 1;
	        	String s  = e.f.getPath();
	        	
	        	if(!checkUpdateFile(new File(s)))  // Formats the message if nothing is found
	        	{
	        		ustate = 3;
	        		ubt[UCANCEL].setEnabled(true);
	        	}
	        	else
	        	{ 
	        		// OK is enabled only when checkUpdateFile reached ustate 2.
	        		ubt[UOK].setEnabled(ustate==2);
	        	}
	        	add.stop();

	        }
	   }
	      
	}
	
	/**
	 * Handles drive events during a backup. An insertion starts doBackupNow on that drive. The
	 * detector is stopped in backUpComplete, once the worker thread ends.
	 */
	class BackupDriveListener implements ValueChangeListener
	{
		public void valueChanged(ValueChangeEvent e)
		{
			Hawk_BackupUi ui=  g.uih.getBackupUi();
	        if(e.misc==1) // inserted
	        {
	        	ui.setMessageString(g.evo.blang.getMessage(952)+
	        			                  g.evo.blang.getMessage(1015));
	        	ui.setActive(true);
	        	ustate = 1;
	        	String s  = e.f.getPath();
	        	
	        	doBackupNow(s);
	        }
	   } 
	      
	}
	
	/**
	 * Called from the backup worker thread. A zip file that does not exist is reported as a failed
	 * backup; otherwise its path goes into the message. Either way the dialog is made inactive and
	 * the detector stopped.
	 */
	private void backUpComplete(String zipfile)
	{
		File f = new File(zipfile);
		Hawk_BackupUi ui=  g.uih.getBackupUi();
		if(!f.exists())
		{
			zipfile = null;
		}
		
		ui.setActive(false);
		if(zipfile != null)
		{

			String[] values = new String[1];
			values[0] = zipfile;
			
			String t = new Printf().print(g.evo.blang.getMessage(1013), values);
			
			ui.setMessageString(t+g.evo.blang.getMessage(960));
		}
		else
		{
			ui.setMessageString(g.evo.blang.getMessage(1014)+g.evo.blang.getMessage(960)); // Error occurred, no backup created.
		} 
		add.stop();
	}
	


	
	/**
	 * Stores the result of a step test in the selected plate's format: a copy of the chosen relief
	 * power points, the floor list taken from the power list, pending cleared and the thickness. A
	 * new batch number of 0 or more becomes the current one. The plate is saved, and an alarm
	 * follows when the resulting relief is not valid. A step test row must be selected, or the
	 * first access throws.
	 */
	public void setNewTable(Vector<DPoint> sel, double thickness, String format)
	{
		Hawk_StepTestUi ui = g.uih.getStepTestUi();
		UvPlateElement pe = (UvPlateElement)ui.table.getSelectedObject();
		
		PlateFormat pf = pe.getPlateFormat(format);
	
		if (pf != null)
		{
			pf.setReliefPowerValues(new Vector<DPoint>());
			pf.getReliefPowerValues().addAll(sel);
		
			pf.setFloorList(pf.getPowerList());
			pf.setPending(0);
			pf.setThickness(thickness);
		
			int newBatch = pf.getUserNewBatchNumber(); // Update batch number
			if(newBatch >= 0) pf.setUserBatchNumber(newBatch);
		
			g.doAddPlate(pe);
		
			boolean relOk = pf.validRelief(pf.getRelief());
		
			if(!relOk)
			{
				String[] txt = new String[2];
				txt[0] = g.evo.blang.getMessage(1052);
				txt[1] = g.evo.blang.getMessage(1053);
			
				g.Alarm(txt,0,null,true);
			}
		}

		// The step test card is refreshed with events ignored, so the table update does not
		// trigger listener actions.
		ignoreEvents=true;
		g.uih.switchToCard(HawkUv_UI.STEPTEST);
		step_model.updateTable();
		ignoreEvents=false;
	}
	
	/**
	 * Applies the scale factor of the chosen stripe to the selected plate's format and saves the
	 * plate. With count 11 (center 5) and powerStep 5, stripe 7 gives a factor of 1.10. Without a
	 * main exposure parameter set it returns before refreshing the card.
	 */
	public void selectAStep(int sel, String format)
	{
		Hawk_StepTestUi ui = g.uih.getStepTestUi();
		UvPlateElement pe = (UvPlateElement)ui.table.getSelectedObject();
		
		PlateFormat pf = pe.getPlateFormat(format);
		
		if (pf != null)
		{
			ExposeParams ep = pf.getMainExposeParams();
			if (ep == null) return;
			DPoint selected = getStepValue(sel, ep.getUsedBackEnergy());
			pf.setBackFactor(selected.getY().doubleValue());
			
			pf.setPending(0);
			g.doAddPlate(pe);
		}
		ignoreEvents=true;
		g.uih.switchToCard(HawkUv_UI.STEPTEST);
		step_model.updateTable();
		ignoreEvents=false;
	}
	
	/**
	 * powerStep is a percentage of the original power, so 5 % of 40 gives 2.
	 */
	public double getPowerStep(double originalPower)
	{
		double percent = g.prop.powerStep;
		double f = percent/100;
		return originalPower*f;
	}
	
	// Power and scale factor of a stripe of the step test
	
	public DPoint getStepValue(int stripe, double originalPower)
	{
		
		// Stripes above the center add one power step and powerStep percent of factor per stripe,
		// and stripes below subtract them. center is count / 2 in integer division. With count 9,
		// powerStep 10 and power 20, stripe 6 gives (24, 1.2), stripe 1 gives (14, 0.7) and stripe
		// 4 gives (20, 1.0).
		DPoint ret = new DPoint(originalPower,1.0);
		int center = g.prop.count / 2;
		
        double powerDiff = getPowerStep(originalPower);
		
		if(stripe>center)
		{
			int diff = stripe-center;
			ret = new DPoint(originalPower+diff*powerDiff, 1+((diff*g.prop.powerStep)/100.0));
		}
		else if(stripe < center)
		{
			int diff = center-stripe;
			ret = new DPoint(originalPower-diff*powerDiff, 1-((diff*g.prop.powerStep)/100.0));
		}
		
		return ret;
	}
	

	
    /**
     * Runs a floor-check job for the plate selected in the step test table. It checks the main
     * exposure, the back energy with the step-test scaling and the batch number, in that order.
     * The format is then marked pending with the current time in seconds, and the plate is saved
     * before doExposeStart runs. Without a selection, checkMainSet throws and the catch only logs
     * the failure.
     */
    public void startStepTest(String format)   // same as manual start; for all formats
    {
    	try
        {
    		int mode = FLOORCHECK;
    		UvPlateElement pe = null;
    		Hawk_StepTestUi ui= g.uih.getStepTestUi();
    		Object o = ui.table.getSelectedObject();
    		if(o != null)
    		{
    			pe = (UvPlateElement)o;
    		}
    		
    		if(!checkMainSet(mode,pe,format)) return;
    		
    		boolean ok = checkBackEnergy(mode,pe,format,true);
    		if(!ok)
    		{
    			g.modelh.ignoreEvents=false;
    			g.setEnable();
    			return;
    		}
    		
    		ok = checkBatchNumber(mode,pe,format,true);
    		if(!ok)
    		{
    			g.modelh.ignoreEvents=false;
    			g.setEnable();
    			return;
    		}
    		
        	g.uih.switchToCard(HawkUv_UI.MANUALPROGRESS);
            actualPe=pe;
            long millis = new Date().getTime();
            PlateFormat pf = actualPe.getPlateFormat(format);
            if(pf!=null)
            {
            	// Milliseconds are divided down to whole seconds, so 5500 ms is stored as "5".
            	pf.setStepdate(""+millis/1000); // Expression of seconds.
            	pf.setPending(1);
            	g.doAddPlate(actualPe);
            	
        		doExposeStart(mode, pe,false,"",format);
            }
         }
        catch(Exception ex)
        {
            g.evo.writeLog("StepTest Start failed! ");
        }
    }
    
    
    /**
     * Starts a teach-in job for the plate selected in the teach-in list. The back-energy check
     * uses g.modelh.chosenPlateFormat, while the start uses the format argument. The progress card
     * is shown before doExposeStart runs its own checks.
     */
    public void doTeachInStart(String format)
    {
    	Hawk_TeachInUI ui=  g.uih.getTeachInUi();
    	UvPlateElement pe = (UvPlateElement)ui.plates.getSelectedObject();
        
        boolean ok = checkBackEnergy(TEACHINMODE,pe,g.modelh.chosenPlateFormat,false);
		if(!ok)
		{
			g.modelh.ignoreEvents=false;
			g.setEnable();
			return;
		}
    	
    	g.uih.switchToCard(HawkUv_UI.MANUALPROGRESS);

        doExposeStart(TEACHINMODE,pe,false,"",format);
    }
 
    public void exposeDone()
    {
		doManualReady(true);
    }
   	   
    public void setTaskText(String l)
    {
		Hawk_ManualMAIN ui=  g.uih.getManualStartUi();
        ui.task.setText(l);
        ui.repaint();
    }

    /**
     * While g.chillerwait is set, the wait message 938 is shown instead of the time passed in.
     */
    public void setTimeText(String t)
    {
		Hawk_ManualProgress uip=  g.uih.getManualProgressUi();
		if(g.chillerwait)
		{
			uip.setTimeString(g.evo.blang.getMessage(938));
		}
		else
		{
			uip.setTimeString(t);
		}
    	
    }
    
    public void setProgressTaskText(String t)
    {
		Hawk_ManualProgress uip=  g.uih.getManualProgressUi();
		uip.setProgressString(t);
    }
    
    public void setReadyInfoText(String t)
    {
        Hawk_ManualReady ui=  g.uih.getManualReadyUi();
        ui.setInfoString(t);
        ui.repaint();
    }
    
    public void setReadyTaskText(String t)
    {
        Hawk_ManualReady ui=  g.uih.getManualReadyUi();
        ui.setTaskString(t);
        ui.repaint();
    }
 
    /**
     * A negative row means nothing is selected, which keeps the start button disabled in
     * setEnable.
     */
    public int getSelectedJobIndex()
    {
		Hawk_ManualMAIN ui=  g.uih.getManualStartUi();
        return ui.table.getSelectedRow( );
    }
     
    /**
     * Recomputes the enabled state of buttons on every card from the shared flags. b is first
     * reduced by initBusy and locked, so a locked exposer disables everything that depends on b.
     * The reset and washer-reset buttons, the move buttons and the non-maintenance service buttons
     * do not depend on b. The method ends by re-running enableFormatOption.
     */
    public void setEnable(boolean b)
    {
        b &= !initBusy;
        b &= !locked;
        
        boolean svcEna = true;
        
        int sel= getSelectedJobIndex();
        stBt[RESET].setEnabled(!undefinedMachineType);
        stBt[RESETWASHER].setEnabled(viaNordConnected);

        
        boolean canStart = sel >= 0 && b && lockState == 0 && chosenPlateFormat != null;
        canStart &= (!moving && !undefinedMachineType);
       
		Hawk_ManualMAIN ui=  g.uih.getManualStartUi();
    	
        ebts[ExposeStart].setEnabled(canStart);
        
        // The move buttons ignore b, and stay off while exposing, moving, locked by lockState or
        // while a reset is pending.
        mvBts[MOVELEFT].setEnabled(!exposing&& !moving  && lockState == 0 && !resetPending);
        mvBts[MOVERIGHT].setEnabled(!exposing  && !moving && lockState == 0 && !resetPending);

        pebts[ExposeStop].setEnabled(b);

		
        boolean vnfailed = vnLoadbusy && vnLoadFail;
        boolean vnBusy = vnLoadbusy;
        // For manual jobs the washer does not count: vnfailed is forced true and vnBusy false.
        boolean respectViaNord = autoStartRequested;
        if(!respectViaNord)
		{ 
			vnfailed = true;
			vnBusy = false;
		}
                
        // With maxWidth 1600, only format buttons 1 and 2 are enabled.
        globalFormatButtons[0].setEnabled(maxWidth > 2000);
        globalFormatButtons[1].setEnabled(maxWidth > 1500);
        globalFormatButtons[2].setEnabled(maxWidth > 850);
        
        // The ready button needs a started exposure or a pending error. For an automatic job with
        // a washer, the washer must also not be loading, and either no reset is pending, the load
        // failed, or the job was aborted. When the button is disabled, each term is written to the
        // log.
        boolean rdyBtnEna = ((userStartedExposure || getAutoErrorPending() || getErrorPending())
                 				&& !vnBusy && (!resetPending || vnfailed || abortRequested));
        if(!rdyBtnEna)
        {
        	g.evo.writeLog("Debug Ready Button: ----------------------");
            boolean pa = (userStartedExposure || getAutoErrorPending() || getErrorPending());
            g.evo.writeLog("pa="+pa+" userStartedExposure="+userStartedExposure+" getAutoErrorPending()="+getAutoErrorPending()+" getErrorPending()="+getErrorPending());
        	g.evo.writeLog("vnBusy="+vnBusy);
        	boolean pb = (!resetPending || vnfailed || abortRequested);
        	g.evo.writeLog("pb="+pb+" resetPending="+resetPending+" vnfailed="+vnfailed+" abortRequested="+abortRequested);
        	g.evo.writeLog("-----------------------------");
        }
        readyBt.setEnabled(rdyBtnEna);
        
        boolean menuEna = b&!initBusy&!exposing;
    	
        mbt[2].setEnabled(menuEna && !teach_model.edited && lockState==0 && !undefinedMachineType);
        mbt[0].setEnabled(menuEna && !teach_model.edited && !undefinedMachineType);
        mbt[1].setEnabled(menuEna && !teach_model.edited && lockState==0);
        
        ui.table.enabled=b;
        
        boolean hasFloor = false;
        
        // Relief editing is enabled only when the selected plate's chosen format has a floor list.
        if(ui.table.getSelectedRow()>= 0)
        {
        	Object o = ui.table.getSelectedObject();
        	if(o!=null)
        	{
        		UvPlateElement pe = (UvPlateElement)o;
        		PlateFormat pf = pe.getPlateFormat(chosenPlateFormat);
        		hasFloor = pf.hasFloorList();
        	}
        }

        relief_dm.setEnabled(b && hasFloor);
        relief_dm.setEditable(g.def.changeReliefOnMainCard);
        reliefInfo.setEnabled(b && hasFloor);
        
        options_model.setEnable(b);
        manage_model.setEnable(b);
        teach_model.setEnable(b);
		
		for(int index=0;index<svcMax;index++)
        {
        	// Only the teach-in and the two maintenance buttons follow b. The other service
        	// buttons stay enabled.
        	if(index == TEACHIN || index == MAINTUV  || index == MAINTSYS )
        	{
        		svcbts[index].setEnabled(b);
        	}
        	else
        	{
        		svcbts[index].setEnabled(svcEna);
        	}
        	
        }
        svcBack.setEnabled(b);
        langBack.setEnabled(b);
        updateBack.setEnabled(b);
        
        stepBack.setEnabled(b);
        bupBack.setEnabled(b);
        
        clkBack.setEnabled(b);
        measureBack.setEnabled(b);

        edit_model.setEnable(b);
        step_model.setEnable(b);
        
        enableFormatOption();
    }   // enofsetEnable
        
    
    /**
     * Rebuilds the manual start table from the plates that have a valid entry for the chosen
     * format, or for "Default" when none is chosen. The selection is kept by plate name, in both
     * this table and the step test table. It then refreshes the sub-models, the enabled states and
     * the relief display.
     */
    public void updatePlates()
    {
    	Hawk_ManualMAIN ui=  g.uih.getManualStartUi();
		
    	Vector d= new Vector();

    	String format = "Default";
    	
    	if(chosenPlateFormat!=null)
    	{
    		format = chosenPlateFormat;
    	}
    	
    	String name = null;
    	// The selected plate name is read before setData replaces the rows. Its new row index s
    	// stays -1 if the plate is no longer listed.
    	int selRow = ui.table.getSelectedRow()	;   // Keeps the old selection
    	if(selRow>=0)
    	{
    		Object o = ui.table.getSelectedObject();
    		if(o!=null)
    		{
    			UvPlateElement pe = (UvPlateElement)o;
    			name = pe.name;
    		}
    	}
    	int s = -1;
    	int idx = 0;
    	for(int n= 0;n<plates.size();n++)
    	{
    		UvPlateElement pe= plates.elementAt(n);
    		PlateFormat pf = pe.getPlateFormat(format);
    		
    		if( pf!=null)
    		{
    			// getPlateFormat's result is kept only when its name equals the requested format,
    			// ignoring case.
    			if(pf.isValid() && pf.getFormatName().equalsIgnoreCase(format)) // Only add the plates with the correct format.
    			{
	    			if(pe.name.equalsIgnoreCase(name))
	    			{
	    				s = idx;
	    			}
	    			d.addElement(pe);
	    			idx++;
    			}
    		}
		} // enof for
        ui.table.setData(d,format);

        ui.resetTableSelection();
        ui.table.setSelectedRow(s);
        
        
        Hawk_StepTestUi sui=  g.uih.getStepTestUi();
        Object ob = sui.table.getSelectedObject();
        name = null;
        if(ob!=null)
		{
			UvPlateElement pe = (UvPlateElement)ob;
			name = pe.name;
		}
        	
        step_model.tModel.updateData(d,chosenPlateFormat);
        
        idx=-1;
        for(int n=0;n<d.size();n++)
		{
			UvPlateElement pe = (UvPlateElement)d.elementAt(n);
			// A null name never matches, because equalsIgnoreCase(null) returns false, so the step
			// test selection is cleared.
			if(pe.name.equalsIgnoreCase(name))
			{
				idx = n;
				break;
			}
		}
        sui.table.resetSelection();
        
        if(idx>=0) sui.table.setSelectedRow(idx);
        
        manage_model.updatePlates(format);
        edit_model.updateBrand();
        edit_model.updateTable();
        teach_model.updateTable();
    	
        setEnable(true);
        
        setDisplayValues(format); // relief display value must be set
    }
    
    /**
     * Set by updateTotalTime only after a full pass without errors. While it is set, later calls
     * skip the queries.
     */
    private boolean timasWasAsked = false;
    
    
    public boolean timeWasAsked()
    {
    	return timasWasAsked;
    }
    
    public void resetTimeWasAsked()
    {
    	timasWasAsked = false;
    }
    
    /**
     * Format name of the job-time request sent most recently by updateTotalTime.
     */
    public String jFormat = null;
    public UVServer ps;
       
    /**
     * When not connected to the simulator and not yet asked, a worker thread asks the server for
     * job times for every format of every plate. Any failed request or exception clears noError,
     * and the next call then asks again.
     */
    public void updateTotalTime()
    {
 
    	if(!(g.prop.connectedToSimulator) && (!timeWasAsked()))
    	{
    		Thread worker = new Thread() 
    		{ 
    			public void run() 
    			{ 
    				boolean noError = true;
    				g.evo.writeLog("updateTotalTime() in progress!");
    				 
    		    	for(int n = 0;n < plates.size();n++)
    		    	{
    		    		UvPlateElement pe = plates.elementAt(n);
						try
		    			{
		    				for(int i = 0; i < pe.formats.size();i++)
		    				{
		    					PlateFormat pf = pe.formats.elementAt(i);
		    					jFormat = pf.getFormatName();
		    					double width = UvPlateElement.getFormatSize(pf.getFormatName());
		    					// An exception for a plate clears noError in the catch
		    					// below.
		    					noError &= !askAllPlateExposeTimes(pe,width);
						    }
		    			}
		    			catch(Exception ex)
		    			{
		    				noError = false;
		    				g.evo.writeLog("updateTotalTime(): JobTime request failed for "+pe.name);
		    			}
    		    	}
    		    	timasWasAsked = noError;
    		    	g.evo.writeLog("updateTotalTime() exiting!NoError:"+noError);
    			} 
    		}; 
    		worker.start();
    	}
    }
    
    /**
     * Returns true on error. The plate name is URL-encoded, so "A B" is sent as "A+B". A width of
     * 0 or less is replaced by 2032, and the format is looked up from the width. That lookup
     * requires possibleFormats, which setMaxFormat fills. One CMD_JOBTIME request goes out per
     * expose parameter set, carrying the main time, the passes, the plate offset and the width cut
     * to an int.
     */
    public boolean askAllPlateExposeTimes(UvPlateElement pe,double width)
    {
    	String name = pe.name;
    	boolean hasError = false;
    	try
    	{
    		
    		name = URLEncoder.encode(pe.name, "UTF-8");
    	}
    	catch(Exception ex)
    	{
    		g.evo.writeLog("askAllPlateExposeTimes(): Failed to URL encode:"+pe.name);
    		hasError = true;
    	}
    	
    	if(!hasError)
    	{
	    	PlateFormat pf = null;
			if(width <= 0)
			{
				g.evo.writeLog("askAllPlateExposeTimes():width<=0 , set to default: 2032 Plate:"+pe.name);
				width = 2032;
			}
			
			if(possibleFormats!=null)
			{
				String format = UvPlateElement.getFormatName(width);
				if(pe!=null) pf = pe.getPlateFormat(format);
			}
			else
			{
				hasError = true;
				g.evo.writeLog("askAllPlateExposeTimes(): JobTime: no possibleFormats found! Plate:"+pe.name);
			}
			
			if(pf !=null)
			{
				
				if(pf.getExposePar()!= null && pf.getExposePar().size()>=1)
				{
					pf.resetTCount();
					for(int n=0;n<pf.getExposePar().size();n++)
					{
						ExposeParams ep = pf.getExposePar().elementAt(n);
						int w = (int)width;
						String param = "PLATE="+name+" UVTIME="+ep.mainTime+" COUNT="+ep.passes+" HEADOFFSET="+pe.offset+" LENGTH="+w;
						g.sendInfo(NetCommands.CMD_JOBTIME, param, g.evo, "CMD_JOBTIME");
					}
				}
				else
				{
					g.evo.writeLog("askAllPlateExposeTimes(): JobTime: No expose parameter found for "+pe.name);
					hasError = true;
				}
			}
			else
			{
				hasError = true;
				g.evo.writeLog("askAllPlateExposeTimes(): PlateFormat pf = null Plate:"+pe.name);
			}
    	}
		
		return hasError;
    }
    
    
    
    /**
     * Remaining time is t for the current zone plus the estimated time of every later zone. With
     * exStep 2 (zone 1), t = 30 and estimates 100, 200, 50 and 80, the result is 30 + 50 + 80 =
     * 160. actualPe must be set. With exStep 0, zone is -1 and all estimates are added to t.
     */
    public void updateWithRemainingTimeInfoFromBuvd(int t, String format)
    {
    	int remaining = 0;
    	
    	int zone = exStep - 1;
    	
    	PlateFormat pf = actualPe.getPlateFormat(format);
    	if(pf!=null)
    	{
    		for(int n=0;n<pf.getExposePar().size();n++)
    		{
    			if(n==zone)
    			{
    				break;
    			}
    		}
    		remaining+=t; // remaining time of the current zone
    		
    		for(int n = zone+1;n<pf.getExposePar().size();n++)
    		{
    			remaining+=pf.getExposePar().elementAt(n).estTime; // all further zones summed up
    		}
    	            	
            Hawk_ManualProgress ui=  g.uih.getManualProgressUi();
            remainingTime = remaining;
            ui.progress.setRemainingTime(remaining);
    	}
    }
    
    /**
     * Splits a number of seconds into HH:MM:SS, so 3725 gives "01:02:05". Hours above 99 print
     * with more digits.
     */
    public String getFinishTime(int gesamtZeit)
    {
    	String text = "";
    	// Sec to min or hours
        long rt= gesamtZeit;
 
        int hh= (int)(rt/3600);
        rt-= hh*3600;
        int min= (int)(rt/60);
        int sec= (int)rt-min*60;
        
        text = formatTime(hh) + ":";
        
        text += formatTime(min)+ ":";
        
        
        text += formatTime(sec);
        return text;
    }
    
    /**
     * Pads values below 10 with a leading zero, so 7 gives "07" and 0 gives "00".
     */
    private String formatTime(int t)
    {
    	String text = "";
    	if(t == 0)
        {
        	text="00";
        }
        else if(t < 10)
        {
        	text="0"+t;
        }
        else
        {
        	text+=t;
        }
    	return text;
    }
    
    /**
     * Counts down by one but holds the value at 2 at the lowest, so 2 stays 2.
     */
    public int  decreaseByOnePeriod()
    {
    	remainingTime--;
    	if(remainingTime < 2)
    	{
    		remainingTime = 2; 
    	}
    	setActualProgress();
    	return remainingTime;
    }
    
    public void setActualProgress()
    {
    }

    /**
     * Opens the local BRControl link on port 4002 and waits 2 s before reading its state. Command
     * 6 is sent only when the link is connected. After a successful send it waits 60 s, then marks
     * the core disconnected and reconnects the UV server. The link is stopped in every case. A
     * failed send unlocks the exposer and shows alarm 881.
     */
    private void doWarm_start()
    {
		BRControl BR = new BRControl("127.0.0.1",4002,true);
		// there must be a timeout period
		try
		{
			Thread.sleep(2000);
		}
		catch(InterruptedException e)
		{

		}
		
		BRControl.STATE s = BR.getStatus();
		boolean send = false;
		if (s==BRControl.STATE.CONNECTED)
		{
			if(BR.sendCommand(6))
			{
				send = true;
				System.out.println("send");
			}
			else
			{
				System.out.println("not send");
			}
			// 1 minute must be given
			// and then a restart of the grapholas core (reconnect)
			if (send)
			{
				try
				{
					Thread.sleep(60000);
				}
				catch(InterruptedException e)
				{}	
			
				g.connected = false;
				g.initUVServerConnection();
			}	
		}
		BR.stop();
		
		if (!send)
		{
			g.evo.writeLog("Warmstart failed"); 
			doUnLockExposer();
			String[] txt = new String[2];
        	txt[0] = g.evo.blang.getMessage(881); // Warm start failed
        	String[] bts = new String[1];
    		bts[0] = g.evo.blang.getText(18); // OK
            g.Alarm(txt, 0, null, true);	
			
		}
    }
    
    
    /**
     * Disables the UI and locks the exposer first, so the lock screen is up before the queued warm
     * start runs on the event thread.
     */
    public void doWarmStart()
    {
    	setEnable(false);
        doLockExposer();
        EventQueue.invokeLater(new Runnable() {
            public void run(){
            	doWarm_start();
            }
        });

    }
    
    /**
     * Same BRControl sequence as the warm start, but with command 1 and a 10 s wait after a
     * successful send. Only after that does it run the operating system's shutdown with /p. On
     * failure it unlocks the exposer and shows alarm 882.
     */
    public void doShut_down()
    {
    	BRControl BR = new BRControl("127.0.0.1",4002,true);
    	// there must be a timeout period
    	try
        {
	    	Thread.sleep(2000);
	    }
        catch(InterruptedException e)
	    {

	    }
    		 
    	BRControl.STATE s = BR.getStatus();
    	boolean send = false;
    	if (s==BRControl.STATE.CONNECTED)
    	{
    		if(BR.sendCommand(1))
    		{
    			send = true;
    			System.out.println("send");
    		}
    		else
    		{
    			System.out.println("not send");
    		}
    		if (send)
    		{	
			    try
			    {
				    Thread.sleep(10000);
			    }
			    catch(InterruptedException e)
			    {}	
    		}	
    	}
    	BR.stop();
    	
    	if (!send)
    	{
    		g.evo.writeLog("Shutdown failed!"); 
    		doUnLockExposer();
    		String[] txt = new String[2];
        	txt[0] = g.evo.blang.getMessage(882); // Shutdown failed
        	String[] bts = new String[1];
    		bts[0] = g.evo.blang.getText(18); // OK
            g.Alarm(txt, 0, null, true);	
    		
    	}
    	else
    	{
    		String command = "shutdown"; // Shutdown command
    		
    		String params =" /p";
			g.evo.writeLog(command+params);
			NilsC x = new NilsC(null);
			x.cscj(command, params);
    	}


    }
    

    /**
     * Only asks for confirmation. The Exposer acts on the answer under the code SHTDOWN.
     */
    public void doShutdown()
    {
		String[] txt = new String[2];
		
		txt[0] =  g.evo.blang.getMessage(18);

		String[] bt = new String[2];
		bt[0] = g.evo.blang.getText(467);
		bt[1] = g.evo.blang.getText(289);
		g.Alarm(txt, 2, bt, Exposer.SHTDOWN);
    }
    
    /**
     * Does its work only while locked. It hides the lock popup, or refreshes the state and returns
     * to the teach-in card (if teach-in data was edited) or to the expose card. setEnable runs in
     * every case.
     */
    public void doUnLockExposer()
    {
        if(locked)
        {
            locked = false;
            if(usePopUps)
            {
            	g.pop.setVisible(false);
            }
            else
            {
            	updateState();
            	if(teach_model.edited)
            	{
                    ignoreEvents = true;
            		mbt[2].setSelected(true);
            		mbt[0].setSelected(false);
            		mbt[1].setSelected(false);
            		
            		ignoreEvents = false;
            		g.uih.switchToCard(HawkUv_UI.TEACHINPLATE);
            	}
            	else
            	{
            		g.goToExpose();
	            }
            }
        }
        setEnable(true);
    }

    /**
     * locked is set before setEnable, so the buttons that depend on it turn off. Depending on
     * usePopUps, it then shows a popup, packed later on the event thread, or switches to the
     * machine-state card.
     */
    public void doLockExposer()
    {
        if(locked) return;

        locked = true;
        setEnable(true);
        String[] t = new String[3];
        t[0] =  g.evo.blang.getMessage(863);
        t[1] = g.evo.blang.getMessage(366)+"...";

        if(usePopUps)
        {
        	g.pop = new PopUp(g,g.evo.blang.getText(137),null,t,HawkLandF.dim);

        	EventQueue.invokeLater(new Runnable()
        	{
        		public void run()
        		{
        			g.pop.pack();
        		}
        	});
        }
        else
        {
        	updateState();
        	g.goToMState();
        }
    }

    /**
     * Unlike doLockExposer, it neither checks for an existing lock nor for usePopUps. It always
     * creates a new shutdown popup.
     */
    public void doShutDownPopup()
    {
        locked = true;
        setEnable(true);
        String[] t = new String[3];
        t[0] = g.evo.blang.getMessage(328);
        t[1] = g.evo.blang.getMessage(366)+"...";
        g.pop = new PopUp(g,g.evo.blang.getText(137),null,t,HawkLandF.dim);
    }
    
    /**
     * Runs the path from g.prop.vncPlateHandlerPath via cmd /c on the event thread. The quotes
     * keep a path with spaces as one argument.
     */
    public void doPlateHandlerVNC()
    {

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
            	String command = "cmd /c \""+g.prop.vncPlateHandlerPath+"\"";
            	g.evo.writeLog(command);
            	NilsC x = new NilsC(null);
            	x.cscj(command, "");
            }
        });
    }
    

    /**
     * Runs servicetool.sc through runc from the Ui folder under the system top folder. It uses a
     * worker thread, so the caller does not wait for the command.
     */
    public void doServiceTool()
    {
    	Thread worker = new Thread() 
		{ 
			public void run() 
			{ 
            	String system = g.evo.GrapholasTop;
    			if(!system.endsWith(File.separator))
    	    	{
    				system+=File.separator;
    	    	}
    			String par = "runc "+system+"Ui"+File.separator+"servicetool.sc";
            	String command = "cmd /c \""+par+"\"";
            	g.evo.writeLog(command);
            	NilsC x = new NilsC(null);
            	x.cscj(command, "");
			} 
		}; 
		worker.start();
    }
    
    
    /**
     * Same launch pattern as doPlateHandlerVNC, using g.prop.vncSystemPath.
     */
    public void doServiceVNC()
    {

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
            	String command = "cmd /c \""+g.prop.vncSystemPath+"\"";
            	g.evo.writeLog(command);
            	NilsC x = new NilsC(null);
            	x.cscj(command, "");
            }
        });
    }
    
    
    /**
     * Same launch pattern, using g.prop.vncSafetyPath.
     */
    public void doSafetyVNC()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
            	String command = "cmd /c \""+g.prop.vncSafetyPath+"\"";
            	g.evo.writeLog(command);
            	NilsC x = new NilsC(null);
            	x.cscj(command, "");
            }
        });
    }
       
    /**
     * Creates the UVServer on the event thread and stores it in g.modelh.ps. It then marks it as
     * started and refreshes the state display.
     */
    public void doPlateServer()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
        		g.evo.writeLog("################## Now start PlateServer! ######################");
                g.modelh.ps = new UVServer(g.evo);
                g.PS_started = true;
                updateState();
            }
        });
    }

    
    /**
     * Timer and counter used by testLogFunction.
     */
    Timer ltimer =new Timer();
    int cnt = 200;
    
    // Sends a series of test log messages
    public void testLogFunction()
    {
    	// Each run sends one STS_UVS_LOGINFO message while the counter is positive. Because the
    	// counter is decremented after the test, exactly 50 messages go out, one every 50 ms after
    	// a 1 ms delay, and only while g.usc.pgh exists. The task stays scheduled after the count
    	// runs out.
    	cnt=50;
    	
    	TimerTask task =  new TimerTask()
		{
			public void run()
			{
		    	if(g.usc.pgh!=null)
				{
					if(cnt-- >0)
					{
		    			g.usc.pgh.sendInfo(UVS_Commands.STS_UVS_LOGINFO, "message=%20Hi%20doofi2!kljkhsfd\u00c3\u00b6jkh\u00c3\u00b6jkh\u00c3\u00b6jkh\u00c3\u00b6jkhjkh\u00c3\u00b6kjh\u00c3\u00b6jkhjksdsddedddd", g.evo, "STS_LOGINFO");
					}
				}
    		}
    	};

    	ltimer.schedule(task,1,50);
    }
 
    /**
     * Launches the program at g.prop.teamViewerPath with the same cmd /c quoting as the other
     * launchers.
     */
    public void doTeamviewer()
    {

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
            	String command = "cmd /c \""+g.prop.teamViewerPath+"\"";
            	String params =" ";
            	g.evo.writeLog(command+params);
            	NilsC x = new NilsC(null);
            	x.cscj(command, params);
            }
        });
    }

    /**
     * The Exposer is the application frame, so this minimises the whole window.
     */
    public void setIconified()
    {
    	JFrame f = g;
        f.setState(JFrame.ICONIFIED);
    	
    }
    
    /**
     * Only asks for confirmation. The Exposer acts on the answer under the code RESETMAINT.
     */
    public void resetMaint()
    {
		String[] txt = new String[2];
		
		txt[0] = g.evo.blang.getMessage(883);  // Do you really want to reset the maintenance counters?

		String[] bts = new String[2];
		bts[0] = g.evo.blang.getText(18); // ok
		bts[1] = g.evo.blang.getText(19); 
		g.Alarm(txt, 2, null, Exposer.RESETMAINT);
    }
    
    /**
     * Sends the current time in seconds since the epoch as the new system interval, together with
     * the current system counter. A counter of 1234 gives SYSTEM_COUNTER=1234. The request flag in
     * g is then cleared.
     */
    public void doResetMaint()
    {
        // only set the remaining counts
        Date d= new Date();
		long mill = d.getTime();
        long m= mill/1000; // sec
        int actval = g.modelh.maint.system_actual;
        g.sendInfo(NetCommands.CMD_MAINT," SYSTEM_INTERVAL=" + m + " SYSTEM_COUNTER=" + actval, g.evo, "CMD_MAINT");
        g.requestResetMaint = 0;

    }
    
    
    
    /**
     * abortRequested and exStep are set before CMD_RESET goes out, so the following doManualReady
     * reports an abort and sends ok=0 for automatic jobs.
     */
    public void doReset()
    {
	    if(g!=null)
	    {
	    	g.modelh.userStartedExposure = false;
	    	
	    	g.modelh.abortRequested = true;
	    	g.modelh.exStep = 1000;
	    	
	    	g.sendInfo(NetCommands.CMD_RESET, "", g.evo, "CMD_RESET");
	    }
    }
    
    public void doWasherReset()
    {
		if(g!=null)
	    {
			g.usc.pgh.sendInfo(UVS_Commands.CMD_VN_RESET, " ", g.evo, "CMD_VN_RESET");
	    }
    }
    
    /**
     * Fills the about lines: product, database version with the count of valid default plates,
     * uptime, the next-maintenance line (with a different label when overdue), address or host
     * name, and version. Any exception, for example while maint is still null, leaves the about
     * text unchanged.
     */
    public void showMaintenance()
    {
        try
        {	
        	String systUpTime = MaintenanceObject.getDaysDisplay(maint.system_actual,maint.dayString);
	
    		// A system interval of 0 triggers a single counter reset per model, because resetTry
    		// is raised before the request.
    		if (maint.system_interval == 0 &&resetTry==0) // System counter was never reset to the internal value
			{		
				resetTry++;
				g.requestResetMaint = 2;
				doResetMaint();
			}	
        	
    		int max = 7;
    		
        	String[] v = new String[max];
        	
        	int idx=0;
        	v[idx++] = g.modelh.product;
        	int cnt = 0;
        	for(int n=0;n<xplateDefaults.size();n++)
        	{
	        	UvPlateElement pe = xplateDefaults.elementAt(n);
	        	PlateFormat pf = pe.getPlateFormat("Default");
        		if((pf != null)&&(pf.isValid()))
        		{
        			cnt++;
        		}
        	}
            v[idx++] = g.evo.blang.getMessage(977) +dbVersion+", "+cnt+" "+g.evo.blang.getMessage(1055) ;
			v[idx++] = g.evo.blang.getText(1177)+" "+ systUpTime; // "Up Time"
			                           
			String mtime = maint.getNextMaintenance();
			
       		if ( !maint.overdue)
			{
				v[idx++] = g.evo.blang.getText(1179) + " " + mtime;
			}	   
			else
			{		    
    			v[idx++] = g.evo.blang.getText(1180)+" "+ mtime;
			} 
       			

        	if(IPAdress!=null)
        	{
        		v[idx] = "IP="+IPAdress;
        		if(g.hostname!=null)
        		{
        			v[idx] +=", "+g.hostname;
        		}
        		idx++;
        	}
        	else if (g.hostname!=null)
        	{
        		v[idx++] = g.hostname;
        	}
        	else
        	{
        		v[idx++] = "";
        	}
        	v[idx++] = _version;
        	
            Hawk_OptionsMain ui=  g.uih.getOptionsMainUi();
            ui.setAboutString(v);
        }
        catch(Exception ex)
        {
        }
    }
    
    
    
    /**
     * Writes all usage entries as JSON to the json usage file. Errors are only printed.
     */
    public void saveData(UserData user,ObjectMapper mapper)
    {
    	try
    	{
    		mapper.writeValue(new File(usagelogfileJson),user);
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Returns null when the file is missing or cannot be read as UserData.
     */
    public UserData readData(ObjectMapper mapper)
    {
    	File fi = new File(usagelogfileJson);
    	if(!fi.exists()) return null;
    	
    	try
    	{
    		return mapper.readValue(fi, UserData.class);
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
        return null;
    }
    
    /**
     * Creates the job history file with its header line when it does not exist, and returns the
     * file either way.
     */
    public File checkInitHistoryFile()
    {
    	UserData ud = new UserData();
    	File f = new File(historyFile);
    	if (!f.exists())
        {
            Vector<String> v = ud.createNewHistoryFile();
            ud.appendToUsageFile(historyFile,v.firstElement());
         }
    	return f;
    }
    
    /**
     * Creates the CSV usage log with its header when it is missing. If the first line starts with
     * "Date", the file is rewritten through ExportPlates.createFile into a temporary name, and
     * that result is moved from targetPath over the log. With dec, ExportPlates.getFile writes
     * into the same temporary name under targetPath, and that path is returned; otherwise the log
     * path itself is returned. targetPath must end with a separator for the returned path to be
     * valid.
     */
    public String checkInitusageFile(String targetPath,boolean dec)
    {
        UserData ud = new UserData();
        File f = new File(usagelogfile);
        if (!f.exists())
        {
            Vector<String> v = ud.createNewUsageFile();
            ud.appendToUsageFile(usagelogfile,v.firstElement());
         }
        
        Vector<String> raw = Utils.readTextFile(f, "UTF-8", false);
        boolean clearT = false;
        if(raw!=null && raw.size()>0)
        {
        	clearT = raw.firstElement().startsWith("Date");
        }

    	String rFile = usagelogfile;
    	String tmpFile = "786sttm.sys";
    	    	
    	if(clearT)
    	{	
    		String rF = tmpFile;
    		ExportPlates ep = new ExportPlates();
    		ep.createFile(rFile,rF);

    		File nf = new File(rFile);
    		// Overwrite: replace the old file with the new one
    		File tF = new File(targetPath,rF);
    		try
    		{
    			Files.move(tF.toPath(), nf.toPath(), StandardCopyOption.REPLACE_EXISTING);
    		}
    		catch(Exception ex)
    		{
    			g.evo.writeLog("checkInitusageFile(): usage log not replaced");
    		}
    	}

    	if(dec)
    	{
    		ExportPlates.getFile(usagelogfile, targetPath, tmpFile);
    		rFile = targetPath+tmpFile;
    	}

    	return rFile;
    }
    
    /**
     * Prepares the usage entry of the job that is starting, stamped with the start time and the
     * current system counter. It is not written to any log until addUsage. With b set, the type is
     * replaced by "Check Floor Height". maint must already be set.
     */
    public void setUsageLog(UvPlateElement pe,double usedEnergy,double floor,String id,String type,double stepStart, double stepIntensity, boolean b,String format)
    {
    	if(b)
    	{
    		type = "Check Floor Height";
    	}
    	
    	SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        long millis = new Date().getTime();
        String date = datef.format(new Date(millis));
        
    	UserData ud = new UserData();
    	
    	
    	usageLE = ud.setLogEntry(date, type, pe, usedEnergy, floor, id, stepStart, stepIntensity, maint.system_actual, 0, format);
    	
    }
    
	/**
	 * Stamps the end time and writes the entry twice: as a history line and as a CSV line in the
	 * xps_usage log, both with ";" as separator.
	 */
	public void addUsage(UserData.LogEntry le)
     {
    	
    	Converter.getPath(usagelogfile);

        new ExportPlates();
     	new UserData();

     	SimpleDateFormat datef = new SimpleDateFormat("HH:mm:ss");
        long millis = new Date().getTime();
        String date = datef.format(new Date(millis));
        
        
        le.setEndDate(date);

        g.evo.addLog("XPS-Job",le.toHistoryString(";"));
        g.evo.addLogEncrypted("xps_usage",le.toCSVString(";"));

    }
    
    /**
     * Reads the existing JSON usage data, or starts new data when the file is missing or
     * unreadable. It then appends the entry and writes the whole file back indented.
     */
    public void appendToJson(UserData.LogEntry le)
    {
    	ObjectMapper mapper = null;
    	try
    	{
    		mapper = new ObjectMapper();
    		mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		g.evo.writeLog("Not possible to create Object Mapper for JSon logging.");
    		return;
    	}
        UserData u = readData(mapper);
        if(u == null)
        {
            u = new UserData();
        }
        
        u.addEntry(le);
        
        saveData(u,mapper);
    }

    /**
     * Custom error text for the machine-state card. It is set by updateState(String[]) and cleared
     * in doPlateRemoved, after which the default error text applies.
     */
    private String[] errorMessage;
    
    public void updateState(String[] m)
    {
    	errorMessage = m;
    	updateState();
    }
    
    /**
     * Chooses the machine-state lines in priority order. An error comes first and switches to the
     * state card. An undefined machine type comes next, also switches to the state card and resets
     * lockState. Otherwise up to seven lines describe the lock, the connection, the idle or error
     * state, or the running exposure. After that it refreshes the button states and pushes the
     * status to the UV server.
     */
    public void updateState()
    {
        String[] t;
        if(getErrorRec())
        {
        	if(errorMessage!=null)
        	{
        		t=errorMessage;
        	}
        	else
        	{
        		t=new String[2];
        		t[0] = g.evo.blang.getMessage(872);
        	}

            // The menu selection is changed with events ignored, so the listeners do not react to
            // it.
            ignoreEvents = true;
            mbt[2].setSelected(false);
            mbt[0].setSelected(false);
            mbt[1].setSelected(true);
            ignoreEvents = false;
            g.uih.switchToCard(HawkUv_UI.MACHINESTATE);

        }
        else if(undefinedMachineType)
        {
        	t= new String[2];
        	String[] values = new String[1];
        	values[0] = product;
        	if(values[0]==null) values[0] = "";
        	Printf pr = new Printf();
			t[0] = pr.print(g.evo.blang.getMessage(1110), values); // Message for an undefined xps type
        	t[1] = g.evo.blang.getMessage(730); // Contact Service Team
            ignoreEvents = true;
            mbt[2].setSelected(false);
            mbt[0].setSelected(false);
            mbt[1].setSelected(true);
    		lockState=0;
            ignoreEvents = false;
            setEnable(true);
            g.uih.switchToCard(HawkUv_UI.MACHINESTATE);
        }
        else
        {
        	t=new String[7];
        	int index =0;
           	if(locked)
        	{
        		t[index++] = g.evo.blang.getMessage(863);
        		
        		// A host that is not alive gives only the no-connection line. Otherwise each
        		// missing link, and a washer that is present but not connected, adds its own line.
        		if(!g.hostAlive) t[index++] = g.evo.blang.getMessage(918);
    			else 
                {
        			if(!g.connected)
        			{
        				t[index++] = g.evo.blang.getMessage(918);
        			}
        		
                    if(!g.pconnected) t[index++] = g.evo.blang.getMessage(919);
        		
	                if(g.modelh.hasViaNord && !g.modelh.viaNordConnected) t[index++] = g.evo.blang.getMessage(1000);  // no washer connected
        		}
           		
	    	}
	    	else if(!exposing && !exposeStepTest)
	    	{
	    		if(idle)
	    		{
	    			t[index++] = g.evo.blang.getText(1185);
	    			if(g.modelh.hasViaNord)
	    			{
	    				String[] values = new String[1];
	    				values[0] = vnStatus.name();
	    				Printf pr = new Printf();
	    				t[index++] = pr.print(g.evo.blang.getMessage(1001), values);
	    			}

	    		}
	    		else if(error)
	    		{
	    			t[index++] = "Fehler ";
		    		if(g.modelh.hasViaNord)
		    		{
		    			String[] values = new String[1];
		    			values[0] = vnStatus.name();
		    			Printf pr = new Printf();
		    			t[index++] = pr.print(g.evo.blang.getMessage(1001), values);
		    		}
	    		}
	    	}
	    	else
	    	{
	    		t[index++] = g.evo.blang.getMessage(917); // The expose is active
	    		if(g.modelh.hasViaNord)
	    		{
	    			String[] values = new String[1];
	    			values[0] = vnStatus.name();
	    			Printf pr = new Printf();
	    			t[index++] = pr.print(g.evo.blang.getMessage(1001), values);
	    		}
	    	}  	
        }
                
        setEnable(true);
        g.uih.getMachineStateUi().setMessageString(t);
        setStatus();
        g.uih.repaint(); // Paint all
    }
   
  
    
    public void updateLanguages()
    {
        Hawk_PreferencesUI ui=  g.uih.getPreferencesUi();
        ui.language.setData(cm);
        setEnable(true);
    }
    
    public void selectLanguage()
    {
        Hawk_PreferencesUI ui=  g.uih.getPreferencesUi();
        ui.language.setSelectedRow(g.evo.langCode);
    }
    
    public void setUnits()
    {
        Hawk_PreferencesUI ui=  g.uih.getPreferencesUi();
        ui.myUnits.setData(unitsS);
        setEnable(true);
    }
    
    public void selectUnit()
    {
        Hawk_PreferencesUI ui=  g.uih.getPreferencesUi();
        int sel = (g.def.unit.equalsIgnoreCase("mm")) ? 0:1;
        ui.myUnits.setSelectedRow(sel);
    }
    
    public void doWasherListChangedPopup()
    {
    	System.out.println(">>>>>>>>>>>>>>> Washer list has changed!");
        String[] txt = new String[2];
		
		txt[0] = g.evo.blang.getMessage(1149); // Washer plate list has changed
		txt[1] = g.evo.blang.getMessage(1150); // Please contact service
        
        String[] options = new String[1];
        options[0] = g.evo.blang.getText(18);

        g.Alarm(txt, 2, options, Exposer.WASHERLISTCHANGED);
    }

    public void setFloorCheckInfo()
    {
    	Hawk_CFloor_StartUi ui=  g.uih.getHawk_CFloor_StartUi();
       	String text = g.evo.blang.getMessage(972);
    
    	Hawk_StepTestUi sui = g.uih.getStepTestUi();
    	Object ob = sui.table.getSelectedObject();
       	UvPlateElement pe = (UvPlateElement)ob;
    	
    	String t = "";
    	String[] values = new String[2];
    	double v = (g.prop.count*(g.prop.distanceOn+g.prop.distanceOff));
    	values[0]= pe.name;
    	double s = Converter.mmToUnit(v,g.def.unit);
    	values[1]= Converter.formatDouble(s,8,3)+g.def.unit;
    	Printf pr = new Printf();
        t = pr.print(text, values);
        
        ui.info.setText(t);

    }
	
    /**
     * Sets the bounds of co from layout coordinates through lf.getBounds, then adds it to p.
     */
    public void setAndAdd(JPanel p,Component co,double x,double y,double w, double h)
    {
        set(co,x,y,w,h);
        p.add(co);
    }

    public void setAndAdd(JPanel p,Component co,DBox btCell)
    {
        setAndAdd(p,co,btCell.getX().doubleValue(),btCell.getY().doubleValue(),btCell.getWidth().doubleValue(),btCell.getHeight().doubleValue());
    }

    public void set(Component co,double x,double y,double w, double h)
    {
        IBox bnds= lf.getBounds(x,y,w,h);
        co.setBounds(bnds.getX().intValue(),bnds.getY().intValue(),bnds.getWidth().intValue(),bnds.getHeight().intValue());
    }
    
    /**
     * Every change is pushed straight to the UV server through setStatus.
     */
    public synchronized void setErrorRec(boolean b)
    {
    	errorRec = b;
    	setStatus();
    }
    
    public boolean getErrorRec()
    {
    	return errorRec;
    }
    
    /**
     * The status priority is Error, then Busy (an exposure started by the user), then Idle, else
     * Unknown. The result is stored and sent as STS_UVS_XPSSTATE.
     */
    public void setStatus()
    {
		String s = "Unknown";
		if(errorRec)
		{
			s = "Error";
		}
		else if(userStartedExposure)
		{
			s = "Busy";
		}
		else if(idle)
		{
			s = "Idle";
		}
		
		myStatus = s;
		
		try
		{
			g.usc.pgh.sendInfo(UVS_Commands.STS_UVS_XPSSTATE, " STATE="+s, g.evo, "STS_UVS_XPSSTATE");
		}
		catch(Exception ex){} // Can be null, if not initialized 
    }
    
    public boolean hasVNError()
    {
    	return (vnStatus == WasherStatus.ERROR);
    }
    
    @Override
    public void updateUITimeDisplay(String t)
    {
    	setTimeText(t);
    }

	@Override
	public void updatePUI() {
        Hawk_ManualProgress ui=  g.uih.getManualProgressUi();
        ui.repaint();
	}
	
	/**
	 * Records busy (2) and reports it to the XPS at once.
	 */
	public void setPlateStateBusy()
	{
		plateOnXPS_State = 2;
		g.sendInfo(NetCommands.CMD_PLATESTATE, "STATE="+plateOnXPS_State, g.evo, "CMD_PLATESTATE");
	}
	
	/**
	 * Records idle (1) and reports it to the XPS at once.
	 */
	public void resetPlateState()
	{
		plateOnXPS_State = 1;
		g.sendInfo(NetCommands.CMD_PLATESTATE, "STATE="+plateOnXPS_State, g.evo, "CMD_PLATESTATE");
	}
	
	public boolean isPlateStateBusy()
	{
		return (plateOnXPS_State == 2);
	}
	
	/**
	 * Changes only the local value and sends nothing.
	 */
	public void setPlateState(int s)
	{
		plateOnXPS_State = s;
	}

	/**
	 * A lock value of 1 also switches the chiller on. The task text shows text 852 for 0 and text
	 * 1033 for any other value.
	 */
	public void lockStateChanged(int lock)
	{
		lockState = lock;
		
		if(lock==1)
		{
			g.switchChiller(true);
		}
		setEnable(true);
		String t=lock==0 ? g.evo.blang.getMessage(852) : g.evo.blang.getMessage(1033);
		setTaskText(t);
	}
	
    

	public void setAutoErrorPending(boolean b) 
	{
		autoErrorPending = b;
		if(b)
		{
			Converter.doBreak(); // A hidden error occurred during the job
		}
	}
	
	/**
	 * A reason is logged only when the flag is set. Clearing it writes no log.
	 */
	public void setErrorPending(boolean b, String why) 
	{
		if(b) 
		{
			g.evo.writeLog("An error occurred, set the error flag now. (After job is done, the plate is marked 'Unusable')");
			g.evo.writeLog("Error="+why);
		}
		errorPending = b;
	}
	
	public boolean getErrorPending( ) 
	{
		return errorPending;
	}

	public void setAbortRequested(boolean b)  
	{
		setAbortRequested(b, null);
	}
	
	/**
	 * The reason, which may be null, is logged only when the flag is set.
	 */
	public void setAbortRequested(boolean b, String s)  
	{
		if(b) g.evo.writeLog("Abort war requested. reason:"+s+" (After the job is done, the plate is marked 'Unusable')");
		abortRequested = b;
	}
	
	public boolean getAbortRequested( ) 
	{
		return abortRequested;
	}

	public boolean getAutoErrorPending( ) 
	{
		return autoErrorPending;
	}
	
	/**
	 * Returns the factory default format of the plate with the same name, ignoring case, taken for
	 * the first possible format. It returns null for test plates (testPlate 1) and for plates not
	 * in the default list. possibleFormats must be set.
	 */
	public PlateFormat isCertified(UvPlateElement pe)
	{
		PlateFormat dpf = null;
		
		
		if(pe.testPlate != 1)
		{
			for(int n=0;n<xplateDefaults.size();n++)
    		{
    			UvPlateElement p = xplateDefaults.elementAt(n);
    			if(p.name.equalsIgnoreCase(pe.name))
    			{
    				String format = possibleFormats[0];
    				dpf = p.getPlateFormat(format);
    				return dpf;
    			}
    		}
		}
		
		return dpf;
	}


	public void setJobId(String jobId)
	{
		this.jobID = jobId;
	}
	
	public String getJobId()
	{
		return this.jobID;
	}
}
