package com.dorviza.dfs.grapholas.log;

import com.dorviza.dfs.grapholas.Tools.LogFile;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Java util logging utilities
 *
 * Simplifies usage of the Java logging utilities.
 */
public class Logtool {

    /**
     * Formats in the JVM default time zone and prints no zone offset, so stamps from machines in
     * different zones do not line up.
     */
    public static final SimpleDateFormat ISO8601 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    private Logtool() {
    }
    
    /**
     * Return a time stamp.
     *
     * @return timestamp with the format of e.g. 2014-10-01 11:10:00
     */
    public static String getTimestamp() {
        Date date = new Date();
        synchronized (ISO8601) {
            return ISO8601.format(date);
        }
    }
    
    /**
     * Get the directory containing the location the class was loaded from
     * (e.g. its JAR). If that location cannot be converted to a URI, return
     * the user.dir property (current directory). Note that this method looks
     * for the jar wherever the class was loaded from. It could be loaded from
     * another JAR.
     *
     * @param klasse the class in the JAR
     * @return directory of the JAR or user.dir property
     */
    public static String getJARPath(Class klasse) {
        CodeSource codeSource = klasse.getProtectionDomain().getCodeSource();
        String back;
        try {
            // Going through toURI decodes escapes such as %20 in the location. For a class loaded
            // from a directory rather than a JAR, this yields that directory's parent.
            File jarFile = new File(codeSource.getLocation().toURI().getPath());
            back = jarFile.getParentFile().getPath();
        } catch (URISyntaxException ex) {
            back = System.getProperty("user.dir");
        }
        return back;
    }
    
    /**
     * Enable logging for a class.
     * First look for the directory of the JAR the class was found in. If that
     * location cannot be resolved, use the 'user.dir' property.
     * Enable logging to a file named 'simplename'%g.log in that path
     * and set the console log level.
     * Use the Java logging utility provided by Java
     *
     * @param klasse the class to add logging to
     * @throws IOException on file IO problems
     */
    public static void enableLogging(Class klasse) throws IOException {
        // FileHandler replaces %g with the generation number, e.g. a class Foo logs to Foo0.log
        // and rotates into Foo1.log.
        String path = getJARPath(klasse) + File.separator + klasse.getSimpleName() + "%g.log";
        // Attaching to the root logger sends records from every logger to the file. The limit is
        // 1024 * 1024 = 1048576 bytes per file.
        enableLogging(Logger.getLogger(""), path, 1024 * 1024);
        // Also lowers every console handler on the parent to INFO, not only the root level.
        setAllLogLevel(klasse, Level.INFO);
    }
    
    /**
     * Enable logging for a class using a manually set log file.
     *
     * @param log     the logger to add the file handler to, mostly the root logger
     * @param filepath the path of the log file
     * @param filesize the maximum size of the log file
     * @throws IOException on file IO problems
     */
    public static void enableLogging(Logger log, String filepath, int filesize) throws IOException {
        setFileLogger(log, filepath, new LogFile.SingleLineFormatter(true, false), filesize);
        // The file handler accepts ALL, so this logger level alone filters what reaches the file.
        log.setLevel(Level.INFO);
    }
    
    /**
     * Set the log level of the root logger and of the console handlers of the
     * class logger's parent.
     *
     * @param thisclass the class to set the log level of
     * @param level the log level to set
     */
    public static void setAllLogLevel(Class thisclass, Level level) {
        Logger.getLogger("").setLevel(level);
        Logger LOGGER = Logger.getLogger(thisclass.getName());
        // The parent is the nearest existing ancestor logger, usually the root, so only its
        // handlers change.
        for (Handler h : LOGGER.getParent().getHandlers()) {
            if (h instanceof ConsoleHandler) {
                h.setLevel(level);
            }
        }
    }
    
    /**
     * Sets a java.util.logging FileHandler logger with the specified logger
     *
     * @param log       Logger to add the FileHandler handler to, mostly "".
     * @param FilePath  Path of the log file
     * @param formatter Log formatter to use
     * @param filesize  Maximum size of the logging file.
     *
     * @throws IOException can for example happen if the directory to log to does not exist
     */
    public static void setFileLogger(Logger log, String FilePath, Formatter formatter, int filesize) throws IOException {
        // rotate over two files, appending to existing ones
        Handler handler = new FileHandler(FilePath, filesize, 2, true);
        handler.setFormatter(formatter);
        handler.setLevel(Level.ALL);
        log.addHandler(handler);
    }

    
}
