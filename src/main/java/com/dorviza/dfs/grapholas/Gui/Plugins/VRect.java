/*
 * Holds a DBox together with a label and a pen number, and can be cloned.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;

public class VRect implements Cloneable {

	public DBox box;
	String label;
	public int pen;
	
	public VRect(DBox s,int pen) {
		this(s,"",pen);
	}
	
	public VRect(DBox s, String label,int pen) {
		box=s;
		this.label=label;
		this.pen=pen;
	}
	
	/**
	 * Object.clone copies fields shallowly, so the clone shares the same DBox instance as the
	 * original; changing that box's contents affects both.
	 */
	public VRect clone() throws CloneNotSupportedException { return (VRect)super.clone(); }
	
	public String toString() {
		return label+" VRect box="+box+" pen="+pen;
	}

}
