/*
 * Holds an immutable major, minor and patch triple plus a build number, renders it as text such as
 * "V1.2.3-45", and compares versions either field by field or through a major.minor double. The
 * build number takes part in no comparison.
 */
package com.dorviza.dfs.grapholas.framework.version;

public class EGSimpleVersion {
	
	private final int[] iVersion = new int[3];
	private final int buildNo;
	
	public static final String DEFAULTSEPARATOR=".";
	public static final String DEFAULTBUILDSEPARATOR="-";
	public static final String VERSIONPREFIX = "V";
	
	public EGSimpleVersion(int major, int min, int patch, int buildNo) {
		super();
		iVersion[0]=major;
		iVersion[1]=min;
		iVersion[2]=patch;
		this.buildNo=buildNo;
		
	}
	

	public int getMajor() {
		return iVersion[0];
	}

	public int getMinor() {
		return iVersion[1];
	}

	public int getPatchLevel() {
		return iVersion[2];
	}

	public int getBuildNo() {
		return buildNo;
	}
	
	public String getVersionString() {
		return getVersionString(DEFAULTSEPARATOR);
	}
	
	public String getVersionString(String separator) {
		// Only major, minor and patch use the given separator; the build number always follows
		// "-", e.g. 1,2,3,45 with "_" gives "V1_2_3-45".
		String verStr = VERSIONPREFIX + getVersionStringShort(separator) + DEFAULTBUILDSEPARATOR + Integer.toString(getBuildNo());
		return verStr.trim();
	}
	
	 //an empty version
	public static final EGSimpleVersion NOVERSION = new EGSimpleVersion(0,0,0,0);
	
	
	/**
	 * Only major and minor count, so NOVERSION and 0.0.7 are both invalid while 0.1.0 is valid.
	 */
	public boolean isValid() {
		if ((this.iVersion[0] != 0) ||
			(this.iVersion[1] != 0)) {
			return true;
		}
		return false;
		
	}

	public String getVersionStringShort() {
		return getVersionStringShort(DEFAULTSEPARATOR);
	}

	public String getVersionStringShort(String separator) {
		String verStr = "";
		for (int i : iVersion) {
			verStr = verStr + Integer.toString(i) + separator;
		}
		// Each number is followed by the separator and the last one is cut off: "1.2.3." becomes
		// "1.2.3".
		return verStr.substring(0, verStr.lastIndexOf(separator)).trim();
	}
	
	/**
	 * The extra major and minor alternatives let a higher leading field outweigh lower ones: 2.0.0
	 * against 1.5.9 is true, 1.4.9 against 1.5.0 is false, and 1.6.0 against 1.5.9 is true through
	 * the minor check.
	 */
	public boolean isNewOrEqualVersion(EGSimpleVersion checkAgainst) {
		//returns true if "this" is the same or newer than the checkAgainst
		
		if ((this.getMajor() >= checkAgainst.getMajor()) &&
				((this.getMinor() >= checkAgainst.getMinor()) || (this.getMajor()>checkAgainst.getMajor())) &&
				((this.getPatchLevel() >= checkAgainst.getPatchLevel()) || (this.getMajor()>checkAgainst.getMajor())|| (this.getMinor()>checkAgainst.getMinor()))) {
					return true;
		}
		return false;
	}
	
	public boolean isOlderVersion(EGSimpleVersion checkAgainst) {
		return !isNewOrEqualVersion(checkAgainst);
		
	}
	public boolean isSameVersion(EGSimpleVersion checkAgainst) {
		if ((this.getMajor() == checkAgainst.getMajor()) &&
		   (this.getMinor() == checkAgainst.getMinor()) &&
		   (this.getPatchLevel() == checkAgainst.getPatchLevel())) {
			return true;	
		}
		
		return false;
	}

	public boolean isNewOrEqualVersion(double checkAgainst) {
		return this.toDouble() >= checkAgainst;
	}
	
	public boolean isOlderOrEqualVersion(double checkAgainst) {
		return this.toDouble() <= checkAgainst;
	}

	public boolean isOlderVersion(double checkAgainst) {
		return this.toDouble() < checkAgainst;
	}

	public boolean isNewerVersion(double checkAgainst) {
		return this.toDouble() > checkAgainst;
	}

	/**
	 * Patch and build are dropped and the minor is read as a decimal fraction, so major 1 with
	 * minor 10 gives 1.1.
	 */
	public double toDouble() {
		return Double.parseDouble(String.valueOf(this.getMajor())+ "." + String.valueOf(this.getMinor()));		
	}
	
	@Override
	public String toString() {
		return getVersionString();
	}
	
	
	
}
