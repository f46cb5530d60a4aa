/*
 * Builds the exposer control window and owns the shared state: the other classes of the program
 * read and write its public fields directly. The constructor loads properties, defaults and logs,
 * creates the machine-server connection without opening it, and builds the menu, model and view.
 * main shows the window before it calls connectHost. Every command to the machine server goes out
 * through sendInfo, and every message that reaches gotInfo goes on to eeh. UV-server traffic takes
 * its own path through pgh and pvH, opened by a retrying daemon thread.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.aplevt;
import com.dorviza.dfs.grapholas.Com.mctypes;
import com.dorviza.dfs.grapholas.Gui.DefaultPlateList;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.io.UpdateAdapter;
import com.dorviza.dfs.grapholas.Gui.io.UpdateInterface;
import com.dorviza.dfs.grapholas.HawkUV.Com.NetCommands;
import com.dorviza.dfs.grapholas.HawkUV.Com.UVConnection;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Exposer;
import com.dorviza.dfs.grapholas.Motor.Com.CDI_UVServerCom;
import com.dorviza.dfs.grapholas.Motor.Com.DigestServerInfo;
import com.dorviza.dfs.grapholas.Motor.Com.ExposeConnection;
import com.dorviza.dfs.grapholas.Motor.Com.ExposeEventHandler;
import com.dorviza.dfs.grapholas.Motor.Models.CrystalOptions_Model;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Motor.Models.FocusModel;
import com.dorviza.dfs.grapholas.Motor.Ui.ExposeUi;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.Tools.Screensaver;
import com.dorviza.dfs.grapholas.UV_Server.Client.UVS_EventHandler;
import com.dorviza.dfs.grapholas.UV_Server.UVS_Commands;
import com.dorviza.dfs.grapholas.framework.egutil.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Main window of the exposer control program. It connects to the machine server (gravd) at
 * ServerID:ServerPort of .motor.prop; the server's replies go through the ExposeEventHandler to
 * DigestServerInfo, which writes them into this dialog and its ExposeModel. On a Crystal machine
 * it also connects to the UV server of the plate handling line (CDI_UVServerCom).
 * The fields are the shared state of the program: the classes around it read and write them
 * directly.
 */
public class MotorDialog extends JFrame implements InfoListener, ActionListener {

	private static final long serialVersionUID = 5120346651872L;

	/**
	 * Each of these names is joined to evo.Home by the constructor. DEFNAME is read at start and
	 * written back by doQuit.
	 */
	public static final String LOGNAME = "motor.log";
	public static final String FOCUSLOG = "focus.log";
	public static final String DEFNAME = ".motor.def";

	// ---- environment, settings, connection
	public EnvironmentObject evo;
	public MotorProps mProps;
	public MotorDefaults mdef;
	public LogFile log;
	public LogFile foc;
	public LogFile camlog;
	/**
	 * Created by the constructor but connected only by connectHost. sendInfo checks both it and
	 * its connection before sending.
	 */
	public ExposeConnection sgh;
	public ExposeEventHandler eeh;
	public DigestServerInfo dsi;
	public ModuleHandler mOh;
	public UpdateInterface uda;
	public Helper hp;
	public Toolkit tool;
	public boolean debug = false;

	// ---- UV server (plate handler, XPS, washer)
	public UVConnection pgh;
	public CDI_UVServerCom psc;
	public UVS_EventHandler pvH;
	/**
	 * The loop condition of restartPConnection, set once a connection succeeds.
	 */
	public boolean pconnected = false;
	public boolean xpsConnected = false;
	public boolean burConnected = false;
	public String xpsFormat = null;
	/**
	 * Starts at the first known plate format; startUVExpose sends the size of whichever format it
	 * holds.
	 */
	public String plateFormat = UvPlateElement.pFormats[0];
	public UvPlateElement washerPlate = null;
	public int washerState = 0;
	public int plateState = 0;

	// ---- model and view
	public ExposeModel model;
	public ExposeUi ui;
	public ExposeValueListener listener;
	public JProgressBar progressBar;
	public Font globalFont;
	public boolean collabsible = false;
	public MouseMotionListener motion;
	public int left_Button_Mask = InputEvent.BUTTON1_DOWN_MASK;
	public int right_Button_Mask = InputEvent.BUTTON3_DOWN_MASK;

	// ---- menus
	public JMenuBar mb;
	public JMenu m_drum;
	public JMenu profiles;
	public JMenu m2;
	/**
	 * The drum radio items; the position of an item in this array is the drum index that
	 * drumListener hands to switchToNewDrum.
	 */
	public JRadioButtonMenuItem[] rmi;
	public ButtonGroup group;
	public ItemListener drumListener;
	public ActionListener pli;
	public JMenuItem mi1_8;
	public JMenuItem mi1_13;
	public JCheckBoxMenuItem mi1_20;
	public JCheckBoxMenuItem mi4_4;
	public JCheckBoxMenuItem mi4_6;
	public JMenuItem mi4_unload;
	public JCheckBoxMenuItem autoHome;
	public JMenuItem drumLock;
	public JButton ua0Search;
	public JMenuItem miFocus;
	public JMenuItem miStepRotation;
	public JMenuItem miQuality;
	public JMenuItem miService;
	public JMenuItem miTimeStamp;
	public JMenuItem miTools;
	public JMenuItem miSetup;
	public JMenuItem miDlrg;

	// ---- helper windows and modules
	public ToolsDialog td;
	public QueueDebug qd;
	public Interlock interl;
	public Co2Control co2;
	public boolean co2showing = false;
	public AcDcTicker adc;
	public boolean adcState = false;
	public boolean ACDCVALUES = false;
	public CameraModule camm;
	public SemiPlateLoader spl;
	public XAPlateLoader xapl;
	public SemiApl sapl;
	public CrystalSemiApl capl;
	public PlateHandler pHandler;
	public SimulateCrystal sc;
	public StartProcedure sp;
	public Screensaver saver;
	public boolean saverIsVisible = false;
	/**
	 * When it fires to this dialog, actionPerformed counts its ticks into uaSeconds.
	 */
	public Timer Uatimer;
	public Timer mTim;
	/**
	 * A one-shot timer made by startSaverTimer; when it fires, actionPerformed shows the saver
	 * only while a job runs.
	 */
	public Timer saverTimer;

	// ---- connection state
	public boolean Connection = false;
	/**
	 * menuEnable also needs this to be true before it enables anything.
	 */
	public boolean master = true;
	public boolean exclusive = false;
	public boolean connectionRefused = false;
	public boolean serverLives = false;
	public boolean firstMessage = true;
	public boolean startphase = true;
	public boolean expect415response = false;
	public boolean ok = false;
	public boolean wait = false;
	public String serverOs = null;
	public String systemType = null;
	public String spoolDir = null;

	// ---- machine information
	public int maxBeams = 1;
	public int beamNo = 1;
	public int heads = 1;
	public int max_heads = 1;
	public int numberOfLasers = 1;
	public int laser_modus = 0;
	public int laserMask = 0;
	public int laserEnableMask = 0;
	public int laserValidBitMask = 0;
	public int laserOnCol = 0;
	public int productivityBeam = 8;
	public int singeTabBeam = 8;
	public int partialPlateRpm = 0;
	public int xpsloadTime = 0;
	public int btnsz = 0;
	public int firstStepMAx = 80;
	public int port_inputs = 0;
	public int port_outputs = 0;
	public int[] bcfg;
	public double maxRpm = 0;
	public double maxCirc = 0;
	public double maxFocus = 0;
	public double maxAcross = 0;
	public double maxLaserPower = 0;
	public double maxPower = 0;
	public double yOffset = 0;
	public double vakuum = 0;
	public double powerDisplay = 0;
	public double depth = 0;
	public double depth_backup = 0;
	public double fstep = 0;
	public double fstep_backup = 0;
	public boolean autofocus = false;
	public boolean secuflex = false;
	public boolean enableFilm = false;
	public boolean enableBeamSelection = false;
	public boolean allowManualBeamSelection = false;
	public boolean serviceMode = false;
	public boolean useSimpleTable = false;
	public boolean askForBeamTable = false;
	public boolean firstStepAsOffset = false;
	public boolean POWER_ALTTAB_LOOKUP_STRICT = false;
	public boolean revertOutput = false;
	public boolean serialEBOX = false;
	public boolean showCantilever = true;
	public boolean showVacuum = true;
	public boolean lockCircumference = false;
	public boolean powerTabWarning = false;
	public boolean ptwDone = false;
	public boolean plateLoader = false;
	public int maxCassettes = 0;
	public String[] plateLoader_names;
	public Quality quality;
	public Quality.Beamset bs;

	// ---- interlocks and masks
	public int interlock = 0;
	public int limit = 0;
	public int limitMask = 0;
	public int startMask = 0;
	public int runMask = 0;
	public int systemInterlock = 0;
	public int[] il;
	public int ilsz = 0;
	public int[] ilm;
	public int[] es;
	public int essz = 0;
	public int[] esm;
	public int[] m_interlocks;
	public int[] cur_interlocks;
	public int il_count = 0;
	public int selectedtab = 0;
	public boolean getExtendedInterlock = false;
	public boolean interlockIsShowing = false;
	public boolean falseInterruptMask = false;
	public boolean nonStandartInterruptMask = false;

	// ---- modules
	public int pl_eventId = -1;
	public int pl_modId = -1;
	public int virtual_eventId = -1;
	public int virtual_modId = -1;
	public int lastCommand = 0;
	public int angle = 0;
	public boolean askForMod = false;
	public boolean askforSlot = false;
	public int drawerUp = 0;
	public int cassNr = 0;
	public boolean unloaded = false;
	public boolean blocked = false;
	public boolean stopped = false;
	public boolean saplChange = false;
	public boolean xaplChange = false;
	public boolean testUV = false;
	public boolean testCamera = false;
	public boolean testCanti = false;
	public boolean testCO2 = false;
	public boolean testUFold = false;
	public boolean testSemiPlateLoader = false;

	// ---- axes and positioning
	private boolean[] positioning = new boolean[3];
	private boolean startAfterPositioning = false;
	/**
	 * -1.0 until a stop position has been set.
	 */
	private double stopFocusPos = -1.0;
	public int actualAxis = Gravd_Commands.ENGRAVER;
	public boolean acrossCal = false;
	public boolean acrossIsVirt = false;
	public double acrossVirtPos = 0;
	public boolean focusCal = false;
	public double focusRes = 0;
	public double focusPos = 0;
	public double focusPosBak = 0;
	public double wfocusPos = 0;
	public boolean cdiNeedsRecalibrate = false;
	public boolean continuePending = false;
	public boolean requestToCalEngraver = false;
	public boolean not_yet = false;
	public boolean ignorenexprogress = false;

	// ---- focus search
	public double umfang = 0;
	public double umf_start = 0;
	public double fheight = 0;
	public double plate_t = 0;
	public String plate_name = "";
	public int plate_type = 0;
	public int f_plate_type = 0;
	public int tracks = 20;
	public double focus_offset = 0;
	public double advance_axial = 0;
	public double advance_focus = 0;
	public int nonE_index = 0;
	public boolean dots = false;
	public boolean partial = false;
	public int fMode = 0;
	public boolean edit = false;
	public boolean nextSearch = false;
	public boolean autoFocusActive = false;
	public int trycount = 0;
	public double radiusOffset = 0;
	/**
	 * finishWork queues a focus search while this is true; queueFocusSearch clears it when the
	 * fine search cannot start.
	 */
	private boolean doSearch = false;

	// ---- job run state
	private String runId = null;
	public String focusId = null;
	public String powerId = null;
	public String zeroId = null;
	public String uaoId = null;
	public String qualityId = null;
	public String fineSearchId = null;
	public String stepRotId = null;
	public String stepTestId = null;
	public String removeId = null;
	public String stepTarget = null;
	public String stepJobFile = null;
	public int stepRotBC = 0;
	public Vector<String> tempFiles;
	public Jobs.Job qualityMasterJob;
	public JobObject jobO;
	public String CustomPath = null;
	public String lenPath = null;
	public String lenFile = null;
	public boolean loadAn = false;
	public boolean move = false;
	public int exit = 0;
	public int exitCode = 0;
	public boolean exitSeen = false;
	public boolean exitWarnMessageDone = false;
	public int stopID = 0;
	public int stop_amount = 0;
	public int actualTrack = 0;
	public double mmdone = 0;
	public double job_startpos = 0;
	public int jobDauer = 0;
	public int jpos = 0;
	public long howLong = 0;
	public long startTime = 0;
	public boolean vorspin = false;
	public boolean newJobStarted = false;
	public boolean isStarting = false;
	public boolean isLoading = false;
	public boolean isChanging = false;
	public boolean requestToStop = false;
	public boolean requestToStartANewJob = false;
	public boolean requestShutdown = false;
	public boolean juststopped = false;
	public boolean ignoreFailed = false;
	public boolean mctlBusy = false;
	public boolean mctlFailedIsValid = false;
	public boolean autoJobFailed = false;
	public boolean doPower = false;
	public boolean doZero = false;
	public boolean doUA0 = false;
	public boolean doQuality = false;
	public boolean fineJobWasSend = false;
	public boolean testJobWasSend = false;
	public boolean rotJobWasSend = false;
	public boolean removingStepParentJob = false;
	public boolean changeCirc = false;
	public boolean filterList = false;
	public boolean listlock = false;
	public boolean addRemovePlate = false;
	public boolean externalPlateListChange = false;
	public boolean suppressToAskForPlateList = false;
	public boolean plateWasSaved = false;
	private boolean plateWasAdded = false;
	public boolean maintinfoRequested = false;
	public int maintLevelReached = 0;
	public boolean manualResetPending = false;
	public boolean dlrg_SwitchTurned = false;
	public boolean barFinalizeMode = false;
	public boolean ignoreEvents = false;

	// ---- automation
	public boolean automatic = false;
	public boolean CrystalAutomatic = false;
	public boolean crystalAutoInProgress = false;
	public boolean semiAutoInProgress = false;
	public boolean manualLoading = false;
	public boolean initMaschine = false;
	public boolean initialCalibrationInprogress = false;
	public boolean startingApp = true;
	public boolean waitForFreeXPS = false;
	public boolean waitForFreeXPSToUnloadFromCDI = false;
	public boolean askingForFreeXPS = false;
	public boolean PHErrorButPlateOK = false;
	public int PhTrycount = 0;
	public boolean cystalErrorpending = false;
	private Jobs.Job autoJob = null;

	/** seconds since the uscan search was started, counted by Uatimer */
	int uaSeconds = 0;

	public MotorDialog(EnvironmentObject evo) {
		super("Motor");
		this.evo = evo;
		// Closing the window does nothing by itself; the window listener added at the end sends it
		// through doQuitWithInquire, so the program only ends after a confirmation.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		tool = Toolkit.getDefaultToolkit();

		mProps = new MotorProps(evo.Home, evo.User);
		mdef = new MotorDefaults();
		mdef.loadDef(evo.Home + File.separator + DEFNAME, evo.User);
		// Both logs are capped by the LOGMAX property, so mProps must be loaded first.
		log = new LogFile(evo.Home + File.separator + LOGNAME, mProps.LOGMAX, true);
		foc = new LogFile(evo.Home + File.separator + FOCUSLOG, mProps.LOGMAX, false);
		globalFont = mProps.font;
		// The default track count of the focus search comes from the saved defaults.
		tracks = mdef.tracks;

		uda = new UpdateAdapter();
		hp = new Helper(this, evo.glf);
		mOh = new ModuleHandler(evo);
		// the default plates, which the jobs it makes read as the main program's do
		new DefaultPlateList(evo).init();
		// the folder the file dialogs open first (DLRG's images): the first local drive
		NetTbl.Drive drive = new NetTbl().getFirstLocalDrive(evo.drives);
		if (drive != null)
			CustomPath = drive.getLocalPath();
		// dsi needs this dialog and eeh needs dsi, so the order is fixed. sgh is only configured
		// here; main opens it once the window is visible.
		dsi = new DigestServerInfo(this);
		eeh = new ExposeEventHandler(dsi, log, debug, evo);
		sgh = new ExposeConnection(mProps.ServerID, mProps.ServerPort, debug, evo.dProp.enableRetry, true);
		sp = new StartProcedure(this);

		// Any mouse movement over the window hides a visible screen saver, and setSaverInvisible
		// restarts its timer.
		motion = new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				// any movement over the dialog counts as user activity
				if (saver != null && saverIsVisible)
					setSaverInvisible();
			}
		};
		drumListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// ignoreEvents lets code select a drum item without switching drums. Only SELECTED
				// counts, because a group change also sends DESELECTED for the item that was
				// selected before.
				if (ignoreEvents || e.getStateChange() != ItemEvent.SELECTED || rmi == null)
					return;
				for (int n = 0; n < rmi.length; n++) {
					// Items are matched by identity. For example, the third item (n = 2) switches
					// to drum 2.
					if (rmi[n] == e.getSource())
						model.switchToNewDrum(n);
				}
			}
		};
		// A profile item sends its own text as the profile name, URL-encoded so that it stays one
		// parameter. For example, "Plate A" is sent as NAME=Plate+A. Any exception is only logged.
		pli = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JMenuItem mi = (JMenuItem) e.getSource();
				try {
					sendInfo(Gravd_Commands.CMD_SET_PROFILE, " NAME=" + URLEncoder.encode(mi.getText(), "UTF-8"));
				} catch (Exception ex) {
					log.writeLog(ex);
				}
			}
		};
		// The menu exists before the model and view are built, so that setJMenuBar and menuEnable
		// find mb.
		createMenu();

		// The listener and the view are both attached to this model, so it must come first.
		model = new ExposeModel(this);
		listener = new ExposeValueListener(this);
		model.addChangeListener(listener);
		ui = new ExposeUi(model);
		// Simulation is built only when one of the two Crystal simulation properties is set.
		if (mProps.simulateCrystalAuto || mProps.simulateCrystalSemi)
			sc = new SimulateCrystal(this);

		// the Crystal touch panel sets the content pane itself, the desk panel adds itself to it
		if (model.isCrystal) {
			ui.createHawkPanel();
		} else {
			setJMenuBar(mb);
			getContentPane().setLayout(new BorderLayout());
			ui.createPanel();
		}
		// Cleared once the view is built, so drum selections made from now on reach
		// switchToNewDrum.
		ignoreEvents = false;
		addMouseMotionListener(motion);
		// The position saved by doQuit in the defaults.
		setLocation(mdef.MDlocx, mdef.MDlocy);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doQuitWithInquire();
			}
		});
	}

	/**
	 * The menu of the non-Crystal window: machine, drum, automation and profile menus.
	 */
	private void createMenu() {
		// Menu texts come from evo.blang by number. The DLRG item and the drum lock start hidden;
		// mbSetVisible shows the DLRG item on DLRG machines.
		mb = new JMenuBar();
		JMenu m1 = new JMenu(evo.blang.getText(20));
		mi1_8 = new JMenuItem(evo.blang.getText(659));
		mi1_8.addActionListener(this);
		m1.add(mi1_8);
		miFocus = new JMenuItem(evo.blang.getText(185));
		miFocus.addActionListener(this);
		m1.add(miFocus);
		miStepRotation = new JMenuItem("Step Rotation");
		miStepRotation.addActionListener(this);
		m1.add(miStepRotation);
		miQuality = new JMenuItem("Quality Search");
		miQuality.addActionListener(this);
		m1.add(miQuality);
		miService = new JMenuItem(evo.blang.getText(944));
		miService.addActionListener(this);
		m1.add(miService);
		miTimeStamp = new JMenuItem(evo.blang.getText(1004));
		miTimeStamp.addActionListener(this);
		m1.add(miTimeStamp);
		miTools = new JMenuItem(evo.blang.getText(1182));
		miTools.addActionListener(this);
		m1.add(miTools);
		miSetup = new JMenuItem(evo.blang.getText(390));
		miSetup.addActionListener(this);
		m1.add(miSetup);
		miDlrg = new JMenuItem("DLRG");
		miDlrg.addActionListener(this);
		miDlrg.setVisible(false);
		m1.add(miDlrg);
		mi1_13 = new JMenuItem(evo.blang.getText(113));
		mi1_13.addActionListener(this);
		m1.add(mi1_13);
		mi1_20 = new JCheckBoxMenuItem("UV", mdef.uv_FrontEnabled);
		mi1_20.addActionListener(this);
		m1.add(mi1_20);
		autoHome = new JCheckBoxMenuItem(evo.blang.getText(999), mdef.getAutoHome());
		autoHome.addActionListener(this);
		m1.add(autoHome);
		drumLock = new JMenuItem(evo.blang.getText(841));
		drumLock.addActionListener(this);
		drumLock.setVisible(false);
		m1.add(drumLock);
		m1.addSeparator();
		JMenuItem quit = new JMenuItem(evo.blang.getText(6));
		// The quit item is found by its action command, not by a field, in actionPerformed.
		quit.setActionCommand("quit");
		quit.addActionListener(this);
		m1.add(quit);
		mb.add(m1);

		m_drum = new JMenu(evo.blang.getText(141));
		mb.add(m_drum);

		m2 = new JMenu("Cantilever");
		m2.setVisible(false);
		mb.add(m2);

		JMenu m4 = new JMenu(evo.blang.getText(1227));
		// The group makes the two items exclusive: mi4_4 switches the automation off and mi4_6
		// switches it on, in actionPerformed.
		ButtonGroup bg = new ButtonGroup();
		mi4_4 = new JCheckBoxMenuItem(evo.blang.getText(1232), true);
		mi4_6 = new JCheckBoxMenuItem(evo.blang.getText(1231), false);
		bg.add(mi4_4);
		bg.add(mi4_6);
		mi4_4.addActionListener(this);
		mi4_6.addActionListener(this);
		m4.add(mi4_4);
		m4.add(mi4_6);
		mi4_unload = new JMenuItem(evo.blang.getText(405));
		mi4_unload.addActionListener(this);
		// menuEnable enables the unload item only when the menus are enabled and automatic is set.
		mi4_unload.setEnabled(false);
		m4.add(mi4_unload);
		mb.add(m4);

		profiles = new JMenu("Profiles");
		mb.add(profiles);
	}

	/**
	 * Connects to the machine server. On success the server answers with its version, which
	 * starts the initial requests (doInitConnect).
	 */
	public boolean connectHost() {
		log.writeLog("Now try to connect to the host " + mProps.ServerID + ":" + mProps.ServerPort);
		// startphase stays true until doInitConnect clears it.
		startphase = true;
		// A blocking connect; on failure connectionTimeout marks the machine offline and shows an
		// alarm.
		Connection = sgh.connectHost(this, 3000, 3000);
		if (!Connection) {
			connectionTimeout(mProps.ServerID);
		} else {
			log.writeLog("------------> Motor is connected to " + mProps.ServerID + " <---------------");
		}
		return Connection;
	}

	/**
	 * First requests after the server has answered the version: client name, machine information,
	 * lists of drums, plates, modules and jobs.
	 */
	public void doInitConnect() {
		// From here the connection counts as up, which the menus depend on.
		startphase = false;
		Connection = true;
		// The client name comes first, then the machine information.
		sendInfo(Gravd_Commands.CMD_SETNAME, " NAME=" + evo.User);
		sendInfo(Gravd_Commands.CMD_GETMACHINF, null);
		// the machine's rc values (DigestServerInfo.gotSTS_RCVALUE), before the drums, whose focus
		// values the highest drum speed bounds; service mode and beam selection before the beams,
		// whose digest reads them
		for (String rc : new String[] { "BSL_SYSINFO_ID", "SERVICEMODE", "ENABLE_BEAM_SELECTION", "MAXBEAMS",
				"MAXBEAMS_DPI", "MAX_ADVBEAMS_DPI", "MAX_ADVBEAMS", "HEADS", "LASER_MAX", "SYSTEMTYPE", "MAXDREHZAHL",
				"PRODUCTIVITY", "PRODUCTIVITY_UV2", "PRODUCTIVITY_UV2_SLEEVE", "PRODUCTIVITYBEAM_DPI_SPEED",
				"PRODUCTIVITYBEAM", "SINGLE_PIXEL_BOOSTMCLEN", "SINGLE_PIXEL_BOOSTMC", "SINGLE_PIXEL_BOOSTMGLEN",
				"SINGLE_PIXEL_BOOSTMG", "SINGLE_PIXEL_ADVBEAMS", "SINGLE_PIXEL_ADVBEAMS_DPI",
				"SINGLE_PIXEL_LENGTH_FACTOR", "SELECT_BEAMTABLE_UV2", "UI_MAX_PLATE_THICKNESS",
				"POWER_ALTTAB_LOOKUP_STRICT", "UI_UNLOADTIME", "UI_LOADTIME", "UI_XPSLOADTIME", "PWRSET_USE_SINGLETAB",
				"COVER_TAILSTOCK_OPEN_MODE", "HOMEGRAVUR", "XPS_IP", "XPS_enabled", "AUTOFOCUS", "SKIPOFFCOLOR",
				"CUV_ENABLE_FLATROUND", "FIRSTSTEP_AS_OFFSET", "FIRSTSTEP_MAX", "REVERT_IMAGE_OUTPUT", "VACUUM_DYNAMIC",
				"PARTIAL_PLATE_RPM" })
			sendInfo(Gravd_Commands.CMD_RCVALUE, " NAME=" + rc);
		// Global parameters, drum configurations, plates, modules, profiles, maintenance info and
		// the laser mask follow the rc values.
		sendInfo(Gravd_Commands.CMD_GLOBAL_PAR, null);
		sendInfo(Gravd_Commands.CMD_LISTCONF, null);
		sendInfo(Gravd_Commands.CMD_PLATELIST, null);
		sendInfo(Gravd_Commands.CMD_MODLIST, null);
		sendInfo(Gravd_Commands.CMD_GET_PROFILE, null);
		sendInfo(Gravd_Commands.CMD_MAINTINFO, null);
		sendInfo(Gravd_Commands.CMD_GETLASERMASK, null);
		sendInfo(Gravd_Commands.CMD_DRUMCMD, " MODE=list-drum");
		// The job list, then the interlocks together with the limit switches.
		getList();
		getMachineState(true);
		// Status 0 is IDLE in translateMStatus.
		model.setMStatus(0);
		model.setDisplays();
	}

	public void gotInfo(ReadObject obj) {
		try {
			// An exception while handling a message is printed and stops there, so it does not
			// reach whoever delivered the message.
			eeh.gotInfo(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		// The two timers are tested before the menu items.
		if (o == Uatimer) {
			uaSeconds++;
			// For example, after 12 ticks the status line shows text 992 followed by "12 s".
			model.setString(evo.blang.getText(992) + " " + uaSeconds + " s");
		} else if (o == saverTimer) {
			// The saver appears only while the machine is RUNNING (status 1) and is not already
			// shown.
			if (saver != null && !saverIsVisible && model.getMStatus() == 1) {
				saver.Sshow();
				saverIsVisible = true;
			}
		} else if (o == mi1_8) {
			doZeroSearch(1);
		} else if (o == miFocus) {
			// an auto-focus machine asks for the mode first, manual is the focus search window
			if (autofocus && new FocusChooser(this).fmode)
				new AutoFocus(this);
			else
				new FocusWindow(this);
		} else if (o == miStepRotation) {
			new StepRotationWindow(this);
		} else if (o == miQuality) {
			new QualitySearch(this, miQuality.getText()).setVisible(true);
		} else if (o == miService) {
			new ServiceWindow(this);
		} else if (o == miTimeStamp) {
			TimeStamp ts = new TimeStamp(this);
			if (ts.isPossible())
				ts.doStart();
			else
				Alarm(ts.errorInfo.toArray(new String[0]), Alarmbox.ALARM, null);
		} else if (o == miTools) {
			// td refers to the tools dialog only while setVisible runs and is cleared right after.
			td = new ToolsDialog(this, miTools.getText());
			td.setVisible(true);
			td = null;
		} else if (o == miSetup) {
			new Setup(this, miSetup.getText()).setVisible(true);
		} else if (o == miDlrg) {
			new Dlrg(this, miDlrg.getText()).setVisible(true);
		} else if (o == mi1_13) {
			getMachineState(true);
		} else if (o == mi1_20) {
			mdef.uv_FrontEnabled = mi1_20.isSelected();
		} else if (o == autoHome) {
			mdef.setAutoHome(autoHome.isSelected());
		} else if (o == drumLock) {
			new DrumLock(this, evo);
		} else if (o == mi4_4) {
			// Only one loader is switched, and sapl comes before xapl; with neither present
			// nothing happens.
			if (sapl != null)
				sapl.deactivateAutomode(this);
			else if (xapl != null)
				xapl.deactivateAutomode();
		} else if (o == mi4_6) {
			if (sapl != null)
				sapl.activateAutomode(this);
			else if (xapl != null)
				xapl.activateAutomode();
		} else if (o == mi4_unload) {
			unloadPlate();
		} else if ("quit".equals(e.getActionCommand())) {
			doQuitWithInquire();
		}
	}

	// ------------------------------------------------------------- server messages

	/**
	 * Sends a command to the machine server; info holds the parameters (may be null).
	 */
	public boolean sendInfo(int code, String info) {
		// Without a connection the command is dropped and false is returned, so commands sent
		// before connectHost succeeds are lost.
		if (sgh == null || sgh.getConnection() == null)
			return false;
		if (debug)
			log.writeLog("sendInfo " + eeh.translateCode(code) + " " + info);
		return sgh.sendInfo(code, info);
	}

	/**
	 * Sends a command to the UV server, if connected.
	 */
	public void sendUVServerInfo(int code, String info) {
		if (pgh == null)
			return;
		// The opcode is translated to text for the connection along with the command.
		pgh.sendInfo(code, info, evo, UVS_Commands.translateOpCode(code));
	}

	/**
	 * Connects to the UV server on the XPS (model.xps_ps_ip:xps_port) as soon as it can be
	 * reached, retrying every 3 s.
	 */
	public void connectUVServer() {
		// The handler chain is built before the connection, which passes incoming messages to pvH.
		psc = new CDI_UVServerCom(this);
		pvH = new UVS_EventHandler(psc, debug, false, evo);
		pgh = new UVConnection(model.xps_ps_ip, model.xps_port, debug, false);
		pgh.caller = "CDI connected to UVServer";
		// The connect loop runs off the calling thread because it sleeps between tries.
		Thread t = new Thread(new Runnable() {
			public void run() {
				restartPConnection();
			}
		}, "UVServerConnect");
		// As a daemon the thread does not keep the program alive on exit.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Tries to (re)connect the UV server until it answers.
	 */
	public void restartPConnection() {
		// Returns at once without a UV connection object, and does nothing if pconnected is
		// already true.
		if (pgh == null)
			return;
		while (!pconnected) {
			// A connect is tried only when the host answers the reachability check; otherwise the
			// loop just waits.
			if (Exposer.hostAvailabilityCheck(model.xps_ps_ip, model.xps_port)) {
				pgh.sleep = 1;
				boolean conn = pgh.connectHost(new InfoListener() {
					public void gotInfo(ReadObject obj) {
						pvH.gotInfo(obj);
					}
				}, 0, 2000);
				log.writeLog("connect UV server " + model.xps_ps_ip + " result=" + conn);
				if (conn) {
					pconnected = true;
					break;
				}
			}
			// A 3-second pause between tries; an interrupt ends the loop for good.
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void lostConnection(String ip) {
		log.writeLog("Lost connection to the server " + ip);
		Connection = false;
		// 7 is OFFLINE in translateMStatus.
		model.setMStatus(7);
		model.setDisplays();
		// The third entry of the alarm text stays null.
		String[] txt = new String[3];
		txt[0] = evo.blang.getMessage(350);
		txt[1] = ip;
		Alarm(txt, Alarmbox.ALARM, null);
	}

	public void connectionTimeout(String ip) {
		log.writeLog("Not possible to connect to the server " + ip);
		Connection = false;
		// model is guarded here, since it stays null until the constructor has built it.
		if (model != null) {
			model.setMStatus(7);
			model.setDisplays();
		}
		String[] txt = new String[3];
		txt[0] = evo.blang.getMessage(33);
		txt[1] = ip;
		Alarm(txt, Alarmbox.ALARM, null);
	}

	public void getList() {
		sendInfo(Gravd_Commands.CMD_LIST, null);
	}

	/**
	 * Asks for the interlocks and, with limits, for the limit switches.
	 */
	public void getMachineState(boolean limits) {
		sendInfo(Gravd_Commands.CMD_GETIL, null);
		if (limits)
			sendInfo(Gravd_Commands.CMD_GETES, null);
	}

	public void queryVacuum() {
		// virtual_modId stays -1 until a module id is known, and without it no query is sent.
		if (virtual_modId >= 0)
			sendInfo(Gravd_Commands.CMD_MODCMD, " MODID=" + virtual_modId + " CMD=0");
	}

	public void switchVacuum(boolean on) {
		// The flag is set before either path, so it already holds when the answer or the model's
		// own switch arrives.
		model.switchingVacuum = true;
		if (virtual_modId >= 0)
			sendInfo(Gravd_Commands.CMD_MODCMD, " MODID=" + virtual_modId + " CMD=1 P0=" + (on ? 1 : 0));
		else
			model.doVacuum(on);
		menuEnable(true);
	}

	/**
	 * Moves the engraver axis (axis 0) to the given position.
	 */
	public void setEngravingPosition(double pos) {
		// The axis and the wish for a position are set before the command goes out, so they
		// already hold when the reply comes in.
		actualAxis = Gravd_Commands.ENGRAVER;
		model.wantAPosition = true;
		sendInfo(Gravd_Commands.CMD_SETPOS, " AX=0 POS=" + pos);
	}

	public void moveToHomePos() {
		actualAxis = Gravd_Commands.ENGRAVER;
		model.wantAPosition = true;
		// The same command as setEngravingPosition, with the model's home string in place of a
		// number.
		sendInfo(Gravd_Commands.CMD_SETPOS, " AX=0 POS=" + ExposeModel.HOMESTRING);
	}

	public void setCrystalHomePosition() {
		setEngravingPosition(mdef.getAutoHomePos());
	}

	public void doZeroSearch(int mode) {
		new NZeroSearch(this, mode);
	}

	public void doSteptest() {
		StepTest st = new StepTest(this);
		if (st.isPossible())
			st.doStart();
		else
			Alarm(st.errorInfo.toArray(new String[0]), Alarmbox.ALARM, null);
	}

	public void toggleLockDrum() {
		// The flag is flipped first and the command follows its new value; for example, an
		// unlocked drum sends MODE=lock.
		model.drumLocked = !model.drumLocked;
		sendInfo(Gravd_Commands.CMD_DRUMCMD, " MODE=" + (model.drumLocked ? "lock" : "unlock"));
		model.setDrumLockState();
	}

	/**
	 * Locks the foot pedal while the automation runs.
	 */
	public void lockPedal(boolean lock) {
		// sapl takes precedence over capl; P0=1 locks the pedal and P0=0 frees it.
		if (sapl != null)
			sapl.sendSemiCommand(aplevt.APLX_SET_LOCKS, "P0=" + (lock ? 1 : 0));
		else if (capl != null)
			capl.sendSemiCommand(aplevt.APLX_SET_LOCKS, "P0=" + (lock ? 1 : 0));
	}

	public void openCover() {
		if (sapl != null)
			sapl.sendSemiCommand(aplevt.APLX_BUV_COVERB, "P0=1");
	}

	public void closeCover() {
		if (sapl != null)
			sapl.sendSemiCommand(aplevt.APLX_BUV_COVERB, "P0=0");
	}

	public void loadPlate() {
		// Exactly one loader is used, in the order capl, sapl, xapl; unloadPlate keeps the same
		// order.
		if (capl != null)
			capl.tryToLoadPlate8();
		else if (sapl != null)
			sapl.tryToLoadPlate8();
		else if (xapl != null)
			xapl.tryToLoadPlate();
	}

	public void unloadPlate() {
		if (capl != null)
			capl.tryToUnLoadPlate8();
		else if (sapl != null)
			sapl.tryToUnLoadPlate8();
		else if (xapl != null)
			xapl.tryToUnLoadPlate();
	}

	public void abortCApl() {
		if (capl != null)
			capl.sendSemiCommand(aplevt.APLX_ABORT, "");
	}

	public void resetCAPL() {
		if (capl != null)
			capl.sendSetMode(this, 0);
	}

	// ------------------------------------------------------------- plate handler of the line

	public void PHLoadCdi() {
		// The plate-handler opcode is sent as decimal text inside a CMD_UVS_XPS command, as in
		// PHUnloadCDI and PHLoadUV.
		sendUVServerInfo(UVS_Commands.CMD_UVS_XPS, "" + NetCommands.CMD_PHLOADCDI);
	}

	public void PHUnloadCDI() {
		sendUVServerInfo(UVS_Commands.CMD_UVS_XPS, "" + NetCommands.CMD_PHUNLOADCDI);
	}

	public void PHLoadUV() {
		sendUVServerInfo(UVS_Commands.CMD_UVS_XPS, "" + NetCommands.CMD_PHLOADUV);
	}

	/**
	 * Starts the exposure of the job's plate on the XPS.
	 */
	public void startUVExpose(Jobs.Job j) {
		if (j == null)
			return;
		try {
			// Name and id are URL-encoded, so spaces become "+" and the space-separated parameters
			// stay apart.
			String name = URLEncoder.encode(j.getPlateBaseName(), "UTF-8");
			String id = URLEncoder.encode(j.Id, "UTF-8");
			sendUVServerInfo(UVS_Commands.CMD_UVS_EXPOSE, "plate=" + name + " jobID=" + id + " length=" + UvPlateElement.getFormatSize(plateFormat));
		} catch (Exception e) {
			log.writeLog(e);
		}
	}

	/**
	 * The test buttons of the options card (CrystalOptions_Model.amBts).
	 */
	public void runTestMode(int mode) {
		log.writeLog("runTestMode " + mode);
		switch (mode) {
		case CrystalOptions_Model.PHLOAD:
			PHLoadCdi();
			break;
		case CrystalOptions_Model.PHUNLOAD:
			PHUnloadCDI();
			break;
		case CrystalOptions_Model.PHLOADUV:
			PHLoadUV();
			break;
		case CrystalOptions_Model.PHRESET:
			pHandler.DoPHReset(true);
			break;
		case CrystalOptions_Model.PHLOADTOWASHER:
			sendUVServerInfo(UVS_Commands.CMD_UVS_XPS, "" + NetCommands.CMD_PHLOAD2POSTPROC);
			break;
		case CrystalOptions_Model.CDILOAD:
			loadPlate();
			break;
		case CrystalOptions_Model.CDIUNLOAD:
			unloadPlate();
			break;
		case CrystalOptions_Model.XPSSTARTEXPOSE:
			// The running automation's job comes first, then the job selected in the table; with
			// neither, startUVExpose returns at once.
			startUVExpose(getAutoJob() != null ? getAutoJob() : model.checkAndGetSelectedJob());
			break;
		case CrystalOptions_Model.STARTWASHER:
			// With no plate at the washer an empty name is sent.
			sendUVServerInfo(UVS_Commands.CMD_VN_LOADPLATE, "plate=" + (washerPlate != null ? washerPlate.name : ""));
			break;
		case CrystalOptions_Model.STARTTABLE:
			model.startTableCut();
			break;
		default:
			break;
		}
	}

	public void setWaitForFreeXPS() {
		waitForFreeXPS = true;
		model.updateAutoStatusInfo();
	}

	public void setWaitForFreeXPSToUnloadToCDI() {
		waitForFreeXPSToUnloadFromCDI = true;
		model.updateAutoStatusInfo();
	}

	public void setAskingForFreeXPS(boolean b) {
		askingForFreeXPS = b;
	}

	public void autoError() {
		log.writeLog("autoError(): automation stopped");
		// All automation flags are cleared and the job is marked failed, then the saver shows the
		// fault and the menus and children are enabled again.
		crystalAutoInProgress = false;
		semiAutoInProgress = false;
		CrystalAutomatic = false;
		autoJobFailed = true;
		setSaverToFault();
		menuEnable(true);
		model.enableChildren(true);
		model.updateAutoStatusInfo();
	}

	public void doUvError() {
		String[] txt = new String[2];
		txt[0] = evo.blang.getMessage(552);
		Alarm(txt, Alarmbox.ALARM, null);
		autoError();
	}

	/**
	 * Shows an error of the plate handler on the machine card and stops the automation.
	 */
	public void doPHError(String[] txt) {
		// On a Crystal machine the text goes onto the machine card: buttons 0 and 2 are
		// deselected, button 1 is selected, and the view switches to that card. Elsewhere an alarm
		// opens. A null text only stops the automation.
		if (txt != null && model.isCrystal) {
			ui.getMachineUi().setInterlockString(txt);
			model.mbt[0].setSelected(false);
			model.mbt[2].setSelected(false);
			model.mbt[1].setSelected(true);
			ui.switchToCard(ExposeUi.MACHINESTATE);
		} else if (txt != null) {
			Alarm(txt, Alarmbox.ALARM, null);
		}
		autoError();
	}

	public void connectCamera() {
		// The camera module is made once and reused; its last argument is true when both ports are
		// the same.
		if (camm == null)
			camm = new CameraModule(this, mProps.camera_ip, mProps.camera_port_rxtx, mProps.camera_port_rx,
					mProps.camera_port_rxtx == mProps.camera_port_rx);
		mOh.cam_connected = camm.connectCamera();
	}

	// ------------------------------------------------------------- state

	public String getRunId() {
		return runId;
	}

	public void setRunId(String id) {
		runId = id;
	}

	public void resetRunId() {
		runId = null;
	}

	public boolean getPositioning(int axis) {
		return positioning[axis];
	}

	public void setPositioning(boolean b, int axis) {
		positioning[axis] = b;
	}

	public boolean getStartAfterPositioning() {
		return startAfterPositioning;
	}

	public void setStartAfterPositioning(boolean b) {
		startAfterPositioning = b;
	}

	public double getStopFocusPos() {
		return stopFocusPos;
	}

	public void setStopFocusPos(double v) {
		stopFocusPos = v;
	}

	public boolean getDoSearch() {
		return doSearch;
	}

	public void setDoSearch(boolean b) {
		doSearch = b;
	}

	public boolean getPlateWasAdded() {
		return plateWasAdded;
	}

	public void setPlateWasAdded(boolean b) {
		plateWasAdded = b;
	}

	public Jobs.Job getAutoJob() {
		return autoJob;
	}

	public void setAutoJob(Jobs.Job j) {
		autoJob = j;
	}

	public boolean isDLRG() {
		return evo.machineType == mctypes.M_DLRG;
	}

	/**
	 * Beam information is shown for jobs with more than one beam; in the table only when the
	 * machine can select beams.
	 */
	public boolean isShowBeamInfo(Jobs.Job j, boolean table) {
		// Needs a job and more than one beam. For example, with maxBeams 4 the detail view shows
		// it, but the table shows it only when one of the two selection flags is set.
		if (j == null || maxBeams <= 1)
			return false;
		return !table || enableBeamSelection || allowManualBeamSelection;
	}

	public void machineInitialising() {
		// Status 6 is INITIALISING; the menus stay disabled until machineInitDone.
		initMaschine = true;
		model.setMStatus(6);
		model.setDisplays();
		menuEnable(false);
	}

	public void machineInitDone() {
		initMaschine = false;
		// After the first initialisation the program no longer counts as starting.
		startingApp = false;
		model.setMStatus(0);
		model.setDisplays();
		menuEnable(true);
	}

	public void deleteSpecialJobs() {
		// Delete commands go only for ids still present in the job list; null ids are skipped. The
		// id fields themselves are not cleared here.
		String[] ids = { focusId, powerId, zeroId, uaoId, qualityId, fineSearchId, stepRotId, stepTestId };
		for (int n = 0; n < ids.length; n++) {
			if (ids[n] != null && model.jobs.elementAt(ids[n]) != null)
				sendInfo(Gravd_Commands.CMD_DELETE, " ID=" + ids[n]);
		}
	}

	/**
	 * Codes without a name come back as text; for example, 3 gives "STATE 3".
	 */
	public String translateMStatus(int s) {
		switch (s) {
		case 0: return "IDLE";
		case 1: return "RUNNING";
		case 2: return "STOPPED";
		case 5: return "STARTING";
		case 6: return "INITIALISING";
		case 7: return "OFFLINE";
		default: return "STATE " + s;
		}
	}

	public String translateStatus(int s) {
		// For example, 7 gives "OFFLINE(7)".
		return translateMStatus(s) + "(" + s + ")";
	}

	// ------------------------------------------------------------- view

	public void setValues() {
		model.setValues();
	}

	public void setDrumComboVisibility() {
		// Choosing a drum only makes sense with more than one drum, so the combo and the drum menu
		// are enabled only then.
		model.cm[model.DRUMS].setEnabled(evo.ps.getDrumListSize() > 1);
		if (m_drum != null)
			m_drum.setEnabled(evo.ps.getDrumListSize() > 1);
	}

	public void mbSetVisible() {
		m2.setVisible(mOh.cantilever && showCantilever);
		mi1_20.setVisible(mOh.hasUV);
		miDlrg.setVisible(isDLRG());
	}

	/**
	 * Enables the menus while the machine is idle and connected.
	 */
	public void menuEnable(boolean b) {
		// The menus are enabled only when the caller asks for it, the connection is up and master
		// is set; each item below is also tied to this value.
		boolean en = b && Connection && master;
		for (int n = 0; n < mb.getMenuCount(); n++) {
			JMenu m = mb.getMenu(n);
			if (m != null)
				m.setEnabled(en);
		}
		mi4_unload.setEnabled(en && automatic);
		if (ua0Search != null)
			ua0Search.setEnabled(en && model.jobs.size() > 0);
		miQuality.setEnabled(en && model.jobs.size() > 0);
		miTimeStamp.setEnabled(en && model.jobs.size() > 0);
	}

	/**
	 * Logs the licence information of the server's answer.
	 */
	public void prLnce() {
		log.writeLog("Drums: " + evo.ps.getDrumListSize() + " providesDrumParameter=" + evo.providesDrumParameter);
	}

	public void setToWait(Component c) {
		c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void setToNormal(Component c) {
		c.setCursor(Cursor.getDefaultCursor());
	}

	public String formatValue(double v) {
		return Converter.formatDouble(v, 8, 2);
	}

	public String formatIValue(int v) {
		return Integer.toString(v);
	}

	/**
	 * A length in the unit of the defaults (mm or inch), without the unit.
	 */
	public String formatUValue(double mm) {
		// Millimetres are shown with 3 decimals; other units are converted from mm and shown with
		// 4.
		if (evo.def.unit.equalsIgnoreCase("mm"))
			return Converter.formatDouble(mm, 8, 3).trim();
		return Converter.formatDouble(Converter.mmToUnit(mm, false), 8, 4).trim();
	}

	public String formatValueWithUnit(double mm) {
		return formatUValue(mm) + " " + evo.def.unit;
	}

	public boolean Alarm(String[] txt, int mode, String[] buttons) {
		// The result is read right after the box has been constructed, so the caller gets the
		// answer when the constructor returns.
		Alarmbox a = new Alarmbox(evo, this, txt, mode, buttons);
		return a.OK;
	}

	public int AlarmI(String[] txt, int mode, String[] buttons) {
		Alarmbox a = new Alarmbox(evo, this, txt, mode, buttons);
		return a.OKbt;
	}

	// ------------------------------------------------------------- screen saver

	public void startSaver(String jobname, int runtime) {
		// A timeout of 0 or less turns the saver off. Otherwise any old saver is closed and the
		// new one stays hidden until startSaverTimer fires.
		if (mdef.saverTimeOut <= 0)
			return;
		quitSaver();
		saver = new Screensaver(jobname, runtime, model.isCrystal, this);
		saverIsVisible = false;
	}

	public void startSaverTimer() {
		if (saver == null)
			return;
		// The timeout is in seconds and fires once; for example, 300 gives 300000 ms.
		saverTimer = new Timer(mdef.saverTimeOut * 1000, this);
		saverTimer.setRepeats(false);
		saverTimer.start();
	}

	public void setSaverValue(int percent) {
		if (saver != null)
			saver.set(percent);
	}

	public void setSaverToDone() {
		if (saver != null)
			saver.done();
	}

	public void setSaverToFault() {
		if (saver != null)
			saver.error();
	}

	public void setSaverInvisible() {
		if (saver != null)
			saver.Shide();
		saverIsVisible = false;
		// Hiding restarts the timer, so the saver returns after another full timeout without
		// activity.
		startSaverTimer();
	}

	public void quitSaver() {
		// The timer is stopped first so it cannot show a saver that is being closed.
		if (saverTimer != null)
			saverTimer.stop();
		if (saver != null) {
			saver.close();
			saver.dispose();
		}
		saver = null;
		saverIsVisible = false;
	}

	/**
	 * Keys released while the screen saver is shown: any key hides the saver, ctrl+Q asks to quit.
	 */
	public boolean processKey(KeyEvent ke, boolean pressed) {
		// Ctrl+Q is handled first, whether the saver is shown or not.
		if (ke.isControlDown() && ke.getKeyCode() == KeyEvent.VK_Q) {
			doQuitWithInquire();
			return true;
		}
		if (saverIsVisible) {
			setSaverInvisible();
			return true;
		}
		return false;
	}

	/**
	 * Hands control back after a setting window; a focus search that it set up (FocusWindow's
	 * Start, AutoFocus, the touch panel's focus card) is queued.
	 */
	public void finishWork() {
		quitSaver();
		// The activity bar is stopped and the cursor reset before the menus are enabled again.
		model.stopABar();
		setToNormal(this);
		menuEnable(true);
		if (getDoSearch())
			queueFocusSearch();
	}

	/**
	 * Sends the focus search to the machine. The fine search (fMode 2) is a job of labelled micro
	 * cells that MicroCellFocusJob saves and sends; the others are the machine's own service job,
	 * sent with the values of the job FocusModel describes. The id the machine answers becomes
	 * focusId (DigestServerInfo.gotSTS_ID), and the job goes to the top once it is ready.
	 */
	private void queueFocusSearch() {
		// FocusModel supplies the job whose values the search uses in both branches.
		Jobs.Job j = FocusModel.getJob(this);
		if (fMode == FocusModel.FINE) {
			MicroCellFocusJob fj = new MicroCellFocusJob(this, j);
			if (fj.isPossible()) {
				fj.doStart();
			} else {
				// The reasons collected by the job become the lines of the alarm.
				String[] txt = new String[fj.errorInfo.size()];
				fj.errorInfo.copyInto(txt);
				Alarm(txt, Alarmbox.ALARM, null);
				// Cleared so that the next finishWork does not try the same search again.
				setDoSearch(false);
			}
			return;
		}
		// Plate and drum names are encoded inside the URL, and the whole URL is encoded again when
		// sent. So "&" becomes "%26" and stays one parameter, and a "%" from the first encoding is
		// sent as "%25".
		model.jobs.newURL = GetSystemPath.PROTOCOLL + "://localhost/focussearch?PLATE=" + StringUtil.urlEncode(j.getPlateName()) + "&DRUM="
				+ StringUtil.urlEncode(j.getDrum_Name()) + "&THICKNESS=" + j.thickness + "&POWER=" + j.laserPower + "&ADV=" + j.adv + "&RPM="
				+ j.rpm + "&FOCUS=" + j.focus + "&CIRC=" + j.circ + "&HEIGHT=" + fheight + "&START=" + umf_start
				+ "&TRACKS=" + tracks + "&FADV=" + advance_focus;
		try {
			// Only a server with the 5.0 protocol gets the "URL=" prefix; the job priority follows
			// as pri.
			sendInfo(Gravd_Commands.CMD_ADD, " " + (evo.is50Protocoll ? "URL=" : "") + URLEncoder.encode(model.jobs.newURL, "UTF-8") + " pri="
					+ j.prio);
		} catch (Exception e) {
			log.writeLog(e);
		}
	}

	// ------------------------------------------------------------- quit

	public void doQuitWithInquire() {
		String[] txt = new String[2];
		txt[0] = evo.blang.getMessage(59);
		// Only a confirmed box leads to doQuit.
		if (Alarm(txt, Alarmbox.CONFIRMATION, null))
			doQuit();
	}

	/**
	 * Saves the window position and the defaults, closes the connections and ends the program.
	 */
	public void doQuit() {
		try {
			// getLocationOnScreen throws when the window is not on screen; the exception is
			// swallowed so quitting goes on with the saved position.
			Point p = getLocationOnScreen();
			mdef.MDlocx = p.x;
			mdef.MDlocy = p.y;
		} catch (Exception e) {
		}
		try {
			// A failed save is only logged, and shutting down continues.
			if (!mdef.saveDef(evo.Home + File.separator + DEFNAME))
				log.writeLog("Motor: Can not save default settings !");
			quitSaver();
			// The connection is closed only while it counts as up.
			if (Connection)
				sgh.connectionLost();
			log.writeLog("------------> Motor WAS CLOSED <---------------");
			log.closeLog();
			foc.closeLog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dispose();
		// dispose comes first, then the program ends with code 0.
		System.exit(0);
	}

	public static void main(String[] args) {
		EnvironmentObject evo = new EnvironmentObject(null);
		// An init result above 0 means the environment could not be set up, and the program stops
		// with code 1.
		if (evo.init() > 0) {
			JOptionPane.showMessageDialog(null, "Not possible to create Environment");
			System.exit(1);
		}
		// The window is built on the event thread. connectHost runs only after the window is
		// visible, so its alarms have a shown parent.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MotorDialog md = new MotorDialog(evo);
				md.pack();
				md.setVisible(true);
				md.connectHost();
			}
		});
	}
}
