package com.dorviza.dfs.grapholas.framework;

import com.dorviza.dfs.grapholas.framework.egutil.LocalDateTimeUtils;
import com.dorviza.dfs.grapholas.framework.version.EGVersion;

import java.time.LocalDateTime;

/**
 * Stores information about the current Framework version.
 */
public class FwVersionInfo {
	/**
	 * Static access only, through getVers.
	 */
	private FwVersionInfo() {}
	
	/** Constant specifying the major version number */
	private final static int FWMAJOR = 0;
	/** Constant specifying the minor version number */
	private final static int FWMINOR = 1;
	/** Constant specifying the patch number */
	private static final int FWPATCH = 0;

	/** Constant, counts the number of builds */
	private final static int FWBUILD = 0;
	/** Constant, a String specifying a building type example: alpha, beta, <empty> */
	private final static String FWEXTRA = "alpha";
	/** Hash of the build */
	private final static String FWHASH = "1234567890#";
	/** Builder of the build specified by FWHASH */
	private final static String FWBUILDER = "notJenkinsYet";
	
	/**
	 * Parsed once, when the class is loaded.
	 */
	private final static LocalDateTime FwBuildDate = LocalDateTimeUtils.fromString("01.01.2020 12:34:56");
	
	/**
	 * Returns a new EGVersion on every call.
	 */
	public static EGVersion getVers() {return new EGVersion(FWMAJOR, FWMINOR, FWPATCH, FWBUILD, FwBuildDate, FWEXTRA, FWHASH, FWBUILDER);}
	
}
