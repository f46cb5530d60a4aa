/*
 * Groups seven raw Vector lists, each created empty, with an int textChannel; callers fill and
 * read these public fields directly.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import java.util.Vector;

public class LineObjects {
	
	public Vector to = new Vector();
	public Vector bo = new Vector();
	public Vector lo = new Vector();
	public Vector drills = new Vector();
	public Vector vto = new Vector();
	public Vector lines = new Vector();
	public Vector bound_Corr = new Vector();
	
	public int textChannel;
}
