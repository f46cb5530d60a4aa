/*
 * Holds one merge polygon as a vector of VLine segments with its bounding DBox, a pen number, a
 * rotated flag and an optional label. toString reports the segment count together with these
 * values.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;

import java.util.Vector;

public class VMergePolygon {

	boolean rotated=false;
	Vector<VLine> v;
	
	DBox box;
	int pen;
	String label="";
	
	public VMergePolygon(Vector<VLine> v,DBox bounds, boolean rotated,int pen ) {
		this(v,bounds,rotated,"",pen);
	}
	
	public VMergePolygon(Vector<VLine> v,DBox bounds, boolean rotated,String l,int pen ) {
		this.pen=pen;
		this.rotated=rotated;
		this.v=v;
		label=l;
		box=bounds;
	}
	
	
	
	public String toString() {
		return label+" VMergePolygon no-of lines="+v.size()+" box="+box+" pen="+pen+" rotated="+rotated;
	}

}
