/*
 * Collects key strings of the UV protocol as constants, grouped by the command their names start
 * with. Several constants share the same text, such as "UVTIME" under expose, job time and step
 * test. Searching the code by string value therefore finds every group that uses a key.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol;

public class UVProtocolStringConsts
{
	/**
	 * Prefix joined to each MAINT key below. For example, MAINTPERCALERT becomes
	 * "SYSTEM_PRZALERT", and changing this value renames all eight keys built from it.
	 */
	public static final String MAINTPREFIX = "SYSTEM_";

	public static final String MAINTPERCALERT = MAINTPREFIX + "PRZALERT";
	public static final String MAINTPERCWARN = MAINTPREFIX + "PRZWARN";

	public static final String MAINTMAXCOUNTER = MAINTPREFIX + "MAXCOUNTER";
	public static final String MAINTMAXINTERVAL = MAINTPREFIX + "MAXINTERVAL";
	public static final String MAINTCOUNTER = MAINTPREFIX + "COUNTER";
	public static final String MAINTACTVAL = MAINTPREFIX + "ACTVAL";
	public static final String MAINTINTERVAL = MAINTPREFIX + "INTERVAL";

	public static final String MAINTLEVEL = MAINTPREFIX + "LEVEL";

	public static final String RESPONSECMD = "CMD";

	public static final String EXPOSEUVTIME = "UVTIME";
	public static final String EXPOSEINTENSEMAIN = "INTENSITYMAIN";
	public static final String EXPOSEINTENSEBACK = "INTENSITYBACK";
	/**
	 * The Java name and the wire text differ here: the expose cycles key is "PC", while job time
	 * uses "COUNT" and step test uses "CYCLES".
	 */
	public static final String EXPOSECYCLES = "PC";

	public static final String EXPOSEHEADOFFSET = "HEADOFFSET";
	public static final String EXPOSELENGTH = "LENGTH";
	
	public static final String EXPOSEMODE = "MODE";
	
	public static final String EXPOSENAME = "PLATE";
	
	public static final String HEADPOSLRSIDE = "POS";

	/**
	 * Same text as EXPOSENAME; "HEADOFFSET" and "LENGTH" likewise repeat across groups.
	 */
	public static final String JOBTIMEPLATE = "PLATE";

	public static final String JOBTIMEUVTIME = "UVTIME";
	public static final String JOBTIMECYCLES= "COUNT";
	public static final String JOBTIMEHEADOFFSET = "HEADOFFSET";
	public static final String JOBTIMELENGTH = "LENGTH";

	public static final String JOBTIMESECONDS = "ESTTIME";
	/**
	 * Same text as STATE further down.
	 */
	public static final String PLATESTATE = "STATE";

	public static final String STEPTESTINTENSESTART = "INTENSITYSTART";
	public static final String STEPTESTINTENSESTEP = "INTENSITYSTEP";
	public static final String STEPTESTCOUNT = "COUNT";
	public static final String STEPTESTDISTANCEON = "DISTANCEON";
	public static final String STEPTESTDISTANCEOFF = "DISTANCEOFF";
	public static final String STEPTESTINTENSETOP = "INTENSITYTOP";
	public static final String STEPTESTHEADOFFSET = "HEADOFFSET";
	public static final String STEPTESTCYCLES= "CYCLES";
	public static final String STEPTESTUVTIME = "UVTIME";

	/*
	 * REPONSES
	 */
	public static final String MERRORCODE = "ERRID";
	public static final String MERRORMESSAGE = "ERRSTR";

	public static final String MEVENTTYPE = "TYPE";
	public static final String MEVENTINFO = "INFO";
	public static final String MEVENTEVENT = "EVENT";

	public static final String VERSIONVERS = "VERSION";
	public static final String VERSIONBUILD = "BUILD";
	public static final String VERSIONREV = "GITREV";
	public static final String VERSIONBUILDDATE = "BUILDISODATE";
	public static final String VERSIONBUILDUSER = "BUILDBYUSER";
	public static final String VERSIONASVERSION = "ASVERSION";
	public static final String VERSIONGCCVERSION = "GCCVERSION";
	public static final String VERSIONOS = "OS";
	public static final String VERSIONPRODUCT = "PRODUCT";
	
	
	public static final String STATE = "STATE";
	public static final String STATEPREFIX = "MAINSTATE_";
}
