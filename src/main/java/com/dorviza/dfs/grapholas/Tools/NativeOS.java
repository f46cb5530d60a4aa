package com.dorviza.dfs.grapholas.Tools;

/**
 * Java side of the native operating system calls, in the cnils library (not part of this tree).
 */
public class NativeOS {

	static {
		if (System.getProperty("os.name").startsWith("Windows")) {
			System.loadLibrary("libcnils");
		} else {
			System.loadLibrary("cnils");
		}
	}

	/**
	 * Sets the clock of the machine to the date and time the clock dialog shows (month 1 to 12),
	 * taken as local time. Throws an exception when the clock can not be set.
	 */
	public native void setSystemTime(int year, int month, int day, int hour, int min, int sec);
}
