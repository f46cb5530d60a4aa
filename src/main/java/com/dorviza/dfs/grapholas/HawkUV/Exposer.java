/*
 * Runs the main window of a UV plate exposer client. The constructor loads defaults and
 * properties, creates the environment and derives a serial number from the host name. It then
 * builds the model and UI, may launch a plate server, and starts the UV server connection on the
 * event thread. User actions reach valueChanged, which dispatches on the identity of the firing
 * model component to card switches or model and network calls; sendInfo wraps each machine command
 * into a CMD_UVS_XPS message. Alerts either return their result directly or report back through
 * stateChanged and alertConfirmed by action id, and doStartMulti steps through a plate format's
 * exposure parameters until the step counter runs out or is forced to 1000.
 */
package com.dorviza.dfs.grapholas.HawkUV;

import com.dorviza.dfs.grapholas.BoostEditor.URIEncoder;
import com.dorviza.dfs.grapholas.Com.JWatchDog;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.HawkUV.Com.ExposeParams;
import com.dorviza.dfs.grapholas.HawkUV.Com.NetCommands;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UV_Commands;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.HawkUV.UVComponents.AlertPane;
import com.dorviza.dfs.grapholas.HawkUV.UVComponents.PopUp;
import com.dorviza.dfs.grapholas.HawkUV.UVComponents.ShutDownWindow;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_UI;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_MeasureUi;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_PreferencesUI;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_StepTestUi;
import com.dorviza.dfs.grapholas.HawkUV.Ui.SetClock_Ui;
import com.dorviza.dfs.grapholas.HawkUV.Ui.XPS_UI;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.Tools.ValueOutOfRangeException;
import com.dorviza.dfs.grapholas.UV_Server.UVS_Commands;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DI;
import com.dorviza.dfs.grapholas.framework.version.EGVersion;
import com.dorviza.dfs.grapholas.framework.version.EGVersionFactory;

import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Main frame and central controller; it receives model component events as a ValueChangeListener
 * and alert answers as a StateChangeListener, and most other classes reach shared state through
 * its public fields.
 */
@SuppressWarnings("unused")
public class Exposer extends JFrame implements ValueChangeListener, StateChangeListener {

	private static final long serialVersionUID = 98735444l;
	
	public final boolean splitMenu=true;

	public final boolean simulateError=false;
	
	/**
	 * Overwritten by prop.debug in the constructor; when true the frame stays decorated and
	 * closing it quits, the cursor is not hidden, and shutDownEvent only quits this program
	 * instead of shutting the machine down.
	 */
	public boolean debug=true;

	public boolean autoSave=false;

	public boolean restore=false;

	/**
	 * Set by setFullScreen; doQuit restores the previous screen mode from it only when restore is
	 * also true.
	 */
	SimpleScreenManager screen;

	public boolean noEvents=false;

	public boolean ignorenexprogress=true;

	/**
	 * Grapholas environment
	 */
	public EnvironmentObject evo;

	// Grapholas environment end
	public HawkUv_UI uih;
	public HawkUv_Model modelh;
	public UVServerClient usc;

	/**
	 * Replaced by prop.uvServerIp in the constructor, before the online check for an already
	 * running plate server uses it.
	 */
	public String uvServerIp="127.0.0.1";
	public String hostname;
	/**
	 * Derived from the host name in the constructor; stays null if the local host name cannot be
	 * resolved.
	 */
	public String serialNo = null;
	/**
	 * True only for host names of the form xps_new... or xps-new..., or when the host name lookup
	 * fails; other host names leave it false even when serialNo is "unknown".
	 */
	public boolean unkownSerial = true;
	int plateServerPort = UVS_Commands.DEFPORT;

	public BUVProperties prop;
	public UVDefaults def;

	
	public boolean noHelp=false;
	
	/**
	 * Set when a plate server is already answering at startup; doQuit then leaves that server
	 * running instead of stopping it.
	 */
	public boolean wasStarted=false;
	public boolean chillerwait=false;

	public PopUp pop;
	public AlertPane alert;

	public boolean connected;
	public boolean pconnected;
	
	public boolean PS_started=false;

	boolean connectionRefused=false;
	boolean pconnectionRefused;

	public String defFile = null;

	public static final Dimension DEFDISPLAY = new Dimension(800, 480);
	public static final DPoint DEFDIMENSION = new DPoint(154, 95);

	
	//Workflows
	public boolean busy;
	/**
	 * While busy or setWorkCurrent is true, valueChanged drops every incoming event.
	 */
	public boolean setPos;
	public boolean setWorkCurrent;

	public int sendTimeout = 3000;
	/**
	 * True when def.unit is "mm" (any case); the toString helpers convert and format by this flag.
	 */
	public boolean unit = true; // mm ?
	
	Timer timer;
    /**
     * Fires a single Refresh one second after construction so the frame is packed again once
     * tables have been filled.
     */
    Timer initTimer;
    boolean doPing=false;
    
    /**
     * Cancelled and purged by the blocking Alarm whenever a watchdog is set.
     */
    Timer heartbeat;
    
    /**
     * Stopped at the start of each blocking Alarm.
     */
    public JWatchDog watchd;
	public boolean doWatchDog=false;
	public boolean showWatchDogMessage=false;

	
	public XPS_UI xui;

	public DigestEvents de;
	
	/**
	 * Stays empty unless the version include file parses as valid.
	 */
	public String coreVer ="";

	/**
	 * Constructor
	 */
	public Exposer() {
		
		// Reads the JVM system property HOME (as given with -D), not the environment variable, so
		// the defaults file path follows the launch options.
		String home = System.getProperty("HOME");
		defFile = home + File.separator + "xps.def";
		
		// Defaults are loaded first because def.unit and def.format are used while the model and
		// UI are being built.
		def = new UVDefaults();
		def.loadDef(defFile);

		String blackFile = home + File.separator + "Serial-Blacklist.txt";
	    // The serial blacklist is read now but handed to the model only after the model exists
	    // below.
	    Vector<String> v =Utils.readTextFile(blackFile, "UTF-8", false);
	    
		evo = new EnvironmentObject(null);
		System.out.println("Exposer init 0!");
		// A result greater than zero means the environment could not be set up; a throwaway frame
		// hosts the error dialog and the program then quits.
		if (evo.init(true) > 0) {//ok?
			// messagebox-----------------------------------
			JFrame f = new JFrame();
			f.setVisible(true);
			String[] text = new String[1];
			text[0] = "Fatal Error, Grapholas Environment can not be created !";
			JOptionPane.showMessageDialog(f, text);
			f.dispose();
			doQuit();
		}
		
	    // Properties come from the environment's home directory and override the server address
	    // and the debug flag set above.
	    prop = new BUVProperties();
	    String path = evo.Home  + File.separator +"xps.prop";
	    prop.loadProperties(path);
	    uvServerIp = prop.uvServerIp;
	    debug = prop.debug;
	    
		//create Event digester
	    de = new DigestEvents(this);
	    
		// Serial derivation, example: host "XPS_1234" becomes "xps_1234", the four-character
		// prefix is cut and serialNo is "1234"; host "xps-new7" yields "new7", which is treated as
		// unknown.
		try {
			InetAddress addr = InetAddress.getLocalHost();
			hostname = addr.getHostName();
			String s = hostname.toLowerCase();
			if (s.startsWith("xps_") || s.startsWith("xps-")) {
				String sn = s.substring(4, s.length());
				if (sn.startsWith("new")) {
					unkownSerial = true;
					serialNo="unknown";
				} else {
					unkownSerial = false;
					serialNo = sn;
				}

			} else {
				// Host names without the xps prefix get serialNo "unknown" but keep unkownSerial
				// false, so the log header below prints "XPS-unknown".
				unkownSerial = false;
				serialNo = "unknown";
			}

		} catch (UnknownHostException ex) {
			System.out.println("Hostname can not be resolved");
		}

		// The start banner in the log carries the serial, or the fixed unknown text when
		// unkownSerial is set.
		if (unkownSerial) {
			evo.writeLog("<------------------- UV Exposer (XPS-Unknown Serial) start-------------------------->");
		} else
			evo.writeLog("<------------------- UV Exposer (XPS-" + serialNo+ ") start-------------------------->");
	
		evo.initLogServer(prop.LogServerIP);
		// The look and feel must be set before any UI component is created, since components take
		// it when constructed.
		setLF();
		
		// Must run before the model is built, because number formatting through toString depends
		// on this flag.
		unit = def.unit.equalsIgnoreCase("mm") ? true : false;
		modelh = new HawkUv_Model(this);
		modelh.setBlackList(v);
		/*check file location
		 * */
		String targetPath  = Converter.getPath(modelh.usagelogfile);
		// The usage log location is checked at its directory, taken from the configured usage log
		// file path.
		modelh.checkInitusageFile(targetPath, false);
		
		
		modelh.lf.YmenuOffset = modelh.lf.menuButtons.height;
		modelh.lf.setDimForUipane();
		
		uih = new HawkUv_UI(modelh);
		
		DisplayMode mode = new DisplayMode(HawkLandF.dim.width, HawkLandF.dim.height, 16, DisplayMode.REFRESH_RATE_UNKNOWN);
	
	    modelh.setTaskText(evo.blang.getMessage(852));
	   
		// Registers this frame so that component changes in the model arrive in valueChanged.
		modelh.addChangeListener(this);
		
		// Needs both prop (adapter name) and modelh (target field) to exist, hence its place after
		// model creation.
		getIps();
		
		// Outside debug the frame is borderless with no close button; in debug a window listener
		// sends the close button to doQuit so defaults get saved.
		if (!debug) {
			setSize(HawkLandF.dimRaw);
			setMinimumSize(HawkLandF.dimRaw);
			
			setUndecorated(true);
			pack();
		} else {
			System.out.println("ui size=" + HawkLandF.dimRaw);
			setSize(HawkLandF.dimRaw); // dimensions
			setMinimumSize(HawkLandF.dimRaw);
			pack();
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					doQuit();
				}
			});
		}
		//get Version from inc file
		EGVersion ver = EGVersionFactory.fromIncFile(evo.getVerIncPath());
		if(ver.isValid())
		{
			coreVer = ver.getVersionString();
		}
		
		setEnable();//set initial values
		
		// A java.util.Timer thread runs the task, not the Swing event thread.
		initTimer = new Timer();// refresh form
        initTimer.schedule(new Refresh(), 1000);// wait for table etc. to update
		
        //init server after Ui is built
		//start BUVD connection
		usc = new UVServerClient(this);
    	
    	//show an intro form
		doIntro();
		
		wasStarted=false;
		//ping server
		if (prop.doPlateServer){
			boolean b = false;
			b = UVServerClient.isOnline(uvServerIp, plateServerPort);
			if(b){
				wasStarted=true;
				String[] txt =new String[2];
				txt[0]= evo.blang.getMessage(916);
				Alarm(txt, GENERAL, null, true);
				doQuit();
			}else{
				// Gives a previous server one second to shut down before a new one is started.
				try {//wait for old server to stop
					Thread.sleep(1000);
				} catch (InterruptedException e1) {}
				modelh.doPlateServer();// and start ServerService
			}
		}
		
		// Only schedules the connection wait on the event thread, so setVisible below runs first.
		initUVServerConnection();
		modelh.updateState();
		setVisible(true);
		
	}
	// delay init of the server connection until the intro form has been shown and the
	// other components have been initialised (has to run on the event queue thread)
	public void initUVServerConnection(){
		// invokeLater queues the wait behind the pending UI events, so the intro form and the
		// components built above are handled before waitForUVServertoBeAlive runs.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				usc.waitForUVServertoBeAlive();
			}
			
		});
	}
	
	/*
	 * Check whether the system preferences can be written (admin rights)
	 */
	 public static boolean isAdmin() {
	        // Writes and removes a dummy key in the system preferences root and flushes; success
	        // means system preferences are writable, and any exception yields false.
	        Preferences prefs = Preferences.systemRoot();
	        PrintStream systemErr = System.err;
	        // System.err is swapped out while the write is attempted and restored in finally, even
	        // when the write throws; the lock on the original stream keeps other users of that
	        // stream out meanwhile.
	        synchronized (systemErr) {
	            System.setErr(null);
	            try {
	                prefs.put("foo", "bar");
	                prefs.remove("foo");
	                prefs.flush();
	                return true;
	            } catch (Exception e) {
	                return false;
	            } finally {
	                System.setErr(systemErr);
	            }
	        }
	    }

		/**
		 * Borderless placeholder frame with an "Initializing..." label, created by doIntro during
		 * construction.
		 */
		JFrame intro;

		/**
		 * Show an undecorated "Initializing..." form
		 */
		private void doIntro() {
			intro = new JFrame();
			intro.setUndecorated(true);
			intro.setSize(HawkLandF.dim);
			intro.setContentPane(new JLabel("Initializing..."));
			intro.setVisible(true);
		}

	/**
	 * Returns the first index whose ISO code (column 0 of ISOEXT) or English name equals lang,
	 * ignoring case, or -1 when nothing matches; englishName is indexed in parallel with ISOEXT.
	 */
	public int matchLanguage(String lang) {
		int langCode = -1;
		for (int n = 0; n < EnvironmentObject.ISOEXT.length; n++) {
			if (EnvironmentObject.ISOEXT[n][0].equalsIgnoreCase(lang) ||
					evo.dl.englishName[n].equalsIgnoreCase(lang)) {
				langCode = n;
				break;
			}
		}
		return langCode;
	}

	


	/**
	 * The command and its parameter are joined into one line "cmd param" and sent as a CMD_UVS_XPS
	 * message; Scommand is not used here. A parameter with a leading space, such as " POS=RIGHT",
	 * produces two spaces in the line.
	 */
	public boolean sendInfo(int cmd, String param, EnvironmentObject evo,
			String Scommand) {

		String line =cmd+" "+param;

		return usc.pgh.sendInfo(UVS_Commands.CMD_UVS_XPS, line,evo,"CMD_UVS_XPS");
	}

	//////////////////////////////////////////////////////////////////
	//
	public boolean hostAlive = false;
	Timer htimer;

	
	/**
	 * Only the address is tested, using InetAddress.isReachable with a 2000 ms timeout; any
	 * IOException, including an unknown host, gives false.
	 */
	public static boolean hostAvailabilityCheck(String ip, int TCP_SERVER_PORT) {

		boolean r =false;
		try {
			r= InetAddress.getByName(ip).isReachable(2000);
			
		} catch (IOException ex) {
		}
		return r;
		
	}
	/////////////////////////////////////////////////////////////////////////

	public void hideCursor() {
		// A new ARGB image is fully transparent, so the 16x16 custom cursor is invisible; debug
		// mode keeps the normal cursor.
		if (!debug) {
			BufferedImage cursorImg = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);

			// Create a new blank cursor.
			Cursor blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImg, new Point(0, 0), "blank cursor");

			// Set the blank cursor to the JFrame.
			this.getContentPane().setCursor(blankCursor);
		}
	}

	
	/**
	 * ignoreEvents is raised so the programmatic setSelected calls on the tab buttons do not come
	 * back into valueChanged; it must be cleared again at the end, otherwise all later user events
	 * would be dropped.
	 */
	public void goToExpose() {
		modelh.ignoreEvents = true;
		modelh.mbt[2].setSelected(false);
		modelh.mbt[0].setSelected(true);
		modelh.mbt[1].setSelected(false);
		// With a plate already busy the expose tab opens on the ready card instead of the start
		// card.
		if (modelh.isPlateStateBusy()) {
			uih.switchToCard(HawkUv_UI.MANUALREADY);
		} else {
			uih.switchToCard(HawkUv_UI.MANUALSTART);
			}
		
		modelh.ignoreEvents = false;
	}

	/**
	 * Same ignoreEvents guard as goToExpose; selects the second tab button and shows the machine
	 * state card.
	 */
	public void goToMState() {
		modelh.ignoreEvents = true;

		modelh.mbt[2].setSelected(false);
		modelh.mbt[1].setSelected(true);
		modelh.mbt[0].setSelected(false);
		uih.switchToCard(HawkUv_UI.MACHINESTATE);
		modelh.ignoreEvents = false;

	}

	/**
	 * Selects the third tab button and shows the main options card under the ignoreEvents guard.
	 */
	public void goToTools() {
		modelh.ignoreEvents = true;

		modelh.mbt[0].setSelected(false);
		modelh.mbt[2].setSelected(true);
		modelh.mbt[1].setSelected(false);
		uih.switchToCard(HawkUv_UI.OPTIONSMAIN);
		modelh.ignoreEvents = false;
	}

	/**
	 * Set to 2 just before the maintenance query is sent from the service card.
	 */
	public int requestResetMaint = 0;
	/**
	 * Built by cdiErrorLine when a check runs on behalf of CDI instead of showing an alarm.
	 */
	public String cdiError;//store the error if the CDI client asks for error line
	

	/**
	 * Set by setFontSizeGlobal to the last font it replaced.
	 */
	public Font globalFont;
	
	/**
	 * Dispatches on the identity of the firing component, so each branch compares references, not
	 * values; exactly one branch runs and setEnable re-enables the menus at the end, except where
	 * a branch returns early and calls it itself.
	 */
	public void valueChanged(ValueChangeEvent e) {
		Object o = e.getSource();
		if (busy || modelh.ignoreEvents || setWorkCurrent)
			return;

		if (o == modelh.mbt[0]) {

			goToExpose();

		} else if (o == modelh.mbt[1]) {
			// Switching to machine state is refused while a teach-in plate is being edited.
			if(!modelh.teach_model.edited){
				goToMState();
			}
		} else if (o == modelh.mbt[2]) {
			goToTools();
		} else if (o == modelh.ebts[0]) {//expose
			modelh.doManualStart(HawkUv_Model.REGULAREXPOSE,modelh.chosenPlateFormat);
			
		} else if (o == modelh.mvBts[1]) {
			sendInfo(NetCommands.CMD_HEADPOSLR," POS=RIGHT", evo,"CMD_HEADPOSLR");
		} else if (o == modelh.mvBts[0]) {
			sendInfo(NetCommands.CMD_HEADPOSLR," POS=LEFT", evo,"CMD_HEADPOSLR");
		} else if (o == modelh.pebts[0]) {
			modelh.doManualStop();
		}  else if (o == modelh.globalFormatButtons[0]) {
			// The three format buttons act as a radio group: the pressed button's label selects
			// the format, then it is selected and the other two cleared under the ignoreEvents
			// guard.
			modelh.ignoreEvents=true;
			modelh.selectFormat(modelh.globalFormatButtons[0].getLabelText());
			modelh.globalFormatButtons[0].setSelected(true);
			modelh.globalFormatButtons[1].setSelected(false);
			modelh.globalFormatButtons[2].setSelected(false);
			modelh.ignoreEvents=false;
		} else if (o == modelh.globalFormatButtons[1]) {
			modelh.ignoreEvents=true;
			modelh.selectFormat(modelh.globalFormatButtons[1].getLabelText());
			modelh.globalFormatButtons[1].setSelected(true);
			modelh.globalFormatButtons[0].setSelected(false);
			modelh.globalFormatButtons[2].setSelected(false);
			modelh.ignoreEvents=false;
		} else if (o == modelh.globalFormatButtons[2]) {
			modelh.ignoreEvents=true;
			modelh.selectFormat(modelh.globalFormatButtons[2].getLabelText());
			modelh.globalFormatButtons[2].setSelected(true);
			modelh.globalFormatButtons[0].setSelected(false);
			modelh.globalFormatButtons[1].setSelected(false);
			modelh.ignoreEvents=false;
		} else if (o == modelh.stBt[HawkUv_Model.RESET]) {// submit main level reset
			modelh.doReset();
		} else if (o == modelh.stBt[HawkUv_Model.RESETWASHER]) {// will start washer reset 
			modelh.doWasherReset();
		} else if (o == modelh.stBt[HawkUv_Model.SERVICE]) {// set password
			modelh.ignoreEvents = true;
			uih.switchToCard(HawkUv_UI.SERVICECARD);// Show Passwordform
			modelh.mbt[2].setSelected(true);
			modelh.mbt[0].setSelected(false);
			modelh.mbt[1].setSelected(false);
			modelh.ignoreEvents = false;
		} else if (o == modelh.options_model.off) {
			modelh.doShutdown();
		} else if (o == modelh.options_model.obt[0]) {
			// A user password shorter than four characters, empty, or null counts as no password,
			// so plate management is unlocked before it opens.
			String up = def.userPW;
			if (up == null || up == "" || up.length()<4) {
				// no password set
				modelh.setUserUnlocked(true);
			}
			modelh.doManagePlates();
			
		} else if (o == modelh.options_model.obt[1]) {
			
			modelh.doCheckFloorheight();
			
		} else if (o == modelh.options_model.obt[3]) {
			
			modelh.doSetPincode();
			
		} else if (o == modelh.options_model.obt[2]) {
			
			modelh.ignoreEvents = true;
			uih.switchToCard(HawkUv_UI.PREFERENCES);
			modelh.ignoreEvents = false;
			
		} else if (o == modelh.svcbts[0]) {
			modelh.ignoreEvents = true;	
			uih.switchToCard(HawkUv_UI.TEACHINPLATE);
			modelh.ignoreEvents = false;
			
		} else if (o == modelh.svcbts[2]) {//reset maintenance counter
			
			// The flag records that this maintenance query came from the service reset button.
			requestResetMaint = 2;
			sendInfo(NetCommands.CMD_MAINT, "", evo, "CMD_MAINT");
			
		} else if (o == modelh.svcbts[1]) {//reset on service level
			modelh.doWarmStart();
		} else if (o == modelh.svcbts[8]) {//Open service tool
			modelh.doServiceTool();
		}
		else if (o == modelh.svcbts[4]) {
			
			modelh.doServiceVNC();
			
		}
		else if (o == modelh.svcbts[5]) {
			modelh.doSafetyVNC();
			
		}
		else if (o == modelh.svcbts[6]) {//plateServer VNC
			
			modelh.doPlateHandlerVNC();
		}
		else if (o == modelh.svcbts[7]) {//Shutdown computers start
				// Asks for confirmation to exit; mode 2 equals TIMEOUT, which picks that dialog
				// title, and the answer is handled later by alertConfirmed under EXITUI.
				String[] txt =new String[2];
				txt[0]= evo.blang.getMessage(18);
				String[] bt = new String[2];
				bt[0] = evo.blang.getText(467);
				bt[1] = evo.blang.getText(289);
				// Confirming the first button in alertConfirmed saves the defaults and quits.
				Alarm(txt,2,bt,EXITUI);
			
		}
		else if (o == modelh.options_model.obt[5] || o == modelh.stBt[HawkUv_Model.TEAMVIEWER]) {//Teamviewer
			
			modelh.doTeamviewer();
			
		} else if (o == modelh.clkSet) {

				// The clock card's entered time is applied and the displayed clock refreshed
				// before returning to the options card.
				SetClock_Ui ui = uih.getClockUi();
				ui.setNewTime();
				modelh.g.uih.setClock();

				modelh.ignoreEvents = true;
				modelh.mbt[0].setSelected(false);
				modelh.mbt[2].setSelected(true);
				uih.switchToCard(HawkUv_UI.OPTIONSMAIN);
				modelh.ignoreEvents = false;
		} else if (o == modelh.amPm) {
			// The toggle value is written straight into the defaults, which are saved on quit.
			def.h24 = modelh.amPm.getModelValue();
			System.out.println("24h="+def.h24);
			
		} else if (o == modelh.svcBack || o == modelh.stepBack
				|| o == modelh.langBack || o == modelh.measureBack || o==modelh.pinInBack) {
			modelh.ignoreEvents = true;
			modelh.mbt[0].setSelected(false);
			modelh.mbt[2].setSelected(true);
			uih.switchToCard(HawkUv_UI.OPTIONSMAIN);
			modelh.ignoreEvents = false;

		} else if (o == modelh.reliefInfo || o == modelh.manage_model.reliefInfo) {
			modelh.doReliefInfo(o == modelh.manage_model.reliefInfo);

		} else if (o == modelh.clkBack) {
			
			uih.setClock();
			
			modelh.ignoreEvents = true;
			modelh.mbt[0].setSelected(false);
			modelh.mbt[2].setSelected(true);
			uih.switchToCard(HawkUv_UI.PREFERENCES);
			modelh.ignoreEvents = false;
		} else if (o ==modelh.floorStartBack) {
			modelh.ignoreEvents = true;
			uih.switchToCard(HawkUv_UI.STEPTEST);
			modelh.ignoreEvents = false;
		} else if (o == modelh.updateBack || o == modelh.ubt[modelh.UCANCEL]) {
			// A running add operation is stopped before returning to plate management.
			if (modelh.add !=null )
				modelh.add.stop();
			modelh.doManagePlates();

		} else if (o == modelh.bupBack || o == modelh.bbt[modelh.BCANCEL]) {
			if (modelh.add !=null )
				modelh.add.stop();
			modelh.ignoreEvents = true;

			modelh.mbt[0].setSelected(false);
			modelh.mbt[2].setSelected(true);
			uih.switchToCard(HawkUv_UI.OPTIONSMAIN);
			modelh.ignoreEvents = false;

		} else if (o == modelh.selLang) {
			// Shows the language selector of the preferences card and gives it focus.
			Hawk_PreferencesUI ui = uih.getPreferencesUi();
			ui.language.setVisible(true);
			ui.language.requestFocus();
			
		} else if (o == modelh.selUni) {
			Hawk_PreferencesUI ui = uih.getPreferencesUi();
			ui.myUnits.setVisible(true);
			ui.myUnits.requestFocus();
			
		} else if (o == modelh.LangSetClk) {

			uih.switchToCard(HawkUv_UI.SETCLOCK);

		} else if (o == modelh.showCk) {
			def.showClock = modelh.showCk.getModelValue();
		}  else if (o == modelh.enableReliefInput) {
			def.changeReliefOnMainCard = modelh.enableReliefInput.getModelValue();
		} else if (o == modelh.showFmt) {
			def.showFormat = modelh.showFmt.getModelValue();
			// When the format buttons are hidden, the format from the defaults becomes the current
			// one and its button is selected, found by case-insensitive comparison with
			// UvPlateElement.pFormats; for example a default matching pFormats[1] selects button
			// 1, and no match selects none.
			if(!modelh.g.def.showFormat){
				//set to current choice
				modelh.selectFormat(modelh.g.def.format);
				
				int idx = -1;
				for(int n=0;n<modelh.globalFormatButtons.length;n++){
					if(modelh.g.def.format.equalsIgnoreCase(UvPlateElement.pFormats[n])){
						idx=n;
						break;
					}
				}
				if(idx>=0)
					modelh.globalFormatButtons[idx].setSelected(true);
			}
					
			// Visibility of UI elements is recomputed after the display toggle changed.
			uih.setVisability();

		} else if (o == modelh.icobt) {
			modelh.setIconified();

		} else if (o == modelh.teach_model.bt[0]) {

			modelh.ignoreEvents = true;
			uih.switchToCard(HawkUv_UI.SERVICECARD);// Show Passwordform
			modelh.ignoreEvents = false;
		} else if (o == modelh.teach_model.bt[3]) {
			modelh.teach_model.doAbortEdit();

		} else if (o == modelh.teach_model.bt[1]) {
			
			// The pending teach-in flag is cleared before the plate is added from the teach-in
			// form.
			modelh.teachinPending=false;
			modelh.teach_model.doAddPlate();
			

		}else if (o == modelh.teach_model.bt[2]) {
			
			modelh.doTeachInStart(modelh.teach_model.TeachFormat);
			
		}else if (o == modelh.teach_model.nbt[1]) {
			modelh.teach_model.showNextBatch();
		}else if (o == modelh.teach_model.nbt[0]) {
			modelh.teach_model.showPreviousBatch();
		}else if (o == modelh.teach_model.nbt[2]) {
			modelh.teach_model.addBatch();
		}else if (o == modelh.teach_model.nbt[3]) {
			
			modelh.teach_model.removeBatch();
			
		} else if (o == modelh.options_model.obt[4]) {
			
			modelh.doEnterServicemode();
			
		} else if (o ==  modelh.manage_model.bt[0]) {
			
			modelh.edit_model.selectedBrand = null;//disable filter for plates done on Brand Level
			modelh.edit_model.updateTable();
			modelh.doAddPlates();
			
		}else if (o ==  modelh.manage_model.bt[1]) {
			modelh.edit_model.doRemovePlate();
		
		} else if (o ==  modelh.manage_model.bt[2]) {
			modelh.ignoreEvents = true;
			modelh.mbt[0].setSelected(false);
			modelh.mbt[1].setSelected(false);
			modelh.mbt[2].setSelected(true);
			// The update list card is shown before startUpdate runs.
			uih.switchToCard(HawkUv_UI.UPDATELIST);
						
			modelh.startUpdate();
			modelh.ignoreEvents = false;
		}  else if (o == modelh.options_model.obt[6]) {
			
			modelh.ignoreEvents = true;
			modelh.mbt[0].setSelected(false);
			modelh.mbt[1].setSelected(false);
			modelh.mbt[2].setSelected(true);
			// The backup card is shown before startBackup runs.
			uih.switchToCard(HawkUv_UI.SYSTEMBACKUP);
			
			modelh.startBackup();
			modelh.ignoreEvents = false;
		}  
		else if (o == modelh.options_model.obt[7]) {
			
				// The two option buttons send the chiller on and off commands.
				switchChiller(true);
					
		}else if (o ==  modelh.options_model.obt[8]) {
			
			switchChiller(false);
		}else if (o ==  modelh.ubt[0]) {
			modelh.doUpdate();
			
		} else if (o == modelh.edit_model.bt[0]) {
			modelh.doManagePlates();

		} else if (o == modelh.edit_model.bt[1]) {// add

			modelh.edit_model.doAddPlate();

		} else if (o == modelh.readyBt) {
			modelh.doPlateRemoved();

		}  else if (o == modelh.manage_model.obt[0]) {
			modelh.ignoreEvents = true;
			modelh.mbt[0].setSelected(false);
			modelh.mbt[2].setSelected(true);
			uih.switchToCard(HawkUv_UI.OPTIONSMAIN);
			modelh.ignoreEvents = false;

		}else if (o == modelh.step_model.bt[0]) {

			// Prepares the floor check for the plate selected in the step test table; a selected
			// plate format without back energy raises an alarm and leaves, restoring ignoreEvents
			// and calling setEnable because the common tail is skipped.
			modelh.ignoreEvents = true;
			
			Hawk_StepTestUi ui = uih.getStepTestUi();
			Object ob = ui.table.getSelectedObject();
			UvPlateElement pe = (UvPlateElement) ob;
			modelh.mbt[0].setSelected(false);
			modelh.mbt[2].setSelected(true);
			
	        PlateFormat pf = pe.getPlateFormat(modelh.chosenPlateFormat);
			if (pf != null) {
				if(!pf.hasBackEnergy()){
					String[] txt =new String[2];
					txt[0]= evo.blang.getMessage(1051);
					txt[1]= evo.blang.getMessage(331);
					Alarm(txt, 0, null, true);
					modelh.ignoreEvents = false;
					setEnable();
					return;
				}
				ExposeParams ep = pf.getMainExposeParams();
				// The user back energy field is prefilled from the main exposure parameters when
				// present, and the batch field starts at 0.
				if (ep != null) {
					modelh.userBE.setValue(ep.getUsedBackEnergy());
				}
			}
	        modelh.userBatch.setValue(0);
	        modelh.setFloorCheckInfo();
			uih.switchToCard(HawkUv_UI.CHECKFLOORSTART);

			modelh.ignoreEvents = false;
			
		} else if (o ==modelh.startCFH) {
			modelh.startStepTest(modelh.chosenPlateFormat);

		}	 else if (o == modelh.step_model.bt[1]) {
			// Prepares the measure card from the plate selected in the step test table, filling
			// the thickness and batch inputs from the selected plate format.
			modelh.ignoreEvents = true;
			
			Hawk_StepTestUi ui = uih.getStepTestUi();
			UvPlateElement pe = (UvPlateElement)ui.table.getSelectedObject();
	        PlateFormat pf = pe.getPlateFormat(modelh.chosenPlateFormat);
			if (pf != null) {
				modelh.step_model.dm.setValue(pf.getThickness(),true);
				modelh.step_model.im.setValue(
						pf.getUserNewBatchNumber());

				modelh.step_model.th = pf.getThickness();
				// Default thickness order: the format thickness, replaced by a positive base
				// thickness, and for plates whose testPlate is not 1 replaced again by the
				// thickness of the certified format when isCertified finds one.
				modelh.step_model.defTh = pf.getThickness();
				if (pe.baseThickness > 0) {
					modelh.step_model.defTh = pe.baseThickness;
				}
				if(pe.testPlate!=1){
					//check if it was a certified plate?
					PlateFormat dpf =null;
					 dpf = modelh.isCertified(pe);
					if(dpf!=null){
						 modelh.step_model.defTh =dpf.getThickness();
					}
				}

				Hawk_MeasureUi hmui = uih.getMeasureUi();
				modelh.measureElement = pe;//PlateElement for pf
				
				modelh.step_model.thicknessWasEntered=false;
				
				// A relief of 0 is replaced by 0.6 before the measure card uses the format.
				if(pf.getRelief()==0)
					pf.setRelief(0.6);
			
				if (pf != null) { 
					// setPlate returning false raises an alarm, but the measure card is still
					// prepared and shown.
					if(!hmui.setPlate()){
						
						String[] txt =new String[2];
						txt[0]= evo.blang.getMessage(991);
						txt[1]= evo.blang.getMessage(331);
						Alarm(txt, 0, null, true);
					}
					
					hmui.setInfoString(evo.blang.getMessage(941));
				
				}
				hmui.stm.resetSelection();

				modelh.step_model.setEnable(true);
				uih.switchToCard(HawkUv_UI.MEASURECARD);
			}

			modelh.ignoreEvents = false;

		} else if (o ==modelh.step_model.mbt[0]) {
			
			Hawk_MeasureUi hmui = uih.getMeasureUi();
			
			// The measured result, the entered thickness and the current format build the new
			// table in the model.
			modelh.setNewTable(hmui.stm.getResult(),modelh.step_model.th, modelh.chosenPlateFormat);
		}
		
		setEnable();
	}

	public void setUnit() {

	}

	/**
	 * Enable Menus
	 */

	public void setEnable() {
		modelh.setEnable(true);
	}

	public void finaliseJob() {}
	

	/**
	 * Clears the user back-energy flag, then requests global data, state and maintenance data in
	 * that order; the user argument is not used and the result is always true.
	 */
	public boolean getMachineParams(String user ) {
		
		evo.setHasBE(false);//reset user features
		
		sendInfo(NetCommands.CMD_GLOBAL, "", evo, "Cmd_Global");

		sendInfo(NetCommands.CMD_STATE, "", evo, "CMD_State");
		sendInfo(NetCommands.CMD_MAINT, "", evo, "CMD_MAINT");

		return true;
	}

	

	/**
	 * Machine parameters are fetched only when the model was still initialising before this call,
	 * so the call that ends startup requests them; the flag is then set to b, where true gives the
	 * wait cursor and disabled model, false the normal state.
	 */
	public void doInit(boolean b) {


		evo.writeLog("Exposer.doInit() b="+b);
		if(modelh.initialising)//on startup
				getMachineParams(evo.User );
		
		modelh.initialising = b;

		if (modelh.initialising) {
			evo.writeLog("Exposer.doInit() initialising=true");
			setProgressIndeterminate(evo.blang.getText(568));
		} else {
			evo.writeLog("Exposer.doInit() initialising=false");
			stopProgress();
		}
		pack();
		
		modelh.setEnable(true);
		uih.repaint();
		}


	/**
	 * Outside debug this goes through doShutdown, which stops the machine; in debug a confirmation
	 * only saves defaults and quits this program.
	 */
	public void shutDownEvent() {
		
		if(!debug){
			doShutdown();
		}else{
			String[] txt =new String[2];
			txt[0]= evo.blang.getMessage(18);
			String[] bt = new String[2];
			bt[0] = evo.blang.getText(467);
			bt[1] = evo.blang.getText(289);

			boolean OK=Alarm(txt,2,bt,true);
			if(OK){
				def.saveDef(defFile, evo.User);//save colors in UI
			doQuit();
			}
		}
	}

	/**
	 * The blocking Alarm returns whether the first button was chosen; only then are defaults
	 * saved, the BUVD exit command with SHUTDOWN=1 sent inside a CMD_UVS_XPS message, and the
	 * shutdown window shown, reusing the message array for its text.
	 */
	private void doShutdown() {

		String[] txt =new String[2];
		txt[0]= evo.blang.getMessage(18);
		String[] bt = new String[2];
		bt[0] = evo.blang.getText(467);
		bt[1] = evo.blang.getText(289);

		boolean OK=Alarm(txt,2,bt,true);
		if(OK){
			def.saveDef(defFile, evo.User);//save colors in UI

			int cmd  =UV_Commands.BUVD_EXIT;
			String Scommand = "BUVD_EXIT";

			String line ="SHUTDOWN=1";
			sendInfo(cmd, line, evo, Scommand);

			txt[0]= evo.blang.getMessage(328);
			txt[1]= evo.blang.getMessage(366)+"...";
			ShutDownWindow l = new ShutDownWindow(this,txt);
			l.setVisible(true);			

		}
		
	}

	

	/**
	 * Perform preset commands
	 * @param sel
	 */
	public void doSelectCommand(int sel) {
		
		// Values of zero or below mean no command; 1 runs the calibration and other values do
		// nothing.
		if(sel<=0)//empty (none)
			return;
		
		switch(sel){
		case 1:
			doCalibrate();
			break;
		}

	}

	
	/**
	 * Marks the model's positioning busy and sends a reset with UNIT=UV; the local unit string
	 * hides the field of the same name.
	 */
	private void doCalibrate() {
		modelh.setPosBusy = true;
		String unit = "UV";
		
		int cmd  =NetCommands.CMD_RESET;
		String Scommand = "CMD_RESET";

		String line ="UNIT="+unit;
		sendInfo(cmd, line, evo, Scommand);

		
	}

	public void doStepTestExpose() {
		System.out.println("Exposer.doStepTestExpose");

	}

	public void doStepTestSelect() {
		System.out.println("Exposer.doStepTestSelect");
		
	}

	

	
	/**
	 * Stores a clone of pe in the model's plate list, replacing the entry found for its name or
	 * appending it, and sends another clone's protocol line to the server; a failure there is
	 * printed and the list is still sorted and refreshed.
	 */
	public UvPlateElement  doAddPlate(UvPlateElement pe ){
		evo.writeLog("Exposer.doAddPlate");
		
		try{
		int idx = modelh.plates.indexOf(pe.name);
		if(idx<0){
			modelh.plates.addElement(pe.clone());
		}else{
			modelh.plates.setElementAt(pe.clone(), idx);
		}
		
		UvPlateElement up = pe.clone();
		String line = up.toProtocoll(0);
		
		boolean ok=  usc.pgh.sendInfo(UVS_Commands.CMD_UVS_PLATEADD,line,evo,"CMD_UVS_PLATEADD");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		modelh.plates.sort();
		modelh.updatePlates();
		
		//trigger thread to compute the exposureTimes
		//only if the added plate contains a formatTable for the current selected format
		String format=modelh.chosenPlateFormat;
		PlateFormat pf = pe.findPlateFormat(format);
		if(pf!=null){
			//ask for exposure time estimation
			double width =0;
			if(format==null)
				width=modelh.maxWidth;//default ..eg BUP materials
			else
				width = UvPlateElement.getFormatSize(format);
			
			modelh.askAllPlateExposeTimes(pe,width);
		}
		     
		// Returns the same pe that was passed in, not one of the clones.
		return pe;
	}

	/**
	 * Converts mm to the display unit, formats with p decimals, zero-padded via String.format when
	 * addTrailingZeros is set, and appends def.unit; for example 1.5 mm with p=3 and padding gives
	 * "1.500" plus the unit text. In non-mm mode the whole result is replaced by the mil text of
	 * the converted value.
	 */
	public  String toString(double v,int d, int p,boolean addTrailingZeros) {
		
		
		double s = Converter.mmToUnit(v, unit);
		String ret="";
		if(addTrailingZeros){
			ret=String.format("%."+p+"f", s);
		}else{
			ret = Converter.formatDouble(s, d, p);
		}
		String un =def.unit;
		ret += un;
		if (!unit) {
			ret = DimensionModel.getMilValue(s);
		}
		return ret;
	}
	/**
	 * Default formatting uses 8 digits, 3 decimals and no zero padding.
	 */
	public  String toString(double v) {
		return toString(v,8,3,false);
	}
	

	public String toString(double v, boolean up) {
		return toString(v, up, 8, 3, false);
	}

	/**
	 * With up=false in mm mode the converted value is cut to three decimals by an int cast before
	 * formatting: 1.2349 gives 1.234, never rounding upward; in non-mm mode the mil formatter
	 * receives the up flag.
	 */
	public String toString(double v,boolean up,int d, int p,boolean addTrailingZeros) {
		double s = Converter.mmToUnit(v, unit);
		String ret="";
		if (unit) {
			if (up) {
				ret = toString(v, d, p, addTrailingZeros);
			} else {
				// round
				s *= 1000;
				int i = (int) s;
				s = i * 1.0 / 1000.0;
				ret = toString(s, d, p, addTrailingZeros);
			}
		}else{
			ret=DimensionModel.getMilValue(s,up);
		}
		return ret;
	}


	/**
	 * Runs one step of the exposure sequence of the current plate: exStep indexes the format's
	 * exposure parameters and is advanced on every call, so successive calls walk the list until
	 * it runs out.
	 */
	public void doStartMulti() {
		
		UvPlateElement pe = modelh.getActualPe();
		
		ExposeParams ep = null;
		
		boolean floorCheck = (modelh.getExposeMode()==HawkUv_Model.FLOORCHECK);

		String format = modelh.chosenPlateFormat;
		// Without a chosen format the first entry of possibleFormats is used.
		if(format==null){
			format = modelh.possibleFormats[0];//Normal format
		}
		
		PlateFormat pf = pe.getPlateFormat(format);
		
		// Any failure here, such as a missing format or an index past the list end, leaves ep null
		// and ends the sequence below.
		try{
			ep=pf.getExposePar().elementAt(modelh.exStep);
		}catch(Exception e){}
		

		modelh.exStep++;
		
		evo.writeLog("doStartMulti() exStep="+modelh.exStep);
		
		// The check runs after the increment; alertConfirmed sets exStep to 1000 on abort, so the
		// next call finds no further step. For a format with two steps: calls with exStep 0 and 1
		// expose, the third call ends the sequence.
		if (ep!= null  && modelh.exStep < 1000) {// exStep<1000->stop prevent double start...

			modelh.userStartedExposure = true;

			// Error and auto-error flags are cleared before each step so an old error does not
			// block the new exposure.
			modelh.setAutoErrorPending(false);
			modelh.setErrorPending(false,null);
			modelh.setErrorRec(false);//clears all error vars
		
			modelh.actualTotalTime = pe.getTotalExposureTime(format);

			
			//type, mainTime, passes, mainEnergy, backTime, backEnergy
			// time in sec, power in mW,
			boolean type=ep.type;
			
			// Floor height is thickness minus relief, for example 1.7 - 0.6 = 1.1, and is only
			// logged with the usage.
			double floor = pf.getThickness() - pf.getRelief();

			// Energy choice: teach-in uses the raw back energy, a main step outside teach-in uses
			// the corrected value from calcBEPower (which may alarm), and other steps use the used
			// back energy.
			boolean ti =(modelh.getExposeMode() == HawkUv_Model.TEACHINMODE);//TeachIn?
			double used_energy = ep.getUsedBackEnergy();
			if(ti){
				used_energy= ep.getBackEnergy();
			}

			if(type &&!ti){//main
				used_energy = calcBEPower(pe,modelh.getExposeMode()==HawkUv_Model.REGULAREXPOSE,true,false,format);
			}

			// A negative energy means the correction failed; the step is dropped and exposeDone
			// resets the exposing state.
			if (used_energy < 0) {//check correction table
					modelh.exposing = false;//no exposure, should not stay in "Exposing" state
					modelh.exposeDone();
				return;
			}
			double used_main_speed = ep.passes;
			double used_main_energy = ep.mainEnergy;
			double used_main_time = ep.mainTime;
			
			
			// The plate name is encoded so spaces cannot split the space-separated key=value
			// command line.
			String name = URIEncoder.encodeURI(pe.name);
			
			//floorcheck only for stepped floorcheck or main exposure
			if(floorCheck){
				floorCheck = (ep.steppedFloorcheck || ep.type);
			}
			
			if(!floorCheck){
					
					evo.writeLog("Now start "+(ep.type?"Main":"PreFlash")+" exposure with: format="+format+" plate="+pe.name);
					
					System.out.println("Now start "+(ep.type?"Main":"PreFlash")+" exposure with: format="+format+" plate="+pe.name);
					// The front exposure time is also sent as the back time UVTIMEBACK, and LENGTH
					// is the size of the chosen format.
					boolean ok=  sendInfo(NetCommands.CMD_EXPOSE,
							"PLATE="+name + " UVTIME=" + used_main_time + " INTENSITYMAIN=" + used_main_energy
									+ " PC=" + used_main_speed + " UVTIMEBACK=" + used_main_time + " INTENSITYBACK="
									+ used_energy+ " LENGTH="+UvPlateElement.getFormatSize(format)
									+ " MODE=manual",
							evo, "CMD_EXPOSE");

					// Teach-in entries are logged without a job id and under "Teach In"; all
					// others use the current job id and "Expose".
					modelh.setUsageLog(pe, used_energy, floor,(ti)?null: modelh.getJobId(),
							(ti )? "Teach In" : "Expose",
							0, 0, false, format);
			}else{
				
				evo.writeLog("Now start Floorcheck exposure with: type="+ep.type);
				//floorCheck
				double count =prop.count-1.0;
						double backPower = ep.getUsedBackEnergy();
						double max = prop.BackExposureMax;double step=prop.powerStep;
						double start = prop.powerStart;
						double limit = start+count*step;//%
						double upperPower = limit* backPower/100;
						// A back energy above the configured maximum raises the ceiling to that
						// energy, so the ceiling never lies below the plate's own value.
						if(ep.getUsedBackEnergy()>prop.BackExposureMax)
							max=ep.getUsedBackEnergy();
						// If the last level would exceed the ceiling, the step shrinks so the last
						// level lands on it. Example: back power 10, start 50%, step 10%, six
						// levels gives limit 100% or 10; with ceiling 8 the step becomes (80 - 50)
						// / 5 = 6% and limit 80%.
						if(upperPower>max){//check maxLimit
							//cut off the upper
							double possibleLastpercentValue = max/backPower*100.0;
							step = (possibleLastpercentValue-start)/count;
							limit =start+count*step;
						}
						
						evo.writeLog("FloorCheck with start="+start+"% step="+step+"% max="+limit+"% maxPower="+(limit*backPower/100.0)+"mW");
						
						{
							// The percentages turn into absolute power; with the example above the
							// levels start at 5 and rise by 0.6 up to 8. A non-main step instead
							// uses the full back power at every level with no increment.
							double stepIntensity= (backPower*step/100.0);
							double stepStart=  backPower*start/100.0; 
							if(!ep.type){
								stepIntensity=0;
								stepStart=backPower;
							}else{
								// For main steps the planned levels are stored in the format as a
								// semicolon-separated list, with no separator after the last, and
								// the plate is saved through doAddPlate so these values reach the
								// server.
								pf.setPowerValues("");
								for(int n=0;n<prop.count;n++){
									pf.setPowerValues(pf.getPowerValues()+""+(stepStart+stepIntensity*n));
									
									if(n<prop.count-1)
										pf.setPowerValues(pf.getPowerValues()+";");
								}
								
								//add plate incl. the changed power values
								pe = doAddPlate(pe);
							}
					// Passes are truncated to an int for CYCLES; the distances and level count
					// come from the properties.
					boolean ok=  sendInfo(NetCommands.CMD_STEPTEST,
									"INTENSITYSTART=" +stepStart+
									" INTENSITYSTEP=" +stepIntensity + 
									" COUNT=" + prop.count+
									" DISTANCEON=" +prop.distanceOn+
									" DISTANCEOFF=" + prop.distanceOff +
									" UVTIME=" + ep.mainTime+ 
									" INTENSITYTOP="+ep.mainEnergy+
									" CYCLES=" + (int)ep.passes +
									" LENGTH="+UvPlateElement.getFormatSize(format),evo, "CMD_STEPTEST");
					
			// Step tests are logged as "Check Floor" with start power and increment, without
			// energy, floor or job id.
			modelh.setUsageLog(pe, 0, 0, null,
								"Check Floor", stepStart, stepIntensity, true,format);
					
						}
			}

			} else {
				// No further step: the sequence is over and the model goes back to idle.
				modelh.exposing = false;//scan list has ended
				modelh.idle = true;
				modelh.exposeDone();
			}
		
	}

	/**
	 * Returns true when the plate has no table for the format, false when it has no main exposure
	 * parameters, and otherwise false when the back energy correction fails or neither front nor
	 * back energy is positive.
	 */
	public boolean isStartPossible(UvPlateElement pe,boolean fromCDI,String format){
		
		boolean ok=true;
		
		PlateFormat pf = pe.getPlateFormat(format);
		
			if (pf != null) {

				ExposeParams ep = pf.getMainExposeParams();
				if (ep == null)
					return false;

				double used_time = ep.mainTime;
				
				double used_energy = calcBEPower(pe,modelh.getExposeMode()==HawkUv_Model.REGULAREXPOSE,true,fromCDI,format);
				// calcBEPower has already reported the problem, so the exposure is reset to idle
				// without a second alarm.
				if (used_energy < 0) {
					modelh.exposing = false;
					modelh.setExposeMode(HawkUv_Model.EXPOSEIDLE);
					ok = false;
				}

				double used_main_speed = ep.passes;
				double used_main_energy = ep.mainEnergy;

				double plate_width = modelh.maxWidth;

				boolean hasFrontUV = used_main_energy > 0;
				boolean hasBackUV = used_energy > 0;
				// Both flags are evaluated; a start needs at least one positive front or back
				// energy, for example main energy 0 and back energy 0 gives the alarm below.
				boolean allowStart = hasFrontUV | hasBackUV;

				if (!allowStart && ok) {
					ok = false;
					String[] txt =new String[5];
					txt[0]= evo.blang.getMessage(549);//fatal start plate
					txt[1]= evo.blang.getMessage(860);//Check PreferenceData,
					txt[2]= 
							evo.blang.getText(139)+'=' + plate_width+' '
							+ evo.blang.getText(490) +'=' + used_main_energy+ ' '
							+ evo.blang.getText(230) + '=' + used_main_speed ;
					txt[3]=evo.blang.getText(1060)+'=' + used_main_speed+' '
							+ evo.blang.getText(738) +'=' + used_energy+ ' '
									+evo.blang.getText(230) + '=' + used_time;
					String[] bts = new String[1];
					bts[0]=evo.blang.getText(18);
					Alarm(txt,0,null,true);

				}
			}
		
		return ok;
		
	}
	

	/**
	 * Returns the back energy to use: 0 without a table for the format, -1 without main exposure
	 * parameters or when correction is out of range, otherwise the used back energy, corrected for
	 * main exposures.
	 */
	public double calcBEPower(UvPlateElement pe,boolean mainExposure,boolean jobStart,boolean fromCDI,String format) {

		PlateFormat pf = pe.getPlateFormat(format);
		double used_energy=0;
		if (pf != null) {
			ExposeParams ep = pf.getMainExposeParams();
			if (ep == null){
				return -1;//( no Exposure params for this plate (format))
			}

			used_energy = ep.getUsedBackEnergy();
			String[] txt =new String[5];
			
			if(mainExposure){//check in relief range
				try {
					 // correctPower throws when the correction leaves its valid range; the
					 // exception's min and max bound the allowed floor.
					 used_energy = pf.correctPower(ep.getUsedBackEnergy(),false);
				 } catch (ValueOutOfRangeException e) {
					 //back energy will not be used... floor is too big or too small
					//correction would go below 0percent-> wrong floor height or too thick for this material or both
					//error message
						int cnt = 0;
						if(jobStart){
							txt[cnt++] = evo.blang.getMessage(549);
						}else{
							txt[cnt++] = evo.blang.getMessage(978);
						}//thickness used for expose settings is out of range                           
						String[] values = new String[3];
					 
						 // The allowed floor range is thickness minus the bounds: with thickness
						 // 1.7, min 0.5 and max 1.3 the texts are 1.2 and 0.4, next to the relief
						 // for the job-start message.
						 values[2]=toString(pf.getThickness() - e.min);
						 values[1]=toString(pf.getThickness() - e.max);
						 values[0]=toString(pf.getRelief());
						 
					 Printf pr = new Printf();
						 if(jobStart){
							 txt[cnt++] = pr.print(evo.blang.getMessage(967),values);
						 }
						 else{
							 // The message used outside job start takes the two range ends in
							 // swapped order and no relief.
							 values[1]=toString(pf.getThickness() - e.min);
							 values[0]=toString(pf.getThickness() - e.max);
							 txt[cnt++] = pr.print(evo.blang.getMessage(979),values);
						 }

					// CDI calls get the message as an encoded error line instead of a dialog.
					if(!fromCDI)
					Alarm(txt,0,null,true);//Incorrect floor height.
					else 
						cdiErrorLine(txt);
						
						 return -1;
					}
			}
			// A negative corrected value is accepted as 0 at job start when the plate's own back
			// energy is not positive; otherwise a message is shown, and the negative value is
			// returned.
			if (used_energy < 0) {//check correction table
				int cnt=0;
					boolean ok=false;
					if(jobStart)
					{//check UserIntensity
						if(ep.getUsedBackEnergy()>0){
							txt[cnt++]= evo.blang.getMessage(549);
						}else{
							used_energy=0;
							ok=true;
						}
					}else{
						txt[cnt++]= evo.blang.getMessage(978);
					}
				if(!ok){
					//list values
					if(!pf.hasFloorList())
					txt[cnt++]=evo.blang.getMessage(948);
					else
					{
					txt[cnt++]=evo.blang.getMessage(860);//Check Preference Data,
					txt[cnt++] =evo.blang.getMessage(942);
					}
						String[] bts = new String[1];
						bts[0]=evo.blang.getText(18);
						if(!fromCDI)
						Alarm(txt,0,null,true);//Incorrect floor height.
						else 
						cdiErrorLine(txt);
					}
			}
		}
		
		
		return used_energy;
	}

	/**
	 * Create an error line for the CDI interface
	 */
	private void cdiErrorLine(String[] txt) {
		
		// Joins the non-null message lines URL-encoded and separated by spaces, with a trailing
		// space; encoding turns inner spaces into '+', so {"Floor too high", null} becomes
		// "Floor+too+high ". A line that fails to encode adds only a space.
		cdiError ="";
		for(int n=0;n<txt.length;n++){
			if(txt[n]!=null){
				String name = "";
				try {
					name = URLEncoder.encode(txt[n], "UTF-8");
				} catch (Exception e) {
				}
				cdiError+= name+" ";
			}
		}
	}

	public void connectionLost() {//from usc or model
					
					// The abort request is recorded with its reason before the host connection is
					// closed.
					modelh.setAbortRequested(true,"On XPS-Exposer BUVD Connection lost!");
					
					usc.pgh.host.closeConnection();
	}

	/**
	 * handle partial or total lost of connection
	 */
	public void doFailedConnection(int type){
		// Type 0 selects the total loss message and any other type the partial one; the connection
		// is dropped first and a blocking general alarm follows.
		connectionLost();
		
		String[] txt =new String[3];
		if(type==0)
			txt[0]= evo.blang.getMessage(33);//fatal connection
		else
			txt[0]= evo.blang.getMessage(350);//fatal connection
		
		txt[1]= evo.blang.getMessage(34);//Before starting the UV Exposer
		txt[2]= evo.blang.getMessage(36);//Start the BUVD Exposer first!
		String[] bts = new String[1];
		bts[0]=evo.blang.getText(18);
		Alarm(txt,GENERAL,null,true);
		
	}
	
    public void doQuit() {
		
    	// Defaults are saved first, so they persist whichever later step fails.
    	def.saveDef(defFile, evo.User);
		
    	if (screen != null & restore) {
			screen.restoreScreen();
		}
    	
    	// The closing line is written before the log is closed.
    	evo.writeLog("------------> XPS Exposer WAS CLOSED <---------------");

	evo.xpslog.closeLog();//close xps.log
    	try{
	// Errors while dropping the connection are swallowed so the exit still happens, for instance
	// when no connection existed yet.
	connectionLost();
    	}catch(Exception e){}
		System.out.println("Connection lost was done!");
		
		// Only a plate server started by this instance is stopped; the finally block exits even if
		// stopping fails. The process always ends with status 1.
		if (prop.doPlateServer && !wasStarted) {
			try {
				modelh.ps.Server.stopServer();//signal server to exit
				System.out.println("Server stopped!");
			} catch (Exception ex) {
				ex.printStackTrace();
			}finally{
			System.exit(1);
			}
		}
		
		System.exit(1);
	}
	
	/*
	 * Display form in fullscreen mode
	 */

	public boolean setFullScreen(DisplayMode displayMode) {
		
		boolean ok=true;
		// The manager is kept so doQuit can restore the screen mode; any failure is printed and
		// reported as false.
		screen = new SimpleScreenManager();
		try {
			screen.setFullScreen(displayMode, this);
		} catch (Exception ex) {
			ok=false;
			ex.printStackTrace();
		}
		return ok;
	}

	/**
	 * Paired with setToNormal: wait cursor and disabled model while the machine is busy.
	 */
	public void setToWait() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		modelh.setEnable(false);
		
	}

	/**
	 * On touch pad devices this moves the mouse pointer to the right upper corner
	 * of the form, using GraphicsEnvironment and Robot.
	 */
	public void resetMousePosition(){
		
		// Only for touch pad devices; the pointer is parked at the frame's upper right corner.
		if(!prop.TouchPadDevice)
			return;
		
		try {
		    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		    GraphicsDevice[] gs = ge.getScreenDevices();
		    
		    // The Robot works on the first screen device; failure to create it, or a frame not
		    // shown on screen, leaves the pointer where it is.
		    Robot r = new Robot(gs[0]);
		    //get position of the Exposer form
		    Point p  = this.getLocationOnScreen();
		    
		    r.mouseMove(p.x+this.getWidth(),p.y);
		} catch ( AWTException | IllegalComponentStateException e) {
		}
		
	}
	public void setToNormal() {
		setCursor(Cursor.getDefaultCursor());
		modelh.setEnable(true);
		
	}

	/**
	 * Every Font entry in the UIManager defaults is replaced by Helvetica of the same style at the
	 * given size; components created before the call keep their fonts unless their UI is updated.
	 */
	public void setFontSizeGlobal(int size) {
		  Enumeration e = UIManager.getDefaults().keys();
		    while(e.hasMoreElements()){
		        Object key = e.nextElement();
		        Object value = UIManager.get(key);
		        if(value instanceof Font){
		            Font f = (Font) value;
		            globalFont = new Font("Helvetica", f.getStyle(),size);
		            UIManager.put(key, new FontUIResource("Helvetica", f.getStyle(),size));
		        }
		    }
		
	}

	/**
	 * Failures are ignored, leaving the current look and feel in place.
	 */
	private void setLF() {
		try {
			//use metal lf
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (Exception e) {

		}

	}

	
	
	/**
	 * The text is not displayed; only the wait state is set.
	 */
	public void setProgressIndeterminate(String text) {
		setToWait();
	}


	public void setProgressON(int time) {
	
	}

	
	public void setProgressON() {
	
	}

	
	public void stopProgress() {
		
		// Restores the normal cursor and re-enables the model.
		setToNormal();
		
		modelh.setEnable(true);
		
	}

	
	public void setAutoValues() {
	
		
	}

	/**
	 * Print the local addresses and take the address of the configured adapter
	 */
	private void getIps() {
		try {
			InetAddress local = InetAddress.getLocalHost();
			System.out.println(" IP Addr: " + local.getHostAddress());
			InetAddress[] ips = InetAddress.getAllByName(local.getCanonicalHostName());
			if (ips != null && ips.length > 1) {
				System.out.println(" Full list of IP addresses:");
				for (int n = 0; n < ips.length; n++) {
					System.out.println("    " + ips[n]);
				}
			}
		} catch (UnknownHostException e) {
			System.out.println(" (error retrieving server host name)");
		}

		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					String adr = addresses.nextElement().toString();
					System.out.println("Name=" + ni.getName());
					//IPv4 address of the configured adapter
					if (ni.getName().startsWith(prop.adapterName) && adr.indexOf(".") >= 0) {
						if (adr.startsWith("/"))
							adr = adr.substring(1, adr.length());
						modelh.IPAdress = adr;
					}
				}
			}
		} catch (SocketException e) {
			System.out.println(" (error retrieving network interface list)");
		}
	}

	/**
	 * Packs and repaints the frame once from the timer thread after the startup delay.
	 */
	class Refresh extends TimerTask {
		public void run() {
			pack();
			uih.repaint();
		}
	}
	
	/**
	 * Set while a blocking Alarm is being created and cleared at its end and at the end of
	 * alertConfirmed.
	 */
	public boolean dialogOpen = false;
	
	//--------------------------------------- modes
	public static final int GENERAL = 0; 
	public static final int SHTDOWN = 1;
	public static final int TIMEOUT = 2;
	//-------------------- actions Identifiers
	public static final int UVERROR = 3;
	public static final int STOPCONF = 4;//calls abortExposure
	public static final int EXITUI = 5;
	public static final int DELETEBATCH = 6;
	public static final int RESETMAINT = 7;
	public static final int WASHERLISTCHANGED = 8;
	
	
	

	/**
	 * Blocking form: returns the AlertPane's OK result; the last argument is overwritten and has
	 * no effect.
	 */
	public boolean Alarm(String[] text, int mode, String[] butt, boolean b) {
		
		return Alarm(text, null, null, null, mode, butt, b);
		
	}
	
	
	public boolean Alarm(String[] text,ImageIcon icon,Box2DI box,String disp, int mode, String[] butt, boolean b) {
		
		dialogOpen = true;
		
		// stop watchdog -----------------------
		if (watchd != null) {
			watchd.stop();
			
			if(heartbeat != null){
				heartbeat.cancel();
				heartbeat.purge();
			}
		}
		
		b=true;
		
		// Without explicit buttons a TIMEOUT dialog gets two buttons (texts 18 and 19) and any
		// other mode one OK button.
		if (butt == null) {
			     if (mode == TIMEOUT) {
			    	 butt = new String[2];
			    	 butt[0]=evo.blang.getText(18);
			    	 butt[1] =evo.blang.getText(19);
			    	 	         	 
			     }else{
			    	 butt = new String[1];
			    	 butt[0]=evo.blang.getText(18);//OK
			     }
		}       
		alert = new AlertPane(this, modelh.lf,
				decodeMode(mode), butt, text,icon,box,disp, GENERAL, this,debug);
	
		dialogOpen = false;
	
		long intervall=10000;

		return alert.getOk();
	}
	
	

	/**
	 * Action form: the AlertPane gets the id and this frame as listener, and the answer arrives
	 * later through stateChanged; the watchdog is not stopped here.
	 */
	public void Alarm(String[] text, int mode, String[] butt, int who) {
		
		Alarm(text,null,null,null,mode,butt,who);
		
	}
	
	public void Alarm(String[] text,ImageIcon icon, Box2DI box,String disp, int mode, String[] butt, int who) {
	
		if (butt == null) {
			     if (mode == TIMEOUT) {
			    	 butt = new String[2];
			    	 butt[0]=evo.blang.getText(18);
			    	 butt[1] =evo.blang.getText(19);
			    	 	         	 
			     }else{
			    	 butt = new String[1];
			    	 butt[0]=evo.blang.getText(18);
			     }
		}       
		alert = new AlertPane(this, modelh.lf,
				decodeMode(mode), butt, text,icon,box,disp, who, this,debug);
	
	}

	/**
	 * Maps modes 0 to 2 to a localized title; any other value gives an empty title.
	 */
	private String decodeMode(int mode) {
		String r = "";

		if (mode == GENERAL) {
			r = evo.blang.getText(137);
		} else if (mode == TIMEOUT) {
			r =evo.blang.getText(970);
		} else if (mode == SHTDOWN) {
			r =evo.blang.getText(626);
		}
		return r;
	}

	
	
	/**
	 * misc2 carries the chosen button index and misc the action id given to Alarm.
	 */
	public void stateChanged(StateChangeEvent e) {
		
		alertConfirmed(e.misc2,e.misc);
	}
	
	/**
	 * Selection 0 is the first button. Ids without a case only clear dialogOpen.
	 */
	public void alertConfirmed(int selection,int who) {
		
		switch (who) {
		case GENERAL:// For all
			alert.setVisible(false);
			break;
		case SHTDOWN:
			// The shutdown popup is shown first and doShut_down runs later through invokeLater, so
			// the popup can be painted before the shutdown work starts.
			if (selection == 0) {// OK
				
				def.saveDef(defFile, evo.User);//store values of Ui	
				modelh.setEnable(false);
				modelh.doShutDownPopup();
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						modelh.doShut_down();
					}
					
				});
				}
			alert.setVisible(false);
			break;
		// Any answer to a timeout dialog ends the program, after a further blocking
		// connection-failure alarm.
		case TIMEOUT:

			doFailedConnection(0);
			doQuit();
			break;
		case UVERROR:
			sendInfo(NetCommands.CMD_RESET,"", evo, "CMD_RESET");//reset on Main Level
			alert.setVisible(false);
			break;
			
		case STOPCONF:
			// Abort order: flags set, exStep forced to 1000 so doStartMulti starts no further
			// step, abort sent, states reset through exposeDone, then a main-level reset sent.
			if (selection == 0) {
				modelh.setAbortRequested(true,"User pressed Abort");
				modelh.abortPending = true;
				modelh.exStep = 1000;// prevent another start cycle

				sendInfo(NetCommands.CMD_ABORT, "", evo, "CMD_ABORT");
				modelh.exposeDone();// to reset all states
				sendInfo(NetCommands.CMD_RESET,"", evo, "CMD_RESET");//reset on Main Level
			}
			alert.setVisible(false);
			break;
		case EXITUI:
			if (selection == 0) {

				
				def.saveDef(defFile, evo.User);//store values of Ui
				doQuit();

			} else {
				alert.setVisible(false);
			}
			break;
		case DELETEBATCH:
			if (selection == 0) {
				modelh.teach_model.removeBatchPart2();
			}
			alert.setVisible(false);
			break;
		case RESETMAINT:
			if(selection==0){
				modelh.doResetMaint();
			}
			alert.setVisible(false);
			break;
		// The list change is acknowledged to the server whatever button was chosen.
		case WASHERLISTCHANGED:
			alert.setVisible(false);
			usc.pgh.sendInfo(UVS_Commands.CMD_VN_ACKKNOWLEGDE_LISTCHANGE,"state=true",evo,"CMD_VN_ACKKNOWLEGDE_LISTCHANGE");
			break;
		}
		dialogOpen = false;

	}
	// --------------------------alerts end----------

	public void doRemovePlate(UvPlateElement pe) {
		
		System.out.println("Exposer.doRemovePlate");
		try{
			int idx = modelh.plates.indexOf(pe.name);
			if(idx>=0)
				modelh.plates.remove(idx);
			String name = URLEncoder.encode(pe.name,"UTF-8") ;
			boolean ok = usc.pgh.sendInfo(UVS_Commands.CMD_UVS_PLATERM,"NAME="+name,evo,"CMD_UVS_PLATERM");
		}catch(Exception e){}
		
		modelh.updatePlates();
		
	}



	/**
	 * Sends COOLER=1 to switch the chiller on and COOLER=0 to switch it off.
	 */
	public void switchChiller(boolean on) {
		
		sendInfo(NetCommands.CMD_COOLER," COOLER="+(on?"1":"0"),evo,"CMD_COOLER");
		
	}



	/**
	 * The constructor performs the whole startup; an exception is shown in a dialog with its
	 * message in the first line and one line per stack frame.
	 */
	public static void main(String[] args) {
		try {

			new Exposer();
		} catch (Exception e) {
			e.printStackTrace();
            JFrame f = new JFrame();
			f.setVisible(true);
			StackTraceElement[] ste =e.getStackTrace();
			String[] text = new String[ste.length+1];
			text[0] = "Fatal Error, Catched Exception in Main."+e.toString(); 
				for(int n=0;n<ste.length;n++){
					text[n+1] = ste[n].toString();
				}
			JOptionPane.showMessageDialog(f, text);
			f.dispose();
		}
	}
}
