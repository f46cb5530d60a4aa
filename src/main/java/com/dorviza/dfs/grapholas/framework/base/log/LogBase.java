package com.dorviza.dfs.grapholas.framework.base.log;

import com.dorviza.dfs.grapholas.framework.egutil.StringUtil;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Used to provide basic logging functions. Other class should use this by
 * extending this class. If necessary the class name can be set instead the
 * class instance itself is used to log the message class.
 * 
 *
 */
public class LogBase {

	/**
	 * These are the logging levels used in this program. They map the log levels
	 * of java.util.logging to something more easy to read and understand. The
	 * mapping is defined in logLevel2Level(LogLevel level)
	 *
	 */
	public enum LogLevel {
		ERROR, WARNING, INFO, DEBUGHIGH, DEBUG, DEBUGLOW
	}

	/**
	 * Shared by all instances and all static log methods. It is set in the static block and set
	 * again by updateLogger().
	 */
	private static Logger logger;

	/** The class this logger is used */
	private final Class<?> logFor;

	static {
		updateLogger();
	}

	/**
	 * Generates a new log base instance. Use the class of this log base
	 * for logging.
	 */
	public LogBase() {
		// null selects the Class<?> constructor as the more specific overload, so logFor stays
		// null and getLoggingClass() falls back to the runtime class.
		this(null);
		updateLogger();
	}

	/**
	 * Generates a new log base instance. Uses the classname of logFor for
	 * logging.
	 * 
	 * @param logFor
	 *            The class the log mesages are related to.
	 */
	public LogBase(Class<?> logFor) {
		this.logFor = logFor;
	}

	/**
	 * Generates a new log base instance. Uses the classname of logFor for
	 * logging.
	 * 
	 * @param logFor
	 *            The object that will be used for logging
	 */
	public LogBase(Object logFor) {
		// A null object throws NullPointerException here, while the Class<?> constructor accepts
		// null.
		this.logFor = logFor.getClass();
	}

	/**
	 * Updates the logger instance. Needs to be invoked if any changes are made to
	 * the logger.
	 */
	public static void updateLogger() {
		logger = LogConfig.getLogger();
	}

	/**
	 * Sets the wished log level. Every lower level (e.g.
	 * {@link LogLevel#DEBUG} is lower than {@link LogLevel#INFO}) will not be
	 * logged
	 * 
	 * @param level
	 *            The log level see{@link LogLevel}
	 */
	public static void setLogLevel(LogLevel level) {
		// A null level throws NullPointerException in the switch.
		Level actLevel = logLevel2Level(level);

		Logger log = LogConfig.getLogger();
		log.setLevel(actLevel);

		// Handlers added after this call keep their own level.
		for (Handler h : log.getHandlers()) {
			h.setLevel(actLevel);
		}

		// This is logged after the change, so with WARNING or ERROR the confirmation is itself
		// filtered out.
		staticLog(LogLevel.INFO, "Set log level to:" + actLevel, LogBase.class);
	}

	/**
	 * Maps the log levels to the java.util.logging log level. See also
	 * {@link LogLevel}.
	 * 
	 * @param level
	 *            The new log level.
	 * @return The java.util.logging level.
	 */
	public static Level logLevel2Level(LogLevel level) {

		Level actLevel;

		// Severity runs DEBUGHIGH (FINE) above DEBUG (FINER) above DEBUGLOW (FINEST). The enum
		// order matches, but no ordinal is used.
		switch (level) {
		case DEBUG:
			actLevel = Level.FINER;
			break;
		case DEBUGHIGH:
			actLevel = Level.FINE;
			break;
		case DEBUGLOW:
			actLevel = Level.FINEST;
			break;
		case INFO:
			actLevel = Level.INFO;
			break;
		case WARNING:
			actLevel = Level.WARNING;
			break;
		case ERROR:
		default:
			actLevel = Level.SEVERE;
		}

		return actLevel;
	}

	public LogLevel getLogLevel() {
		// A logger whose level was never set returns null here, and null maps to ERROR.
		return getLogLevel(logger.getLevel());
	}

	/**
	 * Maps a java.util.logging log level to the log levels of this program. See also
	 * {@link LogLevel}.
	 * 
	 * @param level
	 *            The java.util.logging level.
	 * @return The matching {@link LogLevel}, {@link LogLevel#ERROR} for any other level.
	 */
	public static LogLevel getLogLevel(Level level) {

		LogLevel actLevel;

		// Levels are compared by identity, so only the standard Level constants match. null,
		// SEVERE, CONFIG, ALL, OFF and custom levels all give ERROR.
		if (level == Level.WARNING)
			actLevel = LogLevel.WARNING;
		else if (level == Level.INFO)
			actLevel = LogLevel.INFO;
		else if (level == Level.INFO)
			actLevel = LogLevel.INFO;
		else if (level == Level.FINE)
			actLevel = LogLevel.DEBUGHIGH;
		else if (level == Level.FINER)
			actLevel = LogLevel.DEBUG;
		else if (level == Level.FINEST)
			actLevel = LogLevel.DEBUGLOW;
		else
			actLevel = LogLevel.ERROR;

		return actLevel;
	}

	/**
	 * Shortens a class name to its last package part and the simple class name
	 * @param className The fully qualified class name
	 * @return The shortened class name
	 */
	private static String shortenClassName(String className) {
		// Example: "com.a.b.Foo" becomes "b.Foo" and "com.a.Outer$Inner" becomes "a.Outer$Inner".
		// A class in the default package is returned as is.
		String[] parts = className.split("\\.");
		
		if(parts.length > 1) {
			return parts[parts.length - 2] + "." + parts[parts.length - 1];
		}
		else {
			return className;
		}
	}

	/**
	 * Logs the message using the given {@link LogLevel}. If the actual log level of the 
	 * logger allows the messages it is sent to the registered {@link Handler}.
	 * @param level The {@link LogLevel} used for logging
	 * @param mesg The message to log
	 */
	public void log(LogLevel level, String mesg) {
		staticLog(level, mesg, getLoggingClass());
	}
	
	public void log(LogLevel level, String mesg, Exception e) {
		staticLog(level, mesg, e, getLoggingClass());
	}
	
	/**
	 * @return Returns either the {@link Class} of the logging class if set 
	 * or the class from the object which calls the static log methods.
	 */
	private Class<?> getLoggingClass() {
		if(logFor != null) {
			return logFor;
		}
		else {
			// getClass() is the runtime class, so a subclass built with the no-argument
			// constructor logs under its own name.
			return getClass();
		}
	}
	
	public static void staticLog(LogLevel level, String mesg, Class<?> className) {
		String mesgWithClass = addClassName2Log(mesg, className);

		// This must mirror logLevel2Level(), because the logger drops messages below the level set
		// there. A null level throws NullPointerException.
		switch (level) {
		case DEBUG:
			logger.finer(mesgWithClass);
			break;
		case DEBUGLOW:
			logger.finest(mesgWithClass);
			break;
		case INFO:
			logger.info(mesgWithClass);
			break;
		case WARNING:
			logger.warning(mesgWithClass);
			break;
		case ERROR:
			logger.severe(mesgWithClass);
			break;
		case DEBUGHIGH:
		default:
			logger.fine(mesgWithClass);
			break;
		}
	}
	
	public static void staticLog(LogLevel level, String mesg, Object obj) {
		staticLog(level, mesg, obj.getClass());
	}
	
	public static void staticLog(LogLevel level, String mesg, Exception e, Class<?> clazz) {
		StringBuilder strBld = new StringBuilder();
		strBld.append(mesg);
		
		if (e != null) {
			// The exception text follows the message with no separator. A null exception leaves
			// the message unchanged.
			strBld.append(StringUtil.exception2String(e));
		}
		
		staticLog(level, strBld.toString(), clazz);
	}
	
	public static void staticLog(LogLevel level, String mesg, Exception e, Object obj) {
		staticLog(level, mesg, e, obj.getClass());
	}
	
	private static String addClassName2Log(String mesg, Class<?> className) {
		return "[" + shortenClassName(className.getName()) + "] " + mesg;
	}

	/**
	 * This method is an convenience method for {@link #log(LogLevel, String)} using
	 * {@link LogLevel#ERROR} as {@link LogLevel}.
	 * @param mesg The message.
	 */
	public void logERROR(String mesg) {
		log(LogLevel.ERROR, mesg);
	}

	/**
	 * This method is an convenience method for {@link #log(LogLevel, String)} using
	 * {@link LogLevel#WARNING} as {@link LogLevel}.
	 * @param mesg The message.
	 */
	public void logWARN(String mesg) {
		log(LogLevel.WARNING, mesg);
	}

	/**
	 * This method is an convenience method for {@link #log(LogLevel, String)} using
	 * {@link LogLevel#INFO} as {@link LogLevel}.
	 * @param mesg The message.
	 */
	public void logINFO(String mesg) {
		log(LogLevel.INFO, mesg);
	}

	/**
	 * This method is an convenience method for {@link #log(LogLevel, String)} using
	 * {@link LogLevel#DEBUGHIGH} as {@link LogLevel}.
	 * @param mesg The message.
	 */
	public void logDEBUGHIGH(String mesg) {
		log(LogLevel.DEBUGHIGH, mesg);
	}

	/**
	 * This method is an convenience method for {@link #log(LogLevel, String)} using
	 * {@link LogLevel#DEBUG} as {@link LogLevel}.
	 * @param mesg The message.
	 */	
	public void logDEBUG(String mesg) {
		log(LogLevel.DEBUG, mesg);
	}

	/**
	 * This method is an convenience method for {@link #log(LogLevel, String)} using
	 * {@link LogLevel#DEBUGLOW} as {@link LogLevel}.
	 * @param mesg The message.
	 */
	public void logDEBUGLOW(String mesg) {
		log(LogLevel.DEBUGLOW, mesg);
	}

	/**
	 * This method is an convenience method for {@link #log(LogLevel, String)} using
	 * {@link LogLevel#ERROR} as {@link LogLevel}.
	 * @param mesg The message.
	 * @param e The exception thrown.
	 */
	public void logERROR(String mesg, Exception e) {
		log(LogLevel.ERROR, mesg, e);
	}

	/**
	 * This method is an convenience method for {@link #log(LogLevel, String)} using
	 * {@link LogLevel#WARNING} as {@link LogLevel}.
	 * @param mesg The message.
	 * @param e The exception thrown.
	 */
	public void logWARN(String mesg, Exception e) {
		log(LogLevel.WARNING, mesg, e);
	}

	/**
	 * This method is an convenience method for {@link #log(LogLevel, String)} using
	 * {@link LogLevel#INFO} as {@link LogLevel}.
	 * @param mesg The message.
	 * @param e The exception thrown.
	 */
	public void logINFO(String mesg, Exception e) {
		log(LogLevel.INFO, mesg, e);
	}

	/**
	 * This method is an convenience method for {@link #log(LogLevel, String)} using
	 * {@link LogLevel#DEBUGHIGH} as {@link LogLevel}.
	 * @param mesg The message.
	 * @param e The exception thrown.
	 */
	public void logDEBUGHIGH(String mesg, Exception e) {
		log(LogLevel.DEBUGHIGH, mesg, e);
	}

	/**
	 * This method is an convenience method for {@link #log(LogLevel, String)} using
	 * {@link LogLevel#DEBUG} as {@link LogLevel}.
	 * @param mesg The message.
	 * @param e The exception thrown.
	 */
	public void logDEBUG(String mesg, Exception e) {
		log(LogLevel.DEBUG, mesg, e);
	}

	
	/**
	 * This method is an convenience method for {@link #log(LogLevel, String)} using
	 * {@link LogLevel#DEBUGLOW} as {@link LogLevel}.
	 * @param mesg The message.
	 * @param e The exception thrown.
	 */
	public void logDEBUGLOW(String mesg, Exception e) {
		log(LogLevel.DEBUGLOW, mesg, e);
	}


	
	/**
	 * Logs a message only to the {@link ConsoleHandler}.
	 * @param level The log level
	 * @param logMessage The message to log
	 */
	public static void log2ConsoleOnly(LogLevel level, String logMessage, Exception e, Class<?> className) {
		// e is passed on without a null check; the null check is in the Object overload.
		logMessage += StringUtil.exception2String(e);
		
		log2ConsoleOnly(level, logMessage, className);
	}
	
	/**
	 * Logs a message only to the {@link ConsoleHandler}.
	 * @param level The log level
	 * @param logMessage The message to log
	 */
	public static void log2ConsoleOnly(LogLevel level, String logMessage, Exception e, Object obj) {
		if (e != null) {
			log2ConsoleOnly(level, logMessage, e, obj.getClass());
		} else {
			log2ConsoleOnly(level, logMessage, obj.getClass());
		}
	}

	
	/**
	 * Logs a message only to the {@link ConsoleHandler}.
	 * @param level The log level
	 * @param logMessage The message to log
	 */
	public static void log2ConsoleOnly(LogLevel level, String logMessage, Class<?> className) {
		// The message is trimmed before the class name is prepended.
		String mesg = addClassName2Log(logMessage.trim(), className);
		LogRecord log = new LogRecord(logLevel2Level(level), mesg);
		// Publishing straight to the handler bypasses the logger's level and every other handler.
		// The ConsoleHandler still applies its own level.
		ConsoleHandler cHdl = findConsoleHandler();
		if (cHdl != null) {
			cHdl.publish(log);
		} else {
			LogFormatter lf = new LogFormatter();
			// Without a ConsoleHandler the record goes to System.out in the default format, with
			// no level check at all.
			System.out.print(lf.format(log));
		}
	}
	

	/**
	 * Logs a message only to the {@link ConsoleHandler}.
	 * @param level The log level
	 * @param logMessage The message to log
	 */
	public static void log2ConsoleOnly(LogLevel level, String logMessage, Object obj) {
		log2ConsoleOnly(level, logMessage, obj.getClass());
	}

	/**
	 * Finds the {@link ConsoleHandler} for the given logger
	 * @return Handler The console handler
	 */
	private static ConsoleHandler findConsoleHandler() {

		for (Handler hdl : logger.getHandlers()) {
			// This is an exact class match, so subclasses of ConsoleHandler are not found. The
			// first match wins.
			if (hdl.getClass() == ConsoleHandler.class) {
				return (ConsoleHandler) hdl;
			}
		}

		return null;
	}
}
