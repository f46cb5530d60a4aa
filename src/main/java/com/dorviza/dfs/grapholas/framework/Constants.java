package com.dorviza.dfs.grapholas.framework;

import com.dorviza.dfs.grapholas.framework.network.Domain;

public final class Constants {

	private Constants() {}	// do not instantiate this class

	public static final Domain LOCALLOGSERVER = new Domain("localhost",5550);
	public static final String FILECHARSET = "ISO-8859-1";
	public static final String FILETYPEDELIMITER = ".";
	public static final String FILETYPEDELIMITERREGEX = "\\.";
	public static final String DEFAULTCHARSET = "UTF-8";
	public static final String DATEFORMAT= "dd.MM.yyyy";
	public static final String TIMEFORMAT= "HH:mm:ss";
	public static final String DATETIMESEPERATOR = " ";
	public static final String TIMEFORMATEXACT= "HH:mm:ss.SSS";
	/**
	 * This concatenates to "dd.MM.yyyy HH:mm:ss.SSS", and DATETIMEFORMAT below drops the
	 * millisecond part.
	 */
	public static final String DATETIMEFORMATEXACT = DATEFORMAT+DATETIMESEPERATOR+TIMEFORMATEXACT;
	public static final String DATETIMEFORMAT = DATEFORMAT+DATETIMESEPERATOR+TIMEFORMAT;
	public static final String UNDEFINEDSTR = "undefined";
	public static final String EMPTYSTR = "";
	
	/**
	 * Concatenating null yields the four characters "null", so this holds the text a null value
	 * prints as.
	 */
	public static final String NULLSTRING = EMPTYSTR+null;
	public static final String INVALIDCHARREPLACE = "_";
	public static final String LINEBREAKREPLACE = "|";
	public static final String WHITESPACEREGEX = "\\s+";
	public static final String LINESEPARATOR = System.lineSeparator();
	
	public static final int LOGPRECISION = 3;
	public static final int UIPRECISION = 1;
	public static final int UIFINEPRECISION = 3;
	/**
	 * With precision 1 this is "%.1f", while the fine and log variants both become "%.3f".
	 */
	public static final String UIFLOATFORMAT = "%."+UIPRECISION+"f";
	public static final String UIFLOATFORMATFINE = "%."+UIFINEPRECISION+"f";
	public static final String LOGFLOATFORMAT = "%."+LOGPRECISION+"f";
	/**
	 * Three decimals plus five more characters gives 8, and UIDIGITS likewise comes to 8.
	 */
	public static final int LOGDIGITS = LOGPRECISION+5;
	public static final int UIDIGITS = UIFINEPRECISION+5;
	
	private static final String DEFAULTPASSWORD = "[67, 72, 65, 78, 71, 69, 95, 77, 69]";
	
	public static final String CIPHER = "AES";
	public static final String HASHCIPHER = "MD5";
	
	public static final Double COMPARETOLERANCE = 0.01;
	
	public static final int DEFAULTFONTSIZE = 14;
	
	public static final double INCHINMM = 25.4;
	public static final double INCHINPOINT = 72;
	public static final int BYTEPERKB = 1024;
	
	public static final int DEFAULTPROPERTYCHANGELOGSIZE = 100;
	public static final String DEFAULTPROPERTYCHANGELOGNAME = "PROPCHANGELOGGER";
	public static final String EVENTDELIM = "_";
	public static final int DEFAULTRETRIES = 3;


	public static String getDefaultPassword() {
		return unobfuscate(DEFAULTPASSWORD);
	}
	
	private static String unobfuscate(String response) {
		// Expects the form "[n, n, ...]": it strips the first and last character, splits on commas
		// and trims each part, so "[1, 2]" gives the bytes 1 and 2. A part outside -128..127 or
		// not numeric throws NumberFormatException.
		String[] byteValues = response.substring(1, response.length() - 1).split(",");
		byte[] bytes = new byte[byteValues.length];
	
		for (int i=0, len=bytes.length; i<len; i++) {
		   bytes[i] = Byte.parseByte(byteValues[i].trim());     
		}
		
		// This uses the platform default charset, not FILECHARSET or DEFAULTCHARSET.
		String s = new String(bytes);
	
		return s;
	}
}
