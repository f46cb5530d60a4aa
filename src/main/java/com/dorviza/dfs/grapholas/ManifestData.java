/*
 * Reads build metadata (builder name, tag, two build numbers, git hash, branch and build date)
 * from the main attributes of the application jar's manifest and holds it as an immutable value.
 * getBuildInfoFromManifest scans every META-INF/MANIFEST.MF the class loader can see and parses
 * only those whose URL contains the jar name. When none of them parse, it falls back to a
 * placeholder instance. isRelease and isDirtyBuild then interpret the tag and the builder name to
 * classify the build.
 */
package com.dorviza.dfs.grapholas;

import com.dorviza.dfs.grapholas.framework.Constants;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.egutil.LocalDateTimeUtils;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class ManifestData {
	
	/**
	 * Builder name that marks a build as not dirty, compared case-insensitively; any other name,
	 * including the default user, makes isDirtyBuild return true.
	 */
	private static final String NOTDIRTYBUILDUSER = "Jenkins";
	private static final String RELEASETAGSTART	= "release";
	private static final String RELEASETAGSPLIT = "/";

	private static final String BUILDUSER										= "BuiltBy";
	private static final String BUILDNUMBERANT									= "BuiltNumberAnt";
	private static final String BUILDNUMBERJENKINS								= "BuiltNumberJenkins";
	private static final String BUILDGITHASH									= "BuiltGitHash";
	private static final String BUILDDATE										= "BuiltDate";
	private static final String BUILDTAG										= "BuiltTag";
	private static final String BUILDBRANCH									    = "BuiltBranch";
	
	/**
	 * Placeholder values used by the no-argument constructor when no manifest could be read;
	 * DEFTAG is also a marker that getBuildTag strips from real tags.
	 */
	private static final String DEFUSER				= "NOUSER";
	private static final String DEFTAG				= "NOTAG";
	private static final String DEFBRANCH				= "NOBRANCH";
	private static final int DEFBUILDNO				= 0;
	private static final String DEFHASH				= "NOHASH";
	private static final LocalDateTime DEFDATE		= LocalDateTimeUtils.fromString("01.01.1900 00:00:00");
	
	private static final String GRAPHOLASNTJARNAME	= "GrapholasNT.jar";
	/**
	 * Prefix of a property placeholder left in the manifest when the build did not substitute a
	 * value.
	 */
	private static final String UNREPLACEDMARKUPSTART = "${";
	
	private final String user;
	private final String tag;
	private final int buildNoAnt;
	private final int buildNoJenkins;
	private final String hash;
	private final String branch;
	private final LocalDateTime buildDate;
	
	public ManifestData(String user, String tag, int buildNoAnt, int buildNoJenkins, String hash, String branch, LocalDateTime buildDate) {
		this.user						= user;
		this.tag						= tag;
		this.buildNoAnt					= buildNoAnt;
		this.buildNoJenkins				= buildNoJenkins;
		this.hash						= hash;
		this.buildDate          		= buildDate;
		this.branch                     = branch;
	}

	public ManifestData() {
		this(DEFUSER, DEFTAG, DEFBUILDNO, DEFBUILDNO, DEFHASH, DEFBRANCH, DEFDATE);
	}

    /**
     * Keeps the last matching manifest that parses completely. A failure on one URL is logged at
     * debug level and leaves res unchanged, so an earlier result survives, and the default
     * instance is used only if no manifest succeeded.
     */
    public static ManifestData getBuildInfoFromManifest() {
        ManifestData res = null;

        try {
            Enumeration<URL> resources = ManifestData.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
            while (resources.hasMoreElements()) {
                URL url2Manifest = null;
                try {
                    url2Manifest = resources.nextElement();
                    // Only manifests from the application jar are read; manifests of all other
                    // jars on the class path are skipped without logging.
                    if (url2Manifest.toString().contains(GRAPHOLASNTJARNAME)) {
                        Manifest manifest;
                        try (InputStream manifestStream = url2Manifest.openStream()) {
                            manifest = new Manifest(manifestStream);
                        }
                        Attributes attr = manifest.getMainAttributes();

                        String user 					= attr.getValue(BUILDUSER);
                        // parseInt throws on a missing or non-numeric attribute, which abandons
                        // this manifest through the inner catch.
                        int buildNoAnt 					= Integer.parseInt(attr.getValue(BUILDNUMBERANT));
                        int buildNoJenkins 				= Integer.parseInt(attr.getValue(BUILDNUMBERJENKINS));
                        String gitHash					= attr.getValue(BUILDGITHASH);
                        String tag 						= getBuildTag(attr.getValue(BUILDTAG));
                        LocalDateTime buildDate 		= LocalDateTimeUtils.fromString(attr.getValue(BUILDDATE));
                        String gitBranch				= attr.getValue(BUILDBRANCH);

                        res 							= new ManifestData(user, tag, buildNoAnt, buildNoJenkins, gitHash, gitBranch ,buildDate);
                    }
                } catch (Exception e) {
                    LogBase.staticLog(LogBase.LogLevel.DEBUG, "Could not find ManifestData in " + url2Manifest, e, ManifestData.class);
                }
            }
        } catch (Exception e) {
            LogBase.staticLog(LogBase.LogLevel.ERROR, "Could not read version info from manifest!", e, ManifestData.class);
        }
        if (res == null) {
            res = new ManifestData();
        }
        return res;
    }

    /**
     * Normalizes the tag so that an unsubstituted placeholder containing ${, or any value
     * containing NOTAG in any letter case, becomes the empty string; for example "notag" yields
     * "". A null value throws in contains, which the caller's catch treats as an unreadable
     * manifest.
     */
    private static String getBuildTag(final String value) {
		if (value.contains(UNREPLACEDMARKUPSTART) || value.toUpperCase().contains(DEFTAG)) {
			return "";
		}
		return value;
	}
	
	public String getUser() {
		return user;
	}
	
	/**
	 * Returns only the Ant build number; the Jenkins number is stored but appears nowhere except
	 * in toString.
	 */
	public int getBuildNo() {
		return buildNoAnt;
	}
	
	public String getHash() {
		return hash;
	}
	
	public LocalDateTime getBuildDate() {
		return buildDate;
	}

	@Override
	public String toString() {
		String str = "User:" + user;
		str+= " Tag:" + tag;
		str+= " BuildNo-Ant:" + buildNoAnt;
		str+= " BuildNo-Jenkins:" + buildNoJenkins;
		str+= " git hash:" + hash +Constants.LINESEPARATOR;
		str+= " git branch:" + branch +Constants.LINESEPARATOR;
		str+= " Date:" + LocalDateTimeUtils.toString(buildDate);
		str+= " isRelease:" + isRelease();
		str+= " isDirtyBuild:" + isDirtyBuild();
		return str;
	}

	/**
	 * True for every builder name other than the expected one, so the default instance also
	 * reports a dirty build.
	 */
	public boolean isDirtyBuild() {
		return !user.equalsIgnoreCase(NOTDIRTYBUILDUSER);
	}

	/**
	 * Splits the tag on slashes and reports a release if any segment starts with "release",
	 * ignoring case. For "origin/Release-2" the second segment matches; the empty tag produced by
	 * getBuildTag gives one empty segment and therefore false.
	 */
	public boolean isRelease() {
		String[] parts = tag.split(RELEASETAGSPLIT);
		boolean res = false;
		for (String p : parts) {
			res |= p.toLowerCase().startsWith(RELEASETAGSTART);
		}
		return res;
	}

	public String getTag() {
		return tag;
	}

    public String getBranch() {
        return branch;
    }
}
