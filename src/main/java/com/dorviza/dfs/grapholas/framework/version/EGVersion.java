/*
 * Adds a build date-time, an extra label, a commit hash and a builder name to the simple version,
 * trimming the strings on construction. Its formatters omit the "V" prefix, write the build number
 * after " build " and append the extra label unless it is empty or "undefined". The date getters
 * format the stored LocalDateTime with fixed patterns.
 */
package com.dorviza.dfs.grapholas.framework.version;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class EGVersion extends EGSimpleVersion {
	
	private static final String BUILDNOSEPARATOR = " build ";
	private final LocalDateTime date;
	private final String extra;
	private final String commitHash;
	private final String builder;
	
	public EGVersion(int major, int min, int patch, int buildNo, LocalDateTime cDate, String extra, String comHash, String builder) {
		super(major, min, patch, buildNo);
		this.date = cDate;
		// extra, comHash and builder must not be null or trim throws; only the constructor taking
		// an EGSimpleVersion replaces a null builder with "undefined".
		this.extra = extra.trim();
		this.commitHash = comHash.trim();
		this.builder = builder.trim();
	}
	
	public EGVersion(EGSimpleVersion vers, LocalDateTime cDate, String extra, String comHash, String builder) {
		this(vers.getMajor(), vers.getMinor(), vers.getPatchLevel(), vers.getBuildNo(), cDate, extra, comHash,
				builder != null ? builder : "undefined");
	}
	
	public EGVersion(int major, int min, int patch, int buildNo, LocalDateTime cDate, String extra, String comHash) {
		this(major, min, patch, buildNo, cDate, extra, comHash, "undefined");
	}

	public LocalDateTime getDate() {
		return date;
	}
	
	public String getDateString() {
		return getDateString("dd.MM.yyyy");
	}
	
	public String getDateString(String format) {
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern(format);
		// A null date makes every date and time getter throw NullPointerException.
		return date.format(dtf);
	}


	public String getTimeString() {
		return getDateString("HH:mm:ss");
	}
	

	public String getDateTimeString() {
		return getDateString("dd.MM.yyyy HH:mm:ss");
	}
	
	public String getExtra() {
		return extra;
	}

	public String getCommitHash() {
		return commitHash;
	}

	public String getsBuilder() {
		return builder;
	}
	
	@Override
	public String getVersionStringShort(String sepString) {
		// E.g. 1.2.3 with extra "beta" and "." gives "1.2.3.beta"; the inherited no-argument
		// getVersionStringShort also dispatches here.
		String verStr = super.getVersionStringShort(sepString);
		if (this.hasExtraString()) {
			verStr = verStr + sepString + this.getExtra().trim();
		}
		return verStr.trim();
	}
	
	private boolean hasExtraString() {
		//Has data if not null, not empty and not "undefined"
		return this.getExtra() != null && !this.getExtra().isEmpty() && !this.getExtra().equals("undefined");
	}

	@Override
	public String getVersionString(String sepString) {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getMajor());
		sb.append(sepString);
		sb.append(this.getMinor());
		sb.append(sepString);
		sb.append(this.getPatchLevel());
		sb.append(BUILDNOSEPARATOR);
		// E.g. 1,2,3,45 with extra "rc1" and "." gives "1.2.3 build 45.rc1".
		sb.append(this.getBuildNo());
		if (hasExtraString()) {
			sb.append(sepString);
			sb.append(this.getExtra());
			
		}
		return sb.toString().trim();
	}
	
	@Override
	public String toString() {
		return getVersionString();
	}


}
