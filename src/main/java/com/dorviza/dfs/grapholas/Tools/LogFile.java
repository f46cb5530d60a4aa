package com.dorviza.dfs.grapholas.Tools;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Writes text lines to a size-limited rotating file through a java.util.logging FileHandler. It
 * can also echo each line to System.out.
 */
public class LogFile {

    File fd;
    int max;
    int backupCount = 2;
    boolean echo;
    boolean timestamp;
    public String name;
    GregorianCalendar greg;
    SimpleDateFormat datef;
    SimpleDateFormat dates;
    int timezone;
    Handler handler;

    /**
     * 
     * @param pathname Filename of the Logfile.
     * @param max Max. size of Logfile before rolling over.
     * @param echo Output debug info to System.out.
     */
    public LogFile(String pathname, int max, boolean echo) {
        this(pathname, max, echo, true);
    }

    /**
     * 
     * @param pathname Filename of the Logfile.
     * @param max Max. size of Logfile before rolling over.
     * @param echo Output to System.out.
     * @param timeStamp output a timestamp
     */
    public LogFile(String pathname, int max, boolean echo, boolean timeStamp) {
        this.name = pathname;
        this.echo = echo;
        this.timestamp = timeStamp;

        String path = Converter.getPath(pathname);
        String file = Converter.getFileName(pathname);
        String base = Converter.getBaseName(file);
        String ext = Converter.getFileType(file);
        // FileHandler replaces %g with the generation number, 0 to backupCount-1. The name is
        // split so that this number lands between the base name and the extension.
        String rfile = path + base + "%g" + ext;

        try {
            // Rolls over once a file exceeds max bytes and keeps backupCount (2) files. The true
            // flag appends to an existing file instead of truncating it.
            handler = new FileHandler(rfile, max, backupCount, true);
            handler.setFormatter(new SingleLineFormatter(timeStamp, echo));
        } catch (IOException ex) {
            Logger.getLogger(LogFile.class.getName()).log(Level.SEVERE, "Can not write to " + pathname);
        } catch (SecurityException ex) {
            Logger.getLogger(LogFile.class.getName()).log(Level.SEVERE, "Can not write to " + pathname);
        }
    }

    /**
     * Write a message to the Logfile.
     * @param data Text to output.
     * @return false if can't write.
     */
    public synchronized boolean writeLog(String data) {
        // Null only when the constructor could not open the file.
        if (handler == null)
            return false;
        handler.publish(new LogRecord(Level.INFO, data));
        return true;
    }

    /**
     * Writes an exception.
     * @param ex
     * @return false if can't write.
     */
    public boolean writeLog(Exception ex) {
        String data = "An exception has occured :";

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);

        // The stack trace follows the colon directly, and the whole text goes out as one record.
        return writeLog(data + sw.toString());
    }

    /**
     * write Message without TimeStamp
     * @param data
     * @return
     */
    public boolean writeSimpleLog(String data) {
        return writeSimpleLog(data, false);
    }

    /**
     * write Message without TimeStamp
     * @param data message
     * @param date true if TimeStamp should set
     * @return
     */
    public synchronized boolean writeSimpleLog(String data, boolean date) {
        // The previous flag value and formatter are restored after the single write.
        boolean b = timestamp;
        timestamp = date;
        Formatter f = null;
        if (handler != null) {
            f = handler.getFormatter();
            handler.setFormatter(new SingleLineFormatter(date, echo));
        }
        writeLog(data);
        if (f != null)
            handler.setFormatter(f);
        timestamp = b;
        return true;
    }

    /**
     * Reveice the Logfile name. 
     * @return Filename of the Logfile
     */
    public String getHandlerName() {
        return Converter.getFileName(name);
    }

    /**
     * Close the logfile *only* writing of this file is closed, logging
     * in other files is possible.
     */
    public void closeLog() {
        // Any exception from close is swallowed.
        if (handler != null) {
            try {
                handler.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * One Date, DateFormat and StringBuilder are reused for every record. That is why format is
     * synchronized: SimpleDateFormat is not thread-safe.
     */
    public static class SingleLineFormatter extends Formatter {

        private final Date dat = new Date();
        private final DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        private final StringBuilder sb = new StringBuilder(1000);
        private final boolean timestamp;
        private final boolean echo;

        public SingleLineFormatter(boolean timestamp, boolean echo) {
            this.timestamp = timestamp;
            this.echo = echo;
        }

        @Override
        public synchronized String format(LogRecord record) {
            // Clears text left in the shared builder by the previous record.
            sb.delete(0, sb.length());
            if (timestamp) {
                // Uses the record's creation time, not the time of formatting.
                dat.setTime(record.getMillis());
                sb.append(dformat.format(dat));
                sb.append(" >");
            }
            // The raw message is used without parameter substitution. A null message still yields
            // an empty line.
            if (record.getMessage() != null) {
                sb.append(record.getMessage());
            }
            sb.append("\n");
            if (record.getThrown() != null) {
                try {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    record.getThrown().printStackTrace(pw);
                    pw.close();
                    sb.append(sw.toString());
                } catch (Exception e) {
                }
            }
            // The echo (LogFile's flag) matches the written text exactly.
            if (echo)
                System.out.print(sb.toString());
            return sb.toString();
        }
    }

    public static void main(String[] args) {
        // The 2000-byte limit makes the 50 test lines roll over across the backup files.
        LogFile tester = new LogFile("c:\\Vendor\\Log\\test.txt", 2000, true, true);
        for (int n = 0; n < 50; n++)
            tester.writeLog("Dies ist ein test " + n);
        tester.closeLog();
    }
}
