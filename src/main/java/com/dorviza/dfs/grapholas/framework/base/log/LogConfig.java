package com.dorviza.dfs.grapholas.framework.base.log;

import com.dorviza.dfs.grapholas.framework.base.netlog.NetLogHandler;
import com.dorviza.dfs.grapholas.framework.network.Domain;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * The logging configuration class. It adds n additional possibilities of
 * logging and log levels to the logging mechanism provided by the
 * {@link LogBase} class.
 * 
 *
 */
public final class LogConfig extends LogBase {

	/** Part of the name of a numbered logging file */
	public static final String DEFAULTLOGFILENUMBER = "_%g";

	/** Default logging file ending */
	public static final String DEFAULTLOGFILEENDING = ".log";

	/**
	 * The private constructor.
	 */
	private LogConfig() {
	}

	/**
	 * Adds a new File log to the global log. It uses {@link LogFormatter} as format.
	 * If this is not wished the {@link Handler} has to be replaced.
	 * @param logFile The name for the log file.
	 */
	public static boolean addFileHandler(String logFile) {

		Logger theLog = getLogger();

		// Example: "app.log" becomes "app_%g.log", which is written as app_0.log to app_4.log.
		String logFileMod = getLogFileNameFromBaseName(logFile);

		try {
			FileHandler fileHdlr = null;
			// 5MB file size
			fileHdlr = new FileHandler(logFileMod, 5 * 1024 * 1000, 5, false);
			// 5 * 1024 * 1000 = 5,120,000 bytes per file, rotated over 5 files (generations 0 to
			// 4). Append is false, so existing files are overwritten at start.
			fileHdlr.setEncoding("ISO-8859-1");
			// The formatter is taken from the handlers already attached, before this one is added.
			fileHdlr.setFormatter(getFormatter());
			theLog.addHandler(fileHdlr);

			staticLog(LogLevel.INFO, "Log file is: " + logFileMod, LogConfig.class);

			return true;
		} catch (SecurityException | IOException e1) {
			// Unlikely to happen. Grant access to file system
			log2ConsoleOnly(LogLevel.ERROR, "Unable to set file logger with file:" + logFile, LogConfig.class);
			return false;
		}
	}

	/**
	 * Adds a new {@link ConsoleHandler}. This is needed to get {@link LogLevel#INFO},
	 * {@link LogLevel#DEBUG} and {@link LogLevel#DEBUGLOW} on the console.
	 */
	public static boolean addConsoleHandler() {

		Logger theLog = getLogger();

		// Opens the logger fully and overrides any earlier setLogLevel().
		theLog.setLevel(Level.FINEST);

		try {
			ConsoleHandler consoleHdlr = new ConsoleHandler();
			consoleHdlr.setEncoding("UTF-8");
			consoleHdlr.setLevel(Level.FINEST);
			consoleHdlr.setFormatter(getFormatter());
			theLog.addHandler(consoleHdlr);

			// Replaces the formatter of every attached handler, including file or server handlers
			// added earlier.
			setDefaultLogFormatter();

			return true;
		} catch (SecurityException | UnsupportedEncodingException e) {
			// It usually works, make sure that java has access to the console
			// anyway
			log2ConsoleOnly(LogLevel.ERROR, "Unable to set console logger", LogConfig.class);
			return false;
		}
	}

	/**
	 * Sets the format used in all log files generated with {@link #addFileHandler(String)}.
	 * @param logFormatter The {@link Formatter} used in file logging.
	 */
	public static void setLogFormatter(Formatter logFormatter) {
		Logger theLog = getLogger();

		// Applies to all handlers attached now, not only file handlers. Handlers added later are
		// not affected.
		for (Handler hdl : theLog.getHandlers()) {
			hdl.setFormatter(logFormatter);
		}
	}

	/**
	 * Adds a new server log handler. The logs of this handler will be saved on a
	 * server. Be sure to have a good internet connection before you activate this
	 * feature.
	 * @param logServer The log server
	 * @param logFile The log file to use on the server.
	 */
	public static void addServerhandler(Domain logServer, String logFile) {
		Logger theLog = getLogger();
		NetLogHandler netHdl = new NetLogHandler(logServer, logFile);
		netHdl.setFormatter(getFormatter());
		theLog.addHandler(netHdl);

		staticLog(LogLevel.INFO, "Log server is: " + logServer.getUrl() + " in file:" + logFile, LogConfig.class);
	}

	/**
	 * Sets a new default formatter for logging.
	 */
	public static void setDefaultLogFormatter() {
		setLogFormatter(new LogFormatter());
	}

	/**
	 * Adds a new {@link Handler} to the global logging system.
	 * @param logHandler The {@link Handler} to add
	 */
	public static void addLogHandler(Handler logHandler) {
		getLogger().addHandler(logHandler);
	}

	/**
	 * Removes all {@link Handler} from the global logging system.
	 */
	public static void removeAllLogHandler() {
		Logger theLog = getLogger();
		// reset() acts on every logger of the LogManager, not only the global one, closing their
		// handlers and resetting their levels.
		LogManager.getLogManager().reset();
		for (Handler hdl : theLog.getHandlers()) {
			staticLog(LogLevel.DEBUGLOW, "Remove handler:" + hdl.toString(), LogConfig.class);
			theLog.removeHandler(hdl);
		}
	}

	/**
	 * Removes the {@link Handler}.
	 * @param hdl The {@link Handler} to remove from the global logging system.
	 * @return <code>true</code> if successful, <code>false</code> if otherwise
	 */
	public static boolean removeLogHandler(Handler hdl) {
		Logger theLog = getLogger();
		theLog.removeHandler(hdl);
		// Always true, whether or not the handler was attached.
		return true;
	}

	/**
	 * Turns "log.hurray" into "log_%g.hurray"
	 * 
	 * @param baseName
	 *            The given filename
	 * @return The modified file name
	 */
	private static String getLogFileNameFromBaseName(String baseName) {

		// Examples: "server" becomes "server.log" and then "server_%g.log", and "" becomes
		// "_%g.log". "a.b.log" has three parts and is returned unchanged; FileHandler then adds
		// ".%g" itself because the count is above one.
		String[] parts = baseName.split("\\.");

		// The recursion ends because appending ".log" always yields at least two parts.
		if (parts.length == 2) {
			// right syntax with one "."
			return parts[0] + DEFAULTLOGFILENUMBER + "." + parts[1];
		}
		else if (parts.length == 1) {
			// no ending - add default ending
			return getLogFileNameFromBaseName(baseName + DEFAULTLOGFILEENDING);
		}
		else {
			return baseName;
		}
	}

	/**
	 * Gives back the handler Formatter
	 * @return The used {@link Formatter} or a new {@link LogFormatter}
	 */
	private static Formatter getFormatter() {
		Logger theLog = getLogger();

		int count = 0;
		// Returns the first non-null formatter found.
		for (Handler hdlr : theLog.getHandlers()) {
			if (hdlr.getFormatter() != null) {
				return hdlr.getFormatter();
			}
			count++;
		}

		if (count > 0) {
			setDefaultLogFormatter();
			return getFormatter();
		}
		// In any case return a default handler
		return new LogFormatter();

	}

	/**
	 * Gets the global logger. This is also the logger used in this program.
	 * @return The global logger.
	 */
	public static Logger getLogger() {
		// Always the same global instance, which LogBase keeps in its static field.
		return Logger.getGlobal();
	}

	/**
	 * Sets a p4 sever specific log handling. The log output stream in only the
	 * console.
	 */
	public static void setp4ConsoleLogOnly() {
		// Removal comes first so the console handler added next is the only handler.
		removeAllLogHandler();
		addConsoleHandler();
		setDefaultLogFormatter();
	}

}
