package com.dorviza.dfs.grapholas.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One Date, DateFormat and StringBuilder are reused for every record. That is why format is
 * synchronized: SimpleDateFormat is not thread-safe.
 */
public class SingleLineFormatter extends Formatter {

    private final Date dat = new Date();
    private final DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private final StringBuilder sb = new StringBuilder(1000);
    private final boolean timestamp;

    public SingleLineFormatter(boolean timestamp) {
        this.timestamp = timestamp;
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
        return sb.toString();
    }
}
