/*
 * Formats each log record as timestamp, program log level and message with line breaks removed,
 * joined by the delimiter. A thrown exception's stack trace is appended after the message, and
 * every record ends with the platform line separator.
 */
package com.dorviza.dfs.grapholas.framework.base.log;

import com.dorviza.dfs.grapholas.framework.egutil.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Log formatter for the glogal log class.
 * 
 *
 */
public class LogFormatter extends Formatter {

	/** The size of the {@link StringBuilder} for the result. */
	private static final int STRINGBUILDERSIZE = 2000;

	/** DateTimeFormatter for the output strings */
	private static final DateTimeFormatter DTF = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss.SSS");

	/** The delimiter for the output */
	private static final String DEFAULTDELIMITER = ";";

	private final String delimiter;

	public LogFormatter(String delim) {
		delimiter = delim;
	}

	public LogFormatter() {
		this(DEFAULTDELIMITER);
	}

	@Override
	public String format(LogRecord record) {

		StringBuilder builder = new StringBuilder(STRINGBUILDERSIZE);

		// The record's epoch milliseconds are shown in the system default time zone with
		// day-first, millisecond precision.
		LocalDateTime dt = LocalDateTime.ofInstant(Instant.ofEpochMilli(record.getMillis()),
				ZoneId.systemDefault());

		builder.append(dt.format(DTF)).append(delimiter);
		// Levels are written as LogLevel names, so FINER prints as DEBUG and SEVERE or any
		// unmapped level as ERROR.
		builder.append(LogBase.getLogLevel(record.getLevel())).append(delimiter);
		builder.append(StringUtil.removeAllLineBreaks(formatMessage(record)));

		// Unlike the message, the stack trace keeps its line breaks, so a record with an exception
		// spans several lines.
		if (record.getThrown() != null) {
			StringWriter sw = new StringWriter();
			try (PrintWriter pw = new PrintWriter(sw)) {
				record.getThrown().printStackTrace(pw);
				builder.append(" " + "Stack Trace:" + sw.toString());
			}
		}
		
		//Line break for readable format
		builder.append(System.lineSeparator());

		return builder.toString();
	}

}
