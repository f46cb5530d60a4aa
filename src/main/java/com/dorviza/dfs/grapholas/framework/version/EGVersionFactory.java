/*
 * Builds versions from a KEY=VALUE include file or from a free-form version string such as the
 * java.version property. The file reader starts from a default table, overwrites entries whose
 * keys match, then parses the numbers, a hexadecimal build number and a date-time, falling back to
 * defaults where it can. fromString strips leading non-digits and reads up to four digit groups.
 */
package com.dorviza.dfs.grapholas.framework.version;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.egutil.FileUtil;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public class EGVersionFactory extends LogBase {

	private static final String INCFILEDATEFORMAT="uuuu/MM/dd";
	private static final String INCFILEVERTIMEFORMAT="HHmmss";

	
	private static final String INCFILEVERPREFIX="VER_";
	private static final String INCFILEVERMAJOR="VER_MAJOR";
	private static final String INCFILEVERMINOR="VER_MINOR";
	private static final String INCFILEVERPATCH="VER_PATCHLEVEL";
	private static final String INCFILEVERBUILD="VER_BUILD";
	private static final String INCFILEVERDATE="VER_DATE";
	private static final String INCFILEVERTIME="VER_TIME";
	private static final String INCFILEVEREXTRA="VER_EXTRA";
	
	private static final String INCFILECOMMENT = "#";
	private static final String INCFILEKEYVALSEP = "=";
	
	private static final int DEFBUILDNO = 0;
		
	public static EGVersion fromIncFile(String verincfile) {
		return fromIncFile(new File(verincfile));
	}

	/**
	 * Lines starting with "#" are skipped, keys are trimmed and upper-cased before matching, and
	 * values are trimmed and stripped of all double quotes. A later duplicate key overrides an
	 * earlier one, and an unreadable file is logged and keeps every default, giving 0.0.0 build 0.
	 */
	public static EGVersion fromIncFile(File verincfile) {
		//File structure: KEY=VALUE
		String[][] versPartsStr = {
				{INCFILEVERMAJOR, "0"},
				{INCFILEVERMINOR, "0"},
				{INCFILEVERPATCH, "0"},
				{INCFILEVERBUILD, String.valueOf(DEFBUILDNO)},
				{INCFILEVERDATE, ""},
				{INCFILEVERTIME, ""},
				{INCFILEVEREXTRA, ""},
				};
		
		try {
			String[] inc = FileUtil.readFile2Lines(verincfile);
			for (String line : inc) {
				if (!line.startsWith(INCFILECOMMENT)) {
					// The value ends at the next "=", so "VER_EXTRA=a=b" gives "a"; "VER_EXTRA="
					// splits into one part and keeps the default, and unknown keys are ignored.
					String[] parts = line.split(INCFILEKEYVALSEP);
					if (parts.length >= 2) {
						parts[0] = parts[0].trim().toUpperCase();
						for (int i = 0; i < (versPartsStr.length); i++) {//iterate over array
							if (parts[0].equals(versPartsStr[i][0])) {
								versPartsStr[i][1] = parts[1].trim().replace("\"", ""); // remove quote
							}
						}
					}
				}
			}

		} catch (IOException e) {			
			staticLog(LogLevel.DEBUGLOW, "Could not read version file:" + verincfile + "!", e, EGVersionFactory.class);
		}

		// Unlike the build number, a non-numeric major, minor or patch throws
		// NumberFormatException out of this method.
		int major = Integer.valueOf(versPartsStr[0][1]);
		int minor = Integer.valueOf(versPartsStr[1][1]);
		int patchLevel = Integer.valueOf(versPartsStr[2][1]);
		int buildNo;
		try {
			// Base 16: "10" gives 16 and "1A" gives 26; unparsable text logs an error and falls
			// back to 0.
			buildNo = Integer.parseInt(versPartsStr[3][1], 16);
		} catch (Exception e) {
			staticLog(LogLevel.ERROR, "Unable to convert 0x" + versPartsStr[3][1] + " to int!" , e, EGVersionFactory.class);
			buildNo = DEFBUILDNO;
		}
		
		LocalDate date = LocalDate.MIN; //Use as default value;
		LocalTime time = LocalTime.MIN; //Use as default value
	     	DateTimeFormatter dtf = DateTimeFormatter.ofPattern(INCFILEDATEFORMAT);
	     	LocalDateTime dt = null;
	     	dt = LocalDateTime.MIN;
	        // VER_DATE is expected as yyyyMMdd and VER_TIME as HHmmss; if either is missing or
	        // malformed, dt stays LocalDateTime.MIN.
	        try {
	        	date = LocalDate.parse(formatDate(versPartsStr[4][1]),dtf);
	     	    dtf = DateTimeFormatter.ofPattern(INCFILEVERTIMEFORMAT);
	     	    time = LocalTime.parse(versPartsStr[5][1],dtf);
	     	    dt = LocalDateTime.of(date, time);
	        }catch (Exception ex) {
	        	// time missing?
	        	System.out.println("Could not parse time String. Exception!" + ex.getMessage());
	        }

		String extra =  versPartsStr[6][1];
		extra =  extra.trim();	
		// The raw VER_BUILD text, before hexadecimal parsing, is what becomes the commit hash.
		String commitHash = versPartsStr[3][1];
		EGVersion res = new EGVersion(major, minor, patchLevel, buildNo, dt, extra, commitHash);
		System.out.println("SAHL:" + verincfile + " read->" + res);
		return res;
	}




	/**
	 * Inserts slashes after the fourth and sixth characters, so "abcdefgh" becomes "abcd/ef/gh";
	 * input shorter than six characters throws StringIndexOutOfBoundsException, which the caller
	 * catches.
	 */
	private static String formatDate(String in) {
		String res = "";
		res = in.substring(0, 4) + "/";
		res = res + in.substring(4, 6) + "/";
		res = res + in.substring(6, in.length());
		return res;
	}

	private static String formatTime(String in) {
		String res = "";
		res = in.substring(0, 2) + ":";
		res = res + in.substring(2, 4) + ":";
		res = res + in.substring(4, in.length());
		return res;
	}

	public static EGSimpleVersion getRuntimeVersion() {
		return fromString(System.getProperty("java.version"));
	}	
	
	public static EGSimpleVersion fromString(String verStr) {
		// E.g. "v2.5.1-7" loses "v", splits into 2, 5, 1 and 7 and becomes 2.5.1 build 7; groups
		// beyond four are ignored, missing ones stay 0, and a group too large for int becomes 0.
		String s= verStr.replaceFirst("^\\D+", "");		
		int[] versParts = new int[4];
		String[] parts = s.split("\\D+"); // split "non-digits"
		for (int i=0; i<Math.min(parts.length, versParts.length); i++) {
			if (!parts[i].isEmpty()) {
				try {
					versParts[i] = Integer.valueOf(parts[i]);
				}
				catch (Exception e) {
					//leave as default value
					versParts[i] = DEFBUILDNO;
				}
			}
		}
		
		return new EGSimpleVersion(versParts[0],versParts[1],versParts[2],versParts[3]);
	}


}
