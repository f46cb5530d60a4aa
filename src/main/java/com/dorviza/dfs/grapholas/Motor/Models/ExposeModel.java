/*
 * Holds the state behind the motor dialog's exposure screens and keeps it in step with the
 * machine. The constructor builds arrays of StateModel, LabelModel, ComboModel and DimensionModel
 * objects, with each slot addressed by one of the int index constants, and the panels bind to them
 * through addChangeListener. The owning MotorDialog md is the shared hub. Methods read machine
 * flags from it (the status set through setMStatus, md.pHandler, md.capl, md.sapl, md.xapl,
 * md.mOh) and push enable, visibility, icon and text changes back into the models or straight into
 * md.ui. The job queue in jobs is changed by moveToTop, removeEntry and refreshJobInfo; the first
 * two end in updateQueue so the tables, details and start button follow. A java.util.Timer started
 * at the end of the constructor toggles blinkState every 500 ms to blink the interlock and
 * maintenance icons.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.mctypes;
import com.dorviza.dfs.grapholas.Gui.io.WriteOldPar;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.HawkUV.UvPlateList;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Models.MaintenanceObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Models.ProfileObject;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.ProgressUpdateInterface;
import com.dorviza.dfs.grapholas.Motor.CrystalAutomationLogEntry;
import com.dorviza.dfs.grapholas.Motor.JJobPanel;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Motor.PlateHandler;
import com.dorviza.dfs.grapholas.Motor.Ui.AutoToolUi;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalAuto_Ui;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalFocusDensitySelectionUi;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalFocusSelectionUi;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalManual_Ui;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalOptionsUi;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalServiceUi;
import com.dorviza.dfs.grapholas.Motor.Ui.ExposeCardPanel;
import com.dorviza.dfs.grapholas.Motor.Ui.ExposeUi;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkExposePanel;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkExposeUi;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkToolsUi;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.UV_Server.UVS_Commands;
import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.IpcOrientation;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidIpcState;
import com.dorviza.dfs.grapholas.framework.version.EGVersion;
import com.dorviza.dfs.grapholas.framework.version.EGVersionFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Implementing ProgressUpdateInterface lets a progress task push remaining-time text
 * (updateUITimeDisplay) and repaint requests (updatePUI) into the expose panel. Many index
 * constants below are instance fields rather than static, so they are reached through an instance.
 * Several index groups reuse the same numbers for different arrays, so an index is only meaningful
 * together with the array it belongs to.
 */
public class ExposeModel implements ProgressUpdateInterface {
	public static final String HOMESTRING = "RESTART";
	/**
	 * getVersionInfoString puts this between the UI version and the core version. It is appended
	 * even when the core version is invalid, so the result then ends with this separator and no
	 * core number.
	 */
	private static final String GRAPHOLAS2COREVERSIONSEPARATOR=" / Core ";

    public static final String OFFLINE="OFFLINE";
    
    /**
     * Indexes bm, not an array of its own, and has the same value as HOME, so bm[HOME] and
     * bm[ENGRAVINGPOSINPUT] are one slot. dMax sizes dm, which holds the single across-axis
     * DimensionModel.
     */
    public final int ENGRAVINGPOSINPUT=  0;
    public final int dMax=1;
    
    /**
     * Indices into bm, sized by bMax (17). The constructor fills every slot from 0 to 16, and
     * addChangeListener loops over all of bm. A new index therefore needs a matching StateModel in
     * the constructor, or that loop throws a NullPointerException.
     */
    public final int HOME=      0;
    public final int REMOVE=    1;
    public final int TOTOP=     2;
    public final int START=     3;
    public final int STOP=      4;
    public final int CANCEL=    5;
    public final int INFO=      6;
    public final int MACHINESTATE=  7;
    public final int LIMIT=  8;
    public final int XAPL=      9;    
	public final int UV=        10;
	public final int BUV=        11;
    public final int INTERLOCK= 12;
    public final int SAPL=      13;
    public final int AUTOHOME=  14; 
    public final int MAINTENANCE= 15; 
    public final int SEMISTART= 16; 
    public final int bMax=      17;
    /**
     * SHOWJOB indexes tm, the one-element array holding the show/hide job toggle.
     */
    public final int SHOWJOB=   0;
    public final int tMax= 1;  
    
    /**
     * Indices into cm: the drum selector and the defocus selector.
     */
    public final int DRUMS= 0;
    public final int DEFOCUS= 1;
    public final int cMax= 2;  
    
    /**
     * Indices into lm, sized by lMax (11). The constructor creates a LabelModel for each of the
     * eleven slots.
     */
    public final int PRESSURE= 0;
    public final int WARNICON= 1;
    public final int STARTLABEL= 2;
    public final int STOPLABEL= 3;
    public final int CANCELLABEL= 4;
    public final int BEAMS= 5;    
    public final int ZERO=  6;
    public final int FOCUS=  7;
    public final int ENGRAVINGPOS= 8;
    public final int ENGRAVINGTPPOS= 9;
    public final int SEMILABEL= 10;
    public final int lMax=  11;

    
    /**
     * Static indices into mlm, the two crystal status tiles for position and pressure.
     */
    public static final int MLPOSITION= 0;
    public static final int MLPRESSURE= 1;
    public static final int MLMax= 2;
  
    
    /**
     * Indices into jl, the job-detail labels filled by setJobDetails.
     */
    public final int JOBNAME= 0;
    public final int SPEED=     1;
    public final int POWER=     2;
    public final int CIRCUMFERENCE= 3;
    public final int DRUM=      4;
    public final int JWIDTH=    5;
    public final int JHEIGHT=    6;
    public final int DRUMDISP=   7;
    public final int jlMax=     8;
    
    /**
     * MAX sizes mbt, the three mode buttons. enableChildren treats mbt[2] differently from the
     * other two, and the Refresh timer fires alternate-state events on mbt[1].
     */
    public final int JOBS= 0;
    public final int NEXT= 1; 
    public final int MAX = 3; 
    
    /**
     * Indices into abts and into the label array built alongside it. ELOCK and EUNLOAD are out of
     * numeric order, but EMAx = 6 covers 0 to 5, so the constructor loop fills every slot.
     * setVacuumState also reuses EVACOFF to pick the vacuum-off icon.
     */
    public static final int ELOAD= 0;
    public static final int EVACON= 1;
    public static final int EHOME= 2;
    public static final int EVACOFF= 3;
    public static final int EUNLOAD= 5;
    public static final int ELOCK= 4;
    
    public static final int EMAx= 6;  
   
    
    /**
     * Indices into ajbts, the crystal job-action buttons (remove, to top, info).
     */
    public static final int EREMOVE= 0;
    public static final int ETOP= 1;
    public static final int EINFO= 2;
    public static final int EJMax= 3;
    
    /**
     * Indices into ebts, the crystal start, stop and pause buttons, whose icons come from
     * hlf.e_iconNames in the same order.
     */
    public final int ExposeStart= 0;
    public final int ExposeStop= 1;
    public final int ExposePause= 2;   
    public final int eMax= 3;  
    
    /**
     * Indices into arrows. The constructor sets each arrow's misc value to 0 and 1 to match.
     */
    public int TODONEXT= 0;
    public int NEXTCDI= 1;
    public int aMax= 2;
    
    /**
     * Indices into st_obt, the refresh and reset buttons. enableChildren ties refresh to
     * hasPHError.
     */
    public final int STATEREFRESH=      0;
    public final int STATERESET=        1;
    public final int stateMax=      2;
    
    /**
     * cst holds the connection indicators indexed by the C_* constants. mlm holds the two crystal
     * tiles indexed by MLPOSITION and MLPRESSURE.
     */
    public StateModel[] cst;
    public StateModel[] mlm;
    
    
    //---- Connected States
    public static final int C_UVSERVER=0;
    /**
     * Each C_* slot gets hlf.justI[8] as its on icon and justI[9] as its off icon. setValues,
     * setWasherState and setTableState switch them with setValue.
     */
    public static final int C_XPS=     1;
    public static final int C_BUR=     2;
    public static final int C_Washer=  3;
    public static final int C_Table=   4;
	public static final int c_Max= 5;
  


    
    /**
     * The constructor sets md.model to this instance. Code in this class that goes through
     * md.model therefore reaches the same object.
     */
    public MotorDialog md=null;
    public HawkUv_LF hlf=null;
    
    /**
     * Only one FocusInterface is tracked. focusGained calls focusLost on the previous holder
     * before replacing it.
     */
    public FocusInterface focusObject=null;
    



	/**
	 * Two localized unit names. Index 0 matches mm, which selectUnit relies on when it picks row 0
	 * for mm and row 1 otherwise.
	 */
	public Vector<String> unitsS;
	
    public StateModel[] bm;
    public StateModel[] tm;    
    public StateModel[] mbt;
    public StateModel[] arrows;
    public StateModel[] ebts; //crystal
    public StateModel[] tbts; //crystal
    public StateModel[] abts; //manual drum activity
    public StateModel[] ajbts; //crystal
    
    /**
     * Back-button models, all created unselected with hlf.backbt. addChangeListener registers each
     * one so a single listener handles every back action.
     */
    public StateModel svcBack;
    public StateModel focBack;
    public StateModel focAdvBack;
    public StateModel plateBack;
    public StateModel boostSelBack;
    public StateModel focusSelBack;
    public StateModel lineSelBack;
    public StateModel densiSelBack;
    public StateModel optiBack;
    public StateModel langBack;
    public StateModel editBack;
    public StateModel boostBack;
    public StateModel autoBack;
    /**
     * autobt starts in the state of md.mdef.AutoOn, and forceAuto in md.mdef.ForceAutoOn.
     * forceAuto is forced off when all plates are not allowed for the exposer. enableChildren
     * enables both only while crystalIsIdle.
     */
    public StateModel autobt;
    public StateModel forceAuto;
    
    public StateModel editAddBack;
    public StateModel clkBack;
    public StateModel clkSet;
    public StateModel amPm;
    public StateModel[] st_obt;
    
    
    public LabelModel[] lm;
    public LabelModel[] jl;
    public ComboModel[] cm;
    public DimensionModel[] dm;
    
    /**
     * These icons are loaded by setImages, which runs before any StateModel is created.
     */
    ImageIcon iSapl;
    ImageIcon iInfo;
    ImageIcon pressureWarn;
    ImageIcon uvOn;
    ImageIcon uvOff;
    ImageIcon buvOn;
    ImageIcon buvOff;
    ImageIcon lampOn;
    ImageIcon autoHomeIcon;
    ImageIcon lampOff;
    ImageIcon iStart;
    ImageIcon iStop;
    ImageIcon iCancel;
    ImageIcon maintIcon;
    ImageIcon maintOffIcon;
    /**
     * mot has nine entries and is indexed by machine status. xapl has fourteen and is indexed by
     * the value setXaplImage computes.
     */
    ImageIcon[] mot;
    ImageIcon[] xapl;
    public String showJobText;
    public String hideJobText;
    
    /**
     * updateVacuum reads warn to colour the pressure label red and show the warning icon.
     */
    public boolean warn;
    public boolean hasPHError=false;
    /**
     * While true, enableChildren disables mbt[0] and mbt[1].
     */
    public boolean focusSelectionPending=false;
    /**
     * wantAPosition marks an across-axis move request in flight. setNewPos copies acrossPos into
     * dm[0] only while it is set and then clears it. setAxEnable keeps the position inputs
     * disabled meanwhile, and cancelGranted clears both flags for axes that were moving.
     */
    public boolean wantFPosition=false;
    public boolean wantAPosition=false;
    public boolean axenabled=true;
    public boolean jobenabled=true;
    public boolean uFold;
    public boolean homeGravur=false;
    public boolean requestToStartFS=false;
    public boolean DOFOCUSAUTOSTART=false;
    public boolean switchingVacuum=false;
    /**
     * setActualAcrossPosition saves the previous value of acrossPos in acrossPosBak before
     * overwriting it.
     */
    public double acrossPos;
    public double acrossPosBak;
    /**
     * Lower limit of dm[0]. setMinMaxAcrossAxis reuses it when the upper limit changes.
     */
    public double minStartPos=1.0;
    /**
     * True when md.evo.def.unit is "mm", compared ignoring case.
     */
    public boolean unit=true;
    public boolean coll=true;
    public boolean toTopAfterRetry=false;
    public int plate_info=0;
    public int vacuumState=0;
    public JJobPanel jjp;
    public String devName="";
    public String pw="CHANGE_ME";
    public boolean unlocked=false;
    
    /**
     * For the classic machine the constructor fills this from DeFocus.def, sorted descending. It
     * stays empty on crystal, which keeps the defocus combo disabled in setAxEnable and
     * setMBEnable.
     */
    public Vector<Double> defocusValues = new  Vector<Double>();
    public double actDefocus=0.0;
    public ProfileObject[] profile=null;
    /**
     * acknowledgeProfileChange does not set these. profileWasChanged copies profileChangeTried
     * into selProfile and then uses it to index profile.
     */
    public int selProfile=-1;
    public int profileChangeTried= -1;
    public Image logo=null;
    public Image back;
    public String IPAdress=null;
    
    /**
     * Estimated job duration in seconds, as setFinishTime multiplies the remainder by 1000 to get
     * milliseconds. Set by setRealJobTime.
     */
    public int dau;
    public boolean barActive=false;
    /**
     * While true, enableStartButton keeps the start buttons disabled. updateBar and the cancel
     * choice in checkAndGetSelectedJob clear it.
     */
    public boolean startrequested=false;
    
    
    public UserTaskArea uta;
    public String _version;

    
    public String xps_ps_ip=null;
    public int xps_port=UVS_Commands.DEFPORT;   
    
    public boolean xps_active=false;
    /**
     * Copied from md.mProps.isCrystal in the constructor. It selects between the crystal panels
     * (icons, expose panel, extra buttons) and the classic text buttons throughout the class.
     */
    public boolean isCrystal=false;    
    public boolean serviceUnlocked=false;
    public boolean drumLocked=false;
    
    /**
     * The washer and table status strings are compared ignoring case against "offline", "idle",
     * "busy" and "Unknown" by setWasherState, setTableState and setValues.
     */
    private boolean hasWasher=false;
    private boolean hasCutTable=false;
    private String  washerStatus="OFFLINE";    
	public String  xpsStatus="OFFLINE";
    public String  PHStatus="Idle";
    private String  tableStatus="OFFLINE";    
    
	public UvPlateList  plates;
	public UvPlateList  plateDefaults;

    
    /**
     * Sub-models built with this instance. addChangeListener forwards the shared listener to each
     * of them.
     */
    public CrystalOptions_Model options_model;
    public CrystalFocus_Model focus_model;
    public CrystalBoostModel boost_model;
    public CrystalPlateEditModel plateModel;
	private boolean requestToSwitchToToolsCard=false;
	private boolean requestToSwitchToEditCard=false;
	private double single_pixel_boostMcLen;
	private double single_pixel_boostMc;
	private double single_pixel_boostMgLen;
	private double single_pixel_boostMg;
	

    /**
     * The order of steps matters. md.model is set first because later lines read
     * md.model.isCrystal and md.model.hlf. setImages must run before any StateModel that takes an
     * icon. The Refresh timer is scheduled last because its run method reads bm and mbt.
     */
    public ExposeModel(MotorDialog md) {
    	
    	this.md=md;
    	md.model=this;
    	
    	serviceUnlocked=md.mProps.serviceModeEnabled;    	
    	isCrystal=md.mProps.isCrystal;
    	
    	jobs=new Jobs(this.md, md.evo, null);
    	
    	
    	
    	// hlf supplies the icon, colour and layout definitions for the crystal screens.
    	// YmenuOffset is set from the menu button height before setDimForUipane computes the panel
    	// dimensions.
    	hlf=new HawkUv_LF(md.evo.def.unit,md.evo.langCode,md.evo.glf.getFont().getFontName());
    	
    	hlf.YmenuOffset=hlf.menuButtons.height;
    	hlf.setDimForUipane();
    	
    	options_model=new CrystalOptions_Model(this);
    	focus_model=new CrystalFocus_Model(this);
    	boost_model=new CrystalBoostModel(this);
    	plateModel=new CrystalPlateEditModel(this);
    	
    	back=Converter.loadResourceImage(md, this.md.evo.glf.led_background);
    	logo = Converter.loadResourceImage(md, this.md.evo.glf.eskoLogo);
    	
    	// The progress bar runs from 0 to 100. updateBar passes it a percentage truncated to int.
    	this.md.progressBar=new JProgressBar(0,100);
    	
    	
    	showJobText= new String("<html><u>"+md.evo.blang.getText(950)+"</u></html>");
    	hideJobText= new String("<html><u>"+md.evo.blang.getText(951)+"</u></html>");
        
       setImages();
        
       
        unit = md.evo.def.unit.equalsIgnoreCase("mm");
        // Passes MACHINESTATE (7) as the starting status value; mot[7] is the icon loaded from
        // glf.Uknow. On crystal this also calls setHawkUIDisplay, whose exceptions setMStatus
        // swallows while the panels are not built yet.
        setMStatus(MACHINESTATE);
        
        
        bm=new StateModel[bMax];
        tm=new StateModel[tMax];
        cst=new StateModel[c_Max];
        cm=new ComboModel[cMax];
        lm=new LabelModel[lMax];
        jl=new LabelModel[jlMax];
        dm=new DimensionModel[dMax];
        svcBack=new StateModel(false,hlf.backbt);
        focBack=new StateModel(false,hlf.backbt);
        focAdvBack=new StateModel(false,hlf.backbt);
        plateBack=new StateModel(false,hlf.backbt);
        boostSelBack=new StateModel(false,hlf.backbt);
        boostBack=new StateModel(false,hlf.backbt);
        autoBack=new StateModel(false,hlf.backbt);
        langBack=new StateModel(false,hlf.backbt);
        editBack=new StateModel(false,hlf.backbt);
        editAddBack=new StateModel(false,hlf.backbt);
        focusSelBack=new StateModel(false,hlf.backbt);
        lineSelBack=new StateModel(false,hlf.backbt);
        densiSelBack=new StateModel(false,hlf.backbt);
        optiBack=new StateModel(false,hlf.backbt);

        boolean selB= md.mdef.AutoOn;
        autobt=new StateModel(selB,hlf.gv_3);
        autobt.setLabelText(selB ? md.evo.blang.getText(1231):md.evo.blang.getText(1232));
        
        boolean selA= md.mdef.ForceAutoOn;
        
        // If all plates are not allowed for the exposer, the stored ForceAutoOn default is also
        // cleared, so the setting does not come back on the next use of md.mdef.
        if (! md.mProps.allowAllPlatesForXPS) {
        	md.mdef.ForceAutoOn=false;
        	selA=false;
        }
        forceAuto=new StateModel(selA,hlf.gv_3);
        forceAuto.setLabelText(selA ? md.evo.blang.getText(1285):md.evo.blang.getText(1286));

        
        clkBack=new StateModel(false,hlf.backbt);
        clkSet=new StateModel(false,md.evo.blang.getText(22));
        amPm=new StateModel(md.mdef.h24,hlf.amPmBt);
        amPm.setOffIcon(hlf.amPmBt_off);
        

        int index= PRESSURE;
        // The initial value shows the negated md.vakuum. Later updateVacuum shows the absolute
        // value instead.
        lm[index]=new LabelModel(md.evo.blang.getText(630)+":",md.formatValue(-md.vakuum));
        index= WARNICON;
        lm[index]=new LabelModel(pressureWarn,null);

        index=  MACHINESTATE;
        bm[index]=new StateModel(false,mot[0]);

        index=  XAPL;
        bm[index]=new StateModel(false,xapl[0]);
        
        bm[index].setToolTipText(md.evo.blang.getHelp(280));
        index=  SAPL;
        bm[index]=new StateModel(false,iSapl);
        bm[index].setToolTipText(md.evo.blang.getHelp(591));

        
        index=  INTERLOCK;
        bm[index]=new StateModel(false,lampOn);
        index=  LIMIT;
        bm[index]=new StateModel(false,lampOn);
        index=  UV;
        bm[index]=new StateModel(false,uvOff);
        index=  BUV;
        bm[index]=new StateModel(false,buvOff);
        index=  AUTOHOME;
        bm[index]=new StateModel(false,autoHomeIcon);
        bm[index].setToolTipText(md.evo.blang.getHelp(549));
        index=  MAINTENANCE;
        bm[index]=new StateModel(false,maintIcon);
        bm[index].setToolTipText(md.evo.blang.getMessage(800));
        // Each connection indicator gets the same on/off icon pair and a fixed label; only the
        // value decides which icon shows.
        cst[C_UVSERVER]=new StateModel(false,hlf.justI[8]);
        cst[C_UVSERVER].setOffIcon(hlf.justI[9]); 
        cst[C_UVSERVER].setLabelText("UV-Server");
        
        cst[C_XPS]=new StateModel(false,hlf.justI[8]);
        cst[C_XPS].setOffIcon(hlf.justI[9]); 
        cst[C_XPS].setLabelText("UVExposer");
        
        cst[C_BUR]=new StateModel(false,hlf.justI[8]);
        cst[C_BUR].setOffIcon(hlf.justI[9]); 
        cst[C_BUR].setLabelText("B&R Core");

        cst[C_Washer]=new StateModel(false,hlf.justI[8]);
        cst[C_Washer].setOffIcon(hlf.justI[9]); 
        cst[C_Washer].setLabelText("Washer");
 
        cst[C_Table]=new StateModel(false,hlf.justI[8]);
        cst[C_Table].setOffIcon(hlf.justI[9]); 
        cst[C_Table].setLabelText("XLTable");

        mlm=new StateModel[MLMax];
        index=MLPOSITION;
		mlm[index]=new StateModel(false,hlf.gv_1);
		mlm[index].setLabelText("");
        index=MLPRESSURE;
		mlm[index]=new StateModel(false,hlf.gv_2);
		mlm[index].setLabelText("");

        // On crystal these three buttons get icons; on the classic machine they get localized text
        // labels.
        index=  ENGRAVINGPOSINPUT;
        ImageIcon i=Converter.getIcon(this.md, md.evo.glf.Expose_Home);
		if (md.model.isCrystal) bm[index]=new StateModel(false,i);
		else  bm[index]=new StateModel(false,md.evo.blang.getText(124));
        
        index=  REMOVE;
		 i=Converter.getIcon(this.md, md.evo.glf.ex_del);
		if (md.model.isCrystal) bm[index]=new StateModel(false,i);
		else  bm[index]=new StateModel(false,md.evo.blang.getText(136));
        index=  TOTOP;
        i=Converter.getIcon(this.md, md.evo.glf.Expose_top);
        if (md.model.isCrystal) bm[index]=new StateModel(false,i);
        else  bm[index]=new StateModel(false,md.evo.blang.getText(130));
        index=  START;
        
        bm[index]=new StateModel(false,iStart);
        bm[index].setToolTipText(md.evo.blang.getHelp(9));
        index=  SEMISTART;
        // SEMISTART shares the start icon and uses the same help text as SAPL. Its visibility is
        // decided in setDisplays by whether md.sapl exists.
        bm[index]=new StateModel(false,iStart);
        bm[index].setToolTipText(md.evo.blang.getHelp(591));
        
        index=  SEMILABEL;
        lm[index]=new LabelModel(md.evo.blang.getText(1227) );
        lm[index].setToolTipText(md.evo.blang.getHelp(591));

        
        
        index=  BEAMS;
		lm[index]=new LabelModel(md.evo.blang.getText(470)+": ");
        index=  ZERO;
		lm[index]=new LabelModel(md.evo.blang.getText(948)+": " );
		
        index=  FOCUS;
        
		lm[index]=new LabelModel(md.evo.blang.getText(59));
        
        index=  ENGRAVINGPOS;
        
		lm[index]=new LabelModel(md.evo.blang.getText(947));
		
        index=  ENGRAVINGTPPOS;
        String p=md.evo.blang.getText(1054);
		lm[index]=new LabelModel(p);

        index=  STARTLABEL;
        lm[index]=new LabelModel(md.evo.blang.getText(39));
        lm[index].setToolTipText(md.evo.blang.getHelp(9)); 
        
        
        
        
        index=  STOP;
		
        bm[index]=new StateModel(false,iStop);
        bm[index].setToolTipText(md.evo.blang.getHelp(10));
        index=  STOPLABEL;
		
        lm[index]=new LabelModel(md.evo.blang.getText(603));
        lm[index].setToolTipText(md.evo.blang.getHelp(10));

        index=  CANCEL;
		
        bm[index]=new StateModel(false,iCancel);
        bm[index].setToolTipText(md.evo.blang.getHelp(88));
        index=  CANCELLABEL;
		
        lm[index]=new LabelModel(md.evo.blang.getText(128));
        
        lm[index].setToolTipText(md.evo.blang.getHelp(88));
        
        
        index=  INFO;
		
        bm[index]=new StateModel(false,iInfo);


        index=  DRUMS;
        // initPlateSize runs before getDrumlist so the drum list is filled when the combo reads
        // it. The selection starts at index 0.
        md.evo.initPlateSize();
        Vector elements = md.evo.ps.getDrumlist();
        int sel=0;
        cm[index]=new ComboModel(elements,sel,md.evo.blang.getText(141));
        index=  DEFOCUS;       

        
        sel=0;
        
        // Each line of DeFocus.def in md.evo.Home is parsed as a double, with -1000000.0 as the
        // fail value, so lines that do not parse are dropped. Example: "0.5", "-1", "abc", "2"
        // give [0.5, -1, 2], sorted to [2, 0.5, -1]. A missing or empty file leaves the empty
        // vector from the field initializer.
        if (!md.model.isCrystal) {
	        String fName = md.evo.Home + File.separator + "DeFocus.def";
	        Vector<String> v = Utils.readTextFile(fName, "UTF-8", true);
	        if (v != null && v.size() > 0) {
	            Vector<Double> d = new Vector<Double>();
	            for (int n = 0; n < v.size(); n++) {
	                double dv = Converter.getDouble(v.elementAt(n), -1000000.0);
	                // skip lines that could not be parsed
	                if (dv != -1000000.0) {
	                    d.addElement(new Double(dv));
	                }
	            }
	            // Compares o2 to o1, so the list is sorted descending.
	            Collections.sort(d, new Comparator<Double>() {
	
	                public int compare(Double o1, Double o2) {
	                    return (o2).compareTo(o1);
	                }
	            });
	            defocusValues=d;
	
	        }
				
        }
        // actDefocus is still 0.0 here, so the selection is the index of an exact 0.0 entry, or 0
        // when there is none.
        sel= getDefocusIndex(actDefocus);
		cm[index]=new ComboModel(defocusValues,sel,md.evo.blang.getText(1265));

		unitsS = new Vector<String>();
		unitsS.addElement(md.evo.blang.getText(3));
		unitsS.addElement(md.evo.blang.getText(4));

		
        
        index=  0;

        // The range runs from minStartPos to md.maxAcross, and includingUnit makes the field show
        // its unit. setMinMaxAcrossAxis replaces the upper limit later.
        dm[index]=new DimensionModel(acrossPos,minStartPos,md.maxAcross,unit,md.evo.def.Displaydigits,md.evo.def.Post,md.evo.blang.getText(38),md.evo.def.unit);
        
        dm[index].setToolTipText(md.evo.blang.getHelp(7));
        dm[index].includingUnit=true;


        index=  SHOWJOB;

        tm[index]=new StateModel(false,hideJobText);


        index=  JOBNAME;

        jl[index]=new LabelModel(md.evo.blang.getText(949)," ");
        index=  SPEED;
        jl[index]=new LabelModel(md.evo.blang.getText(60)," ");
        index=  POWER;
        jl[index]=new LabelModel(md.evo.blang.getText(188)," ");
        index=  CIRCUMFERENCE;
        jl[index]=new LabelModel(md.evo.blang.getText(57)," ");
        index=  DRUM;
        jl[index]=new LabelModel(md.evo.blang.getText(328)," ");
        index=  JWIDTH;
        jl[index]=new LabelModel(md.evo.blang.getText(139)," ");
        index=  JHEIGHT;
        jl[index]=new LabelModel(md.evo.blang.getText(138)," ");
        index=  DRUMDISP;
        jl[index]=new LabelModel(md.evo.blang.getText(141)+":","-");


        jjp= new JJobPanel(md);

        String[] tx;
        
        
        // mbt[2] gets an inactive icon from hlf; the other two mode buttons are text only.
        mbt=new StateModel[MAX];
        index=  0;
        mbt[index]=new StateModel(false,md.evo.blang.getText(1220));
        index=  1;
        mbt[index]=new StateModel(false,md.evo.blang.getText(617));
        index=  2;
        mbt[index]=new StateModel(false,md.evo.blang.getText(20));
        mbt[index].setInactiveIcon(md.model.hlf.options_desel);
        
        tx=new String[EMAx];
        tx[ELOAD]=md.evo.blang.getText(677);
        tx[EVACON]=md.evo.blang.getText(108);
        tx[EHOME]=md.evo.blang.getText(1237);
        tx[EVACOFF]=md.evo.blang.getText(1236);
        tx[EUNLOAD]=md.evo.blang.getText(1234);
        tx[ELOCK]=md.evo.blang.getText(141);

        // Icons come from hlf.eIconNames by the same index. ELOCK also gets the unlock icon as its
        // inactive icon, the same pair setDrumLockState swaps between.
        abts=new StateModel[EMAx];
        for (int n=0;n<EMAx;n++){
        	abts[n]=new StateModel(false,Converter.getIcon(this.md, md.model.hlf.eIconNames[n]));
        	if (n== ELOCK) 
        		abts[n].setInactiveIcon(Converter.getIcon(this.md, md.model.hlf.unLockIcon));
        	
        	abts[n].setLabelText(tx[n]);
        }
        
        
        tx=new String[EJMax];
        tx[EREMOVE]=md.evo.blang.getText(192);
        tx[ETOP]=md.evo.blang.getText(130);
        tx[EINFO]=md.evo.blang.getText(626);

        ajbts=new StateModel[EJMax];
        for (int n=0;n<EJMax;n++){
        	ajbts[n]=new StateModel(false,Converter.getIcon(this.md, md.model.hlf.ejIconNames[n]));
        	ajbts[n].setLabelText(tx[n]);
        }

        
        
        
        
        
        ebts=new StateModel[eMax];
        
        for (int n=0;n<eMax;n++){
        	
        	index=  n;
        	ebts[index]=new StateModel(false,Converter.getIcon(this.md, md.model.hlf.e_iconNames[index]));
        }


        st_obt=new StateModel[stateMax];
        index= STATEREFRESH;
        st_obt[index]= new StateModel(false,md.evo.blang.getText(1184));
        index= STATERESET;
        st_obt[index]= new StateModel(false,md.evo.blang.getText(23));

        // Both arrows start disabled. blink() only toggles the selection of enabled arrows.
        arrows= new StateModel[aMax];
        index= TODONEXT;
        arrows[index]=new StateModel(false,"arrow");
        arrows[index].setEnabled(false);
        arrows[index].setMisc(0);
        index= NEXTCDI;
        arrows[index]=new StateModel(false,"arrow");
        arrows[index].setEnabled(false);
        arrows[index].setMisc(1);
        


        
      

        // The first run is after 1000 ms, then every timeconstant (500 ms), on the Timer's own
        // thread.
        Refresh task=new Refresh();
        timer=new Timer();
        timer.schedule(task,1000,timeconstant);

    }
    
    
    
    

    /**
     * Linear search with exact == comparison. It returns 0 both when d is at index 0 and when d is
     * missing or the list is empty. Example: with [2.0, 0.5, -1.0], d = 0.5 gives 1 and d = 0.4
     * gives 0.
     */
    public int getDefocusIndex(double d) {
        int ret=0;
        for (int n=0;n<defocusValues.size();n++){
        	double dou=defocusValues.elementAt(n).doubleValue();
            if (dou ==d) {
                ret=n;
                break;
            }
        }

        return ret;
    }
    
    /**
     * Written only by setMStatus within this class; getMStatus and direct reads of
     * md.model.mStatus see the same field.
     */
    private int mStatus;
    public Jobs jobs;
    public boolean nowAsk=false;
    /**
     * When md.capl exists, enableStartButton requires this to be true, and setMBEnable requires it
     * for plate loading.
     */
    public boolean fingerOK = true;
    public boolean servoQueryPending = false;
   
    
    /**
     * Status 6 is the value whose icon comes from glf.Fault, and it also switches the screen saver
     * to its fault state. On crystal the expose panel is refreshed, and any exception there is
     * ignored, so the new status is stored even when the panels cannot be updated.
     */
    public void setMStatus(int s) {
    	mStatus=s;
    	System.out.println("setMStatus() s="+s);
        if (s == 6){
        	md.setSaverToFault();
        } 
        
        if (md.model.isCrystal) 
        	try{
        		setHawkUIDisplay();
        	} catch (Exception e) {
			}
    }

    /**
     * Does nothing unless both the expose UI and its expose panel exist.
     */
    public void setHawkExposeVisability(){
        if (((md.ui.getExposeUi() != null) && (md.ui.getExposeUi().expose!=null) )) 
        	md.ui.getExposeUi().expose.setVisability();
    }
    
    /**
     * Two branches. While crystal auto, semi-auto or manual loading runs, an "idle" status (0, 2
     * or 3) shows the current loading step with a spinning bar; other statuses go to
     * showProgressInfo. Without automation, status 0 shows positioning, the next job name or
     * nothing, and other statuses again go to showProgressInfo. Panel visibility and the user task
     * area are refreshed last.
     */
    public void setHawkUIDisplay() {
    	
    	
    	if (!md.model.isCrystal) return;
        int s = getMStatus();
        HawkExposeUi hui = md.ui.getExposeUi();

        try {
        	// The log line reads md.pHandler and other handlers. The try lets a null handler skip
        	// the log line instead of aborting the refresh.
        	md.log.writeLog("-----> setHawkUIDisplay crystalAutoInProgress="+md.crystalAutoInProgress+" autoBusy="+autoBusy()+" idle="+isIdle()+" uvexposing="+md.pHandler.uvexposing);
        } catch (Exception e) {
		}

        if ((md.crystalAutoInProgress| md.semiAutoInProgress | md.manualLoading)) {
            if (isIdle()) {
                String t="";
                // The first true flag decides the message, in this order: plate loading, plate
                // unloading, back-UV loading, back-UV unloading, UV loading, loading to the
                // washer, then waiting for the exposer. If none applies, t stays empty and only
                // the spinning bar shows.
                if (md.capl.crystalPlateLoading) t=md.evo.blang.getMessage(376);
                else if (md.capl.crystalPlateUnloading) t=md.evo.blang.getMessage(896);
                else if (md.pHandler.cystalLoadingBUVD) t= md.evo.blang.getMessage(892);
                else if (md.pHandler.cystalUnLoadingBUVD) t= md.evo.blang.getMessage(897);
                else if (md.pHandler.crystalLoadUV) t= md.evo.blang.getMessage(899);
                else if (md.pHandler.crystalLoadToWasher) t=md.evo.blang.getMessage(1004);
                else if (md.waitForFreeXPS | md.waitForFreeXPSToUnloadFromCDI) {
                	// While waiting for the exposer, a plate state of 2 takes precedence over a
                	// washer state of 2. If neither is 2, no text is set.
                	if (md.plateState ==2) t=md.evo.blang.getMessage(983);
                	else if (md.washerState ==2) t= md.evo.blang.getMessage(1032);
                }


                
                hui.expose.setTimeString(t);
                hui.expose.setActionLabel(t);
                hui.expose.getRunUi().progress.setIndeterminate(true);
                hui.expose.showProgress(true);
            }
            else {
            	showProgressInfo();
            }

 
        } else {
            if (s == 0) {
            	
                // While the engraver axis is still positioning, the positioning text replaces the
                // next-job name.
                boolean positioning = md.getPositioning( Gravd_Commands.ENGRAVER);
                hui.expose.showProgress(false);
                
                // While UV exposure is running, the UV table text is updated even though the
                // status is 0.
                if (md.pHandler.uvexposing) updateHawkUVTable(md.evo.blang.getMessage(985));
                
                if ( positioning){
                	hui.expose.setTimeString(md.evo.blang.getText(1068));
                	hui.expose.setActionLabel(md.evo.blang.getText(1068));
                } else {
                	hui.expose.showProgress(false);
                	if (jobs != null && jobs.size() > 0) {
                        Jobs.Job j = jobs.firstElement();
                        String name = Converter.getJobName(j.file);
                        hui.expose.setTimeString(md.evo.blang.getMessage(947), name);
                        hui.expose.setActionLabel(md.evo.blang.getMessage(947), name);
                    } else {
                        hui.expose.setTimeString("");
                        hui.expose.setActionLabel("");
                    	// idle
                    }
                    
                }
            } else {
            	showProgressInfo();
            }
        }
        setHawkExposeVisability();
        if (uta!=null)uta.update();
            
        
    }
    
    /**
     * Maps the status to the expose panel's progress display. Status 1 also starts md.progressBar.
     * Statuses 1 and 2 use a determinate bar, while 4, 5 and 8 use an indeterminate one, with 5
     * and 8 sharing one text. Status 3 shows progress only while a run id exists, and 6 just makes
     * it visible. Statuses 0 and 7 leave the panel as it is.
     */
    private void showProgressInfo(){

    	int s=getMStatus();
        HawkExposeUi hui = md.ui.getExposeUi();
        switch (s) {
        case 1:
        	
        	startABar("Starting...");
        	hui.expose.setTimeString(md.evo.blang.getText(1069));
        	hui.expose.setActionLabel(md.evo.blang.getText(1069));
        	hui.expose.getRunUi().progress.setIndeterminate(false);
        	hui.expose.showProgress(true);
        	break;
        case 2:
        	hui.expose.setTimeString(md.evo.blang.getText(1070));
        	hui.expose.setActionLabel(md.evo.blang.getText(1070));
        	hui.expose.getRunUi().progress.setIndeterminate(false);
        	hui.expose.showProgress(true);
            	break;
        case 3:
        	boolean wasBusy = md.getRunId() != null;
        	hui.expose.showProgress(wasBusy);
        	break;
        case 4:
        	hui.expose.setTimeString(md.evo.blang.getText(1071));
        	hui.expose.setActionLabel(md.evo.blang.getText(1071));
        	hui.expose.getRunUi().progress.setIndeterminate(true);
        	hui.expose.showProgress(true);
            	break;
        case 5:
        case 8:
        	hui.expose.setTimeString(md.evo.blang.getText(568));
        	hui.expose.setActionLabel(md.evo.blang.getText(568));
        	hui.expose.getRunUi().progress.setIndeterminate(true);
        	hui.expose.showProgress(true);
        	break;
        case 6:hui.expose.showProgress(true);break;
        default:break;
        }
    }
    
    public int getMStatus() {
        return mStatus;
    }

    
    public boolean isIdle() {
        // True for statuses 0, 2 and 3. setHawkUIDisplay reads true as "no job running".
        return (mStatus == 0) | (mStatus == 2) | (mStatus == 3);
    }
    
    /**
     * Uses the non-short-circuit |, so both checks always run. Each one guards its own null
     * handler.
     */
    public boolean autoBusy(){
    	return cAplBusy() | PHBusy();
    	
    }
    
    /**
     * False when there is no semi-automatic loader.
     */
    public boolean cAplBusy(){
    	boolean busy=false;
    	if (md.capl != null) busy=md.capl.crystalPlateUnloading | md.capl.crystalPlateLoading ;
    	return busy;
    }
    
    /**
     * False when md.pHandler is null. Otherwise true while any of the three back-UV or UV loading
     * steps runs.
     */
    public boolean PHBusy(){
    	boolean busy=false;
    	if (md.pHandler != null) busy=md.pHandler.cystalLoadingBUVD | md.pHandler.cystalUnLoadingBUVD | md.pHandler.crystalLoadUV;
    	return busy;
    }
    

 
    /**
     * These three setters do no bounds check. index must be a valid slot of arrows, ajbts or abts.
     */
    public void setArrowEnabled(boolean b, int index) {
        arrows[index].setEnabled(b);
    	
    }
    
    public void setButtonJEnabled(boolean b, int index) {
        ajbts[index].setEnabled(b);
    	
    }
    public void setButtonEEnabled(boolean b, int index) {
        abts[index].setEnabled(b);
    	
    }
    
 	/**
 	 * Builds a new PlateHandler for md and copies the auto state into the expose panel. Full auto
 	 * shows only while md.pconnected is also true. Clearing initialising is what lets
 	 * enableStartButton enable start on crystal at all.
 	 */
 	public void setXPSState(boolean b) {
 		md.pHandler=new PlateHandler(md);
 		HawkExposePanel ui=md.ui.getExposeUi().expose;
 		ui.setAutoState(md.mdef.AutoOn);
 		ui.setFullAutoState(md.mdef.ForceAutoOn && md.pconnected);
 		initialising = false;
 		enableStartButton(true);
 		setHawkUIDisplay();
 		
 		
 	    CrystalServiceUi uiw = md.ui.getServiceUi();
 	    uiw.setVisability();

 	}
    
    /**
     * Writes the same text to the auto and the manual panel. Any exception, for example from a
     * panel that is not built yet, is swallowed, which can leave the panels showing different
     * text.
     */
    public void setTaskText(String l) {
    	
    	try{
    		CrystalAuto_Ui ui=md.ui.getExposeUi().expose.getAutoUi();
    		CrystalManual_Ui uim=md.ui.getExposeUi().expose.getManualUi();
    		ui.task.setText(l);
    		uim.task.setText(l);
    	} catch (Exception e) {
			}
    	

    	
    }
    
    
    /**
     * A null job hides the info in both panels. A job with a plate element shows its base name and
     * a size line made of one of two texts (chosen by partial) followed by s. Otherwise the job's
     * plate name shows with an empty size line.
     */
    public void setJobInformation(Jobs.Job j, boolean partial, String s) {
        PlateElement p = null;
    	try{
    			CrystalAuto_Ui ui=md.ui.getExposeUi().expose.getAutoUi();
        		CrystalManual_Ui uim=md.ui.getExposeUi().expose.getManualUi();

        		
            boolean vis=true;
            if (j == null) vis=false;
            else {
	            if (j.pe != null) {
	                p = j.pe;
	                ui.pname.setText(p.base);
	                uim.pname.setText(p.base);
	            	ui.psize.setText(((partial)?md.evo.blang.getText(448):md.evo.blang.getText(835))+ " - "+s);
	                uim.psize.setText(((partial)?md.evo.blang.getText(448):md.evo.blang.getText(835))+ " - "+s);
	            } else {
	                ui.pname.setText(j.getPlateName());
	                uim.pname.setText(j.getPlateName());
	            	ui.psize.setText("");
	                uim.psize.setText("");
	            }
            }
            ui.setViability(vis);
            uim.setViability(vis);

            
            
        } catch (Exception e) {
		}
    	


    }
    
    public void setFootText(String[]l) {
    	md.ui.getExposeUi().expose.foot.setText(l);
    }
    
    /**
     * Maps the two crystal tables to one queue index. tables[1] holds only the next job (index 0),
     * and row r of tables[0] is queue index r + 1. Example: row 2 selected in tables[0] gives 3.
     * With nothing selected in either table the result is -1, and any exception gives 0.
     */
    public int getSelectedJobIndex(){
    	int sel=0;
    	try{
    		HawkExposeUi ui= md.ui.getExposeUi();
    		sel=ui.tables[1].getSelectedRow();
    		if (sel < 0) {
    			sel=ui.tables[0].getSelectedRow();
    			if (sel >= 0) sel++;
    		}
    	} catch (Exception ex) {
			sel=0;
		}
    	return sel;
    }
    
    /**
     * Inverse of getSelectedJobIndex. 0 selects the single row of tables[1]; s = 3 selects row 2
     * of tables[0]. The other table's selection is cleared so only one row looks selected.
     */
    public void setSelectedJobIndex(int s){
    	try{
    		HawkExposeUi ui= md.ui.getExposeUi();
    		if (s== 0) {
    			ui.tables[1].setSelectedRow(0);
    			ui.tables[0].setSelectedRow(-1);
    		} else {
    			ui.tables[0].setSelectedRow(s-1);
    			ui.tables[1].setSelectedRow(-1);
    		}
    		ui.tables[0].repaint();
    		ui.tables[1].repaint();
    	} catch (Exception e) {
			}
    }
    
    public void setAutoTestInfo(String text){
    	AutoToolUi ui=md.ui.getAutoToolUi();
    	ui.setAutoInfoString(text);
    	ui.repaint();
    	
    }
    
    /**
     * Builds the status lines for the auto tool page. The semi-module line and the UV server line
     * are always present. While md.psc exists, two more lines follow: whether the first job has an
     * exposer plate, and the plate count. At most four of the six slots are filled, and the rest
     * stay null.
     */
    public void updateAutoStatusInfo(){
    	if (!md.model.isCrystal) return;
    	HawkExposeUi hui= md.ui.getExposeUi();
    	if (hui == null) return;
    	hui.expose.setVisability();
    	
    	int idx= 0;
    	String[] text= new String[6];

    	if (md.capl != null) {    		
    		text[idx++]="Semi Modul detected.";
    	} else {
    		text[idx++]="<B>Error: No Semi Module detected!</B>";
    	}
    	
    	
    	if (md.pconnected) {    		
    		text[idx++]="UV-Server on "+ md.model.xps_ps_ip+" connected.";
    	} else {
    		text[idx++]="<B>Error: No UV-Server is connected!</B>";
    	}
    	
    	if (md.psc != null) {
    		
    		boolean en=false;
    		String plate="";
    		
    		// The first job counts as an exposer job when its plate element has uvm4_e of at least
    		// 3.0, the value getXPSPlate writes. An empty queue or a missing plate element falls
    		// into the catch and counts as not valid.
    		try {
    			Jobs.Job j = jobs.firstElement();
    			PlateElement p=j.pe;
    			en= p.uvm4_e >= 3.0;
    			plate=j.pe.base;
    			
    		} catch(Exception e){
    		}
    		
    		if (en)
    			text[idx++]="XPS plate "+plate+" from Job";
    		else
    			text[idx++]="<B>First Job has no valid XPS plate.</B>";
	   
    		
        	
        	
    		
    		text[idx++]="Number of Plates from XPS: "+md.psc.getNumberOfXPSPlates();
    	}
    	
    	try{
    		AutoToolUi ui=md.ui.getAutoToolUi();
        	ui.setAutoStatusString(text);
        	ui.repaint();
    	} catch (Exception e) {
		}

    }

    /**
     * The code comes from the stored washer status, not from busyText: 0 for offline, 1 for
     * "idle", 2 for "busy", and 0 for any other online text. Example: status "Busy" gives 2, which
     * makes stateAction hold back a pending unload. busyText is only displayed.
     */
    public void setWasherState(String busyText){
     	HawkExposeUi ui= md.ui.getExposeUi();
        ui.expose.setWasherState(busyText);
        boolean w = !getWasherStatus().equalsIgnoreCase("offline");
        
        md.washerState= 0;
        
        if (w) {
        	
        	if (getWasherStatus().equalsIgnoreCase("idle"))
        		md.washerState= 1;
        	else if (getWasherStatus().equalsIgnoreCase("busy"))  
        		md.washerState= 2;
        	
        }
        System.out.println("WasherState state="+busyText+" code="+md.washerState);
        
        cst[ExposeModel.C_Washer].setValue(w);
        options_model.xlLabel[CrystalOptions_Model.WASHERBUSYSTATE].setText("State: "+busyText);
        md.ui.getAutoToolUi().repaint();
        stateAction();
     	
     
     }

    public void setWasherId(String loadState, int id){
    	options_model.xlLabel[CrystalOptions_Model.WASHERSTATE].setText("LState: "+loadState);
    	options_model.xlLabel[CrystalOptions_Model.WASHERID].setText("Id: "+id);

    }


    public void setTableState(String s){
    	// The table counts as online unless its status is "OFFLINE" or "Unknown", ignoring case.
    	// The label shows s, not the stored status.
    	boolean w = !getTableStatus().equalsIgnoreCase("OFFLINE") && !getTableStatus().equalsIgnoreCase("Unknown");
        cst[ExposeModel.C_Table].setValue(w);
    	options_model.xlLabel[CrystalOptions_Model.XLSTATE].setText("State: "+s);
        md.ui.getAutoToolUi().repaint();


    }
    
    public void setTableIpcState(String s){
        // The start-table button is enabled only when the IPC state equals the NOTINMERMAIDMODE or
        // UNDEFINED enum name, ignoring case.
        boolean enable= s.equalsIgnoreCase(MermaidIpcState.NOTINMERMAIDMODE.name()) || s.equalsIgnoreCase(MermaidIpcState.UNDEFINED.name());
    	options_model.amBts[CrystalOptions_Model.STARTTABLE].setEnabled(enable);
    	options_model.xlLabel[CrystalOptions_Model.XLIPCSTATE].setText("Ipc: "+s);
        md.ui.getAutoToolUi().repaint();        

    	
    }

    
    public void setTableJobName(String jobName, IpcOrientation orientation){

    	// orientation must not be null, because its name is read.
    	options_model.xlLabel[CrystalOptions_Model.XLJOBNAME].setText("Job: "+jobName);
    	options_model.xlLabel[CrystalOptions_Model.XLJOBORIENT].setText(orientation.name());
        md.ui.getAutoToolUi().repaint();


    }
    
    public void updateHawkUVTable(String text){
    	HawkExposeUi ui= md.ui.getExposeUi();
    	ui.expose.setUVData(text);
    }

    
    // first job goes to the "next" table, the remaining jobs to the other one
    public void updateHawkJobTable(){
    	// Splits the queue into the "next" table (one job) and the "rest" table. With an empty
    	// queue both are null and setData receives null. An exception from the UI lookup returns
    	// before anything changes. Index 0 is selected again after every refresh.
    	HawkExposeUi hui=null;
    	try{
    		hui= md.ui.getExposeUi();
    	} catch (Exception ex) {
			return;
		}

    	
    	Jobs next = null;
    	Jobs rest = null;
    	
    	if (jobs != null && jobs.size() > 0) {
        	next = new Jobs(md, md.evo, null);
        	next.addElement(jobs.firstElement());
        	
        	rest = new Jobs(md, md.evo, null);
        	for (int n=1;n<jobs.size();n++){
        		rest.addElement(jobs.elementAt(n));
        	}
    	}
    	try{
    		hui.tables[0].setData(rest);
    		hui.tables[1].setData(next);
    		setSelectedJobIndex(0);
    	} catch (Exception e) {
			}
    	
   
    	if (uta!=null)uta.update();
    	HawkExposeUi hu= md.ui.getExposeUi();
    	if (hu!= null) hu.repaint();
    	    	
    }
    
	public void sendPlateListChangeAck() {
			md.sendUVServerInfo(UVS_Commands.CMD_VN_ACKKNOWLEGDE_LISTCHANGE,"state=OK");
		}


    
    /**
     * A null job blanks every detail label except the job name, which keeps its last value. The
     * drum display always shows the current drum entry's name when one exists. Example: plate_type
     * 4 appends " partial" to the job name, and 3 appends " film".
     */
    public void setJobDetails(Jobs.Job j) {
    	String speed="",power="",circ="",drum="",wi="",hi="";
    	
       
        if (j != null) {
            {
                String tmp = Converter.getBaseName(j.file);
                if (j.plate_type == 4) tmp += " partial";
                else if (j.plate_type==3) tmp += " film";
                jl[JOBNAME].setLabelValue(tmp);
            }
            // Speed and power use md.evo.def.Displaydigits. Circumference, width and height go
            // through md.formatValueWithUnit, so they follow the display unit.
            speed=Converter.formatDouble(j.rpm, md.evo.def.Displaydigits,1)+" RPM";
            power=Converter.formatDouble(j.laserPower, md.evo.def.Displaydigits,1)+" "+md.evo.blang.getText(189); 
            circ=md.formatValueWithUnit(j.getCircumference());
            wi=md.formatValueWithUnit(j.jobsize);
            hi=md.formatValueWithUnit(j.getHeight());
            drum =j.getDrum_Name(); 
            j.getPlateName();
            WriteOldPar.identifyPlateType(j.plate_type);
            int no=1;
            if (md.beamNo>0) no=1;
            new Integer(j.estTime / 60/no).toString();
            md.formatValueWithUnit(j.adv);
            int adv_beams = j.getAdvBeam();
            new Integer(adv_beams).toString();
            
            updateIconState(j);
            
            
        }
        
        DrumEntry de=md.evo.ps.getDrumElement(md.evo.drumId);
        jl[SPEED].setLabelValue(speed);
        jl[POWER].setLabelValue(power);
        jl[CIRCUMFERENCE].setLabelValue(circ);
        jl[DRUM].setLabelValue(drum);
        jl[JWIDTH].setLabelValue(wi);
        jl[JHEIGHT].setLabelValue(hi);
        if (de!=null) jl[DRUMDISP].setLabelValue(de.getName());
       
    }
    

    
    /**
     * Updates both md.maxAcross and the upper limit of dm[0]. The lower limit stays minStartPos.
     */
    public void setMinMaxAcrossAxis(double maxAcross) {
        md.maxAcross = maxAcross;
        dm[0].setMinMax(minStartPos,maxAcross );
    }

    /**
     * The previous position is saved first. The formatted value goes to the engraving label and to
     * md.ui.tf1.
     */
    public void setActualAcrossPosition(double v) {
    	acrossPosBak=acrossPos;
        acrossPos=v;
        String pos = md.formatValueWithUnit(acrossPos);

        lm[ENGRAVINGPOS].setLabelValue(pos);
        String p=md.evo.blang.getText(1054);
        lm[ENGRAVINGTPPOS].setValue(p);
        
        md.ui.tf1.setText(pos);
    }

    /**
     * Builds the focus, zero-offset and beam texts with their captions. The zero label shows only
     * when md.yOffset is not 0, and the beam label only when md.isShowBeamInfo allows it. The beam
     * count comes from the job's advanced-beam value when job.beams > 0, otherwise md.beamNo.
     * Example: yOffset 0.25 with unit mm gives the caption followed by ": 0.25 mm". Exceptions are
     * swallowed.
     */
    public void setStatusBar(){
    	try{
	        String foc = null;
	        String zeroOff = null;
	        String sBeams = null;
	        
	        
	    	Jobs.Job job=md.model.jjp.getSelectedJob();
	    	
	    	
	    	boolean show= md.isShowBeamInfo(job,true);
	    	
	    	
	    	foc = md.evo.blang.getText(59)+" "+md.formatValueWithUnit(md.focus_offset);
	    		
	    	boolean hide=false;
	    	
	        if (md.yOffset != 0.0)
	            zeroOff = md.evo.blang.getText(948)+": "+md.yOffset + " " + md.evo.def.unit;
	        if (show){
	        	if (job != null && job.beams >0)
	        		sBeams = "Beams:"+ job.getAdvBeam();
	        	else
	        		sBeams = "Beams:"+ md.beamNo;
	        	
	        }
	        
	
	
	        if (zeroOff != null) lm[ZERO].setValue(zeroOff);
	        if (sBeams != null) lm[BEAMS].setValue(sBeams);

	        if (md.mdef.show_offset) {
	        	lm[FOCUS].setValue(foc);
	        }

	        	
	        	
	        boolean vis= (zeroOff != null) && !hide;
	        
	        lm[ZERO].setVisible(vis);
	        
	        vis= (sBeams != null) && !hide;
	        
	        lm[BEAMS].setVisible(vis);
	        
	        
	        lm[FOCUS].setVisible(md.mdef.show_offset);
	        
	        
    	} catch (Exception e) {
			
		}
        
    }
    
    /**
     * Same rules as setStatusBar, but it writes bare values with setLabelText. The zero offset is
     * formatted with its unit, and the beam count has no caption.
     */
    public void setOStatusBar(){
    	try{
	        String foc = null;
	        String zeroOff = null;
	        String sBeams = null;
	        
	        
	    	Jobs.Job job=md.model.jjp.getSelectedJob();
	    	
	    	
	    	boolean show= md.isShowBeamInfo(job,true);
	    	
	    	
	    	foc = md.formatValueWithUnit(md.focus_offset);
	    	
	    	boolean hide=false;
	    	
	        if (md.yOffset != 0.0)
	            zeroOff =md.formatValueWithUnit(md.yOffset);
	        if (show){
	        	if (job != null && job.beams >0)
	        		sBeams = ""+ job.getAdvBeam();
	        	else
	        		sBeams = ""+ md.beamNo;
	        	
	        }
	        
	
	
	        if (zeroOff != null) lm[ZERO].setLabelText(zeroOff);
	        

	        if (md.mdef.show_offset) {
	        	lm[FOCUS].setLabelText(foc);
	        }
	        if (sBeams != null) lm[BEAMS].setLabelText(sBeams);

	        	
	        	
	        boolean vis= (zeroOff != null) && !hide;
	        
	        lm[ZERO].setVisible(vis);
	        
	        vis= (sBeams != null) && !hide;

	        
	        lm[BEAMS].setVisible(vis);

	        
	        lm[FOCUS].setVisible(md.mdef.show_offset);
	        
	        
    	} catch (Exception e) {
			
		}
        
    }

    /**
     * Loads every icon used by the models. It must run before the constructor creates any
     * StateModel, or those models would get null icons.
     */
    private void setImages() {
    	
    	pressureWarn=Converter.getIcon(md, md.evo.glf.nm_warning);
    	iSapl=Converter.getIcon(md, md.evo.glf.exposeAutoIcon);
    	iInfo=Converter.getIcon(md, md.evo.glf.ex_info);
    	iStart=Converter.getIcon(md, md.evo.glf.Start_np);
    	iStop=Converter.getIcon(md, md.evo.glf.Pause_np);
    	iCancel=Converter.getIcon(md, md.evo.glf.Stop_np);
    	uvOn=Converter.getIcon(md, md.evo.glf.bluelamp);
    	uvOff=Converter.getIcon(md, md.evo.glf.bluelamp_off);
        buvOn=Converter.getIcon(md, md.evo.glf.backelamp);
    	buvOff=Converter.getIcon(md, md.evo.glf.backelamp_off);
    	
    	lampOn=Converter.getIcon(md, md.evo.glf.redlamp);
    	lampOff=Converter.getIcon(md, md.evo.glf.redlamp_off);
    	autoHomeIcon=Converter.getIcon(md, md.evo.glf.AutoHome);
    	maintIcon=Converter.getIcon(md, md.evo.glf.wartung);
    	maintOffIcon=Converter.getIcon(md, md.evo.glf.wartung2);
    	

        // indexed by machine status
        String[]images = new String[9];
        images[0] = md.evo.glf.Stand;
        images[1] = md.evo.glf.Engrave;
        images[2] = md.evo.glf.Halt;
        images[3] = md.evo.glf.Stop;
        
        images[7] = md.evo.glf.Uknow;
        images[5] = md.evo.glf.Spin;
        images[4] = md.evo.glf.Done;
        images[6] = md.evo.glf.Fault;
        images[8] = md.evo.glf.VorSpin;
        // mot gets one icon per name, so its length matches the nine status images.
        Image[] im = Converter.loadResourceImages(md, images);

        mot=new ImageIcon[im.length];
        for (int n = 0; n < im.length; n++) {

        	mot[n]= new ImageIcon(im[n]);
        }

        
        // The fourteen loader images are indexed 0 to 13, the range setXaplImage produces.
        images = new String[14];
        images[0] = md.evo.glf.xapl_0;
        images[1] = md.evo.glf.xapl_1;
        images[2] = md.evo.glf.xapl_2;
        images[3] = md.evo.glf.xapl_3;
        images[4] = md.evo.glf.xapl_4;
        images[5] = md.evo.glf.xapl_5;
        images[6] = md.evo.glf.xapl_6;
        images[7] = md.evo.glf.xapl_7;
        images[8] = md.evo.glf.xapl_8;
        images[9] = md.evo.glf.xapl_9;
        images[10] = md.evo.glf.xapl_10;
        images[11] = md.evo.glf.xapl_11;
        images[12] = md.evo.glf.xapl_12;
        images[13] = md.evo.glf.xapl_13;
        xapl=new ImageIcon[images.length];
        Image[] ximg = Converter.loadResourceImages(md, images);


        
        for (int n = 0; n < ximg.length; n++) {
        	xapl[n]= new ImageIcon(ximg[n]);
        }

    	
    }
	/**
	 * Builds the loader icon index from the loader flags. doInit gives 12 and manual mode gives
	 * 13. Loading gives 8, or 9 with a non-empty tray. Unloading gives 10, or 11 with a ready
	 * plate. Otherwise it adds 4 for a non-empty tray, 2 for a ready plate and 1 for a plate on
	 * the drum, giving 0 to 7. Example: non-empty tray with a ready plate not yet on the drum
	 * gives 6.
	 */
	public void setXaplImage() {
		System.out.println("MotorStatus.setXaplImage() doInit="+md.xapl.doInit+" automatic="+md.xapl.automatic+" isLoading="+md.xapl.isLoading+" trayEmpty="+md.xapl.trayEmpty+" isUnloading="+md.xapl.isUnloading+" plateReady="+md.xapl.plateReady+" plateOnDrum="+md.xapl.plateOnDrum);
		int n = 0;
		
		
		if (md.xapl.doInit) {
            n += 12;
        }
        else if (!md.xapl.automatic) {
            n += 13;
        }
        else if (md.xapl.isLoading) {
            n += 8;
            if (!md.xapl.trayEmpty) {
                n++;
            }
        }
        else if (md.xapl.isUnloading) {
            n += 10;
            if (md.xapl.plateReady) {
                n++;
            }
        }
        else {
            if (!md.xapl.trayEmpty) {
                n += 4;
            }
            if (md.xapl.plateReady) {
                n += 2;
            }
            if (md.xapl.plateOnDrum) {
                n++;
            }
        }
			
		System.out.println("setXaplImage() n="+n+" doInit="+md.xapl.doInit+" trayEmpty="+md.xapl.trayEmpty
				+" plateReady="+md.xapl.plateReady+" plateOnDrum="+md.xapl.plateOnDrum);
		bm[XAPL].setIcon(xapl[n]);

	}
	
	/**
	 * For status 1 or 5 on a machine with more than one head, the head count is drawn over a copy
	 * of the status icon. Otherwise mot[state] is returned unchanged. state must be 0 to 8.
	 */
	public ImageIcon getHeadIcon(int state) {
		ImageIcon res = null;
		
		ImageIcon iom = mot[state];

		int ih = iom.getIconHeight();
		int iw = iom.getIconWidth();

		if ((state == 1 || state == 5) && md.heads > 1) {
			BufferedImage bi = new BufferedImage(iw, ih,
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = bi.createGraphics();
			g2.drawImage(iom.getImage(), 0, 0, md);
			FontMetrics fm = g2.getFontMetrics();
			int fontheight = fm.getHeight();
			// Centers the text baseline vertically with a 3-pixel lift. Example: a 32-pixel icon
			// and a 16-pixel font give ys = 8 - 3 + 16 = 21. xs starts 5 pixels left of the
			// middle.
			int ys = (ih - fontheight) / 2 - 3 + fontheight;
			int xs = iw / 2 - 5;
			g2.setColor(Color.black);
			g2.drawString(Integer.toString(md.heads), xs, ys);
			res = new ImageIcon(bi);
		}
		else res=iom;

		return res;
	}
    /**
     * Refreshes the whole status area from md: vacuum, machine status icon, loader icon, semi-auto
     * and auto-home buttons, maintenance, status bar, interlock, limit and both UV lamps. It is
     * meant to be called after any change in machine state.
     */
    public void setDisplays(){
    	boolean test=false;

    	if (md.debug && md.qd != null) 
    		md.qd.updateStateMachine();
    	
    	
    	if (md.co2 != null) {
    		
    		md.co2.setEnable(true);
    	}
    	
    	updateVacuum(md.vakuum);
    	

    	// When md.vorspin is set and the status is 5, the icon at index 8 replaces the one just
    	// set. Otherwise the status icon stays.
    	if (md.isDLRG()) {
    		bm[MACHINESTATE].setIcon(getHeadIcon(getMStatus()));
    		if (!md.vorspin)
    	    bm[MACHINESTATE].setIcon(getHeadIcon(getMStatus()));
    		else {
    			if (getMStatus()== 5)bm[MACHINESTATE].setIcon(getHeadIcon(8));
    		}
    		
    	} else 	{
    		bm[MACHINESTATE].setIcon(mot[getMStatus()]);

    		if (!md.vorspin)
    			bm[MACHINESTATE].setIcon(mot[getMStatus()]);
    		else {
    			if (getMStatus()== 5)bm[MACHINESTATE].setIcon(mot[8]);
    		}
    		
    	}
            
        

        if (md.xapl != null) {
        	setXaplImage();
        	
            bm[XAPL].setVisible(true);
        }else bm[XAPL].setVisible(test);
        
        
            boolean isSemiAuto= md.sapl != null &&  md.mdef.AutoOn;
            bm[SAPL].setVisible(isSemiAuto);
            
            
            bm[SEMISTART].setVisible(true &&(md.sapl != null));
            lm[SEMILABEL].setVisible(true &&(md.sapl != null));
        
        
        
        	boolean isAutoHome =  md.model.homeGravur || md.mdef.getAutoHome();
           
            	
            bm[AUTOHOME].setVisible(isAutoHome);
        
            // The maintenance button shows only at maintenance level 3, which is also the level at
            // which Refresh blinks its icon.
            bm[MAINTENANCE].setVisible(md.maintLevelReached == 3);

        setStatusBar();
        

        bm[INTERLOCK].setVisible((md.interlock != 0)|test);
        // Set each refresh. While the interlock is active, Refresh alternates the lamp icons;
        // otherwise the interlock button is hidden.
        doBlink=(md.interlock != 0 );
        bm[LIMIT].setVisible((md.limit != 0)|test);



        if (md.mOh.hasUV) {
            // The UV-on icon shows only while the status is 1 or 5 and the lamp is on. The button
            // itself shows only when front UV is enabled.
            if (((getMStatus() == 1) | (getMStatus() == 5)) && md.mOh.uv_lampOn) {
                bm[UV].setIcon(uvOn);
            } else {
                bm[UV].setIcon(uvOff);
            }
            bm[UV].setVisible(md.mdef.uv_FrontEnabled|test);
        } else {
            bm[UV].setVisible(false|test);
        }

        // The back-UV button shows only when the unit is attached, present and enabled. Its icon
        // follows be_state.
        boolean vis=md.mOh.be_attached && md.mOh.hasBE && md.mOh.be_enable;
        bm[BUV].setVisible(vis);
        if (vis){
	        if (md.mOh.be_state) {
	            bm[BUV].setIcon(buvOn);
	        } else {
	            bm[BUV].setIcon(buvOff);
	        }
        }else bm[BUV].setVisible(test);
        

       if (!doBlink) mbt[1].fireAlternateStateChanged(0);
     
    }

    public boolean doBlink=false;
    public boolean blinkState;
    /**
     * Also refreshes the service panel, so its visibility follows the new value.
     */
    public void setServiceUnlocked(boolean b){
        serviceUnlocked=b;
        md.ui.getServiceUi().setVisability();
    }
    
    /**
     * Registers one listener on every button, combo, dimension and back model and on the four
     * sub-models. cst, mlm, arrows and the label models get no listener here. Call it after the
     * constructor, once the arrays are filled.
     */
    public void addChangeListener(ValueChangeListener li) {
        for (int n = 0; n < bm.length; n++) {
            bm[n].addChangeListener(li);
        }
        
        clkBack.addChangeListener(li);
        clkSet.addChangeListener(li);
        amPm.addChangeListener(li);
        autobt.addChangeListener(li);
        forceAuto.addChangeListener(li);
        cm[DRUMS].addChangeListener(li);
        cm[DEFOCUS].addChangeListener(li);
        dm[0].addChangeListener(li);
        mbt[0].addChangeListener(li);
        mbt[1].addChangeListener(li);
        mbt[2].addChangeListener(li);
        tm[SHOWJOB].addChangeListener(li);
        
        
        ebts[ExposeStop].addChangeListener(li);
        ebts[ExposeStart].addChangeListener(li);
        ebts[ExposePause].addChangeListener(li);
        
        for (int n = 0; n < abts.length; n++) {
        	if (abts[n] != null) abts[n].addChangeListener(li);
        }
        
        for (int n = 0; n < ajbts.length; n++) {
        	if (ajbts[n] != null) ajbts[n].addChangeListener(li);
        }

        
        
        st_obt[STATEREFRESH].addChangeListener(li);
        st_obt[STATERESET].addChangeListener(li);
        
        svcBack.addChangeListener(li);
        optiBack.addChangeListener(li);
        focBack.addChangeListener(li);
        focAdvBack.addChangeListener(li);
        plateBack.addChangeListener(li);
        boostBack.addChangeListener(li);
        autoBack.addChangeListener(li);
        boostSelBack.addChangeListener(li);
        langBack.addChangeListener(li);
        editBack.addChangeListener(li);
        editAddBack.addChangeListener(li);
        focusSelBack.addChangeListener(li);
        lineSelBack.addChangeListener(li);
        densiSelBack.addChangeListener(li);
       
        options_model.addChangeListener(li);
        focus_model.addChangeListener(li);
        boost_model.addChangeListener(li);
        
        plateModel.addChangeListener(li);
    }

    /**
     * mbt[2] follows b alone. mbt[0] and mbt[1] also need no unsaved boost edits and no pending
     * focus selection. The connection indicators are enabled only when the matching device is
     * configured.
     */
    public void enableChildren(boolean b){
    	
    	boolean st= b & !boost_model.isModified() & !focusSelectionPending;
        for (int n = 0; n < mbt.length; n++) {
        	if (n == 2) mbt[n].setEnabled(b);
        	else mbt[n].setEnabled(st);
        }
        st_obt[STATEREFRESH].setEnabled(!hasPHError);
        st_obt[STATERESET].setEnabled(true);
        cst[C_Washer].setEnabled(getHasWasher());
        cst[C_UVSERVER].setEnabled(md.evo.xps);
        cst[C_BUR].setEnabled(md.evo.xps);
        cst[C_XPS].setEnabled(md.evo.xps);
        autobt.setEnabled(crystalIsIdle());
        forceAuto.setEnabled(crystalIsIdle());
    }

    Timer timer;
    /**
     * Period of the Refresh timer in milliseconds.
     */
    int timeconstant= 500;
    
    class Refresh extends TimerTask {
        
    	  public void run() {
    		  // blinkState flips on every tick, blinking or not, so the interlock and maintenance
    		  // icons share one phase.
    		  blinkState= !blinkState;
              if (doBlink) {
            	  bm[INTERLOCK].setIcon(blinkState ? lampOn : lampOff);
            	  mbt[1].fireAlternateStateChanged(1);

              } else
           		mbt[1].fireAlternateStateChanged(0);
              
              if (md.maintLevelReached == 3) 
                  bm[MAINTENANCE].setIcon(blinkState ? maintIcon : maintOffIcon);
    	  }
    }
    
    public boolean hawkPauseRequested =false;
    public boolean hawkCancelRequested =false;
    public boolean initialising=true;
    public boolean enqueueFocus=false;
    public boolean runTestMode=false;
    
    /**
     * isChanging is true only while dm[0] is written here and while setJobValues runs.
     */
    public void setNewPos() {
    	System.out.println("model.setNewPos() for Display, wantAPosition="+wantAPosition+" pos="+acrossPos);
        if (wantAPosition) {
        	isChanging=true;
            dm[0].setValue(acrossPos,true);
            wantAPosition = false;
            isChanging=false;
        }
    }
    public void setAxEnable(boolean st) {
    	setAxEnable(st,
    			Gravd_Commands.ENGRAVER
    			);
    }
    
    // The camera's thread (releaseQualityJob) and the machine's event thread (job removed) both
    // call it. An enable worked out before the run id was reset must not be written last.
    public synchronized void setAxEnable(boolean st, int axis) {

    	
    	// en needs all of these: the global flag, master, a connection, no running job or status
    	// 2, not automatic, menu item mi4_6 not selected, and no machine init. Example: a run id
    	// exists but the status is 2, so en can still be true. With master and status 2 the
    	// position and drum controls are disabled outright. The start button is updated only for
    	// the engraver axis.
    	md.log.writeLog("ExposeModel.setAxEnable() global enable="+st+" axis="+axis);

        boolean en = st & md.master & md.Connection & (md.getRunId() == null | (getMStatus() == 2)) & !md.automatic;
        md.log.writeLog("ExposeModel.setAxEnable() st="+st+" master="+md.master+" Connection="+md.Connection+" RunId)"+md.getRunId()+" mStatus="+getMStatus()+" isStop="+(getMStatus() == 2));
        md.log.writeLog("automatic="+md.automatic+" md.mi4_6.isSelected()="+md.mi4_6.isSelected()+" initMaschine="+md.initMaschine);
        en &= !md.mi4_6.isSelected();
        en &= !md.initMaschine;
        


        md.log.writeLog("en="+en);
        axenabled = en;

        
        if (md.master) {
        	if (getMStatus() == 2) {
        		bm[ENGRAVINGPOSINPUT].setEnabled(false);
        		abts[EHOME].setEnabled(false);
        		cm[DRUMS].setEnabled(false);
        		cm[DEFOCUS].setEnabled(false);
        		md.m_drum.setEnabled(false);
        	} else {
		        bm[ENGRAVINGPOSINPUT].setEnabled(en & !wantAPosition);
		        // The home button also stays disabled while the loader needs recalibration or a
		        // move request is pending.
		        abts[EHOME].setEnabled(!md.cdiNeedsRecalibrate & en & !wantAPosition);
		        int siz=0;
		        
	        	try{
	        		siz=md.evo.ps.getDrumlist().size();
		        } catch (Exception e) {
	        		siz=0;
	        	}
	 	        // The drum and defocus selectors need more than one entry to be worth enabling. A
	 	        // failing drum list counts as zero drums.
	 	        cm[DRUMS].setEnabled( en &  siz > 1);
		        cm[DEFOCUS].setEnabled( en & (defocusValues.size() > 1));
	        	md.m_drum.setEnabled( en &  siz > 1);
	        }
        }
        
        if (axis == Gravd_Commands.ENGRAVER) {
        	enableStartButton(en);
        }

        
        
        // The across-position input also stays disabled during calibration (isCalibrating).
        dm[0].setEnabled(en & !wantAPosition && !isCalibrating());


	    if (md.model.isCrystal) {
	    	
	    	try{
	    		md.ui.getExposeUi().expose.getManualUi();
	    	} catch (Exception e) {
				}

	    }

    }

   
    /**
     * Shows the absolute pressure in mBar. warn colours the label red, and the warning icon shows
     * only while the pressure label is visible. On crystal the value is rounded by adding 0.5 and
     * truncating, so 812.4 shows 812 and 812.6 shows 813.
     */
    public void updateVacuum(double v) {
    	double vakuum = Math.abs(v);
    	String vac = md.formatValue(vakuum) + " mBar";    	    	
    	boolean warning = warn;
    	lm[PRESSURE].setLabelValue(vac);
    	md.ui.tf2.setText(vac);
    	lm[PRESSURE].labelFGColor=warning?Color.red:Color.black;
    	md.ui.tf2.setForeground(lm[PRESSURE].labelFGColor);
    	lm[WARNICON].setVisible(warning && lm[PRESSURE].isVisible());
    	
        if (md.model.isCrystal && md.ui != null && mlm != null) {
			
        	int v1 =(int) ((v) + 0.5);
        	
			vac = v1 + " mBar";
			
			
		}
        md.ui.setVacuum(vac);
    }
    
    /**
     * On crystal the tile shows a whole number. acrossPos is rounded before Converter.mmToUnit and
     * the result is rounded again. Example: 254.3 becomes 254 before conversion.
     */
    public void setAxValues() {
        String pos = md.formatValueWithUnit(acrossPos);
        lm[ENGRAVINGPOS].setLabelValue(pos);

        md.ui.tf1.setText(pos);

    	if (md.model.isCrystal) {
    		lm[ENGRAVINGTPPOS].setLabelValue( pos);
	        if (md.ui != null ) {
				
	        	if(mlm != null)
	        	{
			        double v= (int) ((acrossPos)+0.5);
	
			        double d=Converter.mmToUnit(v,md.evo.def.unit);
			        int v1 =(int) (d + 0.5);
	
					pos = v1 + " " + md.evo.def.unit;
	        	}
				
		        md.ui.setAxPos(pos);
			}
	    }
    }

	public boolean isChanging=false;

    /**
     * Shows the details of the first queued job, or blanks them when the queue is empty.
     */
    public void setJobValues() {
        isChanging=true;
        Jobs.Job j = null;
        if (jobs.size() > 0) j = jobs.firstElement();
        setJobDetails(j);
        isChanging=false;
    }

	/**
	 * Clears the pause and cancel requests. On the DLRG type only the engraver must be
	 * positioning; other types need both engraver and focus, with a status other than 4. In that
	 * case the status is set to 6, the bar stopped and info requested. Other types also end
	 * crystal auto or semi-auto. Any pending move request for an axis still positioning is
	 * dropped.
	 */
	public void cancelGranted() {
		
		md.setToNormal(md);
		hawkCancelRequested =false;
		hawkPauseRequested =false;
		
		if (md.evo.machineType == mctypes.M_DLRG){
			if ( md.getPositioning(Gravd_Commands.ENGRAVER) && (md.model.getMStatus() != 4)) {

				md.model.setMStatus(6);
				md.stopID = 0;
				md.model.setDisplays();
				md.model.stopABar();
				md.sendInfo(Gravd_Commands.CMD_INFO, null);
			}
			
		} else {
		
			if (md.getPositioning(Gravd_Commands.ENGRAVER) & md.getPositioning(Gravd_Commands.FOCUS) && (md.model.getMStatus() != 4)) {
				md.model.setMStatus(6);
				md.stopID = 0;
				md.model.setDisplays();
				md.model.stopABar();
				md.sendInfo(Gravd_Commands.CMD_INFO, null);
			}
			if (md.crystalAutoInProgress) {
				md.crystalAutoInProgress=false;
				md.model.setHawkUIDisplay();
			}
			else
			if (md.semiAutoInProgress) md.model.semiDone(true,false);
		
		}
		if (md.getPositioning(Gravd_Commands.ENGRAVER) | md.getPositioning(Gravd_Commands.FOCUS)) {
    		System.out.println("Axis movement canceled");
			if (md.getPositioning(Gravd_Commands.ENGRAVER)) md.model.wantAPosition = false;
	        if (md.getPositioning(Gravd_Commands.FOCUS)) md.model.wantFPosition = false;
    	}
		
	}

    /**
     * True for statuses 1, 2, 5 and 8.
     */
    public boolean gravdIsBusyWithJob(){
    	
        int s=getMStatus();
        return (s== 1 | s== 2 | s== 5 | s== 8);
    }

    /**
     * jobenabled is false during statuses 1 and 5. e also excludes 4, 6 and running automation.
     * To-top needs e, manual mode, a selection past the first job, and more than one job. Remove
     * needs manual mode, jobenabled, status other than 2, a job, and, when configured, a job that
     * is not an AE job. Example: three jobs, row 2, status 0 gives both; row 0 gives remove only.
     */
    public void setJobEnable(boolean st){


        jobenabled = st & md.Connection & (getMStatus() != 5) & (getMStatus() != 1);
        
        boolean e = jobenabled & (getMStatus() != 4) & (getMStatus() != 6);

        
        jjp.setEnable(true);
        
        Jobs jq =jobs;
        int sel = jjp.table.getSelectedRow();
        
        if (md.model.isCrystal) {
        	sel=getSelectedJobIndex();
        	enableStartButton(true);
        }

        boolean autoInProgress = md.crystalAutoInProgress | md.semiAutoInProgress;

            
        e &= !autoInProgress;

        
        // sel > 0 because the first job is already at the top.
        boolean showLoad = (!md.automatic & (sel> 0) & e &  jq.size()>1);
        
        bm[TOTOP].setEnabled(showLoad);
        ajbts[ETOP].setEnabled(showLoad);

        
        Jobs.Job j = null;
        boolean info = false;
        boolean aeJob = false;
        if (((jq.size() > 0) & (sel >= 0) & (sel < jq.size()))) {
            j = jq.elementAt(sel);
            info = (j.preInfo != null);
            aeJob = j.aeID;
        }
        
        showLoad = (((!md.automatic) & (sel >= 0)) & 
                        (jobenabled & (getMStatus() != 2)
                                & (  jq.size()>0)
                        ));
        if (md.mProps.doNotAllowToRemoveAeJob) showLoad &= !aeJob;
        
        
        bm[REMOVE].setEnabled(showLoad);
        
        ajbts[EREMOVE].setEnabled(showLoad);
        
        
        bm[INFO].setEnabled(e & info);
        ajbts[EINFO].setEnabled(e & info);
        
        
        
    }

    /**
     * A null id is a no-op that returns true; an unknown id returns false. Service URLs map to
     * fixed names. Other paths split at the last platform separator, else at the last '/'.
     * Example: "/jobs/a/plate1.len" gives file "plate1.len" and dir "/jobs/a". A path with no
     * separator keeps the whole string as file and "" as dir.
     */
    public boolean refreshJobInfo(String id) {
        if (id == null) {
            return true;
        }
        Jobs.Job j = jobs.elementAt(id);
        if (j == null) {
            return false;
        }
        String file=j.u;
        if (file != null) {
            String tmp = file;
            String dir = "";
            if (tmp.startsWith("bslsvc")) {
                if (tmp.indexOf("focus") > 0) {
                    file = "focussearch";
                    dir = "bslsvc://localhost/focussearch";
                } else if (tmp.indexOf("power") > 0) {
                    file = "power measurement";
                    dir = "bslsvc://localhost/power measurement";
                } else {
                    file = "unknown";
                }

            } else {
                int a = tmp.length();

                int po = tmp.lastIndexOf(File.separatorChar);
                if (po == -1) {
                    po = tmp.lastIndexOf('/');
                }
                if (po != -1) {
                    file = tmp.substring(po + 1, a);
                    dir = tmp.substring(0, po);
                }

            }
            j.file = file;
            j.dir = dir;

        }
        

        
        // The status is derived from the queue id. A load failure copies md.exitCode into the job.
        // If the job is first in the queue, the detail labels are refreshed.
        if (j.qid != null) {
            String qid = j.qid;
            j.status = Jobs.translateQidToStatus(qid);
            
            if (j.status== Jobs.I_LOADFAIL) {
            	j.exit=md.exitCode;
            }
            jobs.setElementAt(j, id);
            if (jobs.isFirstElement(id)) setJobValues();
        }

        updateIconState(j);

        jobs.setElementAt(j, id);

        if (md.model.jjp.myModel != null){
        	md.model.jjp.myModel.updateTableRow(jobs.getIndexById(id));
        }
        
        return true;
    }
    
    /**
     * Job buttons are disabled while the view is rebuilt, and re-enabled afterwards only if they
     * were enabled before. The first load-fail row is selected.
     */
    public void updateQueue() {
        
    	int fail=0;
        Jobs.Job j = null;
        boolean en_state = jobenabled;
        if (jobenabled) setJobEnable(false);
        
        
    	if (jobs.size() > 0) {
    		fail=jjp.findLoadFailItem();
    		jjp.setSelectedRow(fail);
    	}

    	
         try{
    	        j= jobs.firstElement();
         } catch (Exception e) {
				}


        setJobDetails(j);

        
        if (en_state) setJobEnable(en_state);

        jjp.initColumnSizes(jjp.table,jjp.myModel);

        
        int sel=jjp.table.getSelectedRow();
        // fireTableDataChanged clears the JTable selection, so the row read just before is
        // selected again.
        jjp.myModel.fireTableDataChanged();
        if (sel >=0) jjp.setSelectedRow(sel);
        
        if (md.model.isCrystal) {
        	md.model.updateHawkJobTable();
        	
        	boolean isCrystalJob=false;
            
        	
        	try {
    	        j= md.model.jobs.firstElement();
    	        isCrystalJob=md.model.hasCrystalUv(j);
    		} catch (Exception e) {
    		}
        	
    		
    		// When the first job is a crystal UV job and the UV server is connected with all
    		// plates allowed, force-auto is switched on. The auto option is set when crystal
    		// automatic mode is off.
    		if (isCrystalJob) {
    			if (md.mProps.allowAllPlatesForXPS && md.pconnected) md.mdef.ForceAutoOn=true;
    			if (! md.CrystalAutomatic) md.listener.setAutoOption();
    		}
        	
        }
        md.pack();
    }
    
    /**
     * False for an empty queue or when hasCrystalUv throws.
     */
    public boolean isCrystalJob() {
    	boolean isCrystalJob=false;
        
    	Jobs.Job j=null;
    	try {
	        j= md.model.jobs.firstElement();
	        isCrystalJob=md.model.hasCrystalUv(j);
		} catch (Exception e) {
		}
    	return isCrystalJob;
    }
    
    
    /**
     * An unknown id clears the queue and reloads it through md.getList. prio is applied only when
     * it is 0 or more. A qpos at or past the end of a non-empty queue keeps the job where it is.
     * Example: with three jobs, qpos 5 for the job at index 2 reinserts it at 2, while qpos 0
     * moves it to the front.
     */
    public void moveToTop(String id, int qpos, int prio) {
    	
        
        Jobs.Job j = jobs.elementAt(id);


        if (j == null) {
            jobs.removeAllElements();
            md.getList();
            return;
        }
        if (prio >= 0) j.prio = prio;
        if (qpos >= jobs.size() && jobs.size() > 0) {
            qpos = jobs.indexOf(j);
        }

        jobs.removeElement(j);

        jobs.insertElementAt(j, qpos);

        updateQueue();
        
    }


    /**
     * An unknown id clears the queue and reloads it through md.getList. Otherwise the job is
     * removed and the views rebuilt.
     */
    public void removeEntry(String id) {
       
        Jobs.Job j = jobs.elementAt(id);
       
        if (j == null) {
            md.log.writeLog("JobPanel.removeEntry() id " +
                       id +
                       " not found in JobQueue array, update the whole list !");
            jobs.removeAllElements();
            md.getList();
            return;
        }
        jobs.removeElement(j);
        
        updateQueue();
    	
    }

    /**
     * The selected index falls back to 0 when there is no selection. If the selected job is
     * already first, or semi-auto applies, the first job is returned. Otherwise the user chooses:
     * button 1 returns the first job, button 2 cancels (returns null and re-enables start), and
     * any other answer asks the machine to reorder.
     */
    public Jobs.Job checkAndGetSelectedJob() {
        Jobs.Job j = null;
        int index=jjp.table.getSelectedRow();
        
        if (md.model.isCrystal) index=getSelectedJobIndex();
        if (index< 0) index=0;
        	
       
        md.log.writeLog("checkAndGetSelectedJob selJob index="+index);
        j = jobs.elementAt(index);
        Jobs.Job first_j = jobs.firstElement();
        if (first_j.Id.equals(j.Id)) {
            return first_j;
        }
        
        // & binds tighter than ||, so this reads as (automatic and a semi loader) or (a crystal
        // loader in crystal automatic mode with a crystal semi loader).
        boolean isSemiAutoModeOn=md.automatic  & md.sapl != null || (md.capl != null && md.CrystalAutomatic && md.sapl.isCrystal);
        	
        if (isSemiAutoModeOn) {
            return first_j;
        }

        String[] txt = new String[2];

        txt[0] = md.evo.blang.getMessage(250);
        txt[1] = md.evo.blang.getMessage(251);

        String[] btns = new String[3];
        btns[0]= md.evo.blang.getText(376);
        btns[1]= md.evo.blang.getText(377);
        btns[2]= md.evo.blang.getText(128);
        int btn = md.AlarmI(txt, Alarmbox.CONFIRMATION, btns);

        if (btn == 1) {
            return first_j;
        }
        else if (btn == 2) {
            startrequested = false;
            enableStartButton(true);
            return null;
        }

        // wait until the reorder request has been answered
        reorderID = j.Id;
        md.sendInfo(Gravd_Commands.CMD_REORDER, " ID=" + j.Id);
        // Blocks the calling thread in 100 ms steps until other code sets reorderID back to null.
        // The new first job is then returned.
        while (reorderID != null) {
            try { Thread.sleep(100); } catch (InterruptedException ex) {
            //not interested
            }
        }
        
        j = jobs.firstElement();
        return j;
        
        
    }
    
    /**
     * Holds the id of a pending reorder request; checkAndGetSelectedJob waits until it is null
     * again.
     */
    public String reorderID;

    /**
     * Refreshes the axis, the job details, the master-only buttons and the connection indicators
     * in one pass.
     */
    public void setValues() {

        setAxValues();
        setJobValues();
        
        if (md.master) setMBValues();
        
        cst[C_UVSERVER].setValue(md.pconnected);
        cst[C_XPS].setValue(md.xpsConnected);
        cst[C_BUR].setValue(md.burConnected);
        boolean w = !getWasherStatus().equalsIgnoreCase("offline");
        cst[C_Washer].setValue(w);
        
    }
    
    public boolean mbEnabled = true;
    
    /**
     * True during machine init, finger init or app start. Many enable checks use it to lock
     * controls.
     */
    public boolean isCalibrating() {
    	return (md.initMaschine | initFinger |md.startingApp);
    }

    /**
     * Stop is allowed only in status 1 and only when the front UV lamp is off or disabled. The
     * crystal pause button also needs no pending pause or cancel. Loader and vacuum buttons need
     * no running job (statuses 1, 5, 8), a real or simulated semi module that is not busy, no
     * recalibration and no calibration. Load and unload also need no automation, AutoOn off and
     * fingerOK.
     */
    public void setMBEnable(boolean st) {
    	
    	boolean calibrating= isCalibrating();
    			
        mbEnabled = st & md.master & md.Connection;
        
        
        boolean allowStop= ((md.mdef.uv_FrontEnabled && !md.mOh.uv_lampOn)
                || !md.mdef.uv_FrontEnabled );
        allowStop&=(getMStatus() ==1);

        bm[STOP].setEnabled( allowStop );
        
        if (md.model.isCrystal) {
        	allowStop&= !hawkPauseRequested & !hawkCancelRequested;
            ebts[ExposePause].setEnabled(allowStop);
		}

        boolean cena=false;

        cena=((getMStatus() == 0) | (md.model.mStatus == 2));
        
        if (md.sapl != null){
        	cena &= !md.sapl.getCoverBusyState();
        	System.out.println("setMBEnable() cena="+cena+" coverbusy="+md.sapl.getCoverBusyState()+" closing="+md.sapl.coverClosing+" opening="+md.sapl.coverOpening);
        }
        
        
        boolean vEna=(getMStatus() != 1 & getMStatus() != 5  & getMStatus() != 8);
        
        
        boolean hasCrystalSemiModul= (md.capl != null || md.mProps.simulateCrystalAuto || md.mProps.simulateCrystalSemi);
        boolean bsy=false;
        if (hasCrystalSemiModul) {
        	if (md.capl != null) bsy= md.capl.getBusyState();
        }
        

        
        boolean allowPlateLoading =vEna && hasCrystalSemiModul && !bsy && !md.crystalAutoInProgress && !md.semiAutoInProgress;

        allowPlateLoading &=!md.mdef.AutoOn && fingerOK;
        
        abts[ELOAD].setEnabled(!md.cdiNeedsRecalibrate &&  allowPlateLoading && !calibrating);
        abts[EUNLOAD].setEnabled(!md.cdiNeedsRecalibrate &&  allowPlateLoading && !calibrating);
        abts[EVACON].setEnabled(!md.cdiNeedsRecalibrate && vEna &&  hasCrystalSemiModul && !bsy && !calibrating);
        abts[EVACOFF].setEnabled(!md.cdiNeedsRecalibrate && vEna &&  hasCrystalSemiModul && !bsy && !calibrating);
        abts[ELOCK].setEnabled(!md.cdiNeedsRecalibrate && !bsy && !calibrating);
    	focus_model.lsel[1].setEnabled(!md.cdiNeedsRecalibrate &&  vEna  && !calibrating);
    	focus_model.lsel[5].setEnabled(!md.cdiNeedsRecalibrate &&  vEna  && !calibrating);
    	focus_model.dsel[1].setEnabled(!md.cdiNeedsRecalibrate &&  vEna  && !calibrating);
    	focus_model.dsel[5].setEnabled(!md.cdiNeedsRecalibrate &&  vEna  && !calibrating);
    	

        bm[CANCEL].setEnabled(true);
        
        
        int siz=0;
        
    	try{
    		siz=md.evo.ps.getDrumlist().size();
        } catch (Exception e) {
    		siz=0;
    	}
	    boolean notRunning=((getMStatus() != 1)&(getMStatus() != 2)
				&(getMStatus() != 5)&(getMStatus() != 6)
				&(getMStatus() != 8));
		boolean xapl_busy=false;
		if (md.xapl != null) xapl_busy=md.xapl.isBusy;
		
		boolean semiBusy=false;
		if (md.sapl != null) semiBusy=md.sapl.semiBusy;

		// The drum selector is locked while any machine query, move or scan is busy, a job is
		// running, or the semi loader is busy. It also needs the cantilever locked.
		boolean busy=(md.mOh.c_askforErrorCode | md.mOh.c_askToReset | md.mOh.c_askToLock
            | md.mOh.c_askToUnlock | !notRunning | md.mOh.moveBusy | md.mOh.uscanBusy | semiBusy);
		boolean enableDrumCombo=(!busy & md.mOh.cantilever_locked);

		        

        cm[DRUMS].setEnabled(((siz > 1) & !xapl_busy) & enableDrumCombo);
        

        // The defocus selector is enabled only with at least one value and status 0.
        cm[DEFOCUS].setEnabled(defocusValues.size() > 0 & getMStatus() == 0);


        md.m_drum.setEnabled((siz > 1) & !xapl_busy & enableDrumCombo);

        
        if (uta!=null){
        	
        	uta.update();
        }

    }
    
    
    /**
     * b collects hardware and queue preconditions: loader state, recalibration, init, cover,
     * cantilever, and at least one job. bten adds the UI ones: no move request, no sleeve error,
     * no start already requested, not initialising, status not 3, not calibrating. On crystal the
     * expose start also needs the first job selected, plus the auto or manual rules below.
     * options_model is enabled at the end in every case.
     */
    public void enableStartButton(boolean b) {
    	
    	// With a loader present, start is blocked in automatic mode unless the status is 2.
    	if (md.xapl != null) b &= !md.xapl.automatic || getMStatus() == 2;
        b &= !md.cdiNeedsRecalibrate;
        boolean semiBusy=false;
        boolean semiAuto=false;

        b &= !md.initMaschine;

        boolean cena=true;
        if (md.sapl != null){
        	cena &= !md.sapl.getCoverBusyState();
        	
        	b &= cena;
        }
        
    	// With a semi loader and a UV server connection, outside crystal automatic mode, a plate
    	// must already be loaded.
    	if (md.sapl != null && md.pconnected &&  !md.CrystalAutomatic)
    		b &= md.sapl.plateLoaded;

    		
        if (md.capl != null) {
            boolean bsy = md.capl.getBusyState(); 
            cena&= !bsy;
            b &= cena && fingerOK;
        }
        
 	
 	b &= !md.mOh.moveBusy & !md.mOh.uscanBusy & md.mOh.cantilever_locked
                & !semiBusy
                & !semiAuto
                & !md.mOh.coverOpen & md.mOh.coverDir == 0;

        b &= (jobs.size() > 0);

        boolean bten = b & !wantAPosition & !md.evo.noDefaultSleeveError & !startrequested;
        
        bten &= !initialising;

        bten &=!(md.model.getMStatus() == 3);
        
    
        
        
        boolean isCrystalJob=false;
        boolean isPartial=false;
        
        Jobs.Job j = null;
        
        try {
	        j= jobs.firstElement();
	        isCrystalJob=hasCrystalUv(j);
	        isPartial=(j.plate_type == 4);
		} catch (Exception ex) {
			isCrystalJob=false;
		}
			
        bten &= !isCalibrating();

        
        
    	int sel=jjp.table.getSelectedRow();

    	
    	
    	if (md.model.isCrystal) {
    		// On crystal, START serves manual mode and SEMISTART serves auto mode. SEMISTART also
    		// needs no semi-auto in progress. Both are set before the first-job check below, which
    		// affects only ebts[ExposeStart].
    		bm[START].setEnabled(bten & ! md.mdef.AutoOn);
    		
    		bm[SEMISTART].setEnabled(bten & md.mdef.AutoOn & !md.semiAutoInProgress);
    		sel = getSelectedJobIndex();
    		bten &= (sel == 0);
    		
    	} else {
    		md.log.writeLog("ExposeModel.enableStartButton() set start button enabled="+bten);
    		bm[START].setEnabled(bten);
    		bm[SEMISTART].setEnabled(bten);
    		}


    	if (md.model.isCrystal) {
                    
    		// In auto mode a partial job and a plate error both block start, and a crystal UV job
    		// also needs the UV server connection. In manual mode crystal UV jobs and a queued
    		// focus search block start.
    		if (md.mdef.AutoOn) { // Auto
    			bten &= !isPartial;
    			bten &=UserTaskArea.checkPlateError(md.model)==0;
    			if (isCrystalJob) ebts[ExposeStart].setEnabled(bten && md.pconnected);
    			else {
    				ebts[ExposeStart].setEnabled(bten);
    			}
    		} else { //manual
    			ebts[ExposeStart].setEnabled(bten && !isCrystalJob && !enqueueFocus);		    				
    		}
    		ebts[ExposeStop].setEnabled( !hawkCancelRequested && !hawkPauseRequested);
    	}
    	
    	options_model.setEnable(true);
    }
    
    /**
     * True only with at least one job, status 0 or 2, neither axis positioning, and no start or
     * load in progress.
     */
    public boolean getStartEnabled(){
    	return ((jobs.size() > 0) & ((getMStatus() == 2) | (getMStatus() == 0))
                & !md.getPositioning( Gravd_Commands.ENGRAVER)
                & !md.getPositioning(Gravd_Commands.FOCUS)
                & !md.isStarting & !md.isLoading) ;
    	
    }



	/**
	 * True unless a crystal plate is loading or crystal auto or semi-auto is running.
	 */
	public boolean crystalIsIdle() {
		boolean idle = true;
		if (md.capl != null) idle &= !md.capl.crystalPlateLoading;
		idle &= !md.semiAutoInProgress;
		idle &= !md.crystalAutoInProgress;
		return idle;
	}


    /**
     * Start depends on the status. Status 3 needs a non-empty run id and jobs. Statuses 0 and 2
     * need jobs, while 1, 5 and 7 disable it. Statuses 4 and 6 fall to the outer else and need
     * jobs. Status 8 leaves it unchanged. setMBEnable then refreshes the other buttons.
     */
    public void setMBValues() {
        
        if (getMStatus() != 4 & getMStatus() != 6) {
                if (getMStatus() == 3) {
                	if (md.getRunId() != null && md.getRunId().length() > 0)
	                    enableStartButton((jobs.size() > 0));
                	else
                		enableStartButton(false);
                  }

                else if (getMStatus() == 0 | md.model.mStatus == 2)
                    enableStartButton((jobs.size() > 0));

                else if (getMStatus() == 5 ||  md.model.mStatus == 1)
                    enableStartButton(false);

             
                else if (getMStatus() == 7) enableStartButton(false);

            
        } else enableStartButton( (jobs.size() > 0));

        setMBEnable(true);

    }
    
    
    /**
     * Compares the current drum's name with the job's drum name, ignoring case. A negative drum
     * id, or any exception such as a missing drum entry, gives false.
     */
    public boolean isCorrectDrumSelected(Jobs.Job j) {
        try {
            int index = md.evo.drumId;
            if (index < 0) return false;

            DrumEntry de = md.evo.ps.getDrumElement(index);

            if (!de.getName().equalsIgnoreCase(j.getDrum_Name())) {
                return false;
            }
            
        } catch (Exception ex) {
            System.out.println("Catched Exception (for debugging) ");
            ex.printStackTrace();
            return false;
        }


        return true;
    }

    
    
    public boolean hasCrystalUv(Jobs.Job j)throws Exception  {
    	if (j.pe == null) return false;
        
        boolean noUV=j.noUv;
        
        if (md.testUV) noUV=false;
        
        boolean uvVisible = j.pe.hasMainUV() & md.mOh.hasUV & !noUV;
        
        if (j.pe.hasHawkUV() && j.selectedWorkflow==6) uvVisible = true;
        
        boolean specialJob = false;
        
        try {
             specialJob = j.u.startsWith("bslsvc://");
             }
        catch (Exception e) {
        }
        
        uvVisible &= !specialJob; 
        
        return uvVisible;
    	
    }
    
    /**
     * Starts from the plate list entry for the job's plate name and replaces it with a clone of
     * j.pe when the job has one. Icon 1 marks crystal UV, 2 back UV, and 3 an AE job. The tooltip
     * lists the status, plane, UV types, AE flag and priority.
     */
    public void updateIconState(Jobs.Job j) {

        PlateElement pe = md.evo.plates.elementAt(j.getPlateName());
        
        if (j.pe != null) {
        	try {
                pe = j.pe.clone();
            }
            catch (Exception e) {
            }
        }
        
        boolean uvVisible=false;
        try{
        	uvVisible=hasCrystalUv(j);
        }catch (Exception e) {
        }
        
        boolean noUV=j.noUv;

        

        j.setIconVisible(1, uvVisible);
        j.setIconVisible(2, pe.hasBackUV() & md.mOh.hasBE);
        j.setIconVisible(3, j.aeID);
        j.updateStatusInfo();// refresh
        
        
        String tip = "Status: "+ jobs.translateStatusToUiQid(j.status);
        if (j.plane == 1)
            tip += " ," + md.evo.blang.getText(882);
        if (pe.hasMainUV() & !noUV & md.mOh.hasUV)
            tip += " ," + md.evo.blang.getText(753);
        if (pe.hasBackUV() & md.mOh.hasUV)
            tip += " ," + md.evo.blang.getText(754);
        if (j.aeID)
            tip += " ,"+md.evo.blang.getText(1202);
         tip += " , "+md.evo.blang.getText(776)+" "+j.prio;
        j.setToolTipText(tip);

    }
    
    
    
    public void updateInterlockDisplay() {
        updateInterlockDisplay(null);
    }

    /**
     * An Integer argument replaces md.systemInterlock as the bit set. The panel shows when auto
     * display is on and, with the new display, only when it has entries.
     */
    public void updateInterlockDisplay(Object o) {
        if (md.interl == null) return;
        int v = md.systemInterlock;
        if (o!=null) v = ((Integer)o).intValue();
        System.out.println("model.updateInterlockDisplay() il=0x"+Integer.toHexString(v));
        md.interl.updateInterlocks(v, md.limit);
        boolean empty = false;
        if (md.mProps.doNewInterlockDisplay) empty = md.interl.disp.isEmpty();
        boolean show = !empty & md.mdef.interlockAutoDisplay;
        if (show) md.interl.showIt();
        else md.interl.hideIt();
    }
    
    
    
    /**
     * profileChangeTried must be a valid index into profile. After the alarm the application
     * quits.
     */
    public void profileWasChanged() {
        selProfile = profileChangeTried;
        String[] text = new String[3];
        text[0] = md.evo.blang.getMessage(774)+" " + profile[selProfile].profileName;
        text[1] = md.evo.blang.getMessage(749);
        md.Alarm(text, Alarmbox.ALARM, null);
        md.doQuit();

    }
    /**
     * Returns the user's answer to the confirmation alarm. The dialog text names the requested
     * profile.
     */
    public boolean acknowledgeProfileChange(String profile) {
        boolean ok = false, okk;

        String[] text = new String[3];
        text[1] = md.evo.blang.getMessage(775);
        text[0] = md.evo.blang.getMessage(773)+" " +profile;
        okk = md.Alarm(text, Alarmbox.CONFIRMATION, null);
        if (!okk) ok = false;
        else ok = true;
        return ok;
    }

    /**
     * Returns the live queue, so changes through it affect the model directly.
     */
    public Vector<Jobs.Job> getJobs() {
        return jobs;
    }
    boolean blinkstate = false;

    public void blink() {
        blinkstate = !blinkstate;
        for (int n = 0; n < arrows.length; n++) {
        	
        	if (arrows[n].isEnabled()) {
        		arrows[n].setSelected(blinkstate);
            
        	}
        }

    }

    /**
     * For every plate with this name whose "Default" format in uvPe is valid, the exposer fields
     * are set: uvm4_e to 3.0, uvm4_t to the plate length and uvm4_n to the time. Each plate is
     * sent with last = false.
     */
    public void getXPSPlate(String name, int esttime,int plateLength,UvPlateElement uvPe) {
        Vector<PlateElement> res = md.evo.plates.getPlatesByPlateName(name);
        if (res.size()>0){
            for (int n=0;n<res.size();n++){
               
            	PlateFormat pf=uvPe.getPlateFormat("Default");
            	
            	if (pf.isValid()){
            			PlateElement pe= res.elementAt(n);
            			pe.uvm4_e=3.0;
            			pe.uvm4_t=plateLength;
            			pe.uvm4_n=esttime;
            			boolean last = false;
            			System.out.println("On CDI valid xps plate detected: "+name+" update gravurd-plate list now");
            			md.dsi.sendPlate(md,pe, last);
            	}
            	
            }
       }
        options_model.setEnable(true);
    }

    /**
     * Clears the three exposer fields on every plate with this name. last is true only for the
     * final one sent.
     */
    public void resetXPSPlate(String name) {
        Vector<PlateElement> res = md.evo.plates.getPlatesByPlateName(name);
        if (res.size()>0){
            for (int n=0;n<res.size();n++){
               
            	PlateElement pe= res.elementAt(n);
            	pe.uvm4_e=0.0;
            	pe.uvm4_t= 0.0;
            	pe.uvm4_n= 0.0;
            	boolean last = (n == res.size() - 1) ;
            	md.dsi.sendPlate(md,pe, last);
            	
            }
       }

    }
    
    /**
     * Sends only plates whose uvm4_e is above 0 after zeroing it. last is true only when the
     * list's final entry is one of them.
     */
    public void deleteXPSParamsFromPlateList8() {
        
        if (md.evo.plates.size()>0){
             for (int n=0;n<md.evo.plates.size();n++){
            	 PlateElement pe = (PlateElement)md.evo.plates.elementAt(n);
            	 if ( pe.uvm4_e > 0.0){
                 	pe.uvm4_e=0.0;
                 	boolean last = (n == md.evo.plates.size() - 1) ;

                    md.dsi.sendPlate(md,pe, last);
                 	
                 }
             }
        }

    }

    /**
     * The remaining seconds are the total minus the part done, floored at 0. Example: total 600 at
     * 25 % gives 450. With showEndTime this becomes a clock time. Otherwise crystal gives
     * "00:07:30" and classic gives the prefix with "8 min".
     */
    public String setFinishTime(int gesamtZeit, double percent) {
        double gesamt = gesamtZeit;
        
        int passed= (int)((percent/100.0)*gesamt);

        long restseconds= ((int) gesamt - passed);
        if (restseconds <= 0) restseconds=0;

        
        
        
        String text = "";
        
        
        if (md.mProps.showEndTime) {
            long millis = new Date().getTime() + (restseconds * 1000);
            Date finishTime = new Date(millis);
            SimpleDateFormat datef= new SimpleDateFormat ("dd MMM yyyy HH:mm");
        	text = md.evo.blang.getText(447) + " " + datef.format(finishTime);
        } else if (isCrystal) {
        	text = getRemainingTimeString(isCrystal, "", (int)restseconds);
        } else {
        	text = getRemainingTimeString(isCrystal, md.evo.blang.getText(588) + " ", (int)restseconds);
        }

        return text;
    }
    
    
    
    /**
     * Classic text appends seconds below 60, otherwise minutes rounded to nearest: 45 gives "45
     * sec", 90 gives "2 min". Crystal ignores t and builds hh:mm:ss. Example: 3725 gives h = 1, m
     * = 2, s = 5, so "01:02:05".
     */
    public static String getRemainingTimeString(boolean isCrystal,String t,int restseconds ) {
		
    	String text = t;
    	
    	
		
       if (!isCrystal) {
    		
       
        if (restseconds <60) text += restseconds+" sec";
        else {
        	double r = ((double)restseconds / 60.0);
        	text += (((int)(r+0.5))+" min");
        
        }} else {
		    	
	        
	        
	        int s=restseconds;
	        int h=s / 3600;
	        s-=(h*3600);
	        int m=s / 60;
	        s-=(m*60);

	        
	        	text = twoDigitText(h)+":";
	        
	        	text += twoDigitText(m)+":";
	        
	        	text += twoDigitText(s);

	        
    	}

		return text;
	}



	/**
	 * Pads values below 10 with a leading zero, so 7 gives "07" and 12 gives "12".
	 */
	private static String twoDigitText(int i) {
		String ret=""+i;		
		if (i < 10) 
				ret= "0"+i;
		return ret;
	}



	/**
	 * Clears startrequested and sends the truncated percentage to the screen saver and the
	 * progress bars; expo is not read.
	 */
	public void updateBar(double value, boolean expo) {
    	startrequested=false;
    	md.setSaverValue((int) value);
    	setValue((int) value);
    	
	}  
    
    /**
     * The title includes the finish time computed at 0 % of dau.
     */
    public void startABar() {
    	startABar("Tailstock operation.. " + setFinishTime(dau, 0.0));
    	
    }
    
    /**
     * The Swing timer sends an action to md every 1000 ms, starting after 1000 ms. The bar stays
     * indeterminate with the given text while it runs.
     */
    public void startUa0Bar() {
    	setStringPainted(true);

        md.Uatimer = new javax.swing.Timer(1000, md);
        md.Uatimer.setInitialDelay(1000);
    	setValue(0);
    	setString(md.evo.blang.getText(992));
    	setStatusBar();
    	setIndeterminate(true);
        md.Uatimer.start();
    	
    }
    /**
     * The bar text is painted only when a job duration is known (dau > 0).
     */
    public void startABar(String title) {
    	setValue(0);
    	barActive = true;

    	setString(title);
    	if (dau > 0) setStringPainted(true);
    	setStatusBar();
    	setIndeterminate(true);

    }

    /**
     * Resets the bar to 0 and "Idle". On crystal it also hides the bar. Nothing changes on the bar
     * if it was never created.
     */
    public void stopABar() {
    	
    	
    	
    	barActive = false;
    	
    	
        if (md.progressBar != null) {
        	md.barFinalizeMode=false;
        	
        	setStatusBar();
        	
        	
        	setValue(0);
        	if (md.model.isCrystal) {
        		md.progressBar.setVisible(false);
        	}
        	md.progressBar.setString("Idle");
        	setIndeterminate(false);
        	
        }
    }
    
    /**
     * Stores the duration and shows the finish time at 0 %. Text painting is switched on only for
     * a positive duration.
     */
    public void setRealJobTime(int dau){
    	this.dau = dau;
    	setString(setFinishTime(this.dau, 0.0));
    	if (dau > 0) setStringPainted(true);
    }
    
    /**
     * On crystal the expose panel's bar is updated too. A failure there is ignored, so
     * md.progressBar still gets the value.
     */
    public void setValue(int v){
        md.progressBar.setValue(v);
        
        if (md.model.isCrystal) {
        	try {
        		md.ui.getExposeUi().expose.setValue(v);
        	} catch (Exception e) {
			}

        }

    }
    
    public void setString(String s){
        md.progressBar.setString(s);
    }
    
    public void setStringPainted(boolean b){
    	md.progressBar.setStringPainted(b);
    }
    
    public void setIndeterminate(boolean b){
    	md.progressBar.setIndeterminate(b);
    }


	/**
	 * A serial box keeps the bar indeterminate. On crystal the imaging timer starts and drives the
	 * run panel's progress bar.
	 */
	public void beginnProgress() {
	        if (!md.serialEBOX) {
                System.out.println("Progressbar now set to determinate mode!");
	            setIndeterminate(false);
	        } else {
	             System.out.println("MotorDialog.start() updateProgress now done");
	        }
        	int estTime=0;
        	try{
    	        Jobs.Job j = this.jobs.firstElement();
    	        estTime=j.estTime;
        	} catch (Exception e) {
    			
    		}

 	        if (md.model.isCrystal) {
		    	HawkExposePanel expose=md.ui.getExposeUi().expose;
		    	expose.pTask.startImagingTimer(expose.getRunUi().progress);
		    }
		
	}
	

	/**
	 * Resets the expose panel's sTask when it exists.
	 */
	public void endImagingProgress() {
		System.out.println(">>>>>>>>>>>>>>>>>>>MCTLSTOP ");
		HawkExposePanel expose=md.ui.getExposeUi().expose;
		if (expose.sTask != null) expose.sTask.reset();
		
	}



	public void focusGained(FocusInterface f) {
		
		if (focusObject != null && focusObject != f) {
			focusObject.focusLost();
		}
		focusObject=f;
	}

	
	/**
	 * Returns the UI version plus the separator, followed by the core version read from the
	 * include file when that version is valid.
	 */
	public static String getVersionInfoString(String incFilePath) {
		String verStr=VersionInfo.getUiVersion().getVersionString();
	    String coreVer=GRAPHOLAS2COREVERSIONSEPARATOR;
	    EGVersion ver = EGVersionFactory.fromIncFile(incFilePath);
		if (ver.isValid()) 
				coreVer+=ver.getVersionString();
		return verStr+coreVer;
	}
    int fwarn=0;

	/**
	 * Fills the about box: device name, system uptime, maintenance due or overdue (chosen by the
	 * sign of overDueTime, 0 or less using the first text), the IP address or an empty line, and
	 * the version. It uses at most five of the seven slots.
	 */
	public void showMaintenance(boolean log) {
		HawkToolsUi ui=md.ui.getToolsUi();
		
		String [] a = new String[7];
		int idx=0;
		a[idx++]=devName;
		MaintenanceObject mo = md.evo.mCounter[0];
		
		int system_actual = md.evo.mCounter[0].upTimeOfDevice;
		
		String systUpTime = com.dorviza.dfs.grapholas.HawkUV.MaintenanceObject.getDaysDisplay(system_actual,md.evo.blang.getText(326));
		
		a[idx++] = md.evo.blang.getText(1177)+" "+systUpTime;
		int mtime = mo.overDueTime;
		if (mtime <= 0) a[idx++] = md.evo.blang.getText(1179)+" "+com.dorviza.dfs.grapholas.HawkUV.MaintenanceObject.getDaysDisplay(mtime,md.evo.blang.getText(326));
		else a[idx++] = md.evo.blang.getText(1180)+" "+com.dorviza.dfs.grapholas.HawkUV.MaintenanceObject.getDaysDisplay(mtime,md.evo.blang.getText(326));

		if ((IPAdress!= null) && !IPAdress.equalsIgnoreCase("null") ) 
				a[idx++]="IP=" + IPAdress;
		else a[idx++]="";
		
		a[idx++] = getVersionInfoString(md.evo.getVerIncPath());
		
		
		if (ui != null) ui.setAboutString(a); 
		
	}  
	
	boolean v_on;
	
	
	/**
	 * The flag is stored in a field and read when the Runnable runs later on the Swing event
	 * thread. Two quick calls therefore both send the last value.
	 */
	public void doVacuum(boolean on) {
		v_on=on;

			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					String command = "motor vacstop";
					if (v_on) command = "motor vacstart";

					String params = " ";
					md.evo.writeLog(command + params);
					NilsC n = new NilsC(null);

					n.cscj(command, params);
				}
			});
			
	}   
	
	boolean p_on;
	
	/**
	 * Same pattern as doVacuum: p_on picks value 1 or 0 for the air output when the queued
	 * Runnable runs.
	 */
	public void doAir(boolean on) {
			p_on=on;

			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					String command = "motor out AIRTABLEOUT_air 0";
					if (p_on) command = "motor out AIRTABLEOUT_air 1";

					String params = " ";
					md.evo.writeLog(command + params);
					NilsC n = new NilsC(null);

					n.cscj(command, params);
				}
			});
			
	} 

	/**
	 * Queues the boost editor script on the Swing event thread through NilsC, and logs the command
	 * first.
	 */
	public void doBoostedit() {
		
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					String command ="runc Pixelboost_Editor.sc";
					
					String params = " ";
					md.evo.writeLog(command + params);
					NilsC n = new NilsC(null);

					n.cscj(command, params);
				}
			});
						
	} 


	private static final ScheduledExecutorService scheduler =Executors.newScheduledThreadPool(1);
	
	/**
	 * Runs the service script on a new thread, so the caller is not blocked while cscj runs.
	 */
	public void doServiceTool() {
		
		Thread worker = new Thread() {
	  	      public void run() {

					String command ="runc servicetool.sc";
					
					String params = " ";
					md.evo.writeLog(command + params);
					NilsC n = new NilsC(null);

					n.cscj(command, params);

	  	      }
	  	    };

	  		worker.start();
		
	}
	
	/**
	 * Launches the configured program path through cmd /c. The path is quoted so spaces do not
	 * split it.
	 */
	public void doTeamviewer() {
		
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					String command ="cmd /c \""+md.mProps.teamViewerPath+"\"";
					
					String params = " ";
					md.evo.writeLog(command + params);
					NilsC n = new NilsC(null);

					n.cscj(command, params);
				}
			});
						
	} 


	Jobs.Job m_j;
	
	/**
	 * Marks a focus search as queued (which blocks manual start), turns auto states off and resets
	 * the drum lock. fMode 0 becomes 1 in advanced mode, 1 becomes 2. fwarn counts calls, so the
	 * sleeve warning shows on the first call only. The search parameters are copied from md.mdef
	 * and focus_model into md before finishWork.
	 */
	public void doStartFocusSearch() {

		
		enqueueFocus=true;
		

		md.model.requestToStartFS = DOFOCUSAUTOSTART;
		md.dsi.failDetected=false;
		HawkExposePanel ui=md.ui.getExposeUi().expose;
		ui.setAutoState(false);
		ui.setFullAutoState(false);
		
		ebts[ExposeStart].setEnabled(false);
		resetDrumLock();
		
		switch (md.fMode) {
		case 0:
			md.fMode=focus_model.isAdvanced ? 1:0;
			break;
		case 1: 
			md.fMode=2;
			break;
		default: break;
		}

		initTimes();

		fwarn++;
		
        DrumEntry de = md.evo.ps.getDrumElement(md.evo.drumId);

        boolean isSleeve =(de.getDrumType() == 4);

        if (fwarn == 1 && isSleeve) {
            String[] txt = new String[2];
            txt[0] = md.evo.blang.getMessage(208);
            md.Alarm(txt, Alarmbox.MESSAGE, null);
        }

        md.umfang = focus_model.umfang;
        md.focus_offset = md.mdef.focOffset;
        md.fheight= md.mdef.fheight;
        if (focus_model.getExpertMode()) {
        	md.umf_start= md.mdef.focus_start;
        } else { 
        	if (md.model.isCrystal) {
        		md.umf_start= md.mdef.focus_start;
        	} else {
	        	md.nonE_index= md.mdef.nonE_index;
	            // Outside expert and crystal mode the start is a percentage of ten times the
	            // circumference. Example: umfang 500 with index 20 gives 500 × 10 × 20 / 100 =
	            // 1000.
	            md.umf_start = ((focus_model.umfang * 10.0) * (double) md.nonE_index) / 100.0;
        	}
        }
        
        
        
        md.advance_axial = md.mdef.focus_adv;
        md.advance_focus = md.mdef.focus_fadv;
        md.tracks = md.mdef.tracks;
    	

		md.model.setFocusSpeed(md.mdef.getFocusSpeed());
        md.plate_name = md.mdef.focus_plate;
        md.plate_t = focus_model.plate_t;
        md.plate_type = focus_model.p_type;
        md.setDoSearch(true);
		md.model.setFocusPower(md.mdef.getFocusPower());
		md.partial= focus_model.partial; 
        
        md.finishWork();
        
        md.model.mbt[2].setSelected(false);
    	md.model.mbt[0].setSelected(true);
        md.model.mbt[1].setSelected(false);

        md.ui.switchToCard(ExposeUi.EXPOSE);
		
	

	}
	
	/**
	 * The load value is power × 60000 / (circumference × speed), using the stored focus power.
	 * Above the limit, the speed is raised to power × 60000 / (limit × circumference), rounded,
	 * and an alarm shows it. Example: power 2, circumference 600, speed 100 gives 2.0; with limit
	 * 1.5 the new speed is 133.
	 */
	public double limitFocusSpeed(double speed, double circumference){
		md.mdef.getFocusSpeed();
    	double power= md.mdef.getFocusPower();
    	double actVal=power*1000.0*60.0;
    	actVal /=(circumference*speed);

    	if (actVal > md.mProps.focusPowerLimit){
    		
            String[] text = new String[3];
            text[0] = md.evo.blang.getMessage(1111);
            String[]values= new String[1];
        	double possibleSpeed= (power*1000.0*60.0)/(md.mProps.focusPowerLimit*circumference);
        	int s = (int) (possibleSpeed+0.5);
        	values[0]= ""+ s;
        	String t= new Printf().print( md.evo.blang.getMessage(1112),values);
            text[1] = t;
            speed=s;
            md.Alarm(text, Alarmbox.ALARM, null);
    	} 
	
		return speed;
		
	}
	
	/**
	 * Same load formula, using the stored speed. Above the limit, the power is cut to limit ×
	 * circumference × speed / 60000, minus 0.01, and truncated to three decimals. Example: power
	 * 1.5, circumference 500, speed 120 gives a load of 1.5.
	 */
	public double limitFocusPower(double power, double circumference){
    	double speed= md.mdef.getFocusSpeed();
    	double actVal=power*1000.0*60.0;
    	actVal /=(circumference*speed);

    	if (actVal > md.mProps.focusPowerLimit){
    		
            String[] text = new String[3];
            text[0] = md.evo.blang.getMessage(1111);
            String[]values= new String[1];
            double possiblePower=((md.mProps.focusPowerLimit)*circumference*speed)/(1000.0*60.0);
            possiblePower-=0.01;
        	int p = (int) (possiblePower*1000.0);
        	possiblePower=(double)p/1000.0;
        	values[0]= Converter.formatDouble(possiblePower, 8, 3);
        	String t= new Printf().print( md.evo.blang.getMessage(1113),values);
            text[1] = t;
            power=possiblePower;
            md.Alarm(text, Alarmbox.ALARM, null);
    	} 
	
		return power;
		
	}
	
	 /**
	  * Fills the options unit list with unitsS.
	  */
	 public void setUnits() {
	    	CrystalOptionsUi ui= md.ui.getOptionsUi();
	        ui.myUnits.setData(unitsS);
	        ui.repaint();
	    }
	    
	    
	    
	    /**
	     * Selects row 0 for mm and row 1 for any other unit.
	     */
	    public void selectUnit() {
	    	CrystalOptionsUi ui= md.ui.getOptionsUi();
	        int sel = md.evo.def.unit.equalsIgnoreCase("mm") ? 0 : 1;
	        ui.myUnits.setSelectedRow(sel);
	    }
	    
	    

	public void semiDone(boolean error, boolean startedJobPending) {
		
		//adjust ui
		md.semiAutoInProgress=false;
		// Refreshes the display and switches to the auto or manual card by AutoOn. When a started
		// job was pending, its removal is redone.
		setHawkUIDisplay();
		setDisplays();
        md.ui.getExposeUi().expose.switchToCard(md.model.md.mdef.AutoOn?ExposeCardPanel.AUTO:ExposeCardPanel.MANUAL);
		if (startedJobPending) md.dsi.redoRemove(md);

	}

	/**
	 * Part of ProgressUpdateInterface: shows t as the remaining time in the expose panel.
	 */
	@Override
	public void updateUITimeDisplay(String t) {
    	md.ui.getExposeUi().expose.setRemainingTimeString(t);
		
	}

	/**
	 * Part of ProgressUpdateInterface. Repaint failures are ignored.
	 */
	@Override
	public void updatePUI() {
		try {
			md.ui.getExposeUi().expose.repaint();	
		} catch (Exception e) {
		}
	}

  	/**
  	 * Hands the first job to md as the auto job and takes its estimate, which stays 0 for an empty
  	 * queue. Both run bars are reset. Unless axis progress is used, the timer runs in zone 1 with
  	 * the total in auto mode, or zone 0 with the job estimate otherwise.
  	 */
  	public void initTimes() {
    	
    	int estTime=0;
    	try{
	        Jobs.Job j = md.model.jobs.firstElement();
			
	        md.setAutoJob(j);
	        estTime=j.estTime;

    	} catch (Exception e) {
			
		}

          md.ui.getExposeUi().expose.getRunUi().progress.setValue(0);
	      md.ui.getExposeUi().expose.getRunUi().progress.setActive();
	      md.ui.getExposeUi().expose.getRunUi().progress.setEnabled(false);
	      md.ui.getExposeUi().expose.getRunUi().globalProgress.setValue(0);
	      md.ui.getExposeUi().expose.getRunUi().globalProgress.setActive();
	      md.ui.getExposeUi().expose.getRunUi().globalProgress.setEnabled(false);

	      int total=getTotalTime(estTime);
	      if (!md.mProps.doAxisProgress) {
		    	int zone=md.mdef.AutoOn ? 1:0;
		    	md.ui.getExposeUi().expose.pTask.setTimerMode(true,zone,md.mdef.AutoOn ? total:estTime);
	      }
	      
	      md.model.updateUITimeDisplay(getRemainingTimeString(isCrystal,"",total));
	      
	      md.ui.getExposeUi().expose.repaint();
	        
    }



	/**
	 * Adds load and unload times in auto mode, plus the exposer load time in crystal automatic
	 * mode. Example: estimate 600, load 120, unload 90 in auto gives 810.
	 */
	private int getTotalTime(int estTime) {
		int total=estTime;
			
    	if (md.mdef.AutoOn) {
    		total += md.mdef.getTime(md.mdef.lTimes)+md.mdef.getTime(md.mdef.ulTimes);
    	}
    	
		if (md.CrystalAutomatic) {
			total+=md.xpsloadTime;
		} 
		
		return total;
		
	}



	/**
	 * Stores the exposer plate state and lets stateAction resume any waiting unload.
	 */
	public void gotStateChange(int state, String info) {
		md.plateState=state;
		System.out.println("gotStateChange() plateState="+md.plateState+" info="+info);
		stateAction();

	}



	/**
	 * Outside crystal automatic mode it just clears the UV table and returns true. In it, a plate
	 * state of 2 or a busy washer returns false. Otherwise the pending wait is resumed, the drum
	 * unload taking precedence over unload to the loader, and true is returned.
	 */
	public boolean stateAction() {
		boolean ret=false;

		if (md.CrystalAutomatic ) {
			
			md.log.writeLog("Asking for xps to be free of plate, xps-state="+md.plateState);
			md.evo.autoLog(new CrystalAutomationLogEntry("CDI","Asking for xps to be free of plate, current xps-state="+md.plateState));

			if (md.plateState == 2) {
				ret= false;
			}
			else {
				
				boolean washerBusy=false;
				if (md.model.getHasWasher()) {
					washerBusy= md.washerState == 2;
				}
				if (!washerBusy) {

					
					if (md.waitForFreeXPS) {
						System.out.println("xps is free now, start unload action!");
						md.waitForFreeXPS=false;
						md.ui.getExposeUi().expose.pTask.setHold(false);
						md.log.writeLog("Plate is free from xps, now unload from Drum!");
						md.unloadPlate();
	                	md.model.updateHawkUVTable("");
						
					} else if (md.waitForFreeXPSToUnloadFromCDI) {
						System.out.println("xps is free now, start unload to cdi action!");
						md.waitForFreeXPSToUnloadFromCDI=false;
						md.ui.getExposeUi().expose.pTask.setHold(false);
						md.log.writeLog("Plate is free from xps, now unload to cdi!");
						md.PHUnloadCDI();
	                	md.model.updateHawkUVTable("");
						
					}
					ret= true;
					
				} else ret= false;

			}
		} else {
        	md.model.updateHawkUVTable("");
			ret= true;
		}
		return ret;
		
	}
	
    /**
     * Converts the relative cell into pixel bounds through hlf.getMBounds before adding the
     * component.
     */
    public void setAndAdd(JPanel p, Component co, double x ,double y,double w, double h) {
        	IBox bnds = hlf.getMBounds(x,y,w,h);
        	co.setBounds(bnds.getX().intValue() , bnds.getY().intValue() , bnds.getWidth().intValue()  , bnds.getHeight().intValue());
        	p.add(co);
    }	

    public void setAndAdd(JPanel p, Component co, DBox btCell) {
    	setAndAdd(p,co,
        		btCell.getX().doubleValue(),
        		btCell.getY().doubleValue(),
        		btCell.getWidth().doubleValue(),
        		btCell.getHeight().doubleValue()
        		);
    }	

    
    /**
     * Measures whichever string has more characters, s2 on a tie, using a scratch 20×20 image. The
     * result is that string's pixel width, not the wider of the two.
     */
    public int getStringLength (Font font, String s1, String s2) {
    	
    	BufferedImage bi = new BufferedImage(20,20, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.createGraphics();
        FontMetrics fm = g.getFontMetrics(font);
        String s=s2;
        if (s1.length() > s2.length()) s=s1;
        
        return fm.stringWidth(s);        
        
    }

	public boolean hasMemorizedJob() {
		return m_j != null;
	}

	public Jobs.Job getMemorizedJob() {
		return m_j;
	}

	/**
	 * Copies only plate name, thickness and part type into a new job. A null job leaves the
	 * memorized job as it was.
	 */
	public void setMemorizedJob(Jobs.Job j) {
		if (j != null) {
			m_j= jobs.getNewJob();
			m_j.setPlateName(j.getPlateName());
			m_j.thickness= j.thickness;
			m_j.setPartType(j.getPartType());
		}
	}

	public void resetMemorizedJob() {
		m_j= null;
		
	}

	/**
	 * State 1 shows the icon at index 1 with green, and any other state shows the EVACOFF icon
	 * with the normal colour. The change goes to button 1 of each panel that exists, and
	 * exceptions are swallowed.
	 */
	public void setVacuumState(int state) {
		vacuumState=state;
		
		System.out.println("Vacuum state="+state);
		
		try{
			CrystalManual_Ui ui= md.ui.getManualUi();
			int idx= vacuumState == 1? 1:ExposeModel.EVACOFF;
			Color bg= vacuumState == 1? HawkLandF.limeGreen3:hlf.buttonEnaBGcolor;
			if (ui != null) {
				ui.action[1].enaBG=bg;
				ui.action[1].setIcon((ImageIcon) abts[idx].getIcon());
			}

			CrystalFocusDensitySelectionUi dui= md.ui.getFocusDensitySelectionUi();
			if (dui != null) {
				dui.bts[1].enaBG=bg;
				dui.bts[1].setIcon((ImageIcon) abts[idx].getIcon());
			}

			CrystalFocusSelectionUi fui= md.ui.getFocusSelectionUi();
			if (fui != null) {
				fui.bts[1].enaBG=bg;
				fui.bts[1].setIcon((ImageIcon) abts[idx].getIcon());
			}
			
		} catch (Exception e) {
		}
	}
	
	private boolean canDoDrumLock = false;



	/**
	 * Always true on crystal, whatever b is.
	 */
	public void setCanDoDrumLock(boolean b) {
		canDoDrumLock=b | isCrystal;
	}
	
	public boolean getCanDoDrumLock() {
		return canDoDrumLock;
	}



	public void resetDrumLock() {
		drumLocked=false;
		setDrumLockState();
	}
	
	/**
	 * Crystal shows the unlock icon and green while locked. The classic machine only swaps the
	 * drum-lock button text.
	 */
	public void setDrumLockState(){
		if (isCrystal) {
			CrystalManual_Ui ui= md.ui.getManualUi();
			ImageIcon i= Converter.getIcon(md, hlf.eIconNames[ExposeModel.ELOCK]);
			if (drumLocked) i=Converter.getIcon(md, hlf.unLockIcon);
    		ui.action[ExposeModel.ELOCK].setIcon(i); 
    		Color bg= drumLocked?HawkLandF.limeGreen3:hlf.buttonEnaBGcolor;
    		ui.action[ExposeModel.ELOCK].enaBG=bg;
    		ui.repaint();
		} else {
			md.drumLock.setText(drumLocked?md.evo.blang.getText(1288):md.evo.blang.getText(841));
		}

	}



	public double getSingle_pixel_boostMc() {
		return single_pixel_boostMc;
	}



	public void setSingle_pixel_boostMc(double single_pixel_boostMc) {
		this.single_pixel_boostMc = single_pixel_boostMc;
	}



	public double getSingle_pixel_boostMgLen() {
		return single_pixel_boostMgLen;
	}



	public void setSingle_pixel_boostMgLen(double mg) {
		this.single_pixel_boostMgLen = mg;
	}



	public double getSingle_pixel_boostMg() {
		return single_pixel_boostMg;
	}



	public void setSingle_pixel_boostMg(double single_pixel_boostMg) {
		this.single_pixel_boostMg = single_pixel_boostMg;
	}



	public double getSingle_pixel_boostMcLen() {
		return single_pixel_boostMcLen;
	}



	public void setSingle_pixel_boostMcLen(double single_pixel_boostMcLen) {
		this.single_pixel_boostMcLen = single_pixel_boostMcLen;
	}
	
	/**
	 * Set by doStartFocusSearch from md.mdef.
	 */
	private double focus_power;
	private double focus_speed;
	
	public void setFocusPower(double p) {
		focus_power=p;
		
	}

	public double getFocusPower() {
		
		return focus_power;
	}
	
	public void setFocusSpeed(double p) {
		focus_speed=p;
		
	}

	public double getFocusSpeed() {
		
		return focus_speed;
	}



	/**
	 * Returns the first plate whose name matches ignoring case, or null.
	 */
	public PlateElement getPlateByName(String name) {
		
		PlateElement pe=null;
		
		if (md.evo.plates != null) {
		
			for (int n = 0; n < md.evo.plates.size(); n++) {
				
				PlateElement p = (PlateElement) md.evo.plates.elementAt(n);
				if (p.getName().equalsIgnoreCase(name)) {
					
					pe = p;
					break;
				}
				
			}
		}
		return pe;
	}
	
	/**
	 * Part of isCalibrating, so while set it locks the controls that check calibration.
	 */
	private boolean initFinger=false;
	
	public void setInitFinger(boolean b) {
		initFinger=b;
	}
	
	public boolean getInitFinger() {
		return initFinger;
	}

	public boolean getRequestToSwitchToToolsCard() {
		return requestToSwitchToToolsCard;
	}

	public void setRequestToSwitchToToolsCard(boolean requestToSwitchToToolsCard) {
		this.requestToSwitchToToolsCard = requestToSwitchToToolsCard;
	}

	public boolean getRequestToSwitchToEditCard() {
		return requestToSwitchToEditCard;
	}

	public void setRequestToSwitchToEditCard(boolean b) {
		this.requestToSwitchToEditCard = b;
		
	}

	public boolean getHasWasher() {
		return hasWasher;
	}

	public void setHasWasher(boolean hasWasher) {
		this.hasWasher = hasWasher;
	}

	public boolean getHasCutTable() {
		return hasCutTable;
	}

	public void setHasCutTable(boolean hasCutTable) {
		this.hasCutTable = hasCutTable;
	}
	
	public String getWasherStatus() {
		return washerStatus;
	}

	public void setWasherStatus(String washerStatus) {
		this.washerStatus = washerStatus;
	}

	public String getTableStatus() {
		return tableStatus;
	}

	public void setTableStatus(String tableStatus) {
		this.tableStatus = tableStatus;
	}

	/**
	 * Asks for a job name in an input box and disables the start-table button. setTableIpcState
	 * enables it again on a suitable IPC state. The name is then sent to the UV server with the
	 * table-cut command.
	 */
	public void startTableCut() {
		String jobName="TableTest";
		
		// ask the user for the job name
		Alarmbox al= new Alarmbox(md.evo,md, "Enter job-name",Alarmbox.INPUT);
		jobName=al.result;
		
		options_model.amBts[CrystalOptions_Model.STARTTABLE].setEnabled(false);
		
		
		
		md.sendUVServerInfo(UVS_Commands.CMD_UVS_TABLECUT,"plate=DFS45 jobID=1234-4444-1111 jobName=" + jobName);
	}

	


	/**
	 * Keeps the previous drum id in md.evo.oldDrumId, then asks the machine to select the drum by
	 * name.
	 */
	public void switchToNewDrum(int drumIndex) {
		
		md.evo.oldDrumId=md.evo.drumId;
		md.evo.drumId=drumIndex;
		
		String drumName= md.evo.ps.getDrumElement(md.evo.drumId).getName();
		switchToNewDrum(drumName);
	}
	


	public void switchToNewDrum(String drumName) {
        try {
            // The name is URL-encoded so a space cannot split the NAME= value: "Drum A" becomes
            // "Drum+A". If encoding fails, the raw name is sent.
            drumName = URLEncoder.encode(drumName, "UTF-8");
        } catch (Exception e) {
        }

        md.sendInfo(Gravd_Commands.CMD_DRUMCMD, " MODE=select NAME=" + drumName);

	}

	/**
	 * Switches only when the first job's drum exists and differs from the current one. Otherwise
	 * the current id is recorded as the old one.
	 */
	public void checkFirstDrum8() {
		
        int old= md.evo.drumId;
    	if (md.model.jobs.size() > 0) {				

            Jobs.Job j = md.model.jobs.firstElement();
	        String drum_name= j.getDrum_Name();
            int idx = md.evo.ps.getDrumElementIndex(drum_name);
            
            if (old != idx && idx>=0) {
            	md.model.switchToNewDrum(idx);
            } else {
            	md.evo.oldDrumId= old;
            }
    	}
	}
	
}
