/*
 * Loads, holds and saves the motor dialog settings as plain fields on one object. The constructor
 * measures the screen width to get a scale factor and applies hard-coded defaults through
 * Pdefault. It then looks up the local host name, reads key=value rows from a hidden file in the
 * home directory, and hands each pair to checkKey, which parses it into the matching field.
 * SaveProperties writes the fields back to that same file with a comment on each line, in a form
 * checkKey can read again. Other code reads and sets the fields directly, so the object serves as
 * shared, mutable configuration.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fields with initializers keep them unless Pdefault or a file key overwrites them; Pdefault
 * covers only part of the fields, so the rest rely on these initializers or on the file.
 */
public class MotorProps {
	/**
	 * Encoding flag passed to both ReadText in the constructor and the writer in SaveProperties,
	 * so the file is written with the same setting it is read with.
	 */
	boolean utf = true;
	InetAddress iadr = null;
	/**
	 * Stays "Default" when the local host lookup in the constructor throws UnknownHostException.
	 */
	String Host = "Default";

	public String teamViewerPath = "C:\\Program Files (x86)\\TeamViewer\\Version9\\TeamViewer.exe";
	public String demoExposeParams = "plate=DEC%202.84%20(112) UVTIME=5.0 UVPOWER=5.0 PC=1.0 UVTIMEBACK=5.0 UVPOWERBACK=2.0 WIDTH=2040.1 MODE=manual";
	public String adapterName = "eth4";

	public boolean simulateCrystalAuto = false;
	public boolean simulateCrystalSemi = false;
	public boolean testCapl = false;
	public boolean simulateSemi = false;
	public boolean crystalShowPosition = true;
	public boolean resetPHOnConnect = true;
	public boolean semiCanLoad = false;

	/**
	 * File name and directory of the properties file. Both are fixed by the constructor, and
	 * SaveProperties writes to the same pair, so a save overwrites the file that was loaded.
	 */
	public String PropFile;
	public String PropPath;
	
	/**
	 * Loaded and saved under this exact spelling, so the field name and the key in checkKey and
	 * SaveProperties must stay in step with existing files.
	 */
	public boolean refuseUVDisbaledUVJobs = true;
	public boolean serviceModeEnabled = false;
	public boolean showPositioningWarning = true;
	public boolean redoJobAtTop = true;
	
	/**
	 * Read from key RedoKey with fallback 1; the comment written by SaveProperties gives 0 as
	 * never asking, 1 as asking at fault and 2 as always asking.
	 */
	int RedoKey;
	String alpha = null;
	/**
	 * Hour offset added to the timestamp in the saved header; the constructor sets it to 0 and no
	 * key in checkKey changes it.
	 */
	int timeZone;

	/**
	 * Assigned only after a successful file read, from MDfs; when the file cannot be read the
	 * constructor leaves it unassigned.
	 */
	Font font;
	/**
	 * Screen width divided by 800, so a 1920-pixel wide screen gives 2.4.
	 */
	double scale;
	int MDbgcol;
	int MDfgcol;
	int Motbgcol;
	int Motfgcol;
	int Mottbgcol;
	int Moconcol;
	int Mostpcol;
	@SuppressWarnings("unused")
	int Mokcol = 0x80ff00;
	@SuppressWarnings("unused")
	int Mcancol = 0xff8000;
	@SuppressWarnings("unused")
	int blink = 1000;
	/**
	 * Script name set from key dlrgBat; stays null unless the file names one.
	 */
	String dlrgBat = null;
	public boolean doAxisProgress = true;

	

	boolean showMotor,aHelpM;

	public boolean isCrystal = false;
	@SuppressWarnings("unused")
	public boolean noRedo = false;
	public boolean finalBox = false;
	boolean invert;
	public boolean doPower;
	public boolean debugLaserPanel = false;
	public boolean allowServiceMode = false;
	public boolean debug;
	public boolean showPower;
	
	public boolean useCantiButtons = false;
	public boolean newLook;
	public boolean showDefocus = false;
	public boolean UseWingAirBat = false;
	public String onlineCheckAdress = "http://www.vendor.example/";
	public String onlineHelpAdress = "http://www.vendor.example/";
	public boolean weekEndOff = false;
	public boolean ignoreLBatFocus;
	public boolean focus_expertmode = true;
	public boolean modal = false;
	public boolean isDlrg = false;
	public boolean newFocusDialog = true;

	public boolean doNewInterlockDisplay = true;
	
	public boolean showEndTime = false;
	public boolean doNotAllowToRemoveAeJob = false;
	public boolean showBeamInfo = false;
	public double focusPowerLimit = 10.00;
	
	public boolean autoDemoMode= false;
	public boolean forceUV= false;


	/**
	 * Font size used to build font in the constructor; Pdefault sets 14 and checkKey has no key
	 * for it.
	 */
	public int MDfs;

	int panelWidth;
	int panelHeight;
	int panelHeightNomaster;
	int jobWidth;
	int jobHeight;
	
	/**
	 * Both values are in seconds according to the comments SaveProperties writes for them.
	 */
	public int demoEngravingTime=60;
	public int washerWait=30;
	public int autoStep=1;
	
	public int machineHeight;
	int jobHeightNomaster;

	public int LOGMAX;

	public int powerJobsize;
	/**
	 * TwinFactor is loaded and saved, while QuadFactor is only set by Pdefault to 12.
	 */
	public int TwinFactor;
	public int QuadFactor;
	int AcdcIntervall;
	public int bRotateSteps=5;

	String Separator;
	String Home;
	String User;

	public String ServerID=null;
	int ServerPort = 0;
	int Timeout = 2000; // @D 2000 Milliseconds
	double dotlen;// @D 0.8
	double duty=1.0/3.0;// @D 0.333 = 33%
	public double af_norm;// @D 0.05 config from Dlrg
	public double af_seculas;// @D 0.01 config from Dlrg
	public double af_adv;// @D 0.01 config from Dlrg
	public double af_power;// @D 1.0 config from Dlrg
	public double af_offset_warning;// @D 0.15
	public int af_tracks;// @D 60 config from Dlrg
	public double af_speed;// @D 600
	public double af_defcirc;// @D 652
	public double lockAngle; //@D the angle to rotate and lock the drum
	public boolean calBoth;
	public boolean allowDrumLock;
	double maxfHeight=30.0;// @D 30
	double minAcross=1;
	double jobEndTolerance=200.0;

	int camera_port_rxtx = 7668;
	int camera_port_rx = 7668;
	String camera_ip = "127.0.0.1";
	int cam_xrep, cam_yrep;
	double camera_x_position = 0.0;
	int camera_angle	 = -100587;
	int	camera_wait = 3000;
	double camera_gap = 30.0; // 3cm gap in the middle
	double camera_f_offset = 0.1; // 0.1mm fcam is more extended by this
	
	/**
	 * Start, step and count of the power balance single pixel series, each loaded and saved under
	 * a key equal to the field name.
	 */
	public double powerbal_singlepixel_start = -1;
	public double powerbal_singlepixel_step = 10;
	public int powerbal_singlepixel_amount = 10;
	
	double single_pixel_length = 150; // FlatTop dot test value for UV2 gain
	double focus_boost_value = 200.0; // amount of focus boosting power for FlatTop UV Gain Measurement.
	public double minFocusSpeed = 100.0;	    //Drum speed to use for focus-search
	//Files for Job creation for FlatTop UV Gain Measurement.	
	public final String powerbal = "POWERBAL_SINGLEPIXEL.G";
	public final String singlepixel = "SINGLE_PIXEL_LENGTH.G";
	
	
	//Fine Focus
	public int fSteps = 7;
	/**
	 * With the defaults, a fine focus search takes 7 steps of 0.05 each, so the focus advances
	 * 0.35 in total, per the comments SaveProperties writes for fSteps and fFStep.
	 */
	public double fFStep =0.05;

	//Time Stamp Parameter
	public boolean doTimestamp =false;
	public boolean invertStamp = true;
	public boolean tsLeft = false;
	public boolean allowAllPlatesForXPS = true;
	public String timeStampString = "CDI";

	public double timeStampGap =-1; // -1 means center it ! y distance from middle

	@SuppressWarnings({ "unused" })
	public MotorProps(String hom, String usr) {

		Home = hom;
		User = usr;
		timeZone = 0;
		Separator = File.separator;
		
		Toolkit tool = Toolkit.getDefaultToolkit();
        Dimension d = tool.getScreenSize();
        
        int maxXScreen = d.width;
        
        // Dividing by 800.0 forces floating-point division; with an integer 800, a 1280-pixel
        // screen would give 1 instead of 1.6.
        scale = maxXScreen/800.0;

		// Defaults go in before the file is read, so any key found in the file overrides them
		// while keys missing from the file keep their default.
		Pdefault(); // initial defaults

		// A failed host lookup is swallowed; Host keeps its initial value and loading carries on.
		try {
			iadr = InetAddress.getLocalHost();
			Host = iadr.getHostName();
		} catch (UnknownHostException e) {
		}
		this.PropFile = ".motor.prop";
		// The directory ends in the platform separator, so PropPath + PropFile gives for example
		// home/.motor.prop on Unix-like systems.
		this.PropPath = Home + File.separator;
		System.out.println("MotorProps: read :" + PropPath + PropFile);
		// The reader splits each row at '=' into a key and a value, reading with the utf flag.
		ReadText rtxt = new ReadText(PropPath + PropFile, '=', utf);

		// A sum of zero or less counts as an unreadable or empty file; defaults are applied again
		// and no rows are processed.
		if (rtxt.getSum() <= 0) {
			System.out.println("Can not read MotorProps file :" + PropPath + PropFile + ". Properties set to Default !");
			Pdefault();

		} else {

			String result[][] = rtxt.getResult();
			int max = rtxt.getSum();
			// Rows are applied in file order, so when a key appears twice the later value wins.
			for (int i = 0; i < max; i++) {
				// Rows missing a key or a value are skipped before checkKey is called.
				if (result[i][0] != null && result[i][1] != null) {
					checkKey(result[i][0], result[i][1]); // Key , Value in parameters
				}
			}
			
			// Created after all rows are applied, from MDfs as set by Pdefault.
			font = new Font("Helvetica", Font.PLAIN, MDfs);
			rtxt = null;
		}

		
	}

	/**
	 * Maps one key=value pair onto a field through a chain of comparisons. Only the first matching
	 * branch runs, and a key that matches no branch is ignored without a message. Most keys
	 * compare ignoring case, but teamViewerPath, demoExposeParams, serviceModeEnabled and
	 * showPositioningWarning must match case exactly. Numbers go through Converter.getInt or
	 * getDouble with a default as second argument, and flags go through Converter.checkState.
	 * Being public, it can also apply single settings after construction.
	 */
	public void checkKey(String key, String value) {
		
		// A null key or value only prints a message here; the constructor already filters out such
		// rows before calling.
		if (key == null || value == null)
			System.out.println("Empty)");

		if (key.equalsIgnoreCase("ServerPort")) {
			// Uses the port constant from Gravd_Commands as default, the same constant Pdefault
			// assigns.
			this.ServerPort = Converter.getInt(value, Gravd_Commands.DEFPORT);
		} else if (key.equalsIgnoreCase("Timeout")) {
			this.Timeout = Converter.getInt(value, 2000);
		} else if (key.equals("teamViewerPath")) {
			this.teamViewerPath = value;
		} else if (key.equals("demoExposeParams")) {
			this.demoExposeParams = value;
		}  else if (key.equalsIgnoreCase("powerJobsize")) {
			this.powerJobsize = Converter.getInt(value, 240);
		} else if (key.equalsIgnoreCase("TwinFactor")) {
			this.TwinFactor = Converter.getInt(value, 9);
		} else if (key.equals("serviceModeEnabled")) {
			this.serviceModeEnabled = Converter.checkState(value);
		} else if (key.equals("showPositioningWarning")) {
			this.showPositioningWarning = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("AcdcIntervall")) {
			this.AcdcIntervall = Converter.getInt(value, 2000);
		} else if (key.equalsIgnoreCase("Blink")) {
			this.blink = Converter.getInt(value, 1000);
		} else if (key.equalsIgnoreCase("RedoKey")) {
			this.RedoKey = Converter.getInt(value, 1);
		} else if (key.equalsIgnoreCase("fSteps")) {
			this.fSteps = Converter.getInt(value, 7);
		} else if (key.equalsIgnoreCase("demoEngravingTime")) {
			this.demoEngravingTime= Converter.getInt(value, 60);
		} else if (key.equalsIgnoreCase("washerWait")) {
			this.washerWait= Converter.getInt(value, 60);
		} else if (key.equalsIgnoreCase("autoStep")) {
			this.autoStep= Converter.getInt(value, 0);
		} else if (key.equalsIgnoreCase("doTimestamp")){
			this.doTimestamp = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("allowAllPlatesForXPS")){
			this.allowAllPlatesForXPS = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("invertStamp")){
			this.invertStamp = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("tsLeft")){
			this.tsLeft = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("timeStampString")){
			this.timeStampString = value;
		} else if (key.equalsIgnoreCase("timeStampGap")) {
			// Default -1 matches the field's meaning of centring the stamp.
			this.timeStampGap = Converter.getDouble(value,-1);
		} else if (key.equalsIgnoreCase("fFStep")) {
			this.fFStep = Converter.getDouble(value, 0.05);
		} else if (key.equalsIgnoreCase("minFocusSpeed")){								
			this.minFocusSpeed = Converter.getDouble(value, 100.0);
		} else if (key.equalsIgnoreCase("dotlen")) {
			this.dotlen = Converter.getDouble(value, 0.8);
		} else if (key.equalsIgnoreCase("duty")) {
			// Default 1.0/3.0 keeps the on part at one third of each cycle.
			this.duty = Converter.getDouble(value, 1.0/3.0);
		} else if (key.equalsIgnoreCase("maxfHeight")) {
			this.maxfHeight = Converter.getDouble(value, 30.0);
		} else if (key.equalsIgnoreCase("minAcross")) {
			this.minAcross = Converter.getDouble(value, 1.0);
		} else if (key.equalsIgnoreCase("jobEndTolerance")) {
			this.jobEndTolerance = Converter.getDouble(value, 200);
		} else if (key.equalsIgnoreCase("lockAngle")) {
			this.lockAngle= Converter.getDouble(value, 0);			
		} else if (key.equalsIgnoreCase("focusPowerLimit")) {
			this.focusPowerLimit= Converter.getDouble(value, 0);			
		} else if (key.equalsIgnoreCase("resetPHOnConnect")) {
			resetPHOnConnect = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("semiCanLoad")) {
			semiCanLoad = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("alpha")) {
			// String keys such as alpha, ServerID and camera_ip are stored exactly as given, with
			// no trimming.
			this.alpha = value;						
		} else if (key.equalsIgnoreCase("ServerID")) {
			this.ServerID = value;			
		} else if (key.equalsIgnoreCase("camera_ip")) {
			this.camera_ip = value;
		} else if (key.equalsIgnoreCase("dlrgBat")) {
			this.dlrgBat = value;
		} else if (key.equalsIgnoreCase("invert")) {
			this.invert = Converter.checkState(value);
		} else if (key.equalsIgnoreCase("allowDrumLock")) {
			this.allowDrumLock = Converter.checkState(value);
		}else if (key.equalsIgnoreCase("showBeamInfo")) {
			this.showBeamInfo = Converter.checkState(value);
		}else if (key.equalsIgnoreCase("autoDemoMode")) {
			this.autoDemoMode = Converter.checkState(value);
		}else if (key.equalsIgnoreCase("forceUV")) {
			this.forceUV =Converter.checkState(value);		
		}else if (key.equalsIgnoreCase("debugLaserPanel")) {
			this.debugLaserPanel =Converter.checkState(value);	
		}else if (key.equalsIgnoreCase("allowServiceMode")) {
			this.allowServiceMode =Converter.checkState(value);				
		}else if (key.equalsIgnoreCase("isDlrg")) {
			this.isDlrg =Converter.checkState(value);				
		}else if (key.equalsIgnoreCase("noRedo")) {
			this.noRedo =Converter.checkState(value);				
		}else if (key.equalsIgnoreCase("isCrystal")) {
			this.isCrystal =Converter.checkState(value);	
		}else if (key.equalsIgnoreCase("doAxisProgress")) {
			this.doAxisProgress =Converter.checkState(value);	
		}else if (key.equalsIgnoreCase("simulateCrystalAuto")) {
			this.simulateCrystalAuto =Converter.checkState(value);	
		}else if (key.equalsIgnoreCase("simulateSemi")) {
			this.simulateSemi =Converter.checkState(value);	
		}else if (key.equalsIgnoreCase("simulateCrystalSemi")) {
			this.simulateCrystalSemi =Converter.checkState(value);	
		}else if (key.equalsIgnoreCase("testCapl")) {
			this.testCapl =Converter.checkState(value);	
		}else if (key.equalsIgnoreCase("doNotAllowToRemoveAeJob")) {
			this.doNotAllowToRemoveAeJob =Converter.checkState(value);	
		}else if (key.equalsIgnoreCase("crystalShowPosition")) {
			this.crystalShowPosition =Converter.checkState(value);	
		}else if (key.equalsIgnoreCase("finalBox")) {
			this.finalBox =Converter.checkState(value);		
		}  else if (key.equalsIgnoreCase("doPower")) {
			this.doPower =Converter.checkState(value);				
		}  else if (key.equalsIgnoreCase("onlineCheckAdress")) {
			this.onlineCheckAdress =value;		
			// A value shorter than two characters, or the literal text null, leaves the address
			// null; for example "-" ends as null. The literal null is what SaveProperties prints
			// for a null address, so a saved null reads back as null.
			if (onlineCheckAdress.length()<2|onlineCheckAdress.equals("null")) onlineCheckAdress = null;
			
		} else if (key.equalsIgnoreCase("onlineHelpAdress")) {
			this.onlineHelpAdress =value;
			// Same clearing rule as the check address above.
			if (onlineHelpAdress.length()<2|onlineHelpAdress.equals("null")) onlineHelpAdress = null;
		} else if (key.equalsIgnoreCase("adapterName")) {
			this.adapterName =value;	
		}   else if (key.equalsIgnoreCase("newLook")) {
			// The && true leaves the parsed result unchanged.
			this.newLook = Converter.checkState(value)&&true;
		} 
		else if (key.equalsIgnoreCase("debug")) {
			this.debug =Converter.checkState(value);	
		} 
		else if (key.equalsIgnoreCase("showPower")) {
			this.showPower = Converter.checkState(value);	
		} 
		else if (key.equalsIgnoreCase("showDefocus")) {
			this.showDefocus =Converter.checkState(value);	
		} 
		else if (key.equalsIgnoreCase("UseWingAirBat")) {
			this.UseWingAirBat =Converter.checkState(value);	
		}
		else if (key.equalsIgnoreCase("useCantiButtons")) {
			this.useCantiButtons = Converter.checkState(value);
		}else if (key.equalsIgnoreCase("refuseUVDisbaledUVJobs")) {
			this.refuseUVDisbaledUVJobs = Converter.checkState(value);
		}else if (key.equalsIgnoreCase("redoJobAtTop")) {
			this.redoJobAtTop = Converter.checkState(value);
		}
		else if (key.equalsIgnoreCase("ignoreLBatFocus")) {
			this.ignoreLBatFocus=Converter.checkState(value);
		}
		else if (key.equalsIgnoreCase("focus_expertmode")) {
			this.focus_expertmode=Converter.checkState(value);
		}
		else if (key.equalsIgnoreCase("modal")) {
			this.modal=Converter.checkState(value);
		}
		else if (key.equalsIgnoreCase("weekEndOff")) {
			// Only a value starting with the fixed prefix on this line sets weekEndOff; any other
			// value, true included, leaves it false.
			if(value.startsWith("o554dfsxx"))weekEndOff = true;
			else weekEndOff=false;
		}
		else if (key.equalsIgnoreCase("single_pixel_length")) {
			// The remaining keys set the FlatTop UV gain test values and the power balance series,
			// each with its own default.
			this.single_pixel_length = Converter.getDouble(value, 150);
		}
		else if (key.equalsIgnoreCase("focus_boost_value")) {
			this.focus_boost_value = Converter.getDouble(value, 200.0);
		}
		else if (key.equalsIgnoreCase("powerbal_singlepixel_start")) {
			this.powerbal_singlepixel_start = Converter.getDouble(value, 99.0);
		}
		else if (key.equalsIgnoreCase("powerbal_singlepixel_step")) {
			this.powerbal_singlepixel_step = Converter.getDouble(value, 10.0);
		}
		else if (key.equalsIgnoreCase("powerbal_singlepixel_amount")) {
			this.powerbal_singlepixel_amount = Converter.getInt(value, 10);
		}

		
	} 

	/**
	 * Resets a fixed subset of fields: colours, panel and job sizes, display flags, server and
	 * camera defaults, the log limit, job factors and focus search values. Fields not assigned
	 * here, such as serviceModeEnabled or doTimestamp, keep their current value. Calling it on a
	 * loaded object therefore reverts only this subset.
	 */
	public void Pdefault() {

		this.Timeout = 2000;
		MDbgcol = 0xc0c0c0;
		MDfgcol = 0;
		MDfs = 14;
		
		this.Motbgcol = 0xd0d0d0;
		this.Motfgcol = 0;
		this.Mottbgcol = 0xffffff;
		this.Moconcol = 0x80ff00;
		this.Mostpcol = 0xff8000;
		panelWidth = 200;
		panelHeight = 80;
		panelHeightNomaster = 60;
		jobWidth = 260;
		jobHeight = 140;
		machineHeight = 120;
		jobHeightNomaster = 90;
		aHelpM = false;
		this.invert = false;
		this.showBeamInfo = false;
		this.showEndTime = false;
		this.isDlrg = false;
		this.doPower = true;
		this.showPower = false;
		this.newLook = true;
		this.weekEndOff = false;
		this.ignoreLBatFocus=false;
		this.focus_expertmode=true;
		this.modal=false;
		this.calBoth = true;

		// Defaults for server and camera
		this.ServerID = "127.0.0.1";
		this.ServerPort = Gravd_Commands.DEFPORT;
		
		this.cam_xrep =8;
		this.cam_yrep =50;
			
		LOGMAX=1000000;
		this.powerJobsize = 240;
		TwinFactor = 9;
		QuadFactor = 12;
		AcdcIntervall = 2000;
		blink = 1000;
		this.RedoKey = 1;
		dotlen =0.8;
		af_norm=0.05;// config from Dlrg
		af_seculas=0.01;// config from Dlrg
		af_adv=0.01;// config from Dlrg
		af_power= 1.0;// config from Dlrg
		af_offset_warning = 0.15;
		af_tracks=60;
		af_speed = 600.0;
		af_defcirc = 652.0;
		lockAngle=0.0;
		allowDrumLock = false;
		
	}


	/**
	 * Writes the current field values as key=value rows, each followed by a # comment, under a
	 * header of # lines giving the save time and the user. Returns true once the writer is closed,
	 * or false after printing the exception when opening or writing the file throws.
	 */
	public boolean SaveProperties() {

		final SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		// Adds timeZone hours in milliseconds to the current time; with timeZone 1 that is 1 * 60
		// * 60 * 1000 = 3,600,000 ms later. The product is int arithmetic before it is widened and
		// added to the long.
		final long millis = new Date().getTime() + timeZone * 60 * 60 * 1000;
		final String wert = datef.format(new Date(millis));

		// Same directory and name the constructor read from.
		File fdes = new File(PropPath, PropFile);
		try {
			PrintWriter prs = EnvironmentObject.getPrintWriter(fdes, utf);

			prs.println("# Property File for Grapholasnt, Motor, written " + wert);
			prs.println("# All rights reserved ! ");
			prs.println("# Changes to this File by authorised Personal only !");
			prs.println("# File was generated by user " + User);
			prs.println("# ----------- MotorDialog Properties:");
			prs.println("#[Exposer 1]");

			// ServerPort, ServerID and alpha are written only when set, so an unset alpha stays
			// absent from the file and keeps its null default on the next load.
			if (ServerPort != 0) {
				prs.println("ServerPort=" + ServerPort + "\t\t# @P Server Port Number");
			}
			if (ServerID != null) {
				prs.println("ServerID=" + ServerID + "\t#  cdi ip adress");
			}
			if (alpha != null) {
				prs.println("alpha=" + alpha + "\t# @P enable this as Master Copy (gets machine control !)");
			}


			prs.println("teamViewerPath=" + teamViewerPath + "\t# Local Path to teamviewer exe");
			prs.println("demoExposeParams=" + demoExposeParams + "\t# Drupa demo parameter for xps job");
			prs.println("Timeout=" + Timeout + "\t\t# [mSec]Timout on server connection");
			prs.println("debug=" + debug + "\t\t# If true, go into windowed mode");
			prs.println("dotlen=" + dotlen + "\t\t# [mm]How long a dot of a dotted focussearch will be");
			prs.println("jobEndTolerance=" + jobEndTolerance + "\t\t# [mm] How much a job can be off the drum on the right side");
			prs.println("serviceModeEnabled=" + serviceModeEnabled + "\t# If true, no service pin entry needed");
			prs.println("demoEngravingTime=" + demoEngravingTime + "\t# [sec]How long the drupa demo engraving should last.");
			prs.println("washerWait=" + washerWait + "\t# [sec]How long Automat should wait for the Washer to get ready.");
			prs.println("autoStep=" + autoStep + "\t# where to start with the automation. 0=at the start, 1=Load to drum, 2=Engrave, 3=Unload, 4=move to xps, 5=Expose on xps");
			prs.println("showPositioningWarning=" + showPositioningWarning + "\t# If true, in Auto-Mode a Warning message is shown");
			prs.println("debugLaserPanel=" + debugLaserPanel + "\t# If true, this CDI is a faked direct engraver");
			prs.println("allowServiceMode=" + allowServiceMode + "\t# If true, the service tool is available");
			prs.println("noRedo=" + noRedo + "\t# @P If true, do not ask for redo");
			prs.println("autoDemoMode=" + autoDemoMode + "\t# If true we are in exhibition or demo mode. The actual automatic job will re-queued.");
			prs.println("forceUV=" + forceUV + "\t# If true the ui pretends to have an (Inline) UV-Unit.");
			
			prs.println("isCrystal=" + isCrystal + "\t# If true, this is a crystal cdi");
			prs.println("simulateCrystalAuto=" + simulateCrystalAuto + "\t# If true, we simulate a crystal automat, without any hardware");
			prs.println("simulateCrystalSemi=" + simulateCrystalSemi + "\t# If true, we simulate a crystal Semi, without any hardware");
			prs.println("testCapl=" + testCapl + "\t# If true, we simulate a crystal semi apl module, even without any hardware");
			prs.println("simulateSemi=" + simulateSemi + "\t# If true, we simulate a Semi, without any hardware");
			
			prs.println("forceUV=" + forceUV + "\t# If true the ui pretends to have an (Inline) UV-Unit.");
			prs.println("doAxisProgress=" + doAxisProgress + "\t# If true the imaging progress is done by advance axis position.");		
			prs.println("crystalShowPosition=" + crystalShowPosition + "\t# If true, on a crystal cdi we show the axial position in the menubar");
			prs.println("doNotAllowToRemoveAeJob=" + doNotAllowToRemoveAeJob + "\t# If true, the user can not delete AE-Jobs ");
			prs.println("finalBox=" + finalBox + "\t# If true, display a final Jobdone Message when noRedo is on");
			prs.println("isDlrg=" + isDlrg + "\t# @P if true, this is a pathograph!");
			prs.println("dlrgBat=" + dlrgBat + "\t# @P Scriptfile for power-measurement");
			// A null address is printed as the word null, which checkKey turns back into null on
			// load.
			prs.println("onlineCheckAdress=" + onlineCheckAdress + " # address for checking if connected to the internet");
			prs.println("onlineHelpAdress=" + onlineHelpAdress + " # address for access to the online help site");
			prs.println("resetPHOnConnect=" + resetPHOnConnect + "\t# If true, reset the PlateHandler when first connected to the CDI");
			prs.println("semiCanLoad=" + semiCanLoad + "\t# If true, the old SemiApl has loading hardware");
			prs.println("showDefocus=" + showDefocus + "\t# If true, a drop-box with defocus values is shown");
			prs.println("UseWingAirBat=" + UseWingAirBat + "\t# If true switch the wingair with a bat script, else by protocoll");
			prs.println("allowAllPlatesForXPS=" + allowAllPlatesForXPS + "\t# If true in automatix (xps) mode all plates can used (not just Crystal UV plates)");
			
			prs.println("AcdcIntervall=" + AcdcIntervall + "\t# [mSec]Milliseconds between analog value measurement");
			prs.println("RedoKey=" + RedoKey + "\t# @P How to ask for redo/remove 0=never, 1=at fault, 2=always");
			prs.println("#[Exposer 2]");
			prs.println("adapterName=" + adapterName + " # Name of the active network adapter");
			prs.println("lockAngle=" + lockAngle + "\t# [°] Angle to rotate and lock the Drum.");
			prs.println("allowDrumLock=" + allowDrumLock + "\t# Add menu item to rotate and lock the drum.");
			prs.println("single_pixel_length=" + single_pixel_length + "\t# FlatTop Dot Test Value for UV2 Gain.");
			prs.println("focus_boost_value=" + focus_boost_value + "\t# Fine Focus-Search boost value.");
			
			prs.println("focusPowerLimit=" + focusPowerLimit + "\t# allowed power value for focus-search.[mW*sec/mm]");
			
			prs.println("fSteps=" + fSteps	+ "\t# Number of steps for FINE focus-search.");				
			prs.println("fFStep=" + fFStep	+ "\t# Advance on Focus per step for FINE focus-search.");
			prs.println("minFocusSpeed=" + minFocusSpeed	+ "\t# Minimal Speed for Focus-Search on CDI Crystal.");
			prs.println("refuseUVDisbaledUVJobs=" + refuseUVDisbaledUVJobs + "\t# If True uv enabled jobs need to have UV turned on.");
			prs.println("redoJobAtTop=" + redoJobAtTop + "\t# If True a job that needs to be re-done stays at the top of the queue.");
			prs.println("powerJobsize=" + powerJobsize + "\t# Estimated time of the power measurement job");
			prs.println("TwinFactor=" + TwinFactor + "\t# Factor on that time with two beams");
			// Written as Blink with a capital B; checkKey compares this key ignoring case, so the
			// value is read back into blink.
			prs.println("Blink=" + blink + "\t# [mSec]Blink interval");
			prs.println("duty=" + duty + "\t# Part of each cycle that is on");
			prs.println("maxfHeight=" + maxfHeight + "\t# Maximal height of a focus search");
			prs.println("minAcross=" + minAcross + "\t# [mm]Minimal position across for a manual start");
			prs.println("camera_ip=" + camera_ip + "\t# ip adress of the measuring camera");
			prs.println("invert=" + invert + "\t# If true, the images of a dlrg job are inverted");
			prs.println("showBeamInfo=" + showBeamInfo + "\t# If true, the beams of a job are shown");
			// These four rows carry no trailing comment.
			prs.println("doPower=" + doPower);
			prs.println("newLook=" + newLook);
			prs.println("showPower=" + showPower);
			prs.println("useCantiButtons=" + useCantiButtons);
			prs.println("ignoreLBatFocus=" + ignoreLBatFocus + "\t# If true, a focus search ignores the focus state of the light barrier");
			prs.println("focus_expertmode=" + focus_expertmode + "\t# If true, the focus search is in expert mode");
			prs.println("modal=" + modal + "\t# If true, the uv interlock dialog is modal");
			prs.println("doTimestamp=" + doTimestamp + "\t# If true, add a time-stamp to each image of the job");
			prs.println("invertStamp=" + invertStamp + "\t# If true, do a negative background for the time-stamp");
			prs.println("tsLeft=" + tsLeft + "\t# If true, the time-stamp is on the left side");
			prs.println("timeStampString=" + timeStampString + "\t# Text of the time-stamp");
			prs.println("timeStampGap=" + timeStampGap + "\t# y distance of the time-stamp from the middle, -1 to center it");
			prs.println("powerbal_singlepixel_start=" + powerbal_singlepixel_start + "\t# Start of the power balance single pixel job");
			prs.println("powerbal_singlepixel_step=" + powerbal_singlepixel_step + "\t# Step of the power balance single pixel job");
			prs.println("powerbal_singlepixel_amount=" + powerbal_singlepixel_amount + "\t# Number of steps of the power balance single pixel job");

			// Closing the writer finishes the write before success is reported.
			prs.close();

			return true;
		} catch (Exception e) {
			System.out.println("SaveProperties: " + e);
			return false;
		}
	}
}
