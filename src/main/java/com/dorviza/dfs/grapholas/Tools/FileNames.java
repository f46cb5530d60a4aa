/*
 * Helpers that split path-like strings at a separator character and shorten or expand paths for
 * display.
 */
package com.dorviza.dfs.grapholas.Tools;

public class FileNames {

	/**
	 * Returns everything before the last sep, so "C:\jobs\a.tif" gives "C:\jobs"; a name without
	 * sep comes back unchanged, and null or empty gives null.
	 */
	public String stripExt(String name, int sep /* '\\' */) {
		if (name == null || name.length() == 0) {
			return null;
		}
		int i = name.lastIndexOf(sep);
		if (i == -1) {
			return name;
		}
		return name.substring(0, i);
	}

	/**
	 * Returns the text after the last sep; null when there is no sep or it is the last character.
	 */
	public String stripBase(String name, int sep /* '\\' */) {
		int n;
		if (name == null || (n = name.length()) == 0) {
			return null;
		}
		int i = name.lastIndexOf(sep);
		if (i == -1) {
			return null;
		}

		if (n > (i + 1)) {
			return (name.substring(i + 1, n));
		}
		return null;
	}

	public static String getLeft(String name, int sep) {
		if (name == null || name.length() == 0) {
			return null;
		}
		int i = name.indexOf(sep);
		if (i == -1) {
			return name;
		}
		if (i == 0) {
			return null;
		}
		return name.substring(0, i);
	}

	/**
	 * Splits at the first sep; because i is always below n, a trailing sep yields an empty string
	 * rather than null, so "a=" gives "".
	 */
	public static String getRight(String name, int sep) {
		int n;
		if (name == null || (n = name.length()) == 0) {
			return null;
		}
		int i = name.indexOf(sep);
		if (i == -1) {
			return null;
		}
		if (n > i) {
			return (name.substring(i + 1, n));
		}
		return null;

	}

	/**
	 * Cuts everything up to and including cut, appends "~" and keeps at most
	 * the last 20 characters. Returns in unchanged if cut is not found.
	 */
	public String displayPath(String in, String cut) {
		System.out.println("FileNames:displayPath: in=" + in + ", cut=" + cut);

		if (in == null || cut == null) {
			return ("                    ");
		}

		int n = cut.length();
		int i = 0;
		// Example: in "/home/u/jobs/a.tif" with cut "/home/u/" becomes "jobs/a.tif~"; an empty cut
		// matches at 0 and only appends "~".
		while (i <= in.length() - n && !in.regionMatches(i, cut, 0, n)) {
			i++;
		}
		if (i > in.length() - n) {
			return in;
		}

		in = in.substring(i + n, in.length());
		System.out.println("FileNames.displayPath() Ausgeschnitten wird:" + in);

		in = in + "~";

		if ((i = in.length()) > 20) {
			in = in.substring(i - 20, i);
		}

		return in;
	}

	public String expandPath(String in, String home) {
		System.out.println("FileNames:expandPath: in=" + in + ", home=" + home);
		if (in == null || home == null) {
			return (null);
		}

		int n = in.length();

		// Drops the "~" and the character after it, then prepends home: "~/jobs" with home
		// "/home/u/" gives "/home/u/jobs", and a lone "~" gives home.
		if (in.startsWith("~")) // short path
		{
			in = in.substring(Math.min(2, n), n);
			in = home + in;

			System.out.println("FileNames:We return this:" + in);
		}

		return in;
	}
}
