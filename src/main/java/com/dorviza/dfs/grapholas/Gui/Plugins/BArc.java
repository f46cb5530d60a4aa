package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DPoint;

/**
 * Arc between start and end, positioned by b1 and b2, with b giving the direction.
 */
public class BArc implements Cloneable {
	public DPoint start;	// gives the orientation of the baerc
	public DPoint end;
	public DPoint b1;		// third point to position the arc (b1,b2 comprise center point)
	public DPoint b2;
	public boolean b;		// clockwise ?
	int origin = 0;
	int pen;
	String label;
	
	public BArc (DPoint s, DPoint e, DPoint b1, DPoint b2, boolean b, int pen, int origin) {
		this (s, e, b1, b2, b, "", pen, origin);
	}
	
	/**
	* 	BArc for definition of polylins with vertical Arcs
	* 	end x o start is the pole of the arc
	* 	b1, b2 init
	* 	b orient
	*/ 
	public BArc (DPoint s, DPoint e, DPoint b1, DPoint b2, boolean b, String l, int pen, int origin) {
		start = s;
		end = e;
		this.b1 = b1;
		this.b2 = b2;
		this.b = b;
		label = l;
		this.pen = pen;
		this.origin = origin;
	}
	
	 /** Override of the superclass's clone. */
    public BArc clone () throws CloneNotSupportedException {
       // Object.clone copies fields shallowly, so the clone shares the DPoint objects with this
       // arc.
       return (BArc)super.clone();   // return a copy
    }
	
	public String toString () {
		return label +" VArc start="+start+" end="+end+" b1="+b1+" b2="+b2+" clockwise="+b+" pen="+pen;
	}
}
