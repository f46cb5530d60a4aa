/*
 * Builds and runs the main Swing window of the merge application. main parses the command line and
 * creates the EnvironmentObject. The constructor then takes the single-instance lock, checks the
 * licence and sets option flags, may connect to the AE and JDF servers, builds the menus, display
 * and roller window, and connects to a host. After start-up the frame is the hub for callbacks
 * from loaders, network handlers and drag and drop: each updates the shared evo and the current
 * job from am, then calls setEnable or refreshUI to resync the UI. doQuit saves state and exits.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.BoostEditor.Models.Boost;
import com.dorviza.dfs.grapholas.BoostEditor.Models.BoostEditModel;
import com.dorviza.dfs.grapholas.Com.Cdid_Commands;
import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.HttpLiveQuery;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.NetworkAdapter;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.DTree.CTree;
import com.dorviza.dfs.grapholas.DTree.DropNotifier;
import com.dorviza.dfs.grapholas.DTree.GhostNotifier;
import com.dorviza.dfs.grapholas.DTree.ImageElement;
import com.dorviza.dfs.grapholas.DTree.JobElement;
import com.dorviza.dfs.grapholas.Gui.Models.DeviceObject;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.JDFStatusModel;
import com.dorviza.dfs.grapholas.Gui.Models.MergeDataModel;
import com.dorviza.dfs.grapholas.Gui.Models.WFEditModel;
import com.dorviza.dfs.grapholas.Gui.Models.WFTemplate;
import com.dorviza.dfs.grapholas.Gui.Patcher.EskoPatcher;
import com.dorviza.dfs.grapholas.Gui.Plugins.LineObjects;
import com.dorviza.dfs.grapholas.Gui.Plugins.MyJobTable;
import com.dorviza.dfs.grapholas.Gui.Plugins.SelectImage;
import com.dorviza.dfs.grapholas.Gui.Ui.AEMergeQueueViewUI;
import com.dorviza.dfs.grapholas.Gui.com.AEAutoArrange;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Gui.com.MergeEventHandler;
import com.dorviza.dfs.grapholas.Gui.com.MergeServerCom;
import com.dorviza.dfs.grapholas.Gui.com.PPServerCom;
import com.dorviza.dfs.grapholas.Gui.com.ProcessMachineEvents;
import com.dorviza.dfs.grapholas.Gui.io.DSFExplorerInterface;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Gui.io.LenImage;
import com.dorviza.dfs.grapholas.Gui.io.LoadImage;
import com.dorviza.dfs.grapholas.Gui.io.UpdateInterface;
import com.dorviza.dfs.grapholas.JDF.GrapholasEventBrokerClient;
import com.dorviza.dfs.grapholas.JDF.GrapholasEventParser;
import com.dorviza.dfs.grapholas.JDF.GrapholasMessageListener;
import com.dorviza.dfs.grapholas.JDFTable.JDFWindow;
import com.dorviza.dfs.grapholas.MCL.InitMachine;
import com.dorviza.dfs.grapholas.MCL.RcValues;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Net.NetSocket;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.ApplicationLock;
import com.dorviza.dfs.grapholas.Tools.AutoArchive;
import com.dorviza.dfs.grapholas.Tools.BlockingPopup;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Esko_Intro;
import com.dorviza.dfs.grapholas.Tools.FileDrop;
import com.dorviza.dfs.grapholas.Tools.FileNames;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.GravurrcAccess;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.KeyInterface;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.Message;
import com.dorviza.dfs.grapholas.Tools.MyFormat;
import com.dorviza.dfs.grapholas.Tools.MyJButton;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.OHMouse;
import com.dorviza.dfs.grapholas.Tools.PastHandler;
import com.dorviza.dfs.grapholas.Tools.PropertyFile;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.Tools.ReadNative;
import com.dorviza.dfs.grapholas.Tools.StartIntro;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.version.EGVersion;
import com.dorviza.dfs.grapholas.framework.version.EGVersionFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Path;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;

import transfer.LenFileTrans;
import transfer.TransferListener;

import ui.LenGUI;

/**
 * One instance serves as the listener for window, component, item, tab, drop, file-transfer,
 * loader and batch callbacks. Nearly every callback fetches the current job with
 * am.getActualJobObjectAndSetUI() rather than keeping its own copy, so the job held by am is the
 * single source of truth shared by all these entry points.
 */
public class GuiMain extends JFrame implements ComponentListener, InfoListener,
		ItemListener, GhostNotifier, DropNotifier, ChangeListener,
		FileDrop.Listener, UpdateInterface, KeyInterface, BatchInterface,
		TransferListener {

	private static final long serialVersionUID = 1329346918848857938L;
	/**
	 * Only when this is true does the constructor create the ProcessMachineEvents handler pme; it
	 * starts false and no method shown here sets it.
	 */
	boolean newCom = false;
	boolean utf = true;
	public static final boolean ACTIVATEUNDO = false;
	public static final boolean localPlateList = true;
	public boolean rulerAtBottom = true;
	public boolean testCo2 = false;
	/**
	 * Read by the constructor when doInitHostConnection(true) reports failure, whose
	 * getErrorMessage() text becomes the alarm shown to the user.
	 */
	public MergeClientErrorCodes errorcode = MergeClientErrorCodes.NOERROR;
	public MergeClientErrorCodes warningCode = MergeClientErrorCodes.NOERROR;
	// menu-Items
	public static final int OPEN = 79;
	public static final int DELETE = 88;
	public static final int DELETEALLPOSITIONED = 68;
	public static final int LOADJOB = 76;
	public static final int NEWJOB = 78;
	public static final int SAVEJOB = 83;
	public static final int ENGRAVEJOB = 69;
	public static final int CALCULATEJOB = 82;
	public static final int QUIT = 81;
	public static final int AUTOPLACE = 65;
	public static final int AUTOPLACE2 = 72;
	public static final int UNPLACE = 85;
	public static final int BACKUP = 66;
	public static final int RETRIEVE = 84;
	public static final int APPLYTEMPLATE = 86;
	public static final int EDITTEMPLATE = 77;
	public static final int CORRECTTEMPLATE = 75;
	public static final int WORKDIR = 87;
	public static final int WORKLOG = 71;
	public static final int ZIPLOG = 70;
	public static final int PRINTDISPLAY = 90;
	public static final int PRINT = 80;
	public static final int VKRECORD = 67;
	public static final int DEBUGZIP = 73;	
	public GuiBatch gb = null;
	/**
	 * Joined with lockHost, this forms the name of the lock file in the home directory, as the log
	 * message in doLockFile prints; ApplicationLock takes the same name.
	 */
	public static final String lock = ".merge_";
	public static final String lockHost = "127.0.0.1";
	public static final int lockPort = 1;
	public static final boolean ENABLEREPEATSFORCDI = false;
	public static final String JDFLOCALKEY = "LOCALFILE=";
	public Hashtable supportedproc = null;
	public MyGlobalKeys mgk;
	public boolean firstMessage = true;
	/**
	 * Created in the constructor from the home directory and the lock name; doQuit releases it
	 * unless lockAeMode is set.
	 */
	private ApplicationLock apl;
	public Vector fingerPrints;
	public Vector sepPrints;
	// State of the GUI
	public boolean fileMode = false;
	public boolean uFold = false;
	public boolean lateCheck = false;
	public String ip;
	MyFormat myf;
	public boolean noServer = true;
	public boolean isManual = true;
	/**
	 * Set for the whole of doFailedConnection and cleared by finalizeConnection and by a failed
	 * doConnect; itemStateChanged drops every item event while it is true.
	 */
	public boolean busy = false;
	/**
	 * A second guard checked by itemStateChanged; while true, menu check-box changes are ignored
	 * the same way as while busy.
	 */
	public boolean updHost = false;
	public boolean switchPending = false;
	/**
	 * Set by startLoad and loadJobStart and cleared by loadDone and loadJobFinish, so
	 * isFileTypeAccepted refuses every drag-and-drop while a load is in progress.
	 */
	public boolean lockAllInputs = false;
	public boolean is70 = false;
	public EskoPatcher ep = null;
	/**
	 * Backing flag for lockEvents and isLocked; itemStateChanged and componentMoved return early
	 * while it is set, so widgets updated from code do not feed back as user edits.
	 */
	private boolean ignoreEvent;
	public StartIntro si;
	public boolean permissionError = false;
	/**
	 * finalizeConnection resets the host status, busy and the cursor only while this is true;
	 * otherwise it just marks the connection as established.
	 */
	public boolean connectionPending = false;	
	public boolean busyAutoPlace = false;
	/**
	 * initDone loads the default job once per run, on the first init of a host connection when no
	 * output device is selected, then sets this to stop later reloads.
	 */
	public boolean defLoaded = false;
	public boolean askForBeamTable = false;
	public boolean askForScreenTable = false;
	public LenGUI dfsEx;
	public boolean onlytif = false;
	public boolean mctlBusy = true;
	/**
	 * Always the same object as this; anonymous and inner classes use it to pass the frame to
	 * MainMethods and the DFS explorer.
	 */
	GuiMain parent;
	public Alarmbox al;
	public Automatic am;
	public MergeToolBar mtb;
	public StatusBar mstb;
	public boolean addRemovePlate = false;
	public boolean debug = false;
	public String rfile;
	public boolean alive = true;
	public boolean inAnApplet = true;
	/**
	 * When true, doExit disposes the window without calling System.exit, so the rest of the
	 * process keeps running; setChild is the only setter shown.
	 */
	public boolean child = false;
	public long dte;
	public SDisplay dp = null;
	public ProcessMachineEvents pme;
	/**
	 * Set when the main window moves and the roller is moved along with it. The next
	 * componentMoved event from the roller is then swallowed, so the roller's relative offset is
	 * not recomputed from a move it did not make itself.
	 */
	public boolean merge_moved;
	public boolean menuSeletced = false;
	public boolean comboSelected = false;
	public ToolPanel toolB;
	ToolNPanel toolNB;
	/**
	 * Mouse button masks read from evo.gsp in buildUi; BtListener and BtMouse only react when the
	 * event modifiers contain left_Button_Mask.
	 */
	public int left_Button_Mask, right_Button_Mask;
	public int tool_rsv = 30;
	public int tool_yrsv = 10;
	public int scroll_b = 0;
	public Helper hp = null, rhelp;
	// environment base class
	public EnvironmentObject evo;
	public SetMenus smn;
	public Roller rol = null;
	public JDFWindow jdfw = null;
	public MergeServerCom msc;
	public MergeEventHandler evH;
	public Vector<String> boost;
	/**
	 * Status per connection index: doConnect writes 0 on success or mc.getStatus() on failure,
	 * finalizeConnection writes 0, and setConnectionError writes 2.
	 */
	public int[] cdiStatus;
	/**
	 * Updated by stateChanged from the tab pane; isMerger treats index 0 as the merge tab.
	 */
	private int tabIndex = 0;
	// utility classes
	public static FileNames fna;
	public PastHandler hpa;
	public Message mess;
	public GFileDialog gfd;
	public ReadNative nic;
	public Runtime ruti;
	public GrapholasEventBrokerClient gebc;
	public GrapholasEventParser gep;
	public PPServerCom ppssc;
	public boolean jdfServerConnected = false;
	/**
	 * Listeners told by fireStateChanged; clearChangeListeners swaps in a new empty vector instead
	 * of clearing the old one.
	 */
	protected Vector<ValueChangeListener> listenerArray = new Vector<ValueChangeListener>();

	/**
	 * The GUI log is capped at LOGMAX bytes, and work.log, created in the constructor, at half
	 * that, 2,500,000.
	 */
	String LOGNAME = ".gui.log";
	int LOGMAX = 5000000;
	public String Host;
	public String oldHost = null;
	public String images[];
	public Image im[];
	public JDFStatusModel jdfsm = null;
	public JDFTDisplay jdftable;
	public MergeUndoHandler muh;
	/**
	 * Start value only; rcValuesRead replaces it with the machine value reported by the server.
	 */
	public double maxPlateThickness = 7.0;
	/**
	 * Filled by initDone from the machine init data; a positive value becomes the default
	 * circumference when the job is in CDI mode and no drum list came with it.
	 */
	public double  lastCircumference=0.0;
	public boolean multiBeam = false;
	public String serverOs = null;
	public final double CROPDISTANCE = 10.0;
	public boolean canUseLabel = true;
	public boolean doIt = false;
	public boolean underconstruction = true;
	public boolean isHelp = false;
	public AEServer aes = null;
	private String historyname;
	public BlockingPopup pop;	
	public boolean engraving = false;
	Image icon;
	
	public String holder = "        ";
	public String rt = "";
	public String FILEOPENMENUITEM = "";
	public String FILESAVEMENUITEM = "";
	public boolean History = false;
	public int index;
	public int plate_max;
	public int uv_eventId = -1, uv_modId = -1;
	public final int PLATEMAX = 50;
	public boolean firstStepAsOffset = true;
	public boolean maximized = false;
	public int firstStepMAx = 80;
	public JPanel bottomPanel = new JPanel(), dPan, p3, pane;
	/**
	 * Written into the message line at the end of start-up to clear it; dummy below gives the
	 * message label its first text in buildUi.
	 */
	public String empty = "_____________________________________________________________________";
	public String dummy = "__________________________________________";
	public String dummy1 = "                                                                      ";
	// Menus
	public JMenuBar mb = null;
	public JMenu m1, mstart, mposition, mtemplate, m2, m2_4, m2_5, m2_6, m2_7, m3, m4, hotfold, edit;
	public JMenuItem mi1_1, mi1_2, mi1_3, mi1_4, mi1_5, mi1_6, mi1_7, mi1_12, mi1_8, mi1_9, mi1_10, mi1_11, mi1_13, mi4_3, mi4_2, saveTempl, applyTempl, setEditable, correctTpl;
	public MenuShortcut sT, aT, eT,ms1,ms2,ims3,ms4,ms5,ms6,ms7,ms8,ms9,ms10,ms11,ms12,ms13,ms14,ms15,ms16,ms17,ms18,ms19;
	public boolean doCorrection = false;
	public JCheckBoxMenuItem mi2_1, mi2_2, mi2_3, mi2_4_1, mi2_4_2, mi2_5, mi2_5_6, mi2_5_7, mi2_5_8, mi2_5_9, mi2_5_10;
	public JMenuItem mi3_1, mi3_2, mh_lic, mi4_8, ppWF, mi4_1, setting, mi4_4,mi4_5,mi4_6,mi4_7, doCor, shoRoller, shoJdf, editNet,addHost , backup, platePat, retrieve;
	JMenuItem editPlate, pmsupport, maskOut;
	public JMenuItem autoplace, autoplace2,worklog,ziplog;
	public JMenuItem unplace;
	public JMenuItem recordM, debugJob;
	/**
	 * Ten slots handed to PastHandler, which fills them as history entries in menu m1; clicks on
	 * them reach M1histListener.
	 */
	JMenuItem[] mi = new JMenuItem[10];
	public JTabbedPane tpane;
	public JProgressBar progressBar;
	public int prog_value = 0;
	MyJButton bt_back, bt_ff;
	JLabel Msgs;
	public MyJobTable mjt;
	
	public DefaultPlateList dpl;
	public int a;
	public String root;
	public String bfile;
	public String bpath;

	/**
	 * Only stores the environment; no UI, job or network objects are built, so most methods of
	 * this class would meet null fields on an instance made this way.
	 */
	public GuiMain(EnvironmentObject evo) {
		
		this.evo = evo;
		
	}

	/**
	 * Start-up sequence: logging, templates, licence, intro, HTTP and AE server checks, JDF
	 * set-up, UI build, host connection, history and finally showing the frame. bpath and bfile
	 * name a batch file from the -i option; in patcher mode they start doBatch.
	 */
	public GuiMain(String home, String bpath, String bfile,
			EnvironmentObject evo) throws IOException {
		// Item events stay ignored until lockEvents(false) near the end of the constructor, after
		// the widgets have been filled from code.
		lockEvents(true);
		this.bpath = bpath;
		this.bfile = bfile;
		System.out.println("batch path=" + bpath + " file=" + bfile);
		// The batch object is made first because doQuit calls gb.addQuitCommand, and doQuit can
		// already be reached during start-up from the licence, server and lock checks.
		gb = new GuiBatch(this);
		parent = this;
		this.evo = evo;
		boolean defLoaded = true;
		System.out.println("def.plate_name=" + evo.def.last_plate_name);
		merge_moved = false;
		muh = new MergeUndoHandler(this);
		ruti = Runtime.getRuntime();
		this.evo.jobs = new Jobs(this, evo, null);
		fna = new FileNames();
		// The log file must be set before the first writeLog call two lines below.
		this.evo.setLogFile(LOGNAME, LOGMAX);
		String v = VersionInfo.getUiVersion().getVersionString();
		this.evo.log.writeLog("------------> GUIMAIN " + v + " START <---------------");		
		this.evo.log.writeLog("GuiMain: Java Version=" + this.evo.JavaVer
				+ " Os=" + this.evo.Os + " user=" + this.evo.User + " Home="
				+ this.evo.Home);
		this.evo.log.writeLog("GuiMain " + this.evo.gsp.getBSLStateInfo());

		// A separate work log in the home directory, capped at half of LOGMAX and created before
		// any job runs.
		this.evo.wklog = new LogFile(this.evo.Home + File.separator
				+ "work.log", LOGMAX / 2,true);
		
		// The selected workflow template is loaded from the template drive; only when load returns
		// true is its front text copied into the defaults.
		WFTemplate wf = new WFTemplate();
		String self = this.evo.def.selectedWF;
		
		String tpath=new NetTbl().getTemplateDrive(this.evo.drives).getLocalPath();
		if (wf.load(	tpath, self, evo, true)) {
			this.evo.def.setFrontText(wf.getFrontText());
		}
		// The two zoom icons loaded here become im[0] and im[1], the images on the back and
		// forward buttons built in buildUi.
		images = new String[2];
		images[0] = this.evo.glf.zoom_back;
		images[1] = this.evo.glf.zoom_ff;
		im = Converter.loadResourceImages(this, images);
		this.evo.maxPower = Properties.maxLaserPower;
		// Reads the TIFF mirror keys from the rc file into evo before the plate list and display
		// are built; the boolean result is ignored.
		getAllKeys();

		this.evo.tt = new TestTarget(this.evo);
		dpl = new DefaultPlateList(evo);
		dpl.init();
		// check for other copys already running
		boolean locked = false;
		
		// If another instance already holds the lock, locked becomes true; the decision is only
		// taken later in doLockFile, after the UI exists.
		if ((evo.aeMode == 0) | true) {
			String lockp = evo.Home + File.separator;
			apl = new ApplicationLock(lockp, lock + lockHost);
			if (!apl.lock())
				locked = true;
		}

		// Archive job run on a timer thread. It archives the HTML folder (htm, xml, jpg and images
		// entries) and the merge log folder (sav, sav~, bitp and par files). Both use an interval
		// looked up in MergeDataModel.archiveValues by evo.def.archiveInterval, and both start
		// from the last archive day stored in the defaults.
		TimerTask archiveTast = new TimerTask() {

			public void run() {

				String aPath = evo.def.getHtmlPath(true);
				Vector<String> filter = new Vector<String>();
				filter.add(".htm");
				filter.add(".xml");
				filter.add(".jpg");
				filter.add("images");
				int interval = MergeDataModel.archiveValues[evo.def.archiveInterval];
				AutoArchive aa = new AutoArchive(interval, interval);
				int oldDay = evo.def.archiveDay;
				if (aa.checkToArchive(oldDay, filter, aPath, "_html"))
					evo.log.writeLog("HTML archiving done. Day of archiving="+aa.daydone);

				String mPath = evo.logdir;
				Vector<String> filter2 = new Vector<String>();				
				filter2.add(".sav");				
				filter2.add(".sav~");
				filter2.add(".bitp");
				filter2.add(".par");
				AutoArchive aa2 = new AutoArchive(interval, interval);								
				if (aa2.checkToArchive(oldDay, filter2, mPath, "_mergelog"))
					evo.log.writeLog("_mergelog archiving done. Day of archiving="+aa2.daydone);
				// Changes to evo.def are posted to the Swing event thread. If both archivers
				// report a day above 0, the second one, aa2, wins; the defaults are then saved
				// unless in stagSO mode.
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						if (aa.daydone > 0) {
							evo.def.archiveDay = aa.daydone;
						}
						if (aa2.daydone > 0) {
							evo.def.archiveDay = aa2.daydone;
						}

						if (!evo.stagSO) {
							evo.def.saveDef(evo.User);
						}
					}
				});
			}
		};
		// First run after 2000 ms, then every 1000*60*60*2 = 7,200,000 ms, that is every two
		// hours; the timer runs only when aeMode is 0.
		if (evo.aeMode == 0) {
			Timer atimer = new Timer();
			atimer.schedule(archiveTast, 2000, 1000 * 60 * 60 * 2);
		}

		// check for customer lic file
		PropertyFile lf = new PropertyFile(evo.Home + File.separator,".gui.lic", true);
		// The licence string comes from .gui.lic. dte is the modification time of .gui.def, or 0
		// when that file is missing, and it is passed to verifyLicense here and in checkNNN.
		String lnce = lf.getProperty("licence");
		File fdes = new File(evo.Home + File.separator + ".gui.def");
		if (fdes.exists())
			dte = fdes.lastModified();
		else
			dte = 0;
		int nnn = -1;

		// The isV16 test on the licence string picks the MyFormat variant used to verify it.
		boolean isV16 = MyFormat.isV16(lnce);
		myf = new MyFormat(isV16);
		
		evo.suite = null;
		// With aeMode 0 the file licence is verified and the suite number and name are copied into
		// evo; an exception only prints its trace and leaves nnn at -1.
		if (evo.aeMode == 0) {
			try {				
				nnn = myf.verifyLicense(lnce, dte);	
				evo.suiteNo = myf.getSuiteNr();
				evo.suite = myf.suiteName;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else {
			// In AE mode the licence comes as ints from getAeLicense; each is cut to its low eight
			// bits, so 0x1A3 becomes the byte 0xA3, and is printed in hex before setVirtualMode
			// rates the bytes.
			int aeLic[] = evo.getAeLicense();
			byte b[] = new byte[aeLic.length];
			for (int n = 0; n < aeLic.length; n++) {
				b[n] = (byte)(aeLic[n] & 0xFF);
				System.out.println("byte[" + n + "]=0x" + Integer.toHexString(b[n]&0xff));
			}
			nnn=myf.setVirtualMode(b);			
		}
		
		// A result of 1 or below 0 opens the licence dialog unless in stagSO mode; checkNNN ends
		// by calling doQuit on every path.
		if (nnn == 1 || nnn < 0) {
			if(!evo.stagSO) checkNNN(nnn, myf);
		}

		setOptions(myf);

		if (nnn == 0)
			evo.numberOfDays = 0;
		else
			evo.numberOfDays = nnn;
		// A licence without the merge option that is not a patcher-only licence, outside stagSO
		// mode, is treated like an invalid one and passed to checkNNN with -1.
		if ((!(evo.hasMergeOption)) & !isPPStandalone() && !evo.stagSO){
			checkNNN(-1, myf);
		}
		
		// product.txt is written from the licence unless the suite number is 6, and only when
		// aeMode is 0.
		if (myf.getSuiteNr() != 6) {
			if (evo.aeMode == 0)
				myf.printLic(evo.Home + File.separator + "product.txt", lnce);
		}
		EGVersion coreVer = EGVersionFactory
				.fromIncFile(evo.getVerIncPath());
		// show the intro
		Esko_Intro intro = new Esko_Intro(evo.glf, this, myf);		
		// The intro is only shown outside stagSO and headless mode; near the end of the
		// constructor it is hidden and disposed unless in stagSO mode.
		if (!evo.stagSO && !evo.getHeadless() ){
			intro.init(coreVer, evo.suiteNo, 3, 22);
		}
		
		evo.filterDeviceList();
		historyname = evo.Home + File.separator + ".gui.sav";
		if (!defLoaded){
			evo
			.log
			.writeLog("Could not load the "
					+ evo.Home
					+ File.separator
					+ ".gui.def"
					+ " file, have to use system defaults.");
			if (evo.dProp.circumference > 0){
				evo.def.setDefUmfang(evo.dProp.circumference);
			}
			String[] txt = new String[4];
			txt[0] = evo.blang.getMessage(118)
					+ evo.Home + File.separator + ".gui.def";
			txt[1] = evo.blang.getMessage(120);
			txt[2] = evo.blang.getMessage(119);
			txt[3] = evo.blang.getMessage(401);
			new Alarmbox(evo, this, txt, Alarmbox.ALARM);
		}
		try {
			icon = Converter
					.loadResourceImage(this, evo.glf.merger);
			setIconImage(icon);
		} catch (Exception e) {
			evo.log.writeLog("Can not set the Icon image");
			e.printStackTrace();
		}
		evo.log.writeLog("GuiMain() nnn=" + nnn);
		// A second check: after setOptions, a bad result quits when neither the patcher nor the
		// merge option is licensed.
		if (nnn == 1 || nnn < 0) {
			if (!evo.hasPPOption && !evo.hasMergeOption && !evo.stagSO) {
				checkNNN(nnn, myf);
				doQuit();
			}
		}

		// licence runs out soon
		if (nnn > 1 && nnn < 14) {
			// Reached for nnn from 2 to 13; the text starts with nnn - 1, so nnn = 5 shows 4 in
			// front of message 267.
			String txt[] = new String[2];
			txt[0] = (nnn - 1) + evo.blang.getMessage(267);
			txt[1] = null;
			new Alarmbox(evo, this, txt, Alarmbox.ALARM);
		}

		// No HTTP check for suites 6 and 7, stagSO, patcher standalone or noHTTP. Otherwise the
		// local server on HTTP_PORT is queried; on success the HTML path is registered with it,
		// and on failure a message is shown unless the suite is 6.
		boolean doesNotNeedHttpServer = evo.suiteNo == 6 || evo.stagSO
				|| evo.ppSo || evo.suiteNo == 7 || evo.dProp.noHTTP;

		if (!doesNotNeedHttpServer) {
			HttpLiveQuery hlq = new HttpLiveQuery("127.0.0.1", NetworkAdapter.HTTP_PORT);
			evo.isHTTP = hlq.query(evo.UiData);
			if (evo.isHTTP) {
				hlq.addPath(evo.UiData, evo.def.getHtmlPath(true));
			} else {
				if (evo.suiteNo != 6) {
					String[] txt = new String[2];
					txt[0] = evo.blang.getMessage(711);
					txt[1] = null;
					new Alarmbox(evo, this, txt, Alarmbox.MESSAGE);
				}
			}
		} else {
			evo.isHTTP = false;
		}

		/* Start DFS-Exporer */

		if (!evo.getHeadless()) {
			// The DFS explorer is built later on the event thread. It gets this frame as its
			// transfer listener, mm units when the unit is "mm", and a place right of the merge
			// window from setDFSPosition.
			if (evo.def.doDFSExplorer) {
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						dfsEx = new LenGUI(true);
						dfsEx.addTransferListener(parent);
						dfsEx.setUnits(evo.def.unit.equalsIgnoreCase("mm"));
						setDFSPosition();
					}
				});
			}
		}
		// isManual is false as soon as one hotfolder entry of am is valid; setEnable then disables
		// the menus that need manual mode.
		am = new Automatic(this, evo, evo.drives, evo.dProp.netTimeout);
		if (am.hasOneValid())
			isManual = false;
		else
			isManual = true;
		// The first current job; outType is 1 when TIFF output is selected and 0 otherwise.
		JobObject jobO = am.getActualJobObjectAndSetUI();		
		boolean tif = evo.def.getMOutTiffSelected();
		
		evo.ppSo = isPPStandalone();
		jobO.outType = tif ? 1 : 0;

		smn = new SetMenus(this);
		mb = smn.setMenubar();
		if (hp == null)
			hp = new Helper(this, evo.glf, evo.def.aHelpDelay,
					evo.def.aHelp ? false : true);
		
		// AE server link, only with a GUI, without JDF, and with a server_ip longer than one
		// character. A null queue list or a version mismatch (ok false) asks the user whether to
		// continue and quits on refusal. Only a full success sets manualAEMerger and downloads the
		// XL workflows.
		if (!lockAeMode) {
			if (!evo.getHeadless()&& !evo.dProp.doJDF) {
				if (evo.def.server_ip != null && evo.def.server_ip.length() > 1) {					
					aes = new AEServer();
					boolean ignoreVersion = true;
					boolean ok = aes.conncetAeServer(evo.def.server_ip,
							 ignoreVersion);
					Vector<Hashtable<String, Object>> mergeQueues = aes
							.getQueues();
					if (mergeQueues == null) {
						evo.manualAEMerger = false;
						String[] txt = new String[3];
						int idx = 0;
						txt[idx++] = evo.blang.getMessage(848) + " ("
								+ evo.def.server_ip + ")";
						txt[idx++] = evo.blang.getMessage(849);
						txt[idx++] = evo.blang.getMessage(850);
						Alarmbox al = new Alarmbox(evo, this, txt,
								Alarmbox.CONFIRMATION);
						if (!al.OK) {
							doQuit();
						}
					} else if (!ok) {

						String[] text = new String[2];
						int idx = 0;
						text[idx++] = evo.blang.getMessage(906) + ", "
								+ aes.clientVersion + " -> "
								+ aes.serverVersion;
						text[idx++] = evo.blang.getMessage(850);
						Alarmbox al = new Alarmbox(evo, this, text,
								Alarmbox.CONFIRMATION);
						if (!al.OK) {
							doQuit();
						}
					} else {
						evo.manualAEMerger = true;
						loadXLWorkFlowsFromAeServer();
					}
				}

			}
		}
		
		evo.dfsI = new DSFExplorerInterface(this);
		evo.cc.setMode(evo.isHTTP, false);
		if (newCom) {
			pme = new ProcessMachineEvents(this);
		}
		// Each exclude flag tells checkPathes to skip the output path of an option the licence or
		// set-up lacks: TIFF, XL cut, patcher and mask output.
		boolean excludeTif = evo.devices == null || !evo.hasTifOut;
		boolean excludeXL = !evo.hasXLCut;
		boolean excludePP = !(evo.hasPPOption);
		boolean excludeIMASK = !evo.allowMaskOutPut;
		evo.def.checkPathes(excludeTif, excludeXL, excludePP, excludeIMASK,
				evo);
		
		// JDF needs the JDF flag, CdiType 2, doJDF, the merge option and a server address. A tree,
		// a table and an event broker client on DEFPORT are created; broker events reach the
		// parser through MyListener, and the parser hands them to ppssc.
		if (evo.hasJDF && evo.dProp.CdiType == 2 && evo.dProp.doJDF
				&& evo.hasMergeOption && evo.def.server_ip != null) {
			evo.log.writeLog("JDF TRY TO CONNECT TO SERVER:" + evo.def.server_ip);
			jdfsm = new JDFStatusModel(evo);
			Vector imgs = new Vector();
			jdfsm.jsp = new CTree(this, imgs, this);
			if (evo.glf.setColors) {
				jdfsm.jsp.setBackground(evo.glf.bg);
				jdfsm.jsp.setForeground(evo.glf.fg);
			}
			jdftable = new JDFTDisplay(this);
			gebc = new GrapholasEventBrokerClient(evo.def.server_ip,
					Cdid_Commands.DEFPORT);
			ppssc = new PPServerCom(this);
			gep = gebc.makeGrapholasEventParser();
			gep.addEventListener(ppssc);
			gep.start();

			MyListener myl = new MyListener();
			gebc.addEventListener(myl);
			gebc.timeout=0;
			gebc.start();
			
			// When the broker is not connected the user may quit, or go on with the JDF table
			// removed and hasJDF cleared.
			if (!gebc.isConnected()) {
				String[] txt = new String[3];
				txt[0] = evo.blang.getMessage(591) + " ("
						+ evo.def.server_ip + ")";
				txt[1] = evo.blang.getMessage(847);
				txt[2] = evo.blang.getMessage(592);
				Alarmbox al = new Alarmbox(evo, this,txt,  Alarmbox.CONFIRMATION);
				if (!al.OK) {
					doQuit();
				}else{
					jdftable=null;
					evo.hasJDF=false;
				}
			}

			gebc.sendCommand(Cdid_Commands.CMD_SETATTR, " ADMIN=1");
			if(!evo.stagSO){
			// Outside stagSO mode the server's HTTP port 5581 is queried too; on failure the same
			// quit-or-continue choice as above is offered.
			HttpLiveQuery hlq = new HttpLiveQuery(evo.def.server_ip, 5581);
			if (!hlq.query(evo.UiData)) {
				String[] txt = new String[2];
				txt[0] = evo.blang.getMessage(705) + " ("
						+ evo.def.server_ip + ":" + hlq.port + ")";
				txt[1] = evo.blang.getMessage(592);
				Alarmbox al = new Alarmbox(evo, this,txt,  Alarmbox.CONFIRMATION);
				if (!al.OK) {
					doQuit();
				}else{
					jdftable=null;
					evo.hasJDF=false;
				}
			}
			}
		}
		evo.getConnectionType();
		
		// When no workflow template exists, createDefaultWF writes one so the patcher has a
		// workflow to select.
		if (evo.hasPPOption) {
			String wfs[] = evo.findWFTemplates(255);
			if (wfs.length <= 0) {
				createDefaultWF();
			}
		}
		setDefaultPlateSizes(jobO);
		mjt = new MyJobTable(evo);
		evo.ppSo = isPPStandalone();
		System.out.println("Location=" + evo.def.Guilocx + " ,"
				+ evo.def.Guilocy);
		if (!evo.ppSo) {
			setLocation(evo.def.Guilocx, evo.def.Guilocy);
		}
		// Labels can be used only when the merge font reports itself valid.
		canUseLabel = false;
		canUseLabel = evo.getMergeFont().isValid();
		evo.setLaserColor(evo.hasTifOut, jobO);

		rol = new Roller(this, evo.blang.getText(64));
		buildUi(jobO);
		rol.addComponentListener(this);
		rol.addMouseListener(new OHMouse(hp, null));
		// Three start modes: stagSO shows the staggered-cut dialog at the saved place; patcher
		// standalone opens EskoPatcher and starts the batch when -i gave a file and no batch is
		// active; otherwise the frame is packed unless headless. The lock decision comes in each
		// mode.
		if (evo.stagSO) {
			doLockFile(locked);
			mtb.doStag(jobO);
			mtb.cd.setLocation(evo.def.Guilocx, evo.def.Guilocy);
		} else if (evo.ppSo) {
			doLockFile(locked);
			ep = new EskoPatcher(this);
			ep.setLocation(evo.def.Guilocx, evo.def.Guilocy);			
			if (bpath != null && bfile != null && !gb.active) {
				doBatch();
			}
		} else {
			if (!evo.getHeadless()) {
				doLockFile(locked);
				pack();
			}
		}

		// The JDF window is only opened when the JDF table survived the connection checks above.
		if (true & evo.hasJDF & jdftable != null) {
			jdfw = new JDFWindow(this);
			jdfw.setVisible(true);
			jdfw.addComponentListener(this);
		}
		// The roller stays disabled until a host connection enables it.
		if (rol != null) {
			rol.setEnable(false, jobO);
			rol.enableChildren(false, jobO);
		}
		// Patcher standalone, TIFF-only and stagSO runs need no host: the connection is marked as
		// made and no CDI index is selected. Other runs connect now and show errorcode's message
		// when that fails.
		if (isPPStandalone() || onlytif || evo.stagSO) {
			evo.connectionEstablished = true;
			mstb.setPlateType(jobO);
			evo.setCdiIndex(-1);
			doInitHostConnection(false);
		} else {
			if (!doInitHostConnection(true)) {
				String[] txt = new String[2];
				txt[0] = errorcode.getErrorMessage();
				new Alarmbox(evo, this, txt, Alarmbox.ALARM);
			}
		}
		ActionListener alh = new M1histListener();
		// The job history menu lists .par files, or .cdi files when Cdi_Plate is set, keeps hdepth
		// entries and is filled from .gui.sav; a failed load is only logged.
		if (!isPPStandalone() && evo.def.allowPlateHandlingEdit && !evo.stagSO) {

			if (!evo.dProp.Cdi_Plate)
				hpa = new PastHandler(m1, mi, alh, File.separator, evo.User,
						jobO.getCustomPath(), ".par");
			else
				hpa = new PastHandler(m1, mi, alh, File.separator, evo.User,
						jobO.getCustomPath(), ".cdi");

			hpa.setAmount(evo.def.hdepth);
			if (!hpa.loadHistory(historyname)) {
				evo.log.writeLog("Unable to load the history file: "
						+ historyname);
			}
		}
		dsetTitle();
		// Disc space and writability are checked on the drives of the found paths, except in
		// virtual mode.
		if (!evo.isVirtual()) {
			Vector<Path> pa = evo.findPaths(false);
			Vector<Path> dr = evo.findDrives(pa, false);
			evo.checkDiscSpace(dr);
			evo.checkWritability(pa);
		}

		if (!isPPStandalone()) {
			setJMenuBar(mb);
		}
		// The 200 ms pause is skipped in virtual mode; an interrupt is ignored.
		if (!evo.isVirtual()) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e2) {
			}
		}
		// The content pane is set only now, after buildUi and setNet have filled pane.
		setContentPane(pane);
		mess.setMessage(empty, 5, 1);
		dp.mach();
		mgk = new MyGlobalKeys(this);
		// The global key handler is pushed onto the system event queue; isCTRL reads mgk.ctrl, so
		// it can only be called after this line.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(mgk);
		setEnable(true, jobO);
		am.hold = false;
		lockEvents(false);
		if (!evo.stagSO) {
			intro.setVisible(false);
			intro.dispose();
		}
		validate();
		rol.toFront();
		// Two one-shot repaints, after 1.5 s and 2.5 s, on a timer thread.
		Timer timer = new Timer();			
		timer.schedule(new Refresh(), 1500);  
		timer.schedule(new Refresh(), 2500);     
		// The frame is only shown in normal GUI mode, not in patcher standalone, stagSO or
		// headless mode.
		boolean noGui=evo.ppSo || evo.stagSO || evo.getHeadless();
		if(!noGui) {
			dsetTitle();
			setVisible(true);
		}
	}
	/**
	 * When true, the constructor skips the AE server link and doQuit does not release the instance
	 * lock; it starts false.
	 */
	boolean lockAeMode=false;
	public AEMergeQueueViewUI aq;
	
	/**
	 * Acts on the lock test from the constructor. isAEModeInstance is false, so any held lock is
	 * logged and the user is asked to continue or quit; continuing leaves the other lock in place.
	 */
	private void doLockFile(boolean locked) {			
		boolean isAEModeInstance=false;	
		if (locked  && !(isAEModeInstance) ) {
			evo.log.writeLog(" Fatal : there is already one copy of the Merge programm running.");
			evo.log.writeLog("Please check and remove the file:"
					+ evo.Home + File.separator + lock + lockHost
					+ " if needed.");
			String txt[] = new String[6];
			int idx=0;
			txt[idx++] = evo.blang.getMessage(19);
			txt[idx++] = evo.blang.getMessage(20);
			Alarmbox al = new Alarmbox(evo, this, txt,  Alarmbox.CONFIRMATION);
			if (al.OK) {

			} else {
				doQuit();
			}	
		}
	}
	

	/**
	 * Adds the iconified bit to the current state so the maximized bits survive: MAXIMIZED_BOTH
	 * becomes MAXIMIZED_BOTH|ICONIFIED, and the window comes back maximized.
	 */
	public void iconify(Frame frame) {
		int state = frame.getExtendedState();

		// Set the iconified bit
		state |= Frame.ICONIFIED;

		// Iconify the frame
		frame.setExtendedState(state);
	}

	/**
	 * Clears only the iconified bit and keeps any maximized bits.
	 */
	public void deiconify(Frame frame) {
		int state = frame.getExtendedState();

		// Deiconify the frame
		state &= ~Frame.ICONIFIED;

		frame.setExtendedState(state);
	}

	/**
	 * Despite its name this does not iconify; it clears both maximized bits, so the window returns
	 * to its normal size and stays on screen.
	 */
	public void minimize(Frame frame) {
		int state = frame.getExtendedState();
		state &= ~Frame.MAXIMIZED_BOTH;
		frame.setExtendedState(state);
	}

	/**
	 * ORs MAXIMIZED_BOTH into the state, keeping any iconified bit already set.
	 */
	public void maximize(Frame frame) {
		int state = frame.getExtendedState();
		state |= Frame.MAXIMIZED_BOTH;
		frame.setExtendedState(state);
	}

	/**
	 * Losing the JDF server is fatal: the alarm names the address and doQuit follows.
	 */
	public void jdfConnectionLost(String ip) {

		String txt[] = new String[2];
		txt[0] = evo.blang.getMessage(589) + " " + ip;
		txt[1] = evo.blang.getMessage(590);
		new Alarmbox(evo, this, txt,  Alarmbox.ALARM);
		doQuit();

	}
	public void nextCommand() {
		gb.nextCommand();
	}

	/**
	 * Each call creates a new Timer, whose thread runs one repaint after msec milliseconds.
	 */
	public void doRefresh(int msec){
		Timer timer = new Timer();
		timer.schedule(new Refresh(), msec);
	}

	/**
	 * Keys go to the patcher when it exists, else to the staggered-cut dialog when one is open;
	 * otherwise nothing is done with them.
	 */
	public void processKey(KeyEvent e, boolean press) {
		if (ep != null) {
			ep.processKey(e, press);
		}else if (mtb.cd != null) {
			mtb.cd.processKeys(e, press);
		} else {
			int id = e.getKeyCode();
			if (!press) {
				if (isCTRL()) {
				}
			}
		}
	}

	/**
	 * After the plate sizes are set, every hotfolder entry gets the film index found for its plate
	 * width and height; the last argument is true unless CdiType is 4.
	 */
	public void setDefaultPlateSizes(JobObject jobO) {
		evo.setPlateSizes(jobO);
		for (int n = 0; n < am.getHLSize(); n++) {
			AutoLoad alo = (AutoLoad) am.getElementAt(n);
			int idx = 0;
			double w = alo.getJobObject().getPlateWidth();
			double h = alo.getJobObject().getPlateHeight();
			idx = evo.ps.identifyFilm(w, h, (evo.dProp.CdiType != 4));
			alo.getJobObject().setPlIndex(idx);
		}
	}
	
	/**
	 * Any tab switch re-runs enableTab for the current job so menus match the new tab.
	 */
	public void stateChanged(ChangeEvent e) {
		tabIndex = tpane.getSelectedIndex();
		enableTab(null);
	}

	/**
	 * True only on the merge tab, and only outside patcher standalone and stagSO mode; setEnable
	 * ANDs this into most menu states.
	 */
	public boolean isMerger() {
		return !isPPStandalone() && (tabIndex == 0) && !evo.stagSO;
	}

	/**
	 * With null the current job is used. After the display, menus and status bar are refreshed,
	 * pack() resizes the frame to the new preferred size.
	 */
	public void enableTab(JobObject jobO) {
		if(jobO==null) jobO=am.getActualJobObjectAndSetUI();

		if (dp != null)
			dp.mach();
		if (toolB != null)
			toolB.repaint();
		setEnable(true, jobO);
		if (mtb != null)
			mtb.setEnabled(true);
		if (mstb != null) {
			mstb.setLoadedImages();
			mstb.setToolFile();
			mstb.setPlotFile();
		}
		pack();
	}

	/**
	 * Builds the status and tool bars, the back and forward buttons, the message line, the drawing
	 * panel dp and, for Cdi_Plate, the tool panel. setNet runs here because the drive table must
	 * exist before the display and jobs use paths.
	 */
	private void buildUi(JobObject jobO) {
		pane = new JPanel();
		pane.setLayout(new BorderLayout());
		Msgs = new JLabel(dummy);
		mtb = new MergeToolBar(this);
		mstb = new StatusBar(this);
		mstb.setKnifeType();
		GridBagConstraints co = new GridBagConstraints();
		BorderLayout bol = new BorderLayout();
		bol.setVgap(-5);
		bottomPanel.setLayout(bol);
		co.fill = GridBagConstraints.BOTH;
		co.weightx = 1.0;
		co.weighty = 1.0;
		co.gridwidth = 1;
		co.gridheight = 1;
		JPanel bt_panel = new JPanel();
		bt_back = new MyJButton("", im[0], true);
		if (evo.glf.setColors) {
			bt_back.setBackground(evo.glf.bg);
			bt_panel.setBackground(evo.glf.bg);
			bottomPanel.setBackground(evo.glf.bg);
			pane.setBackground(evo.glf.bg);
		}
		bt_back.addActionListener(new BtListener());
		// The back and forward buttons are only added when a hotfolder entry is valid and there
		// are at least two entries to step through.
		if (am.hasOneValid() && am.getHLSize() > 1)
			bt_panel.add(bt_back);

		co.anchor = GridBagConstraints.CENTER;
		co.gridwidth = GridBagConstraints.REMAINDER;
		// Right Button
		bt_ff = new MyJButton("", im[1], true);
		bt_ff.addActionListener(new BtListener());
		if (am.hasOneValid() && am.getHLSize() > 1)
			bt_panel.add(bt_ff);
		co.gridx = 1;
		co.gridy = 0;

		bottomPanel.add("North", bt_panel);

		co.gridwidth = 1;

		co.anchor = GridBagConstraints.EAST;
		p3 = new JPanel();
		p3.addMouseListener(new OHMouse(hp, evo.blang.getHelp(15)));
		p3.add(Msgs);

		co.anchor = GridBagConstraints.EAST;
		co.gridx = 0;
		co.gridy = 0;
		bottomPanel.add("West", p3);

		co.gridx = 2;
		co.gridy = 0;
		bottomPanel.addMouseListener(new OHMouse(hp, null));
		mess = new Message(Msgs, evo.glf.mfg2);
		setNet(jobO);
		left_Button_Mask = evo.gsp
				.getLeftButtonMask();
		right_Button_Mask = evo.gsp.getRightButtonMask();
		dp = new SDisplay(this, left_Button_Mask, right_Button_Mask);
		dp.addMouseListener(new OHMouse(hp, null));
		dPan = new JPanel();
		dPan.setLayout(new BorderLayout());
		tpane = new JTabbedPane(JTabbedPane.TOP);
		dPan.add("West", dp);
		// The tool panel canvas shares dp's mouse listener mdl, so drags on either canvas are
		// handled by the same code.
		if (evo.dProp.Cdi_Plate) {
			toolB = new ToolPanel(this);
			toolB.canvas.addMouseListener(dp.mdl);
			toolB.canvas.addMouseMotionListener(dp.mdl);
			dPan.add("East", toolB);
			toolNB = new ToolNPanel(this);
		}
		System.out.println("hasPPOption=" + evo.hasPPOption
				+ " hasOneFullAutomated=" + am.hasOneFullAutomated);
		pane.add("Center", dPan);
		pane.add("North", mtb.getUI());
		pane.add("South", mstb);
		enableTab(jobO);

		boolean film = evo.suiteNo == 7;

		progressBar.setVisible(!isPPStandalone() && !film && !evo.stagSO);
		// Closing the window does nothing by itself; WDListener catches the close and runs doQuit,
		// so state is saved before exit.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WDListener());
		addWindowStateListener(new WDListener());
		pane.addMouseListener(new OHMouse(hp, null));
	}

	

	/**
	 * True when the patcher option is licensed without the merge option.
	 */
	public boolean isPPStandalone() {
		return (evo.hasPPOption & !evo.hasMergeOption);
	}

	/**
	 * Shows message 268 for n = 1 and 166 otherwise. If the user agrees, a licence is entered,
	 * saved to .gui.lic, read back and verified, and the result is reported. Every path ends in
	 * doQuit, so a new licence takes effect on the next start, which reads .gui.lic again.
	 */
	private void checkNNN(int n, MyFormat myf) {
		String txt[] = new String[2];
		txt[0] = evo.blang.getMessage(166);
		if (n == 1)
			txt[0] = evo.blang.getMessage(268);
		txt[1] = evo.blang.getMessage(167);
		Alarmbox al = new Alarmbox(evo, this, txt,  Alarmbox.CONFIRMATION);
		if (al.OK) {
			txt[0] = evo.blang.getMessage(168);
			txt[1] = evo.blang.getMessage(169);
			new Alarmbox(evo, this, txt,  Alarmbox.ALARM);
			Licence lic = new Licence(this, evo.blang, dte, 12);
			if (lic.licence != null) {
				PropertyFile lf=new PropertyFile(evo.Home+File.separator,".gui.lic",true);
				String lfile[][]=new String[2][2];
				lfile[0][0]="licence";
				lfile[0][1]=lic.licence;										
				if(!lf.Save(lfile)){					
					txt[0]=evo.blang.getMessage(206);
					txt[1]=null;
					new Alarmbox(evo, this, txt,  Alarmbox.ALARM);						
					doQuit();	
				}else{
					evo.def.licence = null;
				}
				PropertyFile tlf=new PropertyFile(evo.Home+File.separator,".gui.lic",true);
				String lnce = tlf.getProperty("licence");
				int nnn = -1;
				try {						
					boolean isV16=MyFormat.isV16(lnce);					
					this.myf= new MyFormat(isV16);
					nnn = this.myf.verifyLicense(lnce, dte);
					System.out.println("GuiMain(1) nnn="+nnn);
					evo.suite = myf.suiteName;
				} catch (Exception ex) {
					ex.printStackTrace();
					nnn = -1;
				}
				setOptions(this.myf);
				// Valid means at least one of the patcher or merge options is licensed and the
				// result is neither 1 nor negative.
				if (!((!evo.hasPPOption)&(!evo.hasMergeOption)) && nnn != 1 && nnn >= 0) {
					txt[0] = evo.blang.getMessage(749);
					txt[1] = null;
					new Alarmbox(evo, this, txt,  Alarmbox.ALARM);
				} else {
					txt[0] = "Sorry, invalid license!";
					txt[1] = null;
					new Alarmbox(evo, this, txt,  Alarmbox.ALARM);
				}
			}

		}
		doQuit();
	}

	/**
	 * Reads the control key state kept by MyGlobalKeys; mgk is null before the end of the
	 * constructor.
	 */
	public boolean isCTRL() {
		return mgk.ctrl;
	}
	
	/**
	 * Turns licence option numbers from myf into evo flags. Where a defaults flag exists, a
	 * feature needs both the licence bit and that flag, so a licensed feature can still be
	 * switched off in the defaults. Some flags also force settings in evo.def off when the option
	 * is missing.
	 */
	public void setOptions(MyFormat myf) {
		evo.hasPPOption = myf.isEnabled(4);
		evo.hasMergeOption = myf.isEnabled(0);
		evo.setHasMerge_PID(myf.isEnabled(47));
		evo.setHasPP_Pid(myf.isEnabled(46));

		onlytif = (evo.suiteNo == 7);
		if(onlytif) {
			evo.def.maskTif=true;
		}
		evo.correctPositions = evo.dProp.doAutoFrameCorrection;
		evo.hasXLCut = myf.isEnabled(13);
		// Without the XL cut option, kong, the left reserve, the 45 knife and the merge front text
		// are turned off; with it, has45Knife follows its own option.
		if (!evo.hasXLCut) {
			evo.def.setKongActive(false);
			evo.def.setLeft_reserve(0.0);
			evo.has45Knife = false;
			evo.def.setMergeFronttext(false);
		} else {
			evo.has45Knife = myf.isEnabled(31);
		}
		
		evo.hasPreMount = myf.isEnabled(26);		
		evo.lenticular = myf.isEnabled(37);// is lenticular enabled
		evo.isHotLic = myf.isEnabled(14);// Hotfolder
		evo.isMakroLic = myf.isEnabled(15);// Makro
		evo.isHoleLic = myf.isEnabled(22);// drill
		evo.isHeafordLic = myf.isEnabled(18);// Heaford
		evo.isMicroLic = myf.isEnabled(17);// Microtext
		evo.isAVLic = myf.isEnabled(16);// AntiVandalsystems
		evo.isTifOutLic = myf.isEnabled(19);// Tif Out
		if (!evo.lenticular)
			evo.def.doLenti = false;
		boolean jd = evo.suiteNo != 6 && !isPPStandalone() && !evo.stagSO;
		evo.hasJDFK = jd;		
		// Each has flag is the licence bit ANDed with the matching defaults flag; the isLic flags
		// above keep the plain licence bit.
		evo.hasHotfolder = myf.isEnabled(14) & evo.def.d_hasHotfolder;// Hotfolder
		evo.hasMakro = myf.isEnabled(15) & evo.def.d_hasMakro;// Makro
		evo.hasHole = myf.isEnabled(22) & evo.def.d_hasDrill;// drill
		evo.hasHeaford = myf.isEnabled(18) & evo.def.d_hasHeaford;// Heaford
		evo.hasMicro = myf.isEnabled(17) & evo.def.d_hasMicro;// Microtext
		evo.hasAV = myf.isEnabled(16) & evo.def.d_hasAV;// AntiVandalsystems
		evo.hasTifOut = myf.isEnabled(19) & evo.def.d_hasTifOut;// Tif Out
		evo.hasJDF = jd & evo.def.d_hasJDF;
		//*** Security
		evo.hasSec = myf.isEnabled(34);
		// With security licensed, the file read by readPawFile is passed to readCFile and its
		// second entry is kept in evo.st; if either step returns null the user gets an alarm, but
		// start-up goes on.
		if (evo.hasSec) {
			boolean err = false;
			evo.kjdghud = myf.hslk;
			String paw = evo.readPawFile();
			if (paw != null) {
				String sc[] = evo.readCFile(paw);
				if (sc != null) {
					evo.st = sc[1];					
				} else
					err = true;
			} else
				err = true;

			if (err) {
				String txt[] = new String[2];
				txt[0] = evo.blang.getMessage(791);
				txt[1] = evo.blang.getMessage(792);
				new Alarmbox(evo, this, txt, Alarmbox.ALARM);
			}
		}
		evo.allowMaskOutPut = myf.isEnabled(35);

		// Video drill and centre lines also need the XL cut option.
		evo.hasVideoDrill = myf.isEnabled(27) & evo.hasXLCut;
		evo.hasCenterLines = myf.isEnabled(28) & evo.hasXLCut;
		evo.hasMicroCross = myf.isEnabled(29);
		// TIFF-only suites force TIFF output on; otherwise a saved TIFF selection is kept only
		// when TIFF output is available.
		if(onlytif) {
			evo.def.setMOutTiffSelected(true);
		}else {
			evo.def.setMOutTiffSelected(evo.def.getMOutTiffSelected() & evo.hasTifOut);
		}
		evo.hasEPSPlot = myf.isEnabled(23);//Plotter
		evo.isBifebiLic = evo.hasEPSPlot;
		evo.hasBifebi = evo.hasEPSPlot & evo.def.d_hasHeaford;
		evo.hasStaggeredCutOption = myf.isEnabled(24);
		evo.hasLineEditor = evo.hasXLCut & evo.hasStaggeredCutOption;
		// Without the EPS plot option the plot device is forced to 1.
		if(!evo.hasEPSPlot ) evo.def.PlotDevice=1;
		
		if(!onlytif) {
				if(!evo.hasTifOut) {
					evo.def.maskTif=false;
				}
		}
		evo.hasTemplate=myf.isEnabled(25)| true;
	}

	
	/**
	 * Network replies go to the event handler and then the current job is re-read so the UI
	 * follows; any exception only prints its trace and does not reach the caller.
	 */
	public void gotInfo(ReadObject obj) {
		try {
			evH.gotInfo(obj);
			am.getActualJobObjectAndSetUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 1 selects the timeout message in getFailedMessage.
	 */
	public void connectionTimeout(String ip) {
		System.out.println("GuiMain.connectionTimeout() Message !" + ip);
		doFailedConnection(1, null, ip);
	}

	/**
	 * Type 0 selects the connection-lost message.
	 */
	public void lostConnection(String ip) {
		evo.log.writeLog("GuiMain: Connection to server lost !" + ip);
		doFailedConnection(0, null, ip);
	}

	/**
	 * Marks a lost or failed connection. The lost address comes from the socket, or from the
	 * connection list by ip when no socket is given. The connection is then marked lost, the user
	 * alerted, the roller retitled, the progress bar hidden and menus re-enabled; busy is held for
	 * the whole time.
	 */
	public void doFailedConnection(int type, NetSocket obj, String ip) {
		busy = true;
		String host = evo.def.connectedCDI;
		String lostId = null;
		if (obj != null)
			lostId = obj.getRemoteHostAdress();
		else {
			// HostByName returns -2 for an unknown name, which leaves lostId null.
			int n = HostByName(ip);
			if (n >= 0) {
				MergeConnection mc = evo.getMergeConnection(n);
				lostId = mc.address;
			}
		}
		MainMethods mm = new MainMethods();
		System.out.println("doFailedConnection() type=" + type + " host="
				+ host + " lostId=" + lostId + " are equal="
				+ mm.compareIDs(host, lostId));
		setConnectionError(lostId, ip);
		JobObject jobO = null;
		try {
			jobO = am.getActualJobObjectAndSetUI();
			if (mm.compareIDs(host, lostId)) {
				String txt[] = getFailedMessage(type, lostId);
				new Alarmbox(evo, this, txt, Alarmbox.ALARM);
				if (rol != null) {
					rol.setRTitle("Unconnected");
					rol.pTPanel.setEnabled(true);
				}
				setEnable(true, jobO);
			} else {
				String txt[] = getFailedMessage(type, lostId);
				new Alarmbox(evo, this, txt, Alarmbox.ALARM);
				if (rol != null) {
					rol.setRTitle("Unconnected");
					rol.pTPanel.setEnabled(true);
				}
				setEnable(true, jobO);
			}

		} catch (Exception e) {
		}
		evo.connectionEstablished = false;
		mtb.model.updateHostsMenu();
		if (jobO != null)
			setEnable(true, jobO);
		System.out.println("GuiMain.doFailedConnection() a socket connection failed type="+ type + " ip="+lostId);

		// The progress bar is set to 100 and hidden, so a connect attempt that stopped halfway
		// leaves no bar behind.
		prog_value = 100;
		progressBar.setValue(prog_value);
		progressBar.setVisible(false);

		pack();
		busy = false;
	}

	/**
	 * Picks two message texts by type (0, 1, 10, or any other) and puts the host in the third
	 * slot; slots 3 and 4 stay null.
	 */
	private String[] getFailedMessage(int type, String host) {
		String txt[] = new String[5];
		if (type == 0) {
			txt[0] = evo.blang.getMessage(33);
			txt[1] = evo.blang.getMessage(34);
			txt[2] = host;

		} else if (type == 1) {
			txt[0] = evo.blang.getMessage(350);
			txt[1] = evo.blang.getMessage(34);
			txt[2] = host;
		} else if (type == 10) {
			txt[0] = evo.blang.getMessage(421);
			txt[1] = evo.blang.getMessage(90);
			txt[2] = host;
		} else {
			txt[0] = evo.blang.getMessage(351);
			txt[1] = evo.blang.getMessage(352);
			txt[2] = host;
		}
		return txt;
	}

	/**
	 * Sets connectionEstablished false and, for a known host, calls connectionLost on its
	 * connection, stores it back and sets its status to 2.
	 */
	private void setConnectionError(String obj, String ip) {
		int n = HostByName(obj);
		evo.connectionEstablished = false;
		if (n >= 0) {
			MergeConnection mc = evo.getMergeConnection(n);
			mc.connectionLost();
			evo.setMergeConnectionAt(mc, n);
			cdiStatus[n] = 2;
		}
	}

	/**
	 * Returns 0 whenever an output device is selected. Otherwise it is the index of the connection
	 * whose address matches the sender, or -1 if none matches.
	 */
	public int identifySource(ReadObject obj) {

		boolean is_PC = evo.getDevIndex() >= 0;
		if (is_PC)
			return 0;

		MainMethods mm = new MainMethods();
		int src_index = -1;
		NetSocket soc = obj.getNetSock();
		String host = soc.getRemoteHostAdress();

		// With CdiType 2, index 0 is skipped in the search.
		int startIndex = 0;
		if (evo.dProp.CdiType == 2)
			startIndex = 1;
		for (int n = startIndex; n < evo.getConnectionSize(); n++) {
			MergeConnection mc = evo.getMergeConnection(n);
			if (mm.compareIDs(mc.address, host)) {
				src_index = n;
				break;
			}
		}
		return src_index;
	}

	/**
	 * Like identifySource but searches from index 0 and returns the connection itself, or null
	 * when no address matches.
	 */
	private MergeConnection returnSource(ReadObject obj) {
		MainMethods mm = new MainMethods();
		NetSocket soc = obj.getNetSock();
		String host = soc.getRemoteHostAdress();

		for (int n = 0; n < evo.getConnectionSize(); n++) {
			MergeConnection mc = evo.getMergeConnection(n);
			if (mm.compareIDs(mc.address, host)) {
				return mc;
			}
		}
		return null;
	}

	/**
	 * Returns the index of the connection whose address matches name, or -2 when none does. While
	 * a CDI is selected (no device index) the search starts at 1, else at 0; null entries are
	 * skipped.
	 */
	public int HostByName(String name) {
		MainMethods mm = new MainMethods();
		int start = 1;
		boolean cdiSelected = evo.getDevIndex() < 0;
		if (!cdiSelected)
			start = 0;
		for (int n = start; n < evo.getConnectionSize(); n++) {
			MergeConnection mc = evo.getMergeConnection(n);
			if (mc != null) {
				if (mm.compareIDs(mc.address, name))
					return n;
			}
		}
		return -2;
	}

	/**
	 * Manual mode shows the normal cursor and enables the UI; otherwise the wait cursor is shown
	 * and inputs are disabled.
	 */
	public void setManualState(JobObject jobO) {
		if (isManual) {
			setToNormal(this, jobO);
		} else {
			setToWait(this, jobO);
		}
	}

	/**
	 * Set Up the Network and the Drives we need
	 **/
	public void setNet(JobObject jobO) {
		// The wait cursor is set first and restored by setToNormal at the end.
		setToWait(this, jobO);
		String rooPath = "";
		NetTbl ntb = new NetTbl();
		// Read the network-table to drives-table
		ntb.Read(evo.Home + File.separator, ".gui.net", evo.Host, evo.Home);
		// A bad network table ends the program with an alarm and doQuit.
		evo.drives = ntb.getDrives();
		if (ntb.getError()) {
			String txt[] = new String[1];
			txt[0] = evo.blang.getMessage(98);
			new Alarmbox(evo, this, txt, Alarmbox.ALARM);
			doQuit();
		}
		if (evo.drives == null)
			return;
		NetTbl ntmp = new NetTbl();
		NetTbl.Drive drive = NetTbl.getLocalDrive(evo.drives,
				evo.def.workingDir);
		// When the saved working directory is on no known local drive, the custom path is cleared,
		// and the first local drive's path replaces it, or null when there is none.
		if (drive == null)// No working drive found
			jobO.setCustomPath(null);
		System.out.println("GuiMain.setNet() evo.def.workingDir="+evo.def.workingDir+" jobO.getCustomPath()=|"+jobO.getCustomPath()+"|");
		if (jobO.getCustomPath() == null) {

			evo.log.writeLog("GuiMain: workingDir ="+evo.def.workingDir);
			drive = ntmp.getFirstLocalDrive(evo.drives);
			if (drive != null)
				rooPath = drive.getLocalPath();
			else
				rooPath = null;
			jobO.setCustomPath(rooPath);
		}

		// lenPath comes from the defaults when set, otherwise from the custom path, and
		// evo.TmpPath follows it.
		if (evo.def.lenPath != null)
			jobO.lenPath = evo.def.lenPath;
		else
			jobO.lenPath = jobO.getCustomPath();

		System.out.println("GuiMain.setNet() Lenpath=" + jobO.lenPath);
		evo.TmpPath = jobO.lenPath;

		setToNormal(this, jobO);
	}

	/**
	 * Sets ignoreEvent, the flag that itemStateChanged and componentMoved check.
	 */
	public void lockEvents(boolean v) {
		ignoreEvent = v;
	}

	public boolean isLocked() {
		return ignoreEvent;
	}

	/**
	 * Saves the current lock state, locks while widgets are filled from the job, then restores the
	 * saved state, so a caller that had already locked events stays locked. The roller panels are
	 * only filled when the job's first image slot exists.
	 */
	public void setValues(JobObject jobO) {
		boolean is = isLocked();
		lockEvents(true);
		mtb.setValues();
		if (mstb != null)
			mstb.setWorkDir();
		if (rol != null && jobO.p[0] != null) {
			if (rol.lend != null)
				rol.lend.model.setValues(jobO);
			if (rol.flPanel != null){
				rol.flPanel.model.setValues(jobO);
				rol.flPanel.lpm.setValues(jobO);
			}
			if (rol.dpp != null)
				rol.dpp.setValues(jobO);
			if (rol.repPanel != null)
				rol.repPanel.model.setValues(jobO);
			if (rol.rastPanel != null)
				rol.rastPanel.setValues(jobO);
		}
		mstb.setPlateType(jobO);
		dsetTitle();
		setEnable(true, jobO);
		lockEvents(is);
	}

	/**
	 * True as soon as one positioned image is marked as patched.
	 */
	public boolean hasPatch(JobObject jobO) {
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if (jobO.p[n].gi.isPositioned() && jobO.p[n].isPatched)
				return true;
		}

		return false;
	}

	/**
	 * Central place that sets the enabled state of menus and controls from the job and connection
	 * state. engraving forces sts false; st adds the merge tab test, and queue view (qv) disables
	 * most job items. A null job returns before any item or validate() is touched; an exception is
	 * printed and validate() still runs.
	 */
	public void setEnable(boolean sts, JobObject jobO) {
		boolean blocked = (engraving);
		sts = sts & !blocked;
		try {
		if (jobO == null)
			return;
		boolean st = sts & isMerger();
		int pdv = evo.def.ppDevice;
		evo.ppSo = isPPStandalone();
		boolean fmode = false;
		boolean qv=false;
		if(mtb!=null&&mtb.model!=null) qv=mtb.model.queueView;
		mi4_1.setEnabled(!qv);
		setting.setEnabled(!qv);	  

		// A selected output device counts as connected just like an established host connection.
		boolean isConnected=evo.getDevIndex() >= 0 || evo.connectionEstablished;

		mi1_1.setEnabled(st & isConnected);//loadJob
		mi1_2.setEnabled(st & jobO.template == null&isConnected &&!qv);//newJob
		mi1_3.setEnabled(st&isConnected &&!qv);//delete

		boolean pdempty = true;
		boolean hasImages=jobO.NumberOfImages > 0;
		mi1_13.setEnabled(sts &!hasImages & pdempty&&!qv);//selectWorkingDir, only for an empty job
		addHost.setEnabled(!qv);
		retrieve.setEnabled(!qv);//retrieve
		mi4_4.setEnabled(!qv);//license
		if (bottomPanel != null)
			bottomPanel.setEnabled(true);
		
		if (hpa != null)
			hpa.enableItems(!mtb.model.queueView);

		boolean ngzAndST = st;
		
		boolean patched = hasPatch(jobO);
		boolean isPatch = false;
		if (mstb != null)
			mstb.setImageSize(jobO);
		if (ngzAndST & patched)
			isPatch = jobO.p[jobO.getImageNr()].isPatched;

		if (evo.hasTemplate) {
			saveTempl.setEnabled(!patched & !fmode & ngzAndST
					& jobO.template == null&&!qv);//saveTemplate
			applyTempl.setEnabled(!patched & !fmode & st
					& jobO.template == null&&!qv);//templateApply
			setEditable.setEnabled(!patched & !fmode & st
					& jobO.template != null&&!qv);
			correctTpl.setEnabled(sts );//correctTemplate
		}
		m2_4.setEnabled(st & evo.dProp.doView&&!qv);
		
		// Engrave is offered only for a manual job not saved as a template, with no start in
		// progress, on the merge tab, with the security id when security is licensed, and with a
		// connection unless CdiType is 4.
		boolean allowStart = !(jobO.wasSavedAsTemplate) & !evo.startingAJob & isManual & ngzAndST;
		boolean secuOk = true;
		if (evo.hasSec) {
			secuOk = evo.cdiHasSecuId;
		} 
		allowStart = allowStart & secuOk;
		if (evo.dProp.CdiType != 4 && !fmode)
			allowStart = allowStart & isConnected;
		
		mi1_11.setEnabled(!fmode&allowStart&&!qv);//Engrave job
		
		// With three hotfolder entries and index 2 the back button is enabled and forward is not,
		// because forward needs index < size - 1.
		if(bt_back!=null)bt_back.setEnabled(am.getHLIndex()>0&st&isManual);
		
		if(bt_ff!=null)bt_ff.setEnabled(am.getHLIndex()<am.getHLSize()-1&st&isManual);
		mi1_8.setEnabled(allowStart);//calculateAll
		mi1_5.setEnabled(ngzAndST & !isPatch);//replaceOriginal
		mi1_12.setEnabled(ngzAndST & !fmode);//replaceRef
		mi1_4.setEnabled(ngzAndST & !jobO.wasSavedAsTemplate & hasImages&&!qv);//saveJob
		debugJob.setEnabled(ngzAndST & !jobO.wasSavedAsTemplate & hasImages);
		mi1_7.setEnabled(ngzAndST & !jobO.wasSavedAsTemplate &hasImages&&!qv);//saveJobas
		// allowStart is recomputed for calibrate, which also needs service mode off and TIFF
		// output not selected.
		allowStart = st & isConnected;
		if (evo.dProp.CdiType != 4)
			allowStart = allowStart & isConnected;
		boolean allowTifForCDI=evo.def.getMOutTiffSelected();
		mi1_9.setEnabled(!fmode&allowStart & !evo.serviceMode & !allowTifForCDI&&!qv);//caliBrate
		boolean apen = ngzAndST;
		addHost.setEnabled(st && !fmode&&!qv);
		autoplace.setEnabled(apen & !fmode);//autoPlace
		autoplace2.setEnabled(apen & !fmode);//autoPlace2
		unplace.setEnabled(apen & !fmode);//unPlace
		mi4_6.setEnabled(ngzAndST&&!qv);//workLog
		mi4_7.setEnabled(ngzAndST&!fmode&&!qv);//zipLogs
		backup.setEnabled(ngzAndST  & !jobO.getEdit()&&!qv);//Backup
		
		boolean m = isManual;
		if (mtb != null)
			mtb.setEnabled(st);
		// The top menus and the tool panels are only touched while the frame is visible.
		if (isVisible()) {
			if (mb != null) {
				m1.setEnabled(sts & m);
				mstart.setEnabled(sts);
				mtemplate.setEnabled(sts&&!qv);
				mposition.setEnabled(sts);
				edit.setEnabled(sts);
				m2.setEnabled(sts & m);
				m3.setEnabled(sts);
				m4.setEnabled(sts & m);
				hotfold.setEnabled(st & m & am.getHLSize() > 1);
				if (rol != null)
					rol.setEnable(ngzAndST, jobO);
				dp.setEnabled(st & m);
				if (toolB != null)
					toolB.setEnabled(st & m);
				shoJdf.setEnabled(!qv);
				ppWF.setEnabled(!qv);
				addHost.setEnabled(!qv);
				editNet.setEnabled(!qv);//editNetwork
				editPlate.setEnabled(!qv);//editPlatetable
				pmsupport.setEnabled(!qv);
			}
			selectPPDevice(pdv);
		}
		} catch (Exception ex) {
			
			ex.printStackTrace();
		}
		validate();
	}

	/**
	 * The dev argument is not used; the file mode flag comes from isIllu and picks which text the
	 * calculate item shows.
	 */
	public void selectPPDevice(int dev) {
			evo.def.fileMode=isIllu();
			fileMode = evo.def.fileMode;
			
			if (!fileMode) {
				mi1_8.setText(evo.blang.getText(30));
			} else {				
				mi1_8.setText(evo.blang.getText(507));
			}	
	}

	/**
	 * After a language change the menu bar is rebuilt, then the tool bar and each roller panel
	 * that exists reload their texts.
	 */
	public void setStrings(JobObject jobO) {
		refresh();
		evo.plates.setDefaultElement(evo.blang.getText(151));
		mtb.setStrings();
		if (rol != null) {
			rol.setStrings();
			if (rol.lend != null)
				rol.lend.model.setStrings();
			if (rol.flPanel != null) {
				rol.flPanel.model.setStrings();
				rol.flPanel.lpm.setStrings();
			}
			if (rol.dpp != null)
				rol.dpp.setStrings();
			if (rol.repPanel != null)
				rol.repPanel.setStrings(jobO);
		}
		dsetTitle();
	}



	/**
	 * Pushes the unit label to the tool bar and to each roller panel that exists.
	 */
	public void setUnitLabel() {
		mtb.setUnitLabel();
		if (rol != null) {
			rol.setUnitLabel();
			if (rol.lend != null)
				rol.lend.model.setUnitLabel();
			if (rol.flPanel != null) {
				rol.flPanel.model.setUnitLabel();
				rol.flPanel.lpm.setUnitLabel();
			}
			if (rol.dpp != null)
				rol.dpp.setUnitLabel();
			if (rol.repPanel != null)
				rol.repPanel.setUnitLabel();
		}
	}

	/**
	 * left is fna.stripExt of the path plus a separator; when it equals the job's custom path the
	 * method returns fna.stripBase, otherwise fna.displayPath for the user.
	 */
	private String setJobname(String in, JobObject jobO) {
		int chr = File.separatorChar;
		String left = fna.stripExt(in, chr) + File.separator;
		String right = fna.stripBase(in, chr);
		if (left.equals(jobO.getCustomPath()))
			return right;
		else
			return fna.displayPath(in, evo.User);
	}

	/**
	 * The log is closed first. A child instance only disposes its window; otherwise the JVM ends
	 * with System.exit(0).
	 */
	public void doExit() {

		evo.log.closeLog();
		if (child) {
			alive = false;
			dispose();
			super.dispose();
		} else {
			alive = false;
			dispose();
			System.exit(0);
		}
	}

	/**
	 * Loads the fixed autosave job from the job path if that file exists and either autoLoadJob or
	 * force is set, with plate handling editing allowed. jFile is cleared afterwards so later
	 * saves do not reuse the autosave name.
	 */
	public void loadDefaultJob(boolean force) {
		lockEvents(true);
		JobObject jobO = am.getActualJobObjectAndSetUI();
		if (evo.drives == null)
			setNet(jobO);
		jobO.jFile = "GrapholasDefaultSaveFile_876hdfss.cdi";
		File fi = new File(jobO.jPath, jobO.jFile);
		if (fi.exists() && (evo.def.autoLoadJob || force) && evo.def.allowPlateHandlingEdit) {
			System.out.println("loadDefaultJob file exists !");
			new MainMethods().loadJob(parent, jobO.jPath, jobO.jFile);
			jobO = am.getActualJobObjectAndSetUI();
		}

		jobO.jFile = null;
		setEnable(true, jobO);
		enableTab(jobO);
		lockEvents(false);
		rol.toFront();
	}

	/**
	 * Shutdown: store the window position, leave queue view, autosave the job, save the batch
	 * record, history and defaults, release the lock and close server links, then exit through
	 * doExit. Most steps are wrapped so a failure does not stop the ones after it.
	 */
	public void doQuit() {
		try {			
			Point po=new Point(0,0);
			 System.out.println("doQuit ppSo="+evo.ppSo);
			 // The position comes from the patcher window in patcher mode, else from this frame
			 // outside stagSO; if it fails, (0,0) is kept.
			 try {
				if (evo.ppSo) {
					po=ep.getLocationOnScreen();
					ep = null;
				}
				else
					if(!evo.stagSO)po=getLocationOnScreen();
			} catch (Exception e) {	}
			gb.addQuitCommand();
			// A maximized window's position is not saved, so the last normal position is reused on
			// the next start.
			if (!maximized) {
				evo.def.Guilocx = po.x;
				evo.def.Guilocy = po.y;				
			}
			JobObject jobO = am.getActualJobObjectAndSetUI();
			// Leaving queue view restores autoLoadJob from the value saved before queue view was
			// entered.
			if(mtb.model.queueView){
				mtb.model.switchToMergeView(jobO);
				evo.def.autoLoadJob=mtb.model.alJBack;	
			}
			// With autoLoadJob, a non-template job with images is saved under the fixed autosave
			// name in the working directory, which loadDefaultJob reads on the next start;
			// otherwise an edited job is saved under its own name.
			if (!gb.active && !evo.stagSO && !evo.getHeadless()){
			if(evo.def.autoLoadJob){
				if(!jobO.wasSavedAsTemplate && jobO.NumberOfImages > 0 && jobO.template==null ){
					jobO.jFile = "GrapholasDefaultSaveFile_876hdfss.cdi";
					jobO.jPath= evo.def.workingDir;
					new MainMethods().saveJobfile(this, evo,this, jobO, am,jobO.jFile,false,-1,null,false);
				}
			}else{
				if(jobO.getEdit()&& !jobO.wasSavedAsTemplate && jobO.NumberOfImages > 0)
					new MainMethods().saveJobfile(this, evo,this, jobO, am,null,false,-1,null,false);
			}
			}
			// A recorded batch is written to the working directory under rfile.
			if (gb.record) {
				gb.saveRecord(evo.def.workingDir, rfile);
			}

			if (!isPPStandalone()) {
				if (evo.def.allowPlateHandlingEdit && !evo.stagSO) {
					try {
						if (!hpa.saveHistory(historyname, 0)) {
							mess.setMessage("Can not save History file!",
									1, 5);
							evo.log.writeLog("GuiMain:Can not save History !");
						}
					} catch (Exception e) {
					}
				}
			}
			// The job's custom path becomes the working directory for the next start unless the
			// job was saved as a template.
			if (jobO.getCustomPath() != null & !jobO.wasSavedAsTemplate) {
				evo.def.workingDir = jobO.getCustomPath();
				evo.def.lenPath = jobO.lenPath;
			}
			// The sleeve option is kept only while enableSleeve is set.
			evo.def.sleeve_option = evo.def.sleeve_option & evo.enableSleeve;
			MergeConnection mc = evo.getMergeConnection(evo.getCdiIndex());
			if (mc != null)
				evo.def.connectedCDI = mc.address;
			// JDF column widths are stored joined with ';': widths 80, 120 and 60 become
			// "80;120;60".
			if (jdftable != null) {
				try {
					int[] size = jdftable.getColumnSizes();
					String s = "";
					for (int n = 0; n < size.length; n++) {
						s += size[n];
						if (n < size.length - 1)
							s = s + ";";
					}
					evo.def.jdftablesizes = s;
				} catch (Exception e) {
				}
			}
			evo.def.setObject(jobO);
			evo.def.BuildNo = VersionInfo.getUiVersion().getVersionStringShort();
			// When maximized, the display size stored before maximizing (sbackup) is saved instead
			// of the maximized size.
			if (maximized && sbackup != null) {
				evo.def.SdCgrx = sbackup.width;
				evo.def.SdCgry = sbackup.height;
			}
			// Defaults are not written while still in queue view.
			if(!mtb.model.queueView){
				if (!evo.def.saveDef(evo.User).isOk()) {
				mess.setMessage("Can not save default settings !",
						1, 5);
				evo.log.writeLog("GuiMain:Can not save default settings !");
			}
			}
			if (!lockAeMode)
				apl.unlock();
			if(aes!=null) aes.closeAEConnection();
		} catch (Exception e) {
			System.out.println("Catched Exception:");
			e.printStackTrace();
		}

		if (!evo.stagSO && evo.hasJDF && jdftable != null) {
			ppssc.resetImages();
		}
		// If the partial plate database cannot be saved, the selected connection is dropped.
		if (!evo.savePartialPlateDB()) {
			try {
				MergeConnection mc = evo.getSelectedMergeConnection();
				mc.connectionLost();
			} catch (Exception e) {
			}
		}

		try {
			evo.log.writeLog("------------> GUIMAIN WAS CLOSED <---------------");
			evo.log.closeLog();
		} catch (Exception e) {
		}
		doExit();
	}

	/**
	 * The action command is the history entry's path. Without a drive table the network is set up
	 * and the click is dropped without loading.
	 */
	class M1histListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			JobObject jobO = am.getActualJobObjectAndSetUI();
			String arg = ev.getActionCommand();
			if (evo.drives == null) {
				setNet(jobO);
				return;
			}
			new MainMethods().loadJobN(parent, arg);
			jobO = am.getActualJobObjectAndSetUI();
			setEnable(true, jobO);
		}
	}

	/**
	 * Left-button release on the back or forward button steps through hotfolders via the tool bar,
	 * with events locked meanwhile.
	 */
	class BtMouse extends MouseAdapter {

		public void mouseReleased(MouseEvent e) {
			Object o = e.getSource();
			if ((e.getModifiers() & left_Button_Mask) > 0) {
				lockEvents(true);// Disable all other events while processing this
				index = am.getHLIndex();
				if (o == bt_back && bt_back.isEnabled()) {
					mtb.doPreviousHotFolder();
				} else if (o == bt_ff && bt_ff.isEnabled())
					mtb.doNextHotFolder();
				lockEvents(false);
			}
		}
	}

	/**
	 * Handles the view-mode and name-display check boxes. Returns at once while events are locked,
	 * busy or updHost is set, and sets ignoreEvent itself while it works so the setState calls at
	 * the end do not re-enter.
	 */
	public void itemStateChanged(ItemEvent e) {
		System.out.println("ignoreEvent="+ignoreEvent+" busy="+busy+" updHost="+updHost);
		if (ignoreEvent | busy || updHost)
			return;
		ignoreEvent = true;
		if (hp != null)
			hp.stopHelp();
		JobObject jobO = am.getActualJobObjectAndSetUI();
		Object o = e.getSource();
		int state = e.getStateChange();
		// Switching to view mode 0 converts every image that has no LenImage yet, at the
		// configured view quality.
		if (o == mi2_4_1) {
			evo.def.setViewMode(0);
			for (int n = 0; n < jobO.NumberOfImages; n++) {
				if (jobO.p[n].getLenImage() == null) {
					LenImage li = new LenImage(this, evo, null,
							evo.getScale(), jobO.p[n], n,
							evo.def.getViewMode(jobO.p[n]), false);
					li.convert(evo.dProp.viewQuality);
					jobO.p[n] = li.p;
				}
			}
		} else if (o == mi2_4_2) {
			evo.def.setViewMode(1);
		} else if (o == mi2_5) {// name or image
			evo.def.displayname = (state == ItemEvent.SELECTED);
		
		}
		dp.mach();
		dp.setValues();
		mi2_4_1.setState(evo.def.getRawViewMode() == 0);
		mi2_4_2.setState(evo.def.getRawViewMode() == 1);
		ignoreEvent = false;
	}
	
	/**
	 * True when the patcher window is open with export on, when file export is set, or in patcher
	 * standalone mode.
	 */
	public boolean isIllu() {
		boolean epOpen=(ep!= null && ep.isVisible());
		boolean exportmodelValue=false;
		try {
			exportmodelValue = evo.def.export;
			
		} catch (Exception e) {
				}
		return (epOpen && exportmodelValue)|| evo.fileExport
				|| evo.ppSo
				;
	}

	/**
	 * True only when the patcher window is visible and noMarkWF holds.
	 */
	public boolean hasNoMarks() {
		boolean illu=( ep!= null && ep.isVisible());
		if(illu) illu=illu && noMarkWF();
		boolean b=false;
		try {
			if (illu) {
				 
					b=true;
				}
		} catch (Exception e) {
			
		}
		return b;
	}
	
	/**
	 * True for the PREMOUNT and SPLIT patcher devices.
	 */
	public boolean noMarkWF() {
		boolean pmwf = evo.def.ppDevice == EskoPatcherModel.PREMOUNT;
		boolean split = evo.def.ppDevice == EskoPatcherModel.SPLIT;
		return split || pmwf;
	}

	/**
	 * Marks the connection as made; while a connect is pending it also sets that host's status to
	 * 0, refreshes the hosts menu, clears busy and pending, and restores the normal cursor.
	 */
	public void finalizeConnection(int index) {
		evo.connectionEstablished = true;
		if (connectionPending) {
				cdiStatus[index] = 0;
				mtb.model.updateHostsMenu();
				busy = false;
				connectionPending = false;
				setToNormal(this, am.getActualJobObjectAndSetUI());
		}

	}

	/**
	 * In export mode every image of the job is marked unpositioned, both in its geometry and in
	 * the job's position list.
	 */
	public void setPPDevice(JobObject jobO) {
		if(jobO==null || ep==null) return;
		jobO.fileModus = evo.def.export;
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if (jobO.fileModus) {
				jobO.p[n].gi.setPositioned(false);
				jobO.addSetPos(n, false);
			}
		}
	}

	/**
	 * Called when the host finished init. The machine data (beams, power, drums, circumference)
	 * goes into evo and the roller; the job and plate lists are replaced, drums are selected, and
	 * the connection is finalized.
	 */
	public void initDone(InitMachine im) {
		boolean isLocal = false;
		MergeConnection mc=null;
		// A connection is only taken when a CDI index is set and the list is not empty.
		if (evo.getCdiIndex() > -1 && evo.getConnectionSize() > 0){
			mc= evo.getSelectedMergeConnection();
			isLocal = mc.isLocalHost();
		}
		if(mc==null) doQuit();
		evo.is415=mc.m.getis415();
		evo.canUseEnergy=mc.m.canUseEnergy;
		evo.useBeamSelectionProtokoll=mc.m.useBeamSelectionProtokoll;	
		evo.quality = im.quality;
		evo.rbIndex = im.rbIndex;		
		evo.setBeamConfig(im.beamconfig);
		evo.bcfg = im.bcfg;
		evo.maxPower = im.maxPower;
		evo.lockCircumference=im.lockCircumference;
		evo.drumId=im.drumId;
		evo.hasHD=im.hasHD;
		lastCircumference=im.lastCircumference;
		// The laser power control gets a range of 0 to the machine maximum.
		if (rol != null)
			rol.dpp.drm.tm[0].setMinMax(0, evo.maxPower);
		if (rol.lend != null) {
			if (evo.rbIndex == 0)
				rol.lend.model.setBeamconfig(0, 0.01);
		}
		
		// The default job is loaded once, only while no output device is selected.
		if (evo.getDevIndex() < 0) {
			if (!defLoaded) {
				loadDefaultJob(false);
				defLoaded = true;
			}
		}
		// Missing tables are reported through msc; clearing oldHost lets the next request start.
		if (im.noScreentable) {
			msc.noScreentable(mc.address, im.noScreenEcode);
		}
		if (im.noSimpletable) {
			Quality.ResTable rt = evo.requestBeamtables.elementAt(evo.rbIndex);
			msc.noSimpletable(mc.address, true, rt.fullname);
			oldHost = null;// if error start the next request
		}
		JobObject jobO = am.getActualJobObjectAndSetUI();

		// The job and plate lists read during init replace the ones used so far.
		evo.jobs = im.jobs;
		evo.plates = im.plates;
		evo.plates.setDefaultElement(evo.blang.getText(151));

		try {
			rol.pTPanel.model.ptm.setCanUseEnergy(evo.canUseEnergy);
			rol.pTPanel.doSelectPlate(evo.plates.getDefaultName(), jobO);
			rol.pTPanel.model.ptm.setMode(-1, false);
		} catch (Exception e) {
		}
		
		if (jdftable != null) {
			jdftable.model.updateTable();
		}

		if (im.unsupportedDrum) {
			msc.unsupportedDrum();
		} else {
			if (im.drumlist != null) {
				evo.ps.setDrumlist(im.drumlist);
				// A drum index past the end of the new list falls back to 0: drumId 5 with three
				// drums becomes 0.
				if(evo.drumId>=im.drumlist.size()) evo.drumId=0;
				boolean isTifDev= evo.getDevIndex() >= 0;
				evo.providesDrumParameter = evo.ps.getDrumListSize() > 0
						& !evo.def.getMOutTiffSelected() & !isTifDev;
				evo.setAutomat(mc.semiAuto);
				rol.dpp.setDrums();
				rol.dpp.refreshUi();
				if(!isTifDev)
				rol.dpp.selectADrum(jobO);
					else {
						int index=evo.getDevIndex();
						evo.setDevIndex(-1);
						mtb.model.selectADevice(index);
						mtb.selectOutType();
					}
			}
		}
		evo.powerTabMaxBeams = im.powerTabMaxBeams;
		evo.log.writeLog("Gui.initDone: defUmfang=" + evo.def.getDefUmfang() + " lastCirc=" + lastCircumference
				+ " maxPower of this machine:" + evo.maxPower);
		// A positive last circumference is adopted only for a CDI-mode job without a drum list;
		// when it differs from the image's value and the job is in auto mode 0, the user sees the
		// new value in the display unit.
		if (lastCircumference > 0 && (jobO.getCDIMode() && !im.hasDrumList)) {
			evo.def.setDefUmfang(lastCircumference);
			double old = jobO.p[jobO.getImageNr()].getCircumference();
			if (rol != null) {
				DrumEntry de = new DrumEntry("CircumferenceEntry", 0, 0, 0);
				de.setCircumference(evo.def.getDefUmfang());
				rol.dpp.setNewCircumference(de, jobO, evo.dProp.alwaysSelectPlateSize);
				evo.log.writeLog("MergeServerCom: set Roller Values !!!!!");
				
				rol.setValues(jobO);
			}
			
			if (rol != null && old != lastCircumference) {
				if(jobO.getAutoMode() == 0) {
				String txt[] = new String[3];
				txt[0] = evo.blang.getMessage(187);
				double d = Converter.mmToUnit(lastCircumference, evo.def.unit);
				txt[1] = evo.blang.getMessage(188) + " " + evo.formatValue(d) + " " + evo.def.unit;
				new Alarmbox(evo, this, txt, Alarmbox.ALARM);
				}
			}
			rol.setHostDisplay();
		}
		// The progress bar gets 20 more, is then set to 100 and hidden, since init is the last
		// step.
		prog_value += 20;
		progressBar.setValue(prog_value);
		prog_value = 100;
		progressBar.setValue(prog_value);
		progressBar.setVisible(false);

		finalizeConnection(evo.getCdiIndex());		
		setToNormal(this, jobO);
		pack();

	}

	/**
	 * A busy server ends the program after an alarm.
	 */
	public void serverBusy() {
		String txt[] = new String[2];
		txt[0] = evo.blang.getMessage(458);
		new Alarmbox(evo, this, txt, Alarmbox.ALARM);
		doQuit();
	}

	/**
	 * Copies machine capabilities from the rc data into evo and this frame, colours the menus for
	 * service or test mode, and decides beam selection. It adds 20 to the progress bar; initDone
	 * finishes it.
	 */
	public void rcValuesRead(RcValues rc) {
		evo.serviceMode = rc.serviceMode;
		evo.enableFilm = rc.enableFilm;
		// Machine Information for display Topview
		// is delivered by Server
		multiBeam = rc.multiBeam;
		firstStepAsOffset = rc.firstStepAsOffset;
		evo.dProp.enhanceRes=rc.enhanceRes ;
		evo.dProp.setDoEnhanceBeams(rc.doEnhanceBeams);
		evo.partialPlateRpm=rc.partialPlateRpm;
		evo.singeTabBeam=rc.singeTabBeam;
		evo.dProp.enhanceBeams=rc.enhanceBeams;

		firstStepMAx = rc.firstStepMAx;
		evo.maxBeams = rc.maxBeams;
		evo.OptikCode = rc.OptikCode;
		evo.laserOnCol = rc.laserOnCol;
		EnvironmentObject.maxAdvStepperFreq = rc.maxAdvStepperFreq;
		evo.partialPlateRpm_across = rc.partialPlateRpm_across;
		evo.setMaxRpm(rc.maxRpm);
		EnvironmentObject.maxAcross = rc.maxAcross;
		evo.maxCirc = rc.maxCirc;
		maxPlateThickness = rc.maxPlateThickness;
		evo.revertOutput = rc.revertOutput;
		evo.allowBeambatch = rc.allowBeambatch;// laser beam preselection
		evo.invertEngraving = rc.invertEngraving;
		evo.beamsPerResolution=rc.beamsPerResolution;
		evo.prodBeamsPerResolution=rc.prodBeamsPerResolution;
		evo.powerValues=rc.powerValues;
		evo.maxRes=rc.maxRes;
		 evo.minRes=rc.minRes;
		evo.schaltzeit=rc.schaltzeit;
		EnvironmentObject.GSTEP=rc.gstep;
		evo.maxEnergyResolution= rc.maxEnergyResolution;
		
		evo.dProp.minEnhanceRes=rc.minEnhanceRes;// min resolution for enhance mode
		evo.dProp.maxEnhanceRes=rc.maxEnhanceRes;// max resolution for enhance mode
		
		evo.aplMinPlateLength=rc.aplMinPlateLength;
		evo.aplMaxPlateLength=rc.aplMaxPlateLength;
		evo.setdoBeamSelection(rc.doBeamSelection);
		// Quality or resolution switching together with the test mode triggers a warning with
		// messages 322 and 323.
		if( (evo.dProp.doQuality | evo.dProp.doResSwitch) & evo.dProp.ABS_TestMode) {
			String txt[] = new String[4];
			txt[0] = evo.blang.getMessage(322);
			txt[1] = evo.blang.getMessage(323);
			new Alarmbox(evo, this, txt, Alarmbox.ALARM);
		}
		if (mb != null) {
			Color col = evo.serviceMode ? evo.glf.serm : evo.glf.mebg;
			if (evo.dProp.ABS_TestMode) col=	evo.glf.testmode;
			if (evo.glf.setColors) {
				mb.setBackground(col);
				m1.setBackground(col);
				m4.setBackground(col);
				hotfold.setBackground(col);
				m2.setBackground(col);
				m3.setBackground(col);
			}
		}
		
		// Beam selection stays on only if the machine offers it, quality or resolution switching
		// is on, service mode is off and the beam selection protocol is in use.
		evo.setdoBeamSelection( rc.doBeamSelection & ( evo.dProp.doQuality | evo.dProp.doResSwitch )& !evo.serviceMode & evo.useBeamSelectionProtokoll);
		evo.setProductivityBeam(rc.productivityBeam);
		evo.enableMetal = evo.dProp.metalBack;
		evo.log.writeLog("enableFilm=" + evo.enableFilm
				+ " enableMetal=" + evo.enableMetal);		
		prog_value += 20;
		progressBar.setValue(prog_value);
	}


	/**
	 * Connects to host myHost when it differs from old. Beam tables are cleared first so none from
	 * the previous host survive. Returns selected on success and false on failure; with old equal
	 * to myHost nothing is reconnected and the connection flag is restored.
	 */
	public boolean doConnect(int old, int myHost, boolean selected, String ip,
			JobObject jobO) {
		boolean connected = selected;
		evo.beamsPerResolution = null;
		evo.prodBeamsPerResolution = null;
		evo.advbeamsPerRes=null;
		evo.log.writeLog("GuiMain.doConnect() : old=" + old + " myHost=" + myHost + " now connect this Host");

		boolean oldc = evo.connectionEstablished;
		// A different host resets partial plate, beam selection and film, and may close the old
		// connection when closeConnections is set.
		if (old != myHost) {
			// reset partial plate
			evo.userSelectedPartialPlate = false;
			evo.setdoBeamSelection(false);
			evo.enableFilm = false;
			boolean error = false;
			MergeConnection mc = null;
			if(evo.dProp.closeConnections){
				try {
					MergeConnection oldmc = evo.getMergeConnection(old);
					oldmc.connectionLost();
				} catch (Exception ex) {
					System.out.println("Unable to close old connection!");
				}
			}
			String address = null;
			try {
				evo.setis415(false);
				mc = evo.getMergeConnection(myHost);
				// A fresh beam config vector is made before init, so the new host fills it from
				// scratch.
				evo.beamconfig = new Vector();
				mc.init(evo.User, 22,
				VersionInfo.getMaxUiVersion(), evo.dProp.disableVersionCheck,evo.hasPreMount);
				error = !mc.connectHost(this, evo.dProp.netTimeout, evo.dProp.netTimeout);
				address = mc.address;
			} catch (Exception ex) {
				error = true;
				address = ip;
			}
			// On failure the timeout path runs, the host's status comes from the connection, and
			// the UI is re-enabled.
			if (error) {
				connectionTimeout(address);
				connected = false;
				evo.serverRunsLocal = false;
				busy = false;
				if (myHost >= 0 && mc != null)
					cdiStatus[myHost] = mc.getStatus();
				setToNormal(this, jobO);
				setEnable(true, jobO);
			} else {
				evo.log.writeLog("GuiMain: connectHost: host=" + address);
				noServer = false;
				
				// Success selects the host as the CDI index and records whether it runs on this
				// machine.
				evo.setCdiIndex(myHost);
				
				evo.serverRunsLocal = mc.isLocalHost();
				if (myHost >= 0)
					cdiStatus[myHost] = 0;
				// With a JDF server, the new host's address is sent as a CDI add command.
				if (jdfServerConnected) {
					String name = MergeConnection.getHostAdress(mc.host.who);
					gebc.sendCommand(Cdid_Commands.CMD_CDIADD, "IP=" + name);
				}
			}
			if (rol != null && evo.dProp.CdiType == 2)
				if (connected)
					rol.setRTitle(address);
				else
					rol.setRTitle("Unconnected");
			if (rol != null) {
				rol.pTPanel.setEnabled(true);
				rol.lend.model.setEnabled(true);
				if (jdfsm != null)
					jdfsm.jsp.setEnabled(jdfServerConnected);
			}
		} else {
			evo.connectionEstablished = oldc;
			setToNormal(this, jobO);
			setEnable(true, jobO);
		}
		// The film index is worked out again for the job's plate size and the job stored back in
		// am.
		jobO.plIndex = evo.ps.identifyFilm(jobO.getPlateWidth(),jobO.getPlateHeight(), (evo.dProp.CdiType != 4));
		am.setActualJobObjectAndSetUi(jobO);
		return connected;
	}

	/**
	 * Replaces the properties with a fresh read from the home directory for this user.
	 */
	private void doProp() {
		evo.dProp = new Properties(evo.Home, evo.User, File.separator);
	}

	/**
	 * Stores a copy of p in slot index of the current job, so later changes to p do not reach the
	 * job; synchronized so two callers cannot interleave.
	 */
	public synchronized void setActualParObject(Par p, int index) {
		JobObject jobO = am.getActualJobObjectAndSetUI();
		jobO.p[index] = p.copyPar(p);
		am.setActualJobObjectAndSetUi(jobO);
	}

	/**
	 * Scans the first column until a null entry or the end of the array, ignoring case: rows "A",
	 * "B", null and name "b" give 1; no match gives -1.
	 */
	public int getPlateIndex(String[][] plates, String name) {
		int i = 0;
		try {
			while (plates[i][0] != null) {
				if (plates[i][0].equalsIgnoreCase(name))
					return i;
				i++;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			return -1;
		}
		return -1;
	}

	
	/**
	 * Swaps the file of image no for newFile after the user confirms. p keeps a copy of the old
	 * settings; after the new image is checked, its power, clip, repeat, position and scaling
	 * settings are copied back from p, the display is updated, and the image is converted for
	 * viewing.
	 */
	public void replaceOriginal(int no, String newFile, int mode,
			JobObject jobO) {
		String res[] = MainMethods.splitString(newFile);
		String txt[] = new String[3];
		txt[0] = evo.blang.getMessage(144);
		System.out.println("replaceOriginal() newFile=" + newFile
				+ " The new filename is:" + res[1]);
		txt[1] = jobO.p[no].ipath + jobO.p[no].images + " -> " + newFile;
		Alarmbox al = new Alarmbox(evo, this, txt,  Alarmbox.CONFIRMATION);
		if (al.OK) {
			// In rotate mode wasRot stays false, so the image ends unrotated; otherwise the old
			// rotation is restored at the end.
			boolean wasRot = false;
			Par p = new Par();
			if (mode == mtb.ROTATE)
				jobO.p[no].gi.setRotation(false);
			else
				wasRot = jobO.p[no].gi.getRotation();
			jobO.p[no].gi.setRotation(false);
			p = jobO.p[no].copyPar(jobO.p[no]);
			jobO.p[no].ipath = res[0];
			jobO.p[no].images = res[1];
			evo.log.writeLog(" GravurPanel.replaceOriginal(). : lencheck now ipath="
					+ jobO.p[no].ipath + " File=" + jobO.p[no].images);
			jobO.p[no].setLenImage(null);
			HandlePar job = new HandlePar(this, this, evo);
			Par ca = job.checkImage(jobO.p[no], evo.drives);
			// checkImage returns null for a file that is not a valid image; the method then stops
			// with an alarm.
			if (ca == null) {
				txt = new String[1];
				txt[0] = jobO.p[no].ipath + jobO.p[no].images + " "
						+ evo.blang.getMessage(3);
				new Alarmbox(evo, this, txt, Alarmbox.ALARM);
				evo.log.writeLog("GravurPanel.replaceOriginal() "
						+ jobO.p[no].ipath + jobO.p[no].images
						+ " is not a valid Image (from checklen) !");
				return;
			}
			mess.setMessage(evo.blang.getMessage(1) + " " + jobO.p[no].images + " "
					+ evo.blang.getMessage(2), 2, 5);
			jobO.p[no] = jobO.p[no].copyPar(ca);
			jobO.setImageNr(no);
			jobO.View = true;
			jobO.p[no].acrossX = p.acrossX;
			jobO.p[no].engraveRPM = p.engraveRPM;
			jobO.p[no].Focusoffset = p.Focusoffset;
			jobO.p[no].setCircumference(p.getCircumference());
			jobO.p[no].superskip = p.superskip;
			jobO.p[no].laserPower = p.laserPower;
			jobO.p[no].yall = p.yall;
			jobO.p[no].ystartcol = p.ystartcol;
			jobO.p[no].ystopcol = p.ystopcol;
			jobO.p[no].ygapcol = p.ygapcol;
			jobO.p[no].yfrascol = p.yfrascol;
			jobO.p[no].yfraecol = p.yfraecol;
			jobO.p[no].xall = p.xall;

			jobO.p[no].xgapcol = p.xgapcol;
			jobO.p[no].xfrascol = p.xfrascol;
			jobO.p[no].xfraecol = p.xfraecol;
			jobO.p[no].gi.setPositioned(p.gi.isPositioned());
			jobO.addSetPos(no, p.gi.isPositioned());
			if (evo.dProp.Cdi_Plate) {
				jobO.p[no].gi.setImageDistance(p.gi);
				jobO.p[no].gi.setFinalFrame(p.gi.getFinalFrame());
				jobO.p[no].gi.setKBLR(p.gi.getKBLR());
				jobO.p[no].gi.setKBTB(p.gi.getKBTB());
			}
			jobO.p[no].acrossStart = p.acrossStart;
			/* Rotation case */
			if (mode == mtb.ROTATE) {
				// Rotation swaps the clip axes. The new X range is the old Y range, the new Y
				// start is imageWidth - clipStartX - clipWidth, and the new Y end is imageWidth -
				// clipStartX. For example, width 100, height 80, start x 10 and clip width 30 give
				// Y 60 to 90.
				double xlen = p.gi.getClipWidth();
				DPoint start=p.gi.getClipStart();
				DPoint end=p.gi.getClipEnd();
				jobO.p[no].gi.setXClipStart(start.getY());
				jobO.p[no].gi.setXClipEnd(end.getY());
				start=p.gi.getClipStart();
				end=p.gi.getClipEnd();
				jobO.p[no].gi.setYClipStart(p.gi.getImageWidth()-start.getX()-xlen);
				start=p.gi.getClipStart();
				jobO.p[no].gi.setYClipEnd(p.gi.getImageWidth()-start.getX());
			}/* End Rotation-Part */
			// dim and clip are only used in the log line; the clip is mirrored on the saved copy
			// and then cloned into the new image.
			DPoint dim = new DPoint(p.gi.getImageWidth(),p.gi.getImageHeight());
			DBox clip = p.gi.getClipBounds();
			p.showRotated();
			System.out.println("replaceOriginal() mode=" + mode + " dim =" + dim
					+ " clip=" + clip);
			p.gi.mirrorClip(mode);
			
			jobO.p[no].gi = p.gi.cloneClips(jobO.p[no].gi);
			jobO.p[no].clipUser = p.clipUser;
			jobO.p[no].clipMode = p.clipMode;

			jobO.p[no].gi.setXRep(p.gi.getXRep());
			jobO.p[no].gi.setYRep(p.gi.getYRep());
			jobO.p[no].gi.setStagger(p.gi.getStagger());
			jobO.p[no].gi.setOffset(p.gi.getOffset());
			jobO.p[no].repUser = p.repUser;

			// x- and y-Position & modes too:
			jobO.p[no].gi.setYPosition(p.gi.getPosition().getY());
			jobO.p[no].gi.setYGap(p.gi.getYGap());
			jobO.p[no].gi.setYZoom(p.gi.getYZoom());

			jobO.p[no].gi.ymode1 = p.gi.ymode1;
			jobO.p[no].ydropMode = p.ydropMode;
			jobO.p[no].yscaleUser = p.yscaleUser;
			jobO.p[no].gi.yDrop=p.gi.yDrop;

			jobO.p[no].xdropMode = p.xdropMode;
			jobO.p[no].gi.setXGap(p.gi.getXGap());
			jobO.p[no].gi.setXZoom(p.gi.getXZoom());
			jobO.p[no].xoffset=p.xoffset;


			jobO.p[no].gi.setXPosition(p.gi.getPosition().getX());

			jobO.p[no].xmode1 = p.xmode1;
			jobO.p[no].xscaleUser = p.xscaleUser;

			jobO.p[no].setLPIs(p.getLPIs());
			jobO.p[no].imageHasLCInfo=p.imageHasLCInfo;

			// Without Cdi_Plate the circumference and across checks run on the current image.
			if (!evo.dProp.Cdi_Plate) {
				CircCheck ld = new CircCheck(this, jobO, jobO.getImageNr());
				ld.setGui(this);
				AcrossCheck ad = new AcrossCheck(jobO.p[jobO.getImageNr()]);
				jobO.p[jobO.getImageNr()] = ad.setGui(jobO.p[jobO.getImageNr()]);
			}

			if (rol != null && rol.isVisible())
				rol.setImageNr(jobO.getImageNr(), jobO);
			mtb.setEnabled(true);
			if (rol != null)
				rol.setEnable(true, jobO);
			setValues(jobO);
			jobO.View = true;
			dp.getCdiPixels(jobO);
			DPoint pos=jobO.p[no].gi.getPosition();
			dp.positionChecker(no, pos.getX(), pos.getY(),false);
			// A rotated image that could not be positioned loses its repeat, stagger, offset and
			// drop settings and goes back to single placement.
			if (mode == mtb.ROTATE && !jobO.p[no].gi.isPositioned()) {
				txt = new String[3];
				txt[0] = evo.blang.getMessage(147);
				txt[1] = evo.blang.getMessage(148);
				new Alarmbox(evo, this, txt, Alarmbox.ALARM);
				jobO.p[no].gi.setXRep(1);
				jobO.p[no].gi.setYRep(1);
				jobO.p[no].gi.setStagger(0.0);
				jobO.p[no].gi.setOffset(0.0);
				jobO.p[no].repUser = false;
				jobO.p[no].gi.yDrop=0.0;
				jobO.p[no].xdropMode = 0;
				jobO.p[no].gi.setXGap(0.0);
				jobO.p[no].xoffset=0.0;
				jobO.p[no].xmode1 = 0;
				jobO.p[no].gi.ymode1 = 1;
			}
			mess.setMessage(evo.blang.getMessage(76), 3, 3);
			LenImage li = new LenImage(this, evo, null, evo.getScale(), jobO.p[jobO.getImageNr()], jobO.getImageNr(),
					evo.def.getViewMode(jobO.p[jobO.getImageNr()]), false);
			li.convert(evo.dProp.viewQuality);
			jobO.p[jobO.getImageNr()] = li.p;
			jobO.setEdit(true);
			jobO.p[jobO.getImageNr()].gi.setRotation(wasRot);
			dp.mach();
		}
	}

	/**
	 * Starts the current hotfolder job with the send route from getSendWay, the job's file set and
	 * the optimize setting.
	 */
	public void doStart() {
		AutoLoad aal = (AutoLoad) am.getActualElement();
		JobObject jobO = aal.jobO;
		setEnable(false, jobO);
		System.out.println("-<-<-<-<-< Now start job from index="+am.getHotfolderIndex()+" Name=>"+aal.getName()+"<");
		System.out.println("-<-<-<-<-< TargetHost:"+aal.jobO.getTargetHost());
		jobO.JobFile = null;
		boolean pp=false;
		// mode false and pp false; TIFF output is allowed.
		int[] send = getSendWay(false, jobO,true,pp);
		boolean useSavedJobo=false;
		new MainMethods().startJob(parent,jobO,aal.fset,useSavedJobo,send, evo.dProp.optimize);		
	}

	/**
	 * Steps the hotfolder index by one, clamped to 0 and size - 1, switches to that entry and
	 * reloads its values, with events locked meanwhile.
	 */
	class BtListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			if (hp != null)
				hp.stopHelp();
			Object o = e.getSource();
			if ((e.getModifiers() & left_Button_Mask) > 0) {
				lockEvents(true);// Disable all other events while processing this
				index = am.getHLIndex();
				if (o == bt_back && bt_back.isEnabled()) {
					System.out.println("Mouse Released on bt_back");
					index--;
					if (index < 0)
						index = 0;
					AutoLoad al = (AutoLoad) am.getElementAt(index);
					am.switchHotfolderObject(al);
					am.setValues();
				} else if (o == bt_ff && bt_ff.isEnabled()) {
					System.out.println("Mouse Released on bt_ff");
					index++;
					if (index > am.getHLSize() - 1)
						index = am.getHLSize() - 1;
					AutoLoad al = (AutoLoad) am.getElementAt(index);
					am.switchHotfolderObject(al);
					am.setValues();
				}
				lockEvents(false);
			}
		}
	}

	/**
	 * res[0] is a sum of MainMethods flags for the route, res[1] the compression code. Example: a
	 * local host, CdiType 2, sunStartMode, no TIFF, a target host and CDI mode give LOCAL + CDIJOB
	 * + TARGETLEN; because the local route turns off Len++, res[1] is the plain image type.
	 */
	public int[] getSendWay(boolean mode, JobObject jobO, boolean allowTif, boolean pp) {
		int[] res = new int[2];
		int send = 0;
		boolean isLocal = true;
		if (evo.getCdiIndex() > -1 && evo.getConnectionSize() > 0)
			isLocal = evo.getSelectedMergeConnection().isLocalHost();
		boolean keepLocal = false;
		boolean sunStartMode=evo.dProp.sunStartMode;
		boolean tif=evo.def.getMOutTiffSelected();
		if(pp) tif=evo.def.getPPOutTiffSelected();
		if(tif)sunStartMode=false;
		// TIFF output turns sunStartMode off, so the job is only kept local on a local host with
		// CdiType 2 and sunStartMode.
		if (isLocal && evo.dProp.CdiType == 2 && sunStartMode )
			keepLocal = true;
		boolean sun = false;
		if (keepLocal) sun = true;
		if (mode | keepLocal)
			send += MainMethods.LOCAL;
		boolean noLenPlusPlus = false;
		if (sun) noLenPlusPlus = true;
		boolean allowTifForCDI =allowTif & (tif | (evo.def.fileMode & evo.def.targetTif));
		// A CDI job is sent only with a target host in CDI mode and TIFF not allowed; otherwise it
		// is converted, with TIFF conversion when allowed.
		if (jobO.getTargetHost() != null & jobO.getCDIMode() && !allowTifForCDI)
			send += MainMethods.CDIJOB;
		else {
			send += MainMethods.CONVERT;
			if (allowTifForCDI)
				send += MainMethods.TARGETTIFCONV;
		}
		 int ftype =jobO.getImageType(pp);
		int compr = 0;
		// CDI mode targets LEN, with Len++ compression when enabled and not local; otherwise TIFF
		// compression applies and bit 4 of targetFileType selects GRO instead of TIFF.
		if (jobO.getCDIMode()) {
			send += MainMethods.TARGETLEN;
			if (evo.dProp.Lenplusplus & !noLenPlusPlus)
				compr = evo.encodeLenCompression(ftype);
			else
				compr = ftype;
		} else {
			compr =evo.encodeTifCompression(evo.getTifCompression(evo.isPP),ftype);
			if ((evo.dProp.targetFileType & 4) > 0)
				send += MainMethods.TARGETGRO;
			else
				send += MainMethods.TARGETTIF;
		}
		res[0] = send;
		res[1] = compr;
		return res;
	}

	/**
	 * Routes the window close to doQuit and tracks the maximized state for position and size
	 * saving.
	 */
	class WDListener extends WindowAdapter {

		public void windowClosing(WindowEvent ev) {
			if (ev.getID() == WindowEvent.WINDOW_CLOSING)
				doQuit();
		}

		@Override
		public void windowStateChanged(WindowEvent e) {
			System.out.println(
			        "WindowStateListener method called: windowStateChanged." + e);
			int state=e.getNewState();
			// Any maximized bit counts, so a window maximized in one direction only is also
			// treated as maximized.
			maximized=(state & MAXIMIZED_BOTH)>0;
		}
	}
	
	/**
	 * Stores window positions in the defaults, ignored while events are locked, while maximized or
	 * when headless. The roller and JDF window are kept as offsets from the main window; moving
	 * the main window moves the roller by that offset if w_move is set.
	 */
	public void componentMoved(ComponentEvent e) {
		if (isLocked() || maximized || evo.getHeadless())
			return;
		Point p;
		try {			
			p = e.getComponent().getLocationOnScreen();
		} catch (Exception ex) {
			return;
		}
		// Example: main at x 100 and roller at 850 give Rlocx 750; if the main window later moves
		// to 200 the roller goes to 950.
		if (e.getSource() == rol) {
			if (merge_moved) {
				rol.repaint();
				merge_moved = false;
				return;
			}			
				evo.def.Rlocx = p.x - evo.def.Guilocx;
				evo.def.Rlocy = p.y - evo.def.Guilocy;				
			
		} else if (e.getSource() == jdfw) {
			evo.def.jRlocx = p.x - evo.def.Guilocx;
			evo.def.jRlocy = p.y - evo.def.Guilocy;
			shoJdf.setEnabled(false);
		} else {
			// merge_moved lets the roller's next move event, caused by the setLocation below, pass
			// without changing its offset.
			merge_moved = true;
			evo.def.Guilocx = p.x;
			evo.def.Guilocy = p.y;
			int x = evo.def.Guilocx + evo.def.Rlocx;
			int y = evo.def.Guilocy + evo.def.Rlocy;
			if (evo.def.w_move) {
				rol.setLocation(x, y);
				rol.validate();
			}
			
				setDFSPosition();
		}
	}

	public void componentHidden(ComponentEvent e) {
	}

	/**
	 * Only resizes of the main frame change the display size.
	 */
	public void componentResized(ComponentEvent e) {
		if (e.getSource() == this) {
			setNewSize();
		}

	}

	/**
	 * The display gets the panel width minus the tool panel width and the tool panel height.
	 * Example: panel 900 wide and a tool panel 200 by 600 give 700 by 600. Without a tool panel
	 * the height is the panel's.
	 */
	public void setNewSize() {
		Dimension d = dPan.getSize();
		Dimension dt = toolB != null ? toolB.getSize() : new Dimension(0, d.height);
		// On maximizing, the stored size is backed up once; on restoring, the backup is written
		// back and cleared, so the saved size is the normal one.
		if (maximized && sbackup == null)
			sbackup = new Dimension(evo.def.SdCgrx, evo.def.SdCgry);
		evo.def.SdCgrx = d.width - dt.width;
		evo.def.SdCgry = dt.height;
		if (!maximized && sbackup != null) {
			evo.def.SdCgrx = sbackup.width;
			evo.def.SdCgry = sbackup.height;
			sbackup = null;
		}
		Dimension sdSize = new Dimension(evo.def.SdCgrx, evo.def.SdCgry);
		dp.setSize(sdSize);
		dp.mach();
	}

	/**
	 * Display size from before maximizing; null while not maximized.
	 */
	Dimension sbackup = null;

	public void componentShown(ComponentEvent e) {
	}

	/**
	 * Example: outside patcher mode, with a valid hotfolder and the roller item enabled, outside
	 * queue view, the title is "Merger     >name< File Mode".
	 */
	public void dsetTitle() {
		String wert = "";
		if (isPPStandalone())
			wert += "PlatePatcher  ";
		else
			wert += "Merger";
		if (evo.enableSleeve & false)
			wert += " >Sleeve<";
		if (am.hasOneValid() && shoRoller.isEnabled())
			wert += "     >" + am.getSelectedHotFolder() + "<";
		if(mtb.model.queueView) {
			wert+=" AE Manual Mode";
		} else {
			wert+=" File Mode";
		}
		super.setTitle(wert);
	}

	private void refresh() {
		smn.updateMenubar();
	}

	/**
	 * Sets the wait or normal cursor on Co, the display and the JDF table. Once visible, it also
	 * enables the UI when not waiting and not engraving.
	 */
	private void setAndEnable(Component Co, boolean wait, JobObject jobO) {
		Cursor cu;
		if (wait)
			cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else
			cu = Cursor.getDefaultCursor();
		Co.setCursor(cu);
		if (dp != null)
			dp.setCursor(cu);
		if (jdftable != null)
			jdftable.setCursor(cu);
		try {
			// Exceptions from setEnable are dropped here.
			if (isVisible())// Not necessary on Startup
				setEnable(!wait & !engraving, jobO);
		} catch (Exception e) {
		}
	}

	public void setToWait(Component Co, JobObject jobO) {
		setAndEnable(Co, true, jobO);
	}

	public void setToNormal(Component Co, JobObject jobO) {
		setAndEnable(Co, false, jobO);
	}

	public void setChild() {
		child = true;
	}
	 
	/**
	 * Local path of the raster drive in the drive table.
	 */
	public String getRasterDrive() {
		return new NetTbl().getRasterDrive(evo.drives).getLocalPath();
	}

	/**
	 * Copies a URL to outpath in 16 KB blocks and prints progress. Returns true when the copy
	 * finished and false for a malformed URL or any I/O error.
	 */
	private boolean getImage(String in, String outpath) {
		boolean error = true;
		boolean done = false;
		long bytesRead = 0;
		int counter = 0;
		int rate = 0;
		int buffersize = 16384;
		byte[] buf = new byte[buffersize];

		URLConnection urc;
		DataInputStream dis = null;
		FileOutputStream fos = null;
		URL url;
		String tmp;
		double r = 0;

		int n = in.lastIndexOf("/");
		String fname = in;
		if (n != -1) {
			fname = in.substring(n + 1, in.length());
		}
		try {
			url = new URL(in);

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return (false);
		}
		try {
			urc = url.openConnection();
			dis = new DataInputStream(urc.getInputStream());
			fos = new FileOutputStream(new File(outpath));

			long startTime = (new Date()).getTime();
			// error is true until an I/O failure, so the loop ends at end of stream or on failure.
			while (error && !done) {

				n = dis.read(buf, 0, buffersize);
				if (n == -1) {
					done = true;
					continue;
				}
				counter += n;

				if (rate >= 500)
					tmp = Converter.formatDouble((double) rate / 500d, 5, 1)
							+ " kByte/sec, ";
				else
					tmp = Converter.formatInt(rate * 2, 5) + " Byte/sec, ";
				bytesRead += n;
				int timeneeded = (int) ((new Date()).getTime() - startTime);
				tmp += "average:";
				// r is bytes per millisecond, about kB per second: 32768 bytes in 16 ms give 2048.
				r = ((double) (bytesRead) / (double) timeneeded);

				if (r >= 1) {
					tmp += (Converter.formatDouble(r, 5, 1) + " kByte/sec ");
				} else
					tmp += (Converter.formatInt((int)(r * 1000), 5) + " Byte/sec ");
				tmp += ")";
				System.out
						.println((bytesRead / 1000) + "k of " + fname + "  (at "
								+ tmp);
				fos.write(buf, 0, n);
			}
			fos.close();
			dis.close();
		} catch (IOException iie) {
			System.out.println("GuiMain.getImage() Exception:" + iie);
			iie.printStackTrace();
			error = false;
		}
		// A true result means the copy finished.
		return (error);
	}
	/**
	 * Options: -i batch file split into path and name, -r root, -stagso, -h headless, -t home
	 * directory. Arguments are matched by prefix, so any argument starting with -h sets headless.
	 */
	public static void main(String[] args) {
		String root=null;
		String path=null;
		String file=null;
		String home=null;
		boolean stagSO=false;
		boolean headless=false;
		try {
			for (int n = 0; n < args.length; n++) {
				String tmp = args[n];
				if (tmp != null) {
					System.out.println("Par="+tmp);
					if (tmp.startsWith("-i")) {
						String st = tmp.substring(2, tmp.length()).trim();
						path = Converter.getPath(st);
						file = Converter.getFileName(st);							
					} else if (tmp.startsWith("-r")) {
						root=tmp.substring(2, tmp.length()).trim();
					} else if(tmp.startsWith("-stagso")){
						stagSO=true;
					}else if(tmp.startsWith("-h")){
						headless=true;
					}else if(tmp.startsWith("-t")){
						home=tmp.substring(2, tmp.length()).trim();
					}
				}

			}
		} catch (ArrayIndexOutOfBoundsException e) {

		}
		GuiMain window = null;
		try {						
			EnvironmentObject evo=new EnvironmentObject(home);
			evo.stagSO=stagSO;
			evo.setHeadless(headless);
			// A positive result from init means the environment could not be built; the user sees
			// a message on a temporary frame and the process ends.
			if(evo.init()>0) {
				JFrame f = new JFrame(); // Prepare a hidden parent
				f.setVisible(true);
				String[] text=new String[1];
				text[0]="Fatal Error, Grapholas Environment can not be created !";
				JOptionPane.showMessageDialog(f,text);
				f.dispose();
				System.exit(0);
			}
			window = new GuiMain(root,path,file,evo);			
			window.inAnApplet = false;
			window.pack();
			window.addComponentListener(window);
			window.underconstruction = false;						
		} catch (Exception e) {
			System.out.println("Catched Exception in Main.");
			e.printStackTrace();
			System.out.println("Force System.exit() now !");
			if(window!=null){
				JOptionPane.showMessageDialog(window,"Fatal Error, Catched Exception in Main.\n"+e.toString());
			}else{
				JFrame f = new JFrame(); // Prepare a hidden parent
				f.setVisible(true);
				StackTraceElement[] ste=e.getStackTrace();
				String[] text=new String[ste.length+1];
				text[0]="Fatal Error, Catched Exception in Main."+e.toString();
				for(int n=0;n<ste.length;n++) {
					text[n+1]=ste[n].toString();
				}
				JOptionPane.showMessageDialog(f,text);			
				f.dispose();				
			}
			System.exit(0);
		}
	}
	public void doTestBeamSelection() {
	}
	
	/**
	 * Reads the rc file and sets the two TIFF mirror flags from their keys, ignoring case; returns
	 * false when the file has no entries.
	 */
	private boolean getAllKeys() {
		GravurrcAccess ga=new GravurrcAccess();
		int size=ga.openRc();
		System.out.println("GuiMain.getAllKeys() size="+size);
		if(size<1) return false;
		
		for(int n=0;n<size;n++) {			
			if(ga.getKey(n).equalsIgnoreCase("TIFF_FORCE_YMIRROR")) {
				evo.tiff_ymirr=Converter.checkState(ga.getValue(n));
			} else if(ga.getKey(n).equalsIgnoreCase("TIFF_FORCE_XMIRROR")) {
				evo.tiff_xmirr=Converter.checkState(ga.getValue(n));
			}
		}
		System.out.println("GuiMain.getAllKeys() tiff_ymirr="+evo.tiff_ymirr+" tiff_xmirr="+evo.tiff_xmirr);
		return true;
	}

	/**
	 * The drag ghost image goes to the display and, when present, to the tool panel canvas.
	 */
	@Override
	public void setGhost(BufferedImage obj) {
		if(dp!=null) {
			dp.cdtl.setImageGhost(obj);
			if (toolB != null)
				toolB.canvas.cdtl.setImageGhost(obj);
		}
	}

	/**
	 * Loads the images of a dropped job into the current hotfolder job. Each image becomes a
	 * GFileObject with its key and JDF object, tagged with this host's address when it resolves.
	 * With a JDF broker, each key is set to MERGE state. The copy flag of the last element applies
	 * to the whole load.
	 */
	@Override
	public void dropppedJob(JobElement jobj) {
		AutoLoad alo=(AutoLoad)am.getActualElement();
		String name=null;
		try {
			InetAddress niadr=InetAddress.getLocalHost();
			name=niadr.getHostAddress();
		} catch (Exception e) {
		}
		String dir=null;
		setToWait(this, alo.jobO);
		GFileObject[] gfo=new GFileObject[jobj.size()];
		boolean copy=true;
		for(int n=0;n<jobj.size();n++) {
			ImageElement obj=jobj.elementAt(n);
			copy=obj.copy;
			gfo[n]=new GFileObject(Converter.getFileName(obj.getPathName()), 0, false,
					" ");
			gfo[n].setKey(obj.key, obj.Id);
			gfo[n].jlo=obj.getJDFObject();
			if(gfo[n].jlo!=null) gfo[n].jlo.host=name;
		if(dir==null) {
			dir = Converter.getPath(obj.getPathName());			
			if (dir.startsWith("ftp://")) {
				int i = obj.path.lastIndexOf("/");
				if (i > 0)dir = obj.path.substring(0, i+1);				
			}
		}
		if (gebc != null) {
				if(name==null)
				gebc.sendCommand(Cdid_Commands.CMD_SETSTATE, "KEY=" + obj.key + " STATE=MERGE");
							else
								gebc.sendCommand(Cdid_Commands.CMD_SETSTATE, "KEY=" + obj.key + " STATE=MERGE"
										+" HOST="+name);
						}
		}
		boolean noProgress=false;
		
		LoadImage li = null;
		try {
			boolean isPP=false;
			boolean ignore =false;
			li = new LoadImage(this, evo, this, alo.jobO,ignore ,false,noProgress);
			li.dragDropCopy=!copy;
			li.fileDragDrop=true;
			li.doStart(dir,gfo,null,copy,isPP,false);		
		} catch (Exception e) {
		}
		
		
	}

	/**
	 * One dropped image: its key is set to MERGE state, with this host's address when it resolves,
	 * and the image is loaded from its directory with the same ftp handling as dropppedJob; the
	 * display then takes focus.
	 */
	@Override
	public void dropppedImage(ImageElement obj) {
		// there is one dropped image
		AutoLoad alo=(AutoLoad)am.getActualElement();
		
		String name=null;
		try {									
				InetAddress niadr=InetAddress.getLocalHost();
				name=niadr.getHostAddress();
		} catch (Exception e) {
		}
		if(name==null)
			gebc.sendCommand(Cdid_Commands.CMD_SETSTATE, "KEY=" + obj.key + " STATE=MERGE");
		else
			gebc.sendCommand(Cdid_Commands.CMD_SETSTATE, "KEY=" + obj.key + " STATE=MERGE"
					+" HOST="+name);
		
		setToWait(this, alo.jobO);
		boolean noProgress=false;
		LoadImage li = null;
		try {
			GFileObject[] gfo=new GFileObject[1];
		gfo[0] = new GFileObject(Converter.getFileName(obj.getPathName()), 0, false,
						" ");
		gfo[0].setKey(obj.key, obj.Id);
		gfo[0].jlo=obj.getJDFObject();
		gfo[0].jlo.host=name;
		li = new LoadImage(this, evo, this, alo.jobO,true ,false,noProgress);
		boolean isPP=false;
		String dir = Converter.getPath(obj.getPathName());		
		if (dir.startsWith("ftp://")) {
			int i = obj.path.lastIndexOf("/");
			if (i > 0) dir = obj.path.substring(0, i+1);
		}
		li.doStart(dir,gfo,null,obj.copy,isPP,false);		
				} catch (Exception e) {
				}
			dp.requestFocus();
			
	}

	/**
	 * Several dropped images: all keys are set to MERGE state first, then every image is loaded
	 * from the first image's directory with the first image's copy flag.
	 */
	public void dropppedImages(Vector<ImageElement> obj) {
		AutoLoad alo=(AutoLoad)am.getActualElement();
		
		String name=null;
		try {									
				InetAddress niadr=InetAddress.getLocalHost();
				name=niadr.getHostAddress();
		} catch (Exception e) {
		}
		setToWait(this, alo.jobO);
		for(int n=0;n<obj.size();n++) {
		ImageElement ie=obj.elementAt(n);
		if(name==null)
			gebc.sendCommand(Cdid_Commands.CMD_SETSTATE, "KEY=" + ie.key + " STATE=MERGE");
		else
			gebc.sendCommand(Cdid_Commands.CMD_SETSTATE, "KEY=" + ie.key + " STATE=MERGE"
					+" HOST="+name);
		
		}
		boolean noProgress=false;
		if (jdftable != null) jdftable.model.updateTable();
		LoadImage li = null;
		try {
			GFileObject[] gfo=new GFileObject[obj.size()];
			for(int n=0;n<obj.size();n++) {
			ImageElement ie=obj.elementAt(n);		
			gfo[n] = new GFileObject(Converter.getFileName(ie.getPathName()), 0, false,
							" ");
				gfo[n].setKey(ie.key, ie.Id);
				gfo[n].jlo=ie.getJDFObject();
				gfo[n].jlo.host=name;
			}
			li = new LoadImage(this, evo, this, alo.jobO,true ,false,noProgress);
			boolean isPP=false;
			ImageElement ie= obj.elementAt(0);
			String dir = Converter.getPath(ie.getPathName());
			
			if (dir.startsWith("ftp://")) {
				int i = ie.path.lastIndexOf("/");
				if (i > 0) dir = ie.path.substring(0, i+1);
			}
			if(gfo!=null)li.doStart(dir,gfo,null,ie.copy,isPP,false);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		
	}
	/**
	 * With connectCdis, a new server link and event handler are made and no CDI is selected. The
	 * hosts list is then built; unless CdiType is 4 or in file mode, a host is connected, else the
	 * saved device is selected. Returns false only when selecting a host fails.
	 */
	private boolean doInitHostConnection(boolean connectCdis) {
		boolean fmo=isPPStandalone() || onlytif || evo.stagSO;
		System.out.println("GuiMain.doInitHostConnection() fmo="+fmo);
		if(connectCdis) {
		msc = new MergeServerCom(this);
		msc.expect415response=false;
		evH = new MergeEventHandler(msc,evo.log,false,evo);
		evo.setCdiIndex(-1);
		}
		mtb.model.createHostsList(null,fmo);
		evo.serverRunsLocal = true;
		boolean ok = true;
		if (evo.dProp.CdiType != 4 && !fmo) {
			am.getActualJobObjectAndSetUI();
			System.out.println("GuiMain.doInitHostConnection() now try to connect to host!");
			evo.setdoBeamSelection(false);
			int myHost = HostByName(evo.def.connectedCDI);
			// For an unknown saved host with at most two connections, the last one is used: size 2
			// gives index 1.
			if (myHost == -2) {
				int size = evo.getConnectionSize();
				if (size <= 2)
					myHost = size - 1;
			}
			System.out.println("GuiMain.doInitHostConnection()  myHost=" + myHost);
			// With a device selected, the local host is chosen and the default job is forced in;
			// otherwise the saved CDI host is selected.
			boolean cdiSelected = evo.getDevIndex() < 0;
			if(!cdiSelected) {
				myHost=this.HostByName("127.0.0.1");
				mtb.model.selectAHost(myHost, evo.def.connectedCDI,false);
				loadDefaultJob(true);
			}else {				
				ok = mtb.model.selectAHost(myHost, evo.def.connectedCDI,false);
				System.out.println("GuiMain.doInitHostConnection() selectAHost done");
				if (!ok) {
					return false;
				}
			}
			mstb.setOutType();
			rol.lend.model.setEnabled(true);
		} else {
			// ignoreEvents stops the combo change from acting as a user selection; in file mode
			// the device is only shown, not selected.
			mtb.model.ignoreEvents = true;
			mtb.model.cm[0].setSelectedIndex(evo.getDevIndex());
			if(!fmo) mtb.model.selectADevice(evo.getDevIndex());
			noServer = true;
			mtb.model.ignoreEvents = false;
		}
		return true;
	}

	public void printJobI(String s){	
		JobObject jobO = am.getActualJobObjectAndSetUI();
		System.out.println("printJobI() ------------"+s+"---------->NumberOfImages="+jobO.NumberOfImages);
	}
	public void printJobInfo(JobObject jobO) {
		
		for(int n=0;n<jobO.NumberOfImages;n++) {
			System.out.println("printJobInfo n="+n+" name="+jobO.p[n].images);
		}
	}
	/**
	 * Forwards every event from the broker client to the parser, which passes it to ppssc.
	 */
	class MyListener implements GrapholasMessageListener{
		//Receive all events as ReadObjects from the EventBroker		
		public void whenDataArrived(ReadObject obj) {
			gep.consumeEvent(obj);
		}

	}
	
	/**
	 * A dropped .cdi job is copied or moved into the working directory and loaded; other files
	 * load as images into the current job. Only the first file decides between job and images. The
	 * directory is taken from the last file whose canonical path could be read.
	 */
	@Override
	public void filesDropped(File[] files,   boolean copy) {
		GFileObject[] gfo=new GFileObject[files.length];
		String sDir=null;
		JobObject jobO=am.getActualJobObjectAndSetUI();
		System.out.println("---> GuiMain.filesDropped() this.evo.def.getDevMove()=" +  this.evo.def.getDevMove() + " copy= " + copy);
		for(int i=0;i<files.length;i++) {
			try {				
				String pf=files[i].getCanonicalPath();
				gfo[i]=new GFileObject(Converter.getFileName(pf), 0, false,
									    " ");
				System.out.println("File dropped:"+pf);
				sDir=Converter.getPath(pf);
			} catch (IOException e) {
			}
		}
		// Nothing happens unless at least one file resolved.
		if(gfo.length>0&&sDir!=null) {
				if(gfo[0].getFilename().endsWith(".cdi")) {
					// The copy flag is stored in copyModifier for the copy and reset afterwards; a
					// move happens only when the defaults allow moving and the drop was not a
					// copy.
					boolean move=evo.copyModifier=copy;
					move =  this.evo.def.getDevMove() & !copy;
					JFrame fr=(!evo.ppSo) ? this:ep;
					if(!new MainMethods().copyJobIntoWorkDir(fr, evo, sDir, gfo[0].getFilename(), jobO, !move, false)) {
						System.out.println("GuiMain.filesDropped() failed !");
						String[] txt=new String[2];
						txt[0]=evo.blang.getMessage(307);
						new Alarmbox(evo,this, txt, Alarmbox.ALARM);
					} else {						
						(new MainMethods()).loadJob(this, jobO.getCustomPath(), gfo[0].getFilename());						
					}
					evo.copyModifier=false;
					
				}else {
					LoadImage li=new LoadImage(this,evo,this,jobO,true ,false,false);
					boolean move =  this.evo.def.getDevMove() & !copy;
						try {
							boolean isPP=false;
							li.doStart(sDir,gfo,null, false ,isPP,false);			
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 			
			dp.mach();
		}
		
	}
	/**
	 * Refuses drops during a load. Every file must be a .len, .tif or .lenx image or a .cdi job,
	 * and a job must be dropped alone: a .cdi together with any second file is refused.
	 */
	@Override
	public boolean isFileTypeAccepted(File[] files) {
		if(lockAllInputs) return false;
		boolean ok= true;
		String[] imagelist=new String[3];
		imagelist[0]=".len";
		imagelist[1]=".tif";
		imagelist[2]=".lenx";
		 boolean isJob=false;
		for(int n=0;n<files.length;n++) {
			String tmp1= files[n].getName();
			if(tmp1.endsWith(".cdi")) {
				isJob=true;
				ok&=true;
			}else
			ok&=Converter.isValidImage(tmp1,imagelist);
		}
		if(isJob&&files.length>1) ok=false;
			return ok;
	}
	/**
	 * Blocks further drops until loadDone clears the flag.
	 */
	@Override
	public void startLoad() {
		lockAllInputs=true;
	}
	
	/**
	 * Turns on the label with auto text for an image that has a unique id. With kong active this
	 * is refused for mirroring, merge front text or a premount workflow; the image's label flag is
	 * set either way.
	 */
	public void setUniqueIdForLabelFrame(JobObject jobO,int no) {
		if (jobO.p[no].uniqueId==null) return;
		
		boolean doId = !evo.def.getKongActive();
		// special merge modes are not compatible
		if (evo.def.getKongActive()) {
			boolean premount = evo.def.selectedXLWF.startsWith("Premount");
			boolean mirr = evo.def.kong_mirrorX | evo.def.kong_mirrorY;
			boolean ft = evo.def.getMergeFronttext();
			doId = !mirr && !ft && !premount;
		}
		
		if (doId) {
			rol.flPanel.lpm.doAutoText(jobO);
			rol.flPanel.doOrientation(jobO, evo.def.uniqueIdOrientation);
		}
		jobO.p[no].setUseLabel(doId);
	}
	
	/**
	 * Called per loaded image. In virtual mode, a label text longer than two characters and not
	 * "null" switches the label on. The image is then added to the selection if nothing is
	 * selected, checked, marked inverted when engraving is inverted, and reported to the DFS
	 * explorer if asked.
	 */
	@Override
	public void imageLoaded(JobObject jobO, int no,boolean notifyDFSExplorer) {
		
		if(evo.isVirtual()){ 
			String text = jobO.p[no].getLabelText();
			boolean use = text != null && text.length() > 2 && !text.equalsIgnoreCase("null");
			rol.flPanel.doUseLabel(jobO, use, no);
		}
		if (!evo.isVirtual() && jobO.p[no].uniqueId!=null) setUniqueIdForLabelFrame(jobO, no);
		dp.getCdiPixels(jobO);
		if    		 (dp.mdl.multSel == null || dp.mdl.multSel.size() <= 0) {
			dp.mdl.addToMultipleSelection(no, jobO);
		}
		if(!evo.dProp. Cdi_Plate){
			CircCheck ld = new CircCheck(this, jobO, jobO.getImageNr());
			ld.setGui(this);
			AcrossCheck ad = new AcrossCheck(jobO.p[jobO.getImageNr()]);
			jobO.p[jobO.getImageNr()] = ad.setGui(jobO.p[jobO.getImageNr()]);
		}
		if (evo.invertEngraving) {
				jobO.p[jobO.getImageNr()].isSavedInverted=true;
		}
		if(notifyDFSExplorer) {
			int n=jobO.getImageNr();
			
			evo.dfsI.imageLoaded(jobO.p[n],n);
		}
					
	}

	/**
	 * A failed load drops evo.mo and unlocks events so the UI is usable again.
	 */
	@Override
	public void loadFailed(JobObject jobO) {
		evo.mo = null;
		enableTab(jobO);
		lockEvents(false);
	}
	/**
	 * Finishes a load: front text, label font and plate from the JDF data, the JDF table, recorded
	 * batch loads, and re-enabled inputs. In stagSO mode it also sets up the staggered-cut dialog.
	 */
	@Override
	public void loadDone(JobObject jobO) {
		boolean hasFt=false;
		if(jobO.p[jobO.getImageNr()].gi.pto!=null)
		hasFt=jobO.p[jobO.getImageNr()].gi.pto.frontText;		
		// Merge front text is applied only with kong active, the merge front text option on, and
		// no front text in the image's own data.
		boolean active = evo.def.getKongActive() & !hasFt && evo.def.getMergeFronttext();
		jobO.p[jobO.getImageNr()].gi.setFrontText(active,evo.getMergeFont().getActualFontHeight(),evo.def.kt_orientation);
		jobO.setMergeLabelFont(evo.def.mergeLabelFont);
		if(jobO.tmpjlo!=null) {
			String plate_name = jobO.tmpjlo.brand;
			if(!jobO.getPlateName().equalsIgnoreCase(plate_name)) {
				PlateElement pe=this.evo.plates.elementAt(plate_name);
				rol.pTPanel.model.ptm.setValue(new DefaultMutableTreeNode(pe));
				
			}			
		}	
		
		if (jdftable != null && jdftable.rejected) {
			String[] txt = new String[2];
			txt[0] = evo.blang.getMessage(594);
			new Alarmbox(evo, this, txt, Alarmbox.ALARM);
			jdftable.rejected = false;
		}
		if (jdftable != null)
			jdftable.model.updateTable();
		// Each entry of rec is queued as a batch load with lenPath in front.
		if(jobO.rec!=null) {
			for(int n=0;n<jobO.rec.size();n++) {
				gb.addLoadCommand(jobO.lenPath+jobO.rec.elementAt(n));
			}
		}
		setToNormal(this, jobO);
		setEnable(true, jobO);
		
		lockEvents(false);
		lockAllInputs=false;		
		refreshUI(jobO);
		// The next batch command runs only when no patcher window exists.
		if (gb != null && ep == null)	nextCommand();		
		// On the first load in stagSO mode the dialog's second set-up step runs; later loads pick
		// an image, asking the user when there are several and no job was loaded, and set up the
		// cut for it.
		if (evo.stagSO && !mtb.cd.isInited) {
			boolean doStag = true;
			mtb.cd.cp.initpart2(doStag);
			mtb.cd.startpart2();
			mtb.cd.repaint();
			mtb.cd.pack();
		} else if (evo.stagSO) {
			mtb.cd.validImage = jobO.NumberOfImages > 0;
			if (mtb.cd.validImage) {
				mtb.cd.cp.ignoreEvents = true;
				int sel = 0;
				if (!evo.SOloadJob && jobO.NumberOfImages > 1) {
					Point p = mtb.cd.getLocationOnScreen();
					Dimension d = mtb.cd.getSize();
					IBox pa = new IBox(p.x, p.y, d.width, d.height);
					SelectImage si = new SelectImage(this, jobO, pa,
							0);
					si.setVisible(true);
					sel = evo.selMask;
				}
				if (sel >= 0) {
					jobO.setImageNr(sel);
					mtb.cd.cp.setEnabled(true);
					mtb.cd.p = jobO.p[sel];
					mtb.cd.cp.model.doInitStaggeredCut();
					mtb.cd.cp.model.setStagValues(jobO, jobO.getImageNr());
					mtb.cd.cp.model.initImagesVector(jobO);
					mtb.cd.askToResize = true;
					DBox zoomWindow = new DBox(0, 0, jobO.p[0].gi.getImageWidth(),jobO.p[0].gi.getImageHeight());
					mtb.cd.addHistory(zoomWindow);
					mtb.cd.cp.model.setValues();
					mtb.cd.cp.ignoreEvents = false;
					mtb.cd.repaint();
					mtb.cd.pack();
				} else
					mtb.cd.validImage = false;
			}
		}

	}
		
	/**
	 * gb.init runs on a SwingWorker thread so the batch does not block the event thread.
	 */
	public void doBatch() {
		SwingWorker<String, Void> worker = new SwingWorker<String, Void>() {

			@Override
			protected String doInBackground() {
				gb.init();
				return "";
			}

			@Override
			protected void done() {
			}
		};
		worker.execute();
	}
	
	/**
	 * A successful non-template save adds the file to the history unless from the patcher. The
	 * edit mark is cleared, and a template save marks the job as saved as a template.
	 */
	@Override
	public void jobSaved(JobObject jobO, boolean ok,boolean tpl, boolean pp, String file) {
		boolean flg=false;
		if(ok && !tpl) {
			try {
				if(flg) hpa.removeItem(0);
				if(!pp) hpa.addItem(file);				
			} catch (Exception e) {
				
			}
		}		
		jobO.clearEdit();
		if(!tpl){
		backup.setEnabled(jobO.NumberOfImages > 0 && !jobO.getEdit());
		}else{
			jobO.wasSavedAsTemplate=true;
		}
		setEnable(true, jobO);
		if(!pp) enableTab(jobO);
		lockEvents(false);
	}
	
	/**
	 * Each removed image with a key longer than one character goes back to NEW state on the
	 * broker, except in mode 1; the DFS explorer is told of every removal.
	 */
	@Override
	public void removeNotifyJDF(JobObject jobO, int[] posi,int mode) {
		
		for (int q = 0; q < posi.length; q++) {
			int no = posi[q];
			String key = jobO.p[no].key;
			if (mode != 1 && key != null && key.length() > 1 && gebc != null)
				gebc.sendCommand(Cdid_Commands.CMD_SETSTATE, "KEY=" + key + " STATE=NEW");
			evo.dfsI.imageRemoved(no);
		}
	}
	/**
	 * Shows the wait cursor for a start that is beginning.
	 */
	@Override
	public void beginStart(JobObject jobO) {
		if(jobO!=null) setToWait(this, jobO);
		
	}
	/**
	 * Saves the AE result when outsave is given and resets the start flags. A failed start with
	 * quick start may remove the positioned images. The cursor returns unless a CDI job was sent;
	 * the job is flushed and listeners get event 1.
	 */
	@Override
	public void finishStart(JobObject jobO, JobObject actualjob, JobObject outsave, boolean sok
			,int[] send,boolean notSend,boolean isPP) {
		if(outsave!=null) {
			String resultPath=outsave.getCustomPath();			
			AEAutoArrange aea=new AEAutoArrange(this);
			evo.aeResults[9] = aea.saveResult(resultPath, outsave,false);
		}
		evo.debugStripes=false;
		if (sok) {
			if(actualjob!=null) {
				am.stop = false;
				evo.startingAJob = false;
			}
			if(jobO!=null)setToNormal(this, jobO);
		} else if(evo.dProp.enableQuickStart) {
			if (jobO.getRemovePositioned()) {
				new MainMethods().doRemoveAllPositioned(this, am, actualjob,isPP,0,evo);
				am.stop = false;
				evo.startingAJob = false;
			}
			am.stop = false;
			evo.startingAJob = false;		
	
			}
			// The test checks the CDIJOB flag of the send route from getSendWay.
			if ((send[0] & MainMethods.CDIJOB) != MainMethods.CDIJOB  | notSend) {
				setToNormal(this, actualjob);
				}
			setEnable(true, actualjob);
		if (jobO != null)
			jobO.flush();
		jobO=null;
		fireStateChanged(1);
		lockEvents(false);
	}
	/**
	 * Recomputes the job's CDI pixel sizes through the display.
	 */
	@Override
	public JobObject recalculateSize(JobObject jobO) {
		return dp.getCdiPixels(jobO);
	}
	/**
	 * Retitles the roller with the selected connection's address and enables the plate panel.
	 */
	@Override
	public void sendConnectionError() {
		MergeConnection mc = evo.getSelectedMergeConnection();
		if (rol != null) {
			rol.setRTitle(mc.address);
			rol.pTPanel.setEnabled(true);
		}
		busy = true;
		busy = false;
	}

	/**
	 * Full UI resync for a job: values, menus, tab, view flag, roller image, display, tool panel
	 * labels and status bar, then a garbage collection request. A null job does nothing.
	 */
	@Override
	public void refreshUI(JobObject jobO) {
		if(jobO==null) return;
		setValues(jobO);
		setEnable(true, jobO);
		enableTab(jobO);	
		jobO.View = jobO.NumberOfImages > 0;
		if (rol != null && rol.isVisible())rol.setImageNr(jobO.getImageNr(), jobO);
		if (rol.lend != null) {
			rol.lend.model.cm[0].setValue(jobO.p[jobO.getImageNr()].images);
		}
		dp.mach();
		
		if (toolB != null && evo.dProp.Cdi_Plate) {
			toolB.canvas.mach();
			if (toolNB != null)		toolNB.canvas.setLabels(jobO);
		
		}
		dp.repaint();
		if (mstb != null)
			mstb.setLoadedImages();
		System.gc();
			
	}
	/**
	 * Adds a path to the job history menu.
	 */
	@Override
	public void addHistory(String path) {
		hpa.addItem(path);
		
	}
	@Override
	public void updateHistory(String path) {
		try {
			hpa.updateHistory(path);			
		} catch (Exception e) {
		}
	}
	@Override
	public boolean createNewJob(JobObject jobO, int hotindex) {
		return smn.doNewJob(jobO, hotindex);
	}
	/**
	 * Blocks drops during the load and sets the display's oldMaxRes to 10.
	 */
	@Override
	public void loadJobStart() {
		lockAllInputs=true;
		 dp.oldMaxRes=10.;
	 }
	/**
	 * After a job file is read: the plate display is updated. Without a drum entry a new job is
	 * started in its place. A job whose first image names a known device selects that device.
	 * Otherwise the circumference or the drum and plate sizes come from the drum entry.
	 */
	@Override
	public void loadJobEnd(JobObject jobO,DrumEntry de) {
		int p_index=evo.plates.indexOf(jobO.getPlateName());
		PlateElement pe=evo.plates.getElement(p_index);
		rol.pTPanel.updatePlateDisplay(pe);
		DeviceObject obj=null;
		int index=-1;
		if(jobO.p[0]!=null) {
			String dev=jobO.p[0].Host;
			if(evo.devices!=null) {
				index=evo.findDevIndex(dev);
				if(index>=0) {
					obj=evo.devices.elementAt(index);
				}
			}
		}
		// A null drum entry means the job's drum could not be used; doNewJob runs with abort set.
		if(de==null) {						  		
			boolean abort=true;
			smn.doNewJob(jobO, am.getHLIndex(),abort);
		}else {
			if(obj!=null) {
				evo.connectionEstablished=true;
				mstb.setPlateType(jobO);
				mtb.model.evo.setCdiIndex(-1);
				evo.setDevIndex(-1);
				evo.def.selectedDevice=obj.deviceName;
				de=new DrumEntry(obj.deviceName,jobO.getPlateWidth(),jobO.getPlateHeight(),jobO.getPlateHeight());
				mtb.model.selectADevice(index,de);
				mtb.selectOutType();
				rol.dpp.model.enableChildren(true, jobO);
				mtb.model.updateHostsMenu();
				
			}else {
				// Machines that supply drum parameters get the drum chosen by name and the plate
				// size fields set, with drum events suppressed meanwhile.
				if(!evo.providesDrumParameter) {
					rol.dpp.setNewCircumference(de, jobO, evo.dProp.alwaysSelectPlateSize);
				}else {
					int id=evo.ps.identifyDrumElement(de.getName());
					evo.drumId=id;
					rol.dpp.drm.ignoreEvents=true;
					rol.dpp.drm.cm[0].setSelectedIndex(id);
			        rol.dpp.model.sm[0].setValue(new Boolean(evo.userSelectedPartialPlate));
			        rol.dpp.model.setPlateMinMax(de);
			        rol.dpp.model.dm[1].setValue(de.getXsize(),true);
			        rol.dpp.model.dm[0].setValue(de.getYsize(),true);
					rol.dpp.drm.ignoreEvents=false;
					rol.dpp.model.enableChildren(true, jobO);
				}				
			}
			mstb.setPlateElement(pe);
			mtb.model.ignoreEvents = true;
			mtb.ui.enableHost(mtb.model);
			mtb.model.ignoreEvents = false;
		}
		evo.dfsI.updateState();		
	}

	/**
	 * Selects workflow sel in the tool bar combo and applies it to the job.
	 */
	@Override
	public void selectXLWf(JobObject jobO, int sel) {
		mtb.model.cm[1].setSelectedIndex(sel);
		mtb.doSelectWorkflow(jobO);
	}

	/**
	 * Final step of a job load: the workflow and lens settings are restored, labels redone for
	 * images with a unique id, tapes selected for premount drums, the plate shown, and the
	 * autosave file deleted. am becomes the loaded hotfolder and the UI is refreshed.
	 */
	@Override
	public void loadJobFinish(Hotfolder hotf) {
		mtb.model.ignoreEvents = true;
		
		AutoLoad alo=(AutoLoad)hotf.getElementAt(0);
		JobObject jobO=alo.jobO;
		
		System.out.println("GuiMain.loadJobFinish() jobO.selectedXLWF="+jobO.selectedXLWF+" jobO.selXLWf="+jobO.selXLWf);
		// Events are let through only for the workflow selection, so it acts like a user choice;
		// front text frames are then set.
		if (jobO.selectedXLWF!=null) {
			mtb.model.ignoreEvents = false;
			mtb.model.cm[1].setSelectedIndex(jobO.selXLWf);
			evo.setFtFrames(jobO);
			mtb.model.ignoreEvents = true;
		}else
			mtb.model.cm[1].setSelectedIndex(0);
		
		dp.getCdiPixels(jobO);
		mtb.model.dm[0].setValue(evo.def.lentiRes,true);
		mtb.model.cm[4].setSelectedItem(""+evo.def.lentiLens);

		for (int n = 0; n < jobO.NumberOfImages; n++) {
			rol.flPanel.lpm.ignoreEvents = true;
			if(jobO.p[n].uniqueId!=null) {
				jobO.setImageNr(n);
				rol.flPanel.lpm.doAutoText(jobO);
				rol.flPanel.doOrientation(jobO, evo.def.uniqueIdOrientation);
			}
			rol.flPanel.lpm.ignoreEvents = false;
		}
		// When bit 0x40 of drumType is set, the mylar, tape and support items are looked up; an
		// unknown item raises an alarm and index 0 is selected for all three.
		if (evo.pml != null && (jobO.drumType & 0x40 ) > 0) {
			int selM = 0, selI = 0, selS = 0;
			boolean valid = true;
			valid &= evo.pml.identifyTape(jobO.mylarItem, 0);
			valid &= evo.pml.identifyTape(jobO.tapeItem, 1);
			valid &= evo.pml.identifyTape(jobO.supportItem,2);
			if (!valid) {
				String txt[] = new String[2];
				txt[0] = evo.blang.getMessage(616);
				new Alarmbox(evo, this, txt, Alarmbox.ALARM);
			} else {
				selM = evo.pml.identifyMylar(jobO.mylarItem);
				selI = evo.pml.identifyTape(jobO.tapeItem);
				selS = evo.pml.identifySupport(jobO.supportItem);
			}
			rol.dpp.drm.cm[1].setSelectedIndex(selM);
			rol.dpp.drm.cm[3].setSelectedIndex(selS);
			rol.dpp.drm.cm[2].setSelectedIndex(selI);

		}
		rol.pTPanel.model.ptm.setMode(evo.drumId, false);
		PlateElement pe=evo.plates.elementAt(jobO.getPlateName());
		rol.pTPanel.model.ptm.setValue(new DefaultMutableTreeNode(pe));
        for(int hotindex=0;hotindex<hotf.getHLSize();hotindex++){
			alo=(AutoLoad)hotf.getElementAt(hotindex);
        	setToNormal(this, alo.jobO);
        }
		// The autosave file is removed once any job has loaded, so a stale autosave is not
		// reloaded on the next start.
		String jFile = "GrapholasDefaultSaveFile_876hdfss.cdi";
		File fi = new File(jobO.jPath, jFile);
		if (fi.exists()) {
			fi.delete();
			jobO.jFile = null;			
		}
		if (mstb != null)mstb.setKnifeType();
		// From here on, the loaded hotfolder is the one all callbacks read jobs from.
		am=(Automatic)hotf;
		lockAllInputs=false;
		if (evo.requestRecalculateOfEnery) {
				rol.pTPanel.recalulateEnergy(jobO);
		}
		
		mtb.model.sm[3].setSelected(evo.userSelectedPartialPlate);
		boolean crop=evo.def.getCropMark();
		// The first image is selected; its crop mark and label font settings take over from the
		// defaults.
		try {
			dp.mdl.removeMultipleSelection(0);
			jobO.setImageNr(0);
			int no=jobO.getImageNr();
			crop=jobO.p[no].getCropMarks();			
			rol.flPanel.model.ignoreEvents=true;
			evo.def.mergeLabelFont=jobO.getMergeLabelFont();
			rol.flPanel.lpm.cm[0].setSelectedIndex(evo.def.mergeLabelFont);
			
			System.out.println("LoadJob DONE---------------------");
		} catch (Exception e) {
		}
		mtb.model.sm[5].setSelected(crop);		
		mstb.setPartialPlate(jobO);
		
		refreshUI(am.getActualJobObjectAndSetUI());
		mtb.model.ignoreEvents = false;
		rol.flPanel.model.ignoreEvents=false;
		mstb.setCropMarks(jobO);
		dp.requestFocus();		
	}
	/**
	 * Hands the kong line, text, plot text, drill and barcode vectors to the display and redraws.
	 */
	@Override
	public void setKongDebugInfo(LineObjects los,double increment,double zero_x,double zero_y,Vector blines) {
		dp.setLinesVector(los.lines,increment,zero_x,zero_y);
		dp.setTextVector(los.to);
		dp.setPlotTextVector(los.vto);
		dp.setDrillVector(los.drills);
		dp.setBarcodeVector(blines);
		dp.mach();
	}
	/**
	 * The plain vector goes to the display's acm vector, with the same increment and zero point.
	 */
	public void setKongDebugInfo(Vector los,double increment,double zero_x,double zero_y) {
		dp.adp.setAcmVector(los,increment,zero_x,zero_y);
	}
	/**
	 * Runs a single repaint when its timer fires.
	 */
	class Refresh extends TimerTask {
		public void run() { 
			repaint();
		}
	}

	/**
	 * Builds the default workflow for the selected name and saves it on the template drive.
	 */
	private void createDefaultWF() {
		WFEditModel model= new WFEditModel(null, evo.def.selectedWF,evo.getPPLics(), null);
		model.init(evo);
		model.loadDefaultWf(evo,false);
		String tpath=new NetTbl().getTemplateDrive(evo.drives).getLocalPath();
		model.n_wf.save(tpath, evo.def.selectedWF);	
	}
	
	/**
	 * Returns 1 for a point left of the display's limit, max x plus min x, and 2 otherwise.
	 */
	public int checkDropLocation(Point pt) {
		// check here that we are not dropping on the cdi-canvas !
		int r=0;
		if (pt.x < dp.dm.getRxmax() + dp.dm.getMinx()) {
			r=1;
			}else{				
				r=2;
			}
		return r;
	}
	/**
	 * Scales an image size to canvas pixels for the drag ghost box.
	 */
	public Point getGhostBox(DPoint imageSize) {
		return new Point(dp.dm.scaleToCanvas(imageSize.getX()), dp.dm.scaleToCanvas(imageSize.getY()));
	}

	
	/**
	 * Replaces the list, so events already being sent keep the old one.
	 */
	public void clearChangeListeners() {
		
		listenerArray = new Vector<ValueChangeListener>();
	}

	public void addChangeListener(ValueChangeListener l) {
		listenerArray.addElement(l);
	}

	/**
	 * Each listener gets its own event with misc set to source.
	 */
	public void fireStateChanged(int source) {
		for (int i = 0; i < listenerArray.size(); i++) {
			ValueChangeListener l = listenerArray.elementAt(i);
			ValueChangeEvent ev = new ValueChangeEvent(this);
			ev.misc = source;
			l.valueChanged(ev);
		}		
	}
	/**
	 * The DFS explorer callbacks below forward selections, loads, deletes and rotations to the
	 * merge job.
	 */
	public void selectionChanged(int[] arg0) {
		evo.dfsI.imageSelected(arg0);
	}
	/**
	 * Each transferred file is loaded by path.
	 */
	public void addFiles(LenFileTrans[] arg0) {
		for(int n=0;n<arg0.length;n++) {
			evo.dfsI.IT_loadFile(arg0[n].Path);
		}
	}
	/**
	 * Deletes the given entries from the current job.
	 */
	public void deleteFiles(int[] arg0) {
		JobObject jobO = am.getActualJobObjectAndSetUI();
		smn.deleteOneEntry(jobO, 0, arg0);
	}
	/**
	 * The given images are selected first, then rotated; arg1 is not used.
	 */
	public void rotateFiles(int[] arg0, boolean arg1) {
		evo.dfsI.imageSelected(arg0);
		mtb.doRotate(am.getActualJobObjectAndSetUI());
	}
	/**
	 * Places the explorer 120 pixels right of the display: main x 100 and width 700 give x 920. It
	 * is 600 wide and 162 taller than the display.
	 */
	public void setDFSPosition() {
		int dt=120;
		Point mergeLoc=new Point(evo.def.Guilocx, evo.def.Guilocy);
		Dimension mergeDim= new Dimension(evo.def.SdCgrx , evo.def.SdCgry);
		Point dfsPos=new Point(mergeLoc.x+mergeDim.width+dt, mergeLoc.y);
		if(dfsEx!=null) {
			dfsEx.setLocation(dfsPos);
			int d_size=600;
			dfsEx.setSize(d_size,mergeDim.height+162);
		}
	}
	/**
	 * Mirrors the AE server's XL workflows into AE-WFS on the template drive: the folder is made
	 * if missing and emptied, then each workflow's cutting specification is written in UTF-8. A
	 * failing workflow is skipped.
	 */
	public void loadXLWorkFlowsFromAeServer() {
		if(aes!=null && aes.xlworkFlows!=null) {
			String xpath=new NetTbl().getTemplateDrive(evo.drives).getLocalPath();
			xpath+="AE-WFS"+File.separator;
			File xwfFile=new File(xpath);
			if(!xwfFile.exists()) { 
				xwfFile.mkdirs();
			}
			// delete all existing files
			Utils.deleteFilesInFolder(xpath);
			for(int n=0;n<aes.xlworkFlows.size();n++) {
				String xname=aes.xlworkFlows.elementAt(n);
				String pathFile=xpath+xname;
				// Names that resolve outside the folder, or to the folder itself, are skipped:
				// "../a" resolves beside AE-WFS.
				if(!isInsideFolder(xwfFile, new File(pathFile))) continue;
				try {
					Vector<String> res=aes.aeService.getCuttingSpecification(xname);
					// keep only key=value lines
					Vector<String> tmp=new Vector<String>();
					// Only lines with '=' after the first character are kept: "a=b" stays, "=b"
					// and "text" are dropped.
					for(int i=0;i<res.size();i++) {
						String t=res.elementAt(i);
						
						int idx=t.indexOf("=");
						if(idx>0) tmp.addElement(t);
					}
					Utils.save(pathFile, "UTF-8", tmp);
				} catch (Exception e) {
				}
			}
			
		}
	}
	/**
	 * Compares canonical paths, so ".." parts and links are resolved first; any I/O error counts
	 * as outside.
	 */
	private static boolean isInsideFolder(File base, File f) {
		try {
			Path b = base.getCanonicalFile().toPath();
			Path p = f.getCanonicalFile().toPath();
			return p.startsWith(b) && !p.equals(b);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Sets both boost values of every plate from the boost table, looked up by plate name, then
	 * family, then brand, then the default brand; a plate with no match keeps its values.
	 */
	public void initBoostValues() {
		BoostEditModel bem=new BoostEditModel(evo);
		bem.read(boost);
		for(int n=0;n<evo.plates.size();n++) {
			PlateElement pe=(PlateElement)evo.plates.elementAt(n);
			Boost b=bem.getElementByName(pe);
			if(b==null) {
				b=bem.getElementByFamily(pe);
				if(b==null) {
					b=bem.getElementByBrand(pe);
					if(b==null) b=bem.getDefaultBrand();
				}
			}
			if(b!=null) {
				pe.boost1=b.singlePower;
				pe.boost2=b.groovePower;
			}
		}
		
	}
	/**
	 * Same lookup as initBoostValues for a single plate.
	 */
	public void initBoostValue(PlateElement pe) {
		BoostEditModel bem=new BoostEditModel(evo);
		bem.read(boost);
			Boost b=bem.getElementByName(pe);
			if(b==null) {
				b=bem.getElementByFamily(pe);
				if(b==null) {
					b=bem.getElementByBrand(pe);
					if(b==null) b=bem.getDefaultBrand();
				}
			}
			if(b!=null) {
				pe.boost1=b.singlePower;
				pe.boost2=b.groovePower;
			}
		
	}
	/**
	 * The label frame height when the image has an enabled label object, otherwise the merge font
	 * height.
	 */
	public double getRealFontHeight(Par p) {
		double fh = evo.getMergeFont().getActualFontHeight();
		boolean enabled=false;
		if(p.getLabelObject()!=null) enabled=p.getLabelObject().getEnabled();
		if(enabled) {
			fh = p.getLabelObject().getFrame();
		}
		return fh;
	}
}
