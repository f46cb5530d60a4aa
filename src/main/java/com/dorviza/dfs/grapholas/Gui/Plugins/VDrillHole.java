/*
 * Holds a box, label and pen number for a drill hole; the two-argument constructor uses an empty
 * label.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;

public class VDrillHole implements Cloneable
{
	public DBox box;
	String label;
	public int pen;

	public VDrillHole(DBox s, int pen)
	{
		this(s, "", pen);
	}

	public VDrillHole(DBox s, String l, int pen)
	{
		box = s;
		label = l;
		this.pen = pen;
	}

	/**
	 * super.clone copies fields shallowly, so a clone shares the same DBox object.
	 */
	public VDrillHole clone() throws CloneNotSupportedException
	{
		return (VDrillHole)super.clone();
	}

	public String toString()
	{
		return label + " VDrillHole box=" + box + " pen=" + pen;
	}
}
