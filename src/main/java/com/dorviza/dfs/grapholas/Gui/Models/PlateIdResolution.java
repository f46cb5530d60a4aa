/*
 * Describes one selectable resolution, made of a display name, a ResolutionTypes value and a base
 * directory, and collects the screen files stored for it. loadScreenFiles must run first. Until
 * then screens stays null, so getScreens returns null, getNumberOfScreens returns 0 and
 * findScreenIndex returns -1.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.framework.dfs.ResolutionTypes;

import java.io.File;
import java.util.Vector;

public class PlateIdResolution {

	private final ResolutionTypes type;
	private final String displayName;
	private final String path;
	private String[] screens;

	static final double DPITOLERANCE = 10d;

	public PlateIdResolution(String name, ResolutionTypes r, String path) {

		this.type = r;
		this.path = path;
		this.displayName = name;
	}

	public int loadScreenFiles() throws Exception {
		int res = -1;

		// The resolution is truncated to an int to name the subfolder. For example, 2540.0 under
		// base path P gives the folder P/2540/.
		String fileName = "" + (int) type.getResolution() + File.separator;
		File fi = new File(path, fileName);
		Vector<String> r = new Vector<String>();

		// A missing folder returns -1 and leaves screens unchanged, while an existing folder with
		// no matching files gives 0.
		if (fi.exists()) {
			String[] li = fi.list();
			for (int n = 0; n < li.length; n++) {
				if (GetSystemPath.isLenFile(li[n]))
					r.addElement(li[n]);
			}

			screens = new String[r.size()];
			r.copyInto(screens);
			res = screens.length;
		}

		return res;
	}

	public int getNumberOfScreens() {
		int no = 0;
		if (screens != null)
			no = screens.length;

		return no;
	}

	public String[] getScreens() {
		return screens;
	}

	/**
	 * The match ignores case and returns the first matching position, or -1 when there is no match
	 * or no list is loaded.
	 */
	public int findScreenIndex(String in) {

		int r = -1;

		if (screens != null && screens.length > 0 && in != null) {

			for (int n = 0; n < screens.length; n++) {
				if (in.equalsIgnoreCase(screens[n])) {
					r = n;
					break;
				}
			}

		}

		return r;
	}

	/**
	 * The tolerance is strict. For a type at 600 dpi, 609.9 matches but 610 does not.
	 */
	public boolean isResolutionMatch(double d) {
		double diff = Math.abs(type.getResolution() - d);
		return (diff < DPITOLERANCE);

	}

	@Override
	public String toString() {
		return this.displayName;
	}

	public String getPath() {
		return this.path;
	}

	public ResolutionTypes getType() {
		return type;
	}

	public double getDpi() {
		return type.getResolution();
	}

}
