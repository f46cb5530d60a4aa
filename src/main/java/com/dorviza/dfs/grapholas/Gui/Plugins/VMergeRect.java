/*
 * Extends VRect with isPatch, isUndercut and rotated flags. The shorter constructor passes an
 * empty label. Box, label and pen are stored by the VRect constructor before the flags are set.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;

public class VMergeRect extends VRect {

	boolean isPatch,isUndercut,rotated=false;
	
	public VMergeRect(DBox s, boolean isPatch, boolean isUndercut, boolean rotated,int pen ) {
		this(s,isPatch,isUndercut,rotated,"",pen);
	}
	
	public VMergeRect(DBox s, boolean isPatch, boolean isUndercut, boolean rotated, String label,int pen) {
		super(s,label,pen);
		this.pen=pen;
		this.isPatch=isPatch;
		this.isUndercut=isUndercut;
		this.rotated=rotated;
	}
	
	
	
	public String toString() {
		return label+" VMergeRect box="+box+" pen="+pen+" isPatch="+isPatch+" isUndercut="+isUndercut+" rotated="+rotated;
	}

}
