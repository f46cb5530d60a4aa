/*
 * Adds a length value to a VRect. The shorter constructor supplies an empty label, and toString
 * prints box, length and pen.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;

public class VPosRect extends VRect {

	double length;
	
	public VPosRect(DBox s, double len,int pen) {
		this(s,len,"",pen);
	}
	
	public VPosRect(DBox s, double len, String label,int pen) {
		super(s,label,pen);
		length=len;
		this.pen=pen;
	}

	public String toString() {
		return label+" VPosRect box="+box+" length="+length+" pen="+pen;
	}
	
}
