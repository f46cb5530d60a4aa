package com.dorviza.dfs.grapholas.framework.base.app;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.base.app.settingspersist.SettingsJsonFilePersist;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.base.log.LogConfig;
import picocli.CommandLine;
import com.dorviza.dfs.grapholas.framework.debug.DebugClass;
import com.dorviza.dfs.grapholas.framework.debug.Debuggable;
import com.dorviza.dfs.grapholas.framework.debug.Debugger;
import com.dorviza.dfs.grapholas.framework.debug.DebuggerContainer;
import com.dorviza.dfs.grapholas.framework.debug.server.DebugServer;
import com.dorviza.dfs.grapholas.framework.debug.server.DebugServerContext;
import com.dorviza.dfs.grapholas.framework.egutil.FilePathUtil;
import com.dorviza.dfs.grapholas.framework.network.Domain;
import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;

import java.io.File;
import java.nio.file.Paths;

/**
 * Base Class for any application.
 * 
 */
@CommandLine.Command(name="ApplicationBase <- should be overwritten")
public abstract class ApplicationBase<SettingsClass extends AppBaseSettings> extends Debuggable implements Runnable {
	/*
	 * If a run() method of a subclass is called, the error code of the
	 * corresponding situations will be returned Uncaught Exception:
	 * UNCAUGHTEXCEPTIONCODE Initialization error: ERRORONINTCODE No Error:
	 * APPDEFAULTEXITCODE
	 */
	/**
	 * ErrorCode for fatal error on internal processing.
	 */
	public static final int UNCAUGHTEXCEPTIONCODE = -99;
	/**
	 * -98 ErrorCode for error on internal initializing.
	 */
	public static final int ERRORONINTCODE = -98;
	/**
	 * ErrorCode for normal processing.
	 */
	public static final int APPDEFAULTEXITCODE = 0;

	// file extension for config files
	private static final String CONFIGFILEEXTENSION = ".jcfg"; 

	// identification
	private final String name;
	private final EGSimpleVersion version;

	// DebugServer & Debugger
	private DebugServer dbgSrv;
	private Debugger debugger;

	// commandline parameters
	@CommandLine.Option(names = {"-?", "-h", "--help"}, usageHelp = true, description="Display this help message.")
	private boolean usageHelpRequested = false;
	@CommandLine.Option(names = {"-v", "--version"}, description = "Displays the version.")
	private boolean versionRequested = false;
	@CommandLine.Option(names = {"-d",
			"--debug"}, description = "Turns on individual debug modes for classes(case-insensitive):  ${COMPLETION-CANDIDATES}", split = ",")
	private EgList<DebugClass> debug;
	@CommandLine.Option(names = {"-da", "--debugall"}, description = "Turns all debug modes on")
	private boolean debugAll = false;
	@CommandLine.Option(names = {"-ll", "--loglevel"}, description = "Set level for logging:${COMPLETION-CANDIDATES}")
	private LogBase.LogLevel logLevel = LogBase.LogLevel.INFO;
	@CommandLine.Option(names = {"-c", "--config"}, description = "Path of config file. With -cc/--createconfig you can create a config file with default values at this location")
	private File configFile = null;
	@CommandLine.Option(names = {"-cc", "--createconfig"}, description = "Creates config file if not existing. Only used in combination with -c/--config. If using default config path, file will always be created")
	private boolean createConfig = false;
	/**
	 * 0 means not given on the command line, so the port from the settings is kept.
	 */
	@CommandLine.Option(names = {"-dp", "--debugport"}, description = "Port for Debug Server")
	private int debugserverPort = 0;
	
	// Application Settings
	protected SettingsClass settings;
	
	// some methods	
	/**
	 * Function to print currently active debug modes
	 */
	public void printDebugModes() {
		logINFO("Debug enabled for:" + debug);
	}

	/**
	 * Constructor for ApplicationBase, initializes name, version and the loggers
	 * 
	 * @param version
	 *            version, necessary for debug server and log purposes
	 * @param name
	 *            name, necessary for program identification
	 * @param dbgClass
	 *            debug class of this instance
	 */
	private ApplicationBase(EGSimpleVersion version, String name, DebugClass dbgClass) {
		// Every constructor removes all existing log handlers, which are global. A second instance
		// therefore drops the handlers installed by the first.
		super(dbgClass);

		// set member variables
		this.name = name;
		this.version = version;

		// Initialize log handlers
		LogConfig.removeAllLogHandler();
		LogConfig.setDefaultLogFormatter();
		LogConfig.addConsoleHandler();

	}

	/**
	 * Constructor for version and applications name
	 * 
	 * @param version
	 *            version of the calling application
	 * @param name
	 *            name of the calling application
	 */
	private ApplicationBase(EGSimpleVersion version, String name) {
		this(version, name, DebugClass.APPLICATION);
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 * @param version
	 */
	public ApplicationBase(String name, EGSimpleVersion version) {
		this(name, version, FilePathUtil.getCurrentDir() + name);
	}

	/**
	 * Constructor for instantiation with custom version, name and log file base
	 * 
	 * @param version
	 *            version of the calling application
	 * @param name
	 *            name of the calling application
	 * @param logFileBase
	 *            base path for any log file that has been created
	 */
	public ApplicationBase(String name, EGSimpleVersion version, String logFileBase) {
		this(version, name);
		LogConfig.addFileHandler(logFileBase);
	}

	/**
	 * Constructor with ServerHandler as log handler, takes necessary information to set
	 * server details in log handler.
	 * 
	 * @param name
	 *            name of the calling application
	 * @param version
	 *            version of the calling application
	 * @param logServer
	 *            Logging server
	 * @param logFile
	 *            logfile to write to
	 */
	public ApplicationBase(String name, EGSimpleVersion version, Domain logServer, String logFile) {
		this(version, name);
		LogConfig.addServerhandler(logServer, logFile);
	}

	/**
	 * Method to start up the application base and initialize the command line options object
	 * 
	 * @param args
	 *            command line arguments
	 */
	public void startUp(String[] args) {
		// execute fills the @Option fields from args before it invokes run(), which reads them.
		CommandLine cli = new CommandLine(this);
		// Lets values such as "-ll debug" or "-d application" match enum constants regardless of
		// case.
		cli.setCaseInsensitiveEnumValuesAllowed(true);
		cli.execute(args);
	}

	/**
	 * Getter/Setter.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Getter/Setter.
	 */
	public EGSimpleVersion getVersion() {
		return version;
	}

	/**
	 * Abstract methods to be implemented by using application
	 */
	public abstract boolean initApp();
	public abstract int runApp();
	public abstract void endApp();
	public abstract SettingsClass getDefaultConfig();

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		int errorCode = APPDEFAULTEXITCODE;

		// -v exits with 0 before settings are loaded. initApp and endApp never run on this path.
		if (versionRequested) {
			System.out.println(getTitle());
			System.exit(errorCode);
		}

		// set loglevel
		logINFO("Logging level set to:" + logLevel);
		LogBase.setLogLevel(logLevel);

		logINFO("Init Application:" + getTitle());

		// endApp and endAppBase in finally run on every path, including failed init. endApp must
		// therefore cope with initApp not having run, and dbgSrv may still be null.
		try {
			// Short-circuit order: initApp runs only after settings loaded and passed isValid, so
			// subclasses can rely on settings in initApp.
			if (initAppBase() && initApp()) {

				// do application intrinsic debugging
				initDebugging();

				logINFO("Start Application:" + getTitle());

				// run application logic
				errorCode = runApp();

			} else {

				logERROR("Error on Application initialization:" + getTitle());
				errorCode = ERRORONINTCODE;
			}
		} catch (Exception e) {
			// Any exception from initSettings' callers, initApp, initDebugging or runApp maps to
			// -99. Exceptions inside initAppBase are caught there and give -98 instead.
			logERROR("Uncaught Exception!", e);
			if (isOnDebug()) {
				e.printStackTrace();
			}
			errorCode = UNCAUGHTEXCEPTIONCODE;

		} finally {

			// application specific ending
			endApp();

			// ApplicationBase specific ending
			endAppBase();
		}

		logINFO("Stop Application:" + getTitle());
		// On POSIX systems the status is taken modulo 256, so -99 shows as 157 and -98 as 158.
		System.exit(errorCode);
	}

	/**
	 * @return Title of Application with Version String
	 */
	public String getTitle() {
		// version must be non-null; run() calls this before any initialization.
		return name + " V:" + version.getVersionStringShort();
	}

	/**
	 * Basic things to do when ending application
	 */
	private void endAppBase() {
		// Errors while stopping are only logged, so the computed exit code still reaches
		// System.exit.
		try {
			if (dbgSrv != null) {
				dbgSrv.stopServer();
			}

		} catch (Exception e) {
			logERROR("Exception while ending " + name + "!", e);
		}

	}


	/**
	 * Method to perform init code of the application base
	 * @return true if successful, otherwise false
	 */
	private boolean initAppBase() {
		try {
			return initSettings();
		} catch (Exception e) {
			logERROR("Exception on application initialization!", e);
			return false;
		}
	}

	/**
	 * Perform init of settings
	 * @return true if settings have been correctly read and set
	 */
	private boolean initSettings() {

		boolean res = false;

		// get default config
		settings = getDefaultConfig();
		
		// load saved settings
		settings.setPersist(new SettingsJsonFilePersist<SettingsClass>(getConfigFile()));
		// The default config path always allows creating the file. An explicit -c path creates it
		// only with -cc, e.g. "-c x.jcfg" alone fails if x.jcfg is missing.
		boolean create = createConfig || (configFile == null);
		SettingsClass loadedSets = settings.initSettings(create);
		
		// assign settings if not null
		if(loadedSets != null) {
			settings = loadedSets;
			
			// check if values are valid
			res = settings.isValid();
			if(res == false) logERROR("Invalid settings!");
		}

		// override debug port
		if (debugserverPort != 0) {
			// Applied after isValid. A stored port of 0 still fails validation even when -dp is
			// given. The override is not written back to the file.
			settings.setDebugServerPort(debugserverPort);
		}
		
		// Also false when nothing was loaded, including right after the defaults were written, so
		// the first run with a new config file ends with -98.
		return res;
	}

	/**
	 * Getter method for config file
	 * @return Config file
	 */
	private File getConfigFile() {
		File cfg = configFile;
		if(cfg == null) {
			cfg = getDefaultConfigFile();
		}
		return cfg;
	}

	/**
	 * Default config file named after the application in the current directory
	 * @return default config file
	 */
	private File getDefaultConfigFile() {
		// E.g. name "MyApp" gives "<current dir>/MyApp.jcfg".
		return Paths.get(FilePathUtil.getCurrentDir(), name+CONFIGFILEEXTENSION).toFile();
	}

	/**
	 * Perform initializaton of debugging
	 */
	private void initDebugging() {
		// init the debugger
		debugger = new Debugger(new DebuggerContainer(
				this,
				name + " " + version.getVersionString(),
				this.getClass().getModifiers(),
				this.getClass().getAnnotations()));

		// create the server
		DebugServerContext dsc = new DebugServerContext(
				debugger,
				new Domain("http://localhost", settings.getDebugServerPort()));
		// Runs after initApp, so the port reflects loaded settings plus any -dp override.
		this.setDbgSrv(new DebugServer(dsc));

		// handle debug modes
		if (debugAll) {
			// -da takes precedence; a -d list is ignored when both are given.
			Debuggable.enableAllDebugging();
		} else if (debug != null) {
			Debuggable.setDebugClassesEnabled(debug);
		}
	}

	/**
	 * Getter method for debug server
	 * @return debugserver object
	 */
	public DebugServer getDbgSrv() {
		return dbgSrv;
	}

	/**
	 * Basic setter method for debug server
	 * @param dbgSrv: debug server
	 */
	public void setDbgSrv(DebugServer dbgSrv) {
		this.dbgSrv = dbgSrv;
	}


	/**
	 * Getter method to show if help has been requested
	 */
	protected boolean isHelpRequested() {
		return usageHelpRequested;
	}


	/**
	 * Blocks the current thread until it is interrupted
	 */
	protected void blockTillExit() {
		// Returns only on interrupt. The caught InterruptedException clears the thread's interrupt
		// status, and it is not restored.
		boolean doExit = false;
		while (doExit == false) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				doExit = true;
			}
		}
	}

	/**
	 * String representation of calling application base section
	 */
	@Override
	public String toString() {
		return "ApplicationBase [name=" + name + ", version=" + version + ", debug=" + debug + ", logLevel=" + logLevel
				+ ", configFile=" + configFile + "]";
	}
}
