/*
 * Holds one reserve area beside a parent image: orientation and side flags, two reserve file names
 * with bounds, and two mark boxes with mark strings. The constructor clears the flags and names;
 * the bounds and mark fields stay null until set.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;

public class KongsbergReserveObject {
	public boolean vertical;
	public boolean firstSide;
	public boolean lastSide;
	public boolean centerSide;
	DBox parentImageBounds;
	public String reserveFileName1;
	public String reserveFileName2;
	public DBox reserveBounds1;
	public DBox reserveBounds2;
	public Box2DD firstMarkBox; 
	public Box2DD secondMarkBox; 
	public String mark1;
	public String mark2;
	
	/*****
	 * Constructor
	 */
	public KongsbergReserveObject() {
		vertical = false;
		firstSide = false;
		lastSide = false;
		centerSide = false;
		reserveFileName1 = null;
		reserveFileName2 = null;
	}
}
