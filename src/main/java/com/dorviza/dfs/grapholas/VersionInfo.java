/*
 * Collects the application's version numbers, combining fixed major, minor and patch constants
 * with build metadata read once from the jar manifest. The manifest is scanned when the class is
 * initialized, so the first use of any static member triggers the scan, and every version object
 * shares that single result. getExtra turns the release and dirty flags into a suffix that both
 * version factories attach. main prints the combined information and shows it in a dialog together
 * with a bundled text resource.
 */
package com.dorviza.dfs.grapholas;

import com.dorviza.dfs.grapholas.framework.Constants;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.egutil.StreamUtil;
import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;
import com.dorviza.dfs.grapholas.framework.version.EGVersion;
import com.dorviza.dfs.grapholas.framework.version.EGVersionFactory;

import java.awt.Font;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public final class VersionInfo {
	private static final String COPYRIGHTDURATIONSEPARATOR	= "-";
	
	// Markers appended to the version extra string depending on the build information
	// from the manifest.
	private static final String DIRTYBUILDMARKERSTRING		= "dirty";
	private static final String NORELEASEBUILDMARKERSTRING	= "beta";
	private static final String RELEASEBUILDMARKERSTRING    = ""; 
	private static final String EXTRASEPARATOR				= "_";

	private static final int STARTYEAR						= 1994;
	public static final int BUILDYEAR						= 2021;
	
	private static final int JAVAVERSION_MAJOR				=  1;
	private static final int JAVAVERSION_MINOR				=  7;

	private static final int XPSVERSION_MAJOR				= 20;
	private static final int XPSVERSION_MINOR				=  0;
	private static final int XPSVERSION_PATCH				= 18;
	
	private static final int GRAPHOLASVERSION_MAJOR			= 20;
	private static final int GRAPHOLASVERSION_MINOR			=  0;
	private static final int GRAPHOLASVERSION_PATCH			= 18;

	private VersionInfo() {}
	
	/**
	 * Initialized once at class load and never null, because getBuildInfoFromManifest substitutes
	 * a default instance when nothing can be read.
	 */
	private static final ManifestData manifestData = ManifestData.getBuildInfoFromManifest();
	
	public static final int gVersion = 22;

	/**
	 * Concatenates major and minor into text and parses it as a decimal, so 20 and 0 give 20.0.
	 */
	public static double getMaxUiVersion() {
		return Double.valueOf(GRAPHOLASVERSION_MAJOR + "." + GRAPHOLASVERSION_MINOR);
	}

    /**
     * Builds the version suffix: a non-release build gets its tag followed by "beta", and a
     * release build gets nothing. "dirty" is then appended, with an underscore only when something
     * precedes it. For example, tag "feature" on a dirty non-release build gives
     * "featurebeta_dirty", while a dirty release gives just "dirty".
     */
    private static String getExtra() {
        String extraString = "";
        if(!isRelease()) {
        	extraString +=  manifestData.getTag();
        	extraString += NORELEASEBUILDMARKERSTRING;
        }
        else {
        	extraString += RELEASEBUILDMARKERSTRING;
        }
        if (isDirtyBuild()) {
            if (!extraString.isEmpty()) {
            	extraString += EXTRASEPARATOR;
            }
            extraString += DIRTYBUILDMARKERSTRING;
        }
        return extraString;
    }

    /**
     * The UI and XPS versions differ only in their numeric constants; both take the build number,
     * date, hash and builder from the same manifest data.
     */
    public static EGVersion getUiVersion() {
        return new EGVersion(GRAPHOLASVERSION_MAJOR, GRAPHOLASVERSION_MINOR, GRAPHOLASVERSION_PATCH, manifestData.getBuildNo() , manifestData.getBuildDate(), getExtra(), manifestData.getHash(), manifestData.getUser());
    }

    public static EGVersion getXpsVersion() {
        return new EGVersion(XPSVERSION_MAJOR, XPSVERSION_MINOR, XPSVERSION_PATCH, manifestData.getBuildNo(), manifestData.getBuildDate(), getExtra(), manifestData.getHash(), manifestData.getUser());
    }

    public static String getMajorVerString() {
        return GRAPHOLASVERSION_MAJOR + "." + GRAPHOLASVERSION_MINOR;
    }

	/**
	 * Delegates the check to isNewOrEqualVersion, with the runtime version as receiver and the 1.7
	 * minimum from getReqestedJavaVersion as argument.
	 */
	public static boolean isJavaVersionOk() {
		EGSimpleVersion runtimeVersion = EGVersionFactory.getRuntimeVersion();
		EGSimpleVersion reqestedVersion = getReqestedJavaVersion();
		return runtimeVersion.isNewOrEqualVersion(reqestedVersion);
	}

	public static EGSimpleVersion getReqestedJavaVersion() {
		return new EGSimpleVersion(JAVAVERSION_MAJOR, JAVAVERSION_MINOR, 0, 0);
	}
	
    public static String getCopyrightDuration() {
    	return Integer.toString(STARTYEAR)+ COPYRIGHTDURATIONSEPARATOR + Integer.toString(BUILDYEAR);
    }

    public static void main(String[] args) {
        String vInfo  = "UI Version: " + getUiVersion().getVersionString() +Constants.LINESEPARATOR;
        vInfo += "XPS Version: " + getXpsVersion().getVersionString() +Constants.LINESEPARATOR;
        vInfo += "Build Info: " + manifestData;
        System.out.println(vInfo);
		try {
			// Any failure from here on is only logged, such as a missing resource leaving file
			// null or an I/O error, and it comes after the version text has already been printed.
			URL file = VersionInfo.class.getClassLoader().getResource("com/dorviza/dfs/grapholas/jo.txt");
			InputStream is = file.openStream();
			String jo = StreamUtil.inputStream2String(is);
			System.out.println(jo);

			// Changes the message font of every option pane in the UI defaults, not just this
			// dialog's, and must run before the dialog is shown.
			UIManager.put("OptionPane.messageFont", new FontUIResource(new Font("Courier", Font.BOLD,6)));
			
			// Each newline in the version text becomes a line break that closes and reopens the
			// font tag, so every line keeps the same size; the resource text is appended after the
			// closing html tag.
			String separation = "<br></font><font size="+5+">";
			vInfo = vInfo.replace("\n", separation);
			String msg = "<html><font size="+5+">"+ vInfo+"</font><br/></html>"+jo;			
			JOptionPane.showMessageDialog(null, msg, "GrapholasNT VersionInfo", JOptionPane.WARNING_MESSAGE);
		} catch (Exception e) {
			LogBase.staticLog(LogBase.LogLevel.ERROR,
					"Could not find .jar manifest data. ", VersionInfo.class.getSimpleName());
		}
    }

	public static boolean isDirtyBuild() {
		return manifestData.isDirtyBuild();
	}

	public static boolean isRelease() {
		return manifestData.isRelease();
	}
}
